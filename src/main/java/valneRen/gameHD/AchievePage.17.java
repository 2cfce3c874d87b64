package valneRen.gameHD;
import base.ui.common.widget.BaseButton;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseRes;
import valneRen.game.ArenaState;
import valneRen.game.BaseSelectCommand;
import valneRen.game.DrawUtil;
import valneRen.game.GrowthPage;
import valneRen.game.ScreenLayout;

/**
 * Static state and layout for the role pages. Main and alt achievement lists each hold four groups
 * of parallel arrays indexed [group][slot], and all arrays of one group share one length.
 */
public class AchievePage {
    public static int currentToggle;
    public static String[] groupNames;
    public static byte achieveUpdateType;
    public static long[] roleIds;
    public static int subsidyIndex;
    public static short achieveScore;
    public static short achieveScoreMax;
    public static int itemCount;
    public static long[][] achieveIds;
    public static String[][] achieveNames;
    public static byte[][] achieveStates;
    public static long[][] achieveCurValues;
    public static long[][] achieveNeedValues;
    public static String[][] achieveDescs;
    public static String[][] achieveHints;
    public static String[][] achieveExtras;
    public static int listOffset;
    public static String[][] achievePrizes;
    public static short[] panelBounds;
    public static short[][] achieveFlags;
    public static int currentTab;
    public static String[][] achieveInfos;
    public static long[][] altAchieveIds;
    public static boolean dataLoaded;
    public static String[][] altAchieveNames;
    public static int listCount;
    public static byte[][] altAchieveStates;
    public static long[][] altAchieveCurValues;
    public static long[][] altAchieveNeedValues;
    public static String[][] altAchieveDescs;
    public static String[][] altAchieveHints;
    public static String[][] altAchieveExtras;
    public static int lastIndex;
    public static String[][] altAchievePrizes;
    public static short[][] altAchieveFlags;
    public static short[] buttonBounds;
    public static String[][] altAchieveInfos;
    public static short[] tabBounds;
    public static int scrollIndex;
    public static long[] extraIds;
    public static int refreshCount;
    public static boolean trendsReady;
    public static int selectedIndex;
    public static boolean jumpToTarget = false;
    public static byte currentPage = 1;
    public static String infoPanelName = "achieveInfoPanel";

    /**
     * Stores the index before sending so the reply handler can tell which subsidy was asked for.
     * The index is sent as a byte, so values outside -128..127 wrap.
     */
    public static void requestSubsidy(int index) {
        subsidyIndex = index;
        BaseIO.openDos("reqCountryGetSubsidy");
        BaseButton.sendRequest("reqCountryGetSubsidy", (byte) index, "reqCountryGetSubsidy", "reqCountryGetSubsidy", (short) 12619);
    }

    /**
     * Only tabs 0, 3 and 4 rebuild their commands. Any other index just changes the selected tab.
     * The guard tests the tab already held in currentTab, not the new index.
     */
    public static void switchTab(int index) {
        if (AchievePage.currentTab < 0 || AchievePage.currentTab >= 6) {
           return;
        }
        AchievePage.currentTab = index;
        BaseCommand.TabPanel.setSelectedIndex("roleMainlablepanel", index);
        switch (AchievePage.currentTab) {
            case 0:
                // Clearing the command list and registry first keeps the previous tab's buttons
                // from staying active.
                BaseCommand.CommandList.clear();
                BaseSelectCommand.Registry.removeAll();
                layoutCallPage();
                break;
            case 3:
                BaseCommand.CommandList.clear();
                BaseSelectCommand.Registry.removeAll();
                layoutAchievePage();
                break;
            case 4:
                BaseCommand.CommandList.clear();
                BaseSelectCommand.Registry.removeAll();
                layoutInfoPanel();
                break;
        }
    }

