/*
 * Opening a side sets its shown flag in GameConfig and keeps the other side's flag; the right side
 * also opens content picked by GameHdPage.currentTab.
 */
package valneRen.gameHD;

import valneRen.game.AppLauncher;
import valneRen.game.CountryScreen;
import valneRen.game.FrontData;
import valneRen.game.GameConfig;

/*
 * 主界面两侧的面板；右侧是充值页（AppLauncher），开在主界面所在的画面上：城池（页签 1）由 FrontData 的 30 开，
 * 地图（页签 0）为 CountryScreen 的子页面 32
 */
public class SidePanel {

	/* 展开一侧：0 左，1 右 */
	public static void open(int side){
		if(side == 0)
			GameConfig.setPanels(true, GameConfig.rightPanelShown);
		else{
			GameConfig.setPanels(GameConfig.leftPanelShown, true);
			// Any tab other than 1 takes the map branch.
			if(GameHdPage.currentTab == 1)
				FrontData.open(30);
			else{
				CountryScreen.viewMode = 4;
				CountryScreen.subView = 32;
				AppLauncher.open();
			}
		}
	}
}
