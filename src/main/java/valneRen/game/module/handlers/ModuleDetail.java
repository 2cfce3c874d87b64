package valneRen.game.module.handlers;

import valneRen.game.extra.ExtraHandler;

/*
 * 0xE366..0xE368：内政详情操作的结果，只带结果与提示
 */
public class ModuleDetail {

	// 0xE366：byte 结果, UTF 提示
	public static void onPacketE366(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE367：byte 结果, UTF 提示
	public static void onPacketE367(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE368：byte 结果, UTF 提示
	public static void onPacketE368(String s){
		ExtraHandler.readResult(s);
	}
}
