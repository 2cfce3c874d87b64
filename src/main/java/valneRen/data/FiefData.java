/*
 * Keeps all fief state as parallel arrays indexed by fief, most of them jagged per building slot
 * or queue entry. It also holds building config indexed by config row, and tech tables indexed
 * directly by tech id. readSync and readSyncExtra bring the full picture, while readOne and the
 * 824A/824B handlers bring partial updates. grow resizes every per-fief table together, so an
 * index f is valid in all of them. Server durations are stored as end times (now plus seconds
 * times 1000), and getters turn them back into remaining time with left, clamped at zero.
 */
package valneRen.data;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;
import valneRen.PageMain;

/*
 * 玩家的封地：封地列表、每块地上的建筑与征兵队列、驻军与伤兵、增产、封地特产（按包装键），
 * 以及建筑配置表（按建筑类型与等级）和科技（按科技 id：配置与玩家的研究状态）。
 * 下标 f 为封地下标，s 为建筑格下标，t 为科技 id，bt 为建筑类型，lv 为等级。
 * 剩余时间以到期时刻保存（毫秒，PageMain.getCurTime 的时钟）。
 */
public class FiefData {

	public static final int ACADEMY = 3; // 书院的建筑类型

	// ---------------- 封地列表 ----------------
	public static long[] fiefIds = new long[0];
	public static String[] names = new String[0];
	/**
	 * names, fiefNames and cityNames are one array, and grow reassigns all three together.
	 */
	public static String[] fiefNames = names;
	public static String[] cityNames = names;
	public static byte[] levels = new byte[0];
	public static short[] cityIds = new short[0];
	public static long[] lordIds = new long[0];
	public static long[] infoValues = new long[0];
	public static byte[] grades = new byte[0];
	public static int[] amounts = new int[0];
	public static int[] capacities = new int[0];
	public static short[] occupancy = new short[0];
	public static short[] occupancyLimits = new short[0];
	public static short[] supplies = new short[0];
	public static short[] supplyLimits = new short[0];
	public static byte[] taxRates = new byte[0];
	public static byte[] tradeRates = new byte[0];
	public static int[] buildStock = new int[0];
	public static int[] specialStock = new int[0];
	public static short[] productionBoost = new short[0];
	public static short[] specs = new short[0];
	public static byte[] buildQueueMax = new byte[0];
	public static byte[] recruitQueueMax = new byte[0];
	/**
	 * Absolute end times of the rented build queues, one array per fief.
	 */
	public static long[][] queueEnds = new long[0][];
	/**
	 * Comes from the building config, not from any single fief.
	 */
	public static int maxBuildingCount;
	public static boolean discardSlots;
	// 增产：第 0 项为基础，其后为 primaryTypes、secondaryTypes 各项
	public static long[][] boostEnds = new long[0][];
	/**
	 * ownerIds[f] always has exactly one entry, which holds boost value 0 widened to long.
	 */
	public static long[][] ownerIds = new long[0][];
	public static int[][] counts = new int[0][];
	public static int[][] extras = new int[0][];
	public static byte[] primaryTypes = new byte[0];
	/**
	 * primaryLevels is the same array as primaryTypes, and readBuildingConfig sets both at once;
	 * the same holds for the secondary pair.
	 */
	public static byte[] primaryLevels = primaryTypes;
	public static byte[] secondaryTypes = new byte[0];
	public static byte[] secondaryLevels = secondaryTypes;
	public static short[] resourceIds = new short[0];
	// 建筑格：类型为 -1 的格是空地
	public static byte[][] buildingTypes = new byte[0][];
	public static long[][] buildingIds = new long[0][];
	public static byte[][] buildingLevels = new byte[0][];
	public static byte[][] buildingStates = new byte[0][];
	public static byte[][] buildingPos = new byte[0][];
	public static long[][] buildEnds = new long[0][];
	/**
	 * True when the slot's recruit queue was empty at its last read; markRead also sets it.
	 * getBuildData hides the queue while this flag is true.
	 */
	public static boolean[][] readFlags = new boolean[0][];
	public static short[][] queueCodes = new short[0][];
	// 征兵队列 [f][s][i]
	public static short[][][] queueSoldiers = new short[0][][];
	public static int[][][] queueCounts = new int[0][][];
	public static byte[][][] queueStates = new byte[0][][];
	public static long[][][] queueTimeEnds = new long[0][][];
	// 驻军与伤兵
	public static byte[][] troopTypes = new byte[0][];
	/**
	 * soldierTypes and idleSoldiers are the same outer array as troopTypes, and grow reassigns all
	 * three. A row replaced by readTroops or checkSoldier is therefore seen through every name.
	 */
	public static byte[][] soldierTypes = troopTypes;
	public static byte[][] idleSoldiers = troopTypes;
	public static int[][] troopCounts = new int[0][];
	public static byte[][] troopLevels = new byte[0][];
	public static byte[][] woundTypes = new byte[0][];
	public static byte[][] woundLists = woundTypes;
	public static int[][] woundCounts = new int[0][];
	/**
	 * wounded and woundedTroops share the woundCounts array in the same way.
	 */
	public static int[][] wounded = woundCounts;
	public static int[][] woundedTroops = woundCounts;
	public static String[][] woundTexts = new String[0][];
	public static byte[][] slotTypes = new byte[0][];
	public static int[][] slotValues = new int[0][];
	// 封地特产：包装键 (id << 16 | 科技 id << 8 | 等级) 与状态
	public static long[][] techIds = new long[0][];
	public static byte[][] techStatus = new byte[0][];

	// ---------------- 建筑配置 ----------------
	public static byte[] cfgTypes = new byte[0];
	public static String[] cfgNames = new String[0];
	public static String[] cfgDescs = new String[0];
	public static byte[] cfgEffects = new byte[0];
	public static short[][] cfgIcons = new short[0][];
	/**
	 * Building config tables: one row per config type, one column per level from 0 to the maximum
	 * level.
	 */
	public static int[][] cfgGrain = new int[0][], cfgCopper = new int[0][], cfgTime = new int[0][], cfgValue = new int[0][], cfgValue2 = new int[0][];
	public static byte[][] cfgReqBuilding = new byte[0][], cfgReqLevel = new byte[0][], cfgReqTech = new byte[0][], cfgReqTechLevel = new byte[0][], cfgQueue = new byte[0][];
	public static short[][] cfgCapacity = new short[0][];
	public static int[][] cfgBuildCost = new int[0][], cfgItemCost = new int[0][], cfgSpecialCost = new int[0][];

	// ---------------- 科技（按科技 id） ----------------
	public static String[] techNames = new String[0];
	public static short[] techIcons = new short[0];
	/**
	 * Each table is indexed by the tech id itself and grown by fit as ids arrive, so ids missing
	 * from the config leave zero or null entries.
	 */
	public static byte[] techEffects = new byte[0], techKinds = new byte[0], techReqs = new byte[0], techMax = new byte[0];
	public static int[][] techCopper = new int[0][], techSilver = new int[0][], techJade = new int[0][], techTime = new int[0][], techValue = new int[0][], techProgressMax = new int[0][];
	public static byte[][] techReqBuilding = new byte[0][], techReqBuildingLevel = new byte[0][], techReqTech = new byte[0][], techReqTechLevel = new byte[0][];
	public static String[] requirementNames = new String[0];
	/**
	 * Player research state, also indexed by tech id. readTechs grows all five tables together, so
	 * they keep a common length.
	 */
	public static byte[] techLevels = new byte[0], techStates = new byte[0];
	public static long[] techFiefs = new long[0], techEnds = new long[0];
	public static int[] techProgress = new int[0];
	public static int researchQueueMax;

