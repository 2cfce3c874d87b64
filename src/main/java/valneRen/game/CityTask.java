/*
 * Keeps the hero list for one BuildData group in shared static state. open points heroIds at that
 * group's array and asks the server for a fresh list, and the 0x8140 handler points heroIds at the
 * new array once it arrives. run handles input and paint draws the list or the detail view, chosen
 * by state. Both scroll rows with the same formula, so tap areas match the drawn rows. The other
 * send methods only build and send packets; their replies update BuildData or show tips.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.BuildData;
import valneRen.data.CityData;
import valneRen.data.TextRes;
import valneRen.game.extra.ExtraHandler;

/*
 * 将领列表页：listMode 组（0 自己的将领，1 俘虏，同 BuildData 的组）的将领一行一个，点一行选中，再点看详情。
 * 在城池页、国家页上打开（active），也由 ArmyPage 画（paintMain 列表，paintExtra 详情）。
 * mode 1 为打开后提示招募将领。道具与状态请求的命令号由调用者给出（回应由 GeneralExtend 读）。
 * 请求 / 回应：0x1140 / 0x8140 将领列表，0x1142 / 0x8142 增加忠诚，0x1144 / 0x8144 将领状态，
 * 0x1148 / 0x8148 通知，0x1160 / 0x8160 一名将领的详情，0x1103 / 0x8103 招募将领
 */
public class CityTask {

	/* 按钮图片 {普通, 按下}，按功能排：0 确定 1 取消 2 返回 3 上页 4 下页 5 详情 6 招募 7 遣散 8 使用 9 加体 10 洗点 11 加经验 12 状态 13 返回（说明窗） */
	public static final short[][] iconIds = {{10461, 10461}, {12552, 12552}, {2547, 2547}, {2612, 2612}, {2617, 2617},
			{2544, 2544}, {2581, 2581}, {10624, 10624}, {2938, 2938}, {2544, 2544}, {2581, 2581}, {2544, 2544},
			{2581, 2581}, {2547, 2547}};

	public static int listMode;
	public static int mode;
	/* 0 列表，1 详情 */
	public static byte state;
	public static boolean active;
	/* 列出的将领与选中的一行 */
	public static long[] heroIds = new long[0];
	public static int selectedHero;
	/* loadIds 取出的一组将领 */
	public static long[] ids = new long[0];
	/* 通知的种类（2 营救被俘，4 劝降俘虏）与所说的将领 */
	public static int noticeType;
	public static long targetId = -1L;

	static final String LIST = "cityTaskList";

	public static void open(){
		open(listMode);
	}

	/* 打开 list 组的将领列表，并向服务器要最新的 */
	public static void open(int list){
		listMode = list;
		mode = 0;
		state = 0;
		selectedHero = 0;
		active = true;
		// heroIds shares the group's array in BuildData rather than copying it, so rows show
		// whatever BuildData holds until a reply swaps in a new array.
		heroIds = BuildData.ids[list];
		// The stream name is the buffer key, so open, write, dump and close must run in this order
		// on the same name before sending.
		BaseIO.openDos("reqGeneralList");
		BaseIO.writeByte("reqGeneralList", list);
		byte[] data = BaseIO.dos2DataArray("reqGeneralList");
		BaseIO.closeDos("reqGeneralList");
		NetSender.send((short) 0x1140, data);
	}

	/* 组 g 的全部将领 */
	public static void loadIds(byte g){
		// Unlike heroIds, ids gets its own copy, so later writes into BuildData.ids[g] elements do
		// not reach it.
		ids = new long[BuildData.ids[g].length];
		System.arraycopy(BuildData.ids[g], 0, ids, 0, ids.length);
	}

	public static void setState(byte s){
		state = s;
		// Going back to the list re-reads the group array, which picks up a list that arrived
		// while the detail view was open.
		if(s == 0)
			heroIds = BuildData.ids[listMode];
	}

	public static void showNotice(String text){
		DrawUtil.showNotice(text);
	}

	/* 对将领 heroId 用 count 个道具 itemCode，command 为请求号：long 将领, short 道具, int 数量 */
	public static void sendUseProp(int command, long heroId, short itemCode, int count){
		BaseIO.openDos("reqUseProp");
		BaseIO.writeLong("reqUseProp", heroId);
		BaseIO.writeShort("reqUseProp", itemCode);
		BaseIO.writeInt("reqUseProp", count);
		byte[] data = BaseIO.dos2DataArray("reqUseProp");
		BaseIO.closeDos("reqUseProp");
		NetSender.send((short) command, data);
	}

	/* 用令牌给将领加状态，0x122A（回应 GeneralExtend 0x822A）：long 将领, short 道具, short 数量 */
	public static void sendAddState(long heroId, short itemCode, short count){
		BaseIO.openDos("reqAddState");
		BaseIO.writeLong("reqAddState", heroId);
		BaseIO.writeShort("reqAddState", itemCode);
		BaseIO.writeShort("reqAddState", count);
		byte[] data = BaseIO.dos2DataArray("reqAddState");
		BaseIO.closeDos("reqAddState");
		NetSender.send((short) 0x122A, data);
	}

