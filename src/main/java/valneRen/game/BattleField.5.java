package valneRen.game;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.TextRes;
import valneRen.gameHD.ArenaManagePage;
import valneRen.gameHD.GameHdPage;
import common.ui.text.ViewUtil;

public class BattleField {
    /** Status flags per unit; bit 0x20 marks a unit that has already retreated. */
    public static byte[] unitFlags;
    public static int cellCount;
    public static int cellLimit;
    public static int curRow;
    /** Unit ids per side, row and column; -1 marks an empty slot. */
    public static long[][][] slotIds;
    /** Action ids of the current menu, terminated by -1. */
    public static byte[] actionList;
    public static int actionIndex;
    /** Type of the confirmation dialog that is pending. */
    public static int resultType;
    public static int battleState;
    public static boolean autoTarget;
    public static short[] leftButtonRect;
    public static short[] middleButtonRect;
    public static short[] rectC;
    public static short[] rectD;
    public static short[] rectE;
    public static int settingIndex;
    public static String[] actionLabels;
    public static int contentTop;
    public static int pageCount;
    public static int choiceIndexA;
    public static int frameCount;
    public static long[] slotIdList;
    public static int choiceIndexB;
    /** Side of each unit in slotIdList. */
    public static byte[] unitSides;
    public static short[] entityMarks;
    public static boolean battleActive;
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int layoutWidth = 656;
    public static int scrollX = 0;
    public static int scrollY = 0;
    public static int viewWidth;
    public static int viewHeight;
    public static int tickCount;
    public static String pageKey;
    public static String[] buttonLabels;
    public static short[] captionIdA;
    public static short[] captionIdB;
    public static long selectedId;
    public static long recallTargetId;
    public static long attackAimId;
    public static long cancelId;
    public static long activeKey;
    public static String[] settingTitles;
    public static String battleText;
    public static String panelTitle;

