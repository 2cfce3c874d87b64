/*
 * Item counts kept as parallel id and count arrays, merged from server item lists; lookups scan
 * linearly, and load copies one count into loadedId and loadedCount.
 */
package valneRen.data;

import scriptAPI.baseAPI.BaseIO;

/*
 * 玩家持有的道具数量（按道具 id），随各种操作的回应更新
 */
public class BadgeData {

	public static long[] itemIds = new long[0];
	public static int[] counts = new int[0];
	public static long loadedId = -1L;
	public static int loadedCount;

	/* short 数量，每项 long 道具 id，int 数量；数量为 0 的项移除 */
	public static void read(String s) {
		int n = BaseIO.readShort(s);
		for (int i = 0; i < n; i++) {
			long id = BaseIO.readLong(s);
			int count = BaseIO.readInt(s);
			// Ids absent from the packet keep their counts, a known id is overwritten, and a new
			// one is appended; a count of 0 is stored like any other and the entry stays.
			int k = indexOf(id);
			if (k < 0) {
				k = itemIds.length;
				itemIds = FiefData.resize(itemIds, k + 1);
				counts = FiefData.resize(counts, k + 1);
				itemIds[k] = id;
			}
			counts[k] = count;
		}
	}

	public static void readData(String s) {
		read(s);
	}

	/* 0x8104：道具数量变化 */
	public static void onPacket8104(String s) {
		read(s);
	}

	static int indexOf(long id) {
		for (int i = 0; i < itemIds.length; i++) {
			if (itemIds[i] == id) {
				return i;
			}
		}
		return -1;
	}

	public static int getCount(long id) {
		int i = indexOf(id);
		return i >= 0 ? counts[i] : 0;
	}

	/* 取出道具 id 的数量到 loadedCount */
	public static void load(long id) {
		loadedId = id;
		loadedCount = getCount(id);
	}

	/* 万以上以万为单位 */
	public static String formatNumber(long n) {
		// For example, 99999 gives "99999", and 123456 gives "12" followed by the unit, with the
		// remainder truncated.
		return n >= 100000L ? n / 10000L + "\u4e07" : "" + n;
	}
}
