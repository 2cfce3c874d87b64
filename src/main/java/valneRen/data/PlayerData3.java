/*
 * Decodes the role record of the sync packet and the resource block, then copies values out to the
 * other holder classes. readSync reads the fields strictly in wire order, so an added or reordered
 * field must match the server layout exactly or every later field shifts. readMoney is shared by
 * readSync, onPacket8120 and ResourceData.read, so each resource update refreshes all the copies
 * at once. The getters widen byte fields to int.
 */
package valneRen.data;

import scriptAPI.baseAPI.BaseIO;

/*
 * 玩家角色：身份、等级与经验、官职与排名、资源、体力、人口与各种上限。
 * 资源与几项常用值也写进 PlayerData、PlayerData2、RoleData、Account、PlayerMoney、Treasury、
 * PlayerInfo 和 CountryData.roleName，各页面从那里读。
 */
public class PlayerData3 {

	public static long playerId;
	public static long userId;
	public static long roleId;
	public static String playerName = "";
	public static String name = "";
	public static byte level;
	public static long exp;
	public static long levelStartExp;
	public static long nextLevelExp;
	public static byte officialRank = 5; // 官职 0..5，5 为游民
	public static byte officeLevel;
	public static int rank;
	public static int countryId;
	public static short portraitId;
	public static short headIcon;
	public static long copper;
	public static long silver;
	public static long gold;
	public static long food;
	public static long grain;
	public static long honor;
	public static long prestige;
	public static long rebateTickets;
	public static long stamina;
	public static long maxStamina;
	public static long popUsed;
	public static long popLimit;
	public static long buildFunds;
	public static long specialFunds;
	public static long balance;
	public static long balanceLimit;
	public static int itemCount;
	public static int itemLimit;
	public static int maxItems;
	public static int maxGenerals;
	public static boolean hasExtraTab;
	public static int version;
	public static long income;
	public static long output;
	public static int maxBuildings;
	public static int maxFiefs;
	public static long troops;
	public static long maxTroops;
	public static String unionName = "";
	public static int extendLevel;
	public static long backDic;
	public static long stopRecruit;
	public static long periodStart;
	public static long periodEnd;

	/* 同步包中的角色：long 玩家 id，long 用户 id，long 角色 id，UTF 名，byte 等级，long 经验，
	 * long 本级起始经验，long 下级经验，byte 官职，byte 官职等级，int 排名，int 国家，short 头像，
	 * long 铜钱，long 白银，long 黄金，long 粮食，long 荣誉，long 声望，long 返利券，long 体力，long 体力上限，
	 * long 已用人口，long 人口上限，long 建造资金，long 特产资金，int 道具数，int 道具上限，int 最大建筑物品数，
	 * int 将领上限，boolean 第七个标签，int 客户端版本，long 收入，long 产出，int 建筑上限，int 封地上限，
	 * long 兵力，long 兵力上限，UTF 联盟名，UTF 帐号，UTF 手机号，boolean 已实名 */
	public static void readSync(String s) {
		playerId = BaseIO.readLong(s);
		userId = BaseIO.readLong(s);
		roleId = BaseIO.readLong(s);
		playerName = name = BaseIO.readUTF(s);
		level = BaseIO.readByte(s);
		exp = BaseIO.readLong(s);
		levelStartExp = BaseIO.readLong(s);
		nextLevelExp = BaseIO.readLong(s);
		officialRank = BaseIO.readByte(s);
		officeLevel = BaseIO.readByte(s);
		rank = BaseIO.readInt(s);
		countryId = BaseIO.readInt(s);
		// The single short feeds both portraitId and headIcon.
		portraitId = headIcon = BaseIO.readShort(s);
		// Resources sit between the portrait and honor on the wire, so the shared readMoney
		// consumes exactly four longs here.
		readMoney(s);
		honor = BaseIO.readLong(s);
		prestige = BaseIO.readLong(s);
		rebateTickets = BaseIO.readLong(s);
		stamina = BaseIO.readLong(s);
		maxStamina = BaseIO.readLong(s);
		popUsed = BaseIO.readLong(s);
		popLimit = BaseIO.readLong(s);
		buildFunds = BaseIO.readLong(s);
		specialFunds = BaseIO.readLong(s);
		itemCount = BaseIO.readInt(s);
		itemLimit = BaseIO.readInt(s);
		maxItems = BaseIO.readInt(s);
		maxGenerals = BaseIO.readInt(s);
		hasExtraTab = BaseIO.readBoolean(s);
		version = BaseIO.readInt(s);
		income = BaseIO.readLong(s);
		output = BaseIO.readLong(s);
		maxBuildings = BaseIO.readInt(s);
		maxFiefs = BaseIO.readInt(s);
		troops = BaseIO.readLong(s);
		maxTroops = BaseIO.readLong(s);
		unionName = BaseIO.readUTF(s);
		UserProfile.account = BaseIO.readUTF(s);
		UserProfile.phone = BaseIO.readUTF(s);
		UserProfile.realNameVerified = BaseIO.readBoolean(s);
		// These copies are written only after the whole record has been read.
		PlayerInfo.playerId = playerId;
		PlayerInfo.level = level;
		CountryData.roleName = playerName;
	}

	/* 0x8020：角色信息，同 readSync */
	public static void onPacket8020(String s) {
		readSync(s);
	}

	/* 0x8120（子类型 0）：资源变化，同 readMoney */
	public static void onPacket8120(String s) {
		readMoney(s);
	}

	/* long 铜钱，long 白银，long 黄金，long 粮食 */
	static void readMoney(String s) {
		copper = BaseIO.readLong(s);
		silver = BaseIO.readLong(s);
		gold = BaseIO.readLong(s);
		// food and grain receive the same value.
		food = grain = BaseIO.readLong(s);
		// Chained assignments evaluate right to left, so each copy gets the value just read; e.g.
		// copper 1200 lands in Treasury, PlayerData and PlayerData2.
		Treasury.copper = PlayerData.copper = PlayerData2.copper = copper;
		PlayerData.silver = PlayerData2.silver = silver;
		Account.gold = PlayerMoney.gold = RoleData.gold = PlayerData.gold = PlayerData2.gold = gold;
		PlayerData.food = food;
	}

	public static void setStamina(byte value) {
		// The byte is widened to long, so a negative byte stays negative.
		stamina = value;
	}

	public static int getLevel() {
		return level;
	}

	public static int getRank() {
		return rank;
	}

	public static int getOfficialRank() {
		return officialRank;
	}

	/**
	 * Returns the same value as getOfficialRank.
	 */
	public static int state() {
		return officialRank;
	}

	public static int getVersion() {
		return version;
	}
}
