/*
 * Runs a two-step phone check. The player enters a phone number, or the stored AccountPage number
 * is used when unbinding, and taps send to request an SMS code; the on-screen image code goes with
 * that request. The player then enters the SMS code and confirms. open must run first, because it
 * builds the control rectangles that update and drawView read. update is then polled each frame
 * and returns 0 when the dialog should close. Accepted requests put the dialog in mode 3, codeSent
 * moves it to mode 2, and BindHandler's confirmation flag moves it to mode 4; all state is static,
 * so only one dialog exists at a time.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.TextRes;
import valneRen.game.GamePages.LoginState;

/*
 * 手机验证窗：输手机号，要短信验证码，输验证码后确定。用于绑定、解绑手机（BindHandler，账号面板模式 1）
 * 和注销账号时核对手机（IdentityPage 状态 3，由 FirstMenuPage 画窗体）。
 * mode：1 输手机号，2 输验证码，3 等账号中心回应，4 完成。sendState 为按下的控件：
 * 1 手机框，2 发验证码，3 取消，4 确定，5 图形码（点一下换一个），6 短信框。
 * 各框为 {x, y, w, h}，按钮另有 [4] 样式
 */
public class PhoneVerifyPage {

	public static int mode;
	public static int sendState;
	/* 这个时刻之前不能再发验证码 */
	public static long resendTime;
	public static String phoneText = "";
	public static String smsText = "";
	/* 图形码：发验证码时一并送出 */
	public static String codeText = "";
	public static int[] dialogRect, headRect, phoneRect, codeRect, smsRect, resendRect, cancelRect, okRect;

	/* 注销账号时核对手机（否则为绑定 / 解绑） */
	static boolean forDelete;
	/**
	 * Result line shown over the input boxes once mode 4 is reached.
	 */
	static String finalText = "";

	/* 打开；keep 为 true 时留着上次输入的手机号 */
	public static void open(boolean delete, boolean keep){
		forDelete = delete;
		mode = 1;
		sendState = 0;
		// Zero means no code has been sent yet; update uses this to decide whether an unsuccessful
		// wait returns to step 1 or step 2.
		resendTime = 0L;
		if(!keep){
			phoneText = "";
			BaseInput.clearText("verifyPhone");
		}
		smsText = "";
		BaseInput.clearText("verifySms");
		// A new image code is made on each open and on each tap on the code box, and it is sent
		// along with the SMS-code request.
		codeText = "" + (1000 + BaseMath.getRandam(9000));
		// The dialog is 460 by 300 and centred: on a 1280 by 720 screen x is 410 and y is 210, and
		// OK sits 60 px in from the right edge, mirroring cancel on the left.
		int w = 460, h = 300, x = (BaseUtil.getScreenW() - w) / 2, y = (BaseUtil.getScreenH() - h) / 2;
		int bw = DrawUtil.getButtonWidth(28), bh = DrawUtil.getButtonHeight(28);
		dialogRect = new int[]{x, y, w, h};
		headRect = new int[]{x + 10, y + 8, w - 20, 60};
		phoneRect = new int[]{x + 30, y + 85, 260, 36};
		codeRect = new int[]{x + 305, y + 85, 125, 36};
		smsRect = new int[]{x + 30, y + 140, 260, 36};
		// The fifth entry, 28, is the style passed to drawTextButton; bh is reused so the resend
		// button matches the other buttons in height.
		resendRect = new int[]{x + 305, y + 138, 125, bh, 28};
		cancelRect = new int[]{x + 60, y + h - bh - 20, bw, bh, 28};
		okRect = new int[]{x + w - 60 - bw, y + h - bh - 20, bw, bh, 28};
	}

	/* 验证码已发出（账号中心 18、41 号回应）：seconds 秒后可重发 */
	public static void codeSent(String message, int seconds){
		// seconds becomes an absolute millisecond deadline: 60 seconds at time T gives T + 60000,
		// and the send button does nothing until the clock passes it.
		resendTime = BaseUtil.getCurTime() + seconds * 1000L;
		mode = 2;
		DrawUtil.showToast(message, 1);
	}

