/*
 * Keeps two groups of generals, 0 and 1, as parallel arrays indexed [group][index], plus a table
 * of building timers and queries by building type. refresh and packets 0x8215 and 0x8280 feed
 * readList or readGeneral, which parse fields in wire order. Those methods grow every per-general
 * array, ArmyData's included, through resize so that all stay the same length. Most getters take
 * an index from indexOf and do no bounds checks; the building-type queries forward to FiefData's
 * per-fief tables and configuration.
 */
package valneRen.data;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;
import valneRen.PageMain;

/*
 * 将领表，按组：0 为自己的将领，1 为俘虏。每名将领的带兵数、兵力状态与到期时间在 ArmyData。
 * 另有各建筑的建造与研究剩余时间（按建筑 id），建筑标签页的类型表，以及按建筑类型取配置的查询。
 */
public class BuildData {

	/**
	 * Every per-general array in a group must match ids[g] in length; only resize changes lengths,
	 * so a new per-general array must be added there or readGeneral will index past its end.
	 */
	public static long[][] ids = { new long[0], new long[0] };
	public static String[][] names = new String[2][0];
	public static short[][] levels = new short[2][0];
	public static short[][] icons = new short[2][0];
	public static short[][] halos = new short[2][0];
	public static byte[][] marks = new byte[2][0];
	public static byte[][] colors = new byte[2][0];
	public static byte[][] stars = new byte[2][0];
	public static byte[][] races = new byte[2][0];
	public static byte[][] states = new byte[2][0];
	public static int[][] powers = new int[2][0];
	public static long[][] fiefIds = { new long[0], new long[0] };
	public static String[][] owners = new String[2][0];
	public static byte[][] kinds = new byte[2][0];
	public static String[][] descs = new String[2][0];
	public static String[][] levelExtras = new String[2][0];
	public static short[][] growths = new short[2][0];
	public static short[][] loyalties = new short[2][0];
	public static short[][] bonuses = new short[2][0];
	public static long[][] keys = { new long[0], new long[0] };
	public static int[][] maxTroops = new int[2][0];
	public static int[][] currents = new int[2][0];
	public static int[][] totals = new int[2][0];
	// 建筑的建造与研究剩余时间
	public static long[] buildIds = new long[0];
	/**
	 * These timers line up with buildIds by index; readBuildList replaces all three arrays, while
	 * readBuilding updates or appends a single entry.
	 */
	public static int[] buildTimes = new int[0];
	public static int[] studyTimes = new int[0];
	// 建筑标签页，负数为分隔行；增产的两类（与 FiefData 共用）
	public static byte[][] tabItems = new byte[0][];
	public static byte[] baseStates = new byte[0];
	public static byte[] extraStates = new byte[0];

	/* 一组将领：short 数量，每名 readGeneral 的完整内容 */
	public static void readList(int g, String s) {
		// Clearing the group first removes generals missing from the list; every listed general
		// then arrives with the full field set.
		resize(g, 0);
		int n = BaseIO.readShort(s);
		for (int i = 0; i < n; i++) {
			readGeneral(g, BaseIO.readLong(s), true, s);
		}
	}

	public static void refresh(int g, String s) {
		readList(g, s);
	}

	/* 0x8215：组 g 的将领表 */
	public static void onPacket8215(int g, String s) {
		readList(g, s);
	}

	/* 0x8280：byte 组，long id，一名将领的完整内容 */
	public static void onPacket8280(String s) {
		int g = BaseIO.readByte(s);
		// The group byte comes before the id; a general already in the group is updated in place
		// and keeps its index.
		readGeneral(g, BaseIO.readLong(s), true, s);
	}

