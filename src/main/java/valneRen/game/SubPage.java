/*
 * Maps the popup's close state to the 0 or -1 result the caller expects.
 */
package valneRen.game;

/*
 * 将领详情页上打开的子页：关闭钮或返回键关掉后回到详情（将领随之重新载入）
 */
public class SubPage {

	/* 关掉后为 0，开着为 -1 */
	public static int run(){
		return PopupPage.closePressed() ? 0 : -1;
	}
}
