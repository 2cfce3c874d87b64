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
    // General chooser of the commander panel (AchievePage): right and left button rects, the
    // pressed button (rowCount), a cell press (colCount), per-general ids, unassigned flags,
    // power, colour index and star, the list and title rects, cells per row, rows, and the
    // chosen general's id and status.
    public static short[] rowSizes;
    public static short[] colSizes;
    public static int rowCount;
    public static int colCount;
    public static long[] keys;
    public static int[] values;
    public static int[] offsets;
    public static int[] widths;
    public static int[] heights;
    public static short[] panelRect;
    public static short[] titleRect;
    public static int cursor;
    public static int selected;
    public static long timestamp;
    public static int pageCount;
}
