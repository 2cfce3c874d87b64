package valneRen.gameHD.widget;

import valneRen.game.GameWidgets.TabStore;

/*
 * 标签面板（一排带图的标签），标签存在 GameWidgets.TabStore 里
 */
public class LabelPanel {

	public static void draw(String key){
		TabStore.draw(key);
	}

	/* 第 i 个标签的左上角 {x, y}，即 TabStore 排出的位置 */
	public static int[] getPos(String key, int i){
		int[] r = TabStore.getTabRect(key, i);
		return new int[]{r[0], r[1]};
	}
}
