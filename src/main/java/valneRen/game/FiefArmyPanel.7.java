package valneRen.game;

import common.ui.util.ViewUtil;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import valneRen.data.CityData;
import valneRen.data.FiefData;
import valneRen.data.TextRes;

public class FiefArmyPanel {
    public static int[] headerRect;
    public static int[] cancelBounds;
    public static int[] infoBounds;
    public static int[] bottomButtonRect;
    public static int pageState;
    public static boolean hasDetails;
    public static int itemAmount;
    public static short[][][] buildTable;
    public static short[][][] mapTiles;
    public static short[][] iconTypes;
    public static int cityCount;
    public static String[] cityNames;
    public static int scrollPos;
    public static String[] cityOwners;
    public static int employStep;
    public static int[][] cityPositions;
    public static short[] barRect;
    public static byte[] itemPercents;
    public static int[] itemCurrent;
    public static int[] itemMax;
    public static byte[][] itemLevels;
    public static int listOffset;
    public static int sliderHeight;
    public static int sliderWidth;
    public static byte mode;
    public static short[] itemCodes;
    public static long[] cachedBlocks;
    public static int cityIndex;
    public static long fiefTimeStamp;
    public static boolean ack;
    public static int stateCount;
    public static String[] labels;
    public static short[] multiCodes;
    public static short[] tileCodes;
    public static int xStart;
    public static final int fontHeight2 = BasePaint.getFontHeight();
    public static int marginX = FiefArmyPanel.screenWidth * 5 / 240;
    public static int helpTextId = 0;
    public static String message = "";
    public static int count = 0;
    public static byte stateNone = -1;
    public static byte stateOne = 1;
    public static byte cancelCode = -3;
    public static int noSelection = -1;
    public static int selectedItem = 0;
    public static boolean closeRequested = false;
    public static int actionCount = 0;
    public static byte flagState = 0;
    public static String cityNameInput = "";

    // Paints the page selected by pageState.
    public static void paint() {
        switch (pageState) {
        case 0: {
            paintEntryPage();
            break;
        }
        case 2:
            drawState();
            break;
        case 4:
            paintBenefitPage();
            break;
        case 5:
            paintItemPage();
            break;
        case 6:
            DrawUtil.flush();
            break;
        case 7:
            DrawUtil.flush();
            break;
        case 8:
            paintWaitScreen();
            break;
        }
    }

    static void paintEntryPage() {
        ScreenLayout.beginScreen((short) 8892);
        short[] pane = ScreenLayout.panelRect;
        DrawUtil.drawBox(5, pane[0] + 5, pane[4] + 5, pane[2] - 10, pane[5] - 10);
        if (cityCount > 0) {
            int y = pane[4] + 10;
            String line = TextRes.getText(719, "", null) + FiefData.names[cityIndex];
            BasePaint.setColor(ScreenLayout.colors[2]);
            BasePaint.drawString(line, pane[0] + 10, y, 0);
            y += BasePaint.getFontHeight() + 10;
            String hint = TextRes.getText(1797, "", null);
            BasePaint.setColor(ScreenLayout.colors[2]);
            BasePaint.drawString(hint, pane[0] + 10, y, 0);
            int tagX = pane[0] + 10 + BasePaint.getStringWidth(TextRes.getText(1797, "", null)) + 10;
            short tile = mapTiles[0][0][0];
            BasePaint.getFontHeight();
            DrawUtil.drawInput(tagX, y, tile, message,
                    BaseExt.getCurPatForm() == 3 || count == 0);
        } else {
            BasePaint.setColor(ScreenLayout.colors[2]);
            BasePaint.drawStringRect(TextRes.getText(720, "", null),
            		pane[0] + 10, pane[4] + 10, pane[0] + 10, pane[4] + 10, pane[2] - 20, pane[5] - 20);
        }
        DrawUtil.drawButton(buildTable[1][0][0], buildTable[1][0][1], 40, mapTiles[1][0][0], iconTypes[1][0], count == 1);
        DrawUtil.drawButton(buildTable[2][0][0], buildTable[2][0][1], 40, mapTiles[2][0][0], iconTypes[2][0], count == 2);
    }

