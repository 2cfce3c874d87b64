package valneRen.game;

import engine.ui.view.util.TextLayout;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.GameMIDlet;
import valneRen.data.BuildingIndex;
import valneRen.data.FiefData;
import valneRen.data.ItemText;
import valneRen.data.PlayerData3;
import valneRen.data.SoldierData;
import valneRen.data.TextRes;
import valneRen.gameHD.UiHelper;

/**
 * Static state and layout for the fief army panel: a six-tab bar, its lists, the troop dialog and
 * the item-use menus.
 */
public class FiefArmyPanel {
    public static int currentTab;
    public static boolean expanded;
    public static short[] analysiseRect;
    public static int pageIndex;
    public static short[] rightButtonRect;
    public static short[] leftButtonRect;
    public static int selectedSlot;
    public static int buildMode;
    public static int tipTimer;
    public static byte buildResult;
    public static int viewState;
    public static int scrollY;
    public static int currentItemId;
    public static int upgradeMode;
    public static byte dialogType;
    public static short[] itemCodes;
    public static long[] garrisonIds;
    public static int[] itemCounts;
    public static int listTop;
    public static int fiefIndex;
    public static byte militaryMode;
    public static byte[] cacheBytes;
    public static int listStep;
    public static short[] panelRect;
    public static short[] tabRect;
    public static short[] listRect;
    public static short[] buttonRectA;
    public static short[] bottomRect;
    public static short[] buttonRect;
    public static int loadState;

    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static final int fontHeight = BasePaint.getFontHeight();
    /**
     * Margins scale with the screen: 5 per 240 of width and 5 per 320 of height. For example, 480
     * wide gives 10.
     */
    public static int marginX = FiefArmyPanel.screenWidth * 5 / 240;
    public static int marginY = FiefArmyPanel.screenHeight * 5 / 320;

    public static int offsetX = 0;
    public static int contentHeight = 0;
    public static int listHeight = 0;
    public static long garrisonUid = -1L;
    /**
     * Six pairs, one per tab, each passed whole to addTab. The count must match the 0..5 range
     * accepted by selectTab.
     */
    public static final short[][] cors = new short[][] { { 2200, 2201 }, { 2162, 2161 }, { 2197, 2196 }, { 2183, 2182 }, { 2283, 2282 }, { 2253, 2252 }};
    public static int tabIndex = -1;
    public static int selectedIndex = 0;
    public static byte sortMode = 0;

    public static final short[][] ids = new short[][] {
        {2281, 2280}, {2174, 2173}, {2191, 2190},
        {2268, 2267}, {2289, 2288}, {2245, 2244},
        {2178, 2177}
    };
    public static int listPage = 1;
    /**
     * These values match the negative error codes -1, -2, -3, -5, -6 and -7 handled in
     * onActionResult.
     */
    public static byte prereqMissing = -1;
    public static byte prereqMissing1 = -2;
    public static byte lordLevelLow = -3;
    public static byte prereqMissing2 = -5;
    public static byte copperShort = -6;
    public static byte foodShort = -7;
    public static int selectedItem = -1;
    /**
     * checkUseItem uses indices 0, 1, 2 and 9 of this array.
     */
    public static String[] buttonNames = { "prop_popup_buy", "prop_popup_use", "prop_popup_return", "small_button_sure", "small_button_buy", "small_button_cancel", "big_button_surebuy", "small_button_recharge", "small_button_return","prop_popup_somesue" };
    public static int focusIndex = 0;
    public static int itemSource = -1;
    public static byte listMode = 0;

