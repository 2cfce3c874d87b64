package valneRen.game;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.CityData;
import valneRen.data.FiefData;
import valneRen.data.BuildData;
import valneRen.data.PlayerData3;
import valneRen.data.SoldierData;
import valneRen.data.ByteData;
import valneRen.data.TextRes;
import valneRen.gameHD.UiHelper;
import app.engine.ui.ViewUtil.TextLayout;

public class FiefArmyPanel {
    // 0 overview, 1 buildings, 2 idle soldiers, 3..5 drawn by their own panels
    public static int fiefTabIndex;
    public static boolean busy;
    public static int selectedButton;
    public static int[] firstButtonRect;
    public static int[] secondButtonRect;
    public static int[] thirdButtonRect;
    public static int[] fourthButtonRect;
    public static int[] fifthButtonRect;
    public static int[] sixthButtonRect;
    public static int[] seventhButtonRect;
    public static int selectedSoldierIndex;
    // row height of a built slot
    public static int cursor;
    public static int layoutMode;
    public static byte pageState;
    public static byte actionType;
    public static int actionValue;
    public static long actionId;
    public static int itemCount;
    public static byte requestType;
    public static String message;
    public static byte dialogType;
    public static short[] itemIds;
    public static long[] itemKeys;
    public static byte[] itemTypes;
    public static int cityId;
    public static boolean refreshNeeded;
    public static int selectedItem;
    public static String[] itemNames;
    // short[x, y, w, h]
    public static short[] panelRect;
    public static short[] contentRect;
    public static short[] titleRect;
    public static int[] rowOffsets;
    public static short[] confirmButtonRect;
    public static short[] extraButtonRect;
    public static int focusArea;
    public static int screenWidth = BaseUtil.getScreenW();
    public static final int lineHeight = BasePaint.getFontHeight();
    public static int tabHeight = FiefArmyPanel.screenHeight * 5 / 320;
    public static int tabState = 0;
    public static long ownerId = -1L;
    public static final short[][] layoutTable = {};
    public static int selectedLevel = 0;
    public static int currentPage = 1;
    public static byte resultNone = -1;
    public static byte resultOk = 1;
    public static byte resultFailed = -3;
    public static byte resultDenied = -4;
    public static byte resultExpired = -5;
    public static byte cancel = -6;
    public static int lastIndex = -1;
    public static long pendingId = -1L;
    public static byte subState = 0;

