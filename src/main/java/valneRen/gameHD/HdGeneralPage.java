/*
 * On a successful abandon, relays out the list keeping the selected row, then reselects the
 * general now at HeroList.current. A failure changes nothing.
 */
package valneRen.gameHD;

import valneRen.game.hero.HeroList;

/*
 * 高清版将领页：放弃将领的回应到了以后刷新列表
 */
public class HdGeneralPage {

	/* 放弃成功时将领已从将领表去掉：列表重排，选中的改为原位置上的那名 */
	public static void onAbandoned(boolean success){
		if(!success)
			return;
		GeneralListHD.refresh(false);
		HeroList.select(HeroList.current);
	}
}
