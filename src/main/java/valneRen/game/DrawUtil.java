/*
 * Keeps all drawing helpers and UI state as statics, with many public names forwarding to a small
 * set of helpers such as frame, button, text, number, touch and poll. The dialog slot runs as a
 * small state machine on kind. open resets every option and flag group, tick reads input and
 * timers, finish records the result, and sync closes the slot when a caller clears one of the
 * public open flags. Pages call poll or paint each frame, which also keeps a wait box alive;
 * drawOverlay then runs layout, tick and drawing after the page. Press feedback is a separate
 * timestamp read by touch, which holds it back while a modal box is open.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/*
 * 公用绘制与界面状态：框、按钮、分隔线、进度条、数字串、时间文字，
 * 一个对话框位（提示 / 消息 / 确认 / 自定按钮框，或等待 / 载入框）及其结果，按下反馈，按钮尺寸。
 *
 * 对话框位：show* 放入一个框，之前的框被替换、结果清为 -1。框关闭时结果为按下的按钮下标
 * （确认框 0 确定、1 取消；单按钮框 0；等待框超时或取消为 0），直到下一次 show*。
 * drawOverlay 每帧更新并画出当前的框，页面也可在自己的画面中画它（drawDialog 等）。
 * 等待 / 载入框属于等它的页面：页面不再询问结果也不再画它（LEASE 毫秒）时它自行关闭，没有结果。
 * 按下反馈：markPressed 等记下按下的区域，触摸状态依次为 0（空闲，页面检查按下）、
 * 1（按下中，PRESS_MS 毫秒）、2（执行一次）；有模态框时为 3，页面不处理触摸。
 * 样式号：按钮 / 图片尺寸见 btnW/btnH；小于 10 的数字字体见 glyphW/glyphH；框的颜色见 frame。
 */
public class DrawUtil {

	/**
	 * kind values; NONE means the slot is empty and result holds the last box's answer.
	 */
	static final int NONE = 0, TIP = 1, BOX = 2, SPIN = 3;
	/**
	 * Durations in ms: PRESS_MS for press feedback, LEASE for how long a wait box lives without a
	 * page asking for it, TIP_MS and TIP_LONG_MS for the short and long tip lifetimes.
	 */
	static final int PRESS_MS = 150, LEASE = 500, TIP_MS = 2000, TIP_LONG_MS = 3500;
	/* 默认按钮图片：确定、取消 */
	static final short OK_ICON = 10461, CANCEL_ICON = 12552;
	/* 数字字体中 10 以后的符号 */
	static final String GLYPHS = "0123456789:/-+%.x ";
	/* 兵种图标 {类型}{普通, 小} */
	static final short[][] TYPE_ICONS = {{2200, 2201}, {2162, 2161}, {2197, 2196}, {2183, 2182}, {2283, 2282}, {2253, 2252}};

	// ---------------- 对话框位 ----------------
	static int kind;
	/**
	 * For a box without custom buttons, 0 gives OK and Cancel, and any other value gives one OK
	 * button.
	 */
	static int type;
	/**
	 * -1 while a box is open, or after a close that gave no result.
	 */
	static int result = -1;
	/**
	 * Reset to TIP_MS by every open; showToast may raise it afterwards.
	 */
	static int tipMs = TIP_MS;
	/**
	 * Last time a page polled or painted the slot; a wait box that goes longer than LEASE past
	 * this closes itself.
	 */
	static long attendTime;
	/* 框在本帧才打开：打开它的那次触摸不算按在框上 */
	static boolean fresh;
	static String[] ids;
	static short[] icons;
	/**
	 * Screen rects {x, y, w, h} of the current box's buttons, rebuilt by every layoutBox call.
	 */
	static int[][] btnRects = new int[0][];
	/**
	 * Style numbers passed to frame for the box and to button for its buttons; open does not reset
	 * them, so they carry over to later boxes.
	 */
	static int boxStyle = 5, btnStyle = 40;
	static String message = "";
	/* 上一次等待 / 载入框的文字 */
	static String loadText = "";

	/* 当前框的文字与出现时刻；tipTime 置 0 时提示框随即关闭 */
	public static String tipText = "";
	/**
	 * Set when a box opens and used for the tip lifetime, the wait timeout and the dot animation.
	 */
	public static long tipTime;
	/* 框宽，0 为按屏幕宽 */
	public static int dialogWidth;
	/* 框的按钮文字、键盘焦点按钮、按钮是否已排好 */
	public static String[] listItems = new String[0];
	/**
	 * Index of the keyboard-focused button, kept between 0 and the button count less 1 by the
	 * arrow keys.
	 */
	public static int listCursor;
	public static boolean listReady;
	/* 自定按钮框中关闭（返回键）与返回按钮的 id */
	public static String closeId = "dialog_close";
	public static String returnId = "dialog_return";

	/* 等待 / 载入框打开时为 true；调用者置 false 即关闭等待框 */
	public static boolean loading, isLoading, waiting, busy, redrawNeeded, refreshFlag;
	/* 任一框打开时为 true；调用者置 false 即关闭该框 */
	public static boolean popupVisible;
	/* 提示 / 消息框打开时为 true（只供读取） */
	public static boolean dialogVisible, messageBoxShown, visible, popupShown, pendingClose, dialogOpen;
	/* 等待框打开时为 true（只供读取） */
	public static boolean loadingShown, loadingVisible;
	/* 等待框因超时或取消而结束 */
	public static boolean loadingFinished;
	/* 选项，每次 show* 恢复为 true：返回键可取消；等待框到 loadingTimeout 自行结束 */
	public static boolean loadingCancelable, cancelable, canCancel, dialogCancelable, allowWaitCancel;
	/**
	 * Each option is a group of six that opt combines with AND, so clearing any one flag in a
	 * group turns the option off.
	 */
	public static boolean loadingClosable, closable, autoClose, dialogClosable, showButtons, allowWaitTimeout;
	/**
	 * Wait timeout in ms, measured from tipTime; every open resets it to 20000.
	 */
	public static int loadingTimeout = 20000;
	/* 框挡住页面触摸；触摸 / 按键作用于框 */
	public static boolean dialogModal = true, modalFlag = true, touchEnabled = true, focusEnabled = true;
	/* 页面自己的标记：确认框是充值提示 */
	public static boolean rechargePrompt;

	/* 页面区域（按屏幕尺寸，drawOverlay 每帧更新）与当前框的区域 */
	public static int areaX, areaY, areaWidth, areaHeight, frameY, frameHeight, contentX, contentY, originX, baseY, boxX, boxY, textWidth;
	/**
	 * Rect of the current box, written by layoutBox.
	 */
	public static int popupX, popupY, popupW, popupH;

