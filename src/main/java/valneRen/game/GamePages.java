/*
 * Runs the login flow as a small state machine on PageMain's status: agreement, account login,
 * server choice and entering the game, with account-center replies arriving through loggedIn,
 * showServers, enter and fail. Requests go out through send, which raises a waiting flag that
 * update() checks before any input; the flag ends on done(), a loading timeout, or the game
 * server's login reply. Button rectangles are rebuilt by layout() in both update() and draw(), so
 * taps and drawing share one geometry. Nested holders keep per-channel payment settings and the
 * cached text of two account-center replies.
 */
package valneRen.game;

import app.net.PacketHandler;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.AppVersion;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.conn.PassportConnector;
import valneRen.data.LoginData;
import valneRen.gameHD.SessionHelper;

/*
 * 登录与账号中心的页面：登录（LoginState），各支付渠道的设置，16、20 号回应的文字
 */
public class GamePages {

	/* 页面重建时放掉缓存的回应文字，下次再向账号中心要 */
	public static void release(){
		Type16Page.text = null;
		Type20Page.text = null;
	}

	/*
	 * 登录。状态 1 用户协议与隐私政策，2 账号登录（账号、密码，或游客），3 选择服务器，
	 * 4 进入游戏：连接游戏服务器，发 0x0001，等 0x8001 到了进入 MAIN。状态 1..4 每帧 update() 再 draw()
	 */
	public static class LoginState {

		/**
		 * Status values are shared with PageMain.setStatus and getStatus; update() and draw() act
		 * only on 1 to 4.
		 */
		public static final int AGREEMENT = 1, LOGIN = 2, SERVERS = 3, ENTER = 4, MAIN = 9;

		/* 渠道 1700 的充值地址 */
		public static String chargeUrl = "";

		public static String account = "";
		public static String password = "";
		/* 服务器列表（账号中心 3 号回应）：编号、名字、状态 0 流畅 1 繁忙 2 维护；上次进入的服务器 */
		public static int[] serverIds = new int[0];
		public static String[] serverNames = new String[0];
		public static int[] serverStates = new int[0];
		/**
		 * lastServer only tags a row as the last one used when the server list is drawn.
		 */
		public static int lastServer = -1;
		/* 正在进入或已进入的服务器 */
		public static int serverId = -1;
		public static String serverName = "";

		/* 等账号中心或游戏服务器的回应（等待框开着） */
		static boolean waiting;
		/**
		 * Set when the login packet goes out and compared with LoginData.loginTime to spot the
		 * game server's reply.
		 */
		static long enterTime;
		/* 正在显示的协议：0 用户协议，1 隐私政策 */
		static int protocol;
		/**
		 * Index into rects of the button pressed down, -1 when none; 0, the panel, is never chosen
		 * because the press loop starts at 1.
		 */
		static int selected = -1;
		/* 本页的按钮 {x, y, w, h} */
		public static int[][] rects = new int[0][];

		/* 资源载入完后开始登录；重新登录（SessionHelper.flag）时直接到账号登录 */
		public static void open(){
			// Channel config and version checks go out first whichever screen follows, and they do
			// not raise the waiting flag.
			ArmyHandler.request(92, "config.action", "channel", ChannelInfo.getChannel());
			ArmyHandler.request(8, "system/version.action", "version", "" + AppVersion.getVersionCode());
			waiting = false;
			selected = -1;
			if(SessionHelper.flag){
				SessionHelper.flag = false;
				PageMain.setStatus(LOGIN);
				return;
			}
			protocol = 0;
			// The agreement screen starts on protocol 0; update() moves to protocol 1 only after
			// the first is accepted.
			UserAgreementScreen.selectProtocol(0, 0, true, false);
			PageMain.setStatus(AGREEMENT);
		}

