package valneRen;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.FlashNormalAPI;
import valneRen.conn.NetSender;
import valneRen.conn.PassportConnector;
import valneRen.data.TextRes;
import valneRen.game.DrawUtil;

/*
 * 游戏状态机：当前状态、返回状态、时间、退出；每帧先处理网络，再更新并绘制当前状态的页面
 */
public class PageMain {

	/* 载入资源 */
	public static final int STATUS_LOADING = 0;

	public static final int API_STATUS_FACEBOOK = 1;

	private static int status = STATUS_LOADING;
	/* invokeReturn 返回的状态 */
	private static int tempStatus;
	/* 切换状态前所在的状态 */
	public static int preMainStatus;
	/* 需要在主线程上执行的平台接口 */
	private static int apiStatus;

	/* 服务器时间与本机时间之差 */
	private static long timeOffset;
	/* 最近一次收到服务器心跳的时间，及其后未回应的次数 */
	public static long liveTime;
	public static int liveCount;

	public static int exitCode;

	/* 载入：assets/res 下的图片，每帧载入若干张 */
	private static String[] loadList;
	private static int loaded;
	private static final int LOAD_PER_FRAME = 8;

	public static void init(){
		status = STATUS_LOADING;
		loaded = 0;
		TextRes.load();
		try{
			loadList = BaseExt.activity.getAssets().list("res");
		}catch(Exception e){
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

	/* 回到 setTempStatus 记下的状态 */
	public static void invokeReturn(){
		setStatus(tempStatus, false);
	}

	/* 关闭当前页面，回到进入前的主界面 */
	public static void CloseReturn(){
		setStatus(preMainStatus, false);
	}

	public static long getCurTime(){
		return BaseUtil.getCurTime() + timeOffset;
	}

	/* 服务器告知的当前时间 */
	public static void setCurTime(long time){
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

	/* 因错误 code 结束游戏 */
	public static void initExit(int code){
		exitCode = code;
		BaseUtil.println("exit: " + code);
		exitGame();
		BaseUtil.exit();
	}

	public static void reqSaveDeciveTokenResult(String response){
		BaseUtil.println("device token: " + response);
	}

	public static void wpReqSaveDeciveTokenResult(String response){
		BaseUtil.println("wp device token: " + response);
	}

	/* 一帧：收下输入，处理网络，更新并绘制当前状态的页面，最后画提示和对话框 */
	public static void frame(){
		if(BasePaint.screen == null)
			return;
		BaseInput.nextFrame();
		BasePaint.resetCurGraphics();
		NetSender.processPackets();
		PassportConnector.processResponses();
		switch(status){
		case STATUS_LOADING:
			load();
			break;
		default:
			break;
		}
		DrawUtil.drawOverlay();
	}

	private static void load(){
		for(int i = 0; i < LOAD_PER_FRAME && loaded < loadList.length; i++, loaded++){
			String name = loadList[loaded];
			if(name.endsWith(".png"))
				BaseRes.isResExist(BaseUtil.intValue(name.substring(0, name.length() - 4)));
		}
		int percent = loadList.length == 0 ? 100 : loaded * 100 / loadList.length;
		FlashNormalAPI.drawLoading("资源载入中", loaded + "," + percent);
	}
}
