/*
 * Lists one row per fief through TaskPage, with summed troop and wound counts. open records the
 * return status only when entering from another state. update relays out the rows when the fief
 * count changes and turns a row tap into a city view of that fief. Dialogs and the loading state
 * block all input while open.
 */
package valneRen.gameHD;

import scriptAPI.baseAPI.BaseInput;
import valneRen.PageMain;
import valneRen.data.FiefData;
import valneRen.game.CityPage;
import valneRen.game.DrawUtil;
import valneRen.game.ScreenLayout;
import valneRen.game.TaskPage;
import valneRen.game.GameWidgets.ListStore;

/*
 * 军事总览（状态 122）：各封地的兵力与伤兵；点一个封地转到它的城池画面（状态 9）。
 * 关闭钮或 back() 回到打开前的页面
 */
public class HdPanel {

	public static final int STATUS = 122;
	static final String KEY = "hdArmyList";
	/**
	 * The status to return to, recorded by open.
	 */
	static int back;

	public static void open(){
		if(PageMain.getStatus() != STATUS){
			back = PageMain.getStatus();
			PageMain.setStatus(STATUS);
		}
		TaskPage.layoutList(KEY, FiefData.fiefIds.length);
	}

	/* 离开当前的面板：本页开着时回到打开前的页面，否则回到调用方记下的返回状态 */
	public static void back(){
		if(PageMain.getStatus() == STATUS)
			PageMain.setStatus(back, false);
		else
			PageMain.invokeReturn();
	}

	/**
	 * Sums the per-fief counts, for example {100, 50, 0} gives 150. A fief past the array or with
	 * a null row counts 0.
	 */
	static int sum(int[][] counts, int f){
		int n = 0;
		if(f < counts.length && counts[f] != null){
			for(int i = 0; i < counts[f].length; i++)
				n += counts[f][i];
		}
		return n;
	}

	public static void update(){
		if(DrawUtil.isOpen() || DrawUtil.isBusy())
			return;
		if(ScreenLayout.closeTapped()){
			back();
			return;
		}
		if(ListStore.size(KEY) != FiefData.fiefIds.length)
			TaskPage.layoutList(KEY, FiefData.fiefIds.length);
		int r = ListStore.update(KEY, 3) - 10000;
		if(r >= 0 && r < FiefData.fiefIds.length){
			// The target fief is set before CityPage.open so that the city view opens on the
			// tapped fief.
			CityPage.targetFiefId = FiefData.getId(r);
			CityPage.open(0);
		}
	}

	public static void draw(){
		ScreenLayout.showText("军事");
		int n = FiefData.fiefIds.length;
		String[] names = new String[n], notes = new String[n];
		for(int f = 0; f < n; f++){
			// names may be shorter than fiefIds, and such rows get a blank name.
			names[f] = f < FiefData.names.length ? FiefData.names[f] : "";
			notes[f] = "兵 " + sum(FiefData.troopCounts, f) + "  伤 " + sum(FiefData.woundCounts, f);
		}
		TaskPage.drawList(KEY, names, notes, null);
	}
}
