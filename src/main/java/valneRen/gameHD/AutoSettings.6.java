package valneRen.gameHD;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.ui.layout.ViewUtil;
import valneRen.conn.NetSender;
import valneRen.data.FiefData;
import valneRen.data.TextRes;
import valneRen.game.CardGroupUtil;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets;
import valneRen.game.ScreenLayout;

/**
 * Static state for the automatic settings screens. Each update method is called repeatedly and
 * keeps its progress in these fields between calls.
 */
public class AutoSettings {
    public static byte[] actionTypes;
    public static boolean[] banditChecked;
    public static byte banditExtraLevel;
    public static byte cursorMode;
    public static String captiveTextB;
    public static int cellWidth;
    public static boolean banditExtraChecked;
    public static byte[] autoFlags;
    public static int cellHeight;
    public static int autoHitStep;
    public static int pageIndex;
    public static int autoHitStage;
    public static int gridOffset;
    public static long donateTimer;
    public static int hitY;
    public static byte[] editLevels;
    public static int cellCount;
    public static String[] editNames;
    public static long donateTimeout;
    public static boolean[] editChecked;
    public static long hitbanditTimer;
    public static int keyIndex;
    public static int cellGap;
    public static short[] listPosition;
    public static String labelText;
    public static int rowGap;
    public static byte editExtraLevel;
    public static byte[] pendingLevels;
    public static int cmdStartX;
    public static String[] extraLabels;
    public static int cellInnerWidth;
    public static boolean editExtraChecked;
    public static boolean[] actionEnabled;
    public static short[] chooseTitleRect;
    public static byte buttonIndex;
    public static short[] chooseButtonRect;
    public static short[] autoHitTitleRect;
    public static String cursorText;
    public static short[] chooseSubRect;
    public static short[] autoHitInfoRect;
    public static boolean dialogOpen;
    public static long banditSaveTimer;
    public static String banditSaveError;
    public static byte extraFlag2;
    public static String titleLabel;
    public static byte extraFlag22;
    public static short[] boxA;
    public static short[] boxB;
    public static short[] auxIdsA;
    public static short[] itemRect;
    public static short[] listRect;
    public static short[] slotRect;
    public static short[] auxIdsG;
    public static short[] auxIdsI;
    public static short[] auxIdsE;
    public static short[] auxIdsL;
    public static short[] auxIdsM;
    public static short[] auxIdsN;
    public static int extraFlag;
    public static int[] itemIds;
    public static boolean pendingFlag;
    public static String[] labels;
    public static int actionKind;
    public static byte[] itemFlags;
    public static int listIndex;
    public static short[] infoBounds;
    public static int[] indexMap;
    public static short[] infoPanelBounds;
    public static short[] confirmRect;
    public static short[] cancelRect;
    public static long timestamp;
    public static int donateState;
    public static byte stateFlag;
    public static byte modeFlag;
    public static short[] buttonRect;
    public static int eventIndex;
    public static short[] iconRect;
    public static int[] buildIds;
    public static byte[] banditLevels;
    public static String[] techNames;
    public static String[] itemNames;
    public static short[] extraSizes;
    /**
     * Read once when the class loads, so a later change in screen width is not reflected.
     */
    public static int screenWidth = BaseUtil.getScreenW();
    public static int buttonHeight;
    public static int buttonWidth;
    public static int buttonGap;
    public static int buttonMargin;
    public static int[] counts;
    public static int selectedIndex2;
    public static String helpLabel;
    public static int rowCount;
    public static int cmdColumns;
    public static int selectedBuild;
    public static int panelIndex;
    public static long lastTime;
    public static String autoHitbanditKey;
    public static String autoHitTitle;
    public static String editExtraText;
    public static String autoHitTitleKey;

