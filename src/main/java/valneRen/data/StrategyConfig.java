/*
 * Holds three configuration tables decoded in one pass by readTable: tactics, study items and
 * books, each stored as parallel arrays. Tactics also carry per-level arrays whose length is the
 * max level plus one, so level lv sits at index lv. Lookups first turn an id into a table index
 * with the linear find, and the level accessors then take that index; they return 0 or "" for a
 * negative index or an out-of-range level.
 */
package valneRen.data;

import scriptAPI.baseAPI.BaseIO;

/*
 * 战法、谋略与兵书的配置表（随同步包的配置部分到达，见 FiefData.readSyncExtra）。
 * 三张表：战法（以 id 查），道具（学战法用的道具，以 indexOfItem 查），兵书（以代码 indexOfBook 查）。
 * 战法的各级数值按等级存放，下标 0 为 0 级。
 */
public class StrategyConfig {

	// 单值的配置，都放在下标 0
	public static int[] gold = new int[1];
	public static int[] goldRate = new int[1];
	public static int[] baseLevel = new int[1];
	/**
	 * Defaults to 1 until readTable overwrites it.
	 */
	public static int[] unitStep = { 1 };
	public static int[] resetCosts = new int[1];
	public static short[] ids = new short[0];
	public static String[] names = new String[0];
	/**
	 * Alias of names; readTable reassigns both in one statement.
	 */
	public static String[] skillNames = names;
	public static short[] icons = new short[0];
	public static short[] codes = new short[0];
	public static byte[] costs = new byte[0];
	public static int[] counts = new int[0];
	public static byte[] stars = new byte[0];
	public static int[] values = new int[0];
	public static short[] spriteIds = new short[0];
	/**
	 * Read as an int on the wire and widened to long.
	 */
	public static long[] unlockExp = new long[0];
	public static short[] unlockItems = new short[0];
	public static int[][] levelValues = new int[0][], levelCosts = new int[0][], levelExps = new int[0][];
	public static String[][] levelEffects = new String[0][];
	// 道具表
	public static short[] itemIds = new short[0];
	public static String[] itemNames = new String[0];
	public static short[] itemIcons = new short[0];
	public static byte[] itemStars = new byte[0];
	public static int[] itemExp = new int[0];
	public static byte[] itemRank = new byte[0];
	// 兵书表
	public static short[] bookCodes = new short[0];
	public static String[] bookNames = new String[0];
	public static short[] bookIcons = new short[0];
	public static byte[] bookLevels = new byte[0];

