package valneRen.game;

/*
 * 成就奖励页：领奖成功后 refresh 置上，页面下次画前重建奖励列表
 */
public class RewardPage {

	public static boolean refresh;
}
