package valneRen.game;
import engine.view.util.layout.TextLayout;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.PlayerData3;
import valneRen.conn.NetSender;
import valneRen.data.BadgeData;
import valneRen.data.CityData;
import valneRen.data.FiefData;
import valneRen.data.PlayerState;
import valneRen.data.PrisonData;
import valneRen.data.SoldierData;
import valneRen.data.TextRes;
import valneRen.game.widgets.ButtonBar;
import valneRen.game.widgets.ButtonPanel;
import valneRen.game.widgets.ListStore;

public class ArmyPage {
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

    public static short[] panelBounds = null;
    public static int offsetX = 0;
    public static int contentHeight = 0;
    public static int clipHeight = 0;
    public static int panelHeight = 0;

    public static long[] cachedBlocks = null;
    public static long cacheKey = -1L;
    public static long pendingKey = -1L;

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
            DrawHelper.popupOpen = false;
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
            DrawHelper.popupOpen = false;
        } else {
            DrawHelper.showTip(TextRes.get(914, "di_提示使用失败", null));
        }
    }

    /**
     * mode is stored in itemCount. A cursor of -1 means nothing is selected, and the menu index is
     * restored from savedMenuIndex.
     */
    public static void openMenu(short[] items, int mode) {
        pendingKey = -1L;
        menuState = 1;
        itemCount = mode;
        cursorIndex = -1;
        itemCodes = items;
        menuIndex = savedMenuIndex;
        loadPropPanel();
    }

    // Ids from candidateIds whose entry in selectedFlags is 1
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
            long[] ids = candidateIds;
            if (ids != null && j < ids.length && selectedFlags[j] == 1) {
                count++;
            }
        }
        long[] result = new long[count];
        int pos = 0;
        for (; i < total; i++) {
            long[] ids = candidateIds;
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
        actionType = kind;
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
            text = TextRes.get(46, "di_提示确定派遣", null) + fiefName;
        }
        DrawHelper.showNotice(text, 0);
    }

    public static byte cmdMode;

    public static byte buildStepOff = -2;
    public static byte cancelCode = -3;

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
        if (ListStore.init("garrison", listParam) == 0) {
            // Rows are added only when the list was freshly initialised and cachedBlocks exists.
            // If the player type is 5, the fief must also be owned. Each row is garrisonDelay (60)
            // high.
            if (cachedBlocks != null) {
                if (PlayerState.getType() != 5 || FiefData.isOwned(cacheKey)) {
                    for (int i = 0; i < cachedBlocks.length; i++) {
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
                TextLayout.alignRight(41, headerRect2[2], 2, headerRect2[0]),
                TextLayout.alignBottom(headerRect2[1], headerRect2[3], -15, tH),
                DrawHelper.getButtonWidth(41), tH};
        layoutMode = 0;
    }

    /**
     * Only modes 0 and 4 rebuild a layout. Other modes only set pageState.
     */
    public static void setMode(int m) {
        pageState = m;
        if (m == 0) {
            openCityPanel();
        } else if (m == 4) {
            layoutFiefState();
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

    public static byte buildingType;
    public static int buildState = 0;
    public static int selectedName;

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
                            (cityId, buildState)) {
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
                            (cityId, buildState)) {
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
        selectedName = index;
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
    public static int pendingCount;
    public static int cityId;
    public static int baseIndex;
    public static byte actionType;
    public static boolean dirty;
    public static short[] bounds;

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
                    FiefData.getName(cityId) + "\n" +
                    TextRes.get(1805, "di_标题剩余时间", null) + ":" +
                    DrawHelper.formatTime(FiefData.getRemainTime(cityId, 0)), 1);
        } else {
            DrawHelper.showTip(TextRes.get(1339, "di_提示增加失败", null));
        }
    }

    public static int itemCount;
    public static int fiefSlot;
    public static String fiefName;
    public static byte dataFlag = 0;
    public static long[] candidateIds;
    /**
     * Starts empty, so getSelectedIds returns no ids until flags are set.
     */
    public static byte[] selectedFlags = new byte[0];
    public static long[] prisonList;
    public static int prisonTime;
    public static int selectedLevel;
    public static byte layoutMode;
    public static byte menuState;
    public static String actionKey;
    public static short[] itemCodes;
    public static int armyIndex;
    public static int scrollOffset;
    public static int cursorIndex = -1;
    public static int[] levelList;
    public static short[] employLevelSteps = {1, 2, 3, 4, 5, 6, 8};
    public static short[][][] buildTable;
    public static short garrisonDelay;
    public static int cursor;
    public static short[] headerRect2;
    public static int[] cancelRect;
    public static int[] altRect;
    public static int scrollPos;
    public static int menuIndex;
    public static int savedMenuIndex = 0;
    public static int[] firstTabRect;
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();

    public static final int fontHeight = BasePaint.getFontHeight();
    public static int pageState;
    public static final int iconHeight = BaseRes.getResHeight(1876, 0);
    /**
     * Computed once at class load, and refreshUiLayout does not recompute it. It uses integer
     * division: a height of 480 gives 7.
     */
    public static int margin = 5 * screenHeight / 320;
    public static int hoverIndex = -1;
}
