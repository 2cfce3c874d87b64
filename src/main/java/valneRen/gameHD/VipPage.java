package valneRen.gameHD;

/*
 * VIP 页：请求 VIP 信息（0x6220），回应 0xE220 到达时 AutoSettings 切到状态 83 并画出。
 * type 2 为从别的页面转入，保留那个页面记下的返回状态
 */
public class VipPage {

	public static void open(int type){
		AutoSettings.requestVipMainInfo(type);
	}
}
