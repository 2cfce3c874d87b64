/*
 * Keeps the tooltip text in one private static field, which close resets to null.
 */
package valneRen.game.widget;

/*
 * 浮动提示
 */
public class Tooltip {

	/* 显示中的提示文字，null 为没有 */
	private static String text;

	public static void close(){
		text = null;
	}
}
