package valneRen.game.skill;

/*
 * 战法请求的回应（TacticPage 发出请求时把 xxxResult 置 -1）：回应到达时读回应的处理者把 xxxResult 置 1、
 * xxxCode 置为回应的结果码（0 为成功）。
 * 解锁 0x6401 / 0xE401，学习 0x6402 / 0xE402，升级 0x6403 / 0xE403，重置 0x6404 / 0xE404
 */
public class TacticResult {

	public static int activateResult;
	public static int activateCode;
	public static int studyResult;
	public static int studyCode;
	public static int upgradeResult;
	public static int upgradeCode;
	public static int disassembleResult;
	public static int disassembleCode;
}