	/* int 金价，int 谋略金价，int 基础上限，int 单位步长，int 重置价；short 战法数，每项 short id，UTF 名，short 图标，
	 * short 兵书代码，byte 消耗，int 数量，byte 星级，int 上限值，short 特效，int 解锁经验，short 解锁道具，
	 * byte 满级；每级（0..满级）int 数值，int 消耗，int 经验，UTF 效果；
	 * short 道具数，每项 short id，UTF 名，short 图标，byte 星级，int 经验，byte 品阶；
	 * short 兵书数，每项 short 代码，UTF 名，short 图标，byte 等级 */
	static void readTable(String s) {
		gold[0] = BaseIO.readInt(s);
		goldRate[0] = BaseIO.readInt(s);
		baseLevel[0] = BaseIO.readInt(s);
		unitStep[0] = BaseIO.readInt(s);
		resetCosts[0] = BaseIO.readInt(s);
		// Counts are shorts; each table is rebuilt whole, replacing the previous arrays.
		int n = BaseIO.readShort(s);
		ids = new short[n];
		names = skillNames = new String[n];
		icons = new short[n];
		codes = new short[n];
		costs = new byte[n];
		counts = new int[n];
		stars = new byte[n];
		values = new int[n];
		spriteIds = new short[n];
		unlockExp = new long[n];
		unlockItems = new short[n];
		levelValues = new int[n][];
		levelCosts = new int[n][];
		levelExps = new int[n][];
		levelEffects = new String[n][];
		for (int i = 0; i < n; i++) {
			ids[i] = BaseIO.readShort(s);
			names[i] = BaseIO.readUTF(s);
			icons[i] = BaseIO.readShort(s);
			codes[i] = BaseIO.readShort(s);
			costs[i] = BaseIO.readByte(s);
			counts[i] = BaseIO.readInt(s);
			stars[i] = BaseIO.readByte(s);
			values[i] = BaseIO.readInt(s);
			spriteIds[i] = BaseIO.readShort(s);
			unlockExp[i] = BaseIO.readInt(s);
			unlockItems[i] = BaseIO.readShort(s);
			// The byte is the max level; one is added because level 0 is stored too, e.g. max 5
			// gives six entries at indices 0..5.
			int m = BaseIO.readByte(s) + 1;
			levelValues[i] = new int[m];
			levelCosts[i] = new int[m];
			levelExps[i] = new int[m];
			levelEffects[i] = new String[m];
			// For each level the four values are interleaved on the wire rather than sent table by
			// table.
			for (int k = 0; k < m; k++) {
				levelValues[i][k] = BaseIO.readInt(s);
				levelCosts[i][k] = BaseIO.readInt(s);
				levelExps[i][k] = BaseIO.readInt(s);
				levelEffects[i][k] = BaseIO.readUTF(s);
			}
		}
		// The item table follows directly after the last tactic's levels, so its position depends
		// on every level count read above.
		n = BaseIO.readShort(s);
		itemIds = new short[n];
		itemNames = new String[n];
		itemIcons = new short[n];
		itemStars = new byte[n];
		itemExp = new int[n];
		itemRank = new byte[n];
		for (int i = 0; i < n; i++) {
			itemIds[i] = BaseIO.readShort(s);
			itemNames[i] = BaseIO.readUTF(s);
			itemIcons[i] = BaseIO.readShort(s);
			itemStars[i] = BaseIO.readByte(s);
			itemExp[i] = BaseIO.readInt(s);
			itemRank[i] = BaseIO.readByte(s);
		}
		n = BaseIO.readShort(s);
		bookCodes = new short[n];
		bookNames = new String[n];
		bookIcons = new short[n];
		bookLevels = new byte[n];
		for (int i = 0; i < n; i++) {
			bookCodes[i] = BaseIO.readShort(s);
			bookNames[i] = BaseIO.readUTF(s);
			bookIcons[i] = BaseIO.readShort(s);
			bookLevels[i] = BaseIO.readByte(s);
		}
	}

	/**
	 * Returns the first matching index or -1; ids are compared against shorts, so an id outside
	 * the short range never matches.
	 */
	static int find(short[] a, int id) {
		for (int i = 0; i < a.length; i++) {
			if (a[i] == id) {
				return i;
			}
		}
		return -1;
	}

	public static int indexOf(int id) {
		return find(ids, id);
	}

	public static int indexOfId(int id) {
		return indexOf(id);
	}

	public static int indexOfTactic(int id) {
		return indexOf(id);
	}

	public static int indexOfItem(int id) {
		return find(itemIds, id);
	}

	public static int indexOfBook(int code) {
		return find(bookCodes, code);
	}

	static int level(int[][] a, int i, int lv) {
		// Returns 0 for a negative index or a level outside 0..max; e.g. with three entries, lv 3
		// gives 0.
		return i >= 0 && lv >= 0 && lv < a[i].length ? a[i][lv] : 0;
	}

	public static int levelValue(int i, int lv) {
		return level(levelValues, i, lv);
	}

	/* 每次释放要的谋略值（选战法时所示，与 levelCost 同） */
	public static int getEffectValue(int i, int lv) {
		// Reads levelCosts, not levelValues.
		return levelCost(i, lv);
	}

	public static int levelCost(int i, int lv) {
		return level(levelCosts, i, lv);
	}

	/* 升到 lv 级累计所需的经验 */
	public static int levelExp(int i, int lv) {
		return level(levelExps, i, lv);
	}

	public static String levelEffect(int i, int lv) {
		// Same checks as level(), but the default is an empty string.
		return i >= 0 && lv >= 0 && lv < levelEffects[i].length ? levelEffects[i][lv] : "";
	}

	public static String getEffect(int i, int lv) {
		return levelEffect(i, lv);
	}
}
