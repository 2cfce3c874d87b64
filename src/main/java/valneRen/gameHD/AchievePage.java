package valneRen.gameHD;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.data.TextRes;
import valneRen.game.ArmyHelper;
import valneRen.game.GameConfig;
import valneRen.game.ScreenLayout;
import valneRen.game.DrawUtil;
import valneRen.game.GrowthPage;
import valneRen.game.service.item.GameConst;
import valneRen.game.service.item.ItemData;
import valneRen.game.protocol.GameNetHandler;

public class AchievePage {
    public static int rowCount;
    public static boolean[] entryClaimed;
    public static int tabIndex;
    public static byte[] entryStates;
    public static String[] tabNames;
    public static int titleCount;
    public static short[] titleRect;
    public static int listLeft;
    public static int titleIndex;
    public static int listTop;
    public static byte titleState;
    public static long[] rewardIds;
    public static long lastRequestTime;
    public static byte achieveMode;
    public static short[] listRect;
    public static long[] titleIds;
    public static byte[] rewardTypes;
    public static int rewardCount;
    public static String[] rewardNames;
    public static short[] tabRect;
    public static long[] rewardAmounts;
    public static long expireTime;
    public static short[] pageRect;
    public static boolean[] rewardFlags;
    public static long serverTime;
    public static int listWidth;
    public static String[] rewardIcons;
    public static int listHeight;
    public static String[] titleNames;
    public static byte listState;
    public static String[] titleDescs;
    public static byte pageState;
    public static short titleTotal;
    public static int pageSize;
    public static short titlePage;
    public static int cellWidth;
    public static long[][] achieveDataGrid;
    public static int cellHeight;
    public static String[][] achieveNames;
    public static int cellGap;
    public static byte[][] achieveDone;
    public static int iconSize;
    public static long[][] curValues;
    public static int textWidth;
    public static long[][] entryCounts;
    public static int textHeight;
    public static String[][] achieveDescs;
    public static int col;
    public static String[][] achieveExtras;
    public static String[][] bodyTexts;
    public static byte viewMode;
    public static int scrollY;
    public static String[][] achieveHints;
    public static short[] closeRect;
    public static short[][] entryRects;
    public static int scrollMax;
    public static String[] statusNames;
    public static String[][] groupNames;
    public static int selectedRow;
    public static int[] statusValues;
    public static long[][] groupIds;
    public static int selectedTab;
    public static boolean listDirty;
    public static String[][] groupDescs;
    public static int panelWidth = 400;
    public static int statusCount;
    public static byte[][] groupStates;
    public static int panelHeight = 480;
    public static byte statusPage;
    public static long[][] groupValues;
    public static boolean dataLoaded;
    public static int statusTop;
    public static long[][] groupTargets;
    public static int frameCount;
    public static int statusLeft;
    public static String[][] groupHints;
    public static byte groupPage;
    public static int statusWidth;
    public static String[][] groupRewards;
    public static int groupCount;
    public static int cmdStep;
    public static String[][] groupIcons;
    public static int originX;
    public static int statusHeight;
    public static String[][] groupTexts;
    public static int originY;
    public static short[][] groupRects;
    public static short[] prevPageRect;
    public static String[][] groupTitles;
    public static short[] nextPageRect;
    public static boolean pageChanged;
    public static boolean waitingData;
    public static int cmdRowIndex;
    public static int listScroll;
    public static int scrollStep;
    public static int dragStartY;
    public static short[] pointerRectA;
    public static long[] statusTimes;
    public static int dragLastY;
    public static short[] cmdOffsets;
    public static byte[] statusTypes;
    public static int itemLeft;
    public static short[] cmdSizes;
    public static String[] statusTexts;
    public static boolean dragging;
    public static short[] panelBottom;
    public static String[] statusIcons;
    public static int itemTop;
    public static short[] panelRight;
    public static String[] statusDescs;
    public static int x;
    public static short[] panelSmall;
    public static String[] statusTitles;
    public static int y;
    public static short[][] statusRects;
    public static boolean[] statusFlags;
    public static int itemGap;
    public static short[] buttonRect;
    public static long[] statusAmounts;
    public static boolean[] commandEnabled = {true, true};
    public static boolean callRuleShown = false;
    public static int[] colors = {};
    public static boolean listExpanded = false;
    public static String callComListKey = "callcomlist";
    public static String callComGroup = "callcomgroup";
    public static byte currentPage = 1;
    public static String emptyText = "";
    public static String roleStateCommandKey = "rolestatecomm";
    public static String achieveReceiveReturnKey = "achirecivereturn";
    public static String achieveReceiveCommand = "AchireceiveCom";
    public static String achieveInfoPanelName = "achieveInfoPanel";
    public static int kindPanel = ScreenLayout.kind;
    public static int panelMode;
    public static String[] infoTexts;
    public static boolean requestPending;
    public static int infoIndex;
    public static boolean infoShown;
    public static short infoPage;
    public static short infoPageCount;
    public static String currentLabel;
    public static long lastRefreshTime;
    public static byte returnFlag;

