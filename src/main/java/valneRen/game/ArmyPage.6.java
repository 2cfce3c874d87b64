package valneRen.game;

import app.ui.common.ViewUtil.TextLayout;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import valneRen.data.ByteData;
import valneRen.data.FiefData;
import valneRen.data.ItemText;
import valneRen.data.PlayerData2;
import valneRen.data.TextRes;

/**
 * Draws the fief building level panel and the item description and buy panels. It reads the shared
 * static state that the rest of the page sets.
 */
public class ArmyPage {

    public static boolean busy;
    public static int fiefSlot;
    public static int[] gailvInfoRect;
    public static int[] slotIds;
    public static boolean buyConfirming;
    public static int[] buildIds;
    public static byte[] cityIds;
    public static int[] buildCosts;
    public static int[] goldCosts;
    public static int selectedIndex;
    public static int[] houseLevels;
    public static int[] panelSizes;
    public static int[] employCounts;
    public static int detailState;
    public static int[] employCounts2;
    public static short[] baseRate;
    public static short[] employPowers;
    public static boolean flagA;
    public static int cursorIndex;
    public static byte actionFlag;
    public static short[] itemCodes;
    public static long[] cachedBlocks;
    public static byte pageState3;
    public static int goodsId;
    public static int scrollOffset;
    public static String[] labels;
    public static int cmdPanelHeight;
    public static int maxCount;
    public static int buyCount;
    public static short[] buyAdjustRect;
    public static int silverLineY;
    public static int[] confirmRect3;

    public static final int fontHeight2 = BasePaint.getFontHeight();
    /**
     * Five pixels per 320 of screen height, using integer division, e.g. a height of 480 gives 7.
     */
    public static int h_SpaceBetweenSlot = screenHeight * 5 / 320;
    public static int offsetX = 0;
    public static int contentHeight = 0;
    public static int clipHeight = 0;
    public static int lastSelect = 0;

    public static final short[][] buttonColors = new short[][]
            {
            {2200, 2201},
            {2162, 2161},
            {2197, 2196},
            {2183, 2182},
            {2283, 2282},
            {2253, 2252}
        };
    public static String infoPanelName = "infoPanelBuildstudy";
    public static int defaultCount = 1;
    public static byte stateNone = -1;
    public static byte buildStepOff = -2;
    public static byte cancelCode = -3;
    public static int noSelection = -1;
    public static int maxCursor = 5;
    public static byte flagState = 0;
    public static boolean inBuyFlow = false;
    public static boolean scrollLocked = false;

