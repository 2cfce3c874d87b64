package valneRen.game;

import valneRen.PageMain;
import valneRen.game.GameWidgets.TabStore;

/*
 * 任务页（状态 121）：主界面侧栏的任务钮打开 AchieveTaskPage 的主线页签；列表、详情和领奖都由它处理，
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
		TabStore.select("menu", 0);
		AchieveTaskPage.viewMode = 0;
		AchieveTaskPage.returnType = 0;
		AchieveTaskPage.initLayout();
	}

	public static void update(){
		if(AchieveTaskPage.handleInput() == 0)
			PageMain.setStatus(back, false);
	}

	public static void draw(){
		AchieveTaskPage.draw();
	}
}
