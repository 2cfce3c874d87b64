/*
 * Drives a campaign screen with a stage-table tab and a ranking tab. selectTab and the open
 * overloads set mode, tab and needRefresh, and the next update sends the table or ranking request.
 * Each frame, update reads list taps and the bottom buttons and sends detail, challenge, sweep or
 * buy-times requests. The onPacket methods parse replies into the static arrays, clear the waiting
 * flag and rebuild the list with layout. subState switches between the table, the detail text and
 * a result report, and state tells the battle code whether to come back here or close the page
 * after a fight.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import valneRen.conn.NetSender;
import valneRen.data.TextRes;
import valneRen.game.GameWidgets.ListStore;
import valneRen.game.extra.ExtraHandler;

/*
 * 征战页（状态 60）：两种征战（mode 1、2），各有页签；页签 0 为关卡表，页签 1 为排行。
 * 选一关看详情、挑战或扫荡；挑战成功后由服务器开战，战斗结束后（BattleField）按 state 回到本页
 * （征战 1 的关卡表、子状态 2 显示战报）或关掉本页。关掉时 update 返回 0。
 * 请求 0x19xx，回应 0x89xx：0x1900 / 0x8900 关卡表，0x1902 / 0x8902 详情，0x1904 / 0x8904 挑战，
 * 0x1906 / 0x8906 扫荡，0x1908 / 0x8908 买次数，0x190E / 0x890E 排行；
 * 服务器另发 0x890A 战报，0x890C 一关的状态，0x8910 次数，0x8912 征战结束，0x8914 首通奖励，0x8918 首通奖励说明
 */
public class ProfilePage {

	/* 战斗结束后：回到本页 / 关掉本页 */
	public static final byte stateReturn = 1;
	public static final byte stateClose = 2;
	public static byte state;
	/* 0 关卡表，1 详情，2 战报 */
	public static int subState;
	public static int tabIndex;
	/* 1 每关一行，2 每关两行（名字下写说明） */
	public static int viewType = 1;
	/* 选中的一关；关卡表送来时服务器建议的一关 */
	public static int selection;
	public static int defaultSelection;
	/* 下一次 update 时重新要关卡表 */
	public static boolean needRefresh;
	/* 从高清主界面打开时，主界面的状态（GameHdPage.defaultStatus） */
	public static int returnStatus = -1;

	static int mode = 1;
	static long[] ids = new long[0];
	static byte[] states = new byte[0];
	static String[] names = new String[0];
	static String[] infos = new String[0];
	static String detail = "";
	static String[] report = new String[0];
	static String[] ranks = new String[0];
	static int timesLeft, timesMax;

	static final String LIST = "profileList";
	static final String DOS = "profilePage";
	static final String[] STATE_TEXTS = {"(未开启)", "(可挑战)", "(已通关)"};

	// ---------------- 打开 ----------------

	/* 征战 m 的页签 t */
	public static void selectTab(int m, int t){
		mode = m;
		tabIndex = t;
		subState = 0;
		// needRefresh defers the network request to the next update instead of sending it here.
		needRefresh = true;
	}

	public static void init(int m, int t){
		selectTab(m, t);
	}

	public static void setup(int m, int t){
		selectTab(m, t);
	}

	/* 打开征战 m 的页签 t，选中服务器建议的一关 */
	public static void open(int m, int t){
		selectTab(m, t);
		state = 0;
		// defaultSelection holds the stage suggested by the last table reply, so it stays stale
		// until a new table arrives.
		selection = defaultSelection;
		initPage();
	}

	/* 按当前的征战、页签和子状态摆好本页 */
	public static void initPage(){
		ScreenLayout.check();
		layout();
	}

	public static void open(){
		state = 0;
		initPage();
	}

	public static void openProfile(){
		open();
	}

	public static void openSetting(){
		open();
	}

	public static void load(){
		needRefresh = true;
		initPage();
	}

	static void layout(){
		// Two-line rows apply only to the stage table. The list starts fontHeight + 10 below the
		// content top to leave room for the times line that draw puts there.
		boolean two = viewType == 2 && tabIndex == 0;
		int n = tabIndex == 1 ? ranks.length : ids.length;
		PopupPage.layoutList(LIST, BasePaint.getFontHeight() + 10, n, PopupPage.rowHeight() * (two ? 2 : 1));
		// The selection is pushed into the list only when it indexes an existing stage.
		if(tabIndex == 0 && selection >= 0 && selection < n)
			ListStore.select(LIST, selection);
	}

	// ---------------- 请求 ----------------

	/* byte 征战, 再跟 long 关卡（id 为 -1 时不写） */
	static void send(int command, long id){
		BaseIO.openDos(DOS);
		BaseIO.writeByte(DOS, mode);
		if(id != -1L)
			BaseIO.writeLong(DOS, id);
		byte[] body = BaseIO.dos2DataArray(DOS);
		BaseIO.closeDos(DOS);
		NetSender.send((short) command, body);
	}

