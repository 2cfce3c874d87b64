package valneRen.game;

import java.util.ArrayList;
import java.util.HashMap;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/*
 * The game's widgets, each kept by the name its caller gives it:
 * ListStore (also ListBox) lists of rows, ButtonPanel button definitions and scrolling panels,
 * ButtonBar (also Menu, TitleBar) bars of defined buttons, TabStore (also TabBar) tab strips.
 * Input calls take a mode: 3 while the widget has the focus (keys and touch), 2 while it has not
 * (touch only).
 */
public class GameWidgets {

	// BaseInput key bits
	static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, FIRE = 262144;

	public static ButtonPanel buttonPanel = ButtonPanel.instance;

	// narrower than the 800 px the HD layouts are made for
	public static boolean isCompactLayout() {
		return BaseUtil.getScreenW() < 800;
	}

	static boolean pointer(int action, int x, int y, int w, int h) {
		return BaseInput.isPointerAction(action, x, y, w, h);
	}

	// a pointer event of this kind anywhere
	static boolean pointer(int action) {
		return BaseInput.isPointerAction(action, -10000, -10000, 30000, 30000);
	}

	static int clamp(int v, int min, int max) {
		return v < min ? min : v > max ? max : v;
	}

	// scroll bar from (x, y), h high; true when the content is higher than the view, else nothing is drawn
	static boolean drawBar(int x, int y, int h, int view, int content, int scroll) {
		if (content <= view)
			return false;
		BasePaint.setColor(0x3a2c20);
		BasePaint.fillRect(x + 4, y, 6, h);
		int thumb = Math.max(10, h * view / content);
		BasePaint.setColor(0xd8c38c);
		BasePaint.fillRect(x + 4, y + (h - thumb) * clamp(scroll, 0, content - view) / (content - view), 6, thumb);
		return true;
	}

	/*
	 * a defined button: normal and pressed image (-1: none), size, label, entered text; the style
	 * numbers callers pass show in the images; seq counts the definitions, so a bar keeps its buttons
	 * in the order they were defined
	 */
	static class Btn {
		static int defined;
		int img = -1, img2 = -1, w, h, seq;
		String label = "", text = "";
	}

	static void drawButton(Btn b, int x, int y, boolean lit, boolean frame) {
		int img = lit ? b.img2 : b.img;
		// drawn within the button's width: an image wider than the button (one image serves buttons of several widths) is cut there
		if (img >= 0)
			BaseRes.drawPng(img, x, y, 0, 0, b.w > 0 ? b.w : -1, BaseRes.getResHeight(img, 0), 0, false);
		String s = b.text.length() > 0 ? b.text : b.label;
		if (s.length() > 0) {
			BasePaint.setColor(0xffffff);
			BasePaint.drawString(s, x + (b.w - BasePaint.getStringWidth(s)) / 2, y + (b.h - BasePaint.getFontHeight()) / 2, 0);
		}
		if (frame) {
			BasePaint.setColor(0xf9ff37);
			BasePaint.drawRect(x - 2, y - 2, b.w + 3, b.h + 3);
		}
	}

	/*
	 * Lists of rows. state(key): x, y, w, h of the view, [4] the scroll offset in pixels, [5] the
	 * content height (all rows added up). A list with rows always has a selected row; an empty one
	 * has -1. Callers draw the rows at getItemY(key, i) - state[4] below state[1].
	 */
	public static class ListStore {
		static final HashMap<String, ListStore> lists = new HashMap<String, ListStore>();

		final short[] st = new short[6];
		final ArrayList<Integer> rows = new ArrayList<Integer>();
		int sel = -1;
		// touch: pressed inside the list, moved since, the pressed row, press and last pointer y
		boolean down, dragged;
		int pressRow, pressY, lastY;

		static ListStore of(String key) {
			ListStore l = lists.get(key);
			if (l == null)
				lists.put(key, l = new ListStore());
			return l;
		}

		int rowY(int i) {
			int y = 0;
			for (int k = 0; k < i && k < rows.size(); k++)
				y += rows.get(k);
			return y;
		}

		// the row at content offset y, or -1
		int rowAt(int y) {
			for (int k = 0, top = 0; k < rows.size(); top += rows.get(k++)) {
				if (y >= top && y < top + rows.get(k))
					return k;
			}
			return -1;
		}

		void changed() {
			st[5] = (short) rowY(rows.size());
		}

		// scrolls the selected row into the view
		void reveal() {
			if (sel < 0)
				return;
			int y = rowY(sel);
			if (y + rows.get(sel) > st[4] + st[3])
				st[4] = (short) (y + rows.get(sel) - st[3]);
			if (y < st[4])
				st[4] = (short) y;
		}

		void empty() {
			rows.clear();
			sel = -1;
			st[4] = 0;
			st[5] = 0;
			down = false;
		}

		// sets the view and empties the list; returns the row count (0), rows are added next
		public static int create(String key, short[] rect) {
			ListStore l = of(key);
			l.empty();
			System.arraycopy(rect, 0, l.st, 0, 4);
			return l.rows.size();
		}

