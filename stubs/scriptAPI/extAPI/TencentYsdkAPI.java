/* Stand-in for the Tencent YSDK (sign-in and payment): nobody is signed in, so no charge page opens and nothing is paid. */
package scriptAPI.extAPI;

public class TencentYsdkAPI {

	/*
	 * 充值地址（账号中心给出），SDK 用它打开充值页
	 */
	public static void setRubyUrl(String url){
	}
}
