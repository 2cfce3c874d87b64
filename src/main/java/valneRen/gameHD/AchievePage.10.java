package valneRen.gameHD;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import platform.ui.text.layout.TextLayout;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.FiefData;
import valneRen.data.PlayerData3;
import valneRen.data.TextRes;
import valneRen.game.ArmyPage;
import valneRen.game.CardGroupUtil;
import valneRen.game.ChatPage;
import valneRen.game.CountryPage;
import valneRen.game.DialogBox;
import valneRen.game.DrawUtil;
import valneRen.game.GameConfig;
import valneRen.game.GamePages;
import valneRen.game.GameWidgets;
import valneRen.game.ItemMarks;
import valneRen.game.PopupPanel;
import valneRen.game.ScreenLayout;

/**
 * Role page with info, trends, status, achievement, title and two further tabs. All state is
 * static, so only one such page exists at a time.
 */
public class AchievePage {
    public static int baseY;
    public static int tabIndex;
    public static String[] achieveGroupNames;
    public static long[] roleIds;
    public static byte achieveState;
    public static short[] roleStatusCodes;
    /**
     * Indexed by a status row minus activeTitles.length.
     */
    public static byte[] byteCache;
    public static String[] stateDisplayNames;
    public static short[] expireItemIds;
    public static long[] durationValues;
    public static short[] statusRect;
    public static boolean[] extraStatusFlags;
    public static int menuX;
    public static int menuY;
    public static String[] activeTexts;
    public static byte titleState;
    public static String[] activeTitles;
    public static byte pageCount;
    /**
     * Used to turn a row on the current page into an absolute index.
     */
    public static int rowsPerPage;
    public static int itemCount;
    /**
     * One row per achievement tab; a null grid or null row makes the tab request its list.
     */
    public static long[][] achieveDataGrid;
    // 成就信息
    public static String[][] achieveNames;
    public static int callButtonHeight;
    // 成就完成值，2表示可领取奖励
    public static byte[][] achieveDone;
    public static int col;
    public static byte state;
    public static short[] panelRect;
    public static int chooseLabel;
    public static String[] extraNames;
    public static String[][] achieveHints;
    public static int titleHeight;
    /**
     * Maps a status button index to its row in the status list.
     */
    public static int[] statusIndexMap;
    public static long[][] achieveValues;
    public static int lineHeight;
    public static byte detailPage;
    public static boolean dataLoaded2;
    public static int selectedStatus;
    public static int activeStatusCount;
    public static String[][] textTable;
    public static byte infoState;
    public static String[][] labelTable;
    public static int messageType;
    public static int boxHeight;
    public static int footerHeight;
    public static String[][] statusTexts;
    public static String[][] titleTexts;
    public static boolean achieveChanged;
    public static boolean canReceiveTitle;
    public static int instanceMode;
    public static int contentState;
    public static int selectedTitle;
    public static long[] itemIds;
    public static short[] titleIcons;
    public static short[] statusIcons;
    public static String[] nameTable;
    public static boolean trendMenuOpen;
    public static int selectedIndex;
    // 每一行的数据描述
    public static String[] cmdDetails;
    public static int trendIndex;
    // 每一行的数据标题
    public static String[] cmdHeadings;
    public static int position;
    public static boolean[] commandEnabled;
    public static int scrollOffset;
    public static boolean[] panelVisible = {true, true};
    public static boolean debugFlag = false;
    public static String callComListKey = "callcomlist";
    public static String callComGroup = "callcomgroup";
    /**
     * 1-based page number, clamped to pageCount by the page commands.
     */
    public static byte currentPage = 1;
    public static String roleStateCommandKey = "rolestatecomm";
    public static boolean expiredFlag;
    public static String currentLabel;