	/* 数字字体的图片（横排 GLYPHS 各格），没有图片时数字画成文字 */
	public static short[] numberSprites = {-1, -1, -1, -1, -1, -1, -1, -1};
	/* 奖励中非道具（编号 -1..-10）的名字，顺序同玩家资源 */
	public static String[] descriptionNames = {"铜钱", "白银", "黄金", "粮食", "荣誉", "声望", "返利券", "体力"};

	// ---------------- 按下反馈 ----------------
	public static long pressTime;
	/**
	 * null for a key press, which then gets no highlight.
	 */
	static int[] pressRect;

	static {
		// Fills the area fields when the class loads; drawOverlay repeats this each frame.
		layout();
	}

	static void layout(){
		// The area is inset 5 px on the left, right and bottom and starts at y 45; on a 480 x 800
		// screen areaWidth is 470, areaHeight 750 and textWidth 460.
		int w = BaseUtil.getScreenW(), h = BaseUtil.getScreenH();
		areaX = contentX = originX = boxX = 5;
		areaY = contentY = baseY = boxY = frameY = 45;
		areaWidth = w - 10;
		areaHeight = frameHeight = h - 50;
		textWidth = areaWidth - 10;
	}

	// ---------------- 尺寸 ----------------

	/* 按钮、输入框等界面图片的尺寸（样式号） */
	static int btnW(int s){
		// Unlisted styles are 100 px wide; the dialog's default button style 40 falls into this
		// case.
		switch(s){
		case 2: case 7: case 8: return 80;
		case 5: return 60;
		case 11: case 28: case 41: case 48: return 120;
		case 12: case 17: return 110;
		case 22: return 240;
		default: return 100;
		}
	}

	/**
	 * Style 10 is 2 high for the divider; unlisted styles are 40 high.
	 */
	static int btnH(int s){
		switch(s){
		case 2: case 5: case 7: return 30;
		case 8: return 32;
		case 10: return 2;
		case 11: return 26;
		case 22: return 44;
		default: return 40;
		}
	}

	/* 数字字体（字体号）一格的尺寸与颜色 */
	static int glyphW(int f){
		// Fonts 4, 6 and 7 have their own cell sizes; any other font is 10 x 14.
		return f == 4 ? 8 : f == 6 ? 9 : f == 7 ? 12 : 10;
	}

	static int glyphH(int f){
		return f == 4 ? 12 : f == 6 ? 13 : f == 7 ? 16 : 14;
	}

	/**
	 * All these names give the same style sizes as btnW and btnH, whatever the name says.
	 */
	public static int getButtonWidth(int s){ return btnW(s); }
	public static int getButtonHeight(int s){ return btnH(s); }
	public static int buttonWidth(int s){ return btnW(s); }
	public static int buttonHeight(int s){ return btnH(s); }
	public static int widthOf(int s){ return btnW(s); }
	public static int heightOf(int s){ return btnH(s); }
	public static int scaleW(int s){ return btnW(s); }
	public static int scaleH(int s){ return btnH(s); }
	public static int scaleWidth(int s){ return btnW(s); }
	public static int scaleHeight(int s){ return btnH(s); }
	public static int scaleX(int s){ return btnW(s); }
	public static int scaleY(int s){ return btnH(s); }
	public static int scale(int s){ return btnH(s); }
	public static int scaled(int s){ return btnH(s); }
	public static int getSlotWidth(int s){ return btnW(s); }
	public static int getHeight(int s){ return btnH(s); }
	public static int getImageWidth(int s){ return btnW(s); }
	public static int getImageHeight(int s){ return btnH(s); }
	public static int getBoxWidth(int s){ return btnW(s); }
	public static int getBoxHeight(int s){ return btnH(s); }
	public static int textWidth(int s){ return btnW(s); }
	public static int textHeight(int s){ return btnH(s); }
	public static int fontSize(int s){ return btnH(s); }
	public static int getRowHeight(int s){ return btnH(s); }
	public static int getSpacing(int s){ return btnH(s); }
	public static int getStyleHeight(int s){ return btnH(s); }

	/* 小于 10 的是数字字体的一格，其余是按钮 */
	public static int getIconWidth(int s){ return s < 10 ? glyphW(s) : btnW(s); }
	public static int getIconHeight(int s){ return s < 10 ? glyphH(s) : btnH(s); }

	/**
	 * The same glyph cell sizes under other names; the argument is a font number.
	 */
	public static int getCharWidth(int f){ return glyphW(f); }
	public static int numberWidth(int f){ return glyphW(f); }
	public static int tagWidth(int f){ return glyphW(f); }
	public static int getSignWidth(int f){ return glyphW(f); }
	public static int getCharHeight(int f){ return glyphH(f); }
	public static int getFontHeight(int f){ return glyphH(f); }
	public static int getNumberHeight(int f){ return glyphH(f); }
	public static int getDigitHeight(int f){ return glyphH(f); }
	public static int numberHeight(int f){ return glyphH(f); }
	public static int tagHeight(int f){ return glyphH(f); }

	/* 对话框的按钮样式与框样式 */
	public static void setStyle(int s){
		// Applies to later boxes too, since open does not reset it.
		btnStyle = s;
	}

	public static void setLayout(int s){
		boxStyle = s;
	}

	// ---------------- 图片编号 ----------------

	/* 图标编号即图片编号；先载入图片，负数为没有图片 */
	static short res(int id){
		if(id >= 0)
			BaseRes.isResExist(id);
		return (short) id;
	}

	public static short getResId(int id, int trans){ return res(id); }
	public static short toResId(int id, int trans){ return res(id); }
	public static short iconRes(int id, int trans){ return res(id); }
	public static short loadImage(int id, int trans){ return res(id); }
	public static short getHeadIcon(int id, int trans){ return res(id); }
	public static short getIconId(int id, int trans){ return res(id); }
	public static short getIconRes(int id, int trans){ return res(id); }
	public static short getIconResId(int id, int trans){ return res(id); }
	public static short iconOf(int id, int trans){ return res(id); }
	public static short resIdOf(int id, int trans){ return res(id); }
	public static short resolveRes(int id, int trans){ return res(id); }
	public static short loadRes(int id, int trans){ return res(id); }
	public static short loadIcon(int id, int trans){ return res(id); }

	/* 图标名是编号的文字 */
	public static short getIcon(String name, int trans){
		// A name that is not all digits gives -1, which res returns without loading anything.
		return res(BaseUtil.isDigital(name) ? BaseUtil.intValue(name) : -1);
	}

