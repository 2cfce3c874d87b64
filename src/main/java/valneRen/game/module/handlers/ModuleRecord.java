package valneRen.game.module.handlers;

import valneRen.game.extra.ExtraHandler;

/*
 * 0xE360..0xE362：内政记录操作的结果，只带结果与提示
 */
public class ModuleRecord {

	// 0xE360：byte 结果, UTF 提示
	public static void onPacketE360(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE361：byte 结果, UTF 提示
	public static void onPacketE361(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE362：byte 结果, UTF 提示
	public static void onPacketE362(String s){
		ExtraHandler.readResult(s);
	}
}
