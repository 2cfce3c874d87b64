/*
 * Draws the quantity step of the item-use panel from ArmyPage's static fields: the focused item's
 * name, how many are owned, and how many to use. After drawing the empty box, it stops if
 * focusIndex falls outside itemCodes.
 */
package valneRen.game;

import scriptAPI.baseAPI.BasePaint;
import valneRen.data.ItemText;

/*
 * 道具使用面板上选数量的一步：选中的道具、拥有的个数与要用的个数（ArmyPage.useCount）
 */
public class PropCount {

	public static void draw(){
		ScreenLayout.showText(null);
		short[] f = ScreenLayout.frame;
		ScreenLayout.drawBox(f[0] + 5, f[4] + 5, f[2] - 10, f[5] - 10);
		int i = ArmyPage.focusIndex;
		if(ArmyPage.itemCodes == null || i < 0 || i >= ArmyPage.itemCodes.length)
			return;
		int x = f[0] + 15, y = f[4] + 15, lh = ScreenLayout.textLineHeight;
		String name = ItemText.getItemName(ArmyPage.itemCodes[i]);
		// ItemText returns an empty name for codes it lacks, and in that case the matching
		// itemNames entry is used.
		if(name.equals("") && ArmyPage.itemNames != null && i < ArmyPage.itemNames.length)
			name = ArmyPage.itemNames[i];
		BasePaint.setColor(ScreenLayout.colors[1]);
		BasePaint.drawString(name, x, y, 0);
		BasePaint.setColor(ScreenLayout.textColors[2]);
		if(ArmyPage.itemCounts != null && i < ArmyPage.itemCounts.length)
			BasePaint.drawString("x" + ArmyPage.itemCounts[i], x, y + lh, 0);
		BasePaint.setColor(ScreenLayout.colors[0]);
		BasePaint.drawString(ArmyPage.useCount + "", x, y + 2 * lh, 0);
	}
}
