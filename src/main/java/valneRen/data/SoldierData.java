/*
 * Holds the troop-type table as parallel arrays indexed by table position, rebuilt in full by
 * readTable. Lookups take a troop id, find its position with the linear indexOf, and read the
 * matching array; many differently named getters return the same array. An unknown id yields 0 for
 * stats, "" for names and -1 for category, icon and image. Several fields alias others (types and
 * ids, descriptions and descs, barracksTypes and buildingTypes), and readTable keeps each pair on
 * one array.
 */
package valneRen.data;

import scriptAPI.baseAPI.BaseIO;

/*
 * 兵种配置表（随同步包的配置部分到达，见 FiefData.readSyncExtra）。
 * 参数 t 为兵种 id，i 为表中下标。
 */
public class SoldierData {

	public static String[] attrNames = new String[0];
	public static byte[] ids = new byte[0];
	/**
	 * Alias of ids; readTable reassigns both in one statement.
	 */
	public static byte[] types = ids;
	public static String[] names = new String[0];
	public static String[] descs = new String[0];
	public static String[] descriptions = descs;
	public static byte[] categories = new byte[0];
	public static byte[] buildingTypes = new byte[0];
	public static byte[] barracksTypes = buildingTypes;
	public static byte[] requiredLevels = new byte[0];
	public static short[] attacks = new short[0], defenses = new short[0], lives = new short[0];
	public static short[] attackSpeeds = new short[0], moveSpeeds = new short[0], ranges = new short[0];
	public static short[] populations = new short[0], foodCosts = new short[0], copperCosts = new short[0], upkeeps = new short[0];
	public static int[] trainTimes = new int[0];
	public static short[][] maxCounts = new short[0][];
	public static short[] icons = new short[0], images = new short[0], resIds = new short[0];
	public static byte[] levels = new byte[0];
	public static byte[] sortOrder = new byte[0];

	/* byte 属性名数与 UTF；byte 兵种数，每项 byte id，UTF 名，UTF 说明，byte 类别，byte 兵营类型，byte 所需兵营等级，
	 * short 攻击，short 防御，short 生命，short 攻速，short 移速，short 射程，short 人口，short 粮，short 铜，short 维护，
	 * int 训练秒数，short 招募上限，short 解散上限，short 图标，short 图片，short 战斗图，byte 档次，byte 排序 */
	static void readTable(String s) {
		// Attribute names come first and are indexed by attribute number, separate from troop ids.
		attrNames = new String[BaseIO.readByte(s)];
		for (int i = 0; i < attrNames.length; i++) {
			attrNames[i] = BaseIO.readUTF(s);
		}
		// Every per-type array is reallocated before reading, so a shorter table never leaves old
		// rows behind.
		int n = BaseIO.readByte(s);
		// Assigning the alias in the same statement keeps both names on the new array.
		ids = types = new byte[n];
		names = new String[n];
		descs = descriptions = new String[n];
		categories = new byte[n];
		buildingTypes = barracksTypes = new byte[n];
		requiredLevels = new byte[n];
		attacks = new short[n]; defenses = new short[n]; lives = new short[n];
		attackSpeeds = new short[n]; moveSpeeds = new short[n]; ranges = new short[n];
		populations = new short[n]; foodCosts = new short[n]; copperCosts = new short[n]; upkeeps = new short[n];
		trainTimes = new int[n];
		// Each row holds two limits: column 0 for recruiting and column 1 for disbanding, matching
		// getMaxCount's mode.
		maxCounts = new short[n][2];
		icons = new short[n]; images = new short[n]; resIds = new short[n];
		levels = new byte[n];
		sortOrder = new byte[n];
		// Fields are read per row in wire order; one missing or extra read shifts every later row.
		for (int i = 0; i < n; i++) {
			ids[i] = BaseIO.readByte(s);
			names[i] = BaseIO.readUTF(s);
			descs[i] = BaseIO.readUTF(s);
			categories[i] = BaseIO.readByte(s);
			buildingTypes[i] = BaseIO.readByte(s);
			requiredLevels[i] = BaseIO.readByte(s);
			attacks[i] = BaseIO.readShort(s);
			defenses[i] = BaseIO.readShort(s);
			lives[i] = BaseIO.readShort(s);
			attackSpeeds[i] = BaseIO.readShort(s);
			moveSpeeds[i] = BaseIO.readShort(s);
			ranges[i] = BaseIO.readShort(s);
			populations[i] = BaseIO.readShort(s);
			foodCosts[i] = BaseIO.readShort(s);
			copperCosts[i] = BaseIO.readShort(s);
			upkeeps[i] = BaseIO.readShort(s);
			trainTimes[i] = BaseIO.readInt(s);
			maxCounts[i][0] = BaseIO.readShort(s);
			maxCounts[i][1] = BaseIO.readShort(s);
			icons[i] = BaseIO.readShort(s);
			images[i] = BaseIO.readShort(s);
			resIds[i] = BaseIO.readShort(s);
			levels[i] = BaseIO.readByte(s);
			sortOrder[i] = BaseIO.readByte(s);
		}
	}

