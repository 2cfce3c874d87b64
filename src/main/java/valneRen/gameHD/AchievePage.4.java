package valneRen.gameHD;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import valneRen.data.BuildData;
import valneRen.data.CityData;
import valneRen.data.CountryData;
import valneRen.data.FiefData;
import valneRen.data.RoleData;
import valneRen.data.TextRes;
import valneRen.data.TileMapper;
import valneRen.game.CardGroupUtil;
import valneRen.game.DialogBox;
import valneRen.game.DrawUtil;
import valneRen.game.GameConfig;
import valneRen.game.GameFlow;
import valneRen.game.MainPanel;
import valneRen.game.ScreenLayout;
import valneRen.game.pages.SiegeUi;
import valneRen.game.widgets.ButtonPanel;
import valneRen.gameHD.widget.ArenaPageUtil;
import valneRen.gameHD.widget.LabelPanel;
import support.ui.text.layout.TextLayout;

public class AchievePage {

    //页面控制
    public static int subPage;
    public static boolean[] cmdVisible = {true, true};    //是否显示标签提示动画
    public static boolean showTabSprites;
    public static byte achieveMode;
    public static byte titleMode;
    public static byte popupType;
    public static byte rewardMode;
    public static byte actionType;
    public static boolean canReceiveTitle;
    public static boolean achieveChanged;
    public static short baseIndex;
    public static int rowIndex;
    public static int selectedIndex;
    public static int pageIndex;
    public static int scrollOffset;
    public static int itemCount;
    //UI布局
    public static int panelWidth = 480;
    public static int panelHeight = 400;
    public static int gap;
    public static int bottomBound;
    public static int lineHeight;
    public static short[] panelBounds;
    public static short[] buttonBounds;
    public static int loadedCount;
    public static short[] cellSizes;
    //其他
    public static long goldAmount;
    public static long endTime;
    public static String[] infos;
    public static long[] itemIds;
    public static String[][] listTexts;
    public static String[][] rowTexts;
    public static String[][] cellTexts;
    public static String[][] pageTexts;

