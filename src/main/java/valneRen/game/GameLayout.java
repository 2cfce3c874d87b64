/*
 * Keeps the message page's local copy of server entries, each a {id, type, state} long array, and
 * lays out, updates and draws the page for the current tab. Packet handlers add, replace, remove
 * or restate entries through put, setState and find, which match by id, so a repeated id changes
 * the existing entry instead of adding a second one. Each frame update() runs sync() first, which
 * rebuilds the row ids for the tab and sub-tab and resizes the list store when the count changes;
 * draw() then labels those rows through TextLookup. Tab 5 bypasses the entry store and shows
 * notices held in ArenaState instead.
 */
package valneRen.game;

import java.util.ArrayList;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import valneRen.data.TextRes;
import valneRen.game.GameWidgets.ListStore;

/*
 * 消息页（状态 24）：当前页签、子页签、页码，公告列表的选中与滚动，以及服务器送来的消息条目。
 * 每个条目有 long id、类型和状态（0 为未读/待处理）；getList 按类型和状态取 id，
 * countByType 为某类未读数（主界面消息按钮上的角标），pendingCount 为公告条数（公告按钮上的角标）；
 * 条目的标题与正文来自 TextLookup。
 * 条目块的格式：short 条数，每条 long id、byte 类型、byte 状态。
 */
public class GameLayout {

	/* 内容区 {x, y, 宽, 高}：标准窗口标题栏之下、底部按钮行之上 */
	public static short[] contentRect;
	/* 选中的公告（无为 -1）、按下的行（无为 -1）、内容的滚动量、是否在拖动 */
	public static int selectedIndex = -1;
	public static int pressedIndex = -1;
	public static int scrollState;
	public static boolean dragging;
	/**
	 * tab doubles as the entry type that sync() matches, so tab 0 lists type-0 entries, while tab
	 * 5 switches the page to notices.
	 */
	public static int tab, subTab, page;

	/* 条目 {id, 类型, 状态} */
	static final ArrayList<long[]> entries = new ArrayList<long[]>();

	/* 本页的列表：条目（页签 0/1），公告（页签 5，PassportConnector 在状态 24 时建）；子页签 0 未读，1 其他 */
	static final String KEY = "gameLayoutList", NOTICE = "Game_annoice";
	/**
	 * Index 0 lists state-0 entries and index 1 every other state; the array length also sets how
	 * subTabRect splits the width.
	 */
	static final String[] SUB_TABS = {"未读", "已读"};
	/* 已按它布置好的页签（reset 后为 -1）；当前页签、子页签列出的条目 id */
	static int shownTab = -1;
	/**
	 * Ids in display order, so row r of the list store maps to rows[r] in both update() and
	 * draw().
	 */
	static long[] rows = new long[0];

	static{
		// Runs reset once at class load so contentRect exists before any draw.
		reset();
	}

	/**
	 * Clears only view state and cached rows; entries received from the server are kept. shownTab
	 * = -1 forces the next sync() to lay the tab out again.
	 */
	public static void reset(){
		tab = subTab = page = 0;
		selectedIndex = -1;
		pressedIndex = -1;
		scrollState = 0;
		dragging = false;
		shownTab = -1;
		rows = new long[0];
		// check() runs before frame is read; frame entries 0, 4, 2 and 5 become x, y, width and
		// height of the content box.
		ScreenLayout.check();
		short[] f = ScreenLayout.frame;
		contentRect = new short[]{f[0], f[4], f[2], f[5]};
	}

	/* 换页签时子页签、页码和选中都回到开头 */
	public static void setTab(int t){
		tab = t;
		subTab = 0;
		setPage(0);
	}

	public static void setSubTab(int t){
		subTab = t;
		setPage(0);
	}

	public static void setPage(int p){
		// Every tab or sub-tab change funnels here, so selection, press, scroll and drag never
		// carry over to a new list.
		page = p;
		selectedIndex = -1;
		pressedIndex = -1;
		scrollState = 0;
		dragging = false;
	}

	// ---------------- 条目 ----------------

