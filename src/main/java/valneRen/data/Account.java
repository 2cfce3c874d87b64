package valneRen.data;

/*
 * 玩家现有黄金（由 PlayerData3 的资源读取写入）
 */
public class Account {

	public static long gold;
}
