package valneRen.game;

import app.util.ui.layout.TextLayout;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.FiefData;
import valneRen.data.PlayerData2;
import valneRen.data.PlayerData3;
import valneRen.data.SoldierData;
import valneRen.data.TextRes;
import valneRen.gameHD.ArenaPages;
import valneRen.gameHD.UiHelper;

/**
 * 军队功能页面
 * 处理招募、解雇等军队相关功能
 */
public class ArmyPage {
    public static int[][][] effectParamA;
    public static int[][][] effectParamB;
    public static String[][][] dataTexts;
    public static int[] pageValues;
    public static byte[][][] dataFlags;
    public static short[][][] dataCodes;
    public static long[] employDelays;
    public static long[] cachedIds;
    public static int cmdScrollOffset;
    public static int cmdRowY;
    public static boolean needRefresh;
    public static boolean hirePending;
    public static int employSpacing;
    public static int subState;
    public static int[] employRects;
    public static long[] dismissIds;
    public static byte[] dismissFlags;
    public static int[][] dismissParamA;
    public static String[][] unemployNames;
    public static byte[][] dismissBytes;
    public static short[] basePanelRect;
    public static short[][] dismissShorts;
    public static int employState2;
    public static long[] dismissTimes;
    public static byte viewMode;
    public static long[] dismissUpdateTimes;
    public static int pageState2;
    public static boolean flagA;
    public static byte tabIndex;
    public static int pageIndex;
    public static long startTime;
    public static int itemCount;
    public static long endTime;
    public static byte pageMode;
    public static int scrollOffset;
    public static String messageText;
    public static int selectedFocus;
    public static byte listMode;
    public static short[] layoutRect;
    public static long[] timeValues;
    public static int cmdState;
    public static int cityId;
    public static int[] employListRect;
    public static String employTitle;
    public static boolean pageOpen;
    public static int[] unemployListRect;
    public static int selectedRow;
    public static String[] tipTexts;
    public static short[] headerRect2;
    public static int cellWidth;
    public static int cellHeight;
    public static int[] employCosts;
    public static byte[] employCosts2;
    public static int[] employCostsB;

    // UI Cache
    public static final int fontHeight2 = BasePaint.getFontHeight();
    public static int margin = ArmyPage.screenHeight * 5 / 320;
    public static int offsetX = 0;
    public static int panelWidth = ArmyPage.marginX * 2 + 60;
    public static final short[][] rectTable = {};
    public static int lastEmployCmd = -1;
    public static int defaultCount = 1;
    public static byte resultFail = -1;
    public static byte resultOk = 1;
    public static byte resultNotEnough = -2;
    public static byte resultLimit = -3;
    public static byte resultTimeout = -5;
    public static int noSelection = -1;
    public static int frameCount = 0;
    public static byte truncated = 0;

