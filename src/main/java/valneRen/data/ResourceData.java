package valneRen.data;

/*
 * 回应中的玩家资源：long 铜钱，long 白银，long 黄金，long 粮食
 */
public class ResourceData {

	public static void read(String s) {
		PlayerData3.readMoney(s);
	}
}
