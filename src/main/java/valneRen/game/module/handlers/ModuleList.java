package valneRen.game.module.handlers;

import valneRen.game.extra.ExtraHandler;

/*
 * 0xE320..0xE326：内政操作的结果，只带结果与提示
 */
public class ModuleList {

	// 0xE320：byte 结果, UTF 提示
	public static void onPacketE320(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE321：byte 结果, UTF 提示
	public static void onPacketE321(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE322：byte 结果, UTF 提示
	public static void onPacketE322(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE323：byte 结果, UTF 提示
	public static void onPacketE323(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE324：byte 结果, UTF 提示
	public static void onPacketE324(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE325：byte 结果, UTF 提示
	public static void onPacketE325(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE326：byte 结果, UTF 提示
	public static void onPacketE326(String s){
		ExtraHandler.readResult(s);
	}
}