	/* 请求发出后等回应 */
	static void send(int type, String action, String... params){
		// Only an accepted request moves to mode 3 and shows the loader; a refused one leaves the
		// mode as it was and shows a busy toast.
		if(ArmyHandler.request(type, action, params)){
			mode = 3;
			DrawUtil.showLoading("联网中");
		}else{
			DrawUtil.showToast("网络繁忙，请稍后再试", 0);
		}
	}

	/* 答 -1 为开着，0 为关闭 */
	public static int update(){
		if(mode == 3){
			// 等回应：绑定、解绑之后账号中心确认了（40 号）就完成；超时回到输验证码
			if(BindHandler.bindDone && !forDelete){
				BindHandler.bindDone = false;
				LoginState.done();
				finalText = BindHandler.unbinding ? "已解除手机绑定" : "手机绑定成功";
				mode = 4;
			}else if(DrawUtil.getLoadingResult() == 0 || !DrawUtil.isBusy() && !DrawUtil.isShowing()){
				mode = resendTime > 0L ? 2 : 1;
			}
			return -1;
		}
		// Text typed into the system input boxes is read back every frame, keyed by the same names
		// that showText uses.
		phoneText = BaseInput.getText("verifyPhone", phoneText);
		smsText = BaseInput.getText("verifySms", smsText);
		boolean unbind = !forDelete && BindHandler.unbinding;
		int touch = DrawUtil.getTouchState();
		if(touch == 0){
			// The array index equals the sendState code, so slot 0 is unused. The phone slot is
			// null while unbinding, so the stored number cannot be edited.
			int[][] r = {null, unbind ? null : phoneRect, resendRect, cancelRect, okRect, codeRect, smsRect};
			sendState = 0;
			for(int i = 1; i < r.length; i++){
				// In mode 4 only OK (index 4) reacts, and the first rectangle that is hit wins.
				if(r[i] != null && (mode != 4 || i == 4) && BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, r[i][0], r[i][1], r[i][2], r[i][3])){
					DrawUtil.pressArea(r[i][0], r[i][1], r[i][2], r[i][3]);
					sendState = i;
					break;
				}
			}
		}else if(touch == 2){
			// The remembered control is cleared before acting, so one release acts only once.
			int s = sendState;
			sendState = 0;
			String phone = unbind ? AccountPage.phoneNumber : phoneText;
			// In mode 4 any release closes the dialog; cancel is ignored while
			// BindHandler.mustBind is set.
			if(mode == 4 || s == 3 && !BindHandler.mustBind){
				return 0;
			}else if(s == 1){
				BaseInput.showText("verifyPhone", TextRes.getText(2844, "di_输入手机号码", null), phoneText, 0, 11, 11, 1, false);
			}else if(s == 6){
				BaseInput.showText("verifySms", TextRes.getText(2845, "di_输入短信验证码", null), smsText, 0, 4, 6, 1, false);
			}else if(s == 5){
				codeText = "" + (1000 + BaseMath.getRandam(9000));
			}else if(s == 2 && resendTime <= BaseUtil.getCurTime()){
				if(phone.length() != 11)
					DrawUtil.showToast("请输入 11 位手机号", 0);
				else
					send(forDelete ? 18 : 41, forDelete ? "user/delete-code.action" : "user/bind-code.action", "phone", phone, "code", codeText);
			}else if(s == 4){
				if(smsText.length() == 0)
					DrawUtil.showToast("请输入短信验证码", 0);
				else if(forDelete)
					send(25, "user/check-code.action", "phone", phone, "sms", smsText);
				else
					send(unbind ? 43 : 42, unbind ? "user/unbind-phone.action" : "user/bind-phone.action", "phone", phone, "sms", smsText);
			}
		}
		return -1;
	}

	/* 绑定、解绑的窗：title 为标题，可改手机号时 editable */
	static void drawView(String title, boolean editable){
		BasePaint.fillAlphaRect(0, 70, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
		DrawUtil.drawFrame(2, dialogRect[0], dialogRect[1], dialogRect[2], dialogRect[3]);
		DrawUtil.drawPanel(5, headRect[0], headRect[1], headRect[2], headRect[3]);
		DrawUtil.drawString(title, headRect[0] + (headRect[2] - BasePaint.getStringWidth(title)) / 2, headRect[1] + (headRect[3] - BasePaint.getFontHeight()) / 2, 0xFFCC33, 0, 0);
		String phone = editable ? phoneText : AccountPage.phoneNumber;
		drawBox(phoneRect, phone.length() > 0 ? phone : TextRes.getText(2844, "di_输入手机号码", null), phone.length() > 0);
		DrawUtil.drawPanel(31, codeRect[0], codeRect[1], codeRect[2], codeRect[3]);
		DrawUtil.drawString(codeText, codeRect[0] + (codeRect[2] - BasePaint.getStringWidth(codeText)) / 2, codeRect[1] + 8, 0xFFFF00, 0, 0);
		drawBox(smsRect, smsText.length() > 0 ? smsText : TextRes.getText(2845, "di_输入短信验证码", null), smsText.length() > 0);
		// The remaining wait is shown in whole seconds by integer division, so 59500 ms left
		// displays 59.
		long wait = resendTime - BaseUtil.getCurTime();
		String resend = wait > 0L ? wait / 1000L + TextRes.getText(2846, "di_重发", null) : "发送验证码";
		DrawUtil.drawTextButton(resendRect[0], resendRect[1], resendRect[4], resendRect[2], resend, sendState == 2);
		DrawUtil.drawTextButton(cancelRect[0], cancelRect[1], cancelRect[4], cancelRect[2], "取消", sendState == 3);
		DrawUtil.drawTextButton(okRect[0], okRect[1], okRect[4], okRect[2], "确定", sendState == 4);
		if(mode == 1)
			drawPhoneStep();
		else if(mode == 2)
			drawCodeStep();
		else if(mode == 3)
			DrawUtil.drawDialog();
		else if(mode == 4)
			drawFinalStep();
	}

	static void drawBox(int[] r, String text, boolean filled){
		DrawUtil.drawPanel(11, r[0], r[1], r[2], r[3]);
		DrawUtil.drawText(text, r[0] + 10, r[1] + (r[3] - BasePaint.getFontHeight()) / 2, r[2] - 20, filled ? 0xFFFFFF : 0x303030);
	}

	public static void drawBindView(){
		drawView(TextRes.getText(2849, "di_手机绑定", null), true);
	}

	public static void drawUnbindView(){
		drawView("解除手机绑定", false);
	}

	/* 第一步：手机框高亮 */
	public static void drawPhoneStep(){
		DrawUtil.drawFrame(3, phoneRect[0], phoneRect[1], phoneRect[2], phoneRect[3]);
	}

	/* 第二步：短信框高亮 */
	public static void drawCodeStep(){
		DrawUtil.drawFrame(3, smsRect[0], smsRect[1], smsRect[2], smsRect[3]);
	}

	/* 完成：结果盖在输入框上 */
	public static void drawFinalStep(){
		// The result panel spans from the phone box top (y + 85) to the SMS box bottom (y + 176),
		// making it 91 px high and 420 px wide.
		int x = dialogRect[0] + 20, y = phoneRect[1], w = dialogRect[2] - 40, h = smsRect[1] + smsRect[3] - y;
		DrawUtil.drawFrame(11, x, y, w, h);
		DrawUtil.drawString(finalText, x + (w - BasePaint.getStringWidth(finalText)) / 2, y + (h - BasePaint.getFontHeight()) / 2, 0xFFFFFF, 0, 0);
	}
}