    public static void render() {
        short[] panel = panelRect;
        UiHelper.drawPanel(panel[0], panel[1], panel[2], panel[3], 9231);
        GameWidgets.TabStore.drawTabs("fTab");
        int tab = fiefTabIndex;
        if (tab == 0) {
            int fontHeight = BasePaint.getFontHeight();
            int paddingRC = DrawUtil.scaled(8);
            short[] content = contentRect;
            int allHeightMinus10 = (content[3] - paddingRC - paddingRC * 5) / 6 - 5;
            int textX = content[0] + 10;
            short top = content[1];

            String[] titleArr = {TextLayout.appendText(708, "", null, new StringBuilder(), ": "), TextLayout.appendText(709, "", null, new StringBuilder(), ": "), TextLayout.appendText(712, "", null, new StringBuilder(), ": "), TextLayout.appendText(711, "", null, new StringBuilder(), ": "), TextLayout.appendText(1804, "", null, new StringBuilder(), ": "), TextLayout.appendText(710, "", null, new StringBuilder(), ": "), TextLayout.appendText(195, "", null, new StringBuilder(), ": "), TextLayout.appendText(1782, "", null, new StringBuilder(), ": "), TextLayout.appendText(1783, "", null, new StringBuilder(), ": ")};

            String[] valueArr = new String[9];
            valueArr[0] = CityData.getName(FiefData.lordIds[cityId]);

            StringBuilder builder = new StringBuilder();
            byte[] slots = FiefData.buildingTypes[cityId];
            int builtCount = 0;
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] != -1) {
                    builtCount++;
                }
            }
            valueArr[1] = builder.append(builtCount).append("/").append(FiefData.maxBuildingCount).toString();
            valueArr[2] = FiefData.getCurrentAmount(cityId) + "/" + FiefData.getCapacity(cityId);
            valueArr[3] = "" + FiefData.getGrade(cityId);
            int occupancy = FiefData.getOccupancy(cityId);
            valueArr[4] = occupancy + "/" + (int) FiefData.occupancyLimits[cityId];
            valueArr[5] = BuildData.findByOwner(ownerId, 0).length + "/" + PlayerData3.maxItems;
            short supply = FiefData.supplies[cityId];
            valueArr[6] = (int) supply + "/" + (int) FiefData.supplyLimits[cityId];
            valueArr[7] = TextLayout.appendTextTo(new StringBuilder().append(FiefData.taxRates[cityId]), "", 614, "", null);
            valueArr[8] = TextLayout.appendTextTo(new StringBuilder().append(FiefData.tradeRates[cityId]), "", 614, "", null);

            int l2y = TextLayout.layoutY(paddingRC, fontHeight, 2, top + allHeightMinus10);
            for (int i = 0; i < 9; i++) {
                if (i % 2 == 1) {
                    textX = contentRect[0] + 10;
                    l2y += paddingRC + allHeightMinus10;
                } else if (i != 0) {
                    short[] columnRect = contentRect;
                    textX = TextLayout.columnX(columnRect[2], 2, columnRect[0], 10);
                }
                BasePaint.setColor(ScreenLayout.textColors[2]);
                BasePaint.drawString(titleArr[i], textX, l2y, 0);
                BasePaint.drawString(valueArr[i], BasePaint.getStringWidth(titleArr[i]) + textX, l2y, 0);
            }
            short[] lineRect = contentRect;
            DrawUtil.drawButton(lineRect[0] + 15, fourthButtonRect[1] - 20, 10, lineRect[2] - 30, -1, false);
            int[] rect = firstButtonRect;
            DrawUtil.drawButton(rect[0], rect[1], 8, rect[2], 0x7FF, selectedButton == 0 && focusArea == 1);
            rect = secondButtonRect;
            DrawUtil.drawButton(rect[0], rect[1], 8, rect[2], 0x9F5, selectedButton == 1 && focusArea == 1);
            rect = thirdButtonRect;
            DrawUtil.drawButton(rect[0], rect[1], 8, rect[2], 0x9F5, selectedButton == 2 && focusArea == 1);
            rect = fourthButtonRect;
            DrawUtil.drawButton(rect[0], rect[1], 8, rect[2], 0xCE4, selectedButton == 3 && focusArea == 1);
            rect = fifthButtonRect;
            DrawUtil.drawButton(rect[0], rect[1], 8, rect[2], 0xacb, selectedButton == 4 && focusArea == 1);
            rect = sixthButtonRect;
            DrawUtil.drawButton(rect[0], rect[1], 8, rect[2], 0xa16, selectedButton == 5 && focusArea == 1);
            rect = seventhButtonRect;
            DrawUtil.drawButton(rect[0], rect[1], 8, rect[2], 0xa5b, selectedButton == 6 && focusArea == 1);
        } else {
            int scrollBarWidth = 20;
            if (tab == 1) {
                int[] clip = BasePaint.getClip();
                short[] rect = GameWidgets.ListStore.getListRect("buildTabName");
                int listX = rect[0];
                short listY = rect[1];
                short listW = rect[2];
                short listH = rect[3];
                // widen the rows when no scroll bar is shown
                int tabWidth = listW + (GameWidgets.ListStore.drawScrollBar("buildTabName", listX + listW, listY + 5, listH - 10) ? 0 : scrollBarWidth);
                short confirmY = confirmButtonRect[1];
                int numberY = TextLayout.textRowY(1671, 0, DrawUtil.scaled(40), 2, confirmY);
                int numberX = (screenWidth - 30) / 2;
                int available = FiefData.getAvailableAmount(cityId);
                int slashX = DrawUtil.drawNumber(1, available, -1, numberX, numberY, true) + numberX;
                int slashWidth = DrawUtil.drawSymbol(11, 1, slashX, numberY);
                DrawUtil.drawNumber(1, FiefData.getCapacity(cityId), -1, slashWidth + slashX, numberY, true);

                BasePaint.setClip(listX, listY, tabWidth, listH);
                short scroll = rect[4];
                for (int slot = 0; slot < FiefData.buildingTypes[cityId].length; slot++) {
                    int rowTop = TextLayout.rowY("", slot, listY, scroll);
                    int offset = rowTop - listY;
                    if (offset > listH || offset + (FiefData.buildingTypes[cityId][slot] == -1 ? 30 : cursor) <= 0) {
                        continue;
                    }
                    // empty slots use a fixed row height
                    int labelHeight = FiefData.buildingTypes[cityId][slot] == -1 ? 30 : cursor;
                    byte buildingType = FiefData.buildingTypes[cityId][slot];
                    int slotState = FiefData.getSlotState(cityId, slot);
                    byte level = FiefData.getBuildingLevel(cityId, slot);
                    int boxX = listX + 2;
                    DrawUtil.drawBox(5, boxX, rowTop, tabWidth, labelHeight);
                    int iconX = boxX + 4;
                    if (slotState == 0) {
                        BasePaint.setColor(ScreenLayout.textColors[2]);
                        TextLayout.drawCenteredString(labelHeight, 2, rowTop, TextRes.getText(727, "", null), iconX, 0);
                        continue;
                    }
                    short icon = DrawUtil.getIconRes(FiefData.getBuildingIcon(buildingType, level), 0);
                    int spriteWidth = BaseRes.getResWidth(icon, 0);
                    int spriteHeight = BaseRes.getResHeight(icon, 0);
                    int halfLabelHeight = labelHeight / 2;
                    int iconY = (labelHeight - spriteHeight) / 2;
                    BaseRes.drawPng(icon, iconX, iconY + rowTop, 0);
                    int nameX = spriteWidth + 2 + iconX;
                    rowTop += 3;
                    BasePaint.setColor(focusArea == 1 && selectedLevel == slot ? 8321219 : ScreenLayout.textColors[2]);
                    BasePaint.drawString(FiefData.getBuildingName(buildingType), nameX, rowTop, 0);

                    String[] outputLabels = {TextRes.getText(728, "", null), TextRes.getText(729, "", null), TextRes.getText(730, "", null)};
                    int stateColor = 15204202;
                    int detailColor = 15121270;
                    if (slotState == 1) {
                        if (focusArea != 1 || selectedLevel != slot) {
                            stateColor = ScreenLayout.textColors[2];
                        }
                        BasePaint.setColor(stateColor);
                        BasePaint.drawString(TextLayout.appendText(1586, "", null, new StringBuilder().append("(").append(level), ")"),
                                BasePaint.getStringWidth(FiefData.getBuildingName(buildingType)) + nameX + 1, rowTop, 0);
                        BasePaint.setColor(focusArea == 1 && selectedLevel == slot ? 15121270 : ScreenLayout.textColors[2]);
                        String str;
                        if (buildingType == 3) {
                            String ownedText = "";
                            for (int i = 0; i < ByteData.entries.length; i++) {
                                byte entry = ByteData.entries[i];
                                if (FiefData.getStatus(entry) != 0 || FiefData.getOwner(entry) != ownerId) {
                                    continue;
                                }
                                ownedText = TextRes.getText(731, "", null) + FiefData.getLabel(entry);
                                break;
                            }
                            if (!ownedText.equals("")) {
                                if (focusArea != 1 || selectedLevel != slot) {
                                    detailColor = ScreenLayout.textColors[2];
                                }
                                DrawUtil.drawClippedString(ownedText, nameX, rowTop + halfLabelHeight, tabWidth - spriteWidth - 10, detailColor);
                                continue;
                            }
                            str = TextRes.getText(732, "", null);
                        } else if (buildingType <= 3) {
                            if (buildingType == 0) {
                                str = outputLabels[buildingType] + FiefData.getOutput(buildingType, level);
                            } else if (buildingType == 1) {
                                str = outputLabels[buildingType] + FiefData.getBonus(buildingType, level);
                            } else if (buildingType == 2) {
                                str = outputLabels[buildingType] + FiefData.getYield(buildingType, level);
                            } else {
                                continue;
                            }
                        } else if (FiefData.getTraining(cityId, slot) != null) {
                            str = TextRes.getText(733, "", new String[][]{{"",
                                    TextLayout.joinText(SoldierData.getName(FiefData.getTrainingUnits(cityId, slot)[0]), "")}});
                        } else {
                            str = TextRes.getText(732, "", null);
                        }
                        BasePaint.drawString(str, nameX, rowTop + halfLabelHeight, 0);
                    } else if (slotState == 2) {
                        if (focusArea != 1 || selectedLevel != slot) {
                            stateColor = ScreenLayout.textColors[2];
                        }
                        BasePaint.setColor(stateColor);
                        BasePaint.drawString(TextRes.getText(734, "", null),
                                BasePaint.getStringWidth(FiefData.getBuildingName(buildingType)) + nameX, rowTop, 0);
                        int totalTime = FiefData.getBuildTime(buildingType, FiefData.getBuildingLevel(cityId, slot) + 1);
                        int remaining = FiefData.getRemainingTime(cityId, slot) / 1000;
                        String timeText = DrawUtil.formatTime((long) remaining);
                        int timeY = BasePaint.getFontHeight() + rowTop;
                        if (focusArea != 1 || selectedLevel != slot) {
                            detailColor = ScreenLayout.textColors[2];
                        }
                        BasePaint.setColor(detailColor);
                        BasePaint.drawString(timeText, nameX, timeY, 0);
                        DrawUtil.drawProgressBar(nameX, rowTop + labelHeight - 3 - 10, tabWidth - spriteWidth - 15,
                                (totalTime - remaining) * 100 / totalTime, 1);
                    } else if (slotState == 3) {
                        if (focusArea != 1 || selectedLevel != slot) {
                            stateColor = ScreenLayout.textColors[2];
                        }
                        BasePaint.setColor(stateColor);
                        BasePaint.drawString(TextRes.getText(735, "", null),
                                BasePaint.getStringWidth(FiefData.getBuildingName(buildingType)) + nameX, rowTop, 0);
                        int halfTime = FiefData.getBuildTime(buildingType, FiefData.getBuildingLevel(cityId, slot)) / 2;
                        int remaining = FiefData.getRemainingTime(cityId, slot) / 1000;
                        String timeText = DrawUtil.formatTime((long) remaining);
                        int timeY = BasePaint.getFontHeight() + rowTop;
                        if (focusArea != 1 || selectedLevel != slot) {
                            detailColor = ScreenLayout.textColors[2];
                        }
                        BasePaint.setColor(detailColor);
                        BasePaint.drawString(timeText, nameX, timeY, 0);
                        DrawUtil.drawProgressBar(nameX, rowTop + labelHeight - 3 - 10, tabWidth - spriteWidth - 15,
                                100 - (halfTime - remaining) * 100 / halfTime, 1);
                    }
                }

                if (focusArea == 1) {
                    int selected = selectedLevel;
                    if (selected >= 0 && selected < FiefData.buildingTypes[cityId].length) {
                        listX -= 3;
                        int highlightY = GameWidgets.ListStore.getItemY("buildTabName", selected) + listY - scroll - 3;
                        tabWidth += 6;
                        int highlightHeight;
                        if (FiefData.buildingTypes[cityId][selectedLevel] == -1) {
                            highlightHeight = 30;
                        } else {
                            highlightHeight = cursor;
                        }
                        highlightHeight += 6;
                        DrawUtil.drawBox(3, listX, highlightY, tabWidth, highlightHeight);
                    }
                }
                BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            } else if (tab == 2) {
                int idleSoldierCnt = GameWidgets.ListStore.getItemCount("idlesoldier");
                if (idleSoldierCnt <= 0) {
                    short[] content = contentRect;
                    int txtX = content[0] + 5;
                    int txtY = content[1] + 5;
                    int txtW = content[2] - 10;
                    String emptyText = TextLayout.emptyListText(content[3], -10, 5, txtX, txtY, txtW, 2087, "", null);
                    DrawUtil.drawText(emptyText, contentRect[0] + 10, contentRect[1] + 10, 8321219, 0, 0);
                } else {
                    short[] idleSoldierTabRegionRef = GameWidgets.ListStore.getListRect("idlesoldier");
                    short listX = idleSoldierTabRegionRef[0];
                    short listY = idleSoldierTabRegionRef[1];
                    short listW = idleSoldierTabRegionRef[2];
                    short listH = idleSoldierTabRegionRef[3];
                    int extraWidth = GameWidgets.ListStore.drawScrollBar("idlesoldier", listX + listW, listY + 5, listH - 10) ? 0 : scrollBarWidth;
                    int fY = idleSoldierTabRegionRef[5] / idleSoldierCnt - 3;
                    int infoPanelWidth = listW + extraWidth;
                    short scroll = idleSoldierTabRegionRef[4];
                    int[] clip = BasePaint.getClip();
                    BasePaint.setClip(listX, listY, infoPanelWidth, listH);
                    int baseY = listY - scroll;
                    for (int i = 0; i < idleSoldierCnt; i++) {
                        int itemY = GameWidgets.ListStore.getItemY("idlesoldier", i);
                        int offset = itemY - scroll;
                        if (offset < listH && offset + fY > 0) {
                            int rowTop = baseY + itemY;
                            DrawUtil.drawBox(5, listX, rowTop, infoPanelWidth, fY);
                            if (i == selectedSoldierIndex && focusArea == 1) {
                                DrawUtil.drawBox(3, listX - 2, baseY - 3 + itemY, infoPanelWidth + 4, fY + 6);
                            }
                            byte soldierType = FiefData.soldierTypes[cityId][i];
                            short icon = DrawUtil.getIconRes(SoldierData.getIcon(soldierType), 0);
                            int iconHeight = BaseRes.getResHeight(icon, 0);
                            int iconWidth = BaseRes.getResWidth(icon, 0);
                            int iconY = (fY - iconHeight) / 2 + baseY + itemY;
                            BaseRes.drawPng(icon, listX + 5, iconY, 0);
                            String retInfoname = SoldierData.getName(soldierType) + "("
                                    + TextRes.getText(349, "", null)
                                    + FiefData.getSoldierLevel(cityId, soldierType) + ")";
                            BasePaint.setColor(13421772);
                            BasePaint.drawString(retInfoname, listX + iconWidth + 10, rowTop, 0);

                            int attack = SoldierData.getAttack(soldierType);
                            int defense = SoldierData.getDefense(soldierType);
                            int speed = SoldierData.getSpeed(soldierType);
                            int health = SoldierData.getHealth(soldierType);
                            int range = SoldierData.getRange(soldierType);
                            int upkeep = SoldierData.getUpkeep(soldierType);

                            int statX = listX + 10 + iconWidth;
                            int statY = baseY + 20 + itemY;
                            int statIconWidth = BaseRes.getResWidth(2007, 0);
                            int statIconHeight = BaseRes.getResHeight(2007, 0);
                            int numberWidth = BasePaint.getStringWidth("100");
                            int iconOffset = (lineHeight - statIconHeight) / 2;
                            int iconRowY = statY + iconOffset;
                            BaseRes.drawPng(2009, statX, iconRowY, 0);
                            int firstValueX = TextLayout.drawStatText(statX, statIconWidth, 3328089, "" + attack, statY, 0);
                            int secondIconX = firstValueX + numberWidth;
                            BaseRes.drawPng(2016, secondIconX, iconRowY, 0);
                            int secondValueX = statIconWidth * 2 + statX + numberWidth;
                            BasePaint.setColor(3328089);
                            BasePaint.drawString("" + defense, secondValueX, statY, 0);
                            int thirdIconX = (statIconWidth + numberWidth) * 2 + statX;
                            BaseRes.drawPng(2007, thirdIconX, iconRowY, 0);
                            String speedText = TextLayout.numberText(speed, "");
                            int thirdValueX = numberWidth * 2 + (statIconWidth * 3 + statX);
                            BasePaint.setColor(3328089);
                            BasePaint.drawString(speedText, thirdValueX, statY, 0);

                            int secondRowY = statY + 16;
                            int secondIconRowY = iconOffset + secondRowY;
                            BaseRes.drawPng(2011, statX, secondIconRowY, 0);
                            BasePaint.setColor(3328089);
                            BasePaint.drawString("" + health, firstValueX, secondRowY, 0);
                            BaseRes.drawPng(2015, secondIconX, secondIconRowY, 0);
                            BasePaint.setColor(3328089);
                            BasePaint.drawString("" + range, secondValueX, secondRowY, 0);
                            BaseRes.drawPng(2008, thirdIconX, secondIconRowY, 0);
                            BasePaint.setColor(3328089);
                            BasePaint.drawString("" + upkeep, thirdValueX, secondRowY, 0);
                        }
                    }
                    BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
                }
            } else if (tab == 3) {
                drawBusyPanel();
            } else if (tab == 4) {
                drawPrisonPanel();
            } else if (tab == 5) {
                drawPanel();
            }
        }
        String fname = FiefData.cityNames[cityId];
        if (fname != null) {
            short[] title = titleRect;
            int ato_x = title[0] + title[2] + 10;
            TextLayout.drawOutlinedTitle(panelRect[1], ScreenLayout.titleHeight, 10, fname, ato_x, 1125928, 10452794, 0);
        }
        int resId = busy ? 874 : 873;
        short[] title = titleRect;
        BaseRes.drawPng(resId, title[0], title[1], 0);
        int currentTab = fiefTabIndex;
        if (currentTab != 3 && currentTab == 4) {
            short[] extra = extraButtonRect;
            DrawUtil.drawButton(extra[0], extra[1], 40, extra[2], 2659, focusArea == 4);
        }
        short[] confirm = confirmButtonRect;
        if (confirm == null) {
            initTabLayout();
        } else {
            DrawUtil.drawButton(confirm[0], confirm[1], 40, confirm[2], 2547, focusArea == 3);
        }
    }
}