	/* 兵种类型的图标，variant 0 普通、1 小 */
	public static short getTypeIcon(int t, int variant){
		// variant & 1 maps any odd variant to the small icon; a type outside the table gives -1.
		return t >= 0 && t < TYPE_ICONS.length ? res(TYPE_ICONS[t][variant & 1]) : -1;
	}

	// ---------------- 框与按钮 ----------------

	/* 样式 s 的框：3 为焦点边框，1 / 16 为高亮，其余为底色加边线 */
	static void frame(int s, int x, int y, int w, int h){
		// An empty or negative size draws nothing.
		if(w <= 0 || h <= 0)
			return;
		int fill = 0x241C14, line = 0x8C7040, alpha = 80;
		switch(s){
		// Style 3 has fill -1, which the fill >= 0 test skips, leaving only a doubled yellow
		// outline.
		case 3: fill = -1; line = 0xFFFF00; break;
		case 1: case 16: fill = 0xFFCC33; line = 0xFFE080; alpha = 45; break;
		case 2: fill = 0x4A3A22; line = 0xC8A050; alpha = 90; break;
		case 11: fill = 0x000000; line = 0x8C7040; break;
		case 19: case 27: case 31: fill = 0x101828; line = 0x506080; break;
		case 12: case 22: case 26: case 30: fill = 0x000000; line = 0xC8A050; alpha = 70; break;
		default: break;
		}
		if(fill >= 0)
			BasePaint.fillAlphaRect(fill, alpha, x, y, w, h);
		BasePaint.setColor(line);
		// w - 1 and h - 1 keep the outline inside the w x h area.
		BasePaint.drawRect(x, y, w - 1, h - 1);
		if(s == 3)
			BasePaint.drawRect(x + 1, y + 1, w - 3, h - 3);
	}

	public static void drawFrame(int s, int x, int y, int w, int h){ frame(s, x, y, w, h); }
	public static void drawBox(int s, int x, int y, int w, int h){ frame(s, x, y, w, h); }
	public static void drawPanel(int s, int x, int y, int w, int h){ frame(s, x, y, w, h); }
	public static void drawHighlight(int s, int x, int y, int w, int h){ frame(s, x, y, w, h); }
	public static void fillAlphaRect(int s, int x, int y, int w, int h){ frame(s, x, y, w, h); }

	/*
	 * 宽 w、样式 s 的按钮，图片 img（负数为无）和文字 label 居中；样式 10 是一条分隔线
	 */
	static void button(int x, int y, int s, int w, int img, String label, boolean pressed){
		if(s == 10){
			BasePaint.setColor(0x8C7040);
			BasePaint.drawLine(x, y, x + w, y);
			BasePaint.setColor(0x241C14);
			BasePaint.drawLine(x, y + 1, x + w, y + 1);
			return;
		}
		// A pressed button uses highlight frame 16 and shifts its image and label 1 px right and
		// down.
		int h = btnH(s), d = pressed ? 1 : 0;
		frame(pressed ? 16 : 2, x, y, w, h);
		if(img >= 0)
			BaseRes.drawPng(img, x + (w - BaseRes.getResWidth(img, 0)) / 2 + d, y + (h - BaseRes.getResHeight(img, 0)) / 2 + d, 0);
		if(label != null && label.length() > 0){
			BasePaint.setColor(pressed ? 0xFFFF00 : 0xFFFFFF);
			BasePaint.drawString(label, x + (w - BasePaint.getStringWidth(label)) / 2 + d, y + (h - BasePaint.getFontHeight()) / 2 + d, 0);
		}
	}

	public static void drawButton(int x, int y, int s, int w, int img, boolean pressed){ button(x, y, s, w, img, null, pressed); }
	public static void drawPanel(int x, int y, int s, int w, int img, boolean pressed){ button(x, y, s, w, img, null, pressed); }
	public static void drawTabButton(int x, int y, int s, int w, int img, boolean pressed){ button(x, y, s, w, img, null, pressed); }
	public static void drawFrame(int x, int y, int s, int w, int img, boolean pressed){ button(x, y, s, w, img, null, pressed); }
	public static void drawBox(int x, int y, int s, int w, int img, boolean pressed){ button(x, y, s, w, img, null, pressed); }
	public static void drawBar(int x, int y, int s, int w, int img, boolean pressed){ button(x, y, s, w, img, null, pressed); }
	public static void drawSeparator(int x, int y, int s, int w, int img, boolean pressed){ button(x, y, s, w, img, null, pressed); }
	public static void drawFrame(int x, int y, int s, int w, String label, boolean pressed){ button(x, y, s, w, -1, label, pressed); }
	public static void drawSeparator(int x, int y, int s, int w, String label, boolean pressed){ button(x, y, s, w, -1, label, pressed); }
	public static void drawTextBox(int x, int y, int s, int w, String label, boolean pressed){ button(x, y, s, w, -1, label, pressed); }
	public static void drawTextBar(int x, int y, int s, int w, String label, boolean pressed){ button(x, y, s, w, -1, label, pressed); }
	public static void drawTextButton(int x, int y, int s, int w, String label, boolean pressed){ button(x, y, s, w, -1, label, pressed); }

	/* 样式自带宽度的按钮，state 2 为按下 */
	public static void drawButton(int s, int x, int y, int img, int state){ button(x, y, s, btnW(s), img, null, state == 2); }
	public static void drawIcon(int s, int x, int y, int img, int state){ button(x, y, s, btnW(s), img, null, state == 2); }

	/* 输入框：文字超出宽度的部分不画，focused 时边框高亮 */
	static void input(int x, int y, int w, String text, boolean focused){
		// The height comes from style 11, 26 px; the text is fitted to w - 8 with 4 px of padding.
		int h = btnH(11);
		frame(11, x, y, w, h);
		if(focused)
			frame(3, x, y, w, h);
		BasePaint.setColor(0xFFFFFF);
		BasePaint.drawString(fit(text, w - 8), x + 4, y + (h - BasePaint.getFontHeight()) / 2, 0);
	}

	public static void drawInput(int x, int y, int w, String text, boolean focused){ input(x, y, w, text, focused); }
	public static void drawInputBox(int x, int y, int w, String text, boolean focused){ input(x, y, w, text, focused); }
	public static void drawNumberBox(int x, int y, int w, String text, boolean focused){ input(x, y, w, text, focused); }

