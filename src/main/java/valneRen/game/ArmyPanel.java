/*
 * Keeps one tab index and one selected row, and rebuilds the rows as display strings each time
 * their data source changes. reset and setTab send network requests. The list on tab 0 is rebuilt
 * only when readArmies stores a reply; the other tabs are rebuilt every frame from local BuildData
 * and FiefData. draw and update compute the list geometry and first visible row the same way, so a
 * tapped rectangle always matches the row drawn there. update handles input in a fixed priority
 * (confirm dialog, detail box, close, tabs, refresh, keys, row taps), and most branches return
 * once they consume an input.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.BuildData;
import valneRen.data.FiefData;
import valneRen.data.SoldierData;

/*
 * 军事页，状态 20：页签 0 部队，1 将领，2 俘虏，3 伤兵，4 驻军（3、4 也可从主界面的快捷入口直接打开）。
 * 部队表（名字、等级、兵数、上限、加成）由 0x1340 要，回应 0x8340 由 ArmyFlags 读入这里；
 * 其余页签取 BuildData（将领、俘虏）与 FiefData（各封地的伤兵、驻军）。
 * 点一行选中，再点开详情框（detailOpen）；刷新钮先问一次（confirmOpen），确定后重取当前页签
 */
public class ArmyPanel {

	/**
	 * A tab's position in this array is its index; tabs 1 and 2 map to BuildData group tab - 1 (0
	 * generals, 1 captives).
	 */
	static final String[] TABS = {"部队", "将领", "俘虏", "伤兵", "驻军"};

	/**
	 * Both flags are cleared together when the close button is tapped, just before returning.
	 */
	public static boolean fromFirstShortcut, fromSecondShortcut;
	public static boolean detailOpen, confirmOpen;
	/* 部队表；state 为部队的总状态（0 驻守，1 出征，2 回程） */
	public static String[] names = new String[0];
	public static byte[] levels = new byte[0];
	public static int[] troopCounts = new int[0];
	public static int[] troopLimits = new int[0];
	public static int[] troopExtras = new int[0];
	/**
	 * Any value other than 1 or 2 is drawn as garrisoned, and the state is shown only on tab 0.
	 */
	public static byte state;

	static int tab;
	/**
	 * Index into rows; it is reset to 0 on a tab change or when the rows shrink below it.
	 */
	static int selected;
	static String[] rows = new String[0];

	public static void reset(){
		tab = 0;
		selected = 0;
		detailOpen = false;
		confirmOpen = false;
		ScreenLayout.needRefresh = true;
		// Tab 0 rows are filled only when the 0x8340 reply reaches readArmies, so the list shows
		// the previous arrays until then.
		requestArmies();
	}

	/* 将领、俘虏页签打开时向服务器要那一组将领 */
	public static void setTab(int t){
		tab = t;
		selected = 0;
		detailOpen = false;
		if(t == 1 || t == 2)
			requestGenerals(t - 1);
		// Rows are built at once from whatever local data exists; for tabs 1 and 2 they are stale
		// until the reply arrives and update rebuilds them.
		buildRows();
	}

	/* 页签 t 的数据有变：t 正开着时重取 */
	public static void refresh(int t){
		if(t != tab)
			return;
		// Tab 0 rows rebuilt below still use the old arrays; the fresh ones come through
		// readArmies.
		if(t == 0)
			requestArmies();
		else if(t == 1 || t == 2)
			requestGenerals(t - 1);
		buildRows();
	}

	/* 请求 0x1140：byte 组（0 将领，1 俘虏）；回应 0x8140 由 CityTask 读进 BuildData */
	public static void requestGenerals(int g){
		BaseIO.openDos("reqArmyGenerals");
		BaseIO.writeByte("reqArmyGenerals", g);
		byte[] data = BaseIO.dos2DataArray("reqArmyGenerals");
		BaseIO.closeDos("reqArmyGenerals");
		NetSender.send((short) 0x1140, data);
	}

	/* 请求 0x1340：空 */
	static void requestArmies(){
		BaseIO.openDos("reqArmyList");
		byte[] data = BaseIO.dos2DataArray("reqArmyList");
		BaseIO.closeDos("reqArmyList");
		NetSender.send((short) 0x1340, data);
	}

