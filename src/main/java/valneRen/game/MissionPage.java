/*
 * Lays out AchieveTaskPage's category tab strip, one tab per icon set.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseRes;
import valneRen.data.CountryData;
import valneRen.game.GameWidgets.TabStore;
import valneRen.gameHD.UiHelper;

/*
 * 任务页的分类页签：AchieveTaskPage 的分类页签条，收集页（CollectPage）打开时排它
 */
public class MissionPage {

	/* AchieveTaskPage 的分类页签条 "menu"（页签图 tabIcons，从第一个页签起；handleInput 每帧按它选 curMenu），排在 drawTaskList 的标题框顶上，高为图 1876 的高 */
	public static void layoutTabs(){
		short[] size = CountryData.getPanelSize();
		// The strip is centered on the panel with 15 pixels of inset on each side, so it is the
		// panel width less 30 wide; y sits below the title height plus 35.
		int x = (AchieveTaskPage.screenW - size[0]) / 2 + 15;
		int y = (AchieveTaskPage.screenH - size[1]) / 2 + UiHelper.titleHeight(0) + 35;
		// Clearing first keeps repeated layouts from adding duplicate tabs.
		TabStore.clear("menu");
		TabStore.setRect("menu", new short[]{(short) x, (short) y, (short) (size[0] - 30), (short) BaseRes.getResHeight(1876, 0)});
		for(short[] icons : AchieveTaskPage.tabIcons)
			TabStore.addTab("menu", icons, null);
	}
}
