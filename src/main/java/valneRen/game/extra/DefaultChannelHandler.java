package valneRen.game.extra;

import scriptAPI.baseAPI.BaseIO;
import valneRen.game.shop.ShopRequest;

/*
 * 0xE208（一般渠道）：平台会员信息
 */
public class DefaultChannelHandler {

	// 0xE208：byte 平台会员类型（0 无，1 会员，2 年费会员）
	public static void onPacketE208(String s){
		ShopRequest.vipType = BaseIO.readByte(s);
	}
}
