package valneRen.gameHD;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import base.view.util.ViewUtil;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.TextRes;
import valneRen.game.ArenaState;
import valneRen.game.CardGroupUtil;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets;
import valneRen.game.ScreenLayout;

// VIP screen and auto-donate settings: loading the server data, laying out the screen
// and sending the related requests.
public class AutoSettings {
    public static byte actionType;
    public static byte[] actionTypes;
    public static short[] actionIds;
    public static byte selectedIndex;
    public static short[] buttonIds;
    public static int curCount;
    public static short[] cursorIds;
    public static int dialogX;
    public static byte[] autoFlags;
    public static int columns;
    public static String[] entryNames;
    public static String[] frameNames;
    public static int gridX;
    public static long donateTimer;
    public static int cellWidth2;
    public static short hitId;
    public static int cellHeight2;
    public static long donateTimeout;
    public static int itemCount;
    public static short[] actionCodes;
    public static String[] curLevelDescLines;
    public static boolean autoCapCopperFlag;
    public static String[] labelList;
    public static int[][] cellRects;
    public static byte extraFlag2;
    public static int[][] decRects;
    public static byte extraFlag22;
    public static int[][] buyRects;
    public static int[][] returnRects;
    public static int[] infoRect;
    public static long savedTime;
    public static short[] auxSlotsA;
    public static String auxTextA;
    public static short[] auxIdsB;
    public static short[] auxIdsC;
    public static short[] slotValues;
    public static short[] auxIdsE;
    public static short[] auxIdsF;
    public static short[] auxIdsH;
    public static short[] slotLimits;
    public static short[] auxIdsJ;
    public static short[] slotOffsets;
    public static byte[] auxTypesA;
    public static int autoPowerValue;
    public static String[] auxNamesA;
    public static String[] recordTexts;
    public static int cursor;
    public static int[] itemCounts;
    public static boolean autoAddOn;
    public static int subPageState;
    public static String[] itemNames;
    public static int actionKind;
    public static int listIndex;
    public static byte buyMode;
    public static int[] indexMap;
    public static int[] nValues;
    public static int autoCapLimit;
    public static byte honorLevel;
    public static boolean autoSaveEnabled;
    public static String honorText;
    public static long requestTime;
    public static int donateState;
    public static byte autoSort;
    public static byte rewardMode;
    public static int[] affairIds;
    public static long expireTime;
    public static byte stateByteC;
    public static long curExp;
    public static short[] barRects;
    public static byte affairIndex;
    public static byte nextVipLevel;
    public static int[] buildIds;
    public static long maxExp;
    public static short[] extraSizes;
    public static int screenWidth = BaseUtil.getScreenW();
    public static int cacheLevel;
    public static int buttonWidth;
    public static int gapX;
    public static int gapY;
    public static String buyVipCommand;
    public static int[] scrollRect;
    public static final short[][] buttonRects;
    public static int selectedIndex2;
    public static short[] baseSizes;
    public static int scrollOffset;
    public static String captiveCommandKey;
    public static boolean autoHelpEnabled;

    public static void loadVipConfig(String dosName) {
        byte state = BaseIO.readByte(dosName);
        String str = BaseIO.readUTF(dosName);
        // Cleared before the status check so the waiting indicator is released on both the success
        // and the error path.
        DrawUtil.waiting = false;
        if (state >= 0) {
            // The count is one signed byte, so a reply carries at most 127 entries.
            byte num = BaseIO.readByte(dosName);
            byte[] bArr1 = new byte[num];
            String[] strArr2 = new String[num];
            short[] sArr = new short[num];
            short[] sArr2 = new short[num];
            short[] sArr3 = new short[num];
            short[] sArr4 = new short[num];
            for (int i = 0; i < num; i++) {
                // Field order per entry must match the server: byte, text, then three shorts and a
                // flag. The shorts are read in the order of setVipData's orderIds, itemIds and
                // expValues parameters, not its parameter order.
                bArr1[i] = BaseIO.readByte(dosName);
                strArr2[i] = BaseIO.readUTF(dosName);
                sArr2[i] = BaseIO.readShort(dosName);
                sArr3[i] = BaseIO.readShort(dosName);
                sArr[i] = BaseIO.readShort(dosName);
                sArr4[i] = (short) (BaseIO.readBoolean(dosName) ? 1 : 0);
            }
            cursor = 1;
            subPageState = 12;
            setVipData(bArr1, strArr2, sArr, sArr2, sArr3, sArr4);
            return;
        }
        DrawUtil.showError(str);
    }

