package valneRen.data;

/*
 * 玩家 id 与等级（由 PlayerData3.readSync 写入）
 */
public class PlayerInfo {

	public static long playerId;
	public static byte level;
}
