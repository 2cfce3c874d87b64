package valneRen.game.plugin;

import valneRen.game.strategy.StrategyPage;

/*
 * 帅府（谋略）的回应：请求 0x64xx 回 0xE4xx，由 StrategyPage 的回调按序读
 */
public class PluginHandler {

	// 0xE400 帅府信息（请求 0x6400 REQ_SHUAIFU_INFO）：boolean 有数据；为真时 int 谋略值, int 上限, byte 配置数, 每项 long 将领, short 战法, byte 等级, 再跟战法表与标记表
	public static void onPacketE400(String s){
		StrategyPage.checkSkillListCallback(s);
	}

	// 0xE405 配置战法（请求 0x6405 REQ_SHUAIFU_SET_SHUAI）：byte 结果, UTF 提示, byte 配置数, 每项 long 将领, short 战法, byte 等级
	public static void onPacketE405(String s){
		StrategyPage.checkSetStrategyCallback(s);
	}

	// 0xE406 增加帅位上限（请求 0x6406 REQ_SHUAIFU_ADD_SHUAI_MAX）：byte 结果, UTF 提示, long 服务器时间, byte 配置数, 每项 long 将领, short 战法, byte 等级
	public static void onPacketE406(String s){
		StrategyPage.checkStrategyResultCallback(s);
	}

	// 0xE407 补满谋略（请求 0x6407 REQ_SHUAIFU_ADD_SP）：byte 结果, UTF 提示, long 服务器时间, int 谋略值, int 上限
	public static void onPacketE407(String s){
		StrategyPage.checkAddSpCallback(s);
	}

	// 0xE408 增加谋略上限（请求 0x6408 REQ_SHUAIFU_ADD_SP_MAX）：byte 结果, UTF 提示, long 服务器时间, int 谋略值, int 上限
	public static void onPacketE408(String s){
		StrategyPage.checkAddSpMaxCallback(s);
	}
}
