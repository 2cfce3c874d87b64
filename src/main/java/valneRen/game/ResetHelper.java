/*
 * Both methods simply call AppLauncher and return its result.
 */
package valneRen.game;

/*
 * 道具购买中的充值：start 转到充值（AppLauncher），update 在充值结束时答 0，之后购买页按新的余额重算可买数量
 */
public class ResetHelper {

	public static void start(){
		AppLauncher.open();
	}

	public static int update(){
		return AppLauncher.update();
	}
}
