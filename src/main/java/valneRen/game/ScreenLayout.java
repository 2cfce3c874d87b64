/*
 * Computes the screen and window measurements from the screen size, notch length and standard
 * button image, and draws the shared full-screen window with its dimmed backdrop, title and close
 * button. layout fills the fields. check reruns it when a caller flag is set, the screen or notch
 * has changed, or setContentArea overrode the content area, and open calls check before each
 * window draw. Input is read separately: getState and closeTapped watch the close button,
 * updateDialog closes the text dialog, and getPressedButton tracks the centred button menu. The
 * many alias fields and one-line methods resolve to the same arrays and routines, so changing
 * frame or open affects every page.
 */
package valneRen.game;

import android.graphics.Typeface;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.PageMain;

/*
 * 屏幕布局与标准窗口。
 * 窗口占满屏幕，左右让出刘海；四周边框 25，顶部标题栏 titleHeight，右上角边框里是关闭钮。
 * 各页面读取的 panelRect、bounds、frameRect、contentRect ... 都是同一个数组 frame：
 * {x, y, 宽, 高, 内容区顶, 内容区高}，x 与宽已让出两侧边框，内容区在标题栏之下、底部按钮行之上；
 * 按钮行的 y 是 buttonY（窗口底边上方 15 再减按钮高）。getContentRect 等返回整个窗口 {x, y, 宽, 高}。
 * 另有：文字对话框、按钮弹出菜单、页码、光环精灵表（0x8018）。
 * 屏幕或刘海变化、reset/refresh、调用方置 needRefresh 等标志之后，下一次画窗口前重新计算尺寸。
 */
public class ScreenLayout {

	/* 边框宽；标准按钮图（返回钮），取其尺寸作按钮尺寸 */
	static final int BORDER = 25;
	/**
	 * Resource id whose first frame sets buttonW and buttonH; 80 by 40 is used when it reports no
	 * size.
	 */
	static final int BUTTON_RES = 2547;
	static final int WINDOW_COLOR = 0x1B2330;
	static final int BORDER_COLOR = 0xC8A25A;

	// ---------------- 屏幕 ----------------

	public static int width, height, screenWidth, screenHeight;
	/* 右、下边缘（屏幕宽高），窗口左上角 */
	public static int rightEdge, bottomEdge, left, top;
	/* 两边都大于 320 为大屏；宽不小于 800 为宽屏 */
	public static boolean isLargeScreen, largeRows, bigRowMode, isWide;
	/* 大屏为 1 */
	public static int layoutMode;
	/* Android 上总是触屏 */
	public static int touchMode = 1;
	/* 支持的屏幕尺寸 {宽, 高}；sizeIndex 是与当前屏幕最接近的一项 */
	public static final int[][] screenSizes = {{240, 320}, {320, 240}, {320, 480}, {480, 320}, {480, 800},
			{800, 480}, {854, 480}, {960, 540}, {1280, 720}};
	/* 尺寸变了后为 true，由调用方清除 */
	public static boolean sizeChanged;

	// ---------------- 窗口 ----------------

	static final short[] window = new short[4];
	/**
	 * Content geometry shared by all pages. Every alias field below points to this one array, so a
	 * write through any of them, or through setContentArea, shows up through all of them.
	 */
	public static final short[] frame = new short[6];
	public static final short[] panelRect = frame, bounds = frame, frameRect = frame, contentRect = frame,
			layoutRect = frame, screenRect = frame, rectLayoutData = frame, frameBounds = frame, dialogRect = frame,
			popupRect = frame, windowRect = frame, rect = frame, contentBounds = frame, infoRect = frame,
			bottomBar = frame, bottomRect = frame;

	public static int titleHeight = 40;
	/* 标题栏的高度（内容从窗口顶下移这么多） */
	public static int headerHeight, headerY, footerHeight, topOffset, margin, layoutGap, panelGap, bottomHeight;
	/* 底部按钮行的 y */
	public static int buttonY, buttonBarY, textY, panelY, windowButtonY, commandY, bottomButtonY, bottomY, bottomGap,
			panelTop, screenTop, screenY, topButtonY, topY;
	/* 左边按钮的 x；放在标题栏里的按钮的 y */
	public static int buttonX, panelTitleY;
	/* 按钮行高（含距底边 15）；底部按钮栏高 */
	public static int buttonBarHeight, bottomBarHeight;
	/* 页签行高；标题栏文字行顶减 10 */
	public static int gapX, gapZ;
	public static int gap = 10, gapY = 10;
	public static int contentOffset;
	public static int smallButtonWidth, smallButtonHeight, iconWidth;
	static int buttonW, buttonH;

