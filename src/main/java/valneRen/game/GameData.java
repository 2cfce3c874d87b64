package valneRen.game;

/*
 * 战斗方式（登录同步与 0xE284 送来）：0 为新手的演示战斗，队列时间按固定量前移；1 为普通战斗
 */
public class GameData {

	public static byte battleMode = 1;
}
