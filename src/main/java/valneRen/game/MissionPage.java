package valneRen.game;

import scriptAPI.baseAPI.BaseRes;
import valneRen.PageMain;
import valneRen.data.CountryData;
import valneRen.game.GameWidgets.TabStore;
import valneRen.gameHD.UiHelper;

/*
 * 任务页（状态 121）：open 打开 AchieveTaskPage 的主线页签；列表、详情和领奖都由它处理，
 * 它的返回钮（handleInput 答 0）回到打开前的页面
 */
public class MissionPage {

	public static final int STATUS = 121;
	static int back;

	public static void open(){
		if(PageMain.getStatus() != STATUS){
			back = PageMain.getStatus();
			PageMain.setStatus(STATUS);
		}
		AchieveTaskPage.curMenu = 0;
		layoutTabs();
		AchieveTaskPage.viewMode = 0;
		AchieveTaskPage.returnType = 0;
		AchieveTaskPage.initLayout();
	}

	/* AchieveTaskPage 的分类页签条 "menu"（页签图 tabIcons，从第一个页签起；handleInput 每帧按它选 curMenu），排在 drawTaskList 的标题框顶上，高为图 1876 的高 */
	public static void layoutTabs(){
		short[] size = CountryData.getPanelSize();
		int x = (AchieveTaskPage.screenW - size[0]) / 2 + 15;
		int y = (AchieveTaskPage.screenH - size[1]) / 2 + UiHelper.titleHeight(0) + 35;
		TabStore.clear("menu");
		TabStore.setRect("menu", new short[]{(short) x, (short) y, (short) (size[0] - 30), (short) BaseRes.getResHeight(1876, 0)});
		for(short[] icons : AchieveTaskPage.tabIcons)
			TabStore.addTab("menu", icons, null);
	}

	public static void update(){
		if(AchieveTaskPage.handleInput() == 0)
			PageMain.setStatus(back, false);
	}

	public static void draw(){
		AchieveTaskPage.draw();
	}
}
