/*
 * Read-only view over PlayerData3 for the role page. Each getter returns the PlayerData3 field at
 * call time, so values follow each sync without any copy here. Only gold is stored locally, pushed
 * in by PlayerData3.readMoney.
 */
package valneRen.data;

/*
 * 角色信息页读的角色数据，取自 PlayerData3；gold 由 PlayerData3 的资源读取写入
 */
public class RoleData {

	public static long gold;

	public static String getName() {
		return PlayerData3.name;
	}

	public static int getLevel() {
		return PlayerData3.level;
	}

	public static long getExp() {
		return PlayerData3.exp;
	}

	public static long getLevelExp() {
		// Start of the current level's experience range; together with getNextExp it brackets
		// getExp.
		return PlayerData3.levelStartExp;
	}

	public static long getNextExp() {
		return PlayerData3.nextLevelExp;
	}

	/**
	 * After readSync, headIcon equals portraitId.
	 */
	public static short getHeadId() {
		return PlayerData3.headIcon;
	}

	public static int getCountryId() {
		return PlayerData3.countryId;
	}

	public static long getHonor() {
		return PlayerData3.honor;
	}

	public static long getPrestige() {
		return PlayerData3.prestige;
	}

	public static int getRank() {
		return PlayerData3.rank;
	}

	public static int getOfficeLevel() {
		return PlayerData3.officeLevel;
	}

	public static String getUnionName() {
		return PlayerData3.unionName;
	}

	public static long getIncome() {
		return PlayerData3.income;
	}

	public static long getOutput() {
		return PlayerData3.output;
	}

	public static int getMaxBuildings() {
		return PlayerData3.maxBuildings;
	}

	public static int getMaxFiefs() {
		return PlayerData3.maxFiefs;
	}

	public static long getTroops() {
		return PlayerData3.troops;
	}

	public static long getMaxTroops() {
		return PlayerData3.maxTroops;
	}
}
