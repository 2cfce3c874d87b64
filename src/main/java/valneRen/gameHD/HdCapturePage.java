/*
 * Only a successful abandon leaves the page, and a failure keeps it open.
 */
package valneRen.gameHD;

import valneRen.PageMain;

/*
 * 俘获页（HdState 的第 3 页）：放弃成功后，放弃的对象不在了，回到进入前的页面
 */
public class HdCapturePage {

	public static void onAbandoned(boolean success){
		if(success)
			PageMain.invokeReturn();
	}
}
