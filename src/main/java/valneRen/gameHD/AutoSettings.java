/*
 * Runs a VIP menu and the settings panels of its automatic tasks, all as static state shared by
 * reply readers, drawing methods and per-frame input handlers. loadVipState reads the main reply
 * into parallel arrays keyed by type id and lays out the item grid. render and the draw methods
 * paint whatever cursor, actionCode and actionKind select, and updateMenu reads input each frame
 * and returns 0 when the screen should close. A grid click usually calls sendVipItemRequest, and
 * applyAutoConfig, reading a reply keyed by the same type ids, fills that panel's fields, builds
 * its buttons and opens it. Start and stop go out through sendVipItemSwitch and come back through
 * readToggleReply, which sets the type's entry in autoFlags, found with indexOfShort on
 * extraSizes; records, the bandit filter and donating follow a send-then-poll pattern where a
 * reply reader stamps a time field the update loop waits for.
 */
package valneRen.gameHD;

import app.ui.view.ViewUtil.TextLayout;
import app.ui.view.ViewUtil;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.FiefData;
import valneRen.data.PlayerData2;
import valneRen.data.PlayerData3;
import valneRen.data.TextRes;
import valneRen.game.AppLauncher;
import valneRen.game.ArenaState;
import valneRen.game.ArmyFlags;
import valneRen.game.AutoPanel;
import valneRen.game.CardGroupUtil;
import valneRen.game.CityTask;
import valneRen.game.DialogFrame;
import valneRen.game.DisplayMode;
import valneRen.game.DrawUtil;
import valneRen.game.PanelDraw;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.game.GameWidgets;
import valneRen.game.PanelLayout;
import valneRen.game.ScreenLayout;
import valneRen.game.ScrollView;
import valneRen.game.UIUtil;
import valneRen.gameHD.ArenaPages.ArenaPageUtil;

// VIP screen and auto-donate settings: loading the server data, laying out the screen
// and sending the related requests.
/**
 * Static state behind the auto-settings panels, filled in by applyAutoConfig from one reply read
 * through BaseIO.
 *
 * This class holds the shared static state and drawing code for the auto affairs, auto cap, auto
 * save and power record panels. autoFlags is indexed by curAutoIndex (by selectedIndex2 on the auto
 * affairs panel), so that index must stay within its length. A value of 0 there draws
 * buttonTextIds[5] on the first button; any other value draws buttonTextIds[10].
 *
 * Static state for the automatic settings screens. Each update method is called repeatedly and
 * keeps its progress in these fields between calls.
 */
public class AutoSettings {
    /**
     * Width of one cell in the tech chooser grid. When that chooser opens it is set to the larger
     * of the last tech entry's icon width and the width of a fixed sample string, so both the icon
     * and a short label fit; layoutCmds reads it to size and step the cell buttons.
     */
    public static int cellWidth;
    /**
     * Indexed in parallel with extraSizes: the flag for type id t sits at the position
     * indexOfShort finds for t in extraSizes.
     */
    public static byte[] autoFlags;
    /**
     * Height of one tech chooser cell: one font line plus the icon height, so the label fits under
     * the icon. layoutCmds also adds it to rowGap when it moves to the next row.
     */
    public static int cellHeight;
    /**
     * Step of the bandit filter flow once its list request is out: 0 waits for the list reply and
     * builds the editor layout, 1 runs the editor itself. It is set back to 0 each time the
     * request is sent again.
     */
    public static int autoHitStep;
    /**
     * 1-based page shown in the tech chooser. The page buttons in updateMenu keep it between 1 and
     * gridOffset, and each change rebuilds the page through layoutCmds.
     */
    public static int pageIndex;
    /**
     * Sub-stage of the bandit editor while autoHitStep is 1: 0 handles clicks on the list and
     * buttons, 1 waits for the save reply stamped by readPlainReply and then returns to 0.
     */
    public static int autoHitStage;
    /**
     * Number of pages in the tech chooser, computed when the chooser opens from cursorMode and the
     * cells per page. It is never below 1, so the last-page test in updateMenu always has a page
     * to compare against.
     */
    public static int gridOffset;
    /**
     * How many cell buttons layoutCmds builds for the current tech chooser page: rowCount times
     * cmdColumns on full pages, and hitY on the last page.
     */
    public static int cellCount;
    /**
     * Names of the bandit filter rows, taken over from extraNames when the list reply arrives with
     * a non-negative status.
     */
    public static String[] itemNames;
    public static boolean[] banditChecked;
    /**
     * Horizontal gap between tech chooser cells. The free width is split into columns+1 equal
     * parts so there is the same space before, between and after the columns.
     */
    public static int cellGap;
    /**
     * x and y of the explanation title drawn above the bandit list; x centers the text in the
     * dialog and y is 65 px below the dialog top.
     */
    public static short[] listPosition;
    /**
     * Vertical gap between tech chooser rows, split like cellGap over rows+1 spaces of the dialog
     * height left after the page controls.
     */
    public static int rowGap;
    /**
     * x of the first tech chooser column, chosen so the whole block of cells and gaps is centered
     * inside the dialog's inner width.
     */
    public static int cmdStartX;
    /**
     * Holds the y where layoutCmds places the first tech chooser row: 10 px below the dialog's
     * content top plus one row gap.
     */
    public static int cellInnerWidth;
    public static boolean banditExtraChecked;
    /**
     * x and y of the button that moves the tech chooser one page back; pollClick reports it as 0.
     */
    public static short[] chooseTitleRect;
    /**
     * x and y of the button that moves the tech chooser one page forward; pollClick reports it as
     * 2. The page indicator between them uses chooseSubRect.
     */
    public static short[] chooseButtonRect;
    /**
     * x and y of the centered report-title text drawn 10 px under the bandit list.
     */
    public static short[] autoHitTitleRect;
    public static short[] chooseSubRect;
    /**
     * Rect of the extra toggle row under the bandit list. The third bandit button is sized and
     * placed to cover it, so a click anywhere on the row flips editExtraChecked.
     */
    public static short[] autoHitInfoRect;
    /**
     * True when the help reply sent 0 for its payment option. sendVipItemSwitch sends it back
     * inverted with XOR 1, so true goes out as 0, the value the reply used for it.
     */
    public static boolean autoHelpEnabled;
    /**
     * First auto tech option, 0 or 1, read from the reply and changed by the two rects of the
     * first option row; it is sent with every tech start/stop request.
     */
    public static byte extraFlag2;
    /**
     * Second auto tech option, 0 or 1, read from the reply byte after the first one and changed by
     * the two rects of the second option row.
     */
    public static byte extraFlag22;
    /**
     * Count of tech entries whose actionTypes flag is 1. It is counted while the tech reply is
     * read and counted again when the unupgrade panel is confirmed.
     */
    public static int checkedCount;
    public static short[] toggleRect;
    /**
     * Rect of the tech panel's right-hand bottom button; releasing the pointer on it leaves the
     * panel and returns to the menu.
     */
    public static short[] auxIdsA;
    /**
     * Main screen rect from ScreenLayout.getMainRect, read in loadVipState; the header rect
     * auxIdsC, the body rect auxIdsF and both command buttons are placed from it.
     */
    public static short[] auxSlotsA;
    /**
     * Body text of the one-click loyalty page, set by the loyalty reply in applyAutoConfig or by
     * readVipText, and wrapped inside the frame by render.
     */
    public static String auxTextA;
    /**
     * Current value of each captive row, shown in its value box. handleClick changes it by one per
     * arrow press and keeps it within the row's auxIdsH and auxIdsE bounds; sendVipItemSwitch
     * sends it per row.
     */
    public static short[] auxIdsB;
    /**
     * Tech panel rect that opens the tech chooser when the pointer is released on it, unless the
     * task is running.
     */
    public static short[] listRect;
    /**
     * Tech panel rect below listRect that opens the unupgrade selection panel, again refused while
     * the task is running.
     */
    public static short[] auxIdsG;
    /**
     * Left rect of the first tech option row; releasing on it sets extraFlag2 to 0.
     */
    public static short[] auxIdsI;
    public static short[] auxIdsD;
    /**
     * x, y, width and height of the power value box, built when the power reply arrives. render
     * draws the box from it and updateMenu hit-tests taps on it, so both always agree.
     */
    public static short[] powerInputRect;
    /**
     * Right rect of the first tech option row; releasing on it sets extraFlag2 to 1.
     */
    public static short[] auxIdsL;
    /**
     * Power value sent with the power start/stop request. Typed input is clamped to 20..100 before
     * it is stored, and on platform form 3 it is clamped again just before starting.
     */
    public static int autoPowerValue;
    /**
     * Left rect of the second tech option row; releasing on it sets extraFlag22 to 0. auxIdsN, the
     * right rect of that row, sets it to 1.
     */
    public static short[] auxIdsM;
    public static short[] auxIdsN;
    /**
     * Top level of the screen: 0 the VIP menu, 1 an option sub-panel chosen by actionCode, 2 the
     * recharge launcher. render and updateMenu both switch on it, so every state change must keep
     * the two in step.
     */
    public static int cursor;
    /**
     * True when the timed-loyalty reply sent a count of 0; it puts the check mark on the first
     * (copper) row and is sent back inverted by sendVipItemSwitch.
     */
    public static boolean autoAddOn;
    /**
     * Which sub-panel is open while cursor is 1: 0 oneaddhonest, 1 oneaddcollect, 2 autoaddpower,
     * 3 autoaffairs, 4 tech, 5 bandit, 6 autohelparmy, 7 autoaddhonest, 8 AutoPanel, 9 autocap, 10
     * autosave, 11 autoDonate, 12 captive. applyAutoConfig or a direct grid click sets it.
     */
    public static int actionCode;
    /**
     * Popup inside the open sub-panel: 0 none, 2 the record list, 3 the affair chooser, 4 the tech
     * chooser, 5 the unupgrade panel. Closing the sub-panel while a popup is up only resets this
     * to 0.
     */
    public static String[] labels;
    public static int actionKind;
    /**
     * Type passed to requestVipMainInfo. When it is 2, loadVipState does not save the current page
     * status again, so the status that was saved before stays as the one to go back to.
     */
    public static int listIndex;
    /**
     * Width of one affair chooser cell: the larger of the second affair's icon width and a fixed
     * sample string's width, set when the chooser opens.
     */
    public static int cellTextWidth;
    /**
     * Height of one affair chooser cell: one font line plus the icon height, so the name fits
     * under the icon.
     */
    public static int boxHeight;
    /**
     * Left x of the affair chooser grid, centered in the panel; cellY is the top row's y. Both are
     * shared by the buttons built in updateMenu and the cells drawn in render.
     */
    public static int cellX;
    /**
     * Start of the current one-second cycle for the power value text on platform form 3; render
     * restarts it once 1000 ms have passed.
     */
    public static long timestamp;
    public static int cellY;
    /**
     * Horizontal gap between affair chooser columns, the panel's free width split over gridCols+1
     * spaces.
     */
    public static int cellSpacing;
    /**
     * First byte of the VIP state reply. -1 means the rest of the reply is an error message and
     * nothing else is read.
     */
    public static byte autoSort;
    /**
     * Vertical gap between affair chooser rows, the panel's free height split over gridRows+1
     * spaces.
     */
    public static int gridGapY;
    /**
     * Affair ids for the chooser. Slot 0 is -1 and has the fixed text 2573; slots from 1 come from
     * the reply in its order.
     */
    public static int[] affairIds;
    public static String[] affairNames;
    /**
     * Number of entries in affairIds and affairNames: the reply's count plus the fixed slot 0.
     */
    public static byte affairCount;
    /**
     * Top state of the bandit filter flow: 0 shows the CardGroupUtil confirm list, 1 runs the
     * filter request and editor. Closing the editor sets it back to 0.
     */
    public static int eventIndex;
    public static int[] techIds;
    public static int cmdNum;
    /**
     * Tech names parallel to buildIds and actionTypes; slot 0 holds the fixed text 2573 for id -1.
     */
    public static String[] techNames;
    /**
     * Screen width, read when the class loads and read again in loadVipState, so layouts built
     * after a new state reply use the current width.
     */
    public static int screenWidth = BaseUtil.getScreenW();
    /**
     * Used as the button height both when creating sub-panel buttons and when hit-testing them for
     * the pressed look.
     */
    public static int cacheLevel;
    public static int buttonWidth;
    public static int buttonGap;
    public static int rowSpacing;
    /**
     * Index into autoFlags for the type of the panel being handled. Each handler looks it up with
     * indexOfShort against extraSizes before use; a type missing from extraSizes would give -1.
     */
    public static int selectedIndex2;
    /**
     * Resource ids of button labels. The first button shows entry 5 while a task is stopped and
     * entry 10 while it runs; record buttons use 4, return buttons 7, and the loyalty and collect
     * pages use 2, 3 and 8.
     */
    public static short[] baseSizes;
    public static String collectLabel;
    public static String autoLabel;
    public static String helpLabel;
    /**
     * Columns of the affair chooser grid, used both for the buttons and for the drawn cells.
     */
    public static int gridCols;
    /**
     * Rows per tech chooser page; cmdColumns is the number of columns, so a full page holds
     * rowCount times cmdColumns cells.
     */
    public static int rowCount;
    public static int cmdColumns;
    public static String addPrefix;
    public static String powerLabel;
    public static String addSuffix;
    /**
     * Which tech panel rect was under the pointer when it went down, 0 to 8, or -1 for none. The
     * release step acts on it and then sets it back to -1.
     */
    public static int selectedBuild;
    public static long lastDelay;
    /**
     * ListStore key of the bandit filter list, used to clear, size, fill and poll it.
     */
    public static String autoHitbanditKey;
    public static String autoHitTitle;
    public static String captiveTextB;
    public static String autoHitTitleKey;
    public static String autoRescueText;

    // Draws the page selected by cursor, actionCode and actionKind.
    public static void render() {
        // While DrawUtil reports waiting, only the waiting indicator is drawn and every panel is
        // skipped for this frame.
        if (DrawUtil.isWaiting()) {
            DrawUtil.drawWaiting();
            return;
        }
        switch (cursor) {
            case 2: // the recharge launcher, drawn over the VIP menu
            case 0:
                DialogFrame.drawBackground();
                UiHelper.drawTitleBox(auxSlotsA[0], auxSlotsA[1], auxSlotsA[2], auxSlotsA[3], 1004);
                drawVipInfo();
                break;
            // Sub-panels. Each branch that can show the record list checks actionKind 2 first and
            // then draws only the records instead of the panel.
            case 1:
                switch (actionCode) {
                    case 0:
                        DialogFrame.drawFrame((short) 1008);
                        // The text panel sits 5 px inside the frame body and the wrapped loyalty
                        // text 10 px inside, clipped to the body height minus 10.
                        ViewUtil.TextLayout.drawTextPanel(DialogFrame.frameRect[5], -10, 5, DialogFrame.frameRect[0] + 5, DialogFrame.frameRect[4] + 5, DialogFrame.frameRect[2] - 10, 65535);
                        BasePaint.drawStringRect(auxTextA, DialogFrame.frameRect[0] + 10, DialogFrame.frameRect[4] + 10, DialogFrame.frameRect[0] + 10, DialogFrame.frameRect[4] + 10, DialogFrame.frameRect[2] - 20, DialogFrame.frameRect[5] - 10);
                        ArenaPageUtil.Commands.drawCommand("oneaddhonest");
                        break;
                    case 1:
                        DialogFrame.drawFrame((short) 1009);
                        ViewUtil.TextLayout.drawTextPanel(DialogFrame.frameRect[5], -10, 5, DialogFrame.frameRect[0] + 5, DialogFrame.frameRect[4] + 5, DialogFrame.frameRect[2] - 10, 65535);
                        BasePaint.drawStringRect(collectLabel, DialogFrame.frameRect[0] + 10, DialogFrame.frameRect[4] + 10, DialogFrame.frameRect[0] + 10, DialogFrame.frameRect[4] + 10, DialogFrame.frameRect[2] - 20, DialogFrame.frameRect[5] - 10);
                        ArenaPageUtil.Commands.drawCommand("oneaddcollect");
                        break;
                    case 2: {
                        if (actionKind == 2) {
                            drawPowerRecords();
                            break;
                        }
                        DialogFrame.drawFrame((short) 1013);
                        DrawUtil.drawPanel(5, DialogFrame.frameRect[0] + 5, DialogFrame.frameRect[4] + 5, DialogFrame.frameRect[2] - 10, DialogFrame.frameRect[5] - 10);
                        // On platform form 3 the power value is drawn inline; timestamp restarts
                        // its one-second cycle whenever 1000 ms have passed.
                        if (BaseExt.getCurPatForm() == 3) {
                            long curtime = BaseUtil.getCurTime();
                            long elapsed = curtime - timestamp;
                            if (elapsed >= 1000) {
                                timestamp = curtime;
                            }
                            String txt = "";
                            if (elapsed <= 500 && autoFlags[selectedIndex2] == 0) {
                                txt = autoPowerValue + txt;
                            } else {
                                txt = autoPowerValue + txt;
                            }
                            DrawUtil.drawNumberBox(powerInputRect[0], powerInputRect[1], powerInputRect[2], txt, false);
                        } else {
                            DrawUtil.drawNumberBox(powerInputRect[0], powerInputRect[1], powerInputRect[2], autoPowerValue + "", false);
                        }
                        BasePaint.setColor(65535);
                        BasePaint.drawString(autoLabel, DialogFrame.frameRect[0] + 10, DialogFrame.frameRect[4] + 20, 0);
                        BasePaint.drawStringRect(helpLabel, powerInputRect[2] + powerInputRect[0], DialogFrame.frameRect[4] + 20, DialogFrame.frameRect[0] + 10, DialogFrame.frameRect[4] + 20, DialogFrame.frameRect[2] - 20, DialogFrame.frameRect[5] - 30 - cacheLevel);
                        // The first button shows the start label while the power flag at
                        // selectedIndex2 is 0 and the stop label otherwise. Every button is drawn
                        // in state 2 while the pointer acts on its rect, which gives the pressed
                        // look.
                        if (autoFlags[selectedIndex2] == 0)
                            DrawUtil.drawButton(40, ArenaPageUtil.Commands.positions("autoaddpower")[0][0], ArenaPageUtil.Commands.positions("autoaddpower")[0][1], baseSizes[5], BaseInput.isPointAction(1, ArenaPageUtil.Commands.positions("autoaddpower")[0][0], ArenaPageUtil.Commands.positions("autoaddpower")[0][1], buttonWidth, cacheLevel) ? 2 : 0);
                        else
                            DrawUtil.drawButton(40, ArenaPageUtil.Commands.positions("autoaddpower")[0][0], ArenaPageUtil.Commands.positions("autoaddpower")[0][1], baseSizes[10], BaseInput.isPointAction(1, ArenaPageUtil.Commands.positions("autoaddpower")[0][0], ArenaPageUtil.Commands.positions("autoaddpower")[0][1], buttonWidth, cacheLevel) ? 2 : 0);
                        DrawUtil.drawButton(40, ArenaPageUtil.Commands.positions("autoaddpower")[1][0], ArenaPageUtil.Commands.positions("autoaddpower")[1][1], baseSizes[4], BaseInput.isPointAction(1, ArenaPageUtil.Commands.positions("autoaddpower")[1][0], ArenaPageUtil.Commands.positions("autoaddpower")[1][1], buttonWidth, cacheLevel) ? 2 : 0);
                        DrawUtil.drawButton(40, ArenaPageUtil.Commands.positions("autoaddpower")[2][0], ArenaPageUtil.Commands.positions("autoaddpower")[2][1], baseSizes[7], BaseInput.isPointAction(1, ArenaPageUtil.Commands.positions("autoaddpower")[2][0], ArenaPageUtil.Commands.positions("autoaddpower")[2][1], buttonWidth, cacheLevel) ? 2 : 0);
                        break;
                    }
                    case 3: {
                        if (actionKind == 2) {
                            drawPowerRecords();
                            break;
                        }
                        // Affair chooser popup. It uses the same cellX, cellY, spacing and size
                        // values as the buttons updateMenu built when the chooser opened, so drawn
                        // cells line up with the hit areas.
                        if (actionKind == 3) {
                            DialogFrame.drawFrame((short) 1010);
                            int y2 = cellY;
                            // Row loop: with affairCount 7 and gridCols 3 rows 0, 1 and 2 are
                            // drawn, and the inner bound leaves a single cell in the last row.
                            for (int j = 0; j * gridCols < affairCount; j++) {
                                int x = cellX;
                                for (int i = 0; i < gridCols && j * gridCols + i < affairCount; i++) {
                                    DrawUtil.drawPanel(4, x - 2, y2 - 5, cellTextWidth + 4, boxHeight + 6);
                                    int index = j * gridCols + i;
                                    // Slot 0 is the fixed id -1 entry and uses image 1027; the
                                    // other slots take their affair's icon through
                                    // FiefData.buildIcon.
                                    if (index == 0) {
                                        BaseRes.drawPng(1027, ViewUtil.TextLayout.centerResX(1027, 0, cellTextWidth, 2, x), y2 + 2, 0);
                                    } else {
                                        short icon = DrawUtil.getIconRes(FiefData.buildIcon(affairIds[index], 10), 0);
                                        BaseRes.drawPng(icon, ViewUtil.TextLayout.center(cellTextWidth, BaseRes.getResWidth(icon, 0), 2, x), y2 + 2, 0);
                                    }
                                    ViewUtil.TextLayout.drawStringAbove(boxHeight + y2 - 2, affairNames[index], ViewUtil.TextLayout.centerTextX(affairNames[index], cellTextWidth, 2, x), 0);
                                    x += cellTextWidth + cellSpacing;
                                }
                                y2 += boxHeight + gridGapY;
                            }
                            ArenaPageUtil.Commands.drawCommand("build_cmdNmreturn");
                            break;
                        }
                        // No popup is open, so the affairs panel itself is drawn.
                        drawAutoAffairs();
                        break;
                    }
                    case 4: {
                        if (actionKind == 2) {
                            drawPowerRecords();
                            break;
                        }
                        if (actionKind == 4) {
                            final int st = DialogFrame.textHeight;
                            WeiYongFrameGuard.none();
                        }
                        // Unupgrade selection popup of the tech panel.
                        if (actionKind == 5) {
                            drawSelectInfo();
                        }
                        break;
                    }
                    case 12: {
                        if (actionKind == 2) {
                            drawPowerRecords();
                            break;
                        }
                        // Captive settings rows.
                        drawItems();
                        break;
                    }
                }
                break;
        }
    }

    public static byte[] actionTypes;
    public static byte selectedIndex;
    public static byte cursorMode;
    public static long copperCost;
    public static short[] boxA;
    public static long endTime;
    public static short[] boxB;
    public static short[] areaRect;
    public static short[] itemRect;
    public static int[] optionIds;
    public static short[] anchorPos;
    public static String[] optionNames;
    public static byte buyMode;
    public static int autoCapLimit;
    public static long lastTime;
    public static int donateIndex;
    public static byte stateFlag;
    public static long[] eventIds;
    public static short[] eventX;
    public static short[] eventY;
    public static byte affairIndex;
    public static int[] buildIds;
    public static int[] colorPalette = {16777215, 16777215, 16777215, 65535, 16777215, 65535};
    public static String fontName;
    public static String affairName;
    public static int cellX2;
    public static int pendingTotal;
    public static byte pendingType;
    public static byte loyaltyType;
    public static String captchaKey;

