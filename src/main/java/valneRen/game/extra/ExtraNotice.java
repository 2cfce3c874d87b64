package valneRen.game.extra;

import scriptAPI.baseAPI.BaseIO;
import valneRen.game.task.TaskProgress;

/*
 * 0xE272：分享 / 邀请好友任务的进度（FacebookAndroidAPI 完成分享或邀请后据此自动领奖）
 */
public class ExtraNotice {

	// 0xE272：long 任务, int 已完成次数, int 需要次数
	public static void onPacketE272(String s){
		TaskProgress.taskId = BaseIO.readLong(s);
		TaskProgress.curCount = BaseIO.readInt(s);
		TaskProgress.maxCount = BaseIO.readInt(s);
	}
}
