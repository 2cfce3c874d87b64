/*
 * Builds a short text page from the role and city data and paints it with one OK button through
 * PopupPage.
 */
package valneRen.game;

import scriptAPI.baseAPI.BasePaint;
import valneRen.data.CityList;
import valneRen.data.RoleData;

/*
 * 概况框：主菜单上打开的一页文字，type 0 为角色概况，1 为内政概况（收入、产出、封地、建筑与兵力）。
 * getState 在关掉后返回 0。
 */
public class DialogPage {

	static String[] lines = new String[0];

	/**
	 * The lines are a snapshot taken here and do not change until show is called again; any type
	 * other than 0 gives the domestic page.
	 */
	public static void show(int type){
		if(type == 0){
			lines = new String[]{RoleData.getName() + "  Lv" + RoleData.getLevel(), "经验 " + RoleData.getExp() + "/" + RoleData.getNextExp(),
					"荣誉 " + RoleData.getHonor(), "声望 " + RoleData.getPrestige(), "排名 " + RoleData.getRank(), RoleData.getUnionName()};
		}else{
			lines = new String[]{"收入 " + RoleData.getIncome(), "产出 " + RoleData.getOutput(),
					"封地 " + CityList.ids.length + "/" + RoleData.getMaxFiefs(), "建筑上限 " + RoleData.getMaxBuildings(),
					"兵力 " + RoleData.getTroops() + "/" + RoleData.getMaxTroops()};
		}
	}

	/* 关掉后为 0，开着为 -1 */
	public static int getState(){
		return PopupPage.closePressed() || PopupPage.pressedButton(1) == 0 ? 0 : -1;
	}

	public static void draw(){
		ScreenLayout.showText(null);
		short[] f = ScreenLayout.frame;
		ScreenLayout.drawBox(f[0] + 5, f[4] + 5, f[2] - 10, f[5] - 10);
		for(int i = 0; i < lines.length; i++){
			// The first line uses the heading colour; a null line leaves its row blank, since y
			// comes from the index.
			BasePaint.setColor(ScreenLayout.textColors[i == 0 ? 1 : 2]);
			if(lines[i] != null)
				BasePaint.drawString(lines[i], f[0] + 15, f[4] + 15 + i * ScreenLayout.textLineHeight, 0);
		}
		PopupPage.drawButtons(new String[]{"确定"});
	}
}
