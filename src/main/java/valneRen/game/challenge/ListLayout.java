/*
 * Lays out the server challenge task list. initLayout takes the server arrays from ChallengeData
 * by reference, insets bounds by 15 px on each side and stacks one row per task, each with a fixed
 * 54 px reward band and a claim button. bounds must be set first. It also computes how far the
 * list can scroll and resets selection and scroll state.
 */
package valneRen.game.challenge;

import scriptAPI.baseAPI.BasePaint;

import valneRen.game.DrawUtil;
import app.ui.view.ViewUtil.TextLayout;


public class ListLayout {
    public static String[] titles;
    public static String[] rowDescriptions;
    public static String[] rewardNames;
    public static int[][] rewardCounts;
    public static byte[] rewardFlags;
    public static short[][] rewardRects;
    public static int[][] rewardIndexes;
    public static int itemCount;
    public static short[] bounds;
    public static int scrollPos;
    public static int selectedIndex = -1;
    public static short[] selectedBounds;
    public static int pressedIndex;
    public static int maxScroll;
    public static int[][] itemRects;
    public static int[][] itemSubRects;
    public static int[] itemHeights;
    public static int rowHeight = -1;
    public static int columnWidth = -1;
    public static int cellHeight = -1;
    public static int cellWidth = -1;
    public static int touchState;
    public static String hint;
    public static int[] spacing;

    public static void initLayout() {
        titles = ChallengeData.serverTaskIds;
        rowDescriptions = ChallengeData.serverTaskNames;
        rewardNames = ChallengeData.serverTaskDescs;
        rewardFlags = ChallengeData.serverTaskStates;
        rewardCounts = ChallengeData.serverTaskRanges;
        rewardRects = ChallengeData.serverRewardItemIds;
        rewardIndexes = ChallengeData.serverRewardItemCounts;

        int left = bounds[0] + 15;
        int top = bounds[1] + 15;
        int width = bounds[2] - 30;
        int height = bounds[3] - 30;
        selectedBounds = new short[]{(short)left, (short)top, (short)width, (short)height};

        int fontHeight = BasePaint.getFontHeight();
        int count = rowDescriptions.length;
        itemRects = new int[count][];
        itemSubRects = new int[count][];
        int buttonWidth = DrawUtil.getButtonWidth(12);
        int buttonHeight = DrawUtil.getButtonHeight(12);
        int totalHeight = 0;

        for(int index = 0; index < count; ++index) {
            // Row height depends on the wrapped height of that row's rewardNames entry at
            // width-40. Rows are counted from rowDescriptions, so every array read here must be at
            // least that long.
            int textHeight = DrawUtil.getWrappedTextHeight(rewardNames[index], width - 40);
            int rewardHeight = 54;
            // With a font height of 20 and 40 px of wrapped text, a row is 20+5+2+40+2+54+10 = 133
            // px.
            int rowTotal = fontHeight + 5 + 2 + textHeight + 2 + rewardHeight + 10;
            itemRects[index] = new int[]{left, top, width, rowTotal};
            // The button is aligned to the row's right edge with a -15 offset and placed within
            // the reward band, which ends 10 px above the row bottom. Its fifth entry is the size
            // argument 12.
            itemSubRects[index] = new int[]{TextLayout.alignEnd(left, width, buttonWidth, -15), TextLayout.align(rewardHeight, buttonHeight, 2, top + rowTotal - 10 - rewardHeight), buttonWidth, buttonHeight, 12};
            totalHeight += rowTotal;
            top += rowTotal;
        }

        // maxScroll is negative when all rows fit; for example, 300 px of rows in a 400 px area
        // gives -100.
        maxScroll = totalHeight - height;
        selectedIndex = -1;
        itemHeights = null;
        scrollPos = 0;
        pressedIndex = 0;
    }
}