	/* 进度条：底框上按百分比填满 */
	static void bar(int x, int y, int w, int percent, int color){
		// percent is clamped to 0..100; with w 100 and 50 percent the fill is 98 * 50 / 100 = 49
		// px wide.
		int p = percent < 0 ? 0 : percent > 100 ? 100 : percent;
		frame(11, x, y, w, 8);
		BasePaint.setColor(color);
		BasePaint.fillRect(x + 1, y + 1, (w - 2) * p / 100, 6);
	}

	public static void drawProgressBar(int x, int y, int w, int percent){ bar(x, y, w, percent, 0x40C040); }
	public static void drawProgressBar(int x, int y, int w, int percent, int s){ bar(x, y, w, percent, s == 1 ? 0xE0A020 : 0x40C040); }
	public static void drawProgress(int x, int y, int w, int percent){ bar(x, y, w, percent, 0x40A0E0); }
	public static void drawBar(int x, int y, int w, int percent){ bar(x, y, w, percent, 0x40C040); }
	public static void drawSlider(int x, int y, int w, int percent){ bar(x, y, w, percent, 0xC8A050); }

	/* 按下区域的高亮层，样式 s */
	public static void drawLayer(int s){
		// Draws only while a press with an area is recorded.
		if(pressTime != 0 && pressRect != null)
			frame(s, pressRect[0], pressRect[1], pressRect[2], pressRect[3]);
	}

	// ---------------- 文字 ----------------

	/* 宽 w 内放得下的前段 */
	static String fit(String s, int w){
		if(s == null)
			return "";
		// breakText gives how many leading characters fit; Math.max keeps a negative width from
		// fitting anything, and null becomes empty.
		return s.substring(0, BasePaint.paint.breakText(s, true, Math.max(0, w), null));
	}

	/* 在宽 w 内折行后的行数（与 BasePaint.drawStrRect 同样折行） */
	static int lines(String s, int w){
		if(s == null)
			return 0;
		int n = 0;
		// The -1 limit keeps trailing empty pieces, so "a\n" counts as two lines.
		for(String para : s.split("\n", -1)){
			int start = 0;
			do{
				// An empty paragraph still counts one line, and Math.max(1, ...) advances at least
				// one character, so a character wider than w cannot stall the loop.
				start += para.length() == 0 ? 0 : Math.max(1, BasePaint.paint.breakText(para, start, para.length(), true, Math.max(1, w), null));
				n++;
			}while(start < para.length());
		}
		return n;
	}

	static int wrapped(String s, int w){
		return lines(s, w) * BasePaint.getFontHeight();
	}

	public static int getTextHeight(String s, int w){ return wrapped(s, w); }
	public static int textHeight(String s, int w){ return wrapped(s, w); }
	public static int getWrappedTextHeight(String s, int w){ return wrapped(s, w); }
	public static int measureTextHeight(String s, int w){ return wrapped(s, w); }
	public static int wrapHeight(String s, int w){ return wrapped(s, w); }
	public static int measureLines(String s, int w){ return wrapped(s, w); }
	/* 排版到宽 w，答高度 */
	public static int drawText(String s, int w){ return wrapped(s, w); }

	/* 一行字，outline 不为 0 时先描边 */
	static void text(String s, int x, int y, int color, int outline){
		if(s == null)
			return;
		// The outline is the text drawn four times, 1 px left, right, up and down, under the main
		// text.
		if(outline != 0){
			BasePaint.setColor(outline);
			BasePaint.drawString(s, x - 1, y, 0);
			BasePaint.drawString(s, x + 1, y, 0);
			BasePaint.drawString(s, x, y - 1, 0);
			BasePaint.drawString(s, x, y + 1, 0);
		}
		BasePaint.setColor(color);
		BasePaint.drawString(s, x, y, 0);
	}

	public static void drawText(String s, int x, int y, int color, int outline, int anchor){ text(s, x, y, color, outline); }
	public static void drawString(String s, int x, int y, int color, int outline, int anchor){ text(s, x, y, color, outline); }
	public static void drawTitle(String s, int x, int y, int color, int outline, int anchor){ text(s, x, y, color, outline); }
	public static void drawTip(String s, int x, int y, int color, int outline, int anchor){ text(s, x, y, color, outline); }
	public static void drawTextAt(String s, int x, int y, int color, int outline, int anchor){ text(s, x, y, color, outline); }
	public static void drawCaption(String s, int x, int y, int color, int outline, int anchor){ text(s, x, y, color, outline); }
	public static void drawColorString(String s, int x, int y, int color, int outline, int anchor){ text(s, x, y, color, outline); }
	public static void drawOutlinedString(String s, int x, int y, int color, int outline, int anchor){ text(s, x, y, color, outline); }
	public static void drawColorString(String s, int x, int y, int anchor, int color){ text(s, x, y, color, 0); }

	/* 阴影字：先在右下一像素画阴影 */
	public static void drawShadowText(String s, int x, int y, int shadow, int color, int anchor){
		text(s, x + 1, y + 1, shadow, 0);
		text(s, x, y, color, 0);
	}

	/* 宽 w 内的一行，超出的部分不画 */
	public static void drawText(String s, int x, int y, int w, int color){ text(fit(s, w), x, y, color, 0); }
	public static void drawClippedString(String s, int x, int y, int w, int color){ text(fit(s, w), x, y, color, 0); }
	public static void drawTextLine(String s, int x, int y, int w, int color){ text(fit(s, w), x, y, color, 0); }

	/* 在宽 w 内折行，只显示在 (clipX, clipY, w, h) 内 */
	static int rect(String s, int x, int y, int clipX, int clipY, int w, int h, int color, int outline){
		// Here the outline is a single copy 1 px right and down, not a ring.
		if(outline != 0){
			BasePaint.setColor(outline);
			BasePaint.drawStrRect(s, x + 1, y + 1, clipX, clipY, w, h, 0);
		}
		BasePaint.setColor(color);
		// Answers what drawStrRect returns for the main text.
		return BasePaint.drawStrRect(s, x, y, clipX, clipY, w, h, 0);
	}

	public static void drawText(String s, int x, int y, int clipX, int clipY, int w, int h, int color, int outline){ rect(s, x, y, clipX, clipY, w, h, color, outline); }
	public static void drawTextRect(String s, int x, int y, int clipX, int clipY, int w, int h, int color, int outline){ rect(s, x, y, clipX, clipY, w, h, color, outline); }
	public static void drawTextBox(String s, int x, int y, int clipX, int clipY, int w, int h, int color, int outline){ rect(s, x, y, clipX, clipY, w, h, color, outline); }

