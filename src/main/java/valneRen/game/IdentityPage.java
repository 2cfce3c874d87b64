/*
 * Walks an account through deletion as a state machine: update advances it, and other code draws
 * it. open lays out the account confirmation. A matching account leads to openIdentity, whose
 * request is answered through onChecked. A successful answer moves on to the phone step, then a
 * confirm dialog, then the delete request and the result screen. send parks the flow in state 6
 * and remembers backState, so a failure or a lost connection returns to the step that sent the
 * request.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.PageMain;
import valneRen.data.TextRes;
import valneRen.gameHD.SessionHelper;
import valneRen.game.GamePages.LoginState;

/*
 * 注销账号（账号面板模式 2，FirstMenuPage 按 state 画）。state：5 输入账号确认，2 核对身份（姓名、身份证号），
 * 3 核对手机（PhoneVerifyPage），7 确认框（currentStep 为 confirmStep），6 等账号中心回应，
 * 4 注销完成（drawResult）。各框为 {x, y, w, h}，按钮另有 [4] 样式
 */
public class IdentityPage {

	/* 账号中心核对的步骤：19 身份，25 手机验证码，30 注销 */
	public static final int STEP_IDENTITY = 19, STEP_PHONE = 25, STEP_DELETE = 30;

	public static int state;
	public static int currentStep;
	/**
	 * onChecked copies confirmStep into currentStep when it shows the confirm dialog.
	 */
	public static int confirmStep = 1;
	public static int resultStep = 2;
	/* 身份输入的按钮条：两个输入框、确定、返回 */
	public static String bar = "passwordRealname";
	/**
	 * The real name and ID number, read back from their input boxes on each update in state 2.
	 */
	public static String[] inputs = {"", ""};
	public static int width, height, left, top, offsetY, rowHeight;
	public static int blinkTimer;
	/* 按下的控件：0 确定，1 账号框，3 取消 */
	public static int pick = -1;
	/**
	 * rects holds only the identity panel's inner left edge; btnA and btnB carry a fifth element,
	 * button style 28.
	 */
	public static int[] rects, bgRect, corners, btnA, btnB, okIcons;
	/* 注销提示的前半段（后接文字 3140） */
	public static String hint = "";
	static String resultText = "";
	/* 等回应前的状态，失败时回到这里 */
	static int backState;

	/**
	 * The two input boxes, OK and back; update acts only on keys ending in 2, and strips that
	 * digit before matching them.
	 */
	static final String[] KEYS = {"passwordRealnameInput1", "passwordRealnameInput2", "passwordRealnameSure", "passwordRealnameRetrun"};

	/* 从输入账号确认开始 */
	public static void open(){
		// Falls back to 500 by 320 when the resource reports no size. The panel is centred, so on
		// an 800 by 480 screen x is 150 and y is 80.
		int w = BaseRes.getResWidth(10406, 0) > 0 ? BaseRes.getResWidth(10406, 0) : 500;
		int h = BaseRes.getResHeight(10406, 0) > 0 ? BaseRes.getResHeight(10406, 0) : 320;
		int x = (BaseUtil.getScreenW() - w) / 2, y = (BaseUtil.getScreenH() - h) / 2;
		int bw = DrawUtil.getButtonWidth(28), bh = DrawUtil.getButtonHeight(28);
		rowHeight = 36;
		bgRect = new int[]{x, y, w, h};
		corners = new int[]{x + 30, y + 50, w - 80, 110};
		okIcons = new int[]{x + 30, y + 175, w - 60, rowHeight};
		// Both buttons sit 20 pixels above the panel bottom, 60 in from each side.
		btnA = new int[]{x + 60, y + h - bh - 20, bw, bh, 28};
		btnB = new int[]{x + w - 60 - bw, y + h - bh - 20, bw, bh, 28};
		hint = "注销后账号 " + AccountPage.accountName + " 的全部资料都将删除，无法恢复。\n";
		// Clearing the account box and the inputs makes a reopened flow start empty.
		BaseInput.clearText("inputAccountloginout");
		inputs = new String[]{"", ""};
		pick = -1;
		state = 5;
	}

	/* 核对身份：两行输入，确定与返回，放在背景图中间 */
	static void openIdentity(){
		width = BaseRes.getResWidth(10455, 0) > 0 ? BaseRes.getResWidth(10455, 0) : 500;
		height = BaseRes.getResHeight(10455, 0) > 0 ? BaseRes.getResHeight(10455, 0) : 320;
		left = (BaseUtil.getScreenW() - width) / 2;
		top = (BaseUtil.getScreenH() - height) / 2;
		offsetY = 20;
		rects = new int[]{left + 30};
		GameWidgets.ButtonBar.open(bar, true);
		for(int i = 0; i < 2; i++){
			GameWidgets.ButtonPanel.addButton(KEYS[i], width - 170, rowHeight);
			// The boxes start 110 below the top and are rowHeight plus 12 apart: 110 and 158 with
			// rowHeight 36.
			GameWidgets.ButtonBar.place(bar, KEYS[i], left + 140, top + 110 + i * (rowHeight + 12));
		}
		int bw = DrawUtil.getButtonWidth(28);
		GameWidgets.ButtonPanel.addButton(KEYS[2], 28, -1, -1, "确定", bw);
		GameWidgets.ButtonPanel.addButton(KEYS[3], 28, -1, -1, "返回", bw);
		GameWidgets.ButtonBar.place(bar, KEYS[2], left + 60, top + height - 60);
		GameWidgets.ButtonBar.place(bar, KEYS[3], left + width - 60 - bw, top + height - 60);
		state = 2;
	}

