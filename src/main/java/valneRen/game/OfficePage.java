/*
 * Runs the office screen. showView opens it, lays out the city list and may open a subpage. Each
 * frame run either drives the open subpage or handles close and list taps, and draw paints the
 * city list with any subpage on top. selectedCityId is the shared result.
 */
package valneRen.game;

import valneRen.data.CityList;
import valneRen.data.FiefData;
import valneRen.game.GameWidgets.ListStore;

/*
 * 官府（状态 9）：列出自己的城池，点一座选中它（selectedCityId，各菜单以它为当前城池）。
 * showView 打开官府里的一页：14 将领（CityTask），30 充值（AppLauncher），画在官府之上；关掉后回到官府。
 * run 在官府关掉后返回 0。
 */
public class OfficePage {

	/* 官府开着 */
	public static boolean active;
	/* 官府所在的封地（迁封后换成新的） */
	public static long fiefId = -1L;
	/* 选中的城池，无为 -1 */
	public static long selectedCityId = -1L;
	/* 离开官府去做的事：菜单项（8 为书院升级）与进行到的一步 */
	public static int menuIndex;
	public static int step;
	/* 建造队列满时：1 为问是否用徭役，limit 为用后的队列数 */
	public static int state;
	public static int limit;

	static int view;

	static final String LIST = "officeList";

	public static void showView(int v){
		view = v;
		active = true;
		layout();
		if(v == 14)
			CityTask.open(0);
		else if(v == 30)
			AppLauncher.open();
	}

	static void layout(){
		ScreenLayout.check();
		// One row per city in CityList; if the selection is no longer listed it falls back to the
		// first city without moving the list focus.
		PopupPage.layoutList(LIST, 0, CityList.ids.length, PopupPage.rowHeight());
		int i = CityList.indexOf(selectedCityId);
		if(i >= 0)
			ListStore.select(LIST, i);
		else if(CityList.ids.length > 0)
			selectedCityId = CityList.ids[0];
	}

	/* 关掉后为 0，开着为 -1 */
	public static int run(){
		// While a subpage is open the list gets no input and run stays -1; a 0 from the subpage
		// clears view and returns control to the list.
		if(view == 14){
			if(CityTask.run() == 0)
				view = 0;
			return -1;
		}
		if(view == 30){
			if(AppLauncher.update() == 0)
				view = 0;
			return -1;
		}
		if(PopupPage.closePressed()){
			active = false;
			return 0;
		}
		// The list is laid out again when the city count changes.
		if(ListStore.size(LIST) != CityList.ids.length)
			layout();
		int r = ListStore.update(LIST, 3);
		// Both tap codes decode to a row index; e.g. 10002 and -102 both pick row 2.
		if(r >= 10000)
			r -= 10000;
		else if(r <= -100)
			r = -r - 100;
		if(r >= 0 && r < CityList.ids.length)
			selectedCityId = CityList.ids[r];
		return -1;
	}

	public static void draw(){
		ScreenLayout.showText(null);
		String[] lines = new String[CityList.ids.length];
		for(int i = 0; i < lines.length; i++){
			int f = FiefData.indexOf(CityList.ids[i]);
			// Uses the FiefData name when one is found, otherwise the id itself; the office's own
			// fief gets a trailing star.
			lines[i] = (f >= 0 && f < FiefData.names.length ? FiefData.names[f] : "" + CityList.ids[i])
					+ (CityList.ids[i] == fiefId ? "  *" : "");
		}
		PopupPage.drawList(LIST, lines);
		// The subpage is painted after the list, so it covers the list.
		if(view == 14)
			CityTask.paint();
		else if(view == 30)
			AppLauncher.draw();
	}
}