		/* 发出账号中心请求并显示等待框；四个请求位都忙时提示稍后再试 */
		static void send(int type, String action, String... params){
			// waiting is set only when the request was accepted, so a refused request leaves input
			// live.
			if(ArmyHandler.request(type, action, params)){
				waiting = true;
				DrawUtil.showLoading("联网中");
			}else{
				DrawUtil.showToast("网络繁忙，请稍后再试", 0);
			}
		}

		/* 登录、注册或游客登录成功：记下会话，再要服务器列表 */
		public static void loggedIn(String token, String name, String pass, int last){
			PassportConnector.sessionToken = token;
			PassportConnector.userName = name;
			account = name;
			password = pass;
			lastServer = last;
			// waiting is cleared before send so that send alone decides whether the page waits for
			// the server list.
			waiting = false;
			send(3, "server/list.action");
		}

		/* 服务器列表到了：到选择服务器 */
		public static void showServers(int[] ids, String[] names, int[] states, int last){
			serverIds = ids;
			serverNames = names;
			serverStates = states;
			lastServer = last;
			done();
			PageMain.setStatus(SERVERS);
		}

		/* 账号中心记下了所选的服务器：连接游戏服务器并登录（0x0001：UTF 账号、UTF 会话令牌、UTF 客户端信息） */
		public static void enter(int id){
			serverId = id;
			serverName = "";
			// Looks the name up by id; an id not in the list leaves the name empty, and with
			// duplicate ids the last match wins.
			for(int i = 0; i < serverIds.length; i++){
				if(serverIds[i] == id)
					serverName = serverNames[i];
			}
			// loginTime is zeroed before enterTime is taken, so only a login time recorded from
			// now on can satisfy the check in update().
			LoginData.loginTime = 0;
			PageMain.setStatus(ENTER);
			enterTime = BaseUtil.getCurTime();
			NetSender.send((short) 0x0001, PacketHandler.buildPacket(PassportConnector.userName, PassportConnector.sessionToken));
			waiting = true;
			DrawUtil.showLoading("进入游戏");
		}

		/* 进入游戏没有成功（服务器人满、超时）：断开，回到服务器列表 */
		public static void leave(){
			// Disconnects first, then closes the waiting box and returns to the list so another
			// server can be picked.
			PageMain.exitGame();
			done();
			PageMain.setStatus(SERVERS);
		}

		/* 账号中心的回应到了：关掉等待框 */
		static void done(){
			waiting = false;
			// Clears both the local flag and DrawUtil's loading box; update() stops polling the
			// loading result once waiting is false.
			DrawUtil.loading = false;
		}

		/* 账号中心答失败：关掉等待框，显示提示 */
		public static void fail(String message){
			done();
			DrawUtil.showMessage(message);
		}

		/* 本页按钮的位置：登录页为账号框、密码框、登录、注册、游客；服务器页为各服务器与返回 */
		static void layout(int status){
			int w = BaseUtil.getScreenW(), h = BaseUtil.getScreenH();
			// The panel is 440 wide, 300 high for login and 360 for servers, centred on the
			// screen.
			int pw = 440, ph = status == LOGIN ? 300 : 360;
			int x = (w - pw) / 2, y = (h - ph) / 2;
			int bw = DrawUtil.getButtonWidth(28), bh = DrawUtil.getButtonHeight(28);
			if(status == LOGIN){
				// Three buttons share the panel with equal gaps: button width 100 gives gap 35,
				// placing them at x + 35, x + 170 and x + 305.
				int gap = (pw - bw * 3) / 4;
				rects = new int[][]{{x, y, pw, ph}, {x + 110, y + 65, 300, DrawUtil.getButtonHeight(11)}, {x + 110, y + 115, 300, DrawUtil.getButtonHeight(11)},
						{x + gap, y + 200, bw, bh}, {x + gap * 2 + bw, y + 200, bw, bh}, {x + gap * 3 + bw * 2, y + 200, bw, bh}};
			}else{
				// 放得下的服务器行，最后是返回按钮
				int n = Math.min(serverIds.length, (ph - 55 - bh - 25) / (bh + 6));
				// With bh 40 the row limit is (360 - 55 - 40 - 25) / 46 = 5, so a sixth server is
				// not shown; rects[0] is the panel, 1..n the servers and n + 1 the back button.
				rects = new int[n + 2][];
				rects[0] = new int[]{x, y, pw, ph};
				for(int i = 0; i < n; i++)
					rects[i + 1] = new int[]{x + 20, y + 55 + i * (bh + 6), pw - 40, bh};
				rects[n + 1] = new int[]{x + pw - bw - 20, y + ph - bh - 15, bw, bh};
			}
		}