		public static int init(String key, short[] rect) { return create(key, rect); }
		public static int setRect(String key, short[] rect) { return create(key, rect); }
		public static int setup(String key, short[] rect) { return create(key, rect); }

		// removes the rows and resets selection and scroll; the view stays
		public static void clear(String key) { of(key).empty(); }
		public static void reset(String key) { clear(key); }
		public static void layout(String key) { clear(key); }
		public static void remove(String key) { lists.remove(key); }
		public static void clear() { lists.clear(); }
		public static void reset() { clear(); }

		// appends a row h high
		public static void add(String key, int h) {
			ListStore l = of(key);
			l.rows.add(h);
			if (l.sel < 0)
				l.sel = 0;
			l.changed();
		}

		public static void addItem(String key, int h) { add(key, h); }
		public static void addRow(String key, int h) { add(key, h); }

		public static void setItemHeight(String key, int i, int h) {
			ListStore l = of(key);
			if (i < l.rows.size()) {
				l.rows.set(i, h);
				l.changed();
			}
		}

		public static int size(String key) { return of(key).rows.size(); }
		public static int count(String key) { return size(key); }
		public static int getCount(String key) { return size(key); }
		public static int getItemCount(String key) { return size(key); }

		// top of row i within the content; for i = size, the content height
		public static int getItemY(String key, int i) { return of(key).rowY(i); }
		public static int offsetOf(String key, int i) { return getItemY(key, i); }
		public static int itemAt(String key, int i) { return getItemY(key, i); }
		public static int getSelected(String key) { return of(key).sel; }
		public static int selectedIndex(String key) { return getSelected(key); }
		public static int getSelectedIndex(String key) { return getSelected(key); }
		public static int getFocus(String key) { return getSelected(key); }
		public static int getFocused(String key) { return getSelected(key); }

		// selects row i (kept within the rows) and scrolls it into view
		public static void select(String key, int i) {
			ListStore l = of(key);
			l.sel = l.rows.isEmpty() ? -1 : clamp(i, 0, l.rows.size() - 1);
			l.reveal();
		}

		public static void setSelected(String key, int i) { select(key, i); }
		public static void setSelectedIndex(String key, int i) { select(key, i); }

		// back to the first row, unscrolled
		public static void resetFocus(String key) {
			ListStore l = of(key);
			l.sel = l.rows.isEmpty() ? -1 : 0;
			l.st[4] = 0;
		}

		public static short[] state(String key) { return of(key).st; }
		public static short[] getState(String key) { return state(key); }
		public static short[] getRect(String key) { return state(key); }
		public static short[] getBounds(String key) { return state(key); }
		public static short[] getMetrics(String key) { return state(key); }
		public static short[] getListRect(String key) { return state(key); }
		public static short[] getViewRect(String key) { return state(key); }

		// draws the scroll bar from (x, y), h high, when the rows do not fit; true when drawn
		public static boolean drawScrollBar(String key, int x, int y, int h) {
			short[] s = of(key).st;
			return drawBar(x, y, h, s[3], s[5], s[4]);
		}

		public static boolean fits(String key, int x, int y, int h) { return drawScrollBar(key, x, y, h); }
		public static boolean fitsRect(String key, int x, int y, int h) { return drawScrollBar(key, x, y, h); }
		public static boolean hitTest(String key, int x, int y, int h) { return drawScrollBar(key, x, y, h); }

		/*
		 * Input. Returns the selected row (0 for an empty list); -1 when UP leaves past the first row, the row count
		 * when DOWN leaves past the last; -(row + 100) when a row is pressed (it gets selected);
		 * row + 10000 when a row is confirmed by FIRE or by a tap released on the row it pressed.
		 * Dragging scrolls the rows.
		 */
		public static int update(String key, int mode) {
			ListStore l = of(key);
			short[] s = l.st;
			int n = l.rows.size();
			if (pointer(1, s[0], s[1], s[2], s[3])) {
				l.down = true;
				l.dragged = false;
				l.pressY = l.lastY = BaseInput.getPointY();
				l.pressRow = l.rowAt(l.lastY - s[1] + s[4]);
				if (l.pressRow >= 0)
					l.sel = l.pressRow;
				if (l.pressRow >= 0 && !pointer(2))
					return -(l.pressRow + 100);
			} else if (l.down && pointer(8)) {
				int y = BaseInput.getPointY();
				if (Math.abs(y - l.pressY) > 8)
					l.dragged = true;
				s[4] = (short) clamp(s[4] - (y - l.lastY), 0, Math.max(0, s[5] - s[3]));
				l.lastY = y;
			}
			if (l.down && pointer(2)) {
				l.down = false;
				if (!l.dragged && l.pressRow >= 0 && pointer(2, s[0], s[1], s[2], s[3])
						&& l.rowAt(BaseInput.getPointY() - s[1] + s[4]) == l.pressRow)
					return l.pressRow + 10000;
			}
			if (mode == 3) {
				if (BaseInput.isSingleKeyPressed(UP)) {
					if (l.sel <= 0)
						return -1;
					l.sel--;
					l.reveal();
				} else if (BaseInput.isSingleKeyPressed(DOWN)) {
					if (l.sel >= n - 1)
						return n;
					l.sel++;
					l.reveal();
				} else if (BaseInput.isSingleKeyPressed(FIRE) && l.sel >= 0) {
					return l.sel + 10000;
				}
			}
			// nothing happened: the selected row; an empty list answers row 0 (its -1 would read as UP past the first row)
			return Math.max(0, l.sel);
		}