    public static void initTabLayout() {
        viewState = 0;
        panelRect = ScreenLayout.getContentRect();
        // The tab area is inset 25 on each side (width minus 50). The list area sits 5 inside it,
        // below gapX.
        tabRect = new short[] { (short)(panelRect[0] + 25), (short)(panelRect[1] + ScreenLayout.headerY), (short)(panelRect[2] - 50), (short)TextLayout.limit(40, 25, panelRect[3] - ScreenLayout.headerY) };
        listRect = new short[] { (short)(tabRect[0] + 5), (short)(tabRect[1] + ScreenLayout.gapX + 5), (short)(tabRect[2] - 10), (short)(tabRect[3] - ScreenLayout.gapX - 10) };
        int btnHeight = DrawUtil.heightOf(40);
        int btnWidth = DrawUtil.widthOf(40);
        buttonRectA = new short[] { (short)(panelRect[0] + 25), (short)(panelRect[1] + ScreenLayout.gapZ + 10 - (BaseRes.getResHeight(873, 0) - BasePaint.getFontHeight())/2), (short)BaseRes.getResWidth(873, 0), (short)BaseRes.getResHeight(873, 0) };

        expanded = false;

        // Both bottom buttons sit 15 above the panel's bottom edge and share one size.
        bottomRect = new short[] { (short)TextLayout.alignEnd(panelRect[0], panelRect[2], -25, btnWidth), (short)TextLayout.alignEnd(panelRect[1], panelRect[3], -15, btnHeight), (short)btnWidth, (short)btnHeight };
        buttonRect = new short[] { (short)TextLayout.alignIn(panelRect[2], btnWidth, 2, panelRect[0]), (short)TextLayout.alignEnd(panelRect[1], panelRect[3], -15, btnHeight), (short)btnWidth, (short)btnHeight };

        // The bar is reset before the tabs are added, one tab per cors entry.
        GameWidgets.TabBar.reset("fTab");
        // the tab bar gets its own copy of the tab area
        GameWidgets.TabBar.setBounds("fTab", new short[] { tabRect[0], tabRect[1], tabRect[2], tabRect[3] });
        for(int i=0; i<cors.length; i++) {
            GameWidgets.TabBar.addTab("fTab", cors[i], "", false, (byte)43);
        }
        currentTab = GameWidgets.TabBar.getSelected("fTab");

        showBuildingList();

        // loadState is set only after the rectangles, tabs and building list are built.
        loadState = 1;
        UiHelper.refresh();
    }

    /**
     * Checks food first, then copper, then the prerequisite building. Returns the literal "yes"
     * when all pass, otherwise the message to show, so callers must compare against "yes".
     */
    public static String buildTipMessage(int unitType, int slot) {
        long cost = FiefData.getFoodCost(unitType, slot);
        long copper = FiefData.getCopperCost(unitType, slot);

        String message;
        if (cost > PlayerData3.food) {
            message = TextRes.getText(302, "di_\u63d0\u793a\u7cae\u98df\u4e0d\u591f", null);

            if (upgradeMode != 0) {
                message += TextRes.getText(814, "di_\u63d0\u793a\u5347\u7ea7\u5931\u8d25", null);
            } else {
                message += TextRes.getText(813, "di_\u63d0\u793a\u5efa\u9020\u5931\u8d25", null);
            }
        } else if (copper > PlayerData3.copper) {
            message = TextRes.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", null);
            message += TextRes.getText(813, "di_\u63d0\u793a\u5efa\u9020\u5931\u8d25", null);
        } else {
            int index = BuildingIndex.indexOf(unitType);
            byte i = -1; if(index >= 0) {
                // slot is 1-based here; slot 0 would index -1. A unitType missing from
                // BuildingIndex leaves i at -1, which passes the check.
                i = BuildingIndex.requirements[index][slot - 1]; }

            if(i == -1) return "yes";
            // the required building must exist in this fief above the needed level
            for(int j = 0; j< FiefData.buildingTypes[fiefIndex].length; j++) {
                // The level comparison is strict: a building exactly at the required level does
                // not satisfy it.
                if (FiefData.buildingTypes[fiefIndex][j] == i && FiefData.getBuildingLevel(fiefIndex, j) > FiefData.getRequiredLevel(unitType, slot)) {
                    return "yes";
                }
            }
            message = TextRes.getText(815, "di_\u8bf7\u5148\u5347\u7ea7", null);
            message += FiefData.getBuildingName(i);
        }

        return message;
    }