	public static void drawWrappedText(String s, int x, int y, int w, int color){
		// Clips at the screen bottom, with a height of at least 1.
		rect(s, x, y, x, y, w, Math.max(1, BaseUtil.getScreenH() - y), color, 0);
	}

	/* 说明文字：setMessage 记下，drawMessage 画在 (x, y)、只显示在剪裁区内，答全文高度 */
	public static void setMessage(String s){
		message = s == null ? "" : s;
	}

	public static int drawMessage(int x, int y, int clipX, int clipY, int w, int h){
		return rect(message, x, y, clipX, clipY, w, h, 0xFFFFFF, 0);
	}

	// ---------------- 数字与时间 ----------------

	/* 字体 f 的第 g 格（GLYPHS 中的下标），答宽度 */
	static int glyph(int g, int f, int x, int y, boolean draw){
		int w = glyphW(f), h = glyphH(f);
		if(!draw)
			return w;
		// A font outside numberSprites, or a missing sprite, falls back to drawing the character
		// as text.
		short img = f >= 0 && f < numberSprites.length ? numberSprites[f] : -1;
		if(img >= 0 && BaseRes.isResExist(img)){
			// The sprite is a strip of cells: glyph g is cut from x = g * w, so ':' (g 10) in font
			// 7 comes from x 120, 12 x 16.
			BaseRes.drawPng(img, x, y, g * w, 0, w, h, 0, true);
		}else{
			// The text size is set to the cell height and restored afterwards so other text keeps
			// its size; font 2 draws red and font 6 yellow.
			float size = BasePaint.paint.getTextSize();
			BasePaint.paint.setTextSize(h);
			String c = GLYPHS.substring(g, g + 1);
			BasePaint.setColor(f == 2 ? 0xFF4040 : f == 6 ? 0xFFFF00 : 0xFFFFFF);
			BasePaint.drawString(c, x + (w - BasePaint.getStringWidth(c)) / 2, y, 0);
			BasePaint.paint.setTextSize(size);
		}
		return w;
	}

	/* 一串字符（只含 GLYPHS 中的）用数字字体画出，答宽度 */
	static int glyphs(String s, int f, int x, int y, boolean draw){
		int w = 0;
		for(int i = 0; i < s.length(); i++){
			// Characters not in GLYPHS add no width and draw nothing.
			int g = GLYPHS.indexOf(s.charAt(i));
			if(g >= 0)
				w += glyph(g, f, x + w, y, draw);
		}
		return w;
	}

	/* 数字 value，digits 不为 -1 时前面补 0 到 digits 位；draw 为 false 只量宽度 */
	static int number(int f, long value, int digits, int x, int y, boolean draw){
		// Zero-padding comes before the sign, so value -5 with digits 3 gives "-005".
		String s = String.valueOf(Math.abs(value));
		while(digits > 0 && s.length() < digits)
			s = "0" + s;
		return glyphs(value < 0 ? "-" + s : s, f, x, y, draw);
	}

	public static int drawNumber(int f, long value, int digits, int x, int y, boolean draw){ return number(f, value, digits, x, y, draw); }
	public static int drawDigits(int f, long value, int digits, int x, int y, boolean draw){ return number(f, value, digits, x, y, draw); }
	public static int drawTag(int f, long value, int digits, int x, int y, boolean draw){ return number(f, value, digits, x, y, draw); }
	public static int drawNumberText(int f, long value, int digits, int x, int y, boolean draw){ return number(f, value, digits, x, y, draw); }
	public static int getNumberWidth(int f, long value){ return number(f, value, -1, 0, 0, false); }

	/* 数字字体中的符号 g（10 冒号，11 斜线，12 负号，13 加号 ...），答宽度 */
	public static int drawSymbol(int g, int f, int x, int y){ return glyph(g, f, x, y, true); }
	public static int drawSign(int g, int f, int x, int y){ return glyph(g, f, x, y, true); }
	public static int drawIcon(int g, int f, int x, int y){ return glyph(g, f, x, y, true); }
	public static int measure(int g, int f, int x, int y){ return glyph(g, f, x, y, false); }

	/* 秒数画成 时:分:秒 */
	public static int drawTime(long seconds, int f, int x, int y){ return glyphs(formatTime(seconds), f, x, y, true); }
	public static int drawCountdown(long seconds, int f, int x, int y){ return glyphs(formatTime(seconds), f, x, y, true); }

	/* 页码 当前/总数 */
	public static int drawPageIndicator(int x, int y, int f, int cur, int total){
		return glyphs(cur + "/" + total, f, x, y, true);
	}

	public static int digitCount(long value){
		return String.valueOf(Math.abs(value)).length();
	}

