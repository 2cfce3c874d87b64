/*
 * Gives DrawUtil's touch feedback and dialog calls other names. It sets dialogActive whenever a
 * tip or confirm opens through this class.
 */
package valneRen.game;

/*
 * DrawUtil 的另一组名字：同一个对话框位和按下反馈
 */
public class UiManager extends DrawUtil {

	/* 由这里打开的提示 / 确认框还开着；页面读到结果后自己清掉 */
	public static boolean dialogActive;

	/* 0 空闲（页面检查按下），1 按下中，2 执行，3 有框挡住 */
	public static int getInputState(){ return touch(); }

	/* 返回键等按键：没有区域的按下，反馈之后执行焦点所在的一项 */
	public static void cancel(){ pressed(null); }

	public static void showTip(String s){
		DrawUtil.showTip(s);
		dialogActive = true;
	}

	public static void showConfirm(String s, int t){
		DrawUtil.showConfirm(s, t);
		dialogActive = true;
	}
}
