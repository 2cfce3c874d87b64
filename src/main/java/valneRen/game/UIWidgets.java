/*
 * Holds the page widgets under shared names. The list store is a new instance, the button panel is
 * the same object GameWidgets holds, and Bar adds focus moves by index on top of ButtonBar.
 */
package valneRen.game;

import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.game.GameWidgets.ListStore;

/*
 * 页面用的部件，即 GameWidgets 中按名字存放的那些（状态共用）
 */
public class UIWidgets {

	public static final ListStore listView = new ListStore();
	public static final ButtonPanel buttonPanel = GameWidgets.buttonPanel;
	public static final Bar buttonBar = new Bar();

	/* GameWidgets.ButtonBar，另有按下标移动焦点 */
	public static class Bar extends ButtonBar {
		public static void moveFocus(String key, int i){ setFocus(key, i); }
		public static byte getFocusIndex(String key){ return getFocus(key); }
	}
}
