/*
 * Holds timing and page-key state for challenge requests, and sends a per-tab task request as a
 * 0x6331 packet carrying one long task id.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import valneRen.conn.NetSender;

/*
 * 挑战页的请求：进入页面时发出基本信息请求（0x6330）的时刻与回应到达的时刻（0 为还没有），
 * 回应所属页面的键（"" 为挑战页本身）；各标签页的任务请求
 */
public class GameLogic {

	public static long openTime;
	public static long pendingTime;
	public static String pendingPageKey = "";

	/* 请求标签页 taskId 的任务列表：0x6331，long 任务 id；回应 0xE331 交给 ChallengeData.handleChallengeReply */
	public static void openPage(long taskId){
		// The named stream is opened, filled, read out and closed before sending.
		BaseIO.openDos("ReqChallengeTask");
		BaseIO.writeLong("ReqChallengeTask", taskId);
		byte[] data = BaseIO.dos2DataArray("ReqChallengeTask");
		BaseIO.closeDos("ReqChallengeTask");
		NetSender.send((short) 0x6331, data);
	}
}