	// ---------------- 字体与颜色 ----------------

	public static int fontSize = BasePaint.DEFAULT_FONT_SIZE;
	public static int listFont = BasePaint.DEFAULT_FONT_SIZE - 2;
	public static int nameFontSize = BasePaint.DEFAULT_FONT_SIZE - 4;
	/* 标准字体的行高 */
	public static int fontHeight, textHeight, lineHeight, rowHeight, rowExtraHeight;
	public static int lineGap = 5, lineSpacing = 4;
	public static int textLineHeight, textOffsetY, baseY;
	/* 0 提示（灰），1 标签，2 正文 */
	public static final int[] textColors = {0xCCCCCC, 0x4FFEDB, 0xFFFFFF};
	public static final int[] fontColors = textColors;
	/* 0 标题，1 标签，2 正文 */
	public static final int[] colors = {0xF9FF37, 0x4FFEDB, 0xFFFFFF};
	public static final int[] palette = {0xFFFFFF};
	/* 输入框里已输入文字的颜色 */
	public static final int[] colorText = {0x000000};

	/* 背景遮罩 {颜色, 不透明度}：0 普通，1 有弹出层时 */
	public static final int[][] dimStyles = {{0x000000, 50}, {0x000000, 75}};
	/* 画窗口前是否遮暗背后的页面；dimMode 为 1 时城市页（状态 9）上不遮 */
	public static boolean dimBackground = true;
	public static int dimMode;

	// ---------------- 调用方置的标志 ----------------

	/* 换了面板：下一次画窗口前重新布局，关闭钮的按下状态作废 */
	public static boolean needRefresh, needsRefresh, repaint, dirty;
	/* 弹出菜单打开着 / 页面从外部打开带遮罩：遮罩加深 */
	public static boolean popupOpen, maskVisible;
	public static boolean altMode, confirmPending, descShown;
	/* 可领取俸禄的提示；salaryPending 在 prepareDraw 时随 titleHintPending。没问过服务器时算作待领，角色页排资料页签时就问一次 */
	public static boolean titleHintVisible, titleHintPending = true, salaryPending = true;
	/* 当前窗口的标题图片 id（无为 -1）与文字标题 */
	public static int titleIndex = -1;
	static String titleText;
	/* setContentArea 改过内容区 */
	static boolean custom;
	static boolean closePressed;

	static{
		// Sizes are computed once when the class loads, so the fields hold values before the first
		// check.
		layout();
	}