	// ---------------- 读 ----------------

	/* 同步包中的封地列表与玩家科技 */
	public static void readSync(String s) {
		// The fief list comes first and the player techs follow, in the order the sync stream
		// carries them.
		readAll(s);
		readTechs(s);
	}

	/* 同步包之后的配置表：一个标志字节，1 建筑配置，2 科技配置，4 兵种，8 战法，16 装备，32 图标映射；
	 * 标志为 0 时保留原表 */
	public static void readSyncExtra(String s) {
		// Sections are read in bit order 1, 2, 4, 8, 16, 32, each only when its bit is set. A
		// missing section leaves its table as it was; for example, flags 5 reads the building
		// config and then the soldier table.
		byte flags = BaseIO.readByte(s);
		if ((flags & 1) != 0) {
			readBuildingConfig(s);
		}
		if ((flags & 2) != 0) {
			readTechConfig(s);
		}
		if ((flags & 4) != 0) {
			SoldierData.readTable(s);
		}
		if ((flags & 8) != 0) {
			StrategyConfig.readTable(s);
		}
		if ((flags & 16) != 0) {
			EquipData.readTable(s);
		}
		if ((flags & 32) != 0) {
			TileMapper.readTable(s);
		}
	}

	/* 全部封地：byte 数量，每块 long id 加 readFiefAt 的内容 */
	public static void readAll(String s) {
		int n = BaseIO.readByte(s);
		// alloc keeps the old entries below n, but readFiefAt then rewrites every one of them.
		// Fiefs at index n and above are dropped.
		alloc(n);
		for (int f = 0; f < n; f++) {
			fiefIds[f] = BaseIO.readLong(s);
			readFiefAt(f, s);
		}
	}

	public static void reload(String s) {
		readAll(s);
	}

	/* 操作失败时服务器重发全部封地 */
	public static void handleError(String s) {
		readAll(s);
	}

	/* 一块封地；未知 id 时加在列表末尾 */
	public static void readOne(long id, String s) {
		int f = indexOf(id);
		// For an unknown id, every per-fief table grows by one and the new fief takes the last
		// index.
		if (f < 0) {
			f = fiefIds.length;
			grow(f + 1);
			fiefIds[f] = id;
		}
		readFiefAt(f, s);
	}

	public static void readFief(long id, String s) {
		readOne(id, s);
	}

	public static void readFief(String s) {
		// This overload reads the fief id from the stream before the body.
		readOne(BaseIO.readLong(s), s);
	}

	public static void readFief(int f, String s) {
		readFiefAt(f, s);
	}

	public static void readDetail(int f, String s) {
		readFiefAt(f, s);
	}

	/* 封地 fiefId 的一个建筑格：byte 格下标加 readSlot 的内容 */
	public static void readBuilding(long fiefId, String s) {
		int f = indexOf(fiefId);
		// The slot byte is read in every case, but if the fief is unknown the rest of the slot
		// body is not consumed.
		int slot = BaseIO.readByte(s);
		if (f >= 0) {
			readSlot(f, slot, s);
		}
	}

	/* 0x824A：一块封地的驻军与伤兵；0x824B：一块封地的一个建筑格 */
	public static void onPacket824A(String s) {
		// If the fief id is unknown, the troop data is not consumed.
		int f = indexOf(BaseIO.readLong(s));
		if (f >= 0) {
			readTroops(f, s);
		}
	}

	public static void onPacket824B(String s) {
		readBuilding(BaseIO.readLong(s), s);
	}

	public static void readFiefAt(int f, String s) {
		// now is taken once, so every end time in this fief shares the same base time.
		long now = PageMain.getCurTime();
		names[f] = BaseIO.readUTF(s);
		levels[f] = BaseIO.readByte(s);
		cityIds[f] = BaseIO.readShort(s);
		lordIds[f] = BaseIO.readLong(s);
		infoValues[f] = BaseIO.readLong(s);
		grades[f] = BaseIO.readByte(s);
		amounts[f] = BaseIO.readInt(s);
		capacities[f] = BaseIO.readInt(s);
		occupancy[f] = BaseIO.readShort(s);
		occupancyLimits[f] = BaseIO.readShort(s);
		supplies[f] = BaseIO.readShort(s);
		supplyLimits[f] = BaseIO.readShort(s);
		taxRates[f] = BaseIO.readByte(s);
		tradeRates[f] = BaseIO.readByte(s);
		buildStock[f] = BaseIO.readInt(s);
		specialStock[f] = BaseIO.readInt(s);
		productionBoost[f] = BaseIO.readShort(s);
		specs[f] = BaseIO.readShort(s);
		buildQueueMax[f] = BaseIO.readByte(s);
		recruitQueueMax[f] = BaseIO.readByte(s);
		// 租用的建筑队列：byte 数量，每个 int 剩余秒数
		queueEnds[f] = new long[BaseIO.readByte(s)];
		for (int i = 0; i < queueEnds[f].length; i++) {
			queueEnds[f][i] = now + BaseIO.readInt(s) * 1000L;
		}
		// 增产：byte 数量，每项 int 数值与 int 剩余秒数
		int n = BaseIO.readByte(s);
		boostEnds[f] = new long[n];
		ownerIds[f] = new long[1];
		// counts and extras are sized from the current primary and secondary type lists, so the
		// building config must be read first. Boost values beyond those sizes are still consumed
		// but dropped.
		counts[f] = new int[primaryTypes.length];
		extras[f] = new int[secondaryTypes.length];
		for (int i = 0; i < n; i++) {
			int value = BaseIO.readInt(s);
			boostEnds[f][i] = now + BaseIO.readInt(s) * 1000L;
			// Entry 0 goes to ownerIds, entries 1..P to counts, and the ones after that to extras.
			// Example: with 2 primary types, 1 secondary type and n = 4, i = 1 and 2 fill
			// counts[0] and counts[1], and i = 3 fills extras[0].
			if (i == 0) {
				ownerIds[f][0] = value;
			} else if (i - 1 < counts[f].length) {
				counts[f][i - 1] = value;
			} else if (i - 1 - counts[f].length < extras[f].length) {
				extras[f][i - 1 - counts[f].length] = value;
			}
		}
		// 建筑格：byte 数量，每格 readSlot 的内容
		n = BaseIO.readByte(s);
		// The slot tables of this fief are rebuilt at the new count, so slots from the previous
		// read are discarded.
		buildingTypes[f] = new byte[n];
		buildingIds[f] = new long[n];
		buildingLevels[f] = new byte[n];
		buildingStates[f] = new byte[n];
		buildingPos[f] = new byte[n];
		buildEnds[f] = new long[n];
		readFlags[f] = new boolean[n];
		queueCodes[f] = new short[n];
		queueSoldiers[f] = new short[n][];
		queueCounts[f] = new int[n][];
		queueStates[f] = new byte[n][];
		queueTimeEnds[f] = new long[n][];
		for (int i = 0; i < n; i++) {
			readSlot(f, i, s);
		}
		// Troops and wounded follow the slots in the same stream, and the specialties come after
		// them.
		readTroops(f, s);
		// 特产：byte 数量，每项 long 包装键与 byte 状态
		n = BaseIO.readByte(s);
		techIds[f] = new long[n];
		techStatus[f] = new byte[n];
		for (int i = 0; i < n; i++) {
			techIds[f][i] = BaseIO.readLong(s);
			techStatus[f][i] = BaseIO.readByte(s);
		}
	}

