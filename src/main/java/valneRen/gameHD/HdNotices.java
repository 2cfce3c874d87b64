package valneRen.gameHD;

/*
 * 成就与称号页（AchievePage）的回应：请求 0x31xx 回 0xA1xx，由 AchievePage 的各读取方法按序读
 */
public class HdNotices {

	// 0xA180 成就列表（请求 0x3180 reqAchievementList）：boolean 主表, boolean 全部, short 分数, short 满分, byte 组（1..4）, short 条数, 每条 long id, byte 状态, UTF 名, long 当前值, long 目标值, short 标记, UTF 说明
	public static void onPacketA180(String s){
		AchievePage.readAchieveList(s);
	}

	// 0xA182 一条成就（请求 0x3182 reqAchievementCont）：byte 结果, long id, byte 组（1..4）；结果 0 时 byte 状态, long 当前值, long 目标值, UTF 说明, UTF 附注, long 时间, UTF 菜单文字, UTF 正文
	public static void onPacketA182(String s){
		AchievePage.parseAchieveUpdate(s);
	}

	// 0xA183 称号列表（请求 0x3183 reqNicknameList）：boolean 应用, short 序号, long 自己, UTF 说明, short 条数, 每条 long id, byte 版本, UTF 名, UTF 标题, UTF 描述, UTF 简述, boolean 可用, short 图标, long 时间, byte 成就数
	public static void onPacketA183(String s){
		AchievePage.parseList(s);
	}

	// 0xA184 换称号（请求 0x3184 activationNickname）：byte 结果, UTF 提示；结果 -2 时 byte 条数, 每条 long id, UTF 名, long 开始, long 时长
	public static void onPacketA184(String s){
		AchievePage.parseTitleSwitch(s);
	}

	// 0xA186 领取成就（请求 0x3186）：byte 结果（1 已领取）, UTF 提示, boolean 为称号
	public static void onPacketA186(String s){
		AchievePage.handleReceive(s);
	}

	// 0xA187 领奖（请求 0x3187 reqGainAward）：byte 结果, AchieveTaskPage.readData 的任务块；结果 0 时 byte 体力, long 白银, long 黄金, long 返利券, BadgeData 块；最后 UTF 提示
	public static void onPacketA187(String s){
		AchievePage.parseReward(s);
	}

	// 0xA14B 俸禄（请求 0x314B reqCountryGetSubsidy）：AchievePage.stateReadMode（请求的序号）为 0 时 boolean 已领, byte, long 黄金, long 白银；否则 byte, byte, UTF 说明, long 开始, long 结束, CountryData.parse 块
	public static void onPacketA14B(String s){
		AchievePage.readAchieveState(s);
	}

	// 0xA132 角色状态表（角色页第 3 页签打开时读）：byte 条数, 每条 short 状态码, byte 类别, UTF 名, long 将领（-1 为无，否则再跟 long 剩余毫秒）；byte 称号数, 每个 boolean 生效, UTF 文字
	public static void onPacketA132(String s){
		AchievePage.readTaskList(s);
	}
}
