/*
 * Keeps the world-map city table as parallel arrays that share one index, filled by readAll or one
 * record at a time by readCity. resize keeps every array the same length, so a city appended by
 * readCity gets a slot in each of them. Lookups by id go through find, which tries the index
 * remembered by refreshCity before scanning. The role info page helpers reset AchievePage to the
 * stored tab. Once a tab is chosen, they select that tab, reset the page and set dataLoaded2.
 */
package valneRen.data;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;
import valneRen.game.GameWidgets;
import valneRen.gameHD.AchievePage;

/*
 * 世界地图上的城池：id、名字、坐标、等级、类型、所属势力与地区；城池类型与等级的名字。
 * 另有打开角色信息页（AchievePage）到某一页签的入口，以及与 FiefData 共用的建筑与科技表。
 */
public class CityData {

	public static long[] ids = new long[0];
	/**
	 * Alias of ids. resize reassigns both names together, so they never point at different arrays.
	 */
	public static long[] cityIds = ids;
	public static String[] names = new String[0];
	public static short[] xs = new short[0];
	public static short[] ys = new short[0];
	public static byte[] levels = new byte[0];
	public static byte[] types = new byte[0];
	public static byte[] states = new byte[0];
	public static String[] owners = new String[0];
	public static String[] regionNames = new String[0];
	public static short[] pics = new short[0];
	public static boolean[] loaded = new boolean[0];
	public static String[] typeNames = new String[0];
	public static short[] typeIcons = new short[0];
	public static String[] levelNames = new String[0];
	// 与 FiefData 共用
	public static byte[] buildingTypes = new byte[0];
	public static byte[][] buildings = new byte[0][];
	public static String[] techNames = new String[0];
	// 待建造的建筑类型，-1 为空
	public static int[] pendingBuilds = { -1, -1, -1, -1 };
	// 角色信息页
	public static int selectedIndex;
	public static int tab;
	public static boolean needsRefresh;
	/**
	 * Index last set by refreshCity, or -1 for none. find checks that it still holds the requested
	 * id before using it, so a stale value after a reload only costs a scan.
	 */
	static int current = -1;

	/* 城池表：byte 类型数，每项 UTF 名与 short 图标；byte 等级名数与 UTF；short 城池数，每座 readCity 的内容 */
	public static void readAll(String s) {
		int n = BaseIO.readByte(s);
		typeNames = new String[n];
		typeIcons = new short[n];
		for (int i = 0; i < n; i++) {
			typeNames[i] = BaseIO.readUTF(s);
			typeIcons[i] = BaseIO.readShort(s);
		}
		// The count byte sizes the array directly, so the loop reads exactly that many level
		// names.
		levelNames = new String[BaseIO.readByte(s)];
		for (int i = 0; i < levelNames.length; i++) {
			levelNames[i] = BaseIO.readUTF(s);
		}
		// Empties the table before the records are read, so a full read replaces the old data
		// instead of merging into it. A repeated id within the same stream overwrites its earlier
		// record.
		resize(0);
		// The city count is a short, unlike the byte counts read before it.
		n = BaseIO.readShort(s);
		for (int i = 0; i < n; i++) {
			readCity(s);
		}
	}

	/**
	 * read, reload and handleError all parse the same full-table format through readAll.
	 */
	public static void read(String s) {
		readAll(s);
	}

	public static void reload(String s) {
		readAll(s);
	}

	public static void handleError(String s) {
		readAll(s);
	}

	/* 一座城：long id，UTF 名，short x，short y，byte 等级，byte 类型，byte 状态，UTF 所属，UTF 地区，short 图片；
	 * 返回它的下标，新城加在末尾 */
	static int readCity(String s) {
		long id = BaseIO.readLong(s);
		// A known id is overwritten in place. An unknown id grows every array by one and takes the
		// last slot; for example, with 3 cities loaded, a new id gets index 3 and the arrays
		// become length 4.
		int i = indexOf(id);
		if (i < 0) {
			i = ids.length;
			resize(i + 1);
			ids[i] = id;
		}
		names[i] = BaseIO.readUTF(s);
		xs[i] = BaseIO.readShort(s);
		ys[i] = BaseIO.readShort(s);
		levels[i] = BaseIO.readByte(s);
		types[i] = BaseIO.readByte(s);
		states[i] = BaseIO.readByte(s);
		owners[i] = BaseIO.readUTF(s);
		regionNames[i] = BaseIO.readUTF(s);
		pics[i] = BaseIO.readShort(s);
		return i;
	}

	static void resize(int n) {
		// FiefData.resize copies the first min(old, n) entries into a new array. Growing therefore
		// keeps the existing cities, and resize(0) empties the table.
		ids = cityIds = FiefData.resize(ids, n);
		names = FiefData.resize(names, n);
		xs = FiefData.resize(xs, n);
		ys = FiefData.resize(ys, n);
		levels = FiefData.resize(levels, n);
		types = FiefData.resize(types, n);
		states = FiefData.resize(states, n);
		owners = FiefData.resize(owners, n);
		regionNames = FiefData.resize(regionNames, n);
		pics = FiefData.resize(pics, n);
		loaded = FiefData.resize(loaded, n);
	}

	/* 使用道具或操作后的资源：long 铜钱，long 白银，long 黄金，long 粮食 */
	public static void readUseResult(String s) {
		PlayerData3.readMoney(s);
	}

	/**
	 * Same payload as readUseResult, handed straight to PlayerData3.readMoney.
	 */
	public static void readPlayerResources(String s) {
		PlayerData3.readMoney(s);
	}