    public static void loadVipState(String dosName) {
        autoSort = BaseIO.readByte(dosName);
        // A value of -1 marks a failed reply whose only other field is the tip text. Nothing else
        // is read and the screen state stays as it was.
        if (autoSort == -1) {
            DrawUtil.showTip(BaseIO.readUTF(dosName), 1);
            return;
        }
        rewardMode = BaseIO.readByte(dosName);
        expireTime = BaseIO.readLong(dosName);
        stateByteC = BaseIO.readByte(dosName);
        curExp = BaseIO.readLong(dosName);
        // A negative experience value is treated as 0, so the amount shown in honorText is maxExp
        // - 0 rather than something larger.
        if (curExp < 0) {
            curExp = 0;
        }
        nextVipLevel = BaseIO.readByte(dosName);
        maxExp = BaseIO.readLong(dosName);
        short len2 = BaseIO.readShort(dosName);
        extraSizes = new short[len2];
        actionIds = new short[len2];
        autoFlags = new byte[len2];
        for (int i = 0; i < len2; i++) {
            extraSizes[i] = BaseIO.readShort(dosName);
            actionIds[i] = BaseIO.readShort(dosName);
            autoFlags[i] = BaseIO.readByte(dosName);
        }

        short len3 = BaseIO.readShort(dosName);
        buttonIds = new short[len3];
        cursorIds = new short[len3];
        for (int i2 = 0; i2 < len3; i2++) {
            buttonIds[i2] = BaseIO.readShort(dosName);
            cursorIds[i2] = BaseIO.readShort(dosName);
        }

        short len4 = BaseIO.readShort(dosName);
        curLevelDescLines = new String[len4];
        entryNames = new String[len4];
        for (int j = 0; j < len4; j++) {
            entryNames[j] = BaseIO.readUTF(dosName);
            curLevelDescLines[j] = entryNames[j];
        }

        short len5 = BaseIO.readShort(dosName);
        labelList = new String[len5];
        frameNames = new String[len5];
        for (int k = 0; k < len5; k++) {
            frameNames[k] = BaseIO.readUTF(dosName);
            labelList[k] = frameNames[k];
        }

        // actionCodes is extraSizes followed by buttonIds. With len2 = 3 and len3 = 2, indices 0-2
        // hold extraSizes and 3-4 hold buttonIds, for 5 entries.
        itemCount = len2 + len3;
        actionCodes = new short[itemCount];
        for (int i3 = 0; i3 < len2; i3++) {
            actionCodes[i3] = extraSizes[i3];
        }
        for (int i4 = 0; i4 < len3; i4++) {
            actionCodes[len2 + i4] = buttonIds[i4];
        }


        honorLevel = stateByteC;
        // A next level of 0 or less leaves the upgrade hint empty.
        if (nextVipLevel <= 0) {
            honorText = "";
        } else {
            honorText = TextRes.getText(2624, "re_再充值升级VIP", new String[][]{{"黄金", ViewUtil.TextLayout.builder("").append(maxExp - curExp).toString()}, {"等级", ViewUtil.TextLayout.builder("").append(nextVipLevel).toString()}});
        }
        // Type 2, set by requestVipMainInfo, keeps the previously saved temp status instead of
        // overwriting it with the current page.
        if (listIndex != 2) {
            PageMain.setTempStatus(PageMain.getStatus());
        }
        PageMain.setStatus(83);
        cursor = 0;
        actionKind = 0;
        screenWidth = BaseUtil.getScreenW();
        BaseUtil.getScreenH();
        auxSlotsA = ScreenLayout.getMainRect();
        // Header box: inset 25 px from both sides (width minus 50), 15 px below the title bar,
        // fixed height 80.
        auxIdsC = new short[]{(short) (auxSlotsA[0] + 25), (short) (auxSlotsA[1] + ScreenLayout.titleHeight + 15), (short) (auxSlotsA[2] - 50), (short) 80};
        // The body starts 15 px below the header and stretches down to the offset computed from
        // the main rect's bottom edge.
        auxIdsF = new short[]{(short) (auxSlotsA[0] + 25), (short) (auxIdsC[1] + auxIdsC[3] + 15), auxIdsC[2], (short) (ViewUtil.TextLayout.offsetBottom(40, 25, auxSlotsA[1] + auxSlotsA[3]) - (auxIdsC[1] + auxIdsC[3] + 15))};
        PanelDraw.reset();
        // Buy button is right-aligned 25 px inside the main rect and raised 5 px above the header
        // top.
        indexMap = new int[]{(auxSlotsA[0] + auxSlotsA[2]) - 25 - DrawUtil.getButtonWidth(40),
                auxIdsC[1] - 5,
                DrawUtil.getButtonWidth(40),
                DrawUtil.getButtonHeight(40)};
        // Return button is right-aligned like the buy button and sits 15 px above the main rect's
        // bottom.
        nValues = new int[]{(auxSlotsA[0] + auxSlotsA[2]) - 25 - DrawUtil.getButtonWidth(40),
                (auxSlotsA[1] + auxSlotsA[3]) - 15 - DrawUtil.getButtonHeight(40),
                DrawUtil.getButtonWidth(40),
                DrawUtil.getButtonHeight(40)};
        // Created and then cleared so that reloading the screen does not stack duplicate buttons
        // on the bar.
        GameWidgets.ButtonBar.create(buyVipCommand, true);
        GameWidgets.ButtonBar.clear(buyVipCommand);
        GameWidgets.ButtonPanel.create("vipbuy", 40, 2557, 2557, TextRes.getText(2232, "di_购买", null), DrawUtil.getButtonWidth(8));
        GameWidgets.ButtonBar.addButton(buyVipCommand, "vipbuy", indexMap[0], indexMap[1]);
        GameWidgets.ButtonPanel.create("vipreturn", 40, 2547, 2547, "返回", DrawUtil.getButtonWidth(40));
        GameWidgets.ButtonBar.addButton(buyVipCommand, "vipreturn", nValues[0], nValues[1]);
        GameWidgets.TabStore.create("VIP_Lable_Menu");
        // The tab area is moved up 5 px and made 5 px taller, keeping its bottom edge on the
        // body's bottom.
        GameWidgets.TabStore.setRect("VIP_Lable_Menu", new short[]{auxIdsF[0], (short) (auxIdsF[1] - 5), auxIdsF[2], (short) (auxIdsF[3] + 5)});
        int c2 = GameWidgets.TabStore.indexOf("VIP_Lable_Menu");
        // The style is only applied when the tab store exists.
        if (c2 >= 0) {
            GameWidgets.TabStore.tabStyles[c2] = 34;
            GameWidgets.TabStore.tabModes[c2] = 1;
        }
        // One tab per buttonRects entry. The style byte depends on whether the arena state is
        // active.
        for (int n = 0; n < buttonRects.length; n++) {
            if (ArenaState.isActive()){ GameWidgets.TabStore.addTab("VIP_Lable_Menu", buttonRects[n], "", false, (byte) 52);}
            else{GameWidgets.TabStore.addTab("VIP_Lable_Menu", buttonRects[n], "", false, (byte) 44);}
        }
        layoutItems();
        DrawUtil.waiting = false;
    }

