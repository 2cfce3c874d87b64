/*
 * Only switches to state 61, with no other setup here.
 */
package valneRen.gameHD;

import valneRen.PageMain;

/*
 * 进入名将页：切到名将页的状态，名将表由随后的请求载入
 */
public class GeneralLoader {

	public static void load(){
		PageMain.setStatus(GeneralPage.STATUS);
	}
}