    public static void readAchieveList(String dosName) {
        // Only the main list sets achieveUpdateType: 2 for a full update, 1 otherwise. An alt list
        // leaves it unchanged.
        boolean mainList = BaseIO.readBoolean(dosName);
        boolean fullFlag = BaseIO.readBoolean(dosName);
        if (mainList) {
            if (fullFlag) {
                achieveUpdateType = 2;
            } else {
                achieveUpdateType = 1;
            }
        }
        short score = BaseIO.readShort(dosName);
        short scoreMax = BaseIO.readShort(dosName);
        // The group arrives 1-based, so bytes 1..4 map to groups 0..3.
        int group = BaseIO.readByte(dosName) - 1;
        short count = BaseIO.readShort(dosName);
        if (count < 0) {
            return;
        }
        long[] ids = new long[count];
        byte[] states = new byte[count];
        String[] names = new String[count];
        long[] curValues = new long[count];
        long[] needValues = new long[count];
        short[] flags = new short[count];
        String[] infos = new String[count];
        // Every record is read before the group is checked, so the stream is consumed in wire
        // order even when the group is rejected below.
        for (int k = 0; k < count; k++) {
            ids[k] = BaseIO.readLong(dosName);
            states[k] = BaseIO.readByte(dosName);
            names[k] = BaseIO.readUTF(dosName);
            curValues[k] = BaseIO.readLong(dosName);
            needValues[k] = BaseIO.readLong(dosName);
            flags[k] = BaseIO.readShort(dosName);
            infos[k] = BaseIO.readUTF(dosName);
        }
        if (group < 0 || group >= 4) {
            return;
        }
        if (mainList) {
            if (achieveIds == null) {
                achieveIds = new long[4][];
                achieveNames = new String[4][];
                achieveStates = new byte[4][];
                achieveCurValues = new long[4][];
                achieveNeedValues = new long[4][];
                achieveDescs = new String[4][];
                achieveHints = new String[4][];
                achieveExtras = new String[4][];
                achievePrizes = new String[4][];
                achieveFlags = new short[4][];
                achieveInfos = new String[4][];
            }
            // Score and maximum are kept only from main lists.
            achieveScore = score;
            achieveScoreMax = scoreMax;
            // same size: update the existing entries by id, otherwise rebuild the group
            boolean rebuild;
            if (achieveIds[group] != null && count == achieveIds[group].length) {
                rebuild = false;
            } else {
                // Descs, hints, extras and prizes are never filled by this reader. A rebuild
                // leaves them null for the whole group.
                achieveIds[group] = new long[count];
                achieveNames[group] = new String[count];
                achieveStates[group] = new byte[count];
                achieveCurValues[group] = new long[count];
                achieveNeedValues[group] = new long[count];
                achieveDescs[group] = new String[count];
                achieveHints[group] = new String[count];
                achieveExtras[group] = new String[count];
                achievePrizes[group] = new String[count];
                achieveFlags[group] = new short[count];
                achieveInfos[group] = new String[count];
                rebuild = true;
            }
            for (int k = 0; k < count; k++) {
                if (!rebuild) {
                    // Matching is by id with a linear scan. An incoming id not already in the
                    // group is dropped, and stored ids never change in this path.
                    for (int slot = 0; slot < achieveIds[group].length; slot++) {
                        if (ids[k] == achieveIds[group][slot]) {
                            achieveNames[group][slot] = names[k];
                            achieveStates[group][slot] = states[k];
                            achieveCurValues[group][slot] = curValues[k];
                            achieveNeedValues[group][slot] = needValues[k];
                            achieveFlags[group][slot] = flags[k];
                            achieveInfos[group][slot] = infos[k];
                            break;
                        }
                    }
                } else {
                    achieveIds[group][k] = ids[k];
                    achieveStates[group][k] = states[k];
                    achieveNames[group][k] = names[k];
                    achieveCurValues[group][k] = curValues[k];
                    achieveNeedValues[group][k] = needValues[k];
                    achieveFlags[group][k] = flags[k];
                    achieveInfos[group][k] = infos[k];
                }
            }
        } else {
            if (altAchieveIds == null) {
                altAchieveIds = new long[4][];
                altAchieveNames = new String[4][];
                altAchieveStates = new byte[4][];
                altAchieveCurValues = new long[4][];
                altAchieveNeedValues = new long[4][];
                altAchieveDescs = new String[4][];
                altAchieveHints = new String[4][];
                altAchieveExtras = new String[4][];
                altAchievePrizes = new String[4][];
                altAchieveFlags = new short[4][];
                altAchieveInfos = new String[4][];
            }
            boolean rebuild;
            if (altAchieveIds[group] != null && count == altAchieveIds[group].length) {
                rebuild = false;
            } else {
                altAchieveIds[group] = new long[count];
                altAchieveNames[group] = new String[count];
                altAchieveStates[group] = new byte[count];
                altAchieveCurValues[group] = new long[count];
                altAchieveNeedValues[group] = new long[count];
                altAchieveDescs[group] = new String[count];
                altAchieveHints[group] = new String[count];
                altAchieveExtras[group] = new String[count];
                altAchievePrizes[group] = new String[count];
                altAchieveFlags[group] = new short[count];
                altAchieveInfos[group] = new String[count];
                rebuild = true;
            }
            for (int k = 0; k < count; k++) {
                if (!rebuild) {
                    for (int slot = 0; slot < altAchieveIds[group].length; slot++) {
                        if (ids[k] == altAchieveIds[group][slot]) {
                            altAchieveNames[group][slot] = names[k];
                            altAchieveStates[group][slot] = states[k];
                            altAchieveCurValues[group][slot] = curValues[k];
                            altAchieveNeedValues[group][slot] = needValues[k];
                            altAchieveFlags[group][slot] = flags[k];
                            altAchieveInfos[group][slot] = infos[k];
                            break;
                        }
                    }
                } else {
                    altAchieveIds[group][k] = ids[k];
                    altAchieveStates[group][k] = states[k];
                    altAchieveNames[group][k] = names[k];
                    altAchieveCurValues[group][k] = curValues[k];
                    altAchieveNeedValues[group][k] = needValues[k];
                    altAchieveFlags[group][k] = flags[k];
                    altAchieveInfos[group][k] = infos[k];
                }
            }
        }
        // The list is redrawn only while the achievement tab (3) is shown and this group is the
        // toggled one. The row count always comes from the main arrays.
        if (currentTab == 3 && group == currentToggle) {
            String groupName = groupNames[group];
            short[] bounds = panelBounds;
            showAchieveList(groupName, bounds[0], bounds[1], bounds[2], bounds[3], (short) 8087, achieveIds[group].length);
            if (jumpToTarget) {
                // Cleared before the lookup, so the jump is tried once even if the target is not
                // found.
                jumpToTarget = false;
                long[] targetIds = GrowthPage.pendingAchieveIds;
                if (targetIds != null) {
                    // open the page that holds the pending achievement
                    int index = DrawUtil.indexOf(targetIds[0], ids);
                    if (index != -1) {
                        // Pages are 1-based. With itemCount 5, index 7 gives 7 / 5 + 1 = page 2.
                        int page = index / itemCount + 1;
                        currentPage = (byte) page;
                        layoutRows(page, groupNames[group]);
                    }
                }
            }
        }
    }

