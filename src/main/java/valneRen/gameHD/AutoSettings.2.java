package valneRen.gameHD;

import app.ui.layout.TextLayout;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.TextRes;
import valneRen.game.ButtonPanel;
import valneRen.game.CardGroupUtil;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets;
import valneRen.game.ScreenLayout;

/**
 * Static state behind the auto-settings panels, filled in by applyAutoConfig from one reply read
 * through BaseIO.
 */
public class AutoSettings {
    public static byte[] actionTypes;
    public static byte selectedIndex;
    public static byte cursorMode;
    /**
     * Indexed in parallel with autoTypeIds: the flag for type id t sits at the position
     * indexOfShort finds for t in autoTypeIds.
     */
    public static byte[] autoFlags;
    public static boolean autoHelpEnabled;
    public static byte extraFlag2;
    public static byte extraFlag22;
    public static int checkedCount;
    public static long copperCost;
    public static short[] boxA;
    public static long endTime;
    public static short[] boxB;
    public static String auxTextA;
    public static short[] auxIdsA;
    public static short[] areaRect;
    public static short[] listRect;
    public static short[] itemRect;
    public static short[] auxIdsG;
    public static short[] auxIdsI;
    public static short[] auxIdsK;
    public static short[] auxIdsL;
    public static int autoPowerValue;
    public static short[] auxIdsM;
    public static short[] auxIdsN;
    public static int cursor;
    public static int[] optionIds;
    public static boolean autoAddOn;
    public static int actionCode;
    public static short[] anchorPos;
    public static String[] optionNames;
    public static int actionKind;
    public static int pageIndex;
    public static byte buyMode;
    public static short[] autoCapButton;
    public static int autoCapLimit;
    public static boolean autoCapCopperFlag;
    public static long lastTime;
    public static int donateIndex;
    public static byte stateFlag;
    public static int[] affairIds;
    public static long[] eventIds;
    public static String[] affairNames;
    public static short[] eventX;
    public static byte affairCount;
    public static short[] eventY;
    public static byte affairIndex;
    public static int eventIndex;
    public static int[] buildIds;
    public static String[] techNames;
    public static short[] autoTypeIds;
    public static int screenWidth = BaseUtil.getScreenW();
    public static int cacheLevel;
    public static int buttonWidth;
    public static int buttonGap;
    public static int[] colorPalette;
    public static int selectedIndex2;
    public static short[] baseSizes;
    public static String powerLabel;
    public static final String fontName;
    public static String affairName;
    public static String addSuffix;
    public static int selectedBuild;
    public static int cellX2;
    public static int pendingTotal;
    public static long lastDelay;
    public static byte pendingType;
    public static byte loyaltyType;
    public static String captchaKey;
    public static boolean autoSaveEnabled;

