/*
 * Lists actions from ItemFlags in three tabs: finished ones, own records still running, and other
 * parties' entries still running. build recomputes the rows from current data every frame before
 * update reads a tap, and rebuilds the list widget only when the row count changes. draw turns
 * each row into a name and a remaining time. A tapped row opens a message with its name, a
 * description for other parties' entries, and the time left.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import valneRen.PageMain;
import valneRen.data.ItemFlags;
import valneRen.game.GameWidgets.ListStore;

/*
 * 军情页（状态 32，调用方先记下返回状态）：ItemFlags 中的行动。页签 0 已结束的（本方记录状态 1、
 * 他方时间已到的），页签 1 本方进行中的记录，页签 2 他方进行中的条目；点一行看详情。本方记录只列
 * GameHdPage 的军情数所数的种类（出征、回程、战报等），种类 0 是留在封地的部队，不列
 */
public class MailPage {

	static final String KEY = "mailList";
	static final String[] TABS = {"战报", "出征", "来袭"};

	static int tab;
	/* 各行：不小于 0 为本方记录的下标，-1 - i 为他方条目 i */
	static int[] rows = new int[0];
	/**
	 * One {x, y, w, h} per tab, laid out by init across the frame width.
	 */
	static short[][] tabRects;

	public static void init(){
		short[] f = ScreenLayout.frame;
		// Each tab gets an equal share of the frame width less a 10-pixel margin on each side;
		// e.g. a width of 320 gives (320 - 20) / 3 = 100 per tab, drawn 96 wide to leave a gap.
		int w = (f[2] - 20) / TABS.length, h = BasePaint.getFontHeight() + 16;
		tabRects = new short[TABS.length][];
		for(int i = 0; i < TABS.length; i++)
			tabRects[i] = new short[]{(short) (f[0] + 10 + i * w), (short) (f[4] + 5), (short) (w - 4), (short) h};
		// The list starts below the tab row and fills the rest of the frame.
		ListStore.create(KEY, new short[]{(short) (f[0] + 10), (short) (f[4] + h + 10), (short) (f[2] - 20), (short) (f[5] - h - 15)});
		rows = new int[0];
		show(0);
	}

	public static void setTab(int t){
		tab = t;
		// Only resets the focus; rows are not rebuilt here, and update calls show right after.
		ListStore.resetFocus(KEY);
	}

	public static void showDefaultTab(){
		show(0);
	}

	public static void showFirstTab(){
		show(1);
	}

	public static void showSecondTab(){
		show(2);
	}

	static void show(int t){
		tab = t;
		rows = new int[0];
		build();
	}

	/* 本方记录 i 是否已结束 */
	static boolean recordDone(int i){
		// If either array is missing, every record counts as finished, so it falls into tab 0
		// rather than tab 1.
		return ItemFlags.recordEnds == null || ItemFlags.recordLevels == null || ItemFlags.getState(i) == 1;
	}

	/* 本方记录 i 是否是军情所列的种类（GameHdPage 的军情数所数的种类） */
	static boolean listed(int i){
		int k = ItemFlags.recordLevels[i];
		// Kind 0 and every kind outside this set never appear in any tab.
		return k == 1 || k == 3 || k == 4 || k == 5 || k == 7 || k == 9 || k == 10;
	}

