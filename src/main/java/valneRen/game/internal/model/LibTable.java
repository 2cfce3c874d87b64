/*
 * Holds library task config with no logic: id/name pairs for libraries, titles, ranks, grades and
 * states, a level key/value pair, and scalar limits plus rule text. Each id array and its name
 * array share indices.
 */
package valneRen.game.internal.model;

/*
 * 书库任务的配置表（由 GameNetHandler.readGameTables 填入）
 */
public class LibTable {

	public static short[] libIds;
	public static String[] libNames;
	public static short[] libLevels;
	public static short[] titleIds;
	public static String[] titleNames;
	public static short[] rankIds;
	public static String[] rankNames;
	public static short[] gradeIds;
	public static String[] gradeNames;
	public static short[] stateIds;
	public static String[] stateNames;
	public static short[] levelKeys;
	public static short[] levelValues;
	public static int dailyLimit;
	public static int refreshLimit;
	public static int minLevel;
	public static int maxLevel;
	public static int slotCount;
	public static int taskCount;
	public static String ruleText = "";
}