	/* 按当前屏幕和刘海计算所有尺寸 */
	static void layout(){
		int w = BaseUtil.getScreenW(), h = BaseUtil.getScreenH(), n = BaseExt.notchLength();
		// sizeChanged is only set here; layout never clears it.
		if(w != width || h != height)
			sizeChanged = true;
		width = screenWidth = rightEdge = w;
		height = screenHeight = bottomEdge = h;
		left = n;
		top = 0;
		isLargeScreen = largeRows = bigRowMode = w > 320 && h > 320;
		isWide = w >= 800;
		layoutMode = isLargeScreen ? 1 : 0;
		// 量标准字体的行高，量完恢复调用方的字体
		Typeface face = BasePaint.paint.getTypeface();
		float size = BasePaint.paint.getTextSize();
		BasePaint.setFont(-1, fontSize);
		fontHeight = textHeight = lineHeight = rowHeight = rowExtraHeight = BasePaint.getFontHeight();
		BasePaint.paint.setTypeface(face);
		BasePaint.paint.setTextSize(size);
		textLineHeight = fontHeight + lineSpacing;
		baseY = fontHeight;
		iconWidth = fontHeight;
		buttonW = BaseRes.getResWidth(BUTTON_RES, 0);
		buttonH = BaseRes.getResHeight(BUTTON_RES, 0);
		if(buttonW <= 0 || buttonH <= 0){
			buttonW = 80;
			buttonH = 40;
		}
		smallButtonWidth = buttonW * 3 / 4;
		smallButtonHeight = buttonH * 3 / 4;
		headerHeight = headerY = footerHeight = topOffset = margin = layoutGap = panelGap = bottomHeight = titleHeight;
		bottomBarHeight = gapX = buttonH;
		buttonBarHeight = buttonH + 15;
		gapZ = (titleHeight - fontHeight) / 2 - 10;
		textOffsetY = (buttonH - fontHeight) / 2;
		// window spans the area between the notch margins, and frame is further inset by BORDER on
		// each side.
		window[0] = (short) n;
		window[1] = 0;
		window[2] = (short) (w - 2 * n);
		window[3] = (short) h;
		frame[0] = (short) (n + BORDER);
		frame[1] = 0;
		frame[2] = (short) (w - 2 * n - 2 * BORDER);
		frame[3] = (short) h;
		frame[4] = (short) titleHeight;
		// Content height leaves room for the title bar and the button row: height 720, titleHeight
		// 40 and buttonH 40 give 720 - 40 - 65 = 615, so content runs from 40 to 655.
		frame[5] = (short) (h - titleHeight - (buttonH + 25));
		buttonX = frame[0];
		// In the same example the button row top is 720 - 15 - 40 = 665, which is 10 px below the
		// content bottom.
		buttonY = buttonBarY = textY = panelY = windowButtonY = commandY = bottomButtonY = bottomY = bottomGap = panelTop
				= screenTop = screenY = topButtonY = topY = h - 15 - buttonH;
		panelTitleY = (titleHeight - buttonH) / 2;
		custom = false;
	}

	/* 需要时重新布局 */
	static void check(){
		if(needRefresh || needsRefresh || repaint || dirty){
			// Clearing the flags first makes the relayout happen once. The close-button latch is
			// dropped too, so a half-finished press on the previous panel cannot close the new
			// one.
			needRefresh = needsRefresh = repaint = dirty = false;
			closePressed = false;
			layout();
		}else if(custom || BaseUtil.getScreenW() != width || BaseUtil.getScreenH() != height || BaseExt.notchLength() != left){
			layout();
		}
	}

	/* 重新读取屏幕尺寸；all 时同时关掉对话框和弹出菜单 */
	public static void refresh(boolean all){
		layout();
		closePressed = false;
		if(all){
			message = null;
			closeMenu();
		}
	}

	public static void reset(){
		refresh(true);
		needRefresh = needsRefresh = repaint = dirty = false;
		maskVisible = confirmPending = descShown = false;
		titleIndex = -1;
		titleText = null;
	}

	/* 背后页面是否遮暗 */
	public static void setVisible(boolean visible){
		dimBackground = visible;
	}

	/* 改当前窗口的内容区，到下一次画窗口为止 */
	public static void setContentArea(int x, int y, int w, int h){
		// Only x, width, content top and content height change; frame[1] and frame[3] keep their
		// full-window values.
		frame[0] = (short) x;
		frame[2] = (short) w;
		frame[4] = (short) y;
		frame[5] = (short) h;
		custom = true;
	}

	public static int sizeIndex(){
		int best = 0;
		for(int i = 1; i < screenSizes.length; i++){
			// Picks the nearest entry by summed width and height difference, and ties keep the
			// earlier entry. For 1024 by 600, the entry 960 by 540 scores 124, the lowest, so
			// index 7 is returned.
			if(Math.abs(screenSizes[i][0] - width) + Math.abs(screenSizes[i][1] - height)
					< Math.abs(screenSizes[best][0] - width) + Math.abs(screenSizes[best][1] - height))
				best = i;
		}
		return best;
	}

	public static int dimStyleIndex(){
		// The darker dim style applies whenever a popup or mask is flagged or a button menu is
		// open.
		return popupOpen || maskVisible || menuNames != null ? 1 : 0;
	}

	// ---------------- 整个窗口 {x, y, 宽, 高} ----------------

	public static short[] getContentRect(){
		return new short[]{window[0], window[1], window[2], window[3]};
	}

	public static short[] getBounds(){
		return getContentRect();
	}

	public static short[] getScreenRect(){
		return getContentRect();
	}

	public static short[] getMainRect(){
		return getContentRect();
	}

	public static short[] getPanelRect(){
		return getContentRect();
	}

