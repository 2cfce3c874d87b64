/*
 * Reports the tapped button of a named ButtonBar, through a static call or the shared instance.
 */
package valneRen.gameHD.widget;

import valneRen.game.GameWidgets.ButtonBar;

/*
 * 命令按钮栏的点击，按钮栏存在 GameWidgets.ButtonBar 里
 */
public class CommandBar {

	public static final CommandBar instance = new CommandBar();

	/* 本帧按了（在按钮上按下又抬起）的按钮序号，没有为 -1；只认触摸，不动按键 */
	public static int getPressed(String key){
		// A result ending in "2" marks a completed tap.
		return ButtonBar.update(key, 2).endsWith("2") ? ButtonBar.getSelected(key) : -1;
	}

	public int getPressedIndex(String key){
		return getPressed(key);
	}
}
