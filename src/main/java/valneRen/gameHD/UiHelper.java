/*
 * Shared drawing and input helpers for the HD screens, all static. Sizes and panel styles come
 * from fixed lookup tables: unknown control types fall back to a default, and out-of-range styles
 * are clamped. One modal message box lives in msgText and msgType; showMessage sets it, draw
 * paints it, getKeyCode reads the choice from the same computed rectangle, and reset hides it.
 * Touch helpers share one recorded press (clickTarget, down), which track updates on each query
 * and resetTouch forgets.
 */
package valneRen.gameHD;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/*
 * 高清界面的公用部分：控件尺寸、面板和边框、图片字体的数字、文字框、消息框、触摸点击和返回键
 */
public class UiHelper {

	/* 控件类型的尺寸 {类型, 宽, 高, 内边距}；表中没有的类型按普通按钮 */
	private static final short[][] SIZES = {{0, 0, 40, 10}, {1, 0, 40, 10}, {2, 100, 30, 5}, {4, 100, 30, 5},
			{17, 100, 40, 5}, {18, 40, 40, 5}, {23, 110, 40, 5}};
	/**
	 * Any type not in SIZES, say 3, gets width 100, height 30 and padding 5; the leading -1 is
	 * never compared.
	 */
	private static final short[] DEFAULT_SIZE = {-1, 100, 30, 5};

	/* 面板样式 {底色, 不透明度%, 边线色}，下标为样式 */
	private static final int[][] STYLES = {{0x1a1208, 85, 0x9f7f3a}, {0x2b1d0e, 90, 0xc8a05a}, {0x000000, 60, 0x9f7f3a},
			{0x140c04, 70, 0x6b5532}, {0x000000, 50, 0x6b5532}, {0x1a1208, 60, 0x9f7f3a}, {0x3a2a14, 60, 0x6b5532},
			{0x000000, 80, 0xc8a05a}, {0x1a1208, 70, 0xc8a05a}, {0x2b1d0e, 70, 0x9f7f3a}, {0x000000, 0, 0xc8a05a}};

	/* 数字字体 {字体, 图片, 格数}：图片横排 0-9 十个数字，其后是符号格 */
	private static final short[][] NUM_FONTS = {{5, 250, 14}, {13, 252, 10}};
	/* 符号编号，依次画在数字后面的格子里 */
	private static final byte[] SYMBOLS = {10, 11, 12, 16};

	/* 底部按钮栏的高 */
	public static int bottomBarHeight = 40;

	/* 消息框显示中（两处页面各用一个标志，showMessage/showWaiting 同时置上） */
	public static boolean waiting;
	public static boolean menuPending;
	private static String msgText;
	/* 0 确定/取消，1 确定，-1 等待中（没有按钮，任意键关闭） */
	private static int msgType;

	/* 按下的位置 {x, y} 和时间，null/0 为没有；down 为还按着 */
	public static int[] clickTarget;
	public static long lastClickTime;
	private static boolean down;

	// ---------------- 尺寸 ----------------

	private static short[] size(int type){
		// Linear scan where the first match wins; type 18 gives 40 × 40 with padding 5, and types
		// 0 and 1 have width 0.
		for(short[] s : SIZES){
			if(s[0] == type)
				return s;
		}
		return DEFAULT_SIZE;
	}

	public static int getWidth(int type){
		return size(type)[1];
	}

	public static int getHeight(int type){
		return size(type)[2];
	}

	/* 内容离控件边缘的距离 */
	public static int getX(int type){
		return size(type)[3];
	}

	/**
	 * These aliases and the ones below read the same width or height column, so they all return
	 * equal values for a type.
	 */
	public static int buttonWidth(int type){
		return getWidth(type);
	}

	public static int buttonHeight(int type){
		return getHeight(type);
	}

	public static int getButtonWidth(int type){
		return getWidth(type);
	}

	public static int getCmdWidth(int type){
		return getWidth(type);
	}

	public static int getCmdHeight(int type){
		return getHeight(type);
	}

	public static int textWidth(int type){
		return getWidth(type);
	}

	public static int lineHeight(int type){
		return getHeight(type);
	}

	public static int titleHeight(int type){
		return getHeight(type);
	}

	public static int getTitleHeight(int type){
		return getHeight(type);
	}

