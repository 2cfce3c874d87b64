/*
 * Shows text as a toast with style 0 through DrawUtil.
 */
package valneRen.game;

/*
 * 页面（状态 status）上的短提示，几秒后或点一下消失
 */
public class Toast {

	public static void show(int status, String text){
		DrawUtil.showToast(text, 0);
	}
}
