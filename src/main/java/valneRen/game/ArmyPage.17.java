package valneRen.game;

import app.ui.view.layout.TextLayout;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.BuildData;
import valneRen.data.PlayerData2;
import valneRen.data.TextRes;
import valneRen.game.siege.SiegeInfo;
import valneRen.game.widgets.ButtonBar;
import valneRen.game.widgets.ButtonPanel;
import valneRen.game.widgets.TabStore;
import valneRen.gameHD.arena.ArenaPageUtil;

/**
 * 武将页面：商品列表、劝降/营救结果、佣兵雇佣与解雇
 */
public class ArmyPage {
    public static long[][] employHeroIds;
    public static boolean loading;
    public static int[][][] heroPrimaryValues;
    public static int[][][] heroSecondaryValues;
    public static String[][][] heroNames;
    public static short[][][] heroIcons;
    public static byte[][][] heroFlags;
    public static short[][][] heroCodes;
    public static long[] employDelays;
    public static long[] employReceiveTimes;
    public static boolean employConfirm;
    public static byte shopMode;
    public static boolean dismissConfirm;
    public static long[] employIds;
    public static byte selectedDismiss;
    public static int[] heroFamilyIds;
    public static short[] combatPowers;
    public static short[] employPowers;
    public static long[] dismissIds;
    public static byte[] dismissFlags;
    public static int[][] dismissParamA;
    public static int employTotal;
    public static int[][] dismissParamB;
    public static short[] tabRect;
    public static int[][] dismissParamC;
    public static String[][] unemployNames;
    public static int shopState;
    public static int rowHeight;
    public static byte[][] dismissBytes;
    public static short[] listRect;
    public static short[][] dismissShorts;
    public static int listPosition;
    public static long[] dismissTimes;
    public static long[] dismissUpdateTimes;
    public static int pageState;
    public static boolean refreshConfirm;
    public static byte selectedEmploy;
    public static byte dismissMode;
    public static short[] dismissRect;
    public static long[] pendingIds;
    public static byte steel;
    public static boolean needRefresh;
    public static int dismissIndex;
    public static String[] menuTexts;
    public static short[] basePanelRect;
    public static byte[] employLevels;
    public static int[] employCosts;
    public static byte[] employGrades;
    public static int[] employPrices;
    public static int scrollY;
    public static int[] employLimits;

    public static final int fontHeight = BasePaint.getFontHeight(); // 字体高度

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

    public static boolean requestPending = false;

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

    public static String[] buttonNames = {"prop_popup_buy", "prop_popup_use", "prop_popup_return", "small_button_sure",
            "small_button_buy", "small_button_cancel", "big_button_surebuy", "small_button_recharge",
            "small_button_return", "prop_popup_somesue"};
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
        heroFamilyIds = new int[size];
        combatPowers = new short[size];
        employPowers = new short[size];
        for (int heroIndex = 0; heroIndex < size; heroIndex++) {
            employIds[heroIndex] = BaseIO.readLong(result);
            heroFamilyIds[heroIndex] = BaseIO.readInt(result);
            combatPowers[heroIndex] = BaseIO.readShort(result);
            employPowers[heroIndex] = BaseIO.readShort(result);
        }
        // 首项数量为0时，把第一个数量大于0的商品换到首位
        if (combatPowers.length <= 0 || combatPowers[0] == 0) {
            int t = 0;
            while (true) {
                if (t >= combatPowers.length) {
                    break;
                }
                if (combatPowers[t] > 0) {
                    long tempId = employIds[t];
                    int tempFamilyId = heroFamilyIds[t];
                    short tempPower = combatPowers[t];
                    short tempEmployPower = employPowers[t];
                    employIds[t] = employIds[0];
                    heroFamilyIds[t] = heroFamilyIds[0];
                    combatPowers[t] = combatPowers[0];
                    employPowers[t] = employPowers[0];
                    employIds[0] = tempId;
                    heroFamilyIds[0] = tempFamilyId;
                    combatPowers[0] = tempPower;
                    employPowers[0] = tempEmployPower;
                    break;
                }
                t++;
            }
        }
        DrawUtil.redrawNeeded = false;
        // An empty list shows the sold-out popup. The follow-up depends on shopMode: mode 0
        // disables propdec and sets up the cancel and buy buttons, and mode 1 resets the
        // BattleStats page.
        if (employIds.length <= 0) {
            DrawUtil.showPopup(TextRes.getText(901, "di_提示商品售完", null), 1);
            if (shopMode == 0) {
                ButtonBar.setEnabled("propdec", false);
                // Index 5 is small_button_cancel and index 4 is small_button_buy.
                ButtonPanel.addButton(buttonNames[5], 40, 2547, 2547, "", DrawUtil.textWidth(40));
                if (TextLayout.checkTouch(40, buttonNames[4], 40, 2560, 2560, "", "propdec") == 0) {
                    ButtonBar.setText("propdec", buttonNames[5], ScreenLayout.panelRect[0] + ScreenLayout.panelRect[2] - DrawUtil.textWidth(40), ScreenLayout.panelY);
                    ButtonBar.setText("propdec", buttonNames[4], ScreenLayout.panelRect[0], ScreenLayout.panelY);
                }
                steel = 0;
            } else if (shopMode == 1) {
                BattleStats.pageIndex = 0;
            }
        } else {
            if (shopMode == 0) {
                shopState = shopListState;
            } else if (shopMode == 1) {
                BattleStats.refresh(26);
            }
            // steel is 2 after a non-empty list and 0 after an empty list in mode 0.
            steel = 2;
            getOnce();
            isGetting();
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
        // Code 1 shows no popup, but the employ list is still refreshed below.
        if (success != 1) {
            DrawUtil.showPopup(opName, 1);
        }
        DrawUtil.redrawNeeded = false;
        // pageState is reset to 0 before the employ list is requested again.
        pageState = 0;
        refreshEmployList();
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
                    pageState = 11;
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
                        showEmployTab();
                    } else {
                        showDismissTab();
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
                        showDismissTab();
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
}
