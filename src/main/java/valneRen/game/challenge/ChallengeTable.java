/*
 * Static state for a challenge entry table: parallel entry arrays, frame, list and button rects,
 * title and hint, with selection and press indexes starting at -1.
 */
package valneRen.game.challenge;

public class ChallengeTable {
    public static int[] entryValues;
    public static String[] entryNames;
    public static short[][] rewardItemIds;
    public static short[] frameBounds;
    public static short[] listBounds;
    public static long updateTime;
    public static String[] entryDescriptions;
    public static short[] buttonBounds;
    public static String title;
    public static String hint;
    public static int selectedIndex = -1;
    public static int pressedIndex = -1;
}