	/* 一格：byte 类型，long id，byte 等级，byte 状态，byte 位置，int 剩余秒数，short 队列代码，
	 * 征兵队列 byte 数量，每项 short 兵种，int 数量，byte 状态，int 剩余秒数 */
	static void readSlot(int f, int i, String s) {
		long now = PageMain.getCurTime();
		buildingTypes[f][i] = BaseIO.readByte(s);
		buildingIds[f][i] = BaseIO.readLong(s);
		buildingLevels[f][i] = BaseIO.readByte(s);
		buildingStates[f][i] = BaseIO.readByte(s);
		buildingPos[f][i] = BaseIO.readByte(s);
		// A remaining time of 0 gives an end time of now, which left reports as 0.
		buildEnds[f][i] = now + BaseIO.readInt(s) * 1000L;
		queueCodes[f][i] = BaseIO.readShort(s);
		int n = BaseIO.readByte(s);
		queueSoldiers[f][i] = new short[n];
		queueCounts[f][i] = new int[n];
		queueStates[f][i] = new byte[n];
		queueTimeEnds[f][i] = new long[n];
		for (int k = 0; k < n; k++) {
			queueSoldiers[f][i][k] = BaseIO.readShort(s);
			queueCounts[f][i][k] = BaseIO.readInt(s);
			queueStates[f][i][k] = BaseIO.readByte(s);
			queueTimeEnds[f][i][k] = now + BaseIO.readInt(s) * 1000L;
		}
		// An empty recruit queue is marked read at once. A non-empty one stays unread until
		// markRead is called.
		readFlags[f][i] = n == 0;
	}

	/* 驻军：byte 数量，每项 byte 兵种，int 数量，byte 等级；伤兵：byte 数量，每项 byte 兵种，int 数量 */
	static void readTroops(int f, String s) {
		int n = BaseIO.readByte(s);
		troopTypes[f] = new byte[n];
		troopCounts[f] = new int[n];
		troopLevels[f] = new byte[n];
		for (int i = 0; i < n; i++) {
			troopTypes[f][i] = BaseIO.readByte(s);
			troopCounts[f][i] = BaseIO.readInt(s);
			troopLevels[f][i] = BaseIO.readByte(s);
		}
		n = BaseIO.readByte(s);
		woundTypes[f] = new byte[n];
		woundCounts[f] = new int[n];
		woundTexts[f] = new String[n];
		for (int i = 0; i < n; i++) {
			woundTypes[f][i] = BaseIO.readByte(s);
			woundCounts[f][i] = BaseIO.readInt(s);
			// Keeps the count's decimal text next to the count.
			woundTexts[f][i] = "" + woundCounts[f][i];
		}
	}

	/* 玩家科技：int 书院队列上限，byte 数量，每项 byte 科技 id，byte 等级，byte 状态（0 研究中），
	 * long 研究所在封地，int 剩余秒数，int 进度 */
	static void readTechs(String s) {
		long now = PageMain.getCurTime();
		researchQueueMax = BaseIO.readInt(s);
		int n = BaseIO.readByte(s);
		// Lists tech ids in stream order. This array is handed to ByteData and StudyData at the
		// end.
		byte[] ids = new byte[n];
		for (int i = 0; i < n; i++) {
			// Every state table is grown with fit before it is written, so tech id 10 makes each
			// table at least 11 long. Techs not present in this packet keep their previous values.
			int t = ids[i] = BaseIO.readByte(s);
			techLevels = fit(techLevels, t);
			techStates = fit(techStates, t);
			techFiefs = fit(techFiefs, t);
			techEnds = fit(techEnds, t);
			techProgress = fit(techProgress, t);
			techLevels[t] = BaseIO.readByte(s);
			techStates[t] = BaseIO.readByte(s);
			techFiefs[t] = BaseIO.readLong(s);
			techEnds[t] = now + BaseIO.readInt(s) * 1000L;
			techProgress[t] = BaseIO.readInt(s);
		}
		// ByteData.techIds and StudyData.techIds both receive this one array.
		ByteData.techIds = StudyData.techIds = ids;
	}

