/*
 * Game state machine driven by one frame call per tick: status selects which page's update and
 * draw run. A page that returns 0 is closed either by invokeReturn, which goes to the state saved
 * with setTempStatus, or by CloseReturn, which goes to preMainStatus. The class also keeps a
 * server clock offset, counts missed heartbeats to end a lost session, and in the loading state
 * loads the image list a few entries per frame before loading help data and opening login. init
 * must run, with BaseExt.activity set, before the first frame.
 */
package valneRen;

import java.io.InputStream;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.FacebookAndroidAPI;
import scriptAPI.extAPI.FlashNormalAPI;
import valneRen.conn.NetSender;
import valneRen.conn.PassportConnector;
import valneRen.data.TextRes;
import valneRen.game.*;
import valneRen.game.skill.SkillPage;
import valneRen.game.stage.GameStagePage;
import valneRen.gameHD.*;

/*
 * 游戏状态机：当前状态、返回状态、时间、退出；每帧先处理网络，再更新并绘制当前状态的页面
 */
public class PageMain {

	/* 载入资源 */
	public static final int STATUS_LOADING = 0;

	/**
	 * Value for setAPIStatus; frame runs the Facebook call on the main thread and clears the flag
	 * first.
	 */
	public static final int API_STATUS_FACEBOOK = 1;

	private static int status = STATUS_LOADING;
	/* invokeReturn 返回的状态 */
	private static int tempStatus;
	/* 切换状态前所在的状态 */
	public static int preMainStatus;
	/* 最近运行的主界面：6 国家地图，9 城池 */
	private static int lastMainStatus = 9;
	/* 需要在主线程上执行的平台接口 */
	private static int apiStatus;

	/* 服务器时间与本机时间之差 */
	private static long timeOffset;
	/* 最近一次收到服务器心跳（状态同步）的时间，及其后过去的 LIVE_INTERVAL 个数；连着 LIVE_MISSES 个没有心跳算断线 */
	public static long liveTime;
	public static int liveCount;
	private static final long LIVE_INTERVAL = 20000L;
	private static final int LIVE_MISSES = 3;

	public static int exitCode;

	/* 载入：assets/res 下的图片，每帧载入若干张 */
	private static String[] loadList;
	private static int loaded;
	/**
	 * For example, 20 asset entries take three frames to load: 8, 8, then 4.
	 */
	private static final int LOAD_PER_FRAME = 8;

	public static void init(){
		status = STATUS_LOADING;
		loaded = 0;
		TextRes.load();
		try{
			loadList = BaseExt.activity.getAssets().list("res");
		}catch(Exception e){
			// With no list, load finishes on the first frame and the loading screen shows 100
			// percent.
			loadList = new String[0];
		}
	}

	public static int getStatus(){
		return status;
	}

	public static void setStatus(int s){
		setStatus(s, true);
	}

	/* keepPre 为 false 时不记下原来的状态 */
	public static void setStatus(int s, boolean keepPre){
		if(keepPre)
			preMainStatus = status;
		status = s;
	}

	public static int getTempStatus(){
		return tempStatus;
	}

	public static void setTempStatus(int s){
		tempStatus = s;
	}

	/* 回到 setTempStatus 记下的状态；记下的就是当前状态时（子页面已从它返回过）回到主界面 */
	public static void invokeReturn(){
		// For example, after setTempStatus(9), a page closed from status 77 returns to 9; if the
		// saved state equals the current one, it goes to lastMainStatus, which is 6 or 9,
		// whichever main view ran last. Passing false leaves preMainStatus unchanged.
		setStatus(tempStatus == status ? lastMainStatus : tempStatus, false);
	}

	/* 关闭当前页面，回到进入前的主界面 */
	public static void CloseReturn(){
		// Passing false keeps preMainStatus unchanged, so it still names the state that was left.
		setStatus(preMainStatus, false);
	}

	public static long getCurTime(){
		return BaseUtil.getCurTime() + timeOffset;
	}

