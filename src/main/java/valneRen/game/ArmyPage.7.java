package valneRen.game;

import common.ui.view.ViewUtil;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import valneRen.data.FiefData;
import valneRen.data.TextRes;
import valneRen.gameHD.ArenaPages;

public class ArmyPage {
    public static short[] tabButtonRect;
    public static short[] listRect;
    public static short[] cancelButtonRect;
    public static byte[] cityIds;
    public static byte pointerState;
    public static int selectedIndex;
    public static int itemHeight;
    public static byte selectedType;
    public static int cursorIndex;
    public static long count1;
    public static int cachedSlot;
    public static int cityId;
    public static int[] employListRect;
    public static final int fontHeight2 = BasePaint.getFontHeight();
    public static int viewWidth = 0;
    public static int itemRowHeight = 0;
    public static int clipHeight = 0;
    public static int selectedLevel = 0;
    public static int curTechId = -1;
    public static byte cancelCode = -3;
    public static byte altFlag = -5;

    public static void drawStudyList() {
        ScreenLayout.setLayout((short) 8868);
        short[] rects = ScreenLayout.rectLayoutData;
        int screenX = rects[0] + 5;
        int screenY = rects[4] + 5;
        DrawUtil.drawFrame(5, screenX, screenY, rects[2] - 10, itemRowHeight);
        byte category = FiefData.getCategory(cityId, selectedLevel);
        byte techLevel = FiefData.getLevelAt(cityId, selectedLevel);
        short bookResId = DrawUtil.toResId(FiefData.getIconId(category, techLevel), 0);
        BaseRes.getResHeight(bookResId, 0);
        int bookWidth = BaseRes.getResWidth(bookResId, 0);
        int iconX = screenX + 5;
        StringBuilder builder = ViewUtil.TextLayout.drawIconStart(screenY, 3, bookResId, iconX, 0);
        ViewUtil.TextLayout.appendText(804, "", null, builder, "");
        String title = ViewUtil.TextLayout.finish(builder,
                TextRes.getText(32, "",
                new String[][]{{"", ViewUtil.TextLayout.valueText(techLevel, "")}}), "");
        int textX = bookWidth + screenX + 10;
        DrawUtil.drawText(title, textX, screenY, 16383799, 0, 0);
        String subtitle = TextRes.getText(805, "", null);
        int subtitleY = fontHeight2 + screenY;
        BasePaint.setColor(13421772);
        BasePaint.drawString(subtitle, textX, subtitleY, 0);
        int headerHeight = BaseRes.getResHeight(2538, 0);
        int curY = screenY + itemRowHeight;
        int listY;
        short tabX;
        short tabY;
        short tabWidth;
        boolean tabSelected;
        if (curTechId >= 0) {
            // Tech currently being studied
            BaseRes.drawPng(2538, screenX, curY, 0);
            int curY2 = curY + headerHeight;
            short iconId = DrawUtil.toResId(FiefData.getTechIcon(curTechId), 0);
            BaseRes.getResHeight(iconId, 0);
            int iconWidth = BaseRes.getResWidth(iconId, 0);
            int curLevel = FiefData.getLevel(curTechId);
            int techId = curTechId;
            int nextLevel = curLevel + 1;
            int totalTechCount = FiefData.getUpgradeCost(techId, nextLevel);
            int progressCount = FiefData.getProgress(curTechId);
            DrawUtil.drawFrame(5, screenX, curY2, ScreenLayout.rectLayoutData[2] - 10, itemRowHeight);
            BaseRes.drawPng(iconId, iconX, curY2 + 3, 0);
            int techNameX = iconWidth + 5 + iconX;
            String techName = FiefData.getName(curTechId);
            BasePaint.setColor(16383799);
            BasePaint.drawString(techName, techNameX, curY2, 0);
            int levelTextX = BasePaint.getStringWidth(FiefData.getName(curTechId)) + 5 + techNameX;
            String levelText = "(" + curLevel + ">" + nextLevel + ")";
            BasePaint.setColor(ScreenLayout.textColors[2]);
            BasePaint.drawString(levelText, levelTextX, curY2, 0);
            int progressTextX = BasePaint.getStringWidth("(" + curLevel + ">" + nextLevel + ")") + 20 + levelTextX;
            String progressText = DrawUtil.formatNumber((long) progressCount);
            BasePaint.setColor(ScreenLayout.textColors[2]);
            BasePaint.drawString(progressText, progressTextX, curY2, 0);
            DrawUtil.drawProgressBar(iconWidth + screenX + 10, itemRowHeight / 2 + curY2, BaseRes.getResWidth(8174, 0), (totalTechCount - progressCount) * 100 / totalTechCount);
            int curY3 = curY2 + itemRowHeight;
            BaseRes.drawPng(2534, screenX, curY3, 0);
            listY = curY3 + headerHeight;
            short[] listButton = listRect;
            DrawUtil.drawButton(listButton[0], listButton[1], 8, listButton[2], 2585, pointerState == 0);
            short[] cancelButton = cancelButtonRect;
            DrawUtil.drawButton(cancelButton[0], cancelButton[1], 8, cancelButton[2], 2569, pointerState == 1);
            short[] tabButton = tabButtonRect;
            tabX = tabButton[0];
            tabY = tabButton[1];
            tabWidth = tabButton[2];
            tabSelected = pointerState == 3;
        } else {
            BaseRes.drawPng(2534, screenX, curY + 5, 0);
            headerHeight += 10;
            listY = curY + headerHeight;
            short[] listButton = listRect;
            DrawUtil.drawButton(listButton[0], listButton[1], 8, listButton[2], 2573, pointerState == 0);
            short[] cancelButton = cancelButtonRect;
            DrawUtil.drawButton(cancelButton[0], cancelButton[1], 8, cancelButton[2], 2552, pointerState == 1);
            short[] tabButton = tabButtonRect;
            tabX = tabButton[0];
            tabY = tabButton[1];
            tabWidth = tabButton[2];
            tabSelected = pointerState == 3;
        }
        DrawUtil.drawButton(tabX, tabY, 40, tabWidth, 2547, tabSelected);
        short[] rects3 = ScreenLayout.rectLayoutData;
        // Without a scroll bar the list gets its space too
        int var_c;
        if (ArenaPages.ArenaTopListWidget.update("itemlist_study", rects3[0] + rects3[2] - 25, listY, clipHeight)) {
            var_c = 0;
        } else {
            var_c = 20;
        }
        int[] originalClip = BasePaint.getClip();
        BasePaint.setClip(screenX, listY, ScreenLayout.rectLayoutData[2] - 30 + var_c, clipHeight);
        short scrollAmount = ArenaPages.ArenaTopListWidget.getState("itemlist_study")[4];
        int ty2 = listY - scrollAmount;
        for (int y1 = 0; y1 < cityIds.length; y1++) {
            int scrollY = ArenaPages.ArenaTopListWidget.getItemY("itemlist_study", y1);
            int temp_y = scrollY - scrollAmount;
            // Only rows inside the visible area are drawn
            if (temp_y < clipHeight && temp_y + itemHeight > 0) {
                int curActionY = ty2 + scrollY;
                DrawUtil.drawFrame(5, screenX, curActionY, ScreenLayout.rectLayoutData[2] - 30 + var_c, itemHeight);
                boolean z = y1 == selectedIndex && pointerState == 2;
                if (z) {
                    DrawUtil.drawFrame(3, screenX - 3, curActionY - 3, ViewUtil.TextLayout.add(ScreenLayout.rectLayoutData[2], -30, var_c, 6), itemHeight + 6);
                }
                short iconId2 = DrawUtil.toResId(FiefData.getTechIcon(cityIds[y1]), 0);
                int iconHeight = BaseRes.getResHeight(iconId2, 0);
                BaseRes.drawPng(iconId2, iconX, (itemHeight - iconHeight) / 2 + ty2 + scrollY, 0);
                String techName2 = FiefData.getName(cityIds[y1]);
                int techNameX = screenX + 10 + iconHeight;
                BasePaint.setColor(z ? 3381657 : ScreenLayout.textColors[2]);
                BasePaint.drawString(techName2, techNameX, curActionY, 0);
                int techLevel4 = FiefData.getLevel(cityIds[y1]);
                if (FiefData.getKind(cityIds[y1]) == 0) {
                    int typeIndex = FiefData.indexOfRequirement(FiefData.getRequirement(cityIds[y1]));
                    if (typeIndex < 0) {
                        String techLevelText = ViewUtil.TextLayout.finish(ViewUtil.TextLayout.newBuilder(""),
                                TextRes.getText(32, "",
                                new String[][]{{"", ViewUtil.TextLayout.valueText(techLevel4, "")}}), "");
                        int techLevelTextX = BasePaint.getStringWidth(FiefData.getName(cityIds[y1])) + techNameX;
                        BasePaint.setColor(z ? 16383799 : ScreenLayout.textColors[2]);
                        BasePaint.drawString(techLevelText, techLevelTextX, curActionY, 0);
                    } else {
                        String c = FiefData.requirementNames[typeIndex];
                        int textRight = viewWidth - 10;
                        int iconSpace = iconHeight + 10;
                        int availableWidth = textRight - (BasePaint.getStringWidth(FiefData.getName(cityIds[y1])) + iconSpace);
                        int typeTextWidth = BasePaint.getStringWidth(TextRes.getText(806,
                                "", new String[][]{{"", c}}));
                        ArenaPages.ArenaPageUtil.drawScrollingText(c,
                                TextRes.getText(806, "",
                                new String[][]{{"", c}}),
                                BasePaint.getStringWidth(FiefData.getName(cityIds[y1])) + techNameX, curActionY,
                                ScreenLayout.rectLayoutData[2] - 35 - (BasePaint.getStringWidth(FiefData.getName(cityIds[y1])) + iconSpace),
                                availableWidth < typeTextWidth, z ? 16383799 : ScreenLayout.textColors[2]);
                    }
                } else {
                    String techLevelText = ViewUtil.TextLayout.finish(ViewUtil.TextLayout.newBuilder(""),
                            TextRes.getText(32, "",
                            new String[][]{{"", ViewUtil.TextLayout.valueText(techLevel4, "")}}), "");
                    int techLevelTextX = BasePaint.getStringWidth(FiefData.getName(cityIds[y1])) + techNameX;
                    BasePaint.setColor(z ? 16383799 : ScreenLayout.textColors[2]);
                    BasePaint.drawString(techLevelText, techLevelTextX, curActionY, 0);
                }
                int effectType = FiefData.getEffectType(cityIds[y1]);
                boolean isMasked = techLevel4 >= FiefData.getMaxLevel(cityIds[y1]);
                byte techId = cityIds[y1];
                // Below the maximum level the effect of the next level is shown
                if (!isMasked) {
                    techLevel4++;
                }
                String detailText = FiefData.formatEffect(effectType, FiefData.getEffectValue(techId, techLevel4));
                int detailTextLimit = ScreenLayout.rectLayoutData[2] / 3;
                int maxChars = BasePaint.getStringWidth(TextRes.getText(808, "", null)) * detailTextLimit;
                if (maxChars < detailText.length()) {
                    detailText = ViewUtil.TextLayout.truncate(detailText, 0, maxChars, new StringBuilder(), "");
                }
                StringBuilder detailTextBuilder = new StringBuilder();
                DrawUtil.drawWrappedText(detailTextBuilder.append(TextRes.getText(isMasked ? 802 : 807, "", null)).append(":").append(detailText).toString(), techNameX,
                        ViewUtil.TextLayout.halfPlus(itemHeight, 2, ty2, scrollY), ViewUtil.TextLayout.offsetWidth(ScreenLayout.rectLayoutData[2], 20, iconHeight, -15),
                        z ? 8321219 : ScreenLayout.textColors[2]);
            }
        }
        BasePaint.setClip(originalClip[0], originalClip[1], originalClip[2], originalClip[3]);
    }
}