    /**
     * Lays out the troop dialog for the selected building and builds its soldier list.
     */
    public static void setupTroopPanel() {
        byte buildingType = FiefData.getBuildingType(fiefIndex, selectedIndex);
        short k1 = DrawUtil.resIdOf(FiefData.getBuildingIcon(buildingType, FiefData.getBuildingLevel(fiefIndex, selectedIndex)), 0);
        // When the current-level icon has no resource (negative id), the level-0 icon sets the
        // height instead.
        int j1 = BaseRes.getResHeight(k1 < 0 ? (int) DrawUtil.resIdOf(FiefData.getBuildingIcon(buildingType, 0), 0) : (int) k1, 0);
        int j = DrawUtil.widthOf(8);
        int k = DrawUtil.heightOf(8);

        offsetX = ScreenLayout.dialogRect[2]-10;

        contentHeight = k*2+15;
        contentHeight = j1+10;

        listHeight = TextLayout.fitRes(2477, 0, ScreenLayout.dialogRect[5] - contentHeight - 10, 2);

        short[] d0 = ScreenLayout.dialogRect;
        rightButtonRect = new short[] { (short)TextLayout.alignEnd(d0[0], d0[2], -10, j), (short)TextLayout.alignIn(contentHeight, k, 2, d0[4] + 5), (short)j, (short)k };
        leftButtonRect = new short[] { (short)(d0[0] + d0[2] - 20 - j*2), (short)TextLayout.alignIn(contentHeight, k, 2, d0[4] + 5), (short)j, (short)k };
        analysiseRect = new short[] { (short)(d0[0] + d0[2]-DrawUtil.widthOf(40)), (short)ScreenLayout.bottomGap, (short)DrawUtil.widthOf(40), (short)DrawUtil.heightOf(40) };

        byte type = FiefData.getBuildingType(fiefIndex, selectedIndex);
        int num = 0;

        // Counts the matching barracks entries first, so the sort loop below always finds an index
        // on each of its num passes.
        int i0;
        for(i0=0;i0<SoldierData.barracksTypes.length;i0++) {
            if(type == SoldierData.barracksTypes[i0]) {
                num++;
            }
        }

        // soldiers of this building, ordered by their sort order
        byte[] sourceIds = new byte[num];
        boolean[] isCheck = new boolean[SoldierData.barracksTypes.length];
        // Selection sort: each pass takes the unchecked match with the smallest sortOrder. On ties
        // the strict > keeps the earlier entry. No match gives an empty list.
        for(i0=0; i0<num; i0++) {
            int index = -1;

            int i1;
            for(i1=0; i1<SoldierData.barracksTypes.length; i1++) {
                if(type == SoldierData.barracksTypes[i1] && isCheck[i1] == false) {
                    if(index >= 0) {
                        if(SoldierData.sortOrder[index] > SoldierData.sortOrder[i1]) {
                            index = i1;
                        }
                    } else {
                        index = i1;
                    }
                }
            }

            sourceIds[i0] = SoldierData.ids[index];

            isCheck[index] = true;
        }

        // cacheBytes holds soldier ids in display order, one per list row added below.
        cacheBytes = sourceIds;

        GameWidgets.ListBox.reset("militay");

        short[] d1 = ScreenLayout.dialogRect;
        int top = d1[4] + 5 + contentHeight;
        // Rows are added only when init returns 0.
        if(GameWidgets.ListBox.init("militay", new short[] { (short)(d1[0]+5), (short)(BaseRes.getResHeight(2477, 0) + top + 5 + 2), (short)(ScreenLayout.dialogRect[2] - 30), (short)listHeight }) == 0) {
            for(int i=0; i<cacheBytes.length; i++) {
                GameWidgets.ListBox.addItem("militay", 55);
            }
        }

        militaryMode = 0;
    }

    /**
     * Indices outside 0..5, the six tabs built from cors, are ignored with no state change.
     */
    public static void selectTab(int x) {
        if(x >= 0 && x < 6) {
            currentTab = x;
            int i = 0;

            // Focus goes back to the first tab before the new one is selected.
            GameWidgets.TabBar.setFocus("fTab", 0);
            GameWidgets.TabBar.select("fTab", x);

            if (currentTab == 0) {
                showBuildingList();
            } else if (currentTab == 1) {
                buildTabs();
            } else if (currentTab == 2) {
                GameWidgets.ListBox.reset("idlesoldier");
                if(GameWidgets.ListBox.init("idlesoldier", new short[] { (short)(listRect[0]+5), (short)(listRect[1]+5), (short)(listRect[2] - 30), (short)(listRect[3] - 10) }) == 0) {
                    // One row per building id in the current fief.
                    for(; i<FiefData.buildingIds[fiefIndex].length; i++) {
                        GameWidgets.ListBox.addItem("idlesoldier", 60);
                    }
                }
            } else if (currentTab == 3) {
                openWoundList();
            } else if (currentTab == 4) {
                refreshPrison();
            } else if (currentTab == 5) {
                // Cleared before the layout and the request, so the previous garrison list does
                // not carry over the tab switch.
                garrisonIds = null;
                layoutGarrison(0);
                sendGarrisonList(garrisonUid, 1);
            }
        }
    }

