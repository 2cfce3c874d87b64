package valneRen.game;

import common.util.text.layout.TextHelper;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.ArmyData;
import valneRen.data.BuildData;
import valneRen.data.CityData;
import valneRen.data.ItemData;
import valneRen.data.ItemText;
import valneRen.data.PlayerData;
import valneRen.data.QueueData;
import valneRen.data.ResourceData;
import valneRen.data.TextRes;
import valneRen.game.widgets.ButtonBar;
import valneRen.game.widgets.Controls;
import valneRen.game.widgets.ListPanel;
import valneRen.gameHD.HdLayout;
import valneRen.gameHD.widgets.HdButtonBar;

public class ArmyPage {
    public static boolean needRefresh;
    public static int currentMode;
    public static int[] tabIds;
    public static int[] levels;
    public static byte[] buildings;
    public static int[] states;
    public static int[] costs;
    public static int buildingIndex;
    public static int[] times;
    public static int[] flags;
    public static int[] orders;
    public static short[] infoPanelRect;
    public static int tabIndex;
    public static int infoScroll;
    public static int[] maxAmounts;
    public static short[][][] layoutData;
    public static int slotWidth;
    public static short[] copperCosts;
    public static int[] employRect;
    public static short[] silverCosts;
    public static long[] unemployedIds;
    public static int pageScroll;
    public static int selectedRow;
    public static int stateRowHeight;
    public static short[] closeButtonRect;
    public static int tabRowHeight;
    public static short[] employPanelRect;
    public static byte viewType;
    public static byte employSelection;
    public static int pageIndex;
    public static byte subView;
    public static short[] propIds;
    public static long[] targetIds;
    public static int[] propCounts;
    public static short[] propIcons;
    public static String[] propDescriptions;
    public static String[] propNames;
    public static int tabId;
    public static long targetId;
    public static boolean busy;
    public static int maxUseAmount;
    public static short[] tabListRect;
    public static int useAmount;
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int margin = ArmyPage.screenHeight * 5 / 320;
    public static int textWidth = 0;
    public static int textHeight = 0;
    public static int levelPanelHeight = 0;
    public static int wideButtonWidth = ArmyPage.buttonMargin * 2 + 60;
    public static int lastSelected = -1;
    public static int scrollOffset = 0;
    public static final int iconHeight = BaseRes.getResHeight(1876, 0);
    public static int tabSelected = 0;
    public static final short[][] buildIconPairs = {{2281, 2280}, {2174, 2173}, {2191, 2190}, {2268, 2267}, {2289, 2288},
            {2245, 2244}, {2178, 2177}};
    public static int selectedBuilding = -1;
    public static String infoPanelName = "infoPanelBuildstudy";
    public static int amountStep = 1;
    public static byte statusLocked = -1;
    public static byte statusMissing = -2;
    public static byte statusMaxed = -3;
    public static int selectedProp = -1;
    public static int propScroll = 0;
    public static byte amountState = 0;

    public static void handleActionResult(String response) {
        // The response is consumed field by field in this order, so every read must match the
        // layout the server sends; dropping or reordering one shifts all later reads.
        byte result = BaseIO.readByte(response);
        String message = BaseIO.readUTF(response);
        CityData.readUseResult(response);
        if (result == 0) {
            DrawUtil.isLoading = false;
        } else {
            DrawUtil.showMessage(message, 1);
        }
    }

