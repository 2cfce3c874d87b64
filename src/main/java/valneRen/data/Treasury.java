package valneRen.data;

/*
 * 玩家现有铜钱（由 PlayerData3 的资源读取写入）
 */
public class Treasury {

	public static long copper;
}