	/* 一名将领，返回下标；新将领加在组末尾。
	 * 简要：UTF 名，short 等级，short 头像，byte 状态，long 所在封地，short 带兵数，int 兵力状态，int 剩余秒数；
	 * 完整再加：short 光环，byte 标记，byte 颜色，byte 星级，byte 种族，int 战力，UTF 主人，byte 种类，UTF 说明，
	 * UTF 等级附注，short 成长，short 忠诚，short 光环效果，long 兵力键，int 带兵上限，int 当前，int 总数 */
	static int readGeneral(int g, long id, boolean full, String s) {
		// Existing generals keep their index, so indexes held elsewhere stay valid across updates;
		// a new id goes at the end of the group.
		int i = indexOf(g, id);
		if (i < 0) {
			i = ids[g].length;
			resize(g, i + 1);
			ids[g][i] = id;
		}
		// Fields must be read in exactly this order; a missing or extra read shifts every later
		// field and the rest of the stream.
		names[g][i] = BaseIO.readUTF(s);
		levels[g][i] = BaseIO.readShort(s);
		icons[g][i] = BaseIO.readShort(s);
		states[g][i] = BaseIO.readByte(s);
		fiefIds[g][i] = BaseIO.readLong(s);
		ArmyData.amounts[g][i] = BaseIO.readShort(s);
		ArmyData.states[g][i] = BaseIO.readInt(s);
		ArmyData.endTimes[g][i] = BaseIO.readInt(s);
		// With full false only the brief fields above change; the others keep their previous
		// values, or the array defaults for a new general.
		if (full) {
			halos[g][i] = BaseIO.readShort(s);
			marks[g][i] = BaseIO.readByte(s);
			colors[g][i] = BaseIO.readByte(s);
			stars[g][i] = BaseIO.readByte(s);
			races[g][i] = BaseIO.readByte(s);
			powers[g][i] = BaseIO.readInt(s);
			owners[g][i] = BaseIO.readUTF(s);
			kinds[g][i] = BaseIO.readByte(s);
			descs[g][i] = BaseIO.readUTF(s);
			levelExtras[g][i] = BaseIO.readUTF(s);
			growths[g][i] = BaseIO.readShort(s);
			loyalties[g][i] = BaseIO.readShort(s);
			bonuses[g][i] = BaseIO.readShort(s);
			keys[g][i] = BaseIO.readLong(s);
			maxTroops[g][i] = BaseIO.readInt(s);
			currents[g][i] = BaseIO.readInt(s);
			totals[g][i] = BaseIO.readInt(s);
		}
		return i;
	}

	static void resize(int g, int n) {
		// Every per-general array of group g, including ArmyData's three, goes through
		// FiefData.resize with the same n, which keeps them aligned with ids[g].
		ids[g] = FiefData.resize(ids[g], n);
		names[g] = FiefData.resize(names[g], n);
		levels[g] = FiefData.resize(levels[g], n);
		icons[g] = FiefData.resize(icons[g], n);
		halos[g] = FiefData.resize(halos[g], n);
		marks[g] = FiefData.resize(marks[g], n);
		colors[g] = FiefData.resize(colors[g], n);
		stars[g] = FiefData.resize(stars[g], n);
		races[g] = FiefData.resize(races[g], n);
		states[g] = FiefData.resize(states[g], n);
		powers[g] = FiefData.resize(powers[g], n);
		fiefIds[g] = FiefData.resize(fiefIds[g], n);
		owners[g] = FiefData.resize(owners[g], n);
		kinds[g] = FiefData.resize(kinds[g], n);
		descs[g] = FiefData.resize(descs[g], n);
		levelExtras[g] = FiefData.resize(levelExtras[g], n);
		growths[g] = FiefData.resize(growths[g], n);
		loyalties[g] = FiefData.resize(loyalties[g], n);
		bonuses[g] = FiefData.resize(bonuses[g], n);
		keys[g] = FiefData.resize(keys[g], n);
		maxTroops[g] = FiefData.resize(maxTroops[g], n);
		currents[g] = FiefData.resize(currents[g], n);
		totals[g] = FiefData.resize(totals[g], n);
		ArmyData.amounts[g] = FiefData.resize(ArmyData.amounts[g], n);
		ArmyData.states[g] = FiefData.resize(ArmyData.states[g], n);
		ArmyData.endTimes[g] = FiefData.resize(ArmyData.endTimes[g], n);
	}

	// ---------------- 将领查询 ----------------

	public static int indexOf(int g, long id) {
		// readGeneral treats a negative result as not found; findIndex, findGeneral and findRow
		// below return the same index.
		return BaseMath.isContains(id, ids[g]);
	}

	public static int findIndex(int g, long id) {
		return indexOf(g, id);
	}

	public static int findGeneral(int g, long id) {
		return indexOf(g, id);
	}

	public static int findRow(int g, long id) {
		return indexOf(g, id);
	}