    static {
        int left = ScreenLayout.left;
        int top = ScreenLayout.top;
        panelMode = -1;
        infoTexts = new String[]{"", "", "", "", "",
                ""};
        requestPending = false;
        infoIndex = 0;
        infoShown = false;
        infoPage = 0;
        infoPageCount = 0;
        currentLabel = "";
        lastRefreshTime = -1L;
        returnFlag = 0;
    }

    public static int updateRoleBase() {
        int command = CommandBar.instance.getPressedIndex("Role_Base_Cmd");
        if (command == 0) {
            PageMain.invokeReturn();
            return -1;
        }
        switch (command) {
            case 1:
                PageMain.setStatus(34);
                ArmyHelper.init();
                return -1;
        }
        if (DrawUtil.isDialogShowing()) {
            if (DrawUtil.handleDialog() >= 0) {
                DrawUtil.dialogVisible = false;
                return -1;
            } else {
                return -1;
            }
        }
        // A request is outstanding: wait for the reply or give up after 20 seconds
        if (requestPending) {
            if (BaseUtil.getCurTime() - GameNetHandler.configResetTime > 20000L) {
                requestPending = false;
            }
            if (GameNetHandler.configTime > 0L) {
                requestPending = false;
            }
            return -1;
        }
        int phase = DrawUtil.pointerPhase();
        if (phase == 0) {
            if (!requestPending && GameNetHandler.configType == 0) {
                if (BaseInput.isPointerAction(1, pointerRectA[0], pointerRectA[1], pointerRectA[2], pointerRectA[3])) {
                    DrawUtil.startPress();
                    panelMode = 0;
                } else if (BaseInput.isPointerAction(1, cmdOffsets[0], cmdOffsets[1], cmdOffsets[2], cmdOffsets[3])) {
                    DrawUtil.startPress();
                    panelMode = 1;
                } else if (BaseInput.isPointerAction(1, cmdSizes[0], cmdSizes[1], cmdSizes[2], cmdSizes[3])) {
                    DrawUtil.startPress();
                    panelMode = 2;
                } else if (BaseInput.isPointerAction(1, panelBottom[0], panelBottom[1], panelBottom[2], panelBottom[3])) {
                    DrawUtil.startPress();
                    panelMode = 3;
                } else if (BaseInput.isPointerAction(1, panelRight[0], panelRight[1], panelRight[2], panelRight[3])) {
                    DrawUtil.startPress();
                    panelMode = 4;
                } else if (BaseInput.isPointerAction(1, panelSmall[0], panelSmall[1], panelSmall[2], panelSmall[3])) {
                    DrawUtil.startPress();
                    panelMode = 5;
                } else if (BaseInput.isPointerAction(1, buttonRect[0], buttonRect[1], buttonRect[2], buttonRect[3])) {
                    DrawUtil.startPressRect(buttonRect[0], buttonRect[1], buttonRect[2], buttonRect[3]);
                    panelMode = 6;
                } else {
                    panelMode = -1;
                }
            }
            ItemData.tick();
        } else {
            if (phase == 2) {
                // Tabs 2 to 5 open only when unlocked or when the requirement is met
                switch (panelMode) {
                    case 0:
                        openTab(0);
                        return 1;
                    case 1:
                        openTab(1);
                        return 1;
                    case 2:
                        if (ItemData.getValue(GameConst.unlockKeyTab2) == 0) {
                            if (ItemData.getRequirement(GameConst.unlockKeyTab2) <= ItemData.getValue(GameConst.levelKey)) {
                                openTab(2);
                                return 1;
                            }
                            DrawUtil.showMessage(TextRes.get(2995, "", null));
                            break;
                        } else {
                            openTab(2);
                            return 1;
                        }
                    case 3:
                        if (ItemData.getValue(GameConst.unlockKeyTab3) == 0) {
                            if (ItemData.getRequirement(GameConst.unlockKeyTab3) <= ItemData.getValue(GameConst.levelKey)) {
                                openTab(3);
                                return 1;
                            }
                            DrawUtil.showMessage(TextRes.get(2996, "", null));
                            break;
                        } else {
                            openTab(3);
                            return 1;
                        }
                    case 4:
                        if (ItemData.getValue(GameConst.unlockKeyTab4) == 0) {
                            if (ItemData.getRequirement(GameConst.unlockKeyTab4) <= ItemData.getValue(GameConst.levelKey)) {
                                openTab(4);
                                return 1;
                            }
                            DrawUtil.showMessage(TextRes.get(2997, "", null));
                            break;
                        } else {
                            openTab(4);
                            return 1;
                        }
                    case 5:
                        if (ItemData.getValue(GameConst.unlockKeyTab5) == 0) {
                            if (ItemData.getRequirement(GameConst.unlockKeyTab5) <= ItemData.getValue(GameConst.levelKey)) {
                                openTab(5);
                                return 1;
                            }
                            DrawUtil.showMessage(TextRes.get(2998, "", null));
                            break;
                        } else {
                            openTab(5);
                            return 1;
                        }
                    case 6:
                        openTab(7);
                        return 1;
                }
                panelMode = -1;
                BaseInput.clearState();
            }
            return -1;
        }
        return -1;
    }