	/* 0x1142 增加忠诚等：long 将领（0 为全部）, byte 种类, int 数值, byte 付费方式（0 铜钱，1 黄金） */
	public static void sendRequest(long heroId, int kind, int value, int pay){
		BaseIO.openDos("reqGeneralTask");
		BaseIO.writeLong("reqGeneralTask", heroId);
		BaseIO.writeByte("reqGeneralTask", kind);
		BaseIO.writeInt("reqGeneralTask", value);
		BaseIO.writeByte("reqGeneralTask", pay);
		byte[] data = BaseIO.dos2DataArray("reqGeneralTask");
		BaseIO.closeDos("reqGeneralTask");
		NetSender.send((short) 0x1142, data);
	}

	/* 将领列表：byte 组, short 数量, 每名 long id 与 BuildData 的完整将领内容 */
	public static void onPacket8140(String s){
		int g = BaseIO.readByte(s);
		BuildData.readList(g, s);
		DrawUtil.waiting = false;
		// The prison layout is redone only when group 1 arrives while the page status is 12 and
		// ArmyPage.armyCount is 4.
		if(g == 1 && PageMain.getStatus() == 12 && ArmyPage.armyCount == 4)
			ArmyPage.layoutPrison();
		// A reply for a group other than the one on screen still fills BuildData but leaves
		// heroIds alone.
		if(g == listMode)
			heroIds = BuildData.ids[g];
		// The new list may be shorter, so an out-of-range selection falls back to the first row;
		// selectedHero 7 with 5 heroes becomes 0.
		if(selectedHero >= heroIds.length)
			selectedHero = 0;
		if(mode == 1 && active)
			showNotice(TextRes.get(51, "di_提示招募将领", null));
	}

	/* 增加忠诚：byte 结果, UTF 提示, 成功时玩家资源（PlayerData3.readMoney） */
	public static void onPacket8142(String s){
		byte result = BaseIO.readByte(s);
		String message = BaseIO.readUTF(s);
		// Player resources follow only on success, so they are read only when result is 0, always
		// after the message string.
		if(result == 0)
			CityData.readUseResult(s);
		DrawUtil.waiting = false;
		if(message.length() > 0)
			DrawUtil.showTip(message);
	}

	/* 将领状态：byte 组, short 个数, 每个 long 将领, byte 状态 */
	public static void onPacket8144(String s){
		int g = BaseIO.readByte(s);
		int n = BaseIO.readShort(s);
		for(int i = 0; i < n; i++){
			// The status byte is read even when the id is not in the group, which keeps the stream
			// aligned for the next entry; unknown ids are skipped.
			int index = BuildData.indexOf(g, BaseIO.readLong(s));
			byte st = BaseIO.readByte(s);
			if(index >= 0)
				BuildData.setStatus(g, index, st);
		}
	}

	/* 通知：byte 种类, long 将领, UTF 文字 */
	public static void onPacket8148(String s){
		noticeType = BaseIO.readByte(s);
		targetId = BaseIO.readLong(s);
		showNotice(BaseIO.readUTF(s));
	}

	/* 一名将领的详情：byte 组, long id, BuildData 的完整将领内容 */
	public static void onPacket8160(String s){
		BuildData.onPacket8280(s);
		DrawUtil.waiting = false;
	}

	/* 招募将领：byte 结果, UTF 提示；成功后重新要列表 */
	public static void onPacket8103(String s){
		// A successful recruit reopens the current group, which sends the list request again.
		if(ExtraHandler.readResult(s) == 0)
			open(listMode);
	}

	static int rowHeight(){
		// Each row holds two text lines (name and level, then troops) plus 10 pixels of padding.
		return BasePaint.getFontHeight() * 2 + 10;
	}

	/* 列表区 {x, y, w, h} */
	static int[] listRect(){
		short[] f = ScreenLayout.frame;
		// The list area is the frame's content rectangle inset by 5 pixels on every side.
		return new int[]{f[0] + 5, f[4] + 5, f[2] - 10, f[5] - 10};
	}

