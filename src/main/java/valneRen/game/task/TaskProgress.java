/*
 * Plain static counters; taskId starts at -1 until a value is set.
 */
package valneRen.game.task;

/*
 * 分享 / 邀请好友任务：任务编号、已完成与需要的次数（0xE272 送来）
 */
public class TaskProgress {

	public static long taskId = -1L;
	public static int curCount;
	public static int maxCount;
}
