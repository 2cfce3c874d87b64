package valneRen.game.extra;

import scriptAPI.baseAPI.BaseIO;
import valneRen.game.events.DailyTaskPage;

/*
 * 0xE010：每日任务领奖后的三条指引；0xE012..0xE018：只带结果与提示
 */
public class ExtraRecords {

	// 0xE010 每日指引：UTF 第一条（领 31004 后）, UTF 第二条（领 31001 后）, UTF 第三条（领 31003 后）
	public static void onPacketE010(String s){
		DailyTaskPage.firstTip = BaseIO.readUTF(s);
		DailyTaskPage.secondTip = BaseIO.readUTF(s);
		DailyTaskPage.thirdTip = BaseIO.readUTF(s);
	}

	// 0xE012：byte 结果, UTF 提示
	public static void onPacketE012(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE014：byte 结果, UTF 提示
	public static void onPacketE014(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE016：byte 结果, UTF 提示
	public static void onPacketE016(String s){
		ExtraHandler.readResult(s);
	}

	// 0xE018：byte 结果, UTF 提示
	public static void onPacketE018(String s){
		ExtraHandler.readResult(s);
	}
}