    public static void openBuildView() {
        viewState = 5;
        GameWidgets.Popup.clear();
        GameWidgets.Menu.clear();
        viewState = 5;
        buildMode = 6;
        // The check always runs for slot 1 of the selected building.
        buildTipMessage(FiefData.buildingIds[fiefIndex][selectedSlot], 1);
        ScreenLayout.dirty = true;
    }

    /**
     * Picks the menu for the focused item. focusIndex must be a valid index into both itemCodes
     * and itemCounts. It returns 1 only when item 25351 has none left; every other path returns
     * -1.
     */
    public static int checkUseItem() {
        marginX = FiefArmyPanel.screenWidth * 5 / 240;
        marginY = FiefArmyPanel.screenHeight * 5 / 320;

        DrawUtil.widthOf(7);
        DrawUtil.heightOf(7);

        // && binds tighter than ||, so source 0 qualifies only when the code is not 26. Sources 4
        // and 6 and code 115 qualify regardless. Code 101 is excluded in every case.
        if (itemCodes[focusIndex] != 101
          && (itemSource == 4 || itemSource == 0 && itemCodes[focusIndex] != 26 || itemSource == 6 || itemCodes[focusIndex] == 115)) {
            if (itemCounts[focusIndex] > 0) {
                String[] at = new String[]{"", "", "", ""};
                ScreenLayout.showMenu(new short[]{2943, 3315, 2940, 2938}, new String[]{buttonNames[1], buttonNames[9], buttonNames[0], buttonNames[2]}, at);
                return -1;
            }
            String[] at = new String[]{"", ""};
            ScreenLayout.showMenu(new short[]{2940, 2938}, new String[]{buttonNames[0], buttonNames[2]}, at);
            return -1;
        }

        // Category 2 items get this menu only when the client version is at least 1430000; older
        // clients fall through to the checks below.
        if (ItemText.getCategory(itemCodes[focusIndex]) == 2
          && itemCodes[focusIndex] != 0
          && itemCodes[focusIndex] != 358
          && GameMIDlet.getClientVersion() >= 1430000) {
            if (itemCounts[focusIndex] > 0) {
                String[] at = new String[]{"", "", "", ""};
                ScreenLayout.showMenu(new short[]{2943, 3315, 2940, 2938}, new String[]{buttonNames[1], buttonNames[9], buttonNames[0], buttonNames[2]}, at);
                return -1;
            }
            String[] at = new String[]{"", ""};
            ScreenLayout.showMenu(new short[]{2940, 2938}, new String[]{buttonNames[0], buttonNames[2]}, at);
            return -1;
        }

        if (currentItemId == 25351) {
            if (itemCounts[focusIndex] <= 0) {
                DrawUtil.showMessage(TextRes.getText(905, "di_\u63d0\u793a\u9053\u5177\u4e0d\u8db3", null), 1);
                return 1;
            }
            String[] at = new String[]{"", ""};
            ScreenLayout.showMenu(new short[]{2943, 2938}, new String[]{buttonNames[1], buttonNames[2]}, at);
        } else if (itemCounts[focusIndex] > 0) {
            short n = itemCodes[focusIndex];
            int i = 0;
            // Linear search; n becomes -1 when the code is not in ItemText.itemIds, so only
            // listed, positive codes get the four-entry menu.
            while (true) {
                if (i >= ItemText.itemIds.length) {
                    n = -1;
                    break;
                }
                if (ItemText.itemIds[i] == n)
                    break;
                i++;
            }
            if (n > 0) { //shop item
                String[] at = new String[]{"", "", "", ""};
                ScreenLayout.showMenu(new short[]{2943, 3315, 2940, 2938}, new String[]{buttonNames[1], buttonNames[9], buttonNames[0], buttonNames[2]}, at);
            } else {
                String[] at = new String[]{"", "", ""};
                ScreenLayout.showMenu(new short[]{2943, 2940, 2938}, new String[]{buttonNames[1], buttonNames[0], buttonNames[2]}, at);
            }
        } else {
            String[] at = new String[]{"", ""};
            ScreenLayout.showMenu(new short[]{2940, 2938}, new String[]{buttonNames[0], buttonNames[2]}, at);
        }
        return -1;
    }

