package valneRen.gameHD;

import app.core.common.util.CommonUtil;
import scriptAPI.baseAPI.BaseInput;

import valneRen.PageMain;
import valneRen.data.BuildData;
import valneRen.data.ItemFlags;
import valneRen.data.PlayerData;
import valneRen.data.TextRes;
import valneRen.game.ArmyHelper;
import valneRen.game.DrawUtil;
import valneRen.game.GameContext;
import valneRen.game.GameWidgets;
import valneRen.game.ScreenLayout;
import valneRen.game.skill.SkillPage;
import valneRen.game.skill.TacticPage;
import valneRen.game.strategy.GameTables;
import valneRen.game.strategy.StrategyPage;

/**
 * Static state for the achievement page; the method shown also drives the commander strategy panel
 * through StrategyPage.requestState.
 */
public class AchievePage {
    public static int rowIndex;
    public static int colIndex;
    public static byte state;
    public static String[][] nameTable;
    public static long[][] idTable;
    public static long[][] timeTable;
    public static int itemIndex;
    public static int itemCount;
    public static String[][] descTable;
    public static int pageNumber;
    public static String[][] labelTable;
    public static String[][] rewardTable;
    public static int listOffset;
    public static int listLength;
    public static short[] frameRect;
    public static String[][] infoTable;
    public static short[] listRect;
    public static int netState;
    public static int selectedItem;
    public static long[] achieveIds;
    public static byte[] achieveStates;
    public static int tabIndex;
    public static int scrollX;
    public static int scrollY;
    public static short[] buttonRect;
    public static long[] rewardIds;
    public static boolean[] cmdVisible = {true, true};
    public static boolean callRuleShown = false;
    public static int[] textColors = {28864, 45136, 16760832, 10486015, 14408667};
    public static byte currentPage = 1;
    public static String achieveReceiveReturnKey = "achirecivereturn";
    public static int pointerState;
    public static short iconId;
    public static String tipText;

