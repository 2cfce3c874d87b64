package valneRen.game.module.handlers;

import valneRen.game.protocol.GameNetHandler;

/*
 * 内政的回应：请求 0x63xx 回 0xE3xx，由 GameNetHandler 按序读取（每个回应都以 byte 消息码, UTF 文字开头，
 * 消息码为 0 时才跟正文，事件与建筑更新为不小于 0 时）
 */
public class ModuleState {

	// 0xE300 道具表（请求 0x6300 ReqInternalInfo）：byte 码, UTF 文字；码 0 时 byte 条数, 每条 byte 类型, UTF, byte 种类, byte 等级, long uid, byte 标记, int 剩余秒, int 数量 ...
	public static void onPacketE300(String s){
		GameNetHandler.readConfigTables(s);
	}

	// 0xE301 状态同步（请求 0x6301 ReqOfficeBaseInfo）：byte 码, UTF 文字；码 0 时 ItemData.readItems(0) 块, ItemData.readOfficers 块, BattleState.readState 块, byte 条数, 每条 long 类型 ...
	public static void onPacketE301(String s){
		GameNetHandler.readStateSync(s);
	}

	// 0xE302 道具补丁（服务器推送）：byte 码, UTF 文字；码 0 时 byte 类型, byte 等级, int 剩余秒（主类型再跟 short 经验）, BadgeData 块
	public static void onPacketE302(String s){
		GameNetHandler.readConfigPatch(s);
	}

	// 0xE303 官职列表刷新（请求 0x6303 ReqOfficeListRefresh）：byte 码, UTF 文字；码 0 时 ItemData.readItems(1) 块, BattleState.readState 块, BadgeData 块
	public static void onPacketE303(String s){
		GameNetHandler.readRecordSync(s);
	}

	// 0xE304 改名：byte 码, UTF 文字；码 0 时 long 官员, UTF 新名
	public static void onPacketE304(String s){
		GameNetHandler.readNameUpdate(s);
	}

	// 0xE305 官员操作（请求 0x6305 ReqOfficerControl）：byte 码, UTF 文字；码不小于 0 时 byte 事件类型, long id, 类型 0/1 跟 ItemData.readOfficers 块，类型 2 跟 int 余额
	public static void onPacketE305(String s){
		GameNetHandler.readEventUpdate(s);
	}

	// 0xE306 官员列表（请求 0x6306 ReqOfficerList）：byte 码, UTF 文字；码 0 时 ItemData.readOfficers 块
	public static void onPacketE306(String s){
		GameNetHandler.readLocalSync(s);
	}

	// 0xE307 使用道具（请求 0x6307 Req_InternalUseItem）：byte 码, UTF 文字, BadgeData 块, long, long 官员（大于 0 时跟 byte 状态）, byte 方式（1 跟 byte 页与 ViewState 块，否则 byte 类型与该类型的值）
	public static void onPacketE307(String s){
		GameNetHandler.readPlayerStatus(s);
	}

	// 0xE308 道具变化：byte 码, UTF 文字；码 0 时 byte 类型, byte 操作（1 放入, 2 取下）, long uid, ItemData.readItem 块, int 数量, 再按类型的值
	public static void onPacketE308(String s){
		GameNetHandler.readItemUpdate(s);
	}

	// 0xE311 基础配置表（请求 0x6311 ReqInternalScript）：byte 码（0 成功）, 之后各表依序（见 GameNetHandler.readGameTables）
	public static void onPacketE311(String s){
		GameNetHandler.readGameTables(s);
	}

	// 0xE340 书库任务信息（请求 0x6340 REQ_LIBUTASK_INFO）：byte 码, UTF 文字；码 0 时 BattleSkillPage.readPage(0) 块
	public static void onPacketE340(String s){
		GameNetHandler.readCloseView(s);
	}

	// 0xE341 书库任务列表（请求 0x6341 Req_libutaskList）：byte 码, UTF 文字；码 0 时 BattleSkillPage.readPage(1) 块
	public static void onPacketE341(String s){
		GameNetHandler.readOpenView(s);
	}

	// 0xE342 任务进度：byte 码, UTF 文字；码 0 时 int 任务, 任务块, int 状态, byte 官员数, 每个 long 官员, byte 状态
	public static void onPacketE342(String s){
		GameNetHandler.readTaskProgress(s);
	}

	// 0xE343 任务完成：byte 码, UTF 文字；码不小于 0 时 int 完成的任务, BattleSkillPage.readProgress(1) 块, byte 个数, 每个 long uid 与 ItemData.readItem 块, BadgeData 块, int 余额
	public static void onPacketE343(String s){
		GameNetHandler.readBuildingUpdate(s);
	}
}