	/* 按当前数据取本页签的行；行数变了才重排列表 */
	static void build(){
		int nr = ItemFlags.recordIds == null ? 0 : ItemFlags.recordIds.length;
		// Entries are counted only when both ids and ends exist, so a missing ends array hides all
		// of them.
		int ni = ItemFlags.itemIds == null || ItemFlags.itemEnds == null ? 0 : ItemFlags.itemIds.length;
		int[] list = new int[nr + ni];
		int n = 0;
		for(int i = 0; i < nr; i++){
			// A finished record goes to tab 0 and a running one to tab 1; tab 2 never takes
			// records. E.g. on tab 1 a running record gives false == false, which is true.
			if(recordDone(i) == (tab == 0) && tab != 2 && listed(i))
				list[n++] = i;
		}
		for(int i = 0; i < ni; i++){
			// Entries with no time left go to tab 0 and the rest to tab 2; tab 1 never takes them.
			if((ItemFlags.remainingItemTime(i) <= 0) == (tab == 0) && tab != 1)
				list[n++] = -1 - i;
		}
		int[] old = rows;
		rows = new int[n];
		System.arraycopy(list, 0, rows, 0, n);
		// The old selection index is kept across a rebuild. rows can change content without a
		// rebuild when the count stays equal, because every row has the same height.
		if(n != old.length || ListStore.size(KEY) != n){
			int sel = ListStore.getSelected(KEY);
			ListStore.clear(KEY);
			for(int i = 0; i < n; i++)
				ListStore.add(KEY, BasePaint.getFontHeight() + 20);
			ListStore.select(KEY, sel);
		}
	}

	static String name(int r){
		String[] names = r >= 0 ? ItemFlags.recordNames : ItemFlags.itemNames;
		int i = r >= 0 ? r : -1 - r;
		// A missing array, an index past the end or a null name all give an empty name.
		if(names == null || i >= names.length || names[i] == null)
			return "";
		// 记录的名字前接上它的种类（攻打、回程……），如主界面的军情横幅
		return (r >= 0 ? ItemFlags.getSlotName(ItemFlags.recordLevels[i]) : "") + names[i];
	}

	/* 剩余时间，已结束为 "" */
	static String time(int r){
		// A finished own record shows no time even if remainingTime is still positive.
		long ms = r >= 0 ? (recordDone(r) ? 0 : ItemFlags.remainingTime(r)) : ItemFlags.remainingItemTime(-1 - r);
		// Milliseconds become whole seconds; e.g. 65500 ms is formatted as 65 seconds.
		return ms > 0 ? DrawUtil.formatTime(ms / 1000) : "";
	}

	public static void update(){
		// Input is skipped while a dialog is open or busy, so a tapped row cannot open a second
		// message.
		if(DrawUtil.isOpen() || DrawUtil.isBusy())
			return;
		if(ScreenLayout.closeTapped()){
			PageMain.invokeReturn();
			return;
		}
		for(int i = 0; i < TABS.length; i++){
			short[] t = tabRects[i];
			// Tapping the tab that is already current does nothing.
			if(i != tab && BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, t[0], t[1], t[2], t[3])){
				BaseInput.clearState();
				setTab(i);
				show(i);
				return;
			}
		}
		build();
		// The list reports a tapped row as 10000 plus its index; any other result falls outside
		// 0..rows.length-1 and is ignored.
		int r = ListStore.update(KEY, 3) - 10000;
		if(r >= 0 && r < rows.length){
			int k = rows[r];
			// Descriptions are shown only for other parties' entries, and only once itemKinds is
			// loaded.
			String detail = k < 0 && ItemFlags.itemKinds != null ? ItemFlags.getDescription(-1 - k) : "";
			String left = time(k);
			DrawUtil.showMessage(name(k) + (detail.length() > 0 ? "\n" + detail : "") + (left.length() > 0 ? "\n" + left : ""));
		}
	}

	public static void draw(){
		ScreenLayout.showText("军情");
		int fh = BasePaint.getFontHeight();
		for(int i = 0; i < TABS.length; i++){
			short[] t = tabRects[i];
			ScreenLayout.drawBox(t[0], t[1], t[2], t[3]);
			// The current tab uses the highlight color and the others the normal text color.
			BasePaint.setColor(i == tab ? ScreenLayout.colors[0] : ScreenLayout.textColors[0]);
			BasePaint.drawString(TABS[i], t[0] + (t[2] - BasePaint.getStringWidth(TABS[i])) / 2, t[1] + (t[3] - fh) / 2, 0);
		}
		String[] names = new String[rows.length], notes = new String[rows.length];
		for(int i = 0; i < rows.length; i++){
			names[i] = name(rows[i]);
			notes[i] = time(rows[i]);
		}
		TaskPage.drawList(KEY, names, notes, null);
	}
}