	// ---------------- 面板和边框 ----------------

	private static int[] style(int style){
		// Clamped to the table: -3 uses style 0 and 20 uses style 10, the last of eleven.
		return STYLES[Math.max(0, Math.min(style, STYLES.length - 1))];
	}

	/* 半透明底加一圈边线 */
	public static void drawPanel(int style, int x, int y, int w, int h){
		int[] s = style(style);
		BasePaint.fillAlphaRect(s[0], s[1], x, y, w, h);
		BasePaint.setColor(s[2]);
		BasePaint.drawRect(x, y, w - 1, h - 1);
	}

	/* 面板内再加一圈细线 */
	public static void drawPanelLine(int style, int x, int y, int w, int h){
		// The inner rectangle reuses the edge colour drawPanel just set, drawn 3 px inside the
		// outer one.
		drawPanel(style, x, y, w, h);
		BasePaint.drawRect(x + 3, y + 3, w - 7, h - 7);
	}

	/* 只画两像素宽的边线 */
	public static void drawSelectFrame(int style, int x, int y, int w, int h){
		BasePaint.setColor(style(style)[2]);
		BasePaint.drawRect(x, y, w - 1, h - 1);
		BasePaint.drawRect(x + 1, y + 1, w - 3, h - 3);
	}

	/* 用边线色填满的高亮条 */
	public static void drawHighlight(int style, int x, int y, int w, int h){
		BasePaint.setColor(style(style)[2]);
		BasePaint.fillRect(x, y, w, h);
	}

	/* 标题栏：type 类控件高的一条，标题图片居中 */
	public static void drawBorder(int type, int x, int y, int w, int titleImg){
		// type is both the size type and the panel style; type 1 gives a 40 px bar in style 1.
		int h = getHeight(type);
		drawPanel(type, x, y, w, h);
		BaseRes.drawPng(titleImg, x + (w - BaseRes.getResWidth(titleImg, 0)) / 2, y + (h - BaseRes.getResHeight(titleImg, 0)) / 2, 0);
	}

	/*
	 * 用图片画框：图片分成 3x3 块（边长为短边的三分之一），四角各画一次，四边和中间按块平铺
	 */
	public static void drawPanelFrame(int x, int y, int w, int h, int img){
		// The corner size c is a third of the shorter side; a 30 × 24 image gives c 8, with middle
		// tiles 14 wide and 8 high.
		int iw = BaseRes.getResWidth(img, 0), ih = BaseRes.getResHeight(img, 0), c = Math.min(iw, ih) / 3;
		// An image under 3 px on a side gives c 0, and nothing is drawn.
		if(c <= 0)
			return;
		int mw = Math.max(1, iw - 2 * c), mh = Math.max(1, ih - 2 * c);
		for(int ty = y + c; ty < y + h - c; ty += mh){
			// The last tile in a row or column is cut to the space left, so it never runs into the
			// far edge.
			int th = Math.min(mh, y + h - c - ty);
			BaseRes.drawPng(img, x, ty, 0, c, c, th, 0, true);
			BaseRes.drawPng(img, x + w - c, ty, iw - c, c, c, th, 0, true);
			for(int tx = x + c; tx < x + w - c; tx += mw)
				BaseRes.drawPng(img, tx, ty, c, c, Math.min(mw, x + w - c - tx), th, 0, true);
		}
		for(int tx = x + c; tx < x + w - c; tx += mw){
			int tw = Math.min(mw, x + w - c - tx);
			BaseRes.drawPng(img, tx, y, c, 0, tw, c, 0, true);
			BaseRes.drawPng(img, tx, y + h - c, c, ih - c, tw, c, 0, true);
		}
		BaseRes.drawPng(img, x, y, 0, 0, c, c, 0, true);
		BaseRes.drawPng(img, x + w - c, y, iw - c, 0, c, c, 0, true);
		BaseRes.drawPng(img, x, y + h - c, 0, ih - c, c, c, 0, true);
		BaseRes.drawPng(img, x + w - c, y + h - c, iw - c, ih - c, c, c, 0, true);
	}

	public static void drawFrame(int x, int y, int w, int h, int img){
		drawPanelFrame(x, y, w, h, img);
	}