	/* 建筑配置：byte primary 数量与类型，byte secondary 数量与类型，byte 资源道具数与 short 道具，
	 * byte 最大建筑数，byte 标签页数与各页的类型表（byte 数量与类型），byte 类型数；每类型 byte 类型，UTF 名，UTF 说明，byte 效果类型，byte 满级，
	 * 每级（0..满级）short 图标，int 粮，int 铜，int 秒数，byte 前提建筑，byte 前提等级，byte 前提科技，
	 * byte 前提科技等级，int 数值，int 数值2，byte 征兵队列，short 容量，int 建造资金，int 道具，int 特产 */
	static void readBuildingConfig(String s) {
		primaryTypes = primaryLevels = bytes(s);
		secondaryTypes = secondaryLevels = bytes(s);
		resourceIds = new short[BaseIO.readByte(s)];
		for (int i = 0; i < resourceIds.length; i++) {
			resourceIds[i] = BaseIO.readShort(s);
		}
		maxBuildingCount = BaseIO.readByte(s);
		// BuildData.tabItems gets one list of building types per tab.
		BuildData.tabItems = new byte[BaseIO.readByte(s)][];
		for (int i = 0; i < BuildData.tabItems.length; i++) {
			BuildData.tabItems[i] = bytes(s);
		}
		int n = BaseIO.readByte(s);
		cfgTypes = new byte[n];
		cfgNames = new String[n];
		cfgDescs = new String[n];
		cfgEffects = new byte[n];
		cfgIcons = new short[n][];
		cfgGrain = new int[n][]; cfgCopper = new int[n][]; cfgTime = new int[n][]; cfgValue = new int[n][]; cfgValue2 = new int[n][];
		cfgReqBuilding = new byte[n][]; cfgReqLevel = new byte[n][]; cfgReqTech = new byte[n][]; cfgReqTechLevel = new byte[n][]; cfgQueue = new byte[n][];
		cfgCapacity = new short[n][];
		cfgBuildCost = new int[n][]; cfgItemCost = new int[n][]; cfgSpecialCost = new int[n][];
		for (int i = 0; i < n; i++) {
			cfgTypes[i] = BaseIO.readByte(s);
			cfgNames[i] = BaseIO.readUTF(s);
			cfgDescs[i] = BaseIO.readUTF(s);
			cfgEffects[i] = BaseIO.readByte(s);
			// The stream gives the maximum level and levels 0..max are stored, so a maximum of 5
			// yields 6 entries in each table.
			int m = BaseIO.readByte(s) + 1;
			cfgIcons[i] = new short[m];
			cfgGrain[i] = new int[m]; cfgCopper[i] = new int[m]; cfgTime[i] = new int[m]; cfgValue[i] = new int[m]; cfgValue2[i] = new int[m];
			cfgReqBuilding[i] = new byte[m]; cfgReqLevel[i] = new byte[m]; cfgReqTech[i] = new byte[m]; cfgReqTechLevel[i] = new byte[m]; cfgQueue[i] = new byte[m];
			cfgCapacity[i] = new short[m];
			cfgBuildCost[i] = new int[m]; cfgItemCost[i] = new int[m]; cfgSpecialCost[i] = new int[m];
			for (int k = 0; k < m; k++) {
				cfgIcons[i][k] = BaseIO.readShort(s);
				cfgGrain[i][k] = BaseIO.readInt(s);
				cfgCopper[i][k] = BaseIO.readInt(s);
				cfgTime[i][k] = BaseIO.readInt(s);
				cfgReqBuilding[i][k] = BaseIO.readByte(s);
				cfgReqLevel[i][k] = BaseIO.readByte(s);
				cfgReqTech[i][k] = BaseIO.readByte(s);
				cfgReqTechLevel[i][k] = BaseIO.readByte(s);
				cfgValue[i][k] = BaseIO.readInt(s);
				cfgValue2[i][k] = BaseIO.readInt(s);
				cfgQueue[i][k] = BaseIO.readByte(s);
				cfgCapacity[i][k] = BaseIO.readShort(s);
				cfgBuildCost[i][k] = BaseIO.readInt(s);
				cfgItemCost[i][k] = BaseIO.readInt(s);
				cfgSpecialCost[i][k] = BaseIO.readInt(s);
			}
		}
		// Publishes the new tables to CityData, BuildData and BuildingIndex. Java assigns the
		// array references, so those classes share these arrays.
		CityData.buildingTypes = cfgTypes;
		BuildData.baseStates = primaryTypes;
		BuildData.extraStates = secondaryTypes;
		// 按等级取的前提建筑与前提科技（下标为等级 - 1）
		BuildingIndex.types = cfgTypes;
		BuildingIndex.requirements = new byte[n][];
		BuildingIndex.techRequirements = new byte[n][];
		for (int i = 0; i < n; i++) {
			// Level 0 is dropped, so row k of BuildingIndex holds level k+1. With a maximum level
			// of 5, m is 5 and entries 1..5 are copied.
			int m = cfgReqBuilding[i].length - 1;
			BuildingIndex.requirements[i] = new byte[m];
			BuildingIndex.techRequirements[i] = new byte[m];
			System.arraycopy(cfgReqBuilding[i], 1, BuildingIndex.requirements[i], 0, m);
			System.arraycopy(cfgReqTech[i], 1, BuildingIndex.techRequirements[i], 0, m);
		}
	}

	/* 科技配置：byte 前提种类数与 UTF 名；byte 科技数，每项 byte id，UTF 名，short 图标，byte 效果类型，
	 * byte 种类，byte 前提种类，byte 满级，每级（0..满级）int 铜，int 银，int 玉，byte 前提建筑，
	 * byte 前提建筑等级，byte 前提科技，byte 前提科技等级，int 秒数，int 效果值，int 所需进度 */
	static void readTechConfig(String s) {
		// The requirement names come first and replace the old list as a whole.
		requirementNames = new String[BaseIO.readByte(s)];
		for (int i = 0; i < requirementNames.length; i++) {
			requirementNames[i] = BaseIO.readUTF(s);
		}
		int n = BaseIO.readByte(s);
		for (int i = 0; i < n; i++) {
			// Tables are indexed by tech id directly and grown by fit, so ids need not be dense
			// and older entries for other ids survive.
			int t = BaseIO.readByte(s);
			techNames = fit(techNames, t);
			techIcons = fit(techIcons, t);
			techEffects = fit(techEffects, t); techKinds = fit(techKinds, t); techReqs = fit(techReqs, t); techMax = fit(techMax, t);
			techCopper = fit(techCopper, t); techSilver = fit(techSilver, t); techJade = fit(techJade, t);
			techTime = fit(techTime, t); techValue = fit(techValue, t); techProgressMax = fit(techProgressMax, t);
			techReqBuilding = fit(techReqBuilding, t); techReqBuildingLevel = fit(techReqBuildingLevel, t);
			techReqTech = fit(techReqTech, t); techReqTechLevel = fit(techReqTechLevel, t);
			techNames[t] = BaseIO.readUTF(s);
			techIcons[t] = BaseIO.readShort(s);
			techEffects[t] = BaseIO.readByte(s);
			techKinds[t] = BaseIO.readByte(s);
			techReqs[t] = BaseIO.readByte(s);
			techMax[t] = BaseIO.readByte(s);
			// Levels 0..max are stored, so a maximum of 3 gives 4 entries.
			int m = techMax[t] + 1;
			techCopper[t] = new int[m]; techSilver[t] = new int[m]; techJade[t] = new int[m];
			techTime[t] = new int[m]; techValue[t] = new int[m]; techProgressMax[t] = new int[m];
			techReqBuilding[t] = new byte[m]; techReqBuildingLevel[t] = new byte[m];
			techReqTech[t] = new byte[m]; techReqTechLevel[t] = new byte[m];
			for (int k = 0; k < m; k++) {
				techCopper[t][k] = BaseIO.readInt(s);
				techSilver[t][k] = BaseIO.readInt(s);
				techJade[t][k] = BaseIO.readInt(s);
				techReqBuilding[t][k] = BaseIO.readByte(s);
				techReqBuildingLevel[t][k] = BaseIO.readByte(s);
				techReqTech[t][k] = BaseIO.readByte(s);
				techReqTechLevel[t][k] = BaseIO.readByte(s);
				techTime[t][k] = BaseIO.readInt(s);
				techValue[t][k] = BaseIO.readInt(s);
				techProgressMax[t][k] = BaseIO.readInt(s);
			}
		}
		// CityData and ByteData get the same techNames array.
		ByteData.techNames = CityData.techNames = techNames;
	}

	static byte[] bytes(String s) {
		// A byte length is followed by that many bytes.
		byte[] a = new byte[BaseIO.readByte(s)];
		for (int i = 0; i < a.length; i++) {
			a[i] = BaseIO.readByte(s);
		}
		return a;
	}

	static void alloc(int n) {
		grow(n);
	}

