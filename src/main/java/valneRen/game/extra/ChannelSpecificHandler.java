package valneRen.game.extra;

/*
 * 0xE208（appstore 的 gamebox 子渠道、gamebox 的 inhouse 子渠道）：这些渠道没有平台会员，只带结果与提示
 */
public class ChannelSpecificHandler {

	// 0xE208：byte 结果, UTF 提示
	public static void onPacketE208(String s){
		ExtraHandler.readResult(s);
	}
}