    /**
     * Reads a reply from info, field by field, and sets up the panel for the option it names. The
     * read order in each branch must match the reply layout exactly. A leading byte of -1 means
     * failure: the message text is shown, waiting is cleared and nothing else is read. Each
     * handled option sets cursor to 1 and its own actionCode (1→0, 5→2, 6→3, 7→4, 8→5, 9→6, 12→7,
     * 10→8, 13→9, 14→10, 18→11, 20→12).
     */
    public static void applyAutoConfig(String info) {
        if (BaseIO.readByte(info) == -1) {
            DrawUtil.showMessage(BaseIO.readUTF(info), 1);
            DrawUtil.waiting = false;
            return;
        }
        short optStatus = BaseIO.readShort(info);
        if (optStatus == 1) {
            auxTextA = BaseIO.readUTF(info);
            copperCost = BaseIO.readLong(info);
            endTime = BaseIO.readLong(info);
            // These two longs are read but not kept.
            BaseIO.readLong(info);
            BaseIO.readLong(info);
            cursor = 1;
            actionCode = 0;
            String[] buts = {"oneadd_coin", "oneadd_gold", "oneadd_return"};
            ArenaPageUtil.instance.createGroup("oneaddhonest", true);
            ArenaPageUtil.instance.resetGroup("oneaddhonest");
            ButtonPanel.instance.createStyledButton(buts[0], 18,
                    baseSizes[3], baseSizes[3]);
            ArenaPageUtil.instance.placeButton("oneaddhonest", buts[0],
                    ScreenLayout.frameRect[0], ScreenLayout.buttonY);
            ButtonPanel.instance.createStyledButton(buts[1], 18, baseSizes[2],
                    baseSizes[2]);
            // This middle button is centred on the whole screen using buttonGap, not on the frame
            // as in the other panels.
            ArenaPageUtil.instance.placeButton("oneaddhonest", buts[1],
                    (screenWidth - buttonGap) / 2, ScreenLayout.buttonY);
            ButtonPanel.instance.createStyledButton(buts[2], 17, baseSizes[7],
                    baseSizes[7]);
            ArenaPageUtil.instance.placeButton("oneaddhonest", buts[2],
                    ScreenLayout.frameRect[0] + ScreenLayout.frameRect[2] - buttonWidth, ScreenLayout.buttonY);
            actionKind = 0;
        } else if (optStatus == 12) {
            byte open = BaseIO.readByte(info);
            byte count = BaseIO.readByte(info);
            short index1 = indexOfShort(
                    (short) 12, autoTypeIds);
            autoFlags[index1] = open;
            // The reply uses 0 for on, so a count byte of 0 makes autoAddOn true.
            autoAddOn = count == 0;
            cursor = 1;
            actionCode = 7;
            layoutAutoButtons();
        } else if (optStatus == 5) {
            byte autoStatus = BaseIO.readByte(info);
            short autoPower = BaseIO.readShort(info);
            short autoIndex = indexOfShort(
                    (short) 5, autoTypeIds);
            autoFlags[autoIndex] = autoStatus;
            autoPowerValue = autoPower;
            cursor = 1;
            actionCode = 2;
            String[] buts = {"auto_open", "auto_record", "auto_return"};
            ArenaPageUtil.instance.createGroup("autoaddpower", true);
            ArenaPageUtil.instance.resetGroup("autoaddpower");
            ButtonPanel.instance.createButton(buts[0],
                    buttonWidth,
                    cacheLevel);
            ArenaPageUtil.instance.placeButton("autoaddpower", buts[0],
                    ScreenLayout.frameRect[0], ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[1],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autoaddpower", buts[1],
                    TextLayout.instance.centerIn(ScreenLayout.frameRect[2], buttonWidth, 2, ScreenLayout.frameRect[0]),
                    ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[2],
                    buttonWidth,
                    cacheLevel);
            ArenaPageUtil.instance.placeButton("autoaddpower", buts[2],
                    ScreenLayout.frameRect[2] - buttonWidth + ScreenLayout.frameRect[0], ScreenLayout.buttonY);
            // The input box is as wide as this two-character sample plus 10 pixels of padding.
            int inputWidth = BasePaint.getStringWidth(
                    "\u70b9\u70b9") + 10;
            // Box is {x, y, width, height}. It starts 10 pixels after the powerLabel text and is
            // centred vertically on the text line. For example, a font height of 20 and an image
            // height of 14 place it 3 pixels below frameRect[4] + 20.
            auxIdsK = new short[]{
                    (short) (BasePaint.getStringWidth(powerLabel) + ScreenLayout.frameRect[0] + 10),
                    (short) ((BasePaint.getFontHeight() - DrawUtil.getImageHeight(11)) / 2 + ScreenLayout.frameRect[4] + 20),
                    (short) inputWidth, (short) DrawUtil.getImageHeight(11)};
            actionKind = 0;
            BaseInput.clearText("autoaddpower_inputtext");
            BaseInput.clearState();
        } else if (optStatus == 6) {
            byte autoStatus = BaseIO.readByte(info);
            byte mode = BaseIO.readByte(info);
            byte affairAutoStatus = BaseIO.readByte(info);
            affairIndex = 0;
            // Slot 0 is reserved for the built-in "no priority" entry with id -1, so a count of 3
            // gives arrays of length 4. The count plus one must fit in a byte, so the reply may
            // list at most 126 entries.
            affairCount = (byte) (BaseIO.readByte(info) + 1);
            affairIds = new int[affairCount];
            affairNames = new String[affairCount];
            affairIds[0] = -1;
            affairNames[0] = TextRes.getText(2573, "di_\u4e0d\u9700\u4f18\u5148", null);
            for (int i = 1; i < affairCount; i++) {
                affairIds[i] = BaseIO.readInt(info);
                affairNames[i] = BaseIO.readUTF(info);
                // autoStatus is a byte, so only ids in byte range can match. If none matches,
                // affairIndex stays 0 and the default entry is shown.
                if (affairIds[i] == autoStatus) {
                    affairIndex = (byte) i;
                }
            }
            short autoIndex = indexOfShort(
                    (short) 6, autoTypeIds);
            autoFlags[autoIndex] = affairAutoStatus;
            buyMode = mode;
            affairName = affairNames[affairIndex];
            cursor = 1;
            actionCode = 3;
            String[] buts = {"autoaffair_open", "autoaffair_record",
                    "autoaffair_choosebuild", "autoaffair_return"};
            ArenaPageUtil.instance.createGroup("autoaffairs", true);
            ArenaPageUtil.instance.resetGroup("autoaffairs");
            ButtonPanel.instance.createButton(buts[0],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autoaffairs", buts[0],
                    ScreenLayout.frameRect[0], ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[1],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autoaffairs", buts[1],
                    TextLayout.instance.centerIn(ScreenLayout.frameRect[2], buttonWidth, 2, ScreenLayout.frameRect[0]),
                    ScreenLayout.buttonY);
            int affairLen = TextLayout.instance.afterLabel(fontName, ScreenLayout.frameRect[0] + 10, 10);
            int anchorY = ScreenLayout.frameRect[4] + 10;
            // Compact layouts ignore the label width and anchor the choose button 120 pixels in
            // from the frame's right edge.
            if (GameWidgets.isCompactLayout()) {
                affairLen = ScreenLayout.frameRect[0] + ScreenLayout.frameRect[2] - 120;
            }
            anchorPos = new short[]{(short) affairLen,
                    (short) anchorY};
            ButtonPanel.instance.createButton(buts[2],
                    buttonGap, cacheLevel);
            ArenaPageUtil.instance.placeButton("autoaffairs", buts[2], anchorPos[0],
                    anchorPos[1]);
            ButtonPanel.instance.createButton(buts[3],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autoaffairs", buts[3],
                    ScreenLayout.frameRect[0] + ScreenLayout.frameRect[2] - buttonWidth, ScreenLayout.buttonY);
            actionKind = 0;
        } else if (optStatus == 7) {
            byte status = BaseIO.readByte(info);
            byte placeMode = BaseIO.readByte(info);
            byte useGold = BaseIO.readByte(info);
            byte buildStatus = BaseIO.readByte(info);
            // Same layout as the affair list: entry 0 is the default with id -1, and the reply
            // count plus one must fit in a byte.
            cursorMode = (byte) (BaseIO.readByte(info) + 1);
            selectedIndex = 0;
            buildIds = new int[cursorMode];
            techNames = new String[cursorMode];
            actionTypes = new byte[cursorMode];
            buildIds[0] = -1;
            techNames[0] = TextRes.getText(2573, "di_\u4e0d\u9700\u4f18\u5148", null);
            checkedCount = 0;
            for (int i = 1; i < cursorMode; i++) {
                buildIds[i] = BaseIO.readInt(info);
                techNames[i] = BaseIO.readUTF(info);
                if (buildIds[i] == status) {
                    selectedIndex = (byte) i;
                }
                // Each entry is read as int id, UTF name, then a type byte. checkedCount counts
                // entries whose type is 1. Entry 0 keeps type 0.
                byte type2 = BaseIO.readByte(info);
                actionTypes[i] = type2;
                if (type2 == 1) {
                    checkedCount++;
                }
            }
            short index2 = indexOfShort(
                    (short) 7, autoTypeIds);
            autoFlags[index2] = buildStatus;
            extraFlag2 = placeMode;
            extraFlag22 = useGold;
            addSuffix = techNames[selectedIndex];
            cursor = 1;
            actionCode = 4;
            // frameRect[0] is the left edge, [2] the width, [4] the top and [5] the height,
            // whatever the local names suggest.
            short[] rect4 = ScreenLayout.frameRect;
            short rw = rect4[0];
            short rh = rect4[4];
            short rwdth = rect4[2];
            short rhght = rect4[5];
            int buttonWidth3 = DrawUtil.getImageWidth(40);
            int buttonHeight = DrawUtil.getImageHeight(40);
            // Only the height of image 41 is used, as the vertical step between the right-hand
            // boxes.
            DrawUtil.getImageWidth(41);
            int copperHeight = DrawUtil.getImageHeight(41);
            // Three boxes sit in one row 10 pixels below the frame: left-aligned, centred and
            // right-aligned. With frameRect[0] = 20, width 400 and an image width of 80, the right
            // box starts at 340.
            boxA = new short[]{
                    rw, (short) (rhght + rh + 10),
                    (short) buttonWidth3,
                    (short) buttonHeight,
                    (short) 40};
            boxB = new short[]{(short) TextLayout.instance.centerIn(rwdth, buttonWidth3, 2, rw),
                    (short) (rhght + rh + 10), (short) buttonWidth3,
                    (short) buttonHeight,
                    (short) 40};
            auxIdsA = new short[]{
                    (short) (rw + rwdth - buttonWidth3),
                    (short) (rhght + rh + 10),
                    (short) buttonWidth3, (short) buttonHeight,
                    (short) 40};
            int rhc1 = rh + 20;
            // The two right-hand boxes sit 10 pixels further in than auxIdsA. With the numbers
            // above that is x = 330. They are stacked copperHeight + 20 apart, starting at frame
            // top + 20.
            listRect = new short[]{
                    (short) (rw + rwdth - buttonWidth3 - 10), (short) rhc1,
                    (short) buttonWidth3, (short) buttonHeight,
                    (short) 40};
            rhc1 += copperHeight + 20;
            auxIdsG = new short[]{
                    (short) (rw + rwdth - buttonWidth3 - 10), (short) rhc1,
                    (short) buttonWidth3, (short) buttonHeight,
                    (short) 40};
            int rw2 = rw + 10;
            int resHeight = BaseRes.getResHeight(8551, 0);
            // The first two-column row starts copperHeight + 50 below the second right-hand box.
            // auxIdsI is the left column and auxIdsL the right, each half the frame width.
            int rowY = rhc1 + copperHeight + 20 + 30;
            short halfWidth = (short) (rwdth / 2);
            auxIdsI = new short[]{(short) rw2,
                    (short) rowY,
                    halfWidth, (short) resHeight};
            int rightX = TextLayout.instance.halfOffset(rwdth, -20, 2, rw2);
            auxIdsL = new short[]{
                    (short) rightX,
                    (short) rowY,
                    halfWidth, (short) resHeight};
            int nextRowY = TextLayout.instance.stackBelow(rowY, resHeight, 20, 30);
            auxIdsM = new short[]{
                    (short) rw2,
                    (short) nextRowY,
                    halfWidth, (short) resHeight};
            auxIdsN = new short[]{
                    (short) rightX,
                    (short) nextRowY,
                    halfWidth, (short) resHeight};
            // Reset to -1 each time the panel opens, so no build starts out selected.
            selectedBuild = -1;
            actionKind = 0;
        } else if (optStatus == 9) {
            byte contAa = BaseIO.readByte(info);
            // As with the other toggles, a byte of 0 means enabled.
            autoHelpEnabled = BaseIO.readByte(info) == 0;
            short aaIndex = indexOfShort(
                    (short) 9, autoTypeIds);
            autoFlags[aaIndex] = contAa;
            cursor = 1;
            actionCode = 6;
            String[] buts = {"autohelp_open", "autohelp_record",
                    "autohelp_return"};
            ArenaPageUtil.instance.createGroup("autohelparmy", true);
            ArenaPageUtil.instance.resetGroup("autohelparmy");
            ButtonPanel.instance.createButton(buts[0],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autohelparmy", buts[0],
                    ScreenLayout.frameRect[0], ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[1],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autohelparmy", buts[1],
                    TextLayout.instance.centerIn(ScreenLayout.frameRect[2], buttonWidth, 2, ScreenLayout.frameRect[0]),
                    ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[2],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autohelparmy", buts[2],
                    ScreenLayout.frameRect[0] + ScreenLayout.frameRect[2] - buttonWidth, ScreenLayout.buttonY);
            actionKind = 0;
        } else if (optStatus == 8) {
            byte status = BaseIO.readByte(info);
            cellX2 = BaseIO.readInt(info);
            pendingTotal = BaseIO.readInt(info);
            lastDelay = BaseIO.readLong(info);
            pendingType = BaseIO.readByte(info);
            byte questEventCount = BaseIO.readByte(info);
            short index3 = indexOfShort(
                    (short) 8, autoTypeIds);
            autoFlags[index3] = status;
            // When the count is zero or less, the event arrays are not rebuilt. They keep whatever
            // a previous reply left (null if never set), and that is what showEvents receives.
            if (questEventCount > 0) {
                eventIds = new long[questEventCount];
                eventX = new short[questEventCount];
                eventY = new short[questEventCount];
                for (int i = 0; i < questEventCount; i++) {
                    eventIds[i] = BaseIO.readLong(info);
                    eventX[i] = BaseIO.readShort(info);
                    eventY[i] = BaseIO.readShort(info);
                }
            }
            // Same lookup as index3. It is stored for later use by the event list.
            selectedIndex2 = indexOfShort(
                    (short) 8, autoTypeIds);
            CardGroupUtil.showEvents(eventIds, 100, cellX2, pendingTotal,
                    lastDelay, pendingType);
            cursor = 1;
            actionCode = 5;
            eventIndex = 0;
        } else if (optStatus == 10) {
            byte status = BaseIO.readByte(info);
            cellX2 = BaseIO.readInt(info);
            pendingTotal = BaseIO.readInt(info);
            lastDelay = BaseIO.readLong(info);
            pendingType = BaseIO.readByte(info);
            byte loyaltyEventCount = BaseIO.readByte(info);
            short index4 = indexOfShort(
                    (short) 10, autoTypeIds);
            autoFlags[index4] = status;
            if (loyaltyEventCount > 0) {
                eventIds = new long[loyaltyEventCount];
                eventX = new short[loyaltyEventCount];
                eventY = new short[loyaltyEventCount];
                for (int i = 0; i < loyaltyEventCount; i++) {
                    eventIds[i] = BaseIO.readLong(info);
                    eventX[i] = BaseIO.readShort(info);
                    eventY[i] = BaseIO.readShort(info);
                }
            }
            // This byte follows the event entries, so it must stay after the loop.
            loyaltyType = BaseIO.readByte(info);
            selectedIndex2 = indexOfShort(
                    (short) 10, autoTypeIds);
            CardGroupUtil.showEvents(eventIds, 101, cellX2, pendingTotal,
                    lastDelay, pendingType);
            cursor = 1;
            actionCode = 8;
        } else if (optStatus == 13) {
            byte status = BaseIO.readByte(info);
            short capValue = BaseIO.readShort(info);
            byte copperFlag = BaseIO.readByte(info);
            short index5 = indexOfShort(
                    (short) 13, autoTypeIds);
            autoFlags[index5] = status;
            autoCapLimit = capValue;
            // 0 in the reply means the copper flag is set.
            autoCapCopperFlag = copperFlag == 0;
            cursor = 1;
            actionCode = 9;
            String[] buts = {"autocap_open", "autocap_record",
                    "autocap_return"};
            ArenaPageUtil.instance.createGroup("autocap", true);
            ArenaPageUtil.instance.resetGroup("autocap");
            ButtonPanel.instance.createButton(buts[0],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autocap", buts[0],
                    ScreenLayout.frameRect[0], ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[1],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autocap", buts[1],
                    TextLayout.instance.centerIn(ScreenLayout.frameRect[2], buttonWidth, 2, ScreenLayout.frameRect[0]),
                    ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[2],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autocap", buts[2],
                    ScreenLayout.frameRect[0] + ScreenLayout.frameRect[2] - buttonWidth, ScreenLayout.buttonY);
            int autoCapLen = TextLayout.instance.afterLabel(captchaKey, ScreenLayout.frameRect[0] + 10, 5);
            int autoCapY = ScreenLayout.frameRect[4] + 10;
            String s = "8888";
            // The input box is sized to fit four digits plus 10 pixels on each side. It is placed
            // 5 pixels after the captchaKey label and centred vertically on the text line, the
            // same way as the power input box.
            autoCapButton = new short[]{
                    (short) autoCapLen,
                    (short) ((BasePaint.getFontHeight() - DrawUtil.getImageHeight(11))
                            / 2 + autoCapY),
                    (short) (BasePaint.getStringWidth(s) + 10 * 2),
                    (short) DrawUtil.getImageHeight(11)};
            actionKind = 0;
            BaseInput.clearText("autocap_inputtext");
            BaseInput.clearState();
        } else if (optStatus == 14) {
            byte status = BaseIO.readByte(info);
            byte saveFlag = BaseIO.readByte(info);
            short index6 = indexOfShort(
                    (short) 14, autoTypeIds);
            autoFlags[index6] = status;
            autoSaveEnabled = saveFlag == 0;
            cursor = 1;
            actionCode = 10;
            String[] buts = {"autosave_open", "autosave_record",
                    "autosave_return"};
            ArenaPageUtil.instance.createGroup("autosave", true);
            ArenaPageUtil.instance.resetGroup("autosave");
            ButtonPanel.instance.createButton(buts[0],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autosave", buts[0],
                    ScreenLayout.frameRect[0], ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[1],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autosave", buts[1],
                    TextLayout.instance.centerIn(ScreenLayout.frameRect[2], buttonWidth, 2, ScreenLayout.frameRect[0]),
                    ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[2],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autosave", buts[2],
                    ScreenLayout.frameRect[0] + ScreenLayout.frameRect[2] - buttonWidth, ScreenLayout.buttonY);
            actionKind = 0;
        } else if (optStatus == 18) {
            byte status = BaseIO.readByte(info);
            short index7 = indexOfShort(
                    (short) 18, autoTypeIds);
            autoFlags[index7] = status;
            cursor = 1;
            actionCode = 11;
            // This branch clears waiting itself and returns early, so it skips the shared clear at
            // the end of the method.
            DrawUtil.waiting = false;
            String[] buts = {"autoDonate_open", "autoDonate_record",
                    "autoDonate_return"};
            ArenaPageUtil.instance.createGroup("autoDonate", true);
            ArenaPageUtil.instance.resetGroup("autoDonate");
            ButtonPanel.instance.createButton(buts[0],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autoDonate", buts[0],
                    ScreenLayout.frameRect[0], ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[1],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autoDonate", buts[1],
                    TextLayout.instance.centerIn(ScreenLayout.frameRect[2], buttonWidth, 2, ScreenLayout.frameRect[0]),
                    ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[2],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autoDonate", buts[2],
                    ScreenLayout.frameRect[0] + ScreenLayout.frameRect[2] - buttonWidth, ScreenLayout.buttonY);
            // The donate panel always opens at index 0.
            donateIndex = 0;
            return;
        } else if (optStatus == 20) {
            byte status = BaseIO.readByte(info);
            short index8 = indexOfShort(
                    (short) 20, autoTypeIds);
            autoFlags[index8] = status;
            byte minionListSize = BaseIO.readByte(info);
            // A size of 0 gives empty arrays and reads no entries.
            byte[] num = new byte[minionListSize];
            String[] minionName = new String[minionListSize];
            short[] mLv = new short[minionListSize];
            short[] mCurr = new short[minionListSize];
            short[] mMax = new short[minionListSize];
            short[] mJobId = new short[minionListSize];
            for (int i = 0; i < minionListSize; i++) {
                num[i] = 0;
                minionName[i] = BaseIO.readUTF(info);
                mCurr[i] = BaseIO.readShort(info);
                mMax[i] = BaseIO.readShort(info);
                // Each minion is read as name, current, max, a boolean and then level. The
                // boolean, stored as 1 or 0, goes into the mJobId array rather than a job id.
                byte mTag = BaseIO.readBoolean(info) ? (byte) 1 : (byte) 0;
                mLv[i] = BaseIO.readShort(info);
                mJobId[i] = mTag;
            }
            cursor = 1;
            actionCode = 12;
            setVipData(num, minionName, mLv, mCurr, mMax, mJobId);
        } else {
            // unknown option: leave the waiting flag untouched
            return;
        }
        // Reached only by handled options that do not return early. Failure replies and option 18
        // clear waiting themselves.
        DrawUtil.waiting = false;
    }

}