		public static int handle(String key, int mode) { return update(key, mode); }
		public static int handleInput(String key, int mode) { return update(key, mode); }
		public static int move(String key, int mode) { return update(key, mode); }
		public static int pollSelection(String key, int mode) { return update(key, mode); }
		public static int getClickedItem(String key, int mode) { return update(key, mode); }
	}

	public static class ListBox extends ListStore {
		public static int run(String key, int mode) { return update(key, mode); }

		// inserts a row h high at index; the selected row stays selected
		public static void addItem(String key, int index, int h) {
			ListStore l = of(key);
			index = clamp(index, 0, l.rows.size());
			l.rows.add(index, h);
			if (l.sel < 0)
				l.sel = 0;
			else if (l.sel >= index && l.rows.size() > 1)
				l.sel++;
			l.changed();
		}
	}

	/*
	 * Button definitions by button name (size, images, label), used by the bars, and scrolling
	 * panels by panel name. A panel's state: x, y, w, h of the view, [4] content width, [5] scroll
	 * y, [6] scroll x, [7] content height.
	 */
	public static class ButtonPanel {
		static final HashMap<String, ButtonPanel> panels = new HashMap<String, ButtonPanel>();
		static final HashMap<String, Btn> buttons = new HashMap<String, Btn>();
		static final HashMap<String, Long> marquees = new HashMap<String, Long>();
		public static final ButtonPanel instance = new ButtonPanel();

		final short[] st = new short[8];
		boolean down;
		int lastX, lastY;

		static ButtonPanel of(String key) {
			ButtonPanel p = panels.get(key);
			if (p == null)
				panels.put(key, p = new ButtonPanel());
			return p;
		}

		static Btn btn(String name) {
			Btn b = buttons.get(name);
			if (b == null)
				buttons.put(name, b = new Btn());
			return b;
		}

		// keeps the scroll inside the content
		void fit() {
			st[5] = (short) clamp(st[5], 0, Math.max(0, st[7] - st[3]));
			st[6] = (short) clamp(st[6], 0, Math.max(0, st[4] - st[2]));
		}

		// ---- buttons ----

		// a button w by h
		public static void addButton(String name, int w, int h) {
			Btn b = btn(name);
			b.seq = ++Btn.defined;
			b.w = w;
			b.h = h;
		}

		public static void addItem(String name, int w, int h) { addButton(name, w, h); }
		public static void create(String name, int w, int h) { addButton(name, w, h); }
		public static void createButton(String name, int w, int h) { addButton(name, w, h); }
		public static void createArea(String name, int w, int h) { addButton(name, w, h); }
		public static void createLabel(String name, int w, int h) { addButton(name, w, h); }
		public static void createTextButton(String name, int w, int h) { addButton(name, w, h); }
		public static void addPageLabel(String name, int w, int h) { addButton(name, w, h); }
		public static void addCheckBox(String name, int w, int h) { addButton(name, w, h); }
		public static void setItemSize(String name, int w, int h) { addButton(name, w, h); }
		public static void drawText(String name, int w, int h) { addButton(name, w, h); }

		// an image button, sized to its image
		public static void addImageButton(String name, int style, int img, int img2) {
			Btn b = btn(name);
			b.seq = ++Btn.defined;
			b.img = img;
			b.img2 = img2;
			if (img >= 0 && BaseRes.getResWidth(img, 0) > 0) {
				b.w = BaseRes.getResWidth(img, 0);
				b.h = BaseRes.getResHeight(img, 0);
			}
		}

		public static void addButton(String name, int style, int img, int img2) { addImageButton(name, style, img, img2); }
		public static void addLabel(String name, int style, int img, int img2) { addImageButton(name, style, img, img2); }
		public static void create(String name, int style, int img, int img2) { addImageButton(name, style, img, img2); }
		public static void createButton(String name, int style, int img, int img2) { addImageButton(name, style, img, img2); }
		public static void createImageButton(String name, int style, int img, int img2) { addImageButton(name, style, img, img2); }
		public static void createStyled(String name, int style, int img, int img2) { addImageButton(name, style, img, img2); }
		public static void createStyledButton(String name, int style, int img, int img2) { addImageButton(name, style, img, img2); }
		public static void drawButton(String name, int style, int img, int img2) { addImageButton(name, style, img, img2); }
		public static void setImages(String name, int style, int img, int img2) { addImageButton(name, style, img, img2); }

		public static void setImages(String name, int img, int img2) {
			Btn b = btn(name);
			b.img = img;
			b.img2 = img2;
		}

		// a button w wide with images and a label; as high as its image, else a text line
		public static void addButton(String name, int style, int img, int img2, String label, int w) {
			Btn b = btn(name);
			b.seq = ++Btn.defined;
			b.img = img;
			b.img2 = img2;
			b.label = label == null ? "" : label;
			b.w = w;
			int h = img >= 0 ? BaseRes.getResHeight(img, 0) : 0;
			b.h = h > 0 ? h : BasePaint.getFontHeight() + 10;
		}