	/* 类型为 type、状态为 state 的条目 id */
	public static long[] getList(int type, int state){
		// Two passes: matches are collected in entry order, then their ids copied; no match gives
		// an empty array, not null.
		ArrayList<long[]> found = new ArrayList<long[]>();
		for(long[] e : entries){
			if(e[1] == type && e[2] == state)
				found.add(e);
		}
		long[] list = new long[found.size()];
		for(int i = 0; i < list.length; i++)
			list[i] = found.get(i)[0];
		return list;
	}

	public static int countByType(int type){
		// Only state 0 counts, so an entry with any other state, including a negative byte, drops
		// out of the badge.
		return getList(type, 0).length;
	}

	/* 公告按钮上的数：它的列表（页签 5）列出的公告条数 */
	public static int pendingCount(){
		// Counts notices held in ArenaState rather than entries; null before the notice page
		// arrives counts as 0.
		return ArenaState.noticeTitles == null ? 0 : ArenaState.noticeTitles.length;
	}

	static long[] find(long id){
		// Linear scan returning the live array, so callers change the entry in place; null when
		// the id is absent.
		for(long[] e : entries){
			if(e[0] == id)
				return e;
		}
		return null;
	}

	/* 加一条；id 已有时改其类型和状态 */
	static void put(long id, int type, byte state){
		// With an existing id only type and state change, and the entry keeps its position in the
		// list.
		long[] e = find(id);
		if(e == null)
			entries.add(new long[]{id, type, state});
		else{
			e[1] = type;
			e[2] = state;
		}
	}

	static void setState(long id, byte state){
		long[] e = find(id);
		// Unknown ids are ignored, so a state change that arrives before its entry has no effect.
		if(e != null)
			e[2] = state;
	}

	/* 读一个条目块；append 为 false 时先清空 */
	static void readEntries(String s, boolean append){
		// With append false the store is emptied first, so the block becomes the whole list, as
		// 0x811A and 0xE230 use it.
		if(!append)
			entries.clear();
		int n = BaseIO.readShort(s);
		// Each record goes through put, so a repeated id inside one block leaves a single entry
		// holding the last record's values.
		for(int i = 0; i < n; i++){
			long id = BaseIO.readLong(s);
			// Type is masked to 0..255 while state keeps the signed byte, so a state byte 0xFF is
			// stored as -1 and lands in sub-tab 1.
			int type = BaseIO.readByte(s) & 0xff;
			put(id, type, BaseIO.readByte(s));
		}
	}

	/* 删除：short 条数，每条 long id */
	static void readRemoved(String s){
		int n = BaseIO.readShort(s);
		// An id not present makes find return null, and ArrayList.remove(null) then removes
		// nothing because no null is stored, so unknown ids are skipped.
		for(int i = 0; i < n; i++)
			entries.remove(find(BaseIO.readLong(s)));
	}

	/* 状态变化：short 条数，每条 long id、byte 状态 */
	static void readStates(String s){
		int n = BaseIO.readShort(s);
		for(int i = 0; i < n; i++){
			long id = BaseIO.readLong(s);
			setState(id, BaseIO.readByte(s));
		}
	}

	/* 同步包里的条目块：append 为 false 时只留前 first 条再加入 */
	public static void readSync(String s, int first, boolean append){
		// Trims from the end down to first entries, then appends: with 5 stored and first 2,
		// entries 3 to 5 go and the block follows the first 2; a negative first trims everything,
		// and append true keeps all.
		while(!append && entries.size() > Math.max(first, 0))
			entries.remove(entries.size() - 1);
		readEntries(s, true);
	}

	/* 同步包末尾的状态变化 */
	public static void readSyncTail(String s){
		readStates(s);
	}

	/* 新条目 */
	public static void onPacket8114(String s){
		readEntries(s, true);
	}

	/* 删除条目 */
	public static void onPacket8116(String s){
		readRemoved(s);
	}

	/* 一条的状态：long id、byte 状态 */
	public static void onPacket8118(String s){
		long id = BaseIO.readLong(s);
		setState(id, BaseIO.readByte(s));
	}

	/* 整个列表 */
	public static void onPacket811A(String s){
		readEntries(s, false);
	}

	/* 清除一类：byte 类型 */
	public static void onPacket811F(String s){
		int type = BaseIO.readByte(s) & 0xff;
		// Walks backwards so removing index i does not shift the entries still to be checked.
		for(int i = entries.size() - 1; i >= 0; i--){
			if(entries.get(i)[1] == type)
				entries.remove(i);
		}
	}

