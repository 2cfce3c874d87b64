package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.PageMain;
import valneRen.game.challenge.ChallengeData;
import valneRen.game.extra.ExtraHandler;

/*
 * 营地操作的结果（0x6350、0x6351 的回应）：byte 结果（0 成功）, UTF 提示；关掉等待框，有提示时显示。
 * 挑战页（GameStagePage）的回应 0xE330..0xE332 也在这里读入 ChallengeData / GameLogic
 */
public class CampPage {

	/* 0xE330 挑战基本信息：UTF 页面键（"" 为挑战页）, long 距结束毫秒, byte n, n×(UTF 积分名, short 积分), UTF 标签 3 的说明, UTF 标签 4 的说明（标签从 0 起）, long 标签 0、1、2 的任务 id */
	public static void onPacketE330(String s){
		GameLogic.pendingPageKey = BaseIO.readUTF(s);
		ChallengeData.refreshTime = PageMain.getCurTime() + BaseIO.readLong(s);
		byte n = BaseIO.readByte(s);
		ChallengeData.tabNames = new String[n];
		ChallengeData.rankBounds = new short[n];
		for(int i = 0; i < n; i++){
			ChallengeData.tabNames[i] = BaseIO.readUTF(s);
			ChallengeData.rankBounds[i] = BaseIO.readShort(s);
		}
		ChallengeData.playerName = BaseIO.readUTF(s);
		ChallengeData.title = BaseIO.readUTF(s);
		ChallengeData.taskIdA = BaseIO.readLong(s);
		ChallengeData.taskIdB = BaseIO.readLong(s);
		ChallengeData.taskIdC = BaseIO.readLong(s);
		GameLogic.pendingTime = BaseUtil.getCurTime();
	}

	/* 0xE331 任务列表：long 任务 id, byte 结果（0 成功）；成功时 UTF, long, 再按任务 id 所属标签页的格式（见 ChallengeData.handleChallengeReply） */
	public static void onPacketE331(String s){
		ChallengeData.handleChallengeReply(BaseIO.readLong(s), BaseIO.readByte(s), "", s);
	}

	/* 0xE332 领奖结果：byte 结果（0 成功）, UTF 提示；成功时服务端先发该任务刷新后的 0xE331 */
	public static void onPacketE332(String s){
		ChallengeData.currentType = BaseIO.readByte(s);
		ChallengeData.tipText = BaseIO.readUTF(s);
		ChallengeData.awardWaitTime = BaseUtil.getCurTime();
	}

	public static void onPacketE350(String s){
		ExtraHandler.readResult(s);
	}

	public static void onPacketE351(String s){
		ExtraHandler.readResult(s);
	}
}