	/* 窗口里底部按钮行以上的部分（佣兵页的列表在它里面，按钮行在窗口底） */
	public static short[] getRect(){
		// Same as the window minus the button bar: 720 - (40 + 15) = 665 high in the example
		// above.
		return new short[]{window[0], window[1], window[2], (short) (window[3] - buttonBarHeight)};
	}

	public static short[] getButtonArea(){
		return getContentRect();
	}

	public static short[] frameRect(){
		return getContentRect();
	}

	public static int buttonWidth(){
		return buttonW;
	}

	public static int buttonHeight(){
		return buttonH;
	}

	public static int getIconWidth(){
		return buttonW;
	}

	public static int getIconHeight(){
		return buttonH;
	}

	// ---------------- 画窗口 ----------------

	/* 遮暗背后的页面 */
	public static void drawBackground(){
		// With dimMode 1 the backdrop is skipped while the main status is 9.
		if(dimBackground && (dimMode == 0 || PageMain.getStatus() != 9)){
			int[] style = dimStyles[dimStyleIndex()];
			BasePaint.fillAlphaRect(style[0], style[1], 0, 0, width, height);
		}
	}

	public static void paintBackground(){
		check();
		drawBackground();
	}

	/* 画标准窗口，标题为图片 titleId（小于等于 0 时用文字 text） */
	static void open(int titleId, String text){
		check();
		titleIndex = titleId;
		titleText = text;
		drawBackground();
		paintFrame();
	}

	/* 按最近一次的标题画窗体、标题和关闭钮；窗体不透明：屏幕每帧不清，透明的窗体会留下之前画在它下面的东西 */
	public static void paintFrame(){
		BasePaint.fillAlphaRect(WINDOW_COLOR, 100, window[0], window[1], window[2], window[3]);
		BasePaint.setColor(BORDER_COLOR);
		BasePaint.drawRect(window[0] + 2, window[1] + 2, window[2] - 5, window[3] - 5);
		BasePaint.drawLine(frame[0], frame[1] + titleHeight - 1, frame[0] + frame[2], frame[1] + titleHeight - 1);
		int cx = window[0] + window[2] / 2;
		// A positive titleIndex draws that image centred on the window. Otherwise a non-null
		// titleText is drawn, and nothing is drawn when both are unset.
		if(titleIndex > 0){
			BaseRes.drawPng(titleIndex, cx - BaseRes.getResWidth(titleIndex, 0) / 2,
					frame[1] + (titleHeight - BaseRes.getResHeight(titleIndex, 0)) / 2, 0);
		}else if(titleText != null){
			BasePaint.setColor(colors[0]);
			BasePaint.drawString(titleText, cx - BasePaint.getStringWidth(titleText) / 2,
					frame[1] + (titleHeight - BasePaint.getFontHeight()) / 2, 0);
		}
		int[] c = closeRect();
		// The close icon is a square 10 px smaller than the shorter side of the close area: 25 by
		// 40 gives 15, placed 5 px from the left and 12 px down.
		int s = Math.min(c[2], c[3]) - 10;
		int x = c[0] + (c[2] - s) / 2, y = c[1] + (c[3] - s) / 2;
		BasePaint.setColor(closePressed ? colors[0] : BORDER_COLOR);
		BasePaint.drawRect(x, y, s, s);
		BasePaint.drawLine(x + 3, y + 3, x + s - 3, y + s - 3);
		BasePaint.drawLine(x + s - 3, y + 3, x + 3, y + s - 3);
	}

	/* 关闭钮：窗口右上角边框里，与标题栏同高 */
	static int[] closeRect(){
		// The close area is the right border strip, BORDER wide and as tall as the title bar.
		return new int[]{window[0] + window[2] - BORDER, window[1], BORDER, titleHeight};
	}

	public static void drawTitle(short titleId){
		open(titleId, null);
	}

	public static void drawBackground(short titleId){
		open(titleId, null);
	}

	public static void drawFrame(short titleId){
		open(titleId, null);
	}

	public static void drawHeader(short titleId){
		open(titleId, null);
	}

	public static void drawPanel(short titleId){
		open(titleId, null);
	}

	public static void drawWindow(short titleId){
		open(titleId, null);
	}

	public static void drawDialog(short titleId){
		open(titleId, null);
	}