	/* 服务器告知的当前时间 */
	public static void setCurTime(long time){
		// For example, if the server says 1,000,000 while the local clock reads 999,000, the
		// offset becomes 1,000 and every later getCurTime adds it.
		timeOffset = time - BaseUtil.getCurTime();
	}

	public static void resetLiveCount(){
		liveCount = 0;
	}

	public static void flushLiveTime(){
		liveTime = BaseUtil.getCurTime();
	}

	public static void setAPIStatus(int s){
		apiStatus = s;
	}

	/* 结束与服务器的会话 */
	public static void exitGame(){
		NetSender.close();
		PassportConnector.closeAllHttp();
	}

	/* 因错误 code 结束游戏：帧循环看到 exitCode 后回到账号登录 */
	public static void initExit(int code){
		// checkLive acts on a nonzero exitCode only in game states; in states 0 to 4 and 71 it
		// clears the code instead.
		exitCode = code;
		BaseUtil.println("exit: " + code);
		exitGame();
	}

	/* 游戏中（状态大于 4，离开竞技场的 71 除外）：服务器结束了游戏，或心跳断了，提示后回到账号登录；游戏外的不算 */
	private static void checkLive(){
		// In these states both counters are cleared every frame, so any pending exitCode is
		// discarded there.
		if(status <= 4 || status == 71){
			liveCount = 0;
			exitCode = 0;
			return;
		}
		// liveCount rises by at most one per frame and reaches n once 20 s × n have passed since
		// liveTime; with liveTime t it becomes 1, 2 and 3 at t+20 s, t+40 s and t+60 s, and 3 ends
		// the session.
		if(BaseUtil.getCurTime() - liveTime >= LIVE_INTERVAL * (liveCount + 1))
			liveCount++;
		// A nonzero exitCode from initExit ends the session at once, without waiting for missed
		// heartbeats.
		if(exitCode == 0 && liveCount < LIVE_MISSES)
			return;
		exitCode = 0;
		liveCount = 0;
		ArmyHandler.kick("与服务器的连接断开了，请重新登录");
	}

	public static void reqSaveDeciveTokenResult(String response){
		BaseUtil.println("device token: " + response);
	}

	public static void wpReqSaveDeciveTokenResult(String response){
		BaseUtil.println("wp device token: " + response);
	}

	/* 一帧：收下输入，处理网络，按帧开始时的状态更新页面，再按更新后的状态绘制，最后画提示和对话框。屏幕不清：只画对话框的页面（等待回应时）画在上一帧之上 */
	public static void frame(){
		// Until onSizeChanged has created the buffer nothing runs, not even network processing.
		if(BasePaint.screen == null)
			return;
		BaseInput.nextFrame();
		BasePaint.resetCurGraphics();
		// Replies are handled before checkLive and update, so state they change, including the
		// heartbeat time, is seen in this same frame.
		NetSender.processPackets();
		PassportConnector.processResponses();
		checkLive();
		// 平台接口要在主线程上做的事（Facebook 分享、邀请）
		if(apiStatus == API_STATUS_FACEBOOK){
			apiStatus = 0;
			FacebookAndroidAPI.run();
		}
		// update gets the status from the start of the frame; draw receives that value as from but
		// switches on the status after update, so a page change made in update is drawn in the
		// same frame, except when leaving loading.
		update(status);
		draw(status);
		DrawUtil.drawOverlay();
	}