	/* 0x8340 的内容：byte 状态, short 部队数, 每支 UTF 名, byte 等级, int 兵数, int 上限, int 加成 */
	static void readArmies(String s){
		state = BaseIO.readByte(s);
		int n = BaseIO.readShort(s);
		// All five arrays are reallocated to the same length, so index i describes one army in
		// each of them; a count of 0 gives an empty list.
		names = new String[n];
		levels = new byte[n];
		troopCounts = new int[n];
		troopLimits = new int[n];
		troopExtras = new int[n];
		for(int i = 0; i < n; i++){
			names[i] = BaseIO.readUTF(s);
			levels[i] = BaseIO.readByte(s);
			troopCounts[i] = BaseIO.readInt(s);
			troopLimits[i] = BaseIO.readInt(s);
			troopExtras[i] = BaseIO.readInt(s);
		}
		// Off tab 0 the new data waits until the tab is opened, when setTab rebuilds the rows.
		if(tab == 0)
			buildRows();
	}

	/* 当前页签的各行文字 */
	static void buildRows(){
		String[] r;
		if(tab == 0){
			r = new String[names.length];
			for(int i = 0; i < r.length; i++)
				r[i] = names[i] + " Lv" + levels[i] + "  " + troopCounts[i] + "/" + troopLimits[i] + (troopExtras[i] != 0 ? " +" + troopExtras[i] : "");
		}else if(tab == 1 || tab == 2){
			int g = tab - 1;
			r = new String[BuildData.ids[g].length];
			for(int i = 0; i < r.length; i++)
				r[i] = BuildData.names[g][i] + " Lv" + BuildData.levels[g][i] + "  " + BuildData.currents[g][i] + "/" + BuildData.maxTroops[g][i];
		}else{
			// Tabs 3 (wounded) and 4 (garrison) share one loop over different FiefData arrays.
			int[][] counts = tab == 3 ? FiefData.woundCounts : FiefData.troopCounts;
			byte[][] types = tab == 3 ? FiefData.woundTypes : FiefData.troopTypes;
			java.util.ArrayList<String> list = new java.util.ArrayList<String>();
			// The outer loop stops at the shorter of the fief ids and the count rows. The inner
			// loop skips fiefs with null arrays and stops at the shorter of counts and types. Only
			// positive counts produce a row.
			for(int f = 0; f < FiefData.getIds().length && f < counts.length; f++){
				for(int i = 0; counts[f] != null && types[f] != null && i < counts[f].length && i < types[f].length; i++){
					if(counts[f][i] > 0)
						list.add(FiefData.names[f] + "  " + SoldierData.name(types[f][i]) + " " + counts[f][i]);
				}
			}
			r = list.toArray(new String[list.size()]);
		}
		rows = r;
		// Keeps the selection inside the new rows; with no rows it falls back to 0, which draw and
		// update check against rows.length.
		if(selected >= rows.length)
			selected = 0;
	}

	static int rowHeight(){
		// For example a 20 px font gives 32 px rows, used by both the tab strip and the list.
		return BasePaint.getFontHeight() + 12;
	}

	/* 页签 i 的 {x, y, w, h}：标题栏下一排 */
	static int[] tabRect(int i){
		short[] f = ScreenLayout.frame;
		// The frame is read as x at 0, width at 2, top at 4 and height at 5. With integer division
		// a 500 px width gives five 100 px tabs, and any remainder is left unused.
		int w = f[2] / TABS.length;
		return new int[]{f[0] + i * w, f[4], w, rowHeight()};
	}

	static int[] listRect(){
		short[] f = ScreenLayout.frame;
		int th = rowHeight();
		// The list starts one tab row below the frame top, inset 5 px on each side.
		return new int[]{f[0] + 5, f[4] + th + 5, f[2] - 10, f[5] - th - 10};
	}

	static int[] refreshButton(){
		short[] f = ScreenLayout.frame;
		return new int[]{f[0] + f[2] - ScreenLayout.buttonWidth(), ScreenLayout.buttonY, ScreenLayout.buttonWidth(), ScreenLayout.buttonHeight()};
	}

