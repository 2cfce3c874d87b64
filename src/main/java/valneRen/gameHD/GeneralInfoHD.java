/*
 * Keeps the detail view pointed at a general that still exists, falling back to the list page when
 * it cannot.
 */
package valneRen.gameHD;

import valneRen.data.BuildData;
import valneRen.game.HdState;
import valneRen.game.hero.HeroList;

/*
 * 高清版将领页的将领详情（HdState.page 为 3）：看的是 HeroList 选中的将领
 */
public class GeneralInfoHD {

	/* 将领表变了以后：选中的将领不在了就回到列表页；reset 时改看第一名 */
	public static void refresh(boolean reset){
		int i = BuildData.indexOf(0, HeroList.selectedId);
		// When the selected id is gone, HeroList selects whoever now holds the same position.
		// reset always picks the first.
		if(reset || i < 0)
			HeroList.select(reset ? 0 : HeroList.current);
		// An empty table goes to the list page even on reset.
		if(BuildData.ids[0].length == 0 || (!reset && i < 0)){
			HdState.page = 1;
			GeneralListHD.refresh(true);
		}
	}
}
