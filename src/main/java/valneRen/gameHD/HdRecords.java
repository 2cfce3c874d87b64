package valneRen.gameHD;

import valneRen.game.extra.ExtraHandler;

/*
 * 0xE200..0xE206：服务器推送的操作结果，只带结果与提示
 */
public class HdRecords {

	// 0xE200：byte 结果, UTF 提示
	public static void onPacketE200(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE202：byte 结果, UTF 提示
	public static void onPacketE202(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE204：byte 结果, UTF 提示
	public static void onPacketE204(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE206：byte 结果, UTF 提示
	public static void onPacketE206(String s){
		ExtraHandler.readResult(s);
	}
}