	/* 0x811D 与 0x8916 共用：新条目 */
	public static void onSharedPacket(String s){
		readEntries(s, true);
	}

	/* 单条新条目：long id、byte 类型、byte 状态 */
	public static void onPacket880A(String s){
		long id = BaseIO.readLong(s);
		int type = BaseIO.readByte(s) & 0xff;
		put(id, type, BaseIO.readByte(s));
	}

	public static void onPacketE230(String s){
		readEntries(s, false);
	}

	public static void onPacketE232(String s){
		readRemoved(s);
	}

	public static void onPacketE236(String s){
		readStates(s);
	}

	// ---------------- 公告 ----------------

	/* 选中公告的标题、时间和正文（按 scrollState 滚动）；未选中时列出各条标题，按下的行加亮 */
	public static void drawInfo(){
		ScreenLayout.open(-1, null);
		short[] r = contentRect;
		ScreenLayout.drawBox(r[0], r[1], r[2], r[3]);
		String[] titles = ArenaState.noticeTitles;
		if(titles == null)
			return;
		int x = r[0] + 10, fh = BasePaint.getFontHeight();
		// The old clip is saved here and restored at the end, so scrolled text is cut at the
		// content box without affecting later drawing; the null-titles return happens before the
		// clip changes.
		int[] clip = BasePaint.getClip();
		BasePaint.setClip(r[0], r[1], r[2], r[3]);
		if(selectedIndex >= 0 && selectedIndex < titles.length){
			// Detail layout: title at y, time one line plus 5 below, body from two lines plus 15
			// below, all shifted up by scrollState.
			int y = r[1] + 10 - scrollState;
			BasePaint.setColor(ScreenLayout.colors[0]);
			BasePaint.drawString(titles[selectedIndex], x, y, 0);
			BasePaint.setColor(ScreenLayout.textColors[0]);
			BasePaint.drawString(ArenaState.noticeTimes[selectedIndex], x, y + fh + 5, 0);
			BasePaint.setColor(ScreenLayout.textColors[2]);
			BasePaint.drawStrRect(ArenaState.noticeContents[selectedIndex], x, y + 2 * fh + 15, x, r[1] + 5, r[2] - 20, r[3] - 10,
					ScreenLayout.lineSpacing);
		}else{
			for(int i = 0; i < titles.length; i++){
				// Each title takes fh + 15; with fh 20 the third title (i = 2) sits at r[1] + 80 -
				// scrollState.
				int y = r[1] + 10 + i * (fh + 15) - scrollState;
				if(i == pressedIndex)
					BasePaint.fillAlphaRect(0x4FFEDB, 30, r[0] + 5, y - 5, r[2] - 10, fh + 10);
				BasePaint.setColor(ScreenLayout.textColors[2]);
				BasePaint.drawString(titles[i], x, y, 0);
			}
		}
		BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
	}

	// ---------------- 本页（状态 24） ----------------

	/* 子页签 i 的按钮：内容区顶上一排 */
	static short[] subTabRect(int i){
		short[] r = contentRect;
		// Splits the content width less 20 evenly: width 400 gives w 190, so sub-tab 1 starts at x
		// + 200 and is 186 wide, leaving 4 between buttons.
		int w = (r[2] - 20) / SUB_TABS.length;
		return new short[]{(short) (r[0] + 10 + i * w), (short) (r[1] + 5), (short) (w - 4), (short) (BasePaint.getFontHeight() + 16)};
	}

