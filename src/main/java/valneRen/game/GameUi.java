package valneRen.game;

import scriptAPI.baseAPI.BaseUtil;

/*
 * DrawUtil 的另一组名字：同一个对话框位和按下反馈
 */
public class GameUi extends DrawUtil {

	/* 0 空闲（页面检查按下），1 按下中，2 执行，3 有框挡住 */
	public static int dialogState(){ return touch(); }

	/* 确认框的结果：0 确定，1 取消，开着时 -1 */
	public static int confirmResult(){ return poll(); }

	/* 按键移动了焦点：取消按下 */
	public static void clearTouch(){ pressTime = 0L; }

	public static void showPressed(int x, int y, int w, int h){ pressed(new int[]{x, y, w, h}); }

	/* 从 (x, y) 起折行，右边留出与左边同样的边距 */
	public static void drawWrappedText(String s, int x, int y, int color, int outline, int anchor){
		rect(s, x, y, x, y, Math.max(1, BaseUtil.getScreenW() - 2 * x), Math.max(1, BaseUtil.getScreenH() - y), color, outline);
	}
}
