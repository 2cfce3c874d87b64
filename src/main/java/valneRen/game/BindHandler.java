/*
 * Holds the phone bind and unbind dialog state and reacts to account-centre replies. open resets
 * the step and flags and shows PhoneVerifyPage. A type 41 reply moves to code entry, and a bind or
 * unbind reply stores the returned phone and requests type 40 to confirm.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.UserProfile;
import valneRen.game.GamePages.LoginState;

/*
 * 绑定、解绑手机：账号中心 39 号答能否绑定（能时 PassportConnector 打开绑定窗），
 * 41 发验证码，42 绑定，43 解绑，40 确认绑定状态（bindDone）。窗口是 PhoneVerifyPage
 */
public class BindHandler {

	/* 1 输手机号、要验证码，2 输验证码，3 已提交 */
	public static int bindStep;
	/* 40 号回应：账号中心确认了绑定（解绑）的结果 */
	public static boolean bindDone;
	/* 必须绑定：窗口不能取消；解绑（否则为绑定） */
	static boolean mustBind;
	static boolean unbinding;

	/* 在账号面板上打开手机验证窗：mode 1 绑定，2 解绑；keep 时留着上次的手机号 */
	public static void open(int mode, boolean keep, boolean must){
		mustBind = must;
		unbinding = mode == 2;
		bindDone = false;
		bindStep = 1;
		PhoneVerifyPage.open(false, keep);
		AccountPage.accountMode = 1;
	}

	/* 41：1`提示`几秒后可重发；42 绑定、43 解绑：1`提示`绑定的手机号（解绑为空），之后要 40 号确认 */
	public static void handleResponse(int type, String response){
		String[] f = ArmyHandler.fields(response);
		// An unparsable reply is ignored and leaves the step unchanged.
		if(f == null)
			return;
		if(type == 41){
			LoginState.done();
			bindStep = 2;
			PhoneVerifyPage.codeSent(f[1], BaseUtil.intValue(f[2]));
			return;
		}
		bindStep = 3;
		// With fewer than three fields the phone is set empty, as in an unbind reply.
		AccountPage.phoneNumber = UserProfile.phone = f.length > 2 ? f[2] : "";
		ArmyHandler.request(40, "user/bind-state.action");
	}
}
