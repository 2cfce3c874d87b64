/*
 * Parses account-centre replies handed over by type, each a line of `-separated fields whose first
 * field is the result code. fields checks that code and reports failures through LoginState.
 * Successful replies go to LoginState, the profile classes or the static fields here. request
 * builds every outgoing account-centre call with the session token appended. The game-server
 * session messages either show toasts or end the session through kick. A shared paged text window
 * (rect, buttons, pages, page) serves help through openList, getStatus and openById, and notices
 * through update and draw; refresh must run before drawing.
 */
package valneRen.game;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import valneRen.AppVersion;
import valneRen.PageMain;
import valneRen.conn.PassportConnector;
import valneRen.data.CountryData;
import valneRen.data.LoginData;
import valneRen.data.TextRes;
import valneRen.data.UserProfile;
import valneRen.game.GamePages.LoginState;
import valneRen.gameHD.SessionHelper;

/*
 * 账号中心的回应：PassportConnector 按请求类型交来 handleTypeN。回应是以 ` 分隔的字段，第一个为结果码，
 * 为负时第二个是错误提示；列表每项一行，最后一行是汇总。
 * 还有游戏服务器的几个会话消息（公告、顶号、维护、排队），以及一个分页的文字窗（帮助、公告）
 */
public class ArmyHandler {

	/* 游戏名（92 号回应），用户协议中的 {游戏名} 换成它 */
	public static String gameName = "";
	/* 111 号上报的数据，有了回应就清空 */
	public static String type111Data;
	/* 新版本的下载地址（8 号回应） */
	static String updateUrl = "";
	/* 在线时长上报（110 号）最近一次得到回应的时刻；防沉迷的每日时长（分钟，115 号） */
	static long reportTime;
	/**
	 * Zero means no daily limit, and then onPacket8005 omits the usage figures.
	 */
	static int playLimit;
	/* 公告：标题与分页的正文（7 号回应、服务器的公告消息） */
	static String noticeTitle = "公告";
	static String noticeText = "";

	/* 文字窗：各页文字、当前页；confirm 时多一个确定按钮 */
	static boolean shown;
	static boolean confirm;
	static String[] pages = new String[0];
	static int page;
	static int selected = -1;
	/* 窗口 {x, y, w, h} 与按钮：上一页、下一页、返回、确定 */
	static int[] rect = new int[4];
	static int[][] buttons = new int[4][];
	/**
	 * Lines per page when paginate splits the notice text.
	 */
	static final int PAGE_LINES = 12;

	// ---------------- 账号中心请求与回应 ----------------

	/* 账号中心请求 type：路径 action 后接参数（键、值交替，值按 UTF-8 编码）与会话令牌 */
	public static boolean request(int type, String action, String... params){
		// Parameters are taken as key–value pairs, and an unpaired last key is skipped.
		// request(58, "message/list.action", "page", "2") sends
		// message/list.action?page=2&token=<encoded token>.
		StringBuilder sb = new StringBuilder(action).append('?');
		for(int i = 0; i + 1 < params.length; i += 2)
			sb.append(params[i]).append('=').append(encode(params[i + 1])).append('&');
		return PassportConnector.submitRequest(type, sb.append("token=").append(encode(PassportConnector.sessionToken)).toString());
	}

	static String encode(String s){
		try{
			// A null value is encoded as an empty string.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		}catch(UnsupportedEncodingException e){
			return "";
		}
	}

	/* 回应的字段；结果码为负或不是数字时关掉等待框、提示错误，答 null */
	static String[] fields(String response){
		String[] f = ExtAPI.split(response, "`");
		// A code that is not a number, or is below 0, counts as failure. "-1`msg" reports msg; a
		// reply with a single field reports the default text.
		if(BaseUtil.isDigital(f[0]) && BaseUtil.intValue(f[0]) >= 0)
			return f;
		LoginState.fail(f.length > 1 ? f[1] : "服务器没有回应，请稍后再试");
		return null;
	}

