package valneRen.game;

/*
 * 成就奖励：领奖成功后 refresh 置上，成长页（GrowthPage.update）据此重新要成就表、重建列表
 */
public class RewardPage {

	public static boolean refresh;
}