    static void paintBenefitPage() {
        ScreenLayout.beginScreen((short) 8286);
        short[] pane = ScreenLayout.panelRect;
        int offsetX = pane[0] + 10;
        int offsetY = pane[4] + 5;
        final int N = FiefData.primaryLevels.length + FiefData.secondaryLevels.length + 1;
        long[] values = new long[N];
        String[] texts = new String[N];
        values[0] = FiefData.getTimeStamp(cityIndex, 0);
        texts[0] = TextRes.getText(721, "", new String[][]{{"",
                ViewUtil.TextLayout.appendValue(new StringBuilder(), FiefData.ownerIds[cityIndex][0], "")}});
        for (int i = 0; i < FiefData.primaryLevels.length; ++i) {
            values[i + 1] = FiefData.getLevelValue(cityIndex, i);
            texts[i + 1] = ViewUtil.TextLayout.appendValue(new StringBuilder().append(TextRes.getText(722, "", null)),
                    FiefData.counts[cityIndex][i], "");
        }
        for (int i = 0; i < FiefData.primaryLevels.length; ++i) {
            values[i + 1 + FiefData.primaryLevels.length] = FiefData.getTotalValue(cityIndex, i);
            texts[i + 1 + FiefData.primaryLevels.length] = ViewUtil.TextLayout.appendValue(
                    new StringBuilder().append(TextRes.getText(723, "", null)), FiefData.extras[cityIndex][i], "");
        }
        short[] box = ScreenLayout.panelRect;
        String title = ViewUtil.TextLayout.layoutBox(box[5], -10, 5, box[0] + 5, box[4] + 5, box[2] - 10).append(TextRes.getText(724, "", null)).append(":").toString();
        BasePaint.setColor(3381657);
        BasePaint.drawString(title, offsetX, offsetY, 0);
        BasePaint.setColor(8321219);
        BasePaint.drawString(FiefData.names[cityIndex],
                offsetX + BasePaint.getStringWidth(TextRes.getText(724, "", null) + ":"), offsetY, 0);
        int listTop = GameWidgets.ListStore.getRect("fiefstate")[1];
        int listHeight = GameWidgets.ListStore.getRect("fiefstate")[3];
        int itemHeight = ViewUtil.TextLayout.getStateHeight("fiefstate", GameWidgets.ListStore.getRect("fiefstate")[5], 3);
        int scroll = GameWidgets.ListStore.getRect("fiefstate")[4];
        int[] oldClip = BasePaint.getClip();
        BasePaint.setClip(pane[0] + 5, listTop, pane[2] - 10, listHeight);
        GameWidgets.ButtonBar.setState("fiefstate", scrollPos == 0, true);
        byte selected = GameWidgets.ButtonBar.getState("fiefstate");
        int shadowOffset = DrawUtil.scale(8);
        for (int i = 0; i < GameWidgets.ListStore.count("fiefstate"); ++i) {
            int y = GameWidgets.ListStore.itemAt("fiefstate", i);
            if (y + itemHeight - scroll > 0 && y - scroll <= listHeight) {
                short[] itemBox = ScreenLayout.panelRect;
                int boxX = itemBox[0] + 5;
                int boxY = y + listTop - scroll;
                DrawUtil.drawBox(5, boxX, boxY, itemBox[2] - 20 - shadowOffset, employStep);
                if (values[i] > 0) {
                    StringBuilder sb = ViewUtil.TextLayout.beginLine(3381657, texts[i], offsetX, boxY, 0);
                    sb.append(TextRes.getText(1805, "", null));
                    String timeText = ViewUtil.TextLayout.formatTime(values[i], sb);
                    ViewUtil.TextLayout.drawText(employStep, 2, boxY, 8321219, timeText, offsetX, 0);
                } else {
                    String text = texts[i];
                    ViewUtil.TextLayout.drawPlain(employStep, 2, boxY, 3381657, text, offsetX, 0);
                }
                if (selected == i) {
                    short[] outer = ScreenLayout.panelRect;
                    int outerX = outer[0] + 5 - 3;
                    int outerY = boxY - 3;
                    int outerWidth = ViewUtil.TextLayout.calcWidth(outer[2], -20, shadowOffset, 6);
                    DrawUtil.drawBox(3, outerX, outerY, outerWidth, employStep + 6);
                }
            }
        }
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        short[] arrow = barRect;
        DrawUtil.drawButton(arrow[0], arrow[1], 40, arrow[2], 2547, scrollPos == 1);
    }