	public static void drawWindow(int x, int y, int w, int h, int img){
		drawPanelFrame(x, y, w, h, img);
	}

	/* 面板，顶上是标题图片居中的标题栏 */
	public static void drawTitleBox(int x, int y, int w, int h, int titleImg){
		// The bar is a second style-1 panel over the top 40 px of the box.
		drawPanel(1, x, y, w, h);
		drawBorder(1, x, y, w, titleImg);
	}

	// ---------------- 图片字体 ----------------

	private static short[] font(int font){
		for(short[] f : NUM_FONTS){
			if(f[0] == font)
				return f;
		}
		return NUM_FONTS[0];
	}

	/* 画字体图片的第 cell 格，返回格宽 */
	private static int drawCell(short[] f, int cell, int x, int y, boolean draw){
		// Cell width is the image width over the cell count; 140 px with 14 cells gives 10.
		int cw = BaseRes.getResWidth(f[1], 0) / f[2];
		if(draw)
			BaseRes.drawPng(f[1], x, y, cell * cw, 0, cw, BaseRes.getResHeight(f[1], 0), 0, true);
		return cw;
	}

	/* 用字体 font 画数字，digits 为至少几位（不足补 0，-1 不补）；draw 为 false 时只量宽。返回宽 */
	public static int drawFontNumber(int font, int value, int digits, int x, int y, boolean draw){
		// Only the magnitude is drawn: -42 comes out as 42.
		StringBuilder s = new StringBuilder().append(Math.abs(value));
		// Pads on the left: value 7 with digits 3 becomes 007; digits 0 or -1 never pad.
		while(s.length() < digits)
			s.insert(0, '0');
		short[] f = font(font);
		int w = 0;
		// Each character minus '0' is its cell, 0 to 9, and w both places the next digit and
		// becomes the result.
		for(int i = 0; i < s.length(); i++)
			w += drawCell(f, s.charAt(i) - '0', x + w, y, draw);
		return w;
	}

	/* 画字体 font 的符号（如 11 为 /，16 为 :），返回宽；没有的符号不画，宽为 0 */
	public static int drawSymbol(int symbol, int font, int x, int y){
		// The symbol at position i of SYMBOLS sits in cell 10 + i, so symbol 16 uses cell 13 of
		// font 5's fourteen.
		for(int i = 0; i < SYMBOLS.length; i++){
			if(SYMBOLS[i] == symbol)
				return drawCell(font(font), 10 + i, x, y, true);
		}
		return 0;
	}

	/* 物品图标的图片：size 0 为大图即图标本身，其余尺寸依次排在后面 */
	public static short toIcon(int icon, int size){
		return (short) (icon + size);
	}

	// ---------------- 文字 ----------------

	/* 在宽 w 内折行后的行数，与 BasePaint.drawStrRect 的折行一致 */
	private static int lines(String s, int w){
		// A null string takes no lines, so msgRect still works before any message is set.
		if(s == null)
			return 0;
		int n = 0;
		// The -1 limit keeps trailing empty pieces, so "a\n" counts two lines; an empty piece
		// still counts one through the do-while.
		for(String p : s.split("\n", -1)){
			int i = 0;
			do{
				// breakText gives how many characters fit in w; at least one is taken, so a
				// character wider than w still advances and the loop ends.
				i += Math.max(1, BasePaint.paint.breakText(p, i, p.length(), true, w, null));
				n++;
			}while(i < p.length());
		}
		return n;
	}

	/* 在宽 w 内折行的文字高（行距 gap），draw 时用 color 从 (x, y) 画出 */
	public static int measureTextHeight(String s, int x, int y, int w, int gap, int color, boolean draw){
		// Each line costs font height plus gap: 3 lines with a 20 px font and gap 2 give 66.
		int h = lines(s, w) * (BasePaint.getFontHeight() + gap);
		if(draw){
			BasePaint.setColor(color);
			BasePaint.drawStrRect(s, x, y, x, y, w, h, gap);
		}
		return h;
	}

	/* 宽 w 的文字条（上下各留 5），返回条高；draw 时画出 */
	public static int drawBar(String s, int x, int y, int w, int style, boolean draw){
		// Measured at w - 10 and grown by 10, so the text has 5 px on every side; nothing is drawn
		// while measuring.
		int h = measureTextHeight(s, 0, 0, w - 10, 0, 0, false) + 10;
		if(draw){
			drawPanel(style, x, y, w, h);
			measureTextHeight(s, x + 5, y + 5, w - 10, 0, 0xffffff, true);
		}
		return h;
	}