    /**
     * Draws the current level's effect and the next level's effect and requirements, clipped to
     * the inner frame. Requires a valid selectedIndex.
     */
    public static void drawLevelPanel() {
        ScreenLayout.showPanel((short) 875);
        DrawUtil.drawFrame(5, ScreenLayout.panelRect[0] + 5, ScreenLayout.panelRect[4] + 5, ScreenLayout.panelRect[2] - 10, ScreenLayout.panelRect[5] - 10);
        GameWidgets.ButtonBar.draw("schoollevel", detailState == 1, false);
        short sw = GameWidgets.ButtonPanel.getRect(infoPanelName)[5];
        int textX = ScreenLayout.panelRect[0] + 10;
        GameWidgets.ButtonPanel.drawScrollBar(infoPanelName, ScreenLayout.panelRect[0] + ScreenLayout.panelRect[2] - 10, ScreenLayout.panelRect[4] + 5, ScreenLayout.panelRect[5] - 10);
        // Element 5 of the panel rect is its scroll offset. Moving the start up by it scrolls the
        // text while the clip stays fixed.
        int textY = ScreenLayout.panelRect[4] + 10 - sw;
        int clipY = ScreenLayout.panelRect[4] + 10;
        int[] lastclip = BasePaint.getClip();
        BasePaint.setClip(ScreenLayout.panelRect[0] + 5, ScreenLayout.panelRect[4] + 5, ScreenLayout.panelRect[2] - 10, ScreenLayout.panelRect[5] - 10);
        // homeID is the next level (current level plus one), so a level of 0 gives 1 and takes the
        // "none" branch below. selectedIndex must be a valid index into cityIds.
        int homeID = FiefData.getLevel(cityIds[selectedIndex]) + 1;
        int constructType = FiefData.getType(cityIds[selectedIndex]);
        BaseRes.drawPng(957, textX, textY, 0);
        int textType = BaseRes.getResHeight(957, 0) + textY;
        BasePaint.setColor(0x5FD6D6);
        int levelY;
        // Level 0 has no current effect to show.
        if (homeID <= 1) {
            levelY = BasePaint.drawStringRect(TextRes.get(2043, "di_标题无", null), textX, textType, textX, clipY, offsetX - 20, lastSelect) + 3;
        } else {
            int curLevel = homeID - 1;
            levelY = BasePaint.drawStringRect(TextLayout.builderOf(TextLayout.concat(new StringBuilder().append(FiefData.getName(cityIds[selectedIndex])), TextRes.get(32, "res_将领等级", new String[][]{ {"等级", "" + curLevel}}), ":")).append(FiefData.formatEffect(constructType, FiefData.getEffect(cityIds[selectedIndex], curLevel))).toString(), textX, textType, textX, clipY, offsetX - 20, lastSelect) + 3;
        }
        BaseRes.drawPng(2487, textX, levelY, 0);
        int clipX = BaseRes.getResHeight(2488, 0) + levelY;
        if (FiefData.getLevel(cityIds[selectedIndex]) < FiefData.getMaxLevel(cityIds[selectedIndex])) {
            int nextLevelY = BasePaint.drawStringRect(TextLayout.builderOf(TextLayout.concat(new StringBuilder().append(FiefData.getName(cityIds[selectedIndex])), TextRes.get(32, "res_将领等级", new String[][]{ {"等级", TextLayout.intToString(homeID, "")}}), ":")).append(FiefData.formatEffect(constructType, FiefData.getEffect(cityIds[selectedIndex], homeID))).toString(), textX, clipX, textX, clipY, offsetX - 20, lastSelect) + 3;
            BaseRes.drawPng(958, textX, nextLevelY, 0);

            // 获取建筑升级材料列表
            int levelTextY = BaseRes.getResHeight(958, 0) + nextLevelY;
            // Every cost and requirement below is looked up for the next level, not the current
            // one.
            int currState = homeID;
            String[] consumeTypeArray = new String[]
                    {
                        TextLayout.textWithSuffix(740, "di_需要铜钱", null, new StringBuilder(), ":"),
                        TextLayout.textWithSuffix(2442, "di_需要白银", null, new StringBuilder(), ":"),
                        TextLayout.textWithSuffix(2800, "di_需要玉石", null, new StringBuilder(), ":"),
                        TextLayout.textWithSuffix(741, "di_前提建筑", null, new StringBuilder(), ":"),
                        TextRes.get(820, "di_前提科技", null),
                        TextLayout.textWithSuffix(778, "di_需要时间", null, new StringBuilder(), ":")};
            String[] consumeArray = new String[consumeTypeArray.length];
            consumeArray[0] = "" + FiefData.getCopperCost(cityIds[selectedIndex], currState);
            consumeArray[1] = "" + FiefData.getSilverCost(cityIds[selectedIndex], currState);
            consumeArray[2] = "" + FiefData.getJadeCost(cityIds[selectedIndex], currState);
            consumeArray[3] = FiefData.getBuildingName(FiefData.getReqBuilding(cityIds[selectedIndex], currState)) + TextRes.get(32, "res_将领等级", new String[][]{ {"等级", "" + FiefData.getReqBuildingLevel(cityIds[selectedIndex], currState)}});
            int techID = FiefData.getReqTech(cityIds[selectedIndex], currState);
            // An out-of-range or missing tech id leaves no name. The level text is then appended
            // alone.
            consumeArray[4] = new StringBuilder().append((techID < 0 || ByteData.techNames == null || techID >= ByteData.techNames.length) ? null : ByteData.techNames[techID]).append("").append(TextRes.get(32, "res_将领等级",
                new String[][]{ {"等级","" + FiefData.getReqTechLevel(cityIds[selectedIndex], currState)}})).toString();
            consumeArray[5] = DrawUtil.formatTime(FiefData.getBuildTime(cityIds[selectedIndex], currState));

            int height = levelTextY;
            for (int i = 0; i < consumeArray.length; i++) {
                // Copper, silver and jade rows are hidden when their cost is "0". The building and
                // tech rows are hidden when the required id or level is 0. The time row is always
                // shown.
                if ((i == 0 && consumeArray[i].equals("0") == false) ||
                    (i == 1 && consumeArray[i].equals("0") == false) ||
                    (i == 2 && consumeArray[i].equals("0") == false) ||
                    (i == 3 && FiefData.getReqBuilding(cityIds[selectedIndex], currState) != 0) ||
                    (i == 4 && FiefData.getReqTechLevel(cityIds[selectedIndex], currState) != 0) ||
                    (i == 5)) {
                    BasePaint.drawStringRect(consumeTypeArray[i], textX, height, textX, clipY, offsetX - 20, lastSelect);
                    height = BasePaint.drawStringRect(consumeArray[i], BasePaint.getStringWidth(consumeTypeArray[i]) + textX, height, BasePaint.getStringWidth(consumeTypeArray[i]) + textX, clipY, offsetX - 20, lastSelect);
                }
            }

            // The previous clip is restored before the hint, so the hint is not cut to the inner
            // frame. This branch and the max-level one must each restore it.
            BasePaint.setClip(lastclip[0], lastclip[1], lastclip[2], lastclip[3]);
            BasePaint.setColor(0xE7FF6A);

            // The copper hint only shows when the next level needs no jade.
            if (FiefData.getJadeCost(cityIds[selectedIndex], currState) < 1) {
                BasePaint.drawStringRect(TextRes.get(809, "di_提示如果铜钱", null),
                                         textX,
                                         height,
                                         textX,
                                         clipY,
                                         offsetX - 20,
                                         lastSelect - 10);
            }
        } else {
            // Max level is reached: the full-level text stands in for both the next-level line and
            // the requirement list.
            int fullLevelY = BasePaint.drawStringRect(TextRes.get(2447, "di_已满级", null), textX, clipX, textX, clipY, offsetX - 20, lastSelect) + 3;
            BaseRes.drawPng(958, textX, fullLevelY, 0);
            int homeInfo = BaseRes.getResHeight(958, 0) + fullLevelY;
            BasePaint.drawStringRect(TextRes.get(2447, "di_已满级", null), textX, homeInfo, textX, clipY, offsetX - 20, lastSelect);
            BasePaint.setClip(lastclip[0], lastclip[1], lastclip[2], lastclip[3]);
        }
    }

