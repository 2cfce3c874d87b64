package valneRen.game;

/*
 * 城池页（状态 9）上打开任务详情的地方：state 不为 0 时详情盖在城池页上，置 0 回到城池页；
 * 领奖后（AchieveTaskPage 的详情已把 state 置 0）以原来的方式 mode 重新打开城池页，不再盖上详情
 */
public class CmdReceiver {

	public static int mode;
	public static int state;

	public static void open(int m){
		mode = m;
		CityPage.open(m);
	}
}
