package valneRen.game;

import app.net.PacketHandler;
import app.ui.view.ViewUtil;
import app.ui.view.ViewUtil.TextLayout;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.AppVersion;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.Account;
import valneRen.data.ArmyData;
import valneRen.data.BadgeData;
import valneRen.data.BuildData;
import valneRen.data.BuildingIndex;
import valneRen.data.ByteData;
import valneRen.data.CityData;
import valneRen.data.CityInfo;
import valneRen.data.FiefData;
import valneRen.data.GeneralData;
import valneRen.data.HeroData;
import valneRen.data.ItemFlags;
import valneRen.data.ItemText;
import valneRen.data.MapData;
import valneRen.data.PlayerData;
import valneRen.data.PlayerData2;
import valneRen.data.PlayerData3;
import valneRen.data.PlayerInfo;
import valneRen.data.PlayerMoney;
import valneRen.data.PlayerState;
import valneRen.data.PrisonData;
import valneRen.data.PrisonerData;
import valneRen.data.QueueData;
import valneRen.data.ResourceData;
import valneRen.data.RoleData;
import valneRen.data.SoldierData;
import valneRen.data.StudyData;
import valneRen.data.TextRes;
import valneRen.data.Treasury;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.game.GameWidgets.ListBox;
import valneRen.game.GameWidgets.ListStore;
import valneRen.game.GameWidgets.TabBar;
import valneRen.game.GameWidgets.TabStore;
import valneRen.game.hero.HeroList;
import valneRen.game.siege.SiegeInfo;
import valneRen.game.widget.ButtonGroup;
import valneRen.game.widget.ScrollPanel;
import valneRen.game.widget.Tooltip;
import valneRen.game.widgets.ChoiceGrid;
import valneRen.game.widgets.Controls;
import valneRen.game.widgets.ListPanel;
import valneRen.gameHD.ArenaPages;
import valneRen.gameHD.ArenaPages.ArenaPageUtil;
import valneRen.gameHD.ArenaPages.ArenaTopListWidget;
import valneRen.gameHD.GeneralInfoHD;
import valneRen.gameHD.GeneralListHD;
import valneRen.gameHD.HdCapturePage;
import valneRen.gameHD.HdGeneralPage;
import valneRen.gameHD.HDLayout;
import valneRen.gameHD.AchievePage;
import valneRen.gameHD.PageTitle;
import valneRen.gameHD.TouchHelper;
import valneRen.gameHD.UiHelper;
import valneRen.gameHD.list.ItemList;
import valneRen.gameHD.widget.CommandBar;
import valneRen.gameHD.widget.ListBar;
import valneRen.gameHD.widgets.HdButtonBar;
import valneRen.game.internal.model.ItemData;
import valneRen.data.CountryData;

//***********************************************
//						军事界面
//***********************************************
/**
 * 建筑建造、升级、拆除以及兵种详情相关页面。
 */
/**
 * Draws the fief building level panel and the item description and buy panels. It reads the shared
 * static state that the rest of the page sets.
 */
// Employ page logic and the fief action menu (expel, call back, send, check).
/**
 * 军队功能页面
 * 处理招募、解雇等军队相关功能
 */
/**
 * 武将页面：商品列表、劝降/营救结果、佣兵雇佣与解雇
 */
/**
 * Shared static state for the fief building pages. Each show* method rebuilds one page's buttons
 * and scroll areas from PageFrame.frameRect and the selected cityId and selectedLevel, so call
 * them only after those are set.
 */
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
    public static long[] targetIds;
    public static int tabId;
    public static long targetId;
    public static boolean busy;
    public static int maxUseAmount;
    public static short[] tabListRect;
    public static int useAmount;
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static final int fontHeight = BasePaint.getFontHeight();
    /**
     * Computed once at class load, and refreshUiLayout does not recompute it. It uses integer
     * division: a height of 480 gives 7.
     */
    public static int margin = ArmyPage.screenHeight * 5 / 320;
    public static int textWidth = 0;
    public static int textHeight = 0;
    public static int levelPanelHeight = 0;
    public static int wideButtonWidth = ArmyPage.screenWidth * 5 / 240 * 2 + 60;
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
        String[] labels = {TextLayout.textWithSuffix(740, "di_\u9700\u8981\u94dc\u94b1", null, new StringBuilder(), ":"),
                TextLayout.textWithSuffix(2442, "di_\u9700\u8981\u767d\u94f6", null, new StringBuilder(), ":"),
                TextLayout.textWithSuffix(741, "di_\u524d\u63d0\u5efa\u7b51", null, new StringBuilder(), ":"),
                TextRes.get(820, "di_\u524d\u63d0\u79d1\u6280", null),
                TextLayout.textWithSuffix(778, "di_\u9700\u8981\u65f6\u95f4", null, new StringBuilder(), ":")};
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
            summary = TextLayout.concat(TextLayout.newBuilder(summary).append(labels[i]), values[i], "\n");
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
            currentEffect = TextLayout.newBuilder(TextLayout.concat(effectText, TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", levelArgs),
                    ":")).append(BuildData.getEffectText(effectType, BuildData.getEffectValue(buildings[buildingIndex], currentLevel))).toString();
        }
        // Each measure call starts at the previous bottom and returns the new one. Chained
        // together, they give the total content height.
        int currentBottom = TextLayout.measureTextBottom(ArmyPage.textWidth, -20, currentEffect, effectY);
        int nextY = BaseRes.getResHeight(2488, 0) + currentBottom;
        int bottom;
        String note;
        if (BuildData.getLevel(buildings[buildingIndex]) < BuildData.getMaxLevel(buildings[buildingIndex])) {
            String nextEffect = TextLayout.newBuilder(TextLayout.concat(new StringBuilder().append(BuildData.getName(buildings[buildingIndex])),
                    TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
                    new String[][]{{"\u7b49\u7ea7", TextLayout.concatInt(nextLevel, "")}}), ":"))
                    .append(BuildData.getEffectText(effectType, BuildData.getEffectValue(buildings[buildingIndex], nextLevel))).toString();
            bottom = TextLayout.addResHeight(958, 0, 3, TextLayout.measureTextBottom(ArmyPage.textWidth, -20, nextEffect, nextY));
            //只显示需要的条件，时间总是显示
            for (int i = 0; i < 5; i++) {
                // Copper and silver are compared as strings, so a cost of exactly "0" hides its
                // line.
                if (i == 0 && !values[i].equals("0") || i == 1 && !values[i].equals("0")
                        || i == 2 && BuildData.getRequiredBuilding(buildings[buildingIndex], nextLevel) != 0
                        || i == 3 && BuildData.getRequiredTechLevel(buildings[buildingIndex], nextLevel) != 0 || i == 4) {
                    String line = labels[i] + values[i];
                    bottom = TextLayout.measureTextBottom(ArmyPage.textWidth, -20, line, bottom);
                }
            }
            note = TextRes.get(809, "di_\u63d0\u793a\u5982\u679c\u94dc\u94b1", null);
        } else {
            // At max level the same max-level text is measured as the body and again as the note.
            String maxText = TextRes.get(2447, "di_\u5df2\u6ee1\u7ea7", null);
            bottom = TextLayout.addResHeight(958, 0, 3, TextLayout.measureTextBottom(ArmyPage.textWidth, -20, maxText, nextY));
            note = TextRes.get(2447, "di_\u5df2\u6ee1\u7ea7", null);
        }
        int contentBottom = TextLayout.measureTextBottom(ArmyPage.textWidth, -20, note, bottom);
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
        if ((tabRowHeight = TextLayout.getRowHeight(2, 4)) < 60) {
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
        initBuildTabs();
    }

    public static void initPropList() {
        // The four prop arrays run parallel to itemCodes. When itemCodes is null, the old arrays are
        // kept and the list gets no rows.
        if (ArmyPage.itemCodes != null) {
            itemCounts = new int[itemCodes.length];
            itemResIds = new short[itemCodes.length];
            itemNames = new String[itemCodes.length];
            itemTips = new String[itemCodes.length];
            for (int i = 0; i < itemCodes.length; i++) {
                itemCounts[i] = BadgeData.getCount((long) itemCodes[i]);
                itemNames[i] = ItemText.getName(itemCodes[i]);
                itemResIds[i] = ItemText.getIcon(itemCodes[i]);
                itemTips[i] = ItemText.getDescription(itemCodes[i]) + ItemText.getEffect(itemCodes[i]);
            }
        }
        propScroll = 0;
        int rowHeight = TextLayout.getRowHeight(2, 4);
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
        if (ListPanel.open("chooseprop", rect) == 0 && ArmyPage.itemCodes != null) {
            for (int i = 0; i < ArmyPage.itemCodes.length; i++) {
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
        employSpacing = slotWidth = ((employRects = employRect = rect)[2] - 20) / 3;
        long[] ids = unemployedIds;
        int count = ids == null ? 0 : ids.length;
        HdButtonBar.create("EM_UNEMPLOY", true);
        // Positions are added only when the bar is empty, so calling this again does not duplicate
        // entries. A null id list gives no buttons.
        if (HdButtonBar.size("EM_UNEMPLOY") == 0) {
            int buttonHeight = HDLayout.getButtonHeight(2);
            int buttonWidth = HDLayout.getButtonWidth(2);
            int[] area = employRect;
            int buttonY = TextLayout.alignEnd(area[1], area[3], -10, buttonHeight);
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
                buttonNames[i] = TextLayout.indexedName("increaseopen", i);
            }
        }
        // The row height is the larger of button height + 10 and the text row height, so a button
        // always fits inside its row.
        if ((stateRowHeight = DrawUtil.getButtonHeight(8) + 10) < TextLayout.getRowHeight(2, 4)) {
            stateRowHeight = TextLayout.getRowHeight(2, 4);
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
            int buttonX = TextLayout.alignEnd(bounds[0], bounds[2], -10, buttonWidth);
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
        // updateFiefPage takes the close button's taps in barRect
        barRect = closeRect;
    }

	/** 升级页面焦点：0=levelbuild1，1=levelbuild，2=按钮栏 */
	public static int levelBuildState;
	public static String caption;
	public static int mode;
	public static byte[] byteCache;
	public static int cityId;
	public static int selection;
	public static String[] labels;
	public static short[] values;
	public static int cursor = 0;
	public static int upperHeight = 0;
	public static int lowerHeight = 0;
	public static long buildingKey = -1L;
	public static int selectedLevel = 0;
	public static byte defaultState = -2;
	public static byte fallbackState = -3;
	public static int padding = 5;
	public static byte tab = 0;
	public static long pendingId = -1L;
	
	/**
	 * Rebuilds the wound list only when the entry count for this city has changed. An equal count
	 * with different contents keeps the old rows.
	 */
	public static void updateWoundList() {
		byteCache = FiefData.woundLists[cityId];
		if (byteCache.length == GameWidgets.ListStore.size("woundlist")) return;
		
		int selected = GameWidgets.ListStore.selectedIndex("woundlist");
		// Read before clear(), which resets the list state.
		short oldCursor = GameWidgets.ListStore.state("woundlist")[4];
		GameWidgets.ListStore.clear("woundlist");
		for (int i = 0; i < byteCache.length; i++) {
			GameWidgets.ListStore.add("woundlist", 55);
		}
		if (selected >= 0) {
			if (selected < GameWidgets.ListStore.size("woundlist")) {
				GameWidgets.ListStore.select("woundlist", selected);
				// keep the scroll position when the old selection still exists
				GameWidgets.ListStore.state("woundlist")[4] = oldCursor;
				return;
			}
			// The old selection is past the new end, so it moves to the last row and the scroll
			// position is not restored. For example, with selection 7 and a new size of 5, row 4
			// is selected. On an empty list this gives -1.
			selected = GameWidgets.ListStore.size("woundlist") - 1;
		}
		GameWidgets.ListStore.select("woundlist", selected);
	}
	
	/**
	 * Draws the upgrade panel for the selected building, with current and next-level stats in the
	 * upper box and next-level costs in the lower box. It draws nothing when the building is
	 * already at its max level, so the next-level lookups below never go past the top level.
	 */
	public static void drawBuildPanel2() {
		byte type = FiefData.buildingType(cityId, selectedLevel);
		if (FiefData.maxLevel(buildingKey, type) == FiefData.level(cityId, selectedLevel)) return;
		
		ScreenLayout.drawPanel((short) 8902);
		
		int iconH = BaseRes.getResHeight(2487, 0);
		BaseRes.drawPng(2487, ScreenLayout.panelRect[0] + 5, ScreenLayout.panelRect[4] + 5, 0);

		ViewUtil.TextLayout.drawResRow(ScreenLayout.panelRect[4] + 5 + iconH, ArmyPage.upperHeight, 10, 2486, ScreenLayout.panelRect[0] + 5, 0);
		
		DrawUtil.drawBox(5, ScreenLayout.panelRect[0] + 5, ViewUtil.TextLayout.sum(ScreenLayout.panelRect[4], 5, iconH, 5), ScreenLayout.panelRect[2] - 10, ArmyPage.upperHeight);
		
		int iconH2 = iconH * 2;
		DrawUtil.drawBox(5, ScreenLayout.panelRect[0] + 5, ScreenLayout.panelRect[4] + 5 + iconH2 + ArmyPage.upperHeight + 15, ScreenLayout.panelRect[2] - 10, ArmyPage.lowerHeight);
		
		GameWidgets.ButtonPanel.place("levelbuild", ScreenLayout.panelRect[0] + ScreenLayout.panelRect[2] - 10, ScreenLayout.panelRect[4] + 10 + ArmyPage.upperHeight + iconH2, ArmyPage.lowerHeight - 10);
		GameWidgets.ButtonPanel.place("levelbuild1", ScreenLayout.panelRect[0] + ScreenLayout.panelRect[2] - 10, ScreenLayout.panelRect[4] + 10 + iconH, ArmyPage.upperHeight - 10);
		GameWidgets.ButtonBar.draw("buildlevel", ArmyPage.levelBuildState == 2, true);
		
		int level = FiefData.level(cityId, selectedLevel);
		int h = ViewUtil.TextLayout.lineGap(ArmyPage.fontHeight, 2, ArmyPage.upperHeight, 3);
		
		short buttonH = GameWidgets.ButtonPanel.bounds("levelbuild1")[5];
		int x = ScreenLayout.panelRect[0] + 5 + 5;
		int y1 = ScreenLayout.panelRect[4] + 5 + iconH - buttonH + 5;
		
		// The upper box has its own clip, so long stat text cannot spill into the lower box. The
		// previous clip must be restored afterwards.
		int savedClip[] = BasePaint.getClip();
		BasePaint.setClip(ScreenLayout.panelRect[0] + 5, ViewUtil.TextLayout.sum(ScreenLayout.panelRect[4], 5, iconH, 5), ScreenLayout.panelRect[2] - 10, ArmyPage.upperHeight);
		
		// current and next level stats
		if (type > 3) {
			int y2 = ViewUtil.TextLayout.drawLabel(y1, h, 0xD88C4B, TextRes.get(817, "di_\u5f53\u524d", null), x, 0);
			
			int x3 = ViewUtil.TextLayout.textEnd(817, "di_\u5f53\u524d", null, x);
			String s = TextRes.get(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", null) + ":" + FiefData.recruitQueue(type, level);
			BasePaint.setColor(0x7EF8C3);
			BasePaint.drawString(s, x3, y2, 0);
			
			// 20 px gap between the queue text and the unit-type label.
			int x2 = BasePaint.getStringWidth(TextRes.get(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", null) + ":" + FiefData.recruitQueue(type, level)) + 20 + x3;
			
			s = TextRes.get(819, "di_\u53ef\u62db\u5175\u79cd", null) + ":";
			BasePaint.setColor(0x7EF8C3);
			BasePaint.drawString(s, x2, y2, 0);
			x2 = BasePaint.getStringWidth(TextRes.get(819, "di_\u53ef\u62db\u5175\u79cd", null) + ":") + 5 + x2;
			BasePaint.setColor(0xF9FF37);
			
			String ss[] = new String[SoldierData.types.length];
			int sum = 0;
			for (int i = 0; i < SoldierData.types.length; i++) {
				if (level >= SoldierData.requiredLevel(SoldierData.types[i])) {
					int index = SoldierData.indexOf(SoldierData.types[i]);
					// A soldier type counts only when it is unlocked at this level and trained in
					// this building type. A type with no index maps to -1 and never matches.
					if (type == (index >= 0 ? SoldierData.buildingTypes[index] : (byte) -1)) {
						ss[i] = SoldierData.name(SoldierData.types[i]);
						sum ++;
					}else {
						ss[i] = null;
					}
				}else {
					ss[i] = null;
				}
			}
			
			BasePaint.setColor(0xF9FF37);
			BasePaint.drawString(""+sum, x2, y2, 0);
			
			s = TextRes.get(818, "di_\u4e0b\u7ea7", null);
			// The next-level row sits two line gaps below the current row.
			y2 = ArmyPage.fontHeight + y1 + h * 2;
			
			BasePaint.setColor(0xD88C4B);
			BasePaint.drawString(s, x, y2, 0);

			x3 = BasePaint.getStringWidth(TextRes.get(818, "di_\u4e0b\u7ea7", null)) + x;
			
			int nextLevel = level + 1;
			s = TextRes.get(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", null) + ":" + FiefData.recruitQueue(type, nextLevel);
			BasePaint.setColor(0x7EF8C3);
			BasePaint.drawString(s, x3, y2, 0);
			
			x2 = BasePaint.getStringWidth(TextRes.get(1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", null) + ":" + FiefData.recruitQueue(type, nextLevel)) + 20 + x3;
			s = ViewUtil.TextLayout.textWithSuffix(819, "di_\u53ef\u62db\u5175\u79cd", null, new StringBuilder(), ":");
			BasePaint.setColor(0x7EF8C3);
			BasePaint.drawString(s, x2, y2, 0);

			x2 = BasePaint.getStringWidth(TextRes.get(819, "di_\u53ef\u62db\u5175\u79cd", null) + ":") + 5 + x2;
			BasePaint.setColor(0xF9FF37);
			
			ss = new String[SoldierData.types.length];
			sum = 0;
			for (int i = 0; i < SoldierData.types.length; i++) {
				if (nextLevel >= SoldierData.requiredLevel(SoldierData.types[i])) {
					int index = SoldierData.indexOf(SoldierData.types[i]);
					if (type == (index >= 0 ? SoldierData.buildingTypes[index] : (byte) -1)) {
						sum++;
						ss[i] = SoldierData.name(SoldierData.types[i]);
					}else {
						ss[i] = null;
					}
				}else {
					ss[i] =null;
				}
			}
			s = ViewUtil.TextLayout.numberText(sum, "");
			BasePaint.setColor(0xF9FF37);
			BasePaint.drawString(s, x2, y2, 0);
			
		}else {
			// Indexed by type, so this branch relies on type being 0 to 3.
			String names[] = {TextRes.get(744, "di_\u94dc\u94b1\u4ea7\u91cf", null),
					TextRes.get(2158, "di_\u4eba\u53e3\u4e0a\u9650", null),
					TextRes.get(743, "di_\u7cae\u98df\u4ea7\u91cf", null),
					TextRes.get(816, "di_\u79d1\u6280\u9650\u7ea7", null),};
			
			int a[] = new int[2];
			if (type == 0) {
				a[0] = FiefData.copperOutput(type, level);
				a[1] = FiefData.copperOutput(type, level+1);
			} else if (type == 1) {
				a[0] = FiefData.populationCap(type, level);
				a[1] = FiefData.populationCap(type, level+1);
			} else if (type == 2) {
				a[0] = FiefData.grainOutput(type, level);
				a[1] = FiefData.grainOutput(type, level+1);
			}else if (type == 3) {
				// For type 3 the shown value is the level itself.
				a[0] = level;
				a[1] = level+1;
			}
			
			int y2 = ViewUtil.TextLayout.drawLabel(y1, h, 0xD88C4B, TextRes.get(817, "di_\u5f53\u524d", null), x, 0);
			String s = TextRes.get(818, "di_\u4e0b\u7ea7", null);
			int y3 = ArmyPage.fontHeight + y1;
			int gap = h * 2;
			ViewUtil.TextLayout.drawLabelBelow(y3, gap, 0xD88C4B, s, x, 0);
			
			int x2 = BasePaint.getStringWidth(TextRes.get(817, "di_\u5f53\u524d", null)) + x + 5;
			BasePaint.setColor(0x7EF8C3);
			BasePaint.drawString(names[type], x2, y2, 0);
			x2 = BasePaint.getStringWidth(TextRes.get(818, "di_\u4e0b\u7ea7", null)) + x + 5;
			BasePaint.setColor(0x7EF8C3);
			BasePaint.drawString(names[type], x2, ArmyPage.fontHeight + y1 + gap, 0);
			
			s = ViewUtil.TextLayout.appendNumber(new StringBuilder(), a[0], "");
			x2 = BasePaint.getStringWidth(TextRes.get(817, "di_\u5f53\u524d", null) + names[type]) + x + 15;
			BasePaint.setColor(0xF9FF37);
			BasePaint.drawString(s, x2, y2, 0);
			s = ViewUtil.TextLayout.appendNumber(new StringBuilder(), a[1], "");
			x2 = BasePaint.getStringWidth(TextRes.get(818, "di_\u4e0b\u7ea7", null) + names[type]) + x + 15;
			BasePaint.setColor(0xF9FF37);
			BasePaint.drawString(s, x2, y1 + ArmyPage.fontHeight + gap, 0);
		}
		
		BasePaint.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
		
		short buttonH2 = GameWidgets.ButtonPanel.bounds("levelbuild")[5];
		int top = ViewUtil.TextLayout.sum(ScreenLayout.panelRect[4] + 5 + iconH2, ArmyPage.upperHeight, 5, 15);
		
		int timeIconH = BaseRes.getResHeight(1989, 0);

		savedClip = BasePaint.getClip();
		
		String s[] = {ViewUtil.TextLayout.textWithSuffix(739, "di_\u9700\u8981\u7cae\u98df", null, new StringBuilder(), ":"),
				ViewUtil.TextLayout.textWithSuffix(740, "di_\u9700\u8981\u94dc\u94b1", null, new StringBuilder(), ":"),
				ViewUtil.TextLayout.textWithSuffix(741, "di_\u524d\u63d0\u5efa\u7b51", null, new StringBuilder(), ":"),
				TextRes.get(820, "di_\u524d\u63d0\u79d1\u6280", null),
				ViewUtil.TextLayout.textWithSuffix(742, "di_\u5efa\u9020\u65f6\u95f4", null, new StringBuilder(), ":")};

		BasePaint.setClip(ScreenLayout.panelRect[0] + 5, top - 5, ScreenLayout.panelRect[2] - 10, ArmyPage.lowerHeight);
		BasePaint.setColor(0x7EF8C3);
		for (int i = 0; i < 5; i++) {
			// Values in the second loop use the same y formula, which keeps each value on its
			// label's row.
			BasePaint.drawString(s[i], x, ArmyPage.fontHeight * i + top - buttonH2 + 5, 0);
		}
		
		BasePaint.setColor(0xF9FF37);
		String kj = TextRes.get(2043, "di_\u6807\u9898\u65e0", null);
		// From here on, level is the target level. Costs, time and the prerequisite building are
		// read for it. For example, a level 3 building shows the costs of level 4.
		level++;
		if (FiefData.prereqBuilding(type, level) != -1) {
			kj = FiefData.buildingName(FiefData.prereqBuilding(type, level));
		}
		
		String y1y1 = TextRes.get(2043, "di_\u6807\u9898\u65e0", null);
		int lid = BuildingIndex.indexOf(type);
		// After the increment, level - 1 is the current level, so this reads the tech needed to go
		// from the current level to the next. An unknown type (lid < 0) counts as -1, meaning no
		// tech is needed, and the default text stays.
		if ((lid >= 0 ? BuildingIndex.techRequirements[lid][level - 1] : (byte) -1) != -1) {
			lid = BuildingIndex.indexOf(type);
			y1y1 = FiefData.techName(lid >= 0 ? (int) BuildingIndex.techRequirements[lid][level - 1] : -1);
		}
		
		String a[] = {"" + FiefData.grainCost(type, level),
			"" + FiefData.copperCost(type, level),
			FiefData.prereqBuildingLevel(type, level) + TextRes.get(1586, "di_\u7ea7", null) + kj,
			y1y1,
			DrawUtil.formatTime((long) FiefData.buildTime(type, level))};
			
		for (int i = 0; i < 5; i++) {
			String value;
			int xy1;
			if (i == 4) {
				// the build time row starts with a clock icon
				int iconX = BasePaint.getStringWidth(s[i]) + (x + 5);
				ViewUtil.TextLayout.drawIconCentered(ArmyPage.fontHeight, timeIconH, 2, ArmyPage.fontHeight * i + top - buttonH2 + 5, 1989, iconX, 0);
				value = a[i];
				xy1 = BasePaint.getStringWidth(s[i]) + (x + 10);
				xy1 = BaseRes.getResWidth(1989, 0) + xy1;
			} else {
				value = a[i];
				xy1 = BasePaint.getStringWidth(s[i]) + x;
			}
			BasePaint.drawString(value, xy1, ArmyPage.fontHeight * i + top - buttonH2 + 5, 0);
		}
		
		// Restores the clip saved before the lower box.
		BasePaint.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
	}

	public static int armyCount;
	public static int infoTab;
	public static int[] firstInfoTabRect;
	public static int[] secondInfoTabRect;
	public static int[] thirdInfoTabRect;
	public static int[] fourthInfoTabRect;
	public static int[] fifthInfoTabRect;
	public static int[] sixthInfoTabRect;
	public static int[] seventhInfoTabRect;
	public static int idleSoldierIndex;
	public static short[][][] mapTiles;
	public static int subState;
	public static short[] extraShorts;
	public static int extraValue;
	public static int pageState2;
	public static boolean enabledFlag;
	public static long savedLong;
	public static int savedInt;
	public static String text;
	public static int savedIndex;
	public static byte option;
	public static short[] shortList;
	public static long[] idCache;
	public static byte kind;
	public static int woundFocus;
	public static String woundKey;
	public static short[] shortData;
	public static byte[] byteData;
	public static int maxVisible;
	public static int cmdState;
	public static byte pendingOp;
	public static byte dismissPending;
	public static byte healMode;
	public static byte rank;
	public static int count3;
	public static byte cmdMode;
	public static int costValue;
	public static int selectedItem;
	public static int amount;
	public static long[] prisonList;
	public static short[] prisonRect;
	public static byte grade;
	public static int prisonRowHeight;
	public static short[] baseNameRect;
	public static short[] returnRect;
	public static short[] visitRect;
	public static int[] intData;
	public static long[] fiefList;
	public static int currentTab;
	/** 单行文本高度 */
	public static final int fontHeight2 = BasePaint.getFontHeight();
	/**
	 * This is computed once when the class loads. For example, a screen height of 480 gives 2400 /
	 * 320 = 7 after integer division.
	 */
	public static int ICON_MARGIN = (screenHeight * 5) / 320;
	public static int lastTab = 0;
	public static long cacheKey = -1L;
	public static final short[][] qiezi = { { 2200, 2201 }, { 2162, 2161 }, { 2197, 2196 }, { 2183, 2182 }, { 2283, 2282 }, { 2253, 2252 } };
	public static int mouseTab = -1;
	public static String message = "";
	public static byte unlockedLevel = 1;
	public static byte defaultValue = -1;
	public static byte hurtNum = -2;
	public static byte isSell = -3;
	public static byte localBase = -5;
	public static int noSelection = -1;
	// 当前指向的采邑序号。
	public static int fiefIndex = 0;
	public static int shiftValue = 5;
	public static byte confirmFlag = 0;
	public static long lastKey = -1L;

	public static void update()
	{
		// Any open dialog freezes this page except in state 11. The frame that reads a dialog
		// result only clears the flag and returns.
		if (UiManager.dialogActive && pageState2 != 11)
		{
			if (UiManager.getDialogResult() >= 0)
			{
				UiManager.dialogActive = false;
			}
			return;
		}
		BaseRes.clearPngData();
		switch (pageState2)
		{
			case 0:
			{
				int inputState = UiManager.getInputState();
				boolean confirmed;
				if (inputState == 0)
				{
					if (armyCount == 4)
					{
						if (BaseInput.isPointerAction(1, visitRect[0], visitRect[1], visitRect[2], visitRect[3]))
						{
							currentTab = 4;
							UiManager.markPressed(visitRect[0], visitRect[1], visitRect[2], visitRect[3]);
						}
					}

					// The hover and press area is as wide as a fixed sample label fitted to the
					// name rect, so it does not change with the actual base name.
					if (TouchHelper.isPointerOver(baseNameRect[0], 0, TextLayout
							.fitWidth("四个字名的基地", baseNameRect[2], 10), baseNameRect[1] + baseNameRect[3]))
					{
						busy = true;
					}
					else
					{
						busy = false;
					}

					if (BaseInput.isPointerAction(1, baseNameRect[0], 0, TextLayout
							.fitWidth("四个字名的基地", baseNameRect[2], 10), baseNameRect[1] + baseNameRect[3]))
					{
						currentTab = 0;

						UiManager.markPressed(baseNameRect[0], 0, TextLayout
								.fitWidth("四个字名的基地", baseNameRect[2], 10), baseNameRect[1] + baseNameRect[3]);
						confirmed = false;
					}
					else if (BaseInput.isPointerAction(1, returnRect[0], returnRect[1], returnRect[2], returnRect[3]))
					{
						currentTab = 3;

						UiManager.markPressed(returnRect[0], returnRect[1], returnRect[2], returnRect[3]);
						confirmed = false;
					}
					else if (BaseInput.isSingleKeyPressed(262144) || TouchHelper.getPointerState() == 0)
					{
						currentTab = 3;
						UiManager.cancel();
						BaseInput.clearState();
						confirmed = false;
					}
					else if (BaseInput.isSingleKeyPressed(131072))
					{
						currentTab = 2;
						UiManager.cancel();
						BaseInput.clearState();
						confirmed = false;
					}
					else
					{
						// While the list row (tab 1) has focus, the tab content owns the up and
						// down keys. It hands focus back only through the result codes below.
						if (1 != currentTab)
						{
							if (BaseInput.isSingleKeyPressed(1)) //MoveUp pressed
							{
								if (armyCount != 4)
								{
									// Tab 3 jumps straight to the list because row 2 has no action
									// on the wound tab; the currentTab 2 branch does nothing when
									// armyCount is 3.
									if (armyCount == 3 && currentTab == 3)
									{
										currentTab = 1;
									}
									else if (currentTab > 0)
									{
										currentTab--;
									}
								}
								else
								{
									// With a visit row the vertical order is 1, 2, 4, 3, so the
									// visit button sits between the troop row and the return row.
									if (currentTab == 3)
									{
										currentTab = 4;
									}
									else if (currentTab == 4)
									{
										currentTab = 2;
									}
									else if (currentTab == 2)
									{
										currentTab = 1;
									}
								}
								BaseInput.clearState();
								confirmed = false;
							}
							else if (BaseInput.isSingleKeyPressed(2)) //MoveDown pressed
							{
								if (armyCount != 4)
								{
									if (currentTab < 3)
									{
										currentTab++;
									}
								}
								else
								{
									if (currentTab == 2)
									{
										currentTab = 4;
									}
									else if (currentTab == 4)
									{
										currentTab = 3;
									}
									else if (currentTab == 0)
									{
										currentTab = 1;
									}
								}
								BaseInput.clearState();
								confirmed = false;
							}
							else if (BaseInput.isSingleKeyPressed(65536))
							{
								BaseInput.clearState();
								confirmed = true;
							}
							else
							{
								confirmed = false;
							}
						}
						else
						{
							confirmed = false;
						}

						// The tab index is read before TabBar.run. If the bar moved to another tab
						// this frame, selectTab switches to it instead of running the old tab's
						// content.
						int tab = armyCount;
						TabBar.run("fTab", 3);
						int selectedTab = TabBar.getSelected("fTab");
						if (tab == selectedTab)
						{
							// 1: focus the list, 2: focus the top row, 3: focus the bottom row
							int result;
							tabBlock:
							{
								if (armyCount == 0)
								{
									int infoState = UiManager.getInputState();
									boolean openInfo;
									infoBlock:
									{
										if (infoState == 0)
										{
											int[] rect;
											if (BaseInput.isPointerAction(1, firstInfoTabRect[0], firstInfoTabRect[1], firstInfoTabRect[2], firstInfoTabRect[3]))
											{
												currentTab = 1;
												infoTab = 0;
												rect = firstInfoTabRect;
											}
											else if (BaseInput.isPointerAction(1, secondInfoTabRect[0], secondInfoTabRect[1], secondInfoTabRect[2], secondInfoTabRect[3]))
											{
												currentTab = 1;
												infoTab = 1;
												rect = secondInfoTabRect;
											}
											else if (BaseInput.isPointerAction(1, thirdInfoTabRect[0], thirdInfoTabRect[1], thirdInfoTabRect[2], thirdInfoTabRect[3]))
											{
												currentTab = 1;
												infoTab = 2;
												rect = thirdInfoTabRect;
											}
											else if (BaseInput.isPointerAction(1, fourthInfoTabRect[0], fourthInfoTabRect[1], fourthInfoTabRect[2], fourthInfoTabRect[3]))
											{
												currentTab = 1;
												infoTab = 3;
												rect = fourthInfoTabRect;
											}
											else if (BaseInput.isPointerAction(1, fifthInfoTabRect[0], fifthInfoTabRect[1], fifthInfoTabRect[2], fifthInfoTabRect[3]))
											{
												currentTab = 1;
												infoTab = 4;
												rect = fifthInfoTabRect;
											}
											else if (BaseInput.isPointerAction(1, sixthInfoTabRect[0], sixthInfoTabRect[1], sixthInfoTabRect[2], sixthInfoTabRect[3]))
											{
												currentTab = 1;
												infoTab = 5;
												rect = sixthInfoTabRect;
											}
											else if (BaseInput.isPointerAction(1, seventhInfoTabRect[0], seventhInfoTabRect[1], seventhInfoTabRect[2], seventhInfoTabRect[3]))
											{
												currentTab = 1;
												infoTab = 6;
												rect = seventhInfoTabRect;
											}
											else
											{
												if (BaseInput.isSingleKeyPressed(65536))
												{
													BaseInput.clearState();
													openInfo = true;
												}
												else
												{
													openInfo = false;
												}
												ListBox.run("infotab", 3);
												UiManager.pressTime = 0L;
												break infoBlock;
											}
											UiManager.markPressed(rect[0], rect[1], rect[2], rect[3]);
										}
										openInfo = false;
									}
									if (infoState == 2)
									{
										result = 1;
									}
									else
									{
										if (openInfo)
										{
											handleBaseAction();
										}
										result = 0;
									}
								}
								else if (armyCount == 1)
								{
									// Pending builds are taken and the shared array reset to four
									// empty slots before adding, so each pending entry is added to
									// the list only once.
									int[] pending = CityData.pendingBuilds;
									CityData.pendingBuilds = new int[] { -1, -1, -1, -1 };
									for (int k = 0; k < pending.length; k++)
									{
										if (pending[k] >= 0)
										{
											ListBox.addItem("buildTabName", pending[k], 30);
										}
									}
									// ListBox.run returns -1 when focus leaves past the top and
									// the row count when it leaves past the bottom. It returns
									// index + 10000 for an activated row and -(index + 100) for a
									// touched row. For example, 10003 opens row 3 and -103 only
									// selects row 3.
									int selection = ListBox.run("buildTabName", 3);
									selectedLevel = selection;
									if (selection == -1)
									{
										result = 2;
									}
									else if (selection == CityData.buildings[cityId].length)
									{
										result = 3;
									}
									else
									{
										int value = selectedLevel;
										if (value >= 10000)
										{
											selectedLevel = value - 10000;
											pageState2 = 3;
											Tooltip.close();
											ButtonGroup.clearAll();
											openEmployByState(cacheKey, selectedLevel);
											result = 1;
										}
										else if (value <= -100)
										{
											selectedLevel = -value - 100;
											result = 1;
										}
										else
										{
											result = 0;
										}
									}
								}
								else if (armyCount == 2)
								{
									updateIdleSoldiers();
									if (ListBox.getCount("idlesoldier") <= 0 && currentTab == 1)
									{
										if (BaseInput.isSingleKeyPressed(2))
										{
											BaseInput.clearState();
											result = 3;
											break tabBlock;
										}
										if (BaseInput.isSingleKeyPressed(1))
										{
											BaseInput.clearState();
											result = 2;
											break tabBlock;
										}
									}
									idleSoldierIndex = ListBox.run("idlesoldier", 3);
									if (ListBox.getCount("idlesoldier") > 0)
									{
										int value = idleSoldierIndex;
										if (value >= 10000)
										{
											idleSoldierIndex = value - 10000;
											openBuildView();
											result = 0;
										}
										else if (value == -1)
										{
											BaseInput.clearState();
											result = 2;
										}
										else if (value == ListBox.getCount("idlesoldier"))
										{
											BaseInput.clearState();
											result = 3;
										}
										else if (idleSoldierIndex <= -100)
										{
											idleSoldierIndex = -idleSoldierIndex - 100;
											BaseInput.clearState();
											result = 1;
										}
										else
										{
											result = 0;
										}
									}
									else
									{
										result = 0;
									}
								}
								else if (armyCount == 3)
								{
									updateWoundList();
									byte button = ButtonGroup.getSelected("woundlist");
									// woundFocus 1 means the button group has focus and 0 means
									// the list does. Up from the first button enters the list, or
									// the top row if the list is empty. Down from the last button
									// goes to the bottom row.
									if (woundFocus == 1 && currentTab == 1)
									{
										if (button == 0)
										{
											if (BaseInput.isSingleKeyPressed(1))
											{
												if (ListBox.getCount("woundlist") <= 0)
												{
													result = 2;
													break tabBlock;
												}
												woundFocus = 0;
												BaseInput.clearState();
											}
											else if (BaseInput.isSteadyKeyPressed(1))
											{
												BaseInput.clearKeyEvent();
											}
										}
										else if (button == ButtonGroup.getCount("woundlist") - 1)
										{
											if (BaseInput.isSingleKeyPressed(2))
											{
												BaseInput.clearState();
												result = 3;
												break tabBlock;
											}
											if (BaseInput.isSteadyKeyPressed(2))
											{
												BaseInput.clearKeyEvent();
											}
										}
									}
									// A button action ending in "2" performs the wound action. One
									// ending in "1" only moves focus to the buttons. The key is
									// taken from the action string in both cases.
									String action = ButtonGroup.run("woundlist", woundFocus == 1 && currentTab == 1 ? 3 : 2);
									if (action.endsWith("2"))
									{
										woundKey = TextLayout.getField(action, 1, 0);
										onWoundAction();
										result = 1;
									}
									else if (action.endsWith("1"))
									{
										woundFocus = 1;
										woundKey = TextLayout.getField(action, 1, 0);
										result = 1;
									}
									else
									{
										int selection = ListBox.run("woundlist", woundFocus == 0 && currentTab == 1 ? 3 : 2);
										// An empty wound list forces focus back onto the buttons.
										if (ListBox.getCount("woundlist") <= 0)
										{
											woundFocus = 1;
											result = 0;
										}
										else if (selection == -1)
										{
											result = 2;
										}
										else if (selection == ListBox.getCount("woundlist") && woundFocus == 0)
										{
											woundFocus = 1;
											BaseInput.clearState();
											result = 0;
										}
										else if (selection >= 10000)
										{
											onWoundAction();
											result = 0;
										}
										else if (selection <= -100)
										{
											currentTab = 1;
											woundFocus = 0;
											result = 1;
										}
										else
										{
											result = 0;
										}
									}
								}
								else if (armyCount == 4)
								{
									if (prisonList != null && prisonList.length > 0)
									{
										// rebuild the list when the number of prisoners changed
										if ((prisonList = PrisonerData.getPrisoners(cacheKey, 1)).length != ListBox.getCount("prison"))
										{
											// The selection and scroll offset are saved before the
											// list is recreated, because create resets them.
											int oldSelection = ListBox.getSelected("prison");
											short scroll = ListBox.getState("prison")[4];
											// Rows are never shorter than 60.
											if ((prisonRowHeight = TextLayout.getRowHeight("prison", 2)) < 60)
											{
												prisonRowHeight = 60;
											}
											// The list is inset from the prison frame. For
											// example, a frame of {10, 20, 300, 200} gives {15,
											// 25, 270, 190}: 5 in from the left and top, 30
											// narrower and 10 shorter.
											short[] listRect = new short[4];
											listRect[0] = (short) (prisonRect[0] + 5);
											listRect[1] = (short) (prisonRect[1] + 5);
											listRect[2] = (short) (prisonRect[2] - 30);
											listRect[3] = (short) (prisonRect[3] - 10);
											if (ListBox.create("prison", listRect) == 0)
											{
												for (int k = 0; k < prisonList.length; k++)
												{
													ListBox.addRow("prison", prisonRowHeight);
												}
											}
											// A negative old selection starts at the first row,
											// and one past the end is clamped to the last row. The
											// scroll offset is restored only when the old row
											// still exists.
											if (oldSelection < 0)
											{
												ListBox.setSelected("prison", 0);
											}
											else if (oldSelection >= ListBox.getCount("prison"))
											{
												ListBox.setSelected("prison", ListBox.getCount("prison") - 1);
											}
											else
											{
												ListBox.setSelected("prison", oldSelection);
												ListBox.getState("prison")[4] = scroll;
											}
										}
										int selection = ListBox.run("prison", 3);
										selectedItem = selection;
										if (selection == -1)
										{
											result = 2;
										}
										else if (selection == ListBox.getCount("prison"))
										{
											result = 3;
										}
										else
										{
											int value = selectedItem;
											if (value >= 10000)
											{
												int index = selectedItem = value - 10000;
												pageState2 = 8;
												GeneralView.open(prisonList[index], 1);
												result = 0;
											}
											else if (value <= -100)
											{
												selectedItem = -value - 100;
												result = 1;
											}
											else
											{
												result = 0;
											}
										}
									}
									else if (BaseInput.isSingleKeyPressed(2))
									{
										result = 3;
									}
									else if (BaseInput.isSingleKeyPressed(1))
									{
										result = 2;
									}
									else
									{
										result = 0;
									}
								}
								else if (armyCount == 5)
								{
									result = updateMenu();
								}
								else
								{
									result = 0;
								}
							}
							// Result 3 lands on row 3 for the wound tab because its row 2 has no
							// action.
							if (result == 1)
							{
								currentTab = 1;
							}
							else if (result == 2)
							{
								currentTab = 0;
							}
							else if (result == 3)
							{
								if (armyCount == 3)
								{
									currentTab = 3;
								}
								else
								{
									currentTab = 2;
								}
							}
						}
						else
						{
							selectTab(selectedTab);
						}
					}
				}
				else
				{
					confirmed = false;
				}

				// Input state 2 or the confirm key runs the action of the focused row.
				if (inputState == 2 || confirmed)
				{
					switch (currentTab)
					{
						case 0:
						{
							CommonView.blocking = true;
							loadList(0, 0);
							pageState2 = 1;
							BaseInput.clearState();
						}
						break;
						case 1:
						{
							if (0 == armyCount)
							{
								handleBaseAction();
							}
							else if (1 == armyCount)
							{
								pageState2 = 3;
								Tooltip.close();
								ButtonGroup.clearAll();
								openEmployByState(cacheKey, selectedLevel);
							}
							else if (2 == armyCount)
							{
								openBuildView();
							}
							else if (3 == armyCount)
							{
								onWoundAction();
							}
							else if (4 == armyCount)
							{
								pageState2 = 8;
								GeneralView.open(prisonList[selectedItem], 1);
							}
							else if (5 == armyCount)
							{
								CommonView.blocking = true;
								handleOperation();
							}
						}
						break;
						case 2:
						{
							if (3 != armyCount)
							{
								// World mode 3 shows a tip instead of opening the troop page.
								if (WorldState.getMode() == 3)
								{
									UiManager.showTip(TextRes.get(704, "di_提示场景体验", null));
								}
								else
								{
									TroopPage.fiefId = cacheKey;
									TroopPage.open(0);
								}
							}
						}
						break;
						case 3:
						{
							currentTab = 3;
							BaseInput.clearState();
							ButtonGroup.clearAll();
							Tooltip.close();
							PageMain.invokeReturn();
						}
						break;
						case 4:
						{
							// The visit row works only on the prison tab. It opens the cached page
							// when its link is already known. Otherwise it requests the data and
							// stays in this state.
							if (4 == armyCount)
							{
								CommonView.blocking = true;
								String[] bayUp = CommonView.actionUrls;
								if (bayUp != null && bayUp[3] != null)
								{
									pageState2 = 10;
									CommonView.openPage(bayUp[3], (short) 8856, null, 0);
								}
								else
								{
									UiManager.showWaiting(TextRes.get(53, "di_联网数据请求", null));
									CommonView.requestData((byte) 3);
								}
							}
						}
						break;
					}
				}
			}
			return;
			case 1:
			{
				int mEventType = handleInput();
				// A nonzero result keeps the fief list open. Result 1 means the fief changed, so
				// the panel is rebuilt for the new fief while the previously selected tab is kept.
				if (mEventType != 0)
				{
					if (mEventType == 1)
					{
						int fTabsave = TabBar.getSelected("fTab");
						reopenPanel();
						setFief(fiefList[fiefIndex = selectedType]);
						selectTab(fTabsave);
					}
					return;
				}
			}
			break;
			case 2:
			{
				if (0 == updateFiefPage())
				{
					pageState2 = 0;
					refreshSelection();
				}
			}
			return;
			case 3:
			{
				if (0 == updateBuildPhase())
				{
					pageState2 = 0;
					buildTabs();
				}
			}
			return;
			case 4:
			{
				// A nonzero result keeps the general list open, unless the refreshed flag is set.
				// That flag is consumed here, and the list then closes as if finished.
				if (GeneralView.runList() != 0)
				{
					if (GeneralView.refreshed)
					{
						GeneralView.refreshed = false;
					}
					else
					{
						return;
					}
				}

				pageState2 = 0;
				// After a change the general is reloaded and the previous row index is reapplied
				// to the reloaded list.
				if (GeneralView.result != 0)
				{
					BaseInput.clearState();
					int tab3 = ListBox.getSelected(GeneralView.listName);
					GeneralView.reload(GeneralView.generalId);
					GeneralView.listIndex = tab3;
					if (ListBox.getCount(GeneralView.listName) < tab3)
					{
						String listName = GeneralView.listName;
						ListBox.setSelected(listName, ListBox.getCount(listName));
						return;
					}
					ListBox.setSelected(GeneralView.listName, tab3);
				}
			}
			return;
			case 5:
			{
				// Sub-state 6 is the intro and 8 is the command step. Result 3 from the intro
				// moves on to the command, and result 0 from the command goes back to the intro.
				// Result 1 from the command ends this state. Any other sub-state waits without
				// leaving.
				if (subState == 6)
				{
					int cmdResult = handleKingIntro();
					if (cmdResult != 0)
					{
						if (cmdResult == 3)
						{
							openTroopInput(1, buildingType);
							subState = 8;
						}
						return;
					}
				}
				else if (subState == 8)
				{
					int cmdResult = handleCommand();
					if (cmdResult != 1)
					{
						if (cmdResult == 0)
						{
							subState = 6;
							openSoldierDetail(buildingType, 1);
						}
						return;
					}
				}
				else
				{
					return;
				}
			}
			break;
			case 6:
			{
				// On finish the id cache is dropped and the garrison list is laid out and
				// requested again.
				if (0 == runFiefMenu())
				{
					pageState2 = 0;
					idCache = null;
					layoutGarrison(0);
					reqGarrisonList(cacheKey, 1);
				}
			}
			return;
			case 7:
			{
				updateWoundList();
				boolean closeList = true;
				woundBlock:
				{
					// Unless a heal or dismiss confirmation is in progress (states 8, 9, or 1 with
					// heal mode 2), this state closes as soon as the selected soldier type no
					// longer appears in byteCache. An empty byteCache never triggers the close.
					if (cmdState != 8 && cmdState != 9 && (cmdState != 1 || healMode != 2) && (cmdState != 9 || dismissPending != 1))
					{
						// close the list once the selected soldier type is no longer wounded
						for (int k = 0; k < byteCache.length && scrollOffset != byteCache[k]; k++)
						{
							if (k == byteCache.length - 1)
							{
								break woundBlock;
							}
						}
					}
					// Every "break woundBlock" inside this switch closes the popup and returns to
					// page state 0. Falling out of the switch keeps state 7 for the next frame.
					switch (cmdState)
					{
						case 1:
						{
							int mKeyCode = UiManager.getDialogResult();
							if (mKeyCode == 0)
							{
								ButtonGroup.remove("healSoldier", true);
								sendHealRequest(cacheKey, healMode, scrollOffset, count3, 1);
								UiManager.showWaiting(TextRes.get(844, "di_联网治愈伤兵", null));
								break woundBlock;
							}
							if (mKeyCode == 1)
							{
								cmdState = 8;
							}
						}
						break;
						case 2:
						{
							int nextState = handleCommand();
							if (nextState == 0)
							{
								break woundBlock;
							}
							if (nextState == 1)
							{
								// The count is the smaller of amount and costValue. For example,
								// amount 120 and costValue 80 give 80.
								count3 = amount > costValue ? costValue : amount;
								sendCurePreInfo(cacheKey, scrollOffset, count3);
								cmdState = 8;
								StringBuilder msgBuf = new StringBuilder();
								msgBuf.append(TextRes.get(836, "di_现有铜钱", null));
								msgBuf.append(Treasury.copper);
								TextLayout.appendText(msgBuf, "\n", 837, "di_现有黄金", null);
								showHealPanel(0, msgBuf.append(Account.gold).append("\n")
										.append(TextRes.get(838, "di_治疗请求", null)).toString());
							}
						}
						break;
						case 4:
						{
							if (updateConfirm() == 0)
							{
								break woundBlock;
							}
						}
						break;
						case 6:
						{
							// A menu result ending in "2" means a popup button was pressed: 0
							// heals, 1 shows action info, 2 asks to dismiss, 3 closes and 4 shows
							// help.
							if (CommonView.getMenuResult().endsWith("2"))
							{
								byte tmp = ButtonGroup.getSelected("statecompop");
								if (tmp == 0)
								{
									cmdState = 8;
									count3 = CityData.getLevel(cityId, scrollOffset);
									sendCurePreInfo(cacheKey, scrollOffset, count3);
									StringBuilder msgBuf = new StringBuilder();
									msgBuf.append(TextRes.get(836, "di_现有铜钱", null));
									msgBuf.append(Treasury.copper);
									TextLayout.appendText(msgBuf, "\n", 837, "di_现有黄金", null);
									showHealPanel(0, msgBuf.append(Account.gold).append("\n")
											.append(TextRes.get(838, "di_治疗请求", null)).toString());
									ButtonGroup.remove("woundpop", true);
								}
								else if (tmp == 1)
								{
									openTroopInput(3, byteCache[maxVisible]);
									cmdState = 2;
								}
								else if (tmp == 2)
								{
									dismissPending = 0;
									UiManager.showConfirm(TextRes.get(846, "re_遣散兵种",
											new String[][] { { "兵种名", "" + SoldierData.getName(byteCache[maxVisible]) } }), 0);
									cmdState = 9;
									ButtonGroup.remove("woundpop", true);
								}
								else if (tmp == 3)
								{
									ButtonGroup.remove("woundpop", true);
									break woundBlock;
								}
								else if (tmp == 4)
								{
									cmdState = 4;
									showIllustration(1, TextRes.get(840, "di_说明伤兵", null), (short) 219);
								}
							}
						}
						break;
						case 8:
						{
							if (CommonView.runPanel() == 0)
							{
								break woundBlock;
							}
							if (BaseInput.isSingleKeyPressed(131072))
							{
								UiManager.cancel();
								ButtonGroup.setSelected("healSoldier", 0);
								BaseInput.clearState();
							}
							else if (BaseInput.isSingleKeyPressed(262144))
							{
								TextLayout.pressButton("healSoldier", 1, "healSoldier");
								BaseInput.clearState();
							}
							if (ButtonGroup.run("healSoldier", 3).endsWith("2"))
							{
								byte tmp2 = ButtonGroup.getSelected("healSoldier");
								if (tmp2 == 0)
								{
									ButtonGroup.remove("healSoldier", true);
									sendHealRequest(cacheKey, healMode, scrollOffset, count3, 0);
									UiManager.showWaiting(TextRes.get(844, "di_联网治愈伤兵", null));
									break woundBlock;
								}
								if (tmp2 == 1)
								{
									// Gold healing needs at least lastKey gold. Otherwise only a
									// toast is shown and the panel stays open.
									if (Account.gold >= lastKey)
									{
										cmdState = 1;
										UiManager.showConfirm(TextRes.get(847, "di_提示黄金治愈", null), 0);
									}
									else
									{
										Toast.show(PageMain.getStatus(), TextRes.get(2098, "di_黄金不足", null));
									}
								}
								else if (tmp2 == 2)
								{
									ButtonGroup.remove("healSoldier", true);
									break woundBlock;
								}
							}
						}
						break;
						case 9:
						{
							int keyCode = UiManager.getDialogResult();
							if (keyCode == 0)
							{
								// dismissPending 1 releases all (-1). dismissPending 0 releases
								// only the soldier type selected in the popup.
								if (dismissPending == 1)
								{
									sendReleaseRequest(cacheKey, 1, -1);
								}
								else if (dismissPending == 0)
								{
									sendReleaseRequest(cacheKey, 0, byteCache[maxVisible]);
								}
								UiManager.showWaiting(TextRes.get(845, "di_联网遣散伤兵", null));
								break woundBlock;
							}
							if (keyCode == 1)
							{
								break woundBlock;
							}
						}
						break;
					}
					// This is reached only when no branch asked to close, so the wound popup stays
					// open.
					closeList = false;
				}

				if (closeList)
				{
					pageState2 = 0;
					int tmW = ListBox.getSelected("woundlist");
					openWoundList();
					// After the list is reopened, the old row is reselected only if it still
					// exists. Row 0 is left to the reopened list.
					if (tmW > 0 && tmW < ListBox.getCount("woundlist"))
					{
						ListBox.setSelected("woundlist", tmW);
					}
				}
			}
			return;
			case 8:
			{
				if (0 != GeneralView.runDetail())
				{
					return;
				}
			}
			break;
			case 9:
			{
				if (0 <= SubPage.run())
				{
					pageState2 = 0;
					GeneralView.reload(GeneralView.generalId);
				}
			}
			return;
			case 10:
				if (CommonView.runPage() != 0)
				{
					return;
				}
				break;
			case 11:
				if (runEmploy() != 0)
				{
					return;
				}
				break;
			default:
				return;
		}
		// States that break out of the switch instead of returning all end here and go back to the
		// main view.
		pageState2 = 0;
	}

            public static short[] bodyRect;

            public static short[] listRect;

            public static int[] slotIds;

            public static short[] cancelButtonRect;

            public static int[] employCounts;

            public static int[] buildCosts;

            public static int[] goldCosts;

            public static int[] houseLevels;

            /** 拆除确认模式：0=普通拆除，1=使用道具全部拆除，2=道具不足 */
            public static int menuIndex;

            public static short[][] tileRects;

            public static int currentState;

            public static int buildState;

            public static byte actionType;

            public static byte checkHouseFlag;

            public static int buildStep;

            public static byte cursorDir;


            public static byte lastAction;

            public static byte[] dataBuffer;

            public static int dataIndex;

            public static int recruitFocus;

            public static byte cancelMode;

            public static byte militaryMode;

            public static byte[] cacheBytes;

            public static byte buildingType;

            public static int buildSlot;

            public static int pendingCount;

            public static byte actionType2;

            public static int buildCost;

            public static int buildTime;

            public static int offsetX = 0;

            public static byte stateNone = -1;

            public static byte stateOne = 1;

            public static byte cancelCode = -3;

            public static byte altFlag = -5;

            public static byte dataFlag = 0;

    //拆除确认界面
    public static void showRemoveConfirm() {
        // menuIndex selects both the title and the entry of ds, so it must stay within 0..2. Only
        // index 0 gets the first title; 1 and 2 share the other.
        ScreenLayout.drawTitle(menuIndex==0?(short)8850:(short)8854);
        String[] ds={TextRes.getText(824,"di_\u8bf4\u660e\u62c6\u9664",null),TextRes.getText(2072,"di_\u786e\u8ba4\u5f7b\u5e95",null),TextRes.getText(2152,"di_\u7f3a\u5c11\u706b\u836f\u6876",null)};
        DrawUtil.drawFrame(5,ScreenLayout.panelRect[0]+5,ScreenLayout.panelRect[4]+5,ScreenLayout.panelRect[2]-10,ScreenLayout.panelRect[5]-10);
        BasePaint.setColor(5242587);
        BasePaint.drawStringRect(ds[menuIndex],ScreenLayout.panelRect[0]+10,ScreenLayout.panelRect[4]+10,ScreenLayout.panelRect[0]+10,ScreenLayout.panelRect[4]+10,ScreenLayout.panelRect[2]-20,ScreenLayout.panelRect[5]-20);
        GameWidgets.ButtonBar.draw("removesure",true,true);
    }

    /**
     * Returns -1 to keep this page running and 0 to leave it. currentState picks the sub-panel: 1
     * popup, 3 upgrade/remove/military, 4 build, 5 item list, 6 cancel build, 20 confirm item use.
     */
    public static int updateBuildPhase() {
        // 建筑弹出菜单
        if (currentState == 1) {
			int result=-1;
			String[] d_1=new String[]{"buildPop_level","buildPop_check","buildPop_create","buildPop_speed","buildPop_cancel","buildPop_return"};
			String b=GameWidgets.ButtonBar.update("buildPop",3);
			// ButtonBar.update returns the button name followed by one state digit. Only a
			// trailing "2" is treated as a press, and the digit is cut off before the name is
			// compared.
			if(b.endsWith("2")){
				GameWidgets.ButtonBar.reset("buildPop",true);
				b=b.substring(0, b.length()-1);
				if(b.equals(d_1[5])){
					result=0;//返回
				}
				else if(b.equals(d_1[0])){
					// 等级按钮不做处理
				}
				else if(b.equals(d_1[1])){
					ScreenLayout.needRefresh=true;
					showCheckHouse();
					currentState=3;
				}
				else if(b.equals(d_1[2])){
					currentState=4;
					openBuildHouse();
					ScreenLayout.needRefresh=true;
				}
				else if(b.equals(d_1[3])){
					ScreenLayout.needRefresh=true;
					currentState=5;
					initList(0,4616);//建筑加速器
					speedUpTarget=1L;
				}
				else if(b.equals(d_1[4])){
					ScreenLayout.needRefresh=true;
					currentState=6;
					// Only buildState 10 opens the cancel panel in mode 1; every other state uses
					// mode 0.
					if(buildState==10){
						showCancelBuild(1);
					}
					else{
						showCancelBuild(0);
					}
				}
			}
			return result;
		}

            // 升级/拆除面板
		if(currentState==3){
			// buildStep picks the flow. Below 3 it is the building manager driven by cursorDir, 3
			// is research, and above 3 it is the military flow driven by lastAction.
			if(buildStep<3)
			{
			switch(cursorDir)
			{
			case 0://主面板
			{
				if(ScreenLayout.getPanelState()==0){
							return 0;
						}
						byte moreState=GameWidgets.ButtonBar.getSelected("checkhouse");
						// With button 0 selected, pressing up moves focus off the button bar. This
						// returns at once so the same key is not also handled by the bar.
						if(moreState==0&&checkHouseFlag==1&&(BaseInput.isSingleKeyPressed(0x01)||BaseInput.isSteadyKeyPressed(0x01))){
							checkHouseFlag=0;
							return -1;
						}
						if(BaseInput.isSingleKeyPressed(131072)){
							DrawUtil.clearSelection();
							GameWidgets.ButtonBar.select("checkhouse",0);
							BaseInput.clearState();
						}else if(BaseInput.isSingleKeyPressed(262144)){
							ViewUtil.TextLayout.openMenu("checkhouse",1,"checkhouse");
							BaseInput.clearState();
						}
						// The argument 3 goes to whichever widget has focus and 2 to the other.
						// checkHouseFlag 1 means the button bar is focused, 0 means the bottom
						// panel is.
						String d_=GameWidgets.ButtonBar.update("checkhouse",checkHouseFlag==1?3:2);
						if(d_.endsWith("2")){
							// 去掉按钮状态位
							d_=d_.substring(0, d_.length()-1);
							GameWidgets.ButtonBar.reset("checkhouse",true);
							//根据点击的按钮执行对应操作
							if(d_.equals("checkhouse_level")){
								cursorDir=1;
								showBuildLevel();
							}
							else if(d_.equals("checkhouse_remove")){
								cursorDir=2;
								showRemoveType();
							}
							else if(d_.equals("checkhouse_return"))return 0;//返回
							else if(d_.equals("checkhouse_intoFiefinfo")){
								PageMain.setStatus(12);
								reopenPanel();
							}
						}
						// 处理底部菜单(buildcheck)
						if(GameWidgets.ButtonPanel.update("buildcheck",checkHouseFlag==0?3:2)==2||(GameWidgets.ButtonPanel.getBounds("buildcheck")[7]<GameWidgets.ButtonPanel.getBounds("buildcheck")[3]&&checkHouseFlag==0)){
							checkHouseFlag=1;
						}
						return -1;
					}
					case 1://升级
					{
						int result=updateBuildLevel();
						if(result==0)break;
						if(result==1)return 0;
						return -1;
					}
					case 2://拆除
					{
						// 拆除选择面板
						int result=checkRemoveInput();
						if(result==0)break;
						if(result==1){
							cursorDir=3;// 选了拆除，进入确认
						}
						return -1;
					}
					case 3://确认拆除
					{
						int result=updateRemoveConfirm();
						if(result==0){
							cursorDir=2;
							showRemoveType();// 取消，返回拆除类型
							return -1;
						}
						if(result==1){
							cursorDir=4;
							return -1;
						}
						if(result==2)return 0;
						return -1;
					}
					case 4://使用道具
					{
						int result=updatePropPanel();
						if(result==0)break;
						if(result==1)return 0;
						return -1;
					}
					default:{
						return -1;
					}
				}
				// Sub-panels leave the switch with break when they report 0. They come back here
				// and return to the building manager with cursorDir reset.
				cursorDir=0;
				showCheckHouse();// 回到建筑管理
				return -1;
			}
			else if(buildStep==3){
				return updateStudy();
			}
			else
			{
				switch(lastAction)
				{
					case 0://军事主面板
					{
						if(ScreenLayout.getPanelState()==0){
							return 0;
						}
						int type=DrawUtil.getTouchPhase();
						boolean mili=false;
						if(type==0){
							if(BaseInput.isPointerAction(1,bodyRect[0],bodyRect[1],bodyRect[2],bodyRect[3])){
								militaryMode=3;
								DrawUtil.setPressedRect(bodyRect[0],bodyRect[1],bodyRect[2],bodyRect[3]);
							}
							else if(BaseInput.isPointerAction(1,listRect[0],listRect[1],listRect[2],listRect[3])){
								militaryMode=0;
								DrawUtil.setPressedRect(listRect[0],listRect[1],listRect[2],listRect[3]);
							}else if(BaseInput.isPointerAction(1,cancelButtonRect[0],cancelButtonRect[1],cancelButtonRect[2],cancelButtonRect[3])){
								militaryMode=1;
								DrawUtil.setPressedRect(cancelButtonRect[0],cancelButtonRect[1],cancelButtonRect[2],cancelButtonRect[3]);
							}
							else if(BaseInput.isSingleKeyPressed(262144)){
								militaryMode=3;
								DrawUtil.clearSelection();
							}
							else{
								// militaryMode is 0 upgrade, 1 remove, 2 the list, 3 exit. Keys
								// step the mode only within 0..3. While in mode 2 the list
								// consumes the keys instead.
								if(militaryMode!=2){
									if(BaseInput.isSingleKeyPressed(2))
									{
										if(militaryMode<3)militaryMode++;
										BaseInput.clearState();
									}
									else if(BaseInput.isSingleKeyPressed(0x01))
									{
										if(militaryMode>0)militaryMode--;
										BaseInput.clearState();
									}
									else if(BaseInput.isSingleKeyPressed(65536)){
										BaseInput.clearState();
										mili=true;
									}
								}
								int i=GameWidgets.ListStore.update("militay",militaryMode==2?3:2);
								// List results: 10000 or more confirms an item, -100 or less puts
								// focus on the list, size() means it moved past the last row
								// (exit), and -1 means it moved above the first row (remove).
								if(i>=10000){
									mili=true;
								}
								else if(i<=-100){
									militaryMode=2;
								}else if(i==GameWidgets.ListStore.size("militay")){
									militaryMode=3;
								}else if(i==-1){
									militaryMode=1;
								}
							}
						}
						// Actions only fire on touch phase 2 or on a confirm from keys or the
						// list. Other frames just keep the highlight.
						if(!(type==2||mili))return -1;
						if(militaryMode==2){
							lastAction=7;
							openSoldierDetail(cacheBytes[GameWidgets.ListStore.getSelected("militay")],0);
							return -1;
						}
						if(militaryMode==0){
							// A building already at its maximum level gets a tip and stays on this
							// panel instead of opening the upgrade panel.
							if(FiefData.getBuildLevel(cacheKey,FiefData.getBuildType(cityId,selectedLevel))==FiefData.getMaxLevel(cityId,selectedLevel)){
								DrawUtil.showTip(TextRes.getText(812,"di_\u63d0\u793a\u5efa\u7b51\u6ee1\u7ea7",null),1);//建筑已满级
								return -1;
							}
							lastAction=1;
							showBuildLevel();
							return -1;
						}
						if(militaryMode==1){
							lastAction=2;
							showRemoveType();
							return -1;
						}
						if(militaryMode==3){
							return 0;
						}
						return -1;
					}
					case 1://升级
					{
						int level=updateBuildLevel();
						if(level==0)break;
						if(level==1)return 0;
						return -1;
					}
					case 2://拆除
					{
						int remove=checkRemoveInput();
						if(remove==0)break;
						if(remove==1){// 选了拆除，进入确认
							lastAction=3;
						}
						return -1;
					}
					case 3://确认拆除
					{
						int click=updateRemoveConfirm();
						if(click==0){
								// 取消，返回拆除类型
								lastAction=2;
								showRemoveType();
						}
							else{
								if(click==1){
									lastAction=4;
								}
								else if(click==2)return 0;
							}
						return -1;
					}
					case 4://使用道具
					{
						int result=updatePropPanel();
						if(result==0)
						{
							showRecruiting();
						}
						else if(result==1)return 0;
						return -1;
					}
					case 5://招募列表
					{
						if(ScreenLayout.getPanelState()==0){
							return 0;
						}
						dataBuffer=FiefData.getSoldierStates(cityId,selectedLevel);
						int count=GameWidgets.ListStore.size("soldierque");
						dataIndex=-1;
						// State 1 counts as recruiting. dataIndex ends on the last entry in state
						// 0 or 3, and stays -1 if there is none.
						if(dataBuffer!=null){
							int recruiting=0;
							for(int i=0;i<dataBuffer.length;i++){
								if(dataBuffer[i]==1){
									recruiting++;
								}else if(dataBuffer[i]==0||dataBuffer[i]==3){
									dataIndex=i;
								}
							}
							// 招募中的兵种数与列表项数不符时重建列表
							if(recruiting!=count){
								GameWidgets.ListStore.clear("soldierque");
								for(int i=0;i<recruiting;i++){
									GameWidgets.ListStore.add("soldierque",22);
								}
							}
							count=recruiting;
						}else{
							// With no soldier data the page falls back to the military main panel.
							// It still finishes this frame with count unchanged.
							setupTroopPanel();
							lastAction=0;
						}
						int type=DrawUtil.getTouchPhase();
						boolean confirm=false;
						if(type==0){
							if(BaseInput.isSingleKeyPressed(262144)){
								recruitFocus=1;
								ViewUtil.TextLayout.openListMenu("recruiting",1,"recruiting");
							}
							byte sel=GameWidgets.ButtonBar.getSelected("recruiting");
							if(count!=0&&recruitFocus==1&&(sel==1&&(BaseInput.isSingleKeyPressed(2)||BaseInput.isSteadyKeyPressed(2))||sel==2&&(BaseInput.isSingleKeyPressed(1)||BaseInput.isSteadyKeyPressed(1)))){
								recruitFocus=0;
								BaseInput.clearState();
							}
							String b=GameWidgets.ButtonBar.update("recruiting",recruitFocus==1?3:2);
							if(b.endsWith("2")){
								confirm=true;
							}else if(b.endsWith("1")){
								recruitFocus=1;
								return -1;
							}
							int item=GameWidgets.ListStore.update("soldierque",recruitFocus==0?3:2);
							// An empty queue cannot hold focus, so focus is forced to the buttons.
							if(recruitFocus==0&&count<=0){
								recruitFocus=1;
							}else if(item>=10000){
								confirm=true;
							}else if(item<=-100){
								recruitFocus=0;
							}else if(item==-1){
								recruitFocus=1;
								GameWidgets.ButtonBar.select("recruiting",1);
								BaseInput.clearState();
							}else if(item==count&&count>0){
								recruitFocus=1;
								GameWidgets.ButtonBar.select("recruiting",2);
								BaseInput.clearState();
							}
						}
						if(type!=2&&!confirm){
							return -1;
						}
						if(recruitFocus==0){
							DrawUtil.showConfirm(TextRes.getText(758,"di_\u63d0\u793a\u7b49\u5f85\u62db\u52df",null),0);
							cancelMode=1;
							lastAction=8;
							return -1;
						}
						if(recruitFocus!=1){
							return -1;
						}
						byte sel=GameWidgets.ButtonBar.getSelected("recruiting");
						String tip;
						if(sel==0){
							byte[] bs=FiefData.getSoldierStates(cityId,selectedLevel);
							// State 3 at dataIndex shows the population-full tip. Any other slot
							// found opens the item list, and no slot means something is already
							// recruiting.
							if(dataIndex>=0&&bs[dataIndex]==3){
								tip=TextRes.getText(759,"di_\u63d0\u793a\u4eba\u53e3\u5df2\u6ee1",null);
							}else{
								if(dataIndex>=0){
									initList(6,4672);
									lastAction=4;
									speedUpTarget=2L;
									return -1;
								}
								tip=TextRes.getText(760,"di_\u63d0\u793a\u6b63\u62db\u5175\u79cd",null);
							}
							DrawUtil.showTip(tip,1);
							return -1;
						}
						if(sel==2){
							setupTroopPanel();
							lastAction=0;
							return -1;
						}
						if(sel==3){
							return 0;
						}
						if(sel!=1){
							return -1;
						}
						// Cancelling from the button bar needs the free slot found above. With
						// none, a tip is shown instead.
						if(dataIndex<0){
							tip=TextRes.getText(760,"di_\u63d0\u793a\u6b63\u62db\u5175\u79cd",null);
							DrawUtil.showTip(tip,1);
							return -1;
						}
						DrawUtil.showConfirm(TextRes.getText(761,"di_\u63d0\u793a\u53d6\u6d88\u62db\u52df",null),0);
						cancelMode=0;
						lastAction=8;
						return -1;
					}
					case 6:
						{
						int result=handleCommand();
						if(result==0){
							lastAction=7;
							openSoldierDetail(buildingType,0);
						}else if(result==1){
							showRecruiting();
							lastAction=5;
						}
						return -1;
					}
					case 7:
					{
						int lv=handleKingIntro();
						if(lv==0)break;
						if(lv==1){
							lastAction=6;
							openTroopInput(0,buildingType);
						}else if(lv==2){
							lastAction=6;
							openTroopInput(2,buildingType);
						}
						return -1;
					}
					case 8:
					{
						int menu=DrawUtil.getConfirmResult();
						if(menu==0)
						{
							if(cancelMode==0)
							{
								// Mode 0 cancels the soldier type at dataIndex, but only when that
								// index lies inside the type array.
								if(FiefData.getSoldierTypes(cityId,selectedLevel)!=null&&dataIndex<=FiefData.getSoldierTypes(cityId,selectedLevel).length-1){
									DrawUtil.showLoading(TextRes.getText(764,"di_\u8054\u7f51\u53d6\u6d88\u62db\u52df",null));//联网
									sendRecruitCancel(cacheKey,FiefData.getBuildId(cityId,selectedLevel),FiefData.getSoldierTypes(cityId,selectedLevel)[dataIndex]);
								}
							}
								else
							{
								// 找到列表中选中的招募中兵种
								int idx=-1;
								if(dataBuffer!=null){
									// Mode 1 maps the selected queue row to the matching entry
									// with state 1. For example, dataBuffer {1,0,1} with row 1
									// selected gives idx 2.
									for(int i=0,c=0;i<dataBuffer.length;i++){
										if(dataBuffer[i]==1){
											if(GameWidgets.ListStore.getSelected("soldierque")==c){
												idx=i;
												break;
											}c++;
										}
									}
								}
								if(idx>=0&&FiefData.getSoldierTypes(cityId,selectedLevel)!=null){
									DrawUtil.showLoading(TextRes.getText(764,"di_\u8054\u7f51\u53d6\u6d88\u62db\u52df",null));//联网
									sendRecruitCancel(cacheKey,FiefData.getBuildId(cityId,selectedLevel),FiefData.getSoldierTypes(cityId,selectedLevel)[idx]);
								}
								else{
									DrawUtil.showNotice(TextRes.getText(765,"di_\u63d0\u793a\u6307\u5b9a\u5175\u79cd",null));
									showRecruiting();
								}
							}
						}
						else if(menu!=1){
							return -1;
						}
						lastAction=5;
						return -1;
					}
					case 9:
					{
						int menu=DrawUtil.getConfirmResult();
						if(menu==0)
						{
							// actionType2 is narrowed to a flag: 0 stays 0, any other value sends
							// 1.
							sendRecruit(cacheKey,buildTime,buildCost,amount,actionType2==0?0:1);
							DrawUtil.showLoading(TextRes.getText(757,"di_\u8054\u7f51\u6b63\u5728\u62db\u52df",null));//联网
							showRecruiting();
							lastAction=5;
						}
							else if(menu==1){
							lastAction=6;
						}
						return -1;
					}
					default:{
						return -1;
					}
				}
				// Any sub-panel that leaves with break ends here. lastAction becomes 0 and the
				// recruit view is redrawn.
				lastAction=0;
				showRecruiting();
				return -1;
			}
		}
			else if(currentState==4){
			return updateBuildHouse();
		}
			else if(currentState==5){//建筑加速器
			int result=updatePropPanel();
			if(result==0)return 0;
			if(result!=1)return -1;
			// When buildResult is 0 after the item list reports 1, the build panel opens. Other
			// results fall through to the upgrade panel at the end.
			if(buildResult==0){
				currentState=4;
				openBuildHouse();
				ScreenLayout.needRefresh=true;
				return -1;
			}
		}else if(currentState==6){//取消
			// A closed panel, a press on button 1, or a sent cancel command all leave the page
			// with 0.
			if(ScreenLayout.getPanelState()!=0){
				if(BaseInput.isSingleKeyPressed(131072)){
					DrawUtil.clearSelection();
					GameWidgets.ButtonBar.select("cancelbuild",0);
					BaseInput.clearState();
				}else if(BaseInput.isSingleKeyPressed(262144)){
					ViewUtil.TextLayout.openMenu("cancelbuild",1,"cancelbuild");
					BaseInput.clearState();
				}
				if(!GameWidgets.ButtonBar.update("cancelbuild",3).endsWith("2")){
					return -1;
				}
				byte b1=GameWidgets.ButtonBar.getSelected("cancelbuild");
				GameWidgets.ButtonBar.reset("cancelbuild",true);
				if(b1==0){
					DrawUtil.showLoading(TextRes.getText(825,"di_\u8054\u7f51\u53d6\u6d88\u64cd\u4f5c",null));
					sendFiefMove(2,cacheKey,FiefData.getBuildPos(cityId,selectedLevel),FiefData.getBuildType(cityId,selectedLevel));
				}else if(b1!=1){
					return -1;
				}
			}
			return 0;
		}
		else if(currentState==20){
					int d_=DrawUtil.getConfirmResult();
					if(d_!=0)
					{
						if(d_==1)// 点击返回
						{
							return 0;
						}
						return -1;
					}
					short items[]=ItemText.getItemIds(9);
					// With no item ids of type 9, or none owned, the player picks one from the
					// item list instead of using the first id directly.
					if(items==null||items.length==0){
						currentState=5;// 进入道具列表选择
						initList(9,4614);
						return -1;
					}
					if(BadgeData.getCount((long)ItemText.getItemIds(9)[0])<=0){
						currentState=5;// 进入道具列表选择
						initList(9,4614);
						return -1;
					}
					DrawUtil.showLoading(TextRes.getText(736,"di_\u8054\u7f51\u589e\u52a0\u5efa\u7b51",null));//联网增加建筑
					sendFiefItemUse(4614,cacheKey,ItemText.getItemIds(9)[0],1);
					// buildResult is read right after the send call. 0 opens the build panel, 2
					// leaves the page, and anything else falls through to the upgrade panel.
					if(buildResult==0)
					{
						currentState=4;// 进入建造面板
						return -1;
					}
					if(buildResult==2)
						return 0;
		}
		else{
			return -1;
		}
		// States 5 and 20 reach this point when their result is neither handled nor returned, and
		// both switch to the upgrade panel.
		currentState=3;
		showBuildLevel();
		return -1;
	}

    public static int refreshTimer;
    public static int armyState;
    public static int chosenHouse;
    public static int listCount;
    /** 0=建造，1=升级 */
    public static int buildKind;
    public static byte pageMode;
    public static short[] iconList;
    public static byte[] stateFlags;
    public static int scrollY;
    public static int selectedIndex;
    public static String[] itemNames;
    public static int contentWidth = 0;
    /** 建造页面焦点：0=房屋列表，1=按钮栏 */
    public static byte buildHouseFlag = 0;
    /** 可建造的建筑类型 */
    public static short[] employLevelSteps = {1, 2, 3, 4, 5, 6, 8};
    public static byte backState = -2;
    public static byte exitState = -3;
    public static byte listMode = 0;

    private static final short VIEW_REMOVE_TYPE = 8850;
    private static final short VIEW_SOLDIER_DETAIL = 8412;

    /**
     * 绘制拆除类型标题。
     */
    public static void drawRemoveTypeTitle() {
        // 居中渲染（type 8850）
        ScreenLayout.select(VIEW_REMOVE_TYPE);
        final int i = ScreenLayout.bounds[0];
        final int j = ScreenLayout.bounds[4];
        final int k = ScreenLayout.bounds[2];
        final int l = ScreenLayout.bounds[5];
        //绘制框
        DrawUtil.drawFrame(5, i + 5, j + 5, k - 10, l - 15 - DrawUtil.fontSize(8) * 3);

        GameWidgets.ButtonBar.setShow("removetype", true, true);
        BasePaint.setColor(0xF9FF37);
        // The title is centred across the screen and placed halfway down the frame height,
        // measured from the top of the layout.
        BasePaint.drawString(TextRes.getText(821, "di_拆除类型", null), (screenWidth - BasePaint.getStringWidth(TextRes.getText(821, "di_拆除类型", null))) / 2, (ScreenLayout.bounds[5] - 15 - DrawUtil.fontSize(8) * 3) / 2 + ScreenLayout.bounds[4], 0);
    }

    /**
     * 读取改名结果并更新领地名称。
     *
     * @param data 网络数据
     */
    public static void loadBuildState(final String data) {
        final byte key = BaseIO.readByte(data);
        // Result 0 stores the new name and clears the refresh flag. Results 1 and 2 show a tip,
        // and any other value shows nothing.
        if (key == 0) {
            long l = BaseIO.readLong(data);
            String key2 = BaseIO.readUTF(data);
            // If the fief is not found, the name is read but not stored.
            final int id = FiefData.indexOf(l);
            if (id >= 0) {
                FiefData.fiefNames[id] = key2;
            }
        }
        if (key == 0) {
            DrawUtil.refreshFlag = false;
        } else {
            if (key == 1) {
                DrawUtil.showTip(TextRes.getText(904, "di_提示名称不符", null));
            } else if (key == 2) {
                DrawUtil.showTip(TextRes.getText(905, "di_提示道具不足", null));
            }
        }
        // The page state is reset on every result, including failures.
        armyState = 0;
        resetState();
    }

    /**
     * 更新建造房屋页面。
     *
     * @return 0=关闭, -1=继续
     */
    public static int updateBuildHouse() {
        // A layout state of 0 closes the page at once.
        if (ScreenLayout.getState() != 0) {
            final short rowCount = 3;
            final short key = 3;
            GameWidgets.TabStore.setTab("choosehouse", rowCount);
            // Switching tabs sets values[5] of the list to 0 and moves focus to the button bar, so
            // input on the new tab starts from the bar.
            if (chosenHouse != GameWidgets.TabStore.getTab("choosehouse")) {
                short[] values = GameWidgets.ButtonPanel.getValues("choosehouse");
                values[5] = 0;
                buildHouseFlag = 1;
            }
            chosenHouse = GameWidgets.TabStore.getTab("choosehouse");
            //列表焦点移出或内容不足一屏时，焦点切到按钮栏
            if (GameWidgets.ButtonPanel.getIndex("choosehouse", buildHouseFlag == 0 ? key : 2) == 2 || GameWidgets.ButtonPanel.getValues("choosehouse")[7] < GameWidgets.ButtonPanel.getValues("choosehouse")[3] && buildHouseFlag == 0) {
                buildHouseFlag = 1;
                BaseInput.clearState();
            }
            // Key 1 returns focus from the bar to the list only when the bar state is 0.
            if (GameWidgets.ButtonBar.getState("buildHouse") == 0 && (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)) && buildHouseFlag == 1) {
                buildHouseFlag = 0;
                BaseInput.clearState();
            }
            // Either key moves focus to the bar. The first key also clears the selection and sets
            // the bar state to 0.
            if (BaseInput.isSingleKeyPressed(131072)) {
                buildHouseFlag = 1;
                DrawUtil.clearSelection();
                GameWidgets.ButtonBar.setState("buildHouse", 0);
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                buildHouseFlag = 1;
                ViewUtil.TextLayout.setItem("buildHouse", 1, "buildHouse");
                BaseInput.clearState();
            }
            // The bar label is read with index 3 when the bar has focus and 2 when the list has
            // it. A "2" suffix means the action was chosen.
            String actionId = GameWidgets.ButtonBar.getLabel("buildHouse", buildHouseFlag != 1 ? 2 : key);
            if (actionId.endsWith("2")) {//已经选中
                final byte key2 = GameWidgets.ButtonBar.getState("buildHouse");
                if (key2 == 0) {
                    buildKind = 0;
                    // A new building is checked at level 1. Any result other than "yes" is shown
                    // as the tip text.
                    String text = buildTipMessage(employLevelSteps[chosenHouse], 1);
                    DrawUtil.tipText = text;
                    if (text.equals("yes")) {
                        // A free queue slot sends the request and closes the page. A full queue
                        // with queue 0 busy only shows the queue-full text. Otherwise the page
                        // moves to state 20, with buildResult recording that this came from a
                        // build.
                        if (FiefData.getCount(cityId) < FiefData.getMax(cityId)) {
                            sendFiefMove(0, cacheKey, FiefData.getRequired(cityId, selectedLevel), employLevelSteps[chosenHouse]);
                            DrawUtil.showInfo(TextRes.getText(737, "di_建造", null));
                            GameWidgets.ButtonBar.setVisible("buildHouse", true);
                            GameWidgets.ButtonPanel.reset("choosehouse");
                            // The selection sound plays only on the j2me channel.
                            if (ChannelInfo.getChannel().equals("j2me")) {
                                SoundPlayer.play(1, 1, "choose.mp3", 1);
                            }
                            return 0;
                        } else if (FiefData.getRemainTime(cityId, 0) > 0L) {
                            text = TextRes.getText(738, "di_提示5个队列", null);
                        } else {
                            buildResult = 0;
                            text = TextRes.getText(2101, "di_使用徭役", null);
                            currentState = 20;
                            DrawUtil.showMessage(text, 0);
                            return -1;
                        }
                    }
                    DrawUtil.showTipBox(text, 1);
                } else if (key2 == 1) {
                    GameWidgets.ButtonBar.setVisible("buildHouse", true);
                    GameWidgets.ButtonPanel.reset("choosehouse");
                    return 0;
                }
            }
            return -1;
        }
        return 0;
    }

    /**
     * 更新建筑升级页面。
     *
     * @return 0=关闭, 1=已发送升级请求, -1=继续
     */
    public static int updateBuildLevel() {
        String text;
        if (ScreenLayout.getState() != 0) {
            byte level = FiefData.getBuildingType(cityId, selectedLevel);
            //已满级
            if (FiefData.getLevelLimit(cacheKey, level) == FiefData.getBuildingLevel(cityId, selectedLevel)) {
                DrawUtil.showTipBox(TextRes.getText(812, "di_提示建筑满级", null), 1);
                return 0;
            }
            // A positive distance means the panel holds more than it shows and can take focus. For
            // example, values[7]=120 and values[3]=100 give 20, so focus may enter it; 0 or less
            // means focus skips that panel.
            final int distance1 = GameWidgets.ButtonPanel.getValues("levelbuild1")[7] - GameWidgets.ButtonPanel.getValues("levelbuild1")[3];
            final int distance2 = GameWidgets.ButtonPanel.getValues("levelbuild")[7] - GameWidgets.ButtonPanel.getValues("levelbuild")[3];
            final int key = GameWidgets.ButtonPanel.getIndex("levelbuild1", levelBuildState == 0 ? 3 : 2);
            final int key2 = GameWidgets.ButtonPanel.getIndex("levelbuild", levelBuildState == 1 ? 3 : 2);
            // Focus moves only to a panel that can scroll, and otherwise goes to the button bar.
            // If neither panel can scroll, focus stays on the bar.
            switch (levelBuildState) {
                case 0:
                    if (key == 2) {
                        if (distance2 > 0) {
                            levelBuildState = 1;
                        } else {
                            levelBuildState = 2;
                            BaseInput.clearState();
                        }
                    }
                    break;
                case 1:
                    if (key2 == 2) {
                        levelBuildState = 2;
                        BaseInput.clearState();
                    } else if (key2 == 1 && distance1 > 0) {
                        levelBuildState = 0;
                    }
                    break;
                case 2:
                    // From the bar, key 1 goes back to levelbuild first and to levelbuild1 only
                    // when levelbuild cannot scroll.
                    if (GameWidgets.ButtonBar.getState("buildlevel") == 0 && BaseInput.isSingleKeyPressed(1)) {
                        if (distance2 > 0) {
                            levelBuildState = 1;
                        } else if (distance1 > 0) {
                            levelBuildState = 0;
                        }
                    }
                    break;
            }
            if (BaseInput.isSingleKeyPressed(131072)) {
                DrawUtil.clearSelection();
                GameWidgets.ButtonBar.setState("buildlevel", 0);
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                ViewUtil.TextLayout.setItem("buildlevel", 1, "buildlevel");
                BaseInput.clearState();
            }
            // The label is read with index 2 while a panel has focus and 3 while the bar has it. A
            // "1" label forces focus onto the bar.
            String actionId = GameWidgets.ButtonBar.getLabel("buildlevel", levelBuildState != 2 ? 2 : 3);
            if (actionId.endsWith("2")) {
                final byte key3 = GameWidgets.ButtonBar.getState("buildlevel");
                if (key3 == 0) {
                    buildKind = 1;
                    text = buildTipMessage((int) FiefData.getBuildingType(cityId, selectedLevel), (int) FiefData.getBuildingLevel(cityId, selectedLevel) + 1);
                    if (!text.equals("yes")) {
                        GameWidgets.ButtonPanel.reset("levelbuild");
                        GameWidgets.ButtonPanel.reset("levelbuild1");
                        DrawUtil.showTip(text);
                        return 0;
                    }
                    if (FiefData.getCount(cityId) < FiefData.getMax(cityId)) {
                        GameWidgets.ButtonBar.setVisible("buildlevel", true);
                        DrawUtil.showInfo(TextRes.getText(807, "di_升级", null));
                        // Unlike the build path, the panels are not reset here and the caller gets
                        // 1 instead of 0.
                        sendFiefMove(0, cacheKey, FiefData.getRequired(cityId, selectedLevel), FiefData.getBuildingType(cityId, selectedLevel));
                        return 1;
                    } else if (FiefData.getRemainTime(cityId, 0) > 0L) {
                        text = TextRes.getText(738, "di_提示5个队列", null);
                    } else {
                        // buildResult 1 marks the state-20 path as coming from an upgrade, and 0
                        // marks it as coming from a build.
                        buildResult = 1;
                        text = TextRes.getText(2101, "di_使用徭役", null);
                        currentState = 20;
                        DrawUtil.showMessage(text, 0);
                        return -1;
                    }
                    DrawUtil.showTip(text);
                } else if (key3 == 1) {
                    GameWidgets.ButtonBar.setVisible("buildlevel", true);
                    GameWidgets.ButtonPanel.reset("levelbuild");
                    GameWidgets.ButtonPanel.reset("levelbuild1");
                    return 0;
                }
            } else if (actionId.endsWith("1")) {
                levelBuildState = 2;
            }
            return -1;
        }
        return 0;
    }

    /**
     * 绘制兵种详情页面。
     */
    public static void drawSoldierDetail() {
        ScreenLayout.select(VIEW_SOLDIER_DETAIL);
        final int l4 = ScreenLayout.bounds[0] + 10;
        final int i5 = ScreenLayout.bounds[4] + 10;
        //加载对应兵种的图片
        short imgId = DrawUtil.loadImage(SoldierData.getImageId(buildingType), 0);
        int imgHeight = BaseRes.getResHeight(imgId, 0);
        int imgWidth = BaseRes.getResWidth(imgId, 0);
        int i = FiefData.getSoldierCount(cityId, buildingType);
        String str1 = SoldierData.getName(buildingType);
        short[] icons = {2009, 2016, 2007, 2011, 2015, 2008};
        DrawUtil.drawFrame(5, ScreenLayout.bounds[0] + 5, ScreenLayout.bounds[4] + 5, ScreenLayout.bounds[2] - 10, ScreenLayout.bounds[5] - 10);
        BaseRes.drawPng(imgId, l4, i5, 0);
        final int textX = imgWidth + l4 + 5;
        BasePaint.setColor(0xF9FF37);
        BasePaint.drawString(str1, textX, i5, 0);
        String soldier = TextRes.getText(349, "di_数量", null) + i;
        BasePaint.setColor(0xF9FF37);
        BasePaint.drawString(soldier, textX, i5 + imgHeight - fontHeight, 0);

        //边线
        DrawUtil.drawBox(l4, imgHeight + 5 + i5 - 3, 10, contentWidth - 10, -1, false);

        //加载面板
        short[] panel = GameWidgets.ButtonPanel.getValues("soldierdetail1");
        final int width;
        // The clip is 20 wider when the panel's right edge does not pass this containment check.
        if (GameWidgets.ButtonPanel.contains("soldierdetail1", panel[0] + panel[2], panel[1] + 5, panel[3] - 10)) {
            width = 0;
        } else {
            width = 20;
        }
        final int width2 = panel[2] + width;
        // The clip in effect before this page is saved here and put back at the end of the method.
        // No return sits between, so every pass restores it.
        final int[] array23 = BasePaint.getClip();
        //设置剪切区域
        BasePaint.setClip(panel[0], panel[1], width2, panel[3]);
        // The clip is read again after setClip, so the description text below wraps inside the
        // panel's clip rather than the screen's.
        final int[] array16 = BasePaint.getClip();
        // Content starts above the panel top by panel[5]. Raising panel[5] scrolls every row of
        // this page upward by the same amount.
        final int j3 = panel[1] - panel[5];
        BaseRes.drawPng(2495, l4, j3, 0);
        final int k5 = BaseRes.getResHeight(2495, 0) + j3;
        String[] str = {TextRes.getText(770, "di_攻击力", null), TextRes.getText(771, "di_防御力", null), TextRes.getText(772, "di_生命力", null), TextRes.getText(773, "di_攻击速度", null), TextRes.getText(774, "di_移动速度", null), TextRes.getText(775, "di_占用人口", null)};
        String[] str3 = {SoldierData.getAttack(buildingType) + "", SoldierData.getDefense(buildingType) + "", SoldierData.getLife(buildingType) + "", SoldierData.getAttackSpeed(buildingType) + "", SoldierData.getMoveSpeed(buildingType) + "", SoldierData.getPopulation(buildingType) + ""};
        // 每行的数值由 stepLoop 绘制
        String valueText;
        int valueX;
        // valueText and valueX are assigned at the end of each pass, so the update expression
        // hands stepLoop the label, value and x position of the row just drawn. The loop ends when
        // stepLoop returns an index of 6 or more.
        for (int m5 = 0; m5 < 6; m5 = ViewUtil.TextLayout.stepLoop(fontHeight, m5, k5, 0x7EF8C3, valueText, valueX, 0, m5, 1)) {
            final int m6 = BaseRes.getResWidth(icons[m5], 0);
            final int n6 = BaseRes.getResHeight(icons[m5], 0);
            short icon = DrawUtil.loadImage(icons[m5], 0);
            ViewUtil.TextLayout.drawIcon(fontHeight, n6, 2, m5 * fontHeight + k5, icon, l4, 0);
            final int labelX = m6 + l4;
            ViewUtil.TextLayout.drawTextAt(fontHeight, m5, k5, 0x5FD6D6, str[m5], labelX, 0);
            valueText = str3[m5];
            valueX = BasePaint.getStringWidth(str[m5]) + labelX;
        }
        // The description starts below the six stat rows.
        int l3 = fontHeight * 6 + k5;
        ViewUtil.TextLayout.drawTitle(776, "di_兵种说明", null, 0x32C859, l4, l3, 0);
        l3 += fontHeight;
        BasePaint.setColor(0xCCCCCC);
        final int descIndex = SoldierData.indexOf(buildingType);
        // An unknown soldier type passes null text. drawStringRect returns the y position where
        // the next title goes.
        l3 = BasePaint.drawStringRect(descIndex >= 0 ? SoldierData.descriptions[descIndex] : null, l4, l3, l4, array16[1], width2 - 10, array16[3]);
        ViewUtil.TextLayout.drawTitle(777, "di_兵种成本", null, 0x32C859, l4, l3, 0);
        l3 += fontHeight;
        final String[] str4 = {ViewUtil.TextLayout.textWithSuffix(739, "di_需要粮食", null, new StringBuilder(), ":"), ViewUtil.TextLayout.textWithSuffix(740, "di_需要铜钱", null, new StringBuilder(), ":"), ViewUtil.TextLayout.textWithSuffix(778, "di_需要时间", null, new StringBuilder(), ":")};
        final String[] str5 = new String[3];
        str5[0] = SoldierData.getFoodCost(buildingType) + "";
        str5[1] = SoldierData.getCopperCost(buildingType) + "";
        final int timeIndex = SoldierData.indexOf(buildingType);
        // An unknown soldier type shows a training time of 0.
        str5[2] = DrawUtil.formatLong((long) (timeIndex >= 0 ? SoldierData.trainTimes[timeIndex] : 0));
        String costText;
        int costX;
        for (int j4 = 0; j4 < 3; j4 = ViewUtil.TextLayout.stepLoop(fontHeight, j4, l3, 0x7EF8C3, costText, costX, 0, j4, 1)) {
            ViewUtil.TextLayout.drawTextAt(fontHeight, j4, l3, 0x5FD6D6, str4[j4], l4, 0);
            costText = str5[j4];
            costX = BasePaint.getStringWidth(str4[j4]) + l4;
        }
        BasePaint.setClip(array23[0], array23[1], array23[2], array23[3]);
        // The button is shown only when cmdMode is 1.
        GameWidgets.ButtonBar.setShow("kingIntro", cmdMode == 1, false);
    }

    /**
     * 更新拆除确认页面。
     *
     * @return 0=关闭, 1=转到道具列表, 2=已发出拆除请求, -1=继续
     */
    public static int updateRemoveConfirm() {
        if (ScreenLayout.getState() != 0) {
            if (BaseInput.isSingleKeyPressed(131072)) {
                DrawUtil.clearSelection();
                GameWidgets.ButtonBar.setState("removesure", 0);
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                ViewUtil.TextLayout.setItem("removesure", 1, "removesure");
                BaseInput.clearState();
            }
            final short key = 3;
            String actionId = GameWidgets.ButtonBar.getLabel("removesure", key);
            if (actionId.endsWith("2")) {
                final byte key2 = GameWidgets.ButtonBar.getState("removesure");
                if (key2 == 0) {
                    String text;
                    // menuIndex chooses the action: 0 sends a normal removal, 1 removes all with
                    // an item, and 2 opens the item list.
                    int selectedRow = menuIndex;
                    if (selectedRow == 0) {
                        GameWidgets.ButtonBar.setVisible("removesure", true);
                        sendFiefMove(1, cacheKey, FiefData.getRequired(cityId, selectedLevel), FiefData.getBuildingType(cityId, selectedLevel));
                        text = TextRes.getText(822, "di_联网尝试拆除", null);
                    } else if (selectedRow == 1) {
                        short[] codes = ItemText.getCodes(1);
                        // When there are no item codes yet, the item list is opened with 4621 and
                        // the caller gets 1.
                        if (codes == null) {
                            initList(1, 4621);
                            return 1;
                        }

                        // Only the first code is checked. With none held, the mode changes to 2
                        // and the page stays open, so the next confirm opens the item list.
                        if (BadgeData.getCount(codes[0]) > 0) {
                            GameWidgets.ButtonBar.setVisible("removesure", true);
                            long key3 = cacheKey;
                            long itemId = FiefData.getBuildingId(cityId, selectedLevel);
                            BaseIO.openDos("buildQueueAdd");
                            // The payload is the cache key followed by the building id, in that
                            // order. The byte array is taken before the stream is closed.
                            BaseIO.writeLong("buildQueueAdd", key3);
                            BaseIO.writeLong("buildQueueAdd", itemId);
                            byte[] data = BaseIO.dos2DataArray("buildQueueAdd");
                            BaseIO.closeDos("buildQueueAdd");
                            NetSender.send((short) 4621, data);
                            text = TextRes.getText(823, "di_联网拆除全部", null);
                        } else {
                            menuIndex = 2;
                            return -1;
                        }
                    } else if (selectedRow == 2) {
                        GameWidgets.ButtonBar.setVisible("removesure", true);
                        initList(1, 4621);
                        return 1;
                    } else {
                        // Any other menuIndex leaves the page open and sends nothing.
                        return -1;
                    }
                    DrawUtil.showInfo(text);
                    return 2;
                } else if (key2 == 1) {
                    GameWidgets.ButtonBar.setVisible("removesure", true);
                    return 0;
                }
            }
            return -1;
        }
        return 0;
    }

    public static int fiefSlot;
    public static int[] gailvInfoRect;
    /** 确认购买 */
    public static boolean buyConfirming;
    public static int[] buildIds;
    public static byte[] cityIds;
    public static int[] panelSizes;
    public static int detailState;
    public static int[] employCounts2;
    public static short[] baseRate;
    public static short[] employPowers;
    public static boolean flagA;
    public static byte actionFlag;
    /**
     * This is parallel to itemCounts. Both are indexed by focusIndex.
     */
    public static short[] itemCodes;
    public static byte pageState3;
    public static int goodsId;
    public static int cmdPanelHeight;
    public static int maxCount;
    /** 调整购买数量值 */
    public static int buyCount;
    public static short[] buyAdjustRect;
    public static int silverLineY;
    public static int[] confirmRect3;
    /**
     * Five pixels per 320 of screen height, using integer division, e.g. a height of 480 gives 7.
     */
    public static int h_SpaceBetweenSlot = screenHeight * 5 / 320;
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
    public static int defaultCount = 1;
    public static byte buildStepOff = -2;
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
            consumeArray[5] = DrawUtil.formatTime(FiefData.getResearchTime(cityIds[selectedIndex], currState));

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

    public static short[] tabButtonRect;
    public static byte pointerState;
    public static int itemHeight;
    public static long count1;
    public static int cachedSlot;
    public static int[] employListRect;
    public static int viewWidth = 0;
    public static int itemRowHeight = 0;
    public static int curTechId = -1;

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

   public static boolean gailvPressed;
   /** 购买类型: 0 金币 1 银币 */
   public static byte buyType;
   public static long[] employIds;
   public static byte buySendState;
   public static int waitTime;
   public static int[] itemCounts;
   public static short[] itemResIds;
   public static String[] itemTips;
   public static byte[] itemStates;
   public static boolean dirty;
   public static int infoH;
   public static short[] buttonRect;
   public static int count = 0;
   public static byte state = -1;
   public static byte stateRefresh = -3;
   public static int gotoModout = -1;

   /** 返回值: -1 保持, 0 关闭, 1 已发送购买请求 */
   public static int updateState() {
		byte page = pageState3;
		int result = 0;
		if (page == 1) {
			if (DrawHelper.getDialogResult() >= 0) {
				DrawHelper.dialogActive = false;
				return 0;
			}
		} else if (page == 0) {
			int outcome;
			if (CountryData.getPanelState() != 0) {
				if (GameWidgets.ButtonBar.pollEvent("propdec", 3).endsWith("2")) {
					byte selected = GameWidgets.ButtonBar.getSelected("propdec");
					if (selected == 1) {
						int id = goodsId;
						BaseIO.openDos("reqItemMallGoods");
						BaseIO.writeShort("reqItemMallGoods", (short) id);
						byte[] data = BaseIO.dos2DataArray("reqItemMallGoods");
						BaseIO.closeDos("reqItemMallGoods");
						NetSender.send((short) 4352, data);
						DrawHelper.showWaiting(TextRes.get(861, "", null));
						outcome = -1;
					} else if (selected == 0) {
						GameWidgets.ButtonBar.close("propdec", true);
						outcome = 0;
					} else {
						outcome = -1;
					}
				} else {
					outcome = -1;
				}
			} else {
				GameWidgets.ButtonBar.close("propdec", true);
				outcome = 0;
			}
			if (outcome == 0) {
				return 0;
			}
		} else if (page == 2) {
			boolean buying = inBuyFlow;
			done: {
				idle: {
					if (!buying) {
						if (DrawHelper.dialogActive) {
							if (DrawHelper.getDialogResult() >= 0) {
								DrawHelper.dialogActive = false;
							}
						} else {
							if (CountryData.getPanelState() == 0) {
								break done;
							}
							afterGailv: {
								if (scrollLocked) {
									GameWidgets.ButtonPanel.update("gailvInfoPanel", 3);
									if (DrawHelper.getPressState() == 0) {
										int[] rect = gailvInfoRect;
										if (BaseInput.isPointerAction(1, rect[0], rect[1], rect[2], rect[3])) {
											int[] rect1 = gailvInfoRect;
											DrawHelper.setPressedRect(rect1[0], rect1[1], rect1[2], rect1[3]);
										} else {
											if (!BaseInput.isPointerAction(1, 0, 0, BaseUtil.getScreenW(),
													BaseUtil.getScreenH())) {
												break idle;
											}
											scrollLocked = false;
											BaseInput.clearState();
										}
									}
								} else {
									String info = ItemText.getGailvInfo(goodsId);
									if (info != null && !info.equals("")) {
										if (!gailvPressed) {
											int[] rect = confirmRect3;
											if (!BaseInput.isPointerAction(1, rect[0], rect[1], rect[2], rect[3])) {
												gailvPressed = false;
												break afterGailv;
											}
										}
										int pressState = DrawHelper.getPressState();
										if (pressState == 0) {
											int[] rect = confirmRect3;
											DrawHelper.setPressedRect(rect[0], rect[1], rect[2], rect[3]);
											gailvPressed = true;
										} else if (pressState == 2 && gailvPressed) {
											scrollLocked = true;
											GameWidgets.ButtonPanel.resetScroll("gailvInfoPanel", 0);
											int height = ViewUtil.TextLayout.measureTextHeight(gailvInfoRect[2], -16, info, 20);
											GameWidgets.ButtonPanel.setContentSize("gailvInfoPanel", gailvInfoRect[2] - 16, height);
											BaseInput.clearState();
											gailvPressed = false;
										}
									}
								}
							}

							String text = BaseInput.getText("buyadjust");
							if (!text.equals("") && !ViewUtil.TextLayout.textEquals(new StringBuilder(), buyCount, "", text)
									&& BaseUtil.isDigital(text)) {
								long value = BaseUtil.longValue(text);
								if (value < 1L) {
									buyCount = 1;
								} else if (value > 100L) {
									buyCount = (int) 100L;
								} else {
									buyCount = (int) value;
								}
								BaseInput.clearText("buyadjust");
							}

							if (BaseInput.isPointerAction(1, DrawHelper.contentX + 5, buyAdjustRect[1], offsetX, buyAdjustRect[3])
									|| BaseInput.isPointerAction(8, DrawHelper.contentX + 5, buyAdjustRect[1], offsetX, buyAdjustRect[3])) {
								int pointX = BaseInput.getPointX();
								int offset = pointX - buyAdjustRect[0];
								if (offset > 0 && offset < buyAdjustRect[2]) {
									buyCount = maxCount * offset / buyAdjustRect[2];
								} else if (offset <= 0) {
									buyCount = 0;
								} else if (offset >= buyAdjustRect[2]) {
									buyCount = maxCount;
								}
							} else {
								if (BaseInput.isSingleKeyPressed(131072)) {
									DrawHelper.pressLeftKey();
									GameWidgets.ButtonBar.select("buyadjust", 1);
								} else if (BaseInput.isSingleKeyPressed(262144)) {
									ViewUtil.TextLayout.handleRightKey("buyadjust", 1, "buyadjust");
								} else {
									if (!BaseInput.isSingleKeyPressed(4) && !BaseInput.isSteadyKeyPressed(4)) {
										if (BaseInput.isSingleKeyPressed(8) || BaseInput.isSteadyKeyPressed(8)) {
											if (buyCount < maxCount) {
												buyCount = buyCount + 1;
											}
										}
									} else {
										if (buyCount > 1) {
											buyCount = buyCount - 1;
										}
									}

									boolean scrollable = false;
									if (GameWidgets.ButtonPanel.getBounds("buyadjust")[7] > GameWidgets.ButtonPanel.getBounds("buyadjust")[3]) {
										scrollable = true;
									}

									if (GameWidgets.ButtonPanel.update("buyadjust", flagState == 0 ? 3 : 2) == 2 || !scrollable) {
										flagState = 1;
									}

									if (flagState != 1 || GameWidgets.ButtonBar.getSelected("buyadjust") != 0
											|| !BaseInput.isSingleKeyPressed(1) || !scrollable) {
										String event = GameWidgets.ButtonBar.pollEvent("buyadjust", flagState == 1 ? 3 : 2);
										if (event.endsWith("2")) {
											flagState = 1;
											byte selected = GameWidgets.ButtonBar.getSelected("buyadjust");
											if (selected == 0) {
												CountryData.textInputOpen = true;
												BaseInput.showText("buyadjust", TextRes.get(865, "", null),
														ViewUtil.TextLayout.numberToString(new StringBuilder(), buyCount, ""), 0, 0, 10, 1, false);
												break idle;
											}
											if (selected == 1) {
												inBuyFlow = true;
												int menuIndex = CountryData.selectIndex;
												String[] keys = { "buytype_gold", "buytype_silver", "buytype_Return" };
												String[] texts = { "", "", "" };
												short[] textIds = { 2874, 2853, 2547 };
												if (baseRate[0] > 0 && employPowers[0] <= 0) {
													keys = new String[] { "buytype_gold", "buytype_Return" };
													textIds = new short[] { 2874, 2547 };
												} else if (baseRate[0] <= 0 && employPowers[0] > 0) {
													keys = new String[] { "buytype_silver", "buytype_Return" };
													textIds = new short[] { 2853, 2547 };
												}
												CountryData.showMenu(textIds, keys, texts);
												buyConfirming = false;
												buyType = 0;
												break idle;
											}
											if (selected == 2) {
												result = 2;
												break done;
											}
											if (selected == 3) {
												GameWidgets.ButtonBar.close("buyadjust", true);
												result = 0;
												break done;
											}
											break idle;
										}
										if (event.endsWith("1")) {
											flagState = 1;
										}
										break idle;
									}
									flagState = 0;
								}
								BaseInput.clearState();
								break idle;
							}
						}
					} else if (buying) {
						int outcome;
						if (!buyConfirming) {
							String event = CountryData.getMenuResult();
							if (event.endsWith("2")) {
								String key = ViewUtil.TextLayout.splitField(event, 1, 0);
								if (key.equals("buytype_gold")) {
									if (PlayerData2.gold >= buyCount * baseRate[0]) {
										buyConfirming = true;
										buyType = 0;
										String[][] args = new String[3][];
										args[0] = new String[] { "", ViewUtil.TextLayout.numberToString(new StringBuilder(), buyCount, "") };
										args[1] = new String[] { "", "" + ItemText.getItemName(goodsId) };
										String[] priceArgs = new String[2];
										priceArgs[0] = "";
										StringBuilder builder = new StringBuilder();
										priceArgs[1] = ViewUtil.TextLayout.multiplyToString(buyCount, baseRate[0], builder, "");
										args[2] = priceArgs;
										String confirmText = TextRes.get(875, "", args);
										DrawHelper.showConfirm(confirmText, 0);
										outcome = -1;
									} else {
										DrawHelper.showTip(TextRes.get(215, "", null), 1);
										outcome = 0;
									}
								} else if (!key.equals("buytype_silver")) {
									if (key.equals("buytype_Return")) {
										GameWidgets.ButtonBar.close("statecompop", true);
										outcome = 0;
									} else {
										outcome = -1;
									}
								} else if (PlayerData2.silver >= buyCount * employPowers[0]) {
									buyConfirming = true;
									buyType = 1;
									String[][] args = new String[3][];
									args[0] = new String[] { "", ViewUtil.TextLayout.numberToString(new StringBuilder(), buyCount, "") };
									args[1] = new String[] { "", "" + ItemText.getItemName(goodsId) };
									String[] priceArgs = new String[2];
									priceArgs[0] = "";
									StringBuilder builder = new StringBuilder();
									priceArgs[1] = ViewUtil.TextLayout.multiplyToString(buyCount, employPowers[0], builder, "");
									args[2] = priceArgs;
									String confirmText = TextRes.get(877, "", args);
									DrawHelper.showConfirm(confirmText, 0);
									outcome = -1;
								} else {
									DrawHelper.showTip(TextRes.get(876, "", null), 1);
									outcome = 0;
								}
							} else {
								outcome = -1;
							}
						} else {
							int answer = DrawHelper.getDialogResult();
							if (answer == 0) {
								buySendState = (byte) 0;
								long id = employIds[0];
								int amount = buyCount;
								byte type = buyType;
								BaseIO.openDos("buyMallGood");
								BaseIO.writeLong("buyMallGood", id);
								BaseIO.writeShort("buyMallGood", (short) amount);
								BaseIO.writeByte("buyMallGood", type);
								byte[] data = BaseIO.dos2DataArray("buyMallGood");
								BaseIO.closeDos("buyMallGood");
								NetSender.send((short) 4354, data);
								DrawHelper.showWaiting(TextRes.get(874, "", null));
								outcome = 1;
							} else if (answer != 1) {
								outcome = -1;
							} else {
								outcome = 0;
							}
						}
						if (outcome == 0) {
							inBuyFlow = false;
						} else if (outcome == 1) {
							result = 1;
							break done;
						}
					}
				}
				result = -1;
			}
			if (result == 1) {
				return 1;
			}
			if (result == 0) {
				return 0;
			}
			if (result == 2) {
				pageState3 = 4;
				ResetHelper.start();
			}
		} else if (page == 4 && ResetHelper.update() == 0) {
			pageState3 = 2;
			showBuyAdjust();
			calcMaxLevel();
		}
		return -1;
	}

   	public static void drawPropList() {
		CountryData.drawTitle((short) 8872);
		if (GameWidgets.ListStore.getCount("chooseprop") <= 0) {
			short[] panel = CountryData.panelRect;
			int textX = panel[0] + 5;
			int textY = panel[4] + 5;
			int textW = panel[2] - 10;
			String emptyText = ViewUtil.TextLayout.buildEmptyText(panel[5], -10, 5, textX, textY, textW, 5, "", null);
			short[] panel1 = CountryData.panelRect;
			DrawHelper.drawText(emptyText, panel1[0] + 10, panel1[4] + 10, 8321219, 0, 0);
		} else {
			short[] rect = GameWidgets.ListStore.getRect("chooseprop");
			int extraW;
			if (GameWidgets.ListStore.drawScrollBar("chooseprop", rect[0] + rect[2], rect[1], rect[3])) {
				extraW = 0;
			} else {
				extraW = 20;
			}

			int[] clip = BasePaint.getClip();
			short scrollY = rect[4];
			int rowH = ViewUtil.TextLayout.getRowHeight("chooseprop", rect[5], 3);
			BasePaint.setClip(rect[0], rect[1], rect[2] + extraW, rect[3]);

			for (int i = 0; i < itemCodes.length; i++) {
				int itemY = GameWidgets.ListStore.getItemY("chooseprop", i);
				int offset = itemY - scrollY;
				if (offset < rect[3] && offset + rowH > 0) {
					int x = rect[0];
					int rowY = rect[1] + itemY - scrollY;
					int rowW = rect[2] + extraW;
					boolean selected = focusIndex == i;

					DrawHelper.drawFrame(5, x, rowY, rowW, rowH);
					if (selected && focusArea == 0) {
						DrawHelper.drawFrame(3, x - 4, rowY - 4, rowW + 8, rowH + 8);
					}

					short icon = DrawHelper.getItemIcon(itemResIds[i], 0);
					int iconH = BaseRes.getResHeight(icon, 0);
					int iconW = BaseRes.getResWidth(icon, 0);
					x += 10;
					ViewUtil.TextLayout.drawIconCentered(rowH, iconH, 2, rowY, icon, x, 0);
					BasePaint.setColor(selected ? 14211978 : CountryData.textColors[2]);
					String name = itemNames[i];
					int textX = x + 10 + iconW;
					BasePaint.drawString(name, textX, (rowH - CountryData.textPadding * 2) / 2 + rowY, 0);
					String suffix = TextRes.get(858, "", null);
					x += 20;
					int countX = x + iconW;
					BasePaint.drawString(suffix, BasePaint.getStringWidth(itemNames[i] + "(" + itemCounts[i] + ")") + countX,
							(rowH - CountryData.textPadding * 2) / 2 + rowY, 0);
					BasePaint.drawString(ViewUtil.TextLayout.appendNumber(ViewUtil.TextLayout.colorTag(selected ? 16749879 : CountryData.textColors[2], ""), itemCounts[i], ""),
							BasePaint.getStringWidth(itemNames[i]) + countX, (rowH - CountryData.textPadding * 2) / 2 + rowY, 0);
					int tipY = ViewUtil.TextLayout.centerY(CountryData.textPadding, 2, rowH, 2, rowY) + BasePaint.getFontHeight();
					int tipW = ViewUtil.TextLayout.sumWidth(rowW, -15, iconW, -20);
					String tip = itemTips[i];
					if (selected) {
						ArenaPages.ArenaPageUtil.drawScrollingText(ViewUtil.TextLayout.makeKey("propItem", i), itemTips[i], textX, tipY, tipW, true, 3381657);
					} else {
						DrawHelper.drawWrappedText(tip, textX, tipY, tipW, CountryData.textColors[2]);
					}
				}
			}

			BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
		}

		short[] panel = CountryData.panelRect;
		int buttonX = panel[0] + panel[2] - DrawHelper.getButtonWidth(40);
		short[] panel1 = CountryData.panelRect;
		DrawHelper.drawButton(buttonX, panel1[1] + panel1[3] - 15 - DrawHelper.getButtonHeight(40), 40, DrawHelper.getButtonWidth(40), 2547, focusArea == 1);
	}

	public static long[] itemIds;
	public static int[] dataInts;
	public static int[] headerRect;
	public static int[] cancelBounds;
	public static int[] infoBounds;
	public static int[] bottomButtonRect;
	public static int[] confirmRect;
	public static int[] actionRect;
	public static int[] backRect;
	public static boolean hasDetails;
	public static long[] itemTimes;
	/** 总页数 */
	public static int sliderHeight;
	/** 当前页码 */
	public static int sliderWidth;
	public static byte dataByte;
	public static short[] dataShorts;
	public static long[] dataLongs;
	public static String dataText;
	public static int dataInt;
	public static byte[] dataBytes;
	public static int dataCount;
	/** 页面类型 */
	public static int menuType = 0;
	public static int filterMode;
	/**
	 * The margin scales with the screen width, so a width of 480 gives 10.
	 */
	public static int marginX = ArmyPage.screenWidth * 5 / 240;
	/** 选中的条目索引 **/
	public static int selectedType = 0;
	public static boolean closeRequested = false;
	public static int actionCount = 0;
	/** 是否全选 **/
	public static boolean allSelected = false;
	/** 各条目的多选标记（1：选中） **/
	public static byte[] flagList = new byte[0];

	/**
	 * Returns 0 to leave the page, 5 for the menu-4 action button, 1 to hand a confirmed row or
	 * the filter-3 confirm button to the caller, and -1 to stay.
	 */
	public static int handleInput() {
		if (ScreenLayout.getMode() == 0) {
			return 0;
		}
		int bubble = DrawUtil.getPopupState();
		boolean confirmed = false;
		if (bubble == 0) {
			if (menuType == 4) {
				if (BaseInput.isPointerAction(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
					actionCount = 6;
					DrawUtil.pressAt(backRect[0], backRect[1], backRect[2], backRect[3]);
				} else if (BaseInput.isPointerAction(1, actionRect[0], actionRect[1], actionRect[2],
						actionRect[3])) {
					actionCount = 5;
					DrawUtil.pressAt(actionRect[0], actionRect[1], actionRect[2], actionRect[3]);
				}
			}
			if (BaseInput.isPointerAction(1, headerRect[0], headerRect[1], headerRect[2], headerRect[3])) {
				actionCount = 4;
				DrawUtil.pressAt(headerRect[0], headerRect[1], headerRect[2], headerRect[3]);
			} else if (BaseInput.isSingleKeyPressed(262144)) {
				actionCount = 4;
				DrawUtil.press();
				BaseInput.clearState();
			} else if (hasDetails) {
				if (BaseInput.isPointerAction(1, infoBounds[0], infoBounds[1], infoBounds[2],
						infoBounds[3])) {
					if (!closeRequested) {
						actionCount = 1;
						DrawUtil.press();
					}
				} else if (BaseInput.isPointerAction(1, cancelBounds[0], cancelBounds[1],
						cancelBounds[2], cancelBounds[3])) {
					if (!closeRequested) {
						actionCount = 2;
						DrawUtil.press();
					}
				} else if (BaseInput.isPointerAction(1, bottomButtonRect[0], bottomButtonRect[1],
						bottomButtonRect[2], bottomButtonRect[3])) {
					actionCount = 3;
					DrawUtil.press();
				}
			} else if (menuType == 1 && filterMode == 3) {
				if (BaseInput.isPointerAction(1, confirmRect[0], confirmRect[1], confirmRect[2],
						confirmRect[3])) {
					actionCount = 1;
					DrawUtil.press();
				}
			}
			// Up/Down step through the buttons: 1..4 on detail pages; on filter 3 only between 1
			// and 4, with Up from 3 landing on 1.
			if (actionCount != 0) {
				if (BaseInput.isSingleKeyPressed(1)) {// 【上】键
					if (hasDetails) {
						actionCount--;
					} else if (menuType == 1 && filterMode == 3) {
						if (actionCount == 3) {
							actionCount = 1;
						} else
							actionCount--;
					} else
						actionCount = 0;
					BaseInput.clearKeyEvent();
				} else if (BaseInput.isSingleKeyPressed(65536)) {
					confirmed = true;
					BaseInput.clearKeyEvent();
				} else if (BaseInput.isSingleKeyPressed(2)) {// 【下】键
					if (hasDetails) {
						if (actionCount < 4) {
							actionCount++;
						}
					} else if (menuType == 1 && filterMode == 3) {
						if (actionCount == 1) {
							actionCount = 4;
						}
					}
					BaseInput.clearKeyEvent();
				}
			}
			// The list is polled in mode 3 while it has focus (actionCount 0), otherwise in mode
			// 2.
			selectedType = GameWidgets.ListStore.pollSelection("itemlist", (actionCount == 0 ? 3 : 2));
			if (GameWidgets.ListStore.getCount("itemlist") != 0) {
				// A value of 10000 or more is a confirm click on row value-10000 and counts as
				// confirmed.
				if (selectedType >= 10000) {// 列表返回的确认点击
					selectedType -= 10000;
					confirmed = true;
					actionCount = 0;
					BaseInput.clearState();
				} else if (selectedType != GameWidgets.ListStore.getCount("itemlist")) {
					if (selectedType == -1) {
						selectedType = 0;
					} else if (selectedType <= -100) {
						selectedType = -selectedType - 100;
						actionCount = 0;
					}
				} else {
					selectedType = GameWidgets.ListStore.getCount("itemlist") - 1;
					if (hasDetails || menuType == 1 && filterMode == 3) {
						actionCount = 1;
					} else {
						actionCount = 4;
					}
				}
			} else if (actionCount == 0) {
				actionCount = 4;
			}
		}
		int num = 1;
		String compage = BaseInput.getText("compage");// 页码输入框
		boolean refresh = false;
		// Typed page numbers refresh only when they are digits, pass the check against the current
		// page, and lie within 1..sliderHeight; otherwise no request is sent.
		if (!compage.equals("") && BaseUtil.isDigital(compage)
				&& !TextLayout.appendEquals(new StringBuilder(), sliderWidth, "", compage)) {
			num = BaseUtil.intValue(compage);
			BaseInput.clearText("compage");
			if (num >= 1 && num <= sliderHeight)// 合法页
				refresh = true;
		}
		// Popup state 2 is handled the same as a confirm key.
		if (confirmed || bubble == 2) {
			if (actionCount == 4) {
				BaseInput.clearState();
				return 0;
			} else if (actionCount == 5) {
				BaseInput.clearState();
				return 5;
			} else if (actionCount == 6) {
				// Select-all may always be undone, but it can be switched on only at rank 3 or
				// above.
				if (allSelected || PlayerData3.rank >= 3) {
					byte[] flags = flagList;
					int size = flags == null ? 0 : flags.length;
					allSelected = !allSelected;
					for (int i = 0; i < size; i++) {
						flagList[i] = (byte) (allSelected ? 1 : 0);
					}
				} else {
					DrawUtil.showTip(TextRes.getText(3097, "di_玩家可多选批量驱逐封地", null), 1);
				}
			}
			if (closeRequested) {
				return -1;
			}
			if (actionCount == 0) {
				if (menuType == 1 && filterMode == 3) {
					// itemTimes marks filter-3 choices: a negative value means unchosen, and a
					// chosen row holds its item id. At most 5 may be chosen at once. A chosen row,
					// or one failing the build checks, is reset to -1.
					if (itemTimes[selectedType] < 0L
							&& BuildData.getState(0, BuildData.indexOf(0, itemIds[selectedType])) == 0
							&& PacketHandler.getIntByKey(
									BuildData.getKey(0, BuildData.indexOf(0, itemIds[selectedType]))) >= 0L) {
						int count = 0;
						for (int i = 0; i < itemTimes.length; i++) {
							if (itemTimes[i] >= 0L)
								count++;
						}
						if (count < 5)
							itemTimes[selectedType] = itemIds[selectedType];
						else
							DrawUtil.showMessage(TextRes.getText(630, "di_提示同时5个", null));
					} else {
						itemTimes[selectedType] = -1L;
					}
				} else if (menuType == 4) {
					if (selectedType < flagList.length) {
						// Below rank 3 only one flag may be set, and a second one shows a tip.
						// Clearing an already set flag goes through the else branch.
						if (PlayerData3.rank < 3 && flagList[selectedType] == 0) {// 仅可单选
							byte[] flags = flagList;
							int size = flags == null ? 0 : flags.length;
							int count = 0;
							for (int i = 0; i < size; i++) {
								if (flagList[i] == 1)
									count++;
							}
							if (count == 0) {
								flagList[selectedType] = 1;
							} else
								DrawUtil.showTip(TextRes.getText(3097, "di_玩家可多选批量驱逐封地", null), 1);
						} else {// 多选，可自由勾选和反选
							if (flagList[selectedType] == 0) {
								flagList[selectedType] = 1;// 选中
							} else if (flagList[selectedType] == 1) {
								flagList[selectedType] = 0;// 反选
							}
						}
					}
					BaseInput.clearState();
				} else {
					BaseInput.clearState();
					return 1;
				}
			} else if (hasDetails) {
				if (actionCount == 1) {// 上一页
					// Paging past the first or last page does nothing and sends no request.
					if (sliderWidth > 1) {
						num = --sliderWidth;
						BaseInput.clearText("compage");
						refresh = true;
					} else {
						return -1;
					}
				} else if (actionCount == 2) {// 下一页
					if (sliderWidth < sliderHeight) {
						num = ++sliderWidth;
						BaseInput.clearText("compage");
						refresh = true;
					} else {
						return -1;
					}
				} else if (actionCount == 3) {// 输入页码
					BaseInput.showText("compage",
							TextRes.getText(115, "di_标题输入页码", null),
							TextLayout.appendToString(new StringBuilder(), sliderWidth, ""), 0, 1, 5, 1, false);
					return -1;
				}
			} else {
				if (menuType == 1 && filterMode == 3 && actionCount == 1) {
					BaseInput.clearState();
					return 1;
				}
			}
			BaseInput.clearState();
		}
		// num is the typed page or the page just stepped to, and it defaults to 1.
		if (refresh) {
			if (menuType == 3) {
				if (CardGroupUtil.listMode == 0) {
					reqGarrisonList(cacheKey, num);
				} else {
					ArmyFlags.sendGarrisonInfo(ArmyFlags.cityCode, null, num);
				}
				DrawUtil.showLoading(TextRes.getText(102, "di_联网刷新中", null));
			} else if (menuType == 0) {
				switch (filterMode) {
				case 1:
					ArmyFlags.requestType = 1;
					ArmyFlags.sendArmyInfo(ArmyFlags.cityCode, ArmyFlags.cityName, num);
					DrawUtil.showLoading(TextRes.getText(386, "di_联网翻页中", null));
					break;
				// Filter 4 opens the found window, marks the page to close and shows no loading
				// tip.
				case 4:
					CardGroupUtil.state = 0;
					CardGroupUtil.sendFoundWindowMsg(ArmyFlags.targetCityName, num);
					CardGroupUtil.returnType = 0;
					closeRequested = true;
					return -1;
				default:
					break;
				}
			} else if (menuType == 4) {
				ArmyFlags.requestType = 4;
				// The city code and name are read before the switch so the paging request uses
				// them even after requestType is set.
				long bufCityCode = ArmyFlags.cityCode;
				String bufCityName = ArmyFlags.cityName;
				switch (filterMode) {
				case 4:
					long targetCityCode = ArmyFlags.targetCityCode;
					String targetCityName = ArmyFlags.targetCityName;
					CardGroupUtil.state = 0;
					CardGroupUtil.sendFoundWindowMsg(ArmyFlags.targetCityName, num);
					CardGroupUtil.returnType = 4;
					closeRequested = true;
					return -1;
				default:
					ArmyFlags.sendArmyInfo(bufCityCode, bufCityName, num);
					DrawUtil.showLoading(TextRes.getText(386, "di_联网翻页中", null));
					break;
				}
			} else if (menuType == 2) {
				if (filterMode == 3) {
					DrawUtil.showLoading(TextRes.getText(851, "di_联网迁封城池", null));
					requestMovableCities(num);
				}
				return -1;
			}
		}
		return -1;
	}

    public static long[][] candidateIds;
    public static String[][][] candidateInfo;
    public static long[] listRefreshDelays;
    public static long[] listUpdateTimes;
    public static int[] stateValues;
    public static int currentPage;
    public static int pageCount;
    public static boolean refreshConfirming;
    public static boolean employConfirming;
    public static byte employSlot;
    public static long[] employedIds;
    public static int pageState;
    public static short[] layoutRect;
    public static String[][] employedInfo;
    public static int pageStatus;
    public static long[] employedTimes;
    public static long[] employedDelays;
    public static int selectIndex;
    public static boolean dismissConfirming;
    public static byte dismissSlot;
    public static int viewState;
    public static byte dialogAction;
    public static long destinationId;
    public static String destinationName;
    public static long ownerId;
    public static byte returnMode;
    public static short[] panelRect;
    public static long[] rowOwnerIds;
    public static int[] rowValues;
    public static String titleText;
    public static int[] columnWidths;
    public static long[] rowTargetIds;
    public static boolean redraw;
    public static byte[] employTypes;
    public static byte[] requiredLevels;
    public static short[] itemRect;
    public static int[] employCosts;
    public static long[] destinationIds;
    public static int drawOffset;
    public static int[] refreshCosts;
    public static int marginY = ArmyPage.screenHeight * 5 / 320;
    public static int paintMode = 0;
    public static long fiefId = -1L;
    public static final short[][] emptyRects = {};
    public static short[] levelSteps = {1, 2, 3, 4, 5, 6, 8};
    public static int employTab = -1;
    public static int statusMain = 0;
    public static int statusWaiting = 1;
    public static byte actionNone = -1;
    public static byte actionRefresh = 0;
    public static byte actionEmploy = 1;
    public static byte actionDismiss = 2;
    public static boolean requestPending = false;
    public static byte failCode = -7;
    public static int selectedList = -1;
    public static int sendStep = 0;

    public static int runEmploy() {
        int status = pageStatus;
        if (status == statusMain) {
            // Refresh confirmation dialog
            if (refreshConfirming) {
                int result = MessageBox.getResult();
                if (result == 0) {
                    if (PlayerMoney.gold >= refreshCosts[selectedList]) {
                        MessageBox.showing = false;
                        sendEmployAction(actionRefresh, employTypes[selectedList], fiefId, 0L);
                    } else {
                        MessageBox.showing = false;
                        MessageBox.showConfirm(TextRes.get(876, "", null), 1);
                    }
                    refreshConfirming = false;
                } else if (result == 1) {
                    refreshConfirming = false;
                    MessageBox.showing = false;
                }
                return -1;
            }
            // Employ confirmation dialog
            if (employConfirming) {
                int result = MessageBox.getResult();
                if (result == 0) {
                    MessageBox.showing = false;
                    byte slot = employSlot;
                    if (slot >= 0) {
                        int page = currentPage;
                        int offset = TextLayout.offsetIndex(page, -1, 3, slot);
                        long[][] ids = candidateIds;
                        int list = selectedList;
                        if (offset < ids[list].length) {
                            sendEmployAction(actionEmploy, employTypes[list], fiefId,
                                    ids[list][TextLayout.pageIndex(page, 1, 3, slot)]);
                        }
                    }
                    employConfirming = false;
                } else if (result == 1) {
                    employConfirming = false;
                    MessageBox.showing = false;
                }
                return -1;
            }
            // Dismiss confirmation dialog
            if (dismissConfirming) {
                int result = MessageBox.getResult();
                if (result == 0) {
                    MessageBox.showing = false;
                    byte slot = dismissSlot;
                    if (slot >= 0) {
                        long[] ids = employedIds;
                        if (slot < ids.length) {
                            sendEmployAction(actionDismiss, (byte) -1, fiefId, ids[slot]);
                        }
                    }
                    dismissConfirming = false;
                } else if (result == 1) {
                    dismissConfirming = false;
                    MessageBox.showing = false;
                }
                return -1;
            }
            if (MessageBox.showing) {
                if (MessageBox.getResult() >= 0) {
                    MessageBox.showing = false;
                }
                return -1;
            }
            if (PageTitle.run() == 0) {
                return 0;
            }
            int command = CommandBar.getPressed("CMDEmploy");
            if (command == 0) {
                return 0;
            }
            if (command == 1) {
                String[] texts = PopupPage.helpTexts;
                if (texts != null && texts[15] != null) {
                    pageStatus = ArmyPage.statusWaiting;
                    PopupPage.showText(texts[15], (short) 10623, null, 0);
                } else {
                    PopupPage.requestText((byte) 15);
                    MessageBox.showTip(TextRes.get(1459, "", null));
                }
            }
            TabBar.setup("EmployLableName", 3);
            int tab = TabBar.getSelected("EmployLableName");
            if (tab >= 0 && tab != employTab) {
                employTab = tab;
                if (tab == 0) {
                    layoutPanels();
                } else if (tab == 1) {
                    initUnemployButtons();
                }
            } else {
                int current = employTab;
                if (current == 0) {
                    int picked = ListBox.run("E_Left_ListCmd", 2);
                    ArmyPage.selectedList = noSelection = picked;
                    if (picked >= 10000) {
                        ArmyPage.selectedList = noSelection = picked - 10000;
                        requestPage(1);
                    } else if (picked <= -100) {
                        ArmyPage.selectedList = noSelection = -picked - 100;
                    }
                    int refreshCmd = CommandBar.getPressed("E_Right_Refresh_CMD");
                    if (refreshCmd >= 0) {
                        if (refreshCmd == 0) {
                            refreshConfirming = true;
                            MessageBox.showConfirm(TextRes.get(2643, "",
                                    new String[][]{{"", TextLayout.builder("").append(refreshCosts[ArmyPage.selectedList]).toString()}}), 0);
                        } else {
                            int page;
                            if (refreshCmd == 1) {
                                int shown = currentPage;
                                if (shown <= 1) {
                                    currentPage = 1;
                                } else {
                                    page = shown - 1;
                                    currentPage = page;
                                    requestPage(page);
                                }
                            } else if (refreshCmd != 2 && refreshCmd == 3) {
                                int shown = currentPage;
                                int last = pageCount;
                                if (shown >= last) {
                                    currentPage = last;
                                } else {
                                    page = shown + 1;
                                    currentPage = page;
                                    requestPage(page);
                                }
                            }
                        }
                    }
                    int employCmd = CommandBar.getPressed("E_Right_CMD");
                    if (employCmd >= 0) {
                        if (PlayerMoney.gold < employCosts[ArmyPage.selectedList]) {
                            MessageBox.showMessage(TextRes.get(876, "", null), 1);
                            return -1;
                        }
                        byte level = PlayerInfo.level;
                        byte[] levels = ArmyPage.requiredLevels;
                        int list = ArmyPage.selectedList;
                        if (level < levels[list]) {
                            MessageBox.showMessage(TextRes.get(922, "", null), 1);
                            return -1;
                        }
                        employConfirming = true;
                        employSlot = (byte) employCmd;
                        MessageBox.showConfirm(TextRes.get(2644, "",
                                new String[][]{{"", candidateInfo[list][TextLayout.pageIndex(currentPage, 1, 3, employCmd)][0]},
                                {"", TextLayout.builder("").append(employCosts[ArmyPage.selectedList]).toString()}}), 0);
                    }
                    // Refresh the list once its delay has run out
                    long now = BaseUtil.getCurTime();
                    long[] updated = listUpdateTimes;
                    int shownList = ArmyPage.selectedList;
                    if (now - updated[shownList] - listRefreshDelays[shownList] > 1000L && !requestPending) {
                        sendEmployInfo(fiefId);
                    }
                } else if (current == 1) {
                    int dismissCmd = CommandBar.getPressed("EM_UNEMPLOY");
                    if (dismissCmd >= 0) {
                        dismissConfirming = true;
                        MessageBox.showConfirm(TextRes.get(2650, "",
                                new String[][]{{"", employedInfo[dismissCmd][0]}}), 0);
                        ArmyPage.dismissSlot = (byte) dismissCmd;
                    }
                    long[] ids = employedIds;
                    if (ids != null && ids.length > 0) {
                        for (int i = ids.length - 1; i >= 0; i--) {
                            if (BaseUtil.getCurTime() - employedTimes[i] - employedDelays[i] >= 1000L && !requestPending) {
                                sendEmployInfo(fiefId);
                                return -1;
                            }
                        }
                        return -1;
                    }
                }
            }
        } else if (status == ArmyPage.statusWaiting && PopupPage.run() == 0) {
            pageStatus = statusMain;
        }
        return -1;
    }

    public static void paintFiefMenu() {
        int state = ArmyPage.viewState;
        if (state == 0) {
            TroopPage.paint();
        } else {
            if (state != 4) {
                if (state == 6) {
                    MessageBox.paint();
                    return;
                }
                if (state == 8) {
                    PlayerInfoPage.paint();
                    return;
                }
                if (state == 10) {
                    if (returnMode != 0) {
                        paintItemPage();
                    } else {
                        render(); // the menu's 返回 leads back to the fief page (runFiefMenu)
                    }
                    PopupPage.paint();
                    return;
                }
                if (state != 12) {
                    if (state == 13) {
                        if (TroopPage.mode == 2) {
                            TroopPage.paint();
                            return;
                        }
                        MessageBox.paint();
                    }
                    return;
                }
            }
            paintItemPage();
        }
    }

    public static int runFiefMenu() {
        int state = ArmyPage.viewState;
        int result = -1;
        if (state == 0) {
            int troopResult = TroopPage.run();
            if (troopResult == 0 || troopResult == -100) {
                if (PageMain.getStatus() == 10) {
                    PopupPage.returnFlag = true;
                    exitPage();
                } else {
                    changeView(6);
                }
                return 0;
            }
        } else {
            int nextState = 4;
            if (state == 4) {
                int select = runListSelect();
                if (select == 1) {
                    long[] targets = ArmyPage.rowTargetIds;
                    int index = selectedIndex;
                    if (targets[index] == -1L) {
                        return -1;
                    }
                    ArmyPage.viewState = 10;
                    openFiefAction(ArmyPage.rowOwnerIds[index], targets[index], 1);
                } else if (select == 0) {
                    return 0;
                }
            } else {
                if (state == 6) {
                    int answer = MessageBox.getResult();
                    if (answer == 0) {
                        int textId;
                        if (ArmyPage.dialogAction == 0) {
                            textId = 2149;
                        } else {
                            textId = 2214;
                        }
                        MessageBox.showTip(TextRes.get(textId, "", null));
                        byte action = ArmyPage.dialogAction;
                        if (action == 0) {
                            byte ownerType = TroopPage.ownerType;
                            if (ownerType == 0) {
                                long fief = ArmyPage.fiefId;
                                long target = ArmyPage.targetId;
                                BaseIO.openDos("fiefForceExpel");
                                BaseIO.writeLong("fiefForceExpel", fief);
                                BaseIO.writeLong("fiefForceExpel", target);
                                byte[] data = BaseIO.dos2DataArray("fiefForceExpel");
                                BaseIO.closeDos("fiefForceExpel");
                                NetSender.send((short) 4655, data);
                            } else if (ownerType == 1) {
                                LeagueActions.send(LeagueActions.expelType, null, ArmyPage.targetId);
                            }
                        } else if (action == 1) {
                            TroopPage.sendTroops(8, new long[]{ArmyPage.targetId}, destinationId, (byte) 0, (byte) 0, (byte) 0, -1L);
                        } else {
                            TroopPage.recallTroops(0, new long[]{ArmyPage.targetId}, false);
                            TroopPage.nextState = 6;
                        }
                    } else if (answer != 1) {
                        return result;
                    }
                    return 0;
                }
                if (state == 8) {
                    return PlayerInfoPage.run();
                }
                if (state == 10) {
                    String command = PopupPage.getCommand();
                    if (command.endsWith("2")) {
                        String name = TextLayout.cutEnd(command, 1, 0);
                        if (name.equals("expel")) {
                            ArmyPage.viewState = 6;
                            showArmyActionConfirm(0);
                        } else if (name.equals("call")) {
                            ArmyPage.viewState = 6;
                            showArmyActionConfirm(2);
                        } else {
                            if (name.equals("send")) {
                                loadList(2, 0);
                                sendStep = 0;
                                nextState = 12;
                            } else {
                                if (name.equals("check")) {
                                    long self = PlayerInfo.playerId;
                                    long owner = ArmyPage.ownerId;
                                    if (self == owner) {
                                        PageMain.setStatus(75);
                                        AchievePage.tabIndex = 0;
                                        AchievePage.reset();
                                        return result;
                                    }
                                    if (owner == -1L) {
                                        MessageBox.showMessage("", 1);
                                        return result;
                                    }
                                    TextLayout.showPlayer(owner, null, 158, "", null);
                                    ArmyPage.viewState = 8;
                                    PlayerInfoPage.open(0);
                                    return result;
                                }
                                if (!name.equals("expel_return")) {
                                    name.equals(CommonText.cancelLabel);
                                    return result;
                                }
                                if (ArmyPage.returnMode == 0) {
                                    return 0;
                                }
                            }
                            ArmyPage.viewState = nextState;
                        }
                    }
                    return result;
                }
                if (state == 12) {
                    int select = runListSelect();
                    if (select == 0) {
                        return 0;
                    }
                    if (select == 1) {
                        int cityIndex = CityData.indexOf(destinationId = destinationIds[selectedIndex]);
                        destinationName = CityData.names[cityIndex];
                        showArmyActionConfirm(1);
                        ArmyPage.viewState = 6;
                    }
                } else if (state == 13 && TroopPage.runMap() == 0) {
                    return 0;
                }
            }
        }
        return -1;
    }

   public static int listTop;
   public static int[] itemBounds;
   public static int garrisonCount;
   public static int[] confirmRect2;
   public static int illuMode;
   public static int[] firstTabRect;
   public static String illuDescription;
   public static int[] cancelRect;
   public static short selectedTroopId;
   public static int[] altRect;
   public static short garrisonDelay;
   public static int listItemHeight;
   public static int currentTroops;
   public static int maxTroops;
   public static int soldierCount;
   public static String headTitle;
   public static int selectBoxX;
   public static short currentSoldiers;
   public static short maxSoldiers;
   public static short[] panelBounds;
   public static int currentIndex;
   public static int panelHeight = 0;
   public static byte idleCode = -1;
   public static byte backCode = -6;
   public static long requestedId = -1L;

   public static void draw() {
      short[] bounds = panelBounds;
      int x = bounds[0] + 5;
      int y = bounds[1] + 5;
      boolean focused;
      // In view mode 0 focus comes from currentIndex, otherwise from FiefView.focusArea. Buttons
      // and list rows are highlighted only while focused.
      if(GameState.viewMode == 0 ? currentIndex == 1 : FiefView.focusArea == 1) {
         focused = true;
      } else {
         focused = false;
      }

      int rowHeight = DrawUtil.getRowHeight(48);
      int iconHeight = BaseRes.getResHeight(2481, 0);
      BaseRes.drawPng(2481, x, y, 0);
      int infoY = y + iconHeight + 5;
      DrawUtil.drawFrame(5, x, infoY, offsetX, contentHeight);
      if(GameState.viewMode == 1 && PlayerData3.getOfficialRank() == 5) {
         String hint = TextRes.get(829, "di_提示游民查看", null);
         TextLayout.drawCentered(contentHeight, 2, infoY, 6280918, hint, x + 5, 0);
      } else {
         String text;
         int height;
         int textX;
         if(PlayerData3.getOfficialRank() == 5 && GameState.viewMode != 1 && !FiefData.isOwnFief(cacheKey)) {
            text = TextRes.get(829, "di_提示游民查看", null);
            height = contentHeight;
            textX = x + 5;
         } else {
            StringBuilder builder = new StringBuilder();
            TextLayout.appendText(2195, "di_驻防部队", null, builder, "：");
            String troops = builder.append(currentTroops).append("/").append(maxTroops).toString();
            // Vertically centres one text line in the panel. For example, panelHeight 30 and font
            // height 16 give 7 px below infoY.
            int troopsY = (panelHeight - BasePaint.getFontHeight()) / 2 + infoY;
            BasePaint.setColor(6280918);
            BasePaint.drawString(troops, x + 5, troopsY, 0);
            if(PageMain.getStatus() == 12) {
               String mercenaries = TextRes.get(2767, "佣兵数量", null) + currentSoldiers + "/" + maxSoldiers;
               short[] panel = panelBounds;
               short panelX = panel[0];
               int mercenaryX = panel[2] / 2 + panelX - 20;
               TextLayout.drawCentered(panelHeight, 2, infoY, 6280918, mercenaries, mercenaryX, 0);
            }

            text = TextRes.get(830, "di_士兵人数", null) + soldierCount;
            short[] panel = panelBounds;
            // Right-aligns the text 20 px inside the panel's right edge.
            textX = panel[0] + panel[2] - 20 - BasePaint.getStringWidth(text);
            height = panelHeight;
         }

         TextLayout.drawCentered(height, 2, infoY, 6280918, text, textX, 0);
      }

      int[] firstRect = firstTabRect;
      // Each button lights up for its own action type: 0 for this one, 1 for the next, 3 for the
      // status-12 button. Type 2 belongs to the garrison list.
      DrawUtil.drawButton(firstRect[0], firstRect[1], 40, firstRect[2], 2544, actionType == 0 && focused);
      int[] secondRect = altRect;
      DrawUtil.drawButton(secondRect[0], secondRect[1], 48, secondRect[2], 2581, actionType == 1 && focused);
      if(PageMain.getStatus() == 12) {
         int[] thirdRect = cancelRect;
         DrawUtil.drawButton(thirdRect[0], thirdRect[1], 41, thirdRect[2], 10624, actionType == 3 && focused);
      }

      int titleY = infoY + panelHeight + 5;
      // Centres the title icon within the row height.
      BaseRes.drawPng(2482, x, (rowHeight - iconHeight) / 2 + titleY, 0);
      int listY = titleY + rowHeight + 5;
      // city levels are grouped in pairs before being compared with the rank table below
      int cityLevel = CityData.getLevel(FiefView.cityId);
      // Raw city levels collapse in pairs: 2–3 become 2, 4–5 become 3, 6–7 become 4 and 8 becomes
      // 5; any other level is kept as is. For example, level 7 is compared as 4.
      if(cityLevel != 2 && cityLevel != 3) {
         if(cityLevel != 4 && cityLevel != 5) {
            if(cityLevel != 6 && cityLevel != 7) {
               if(cityLevel == 8) {
                  cityLevel = 5;
               }
            } else {
               cityLevel = 4;
            }
         } else {
            cityLevel = 3;
         }
      } else {
         cityLevel = 2;
      }

      PlayerData3.getOfficialRank();
      int[] rankLevels = {5, 4, 3, 2, 1, 0};
      String message;
      if(GameState.viewMode == 1 && PlayerData3.getOfficialRank() == 5
            || PlayerData3.getOfficialRank() == 5 && GameState.viewMode != 1 && !FiefData.isOwnFief(cacheKey)) {
         DrawUtil.drawFrame(5, x, listY, offsetX, clipHeight);
         message = TextRes.get(829, "di_提示游民查看", null);
      } else {
         // Reaching here with rank 5 means the view is not mode 1 and the fief is the player's
         // own. The rank-table test runs before the view-mode test, so the rank index is always
         // evaluated unless the player owns the city.
         if(PlayerData3.playerName.equals(CityData.getOwnerName(FiefView.cityId)) || rankLevels[PlayerData3.getOfficialRank()] >= cityLevel
               || GameState.viewMode != 1 || PlayerData3.getOfficialRank() == 5) {
            short[] listBounds = ListStore.getBounds("garrison");
            short listX = listBounds[0];
            short listWidth = listBounds[2];
            short listHeight = listBounds[3];
            int textY = listY + 5;
            // the list widens when no scroll bar is drawn
            int width = listWidth + (ListStore.drawScrollBar("garrison", listX + listWidth, textY, listHeight - 10) ? 0 : 20);
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, width, listHeight);
            short itemHeight = garrisonDelay;
            // A null array means the data has not arrived yet, so a loading line is shown. A
            // non-null empty array shows the no-garrison text instead.
            long[] ids = troopIds;
            if(ids == null) {
               DrawUtil.drawFrame(5, listX, listY, width, listHeight);
               String loading = TextRes.get(53, "di_联网数据请求", null);
               BasePaint.setColor(8321219);
               BasePaint.drawString(loading, listX + 5, textY, 0);
            } else {
               int length = ids.length;
               DrawUtil.drawFrame(5, listX, listY, width, listHeight);
               if(length != 0) {
                  // Stops at the smaller of troopCounts.length and the list's item count. Every
                  // per-row array indexed below (troopTypes, troopNames, troopLevels, troopStates,
                  // troopValues, ownerNames, troopFlags, troopNotes, troopIds) must be at least that
                  // long.
                  for(int index = 0; index < (troopCounts.length >= ListStore.getItemCount("garrison")
                        ? ListStore.getItemCount("garrison") : troopCounts.length); index++) {
                     int itemY = ListStore.getItemY("garrison", index);
                     short scroll = listBounds[4];
                     // only rows inside the visible area are drawn
                     if(itemY - listBounds[4] < clipHeight + 3 && itemY - listBounds[4] + itemHeight > 0) {
                        int baseY = itemY + listY;
                        int rowY = baseY - scroll;
                        DrawUtil.drawFrame(5, listX, rowY, width, itemHeight);
                        boolean selected;
                        // A row is highlighted only when it is the current garrison row, the list
                        // (action 2) holds the action focus, and the panel itself is focused.
                        if(index == garrisonCount && actionType == 2 && focused) {
                           selected = true;
                        } else {
                           selected = false;
                        }

                        short head = DrawUtil.getHeadIcon(troopCounts[index], 0);
                        int headWidth = BaseRes.getResWidth(head, 0);
                        int headHeight = BaseRes.getResHeight(head, 0);
                        int headX = listX + 5;
                        int headY = baseY + 5 - scroll;
                        BaseRes.drawPng(head, headX, headY, 0);
                        short halo = troopTypes[index];
                        if(halo > 0) {
                           int sprite = ScreenLayout.getHaloSprite(halo);
                           if(sprite > 0) {
                              int spriteX = headWidth / 2 + headX;
                              int spriteY = headHeight / 2 + headY;
                              // The sprite name includes the row's id from troopIds. Each row
                              // therefore keeps its own halo sprite instead of all rows sharing
                              // one.
                              String spriteName = TextLayout.builderOf("fiefGarrison_guanhuan").append(troopIds[index]).toString();
                              BaseRes.newSprite(spriteName, sprite, 0, 0);
                              if(1 == BaseRes.isPlaying(spriteName)) {
                                 BaseRes.playSprite(spriteName, 0, -1);
                              }

                              TextLayout.drawSprite(spriteName, spriteX, spriteName, spriteY, spriteName, spriteName, 0);
                           }
                        }

                        String name = troopNames[index];
                        int nameX = marginX + headX + headWidth;
                        int halfHeight = itemHeight / 2;
                        // The name, level and owner are centred using half the row height, and the
                        // troop line below uses three halves. This puts them on two lines within
                        // one row.
                        int nameY = TextLayout.centerY(halfHeight, 2, rowY);
                        StringBuilder builder = TextLayout.drawAndAppend(selected ? 8321219 : ScreenLayout.textColors[2], name, nameX, nameY, 0,
                              "(");
                        String[][] params = new String[1][];
                        String[] param = new String[2];
                        param[0] = "等级";
                        param[1] = TextLayout.appendByte(new StringBuilder(), troopLevels[index], "");
                        params[0] = param;
                        String level = TextLayout.appendClose(builder,
                              TextRes.get(32, "res_将领等级", params), ")");
                        int levelStart = TextLayout.textStartX(marginX, 2, headX, headWidth);
                        // The level text starts right after the drawn pixel width of the name.
                        int levelX = BasePaint.getStringWidth(troopNames[index]) + levelStart;
                        int levelY = TextLayout.centerY(halfHeight, 2, rowY);
                        int highlight = 16383799;
                        String troops = TextLayout.drawAndStart(selected ? 16383799 : ScreenLayout.textColors[2], level, levelX, levelY, 0)
                              .append(TextRes.get(31, "di_带兵", null))
                              .append(SoldierData.getTypeName(troopStates[index])).append(troopValues[index]).toString();
                        int troopsX = headX + marginX + headWidth;
                        int troopsY = TextLayout.centerY(itemHeight * 3 / 2, 2, rowY);
                        BasePaint.setColor(selected ? 6280918 : ScreenLayout.textColors[2]);
                        BasePaint.drawString(troops, troopsX, troopsY, 0);
                        StringBuilder ownerBuilder;
                        String owner;
                        // Outside status 12 every row shows the monarch label. In status 12, rows
                        // tagged 1 instead show labels[index] followed by the mercenary-troop
                        // suffix.
                        if(PageMain.getStatus() != 12) {
                           ownerBuilder = new StringBuilder();
                           TextLayout.appendText(1969, "di_标题君主", null, ownerBuilder, "：");
                           owner = ownerNames[index];
                        } else if(troopFlags[index] == 1) {
                           ownerBuilder = new StringBuilder();
                           ownerBuilder.append(troopNotes[index]);
                           owner = TextRes.get(2769, "di_的佣兵部队", null);
                        } else {
                           ownerBuilder = new StringBuilder();
                           TextLayout.appendText(1969, "di_标题君主", null, ownerBuilder, "：");
                           owner = ownerNames[index];
                        }

                        String ownerText = ownerBuilder.append(owner).toString();
                        int ownerX = ArmyPage.panelBounds[2] / 2 + listX;
                        int ownerY = TextLayout.centerY(halfHeight, 2, rowY);
                        if(!selected) {
                           highlight = ScreenLayout.textColors[2];
                        }

                        BasePaint.setColor(highlight);
                        BasePaint.drawString(ownerText, ownerX, ownerY, 0);
                        if(selected) {
                           // The selection frame is drawn after the row contents and 3 px outside
                           // the row on every side, so it stays visible over them.
                           DrawUtil.drawFrame(3, listX - 3, baseY - 3 - scroll, width + 6, itemHeight + 6);
                        }
                     }
                  }
               } else {
                  String empty = TextRes.get(831, "di_无驻防将", null);
                  BasePaint.setColor(8321219);
                  BasePaint.drawString(empty, listX + 5, textY, 0);
               }
            }

            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            return;
         }

         DrawUtil.drawFrame(5, x, listY, offsetX, clipHeight);
         message = TextRes.get(828, "di_提示官职太低", null);
      }

      TextLayout.drawRow(listY, 3, 6280918, message, x + 5, 0);
   }

   public static void drawIllustration() {
      short troopId = selectedTroopId;
      // -1 means no troop is selected, so the header is drawn without a troop.
      if(troopId != -1) {
         ScreenLayout.drawHeader(troopId);
      } else {
         ScreenLayout.drawHeaderText(null);
      }

      short[] frame = ScreenLayout.frameBounds;
      DrawUtil.drawFrame(5, frame[0] + 5, frame[4] + 5, frame[2] - 10, frame[5] - 10);
      int[] rect = confirmRect2;
      // This button is always drawn highlighted.
      DrawUtil.drawButton(rect[0], rect[1], 40, rect[2], CityTask.iconIds[13][0], true);
      short[] barFrame = ScreenLayout.frameBounds;
      ButtonPanel.drawScrollBar("illu", barFrame[0] + barFrame[2] - 10, barFrame[4] + 10, barFrame[5] - 20);
      int[] clip = BasePaint.getClip();
      int mode = illuMode;
      if(mode == 0) {
         short[] area = ScreenLayout.frameBounds;
         BasePaint.setClip(area[0] + 10, area[4] + 10, area[2] - 10, area[5] - 10);
         int[] textClip = BasePaint.getClip();
         // Subtracting the panel's scroll offset moves the whole stack up as the user scrolls.
         int drawY = ScreenLayout.frameBounds[4] + 10 - ButtonPanel.getBounds("illu")[5];
         int drawX = ScreenLayout.frameBounds[0] + 10;
         BaseRes.drawPng(2490, drawX, drawY, 0);
         int forceY = BaseRes.getResHeight(2490, 0) + drawY;
         // Each text block starts at the y value returned by the previous drawStringRect call. The
         // icon and text blocks therefore stack without fixed heights.
         int afterForce = BasePaint.drawStringRect(TextRes.get(853, "di_1点武力", null), drawX,
               forceY, textClip[0], textClip[1], textClip[2], textClip[3]);
         BaseRes.drawPng(2491, drawX, afterForce, 0);
         int intellectY = BaseRes.getResHeight(2491, 0) + afterForce;
         int afterIntellect = BasePaint.drawStringRect(TextRes.get(854, "di_1点智力", null),
               drawX, intellectY, textClip[0], textClip[1], textClip[2], textClip[3]);
         BaseRes.drawPng(2489, drawX, afterIntellect, 0);
         int commandY = BaseRes.getResHeight(2489, 0) + afterIntellect;
         int afterCommand = BasePaint.drawStringRect(TextRes.get(855, "di_1点统帅", null),
               drawX, commandY, textClip[0], textClip[1], textClip[2], textClip[3]);
         BaseRes.drawPng(2493, drawX, afterCommand, 0);
         int growthY = BaseRes.getResHeight(2493, 0) + afterCommand;
         BasePaint.drawStringRect(TextRes.get(856, "di_说明成长值", null), drawX, growthY,
               textClip[0], textClip[1], textClip[2], textClip[3]);
         BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
      } else if(mode == 1 || mode == 2) {
         BasePaint.setColor(ScreenLayout.textColors[2]);
         short scroll = ButtonPanel.getBounds("illu")[5];
         String description = illuDescription;
         short[] area = ScreenLayout.frameBounds;
         BasePaint.drawStringRect(description, area[0] + 10, area[4] + 10 - scroll, area[0] + 10, area[4] + 10, area[2] - 20,
               area[5] - 20);
      }
   }

    public static int hoverIndex = -1;
    public static byte maxOffsetNeg = -8;
    public static int focusIndex = 0;
    public static byte stateNone2 = 0;
    public static String cityNameKey = "inputcityname";
    public static String cityNameInput = "";
    public static short[] barRect;
    public static int itemAmount;
    public static int offsetY;
    public static int rowHeight2;
    public static int fiefCount;
    public static int scrollPos;
    public static int employStep;
    public static byte[] stateBytes;
    public static long fiefTimeStamp;
    public static long[] fiefValues;
    public static String[] cityNames;
    public static short[][][] buildTable;

    public static int updateFiefPage() {

        int result;

        if (pageState == 0) {
            // rename dialog

            if (ScreenLayout.frameReady() != 0) {

                if (fiefCount > 0 || count != 1) {
                } else {
                    BaseInput.isSingleKeyPressed(1);
                }

                if (BaseInput.isSingleKeyPressed(131072)) {
                    DrawUtil.playClick();
                    count = 1;
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(262144)) {
                    DrawUtil.playClick();
                    count = 2;
                    BaseInput.clearState();
                }

                count = DrawUtil.updateDialogButtons(count, buildTable, mapTiles, 0, 0, 3);

                message = BaseInput.getText("changename");

                if (BaseExt.getCurPatForm() == 3) {

                    message = BaseInput.getText("changename", message);

                    BaseInput.showText(1, "changename", TextRes.get(1797, "", null), message, 0, 3, 10, 0, false);
                }
                if (count < 100) {
                    if (count <= -100) {
                        count = -count;
                        count += -100;
                    }
                } else {
                    count += -100;
                    if (count == 0 && fiefCount > 0) {
                        if (BaseExt.getCurPatForm() == 3)
                            BaseInput.showText(1, "changename", TextRes.get(1797, "", null), message, 0, 3, 10, 0, false);
                        else BaseInput.showText(0, "changename", TextRes.get(1797, "", null), message, 0, 3, 10, 0, false);
                    } else if (count == 1) {
                        if (fiefCount > 0) {

                            if (message != null && !message.equals("")) {

                                if (message.length() < 3) {
                                    DrawUtil.drawWaitMsg(TextRes.get(716, "", null), 1);
                                } else if (message.length() <= 10) {
                                    long fiefId = cacheKey;
                                    String manorName = message;
                                    BaseIO.openDos("fiefReName");
                                    BaseIO.writeLong("fiefReName", fiefId);
                                    BaseIO.writeUTF("fiefReName", manorName);
                                    byte[] bs = BaseIO.dos2DataArray("fiefReName");
                                    BaseIO.closeDos("fiefReName");

                                    NetSender.send((short) 4623, bs);
                                    DrawUtil.showWaiting(TextRes.get(718, "", null));
                                } else {

                                    DrawUtil.drawWaitMsg(TextRes.get(717, "", null), 1);
                                }
                                return -1;
                            } else {
                                DrawUtil.drawWaitMsg(TextRes.get(715, "", null), 1);
                                return -1;
                            }
                        } else {
                            initList(11, 4623);
                            pageState = 2;
                            return -1;
                        }
                    } else if (count == 2) {
                        return 0;
                    }
                }

                return -1;

            } else

                return 0;

        } else if (pageState == 2) {

            result = updatePropPanel();

            if (result == 1) {
                if (commandId == 4626) {

                    if (itemCodes[focusIndex] == 8) {
                        pageState = 8;
                        // paintItemPage draws the move's city list (menu 2 read from the movable cities' reply)
                        menuType = 2;
                        filterMode = 3;
                        hasDetails = false;
                        int popupW, popupH;
                        DrawUtil.showWaiting(TextRes.get(850, "", null));
                        requestMovableCities(1);
                        hasDetails = true;

                        popupW = DrawUtil.getButtonWidth(40);
                        popupH = DrawUtil.getButtonHeight(40);

                        int count = (fiefValues != null) ? fiefValues.length : 0;

                        int countRectHeight = TextLayout.calcGap(popupW, 4, ScreenLayout.contentRect[2], 3);
                        headerRect = new int[]{
                                ScreenLayout.contentRect[0] + ScreenLayout.contentRect[2] - popupW,
                                ScreenLayout.topY,
                                popupW,
                                popupH
                        };

                        if (hasDetails) {
                            infoBounds = new int[]{
                                    ScreenLayout.contentRect[0],
                                    ScreenLayout.topY,
                                    popupW,
                                    popupH
                            };
                            cancelBounds = new int[]{
                                    TextLayout.calcLeftX(popupW, countRectHeight, 2, ScreenLayout.contentRect[0]),
                                    ScreenLayout.topY,
                                    popupW,
                                    popupH
                            };
                            bottomButtonRect = new int[]{
                                    TextLayout.calcCenterX(popupW, 2, ScreenLayout.contentRect[0] + popupW + countRectHeight),
                                    TextLayout.calcCenterY(popupH, 2, ScreenLayout.topY),
                                    ScreenLayout.getIconWidth(),
                                    ScreenLayout.getIconHeight()
                            };
                        }

                        GameWidgets.ListStore.reset("itemlist");

                        itemAmount = 60;

                        int[] itemHeights = {-1, -1};
                        String[] labelText = new String[2];

                        labelText[0] = "";
                        labelText[1] = "";

                        {
                            GameWidgets.ButtonBar.create("itemlist", true);
                            GameWidgets.ButtonBar.clearButtons("itemlist");

                            GameWidgets.ButtonPanel.createLabel(labelText[0], ScreenLayout.contentRect[2] * 3 / 5, fontHeight);
                            GameWidgets.ButtonPanel.createButton(labelText[1], 8, itemHeights[1], itemHeights[1], "", DrawUtil.getButtonWidth(8));

                            GameWidgets.ButtonBar.addButton("itemlist", labelText[0], ScreenLayout.contentRect[0] + 10, ScreenLayout.contentRect[4] + 5 + itemAmount - DrawUtil.getButtonHeight(11) - 2);
                            GameWidgets.ButtonBar.addButton("itemlist", labelText[1], TextLayout.calcRightX(ScreenLayout.contentRect[0], ScreenLayout.contentRect[2], -10, popupW), ScreenLayout.contentRect[4] + 5 + (itemAmount - DrawUtil.getButtonHeight(8)) / 2);

                            if (GameWidgets.ListStore.create("itemlist", new short[]{
                                    (short) (ScreenLayout.contentRect[0] + 5),
                                    (short) (ScreenLayout.contentRect[4] + 10 + itemAmount),
                                    (short) (ScreenLayout.contentRect[2] - 30),
                                    (short) (ScreenLayout.contentRect[5] - 15 - itemAmount)
                            }) == 0) {
                                for (int i_5 = 0; i_5 < count; i_5++) {
                                    GameWidgets.ListStore.addItem("itemlist", itemAmount);
                                }
                            }
                            GameWidgets.ListStore.select("itemlist", 0);

                            selectedItem = 0;
                            actionCount = 0;

                            return -1;
                        }

                    }
                    if (itemCodes[focusIndex] == 6) {
                        DrawUtil.showWaiting(TextRes.get(713, "", null));
                        sendFiefTransfer(cacheKey, itemCodes[focusIndex], 0, -1L, null);
                    }
                    return -1;

                } else if (commandId == 4623) {
                    pageState = 0;
                    initBuildTables();
                    return -1;

                } else if (commandId == 4614) {

                } else if (hoverIndex == 4) {
                    hoverIndex = -1;
                } else {
                    return 0;
                }
                pageState = 4;
                initFiefState();
                return -1;

            } else if (result == 0) {
                if (hoverIndex == 4) {
                    hoverIndex = -1;
                    pageState = 4;
                    initFiefState();
                    return -1;
                } else {
                    return 0;
                }
            }

            return -1;
        } else if (pageState == 4) {

            if (ScreenLayout.frameReady() != 0) {
                int flag = DrawUtil.getDialogState();

                final int top = ScreenLayout.contentRect[4] + 10 + fontHeight2;
                int width = DrawUtil.getButtonWidth(8);
                int x = TextLayout.calcRightX(ScreenLayout.contentRect[0], ScreenLayout.contentRect[2], -10, width);
                int dataLength = FiefData.primaryTypes.length
                        + FiefData.secondaryTypes.length;
                int stateFlag;
                long[] dataFlags = new long[dataLength + 1];
                dataFlags[0] = FiefData.getBaseValue(cityId, 0);
                for (int i = 0; i < FiefData.primaryTypes.length; i++)
                    dataFlags[i + 1] = FiefData.getPrimaryValue(cityId, i);

                for (int i = 0; i < FiefData.secondaryTypes.length; i++)
                    dataFlags[i + 1 + FiefData.primaryTypes.length] = FiefData.getSecondaryValue(cityId, i);

                for (int i = 0; i <= dataLength; i++) {
                    long flagValue = dataFlags[i];
                    String buttonLabel = TextLayout.concatIndex("increaseopen", i);

                    if (flagValue > 0) {
                        stateFlag = 0xa13;
                    } else {
                        stateFlag = 0xa06;
                    }

                    GameWidgets.ButtonPanel.setImages(buttonLabel, stateFlag, stateFlag);

                    GameWidgets.ListStore.setItemHeight("fiefstate", i, stateRowHeight);
                }

                if (flag == 0) {

                    if (GameWidgets.ButtonBar.getFocus("fiefstate") == 1 && BaseInput
                            .isSingleKeyPressed(1)) {
                        GameWidgets.ListStore.select("fiefstate", 0);
                    }

                    if (BaseInput.isSingleKeyPressed(262144)) {
                        DrawUtil.playClick();
                        scrollPos = 1;
                        BaseInput.clearState();
                        return -1;
                    }

                    if (BaseInput.isPointerAction(1, barRect[0], barRect[1], barRect[2],
                            barRect[3])) {
                        scrollPos = 1;
                        DrawUtil.playClick();
                        BaseInput.clearState();
                        return -1;
                    }

                    byte focus = GameWidgets.ButtonBar.getFocus("fiefstate");

                    if (scrollPos == 0) {
                        if (focus == GameWidgets.ButtonBar.getButtonCount("fiefstate") - 1
                                && BaseInput.isSingleKeyPressed(2)) {
                            scrollPos = 1;
                            BaseInput.clearState();
                        }
                    } else if (scrollPos == 1 && BaseInput
                            .isSingleKeyPressed(1)) {
                        scrollPos = 0;
                        BaseInput.clearState();
                    }

                    int link;

                    if (scrollPos == 0) {
                        link = 3;
                    } else {
                        link = 2;
                    }

                    String buttonLabel = GameWidgets.ButtonBar.update("fiefstate", link);

                    if (buttonLabel.endsWith("2")) {
                        flag = 2;
                    } else if (buttonLabel.endsWith("1")) {
                        scrollPos = 0;
                        return -1;
                    }

                    if (GameWidgets.ListStore.update("fiefstate", 3) <= -100) {
                        dirty = true;
                    }

                    for (int i = 0; i <= dataLength; i++) {
                        int yPos = GameWidgets.ListStore.getItemY("fiefstate", i) + top
                                - GameWidgets.ListStore.getViewRect("fiefstate")[4];
                        GameWidgets.ButtonBar.moveButton("fiefstate", TextLayout.concatIndex("increaseopen", i), x,
                                yPos + 5);
                    }

                }

                if (flag == 2) {

                    if (scrollPos == 0 && !dirty) {

                        byte link = GameWidgets.ButtonBar.getFocus("fiefstate");
                        pageState2 = 2;
                        hoverIndex = 4;
                        pageState = 2;
                        byte itemType;
                        int itemCount;
                        if (link == 0) {
                            itemCount = 4614;
                            itemType = 9;
                        } else if (link - 1 < FiefData.primaryTypes.length) {
                            itemCount = 4612;
                            itemType = FiefData.primaryTypes[link - 1];
                        } else {
                            itemCount = 4610;
                            itemType = FiefData.secondaryTypes[link - 1 - FiefData.primaryTypes.length];
                        }
                        initList(itemType, itemCount);

                    } else if (scrollPos == 1 && !dirty) {
                        BaseInput.clearState();
                        return 0;
                    }
                    if (dirty) {
                        dirty = false;
                    }
                }

                return -1;
            }
            return 0;

        } else if (pageState == 5) {

            result = handleInput();

            if (result == 0) {
                return 0;
            } else if (result == 1) {
                DrawUtil.showConfirm(TextRes.get(714, "", new String[][]{{"", TextLayout.concat(new StringBuilder(), cityNames[selectedItem], "")}}), 0);

                pageState = 7;
                return -1;
            }

            return -1;

        } else if (pageState == 6) {

            result = DrawUtil.getConfirmResult();

            if (result == 0) {
                long argFiefId = cacheKey;

                BaseIO.openDos("fiefRemove");
                BaseIO.writeLong("fiefRemove", argFiefId);
                byte[] bs = BaseIO.dos2DataArray("fiefRemove");
                BaseIO.closeDos("fiefRemove");

                NetSender.send((short) 4627, bs);
                DrawUtil.showWaiting(TextRes.get(726, "", null));
                pageState2 = 0;
            } else if (result == 1) {
                pageState2 = 0;
            }

            return -1;
        } else if (pageState == 8) {
            // paged list of target cities, or a typed city name

            if (ScreenLayout.frameReady() != 0) {

                int dialogState = DrawUtil.getDialogState();
                int confirmed = 0;

                if (dialogState == 0) {
                    if (BaseInput.isPointerAction(1, headerRect[0],
                            headerRect[1], headerRect[2], headerRect[3])) {
                        actionCount = 4;
                        DrawUtil.pressEffect(headerRect[0], headerRect[1], headerRect[2], headerRect[3]);
                        return -1;

                    } else if (BaseInput.isSingleKeyPressed(262144)) {
                        actionCount = 4;
                        DrawUtil.playClick();
                        BaseInput.clearState();
                        return -1;
                    } else if (hasDetails && BaseInput
                            .isPointerAction(1, infoBounds[0], infoBounds[1],
                                    infoBounds[2], infoBounds[3])) {
                        actionCount = 1;
                        DrawUtil.playClick();
                        BaseInput.clearState();
                        return -1;
                    } else if (hasDetails && BaseInput
                            .isPointerAction(1, cancelBounds[0],
                                    cancelBounds[1], cancelBounds[2], cancelBounds[3])) {
                        actionCount = 2;
                        DrawUtil.playClick();
                        BaseInput.clearState();
                        return -1;
                    } else if (hasDetails && BaseInput
                            .isPointerAction(1, bottomButtonRect[0],
                                    bottomButtonRect[1], bottomButtonRect[2], bottomButtonRect[3])) {
                        actionCount = 3;
                        DrawUtil.playClick();
                        BaseInput.clearState();
                        return -1;
                    } else {
                        int step;
                        if (actionCount != 0 && actionCount != 5) {
                            if (BaseInput.isSingleKeyPressed(1)) {
                                if (!hasDetails) {
                                    actionCount = 0;
                                } else {
                                    step = actionCount - 1;
                                    actionCount = step;
                                }
                            } else if (BaseInput.isSingleKeyPressed(65536)) {
                                confirmed = 1;
                            } else if (BaseInput.isSingleKeyPressed(2) && hasDetails
                                    && actionCount < 4) {
                                step = actionCount + 1;
                                actionCount = step;
                            }

                            BaseInput.clearKeyEvent();
                        }

                        selectedItem = GameWidgets.ListStore.update("itemlist", actionCount == 0 ? 3 : 2);

                        if (GameWidgets.ListStore.getItemCount("itemlist") != 0) {
                            if (selectedItem >= 10000) {
                                selectedItem -= 10000;
                                actionCount = 0;
                                confirmed = 1;
                            } else if (selectedItem != GameWidgets.ListStore
                                    .getItemCount("itemlist")) {
                                if (selectedItem == -1) {
                                    actionCount = 5;
                                    GameWidgets.ButtonBar.setFocus("itemlist", 1);
                                    BaseInput.clearState();

                                } else if (selectedItem <= -100) {
                                    selectedItem = -selectedItem + -100;
                                    actionCount = 0;
                                    return -1;
                                }
                            } else {
                                selectedItem = GameWidgets.ListStore.getItemCount("itemlist") - 1;
                                if (hasDetails) {
                                    actionCount = 1;
                                } else {
                                    actionCount = 4;
                                }
                            }

                        } else if (actionCount == 0) {
                            actionCount = 4;
                        }

                        String text = BaseInput.getText(cityNameKey);
                        if (!text.equals("")) {
                            cityNameInput = text;
                        }

                        if (BaseExt.getCurPatForm() == 3) {
                            actionCount = 5;

                            cityNameInput = BaseInput.getText(cityNameKey, cityNameInput);
                            BaseInput.showText(1,
                                    cityNameKey, TextRes.get(892, "", null), cityNameInput, 0, 1, 10,
                                    0, true);
                        }

                        if (actionCount == 5) {

                            if (GameWidgets.ButtonBar.getFocus("itemlist") == 0 && BaseInput.isSingleKeyPressed(1)) {
                                BaseInput.clearState();
                            } else if (GameWidgets.ButtonBar.getFocus("itemlist") == 1 && BaseInput.isSingleKeyPressed(2)) {
                                actionCount = 0;
                                BaseInput.clearState();
                            }
                        }

                        String buttonLabel = GameWidgets.ButtonBar.update("itemlist", actionCount == 5 ? 3 : 2);
                        if (buttonLabel.endsWith("2")) {
                            actionCount = 5;
                            confirmed = 1;
                        } else if (buttonLabel.endsWith("1")) {
                            actionCount = 5;
                        }
                    }
                }

                int pageNumber = 1;
                boolean pageChanged = false;
                String pageText = BaseInput.getText("compage");
                if (!pageText.equals("") && BaseUtil.isDigital(pageText)
                        && !TextLayout.concatEquals(new StringBuilder(), sliderWidth, "", pageText)) {
                    pageNumber = BaseUtil.intValue(pageText);
                    pageChanged = true;
                    BaseInput.clearText("compage");
                    if (pageNumber < 1 || pageNumber > sliderHeight) {
                        pageChanged = false;
                    }
                }

                if (confirmed != 0 || dialogState == 2) {
                    if (actionCount == 4) {
                        BaseInput.clearState();
                        return 0;
                    }

                    if (actionCount == 5) {
                        if (GameWidgets.ButtonBar.getFocus("itemlist") == 0) {
                            if (BaseExt.getCurPatForm() != 3) {
                                BaseInput.showText(cityNameKey, TextRes.get(892, "", null), cityNameInput, 0, 1, 10, 0, true);

                            }
                        } else if (GameWidgets.ButtonBar.getFocus("itemlist") == 1) {
                            if (cityNameInput.length() == 0) {
                                DrawUtil.showTip(TextRes.get(894, "", null));
                            } else if (cityNameInput.length() <= 10) {
                                DrawUtil.showConfirm(TextRes.get(714, "", new String[][]{{"", cityNameInput}}), 0);
                                pageState = 7;
                            } else {
                                DrawUtil.showTip(TextRes.get(895, "", null));
                            }
                        }
                    }

                    if (closeRequested) {
                        return -1;
                    }

                    if (actionCount == 0) {
                        BaseInput.clearState();
                        DrawUtil.showConfirm(TextRes.get(714, "",
                                new String[][]{{"", TextLayout.concat(new StringBuilder(), cityNames[selectedItem], "")}}), 0);

                        pageState = 7;
                        return -1;
                    }

                    if (hasDetails) {
                        if (actionCount == 1) {
                            if (sliderWidth <= 1) {
                                return -1;
                            }

                            sliderWidth += -1;
                            pageNumber = sliderWidth;
                            pageChanged = true;
                        } else if (actionCount == 2) {
                            if (sliderWidth >= sliderHeight) {
                                return -1;
                            }

                            sliderWidth += 1;
                            pageNumber = sliderWidth;
                            pageChanged = true;
                        } else if (actionCount == 3) {
                            BaseInput.showText("compage", TextRes.get(115, "", null), TextLayout.concatInt(new StringBuilder(), sliderWidth, ""), 0, 1, 5, 1, false);
                            return -1;
                        }
                    }

                    BaseInput.clearState();
                }

                if (pageChanged) {
                    DrawUtil.showWaiting(TextRes.get(851, "", null));
                    requestMovableCities(pageNumber);
                }
                return -1;
            }

            return 0;
        } else if (pageState == 7) {

            result = DrawUtil.getConfirmResult();

            if (result == 0) {
                DrawUtil.showWaiting(TextRes.get(713, "", null));

                if (actionCount == 5) {
                    sendFiefTransfer(cacheKey, itemCodes[focusIndex], 1, -1L, cityNameInput);

                } else if (actionCount == 0) {
                    sendFiefTransfer(cacheKey, itemCodes[focusIndex], 1,
                            fiefValues[selectedItem], cityNames[selectedItem]);

                }
            } else if (result == 1) {
                pageState = 8;
            }
            return -1;
        }

        return -1;
    }

    public static int scrollTop;
    public static byte isUse;
    public static int startX;
    public static int startY;
    public static int panelState;
    public static int rowCount;
    public static int useCount;
    public static int commandId;
    public static short pendingItem;
    public static int listHeight;
    public static short pendingAmount;
    public static byte openFlag;
    public static int useMode;
    public static byte[] flagData;
    public static int lineCount;
    public static String[] lines;
    public static int inputWidth = 0;
    public static int inputHeight = 0;
    public static int panelWidth = ArmyPage.marginX * 2 + 60;
    public static byte markerFirst = -1;
    public static byte markerSecond = -3;
    public static byte markerThird = -5;
    public static byte markerFourth = -7;

    // 按钮名
    public static String[] buttonNames = {"prop_popup_buy", "prop_popup_use", "prop_popup_return", "small_button_sure",
            "small_button_buy", "small_button_cancel", "big_button_surebuy", "small_button_recharge",
            "small_button_return", "prop_popup_somesue"};

    // 状态常量
    public static int stateList = 0;
    public static int stateUse = 2;
    public static int stateMenu = 3;
    public static int stateDialog = 4;
    public static int stateAmount = 5;

    // 计算可用数量时参照的剩余时间：0 科技，1 建筑，2 队列
    public static long speedUpTarget = -1L;
    public static int propType = -1;
    // 0：焦点在道具列表，1：焦点在底部按钮
    public static int focusArea = 0;
    public static byte refreshFlag = 0;

    /**
     * Runs one frame of the prop panel as a state machine over panelState. It returns 0 after a
     * request is sent or the panel is closed, 1 for commands whose follow-up is left to the
     * caller, and -1 while the panel stays open.
     */
    public static int updatePropPanel() {
        // Items load lazily, only once the prop table exists. Setting itemCodes to null forces a
        // reload on the next update.
        if (itemCodes == null && ItemText.propTable != null) {
            itemCodes = ItemText.getPropsByType(propType);
            initPropList();
        }
        int state = panelState;
        if (state == stateList) {
            if (ScreenLayout.isActive() == 0) {
                return 0;
            }
            int keyState = UIDraw.getMenuKeyState();
            boolean confirmed = false;
            if (keyState == 0) {
                short[] rect = ScreenLayout.panelRect;
                int buttonX = rect[0] + rect[2] - UIDraw.scaleWidth(40);
                if (!BaseInput.isPointerAction(1, buttonX, rect[1] + rect[3] - 15 - UIDraw.scaleHeight(40),
                        UIDraw.scaleWidth(40), UIDraw.scaleHeight(40))) {
                    // Moving focus to the bottom button clears touch and input state, so the same
                    // press isn't handled again by the list.
                    if (BaseInput.isSingleKeyPressed(262144)) {
                        focusArea = 1;
                        UIDraw.clearTouch();
                        BaseInput.clearState();
                    }
                    if (focusArea == 1) {
                        if (BaseInput.isSingleKeyPressed(65536)) {
                            BaseInput.clearState();
                            confirmed = true;
                        } else if (BaseInput.isSingleKeyPressed(1)) {
                            focusArea = 0;
                        }
                        // The result is discarded. Key events are cleared so that, while the
                        // button has focus, the list doesn't react to the same keys.
                        BaseInput.isSingleKeyPressed(2);
                        BaseInput.clearKeyEvent();
                    }
                    int itemRemain = focusIndex;
                    // The list encodes its result in one int. 10000 or more means confirm: 10002
                    // confirms row 2. -100 or less means a row was tapped: -103 selects row 3. A
                    // value equal to the row count means focus moved past the last row. -1 means
                    // no selection yet and becomes 0.
                    focusIndex = UIWidgets.listView.pollSelection("chooseprop", 3);
                    // 列表返回值：>=10000 为确认选中，<=-100 为点选
                    if (focusIndex == UIWidgets.listView.getItemCount("chooseprop") && focusArea == 0) {
                        focusArea = 1;
                    } else if (focusIndex >= 10000) {
                        focusIndex -= 10000;
                        confirmed = true;
                    } else if (focusIndex <= -100) {
                        focusIndex = -focusIndex - 100;
                        focusArea = 0;
                    } else if (focusIndex == -1) {
                        focusIndex = 0;
                    }
                    // The highlight effect of the previously focused row is reset so it doesn't
                    // keep animating.
                    if (itemRemain != focusIndex) {
                        ArenaPageUtil.effects.reset("propItem" + itemRemain);
                    }
                } else {
                    focusArea = 1;
                    short[] buttonRect = ScreenLayout.panelRect;
                    int pressX = buttonRect[0] + buttonRect[2] - UIDraw.scaleWidth(40);
                    UIDraw.pressButton(pressX, buttonRect[1] + buttonRect[3] - 15 - UIDraw.scaleHeight(40),
                            UIDraw.scaleWidth(40), UIDraw.scaleHeight(40));
                }
            }
            if (keyState == 2 || confirmed) {
                if (focusArea == 0) {
                    // The menu opens only when checkUseItem returns -1.
                    if (checkUseItem() == -1) {
                        panelState = stateMenu;
                    }
                } else if (focusArea == 1) {
                    // The remaining-time source is reset so the next opening doesn't cap batch
                    // counts against a stale target.
                    speedUpTarget = -1L;
                    return 0;
                }
            }
        } else if (state == stateUse) {
            if (ScreenLayout.isActive() != 0) {
                if (BaseInput.isSingleKeyPressed(131072)) {
                    UIDraw.clearTouch();
                    UIWidgets.buttonBar.moveFocus("propuse", 0);
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(262144)) {
                    UIDraw.clearTouch();
                    UIWidgets.buttonBar.moveFocus("propuse", 1);
                    BaseInput.clearState();
                }
                // Commands are acted on only when their text ends in "2", the same convention the
                // menu buttons use below.
                if (UIWidgets.buttonBar.getCommand("propuse", 3).endsWith("2")) {
                    // The focus index follows the order in which the buttons were added: 0 is the
                    // confirm button and 1 is the return button.
                    byte typeByte = UIWidgets.buttonBar.getFocusIndex("propuse");
                    if (typeByte == 0) {
                        int command = commandId;
                        if (command == 4616) {
                            UIDraw.showWaiting(TextRes.get(878, "di_联网使用中", null));
                            sendBuildItemUse(command, cacheKey, itemCodes[focusIndex],
                                    FiefData.getFiefId(cityId, selectedLevel), (short) 1);
                            return 0;
                        }
                        if (command == 4621) {
                            long queueId = cacheKey;
                            long fiefId = FiefData.getFiefId(cityId, selectedLevel);
                            BaseIO.openDos("buildQueueAdd");
                            // The queue id is written before the fief id, and the receiver reads
                            // them in that order. The stream is opened, turned into bytes and
                            // closed under one name before sending.
                            BaseIO.writeLong("buildQueueAdd", queueId);
                            BaseIO.writeLong("buildQueueAdd", fiefId);
                            byte[] data = BaseIO.dos2DataArray("buildQueueAdd");
                            BaseIO.closeDos("buildQueueAdd");
                            NetSender.send((short) 4621, data);
                            UIDraw.showWaiting(TextRes.get(823, "di_联网拆除全部", null));
                            return 1;
                        }
                        if (command == 4635) {
                            CityTask.open(CityTask.listMode);
                            UIDraw.showWaiting(TextRes.get(879, "di_联网将领列表", null));
                            return -1;
                        }
                        if (command == 4637) {
                            // This indexes the type 3 prop list by focusIndex, not itemCodes. The
                            // panel must have been filled from that same type, or the index points
                            // at a different item.
                            CityTask.sendUseProp(command, CityTask.heroIds[CityTask.selectedHero],
                                    ItemText.getPropsByType(3)[focusIndex], 1);
                            UIDraw.showWaiting(TextRes.get(880, "di_联网将领洗点", null));
                            return -1;
                        }
                        if (command == 4632) {
                            CityTask.sendUseProp(command, CityTask.heroIds[CityTask.selectedHero],
                                    ItemText.getPropsByType(5)[focusIndex], 1);
                            UIDraw.showWaiting(TextRes.get(881, "di_联网将领加体", null));
                            return -1;
                        }
                        if (command == 4630) {
                            long fiefId;
                            short itemCode;
                            int count;
                            // Both branches pick the same hero and type 4 item. Only the count
                            // differs: the entered batch amount when useMode is 1, otherwise 1.
                            if (useMode == 1) {
                                fiefId = CityTask.heroIds[CityTask.selectedHero];
                                itemCode = ItemText.getPropsByType(4)[focusIndex];
                                count = useCount;
                            } else {
                                fiefId = CityTask.heroIds[CityTask.selectedHero];
                                itemCode = ItemText.getPropsByType(4)[focusIndex];
                                count = 1;
                            }
                            CityTask.sendUseProp(command, fiefId, itemCode, count);
                            UIDraw.showWaiting(TextRes.get(882, "di_联网增加经验", null));
                            return 0;
                        }
                        if (command == 4672) {
                            UIDraw.showWaiting(TextRes.get(883, "di_联网加速招募", null));
                            sendBuildItemUse(commandId, cacheKey, itemCodes[focusIndex],
                                    FiefData.getFiefId(cityId, selectedLevel), (short) 1);
                            return 0;
                        }
                        if (command == 4619) {
                            UIDraw.showWaiting(TextRes.get(884, "di_联网科技加速", null));
                            sendBuildItemUse(commandId, cacheKey, itemCodes[focusIndex],
                                    FiefData.getFiefId(cityId, selectedLevel), (short) 1);
                            return 0;
                        }
                        // These commands return 1 without sending anything, leaving the follow-up
                        // to the caller.
                        if (command == 4623 || command == 4626) {
                            return 1;
                        }
                        if (command == 4612) {
                            UIDraw.showWaiting(TextRes.get(722, "di_提示粮食增产", null));
                            sendFiefItemUse(commandId, cacheKey, itemCodes[focusIndex], 1);
                            return 1;
                        }
                        if (command == 4610) {
                            UIDraw.showWaiting(TextRes.get(723, "di_提示铜钱增产", null));
                            sendFiefItemUse(commandId, cacheKey, itemCodes[focusIndex], 1);
                            return 1;
                        }
                        if (command == 4614) {
                            UIDraw.showWaiting(TextRes.get(736, "di_联网增加建筑", null));
                            sendFiefItemUse(commandId, cacheKey, itemCodes[focusIndex], 1);
                            return 1;
                        }
                        if (command == 5412) {
                            UIDraw.showWaiting(TextRes.get(885, "di_联网行军加速", null));
                            long marchId = MarchPage.marchId;
                            short itemCode = itemCodes[focusIndex];
                            BaseIO.openDos("expeditionSpeedUp");
                            // Only the march id is written here. The open stream is handed to
                            // sendWithItem, which is given the item code and the 5412 command.
                            BaseIO.writeLong("expeditionSpeedUp", marchId);
                            TextLayout.sendWithItem("expeditionSpeedUp", itemCode, "expeditionSpeedUp",
                                    "expeditionSpeedUp", (short) 5412);
                            return 0;
                        }
                        if (command == 4418) {
                            UIDraw.showWaiting(TextRes.get(886, "di_联网开启状态", null));
                            // Roles fill only the last roleIds.length rows, so the selected row is
                            // shifted back by the rows in front of them. For example, with
                            // rowCount 5 and 3 roles, row 4 maps to roleIds[2].
                            DialogBox.sendOpenState((int) AchievePage.roleIds[ArenaTopListWidget.getSelectedIndex("roleStatusList")
                                    - (AchievePage.statusRowCount - AchievePage.roleIds.length)],
                                    itemCodes[focusIndex], AchievePage.buttonMode, 1);
                            return 0;
                        }
                        if (command == 4650) {
                            UIDraw.showWaiting(TextRes.get(887, "di_联网增加状态", null));
                            CityTask.sendAddState(CityTask.heroIds[CityTask.selectedHero], itemCodes[focusIndex],
                                    (short) 1);
                            return 0;
                        }
                        if (command == 4420) {
                            UIDraw.showWaiting(TextRes.get(888, "di_联网材料包", null));
                            DialogBox.sendOpenPack(itemCodes[focusIndex], (short) 1);
                            // The pack request is marked as pending after it is sent.
                            DialogBox.packPending = 1;
                            return 0;
                        }
                        if (command == 4896) {
                            UIDraw.showWaiting(TextRes.get(889, "di_联网驱逐封地", null));
                            FiefListPage.requestExpel(DialogBox.expelType, null,
                                    new long[]{FiefListPage.fiefIds[DialogBox.selectedIndex]});
                            return 0;
                        }
                        if (command == 25211) {
                            return 1;
                        }
                        if (command == 25351) {
                            // Nothing is sent here. The chosen item and a count of 1 are left in
                            // pendingItem and pendingAmount for the caller.
                            pendingItem = itemCodes[focusIndex];
                            pendingAmount = 1;
                            return 1;
                        }
                        return 0;
                    }
                    if (typeByte == 1) {
                        panelState = stateList;
                        initPropList();
                    }
                }
                return -1;
            }
            return 0;
        } else if (state == stateDialog) {
            int btnType = updateState();
            if (btnType == 1 || btnType == 0) {
                panelState = stateList;
                initPropList();
            }
        } else if (state == stateMenu) {
            String btnName = ScreenLayout.getPressedButton();
            if (btnName.endsWith("2")) {
                String buttonName = TextLayout.splitField(btnName, 1, 0);
                if (buttonName.equals(buttonNames[0])) {
                    // 购买
                    isUse = (byte) 0;
                    sendRequest(itemCodes[focusIndex]);
                } else if (buttonName.equals(buttonNames[1])) {
                    // 使用
                    if (itemCodes[focusIndex] != 80
                            || ItemFlags.remainingTime(ItemFlags.indexOfRecord(MarchPage.marchId)) >= 1200000L) {
                        useMode = 0;
                        panelState = stateUse;
                        int btnW = UIDraw.scaleWidth(40);
                        int btnH = UIDraw.scaleHeight(40);
                        UIWidgets.buttonBar.create("propuse", true);
                        // Confirm must be added before return, because the focus indices 0 and 1
                        // checked in the use state depend on this order.
                        UIWidgets.buttonPanel.addButton(buttonNames[3], 40, 2570, 2570, "", btnW);
                        UIWidgets.buttonPanel.addButton(buttonNames[8], 40, 2547, 2547, "", btnW);
                        // The buttons are positioned only while the bar reports state 0. Confirm
                        // sits at the panel's left edge and return at the right edge minus one
                        // button width, both 15 above the bottom.
                        if (UIWidgets.buttonBar.getState("propuse") == 0) {
                            String sureName = buttonNames[3];
                            short[] rect = ScreenLayout.panelRect;
                            short leftX = rect[0];
                            TextLayout.placeButton(rect[1], rect[3], -15, btnH, "propuse", sureName, leftX);
                            String returnName = buttonNames[8];
                            short[] rect2 = ScreenLayout.panelRect;
                            int rightX = rect2[0] + rect2[2] - btnW;
                            TextLayout.placeButton(rect2[1], rect2[3], -15, btnH, "propuse", returnName, rightX);
                        }
                        short[] rect = ScreenLayout.panelRect;
                        // The input area is the panel rect inset by 10, using entries 2 and 5 of
                        // that rect.
                        inputWidth = rect[2] - 10;
                        inputHeight = rect[5] - 10;
                        return -1;
                    }
                    UIDraw.showTip(TextRes.get(16, "di_提示不能加速1", null));
                } else if (!buttonName.equals(buttonNames[2])) {
                    if (buttonName.equals(buttonNames[9])) {
                        // 批量使用
                        useMode = 1;
                        panelState = stateAmount;
                        String str2;
                        String prompt;
                        if (ItemText.getPropKind(itemCodes[focusIndex]) == 2) {
                            String effect = ItemText.getEffectPrefix(itemCodes[focusIndex])
                                    + ItemText.getEffectText(itemCodes[focusIndex]);
                            str2 = TextRes.get(2777, "re_宝箱批量开启",
                                    new String[][]{{"道具名", ItemText.getPropName(itemCodes[focusIndex])},
                                    {"使用效果", effect}});
                            prompt = str2;
                        } else {
                            str2 = ItemText.getEffectPrefix(itemCodes[focusIndex])
                                    + ItemText.getEffectText(itemCodes[focusIndex]);
                            String str3 = "" + ItemText.getEffectText(itemCodes[focusIndex]);
                            prompt = TextRes.get(859, "re_使用效果", new String[][]{{"使用效果", str3}});
                            if (str3 == null || str3.equals("")) {
                                prompt = str2;
                            }
                        }
                        String a4 = TextRes.get(860, "di_输入道具", null);
                        long target = speedUpTarget;
                        long lTime;
                        int seconds;
                        int maxByTime;
                        // The cap is remaining time divided by one item's duration, plus one. Tech
                        // time is used as returned, while build and queue times are divided by
                        // 1000 first. For example, 7200 remaining with a duration of {1, 30} gives
                        // 5400 seconds, so 7200/5400 + 1 = 2. A target other than 0, 1 or 2 leaves
                        // the cap at 0.
                        if (target == 0L) {
                            lTime = FiefData.getTechRemainTime(curTechId);
                            int[] duration = ItemText.getDuration(itemCodes[focusIndex]);
                            seconds = duration[1] * 60 + duration[0] * 3600;
                            maxByTime = (int) (lTime / seconds) + 1;
                        } else if (target != 1L) {
                            if (target == 2L) {
                                lTime = FiefData.getQueueRemainTimes(cityId, selectedLevel)[dataIndex] / 1000;
                                // Only the hour part of the duration counts for queues. Minutes
                                // are ignored here, unlike the tech and build branches.
                                seconds = ItemText.getDuration(itemCodes[focusIndex])[0] * 3600;
                                maxByTime = (int) (lTime / seconds) + 1;
                            } else {
                                maxByTime = 0;
                            }
                        } else {
                            lTime = FiefData.getBuildRemainTime(cityId, selectedLevel) / 1000;
                            int[] duration = ItemText.getDuration(itemCodes[focusIndex]);
                            seconds = duration[1] * 60 + duration[0] * 3600;
                            maxByTime = (int) (lTime / seconds) + 1;
                        }
                        int limit = 1;
                        if (commandId == 25351) {
                            int[][] bundle = null;
                            int propIndex = ItemText.getBundleIndex(itemCodes[focusIndex]);
                            if (propIndex >= 0) {
                                bundle = ItemText.bundleContents[propIndex];
                            }
                            int[] firstEntry;
                            int retainedItem;
                            if ((bundle == null ? 0 : bundle.length) > 0 && (firstEntry = bundle[0]) != null
                                    && firstEntry.length > 0) {
                                retainedItem = firstEntry[0];
                            } else {
                                retainedItem = 0;
                            }
                            // 按每包数量向上取整
                            int itemAll = PlayerData.current.resources.amount;
                            if (itemAll > 0 && retainedItem > 0) {
                                // This is the per-package count rounded up. With 250 owned and 100
                                // per package, 250/100 = 2 with remainder 50, so limit stays 1 and
                                // gives 3. With 300, the remainder is 0, so limit drops to 0 and
                                // gives 3.
                                int allItemCount = itemAll / retainedItem;
                                if (itemAll % retainedItem == 0) {
                                    limit = 0;
                                }
                                limit = (short) (allItemCount + limit);
                            }
                        } else {
                            limit = maxByTime;
                        }
                        PanelDraw.openNumberInput(1L,
                                BaseMath.min(limit != 0 ? BaseMath.min(100, limit) : 100, itemCounts[focusIndex]),
                                prompt, a4);
                        PanelDraw.show(1L);
                    }
                    return -1;
                }
                panelState = stateList;
            }
        } else if (state == stateAmount) {
            long value = PanelDraw.pollResult();
            if (value == -100L) {
                panelState = stateList;
            } else if (value >= 0L) {
                // 确认数量后发包
                int count = (int) value;
                useCount = count;
                short[] codes = itemCodes;
                int index = focusIndex;
                int tipId;
                String str4;
                // Item 115 always goes to the add-state request with the entered count. Every
                // other item goes through the type and command checks below.
                if (codes[index] != 115) {
                    int type = propType;
                    if (type == 0) {
                        if (itemCounts[index] >= count) {
                            UIDraw.showWaiting(TextRes.get(878, "di_联网使用中", null));
                            sendBuildItemUse(commandId, cacheKey, itemCodes[focusIndex],
                                    FiefData.getFiefId(cityId, selectedLevel), (short) useCount);
                            return 0;
                        }
                        // These tips are fixed strings, not TextRes entries.
                        UIDraw.showTip("您拥有的鲁公数量不够!", 1);
                        return -1;
                    }
                    if (type == 6) {
                        if (itemCounts[index] >= count) {
                            UIDraw.showWaiting(TextRes.get(878, "di_联网使用中", null));
                            sendBuildItemUse(commandId, cacheKey, itemCodes[focusIndex],
                                    FiefData.getFiefId(cityId, selectedLevel), (short) useCount);
                            return 0;
                        }
                        UIDraw.showTip("您拥有的招募令数量不够!", 1);
                        return -1;
                    }
                    if (ItemText.getPropKind(codes[index]) == 2) {
                        short[] boxCodes = itemCodes;
                        int boxIndex = focusIndex;
                        // Box items with codes other than 0 and 358 are sent as a fief item use
                        // only when the app version is at least 1430000. Other boxes fall through
                        // to the command handling.
                        if (boxCodes[boxIndex] != 0 && boxCodes[boxIndex] != 358 && AppVersion.getVersionCode() >= 1430000) {
                            UIDraw.showWaiting(TextRes.get(53, "di_联网数据请求", null));
                            sendFiefItemUse(commandId, cacheKey, itemCodes[focusIndex], useCount);
                            return 0;
                        }
                    }
                    int command = commandId;
                    // This returns before the owned-count comparison. The caller receives the item
                    // and amount in pendingItem and pendingAmount with no request sent.
                    if (command == 25351) {
                        pendingItem = itemCodes[focusIndex];
                        pendingAmount = (short) useCount;
                        return 1;
                    }
                    if (command == 4418) {
                        UIDraw.showWaiting(TextRes.get(886, "di_联网开启状态", null));
                        DialogBox.sendOpenState((int) AchievePage.roleIds[ArenaTopListWidget.getSelectedIndex("roleStatusList")
                                - (AchievePage.statusRowCount - AchievePage.roleIds.length)], itemCodes[focusIndex],
                                AchievePage.buttonMode, useCount);
                        return 0;
                    }
                    // This is the default path. It needs enough owned items and uses the type 4
                    // prop list at focusIndex.
                    if (itemCounts[focusIndex] >= useCount) {
                        UIDraw.showWaiting(TextRes.get(53, "di_联网数据请求", null));
                        CityTask.sendUseProp(commandId, CityTask.heroIds[CityTask.selectedHero],
                                ItemText.getPropsByType(4)[focusIndex], useCount);
                        return 0;
                    }
                    tipId = 857;
                    str4 = "di_提示兵书数量";
                } else {
                    if (itemCounts[index] >= count) {
                        UIDraw.showWaiting(TextRes.get(887, "di_联网增加状态", null));
                        CityTask.sendAddState(CityTask.heroIds[CityTask.selectedHero], itemCodes[focusIndex],
                                (short) useCount);
                        return 0;
                    }
                    tipId = 2799;
                    str4 = "di_提示令牌数量";
                }
                UIDraw.showTip(TextRes.get(tipId, str4, null));
            }
        }
        return -1;
    }

    public static short[] primaryButtonRect;
    public static short[] secondaryButtonRect;
    public static byte[] techIds;
    public static byte studyFocus;
    public static int selectedTech;
    public static int[] colValues;
    public static int[] offsets;
    public static int[] widths;
    public static short[][][] layouts;
    public static int total;
    public static int index;
    public static short[] region;
    public static long[] ids;
    public static int start;
    public static int end;
    public static int size;
    public static boolean loaded;
    public static int step;
    public static int timer;
    public static long[] prisonerIds;
    public static int rowHeight;
    public static short[] bounds;
    public static int listFocus;
    public static byte studyState;
    public static int studyWidth = 0;
    public static int headerHeight = 0;
    public static short[] typeOrder = {1, 2, 3, 4, 5, 6, 8};
    public static final short[][] typeTextIds = {{2281, 2280}, {2174, 2173}, {2191, 2190}, {2268, 2267}, {2289, 2288},
            {2245, 2244}, {2178, 2177}};
    public static int researchingTech = -1;
    public static String studyInfoPanel = "infoPanelBuildstudy";
    public static int firstPage = 1;
    public static byte codeNone = -1;
    public static byte codeBack = -2;
    public static byte codeClose = -3;
    public static byte codeFail = -5;
    public static byte codeTimeout = -6;
    public static byte codeError = -7;
    public static int lastSelection = -1;
    public static long accelerateValue = -1L;

    /**
     * Draws the prisoner list inside prisonRect, or a wrapped hint text when the "prison" scroll
     * list is empty.
     */
    public static void drawPrisonList() {
        short[] rect = ArmyPage.prisonRect;
        int top = rect[1] + 5;
        int left = rect[0] + 5;
        if (ScrollPanel.count("prison") <= 0) {
            short[] emptyRect = ArmyPage.prisonRect;
            int textWidth = emptyRect[2] - 10;
            GameUi.drawWrappedText(TextLayout.prepareText(emptyRect[3], -10, 5, left, top, textWidth, 848, "di_\u63d0\u793a\u5c01\u65e0\u4fd8\u864f", null),
                    left + 5, top + 5, 8321219, 0, 0);
        } else {
            short[] panel = ScrollPanel.rect("prison");
            // a drawn scroll bar takes the extra 20 pixels of row width
            int extra = ScrollPanel.drawScrollBar("prison", panel[0] + panel[2], panel[1] + 5, panel[3] - 10) ? 0 : 20;
            int width = panel[2] + extra;
            short x = panel[0];
            short y = panel[1];
            short height = panel[3];
            // The clip is saved here and restored after the loop, so later drawing is not confined
            // to this list.
            int[] clip = BasePaint.getClip();
            short scroll = panel[4];
            BasePaint.setClip(x, y, width, height);
            for (int row = 0; row < prisonList.length; row++) {
                int rowY = ScrollPanel.itemY("prison", row);
                // A row is drawn when any part of it lies inside the panel after scrolling. For
                // example, a row at rowY 100 with scroll 80 spans 20 to 20 plus rowHeight.
                if (rowY - panel[4] < panel[3] && rowY - panel[4] + rowHeight > 0) {
                    int selected;
                    // The highlight shows only while the list holds focus (listFocus 1) and the
                    // row is the selected one.
                    if (listFocus == 1 && selectedRow == row) {
                        selected = 1;
                    } else {
                        selected = 0;
                    }
                    int lineY = y + rowY;
                    GameUi.drawFrame(5, x, lineY - scroll, width, rowHeight);
                    int general = GeneralData.indexOf(1, prisonList[row]);
                    short icon = GameUi.resolveRes(GeneralData.iconId(1, general), 0);
                    int resWidth = BaseRes.getResWidth(icon, 0);
                    int resHeight = BaseRes.getResHeight(icon, 0);
                    int iconX = x + 10;
                    int iconY = lineY + 6 - scroll;
                    BaseRes.drawPng(icon, iconX, iconY, 0);
                    short halo = GeneralData.haloId(1, general);
                    if (halo > 0) {
                        int sprite = GameFrame.haloSpriteId(halo);
                        if (sprite > 0) {
                            int centerX = resWidth / 2 + iconX;
                            int centerY = resHeight / 2 + iconY;
                            // The sprite name includes the prisoner id, so each row gets its own
                            // halo sprite.
                            String spriteName = TextLayout.builder("fuluGeneralGuanhuan_").append(prisonList[row]).toString();
                            BaseRes.newSprite(spriteName, sprite, centerX, centerY);
                            if (1 == BaseRes.isPlaying(spriteName)) {
                                BaseRes.playSprite(spriteName, 0, -1);
                            }
                            TextLayout.drawSprite(spriteName, centerX, spriteName, centerY, spriteName, spriteName, 0);
                        }
                    }
                    String name = GeneralData.name(1, general);
                    int textLeft = resWidth + x;
                    int nameX = marginX + textLeft + 5;
                    int firstLineY = TextLayout.sumMinus(y, 5, rowY, scroll);
                    String levelText = TextLayout.drawAndStart(selected != 0 ? 3381657 : GameFrame.textColors[2], name, nameX, firstLineY, 0, "(")
                            .append(TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
                            new String[][]{{"\u7b49\u7ea7", "" + GeneralData.level(1, general)}}))
                            .append(GeneralData.levelExtra(1, general)).append(")").toString();
                    int levelOffset = TextLayout.productSum(marginX, 2, textLeft, 5);
                    int levelX = BasePaint.getStringWidth(GeneralData.name(1, general)) + levelOffset;
                    String growthText = TextLayout.drawAndBuild(selected != 0 ? 16383799 : GameFrame.textColors[2], levelText, levelX, firstLineY, 0)
                            .append(TextRes.get(1995, "di_\u6807\u9898\u6210\u957f", null)).append(":")
                            .append(GeneralData.growth(1, general)).toString();
                    int growthX = marginX + textLeft + 5;
                    int secondLineY = rowHeight / 2 + lineY - scroll;
                    String loyaltyText = TextLayout.drawAndBuild(selected != 0 ? 6280918 : GameFrame.textColors[2], growthText, growthX, secondLineY, 0)
                            .append(TextRes.get(849, "di_\u5fe0\u8bda", null))
                            .append(GeneralData.loyalty(1, general)).toString();
                    int loyaltyOffset = TextLayout.productSum(marginX, 2, textLeft, 5);
                    // Loyalty x follows the width of the growth label, so loyalty sits after the
                    // growth text on the second line.
                    int loyaltyX = BasePaint.getStringWidth(TextRes.get(1995, "di_\u6807\u9898\u6210\u957f", null)
                            + ":" + GeneralData.growth(1, general)) + loyaltyOffset;
                    int loyaltyY = rowHeight / 2 + lineY - scroll;
                    BasePaint.setColor(selected != 0 ? 16383799 : GameFrame.textColors[2]);
                    BasePaint.drawString(loyaltyText, loyaltyX, loyaltyY, 0);
                    if (selected != 0) {
                        GameUi.drawFrame(3, x - 3, TextLayout.sumMinus(y, -3, rowY, scroll), width + 6, rowHeight + 6);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Runs one frame of the study page state machine kept in studyState: 0 main panel, 1 building
     * upgrade, 2 queue panel, 3 queue confirm, 4 accelerate, 5 tech level panel, 6 cancel confirm,
     * 7 and 8 upgrade confirms paying gold or resources. It returns 0 when the page should close
     * and -1 to stay. Paths that reach the end go back to state 0 and reset the panel.
     */
    public static int updateStudy() {
        byte state = ArmyPage.studyState;
        if (state == 0) {
            // Only the first tech in techIds with research state 0 at this city counts. The layout
            // below is rebuilt only when that result differs from the previous frame's.
            int previousTech = researchingTech;
            researchingTech = -1;
            int position = 0;
            while (true) {
                byte[] list = techIds;
                if (position >= list.length) {
                    break;
                }
                if (FiefData.researchState(list[position]) == 0 && FiefData.researchCityId(techIds[position]) == ArmyPage.cacheKey) {
                    researchingTech = techIds[position];
                    break;
                }
                position++;
            }
            int currentTech = researchingTech;
            if (previousTech != currentTech) {
                if (currentTech >= 0) {
                    int iconHeight = BaseRes.getResHeight(GameUi.resolveRes(FiefData.buildingIcon(FiefData.buildingType(fiefIndex, buildingIndex), 1), 0),
                            0);
                    int barHeight = BaseRes.getResHeight(2538, 0);
                    short[] content = GameFrame.contentRect;
                    ArmyPage.studyWidth = content[2] - 10;
                    // headerHeight (icon height plus 10) is assigned inside this argument. The
                    // button and list positions below read it, so this line must stay before them.
                    int listSpace = TextLayout.subtractProduct(headerHeight = iconHeight + 10, 2, content[5], -15);
                    int barSpace = barHeight * 2;
                    listHeight = listSpace - barSpace;
                    int closeWidth = GameUi.buttonWidth(40);
                    int closeHeight = GameUi.buttonHeight(40);
                    int buttonWidth = GameUi.buttonWidth(8);
                    int buttonHeight = GameUi.buttonHeight(8);
                    short[] rect = new short[4];
                    short[] frame = GameFrame.contentRect;
                    rect[0] = (short) TextLayout.sumMinus(frame[0], frame[2], -10, buttonWidth);
                    int buttonTop = frame[4] + 5;
                    int buttonOffset = (headerHeight - buttonHeight) / 2;
                    rect[1] = (short) (buttonTop + buttonOffset);
                    short width = rect[2] = (short) buttonWidth;
                    short height = rect[3] = (short) buttonHeight;
                    primaryButtonRect = rect;
                    secondaryButtonRect = new short[]{(short) TextLayout.subtractProduct(buttonWidth, 2, frame[0] + frame[2] - 10, -10),
                            (short) (frame[4] + 5 + buttonOffset), width, height};
                    closeButtonRect = new short[]{(short) (frame[0] + frame[2] - closeWidth), (short) GameFrame.topButtonY, (short) closeWidth, (short) closeHeight};
                    // The scan above read the array held before this assignment. The new list is
                    // used from the next frame's scan and sizes the item list below.
                    techIds = StudyData.techIds;
                    ItemList.reset("itemlist_study");
                    short[] listRect = new short[4];
                    short[] layout = GameFrame.contentRect;
                    listRect[0] = (short) (layout[0] + 5);
                    int listTop = layout[4] + barSpace;
                    listRect[1] = (short) (headerHeight * 2 + listTop);
                    listRect[2] = (short) (layout[2] - 30);
                    listRect[3] = (short) listHeight;
                    // Rows are two font lines tall but never under 60 pixels. A 24 pixel font
                    // gives 48, raised to 60; a 34 pixel font gives 68.
                    if ((itemHeight = BasePaint.getFontHeight() * 2) < 60) {
                        itemHeight = 60;
                    }
                    // Items are added only when init reports 0, one row per tech, so row index and
                    // techIds index match.
                    if (ItemList.init("itemlist_study", listRect) == 0) {
                        for (int item = 0; item < techIds.length; item++) {
                            ItemList.addItem("itemlist_study", itemHeight);
                        }
                    }
                    studyFocus = 0;
                } else {
                    initIdleLayout();
                }
            }
            // Input is read only while the panel is open; otherwise 0 is returned and the page
            // closes.
            if (GameFrame.isPanelOpen() != 0) {
                int dialog = GameUi.dialogState();
                int confirmed;
                // Buttons and keys are checked only when no dialog is up. Pointer hits are tested
                // close first, then primary, then secondary, and they set focus to 3, 0 or 1 to
                // match.
                if (dialog == 0) {
                    short[] rect = closeButtonRect;
                    short pressX;
                    short pressY;
                    short pressWidth;
                    short pressHeight;
                    if (BaseInput.isPointerAction(1, rect[0], rect[1], rect[2], rect[3])) {
                        studyFocus = 3;
                        short[] pressed = closeButtonRect;
                        pressX = pressed[0];
                        pressY = pressed[1];
                        pressWidth = pressed[2];
                        pressHeight = pressed[3];
                        GameUi.showPressed(pressX, pressY, pressWidth, pressHeight);
                        confirmed = 0;
                    } else {
                        short[] primary = primaryButtonRect;
                        if (BaseInput.isPointerAction(1, primary[0], primary[1], primary[2], primary[3])) {
                            studyFocus = 0;
                            short[] pressed = primaryButtonRect;
                            pressX = pressed[0];
                            pressY = pressed[1];
                            pressWidth = pressed[2];
                            pressHeight = pressed[3];
                            GameUi.showPressed(pressX, pressY, pressWidth, pressHeight);
                            confirmed = 0;
                        } else {
                            short[] secondary = secondaryButtonRect;
                            if (!BaseInput.isPointerAction(1, secondary[0], secondary[1], secondary[2], secondary[3])) {
                                if (BaseInput.isSingleKeyPressed(262144)) {
                                    studyFocus = 3;
                                    GameUi.clearTouch();
                                    BaseInput.clearState();
                                    confirmed = 0;
                                } else {
                                    // While the list holds focus (2), key events are neither
                                    // handled nor cleared here, which leaves them for handleInput
                                    // below. Otherwise key 2 moves focus up to at most 3, key 1
                                    // moves it down to at least 0, and key 65536 confirms.
                                    if (studyFocus != 2) {
                                        int nextFocus;
                                        if (BaseInput.isSingleKeyPressed(2)) {
                                            byte focus = studyFocus;
                                            if (focus < 3) {
                                                nextFocus = focus + 1;
                                                studyFocus = (byte) nextFocus;
                                            }
                                            confirmed = 0;
                                        } else if (!BaseInput.isSingleKeyPressed(1)) {
                                            if (BaseInput.isSingleKeyPressed(65536)) {
                                                confirmed = 1;
                                            } else {
                                                confirmed = 0;
                                            }
                                        } else {
                                            byte focus = studyFocus;
                                            if (focus > 0) {
                                                nextFocus = focus - 1;
                                                studyFocus = (byte) nextFocus;
                                            }
                                            confirmed = 0;
                                        }
                                        BaseInput.clearKeyEvent();
                                    } else {
                                        confirmed = 0;
                                    }
                                    // results from 10000 up confirm an item, from -100 down focus one
                                    int result = ItemList.handleInput("itemlist_study");
                                    // The raw result is stored first and is rewritten only in the
                                    // branches below. A result equal to techIds.length moves focus
                                    // to close. A result of -1 moves focus to the secondary button
                                    // with the first tech selected.
                                    selectedTech = result;
                                    if (result >= 10000) {
                                        selectedTech = result - 10000;
                                        confirmed = 1;
                                    } else if (result <= -100) {
                                        studyFocus = 2;
                                        selectedTech = -result - 100;
                                    } else if (result == techIds.length) {
                                        studyFocus = 3;
                                    } else if (result == -1) {
                                        selectedTech = 0;
                                        studyFocus = 1;
                                    }
                                }
                            } else {
                                studyFocus = 1;
                                short[] pressed = secondaryButtonRect;
                                pressX = pressed[0];
                                pressY = pressed[1];
                                pressWidth = pressed[2];
                                pressHeight = pressed[3];
                                GameUi.showPressed(pressX, pressY, pressWidth, pressHeight);
                                confirmed = 0;
                            }
                        }
                    }
                } else {
                    confirmed = 0;
                }
                // A dialog result of 2 or a confirm acts on the current focus. Focus 3 closes the
                // page. Focus 1 cancels the running research or opens the queue. Focus 0
                // accelerates the research or upgrades the building. Focus 2 opens the level panel
                // for the selected tech.
                if (dialog == 2 || confirmed != 0) {
                    byte focus = studyFocus;
                    int textId;
                    String textKey;
                    if (focus != 2) {
                        int nextState;
                        if (focus != 0) {
                            if (focus != 1) {
                                if (focus == 3) {
                                    return 0;
                                }
                                return -1;
                            }
                            if (researchingTech < 0) {
                                ArmyPage.studyState = 2;
                                initQueuePanel();
                                return -1;
                            }
                            GameUi.showConfirm(TextRes.get(803, "di_\u63d0\u793a\u53d6\u6d88\u79d1\u6280", null), 0);
                            nextState = 6;
                            ArmyPage.studyState = (byte) nextState;
                            return -1;
                        }
                        if (researchingTech >= 0) {
                            initList(0, 4619);
                            accelerateValue = 0L;
                            nextState = 4;
                            ArmyPage.studyState = (byte) nextState;
                            return -1;
                        }
                        byte type = FiefData.buildingType(fiefIndex, buildingIndex);
                        // The building upgrade opens only below max level; at max level only
                        // message 812 is shown.
                        if (FiefData.buildingLevel(ArmyPage.cacheKey, type) != FiefData.buildingMaxLevel(fiefIndex, buildingIndex)) {
                            ArmyPage.studyState = 1;
                            showBuildLevel();
                            return -1;
                        }
                        textId = 812;
                        textKey = "di_\u63d0\u793a\u5efa\u7b51\u6ee1\u7ea7";
                    } else {
                        // With a tech already researching, message 801 is shown instead of the
                        // level panel.
                        if (researchingTech < 0) {
                            FiefData.techLevel(techIds[selectedTech]);
                            FiefData.techMaxLevel(techIds[selectedTech]);
                            ArmyPage.studyState = 5;
                            initTechLevelPanel();
                            return -1;
                        }
                        textId = 801;
                        textKey = "di_\u63d0\u793a\u540c\u65f6\u79d1\u6280";
                    }
                    GameUi.showMessage(TextRes.get(textId, textKey, null), 1);
                }
                return -1;
            }
            return 0;
        }
        // A building upgrade result of 1 closes the page, other non-zero results stay, and 0 falls
        // through to the reset at the end.
        if (state == 1) {
            int result = updateBuildLevel();
            if (result != 0) {
                if (result == 1) {
                    return 0;
                }
                return -1;
            }
        } else if (state == 2) {
            // A queue panel result of 1 moves on to the queue confirm; 0 falls through to the
            // reset.
            int result = updateQueuePanel();
            if (result != 0) {
                if (result == 1) {
                    ArmyPage.studyState = 3;
                }
                return -1;
            }
        } else {
            if (state == 3) {
                // For the queue confirm, 0 reopens the queue, 1 moves to acceleration, 2 closes
                // the page, and anything else waits.
                int result = updateQueueConfirm();
                if (result == 0) {
                    ArmyPage.studyState = 2;
                    initQueuePanel();
                    return -1;
                }
                if (result == 1) {
                    ArmyPage.studyState = 4;
                    return -1;
                }
                if (result == 2) {
                    return 0;
                }
                return -1;
            }
            if (state != 4) {
                if (state == 5) {
                    int outcome;
                    if (GameFrame.isPanelOpen() != 0) {
                        // Key 131072 jumps the button bar to index 0 and key 262144 steps it back
                        // one. Key 1 on button 0 returns focus to the info panel (detailState 0).
                        if (BaseInput.isSingleKeyPressed(131072)) {
                            GameUi.clearTouch();
                            ButtonBar.setIndex("schoollevel", 0);
                            BaseInput.clearState();
                        } else if (BaseInput.isSingleKeyPressed(262144)) {
                            GameUi.clearTouch();
                            ButtonBar.setIndex("schoollevel", ButtonBar.currentIndex("schoollevel") - 1);
                            BaseInput.clearState();
                        } else if (ButtonBar.focusedButton("schoollevel") == 0 && BaseInput.isSingleKeyPressed(1)) {
                            detailState = 0;
                            ButtonBar.setIndex("schoollevel", ButtonBar.currentIndex("schoollevel") - 1);
                            BaseInput.clearState();
                        }
                        // Focus is on the info panel while detailState is 0 and on the button bar
                        // while it is 1. The panel's result 2 hands focus to the bar.
                        int panelResult = ButtonPanel.update(studyInfoPanel, detailState == 0 ? 3 : 2);
                        if (detailState == 0 && panelResult == 2) {
                            detailState = 1;
                            BaseInput.clearState();
                        }
                        // A bar result ending in "2" marks an activated button: 0 upgrades with
                        // resources, 1 with gold, and 2 goes back to state 0.
                        if (ButtonBar.update("schoollevel", detailState == 1 ? 3 : 2).endsWith("2")) {
                            byte choice = ButtonBar.focusedButton("schoollevel");
                            if (choice == 0) {
                                // At max level nothing is sent and the page returns to state 0.
                                if (FiefData.techLevel(techIds[selectedTech]) >= FiefData.techMaxLevel(techIds[selectedTech])) {
                                    outcome = 0;
                                } else {
                                    int nextLevel = FiefData.techLevel(techIds[selectedTech]) + 1;
                                    int copper = FiefData.getCopperCost(techIds[selectedTech], nextLevel);
                                    int silver = FiefData.silverCost(techIds[selectedTech], nextLevel);
                                    int jade = FiefData.jadeCost(techIds[selectedTech], nextLevel);
                                    // The message names a single cost: copper when above zero,
                                    // else jade when above zero, else silver.
                                    GameUi.showConfirm(copper > 0
                                            ? TextRes.get(2444,
                                            "re_\u63d0\u793a\u5347\u7ea7\u94dc\u94b1\u6d88\u8017",
                                            new String[][]{{"\u79d1\u6280\u540d", FiefData.techName(techIds[selectedTech])},
                                            {"\u6570\u91cf", TextLayout.toNumString(copper, "")}})
                                            : jade > 0
                                            ? TextRes.get(2801,
                                            "re_\u63d0\u793a\u5347\u7ea7\u7389\u77f3\u6d88\u8017",
                                            new String[][]{{"\u79d1\u6280\u540d", FiefData.techName(techIds[selectedTech])},
                                            {"\u6570\u91cf", TextLayout.toNumString(jade, "")}})
                                            : TextRes.get(2443,
                                            "re_\u63d0\u793a\u5347\u7ea7\u767d\u94f6\u6d88\u8017",
                                            new String[][]{{"\u79d1\u6280\u540d", FiefData.techName(techIds[selectedTech])},
                                            {"\u6570\u91cf", TextLayout.toNumString(silver, "")}}), 0);
                                    ArmyPage.studyState = 8;
                                    outcome = -1;
                                }
                            } else if (choice == 1) {
                                int nextLevel = FiefData.techLevel(techIds[selectedTech]) + 1;
                                int copper = FiefData.getCopperCost(techIds[selectedTech], nextLevel);
                                int silver = FiefData.silverCost(techIds[selectedTech], nextLevel);
                                // gold price: silver / 10 rounded up, else copper / 10000 rounded up
                                int gold = silver / 10 + (silver % 10 > 0 ? 1 : 0);
                                // For example, silver 25 costs 3 gold and copper is ignored, while
                                // silver 0 and copper 25000 cost 2 + 1 = 3 gold. With both at zero
                                // the price is 0 and the check below passes.
                                if (gold == 0) {
                                    int rest = copper % 10000;
                                    gold = copper / 10000 + (rest > 0 ? 1 : 0);
                                }
                                // Without enough gold only a status tip shows, and the level panel
                                // stays open.
                                if (RoleData.gold >= gold) {
                                    ArmyPage.studyState = 7;
                                    GameUi.showConfirm(TextRes.get(811, "re_\u63d0\u793a\u5347\u7ea7\u6d88\u8017",
                                            new String[][]{{"\u79d1\u6280\u540d", FiefData.techName(techIds[selectedTech])},
                                            {"\u6570\u91cf", TextLayout.toNumString(gold, "")}}), 0);
                                } else {
                                    StatusTip.show(PageMain.getStatus(),
                                            TextRes.get(215, "di_\u63d0\u793a\u6ca1\u6709\u9ec4\u91d1", null));
                                }
                                outcome = -1;
                            } else if (choice == 2) {
                                outcome = 0;
                            } else {
                                outcome = -1;
                            }
                        } else {
                            outcome = -1;
                        }
                    } else {
                        outcome = 0;
                    }
                    if (outcome == 0) {
                        ArmyPage.studyState = 0;
                    }
                    return -1;
                }
                if (state == 6) {
                    // Answer 0 sends the cancel request and waits, and answer 1 calls
                    // cancelConfirm. Any other value keeps waiting on the dialog.
                    int answer = GameUi.confirmResult();
                    if (answer == 0) {
                        GameUi.showWaiting(TextRes.get(799, "di_\u63d0\u793a\u53d6\u6d88\u5347\u7ea7", null));
                        long city = ArmyPage.cacheKey;
                        long building = FiefData.buildingId(fiefIndex, buildingIndex);
                        int tech = researchingTech;
                        // The city id, building id and tech id are written in this order before
                        // sending.
                        BaseIO.openDos("techResearch");
                        BaseIO.writeLong("techResearch", city);
                        BaseIO.writeLong("techResearch", building);
                        TextLayout.writeShortAndSend("techResearch", (short) tech, "techResearch", "techResearch", (short) 4676);
                        return -1;
                    }
                    if (answer == 1) {
                        cancelConfirm();
                    }
                    return -1;
                }
                long city;
                byte slot;
                int level;
                byte tech;
                int useGold;
                if (state == 7) {
                    int answer = GameUi.confirmResult();
                    // Answer 1 returns to the level panel and values other than 0 and 1 keep
                    // waiting. Only 0 sends the request.
                    if (answer != 0) {
                        if (answer != 1) {
                            return -1;
                        }
                        initTechLevelPanel();
                        ArmyPage.studyState = 5;
                        return -1;
                    }
                    city = ArmyPage.cacheKey;
                    slot = FiefData.buildingSlot(fiefIndex, buildingIndex);
                    byte[] list = techIds;
                    int position = selectedTech;
                    tech = list[position];
                    // The request asks for the level after the current one.
                    level = FiefData.techLevel(list[position]) + 1;
                    useGold = 1;
                    // After sending, the method falls to the end, which resets to state 0 while
                    // the waiting hint shows.
                    sendTechResearch(city, slot, tech, level, 0, useGold);
                    GameUi.showWaiting(TextRes.get(800, "di_\u8054\u7f51\u7814\u7a76\u79d1\u6280", null));
                } else {
                    // Unknown states return without resetting.
                    if (state != 8) {
                        return -1;
                    }
                    int answer = GameUi.confirmResult();
                    if (answer != 0) {
                        if (answer != 1) {
                            return -1;
                        }
                        initTechLevelPanel();
                        ArmyPage.studyState = 5;
                        return -1;
                    }
                    city = ArmyPage.cacheKey;
                    slot = FiefData.buildingSlot(fiefIndex, buildingIndex);
                    byte[] list = techIds;
                    int position = selectedTech;
                    tech = list[position];
                    level = FiefData.techLevel(list[position]) + 1;
                    // This matches state 7 but with useGold 0, paying with the resource named in
                    // the confirm.
                    useGold = 0;
                    sendTechResearch(city, slot, tech, level, 0, useGold);
                    GameUi.showWaiting(TextRes.get(800, "di_\u8054\u7f51\u7814\u7a76\u79d1\u6280", null));
                }
            } else {
                // An acceleration result of 1 closes the page, 0 resets to the main panel, and
                // other results stay.
                int result = updatePropPanel();
                if (result != 0) {
                    if (result == 1) {
                        return 0;
                    }
                    return -1;
                }
            }
        }
        ArmyPage.studyState = 0;
        resetStudyPanel();
        return -1;
    }

	public static boolean fiefMenuOpen;

	// 当前执行的采邑操作。
	public static int fiefAction;

	public static int[] listValues;

	// 科技界面的状态：0=列表，1=详情。
	public static int techState;

	// 科技确认按钮的区域 {x, y, w, h}。
	public static short[] techButtonRect;

	// 科技界面的焦点：0=列表，1=按钮。
	public static byte techFocus;

	public static long[] ownTechIds;


	// "itemlist" 列表的条目样式。
	public static int itemListStyle;

	public static int targetIndex;

	// 地图操作的类型。
	public static byte actionMode;

	public static String[] cityOwners;

	public static int[][] cityPositions;

	public static byte[] cityAttUp;

	// 子界面状态，用于军备功能的二级界面。
	public static int subPageState;

	public static int[] cityDefUp;

	public static int[] cityTechs;

	public static byte[][] cityBuffs;

	public static int[][] cityDebuffs;



	public static String actionLabel;

	public static byte pageFlag;

	public static long[] armyIds;

	public static byte dragState;

	public static String actionKey;

	// 迁封后新的城池ID。
	public static long newCityId;

	public static boolean locked;

	public static int soldierScroll;

	public static short[] itemCurrent;
	// 当前选中的采邑标签。
	public static long selectedLabel = -1L;
	/** 带色按钮 */
	public static final short[][] buttonColor = {{2200,2201},{2162,2161},{2197,2196},{2183,2182},{2283,2282},{2253,2252}};
	// 选中采邑当前等级。
	public static int fiefLevel = 0;
	public static final short[][] buttonId = {{2281,2280},{2174,2173},{2191,2190},{2268,2267},{2289,2288},{2245,2244},{2178,2177}};
	public static int lastCmd = -1;
	public static int pageNumber = 1;
	public static byte codeOk = 1;
	public static byte codeCancel = -2;
	public static int selectedSlot = -1;
	// 子界面编号
	public static int customActionNum = 0;
	public static int customActionDis = 2;
	public static int customActionBr = 3;
	public static int customActionBt = 4;
	public static int customActionCount = 5;
	public static byte selectState = 0;
	public static int moveSource = 0;

	public static void drawState() {
		//子页面绘制
		int state = panelState;
		if(state == customActionNum) {
			drawPropList();
		}else if(state == customActionDis) {
			ScreenLayout.setFrame((short)233);
			int startX = ScreenLayout.bounds[0]+10;
			int startY = ScreenLayout.bounds[4]+10;
			DrawUtil.drawFrame(5, ScreenLayout.bounds[0]+5, ScreenLayout.bounds[4]+5, ScreenLayout.bounds[2]-10, ScreenLayout.bounds[5]-10);
			BaseRes.drawPng(2488, startX,startY,0);
			startY += BaseRes.getResHeight(2488, 0)+5;
			DrawUtil.drawTextBox(ScreenLayout.bounds[0]+10, startY, 10, ScreenLayout.bounds[2]-20, "", false);
			startY += DrawUtil.textHeight(10);
			//名称
			BasePaint.setColor(0x004FFEDB);
			BasePaint.drawStringRect(ItemText.getItemName(itemCodes[focusIndex]), startX,startY, startX,startY, offsetX-marginX*2, contentHeight);
			if(ItemText.getItemName(itemCodes[focusIndex]).equals("")) {
				BasePaint.drawString(TextRes.getText(890, "re_\u786e\u5b9a\u4f7f\u7528", new String[][]{{"\u9053\u5177\u540d\u79f0",""+itemNames[focusIndex]}}), startX, startY, 0);
			}else {
				BasePaint.drawString(TextRes.getText(890, "re_\u786e\u5b9a\u4f7f\u7528", new String[][]{{"\u9053\u5177\u540d\u79f0",""+itemNames[focusIndex]}}), startX, ScreenLayout.bounds[4]+ScreenLayout.bounds[5]-BasePaint.getFontHeight()*3, 0);
			}
			//按钮
			ButtonBar.draw("propuse", true, true);
		}else if(state == customActionBt) {
			drawCityChoose();
		}else if(state == customActionBr) {
			// The list is drawn first so the overlay covers it.
			drawPropList();
			ScreenLayout.drawOverlay();
		}else if(state == customActionCount) {
			PropCount.draw();
		}
	}

	/**
	 * 科技列表的操作
	 * @return 0:确认按钮被按下 -1:继续
	 */
	public static int updateOwnTech() {
		boolean waiting = DrawUtil.waiting;
		int result = -1;
		// While a wait is shown, input is not handled and -1 is returned.
		if(waiting) {
			if(DrawUtil.updateWaiting() >= 0) {
				DrawUtil.waiting = false;
			}
		}else {
			int state = techState;
			if(state == 0) {
				int action = DrawUtil.updateDialog();
				if(action == 0) {
					short[] rect = techButtonRect;
					short rectX = rect[0];
					short rectY = rect[1];
					short rectW = rect[2];
					int listMode = 3;
					if(BaseInput.isPointerAction(1, rectX, rectY, rectW, rect[3])) {
						techFocus = 1;
						short[] area = techButtonRect;
						DrawUtil.pressArea(area[0], area[1], area[2], area[3]);
					}else if(BaseInput.isSingleKeyPressed(262144)) {
						techFocus = 1;
						DrawUtil.pressConfirm();
						BaseInput.clearState();
					}else {
						if(techFocus != 0) {
							if(BaseInput.isSingleKeyPressed(2)) {
								techFocus = 1;
								BaseInput.clearState();
							}else if(!BaseInput.isSingleKeyPressed(1)) {
								if(BaseInput.isSingleKeyPressed(65536)) {
									BaseInput.clearState();
									action = 2;
								}
							}else {
								techFocus = 0;
								BaseInput.clearState();
							}
						}
						// The list scrolls in mode 3 while it has focus and in mode 2 while the
						// button has focus.
						int listResult = ListStore.update("owntech", techFocus != 0 ? 2 : listMode);
						// 10000 or more counts as activating an entry. -100 or less returns focus
						// to the list, and a result equal to the entry count moves focus to the
						// button.
						if(listResult >= 10000) {
							action = 2;
						}else if(listResult <= -100) {
							techFocus = 0;
						}else if(listResult == ListStore.getCount("owntech")) {
							techFocus = 1;
						}
					}
				}
				// Action 2 opens details when the list has focus and confirms when the button has
				// focus. That confirm is the only way this method returns 0.
				if(action == 2) {
					byte focus = techFocus;
					if(focus == 0) {
						techState = 1;
						int selected = ListStore.getSelected("owntech");
						// The selected index must lie inside ownTechIds.
						long fiefId = FiefData.getFiefId(ownTechIds[selected], 0);
						int level = FiefData.getLevel(ownTechIds[selected]);
						selectedLabel = fiefId;
						fiefIndex = FiefData.indexOfFief(fiefId);
						fiefLevel = level;
						TabBar.reset();
						ButtonBar.reset();
						openTech(fiefId, level);
					}else if(focus == 1) {
						result = 0;
					}
				}
				return result;
			}
			// Leaving the detail view goes back to the list and reloads the techs so they show the
			// result.
			if(state == 1 && updateTechDetail() == 0) {
				techState = 0;
				reloadTechs();
			}
		}
		return -1;
	}

	public static void loadItemList(String buff) {
		if(BaseIO.readByte(buff) != 0) {
			sliderHeight = BaseIO.readShort(buff);
			sliderWidth = BaseIO.readShort(buff);
			byte length = BaseIO.readByte(buff);
			fiefValues = new long[length];
			cityNames = new String[length];
			cityOwners = new String[length];
			cityPositions = new int[length][2];
			cityAttUp = new byte[length];
			cityDefUp = new int[length];
			cityTechs = new int[length];
			cityBuffs = new byte[length][];
			cityDebuffs = new int[length][];
			for(int i=0; i<length; ++i) {
				// Fields must be read in exactly this order for each city.
				fiefValues[i] = BaseIO.readLong(buff);
				cityNames[i] = BaseIO.readUTF(buff);

				cityAttUp[i] = BaseIO.readByte(buff);
				cityOwners[i] = BaseIO.readUTF(buff);
				cityPositions[i][0] = BaseIO.readInt(buff);
				cityPositions[i][1] = BaseIO.readInt(buff);
				cityDefUp[i] = BaseIO.readInt(buff);
				cityTechs[i] = BaseIO.readInt(buff);
				// A negative count is clamped to 0, giving empty buff arrays rather than an
				// exception.
				int butlength = Math.max(0, BaseIO.readInt(buff));
				cityBuffs[i] = new byte[butlength];
				cityDebuffs[i] =  new int[butlength];
				for(int j=0;j<butlength;++j) {
					cityBuffs[i][j] = BaseIO.readByte(buff);
					cityDebuffs[i][j] = BaseIO.readInt(buff);
				}
			}
			for(int i=0; i<length; ++i) {
				
			}
			
		}
		DrawUtil.waiting = false;
		ListStore.clear("itemlist");
		// The list is rebuilt with one entry per fief value, and the selection resets to the first
		// entry.
		for(int i=0; i<fiefValues.length; ++i) {
			ListStore.add("itemlist", itemAmount);
		}
		ListStore.select("itemlist", 0);
	}
	
	/** 招募请求的回复 */
	public static void readResultMessage(String buff) {
		int dataLength;
		// Every field is read before the result is checked, so the buffer is consumed the same way
		// on success and on failure.
		int result = BaseIO.readByte(buff);
		BaseIO.readLong(buff);
		dataLength = BaseIO.readInt(buff);
		for(int i=0; i<dataLength; ++i)
			PacketHandler.loadSlots(buff);
		PlayerData3.backDic = BaseIO.readLong(buff);
		PlayerData3.stopRecruit = BaseIO.readLong(buff);
		
		if(result == 0) {
			DrawUtil.waiting = false;
		}else {
			String notice;
			// Codes 1 to 4 have their own text; any other nonzero code gets the generic failure
			// text.
			switch(result) {
			case 1:
				notice = TextRes.getText(939,"di_\u63d0\u793a\u8d44\u6e90\u4e0d\u8db3",null);
				break;
			case 2:
				notice = TextRes.getText(940,"di_\u63d0\u793a\u961f\u5217\u5df2\u6ee11",null);
				break;
			case 3:
				notice = TextRes.getText(941,"di_\u63d0\u793a\u5175\u8425\u5df2\u6ee1",null);
				break;
			case 4:
				notice = TextRes.getText(942,"di_\u63d0\u793a\u8d85\u65f6",null);
				break;
			default:
				notice = TextRes.getText(943,"di_\u63d0\u793a\u62db\u52df\u5931\u8d25",null);
			}
			DrawUtil.showMessage(notice);
		}
	}

	/** 迁封请求的回复 */
	public static void readFiefMove(String buff) {
		// The success fields are read only when result is 0, and in this order: fief label, new
		// city id, a status byte where 0 means city info follows, then a flag for map city data.
		byte result = BaseIO.readByte(buff);
		if(result == 0) {
			selectedLabel = BaseIO.readLong(buff);
			newCityId = BaseIO.readLong(buff);
			int index = FiefData.indexOfFief(selectedLabel);
			if(index >= 0) {
				FiefData.cityIds[index] = (short) newCityId;
			}
			if(BaseIO.readByte(buff) == 0) {
				CityInfo.read(buff);
				if(BaseIO.readBoolean(buff)) {
					MapData.readCity(buff);
				}
			}
		}
		DrawUtil.waiting = false;
		// Success leaves this block early, so no message is shown. The fief list is refreshed and
		// the change applied instead.
		showResult: {
			int textId;
			String key;
			if(result == -1) {
				textId = 906;
				key = "di_\u63d0\u793a\u6ca1\u6709\u6307\u5b9a";
			}else if(result == -2) {
				textId = 907;
				key = "di_\u63d0\u793a\u8fc1\u5c01\u65e0\u6548";
			}else if(result == -3) {
				textId = 908;
				key = "di_\u63d0\u793a\u6ca1\u6709\u7a7a\u5c01";
			}else if(result == -4) {
				textId = 909;
				key = "di_\u63d0\u793a\u65e0\u53ef\u8fc1\u57ce";
			}else if(result == -5) {
				textId = 910;
				key = "di_\u63d0\u793a\u539f\u5c01\u5730\u57ce\u6c60";
			}else if(result == -6) {
				textId = 314;
				key = "di_\u63d0\u793a\u5176\u4ed6\u9519\u8bef";
			}else if(result == -7) {
				textId = 705;
				key = "di_\u63d0\u793a\u57fa\u5730\u8fc1\u5c01";
			}else if(result == -8) {
				textId = 137;
				key = "di_\u63d0\u793a\u6ca1\u6709\u57ce\u6c60";
			}else if(result == -9) {
				textId = 911;
				key = "di_\u63d0\u793a\u4e0d\u5c5e\u4e8e\u60a8";
			}else {
				if(result == 0) {
					FiefList.refresh(-1L, PlayerData3.playerName);
					setFief(selectedLabel);
					break showResult;
				}
				textId = 912;
				key = "di_\u63d0\u793a\u8fc1\u5c01\u5931\u8d25";
			}
			DrawUtil.showMessage(TextRes.getText(textId, key, null));
		}
		// A failure sets pageState 8 only when moveSource is 1.
		if(result == 0) {
			pageState2 = 0;
			reopenPanel();
		}else if(moveSource == 1) {
			pageState = 8;
		}
	}

	public static void readFiefTroops(String buff) {
		// When the fief id is not found, the troop and wounded lists are left unread in the
		// buffer.
		int index = FiefData.indexOfFief(BaseIO.readLong(buff));
		if(index >= 0) {
			byte troopCount = BaseIO.readByte(buff);
			byte[] troopTypes = new byte[troopCount];
			int[] troopNums = new int[troopCount];
			int j = 0;
			for(int i=0; i<troopCount; ++i) {
				troopTypes[i] = BaseIO.readByte(buff);
				troopNums[i] = BaseIO.readInt(buff);
			}
			FiefData.troopTypes[index] = troopTypes;
			FiefData.troopCounts[index] = troopNums;
			byte woundCount = BaseIO.readByte(buff);
			byte[] woundTypes = new byte[woundCount];
			int[] woundNums = new int[woundCount];
			for(; j<woundCount; ++j) {
				woundTypes[j] = BaseIO.readByte(buff);
				woundNums[j] = BaseIO.readInt(buff);
			}
			FiefData.woundTypes[index] = woundTypes;
			FiefData.woundCounts[index] = woundNums;
		}
	}

	public static void readTroopReply(String buff) {
		// Troop data follows only when the status byte is 0. Waiting is cleared and troops
		// refreshed either way.
		if(BaseIO.readByte(buff) == 0) {
			readFiefTroops(buff);
		}
		DrawUtil.waiting = false;
		refreshTroops();
	}

	/** 请求可迁往的城池 */
	public static void requestMovableCities(int page) {
		// Field order is player id, page cut to a short, then the city id of the fief at
		// fiefIndex. fiefIndex must be a valid index into FiefData.cityIds.
		BaseIO.openDos("fiefMoveAbleCitys");
		BaseIO.writeLong("fiefMoveAbleCitys", PlayerData3.playerId);
		BaseIO.writeShort("fiefMoveAbleCitys", (short) page);
		int index = fiefIndex;
		BaseIO.writeLong("fiefMoveAbleCitys", FiefData.cityIds[index]);
		byte[] data = BaseIO.dos2DataArray("fiefMoveAbleCitys");
		BaseIO.closeDos("fiefMoveAbleCitys");
		NetSender.send((short) 4624, data);
	}

	/** 营救请求的回复 */
	public static void readRescue(String buff) {
		// Hero data follows the result in every case and is read before the result is acted on.
		byte result = BaseIO.readByte(buff);
		if(BaseIO.readBoolean(buff)) {
			HeroData.readFull(0, buff);
		}else {
			HeroData.readBrief(0, buff);
		}
		DrawUtil.waiting = false;
		int rescued;
		// Result 1 shows no message. Only result 0 counts as rescued and reselects the current
		// hero.
		if(result != 1) {
			int textId;
			String key;
			if(result == -20) {
				textId = 935;
				key = "di_\u63d0\u793a\u5df2\u88ab\u529d\u964d";
				DrawUtil.showMessage(TextRes.getText(textId, key, null), 1);
				rescued = 0;
			}else if(result == 0) {
				DrawUtil.showMessage(TextRes.getText(936, "di_\u63d0\u793a\u8425\u6551\u6210\u529f", null), 1);
				rescued = 1;
			}else {
				textId = 937;
				key = "di_\u63d0\u793a\u8425\u6551\u5931\u8d25";
				DrawUtil.showMessage(TextRes.getText(textId, key, null), 1);
				rescued = 0;
			}
		}else {
			rescued = 0;
		}
		pageState2 = 0;
		CityTask.setState((byte) 0);
		if(HdState.active) {
			int type = HdState.page;
			if(type == 1) {
				GeneralListHD.refresh(false);
			}else if(type == 3) {
				GeneralInfoHD.refresh(false);
			}
		}
		if(rescued != 0) {
			HeroList.select(HeroList.current);
		}
	}

	public static void doMapAction() {
		String notice;
		// Official rank 5 blocks every map action: always in map mode 1, and in other modes only
		// when the selected fief is not the player's own.
		if(MapPage.mode == 1 && PlayerData3.getOfficialRank() == 5
				|| MapPage.mode != 1 && PlayerData3.getOfficialRank() == 5 && !FiefData.isOwnFief(selectedLabel)) {
			notice = TextRes.getText(827, "di_\u63d0\u793a\u6e38\u6c11\u64cd\u4f5c", null);
		}else {
			byte mode = actionMode;
			if(mode == 0) {
				if(MapPage.mode == 0) {
					pageState2 = 6;
					MapPage.focus(selectedLabel);
					long fiefId = selectedLabel;
					int index = FiefData.indexOfFief(fiefId);
					MapPage.open(null, 6, fiefId, FiefData.names[index]);
				}else {
					CityPage.state = CityPage.mapState;
					if(!MapPage.isShown(MapPage.layer)) {
						MapPage.show();
					}
					long cityId = CityPage.cityId;
					MapPage.open(null, 5, cityId, MapData.getName(cityId));
				}
				viewState = 0;
				return;
			}
			// Defaults used when the city level falls in none of the pairs below.
			int attackRank = 4;
			int viewRank = 2;
			if(mode != 1) {
				if(mode == 2) {
					// -1 marks an empty target slot, so nothing is sent.
					if(targetIds[targetIndex] == -1L) {
						return;
					}
					// City level to required rank: 2 or 3 gives 2, 4 or 5 gives 3, 6 or 7 keeps 4,
					// 8 gives 5, and any other level is used as the rank itself, so level 9
					// requires 9 and nobody passes.
					int level = MapData.getCityLevel(CityPage.cityId);
					if(level != 2 && level != 3) {
						if(level != 4 && level != 5) {
							if(level != 6 && level != 7) {
								attackRank = level == 8 ? 5 : level;
							}
						}else {
							attackRank = 3;
						}
					}else {
						attackRank = 2;
					}
					PlayerData3.getOfficialRank();
					// Reverses the official rank, so rank 0 becomes 5 and rank 5 becomes 0.
					// Official rank must be 0 to 5 or this index throws. Example: rank 1 becomes
					// 4, which falls short of the 5 needed for a level 8 city.
					int[] rankOrder = {5, 4, 3, 2, 1, 0};
					// Refuses without any message. Owners of the city and players outside map mode
					// 1 are never stopped by the rank check.
					if(MapPage.mode == 1 && PlayerData3.getOfficialRank() == 5
							|| !PlayerData3.playerName.equals(MapData.getOwner(CityPage.cityId))
							&& rankOrder[PlayerData3.getOfficialRank()] < attackRank && MapPage.mode == 1 && PlayerData3.getOfficialRank() != 5) {
						return;
					}
					if(MapPage.mode == 0) {
						pageState2 = 6;
					}else {
						CityPage.state = CityPage.mapState;
					}
					viewState = 10;
					int index = FiefData.indexOfFief(selectedLabel);
					actionLabel = FiefData.names[index];
					long[] ids = armyIds;
					int target = targetIndex;
					openFiefAction(ids[target], targetIds[target], 0);
					return;
				}
				if(mode == 3 && PageMain.getStatus() == 12) {
					lastCmd = 0;
					openBattle(selectedLabel);
				}
				return;
			}
			// Same level-to-rank table as for attacks, except that 6 or 7 gives 4 explicitly and
			// the default is 2.
			int level = MapData.getCityLevel(CityPage.cityId);
			if(level != 2 && level != 3) {
				viewRank = level != 4 && level != 5 ? level != 6 && level != 7 ? level == 8 ? 5 : level : 4 : 3;
			}
			PlayerData3.getOfficialRank();
			int[] rankOrder = {5, 4, 3, 2, 1, 0};
			if(MapPage.mode == 1 && PlayerData3.getOfficialRank() == 5) {
				return;
			}
			// Passing any one of these is enough. Only a non-owner in map mode 1 whose reversed
			// rank is below viewRank gets the rank notice.
			if(PlayerData3.playerName.equals(MapData.getOwner(CityPage.cityId)) || rankOrder[PlayerData3.getOfficialRank()] >= viewRank
					|| MapPage.mode != 1 || PlayerData3.getOfficialRank() == 5) {
				if(armyIds == null) {
					return;
				}
				if(MapPage.mode == 0) {
					pageState2 = 6;
				}else {
					CityPage.state = CityPage.mapState;
				}
				viewState = 4;
				loadList(3, 0);
				return;
			}
			notice = TextRes.getText(828, "di_\u63d0\u793a\u5b98\u804c\u592a\u4f4e", null);
		}
		DrawUtil.showMessage(notice);
	}

	public static void doFiefAction() {
		// Set before any branch so it stays set on every path, including the early returns below.
		ScreenLayout.needsRefresh = true;
		int action = fiefAction;
		if(action == 0) {
			int index = fiefIndex;
			long cityId = FiefData.cityIds[index];
			// Load state 0 opens the city at once, 1 requests it and shows loading, and any other
			// state does nothing.
			int loadState = MapData.getLoadState(cityId);
			if(loadState == 0) {
				PageMain.setStatus(10);
				CityPage.init();
				CityPage.open(cityId);
			}else if(loadState == 1) {
				CityPage.request(0, cityId, null);
				CityPage.loadState = 1;
				DrawUtil.showLoading(TextRes.getText(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", null));
			}
		}else {
			int listType;
			int command;
			// Actions 1 and 2 both open a fief list, with list type 7 and command 4610 for action
			// 1 and list type 8 and command 4612 for action 2.
			if(action == 1) {
				pageState2 = 2;
				pageState = 2;
				listType = 7;
				command = 4610;
			}else {
				if(action != 2) {
					if(action == 3) {
						pageState2 = 2;
						setMode(4);
						return;
					}
					// 第一个采邑是基地，不能迁封、改名或放弃
					int textId;
					String key;
					if(action == 4) {
						if(fiefIndex != 0) {
							initList(10, 4626);
							pageState = 2;
							pageState2 = 2;
							return;
						}
						textId = 705;
						key = "di_\u63d0\u793a\u57fa\u5730\u8fc1\u5c01";
					}else if(action == 5) {
						if(fiefIndex != 0) {
							pageState2 = 2;
							setMode(0);
							return;
						}
						textId = 706;
						key = "di_\u63d0\u793a\u57fa\u5730\u6539\u540d";
					}else {
						// Unknown actions do nothing.
						if(action != 6) {
							return;
						}
						if(fiefIndex != 0) {
							pageState2 = 2;
							pageState = 6;
							DrawUtil.showConfirm(TextRes.getText(725, "di_\u63d0\u793a\u786e\u5b9a\u5f03\u5c01", null), 0);
							return;
						}
						textId = 707;
						key = "di_\u63d0\u793a\u57fa\u5730\u653e\u5f03";
					}
					DrawUtil.showMessage(TextRes.getText(textId, key, null), 1);
					return;
				}
				pageState2 = 2;
				pageState = 2;
				listType = 8;
				command = 4612;
			}
			initList(listType, command);
		}
	}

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
    public static boolean hirePending;
    public static int employSpacing;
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
    public static long[] dismissUpdateTimes;
    public static long startTime;
    public static long endTime;
    public static String messageText;
    public static int selectedFocus;
    public static long[] timeValues;
    public static String employTitle;
    public static boolean pageOpen;
    public static int[] unemployListRect;
    public static String[] tipTexts;
    public static short[] headerRect2;
    public static int cellWidth;
    public static int cellHeight;
    public static byte[] employCosts2;
    public static int[] employCostsB;

    // UI Cache
    public static final short[][] rectTable = {};
    public static int lastEmployCmd = -1;
    public static byte resultFail = -1;
    public static byte resultNotEnough = -2;
    public static byte resultLimit = -3;
    public static byte resultTimeout = -5;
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
            paintFiefMenu();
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
                GameWidgets.ButtonBar.paint("healSoldier", true, false);
            } else if (cmd == 1 || cmd == 9) {
                DrawUtil.paintPopups();
            }
        } else if (state == 8) {
            CityTask.paintExtra();
        } else if (state == 9) {
            CardGroupUtil.paintGroup();
        } else if (state == 10) {
            ScreenLayout.paintMessage();
        } else if (state == 11) {
            UiHelper.drawFrame(headerRect2[0], headerRect2[1], headerRect2[2], headerRect2[3], 10612);
            ArenaPages.ArenaPageUtil.paintCommands("CMDEmploy");
            GameWidgets.TabStore.paintLabel("EmployLableName");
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
            int tab = employTab;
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
                        int lastY = TextLayout.drawStringMid(centerY,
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
                int unempListH = (TextLayout.leftOf(cellHeight, headerH, frameH, btnHeight)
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

    public static long[][] employHeroIds;
    public static boolean loading;
    public static int[][][] heroPrimaryValues;
    public static int[][][] heroSecondaryValues;
    public static String[][][] heroNames;
    public static short[][][] heroIcons;
    public static byte[][][] heroFlags;
    public static short[][][] heroCodes;
    public static long[] employReceiveTimes;
    public static boolean employConfirm;
    public static boolean dismissConfirm;
    public static byte selectedDismiss;
    public static int employTotal;
    public static int[][] dismissParamB;
    public static short[] tabRect;
    public static int[][] dismissParamC;
    public static int listPosition;
    public static boolean refreshConfirm;
    public static byte selectedEmploy;
    public static byte dismissMode;
    public static short[] dismissRect;
    public static long[] pendingIds;
    public static int dismissIndex;
    public static String[] menuTexts;
    public static byte[] employLevels;
    public static byte[] employGrades;
    public static int[] employPrices;
    public static int[] employLimits;

    public static final short[][] buttonIcons = {{2200, 2201}, {2162, 2161}, {2197, 2196}, {2183, 2182}, {2283, 2282},
            {2253, 2252}};

    public static String popupText = "";
    public static int playerPower = 0;
    public static byte buildFlag = 0;
    public static int selectedTab = -1;
    public static int listStart = 0;
    public static int listStep = 1;

    // 佣兵操作类型：无、刷新、雇佣、解雇
    public static byte opNone = -1;
    public static byte opRefresh = 0;
    public static byte opEmploy = 1;
    public static byte opDismiss = 2;

    // 佣兵请求结果码
    public static byte resultOk = 0;
    public static byte resultError = -1;
    public static byte resultNoSilver = -2;
    public static byte resultNoGold = -3;
    public static byte resultFiefError = -4;
    public static byte resultNoSlot = -5;
    public static byte resultNoMercenary = -6;
    public static byte resultNoLord = -7;
    public static byte resultInBattle = -8;
    public static byte resultNotOpen = -10;
    public static int shopListState = 4;
    public static byte popupType = 0;

    /**
     * 读取商品列表
     */
    public static void getStationId(String result) {
        // The leading short is read only to advance the stream; its value is not used.
        BaseIO.readShort(result);
        // size is a signed byte; a negative value makes the allocations below throw.
        byte size = BaseIO.readByte(result);
        employIds = new long[size];
        employCounts2 = new int[size];
        baseRate = new short[size];
        employPowers = new short[size];
        for (int heroIndex = 0; heroIndex < size; heroIndex++) {
            employIds[heroIndex] = BaseIO.readLong(result);
            employCounts2[heroIndex] = BaseIO.readInt(result);
            baseRate[heroIndex] = BaseIO.readShort(result);
            employPowers[heroIndex] = BaseIO.readShort(result);
        }
        // 首项数量为0时，把第一个数量大于0的商品换到首位
        if (baseRate.length <= 0 || baseRate[0] == 0) {
            int t = 0;
            while (true) {
                if (t >= baseRate.length) {
                    break;
                }
                if (baseRate[t] > 0) {
                    long tempId = employIds[t];
                    int tempFamilyId = employCounts2[t];
                    short tempPower = baseRate[t];
                    short tempEmployPower = employPowers[t];
                    employIds[t] = employIds[0];
                    employCounts2[t] = employCounts2[0];
                    baseRate[t] = baseRate[0];
                    employPowers[t] = employPowers[0];
                    employIds[0] = tempId;
                    employCounts2[0] = tempFamilyId;
                    baseRate[0] = tempPower;
                    employPowers[0] = tempEmployPower;
                    break;
                }
                t++;
            }
        }
        DrawUtil.redrawNeeded = false;
        // An empty list shows the sold-out popup. The follow-up depends on isUse: mode 0
        // disables propdec and sets up the cancel and buy buttons, and mode 1 resets the
        // BattleStats page.
        if (employIds.length <= 0) {
            DrawUtil.showPopup(TextRes.getText(901, "di_提示商品售完", null), 1);
            if (isUse == 0) {
                ButtonBar.setEnabled("propdec", false);
                // Index 5 is small_button_cancel and index 4 is small_button_buy.
                ButtonPanel.addButton(buttonNames[5], 40, 2547, 2547, "", DrawUtil.textWidth(40));
                if (TextLayout.checkTouch(40, buttonNames[4], 40, 2940, 2940, "", "propdec") == 0) {
                    ButtonBar.setText("propdec", buttonNames[5], ScreenLayout.panelRect[0] + ScreenLayout.panelRect[2] - DrawUtil.textWidth(40), ScreenLayout.panelY);
                    ButtonBar.setText("propdec", buttonNames[4], ScreenLayout.panelRect[0], ScreenLayout.panelY);
                }
                pageState3 = 0;
            } else if (isUse == 1) {
                BattleStats.pageIndex = 0;
            }
        } else {
            if (isUse == 0) {
                panelState = shopListState;
            } else if (isUse == 1) {
                BattleStats.refresh(26);
            }
            // pageState3 is 2 after a non-empty list and 0 after an empty list in mode 0.
            pageState3 = 2;
            showBuyAdjust();
            calcMaxLevel();
        }
    }

    /**
     * 处理劝降/营救结果
     */
    public static void autoGet(String result) {
        byte success = BaseIO.readByte(result);
        String opName = BaseIO.readUTF(result);
        // Codes 0 and 1 refresh both BuildData slots and the siege state. Every other code
        // refreshes slot 1 only.
        if (success == 0 || success == 1) {
            BuildData.refresh(0, result);
            BuildData.refresh(1, result);
            SiegeInfo.refreshSiegeState(SiegeInfo.getting);
        } else {
            BuildData.refresh(1, result);
        }
        // The server text takes priority. The local text for the code is used only when the server
        // sends an empty string, and unknown codes get the generic failure text.
        if (opName.equals("")) {
            if (success == -1) {
                opName = TextRes.getText(930, "di_提示俘虏不在", null);
            } else if (success == -2) {
                opName = TextRes.getText(1349, "di_提示武将上限", null);
            } else if (success == -3) {
                opName = TextRes.getText(2275, "di_提示劝降频率过快", null);
            } else if (success == -4) {
                opName = TextRes.getText(2276, "di_提示营救频率过快", null);
            } else if (success == -5) {
                opName = TextRes.getText(201, "di_提示铜钱不足", null);
            } else if (success == -6) {
                opName = TextRes.getText(2098, "di_黄金不足", null);
            } else if (success == -7) {
                opName = TextRes.getText(2277, "di_提示劝降失败将领没逃", null);
            } else if (success == -8) {
                opName = TextRes.getText(2278, "di_提示劝降失败将领逃跑", null);
            } else if (success == -9) {
                opName = TextRes.getText(2279, "di_提示营救失败没有突围", null);
            } else if (success == -10) {
                opName = TextRes.getText(2280, "di_提示营救失败突围失败", null);
            } else if (success == -11) {
                opName = TextRes.getText(2281, "di_提示劝降超时", null);
            } else if (success == -20) {
                opName = TextRes.getText(935, "di_提示已被劝降", null);
            } else {
                opName = TextRes.getText(2282, "di_提示劝降失败", null);
            }
        }
        DrawUtil.redrawNeeded = false;
        // pageState is reset to 0 before the employ list is requested again.
        pageState2 = 0;
        sendEmployInfo(fiefId);
        // The result takes the request's loading box's place, so it is seen first; code 1 shows none.
        if (success != 1) {
            DrawUtil.showPopup(opName, 1);
        }
    }

    /**
     * 处理佣兵列表（雇佣/解雇/刷新）
     */
    public static void onEmployList(String result) {
        // The result code is the first byte. It decides whether the rest of the stream holds list
        // data or nothing further.
        DrawUtil.redrawNeeded = false;
        byte code = BaseIO.readByte(result);
        int textId;
        String textKey;
        String message;
        if (code == resultError) {
            textId = 314;
            textKey = "di_提示其他错误";
        } else if (code == resultNoSilver) {
            textId = 876;
            textKey = "di_提示白银不足";
        } else if (code == resultNoGold) {
            textId = 2098;
            textKey = "di_黄金不足";
        } else if (code == resultFiefError) {
            textId = 2636;
            textKey = "di_提示封地错误";
        } else if (code == resultNoSlot) {
            textId = 2637;
            textKey = "di_提示驻防空位不足";
        } else if (code == resultNoMercenary) {
            textId = 2638;
            textKey = "di_提示佣兵不存在";
        } else if (code == resultNoLord) {
            textId = 922;
            textKey = "di_提示君主不足";
        } else if (code == resultInBattle) {
            textId = 2639;
            textKey = "di_提示佣兵战斗中";
        } else {
            // Only resultOk is handled past this point. Any code matching no branch, such as -9,
            // just clears requestPending and returns with no popup; resultNotOpen alone falls
            // through to the "not open" text.
            if (code != resultNotOpen) {
                if (code == resultOk) {
                    byte operation = BaseIO.readByte(result);
                    PlayerData2.serverTime = BaseIO.readLong(result);
                    PlayerData2.nextRefreshTime = BaseIO.readLong(result);
                    byte employCount = BaseIO.readByte(result);
                    employLevels = new byte[employCount];
                    employCosts = new int[employCount];
                    employGrades = new byte[employCount];
                    employPrices = new int[employCount];
                    employLimits = new int[employCount];
                    employHeroIds = new long[employCount][];
                    heroPrimaryValues = new int[employCount][][];
                    heroSecondaryValues = new int[employCount][][];
                    heroNames = new String[employCount][][];
                    heroIcons = new short[employCount][][];
                    heroFlags = new byte[employCount][][];
                    heroCodes = new short[employCount][][];
                    employDelays = new long[employCount];
                    employReceiveTimes = new long[employCount];
                    // Fields are read in a fixed order that must match the server layout exactly.
                    // Counts are signed bytes, so a count above 127 reads as negative and the
                    // array allocation throws.
                    for (byte i = 0; i < employCount; i++) {
                        employLevels[i] = BaseIO.readByte(result);
                        employCosts[i] = BaseIO.readInt(result);
                        employGrades[i] = BaseIO.readByte(result);
                        employPrices[i] = BaseIO.readInt(result);
                        employLimits[i] = BaseIO.readInt(result);
                        employDelays[i] = BaseIO.readLong(result);
                        // Each entry records the local time it arrived, so its server delay can be
                        // counted down from the moment of receipt.
                        employReceiveTimes[i] = BaseUtil.getCurTime();
                        byte heroCount = BaseIO.readByte(result);
                        // When heroCount is zero, the inner arrays for this entry stay null, so
                        // readers must null-check employHeroIds[i] and the matching hero arrays.
                        if (heroCount != 0) {
                            employHeroIds[i] = new long[heroCount];
                            heroPrimaryValues[i] = new int[heroCount][];
                            heroSecondaryValues[i] = new int[heroCount][];
                            heroNames[i] = new String[heroCount][];
                            heroIcons[i] = new short[heroCount][];
                            heroFlags[i] = new byte[heroCount][];
                            heroCodes[i] = new short[heroCount][];
                            for (byte j = 0; j < heroCount; j++) {
                                employHeroIds[i][j] = BaseIO.readLong(result);
                                byte itemCount = BaseIO.readByte(result);
                                // When itemCount is zero, the per-hero item arrays stay null, just
                                // as empty hero lists do.
                                if (itemCount != 0) {
                                    heroPrimaryValues[i][j] = new int[itemCount];
                                    heroSecondaryValues[i][j] = new int[itemCount];
                                    heroNames[i][j] = new String[itemCount];
                                    heroIcons[i][j] = new short[itemCount];
                                    heroFlags[i][j] = new byte[itemCount];
                                    heroCodes[i][j] = new short[itemCount];
                                    for (byte k = 0; k < itemCount; k++) {
                                        heroPrimaryValues[i][j][k] = BaseIO.readInt(result);
                                        heroSecondaryValues[i][j][k] = BaseIO.readInt(result);
                                        heroNames[i][j][k] = BaseIO.readUTF(result);
                                        heroIcons[i][j][k] = BaseIO.readShort(result);
                                        heroFlags[i][j][k] = BaseIO.readByte(result);
                                        heroCodes[i][j][k] = BaseIO.readShort(result);
                                    }
                                }
                            }
                        }
                    }
                    // This long is read only to keep the stream aligned; its value is dropped.
                    BaseIO.readLong(result);
                    byte dismissCount = BaseIO.readByte(result);
                    // A zero or negative dismiss count nulls the dismiss arrays, so code that
                    // draws the dismiss tab must treat null as an empty list.
                    if (dismissCount > 0) {
                        dismissIds = new long[dismissCount];
                        dismissFlags = new byte[dismissCount];
                        dismissParamA = new int[dismissCount][];
                        dismissParamB = new int[dismissCount][];
                        dismissParamC = new int[dismissCount][];
                        unemployNames = new String[dismissCount][];
                        dismissBytes = new byte[dismissCount][];
                        dismissShorts = new short[dismissCount][];
                        dismissTimes = new long[dismissCount];
                        dismissUpdateTimes = new long[dismissCount];
                        for (byte i = 0; i < dismissCount; i++) {
                            dismissIds[i] = BaseIO.readLong(result);
                            dismissTimes[i] = BaseIO.readLong(result);
                            dismissUpdateTimes[i] = BaseUtil.getCurTime();
                            dismissFlags[i] = BaseIO.readByte(result);
                            byte itemCount = BaseIO.readByte(result);
                            if (itemCount != 0) {
                                dismissParamA[i] = new int[itemCount];
                                dismissParamB[i] = new int[itemCount];
                                dismissParamC[i] = new int[itemCount];
                                unemployNames[i] = new String[itemCount];
                                dismissBytes[i] = new byte[itemCount];
                                dismissShorts[i] = new short[itemCount];
                                for (byte j = 0; j < itemCount; j++) {
                                    dismissParamA[i][j] = BaseIO.readInt(result);
                                    dismissParamB[i][j] = BaseIO.readInt(result);
                                    unemployNames[i][j] = BaseIO.readUTF(result);
                                    dismissParamC[i][j] = BaseIO.readShort(result);
                                    dismissBytes[i][j] = BaseIO.readByte(result);
                                    dismissShorts[i][j] = BaseIO.readShort(result);
                                }
                            }
                        }
                    } else {
                        dismissIds = null;
                        dismissFlags = null;
                        dismissParamA = null;
                        dismissParamB = null;
                        unemployNames = null;
                        dismissBytes = null;
                        dismissShorts = null;
                        dismissTimes = null;
                        dismissUpdateTimes = null;
                    }
                    // opNone and any unrecognised operation leave the message empty, so no success
                    // popup is shown.
                    if (operation != opNone) {
                        if (operation == opEmploy) {
                            message = TextRes.getText(2640, "di_提示雇佣成功", null);
                        } else if (operation == opDismiss) {
                            message = TextRes.getText(2641, "di_提示解雇成功", null);
                        } else if (operation != opRefresh) {
                            message = "";
                        } else {
                            message = TextRes.getText(2642, "di_提示刷新成功", null);
                        }
                    } else {
                        message = "";
                    }
                    // pageState 11 marks that the employ list has loaded.
                    pageState2 = 11;
                    int textW = DrawUtil.textWidth(40);
                    int textH = DrawUtil.textHeight(40);
                    ArenaPageUtil.setVisible("CMDEmploy", true);
                    // The CMDEmploy labels are added only while its state is 0. Later refreshes
                    // keep the existing buttons and do not re-add them.
                    if (ArenaPageUtil.getState("CMDEmploy") == 0) {
                        ButtonPanel.addLabel("CMDEmploy0", 17, 2547, 2547);
                        short[] panel = basePanelRect;
                        ArenaPageUtil.setPos("CMDEmploy", "CMDEmploy0", TextLayout.layoutText(panel[0], panel[2], -25, textW),
                                panel[1] + panel[3] - 15 - textH);
                        ButtonPanel.addLabel("CMDEmploy1", 18, 10616, 10616);
                        panel = basePanelRect;
                        int buttonX = panel[0] + 25;
                        TextLayout.layoutButton(panel[1], panel[3], -15, textH, "CMDEmploy", "CMDEmploy1", buttonX);
                    }
                    // basePanelRect is updated here, after the button layout above has used the
                    // earlier value.
                    short[] rect = ScreenLayout.getRect();
                    basePanelRect = rect;
                    short[] listArea = new short[4];
                    // The list is inset 25 on the left, and its width is reduced by 50, leaving 25
                    // on each side. For example, a rect at x 0 with width 480 gives a list at x 25
                    // with width 430.
                    listArea[0] = (short) (rect[0] + 25);
                    short top = rect[1];
                    int gap = ScreenLayout.layoutGap;
                    listArea[1] = (short) (top + gap);
                    short[] panel = basePanelRect;
                    listArea[2] = (short) (panel[2] - 50);
                    // The list height is clamped to the panel height minus the layout gap.
                    listArea[3] = (short) TextLayout.clampHeight(40, 25, panel[3] - gap);
                    listRect = listArea;
                    // 画面（paint 的 11）、页面布局与操作（runEmploy）用另外几组名字读这份佣兵表
                    requiredLevels = employCosts2 = employLevels;
                    employTypes = employGrades;
                    employCostsB = employPrices;
                    refreshCosts = employLimits;
                    candidateIds = effectTimes = employHeroIds;
                    effectParamA = heroPrimaryValues;
                    effectParamB = heroSecondaryValues;
                    candidateInfo = dataTexts = heroNames;
                    dataFlags = heroFlags;
                    dataCodes = heroCodes;
                    listRefreshDelays = employDelays;
                    listUpdateTimes = cachedIds = employReceiveTimes;
                    employedIds = unemployedIds = dismissIds;
                    employedInfo = unemployNames;
                    employedTimes = dismissUpdateTimes;
                    employedDelays = dismissTimes;
                    employPanelRect = basePanelRect;
                    TabStore.clear("EmployLableName");
                    TabStore.setRect("EmployLableName", listRect);
                    short[][] tabIcons = {{10613, 10613}, {10614, 10614}};
                    TabStore.addItem("EmployLableName", tabIcons[0], "", false, (byte) 44);
                    TabStore.addItem("EmployLableName", tabIcons[1], "", false, (byte) 44);
                    // On the first load no tab has been chosen, so the employ tab is used.
                    if (selectedTab == -1) {
                        selectedTab = 0;
                    }
                    TabStore.select("EmployLableName", selectedTab);
                    int tab = selectedTab;
                    // Any tab other than 1 shows the employ list.
                    if (tab == 0 || tab != 1) {
                        layoutPanels();
                    } else {
                        initUnemployButtons();
                    }
                    listPosition = listStart;
                    employConfirm = false;
                    dismissConfirm = false;
                    refreshConfirm = false;
                    // The lists have just been replaced, so old selections and pending
                    // confirmations could point at the wrong entry. They are cleared here.
                    selectedEmploy = -1;
                    selectedDismiss = -1;
                    // 解雇成功后切到解雇页签
                    if (operation == opDismiss) {
                        selectedTab = 1;
                        TabStore.select("EmployLableName", 1);
                        initUnemployButtons();
                    }
                    // requestPending is cleared on every exit, so another employ, dismiss or
                    // refresh request can be sent.
                    if (!message.equals("")) {
                        DrawUtil.showPopup(message, 1);
                        requestPending = false;
                        return;
                    }
                }
                requestPending = false;
                return;
            }
            textId = 68;
            textKey = "di_提示未开放";
        }
        message = TextRes.getText(textId, textKey, null);
        DrawUtil.showPopup(message, 1);
        requestPending = false;
    }

    public static int[] slotCounts;
    public static int[] slotStates;
    public static int itemRowStyle;
    public static short garrisonRowStyle;
    public static int viewMode;
    public static long tipAmount;
    public static long tipAmount2;
    public static int garrisonLevel;
    public static int houseIndex;
    public static int garrisonStatus;
    public static byte tabType;
    public static long[] troopIds;
    public static int[] troopCounts;
    public static String[] troopNames;
    public static byte[] troopLevels;
    public static int soldierIndex;
    public static short[] troopTypes;
    public static byte[] troopStates;
    public static int[] troopValues;
    public static int cityIndex;
    public static long[] ownerIds;
    public static String[] ownerNames;
    public static byte[] troopFlags;
    public static String[] troopNotes;
    public static int inputMax;
    public static short[] garrisonRect;
    public static byte inputMode;
    public static int inputSoldier;
    public static boolean inputDone;
    public static int frame;
    public static int screenW = BaseUtil.getScreenW();
    public static int screenH = BaseUtil.getScreenH();
    public static final int lineHeight = BasePaint.getFontHeight();
    public static int contentW = 0;
    public static int contentH = 0;
    public static int listH = 0;
    public static int gap = DrawUtil.scaleY(8);
    public static final short[][] soldierIcons = {{2200, 2201}, {2162, 2161}, {2197, 2196}, {2183, 2182}, {2283, 2282},
            {2253, 2252}};
    public static final short[][] houseIcons = {{2281, 2280}, {2174, 2173}, {2191, 2190}, {2268, 2267}, {2289, 2288},
            {2245, 2244}, {2178, 2177}};
    public static byte retryCode = -2;
    public static byte abortCode = -3;
    public static int itemPage = 0;
    public static byte sortMode = 0;

    /**
     * The first byte selects the notice kind and the second is a status. A status of 1 shows a tip
     * and reads nothing more. Kind 0 names an entry from list 1 and sets notice type 4, while kind
     * 1 names one from list 0 and sets type 2. Any other kind only clears the waiting flag.
     */
    public static void onPersuadeResult(String key) {
        byte kind = BaseIO.readByte(key);
        if (BaseIO.readByte(key) == 1) {
            DrawUtil.showTip(TextRes.get(930, "di_\u63d0\u793a\u4fd8\u864f\u4e0d\u5728", null), 1);
        } else {
            DrawUtil.waiting = false;
            if (kind == 0) {
                tipAmount = BaseIO.readLong(key);
                tipAmount2 = BaseIO.readLong(key);
                CityTask.showNotice(TextRes.get(931, "re_\u63d0\u793a\u529d\u964d\u4fd8\u864f",
                        new String[][]{{"\u5c06\u9886\u540d", BuildData.nameOf(1, BuildData.indexOf(1, CityTask.targetId))},
                        {"\u6570\u91cf", TextLayout.join(new StringBuilder(), tipAmount, "")},
                        {"\u6570\u91cf1", TextLayout.join(new StringBuilder(), tipAmount2, "")}}));
                CityTask.noticeType = 4;
            } else if (kind == 1) {
                tipAmount = BaseIO.readLong(key);
                tipAmount2 = BaseIO.readLong(key);
                CityTask.showNotice(TextRes.get(932, "re_\u63d0\u793a\u8425\u6551\u88ab\u4fd8",
                        new String[][]{{"\u5c06\u9886\u540d", BuildData.nameOf(0, BuildData.indexOf(0, CityTask.targetId))},
                        {"\u6570\u91cf", TextLayout.join(new StringBuilder(), tipAmount, "")},
                        {"\u6570\u91cf1", TextLayout.join(new StringBuilder(), tipAmount2, "")}}));
                CityTask.noticeType = 2;
            }
        }
    }

    // Opens the number input for recruiting (0, 2), dismissing (1) or healing (3) a soldier type.
    public static void openTroopInput(int mode, int soldier) {
        ArmyPage.inputSoldier = soldier;
        inputDone = false;
        if (mode == 0) {
            inputMax = SoldierData.limit(soldier, 0);
            String name = SoldierData.name(soldier);
            int idle = FiefData.idleCount(ArmyPage.cityIndex, soldier);
            // Long division truncates before the cast to int. With 1000 copper and a cost of 30,
            // this gives 33.
            int byCopper = (int) (PlayerData3.copper / SoldierData.costCopper(soldier));
            int byGrain = (int) (PlayerData3.grain / SoldierData.costGrain(soldier));
            // The resource bound is the smaller of the copper and grain bounds.
            int byResource = byCopper >= byGrain ? byGrain : byCopper;
            int byPopulation = (int) ((PlayerData3.popLimit - PlayerData3.popUsed) / SoldierData.popCost(soldier));
            PanelDraw.openNumberInput(1L, inputMax,
                    TextRes.get(779, "di_\u62db\u52df\u6570\u91cf", null)
                    + TextRes.get(780, "di_\u5f53\u524d\u7a7a\u95f2", null) + name + " " + idle + "\n"
                    + TextRes.get(781, "di_\u8d44\u6e90\u53ef\u62db", null) + " " + byResource + "\n"
                    + TextRes.get(782, "di_\u4eba\u53e3\u53ef\u62db", null) + " " + byPopulation,
                    TextRes.get(783, "di_\u62db\u52df\u6570", null));
        } else if (mode == 2) {
            inputMax = SoldierData.limit(soldier, 1);
            String name = SoldierData.name(soldier);
            int idle = FiefData.idleCount(ArmyPage.cityIndex, soldier);
            // Mode 2 divides by double the unit costs. With 1000 copper and a cost of 30, this
            // gives 1000 / 60 = 16.
            int byCopper = (int) (PlayerData3.copper / (SoldierData.costCopper(soldier) * 2));
            int byGrain = (int) (PlayerData3.grain / (SoldierData.costGrain(soldier) * 2));
            int byResource = byCopper >= byGrain ? byGrain : byCopper;
            int byPopulation = (int) ((PlayerData3.popLimit - PlayerData3.popUsed) / SoldierData.popCost(soldier));
            PanelDraw.openNumberInput(1L, inputMax,
                    TextRes.get(784, "di_\u89e3\u6563\u6570\u91cf", null) + "\n"
                    + TextRes.get(780, "di_\u5f53\u524d\u7a7a\u95f2", null) + name + " " + idle + "\n"
                    + TextRes.get(781, "di_\u8d44\u6e90\u53ef\u62db", null) + " " + byResource + "\n"
                    + TextRes.get(782, "di_\u4eba\u53e3\u53ef\u62db", null) + " " + byPopulation,
                    TextRes.get(783, "di_\u62db\u52df\u6570", null));
        } else if (mode == 1) {
            // Dismissing is capped at the idle count for this city and soldier.
            inputMax = FiefData.idleCount(ArmyPage.cityIndex, soldier);
            int idle = FiefData.idleCount(ArmyPage.cityIndex, soldier);
            String name = SoldierData.name(soldier);
            PanelDraw.openNumberInput(1L, inputMax,
                    TextRes.get(784, "di_\u89e3\u6563\u6570\u91cf", null) + "\n"
                    + TextRes.get(785, "di_\u7a7a\u95f2\u6570", null) + name + " " + idle,
                    TextRes.get(786, "di_\u89e3\u6563\u6570", null));
        } else if (mode == 3) {
            int city = ArmyPage.cityIndex;
            int slot = ArmyPage.soldierIndex;
            // The healing cap comes from the wounded table at cityIndex and soldierIndex, not from
            // the soldier argument.
            inputMax = FiefData.wounded[city][slot];
            String name = SoldierData.name(soldier);
            PanelDraw.openNumberInput(1L, inputMax,
                    TextRes.get(787, "di_\u6cbb\u6108\u6570\u91cf", null) + "\n"
                    + TextRes.get(788, "di_\u5f53\u524d\u4f24\u5175", null) + ":" + name + " " + inputMax,
                    TextRes.get(789, "di_\u6cbb\u7597\u6570", null));
        }
        // The mode is stored for every call, including values that opened no dialog.
        inputMode = (byte) mode;
    }

    /**
     * Reads a result byte, skips two longs and reads a flag byte, and a wounded list follows only
     * when that flag is 0. The city is refreshed whatever the result.
     */
    public static void onHealResult(String key) {
        byte result = BaseIO.readByte(key);
        // These two longs are read only to keep the stream aligned; their values are dropped.
        BaseIO.readLong(key);
        BaseIO.readLong(key);
        if (BaseIO.readByte(key) == 0) {
            readFiefTroops(key);
        }
        updateWoundList();
        if (result == 0) {
            DrawUtil.waiting = false;
        } else {
            StringBuilder builder;
            int textId;
            String textKey;
            String message;
            // A result of -1 prefixes text 201 to failure text 929, -2 shows 929 alone and -3
            // prefixes text 2098. Any other nonzero result shows an empty tip.
            if (result == -1) {
                builder = new StringBuilder();
                textId = 201;
                textKey = "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3";
                message = builder.append(TextRes.get(textId, textKey, null))
                        .append(TextRes.get(929, "di_\u63d0\u793a\u6cbb\u7597\u5931\u8d25", null)).toString();
            } else if (result == -2) {
                message = TextRes.get(929, "di_\u63d0\u793a\u6cbb\u7597\u5931\u8d25", null);
            } else if (result != -3) {
                message = "";
            } else {
                builder = new StringBuilder();
                textId = 2098;
                textKey = "di_\u9ec4\u91d1\u4e0d\u8db3";
                message = builder.append(TextRes.get(textId, textKey, null))
                        .append(TextRes.get(929, "di_\u63d0\u793a\u6cbb\u7597\u5931\u8d25", null)).toString();
            }
            DrawUtil.showTip(message);
        }
    }

    /**
     * A success rereads list 1 first. Text 934 reports success and 933 failure, and the page then
     * always returns to list mode 0.
     */
    public static void onReleaseResult(String key) {
        byte result = BaseIO.readByte(key);
        if (result == 0) {
            BuildData.readList(1, key);
        }
        DrawUtil.waiting = false;
        int textId;
        String textKey;
        if (result != 0) {
            textId = 933;
            textKey = "di_\u63d0\u793a\u91ca\u653e\u5931\u8d25";
        } else {
            textId = 934;
            textKey = "di_\u63d0\u793a\u91ca\u653e\u6210\u529f";
        }
        DrawUtil.showTip(TextRes.get(textId, textKey, null), 1);
        DrawUtil.waiting = false;
        viewMode = 0;
        layoutPrison();
    }

    // Reads the garrison summary and its troop rows, then rebuilds the lists.
    public static void readGarrison(String key) {
        // These reads consume the stream in a fixed order. Each field must be read in exactly this
        // sequence, or every later value shifts.
        currentTroops = BaseIO.readShort(key);
        maxTroops = BaseIO.readShort(key);
        currentSoldiers = BaseIO.readShort(key);
        maxSoldiers = BaseIO.readShort(key);
        soldierCount = BaseIO.readInt(key);
        garrisonLevel = BaseIO.readByte(key);
        garrisonStatus = BaseIO.readByte(key);
        // The count is a signed byte, so at most 127 rows arrive. Every troop array below is sized
        // to it, so index i describes the same troop in all of them.
        byte count = BaseIO.readByte(key);
        troopIds = new long[count];
        troopCounts = new int[count];
        troopNames = new String[count];
        troopTypes = new short[count];
        troopLevels = new byte[count];
        troopStates = new byte[count];
        troopValues = new int[count];
        ownerIds = new long[count];
        ownerNames = new String[count];
        troopFlags = new byte[count];
        troopNotes = new String[count];
        int row = 0;
        for (int index = 0; index < count; index++) {
            troopIds[index] = BaseIO.readLong(key);
            troopCounts[index] = BaseIO.readInt(key);
            troopNames[index] = BaseIO.readUTF(key);
            troopTypes[index] = BaseIO.readShort(key);
            troopLevels[index] = BaseIO.readByte(key);
            troopStates[index] = BaseIO.readByte(key);
            troopValues[index] = BaseIO.readInt(key);
            ownerIds[index] = BaseIO.readLong(key);
            ownerNames[index] = BaseIO.readUTF(key);
            troopFlags[index] = BaseIO.readByte(key);
            troopNotes[index] = BaseIO.readUTF(key);
        }
        // View mode 0 rebuilds only the garrison list. Any other mode also rebuilds the popup item
        // list, resets its page to 0 and clears the waiting flag.
        if (viewMode == 0) {
            ListStore.reset("garrison");
            short[] area = new short[4];
            short[] rect = ArmyPage.garrisonRect;
            area[0] = (short) (rect[0] + 5);
            int top = rect[1] + 5;
            // The list top stacks garrisonRect[1] + 5, the height of resource 2482, 15 more
            // pixels, contentH and scaleY(48). With rect top 100, a 40 px resource, contentH 200
            // and scaleY(48) = 48, the top is 105 + 40 + 15 + 200 + 48 = 408.
            int bottom = BaseRes.getResHeight(2482, 0) + top + 5 + 10 + contentH;
            area[1] = (short) (DrawUtil.scaleY(48) + bottom);
            area[2] = (short) (ArmyPage.garrisonRect[2] - 30);
            area[3] = (short) listH;
            // Rows are added only when create returns 0 and the player state is not 5 or the city
            // is the player's own. Otherwise the garrison list stays empty.
            if (ListStore.create("garrison", area) == 0
                    && (PlayerData3.state() != 5 || FiefData.isOwnCity(cacheKey))) {
                for (; row < troopIds.length; row++) {
                    ListStore.addRow("garrison", garrisonRowStyle);
                }
            }
        } else {
            DrawUtil.waiting = false;
            itemPage = 0;
            ListStore.reset("itemlist");
            if (ListStore.create("itemlist",
                    new short[]{(short) (DrawUtil.popupX + 5), (short) (DrawUtil.popupY + 5), (short) (DrawUtil.popupW - 30), (short) (DrawUtil.popupH - 15 - gap)})
                    == 0) {
                for (int index = 0; index < troopIds.length; index++) {
                    ListStore.addRow("itemlist", itemRowStyle);
                }
            }
            ListStore.reset("garrison");
            short[] area = new short[4];
            short[] rect = ArmyPage.garrisonRect;
            area[0] = (short) (rect[0] + 5);
            int top = rect[1] + 5;
            int bottom = BaseRes.getResHeight(2482, 0) + top + 5 + 10 + contentH;
            area[1] = (short) (DrawUtil.scaleY(48) + bottom);
            area[2] = (short) (ArmyPage.garrisonRect[2] - 30);
            area[3] = (short) listH;
            if (ListStore.create("garrison", area) == 0
                    && (PlayerData3.state() != 5 || FiefData.isOwnCity(cacheKey))) {
                for (; row < troopIds.length; row++) {
                    ListStore.addRow("garrison", garrisonRowStyle);
                }
            }
        }
    }

    /**
     * A success rereads list 0 before the tip is shown. The city task state returns to 0 either
     * way.
     */
    public static void onAbandonResult(String key) {
        byte result = BaseIO.readByte(key);
        boolean success = false;
        if (result == 0) {
            BuildData.readList(0, key);
        }
        DrawUtil.waiting = false;
        int textId;
        String textKey;
        if (result != 0) {
            textId = 702;
            textKey = "di_\u63d0\u793a\u653e\u5f03\u5931\u8d25";
        } else {
            textId = 938;
            textKey = "di_\u63d0\u793a\u653e\u5f03\u6210\u529f";
        }
        DrawUtil.showTip(TextRes.get(textId, textKey, null));
        viewMode = 0;
        CityTask.setState((byte) 0);
        if (HdState.active) {
            int page = HdState.page;
            if (page == 1) {
                // The flag passed is true exactly when the result is 0, since success is never set
                // to true.
                HdGeneralPage.onAbandoned(result == 0 ? true : success);
            } else if (page == 3) {
                HdCapturePage.onAbandoned(result == 0 ? true : success);
            }
        }
    }

    // Lays out the soldier detail view and its buttons; mode 0 shows recruit and hurry, otherwise dismiss.
    public static void openSoldierDetail(byte soldier, int mode) {
        ArmyPage.buildingType = soldier;
        int resHeight = BaseRes.getResHeight(DrawUtil.iconRes(SoldierData.iconOf(soldier), 0), 0);
        short[] bounds = ScreenLayout.bounds;
        // contentH is bounds[5] - 10, and listH is that minus the icon height and 20. With
        // bounds[5] = 300 and a 60 px icon, contentH is 290 and listH is 210.
        listH = (contentH = bounds[5] - 10) - resHeight - 20;
        contentW = bounds[2] - 10;
        short left = bounds[0];
        int buttonW = DrawUtil.scaleX(40);
        // All four buttons are registered on every call, but they are positioned only when the bar
        // reports size 0.
        ButtonBar.create("kingIntro", true);
        ButtonPanel.addButton("kingIntro_recruit", 40, 2589, 2589, "", buttonW);
        ButtonPanel.addButton("kingIntro_hurry", 40, 2584, 2584, "", buttonW);
        ButtonPanel.addButton("kingIntro_return", 40, 2547, 2547, "", buttonW);
        ButtonPanel.addButton("kingIntro_dismiss", 40, 2586, 2586, "", buttonW);
        if (ButtonBar.size("kingIntro") == 0) {
            int buttonX;
            int buttonY;
            String buttonName;
            // Mode 0 puts recruit on the left and hurry in the centre. Any other mode puts dismiss
            // on the left.
            if (mode == 0) {
                ButtonBar.place("kingIntro", "kingIntro_recruit", ScreenLayout.bounds[0], ScreenLayout.buttonY);
                // Centring uses (screenW - buttonW) / 2. With a 480 px screen and a 40 px button,
                // this is 220.
                buttonX = (screenW - buttonW) / 2;
                buttonY = ScreenLayout.buttonY;
                buttonName = "kingIntro_hurry";
            } else {
                buttonX = ScreenLayout.bounds[0];
                buttonY = ScreenLayout.buttonY;
                buttonName = "kingIntro_dismiss";
            }
            ButtonBar.place("kingIntro", buttonName, buttonX, buttonY);
            short[] layout = ScreenLayout.bounds;
            // The return button is right-aligned at bounds[0] + bounds[2] - buttonW.
            ButtonBar.place("kingIntro", "kingIntro_return", layout[0] + layout[2] - buttonW, ScreenLayout.buttonY);
        }
        // The old panel is removed first, so the new one is created with the current area and
        // content size.
        ButtonPanel.remove("soldierdetail1");
        short[] area = new short[4];
        short[] layout = ScreenLayout.bounds;
        area[0] = (short) (layout[0] + 5);
        area[1] = (short) TextLayout.sum(layout[4], 5, resHeight, 10);
        area[2] = (short) (layout[2] - 30);
        area[3] = (short) listH;
        ButtonPanel.create("soldierdetail1", area);
        // The scroll height is 13 text lines plus the wrapped description. A negative description
        // index passes null text.
        int baseHeight = lineHeight * 13;
        int descIndex = SoldierData.descIndex(ArmyPage.buildingType);
        int height = DrawUtil.textHeight(descIndex >= 0 ? SoldierData.descs[descIndex] : null, area[2]) + baseHeight;
        ButtonPanel.setContent("soldierdetail1", area[2], height);
        // A detailState of 1 marks the detail view as open.
        detailState = 1;
    }

    /**
     * The result byte, a long and a byte come first. On success a flag picks between garrison data
     * (0) and fief data, and a list of general statuses follows. The garrison is requested again
     * in every case.
     */
    public static void onDispatchResult(String key) {
        byte result = BaseIO.readByte(key);
        BaseIO.readLong(key);
        BaseIO.readByte(key);
        if (result == 0) {
            if (BaseIO.readByte(key) == 0) {
                readGarrison(key);
            } else {
                FiefData.readFief(key);
            }
            byte generalCount = BaseIO.readByte(key);
            for (int index = 0; index < generalCount; index++) {
                // Generals not found in list 0 are skipped, but their status byte is still read to
                // keep the stream aligned.
                int generalIndex = BuildData.indexOf(0, BaseIO.readLong(key));
                byte status = BaseIO.readByte(key);
                if (generalIndex >= 0) {
                    BuildData.setStatus(0, generalIndex, status);
                }
            }
        }
        DrawUtil.waiting = false;
        reqGarrisonList(MainState.garrisonCity, 1);
    }

    /**
     * On flag 0 the status list is read before the garrison data, because that is the stream
     * order. Any other flag means fief data follows instead.
     */
    public static void onReturnResult(String key) {
        BaseIO.readByte(key);
        BaseIO.readLong(key);
        if (BaseIO.readByte(key) == 0) {
            byte generalCount = BaseIO.readByte(key);
            for (int index = 0; index < generalCount; index++) {
                long generalId = BaseIO.readLong(key);
                byte status = BaseIO.readByte(key);
                int generalIndex = BuildData.indexOf(0, generalId);
                if (generalIndex >= 0) {
                    BuildData.setStatus(0, generalIndex, status);
                }
            }
            // The troop ids are dropped before the new garrison data is read.
            troopIds = null;
            reqGarrisonList(MainState.garrisonCity, 1);
            readGarrison(key);
        } else {
            FiefData.readFief(key);
        }
        DrawUtil.waiting = false;
    }

    public static int currentCityIndex() {
        return FiefData.cityIndexOf(cacheKey);
    }

    public static void enter() {
        resetState();
        // When no city is selected yet, the first city from FiefData is chosen before layout runs.
        if (cityIndex == -1) {
            setFief(FiefData.cityAt(0));
        }
        reopenPanel();
        ScreenLayout.setVisible(false);
    }

    public static void clearWidgets() {
        ButtonPanel.clear();
        ButtonBar.clear();
    }

    // Builds the house selection grid and the create/return buttons.
    public static void openBuildHouse() {
        buildState = 1;
        short[] bounds = ScreenLayout.bounds;
        short bottom = bounds[5];
        int width = bounds[2];
        int buttonW = DrawUtil.scaleX(40);
        DrawUtil.scaleY(40);
        // The current selection is taken before the reset and restored afterwards, so it survives
        // the rebuild. Items are added only when create returns true.
        int selected = ChoiceGrid.selection("choosehouse");
        ChoiceGrid.reset("choosehouse");
        short[] area = new short[4];
        short[] layout = ScreenLayout.bounds;
        area[0] = layout[0];
        area[1] = layout[4];
        area[2] = layout[2];
        area[3] = layout[5];
        if (ChoiceGrid.create("choosehouse", area)) {
            int index = 0;
            while (true) {
                short[][] icons = ArmyPage.houseIcons;
                if (index >= icons.length) {
                    break;
                }
                // One grid item is added per houseIcons row, which makes seven items.
                ChoiceGrid.addItem("choosehouse", icons[index], "", false, (byte) 43);
                index++;
            }
            if (selected >= 0) {
                ChoiceGrid.select("choosehouse", selected);
            }
        }
        // The panel height is the bottom bound minus the title height and a 10 px inset.
        contentH = bottom - ScreenLayout.titleHeight - 10;
        width -= 10;
        contentW = width;
        ButtonBar.create("buildHouse", true);
        ButtonPanel.addButton("buildHouse_create", 40, 2563, 2563, "", buttonW);
        ButtonPanel.addButton("buildHouse_return", 40, 2547, 2547, "", buttonW);
        if (ButtonBar.size("buildHouse") == 0) {
            ButtonBar.place("buildHouse", "buildHouse_create", ScreenLayout.bounds[0], ScreenLayout.buttonY);
            short[] buttonRow = ScreenLayout.bounds;
            ButtonBar.place("buildHouse", "buildHouse_return", buttonRow[0] + buttonRow[2] - buttonW, ScreenLayout.buttonY);
        }
        ButtonPanel.remove("choosehouse");
        short[] panelArea = new short[4];
        short[] panelBounds = ScreenLayout.bounds;
        panelArea[0] = (short) (panelBounds[0] + 5);
        panelArea[1] = (short) (panelBounds[4] + ScreenLayout.titleHeight + 5);
        panelArea[2] = (short) (ScreenLayout.bounds[2] - 10);
        panelArea[3] = (short) contentH;
        ButtonPanel.create("choosehouse", panelArea);
        ButtonPanel.state("choosehouse")[5] = 0;
    }

    public static boolean dragActive;
    public static short[][] iconTypes;
    public static int rowIndex;
    public static byte popupMode;
    public static int listOffset;
    public static final short[][] buttonIds = {{2281, 2280}, {2174, 2173}, {2191, 2190}, {2268, 2267}, {2289, 2288}, {2245, 2244}, {2178, 2177}};

    /**
     * Lays out the level-up page: a two-button-high info band above a scrolling panel that fills
     * the rest of the frame.
     */
    public static void showBuildLevel() {
        int bgH = BaseRes.getResHeight(2487, 0);
        int rowH = DrawUtil.getButtonHeight(40);
        int btnW = DrawUtil.getButtonWidth(40);
        contentHeight = (rowH * 2) + 15;
        clipHeight = TextLayout.spanFrom(bgH, 2, PageFrame.frameRect[5] - 10 - contentHeight, -15);
        // drawBuildPanel2 draws the two bands by these names
        upperHeight = contentHeight;
        lowerHeight = clipHeight;
        offsetX = PageFrame.frameRect[2] - 10;

        ButtonBar.init("buildlevel", true);
        ButtonPanel.define("buildlevel_level", 40, 2573, 2573, "", btnW);
        ButtonPanel.define("buildlevel_return", 40, 2547, 2547, "", btnW);

        // Buttons are placed only when the bar has none, so re-entering the page keeps the
        // placement it already has.
        if (ButtonBar.buttonCount("buildlevel") == 0) {
            ButtonBar.place("buildlevel", "buildlevel_level", PageFrame.frameRect[0], PageFrame.buttonY);
            ButtonBar.place("buildlevel", "buildlevel_return", PageFrame.frameRect[0] + PageFrame.frameRect[2] - btnW, PageFrame.buttonY);
        }

        // Both panels are removed first so that setRect starts from the new rectangles rather than
        // from a previous visit's.
        ButtonPanel.remove("levelbuild");
        ButtonPanel.remove("levelbuild1");
        ButtonPanel.setRect("levelbuild", new short[]{
                (short) (PageFrame.frameRect[0] + 5),
                (short) (PageFrame.frameRect[4] + 5 + bgH + contentHeight + 5),
                (short) (PageFrame.frameRect[2] - 10),
                (short) clipHeight
        });
        ButtonPanel.getState("levelbuild")[5] = 0;

        // showCheckHouse reads buildStep without setting it, so it depends on this assignment
        // having run.
        buildStep = FiefData.getBuildingType(cityId, selectedLevel);
        ButtonPanel.setRect("levelbuild1", new short[]{
                (short) (PageFrame.frameRect[0] + 5),
                (short) TextLayout.stackOffset(PageFrame.frameRect[4], 5, bgH, 15),
                (short) (PageFrame.frameRect[2] - 10),
                (short) contentHeight
        });
        ButtonPanel.getState("levelbuild")[5] = 0;
        levelBuildState = 2;
    }

    /**
     * Maps the building's status to a popup layout: status 0 gives state 1, 2 gives 2 and 3 gives
     * 10. Status 1 gives 0 below max level and 11 at or above it. Any other status leaves
     * buildState as it was.
     */
    public static void showBuildPopup() {
        int status = FiefData.getBuildStatus(cityId, selectedLevel);
        if (status == 0) {
            buildState = 1;
        } else if (status == 1) {
            int owned = FiefData.getLevel(cityId, selectedLevel);
            int needKeys = FiefData.getBuildingType(cityId, selectedLevel);
            int needed = FiefData.getMaxLevel(cacheKey, needKeys);
            if (owned < needed)
                buildState = 0;
            else
                buildState = 11;
        } else if (status == 2) {
            buildState = 2;
        } else if (status == 3) {
            buildState = 10;
        }

        int btnW = DrawUtil.getButtonWidth(8);
        int width = btnW + 20;
        // Sized for four button rows plus margins. The two-button states 1 and 11 take off one row
        // height.
        int height = DrawUtil.getButtonHeight(7) * 4 + 40;

        String[] names = {
                "buildPop_level",
                "buildPop_check",
                "buildPop_create",
                "buildPop_speed",
                "buildPop_cancel",
                "buildPop_return",
                "buildPop_speedremove",
                "buildPop_PiliangUse"
        };

        // Indexed in step with names, so both image arrays must keep the same length and order as
        // names.
        short[] imgs1 = {2573, 2545, 2946, 2945, 2937, 2938, 2945, 3315};

        short[] imgs2 = {2573, 2545, 2946, 2945, 2937, 2938, 2945, 3315};

        int startY = (screenHeight - height) / 2;
        int startX = (screenWidth - width) / 2;
        String barId = "buildPop";

        ButtonBar.init(barId, true);
        // All eight buttons are defined on every call, even though each state adds only two or
        // three of them to the bar.
        for (int i = 0; i < names.length; i++) {
            ButtonPanel.define(names[i], 7, imgs1[i], imgs2[i], "", btnW);
        }

        if (buildState == 0) {
            // A nonzero result from setBounds ends the method before any button is added, so the
            // popup is left empty.
            if (ButtonBar.setBounds(barId, startX, startY, width, height) != 0) {
                return;
            }
            ButtonBar.add(barId, names[0]);
            ButtonBar.add(barId, names[1]);
            ButtonBar.add(barId, names[5]);
        } else if (buildState == 1) {
            if (ButtonBar.setBounds(barId, startX, startY, width, height - DrawUtil.getButtonHeight(7)) != 0) {
                return;
            }
            ButtonBar.add(barId, names[2]);
            ButtonBar.add(barId, names[5]);
        } else if (buildState == 2) {
            if (ButtonBar.setBounds(barId, startX, startY, width, height) != 0) {
                return;
            }
            ButtonBar.add(barId, names[3]);
            ButtonBar.add(barId, names[4]);
            ButtonBar.add(barId, names[5]);
        } else if (buildState == 10) {
            if (ButtonBar.setBounds(barId, startX, startY, width, height) != 0) {
                return;
            }
            ButtonBar.add(barId, names[3]);
            ButtonBar.add(barId, names[4]);
            ButtonBar.add(barId, names[5]);
        } else if (buildState == 11) {
            if (ButtonBar.setBounds(barId, startX, startY, width, height - DrawUtil.getButtonHeight(7)) != 0) {
                return;
            }
            ButtonBar.add(barId, names[1]);
            ButtonBar.add(barId, names[5]);
        }
    }

    /**
     * Places the remove-one and remove-all buttons side by side above the bottom of the frame,
     * with the return button in the usual bottom-right slot.
     */
    public static void showRemoveType() {
        offsetX = PageFrame.frameRect[2] - 10;
        int btnW = DrawUtil.getButtonWidth(48);
        int y, x;

        ButtonBar.init("removetype", true);

        ButtonPanel.define("removetype_one", 48, 2553, 2553, "", btnW);
        ButtonPanel.define("removetype_all", 48, 2556, 2556, "", btnW);
        // Layout runs only when defineButton returns 0.
        if (TextLayout.defineButton(40, "removetype_return", 40, 2547, 2547, "", "removetype") == 0) {
            y = (PageFrame.frameRect[4] + PageFrame.frameRect[5]) - 5 - DrawUtil.getButtonHeight(48) * 2;
            // Splits the width left over into three equal gaps. With a frame of 480 and buttons
            // 120 wide, gap is 80, so the buttons start at 80 and 280.
            int gap = (PageFrame.frameRect[2] - DrawUtil.getButtonWidth(48) * 2) / 3;
            x = gap;
            ButtonBar.place("removetype", "removetype_one", PageFrame.frameRect[0] + x, y);
            x += gap + btnW;
            ButtonBar.place("removetype", "removetype_all", PageFrame.frameRect[0] + x, y);
            ButtonBar.place("removetype", "removetype_return", PageFrame.frameRect[0] + PageFrame.frameRect[2] - DrawUtil.getButtonWidth(40), PageFrame.buttonY);
        }
    }

    /**
     * Builds the purchase page: an item description list at the top, a quantity input and buy,
     * charge and return buttons below, and an info panel anchored to a message image.
     */
    public static void showBuyAdjust() {
        String barId = "buyadjust";
        String[] btnNames = {
                "buyadjust_inputadjust",
                "buyadjust_adjustbuy",
                "buyadjust_adjustcharge",
                "buyadjust_adjustreturn"
        };

        offsetX = PageFrame.frameRect[2] - 10;
        contentHeight = PageFrame.frameRect[5] - 10;
        // 17/24 of the frame width. A 480-wide frame gives a 340-wide panel.
        int panelW = (PageFrame.frameRect[2] * 17) / 24;
        int panelH = BaseRes.getResHeight(1893, 0) * 3;
        StringBuilder descBuilder = new StringBuilder();
        TextLayout.appendText(862, "di_道具说明", null, descBuilder, "\n");
        descBuilder.append(ItemText.getName(goodsId));
        descBuilder.append(ItemText.getDesc(goodsId));
        String desc = descBuilder.toString();
        // One title line, the wrapped text, then whichever is taller: the icon or two font lines.
        // With font 20, text 60 and icon 30 this gives 20 + 60 + 40 = 120.
        int descH = fontHeight2 + DrawUtil.getTextHeight(desc, offsetX - 20);
        int iconH = BaseRes.getResHeight(DrawUtil.getResId(ItemText.getIconType(goodsId), 0), 0);
        if (iconH > (fontHeight2 * 2)) {
            descH += iconH;
        } else {
            descH += fontHeight2 * 2;
        }

        int descRowH = TextLayout.scaledSum(fontHeight2, 3, 5, descH);
        clipHeight = panelH + 25 + 10;
        int bgY = PageFrame.frameRect[4] + 5 + contentHeight - clipHeight;
        String leftLabel = TextRes.getText(863, "di_购买数", null);
        int labelW = BasePaint.getStringWidth(leftLabel);
        int btnW = DrawUtil.getButtonWidth(40);

        ButtonBar.init(barId, true);
        ButtonPanel.define(btnNames[0], 11, -1, -1, "", offsetX / 2);
        ButtonPanel.define(btnNames[1], 40, 2557, 2557, TextRes.getText(2232, "di_购买", null), btnW);
        ButtonPanel.define(btnNames[2], 40, 2560, 2560, "", btnW);
        ButtonPanel.define(btnNames[3], 40, 2547, 2547, "", btnW);

        if (ButtonBar.buttonCount(barId) == 0) {
            int y = (PageFrame.frameRect[1] + PageFrame.frameRect[3]) - 15 - DrawUtil.getButtonHeight(40);
            ButtonBar.place(barId, btnNames[0], labelW + (((screenWidth - (offsetX / 2 + labelW)) / 2)), (25 - DrawUtil.getButtonHeight(11)) / 2 + bgY + 15);
            int bodyW = PageFrame.frameRect[2] - btnW;
            ButtonBar.place(barId, btnNames[2], PageFrame.frameRect[0], y);
            ButtonBar.place(barId, btnNames[1], PageFrame.frameRect[0] + (bodyW / 2), y);
            TextLayout.placeRight(PageFrame.frameRect[0], PageFrame.frameRect[2], btnW, barId, btnNames[3], y);
        }
        // Index 1 of the bar starts out selected.
        ButtonBar.setSelected(barId, 1);

        int panelX = (screenWidth - panelW) / 2;
        int panelY = TextLayout.alignBottom(PageFrame.frameRect[4], PageFrame.frameRect[5], panelH, 5);
        buyAdjustRect = new short[]{(short) panelX, (short) panelY, (short) panelW, (short) panelH};
        // The bar id is also used as a panel id. Removing it first replaces any earlier list area
        // with the one computed here.
        ButtonPanel.remove(barId);
        short[] listArea = new short[]{
                (short) (PageFrame.frameRect[0] + 5),
                (short) (PageFrame.frameRect[4] + 5),
                (short) (PageFrame.frameRect[2] - 30),
                (short) (contentHeight - clipHeight - 10)
        };
        ButtonPanel.setRect(barId, listArea);
        ButtonPanel.setContentSize(barId, listArea[2], descRowH);

        // The buy-flow, scroll-lock and drag flags are reset each time the page opens, so none
        // carry over from an earlier visit.
        inBuyFlow = false;
        int messageW = BaseRes.getResWidth(12607, 0);
        int messageH = BaseRes.getResHeight(12607, 0);
        int messageX = TextLayout.alignRight(PageFrame.frameRect[0], PageFrame.frameRect[2], messageW, -10);
        int messageY = PageFrame.frameRect[4] + 10;
        confirmRect3 = new int[]{messageX, messageY, messageW, messageH};

        int homePanelW = PageFrame.frameRect[2] / 2;
        int homePanelH = PageFrame.frameRect[5] - messageH - 50;
        // Positions the panel so its right edge falls at the horizontal centre of the message
        // image, and its top at that image's vertical centre.
        int homePanelX = (confirmRect3[0] + messageW / 2) - homePanelW;
        int homePanelY = confirmRect3[1] + messageH / 2;
        gailvInfoRect = new int[]{homePanelX, homePanelY, homePanelW, homePanelH};

        ButtonPanel.remove("gailvInfoPanel");
        // Inset by 8 on each side inside gailvInfoRect, leaving 16 less in width and height.
        ButtonPanel.setRect("gailvInfoPanel", new short[]{
                (short) (homePanelX + 8),
                (short) (homePanelY + 8),
                (short) (homePanelW - 16),
                (short) (homePanelH - 16)
        });
        scrollLocked = false;
        dragActive = false;
    }

    /**
     * Builds the building detail page: an icon band on top and a scrolling description below it.
     */
    public static void showCheckHouse() {
        checkHouseFlag = 1;
        offsetX = PageFrame.frameRect[2] - 10;
        contentHeight = PageFrame.frameRect[5] - 10;

        DrawUtil.getButtonHeight(40);
        int btnW = DrawUtil.getButtonWidth(40);
        int manageBtnW = DrawUtil.getButtonWidth(41);
        int bgY = PageFrame.frameRect[4];
        FiefData.getLevel(cityId, selectedLevel);
        FiefData.getMaxLevel(cacheKey, FiefData.getBuildingType(cityId, selectedLevel));
        int contentH = BaseRes.getResHeight(DrawUtil.getResId(FiefData.getIconId(buildStep, 1), 0), 0);
        clipHeight = contentHeight - contentH - 10;
        ButtonBar.init("checkhouse", true);
        ButtonPanel.define("checkhouse_intoFiefinfo", 41, 2871, 2871, "管理封地", manageBtnW);
        ButtonPanel.define("checkhouse_level", 40, 2573, 2573, "", btnW);
        ButtonPanel.define("checkhouse_remove", 40, 2552, 2552, "", btnW);
        ButtonPanel.define("checkhouse_return", 40, 2547, 2547, "", btnW);
        if (ButtonBar.buttonCount("checkhouse") == 0) {
            // The level-up button appears only while the building's level is below its maximum.
            if (FiefData.getLevel(cityId, selectedLevel) < FiefData.getMaxLevel(cacheKey, FiefData.getBuildingType(cityId, selectedLevel))) {
                ButtonBar.place("checkhouse", "checkhouse_level", PageFrame.frameRect[0], PageFrame.buttonY);
            }
            // buildStep 0 gets a centred manage-fief button in place of the remove button.
            if (buildStep == 0) {
                ButtonBar.place("checkhouse", "checkhouse_intoFiefinfo", (screenWidth - manageBtnW) / 2, PageFrame.buttonY);
            } else {
                ButtonBar.place("checkhouse", "checkhouse_remove", (screenWidth - btnW) / 2, PageFrame.buttonY);
            }
            ButtonBar.place("checkhouse", "checkhouse_return", PageFrame.frameRect[0] + PageFrame.frameRect[2] - btnW, PageFrame.buttonY);
        }

        ButtonPanel.remove("buildcheck");
        ButtonPanel.setRect("buildcheck", new short[]{
                (short) (PageFrame.frameRect[0] + 5),
                (short) (bgY + 15 + contentH),
                (short) (PageFrame.frameRect[2] - 10),
                (short) clipHeight
        });
        int textH = DrawUtil.getTextHeight(FiefData.getDescription(buildStep), PageFrame.frameRect[2] - 10);
        // Scroll height is six font lines plus the wrapped description.
        ButtonPanel.setContentSize("buildcheck", PageFrame.frameRect[2] - 10, (fontHeight2 * 6) + textH);
        ButtonPanel.getState("buildcheck")[5] = 0;
    }

    /**
     * Builds the recruit page. The speed and cancel buttons sit in the second content band, and
     * the soldier queue list fills the space below.
     */
    public static void showRecruiting() {
        int level = FiefData.getBuildingType(cityId, selectedLevel);
        level = FiefData.getIconId(level, 1);
        int contentH = BaseRes.getResHeight(DrawUtil.getResId(level, 0), 0);
        int barH = BaseRes.getResHeight(2500, 0);
        int btnW = DrawUtil.getButtonWidth(40);
        int btnSecW = DrawUtil.getButtonWidth(8);
        String barId = "recruiting";
        offsetX = PageFrame.frameRect[2] - 10;
        contentHeight = contentH + 15;
        // Frame height minus two content bands, the top bar, the resource 1671 header and a
        // 10-pixel margin.
        clipHeight = (PageFrame.frameRect[5] - contentHeight * 2 - barH - BaseRes.getResHeight(1671, 0)) - 10;
        String[] btns = {"recruiting_speed", "recruiting_cancel", "recruiting_recruit", "recruiting_return"};
        ButtonBar.init(barId, true);
        ButtonPanel.define(btns[0], 8, 2585, 2585, "", btnSecW);
        ButtonPanel.define(btns[1], 8, 2569, 2569, "", btnSecW);
        ButtonPanel.define(btns[2], 40, 2589, 2589, "", btnW);
        ButtonPanel.define(btns[3], 40, 2547, 2547, "", btnW);
        if (ButtonBar.buttonCount(barId) == 0) {
            ButtonBar.place(barId, btns[0],
                    (TextLayout.alignEnd(PageFrame.frameRect[0], PageFrame.frameRect[2], -10, btnSecW)),
                    (PageFrame.frameRect[4] + 5 + barH + contentHeight) + (contentHeight - DrawUtil.getButtonHeight(8)) / 2);
            ButtonBar.place(barId, btns[1],
                    (PageFrame.frameRect[0] + PageFrame.frameRect[2] - 20 - btnSecW * 2),
                    (PageFrame.frameRect[4] + 5 + barH + contentHeight) + (contentHeight - DrawUtil.getButtonHeight(8)) / 2);
            ButtonBar.place(barId, btns[2], PageFrame.frameRect[0], PageFrame.buttonY);
            ButtonBar.place(barId, btns[3], PageFrame.frameRect[0] + PageFrame.frameRect[2] - btnW, PageFrame.buttonY);
        }

        // Each queue entry of 1 adds a 22-high row. dataIndex ends at the last entry equal to 0 or
        // 3, and stays -1 if there is none or the list is not built.
        dataBuffer = FiefData.getQueue(cityId, selectedLevel);
        dataIndex = -1;
        ListStore.remove("soldierque");
        // Rows are added only when the list is created successfully and a queue exists; otherwise
        // the list is left with no rows.
        if ((ListStore.create("soldierque", new short[]{
                (short) (PageFrame.frameRect[0] + 5),
                (short) (TextLayout.belowResource(1671, 0, TextLayout.scaledSum(contentHeight, 2, PageFrame.frameRect[4], barH), 5)),
                (short) (PageFrame.frameRect[2] - 20),
                (short) clipHeight
        })) == 0 && dataBuffer != null) {
            for (int n = 0; n < dataBuffer.length; n++) {
                if (dataBuffer[n] == 1) {
                    ListStore.addRow("soldierque", 22);
                } else if (dataBuffer[n] == 0 || dataBuffer[n] == 3) {
                    dataIndex = n;
                }
            }
        }

        // Set whether or not the queue loaded.
        pendingCount = 1;
    }

    /**
     * Builds the item study page: two small buttons beside the icon band, a return button, and one
     * list row per entry in cityIds.
     */
    public static void showItemStudy() {
        int level = FiefData.getBuildingType(cityId, selectedLevel);
        level = FiefData.getIconId(level, 1);
        int bodyH = BaseRes.getResHeight(DrawUtil.getResId(level, 0), 0);
        int btnW = DrawUtil.getButtonWidth(40);
        int btnH = DrawUtil.getButtonHeight(40);

        int rowW = DrawUtil.getButtonWidth(8);
        int rowH = DrawUtil.getButtonHeight(8);
        int titleH = BaseRes.getResHeight(2538, 0);
        offsetX = PageFrame.frameRect[2] - 10;
        contentHeight = bodyH + 6;
        clipHeight = PageFrame.frameRect[5] - contentHeight - 10 - titleH - 10;

        // Two font lines with a floor of 60. A font height of 20 would give 40, which is raised to
        // 60.
        itemRowHeight = BasePaint.getFontHeight() * 2;
        if (itemRowHeight < 60) {
            itemRowHeight = 60;
        }

        listRect = new short[]{
                (short) (TextLayout.alignRight(PageFrame.frameRect[0], PageFrame.frameRect[2], rowW, -10)),
                (short) TextLayout.centerIn(contentHeight, rowH, 2, PageFrame.frameRect[4] + 5),
                (short) rowW,
                (short) rowH
        };

        cancelButtonRect = new short[]{
                (short) (TextLayout.spanFrom(rowW, 2, PageFrame.frameRect[0] + PageFrame.frameRect[2], -20)),
                (short) TextLayout.centerIn(contentHeight, rowH, 2, PageFrame.frameRect[4] + 5),
                (short) rowW,
                (short) rowH
        };

        bodyRect = new short[]{
                (short) (PageFrame.frameRect[0] + PageFrame.frameRect[2] - btnW),
                (short) PageFrame.buttonY,
                (short) btnW,
                (short) btnH
        };

        String barId = "itemlist_study";
        ListBar.remove(barId);

        if ((ListBar.create(barId, new short[]{
                (short) (PageFrame.frameRect[0] + 5),
                (short) (TextLayout.offsetBelow(PageFrame.frameRect[4], contentHeight, 5, titleH, 10)),
                (short) (PageFrame.frameRect[2] - 30),
                (short) clipHeight
        })) == 0) {
            // cityIds must be non-null here whenever the list is created.
            for (int n = 0; n < cityIds.length; n++) {
                ListBar.addRow(barId, itemRowHeight);
            }
        }

        // Clears the pointer state on each entry.
        pointerState = 0;
    }

	public static long[][] effectTimes;
	public static byte employState;
	public static int badgeId;
	public static int countResult;
	public static int dispatchResult;
	public static byte creditState;
	public static byte localDataDirty;
	public static int buildResult;
	public static String shortMessage;
	public static boolean pageActive;
	public static String[] optionLabels;
	public static String[] chooseSounds = { "choose.mp3", "choose.mp3", "choose.mp3",
			"choose.mp3" };
	public static byte refreshKind = 0;
	public static byte dismissType = 2;
	public static byte stateBack = -2;
	public static byte stateExit = -3;
	public static byte flagState2 = 0;
	public static int fiefMoveType = 0;

	public static void layoutPanels() {
		final int leftListW = 10
				+ BasePaint.getStringWidth("选择雇佣部队的XXX");
		/* 声明菜单栏 */
		employListRect = new int[] { basePanelRect[0] + 10, basePanelRect[1] + ScreenLayout.panelGap + 5, leftListW,
				basePanelRect[3] - ScreenLayout.panelGap - 10 };
		unemployListRect = new int[] { ViewUtil.TextLayout.afterGap(basePanelRect[0], 10, leftListW, 5), employListRect[1],
				ViewUtil.TextLayout.fillWidth(basePanelRect[2], leftListW, -20, -5), employListRect[3] };

		ArenaTopListWidget.create("E_Left_ListCmd");
		short rect[] = new short[4];
		rect[0] = (short) (employListRect[0] + 5);
		rect[1] = (short) ViewUtil.TextLayout.addMargin(employListRect[1] + 5, 5);
		rect[2] = (short) (employListRect[2] - 10);
		rect[3] = (short) (employListRect[3] - 15 - (BasePaint.getFontHeight() * 2) - 5);
		// Rows are only added when setRect returns 0: one row per employLevels entry, each a font
		// height plus 30 high.
		if (ArenaTopListWidget.setRect("E_Left_ListCmd", rect) == 0) {
			int status = BasePaint.getFontHeight() + 30;
			for (int i = 0; i < employLevels.length; i++) {
				ArenaTopListWidget.addItem("E_Left_ListCmd", status);
			}
		}
		ArenaTopListWidget.setEnabled("E_Left_ListCmd", true);

		// -1 means nothing is chosen yet. The first row is selected instead, and layoutCommandRows
		// below reads effectTimes for that row.
		if (noSelection == -1) {
			noSelection = 0;
		}
		ArenaTopListWidget.select("E_Left_ListCmd", noSelection);

		// Needs unemployListRect, which is set above, so this call must stay after it.
		requestPage(1);
		final int btnHeight = UiHelper.getCmdHeight(2);
		final int resw = BaseRes.getResWidth(10250, 0);
		final int resh = BaseRes.getResHeight(10250, 0);
		ArenaPageUtil.open("E_Right_Refresh_CMD", true);
		if (ArenaPageUtil.childCount("E_Right_Refresh_CMD") == 0) {
			ButtonPanel.createButton("E_Right_Refresh_CMD0", 2, 2574, 2574);
			int cellx = unemployListRect[0] + unemployListRect[2] - 10 - UiHelper.getCmdWidth(2);

			// 刷新按钮
			ViewUtil.TextLayout.placeInRow(unemployListRect[1], unemployListRect[3], -5, btnHeight, "E_Right_Refresh_CMD", "E_Right_Refresh_CMD0", cellx);

			// cellx is reused here as a y value. celly centres the resource image inside the
			// button height.
			cellx = ViewUtil.TextLayout.alignBottom(unemployListRect[1], unemployListRect[3], -5, btnHeight);
			int celly = cellx + (btnHeight - resh) / 2;

			ButtonPanel.createArea("E_Right_Refresh_CMD1", resw, resh);
			// Three areas across the row: one resw wide ending 5 left of the page label, the label
			// centred in headerRect2, and one starting 5 right of it.
			ArenaPageUtil.addChild("E_Right_Refresh_CMD", "E_Right_Refresh_CMD1",
					((headerRect2[0] + (headerRect2[2] - ScreenLayout.getPageLabelWidth()) / 2) - 5 - resw), celly);

			ButtonPanel.createArea("E_Right_Refresh_CMD2", ScreenLayout.getPageLabelWidth(), resh);
			ArenaPageUtil.addChild("E_Right_Refresh_CMD", "E_Right_Refresh_CMD2",
					(headerRect2[0] + (headerRect2[2] - ScreenLayout.getPageLabelWidth()) / 2), celly);

			ButtonPanel.createArea("E_Right_Refresh_CMD3", resw, resh);
			ArenaPageUtil.addChild("E_Right_Refresh_CMD", "E_Right_Refresh_CMD3",
					((headerRect2[0] + (headerRect2[2] + ScreenLayout.getPageLabelWidth()) / 2) + 5), celly);
		}
		employState = -1;
	}

	public static void initBuildTables() {
		int buildBtnH = DrawUtil.getButtonHeight(40);
		int buildBtnW = DrawUtil.getButtonWidth(40);

		offsetX = ScreenLayout.contentRect[2] - 10;
		contentHeight = ScreenLayout.contentRect[5] - 10;
		long groupId = ItemText.getIds(11)[0];
		fiefCount = BadgeData.getCount(groupId);

		// Slot 0 is the title, 1 the left button, 2 the right button. buildTable holds x,y and
		// mapTiles holds width,height. iconTypes[0] is never set.
		buildTable = new short[3][1][2];
		mapTiles = new short[3][1][2];
		iconTypes = new short[3][1];

		String titleStr = TextRes.get(1797, "di_标题新名字", null);
		int titleW = BasePaint.getStringWidth(titleStr);
		buildTable[0][0][0] = (short) ViewUtil.TextLayout.afterGap(ScreenLayout.contentRect[0], 10, 10, titleW);
		buildTable[0][0][1] = (short) ViewUtil.TextLayout.addMargin(ScreenLayout.contentRect[4] + 10, 10);
		// The title area takes three quarters of the content width left over after the title text.
		mapTiles[0][0][0] = (short) ((ScreenLayout.contentRect[2] - titleW) * 3 / 4);
		mapTiles[0][0][1] = (short) DrawUtil.getButtonHeight(11);

		buildTable[1][0][0] = ScreenLayout.contentRect[0];
		buildTable[1][0][1] = (short) ScreenLayout.topButtonY;
		// The icon depends on whether the badge count is positive.
		iconTypes[1][0] = (short) (fiefCount > 0 ? 2570 : 2940);
		mapTiles[1][0][0] = (short) buildBtnW;
		mapTiles[1][0][1] = (short) buildBtnH;

		buildTable[2][0][0] = (short) (ScreenLayout.contentRect[0] + ScreenLayout.contentRect[2] - buildBtnW);
		buildTable[2][0][1] = (short) ScreenLayout.topButtonY;
		iconTypes[2][0] = (short) (2547);
		mapTiles[2][0][0] = mapTiles[1][0][0];
		mapTiles[2][0][1] = mapTiles[1][0][1];
		count = 1;
	}

	/* 面板坐标 */
	public static void initPanelRects() {
		int rowH = DrawUtil.getButtonHeight(8);
		int iconSize = DrawUtil.getButtonWidth(8);

		int panelX = panelBounds[0];
		int panelY = panelBounds[1];
		int panelW = panelBounds[2];
		int panelH = panelBounds[3];

		// Gap between four icons with 15 pixels of margin on each side. A 400 wide panel with 70
		// wide icons gives (400 - 280 - 30) / 3 = 30.
		int spacing = (panelW - (iconSize * 4) - 30) / 3;
		int baseY = ViewUtil.TextLayout.distribute(rowH, 5, panelH - rowH, 6, -5);

		// Each rect below is {x, y, width, height}.
		slotIds = new int[4];
		slotIds[0] = panelX + panelW / 2 - iconSize - 15;
		slotIds[1] = panelY + baseY;
		slotIds[2] = iconSize;
		slotIds[3] = rowH;

		buildIds = new int[4];
		buildIds[0] = panelX + panelW / 2 - iconSize - 15;
		// Four rows below the slotIds row, each row step being baseY + rowH.
		buildIds[1] = panelY + baseY + (baseY + rowH) * 4;
		buildIds[2] = iconSize;
		buildIds[3] = rowH;

		buildCosts = new int[4];
		buildCosts[0] = ViewUtil.TextLayout.alignEnd(panelX, panelW, iconSize, -15);
		buildCosts[1] = panelY + baseY + (baseY + rowH) * 4;
		buildCosts[2] = iconSize;
		buildCosts[3] = rowH;

		// goldCosts, houseLevels, panelSizes and employCounts make up the bottom row and share its
		// y.
		goldCosts = new int[4];
		goldCosts[0] = panelX + 15;
		goldCosts[1] = ViewUtil.TextLayout.alignEnd(panelY, panelH, rowH, -5);
		goldCosts[2] = iconSize;
		goldCosts[3] = rowH;

		houseLevels = new int[4];
		houseLevels[0] = ViewUtil.TextLayout.afterGap(panelX, 15, spacing, iconSize);
		houseLevels[1] = goldCosts[1];
		houseLevels[2] = iconSize;
		houseLevels[3] = rowH;

		panelSizes = new int[4];
		panelSizes[0] = ViewUtil.TextLayout.gridPos(spacing, iconSize, 2, panelX + 15);
		panelSizes[1] = goldCosts[1];
		panelSizes[2] = iconSize;
		panelSizes[3] = rowH;

		employCounts = new int[4];
		employCounts[0] = ViewUtil.TextLayout.alignEnd(panelX, panelW, iconSize, -15);
		employCounts[1] = goldCosts[1];
		employCounts[2] = iconSize;
		employCounts[3] = rowH;
	}

	public static void refreshFief() {
		dataBuffer = FiefData.getBuildData(cityId, selectedLevel);
		// A null or empty buffer sends the page to the troop panel. Otherwise the slot is marked
		// read first.
		if (dataBuffer == null || dataBuffer.length <= 0) {
			setupTroopPanel();
			lastAction = 0;
		} else {
			FiefData.markRead(cityId, selectedLevel);
			showRecruiting();
			lastAction = 5;

			// Steps 4 to 8 pick a sound from the four-entry chooseSounds: 4→0, 5→1, 6→2, 7→3, and
			// 8 subtracts 5 instead of 4, so it reuses index 3 rather than running past the end.
			if (buildStep <= 8 && buildStep >= 4) {
				EffectPlayer.play(1, 1, chooseSounds[buildStep == 8 ? buildStep - 5 : buildStep - 4], 1);
			}
		}
	}

	public static void sendEmployAction(byte actionState, byte unitType, long unitId, long fiefId) {
		requestPending = true;
		// Field order byte, byte, long, long is the payload layout sent with command 25170.
		BaseIO.openDos("reqEmplyCtrl");
		BaseIO.writeByte("reqEmplyCtrl", actionState);
		BaseIO.writeByte("reqEmplyCtrl", unitType);
		BaseIO.writeLong("reqEmplyCtrl", unitId);
		BaseIO.writeLong("reqEmplyCtrl", fiefId);

		byte data[] = BaseIO.dos2DataArray("reqEmplyCtrl");
		BaseIO.closeDos("reqEmplyCtrl");
		NetSender.send((short) 25170, data);
		String str;
		// Only the three known action states show a loading text. Any other state is still sent,
		// with no loading shown.
		if (actionState == refreshKind) {
			str = TextRes.get(2633, "di_刷新佣兵部队", null);
		} else if (actionState == stateOne) {
			str = TextRes.get(2634, "di_雇佣佣兵部队", null);
		} else if (actionState == dismissType) {
			str = TextRes.get(2635, "di_解雇佣兵部队", null);
		} else
			return;
		DrawUtil.showLoading(str);
	}

	public static void layoutCommandRows(final int rows) {
		int unitCount = 0;
		// Both the array and the selected row may be missing. The unit count then stays 0.
		if (effectTimes != null && noSelection < effectTimes.length && effectTimes[noSelection] != null) {
			unitCount = effectTimes[noSelection].length;
		}

		if (unitCount == 0) {
			cmdRowY = 1;
		} else {
			// Rows of three, rounded up: 7 units give 7/3 + 1 = 3 rows. Zero units still count as
			// one row so the clamp below keeps the page at least 1.
			cmdRowY = unitCount / 3 + ((unitCount % 3 == 0) ? 0 : 1);
		}

		// The requested page is clamped to 1..cmdRowY, so a stale or too-large page number shows
		// the last page.
		cmdScrollOffset = rows >= 1 ? rows : 1;
		cmdScrollOffset = cmdScrollOffset > cmdRowY ? cmdRowY : cmdScrollOffset;
		int itemW = UiHelper.getCmdWidth(2);
		int itemH = UiHelper.getCmdHeight(2);
		// Width of one of three columns, after 40 pixels of margins and gaps.
		cmdPanelHeight = (unemployListRect[2] - 40) / 3;
		buildSlot = unemployListRect[3] - 10 - 5 - 5 - itemH;
		ArenaPageUtil.open("E_Right_CMD", true);
		// Buttons are only built when the group is empty, so calling again does not add
		// duplicates.
		if (ArenaPageUtil.childCount("E_Right_CMD") == 0) {
			int x = unemployListRect[0] + 10;
			int y = ViewUtil.TextLayout.alignBottom(unemployListRect[1], buildSlot, 5, itemH);
			int i = 0;
			// Buttons on the current page. With 7 units on page 3: 7 - 6 = 1. The result is held
			// to 0..3.
			int k = unitCount - ((cmdScrollOffset - 1) * 3);
			k = (k > 3) ? 3 : ((k >= 0) ? k : 0);
			for (i = 0; i < k; i++) {
				ButtonPanel.createButton("E_Right_CMD" + i, 2, 10617, 10617);
				ArenaPageUtil.addChild("E_Right_CMD", "E_Right_CMD" + i, x + (cmdPanelHeight - itemW) / 2, y);
				x += cmdPanelHeight + 10;
			}
		}
	}

	public static void sendFiefInfoReq(int infoType, long fiefId) {
		BaseIO.openDos("reqFiefInfo");
		BaseIO.writeByte("reqFiefInfo", (byte) infoType); // 详细信息类型
		BaseIO.writeLong("reqFiefInfo", fiefId);
		byte data[] = BaseIO.dos2DataArray("reqFiefInfo");
		BaseIO.closeDos("reqFiefInfo");
		NetSender.send((short) 4678, data);
	}

	public static void sendFiefMove(int slot, long idA, int amount, int target) {
		BaseIO.openDos("fiefMove");
		BaseIO.writeByte("fiefMove", (byte) slot);
		BaseIO.writeLong("fiefMove", idA);
		// amount is cut to a short, so values above 32767 wrap.
		BaseIO.writeShort("fiefMove", (short) amount);
		// The target is written as the last short and the stream is sent with command 4608.
		ViewUtil.TextLayout.sendShort("fiefMove", (short) target, "fiefMove", "fiefMove", (short) 4608);
	}

	public static void sendBuildItemUse(int cmdType, long fiefId, int itemId, long idA, short slot) {
		BaseIO.openDos("buildItemUse");
		BaseIO.writeLong("buildItemUse", fiefId);
		BaseIO.writeShort("buildItemUse", (short) itemId);
		BaseIO.writeLong("buildItemUse", idA);
		BaseIO.writeShort("buildItemUse", slot);
		byte data[] = BaseIO.dos2DataArray("buildItemUse");
		BaseIO.closeDos("buildItemUse");
		NetSender.send((short) cmdType, data);
	}

	public static void setEmployTarget(int budgetGoods, long employId, int fiefId, short budgetGold, short budgetSilver) {
		// Each list holds exactly one entry for this target.
		goodsId = budgetGoods;
		employIds = new long[] { employId };
		employCounts2 = new int[] { fiefId };
		baseRate = new short[] { budgetGold };
		employPowers = new short[] { budgetSilver };
		// These flags are set before showBuyAdjust and calcMaxLevel run.
		inBuyFlow = false;
		pageState3 = 2;
		showBuyAdjust();
		calcMaxLevel();
	}

	public static void sendPrisonerLure(int action, long fiefId, long employId, int successRate) {
		BaseIO.openDos("prisonerLure");
		BaseIO.writeLong("prisonerLure", fiefId);
		BaseIO.writeLong("prisonerLure", employId);
		// Cut to a byte: a rate above 127 goes out negative.
		BaseIO.writeByte("prisonerLure", (byte) successRate);
		byte data[] = BaseIO.dos2DataArray("prisonerLure");
		BaseIO.closeDos("prisonerLure");
		NetSender.send((short) action, data);
	}

	public static void showHealPanel(int slot, String title) {
		healMode = (byte) slot;
		employTitle = title;
		String items[] = { "healSoldier_heal", "healSoldier_gold", "healSoldier_return" };
		int resizeH = DrawUtil.getButtonWidth(40);
		int intevalH = DrawUtil.getButtonWidth(41);
		GameWidgets.ButtonBar.open("healSoldier", true);
		GameWidgets.ButtonPanel.createTextButton(items[0], 41, 2901, 2901, TextRes.get(2230, "di_铜钱治疗", null), intevalH);
		GameWidgets.ButtonPanel.createTextButton(items[1], 41, 2876, 2876, TextRes.get(2231, "di_黄金治疗", null), intevalH);
		GameWidgets.ButtonPanel.createTextButton(items[2], 40, 2547, 2547, "", resizeH);
		// Buttons are rebuilt on every call but only added to the bar while it is empty, so repeat
		// calls do not duplicate entries.
		if (GameWidgets.ButtonBar.itemCount("healSoldier") == 0) {
			int itemY = ScreenLayout.topButtonY;
			GameWidgets.ButtonBar.addItem("healSoldier", items[0], ScreenLayout.contentRect[0], itemY);
			// The gold button is centred on the full screen width.
			GameWidgets.ButtonBar.addItem("healSoldier", items[1], ((screenWidth - intevalH) / 2), itemY);
			// 返回按钮
			ViewUtil.TextLayout.placeRightButton(ScreenLayout.contentRect[0], ScreenLayout.contentRect[2], resizeH, "healSoldier", items[2], itemY);
		}
	}

	public static void showIllustration(int slot, String desc, short bideType) {
		int resizeBtnW = DrawUtil.getButtonWidth(40);
		int resizeBtnH = DrawUtil.getButtonHeight(40);
		confirmRect2 = new int[4];
		confirmRect2[0] = ScreenLayout.contentRect[0] + ScreenLayout.contentRect[2] - (resizeBtnW);
		confirmRect2[1] = ScreenLayout.topButtonY;
		confirmRect2[2] = resizeBtnW;
		confirmRect2[3] = resizeBtnH;
		// This overwrites the offsetX set by initBuildTables. Content is laid out 10 narrower
		// again.
		offsetX = DrawUtil.textWidth - 10;
		ButtonPanel.createScrollView("illu");
		short bounds[] = new short[4];
		bounds[0] = (short) (ScreenLayout.contentRect[0] + 5);
		bounds[1] = (short) (ScreenLayout.contentRect[4] + 10);
		bounds[2] = (short) (ScreenLayout.contentRect[2] - 10);
		bounds[3] = (short) (ScreenLayout.contentRect[5] - 20);
		ButtonPanel.setViewRect("illu", bounds);
		// Null text is treated as empty so the height measure below still runs.
		if (desc == null)
			desc = "";
		int mheight = DrawUtil.getTextHeight(desc, offsetX - 10);
		ButtonPanel.setContentSize("illu", offsetX - 10, mheight);

		illuMode = slot;
		illuDescription = desc;
		selectedTroopId = bideType;
	}

	public static void sendEmployInfo(long fiefId) {
		requestPending = true;
		// the list reply lays its buttons out on the page's panel (paint draws the page on headerRect2)
		basePanelRect = headerRect2;
		BaseIO.openDos("reqEmplyInfo");
		BaseIO.writeLong("reqEmplyInfo", fiefId);

		byte data[] = BaseIO.dos2DataArray("reqEmplyInfo");
		BaseIO.closeDos("reqEmplyInfo");
		NetSender.send((short) 25168, data);
		DrawUtil.showLoading(TextRes.get(53, "di_联网数据请求", null));

	}

	public static void openEmployByState(long fiefId, int employId) {
		setFief(fiefId);
		selectedLevel = employId;
		// This local shadows the static cityId. This method does not assign the field itself.
		int cityId = FiefData.getCityIndex(fiefId);
		int state = FiefData.getSlotState(cityId, employId);
		// Slot states 0 to 3 each pick a panel. Any other state leaves buildState and currentState
		// as they were.
		if (state == 0) {
			buildState = 1;
			currentState = 4;
			openBuildHouse();
			ScreenLayout.maskVisible = true;
		} else if (state == 1) {

			// Below the level cap buildState becomes 0. At or above the cap it becomes 11.
			if (FiefData.getSlotLevel(cityId, employId) < FiefData.getMaxLevel(fiefId, FiefData.getSlotType(cityId, employId))) {
				buildState = 0;
			} else {
				buildState = 11;
			}
			ScreenLayout.maskVisible = true;
			showInfoPanel();
			currentState = 3;
		} else if (state == 2) {
			buildState = 2;
			currentState = 1;
			showBuildPopup();
		} else if (state == 3) {
			buildState = 10;
			showBuildPopup();
			currentState = 1;
		}
	}

	public static void sendGeneralWithSoldier(long generalId, int nfefId, int type) {
		BaseIO.openDos("generalWithSoldier");
		BaseIO.writeLong("generalWithSoldier", generalId);
		BaseIO.writeByte("generalWithSoldier", (byte) nfefId);
		ViewUtil.TextLayout.sendShort("generalWithSoldier", (short) type, "generalWithSoldier", "generalWithSoldier", (short) 4658);
	}

	public static void sendGeneralSoldier(long generalId, int soldierType, int soldierLevel, int soldierId, int optType) {
		BaseIO.openDos("generalWithSoldier");
		BaseIO.writeLong("generalWithSoldier", generalId);
		BaseIO.writeByte("generalWithSoldier", (byte) soldierType);
		BaseIO.writeShort("generalWithSoldier", (short) soldierLevel);
		BaseIO.writeInt("generalWithSoldier", soldierId);
		
		// Uses the same stream name as sendGeneralWithSoldier but sends with command 4656.
		ViewUtil.TextLayout.sendByte("generalWithSoldier", (byte) optType, "generalWithSoldier", "generalWithSoldier", (short) 4656);
	}


	public static void sendTechResearch(long fiefId, int techId , int upgradeFlag, int buildNum, int needNum, int type) {
		BaseIO.openDos("techResearch");
		BaseIO.writeLong("techResearch", fiefId);
		// techId, buildNum and needNum are cut to bytes and upgradeFlag to a short.
		BaseIO.writeByte("techResearch", (byte)techId);
		BaseIO.writeShort("techResearch", (short)upgradeFlag);
		BaseIO.writeByte("techResearch", (byte)buildNum);
		BaseIO.writeByte("techResearch", (byte)needNum);
		
		ViewUtil.TextLayout.sendByte("techResearch", (byte) type, "techResearch", "techResearch", (short) 4671);
	}

	public static void sendFiefTransfer(long fiefId, int type, int wildType, long param, String name) {
		BaseIO.openDos("fiefMove");
		BaseIO.writeLong("fiefMove", fiefId);
		BaseIO.writeShort("fiefMove", (short)type);
		BaseIO.writeByte("fiefMove", (byte)wildType);
		// Stored so later code can read which form of transfer was sent.
		fiefMoveType = wildType;
		// 为0时写目标ID，否则写名字
		if (wildType == 0) {
			BaseIO.writeLong("fiefMove", param);
		} else {
			BaseIO.writeUTF("fiefMove", name);
		}
		ViewUtil.TextLayout.sendDos("fiefMove", "fiefMove", (short) 4626);
	}

	public static void openFiefAction(long fiefId, long targetCharId, int state) {
		ArmyPage.fiefId = fiefId;
		fiefName = FiefData.names[cityId];
		actionFlag = (byte) state;
		targetId = targetCharId;
		actionType = 3;
		boolean isCity = false;
		// The fief counts as a city when its id is in BuildData.getCityIds(0).
		for (int i=0; i<BuildData.getCityIds(0).length; i++) {
			if (BuildData.getCityIds(0)[i] == ArmyPage.fiefId) {
				isCity = true;
				break;
			}
		}
		final String[] btns;
		final String[] ft;
		short[] iwd;
		byte mode = CardGroupUtil.mode;
		// Mode 0 starts with call for a city and expel otherwise. Mode 1 starts with send, but
		// only for a city. All other cases show just check and return.
		if (mode == 0) {
			if (isCity) {
				btns = new String[3];
				btns[0] = "call";
				btns[1] = "check";
				btns[2] = "expel_return";
			} else {
				btns = new String[3];
				btns[0] = "expel";
				btns[1] = "check";
				btns[2] = "expel_return";
			}
			ft = new String[3];
			ft[0] = ft[1] = ft[2] = "";

			iwd = new short[3];
			if (isCity) {
				iwd[0] = 2961;
			} else {
				iwd[0] = 2934;
			}
			iwd[1] = 2933;
			iwd[2] = 2938;
		} else if (mode == 1 && isCity) {
			btns = new String[3];
			btns[0] = "send";
			btns[1] = "check";
			btns[2] = "expel_return";
			ft = new String[3];
			ft[0] = ft[1] = ft[2] = "";
			iwd = new short[3];
			iwd[0] = 3230;
			iwd[1] = 2933;
			iwd[2] = 2938;
		} else {
			btns = new String[2];
			btns[0] = "check";
			btns[1] = "expel_return";
			ft = new String[2];
			ft[0] = ft[1] = "";
			iwd = new short[2];
			iwd[0] = 2933;
			iwd[1] = 2938;
		}
		// btns, ft and iwd are parallel and always the same length.
		ScreenLayout.showButtonMenu(iwd, btns, ft);
	}

    public static byte hideFlag;
    public static void reset() {
        resetCityIds();
        hideFlag = 0;
    }

    /**
     * cityId is an index into FiefData and can be negative when the id is unknown. FiefDisplay is
     * kept in step with both values.
     */
    public static void setFief(long fiefId) {
        cacheKey = fiefId;
        cityId = FiefData.indexOf(fiefId);
        FiefDisplay.fiefId = cacheKey;
        FiefDisplay.fiefIndex = cityId;
    }

    public static void sendRecruitCancel(long fiefId, long queueId, long itemId) {
        // The stream name is the key for every BaseIO call. The packet is taken before the stream
        // is closed.
        BaseIO.openDos("soldierRecruitCancle");
        BaseIO.writeLong("soldierRecruitCancle", fiefId);
        BaseIO.writeLong("soldierRecruitCancle", queueId);
        BaseIO.writeLong("soldierRecruitCancle", itemId);
        byte[] packet = BaseIO.dos2DataArray("soldierRecruitCancle");
        BaseIO.closeDos("soldierRecruitCancle");
        NetSender.send((short) 4674, packet);
    }

    public static void refreshUiLayout() {
        ButtonPanel.reset();
        ButtonBar.reset();
        ListStore.reset();
        screenWidth = BaseUtil.getScreenW();
        screenHeight = BaseUtil.getScreenH();
    }

    /**
     * The reads must follow the reply layout. -1 goes to the error handlers. 0 and -2 both carry a
     * fief id and fief data, and only 0 also carries badge data. Any other code reads nothing
     * further. Only 0 counts as success, so -2 refreshes the fief but still shows the failure tip.
     */
    public static void onDemolishResult(String cmdKey) {
        byte result = BaseIO.readByte(cmdKey);
        if (result == -1) {
            FiefData.handleError(cmdKey);
            CityData.handleError(cmdKey);
        } else if (result != 0 && result != -2) {
        } else {
            FiefData.readFief(BaseIO.readLong(cmdKey), cmdKey);
            if (result == 0)
                BadgeData.read(cmdKey);
        }
        if (result == 0) {
            DrawHelper.popupVisible = false;
            buildTabs();
        } else {
            DrawHelper.showTip(TextRes.get(915, "di_提示拆除失败", null));
        }
    }

    public static void sendFiefItemUse(int cmdId, long fiefId, int itemId, int itemType) {
        BaseIO.openDos("fiefItemUse");
        BaseIO.writeLong("fiefItemUse", fiefId);
        BaseIO.writeShort("fiefItemUse", (short) itemId);
        // The extra itemType short is written only for servers at version 1430000 or later, and
        // only for commands 4610 and 4612. Every other command keeps the shorter layout. Both ids
        // are narrowed to short.
        if (PlayerData3.getVersion() >= 1430000) {
            if (cmdId == 4610 || cmdId == 4612) {
                BaseIO.writeShort("fiefItemUse", (short) itemType);
            }
        }
        byte[] packet = BaseIO.dos2DataArray("fiefItemUse");
        BaseIO.closeDos("fiefItemUse");
        NetSender.send((short) cmdId, packet);
    }

    /**
     * Reads the same reply layout as onDemolishResult, but on success it only closes the popup and
     * does not rebuild the tabs.
     */
    public static void onUseResult(String cmdKey) {
        byte result = BaseIO.readByte(cmdKey);
        if (result == -1) {
            FiefData.handleError(cmdKey);
            CityData.handleError(cmdKey);
        } else if (result != 0 && result != -2) {
        } else {
            FiefData.readFief(BaseIO.readLong(cmdKey), cmdKey);
            if (result == 0)
                BadgeData.read(cmdKey);
        }
        if (result == 0) {
            DrawHelper.popupVisible = false;
        } else {
            DrawHelper.showTip(TextRes.get(914, "di_提示使用失败", null));
        }
    }

    /**
     * mode is stored in commandId. A cursor of -1 means nothing is selected, and the menu index is
     * restored from savedMenuIndex.
     */
    public static void openMenu(short[] items, int mode) {
        speedUpTarget = -1L;
        menuState = 1;
        commandId = mode;
        focusIndex = -1;
        itemCodes = items;
        menuIndex = savedMenuIndex;
        initPropList();
    }

    // Ids from selectableIds whose entry in selectedFlags is 1
    public static long[] getSelectedIds() {
        byte[] flags = selectedFlags;
        int i = 0;
        int total;
        if (flags == null) {
            total = 0;
        } else {
            total = flags.length;
        }
        int count = 0;
        for (int j = 0; j < total; j++) {
            long[] ids = selectableIds;
            if (ids != null && j < ids.length && selectedFlags[j] == 1) {
                count++;
            }
        }
        long[] result = new long[count];
        int pos = 0;
        for (; i < total; i++) {
            long[] ids = selectableIds;
            if (ids != null && i < ids.length && selectedFlags[i] == 1) {
                result[pos] = ids[i];
                pos++;
            }
        }
        return result;
    }

    public static void sendPrisonerCtrl(int mode, long itemKey) {
        BaseIO.openDos("reqPrisonerCtrlInfo");
        BaseIO.writeByte("reqPrisonerCtrlInfo", (byte) mode);
        BaseIO.writeLong("reqPrisonerCtrlInfo", itemKey);
        byte[] data = BaseIO.dos2DataArray("reqPrisonerCtrlInfo");
        BaseIO.closeDos("reqPrisonerCtrlInfo");
        NetSender.send((short) 4659, data);
    }

    public static void reqGarrisonList(long fiefId, int flag) {
        BaseIO.openDos("reqGarrisonList");
        BaseIO.writeLong("reqGarrisonList", fiefId);
        // The open stream is passed by name with the flag byte and command 4652, with no
        // dos2DataArray or closeDos call here.
        TextLayout.sendWithFlag("reqGarrisonList", (byte) flag, "reqGarrisonList", "reqGarrisonList", (short) 4652);
    }

    public static void sendCurePreInfo(long fiefId, int soldierType, int count) {
        BaseIO.openDos("reqHurtSoldierCurePreInfo");
        BaseIO.writeLong("reqHurtSoldierCurePreInfo", fiefId);
        BaseIO.writeShort("reqHurtSoldierCurePreInfo", (short) soldierType);
        BaseIO.writeInt("reqHurtSoldierCurePreInfo", count);
        byte[] data = BaseIO.dos2DataArray("reqHurtSoldierCurePreInfo");
        BaseIO.closeDos("reqHurtSoldierCurePreInfo");
        NetSender.send((short) 4657, data);
    }

    public static void sendAverageRecruit(long fiefId, int value1, int value2, int value3, int value4) {
        BaseIO.openDos("soldierAverageRecuit");
        BaseIO.writeLong("soldierAverageRecuit", fiefId);
        BaseIO.writeInt("soldierAverageRecuit", value1);
        BaseIO.writeInt("soldierAverageRecuit", value2);
        BaseIO.writeInt("soldierAverageRecuit", value3);
        BaseIO.writeInt("soldierAverageRecuit", value4);
        byte[] data = BaseIO.dos2DataArray("soldierAverageRecuit");
        BaseIO.closeDos("soldierAverageRecuit");
        NetSender.send((short) 4680, data);
    }

    public static void sendRecruit(long fiefId, int soldierType, int level, int count, int flag) {
        BaseIO.openDos("soldierRecruit");
        BaseIO.writeLong("soldierRecruit", fiefId);
        // soldierType is narrowed to a byte and level to a short, so out-of-range values wrap.
        BaseIO.writeByte("soldierRecruit", (byte) soldierType);
        BaseIO.writeShort("soldierRecruit", (short) level);
        BaseIO.writeInt("soldierRecruit", count);
        TextLayout.sendWithFlag("soldierRecruit", (byte) flag, "soldierRecruit", "soldierRecruit", (short) 4669);
    }

    public static void layoutPrison() {
        // Prison rows are never shorter than 60, whatever the layout reports.
        if ((prisonTime = TextLayout.getRowHeight("prison", 2)) < 60) {
            prisonTime = 60;
        }
        // drawPrisonList draws its rows rowHeight high
        rowHeight = prisonTime;
        prisonList = PrisonData.getList(cacheKey, 1);
        // panelBounds must already be set by layoutGarrison. {10,20,200,300} gives a list rect of
        // {15,25,170,290}.
        short[] listParam = new short[4];
        listParam[0] = (short) (panelBounds[0] + 5);
        listParam[1] = (short) (panelBounds[1] + 5);
        listParam[2] = (short) (panelBounds[2] - 30);
        listParam[3] = (short) (panelBounds[3] - 10);
        // Rows are added only when init returns 0, one per prisoner from PrisonData.
        if (ListStore.init("prison", listParam) == 0) {
            for (int i = 0; i < prisonList.length; i++) {
                ListStore.addItem("prison", prisonTime);
            }
        }
    }

    public static void readFiefUpdates(String cmdKey) {
        // The count is a signed byte, so a negative value runs the loop zero times. Each id is
        // read, but only fiefs already known to FiefData have their data read.
        byte count = BaseIO.readByte(cmdKey);
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            long fiefId = BaseIO.readLong(cmdKey);
            if (FiefData.indexOf(fiefId) >= 0) {
                FiefData.readFief(fiefId, cmdKey);
            }
        }
    }

    // 2 recalls the general, 0 expels, anything else dispatches
    public static void showArmyActionConfirm(int type) {
        byte kind = (byte) type;
        dialogAction = kind;
        String text;
        if (kind == 2) {
            text = TextRes.get(832, "di_提示召回将领", null);
        } else if (kind == 0) {
            // The placeholders "类型" and "目标封地名" are filled with the expel label and the fief name.
            text = TextRes.get(833, "re_提示是否操作",
                    new String[][]{{"类型",
                    TextLayout.concat(TextRes.get(2149, "di_驱逐", null), "")},
                    {"目标封地名", TextLayout.buildString(new StringBuilder(), fiefName, "")}});
        } else {
            TextRes.get(2214, "di_派遣", null);
            text = TextRes.get(46, "di_提示确定派遣", null) + destinationName;
        }
        DrawHelper.showNotice(text, 0);
    }

    public static void layoutGarrison(int mode) {
        GarrisonState.garrisonMode = (byte) mode;
        headerRect2 = CountryData.getPanelRect();
        bounds = new short[4];
        // bounds is headerRect2 inset 25 on each side and placed below the title. For a header
        // {0,0,240,320} it starts at x 25 with a width of 190.
        bounds[0] = (short) (headerRect2[0] + 25);
        bounds[1] = (short) (headerRect2[1] + CountryData.titleHeight);
        bounds[2] = (short) (headerRect2[2] - 50);
        bounds[3] = (short) TextLayout.fitHeight(80 / 2, 50 / 2, headerRect2[3] - CountryData.titleHeight);
        panelBounds = new short[4];
        panelBounds[0] = (short) (bounds[0] + 5);
        // panelBounds sits below the tab strip with a 5 margin. It is 10 narrower and shorter by
        // the tab height plus 10.
        panelBounds[1] = (short) (bounds[1] + CountryData.tabHeight + 5);
        panelBounds[2] = (short) (bounds[2] - 10);
        panelBounds[3] = (short) (bounds[3] - CountryData.tabHeight - 10);
        offsetX = panelBounds[2] - 10;
        panelHeight = contentHeight = BasePaint.getFontHeight() + 10;
        int btnW = DrawHelper.getButtonHeight(48);
        // The list starts below resource 2481 and one content row. altRect repeats this sum by
        // hand, so both must change together.
        int btn = TextLayout.belowRes(2481, 0, panelBounds[1] + 5, 5);
        btn = TextLayout.stackY(btn, contentHeight,
                btnW, 10);
        clipHeight = TextLayout.remainingHeight(panelBounds[1],
                panelBounds[3], 5, btn);
        ListStore.clear("garrison");
        // The garrison rows are inset 5 on the left and made 30 narrower than panelBounds.
        short[] listParam = new short[]{(short) (panelBounds[0] + 5), (short) btn, (short) (panelBounds[2] - 30),
                (short) clipHeight};
        garrisonDelay = 60;
        // readGarrison lays the list out again from these
        garrisonRect = panelBounds;
        garrisonRowStyle = garrisonDelay;
        contentH = contentHeight;
        listH = clipHeight;
        if (ListStore.init("garrison", listParam) == 0) {
            // Rows are added only when the list was freshly initialised and troopIds exists.
            // If the player type is 5, the fief must also be owned. Each row is garrisonDelay (60)
            // high.
            if (troopIds != null) {
                if (PlayerState.getType() != 5 || FiefData.isOwned(cacheKey)) {
                    for (int i = 0; i < troopIds.length; i++) {
                        ListStore.addItem("garrison", garrisonDelay);
                    }
                }
            }
        }
        int tH = DrawHelper.getButtonHeight(40);
        firstTabRect = new int[]{headerRect2[0] + 25,
                TextLayout.alignBottom(headerRect2[1], headerRect2[3], -15, tH),
                DrawHelper.getButtonWidth(40), tH};
        altRect = new int[]{
                headerRect2[0] + headerRect2[2] - DrawHelper.getButtonWidth(48) - 25 - 10,
                panelBounds[1] + 5 + contentHeight +
                        BaseRes.getResHeight(2481, 0) + 5 + 5,
                DrawHelper.getButtonWidth(48), DrawHelper.getButtonHeight(48)};
        cancelRect = new int[]{
                TextLayout.centerButtonX(41, headerRect2[2], 2, headerRect2[0]),
                TextLayout.alignBottom(headerRect2[1], headerRect2[3], -15, tH),
                DrawHelper.getButtonWidth(41), tH};
        layoutMode = 0;
        // readGarrison lays the "garrison" rows out again under these names
        garrisonRect = panelBounds;
        contentH = contentHeight;
        listH = clipHeight;
        garrisonRowStyle = garrisonDelay;
    }

    /**
     * Only modes 0 and 4 rebuild a layout. Other modes only set pageState.
     */
    public static void setMode(int m) {
        pageState = m;
        if (m == 0) {
            initBuildTables();
        } else if (m == 4) {
            initFiefState();
        }
    }

    public static void tick() {
        ScenePage.update();
        if (awaiting) {
            DrawHelper.drawPopup();
        }
    }

    public static byte cancelIndex = 0;

    public static void showCancelBuild(int index) {
        cancelIndex = (byte) index;
        ButtonBar.init("cancelbuild", true);
        int buttonH;
        // One width, from resource 40, sizes both buttons. It also sets the return button back
        // from the right edge of the button area.
        int fH = buttonH = DrawHelper.getButtonWidth(40);
        ButtonPanel.create("cancelbuild_sure",
                40, 2570, 2570, "", buttonH);
        ButtonPanel.create("cancelbuild_return",
                40, 2547, 2547, "", buttonH);
        // Buttons are added only to an empty bar, so repeated calls do not duplicate them.
        if (ButtonBar.size("cancelbuild") == 0) {
            ButtonBar.addButton("cancelbuild",
                    "cancelbuild_sure",
                    CountryData.buttonArea[0], CountryData.buttonY);
            ButtonBar.addButton("cancelbuild",
                    "cancelbuild_return", CountryData.buttonArea[0] +
                            CountryData.buttonArea[2] - fH, CountryData.buttonY);
        }
    }

    /**
     * Returns 1 after opening a confirm for choice 0 or 1. Returns 0 when the state check fails or
     * the third button is chosen. Returns -1 otherwise. Only an action ending in "2" is acted on.
     */
    public static int checkRemoveInput() {
        if (CountryData.checkState() == 0) {
            return 0;
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            TextLayout.activateMenu("removetype", 1, "removetype");
        }
        if ((ButtonBar.update("removetype",
                3)).endsWith("2")) {
            byte index = ButtonBar.getSelected("removetype");
            if (index == 0) {
                showRemoveConfirm(0);
                return 1;
            } else if (index == 1) {
                showRemoveConfirm(1);
                return 1;
            } else if (index == 2) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Returns 1 for recruit, 2 for hurry, 3 for dismiss, and 0 for return or a blocked request, or
     * -1 when nothing was chosen. cmdMode 0 gives input to the detail panel and 1 gives it to the
     * bar.
     */
    public static int handleKingIntro() {
        if (CountryData
                .checkState() == 0) {
            return 0;
        } else {
            byte index = -1;
            if ((ButtonPanel.update("soldierdetail1",
                    cmdMode == 0 ? 3 : 2)) == 2 ||
                    (ButtonPanel.getState("soldierdetail1")
                            [3] >= ButtonPanel.getState
                            ("soldierdetail1")[7]) &&
                            cmdMode == 0) {
                cmdMode = 1;
                BaseInput.clearState();
            }
            if (ButtonBar.getSelected("kingIntro") == 0 &&
                    (BaseInput.isSingleKeyPressed(1) || BaseInput
                            .isSteadyKeyPressed(1)) && cmdMode == 1) {
                cmdMode = 0;
                BaseInput.clearState();
            }
            if (BaseInput.isSingleKeyPressed(131072)) {
                cmdMode = 1;
                DrawHelper.closePopup();
                ButtonBar.setSelected("kingIntro", 0);
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                cmdMode = 1;
                TextLayout.activateBar("kingIntro", 1, "kingIntro");
                BaseInput.clearState();
            }
            String action = ButtonBar.update("kingIntro",
                    cmdMode == 1 ? 3 : 2);
            if (action.endsWith("2")) {
                // The trailing "2" is stripped so the button name can be compared. The bar is then
                // reinitialised before dispatch.
                action = action.substring(0, action.length() - 1);
                ButtonBar.init("kingIntro", true);
                if (action.equals("kingIntro_recruit")) {
                    // Recruit and hurry both need the building level to reach the soldier's
                    // required level and a positive max count.
                    if (SoldierData.getRequiredLevel(buildingType) > FiefData.getBuildingLevel
                            (cityId, selectedLevel)) {
                        DrawHelper.showTipTyped(TextRes.get(768, "di_提示兵营等级", null), 1);
                        return 0;
                    } else if (SoldierData.getMaxCount(buildingType, 0) > 0) {
                        index = 1;
                    } else {
                        DrawHelper.showTipTyped(TextRes.get(769, "di_提示人资不足", null), 1);
                        return 0;
                    }
                } else if (action.equals("kingIntro_hurry")) {
                    if (SoldierData.getRequiredLevel(buildingType) > FiefData.getBuildingLevel
                            (cityId, selectedLevel)) {
                        DrawHelper.showTipTyped(TextRes.get(768, "di_提示兵营等级", null), 1);
                        return 0;
                    } else if (SoldierData.getMaxCount(buildingType, 0) > 0) {
                        index = 2;
                    } else {
                        DrawHelper.showTip(TextRes.get(769, "di_提示人资不足", null));
                        return 0;
                    }
                } else if (action.equals("kingIntro_return")) {
                    index = 0;
                } else if (action.equals("kingIntro_dismiss")) {
                    index = 3;
                }
            }
            return index;
        }
    }

    public static void showRemoveConfirm(int index) {
        menuIndex = index;
        ButtonBar.init("removesure", true);
        int buttonH;
        int fH = buttonH = DrawHelper.getButtonWidth(40);
        ButtonPanel.create("removesure_sure", 40, 2570,
                2570, "", buttonH);
        ButtonPanel.create("removesure_return", 40,
                2547, 2547, "", buttonH);
        if (ButtonBar.size("removesure") == 0) {
            ButtonBar.addButton("removesure",
                    "removesure_sure", CountryData.buttonArea
                    [0], CountryData.buttonY);
            ButtonBar.addButton("removesure",
                    "removesure_return", CountryData.buttonArea
                            [0] + CountryData.buttonArea[2] - fH, CountryData.buttonY);
        }
    }


    public static boolean awaiting;
    public static int baseIndex;

    public static void onAddBuildQueue(String cmdKey) {
        byte result = BaseIO.readByte(cmdKey);
        if (result == -1) {
            FiefData.handleError(cmdKey);
            CityData.handleError(cmdKey);
        } else if (result == 0) {
            // On success the badge data comes before the fief id. For a known fief, one byte is
            // skipped before its data is read at that index. An unknown id consumes only the id.
            BadgeData.read(cmdKey);
            int idx = FiefData.indexOf(BaseIO.readLong(cmdKey));
            if (idx >= 0) {
                BaseIO.readByte(cmdKey);
                FiefData.readFiefAt(idx, cmdKey);
            }
        }
        // The notice reports the name and slot 0 remaining time of cityId, not of the fief index
        // read above.
        if (result == 0) {
            DrawHelper.showNotice(TextRes.get(2609, "di_增加建筑列队成功", null) +
                    FiefData.names[cityId] + "\n" +
                    TextRes.get(1805, "di_标题剩余时间", null) + ":" +
                    DrawHelper.formatTime(FiefData.getRemainTime(cityId, 0)), 1);
        } else {
            DrawHelper.showTip(TextRes.get(1339, "di_提示增加失败", null));
        }
    }
    public static String fiefName;
    public static long[] selectableIds;
    /**
     * Starts empty, so getSelectedIds returns no ids until flags are set.
     */
    public static byte[] selectedFlags = new byte[0];
    public static int prisonTime;
    public static byte layoutMode;
    public static byte menuState;
    public static int armyIndex;
    public static int[] levelList;
    public static int savedMenuIndex = 0;

    // Returns 1 when the page closes, 2 when stepping back past the first entry, 3 when the garrison list is empty or unchanged.
    public static int updateMenu() {
        int pressed = DrawUtil.getTouchState();
        int confirmed;
        menu: {
            if (pressed == 0) {
                if (BaseInput.isPointerAction(1, firstTabRect[0], firstTabRect[1], firstTabRect[2], firstTabRect[3])) {
                    if (PageMain.getStatus() != 10) {
                        currentIndex = 1;
                    } else {
                        ArmyFlags.pointerFlag = 1;
                    }
                    actionType = 0;
                    DrawUtil.pressRect(firstTabRect[0], firstTabRect[1], firstTabRect[2], firstTabRect[3]);
                } else if (BaseInput.isPointerAction(1, altRect[0], altRect[1], altRect[2], altRect[3])) {
                    if (PageMain.getStatus() != 10) {
                        currentIndex = 1;
                    } else {
                        ArmyFlags.pointerFlag = 1;
                    }
                    actionType = 1;
                    DrawUtil.pressRect(altRect[0], altRect[1], altRect[2], altRect[3]);
                } else if (BaseInput.isPointerAction(1, cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])) {
                    if (PageMain.getStatus() == 12) {
                        if (PageMain.getStatus() != 10) {
                            currentIndex = 1;
                        } else {
                            ArmyFlags.pointerFlag = 1;
                        }
                        actionType = 3;
                        DrawUtil.pressRect(cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3]);
                    }
                } else if (actionType != 2) {
                    if (BaseInput.isSingleKeyPressed(2)) {
                        BaseInput.clearState();
                        ++actionType;
                        // Stepping onto entry 2 with no garrisons undoes the step and reports the
                        // list as empty.
                        if (actionType == 2 && ListStore.getCount("garrison") == 0) {
                            --actionType;
                            return 3;
                        }
                    } else if (BaseInput.isSingleKeyPressed(1)) {
                        BaseInput.clearState();
                        // A negative actionType is left unchanged and nothing is returned.
                        if (actionType > 0) {
                            --actionType;
                        } else if (actionType == 0) {
                            return 2;
                        }
                    } else if (BaseInput.isSingleKeyPressed(65536)) {
                        BaseInput.clearState();
                        confirmed = 1;
                        break menu;
                    }
                }
            }
            // Every path except the 65536 key reaches this line; only the labeled break keeps
            // confirmed at 1.
            confirmed = 0;
        }
        if (ListStore.getCount("garrison") > 0) {
            garrisonCount = ListStore.update("garrison", 3);
            // A result of -1 moves the focus back to entry 1.
            if (garrisonCount == -1) {
                actionType = 1;
            } else {
                if (garrisonCount == ListStore.getCount("garrison")) {
                    return 3;
                }
                // Values offset by 10000 or below -100 encode a chosen entry.
                if (garrisonCount >= 10000) {
                    // For example, 10003 becomes index 3 and runs the operation without returning.
                    garrisonCount -= 10000;
                    actionType = 2;
                    handleOperation();
                } else if (garrisonCount <= -100) {
                    // For example, -105 becomes index 5 and -100 becomes index 0; this path
                    // returns 1 at once.
                    garrisonCount = -garrisonCount - 100;
                    actionType = 2;
                    return 1;
                }
            }
        }
        // Checked after the list update, so a release still lets a chosen entry be applied first.
        if (pressed == 2) {
            return 1;
        }
        if (confirmed != 0) {
            // The pending flag is set before handleOperation runs.
            ScreenLayout.confirmPending = true;
            handleOperation();
        }
        return 0;
    }

    /**
     * Returns 0 when the layout state is 0 or the panel is closed, and -1 while it stays open.
     */
    public static int updateConfirm() {
        if (ScreenLayout.getState() == 0) {
            return 0;
        }
        int pressed = DrawUtil.getTouchState();
        if (pressed == 0) {
            if (BaseInput.isPointerAction(1, confirmRect2[0], confirmRect2[1], confirmRect2[2], confirmRect2[3])) {
                DrawUtil.pressRect(confirmRect2[0], confirmRect2[1], confirmRect2[2], confirmRect2[3]);
            }
            ButtonPanel.update("illu", 3);
            if (BaseInput.isSingleKeyPressed(262144)) {
                DrawUtil.handleMenuKey();
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(65536)) {
                pressed = 2;
            }
        }
        // Pressing the 65536 key sets pressed to 2 here, so it closes the panel just like a touch
        // release.
        if (pressed == 2) {
            // The description is cleared only on close, so it stays in place for every frame that
            // returns -1.
            illuDescription = "";
            return 0;
        }
        return -1;
    }

    public static void loadEntry(String key) {
        // Only a zero flag byte followed by a non-negative hash loads anything; the record is
        // loaded before it is applied.
        if (BaseIO.readByte(key) == 0) {
            long hash = BaseIO.readLong(key);
            if (hash >= 0L) {
                valneRen.data.DataCache.loadRecord(hash, key);
                valneRen.data.DataCache.applyRecord(hash, key);
            }
        }
    }

    /**
     * A zero flag byte reads the garrison list, and any other value clears the cached record.
     */
    public static void restoreEntry(String key) {
        BaseIO.readLong(key);
        if (BaseIO.readByte(key) == 0) {
            readGarrison(key);
        } else {
            valneRen.data.DataCache.clearRecord(key);
        }
    }

    // ---- Main fief panel (page state 0): layout, tabs and their lists ----

    /** Lays the main panel out again: the "fTab" bar, the name, return and visit buttons and the seven overview buttons. */
    public static void reopenPanel() {
        pageState2 = 0;
        currentTab = 1;
        busy = false;
        // headerRect2 is the whole panel, bounds the tab strip and panelBounds the tab content
        layoutGarrison(0);
        short[] h = headerRect2;
        TabBar.reset("fTab");
        TabBar.setBounds("fTab", new short[]{bounds[0], bounds[1], bounds[2], bounds[3]});
        for (int i = 0; i < qiezi.length; i++) {
            TabBar.addTab("fTab", qiezi[i], TextRes.get(90006 + i, "", null), false, (byte) 43);
        }
        int bw = DrawUtil.getButtonWidth(40);
        int bh = DrawUtil.getButtonHeight(40);
        int iconH = BaseRes.getResHeight(873, 0);
        baseNameRect = new short[]{(short) (h[0] + 25), (short) (h[1] + (CountryData.titleHeight - iconH) / 2), (short) BaseRes.getResWidth(873, 0), (short) iconH};
        returnRect = new short[]{(short) (h[0] + h[2] - 25 - bw), (short) (h[1] + h[3] - 15 - bh), (short) bw, (short) bh};
        visitRect = new short[]{(short) (h[0] + (h[2] - bw) / 2), returnRect[1], (short) bw, (short) bh};
        // the overview buttons: four in the upper row and three below, at the foot of the tab
        int w = DrawUtil.getButtonWidth(8);
        int rh = DrawUtil.getButtonHeight(8);
        short[] p = panelBounds;
        int gap = (p[2] - w * 4) / 5;
        int[][] r = new int[7][];
        for (int i = 0; i < 7; i++) {
            r[i] = new int[]{p[0] + gap + (i % 4) * (w + gap), p[1] + p[3] - (i < 4 ? 10 + rh * 2 : 5 + rh), w, rh};
        }
        firstInfoTabRect = r[0];
        secondInfoTabRect = r[1];
        thirdInfoTabRect = r[2];
        fourthInfoTabRect = r[3];
        fifthInfoTabRect = r[4];
        sixthInfoTabRect = r[5];
        seventhInfoTabRect = r[6];
        selectTab(armyCount);
    }

    /** Back from a sub-page to the main panel: the open tab is built again for the current fief. */
    public static void refreshSelection() {
        selectTab(armyCount);
    }

    /** Opens tab x of the main panel: 0 overview, 1 buildings, 2 idle soldiers, 3 wounded, 4 prisoners, 5 garrison. */
    public static void selectTab(int x) {
        if (x < 0 || x >= qiezi.length) {
            return;
        }
        armyCount = x;
        TabBar.select("fTab", x);
        if (x == 1) {
            buildTabs();
        } else if (x == 2) {
            ListStore.remove("idlesoldier");
            updateIdleSoldiers();
        } else if (x == 3) {
            openWoundList();
        } else if (x == 4) {
            prisonRect = panelBounds;
            layoutPrison();
            // the fief's prisoners (0x1140 group 1); the reply lays the list out again
            ArmyPanel.requestGenerals(1);
        } else if (x == 5) {
            // the old garrison is dropped before it is asked for again
            idCache = null;
            layoutGarrison(0);
            reqGarrisonList(cacheKey, 1);
        }
    }

    /** The building list of tab 1: one row per building slot of the fief, 30 high for an empty slot. */
    public static void buildTabs() {
        byte[] slots = cityId >= 0 && cityId < CityData.buildings.length ? CityData.buildings[cityId] : new byte[0];
        if ((tabRowHeight = TextLayout.getRowHeight(2, 4)) < 60) {
            tabRowHeight = 60;
        }
        short[] p = panelBounds;
        ListBox.create("buildTabName", new short[]{(short) (p[0] + 5), (short) (p[1] + 5), (short) (p[2] - 30), (short) (p[3] - 10)});
        for (int i = 0; i < slots.length; i++) {
            ListBox.addRow("buildTabName", slots[i] == -1 ? 30 : tabRowHeight);
        }
        ListBox.select("buildTabName", selectedLevel);
    }

    /** Keeps the idle soldier list (tab 2) at one row per soldier type of the fief; the selection is kept. */
    public static void updateIdleSoldiers() {
        byte[] types = cityId >= 0 && cityId < FiefData.idleSoldiers.length ? FiefData.idleSoldiers[cityId] : null;
        int n = types == null ? 0 : types.length;
        if (ListStore.getCount("idlesoldier") == n && ListStore.getRect("idlesoldier")[2] > 0) {
            return;
        }
        int selected = ListStore.getSelected("idlesoldier");
        short[] p = panelBounds;
        ListStore.create("idlesoldier", new short[]{(short) (p[0] + 5), (short) (p[1] + 5), (short) (p[2] - 30), (short) (p[3] - 10)});
        for (int i = 0; i < n; i++) {
            ListStore.add("idlesoldier", 60);
        }
        ListStore.select("idlesoldier", selected);
    }

    /** The wounded list (tab 3) of the current fief with its heal-all, dismiss-all and help buttons. */
    public static void openWoundList() {
        short[] p = panelBounds;
        int bw = DrawUtil.getButtonWidth(41);
        int bh = DrawUtil.getButtonHeight(41);
        byteCache = cityId >= 0 && cityId < FiefData.woundLists.length ? FiefData.woundLists[cityId] : new byte[0];
        ListStore.create("woundlist", new short[]{(short) (p[0] + 5), (short) (p[1] + 5), (short) (p[2] - 30), (short) (p[3] - 15 - bh)});
        for (int i = 0; i < byteCache.length; i++) {
            ListStore.add("woundlist", 55);
        }
        String[] keys = {"woundlist_healall", "woundlist_dismissall", "woundlist_illu"};
        short[] icons = {2598, 2597, 2776};
        ButtonBar.create("woundlist", true);
        for (int i = 0; i < 3; i++) {
            ButtonPanel.addButton(keys[i], 41, icons[i], icons[i], "", bw);
            ButtonBar.add("woundlist", keys[i], p[0] + 5 + i * ((p[2] - 10 - bw) / 2), p[1] + p[3] - 5 - bh);
        }
        woundFocus = byteCache.length > 0 ? 0 : 1;
        woundKey = "";
    }

    /**
     * Acts on the wounded tab: a row opens the heal/dismiss popup for its soldier type, the buttons heal all,
     * dismiss all or show the help text. Page state 7 then runs the chosen step.
     */
    public static void onWoundAction() {
        String key = woundKey == null ? "" : woundKey;
        if (key.equals("woundlist_healall")) {
            healMode = 2;
            cmdState = 8;
            scrollOffset = -1;
            count3 = -1;
            sendCurePreInfo(cacheKey, -1, -1);
            showHealPanel(2, TextRes.get(836, "di_现有铜钱", null) + Treasury.copper + "\n"
                    + TextRes.get(837, "di_现有黄金", null) + Account.gold + "\n" + TextRes.get(838, "di_治疗请求", null));
        } else if (key.equals("woundlist_dismissall")) {
            dismissPending = 1;
            cmdState = 9;
            UiManager.showConfirm(TextRes.get(839, "di_提示遣散全部", null), 0);
        } else if (key.equals("woundlist_illu")) {
            cmdState = 4;
            // the list's 说明 is of no one type: state 7 keeps it while its type (here the first listed) is wounded
            scrollOffset = byteCache.length > 0 ? byteCache[0] : scrollOffset;
            showIllustration(1, TextRes.get(840, "di_说明伤兵", null), (short) 219);
        } else {
            int selected = maxVisible = ListStore.getSelected("woundlist");
            if (selected < 0 || selected >= byteCache.length) {
                return;
            }
            scrollOffset = byteCache[selected];
            cmdState = 6;
            ScreenLayout.showPopup(new short[]{2598, 2599, 2596, 2547, 2776}, new String[]{"woundpop_healall", "woundpop_heal", "woundpop_dismiss", "woundpop_return", "woundpop_illu"}, new String[]{"", "", "", "", ""});
        }
        woundKey = "";
        pageState2 = 7;
    }

    /** Opens the detail of the idle soldier type chosen on tab 2 (page state 5, sub-state 6). */
    public static void openBuildView() {
        byte[] types = FiefData.idleSoldiers[cityId];
        if (idleSoldierIndex < 0 || idleSoldierIndex >= types.length) {
            return;
        }
        pageState2 = 5;
        subState = 6;
        Tooltip.close();
        ButtonGroup.clearAll();
        openSoldierDetail(types[idleSoldierIndex], 1);
        ScreenLayout.needRefresh = true;
    }

    /** Runs the overview button infoTab (0 city, 1 and 2 production items, 3 fief state, 4 move, 5 rename, 6 abandon); doFiefAction opens the fief page (state 2). */
    public static void handleBaseAction() {
        fiefAction = infoTab;
        fiefIndex = cityId;
        doFiefAction();
    }

    /**
     * Runs the garrison tab's focused action: 0 the troop page, 1 the paged garrison list, 2 the action menu of the
     * chosen garrison row, 3 (status 12) the mercenary page, whose list reply opens page state 11.
     */
    public static void handleOperation() {
        if (actionType == 0) {
            TroopPage.fiefId = cacheKey;
            TroopPage.open(0);
            viewState = 0;
            pageState2 = 6;
        } else if (actionType == 1) {
            pageState2 = 6;
            viewState = 4;
            loadList(3, 0);
        } else if (actionType == 2) {
            if (troopIds == null || garrisonCount < 0 || garrisonCount >= troopIds.length) {
                return;
            }
            pageState2 = 6;
            viewState = 10;
            returnMode = 0;
            ownerId = ownerIds[garrisonCount];
            openFiefAction(cacheKey, troopIds[garrisonCount], 1);
        } else if (actionType == 3) {
            fiefId = cacheKey;
            sendEmployInfo(cacheKey);
        }
    }

    /**
     * Fills the list page (page state 1, read by handleInput and drawn by paintItemPage): menu 0 fiefs, 1 generals,
     * 2 cities to move to, 3 the garrison, 4 fiefs to expel from; filterMode picks the source.
     */
    public static void loadList(int menuType, int filterMode) {
        ArmyPage.menuType = menuType;
        ArmyPage.filterMode = filterMode;
        hasDetails = false;
        long[] ids;
        if (menuType == 0 || menuType == 4) {
            if (filterMode == 1) {
                hasDetails = true;
                ids = ArmyFlags.memberIds;
                sliderWidth = ArmyFlags.sliderWidth;
                sliderHeight = ArmyFlags.sliderHeight;
            } else if (filterMode == 4) {
                hasDetails = true;
                ids = CardGroupUtil.recruitIds == null ? new long[0] : CardGroupUtil.recruitIds;
                sliderWidth = CardGroupUtil.sliderWidth;
                sliderHeight = CardGroupUtil.sliderHeight;
            } else {
                ids = FiefData.getIds();
            }
            fiefList = ids;
        } else if (menuType == 1) {
            CityTask.loadIds((byte) (filterMode == 0 ? 1 : 0));
            ids = itemIds = filterMode == 3 ? BuildData.getIdsByFief(cacheKey, 0) : CityTask.ids;
            itemTimes = new long[ids.length];
            for (int i = 0; i < itemTimes.length; i++) {
                itemTimes[i] = -1L;
            }
        } else if (menuType == 2) {
            ids = fiefValues = filterMode == 1 ? CityData.findIds(3, 1) : CityData.ids;
            destinationIds = ids;
            if (filterMode == 3) {
                hasDetails = true;
                DrawUtil.showLoading(TextRes.get(850, "", null));
                requestMovableCities(1);
            }
        } else {
            hasDetails = true;
            ids = troopIds == null ? new long[0] : troopIds;
            rowTargetIds = ids;
            rowOwnerIds = ownerIds;
        }
        short[] b = ScreenLayout.bounds;
        int bw = DrawUtil.getButtonWidth(40);
        int bh = DrawUtil.getButtonHeight(40);
        int y = b[1] + b[3] - 15 - bh;
        int gap = (b[2] - bw * 4) / 3;
        headerRect = new int[]{b[0] + b[2] - bw, y, bw, bh};
        infoBounds = new int[]{b[0], y, bw, bh};
        cancelBounds = new int[]{b[0] + (bw + gap) * 2, y, bw, bh};
        bottomButtonRect = new int[]{b[0] + bw + gap, y, bw, bh};
        confirmRect = infoBounds;
        actionRect = infoBounds;
        backRect = new int[]{b[0] + 10, y - 10 - BaseRes.getResHeight(1656, 0), BaseRes.getResWidth(1656, 0), BaseRes.getResHeight(1656, 0)};
        int n = ids == null ? 0 : ids.length;
        flagList = new byte[n];
        ListStore.create("itemlist", new short[]{(short) (b[0] + 5), (short) (b[4] + 5), (short) (b[2] - 30), (short) (b[5] - 20 - bh)});
        for (int i = 0; i < n; i++) {
            ListStore.add("itemlist", 60);
        }
        ListStore.select("itemlist", 0);
        selectedType = 0;
        selectedItem = 0;
        actionCount = 0;
        allSelected = false;
        closeRequested = false;
    }

    /** The list page as a chooser inside the fief menu: 1 for a confirmed row (selectedIndex), 0 to leave, -1 to stay. */
    public static int runListSelect() {
        int result = handleInput();
        selectedIndex = selectedType;
        return result;
    }

    /** Leaves the fief menu after the troop page closed on the city page. */
    public static void exitPage() {
        pageState2 = 0;
        PageMain.invokeReturn();
    }

    /** Moves the fief menu to view v. */
    public static void changeView(int v) {
        viewState = v;
    }

    /** Opens the troop page for an attack from the fief fiefId (page state 6, view 0). */
    public static void openBattle(long fiefId) {
        TroopPage.fiefId = fiefId;
        TroopPage.open(1);
        viewState = 0;
        pageState2 = 6;
    }

    /** Shows page `page` of the mercenary candidates: the employ buttons are laid out again for it. */
    public static void requestPage(int page) {
        ArenaPageUtil.open("E_Right_CMD", true);
        ArenaPageUtil.clear("E_Right_CMD");
        layoutCommandRows(page);
        currentPage = cmdScrollOffset;
        pageCount = cmdRowY;
        cellWidth = cmdPanelHeight;
        cellHeight = buildSlot;
    }

    /** The rows of the garrison and wounded lists after a troop reply. */
    public static void refreshTroops() {
        if (armyCount == 2) {
            updateIdleSoldiers();
        } else if (armyCount == 3) {
            updateWoundList();
        }
    }

    /** Clears the page's widgets and returns it to the main panel. */
    public static void resetState() {
        pageState = 0;
        pageState2 = 0;
        clearWidgets();
    }

    /** Fresh start of the fief page: the player's fiefs as the fief list and the main panel on its first tab. */
    public static void resetCityIds() {
        pageState = 0;
        armyCount = 0;
        fiefList = FiefData.getIds();
        fiefIndex = 0;
        reopenPanel();
    }

    /**
     * The panel of a built building (openEmployByState): buildStep, its type, picks the flow of updateBuildPhase's
     * state 3: below 3 the building manager, 3 the study, above 3 the military flow.
     */
    public static void showInfoPanel() {
        buildStep = FiefData.getBuildingType(cityId, selectedLevel);
        if (buildStep < 3) {
            cursorDir = 0;
            showCheckHouse();
        } else if (buildStep == 3) {
            studyState = 0;
            resetStudyPanel();
        } else {
            refreshFief();
        }
    }

    /** Lays out the military panel of a barracks: its soldier types, ordered by sortOrder, in the "militay" list. */
    public static void setupTroopPanel() {
        byte type = FiefData.getBuildingType(cityId, selectedLevel);
        int num = 0;
        for (int i = 0; i < SoldierData.barracksTypes.length; i++) {
            if (SoldierData.barracksTypes[i] == type) {
                num++;
            }
        }
        cacheBytes = new byte[num];
        boolean[] taken = new boolean[SoldierData.barracksTypes.length];
        for (int k = 0; k < num; k++) {
            int best = -1;
            for (int i = 0; i < SoldierData.barracksTypes.length; i++) {
                if (SoldierData.barracksTypes[i] == type && !taken[i] && (best < 0 || SoldierData.sortOrder[best] > SoldierData.sortOrder[i])) {
                    best = i;
                }
            }
            cacheBytes[k] = SoldierData.ids[best];
            taken[best] = true;
        }
        short[] d = ScreenLayout.panelRect;
        int icon = BaseRes.getResHeight(DrawUtil.iconRes(FiefData.getIconId(type, 1), 0), 0);
        contentHeight = icon + 10;
        int bw = DrawUtil.getButtonWidth(8);
        int bh = DrawUtil.getButtonHeight(8);
        int top = d[4] + 5 + (contentHeight - bh) / 2;
        listRect = new short[]{(short) (d[0] + d[2] - 10 - bw), (short) top, (short) bw, (short) bh};
        cancelButtonRect = new short[]{(short) (d[0] + d[2] - 20 - bw * 2), (short) top, (short) bw, (short) bh};
        bodyRect = new short[]{(short) (d[0] + d[2] - DrawUtil.getButtonWidth(40)), (short) ScreenLayout.buttonY, (short) DrawUtil.getButtonWidth(40), (short) DrawUtil.getButtonHeight(40)};
        int listTop = d[4] + 5 + contentHeight + BaseRes.getResHeight(2477, 0) + 7;
        ListStore.create("militay", new short[]{(short) (d[0] + 5), (short) listTop, (short) (d[2] - 30), (short) (d[4] + d[5] - 10 - listTop)});
        for (int i = 0; i < cacheBytes.length; i++) {
            ListStore.add("militay", 55);
        }
        militaryMode = 0;
    }

    // ---- Number input, heal and dismiss requests ----

    /**
     * Polls the number input that openTroopInput opened: 0 once it is closed, 1 when the number is taken into
     * amount (a dismiss is sent at once, a heal is sent by the caller), -1 while it is open. A recruit or hurry
     * number is confirmed first: lastAction 9 of the military flow sends it.
     */
    public static int handleCommand() {
        if (inputMode == 0 || inputMode == 2) {
            // the first commit's recruit options (FiefArmyPanel.handleCommand): OK goes on to lastAction 9's recruit
            // (its confirm result 0 stays read there), the two averages send sendAverageRecruit
            FiefArmyPanel.noneId = cacheKey;
            FiefArmyPanel.wIndex = inputSoldier;
            FiefArmyPanel.vState = inputMode == 0 ? FiefArmyPanel.STATE_SHOWRECRUITING : FiefArmyPanel.STATE_SELECTED_BING;
            if (FiefArmyPanel.xFlag && UiCommon.getOptionCommand(UiCommon.getSelectedOption()).equals(UiCommon.confirmCommand)) {
                FiefArmyPanel.xFlag = false;
                amount = FiefArmyPanel.uIndex;
                // sendRecruit's soldier type and level
                buildTime = inputSoldier;
                buildCost = FiefData.getSoldierLevel(cityId, inputSoldier);
                actionType2 = inputMode;
                lastAction = 9;
                return -1;
            }
            return FiefArmyPanel.handleCommand();
        }
        long value = PanelDraw.pollResult();
        if (value == -100L) {
            return 0;
        }
        if (value < 0L) {
            return -1;
        }
        amount = (int) value;
        costValue = inputMax;
        if (inputMode == 1) {
            // dismiss idle soldiers, request 0x122B: long fief id, short soldier type, int count; reply 0x822B
            BaseIO.openDos("generalWithSoldier");
            BaseIO.writeLong("generalWithSoldier", cacheKey);
            BaseIO.writeShort("generalWithSoldier", (short) inputSoldier);
            BaseIO.writeInt("generalWithSoldier", amount);
            byte[] data = BaseIO.dos2DataArray("generalWithSoldier");
            BaseIO.closeDos("generalWithSoldier");
            NetSender.send((short) 4651, data);
            DrawUtil.showLoading(TextRes.get(790, "", null));
        }
        return 1;
    }

    /** Heals wounded soldiers, request 0x1234 (reply 0x8234, onHealResult): long fief id, byte heal mode, short soldier type (-1 all), int count, byte 1 to pay gold. */
    public static void sendHealRequest(long fiefId, byte mode, int soldierType, int count, int useGold) {
        BaseIO.openDos("reqHurtSoldierCure");
        BaseIO.writeLong("reqHurtSoldierCure", fiefId);
        BaseIO.writeByte("reqHurtSoldierCure", mode);
        BaseIO.writeShort("reqHurtSoldierCure", (short) soldierType);
        BaseIO.writeInt("reqHurtSoldierCure", count);
        BaseIO.writeByte("reqHurtSoldierCure", (byte) useGold);
        byte[] data = BaseIO.dos2DataArray("reqHurtSoldierCure");
        BaseIO.closeDos("reqHurtSoldierCure");
        NetSender.send((short) 4660, data);
    }

    /** Dismisses wounded soldiers, request 0x1236 (reply 0x8236, readTroopReply): long fief id, byte 1 for all, short soldier type (-1 all). */
    public static void sendReleaseRequest(long fiefId, int all, int soldierType) {
        BaseIO.openDos("reqHurtSoldierRelease");
        BaseIO.writeLong("reqHurtSoldierRelease", fiefId);
        BaseIO.writeByte("reqHurtSoldierRelease", (byte) all);
        BaseIO.writeShort("reqHurtSoldierRelease", (short) soldierType);
        byte[] data = BaseIO.dos2DataArray("reqHurtSoldierRelease");
        BaseIO.closeDos("reqHurtSoldierRelease");
        NetSender.send((short) 4662, data);
    }

    // ---- Prop panel (updatePropPanel) and the mall purchase ----

    /** Opens the prop panel on the items of prop type `type`; using one sends request `command`. */
    public static void initList(int type, int command) {
        propType = type;
        panelState = stateList;
        focusArea = 0;
        if (ItemText.entries == null) {
            // the item table is asked for (0x1146); updatePropPanel fills the list once it is here
            NetSender.send((short) 4422, new byte[]{0});
        }
        openMenu(ItemText.getPropsByType(type), command);
    }

    /**
     * Opens the menu of the focused item: use, batch use (boxes, this panel's stackable types, shop items), buy and
     * return; only buy and return when none is owned. 1 when the bundle command lacks its item, otherwise -1.
     */
    public static int checkUseItem() {
        short code = itemCodes[focusIndex];
        boolean owned = itemCounts[focusIndex] > 0;
        boolean batch = code != 101 && (propType == 4 || propType == 0 && code != 26 || propType == 6 || code == 115)
                || ItemText.getCategory(code) == 2 && code != 0 && code != 358 && AppVersion.getVersionCode() >= 1430000;
        if (!batch && commandId == 25351) {
            if (!owned) {
                DrawUtil.showMessage(TextRes.get(905, "di_提示道具不足", null), 1);
                return 1;
            }
            ScreenLayout.showMenu(new short[]{2943, 2938}, new String[]{buttonNames[1], buttonNames[2]}, new String[]{"", ""});
            return -1;
        }
        if (!owned) {
            ScreenLayout.showMenu(new short[]{2940, 2938}, new String[]{buttonNames[0], buttonNames[2]}, new String[]{"", ""});
        } else if (batch || code > 0 && ItemText.itemIds != null && BaseMath.isContains(code, ItemText.itemIds) >= 0) {
            ScreenLayout.showMenu(new short[]{2943, 3315, 2940, 2938}, new String[]{buttonNames[1], buttonNames[9], buttonNames[0], buttonNames[2]}, new String[]{"", "", "", ""});
        } else {
            ScreenLayout.showMenu(new short[]{2943, 2940, 2938}, new String[]{buttonNames[1], buttonNames[0], buttonNames[2]}, new String[]{"", "", ""});
        }
        return -1;
    }

    /** Asks for the mall entry of item goodsId, request 0x1100: short item id; the reply 0x8100 (getStationId) opens the buy page. */
    public static void sendRequest(int goodsId) {
        ArmyPage.goodsId = goodsId;
        BaseIO.openDos("reqItemMallGoods");
        BaseIO.writeShort("reqItemMallGoods", (short) goodsId);
        byte[] data = BaseIO.dos2DataArray("reqItemMallGoods");
        BaseIO.closeDos("reqItemMallGoods");
        NetSender.send((short) 4352, data);
        DrawUtil.showLoading(TextRes.get(861, "", null));
        employIds = null;
        pageState3 = 1;
    }

    /** The most of the shown goods that can be bought: its stock (negative is unlimited) and what gold or silver pays for, at most 100. */
    public static void calcMaxLevel() {
        int max = employCounts2[0] >= 0 && employCounts2[0] < 100 ? employCounts2[0] : 100;
        long byGold = baseRate[0] > 0 ? PlayerData2.gold / baseRate[0] : 0L;
        long bySilver = employPowers[0] > 0 ? PlayerData2.silver / employPowers[0] : 0L;
        long afford = byGold > bySilver ? byGold : bySilver;
        maxCount = afford < max ? (int) afford : max;
        buyCount = maxCount > 0 ? 1 : 0;
    }

    /**
     * Checks food, then copper, then the prerequisite building for building unitType at level `level`. Returns the
     * literal "yes" when all pass, otherwise the message to show.
     */
    public static String buildTipMessage(int unitType, int level) {
        String message;
        if (FiefData.getFoodCost(unitType, level) > PlayerData3.food) {
            message = TextRes.getText(302, "di_\u63d0\u793a\u7cae\u98df\u4e0d\u591f", null)
                    + (buildKind != 0 ? TextRes.getText(814, "di_\u63d0\u793a\u5347\u7ea7\u5931\u8d25", null) : TextRes.getText(813, "di_\u63d0\u793a\u5efa\u9020\u5931\u8d25", null));
        } else if (FiefData.copperCost(unitType, level) > PlayerData3.copper) {
            message = TextRes.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", null) + TextRes.getText(813, "di_\u63d0\u793a\u5efa\u9020\u5931\u8d25", null);
        } else {
            int index = BuildingIndex.indexOf(unitType);
            // level is 1-based; a type missing from BuildingIndex needs no building
            byte need = index >= 0 ? BuildingIndex.requirements[index][level - 1] : -1;
            if (need == -1) {
                return "yes";
            }
            for (int j = 0; j < FiefData.buildingTypes[cityId].length; j++) {
                if (FiefData.buildingTypes[cityId][j] == need && FiefData.getBuildingLevel(cityId, j) >= FiefData.getRequiredLevel(unitType, level)) {
                    return "yes";
                }
            }
            message = TextRes.getText(815, "di_\u8bf7\u5148\u5347\u7ea7", null) + FiefData.getBuildingName(need);
        }
        return message;
    }

    // ---- Study page (updateStudy) and own techs (updateOwnTech) ----

    /** The study page with nothing researching: the tech list with its two buttons and return (showItemStudy's layout). */
    public static void initIdleLayout() {
        techIds = StudyData.techIds;
        cityIds = techIds;
        showItemStudy();
        primaryButtonRect = listRect;
        secondaryButtonRect = cancelButtonRect;
        closeButtonRect = bodyRect;
        headerHeight = contentHeight;
        listHeight = clipHeight;
        itemHeight = itemRowHeight;
        studyFocus = 0;
    }

    /** drawStudyList draws the study page under its own names: the layout and focus that updateStudy keeps. */
    static void joinStudyFields() {
        listRect = primaryButtonRect;
        cancelButtonRect = secondaryButtonRect;
        tabButtonRect = closeButtonRect;
        itemRowHeight = headerHeight;
        clipHeight = listHeight;
        cityIds = techIds;
        pointerState = studyFocus;
        selectedIndex = selectedTech;
        curTechId = researchingTech;
    }

    /** Lets the study page's main panel lay itself out again on its next frame, for the building that is open. */
    public static void resetStudyPanel() {
        techIds = StudyData.techIds;
        fiefIndex = cityId;
        buildingIndex = selectedLevel;
        researchingTech = -2;
        studyState = 0;
    }

    /** Another research queue: asks whether a corvée item should be used. */
    public static void initQueuePanel() {
        DrawUtil.showConfirm(TextRes.getText(2101, "di_使用徭役", null), 0);
    }

    /** 1 when the player agreed to use the item, 0 when declined, -1 while asked. */
    public static int updateQueuePanel() {
        int answer = DrawUtil.getConfirmResult();
        return answer == 0 ? 1 : answer == 1 ? 0 : -1;
    }

    /** Uses the first corvée item (request 0x1206) and gives 2; without one the item list opens and it gives 1. */
    public static int updateQueueConfirm() {
        short[] items = ItemText.getItemIds(9);
        if (items == null || items.length == 0 || BadgeData.getCount((long) items[0]) <= 0) {
            initList(9, 4614);
            return 1;
        }
        DrawUtil.showLoading(TextRes.getText(736, "di_\u8054\u7f51\u589e\u52a0\u5efa\u7b51", null));
        sendFiefItemUse(4614, cacheKey, items[0], 1);
        return 2;
    }

    /** The player kept the research: back to the main panel. */
    public static void cancelConfirm() {
        studyState = 0;
    }

    /** The level panel (initSchoolLevel's "schoollevel" layout) for the tech techIds[selectedTech]. */
    public static void initTechLevelPanel() {
        int slot = buildingIndex;
        buildings = cityIds = techIds;
        buildingIndex = selectedIndex = selectedTech;
        detailState = 0;
        initSchoolLevel();
        buildingIndex = slot;
    }

    /** The finished techs of all fiefs, one "owntech" row each, with the return button below. */
    public static void reloadTechs() {
        int count = 0;
        for (int f = 0; f < FiefData.techStatus.length; f++) {
            for (int t = 0; FiefData.techStatus[f] != null && t < FiefData.techStatus[f].length; t++) {
                count += FiefData.techStatus[f][t] == 3 ? 1 : 0;
            }
        }
        ownTechIds = new long[count];
        count = 0;
        for (int f = 0; f < FiefData.techStatus.length; f++) {
            for (int t = 0; FiefData.techStatus[f] != null && t < FiefData.techStatus[f].length; t++) {
                if (FiefData.techStatus[f][t] == 3) {
                    ownTechIds[count++] = FiefData.techIds[f][t];
                }
            }
        }
        int bw = DrawUtil.getButtonWidth(40);
        int bh = DrawUtil.getButtonHeight(40);
        ListStore.create("owntech", new short[]{(short) (DrawUtil.areaX + 5), (short) (DrawUtil.areaY + 5), (short) (DrawUtil.areaWidth - 10), (short) (DrawUtil.areaHeight - 15 - bh)});
        for (int i = 0; i < ownTechIds.length; i++) {
            ListStore.add("owntech", 60);
        }
        techButtonRect = new short[]{(short) (DrawUtil.areaX + DrawUtil.areaWidth - 5 - bw), (short) (DrawUtil.frameY + DrawUtil.frameHeight - 3 - bh), (short) bw, (short) bh};
        techFocus = 0;
    }

    /** Shows the chosen tech: its fief and level; updateTechDetail closes it. */
    public static void openTech(long fiefId, int level) {
        int f = FiefData.indexOf(fiefId);
        DrawUtil.showMessage((f >= 0 ? FiefData.names[f] : "") + "\n"
                + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + level}}), 1);
    }

    /** 0 once the tech detail is closed, -1 while it is shown. */
    public static int updateTechDetail() {
        return DrawUtil.getConfirmResult() >= 0 ? 0 : -1;
    }

    // ---- Replies that no piece reads ----

    // 0x8102, reply to the mall purchase 0x1102: byte result, UTF message, badge block, long unit id, int amount,
    // short, short (that unit's two values in UnitSlots)
    public static void onPacket8102(String s) {
        DrawUtil.waiting = false;
        byte result = BaseIO.readByte(s);
        String text = BaseIO.readUTF(s);
        BadgeData.read(s);
        long unitId = BaseIO.readLong(s);
        int count = BaseIO.readInt(s);
        short first = BaseIO.readShort(s);
        short second = BaseIO.readShort(s);
        for (int g = 0; UnitSlots.slotIds != null && g < UnitSlots.slotIds.length; g++) {
            for (int i = 0; UnitSlots.slotIds[g] != null && i < UnitSlots.slotIds[g].length; i++) {
                if (UnitSlots.slotIds[g][i] == unitId) {
                    UnitSlots.slotAmounts[g][i] = count;
                    UnitSlots.slotFirstValues[g][i] = first;
                    UnitSlots.slotSecondValues[g][i] = second;
                }
            }
        }
        // the owned counts of the prop panel follow the purchase
        if (itemCodes != null) {
            initPropList();
        }
        // a purchase from the mall page (buySendState 1) always reports in the dialog box
        if (buySendState == 1) {
            DialogBox.show(text, (short) 3117, null, null, (short) 317, true);
        } else if (result != 0) {
            DrawUtil.showMessage(text, 1);
        }
    }

    // 0x8200, reply to build/upgrade/remove/cancel (0x1200, sendFiefMove): byte result, byte, long fief id, then that
    // fief's buildings (FiefData.readBuilding) when the fief is known
    public static void onPacket8200(String s) {
        byte code = BaseIO.readByte(s);
        BaseIO.readByte(s);
        long fiefId = BaseIO.readLong(s);
        if (FiefData.indexOf(fiefId) >= 0) {
            FiefData.readBuilding(fiefId, s);
        }
        DrawUtil.waiting = false;
        if (code == 0 || code == 6) {
            buildTabs();
        } else if (code == 5) {
            // the build queue is full: offer the corvée item (updateBuildPhase state 20)
            buildResult = 2;
            currentState = 20;
            DrawUtil.showConfirm(TextRes.getText(2101, "di_\u4f7f\u7528\u5fad\u5f79", null), 0);
        } else {
            int[] codes = {1, 2, 3, 4, -1, -2, -3, -4, -5, -6, -7, -8, -9, -10, 7};
            int[] ids = {916, 917, 918, 919, 920, 921, 922, 923, 924, 201, 302, 925, 926, 2448, 738};
            String text = "";
            for (int i = 0; i < codes.length; i++) {
                if (codes[i] == code) {
                    text = TextRes.getText(ids[i], "", null);
                }
            }
            DrawUtil.showTip(text);
        }
    }

    // 0x8213, reply to abandoning a fief (0x1213): byte result; on 0 or -6 the fief table (FiefData.readAll) and a
    // byte, 0 when the city table (CityData.readAll) follows
    public static void onPacket8213(String s) {
        byte result = BaseIO.readByte(s);
        boolean done = result == 0 || result == -6;
        if (done) {
            FiefData.readAll(s);
            if (BaseIO.readByte(s) == 0) {
                CityData.readAll(s);
            }
            // generals of a fief that is gone move to the first fief
            long[] fiefs = FiefData.getIds();
            for (int i = 0; fiefs.length > 0 && i < BuildData.getIds(0).length; i++) {
                if (BaseMath.isContains(BuildData.fiefOf(0, i), fiefs) < 0) {
                    BuildData.fiefIds[0][i] = fiefs[0];
                }
            }
        }
        DrawUtil.waiting = false;
        if (done) {
            setFief(FiefData.idAt(0));
            reopenPanel();
        } else {
            DrawUtil.showMessage(TextRes.get(913, "", null), 1);
        }
    }

    // 0x8231, reply to the heal price request 0x1231: long fief id, short soldier type (negative for all), long gold
    // price, long copper price; the heal panel's text (showHealPanel) is made of them
    public static void onPacket8231(String s) {
        BaseIO.readLong(s);
        short type = BaseIO.readShort(s);
        lastKey = BaseIO.readLong(s);
        long copper = BaseIO.readLong(s);
        DrawUtil.waiting = false;
        String head = TextRes.get(836, "di_现有铜钱", null) + Treasury.copper + "\n" + TextRes.get(837, "di_现有黄金", null) + Account.gold + "\n";
        employTitle = head + (type < 0
                ? TextRes.get(927, "", new String[][]{{"", "" + copper}, {"", "" + lastKey}})
                : TextRes.get(928, "", new String[][]{{"", "" + count3}, {"", SoldierData.getName(type)}, {"", "" + copper}, {"", "" + lastKey}}));
    }

    // 0x823F and 0x8244, replies to starting and cancelling a research (0x123F, 0x1244): byte result; -3 the fief and
    // city tables, -4 long fief id and that fief, 0 the badge block and two longs (balance, its limit); then, unless
    // the result is -5, the tech table (ByteData.read)
    public static void onPacket823F(String s) {
        byte result = BaseIO.readByte(s);
        if (result == -3) {
            FiefData.readAll(s);
            CityData.read(s);
        } else if (result == -4) {
            FiefData.readOne(BaseIO.readLong(s), s);
        } else if (result == 0) {
            BadgeData.read(s);
            PlayerData3.balance = BaseIO.readLong(s);
            PlayerData3.balanceLimit = BaseIO.readLong(s);
        }
        if (result != -5) {
            ByteData.read(s);
        }
        if (result == 0) {
            DrawUtil.waiting = false;
        } else {
            DrawUtil.showTip(TextRes.get(1346, "", null));
        }
        resetStudyPanel();
    }

    // ---- Drawing of the page states that no piece draws ----

    /**
     * Draws list `key` in its view: a frame per row with an optional icon, a line and a second line; the selected row
     * is framed while the list has focus. An empty list shows `empty`.
     */
    static void drawRows(String key, short[] icons, String[] lines, String[] subs, boolean focused, String empty) {
        short[] r = ListStore.getRect(key);
        int n = ListStore.getCount(key);
        if (n <= 0) {
            DrawUtil.drawFrame(5, r[0], r[1], r[2], r[3]);
            BasePaint.setColor(8321219);
            BasePaint.drawStringRect(empty, r[0] + 5, r[1] + 5, r[0] + 5, r[1] + 5, r[2] - 10, r[3] - 10);
            return;
        }
        int w = r[2] + (ListStore.drawScrollBar(key, r[0] + r[2], r[1] + 5, r[3] - 10) ? 0 : 20);
        int[] clip = BasePaint.getClip();
        BasePaint.setClip(r[0], r[1], w, r[3]);
        int sel = ListStore.getSelected(key);
        for (int i = 0; i < n; i++) {
            int top = ListStore.getItemY(key, i);
            int h = ListStore.getItemY(key, i + 1) - top;
            int y = r[1] + top - r[4];
            if (y > r[1] + r[3] || y + h < r[1]) {
                continue;
            }
            DrawUtil.drawFrame(5, r[0], y, w, h);
            int x = r[0] + 5;
            if (icons != null && i < icons.length && icons[i] > 0) {
                short res = DrawUtil.iconRes(icons[i], 0);
                BaseRes.drawPng(res, x, y + (h - BaseRes.getResHeight(res, 0)) / 2, 0);
                x += BaseRes.getResWidth(res, 0) + 5;
            }
            BasePaint.setColor(focused && i == sel ? 0xF9FF37 : ScreenLayout.textColors[0]);
            BasePaint.drawString(lines != null && i < lines.length && lines[i] != null ? lines[i] : "", x, y + 3, 0);
            if (subs != null && i < subs.length && subs[i] != null) {
                BasePaint.setColor(0x7EF8C3);
                BasePaint.drawString(subs[i], x, y + 3 + fontHeight, 0);
            }
            if (focused && i == sel) {
                DrawUtil.drawFrame(3, r[0] - 2, y - 3, w + 4, h + 6);
            }
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /** Draws the main fief panel (page state 0): the tabs, the open tab, the fief name and the buttons. */
    public static void render() {
        if (headerRect2 == null) {
            reopenPanel();
        }
        short[] h = headerRect2;
        UiHelper.drawPanelFrame(h[0], h[1], h[2], h[3], 9231);
        TabBar.drawTabs("fTab");
        boolean focused = currentTab == 1;
        int tab = armyCount;
        int f = cityId;
        boolean known = f >= 0 && f < FiefData.names.length;
        if (tab == 0 && known) {
            short[] p = panelBounds;
            int[] ids = {708, 709, 712, 711, 1804, 710, 195, 1782, 1783};
            byte[] slots = FiefData.buildingTypes[f];
            int built = 0;
            for (int i = 0; i < slots.length; i++) {
                built += slots[i] != -1 ? 1 : 0;
            }
            String[] values = {CityData.getName(FiefData.lordIds[f]), built + "/" + FiefData.maxBuildingCount,
                    FiefData.getCurrentAmount(f) + "/" + FiefData.getCapacity(f), "" + FiefData.getGrade(f),
                    FiefData.getOccupancy(f) + "/" + FiefData.occupancyLimits[f], BuildData.findByOwner(cacheKey, 0).length + "/" + PlayerData3.maxItems,
                    FiefData.supplies[f] + "/" + FiefData.supplyLimits[f], FiefData.taxRates[f] + TextRes.getText(614, "", null),
                    FiefData.tradeRates[f] + TextRes.getText(614, "", null)};
            BasePaint.setColor(ScreenLayout.textColors[2]);
            for (int i = 0; i < ids.length; i++) {
                int x = p[0] + 10 + (i % 2) * (p[2] / 2);
                BasePaint.drawString(TextRes.getText(ids[i], "", null) + ": " + values[i], x, p[1] + 10 + (i / 2) * (fontHeight + 8), 0);
            }
            int[][] rects = {firstInfoTabRect, secondInfoTabRect, thirdInfoTabRect, fourthInfoTabRect, fifthInfoTabRect, sixthInfoTabRect, seventhInfoTabRect};
            int[] images = {0x7FF, 0x9F5, 0x9F5, 0xCE4, 0xACB, 0xA16, 0xA5B};
            for (int i = 0; i < rects.length; i++) {
                DrawUtil.drawButton(rects[i][0], rects[i][1], 8, rects[i][2], images[i], focused && infoTab == i);
            }
        } else if (tab == 1 && known) {
            byte[] slots = FiefData.buildingTypes[f];
            String[] lines = new String[slots.length];
            String[] subs = new String[slots.length];
            short[] icons = new short[slots.length];
            for (int i = 0; i < slots.length; i++) {
                int state = FiefData.getSlotState(f, i);
                if (slots[i] == -1 || state == 0) {
                    lines[i] = TextRes.getText(727, "", null);
                    continue;
                }
                icons[i] = FiefData.getBuildingIcon(slots[i], FiefData.getBuildingLevel(f, i));
                lines[i] = FiefData.getBuildingName(slots[i]) + "(" + FiefData.getBuildingLevel(f, i) + TextRes.getText(1586, "", null) + ")";
                subs[i] = state == 1 ? null : TextRes.getText(state == 2 ? 734 : 735, "", null) + " " + DrawUtil.formatTime((long) (FiefData.getRemainingTime(f, i) / 1000));
            }
            drawRows("buildTabName", icons, lines, subs, focused, "");
        } else if (tab == 2 && known) {
            byte[] types = FiefData.idleSoldiers[f];
            String[] lines = new String[types.length];
            String[] subs = new String[types.length];
            short[] icons = new short[types.length];
            for (int i = 0; i < types.length; i++) {
                icons[i] = SoldierData.getIcon(types[i]);
                lines[i] = SoldierData.getName(types[i]) + "(" + TextRes.getText(349, "", null) + FiefData.getSoldierLevel(f, types[i]) + ")";
                subs[i] = SoldierData.getAttack(types[i]) + "/" + SoldierData.getDefense(types[i]) + "/" + SoldierData.getSpeed(types[i]);
            }
            drawRows("idlesoldier", icons, lines, subs, focused, TextRes.getText(2087, "", null));
        } else if (tab == 3 && known) {
            String[] lines = new String[byteCache.length];
            short[] icons = new short[byteCache.length];
            for (int i = 0; i < byteCache.length; i++) {
                icons[i] = SoldierData.getIcon(byteCache[i]);
                int wounded = i < FiefData.woundCounts[f].length ? FiefData.woundCounts[f][i] : 0;
                lines[i] = SoldierData.getName(byteCache[i]) + " " + wounded;
            }
            drawRows("woundlist", icons, lines, null, focused && woundFocus == 0, TextRes.getText(841, "", null));
            ButtonBar.draw("woundlist", focused && woundFocus == 1, false);
        } else if (tab == 4) {
            drawPrisonList();
            DrawUtil.drawButton(visitRect[0], visitRect[1], 40, visitRect[2], 2659, currentTab == 4);
        } else if (tab == 5) {
            draw();
        }
        BaseRes.drawPng(busy ? 874 : 873, baseNameRect[0], baseNameRect[1], 0);
        if (known) {
            BasePaint.setColor(currentTab == 0 ? 0xF9FF37 : ScreenLayout.textColors[2]);
            BasePaint.drawString(FiefData.names[f], baseNameRect[0] + baseNameRect[2] + 10, baseNameRect[1] + (baseNameRect[3] - fontHeight) / 2, 0);
        }
        DrawUtil.drawButton(returnRect[0], returnRect[1], 40, returnRect[2], 2547, currentTab == 3);
    }

    /** Draws the list page (page state 1 and the lists of the fief menu): the rows of menuType and its buttons. */
    public static void paintItemPage() {
        short[] b = ScreenLayout.bounds;
        DrawUtil.drawFrame(5, b[0] + 5, b[4] + 5, b[2] - 10, b[5] - 10);
        int n = ListStore.getCount("itemlist");
        String[] lines = new String[n];
        String[] subs = new String[n];
        for (int i = 0; i < n; i++) {
            String mark = flagList != null && i < flagList.length && flagList[i] == 1 || menuType == 1 && itemTimes != null && i < itemTimes.length && itemTimes[i] >= 0L ? "\u221a " : "";
            if (menuType == 0 || menuType == 4) {
                int f = FiefData.indexOf(fiefList[i]);
                lines[i] = mark + (f >= 0 ? FiefData.names[f] : "" + fiefList[i]);
            } else if (menuType == 1) {
                lines[i] = mark + BuildData.nameOf(0, BuildData.indexOf(0, itemIds[i]));
            } else if (menuType == 2) {
                boolean listed = filterMode == 3 && cityNames != null && i < cityNames.length;
                lines[i] = listed ? cityNames[i] : CityData.getName(fiefValues[i]);
                subs[i] = listed ? cityOwners[i] : null;
            } else if (troopNames != null && i < troopNames.length) {
                lines[i] = troopNames[i] + " " + troopCounts[i];
                subs[i] = ownerNames[i];
            }
        }
        drawRows("itemlist", null, lines, subs, actionCount == 0, "");
        DrawUtil.drawButton(headerRect[0], headerRect[1], 40, headerRect[2], 2547, actionCount == 4);
        if (hasDetails) {
            DrawUtil.drawFrame(infoBounds[0], infoBounds[1], 40, infoBounds[2], "<", actionCount == 1);
            DrawUtil.drawFrame(cancelBounds[0], cancelBounds[1], 40, cancelBounds[2], ">", actionCount == 2);
            DrawUtil.drawFrame(bottomButtonRect[0], bottomButtonRect[1], 40, bottomButtonRect[2], sliderWidth + "/" + sliderHeight, actionCount == 3);
        } else if (menuType == 1 && filterMode == 3) {
            DrawUtil.drawButton(confirmRect[0], confirmRect[1], 40, confirmRect[2], 2570, actionCount == 1);
        }
    }

    /** Draws the fief page (page state 2) for its pageState: 0 rename, 2 items, 4 production state, 5 and 8 city lists. */
    public static void paint() {
        int state = pageState;
        if (state == 2) {
            drawState();
            return;
        }
        if (state == 5 || state == 8) {
            paintItemPage();
            return;
        }
        short[] b = ScreenLayout.bounds;
        DrawUtil.drawFrame(5, b[0] + 5, b[4] + 5, b[2] - 10, b[5] - 10);
        if (state == 0 && buildTable != null) {
            BasePaint.setColor(0xF9FF37);
            BasePaint.drawString(TextRes.get(1797, "di_标题新名字", null), b[0] + 10, buildTable[0][0][1], 0);
            DrawUtil.drawFrame(buildTable[0][0][0], buildTable[0][0][1], 11, mapTiles[0][0][0], message, count == 0);
            for (int i = 1; i < 3; i++) {
                DrawUtil.drawButton(buildTable[i][0][0], buildTable[i][0][1], 40, mapTiles[i][0][0], iconTypes[i][0], count == i);
            }
        } else if (state == 4 && cityId >= 0) {
            int n = ListStore.getCount("fiefstate");
            String[] lines = new String[n];
            for (int i = 0; i < n; i++) {
                long value = i == 0 ? FiefData.getBaseValue(cityId, 0) : i <= FiefData.primaryTypes.length
                        ? FiefData.getPrimaryValue(cityId, i - 1) : FiefData.getSecondaryValue(cityId, i - 1 - FiefData.primaryTypes.length);
                lines[i] = value > 0 ? DrawUtil.formatTime(value / 1000) : TextRes.getText(2043, "di_\u6807\u9898\u65e0", null);
            }
            drawRows("fiefstate", null, lines, null, scrollPos == 0, "");
            ButtonBar.draw("fiefstate", scrollPos == 0, false);
            DrawUtil.drawButton(closeButtonRect[0], closeButtonRect[1], 40, closeButtonRect[2], 2547, scrollPos == 1);
        }
    }

    /** Draws the building pages (page state 3) for currentState, buildStep and the flow's own step. */
    public static void drawBuildPanel() {
        short[] b = ScreenLayout.bounds;
        int state = currentState;
        if (state == 1) {
            short[] r = ButtonBar.getRect("buildPop");
            DrawUtil.drawBox(4, r[0] - 10, r[1], r[2] + 20, r[3]);
            ButtonBar.draw("buildPop", true, true);
        } else if (state == 4) {
            DrawUtil.drawFrame(5, b[0] + 5, b[4] + 5, b[2] - 10, b[5] - 10);
            TabStore.drawTabs("choosehouse");
            // the chosen building (updateBuildHouse's chosenHouse): its name, description and what level 1 costs
            int house = employLevelSteps[chosenHouse < 0 || chosenHouse >= employLevelSteps.length ? 0 : chosenHouse];
            int x = b[0] + 15, y = b[4] + 15 + BaseRes.getResHeight(houseIcons[0][0], 0);
            BasePaint.setColor(0xF9FF37);
            BasePaint.drawString(FiefData.getBuildingName(house), x, y, 0);
            BasePaint.setColor(0x32C859);
            y = BasePaint.drawStringRect(FiefData.getDescription(house), x, y + fontHeight, x, y + fontHeight, b[2] - 30, fontHeight * 2);
            String[] costs = {TextRes.get(739, "di_\u9700\u8981\u7cae\u98df", null) + ":" + FiefData.grainCost(house, 1),
                    TextRes.get(740, "di_\u9700\u8981\u94dc\u94b1", null) + ":" + FiefData.copperCost(house, 1),
                    TextRes.get(742, "di_\u5efa\u9020\u65f6\u95f4", null) + ":" + DrawUtil.formatTime((long) FiefData.buildTime(house, 1))};
            BasePaint.setColor(0x7EF8C3);
            for (int i = 0; i < costs.length; i++) {
                BasePaint.drawString(costs[i], x, y + 5 + i * fontHeight, 0);
            }
            ButtonBar.draw("buildHouse", buildHouseFlag == 1, true);
        } else if (state == 5) {
            drawState();
        } else if (state == 6) {
            DrawUtil.drawFrame(5, b[0] + 5, b[4] + 5, b[2] - 10, b[5] - 10);
            ButtonBar.draw("cancelbuild", true, true);
        } else if (state == 3 && buildStep == 3) {
            int step = studyState;
            if (step == 1) {
                drawBuildPanel2();
            } else if (step == 4) {
                drawState();
            } else if (step == 5 || step == 7 || step == 8) {
                // drawLevelPanel wraps its text in offsetX and clips it to lastSelect: initSchoolLevel's sizes
                offsetX = textWidth;
                lastSelect = levelPanelHeight;
                drawLevelPanel();
            } else if (researchingTech != -2) {
                // -2: updateStudy lays the page out on its next frame
                joinStudyFields();
                drawStudyList();
            }
        } else if (state == 3) {
            int step = buildStep < 3 ? cursorDir : lastAction;
            if (step == 1) {
                drawBuildPanel2();
            } else if (step == 2) {
                drawRemoveTypeTitle();
            } else if (step == 3) {
                showRemoveConfirm();
            } else if (step == 4) {
                drawState();
            } else if (buildStep > 3 && (step == 6 || step == 7)) {
                drawSoldierDetail();
            } else {
                // the building's own page: its icon and name over the manager text, the soldier list or the recruit queue
                byte type = FiefData.getBuildingType(cityId, selectedLevel);
                int level = FiefData.getBuildingLevel(cityId, selectedLevel);
                DrawUtil.drawFrame(5, b[0] + 5, b[4] + 5, b[2] - 10, b[5] - 10);
                short icon = DrawUtil.iconRes(FiefData.getIconId(type, 1), 0);
                BaseRes.drawPng(icon, b[0] + 10, b[4] + 10, 0);
                BasePaint.setColor(0xF9FF37);
                BasePaint.drawString(FiefData.getBuildingName(type) + level + TextRes.getText(1586, "", null), b[0] + 15 + BaseRes.getResWidth(icon, 0), b[4] + 10, 0);
                int top = b[4] + 15 + BaseRes.getResHeight(icon, 0);
                if (buildStep < 3) {
                    BasePaint.setColor(0x32C859);
                    BasePaint.drawStringRect(FiefData.getDescription(type), b[0] + 10, top - ButtonPanel.getRect("buildcheck")[5], b[0] + 10, top, b[2] - 20, b[4] + b[5] - 10 - top);
                    ButtonBar.draw("checkhouse", checkHouseFlag == 1, true);
                } else if (step == 0) {
                    String[] lines = new String[cacheBytes == null ? 0 : cacheBytes.length];
                    short[] icons = new short[lines.length];
                    for (int i = 0; i < lines.length; i++) {
                        icons[i] = SoldierData.getIcon(cacheBytes[i]);
                        lines[i] = SoldierData.getName(cacheBytes[i]) + " " + FiefData.getSoldierCount(cityId, cacheBytes[i]);
                    }
                    drawRows("militay", icons, lines, null, militaryMode == 2, "");
                    DrawUtil.drawButton(listRect[0], listRect[1], 8, listRect[2], 2573, militaryMode == 0);
                    DrawUtil.drawButton(cancelButtonRect[0], cancelButtonRect[1], 8, cancelButtonRect[2], 2552, militaryMode == 1);
                    DrawUtil.drawButton(bodyRect[0], bodyRect[1], 40, bodyRect[2], 2547, militaryMode == 3);
                } else {
                    short[] types = FiefData.getSoldierTypes(cityId, selectedLevel);
                    int[] counts = FiefData.getQueueCounts(cityId, selectedLevel);
                    int[] times = FiefData.getQueueTimes(cityId, selectedLevel);
                    // the soldiers in training (dataIndex, the entry the speed and cancel buttons act on) in the band beside the buttons
                    if (dataIndex >= 0 && types != null && dataIndex < types.length) {
                        int bandY = PageFrame.frameRect[4] + 5 + BaseRes.getResHeight(2500, 0) + contentHeight;
                        BasePaint.setColor(0x5FD6D6);
                        BasePaint.drawString(SoldierData.getName(types[dataIndex]) + " " + counts[dataIndex], b[0] + 10, bandY + 5, 0);
                        BasePaint.drawString(dataBuffer != null && dataBuffer[dataIndex] == 3 ? TextRes.getText(762, "", null)
                                : DrawUtil.formatTime((long) (times[dataIndex] / 1000)), b[0] + 10, bandY + 5 + fontHeight, 0);
                    }
                    String[] lines = new String[ListStore.getCount("soldierque")];
                    for (int i = 0, k = 0; dataBuffer != null && types != null && i < dataBuffer.length && k < lines.length; i++) {
                        if (dataBuffer[i] == 1) {
                            lines[k++] = SoldierData.getName(types[i]) + " " + counts[i] + "  " + DrawUtil.formatTime((long) (times[i] / 1000));
                        }
                    }
                    drawRows("soldierque", null, lines, null, recruitFocus == 0, TextRes.getText(760, "", null));
                    ButtonBar.draw("recruiting", recruitFocus == 1, true);
                }
            }
        }
    }

    /** Draws the list of cities that the fief can move to (sub-page 4 of drawState): name and owner per row. */
    public static void drawCityChoose() {
        short[] b = ScreenLayout.bounds;
        DrawUtil.drawFrame(5, b[0] + 5, b[4] + 5, b[2] - 10, b[5] - 10);
        drawRows("itemlist", null, cityNames, cityOwners, true, TextRes.getText(909, "", null));
    }
}
