/*
 * Lays out the zone challenge award screen. initAwardLayout copies the zone task arrays and
 * progress from ChallengeData, then derives the progress bar, task markers, detail list, text
 * lines and claim button from bgBounds. bgBounds must be assigned and the zone arrays filled
 * before the call, because both are read without checks. The arrays are shared by reference, so a
 * later reply that replaces them is only seen after another call. The call also clears selection,
 * scroll and touch state.
 */
package valneRen.game.challenge;

import scriptAPI.baseAPI.BasePaint;

import valneRen.game.DrawUtil;
import app.ui.view.ViewUtil.TextLayout;


public class AwardLayout {
    public static int line3X;
    public static int line3Y;
    public static short[] claimButton;
    public static int touchedIndex;
    public static short[] touchedBounds;
    public static int dragStartX = -1;
    public static int dragStartY = -1;
    public static int dragLastX = -1;
    public static int dragLastY = -1;
    public static int touchState;
    public static String hint;
    public static int[] spacing;
    public static int itemCount;
    public static short[] bgBounds;
    public static int progress;
    public static int maxTaskScore;
    public static int progressMax;
    public static String[] taskNames;
    public static int[] taskScores;
    public static String[] taskIds;
    public static String[] taskDescriptions;
    public static byte[] taskStates;
    public static short[][] rewardItemIds;
    public static int[][] rewardItemCounts;
    public static int pressedIndex;
    public static int selectedIndex = -1;
    public static int scrollPos;
    public static short[] progressBarBounds;
    public static short[] markerOrigin;
    public static int markerSpacing;
    public static int[][] markerRects;
    public static int touchOffset;
    public static int maxMarkerScroll;
    public static short[] listBounds;
    public static int line1X;
    public static int line1Y;
    public static int line2X;
    public static int line2Y;

    public static void initAwardLayout() {
        taskScores = ChallengeData.zoneTaskScores;
        progress = ChallengeData.zoneProgress;
        progressMax = ChallengeData.zoneProgressMax;
        maxTaskScore = 0;

        // maxTaskScore ends as the largest score, or 0 when no score is positive.
        for(int index = 0; index < taskScores.length; ++index) {
            if (maxTaskScore < taskScores[index]) {
                maxTaskScore = taskScores[index];
            }
        }

        taskNames = ChallengeData.zoneTaskNames;
        taskIds = ChallengeData.zoneTaskIds;
        taskDescriptions = ChallengeData.zoneTaskDescs;
        taskStates = ChallengeData.zoneTaskStates;
        rewardItemIds = ChallengeData.zoneRewardItemIds;
        rewardItemCounts = ChallengeData.zoneRewardItemCounts;
        short left = bgBounds[0];
        short top = bgBounds[1];
        short width = bgBounds[2];
        short height = bgBounds[3];
        int contentWidth = width - 40;
        int contentX = TextLayout.align(width, contentWidth, 2, left);
        int barY = top + 50;
        short barHeight = 80;
        // The bar starts 50 px below the top of bgBounds, is 80 px high and spans contentWidth,
        // which is the background width minus 40.
        progressBarBounds = new short[]{(short)contentX, (short)barY, (short)contentWidth, barHeight};

        int barBottom = barY + barHeight;
        markerOrigin = new short[]{(short)contentX, (short)(barBottom - 30)};
        int taskCount = taskNames.length;
        int trackWidth = contentWidth - 50;
        int quarter = trackWidth / 4;
        markerSpacing = quarter;
        // With contentWidth 400, trackWidth is 350 and quarter is 87. Three tasks spread out at
        // 116 px with no scrolling, while six tasks keep 87 px and may scroll 87*6-87*4 = 174 px.
        if (taskCount <= 4) {
            markerSpacing = trackWidth / taskCount;
            maxMarkerScroll = 0;
        } else {
            maxMarkerScroll = quarter * taskCount - quarter * 4;
        }

        markerRects = new int[taskCount][];

        for(int index = 0; index < taskCount; ++index) {
            // Each marker is 100x30, centred on x = spacing*(index+1) and placed 40 px above
            // markerOrigin's y. The x value carries no contentX, so it is relative to the track;
            // with spacing 116, task 0 spans x 66 to 166.
            markerRects[index] = new int[]{markerSpacing * (index + 1) - 50, markerOrigin[1] - 10 - 30, 100, 30};
        }

        int bottom = top + height;
        int listHeight = bottom - barBottom - 10;
        // listY works out to barBottom + 2, so the list sits 2 px below the bar and ends 8 px
        // above the background bottom.
        int listY = bottom - 8 - listHeight;
        listBounds = new short[]{(short)contentX, (short)listY, (short)contentWidth, (short)listHeight};
        int fontHeight = BasePaint.getFontHeight();
        int textX = contentX + 30;
        line1X = textX;
        line1Y = listY + 20;
        line2X = textX;
        line2Y = line1Y + fontHeight + 5;
        line3X = textX;
        // line3 skips one extra font height, which leaves room for a line between line2 and line3.
        line3Y = line2Y + fontHeight + 5 + fontHeight + 10;

        // The button sits 120 px left of the content's right edge and 50 px above the list bottom,
        // and its fifth entry repeats the 12 used for its size.
        claimButton = new short[]{(short)(contentX + contentWidth - 120), (short)(listY + listHeight - 50), (short)DrawUtil.getButtonWidth(12), (short)DrawUtil.getButtonHeight(12), 12};

        selectedIndex = -1;
        scrollPos = 0;
        touchedIndex = -1;
        touchedBounds = null;
        touchOffset = 0;
        pressedIndex = 0;
    }
}