		public static void addItem(String name, int style, int img, int img2, String label, int w) { addButton(name, style, img, img2, label, w); }
		public static void create(String name, int style, int img, int img2, String label, int w) { addButton(name, style, img, img2, label, w); }
		public static void createButton(String name, int style, int img, int img2, String label, int w) { addButton(name, style, img, img2, label, w); }
		public static void createTextButton(String name, int style, int img, int img2, String label, int w) { addButton(name, style, img, img2, label, w); }
		public static void define(String name, int style, int img, int img2, String label, int w) { addButton(name, style, img, img2, label, w); }
		public static void defineButton(String name, int style, int img, int img2, String label, int w) { addButton(name, style, img, img2, label, w); }
		public static void register(String name, int style, int img, int img2, String label, int w) { addButton(name, style, img, img2, label, w); }

		// a fresh, empty definition
		public static void addButton(String name) { buttons.put(name, new Btn()); }
		public static void removeButton(String name) { buttons.remove(name); }
		public static void clearButtons() { buttons.clear(); }

		// text shown on the button in place of its label (an input field's value)
		public static void setText(String name, String text) { btn(name).text = text == null ? "" : text; }
		public static int getWidth(String name) { return btn(name).w; }
		public static int getHeight(String name) { return btn(name).h; }
		public static int getButtonImage(String name, boolean pressed) { return pressed ? btn(name).img2 : btn(name).img; }

		// width of the image shown in that state, else of the button
		public static int width(String name, boolean pressed) {
			int img = getButtonImage(name, pressed);
			int w = img >= 0 ? BaseRes.getResWidth(img, 0) : 0;
			return w > 0 ? w : btn(name).w;
		}

		// ---- panels ----

		// a new panel, unscrolled
		public static void create(String key) { panels.put(key, new ButtonPanel()); }
		public static void show(String key) { create(key); }
		public static void showPanel(String key) { create(key); }
		public static void createScrollView(String key) { create(key); }

		public static void create(String key, short[] rect) {
			create(key);
			setRect(key, rect);
		}

		public static void init(String key, short[] rect) { create(key, rect); }

		public static void setRect(String key, short[] rect) {
			ButtonPanel p = of(key);
			System.arraycopy(rect, 0, p.st, 0, 4);
			p.fit();
		}

		public static void setArea(String key, short[] rect) { setRect(key, rect); }
		public static void setBounds(String key, short[] rect) { setRect(key, rect); }
		public static void setViewRect(String key, short[] rect) { setRect(key, rect); }
		public static void addPanel(String key, short[] rect) { setRect(key, rect); }

		public static void setContentSize(String key, int w, int h) {
			ButtonPanel p = of(key);
			p.st[4] = (short) w;
			p.st[7] = (short) h;
			p.fit();
		}

		public static void setContent(String key, int w, int h) { setContentSize(key, w, h); }
		public static void setPos(String key, int w, int h) { setContentSize(key, w, h); }
		public static void showPanelAt(String key, int w, int h) { setContentSize(key, w, h); }

		// a panel's content size, else a button's size
		public static void setSize(String key, int w, int h) {
			if (panels.containsKey(key))
				setContentSize(key, w, h);
			else
				addButton(key, w, h);
		}

		public static void resetScroll(String key, int y) { of(key).st[5] = (short) y; }
		public static short[] getState(String key) { return of(key).st; }
		public static short[] state(String key) { return getState(key); }
		public static short[] getRect(String key) { return getState(key); }
		public static short[] getBounds(String key) { return getState(key); }
		public static short[] bounds(String key) { return getState(key); }
		public static short[] getValues(String key) { return getState(key); }
		public static short[] getScrollInfo(String key) { return getState(key); }
		public static short[] getSizes(String key) { return getState(key); }
		public static short[] getArea(String key) { return getState(key); }
		public static short[] parse(String key) { return getState(key); }
		public static void remove(String key) { panels.remove(key); }
		public static void reset(String key) { remove(key); }
		public static void clear(String key) { remove(key); }

		// all panels
		public static void clearAll() { panels.clear(); }
		public static void init() { clearAll(); }

		// all panels and button definitions
		public static void clear() {
			panels.clear();
			buttons.clear();
			marquees.clear();
		}

		public static void reset() { clear(); }

		// draws the scroll bar from (x, y), h high, when the content does not fit; true when drawn
		public static boolean drawScrollBar(String key, int x, int y, int h) {
			short[] s = of(key).st;
			return drawBar(x, y, h, s[3], s[7], s[5]);
		}

		public static boolean contains(String key, int x, int y, int h) { return drawScrollBar(key, x, y, h); }
		public static boolean hitTest(String key, int x, int y, int h) { return drawScrollBar(key, x, y, h); }
		public static boolean place(String key, int x, int y, int h) { return drawScrollBar(key, x, y, h); }