    /**
     * Return and rank buttons share one row 15 above the screen bottom. Return sits 25 in from the
     * right edge, rank 25 in from the left. With x 0, width 800 and button width 100, returnX =
     * 800 - 100 - 25 = 675.
     */
    public static void layoutRoleButtons() {
        short[] screenRect = ScreenLayout.getScreenRect();
        BaseCommand.CommandList.create("Role_Base_Cmd", true);
        BaseCommand.CommandList.getCommandCount("Role_Base_Cmd");
        BaseSelectCommand.Registry.addCommand("Role_Base_Cmdreturn", 17, 2547, 2547);
        BaseSelectCommand.Registry.addCommand("Role_Base_Cmdpaihang", 18, 10360, 10360);
        int returnX = screenRect[0] + screenRect[2] - PanelDraw.getButtonWidth(17) - 25;
        BaseButton.placeCommand(17, screenRect[1] + screenRect[3] - 15, "Role_Base_Cmd", "Role_Base_Cmdreturn", returnX);
        int rankX = screenRect[0] + 25;
        BaseButton.placeCommand(17, screenRect[1] + screenRect[3] - 15, "Role_Base_Cmd", "Role_Base_Cmdpaihang", rankX);
    }

    public static void releaseResources() {
        // With no role ids loaded, state is reset and dataLoaded is set before the status list is
        // laid out.
        if (roleIds == null) {
            resetState();
            dataLoaded = true;
        }
        layoutRoleStatusList();
        BaseRes.clearSprite("chenhaozhuanhuan", true);
    }