		public static void update(){
			int status = PageMain.getStatus();
			if(status == AGREEMENT){
				// 同意用户协议后再看隐私政策，都同意了才到登录
				if(UserAgreementScreen.update() < 0)
					return;
				if(protocol == 0){
					protocol = 1;
					UserAgreementScreen.selectProtocol(1, 0, true, false);
				}else{
					PageMain.setStatus(LOGIN);
				}
				return;
			}
			if(waiting){
				// 等待框超时（结果 0）为失败；进入游戏时 0x8001 到了（LoginData.loginTime）就进入主界面
				if(DrawUtil.getLoadingResult() == 0){
					waiting = false;
					// leave() runs before the message, so the message shows over the server list.
					if(status == ENTER)
						leave();
					DrawUtil.showMessage("连接服务器失败，请稍后再试");
				}else if(status == ENTER && LoginData.loginTime >= enterTime){
					done();
					CityPage.open(0);
					// the generals (0x1140 group 0) and the item table (0x1146), which the fief page's garrison, the dispatch
					// group page and the rename page read as known
					ArmyPanel.requestGenerals(0);
					NetSender.send((short) 0x1146, new byte[]{0});
				}
				return;
			}
			if(status != LOGIN && status != SERVERS)
				return;
			// Text from the platform input boxes is pulled every frame, keeping both fields
			// current after showText.
			account = BaseInput.getText("loginAccount", account);
			password = BaseInput.getText("loginPassword", password);
			layout(status);
			// Touch state 0 looks for a new press and state 2 acts on the button pressed earlier;
			// other states leave selected as it is.
			int touch = DrawUtil.getTouchState();
			if(touch == 0){
				selected = -1;
				for(int i = 1; i < rects.length; i++){
					int[] r = rects[i];
					if(BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, r[0], r[1], r[2], r[3])){
						DrawUtil.pressArea(r[0], r[1], r[2], r[3]);
						selected = i;
						break;
					}
				}
			}else if(touch == 2 && selected > 0){
				// selected is cleared before acting so one release triggers the button once.
				int i = selected;
				selected = -1;
				// On the server page i - 1 is the server index because rects[0] is the panel, and
				// the last rect is the back button.
				if(status == LOGIN)
					act(i);
				else if(i == rects.length - 1)
					PageMain.setStatus(LOGIN);
				else if(serverStates[i - 1] == 2)
					DrawUtil.showToast(serverNames[i - 1] + " 维护中", 0);
				else
					send(9, "server/enter.action", "server", "" + serverIds[i - 1]);
			}
		}

		/* 登录页的按钮 i */
		static void act(int i){
			// Indices follow layout(): 1 account box, 2 password box, 3 login, 4 register, 5
			// guest.
			if(i == 1){
				BaseInput.showText("loginAccount", "账号", account, 0, 1, 20, 0, false);
			}else if(i == 2){
				BaseInput.showText("loginPassword", "密码", password, 0, 1, 20, 0, false);
			}else if(i == 5){
				// 游客：账号中心按设备号给出（没有时新建）一个账号
				send(2, "user/guest.action", "device", BaseExt.imei);
			}else if(account.length() == 0 || password.length() == 0){
				DrawUtil.showToast("请输入账号和密码", 0);
			}else{
				// Login uses request type 0 and register type 1, both sending the same account and
				// password.
				send(i == 3 ? 0 : 1, i == 3 ? "user/login.action" : "user/register.action", "account", account, "password", password);
			}
		}

