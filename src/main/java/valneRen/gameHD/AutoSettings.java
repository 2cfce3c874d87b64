package valneRen.gameHD;

import common.ui.draw.ViewUtil;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.FiefData;
import valneRen.data.TextRes;
import valneRen.game.AppLauncher;
import valneRen.game.CardGroupUtil;
import valneRen.game.DialogFrame;
import valneRen.game.DrawUtil;
import valneRen.game.ScrollView;

public class AutoSettings {
    public static int cellWidth;
    public static byte[] autoFlags;
    public static int cellHeight;
    public static int autoHitStep;
    public static int pageIndex;
    public static int autoHitStage;
    public static int gridOffset;
    public static int cellCount;
    public static String[] itemNames;
    public static boolean[] banditChecked;
    public static int cellGap;
    public static short[] listPosition;
    public static int rowGap;
    public static int cmdStartX;
    public static int cellInnerWidth;
    public static boolean banditExtraChecked;
    public static short[] chooseTitleRect;
    public static short[] chooseButtonRect;
    public static short[] autoHitTitleRect;
    public static short[] chooseSubRect;
    public static short[] autoHitInfoRect;
    public static boolean autoHelpEnabled;
    public static byte extraFlag2;
    public static byte extraFlag22;
    public static int checkedCount;
    public static short[] toggleRect;
    public static short[] auxIdsA;
    public static short[] auxSlotsA;
    public static String auxTextA;
    public static short[] auxIdsB;
    public static short[] listRect;
    public static short[] auxIdsG;
    public static short[] auxIdsI;
    public static short[] auxIdsD;
    public static short[] powerInputRect;
    public static short[] auxIdsL;
    public static int autoPowerValue;
    public static short[] auxIdsM;
    public static short[] auxIdsN;
    public static int cursor;
    public static boolean autoAddOn;
    public static int actionCode;
    public static String[] labels;
    public static int actionKind;
    public static int listIndex;
    public static int cellTextWidth;
    public static int boxHeight;
    public static int cellX;
    public static long timestamp;
    public static int cellY;
    public static int cellSpacing;
    public static byte autoSort;
    public static int gridGapY;
    public static int[] affairIds;
    public static String[] affairNames;
    public static byte affairCount;
    public static int eventIndex;
    public static int[] techIds;
    public static int cmdNum;
    public static String[] techNames;
    public static int screenWidth = BaseUtil.getScreenW();
    public static int cacheLevel;
    public static int buttonWidth;
    public static int buttonGap;
    public static int rowSpacing;
    public static int selectedIndex2;
    public static short[] baseSizes;
    public static String collectLabel;
    public static String autoLabel;
    public static String helpLabel;
    public static int gridCols;
    public static int rowCount;
    public static int cmdColumns;
    public static final String addPrefix;
    public static final String powerLabel;
    public static String addSuffix;
    public static int selectedBuild;
    public static long lastDelay;
    public static String autoHitbanditKey;
    public static String autoHitTitle;
    public static String captiveTextB;
    public static String autoHitTitleKey;
    public static String autoRescueText;

