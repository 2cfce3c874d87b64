/*
 * Hands the tip text straight to DrawUtil.showTip; no state is kept here.
 */
package valneRen.gameHD;

import valneRen.game.DrawUtil;

/*
 * 面板上的提示，几秒后或点一下消失
 */
public class TipPanel {

	public static void showTip(String text){
		DrawUtil.showTip(text);
	}
}
