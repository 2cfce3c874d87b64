/*
 * Rebuilds the HD general list with one row per group 0 general, each of PopupPage's standard row
 * height.
 */
package valneRen.gameHD;

import valneRen.data.BuildData;
import valneRen.game.GameWidgets.ListBox;
import valneRen.game.PopupPage;

/*
 * 高清版将领页的将领列表（HdState.page 为 1）：自己的将领（BuildData 组 0），一行一名
 */
public class GeneralListHD {

	static final String LIST = "hdGeneralList";

	/* 按将领表重排各行；reset 时回到第一行，否则留住选中的行 */
	public static void refresh(boolean reset){
		// The selection is read before clear wipes it.
		int sel = ListBox.getSelected(LIST);
		ListBox.clear(LIST);
		for(int i = 0; i < BuildData.ids[0].length; i++)
			ListBox.add(LIST, PopupPage.rowHeight());
		ListBox.select(LIST, reset ? 0 : sel);
	}
}
