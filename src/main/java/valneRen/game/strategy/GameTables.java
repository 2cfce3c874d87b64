package valneRen.game.strategy;

public class GameTables {
    /**
     * Static fields shared across the strategy page. Nothing here assigns them, so the arrays stay
     * null and the numbers stay 0 until set elsewhere.
     */
    public static short[] entryIds;
    public static short[] entryTypes;
    public static short[] entryLevels;
    public static short[] entryValues;
    public static int entryCount;
    public static int selectedEntry;
    public static int pageIndex;
    public static long[] entryTimes;
    public static int[] entryParams;
    public static int[] entryStates;
    public static short[] entryIcons;
    public static String[] entryNames;
    public static int[] rewardIds;
    public static int[] rewardCounts;
    public static int[] rewardStates;
    public static int scrollOffset;
    public static int maxScroll;
    public static long lastUpdateTime;
    public static int state;
    public static int timer;
}