    /**
     * Draws the panel for the current pageState3.
     */
    public static void drawStatePanel() {
        // State 0 is the item description, 1 a message box alone, 2 the buy quantity panel, 4 the
        // launcher. Any other value draws nothing.
        switch (pageState3) {
        case 0:
            ScreenLayout.showPanel((short) 2751);
            DrawUtil.drawFrame(5,
                               ScreenLayout.panelRect[0] + 5,
                               ScreenLayout.panelRect[4] + 5,
                               ScreenLayout.panelRect[2] - 10,
                               ScreenLayout.panelRect[5] - 10);
            int curX2 = ScreenLayout.panelRect[0] + 10;
            int curY2 = ScreenLayout.panelRect[4] + 10;
            BasePaint.setColor(0x4FFEDB); //道具名称
            BasePaint.setColor(0xF9FF37);
            BasePaint.drawString(ItemText.getName(goodsId),
                                      curX2,
                                      curY2 + fontHeight2,
                                       0);
            BasePaint.setColor(0x32C859);
            String nameTitle = "【" + TextRes.get(2134, "di_名称", null) + "】";
            BasePaint.drawString(nameTitle, curX2, curY2, 0);
            BasePaint.drawString(TextRes.get(862, "di_道具说明", null),
                                      curX2,
                                      curY2 +
                                      (2 * BasePaint.getFontHeight()), 0);
            // The description text starts three lines down: the title, the item name, then the
            // description heading.
            curY2 += 3 * BasePaint.getFontHeight();
            String str2 = ItemText.getDesc(goodsId) +
                    ItemText.getDescSuffix(goodsId);
            BasePaint.drawStringRect(str2, curX2, curY2,
                                     curX2,
                                     curY2,
                                     ScreenLayout.panelRect[2] - 20,
                                     ScreenLayout.panelRect[5] - 10);
            GameWidgets.ButtonBar.draw("propdec", true, true);
            break;

        case 1:
            DrawUtil.drawMessageBox();
            break;

        case 2:
            ScreenLayout.showPanel((short) 8297);
            int maxCnt = maxCount;
            int cc = 100;
            if (maxCnt > 0) {
                // Fill ratio of the slider as a whole percent, e.g. buyCount 3 of maxCount 12
                // gives 25. With maxCount zero or below the division is skipped and the slider
                // shows full.
                cc = buyCount * 100 /
                     maxCnt;
            }
            // Clamp so a count above the maximum still keeps the knob inside the track.
            if (cc > 100) {
                cc = 100;
            }
            int m_pMidasH = BaseRes.getResHeight(8176, 0);
            int m_pMidasW = BaseRes.getResWidth(8176, 0);
            int panelX = ScreenLayout.panelRect[0] + 5;
            int panelY = ScreenLayout.panelRect[4] + 5;
            DrawUtil.drawFrame(5,
                               panelX,
                               panelY,
                               offsetX,
                               contentHeight);
            // Height left for the description: content height less clipHeight and a 5 pixel
            // margin.
            int clipHeight2 = contentHeight - clipHeight - 5;

            short[] clipRect = GameWidgets.ButtonPanel.getRect("buyadjust");
            int clipX2 = clipRect[0];
            int clipY2 = clipRect[1];
            int clipW = clipRect[2];
            int clipH = clipRect[3];
            int elemYOffset = clipRect[5];
            // Without a scroll bar its 20 pixels of width are given back to the content clip.
            clipW += GameWidgets.ButtonPanel.drawScrollBar("buyadjust", clipX2 + clipW, clipY2 + 5, clipH - 10) ?
                     0 : 20; //添加按钮右侧的覆盖宽度
            int[] lastclip = BasePaint.getClip(); //当前裁剪区
            BasePaint.setClip(clipX2, clipY2, clipW, clipH);
            int clipX = clipX2 + 5;
            // Content starts above the clip by the scroll offset held in element 5 of the rect.
            int clipY = (clipY2 - elemYOffset) + 5;
            short itemIcon = DrawUtil.iconRes(ItemText.getIcon(goodsId), 0);
            int buildHeigth2 = BaseRes.getResHeight(itemIcon, 0);
            int buildWidth = BaseRes.getResWidth(itemIcon, 0);
            BaseRes.drawPng(itemIcon, clipX, clipY, 0);
            int itemName = TextLayout.drawNameBesideIcon(buildWidth, clipX, 5, 0x7EF8C3,
                                                ItemText.getName(goodsId), clipY, 0);

            String currentGoods = "";
            // A negative stock count means the stock is unlimited.
            if (employCounts2[0] < 0) {
                currentGoods = TextRes.get(866, "di_无限量",
                                         null);
            } else {
                currentGoods += TextLayout.appendNumber(new StringBuilder(),
                                                       (employCounts2[0]),
                                                       "");
            }

            String string3 = TextLayout.textWithSuffix(867, "di_库存", null, new StringBuilder(), currentGoods);
            TextLayout.drawColorText(fontHeight2, clipY, 0x7EF8C3, string3, itemName, 0);
            // Advance by the taller of the icon and the two text lines beside it.
            if (buildHeigth2 > (2 * fontHeight2)) {
                clipY = clipY + buildHeigth2;
            } else {
                clipY += (2 * fontHeight2);
            }
            clipY += 5;

            DrawUtil.drawColorString(TextLayout.textWithSuffix(868, "di_售价", null, new StringBuilder(), " "), clipX, clipY, 0, 0x5FD6D6);

            int priceX = TextLayout.textEndX(868, "di_售价", null, new StringBuilder(), " ", clipX);
            // baseRate[0] is the gold price, drawn after the gold icon. It is drawn only when
            // above zero.
            if (baseRate[0] > 0) {
                BasePaint.drawString(TextLayout.appendNumber(TextLayout.drawIconAndBuilder(clipY, 5, 2006, priceX, 0), baseRate[0], ""),
                                          BaseRes.getResWidth(2006, 0) + priceX + 2,
                                          clipY, 0);
            }
            // employPowers[0] is the silver price. When a gold price is also shown it follows an
            // "or" text, otherwise it takes the gold price's place.
            if (employPowers[0] > 0) {
                if (baseRate[0] > 0) {
                    StringBuilder priceText = new StringBuilder();
                    TextLayout.appendText(868, "di_售价", null, priceText, " ");
                    int orX = TextLayout.iconEndX(2006, 0, BasePaint.getStringWidth(priceText.append(baseRate[0]).toString()) + clipX, 8);
                    BasePaint.drawString(TextRes.get(869, "di_或", null),
                                              orX,
                                              clipY, 0);
                    int silverIconX = TextLayout.textEndX(869, "di_或", null, new StringBuilder(), "  ", orX);
                    BaseRes.drawPng(2005, silverIconX, clipY + 5, 0);
                    int silverTextX = BaseRes.getResWidth(2005, 0) + 2 + silverIconX;
                    BasePaint.drawString(TextLayout.appendNumber(new StringBuilder(), employPowers[0], ""),
                                              silverTextX,
                                              clipY, 0);
                } else {
                    BasePaint.drawString(TextLayout.appendNumber(TextLayout.drawIconAndBuilder(clipY, 5, 2005, priceX, 0), employPowers[0], ""),
                                              BaseRes.getResWidth(2006, 0) + priceX,
                                              clipY, 0);
                }
            }

            clipY += fontHeight2;
            int goldX = TextLayout.textEndX(837, "di_现有黄金", null, new StringBuilder(), " ", clipX);
            String goldLabel = TextRes.get(837, "di_现有黄金", null);
            BasePaint.setColor(0x5FD6D6);
            BasePaint.drawString(goldLabel, clipX, clipY, 0);
            BaseRes.drawPng(2006, goldX, clipY + 5, 0);
            BasePaint.setColor(0x7EF8C3);
            BasePaint.drawString(TextLayout.appendNumber(new StringBuilder(), PlayerData2.gold, ""),
                                      BaseRes.getResWidth(2006, 0) + goldX + 2,
                                      clipY, 0);

            clipY += fontHeight2;
            // The end x is measured with the ": " suffix so the icon lands after the label, which
            // also ends in ":".
            int silverX = TextLayout.textEndX(870, "di_现有白银", null, new StringBuilder(), ": ", clipX);
            String silverLabel = TextRes.get(870, "di_现有白银", null) + ":";
            BasePaint.setColor(0x5FD6D6);
            BasePaint.drawString(silverLabel, clipX, clipY, 0);
            BaseRes.drawPng(2005, silverX, clipY + 5, 0);
            BasePaint.setColor(0x7EF8C3);
            BasePaint.drawString(TextLayout.appendNumber(new StringBuilder(), PlayerData2.silver, ""),
                                      BaseRes.getResWidth(2006, 0) + silverX + 2,
                                      clipY, 0);

            // Keeps the y of the silver row after it has been drawn.
            silverLineY = clipY;
            clipY += fontHeight2;
            StringBuilder stringbuilder = TextLayout.colorBuilder(0x32C859);
            TextLayout.appendText(862, "di_道具说明", null, stringbuilder, "\n");
            string3 = stringbuilder.append(ItemText.getDesc(goodsId)).append(ItemText.getDescSuffix(goodsId)).toString();

            //道具描述
            BasePaint.drawStringRect(string3, clipX, clipY, clipX,
                                     panelY,
                                     offsetX - 20,
                                     clipHeight2);
            BasePaint.setClip(lastclip[0],
                                   lastclip[1], lastclip[2], lastclip[3]);

            // The separator sits clipHeight above the bottom of the content frame, which starts at
            // DrawUtil.baseY plus 5.
            int separatorY = DrawUtil.baseY + 5 + contentHeight - clipHeight;
            DrawUtil.drawSeparator(clipX, separatorY - 5,
                             10, offsetX - 10,
                       -1,
                             false);

            int inputX = GameWidgets.ButtonBar.itemX("buyadjust", "buyadjust_inputadjust");
            TextLayout.drawColorText(separatorY + 5, 8, 0x339999,
                                     TextLayout.textWithSuffix(863, "di_购买数", null, new StringBuilder(), ":"),
                                     inputX - BasePaint.getStringWidth(TextRes.get(863, "di_购买数", null) + ":"), 0);

            //画拖动栏调节
            short adjx2 = buyAdjustRect[0];
            short adjy2 = buyAdjustRect[1];
            // The slider track is placed one third of the way down the adjust rect.
            int clickY2 = buyAdjustRect[3] / 3 + adjy2;
            int clickW2 = buyAdjustRect[2];

            DrawUtil.drawSlider(adjx2, clickY2, clickW2,
                                    cc);
            // The knob x is scaled from the percent across the rect width. Subtracting half the
            // knob width centres the image on that point.
            int adjX = TextLayout.scaleOffset(buyAdjustRect[2],
                                                 cc, 100, buyAdjustRect[0]) - (m_pMidasW / 2);
            // The knob is centred vertically in the adjust rect, one pixel lower.
            int adjY = (buyAdjustRect[3] - m_pMidasH) / 2 + buyAdjustRect[1] + 1;
            BaseRes.drawPng(8176, adjX, adjY, 0);

            //画调节栏对应的数字框
            GameWidgets.ButtonPanel.setText("buyadjust_inputadjust",
                                      "" + buyCount);
            //画购买栏
            GameWidgets.ButtonBar.draw("buyadjust", flagState == 1, true);

            //画注释框
            String stemp = ItemText.getRateInfo(goodsId);
            // The rate info icon is only drawn when the item has non-empty rate text. The same
            // text fills the panel below.
            if (stemp != null && stemp.equals("") == false) {
                BaseRes.drawPng(12607, confirmRect3[0],
                                     confirmRect3[1], 0);
            }

            //画窗口
            if (inBuyFlow) {
                if (buyConfirming == true) {
                    DrawUtil.drawMessageBox();
                } else {
                    ScreenLayout.drawDialog();
                }
            }

            // The rate panel is drawn late so it overlays the buy controls.
            if (scrollLocked == true) {
                int rateX = gailvInfoRect[0];
                int rateY = gailvInfoRect[1];
                int rateW = gailvInfoRect[2];
                int rateH = gailvInfoRect[3];
                DrawUtil.drawFrame(5, rateX, rateY, rateW,
                                   rateH); //画底框
                DrawUtil.drawFrame(22, rateX, rateY, rateW,
                                   rateH); //画顶框
                short[] infoRect = GameWidgets.ButtonPanel.getRect("gailvInfoPanel");
                int titeY = infoRect[5]; //文字提示框与内容间隔
                boolean hasScroll = GameWidgets.ButtonPanel.drawScrollBar("gailvInfoPanel",
                                                        infoRect[0] +
                                                        infoRect[2] - (4 + 8),
                                                        infoRect[1] + 5,
                                                        infoRect[3] - 10);
                int overLen = 0;
                // Without a scroll bar the text may use 20 more pixels of width.
                if (hasScroll == false) {
                    overLen = 20;
                }
                BasePaint.setColor(0xFFFFFF);
                BasePaint.drawStringRect(stemp,
                                         infoRect[0],
                                         infoRect[1] -
                                         titeY,
                                         infoRect[0],
                                         infoRect[1],
                                         infoRect[2] +
                                         overLen,
                                         infoRect[3]);

            }

            // The message box is drawn last so it stays on top of everything else in this state.
            if (DrawUtil.messageBoxShown == true) {
                DrawUtil.drawMessageBox();
            }
            break;
        case 4:
            AppLauncher.show();
            break;
        }
    }
}
