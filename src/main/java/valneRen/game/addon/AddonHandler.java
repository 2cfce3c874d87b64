package valneRen.game.addon;

import app.net.PacketHandler;
import scriptAPI.baseAPI.BaseIO;
import valneRen.data.PlayerData;
import valneRen.game.DrawUtil;
import valneRen.game.skill.PageController;
import valneRen.game.skill.TacticResult;

/*
 * 战法的回应：请求 0x6401..0x6404（TacticPage 的解锁、学习、升级、拆解）与 0x6409（SkillPage 的加经验上限）回 0xE4xx。
 * 页面发请求时把对应的 xxxResult 置 -1，回应到时置 1、xxxCode 为结果（0 成功）；失败的提示换下等待框（加经验上限成功时，它的提示也换下）
 */
public class AddonHandler {

	/* byte 结果, UTF 提示；成功时跟 long 战法经验、已有战法表（int 条数, 每条 short 战法, byte 阶, int 进度, byte 等级）与兵书表（int 条数, 每条 short 兵书, int 数量） */
	private static byte readTactic(String s){
		byte r = BaseIO.readByte(s);
		String msg = BaseIO.readUTF(s);
		if(r == 0){
			PlayerData.exp = PlayerData.experience = BaseIO.readLong(s);
			PacketHandler.loadShortTable(s);
			PacketHandler.loadWeightTable(s);
		}else{
			DrawUtil.showMessage(msg);
		}
		return r;
	}

	// 0xE401 解锁战法（请求 0x6401 REQ_SHUAIFU_ACTIVATE_ZHANFA）：byte 结果, UTF 提示；结果 0 时 long 战法经验, 已有战法表
	public static void onPacketE401(String s){
		TacticResult.activateCode = readTactic(s);
		TacticResult.activateResult = 1;
	}

	// 0xE402 学习战法（请求 0x6402 REQ_SHUAIFU_STUDY_ZHANFA）：同 0xE401
	public static void onPacketE402(String s){
		TacticResult.studyCode = readTactic(s);
		TacticResult.studyResult = 1;
	}

	// 0xE403 升级战法（请求 0x6403 REQ_SHUAIFU_UPGRADE_ZHANFA）：同 0xE401
	public static void onPacketE403(String s){
		TacticResult.upgradeCode = readTactic(s);
		TacticResult.upgradeResult = 1;
	}

	// 0xE404 拆解战法（请求 0x6404 REQ_SHUAIFU_DISASSEMBLE_ZHANFA）：同 0xE401
	public static void onPacketE404(String s){
		TacticResult.disassembleCode = readTactic(s);
		TacticResult.disassembleResult = 1;
	}

	// 0xE409 加经验上限（请求 0x6409 REQ_SHUAIFU_ADD_EXP_MAX）：byte 结果, UTF 提示；结果 0 时 long 经验, long 经验上限
	public static void onPacketE409(String s){
		byte r = BaseIO.readByte(s);
		String msg = BaseIO.readUTF(s);
		if(r == 0){
			PlayerData.exp = PlayerData.experience = BaseIO.readLong(s);
			PlayerData.expMax = BaseIO.readLong(s);
			DrawUtil.showTip(msg);
		}else{
			DrawUtil.showMessage(msg);
		}
		PageController.resultCode = r;
		PageController.loadStatus = 1;
	}
}
