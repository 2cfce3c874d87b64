/*
 * Every method here has an empty body, so calls to login, payment or logout return without doing
 * anything.
 */
package scriptAPI.extAPI;

public class GfanAPI {

	public static void initData(){
	}
	
	public static void login(){
	}
	
	public static void denglu(){
	}	
	
	public static void zhuce(){
	}	
	
	public static void getUID(){
	}	
	
	/*
	 * 充值
	 */
	public static void chongzhi(){
	}
	
	public static void initJiFengPay(){
	}
	
	//退出
	public static void logout(){
	}	

	public static void goToPay(String items){
	}
}