	static String two(long n){
		// Pads 0..9 to two digits; larger hours just grow, so 100000 seconds becomes 27:46:40.
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	/* 秒数写成 时:分:秒，负数为 0 */
	public static String formatTime(long seconds){
		long s = seconds < 0 ? 0 : seconds;
		return two(s / 3600) + ":" + two(s / 60 % 60) + ":" + two(s % 60);
	}

	public static String formatDuration(long seconds){ return formatTime(seconds); }
	public static String formatLong(long seconds){ return formatTime(seconds); }
	public static String formatValue(long seconds){ return formatTime(seconds); }

	/* 每三位加逗号 */
	public static String formatNumber(long value){
		String s = String.valueOf(Math.abs(value));
		StringBuilder b = new StringBuilder();
		for(int i = 0; i < s.length(); i++){
			// A comma goes before each position whose remaining digit count is a multiple of 3:
			// 1234567 gives 1,234,567 and -1234 gives -1,234.
			if(i > 0 && (s.length() - i) % 3 == 0)
				b.append(',');
			b.append(s.charAt(i));
		}
		return value < 0 ? "-" + b : b.toString();
	}

	// ---------------- 数组 ----------------

	public static short[] append(short[] a, short[] b){
		// Both arrays must be non-null.
		short[] r = new short[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	public static short[] appendShorts(short[] a, short[] b){
		return append(a, b);
	}

	public static boolean contains(boolean v, boolean[] a){
		// A null array counts as not containing v.
		for(int i = 0; a != null && i < a.length; i++){
			if(a[i] == v)
				return true;
		}
		return false;
	}

	public static boolean containsValue(boolean v, boolean[] a){
		return contains(v, a);
	}

	/* 下标，不在时为 -1 */
	public static int indexOf(String v, String[] a){
		for(int i = 0; a != null && i < a.length; i++){
			// null entries are skipped, so a null v is never found.
			if(a[i] != null && a[i].equals(v))
				return i;
		}
		return -1;
	}

	public static int indexOf(long v, long[] a){
		for(int i = 0; a != null && i < a.length; i++){
			if(a[i] == v)
				return i;
		}
		return -1;
	}

	// ---------------- 按下反馈 ----------------

	static void pressed(int[] r){
		// Overwrites any earlier press and restarts the PRESS_MS feedback.
		pressRect = r;
		pressTime = BaseUtil.getCurTime();
	}

	/* 按下区域 (x, y, w, h)：反馈 PRESS_MS 毫秒后触摸状态为 2 */
	public static void markPressed(int x, int y, int w, int h){ pressed(new int[]{x, y, w, h}); }
	public static void pressArea(int x, int y, int w, int h){ pressed(new int[]{x, y, w, h}); }
	public static void pressButton(int x, int y, int w, int h){ pressed(new int[]{x, y, w, h}); }
	public static void pressRect(int x, int y, int w, int h){ pressed(new int[]{x, y, w, h}); }
	public static void setPressedRect(int x, int y, int w, int h){ pressed(new int[]{x, y, w, h}); }
	public static void startPressRect(int x, int y, int w, int h){ pressed(new int[]{x, y, w, h}); }
	public static void showPressEffect(int x, int y, int w, int h){ pressed(new int[]{x, y, w, h}); }
	public static void pressAt(int x, int y, int w, int h){ pressed(new int[]{x, y, w, h}); }
	public static void pressEffect(int x, int y, int w, int h){ pressed(new int[]{x, y, w, h}); }
	public static void consumeTouch(int x, int y, int w, int h){ pressed(new int[]{x, y, w, h}); }
	/* 按键确认：没有区域的按下 */
	public static void press(){ pressed(null); }
	public static void startPress(){ pressed(null); }
	public static void playClick(){ pressed(null); }
	public static void pressConfirm(){ pressed(null); }
	public static void handleMenuKey(){ pressed(null); }
	/* 取消按下 */
	public static void clearFocus(){ pressTime = 0L; }
	public static void clearSelection(){ pressTime = 0L; }
	public static void reset(){ pressTime = 0L; }

	/* 0 空闲，1 按下中，2 执行（一次），3 有框挡住 */
	static int touch(){
		// sync runs first so a box the caller closed by clearing its flag no longer blocks the
		// page.
		sync();
		// While a modal box is open the press is left pending; once the box closes, a press older
		// than PRESS_MS reports 2 at once.
		if(kind != NONE && dialogModal && modalFlag)
			return 3;
		if(pressTime == 0L)
			return 0;
		// With a press at 1000 ms, a call at 1100 gives 1, one at 1160 gives 2 and clears it, and
		// the next gives 0.
		if(BaseUtil.getCurTime() - pressTime < PRESS_MS)
			return 1;
		pressTime = 0L;
		return 2;
	}

	public static int getTouchState(){ return touch(); }
	public static int getTouch(){ return touch(); }
	public static int getTouchPhase(){ return touch(); }
	public static int getPointerPhase(){ return touch(); }
	public static int pointerPhase(){ return touch(); }
	public static int getPointerState(){ return touch(); }
	public static int pointerState(){ return touch(); }
	public static int pollPointer(){ return touch(); }
	public static int getPopupState(){ return touch(); }
	public static int getDialogState(){ return touch(); }

	// ---------------- 提示、消息、确认、等待 ----------------

	static void open(int k, String text, int t){
		long now = BaseUtil.getCurTime();
		// 框位换了框：MessageBox、DrawHelper 开的框不再等结果（DrawHelper 开框时随后再设 dialogActive）
		MessageBox.showing = DrawHelper.dialogActive = false;
		kind = k;
		type = t;
		tipText = text == null ? "" : text;
		// loadText changes only for wait boxes, so drawLoading without one shows the last wait
		// text.
		if(k == SPIN)
			loadText = tipText;
		// Both clocks start now so a new wait box is neither leased out nor timed out at once.
		tipTime = attendTime = now;
		// Input in the frame the box opened is ignored until drawOverlay clears fresh after its
		// tick.
		fresh = true;
		tipMs = TIP_MS;
		// The previous box's answer is dropped; a page still polling for it now sees -1.
		result = -1;
		ids = null;
		icons = null;
		listItems = new String[0];
		listCursor = 0;
		listReady = false;
		loadingCancelable = cancelable = canCancel = dialogCancelable = allowWaitCancel = true;
		loadingClosable = closable = autoClose = dialogClosable = showButtons = allowWaitTimeout = true;
		loadingTimeout = 20000;
		dialogModal = modalFlag = touchEnabled = focusEnabled = true;
		loadingFinished = false;
		flags();
	}

	/* 打开状态的标记随框设置 */
	static void flags(){
		// TIP and BOX set the box flags, SPIN sets the wait flags, and popupVisible is set for any
		// open box; with kind NONE all of them are false.
		boolean spin = kind == SPIN, box = kind == BOX || kind == TIP;
		loading = isLoading = waiting = busy = redrawNeeded = refreshFlag = loadingShown = loadingVisible = spin;
		dialogVisible = messageBoxShown = visible = popupShown = pendingClose = dialogOpen = box;
		popupVisible = spin || box;
	}

	/* 框关闭，r 为结果（-1 为没有结果） */
	static void finish(int r){
		// loadingFinished marks a wait box that ended with a result, from timeout or cancel, not
		// one closed by lease or by a cleared flag.
		if(kind == SPIN && r >= 0)
			loadingFinished = true;
		kind = NONE;
		result = r;
		// dialogWidth is reset so a custom width lasts for one box only.
		dialogWidth = 0;
		flags();
	}

	/* 调用者清掉打开标记时关闭框（提示、消息框也看 dialogVisible） */
	static void sync(){
		// A wait box closes when any one of its six loading flags is cleared, such as waiting by a
		// reply handler; other boxes close when popupVisible or dialogVisible is cleared.
		if(kind == SPIN && !(loading && isLoading && waiting && busy && redrawNeeded && refreshFlag))
			finish(-1);
		else if(kind != NONE && (!popupVisible || kind != SPIN && !dialogVisible))
			finish(-1);
	}

	static boolean opt(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f){
		return a && b && c && d && e && f;
	}

	/* 计时与输入 */
	static void tick(){
		sync();
		long now = BaseUtil.getCurTime();
		// Cancelling needs all five cancel options and focusEnabled.
		boolean cancel = opt(loadingCancelable, cancelable, canCancel, dialogCancelable, allowWaitCancel, focusEnabled);
		if(kind == SPIN){
			// Order matters: a box the page stopped asking about closes with no result first, then
			// the timeout from opening gives 0, then the right soft key after the first frame
			// gives 0.
			if(now - attendTime > LEASE)
				finish(-1);
			else if(opt(loadingClosable, closable, autoClose, dialogClosable, showButtons, allowWaitTimeout) && now - tipTime >= loadingTimeout)
				finish(0);
			else if(cancel && !fresh && BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT)){
				BaseInput.clearState();
				finish(0);
			}
			return;
		}
		if(kind == TIP){
			// A tip closes after tipMs, or on any press on the screen unless touch is off; a modal
			// tip clears input each tick so the page sees none.
			if(now - tipTime >= tipMs || touchEnabled && !fresh && BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())){
				BaseInput.clearState();
				finish(0);
			}else if(dialogModal && modalFlag){
				BaseInput.clearState();
			}
			return;
		}
		if(kind != BOX)
			return;
		// Laid out before hit testing so btnRects match the current text and screen size.
		layoutBox();
		if(fresh)
			return;
		int n = btnRects.length;
		// A press on button i closes the box with result i.
		for(int i = 0; touchEnabled && i < n; i++){
			int[] r = btnRects[i];
			if(BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, r[0], r[1], r[2], r[3])){
				BaseInput.clearState();
				finish(i);
				return;
			}
		}
		if(focusEnabled){
			// The arrow keys move the focus, and fire or the left soft key chooses the focused
			// button.
			if(BaseInput.isSingleKeyPressed(BaseInput.KEY_LEFT | BaseInput.KEY_UP))
				listCursor = Math.max(0, listCursor - 1);
			else if(BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT | BaseInput.KEY_DOWN))
				listCursor = Math.min(n - 1, listCursor + 1);
			else if(BaseInput.isSingleKeyPressed(BaseInput.KEY_FIRE | BaseInput.KEY_LEFT_SOFT)){
				BaseInput.clearState();
				finish(Math.max(0, listCursor));
				return;
			}
		}
		if(cancel && BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT)){
			BaseInput.clearState();
			// Back gives ids.length for custom buttons, one past the last, which getButtonId maps
			// to closeId; a two-button box gives 1, Cancel, and a one-button box gives 0.
			finish(ids != null ? ids.length : type == 0 ? 1 : 0);
			return;
		}
		// A modal box swallows whatever input is left this tick.
		if(dialogModal && modalFlag)
			BaseInput.clearState();
	}

	/* 框在屏幕中间：文字在上，按钮一排在下；结果写入 popupX..popupH 与 btnRects */
	static void layoutBox(){
		int sw = BaseUtil.getScreenW(), sh = BaseUtil.getScreenH();
		// Only BOX has buttons: the custom id count, or 2 for type 0 and 1 otherwise.
		int n = kind != BOX ? 0 : ids != null ? ids.length : type == 0 ? 2 : 1;
		// On a 480-wide screen the box is 420 wide; with two style-40 buttons each is min(100, 410
		// / 2 - 10) = 100 wide, and the gap is (420 - 200) / 3 = 73.
		int w = dialogWidth > 0 ? dialogWidth : Math.min(sw - 40, 420);
		int bw = Math.min(btnW(btnStyle), n == 0 ? 0 : (w - 10) / n - 10), bh = btnH(btnStyle);
		// A wait box is one font line high; other boxes wrap their text to w - 20.
		int th = kind == SPIN ? BasePaint.getFontHeight() : wrapped(tipText, w - 20);
		popupW = w;
		popupH = th + 20 + (n > 0 ? bh + 10 : 0);
		popupX = (sw - w) / 2;
		popupY = (sh - popupH) / 2;
		btnRects = new int[n][];
		int gap = n == 0 ? 0 : (w - n * bw) / (n + 1);
		for(int i = 0; i < n; i++)
			btnRects[i] = new int[]{popupX + gap + i * (bw + gap), popupY + popupH - bh - 10, bw, bh};
		listReady = true;
	}

	/* 画当前的框 */
	static void drawSlot(){
		if(kind == NONE)
			return;
		layoutBox();
		frame(boxStyle, popupX, popupY, popupW, popupH);
		BasePaint.setColor(0xFFFFFF);
		if(kind == SPIN){
			// Shows 0 to 3 dots, one more every 300 ms.
			String dots = "...".substring(0, (int) ((BaseUtil.getCurTime() - tipTime) / 300 % 4));
			BasePaint.drawString(fit(loadText + dots, popupW - 20), popupX + 10, popupY + 10, 0);
			return;
		}
		BasePaint.drawStrRect(tipText, popupX + 10, popupY + 10, popupX + 10, popupY + 10, popupW - 20, popupH - 20, 0);
		for(int i = 0; i < btnRects.length; i++){
			int[] r = btnRects[i];
			// Custom boxes use icons[i] or no image; a type 0 box draws the cancel icon on its
			// second button and the OK icon elsewhere.
			int img = ids != null ? (icons != null && i < icons.length ? icons[i] : -1) : type == 0 && i == 1 ? CANCEL_ICON : OK_ICON;
			String label = i < listItems.length ? listItems[i] : null;
			// The focus highlight appears only when there is more than one button.
			button(r[0], r[1], btnStyle, r[2], img, label, focusEnabled && i == listCursor && btnRects.length > 1);
		}
	}

	/* 页面画框（也表示页面还在等它） */
	static void paint(){
		// Painting counts as attending, so a page that keeps drawing a wait box keeps it alive.
		attendTime = BaseUtil.getCurTime();
		sync();
		drawSlot();
	}

	public static void drawDialog(){ paint(); }
	public static void flush(){ paint(); }
	public static void drawMessageBox(){ paint(); }
	public static void paintPopups(){ paint(); }
	public static void drawTopLayer(){ paint(); }
	public static void drawPopup(){ paint(); }
	public static void drawContent(){ paint(); }
	public static void drawWaiting(){ paint(); }

	/* 页面的载入画面：有等待框时画它，否则以上一次的载入文字画一个 */
	public static void drawLoading(){
		if(kind == SPIN){
			paint();
			return;
		}
		// Without a wait box, kind is switched to SPIN just for drawing with loadText and then
		// restored. layoutBox runs again so popup and btnRects match the real box, and attendTime
		// is not touched.
		int k = kind;
		kind = SPIN;
		drawSlot();
		kind = k;
		layoutBox();
	}

	/* 页面询问结果：更新框，答结果（框打开时 -1） */
	static int poll(){
		// Marks the page as attending, runs tick, and answers the stored result once the box is
		// closed; later polls give the same result until the next open.
		attendTime = BaseUtil.getCurTime();
		tick();
		return kind == NONE ? result : -1;
	}

	public static int updateDialog(){ return poll(); }
	public static int getDialogResult(){ return poll(); }
	public static int dialogResult(){ return poll(); }
	public static int getConfirmResult(){ return poll(); }
	public static int getNetState(){ return poll(); }
	public static int getWaitResult(){ return poll(); }
	public static int updateWaiting(){ return poll(); }
	public static int getLoadingResult(){ return poll(); }
	public static int handleDialog(){ return poll(); }
	public static int updateMessage(){ return poll(); }
	public static int update(){ return poll(); }
	public static int updatePopup(){ return poll(); }
	public static int getBusyState(){ return poll(); }
	public static int getPressedIndex(){ return poll(); }

	/* 自定按钮框中下标 i 的按钮 id；关闭（返回键）为 closeId */
	public static String getButtonId(int i){
		// Any index outside ids, including the back-key result ids.length, maps to closeId.
		return ids != null && i >= 0 && i < ids.length ? ids[i] : closeId;
	}

	/* 提示、消息框打开 */
	static boolean boxOpen(){
		// sync runs first, so a box the caller closed by clearing its flag is reported closed.
		sync();
		return kind == BOX || kind == TIP;
	}

	public static boolean isDialogShown(){ return boxOpen(); }
	public static boolean isDialogShowing(){ return boxOpen(); }
	public static boolean isDialogOpen(){ return boxOpen(); }
	public static boolean isShowing(){ return boxOpen(); }
	public static boolean isOpen(){ return boxOpen(); }
	public static boolean isPopupOpen(){ return boxOpen(); }
	public static boolean hasMessage(){ return boxOpen(); }
	public static boolean isDirty(){ return boxOpen(); }

	/* 等待框打开 */
	public static boolean isBusy(){
		sync();
		return kind == SPIN;
	}

	public static boolean isWaiting(){
		return isBusy();
	}

	/* 提示：几秒后或点一下关闭 */
	public static void showTip(String s){ open(TIP, s, 1); }
	public static void showInfo(String s){ open(TIP, s, 1); }

	/* duration 0 短，1 长；不挡住页面：触摸照常归页面，到时自行关闭 */
	public static void showToast(String s, int duration){
		open(TIP, s, 1);
		tipMs = duration == 0 ? TIP_MS : TIP_LONG_MS;
		// With touch off and the toast not modal, touches pass to the page and the toast closes
		// only on its timer.
		dialogModal = modalFlag = touchEnabled = false;
	}

	/* type 0 为确定 / 取消两个按钮，1 为一个确定按钮 */
	public static void showTip(String s, int t){ open(BOX, s, t); }
	public static void showMessage(String s, int t){ open(BOX, s, t); }
	public static void showConfirm(String s, int t){ open(BOX, s, t); }
	public static void showDialog(String s, int t){ open(BOX, s, t); }
	public static void showPopup(String s, int t){ open(BOX, s, t); }
	public static void showTipBox(String s, int t){ open(BOX, s, t); }
	public static void drawWaitMsg(String s, int t){ open(BOX, s, t); }
	public static void showMessage(String s){ open(BOX, s, 1); }
	public static void showResult(String s){ open(BOX, s, 1); }
	public static void showText(String s){ open(BOX, s, 1); }
	public static void showNotice(String s){ open(BOX, s, 1); }
	public static void showAlert(String s){ open(BOX, s, 1); }
	public static void showError(String s){ open(BOX, s, 1); }

	/* 自定按钮：id、图片、文字各一组，结果为按钮下标 */
	public static void showDialog(String s, String[] buttonIds, short[] buttonIcons, String[] labels, int t){
		// open clears ids, icons and labels, so they are set after it; null labels give buttons
		// with no text.
		open(BOX, s, t);
		ids = buttonIds;
		icons = buttonIcons;
		listItems = labels == null ? new String[0] : labels;
	}

	public static void showChoiceDialog(String s, String[] buttonIds, short[] buttonIcons, String[] labels, int t){
		showDialog(s, buttonIds, buttonIcons, labels, t);
	}

	/* 重新打开框；框已关闭时以上次的文字打开消息框 */
	public static void openDialog(){
		// If a box is already open, only dialogVisible is set again.
		if(kind == NONE)
			open(BOX, tipText, 1);
		dialogVisible = true;
	}

	/* 等待 / 载入框 */
	public static void showLoading(String s){ open(SPIN, s, 1); }
	public static void showWaiting(String s){ open(SPIN, s, 1); }

	/*
	 * 页面自己的按钮组（rects 为各按钮的 {x, y}、sizes 为 {w, h}，偏移 dx, dy）：
	 * 点中或确认键答 100 + 下标，上下键移动焦点，否则答焦点。mode 1 位响应按键，2 位响应触摸
	 */
	public static int updateDialogButtons(int focus, short[][][] rects, short[][][] sizes, int dx, int dy, int mode){
		// Touch is checked before keys, and sizes must be at least as long as rects; with three
		// buttons, focus 2 and the down key, the focus stays 2.
		int n = rects == null ? 0 : rects.length;
		for(int i = 0; (mode & 2) != 0 && i < n; i++){
			if(rects[i] != null && sizes[i] != null && BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, rects[i][0][0] + dx, rects[i][0][1] + dy, sizes[i][0][0], sizes[i][0][1]))
				return 100 + i;
		}
		if((mode & 1) != 0){
			if(BaseInput.isSingleKeyPressed(BaseInput.KEY_FIRE))
				return 100 + focus;
			if(BaseInput.isSingleKeyPressed(BaseInput.KEY_UP | BaseInput.KEY_LEFT))
				return Math.max(0, focus - 1);
			if(BaseInput.isSingleKeyPressed(BaseInput.KEY_DOWN | BaseInput.KEY_RIGHT))
				return Math.min(n - 1, focus + 1);
		}
		return focus;
	}

	/*
	 * 每帧由 PageMain.frame() 在页面绘制之后调用：更新并画对话框位与按下反馈。
	 * 有提示或消息框时答 true（本帧输入归框）
	 */
	public static boolean drawOverlay(){
		// Order: layout, then tick so the box takes this frame's input, then clear fresh, draw the
		// box, and finally the press highlight in style 16 above it.
		layout();
		tick();
		fresh = false;
		drawSlot();
		if(pressTime != 0L && pressRect != null)
			frame(16, pressRect[0], pressRect[1], pressRect[2], pressRect[3]);
		// A wait box does not count here.
		return kind == BOX || kind == TIP;
	}
}
