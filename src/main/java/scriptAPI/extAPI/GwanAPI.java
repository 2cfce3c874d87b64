/*
 * pay, init and login all have empty bodies and return at once.
 */
package scriptAPI.extAPI;

import android.app.Activity;

public class GwanAPI {

	public static void pay(int category, String desc){
	}
	
	/*
	 * 初始化
	 */
	public static void init(Activity activity){
	}
	
	//登录
	public static void login(){
	}
	
}
