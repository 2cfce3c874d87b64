/*
 * Keeps the arena session, the notice and message lists and the exit state in static fields, which
 * the response handlers fill. A login reply (50–52) stores the session keys, switches
 * GameConfig.mode to 1 and reports entry (53). When that report is answered, onType53 records the
 * current server and enters the arena server. Leaving goes through applyExit, which returns either
 * to the recorded home server or to account login depending on exitMode. An 0x8006 disconnect
 * leaves at once, while state 71 first waits for the message box to close.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import valneRen.PageMain;
import valneRen.conn.PassportConnector;
import valneRen.game.GamePages.LoginState;
import valneRen.gameHD.ArenaManagePage;
import valneRen.gameHD.FirstMenuPage;
import valneRen.gameHD.GameHdPage;
import valneRen.gameHD.SessionHelper;

/*
 * 账号中心上的公告、消息列表与特别入口，以及跨服竞技场（GameConfig.mode 为 1）的会话。
 * 账号中心请求经 ArmyHandler.request 发出，回应的格式同 ArmyHandler（` 分栏、\n 分行，结果码为负时第二栏是提示）：
 *   50 竞技场登录、51 竞技场注册、52 竞技场游客登录；53 进入、54 离开竞技场的上报（回应只表示收到）；
 *   55 竞技场退出登录；56 竞技场服务器信息；57 公告（一页 10 条，PassportConnector 读）；58 消息列表；
 *   59 消息正文；60 特别入口（PassportConnector 读）；61 竞技场资格；竞技场里的 101 礼包码。
 * 在竞技场里，游戏服务器的会话消息（0x8000 公告、0x8006 断开、0x800B 排队 ...）由这里处理。
 * 离开竞技场的画面是状态 71（update / draw）。
 */
public class ArenaState {

	/* 竞技场会话：账号、账号 key、服务器、服务器 key、订单签名 key、商品图标的资源通道名 */
	public static String accountId = "", accountKey = "", serverId = "", serverKey = "";
	public static String signKey = "", resChannelName = "";

	/* 跨服竞技场（0x8003）：0 未开放，1 开放，2 开放且有新内容 */
	public static int arenaState;
	/* 竞技场里最近的一条消息（离开画面上显示） */
	public static String arenaText = "";

	/* 离开竞技场：exitState 0 在竞技场里，1 正在离开（等玩家看完提示），5 被服务器断开；
	 * exitMode 1 回到原来的服务器，3 回到账号登录 */
	public static int exitState;
	public static int exitMode;
	/* 进竞技场前所在的服务器 */
	static int homeServer = -1;

	/* 公告（57）：条数、最后一页、当前页、总条数、正在读的下标、是否在等回应 */
	public static int noticeCount, noticeLastPage, noticePage, noticeTotal, noticeIndex;
	public static boolean noticeLoading;
	public static String[] noticeTitles, noticeContents, noticeTimes, noticeLinks, noticeExtras;
	public static int[] noticeIds;
	public static byte[] noticeFlags;

	/* 消息列表（58 / 59）：编号、标题、正文（未取为 null）；已读到的条数、页，总页数 */
	public static String[] ids, titles, contents;
	public static int loadedCount, loadedPage, totalPages;

	/* 特别入口（60）：读到的时刻、名字与值（没有为 null） */
	public static long type60Time;
	public static String specialEntryName, specialEntryValue;

	// ---------------- 开关 ----------------

	/* 英文版：渠道设置 channel.language 为 en */
	public static boolean isEnglish() {
		return "en".equals(ChannelInfo.getConfig("channel.language"));
	}

	/* 宽屏（不窄于 HD 布局的 800） */
	public static boolean isWideLayout() {
		return !GameWidgets.isCompactLayout();
	}

	/* 跨服竞技场开放着 */
	public static boolean isActive() {
		return arenaState > 0;
	}

	/* 竞技场入口用“新”图标：开放且有新内容，或竞技场页有待看的事件 */
	public static boolean hasNewIcon() {
		return arenaState == 2 || ArenaManagePage.eventState > 0;
	}

	/* 在竞技场里，主界面的菜单钮换成竞技场的图 */
	public static boolean useAltIcon() {
		return GameConfig.getMode() == 1;
	}

	// ---------------- 竞技场账号 ----------------

	/* 50 / 51 / 52：1`会话令牌`账号`账号 key`竞技场服务器编号`服务器 key`签名 key`资源通道名；然后上报进入（53） */
	public static void handleType50(String response) {
		// fields shows the error and returns null on a failed code, so nothing is stored for a
		// rejected login.
		String[] f = ArmyHandler.fields(response);
		if (f == null)
			return;
		PassportConnector.sessionToken = f[1];
		// The account id doubles as the passport user name.
		PassportConnector.userName = accountId = f[2];
		accountKey = f[3];
		serverId = f[4];
		serverKey = f[5];
		signKey = f[6];
		resChannelName = f[7];
		// The mode switches to the arena before the entry report is sent, so useAltIcon already
		// reports true while waiting for 53.
		GameConfig.mode = 1;
		exitState = 0;
		ArmyHandler.request(53, "arena/enter.action", "server", serverId);
	}