	/* 换了页签时布置：公告要第 1 页（回应建 NOTICE 列表），条目页签把列表放在子页签下；再按子页签取条目，行数变了才重排 */
	static void sync(){
		// Layout work runs once per tab change; shownTab remembers the tab already laid out.
		if(shownTab != tab){
			shownTab = tab;
			if(tab == 5){
				DrawUtil.showLoading(TextRes.get(55, "di_联网获取信息", null));
				ArenaState.requestNoticePage(1);
			}else{
				// 条目的标题与正文由查阅页的读者（TextLookup）要来
				TextLookup.open();
				short[] r = contentRect, t = subTabRect(0);
				// The list box starts 5 below the sub-tab row, and its height brings its bottom to
				// 10 above the content box's bottom.
				ListStore.create(KEY, new short[]{(short) (r[0] + 10), (short) (t[1] + t[3] + 5), (short) (r[2] - 20), (short) (r[1] + r[3] - t[1] - t[3] - 15)});
			}
		}
		if(tab == 5)
			return;
		// list is sized for the worst case, then only the n matches are copied into rows.
		long[] list = new long[entries.size()];
		int n = 0;
		for(long[] e : entries){
			// Type must equal tab; sub-tab 0 takes state 0 and sub-tab 1 any non-zero state.
			if(e[1] == tab && (e[2] == 0) == (subTab == 0))
				list[n++] = e[0];
		}
		rows = new long[n];
		System.arraycopy(list, 0, rows, 0, n);
		// Rows are re-created only when the count differs, each fh + 20 high; the same count with
		// different ids keeps the existing rows.
		if(ListStore.size(KEY) != n){
			ListStore.clear(KEY);
			for(int i = 0; i < n; i++)
				ListStore.add(KEY, BasePaint.getFontHeight() + 20);
		}
	}

	/* 关闭钮或返回键答 0（关掉本页），否则 -1；公告、条目点一行看全文，条目页签点子页签换列表 */
	public static int update(){
		// sync() runs before the busy check, so tab layout and the notice request still start
		// while a dialog is up.
		sync();
		if(DrawUtil.isOpen() || DrawUtil.isBusy())
			return -1;
		if(ScreenLayout.closeTapped()){
			return 0;
		}
		if(tab == 5){
			String[] titles = ArenaState.noticeTitles;
			// The list result minus 10000 is used as a notice index; only results from 10000 to
			// 10000 + length - 1 open a notice.
			int r = ListStore.update(NOTICE, 3) - 10000;
			if(titles != null && r >= 0 && r < titles.length)
				DrawUtil.showMessage(titles[r] + "\n" + ArenaState.noticeTimes[r] + "\n" + ArenaState.noticeContents[r]);
			return -1;
		}
		for(int i = 0; i < SUB_TABS.length; i++){
			short[] t = subTabRect(i);
			// Only a release on a sub-tab other than the current one switches, and the early
			// return keeps ListStore.update from handling the same frame.
			if(i != subTab && BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, t[0], t[1], t[2], t[3])){
				BaseInput.clearState();
				setSubTab(i);
				// Focus is reset after the page reset because the rows now come from the other
				// sub-tab.
				ListStore.resetFocus(KEY);
				return -1;
			}
		}
		// Same offset as for notices: a result in range picks rows[r], whose id is turned into a
		// TextLookup index before showing.
		int r = ListStore.update(KEY, 3) - 10000;
		if(r >= 0 && r < rows.length)
			TextLookup.show(TextLookup.indexOf(rows[r]));
		return -1;
	}

	/* 页签 5 为公告的标题与时间，其他页签为子页签和条目 */
	public static void draw(){
		ScreenLayout.showText(tab == 5 ? "公告" : "消息");
		if(tab == 5){
			if(ArenaState.noticeTitles != null)
				TaskPage.drawList(NOTICE, ArenaState.noticeTitles, ArenaState.noticeTimes, null);
			return;
		}
		int fh = BasePaint.getFontHeight();
		for(int i = 0; i < SUB_TABS.length; i++){
			short[] t = subTabRect(i);
			ScreenLayout.drawBox(t[0], t[1], t[2], t[3]);
			BasePaint.setColor(i == subTab ? ScreenLayout.colors[0] : ScreenLayout.textColors[0]);
			// Labels are centred in their box; the current sub-tab uses the highlight colour.
			BasePaint.drawString(SUB_TABS[i], t[0] + (t[2] - BasePaint.getStringWidth(SUB_TABS[i])) / 2, t[1] + (t[3] - fh) / 2, 0);
		}
		String[] names = new String[rows.length];
		for(int i = 0; i < rows.length; i++){
			int k = TextLookup.indexOf(rows[i]);
			// An id TextLookup does not know (index below 0) is shown as the raw id.
			names[i] = k >= 0 ? TextLookup.titles[k] : String.valueOf(rows[i]);
		}
		TaskPage.drawList(KEY, names, null, null);
	}
}
