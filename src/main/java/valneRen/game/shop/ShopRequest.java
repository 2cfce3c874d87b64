package valneRen.game.shop;

import valneRen.gameHD.MallPage;

/*
 * 平台（tencentOpenPf）上的黄金购买与玩家的平台会员类型（0xE208 送来，2 为年费会员）
 */
public class ShopRequest {

	public static int vipType;

	/* 用平台点数直接下单：付款方式 2，回应 0xA162 */
	public static void buy(long goodId, short count){
		MallPage.sendMallGoods(goodId, count, 2);
	}
}
