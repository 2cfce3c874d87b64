/*
 * Keeps the city-status popup in static fields: the open page, the lines each page last listed,
 * and the current city. open and show fill a page from player resources, the city list or the
 * items, then lay out the list. update runs each frame and returns 0 once the popup is closed;
 * draw shows the stored lines of the open page.
 */
package valneRen.game;

import valneRen.data.CityList;
import valneRen.data.FiefData;
import valneRen.data.ItemFlags;
import valneRen.data.PlayerData3;
import valneRen.game.GameWidgets.ListStore;

/*
 * 城池状况：主菜单上打开的浮层（三页：0 资源，1 封地，2 物品），以及当前看的城池。
 * setCity 换当前城池并在城池状态页（状态 15，CardGroupUtil）上打开它，调用方随后切到状态 15。
 * get(t) 为第 t 页已列出的内容，浮层没打开过那一页时为 null。
 */
public class GameState {

	/* 当前看的城池、要做事的封地，无为 -1 */
	public static long currentCityId = -1L;
	public static long selectedFief = -1L;
	/* 0 从主菜单打开，1 在某座城池上打开 */
	public static int viewMode;

	static int page;
	static String[][] pages = new String[3][];

	static final String LIST = "gameStateList";
	static final String[] PAGE_NAMES = {"资源", "封地", "物品"};

	/* 第 t 页列出的内容，没列过为 null */
	public static Object get(int t){
		return t >= 0 && t < pages.length ? pages[t] : null;
	}

	public static void setCity(long fiefId){
		// Both ids take the same value, so the fief list stars this city.
		currentCityId = selectedFief = fiefId;
		viewMode = 1;
		CardGroupUtil.openFief(fiefId);
	}

	public static void open(){
		viewMode = 0;
		show(0);
	}

	/* 列出第 t 页 */
	static void show(int t){
		page = t;
		String[] lines;
		if(t == 0){
			lines = new String[]{"铜钱 " + PlayerData3.copper, "白银 " + PlayerData3.silver, "黄金 " + PlayerData3.gold,
					"粮食 " + PlayerData3.food, "体力 " + PlayerData3.stamina + "/" + PlayerData3.maxStamina,
					"人口 " + PlayerData3.popUsed + "/" + PlayerData3.popLimit};
		}else if(t == 1){
			lines = new String[CityList.ids.length];
			for(int i = 0; i < lines.length; i++){
				int f = FiefData.indexOf(CityList.ids[i]);
				// The current city's row is prefixed "* "; a fief FiefData cannot name shows its
				// id instead.
				lines[i] = (CityList.ids[i] == currentCityId ? "* " : "") + (f >= 0 && f < FiefData.names.length ? FiefData.names[f] : "" + CityList.ids[i]);
			}
		}else{
			int n = ItemFlags.itemIds == null ? 0 : ItemFlags.itemIds.length;
			lines = new String[n];
			for(int i = 0; i < n; i++)
				lines[i] = ItemFlags.itemNames[i];
		}
		// Stored before layout so that draw and get(t) see this page's lines.
		pages[t] = lines;
		ScreenLayout.check();
		PopupPage.layoutList(LIST, 0, lines.length, PopupPage.rowHeight());
		ListStore.resetFocus(LIST);
	}

	/* 关掉后为 0，开着为 -1；在封地页点一座封地即把它设为当前城池 */
	public static int update(){
		if(PopupPage.closePressed())
			return 0;
		int b = PopupPage.pressedButton(PAGE_NAMES.length);
		if(b >= 0){
			show(b);
			return -1;
		}
		// Mode 3 takes keys and touch; a confirmed row comes back as row + 10000, so tapping the
		// third fief gives 10002 and picks CityList.ids[2].
		int r = ListStore.update(LIST, 3);
		if(page == 1 && r >= 10000 && r - 10000 < CityList.ids.length){
			currentCityId = selectedFief = CityList.ids[r - 10000];
			// Relisting moves the "* " mark, but it also puts the focus back on the first row.
			show(1);
		}
		return -1;
	}

	public static void draw(){
		ScreenLayout.showText(PAGE_NAMES[page]);
		// A page not yet listed is drawn as an empty list.
		PopupPage.drawList(LIST, pages[page] == null ? new String[0] : pages[page]);
		PopupPage.drawButtons(PAGE_NAMES);
	}
}