	/*
	 * 文字框：(x, y) 起、文字宽 w 的框，h 为 -1 时随文字高；框挪进区域 (ax, ay, aw, ah) 之内。
	 * gap 为行距，style 为框的样式
	 */
	public static void drawText(String s, int gap, int x, int y, int w, int h, int ax, int ay, int aw, int ah, int style, int color){
		// The box is 10 wider than the text and, when h is negative, 10 taller, leaving 5 px
		// margins.
		int bw = w + 10, bh = h < 0 ? lines(s, w) * (BasePaint.getFontHeight() + gap) + 10 : h;
		// min runs before max, so a box wider than the area sticks to its left edge; with an area
		// from 0 to 400 and a box of 120, x 350 moves to 280.
		x = Math.max(ax, Math.min(x, ax + aw - bw));
		y = Math.max(ay, Math.min(y, ay + ah - bh));
		drawPanel(style, x, y, bw, bh);
		BasePaint.setColor(color);
		BasePaint.drawStrRect(s, x + 5, y + 5, x + 5, y + 5, w, bh - 10, gap);
	}

	public static void drawTipText(String s, int gap, int x, int y, int w, int h, int ax, int ay, int aw, int ah, int style, int color){
		drawText(s, gap, x, y, w, h, ax, ay, aw, ah, style, color);
	}

	// ---------------- 消息框 ----------------

	/* type 0 带确定/取消，1 只有确定 */
	public static void showMessage(String text, int type){
		// Replaces any box already shown; both flags are raised together.
		msgText = text;
		msgType = type;
		waiting = true;
		menuPending = true;
	}

	public static void showTip(String text, int type){
		showMessage(text, type);
	}

	/* 请求中的提示，没有按钮 */
	public static void showWaiting(String text){
		showMessage(text, -1);
	}

	public static void reset(){
		msgText = null;
		waiting = false;
		menuPending = false;
	}

	/* 消息框 {x, y, w, h}，居中，下面留出按钮一行 */
	private static int[] msgRect(){
		// Width is the screen less 40, capped at 400; a 480 px screen gives 400.
		int w = Math.min(BaseUtil.getScreenW() - 40, 400);
		// Height is the text lines plus 20 of margin plus a 40 px button row for types 0 and up; 3
		// lines of a 20 px font give 120.
		int h = lines(msgText, w - 20) * BasePaint.getFontHeight() + 20 + (msgType >= 0 ? getHeight(2) + 10 : 0);
		// Recomputed from the current screen on each call, so draw and getKeyCode use the same
		// rectangle.
		return new int[]{(BaseUtil.getScreenW() - w) / 2, (BaseUtil.getScreenH() - h) / 2, w, h};
	}

	private static void drawButton(String label, int x, int y){
		drawPanel(2, x, y, getWidth(2), getHeight(2));
		BasePaint.setColor(0xffffff);
		BasePaint.drawString(label, x + (getWidth(2) - BasePaint.getStringWidth(label)) / 2, y + (getHeight(2) - BasePaint.getFontHeight()) / 2, 0);
	}

	/* 画消息框；等待框在调用者把 waiting 置 false（回应到了）后不再画 */
	public static void draw(){
		// && binds first: nothing is drawn without text, nor for a waiting box once waiting is
		// false; boxes with buttons stay until reset.
		if(msgText == null || msgType < 0 && !waiting)
			return;
		int[] r = msgRect();
		int by = r[1] + r[3] - getHeight(2) - 10;
		drawPanel(1, r[0], r[1], r[2], r[3]);
		BasePaint.setColor(0xffffff);
		BasePaint.drawStrRect(msgText, r[0] + 10, r[1] + 10, r[0] + 10, r[1] + 10, r[2] - 20, r[3] - 20, 0);
		if(msgType == 0){
			drawButton("确定", r[0] + 20, by);
			drawButton("取消", r[0] + r[2] - 20 - getWidth(2), by);
		}else if(msgType == 1){
			drawButton("确定", r[0] + (r[2] - getWidth(2)) / 2, by);
		}
	}

