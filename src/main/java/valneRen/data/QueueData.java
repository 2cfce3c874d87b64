/*
 * Plain holder with no logic; other code writes and reads these fields.
 */
package valneRen.data;

/*
 * 使用加速道具后的队列到期时间（由使用道具的回应写入）
 */
public class QueueData {

	public static int buildQueueEnd;
	public static int studyQueueEnd;
	public static long speedupEnd;
}
