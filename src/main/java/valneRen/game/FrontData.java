/*
 * Holds the fief shown on the city screen and opens sub-views. View 14 calls CityTask.open and
 * view 30 calls AppLauncher.open; any other value only sets subView.
 */
package valneRen.game;

/*
 * 城池画面（状态 9）上的封地（CityPage 打开画面时设），与在画面上打开子页面：14 将领列表，30 AppLauncher
 */
public class FrontData {

	public static long currentFiefId = -1L;

	public static void open(int view){
		CityPage.subView = view;
		if(view == 14)
			CityTask.open();
		else if(view == 30)
			AppLauncher.open();
	}
}