    /**
     * Reads a build or upgrade reply. Fields are read in this fixed order: an error byte, one
     * skipped byte, the building uid, then the building data.
     */
    public static void onActionResult(String event) {
        byte errCode = BaseIO.readByte(event);
        BaseIO.readByte(event);
        long uid = BaseIO.readLong(event);
        // Building data is read from the event only when the uid matches a known building.
        // Otherwise the rest of the event is left unread.
        int slot = FiefData.indexOf(uid);
        if(slot >= 0) {
            FiefData.readBuilding(uid, event);
        }

        // Codes 0 and 6 count as success; every other code takes the error path. A code not listed
        // below leaves errMsg empty, so an empty tip is shown.
        if ((errCode == 0) || (errCode == 6)) {
            DrawUtil.busy = false;
            buildTabs();
        } else 
        {
            String errMsg = "";
            if(errCode == 1) errMsg =  TextRes.getText(916, "di_\u63d0\u793a\u5c01\u5730\u4e0d\u5728", null); else
            if(errCode == 2) errMsg =  TextRes.getText(917, "di_\u63d0\u793a\u5efa\u7b51\u4e0d\u5728", null); else
            if(errCode == 3) errMsg =  TextRes.getText(918, "di_\u63d0\u793a\u4f4d\u7f6e\u9519\u8bef", null); else
            if(errCode == 4) errMsg =  TextRes.getText(919, "di_\u63d0\u793a\u6761\u4ef6\u4e0d\u8db3", null); else

            if(errCode == -1) errMsg =  TextRes.getText(920, "di_\u63d0\u793a\u524d\u63d0\u4e0d\u8db3", null); else
            if(errCode == -2) errMsg =  TextRes.getText(921, "di_\u63d0\u793a\u524d\u63d0\u4e0d\u8db31", null); else
            if(errCode == -3) errMsg =  TextRes.getText(922, "di_\u63d0\u793a\u541b\u4e3b\u4e0d\u8db3", null); else
            if(errCode == -4) errMsg =  TextRes.getText(923, "di_\u63d0\u793a\u4eba\u53e3\u6570\u91cf", null); else

            if(errCode == -5) errMsg =  TextRes.getText(924, "di_\u63d0\u793a\u524d\u63d0\u4e0d\u8db32", null); else
            if(errCode == -6) errMsg =  TextRes.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", null); else

            if(errCode == -7) errMsg =  TextRes.getText(302, "di_\u63d0\u793a\u7cae\u98df\u4e0d\u591f", null); else
            if(errCode == -8) errMsg =  TextRes.getText(925, "di_\u63d0\u793a\u6b63\u5728\u8bad\u7ec3", null); else

            if(errCode == -9) errMsg =  TextRes.getText(926, "di_\u63d0\u793a\u4e66\u9662\u4e00\u4e2a", null); else
            if(errCode == -10) errMsg =  TextRes.getText(2448, "di_\u5efa\u9020\u5df2\u6ee1\u7ea7", null); else
            if(errCode == 5) errMsg =  TextRes.getText(940, "di_\u63d0\u793a\u961f\u5217\u5df2\u6ee11", null); else
            if(errCode == 7) errMsg =  TextRes.getText(738, "di_\u63d0\u793a5\u4e2a\u961f\u5217", null);

            // a full queue offers a dialog instead of a plain tip
            if(errCode == 5) {
                // Code 5 swaps the tip for a dialog, sets OfficePage to state 1 with limit 8,
                // starts tipTimer at 20 and clears the busy flag.
                buildResult = 2;
                errMsg = TextRes.getText(2101, "di_\u4f7f\u7528\u5fad\u5f79", null);

                OfficePage.state = 1;
                OfficePage.limit = 8;
                tipTimer = 20;

                DrawUtil.showDialog(errMsg, 0);
                DrawUtil.busy = false;
            } else {
                DrawUtil.showTip(errMsg);
            }
        }
    }
}