    public static void loadVipRecords(String dosName) {
        // Stamped before the status check, so a failed reply also updates the timeout.
        donateTimeout = BaseUtil.getCurTime();
        if (BaseIO.readByte(dosName) == -1) {
            return;
        }
        // The record count is a full int, unlike the byte and short counts used elsewhere.
        int len = BaseIO.readInt(dosName);
        recordTexts = new String[len];
        for (int i = 0; i < len; i++) {
            recordTexts[i] = BaseIO.readUTF(dosName);
        }
        DrawUtil.waiting = false;
        actionKind = 2;
        layoutRecords();
    }

    /**
     * The request has an empty payload. type is kept in listIndex for loadVipState.
     */
    public static void requestVipMainInfo(int type) {
        listIndex = type;
        DrawUtil.showWaiting(TextRes.getText(2538, "di_联网请求数据中", null));
        String dName = "vipmaininfo";
        BaseIO.openDos(dName);
        byte[] data = BaseIO.dos2DataArray(dName);
        BaseIO.closeDos(dName);
        NetSender.send((short) 25120, data);
    }

    public static void sendVipItemRequest(short itemId) {
        // The buffer name includes the item id, so requests for different items use separate
        // buffers.
        String dName = "reqvipItem" + itemId;
        BaseIO.openDos(dName);
        BaseIO.writeShort(dName, itemId);
        ViewUtil.TextLayout.sendDos(dName, dName, (short) 25121);
        DrawUtil.listReady = false;
        // Moves the list cursor one past the last item.
        DrawUtil.listCursor = DrawUtil.listItems.length;
    }