	public static void beginPanel(short titleId){
		open(titleId, null);
	}

	public static void beginScreen(short titleId){
		open(titleId, null);
	}

	public static void loadLayout(short titleId){
		open(titleId, null);
	}

	public static void paintPopup(short titleId){
		open(titleId, null);
	}

	public static void select(short titleId){
		open(titleId, null);
	}

	public static void setFrame(short titleId){
		open(titleId, null);
	}

	public static void setLayout(short titleId){
		open(titleId, null);
	}

	public static void setupPanel(short titleId){
		open(titleId, null);
	}

	public static void showPanel(short titleId){
		open(titleId, null);
	}

	public static void showTitle(short titleId){
		open(titleId, null);
	}

	public static void showTextById(short titleId){
		open(titleId, null);
	}

	/* 文字标题的窗口；null 为无标题 */
	public static void showText(String title){
		open(-1, title);
	}

	public static void drawHeaderText(String title){
		open(-1, title);
	}

	/* 准备画自绘的面板：遮暗背后，同步俸禄提示 */
	public static void prepareDraw(){
		check();
		// salaryPending is copied from titleHintPending each time a custom panel is prepared.
		salaryPending = titleHintPending;
		drawBackground();
	}

	/* 内容框 */
	public static void drawBox(int x, int y, int w, int h){
		BasePaint.fillAlphaRect(0x000000, 40, x, y, w, h);
		BasePaint.setColor(BORDER_COLOR);
		BasePaint.drawRect(x, y, w - 1, h - 1);
	}

	public static void drawPanel(int x, int y, int w, int h){
		drawBox(x, y, w, h);
	}

	// ---------------- 窗口状态：关闭钮按下后在钮内松开为 0，否则为 1 ----------------

