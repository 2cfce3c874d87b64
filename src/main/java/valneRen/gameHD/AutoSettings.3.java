package valneRen.gameHD;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import app.ui.common.ViewUtil;
import valneRen.PageMain;
import valneRen.data.TextRes;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets;
import valneRen.game.ScreenLayout;

public class AutoSettings {
    public static byte curPage;

    public static int curCount;

    public static int pageSize;

    public static byte pageCount;

    public static byte[] autoFlags;

    public static int columns;

    public static int frameX;

    public static int cellWidth2;

    public static int cellHeight2;

    public static int itemCount;

    public static String[] keyNames;

    public static short[] iconIds;

    public static short[] itemKinds;

    public static short[] actionCodes;

    public static short[] cursorIds;

    public static short[] requiredVipLevels;

    public static short[] curLevelRect;

    public static short[] nextLevelRect;

    public static String[] curLevelDescLines;

    public static String[] labelList;

    public static String curLevelDesc;

    public static String nextLevelDesc;

    public static short[] auxIdsC;

    public static short[] listRect;

    public static short[] auxIdsF;

    public static int cursor;

    public static int[] itemIds;

    public static boolean autoAddOn;

    public static String[] labels;

    public static int listIndex;

    public static byte honorLevel;

    public static String honorText;

    public static long timestamp;

    public static byte autoSort;

    public static long lastTickTime;

    public static byte rewardMode;

    public static byte flagByte;

    public static long expireTime;

    public static short[] autoRect;

    public static long curExp;

    public static short[] barRects;

    public static long maxExp;

    public static short[] extraSizes;

    public static int screenWidth = BaseUtil.getScreenW();

    public static int cacheLevel;

    public static int buttonWidth;

    public static int buttonGap;

    public static int buttonHeight;

    public static String panelKey;

    public static short[][] buttonRects;

    public static String itemPrefix;

    public static String infoPrefix;

    public static int selectedIndex2;

    public static short[] baseSizes;

    public static long lastDelay;

    public static String honorTitle;

    public static int[] colorPalette;

