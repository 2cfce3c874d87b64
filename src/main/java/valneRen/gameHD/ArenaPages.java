/*
 * Gives pages name-keyed helpers over the shared widget stores. ArenaPageUtil adds per-group
 * bookkeeping on top of ButtonBar and ButtonPanel: button order, the held button, hidden groups
 * and views that do not scroll. ArenaTopListWidget adds a disabled set on top of ListStore. Most
 * public methods are aliases that forward to one core method (show, place, clearPage, draw, poll,
 * getPositions), so callers using different names share one behaviour. The maps and sets are
 * static and keyed by name, so their entries stay until the matching clear or remove call.
 */
package valneRen.gameHD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.game.GameWidgets.ListStore;

/*
 * 页面用的按名存放的控件：ArenaPageUtil 为按钮组（存在 GameWidgets.ButtonBar，按钮定义在 ButtonPanel）
 * 与滚动视图（ButtonPanel 的面板），ArenaTopListWidget 为行列表（GameWidgets.ListStore）。
 * 同一个名字在别的类里（CommandBar、ListBox ...）读到的是同一份状态。
 */
public class ArenaPages {

	/* 本帧有没有松开触摸 */
	static boolean released() {
		// The very large rectangle makes this true for a release anywhere on screen.
		return BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, -10000, -10000, 30000, 30000);
	}

	/*
	 * 按钮组。组里的按钮按加入的次序编号（同名的按钮再放一次只是换位置）。
	 * poll 一类每帧问一次组的触摸：返回这一帧按下又在按钮上松开的按钮编号，没有为 -1；
	 * 同时把这个组的焦点写进 selectedGroup / selectedIndex / pressState 等：
	 * 按着组里某个按钮时为（组名，编号，1），这帧点中时为（组名，编号，2），都没有时为（null，-1，0）。
	 * 所以每次 poll 都会改写它们，调用方要在对应的 poll 之后读。
	 */
	public static class ArenaPageUtil {

		public static final ArenaPageUtil instance = new ArenaPageUtil();
		/**
		 * Kept because Effects.reset is an instance method.
		 */
		public static final Effects effects = new Effects();

		/* 焦点所在的组（无为 null）、组里的编号（无为 -1）、状态（0 无，1 按着，2 点中） */
		public static String selectedGroup, focusGroup, focusedGroup, focusPage, selectedKey;
		/**
		 * focus writes the same value to every field in each set, so any of the names reads the
		 * same result.
		 */
		public static int selectedIndex = -1, focusIndex = -1, focusedIndex = -1, touchIndex = -1;
		public static int pressState, focusMode, touchState;
		/* 正被按着的组 */
		public static String pressedKey;

		/* 各组按钮名（与 ButtonBar 的次序相同）、按着的按钮编号、关掉的组、不许拖动的视图 */
		static final HashMap<String, ArrayList<String>> names = new HashMap<String, ArrayList<String>>();
		/**
		 * Maps a group to the button pressed in it; the entry stays across frames until a click or
		 * a release.
		 */
		static final HashMap<String, Integer> held = new HashMap<String, Integer>();
		/**
		 * hidden groups skip drawing and polling; fixed views ignore drags in updateScroll.
		 */
		static final HashSet<String> hidden = new HashSet<String>();
		static final HashSet<String> fixed = new HashSet<String>();
		/* beginScroll 之前的剪裁区 */
		static int[] savedClip;

		static void focus(String group, int index, int state) {
			selectedGroup = focusGroup = focusedGroup = focusPage = selectedKey = group;
			// pressedKey is non-null only while a button is held (state 1).
			pressedKey = state == 1 ? group : null;
			selectedIndex = focusIndex = focusedIndex = touchIndex = index;
			pressState = focusMode = touchState = state;
		}

		// ---------------- 组 ----------------

		/* 组不在时建一个（原有按钮留着）；on 为 false 时组不画也不响应 */
		static void show(String key, boolean on) {
			// Existing buttons survive; only the hidden flag changes.
			ButtonBar.create(key);
			if (on)
				hidden.remove(key);
			else
				hidden.add(key);
		}

		/**
		 * All of these names are aliases for show.
		 */
		public static void create(String key, boolean on) { show(key, on); }
		public static void createGroup(String key, boolean on) { show(key, on); }
		public static void open(String key, boolean on) { show(key, on); }
		public static void setVisible(String key, boolean on) { show(key, on); }
		public static void setActive(String key, boolean on) { show(key, on); }
		public static void init(String key, boolean on) { show(key, on); }
		public static void initGroup(String key, boolean on) { show(key, on); }
		public static void initPage(String key, boolean on) { show(key, on); }
		public static void setCommandGroup(String key, boolean on) { show(key, on); }
		public static void setGroupEnabled(String key, boolean on) { show(key, on); }
		public static void resetGroup(String key, boolean on) { show(key, on); }

		/* 组（连同同名的滚动视图）重新建：组不在时建，视图回到没滚动的空视图 */
		public static void create(String key) {
			// Unlike show, this also recreates the same-named scroll view and leaves the hidden
			// flag alone.
			ButtonBar.create(key);
			ButtonPanel.create(key);
		}

		/* clear 时去掉组里的按钮、焦点和按下状态 */
		public static void reset(String key, boolean clear) {
			// Without clear, only ButtonBar.reset runs and the name order and held button are
			// kept.
			ButtonBar.reset(key, clear);
			if (clear) {
				names.remove(key);
				held.remove(key);
			}
			// Reset always makes the group visible again.
			hidden.remove(key);
		}

		/* 去掉组里的按钮；返回剩下的按钮数（0） */
		public static int clearPage(String key) {
			ButtonBar.clear(key);
			names.remove(key);
			held.remove(key);
			// Read after clearing, so the result is the count left afterwards.
			return ButtonBar.size(key);
		}

		public static void clear(String key) { clearPage(key); }
		public static void clearGroup(String key) { clearPage(key); }
		public static void clearCommandGroup(String key) { clearPage(key); }
		/**
		 * This one-argument resetGroup clears the buttons, while the two-argument overload only
		 * shows or hides the group.
		 */
		public static void resetGroup(String key) { clearPage(key); }

		/* 所有的组 */
		public static void clear() {
			// The fixed scroll flags are left as they are.
			ButtonBar.clear();
			names.clear();
			held.clear();
			hidden.clear();
		}

		public static void clearAll() { clear(); }
		public static void reset() { clear(); }

		/* 把按钮 name 放到组的 (x, y)，组里没有时加在最后 */
		static void place(String key, String name, int x, int y) {
			ButtonBar.place(key, name, x, y);
			ArrayList<String> list = names.get(key);
			// The names list mirrors ButtonBar's numbering, so getName(key, i) matches the index
			// poll returns. Example: placing A, then B, then A again keeps [A, B] and only moves
			// A.
			if (list == null)
				names.put(key, list = new ArrayList<String>());
			if (!list.contains(name))
				list.add(name);
		}

		public static void add(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void addButton(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void addChild(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void addEntry(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void addItem(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void placeButton(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void placeCommand(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void placeItem(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void setButtonPos(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void setItemPosition(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void setPos(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void setPosition(String key, String name, int x, int y) { place(key, name, x, y); }
		/**
		 * drawItem also places the button; it draws nothing.
		 */
		public static void drawItem(String key, String name, int x, int y) { place(key, name, x, y); }

		/* 组里的按钮数（没有按钮为 0） */
		public static int getCount(String key) { return ButtonBar.size(key); }
		public static int childCount(String key) { return getCount(key); }
		public static int getButtonCount(String key) { return getCount(key); }
		public static int getItemCount(String key) { return getCount(key); }
		/**
		 * getState returns the button count, like the other aliases.
		 */
		public static int getState(String key) { return getCount(key); }

		public static int getX(String key, String name) { return ButtonBar.getX(key, name); }
		public static int getItemX(String key, String name) { return getX(key, name); }
		public static int getY(String key, String name) { return ButtonBar.getY(key, name); }
		public static int getItemY(String key, String name) { return getY(key, name); }

		/* 组里第 i 个按钮的名字，没有为 "" */
		public static String getName(String key, int i) {
			ArrayList<String> list = names.get(key);
			// Returns "" for an unknown group or an index out of range, never null.
			return list != null && i >= 0 && i < list.size() ? list.get(i) : "";
		}

		/* 各按钮的 {x, y, 宽, 高}，按编号 */
		public static int[][] getPositions(String key) {
			ArrayList<String> list = names.get(key);
			// A group with no recorded names yields an empty array.
			int n = list == null ? 0 : list.size();
			int[][] r = new int[n][];
			for (int i = 0; i < n; i++) {
				String name = list.get(i);
				// Width and height come from the global button definition by name, not from the
				// group.
				r[i] = new int[]{getX(key, name), getY(key, name), ButtonPanel.getWidth(name), ButtonPanel.getHeight(name)};
			}
			return r;
		}

		public static int[][] getButtonRects(String key) { return getPositions(key); }
		public static int[][] getRects(String key) { return getPositions(key); }

		/* 画组里的按钮，按着的按钮用第二张图 */
		public static void draw(String key) {
			if (!hidden.contains(key))
				ButtonBar.draw(key);
		}

		/**
		 * Every alias here, including showPage and the load names, only draws.
		 */
		public static void drawButtons(String key) { draw(key); }
		public static void drawCommandBar(String key) { draw(key); }
		public static void drawCommands(String key) { draw(key); }
		public static void drawList(String key) { draw(key); }
		public static void paintCommands(String key) { draw(key); }
		public static void showPage(String key) { draw(key); }
		public static void loadGroup(String key) { draw(key); }
		public static void loadLayout(String key) { draw(key); }

		/* 组的触摸（只认触摸，见类前的说明） */
		public static int poll(String key) {
			// Mode 2 accepts touch only. A suffix of "1" records the focused button as held, and
			// "2" reports it as clicked and clears the hold. A release anywhere else also clears
			// the hold, so a press that slides off a button does not stay held.
			int result = -1;
			if (!hidden.contains(key)) {
				String r = ButtonBar.update(key, 2);
				if (r.endsWith("1")) {
					held.put(key, (int) ButtonBar.getFocus(key));
				} else if (r.endsWith("2")) {
					held.remove(key);
					result = ButtonBar.getFocus(key);
				} else if (released()) {
					held.remove(key);
				}
			}
			// The focus fields are rewritten on every call, hidden group or not: a click wins over
			// a hold, and otherwise they are cleared. Example: pressing button 1 returns -1 with
			// pressState 1, and releasing on it the next frame returns 1 with pressState 2.
			Integer h = held.get(key);
			if (result >= 0)
				focus(key, result, 2);
			else if (h != null)
				focus(key, h, 1);
			else
				focus(null, -1, 0);
			return result;
		}

		public static int pollClick(String key) { return poll(key); }
		public static int getCommand(String key) { return poll(key); }
		public static int checkPressed(String key) { return poll(key); }
		public static int checkCommand(String key) { return poll(key); }
		public static int getClicked(String key) { return poll(key); }
		public static int getClickedButton(String key) { return poll(key); }
		public static int getIndex(String key) { return poll(key); }
		public static int handleTouch(String key) { return poll(key); }

		/**
		 * These read the fields from the most recent poll of any group.
		 */
		public static int getFocusIndex() { return focusIndex; }
		public static int getSelectedIndex() { return selectedIndex; }
		public static int getFocusMode() { return focusMode; }
		public static int getPressState() { return pressState; }

		// ---------------- 滚动视图（ButtonPanel 的面板，状态 [5] 为纵向滚动量） ----------------

		public static void initPanel(String key) { ButtonPanel.create(key); }

		public static void setRect(String key, short[] rect) { ButtonPanel.setRect(key, rect); }
		public static void setViewRect(String key, short[] rect) { setRect(key, rect); }

		public static void setPanelBounds(String key, int x, int y, int w, int h) {
			// The ints are narrowed to short, so values outside the short range wrap.
			setRect(key, new short[]{(short) x, (short) y, (short) w, (short) h});
		}

		public static void setContentSize(String key, int w, int h) { ButtonPanel.setContentSize(key, w, h); }
		public static void setPanelContentSize(String key, int w, int h) { setContentSize(key, w, h); }

		/* 视图的 {x, y, 宽, 高, 内容宽, 纵向滚动, 横向滚动, 内容高} */
		public static short[] getData(String key) { return ButtonPanel.getState(key); }
		public static short[] getScrollState(String key) { return getData(key); }
		public static short[] getRect(String key) { return getData(key); }

		/* off 时视图不随拖动滚动 */
		public static void setScrollable(String key, boolean on) {
			// Turning scrolling off only skips updateScroll; drawing is unaffected.
			if (on)
				fixed.remove(key);
			else
				fixed.add(key);
		}

		/* 视图的拖动与上下键 */
		public static void updateScroll(String key) {
			// Mode 3 handles both drag and up/down keys.
			if (!fixed.contains(key))
				ButtonPanel.update(key, 3);
		}

		/* 内容比视图高时在 (x, y) 画 h 高的滚动条；画了为 true */
		public static boolean drawScrollBar(String key, int x, int y, int h) {
			return ButtonPanel.drawScrollBar(key, x, y, h);
		}

		/* 画滚动条，并把剪裁区设为视图，直到 endScroll */
		public static void beginScroll(String key, int x, int y, int h) {
			// The bar is drawn before clipping so it is not cut off when it lies outside the view.
			drawScrollBar(key, x, y, h);
			// Only one saved clip is kept, so a second beginScroll before endScroll overwrites the
			// first.
			savedClip = BasePaint.getClip();
			short[] s = getData(key);
			// The clip becomes the view's x, y, w, h from state entries 0 to 3.
			BasePaint.setClip(s[0], s[1], s[2], s[3]);
		}

		public static void endScroll(String key) {
			// Restores only when something was saved; clearing it afterwards makes a repeated
			// endScroll do nothing.
			if (savedClip != null)
				BasePaint.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
			savedClip = null;
		}

		/* w 宽的一行字，scroll 时向左走马（按 key 记着走到哪里） */
		public static void drawScrollText(String key, String text, int x, int y, int w, boolean scroll, int color) {
			ButtonPanel.drawScrollText(key, text, x, y, w, scroll, color);
		}

		public static void drawScrollingText(String key, String text, int x, int y, int w, boolean scroll, int color) {
			drawScrollText(key, text, x, y, w, scroll, color);
		}

		/* 命令组的画与按钮位置 */
		public static class Commands {
			public static void drawCommand(String key) { draw(key); }
			public static int[][] positions(String key) { return getPositions(key); }
		}

		/* 走马字 */
		public static class Effects {
			/* key 的走马回到头（一行不走的空字让它重新计时） */
			public void reset(String key) {
				// Drawing an empty, non-scrolling line for the key restarts its marquee position.
				ButtonPanel.drawScrollText(key, "", 0, 0, 0, false, 0);
			}
		}
	}

	/* 行列表：GameWidgets.ListStore 的列表，状态 {x, y, 宽, 高, 滚动量, 内容高} */
	public static class ArenaTopListWidget {

		/* 关掉的列表不响应 update */
		static final HashSet<String> disabled = new HashSet<String>();

		/* 新的空列表（显示区留着） */
		public static void create(String key) { ListStore.clear(key); }

		/* 设显示区并清空；返回行数（0），接着加行 */
		public static int create(String key, short[] rect) { return ListStore.create(key, rect); }
		/**
		 * setRect is the same as create with a rect, so it also empties the rows.
		 */
		public static int setRect(String key, short[] rect) { return create(key, rect); }

		/* 只改显示区，行留着 */
		public static void setBounds(String key, short[] rect) {
			// Copies x, y, w and h into the first four state entries; the scroll and
			// content-height entries are left unchanged.
			System.arraycopy(rect, 0, ListStore.state(key), 0, 4);
		}

		public static void remove(String key) {
			// The disabled flag is forgotten too, so a new list under the same key starts enabled.
			ListStore.remove(key);
			disabled.remove(key);
		}

		/**
		 * Unlike remove, clear keeps the disabled flag.
		 */
		public static void clear(String key) { ListStore.clear(key); }
		public static void clearItems(String key) { clear(key); }

		public static void addItem(String key, int h) { ListStore.add(key, h); }
		public static void addRow(String key, int h) { addItem(key, h); }

		/**
		 * A disabled list still draws; only update skips input.
		 */
		public static void setEnabled(String key, boolean on) {
			if (on)
				disabled.remove(key);
			else
				disabled.add(key);
		}

		public static int getCount(String key) { return ListStore.size(key); }
		public static int getItemCount(String key) { return getCount(key); }
		public static int getRowCount(String key) { return getCount(key); }

		/* 第 i 行在内容里的 y */
		public static int getItemY(String key, int i) { return ListStore.getItemY(key, i); }
		public static int getRowY(String key, int i) { return getItemY(key, i); }

		public static short[] getState(String key) { return ListStore.state(key); }
		public static short[] getBounds(String key) { return getState(key); }
		public static short[] getInfo(String key) { return getState(key); }
		public static short[] getRect(String key) { return getState(key); }

		public static int getSelectedIndex(String key) { return ListStore.getSelected(key); }
		public static void select(String key, int i) { ListStore.select(key, i); }
		public static void setSelectedIndex(String key, int i) { select(key, i); }

		/* 行放不下时在 (x, y) 画 h 高的滚动条；画了为 true */
		public static boolean drawScrollBar(String key, int x, int y, int h) { return ListStore.drawScrollBar(key, x, y, h); }
		/**
		 * Despite its name, this four-argument update only draws the scroll bar and handles no
		 * input.
		 */
		public static boolean update(String key, int x, int y, int h) { return drawScrollBar(key, x, y, h); }

		/* 列表的触摸与上下键，结果同 ListStore.update；关掉的列表答选中的行 */
		public static int update(String key) {
			// Input uses mode 3, touch plus up/down keys.
			return disabled.contains(key) ? ListStore.getSelected(key) : ListStore.update(key, 3);
		}
	}
}