	/* code`文字 的回应：成功时关掉等待框、显示文字并答它，失败时答 null */
	static String showResult(String response){
		String[] f = fields(response);
		if(f == null)
			return null;
		String text = f.length > 1 ? f[1] : "";
		// The wait is closed before the text is shown; an empty text shows no message.
		LoginState.done();
		if(text.length() > 0)
			DrawUtil.showMessage(text);
		return text;
	}

	/* 0 登录、1 注册：1`会话令牌`账号`上次进入的服务器（没有为 -1） */
	public static void handleType0(String response){
		String[] f = fields(response);
		if(f != null)
			LoginState.loggedIn(f[1], f[2], LoginState.password, BaseUtil.intValue(f[3]));
	}

	public static void handleType1(String response){
		handleType0(response);
	}

	/* 2 游客登录（按设备号）：1`会话令牌`账号`密码`上次进入的服务器 */
	public static void handleType2(String response){
		String[] f = fields(response);
		if(f != null)
			LoginState.loggedIn(f[1], f[2], f[3], BaseUtil.intValue(f[4]));
	}

	/* 3 服务器列表：每行 编号`名字`状态（0 流畅 1 繁忙 2 维护），最后一行 服务器数`上次进入的服务器 */
	public static void handleType3(String response){
		if(fields(response) == null)
			return;
		String[] lines = ExtAPI.split(response, "\n", true);
		// The last line is the summary, so there are lines.length - 1 servers; its second field is
		// the last server entered.
		int n = lines.length - 1;
		int[] ids = new int[n];
		String[] names = new String[n];
		int[] states = new int[n];
		for(int i = 0; i < n; i++){
			String[] c = ExtAPI.split(lines[i], "`");
			ids[i] = BaseUtil.intValue(c[0]);
			names[i] = c[1];
			states[i] = BaseUtil.intValue(c[2]);
		}
		LoginState.showServers(ids, names, states, BaseUtil.intValue(ExtAPI.split(lines[n], "`")[1]));
	}

	/* 4 改密码：1`提示 */
	public static void handleType4(String response){
		showResult(response);
	}

	/* 5 退出登录：1；会话令牌作废 */
	public static void handleType5(String response){
		if(fields(response) != null)
			PassportConnector.sessionToken = "";
	}

	/* 6 服务器信息（ServerInfoPage）：1`服务器名`说明 */
	public static void handleType6(String response){
		String[] f = fields(response);
		if(f != null){
			LoginState.done();
			DrawUtil.showMessage(f[1] + "\n" + f[2]);
		}
	}

	/* 7 公告：1`标题`正文；正文分页后由文字窗（update / draw）显示 */
	public static void handleType7(String response){
		String[] f = fields(response);
		if(f != null){
			noticeTitle = f[1];
			noticeText = f[2];
		}
	}

	/* 8 版本：1`最新版本号`下载地址；比本机新时菜单会提示更新 */
	public static void handleType8(String response){
		String[] f = fields(response);
		if(f != null){
			// Only the number is stored; comparing it with the installed version is left to the
			// menu.
			AppVersion.latestCode = BaseUtil.intValue(f[1]);
			updateUrl = f[2];
		}
	}

	/* 9 进入服务器：1`服务器编号；账号中心记下后连接游戏服务器 */
	public static void handleType9(String response){
		String[] f = fields(response);
		if(f != null){
			LoginState.done();
			LoginState.enter(BaseUtil.intValue(f[1]));
		}
	}

	/* 10 账号资料：1`账号`手机号（没有为空）`是否已实名（1 是） */
	public static void handleType10(String response){
		String[] f = fields(response);
		if(f != null){
			AccountPage.accountName = UserProfile.account = f[1];
			AccountPage.phoneNumber = UserProfile.phone = f[2];
			AccountPage.realNameVerified = UserProfile.realNameVerified = f[3].equals("1");
			LoginState.done();
		}
	}

	/* 18 注销前发短信验证码：1`提示`几秒后可重发 */
	public static void handleType18(String response){
		String[] f = fields(response);
		if(f != null){
			LoginState.done();
			PhoneVerifyPage.codeSent(f[1], BaseUtil.intValue(f[2]));
		}
	}