    /**
     * Draws the VIP header, the experience bar, then one of two bodies: the item grid when
     * flagByte is 0, or the current and next level description panels when it is 1.
     */
    public static void drawVipInfo() {
        int[] savedClip = BasePaint.getClip();
        BasePaint.setClip(auxIdsC[0], auxIdsC[1], auxIdsC[2], auxIdsC[3]);
        BasePaint.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        GameWidgets.TitleBar.draw(panelKey, true, true);
        BasePaint.setColor(colorPalette[0]);
        int fullWidth = BaseRes.getResWidth(1032, 0);
        if (honorLevel <= 0) {
            BaseRes.drawPng(1032, auxIdsC[0] + 10, auxIdsC[1], 0);
            DrawUtil.drawShadowText(honorText, auxIdsC[0] + fullWidth + 30, auxIdsC[1] + 7, 1125928, 10452794, 0);
        } else {
            int iconW = BaseRes.getResWidth(1029, 0);
            int iconH = BaseRes.getResHeight(1029, 0);
            int charW = BaseRes.getResWidth(1030, 0) / 10;
            int charH = BaseRes.getResHeight(1030, 0);
            int x = auxIdsC[0] + 10;
            int y = auxIdsC[1];
            x = ViewUtil.TextLayout.alignX(1029, 0, BaseRes.getResWidth(1032, 0), 2, x);
            BaseRes.drawPng(1029, x - 15, y + 5, 0);
            // digits are cut from a strip of ten glyphs
            if (honorLevel > 9) {
                x = x + 15 + iconW;
                // Level 23 takes the tens glyph at 2 * charW and the units glyph at 3 * charW.
                // Only two digits are drawn.
                int offset = honorLevel / 10 * charW;
                BaseRes.drawPng(1030, x - charW * 2, y + iconH - charH, offset, 0, charW, charH, 0, true);
            } else {
                x = x + iconW;
            }
            int offset = honorLevel % 10 * charW;
            BaseRes.drawPng(1030, x - charW, y + iconH - charH, offset, 0, charW, charH, 0, true);
            DrawUtil.drawShadowText(honorText, auxIdsC[0] + fullWidth + 30, auxIdsC[1] + 7, 1125928, 10452794, 0);
        }
        if (rewardMode > 0 || rewardMode > honorLevel) {
            String text = ViewUtil.TextLayout.appendAndBuild(ViewUtil.TextLayout.newBuilder(TextRes.get(3112, "di_VIP", null)), rewardMode, "体验:");
            DrawUtil.drawShadowText(text, auxIdsF[0] + 480, auxIdsF[1], 1125928, 10452794, 0);
            // Each frame takes at most one second off expireTime, however long the gap since the
            // last tick, so a stalled frame does not skip several seconds.
            if (PageMain.getCurTime() - lastTickTime > 1000L) {
                lastTickTime = PageMain.getCurTime();
                expireTime -= 1000L;
            }
            // Once expired, the "vipmaininfo" request is issued on every frame for as long as
            // expireTime stays at or below zero.
            if (expireTime <= 0L) {
                ViewUtil.TextLayout.requestData("vipmaininfo", "vipmaininfo", "vipmaininfo", (short) 25120);
            } else {
                // Whole seconds, truncated: 2500 ms shows as 2.
                long seconds = expireTime / 1000L;
                int digitX = auxIdsF[0] + 490;
                // The label is rebuilt only to measure its width, so the countdown starts right
                // after it.
                text = ViewUtil.TextLayout.newBuilder("VIP").append(rewardMode).append("体验:").toString();
                int nameLen = BasePaint.getStringWidth(text);
                DrawUtil.drawCountdown(seconds, 6, digitX + nameLen, auxIdsF[1] + 5);
            }
        }
        int y = auxIdsC[1] + auxIdsC[3] - 15;
        int x;
        // Partial fill only while below the maximum. A full bar or a maxExp of 0 draws the whole
        // strip and avoids dividing by zero.
        if (curExp < maxExp && maxExp > 0) {
            ViewUtil.TextLayout.drawResAligned(1054, 0, 2, y, 1054, ViewUtil.TextLayout.centerX(1054, 0, screenWidth, 2), 0);
            // Fill width is proportional to progress. With a strip 200 wide, curExp 30 and maxExp
            // 120, 50 px are drawn. curExp is a long, so the product does not overflow int.
            BaseRes.drawPng(1055, ViewUtil.TextLayout.centerX(1055, 0, screenWidth, 2), y - BaseRes.getResHeight(1055, 0) / 2, 0,0,(int) (BaseRes.getResWidth(1055, 0)* curExp / maxExp),BaseRes.getResHeight(1055, 0),0,true);
            ViewUtil.TextLayout.drawResAligned(1056, 0, 2, y, 1056, ViewUtil.TextLayout.alignX(1054, 0, screenWidth, 2, -5), 0);
            ViewUtil.TextLayout.drawResAligned(1056, 0, 2, y, 1056, ViewUtil.TextLayout.alignRight(1056, 0,(screenWidth + BaseRes.getResWidth(1054, 0)) / 2, 5), 2);
            // Centers marker 1057 on the end of the fill.
            x = (int) (BaseRes.getResWidth(1055, 0) * curExp / maxExp + ViewUtil.TextLayout.centerX(1055, 0, screenWidth, 2) - BaseRes.getResWidth(1057, 0) / 2);
        } else {
            ViewUtil.TextLayout.drawResAligned(1054, 0, 2, y, 1054, ViewUtil.TextLayout.centerX(1054, 0, screenWidth, 2), 0);
            BaseRes.drawPng(1055, ViewUtil.TextLayout.centerX(1055, 0, screenWidth, 2), y - BaseRes.getResHeight(1055, 0) / 2, 0,0,BaseRes.getResWidth(1055, 0),BaseRes.getResHeight(1055, 0),0,true);
            ViewUtil.TextLayout.drawResAligned(1056, 0, 2, y, 1056, ViewUtil.TextLayout.alignX(1054, 0, screenWidth, 2, -5), 0);
            ViewUtil.TextLayout.drawResAligned(1056, 0, 2, y, 1056, ViewUtil.TextLayout.alignRight(1056, 0,(screenWidth + BaseRes.getResWidth(1054, 0)) / 2, 5), 2);
            x = ViewUtil.TextLayout.centerX(1055, 0, screenWidth, 2);
            // At full or unknown maximum, the marker sits at the bar's right end.
            x = ViewUtil.TextLayout.anchorX(1057, 0, 2, x + BaseRes.getResWidth(1055, 0));
        }
        ViewUtil.TextLayout.drawResAligned(1057, 0, 2, y, 1057, x, 0);
        int l = 11;
        // first pass only measures the current value so it can end at the center
        int numberWidth = PanelDraw.drawNumber(l, (int) curExp, -1, screenWidth, y - BaseRes.getResHeight(1054, 0) / 2, false);
        // The current value ends at the screen center, the slash starts there, and the maximum
        // follows the slash.
        PanelDraw.drawNumber(l, (int) curExp, -1, screenWidth / 2 - numberWidth, y - BaseRes.getResHeight(1054, 0) / 2, true);
        int slashWidth = PanelDraw.drawSymbol(l, 11, screenWidth / 2, y - BaseRes.getResHeight(1054, 0) / 2);
        // With no maximum, the current value is shown on both sides.
        if (maxExp == 0) {
            PanelDraw.drawNumber(l, (int) curExp, -1, screenWidth / 2 + slashWidth, y - BaseRes.getResHeight(1054, 0) / 2, true);
        } else {
            PanelDraw.drawNumber(l, (int) maxExp, -1, screenWidth / 2 + slashWidth, y - BaseRes.getResHeight(1054, 0) / 2, true);
        }
        GameWidgets.TabStore.draw("VIP_Lable_Menu");
        if (flagByte == 0) {
            DrawUtil.drawFrame(7, autoRect[0], autoRect[1], autoRect[2], autoRect[3]);
            // Page arrows and the page indicator appear only when the items exceed one page of
            // columns * frameX cells.
            if (itemCount > columns * frameX) {
                BaseRes.drawPng(246, ArenaPages.ArenaPageUtil.getX(infoPrefix, infoPrefix + "name0"), ArenaPages.ArenaPageUtil.getY(infoPrefix, infoPrefix + "name0"), 0);
                BaseRes.drawPng(7997, ArenaPages.ArenaPageUtil.getX(infoPrefix, infoPrefix + "name1"), ArenaPages.ArenaPageUtil.getY(infoPrefix, infoPrefix + "name1"), 1);
                BaseRes.drawPng(245, ArenaPages.ArenaPageUtil.getX(infoPrefix, infoPrefix + "name2"), ArenaPages.ArenaPageUtil.getY(infoPrefix, infoPrefix + "name2"), 2);
                BasePaint.setColor(16777215);
                DrawUtil.drawPageIndicator(ArenaPages.ArenaPageUtil.getX(infoPrefix, infoPrefix + "name1"), ArenaPages.ArenaPageUtil.getY(infoPrefix, infoPrefix + "name1"), 14, curPage, pageCount);
            }
            // curPage is 1-based. On page 2 with pageSize 8, cell 3 reads actionCodes[11].
            String[] cellKeys = new String[curCount];
            int w = BaseRes.getResWidth(8087, 0);
            for (int i = 0; i < curCount; i++) {
                cellKeys[i] = itemPrefix + "name" + i;
                BaseRes.drawPng(8087, ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i]), ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]), 0);
                // Codes not listed in itemKinds leave only the empty cell background.
                int index = indexOfShort(actionCodes[i + (curPage - 1) * pageSize], itemKinds);
                if (index == -1) {
                    continue;
                }
                // Positive codes draw their icon centered in the cell. Zero or negative codes draw
                // the placeholder image instead.
                if (actionCodes[i + (curPage - 1) * pageSize] > 0) {
                    int fullW = BaseRes.getResWidth(iconIds[index], 0);
                    int panelWidth = GameWidgets.ButtonPanel.getWidth(cellKeys[i]);
                    BaseRes.drawPng(iconIds[index],ViewUtil.TextLayout.centerIn(panelWidth, fullW, 2, ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i])), ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]) + 5, 0);
                } else {
                    BaseRes.drawPng(8195, ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i]) + 5, ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]) + 5, 0);
                }
                // Vertical room left under the icon, used to place the name line.
                int nameGap = cellHeight2 - BaseRes.getResHeight(8195, 0) - 5;
                // A code found in cursorIds marks a locked item. requiredVipLevels is read at the
                // same index, so the two arrays must stay parallel.
                int vipIndex = indexOfShort(actionCodes[i + (curPage - 1) * pageSize], cursorIds);
                // items that need a VIP level are greyed and show the required level
                if (vipIndex >= 0) {
                    // Names at least as wide as the cell background scroll. The key includes the
                    // cell index, so each cell keeps its own scroll state.
                    if (BasePaint.getStringWidth(keyNames[index]) >= w) {
                        ArenaPages.ArenaPageUtil.drawScrollingText(ViewUtil.TextLayout.indexedKey("VIPNAME", i), keyNames[index], ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i]), ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]) + cellHeight2 - (buttonHeight + nameGap) / 2, w, true, 14408667);
                    } else {
                        BasePaint.setColor(14408667);
                        BasePaint.drawString(keyNames[index], ViewUtil.TextLayout.centerTextX(keyNames[index], cellWidth2, 2, ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i])), ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]) + cellHeight2 - (buttonHeight + nameGap) / 2, 0);
                    }
                    // Dark translucent overlay over the whole cell greys it out.
                    BasePaint.fillAlphaRect(0, 60, ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i]), ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]), BaseRes.getResWidth(8087, 0), BaseRes.getResHeight(8087, 0));
                    BasePaint.setColor(16777215);
                    String levelText = ViewUtil.TextLayout.joinBuilder(TextRes.get(3112, "di_VIP", null), ".").append(requiredVipLevels[vipIndex]).toString();
                    BasePaint.drawString(levelText, cellWidth2 - BasePaint.getStringWidth(levelText) - 6 + ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i]), ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]) + cellHeight2 - nameGap - buttonHeight, 0);
                } else {
                    if (BasePaint.getStringWidth(keyNames[index]) >= w) {
                        ArenaPages.ArenaPageUtil.drawScrollingText(ViewUtil.TextLayout.indexedKey("VIPNAME", i), keyNames[index], ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i]), ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]) + cellHeight2 - (nameGap + buttonHeight) / 2, w, true, 16777215);
                    } else {
                        BasePaint.setColor(16777215);
                        BasePaint.drawString(keyNames[index], ViewUtil.TextLayout.centerTextX(keyNames[index], cellWidth2, 2, ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i])), ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]) + cellHeight2 - (nameGap + buttonHeight) / 2, 0);
                    }
                }
                // extraSizes and autoFlags are indexed together. The open effect plays only where
                // the flag is exactly 1.
                int effectIndex = indexOfShort(actionCodes[i + (curPage - 1) * pageSize], extraSizes);
                if (effectIndex < 0 || autoFlags[effectIndex] != 1) {
                    continue;
                }
                String effectKey = ViewUtil.TextLayout.indexedKey("vipItemOpen_showEffect", i);
                BaseRes.newSprite(effectKey, 8710, ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i]) + 34, ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]) + 33);
                BaseRes.playSprite(effectKey, 0, -1);
                BaseRes.runSprite(effectKey);
                BaseRes.drawSprite(effectKey, 0);
            }
        } else if (flagByte == 1) {
            // Saved here and restored at the end of this branch, so later drawing is not limited
            // to the description panels.
            int[] panelClip = BasePaint.getClip();
            BasePaint.setClip(curLevelRect[0], curLevelRect[1], curLevelRect[2], curLevelRect[3] + 2);
            ScreenLayout.drawPanel(curLevelRect[0], curLevelRect[1], curLevelRect[2], curLevelRect[3]);
            int descY = curLevelRect[1] + 2;
            ArenaPages.ArenaPageUtil.drawScrollBar("infoPanel_vip_curLevelDes", curLevelRect[0] + curLevelRect[2] - 22, curLevelRect[1] + 5, curLevelRect[3] - 10);
            // The text start moves up by element 5 of the panel's scroll state, less 10.
            descY = descY - (ArenaPages.ArenaPageUtil.getScrollState("infoPanel_vip_curLevelDes")[5] - 10);
            BasePaint.setColor(colorPalette[5]);
            BasePaint.setColor(65535);
            // drawStringRect returns the y after the drawn text, so the following lines chain
            // below it.
            int textY = BasePaint.drawStringRect(curLevelDesc, curLevelRect[0] + 5, descY, curLevelRect[0] + 5, curLevelRect[1] + 2, curLevelRect[2] - 30, curLevelRect[3] - BasePaint.getFontHeight());
            // Extra description lines continue from where the previous text ended.
            for (int i = 0; i < curLevelDescLines.length; ++i) {
                textY = BasePaint.drawStringRect(curLevelDescLines[i], curLevelRect[0] + 5, textY, curLevelRect[0] + 5, curLevelRect[1] + 2, curLevelRect[2] - 30, curLevelRect[3] - BasePaint.getFontHeight());
            }
            BasePaint.setClip(nextLevelRect[0], nextLevelRect[1], nextLevelRect[2], nextLevelRect[3] + 2);
            ScreenLayout.drawPanel(nextLevelRect[0], nextLevelRect[1], nextLevelRect[2], nextLevelRect[3]);
            BasePaint.setColor(colorPalette[3]);
            descY = nextLevelRect[1] + 2;
            ArenaPages.ArenaPageUtil.drawScrollBar("infoPanel_vip_nextLevelDes", nextLevelRect[0] + nextLevelRect[2] - 22, nextLevelRect[1] + 5, nextLevelRect[3] - 10);
            descY = descY - (ArenaPages.ArenaPageUtil.getScrollState("infoPanel_vip_nextLevelDes")[5] - 10);
            BasePaint.setColor(65535);
            textY = BasePaint.drawStringRect(nextLevelDesc, nextLevelRect[0] + 5, descY, nextLevelRect[0] + 5, nextLevelRect[1] + 2, curLevelRect[2] - 30, curLevelRect[3] - BasePaint.getFontHeight());
            // Next-level labels continue below the next-level description.
            for (int i = 0; i < labelList.length; ++i) {
                textY = BasePaint.drawStringRect(labelList[i], nextLevelRect[0] + 5, textY, nextLevelRect[0] + 5, nextLevelRect[1] + 2, nextLevelRect[2] - 30, nextLevelRect[3] - BasePaint.getFontHeight());
            }
            BasePaint.setClip(panelClip[0], panelClip[1], panelClip[2], panelClip[3]);
        }
    }

    /**
     * Dialog with three buttons laid out from the "autoaddhonest" rects, plus a copper/gold
     * payment choice.
     */
    public static void drawAutoAddPanel() {
        ScreenLayout.drawDialog((short) 1005);
        DrawUtil.drawFrame(5, ScreenLayout.dialogRect[0] + 5, ScreenLayout.dialogRect[4] + 5, ScreenLayout.dialogRect[2] - 10, ScreenLayout.dialogRect[5] - 10);
        // The first button's label depends on whether the selected item's auto flag is off
        // (baseSizes[5]) or on (baseSizes[10]).
        if (autoFlags[selectedIndex2] == 0) {
            // Draws the pressed state (2) while a pointer action falls inside the buttonWidth by
            // cacheLevel area at the button's origin.
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[0][0], ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[0][1], baseSizes[5], BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[0][0], ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[0][1], buttonWidth, cacheLevel) ? 2 : 0);
        } else {
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[0][0], ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[0][1], baseSizes[10], BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[0][0], ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[0][1], buttonWidth, cacheLevel) ? 2 : 0);
        }
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[1][0], ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[1][1], baseSizes[4], BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[1][0], ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[1][1], buttonWidth, cacheLevel) ? 2 : 0);
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[2][0], ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[2][1], baseSizes[7], BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[2][0], ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[2][1], buttonWidth, cacheLevel) ? 2 : 0);
        BasePaint.setColor(65535);
        BasePaint.drawStringRect(honorTitle, ScreenLayout.dialogRect[0] + 10, ScreenLayout.dialogRect[4] + 10, ScreenLayout.dialogRect[0] + 10, ScreenLayout.dialogRect[4] + 10, ScreenLayout.dialogRect[2] - 20, 50);
        int y = ScreenLayout.dialogRect[4] + 50;
        y += BasePaint.getFontHeight();
        // copperY keeps the top of the check box, while y is shifted so the text is vertically
        // centered on the box height.
        int copperY = y;
        int checkH = BaseRes.getResHeight(8551, 0);
        y = ViewUtil.TextLayout.alignY(checkH, 2, y);
        BaseRes.drawPng(8551, ScreenLayout.dialogRect[0] + 30, copperY, 0);
        BasePaint.drawString(TextRes.get(2536, "di_使用铜钱", null), ScreenLayout.dialogRect[0] + 30 + 2 + BaseRes.getResWidth(8551, 0), y, 0);
        // The gold row sits three font heights below the copper row. The text y at 312 moves by
        // the same amount to stay aligned.
        int goldY = copperY + BasePaint.getFontHeight() * 3;
        BaseRes.drawPng(8551, ScreenLayout.dialogRect[0] + 30, goldY, 0);
        y += BasePaint.getFontHeight() * 3;
        BasePaint.drawString(TextRes.get(2537, "di_使用黄金", null), ScreenLayout.dialogRect[0] + 30 + 2 + BaseRes.getResWidth(8551, 0), y, 0);
        // check mark on the selected payment option
        if (autoAddOn) {
            BaseRes.drawPng(8552, ScreenLayout.dialogRect[0] + 30, copperY, 0);
        } else {
            BaseRes.drawPng(8552, ScreenLayout.dialogRect[0] + 30, goldY, 0);
        }
    }
}
