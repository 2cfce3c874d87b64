/*
 * Shows text as a toast with style 1 through DrawUtil.
 */
package valneRen.game;

/*
 * 页面（状态 status）上较长时间的提示，点一下消失
 */
public class StatusTip {

	public static void show(int status, String text){
		DrawUtil.showToast(text, 1);
	}
}