		public static void draw(){
			int status = PageMain.getStatus();
			int w = BaseUtil.getScreenW(), h = BaseUtil.getScreenH();
			// The whole screen is cleared every frame before any status is drawn.
			BasePaint.setColor(0x101418);
			BasePaint.fillRect(0, 0, w, h);
			if(status == AGREEMENT){
				UserAgreementScreen.draw();
				return;
			}
			if(status == ENTER){
				String s = "进入 " + serverName;
				DrawUtil.drawString(s, (w - BasePaint.getStringWidth(s)) / 2, h / 2 - 60, 0xFFCC33, 0, 0);
				return;
			}
			if(status != LOGIN && status != SERVERS)
				return;
			layout(status);
			int[] p = rects[0];
			DrawUtil.drawFrame(2, p[0], p[1], p[2], p[3]);
			String title = status == LOGIN ? "账号登录" : "选择服务器";
			DrawUtil.drawString(title, p[0] + (p[2] - BasePaint.getStringWidth(title)) / 2, p[1] + 15, 0xFFCC33, 0, 0);
			if(status == LOGIN){
				// The password is drawn as one asterisk per character.
				StringBuilder mask = new StringBuilder();
				for(int i = 0; i < password.length(); i++)
					mask.append('*');
				DrawUtil.drawString("账号", p[0] + 30, rects[1][1] + 3, 0xFFFFFF, 0, 0);
				DrawUtil.drawString("密码", p[0] + 30, rects[2][1] + 3, 0xFFFFFF, 0, 0);
				DrawUtil.drawInput(rects[1][0], rects[1][1], rects[1][2], account, selected == 1);
				DrawUtil.drawInput(rects[2][0], rects[2][1], rects[2][2], mask.toString(), selected == 2);
				String[] labels = {"登录", "注册", "游客登录"};
				for(int i = 0; i < 3; i++)
					DrawUtil.drawTextButton(rects[i + 3][0], rects[i + 3][1], 28, rects[i + 3][2], labels[i], selected == i + 3);
				return;
			}
			String[] stateNames = {"流畅", "繁忙", "维护"};
			for(int i = 1; i < rects.length - 1; i++){
				int s = serverStates[i - 1];
				// A state outside 0..2 falls back to the first label, and the server whose id
				// equals lastServer gets a suffix.
				String label = serverNames[i - 1] + "  " + stateNames[s < 0 || s > 2 ? 0 : s] + (serverIds[i - 1] == lastServer ? "  上次登录" : "");
				DrawUtil.drawTextButton(rects[i][0], rects[i][1], 28, rects[i][2], label, selected == i);
			}
			int[] back = rects[rects.length - 1];
			DrawUtil.drawTextButton(back[0], back[1], 28, back[2], "返回", selected == rects.length - 1);
		}
	}

	/* 渠道 2910（2911、2912）：下单用的充值地址；渠道号以 02003 起头时 12 号请求发到这里 */
	public static class PayChannel2910 {
		public static String chargeUrl = "";
	}

	/* 渠道 6400：支付方式，1 为 6400、2 为 6401、3 为 6402 号支付 */
	public static class PayChannel6400 {
		public static int payMode;
	}

	/* 渠道 8102（及 9001）的充值地址 */
	public static class PayChannel8102 {
		public static String chargeUrl = "";
	}

	/* 账号中心 16 号回应（活动说明）：code`文字，code 为负时文字是错误提示 */
	public static class Type16Page {
		public static String text;

		public static void handleResponse(String response){
			// Stores whatever ArmyHandler.showResult returns for the reply; release() drops it
			// again.
			text = ArmyHandler.showResult(response);
		}
	}

	/* 账号中心 20 号回应（公告正文）：code`文字，code 为负时文字是错误提示 */
	public static class Type20Page {
		public static String text;

		public static void handleResponse(String response){
			// Same handling as Type16Page, kept in its own field.
			text = ArmyHandler.showResult(response);
		}
	}
}
