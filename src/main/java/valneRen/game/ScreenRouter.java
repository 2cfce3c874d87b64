/*
 * Switches pages after a reward is claimed: screen 0 shows the scene of fief target in status 13,
 * and any other value does nothing.
 */
package valneRen.game;

import valneRen.PageMain;

/*
 * 任务详情领奖后转去的页面：0 为封地 target 的场景（状态 13）
 */
public class ScreenRouter {

	public static long target = -1L;

	public static void open(int screen){
		if(screen == 0){
			ArmyPage.setFief(target);
			PageMain.setStatus(13);
			FieldScene.enter();
		}
	}
}
