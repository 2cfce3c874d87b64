package valneRen.game;
import app.common.text.util.TextConcat;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.BuildData;
import valneRen.data.FiefData;
import valneRen.data.PlayerData3;
import valneRen.data.SoldierData;
import valneRen.data.TextRes;
import valneRen.game.widgets.ButtonBar;
import valneRen.game.widgets.ButtonPanel;
import valneRen.game.widgets.ChoiceGrid;
import valneRen.game.widgets.ListStore;
import valneRen.gameHD.HdCapturePage;
import valneRen.gameHD.HdGeneralPage;

public class ArmyPage {
    public static int listTop;
    public static int listCount;
    public static int[] slotIds;
    public static int[] slotCounts;
    public static int[] slotStates;
    public static int itemRowStyle;
    public static short garrisonRowStyle;
    public static int menuIndex;
    public static int viewMode;
    public static int tabIndex;
    public static long tipAmount;
    public static long tipAmount2;
    public static int garrisonCount;
    public static int garrisonLimit;
    public static int garrisonFood;
    public static int garrisonLevel;
    public static int houseIndex;
    public static int garrisonStatus;
    public static byte tabType;
    public static short[] houseLevels;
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
    public static byte detailState;
    public static byte[] troopFlags;
    public static byte detailSoldier;
    public static int scrollY;
    public static String[] troopNotes;
    public static int inputMax;
    public static short woundedCount;
    public static short woundedLimit;
    public static short[] garrisonRect;
    public static byte inputMode;
    public static int inputSoldier;
    public static boolean inputDone;
    public static int frame;
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int screenW = BaseUtil.getScreenW();
    public static int screenH = BaseUtil.getScreenH();
    public static final int lineHeight = BasePaint.getFontHeight();
    /**
     * The margin scales with screen height. With a 640 px screen, this is 640 * 5 / 320 = 10.
     */
    public static int margin = ArmyPage.screenH * 5 / 320;
    public static int contentW = 0;
    public static int contentH = 0;
    public static int listH = 0;
    public static int gap = DrawUtil.scaleY(8);
    public static long cityId = -1L;
    public static final short[][] soldierIcons = {{2200, 2201}, {2162, 2161}, {2197, 2196}, {2183, 2182}, {2283, 2282},
            {2253, 2252}};
    public static byte buildState = 0;
    public static final short[][] houseIcons = {{2281, 2280}, {2174, 2173}, {2191, 2190}, {2268, 2267}, {2289, 2288},
            {2245, 2244}, {2178, 2177}};
    public static int step = 1;
    public static byte retryCode = -2;
    public static byte abortCode = -3;
    public static int pendingId = -1;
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
                        {"\u6570\u91cf", TextConcat.join(new StringBuilder(), tipAmount, "")},
                        {"\u6570\u91cf1", TextConcat.join(new StringBuilder(), tipAmount2, "")}}));
                CityTask.noticeType = 4;
            } else if (kind == 1) {
                tipAmount = BaseIO.readLong(key);
                tipAmount2 = BaseIO.readLong(key);
                CityTask.showNotice(TextRes.get(932, "re_\u63d0\u793a\u8425\u6551\u88ab\u4fd8",
                        new String[][]{{"\u5c06\u9886\u540d", BuildData.nameOf(0, BuildData.indexOf(0, CityTask.targetId))},
                        {"\u6570\u91cf", TextConcat.join(new StringBuilder(), tipAmount, "")},
                        {"\u6570\u91cf1", TextConcat.join(new StringBuilder(), tipAmount2, "")}}));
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
            int byPopulation = (int) ((PlayerData3.popLimit - PlayerData3.popUsed) / SoldierData.popCost(mode));
            CountryPage.openNumberInput(1L, inputMax,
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
            int byPopulation = (int) ((PlayerData3.popLimit - PlayerData3.popUsed) / SoldierData.popCost(mode));
            CountryPage.openNumberInput(1L, inputMax,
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
            CountryPage.openNumberInput(1L, inputMax,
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
            CountryPage.openNumberInput(1L, inputMax,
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
            readWoundedList(key);
        }
        refreshCity();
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
        backToList();
    }

    // Reads the garrison summary and its troop rows, then rebuilds the lists.
    public static void readGarrison(String key) {
        // These reads consume the stream in a fixed order. Each field must be read in exactly this
        // sequence, or every later value shifts.
        garrisonCount = BaseIO.readShort(key);
        garrisonLimit = BaseIO.readShort(key);
        woundedCount = BaseIO.readShort(key);
        woundedLimit = BaseIO.readShort(key);
        garrisonFood = BaseIO.readInt(key);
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
                    && (PlayerData3.state() != 5 || FiefData.isOwnCity(cityId))) {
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
                    && (PlayerData3.state() != 5 || FiefData.isOwnCity(cityId))) {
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
        ArmyPage.detailSoldier = soldier;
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
        area[1] = (short) TextConcat.sum(layout[4], 5, resHeight, 10);
        area[2] = (short) (layout[2] - 30);
        area[3] = (short) listH;
        ButtonPanel.create("soldierdetail1", area);
        // The scroll height is 13 text lines plus the wrapped description. A negative description
        // index passes null text.
        int baseHeight = lineHeight * 13;
        int descIndex = SoldierData.descIndex(ArmyPage.detailSoldier);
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
        requestGarrison(MainState.garrisonCity);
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
            requestGarrison(MainState.garrisonCity);
            readGarrison(key);
        } else {
            FiefData.readFief(key);
        }
        DrawUtil.waiting = false;
    }

    public static int currentCityIndex() {
        return FiefData.cityIndexOf(cityId);
    }

    public static void enter() {
        resetState();
        // When no city is selected yet, the first city from FiefData is chosen before layout runs.
        if (cityIndex == -1) {
            selectCity(FiefData.cityAt(0));
        }
        layout();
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
}
