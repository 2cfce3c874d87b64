/*
 * Endpoints for the game socket and for the passport, resource and typed HTTP services, all built
 * from one local HTTP base; the ports come from system properties, with fixed defaults.
 */
package valneRen;

import java.util.HashMap;
import java.util.Map;

/*
 * 服务器地址：游戏服务器、账号中心与资源服务器，都在本机；端口可由系统属性 game.port、http.port 改
 */
public class ServerConfig {

	/* 游戏服务器（NetSender） */
	public static String gameHost = "127.0.0.1";
	/**
	 * Integer.getInteger falls back to 17001 when game.port is absent or is not a valid integer;
	 * http.port works the same way with 17080.
	 */
	public static int gamePort = Integer.getInteger("game.port", 17001);

	/* 账号中心与资源的 Http 服务器，地址后接请求路径 */
	public static final String HTTP_BASE = "http://127.0.0.1:" + Integer.getInteger("http.port", 17080) + "/";
	public static String passportUrl = HTTP_BASE + "passport/";
	/* 请求超时后依次换用的账号中心地址 */
	public static String[] passportUrls = { HTTP_BASE + "passport/", HTTP_BASE + "passport2/" };
	public static String resourceUrl = HTTP_BASE + "res/";
	public static String type101Url = HTTP_BASE + "t101/";
	public static String type110Url = HTTP_BASE + "t110/";
	public static String type92Url = HTTP_BASE + "t92/";

	/* 账号中心请求的请求头 */
	public static Map<String, String> httpProperties(){
		// A new map is built on each call, so a caller may add headers without affecting other
		// requests.
		Map<String, String> p = new HashMap<String, String>();
		p.put("Accept-Charset", "UTF-8");
		p.put("Connection", "close");
		return p;
	}
}