		/*
		 * Input: dragging inside scrolls; with the focus, UP/DOWN scroll a text line. Returns 1
		 * when UP is pressed at the top, 2 when DOWN is pressed at the end (focus leaves), else 0.
		 */
		public static int update(String key, int mode) {
			ButtonPanel p = of(key);
			short[] s = p.st;
			if (pointer(1, s[0], s[1], s[2], s[3])) {
				p.down = true;
				p.lastX = BaseInput.getPointX();
				p.lastY = BaseInput.getPointY();
			} else if (p.down && pointer(8)) {
				s[5] -= BaseInput.getPointY() - p.lastY;
				s[6] -= BaseInput.getPointX() - p.lastX;
				p.lastX = BaseInput.getPointX();
				p.lastY = BaseInput.getPointY();
				p.fit();
			}
			if (p.down && pointer(2))
				p.down = false;
			if (mode == 3) {
				if (BaseInput.isSingleKeyPressed(UP) && s[5] <= 0)
					return 1;
				if (BaseInput.isSingleKeyPressed(DOWN) && s[5] >= s[7] - s[3])
					return 2;
				if (BaseInput.isSteadyKeyPressed(UP))
					s[5] -= BasePaint.getFontHeight();
				else if (BaseInput.isSteadyKeyPressed(DOWN))
					s[5] += BasePaint.getFontHeight();
				p.fit();
			}
			return 0;
		}

		public static int handle(String key, int mode) { return update(key, mode); }
		public static int handleInput(String key, int mode) { return update(key, mode); }
		public static int handleScroll(String key, int mode) { return update(key, mode); }
		public static int getEvent(String key, int mode) { return update(key, mode); }
		public static int getIndex(String key, int mode) { return update(key, mode); }
		public static int getButtonState(String key, int mode) { return update(key, mode); }
		public static int setMode(String key, int mode) { return update(key, mode); }
		public static int setState(String key, int mode) { return update(key, mode); }

		// one line of text in a box w wide; while scroll is on and it is wider than the box, it runs leftwards, kept by key
		public static void drawScrollText(String key, String text, int x, int y, int w, boolean scroll, int color) {
			long now = BaseUtil.getCurTime();
			if (!scroll || !marquees.containsKey(key))
				marquees.put(key, now);
			int tw = BasePaint.getStringWidth(text);
			int off = scroll && tw > w ? (int) ((now - marquees.get(key)) / 30 % (tw + 30)) : 0;
			int[] clip = BasePaint.getClip();
			int cx = Math.max(x, clip[0]), cy = Math.max(y, clip[1]);
			int cr = Math.min(x + w, clip[0] + clip[2]), cb = Math.min(y + BasePaint.getFontHeight(), clip[1] + clip[3]);
			BasePaint.setClip(cx, cy, Math.max(0, cr - cx), Math.max(0, cb - cy));
			BasePaint.setColor(color);
			BasePaint.drawString(text, x - off, y, 0);
			if (off > 0)
				BasePaint.drawString(text, x - off + tw + 30, y, 0);
			BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
		}

		public static void drawMarquee(String key, String text, int x, int y, int w, boolean scroll, int color) { drawScrollText(key, text, x, y, w, scroll, color); }
	}

	/* the popup layer: its clear() empties every scrolling panel */
	public static class Popup extends ButtonPanel {
		public static void clear() { clearAll(); }
	}

	/*
	 * Bars of defined buttons (ButtonPanel), each button at its own place. Input returns the
	 * button's name followed by one digit: "1" when it is pressed (it takes the focus), "2" when
	 * it is activated (a press released on it, or FIRE on the focused button); "" otherwise.
	 */
	public static class ButtonBar {
		static final HashMap<String, ButtonBar> bars = new HashMap<String, ButtonBar>();
		// the bar drawn last: x, y, w, h, then the x of its first and of its last button
		public static int[] layout = new int[6];

		final ArrayList<String> names = new ArrayList<String>();
		final ArrayList<int[]> pos = new ArrayList<int[]>();
		short[] bounds;
		int focus, pressed = -1;

		static ButtonBar of(String key) {
			ButtonBar b = bars.get(key);
			if (b == null)
				bars.put(key, b = new ButtonBar());
			return b;
		}

		int find(String name) {
			return names.indexOf(name);
		}

		// x, y, w, h of button i
		int[] rect(int i) {
			Btn d = ButtonPanel.btn(names.get(i));
			return new int[]{pos.get(i)[0], pos.get(i)[1], d.w, d.h};
		}

		// buttons one under another, centred in the bounds (the screen without bounds)
		void stack() {
			short[] r = bounds != null ? bounds : new short[]{0, 0, (short) BaseUtil.getScreenW(), (short) BaseUtil.getScreenH()};
			int total = 0;
			for (String n : names)
				total += ButtonPanel.btn(n).h + 8;
			int y = r[1] + (r[3] - total) / 2 + 4;
			for (int i = 0; i < names.size(); i++) {
				Btn d = ButtonPanel.btn(names.get(i));
				pos.set(i, new int[]{r[0] + (r[2] - d.w) / 2, y});
				y += d.h + 8;
			}
		}

