/*
 * Extends DrawUtil with frame sizes measured once and a dialogActive flag that records a box
 * opened through this class. Each show method calls DrawUtil first, because DrawUtil.open clears
 * dialogActive, and only then sets the flag.
 */
package valneRen.game;

/*
 * DrawUtil 的另一组名字（同一个对话框位、同一个按下反馈），加上页面框的尺寸：
 * 页面框即 ScreenLayout 的标准窗口（第一次用到时的屏幕） {frameX, frameY, frameW, frameH}，其中内容区为 bodyY 起 bodyH 高
 * （标题栏之下、按钮行之上）。
 */
public class DrawHelper extends DrawUtil {

	public static int frameX, frameY, frameW, frameH, bodyY, bodyH;

	/* 按当前屏幕量一次 */
	static{
		// Runs once when the class loads: layout must run before frame is read, and later screen
		// changes do not update these fields.
		ScreenLayout.layout();
		short[] f = ScreenLayout.frame;
		frameX = f[0];
		frameY = f[1];
		frameW = f[2];
		frameH = f[3];
		bodyY = f[4];
		bodyH = f[5];
	}

	/* 由这里打开的提示 / 确认框还开着；页面读到结果后自己清掉 */
	public static boolean dialogActive;
	/* 页面置上：在等的请求回来前，翻页按钮不起作用 */
	public static boolean inputLocked;

	/* 部件（按钮样式）的尺寸 */
	public static int componentWidth(int s){ return btnW(s); }
	public static int componentHeight(int s){ return btnH(s); }

	/**
	 * trans is not used; the id passes straight to res.
	 */
	public static short getItemIcon(int id, int trans){ return res(id); }

	public static void drawColorText(String s, int x, int y, int color, int outline, int anchor){ text(s, x, y, color, outline); }

	/* 输入框里已输入的文字，超出宽度的部分不画 */
	public static void drawInputText(String s, int x, int y, int w, int color){ text(fit(s, w), x, y, color, 0); }

	/* 样式 10 为分隔线 */
	public static void drawDivider(int x, int y, int s, int w, int img, boolean pressed){ button(x, y, s, w, img, null, pressed); }

	/* 0 空闲，1 按下中，2 执行，3 有框挡住 */
	public static int pollInput(){ return touch(); }
	/**
	 * pollInput and getPressState share DrawUtil.touch, so a state 2 read through one is gone for
	 * the other.
	 */
	public static int getPressState(){ return touch(); }

	/* 等待框的结果（开着时 -1） */
	public static int pollWaiting(){ return poll(); }

	/* 按键代替点击：没有区域的按下 */
	public static void clickFeedback(){ pressed(null); }
	public static void pressLeftKey(){ pressed(null); }

	/* 关掉对话框位上开着的框 */
	public static void closePopup(){
		// Clearing popupVisible makes sync close the open box with result -1, so a page polling it
		// gets no button index.
		popupVisible = false;
		sync();
	}

	public static void showTip(String s){
		DrawUtil.showTip(s);
		dialogActive = true;
	}

	public static void showTip(String s, int t){
		DrawUtil.showTip(s, t);
		dialogActive = true;
	}

	public static void showTipTyped(String s, int t){
		showTip(s, t);
	}

	public static void showConfirm(String s, int t){
		DrawUtil.showConfirm(s, t);
		dialogActive = true;
	}

	/* t 0 为确定 / 取消，1 为确定 */
	public static void showNotice(String s, int t){
		showConfirm(s, t);
	}
}
