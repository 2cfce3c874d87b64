package valneRen.game;

import valneRen.game.extra.ExtraHandler;

/*
 * 0xE273..0xE277：商店操作的结果，只带结果与提示
 */
public class ShopPage {

	// 0xE273：byte 结果, UTF 提示
	public static void onPacketE273(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE274：byte 结果, UTF 提示
	public static void onPacketE274(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE275：byte 结果, UTF 提示
	public static void onPacketE275(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE276：byte 结果, UTF 提示
	public static void onPacketE276(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE277：byte 结果, UTF 提示
	public static void onPacketE277(String s){
		ExtraHandler.readResult(s);
	}
}
