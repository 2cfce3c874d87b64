/*
 * Reports a narrow screen by asking GameWidgets whether its compact layout is in use.
 */
package valneRen.game;

/*
 * 显示方式
 */
public class DisplayMode {

	/* 比高清布局（宽 800）窄的屏幕 */
	public static boolean isNarrowScreen(){
		return GameWidgets.isCompactLayout();
	}
}