    static void paintWaitScreen() {
        ScreenLayout.beginScreen((short) 8853);
        int[] b = headerRect;
        DrawUtil.drawButton(b[0], b[1], 40, b[2], 2547, actionCount == 4);
        if (hasDetails) {
            b = infoBounds;
            DrawUtil.drawButton(b[0], b[1], 40, b[2], 2612,
                    BaseInput.isPointerAction(1, b[0], b[1], b[2], b[3]));
            b = cancelBounds;
            DrawUtil.drawButton(b[0], b[1], 40, b[2], 2617,
                    BaseInput.isPointerAction(1, b[0], b[1], b[2], b[3]));
            int[] r = bottomButtonRect;
            ScreenLayout.drawSlider(r[0] + r[2] / 2, r[1], sliderWidth, sliderHeight);
        }
        short[] pane = ScreenLayout.panelRect;
        DrawUtil.drawBox(5, pane[0] + 5, pane[4] + 5, pane[2] - 10, itemAmount);
        String title = TextRes.getText(896, "", null);
        BasePaint.setColor(ScreenLayout.colors[0]);
        BasePaint.drawString(title, ScreenLayout.panelRect[0] + 10, ScreenLayout.panelRect[4] + 5, 0);
        int inputY = ScreenLayout.panelRect[4] + 5 + itemAmount - DrawUtil.getSpacing(11) - 2;
        DrawUtil.drawInput(ScreenLayout.panelRect[0] + 10, inputY, ScreenLayout.panelRect[2] * 3 / 5, cityNameInput, true);
        GameWidgets.ButtonBar.setState("itemlist", actionCount == 5, false);
        short[] listRect = GameWidgets.ListStore.getRect("itemlist");
        int rx = listRect[0];
        int ry = listRect[1];
        int rw = listRect[2];
        int rh = listRect[3];
        int itemHeight = itemAmount;
        int listWidth = rw + (GameWidgets.ListStore.hitTest("itemlist", rx + rw, ry + 5, rh - 10) ? 0 : 20);
        boolean hasItems = GameWidgets.ListStore.count("itemlist") != 0;
        if (!hasItems || closeRequested || cityOwners == null) {
            short[] pane2 = ScreenLayout.panelRect;
            DrawUtil.drawBox(5, pane2[0] + 5, ry, pane2[2] - 10, itemHeight);
            String message = closeRequested ? TextRes.getText(53, "", null) : TextRes.getText(5, "", null);
            DrawUtil.drawCaption(message, rx + 5, ry + 5, 13421772, 0, 0);
            return;
        }
        int[] oldClip = BasePaint.getClip();
        BasePaint.setClip(rx, ry, listWidth, rh);
        int baseY = ry - listRect[4];
        String[] uiNames = {
                TextRes.getText(251, "", null),
                TextRes.getText(897, "", null),
                TextRes.getText(898, "", null),
                TextRes.getText(900, "", null),
                TextRes.getText(899, "", null)
        };
        for (int i = 0; i < GameWidgets.ListStore.count("itemlist"); ++i) {
            int itemY = GameWidgets.ListStore.itemAt("itemlist", i);
            if (itemY - listRect[4] >= listRect[3] || itemY - listRect[4] + itemHeight <= 0)
                continue;
            int posY = baseY + itemY;
            DrawUtil.drawBox(5, rx, posY, listWidth, itemHeight);
            if (selectedItem == i && actionCount == 0) {
                DrawUtil.drawBox(3, rx - 3, baseY - 3 + itemY, listWidth + 6, itemHeight + 6);
            }
            int iconX = rx + 5;
            int typeIndex = 0;
            for (; typeIndex < uiNames.length; ++typeIndex) {
                if (cityOwners[i].equals(uiNames[typeIndex])) break;
            }
            // Unknown owner types fall back to the first icon.
            if (typeIndex >= uiNames.length) {
                typeIndex = 0;
            }
            short icon = DrawUtil.loadIcon(CityData.getIconId(typeIndex), 0);
            int iconW = BaseRes.getResWidth(icon, 0);
            ViewUtil.TextLayout.drawIcon(icon, 0, itemHeight, 2, posY, icon, iconX, 0);
            int nameX = iconX + iconW + marginX;
            String initial = cityOwners[i].substring(0, 1);
            StringBuilder sb = new StringBuilder();
            ViewUtil.TextLayout.appendParts(sb, cityNames[i], "", initial, "");
            BasePaint.drawString(
                ViewUtil.TextLayout.formatCount(sb.append(cityPositions[i][0]).append(" , "), cityPositions[i][1], "", 16383799),
                nameX, posY, 0);
            int levelY = ViewUtil.TextLayout.drawLabel(posY, 18, 6280918,
                ViewUtil.TextLayout.appendValue(new StringBuilder().append(TextRes.getText(194, "", null)), itemPercents[i], ""), nameX, 0);
            String gradeText = TextRes.getText(193, "", null) + CityData.getLevelName(itemLevels[i][0]);
            int gradeW = BasePaint.getStringWidth(TextRes.getText(194, "", null) + (int) itemPercents[i] + "%");
            BasePaint.setColor(15204202);
            BasePaint.drawString(gradeText, nameX + gradeW + marginX, levelY, 0);
            StringBuilder hpsb = new StringBuilder();
            ViewUtil.TextLayout.appendText(1984, "", null, hpsb, "");
            hpsb.append(itemCurrent[i]);
            hpsb.append("/");
            hpsb.append(itemMax[i]);
            ViewUtil.TextLayout.drawTextRow(posY, 36, 13421772, hpsb.toString(), nameX, 0);
        }
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }
}
