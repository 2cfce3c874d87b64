/*
 * Holds the role identity from the login reply: onPacket8001 reads the id and then the name in
 * wire order, and stamps loginTime with the local current time.
 */
package valneRen.data;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;

/*
 * 登录游戏服务器的回应（0x8001）：角色 id 与名字；loginTime 在回应到达前为 0
 */
public class LoginData {

	public static long roleId;
	public static String roleName = "";
	public static long loginTime;

	/* 接在结果与服务器时间之后：long 角色 id、UTF 角色名 */
	public static void onPacket8001(String s){
		roleId = BaseIO.readLong(s);
		roleName = BaseIO.readUTF(s);
		loginTime = BaseUtil.getCurTime();
	}
}