    public static void handleUseResult(String response) {
        byte result = BaseIO.readByte(response);
        if (result == -1) {
            BuildData.readBuildList(response);
            ResourceData.read(response);
        } else if (result == 0) {
            CityData.readPlayerResources(response);
            // The typed payload is present only when this second byte is 0; otherwise parsing goes
            // straight to the item list.
            if (BaseIO.readByte(response) == 0) {
                byte useType = BaseIO.readByte(response);
                if (useType == 3) {
                    QueueData.buildQueueEnd = BaseIO.readInt(response);
                    byte count = BaseIO.readByte(response);
                    for (int i = 0; i < count; i++) {
                        long buildingId = BaseIO.readLong(response);
                        int value = BaseIO.readInt(response);
                        int index = BuildData.findIndex(buildingId);
                        // Unknown ids are skipped only after their fields are read, so later
                        // entries stay aligned with the response.
                        if (index >= 0) {
                            BuildData.buildTimes[index] = value;
                        }
                    }
                } else if (useType == 4) {
                    QueueData.studyQueueEnd = BaseIO.readInt(response);
                    byte count = BaseIO.readByte(response);
                    for (int i = 0; i < count; i++) {
                        long buildingId = BaseIO.readLong(response);
                        int value = BaseIO.readInt(response);
                        int index = BuildData.findIndex(buildingId);
                        if (index >= 0) {
                            BuildData.studyTimes[index] = value;
                        }
                    }
                } else if (useType == 9) {
                    QueueData.speedupEnd = BaseIO.readLong(response);
                } else if (useType == 14) {
                    byte count = BaseIO.readByte(response);
                    for (int i = 0; i < count; i++) {
                        long armyId = BaseIO.readLong(response);
                        short amount = BaseIO.readShort(response);
                        int value = BaseIO.readInt(response);
                        // Army lookups and updates here always use group 0.
                        int index = ArmyData.findIndex(0, armyId);
                        if (index >= 0) {
                            ArmyData.amounts[0][index] = amount;
                            ArmyData.states[0][index] = value;
                        }
                    }
                } else if (useType == 15) {
                    byte count = BaseIO.readByte(response);
                    for (int i = 0; i < count; i++) {
                        long armyId = BaseIO.readLong(response);
                        int value = BaseIO.readInt(response);
                        int index = ArmyData.findIndex(0, armyId);
                        if (index >= 0) {
                            ArmyData.endTimes[0][index] = value;
                        }
                    }
                }
            }
            // The item list follows every result-0 response, whatever the use type, so it must be
            // read after the typed block.
            ItemData.readItems(response);
        } else if (result == -2) {
            BuildData.readBuilding(BaseIO.readLong(response), response);
        }
        // Only result 0 clears the loading flag; -1 and -2 apply their data first and then still
        // show the failure tip.
        if (result == 0) {
            DrawUtil.isLoading = false;
        } else {
            DrawUtil.showTip(TextRes.get(914, "di_\u63d0\u793a\u4f7f\u7528\u5931\u8d25", null));
        }
    }