    /**
     * Reads the settings reply for one VIP item and opens its panel. The fields after the status
     * short are read one after another from the same stream, so each branch must read them in
     * exactly the order they were written.
     */
    public static void applyAutoConfig(String info) {
        // A leading -1 marks a failed reply: its message is shown, waiting is cleared and the
        // current page is left as it was.
        if (BaseIO.readByte(info) == -1) {
            DrawUtil.showMessage(BaseIO.readUTF(info), 1);
            DrawUtil.waiting = false;
            return;
        }
        // The status short names the item type, the same ids used in extraSizes. Each branch sets
        // cursor to 1 and the actionCode of that item's panel, for example 5 opens actionCode 2.
        short optStatus = BaseIO.readShort(info);
        if (optStatus == 1) {
            auxTextA = BaseIO.readUTF(info);
            // copperCost and endTime are the copper and gold prices that updateMenu compares with
            // the player's copper and gold before sending the loyalty request.
            copperCost = BaseIO.readLong(info);
            endTime = BaseIO.readLong(info);
            // Two trailing longs of this reply are read and discarded.
            BaseIO.readLong(info);
            BaseIO.readLong(info);
            cursor = 1;
            actionCode = 0;
            String[] buts = {"oneadd_coin", "oneadd_gold", "oneadd_return"};
            // The group is created and reset before the three buttons are placed at the left,
            // middle and right of the button row.
            ArenaPageUtil.instance.createGroup("oneaddhonest", true);
            ArenaPageUtil.instance.resetGroup("oneaddhonest");
            ButtonPanel.instance.createStyledButton(buts[0], 18,
                    baseSizes[3], baseSizes[3]);
            ArenaPageUtil.instance.placeButton("oneaddhonest", buts[0],
                    ScreenLayout.frameRect[0], ScreenLayout.buttonY);
            ButtonPanel.instance.createStyledButton(buts[1], 18, baseSizes[2],
                    baseSizes[2]);
            ArenaPageUtil.instance.placeButton("oneaddhonest", buts[1],
                    (screenWidth - buttonGap) / 2, ScreenLayout.buttonY);
            ButtonPanel.instance.createStyledButton(buts[2], 17, baseSizes[7],
                    baseSizes[7]);
            ArenaPageUtil.instance.placeButton("oneaddhonest", buts[2],
                    ScreenLayout.frameRect[0] + ScreenLayout.frameRect[2] - buttonWidth, ScreenLayout.buttonY);
            actionKind = 0;
        } else if (optStatus == 12) {
            // open becomes the type-12 running flag, and a count byte of 0 selects the first
            // payment row through autoAddOn.
            byte open = BaseIO.readByte(info);
            byte count = BaseIO.readByte(info);
            short index1 = indexOfShort(
                    (short) 12, extraSizes);
            autoFlags[index1] = open;
            autoAddOn = count == 0;
            cursor = 1;
            actionCode = 7;
            // The timed-loyalty buttons are laid out again here; updateMenu already did so when
            // the item was clicked, before the reply arrived.
            layoutAutoButtons();
        } else if (optStatus == 5) {
            byte autoStatus = BaseIO.readByte(info);
            short autoPower = BaseIO.readShort(info);
            short autoIndex = indexOfShort(
                    (short) 5, extraSizes);
            autoFlags[autoIndex] = autoStatus;
            autoPowerValue = autoPower;
            cursor = 1;
            actionCode = 2;
            String[] buts = {"auto_open", "auto_record", "auto_return"};
            ArenaPageUtil.instance.createGroup("autoaddpower", true);
            ArenaPageUtil.instance.resetGroup("autoaddpower");
            ButtonPanel.instance.createButton(buts[0],
                    buttonWidth,
                    cacheLevel);
            ArenaPageUtil.instance.placeButton("autoaddpower", buts[0],
                    ScreenLayout.frameRect[0], ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[1],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autoaddpower", buts[1],
                    TextLayout.instance.centerIn(ScreenLayout.frameRect[2], buttonWidth, 2, ScreenLayout.frameRect[0]),
                    ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[2],
                    buttonWidth,
                    cacheLevel);
            ArenaPageUtil.instance.placeButton("autoaddpower", buts[2],
                    ScreenLayout.frameRect[2] - buttonWidth + ScreenLayout.frameRect[0], ScreenLayout.buttonY);
            // The power box is as wide as a fixed sample string plus 10 px.
            int inputWidth = BasePaint.getStringWidth(
                    "\u70b9\u70b9") + 10;
            // The box starts 10 px after the label, and its y centers image 11 on the first text
            // line: font height 24 and image height 30 give an offset of (24-30)/2 = -3.
            powerInputRect = new short[]{
                    (short) (BasePaint.getStringWidth(powerLabel) + ScreenLayout.frameRect[0] + 10),
                    (short) ((BasePaint.getFontHeight() - DrawUtil.getImageHeight(11)) / 2 + ScreenLayout.frameRect[4] + 20),
                    (short) inputWidth, (short) DrawUtil.getImageHeight(11)};
            actionKind = 0;
            // Clearing the stored input text keeps updateMenu from applying a value that was typed
            // on an earlier visit to this panel.
            BaseInput.clearText("autoaddpower_inputtext");
            BaseInput.clearState();
        } else if (optStatus == 6) {
            byte autoStatus = BaseIO.readByte(info);
            byte mode = BaseIO.readByte(info);
            byte affairAutoStatus = BaseIO.readByte(info);
            affairIndex = 0;
            // The reply's count leaves out slot 0, so one is added: a count of 5 gives 6 entries,
            // slot 0 holding id -1 and text 2573.
            affairCount = (byte) (BaseIO.readByte(info) + 1);
            affairIds = new int[affairCount];
            affairNames = new String[affairCount];
            affairIds[0] = -1;
            affairNames[0] = TextRes.getText(2573, "di_\u4e0d\u9700\u4f18\u5148", null);
            for (int i = 1; i < affairCount; i++) {
                affairIds[i] = BaseIO.readInt(info);
                affairNames[i] = BaseIO.readUTF(info);
                // autoStatus carries the affair id currently chosen; its slot becomes affairIndex.
                // If no id matches, affairIndex stays 0 and the slot-0 entry is shown.
                if (affairIds[i] == autoStatus) {
                    affairIndex = (byte) i;
                }
            }
            short autoIndex = indexOfShort(
                    (short) 6, extraSizes);
            autoFlags[autoIndex] = affairAutoStatus;
            buyMode = mode;
            affairName = affairNames[affairIndex];
            cursor = 1;
            actionCode = 3;
            String[] buts = {"autoaffair_open", "autoaffair_record",
                    "autoaffair_choosebuild", "autoaffair_return"};
            ArenaPageUtil.instance.createGroup("autoaffairs", true);
            ArenaPageUtil.instance.resetGroup("autoaffairs");
            ButtonPanel.instance.createButton(buts[0],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autoaffairs", buts[0],
                    ScreenLayout.frameRect[0], ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[1],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autoaffairs", buts[1],
                    TextLayout.instance.centerIn(ScreenLayout.frameRect[2], buttonWidth, 2, ScreenLayout.frameRect[0]),
                    ScreenLayout.buttonY);
            // The chooser button starts after the label text; compact layouts pin it 120 px left
            // of the panel's right edge instead.
            int affairLen = TextLayout.instance.afterLabel(fontName, ScreenLayout.frameRect[0] + 10, 10);
            int anchorY = ScreenLayout.frameRect[4] + 10;
            if (GameWidgets.isCompactLayout()) {
                affairLen = ScreenLayout.frameRect[0] + ScreenLayout.frameRect[2] - 120;
            }
            anchorPos = new short[]{(short) affairLen,
                    (short) anchorY};
            ButtonPanel.instance.createButton(buts[2],
                    buttonGap, cacheLevel);
            ArenaPageUtil.instance.placeButton("autoaffairs", buts[2], anchorPos[0],
                    anchorPos[1]);
            ButtonPanel.instance.createButton(buts[3],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autoaffairs", buts[3],
                    ScreenLayout.frameRect[0] + ScreenLayout.frameRect[2] - buttonWidth, ScreenLayout.buttonY);
            actionKind = 0;
        } else if (optStatus == 7) {
            byte status = BaseIO.readByte(info);
            byte placeMode = BaseIO.readByte(info);
            byte useGold = BaseIO.readByte(info);
            byte buildStatus = BaseIO.readByte(info);
            // As with affairs, one is added for slot 0. cursorMode is then used as the length of
            // buildIds, techNames and actionTypes and as the tech chooser's entry count.
            cursorMode = (byte) (BaseIO.readByte(info) + 1);
            selectedIndex = 0;
            buildIds = new int[cursorMode];
            techNames = new String[cursorMode];
            actionTypes = new byte[cursorMode];
            buildIds[0] = -1;
            techNames[0] = TextRes.getText(2573, "di_\u4e0d\u9700\u4f18\u5148", null);
            checkedCount = 0;
            for (int i = 1; i < cursorMode; i++) {
                buildIds[i] = BaseIO.readInt(info);
                techNames[i] = BaseIO.readUTF(info);
                if (buildIds[i] == status) {
                    selectedIndex = (byte) i;
                }
                // Each tech entry has a type byte after its name; 1 marks it for the unupgrade
                // list, and those entries are counted in checkedCount.
                byte type2 = BaseIO.readByte(info);
                actionTypes[i] = type2;
                if (type2 == 1) {
                    checkedCount++;
                }
            }
            short index2 = indexOfShort(
                    (short) 7, extraSizes);
            autoFlags[index2] = buildStatus;
            extraFlag2 = placeMode;
            extraFlag22 = useGold;
            addSuffix = techNames[selectedIndex];
            cursor = 1;
            actionCode = 4;
            short[] rect4 = ScreenLayout.frameRect;
            short rw = rect4[0];
            short rh = rect4[4];
            short rwdth = rect4[2];
            short rhght = rect4[5];
            // Hit rects for updateTechPanel, each x, y, width, height plus image 40: three buttons
            // under the panel, two stacked buttons at the right, and two option rows of two
            // half-width rects.
            int buttonWidth3 = DrawUtil.getImageWidth(40);
            int buttonHeight = DrawUtil.getImageHeight(40);
            DrawUtil.getImageWidth(41);
            int copperHeight = DrawUtil.getImageHeight(41);
            boxA = new short[]{
                    rw, (short) (rhght + rh + 10),
                    (short) buttonWidth3,
                    (short) buttonHeight,
                    (short) 40};
            boxB = new short[]{(short) TextLayout.instance.centerIn(rwdth, buttonWidth3, 2, rw),
                    (short) (rhght + rh + 10), (short) buttonWidth3,
                    (short) buttonHeight,
                    (short) 40};
            auxIdsA = new short[]{
                    (short) (rw + rwdth - buttonWidth3),
                    (short) (rhght + rh + 10),
                    (short) buttonWidth3, (short) buttonHeight,
                    (short) 40};
            // The right column starts 20 px below the panel top and each button steps down by
            // image 41's height plus 20.
            int rhc1 = rh + 20;
            listRect = new short[]{
                    (short) (rw + rwdth - buttonWidth3 - 10), (short) rhc1,
                    (short) buttonWidth3, (short) buttonHeight,
                    (short) 40};
            rhc1 += copperHeight + 20;
            auxIdsG = new short[]{
                    (short) (rw + rwdth - buttonWidth3 - 10), (short) rhc1,
                    (short) buttonWidth3, (short) buttonHeight,
                    (short) 40};
            int rw2 = rw + 10;
            int resHeight = BaseRes.getResHeight(8551, 0);
            // The option rows start 50 px below the second right button; the second row's y comes
            // from stackBelow with the row height and gaps.
            int rowY = rhc1 + copperHeight + 20 + 30;
            short halfWidth = (short) (rwdth / 2);
            auxIdsI = new short[]{(short) rw2,
                    (short) rowY,
                    halfWidth, (short) resHeight};
            int rightX = TextLayout.instance.centerIn(rwdth, 20, 2, rw2);
            auxIdsL = new short[]{
                    (short) rightX,
                    (short) rowY,
                    halfWidth, (short) resHeight};
            int nextRowY = TextLayout.instance.stackBelow(rowY, resHeight, 20, 30);
            auxIdsM = new short[]{
                    (short) rw2,
                    (short) nextRowY,
                    halfWidth, (short) resHeight};
            auxIdsN = new short[]{
                    (short) rightX,
                    (short) nextRowY,
                    halfWidth, (short) resHeight};
            // No rect is pressed when the panel opens.
            selectedBuild = -1;
            actionKind = 0;
        } else if (optStatus == 9) {
            byte contAa = BaseIO.readByte(info);
            // Stored inverted: a 0 byte means the first payment row, and sendVipItemSwitch turns
            // it back.
            autoHelpEnabled = BaseIO.readByte(info) == 0;
            short aaIndex = indexOfShort(
                    (short) 9, extraSizes);
            autoFlags[aaIndex] = contAa;
            cursor = 1;
            actionCode = 6;
            String[] buts = {"autohelp_open", "autohelp_record",
                    "autohelp_return"};
            ArenaPageUtil.instance.createGroup("autohelparmy", true);
            ArenaPageUtil.instance.resetGroup("autohelparmy");
            ButtonPanel.instance.createButton(buts[0],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autohelparmy", buts[0],
                    ScreenLayout.frameRect[0], ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[1],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autohelparmy", buts[1],
                    TextLayout.instance.centerIn(ScreenLayout.frameRect[2], buttonWidth, 2, ScreenLayout.frameRect[0]),
                    ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[2],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autohelparmy", buts[2],
                    ScreenLayout.frameRect[0] + ScreenLayout.frameRect[2] - buttonWidth, ScreenLayout.buttonY);
            actionKind = 0;
        } else if (optStatus == 8) {
            byte status = BaseIO.readByte(info);
            cellX2 = BaseIO.readInt(info);
            pendingTotal = BaseIO.readInt(info);
            lastDelay = BaseIO.readLong(info);
            pendingType = BaseIO.readByte(info);
            // The values before this count are passed to CardGroupUtil.showEvents together with
            // the event list; each event is a long id plus x and y shorts.
            byte questEventCount = BaseIO.readByte(info);
            short index3 = indexOfShort(
                    (short) 8, extraSizes);
            autoFlags[index3] = status;
            if (questEventCount > 0) {
                eventIds = new long[questEventCount];
                eventX = new short[questEventCount];
                eventY = new short[questEventCount];
                for (int i = 0; i < questEventCount; i++) {
                    eventIds[i] = BaseIO.readLong(info);
                    eventX[i] = BaseIO.readShort(info);
                    eventY[i] = BaseIO.readShort(info);
                }
            }
            // selectedIndex2 now points at the type-8 flag so the panel's running checks read the
            // right entry.
            selectedIndex2 = indexOfShort(
                    (short) 8, extraSizes);
            CardGroupUtil.showEvents(eventIds, 100, cellX2, pendingTotal,
                    lastDelay, pendingType);
            cursor = 1;
            actionCode = 5;
            // Restarts the bandit flow at its confirm list.
            eventIndex = 0;
        } else if (optStatus == 10) {
            byte status = BaseIO.readByte(info);
            cellX2 = BaseIO.readInt(info);
            pendingTotal = BaseIO.readInt(info);
            lastDelay = BaseIO.readLong(info);
            pendingType = BaseIO.readByte(info);
            byte loyaltyEventCount = BaseIO.readByte(info);
            short index4 = indexOfShort(
                    (short) 10, extraSizes);
            autoFlags[index4] = status;
            if (loyaltyEventCount > 0) {
                eventIds = new long[loyaltyEventCount];
                eventX = new short[loyaltyEventCount];
                eventY = new short[loyaltyEventCount];
                for (int i = 0; i < loyaltyEventCount; i++) {
                    eventIds[i] = BaseIO.readLong(info);
                    eventX[i] = BaseIO.readShort(info);
                    eventY[i] = BaseIO.readShort(info);
                }
            }
            // This reply carries one more byte after the events, so it can only be read after the
            // loop.
            loyaltyType = BaseIO.readByte(info);
            selectedIndex2 = indexOfShort(
                    (short) 10, extraSizes);
            CardGroupUtil.showEvents(eventIds, 101, cellX2, pendingTotal,
                    lastDelay, pendingType);
            cursor = 1;
            actionCode = 8;
        } else if (optStatus == 13) {
            byte status = BaseIO.readByte(info);
            short capValue = BaseIO.readShort(info);
            byte copperFlag = BaseIO.readByte(info);
            short index5 = indexOfShort(
                    (short) 13, extraSizes);
            autoFlags[index5] = status;
            autoCapLimit = capValue;
            // autoCapUseCopper is true when the reply sent 0, which puts the check mark on the
            // copper row drawn by drawAutoCap.
            autoCapUseCopper = copperFlag == 0;
            cursor = 1;
            actionCode = 9;
            String[] buts = {"autocap_open", "autocap_record",
                    "autocap_return"};
            ArenaPageUtil.instance.createGroup("autocap", true);
            ArenaPageUtil.instance.resetGroup("autocap");
            ButtonPanel.instance.createButton(buts[0],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autocap", buts[0],
                    ScreenLayout.frameRect[0], ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[1],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autocap", buts[1],
                    TextLayout.instance.centerIn(ScreenLayout.frameRect[2], buttonWidth, 2, ScreenLayout.frameRect[0]),
                    ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[2],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autocap", buts[2],
                    ScreenLayout.frameRect[0] + ScreenLayout.frameRect[2] - buttonWidth, ScreenLayout.buttonY);
            // The cap value box follows the label by 5 px; its width fits a four-digit sample plus
            // 10 px on each side.
            int autoCapLen = TextLayout.instance.afterLabel(captchaKey, ScreenLayout.frameRect[0] + 10, 5);
            int autoCapY = ScreenLayout.frameRect[4] + 10;
            String s = "8888";
            capInputRect = new short[]{
                    (short) autoCapLen,
                    (short) ((BasePaint.getFontHeight() - DrawUtil.getImageHeight(11))
                            / 2 + autoCapY),
                    (short) (BasePaint.getStringWidth(s) + 10 * 2),
                    (short) DrawUtil.getImageHeight(11)};
            actionKind = 0;
            BaseInput.clearText("autocap_inputtext");
            BaseInput.clearState();
        } else if (optStatus == 14) {
            byte status = BaseIO.readByte(info);
            byte saveFlag = BaseIO.readByte(info);
            short index6 = indexOfShort(
                    (short) 14, extraSizes);
            autoFlags[index6] = status;
            autoSaveUseCopper = saveFlag == 0;
            cursor = 1;
            actionCode = 10;
            String[] buts = {"autosave_open", "autosave_record",
                    "autosave_return"};
            ArenaPageUtil.instance.createGroup("autosave", true);
            ArenaPageUtil.instance.resetGroup("autosave");
            ButtonPanel.instance.createButton(buts[0],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autosave", buts[0],
                    ScreenLayout.frameRect[0], ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[1],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autosave", buts[1],
                    TextLayout.instance.centerIn(ScreenLayout.frameRect[2], buttonWidth, 2, ScreenLayout.frameRect[0]),
                    ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[2],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autosave", buts[2],
                    ScreenLayout.frameRect[0] + ScreenLayout.frameRect[2] - buttonWidth, ScreenLayout.buttonY);
            actionKind = 0;
        } else if (optStatus == 18) {
            byte status = BaseIO.readByte(info);
            short index7 = indexOfShort(
                    (short) 18, extraSizes);
            autoFlags[index7] = status;
            cursor = 1;
            actionCode = 11;
            // This branch clears the waiting flag itself because it returns before the shared
            // reset at the end of the method.
            DrawUtil.waiting = false;
            String[] buts = {"autoDonate_open", "autoDonate_record",
                    "autoDonate_return"};
            ArenaPageUtil.instance.createGroup("autoDonate", true);
            ArenaPageUtil.instance.resetGroup("autoDonate");
            ButtonPanel.instance.createButton(buts[0],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autoDonate", buts[0],
                    ScreenLayout.frameRect[0], ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[1],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autoDonate", buts[1],
                    TextLayout.instance.centerIn(ScreenLayout.frameRect[2], buttonWidth, 2, ScreenLayout.frameRect[0]),
                    ScreenLayout.buttonY);
            ButtonPanel.instance.createButton(buts[2],
                    buttonWidth, cacheLevel);
            ArenaPageUtil.instance.placeButton("autoDonate", buts[2],
                    ScreenLayout.frameRect[0] + ScreenLayout.frameRect[2] - buttonWidth, ScreenLayout.buttonY);
            donateIndex = 0;
            return;
        } else if (optStatus == 20) {
            byte status = BaseIO.readByte(info);
            short index8 = indexOfShort(
                    (short) 20, extraSizes);
            autoFlags[index8] = status;
            // Each captive row holds a name, a lower bound, an upper bound, a checked boolean and
            // the current value, read in that order.
            byte minionListSize = BaseIO.readByte(info);
            byte[] num = new byte[minionListSize];
            String[] minionName = new String[minionListSize];
            short[] mLv = new short[minionListSize];
            short[] mCurr = new short[minionListSize];
            short[] mMax = new short[minionListSize];
            short[] mJobId = new short[minionListSize];
            for (int i = 0; i < minionListSize; i++) {
                num[i] = 0;
                minionName[i] = BaseIO.readUTF(info);
                mCurr[i] = BaseIO.readShort(info);
                mMax[i] = BaseIO.readShort(info);
                byte mTag = BaseIO.readBoolean(info) ? (byte) 1 : (byte) 0;
                mLv[i] = BaseIO.readShort(info);
                // The checked flag is stored as 0 or 1 in mJobId, which setVipData keeps as
                // auxIdsJ.
                mJobId[i] = mTag;
            }
            cursor = 1;
            actionCode = 12;
            // The argument order maps mLv to the edited values auxIdsB, mCurr to the lower bounds
            // auxIdsH and mMax to the upper bounds auxIdsE.
            setVipData(num, minionName, mLv, mCurr, mMax, mJobId);
        } else {
            // unknown option: leave the waiting flag untouched
            return;
        }
        // Reached by every known option except 18, which returns earlier; only now is the reply
        // fully applied.
        DrawUtil.waiting = false;
    }

    /**
     * 1-based page of the VIP item grid, kept within 1..actionType by the page buttons.
     */
    public static byte curPage;

    public static int curCount;

    /**
     * Cells per grid page: columns times frameX. It also turns a page and cell into an actionCodes
     * position.
     */
    public static int pageSize;

    /**
     * Grid columns that fit into autoRect; frameX is the number of rows. Both are at least 1.
     */
    public static int columns;

    /**
     * Rows of the VIP item grid per page.
     */
    public static int frameX;

    /**
     * Width of one VIP cell from image 8087; cellHeight2 is its height.
     */
    public static int cellWidth2;

    public static int cellHeight2;

    /**
     * Total grid entries: switchable types from extraSizes plus locked types from buttonIds.
     */
    public static int itemCount;

    /**
     * Display name per grid slot, filled by layoutItems and relabelled by readToggleReply for the
     * show/hide entry.
     */
    public static String[] keyNames;

    public static short[] iconIds;

    /**
     * Type id per slot from layoutItems' fixed table; drawVipInfo finds a cell's slot by searching
     * this for the type stored in actionCodes.
     */
    public static short[] itemKinds;

    /**
     * Type id of each grid position: all of extraSizes first, then all of buttonIds, as
     * loadVipState builds it.
     */
    public static short[] actionCodes;

    /**
     * Required VIP level for each entry of buttonIds, at the same index; it is drawn on locked
     * cells.
     */
    public static short[] cursorIds;

    public static short[] curLevelRect;

    public static short[] nextLevelRect;

    /**
     * Benefit lines of the current level, drawn under curLevelDesc in the left description panel.
     */
    public static String[] curLevelDescLines;

    /**
     * Benefit lines of the next level, drawn under nextLevelDesc in the right description panel.
     */
    public static String[] labelList;

    public static String curLevelDesc;

    public static String nextLevelDesc;

    /**
     * Header rect holding the level badge, trial text and exp bar: 25 px in from each side, under
     * the title, 80 px tall.
     */
    public static short[] auxIdsC;

    /**
     * Body rect under the header. The tabs, the item grid, the page controls and the description
     * panels are placed inside it.
     */
    public static short[] auxIdsF;

    public static int[] itemIds;

    /**
     * Current VIP level as drawn by the badge digits; loadVipState copies it from stateByteC.
     */
    public static byte honorLevel;

    /**
     * Text naming the gold still needed for the next level; empty when there is no next level.
     */
    public static String honorText;

    /**
     * Time of the last one-second step of the trial countdown.
     */
    public static long lastTickTime;

    /**
     * Trial VIP level; when positive the header shows it with a countdown.
     */
    public static byte rewardMode;

    /**
     * Selected tab: 0 the item grid, 1 the level descriptions. updateMenu lays out a tab when this
     * changes.
     */
    public static byte flagByte;

    /**
     * Trial time left in milliseconds; drawVipInfo takes 1000 off it for each elapsed second while
     * the header is drawn.
     */
    public static long expireTime;

    /**
     * Area of the item grid inside auxIdsF, inset by padding and starting under the tab title.
     */
    public static short[] autoRect;

    public static long curExp;

    /**
     * x and y of the first grid cell, shared by layoutItems and layoutVipNames.
     */
    public static short[] barRects;

    public static long maxExp;

    /**
     * Type ids of the entries that have a running flag; autoFlags and actionIds use the same
     * indexing.
     */
    public static short[] extraSizes;

    public static int buttonHeight;

    public static String panelKey = "vipcommand";

    /**
     * Two placeholder tab rects handed to TabStore.addTab, one per tab.
     */
    public static short[][] buttonRects = {{-1}, {-1}};

    public static String itemPrefix = "vipitem";

    public static String infoPrefix = "vippage";

    public static String honorTitle;

