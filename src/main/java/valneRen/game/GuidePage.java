package valneRen.game;

/*
 * 伴游（活动指引）的回应：请求 0x1022（空）回 0x8022，由 BanyouScreen 读入并进入列表
 */
public class GuidePage {

	// 0x8022：UTF 标题, byte n 每个 short 编号, byte m 每个 long 键, byte k 每个 UTF 名与 UTF 说明
	public static void onPacket8022(String s){
		BanyouScreen.loadData(s);
	}
}