    /**
     * Runs one step of the auto-donate screen. It returns 0 when the screen should close and -1
     * otherwise.
     */
    public static int updateAutoDonate() {
        switch (donateState) {
            case 0:
                int donateResult = ArenaPages.ArenaPageUtil.getClickedButton("autoDonate");
                short tryWashagain = 18;
                // The position of 18 in extraSizes selects the autoFlags entry that this screen
                // toggles.
                int donateIndex = indexOfShort(tryWashagain, extraSizes);
                if (donateResult == 0) {
                    // Only 0 and 1 send a switch, but the wait and the move to state 1 happen
                    // whatever the value.
                    if (autoFlags[donateIndex] == 1) {
                        sendVipItemSwitch(tryWashagain, 0);
                    } else if (autoFlags[donateIndex] == 0) {
                        sendVipItemSwitch(tryWashagain, 1);
                    }
                    DrawUtil.showWaiting(TextRes.getText(2538, "di_联网请求数据中", null));
                    DrawUtil.allowWaitTimeout = false;
                    DrawUtil.allowWaitCancel = false;
                    donateState = 1;
                    break;
                } else if (donateResult == 1) {
                    sendVipItemRecord(tryWashagain);
                    DrawUtil.showWaiting(TextRes.getText(2538, "di_联网请求数据中", null));
                    DrawUtil.allowWaitCancel = false;
                    DrawUtil.allowWaitTimeout = false;
                    donateState = 2;
                    break;
                } else if (donateResult == 2) {
                    BaseInput.clearState();
                    return 0;
                }
                break;
            case 1:
                // The wait also ends when donateTimer becomes positive, even if no result is
                // reported.
                if (DrawUtil.getWaitResult() >= 0 || donateTimer > 0) {
                    donateState = 0;
                    break;
                }
                break;
            case 2:
                if (DrawUtil.getWaitResult() >= 0) {
                    donateState = 0;
                } else if (donateTimeout > 0) {
                    layoutRecords();
                    donateState = 3;
                }
                break;
            case 3:
                if (handleAutoAddPower() == 0) {
                    donateState = 0;
                }
                break;
            default:
                break;
        }
        return -1;
    }