		// makes the bar; with clear its buttons, focus and bounds are dropped
		public static void open(String key, boolean clear) {
			ButtonBar b = of(key);
			if (clear) {
				b.names.clear();
				b.pos.clear();
				b.bounds = null;
				b.focus = 0;
				b.pressed = -1;
			}
		}

		public static void create(String key, boolean clear) { open(key, clear); }
		public static void init(String key, boolean clear) { open(key, clear); }
		public static void reset(String key, boolean clear) { open(key, clear); }
		public static void clear(String key, boolean clear) { open(key, clear); }
		public static void close(String key, boolean clear) { open(key, clear); }
		public static void setVisible(String key, boolean clear) { open(key, clear); }
		public static void setActive(String key, boolean clear) { open(key, clear); }
		public static void setEnabled(String key, boolean clear) { open(key, clear); }

		// makes the bar if missing; returns its button count
		public static int create(String key) { return of(key).names.size(); }
		public static void clear(String key) { open(key, true); }
		public static void clearButtons(String key) { open(key, true); }
		public static void clear() { bars.clear(); }
		public static void reset() { clear(); }

		public static void create(String key, int x, int y, int w, int h) {
			open(key, true);
			setBounds(key, x, y, w, h);
		}

		// the area that add() stacks buttons in; returns the button count
		public static int setBounds(String key, int x, int y, int w, int h) {
			ButtonBar b = of(key);
			b.bounds = new short[]{(short) x, (short) y, (short) w, (short) h};
			b.stack();
			return b.names.size();
		}

		// the bounds, else the area the buttons cover
		public static short[] getRect(String key) {
			ButtonBar b = of(key);
			if (b.bounds != null)
				return b.bounds;
			if (b.names.isEmpty())
				return new short[4];
			int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE;
			for (int i = 0; i < b.names.size(); i++) {
				int[] r = b.rect(i);
				x0 = Math.min(x0, r[0]);
				y0 = Math.min(y0, r[1]);
				x1 = Math.max(x1, r[0] + r[2]);
				y1 = Math.max(y1, r[1] + r[3]);
			}
			return new short[]{(short) x0, (short) y0, (short) (x1 - x0), (short) (y1 - y0)};
		}

		// puts the button at (x, y), adding it when the bar lacks it: before the buttons defined after it,
		// so that a button's index in the bar follows the order of definition, not of placing
		public static void place(String key, String name, int x, int y) {
			ButtonBar b = of(key);
			int i = b.find(name);
			if (i < 0) {
				int at = b.names.size();
				int seq = ButtonPanel.btn(name).seq;
				while (at > 0 && ButtonPanel.btn(b.names.get(at - 1)).seq > seq)
					at--;
				b.names.add(at, name);
				b.pos.add(at, new int[]{x, y});
			} else {
				b.pos.set(i, new int[]{x, y});
			}
		}