    /**
     * Returns the first matching index, or -1 when the value is absent.
     */
    public static short indexOfShort(short value, short[] arr) {
        for (short i = 0; i < arr.length; ++i) {
            if (value == arr[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Types 1 to actionType-1 lay out curCount names and type == actionType lays out gridX names.
     * Any other type leaves the page created but empty.
     */
    public static void layoutVipNames(int type, String dName) {
        // 布局VIP名称
        int dx = barRects[0];
        int dy = barRects[1];
        String key = "name";
        ArenaPages.ArenaPageUtil.create(dName, true);
        ArenaPages.ArenaPageUtil.clear(dName);
        if (type > 0 && type < actionType) {
            dialogX = curCount;
            for (int i = 0; i < curCount; i++) {
                String[] names = new String[curCount];
                names[i] = ViewUtil.TextLayout.getString(dName, key, i);
                GameWidgets.ButtonPanel.setSize(names[i], cellWidth2, cellHeight2);
                if (i >= curCount) {
                    continue;
                } else if (i == 0 || i % columns != 0) {
                    ArenaPages.ArenaPageUtil.addButton(dName, names[i], dx, dy);
                    dx = dx + cellWidth2 + 5;
                } else {
                    dx = barRects[0];
                    dy = dy + cellHeight2 + 2;
                    ArenaPages.ArenaPageUtil.addButton(dName, names[i], dx, dy);
                    dx = dx + cellWidth2 + 5;
                }
            }
        } else if (type == actionType) {
            dialogX = gridX;
            for (int i = 0; i < gridX; i++) {
                String[] names = new String[gridX];
                names[i] = ViewUtil.TextLayout.getString(dName, key, i);
                GameWidgets.ButtonPanel.setSize(names[i], cellWidth2, cellHeight2);
                if (i >= dialogX) {
                    continue;
                } else if (i == 0 || i % columns != 0) {
                    ArenaPages.ArenaPageUtil.addButton(dName, names[i], dx, dy);
                    dx = dx + cellWidth2 + 5;
                } else {
                    dx = barRects[0];
                    dy = dy + cellHeight2 + 2;
                    ArenaPages.ArenaPageUtil.addButton(dName, names[i], dx, dy);
                    dx = dx + cellWidth2 + 5;
                }
            }
        }
    }

    public static void readVipText(String dName) {
        // The status byte is read only to advance the stream and is then discarded.
        BaseIO.readByte(dName);
        auxTextA = BaseIO.readUTF(dName);
    }

    // 子条目id switch
    public static void sendVipItemSwitch(short key, int statu) {
        BaseUtil.getCurTime();
        donateTimer = 0;
        hitId = key;
        int balanceStatu = 0;
        String dName = "vipitemIdSwitch" + key;
        BaseIO.openDos(dName);
        BaseIO.writeShort(dName, key);
        if (key == 4) {
            BaseIO.writeByte(dName, (byte) statu);
        } else if (key == 5) {
            BaseIO.writeInt(dName, autoPowerValue);
            BaseIO.writeByte(dName, (byte) statu);
        } else if (key == 6) {
            BaseIO.writeInt(dName, affairIds[affairIndex]);
            BaseIO.writeByte(dName, buyMode);
            BaseIO.writeByte(dName, (byte) statu);
        } else if (key == 7) {
            // Sends the selected build id, then one (id, type) pair per actionTypes entry, so
            // buildIds must be at least as long as actionTypes.
            BaseIO.writeInt(dName, buildIds[selectedIndex]);
            int length = actionTypes.length;
            BaseIO.writeShort(dName, (short) length);
            for (int i = 0; i < length; i++) {
                BaseIO.writeInt(dName, buildIds[i]);
                BaseIO.writeByte(dName, actionTypes[i]);
            }
            BaseIO.writeByte(dName, extraFlag2);
            BaseIO.writeByte(dName, extraFlag22);
            BaseIO.writeByte(dName, (byte) statu);
        } else if (key == 9) {
            // Keys 9, 12 and 13 send the inverse of the current flag, asking the server for the
            // toggled state: a flag that is on is sent as 0.
            int autoCastOn = autoCapCopperFlag ? 1 : 0;
            balanceStatu = autoCastOn ^ 1;
            BaseIO.writeByte(dName, (byte) balanceStatu);
            BaseIO.writeByte(dName, (byte) statu);
        } else if (key == 12) {
            int autoCastOn = autoAddOn ? 1 : 0;
            balanceStatu = autoCastOn ^ 1;
            BaseIO.writeByte(dName, (byte) balanceStatu);
            BaseIO.writeByte(dName, (byte) statu);
        } else if (key == 13) {
            BaseIO.writeInt(dName, autoCapLimit);
            int autoCastOn = autoSaveEnabled ? 1 : 0;
            balanceStatu = autoCastOn ^ 1;
            BaseIO.writeByte(dName, (byte) balanceStatu);
            BaseIO.writeByte(dName, (byte) statu);
        } else if (key == 14) {
            // Same inversion as the other toggles: help on is sent as 0.
            if (autoHelpEnabled) {
                BaseIO.writeByte(dName, (byte) 0);
            } else {
            BaseIO.writeByte(dName, (byte) 1);}
            BaseIO.writeByte(dName, (byte) statu);
        } else if (key == 8 || key == 10) {
            CardGroupUtil.writeSetting(dName, (byte) statu);
        } else if (key == 18) {
            BaseIO.writeByte(dName, (byte) statu);
        } else if (key == 20) {
            // The count goes out as one byte. auxTypesA comes from a signed-byte count in
            // loadVipConfig, so it stays within range.
            int count = auxTypesA == null ? 0 : auxTypesA.length;
            BaseIO.writeByte(dName, (byte) count);
            for (int i2 = 0; i2 < count; i2++) {
                BaseIO.writeBoolean(dName, auxIdsJ[i2] == 1);
                BaseIO.writeShort(dName, auxIdsB[i2]);
            }
            BaseIO.writeByte(dName, (byte) statu);
        }
        ViewUtil.TextLayout.sendDos(dName, dName, (short) 25122);
    }

    /**
     * Stores the arrays by reference and builds one row per entry of auxTypesA; a null auxTypesA
     * gives zero rows. Rows start 20 px below infoRect and step by the resource height plus 20, so
     * with a height of 60 the rows sit at dy, dy+80, dy+160.
     */
    public static void setVipData(byte[] vipLevels, String[] names, short[] expValues, short[] orderIds, short[] itemIds, short[] fromValues) {
        auxTypesA = vipLevels;
        auxNamesA = names;
        auxIdsB = expValues;
        auxIdsE = itemIds;
        auxIdsH = orderIds;
        auxIdsJ = fromValues;
        // Info strip 50 px below the frame top with a height of 50.
        infoRect = new int[]{ScreenLayout.frameRect[0], ScreenLayout.frameRect[1] + 50, ScreenLayout.frameRect[2], 50};
        int itemWidth = BaseRes.getResWidth(8551, 0);
        int itemHeight = BaseRes.getResHeight(8551, 0);
        int dx = ScreenLayout.frameRect[0] + 10;
        int dy = infoRect[1] + infoRect[3] + 20;
        int count = auxTypesA == null ? 0 : auxTypesA.length;
        cellRects = new int[count][];
        decRects = new int[count][];
        returnRects = new int[count][];
        buyRects = new int[count][];
        int startX = BaseRes.getResWidth(10251, 0);
        int startY = BaseRes.getResHeight(10251, 0);
        for (int i = 0; i < count; i++) {
            cellRects[i] = new int[]{dx, dy, itemWidth, itemHeight};
            int changeX = ViewUtil.TextLayout.alignX(ScreenLayout.frameRect[2], 2, dx, 40);
            int buyX = ViewUtil.TextLayout.rightX(dx, ScreenLayout.frameRect[2], startX, -20);
            decRects[i] = new int[]{changeX, dy, startX, startY};
            // The 60 px area right of each row's dec button.
            returnRects[i] = new int[]{changeX + startX, dy, 60, startY};
            buyRects[i] = new int[]{buyX, dy, startX, startY};
            dy += itemHeight + 20;
        }
        String[] keys = {"captiveSetting_open", "captiveSetting_return1"};
        ArenaPages.ArenaPageUtil.create(captiveCommandKey, true);
        ArenaPages.ArenaPageUtil.clear(captiveCommandKey);
        // autoFlags is indexed with this result directly, so extraSizes must contain key 20 or the
        // lookup below throws.
        selectedIndex2 = indexOfShort((short) 20, extraSizes);
        // The open button shows image 5 when key 20's flag is off and image 10 when it is on.
        GameWidgets.ButtonPanel.setImages(keys[0], 0, autoFlags[selectedIndex2] == 0 ? baseSizes[5] : baseSizes[10], autoFlags[selectedIndex2] == 0 ? baseSizes[5] : baseSizes[10]);
        ArenaPages.ArenaPageUtil.addButton(captiveCommandKey, keys[0], ScreenLayout.frameRect[0], ScreenLayout.bottomButtonY);
        GameWidgets.ButtonPanel.setImages(keys[1], 0, baseSizes[7], baseSizes[7]);
        // Right-aligned so the button's right edge meets the frame's right edge.
        ArenaPages.ArenaPageUtil.addButton(captiveCommandKey, keys[1], (ScreenLayout.frameRect[0] + ScreenLayout.frameRect[2]) - buttonWidth, ScreenLayout.bottomButtonY);
    }

    public static void drawDonateMenu() {
        ScreenLayout.drawBackground((short) 12130);
        DrawUtil.drawPanel(5, ScreenLayout.frameRect[0] + 5, ScreenLayout.frameRect[4] + 5, ScreenLayout.frameRect[2] - 10, ScreenLayout.frameRect[5] - 10);
        
        int index18 = indexOfShort((short) 18, extraSizes);
        // Key 18's flag picks the donate button image the same way: 5 when off, 10 when on.
        // extraSizes must contain 18.
        if (autoFlags[index18] == 0) {
            // State 2 draws the pressed look while the pointer is over the button.
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getPositions("autoDonate")[0][0], ArenaPages.ArenaPageUtil.getPositions("autoDonate")[0][1], baseSizes[5], BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getPositions("autoDonate")[0][0], ArenaPages.ArenaPageUtil.getPositions("autoDonate")[0][1], buttonWidth, cacheLevel) ? 2 : 0);
        } else {
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getPositions("autoDonate")[0][0], ArenaPages.ArenaPageUtil.getPositions("autoDonate")[0][1], baseSizes[10], BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getPositions("autoDonate")[0][0], ArenaPages.ArenaPageUtil.getPositions("autoDonate")[0][1], buttonWidth, cacheLevel) ? 2 : 0);
        }
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getPositions("autoDonate")[1][0], ArenaPages.ArenaPageUtil.getPositions("autoDonate")[1][1], baseSizes[4], BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getPositions("autoDonate")[1][0], ArenaPages.ArenaPageUtil.getPositions("autoDonate")[1][1], buttonWidth, cacheLevel) ? 2 : 0);
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getPositions("autoDonate")[2][0], ArenaPages.ArenaPageUtil.getPositions("autoDonate")[2][1], baseSizes[7], BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getPositions("autoDonate")[2][0], ArenaPages.ArenaPageUtil.getPositions("autoDonate")[2][1], buttonWidth, cacheLevel) ? 2 : 0);
        String explainText = TextRes.getText(2805, "di_自动捐献说明", null);
        BasePaint.setColor(65535);
        BasePaint.drawString(explainText, ScreenLayout.frameRect[0] + 10, ScreenLayout.frameRect[4] + 10, 0);
        // States 1 and 2 show the popup and state 3 shows the power record. Any other state draws
        // only the menu.
        if (donateState == 1 || donateState == 2) {
            DrawUtil.drawPopup();
        } else if (donateState == 3) {
            drawAutoAddPowerRecord();
        }
    }

    public static void sendVipItemRecord(short key) {
        BaseUtil.getCurTime();
        // Reset to 0 here; loadVipRecords sets it to the current time when the reply arrives.
        donateTimeout = 0;
        String dName = "vipitemIdRecord" + key;
        BaseIO.openDos(dName);
        BaseIO.writeShort(dName, key);
        ViewUtil.TextLayout.sendDos(dName, dName, (short) 25123);
    }
}
