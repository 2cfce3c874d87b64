package valneRen.game;

/*
 * 将领扩容的回应：请求 0x6288 reqExtend（byte 类型, byte 数值）回 0xE288，由 GeneralExtend 读
 */
public class FeaturePage {

	// 0xE288：byte 状态, UTF 提示；状态大于 0 时 byte, byte 等级, byte 名次, byte 标记, short 奖励, int 黄金, int 经验, UTF 标签, BadgeData.read 块
	public static void onPacketE288(String s){
		GeneralExtend.readData(s);
	}
}