		public static void add(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void addButton(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void addItem(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void setPos(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void setText(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void setButtonPos(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void setItemPos(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void setPosition(String key, String name, int x, int y) { place(key, name, x, y); }
		public static void moveButton(String key, String name, int x, int y) { place(key, name, x, y); }

		// appends the button below the others, in the bounds
		public static void add(String key, String name) {
			ButtonBar b = of(key);
			b.names.add(name);
			b.pos.add(new int[2]);
			b.stack();
		}

		public static void addItem(String key, String name) { add(key, name); }

		// adds the button at (0, 0) when the bar lacks it
		public static void activateButton(String key, String name) {
			if (of(key).find(name) < 0)
				place(key, name, 0, 0);
		}

		// drops the button's pressed look
		public static void refreshButton(String key, String name) {
			ButtonBar b = of(key);
			if (b.pressed >= 0 && b.pressed == b.find(name))
				b.pressed = -1;
		}

		public static int size(String key) { return of(key).names.size(); }
		public static int count(String key) { return size(key); }
		public static int getCount(String key) { return size(key); }
		public static int getSize(String key) { return size(key); }
		public static int buttonCount(String key) { return size(key); }
		public static int getButtonCount(String key) { return size(key); }
		public static int itemCount(String key) { return size(key); }
		public static int getMode(String key) { return size(key); }

		// index of the focused button
		public static byte getFocus(String key) { return (byte) of(key).focus; }
		public static byte getSelected(String key) { return getFocus(key); }
		public static byte getState(String key) { return getFocus(key); }
		public static byte focusedButton(String key) { return getFocus(key); }
		public static byte currentIndex(String key) { return getFocus(key); }
		public static byte selectedIndex(String key) { return getFocus(key); }
		public static byte getSelectedIndex(String key) { return getFocus(key); }

		public static void setFocus(String key, int i) {
			ButtonBar b = of(key);
			b.focus = clamp(i, 0, Math.max(0, b.names.size() - 1));
		}

		public static void setSelected(String key, int i) { setFocus(key, i); }
		public static void select(String key, int i) { setFocus(key, i); }
		public static void setIndex(String key, int i) { setFocus(key, i); }
		public static void setState(String key, int i) { setFocus(key, i); }

		public static void selectButton(String key, String name) {
			ButtonBar b = of(key);
			if (b.find(name) >= 0)
				b.focus = b.find(name);
		}

		public static int getX(String key, String name) {
			ButtonBar b = of(key);
			int i = b.find(name);
			return i < 0 ? 0 : b.pos.get(i)[0];
		}

		public static int getButtonX(String key, String name) { return getX(key, name); }
		public static int getItemX(String key, String name) { return getX(key, name); }
		public static int itemX(String key, String name) { return getX(key, name); }
		public static int getButtonId(String key, String name) { return getX(key, name); }

		public static int getY(String key, String name) {
			ButtonBar b = of(key);
			int i = b.find(name);
			return i < 0 ? 0 : b.pos.get(i)[1];
		}

		public static int getButtonY(String key, String name) { return getY(key, name); }

		// input: touch always; with the focus (mode 3) UP/LEFT and DOWN/RIGHT move it, FIRE activates
		public static String update(String key, int mode) {
			ButtonBar b = of(key);
			int n = b.names.size();
			for (int i = 0; i < n; i++) {
				int[] r = b.rect(i);
				if (pointer(1, r[0], r[1], r[2], r[3])) {
					b.focus = i;
					b.pressed = i;
					if (!pointer(2)) {
						// the press starts DrawUtil's press timer: pages that act on touch state 2 act on this button
						DrawUtil.markPressed(r[0], r[1], r[2], r[3]);
						return b.names.get(i) + "1";
					}
					break;
				}
			}
			if (b.pressed >= 0 && pointer(2)) {
				int p = b.pressed;
				int[] r = b.rect(p);
				b.pressed = -1;
				DrawUtil.reset(); // released here: a page acting on "2" leaves no press running
				if (pointer(2, r[0], r[1], r[2], r[3]))
					return b.names.get(p) + "2";
			}
			if (mode == 3 && n > 0) {
				if (BaseInput.isSingleKeyPressed(UP | LEFT))
					b.focus = Math.max(0, b.focus - 1);
				else if (BaseInput.isSingleKeyPressed(DOWN | RIGHT))
					b.focus = Math.min(n - 1, b.focus + 1);
				else if (BaseInput.isSingleKeyPressed(FIRE))
					return b.names.get(Math.min(b.focus, n - 1)) + "2";
			}
			return "";
		}

		public static String getState(String key, int mode) { return update(key, mode); }
		public static String getKey(String key, int mode) { return update(key, mode); }
		public static String getLabel(String key, int mode) { return update(key, mode); }
		public static String getCommand(String key, int mode) { return update(key, mode); }
		public static String handle(String key, int mode) { return update(key, mode); }
		public static String handleInput(String key, int mode) { return update(key, mode); }
		public static String handleTouch(String key, int mode) { return update(key, mode); }
		public static String hitTest(String key, int mode) { return update(key, mode); }
		public static String pollEvent(String key, int mode) { return update(key, mode); }
		public static String pollRelease(String key, int mode) { return update(key, mode); }
		public static String pollState(String key, int mode) { return update(key, mode); }

		/*
		 * Draws the buttons. While the bar has the focus the focused button shows its second
		 * image, and with frame also a frame; a pressed button shows its second image.
		 */
		public static void draw(String key, boolean focused, boolean frame) {
			ButtonBar b = of(key);
			int n = b.names.size();
			for (int i = 0; i < n; i++) {
				boolean on = focused && i == b.focus;
				drawButton(ButtonPanel.btn(b.names.get(i)), b.pos.get(i)[0], b.pos.get(i)[1], on || i == b.pressed, on && frame);
			}
			short[] r = getRect(key);
			layout = new int[]{r[0], r[1], r[2], r[3], n > 0 ? b.pos.get(0)[0] : r[0], n > 0 ? b.pos.get(n - 1)[0] : r[0]};
		}

		public static void draw(String key) { draw(key, false, false); }
		public static void setVisible(String key, boolean focused, boolean frame) { draw(key, focused, frame); }
		public static void setShow(String key, boolean focused, boolean frame) { draw(key, focused, frame); }
		public static void setState(String key, boolean focused, boolean frame) { draw(key, focused, frame); }
		public static void paint(String key, boolean focused, boolean frame) { draw(key, focused, frame); }
		public static void layout(String key, boolean focused, boolean frame) { draw(key, focused, frame); }
	}

	public static class Menu extends ButtonBar {
	}

	public static class TitleBar extends ButtonBar {
	}

	/*
	 * Tab strips: each tab has a normal and a selected image and a label; a locked tab cannot be
	 * chosen; the style byte is shown by the images. Stores are numbered in order of making (indexOf); tabModes[i] 1 spreads the tabs
	 * evenly over the strip, else they sit side by side tabStyles[i] pixels apart.
	 */
	public static class TabStore {
		static final ArrayList<String> keys = new ArrayList<String>();
		static final HashMap<String, TabStore> stores = new HashMap<String, TabStore>();
		public static int[] tabStyles = new int[0];
		public static int[] tabModes = new int[0];

		short[] rect = new short[4];
		final ArrayList<short[]> images = new ArrayList<short[]>();
		final ArrayList<String> labels = new ArrayList<String>();
		final ArrayList<Boolean> locked = new ArrayList<Boolean>();
		int sel;

		static TabStore of(String key) {
			TabStore t = stores.get(key);
			if (t == null) {
				stores.put(key, t = new TabStore());
				keys.add(key);
				int n = keys.size();
				tabStyles = java.util.Arrays.copyOf(tabStyles, n);
				tabModes = java.util.Arrays.copyOf(tabModes, n);
			}
			return t;
		}

		// x, y, w, h of tab i; a tab without an image is one text row high (at most the strip's height)
		int[] tab(int i, int index) {
			int n = images.size();
			int w = BaseRes.getResWidth(images.get(i)[0], 0);
			int h = BaseRes.getResHeight(images.get(i)[0], 0);
			if (tabModes[index] == 1 || w <= 0) {
				int slot = rect[2] / n;
				return new int[]{rect[0] + slot * i, rect[1], slot, h > 0 ? h : Math.min(rect[3], BasePaint.getFontHeight() + 12)};
			}
			int x = rect[0];
			for (int k = 0; k < i; k++)
				x += BaseRes.getResWidth(images.get(k)[0], 0) + tabStyles[index];
			return new int[]{x, rect[1], w, h};
		}

		public static void create(String key) { clear(key); }

		// removes the tabs; the strip keeps its number
		public static void clear(String key) {
			TabStore t = of(key);
			t.images.clear();
			t.labels.clear();
			t.locked.clear();
			t.sel = 0;
		}

		public static void remove(String key) { clear(key); }

		public static void setRect(String key, short[] rect) {
			of(key).rect = new short[]{rect[0], rect[1], rect[2], rect[3]};
		}

		public static void addTab(String key, short[] images, String label, boolean locked, byte style) {
			TabStore t = of(key);
			t.images.add(images);
			t.labels.add(label == null ? "" : label);
			t.locked.add(locked);
		}

		public static void addItem(String key, short[] images, String label, boolean locked, byte style) { addTab(key, images, label, locked, style); }
		public static void addTab(String key, short[] images, String label) { addTab(key, images, label, false, (byte) 0); }
		public static int indexOf(String key) { return keys.indexOf(key); }

		// x, y, w, h of tab i as update and draw place it; zeros for a tab the strip lacks
		public static int[] getTabRect(String key, int i) {
			TabStore t = of(key);
			return i >= 0 && i < t.images.size() ? t.tab(i, indexOf(key)) : new int[4];
		}

		public static int getSelected(String key) { return of(key).sel; }
		public static int getTab(String key) { return getSelected(key); }
		public static void select(String key, int i) { of(key).sel = i; }

		// input: a pressed tab is chosen; with the focus (mode 3) LEFT/RIGHT step through the tabs
		public static void update(String key, int mode) {
			TabStore t = of(key);
			int index = indexOf(key);
			int n = t.images.size();
			for (int i = 0; i < n; i++) {
				int[] r = t.tab(i, index);
				if (!t.locked.get(i) && pointer(1, r[0], r[1], r[2], r[3]))
					t.sel = i;
			}
			if (mode == 3) {
				int step = BaseInput.isSingleKeyPressed(LEFT) ? -1 : BaseInput.isSingleKeyPressed(RIGHT) ? 1 : 0;
				for (int i = t.sel + step; step != 0 && i >= 0 && i < n; i += step) {
					if (!t.locked.get(i)) {
						t.sel = i;
						break;
					}
				}
			}
		}

		public static void handle(String key, int mode) { update(key, mode); }
		public static void setTab(String key, int mode) { update(key, mode); }

		public static void draw(String key) {
			TabStore t = of(key);
			int index = indexOf(key);
			for (int i = 0; i < t.images.size(); i++) {
				int[] r = t.tab(i, index);
				short[] img = t.images.get(i);
				int id = i == t.sel ? img[img.length - 1] : img[0];
				BaseRes.drawPng(id, r[0] + (r[2] - BaseRes.getResWidth(id, 0)) / 2, r[1], 0);
				if (i == t.sel && img[0] == img[img.length - 1]) {
					BasePaint.setColor(0xf9ff37);
					BasePaint.drawRect(r[0], r[1], r[2] - 1, r[3] - 1);
				}
				String s = t.labels.get(i);
				if (s.length() > 0) {
					BasePaint.setColor(t.locked.get(i) ? 0x808080 : 0xffffff);
					BasePaint.drawString(s, r[0] + (r[2] - BasePaint.getStringWidth(s)) / 2, r[1] + (r[3] - BasePaint.getFontHeight()) / 2, 0);
				}
			}
		}

		public static void drawTabs(String key) { draw(key); }
		public static void paintLabel(String key) { draw(key); }
	}

	public static class TabBar extends TabStore {
		public static void run(String key, int mode) { update(key, mode); }
		public static void setup(String key, int mode) { update(key, mode); }
		public static void setBounds(String key, short[] rect) { setRect(key, rect); }
		public static void setFocus(String key, int i) { select(key, i); }
		public static void reset(String key) { clear(key); }

		// every strip
		public static void reset() {
			keys.clear();
			stores.clear();
			tabStyles = new int[0];
			tabModes = new int[0];
		}
	}
}