    public static int runAction() {
        String currentButton = GameWidgets.ButtonBar.getState(pageKey, 3);
        actionIndex = GameWidgets.ButtonBar.getSelectedIndex(pageKey);
        // Only a button whose state ends in "2" triggers its action. Any other state returns 1
        // without changing anything else.
        if (!currentButton.endsWith("2")) {
            return 1;
        }
        byte action = actionList[actionIndex];
        switch (action) {
            case -1:
                return 0;
            case 0:
            case 1:
                if (action == 1) {
                    if (activeKey == -1L) {
                        DrawUtil.showTip(TextRes.get(956, "di_提示不可操作", null));
                        return 0;
                    }
                    selectedId = -1L;
                }
                setMenuOptions(1);
                return 1;
            case 2:
            case 3:
                // Action 3 clears the selection first, so recallTargetId becomes -1. In the
                // confirmed step this selects recalling activeKey with mode 1 instead of a single
                // unit.
                if (action == 3) {
                    selectedId = -1L;
                    if (activeKey == -1L) {
                        DrawUtil.showTip(TextRes.get(956, "di_提示不可操作", null));
                        return 0;
                    }
                }
                recallTargetId = selectedId;
                if (indexOfId(recallTargetId) == -1) {
                    return 0;
                }
                // Bit 0x20 marks a unit that has already retreated, so such a unit cannot be
                // withdrawn again.
                if (recallTargetId >= 0L && (unitFlags[indexOfId(recallTargetId)] & 0x20) == 32) {
                    DrawUtil.showTip(TextRes.get(957, "di_提示将已撤退", null));
                    return 0;
                }
                showEnd(1);
                return 1;
            case 4:
            case 5:
            case 6:
                // Without a selection the order goes to activeKey with mode 1. Actions 4, 5 and 6
                // map to order kinds 0, 1 and 2.
                long targetId = selectedId == -1L ? activeKey : selectedId;
                CardGroupUtil.sendOrder(selectedId != -1L ? 0 : 1, targetId, action - 4);
                return 0;
            case 7:
                autoTarget = true;
                attackAimId = selectedId;
                // The scan runs over the opposite side. The first slot that isRecallBlocked
                // accepts is stored as side in cellCount, column in cellLimit and row in curRow.
                int side = getCurrentType() == 0 ? 1 : 0;
                boolean found = false;
                for (int row = 0; row < slotIds[side].length; row++) {
                    for (int col = 0; col < slotIds[side][row].length; col++) {
                        if (isRecallBlocked(slotIds[side][row][col])) {
                            cellCount = side;
                            cellLimit = col;
                            curRow = row;
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        return 0;
                    }
                }
                return 0;
            case 8:
                attackAimId = selectedId;
                // cancelId is sent as the second long of request 5892 when this dialog is
                // confirmed, so it must be reset before the dialog opens.
                cancelId = -1L;
                showEnd(3);
                return 1;
            case 9:
                battleState = 3;
                settingIndex = 0;
                layoutPanel(settingTitles[0]);
                return 1;
            case 10:
                battleState = 3;
                settingIndex = 1;
                layoutPanel(settingTitles[1]);
                return 1;
            default:
                return 1;
        }
    }

    public static int runPendingStep() {
        // A dialog result of 0 proceeds. For types 1 to 3, a result of 1 returns 0 and any other
        // value returns 1, so the step is polled again.
        switch (resultType) {
            case 0:
                if (DrawUtil.getDialogResult() != 0) {
                    return 1;
                }
                battleState = 0;
                clearAll();
                ScreenLayout.needRefresh = true;
                // On a pending exit, every map, image and resource is freed before the page
                // changes. exitPending is cleared so this runs only once.
                if (DeviceInfo.exitPending) {
                    BaseRes.clearMap("newfiefmap", false);
                    BaseRes.clearMap(MapNames.currentMap, false);
                    BaseRes.clearMap("battleMap", false);
                    BaseRes.clearAllImg();
                    BaseRes.clearRes();
                    ScreenLayout.needRefresh = true;
                    DeviceInfo.exitPending = false;
                    if (BaseExt.getCurPatForm() == 3) {
                        PageMain.invokeReturn();
                    } else {
                        CountryScreen.prepare();
                        PageMain.setStatus(6);
                    }
                    DeviceInfo.changeState(4);
                } else if (PageMain.getTempStatus() == 60) {
                    byte profileState = ProfilePage.state;
                    if (profileState == ProfilePage.stateReturn) {
                        ProfilePage.selectTab(1, 0);
                        ProfilePage.subState = 2;
                        ProfilePage.state = profileState;
                        ProfilePage.needRefresh = true;
                        ProfilePage.initPage();
                        PageMain.setTempStatus(PageMain.preMainStatus);
                        PageMain.setStatus(60);
                    } else if (profileState == ProfilePage.stateClose) {
                        PageMain.CloseReturn();
                    }
                } else if (PageMain.getTempStatus() == 85 && ArenaManagePage.state != 12) {
                    int preMainStatus = PageMain.preMainStatus;
                    if (preMainStatus == 9) {
                        CityPage.show(0);
                    } else if (preMainStatus == 6) {
                        CityPage.show(2);
                    }
                    ArenaManagePage.requestInfo();
                    DrawUtil.showWaiting(TextRes.get(55, "di_联网获取信息", null));
                } else if (BaseExt.getCurPatForm() == 3) {
                    CityPage.show(PageMain.getTempStatus() == 6 ? 2 : 0);
                } else {
                    CityPage.show(2);
                }
                EffectPlayer.reset();
                return 2;
            case 1: {
                int result = DrawUtil.getDialogResult();
                if (result == 0) {
                    if (recallTargetId == -1L) {
                        long key = activeKey;
                        // A negative activeKey means there is nothing to recall, and the dialog
                        // still closes with 0.
                        if (key >= 0L) {
                            CardGroupUtil.recall(1, new long[]{key}, false);
                        }
                    } else {
                        CardGroupUtil.recall(0, new long[]{recallTargetId}, false);
                    }
                } else if (result != 1) {
                    return 1;
                }
                return 0;
            }
            case 2: {
                int result = DrawUtil.getDialogResult();
                if (result != 0) {
                    return result == 1 ? 0 : 1;
                }
                clearAll();
                ScreenLayout.needRefresh = true;
                if (PageMain.getTempStatus() == 85 && ArenaManagePage.state != 12) {
                    int preMainStatus = PageMain.preMainStatus;
                    if (preMainStatus == 9) {
                        CityPage.show(0);
                    } else if (preMainStatus == 6) {
                        CityPage.show(2);
                    }
                    ArenaManagePage.requestInfo();
                    DrawUtil.showWaiting(TextRes.get(55, "di_联网获取信息", null));
                } else {
                    PageMain.setTempStatus(14);
                    CityPage.show(2);
                }
                EffectPlayer.reset();
                GameHdPage.pageMode = 0;
                return 2;
            }
            case 3: {
                int result = DrawUtil.getDialogResult();
                if (result == 0) {
                    long aimId = attackAimId;
                    long oldId = cancelId;
                    // The payload is the aim id followed by the previous id, written in that
                    // order.
                    BaseIO.openDos("reqSelectAttAim");
                    BaseIO.writeLong("reqSelectAttAim", aimId);
                    BaseIO.writeLong("reqSelectAttAim", oldId);
                    byte[] data = BaseIO.dos2DataArray("reqSelectAttAim");
                    BaseIO.closeDos("reqSelectAttAim");
                    NetSender.send((short) 5892, data);
                    autoTarget = false;
                    boolean found = false;
                    for (int side = 0; side < slotIds.length; side++) {
                        for (int row = 0; row < slotIds[side].length; row++) {
                            for (int col = 0; col < slotIds[side][row].length; col++) {
                                if (attackAimId == slotIds[side][row][col]) {
                                    // center the view on the chosen target
                                    int offsetX = cellToScreenX(side, row) - scrollX;
                                    int centerX = viewWidth / 2 + offsetX;
                                    int offsetY = calcPosY(side, col) - scrollY;
                                    findEmptyCell(centerX, viewHeight / 2 + offsetY);
                                    found = true;
                                    // This break only leaves the column loop. The found checks end
                                    // the row loop and then the side loop.
                                    break;
                                }
                            }
                            if (found) {
                                break;
                            }
                        }
                        if (found) {
                            return 0;
                        }
                    }
                    return 0;
                }
                if (result == 1) {
                    reset();
                } else {
                    return 1;
                }
                return 0;
            }
            default:
                return 1;
        }
    }

    public static void layoutPanel(String str) {
        byte[] configBytes = GameConfig.configBytes;
        // Byte 8 feeds choiceIndexA and byte 7 feeds choiceIndexB.
        choiceIndexA = configBytes[8];
        choiceIndexB = configBytes[7];
        contentTop = 40;
        int buttonWidth = DrawUtil.getButtonWidth(40);
        int buttonHeight = DrawUtil.getButtonHeight(40);
        short[] contentRect = ScreenLayout.contentRect;
        // Each row is 40 high with a 5 gap. With contentRect[4] = 100, rectC starts at y 105,
        // rectD at 150 and the text area at 195.
        int rowY = contentRect[4] + 5;
        rectC = new short[]{(short) (contentRect[0] + 5), (short) rowY, (short) (contentRect[2] - 10), (short) contentTop};
        rowY = contentTop + 5 + rowY;
        rectD = new short[]{(short) (contentRect[0] + 5), (short) rowY, (short) (contentRect[2] - 10), (short) contentTop};
        rowY = contentTop + 5 + rowY;
        // This rectangle is placed flush with the right edge of the content area, while
        // middleButtonRect sits at its left edge.
        leftButtonRect = new short[]{(short) (contentRect[0] + contentRect[2] - buttonWidth), (short) ScreenLayout.panelTop, (short) buttonWidth, (short) buttonHeight};
        middleButtonRect = new short[]{ScreenLayout.contentRect[0], (short) ScreenLayout.panelTop, (short) buttonWidth, (short) buttonHeight};
        panelTitle = str;
        GameWidgets.ButtonPanel.init();
        GameWidgets.ButtonPanel.create(battleText);
        short[] layoutRect = ScreenLayout.contentRect;
        int textHeight = ViewUtil.TextLayout.calcRemainingHeight(layoutRect[4], layoutRect[5], rowY, 5);
        rectE = new short[]{(short) (layoutRect[0] + 5), (short) rowY, (short) (layoutRect[2] - 30), (short) textHeight};
        GameWidgets.ButtonPanel.setRect(battleText, rectE);
        // The 10 added to the measured text height is bottom padding, and the sum is the
        // scrollable content height.
        pageCount = DrawUtil.getTextHeight(str, rectE[2]) + 10;
        GameWidgets.ButtonPanel.setContentSize(battleText, rectE[2], pageCount);
    }

    public static boolean isRecallBlocked(long id) {
        if (id == -1L) {
            return false;
        }
        byte side = -1;
        for (int index = 0; index < slotIdList.length; index++) {
            if (slotIdList[index] == id) {
                side = unitSides[index];
                break;
            }
        }
        int currentType = getCurrentType();
        if (side != -1) {
            int foundRow = -1;
            int foundCol = -1;
            // Row 0 is the front. Because the search stops at the first match, foundRow stays -1
            // when the id sits in no slot, and the column check is skipped.
            for (int row = 0; row < slotIds[side].length; row++) {
                for (int col = 0; col < slotIds[side][row].length; col++) {
                    if (id == slotIds[side][row][col]) {
                        foundRow = row;
                        foundCol = col;
                        break;
                    }
                }
                if (foundRow >= 0) {
                    break;
                }
            }
            // a living unit in front of this one in the same column blocks it
            if (foundRow > 0) {
                for (int row = foundRow - 1; row >= 0; row--) {
                    if (slotIds[side][row][foundCol] >= 0L && indexOfId(slotIds[side][row][foundCol]) >= 0) {
                        return false;
                    }
                }
            }
        }
        // Returns true only for a known unit on a side other than the current type, with no listed
        // unit ahead of it in its column. An unknown id or a current type of -1 gives false.
        return side != -1 && currentType != -1 && side != getCurrentType();
    }

    public static int getRecallValue(long id) {
        int contains = BaseMath.isContains(id, slotIdList);
        // An id missing from slotIdList falls back to mark 0.
        return getSpriteId(contains >= 0 ? entityMarks[contains] : 0);
    }

    public static void setMenuOptions(int mode) {
        battleState = 2;
        // Any other mode leaves the previous actionList in place.
        if (mode == 0) {
            actionList = new byte[]{0, 1, 7, 8, 2, 3, -1};
        } else if (mode == 1) {
            actionList = new byte[]{4, 5, 6, -1};
        } else if (mode == 2) {
            actionList = new byte[]{1, 3, 9, 10, -1};
        } else if (mode == 3) {
            actionList = new byte[]{9, 10, -1};
        }
        // true unless one of the two sides has no unit left
        boolean hasTroops = true;
        // Only sides 0 and 1 are checked. A null slotIds counts as both sides having units, which
        // gives the withdraw labels.
        if (slotIds != null) {
            for (int side = 0; side < 2; side++) {
                boolean sideHasTroop = false;
                if (slotIds[side] != null) {
                    for (int row = 0; row < slotIds[side].length; row++) {
                        for (int col = 0; col < slotIds[side][row].length; col++) {
                            if (slotIds[side][row][col] >= 0L) {
                                sideHasTroop = true;
                                break;
                            }
                        }
                        if (sideHasTroop) {
                            break;
                        }
                    }
                }
                if (!sideHasTroop) {
                    hasTroops = false;
                    break;
                }
            }
        }
        if (hasTroops) {
            buttonLabels[2] = TextRes.get(955, "di_提示撤军", null);
            buttonLabels[3] = TextRes.get(954, "di_提示全部撤军", null);
            captionIdA[2] = 2990;
            captionIdA[3] = 2993;
            captionIdB[2] = 2990;
            captionIdB[3] = 2993;
        } else {
            buttonLabels[2] = TextRes.get(64, "di_按钮召回", null);
            buttonLabels[3] = TextRes.get(2151, "di_全部召回", null);
            captionIdA[2] = 2961;
            captionIdA[3] = 2953;
            captionIdB[2] = 2961;
            captionIdB[3] = 2953;
        }
        int buttonWidth = DrawUtil.getButtonWidth(48);
        int length = actionList.length;
        // The length includes the -1 terminator, which makes room for the extra "return" button.
        // For example, mode 1 has length 4, so the height is (buttonHeight + 8) * 4 + 28.
        int panelHeight = (DrawUtil.getButtonHeight(48) + 8) * length + 20 + 8;
        GameWidgets.ButtonPanel.clear();
        GameWidgets.ButtonBar.clear();
        // The bar is 40 wider than the button, but x centres only the button width.
        GameWidgets.ButtonBar.create(pageKey, (screenWidth - buttonWidth) / 2, (screenHeight - panelHeight) / 2, buttonWidth + 40, panelHeight);
        // The -1 terminator is skipped here and a "return" item is added in its place, so the bar
        // has the same length as actionList and choosing "return" makes runAction read -1 and
        // return 0.
        for (int index = 0; index < actionList.length - 1; index++) {
            byte action = actionList[index];
            if (action == 9) {
                GameWidgets.ButtonPanel.addButton(buttonLabels[action], 48, 3521, 3521, "显示调整", buttonWidth);
            } else if (action == 10) {
                GameWidgets.ButtonPanel.addButton(buttonLabels[action], 48, 3522, 3522, "画质调节", buttonWidth);
            } else {
                // buttonLabels, captionIdA and captionIdB are indexed by action id rather than by
                // position, so they need entries for every id a list can hold.
                GameWidgets.ButtonPanel.addButton(buttonLabels[action], 48, captionIdA[action], captionIdB[action], buttonLabels[action], buttonWidth);
            }
            GameWidgets.ButtonBar.addItem(pageKey, buttonLabels[action]);
        }
        GameWidgets.ButtonPanel.addButton("return", 48, 2938, 2938, "返回", buttonWidth);
        GameWidgets.ButtonBar.addItem(pageKey, "return");
    }
}