	/* 发出核对请求，等回应 */
	static void send(int from, int type, String action, String... params){
		// Only a request that ArmyHandler accepts moves the flow to the waiting state; otherwise
		// the state stays and a busy toast shows.
		if(ArmyHandler.request(type, action, params)){
			backState = from;
			state = 6;
			DrawUtil.showLoading("联网中");
		}else{
			DrawUtil.showToast("网络繁忙，请稍后再试", 0);
		}
	}

	/* 账号中心对步骤 step 的回应；f 为 null 时失败（提示已显示），回到那一步 */
	public static void onChecked(int step, String[] f){
		// A failed phone check returns to state 3 with PhoneVerifyPage mode 2; any other failure
		// returns to the step that sent.
		if(f == null){
			state = step == STEP_PHONE ? 3 : backState;
			if(step == STEP_PHONE)
				PhoneVerifyPage.mode = 2;
			return;
		}
		LoginState.done();
		if(step == STEP_IDENTITY){
			PhoneVerifyPage.open(true, false);
			state = 3;
		}else if(step == STEP_PHONE){
			currentStep = confirmStep;
			state = 7;
			DrawUtil.showConfirm(TextRes.getText(3141, "di_账号注销标题", null) + "\n" + "确定注销账号 " + AccountPage.accountName + "？", 0);
		}else{
			resultText = f.length > 1 ? f[1] : "";
			state = 4;
		}
	}

	/* 答 -1 为开着，0 为关闭 */
	public static int update(){
		if(state == 6){
			// A loading result of 0 means the wait ended with no reply, so the flow goes back to
			// the sending step.
			if(DrawUtil.getLoadingResult() == 0){
				state = backState;
				DrawUtil.showMessage("连接服务器失败，请稍后再试");
			}
			return -1;
		}
		if(state == 3){
			return PhoneVerifyPage.update() == 0 ? 0 : -1;
		}
		if(state == 7){
			int r = DrawUtil.updateDialog();
			// Choice 0 sends the delete request with backState 5 and stays open; any positive
			// choice closes the flow.
			if(r == 0)
				send(5, 30, "user/delete.action", "account", AccountPage.accountName);
			return r > 0 ? 0 : -1;
		}
		if(state == 2){
			inputs[0] = BaseInput.getText("realnameName", inputs[0]);
			inputs[1] = BaseInput.getText("realnameId", inputs[1]);
			// 提示框开着时输入归它
			if(DrawUtil.isShowing())
				return -1;
			String key = GameWidgets.ButtonBar.update(bar, 3);
			if(!key.endsWith("2"))
				return -1;
			key = key.substring(0, key.length() - 1);
			if(key.equals(KEYS[0]))
				BaseInput.showText("realnameName", TextRes.getText(3077, "di_请填写真实姓名", null), inputs[0], 0, 2, 20, 0, false);
			else if(key.equals(KEYS[1]))
				BaseInput.showText("realnameId", TextRes.getText(3078, "di_请填写真实有效的身份证号", null), inputs[1], 0, 18, 18, 0, false);
			else if(key.equals(KEYS[3]))
				return 0;
			else if(inputs[0].length() == 0 || inputs[1].length() != 18)
				DrawUtil.showToast(TextRes.getText(3138, "di_注销身份提示", null), 0);
			else
				send(2, 19, "user/identity.action", "name", inputs[0], "id", inputs[1]);
			return -1;
		}
		// 状态 5（输入账号确认）与 4（完成）：按下时记下控件，放开时执行
		int touch = DrawUtil.getTouchState();
		if(touch == 0){
			// The array index is the pick code (0 OK, 1 account box, 3 cancel). Slot 2 is always
			// empty, and state 4 offers only OK.
			int[][] r = {btnA, state == 5 ? okIcons : null, null, state == 5 ? btnB : null};
			pick = -1;
			for(int i = 0; i < r.length; i++){
				// A later match overwrites pick, so the last overlapping area wins.
				if(r[i] != null && BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, r[i][0], r[i][1], r[i][2], r[i][3])){
					DrawUtil.pressArea(r[i][0], r[i][1], r[i][2], r[i][3]);
					pick = i;
				}
			}
		}else if(touch == 2){
			// pick is cleared on release, so one press acts only once.
			int p = pick;
			pick = -1;
			if(state == 4 && p == 0){
				// 账号已删：清掉会话，回到账号登录
				ArmyHandler.clearAll();
				PageMain.exitGame();
				SessionHelper.flag = true;
				LoginState.open();
				return 0;
			}
			if(p == 3)
				return 0;
			if(p == 1)
				BaseInput.showText("inputAccountloginout", "账号", BaseInput.getText("inputAccountloginout"), 0, 1, 20, 0, false);
			else if(p == 0 && BaseInput.getText("inputAccountloginout").equals(AccountPage.accountName))
				openIdentity();
			else if(p == 0)
				DrawUtil.showToast("输入的账号与当前账号不同", 0);
		}
		return -1;
	}

	/* 注销结果：背景、结果文字与确定按钮 */
	public static void drawResult(){
		// Fills the whole screen first, beneath the frame.
		BasePaint.fillAlphaRect(0, 50, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
		DrawUtil.drawFrame(2, bgRect[0], bgRect[1], bgRect[2], bgRect[3]);
		// The result text wraps inside the corners box, which is 110 high and 80 narrower than the
		// panel.
		DrawUtil.drawText(resultText, corners[0], corners[1], corners[0], corners[1], corners[2], corners[3], 0xFFFFFF, 0);
		// The OK button is drawn pressed while pick is 0.
		DrawUtil.drawTextButton(btnA[0], btnA[1], btnA[4], btnA[2], "确定", pick == 0);
	}
}
