/* Stand-in for the Tencent open-platform SDK (sign-in and recharge dialogs): not signed in, so nothing is ever paid. */
package scriptAPI.extAPI;

public class TencentOpenAPI {

	/*
	 * 充值对话框
	 */
	public static void showRechargeDialog(){
	}

	//开通会员，type 1 为续费
	public static void vipPay(int type){
	}
}