    public static void layoutTrendsList() {
        trendsReady = false;
        String[] bottomBtnLabel = { "check_duilie", "check_zhengbing", "check_yanjie", "check_jiangling",
                "check_rulu", "check_bingli", "check_shangbing" };
        int countryBtnSize = PanelDraw.getButtonHeight(2);
        int countryBtnW = PanelDraw.getButtonWidth(2);
        // Space left for gaps: panel height minus 10, the bottom bar and four button heights (the
        // taller right column), shared over length - 2 = 5 gaps, minus 5. Height 400, bar 40,
        // button 30: (400 - 10 - 40 - 120) / 5 - 5 = 41.
        int tabAvgSize = (AchievePage.panelBounds[3] - 10 - ScreenLayout.bottomBarHeight - 4 * countryBtnSize) / (bottomBtnLabel.length - 2) - 5;
        BaseCommand.CommandList.create("CmdList_Trends", true);
        // Commands are added and placed only when the list is empty, so later calls keep the
        // existing positions.
        if (BaseCommand.CommandList.getCommandCount("CmdList_Trends") == 0) {
            BaseSelectCommand.Registry.addCommand(bottomBtnLabel[0], 2, 2545, 2545);
            BaseSelectCommand.Registry.addCommand(bottomBtnLabel[1], 2, 2545, 2545);
            BaseSelectCommand.Registry.addCommand(bottomBtnLabel[2], 2, 2545, 2545);
            BaseSelectCommand.Registry.addCommand(bottomBtnLabel[3], 2, 2545, 2545);
            BaseSelectCommand.Registry.addCommand(bottomBtnLabel[4], 2, 2545, 2545);
            BaseSelectCommand.Registry.addCommand(bottomBtnLabel[5], 2, 2545, 2545);
            BaseSelectCommand.Registry.addCommand(bottomBtnLabel[6], 2, 2545, 2545);
            // Row n sits at bottomBtnY + n * (tabAvgSize + countryBtnSize). Labels 0..2 form the
            // column left of the panel centre, and labels 3..6 form the column at the panel's
            // right edge.
            int bottomBtnY = BaseButton.layoutStartY(buttonBounds[1], ScreenLayout.bottomBarHeight, 5, tabAvgSize);
            if (ArenaState.isWideLayout()) {
                // The wide layout shifts both columns 75 to the right.
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[0], panelBounds[2] / 2
                        + panelBounds[0] - countryBtnW - 90 + 75, bottomBtnY);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[1], panelBounds[2] / 2
                        + panelBounds[0] - countryBtnW - 90 + 75, bottomBtnY + tabAvgSize + countryBtnSize);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[2], panelBounds[2] / 2
                        + panelBounds[0] - countryBtnW - 90 + 75, bottomBtnY + tabAvgSize * 2 + countryBtnSize * 2);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[3], panelBounds[0] + panelBounds[2]
                        - countryBtnW - 90 + 75, bottomBtnY);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[4], panelBounds[0] + panelBounds[2]
                        - countryBtnW - 90 + 75, bottomBtnY + tabAvgSize + countryBtnSize);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[5], panelBounds[0] + panelBounds[2]
                        - countryBtnW - 90 + 75, bottomBtnY + tabAvgSize * 2 + countryBtnSize * 2);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[6], panelBounds[0] + panelBounds[2]
                        - countryBtnW - 90 + 75, bottomBtnY + tabAvgSize * 3 + countryBtnSize * 3);
            } else {
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[0], panelBounds[2] / 2
                        + panelBounds[0] - countryBtnW - 90, bottomBtnY);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[1], panelBounds[2] / 2
                        + panelBounds[0] - countryBtnW - 90, bottomBtnY + tabAvgSize + countryBtnSize);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[2], panelBounds[2] / 2
                        + panelBounds[0] - countryBtnW - 90, bottomBtnY + tabAvgSize * 2 + countryBtnSize * 2);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[3], panelBounds[0] + panelBounds[2]
                        - countryBtnW - 90, bottomBtnY);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[4], panelBounds[0] + panelBounds[2]
                        - countryBtnW - 90, bottomBtnY + tabAvgSize + countryBtnSize);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[5], panelBounds[0] + panelBounds[2]
                        - countryBtnW - 90, bottomBtnY + tabAvgSize * 2 + countryBtnSize * 2);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[6],
                        BaseButton.rightAlignX(panelBounds[0], panelBounds[2], countryBtnW, -90),
                        bottomBtnY + tabAvgSize * 3 + countryBtnSize * 3);
            }
        }
        // Reset on every call, so the list starts with nothing selected.
        AchievePage.selectedIndex = -1;
    }
}
