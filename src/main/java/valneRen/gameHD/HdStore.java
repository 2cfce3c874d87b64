package valneRen.gameHD;

/*
 * VIP 页（AutoSettings，状态 83）的回应：请求 0x62xx 回 0xE2xx，由 AutoSettings 的各读取方法按序读
 */
public class HdStore {

	// 0xE220 VIP 信息（请求 0x6220 vipmaininfo）：byte 排序（-1 失败，跟 UTF 提示）, byte 体验, long 到期, byte 等级, long 经验, byte 下一级, long 升级经验, short n 每个 short 项, short 动作, byte 开关, short m 每个 short 按钮, short 光标, short 条目名数 每个 UTF, short 框名数 每个 UTF
	public static void onPacketE220(String s){
		AutoSettings.loadVipState(s);
	}

	// 0xE221 VIP 项设置（请求 0x6221 reqvipItem）：byte（-1 失败，跟 UTF 提示）, short 项, 再按项的内容（见 AutoSettings.applyAutoConfig）
	public static void onPacketE221(String s){
		AutoSettings.applyAutoConfig(s);
	}

	// 0xE222 开关（请求 0x6222 vipitemIdSwitch）：short 项, byte 状态（0 关, 1 开, 负为失败）, UTF 提示
	public static void onPacketE222(String s){
		AutoSettings.readToggleReply(s);
	}

	// 0xE223 记录（请求 0x6223 vipitemIdRecord）：byte（-1 失败，跟 UTF 提示）, int 条数, 每条 UTF
	public static void onPacketE223(String s){
		AutoSettings.loadVipRecords(s);
	}

	// 0xE224 VIP 项 20 的表：byte 状态, UTF 提示；状态不为负时 byte 条数, 每条 byte 等级, UTF 名, short 经验, short 顺序, short 道具, boolean 选中
	public static void onPacketE224(String s){
		AutoSettings.loadVipConfig(s);
	}

	// 0xE285 自动打山贼的选项（请求 0x6285）：byte 键（负为失败）, UTF 标题；键不为负时 byte 条数, 每条 byte 标记, UTF 名, byte 选中（1）, 再 byte 方式, UTF 文字, byte 开关（1）
	public static void onPacketE285(String s){
		AutoSettings.readItemList(s);
	}

	// 0xE286 保存自动打山贼（请求 0x6286 reqAutoHitbanditSet）：byte 结果, UTF 提示
	public static void onPacketE286(String s){
		AutoSettings.readPlainReply(s);
	}

	// 0xE28A VIP 说明文字：byte 结果, UTF 文字
	public static void onPacketE28A(String s){
		AutoSettings.readVipText(s);
	}
}