	/* 将领列表 */
	public static void paintMain(){
		ScreenLayout.drawHeaderText("将领");
		int[] r = listRect();
		ScreenLayout.drawBox(r[0], r[1], r[2], r[3]);
		int rh = rowHeight();
		int g = listMode;
		int[] clip = BasePaint.getClip();
		BasePaint.setClip(r[0], r[1], r[2], r[3]);
		// Scrolls so the selected row stays on the last visible line. With a 200-pixel area and
		// 42-pixel rows, 200/42 - 1 = 3, so selecting row 5 starts drawing at row 2.
		int first = Math.max(0, selectedHero - (r[3] / rh - 1));
		for(int i = first, y = r[1] + 5; i < heroIds.length && y < r[1] + r[3]; i++, y += rh){
			int index = BuildData.indexOf(g, heroIds[i]);
			// An id no longer in the group leaves a blank row, because y still advances in the
			// loop header.
			if(index < 0)
				continue;
			if(i == selectedHero){
				BasePaint.fillAlphaRect(0xC8A25A, 40, r[0] + 2, y - 2, r[2] - 4, rh - 2);
			}
			short icon = BuildData.icons[g][index];
			BaseRes.drawPng(icon, r[0] + 5, y, 0);
			// Text starts after the wider of the icon and two font heights, so rows line up even
			// with narrow icons.
			int tx = r[0] + 10 + Math.max(BaseRes.getResWidth(icon, 0), BasePaint.getFontHeight() * 2);
			BasePaint.setColor(ScreenLayout.colors[i == selectedHero ? 0 : 2]);
			BasePaint.drawString(BuildData.names[g][index] + "  Lv" + BuildData.levels[g][index], tx, y, 0);
			BasePaint.setColor(ScreenLayout.colors[1]);
			BasePaint.drawString("带兵 " + BuildData.maxTroops[g][index], tx, y + BasePaint.getFontHeight() + 2, 0);
		}
		BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
		// An empty heroIds counts as still loading, so a group that truly has no heroes also shows
		// the loading text.
		if(heroIds.length == 0){
			BasePaint.setColor(ScreenLayout.textColors[0]);
			BasePaint.drawString(TextRes.get(2740, "di_提示信息加载中", null), r[0] + 10, r[1] + 10, 0);
		}
	}

	/* 选中将领的详情 */
	public static void paintExtra(){
		ScreenLayout.drawHeaderText("将领详情");
		int[] r = listRect();
		ScreenLayout.drawBox(r[0], r[1], r[2], r[3]);
		// Only the frame is drawn when the selection is past the end or its id has left the group.
		if(selectedHero >= heroIds.length)
			return;
		int g = listMode;
		int i = BuildData.indexOf(g, heroIds[selectedHero]);
		if(i < 0)
			return;
		int x = r[0] + 10, y = r[1] + 10, lh = BasePaint.getFontHeight() + 6;
		BaseRes.drawPng(BuildData.icons[g][i], x, y, 0);
		// The text column begins at least 60 pixels past the icon's left edge, plus a 10-pixel
		// gap.
		x += Math.max(BaseRes.getResWidth(BuildData.icons[g][i], 0), 60) + 10;
		String[] lines = {BuildData.names[g][i] + "  Lv" + BuildData.levels[g][i],
				BuildData.levelExtras[g][i],
				"带兵 " + BuildData.currents[g][i] + "/" + BuildData.maxTroops[g][i],
				"+" + BuildData.growths[g][i] + "  " + BuildData.loyalties[g][i] + "  " + BuildData.powers[g][i],
				BuildData.descs[g][i]};
		for(int k = 0; k < lines.length; k++, y += lh){
			BasePaint.setColor(ScreenLayout.colors[k == 0 ? 0 : 2]);
			// A null entry, such as a missing description, leaves an empty line but still advances
			// y.
			if(lines[k] != null)
				BasePaint.drawString(lines[k], x, y, 0);
		}
		// 封地页上的俘虏：GeneralView.runDetail 的按钮
		if(g == 1 && PageMain.getStatus() == 12)
			PopupPage.drawButtons(GeneralView.PRISONER_ACTIONS);
	}

	/* 在城池页、国家页上：画出当前状态 */
	public static void paint(){
		if(state == 0)
			paintMain();
		else
			paintExtra();
	}

	/* 在城池页、国家页上的输入：关掉后为 0（active 清掉），开着为 -1 */
	public static int run(){
		// In the detail view the close button only steps back to the list; only the list view
		// closes the page and clears active.
		if(ScreenLayout.closeTapped()){
			if(state != 0){
				setState((byte) 0);
				return -1;
			}
			active = false;
			return 0;
		}
		// The detail view takes no further input here.
		if(state != 0)
			return -1;
		int[] r = listRect();
		int rh = rowHeight();
		// Down is clamped to the last row and then to 0, so an empty list keeps selectedHero at 0.
		// Fire opens details only when there is a row.
		if(BaseInput.isSingleKeyPressed(BaseInput.KEY_UP))
			selectedHero = Math.max(0, selectedHero - 1);
		else if(BaseInput.isSingleKeyPressed(BaseInput.KEY_DOWN))
			selectedHero = Math.max(0, Math.min(heroIds.length - 1, selectedHero + 1));
		else if(BaseInput.isSingleKeyPressed(BaseInput.KEY_FIRE) && heroIds.length > 0)
			setState((byte) 1);
		// Uses the same first-row formula as paintMain, so each tap rectangle matches a drawn row.
		int first = Math.max(0, selectedHero - (r[3] / rh - 1));
		for(int i = first, y = r[1] + 5; i < heroIds.length && y < r[1] + r[3]; i++, y += rh){
			if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, r[0], y, r[2], rh)){
				BaseInput.clearState();
				// A tap on the row already selected opens its details; a tap on another row only
				// selects it.
				if(i == selectedHero)
					setState((byte) 1);
				selectedHero = i;
				break;
			}
		}
		return -1;
	}
}
