package valneRen.gameHD.panels;

import valneRen.game.extra.ExtraHandler;

/*
 * 0xA130、0xA131、0xA144：服务器推送的操作结果，只带结果与提示
 */
public class PanelEntries {

	// 0xA130：byte 结果, UTF 提示
	public static void onPacketA130(String s){
		ExtraHandler.readResult(s);
	}

	// 0xA131：byte 结果, UTF 提示
	public static void onPacketA131(String s){
		ExtraHandler.readResult(s);
	}

	// 0xA144：byte 结果, UTF 提示
	public static void onPacketA144(String s){
		ExtraHandler.readResult(s);
	}
}
