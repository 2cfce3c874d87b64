/*
 * Plain static holder written by other readers. Its setters only assign, and setSyncText keeps
 * displayName and syncText equal.
 */
package valneRen.data;

import scriptAPI.baseAPI.BaseUtil;

/*
 * 玩家的货币与时间：黄金、白银、铜钱（由 PlayerData3 的资源读取写入），通行证账户的余额，
 * 服务器时间与下次刷新时间，同步包中的标志、类型与文字
 */
public class PlayerData2 {

	public static long gold;
	public static long silver;
	public static long copper;
	public static long money;
	public static String displayName = "";
	public static long serverTime;
	public static long nextRefreshTime;
	public static boolean syncFlag;
	public static byte syncByte;
	public static String syncText = "";

	/* 通行证回应中的余额 */
	public static void update(String value) {
		// Parses the balance string with BaseUtil.longValue; non-numeric input gets whatever
		// result that method gives.
		money = BaseUtil.longValue(value);
	}

	public static void setSyncFlag(boolean flag) {
		syncFlag = flag;
	}

	public static void setSyncByte(byte value) {
		syncByte = value;
	}

	/* 同步包中的显示名 */
	public static void setSyncText(String text) {
		syncText = displayName = text;
	}
}
