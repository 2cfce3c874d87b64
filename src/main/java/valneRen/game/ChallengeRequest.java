package valneRen.game;

/*
 * 挑战基本信息的请求（0x6330 ReqChallengeBaseInfo）：发出时记下 requestTime、responseTime 置 0，
 * 回应 0xE330 到达时由读取它的页面记下 responseTime
 */
public class ChallengeRequest {

	public static long requestTime;
	public static long responseTime;
}
