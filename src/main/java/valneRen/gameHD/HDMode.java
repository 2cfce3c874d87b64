/*
 * HD mode is on exactly when GameConfig does not report a compact layout.
 */
package valneRen.gameHD;

import valneRen.game.GameConfig;

/*
 * 高清界面：大屏布局（GameConfig.screenMode 为 1）时开着
 */
public class HDMode {

	public static boolean isEnabled(){
		return !GameConfig.isCompactLayout();
	}
}
