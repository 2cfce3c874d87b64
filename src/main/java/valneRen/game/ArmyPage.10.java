package valneRen.game;

import lib.common.util.tools.CommonUtil;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.CityData;
import valneRen.data.PlayerInfo;
import valneRen.data.PlayerMoney;
import valneRen.data.TextRes;
import valneRen.game.tab.TabBar;
import valneRen.gameHD.OwnInfoPage;
import valneRen.gameHD.PageTitle;
import valneRen.gameHD.widget.CommandBar;
import valneRen.gameHD.widget.ListBox;

// Employ page logic and the fief action menu (expel, call back, send, check).
public class ArmyPage {
    public static long[][] candidateIds;
    public static String[][][] candidateInfo;
    public static long[] listRefreshDelays;
    public static long[] listUpdateTimes;
    public static int[] stateValues;
    public static int currentPage;
    public static int itemCount;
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
    public static long targetId;
    public static int scrollOffset;
    public static long ownerId;
    public static byte returnMode;
    public static short[] panelRect;
    public static long[] rowOwnerIds;
    public static int[] rowValues;
    public static String titleText;
    public static int[] columnWidths;
    public static int listCount;
    public static String[] labels;
    public static long[] rowTargetIds;
    public static boolean redraw;
    public static byte tabIndex;
    public static byte subState;
    public static int selectedRow;
    public static byte[] employTypes;
    public static byte[] requiredLevels;
    public static short[] itemRect;
    public static int[] employCosts;
    public static long[] destinationIds;
    public static int drawOffset;
    public static int[] refreshCosts;
    public static int screenWidth = BaseUtil.getScreenW();
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int marginX = ArmyPage.screenWidth * 5 / 240;
    public static int marginY = ArmyPage.screenHeight * 5 / 320;
    public static int paintMode = 0;
    public static long fiefId = -1L;
    public static final short[][] emptyRects = {};
    public static short[] levelSteps = {1, 2, 3, 4, 5, 6, 8};
    public static int currentTab = -1;
    public static int statusMain = 0;
    public static int statusWaiting = 1;
    public static byte actionNone = -1;
    public static byte actionRefresh = 0;
    public static byte actionEmploy = 1;
    public static byte actionDismiss = 2;
    public static boolean requestPending = false;
    public static byte cancelCode = -3;
    public static byte failCode = -7;
    public static int selectedList = -1;
    public static int selectedIndex = 0;
    public static int sendStep = 0;
    public static long pendingId = -1L;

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
                        int offset = CommonUtil.offsetIndex(page, -1, 3, slot);
                        long[][] ids = candidateIds;
                        int list = selectedList;
                        if (offset < ids[list].length) {
                            sendEmployAction(actionEmploy, employTypes[list], fiefId,
                                    ids[list][CommonUtil.pageIndex(page, 1, 3, slot)]);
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
            if (tab >= 0 && tab != currentTab) {
                currentTab = tab;
                if (tab == 0) {
                    showEmployTab();
                } else if (tab == 1) {
                    showEmployedTab();
                }
            } else {
                int current = currentTab;
                if (current == 0) {
                    int picked = ListBox.getSelected("E_Left_ListCmd");
                    ArmyPage.selectedList = picked;
                    if (picked >= 10000) {
                        ArmyPage.selectedList = picked - 10000;
                        requestPage(1);
                    } else if (picked <= -100) {
                        ArmyPage.selectedList = -picked - 100;
                    }
                    int refreshCmd = CommandBar.getPressed("E_Right_Refresh_CMD");
                    if (refreshCmd >= 0) {
                        if (refreshCmd == 0) {
                            refreshConfirming = true;
                            MessageBox.showConfirm(TextRes.get(2643, "",
                                    new String[][]{{"", CommonUtil.builder("").append(refreshCosts[ArmyPage.selectedList]).toString()}}), 0);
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
                                new String[][]{{"", candidateInfo[list][CommonUtil.pageIndex(currentPage, 1, 3, employCmd)][0]},
                                {"", CommonUtil.builder("").append(employCosts[ArmyPage.selectedList]).toString()}}), 0);
                    }
                    // Refresh the list once its delay has run out
                    long now = BaseUtil.getCurTime();
                    long[] updated = listUpdateTimes;
                    int shownList = ArmyPage.selectedList;
                    if (now - updated[shownList] - listRefreshDelays[shownList] > 1000L && !requestPending) {
                        requestRefresh(fiefId);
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
                                requestRefresh(fiefId);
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
                        paintList();
                    }
                    PopupPage.paint();
                    return;
                }
                if (state != 12) {
                    if (state == 13) {
                        if (TroopPage.mode == 2) {
                            paintSelectMap();
                            return;
                        }
                        MessageBox.paint();
                    }
                    return;
                }
            }
            paintList();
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
                    openActionMenu(ArmyPage.rowOwnerIds[index], targets[index], 1);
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
                        String name = CommonUtil.cutEnd(command, 1, 0);
                        if (name.equals("expel")) {
                            ArmyPage.viewState = 6;
                            showActionConfirm(0);
                        } else if (name.equals("call")) {
                            ArmyPage.viewState = 6;
                            showActionConfirm(2);
                        } else {
                            if (name.equals("send")) {
                                loadDestinations(0, 0);
                                sendStep = 0;
                                nextState = 12;
                            } else {
                                if (name.equals("check")) {
                                    long self = PlayerInfo.playerId;
                                    long owner = ArmyPage.ownerId;
                                    if (self == owner) {
                                        PageMain.setStatus(75);
                                        OwnInfoPage.tab = 0;
                                        OwnInfoPage.init();
                                        return result;
                                    }
                                    if (owner == -1L) {
                                        MessageBox.showMessage("", 1);
                                        return result;
                                    }
                                    CommonUtil.showPlayer(owner, null, 158, "", null);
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
                        showActionConfirm(1);
                        ArmyPage.viewState = 6;
                    }
                } else if (state == 13 && TroopPage.runMap() == 0) {
                    return 0;
                }
            }
        }
        return -1;
    }
}
