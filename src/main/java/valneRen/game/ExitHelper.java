/*
 * Ends the game session through PageMain.exitGame, then BaseUtil.exit closes the program.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseUtil;
import valneRen.PageMain;

/*
 * 退出游戏：结束与服务器的会话，再关闭程序
 */
public class ExitHelper {

	public static void exit(){
		PageMain.exitGame();
		BaseUtil.exit();
	}
}