    public static void initSchoolLevel() {
        ArmyPage.textWidth = ScreenLayout.panelRect[2] - 10;
        int buttonWidth = DrawUtil.getButtonWidth(40);
        DrawUtil.getButtonHeight(40);
        levelPanelHeight = ScreenLayout.panelRect[5] - 10;
        String[] buttonNames = {"schoollevel_level", "schoollevel_gold", "schoollevel_return"};
        ButtonBar.create("schoollevel", true);
        // Needs buildings and buildingIndex set beforehand. All costs and requirements below are
        // for the level after the current one.
        int nextLevel = BuildData.getLevel(buildings[buildingIndex]) + 1;
        // Upgrade buttons appear only below max level. The gold button also needs a gold-upgrade
        // state below 1.
        if (BuildData.getLevel(buildings[buildingIndex]) < BuildData.getMaxLevel(buildings[buildingIndex])) {
            Controls.addButton(buttonNames[0], 40, 2573, 2573, "", buttonWidth);
            if (BuildData.getGoldUpgradeState(buildings[buildingIndex], nextLevel) < 1) {
                Controls.addButton(buttonNames[1], 41, 2875, 2875,
                        TextRes.get(2228, "di_\u9ec4\u91d1\u5347\u7ea7", null), DrawUtil.getButtonWidth(41));
            }
        }
        Controls.addButton(buttonNames[2], 40, 2547, 2547, "", buttonWidth);
        // Positions are registered only while the bar is empty, so repeated init keeps the first
        // layout.
        if (ButtonBar.size("schoollevel") == 0) {
            if (BuildData.getLevel(buildings[buildingIndex]) < BuildData.getMaxLevel(buildings[buildingIndex])) {
                ButtonBar.add("schoollevel", buttonNames[0], ScreenLayout.panelRect[0], ScreenLayout.buttonY);
                ButtonBar.add("schoollevel", buttonNames[1], (screenWidth - wideButtonWidth) / 2, ScreenLayout.buttonY);
            }
            String returnButton = buttonNames[2];
            short[] panel = ScreenLayout.panelRect;
            ButtonBar.add("schoollevel", returnButton, panel[0] + panel[2] - buttonWidth, ScreenLayout.buttonY);
        }
        Controls.resetPanel(infoPanelName);
        // The info panel is inset 5 on each side of the content area (panel[4] is its top,
        // panel[5] its height). A 300-wide panel gives a width of 290.
        short[] rect = new short[4];
        short[] panel = ScreenLayout.panelRect;
        rect[0] = (short) (panel[0] + 5);
        rect[1] = (short) (panel[4] + 5);
        rect[2] = (short) (panel[2] - 10);
        rect[3] = (short) (panel[5] - 10);
        short[] panelRect = infoPanelRect = rect;
        Controls.createPanel(infoPanelName, panelRect);
        String[] labels = {TextHelper.textWithSuffix(740, "di_\u9700\u8981\u94dc\u94b1", null, new StringBuilder(), ":"),
                TextHelper.textWithSuffix(2442, "di_\u9700\u8981\u767d\u94f6", null, new StringBuilder(), ":"),
                TextHelper.textWithSuffix(741, "di_\u524d\u63d0\u5efa\u7b51", null, new StringBuilder(), ":"),
                TextRes.get(820, "di_\u524d\u63d0\u79d1\u6280", null),
                TextHelper.textWithSuffix(778, "di_\u9700\u8981\u65f6\u95f4", null, new StringBuilder(), ":")};
        String[] values = new String[5];
        values[0] = "" + BuildData.getCopperCost(buildings[buildingIndex], nextLevel);
        values[1] = "" + BuildData.getSilverCost(buildings[buildingIndex], nextLevel);
        values[2] = BuildData.getBuildingName(BuildData.getRequiredBuilding(buildings[buildingIndex], nextLevel)) + TextRes.get(32,
                "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + BuildData.getRequiredBuildingLevel(buildings[buildingIndex], nextLevel)}});
        StringBuilder techText = new StringBuilder();
        int techId = BuildData.getRequiredTech(buildings[buildingIndex], nextLevel);
        String[] techNames;
        String techName;
        // techName stays null when the id is negative, the name table is absent, or the id is past
        // the table's end.
        if (techId >= 0 && (techNames = CityData.techNames) != null && techId < techNames.length) {
            techName = techNames[techId];
        } else {
            techName = null;
        }
        values[3] = techText.append(techName).append("")
                .append(TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
                new String[][]{{"\u7b49\u7ea7", "" + BuildData.getRequiredTechLevel(buildings[buildingIndex], nextLevel)}})).toString();
        values[4] = DrawUtil.formatTime((long) BuildData.getBuildTime(buildings[buildingIndex], nextLevel));
        String summary = "";
        for (int i = 0; i < 5; i++) {
            summary = TextHelper.concat(TextHelper.newBuilder(summary).append(labels[i]), values[i], "\n");
        }
        TextRes.get(809, "di_\u63d0\u793a\u5982\u679c\u94dc\u94b1", null);
        int effectType = BuildData.getEffectType(buildings[buildingIndex]);
        int effectY = BaseRes.getResHeight(957, 0) + 0;
        String currentEffect;
        // nextLevel <= 1 means the building has no level yet, so there is no current effect to
        // show.
        if (nextLevel <= 1) {
            currentEffect = TextRes.get(2043, "di_\u6807\u9898\u65e0", null);
        } else {
            StringBuilder effectText = new StringBuilder().append(BuildData.getName(buildings[buildingIndex]));
            String[][] levelArgs = new String[1][];
            String[] levelArg = new String[2];
            levelArg[0] = "\u7b49\u7ea7";
            int currentLevel = nextLevel - 1;
            levelArg[1] = "" + currentLevel;
            levelArgs[0] = levelArg;
            currentEffect = TextHelper.newBuilder(TextHelper.concat(effectText, TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", levelArgs),
                    ":")).append(BuildData.getEffectText(effectType, BuildData.getEffectValue(buildings[buildingIndex], currentLevel))).toString();
        }
        // Each measure call starts at the previous bottom and returns the new one. Chained
        // together, they give the total content height.
        int currentBottom = TextHelper.measureTextBottom(ArmyPage.textWidth, -20, currentEffect, effectY);
        int nextY = BaseRes.getResHeight(2488, 0) + currentBottom;
        int bottom;
        String note;
        if (BuildData.getLevel(buildings[buildingIndex]) < BuildData.getMaxLevel(buildings[buildingIndex])) {
            String nextEffect = TextHelper.newBuilder(TextHelper.concat(new StringBuilder().append(BuildData.getName(buildings[buildingIndex])),
                    TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
                    new String[][]{{"\u7b49\u7ea7", TextHelper.concatInt(nextLevel, "")}}), ":"))
                    .append(BuildData.getEffectText(effectType, BuildData.getEffectValue(buildings[buildingIndex], nextLevel))).toString();
            bottom = TextHelper.addResHeight(958, 0, 3, TextHelper.measureTextBottom(ArmyPage.textWidth, -20, nextEffect, nextY));
            //只显示需要的条件，时间总是显示
            for (int i = 0; i < 5; i++) {
                // Copper and silver are compared as strings, so a cost of exactly "0" hides its
                // line.
                if (i == 0 && !values[i].equals("0") || i == 1 && !values[i].equals("0")
                        || i == 2 && BuildData.getRequiredBuilding(buildings[buildingIndex], nextLevel) != 0
                        || i == 3 && BuildData.getRequiredTechLevel(buildings[buildingIndex], nextLevel) != 0 || i == 4) {
                    String line = labels[i] + values[i];
                    bottom = TextHelper.measureTextBottom(ArmyPage.textWidth, -20, line, bottom);
                }
            }
            note = TextRes.get(809, "di_\u63d0\u793a\u5982\u679c\u94dc\u94b1", null);
        } else {
            // At max level the same max-level text is measured as the body and again as the note.
            String maxText = TextRes.get(2447, "di_\u5df2\u6ee1\u7ea7", null);
            bottom = TextHelper.addResHeight(958, 0, 3, TextHelper.measureTextBottom(ArmyPage.textWidth, -20, maxText, nextY));
            note = TextRes.get(2447, "di_\u5df2\u6ee1\u7ea7", null);
        }
        int contentBottom = TextHelper.measureTextBottom(ArmyPage.textWidth, -20, note, bottom);
        // The content height is the last bottom plus one line gap. Scrolling restarts at the top.
        Controls.setPanelContentSize(infoPanelName, infoPanelRect[2], contentBottom + ScreenLayout.lineGap);
        infoScroll = 0;
    }

    public static void initBuildTabs() {
        // This does nothing until the tab list area is known.
        if (ArmyPage.tabListRect == null) {
            return;
        }
        // Tab rows are at least 60 high.
        if ((tabRowHeight = TextHelper.getRowHeight(2, 4)) < 60) {
            tabRowHeight = 60;
        }
        ListPanel.create("buildTabName");
        byte[] tabItems = BuildData.tabItems[tabId];
        short[] rect = new short[4];
        short[] area = ArmyPage.tabListRect;
        rect[0] = (short) (area[0] + 5);
        rect[1] = (short) (area[1] + 5);
        rect[2] = (short) (area[2] - 30);
        rect[3] = (short) (area[3] - 10);
        // Rows are added only when open returns 0. The selection below is reapplied on every call.
        if (ListPanel.open("buildTabName", rect) == 0) {
            for (int i = 0; i < tabItems.length; i++) {
                //负数表示分隔行
                if (tabItems[i] < 0) {
                    ListPanel.addRow("buildTabName", 30);
                } else {
                    ListPanel.addRow("buildTabName", tabRowHeight);
                }
            }
        }
        ListPanel.setSelected("buildTabName", tabSelected);
    }

    public static void calcMaxAmount() {
        short copperCost = copperCosts[0];
        long bySilver = 0L;
        long byCopper;
        // A zero copper cost gives a copper bound of 0, not a division. The silver bound stays 0
        // unless the silver cost is positive.
        if (copperCost != 0) {
            byCopper = PlayerData.copper / copperCosts[0];
        } else {
            byCopper = 0L;
        }
        if (silverCosts[0] > 0) {
            bySilver = PlayerData.silver / silverCosts[0];
        }
        int amount = ArmyPage.maxUseAmount = (int) (byCopper <= bySilver ? bySilver : byCopper);
        int[] limits = maxAmounts;
        // maxAmounts[0] caps the amount only when it is positive.
        if (limits[0] > 0 && limits[0] < amount) {
            ArmyPage.maxUseAmount = limits[0];
        }
        amountState = 1;
        // The amount is capped at 100. useAmount starts at 1 when at least one is affordable,
        // otherwise 0. For example, 250 becomes 100.
        if (ArmyPage.maxUseAmount >= 1) {
            if (ArmyPage.maxUseAmount >= 100) {
                ArmyPage.maxUseAmount = 100;
            }
            useAmount = 1;
        } else {
            useAmount = 0;
        }
    }

    public static void resetBuildings() {
        // This shares CityData's array rather than copying it. The selection is cleared before the
        // list is rebuilt.
        buildings = CityData.buildingTypes;
        selectedBuilding = -1;
        refreshBuildList();
    }

    public static void initPropList() {
        // The four prop arrays run parallel to propIds. When propIds is null, the old arrays are
        // kept and the list gets no rows.
        if (ArmyPage.propIds != null) {
            propCounts = new int[propIds.length];
            propIcons = new short[propIds.length];
            propNames = new String[propIds.length];
            propDescriptions = new String[propIds.length];
            for (int i = 0; i < propIds.length; i++) {
                propCounts[i] = ItemData.getCount((long) propIds[i]);
                propNames[i] = ItemText.getName(propIds[i]);
                propIcons[i] = ItemText.getIcon(propIds[i]);
                propDescriptions[i] = ItemText.getDescription(propIds[i]) + ItemText.getEffect(propIds[i]);
            }
        }
        propScroll = 0;
        int rowHeight = TextHelper.getRowHeight(2, 4);
        // Prop rows are at least 55 high.
        if (rowHeight < 55) {
            rowHeight = 55;
        }
        short[] rect = new short[4];
        short[] panel = ScreenLayout.panelRect;
        rect[0] = (short) (panel[0] + 5);
        rect[1] = (short) (panel[4] + 5);
        rect[2] = (short) (panel[2] - 30);
        rect[3] = (short) (panel[5] - 10);
        ListPanel.create("chooseprop");
        if (ListPanel.open("chooseprop", rect) == 0 && ArmyPage.propIds != null) {
            for (int i = 0; i < ArmyPage.propIds.length; i++) {
                ListPanel.addRow("chooseprop", rowHeight);
            }
        }
    }

    public static void initUnemployButtons() {
        int[] rect = new int[4];
        short[] panel = employPanelRect;
        // The inner area is inset 10 at the sides, starts 5 below the title, and loses the title
        // height plus 10 from its height.
        rect[0] = panel[0] + 10;
        int titleHeight = ScreenLayout.titleHeight;
        rect[1] = panel[1] + titleHeight + 5;
        rect[2] = panel[2] - 20;
        rect[3] = panel[3] - titleHeight - 10;
        // The inner width minus 20 is split into three slots. An inner width of 320 gives
        // slotWidth 100.
        slotWidth = ((employRect = rect)[2] - 20) / 3;
        long[] ids = unemployedIds;
        int count = ids == null ? 0 : ids.length;
        HdButtonBar.create("EM_UNEMPLOY", true);
        // Positions are added only when the bar is empty, so calling this again does not duplicate
        // entries. A null id list gives no buttons.
        if (HdButtonBar.size("EM_UNEMPLOY") == 0) {
            int buttonHeight = HdLayout.getButtonHeight(2);
            int buttonWidth = HdLayout.getButtonWidth(2);
            int[] area = employRect;
            int buttonY = TextHelper.alignEnd(area[1], area[3], -10, buttonHeight);
            int x = area[0];
            for (int i = 0; i < count; i++) {
                Controls.addIconButton("EM_UNEMPLOY" + i, 2, 10618, 10618);
                // Each button sits at the right edge of its slot, and the next slot starts
                // slotWidth + 10 further along.
                HdButtonBar.add("EM_UNEMPLOY", "EM_UNEMPLOY" + i, slotWidth + x - buttonWidth, buttonY);
                x += slotWidth + 10;
            }
        }
        // The selection is cleared on every call, even when the buttons already exist.
        ArmyPage.employSelection = -1;
    }

    public static void initFiefState() {
        short[] panel = ScreenLayout.panelRect;
        textWidth = panel[2] - 10;
        textHeight = panel[5] - 10;
        int rowCount = BuildData.baseStates.length + BuildData.extraStates.length;
        // There is one name per state row, plus one, plus a last slot that is never filled.
        int nameCount = rowCount + 2;
        String[] buttonNames = new String[nameCount];
        int buttonWidth = DrawUtil.getButtonWidth(8);
        for (int i = 0; i < nameCount; i++) {
            if (i != nameCount - 1) {
                buttonNames[i] = TextHelper.indexedName("increaseopen", i);
            }
        }
        // The row height is the larger of button height + 10 and the text row height, so a button
        // always fits inside its row.
        if ((stateRowHeight = DrawUtil.getButtonHeight(8) + 10) < TextHelper.getRowHeight(2, 4)) {
            stateRowHeight = TextHelper.getRowHeight(2, 4);
        }
        ListPanel.create("fiefstate");
        short[] listRect = new short[4];
        short[] area = ScreenLayout.panelRect;
        listRect[0] = (short) (area[0] + 5);
        int top = area[4] + 5;
        listRect[1] = (short) (top + fontHeight + 5);
        listRect[2] = (short) (area[2] - 10);
        listRect[3] = (short) (area[5] - fontHeight - 15);
        if (ListPanel.open("fiefstate", listRect) == 0) {
            // This loop runs rowCount + 1 times, which matches buttonCount. With 3 base and 2
            // extra states it makes 6 rows and 6 buttons, and buttonNames[6] stays null and
            // unused.
            for (int i = 0; i <= rowCount; i++) {
                ListPanel.addRow("fiefstate", stateRowHeight);
            }
        }
        // Controls are cleared before the state buttons are added again, so earlier buttons do not
        // pile up.
        Controls.clear();
        ButtonBar.create("fiefstate", true);
        int buttonCount = nameCount - 1;
        for (int i = 0; i < buttonCount; i++) {
            Controls.addButton(buttonNames[i], 8, 2566, 2566, "", buttonWidth);
        }
        if (ButtonBar.size("fiefstate") == 0) {
            short[] bounds = ScreenLayout.panelRect;
            int listTop = bounds[4] + 10 + ArmyPage.fontHeight;
            int buttonX = TextHelper.alignEnd(bounds[0], bounds[2], -10, buttonWidth);
            for (int i = 0; i < buttonCount; i++) {
                // listTop is panel[4] + 10 + fontHeight, the same as listRect[1] (panel[4] + 5 +
                // fontHeight + 5), so each button lines up with its list row, plus 5.
                ButtonBar.add("fiefstate", buttonNames[i], buttonX, ListPanel.getRowY("fiefstate", i) + listTop + 5);
            }
        }
        short[] closeRect = new short[4];
        short[] bounds = ScreenLayout.panelRect;
        // The close button is right-aligned to the panel edge on the shared button row, using the
        // size of button type 40.
        closeRect[0] = (short) (bounds[0] + bounds[2] - DrawUtil.getButtonWidth(40));
        closeRect[1] = (short) ScreenLayout.buttonY;
        closeRect[2] = (short) DrawUtil.getButtonWidth(40);
        closeRect[3] = (short) DrawUtil.getButtonHeight(40);
        closeButtonRect = closeRect;
    }
}
