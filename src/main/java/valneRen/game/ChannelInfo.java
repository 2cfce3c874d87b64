/*
 * Gives fixed channel details for a client with no channel SDK: constant strings, an empty channel
 * id and name, and one config entry built on `ServerConfig.HTTP_BASE`.
 */
package valneRen.game;

import java.util.HashMap;

import scriptAPI.baseAPI.BaseExt;
import valneRen.AppVersion;
import valneRen.ServerConfig;

/*
 * 渠道信息。本客户端不接渠道 SDK：渠道与子渠道都是 android，没有渠道号和渠道名；
 * 渠道设置里的网址指向本机的服务器
 */
public class ChannelInfo {

	private static final String CHANNEL = "android";
	private static final String SUB_CHANNEL = "android";
	private static final String CHANNEL_ID = "";
	private static final String NAME = "";

	/**
	 * Filled once in the static block with the exit address. Lookups of any other key get "".
	 */
	private static final HashMap<String, String> config = new HashMap<String, String>();
	static{
		config.put("channel.channelExitNet", ServerConfig.HTTP_BASE + "exit/");
	}

	public static String getChannel(){
		return CHANNEL;
	}

	public static String getSubChannel(){
		return SUB_CHANNEL;
	}

	public static String getChannelId(){
		return CHANNEL_ID;
	}

	public static String getName(){
		return NAME;
	}

	public static String getPlatform(){
		return "android";
	}

	/* 平台号，同 BaseExt.getCurPatForm() */
	public static int getType(){
		return BaseExt.getCurPatForm();
	}

	public static String getCommunityUrl(){
		return ServerConfig.HTTP_BASE + "bbs/";
	}

	/* 渠道设置；没有的键答 "" */
	public static String getConfig(String key){
		String value = config.get(key);
		return value == null ? "" : value;
	}

	/* 登录时随帐号送给服务器：平台`渠道`子渠道`渠道号`版本号 */
	public static String getClientInfo(){
		// With the empty channel id, the result is "android`android`android``" followed by the
		// version code, so two backticks sit side by side.
		return getPlatform() + "`" + CHANNEL + "`" + SUB_CHANNEL + "`" + CHANNEL_ID + "`" + AppVersion.getVersionCode();
	}
}