	public static void handleType51(String response) {
		handleType50(response);
	}

	public static void handleType52(String response) {
		handleType50(response);
	}

	/* 53 进入的上报得到回应：记下原来的服务器，进入竞技场服务器 */
	public static void onType53() {
		// The current server is saved before entering the arena server so that applyExit can
		// return to it later.
		homeServer = LoginState.serverId;
		PageMain.exitGame();
		LoginState.enter(BaseUtil.intValue(serverId));
	}

	/* 54 离开的上报得到回应 */
	public static void onType54() {
		applyExit();
	}

	/* 55 退出登录：1；令牌作废 */
	public static void handleType55(String response) {
		if (ArmyHandler.fields(response) != null)
			PassportConnector.sessionToken = "";
	}

	/* 56 竞技场服务器信息：1`服务器名`说明 */
	public static void handleType56(String response) {
		String[] f = ArmyHandler.fields(response);
		if (f != null)
			DrawUtil.showMessage(f[1] + "\n" + f[2]);
	}

	/* 61 竞技场资格：1`提示 */
	public static void handleType61(String response) {
		ArmyHandler.showResult(response);
	}

	/* 竞技场里的 101 礼包码：1`提示 */
	public static void handleType101(String response) {
		ArmyHandler.showResult(response);
	}

	// ---------------- 公告（57） ----------------

	/* 要第 page 页公告（一页 10 条）；回应见 PassportConnector：每行 标题`编号`正文`时间`链接`标记，末行 条数`最后一页``当前页 */
	public static void requestNoticePage(int page) {
		// noticeLoading is true only when the request was actually submitted.
		noticeLoading = ArmyHandler.request(57, "notice/list.action", "page", "" + page, "size", "10");
	}

	/* 公告没取到：下次重新从第 1 页取 */
	public static void onNoticeError() {
		noticeTitles = null;
		noticeLinks = null;
		noticePage = 0;
		noticeLastPage = 0;
	}

	// ---------------- 消息列表（58 / 59，主界面的列表窗） ----------------

	/* 要第 page 页（1 起），page 不大于 0 时从头要 */
	public static void requestPage(int page) {
		if (page <= 0) {
			ids = null;
			titles = null;
			contents = null;
			// page 0 or less discards the whole list and the counters, then asks for page 1, so
			// the next reply starts a fresh list.
			loadedCount = loadedPage = totalPages = 0;
			page = 1;
		}
		ArmyHandler.request(58, "message/list.action", "page", "" + page);
	}

	/* 58：每行 编号`标题，末行 总条数`本页`总页数。接在已读的后面；第一页到了排列表窗 */
	public static void handleType58(String response) {
		if (ArmyHandler.fields(response) == null)
			return;
		String[] lines = ExtAPI.split(response, "\n", true);
		// The last line is the summary, so n is the number of items; a reply of three lines adds
		// two messages.
		int n = lines.length - 1;
		String[] tail = ExtAPI.split(lines[n], "`");
		int old = ids == null ? 0 : ids.length;
		// The arrays grow by n with the old entries copied in front; the new contents stay null
		// until a 59 reply fills them.
		String[] newIds = new String[old + n], newTitles = new String[old + n], newContents = new String[old + n];
		for (int i = 0; i < old; i++) {
			newIds[i] = ids[i];
			newTitles[i] = titles[i];
			newContents[i] = contents[i];
		}
		for (int i = 0; i < n; i++) {
			String[] c = ExtAPI.split(lines[i], "`");
			newIds[old + i] = c[0];
			// A line with no title field gets an empty title.
			newTitles[old + i] = c.length > 1 ? c[1] : "";
		}
		ids = newIds;
		titles = newTitles;
		contents = newContents;
		loadedCount = ids.length;
		// In the summary line, tail[1] is this page and tail[2] the total number of pages.
		loadedPage = BaseUtil.intValue(tail[1]);
		totalPages = BaseUtil.intValue(tail[2]);
		// The list window is only touched when it is open (page mode 1, step 12).
		if (GameHdPage.pageMode == 1 && GameHdPage.pageStep == 12) {
			if (old == 0) {
				GameHdPage.initPaging();
				// 一级菜单（84）里要的：列表到了才显示，关掉等待框
				if (PageMain.getStatus() == 84) {
					FirstMenuPage.networkRequestPending = true;
					DrawUtil.loading = false;
				}
			} else if (GameHdPage.rowsPerPage > 0) {
				// The page count is the ceiling of items over rows: 23 messages at 10 rows gives 3
				// pages, and never fewer than 1.
				GameHdPage.pageCount = Math.max(1, (ids.length + GameHdPage.rowsPerPage - 1) / GameHdPage.rowsPerPage);
			}
		}
	}

	/* 要编号为 id 的消息正文 */
	public static void requestContent(String id) {
		ArmyHandler.request(59, "message/content.action", "id", id);
	}