	public static void draw(){
		ScreenLayout.drawHeaderText(TABS[tab]);
		for(int i = 0; i < TABS.length; i++){
			int[] t = tabRect(i);
			DrawUtil.drawTextButton(t[0], t[1], 40, t[2], TABS[i], i == tab);
		}
		int[] r = listRect();
		ScreenLayout.drawBox(r[0], r[1], r[2], r[3]);
		int rh = rowHeight();
		// Scrolls so the selection sits in the last visible slot. With a 330 px list and 32 px
		// rows, 330/32 = 10 rows fit; for selected 14, first = 14 - 9 = 5, so rows 5 to 14 are
		// drawn.
		int first = Math.max(0, selected - (r[3] / rh - 1));
		for(int i = first, y = r[1] + 5; i < rows.length && y + rh <= r[1] + r[3]; i++, y += rh){
			if(i == selected)
				BasePaint.fillAlphaRect(0xC8A25A, 40, r[0] + 2, y - 2, r[2] - 4, rh - 2);
			BasePaint.setColor(ScreenLayout.colors[i == selected ? 0 : 2]);
			BasePaint.drawString(rows[i], r[0] + 10, y + 4, 0);
		}
		if(tab == 0){
			String st = state == 1 ? "出征中" : state == 2 ? "回程中" : "驻守";
			BasePaint.setColor(ScreenLayout.colors[1]);
			BasePaint.drawString(st, ScreenLayout.frame[0] + 5, ScreenLayout.buttonY + ScreenLayout.textOffsetY, 0);
		}
		int[] b = refreshButton();
		DrawUtil.drawTextButton(b[0], b[1], 40, b[2], "刷新", confirmOpen);
		// The bound check matters because the rows may have been rebuilt shorter since the box
		// opened.
		if(detailOpen && selected < rows.length){
			int w = r[2] - 40, h = rh * 3;
			int x = r[0] + 20, y = r[1] + (r[3] - h) / 2;
			DrawUtil.drawFrame(5, x, y, w, h);
			BasePaint.setColor(ScreenLayout.colors[2]);
			BasePaint.drawStrRect(rows[selected], x + 10, y + 10, x + 10, y + 10, w - 20, h - 20, 4);
		}
	}

	/* 每帧的输入；关掉时回到进入前的状态 */
	public static void update(){
		// 将领、俘虏、伤兵、驻军取自本地的数据，回应或状态同步到了随即显示
		if(tab != 0)
			buildRows();
		// While the confirm dialog is up it takes all input. A negative result means it is still
		// pending, 0 means confirmed, and any other result closes it without refreshing.
		if(confirmOpen){
			int result = DrawUtil.getDialogResult();
			if(result >= 0){
				confirmOpen = false;
				if(result == 0)
					refresh(tab);
			}
			return;
		}
		if(detailOpen){
			// A release anywhere on the screen, or right soft or fire, closes the detail box; the
			// input state is cleared first.
			if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, 0, 0, ScreenLayout.width, ScreenLayout.height)
					|| BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT | BaseInput.KEY_FIRE)){
				BaseInput.clearState();
				detailOpen = false;
			}
			return;
		}
		// Close is checked before the tabs, so a tap there never also switches tabs.
		if(ScreenLayout.closeTapped()){
			fromFirstShortcut = fromSecondShortcut = false;
			PageMain.invokeReturn();
			return;
		}
		for(int i = 0; i < TABS.length; i++){
			int[] t = tabRect(i);
			if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, t[0], t[1], t[2], t[3])){
				BaseInput.clearState();
				setTab(i);
				return;
			}
		}
		int[] b = refreshButton();
		if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, b[0], b[1], b[2], b[3])){
			BaseInput.clearState();
			confirmOpen = true;
			DrawUtil.showConfirm("刷新" + TABS[tab] + "?", 0);
			return;
		}
		if(BaseInput.isSingleKeyPressed(BaseInput.KEY_LEFT))
			setTab((tab + TABS.length - 1) % TABS.length);
		else if(BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT))
			setTab((tab + 1) % TABS.length);
		else if(BaseInput.isSingleKeyPressed(BaseInput.KEY_UP))
			selected = Math.max(0, selected - 1);
		else if(BaseInput.isSingleKeyPressed(BaseInput.KEY_DOWN))
			selected = Math.min(Math.max(0, rows.length - 1), selected + 1);
		else if(BaseInput.isSingleKeyPressed(BaseInput.KEY_FIRE) && rows.length > 0)
			detailOpen = true;
		int[] r = listRect();
		int rh = rowHeight();
		// Same first-row formula as draw, so each tap rectangle lines up with the row drawn at
		// that y.
		int first = Math.max(0, selected - (r[3] / rh - 1));
		for(int i = first, y = r[1] + 5; i < rows.length && y + rh <= r[1] + r[3]; i++, y += rh){
			if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, r[0], y, r[2], rh)){
				BaseInput.clearState();
				// A tap on the selected row opens its detail box; a tap on any other row only
				// selects it.
				if(i == selected)
					detailOpen = true;
				selected = i;
				return;
			}
		}
	}
}
