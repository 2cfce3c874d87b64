package valneRen.gameHD.widgets;

import valneRen.game.GameWidgets.ButtonBar;

/*
 * 按钮栏：ButtonPanel 定义的按钮各放在自己的位置，存在 GameWidgets.ButtonBar 里
 */
public class HdButtonBar {

	/* clear 时去掉原有的按钮和焦点 */
	public static void create(String key, boolean clear){
		ButtonBar.create(key, clear);
	}

	public static int size(String key){
		return ButtonBar.size(key);
	}

	/* 把按钮 name 放在 (x, y)，栏里没有时加上 */
	public static void add(String key, String name, int x, int y){
		ButtonBar.add(key, name, x, y);
	}
}
