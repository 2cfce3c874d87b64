package valneRen.game;

/*
 * 账号中心几种回应的缓存：29 号（角色资料，写入 PlayerData2）的回应时刻，31、32 号回应的原文
 */
public class GameCache {

	/* 最近一次 29 号回应到达的时刻，0 为还没有 */
	public static long type29Time;
	/* 31、32 号请求的回应原文，null 为还没有 */
	public static String type31Data;
	public static String type32Data;
}