	/* 按 n 块封地重建各表，保留已有的项 */
	static void grow(int n) {
		// fiefIds and CityList.ids stay one array.
		fiefIds = CityList.ids = resize(fiefIds, n);
		names = fiefNames = cityNames = resize(names, n);
		levels = resize(levels, n); cityIds = resize(cityIds, n); lordIds = resize(lordIds, n); infoValues = resize(infoValues, n);
		grades = resize(grades, n); amounts = resize(amounts, n); capacities = resize(capacities, n);
		occupancy = resize(occupancy, n); occupancyLimits = resize(occupancyLimits, n);
		supplies = resize(supplies, n); supplyLimits = resize(supplyLimits, n);
		taxRates = resize(taxRates, n); tradeRates = resize(tradeRates, n);
		buildStock = resize(buildStock, n); specialStock = resize(specialStock, n);
		productionBoost = resize(productionBoost, n); specs = resize(specs, n);
		buildQueueMax = resize(buildQueueMax, n); recruitQueueMax = resize(recruitQueueMax, n);
		queueEnds = resize(queueEnds, n); boostEnds = resize(boostEnds, n);
		ownerIds = resize(ownerIds, n); counts = resize(counts, n); extras = resize(extras, n);
		buildingTypes = resize(buildingTypes, n); buildingIds = resize(buildingIds, n);
		buildingLevels = resize(buildingLevels, n); buildingStates = resize(buildingStates, n);
		buildingPos = resize(buildingPos, n); buildEnds = resize(buildEnds, n);
		readFlags = resize(readFlags, n); queueCodes = resize(queueCodes, n);
		queueSoldiers = resize(queueSoldiers, n); queueCounts = resize(queueCounts, n);
		queueStates = resize(queueStates, n); queueTimeEnds = resize(queueTimeEnds, n);
		troopTypes = soldierTypes = idleSoldiers = resize(troopTypes, n);
		troopCounts = resize(troopCounts, n); troopLevels = resize(troopLevels, n);
		woundTypes = woundLists = resize(woundTypes, n);
		woundCounts = wounded = woundedTroops = resize(woundCounts, n);
		woundTexts = resize(woundTexts, n);
		// CityData.buildings points at the resized outer type array. Rows that readFiefAt later
		// replaces inside it are therefore visible to CityData.
		CityData.buildings = buildingTypes;
		slotTypes = resize(slotTypes, n); slotValues = resize(slotValues, n);
		techIds = resize(techIds, n); techStatus = resize(techStatus, n);
	}