	/*
	 * 消息框的选择：0 确定（左软键、确认键或点确定），1 取消（右软键或点取消），-1 还没有选。
	 * 只有确定或等待中时，任意键或在屏上点一下都是 0
	 */
	public static int getKeyCode(){
		int[] r = msgRect();
		int bw = getWidth(2), bh = getHeight(2), by = r[1] + r[3] - bh - 10;
		if(msgType == 0){
			if(BaseInput.isSingleKeyPressed(BaseInput.KEY_LEFT_SOFT | BaseInput.KEY_FIRE) || BaseInput.isPointerAction(2, r[0] + 20, by, bw, bh))
				return 0;
			if(BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT) || BaseInput.isPointerAction(2, r[0] + r[2] - 20 - bw, by, bw, bh))
				return 1;
			return -1;
		}
		// Any type other than 0 accepts any of the three keys or the pointer action anywhere on
		// the screen.
		return BaseInput.isSingleKeyPressed(BaseInput.KEY_LEFT_SOFT | BaseInput.KEY_RIGHT_SOFT | BaseInput.KEY_FIRE)
				|| BaseInput.isPointerAction(2, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH()) ? 0 : -1;
	}

	public static int getChoice(){
		return getKeyCode();
	}

	// ---------------- 返回键 ----------------

	/* 本帧按了返回键（右软键）时为 0，否则为 -1 */
	public static int checkBack(){
		return BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT) ? 0 : -1;
	}

	/**
	 * This name, the three below and updateFrame all return checkBack's result unchanged.
	 */
	public static int pollBack(){
		return checkBack();
	}

	public static int getState(){
		return checkBack();
	}

	public static int touchState(){
		return checkBack();
	}

	public static int getInputState(){
		return checkBack();
	}

	/* 标题框页面的一帧：0 为要关闭 */
	public static int updateFrame(){
		return checkBack();
	}

	// ---------------- 触摸 ----------------

	/* 收下本帧的按下和抬起 */
	private static void track(){
		// A press and a release both seen in one call record the point and leave down false.
		int sw = BaseUtil.getScreenW(), sh = BaseUtil.getScreenH();
		if(BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, 0, 0, sw, sh)){
			clickTarget = new int[]{BaseInput.getPointX(), BaseInput.getPointY()};
			lastClickTime = BaseUtil.getCurTime();
			down = true;
		}
		if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, 0, 0, sw, sh))
			down = false;
	}

	/* 在矩形内按下、又在矩形内抬起 */
	public static boolean isClicked(int x, int y, int w, int h){
		track();
		// track runs first so a press this frame is recorded; both the press point and the release
		// must fall inside the rectangle.
		return clickTarget != null && BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, x, y, w, h)
				&& BaseUtil.inField(clickTarget[0], clickTarget[1], x, y, w, h);
	}

	/* 在矩形内按下，还按着且没有移出 */
	public static boolean isPressing(int x, int y, int w, int h){
		track();
		return down && clickTarget != null && BaseUtil.inField(clickTarget[0], clickTarget[1], x, y, w, h)
				&& BaseUtil.inField(BaseInput.getPointX(), BaseInput.getPointY(), x, y, w, h);
	}

	/* 按着的手指在矩形上（不论在哪里按下） */
	public static boolean isTouching(int x, int y, int w, int h){
		track();
		return down && BaseUtil.inField(BaseInput.getPointX(), BaseInput.getPointY(), x, y, w, h);
	}

	public static boolean isHovered(int x, int y, int w, int h){
		return isTouching(x, y, w, h);
	}

	/* 本帧在矩形内抬起 */
	public static boolean inRect(int x, int y, int w, int h){
		// Unlike the other queries it skips track and ignores where the press began.
		return BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, x, y, w, h);
	}

	/* 忘掉按下的位置，之前的按下不再算作点击 */
	public static void resetTouch(){
		// Clearing clickTarget makes isClicked false until a new press is recorded.
		clickTarget = null;
		lastClickTime = 0L;
		down = false;
	}

	public static void resetState(){
		resetTouch();
	}

	/* 页面刚建好：之前的按下不带进来 */
	public static void refresh(){
		resetTouch();
	}
}