	static void request(){
		// The flag is cleared before sending, so a request goes out once per refresh rather than
		// every frame.
		needRefresh = false;
		BaseIO.openDos(DOS);
		BaseIO.writeByte(DOS, mode);
		BaseIO.writeByte(DOS, tabIndex);
		byte[] body = BaseIO.dos2DataArray(DOS);
		BaseIO.closeDos(DOS);
		// Tab 1 uses the ranking request and any other tab the stage-table request; both carry the
		// mode and tab bytes.
		NetSender.send((short) (tabIndex == 1 ? 0x190E : 0x1900), body);
		DrawUtil.showWaiting(TextRes.get(55, "di_联网获取信息", null));
	}

	static long selectedId(){
		int i = ListStore.getSelected(LIST);
		// Only the stage tab maps a selection to an id. Otherwise the result is -1, which send
		// treats as no id.
		return tabIndex == 0 && i >= 0 && i < ids.length ? ids[i] : -1L;
	}

	// ---------------- 每帧 ----------------

	/* 关掉后为 0，开着为 -1 */
	public static int update(){
		if(needRefresh)
			request();
		// Closing from a detail or report view only returns to the table; closing from the table
		// closes the page.
		if(PopupPage.closePressed()){
			if(subState == 0)
				return 0;
			subState = 0;
			return -1;
		}
		if(subState != 0){
			if(PopupPage.pressedButton(1) == 0)
				subState = 0;
			return -1;
		}
		int r = ListStore.update(LIST, 3);
		// A result of 10000 or more is a row index plus 10000 and acts as button 0 below, opening
		// details for that row; for example, 10003 selects row 3.
		int row = r >= 10000 ? r - 10000 : r;
		if(tabIndex == 0 && row >= 0 && row < ids.length)
			selection = row;
		long id = selectedId();
		// The ranking tab draws one bottom button and the table draws four, and pressedButton must
		// be given the count that is drawn.
		int b = r >= 10000 ? 0 : PopupPage.pressedButton(tabIndex == 0 ? 4 : 1);
		if(tabIndex == 1){
			if(b == 0)
				selectTab(mode, 0);
			return -1;
		}
		// The detail text is cleared so the previous stage's text is not shown while the new reply
		// is awaited.
		if(b == 0 && id != -1L){
			detail = "";
			subState = 1;
			send(0x1902, id);
		}else if(b == 1 && id != -1L){
			send(0x1904, id);
			DrawUtil.showWaiting(TextRes.get(55, "di_联网获取信息", null));
		}else if(b == 2){
			// Sweeps when times remain and a stage is selected, otherwise buys times. The button
			// label in draw uses the same timesLeft test.
			if(timesLeft > 0 && id != -1L)
				send(0x1906, id);
			else
				send(0x1908, -1L);
			DrawUtil.showWaiting(TextRes.get(55, "di_联网获取信息", null));
		}else if(b == 3){
			selectTab(mode, 1);
		}
		return -1;
	}

	public static void draw(){
		ScreenLayout.showText(null);
		short[] f = ScreenLayout.frame;
		BasePaint.setColor(ScreenLayout.colors[0]);
		BasePaint.drawString((tabIndex == 0 ? "" : "排行  ") + timesLeft + "/" + timesMax, f[0] + 10, f[4] + 5, 0);
		if(subState == 1 || subState == 2){
			ScreenLayout.drawBox(f[0] + 5, f[4] + 5, f[2] - 10, f[5] - 10);
			BasePaint.setColor(ScreenLayout.textColors[2]);
			String text = subState == 1 ? detail : join(report);
			BasePaint.drawStrRect(text, f[0] + 15, f[4] + 15, f[0] + 15, f[4] + 15, f[2] - 30, f[5] - 30, ScreenLayout.lineSpacing);
			PopupPage.drawButtons(new String[]{"返回"});
			return;
		}
		if(tabIndex == 1){
			PopupPage.drawList(LIST, ranks);
			PopupPage.drawButtons(new String[]{"返回"});
			return;
		}
		String[] lines = new String[ids.length];
		for(int i = 0; i < lines.length; i++)
			lines[i] = names[i] + STATE_TEXTS[Math.max(0, Math.min(2, states[i]))] + (viewType == 2 ? "" : "  " + infos[i]);
		PopupPage.drawList(LIST, lines);
		if(viewType == 2){
			short[] st = ListStore.getState(LIST);
			BasePaint.setColor(ScreenLayout.textColors[0]);
			for(int i = 0; i < ids.length; i++){
				// The second line sits one rowHeight below the row top. It is drawn only when
				// strictly inside the list box, because this runs after drawList has restored the
				// clip.
				int y = st[1] + ListStore.getItemY(LIST, i) - st[4] + PopupPage.rowHeight();
				if(y > st[1] && y < st[1] + st[3])
					BasePaint.drawString(infos[i], st[0] + 20, y, 0);
			}
		}
		PopupPage.drawButtons(new String[]{"详情", "挑战", timesLeft > 0 ? "扫荡" : "买次数", "排行"});
	}

