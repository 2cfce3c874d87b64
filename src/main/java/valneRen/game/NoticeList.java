/*
 * Tracks the task page's lists for the main screen. needsRefresh reports when the interval has
 * passed or the task page's arrays were replaced. refresh takes those arrays by reference and
 * requests them once if none exist, and count tallies tasks by state.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseUtil;

/*
 * 主界面任务按钮旁的任务追踪：取任务页（AchieveTaskPage）各页签的任务名与状态，已完成的在前。
 * names[t][i] 为页签 t 的第 i 个任务，状态 1 为已完成待领取，0 为进行中。
 * state 为两次检查之间的秒数，主界面每次刷新后置 5
 */
public class NoticeList {

	public static String[][] names;
	static byte[][] states;
	public static int state;
	static long checkTime;

	/* 到了检查时间，或任务表换了 */
	public static boolean needsRefresh(){
		// The names comparison is by reference, so a new array from AchieveTaskPage triggers a
		// refresh before the time runs out; with state 0 every call returns true.
		return BaseUtil.getCurTime() - checkTime >= state * 1000L || names != AchieveTaskPage.awardNames;
	}

	/* 取任务表；还没有时请求一次（回应 0x8130） */
	public static void refresh(){
		checkTime = BaseUtil.getCurTime();
		names = AchieveTaskPage.awardNames;
		states = AchieveTaskPage.awardStates;
		// The request is sent only when no ids exist and none is pending, so repeated refreshes do
		// not resend it.
		if(AchieveTaskPage.awardIds == null && AchieveTaskPage.reqPending == 0)
			AchieveTaskPage.release_sendInit();
	}

	/* 页签 t 中状态为 st 的任务数 */
	public static int count(int t, int st){
		// Missing states, or a tab past the end, count as 0.
		if(states == null || t >= states.length || states[t] == null)
			return 0;
		int n = 0;
		for(int i = 0; i < states[t].length; i++){
			if(states[t][i] == st)
				n++;
		}
		return n;
	}
}