    /**
     * Runs one frame of the role page: tab switching first, then the handler of the chosen tab.
     * Returns -1 while the page stays, 10 when the label 5 or 6 handler reports 1, and 0 in the
     * idle cases marked below.
     */
    public static int updateRoleMain() {
        int chooseLabel = AchievePage.chooseLabel;
        int i = 0;
        int trendMode = 1;
        // With the frame idle, the body is skipped only when the shown tab is at its top-level
        // state: info with infoState 1, titles with titleState 0, achievements with achieveState
        // 1, or the status tab. Any other combination, or an active frame, runs the body.
        if (chooseLabel == 0 && AchievePage.infoState == 4 || PanelDraw.getFrameState() != 0
                || (AchievePage.chooseLabel != 0 || AchievePage.infoState != 1)
                && (AchievePage.chooseLabel != 4 || titleState != 0)
                && (AchievePage.chooseLabel != 3 || achieveState != 1) && AchievePage.chooseLabel != 2) {
            int label = ArenaPages.PanelPages.getSelectedLabel("roleMainlablepanel");
            AchievePage.chooseLabel = label;
            // The label bar is refreshed only when the tab is at its top-level state (info 1,
            // achievements 1, titles 0); other tabs always refresh. While a sub-state is open the
            // bar is not refreshed, so the tab cannot change under it.
            if (label == 0 ? AchievePage.infoState == 1 : label == 3 ? achieveState == 1 : label != 4 || titleState == 0) {
                ArenaPages.PanelPages.refreshLabel("roleMainlablepanel");
            }
            //使用标签名在本容器中获取标签编号
            int newLabel = ArenaPages.PanelPages.getSelectedLabel("roleMainlablepanel");
            // Holds the label read before the refresh. A difference from newLabel means the tab
            // was switched this frame.
            int oldChooseLabel = AchievePage.chooseLabel;
            if (oldChooseLabel != newLabel) {
                AchievePage.chooseLabel = newLabel;
                // Labels outside 0 to 6 break out of this block, so dataLoaded2 is not set for
                // them.
                switchPanel: {
                    if (newLabel == 0) {
                        ArenaPages.ArenaPageUtil.clear();
                        GameWidgets.ButtonPanel.reset();
                        helpRole();
                    } else if (newLabel == 3) {
                        ArenaPages.ArenaPageUtil.clear();
                        GameWidgets.ButtonPanel.reset();
                        titleRole();
                    } else if (newLabel == 4) {
                        ArenaPages.ArenaPageUtil.clear();
                        GameWidgets.ButtonPanel.reset();
                        layoutGuanXi();
                    } else if (newLabel == 2) {
                        layoutRoleStatusList();
                    } else if (newLabel == 1) {
                        layoutTrendsPanel();
                    } else if (newLabel == 5) {
                        layoutJinGouBandList();
                    } else {
                        if (newLabel != 6) {
                            break switchPanel;
                        }
                        countryBanner();
                    }
                    dataLoaded2 = true;
                }
                // debugFlag survives only while the titles tab is the one chosen.
                if (debugFlag && newLabel != 4) {
                    debugFlag = false;
                }
            } else if (oldChooseLabel == 0) {
                byte infoState = AchievePage.infoState;
                int result;
                if (infoState == 1) {
                    int baseCMD = ArenaPages.ArenaPageUtil.getCommand("Role_Base_Cmd");
                    if (baseCMD == 0) //返回按钮
                        PageMain.invokeReturn();
                    else if (baseCMD == 1) //聊天按钮
                    {
                        PageMain.setStatus(34);
                        ChatPage.open();
                    } else {
                        int t;
                        t = ArenaPages.ArenaPageUtil.getCommand("roleInfoPanelCommandList");
                        if (t == 0) {
                            // currentLabel must be non-null; an empty label shows nothing.
                            if (!currentLabel.equals("")) {
                                int tempindex = 0;
                                // i is the method-level counter starting at 0, used only here.
                                // nameTable must be at least as long as cmdDetails. The last
                                // matching name wins, and with no match the first entry is shown.
                                for (; i < cmdDetails.length; i++) {
                                    String[] nameTable = AchievePage.nameTable;
                                    if (nameTable != null && currentLabel.equals(nameTable[i])) {
                                        tempindex = i;
                                    }
                                }
                                // The loop tolerates a null nameTable; in that case a tip is shown
                                // instead of an entry.
                                if (AchievePage.nameTable == null) {
                                    DrawUtil.showTip(TextRes.getText(1646, "di_\u66f4\u65b0\u4e2d", null), 1);
                                } else {
                                    PanelDraw.showMessage(cmdHeadings[tempindex] + "\n" + cmdDetails[tempindex], 1);
                                }
                            }
                        } else if (t == 1) {
                            // Uses the same level check as the infoState 3 runner below. Both must
                            // agree so the panel opened here is the one that runs later.
                            if (PlayerData3.getLevel() >= 4) {
                                PanelDraw.showWaiting(TextRes.getText(2283, "di_\u5b98\u804c\u8bf4\u660e", null));
                                ScreenLayout.showPanel((byte) 5);
                                CountryPage.countryStep = 1;
                            } else {
                                AchievePage.infoState = 3;
                                CountryPage.resetState();
                                CountryPage.setMemberRank(0);
                            }
                            GamePages.SiegeUi.setText("");
                        } else if (t == 2) { // 称号页面
                            AchievePage.infoState = 4;
                            GamePages.SiegeUi.setText("");
                            DialogBox.init();
                            PanelDraw.reset();
                            BaseInput.clearState();
                            DrawUtil.tipTime = 0L;
                        } else if (t == 3) {            // 关系系统
                            AchievePage.infoState = 2;
                            GamePages.SiegeUi.setText("");
                            CardGroupUtil.init();
                            PanelDraw.reset();
                            BaseInput.clearState();
                            DrawUtil.tipTime = 0L;
                        } else if (t == 4) {
                            if (canReceiveTitle) {
                                int ty;
                                String s0;
                                // When achieveChanged is set, no request is sent here; only the
                                // waiting text differs.
                                if (achieveChanged) {
                                    ty = 55;
                                    s0 = "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f";
                                } else {
                                    //发送领取俸禄代码
                                    requestSubsidy(1);
                                    ty = 2417;
                                    s0 = "di_\u9886\u53d6\u4ff8\u7984\u4e2d";
                                }
                                PanelDraw.showWaiting(TextRes.getText(ty, s0, null));
                            } else {
                                DrawUtil.showTip(TextRes.getText(2611, "di_\u5f53\u524d\u4e0d\u80fd\u9886\u53d6\u4ff8\u7984", null), 1);
                            }

                            // The record is saved whenever the subsidy could be claimed, including
                            // the achieveChanged case where no request went out.
                            if (canReceiveTitle) {
                                GameConfig.saveRecord(PlayerData3.roleId, BaseUtil.getCurTime(), GameConfig.recordType, false);
                            }
                        }
                        // Set only after commands from the info list; the return and chat buttons
                        // leave it unchanged.
                        dataLoaded2 = true;
                    }
                    result = -1;
                } else if (infoState == 2) {
                    // Cleared on every frame while a sub-page runs.
                    dataLoaded2 = false;
                    result = CardGroupUtil.run();
                } else if (infoState == 3) {
                    dataLoaded2 = false;
                    result = PlayerData3.getLevel() >= 4 ? ScreenLayout.runOfficePanel() : CountryPage.run();
                } else if (infoState == 4) {
                    dataLoaded2 = false;
                    result = DialogBox.run();
                } else {
                    result = -1;
                }
                // A sub-page returning 0 has finished, so the info tab is rebuilt through helpRole
                // with state 1.
                if (result == 0) {
                    state = 1;
                    helpRole();
                }
            } else {
                if (oldChooseLabel == 3) {      // 成就
                    byte achieveStep = achieveState;
                    if (achieveStep == 1) {
                        int baseCMD = ArenaPages.ArenaPageUtil.getCommand("Role_Base_Cmd");
                        if (baseCMD == 0) //返回按钮
                            PageMain.invokeReturn();
                        else if (baseCMD == 1) //聊天按钮
                        {
                            PageMain.setStatus(34);
                            ChatPage.open();
                        } else {
                            int achievecom = ArenaPages.ArenaPageUtil.getCommand("roleachievecommand");
                            // A negative value means no tab button was pressed this frame, so
                            // tabIndex keeps the last tab.
                            if (achievecom >= 0) {
                                tabIndex = achievecom;
                            }
                            // 成就主命令
                            switch (achievecom) {
                                // Each tab case resets the other three groups and lays out its
                                // own. If the grid or this tab's row is missing, a list request is
                                // sent with the 1-based tab number tabIndex + 1 instead of doing
                                // the layout.
                                case 0:
                                    col = 0;
                                    ArenaPages.ArenaPageUtil.resetGroup("achievefamily", true);
                                    ArenaPages.ArenaPageUtil.resetGroup("achievecountry", true);
                                    ArenaPages.ArenaPageUtil.resetGroup("achievegroupbody", true);
                                    if (achieveDataGrid == null) {
                                        sendAchieveList((byte) (tabIndex + 1), -100L, null);
                                    } else if (achieveDataGrid[tabIndex] == null) {
                                        sendAchieveList((byte) (tabIndex + 1), -100L, null);
                                    } else {
                                        layoutPanel("achievecomgroup", panelRect[0],
                                                panelRect[1], panelRect[2],
                                                panelRect[3],
                                                (short) 8087,
                                                achieveDataGrid[tabIndex].length);
                                    }
                                    break;
                                case 1:
                                    col = 0;
                                    ArenaPages.ArenaPageUtil.resetGroup("achievecomgroup", true);
                                    ArenaPages.ArenaPageUtil.resetGroup("achievecountry", true);
                                    ArenaPages.ArenaPageUtil.resetGroup("achievegroupbody", true);
                                    if (achieveDataGrid == null) {
                                        sendAchieveList((byte) (tabIndex + 1), -100L, null);
                                    } else if (achieveDataGrid[tabIndex] == null) {
                                        sendAchieveList((byte) (tabIndex + 1), -100L, null);
                                    } else {
                                        layoutPanel("achievefamily", panelRect[0],
                                                panelRect[1], panelRect[2],
                                                panelRect[3],
                                                (short) 8087,
                                                achieveDataGrid[tabIndex].length);
                                    }
                                    break;
                                case 2:
                                    col = 0;
                                    ArenaPages.ArenaPageUtil.resetGroup("achievecomgroup", true);
                                    ArenaPages.ArenaPageUtil.resetGroup("achievefamily", true);
                                    ArenaPages.ArenaPageUtil.resetGroup("achievegroupbody", true);
                                    if (achieveDataGrid == null) {
                                        sendAchieveList((byte) (tabIndex + 1), -100L, null);
                                    } else if (achieveDataGrid[tabIndex] == null) {
                                        sendAchieveList((byte) (tabIndex + 1), -100L, null);
                                    } else {
                                        layoutPanel("achievecountry", panelRect[0],
                                                panelRect[1], panelRect[2],
                                                panelRect[3],
                                                (short) 8087,
                                                achieveDataGrid[tabIndex].length);
                                    }
                                    break;
                                case 3:
                                    col = 0;
                                    ArenaPages.ArenaPageUtil.resetGroup("achievecomgroup", true);
                                    ArenaPages.ArenaPageUtil.resetGroup("achievecountry", true);
                                    ArenaPages.ArenaPageUtil.resetGroup("achievefamily", true);
                                    if (achieveDataGrid == null) {
                                        sendAchieveList((byte) (tabIndex + 1), -100L, null);
                                    } else if (achieveDataGrid[tabIndex] == null) {
                                        sendAchieveList((byte) (tabIndex + 1), -100L, null);
                                    } else {
                                        layoutPanel(
                                                "achievegroupbody", panelRect[0],
                                                panelRect[1], panelRect[2],
                                                panelRect[3],
                                                (short) 8087,
                                                achieveDataGrid[tabIndex].length); // 当前页所显示的数据条目数
                                    }
                                    break;
                                default:
                                    break;
                            }
                            int opt = ArenaPages.ArenaPageUtil.getCommand("roleachievepage");
                            switch (opt) {
                                case 0:
                                    // currentPage is 1-based and clamped to 1..pageCount. The
                                    // column reset and loadPage run only when the page actually
                                    // moved.
                                    currentPage--;
                                    if (currentPage < 1) {
                                        currentPage = 1;
                                    } else {
                                        col = 0;
                                        loadPage(currentPage, achieveGroupNames[tabIndex]);
                                    }
                                    break;
                                case 1:
                                    break;
                                case 2:
                                    currentPage++;
                                    if (currentPage > pageCount) {
                                        currentPage = pageCount;
                                    } else {
                                        col = 0;
                                        loadPage(currentPage, achieveGroupNames[tabIndex]);
                                    }
                                    break;
                                case 3:
                                    // Sent with an empty payload; the reply refreshes the
                                    // achievement data.
                                    NetSender.send((short) 12678, new byte[0]);//刷新成就数据
                                    PanelDraw.showWaiting(TextRes.getText(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", null));
                                    break;
                            }

                            int indexx = ArenaPages.ArenaPageUtil.getCommand(achieveGroupNames[tabIndex]);
                            if (indexx >= 0) {
                                // On platform 3 a tap selects the row directly and may open the
                                // claim menu; on other platforms selectCommand handles it.
                                if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
                                    selectCommand(indexx);
                                } else {
                                    col = indexx;
                                    // 标记已查看的新成就
                                    if (GameConfig.mode) {
                                        // Marks the first still-unmarked entry whose name matches,
                                        // then stops. mode is turned off once DrawUtil.contains
                                        // finds no false flag left.
                                        for (int j = 0; j < ItemMarks.itemsCount; j++) {
                                            // The absolute achievement index is (currentPage - 1)
                                            // * rowsPerPage + col. With rowsPerPage 5, page 2 and
                                            // col 3 it is 8. The same formula indexes every
                                            // per-entry array here.
                                            if (achieveNames[tabIndex][(currentPage - 1)
                                                    * rowsPerPage + col].equals(ItemMarks.listNames[j])) {
                                                boolean[] listFlags = ItemMarks.listFlags;
                                                if (!listFlags[j]) {
                                                    listFlags[j] = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (!DrawUtil.contains(false, ItemMarks.listFlags)) {
                                            GameConfig.mode = false;
                                        }
                                    }
                                    // A value of 2 means the reward can be claimed; only then does
                                    // the one-entry claim menu pop up.
                                    if (achieveDone[tabIndex][(currentPage - 1)
                                            *
                                            rowsPerPage + col] == 2) {
                                        state = 2;
                                        // Item keys are built as group + "name" + row to look up
                                        // the row's position, so col must be below itemCount.
                                        String[] name = new String[itemCount];
                                        for (int j = 0; j < itemCount; j++) {
                                            name[j] = achieveGroupNames[tabIndex]
                                                    + "name"
                                                    + j;
                                        }
                                        String[] temp = new String[]{TextRes.getText(2421, "di_\u9886\u53d6\u5956\u52b1", null)};//领取奖励
                                        PanelDraw.removeMenu("comlistpopmenu");
                                        ArenaPages.ArenaPageUtil.resetGroup(
                                                "comlistpopmenu", true);
                                        int x = TextLayout.alignX(8087, 0, 2,
                                                ArenaPages.ArenaPageUtil.getItemX(achieveGroupNames[tabIndex],
                                                        name[col]));
                                        int y = ArenaPages.ArenaPageUtil.getItemY(achieveGroupNames[tabIndex],
                                                name[col]);
                                        // x goes through alignX with mode 2; y is moved down by a
                                        // quarter of the resource height from the item's y.
                                        PanelDraw.showMenu("comlistpopmenu",
                                                0,
                                                x,
                                                BaseRes.getResHeight(
                                                        8087, 0) / 4 + y,
                                                5,
                                                temp);
                                    }
                                }
                            }
                        }
                    } else if (achieveStep == 2) {
                        // updateDisplay returning 1 goes back to the list, and 0 sends the
                        // activation request for itemIds[selectedTitle]. Other values keep the
                        // dialog open.
                        int xx = updateDisplay();
                        if (xx == 1) {
                            achieveState = 1;
                            dataLoaded2 = true;
                        } else if (xx == 0) {
                            PanelDraw.showWaiting(TextRes.getText(2034, "di_\u63d0\u793a\u6fc0\u6d3b\u79f0\u53f7\u4e2d", null));
                            sendActivationNickname(itemIds[selectedTitle]);
                        }
                    }
                    // The achievements tab always returns -1 here, so the label 5 and 6 handling
                    // below is never reached from it.
                    return -1;
                }
                if (oldChooseLabel == 4) {        // 称号
                    byte titleStep = titleState;
                    if (titleStep == 0) {
                        int baseCMD = ArenaPages.ArenaPageUtil.getCommand("Role_Base_Cmd");
                        if (baseCMD == 0) //返回按钮
                            PageMain.invokeReturn();
                        else if (baseCMD == 1) //聊天按钮
                        {
                            PageMain.setStatus(34);
                            ChatPage.open();
                        } else {
                            int t = ArenaPages.ArenaPageUtil.getCommand(callComListKey);
                            // Page and popup commands count only while isPlaying reports neither 0
                            // nor 1, so input is ignored while the title animation is in those
                            // states.
                            if (BaseRes.isPlaying("chenhaozhuanhuan") != 1
                                    && BaseRes.isPlaying("chenhaozhuanhuan") != 0) {
                                if (t == 0) {
                                    if (commandEnabled != null) {
                                        currentPage--;
                                        if (currentPage < 1) {
                                            currentPage = 1;
                                        } else {
                                            loadPage(currentPage, callComGroup);
                                        }
                                    }
                                } else if (t == 2) {
                                    if (commandEnabled != null) {
                                        currentPage++;
                                        if (currentPage > pageCount) {
                                            currentPage = pageCount;
                                        } else {
                                            loadPage(currentPage, callComGroup);
                                        }
                                    }
                                } else if (t == 3) {
                                    // Popup 31 keeps running under titleState 2 until
                                    // PopupPanel.run returns 0.
                                    PopupPanel.open(31);
                                    titleState = 2;
                                }
                            }

                            int opt = ArenaPages.ArenaPageUtil.getCommand(callComGroup);
                            if (opt >= 0 && BaseRes.isPlaying("chenhaozhuanhuan") != 1
                                    && BaseRes.isPlaying("chenhaozhuanhuan") != 0) {
                                if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
                                    col = opt;
                                    // selectedTitle is the absolute title index, using the same
                                    // formula as the achievements tab. It is kept for the confirm
                                    // step under titleState 1.
                                    selectedTitle = (currentPage - 1) * rowsPerPage + opt;
                                    messageType = 2;
                                    showInfo(cmdHeadings[selectedTitle] + "\n \n " + cmdDetails[selectedTitle], 0);
                                    titleState = 1;
                                } else {
                                    col = opt;
                                    // Only titles whose commandEnabled entry is set get the
                                    // activate menu.
                                    if (commandEnabled != null
                                            && commandEnabled[(currentPage - 1) * rowsPerPage + opt]) {
                                        state = 2;
                                        String[] name = new String[itemCount];
                                        for (int j = 0; j < itemCount; j++) {
                                            name[j] = callComGroup
                                                    + "name"
                                                    + j;
                                            // 清除该称号的新称号标记
                                            for (int j1 = 0; j1 < ItemMarks.itemsCount; j1++) {
                                                if (ItemMarks.titleFlags[j1] && ItemMarks.titleIds[j1] == itemIds[j]) {
                                                    ItemMarks.titleFlags[j1] = false;
                                                    break;
                                                }
                                            }
                                        }
                                        String[] temp =
                                                new String[]{TextRes.getText(
                                                        2428, "di_\u6fc0\u6d3b\u79f0\u53f7", null)};
                                        PanelDraw.removeMenu("comlistpopmenu");
                                        ArenaPages.ArenaPageUtil.resetGroup(
                                                "comlistpopmenu", true);
                                        int x = TextLayout.alignX(8087,
                                                0, 2,
                                                ArenaPages.ArenaPageUtil.getItemX(callComGroup, name[col]));
                                        int y = ArenaPages.ArenaPageUtil.getItemY(
                                                callComGroup, name[col]);
                                        PanelDraw.showMenu("comlistpopmenu",
                                                0,
                                                x,
                                                BaseRes.getResHeight(8087,
                                                        0) / 4 + y,
                                                5,
                                                temp);

                                        // Unlike x above, these hold the raw item position of the
                                        // row.
                                        menuX = ArenaPages.ArenaPageUtil.getItemX(
                                                callComGroup, name[col]);
                                        menuY = ArenaPages.ArenaPageUtil.getItemY(
                                                callComGroup, name[col]);
                                    }
                                }
                            }
                            // When the animation reports 1 it is restarted with playSprite and the
                            // activation request for the current row is sent. This check runs
                            // before runSprite advances the animation for the frame.
                            if (BaseRes.isPlaying("chenhaozhuanhuan") == 1) {//称号激活
                                BaseRes.playSprite("chenhaozhuanhuan", 0, -1);
                                // 请求激活称号
                                sendActivationNickname(itemIds[(currentPage - 1)
                                        * rowsPerPage
                                        + col]);
                            }
                            BaseRes.runSprite("chenhaozhuanhuan");
                        }
                    } else {
                        if (titleStep == 1) {
                            int xx = updateDisplay();
                            if (xx == 0) {
                                // commandEnabled must be non-null here. Titles without the flag
                                // just go back to the list.
                                if (commandEnabled[selectedTitle]) {
                                    PanelDraw.showWaiting(TextRes.getText(2034, "di_\u63d0\u793a\u6fc0\u6d3b\u79f0\u53f7\u4e2d", null));
                                    sendActivationNickname(itemIds[selectedTitle]);
                                } else {
                                    titleState = 0;
                                }
                            } else {
                                if (xx != 1) {
                                    // Any result other than 0 or 1 keeps the dialog open and skips
                                    // dataLoaded2.
                                    return -1;
                                }
                                titleState = 0;
                            }
                        } else {
                            // titleState 2 is the popup. Any other state, or a popup still
                            // running, returns early.
                            if (titleStep != 2 || PopupPanel.run() != 0) {
                                return -1;
                            }
                            titleState = 0;
                        }
                        // Reached only when a title sub-state has just finished, so the list is
                        // marked for reload.
                        dataLoaded2 = true;
                    }
                    return -1;
                }
                if (oldChooseLabel == 2) {          // 状态
                    // The flag is cleared before the refresh, so an expiry reported during the
                    // refresh stays set for the next frame.
                    boolean expired = expiredFlag;
                    if (expired) //过期刷新
                        expiredFlag = false;
                    if (expired) {
                        refreshRoleStatusList();
                    }
                    ArenaPages.ArenaTopListWidget.update("roleStatusList");

                    int baseCMD = ArenaPages.ArenaPageUtil.getCommand("Role_Base_Cmd");
                    if (baseCMD == 0)           //返回按钮
                        PageMain.invokeReturn();
                    else if (baseCMD == 1) {    //聊天按钮
                        PageMain.setStatus(34);
                        ChatPage.open();
                    } else {
                        int stateCommand;
                        stateCommand = ArenaPages.ArenaPageUtil.getCommand(roleStateCommandKey);
                        if (stateCommand >= 0) {
                            // statusIndexMap turns the button index into a row of the status list.
                            selectedStatus = statusIndexMap[stateCommand];
                            ArenaPages.ArenaTopListWidget.select("roleStatusList", selectedStatus);
                            if (extraNames != null) {
                                if (stateCommand < extraNames.length) {
                                    // The button name suffix selects the action. "drenation" bonus
                                    // rows show a description, "weidakai" and "kaiqi1" show the
                                    // state page (state 3), and "kaiqi2" asks to cancel a running
                                    // state (state 4).
                                    if (extraNames[stateCommand].endsWith("drenation")) {
                                        ScreenLayout.descShown = true;
                                        short sDescGroupID;
                                        // The description group id depends on which bonus title is
                                        // selected; titles that match none of these use 8313.
                                        if (activeTitles[selectedStatus].equals(
                                                TextRes.getText(1807, "di_\u6807\u9898\u5e08\u5f92\u52a0\u6210", null)))//师徒加成
                                            sDescGroupID = 231;
                                        else if (activeTitles[selectedStatus].equals(
                                                TextRes.getText(245, "di_\u65b0\u624b\u4fdd\u62a4", null)))//新手保护
                                            sDescGroupID = 8911;
                                        else if (activeTitles[selectedStatus].equals(
                                                TextRes.getText(1816, "di_\u6807\u9898\u738b\u8005\u4e4b\u5e08", null)))//王者之师
                                            sDescGroupID = 281;
                                        else
                                            sDescGroupID = 8313;
                                        state = 5;
                                        ScreenLayout.showDescription(
                                                activeTexts[selectedStatus],
                                                sDescGroupID, null, 0);
                                    } else if (extraNames[stateCommand].endsWith("weidakai")) {
                                        byte typex;
                                        // Rows from activeTitles.length on are role states.
                                        // byteCache, roleStatusCodes and stateDisplayNames are
                                        // indexed by selectedStatus - activeTitles.length, so
                                        // activeTitles must hold one entry per leading bonus row.
                                        if (selectedStatus >= activeTitles.length) {    // 显示未打开状态描述
                                            detailPage = 0;
                                            typex = byteCache[selectedStatus
                                                    - activeTitles.length];
                                            ArmyPage.showState(typex, 4418);
                                            state = 3;
                                        }
                                    } else if (extraNames[stateCommand].endsWith("kaiqi1")) {
                                        byte typex;
                                        if (selectedStatus >= activeTitles.length) {
                                            detailPage = 0;
                                            typex = byteCache[selectedStatus
                                                    - activeTitles.length];
                                            ArmyPage.showState(typex, 4418);
                                            state = 3;
                                        }
                                    } else if (extraNames[stateCommand].endsWith("kaiqi2")) {
                                        if (selectedStatus - activeTitles.length >= 0) {
                                            state = 4;
                                            // The remaining time is divided by 1000 before
                                            // formatTime. The message is made non-closable
                                            // afterwards, so it must be answered.
                                            PanelDraw.showMessage(TextRes.getText(
                                                    1826, "re_\u63d0\u793a\u53d6\u6d88\u72b6\u6001",
                                                    new String[][]{
                                                            {"\u65f6\u95f4",
                                                                    PanelDraw.formatTime(getRemainTime(
                                                                            (long) roleStatusCodes[selectedStatus
                                                                                    - activeTitles.length])
                                                                            / 1000L)},
                                                            {
                                                                    "\u72b6\u6001\u540d",
                                                                    stateDisplayNames[selectedStatus
                                                                            - activeTitles.length]}}),
                                                    0);
                                            PanelDraw.closable = false;
                                        }
                                    }
                                }
                            }
                        }

                        // The buttons are placed on every frame after the list update, so they
                        // follow scrolling. showRowNum is entry 4 of the list info and is
                        // subtracted from each row's y as its scroll offset.
                        if (ArenaPages.ArenaTopListWidget.getInfo("roleStatusList") != null) {
                            short showRowNum;
                            showRowNum = ArenaPages.ArenaTopListWidget.getInfo("roleStatusList")[4];
                            short[] rect = new short[4];
                            // The list is inset 10 from the left and titleHeight + 15 from the
                            // top, and is 50 plus an icon width narrower than the panel. The
                            // button column sits 5 to the right of it.
                            rect[0] = (short) (panelRect[0] + 10);
                            rect[1] = (short) (panelRect[1] + titleHeight + 15);
                            rect[2] = (short) (panelRect[2] - 40 - 10 - PanelDraw.getIconWidth(2));
                            rect[3] = (short) (panelRect[3] - 30 - titleHeight);
                            if (roleIds != null) {
                                // Recounted from zero on each frame; it ends as the number of role
                                // states with time left.
                                activeStatusCount = 0;
                                // Rows are laid out as the set extraStatusFlags entries first,
                                // then one row per roleIds entry. For example, 2 set flags and 3
                                // roles give 5 rows, and rows 2 to 4 use roleStatusCodes[0] to
                                // [2].
                                int LVLabelNum = roleIds.length;
                                if (extraStatusFlags != null) {
                                    for (int i1 = 0; i1 < extraStatusFlags.length; i1++) {
                                        if (extraStatusFlags[i1]) {
                                            LVLabelNum++;
                                        }
                                    }
                                } else {
                                    LVLabelNum = roleIds.length;
                                }
                                // 按列表滚动位置摆放各行的状态按钮，不在可视区域的移出屏幕
                                for (int row = 0; row < LVLabelNum; row++) {
                                    // Row height is the font height, raised to the icon height +
                                    // 10 in bigRowMode, plus 10. The button is centred in it; a
                                    // row height of 30 with a 24-pixel icon gives an offset of 3.
                                    int ty_lim = BasePaint.getFontHeight();
                                    if (ScreenLayout.bigRowMode && ty_lim <= PanelDraw.getIconHeight(8) + 10)
                                        ty_lim = PanelDraw.getIconHeight(8) + 10;
                                    if (row < LVLabelNum - roleIds.length) {
                                        ty_lim += 10;
                                        int ty = rect[1] - showRowNum
                                                + ArenaPages.ArenaTopListWidget
                                                .getRowY("roleStatusList", row);
                                        ty += (ty_lim - PanelDraw.getIconHeight(2)) / 2;
                                        // A button whose y is more than an icon height above the
                                        // list top, or below its bottom, is moved to -100, off
                                        // screen.
                                        if (ty < rect[1] - PanelDraw.getIconHeight(2)
                                                || ty > rect[1] + rect[3]) {
                                            ty = -100;
                                        }
                                        ArenaPages.ArenaPageUtil.setItemPosition(
                                                roleStateCommandKey,
                                                TextLayout.keyName(
                                                        "rolestatelal", row, "drenation"),
                                                rect[0]
                                                        + rect[2] + 5, ty);
                                    } else {
                                        // sec_3 is the role-state index counted after the bonus
                                        // rows.
                                        int sec_3 = row - (LVLabelNum - roleIds.length);
                                        long hav_message = getRemainTime((long) roleStatusCodes[sec_3]);
                                        ty_lim += 10;
                                        // States with time left get two buttons, with "kaiqi" 1
                                        // placed one icon width plus 5 left of "kaiqi" 2. Expired
                                        // states get a single "weidakai" button.
                                        if (hav_message > 0L) {
                                            activeStatusCount++;
                                            int ty = rect[1] - showRowNum
                                                    + ArenaPages.ArenaTopListWidget
                                                    .getRowY("roleStatusList", row);
                                            ty += (ty_lim - PanelDraw.getIconHeight(2)) / 2;
                                            if (ty < rect[1] - PanelDraw.getIconHeight(2)
                                                    || ty > rect[1] + rect[3]) {
                                                ty = -100;
                                            }
                                            ArenaPages.ArenaPageUtil.setItemPosition(
                                                    roleStateCommandKey,
                                                    TextLayout.indexedKeyName(
                                                            "rolestatelal", row, "kaiqi", 1),
                                                    rect[0]
                                                            + rect[2] + 5 - PanelDraw.getIconWidth(2) - 5,
                                                    ty);
                                            ty = rect[1]
                                                    - showRowNum
                                                    + ArenaPages.ArenaTopListWidget
                                                    .getRowY("roleStatusList", row);
                                            ty += (ty_lim - PanelDraw.getIconHeight(2)) / 2;
                                            if (ty < rect[1] - PanelDraw.getIconHeight(2)
                                                    || ty > rect[1] + rect[3]) {
                                                ty = -100;
                                            }
                                            ArenaPages.ArenaPageUtil.setItemPosition(
                                                    roleStateCommandKey,
                                                    TextLayout.indexedKeyName(
                                                            "rolestatelal", row, "kaiqi", 2),
                                                    rect[0]
                                                            + rect[2] + 5, ty);

                                        } else {
                                            int ty = rect[1] - showRowNum
                                                    + ArenaPages.ArenaTopListWidget
                                                    .getRowY("roleStatusList", row);
                                            ty += (ty_lim - PanelDraw.getIconHeight(2)) / 2;
                                            if (ty < rect[1] - PanelDraw.getIconHeight(2)
                                                    || ty > rect[1] + rect[3]) {
                                                ty = -100;
                                            }
                                            ArenaPages.ArenaPageUtil.setItemPosition(
                                                    roleStateCommandKey,
                                                    TextLayout.keyName(
                                                            "rolestatelal", row, "weidakai"),
                                                    rect[0]
                                                            + rect[2] + 5, ty);
                                        }
                                    }

                                }
                            }
                        }
                    }
                    return -1;
                }
                if (oldChooseLabel == 1) {      // 动态
                    if (trendMenuOpen) {
                        if (ScreenLayout.checkInterrupt() == 0) {
                            // checkInterrupt returning 0 closes the menu without acting.
                            trendMenuOpen = false;
                        } else {
                            int t = ArenaPages.ArenaPageUtil.getCommand("NewTrendsCMD");
                            if (t != 0) {
                                trendIndex = ArenaPages.ArenaTopListWidget.update("NewTrendsItemlist");
                                if (ArenaPages.ArenaTopListWidget.getRowCount("NewTrendsItemlist") <= 0) {
                                    return -1;
                                }
                                // update() encodes its result. 10000 plus a row means that row was
                                // confirmed. A value of -100 or below means row (-v - 100) is only
                                // highlighted; for example -103 highlights row 3. A value equal to
                                // the row count is pulled back to the last row. Only a confirmed
                                // row falls through to the actions below; every other case returns
                                // with the menu still open.
                                if (trendIndex < 10000) {
                                    if (trendIndex == ArenaPages.ArenaTopListWidget
                                            .getRowCount("NewTrendsItemlist"))
                                        trendIndex = trendIndex - 1;
                                    else if (trendIndex > -100)
                                        return -1;
                                    else
                                        trendIndex = (-trendIndex - 100);
                                    return -1;
                                }
                                trendIndex = trendIndex - 10000;
                                // selectedIndex is the trend command chosen before the menu
                                // opened. Indexes 0 to 2 use trendMode 1, 4 and 5 use modes 4 and
                                // 2, and 6 uses 3; each of these targets
                                // FiefData.getFiefIds()[trendIndex] and switches to page 12. Index
                                // 3 opens CommandListControl instead.
                                if (selectedIndex == 0) {
                                    ArmyPage.reset();
                                    ArmyPage.setTarget(FiefData
                                            .getFiefIds()[trendIndex]);
                                    ArmyPage.setMode(trendMode);
                                    TextLayout
                                            .switchPage(12);
                                } else if (selectedIndex == 1) {
                                    ArmyPage.reset();
                                    ArmyPage.setTarget(FiefData
                                            .getFiefIds()[trendIndex]);
                                    ArmyPage.setMode(trendMode);
                                    TextLayout
                                            .switchPage(12);
                                } else if (selectedIndex == 2) {
                                    ArmyPage.reset();
                                    ArmyPage.setTarget(FiefData
                                            .getFiefIds()[trendIndex]);
                                    ArmyPage.setMode(trendMode);
                                    TextLayout
                                            .switchPage(12);
                                } else if (selectedIndex == 3) {
                                    CommandListControl.open();
                                } else if (selectedIndex == 4) {
                                    ArmyPage.reset();
                                    ArmyPage.setTarget(FiefData
                                            .getFiefIds()[trendIndex]);
                                    ArmyPage
                                            .setMode(4);
                                    TextLayout
                                            .switchPage(12);
                                } else if (selectedIndex == 5) {
                                    ArmyPage.reset();
                                    ArmyPage.setTarget(FiefData
                                            .getFiefIds()[trendIndex]);
                                    ArmyPage
                                            .setMode(2);
                                    TextLayout
                                            .switchPage(12);
                                } else if (selectedIndex == 6) {
                                    ArmyPage.reset();
                                    long fiefId = FiefData
                                            .getFiefIds()[trendIndex];
                                    trendMode = 3;
                                    ArmyPage.setTarget(fiefId);
                                    ArmyPage.setMode(trendMode);
                                    TextLayout
                                            .switchPage(12);
                                }
                            }
                            // Reached after a confirmed pick or when NewTrendsCMD returned 0;
                            // either way the menu closes.
                            trendMenuOpen = false;
                        }
                    } else {
                        int t;
                        t = ArenaPages.ArenaPageUtil.getCommand("Role_Base_Cmd");
                        if (t == 0) //返回按钮
                            PageMain.invokeReturn();
                        else if (t == 1) //聊天按钮
                        {
                            PageMain.setStatus(34);
                            ChatPage.open();
                        } else {
                            // While the frame is idle, the trend commands are not read and the
                            // method returns 0.
                            if (PanelDraw.getFrameState() == 0) {
                                return 0;
                            }
                            t = ArenaPages.ArenaPageUtil.getCommand("CmdList_Trends");
                            if (t >= 0) {
                                selectedIndex = t;
                                trendMenuOpen = true;
                                ArenaPages.ArenaPageUtil.resetGroup("NewTrendsCMD", true);
                                // The confirm button is created only when its group is empty;
                                // later openings reuse it.
                                if (ArenaPages.ArenaPageUtil.getItemCount("NewTrendsCMD") == 0) {
                                    GameWidgets.ButtonPanel.create("NewTrendsCMD0", 17, 2547, 2547);
                                    short[] contentRect = ScreenLayout.contentRect;
                                    ArenaPages.ArenaPageUtil.addItem("NewTrendsCMD", "NewTrendsCMD0",
                                            contentRect[0] + contentRect[2] - PanelDraw.getIconWidth(17),
                                            ScreenLayout.commandY);
                                }
                                int item = FiefData.getFiefIds().length;

                                // contentRect must have at least six entries; entries 4 and 5 give
                                // the list top and height.
                                short[] r = new short[4];
                                short[] contentRect = ScreenLayout.contentRect;
                                r[0] = (short) (contentRect[0] + 5);
                                r[1] = (short) (contentRect[4] + 5);
                                r[2] = (short) (contentRect[2] - 30);
                                r[3] = (short) (contentRect[5] - 10);
                                ArenaPages.ArenaTopListWidget.clear("NewTrendsItemlist");
                                // One 60-pixel row is added per fief, and only when create returns
                                // 0.
                                if (ArenaPages.ArenaTopListWidget.create("NewTrendsItemlist", r) == 0) {
                                    for (int i1 = 0; i1 < item; i1++) {
                                        ArenaPages.ArenaTopListWidget.addRow("NewTrendsItemlist", 60);
                                    }
                                }
                                trendIndex = 0;
                            }
                        }
                    }
                    return -1;
                }
                if (oldChooseLabel == 5) {
                    // Labels 5 and 6 return 10 when their handler reports 1. A battle handler
                    // result of 0 returns 0, and all other cases fall through to -1.
                    if (updateJinGouBand() == 1) return 10;
                } else if (oldChooseLabel == 6) {
                    int t = handleBattleCommand();
                    if (t == 1) return 10;
                    if (t == 0) return 0;
                }
            }
            return -1;
        }
        // Reached only when the guard skipped the body; debugFlag is cleared and 0 is returned.
        if (debugFlag) {
            debugFlag = false;
        }
        return 0;
    }
}
