/*
 * Holds four groups of parallel arrays: level key/value pairs, rank key/value pairs, event rows
 * keyed by eventIds and item rows keyed by itemIds. The same index across sibling arrays describes
 * one row.
 */
package valneRen.game.internal.model;

/*
 * 事件表与事件道具表（由 GameNetHandler.readGameTables 填入），每组数组下标一致
 */
public class EventTable {

	/**
	 * Keys and values pair by index, so both arrays of a pair must be the same length.
	 */
	public static short[] levelKeys;
	public static short[] levelValues;
	public static short[] rankKeys;
	public static short[] rankValues;

	public static short[] eventIds;
	public static String[] eventNames;
	public static int[] eventCosts;
	public static int[] eventRewards;
	public static int[] eventDurations;
	public static short[] eventIcons;
	public static short[] eventIconIds;
	public static short[] eventLevels;
	public static byte[] eventFlags;

	public static short[] itemIds;
	public static String[] itemNames;
	public static byte[] itemKinds;
	public static short[] itemCounts;
	public static int[] itemPrices;
	public static byte[] itemGrades;
	public static byte[] itemFlags;
	public static short[] itemMins;
	public static short[] itemMaxes;
	public static short[] itemIcons;
	public static short[] itemIconIds;
}
