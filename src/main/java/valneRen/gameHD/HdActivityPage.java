/*
 * Resends the activity list request, which also shows the loading indicator until the reply
 * arrives.
 */
package valneRen.gameHD;

/*
 * 活动页：在活动页领奖（AchieveTaskPage.popupMode 3）成功后重新请求活动列表
 */
public class HdActivityPage {

	public static void refresh(){
		EventPage.request();
	}
}