    /**
     * 绘制当前页面
     */
    public static void updatePage() {
        ScreenLayout.paintBackground();
        int pageState = pageState2;
        if (pageState != 0 && pageState != 9) {
            ScreenLayout.paintFrame();
        }
        if (ScreenLayout.sizeChanged) {
            if (pageState2 == 0) {
                ScreenLayout.sizeChanged = false;
            }
            int sizeW = ScreenLayout.screenSizes[ScreenLayout.sizeIndex()][0];
            int sizeH = ScreenLayout.screenSizes[ScreenLayout.sizeIndex()][1];
            BaseUtil.getScreenW();
            BaseUtil.getScreenH();
        }
        int state = pageState2;
        if (state == 0) {
            render();
        } else if (state == 1) {
            paintItemPage();
        } else if (state == 2) {
            paint();
        } else if (state == 3) {
            drawBuildPanel();
        } else if (state == 4) {
            CityTask.paintMain();
        } else if (state == 5) {
            int sub = subState;
            if (sub == 6) {
                drawSoldierDetail();
            } else if (sub == 8) {
                tick();
            }
        } else if (state == 6) {
            runStateAction();
        } else if (state == 7) {
            int cmd = cmdState;
            if (cmd == 2) {
                tick();
            } else if (cmd == 4) {
                drawIllustration();
            } else if (cmd == 6) {
                ScreenLayout.paintMessage();
            } else if (cmd == 8) {
                ScreenLayout.paintPopup((short) 0xE1);
                short[] array = ScreenLayout.popupRect;
                DrawUtil.fillAlphaRect(5, array[0] + 5, array[4] + 5, array[2] - 10, array[5] - 10);
                short[] p155 = ScreenLayout.popupRect;
                int p1_1 = p155[0] + 10;
                int p2_1 = p155[4] + 10;
                BasePaint.setColor(0xCCCCCC);
                String employTitle = ArmyPage.employTitle;
                short[] p156 = ScreenLayout.popupRect;
                DrawUtil.drawTextBox(employTitle, p1_1, p2_1, p1_1, p2_1, p156[2] - 20, p156[5] - 20, 0xCCCCCC, 0);
                Widgets.ButtonBar.paint("healSoldier", true, false);
            } else if (cmd == 1 || cmd == 9) {
                DrawUtil.paintPopups();
            }
        } else if (state == 8) {
            CityTask.paintExtra();
        } else if (state == 9) {
            CardGroupUtil.paintGroup();
        } else if (state == 10) {
            ScreenLayout.paintMenu();
        } else if (state == 11) {
            UiHelper.drawFrame(headerRect2[0], headerRect2[1], headerRect2[2], headerRect2[3], 10612);
            ArenaPages.ArenaPageUtil.paintCommands("CMDEmploy");
            Widgets.TabStore.paintLabel("EmployLableName");
            StringBuilder builder = new StringBuilder();
            TextLayout.appendText(0x2D4, "", null, builder, "");
            String labelName = builder.append(FiefData.names[cityId]).toString();
            int labelX = basePanelRect[0] + basePanelRect[2] - BasePaint.getStringWidth(labelName);
            short panelY = basePanelRect[1];
            DrawUtil.drawOutlinedString(labelName, labelX,
                    (ScreenLayout.titleHeight - BasePaint.getFontHeight()) / 2 + panelY, 1125928,
                    0x9F7F3A, 0);
            String str = null;
            if (dismissIds == null) {
                str = TextRes.getText(0xA48, "", new String[][] { { "",
                        "3" } });
            } else {
                str = TextRes.getText(0xA48, "", new String[][] { { "",
                        "" + (3 - dismissIds.length) } });
            }
            int btnLeft, btnRight, btnTop, adjustedW;
            btnLeft = headerRect2[0] + 25;
            btnTop = UiHelper.buttonWidth(18);
            btnRight = headerRect2[1] + headerRect2[3] - 15;
            adjustedW = UiHelper.buttonHeight(18);
            DrawUtil.drawOutlinedString(str, btnLeft + btnTop + 5, btnRight
                    - (BasePaint.getFontHeight() + adjustedW) / 2, 1125928,
                    0x9F7F3A, 0);
            int tab = lastEmployCmd;
            if (tab == 0) {
                // employ tab: candidates on the left, the selected candidate's soldiers on the right
                BasePaint.setColor(0xFFFFFF);
                DrawUtil.fillAlphaRect(5, employListRect[0], employListRect[1],
                        employListRect[2], employListRect[3]);
                DrawUtil.fillAlphaRect(5, unemployListRect[0],
                        unemployListRect[1], unemployListRect[2],
                        unemployListRect[3]);
                int top = employListRect[1] + 5;
                int fontHeight = BasePaint.getFontHeight();
                String title = TextRes.getText(0xA55, "", null);
                int titleX = employListRect[0] + 10;
                BasePaint.setColor(0xF7C04C);
                BasePaint.drawString(title, titleX, top, 0);
                short[] listRect = ArenaPages.ArenaTopListWidget.getRect("E_Left_ListCmd");
                int[] clip = BasePaint.getClip();
                BasePaint.setClip(listRect[0], listRect[1], listRect[2], listRect[3]);
                int count = ArenaPages.ArenaTopListWidget.getCount("E_Left_ListCmd");
                int centerY;
                if (count <= 0) {
                    centerY = BasePaint.getFontHeight() + 30;
                } else {
                    centerY = listRect[5] / count - 3;
                }
                int listTop = listRect[1] - listRect[4];
                byte level = PlayerData3.level;
                int resWt = BaseRes.getResWidth(2005, 0);
                int resHt = BaseRes.getResHeight(2005, 0);
                int dotW2 = BasePaint.getStringWidth(":999");
                BasePaint.setColor(0x5FD6D6);
                for (int itemIndex = 0; itemIndex < count; itemIndex++) {
                    int itemY = ArenaPages.ArenaTopListWidget.getItemY("E_Left_ListCmd", itemIndex);
                    short rowX = listRect[0];
                    int rowY = listTop + itemY;
                    DrawUtil.fillAlphaRect(5, rowX, rowY, listRect[2], centerY);
                    if (employCosts2[itemIndex] > level) {
                        String str__1 = TextRes.getText(0xA56, "",
                                new String[][] { { "",
                                        "" + employCosts2[itemIndex] } });
                        ArenaPages.ArenaPageUtil.drawScrollText(TextLayout.joinKey("EMPLOY_", itemIndex),
                                str__1,
                                listRect[0],
                                TextLayout.centerPos(centerY, fontHeight, 2, rowY),
                                listRect[2], BasePaint
                                        .getStringWidth(str__1) > listRect[2],
                                0x5FD6D6);
                    } else if (GameConfig.isCompactLayout()) {
                        String costText = TextRes.getText(0xA57, "", new String[][] {
                                { "",
                                        "" + employCosts[itemIndex] } });
                        int costX = listRect[0] + 5;
                        int costY = TextLayout.centerPos(centerY, fontHeight, 2, rowY);
                        BasePaint.drawString(costText, costX, costY - 10, 0);
                        BaseRes.drawPng(2005, listRect[0] + 5, (centerY - resHt) / 2 + rowY + 10, 0);
                        String goldText = "" + employCostsB[itemIndex];
                        int goldX = listRect[0] + 5;
                        BasePaint.drawString(goldText, BaseRes.getResWidth(2005, 0) + goldX,
                                costY + 10, 0);
                    } else {
                        int lastY = TextLayout.drawCenteredText(centerY,
                                fontHeight, 2, rowY,
                                TextRes.getText(0xA57, "",
                                        new String[][] { { "",
                                                "" + employCosts[itemIndex] } }),
                                listRect[0] + 5, 0);
                        BasePaint.drawString(
                                TextLayout.appendInt(TextLayout.drawPngNewBuilder(centerY,
                                        resHt, 2, rowY, 2005,
                                        listRect[0]
                                                + listRect[2] - 5 - dotW2
                                                - resWt,
                                        0),
                                        employCostsB[itemIndex], ""),
                                listRect[0]
                                        + listRect[2]
                                        - 5
                                        - (BasePaint
                                        .getStringWidth("" + employCostsB[itemIndex]) + dotW2)
                                        / 2, lastY, 0);
                    }
                    if (noSelection == itemIndex) {
                        int markX = listRect[0] - 3;
                        rowY -= 3;
                        DrawUtil.fillAlphaRect(3, markX, rowY, listRect[2] + 6, centerY + 6);
                    }
                }
                BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
                long money = PlayerData2.money;
                int iconW = BaseRes.getResWidth(10374, 0);
                int totalW = BasePaint.getStringWidth("  " + money) + iconW;
                int[] moneyRect = employListRect;
                int moneyRectX = moneyRect[0];
                BaseRes.drawPng(10374, TextLayout.centerPos(moneyRect[2], totalW, 2, moneyRectX),
                        moneyRect[1] + moneyRect[3] - 5 - (BaseRes.getResHeight(10374, 0) + fontHeight) / 2, 0);
                int[] panelRect = employListRect;
                int panelX = panelRect[0];
                UiHelper.drawPanel(4, TextLayout.centerPosPlus(panelRect[2], totalW, 2, panelX, iconW),
                        panelRect[1] + panelRect[3] - 5 - fontHeight - 5,
                        BasePaint.getStringWidth("    " + money),
                        fontHeight + 10);
                String moneyText = "" + money;
                int[] textRect = employListRect;
                int textRectX = textRect[0];
                int moneyLeft = TextLayout.centerPosPlus(textRect[2], totalW, 2, textRectX, iconW);
                int moneyX = BasePaint.getStringWidth("  ") + moneyLeft;
                int[] bottomRect = employListRect;
                int moneyY = TextLayout.bottomTextY(bottomRect[1], bottomRect[3], 5, fontHeight);
                BasePaint.setColor(money >= employCostsB[noSelection] ? 0xFFFFFF : 0xFF0000);
                BasePaint.drawString(moneyText, moneyX, moneyY, 0);
                UiHelper.buttonWidth(2);
                int btnHeight = UiHelper.buttonHeight(2);
                int locSB = unemployListRect[0] + 10;
                int cellTop = unemployListRect[1] + 10;
                int frameW = BaseRes.getResWidth(9005, 0);
                int frameH = BaseRes.getResHeight(9005, 0);
                int headerH = BasePaint.getFontHeight() + 6;
                int unempListH = (TextLayout.remainingHeight(cellHeight, headerH, frameH, btnHeight)
                        - fontHeight * 5 - 5) / 6;
                int cmdCount = ArenaPages.ArenaPageUtil.getCount("E_Right_CMD");
                if (cmdCount <= 0) {
                    String emptyText = TextRes.getText(0xA58, "", null);
                    int emptyX = unemployListRect[0] + 5;
                    TextLayout.drawColoredText(unemployListRect[1], 5, 0xFFFFFF, emptyText, emptyX, 0);
                } else {
                    for (int blockIndex = 0; blockIndex < 3; blockIndex++) {
                        int aitemRowIndex = TextLayout.pageItemIndex(cmdScrollOffset, -1, 3, blockIndex);
                        if (blockIndex < cmdCount) {
                            DrawUtil.fillAlphaRect(5, locSB, cellTop, cellWidth, cellHeight);
                            int[][][] icons = effectParamA;
                            if (icons != null) {
                                int selected = noSelection;
                                if (icons[selected] != null && aitemRowIndex < icons[selected].length
                                        && icons[selected][aitemRowIndex] != null) {
                                    DrawUtil.fillAlphaRect(1, locSB, cellTop, cellWidth, headerH);
                                    String nameText = TextRes.getText(0xA59, "", new String[][] { { "",
                                            dataTexts[noSelection][aitemRowIndex][0] } });
                                    int itemTextX = TextLayout.centerTextX(nameText, cellWidth, 2, locSB);
                                    BasePaint.setColor(0xF7C04C);
                                    BasePaint.drawString(nameText, itemTextX, cellTop + 3, 0);
                                    BasePaint.setColor(0xADADAD);
                                    int frameY = headerH + unempListH + cellTop;
                                    BaseRes.drawPng(9005, (cellWidth - frameW) / 2 + locSB, frameY, 0);
                                    BaseRes.drawPng(effectParamA[noSelection][aitemRowIndex][0],
                                            TextLayout.centerPosPlus(cellWidth, frameW, 2, locSB, 5), frameY + 5,
                                            0);
                                    int effectCode = effectParamB[noSelection][aitemRowIndex][0];
                                    TextRes.getText(0x632, "", null);
                                    int attrTop = frameH + unempListH + frameY;
                                    int biankuangWidth = BasePaint.getStringWidth(" : ");
                                    int lineY;
                                    String valueText;
                                    int valueX;
                                    // the helper draws the value centred in a "2222"-wide column and returns the next row index
                                    for (int i = 0; i < dataTexts[noSelection][aitemRowIndex].length; i = TextLayout.drawCenteredNext(
                                            valueText, BasePaint.getStringWidth("2222"), 2, valueX, valueText, lineY, 0, i, 1)) {
                                        int colonX = TextLayout.centerPos(cellWidth, biankuangWidth, 2, locSB);
                                        lineY = (fontHeight + unempListH) * i + attrTop;
                                        BasePaint.drawString(" : ", colonX, lineY, 0);
                                        String mingcheng = SoldierData.getAttrName(dataFlags[noSelection][aitemRowIndex][i]);
                                        BasePaint.drawString(mingcheng,
                                                TextLayout.centerPos(cellWidth, biankuangWidth, 2, locSB)
                                                        - BasePaint.getStringWidth(mingcheng),
                                                lineY, 0);
                                        valueText = "" + (int) dataCodes[noSelection][aitemRowIndex][i];
                                        valueX = TextLayout.centerRight(cellWidth, biankuangWidth, 2, locSB);
                                    }
                                }
                            }
                            locSB = cellWidth + 10 + locSB;
                        }
                    }
                }
                ArenaPages.ArenaPageUtil.paintCommands("E_Right_CMD");
                ArenaPages.ArenaPageUtil.paintCommands("E_Right_Refresh_CMD");
                // focused option of the refresh command group, -1 when another group has focus
                int bFocusIndex = -1;
                String focusGroup = ArenaPages.ArenaPageUtil.focusGroup;
                if (focusGroup != null && focusGroup.equals("E_Right_Refresh_CMD")) {
                    bFocusIndex = ArenaPages.ArenaPageUtil.focusIndex;
                }
                int fresh_imgLeft = ArenaPages.ArenaPageUtil.getItemX("E_Right_Refresh_CMD",
                        "E_Right_Refresh_CMD1");
                int fresh_imgTop = ArenaPages.ArenaPageUtil.getItemY("E_Right_Refresh_CMD",
                        "E_Right_Refresh_CMD1");
                BaseRes.drawPng(bFocusIndex == 1 ? 10251 : 10250, fresh_imgLeft, fresh_imgTop, 2);
                BaseRes.drawPng(bFocusIndex == 3 ? 10251 : 10250, ArenaPages.ArenaPageUtil.getItemX(
                        "E_Right_Refresh_CMD", "E_Right_Refresh_CMD3"), fresh_imgTop, 0);
                ScreenLayout.drawPageNumber(TextLayout.adjustX(2, ArenaPages.ArenaPageUtil.getItemX("E_Right_Refresh_CMD",
                                "E_Right_Refresh_CMD2")), fresh_imgTop,
                        cmdScrollOffset, cmdRowY);
                long[] delays = employDelays;
                if (delays != null && noSelection < delays.length) {
                    int timeX = TextLayout.offsetByText("", unemployListRect[0]
                            + unemployListRect[2] - 10 - UiHelper.buttonWidth(2), -10);
                    int timeBottom = unemployListRect[1] + unemployListRect[3] - 5;
                    int timeBtnH = UiHelper.buttonHeight(2);
                    int timeY = timeBottom - (BasePaint.getFontHeight() + timeBtnH) / 2;
                    BasePaint.drawString(
                            DrawUtil.formatTime((employDelays[noSelection] - (BaseUtil
                                    .getCurTime() - cachedIds[noSelection])) / 1000L),
                            timeX, timeY, 0);
                }
            } else if (tab == 1) {
                // dismiss tab: up to three soldiers with their remaining time
                int xFieldInt = employRects[0];
                int frameHeight = BaseRes.getResHeight(9005, 0);
                int btnHeight = UiHelper.buttonHeight(2);
                int btnWidth = UiHelper.buttonWidth(2);
                int employRecLen = ArenaPages.ArenaPageUtil.getCount("EM_UNEMPLOY");
                for (int i = 0; i < 3; i++) {
                    int[] rects = employRects;
                    int cardY = rects[1] + 10;
                    DrawUtil.fillAlphaRect(5, xFieldInt, cardY, employSpacing, rects[3] - 20);
                    if (i >= employRecLen) {
                        xFieldInt = employSpacing + 10 + xFieldInt;
                    } else {
                        long[] ids = dismissIds;
                        if (ids != null && i < ids.length) {
                            BasePaint.setColor(0xFFFFFF);
                            DrawUtil.fillAlphaRect(1, xFieldInt, cardY, employSpacing,
                                    BasePaint.getFontHeight() + 10);
                            String nameText = TextRes.getText(0xA59, "",
                                    new String[][] { { "", unemployNames[i][0] } });
                            int nameX = TextLayout.centerTextX(nameText, employSpacing, 2, xFieldInt);
                            BasePaint.setColor(0xF7C04C);
                            BasePaint.drawString(nameText, nameX, cardY + 5, 0);
                            BasePaint.setColor(0xFFFFFF);
                            int textTop = BasePaint.getFontHeight() + 10 + cardY;
                            int delta = (TextLayout.shrink(5, employRects[3] - 20 - frameHeight - UiHelper.buttonHeight(2))
                                    - BasePaint.getFontHeight() - 10) / 7;
                            int frameY = textTop + delta;
                            BaseRes.drawPng(9005, (employSpacing - BaseRes.getResWidth(9005, 0)) / 2 + xFieldInt,
                                    frameY, 0);
                            int[][] params = dismissParamA;
                            int iconId = params[i][0];
                            int cardWidth = employSpacing;
                            BaseRes.drawPng(iconId, TextLayout.centerPngX(params[i][0], 0, cardWidth, 2, xFieldInt),
                                    frameY + 5, 0);
                            int count = delta + frameHeight + frameY;
                            BasePaint.setColor(0xADADAD);
                            int top = BasePaint.getStringWidth(" : ");
                            for (int k = 0; k < dismissBytes[i].length; k++) {
                                BasePaint.drawString(" : ", (employSpacing - top) / 2 + xFieldInt, count, 0);
                                String attrName = SoldierData.getAttrName(dismissBytes[i][k]);
                                BasePaint.drawString(attrName,
                                        TextLayout.centerPos(employSpacing, top, 2, xFieldInt)
                                                - BasePaint.getStringWidth(attrName), count, 0);
                                String valueText = "" + (int) dismissShorts[i][k];
                                int valueX = TextLayout.centerRight(employSpacing, top, 2, xFieldInt);
                                BasePaint.drawString(valueText,
                                        (BasePaint.getStringWidth("2222") - BasePaint.getStringWidth(valueText)) / 2
                                                + valueX, count,
                                        0);
                                count += BasePaint.getFontHeight() + delta;
                            }
                            int[] timeRect = employRects;
                            DrawUtil.fillAlphaRect(5, xFieldInt,
                                    TextLayout.bottomOffset(timeRect[1], timeRect[3], -10, btnHeight),
                                    employSpacing - btnWidth, btnHeight);
                            String timeText = DrawUtil.formatTime(
                                    (dismissTimes[i] + dismissUpdateTimes[i] - BaseUtil.getCurTime()) / 1000L);
                            int timeX = TextLayout.centerTextX(timeText, employSpacing - btnWidth, 2, xFieldInt);
                            int[] bottomRect = employRects;
                            BasePaint.drawString(timeText, timeX,
                                    bottomRect[1] + bottomRect[3] - 10 - (BasePaint.getFontHeight() + btnHeight) / 2,
                                    0);
                            byte[] flags = dismissFlags;
                            if (flags[i] == 0) {
                                int right = employSpacing + xFieldInt;
                                BaseRes.drawPng(10652, right - BaseRes.getResWidth(10652, 0),
                                        employRects[1] + 10, 0);
                            } else if (flags[i] == 1) {
                                int right = employSpacing + xFieldInt;
                                BaseRes.drawPng(10651, right - BaseRes.getResWidth(10651, 0),
                                        employRects[1] + 10, 0);
                            }
                        }
                        xFieldInt = employSpacing + 10 + xFieldInt;
                    }
                }
                ArenaPages.ArenaPageUtil.paintCommands("EM_UNEMPLOY");
            }
            if (employState2 == ArmyPage.defaultCount) {
                ScreenLayout.paintMenu();
            }
            if (needRefresh
                    || flagA || hirePending) {
                DrawUtil.paintPopups();
            }
        }
        if (DrawUtil.popupVisible) {
            if (pageState2 == 9) {
                CardGroupUtil.paintGroupOverlay();
            }
            DrawUtil.paintPopups();
        }
    }
}
