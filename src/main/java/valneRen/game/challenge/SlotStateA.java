/*
 * Static state for one slot panel: title, rects, scroll range, and selection and press indexes
 * starting at -1.
 */
package valneRen.game.challenge;

public class SlotStateA {
    public static String title;
    public static short[] bounds;
    public static short[] buttonBounds;
    public static int scrollPos;
    public static int maxScroll;
    public static int selectedIndex = -1;
    public static int pressedIndex = -1;
}