	/* 长度改为 n，保留已有的项 */
	static <T> T resize(T a, int n) {
		// Reflection lets one method handle every primitive and object array type. When the length
		// already equals n, the argument itself is returned. Otherwise a new array gets the first
		// min(len, n) entries; for example, growing length 3 to 5 copies 3 entries and leaves 2
		// defaults.
		int len = java.lang.reflect.Array.getLength(a);
		if (len == n) {
			return a;
		}
		@SuppressWarnings("unchecked")
		T b = (T) java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), n);
		System.arraycopy(a, 0, b, 0, Math.min(len, n));
		return b;
	}

	/* 下标 i 可用：不够长时补长 */
	static <T> T fit(T a, int i) {
		// Grows only when index i is past the end, and then to exactly i+1. It never shrinks.
		return java.lang.reflect.Array.getLength(a) > i ? a : resize(a, i + 1);
	}

	// ---------------- 封地列表查询 ----------------

	public static long[] getIds() {
		return fiefIds;
	}

	public static long[] getFiefIds() {
		return fiefIds;
	}

	public static long[] getListedFiefIds() {
		return fiefIds;
	}

	public static long[] list() {
		return fiefIds;
	}

	public static long getId(int f) {
		// An index out of range gives -1.
		return f >= 0 && f < fiefIds.length ? fiefIds[f] : -1L;
	}

	public static long idAt(int f) {
		return getId(f);
	}

	public static long get(int f) {
		return getId(f);
	}

	public static long getFief(int f) {
		return getId(f);
	}

	public static long cityAt(int f) {
		return getId(f);
	}

	public static int indexOf(long id) {
		return BaseMath.isContains(id, fiefIds);
	}

	public static int indexOfFief(long id) {
		return indexOf(id);
	}

	public static int fiefIndexOf(long id) {
		return indexOf(id);
	}

	public static int getFiefIndex(long id) {
		return indexOf(id);
	}

	public static int getCityIndex(long id) {
		return indexOf(id);
	}

	public static int cityIndexOf(long id) {
		return indexOf(id);
	}

	public static boolean isOwnFief(long id) {
		return indexOf(id) >= 0;
	}

	public static boolean isOwnCity(long id) {
		return indexOf(id) >= 0;
	}

	public static boolean isOwned(long id) {
		return indexOf(id) >= 0;
	}

	/* ids 中属于玩家的封地 */
	public static long[] filterIds(long[] ids) {
		int n = 0;
		// A null input gives an empty result. Matches are gathered in a scratch array and then
		// copied to an exact-size array.
		long[] out = new long[ids == null ? 0 : ids.length];
		for (int i = 0; i < out.length; i++) {
			if (indexOf(ids[i]) >= 0) {
				out[n++] = ids[i];
			}
		}
		long[] r = new long[n];
		System.arraycopy(out, 0, r, 0, n);
		return r;
	}

	/* 剩余秒数，到期后为 0 */
	static long left(long end) {
		// Integer division truncates, so 2,500 ms left gives 2 s. An end time already past gives a
		// negative value, which is clamped to 0.
		long n = (end - PageMain.getCurTime()) / 1000L;
		return n < 0L ? 0L : n;
	}

	public static int getGrade(int f) {
		// These per-fief getters index directly, so f must be a valid fief index.
		return grades[f];
	}

	public static int getCurrentAmount(int f) {
		return amounts[f];
	}

	public static int getAvailableAmount(int f) {
		return amounts[f];
	}

	public static int getCapacity(int f) {
		return capacities[f];
	}

	public static int getOccupancy(int f) {
		return occupancy[f];
	}

	/* 正在建造或升级的建筑数 */
	public static int getCount(int f) {
		int n = 0;
		for (int i = 0; i < buildingStates[f].length; i++) {
			// Counts slots in state 2 whose type is not -1, the marker for empty land.
			if (buildingStates[f][i] == 2 && buildingTypes[f][i] != -1) {
				n++;
			}
		}
		return n;
	}

	public static int getMax(int f) {
		return buildQueueMax[f];
	}

	public static int getBuildQueueUsed(int f) {
		return getCount(f);
	}

	public static int getBuildQueueActive(int f) {
		return getCount(f);
	}

	public static int getBuildQueueMax(int f) {
		return getMax(f);
	}

	/* 有征兵队列在进行的兵营数 */
	public static int getRecruitQueueUsed(int f) {
		int n = 0;
		for (int i = 0; i < queueSoldiers[f].length; i++) {
			// A slot counts once if its queue has any entry, whatever the states of those entries.
			if (queueSoldiers[f][i] != null && queueSoldiers[f][i].length > 0) {
				n++;
			}
		}
		return n;
	}

	/* 租用建筑队列 k 的剩余秒数 */
	public static long getRemainTime(int f, int k) {
		// k must not be negative. A k beyond the rented queues gives 0.
		return k < queueEnds[f].length ? left(queueEnds[f][k]) : 0L;
	}

	public static int getReserveTroops(int f) {
		int n = 0;
		for (int i = 0; i < troopCounts[f].length; i++) {
			n += troopCounts[f][i];
		}
		return n;
	}

	// 增产：剩余秒数
	public static long getBoostRemaining(int f, int k) {
		// k must not be negative. A k beyond the boost entries gives 0.
		return k < boostEnds[f].length ? left(boostEnds[f][k]) : 0L;
	}

	public static long resourceOf(int f, int k) {
		// resourceOf, getBaseValue and getTimeStamp all return the remaining seconds of boost
		// entry k.
		return getBoostRemaining(f, k);
	}

	public static long getBaseValue(int f, int k) {
		return getBoostRemaining(f, k);
	}

	public static long getTimeStamp(int f, int k) {
		return getBoostRemaining(f, k);
	}

	public static long getPrimaryValue(int f, int i) {
		// Primary entry i sits at boost slot 1 + i because slot 0 is the base entry; for example,
		// i = 0 reads slot 1.
		return getBoostRemaining(f, 1 + i);
	}

	public static long getLevelValue(int f, int i) {
		return getPrimaryValue(f, i);
	}

	public static long getSecondaryValue(int f, int i) {
		// Secondary entries follow the primaries. With 2 primaries, secondary i = 0 reads slot 3.
		return getBoostRemaining(f, 1 + primaryTypes.length + i);
	}

	public static long getTotalValue(int f, int i) {
		return getSecondaryValue(f, i);
	}

	// ---------------- 建筑格 ----------------

	public static byte getBuildingType(int f, int s) {
		// A bad slot or a negative f gives -1, the same value that marks empty land. An f beyond
		// the fief count still throws.
		return f >= 0 && s >= 0 && s < buildingTypes[f].length ? buildingTypes[f][s] : -1;
	}

	public static byte buildingType(int f, int s) {
		return getBuildingType(f, s);
	}

	public static byte getBuildType(int f, int s) {
		return getBuildingType(f, s);
	}

	public static byte getSlotType(int f, int s) {
		return getBuildingType(f, s);
	}

	public static byte getCategory(int f, int s) {
		return getBuildingType(f, s);
	}

	public static byte getBuildingLevel(int f, int s) {
		// A bad slot gives level 0.
		return f >= 0 && s >= 0 && s < buildingLevels[f].length ? buildingLevels[f][s] : 0;
	}

	public static byte getLevel(int f, int s) {
		return getBuildingLevel(f, s);
	}

	public static byte level(int f, int s) {
		return getBuildingLevel(f, s);
	}

	public static byte getSlotLevel(int f, int s) {
		return getBuildingLevel(f, s);
	}

	public static byte getLevelAt(int f, int s) {
		return getBuildingLevel(f, s);
	}

	public static byte getBuildLevel(int f, int s) {
		return getBuildingLevel(f, s);
	}

	/* 封地里第一座 bt 类型建筑的等级，没有为 0 */
	public static byte getBuildLevel(long fiefId, int bt) {
		// Only the first slot of type bt counts. An unknown fief or a missing type gives 0.
		int f = indexOf(fiefId);
		for (int i = 0; f >= 0 && i < buildingTypes[f].length; i++) {
			if (buildingTypes[f][i] == bt) {
				return buildingLevels[f][i];
			}
		}
		return 0;
	}

	public static byte buildingLevel(long fiefId, int bt) {
		return getBuildLevel(fiefId, bt);
	}

	public static long getBuildingId(int f, int s) {
		return f >= 0 && s >= 0 && s < buildingIds[f].length ? buildingIds[f][s] : -1L;
	}

	public static long getBuildId(int f, int s) {
		return getBuildingId(f, s);
	}

	public static long buildingId(int f, int s) {
		return getBuildingId(f, s);
	}

	public static long getFiefId(int f, int s) {
		return getBuildingId(f, s);
	}

	/* 包装键的一部分：0 为 id，1 为科技或类型 */
	public static long getFiefId(long key, int part) {
		return getPart(key, part);
	}

	public static long getPart(long key, int part) {
		// Part 0 is the key shifted right by 16 bits, and any other part is bits 8 to 15. Example:
		// key 5 << 16 | 3 << 8 | 2 = 328450 gives 5 for part 0, 3 for part 1, and 2 from getSlot.
		return part == 0 ? key >> 16 : key >> 8 & 0xFF;
	}

	public static int getSlot(long key) {
		// Keeps the low 8 bits of the key.
		return (int) (key & 0xFF);
	}

	/* 包装键的低位：格下标或等级 */
	public static int getLevel(long key) {
		return getSlot(key);
	}

	public static int getBuildingIndex(long key) {
		return getSlot(key);
	}

	/* 书院的包装键 (封地 id << 16 | 类型 << 8 | 格下标)，没有书院为 -1 */
	public static long getBuildingId(int f) {
		for (int i = 0; f >= 0 && i < buildingTypes[f].length; i++) {
			if (buildingTypes[f][i] == ACADEMY) {
				// Packs the fief id, ACADEMY and the slot index in the layout that getPart and
				// getSlot read back. The first academy slot found is used.
				return fiefIds[f] << 16 | ACADEMY << 8 | i;
			}
		}
		return -1L;
	}

	public static long getAcademyId(int f) {
		return getBuildingId(f);
	}

	public static byte getBuildPos(int f, int s) {
		// No range check, so f and s must both be valid.
		return buildingPos[f][s];
	}

	public static byte buildingSlot(int f, int s) {
		return getBuildPos(f, s);
	}

	public static byte getRequired(int f, int s) {
		return getBuildPos(f, s);
	}

	/* 状态：0 空地，1 建成，2 建造或升级中，3 拆除中 */
	public static byte getSlotState(int f, int s) {
		return f >= 0 && s >= 0 && s < buildingStates[f].length ? buildingStates[f][s] : -1;
	}

	public static byte getBuildStatus(int f, int s) {
		return getSlotState(f, s);
	}

	public static byte getBuildingState(int f, int s) {
		return getSlotState(f, s);
	}

	/* 建筑的流程按它的类型：0..2 建筑管理，3 书院，4 以上军事 */
	public static byte buildStage(int f, int s) {
		return getBuildingType(f, s);
	}

	public static int getProgress(int f, int s) {
		// Returns the slot state value from getSlotState.
		return getSlotState(f, s);
	}

	/* 建造剩余毫秒 */
	public static int getRemainingTime(int f, int s) {
		// Precision is one whole second: 2,500 ms left reports 2000.
		return (int) (left(buildEnds[f][s]) * 1000L);
	}

	public static long getBuildRemainTime(int f, int s) {
		return getRemainingTime(f, s);
	}

	public static int getMaxLevel(int f, int s) {
		// getMaxLevel does not use its fief id argument, so 0 is passed.
		return getMaxLevel(0L, getBuildingType(f, s));
	}

	public static int buildingMaxLevel(int f, int s) {
		return getMaxLevel(f, s);
	}

	/* bt 类型建筑的满级 */
	public static int getMaxLevel(long fiefId, int bt) {
		int i = typeIndex(bt);
		// The maximum level is the icon count minus one, because readBuildingConfig stores levels
		// 0..max. An unknown type gives 0.
		return i >= 0 ? cfgIcons[i].length - 1 : 0;
	}

	public static int maxLevel(long fiefId, int bt) {
		return getMaxLevel(fiefId, bt);
	}

	public static int getLevelLimit(long fiefId, int bt) {
		return getMaxLevel(fiefId, bt);
	}

	// 征兵队列
	public static short[] getQueueSoldierIds(int f, int s) {
		return queueSoldiers[f][s];
	}

	public static short[] getSoldierTypes(int f, int s) {
		return queueSoldiers[f][s];
	}

	public static short[] getTrainingUnits(int f, int s) {
		return queueSoldiers[f][s];
	}

	public static short[] getTraining(int f, int s) {
		// Unlike the other queue getters, this one returns null for an empty queue.
		return queueSoldiers[f][s] != null && queueSoldiers[f][s].length > 0 ? queueSoldiers[f][s] : null;
	}

	public static int[] getQueueCounts(int f, int s) {
		return queueCounts[f][s];
	}

	public static byte[] getQueueStates(int f, int s) {
		return queueStates[f][s];
	}

	public static byte[] getSoldierStates(int f, int s) {
		return queueStates[f][s];
	}

	public static byte[] getQueue(int f, int s) {
		return queueStates[f][s];
	}

	/* 未读的征兵队列；已读后为 null */
	public static byte[] getBuildData(int f, int s) {
		// Returns null once the slot has been marked read, either by readSlot on an empty queue or
		// by markRead.
		return readFlags[f][s] ? null : queueStates[f][s];
	}

	public static void markRead(int f, int s) {
		readFlags[f][s] = true;
	}

	/* 各队列剩余毫秒 */
	public static int[] getQueueTimes(int f, int s) {
		// Turns each end time into remaining milliseconds at one-second precision.
		long[] ends = queueTimeEnds[f][s];
		int[] r = new int[ends.length];
		for (int i = 0; i < r.length; i++) {
			r[i] = (int) (left(ends[i]) * 1000L);
		}
		return r;
	}

	public static long[] getQueueRemainTimes(int f, int s) {
		long[] ends = queueTimeEnds[f][s];
		long[] r = new long[ends.length];
		for (int i = 0; i < r.length; i++) {
			r[i] = left(ends[i]) * 1000L;
		}
		return r;
	}

	// 驻军
	static int troopIndex(int f, int type) {
		// Linear scan. A negative f, or a type not found, gives -1.
		for (int i = 0; f >= 0 && i < troopTypes[f].length; i++) {
			if (troopTypes[f][i] == type) {
				return i;
			}
		}
		return -1;
	}

	public static int getSoldierCount(int f, int type) {
		int i = troopIndex(f, type);
		return i >= 0 ? troopCounts[f][i] : 0;
	}

	public static int idleCount(int f, int type) {
		return getSoldierCount(f, type);
	}

	public static int getSoldierLevel(int f, int type) {
		int i = troopIndex(f, type);
		return i >= 0 ? troopLevels[f][i] : 0;
	}

	/* 兵种在封地驻军中的下标；没有时加一项数量为 0 的 */
	public static int checkSoldier(int f, int type) {
		int i = troopIndex(f, type);
		if (i < 0) {
			i = troopTypes[f].length;
			// The three troop arrays grow by one together so they stay parallel. The new entry has
			// count 0 and level 0.
			troopTypes[f] = fit(troopTypes[f], i);
			troopCounts[f] = fit(troopCounts[f], i);
			troopLevels[f] = fit(troopLevels[f], i);
			troopTypes[f][i] = (byte) type;
		}
		return i;
	}

	// 特产（ByteData 的下标）
	public static int itemType(int i) {
		// These take a ByteData index, not a fief index, and do no range check.
		return ByteData.types[i];
	}

	public static int getStatus(int i) {
		return ByteData.types[i];
	}

	public static long itemOwner(int i) {
		return ByteData.owners[i];
	}

	public static long getOwner(int i) {
		return ByteData.owners[i];
	}

	public static String itemName(int i) {
		return ByteData.names[i];
	}

	public static String getLabel(int i) {
		return ByteData.names[i];
	}

	// ---------------- 建筑配置 ----------------

	static int typeIndex(int bt) {
		// Maps a building type to its config row by linear scan, or -1 if the type is absent.
		for (int i = 0; i < cfgTypes.length; i++) {
			if (cfgTypes[i] == bt) {
				return i;
			}
		}
		return -1;
	}

	static int cfg(int[][] a, int bt, int lv) {
		int i = typeIndex(bt);
		// A missing type or a level out of range gives 0 from the int tables.
		return i >= 0 && lv >= 0 && lv < a[i].length ? a[i][lv] : 0;
	}

	static byte cfg(byte[][] a, int bt, int lv) {
		int i = typeIndex(bt);
		// Byte tables give -1 instead of 0, so a prerequisite for an unknown type or level reads
		// as -1.
		return i >= 0 && lv >= 0 && lv < a[i].length ? a[i][lv] : -1;
	}

	public static String getBuildingName(int bt) {
		int i = typeIndex(bt);
		return i >= 0 ? cfgNames[i] : "";
	}

	public static String buildingName(int bt) {
		return getBuildingName(bt);
	}

	public static String getDescription(int bt) {
		int i = typeIndex(bt);
		return i >= 0 ? cfgDescs[i] : "";
	}

	public static short getIconId(int bt, int lv) {
		int i = typeIndex(bt);
		// The level is clamped into 0..max instead of failing; for example, level 9 on a type with
		// a maximum of 5 uses the level 5 icon.
		return i < 0 ? -1 : cfgIcons[i][lv < 0 ? 0 : lv < cfgIcons[i].length ? lv : cfgIcons[i].length - 1];
	}

	public static short getIconId(int bt) {
		// Uses the level 1 icon.
		return getIconId(bt, 1);
	}

	public static short getIconKey(int bt, int lv) {
		return getIconId(bt, lv);
	}

	public static short getBuildingIcon(int bt, int lv) {
		return getIconId(bt, lv);
	}

	public static short getIcon(int bt, int lv) {
		return getIconId(bt, lv);
	}

	public static short buildingIcon(int bt, int lv) {
		return getIconId(bt, lv);
	}

	public static short buildIcon(int bt, int lv) {
		return getIconId(bt, lv);
	}

	public static short iconForLevel(int bt, int lv) {
		return getIconId(bt, lv);
	}

	public static short getLevelIcon(int bt, int lv) {
		return getIconId(bt, lv);
	}

	public static short iconOf(int bt, int lv) {
		return getIconId(bt, lv);
	}


	public static int grainCost(int bt, int lv) {
		return cfg(cfgGrain, bt, lv);
	}

	public static long getFoodCost(int bt, int lv) {
		return cfg(cfgGrain, bt, lv);
	}

	public static int copperCost(int bt, int lv) {
		return cfg(cfgCopper, bt, lv);
	}

	public static int buildTime(int bt, int lv) {
		return cfg(cfgTime, bt, lv);
	}

	public static int getBuildTime(int bt, int lv) {
		return cfg(cfgTime, bt, lv);
	}

	public static int levelDuration(int bt, int lv) {
		return cfg(cfgTime, bt, lv);
	}

	public static int getDuration(int bt, int lv) {
		return cfg(cfgTime, bt, lv);
	}

	public static byte prereqBuilding(int bt, int lv) {
		return cfg(cfgReqBuilding, bt, lv);
	}

	public static byte getRequiredBuilding(int bt, int lv) {
		return cfg(cfgReqBuilding, bt, lv);
	}

	public static byte prereqBuildingLevel(int bt, int lv) {
		return cfg(cfgReqLevel, bt, lv);
	}

	public static byte getRequiredLevel(int bt, int lv) {
		return cfg(cfgReqLevel, bt, lv);
	}

	// 数值：铜钱产量、人口上限、粮食产量等，依建筑类型
	public static int copperOutput(int bt, int lv) {
		return cfg(cfgValue, bt, lv);
	}

	public static int populationCap(int bt, int lv) {
		return cfg(cfgValue, bt, lv);
	}

	public static int grainOutput(int bt, int lv) {
		return cfg(cfgValue, bt, lv);
	}

	public static int getOutput(int bt, int lv) {
		return cfg(cfgValue, bt, lv);
	}

	public static int getBonus(int bt, int lv) {
		return cfg(cfgValue, bt, lv);
	}

	public static int getYield(int bt, int lv) {
		return cfg(cfgValue, bt, lv);
	}

	public static int getFirstValue(int bt, int lv) {
		return cfg(cfgValue, bt, lv);
	}

	public static int getSecondValue(int bt, int lv) {
		return cfg(cfgValue2, bt, lv);
	}

	public static int recruitQueue(int bt, int lv) {
		int i = typeIndex(bt);
		// Follows the same bounds rule as cfg and returns 0 when out of range.
		return i >= 0 && lv >= 0 && lv < cfgQueue[i].length ? cfgQueue[i][lv] : 0;
	}

	public static int getCapacity(int bt, int lv) {
		int i = typeIndex(bt);
		// Out of range gives 0.
		return i >= 0 && lv >= 0 && lv < cfgCapacity[i].length ? cfgCapacity[i][lv] : 0;
	}

	public static int getBuildCost(int bt, int lv) {
		return cfg(cfgBuildCost, bt, lv);
	}

	public static int getItemCost(int bt, int lv) {
		return cfg(cfgItemCost, bt, lv);
	}

	public static int getSpecialCost(int bt, int lv) {
		return cfg(cfgSpecialCost, bt, lv);
	}

	// ---------------- 科技 ----------------

	static int tech(int[][] a, int t, int lv) {
		// Checks the tech id range and also a null row, because ids missing from the config leave
		// null rows after fit.
		return t >= 0 && t < a.length && a[t] != null && lv >= 0 && lv < a[t].length ? a[t][lv] : 0;
	}

	static byte tech(byte[][] a, int t, int lv) {
		return t >= 0 && t < a.length && a[t] != null && lv >= 0 && lv < a[t].length ? a[t][lv] : 0;
	}

	/**
	 * An index out of range gives 0.
	 */
	static byte at(byte[] a, int t) {
		return t >= 0 && t < a.length ? a[t] : 0;
	}

	public static String techName(int t) {
		// A null name, left where tech ids have gaps, is also treated as empty.
		return t >= 0 && t < techNames.length && techNames[t] != null ? techNames[t] : "";
	}

	public static String getTechName(int t) {
		return techName(t);
	}

	public static String getName(int t) {
		return techName(t);
	}

	public static short getTechIcon(int t) {
		return t >= 0 && t < techIcons.length ? techIcons[t] : -1;
	}

	/* 科技图标编号的文字形式 */
	public static String getIconName(int t) {
		return "" + getTechIcon(t);
	}

	public static int techLevel(int t) {
		return at(techLevels, t);
	}

	public static int getLevel(int t) {
		return techLevel(t);
	}

	public static int techMaxLevel(int t) {
		return at(techMax, t);
	}

	public static int getMaxLevel(int t) {
		return techMaxLevel(t);
	}

	/* 特产条目上的科技等级（不超过满级） */
	public static int techLevel(int t, int lv) {
		int max = techMaxLevel(t);
		// Caps at the maximum level; for example, lv 7 on a tech with a maximum of 5 gives 5.
		return lv > max ? max : lv;
	}

	public static int techStatus(int t, int lv) {
		// lv is not used; the tech's research state is returned.
		return researchState(t);
	}

	public static int remainingTime(int t, int lv) {
		// Remaining seconds times 1000, so precision is one second.
		return (int) (getTechRemainTime(t) * 1000L);
	}

	/* 研究状态：0 研究中，其余为空闲 */
	public static int researchState(int t) {
		// An unknown tech gives -1.
		return t >= 0 && t < techStates.length ? techStates[t] : -1;
	}

	public static int getResearchState(int t) {
		return researchState(t);
	}

	public static long researchCityId(int t) {
		return t >= 0 && t < techFiefs.length ? techFiefs[t] : -1L;
	}

	public static long getResearchFiefId(int t) {
		return researchCityId(t);
	}

	/* 研究剩余秒数 */
	public static long getTechRemainTime(int t) {
		return t >= 0 && t < techEnds.length ? left(techEnds[t]) : 0L;
	}

	public static int getResearchTime(int t) {
		return (int) getTechRemainTime(t);
	}

	/* 升到 lv 级所需秒数 */
	public static int getResearchTime(int t, int lv) {
		return tech(techTime, t, lv);
	}

	public static int getResearchQueueUsed() {
		int n = 0;
		for (int i = 0; i < techStates.length; i++) {
			// Counts techs in state 0 that have a positive fief id. readTechs grows techStates,
			// techLevels and techFiefs together, so they share a length.
			if (techStates[i] == 0 && i < techLevels.length && techFiefs[i] > 0L) {
				n++;
			}
		}
		return n;
	}

	public static int getResearchQueueMax() {
		return researchQueueMax;
	}

	public static int getProgress(int t) {
		return t >= 0 && t < techProgress.length ? techProgress[t] : 0;
	}

	public static int getUpgradeCost(int t, int lv) {
		return tech(techProgressMax, t, lv);
	}

	public static int getEffectType(int t) {
		return at(techEffects, t);
	}

	public static int getType(int t) {
		return getEffectType(t);
	}

	public static int getEffectValue(int t, int lv) {
		return tech(techValue, t, lv);
	}

	public static int getEffect(int t, int lv) {
		return tech(techValue, t, lv);
	}

	/* 效果类型 1 为百分比 */
	public static String formatEffect(int type, int value) {
		return type == 1 ? value + "%" : "" + value;
	}

	public static int getKind(int t) {
		return at(techKinds, t);
	}

	public static int getRequirement(int t) {
		return at(techReqs, t);
	}

	public static int indexOfRequirement(int req) {
		// Returns the requirement itself when it indexes requirementNames, and -1 otherwise.
		return req >= 0 && req < requirementNames.length ? req : -1;
	}

	public static int getCopperCost(int t, int lv) {
		return tech(techCopper, t, lv);
	}

	public static int silverCost(int t, int lv) {
		return tech(techSilver, t, lv);
	}

	public static int getSilverCost(int t, int lv) {
		return tech(techSilver, t, lv);
	}

	public static int jadeCost(int t, int lv) {
		return tech(techJade, t, lv);
	}

	public static int getJadeCost(int t, int lv) {
		return tech(techJade, t, lv);
	}

	public static int getReqBuilding(int t, int lv) {
		return tech(techReqBuilding, t, lv);
	}

	public static int getReqBuildingLevel(int t, int lv) {
		return tech(techReqBuildingLevel, t, lv);
	}

	public static int getReqTech(int t, int lv) {
		return tech(techReqTech, t, lv);
	}

	public static int getReqTechLevel(int t, int lv) {
		return tech(techReqTechLevel, t, lv);
	}
}
