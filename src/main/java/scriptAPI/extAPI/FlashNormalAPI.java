/*
 * Holds the game session's launch parameters as public static strings, read back by plain getters
 * and null until assigned. getQuerySring returns a fixed parameter string whose keys match those
 * field names. callJSMethod does nothing and returns null, and drawLoading paints a full-screen
 * loading message centred on the screen.
 */
package scriptAPI.extAPI;

import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;

public class FlashNormalAPI{

	/**
	 * Session string, returned unchanged by getSession.
	 */
	public static String gbSession;
	/* 用户ID */
	public static String gbUserId;
	public static String gbServerId;
	/* 当前加载的分区名字 */
	public static String gbServerName;
	/* 当前连接的游戏服务器地址 */
	public static String gbServerUrl;
	/* 当前加载的资源文件URL */
	public static String gbResUrl;
	/* 当前加载的游戏版本号 */
	public static String gbServerVer;
	/* 当前加载游戏的最低兼容版本号 */
	public static String gbLowestVer;
	/* 所属平台 */
	public static String gbChannel;
	/* 所选分区状态 */
	public static String gbServerStatus;
	/* 通行证地址 */
	public static String gbPassportUrl;
	/* 充值信息 */
	public static String gbChargeUrl;
	/* 平台签名信息 */
	public static String gbSign;
	
	public static String getSession(){
		return gbSession;
	}
	/* 用户ID */
	public static String getUserId(){
		return gbUserId;
	}
	
	public static String getServerId(){
		return gbServerId;
	}
	
	/* 当前加载的分区名字 */
	public static String getServerName(){
		return gbServerName;
	}
	
	/* 当前连接的游戏服务器地址 */
	public static String getServerUrl(){
		return gbServerUrl;
	}
	
	/* 当前加载的资源文件URL */
	public static String getResUrl(){
		return gbResUrl;
	}
	
	/* 当前加载的游戏版本号 */
	public static String getServerVer(){
		return gbServerVer;
	}
	
	/* 当前加载游戏的最低兼容版本号 */
	public static String getLowestVer(){
		return gbLowestVer;
	}
	
	/* 所属平台 */
	public static String getChannel(){
		return gbChannel;
	}
	
	/* 所选分区状态 */
	public static String getServerStatus(){
		return gbServerStatus;
	}
	
	/* 通行证地址 */
	public static String getPassportUrl(){
		return gbPassportUrl;
	}
	
	/* 充值信息 */
	public static String getChargeUrl(){
		return gbChargeUrl;
	}
	
	/* 平台签名信息 */
	public static String getSign(){
		return gbSign;
	}
	
	// 固定参数串，各项以 "Y,Y" 分隔
	public static String getQuerySring(){
		// Every call returns the same literal, and no field value is read to build it.
		return "gbSession=SESSION_PLACEHOLDERY,"+
		"YgbUserId=USER_ID_PLACEHOLDERY,"+
		"YgbServerId=139GN_8Y,"+
		"YgbServerName=热血8区(新区)Y,"+
		"YgbServerUrl=http://game.example:25511Y,"+
		"YgbResUrl=http://resource.example:8080/Y/game/res/Y/game/script/Y/game/dynamics/Y,"+
		"YgbServerVer=1311201Y,"+
		"YgbLowestVer=1311104Y,"+
		"YgbServerStatus=3Y,"+
		"YgbChannel=0100010111Y,"+
		"YgbPassportUrl=http://passport.example:8192/Y,"+
		"YgbChargeUrl=http://host:portY,"+
		"YgbSign=SIGN_PLACEHOLDER";
	}

	/**
	 * Always returns null and ignores both arguments.
	 */
	public static String callJSMethod(String jsMethod, String data){
		return null;
	}
	/**
	 * Clears the whole screen to black (colour 0), then draws loadTip in white, centred
	 * horizontally at half the screen height.
	 */
	public static void drawLoading(String loadTip, String info) {
		int w = BaseUtil.getScreenW();
		int h = BaseUtil.getScreenH();
		BasePaint.setColor(0);
		BasePaint.fillRect(0, 0, w, h);
		BasePaint.setColor(0xffffff);
		
		// info must split on "," into at least two parts; parts[1] is read as an integer
		// percentage, so "x,42" turns "Loading" into "Loading   42%". A single-part info throws
		// ArrayIndexOutOfBoundsException.
		if(info != null){
			String[] parts = ExtAPI.split(info, ",");
			loadTip = loadTip + "   " + BaseUtil.intValue(parts[1]) + "%";
		}
		// The width is measured after the percentage is appended, so the whole line stays centred.
		int x = (w - BasePaint.getStringWidth(loadTip))/2;
		int y = h/2;
		BasePaint.drawString(loadTip, x, y, 0);
	}
}