	/* 19 注销前核对身份（姓名、身份证号）：1`提示 */
	public static void handleType19(String response){
		// fields may return null, and IdentityPage gets that null on failure.
		IdentityPage.onChecked(IdentityPage.STEP_IDENTITY, fields(response));
	}

	/* 25 注销前核对短信验证码：1`提示 */
	public static void handleType25(String response){
		IdentityPage.onChecked(IdentityPage.STEP_PHONE, fields(response));
	}

	/* 30 注销账号：1`提示；账号已删，只能重新登录 */
	public static void handleType30(String response){
		IdentityPage.onChecked(IdentityPage.STEP_DELETE, fields(response));
	}

	/* 92 客户端设置（t92）：1`游戏名 */
	public static void handleType92(String response){
		String[] f = fields(response);
		if(f != null)
			gameName = f[1];
	}

	/* 101 兑换礼包码、102 领取礼包、103 查询礼包（t101）：1`提示 */
	public static void handleType101(String response){
		showResult(response);
	}

	public static void handleType102(String response){
		showResult(response);
	}

	public static void handleType103(String response){
		showResult(response);
	}

	/* 110..116 为上报（t110），回应只表示收到。110 在线时长 */
	public static void onType110(){
		reportTime = BaseUtil.getCurTime();
	}

	/* 112 绑定、114 解绑的上报得到回应：重新要账号资料 */
	public static void refreshState(){
		request(10, "user/info.action");
	}

	/* 113 实名的上报得到回应 */
	public static void onType113(){
		UserProfile.realNameVerified = true;
	}

	/* 115 防沉迷规则：1`每日可玩分钟数（0 为不限） */
	public static void handleType115(String response){
		String[] f = fields(response);
		if(f != null)
			playLimit = BaseUtil.intValue(f[1]);
	}

	/* 116 退出的上报得到回应：会话结束 */
	public static void onType116(){
		PassportConnector.sessionToken = "";
	}

	/* 新版本：打开 8 号回应给的下载地址 */
	public static void checkUpdate(){
		// Without a download address from reply 8, a tip is shown instead of a browser.
		if(updateUrl.length() > 0)
			BaseUtil.browseURL(updateUrl);
		else
			DrawUtil.showTip("暂无下载地址", 1);
	}

	/* 重新登录前清掉本次会话：令牌、游戏服务器的登录、公告与文字窗 */
	public static void clearAll(){
		// Clearing the token and the server id makes the next login start from nothing; the text
		// window is also closed.
		PassportConnector.sessionToken = "";
		LoginData.roleId = 0;
		LoginData.roleName = "";
		LoginData.loginTime = 0;
		LoginState.serverId = -1;
		noticeText = "";
		shown = false;
	}

	// ---------------- 游戏服务器的会话消息 ----------------

	/* 进入游戏时服务器人满（-2）：回到服务器列表 */
	public static void onServerFull(){
		// A full-server reply leaves only while the entering screen is current.
		if(PageMain.getStatus() == LoginState.ENTER)
			LoginState.leave();
	}

	/* 被迫下线：断开，提示后回到账号登录 */
	public static void kick(String text){
		// The session is cleared and the game connection closed before the message goes up and the
		// login screen opens.
		clearAll();
		PageMain.exitGame();
		DrawUtil.showMessage(text);
		SessionHelper.flag = true;
		LoginState.open();
	}

	/* 0x8000 服务器公告：UTF 文字。加在公告正文前，并提示 */
	public static void onPacket8000(byte[] data){
		BaseIO.openDis(data, "sysNotice");
		String text = BaseIO.readUTF("sysNotice");
		BaseIO.closeDis("sysNotice");
		// A new notice goes in front of earlier ones, joined by a newline.
		noticeText = noticeText.length() > 0 ? text + "\n" + noticeText : text;
		DrawUtil.showToast(text, 1);
	}

	/* 0x8002 账号在别处登录（顶号）：UTF 提示 */
	public static void onPacket8002(byte[] data){
		BaseIO.openDis(data, "kickNotice");
		String text = BaseIO.readUTF("kickNotice");
		BaseIO.closeDis("kickNotice");
		kick(text);
	}