    // Draws the page selected by cursor, actionCode and actionKind.
    public static void render() {
        if (DrawUtil.isWaiting()) {
            DrawUtil.drawWaiting();
            return;
        }
        switch (cursor) {
            case 0:
                DialogFrame.drawBackground();
                UiHelper.drawTitleBox(auxSlotsA[0], auxSlotsA[1], auxSlotsA[2], auxSlotsA[3], 1004);
                drawVipInfo();
                break;
            case 1:
                switch (actionCode) {
                    case 0:
                        DialogFrame.drawFrame((short) 1008);
                        ViewUtil.TextLayout.drawTextPanel(DialogFrame.frameRect[5], -10, 5, DialogFrame.frameRect[0] + 5, DialogFrame.frameRect[4] + 5, DialogFrame.frameRect[2] - 10, 65535);
                        BasePaint.drawStringRect(auxTextA, DialogFrame.frameRect[0] + 10, DialogFrame.frameRect[4] + 10, DialogFrame.frameRect[0] + 10, DialogFrame.frameRect[4] + 10, DialogFrame.frameRect[2] - 20, DialogFrame.frameRect[5] - 10);
                        ArenaPageUtil.Commands.drawCommand("oneaddhonest");
                        break;
                    case 1:
                        DialogFrame.drawFrame((short) 1009);
                        ViewUtil.TextLayout.drawTextPanel(DialogFrame.frameRect[5], -10, 5, DialogFrame.frameRect[0] + 5, DialogFrame.frameRect[4] + 5, DialogFrame.frameRect[2] - 10, 65535);
                        BasePaint.drawStringRect(collectLabel, DialogFrame.frameRect[0] + 10, DialogFrame.frameRect[4] + 10, DialogFrame.frameRect[0] + 10, DialogFrame.frameRect[4] + 10, DialogFrame.frameRect[2] - 20, DialogFrame.frameRect[5] - 10);
                        ArenaPageUtil.Commands.drawCommand("oneaddcollect");
                        break;
                    case 2: {
                        if (actionKind == 2) {
                            drawSubPage();
                            break;
                        }
                        DialogFrame.drawFrame((short) 1013);
                        DrawUtil.drawPanel(5, DialogFrame.frameRect[0] + 5, DialogFrame.frameRect[4] + 5, DialogFrame.frameRect[2] - 10, DialogFrame.frameRect[5] - 10);
                        if (BaseExt.getCurPatForm() == 3) {
                            long curtime = BaseUtil.getCurTime();
                            long elapsed = curtime - timestamp;
                            if (elapsed >= 1000) {
                                timestamp = curtime;
                            }
                            String txt = "";
                            if (elapsed <= 500 && autoFlags[selectedIndex2] == 0) {
                                txt = autoPowerValue + txt;
                            } else {
                                txt = autoPowerValue + txt;
                            }
                            DrawUtil.drawNumberBox(powerInputRect[0], powerInputRect[1], powerInputRect[2], txt, false);
                        } else {
                            DrawUtil.drawNumberBox(powerInputRect[0], powerInputRect[1], powerInputRect[2], autoPowerValue + "", false);
                        }
                        BasePaint.setColor(65535);
                        BasePaint.drawString(autoLabel, DialogFrame.frameRect[0] + 10, DialogFrame.frameRect[4] + 20, 0);
                        BasePaint.drawStringRect(helpLabel, powerInputRect[2] + powerInputRect[0], DialogFrame.frameRect[4] + 20, DialogFrame.frameRect[0] + 10, DialogFrame.frameRect[4] + 20, DialogFrame.frameRect[2] - 20, DialogFrame.frameRect[5] - 30 - cacheLevel);
                        if (autoFlags[selectedIndex2] == 0)
                            DrawUtil.drawButton(40, ArenaPageUtil.Commands.positions("autoaddpower")[0][0], ArenaPageUtil.Commands.positions("autoaddpower")[0][1], baseSizes[5], BaseInput.isPointAction(1, ArenaPageUtil.Commands.positions("autoaddpower")[0][0], ArenaPageUtil.Commands.positions("autoaddpower")[0][1], buttonWidth, cacheLevel) ? 2 : 0);
                        else
                            DrawUtil.drawButton(40, ArenaPageUtil.Commands.positions("autoaddpower")[0][0], ArenaPageUtil.Commands.positions("autoaddpower")[0][1], baseSizes[10], BaseInput.isPointAction(1, ArenaPageUtil.Commands.positions("autoaddpower")[0][0], ArenaPageUtil.Commands.positions("autoaddpower")[0][1], buttonWidth, cacheLevel) ? 2 : 0);
                        DrawUtil.drawButton(40, ArenaPageUtil.Commands.positions("autoaddpower")[1][0], ArenaPageUtil.Commands.positions("autoaddpower")[1][1], baseSizes[4], BaseInput.isPointAction(1, ArenaPageUtil.Commands.positions("autoaddpower")[1][0], ArenaPageUtil.Commands.positions("autoaddpower")[1][1], buttonWidth, cacheLevel) ? 2 : 0);
                        DrawUtil.drawButton(40, ArenaPageUtil.Commands.positions("autoaddpower")[2][0], ArenaPageUtil.Commands.positions("autoaddpower")[2][1], baseSizes[7], BaseInput.isPointAction(1, ArenaPageUtil.Commands.positions("autoaddpower")[2][0], ArenaPageUtil.Commands.positions("autoaddpower")[2][1], buttonWidth, cacheLevel) ? 2 : 0);
                        break;
                    }
                    case 3: {
                        if (actionKind == 2) {
                            drawSubPage();
                            break;
                        }
                        if (actionKind == 3) {
                            DialogFrame.drawFrame((short) 1010);
                            int y2 = cellY;
                            for (int j = 0; j < affairCount / gridCols; j++) {
                                int x = cellX;
                                for (int i = 0; i < gridCols && j * gridCols + i < affairCount; i++) {
                                    DrawUtil.drawPanel(4, x - 2, y2 - 5, cellTextWidth + 4, boxHeight + 6);
                                    int index = j * gridCols + i;
                                    if (index == 0) {
                                        BaseRes.drawPng(1027, ViewUtil.TextLayout.centerResX(1027, 0, cellTextWidth, 2, x), y2 + 2, 0);
                                    } else {
                                        short icon = DrawUtil.getIconRes(FiefData.buildIcon(affairIds[index], 10), 0);
                                        BaseRes.drawPng(icon, ViewUtil.TextLayout.center(cellTextWidth, BaseRes.getResWidth(icon, 0), 2, x), y2 + 2, 0);
                                    }
                                    ViewUtil.TextLayout.drawStringAbove(boxHeight + y2 - 2, affairNames[index], ViewUtil.TextLayout.centerTextX(affairNames[index], cellTextWidth, 2, x), 0);
                                    x += cellTextWidth + cellSpacing;
                                }
                                y2 += boxHeight + gridGapY;
                            }
                            ArenaPageUtil.Commands.drawCommand("build_cmdNmreturn");
                            break;
                        }
                        drawAutoAffairs();
                        break;
                    }
                    case 4: {
                        if (actionKind == 2) {
                            drawSubPage();
                            break;
                        }
                        if (actionKind == 4) {
                            final int st = DialogFrame.textHeight;
                            WeiYongFrameGuard.none();
                        }
                        break;
                    }
                }
                break;
        }
    }
}
