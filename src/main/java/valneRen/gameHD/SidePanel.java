package valneRen.gameHD;

import valneRen.game.GameConfig;

/*
 * 主界面两侧的面板
 */
public class SidePanel {

	/* 展开一侧：0 左，1 右 */
	public static void open(int side){
		if(side == 0)
			GameConfig.setPanels(true, GameConfig.rightPanelShown);
		else
			GameConfig.setPanels(GameConfig.leftPanelShown, true);
	}
}
