/*
 * Static state for a challenge page: title, state code, request time, scroll range, background,
 * content and button rects, tab, selection and press indexes, and drag points that start at -1.
 */
package valneRen.game.challenge;

public class PageState {
    public static String title;
    public static int state;
    public static long requestTime;
    public static int scrollPos;
    public static int maxScroll;
    public static short[] bgBounds;
    public static int selectedIndex = -1;
    public static short[] contentBounds;
    public static int pressedIndex;
    public static int touchState;
    public static short[] buttonBounds;
    public static int dragStartX = -1;
    public static int dragStartY = -1;
    public static int dragLastX = -1;
    public static int dragLastY = -1;
    public static int tabIndex;
}