	public static long[] getIds(int g) {
		// Returns the stored array itself, so changes made by the caller write into the table;
		// list and getGeneralIds return the same array.
		return ids[g];
	}

	public static long[] list(int g) {
		return ids[g];
	}

	public static long[] getGeneralIds(int g) {
		return ids[g];
	}

	/* 组 g 中驻在封地 fiefId 的将领 */
	public static long[] getIdsByFief(long fiefId, int g) {
		// Matching ids are gathered into a full-size buffer and then copied to an exact-size
		// result; for example, fiefIds 5, 7, 5 with fiefId 5 give the ids at indexes 0 and 2.
		int n = 0;
		long[] out = new long[ids[g].length];
		for (int i = 0; i < out.length; i++) {
			if (fiefIds[g][i] == fiefId) {
				out[n++] = ids[g][i];
			}
		}
		long[] r = new long[n];
		System.arraycopy(out, 0, r, 0, n);
		return r;
	}

	public static long[] getFiefGeneralIds(long fiefId, int g) {
		return getIdsByFief(fiefId, g);
	}

	public static long[] findByOwner(long fiefId, int g) {
		return getIdsByFief(fiefId, g);
	}

	public static long fiefOf(int g, int i) {
		return fiefIds[g][i];
	}

	/* 组 g 的将领所在的封地，不重复 */
	public static long[] getCityIds(int g) {
		int n = 0;
		long[] out = new long[fiefIds[g].length];
		// Collects distinct fiefs in first-seen order by checking each one against those already
		// found, so 5, 7, 5 gives 5, 7; the work grows with the square of the group size.
		next: for (int i = 0; i < out.length; i++) {
			for (int k = 0; k < n; k++) {
				if (out[k] == fiefIds[g][i]) {
					continue next;
				}
			}
			out[n++] = fiefIds[g][i];
		}
		long[] r = new long[n];
		System.arraycopy(out, 0, r, 0, n);
		return r;
	}

	public static String getName(int g, int i) {
		// An out-of-range index, such as -1 from a failed lookup, gives an empty name; most
		// getters below do no check and throw instead.
		return i >= 0 && i < names[g].length ? names[g][i] : "";
	}

	public static String nameOf(int g, int i) {
		return getName(g, i);
	}

	public static String nameAt(int g, int i) {
		return getName(g, i);
	}

	public static String getPlayerName(int g, int i) {
		// Falls back to the player's own name when the index is out of range or no owner was read,
		// as for a general added by a brief read only.
		return i >= 0 && i < owners[g].length && owners[g][i] != null ? owners[g][i] : PlayerData3.playerName;
	}

	public static int getLevel(int g, int i) {
		return levels[g][i];
	}

	public static short getIcon(int g, int i) {
		return icons[g][i];
	}

	public static short getIconId(int g, int i) {
		return icons[g][i];
	}

	public static int getMark(int g, int i) {
		return marks[g][i];
	}

	public static int getColorIndex(int g, int i) {
		return colors[g][i];
	}

	public static int getStar(int g, int i) {
		return stars[g][i];
	}

	public static int getRace(int g, int i) {
		return races[g][i];
	}

	public static int getPower(int g, int i) {
		return powers[g][i];
	}

	public static int getStatus(int g, int i) {
		return states[g][i];
	}

	public static int getState(int g, int i) {
		// Returns -1 only for a negative index; an index past the end still throws.
		return i >= 0 ? states[g][i] : -1;
	}

	public static int stateAt(int g, int i) {
		return states[g][i];
	}

	public static void setStatus(int g, int i, byte status) {
		states[g][i] = status;
	}

	public static int getKind(int g, int i) {
		return kinds[g][i];
	}

	public static String getDesc(int g, int i) {
		return descs[g][i];
	}

	public static short getBonus(int g, int i) {
		return bonuses[g][i];
	}

	public static long getKey(int g, int i) {
		// Same guard as getState: a negative index gives -1L, and a large one still throws.
		return i >= 0 ? keys[g][i] : -1L;
	}

	public static int getCount(int g, int i) {
		return ArmyData.amounts[g][i];
	}

	public static int getMax(int g, int i) {
		return maxTroops[g][i];
	}

	public static int getCurrent(int g, int i) {
		return currents[g][i];
	}

	public static int getTotal(int g, int i) {
		return totals[g][i];
	}