	/* 59：1`编号`正文。正在等它的对话框（列表窗第 13 步）换上正文 */
	public static void handleType59(String response) {
		String[] f = ArmyHandler.fields(response);
		if (f == null || ids == null)
			return;
		// A reply for an id no longer in the list, for example after a reset, is dropped.
		int i = ArmyHandler.indexOf(ids, f[1]);
		if (i < 0)
			return;
		contents[i] = f[2];
		// The dialog is only replaced while it is still waiting at step 13.
		if (GameHdPage.pageStep == 13)
			ScreenLayout.showDialog(f[2], (short) 8289, null, 0);
	}

	// ---------------- 游戏服务器的会话消息 ----------------

	/* 0x8000（竞技场里）竞技场公告：UTF 文字 */
	public static void onPacket8000(byte[] data) {
		BaseIO.openDis(data, "arenaNotice");
		arenaText = BaseIO.readUTF("arenaNotice");
		BaseIO.closeDis("arenaNotice");
		DrawUtil.showToast(arenaText, 1);
	}

	/* 0x8003 跨服竞技场的开放：byte 状态（0 未开放，1 开放，2 有新内容），UTF 提示（空为不提示） */
	public static void onPacket8003(String s) {
		// The state byte is stored as sent, so a value of 2 makes hasNewIcon true.
		arenaState = BaseIO.readByte(s);
		String text = BaseIO.readUTF(s);
		if (text.length() > 0)
			DrawUtil.showToast(text, 1);
	}

	/* 0x8006（竞技场里）竞技场服务器断开本连接：byte 原因，UTF 提示。回到原来的服务器 */
	public static void onPacket8006(byte[] data) {
		BaseIO.openDis(data, "arenaClose");
		BaseIO.readByte("arenaClose");
		arenaText = BaseIO.readUTF("arenaClose");
		BaseIO.closeDis("arenaClose");
		// exitState 5 and exitMode 1 are set before applyExit, so it takes the branch back to the
		// home server.
		exitState = 5;
		setExitMode((byte) 1);
		applyExit();
		DrawUtil.showMessage(arenaText);
	}

	/* 0x8007 竞技场赛季：byte 0 结束 1 开始，UTF 提示 */
	public static void onPacket8007(String s) {
		byte start = BaseIO.readByte(s);
		String text = BaseIO.readUTF(s);
		// The end of a season lowers 2 to 1, which clears the "new" marker; a start leaves the
		// state unchanged.
		if (start == 0 && arenaState == 2)
			arenaState = 1;
		DrawUtil.showToast(text, 1);
	}

	/* 0x800A（离开竞技场时）竞技场的消息，子类型 sub 已读：UTF 文字 */
	public static void onPacket800A(String s, byte sub) {
		arenaText = BaseIO.readUTF(s);
	}

	/* 0x800B（竞技场里，状态 4 或 71）排队：int 前面的人数，int 预计等待秒数 */
	public static void onPacket800B(String s) {
		ArmyHandler.onPacket800B(s);
	}

	/* 0x8025 竞技场结算：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8025(String s) {
		BaseIO.readByte(s);
		String text = BaseIO.readUTF(s);
		if (text.length() > 0)
			DrawUtil.showMessage(text);
	}

	/* 0x8426（离开竞技场时）竞技场奖励：byte 结果（0 成功），UTF 提示 */
	public static void onPacket8426(String s) {
		// The result byte is read only to move past it; the text is kept for the exit screen.
		BaseIO.readByte(s);
		arenaText = BaseIO.readUTF(s);
	}

	// ---------------- 离开竞技场（状态 71） ----------------

	/* 已到状态 71、连接已断：等玩家看完提示再离开（回到账号登录） */
	public static void prepareExit() {
		exitState = 1;
		exitMode = 3;
	}

	public static void setExitMode(byte mode) {
		exitMode = mode;
	}

	/* 离开竞技场：模式 3 回到账号登录，其他回到原来的服务器 */
	public static void applyExit() {
		// The mode drops back to normal before either branch, so the arena checks stop at once.
		GameConfig.mode = 0;
		if (exitMode == 3) {
			// The account-login branch also wipes the token and the server id through clearAll.
			ArmyHandler.clearAll();
			SessionHelper.flag = true;
			LoginState.open();
		} else {
			PageMain.exitGame();
			LoginState.enter(homeServer);
		}
	}

	/* 状态 71：提示框关掉后离开 */
	public static void update() {
		// exitState is cleared before applyExit so that the next update does not leave a second
		// time.
		if (exitState == 1 && !DrawUtil.isOpen()) {
			exitState = 0;
			applyExit();
		}
	}

	public static void draw() {
		ScreenLayout.showText(null);
		short[] r = ScreenLayout.contentRect;
		BasePaint.setColor(ScreenLayout.textColors[2]);
		// The message is wrapped inside the content rectangle with a 10-pixel margin.
		BasePaint.drawStrRect(arenaText, r[0] + 10, r[4] + 10, r[0] + 10, r[4] + 10, r[2] - 20, r[5] - 20, ScreenLayout.lineSpacing);
	}
}
