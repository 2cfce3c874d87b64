package valneRen.gameHD.panels;

import valneRen.game.extra.ExtraHandler;

/*
 * 0xA110、0xA129、0xA252、0xA271、0xA273：服务器推送的操作结果，只带结果与提示
 */
public class PanelRecords {

	// 0xA110：byte 结果, UTF 提示
	public static void onPacketA110(String s){
		ExtraHandler.readResult(s);
	}

	// 0xA129：byte 结果, UTF 提示
	public static void onPacketA129(String s){
		ExtraHandler.readResult(s);
	}

	// 0xA252：byte 结果, UTF 提示
	public static void onPacketA252(String s){
		ExtraHandler.readResult(s);
	}

	// 0xA271：byte 结果, UTF 提示
	public static void onPacketA271(String s){
		ExtraHandler.readResult(s);
	}

	// 0xA273：byte 结果, UTF 提示
	public static void onPacketA273(String s){
		ExtraHandler.readResult(s);
	}
}