	/* 关闭钮或返回键关掉窗口：答 true 并清掉本帧的输入 */
	public static boolean closeTapped(){
		// A release inside the close button or a press of the right soft key closes the window.
		// The input is cleared so the same touch does not reach the page underneath.
		if(getState() == 0 || BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT)){
			BaseInput.clearState();
			return true;
		}
		return false;
	}

	public static int getState(){
		int[] c = closeRect();
		// A press inside the close area latches closePressed, which paintFrame shows by drawing
		// the icon in the title colour.
		if(BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, c[0], c[1], c[2], c[3]))
			closePressed = true;
		// Any release ends the latch, but only a release inside the close area returns 0. Pressing
		// the icon and sliding off before lifting returns 1.
		if(closePressed && BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, 0, 0, width, height)){
			closePressed = false;
			if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, c[0], c[1], c[2], c[3])){
				BaseInput.clearState();
				return 0;
			}
		}
		return 1;
	}

	public static int getPanelState(){
		return getState();
	}

	public static int panelState(){
		return getState();
	}

	public static int backState(){
		return getState();
	}

	public static int getMode(){
		return getState();
	}

	public static int checkReady(){
		return getState();
	}

	public static int frameReady(){
		return getState();
	}

	public static int isActive(){
		return getState();
	}

	public static int checkInterrupt(){
		return getState();
	}

	public static int touchState(){
		return getState();
	}

	public static int updatePanel(){
		return getState();
	}

	public static int updateWindow(){
		return getState();
	}

	/* 当前窗口（如官职面板）关闭后为 0，开着为 -1 */
	public static int runOfficePanel(){
		// Maps getState onto the -1 open, 0 closed convention that page update methods use.
		return getState() == 0 ? 0 : -1;
	}

	// ---------------- 文字对话框 ----------------

	static String message;
	static String[] messageLines;
	static int messageTitle, messageAnchor;

	/* 标题图片 titleId、正文 text，lines 为正文下另起的各行（可为 null），anchor 为各行的锚点 */
	public static void showDialog(String text, short titleId, String[] lines, int anchor){
		// A null text becomes empty, so a non-null message is the one sign that a dialog is open.
		// The close latch is reset so an earlier press cannot close the dialog at once.
		message = text == null ? "" : text;
		messageTitle = titleId;
		messageLines = lines;
		messageAnchor = anchor;
		closePressed = false;
	}

	public static void showToast(String text, short titleId, String[] lines, int anchor){
		showDialog(text, titleId, lines, anchor);
	}

	public static void showDescription(String text, short titleId, String[] lines, int anchor){
		showDialog(text, titleId, lines, anchor);
	}

	/* 对话框（若有），其上再画弹出菜单（若有） */
	public static void paintMessage(){
		if(message != null)
			drawMessage();
		paintMenu();
	}

	static void drawMessage(){
		// The window title comes from the dialog's image but is saved and restored, so the page's
		// own title survives for later draws such as drawAlert.
		int savedIndex = titleIndex;
		String savedText = titleText;
		open(messageTitle, null);
		titleIndex = savedIndex;
		titleText = savedText;
		int x = frame[0] + 10, y = frame[4] + 10, w = frame[2] - 20;
		drawBox(frame[0] + 5, frame[4] + 5, frame[2] - 10, frame[5] - 10);
		BasePaint.setColor(textColors[2]);
		// The value drawStrRect returns is added to y, so the extra lines start below the wrapped
		// text, one textLineHeight apart.
		y += BasePaint.drawStrRect(message, x, y, x, y, w, frame[5] - 20, lineSpacing);
		for(int i = 0; messageLines != null && i < messageLines.length; i++){
			BasePaint.drawString(messageLines[i], x, y, messageAnchor);
			y += textLineHeight;
		}
	}

	public static void drawDialog(){
		paintMessage();
	}

	public static void drawLoading(){
		paintMessage();
	}

	public static void drawDescription(){
		paintMessage();
	}

	/* 当前窗口，有对话框时连同文字 */
	public static void drawAlert(){
		if(message != null)
			drawMessage();
		else
			open(titleIndex, titleText);
	}

	/* 关闭钮或返回键关掉对话框后为 0，开着为 -1 */
	public static int updateDialog(){
		if(message == null)
			return 0;
		// Clearing message closes the dialog, and descShown is cleared with it.
		if(getState() == 0 || BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT)){
			message = null;
			descShown = false;
			BaseInput.clearState();
			return 0;
		}
		return -1;
	}

	public static int getToastState(){
		return updateDialog();
	}

	// ---------------- 按钮弹出菜单：竖排在屏幕中央 ----------------

	static short[] menuImages;
	static String[] menuNames, menuLabels;
	static int menuPressed = -1;

	/* images 为各按钮的图片，names 为按钮名，labels 为按钮上的文字（"" 为无） */
	public static void showMenu(short[] images, String[] names, String[] labels){
		// The arrays are stored as passed. images needs at least as many entries as names, because
		// menuRect reads one image per name.
		menuImages = images;
		menuNames = names;
		menuLabels = labels;
		menuPressed = -1;
		popupOpen = true;
	}

	public static void showPopup(short[] images, String[] names, String[] labels){
		showMenu(images, names, labels);
	}

	public static void showButtonMenu(short[] images, String[] names, String[] labels){
		showMenu(images, names, labels);
	}

	static void closeMenu(){
		menuImages = null;
		menuNames = menuLabels = null;
		menuPressed = -1;
		popupOpen = false;
	}

	/* 各行同高（最高的按钮图），整列在屏幕正中 */
	static int[] menuRect(int i){
		// All rows share the tallest image height, at least buttonH, and are centred as a block.
		// Three rows 40 high with gap 10 span 140 px starting at (720 - 140) / 2 = 290, so row i
		// sits at 290 + 50i.
		int h = buttonH;
		for(int k = 0; k < menuImages.length; k++)
			h = Math.max(h, BaseRes.getResHeight(menuImages[k], 0));
		int all = menuNames.length * (h + gap) - gap;
		// Each row is as wide as its own image or buttonW, whichever is larger, and is centred
		// horizontally.
		int w = Math.max(buttonW, BaseRes.getResWidth(menuImages[i], 0));
		return new int[]{(width - w) / 2, (height - all) / 2 + i * (h + gap), w, h};
	}

	public static void paintMenu(){
		if(menuNames == null)
			return;
		drawBackground();
		for(int i = 0; i < menuNames.length; i++){
			int[] r = menuRect(i);
			// The held button is drawn 2 px lower as pressed feedback.
			int down = i == menuPressed ? 2 : 0;
			BaseRes.drawPng(menuImages[i], r[0], r[1] + down, 0);
			String label = menuLabels == null ? null : menuLabels[i];
			if(label != null && label.length() > 0){
				BasePaint.setColor(textColors[2]);
				BasePaint.drawString(label, r[0] + (r[2] - BasePaint.getStringWidth(label)) / 2,
						r[1] + down + (r[3] - BasePaint.getFontHeight()) / 2, 0);
			}
		}
	}

	public static void drawOverlay(){
		paintMenu();
	}

	/* 按钮名加状态位：1 按住，2 在按钮上松开（菜单随之关闭）；无按钮按下为 "" */
	public static String getPressedButton(){
		if(menuNames == null)
			return "";
		for(int i = 0; i < menuNames.length; i++){
			int[] r = menuRect(i);
			// A press records the button. The release must land on that same button to count,
			// which yields its name plus "2" (for example "ok2"); the menu then closes and input
			// is cleared.
			if(BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, r[0], r[1], r[2], r[3]))
				menuPressed = i;
			if(menuPressed == i && BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, r[0], r[1], r[2], r[3])){
				String name = menuNames[i] + "2";
				closeMenu();
				BaseInput.clearState();
				return name;
			}
		}
		// A release anywhere else drops the held button. While a button is still held, its name
		// plus "1" is returned each frame.
		if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, 0, 0, width, height))
			menuPressed = -1;
		return menuPressed < 0 ? "" : menuNames[menuPressed] + "1";
	}

	/* 说明框（showDescription）开着时同 updateDialog；否则选了一项（或没有菜单）为 0，菜单开着为 -1 */
	public static int updateItemSelect(){
		if(message != null)
			return updateDialog();
		return menuNames == null || getPressedButton().endsWith("2") ? 0 : -1;
	}

	// ---------------- 页码 ----------------

	public static int pageLabelWidth(){
		// Sized for the widest expected label, "999/999", plus 10 px of padding.
		return BasePaint.getStringWidth("999/999") + 10;
	}

	public static int pageLabelHeight(){
		return fontHeight + 10;
	}

	public static int getPageLabelWidth(){
		return pageLabelWidth();
	}

	public static int getIndexWidth(){
		return pageLabelWidth();
	}

	public static int getIndexHeight(){
		return pageLabelHeight();
	}

	/* "页/总页" 以 x 为中心画在页码框（顶为 y）里 */
	public static void drawPageIndicator(int x, int y, int page, int count){
		String s = page + "/" + count;
		BasePaint.setColor(textColors[2]);
		BasePaint.drawString(s, x - BasePaint.getStringWidth(s) / 2, y + (pageLabelHeight() - BasePaint.getFontHeight()) / 2, 0);
	}

	public static void drawPageNumber(int x, int y, int page, int count){
		drawPageIndicator(x, y, page, count);
	}

	public static void drawSlider(int x, int y, int page, int count){
		drawPageIndicator(x, y, page, count);
	}

	// ---------------- 光环精灵表 ----------------

	static short[] haloKeys = new short[0];
	static short[][] haloSprites = new short[0][];

	/* 0x8018 光环表：short 条数，每条 short 光环 id、short 底层精灵、short 上层精灵（无为 -1） */
	public static void onPacket8018(String s){
		int n = BaseIO.readShort(s);
		haloKeys = new short[n];
		// Each entry keeps the lower and upper sprite ids in that order, and every packet replaces
		// the whole table.
		haloSprites = new short[n][2];
		for(int i = 0; i < n; i++){
			haloKeys[i] = BaseIO.readShort(s);
			haloSprites[i][0] = BaseIO.readShort(s);
			haloSprites[i][1] = BaseIO.readShort(s);
		}
	}

	/* {底层精灵, 上层精灵}，表中没有为 {-1, -1} */
	public static int[] getHaloIds(int haloId){
		// Linear search that returns the first matching entry.
		for(int i = 0; i < haloKeys.length; i++){
			if(haloKeys[i] == haloId)
				return new int[]{haloSprites[i][0], haloSprites[i][1]};
		}
		return new int[]{-1, -1};
	}

	public static int getHaloSprite(int haloId){
		// Returns only the lower sprite of the pair, and getEffectId below does the same.
		return getHaloIds(haloId)[0];
	}

	public static int getEffectId(int haloId){
		return getHaloIds(haloId)[0];
	}
}
