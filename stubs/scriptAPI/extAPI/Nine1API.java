/* Stand-in for the 91 channel SDK (its forum and sign-in hooks): nobody is signed in, so there is no forum to enter. */
package scriptAPI.extAPI;

public class Nine1API {

	//进入社区（论坛）
	public static void enterAppBBS(){
	}
}