    /**
     * Runs one step of the bandit filter: a confirm dialog (event 0), then loading, editing and
     * saving (event 1). It returns -1 while the filter is open.
     */
    public static int updateAutoHitbandit() {
        // The position of 8 in extraSizes is stored in selectedIndex2 on every call, before the
        // state is checked.
        selectedIndex2 = indexOfShort((short) 8, extraSizes);
        switch (eventIndex) {
            case 0:
                int iConfirmExit = CardGroupUtil.updateConfirm();
                // Any result other than 100 goes straight back to the caller, so the confirm
                // dialog's own results pass through unchanged.
                if (iConfirmExit == 100) {
                    eventIndex = 1;
                    BaseUtil.getCurTime();
                    // Cleared before the request so that step 0 keeps waiting until a fresh
                    // positive value arrives, not one left over from an earlier load.
                    hitbanditTimer = 0L;
                    NetSender.send((short) 25221, new byte[]{0});
                    DrawUtil.showWaiting(TextRes.getText(2538, "di_联网请求数据中", null));
                    DrawUtil.allowWaitTimeout = false;
                    DrawUtil.allowWaitCancel = false;
                    autoHitStep = 0;
                    break;
                } else {
                    return iConfirmExit;
                }
            case 1:
                // set when the settings screen is left; the next call starts over
                boolean closeEvent = false;
                switch (autoHitStep) {
                    case 0:
                        boolean sureOrReturnOrCancel = false;
                        // While the wait is open and hitbanditTimer is still 0, the call does
                        // nothing and step 0 runs again next time. A wait result of 0 or more
                        // means the load ended without data, so the screen closes.
                        if (DrawUtil.getWaitResult() < 0) {
                            if (hitbanditTimer <= 0) {
                                break;
                            } else if (keyIndex >= 0) {
                                banditLevels = pendingLevels;
                                itemNames = extraLabels;
                                banditChecked = actionEnabled;
                                banditExtraLevel = buttonIndex;
                                captiveTextB = cursorText;
                                banditExtraChecked = dialogOpen;
                                sureOrReturnOrCancel = true;
                            } else {
                                DrawUtil.showMessage(labelText, 1);
                                closeEvent = true;
                                break;
                            }
                        } else {
                            closeEvent = true;
                            break;
                        }

                        // The edit fields alias the bandit fields rather than copying them.
                        // Everything from here lays out the filter screen once per load; stage 0
                        // of step 1 then handles input until the screen closes.
                        if (sureOrReturnOrCancel) {
                            // work on copies so that leaving without saving keeps the loaded settings
                            editLevels = banditLevels;
                            editNames = itemNames;
                            editChecked = banditChecked;
                            editExtraLevel = banditExtraLevel;
                            editExtraText = captiveTextB;
                            editExtraChecked = banditExtraChecked;
                            short[] auxVal = ScreenLayout.dialogRect;

                            autoHitTitle = TextRes.getText(2871, "di_自动山贼过滤设置_说明", null);
                            int titleWidth = BasePaint.getStringWidth(autoHitTitle);
                            listPosition = new short[]{(short) ViewUtil.TextLayout.centered(auxVal[2], titleWidth, 2, auxVal[0]), (short) (auxVal[1] + 65)};
                            int listX = auxVal[0] + 30;
                            int listY = auxVal[1] + 90;
                            int listW = auxVal[2] - 60 - 10;
                            // Worked example: with dialogRect = {40, 100, 400, ?, 100, 600}, the
                            // list sits at (70, 190), is 330 wide and 600 - 90 - 100 = 410 high.
                            // Items then wrap at 300.
                            int listH = auxVal[5] - (listY - auxVal[4]) - 100;

                            short[] listRect = new short[]{(short) listX, (short) listY, (short) listW, (short) listH};
                            GameWidgets.ListStore.clear(autoHitbanditKey);
                            GameWidgets.ListStore.setRect(autoHitbanditKey, listRect);
                            int itemWidth = listW - 30;
                            for (int i = 0; i < editNames.length; i++) {
                                // Each row is as tall as its wrapped text plus 15. The report box
                                // below uses the same wrap width, so the two heights match.
                                GameWidgets.ListStore.addItem(autoHitbanditKey, UiHelper.measureTextHeight(editNames[i], 0, 0, itemWidth, 1, 0, false) + 15);
                            }

                            int captiveTextA = listY + listH;
                            autoHitTitleKey = TextRes.getText(2883, "di_自动消灭山贼过滤战报标题", null);
                            int titleStrWidth = BasePaint.getStringWidth(autoHitTitleKey);
                            autoHitTitleRect = new short[]{(short) ViewUtil.TextLayout.centered(auxVal[2], titleStrWidth, 2, auxVal[0]), (short) (captiveTextA + 10)};

                            int autoStrX = auxVal[0] + 30;
                            int autoStrY = captiveTextA + 35;
                            int autoStrWidth = auxVal[2] - 60 - 10;
                            int autoStrHeight = UiHelper.measureTextHeight(editExtraText, 0, 0, itemWidth, 1, 0, false) + 15;
                            autoHitInfoRect = new short[]{(short) autoStrX, (short) autoStrY, (short) autoStrWidth, (short) autoStrHeight};

                            String[] buttonKeys = {"autoHitbanditSet_sure", "autoHitbanditSet_return", "autoHitbanditSet_mailSet"};
                            ArenaPages.ArenaPageUtil.initGroup("autoHitbanditSet", true);
                            ArenaPages.ArenaPageUtil.clearGroup("autoHitbanditSet");
                            GameWidgets.ButtonPanel.setSize(buttonKeys[0], buttonWidth, buttonHeight);
                            // The sure button sits at the dialog's left edge, and the return
                            // button sits flush with its right edge.
                            ArenaPages.ArenaPageUtil.placeButton("autoHitbanditSet", buttonKeys[0], auxVal[0], ScreenLayout.buttonY);
                            GameWidgets.ButtonPanel.setSize(buttonKeys[1], buttonWidth, buttonHeight);
                            ArenaPages.ArenaPageUtil.placeButton("autoHitbanditSet", buttonKeys[1], auxVal[0] + auxVal[2] - buttonWidth, ScreenLayout.buttonY);
                            // The mail-set button covers exactly the report text box, so tapping
                            // that text toggles editExtraChecked through button 2.
                            GameWidgets.ButtonPanel.setSize(buttonKeys[2], autoStrWidth, autoStrHeight);
                            ArenaPages.ArenaPageUtil.placeButton("autoHitbanditSet", buttonKeys[2], autoStrX, autoStrY);
                            autoHitStage = 0;
                            autoHitStep = 1;
                        }
                        break;
                    case 1:
                        switch (autoHitStage) {
                            case 0:
                                boolean confirmOrExit = false;
                                if (GameWidgets.ListStore.getItemCount(autoHitbanditKey) > 0) {
                                    // a click on an item's check box is reported as -100 - index
                                    int curAutoHitbanditID = GameWidgets.ListStore.getClickedItem(autoHitbanditKey, 2);
                                    if (curAutoHitbanditID <= -100) {
                                        // A check-box click on item 3 arrives as -103: adding 100
                                        // gives -3, and negating gives index 3.
                                        curAutoHitbanditID += 100;
                                        curAutoHitbanditID = -curAutoHitbanditID;
                                        editChecked[curAutoHitbanditID] = !editChecked[curAutoHitbanditID];
                                    }
                                }
                                int buttonOnClicked = ArenaPages.ArenaPageUtil.getClickedButton("autoHitbanditSet");
                                if (buttonOnClicked == 0) {
                                    int autoHitbanditCnt = 0;
                                    for (int i = 0; i < editChecked.length; i++) {
                                        if (editChecked[i])
                                            autoHitbanditCnt++;
                                    }
                                    if (editExtraChecked)
                                        autoHitbanditCnt++;
                                    // The packet lists the levels of the checked items in list
                                    // order, with the extra level last when it is checked. For
                                    // example, items 0 and 2 with levels 5 and 9 plus extra level
                                    // 12 are written as the bytes 3, 5, 9, 12, the count coming
                                    // first.
                                    byte[] autoHitbanditIDs = new byte[autoHitbanditCnt];
                                    int autoHitbanditIndex = 0;

                                    for (int i = 0; i < editChecked.length; i++) {
                                        if (editChecked[i]) {
                                            autoHitbanditIDs[autoHitbanditIndex++] = editLevels[i];
                                        }
                                    }

                                    if (editExtraChecked) {
                                        autoHitbanditIDs[autoHitbanditIndex] = editExtraLevel;
                                    }

                                    BaseUtil.getCurTime();
                                    // Cleared before sending so that stage 1 reacts only to a
                                    // value set after this request. A positive value while the
                                    // wait is still open shows banditSaveError and returns to
                                    // editing.
                                    banditSaveTimer = 0L;
                                    BaseIO.openDos("reqAutoHitbanditSet");
                                    BaseIO.writeByte("reqAutoHitbanditSet", (byte) autoHitbanditCnt);
                                    for (int i = 0; i < autoHitbanditCnt; i++) {
                                        BaseIO.writeByte("reqAutoHitbanditSet", autoHitbanditIDs[i]);
                                    }
                                    byte[] autoHitbanditIdsBuffer = BaseIO.dos2DataArray("reqAutoHitbanditSet");
                                    BaseIO.closeDos("reqAutoHitbanditSet");
                                    NetSender.send((short) 25222, autoHitbanditIdsBuffer);

                                    DrawUtil.showWaiting(TextRes.getText(2538, "di_联网请求数据中", null));
                                    DrawUtil.allowWaitTimeout = false;
                                    DrawUtil.allowWaitCancel = false;
                                    autoHitStage = 1;
                                } else if (buttonOnClicked == 1) {
                                    confirmOrExit = true;
                                } else if (buttonOnClicked == 2) {
                                    editExtraChecked = !editExtraChecked;
                                }
                                if (confirmOrExit) {
                                    BaseInput.clearState();
                                    closeEvent = true;
                                }
                                break;
                            case 1:
                                // Neither outcome closes the screen. Both return to editing, with
                                // a message only when banditSaveTimer signals a failure.
                                if (DrawUtil.getWaitResult() < 0) {
                                    if (banditSaveTimer > 0) {
                                        DrawUtil.showMessage(banditSaveError, 1);
                                        autoHitStage = 0;
                                    }
                                } else {
                                    autoHitStage = 0;
                                }
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // Returning to event 0 shows the confirm dialog again on the next call.
                if (closeEvent) {
                    eventIndex = 0;
                }
                break;
        }
        return -1;
    }

    /**
     * Handles presses on the tech panel's nine areas. It returns 0 when the panel should close and
     * -1 otherwise.
     */
    public static int updateTechPanel() {
        short tryWashage = 7;
        selectedIndex2 = indexOfShort(tryWashage, extraSizes);

        // A pointer state of 0 only records which area was hit. State 2 acts on that record and
        // then always resets it to -1, so an action fires once per press.
        switch (DrawUtil.getPointerState()) {
            case 0:
                selectedBuild = -1;
                // The areas are tested in this order and the first hit wins, so overlapping rects
                // go to the earlier one.
                if (BaseInput.isPointerAction(1, boxA[0], boxA[1], boxA[2], boxA[3])) {
                    DrawUtil.setPressedRect(boxA[0], boxA[1], boxA[2], boxA[3]);
                    selectedBuild = 0;
                } else if (BaseInput.isPointerAction(1, boxB[0], boxB[1], boxB[2], boxB[3])) {
                    DrawUtil.setPressedRect(boxB[0], boxB[1], boxB[2], boxB[3]);
                    selectedBuild = 1;
                } else if (BaseInput.isPointerAction(1, auxIdsA[0], auxIdsA[1], auxIdsA[2], auxIdsA[3])) {
                    DrawUtil.setPressedRect(auxIdsA[0], auxIdsA[1], auxIdsA[2], auxIdsA[3]);
                    selectedBuild = 2;
                } else if (BaseInput.isPointerAction(1, listRect[0], listRect[1], listRect[2], listRect[3])) {
                    DrawUtil.setPressedRect(listRect[0], listRect[1], listRect[2], listRect[3]);
                    selectedBuild = 3;
                } else if (BaseInput.isPointerAction(1, auxIdsG[0], auxIdsG[1], auxIdsG[2], auxIdsG[3])) {
                    DrawUtil.setPressedRect(auxIdsG[0], auxIdsG[1], auxIdsG[2], auxIdsG[3]);
                    selectedBuild = 4;
                } else if (BaseInput.isPointerAction(1, auxIdsI[0], auxIdsI[1], auxIdsI[2], auxIdsI[3])) {
                    DrawUtil.setPressedRect(auxIdsI[0], auxIdsI[1], auxIdsI[2], auxIdsI[3]);
                    selectedBuild = 5;
                } else if (BaseInput.isPointerAction(1, auxIdsL[0], auxIdsL[1], auxIdsL[2], auxIdsL[3])) {
                    DrawUtil.setPressedRect(auxIdsL[0], auxIdsL[1], auxIdsL[2], auxIdsL[3]);
                    selectedBuild = 6;
                } else if (BaseInput.isPointerAction(1, auxIdsM[0], auxIdsM[1], auxIdsM[2], auxIdsM[3])) {
                    DrawUtil.setPressedRect(auxIdsM[0], auxIdsM[1], auxIdsM[2], auxIdsM[3]);
                    selectedBuild = 7;
                } else if (BaseInput.isPointerAction(1, auxIdsN[0], auxIdsN[1], auxIdsN[2], auxIdsN[3])) {
                    DrawUtil.setPressedRect(auxIdsN[0], auxIdsN[1], auxIdsN[2], auxIdsN[3]);
                    selectedBuild = 8;
                }
                break;
            case 2:
                switch (selectedBuild) {
                    case 0:
                        // Only 0 and 1 send a switch. The screen closes right away without waiting
                        // for a reply.
                        if (autoFlags[selectedIndex2] == 1) {
                            sendVipItemSwitch(tryWashage, 0);
                        } else if (autoFlags[selectedIndex2] == 0) {
                            sendVipItemSwitch(tryWashage, 1);
                        }
                        BaseInput.clearState();
                        return 0;
                    case 1:
                        sendVipItemRecord(tryWashage);
                        DrawUtil.showWaiting(TextRes.getText(2538, "di_联网请求数据中", null));
                        break;
                    case 2:
                        BaseInput.clearState();
                        return 0;
                    case 3: {
                        // While the autoFlags entry is 1, editing is refused with a message. The
                        // break leaves only the inner switch, so the press is still cleared below.
                        if (autoFlags[selectedIndex2] == 1) {
                            DrawUtil.showMessage(TextRes.getText(2549, "di_请先中止再修改", null), 1);
                            break;
                        }
                        actionKind = 4;
                        short iconImgId = DrawUtil.getIconResId(FiefData.getIconId(buildIds[5]), 0);
                        cellWidth = BaseRes.getResWidth(iconImgId, 0);
                        int iconHeight = BaseRes.getResHeight(iconImgId, 0);
                        cellHeight = BasePaint.getFontHeight() + iconHeight;

                        // A cell is at least as wide as the sample text, so a label under a narrow
                        // icon does not overflow.
                        cellWidth = cellWidth > BasePaint.getStringWidth("五位数字") ? cellWidth
                                : BasePaint.getStringWidth("五位数字");

                        int pagerHeight = BaseRes.getResHeight(245, 0);
                        short[] dialogRect = ScreenLayout.dialogRect;
                        int innerWidth = dialogRect[2] - 10;
                        int columns = cmdColumns;
                        int cellsWidth = cellWidth * columns;
                        // Gaps are split evenly around and between the cells. For example, dialog
                        // width 410 gives an inner width of 400; five 60-wide cells use 300, so
                        // the gap is 100 / 6 = 16 after integer division.
                        int colGap = cellGap = (innerWidth - cellsWidth) / (columns + 1);
                        int innerHeight = dialogRect[5] - 20 - pagerHeight;
                        int rows = rowCount;
                        int rGap = rowGap = (innerHeight - cellHeight * rows) / (rows + 1);
                        int gridWidth = ViewUtil.TextLayout.rowSpan(columns, -1, colGap, cellsWidth);
                        int gridLeft = dialogRect[0] + 5;
                        // Centres the whole grid inside the dialog's inner width, which starts 5
                        // in from the dialog's left edge.
                        cmdStartX = (dialogRect[2] - 10 - gridWidth) / 2 + gridLeft;
                        cellInnerWidth = dialogRect[4] + 10 + rGap;

                        // number of pages needed for all entries, rounded up
                        byte total = cursorMode;
                        // rowCount and cmdColumns must both be non-zero, because their product is
                        // the divisor here.
                        int perPage = rows * columns;
                        gridOffset = total / perPage;
                        // hitY ends up as the number of entries on the last page. An exact
                        // multiple gives a full page, not 0.
                        if ((hitY = total % perPage) == 0) {
                            hitY = perPage;
                        }
                        int fullPages = gridOffset;
                        // With 10 cells per page: 25 entries give 2 full pages, hitY 5 and 3
                        // pages; 20 give 2 pages and hitY 10; 7 give 1 page and hitY 7. 0 entries
                        // still give 1 page, with hitY 10.
                        if (fullPages == 0) {
                            gridOffset = 1;
                        } else if (hitY < rowCount * cmdColumns) {
                            gridOffset = fullPages + 1;
                        }
                        pageIndex = 1;
                        // cellCount is the number of cells on page 1: a full page when there are
                        // several pages, otherwise every entry.
                        cellCount = gridOffset > 1 ? rowCount * cmdColumns : (int) cursorMode;

                        int cgheight = BaseRes.getResHeight(246, 0);
                        int cgWidth = BaseRes.getResWidth(246, 0);
                        int cnWidth = BaseRes.getResWidth(7997, 0);
                        int cnHeight = BaseRes.getResHeight(7997, 0);
                        // The two outer page buttons share image 246's size and sit 5 to either
                        // side of the centred middle button, which uses image 7997's size. All
                        // three share one baseline at the dialog's bottom.
                        chooseTitleRect = new short[]{(short) ((screenWidth - cnWidth) / 2 - 5 - cgWidth), (short) ViewUtil.TextLayout.alignBottom(ScreenLayout.dialogRect[4], ScreenLayout.dialogRect[5], 5, cgheight)};
                        chooseSubRect = new short[]{(short) ((screenWidth - cnWidth) / 2), (short) ViewUtil.TextLayout.centered(cgheight, cnHeight, 2, chooseTitleRect[1])};
                        chooseButtonRect = new short[]{(short) ViewUtil.TextLayout.afterCenter(screenWidth, cnWidth, 2, 5), chooseTitleRect[1]};

                        String choosej = "choose_tech_page";
                        ArenaPages.ArenaPageUtil.initGroup(choosej, true);
                        ArenaPages.ArenaPageUtil.clearGroup(choosej);

                        GameWidgets.ButtonPanel.setSize("choose_tech_pagename0", cgWidth, cgheight);
                        ArenaPages.ArenaPageUtil.placeButton(choosej, "choose_tech_pagename0", chooseTitleRect[0], chooseTitleRect[1]);
                        GameWidgets.ButtonPanel.setSize("choose_tech_pagename1", cnWidth, cnHeight);
                        ArenaPages.ArenaPageUtil.placeButton(choosej, "choose_tech_pagename1", chooseSubRect[0], chooseSubRect[1]);
                        GameWidgets.ButtonPanel.setSize("choose_tech_pagename2", cgWidth, cgheight);
                        ArenaPages.ArenaPageUtil.placeButton(choosej, "choose_tech_pagename2", chooseButtonRect[0], chooseButtonRect[1]);
                        layoutCmds();
                        break;
                    }
                    case 4: {
                        if (autoFlags[selectedIndex2] == 1) {
                            DrawUtil.showMessage(TextRes.getText(2549, "di_请先中止再修改", null), 1);
                            break;
                        }
                        actionKind = 5;
                        int techLen = 0;
                        int j;
                        for (j = 0; j < buildIds.length; j++) {
                            if (buildIds[j] >= 0)
                                techLen++;
                        }
                        itemIds = new int[techLen];
                        labels = new String[techLen];
                        itemFlags = new byte[techLen];
                        int rowRes;
                        // Only entries with buildIds >= 0 are kept, in their original order.
                        // itemIds, labels and itemFlags stay parallel, so techNames and
                        // actionTypes must be at least as long as buildIds.
                        for (j = 0, rowRes = 0; j < buildIds.length; j++) {
                            if (buildIds[j] >= 0) {
                                itemIds[rowRes] = buildIds[j];
                                labels[rowRes] = techNames[j];
                                itemFlags[rowRes] = actionTypes[j];
                                rowRes++;
                            }
                        }
                        short[] dialogRect = ScreenLayout.dialogRect;
                        infoBounds = dialogRect;
                        short[] panelRect = {(short) (dialogRect[0] + 5), (short) (dialogRect[1] + 30), (short) (dialogRect[2] - 10), (short) (dialogRect[3] - ScreenLayout.buttonBarHeight - 35)};
                        int gap = 8;
                        int panelX = dialogRect[0] + 5;
                        int panelY = dialogRect[4] + 36;
                        int panelW = dialogRect[2] - 10;
                        int panelH = dialogRect[5] - 36;
                        infoPanelBounds = new short[]{(short) panelX, (short) panelY, (short) panelW, (short) panelH};

                        String panelId = "UNUPGRADE_SET_INFOPANEL";
                        ArenaPages.ArenaPageUtil.initPanel(panelId);
                        ArenaPages.ArenaPageUtil.setPanelBounds(panelId, panelX, panelY, panelW, panelH);

                        // four entries per row, each row 80 high with a gap above and below
                        int rowsNeeded = techLen / 4 + (techLen % 4 == 0 ? 0 : 1);
                        // For example, 9 entries need 3 rows, so the content is 4 * 8 + 3 * 80 =
                        // 272 high. With no entries, the content is only 8 high.
                        ArenaPages.ArenaPageUtil.setPanelContentSize(panelId, panelW, (rowsNeeded + 1) * gap + rowsNeeded * 80);

                        int boxWidth = DrawUtil.getBoxWidth(40);
                        int boxHeight = DrawUtil.getBoxHeight(40);
                        // The two boxes sit 8 below panelRect's bottom, one 10 in from the left
                        // edge and one 10 in from the right.
                        confirmRect = new short[]{(short) (panelRect[0] + 10), (short) (panelRect[1] + panelRect[3] + 8), (short) boxWidth, (short) boxHeight, (short) 40};
                        cancelRect = new short[]{(short) ViewUtil.TextLayout.alignRight(panelRect[0], panelRect[2], boxWidth, -10), (short) (panelRect[1] + panelRect[3] + 8), (short) boxWidth, (short) boxHeight, (short) 40};

                        panelIndex = -1;
                        break;
                    }
                    case 5:
                        if (autoFlags[selectedIndex2] == 1) {
                            DrawUtil.showMessage(TextRes.getText(2549, "di_请先中止再修改", null), 1);
                            break;
                        }
                        // Areas 5 and 6 set extraFlag2 to 0 or 1, and areas 7 and 8 do the same
                        // for extraFlag22, so each pair acts like a two-way choice.
                        extraFlag2 = 0;
                        break;
                    case 6:
                        if (autoFlags[selectedIndex2] == 1) {
                            DrawUtil.showMessage(TextRes.getText(2549, "di_请先中止再修改", null), 1);
                            break;
                        }
                        extraFlag2 = 1;
                        break;
                    case 7:
                        if (autoFlags[selectedIndex2] == 1) {
                            DrawUtil.showMessage(TextRes.getText(2549, "di_请先中止再修改", null), 1);
                            break;
                        }
                        extraFlag22 = 0;
                        break;
                    case 8:
                        if (autoFlags[selectedIndex2] == 1) {
                            DrawUtil.showMessage(TextRes.getText(2549, "di_请先中止再修改", null), 1);
                            break;
                        }
                        extraFlag22 = 1;
                        break;
                }

                selectedBuild = -1;
                BaseInput.clearState();
                break;
            default:
                break;
        }
        return -1;
    }
}