    /**
     * Draws the VIP header (level badge, trial timer, exp bar with numbers) and then the selected
     * tab.
     */
    public static void drawVipInfo() {
        int[] savedClip = BasePaint.getClip();
        BasePaint.setClip(auxIdsC[0], auxIdsC[1], auxIdsC[2], auxIdsC[3]);
        BasePaint.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        GameWidgets.TitleBar.draw(panelKey, true, true);
        BasePaint.setColor(colorPalette[0]);
        int fullWidth = BaseRes.getResWidth(1032, 0);
        // Level 0 or below shows image 1032 alone; otherwise the level number is built from digit
        // glyphs next to icon 1029.
        if (honorLevel <= 0) {
            BaseRes.drawPng(1032, auxIdsC[0] + 10, auxIdsC[1], 0);
            DrawUtil.drawShadowText(honorText, auxIdsC[0] + fullWidth + 30, auxIdsC[1] + 7, 1125928, 10452794, 0);
        } else {
            int iconW = BaseRes.getResWidth(1029, 0);
            int iconH = BaseRes.getResHeight(1029, 0);
            // Digit strip 1030 holds ten glyphs of equal width, so one glyph is a tenth of the
            // strip width.
            int charW = BaseRes.getResWidth(1030, 0) / 10;
            int charH = BaseRes.getResHeight(1030, 0);
            int x = auxIdsC[0] + 10;
            int y = auxIdsC[1];
            x = ViewUtil.TextLayout.alignX(1029, 0, BaseRes.getResWidth(1032, 0), 2, x);
            BaseRes.drawPng(1029, x - 15, y + 5, 0);
            // digits are cut from a strip of ten glyphs
            if (honorLevel > 9) {
                x = x + 15 + iconW;
                // Tens digit: for level 12 and a glyph width of 16 the source offset is 1*16 = 16
                // px.
                int offset = honorLevel / 10 * charW;
                BaseRes.drawPng(1030, x - charW * 2, y + iconH - charH, offset, 0, charW, charH, 0, true);
            } else {
                x = x + iconW;
            }
            // Ones digit: level 12 gives an offset of 2*16 = 32 px into the strip.
            int offset = honorLevel % 10 * charW;
            BaseRes.drawPng(1030, x - charW, y + iconH - charH, offset, 0, charW, charH, 0, true);
            DrawUtil.drawShadowText(honorText, auxIdsC[0] + fullWidth + 30, auxIdsC[1] + 7, 1125928, 10452794, 0);
        }
        if (rewardMode > 0 || rewardMode > honorLevel) {
            String text = ViewUtil.TextLayout.appendAndBuild(ViewUtil.TextLayout.newBuilder(TextRes.get(3112, "di_VIP", null)), rewardMode, "体验:");
            DrawUtil.drawShadowText(text, auxIdsF[0] + 480, auxIdsF[1], 1125928, 10452794, 0);
            // The countdown advances at most one second per call, once more than 1000 ms have
            // passed since lastTickTime; a long frame still removes only 1000 ms.
            if (PageMain.getCurTime() - lastTickTime > 1000L) {
                lastTickTime = PageMain.getCurTime();
                expireTime -= 1000L;
            }
            // When the trial time runs out, request 25120 is sent again, the same code
            // requestVipMainInfo uses.
            if (expireTime <= 0L) {
                ViewUtil.TextLayout.requestData("vipmaininfo", "vipmaininfo", "vipmaininfo", (short) 25120);
            } else {
                // Seconds left: 65000 ms shows as 65; the countdown starts after the trial label's
                // width.
                long seconds = expireTime / 1000L;
                int digitX = auxIdsF[0] + 490;
                text = ViewUtil.TextLayout.newBuilder("VIP").append(rewardMode).append("体验:").toString();
                int nameLen = BasePaint.getStringWidth(text);
                DrawUtil.drawCountdown(seconds, 6, digitX + nameLen, auxIdsF[1] + 5);
            }
        }
        int y = auxIdsC[1] + auxIdsC[3] - 15;
        int x;
        // Partial bar: image 1055 is clipped to width*curExp/maxExp, so a 300 px bar at 250 of
        // 1000 shows 75 px, and marker 1057 is centered on the end of the fill.
        if (curExp < maxExp && maxExp > 0) {
            ViewUtil.TextLayout.drawResAligned(1054, 0, 2, y, 1054, ViewUtil.TextLayout.measureGap(1054, 0, screenWidth, 2), 0);
            BaseRes.drawPng(1055, ViewUtil.TextLayout.measureGap(1055, 0, screenWidth, 2), y - BaseRes.getResHeight(1055, 0) / 2, 0,0,(int) (BaseRes.getResWidth(1055, 0)* curExp / maxExp),BaseRes.getResHeight(1055, 0),0,true);
            ViewUtil.TextLayout.drawResAligned(1056, 0, 2, y, 1056, ViewUtil.TextLayout.alignX(1054, 0, screenWidth, 2, -5), 0);
            ViewUtil.TextLayout.drawResAligned(1056, 0, 2, y, 1056, ViewUtil.TextLayout.anchor(1056, 0,(screenWidth + BaseRes.getResWidth(1054, 0)) / 2, 5), 2);
            x = (int) (BaseRes.getResWidth(1055, 0) * curExp / maxExp + ViewUtil.TextLayout.measureGap(1055, 0, screenWidth, 2) - BaseRes.getResWidth(1057, 0) / 2);
        } else {
            ViewUtil.TextLayout.drawResAligned(1054, 0, 2, y, 1054, ViewUtil.TextLayout.measureGap(1054, 0, screenWidth, 2), 0);
            BaseRes.drawPng(1055, ViewUtil.TextLayout.measureGap(1055, 0, screenWidth, 2), y - BaseRes.getResHeight(1055, 0) / 2, 0,0,BaseRes.getResWidth(1055, 0),BaseRes.getResHeight(1055, 0),0,true);
            ViewUtil.TextLayout.drawResAligned(1056, 0, 2, y, 1056, ViewUtil.TextLayout.alignX(1054, 0, screenWidth, 2, -5), 0);
            ViewUtil.TextLayout.drawResAligned(1056, 0, 2, y, 1056, ViewUtil.TextLayout.anchor(1056, 0,(screenWidth + BaseRes.getResWidth(1054, 0)) / 2, 5), 2);
            x = ViewUtil.TextLayout.measureGap(1055, 0, screenWidth, 2);
            x = ViewUtil.TextLayout.resCenterX(1057, 0, 2, x + BaseRes.getResWidth(1055, 0));
        }
        ViewUtil.TextLayout.drawResAligned(1057, 0, 2, y, 1057, x, 0);
        int l = 11;
        // first pass only measures the current value so it can end at the center
        int numberWidth = PanelDraw.drawNumber(l, (int) curExp, -1, screenWidth, y - BaseRes.getResHeight(1054, 0) / 2, false);
        // The current value ends at the screen center, the slash starts there, and the maximum
        // follows the slash.
        PanelDraw.drawNumber(l, (int) curExp, -1, screenWidth / 2 - numberWidth, y - BaseRes.getResHeight(1054, 0) / 2, true);
        int slashWidth = PanelDraw.drawSymbol(l, 11, screenWidth / 2, y - BaseRes.getResHeight(1054, 0) / 2);
        // With a maximum of 0 the current value is shown on both sides of the slash.
        if (maxExp == 0) {
            PanelDraw.drawNumber(l, (int) curExp, -1, screenWidth / 2 + slashWidth, y - BaseRes.getResHeight(1054, 0) / 2, true);
        } else {
            PanelDraw.drawNumber(l, (int) maxExp, -1, screenWidth / 2 + slashWidth, y - BaseRes.getResHeight(1054, 0) / 2, true);
        }
        GameWidgets.TabStore.draw("VIP_Lable_Menu");
        // Item grid tab.
        if (flagByte == 0) {
            DrawUtil.drawFrame(7, autoRect[0], autoRect[1], autoRect[2], autoRect[3]);
            // The page arrows and the page indicator exist only when the items need more than one
            // page.
            if (itemCount > columns * frameX) {
                BaseRes.drawPng(246, ArenaPages.ArenaPageUtil.getX(infoPrefix, infoPrefix + "name0"), ArenaPages.ArenaPageUtil.getY(infoPrefix, infoPrefix + "name0"), 0);
                BaseRes.drawPng(7997, ArenaPages.ArenaPageUtil.getX(infoPrefix, infoPrefix + "name1"), ArenaPages.ArenaPageUtil.getY(infoPrefix, infoPrefix + "name1"), 1);
                BaseRes.drawPng(245, ArenaPages.ArenaPageUtil.getX(infoPrefix, infoPrefix + "name2"), ArenaPages.ArenaPageUtil.getY(infoPrefix, infoPrefix + "name2"), 2);
                BasePaint.setColor(16777215);
                DrawUtil.drawPageIndicator(ArenaPages.ArenaPageUtil.getX(infoPrefix, infoPrefix + "name1"), ArenaPages.ArenaPageUtil.getY(infoPrefix, infoPrefix + "name1"), 14, curPage, actionType);
            }
            // curPage is 1-based. On page 2 with pageSize 8, cell 3 reads actionCodes[11].
            // Only the dialogX cells that layoutVipNames laid out for this page are drawn.
            String[] cellKeys = new String[dialogX];
            int w = BaseRes.getResWidth(8087, 0);
            for (int i = 0; i < dialogX; i++) {
                cellKeys[i] = itemPrefix + "name" + i;
                BaseRes.drawPng(8087, ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i]), ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]), 0);
                // A type missing from itemKinds leaves only the cell background drawn.
                int index = indexOfShort(actionCodes[i + (curPage - 1) * pageSize], itemKinds);
                if (index == -1) {
                    continue;
                }
                // Positive type ids draw their slot's icon; other values get image 8195.
                if (actionCodes[i + (curPage - 1) * pageSize] > 0) {
                    int fullW = BaseRes.getResWidth(iconIds[index], 0);
                    int panelWidth = GameWidgets.ButtonPanel.getWidth(cellKeys[i]);
                    BaseRes.drawPng(iconIds[index],ViewUtil.TextLayout.centerIn(panelWidth, fullW, 2, ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i])), ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]) + 5, 0);
                } else {
                    BaseRes.drawPng(8195, ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i]) + 5, ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]) + 5, 0);
                }
                // Vertical room used to place the name: the cell height minus image 8195's height
                // minus 5.
                int nameGap = cellHeight2 - BaseRes.getResHeight(8195, 0) - 5;
                // A code found in buttonIds marks a locked item. cursorIds is read at the
                // same index, so the two arrays must stay parallel.
                int vipIndex = indexOfShort(actionCodes[i + (curPage - 1) * pageSize], buttonIds);
                // items that need a VIP level are greyed and show the required level
                if (vipIndex >= 0) {
                    // Names at least as wide as the cell background scroll inside it; shorter
                    // names are centered.
                    if (BasePaint.getStringWidth(keyNames[index]) >= w) {
                        ArenaPages.ArenaPageUtil.drawScrollingText(ViewUtil.TextLayout.indexedKey("VIPNAME", i), keyNames[index], ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i]), ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]) + cellHeight2 - (buttonHeight + nameGap) / 2, w, true, 14408667);
                    } else {
                        BasePaint.setColor(14408667);
                        BasePaint.drawString(keyNames[index], ViewUtil.TextLayout.centerTextX(keyNames[index], cellWidth2, 2, ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i])), ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]) + cellHeight2 - (buttonHeight + nameGap) / 2, 0);
                    }
                    // A layer with color 0 and alpha 60 greys the cell, then the required level
                    // text is right-aligned 6 px from the cell edge.
                    BasePaint.fillAlphaRect(0, 60, ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i]), ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]), BaseRes.getResWidth(8087, 0), BaseRes.getResHeight(8087, 0));
                    BasePaint.setColor(16777215);
                    String levelText = ViewUtil.TextLayout.joinBuilder(TextRes.get(3112, "di_VIP", null), ".").append(cursorIds[vipIndex]).toString();
                    BasePaint.drawString(levelText, cellWidth2 - BasePaint.getStringWidth(levelText) - 6 + ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i]), ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]) + cellHeight2 - nameGap - buttonHeight, 0);
                } else {
                    if (BasePaint.getStringWidth(keyNames[index]) >= w) {
                        ArenaPages.ArenaPageUtil.drawScrollingText(ViewUtil.TextLayout.indexedKey("VIPNAME", i), keyNames[index], ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i]), ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]) + cellHeight2 - (nameGap + buttonHeight) / 2, w, true, 16777215);
                    } else {
                        BasePaint.setColor(16777215);
                        BasePaint.drawString(keyNames[index], ViewUtil.TextLayout.centerTextX(keyNames[index], cellWidth2, 2, ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i])), ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]) + cellHeight2 - (nameGap + buttonHeight) / 2, 0);
                    }
                }
                // Only entries whose flag is 1 get the animated effect; types that are not in
                // extraSizes never do.
                int effectIndex = indexOfShort(actionCodes[i + (curPage - 1) * pageSize], extraSizes);
                if (effectIndex < 0 || autoFlags[effectIndex] != 1) {
                    continue;
                }
                // The sprite key is indexed by cell, so each cell has its own sprite.
                String effectKey = ViewUtil.TextLayout.indexedKey("vipItemOpen_showEffect", i);
                BaseRes.newSprite(effectKey, 8710, ArenaPages.ArenaPageUtil.getX(itemPrefix, cellKeys[i]) + 34, ArenaPages.ArenaPageUtil.getY(itemPrefix, cellKeys[i]) + 33);
                BaseRes.playSprite(effectKey, 0, -1);
                BaseRes.runSprite(effectKey);
                BaseRes.drawSprite(effectKey, 0);
            }
        } else if (flagByte == 1) {
            int[] panelClip = BasePaint.getClip();
            // Clipping to the panel, 2 px taller, keeps the scrolled text inside it.
            BasePaint.setClip(curLevelRect[0], curLevelRect[1], curLevelRect[2], curLevelRect[3] + 2);
            ScreenLayout.drawPanel(curLevelRect[0], curLevelRect[1], curLevelRect[2], curLevelRect[3]);
            int descY = curLevelRect[1] + 2;
            ArenaPages.ArenaPageUtil.drawScrollBar("infoPanel_vip_curLevelDes", curLevelRect[0] + curLevelRect[2] - 22, curLevelRect[1] + 5, curLevelRect[3] - 10);
            // Text starts at the panel top minus the scroll offset stored at index 5 of the scroll
            // state, plus 10.
            descY = descY - (ArenaPages.ArenaPageUtil.getScrollState("infoPanel_vip_curLevelDes")[5] - 10);
            BasePaint.setColor(colorPalette[5]);
            BasePaint.setColor(65535);
            // drawStringRect returns the y after the text, so each line starts where the previous
            // one ended.
            int textY = BasePaint.drawStringRect(curLevelDesc, curLevelRect[0] + 5, descY, curLevelRect[0] + 5, curLevelRect[1] + 2, curLevelRect[2] - 30, curLevelRect[3] - BasePaint.getFontHeight());
            for (int i = 0; i < curLevelDescLines.length; ++i) {
                textY = BasePaint.drawStringRect(curLevelDescLines[i], curLevelRect[0] + 5, textY, curLevelRect[0] + 5, curLevelRect[1] + 2, curLevelRect[2] - 30, curLevelRect[3] - BasePaint.getFontHeight());
            }
            BasePaint.setClip(nextLevelRect[0], nextLevelRect[1], nextLevelRect[2], nextLevelRect[3] + 2);
            ScreenLayout.drawPanel(nextLevelRect[0], nextLevelRect[1], nextLevelRect[2], nextLevelRect[3]);
            BasePaint.setColor(colorPalette[3]);
            descY = nextLevelRect[1] + 2;
            ArenaPages.ArenaPageUtil.drawScrollBar("infoPanel_vip_nextLevelDes", nextLevelRect[0] + nextLevelRect[2] - 22, nextLevelRect[1] + 5, nextLevelRect[3] - 10);
            descY = descY - (ArenaPages.ArenaPageUtil.getScrollState("infoPanel_vip_nextLevelDes")[5] - 10);
            BasePaint.setColor(65535);
            textY = BasePaint.drawStringRect(nextLevelDesc, nextLevelRect[0] + 5, descY, nextLevelRect[0] + 5, nextLevelRect[1] + 2, curLevelRect[2] - 30, curLevelRect[3] - BasePaint.getFontHeight());
            for (int i = 0; i < labelList.length; ++i) {
                textY = BasePaint.drawStringRect(labelList[i], nextLevelRect[0] + 5, textY, nextLevelRect[0] + 5, nextLevelRect[1] + 2, nextLevelRect[2] - 30, nextLevelRect[3] - BasePaint.getFontHeight());
            }
            // Restores the clip saved before the panels were drawn.
            BasePaint.setClip(panelClip[0], panelClip[1], panelClip[2], panelClip[3]);
        }
    }

    /**
     * Draws the timed-loyalty panel: start/stop, record and return buttons, the title, and the two
     * payment rows.
     */
    public static void drawAutoAddPanel() {
        ScreenLayout.drawDialog((short) 1005);
        DrawUtil.drawFrame(5, ScreenLayout.dialogRect[0] + 5, ScreenLayout.dialogRect[4] + 5, ScreenLayout.dialogRect[2] - 10, ScreenLayout.dialogRect[5] - 10);
        // Reads the flag at curAutoIndex, which updateAutoAddHonest points at type 12.
        if (autoFlags[curAutoIndex] == 0) {
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[0][0], ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[0][1], baseSizes[5], BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[0][0], ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[0][1], buttonWidth, cacheLevel) ? 2 : 0);
        } else {
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[0][0], ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[0][1], baseSizes[10], BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[0][0], ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[0][1], buttonWidth, cacheLevel) ? 2 : 0);
        }
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[1][0], ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[1][1], baseSizes[4], BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[1][0], ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[1][1], buttonWidth, cacheLevel) ? 2 : 0);
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[2][0], ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[2][1], baseSizes[7], BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[2][0], ArenaPages.ArenaPageUtil.getRects("autoaddhonest")[2][1], buttonWidth, cacheLevel) ? 2 : 0);
        BasePaint.setColor(65535);
        BasePaint.drawStringRect(honorTitle, ScreenLayout.dialogRect[0] + 10, ScreenLayout.dialogRect[4] + 10, ScreenLayout.dialogRect[0] + 10, ScreenLayout.dialogRect[4] + 10, ScreenLayout.dialogRect[2] - 20, 50);
        int y = ScreenLayout.dialogRect[4] + 50;
        y += BasePaint.getFontHeight();
        int copperY = y;
        // The row text is centered on check image 8551; the gold row sits three font heights below
        // the copper row.
        int checkH = BaseRes.getResHeight(8551, 0);
        y = ViewUtil.TextLayout.alignY(checkH, 2, y);
        BaseRes.drawPng(8551, ScreenLayout.dialogRect[0] + 30, copperY, 0);
        BasePaint.drawString(TextRes.get(2536, "di_使用铜钱", null), ScreenLayout.dialogRect[0] + 30 + 2 + BaseRes.getResWidth(8551, 0), y, 0);
        int goldY = copperY + BasePaint.getFontHeight() * 3;
        BaseRes.drawPng(8551, ScreenLayout.dialogRect[0] + 30, goldY, 0);
        y += BasePaint.getFontHeight() * 3;
        BasePaint.drawString(TextRes.get(2537, "di_使用黄金", null), ScreenLayout.dialogRect[0] + 30 + 2 + BaseRes.getResWidth(8551, 0), y, 0);
        // check mark on the selected payment option
        if (autoAddOn) {
            BaseRes.drawPng(8552, ScreenLayout.dialogRect[0] + 30, copperY, 0);
        } else {
            BaseRes.drawPng(8552, ScreenLayout.dialogRect[0] + 30, goldY, 0);
        }
    }

    public static short[] panelValues;
    /**
     * Record lines of the last record reply; every panel's record button shows them in the same
     * scroll list.
     */
    public static String[] powerRecords;
    public static int[] intValues;
    public static String[] textLines;
    public static int counter;
    public static int listLength;
    /**
     * x, y, width and height of the cap value box, used both for drawing and for hit tests.
     */
    public static short[] capInputRect;
    /**
     * Start of the current one-second cursor cycle of the cap value box.
     */
    public static long cursorBlinkTime;
    public static byte mode;
    /**
     * Width of the affair chooser button, used for drawing it, centering its text and hit-testing
     * it.
     */
    public static int wideButtonWidth;
    public static int itemHeight;
    /**
     * Button label resource ids for the affairs, cap and save panels, used with the same indexes
     * as baseSizes.
     */
    public static short[] buttonTextIds;
    public static String affairsDescription;
    public static String affairsPriorityLabel;
    public static long startTime;
    public static String capTitle;
    public static String capDescription;
    public static String saveTitle;

    /**
     * Draws the auto affairs panel: its three command buttons, the chooser button showing the
     * chosen affair, and two priority rows.
     */
    public static void drawAutoAffairs() {
        ScreenLayout.beginPanel((short) 1016);
        short[] panelRect = ScreenLayout.panelRect;
        DrawUtil.drawFrame(5, panelRect[0] + 5, panelRect[4] + 5, panelRect[2] - 10, panelRect[5] - 10);
        // the first button's label depends on whether the current task is running
        if (autoFlags[selectedIndex2] == 0) {
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[0][0], ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[0][1],
                    buttonTextIds[5],
                    BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[0][0],
                    ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        } else {
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[0][0], ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[0][1],
                    buttonTextIds[10],
                    BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[0][0],
                    ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        }
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[1][0], ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[1][1], buttonTextIds[4],
                BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[1][0],
                ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[1][1], buttonWidth, buttonHeight) ? 2 : 0);
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[3][0], ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[3][1], buttonTextIds[7],
                BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[3][0],
                ArenaPages.ArenaPageUtil.getButtonRects("autoaffairs")[3][1], buttonWidth, buttonHeight) ? 2 : 0);
        // The chooser button uses image 41 at anchorPos with width wideButtonWidth; the chosen
        // affair's name is centered on it.
        short[] optionButtonPos = AutoSettings.anchorPos;
        DrawUtil.drawButton(41, optionButtonPos[0], optionButtonPos[1], -1, BaseInput.isPointAction(1, optionButtonPos[0], optionButtonPos[1], wideButtonWidth, buttonHeight) ? 2 : 0);
        BasePaint.setColor(65535);
        String optionButtonText = AutoSettings.affairName;
        short buttonX = AutoSettings.anchorPos[0];
        int textX = ViewUtil.TextLayout.centerX(optionButtonText, wideButtonWidth, 2, buttonX);
        short buttonY = AutoSettings.anchorPos[1];
        BasePaint.drawString(optionButtonText, textX, (buttonHeight - BasePaint.getFontHeight()) / 2 + buttonY, 0);
        // Narrow screens wrap the description in a width 140 px narrower than the panel and drop
        // the priority label one line further down.
        if (DisplayMode.isNarrowScreen()) {
            String priorityLabel = AutoSettings.affairsPriorityLabel;
            short[] labelRect = ScreenLayout.panelRect;
            int labelX = labelRect[0] + 10;
            int labelY = labelRect[4] + 20;
            BasePaint.drawString(priorityLabel, labelX, BasePaint.getFontHeight() * 2 + labelY, 0);
            String description = AutoSettings.affairsDescription;
            short[] descriptionRect = ScreenLayout.panelRect;
            BasePaint.drawStrRect(description, descriptionRect[0] + 10, descriptionRect[4] + 10, descriptionRect[0] + 10, descriptionRect[4] + 10, descriptionRect[2] - 140,
                    ViewUtil.TextLayout.linesHeight(4, 8), 0);
        } else {
            String priorityLabel = AutoSettings.affairsPriorityLabel;
            short[] labelRect = ScreenLayout.panelRect;
            int labelX = labelRect[0] + 10;
            int labelY = labelRect[4] + 20;
            BasePaint.drawString(priorityLabel, labelX, BasePaint.getFontHeight() + labelY, 0);
            String description = AutoSettings.affairsDescription;
            short[] descriptionRect = ScreenLayout.panelRect;
            BasePaint.drawString(description, descriptionRect[0] + 10, descriptionRect[4] + 10, 0);
        }
        // Priority rows: updateMenu hit-tests them with addLines(2, …) and addLines(5, …) from the
        // same base, so the two places have to change together.
        int optionY = ViewUtil.TextLayout.linesHeight(2, ScreenLayout.panelRect[4] + 40);
        int optionTextY = ViewUtil.TextLayout.centerY(BaseRes.getResHeight(8551, 0), 2, optionY);
        BaseRes.drawPng(8551, ScreenLayout.panelRect[0] + 30, optionY, 0);
        String lowLevelText = TextRes.getText(2542, "di_\u4f18\u5148\u4f4e\u7b49\u7ea7\u5efa\u7b51", null);
        int lowLevelX = ScreenLayout.panelRect[0] + 30 + 4;
        BasePaint.drawString(lowLevelText, BaseRes.getResWidth(8551, 0) + lowLevelX, optionTextY, 0);
        BaseRes.drawPng(8551, ScreenLayout.panelRect[0] + 30, BasePaint.getFontHeight() * 3 + optionY, 0);
        String highLevelText = TextRes.getText(2543, "di_\u4f18\u5148\u9ad8\u7b49\u7ea7\u5efa\u7b51", null);
        int highLevelX = ScreenLayout.panelRect[0] + 30 + 4;
        BasePaint.drawString(highLevelText, BaseRes.getResWidth(8551, 0) + highLevelX, BasePaint.getFontHeight() * 3 + optionTextY, 0);
        // check mark on the selected priority
        if (buyMode == 0) {
            BaseRes.drawPng(8552, ScreenLayout.panelRect[0] + 30, optionY, 0);
        } else {
            BaseRes.drawPng(8552, ScreenLayout.panelRect[0] + 30, BasePaint.getFontHeight() * 3 + optionY, 0);
        }
    }

    /**
     * Draws the auto cap panel: the value box, title, description, buttons and payment rows.
     * curAutoIndex must already point at type 13.
     */
    public static void drawAutoCap() {
        ScreenLayout.beginPanel((short) 1017);
        short[] panelRect = ScreenLayout.panelRect;
        DrawUtil.drawFrame(5, panelRect[0] + 5, panelRect[4] + 5, panelRect[2] - 10, panelRect[5] - 10);
        if (BaseExt.getCurPatForm() == 3) {
            // blinking text cursor after the value
            long curTime = BaseUtil.getCurTime();
            long elapsed = curTime - cursorBlinkTime;
            if (elapsed >= 1000L) {
                cursorBlinkTime = curTime;
            }
            StringBuilder builder;
            String suffix;
            // The cursor shows only during the first 500 ms of each cycle, and never while the
            // task at curAutoIndex is running. The " " suffix keeps the text one character longer
            // than the number in both phases.
            if (elapsed <= 500L && autoFlags[curAutoIndex] == 0) {
                builder = new StringBuilder();
                builder.append(autoCapLimit);
                suffix = "|";
            } else {
                builder = new StringBuilder();
                builder.append(autoCapLimit);
                suffix = " ";
            }
            String text = builder.append(suffix).toString();
            short[] capInputRect = AutoSettings.capInputRect;
            short inputX = capInputRect[0];
            short inputY = capInputRect[1];
            short inputWidth = capInputRect[2];
            short inputHeight = capInputRect[3];
            DrawUtil.drawInputBox(inputX, inputY, inputWidth, text, false);
        } else {
            short[] capInputRect = AutoSettings.capInputRect;
            short inputX = capInputRect[0];
            short inputY = capInputRect[1];
            short inputWidth = capInputRect[2];
            short inputHeight = capInputRect[3];
            DrawUtil.drawInputBox(inputX, inputY, inputWidth, ViewUtil.TextLayout.joinNumber(new StringBuilder(), autoCapLimit, ""), false);
        }
        BasePaint.setColor(65535);
        String capTitle = AutoSettings.capTitle;
        short[] titleRect = ScreenLayout.panelRect;
        BasePaint.drawString(capTitle, titleRect[0] + 10, titleRect[4] + 10, 0);
        String capDescription = AutoSettings.capDescription;
        short[] descriptionRect = ScreenLayout.panelRect;
        int descriptionX = descriptionRect[0] + 10;
        int descriptionTop = descriptionRect[4] + 10;
        // The description starts one style-11 height below the title line.
        int descriptionY = DrawUtil.getStyleHeight(11) + descriptionTop;
        short[] clipRect = ScreenLayout.panelRect;
        int clipX = clipRect[0] + 10;
        int clipTop = clipRect[4] + 10;
        BasePaint.drawStringRect(capDescription, descriptionX, descriptionY, clipX, DrawUtil.getStyleHeight(11) + clipTop, ScreenLayout.panelRect[2] - 20, 50);
        if (autoFlags[curAutoIndex] == 0) {
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autocap")[0][0], ArenaPages.ArenaPageUtil.getButtonRects("autocap")[0][1], buttonTextIds[5],
                    BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autocap")[0][0],
                    ArenaPages.ArenaPageUtil.getButtonRects("autocap")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        } else {
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autocap")[0][0], ArenaPages.ArenaPageUtil.getButtonRects("autocap")[0][1], buttonTextIds[10],
                    BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autocap")[0][0],
                    ArenaPages.ArenaPageUtil.getButtonRects("autocap")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        }
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autocap")[1][0], ArenaPages.ArenaPageUtil.getButtonRects("autocap")[1][1], buttonTextIds[4],
                BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autocap")[1][0],
                ArenaPages.ArenaPageUtil.getButtonRects("autocap")[1][1], buttonWidth, buttonHeight) ? 2 : 0);
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autocap")[2][0], ArenaPages.ArenaPageUtil.getButtonRects("autocap")[2][1], buttonTextIds[7],
                BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autocap")[2][0],
                ArenaPages.ArenaPageUtil.getButtonRects("autocap")[2][1], buttonWidth, buttonHeight) ? 2 : 0);
        // The rows start 60 px below the panel top plus one font line; updateAutoCap tests clicks
        // at the same offsets.
        int optionTop = ScreenLayout.panelRect[4] + 60;
        int optionY = BasePaint.getFontHeight() + optionTop;
        int optionTextY = ViewUtil.TextLayout.centerY(BaseRes.getResHeight(8551, 0), 2, optionY);
        BaseRes.drawPng(8551, ScreenLayout.panelRect[0] + 30, optionY, 0);
        String copperText = TextRes.getText(2536, "di_\u4f7f\u7528\u94dc\u94b1", null);
        int copperX = ScreenLayout.panelRect[0] + 30 + 2;
        BasePaint.drawString(copperText, BaseRes.getResWidth(8551, 0) + copperX, optionTextY, 0);
        BaseRes.drawPng(8551, ScreenLayout.panelRect[0] + 30, BasePaint.getFontHeight() * 3 + optionY, 0);
        String goldText = TextRes.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null);
        int goldX = ScreenLayout.panelRect[0] + 30 + 2;
        BasePaint.drawString(goldText, BaseRes.getResWidth(8551, 0) + goldX, BasePaint.getFontHeight() * 3 + optionTextY, 0);
        // The check mark follows autoCapUseCopper. True marks the first row and false marks the row
        // three font heights lower.
        if (autoCapUseCopper) {
            BaseRes.drawPng(8552, ScreenLayout.panelRect[0] + 30, optionY, 0);
        } else {
            BaseRes.drawPng(8552, ScreenLayout.panelRect[0] + 30, BasePaint.getFontHeight() * 3 + optionY, 0);
        }
    }

    /**
     * Draws the auto save panel; like drawAutoCap it reads the flag at curAutoIndex, which
     * updateAutoSave points at type 14.
     */
    public static void drawAutoSave() {
        ScreenLayout.beginPanel((short) 1003);
        short[] panelRect = ScreenLayout.panelRect;
        DrawUtil.drawFrame(5, panelRect[0] + 5, panelRect[4] + 5, panelRect[2] - 10, panelRect[5] - 10);
        if (autoFlags[curAutoIndex] == 0) {
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autosave")[0][0], ArenaPages.ArenaPageUtil.getButtonRects("autosave")[0][1], buttonTextIds[5],
                    BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autosave")[0][0],
                    ArenaPages.ArenaPageUtil.getButtonRects("autosave")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        } else {
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autosave")[0][0], ArenaPages.ArenaPageUtil.getButtonRects("autosave")[0][1], buttonTextIds[10],
                    BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autosave")[0][0],
                    ArenaPages.ArenaPageUtil.getButtonRects("autosave")[0][1], buttonWidth, buttonHeight) ? 2 : 0);
        }
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autosave")[1][0], ArenaPages.ArenaPageUtil.getButtonRects("autosave")[1][1], buttonTextIds[4],
                BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autosave")[1][0],
                ArenaPages.ArenaPageUtil.getButtonRects("autosave")[1][1], buttonWidth, buttonHeight) ? 2 : 0);
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getButtonRects("autosave")[2][0], ArenaPages.ArenaPageUtil.getButtonRects("autosave")[2][1], buttonTextIds[7],
                BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getButtonRects("autosave")[2][0],
                ArenaPages.ArenaPageUtil.getButtonRects("autosave")[2][1], buttonWidth, buttonHeight) ? 2 : 0);
        BasePaint.setColor(65535);
        String saveTitle = AutoSettings.saveTitle;
        short[] titleRect = ScreenLayout.panelRect;
        BasePaint.drawString(saveTitle, titleRect[0] + 10, titleRect[4] + 10, 0);
        int optionY = ViewUtil.TextLayout.addLineOffset(ScreenLayout.panelRect[4] + 10, 20);
        int optionTextY = ViewUtil.TextLayout.centerY(BaseRes.getResHeight(8551, 0), 2, optionY);
        String copperText = TextRes.getText(2536, "di_\u4f7f\u7528\u94dc\u94b1", null);
        BaseRes.drawPng(8551, ScreenLayout.panelRect[0] + 30, optionY, 0);
        int copperX = ScreenLayout.panelRect[0] + 30 + 2;
        BasePaint.drawString(copperText, BaseRes.getResWidth(8551, 0) + copperX, optionTextY, 0);
        String goldText = TextRes.getText(2537, "di_\u4f7f\u7528\u9ec4\u91d1", null);
        BaseRes.drawPng(8551, ScreenLayout.panelRect[0] + 30, BasePaint.getFontHeight() * 3 + optionY, 0);
        int goldX = ScreenLayout.panelRect[0] + 30 + 2;
        BasePaint.drawString(goldText, BaseRes.getResWidth(8551, 0) + goldX, BasePaint.getFontHeight() * 3 + optionTextY, 0);
        // The check mark follows autoSaveUseCopper: true marks the copper row, false the row three
        // font heights lower.
        if (autoSaveUseCopper) {
            BaseRes.drawPng(8552, ScreenLayout.panelRect[0] + 30, optionY, 0);
        } else {
            BaseRes.drawPng(8552, ScreenLayout.panelRect[0] + 30, BasePaint.getFontHeight() * 3 + optionY, 0);
        }
    }

    /**
     * Draws the record list shared by every panel's record button, scrolled under the key
     * autoaddpower_record.
     */
    public static void drawPowerRecords() {
        ScreenLayout.beginPanel((short) 1006);
        BasePaint.setColor(65535);
        short[] panelRect = ScreenLayout.panelRect;
        int index = 0;
        int left = panelRect[0] + 10;
        int top = panelRect[4] + 10;
        ArenaPages.ArenaPageUtil.beginScroll("autoaddpower_record", panelRect[0] + panelRect[2] - 20, panelRect[4] + 10, panelRect[5] - 20);
        // Lines start at the top minus the current scroll offset.
        int lineY = top - ArenaPages.ArenaPageUtil.getScrollState("autoaddpower_record")[5];
        String[] powerRecords;
        while (true) {
            powerRecords = AutoSettings.powerRecords;
            if (index >= powerRecords.length) {
                break;
            }
            String record = powerRecords[index];
            int textX = left + 5;
            short[] clipRect = ScreenLayout.panelRect;
            // Each record wraps inside the panel width minus 30 and returns the y for the next
            // one.
            lineY = BasePaint.drawStringRect(record, textX, lineY, textX, top, clipRect[2] - 30, clipRect[5] - 20);
            index++;
        }
        // An empty list shows placeholder text 2539 instead.
        if (powerRecords.length == 0) {
            BasePaint.setColor(65535);
            String emptyText = TextRes.getText(2539, "di_\u6682\u65f6\u6ca1\u6709\u8bb0\u5f55", null);
            int textX = left + 5;
            short[] clipRect = ScreenLayout.panelRect;
            BasePaint.drawStringRect(emptyText, textX, lineY, textX, top, clipRect[2] - 30, clipRect[5] - 20);
        }
        ArenaPages.ArenaPageUtil.endScroll("autoaddpower_record");
    }

    /**
     * Prepares the record list's scroll area. Call it after powerRecords is replaced and before
     * drawPowerRecords.
     */
    public static void initPowerRecords() {
        int index = 0;
        int contentHeight = 0;
        while (true) {
            String[] powerRecords = AutoSettings.powerRecords;
            if (index >= powerRecords.length) {
                break;
            }
            String record = powerRecords[index];
            contentHeight = ViewUtil.TextLayout.addWrappedHeight(ScreenLayout.panelRect[2], -20, record, contentHeight);
            index++;
        }
        // Content height is the sum of the wrapped records plus one font line.
        int totalHeight = BasePaint.getFontHeight() + contentHeight;
        // Clearing the selected and pressed keys keeps a press from the previous view from acting
        // on this list.
        ArenaPages.ArenaPageUtil.selectedKey = null;
        ArenaPages.ArenaPageUtil.pressedKey = null;
        short[] viewRect = new short[4];
        short[] panelRect = ScreenLayout.panelRect;
        viewRect[0] = (short) (panelRect[0] + 10);
        viewRect[1] = (short) (panelRect[4] + 10);
        viewRect[2] = (short) (panelRect[2] - 30);
        viewRect[3] = (short) (panelRect[5] - 20);
        ArenaPages.ArenaPageUtil.setViewRect("autoaddpower_record", viewRect);
        ArenaPages.ArenaPageUtil.setContentSize("autoaddpower_record", ScreenLayout.panelRect[2], totalHeight);
        ArenaPages.ArenaPageUtil.setScrollable("autoaddpower_record", true);
        // The close button is created only the first time, so opening the list again keeps a
        // single button.
        if (ArenaPages.ArenaPageUtil.getButtonCount("autoaddpower_record") == 0) {
            GameWidgets.ButtonPanel.createButton("autoaddpower_record0", 17, 2547, 2547);
            short[] buttonRect = ScreenLayout.panelRect;
            ArenaPages.ArenaPageUtil.addButton("autoaddpower_record", "autoaddpower_record0", buttonRect[0] + buttonRect[2] - buttonWidth, ScreenLayout.panelTitleY);
        }
    }

    /**
     * Page count of the VIP item grid, at least 1; curPage never goes past it.
     */
    public static byte actionType;
    /**
     * Types the player cannot use yet. A click on one shows a tip instead of acting; cursorIds
     * holds their required levels.
     */
    public static short[] buttonIds;
    /**
     * Cells on the last tech chooser page: the remainder, or a full page when the count divides
     * evenly.
     */
    public static int hitY;
    public static short[] filterIds;
    public static short[] filterValues;
    /**
     * Checked flag of each captive row, 1 checked and 0 not.
     */
    public static short[] auxIdsJ;
    /**
     * Flags of the entries in the unupgrade panel; the panel flips them in place and confirm
     * copies them back into actionTypes.
     */
    public static byte[] itemFlags;
    /**
     * x, y, width, height and image of the unupgrade panel's confirm button; cancelRect is the
     * cancel button.
     */
    public static short[] confirmRect;
    /**
     * Dialog rect the unupgrade panel is drawn in.
     */
    public static short[] infoBounds;
    /**
     * Current VIP level from the state reply; 0 or less means no VIP level.
     */
    public static byte stateByteC;
    public static short[] itemSizes;
    public static short[] extraIds;
    /**
     * Next VIP level; -1 when the top level is reached.
     */
    public static byte nextVipLevel;
    public static short[] extraValues;
    /**
     * Margin of the description panels inside auxIdsF.
     */
    public static int itemGap;
    public static String buyVipCommand = "vipcommand";
    /**
     * Rect of the buy button at the header's top right.
     */
    public static int[] indexMap;
    /**
     * Rows of the affair chooser grid.
     */
    public static int gridRows;

    /**
     * Per-frame input handler for the whole VIP screen; returns 0 when the screen should close and
     * -1 to stay.
     */
    public static int updateMenu() {
        int status;
        // An open dialog takes all input this frame.
        if (DrawUtil.isDialogShown()) {
            status = DrawUtil.updateDialog();
            if (status == 0) {
                // Recharge confirmed from the loyalty panel
                if (cursor == 1 && actionCode == 0) {
                    cursor = 2;
                    AppLauncher.open();
                    BaseInput.clearState();
                    return -1;
                }
            } else if (status != 1) {
                // Other statuses leave the dialog up.
                return -1;
            }
            // Confirm anywhere else, and cancel, both clear the recharge prompt flag.
            DrawUtil.rechargePrompt = false;
            return -1;
        }

        switch (cursor) {
            case 0: {
                // 0 from updateFrame closes the VIP screen.
                if (UiHelper.updateFrame() == 0) {
                    return 0;
                }
                // A released button reports its id with a trailing "2"
                String buttonId = GameWidgets.ButtonBar.pollRelease(buyVipCommand, 3);
                if (buttonId.endsWith("2")) {
                    buttonId = buttonId.substring(0, buttonId.length() - 1);
                    if (buttonId.equals("vipbuy")) {
                        cursor = 2;
                        AppLauncher.open();
                        BaseInput.clearState();
                    } else if (buttonId.equals("vipreturn")) {
                        return 0;
                    }
                }
                // The tab before and after the tab strip update are compared to spot a switch.
                byte lastTab = flagByte;
                GameWidgets.TabStore.update("VIP_Lable_Menu", 3);
                flagByte = (byte) GameWidgets.TabStore.getSelected("VIP_Lable_Menu");
                if (lastTab != flagByte) {
                    // Tab switched: build the layout of the new tab
                    int offset;
                    if (flagByte == 0) {
                        layoutItems();
                    } else if (flagByte == 1) {
                        offset = UiHelper.getTitleHeight(1);
                        // The description area is split in two: the left width comes from
                        // subDivAdd on the body width minus two margins, and the right panel takes
                        // what remains after a 10 px gap.
                        curLevelRect = new short[]{(short) (auxIdsF[0] + itemGap),
                                (short) (auxIdsF[1] + offset + 5),
                                (short) ViewUtil.TextLayout.subDivAdd(auxIdsF[2], itemGap * 2, 2, -10),
                                (short) (auxIdsF[3] - offset - 15)};
                        nextLevelRect = new short[]{(short) (auxIdsF[0] + itemGap + 10 + curLevelRect[2]),
                                (short) (auxIdsF[1] + offset + 5),
                                (short) (auxIdsF[2] - itemGap * 2 - 10 - curLevelRect[2]),
                                (short) (auxIdsF[3] - offset - 15)};
                        ArenaPages.ArenaPageUtil.create("infoPanel_vip_curLevelDes");
                        short[] tempRect = new short[]{curLevelRect[0], curLevelRect[1], (short) ((curLevelRect[2] - 20)), curLevelRect[3]};
                        ArenaPages.ArenaPageUtil.setRect("infoPanel_vip_curLevelDes", tempRect);
                        ArenaPages.ArenaPageUtil.create("infoPanel_vip_nextLevelDes");
                        tempRect = new short[]{nextLevelRect[0], nextLevelRect[1], (short) ((nextLevelRect[2] - 20)), nextLevelRect[3]};
                        ArenaPages.ArenaPageUtil.setRect("infoPanel_vip_nextLevelDes", tempRect);
                        // Left content height: one font line, the heading, each benefit line plus
                        // 2 px, and another font line.
                        offset = BasePaint.getFontHeight();
                        if (stateByteC <= 0) {
                            curLevelDesc = TextRes.get(2553, "di_普通会员", null);
                        } else {
                            curLevelDesc = ViewUtil.TextLayout.appendText(
                                            new StringBuilder().append(TextRes.get(2554, "di_当前VIP等级", null)).append(stateByteC),
                                            " ", 1586, "di_级", null);
                        }
                        offset = ViewUtil.TextLayout.addTextHeight(curLevelRect[2], -30, curLevelDesc, offset);
                        for (int i = 0; i < curLevelDescLines.length; i++) {
                            offset += DrawUtil.getTextHeight(curLevelDescLines[i], curLevelRect[2] - 30);
                            offset += 2;
                        }
                        offset += BasePaint.getFontHeight();
                        // Scroll positions (indexes 5 and 6) are reset to the top whenever the tab
                        // opens.
                        ArenaPages.ArenaPageUtil.getData("infoPanel_vip_curLevelDes")[5] = 0;
                        ArenaPages.ArenaPageUtil.getData("infoPanel_vip_curLevelDes")[6] = 0;
                        ArenaPages.ArenaPageUtil.setContentSize("infoPanel_vip_curLevelDes", curLevelRect[2], offset);
                        offset = BasePaint.getFontHeight();
                        if (nextVipLevel == -1) {
                            nextLevelDesc = TextRes.get(2556, "di_VIP等级已满", null);
                        } else {
                            nextLevelDesc = ViewUtil.TextLayout.appendText(
                                    new StringBuilder().append(TextRes.get(2555, "di_下一VIP等级", null)).append(nextVipLevel)
                                    , " ", 1586, "di_级", null);
                        }
                        offset = ViewUtil.TextLayout.addTextHeight(curLevelRect[2], -30, nextLevelDesc, offset);
                        for (int i = 0; i < labelList.length; i++) {
                            offset = ViewUtil.TextLayout.addTextHeight(nextLevelRect[2], -30, labelList[i], offset);
                        }
                        offset += BasePaint.getFontHeight();
                        ArenaPages.ArenaPageUtil.getData("infoPanel_vip_nextLevelDes")[5] = 0;
                        ArenaPages.ArenaPageUtil.getData("infoPanel_vip_nextLevelDes")[6] = 0;
                        ArenaPages.ArenaPageUtil.setContentSize("infoPanel_vip_nextLevelDes", nextLevelRect[2], offset);
                    }
                } else if (flagByte == 0) {
                    // Grid clicks: pollClick gives the cell on the page, turned into an overall
                    // position; page 2 with 8 per page and cell 3 gives 11.
                    status = ArenaPages.ArenaPageUtil.pollClick(itemPrefix);
                    if (status >= 0) {
                        int subIdx = (curPage - 1) * columns * frameX + status;
                        // Locked types show a tip and do nothing else.
                        if (indexOfShort(actionCodes[subIdx], buttonIds) >= 0) {
                            DrawUtil.showTip(TextRes.get(2552, "di_提示VIP等级不足", null), 1);
                            return -1;
                        } else if (actionCodes[subIdx] == 1) {
                            sendVipItemRequest((short) 1);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        } else if (actionCodes[subIdx] == 2) {
                            // The collect confirm page is built here directly; no reply is waited
                            // for before it opens.
                            cursor = 1;
                            actionCode = 1;
                            String[] ids = {"oneaddcollect_sure", "oneaddcollect_cancle"};
                            ArenaPages.ArenaPageUtil.init("oneaddcollect", true);
                            ArenaPages.ArenaPageUtil.clear("oneaddcollect");
                            GameWidgets.ButtonPanel.createImageButton(ids[0],
                                    17, baseSizes[8], baseSizes[8]);
                            ArenaPages.ArenaPageUtil.addButton("oneaddcollect", ids[0],
                                    ScreenLayout.panelRect[0], ScreenLayout.buttonY);
                            GameWidgets.ButtonPanel.createImageButton(ids[1], 17, baseSizes[7],
                                    baseSizes[7]);
                            ArenaPages.ArenaPageUtil.addButton("oneaddcollect", ids[1],
                                    ScreenLayout.panelRect[0]
                                            + ScreenLayout.panelRect[2] - buttonWidth,
                                    ScreenLayout.buttonY);
                            actionKind = 0;
                        } else if (actionCodes[subIdx] == 5) {
                            sendVipItemRequest((short) 5);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        } else if (actionCodes[subIdx] == 6) {
                            sendVipItemRequest((short) 6);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        } else if (actionCodes[subIdx] == 7) {
                            sendVipItemRequest((short) 7);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        } else if (actionCodes[subIdx] == 8) {
                            sendVipItemRequest((short) 8);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        } else if (actionCodes[subIdx] == 9) {
                            sendVipItemRequest((short) 9);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        } else if (actionCodes[subIdx] == 12) {
                            // Timed loyalty builds its buttons before the reply; applyAutoConfig
                            // builds them again when it arrives.
                            cursor = 1;
                            actionCode = 7;
                            layoutAutoButtons();
                            sendVipItemRequest((short) 12);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        } else if (actionCodes[subIdx] == 10) {
                            sendVipItemRequest((short) 10);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        } else if (actionCodes[subIdx] == 13) {
                            sendVipItemRequest((short) 13);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        } else if (actionCodes[subIdx] == 14) {
                            sendVipItemRequest((short) 14);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        } else if (actionCodes[subIdx] == 4) {
                            // The show/hide entry switches at once: flag 1 sends 0 and flag 0
                            // sends 1, with no loading screen.
                            status = indexOfShort((short) 4, extraSizes);
                            if (autoFlags[status] == 1) {
                                sendVipItemSwitch((short) 4, 0);
                            } else if (autoFlags[status] == 0) {
                                sendVipItemSwitch((short) 4, 1);
                            }
                        } else if (actionCodes[subIdx] == 18) {
                            sendVipItemRequest((short) 18);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        } else if (actionCodes[subIdx] == 20) {
                            sendVipItemRequest((short) 20);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        }
                    }
                    // Page buttons only exist when the items don't fit on one page
                    if (itemCount > columns * frameX) {
                        status = ArenaPages.ArenaPageUtil.pollClick(infoPrefix);
                        if (status == 0) {
                            // Previous page, clamped at 1; the cells are laid out again only when
                            // the page really changed.
                            curPage--;
                            if (curPage < 1) {
                                curPage = 1;
                            } else {
                                layoutVipNames(curPage, itemPrefix);
                            }
                        } else if (status == 2) {
                            // Next page, clamped at actionType.
                            curPage++;
                            if (curPage > actionType) {
                                curPage = actionType;
                            } else {
                                layoutVipNames(curPage, itemPrefix);
                            }
                        }
                    }

                } else if (flagByte == 1) {
                    // The description tab only scrolls.
                    ArenaPages.ArenaPageUtil.updateScroll("infoPanel_vip_curLevelDes");
                    ArenaPages.ArenaPageUtil.updateScroll("infoPanel_vip_nextLevelDes");
                }
                return -1;
            }

            case 1: {
                // Back on the sub-panel closes an open popup first; only a second back returns to
                // the menu.
                if (ScreenLayout.updatePanel() == 0) {
                    if (actionKind != 0) {
                        actionKind = 0;
                        BaseInput.clearState();
                    } else {
                        BaseInput.clearState();
                        cursor = 0;
                    }
                    return -1;
                }
                switch (actionCode) {
                    case 0: {
                        status = ArenaPages.ArenaPageUtil.pollClick("oneaddhonest");
                        switch (status) {
                            case 0: {
                                // Copper payment is refused with a tip when the player's copper is
                                // below copperCost.
                                if (PlayerData3.copper < copperCost) {
                                    DrawUtil.showTip(
                                            TextRes.get(201, "di_提示铜钱不足", null), 1);
                                } else {
                                    CityTask.sendRequest(0L, 2,
                                            0, 0);
                                    DrawUtil.showLoading(TextRes.get(
                                            1200, "di_联网增加忠诚", null));
                                }
                                break;
                            }
                            case 1: {
                                // Gold payment compares gold with endTime; too little gold raises
                                // the recharge confirm that the top of this method handles.
                                if (PlayerData2.gold >= endTime) {
                                    CityTask.sendRequest(0L,
                                            2, 0, 1);
                                    DrawUtil.showLoading(
                                            TextRes.get(1200,
                                                    "di_联网增加忠诚", null));
                                } else {
                                    DrawUtil.rechargePrompt = true;
                                    DrawUtil.showConfirm(
                                            TextRes.get(2557,
                                                    "di_黄金不足前往充值", null), 0);
                                    return -1;
                                }
                                break;
                            }
                            // Return breaks out to the shared reset, back to the menu.
                            case 2: {
                                break;
                            }
                            // No click this frame.
                            default: {
                                return -1;
                            }
                        }
                        // After a copper or gold request, break also reaches the shared reset, so
                        // the menu is shown again.
                        break;
                    }

                    case 1: {
                        status = ArenaPages.ArenaPageUtil.pollClick("oneaddcollect");
                        switch (status) {
                            // Confirm sends the collect request and shows loading; cancel just
                            // returns to the menu.
                            case 0: {
                                DrawUtil.showLoading(TextRes.get(53, "di_联网数据请求", null));
                                ArmyFlags.sendRequest(0L, "", (byte) 1);
                                break;
                            }
                            case 1: {
                                break;
                            }
                            default: {
                                return -1;
                            }
                        }
                        break;
                    }

                    case 2: {
                        // While popup 2 is open, updateAutoAddPowerRecord owns the input. A non-zero
                        // result keeps it open, and 0 clears the popup without touching the
                        // sub-panel. Every sub-panel except 11 starts with the same check.
                        if (actionKind == 2) {
                            if (updateAutoAddPowerRecord() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        }
                        // The power type's slot is looked up each frame before its flag is read.
                        status = ArenaPages.ArenaPageUtil.pollClick("autoaddpower");
                        selectedIndex2 = indexOfShort((short) 5, extraSizes);
                        if (status == 0) {
                            if (autoFlags[selectedIndex2] == 1) {
                                sendVipItemSwitch((short) 5, 0);
                            } else if (autoFlags[selectedIndex2] == 0) {
                                // On platform form 3 the inline value is clamped to 20..100 just
                                // before starting; other forms clamp when the input is read.
                                if (BaseExt.getCurPatForm() == 3) {
                                    if (autoPowerValue < 20) {
                                        autoPowerValue = 20;
                                    } else if (autoPowerValue > 100) {
                                        autoPowerValue = 100;
                                    }
                                }
                                sendVipItemSwitch((short) 5, 1);
                            }
                            break;
                        }
                        if (status == 2) {
                            break;
                        }
                        if (status == 1) {
                            sendVipItemRecord((short) 5);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        }
                        // Input handling: form 3 reads the inline field each frame while the task
                        // is stopped; other forms read the input dialog's text once.
                        inputCheck:
                        {
                            if (BaseExt.getCurPatForm() == 3) {
                                if (autoFlags[selectedIndex2] == 0) {
                                    autoPowerValue = BaseUtil.intValue(
                                            BaseInput.getText("autoaddpower_inputtext",
                                                    ViewUtil.TextLayout.builder("").append(autoPowerValue).toString()));
                                    BaseInput.showText(1,
                                            "autoaddpower_inputtext", "",
                                            ViewUtil.TextLayout.builder("").append(autoPowerValue).toString(),
                                            0, 0, 3, 1, false);
                                }
                            } else {
                                String strConfirm = BaseInput.getText("autoaddpower_inputtext");
                                // Only a non-empty, all-digit text that differs from the current
                                // value is applied, clamped: 150 becomes 100, 5 becomes 20, 60
                                // stays 60.
                                if (!strConfirm.equals("") && BaseUtil.isDigital(strConfirm)) {
                                    int inputValue = BaseUtil.intValue(strConfirm);
                                    if (autoPowerValue != inputValue) {
                                        if (inputValue < 20) {
                                            autoPowerValue = 20;
                                        } else if (inputValue > 100) {
                                            autoPowerValue = 100;
                                        } else {
                                            autoPowerValue = inputValue;
                                        }
                                        BaseInput.clearText(
                                                "autoaddpower_inputtext");
                                        BaseInput.clearState();
                                        // Leaving the block skips the tap check for this frame,
                                        // since the input state was just cleared.
                                        break inputCheck;
                                    }
                                }
                            }
                            if (BaseInput.isPointAction(1, powerInputRect[0],
                                    powerInputRect[1], powerInputRect[2], powerInputRect[3])) {
                                // Taps on the box are refused while the task runs; on other forms
                                // they open the input dialog with the current value.
                                if (autoFlags[selectedIndex2] == 1) {
                                    DrawUtil.showTip(TextRes.get(2549,
                                            "di_请先中止再修改", null), 1);
                                } else if (BaseExt.getCurPatForm() != 3) {
                                    BaseInput.showText("autoaddpower_inputtext",
                                            TextRes.get(2524, "di_自动加体", null),
                                            ViewUtil.TextLayout.appendInt(new StringBuilder(), autoPowerValue, ""),
                                            0, 1, 3, 1, false);
                                    BaseInput.clearState();
                                }
                            }
                        }
                        return -1;
                    }

                    case 3: {
                        if (actionKind == 2) {
                            if (updateAutoAddPowerRecord() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        } else if (actionKind == 3) {
                            // Affair chooser: button ids end with their 1-based index
                            String buttonId = GameWidgets.ButtonBar.pollRelease("build_cmdNm", 3);
                            if (buttonId.endsWith("2")) {
                                buttonId = buttonId.substring(0, buttonId.length() - 1);
                                // Ids are build_cmdNmname plus a 1-based number. The prefix is 15
                                // characters, so build_cmdNmname3 gives 3.
                                status = BaseUtil.intValue(
                                        buttonId.substring(15, buttonId.length()));
                            } else if (ArenaPages.ArenaPageUtil.pollClick("build_cmdNmreturn") == 0) {
                                status = 0;
                            } else {
                                status = -1;
                            }
                            // Return keeps the current choice.
                            if (status == 0) {
                                drawVipInfo();
                                drawAutoAffairs();
                            } else {
                                if (status <= 0) {
                                    return -1;
                                }
                                // Released cell n selects slot n-1: cell 3 selects affairIndex 2.
                                affairIndex = (byte) (status - 1);
                                drawVipInfo();
                                drawAutoAffairs();
                                affairName = affairNames[affairIndex];
                            }
                            actionKind = 0;
                            return -1;
                        }
                        status = ArenaPages.ArenaPageUtil.pollClick("autoaffairs");
                        selectedIndex2 = indexOfShort((short) 6, extraSizes);
                        if (status == 0) {
                            if (autoFlags[selectedIndex2] == 1) {
                                sendVipItemSwitch((short) 6, 0);
                            } else if (autoFlags[selectedIndex2] == 0) {
                                sendVipItemSwitch((short) 6, 1);
                            }
                            break;
                        }
                        // Return leaves to the menu through the shared reset.
                        if (status == 3) {
                            break;
                        }
                        if (status == 1) {
                            sendVipItemRecord((short) 6);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        } else if (status == 2) {
                            // The choice cannot change while the task runs.
                            if (autoFlags[selectedIndex2] == 1) {
                                DrawUtil.showTip(TextRes.get(2549, "di_请先中止再修改", null), 1);
                                return -1;
                            }
                            actionKind = 3;
                            // The cell width is the wider of the second affair's icon and a sample
                            // string, so both fit.
                            short iconRes = DrawUtil.getIconRes(FiefData.getIconId(affairIds[1], 10), 0);
                            cellTextWidth = BaseRes.getResWidth(iconRes, 0);
                            cellTextWidth = (cellTextWidth > BasePaint.getStringWidth("不须优先"))
                                    ? cellTextWidth : BasePaint.getStringWidth("不须优先");
                            int iconHeight = BaseRes.getResHeight(iconRes, 0);
                            boxHeight = BasePaint.getFontHeight() + iconHeight;
                            short[] panelRect = ScreenLayout.panelRect;
                            int cellsWidth = cellTextWidth * gridCols;
                            // Equal spacing over gridCols+1 gaps: panel width 410, cells of 80 and
                            // 4 columns give (410-10-320)/5 = 16.
                            cellSpacing = (panelRect[2] - 10 - cellsWidth) / (gridCols + 1);
                            gridGapY = (panelRect[5] - 35 - boxHeight * gridRows) / (gridRows + 1);
                            // cellX centers the columns and their gaps: with those numbers
                            // (400-320-48)/2 = 16, plus the panel's left edge and 5.
                            cellX = (panelRect[2] - 10 - cellsWidth - (gridCols - 1) * cellSpacing) / 2
                                    + (panelRect[0] + 5);
                            cellY = panelRect[4] + 5 + gridGapY;
                            GameWidgets.ButtonBar.init("build_cmdNm", true);
                            GameWidgets.ButtonBar.clear("build_cmdNm");
                            int buttonY = cellY;
                            for (int row = 0; row * gridCols < affairCount; row++) {
                                int buttonX = cellX;
                                for (int col = 0; col < gridCols && gridCols * row + col < affairCount; col++) {
                                    // Button names carry 1-based numbers to match the parsing
                                    // above.
                                    GameWidgets.ButtonPanel.createTextButton(ViewUtil.TextLayout.joinBuilder("build_cmdNm", "name")
                                                    .append(gridCols * row + col + 1).toString(),
                                            cellTextWidth, boxHeight);
                                    GameWidgets.ButtonBar.addButton("build_cmdNm",
                                            "build_cmdNmname" + (gridCols * row + col + 1), buttonX, buttonY);
                                    buttonX += cellTextWidth + cellSpacing;
                                }
                                buttonY += boxHeight + gridGapY;
                            }
                            ArenaPages.ArenaPageUtil.init("build_cmdNmreturn", true);
                            ArenaPages.ArenaPageUtil.clear("build_cmdNmreturn");
                            GameWidgets.ButtonPanel.createImageButton("build_cmdNm0",
                                    17, baseSizes[7], baseSizes[7]);
                            ArenaPages.ArenaPageUtil.addButton("build_cmdNmreturn", "build_cmdNm0",
                                    ScreenLayout.panelRect[0]
                                            + ScreenLayout.panelRect[2] - buttonWidth,
                                    ScreenLayout.buttonY);
                        } else if (status == 4 - 1) {
                            break;
                        }
                        // Low-level priority row; setting it is refused while the task runs.
                        if (BaseInput.isPointAction(1, ScreenLayout.panelRect[0] + 30,
                                ViewUtil.TextLayout.addLines(2, ScreenLayout.panelRect[4] + 40),
                                ViewUtil.TextLayout.textWidthPlus(2542, "di_优先低等级建筑", null,
                                        BaseRes.getResWidth(8551, 0) + 4),
                                BaseRes.getResHeight(8551, 0))) {
                            if (autoFlags[selectedIndex2] == 1) {
                                DrawUtil.showTip(TextRes.get(2549, "di_请先中止再修改", null), 1);
                                return -1;
                            }
                            buyMode = 0;
                        }
                        // High-level priority row, three lines lower than the first.
                        if (BaseInput.isPointAction(1, ScreenLayout.panelRect[0] + 30,
                                ViewUtil.TextLayout.addLines(5, ScreenLayout.panelRect[4] + 40),
                                ViewUtil.TextLayout.textWidthPlus(2543, "di_优先高等级建筑", null,
                                        BaseRes.getResWidth(8551, 0) + 4),
                                BaseRes.getResHeight(8551, 0))) {
                            if (autoFlags[selectedIndex2] != 1) {
                                buyMode = 1;
                            } else {
                                DrawUtil.showTip(TextRes.get(2549, "di_请先中止再修改", null), 1);
                            }
                        }
                        return -1;
                    }

                    case 4: {
                        if (actionKind == 2) {
                            if (updateAutoAddPowerRecord() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        } else if (actionKind == 4) {
                            // Tech chooser: return keeps the choice; a cell gives the 1-based
                            // entry number from the page and the cell index.
                            if (ArenaPages.ArenaPageUtil.pollClick("choosetechcmdreturn") == 0) {
                                status = 0;
                            } else {
                                int clicked = ArenaPages.ArenaPageUtil.pollClick("choosetechcmd");
                                if (clicked >= 0) {
                                    status = ViewUtil.TextLayout.mulAdd((pageIndex - 1) * rowCount, cmdColumns, clicked, 1);
                                } else {
                                    // Page buttons exist only when the entries fill at least one
                                    // page; the last page lays out hitY cells.
                                    if (cursorMode >= rowCount * cmdColumns) {
                                        int pageClick = ArenaPages.ArenaPageUtil.pollClick("choose_tech_page");
                                        if (pageClick == 0) {
                                            if (pageIndex != 1) {
                                                pageIndex--;
                                                cellCount = rowCount * cmdColumns;
                                                layoutCmds();
                                            }
                                        } else if (pageClick == 2) {
                                            if (pageIndex != gridOffset) {
                                                pageIndex++;
                                                if (pageIndex == gridOffset) {
                                                    cellCount = hitY;
                                                } else {
                                                    cellCount = rowCount * cmdColumns;
                                                }
                                                layoutCmds();
                                            }
                                        }
                                    }
                                    return -1;
                                }
                            }
                            // A positive number selects entry status-1 and closes the chooser.
                            if (status != 0) {
                                if (status > 0) {
                                    actionKind = 0;
                                    selectedIndex = (byte) (status - 1);
                                    addSuffix = techNames[selectedIndex];
                                }
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        } else if (actionKind == 5) {
                            // Unupgrade panel: 1 confirms, 0 cancels, -1 keeps it open.
                            status = updateUnupgradeInfoPanel();
                            if (status != 0) {
                                if (status == 1) {
                                    actionKind = 0;
                                    // Confirm copies each tech's flag from itemFlags back into
                                    // actionTypes by id; ids not in the list, such as -1, get 0,
                                    // and checkedCount is counted again.
                                    if (itemIds != null && buildIds != null) {
                                        checkedCount = 0;
                                        int i = 0;
                                        while (i < buildIds.length) {
                                            int found = BaseMath.isContains(buildIds[i], itemIds);
                                            byte flag;
                                            if (found >= 0) {
                                                flag = itemFlags[found];
                                            } else {
                                                flag = 0;
                                            }
                                            actionTypes[i] = flag;
                                            if (flag == 1) {
                                                checkedCount++;
                                            }
                                            i++;
                                        }
                                    }
                                }
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        } else if (updateTechPanel() != 0) {
                            return -1;
                        }
                        break;
                    }

                    case 5: {
                        if (actionKind == 2) {
                            if (updateAutoAddPowerRecord() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        }
                        // The bandit flow returns non-zero while it stays open.
                        if (updateAutoHitbandit() != 0) {
                            return -1;
                        }
                        break;
                    }

                    case 6: {
                        if (actionKind == 2) {
                            if (updateAutoAddPowerRecord() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        }
                        status = ArenaPages.ArenaPageUtil.pollClick("autohelparmy");
                        selectedIndex2 = indexOfShort((short) 9, extraSizes);
                        if (status == 0) {
                            if (autoFlags[selectedIndex2] == 1) {
                                sendVipItemSwitch((short) 9, 0);
                            } else if (autoFlags[selectedIndex2] == 0) {
                                sendVipItemSwitch((short) 9, 1);
                            }
                            break;
                        }
                        if (status == 2) {
                            break;
                        }
                        if (status == 1) {
                            sendVipItemRecord((short) 9);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        }
                        // Payment rows of the help panel; changes are refused while the task runs.
                        int copperX = ScreenLayout.panelRect[0] + 30;
                        int copperY = BasePaint.getFontHeight() + (ScreenLayout.panelRect[4] + 40);
                        int copperIconWidth = BaseRes.getResWidth(8551, 0) + 4;
                        payCheck:
                        {
                            if (BaseInput.isPointAction(1, copperX, copperY,
                                    BasePaint.getStringWidth("使用铜钱") + copperIconWidth,
                                    BaseRes.getResHeight(8551, 0))) {
                                if (autoFlags[selectedIndex2] == 1) {
                                    DrawUtil.showTip(TextRes.get(2549, "di_请先中止再修改", null), 1);
                                    break payCheck;
                                }
                                autoHelpEnabled = true;
                            }
                            int goldX = ScreenLayout.panelRect[0] + 30;
                            int goldY = ViewUtil.TextLayout.addLines(4, ScreenLayout.panelRect[4] + 40);
                            int goldIconWidth = BaseRes.getResWidth(8551, 0) + 4;
                            if (BaseInput.isPointAction(1, goldX, goldY,
                                    BasePaint.getStringWidth("使用黄金") + goldIconWidth,
                                    BaseRes.getResHeight(8551, 0))) {
                                if (autoFlags[selectedIndex2] != 1) {
                                    autoHelpEnabled = false;
                                } else {
                                    DrawUtil.showTip(TextRes.get(2549, "di_请先中止再修改", null), 1);
                                }
                            }
                        }
                        return -1;
                    }

                    case 7: {
                        if (actionKind == 2) {
                            if (updateAutoAddPowerRecord() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        }
                        if (updateAutoAddHonest() != 0) {
                            return -1;
                        }
                        break;
                    }

                    case 8: {
                        if (actionKind == 2) {
                            if (updateAutoAddPowerRecord() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        }
                        if (updateCommonAuto() != 0) {
                            return -1;
                        }
                        break;
                    }

                    case 9: {
                        if (actionKind == 2) {
                            if (updateAutoAddPowerRecord() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        }
                        if (updateAutoCap() != 0) {
                            return -1;
                        }
                        break;
                    }

                    case 10: {
                        if (actionKind == 2) {
                            if (updateAutoAddPowerRecord() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        }
                        if (updateAutoSave() != 0) {
                            return -1;
                        }
                        break;
                    }

                    // Donate has no record-popup check here; updateAutoDonate shows records in its
                    // own state.
                    case 11: {
                        if (updateAutoDonate() != 0) {
                            return -1;
                        }
                        actionKind = 0;
                        break;
                    }

                    case 12: {
                        if (actionKind == 2) {
                            if (updateAutoAddPowerRecord() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        }
                        // handleClick returns 1 for start/stop, 0 for return, and -1 for nothing
                        // or a row edit.
                        status = handleClick();
                        if (status != 0) {
                            if (status != 1) {
                                return -1;
                            }
                            // At least one checked row is needed before start or stop.
                            int total = auxIdsJ == null ? 0 : auxIdsJ.length;
                            int selectedCount = 0;
                            for (int i = 0; i < total; i++) {
                                if (auxIdsJ[i] == 1) {
                                    selectedCount++;
                                }
                            }
                            if (selectedCount <= 0) {
                                DrawUtil.showTip(
                                        TextRes.get(3098,
                                                "di_请选择要设置过滤的将领", null), 1);
                                return -1;
                            }
                            if (autoFlags[selectedIndex2] == 1) {
                                sendVipItemSwitch((short) 20, 0);
                            } else if (autoFlags[selectedIndex2] == 0) {
                                sendVipItemSwitch((short) 20, 1);
                            }
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                            DrawUtil.rechargePrompt = false;
                            DrawUtil.modalFlag = false;
                        }
                        actionKind = 0;
                        break;
                    }

                    default: {
                        return -1;
                    }
                }
                break;
            }

            case 2: {
                // The launcher runs until its update returns 0, then the menu comes back.
                if (AppLauncher.update() != 0) {
                    return -1;
                }
                break;
            }

            default: {
                return -1;
            }
        }
        // Every break above ends here and returns to the VIP menu.
        cursor = 0;
        return -1;
    }

    public static byte banditExtraLevel;
    /**
     * Arrival time of the last toggle reply, set by readToggleReply and cleared by
     * sendVipItemSwitch; a positive value means the reply came.
     */
    public static long donateTimer;
    /**
     * Working arrays and values of the bandit filter editor, filled from the loaded lists.
     */
    public static byte[] editLevels;
    public static String[] editNames;
    /**
     * Arrival time of the last record reply, set by loadVipRecords and cleared by
     * sendVipItemRecord.
     */
    public static long donateTimeout;
    public static boolean[] editChecked;
    /**
     * Arrival time of the bandit list reply, cleared when the request is sent.
     */
    public static long hitbanditTimer;
    /**
     * Status of the bandit list reply; a negative value means labelText holds an error.
     */
    public static int keyIndex;
    public static String labelText;
    public static byte editExtraLevel;
    public static boolean editExtraChecked;
    /**
     * Arrival time of the bandit save reply, set by readPlainReply.
     */
    public static long banditSaveTimer;
    /**
     * Message of the save reply, shown once it arrives.
     */
    public static String banditSaveError;
    public static String titleLabel;
    public static short[] slotRect;
    public static short[] auxIdsE;
    public static boolean pendingFlag;
    /**
     * Scroll area of the unupgrade panel.
     */
    public static short[] infoPanelBounds;
    public static short[] cancelRect;
    /**
     * 0 idle, 1 waiting for the toggle reply, 2 waiting for the records, 3 records shown.
     */
    public static int donateState;
    public static byte modeFlag;
    public static short[] buttonRect;
    public static short[] iconRect;
    public static byte[] banditLevels;
    public static int buttonMargin;
    public static int[] counts;
    /**
     * Highlighted control of the unupgrade panel: 1 confirm, 2 cancel, entry+10 a cell, -1 none.
     */
    public static int panelIndex;
    public static String editExtraText;

    /**
     * Small state machine for the donate panel; returns 0 only when its return button is clicked.
     */
    public static int updateAutoDonate() {
        switch (donateState) {
            case 0:
                int donateResult = ArenaPages.ArenaPageUtil.getClickedButton("autoDonate");
                short tryWashagain = 18;
                int donateIndex = indexOfShort(tryWashagain, extraSizes);
                // Start/stop, then wait for the reply with timeout and cancel turned off.
                if (donateResult == 0) {
                    if (autoFlags[donateIndex] == 1) {
                        sendVipItemSwitch(tryWashagain, 0);
                    } else if (autoFlags[donateIndex] == 0) {
                        sendVipItemSwitch(tryWashagain, 1);
                    }
                    DrawUtil.showWaiting(TextRes.getText(2538, "di_联网请求数据中", null));
                    DrawUtil.allowWaitTimeout = false;
                    DrawUtil.allowWaitCancel = false;
                    donateState = 1;
                    break;
                } else if (donateResult == 1) {
                    sendVipItemRecord(tryWashagain);
                    DrawUtil.showWaiting(TextRes.getText(2538, "di_联网请求数据中", null));
                    DrawUtil.allowWaitCancel = false;
                    DrawUtil.allowWaitTimeout = false;
                    donateState = 2;
                    break;
                } else if (donateResult == 2) {
                    BaseInput.clearState();
                    return 0;
                }
                break;
            case 1:
                // The wait ends when the wait dialog reports a result or a toggle reply has
                // stamped donateTimer.
                if (DrawUtil.getWaitResult() >= 0 || donateTimer > 0) {
                    donateState = 0;
                    break;
                }
                break;
            case 2:
                if (DrawUtil.getWaitResult() >= 0) {
                    donateState = 0;
                } else if (donateTimeout > 0) {
                    initPowerRecords();
                    donateState = 3;
                }
                break;
            case 3:
                // Back to idle once the record list is closed.
                if (updateAutoAddPowerRecord() == 0) {
                    donateState = 0;
                }
                break;
            default:
                break;
        }
        return -1;
    }

    /**
     * Runs the bandit filter flow; returns the confirm list's result while on it, -1 otherwise.
     */
    public static int updateAutoHitbandit() {
        // Points selectedIndex2 at the bandit type for this frame.
        selectedIndex2 = indexOfShort((short) 8, extraSizes);
        switch (eventIndex) {
            case 0:
                int iConfirmExit = CardGroupUtil.updateConfirm();
                // 100 from the confirm list asks for the filter settings: request 25221 goes out
                // and the editor waits for the list.
                if (iConfirmExit == 100) {
                    eventIndex = 1;
                    BaseUtil.getCurTime();
                    // Cleared so the wait below ends only on a fresh reply stamped by
                    // readItemList.
                    hitbanditTimer = 0L;
                    NetSender.send((short) 25221, new byte[]{0});
                    DrawUtil.showWaiting(TextRes.getText(2538, "di_联网请求数据中", null));
                    DrawUtil.allowWaitTimeout = false;
                    DrawUtil.allowWaitCancel = false;
                    autoHitStep = 0;
                    break;
                } else {
                    // Other results go straight back to updateMenu.
                    return iConfirmExit;
                }
            case 1:
                // set when the settings screen is left; the next call starts over
                boolean closeEvent = false;
                switch (autoHitStep) {
                    case 0:
                        boolean sureOrReturnOrCancel = false;
                        // No wait result yet: without a stamp the step keeps waiting; a reply with
                        // keyIndex >= 0 loads the lists, otherwise its text is shown and the flow
                        // closes.
                        if (DrawUtil.getWaitResult() < 0) {
                            if (hitbanditTimer <= 0) {
                                break;
                            } else if (keyIndex >= 0) {
                                banditLevels = extraFlags;
                                itemNames = extraNames;
                                banditChecked = extraChecked;
                                banditExtraLevel = extraMode;
                                captiveTextB = extraText;
                                banditExtraChecked = extraFlag;
                                sureOrReturnOrCancel = true;
                            } else {
                                DrawUtil.showMessage(labelText, 1);
                                closeEvent = true;
                                break;
                            }
                        } else {
                            // The wait dialog ended without a reply, so the flow closes.
                            closeEvent = true;
                            break;
                        }

                        if (sureOrReturnOrCancel) {
                            // work on copies so that leaving without saving keeps the loaded settings
                            editLevels = banditLevels;
                            editNames = itemNames;
                            editChecked = banditChecked;
                            editExtraLevel = banditExtraLevel;
                            editExtraText = captiveTextB;
                            editExtraChecked = banditExtraChecked;
                            short[] auxVal = ScreenLayout.dialogRect;

                            autoHitTitle = TextRes.getText(2871, "di_自动山贼过滤设置_说明", null);
                            int titleWidth = BasePaint.getStringWidth(autoHitTitle);
                            // The title is centered over the dialog width, 65 px below its top.
                            listPosition = new short[]{(short) ViewUtil.TextLayout.centered(auxVal[2], titleWidth, 2, auxVal[0]), (short) (auxVal[1] + 65)};
                            int listX = auxVal[0] + 30;
                            int listY = auxVal[1] + 90;
                            int listW = auxVal[2] - 60 - 10;
                            // The list spans from 90 px below the dialog top to 100 px above its
                            // bottom.
                            int listH = auxVal[5] - (listY - auxVal[4]) - 100;

                            short[] listRect = new short[]{(short) listX, (short) listY, (short) listW, (short) listH};
                            GameWidgets.ListStore.clear(autoHitbanditKey);
                            GameWidgets.ListStore.setRect(autoHitbanditKey, listRect);
                            int itemWidth = listW - 30;
                            for (int i = 0; i < editNames.length; i++) {
                                // Each row is as tall as its wrapped name at the list width minus
                                // 30, plus 15.
                                GameWidgets.ListStore.addItem(autoHitbanditKey, UiHelper.measureTextHeight(editNames[i], 0, 0, itemWidth, 1, 0, false) + 15);
                            }

                            int captiveTextA = listY + listH;
                            autoHitTitleKey = TextRes.getText(2883, "di_自动消灭山贼过滤战报标题", null);
                            int titleStrWidth = BasePaint.getStringWidth(autoHitTitleKey);
                            // The report title sits 10 px under the list and the extra toggle row
                            // 35 px under it.
                            autoHitTitleRect = new short[]{(short) ViewUtil.TextLayout.centered(auxVal[2], titleStrWidth, 2, auxVal[0]), (short) (captiveTextA + 10)};

                            int autoStrX = auxVal[0] + 30;
                            int autoStrY = captiveTextA + 35;
                            int autoStrWidth = auxVal[2] - 60 - 10;
                            int autoStrHeight = UiHelper.measureTextHeight(editExtraText, 0, 0, itemWidth, 1, 0, false) + 15;
                            autoHitInfoRect = new short[]{(short) autoStrX, (short) autoStrY, (short) autoStrWidth, (short) autoStrHeight};

                            String[] buttonKeys = {"autoHitbanditSet_sure", "autoHitbanditSet_return", "autoHitbanditSet_mailSet"};
                            ArenaPages.ArenaPageUtil.initGroup("autoHitbanditSet", true);
                            ArenaPages.ArenaPageUtil.clearGroup("autoHitbanditSet");
                            GameWidgets.ButtonPanel.setSize(buttonKeys[0], buttonWidth, buttonHeight);
                            ArenaPages.ArenaPageUtil.placeButton("autoHitbanditSet", buttonKeys[0], auxVal[0], ScreenLayout.buttonY);
                            GameWidgets.ButtonPanel.setSize(buttonKeys[1], buttonWidth, buttonHeight);
                            ArenaPages.ArenaPageUtil.placeButton("autoHitbanditSet", buttonKeys[1], auxVal[0] + auxVal[2] - buttonWidth, ScreenLayout.buttonY);
                            // The third button covers the extra toggle row, so a click there flips
                            // editExtraChecked.
                            GameWidgets.ButtonPanel.setSize(buttonKeys[2], autoStrWidth, autoStrHeight);
                            ArenaPages.ArenaPageUtil.placeButton("autoHitbanditSet", buttonKeys[2], autoStrX, autoStrY);
                            autoHitStage = 0;
                            autoHitStep = 1;
                        }
                        break;
                    case 1:
                        switch (autoHitStage) {
                            case 0:
                                boolean confirmOrExit = false;
                                if (GameWidgets.ListStore.getItemCount(autoHitbanditKey) > 0) {
                                    // a click on an item's check box is reported as -100 - index
                                    int curAutoHitbanditID = GameWidgets.ListStore.getClickedItem(autoHitbanditKey, 2);
                                    if (curAutoHitbanditID <= -100) {
                                        // For example -103 becomes -3 and then index 3.
                                        curAutoHitbanditID += 100;
                                        curAutoHitbanditID = -curAutoHitbanditID;
                                        editChecked[curAutoHitbanditID] = !editChecked[curAutoHitbanditID];
                                    }
                                }
                                int buttonOnClicked = ArenaPages.ArenaPageUtil.getClickedButton("autoHitbanditSet");
                                if (buttonOnClicked == 0) {
                                    // Saving sends a count byte and one level byte per checked
                                    // row, with the extra level last if checked: rows 0 and 2 plus
                                    // the extra give count 3.
                                    int autoHitbanditCnt = 0;
                                    for (int i = 0; i < editChecked.length; i++) {
                                        if (editChecked[i])
                                            autoHitbanditCnt++;
                                    }
                                    if (editExtraChecked)
                                        autoHitbanditCnt++;
                                    byte[] autoHitbanditIDs = new byte[autoHitbanditCnt];
                                    int autoHitbanditIndex = 0;

                                    for (int i = 0; i < editChecked.length; i++) {
                                        if (editChecked[i]) {
                                            autoHitbanditIDs[autoHitbanditIndex++] = editLevels[i];
                                        }
                                    }

                                    if (editExtraChecked) {
                                        autoHitbanditIDs[autoHitbanditIndex] = editExtraLevel;
                                    }

                                    BaseUtil.getCurTime();
                                    // Cleared so stage 1 waits for a fresh save reply from
                                    // readPlainReply.
                                    banditSaveTimer = 0L;
                                    BaseIO.openDos("reqAutoHitbanditSet");
                                    BaseIO.writeByte("reqAutoHitbanditSet", (byte) autoHitbanditCnt);
                                    for (int i = 0; i < autoHitbanditCnt; i++) {
                                        BaseIO.writeByte("reqAutoHitbanditSet", autoHitbanditIDs[i]);
                                    }
                                    byte[] autoHitbanditIdsBuffer = BaseIO.dos2DataArray("reqAutoHitbanditSet");
                                    BaseIO.closeDos("reqAutoHitbanditSet");
                                    NetSender.send((short) 25222, autoHitbanditIdsBuffer);

                                    DrawUtil.showWaiting(TextRes.getText(2538, "di_联网请求数据中", null));
                                    DrawUtil.allowWaitTimeout = false;
                                    DrawUtil.allowWaitCancel = false;
                                    autoHitStage = 1;
                                } else if (buttonOnClicked == 1) {
                                    confirmOrExit = true;
                                } else if (buttonOnClicked == 2) {
                                    editExtraChecked = !editExtraChecked;
                                }
                                if (confirmOrExit) {
                                    BaseInput.clearState();
                                    closeEvent = true;
                                }
                                break;
                            case 1:
                                // Stage 1: once the save reply is stamped its message is shown and
                                // editing resumes; a wait result also resumes.
                                if (DrawUtil.getWaitResult() < 0) {
                                    if (banditSaveTimer > 0) {
                                        DrawUtil.showMessage(banditSaveError, 1);
                                        autoHitStage = 0;
                                    }
                                } else {
                                    autoHitStage = 0;
                                }
                                break;
                        }
                        break;
                    default:
                        break;
                }
                if (closeEvent) {
                    eventIndex = 0;
                }
                break;
        }
        return -1;
    }

    /**
     * Input for the auto tech panel; returns 0 to leave to the menu, -1 otherwise.
     */
    public static int updateTechPanel() {
        short tryWashage = 7;
        selectedIndex2 = indexOfShort(tryWashage, extraSizes);

        // Pointer state 0 records the rect under the pointer and marks it pressed; state 2 acts on
        // that rect on release.
        switch (DrawUtil.getPointerState()) {
            case 0:
                selectedBuild = -1;
                if (BaseInput.isPointerAction(1, boxA[0], boxA[1], boxA[2], boxA[3])) {
                    DrawUtil.setPressedRect(boxA[0], boxA[1], boxA[2], boxA[3]);
                    selectedBuild = 0;
                } else if (BaseInput.isPointerAction(1, boxB[0], boxB[1], boxB[2], boxB[3])) {
                    DrawUtil.setPressedRect(boxB[0], boxB[1], boxB[2], boxB[3]);
                    selectedBuild = 1;
                } else if (BaseInput.isPointerAction(1, auxIdsA[0], auxIdsA[1], auxIdsA[2], auxIdsA[3])) {
                    DrawUtil.setPressedRect(auxIdsA[0], auxIdsA[1], auxIdsA[2], auxIdsA[3]);
                    selectedBuild = 2;
                } else if (BaseInput.isPointerAction(1, listRect[0], listRect[1], listRect[2], listRect[3])) {
                    DrawUtil.setPressedRect(listRect[0], listRect[1], listRect[2], listRect[3]);
                    selectedBuild = 3;
                } else if (BaseInput.isPointerAction(1, auxIdsG[0], auxIdsG[1], auxIdsG[2], auxIdsG[3])) {
                    DrawUtil.setPressedRect(auxIdsG[0], auxIdsG[1], auxIdsG[2], auxIdsG[3]);
                    selectedBuild = 4;
                } else if (BaseInput.isPointerAction(1, auxIdsI[0], auxIdsI[1], auxIdsI[2], auxIdsI[3])) {
                    DrawUtil.setPressedRect(auxIdsI[0], auxIdsI[1], auxIdsI[2], auxIdsI[3]);
                    selectedBuild = 5;
                } else if (BaseInput.isPointerAction(1, auxIdsL[0], auxIdsL[1], auxIdsL[2], auxIdsL[3])) {
                    DrawUtil.setPressedRect(auxIdsL[0], auxIdsL[1], auxIdsL[2], auxIdsL[3]);
                    selectedBuild = 6;
                } else if (BaseInput.isPointerAction(1, auxIdsM[0], auxIdsM[1], auxIdsM[2], auxIdsM[3])) {
                    DrawUtil.setPressedRect(auxIdsM[0], auxIdsM[1], auxIdsM[2], auxIdsM[3]);
                    selectedBuild = 7;
                } else if (BaseInput.isPointerAction(1, auxIdsN[0], auxIdsN[1], auxIdsN[2], auxIdsN[3])) {
                    DrawUtil.setPressedRect(auxIdsN[0], auxIdsN[1], auxIdsN[2], auxIdsN[3]);
                    selectedBuild = 8;
                }
                break;
            case 2:
                switch (selectedBuild) {
                    // Start/stop, then leave the panel.
                    case 0:
                        if (autoFlags[selectedIndex2] == 1) {
                            sendVipItemSwitch(tryWashage, 0);
                        } else if (autoFlags[selectedIndex2] == 0) {
                            sendVipItemSwitch(tryWashage, 1);
                        }
                        BaseInput.clearState();
                        return 0;
                    case 1:
                        sendVipItemRecord(tryWashage);
                        DrawUtil.showWaiting(TextRes.getText(2538, "di_联网请求数据中", null));
                        break;
                    case 2:
                        BaseInput.clearState();
                        return 0;
                    case 3: {
                        if (autoFlags[selectedIndex2] == 1) {
                            DrawUtil.showMessage(TextRes.getText(2549, "di_请先中止再修改", null), 1);
                            break;
                        }
                        actionKind = 4;
                        // The last entry's icon sets the chooser cell size.
                        short iconImgId = DrawUtil.getIconResId(FiefData.getIconId(buildIds[cursorMode - 1]), 0);
                        cellWidth = BaseRes.getResWidth(iconImgId, 0);
                        int iconHeight = BaseRes.getResHeight(iconImgId, 0);
                        cellHeight = BasePaint.getFontHeight() + iconHeight;

                        cellWidth = cellWidth > BasePaint.getStringWidth("五位数字") ? cellWidth
                                : BasePaint.getStringWidth("五位数字");

                        int pagerHeight = BaseRes.getResHeight(245, 0);
                        short[] dialogRect = ScreenLayout.dialogRect;
                        int innerWidth = dialogRect[2] - 10;
                        int columns = cmdColumns;
                        int cellsWidth = cellWidth * columns;
                        // Gaps split the free width over columns+1 spaces, and the free height
                        // over rows+1.
                        int colGap = cellGap = (innerWidth - cellsWidth) / (columns + 1);
                        int innerHeight = dialogRect[5] - 20 - pagerHeight;
                        int rows = rowCount;
                        int rGap = rowGap = (innerHeight - cellHeight * rows) / (rows + 1);
                        int gridWidth = ViewUtil.TextLayout.rowSpan(columns, -1, colGap, cellsWidth);
                        int gridLeft = dialogRect[0] + 5;
                        cmdStartX = (dialogRect[2] - 10 - gridWidth) / 2 + gridLeft;
                        cellInnerWidth = dialogRect[4] + 10 + rGap;

                        // number of pages needed for all entries, rounded up
                        byte total = cursorMode;
                        int perPage = rows * columns;
                        gridOffset = total / perPage;
                        // 13 entries at 6 per page: 2 full pages and a remainder of 1, so 3 pages
                        // with 1 cell on the last. 12 entries give 2 pages of 6; 4 entries give 1
                        // page of 4.
                        if ((hitY = total % perPage) == 0) {
                            hitY = perPage;
                        }
                        int fullPages = gridOffset;
                        if (fullPages == 0) {
                            gridOffset = 1;
                        } else if (hitY < rowCount * cmdColumns) {
                            gridOffset = fullPages + 1;
                        }
                        pageIndex = 1;
                        // The first page holds a full page when there are several pages, otherwise
                        // all entries.
                        cellCount = gridOffset > 1 ? rowCount * cmdColumns : (int) cursorMode;

                        int cgheight = BaseRes.getResHeight(246, 0);
                        int cgWidth = BaseRes.getResWidth(246, 0);
                        int cnWidth = BaseRes.getResWidth(7997, 0);
                        int cnHeight = BaseRes.getResHeight(7997, 0);
                        // Page controls near the dialog's bottom edge: previous button, indicator
                        // centered, next button.
                        chooseTitleRect = new short[]{(short) ((screenWidth - cnWidth) / 2 - 5 - cgWidth), (short) ViewUtil.TextLayout.alignBottom(ScreenLayout.dialogRect[4], ScreenLayout.dialogRect[5], 5, cgheight)};
                        chooseSubRect = new short[]{(short) ((screenWidth - cnWidth) / 2), (short) ViewUtil.TextLayout.centered(cgheight, cnHeight, 2, chooseTitleRect[1])};
                        chooseButtonRect = new short[]{(short) ViewUtil.TextLayout.afterCenter(screenWidth, cnWidth, 2, 5), chooseTitleRect[1]};

                        String choosej = "choose_tech_page";
                        ArenaPages.ArenaPageUtil.initGroup(choosej, true);
                        ArenaPages.ArenaPageUtil.clearGroup(choosej);

                        GameWidgets.ButtonPanel.setSize("choose_tech_pagename0", cgWidth, cgheight);
                        ArenaPages.ArenaPageUtil.placeButton(choosej, "choose_tech_pagename0", chooseTitleRect[0], chooseTitleRect[1]);
                        GameWidgets.ButtonPanel.setSize("choose_tech_pagename1", cnWidth, cnHeight);
                        ArenaPages.ArenaPageUtil.placeButton(choosej, "choose_tech_pagename1", chooseSubRect[0], chooseSubRect[1]);
                        GameWidgets.ButtonPanel.setSize("choose_tech_pagename2", cgWidth, cgheight);
                        ArenaPages.ArenaPageUtil.placeButton(choosej, "choose_tech_pagename2", chooseButtonRect[0], chooseButtonRect[1]);
                        layoutCmds();
                        break;
                    }
                    case 4: {
                        if (autoFlags[selectedIndex2] == 1) {
                            DrawUtil.showMessage(TextRes.getText(2549, "di_请先中止再修改", null), 1);
                            break;
                        }
                        actionKind = 5;
                        int techLen = 0;
                        int j;
                        // Only ids >= 0 are offered, so the id -1 slot is left out.
                        for (j = 0; j < buildIds.length; j++) {
                            if (buildIds[j] >= 0)
                                techLen++;
                        }
                        itemIds = new int[techLen];
                        labels = new String[techLen];
                        itemFlags = new byte[techLen];
                        int rowRes;
                        for (j = 0, rowRes = 0; j < buildIds.length; j++) {
                            if (buildIds[j] >= 0) {
                                itemIds[rowRes] = buildIds[j];
                                labels[rowRes] = techNames[j];
                                itemFlags[rowRes] = actionTypes[j];
                                rowRes++;
                            }
                        }
                        short[] dialogRect = ScreenLayout.dialogRect;
                        infoBounds = dialogRect;
                        short[] panelRect = {(short) (dialogRect[0] + 5), (short) (dialogRect[1] + 30), (short) (dialogRect[2] - 10), (short) (dialogRect[3] - ScreenLayout.buttonBarHeight - 35)};
                        int gap = 8;
                        int panelX = dialogRect[0] + 5;
                        int panelY = dialogRect[4] + 36;
                        int panelW = dialogRect[2] - 10;
                        int panelH = dialogRect[5] - 36;
                        infoPanelBounds = new short[]{(short) panelX, (short) panelY, (short) panelW, (short) panelH};

                        String panelId = "UNUPGRADE_SET_INFOPANEL";
                        ArenaPages.ArenaPageUtil.initPanel(panelId);
                        ArenaPages.ArenaPageUtil.setPanelBounds(panelId, panelX, panelY, panelW, panelH);

                        // four entries per row, each row 80 high with a gap above and below
                        int rowsNeeded = techLen / 4 + (techLen % 4 == 0 ? 0 : 1);
                        // Content height: 9 entries give 3 rows, (3+1)*8 + 3*80 = 272.
                        ArenaPages.ArenaPageUtil.setPanelContentSize(panelId, panelW, (rowsNeeded + 1) * gap + rowsNeeded * 80);

                        int boxWidth = DrawUtil.getBoxWidth(40);
                        int boxHeight = DrawUtil.getBoxHeight(40);
                        confirmRect = new short[]{(short) (panelRect[0] + 10), (short) (panelRect[1] + panelRect[3] + 8), (short) boxWidth, (short) boxHeight, (short) 40};
                        cancelRect = new short[]{(short) ViewUtil.TextLayout.alignRight(panelRect[0], panelRect[2], boxWidth, -10), (short) (panelRect[1] + panelRect[3] + 8), (short) boxWidth, (short) boxHeight, (short) 40};

                        // Nothing is highlighted when the panel opens.
                        panelIndex = -1;
                        break;
                    }
                    // The option rects set extraFlag2 and extraFlag22; changes are refused while
                    // the task runs.
                    case 5:
                        if (autoFlags[selectedIndex2] == 1) {
                            DrawUtil.showMessage(TextRes.getText(2549, "di_请先中止再修改", null), 1);
                            break;
                        }
                        extraFlag2 = 0;
                        break;
                    case 6:
                        if (autoFlags[selectedIndex2] == 1) {
                            DrawUtil.showMessage(TextRes.getText(2549, "di_请先中止再修改", null), 1);
                            break;
                        }
                        extraFlag2 = 1;
                        break;
                    case 7:
                        if (autoFlags[selectedIndex2] == 1) {
                            DrawUtil.showMessage(TextRes.getText(2549, "di_请先中止再修改", null), 1);
                            break;
                        }
                        extraFlag22 = 0;
                        break;
                    case 8:
                        if (autoFlags[selectedIndex2] == 1) {
                            DrawUtil.showMessage(TextRes.getText(2549, "di_请先中止再修改", null), 1);
                            break;
                        }
                        extraFlag22 = 1;
                        break;
                }

                // Every release clears the pressed rect and the input state.
                selectedBuild = -1;
                BaseInput.clearState();
                break;
            default:
                break;
        }
        return -1;
    }

    /**
     * Second short of each switchable entry, read next to extraSizes.
     */
    public static short[] actionIds;
    /**
     * Cells laid out on the current VIP page.
     */
    public static int dialogX;
    public static String[] entryNames;
    public static String[] frameNames;
    /**
     * Cells on the last VIP page.
     */
    public static int gridX;
    /**
     * Type id of the last start/stop request; readToggleReply checks it.
     */
    public static short hitId;
    /**
     * Check box rect of each captive row; decRects, buyRects and returnRects hold its decrease
     * arrow, increase arrow and value box.
     */
    public static int[][] cellRects;
    public static int[][] decRects;
    public static int[][] buyRects;
    public static int[][] returnRects;
    /**
     * Title box of the captive panel.
     */
    public static int[] infoRect;
    public static long savedTime;
    public static short[] slotValues;
    /**
     * Lower bound of each captive row.
     */
    public static short[] auxIdsH;
    public static short[] slotLimits;
    public static short[] slotOffsets;
    /**
     * Leading bytes of the captive rows; their count is the number of rows sent.
     */
    public static byte[] auxTypesA;
    public static int[] itemCounts;
    public static int[] nValues;
    public static long requestTime;
    public static int gapX;
    public static int gapY;
    public static int[] scrollRect;
    public static int scrollOffset;
    public static String captiveCommandKey;

    /**
     * Reads the captive list from another reply layout and opens panel 12; a negative state shows
     * the message instead.
     */
    public static void loadVipConfig(String dosName) {
        byte state = BaseIO.readByte(dosName);
        String str = BaseIO.readUTF(dosName);
        // Waiting is cleared before the state check, so both outcomes end the wait.
        DrawUtil.waiting = false;
        if (state >= 0) {
            byte num = BaseIO.readByte(dosName);
            byte[] bArr1 = new byte[num];
            String[] strArr2 = new String[num];
            short[] sArr = new short[num];
            short[] sArr2 = new short[num];
            short[] sArr3 = new short[num];
            short[] sArr4 = new short[num];
            // Each row holds a leading byte, the name, lower bound, upper bound, value and checked
            // flag.
            for (int i = 0; i < num; i++) {
                bArr1[i] = BaseIO.readByte(dosName);
                strArr2[i] = BaseIO.readUTF(dosName);
                sArr2[i] = BaseIO.readShort(dosName);
                sArr3[i] = BaseIO.readShort(dosName);
                sArr[i] = BaseIO.readShort(dosName);
                sArr4[i] = (short) (BaseIO.readBoolean(dosName) ? 1 : 0);
            }
            cursor = 1;
            actionCode = 12;
            // sArr, the value, goes to auxIdsB, sArr2 to auxIdsH and sArr3 to auxIdsE, as in
            // applyAutoConfig's option 20.
            setVipData(bArr1, strArr2, sArr, sArr2, sArr3, sArr4);
            return;
        }
        DrawUtil.showError(str);
    }

    /**
     * Reads the VIP main info reply, rebuilds every list array and layout, and switches to the VIP
     * screen.
     */
    public static void loadVipState(String dosName) {
        autoSort = BaseIO.readByte(dosName);
        if (autoSort == -1) {
            DrawUtil.showTip(BaseIO.readUTF(dosName), 1);
            return;
        }
        rewardMode = BaseIO.readByte(dosName);
        expireTime = BaseIO.readLong(dosName);
        stateByteC = BaseIO.readByte(dosName);
        curExp = BaseIO.readLong(dosName);
        // Negative exp is clamped to 0 for the bar and the numbers.
        if (curExp < 0) {
            curExp = 0;
        }
        nextVipLevel = BaseIO.readByte(dosName);
        maxExp = BaseIO.readLong(dosName);
        // Switchable entries: type id, second short and running flag, in three parallel arrays.
        short len2 = BaseIO.readShort(dosName);
        extraSizes = new short[len2];
        actionIds = new short[len2];
        autoFlags = new byte[len2];
        for (int i = 0; i < len2; i++) {
            extraSizes[i] = BaseIO.readShort(dosName);
            actionIds[i] = BaseIO.readShort(dosName);
            autoFlags[i] = BaseIO.readByte(dosName);
        }

        // Locked entries: type id and required level.
        short len3 = BaseIO.readShort(dosName);
        buttonIds = new short[len3];
        cursorIds = new short[len3];
        for (int i2 = 0; i2 < len3; i2++) {
            buttonIds[i2] = BaseIO.readShort(dosName);
            cursorIds[i2] = BaseIO.readShort(dosName);
        }

        // Current-level lines; len5 below counts the next-level lines.
        short len4 = BaseIO.readShort(dosName);
        curLevelDescLines = new String[len4];
        entryNames = new String[len4];
        for (int j = 0; j < len4; j++) {
            entryNames[j] = BaseIO.readUTF(dosName);
            curLevelDescLines[j] = entryNames[j];
        }

        short len5 = BaseIO.readShort(dosName);
        labelList = new String[len5];
        frameNames = new String[len5];
        for (int k = 0; k < len5; k++) {
            frameNames[k] = BaseIO.readUTF(dosName);
            labelList[k] = frameNames[k];
        }

        // Grid order is all switchable types, then the locked ones: extraSizes {4,1,5} and
        // buttonIds {20} give actionCodes {4,1,5,20}.
        itemCount = len2 + len3;
        actionCodes = new short[itemCount];
        for (int i3 = 0; i3 < len2; i3++) {
            actionCodes[i3] = extraSizes[i3];
        }
        for (int i4 = 0; i4 < len3; i4++) {
            actionCodes[len2 + i4] = buttonIds[i4];
        }


        honorLevel = stateByteC;
        if (nextVipLevel <= 0) {
            honorText = "";
        } else {
            // Gold still needed is maxExp - curExp: 1000 and 250 give 750.
            honorText = TextRes.getText(2624, "re_再充值升级VIP", new String[][]{{"黄金", ViewUtil.TextLayout.builder("").append(maxExp - curExp).toString()}, {"等级", ViewUtil.TextLayout.builder("").append(nextVipLevel).toString()}});
        }
        // Type 2 requests skip saving the current status, so the status to go back to stays as it
        // was.
        if (listIndex != 2) {
            PageMain.setTempStatus(PageMain.getStatus());
        }
        PageMain.setStatus(83);
        cursor = 0;
        actionKind = 0;
        screenWidth = BaseUtil.getScreenW();
        BaseUtil.getScreenH();
        auxSlotsA = ScreenLayout.getMainRect();
        // Header 80 px tall, 25 px in from each side; the body starts 15 px below it and ends
        // offsetBottom above the main rect's bottom.
        auxIdsC = new short[]{(short) (auxSlotsA[0] + 25), (short) (auxSlotsA[1] + ScreenLayout.titleHeight + 15), (short) (auxSlotsA[2] - 50), (short) 80};
        auxIdsF = new short[]{(short) (auxSlotsA[0] + 25), (short) (auxIdsC[1] + auxIdsC[3] + 15), auxIdsC[2], (short) (ViewUtil.TextLayout.offsetBottom(40, 25, auxSlotsA[1] + auxSlotsA[3]) - (auxIdsC[1] + auxIdsC[3] + 15))};
        PanelDraw.reset();
        // Buy button at the header's top right; the return button sits at the main rect's bottom
        // right, 15 px up.
        indexMap = new int[]{(auxSlotsA[0] + auxSlotsA[2]) - 25 - DrawUtil.getButtonWidth(40),
                auxIdsC[1] - 5,
                DrawUtil.getButtonWidth(40),
                DrawUtil.getButtonHeight(40)};
        nValues = new int[]{(auxSlotsA[0] + auxSlotsA[2]) - 25 - DrawUtil.getButtonWidth(40),
                (auxSlotsA[1] + auxSlotsA[3]) - 15 - DrawUtil.getButtonHeight(40),
                DrawUtil.getButtonWidth(40),
                DrawUtil.getButtonHeight(40)};
        GameWidgets.ButtonBar.create(buyVipCommand, true);
        GameWidgets.ButtonBar.clear(buyVipCommand);
        GameWidgets.ButtonPanel.create("vipbuy", 40, 2557, 2557, TextRes.getText(2232, "di_购买", null), DrawUtil.getButtonWidth(8));
        GameWidgets.ButtonBar.addButton(buyVipCommand, "vipbuy", indexMap[0], indexMap[1]);
        GameWidgets.ButtonPanel.create("vipreturn", 40, 2547, 2547, "返回", DrawUtil.getButtonWidth(40));
        GameWidgets.ButtonBar.addButton(buyVipCommand, "vipreturn", nValues[0], nValues[1]);
        GameWidgets.TabStore.create("VIP_Lable_Menu");
        GameWidgets.TabStore.setRect("VIP_Lable_Menu", new short[]{auxIdsF[0], (short) (auxIdsF[1] - 5), auxIdsF[2], (short) (auxIdsF[3] + 5)});
        int c2 = GameWidgets.TabStore.indexOf("VIP_Lable_Menu");
        // Tab style is set only when the tab store is found.
        if (c2 >= 0) {
            GameWidgets.TabStore.tabStyles[c2] = 34;
            GameWidgets.TabStore.tabModes[c2] = 1;
        }
        // One tab per buttonRects entry; the style byte depends on whether ArenaState is active.
        for (int n = 0; n < buttonRects.length; n++) {
            if (ArenaState.isActive()){ GameWidgets.TabStore.addTab("VIP_Lable_Menu", buttonRects[n], "", false, (byte) 52);}
            else{GameWidgets.TabStore.addTab("VIP_Lable_Menu", buttonRects[n], "", false, (byte) 44);}
        }
        // the VIP cells' level sits a button height above their name, and the option panels size their buttons by it
        buttonHeight = DrawUtil.getImageHeight(40);
        // layoutItems needs auxIdsF and itemCount set above.
        layoutItems();
        DrawUtil.waiting = false;
    }

    /**
     * Reads a record reply; on success opens the record popup.
     */
    public static void loadVipRecords(String dosName) {
        // Stamped on every reply, success or not, so updateAutoDonate's wait ends either way.
        donateTimeout = BaseUtil.getCurTime();
        if (BaseIO.readByte(dosName) == -1) {
            DrawUtil.waiting = false;
            return;
        }
        int len = BaseIO.readInt(dosName);
        powerRecords = new String[len];
        for (int i = 0; i < len; i++) {
            powerRecords[i] = BaseIO.readUTF(dosName);
        }
        DrawUtil.waiting = false;
        // Opens the record popup in whichever sub-panel asked for it.
        actionKind = 2;
        initPowerRecords();
    }

    /**
     * Asks for the VIP main info with an empty payload, code 25120; type is kept for loadVipState.
     */
    public static void requestVipMainInfo(int type) {
        listIndex = type;
        DrawUtil.showWaiting(TextRes.getText(2538, "di_联网请求数据中", null));
        String dName = "vipmaininfo";
        BaseIO.openDos(dName);
        byte[] data = BaseIO.dos2DataArray(dName);
        BaseIO.closeDos(dName);
        NetSender.send((short) 25120, data);
    }

    /**
     * Requests one item's settings, code 25121, with the item id; each id uses its own stream
     * name.
     */
    public static void sendVipItemRequest(short itemId) {
        String dName = "reqvipItem" + itemId;
        BaseIO.openDos(dName);
        BaseIO.writeShort(dName, itemId);
        ViewUtil.TextLayout.sendDos(dName, dName, (short) 25121);
        DrawUtil.listReady = false;
        // Resets DrawUtil's list state: not ready, cursor at the end.
        DrawUtil.listCursor = DrawUtil.listItems.length;
    }

    /**
     * Linear search giving the first index of value in arr, or -1. Callers that index autoFlags
     * with the result need the type to be present.
     */
    public static short indexOfShort(short value, short[] arr) {
        for (short i = 0; i < arr.length; ++i) {
            if (value == arr[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Lays out the cell buttons of VIP page type: earlier pages get curCount cells, the last page
     * gridX; any other page number leaves the group empty.
     */
    public static void layoutVipNames(int type, String dName) {
        // 布局VIP名称
        int dx = barRects[0];
        int dy = barRects[1];
        String key = "name";
        ArenaPages.ArenaPageUtil.create(dName, true);
        ArenaPages.ArenaPageUtil.clear(dName);
        if (type > 0 && type < actionType) {
            dialogX = curCount;
            for (int i = 0; i < curCount; i++) {
                String[] names = new String[curCount];
                names[i] = ViewUtil.TextLayout.getString(dName, key, i);
                GameWidgets.ButtonPanel.setSize(names[i], cellWidth2, cellHeight2);
                if (i >= curCount) {
                    continue;
                } else if (i == 0 || i % columns != 0) {
                    ArenaPages.ArenaPageUtil.addButton(dName, names[i], dx, dy);
                    dx = dx + cellWidth2 + 5;
                } else {
                    dx = barRects[0];
                    dy = dy + cellHeight2 + 2;
                    ArenaPages.ArenaPageUtil.addButton(dName, names[i], dx, dy);
                    dx = dx + cellWidth2 + 5;
                }
            }
        } else if (type == actionType) {
            dialogX = gridX;
            for (int i = 0; i < gridX; i++) {
                String[] names = new String[gridX];
                names[i] = ViewUtil.TextLayout.getString(dName, key, i);
                GameWidgets.ButtonPanel.setSize(names[i], cellWidth2, cellHeight2);
                if (i >= dialogX) {
                    continue;
                } else if (i == 0 || i % columns != 0) {
                    ArenaPages.ArenaPageUtil.addButton(dName, names[i], dx, dy);
                    dx = dx + cellWidth2 + 5;
                } else {
                    dx = barRects[0];
                    dy = dy + cellHeight2 + 2;
                    ArenaPages.ArenaPageUtil.addButton(dName, names[i], dx, dy);
                    dx = dx + cellWidth2 + 5;
                }
            }
        }
    }

    /**
     * Skips a status byte and reads the loyalty page text.
     */
    public static void readVipText(String dName) {
        BaseIO.readByte(dName);
        auxTextA = BaseIO.readUTF(dName);
    }

    // 子条目id switch
    public static void sendVipItemSwitch(short key, int statu) {
        BaseUtil.getCurTime();
        // Clearing donateTimer makes the donate panel wait for this request's reply.
        donateTimer = 0;
        // readToggleReply uses hitId to relabel the show/hide entry.
        hitId = key;
        int balanceStatu = 0;
        String dName = "vipitemIdSwitch" + key;
        BaseIO.openDos(dName);
        BaseIO.writeShort(dName, key);
        // The payload after the id depends on the type; the branches shown here write the
        // start/stop byte last, while 8 and 10 leave their bytes to CardGroupUtil.
        if (key == 4) {
            BaseIO.writeByte(dName, (byte) statu);
        } else if (key == 5) {
            BaseIO.writeInt(dName, autoPowerValue);
            BaseIO.writeByte(dName, (byte) statu);
        } else if (key == 6) {
            BaseIO.writeInt(dName, affairIds[affairIndex]);
            BaseIO.writeByte(dName, buyMode);
            BaseIO.writeByte(dName, (byte) statu);
        } else if (key == 7) {
            // Auto tech sends the chosen id, every entry's id and flag including the -1 slot, then
            // both option bytes.
            BaseIO.writeInt(dName, buildIds[selectedIndex]);
            int length = actionTypes.length;
            BaseIO.writeShort(dName, (short) length);
            for (int i = 0; i < length; i++) {
                BaseIO.writeInt(dName, buildIds[i]);
                BaseIO.writeByte(dName, actionTypes[i]);
            }
            BaseIO.writeByte(dName, extraFlag2);
            BaseIO.writeByte(dName, extraFlag22);
            BaseIO.writeByte(dName, (byte) statu);
        } else if (key == 9) {
            int autoCastOn = autoHelpEnabled ? 1 : 0;
            // Booleans go out inverted: autoHelpEnabled true is sent as 0, the value the reply
            // used for it.
            balanceStatu = autoCastOn ^ 1;
            BaseIO.writeByte(dName, (byte) balanceStatu);
            BaseIO.writeByte(dName, (byte) statu);
        } else if (key == 12) {
            int autoCastOn = autoAddOn ? 1 : 0;
            balanceStatu = autoCastOn ^ 1;
            BaseIO.writeByte(dName, (byte) balanceStatu);
            BaseIO.writeByte(dName, (byte) statu);
        } else if (key == 13) {
            BaseIO.writeInt(dName, autoCapLimit);
            int autoCastOn = autoCapUseCopper ? 1 : 0;
            balanceStatu = autoCastOn ^ 1;
            BaseIO.writeByte(dName, (byte) balanceStatu);
            BaseIO.writeByte(dName, (byte) statu);
        } else if (key == 14) {
            // Same inversion as the other toggles: copper on is sent as 0.
            if (autoSaveUseCopper) {
                BaseIO.writeByte(dName, (byte) 0);
            } else {
            BaseIO.writeByte(dName, (byte) 1);}
            BaseIO.writeByte(dName, (byte) statu);
        } else if (key == 8 || key == 10) {
            CardGroupUtil.writeSetting(dName, (byte) statu);
        } else if (key == 18) {
            BaseIO.writeByte(dName, (byte) statu);
        } else if (key == 20) {
            // Captive: row count, then each row's checked flag and value.
            int count = auxTypesA == null ? 0 : auxTypesA.length;
            BaseIO.writeByte(dName, (byte) count);
            for (int i2 = 0; i2 < count; i2++) {
                BaseIO.writeBoolean(dName, auxIdsJ[i2] == 1);
                BaseIO.writeShort(dName, auxIdsB[i2]);
            }
            BaseIO.writeByte(dName, (byte) statu);
        }
        // Sent with code 25122.
        ViewUtil.TextLayout.sendDos(dName, dName, (short) 25122);
    }

    /**
     * Stores the captive rows and builds their hit rects and the open and return buttons.
     */
    public static void setVipData(byte[] vipLevels, String[] names, short[] expValues, short[] orderIds, short[] itemIds, short[] fromValues) {
        auxTypesA = vipLevels;
        focusNames = names;
        auxIdsB = expValues;
        auxIdsE = itemIds;
        auxIdsH = orderIds;
        auxIdsJ = fromValues;
        // Title box 50 px tall, 50 px below the frame top; rows start 20 px under it.
        infoRect = new int[]{ScreenLayout.frameRect[0], ScreenLayout.frameRect[1] + 50, ScreenLayout.frameRect[2], 50};
        int itemWidth = BaseRes.getResWidth(8551, 0);
        int itemHeight = BaseRes.getResHeight(8551, 0);
        int dx = ScreenLayout.frameRect[0] + 10;
        int dy = infoRect[1] + infoRect[3] + 20;
        int count = auxTypesA == null ? 0 : auxTypesA.length;
        cellRects = new int[count][];
        decRects = new int[count][];
        returnRects = new int[count][];
        buyRects = new int[count][];
        int startX = BaseRes.getResWidth(10251, 0);
        int startY = BaseRes.getResHeight(10251, 0);
        for (int i = 0; i < count; i++) {
            cellRects[i] = new int[]{dx, dy, itemWidth, itemHeight};
            int changeX = ViewUtil.TextLayout.halfOffset(ScreenLayout.frameRect[2], 2, dx, 40);
            int buyX = ViewUtil.TextLayout.rightX(dx, ScreenLayout.frameRect[2], startX, -20);
            decRects[i] = new int[]{changeX, dy, startX, startY};
            returnRects[i] = new int[]{changeX + startX, dy, 60, startY};
            buyRects[i] = new int[]{buyX, dy, startX, startY};
            // Rows step down by the check box height plus 20.
            dy += itemHeight + 20;
        }
        String[] keys = {"captiveSetting_open", "captiveSetting_return1"};
        ArenaPages.ArenaPageUtil.create(captiveCommandKey, true);
        ArenaPages.ArenaPageUtil.clear(captiveCommandKey);
        selectedIndex2 = indexOfShort((short) 20, extraSizes);
        // The open button's label is chosen from the flag at setup time.
        GameWidgets.ButtonPanel.setImages(keys[0], 0, autoFlags[selectedIndex2] == 0 ? baseSizes[5] : baseSizes[10], autoFlags[selectedIndex2] == 0 ? baseSizes[5] : baseSizes[10]);
        ArenaPages.ArenaPageUtil.addButton(captiveCommandKey, keys[0], ScreenLayout.frameRect[0], ScreenLayout.bottomButtonY);
        GameWidgets.ButtonPanel.setImages(keys[1], 0, baseSizes[7], baseSizes[7]);
        ArenaPages.ArenaPageUtil.addButton(captiveCommandKey, keys[1], (ScreenLayout.frameRect[0] + ScreenLayout.frameRect[2]) - buttonWidth, ScreenLayout.bottomButtonY);
    }

    /**
     * Draws the donate panel; its wait popup and record list follow donateState.
     */
    public static void drawDonateMenu() {
        ScreenLayout.drawBackground((short) 12130);
        DrawUtil.drawPanel(5, ScreenLayout.frameRect[0] + 5, ScreenLayout.frameRect[4] + 5, ScreenLayout.frameRect[2] - 10, ScreenLayout.frameRect[5] - 10);
        
        int index18 = indexOfShort((short) 18, extraSizes);
        if (autoFlags[index18] == 0) {
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getPositions("autoDonate")[0][0], ArenaPages.ArenaPageUtil.getPositions("autoDonate")[0][1], baseSizes[5], BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getPositions("autoDonate")[0][0], ArenaPages.ArenaPageUtil.getPositions("autoDonate")[0][1], buttonWidth, cacheLevel) ? 2 : 0);
        } else {
            DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getPositions("autoDonate")[0][0], ArenaPages.ArenaPageUtil.getPositions("autoDonate")[0][1], baseSizes[10], BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getPositions("autoDonate")[0][0], ArenaPages.ArenaPageUtil.getPositions("autoDonate")[0][1], buttonWidth, cacheLevel) ? 2 : 0);
        }
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getPositions("autoDonate")[1][0], ArenaPages.ArenaPageUtil.getPositions("autoDonate")[1][1], baseSizes[4], BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getPositions("autoDonate")[1][0], ArenaPages.ArenaPageUtil.getPositions("autoDonate")[1][1], buttonWidth, cacheLevel) ? 2 : 0);
        DrawUtil.drawButton(40, ArenaPages.ArenaPageUtil.getPositions("autoDonate")[2][0], ArenaPages.ArenaPageUtil.getPositions("autoDonate")[2][1], baseSizes[7], BaseInput.isPointAction(1, ArenaPages.ArenaPageUtil.getPositions("autoDonate")[2][0], ArenaPages.ArenaPageUtil.getPositions("autoDonate")[2][1], buttonWidth, cacheLevel) ? 2 : 0);
        String explainText = TextRes.getText(2805, "di_自动捐献说明", null);
        BasePaint.setColor(65535);
        BasePaint.drawString(explainText, ScreenLayout.frameRect[0] + 10, ScreenLayout.frameRect[4] + 10, 0);
        // States 1 and 2 show the wait popup; state 3 shows the records.
        if (donateState == 1 || donateState == 2) {
            DrawUtil.drawPopup();
        } else if (donateState == 3) {
            drawPowerRecords();
        }
    }

    /**
     * Requests an item's record list, code 25123; clearing donateTimeout makes the donate panel
     * wait for this reply.
     */
    public static void sendVipItemRecord(short key) {
        BaseUtil.getCurTime();
        donateTimeout = 0;
        String dName = "vipitemIdRecord" + key;
        BaseIO.openDos(dName);
        BaseIO.writeShort(dName, key);
        ViewUtil.TextLayout.sendDos(dName, dName, (short) 25123);
    }

	/**
	 * Bandit list reply data, copied into the editor when the list arrives.
	 */
	public static String[] extraNames;
	public static String extraText;
	public static boolean extraFlag;
	public static byte extraMode;
	public static boolean[] extraChecked;
	public static byte[] extraFlags;
	public static short[] valueCache;
	public static short[] sizeCache;
	/**
	 * Last arrow press time, used to space repeated changes 100 ms apart.
	 */
	public static long adjustClickTime;
	/**
	 * Captive row names.
	 */
	public static String[] focusNames;

	public static long auxStamp;
	public static String[] textList;
	public static int[] auxValues;
	public static int padding;
	public static int panelHeight;
	public static short[] buttonRect0;

	/**
	 * Draws the captive panel: title box, and per row a check box, name, arrows and value.
	 */
	public static void drawItems() {
		ScreenLayout.drawFrame((short) 12598);
		ArenaPages.ArenaPageUtil.draw(captiveCommandKey);

		DrawUtil.drawBox(5, infoRect[0], infoRect[1], infoRect[2], infoRect[3]);
		BasePaint.setColor(ScreenLayout.colors[0]);
		String title = TextRes.get(3089, "di_俘虏设置品质", null);
		int textW = ViewUtil.TextLayout.alignTextX(title, infoRect[2], 2,
				infoRect[0]);
		ViewUtil.TextLayout.drawTextCentered(infoRect[3], 2, infoRect[1],
				title, textW, 0);

		BasePaint.setColor(ScreenLayout.colors[1]);
		int length = cellRects == null ? 0 : cellRects.length;
		for (int i = 0; i < length; i++) {
			int x = cellRects[i][0];
			int y = cellRects[i][1];
			int w = cellRects[i][2];
			int h = cellRects[i][3];
			BaseRes.drawPng(8551, x, y, 0);
			// Check mark when the row is selected.
			if (auxIdsJ[i]==1) {
				BaseRes.drawPng(8552, x, y, 0);
			}
			
			BasePaint.drawString(focusNames[i], (x + w) + 5, ViewUtil.TextLayout.alignY(h, 2, y), 0);	
			// The decrease arrow is image 10251 drawn with mode 2, the increase arrow the same
			// image with mode 0.
			BaseRes.drawPng(10251, decRects[i][0],
					decRects[i][1], 2);
			BaseRes.drawPng(10251, buyRects[i][0],
					buyRects[i][1], 0);
			DrawUtil.drawBox(5, returnRects[i][0], returnRects[i][1], returnRects[i][2],
					returnRects[i][3]);

			String value = ViewUtil.TextLayout.append(new StringBuilder(), auxIdsB[i], "");
			BasePaint.drawString(
					value,
					ViewUtil.TextLayout.alignTextX(
							value,
							returnRects[i][2], 2, returnRects[i][0]), returnRects[i][1], 0);

		}

	}

	/**
	 * Handles a start/stop reply: shows its message and updates the type's running flag.
	 */
	public static void readToggleReply(String response) {
		donateTimer = BaseUtil.getCurTime();
		short op = BaseIO.readShort(response);
		byte status = BaseIO.readByte(response);
		String text = BaseIO.readUTF(response);
		// An empty message falls back to result= followed by the status.
		if (text.equals("")) {
			text = ViewUtil.TextLayout.concat("result=", status);
		}
		DrawUtil.showMessage(text, 1);
		short k = indexOfShort(op, extraSizes);
		// 0 marks stopped and any positive status running; a negative status leaves the flag.
		if (status == 0) {
			autoFlags[k] = 0;
		} else if (status >= 1) {
			autoFlags[k] = 1;
		}
		// After a show/hide switch, that entry's label is swapped.
		if (hitId == 4) {
			if (autoFlags[k] == 0) {
				keyNames[k] = TextRes.get(2550, "di_显示VIP", null);
			} else if (autoFlags[k] == 1) {
				keyNames[k] = TextRes.get(2551, "di_隐藏VIP", null);
			}
		}
	}

	/**
	 * Draws the unupgrade panel: a header with the checked count, a scrolled four-column grid, and
	 * confirm and cancel.
	 */
	public static void drawSelectInfo() {
		int fontH = ScreenLayout.fontHeight;
		ScreenLayout.drawFrame((short) 1632);
		int count = 0;
		for (int i = 0; i < itemFlags.length; i++) {
			if (itemFlags[i] == 1) {
				count++;
			}
		}
		String infoText = TextRes.get(2992, "di_选择不升级科技描述", null)
				+ count;
		DrawUtil.drawBox(5, infoBounds[0],
				infoBounds[4], infoBounds[2],
				infoPanelBounds[1] - infoBounds[4]);
		DrawUtil
				.drawText(
						infoText,
						infoBounds[0] + 20,
						infoBounds[4] + (infoPanelBounds[1] - infoBounds[4] - fontH)
								/ 2, 13421772, 0, 0);
		short[] panel = ArenaPages.ArenaPageUtil.getRect("UNUPGRADE_SET_INFOPANEL");
		short x = panel[0];
		short y = panel[1];
		short w = panel[2];
		short h = panel[3];
		short selectX = panel[4];
		short selectY = panel[5];
		short selectW = panel[6];
		short selectH = panel[7];
		int cellW = 80;
		int cellH = 80;
		int cols = 4;
		// Rows round up: 9 entries give 3.
		int rows = itemIds.length / cols + (itemIds.length % cols == 0 ? 0 : 1);
		// free space between four 80-wide cells, split into five gaps
		int spacing = (w - 320) / 5;
		int[] oldClip = BasePaint.getClip();
		BasePaint.setClip(x, y, w, h);
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				int idx = r * cols + c;
				if (idx >= itemIds.length) {
					break;
				}
				int cx = ViewUtil.TextLayout.cellX(spacing, cellW, c, x, spacing);
				// Rows are 88 px apart, an 80 px cell plus an 8 px gap, shifted up by the scroll
				// offset from the panel rect.
				int cy = y + r * (cellH + 8) + 8 - selectY;
				// Cells wholly outside the view are skipped.
				if (cy + cellH <= y || cy >= y + h) {
					continue;
				}
				DrawUtil.drawBox(5, cx, cy, cellW, cellH);
				// The pressed cell gets a second box; cells are numbered in panelIndex with an
				// offset of 10.
				if (panelIndex == idx + 10) {
					DrawUtil.drawBox(5, cx, cy, cellW, cellH);
				}
				short resId = DrawUtil.getIcon(FiefData.getIconName(itemIds[idx]), 0);
				int imgW = BaseRes.getResWidth(resId, 0);
				int imgH = BaseRes.getResHeight(resId, 0);
				BaseRes.drawPng(resId,
						ViewUtil.TextLayout.centerX(cellW, imgW, 2, cx), cy + 5,
						0);
				String label = labels[idx];
				int labelW = ViewUtil.TextLayout.alignTextX(label, cellW, 2, cx);
				ViewUtil.TextLayout
						.drawStringMid(cellH - imgH - 5,
								fontH,
								2,
								cy + imgH + 5,
								label, labelW, 0);
				// Check mark at the cell's top right for flagged entries.
				if (itemFlags[idx] == 1) {
					BaseRes.drawPng(8552, cx + cellW - 20, cy - 5, 0);
				}
			}
		}
		BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		DrawUtil.drawButton(confirmRect[0],
				confirmRect[1], confirmRect[4], confirmRect[2], 2570, panelIndex == 1);
		DrawUtil.drawButton(cancelRect[0], cancelRect[1],
				cancelRect[4], cancelRect[2], 2547, panelIndex == 2);

	}

	/**
	 * Save reply of the bandit filter: stamps its arrival and keeps the message.
	 */
	public static void readPlainReply(String response) {
		banditSaveTimer = BaseUtil.getCurTime();
		BaseIO.readByte(response);
		banditSaveError = BaseIO.readUTF(response);
	}

	/**
	 * Bandit list reply: keyIndex >= 0 carries the rows (level, name, checked) and the extra row;
	 * otherwise only the text.
	 */
	public static void readItemList(String response) {
		hitbanditTimer = BaseUtil.getCurTime();
		keyIndex = BaseIO.readByte(response);
		labelText = BaseIO.readUTF(response);
		if (keyIndex >= 0) {
			byte len = BaseIO.readByte(response);
			extraFlags = new byte[len];
			extraChecked = new boolean[len];
			extraNames = new String[len];
			for (int i = 0; i < len; i++) {
				extraFlags[i] = BaseIO.readByte(response);
				extraNames[i] = BaseIO.readUTF(response);
				extraChecked[i] = BaseIO.readByte(response) == 1;
			}
			extraMode = BaseIO.readByte(response);
			extraText = BaseIO.readUTF(response);
			extraFlag = BaseIO.readByte(response) == 1;
		}
	}

	/**
	 * Builds the item grid: slot names, icons and type ids, page geometry, and the first page's
	 * buttons.
	 */
	public static void layoutItems() {
		padding = 10;
		int dialogH = PanelDraw.getTitleHeight(1);
		autoRect = new short[] { (short) (auxIdsF[0] + padding),
				(short) (auxIdsF[1] + dialogH),
				(short) (auxIdsF[2] - 2 * padding),
				(short) (auxIdsF[3] - dialogH - 5) };

		cellWidth2 = BaseRes.getResWidth(8087,
				0);
		cellHeight2 = BaseRes.getResHeight(
				8087, 0);
		curPage = 1;
		iconIds = new short[itemCount];
		keyNames = new String[itemCount];
		itemKinds = new short[itemCount];
		for (int i = 0; i < iconIds.length; i++) {
			// Slot table: each position has a fixed icon, name and type id; positions past 13 get
			// a generic entry with type -1.
			if (i == 0) {
				iconIds[i] = 8586;
				// Slot 0 shows the show or hide label by its flag only for VIP or trial players;
				// everyone else always sees the show label.
				if (rewardMode > 0 || stateByteC > 0) {
					if (autoFlags[i] == 0) {
						keyNames[i] = TextRes.get(2550, "di_显示VIP",
								null); // 显示VIP
					} else if (autoFlags[i] == 1) {
						keyNames[i] = TextRes.get(2551, "di_隐藏VIP",
								null); // 隐藏VIP
					}
				} else {
					keyNames[i] = TextRes.get(2550, "di_显示VIP", null); // 显示VIP
				}
				itemKinds[i] = 4;
			}
			else if (i == 1) {
				iconIds[i] = 1034;
				keyNames[i] = TextRes.get(2522, "di_一键加忠", null); // 一键加忠
				itemKinds[i] = 1;
			}
			else if (i == 2) {
				iconIds[i] = 1035;
				keyNames[i] = TextRes.get(2523, "di_一键征收", null); // 一键征收
				itemKinds[i] = 2;
			}
			else if (i == 3) {
				iconIds[i] = 1037;
				keyNames[i] = TextRes.get(2524, "di_自动加体", null); // 自动加体
				itemKinds[i] = 5;
			}
			else if (i == 4) {
				iconIds[i] = 1040;
				keyNames[i] = TextRes.get(2525, "di_自动内政", null); // 自动内政
				itemKinds[i] = 6;
			}
			else if (i == 5) {
				iconIds[i] = 1039;
				keyNames[i] = TextRes.get(2526, "di_自动科技", null); // 自动科技
				itemKinds[i] = 7;
			}
			else if (i == 6) {
				iconIds[i] = 1033;
				keyNames[i] = TextRes.get(2527, "di_扫荡黄巾", null); // 扫荡黄巾
				itemKinds[i] = 8;
			}
			else if (i == 7) {
				iconIds[i] = 1038;
				keyNames[i] = TextRes.get(2528, "di_自动救兵", null); // 自动救兵
				itemKinds[i] = 9;
			}
			else if (i == 8) {
				iconIds[i] = 1036;
				keyNames[i] = TextRes.get(2529, "di_自动闯关", null); // 自动闯关
				itemKinds[i] = 10;
			}
			else if (i == 9) {
				iconIds[i] = 1031;
				keyNames[i] = TextRes.get(2530, "di_定时加忠", null); // 定时加忠
				itemKinds[i] = 12;
			}
			else if(i == 10){
				iconIds[i] = 1041;
				keyNames[i] = TextRes.get(2531, "di_自动劝降", null); // 自动劝降
				itemKinds[i] = 13;
			}
			else if(i == 11){
				iconIds[i] = 1042;
				keyNames[i] = TextRes.get(2532, "di_自动营救", null); // 自动营救
				itemKinds[i] = 14;
			}
			else if(i == 12){
				iconIds[i] = 8632;
				keyNames[i] = TextRes.get(2804, "di_自动捐献", null); // 自动捐献
				itemKinds[i] = 18;
			}
			else if(i == 13){
				iconIds[i] = 12574;
				keyNames[i] = TextRes.get(3088, "di_俘虏设置", null); // 俘虏设置
				itemKinds[i] = 20;
			}
			else {
				iconIds[i] = 633;
				keyNames[i] = ViewUtil.TextLayout.concat("other ", i);
				itemKinds[i] = -1;
			}
		}
		// Columns fit with 10 px padding: width 500 and a 90 px cell give (500-20)/100 = 4.
		columns = (autoRect[2] - 10 * 2) / (cellWidth2 + 10);
		columns = columns < 1 ? 1 : columns;
		frameX = (autoRect[3] - 10 * 2) / (cellHeight2 + 10);
		frameX = frameX < 1 ? 1 : frameX;
		pageSize = columns * frameX;

		int spaceX = (autoRect[2] - (cellWidth2 * columns)) / (columns + 1);
		int spaceY = (autoRect[3] - (cellHeight2 * frameX)) / (frameX + 1);
		// Cells on the first page: a full page, or all items when there are fewer.
		dialogX = curCount = (itemCount >= columns
				* frameX ? columns * frameX : itemCount);

		// Pages round up: 14 items at 8 per page give 2.
		actionType = (byte) (itemCount % (columns * frameX) == 0 ? itemCount
				/ (columns * frameX) : itemCount / (columns * frameX) + 1);
		if (actionType == 0) {
			actionType = 1;
		}

		// The last page holds the remainder, or a full page when it divides evenly.
		gridX = (itemCount % (columns * frameX) == 0 ? dialogX
				: itemCount % (columns * frameX));

		// The whole block of cells and gaps is centered in autoRect to find the first cell.
		int left = ViewUtil.TextLayout.spanLength(columns, 1, spaceX, cellWidth2 * columns);
		int top = ViewUtil.TextLayout.spanLength(frameX, 1, spaceY, cellHeight2 * frameX);
		barRects = new short[] {
				(short) ViewUtil.TextLayout.centerX(autoRect[2], left, 2, autoRect[0]),
				(short) ViewUtil.TextLayout.centerX(autoRect[3], top, 2, autoRect[1]) };
		int itemX = barRects[0];
		int itemY = barRects[1];

		ArenaPages.ArenaPageUtil.create(itemPrefix, true);
		ArenaPages.ArenaPageUtil.clear(itemPrefix);
		String[] names = new String[curCount];
		for (int i = 0; i < names.length; i++) {
			names[i] = itemPrefix + "name" + i;

			GameWidgets.ButtonPanel.create(names[i], cellWidth2, cellHeight2);
			// Rows wrap every columns cells.
			if (i < frameX * columns) {
				if (i != 0 && i % columns == 0) {
					itemX = barRects[0];
					itemY += spaceY + cellHeight2;
					ArenaPages.ArenaPageUtil.addButton(itemPrefix, names[i], itemX,
							itemY);
					itemX += spaceX + cellWidth2;
				} else {
					ArenaPages.ArenaPageUtil.addButton(itemPrefix, names[i], itemX,
							itemY);
					itemX += spaceX + cellWidth2;
				}
			}
		}

		// paging buttons when the items do not fit on one page
		if (itemCount > columns * frameX) {
			ArenaPages.ArenaPageUtil.create(infoPrefix, true);
			ArenaPages.ArenaPageUtil.clear(infoPrefix);
			int btnH = BaseRes.getResHeight(246, 0);
			int btnW = BaseRes.getResWidth(246, 0);

			int pageW = BaseRes
					.getResWidth(
							7997,
							0);
			int pageH = BaseRes
					.getResHeight(
							7997,
							0);
			// Page controls are centered across the body, near its bottom.
			buttonRect = new short[] {
					(short) ((auxIdsF[2] - btnW * 2 - 20 - pageW) / 2),
					(short) ((auxIdsF[3] - (5) - btnH)) };
			int x1 = auxIdsF[0] + buttonRect[0];
			int y1 = auxIdsF[1] + buttonRect[1] + 40;
			String name1 = infoPrefix + "name0";
			GameWidgets.ButtonPanel.create(name1, btnW, btnH);
			ArenaPages.ArenaPageUtil.addButton(infoPrefix, name1, x1, y1);

			name1 = infoPrefix + "name1";
			GameWidgets.ButtonPanel.create(name1, pageW, pageH);
			ArenaPages.ArenaPageUtil.addButton(infoPrefix, name1, x1 + 10 + btnW, y1);

			name1 = infoPrefix + "name2";
			GameWidgets.ButtonPanel.create(name1, pageW, btnH);
			ArenaPages.ArenaPageUtil.addButton(infoPrefix, name1, x1 + 10 + btnW
					+ pageW + 10, y1);
		}
	}
	

	/**
	 * Builds the timed-loyalty buttons: start/stop on the left, record centered, return on the
	 * right; also clears any popup.
	 */
	public static void layoutAutoButtons() {
		String[] names = new String[] { "autohonest_open",
				"autohonest_record", "autohonest_return" };
		ArenaPages.ArenaPageUtil.create("autoaddhonest", true);
		ArenaPages.ArenaPageUtil.clear("autoaddhonest");
		GameWidgets.ButtonPanel.create(names[0], buttonWidth, cacheLevel);
		ArenaPages.ArenaPageUtil.addButton("autoaddhonest", names[0],
				ScreenLayout.bottomRect[0], ScreenLayout.bottomY);

		GameWidgets.ButtonPanel.create(names[1], buttonWidth, cacheLevel);
		ArenaPages.ArenaPageUtil.addButton("autoaddhonest", names[1],
				ViewUtil.TextLayout.centerX(
						ScreenLayout.bottomRect[2],
						buttonWidth,
						2,
						ScreenLayout.bottomRect[0]),
				ScreenLayout.bottomY);

		GameWidgets.ButtonPanel.create(names[2], buttonWidth, cacheLevel);
		ArenaPages.ArenaPageUtil.addButton("autoaddhonest", names[2], ScreenLayout.bottomRect[0]
				+ ScreenLayout.bottomRect[2] - buttonWidth, ScreenLayout.bottomY);
		actionKind = 0;
	}

	/**
	 * Builds the tech chooser cells for the current page from cmdStartX and cellInnerWidth, then
	 * the return button.
	 */
	public static void layoutCmds() {
		ArenaPages.ArenaPageUtil.create("choosetechcmd", true);
		ArenaPages.ArenaPageUtil.clear("choosetechcmd");
		int x0 = cmdStartX;
		int y0 = cellInnerWidth;
		for (int i = 0; i < cellCount; i++) {
			GameWidgets.ButtonPanel.create(
					ViewUtil.TextLayout.join("choosetechcmd", "name", i),
					cellWidth, cellHeight);
			ArenaPages.ArenaPageUtil.addButton(
					"choosetechcmd",
					new StringBuilder().append("choosetechcmdname").append(i)
							.toString(), x0, y0);
			// The row wraps after every cmdColumns cells.
			if ((i + 1) % cmdColumns == 0) {
				x0 = cmdStartX;
				y0 += rowGap + cellHeight;
			} else {
				x0 += cellWidth + cellGap;
			}
		}
		ArenaPages.ArenaPageUtil.create("choosetechcmdreturn", true);
		ArenaPages.ArenaPageUtil.clear("choosetechcmdreturn");
		GameWidgets.ButtonPanel.createStyled("choosetechcmdreturn0", 17,
				baseSizes[7], baseSizes[7]);
		ArenaPages.ArenaPageUtil.addButton("choosetechcmdreturn",
				"choosetechcmdreturn0", ScreenLayout.bottomRect[2] + ScreenLayout.bottomRect[0]
						- buttonWidth, ScreenLayout.bottomY);
	}

	/**
	 * Captive panel input: 1 for the open button, 0 for return, -1 otherwise; row edits happen
	 * here.
	 */
	public static int handleClick() {
		// Input is handled only while no dialog is shown.
		if (DrawUtil.getDialogState() == 0) {
			int length = cellRects == null ? 0 : cellRects.length;
			for (int i = 0; i < length; i++) {
				if (BaseInput.isPointAction(1, cellRects[i][0], cellRects[i][1],
						cellRects[i][2], cellRects[i][3])) {
					if (autoFlags[selectedIndex2] == 1) {
						DrawUtil.showMessage(
								TextRes.get(2549, "di_请先中止再修改",  null),1);
						BaseInput.clearState();
						return -1;
					}
					// Toggle: 0 becomes 1 and 1 becomes 0.
					auxIdsJ[i] = (short) (auxIdsJ[i] == 0 ? 1 : 0);
					BaseInput.clearState();
					return -1;
				}
				if (BaseInput.isPointAction(1, decRects[i][0], decRects[i][1],
						decRects[i][2], decRects[i][3])) {
					long now = BaseUtil.getCurTime();
					// Holding an arrow changes the value at most once per 100 ms.
					if (now - adjustClickTime > 100) {
						adjustClickTime = now;
						if (autoFlags[selectedIndex2] == 1) {
							DrawUtil.showMessage(
									TextRes.get(2549, "di_请先中止再修改", 
											null),
									1);
						} else if (auxIdsB[i] > auxIdsH[i]) {
							auxIdsB[i]--;
						}
					}
					return -1;
				}
				if (BaseInput.isPointAction(1, buyRects[i][0], buyRects[i][1],
						buyRects[i][2], buyRects[i][3])) {
					long now = BaseUtil.getCurTime();
					if (now - adjustClickTime > 100) {
						adjustClickTime = now;
						if (autoFlags[selectedIndex2] == 1) {
							DrawUtil.showMessage(
									TextRes.get(2549, "di_请先中止再修改",
											null),
									1);
						} else if (auxIdsB[i] < auxIdsE[i])
							auxIdsB[i]++;
					}
					return -1;
				}
			}
			// The open button gives 1 and the return button 0.
			int res = ArenaPages.ArenaPageUtil.getClicked(captiveCommandKey);
			if (res == 0)
				return 1;
			if (res == 1)
				return 0;
		}
		return -1;
	}

    public static int currentIndex;
    /**
     * True when the cap reply sent 0; marks the copper row and is sent back inverted.
     */
    public static boolean autoCapUseCopper;
    public static byte pageState;
    public static short[] widths;
    public static short[] xPositions;
    public static short[] yPositions;
    public static int extraOffset;
    public static short[][] rectTable;
    /**
     * autoFlags index of the panel being drawn, set by each update method before its panel is
     * drawn.
     */
    public static int curAutoIndex;
    /**
     * Control under the pointer at press time in the unupgrade panel: 1 confirm, 2 cancel,
     * entry+10 a cell, -1 none.
     */
    public static int pressedItem;
    /**
     * True when the save reply sent 0; marks the copper row.
     */
    public static boolean autoSaveUseCopper;

    /**
     * Input for the unupgrade panel; returns 1 on confirm, 0 on cancel or close, -1 to stay open.
     */
    public static int updateUnupgradeInfoPanel() {
        // A closed panel state counts as cancel.
        if (PanelLayout.getState() == 0) {
            return 0;
        }
        if (UIUtil.isBusy()) {
            UIUtil.updateBusy();
            return -1;
        }
        FormManager.instance.updateForm("UNUPGRADE_SET_INFOPANEL");
        int pointerState = UIUtil.getPointerState();
        // On press, confirm is 1, cancel 2, and a cell its index plus 10, so cells never clash
        // with the buttons.
        if (pointerState == 0) {
            AutoSettings.pressedItem = -1;
            short[] confirm = AutoSettings.confirmRect;
            if (BaseInput.isPointerAction(1, confirm[0], confirm[1], confirm[2], confirm[3])) {
                short[] confirmPressed = AutoSettings.confirmRect;
                UIUtil.pressRect(confirmPressed[0], confirmPressed[1], confirmPressed[2], confirmPressed[3]);
                AutoSettings.pressedItem = 1;
            } else {
                short[] cancel = AutoSettings.cancelRect;
                if (BaseInput.isPointerAction(1, cancel[0], cancel[1], cancel[2], cancel[3])) {
                    short[] cancelPressed = AutoSettings.cancelRect;
                    UIUtil.pressRect(cancelPressed[0], cancelPressed[1], cancelPressed[2], cancelPressed[3]);
                    AutoSettings.pressedItem = 2;
                } else {
                    short[] params = FormManager.instance.getFormParams("UNUPGRADE_SET_INFOPANEL");
                    short panelX = params[0];
                    short panelY = params[1];
                    int panelW = params[2];
                    short panelH = params[3];
                    short scrollY = params[5];
                    int itemCount = AutoSettings.itemIds.length;
                    // four items per row
                    int rows = itemCount / 4 + (itemCount % 4 == 0 ? 0 : 1);
                    // Same grid as drawSelectInfo: the spacing is the width left after four 80 px
                    // cells, split into five.
                    panelW -= 320;
                    int gap = panelW / 5;
                    for (int row = 0; row < rows; row++) {
                        for (int col = 0; col < 4; col++) {
                            int index = row * 4 + col;
                            if (index >= itemCount) {
                                break;
                            }
                            int itemX = TextLayout.gridX(gap, 80, col, panelX, gap);
                            // Rows are 88 px apart and shifted by the scroll offset.
                            int itemY = row * 88 + panelY + 8 - scrollY;
                            // only visible items react to the pointer
                            if (itemY + 80 > panelY && itemY < panelY + panelH && BaseInput.isPointerAction(1, itemX, itemY, 80, 80)) {
                                UIUtil.pressRect(itemX, itemY, 80, 80);
                                index += 10;
                                AutoSettings.pressedItem = index;
                                break;
                            }
                        }
                    }
                }
            }
        } else if (pointerState == 2) {
            int pressed = AutoSettings.pressedItem;
            if (pressed == 1) {
                return 1;
            }
            if (pressed == 2) {
                return 0;
            }
            // items are stored with an offset of 10; toggle the flag of the released item
            if (pressed >= 10) {
                int index = pressed - 10;
                if (index >= 0) {
                    byte[] flags = AutoSettings.itemFlags;
                    // Release on a cell flips its flag in itemFlags; actionTypes changes only on
                    // confirm.
                    flags[index] = (byte) (1 - flags[index]);
                }
            }
        }
        return -1;
    }

    /**
     * Input for timed loyalty; returns 0 after start/stop or return, -1 otherwise.
     */
    public static int updateAutoAddHonest() {
        int event = FormManager.instance.getFormEvent("autoaddhonest");
        // The index is used unchecked in autoFlags, so type 12 must be present in extraSizes.
        short index = indexOfShort((short) 12, extraSizes);
        curAutoIndex = index;
        // Start/stop leaves the panel at once.
        if (event == 0) {
            byte[] states = autoFlags;
            if (states[index] == 1) {
                sendVipItemSwitch((short) 12, 0);
            } else if (states[index] == 0) {
                sendVipItemSwitch((short) 12, 1);
            }
            return 0;
        }
        if (event == 1) {
            sendVipItemRecord((short) 12);
            UIUtil.showLoading(TextRes.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else if (event == 2) {
            return 0;
        }
        short[] panelRect = PanelLayout.panelRect;
        int copperX = panelRect[0] + 30;
        int lineY = panelRect[4] + 50;
        int copperY = BasePaint.getFontHeight() + lineY;
        int iconW = BaseRes.getResWidth(8551, 0) + 2;
        // Copper row hit box: the check image plus the label width.
        if (BaseInput.isPointAction(1, copperX, copperY, BasePaint.getStringWidth("\u4f7f\u7528\u94dc\u94b1") + iconW,
                BaseRes.getResHeight(8551, 0))) {
            // settings cannot change while the auto task is running
            if (autoFlags[curAutoIndex] == 1) {
                UIUtil.showTip(TextRes.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            AutoSettings.autoAddOn = true;
        }
        short[] panelRect2 = PanelLayout.panelRect;
        int goldX = panelRect2[0] + 30;
        // The gold row sits four lines below.
        int goldY = TextLayout.offsetY(4, panelRect2[4] + 50);
        int iconW2 = BaseRes.getResWidth(8551, 0) + 2;
        if (!BaseInput.isPointAction(1, goldX, goldY, BasePaint.getStringWidth("\u4f7f\u7528\u9ec4\u91d1") + iconW2,
                BaseRes.getResHeight(8551, 0))) {
            return -1;
        }
        if (autoFlags[curAutoIndex] != 1) {
            AutoSettings.autoAddOn = false;
            return -1;
        }
        UIUtil.showTip(TextRes.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
        return -1;
    }

    /**
     * Input for auto cap: start/stop, records, the limit box and the payment rows.
     */
    public static int updateAutoCap() {
        int event = FormManager.instance.getFormEvent("autocap");
        short index = indexOfShort((short) 13, extraSizes);
        curAutoIndex = index;
        if (event == 0) {
            byte[] states = autoFlags;
            if (states[index] == 1) {
                sendVipItemSwitch((short) 13, 0);
            } else if (states[index] == 0) {
                if (BaseExt.getCurPatForm() == 3) {
                    // keep the limit within 40..120
                    int limit = AutoSettings.autoCapLimit;
                    if (limit < 40) {
                        AutoSettings.autoCapLimit = 40;
                    } else if (limit > 120) {
                        AutoSettings.autoCapLimit = 120;
                    }
                }
                sendVipItemSwitch((short) 13, 1);
            }
            return 0;
        }
        if (event == 1) {
            sendVipItemRecord((short) 13);
            UIUtil.showLoading(TextRes.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else if (event == 2) {
            return 0;
        }
        // Form 3 reads the inline field while stopped; other forms apply dialog input once,
        // clamped to 40..120.
        if (BaseExt.getCurPatForm() == 3) {
            if (autoFlags[curAutoIndex] == 0) {
                AutoSettings.autoCapLimit = BaseUtil.intValue(BaseInput.getText("autocap_inputtext",
                        TextLayout.builder("").append(AutoSettings.autoCapLimit).toString()));
                BaseInput.showText(1, "autocap_inputtext", "", TextLayout.builder("").append(AutoSettings.autoCapLimit).toString(), 0, 0, 3, 1,
                        false);
            }
        } else {
            String text = BaseInput.getText("autocap_inputtext");
            if (!text.equals("") && BaseUtil.isDigital(text)) {
                int intValue = BaseUtil.intValue(text);
                if (AutoSettings.autoCapLimit != intValue) {
                    // For example 150 becomes 120 and 10 becomes 40.
                    if (intValue < 40) {
                        AutoSettings.autoCapLimit = 40;
                    } else if (intValue > 120) {
                        AutoSettings.autoCapLimit = 120;
                    } else {
                        AutoSettings.autoCapLimit = intValue;
                    }
                    BaseInput.clearText("autocap_inputtext");
                    BaseInput.clearState();
                    return -1;
                }
            }
        }
        short[] panelRect = PanelLayout.panelRect;
        int copperX = panelRect[0] + 30;
        int lineY = panelRect[4] + 60;
        int copperY = BasePaint.getFontHeight() + lineY;
        int iconW = BaseRes.getResWidth(8551, 0) + 2;
        if (BaseInput.isPointAction(1, copperX, copperY, BasePaint.getStringWidth("\u4f7f\u7528\u94dc\u94b1") + iconW,
                BaseRes.getResHeight(8551, 0))) {
            if (autoFlags[curAutoIndex] == 1) {
                UIUtil.showTip(TextRes.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            autoCapUseCopper = true;
        }
        short[] panelRect2 = PanelLayout.panelRect;
        int goldX = panelRect2[0] + 30;
        int goldY = TextLayout.offsetY(4, panelRect2[4] + 60);
        int iconW2 = BaseRes.getResWidth(8551, 0) + 2;
        if (BaseInput.isPointAction(1, goldX, goldY, BasePaint.getStringWidth("\u4f7f\u7528\u9ec4\u91d1") + iconW2,
                BaseRes.getResHeight(8551, 0))) {
            if (autoFlags[curAutoIndex] == 1) {
                UIUtil.showTip(TextRes.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            autoCapUseCopper = false;
        }
        short[] inputRect = AutoSettings.capInputRect;
        // Tapping the box is refused while the task runs; on other forms it opens the input
        // dialog.
        if (BaseInput.isPointAction(1, inputRect[0], inputRect[1], inputRect[2], inputRect[3])) {
            if (autoFlags[curAutoIndex] == 1) {
                UIUtil.showTip(TextRes.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            if (BaseExt.getCurPatForm() != 3) {
                BaseInput.showText("autocap_inputtext", TextRes.getText(2531, "di_\u81ea\u52a8\u529d\u964d", null),
                        TextLayout.appendInt(new StringBuilder(), AutoSettings.autoCapLimit, ""), 0, 1, 3, 1, false);
                BaseInput.clearState();
            }
        }
        return -1;
    }

    /**
     * Points curAutoIndex at type 10 and lets AutoPanel drive the panel.
     */
    public static int updateCommonAuto() {
        curAutoIndex = indexOfShort((short) 10, extraSizes);
        return AutoPanel.update();
    }

    /**
     * Input for auto save; same pattern as updateAutoAddHonest, with the rows 30 px below the top.
     */
    public static int updateAutoSave() {
        int event = FormManager.instance.getFormEvent("autosave");
        short index = indexOfShort((short) 14, extraSizes);
        curAutoIndex = index;
        if (event == 0) {
            byte[] states = autoFlags;
            if (states[index] == 1) {
                sendVipItemSwitch((short) 14, 0);
            } else if (states[index] == 0) {
                sendVipItemSwitch((short) 14, 1);
            }
            return 0;
        }
        if (event == 1) {
            sendVipItemRecord((short) 14);
            UIUtil.showLoading(TextRes.getText(2538, "di_\u8054\u7f51\u8bf7\u6c42\u6570\u636e\u4e2d", null));
        } else if (event == 2) {
            return 0;
        }
        short[] panelRect = PanelLayout.panelRect;
        int copperX = panelRect[0] + 30;
        int lineY = panelRect[4] + 30;
        int copperY = BasePaint.getFontHeight() + lineY;
        int iconW = BaseRes.getResWidth(8551, 0) + 2;
        if (BaseInput.isPointAction(1, copperX, copperY, BasePaint.getStringWidth("\u4f7f\u7528\u94dc\u94b1") + iconW,
                BaseRes.getResHeight(8551, 0))) {
            if (autoFlags[curAutoIndex] == 1) {
                UIUtil.showTip(TextRes.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
                return -1;
            }
            autoSaveUseCopper = true;
        }
        short[] panelRect2 = PanelLayout.panelRect;
        int goldX = panelRect2[0] + 30;
        int goldY = TextLayout.offsetY(4, panelRect2[4] + 30);
        int iconW2 = BaseRes.getResWidth(8551, 0) + 2;
        if (!BaseInput.isPointAction(1, goldX, goldY, BasePaint.getStringWidth("\u4f7f\u7528\u9ec4\u91d1") + iconW2,
                BaseRes.getResHeight(8551, 0))) {
            return -1;
        }
        if (autoFlags[curAutoIndex] != 1) {
            autoSaveUseCopper = false;
            return -1;
        }
        UIUtil.showTip(TextRes.getText(2549, "di_\u8bf7\u5148\u4e2d\u6b62\u518d\u4fee\u6539", null), 1);
        return -1;
    }

    /**
     * Updates the shared record list; returns 0 once it is closed.
     */
    public static int updateAutoAddPowerRecord() {
        FormManager.instance.updateForm("autoaddpower_record");
        if (FormManager.instance.getFormEvent("autoaddpower_record") == 0) {
            return 0;
        }
        return -1;
    }
}