	/* 当前状态的页面处理输入；页面关掉时回到进入它之前的状态 */
	private static void update(int s){
		switch(s){
		case STATUS_LOADING:
			if(load()){
				loadHelp();
				GamePages.LoginState.open();
			}
			break;
		case 1: case 2: case 3: case 4: GamePages.LoginState.update(); break;
		case 6:
			lastMainStatus = 6;
			// When MainScene.state is 7, MainScene takes the input; draw still paints
			// CountryScreen beneath it.
			if(MainScene.state == 7)
				MainScene.update();
			else
				CountryScreen.update();
			break;
		case 8: CountryMenuPage.update(); break;
		case 9:
			lastMainStatus = 9;
			// The input goes to the first match in this order: the office panel, then the detail
			// view while CmdReceiver.state is nonzero, otherwise the city; draw paints the city
			// under either overlay.
			if(OfficePage.active)
				OfficePage.run();
			else if(CmdReceiver.state != 0)
				AchieveTaskPage.handleDetailInput();
			else
				CityPage.update();
			break;
		case 10: CityPage.update(); break;
		case 12:
			if(ArmyHelperDialog.shown)
				ArmyHelperDialog.update();
			else
				ArmyPage.update();
			break;
		case 13: FieldScene.update(); break;
		case 14: BattleField.updateBattle(); break;
		case 15: if(CardGroupUtil.updatePage() == 0) invokeReturn(); break;
		case 20: ArmyPanel.update(); break;
		case 24: if(GameLayout.update() == 0) invokeReturn(); break;
		case 26: if(ReqPage.update() == 0) invokeReturn(); break;
		case 30: BattleStats.update(); break;
		case 32: MailPage.update(); break;
		case 34: ChatPage.update(); break;
		case 60: if(ProfilePage.update() == 0) invokeReturn(); break;
		case 61: if(GeneralPage.update() == 0) invokeReturn(); break;
		case 62: if(MenuPage.handleInput() == 0) CloseReturn(); break;
		case 66: if(GrowthPage.update() == 0) CloseReturn(); break;
		case 70:
			if(BanyouScreen.update() == 0){
				FirstMenuPage.activityOpen = false;
				CloseReturn();
			}
			break;
		case 71: ArenaState.update(); break;
		case 75: if(AchievePage.update() == 0) invokeReturn(); break;
		case 77: if(MallPage.update() == 0) invokeReturn(); break;
		case 80: if(HdPage.update() == 0) invokeReturn(); break;
		case 81:
			if(EventPage.active)
				EventPage.update();
			else
				CollectPage.update();
			break;
		case 83: if(AutoSettings.updateMenu() == 0) invokeReturn(); break;
		case 84:
			/* 从子页面回来时，子页面清掉了菜单的按钮：重新排菜单 */
			if(ArenaPages.ArenaPageUtil.getCount("NewMenu_First_Cmd") == 0)
				FirstMenuPage.initLayout();
			if(FirstMenuPage.updateMenu() == 0)
				invokeReturn();
			break;
		case 85: ArenaManagePage.update(); break;
		case 87: if(TextLookup.update() == 0) invokeReturn(); break;
		case DeviceInfo.STATUS: if(DeviceInfo.update() == 0) invokeReturn(); break;
		case 90: if(SkillPage.updatePage() == 0) invokeReturn(); break;
		case 91: if(GameStagePage.updatePage() == 0) CloseReturn(); break;
		case WarPage.STATUS: WarPage.updatePage(); break;
		case CommandListControl.STATUS: CommandListControl.update(); break;
		case TaskPage.STATUS: TaskPage.update(); break;
		case HdPanel.STATUS: HdPanel.update(); break;
		default:
			break;
		}
	}

