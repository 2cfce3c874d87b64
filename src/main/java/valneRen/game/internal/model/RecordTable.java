/*
 * Holds parallel record rows with no logic. levels is a byte array, so a level fits in -128..127.
 */
package valneRen.game.internal.model;

/*
 * 记录表（由 GameNetHandler.readGameTables 填入），各数组下标一致；maxLevel 为读到过的最高等级
 */
public class RecordTable {

	public static byte[] levels;
	public static int[] costs;
	public static int[] gains;
	public static int[] bonuses;
	public static int[] limits;
	public static String[] titles;
	public static int maxLevel;
}
