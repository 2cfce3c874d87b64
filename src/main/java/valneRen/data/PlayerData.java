/*
 * Static player store filled by three separate readers (sync tail, strategy points, general
 * assignments), plus lookups over the assignment arrays. The three assignment arrays are parallel
 * and readAssignments replaces them together, so an index valid in one is valid in all.
 * readAssignments also points assignedIds at the same new array as ownedKeys. The resource fields
 * are only written from outside.
 */
package valneRen.data;

import scriptAPI.baseAPI.BaseIO;

/*
 * 玩家的战法与谋略：战法经验、谋略值、将领与战法的配置，战斗记录；资源由 PlayerData3 的资源读取写入
 */
public class PlayerData {

	public static long copper;
	public static long silver;
	public static long gold;
	public static long food;
	public static byte state;
	public static long exp;
	public static long expMax;
	public static long experience;
	public static int curValue;
	public static int maxValue;
	public static int recordA;
	public static int recordB;
	public static long recordTime;
	// 配置：第 i 项为将领 ownedKeys[i] 带战法 ownedCodes[i]，等级 ownedLevels[i]
	public static long[] ownedKeys = new long[0];
	public static long[] assignedIds = ownedKeys;
	public static short[] ownedCodes = new short[0];
	public static byte[] ownedLevels = new byte[0];
	/**
	 * Final holder; readSync overwrites its amount in place rather than replacing the object.
	 */
	public static final Current current = new Current();

	/* 当前持有的资源 */
	public static class Current {
		public final Resources resources = new Resources();
	}

	public static class Resources {
		public int amount;
	}

	/* 同步包末尾：long 战法经验，long 经验上限，int 记录 A，int 记录 B，long 记录时间，int 持有数量 */
	public static void readSync(String s) {
		exp = experience = BaseIO.readLong(s);
		expMax = BaseIO.readLong(s);
		recordA = BaseIO.readInt(s);
		recordB = BaseIO.readInt(s);
		recordTime = BaseIO.readLong(s);
		current.resources.amount = BaseIO.readInt(s);
	}

	/* 谋略值：int 当前，int 上限 */
	public static void readSpValues(String s) {
		curValue = BaseIO.readInt(s);
		maxValue = BaseIO.readInt(s);
	}

	/* 配置：byte 数量，每项 long 将领，short 战法，byte 等级 */
	public static void readAssignments(String s) {
		// A count of 0 leaves all three arrays empty, so keyOfCode then returns -1 and
		// getOwnedCount returns 0.
		int n = BaseIO.readByte(s);
		ownedKeys = assignedIds = new long[n];
		ownedCodes = new short[n];
		ownedLevels = new byte[n];
		for (int i = 0; i < n; i++) {
			ownedKeys[i] = BaseIO.readLong(s);
			ownedCodes[i] = BaseIO.readShort(s);
			ownedLevels[i] = BaseIO.readByte(s);
		}
	}

	public static void setState(byte value) {
		state = value;
	}

	/* 带战法 code 的将领，没有为 -1 */
	public static long keyOfCode(int code) {
		// Linear scan; when several generals carry the same code, the first one in packet order
		// wins.
		for (int i = 0; i < ownedCodes.length; i++) {
			if (ownedCodes[i] == code) {
				return ownedKeys[i];
			}
		}
		return -1L;
	}

	/**
	 * Same lookup as keyOfCode, under another name.
	 */
	public static long assignedUnit(int code) {
		return keyOfCode(code);
	}

	/* 配置了战法 code 的将领数 */
	public static long getOwnedCount(int code) {
		// Counts every match, unlike keyOfCode, which stops at the first; e.g. codes {5, 7, 5}
		// give 2 for code 5.
		long n = 0L;
		for (int i = 0; i < ownedCodes.length; i++) {
			if (ownedCodes[i] == code) {
				n++;
			}
		}
		return n;
	}
}