	/**
	 * Returns the first match, so with duplicate ids the earlier row wins. Ids are bytes, so an
	 * int t outside -128..127 never matches and gives -1.
	 */
	public static int indexOf(int t) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == t) {
				return i;
			}
		}
		return -1;
	}

	public static int findIndex(int t) {
		return indexOf(t);
	}

	public static int descIndex(int t) {
		return indexOf(t);
	}

	public static int typeIndex(int t) {
		return indexOf(t);
	}

	/**
	 * Shared by the stat getters; e.g. if id 3 is at index 1 and attacks = {10, 25},
	 * value(attacks, 3) gives 25, and an unknown id gives 0.
	 */
	static int value(short[] a, int t) {
		int i = indexOf(t);
		return i >= 0 ? a[i] : 0;
	}

	public static String getName(int t) {
		int i = indexOf(t);
		return i >= 0 ? names[i] : "";
	}

	public static String name(int t) {
		return getName(t);
	}

	public static String nameOf(int t) {
		return getName(t);
	}

	public static String getTypeName(int t) {
		return getName(t);
	}

	public static String getAttrName(int attr) {
		// Bounds check instead of an id lookup, because attribute names are positional.
		return attr >= 0 && attr < attrNames.length ? attrNames[attr] : "";
	}

	/* 类别（步、骑、弓……），画兵种图标用 */
	public static int getType(int t) {
		int i = indexOf(t);
		// An unknown id gives -1, unlike the stat getters, which give 0.
		return i >= 0 ? categories[i] : -1;
	}

	public static int getRequiredLevel(int t) {
		int i = indexOf(t);
		return i >= 0 ? requiredLevels[i] : 0;
	}

	public static int requiredLevel(int t) {
		return getRequiredLevel(t);
	}

	public static int getAttack(int t) {
		return value(attacks, t);
	}

	/**
	 * The numbered stat names follow wire order: first attack, second defense, third life, fourth
	 * attack speed, fifth move speed, sixth range.
	 */
	public static int getFirstStat(int t) {
		return value(attacks, t);
	}

	public static int getDefense(int t) {
		return value(defenses, t);
	}

	public static int getSecondStat(int t) {
		return value(defenses, t);
	}

	public static int getLife(int t) {
		return value(lives, t);
	}

	public static int getHealth(int t) {
		return value(lives, t);
	}

	public static int getThirdStat(int t) {
		return value(lives, t);
	}

	public static int getAttackSpeed(int t) {
		return value(attackSpeeds, t);
	}

	public static int getSpeed(int t) {
		// Despite its name, this reads attack speed, not move speed.
		return value(attackSpeeds, t);
	}

	public static int getFourthStat(int t) {
		return value(attackSpeeds, t);
	}

	public static int getMoveSpeed(int t) {
		return value(moveSpeeds, t);
	}

	public static int getFifthStat(int t) {
		return value(moveSpeeds, t);
	}

	public static int getRange(int t) {
		return value(ranges, t);
	}

	public static int getSixthStat(int t) {
		return value(ranges, t);
	}

	public static int getPopulation(int t) {
		return value(populations, t);
	}

	public static int popCost(int t) {
		return value(populations, t);
	}

	public static int getFoodCost(int t) {
		return value(foodCosts, t);
	}

	public static int costGrain(int t) {
		return value(foodCosts, t);
	}

	public static int getCopperCost(int t) {
		return value(copperCosts, t);
	}

	public static int costCopper(int t) {
		return value(copperCosts, t);
	}

	public static int getUpkeep(int t) {
		return value(upkeeps, t);
	}

	/* 一次可招募（mode 0）或解散（mode 1）的上限 */
	public static int getMaxCount(int t, int mode) {
		int i = indexOf(t);
		// The id is checked, but mode must be 0 or 1, the only columns in each row.
		return i >= 0 ? maxCounts[i][mode] : 0;
	}

	public static int limit(int t, int mode) {
		return getMaxCount(t, mode);
	}

	public static short getIcon(int t) {
		int i = indexOf(t);
		return i >= 0 ? icons[i] : -1;
	}

	public static short iconOf(int t) {
		return getIcon(t);
	}

	public static short getIconKey(int t) {
		return getIcon(t);
	}

	public static short getImageId(int t) {
		// Same -1 default as getIcon.
		int i = indexOf(t);
		return i >= 0 ? images[i] : -1;
	}
}
