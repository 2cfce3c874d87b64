/*
 * One call starts the kind-6 server/info.action request keyed by LoginState.serverId, sent as
 * decimal text.
 */
package valneRen.gameHD;

import valneRen.game.ArmyHandler;
import valneRen.game.GamePages.LoginState;

/*
 * 服务器信息：向账号中心要所在服务器的说明（6 号），回应到了由 ArmyHandler.handleType6 显示
 */
public class ServerInfoPage {

	public static void request(){
		ArmyHandler.request(6, "server/info.action", "server", "" + LoginState.serverId);
	}
}