    /**
     * Handles touch input of the commander strategy panel and steps it through its states.
     * Returns 0 once the loading dialog of the first stage is answered, otherwise -1.
     */
    public static int handleBattleCommand(){
        // Top-level touches (the base role commands and buttonRect) are read only while the
        // strategy panel is open and no request state above 0 is active.
        boolean showAnyBattle = ((StrategyPage.panelFlag == 2) &&
            (StrategyPage.requestState <= 0) &&
            !((StrategyPage.requestState == 3) && ((StrategyPage.pageState == 2)||(StrategyPage.pageState == 3)||(StrategyPage.pageState == 4))));
        int clickPos;
        if (showAnyBattle){
            // Pointer phase as used below: 0 is a press and 2 is a release. A button acts only
            // when both phases land on it.
            clickPos = DrawUtil.getPointerPhase();
            int role_Cmd = ArenaPages.ArenaPageUtil.checkCommand("Role_Base_Cmd");
            // Either role command result leaves this frame at once, so no other input is handled
            // in the same frame.
            if (role_Cmd == 0){
                PageMain.invokeReturn();
                return -1;
            } else if (role_Cmd == 1){
                PageMain.setStatus(34);
                ArmyHelper.initPage();
                return -1;
            }
            if (clickPos == 0){
                pointerState = 0;
                if (BaseInput.isPointerAction(1, buttonRect[0], buttonRect[1], buttonRect[2], buttonRect[3])) {
                    DrawUtil.markPressed(buttonRect[0], buttonRect[1], buttonRect[2], buttonRect[3]);
                    pointerState = 1;
                }
            }
            // pointerState is set only by a press inside buttonRect, so a release there without
            // that press does not start the battle view.
            if (clickPos == 2 && pointerState == 1) {
                GameContext.BattleRenderer.start(32);
                state = 8;
                return -1;
            }
        } else {
            // With the panel closed, -1 makes every press and release check below fail, including
            // the one passed to StrategyPage.handleInput.
            clickPos = -1;
        }
        // This local shadows the static currentPage. Only the local decides the return value.
        int currentPage = -1;
        switch (StrategyPage.panelFlag) {
            case 1: {
                int cancellationR = DrawUtil.getDialogResult();
                // Any answer to the loading dialog ends the first stage, and the method then
                // returns 0.
                if (cancellationR >= 0) {
                    currentPage = 0;
                } else if (!StrategyPage.dataLoaded) {
                    currentPage = 10;
                }
                if (currentPage == 10) {
                    // Slots are loaded once, when the data is not yet there. Switching panelFlag
                    // to 2 then hands later frames to the panel states.
                    StrategyPage.loadSlots();
                    StrategyPage.panelFlag = 2;
                    currentPage = -1;
                } else {
                    if (currentPage == 0) {
                        currentPage = 0;
                    } else {
                        currentPage = -1;
                    }
                }
                break;
            }
            case 2:
                switch (StrategyPage.requestState) {
                    case 0: {
                        if (PanelDraw.checkBack() == 0) {
                            PageMain.invokeReturn();
                        }
                        int action = -1;
                        // While a dialog is up, its result is read and taps are dropped, so
                        // buttons behind the dialog cannot be pressed.
                        if (DrawUtil.isDialogShowing()){
                            DrawUtil.getDialogResult();
                            action = -1;
                        } else {
                            if (clickPos == 0) {
                                // Every press resets the mode first, so a release that matches no
                                // button falls to the default branch and does nothing.
                                StrategyPage.selectMode = 0;
                                if (BaseInput.isPointAction(1, StrategyPage.upgradeButtonRect[0], StrategyPage.upgradeButtonRect[1], StrategyPage.upgradeButtonRect[2], StrategyPage.upgradeButtonRect[3])) {
                                    StrategyPage.selectMode = 1;
                                    DrawUtil.markPressed(StrategyPage.upgradeButtonRect[0], StrategyPage.upgradeButtonRect[1],StrategyPage.upgradeButtonRect[2], StrategyPage.upgradeButtonRect[3]);
                                } else if(StrategyPage.levelRect != null && BaseInput.isPointAction(1, StrategyPage.levelRect[0], StrategyPage.levelRect[1], StrategyPage.levelRect[2], StrategyPage.levelRect[3])){
                                    StrategyPage.selectMode = 2;
                                    DrawUtil.markPressed(StrategyPage.levelRect[0], StrategyPage.levelRect[1], StrategyPage.levelRect[2], StrategyPage.levelRect[3]);
                                } else {
                                    // slotBgRects is indexed with the count of slotLabelRects, so
                                    // it must have at least as many rows.
                                    int labelCount = StrategyPage.slotLabelRects == null?0:StrategyPage.slotLabelRects.length;
                                    for(int slot = 0; slot < labelCount; slot++){
                                        short [] rectEx = new short[4];
                                        rectEx[0] = (short)StrategyPage.slotLabelRects[slot][0];
                                        rectEx[1] = (short)StrategyPage.slotLabelRects[slot][1];
                                        rectEx[2] = (short)StrategyPage.slotLabelRects[slot][2];
                                        rectEx[3] = (short)StrategyPage.slotLabelRects[slot][3];
                                        short[] slotBg = new short[4];
                                        slotBg[0] = (short)StrategyPage.slotBgRects[slot][0];
                                        slotBg[1] = (short)StrategyPage.slotBgRects[slot][1];
                                        slotBg[2] = (short)StrategyPage.slotBgRects[slot][2];
                                        slotBg[3] = (short)StrategyPage.slotBgRects[slot][3];
                                        // The background rect is tested before the label rect, so
                                        // a point inside both selects mode 5, not 6. A later slot
                                        // that matches overrides an earlier one.
                                        if (BaseInput.isPointAction(1, slotBg[0], slotBg[1], slotBg[2], slotBg[3])) {
                                            StrategyPage.loadCount = slot;
                                            StrategyPage.selectMode=5;
                                            DrawUtil.markPressed(slotBg[0], slotBg[1], slotBg[2], slotBg[3]);

                                        } else if (BaseInput.isPointAction(1, rectEx[0], rectEx[1], rectEx[2], rectEx[3])) {
                                            StrategyPage.loadCount = slot;
                                            StrategyPage.selectMode=6;
                                            DrawUtil.markPressed(rectEx[0], rectEx[1], rectEx[2], rectEx[3]);
                                        }
                                    }
                                }
                                // This loop runs after the checks above, so a hit on a slot button
                                // replaces any mode chosen by the upgrade, level or slot rects.
                                // Null rows and null buttons are skipped.
                                int slotCount = StrategyPage.slotButtons == null?0:StrategyPage.slotButtons.length;
                                for(int slot = 0; slot < slotCount; slot++){
                                    int buttonCount = StrategyPage.slotButtons[slot] == null?0:StrategyPage.slotButtons[slot].length;
                                    for(int button = 0; button < buttonCount; ++button) {
                                        if (StrategyPage.slotButtons[slot][button]!=null) {
                                            int x = StrategyPage.slotButtons[slot][button][0];
                                            int y = StrategyPage.slotButtons[slot][button][1];
                                            int w = StrategyPage.slotButtons[slot][button][2];
                                            int h = StrategyPage.slotButtons[slot][button][3];
                                            if (BaseInput.isPointAction(1, x, y, w, h)) {
                                                StrategyPage.loadCount = slot;
                                                // On a filled slot, button 0 selects mode 3 (change
                                                // general) and any other button selects mode 4
                                                // (strategy). Any button on an empty slot selects
                                                // mode 5 (unlock).
                                                if (!StrategyPage.slotEmpty[slot]) {
                                                    if (button == 0) {
                                                        StrategyPage.selectMode = 3;
                                                    } else {
                                                        StrategyPage.selectMode = 4;
                                                    }
                                                } else {
                                                    StrategyPage.selectMode = 5;
                                                }
                                                DrawUtil.markPressed(x, y, w, h);
                                            }
                                        }
                                    }
                                }
                            }
                            if(clickPos == 2){
                                switch (StrategyPage.selectMode) {
                                    case 1:
                                        action = 1;
                                        break;
                                    case 2:
                                        action = 2;
                                        break;
                                    case 3:
                                        // Slot mark 6 blocks changing the general and shows a tip
                                        // instead of opening the chooser.
                                        if (StrategyPage.slotMarks[StrategyPage.loadCount] != 6){
                                            StrategyPage.requestState = 1;
                                            int firstBtnWidth = DrawUtil.scaleWidth(40);
                                            int firstBtnHeight = DrawUtil.scaleHeight(40);
                                            // The right button sits 17 scaled units inside the
                                            // right edge of the content area. The left button is
                                            // 10 units in from the left edge. Both share size and
                                            // y.
                                            short[] firstBtnPos = new short[]{(short)(ScreenLayout.contentRect[0] + ScreenLayout.contentRect[2] - DrawUtil.scaleWidth(17)), (short)(ScreenLayout.buttonY), (short)firstBtnWidth, (short)firstBtnHeight, 40};
                                            GameTables.rowSizes = firstBtnPos;
                                            GameTables.colSizes = new short[]{(short)(ScreenLayout.contentRect[0] + 10), (short)ScreenLayout.buttonY, firstBtnPos[2], firstBtnPos[3], firstBtnPos[4]};
                                            // -1 means neither chooser button is pressed yet.
                                            GameTables.rowCount = -1;
                                            // The arrays are sized to every id. An id with no
                                            // build entry keeps id 0 and zero fields, so it sorts
                                            // among the assigned entries.
                                            long[] generalIds = BuildData.getIds(0);
                                            int ids = generalIds.length;
                                            long[] tempGeneralIds = new long[ids];
                                            int[] tempGeneralStars = new int[ids];
                                            int[] tempRaces = new int[ids];
                                            int[] tempUnassigned = new int[ids];
                                            for (int id = 0; id < ids; id++) {
                                                int buildIndex = BuildData.indexOf(0, generalIds[id]);
                                                if (buildIndex >= 0) {
                                                    int star = BuildData.getStar(0, buildIndex);
                                                    tempGeneralIds[id] = generalIds[id];
                                                    tempGeneralStars[id] = star;
                                                    tempRaces[id] = BuildData.getRace(0, buildIndex);
                                                    long generalId = generalIds[id];
                                                    long[] assigned = PlayerData.assignedIds;
                                                    int assignedCount = assigned == null ? 0 : assigned.length;
                                                    int found = 0;
                                                    for (int k = 0; k < assignedCount; k++) {
                                                        if (generalId == PlayerData.assignedIds[k]) {
                                                            found = 1;
                                                            break;
                                                        }
                                                    }
                                                    // found is 0 or 1, so XOR with 1 gives 1 for a
                                                    // general not in PlayerData.assignedIds.
                                                    tempUnassigned[id] = found ^ 1;
                                                }
                                            }

                                            // Unassigned generals first, then by race value, then by star value, all descending.
                                            for (int pass = 0; pass < ids - 1; pass++) {
                                                for (int j = 0; j < ids - 1 - pass; j++) {
                                                    // Each swap moves all four parallel arrays together,
                                                    // so id, star, race and flag stay aligned.
                                                    if (tempUnassigned[j] < tempUnassigned[j + 1]) {
                                                        int temp = tempGeneralStars[j];
                                                        tempGeneralStars[j] = tempGeneralStars[j + 1];
                                                        tempGeneralStars[j + 1] = temp;
                                                        temp = tempUnassigned[j];
                                                        tempUnassigned[j] = tempUnassigned[j + 1];
                                                        tempUnassigned[j + 1] = temp;
                                                        temp = tempRaces[j];
                                                        tempRaces[j] = tempRaces[j + 1];
                                                        tempRaces[j + 1] = temp;
                                                        long tempId = tempGeneralIds[j];
                                                        tempGeneralIds[j] = tempGeneralIds[j + 1];
                                                        tempGeneralIds[j + 1] = tempId;
                                                    } else if (tempUnassigned[j] == tempUnassigned[j + 1]) {
                                                        if (tempRaces[j] < tempRaces[j + 1]) {
                                                            int temp = tempGeneralStars[j];
                                                            tempGeneralStars[j] = tempGeneralStars[j + 1];
                                                            tempGeneralStars[j + 1] = temp;
                                                            temp = tempUnassigned[j];
                                                            tempUnassigned[j] = tempUnassigned[j + 1];
                                                            tempUnassigned[j + 1] = temp;
                                                            temp = tempRaces[j];
                                                            tempRaces[j] = tempRaces[j + 1];
                                                            tempRaces[j + 1] = temp;
                                                            long tempId = tempGeneralIds[j];
                                                            tempGeneralIds[j] = tempGeneralIds[j + 1];
                                                            tempGeneralIds[j + 1] = tempId;
                                                        } else if (tempRaces[j] == tempRaces[j + 1] && tempGeneralStars[j] < tempGeneralStars[j + 1]) {
                                                            int temp = tempGeneralStars[j];
                                                            tempGeneralStars[j] = tempGeneralStars[j + 1];
                                                            tempGeneralStars[j + 1] = temp;
                                                            temp = tempUnassigned[j];
                                                            tempUnassigned[j] = tempUnassigned[j + 1];
                                                            tempUnassigned[j + 1] = temp;
                                                            temp = tempRaces[j];
                                                            tempRaces[j] = tempRaces[j + 1];
                                                            tempRaces[j + 1] = temp;
                                                            long tempId = tempGeneralIds[j];
                                                            tempGeneralIds[j] = tempGeneralIds[j + 1];
                                                            tempGeneralIds[j + 1] = tempId;
                                                        }
                                                    }
                                                }
                                            }

                                            // The sorted ids become the chooser keys. The arrays
                                            // below are filled by index to match them.
                                            GameTables.keys = tempGeneralIds;
                                            GameTables.values = new int[ids];
                                            GameTables.labels = new String[ids];
                                            GameTables.flags = new short[ids];
                                            GameTables.indexes = new int[ids];
                                            GameTables.offsets = new int[ids];
                                            GameTables.widths = new int[ids];
                                            GameTables.heights = new int[ids];
                                            long[] ownedGenerals = PlayerData.assignedIds;
                                            int ownedCount = ownedGenerals == null ? 0 : ownedGenerals.length;

                                            for (int i = 0; i < ids; ++i) {
                                                boolean notAssigned = true;

                                                for (int k = 0; k < ownedCount; ++k) {
                                                    if (ownedGenerals[k] == GameTables.keys[i]) {
                                                        notAssigned = false;
                                                        break;
                                                    }
                                                }

                                                // 1 means unassigned. The chooser reads 0 here as
                                                // "already assigned".
                                                GameTables.values[i] = notAssigned ? 1 : 0;
                                                int buildIndex = BuildData.indexOf(0, GameTables.keys[i]);
                                                if (buildIndex >= 0) {
                                                    GameTables.labels[i] = BuildData.getName(0, buildIndex);
                                                    GameTables.flags[i] = BuildData.getIcon(0, buildIndex);
                                                    GameTables.indexes[i] = BuildData.getStatus(0, buildIndex);
                                                    GameTables.offsets[i] = BuildData.getPower(0, buildIndex);
                                                    GameTables.widths[i] = BuildData.getRace(0, buildIndex);
                                                    GameTables.heights[i] = BuildData.getStar(0, buildIndex);
                                                    if (GameTables.indexes[i] > 0) {
                                                        int flagIndex = ItemFlags.find(GameTables.keys[i]);
                                                        if (flagIndex >= 0 && ItemFlags.stateAt(flagIndex) == 1) {
                                                            // 6 marks a general that is in battle
                                                            GameTables.indexes[i] = 6;
                                                        }
                                                    }
                                                }
                                            }

                                            int count = GameTables.keys == null?0:GameTables.keys.length;
                                            // Example: with contentRect[0] = 20, contentRect[2] =
                                            // 600, contentRect[4] = 100 and contentRect[5] = 400,
                                            // the panel is (28, 135, 584, 355), and the title row
                                            // is (28, 100, 584, 30).
                                            int panelX = ScreenLayout.contentRect[0] + 3;
                                            int panelY = ScreenLayout.contentRect[4] + 35;
                                            short[] panel = {(short)(panelX + 5), (short)panelY, (short)(ScreenLayout.contentRect[2] - 6 - 10), (short)(ScreenLayout.contentRect[5] - 45)};
                                            GameTables.panelRect = panel;
                                            GameTables.titleRect = new short[]{panel[0], (short)(panelY - 35), panel[2], 30};
                                            DrawUtil.scaleWidth(8);
                                            GameWidgets.ButtonBar.create("COMMANDER_COMMAND", true);
                                            GameWidgets.ButtonPanel.create("COMMANDER_INFOPANEL");
                                            // cursor holds the number of cells per row.
                                            GameTables.cursor = 4;
                                            // Rows rounded up: 9 generals give 9/4 = 2 plus 1 for
                                            // the remainder, so 3 rows.
                                            GameTables.selected = count / 4 + (count % 4 == 0?0:1);

                                            for(int i = 0; i < count; ++i) {
                                                GameWidgets.ButtonPanel.addItem("commander_command" + i, 90, 100);
                                            }

                                            // Each row is 110 tall plus a 10 margin: 3 rows give
                                            // 340.
                                            int contentHeight = GameTables.selected * 110 + 10;
                                            GameWidgets.ButtonPanel.setRect("COMMANDER_INFOPANEL", GameTables.panelRect);
                                            GameWidgets.ButtonPanel.setContentSize("COMMANDER_INFOPANEL", GameTables.panelRect[2], contentHeight);
                                            // Cells are added only while the bar holds none, so a
                                            // bar that already has entries keeps its earlier
                                            // positions.
                                            if (GameWidgets.ButtonBar.count("COMMANDER_COMMAND") == 0) {
                                                short top = GameTables.panelRect[1];
                                                int leftStart = ScreenLayout.contentRect[0] + 15;
                                                int row = 0;
                                                int commanderLeftPadding = leftStart;

                                                for(int i = 0; i < count; ++i) {
                                                    // Cells step 100 to the right within a row and wrap
                                                    // every cursor cells. Example: i = 5 gives row 1, x
                                                    // = leftStart + 100, y = top + 110.
                                                    if (i > 0){
                                                        int perRow = GameTables.cursor;
                                                        if((i % perRow == 0)){
                                                            row = i / perRow;
                                                            commanderLeftPadding = leftStart;
                                                        } else {
                                                            commanderLeftPadding += 100;
                                                        }
                                                    }

                                                    GameWidgets.ButtonBar.add("COMMANDER_COMMAND", CommonUtil.concat("commander_command", i), commanderLeftPadding, row * 110 + top);
                                                }
                                            }

                                            // The first entry is preselected. cellCount holds its
                                            // index, timestamp its id, pageIndex its unassigned
                                            // flag and pageCount its status, where 6 means in
                                            // battle.
                                            if (count > 0) {
                                                GameTables.cellCount = 0;
                                                GameTables.timestamp = GameTables.keys[0];
                                                GameTables.pageIndex = GameTables.values[0];
                                                GameTables.pageCount = GameTables.indexes[0];
                                            }
                                        } else {
                                            DrawUtil.showTip(TextRes.get(3193, "di_\u6218\u6597\u4e2d\u4e0d\u53ef\u6362\u5e05", (String[][])null), 1);
                                        }
                                        action = -1;
                                        break;
                                    case 4:
                                        action = 4;
                                        break;
                                    case 5:
                                        action = 5;
                                        break;
                                    case 6:
                                        action = 6;
                                        break;
                                    case 7:
                                        action = 7;
                                        break;
                                    default:
                                        action = -1;
                                        break;
                                }
                            } else {
                                action = -1;
                            }
                        }

                        switch (action) {
                            case 1:
                                PageMain.setStatus(90);
                                SkillPage.mode = 0;
                                SkillPage.initLayout();
                                break;
                            case 2:
                                StrategyPage.requestState = 3;
                                StrategyPage.initLayout();
                                break;
                            case 4: {
                                int slot = StrategyPage.loadCount;
                                // A configured strategy (id >= 0) opens the upgrade panel in state
                                // 6. Otherwise the slot's skills are loaded and the chooser runs
                                // in state 2.
                                short strategyId = StrategyPage.slotStrategyIds[slot];
                                int nextState;
                                if (strategyId >= 0) {
                                    TacticPage.openUpgradePanel(strategyId);
                                    nextState = 6;
                                } else {
                                    StrategyPage.loadSkills(StrategyPage.slotKeys[slot]);
                                    nextState = 2;
                                }

                                StrategyPage.requestState = (byte)nextState;
                                break;
                            }
                            case 5:
                                // Unlocking waits in state 5 for the confirm dialog. unlockStep 0
                                // means the request has not been sent yet.
                                StrategyPage.requestState = 5;
                                DrawUtil.showConfirm(TextRes.get(3174, "res_\u89e3\u9501\u5e05\u4f4d\u63d0\u793a",
                                        new String[][]{{"\u9ec4\u91d1\u6570", "500"}}), 0);
                                DrawUtil.showButtons = false;
                                StrategyPage.unlockStep = 0;
                                break;
                            case 6: {
                                int loadedCount = StrategyPage.loadCount;
                                byte[] specialFlags = StrategyPage.slotSpecialFlags;
                                // This guards the index into the flag array. A slot outside it is
                                // ignored.
                                if (loadedCount < specialFlags.length) {
                                    if (StrategyPage.slotMarks[loadedCount] == 6) {
                                        DrawUtil.showTip(TextRes.get(3175, "di_\u6218\u6597\u72b6\u6001\u65e0\u6cd5\u914d\u7f6e", (String[][])null), 1);
                                    } else {
                                        // The special flag is toggled: 1 becomes 0 and anything
                                        // else becomes 1.
                                        int toggled = specialFlags[loadedCount] == 1 ? 0 : 1;
                                        int slot = StrategyPage.loadCount;
                                        boolean enable = toggled == 1;
                                        long[] slotKeys = StrategyPage.slotKeys;
                                        short[] strategyIds;
                                        // A request is sent only for a slot with a general (key >
                                        // 0) and a strategy (id >= 0). State 4 then waits for the
                                        // reply behind a loading dialog that cannot be cancelled.
                                        if (slotKeys[slot] > 0L && (strategyIds = StrategyPage.slotStrategyIds)[slot] >= 0) {
                                            StrategyPage.sendSetStrategy(slot, strategyIds[slot], slotKeys[slot], enable);
                                            DrawUtil.showLoading(TextRes.get(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", (String[][])null));
                                            DrawUtil.canCancel = false;
                                            DrawUtil.showButtons = false;
                                            StrategyPage.requestState = 4;
                                        } else if (StrategyPage.slotStrategyIds[slot] < 0) {
                                            DrawUtil.showTip(TextRes.get(3214, "di_\u6218\u6cd5\u672a\u914d\u7f6e", (String[][])null), 1);
                                        } else if (StrategyPage.slotKeys[slot] < 0L) {
                                            DrawUtil.showTip(TextRes.get(3215, "di_\u672a\u4e0a\u9635\u5e05", (String[][])null), 1);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 1: {
                        int eventPos = DrawUtil.getPointerPhase();
                        int panelAction = -1;
                        // A panel state of 0 closes the chooser and returns to state 0.
                        if (ScreenLayout.panelState() != 0){
                            GameWidgets.ButtonPanel.update("COMMANDER_INFOPANEL", 3);
                            if (eventPos == 0){
                                GameTables.rowCount = 0;
                                GameTables.colCount = 0;
                                // A press records the chooser button in rowCount: 1 for the right
                                // button, 2 for the left one. Otherwise the touch goes to the cell
                                // bar.
                                if (BaseInput.isPointerAction(1, GameTables.rowSizes[0], GameTables.rowSizes[1], GameTables.rowSizes[2], GameTables.rowSizes[3])){
                                    DrawUtil.markPressed(GameTables.rowSizes[0], GameTables.rowSizes[1], GameTables.rowSizes[2], GameTables.rowSizes[3]);
                                    GameTables.rowCount = 1;
                                } else if (BaseInput.isPointerAction(1, GameTables.colSizes[0], GameTables.colSizes[1], GameTables.colSizes[2], GameTables.colSizes[3])){
                                    DrawUtil.markPressed(GameTables.colSizes[0], GameTables.colSizes[1], GameTables.colSizes[2], GameTables.colSizes[3]);
                                    GameTables.rowCount = 2;
                                } else {
                                    int baseCount = GameTables.colCount == 0?3:2;
                                    String id = GameWidgets.ButtonBar.handleTouch("COMMANDER_COMMAND", baseCount);
                                    // An id ending in "2" clears the input state. One ending in
                                    // "1" marks a cell choice that is applied on release.
                                    if(id.endsWith("2")){
                                        BaseInput.clearState();
                                    } else if (id.endsWith("1")){
                                        GameTables.colCount = 1;
                                    }
                                }
                                panelAction = -1;
                            } else if (eventPos == 2){
                                // Releasing the right button closes the chooser without a request.
                                if(GameTables.rowCount==1) {
                                    panelAction = 0;
                                } else if(GameTables.rowCount==2) {
                                    // The left button applies the selected general only if it is
                                    // unassigned (pageIndex 1) and not in battle (pageCount not
                                    // 6). Otherwise it shows a tip and stays open.
                                    if(GameTables.pageIndex==0) {
                                        DrawUtil.showTip(TextRes.get(3171, "di_\u8be5\u5c06\u9886\u5df2\u6302\u5e05", (String[][])null), 1);
                                        panelAction = -1;
                                    } else if(GameTables.pageCount!=6) {
                                        panelAction = 1;
                                    } else {
                                        DrawUtil.showTip(TextRes.get(3172, "di_\u6218\u6597\u72b6\u6001\u65e0\u6cd5\u66f4\u6362", (String[][])null), 1);
                                        panelAction = -1;
                                    }
                                } else {
                                    if(GameTables.colCount==1) {
                                        // A released cell copies that entry's id, flag and status
                                        // into the selection fields read by the left button.
                                        byte selectedCell = GameWidgets.ButtonBar.getSelected("COMMANDER_COMMAND");
                                        GameTables.cellCount = selectedCell;
                                        GameTables.timestamp = GameTables.keys[selectedCell];
                                        GameTables.pageIndex = GameTables.values[selectedCell];
                                        GameTables.pageCount = GameTables.indexes[selectedCell];
                                    }
                                    panelAction = -1;
                                }
                            }
                        } else {
                            panelAction = 0;
                        }

                        if (panelAction != 0) {
                            if (panelAction == 1) {
                                int slot = StrategyPage.loadCount;
                                long generalId = GameTables.timestamp;
                                if (slot >= 0) {
                                    boolean special;
                                    // The slot's current special flag is sent unchanged. Only the
                                    // general changes here, unlike the toggle in action 6.
                                    if (StrategyPage.slotSpecialFlags[slot] == 1) {
                                        special = true;
                                    } else {
                                        special = false;
                                    }

                                    StrategyPage.sendSetStrategy(slot, StrategyPage.slotStrategyIds[slot], generalId, special);
                                    DrawUtil.showLoading(TextRes.get(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", (String[][])null));
                                    DrawUtil.canCancel = false;
                                    DrawUtil.showButtons = false;
                                    // Same wait as action 6. State 4 clears once the reply arrives
                                    // or the dialog is answered.
                                    StrategyPage.requestState = 4;
                                }
                            }
                        } else {
                            StrategyPage.requestState = 0;
                        }
                        break;
                    }
                    case 2: {
                        // Skill chooser: result 0 goes back to the slot list, and result 1
                        // requests the strategy picked at selectedIndex for the slot.
                        int skillResult = StrategyPage.handleSkillInput(DrawUtil.getPointerPhase());
                        if (skillResult == 0) {
                            StrategyPage.requestState = 0;
                        } else if (skillResult == 1) {
                            short strategyId = StrategyPage.skillIds[StrategyPage.selectedIndex];
                            StrategyPage.requestSetStrategy(StrategyPage.loadCount, strategyId);
                        }
                        break;
                    }
                    case 3: {
                        // Any result other than 0 keeps the level view open.
                        int quickHandleState = StrategyPage.handleInput(clickPos);
                        if (quickHandleState == 0) {
                            StrategyPage.requestState = 0;
                        }
                        break;
                    }
                    case 4: {
                        int cancellationR = DrawUtil.getDialogResult();
                        // Answering the loading dialog leaves the wait even if no reply has
                        // arrived.
                        if (cancellationR >= 0){
                            StrategyPage.requestState = 0;
                        }

                        // A sent request (sendState 1) with a non-negative load status reloads the
                        // slots and returns to the list.
                        if (StrategyPage.sendState == 1 && StrategyPage.loadStatus >= 0) {
                            StrategyPage.loadSlots();
                            StrategyPage.requestState = 0;
                        }
                        break;
                    }
                    case 5: {
                        int cancellationR = DrawUtil.getDialogResult();
                        // Answer 0 first sends the unlock request and marks unlockStep 1. A later
                        // answer 0 (after the reply) or answer 1 returns to the list.
                        if (cancellationR == 0) {
                            if (StrategyPage.unlockStep == 0) {
                                StrategyPage.unlockStep = 1;
                                CommonUtil.sendRequest("REQ_SHUAIFU_ADD_SHUAI_MAX", "REQ_SHUAIFU_ADD_SHUAI_MAX",
                                        "REQ_SHUAIFU_ADD_SHUAI_MAX", (short) 25606);
                                // -1 marks "no reply yet". The check below fires once on a
                                // positive status and then resets it, so slots reload only once
                                // per reply.
                                StrategyPage.readStatus = -1;
                                DrawUtil.showLoading(TextRes.get(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", (String[][])null));
                                DrawUtil.canCancel = false;
                                DrawUtil.showButtons = false;
                            } else {
                                StrategyPage.requestState = 0;
                            }
                        } else if (cancellationR == 1) {
                            StrategyPage.requestState = 0;
                        }
                        if (StrategyPage.unlockStep == 1 && StrategyPage.readStatus > 0) {
                            StrategyPage.readStatus = -1;
                            // Slots reload only for a non-negative readMode. The state stays 5
                            // until the dialog is answered.
                            if (StrategyPage.readMode >= 0) {
                                StrategyPage.loadSlots();
                            }
                        }
                        break;
                    }
                    case 6: {
                        int result = TacticPage.handleInput();
                        switch (result) {
                            // Result 0 closes the upgrade panel with a reload. Result 100 applies
                            // the skill at selectedIndex. Any other result keeps state 6.
                            case 0:
                                StrategyPage.requestState = 0;
                                StrategyPage.loadSlots();
                                break;
                            case 100:
                                StrategyPage.requestState = 0;
                                short strategyId = StrategyPage.skillIds[StrategyPage.selectedIndex];
                                StrategyPage.requestSetStrategy(StrategyPage.loadCount, strategyId);
                                break;
                        }
                        break;
                    }
                }
                break;
        }

        if (currentPage == 0){
            return 0;
        } else {
            return -1;
        }
    }


}