	/* 0x8004 停服维护预告：int 几秒后停服，UTF 提示 */
	public static void onPacket8004(byte[] data){
		BaseIO.openDis(data, "stopNotice");
		int seconds = BaseIO.readInt("stopNotice");
		String text = BaseIO.readUTF("stopNotice");
		BaseIO.closeDis("stopNotice");
		DrawUtil.showToast(text + " (" + DrawUtil.formatTime(seconds) + ")", 1);
	}

	/* 0x8005 防沉迷提示：int 今日在线分钟数，UTF 提示（空为不提示） */
	public static void onPacket8005(String s){
		int minutes = BaseIO.readInt(s);
		String text = BaseIO.readUTF(s);
		if(text.length() > 0)
			DrawUtil.showMessage(playLimit > 0 ? text + " (" + minutes + "/" + playLimit + ")" : text);
	}

	/* 0x8006 服务器断开本连接（封号、维护）：byte 原因，UTF 提示 */
	public static void onPacket8006(byte[] data){
		BaseIO.openDis(data, "closeNotice");
		BaseIO.readByte("closeNotice");
		String text = BaseIO.readUTF("closeNotice");
		BaseIO.closeDis("closeNotice");
		kick(text);
	}

	/* 0x800B 进入游戏时排队（状态 4）：int 前面的人数，int 预计等待秒数；每次排队消息都重新计等待时间 */
	public static void onPacket800B(String s){
		int ahead = BaseIO.readInt(s);
		int seconds = BaseIO.readInt(s);
		DrawUtil.showLoading("排队中，前面还有 " + ahead + " 人，约 " + DrawUtil.formatTime(seconds));
		// Each queue message restarts the wait timeout at the estimate plus 20 s: 90 s gives
		// 110000 ms, and 0 s gives the 20000 ms floor.
		DrawUtil.loadingTimeout = Math.max(20000, seconds * 1000 + 20000);
	}

	/* 0x8014 兑换码（0x0014）的结果：byte 结果（1 成功），UTF 提示 */
	public static void onPacket8014(String s){
		BaseIO.readByte(s);
		DrawUtil.showMessage(BaseIO.readUTF(s));
	}

	/* 0x8016 角色改名：UTF 新名字 */
	public static void onPacket8016(String s){
		LoginData.roleName = CountryData.roleName = BaseIO.readUTF(s);
	}

	/* 0x8024 校准时间：long 服务器时间（毫秒） */
	public static void onPacket8024(String s){
		PageMain.setCurTime(BaseIO.readLong(s));
	}

	// ---------------- 查找 ----------------

	/* id 在 ids 中的下标，不在时为 -1 */
	public static int indexOf(String[] ids, String id){
		return DrawUtil.indexOf(id, ids);
	}

	public static int find(String[] keys, String key){
		return indexOf(keys, key);
	}

	// ---------------- 文字窗 ----------------

	/* 文字按 PAGE_LINES 行一页分开 */
	static String[] paginate(String text){
		String[] lines = ExtAPI.split(text, "\n");
		// The page count is the ceiling of lines over 12, so 25 lines give 3 pages of 12, 12 and
		// 1.
		String[] out = new String[(lines.length + PAGE_LINES - 1) / PAGE_LINES];
		for(int i = 0; i < lines.length; i++)
			out[i / PAGE_LINES] = i % PAGE_LINES == 0 ? lines[i] : out[i / PAGE_LINES] + "\n" + lines[i];
		return out;
	}

	/* 打开文字窗，每个元素一页（帮助） */
	public static void openList(String[] list){
		// A null or empty list becomes one blank page, so pages is never empty.
		pages = list == null || list.length == 0 ? new String[]{""} : list;
		page = 0;
		selected = -1;
		confirm = false;
		shown = true;
		refresh();
	}

	public static boolean isShown(){
		return shown;
	}