	// ---------------- 建筑的剩余时间 ----------------

	/* short 数量，每项 long 建筑 id，int 建造剩余，int 研究剩余 */
	public static void readBuildList(String s) {
		// Replaces the whole table, so buildings not in the list lose their timers.
		int n = BaseIO.readShort(s);
		buildIds = new long[n];
		buildTimes = new int[n];
		studyTimes = new int[n];
		for (int i = 0; i < n; i++) {
			buildIds[i] = BaseIO.readLong(s);
			buildTimes[i] = BaseIO.readInt(s);
			studyTimes[i] = BaseIO.readInt(s);
		}
	}

	/* 一座建筑：int 建造剩余，int 研究剩余 */
	public static void readBuilding(long id, String s) {
		// Updates one building in place, or appends it when its id is new, leaving the other
		// entries untouched.
		int i = findIndex(id);
		if (i < 0) {
			i = buildIds.length;
			buildIds = FiefData.resize(buildIds, i + 1);
			buildTimes = FiefData.resize(buildTimes, i + 1);
			studyTimes = FiefData.resize(studyTimes, i + 1);
			buildIds[i] = id;
		}
		buildTimes[i] = BaseIO.readInt(s);
		studyTimes[i] = BaseIO.readInt(s);
	}

	public static int findIndex(long buildingId) {
		// Takes one argument, a building id, and searches buildIds, not the general tables.
		return BaseMath.isContains(buildingId, buildIds);
	}

	// ---------------- 按建筑类型（玩家各封地中该类建筑的最高等级） ----------------

	public static int getLevel(int bt) {
		// The level is taken over all the player's fiefs and stays 0 when there are none; for
		// example, fiefs at levels 3 and 5 give 5.
		int max = 0;
		for (int f = 0; f < FiefData.fiefIds.length; f++) {
			int lv = FiefData.getBuildLevel(FiefData.fiefIds[f], bt);
			if (lv > max) {
				max = lv;
			}
		}
		return max;
	}

	public static int getMaxLevel(int bt) {
		return FiefData.getMaxLevel(0L, bt);
	}

	/* 有这类建筑正在升级时为 1，可用黄金加速 */
	public static int getGoldUpgradeState(int bt, int lv) {
		for (int f = 0; f < FiefData.fiefIds.length; f++) {
			for (int i = 0; i < FiefData.buildingTypes[f].length; i++) {
				// A building counts only when its state is 2 and its end time is still ahead of
				// PageMain.getCurTime, the server-corrected clock.
				if (FiefData.buildingTypes[f][i] == bt && FiefData.buildingStates[f][i] == 2
						&& FiefData.buildEnds[f][i] > PageMain.getCurTime()) {
					return 1;
				}
			}
		}
		return 0;
	}

	public static String getName(int bt) {
		return FiefData.getBuildingName(bt);
	}

	public static String getBuildingName(int bt) {
		return FiefData.getBuildingName(bt);
	}

	public static int getCopperCost(int bt, int lv) {
		return FiefData.copperCost(bt, lv);
	}

	public static int getSilverCost(int bt, int lv) {
		return FiefData.getBuildCost(bt, lv);
	}

	public static int getBuildTime(int bt, int lv) {
		return FiefData.buildTime(bt, lv);
	}

	public static int getRequiredBuilding(int bt, int lv) {
		return FiefData.prereqBuilding(bt, lv);
	}

	public static int getRequiredBuildingLevel(int bt, int lv) {
		return FiefData.prereqBuildingLevel(bt, lv);
	}

	public static int getRequiredTech(int bt, int lv) {
		return FiefData.cfg(FiefData.cfgReqTech, bt, lv);
	}

	public static int getRequiredTechLevel(int bt, int lv) {
		return FiefData.cfg(FiefData.cfgReqTechLevel, bt, lv);
	}

	public static int getEffectType(int bt) {
		// An unknown type, where typeIndex is negative, has effect type 0.
		int i = FiefData.typeIndex(bt);
		return i >= 0 ? FiefData.cfgEffects[i] : 0;
	}

	public static int getEffectValue(int bt, int lv) {
		return FiefData.getOutput(bt, lv);
	}

	public static String getEffectText(int type, int value) {
		return FiefData.formatEffect(type, value);
	}
}