	static String join(String[] lines){
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < lines.length; i++)
			sb.append(i > 0 ? "\n" : "").append(lines[i]);
		return sb.toString();
	}

	static int indexOf(long id){
		for(int i = 0; i < ids.length; i++){
			if(ids[i] == id)
				return i;
		}
		return -1;
	}

	// ---------------- 回应 ----------------

	/* 0x8900 关卡表：byte 征战, byte 页签, short 建议的一关, short 剩余次数, short 次数上限, short 关数, 每关 long id, byte 状态（0 未开启 1 可挑战 2 已通关）, UTF 名, UTF 说明 */
	public static void onPacket8900(String s){
		mode = BaseIO.readByte(s);
		// The tab byte is read only to advance the stream.
		BaseIO.readByte(s);
		defaultSelection = BaseIO.readShort(s);
		timesLeft = BaseIO.readShort(s);
		timesMax = BaseIO.readShort(s);
		int n = BaseIO.readShort(s);
		ids = new long[n];
		states = new byte[n];
		names = new String[n];
		infos = new String[n];
		for(int i = 0; i < n; i++){
			ids[i] = BaseIO.readLong(s);
			states[i] = BaseIO.readByte(s);
			names[i] = BaseIO.readUTF(s);
			infos[i] = BaseIO.readUTF(s);
		}
		// A selection that still falls inside the new table is kept; otherwise the suggested stage
		// is used.
		if(selection < 0 || selection >= n)
			selection = defaultSelection;
		DrawUtil.waiting = false;
		layout();
	}

	/* 0x8902 一关的详情：long id, UTF 说明与奖励 */
	public static void onPacket8902(String s){
		BaseIO.readLong(s);
		detail = BaseIO.readUTF(s);
	}

	/* 0x8904 挑战：byte 结果, UTF 提示；成功后服务器开战，战斗结束回到本页 */
	public static void onPacket8904(String s){
		// A result of 0 marks the page to be returned to after the server-started battle.
		if(ExtraHandler.readResult(s) == 0)
			state = stateReturn;
	}

	/* 0x8906 扫荡：byte 结果, UTF 提示, short 剩余次数, short 所得行数, 每行 UTF */
	public static void onPacket8906(String s){
		byte result = ExtraHandler.readResult(s);
		timesLeft = BaseIO.readShort(s);
		// The reward lines are read even on failure so the stream is fully consumed; they replace
		// report only on success.
		String[] lines = new String[BaseIO.readShort(s)];
		for(int i = 0; i < lines.length; i++)
			lines[i] = BaseIO.readUTF(s);
		if(result == 0){
			report = lines;
			subState = 2;
		}
	}

	/* 0x8908 买次数：byte 结果, UTF 提示, short 剩余次数, short 次数上限 */
	public static void onPacket8908(String s){
		ExtraHandler.readResult(s);
		timesLeft = BaseIO.readShort(s);
		timesMax = BaseIO.readShort(s);
	}

	/* 0x890A 战报：long 关卡, boolean 胜, short 行数, 每行 UTF；胜则该关为已通关 */
	public static void onPacket890A(String s){
		int i = indexOf(BaseIO.readLong(s));
		boolean win = BaseIO.readBoolean(s);
		report = new String[BaseIO.readShort(s)];
		for(int k = 0; k < report.length; k++)
			report[k] = BaseIO.readUTF(s);
		// An unknown stage id still replaces the report but changes no stage state.
		if(win && i >= 0)
			states[i] = 2;
	}

	/* 0x890C 一关的状态：long id, byte 状态 */
	public static void onPacket890C(String s){
		int i = indexOf(BaseIO.readLong(s));
		byte st = BaseIO.readByte(s);
		if(i >= 0)
			states[i] = st;
	}

	/* 0x890E 排行：short 条数, 每条 UTF 名, int 分数 */
	public static void onPacket890E(String s){
		ranks = new String[BaseIO.readShort(s)];
		for(int i = 0; i < ranks.length; i++)
			ranks[i] = (i + 1) + ". " + BaseIO.readUTF(s) + "  " + BaseIO.readInt(s);
		DrawUtil.waiting = false;
		if(tabIndex == 1)
			layout();
	}

	/* 0x8910 次数：byte 征战, short 剩余次数, short 次数上限 */
	public static void onPacket8910(String s){
		int m = BaseIO.readByte(s);
		short left = BaseIO.readShort(s), max = BaseIO.readShort(s);
		// Counts for another campaign mode are read and then discarded.
		if(m == mode){
			timesLeft = left;
			timesMax = max;
		}
	}

	/* 0x8912 征战结束：UTF 提示；战斗结束后关掉本页 */
	public static void onPacket8912(String s){
		String message = BaseIO.readUTF(s);
		state = stateClose;
		if(message.length() > 0)
			DrawUtil.showTip(message);
	}

	/* 0x8914 首通奖励已发：byte 结果, UTF 提示 */
	public static void onPacket8914(String s){
		ExtraHandler.readResult(s);
	}

	/* 0x8918 首通奖励说明：long id, UTF 文字（接在详情后） */
	public static void onPacket8918(String s){
		BaseIO.readLong(s);
		// Appends to detail, so this reply must come after 0x8902, which replaces detail.
		detail = detail + "\n" + BaseIO.readUTF(s);
	}
}
