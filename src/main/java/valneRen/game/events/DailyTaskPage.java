/*
 * Holds the three guide texts from 0xE010 and shows one as a toast. Null or empty text instead
 * zeroes DrawUtil.tipTime.
 */
package valneRen.game.events;

import valneRen.game.DrawUtil;

/*
 * 每日任务的指引：领了某几项奖励后提示玩家下一步（文字由 0xE010 送来）。showTip("") 收起正显示的提示
 */
public class DailyTaskPage {

	public static String firstTip = "";
	public static String secondTip = "";
	public static String thirdTip = "";

	public static void showTip(String text){
		if(text != null && text.length() > 0)
			DrawUtil.showToast(text, 1);
		else
			DrawUtil.tipTime = 0L;
	}
}