	/* 同步包：城池数据有变，角色信息页需要重读 */
	public static void setSyncFlag(boolean changed) {
		needsRefresh = changed;
	}

	public static int indexOf(long id) {
		// Linear search through BaseMath.isContains. The callers in this class treat a negative
		// result as not found.
		return BaseMath.isContains(id, ids);
	}

	public static int getCityIndex(long id) {
		return indexOf(id);
	}

	/* 属于玩家的城池 */
	public static long[] list() {
		return findOwned(PlayerData3.playerName);
	}

	static long[] findOwned(String owner) {
		// Fills a scratch array as long as ids, then copies the first n matches into an exact-size
		// result. Entries with a null owner never match. The owner comparison is exact string
		// equality.
		int n = 0;
		long[] out = new long[ids.length];
		for (int i = 0; i < ids.length; i++) {
			if (owners[i] != null && owners[i].equals(owner)) {
				out[n++] = ids[i];
			}
		}
		long[] r = new long[n];
		System.arraycopy(out, 0, r, 0, n);
		return r;
	}

	/* 类型为 type、状态为 state 的城池 */
	public static long[] findIds(int type, int state) {
		// Uses the same two-pass copy as findOwned, and both type and state must match. No match
		// gives an empty array, not null.
		int n = 0;
		long[] out = new long[ids.length];
		for (int i = 0; i < ids.length; i++) {
			if (types[i] == type && states[i] == state) {
				out[n++] = ids[i];
			}
		}
		long[] r = new long[n];
		System.arraycopy(out, 0, r, 0, n);
		return r;
	}

	/* 之后的 getCityName、getPosX、getPosY 先看这座城 */
	public static void refreshCity(long id) {
		// Only the index is cached. If the id is unknown, current becomes negative and find falls
		// back to a scan on every call.
		current = indexOf(id);
	}

	static int find(long id) {
		// The cached index is used only when it is in range and still holds this id, so the result
		// stays correct after the table is rebuilt or reordered.
		return current >= 0 && current < ids.length && ids[current] == id ? current : indexOf(id);
	}

	public static String getName(long id) {
		int i = find(id);
		// An unknown id gives an empty string here, and 0 from the numeric getters below.
		return i >= 0 ? names[i] : "";
	}

	public static String getCityName(long id) {
		return getName(id);
	}

	public static String getOwnerName(long id) {
		int i = find(id);
		return i >= 0 ? owners[i] : "";
	}

	public static int getX(long id) {
		int i = find(id);
		return i >= 0 ? xs[i] : 0;
	}

	public static int getY(long id) {
		int i = find(id);
		return i >= 0 ? ys[i] : 0;
	}

	public static int getPosX(long id) {
		return getX(id);
	}

	public static int getPosY(long id) {
		return getY(id);
	}

	public static int xOf(long id) {
		return getX(id);
	}

	public static int yOf(long id) {
		return getY(id);
	}

	public static int getLevel(long id) {
		int i = find(id);
		return i >= 0 ? levels[i] : 0;
	}

	/* 封地 f 伤兵第 row 项的数量 */
	public static int getLevel(int f, int row) {
		// Reads FiefData.woundCounts without any range check: f must be a fief index and row must
		// be an index into that fief's wound list, or the call throws.
		return FiefData.woundCounts[f][row];
	}

	public static int typeOf(long id) {
		int i = find(id);
		return i >= 0 ? types[i] : 0;
	}

	public static String regionOf(long id) {
		int i = find(id);
		return i >= 0 ? regionNames[i] : "";
	}

	public static short getCityPic(int i) {
		// Takes an array index, not a city id. An index out of range gives -1.
		return i >= 0 && i < pics.length ? pics[i] : -1;
	}

	public static short getIconId(int type) {
		// Indexed by city type. An unknown type gives -1.
		return type >= 0 && type < typeIcons.length ? typeIcons[type] : -1;
	}

	public static int getIconRes(int type) {
		return getIconId(type);
	}

	public static String getLevelName(int level) {
		// A level with no configured name falls back to its number as text; for example, level 7
		// with 5 names gives "7".
		return level >= 0 && level < levelNames.length ? levelNames[level] : "" + level;
	}

	public static String getLevelText(int level) {
		return getLevelName(level);
	}

	// 角色信息页（AchievePage，状态 75）：FirstMenuPage 先 reset 打开它（selectedIndex 为 AchievePage.tabIndex），
	// 选好页签后再用 openXTab 排出那一页签并要它的数据（同 AchievePage.updateRoleMain 切页签时）
	public static void reset() {
		// Starts on tab 0 and clears needsRefresh. The AchievePage tab is taken from
		// selectedIndex, so the caller must set selectedIndex before calling this.
		tab = 0;
		needsRefresh = false;
		AchievePage.tabIndex = selectedIndex;
		AchievePage.chooseLabel = 0;
		AchievePage.reset();
	}

	/* 状态页签 */
	public static void openSecondTab() {
		openTab(2);
		// Only the status tab releases AchievePage resources, and it does so after the tab has
		// been laid out.
		AchievePage.releaseResources();
	}

	/* 成就页签 */
	public static void openThirdTab() {
		openTab(3);
	}

	/* 称号页签 */
	public static void openFourthTab() {
		openTab(4);
	}

	static void openTab(int t) {
		// Stores the tab here and in AchievePage.chooseLabel before AchievePage.reset runs. It
		// then selects the matching tab on the roleMainlablepanel widget and sets
		// AchievePage.dataLoaded2.
		tab = t;
		AchievePage.chooseLabel = t;
		AchievePage.reset();
		GameWidgets.TabStore.select("roleMainlablepanel", t);
		AchievePage.dataLoaded2 = true;
	}
}
