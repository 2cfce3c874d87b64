/*
 * Chooses a city, makes it current in GameState and switches PageMain to status 15, optionally
 * remembering the previous status for the return.
 */
package valneRen.gameHD;

import valneRen.PageMain;
import valneRen.data.CityList;
import valneRen.game.GameState;
import valneRen.game.OfficePage;

/*
 * 会话：flag 为要重新登录（账号登录页打开时不再看协议，直接到账号登录）；
 * start 打开当前城池的城池状态页（状态 15）
 */
public class SessionHelper {

	public static boolean flag;

	/* 城池：在官府（状态 9）时为官府所选的城，否则为 GameState 的当前城，都没有时为第一个城；keepReturn 时记下返回的状态 */
	public static void start(boolean keepReturn){
		long fiefId = PageMain.getStatus() == 9 ? OfficePage.selectedCityId : GameState.currentCityId;
		// -1 means no city from either source; the first CityList entry is used instead.
		if(fiefId == -1L)
			fiefId = CityList.getId(0);
		GameState.setCity(fiefId);
		if(keepReturn)
			PageMain.setTempStatus(PageMain.getStatus());
		PageMain.setStatus(15);
	}
}