    public static void drawRolePanel() {  //角色详情主菜单
        ScreenLayout.prepareDraw();int x = (ScreenLayout.screenWidth - panelWidth) / 2;int y = (ScreenLayout.screenHeight - panelHeight) / 2;
        PanelDraw.drawFrame(x, y, panelWidth, panelHeight, 8099);
        LabelPanel.draw("roleMainlablepanel");
        if (GameConfig.newAchievement && cmdVisible[0] && showTabSprites) {
            int setX = TextLayout.offsetByWidth(10254, 0, 2, LabelPanel.getPos("roleMainlablepanel", 3)[0]);
            int setY = LabelPanel.getPos("roleMainlablepanel", 3)[1] + (BaseRes.getResHeight(10254, 0) / 2) - 5;
            BaseRes.newSprite("chengjiutab", 1151, setX, setY);BaseRes.playSprite("chengjiutab", 0, -1);
            BaseRes.runSprite("chengjiutab");BaseRes.drawSprite("chengjiutab", 0);
        }
        if (GameConfig.newTitle && cmdVisible[1] && showTabSprites) {
            int setX = TextLayout.offsetByWidth(10254, 0, 2, LabelPanel.getPos("roleMainlablepanel", 4)[0]);
            int setY = LabelPanel.getPos("roleMainlablepanel", 4)[1] + (BaseRes.getResHeight(10254, 0) / 2) - 5;
            BaseRes.newSprite("chenhaotab", 1151, setX, setY);BaseRes.playSprite("chenhaotab", 0, -1);
            BaseRes.runSprite("chenhaotab");BaseRes.drawSprite("chenhaotab", 0);
        }
        ArenaPageUtil.drawList("Role_Base_Cmd");
        if (subPage == 0) {     //角色信息页
            String[] cmdNames = {"infocall", "infooffice", "inforesource", "receiveSalary"};
            if (buttonBounds == null) {
                buttonBounds = new short[]{
                        (short) (panelBounds[0] + 5),
                        (short) (panelBounds[1] + gap),
                        (short) (panelBounds[2] - 10),
                        (short) (panelBounds[3] - gap * 4 - bottomBound * 2)};
            }
            int rectX = buttonBounds[0] + 10;
            int rectY = (panelBounds[1] + panelBounds[3] - gap) - bottomBound - 10;
            int rectW = buttonBounds[2] - 30;
            int rectH = bottomBound;
            PanelDraw.drawBox(6, rectX, rectY, rectW, rectH);
            int tabLabelX1 = panelBounds[0] + 20 + 30;
            int tabRectW = panelBounds[2] / 4;
            BaseRes.drawPng(9217, tabLabelX1, rectY + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2, 0);
            BasePaint.setFont(0, ScreenLayout.fontSize);
            BasePaint.setColor(11908533);
            PanelDraw.drawBox(2, TextLayout.afterRes(9217, 0, tabLabelX1, 10), rectY - 3 + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2, tabRectW, BaseRes.getResHeight(9217, 0) + 6);
            int tabValueX1 = BaseRes.getResWidth(9217, 0) + panelBounds[0] + 30 + 10 + 20 + 10;
            BaseRes.drawPng(8238, tabValueX1, rectY + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2, 0);
            BasePaint.drawString(new StringBuilder().append(goldAmount).append("").toString(), TextLayout.afterRes(8238, 0, tabValueX1, 5), rectY - 1 + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2, 0);
            PanelDraw.drawBox(2, BaseRes.getResWidth(9217, 0) + tabLabelX1 + 10 + 20 + tabRectW, rectY - 3 + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2, tabRectW, BaseRes.getResHeight(9217, 0) + 6);
            int tabValueX2 = tabValueX1 + 20 + tabRectW;
            BaseRes.drawPng(8237, tabValueX2, rectY + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2, 0);
            BasePaint.drawString(new StringBuilder().append(endTime).append("").toString(), TextLayout.afterRes(8237, 0, tabValueX2, 5), rectY - 1 + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2, 0);
            BasePaint.setColor(11908533);
            BaseRes.drawPng(9213, tabLabelX1, rectY + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2 + BaseRes.getResHeight(9217, 0) + 8, 0);
            String countryName = PanelDraw.formatName(CountryData.current());
            BasePaint.drawString(countryName, TextLayout.afterRes(9213, 0, tabLabelX1, 10), rectY - 5 + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2 + 5 + BaseRes.getResHeight(9217, 0) + 6, 0);
            ArenaPageUtil.drawList("roleInfoPanelCommandList");
            if (RoleData.getRank() < 4 && rewardMode == 2) {
                canReceiveTitle = true;
                if (goldAmount == 0 && !achieveChanged) {
                    achieveChanged = true;
                    requestSubsidy(0);
                }
            } else {
                canReceiveTitle = false;
                BasePaint.fillAlphaRect(0, 35, ArenaPageUtil.getX("roleInfoPanelCommandList", cmdNames[3]), ArenaPageUtil.getY("roleInfoPanelCommandList", cmdNames[3]), PanelDraw.buttonWidth(22), PanelDraw.buttonHeight(22));
            }
            drawTiledPanel(panelBounds[0] + 5 + 10, panelBounds[1] + lineHeight + gap + 5, panelBounds[2] - 10 - 10, (panelBounds[3] - lineHeight - gap * 7 - bottomBound - cellSizes[3] * 2 - 10 - 10), (short) 8131, (short) 8132);
            int curX = cellSizes[0];int curY = cellSizes[1] + gap;
            if (ScreenLayout.screenHeight < 400) {
                curY -= 5;
            }
            short[] iconIds = {};
            String[] values = {
                    RoleData.getIncome() + "/" + 1 + TextRes.a(614, "", null),
                    BuildData.list(0).length + "/" + RoleData.getMaxBuildings(),
                    CityData.list().length + "",
                    RoleData.getOutput() + "/" + 1 + TextRes.a(614, "", null),
                    FiefData.list().length + "/" + RoleData.getMaxFiefs(),
                    RoleData.getTroops() + "/" + RoleData.getMaxTroops()};
            String[] hints = {
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""};
            curY -= 15;curX += 20;
            int offY = 25; //提示框高度，悬停后为20
            for (int i = 0; i < 6; i++) {
                int offX = (i != 0 && i != 3) ? -36 : 32; //第1、4格较宽
                PanelDraw.drawBox(2, BaseRes.getResWidth(iconIds[i], 0) + curX + 20 + 5, curY, cellSizes[2] + offX - (BaseRes.getResWidth(iconIds[i], 0) + 20) - 5, cellSizes[3]);
                BasePaint.setColor(11908533);
                int iconX = curX + 5;
                TextLayout.drawPngCentered(iconIds[i], 0, cellSizes[3], 2, curY, iconIds[i], iconX, 0);
                int textW = TextLayout.remainWidth(iconIds[i], 0, cellSizes[2] + offX, 20);
                int textX = TextLayout.centerTextX(values[i], textW, 2, BaseRes.getResWidth(iconIds[i], 0) + iconX);
                TextLayout.drawStringMid(cellSizes[3], ScreenLayout.fontHeight, 2, curY, values[i], textX, 0);
                int tipW = (i == 5 || i == 2) ? 40 : 30;
                if (PanelDraw.isPointerIn(iconX, curY, BaseRes.getResWidth(iconIds[i], 0) + cellSizes[2] + 5 - 20 - 20, cellSizes[3])) {
                    PanelDraw.drawTip(hints[i], 0, curX - tipW, curY - 15, tipW, 20, (ScreenLayout.screenWidth - panelWidth) / 2, TextLayout.midOffset(ScreenLayout.screenHeight, panelHeight, 2, 8), panelWidth, panelHeight - 8, 3, 11908533);
                    BasePaint.setFont(0, ScreenLayout.fontSize);
                    BasePaint.setColor(11908533);
                    offY = 20;
                }
                curX = cellSizes[2] + offX + loadedCount + curX;
                if (i == 2) {   //换行
                    curX = cellSizes[0] + 20;curY = TextLayout.sumOf(cellSizes[3], gap, 3, curY);
                }
            }
            int newX = panelBounds[0] + 30;int newY2 = panelBounds[1] + panelBounds[3] - gap - bottomBound;
            if (PanelDraw.isPointerIn(TextLayout.afterRes(9217, 0, newX, 10), newY2 - 3 + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2, tabRectW, BaseRes.getResHeight(9217, 0) + 6)) {
                PanelDraw.drawTip(TextRes.a(2347, "", null), 0, newX, (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2 + newY2 - 25, 30, offY, (ScreenLayout.screenWidth - panelWidth) / 2, TextLayout.midOffset(ScreenLayout.screenHeight, panelHeight, 2, 8), panelWidth, panelHeight - 8, 3, 11908533);
                BasePaint.setFont(0, ScreenLayout.fontSize);
            }
            newX = newX + BaseRes.getResWidth(9217, 0) + 10 + 20 + tabRectW;
            if (PanelDraw.isPointerIn(newX, newY2 - 3 + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2, tabRectW, BaseRes.getResHeight(9217, 0) + 6)) {
                PanelDraw.drawTip(TextRes.a(2434, "", null), 0, TextLayout.sumOf(panelBounds[0], 30, 20, tabRectW), (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2 + newY2 - 25, 30, offY, (ScreenLayout.screenWidth - panelWidth) / 2, TextLayout.midOffset(ScreenLayout.screenHeight, panelHeight, 2, 8), panelWidth, panelHeight - 8, 3, 11908533);
                BasePaint.setFont(0, ScreenLayout.fontSize);
            }
            int infoX = panelBounds[0] + 5;int infoY = panelBounds[1] + lineHeight + gap;
            int infoWidth = panelBounds[2] - 10;int infoHeight = panelBounds[3] - lineHeight - gap * 7 - bottomBound - cellSizes[3] * 2;
            short resid = TileMapper.headResOf(RoleData.getHeadId());short[] residAlt = {};short[] headIds = {128, 129, 130, 131, 132, 717, 718, 719};
            for (int i = 0; i < 8; i++) {
                if (RoleData.getHeadId() == headIds[i]) {
                    resid = residAlt[i];break;
                }
            }
            int headH = BaseRes.getResHeight(resid, 0);int headW = BaseRes.getResWidth(resid, 0);
            int headOffY = (infoHeight - BaseRes.getResHeight(8094, 0) - (ScreenLayout.fontHeight + 8) * 4) / 6;
            if (headOffY < 8) {
                headOffY = 8;
            }
            if (ScreenLayout.screenHeight < 400) {
                headOffY = 1;
            }
            BaseRes.drawPng(8228, infoX + 20 + 5 + 5, infoY + (infoHeight - headH - 4) / 2 - 10, 0);
            BaseRes.drawPng(resid, infoX + 20 + 5 + 8 + 5, infoY - 5 + (infoHeight - headH - 4) / 2 - 10, 0);
            short[] iconIds2 = {};
            String[] values2 = new String[7];
            int index = 0;
            values2[index++] = RoleData.getLevel() + " " + TextRes.a(1586, "", null);
            values2[index++] = RoleData.getUnionName().equals("") ? TextLayout.textWithSuffix(2274, "", null, TextLayout.newBuilder(""), ">") : RoleData.getUnionName();
            values2[index++] = RoleData.getOfficeLevel() + " " + TextRes.a(1584, "", null);
            values2[index++] = "" + RoleData.getPrestige();
            values2[index++] = CountryData.nameOf(RoleData.getCountryId());
            values2[index++] = "" + RoleData.getHonor();
            values2[index++] = RoleData.getExp() + "/";
            newX = TextLayout.sumOf(headW, 10, infoX + 20 + 5 + 5, 10);
            newY2 = BaseMath.abs((infoHeight - BaseRes.getResHeight(8094, 0) - (BaseRes.getResHeight(9213, 0) + 2 + headOffY) * 4) / 2) + infoY;
            if (ScreenLayout.screenHeight < 400) {
                newY2 = newY2 - 5;
            }
            BaseRes.drawPng(8094, newX + 10, newY2 - 13, 0);
            BasePaint.setColor(16564306);
            BasePaint.drawString(RoleData.getName(), newX + 25, newY2 - 13 + (BaseRes.getResHeight(8094, 0) - ScreenLayout.fontHeight) / 2, 0);
            newX += 30;newY2 += BaseRes.getResHeight(8094, 0);
            int w = BaseRes.getResWidth(iconIds2[0], 0);  int h = BaseRes.getResHeight(iconIds2[0], 0);
            int ix = newX;
            for (int i = 0; i < 7; i++) {
                if (i == 6) {   //经验进度条
                    long val7 = RoleData.getLevelExp();
                    long numerator = (RoleData.getExp() - val7);
                    numerator = numerator < 0 ? 0 : numerator;
                    long denominator = (RoleData.getNextExp() - val7);
                    denominator = denominator == 0 ? RoleData.getNextExp() : denominator;
                    int pct = (int) (numerator * 100 / denominator);
                    BaseRes.drawPng(iconIds2[i], ix, newY2, 0);
                    int barW = w * 3 + infoWidth / 3;
                    int barX = newX + w + 20;
                    int barEdgeW = BaseRes.getResWidth(10190, 0);
                    int barMidW = BaseRes.getResWidth(10191, 0);
                    int barH = BaseRes.getResHeight(10190, 0);
                    int centerLeft = barX - 1;
                    int centerRight = barX + barW - barEdgeW + 1;
                    BaseRes.drawPng(10190, centerLeft, newY2, 2);
                    for (int xx = (centerLeft + barEdgeW); xx < centerRight; xx += barMidW) {
                        BaseRes.drawPng(10191, xx, newY2, 0);
                    }
                    BaseRes.drawPng(10190, centerRight, newY2, 0);
                    int filledRight = barW * pct / 100 + barX - barEdgeW;
                    int fillLeft = barX + barEdgeW;
                    if (filledRight >= fillLeft) {
                        BaseRes.drawPng(10192, barX, newY2, 2);
                        int fillX = fillLeft;
                        while (fillX < filledRight) {
                            BaseRes.drawPng(10192, fillX, newY2, 0);
                            fillX += barMidW;
                        }
                        BaseRes.drawPng(10192, filledRight, newY2, 0);
                    } else {
                        if (filledRight >= barX) {
                            BaseRes.drawPng(10192, barX, newY2, 0, 0, filledRight - barX, barH, 0, true);
                        }
                    }
                    newY2 = TextLayout.midOffset(h, ScreenLayout.fontHeight, 2, newY2);
                    String render;
                    String render2 = render = values2[i] + RoleData.getNextExp() + "" + pct + "";
                    TextLayout.drawStringInWidth(render, barW, 2, barX, render2, newY2, 0);
                } else {
                    BasePaint.setColor(11908533);
                    BaseRes.drawPng(iconIds2[i], ix, newY2, 0);
                    int boxX = ix + 15 + w;
                    PanelDraw.drawBox(2, boxX + 5, newY2 - 2, w * 3, h + 4);
                    String val8 = (!values2[i].equals(TextLayout.newBuilder("").append(TextRes.a(2274, "", null)).append(">").toString()) && i == 1) ? values2[i] : (RoleData.getRank() < 4 && i == 4) ? values2[i] : values2[i];
                    TextLayout.drawStringMid(h, ScreenLayout.fontHeight, 2, newY2, val8, boxX + 20, 0);
                }
                if (i % 2 == 1) {   //每行两项
                    newY2 = TextLayout.sumOf(h, 4, headOffY, newY2); ix = newX;
                } else {
                    ix = infoWidth / 3 + ix;
                }
            }
            if ((ArenaPageUtil.getFocusMode() == 1 && ArenaPageUtil.getFocusIndex() == 4)) {
                int width1 = DrawUtil.textHeight(TextRes.a(2418, "", null), BaseRes.getResWidth(8087, 0)) + 10 + 5;
                PanelDraw.drawTip(TextRes.a(2418, "", null), 0, ArenaPageUtil.getX("roleInfoPanelCommandList", cmdNames[3]) - BaseRes.getResWidth(8087, 0), ArenaPageUtil.getY("roleInfoPanelCommandList", cmdNames[3]) - 50, BaseRes.getResWidth(8087, 0) - 8, width1, (ScreenLayout.screenWidth - panelWidth) / 2, TextLayout.midOffset(ScreenLayout.screenHeight, panelHeight, 2, 8), panelWidth, panelHeight - 8, 3, 11908533);
            }
            if (canReceiveTitle) {
                BaseRes.newSprite("lingqufenglu", 1152, 0, 0);
                BaseRes.moveSprite("lingqufenglu", ArenaPageUtil.getX("roleInfoPanelCommandList", cmdNames[3]) + ButtonPanel.getWidth(cmdNames[3]) / 2 - 5, ArenaPageUtil.getY("roleInfoPanelCommandList", cmdNames[3]) + ButtonPanel.getHeight(cmdNames[3]) / 2 - 2);
                BaseRes.playSprite("lingqufenglu", 0, -1);BaseRes.runSprite("lingqufenglu");BaseRes.drawSprite("lingqufenglu", 0);
            }
            BasePaint.resetDefaultFont();
            if (popupType != 1) {
                if (popupType == 2) {
                    CardGroupUtil.drawPopup();
                } else if (popupType == 3) {
                    if (RoleData.getRank() < 4) {
                       MainPanel.dispatchState();
                    } else {ScreenLayout.drawAlert();}
                } else if (popupType == 4) {
                    DialogBox.draw();
                }
            }
            SiegeUi.draw(ScreenLayout.bottomBar[0] + ScreenLayout.bottomBar[2], ScreenLayout.bottomBar[4] - 36, true);
        } else if (subPage == 3) {
            if (achieveMode == 1) {
                drawPage();
            } else if (achieveMode == 2) {
                showTabSprites = false;drawPage(); drawReceivePanel();
            }
        } else if (subPage == 4) {
            if (titleMode == 0) {
                drawPanel();
            } else if (titleMode == 1) {
                showTabSprites = false;drawPanel(); drawReceivePanel();
            } else if (titleMode == 2) {
                showTabSprites = false;drawPanel();
                int returnMode = GameFlow.returnMode;
                if (returnMode == 0) {
                    DrawUtil.drawOverlay();
                } else if (returnMode == 1) {
                    MainPanel.drawIllu(null, (short) 8313);
                }
            }
        } else if (subPage == 2) {
            drawRoleStatus();
        } else if (subPage == 1) {
            drawTrendsPanel();
        } else if (subPage == 5) {
            drawStateList();
        } else if (subPage == 6) {
            drawCommanderPanel();
        }
    }

}
