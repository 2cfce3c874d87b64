package valneRen.gameHD.views;

import valneRen.game.extra.ExtraHandler;

/*
 * 0xA940、0xA941：服务器推送的操作结果，只带结果与提示
 */
public class ViewRecords {

	// 0xA940：byte 结果, UTF 提示
	public static void onPacketA940(String s){
		ExtraHandler.readResult(s);
	}

	// 0xA941：byte 结果, UTF 提示
	public static void onPacketA941(String s){
		ExtraHandler.readResult(s);
	}
}
