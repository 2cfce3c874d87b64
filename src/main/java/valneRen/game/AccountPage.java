/*
 * Runs the account panel as a small per-frame state machine. Open sub-pages and a pending
 * account-centre request take priority, and only when neither is active are button presses tracked
 * and released buttons acted on. Null rectangles are skipped, so buttons do nothing until the
 * drawing code sets them.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseInput;

/*
 * 账号面板（FirstMenuPage 画）：账号、手机、实名状态与四个按钮。selectedTab 为按下的按钮：
 * 0 手机绑定 / 解绑，1 注销账号，4 刷新账号资料，3 返回。
 * accountMode：0 面板，1 手机验证窗（PhoneVerifyPage），2 注销账号（IdentityPage）。
 * 按钮为 {x, y, w, h, 样式}，面板为 {x, y, w, h}
 */
public class AccountPage {

	public static String accountName = "";
	public static String phoneNumber = "";
	public static boolean realNameVerified;
	public static int accountMode;
	public static int selectedTab = -1;
	public static int[] panelRects, innerRect, firstButtonRect, secondButtonRect, thirdButtonRect, backButtonRect;

	/* 每帧的输入；答 -1 为开着，0 为关闭 */
	public static int getState(){
		if(accountMode == 1){
			if(PhoneVerifyPage.update() == 0)
				accountMode = 0;
			return -1;
		}
		if(accountMode == 2){
			if(IdentityPage.update() == 0)
				accountMode = 0;
			return -1;
		}
		// While the request is pending, all input is ignored.
		if(GamePages.LoginState.waiting){
			// 等账号中心（绑定检查、账号资料）的回应
			if(DrawUtil.getLoadingResult() == 0 || !DrawUtil.isBusy())
				GamePages.LoginState.waiting = false;
			return -1;
		}
		int touch = DrawUtil.getTouchState();
		if(touch == 0){
			// Array position equals the button number; slot 2 is left empty so that back is 3 and
			// the third button is 4.
			int[][] r = {firstButtonRect, secondButtonRect, null, backButtonRect, thirdButtonRect};
			selectedTab = -1;
			// No break: if rectangles overlap, the last button hit is selected.
			for(int i = 0; i < r.length; i++){
				if(r[i] != null && BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, r[i][0], r[i][1], r[i][2], r[i][3])){
					DrawUtil.pressArea(r[i][0], r[i][1], r[i][2], r[i][3]);
					selectedTab = i;
				}
			}
		}else if(touch == 2){
			int tab = selectedTab;
			// Cleared before acting, so a release is handled only once.
			selectedTab = -1;
			if(tab == 3)
				return 0;
			// When a phone number is already known, BindHandler opens directly; otherwise the
			// account centre is asked first.
			if(tab == 0 && phoneNumber.length() > 0){
				BindHandler.open(2, false, false);
			}else if(tab == 0){
				// 能否绑定由账号中心答（39 号），能时 PassportConnector 打开绑定窗
				GamePages.LoginState.send(39, "user/bind-check.action");
			}else if(tab == 1){
				IdentityPage.open();
				accountMode = 2;
			}else if(tab == 4){
				GamePages.LoginState.send(10, "user/info.action");
			}
		}
		return -1;
	}
}