	/* 按更新后的状态画页面 */
	private static void draw(int from){
		// The loading screen also covers the frame in which update left the loading state, so the
		// newly opened page is first drawn in the next frame.
		if(status == STATUS_LOADING || from == STATUS_LOADING && status != from){
			drawLoading();
			return;
		}
		switch(status){
		case 1: case 2: case 3: case 4: GamePages.LoginState.draw(); break;
		case 6:
			CountryScreen.draw();
			MainScene.draw();
			break;
		case 8: CountryMenuPage.draw(); break;
		case 9:
			CityPage.draw();
			if(OfficePage.active)
				OfficePage.draw();
			else if(CmdReceiver.state != 0)
				AchieveTaskPage.drawDetail();
			break;
		case 10: CityPage.draw(); break;
		case 12:
			if(ArmyHelperDialog.shown)
				ArmyHelperDialog.draw();
			else
				ArmyPage.updatePage();
			break;
		case 13: FieldScene.draw(); break;
		case 14: BattleField.updateState(); break;
		case 15: CardGroupUtil.drawPage(); break;
		case 20: ArmyPanel.draw(); break;
		case 24: GameLayout.draw(); break;
		case 26: ReqPage.draw(); break;
		case 30: BattleStats.draw(); break;
		case 32: MailPage.draw(); break;
		case 34: ChatPage.draw(); break;
		case 60: ProfilePage.draw(); break;
		case 61: GeneralPage.draw(); break;
		case 62: MenuPage.draw(); break;
		case 66: GrowthPage.draw(); break;
		case 70: BanyouScreen.draw(); break;
		case 71: ArenaState.draw(); break;
		case 75: AchievePage.updateScreen(); break;
		case 77: MallPage.draw(); break;
		case 80: HdPage.draw(); break;
		case 81:
			if(EventPage.active)
				EventPage.draw();
			else
				CollectPage.draw();
			break;
		case 83:
			AutoSettings.render();
			// The launcher is drawn over the settings only while AutoSettings.cursor is 2.
			if(AutoSettings.cursor == 2)
				AppLauncher.draw();
			break;
		case 84: FirstMenuPage.drawMenu(); break;
		case 85: ArenaManagePage.draw(); break;
		case 87: TextLookup.draw(); break;
		case DeviceInfo.STATUS: DeviceInfo.draw(); break;
		case 90: SkillPage.drawPage(); break;
		case 91: GameStagePage.drawPage(); break;
		case WarPage.STATUS: WarPage.draw(); break;
		case CommandListControl.STATUS: CommandListControl.draw(); break;
		case TaskPage.STATUS: TaskPage.draw(); break;
		case HdPanel.STATUS: HdPanel.draw(); break;
		default:
			break;
		}
	}

	/* 载入若干张图片；全部载入后返回 true */
	private static boolean load(){
		// Every entry counts toward loaded, including non-png ones; a name like "123.png" passes
		// 123 to BaseRes.isResExist, and a non-numeric name passes 0.
		for(int i = 0; i < LOAD_PER_FRAME && loaded < loadList.length; i++, loaded++){
			String name = loadList[loaded];
			if(name.endsWith(".png"))
				BaseRes.isResExist(BaseUtil.intValue(name.substring(0, name.length() - 4)));
		}
		return loaded >= loadList.length;
	}

	/* 帮助（状态 62）的菜单表和常见问题，在 assets/text 下 */
	private static void loadHelp(){
		try{
			// Each block hands the asset's bytes to BaseIO under a stream name, lets MenuPage read
			// from that name, then closes the stream, so the open must come before MenuPage reads.
			try(InputStream in = BaseExt.activity.getAssets().open("text/helpmenu.dat")){
				BaseIO.openDis(in.readAllBytes(), "helpMenu");
			}
			MenuPage.loadData("helpMenu");
			BaseIO.closeDis("helpMenu");
			try(InputStream in = BaseExt.activity.getAssets().open("text/help.txt")){
				BaseIO.openDis(in.readAllBytes(), "helpText");
			}
			MenuPage.loadHelp("helpText");
			BaseIO.closeDis("helpText");
		}catch(Exception e){
			// Any failure skips the remaining steps, so a missing menu file also leaves the help
			// text unloaded; loading still finishes.
			BaseUtil.println("help: " + e);
		}
	}

	private static void drawLoading(){
		// For example, 8 of 20 loaded gives 40 percent, passed as "8,40".
		int percent = loadList.length == 0 ? 100 : loaded * 100 / loadList.length;
		FlashNormalAPI.drawLoading("资源载入中", loaded + "," + percent);
	}
}