    public static void selectEntry(int index) {
        if (GameConfig.tutorialActive) {
            for (int i = 0; i < GrowthPage.entryCount; i++) {
                if (achieveNames[tabIndex][(currentPage - 1) * pageSize + col].equals(GrowthPage.entryNames[i])) {
                    if (!GrowthPage.entryViewed[i]) {
                        GrowthPage.entryViewed[i] = true;
                        break;
                    }
                }
            }
            if (!DrawUtil.containsValue(false, GrowthPage.entryViewed)) {
                GameConfig.tutorialActive = false;
            }
        }
        col = index;
        // Position of the entry across all pages
        cmdRowIndex = (currentPage - 1) * pageSize + index;
        if (achieveDescs[tabIndex][(currentPage - 1) * pageSize + index] == null) {
            // Details not loaded yet: ask the server for them
            TipPanel.showTip(TextRes.get(2420, "", null));
            requestAchieveInfo((byte) (tabIndex + 1), achieveDataGrid[tabIndex][(currentPage - 1) * pageSize + col], (short) ((currentPage - 1) * pageSize + col));
        } else {
            byte state = achieveDone[tabIndex][(currentPage - 1) * pageSize + index];
            String text;
            if (state == 0) {
                text = new StringBuilder().append(achieveDescs[tabIndex][(currentPage - 1) * pageSize + col]).append("\n(").append(achieveExtras[tabIndex][(currentPage - 1) * pageSize + col]).append(")\n(").append(curValues[tabIndex][(currentPage - 1) * pageSize + col]).append("/").append(entryCounts[tabIndex][(currentPage - 1) * pageSize + col]).toString();
                cmdStep = 0;
            } else if (state == 2) {
                StringBuilder builder = new StringBuilder().append(achieveDescs[tabIndex][(currentPage - 1) * pageSize + col]).append("\n(").append(achieveExtras[tabIndex][(currentPage - 1) * pageSize + col]).append(")\n(").append(curValues[tabIndex][(currentPage - 1) * pageSize + col]).append("/").append(entryCounts[tabIndex][(currentPage - 1) * pageSize + col]);
                builder.append(TextRes.get(1780, "", null));
                builder.append(achieveHints[tabIndex][(currentPage - 1) * pageSize + col]);
                builder.append("\n");
                builder.append(TextRes.get(2035, "", null));
                text = builder.append(bodyTexts[tabIndex][(currentPage - 1) * pageSize + col]).toString();
                cmdStep = 1;
            } else if (state != 3) {
                text = "";
            } else {
                StringBuilder builder = new StringBuilder().append(achieveDescs[tabIndex][(currentPage - 1) * pageSize + col]).append("\n(").append(achieveExtras[tabIndex][(currentPage - 1) * pageSize + col]).append(")\n(").append(curValues[tabIndex][(currentPage - 1) * pageSize + col]).append("/").append(entryCounts[tabIndex][(currentPage - 1) * pageSize + col]);
                builder.append(TextRes.get(1780, "", null));
                text = builder.append(achieveHints[tabIndex][(currentPage - 1) * pageSize + col]).toString();
                cmdStep = 1;
            }
            showAchieveDetail(text, achieveDone[tabIndex][(currentPage - 1) * pageSize + col]);
            achieveMode = 2;
        }
    }

}
