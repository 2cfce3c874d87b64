/*
 * Handles the result of a reward claim and keeps task tracking up to date afterwards.
 */
package valneRen.gameHD;

import valneRen.PageMain;
import valneRen.game.AchieveTaskPage;
import valneRen.game.NoticeList;

/*
 * 奖励页（状态 82）：显示任务页（AchieveTaskPage）的奖励；领奖的回应由它自己处理
 */
public class HdAwardPage {

	/* 领奖后：任务追踪重取任务表；reload 时重新请求任务表 */
	public static void refresh(boolean reload){
		// Skipped while reqPending is nonzero, so a second task-table request is not sent on top
		// of one in flight.
		if(reload && AchieveTaskPage.reqPending == 0)
			AchieveTaskPage.release_sendInit();
		NoticeList.refresh();
	}

	/* 领奖结果：显示提示；从别的页面转来（返回方式 5）的回到那个页面。答 0，表示已处理 */
	public static int handleResult(byte returnType, String message){
		// The result message is shown before any return, whatever the outcome.
		UiHelper.showMessage(message, 1);
		if(returnType == 5)
			PageMain.invokeReturn();
		// Always refreshes tracking without reloading the task table.
		refresh(false);
		return 0;
	}
}
