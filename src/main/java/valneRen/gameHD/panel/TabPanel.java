/*
 * Selects tab i of the named TabStore tab strip by forwarding the call.
 */
package valneRen.gameHD.panel;

import valneRen.game.GameWidgets.TabStore;

/*
 * 页签面板，页签存在 GameWidgets.TabStore 里
 */
public class TabPanel {

	public static void selectTab(String key, int i){
		TabStore.select(key, i);
	}
}