	/* 按屏幕重新排窗口与按钮，页码不超过页数 */
	public static void refresh(){
		int w = Math.min(BaseUtil.getScreenW() - 60, 560), h = Math.min(BaseUtil.getScreenH() - 40, 380);
		rect = new int[]{(BaseUtil.getScreenW() - w) / 2, (BaseUtil.getScreenH() - h) / 2, w, h};
		int bw = DrawUtil.getButtonWidth(2), bh = DrawUtil.getButtonHeight(2);
		// Buttons are spread evenly: with w = 560, bw = 100 and four buttons, gap = (560-400)/5 =
		// 32, putting them at x+32, x+164, x+296 and x+428.
		int n = confirm ? 4 : 3, gap = (w - bw * n) / (n + 1), y = rect[1] + h - bh - 12;
		for(int i = 0; i < 4; i++)
			buttons[i] = i < n ? new int[]{rect[0] + gap + i * (bw + gap), y, bw, bh} : null;
		// The current page is clamped into the new page range.
		page = Math.max(0, Math.min(page, pages.length - 1));
	}

	/* 文字窗的输入：翻页；答 -1 为还开着，0 为返回，1 为确定 */
	static int input(){
		int touch = DrawUtil.getTouchState();
		if(touch == 0){
			selected = -1;
			for(int i = 0; i < 4; i++){
				int[] b = buttons[i];
				// A null slot is the hidden confirm button.
				if(b != null && BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, b[0], b[1], b[2], b[3])){
					DrawUtil.pressArea(b[0], b[1], b[2], b[3]);
					selected = i;
				}
			}
			// The right soft key closes the window as back.
			if(BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT)){
				shown = false;
				return 0;
			}
		}else if(touch == 2){
			int i = selected;
			selected = -1;
			// Previous and next pages stop at the ends instead of wrapping.
			if(i == 0)
				page = Math.max(0, page - 1);
			else if(i == 1)
				page = Math.min(pages.length - 1, page + 1);
			else if(i >= 2){
				shown = false;
				// Button 2 (back) returns 0, and button 3 (confirm) returns 1.
				return i - 2;
			}
		}
		return -1;
	}

	/* 帮助（MenuPage 状态 4）：答 -1 为还开着，0 为已关闭 */
	public static int getStatus(){
		// Both back and confirm count as closed here.
		return !shown ? 0 : input() < 0 ? -1 : 0;
	}

	/* 画文字窗，标题为文字 titleId */
	public static void openById(short titleId){
		// The window is drawn under the title text titleId, falling back to the default title.
		drawWindow(TextRes.get(titleId, "帮助", null));
	}

	/* 主界面上的公告窗（GameHdPage 第 10 步）：第一次调用时打开；答 -1 为还开着，0 为返回，1 为确定 */
	public static int update(){
		if(!shown){
			// openList turns confirm off, so confirm is set again and refresh runs a second time
			// to lay out all four buttons.
			openList(paginate(noticeText));
			confirm = true;
			refresh();
		}
		return input();
	}

	public static void draw(){
		drawWindow(noticeTitle);
	}

	static void drawWindow(String title){
		if(!shown)
			return;
		int x = rect[0], y = rect[1], w = rect[2], h = rect[3];
		DrawUtil.drawFrame(2, x, y, w, h);
		DrawUtil.drawString(title, x + (w - BasePaint.getStringWidth(title)) / 2, y + 12, 0xFFCC33, 0, 0);
		// shown is set only in openList, which runs refresh, so buttons[0] exists here; the text
		// fills the area from 45 px below the top to 10 px above the buttons.
		int top = y + 45, bottom = buttons[0][1] - 10;
		DrawUtil.drawText(pages[page], x + 20, top, x + 20, top, w - 40, bottom - top, 0xFFFFFF, 0);
		String no = (page + 1) + "/" + pages.length;
		DrawUtil.drawString(no, x + w - 20 - BasePaint.getStringWidth(no), y + 12, 0xCCCCCC, 0, 0);
		String[] labels = {"上一页", "下一页", "返回", "确定"};
		for(int i = 0; i < 4; i++){
			if(buttons[i] != null)
				DrawUtil.drawTextButton(buttons[i][0], buttons[i][1], 2, buttons[i][2], labels[i], selected == i);
		}
	}
}
