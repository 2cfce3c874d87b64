/*
 * Builds and drives a five-slot strategy setup screen and the strategy-point (SP) panel that goes
 * with it. Everything lives in static fields shared by the layout methods, the draw methods, the
 * two input handlers and the server callbacks. Each layout method must run before the draw and
 * input methods that read its rectangles: loadSlots before drawMain, initLayout before
 * drawStrategyPanel and handleInput, and loadSkills before drawSkillList and handleSkillInput.
 * handleInput moves pageState through 1 (idle), 3 and 4 (a confirm dialog is open) and 2 (waiting
 * for a reply). It sends a request and then waits until checkAddSpCallback or
 * checkAddSpMaxCallback sets readFlag and confirmState.
 */
package valneRen.game.strategy;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

import app.net.PacketHandler;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.BuildData;
import valneRen.data.ItemFlags;
import valneRen.data.PlayerData;
import valneRen.data.PlayerData2;
import valneRen.data.StrategyConfig;
import valneRen.data.TextRes;
import valneRen.game.DrawUtil;
import valneRen.game.ScreenLayout;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ButtonPanel;
import app.ui.view.ViewUtil;

/**
 * Holds only static members, so every screen shares one set of slot, skill and layout data; each
 * load method replaces those arrays wholesale.
 */
public class StrategyPage {
    /**
     * Set by loadSkills from the hero being configured, and shown in brackets after the title in
     * drawSkillList; it is an empty string when the key is not positive or not found.
     */
    public static String heroName = "";
    /**
     * A palette value that loadSkills picks with the hero's colour index, or 0 when no hero was
     * found.
     */
    public static int heroColor;
    /**
     * handleInput uses 1 for the idle panel, 3 while the cap-raise confirm is open, 4 while the
     * refill confirm is open and 2 while waiting for a server reply; initLayout resets it to 1.
     */
    public static int pageState;
    public static int pageStage;
    /**
     * loadSlots resets this to -1; drawMain reads 2 to swap the level button image and 1 to draw
     * the upgrade icon in its pressed state.
     */
    public static int selectMode = -1;
    /**
     * Cleared by checkSkillListCallback when a skill list reply is read.
     */
    public static boolean dataLoaded;
    /**
     * Chosen by initLayout from the SP values: 0 shows both buttons, 1 only the cap-raise button,
     * 2 only the refill button and 3 neither; drawStrategyPanel and handleInput test the same
     * values.
     */
    public static int layoutMode;
    /**
     * The following int rectangles are {x, y, width, height}, rebuilt by loadSlots from panelX,
     * panelY, panelWidth and panelHeight.
     */
    public static int[] upgradeButtonRect;
    public static int[] buttonRect;
    public static int[] titleBarRect;
    public static int[] actionRect;
    public static int[][] slotRects;
    /**
     * Indexed [slot][button][rect]; button 0 is the hero button and button 1 the strategy button
     * of each slot.
     */
    public static int[][][] slotButtons;
    public static int[][] slotLabelRects;
    public static int[][] slotBgRects;
    /**
     * These per-slot strategy arrays have length 5 and share indexes with slotKeys; loadSlots
     * fills them from StrategyConfig and PacketHandler.
     */
    public static short[] strategyIcons;
    public static String[] strategyNames;
    public static short[] strategyStars;
    public static short[] strategyCosts;
    public static byte[] slotSpecialFlags;
    /**
     * -1 after initLayout, 0 when a press hits nothing, and 1, 2 or 3 for the top, cap-raise and
     * refill buttons; the release in handleInput acts on this value.
     */
    public static int pressedButton;
    /**
     * The following short rectangles are {x, y, width, height} from initLayout; upgradeRect and
     * fillRect stay all zero when layoutMode hides that button.
     */
    public static short[] infoRect;
    public static short[] fillRect;
    public static short[] upgradeRect;
    public static short[] summaryRect;
    /**
     * Hero key per slot; -1 marks an empty slot, and drawMain only treats a key above 0 as a hero.
     */
    public static long[] slotKeys;
    public static boolean[] slotEmpty;
    public static int[] slotMarks;
    /**
     * The next four arrays are copied from BuildData for the slot's hero; slotCounts is raised to
     * 6 when the hero's ItemFlags record has state 1, and drawMain draws a badge for that value.
     */
    public static short[] slotIcons;
    public static String[] slotNames;
    public static int[] slotCounts;
    public static int[] slotColors;
    /**
     * Strategy code per slot, -1 when none; drawMain shows the configured strategy only when it is
     * 0 or more.
     */
    public static short[] slotStrategyIds;
    /**
     * Five entries: x, y, width, height, and a fifth value that drawStrategyPanel passes to
     * DrawUtil.drawPanel.
     */
    public static short[] topButtonRect;
    /**
     * loadSlots sets this to 0 and requestSetStrategy sets it to 4 after sending.
     */
    public static byte requestState;
    /**
     * The result byte of the last set-strategy reply; negative values came with an error message.
     */
    public static int loadStatus = -1;
    /**
     * requestSetStrategy's send sets this to -1 and checkSetStrategyCallback sets it back to 1
     * when the reply arrives.
     */
    public static byte sendState;
    public static int readMode = -1;
    /**
     * readMode keeps the result of checkStrategyResultCallback, and readStatus becomes 1 once that
     * reply has been read.
     */
    public static byte readStatus = -1;
    /**
     * Set to -1 when an SP request is sent and to 1 by either SP callback; handleInput's page 2
     * waits for it to turn positive.
     */
    public static byte readFlag = -1;
    /**
     * The result byte of the last SP reply; handleInput only re-runs initLayout when it is not
     * negative.
     */
    public static byte confirmState = -1;
    /**
     * Rebuilt on every drawMain call, so it always matches where the level button was last drawn.
     */
    public static int[] levelRect;
    public static short[] titleRect;
    /**
     * Works like pressedButton for the skill screen: 0 for a press on nothing, 1 for slotRectA and
     * 2 for slotRectB.
     */
    public static int pressedSlot;
    /**
     * slotRectA, titleRect, detailRect, slotRectB and effectRect are built by loadSkills; the two
     * slot rects carry a fifth value for drawPanel.
     */
    public static short[] slotRectA;
    public static short[] detailRect;
    public static short[] slotRectB;
    public static short[] effectRect;
    /**
     * Set to 1 when a press lands on a grid item, so that the release reads the selection from the
     * ButtonBar instead of acting on a corner button.
     */
    public static int selectStage;
    /**
     * Index into the skill arrays of the highlighted skill; loadSkills resets it to 0.
     */
    public static int selectedIndex;
    public static int gridRows;
    public static int gridColumns;
    /**
     * Parallel arrays built by loadSkills in sorted order; index i matches the grid button named
     * CMD_BTN_PREFIX + i.
     */
    public static short[] skillIds;
    public static String[] skillNames;
    public static short[] skillIcons;
    public static short[] skillStars;
    public static short[] skillLevels;
    public static boolean[] skillLearned;
    public static boolean[] skillSpecial;
    public static String[] skillEffects;
    public static int[] skillValues;
    public static int loadCount;
    /**
     * The panel geometry that loadSlots lays the slots out in and drawMain boxes; it must be set
     * before loadSlots runs.
     */
    public static int panelStyle;
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;
    /**
     * Grid buttons are registered as this prefix plus the skill index, so button names and skill
     * array indexes line up.
     */
    private static final String CMD_BTN_PREFIX = "SKILLConfig_command";
    private static final String LIST_NAME = "SKILLConfig_COMMMAND";
    private static final String PANEL_NAME = "SKILLConfig_INFOPANEL";

    /**
     * The reads must follow the packet layout: result byte, message, server time, then the
     * assignments. A negative result shows the message and closes the dialog, and the assignments
     * are read either way.
     */
    public static void checkStrategyResultCallback(String packetName) {
        byte result = BaseIO.readByte(packetName);
        String msg = BaseIO.readUTF(packetName);
        PlayerData2.serverTime = BaseIO.readLong(packetName);
        readMode = result;
        readStatus = 1;
        if (result < 0) {
            DrawUtil.showMessage(msg);
            DrawUtil.dialogOpen = false;
        }
        PlayerData.readAssignments(packetName);
    }

    /**
     * Same layout as the cap-raise reply. Here readFlag is set before the SP values are read,
     * while checkAddSpMaxCallback sets it afterwards; handleInput only polls the flag later, from
     * its page 2 branch.
     */
    public static void checkAddSpCallback(String packetName) {
        byte result = BaseIO.readByte(packetName);
        confirmState = result;
        String msg = BaseIO.readUTF(packetName);
        PlayerData2.serverTime = BaseIO.readLong(packetName);
        if (result < 0) {
            DrawUtil.showMessage(msg);
            DrawUtil.dialogOpen = false;
        }
        readFlag = 1;
        PlayerData.readSpValues(packetName);
    }

    /**
     * Reply to the cap-raise request sent from handleInput's page 3; confirmState then decides
     * whether page 2 re-runs initLayout.
     */
    public static void checkAddSpMaxCallback(String packetName) {
        byte result = BaseIO.readByte(packetName);
        confirmState = result;
        String msg = BaseIO.readUTF(packetName);
        PlayerData2.serverTime = BaseIO.readLong(packetName);
        if (result < 0) {
            DrawUtil.showMessage(msg);
            DrawUtil.dialogOpen = false;
        }
        PlayerData.readSpValues(packetName);
        readFlag = 1;
    }

    /**
     * A leading false boolean means the reply carries no tables, and nothing more is read;
     * dataLoaded is cleared in both cases.
     */
    public static void checkSkillListCallback(String packetName) {
        dataLoaded = false;
        if (BaseIO.readBoolean(packetName)) {
            PlayerData.readSpValues(packetName);
            PlayerData.readAssignments(packetName);
            PacketHandler.loadShortTable(packetName);
            PacketHandler.loadWeightTable(packetName);
        }
    }

    /**
     * The assignments are read before the success check, so slot data is refreshed even on
     * failure; sendState and loadStatus are set last, after all the reads.
     */
    public static void checkSetStrategyCallback(String packetName) {
        byte success = BaseIO.readByte(packetName);
        String msg = BaseIO.readUTF(packetName);
        PlayerData.readAssignments(packetName);
        if (success < 0) {
            DrawUtil.showMessage(msg);
            DrawUtil.dialogOpen = false;
        }
        sendState = 1;
        loadStatus = success;
    }

    /**
     * Sets up the SP panel: an info area over a 70 px summary strip 5 px below it, with button
     * rectangles chosen by layoutMode.
     */
    public static void initLayout() {
        pageState = 1;
        int rightW = DrawUtil.scaleW(40);
        int settingH = DrawUtil.scaleH(40);
        topButtonRect = new short[]{
                (short) (ScreenLayout.screenRect[0] + ScreenLayout.screenRect[2] - DrawUtil.scaleW(17)),
                (short) ScreenLayout.screenY,
                (short) rightW, (short) settingH, (short) 40
        };
        pressedButton = -1;
        // The info area is inset 8 px from the screen's left edge and narrowed by 16 px, and its
        // height leaves 80 px of the screen height for the summary strip and gaps.
        int bx = ScreenLayout.screenRect[0] + 3 + 5;
        int by = ScreenLayout.screenRect[4] + 5;
        int bw = ScreenLayout.screenRect[2] - 6 - 10;
        int bh = ScreenLayout.screenRect[5] - 80;
        infoRect = new short[]{(short) bx, (short) by, (short) bw, (short) bh};
        summaryRect = new short[]{(short) (bx - 5), (short) (by + bh + 5), (short) (bw + 10), (short) 70};
        layoutMode = 0;
        // For example, with baseLevel[0] equal to maxValue and curValue below it the mode is 2
        // (refill only), and with neither equal it is 0 (both buttons).
        if (StrategyConfig.baseLevel[0] == PlayerData.maxValue) {
            if (PlayerData.curValue == PlayerData.maxValue) {
                layoutMode = 3;
            } else {
                layoutMode = 2;
            }
        } else if (PlayerData.curValue == PlayerData.maxValue) {
            layoutMode = 1;
        }
        int btnX = summaryRect[0] + 55;
        int btnW = 100;
        int btnY = ViewUtil.TextLayout.align(summaryRect[3], 40, 2, summaryRect[1]);
        short lockH = (short) 40;
        // Both rects start all zero so that a hidden button has an empty hit area in handleInput
        // and nothing is drawn for it.
        upgradeRect = new short[]{0, 0, 0, 0};
        fillRect = new short[]{0, 0, 0, 0};
        // In mode 0 the cap-raise button sits 55 px from the strip's left edge and the refill
        // button's x comes from TextLayout.gap over the strip's x and width; modes 1 and 2 place
        // their single button with TextLayout.align.
        if (layoutMode == 0) {
            upgradeRect = new short[]{(short) btnX, (short) btnY, (short) btnW, lockH};
            fillRect = new short[]{(short) ViewUtil.TextLayout.gap(summaryRect[0], summaryRect[2], -15, btnW),
                    (short) btnY, (short) btnW, lockH};
        } else if (layoutMode == 1) {
            btnX = ViewUtil.TextLayout.align(summaryRect[2], btnW, 2, summaryRect[0]);
            upgradeRect = new short[]{(short) btnX, (short) btnY, (short) btnW, lockH};
        } else if (layoutMode == 2) {
            btnX = ViewUtil.TextLayout.align(summaryRect[2], btnW, 2, summaryRect[0]);
            fillRect = new short[]{(short) btnX, (short) btnY, (short) btnW, lockH};
        }
    }

    /**
     * Fills the five slots from PlayerData's parallel ownedKeys, ownedCodes and ownedLevels
     * arrays, then lays out the slot panel.
     */
    public static void loadSlots() {
        int totalSlots = 5;
        requestState = 0;
        selectMode = -1;
        slotKeys = new long[totalSlots];
        slotEmpty = new boolean[totalSlots];
        slotCounts = new int[totalSlots];
        slotIcons = new short[totalSlots];
        slotNames = new String[totalSlots];
        slotMarks = new int[totalSlots];
        slotColors = new int[totalSlots];
        slotStrategyIds = new short[totalSlots];
        strategyNames = new String[totalSlots];
        strategyIcons = new short[totalSlots];
        strategyStars = new short[totalSlots];
        strategyCosts = new short[totalSlots];
        slotSpecialFlags = new byte[totalSlots];
        // These defaults mark every slot empty; the slots with an assignment below are
        // overwritten.
        for (int i = 0; i < totalSlots; i++) {
            slotEmpty[i] = true;
            slotKeys[i] = -1;
            slotStrategyIds[i] = -1;
        }
        long[] assignedHeroes = PlayerData.ownedKeys;
        short[] assignedSkills = PlayerData.ownedCodes;
        byte[] assignedBooks = PlayerData.ownedLevels;
        // Entry i of the owned arrays fills slot i, so the three arrays must be at least as long
        // as ownedKeys and hold at most five entries, the length of the slot arrays.
        int assignedCount = assignedHeroes == null ? 0 : assignedHeroes.length;
        for (int i = 0; i < assignedCount; i++) {
            long heroKey = assignedHeroes[i];
            short skillId = assignedSkills[i];
            byte bookLevel = assignedBooks[i];
            // The cost tag value comes from PacketHandler.flagTable; it stays 0 when the code is
            // not in the table, and drawMain then draws no tag.
            int strategyIdx = PacketHandler.indexOfCode(skillId);
            if (strategyIdx >= 0) {
                strategyCosts[i] = (short) PacketHandler.flagTable[strategyIdx];
            }
            slotEmpty[i] = false;
            slotKeys[i] = heroKey;
            int explorerIdx = BuildData.findIndex(0, heroKey);
            if (explorerIdx >= 0) {
                slotNames[i] = BuildData.getName(0, explorerIdx);
                slotCounts[i] = BuildData.getLevel(0, explorerIdx);
                // The level is only replaced by 6 when it is already above 0 and the hero's
                // ItemFlags record has state 1.
                if (slotCounts[i] > 0) {
                    int specialIdx = ItemFlags.findRecordByKey(heroKey);
                    if (specialIdx >= 0 && ItemFlags.getState(specialIdx) == 1) {
                        slotCounts[i] = 6;
                    }
                }
                slotIcons[i] = BuildData.getIcon(0, explorerIdx);
                slotMarks[i] = BuildData.getMark(0, explorerIdx);
                slotColors[i] = BuildData.getColorIndex(0, explorerIdx);
            } else {
                // A hero key missing from BuildData still fills the slot, with this fixed name and
                // zero icon, mark and colour.
                slotNames[i] = "未知将领";
            }
            slotStrategyIds[i] = skillId;
            int strategyIdx2 = StrategyConfig.indexOf(skillId);
            if (strategyIdx2 >= 0) {
                strategyNames[i] = StrategyConfig.names[strategyIdx2];
                strategyIcons[i] = StrategyConfig.icons[strategyIdx2];
                // strategyStars takes StrategyConfig.costs; drawMain draws that many star images
                // above the strategy button.
                strategyStars[i] = (short) StrategyConfig.costs[strategyIdx2];
            } else {
                strategyNames[i] = "未知战法";
            }
            // Kept per slot: drawMain picks the second tag image when it is 1, and
            // requestSetStrategy sends it as the isSpecial flag.
            slotSpecialFlags[i] = bookLevel;
        }
        // The layout below places the title column at the panel's left, then a 40 px button bar
        // and an action area to the right of it with a 5 px gap.
        int colW = BaseRes.getResWidth(12648, 0);
        int colH = BaseRes.getResHeight(12648, 0);
        int cx = panelX + 10;
        int cy = panelY;
        cy = ViewUtil.TextLayout.align(panelHeight, colH, 2, cy);
        titleBarRect = new int[]{cx, cy, colW, colH};
        int panelW = ViewUtil.TextLayout.anchor(12648, 0, panelWidth, -20);
        int lx = cx + colW + 5;
        int ly = panelY;
        int lh = panelHeight;
        ly = ViewUtil.TextLayout.fit(ly, lh, 40, 5);
        buttonRect = new int[]{lx, ly, panelW, 40};
        // The action area takes the panel height minus the 40 px bar and a 10 px gap, and it
        // starts at the title column's y, not at the bar's y.
        lh -= 40 + 10;
        actionRect = new int[]{lx, cy, panelW, lh};
        int mw = BaseRes.getResWidth(12651, 0);
        int mh = BaseRes.getResHeight(12651, 0);
        int bw = BaseRes.getResWidth(12649, 0);
        int bh = BaseRes.getResHeight(12649, 0);
        int sx = actionRect[0];
        int bx = sx + 5;
        int by = actionRect[1];
        by = ViewUtil.TextLayout.align(actionRect[3], bh, 2, by);
        // mx centres a button inside its slot; the hero button sits 25 px above the slot's
        // vertical middle and the strategy button 12 px below it.
        int mx = (bw - mw) / 2;
        int my = by + bh / 2;
        int mainButtonY = my - mh - 25;
        int plusButtonY = my + 12;
        slotRects = new int[5][4];
        slotButtons = new int[5][2][4];
        int mainButtonX = bx + mx;
        // Slots sit side by side with a 3 px gap; for example, a slot width of 100 puts the slots
        // at bx, bx + 103, bx + 206, and so on.
        for (int i2 = 0; i2 < 5; i2++) {
            slotRects[i2] = new int[]{bx, by, bw, bh};
            slotButtons[i2][0] = new int[]{mainButtonX, mainButtonY, mw, mh};
            slotButtons[i2][1] = new int[]{mainButtonX, plusButtonY, mw, mh};
            bx += bw + 3;
            mainButtonX = bx + mx;
        }
        // The upgrade icon is a scaled 8 by 8 box placed with TextLayout.anchorX inside the button
        // bar, with y from align over the bar's height.
        int bgW = DrawUtil.scaleW(8);
        int bgH = DrawUtil.scaleH(8);
        int bgX = ViewUtil.TextLayout.anchorX(buttonRect[0], buttonRect[2], bgW, -10);
        int bgY = buttonRect[1];
        bgY = ViewUtil.TextLayout.align(buttonRect[3], bgH, 2, bgY);
        upgradeButtonRect = new int[]{bgX, bgY, bgW, bgH};
        int slotCount = slotEmpty == null ? 0 : slotEmpty.length;
        colW = BaseRes.getResWidth(12658, 0);
        colH = BaseRes.getResHeight(12658, 0);
        // These two results are discarded.
        BaseRes.getResWidth(12650, 0);
        BaseRes.getResHeight(12650, 0);
        slotLabelRects = new int[slotCount][4];
        slotBgRects = new int[slotCount][4];
        // Filled slots get a label rect near their bottom and empty slots a background rect; the
        // other entry stays {0, 0, 0, 0}.
        for (int i = 0; i < slotCount; i++) {
            if (!slotEmpty[i]) {
                int slotW = slotRects[i][2];
                int slotH = slotRects[i][3];
                int ix = ViewUtil.TextLayout.align(slotW, colW, 2, slotRects[i][0]);
                // For example, a slot at y 100 with height 200 and a label image 30 px tall gives
                // iy = 100 + 200 - 30 - 18 = 252 and a label height of 46.
                int iy = slotRects[i][1] + slotH - colH - 10 - 8;
                slotLabelRects[i] = new int[]{ix, iy, colW, colH + 16};
            } else {
                int sx2 = slotRects[i][0];
                int sy2 = slotRects[i][1];
                slotBgRects[i] = new int[]{sx2, sy2, slotRects[i][2], slotRects[i][3]};
            }
        }
    }

    /**
     * Draws the slot panel from the rectangles built by loadSlots, then the SP readout and the
     * level button along the button bar.
     */
    public static void drawMain() {
        int scrH = BasePaint.getFontHeight();
        DrawUtil.drawBox(5, panelX, panelY, panelWidth, panelHeight);
        BaseRes.drawPng(12648, titleBarRect[0], titleBarRect[1], 0);
        DrawUtil.drawBox(5, buttonRect[0], buttonRect[1], buttonRect[2], buttonRect[3]);
        DrawUtil.drawBox(5, actionRect[0], actionRect[1], actionRect[2], actionRect[3]);
        int total = slotRects.length;
        // One header image per slot index, so this array limits the panel to five slots.
        short[] iconIds = {10362, 10363, 10364, 10365, 10366};
        int leader = BaseRes.getResWidth(iconIds[0], 0);
        int medalW = BaseRes.getResWidth(6298, 0);
        int medalH = BaseRes.getResHeight(6298, 0);
        short[] tagIcons = {12658, 12657};
        int tagW = BaseRes.getResWidth(tagIcons[0], 0);
        int tagH = BaseRes.getResHeight(tagIcons[0], 0);
        int btnW = BaseRes.getResWidth(12650, 0);
        int btnH = BaseRes.getResHeight(12650, 0);
        for (int i = 0; i < total; i++) {
            int w1 = slotRects[i][2];
            int h1 = slotRects[i][3];
            BaseRes.drawPng(12649, slotRects[i][0], slotRects[i][1], 0);
            BaseRes.drawPng(iconIds[i], ViewUtil.TextLayout.align(w1, leader, 2, slotRects[i][0]),
                    slotRects[i][1] + 15, 0);
            int medalX = ViewUtil.TextLayout.align(w1, medalW, 2, slotRects[i][0]);
            ViewUtil.TextLayout.drawIconAt(h1, medalH, 2, slotRects[i][1], 6298, medalX, 0);
            short tagIcon = tagIcons[0];
            if (slotSpecialFlags[i] == 1) {
                tagIcon = tagIcons[1];
            }
            BaseRes.drawPng(tagIcon, ViewUtil.TextLayout.align(w1, tagW, 2, slotRects[i][0]),
                    slotRects[i][1] + h1 - tagH - 10, 0);

            for (int j = 0; j < 2; j++) {
                int eachButtonRectX = slotButtons[i][j][0];
                int eachButtonRectY = slotButtons[i][j][1];
                if (j == 0) {
                    long eachSlotKey = slotKeys[i];
                    String label = TextRes.get(3177, "di_挂帅", null);
                    int boxH = BaseRes.getResHeight(12651, 0);
                    int boxW = BaseRes.getResWidth(12651, 0);
                    short resIcon;
                    int iconW2;
                    int iconX;
                    int iconY;
                    int count;
                    int iconH;
                    int px;
                    // A slot counts as filled only when its key is above 0; empty slots keep the
                    // default text resource and draw the placeholder image at the button position
                    // in a smaller font.
                    if (eachSlotKey > 0) {
                        BasePaint.setFont(-1, ScreenLayout.fontSize);
                        resIcon = slotIcons[i];
                        iconH = BaseRes.getResHeight(resIcon, 0);
                        iconW2 = BaseRes.getResWidth(resIcon, 0);
                        // slotColors indexes a five-entry palette, so it must be 0 to 4; a slot
                        // with an unknown hero keeps colour index 0.
                        px = (new int[]{13879753, 12765440, 13244697, 10692264, 16737792})[slotColors[i]];
                        label = slotNames[i];
                        iconX = ViewUtil.TextLayout.alignX(resIcon, 0, BaseRes.getResWidth(12651, 0), 2, eachButtonRectX);
                        iconY = ViewUtil.TextLayout.alignY(resIcon, 0, boxH, 2, eachButtonRectY);
                        count = slotMarks[i];
                    } else {
                        BasePaint.setFont(-1, ScreenLayout.fontSize - 5);
                        count = 0;
                        iconY = eachButtonRectY;
                        iconX = eachButtonRectX;
                        resIcon = 12651;
                        iconH = 0;
                        px = 13879753;
                        iconW2 = 0;
                    }
                    BasePaint.setColor(px);
                    if (resIcon > 0) {
                        BaseRes.drawPng(resIcon, iconX, iconY, 0);
                        BasePaint.drawString(label, (boxW - BasePaint.getStringWidth(label)) / 2 + eachButtonRectX,
                                eachButtonRectY + boxH - 5, 0);
                        if (count > 0) {
                            // The first drawTag call with false only returns the tag width; the
                            // result puts the tag flush with the icon's right edge before the
                            // second call draws it.
                            int tagX = iconW2 + iconX - DrawUtil.drawTag(6, slotMarks[i], -1, 0, 0, false);
                            int tagY = iconH + iconY - DrawUtil.tagHeight(6);
                            DrawUtil.drawTag(6, slotMarks[i], -1, tagX, tagY, true);
                        }
                        // 6 is the marker that loadSlots sets from ItemFlags state 1, and it adds
                        // a badge half above the icon's top edge.
                        if (slotCounts[i] == 6) {
                            int badgeH = BaseRes.getResHeight(12652, 0);
                            BaseRes.drawPng(12652, ViewUtil.TextLayout.resCenterX(12652, 0, 2, iconX),
                                    iconY - badgeH / 2, 0);
                        }
                    }
                    BasePaint.resetDefaultFont();
                } else {
                    String label = TextRes.get(3178, "di_配置战法", null);
                    short resIcon;
                    short stars;
                    // An id of 0 or more means a strategy is configured; a negative icon falls
                    // back to a default image.
                    if (slotStrategyIds[i] >= 0) {
                        BasePaint.setFont(-1, ScreenLayout.fontSize);
                        resIcon = strategyIcons[i];
                        label = strategyNames[i];
                        stars = strategyStars[i];
                        if (resIcon < 0) {
                            resIcon = 12396;
                        }
                    } else {
                        BasePaint.setFont(-1, ScreenLayout.fontSize - 2);
                        stars = 0;
                        resIcon = 12651;
                    }
                    BasePaint.setColor(16777215);
                    if (resIcon > 0) {
                        int boxW = BaseRes.getResWidth(12651, 0);
                        int boxH = BaseRes.getResHeight(12651, 0);
                        int iconX = ViewUtil.TextLayout.alignX(resIcon, 0, boxW, 2, eachButtonRectX);
                        int iconY = (boxH - BaseRes.getResHeight(resIcon, 0)) / 2 + eachButtonRectY;
                        BaseRes.drawPng(resIcon, iconX, iconY, 0);
                        BasePaint.drawString(label, ViewUtil.TextLayout.textX(label, boxW, 2, eachButtonRectX),
                                boxH + eachButtonRectY, 0);
                        if (stars > 0) {
                            int starW = BaseRes.getResWidth(3718, 0);
                            int starH = BaseRes.getResHeight(3718, 0);
                            // The star row is placed by TextLayout.stackStart across the button
                            // width and sits above the button, starH - 5 px higher than its top.
                            int starX = ViewUtil.TextLayout.stackStart(stars, starW, boxW, 2, eachButtonRectX);
                            int starY = eachButtonRectY - starH + 5;
                            for (int k = 0; k < stars; k++) {
                                BaseRes.drawPng(3718, starX, starY, 0);
                                starX += starW;
                            }
                        }
                        if (strategyCosts[i] > 0) {
                            int tagWidth = DrawUtil.drawTag(6, strategyCosts[i], -1, 0, 0, false);
                            int tagX = BaseRes.getResWidth(resIcon, 0) + iconX - tagWidth;
                            int tagY = BaseRes.getResHeight(resIcon, 0) + iconY - DrawUtil.tagHeight(6);
                            DrawUtil.drawTag(6, strategyCosts[i], -1, tagX, tagY, true);
                        }
                    }
                    BasePaint.resetDefaultFont();
                }
            }

            // Empty slots get a translucent alpha-50 overlay over the whole slot, with image 12650
            // positioned inside it by TextLayout.align and drawIconAt.
            if (slotEmpty[i]) {
                BasePaint.fillAlphaRect(0, 50, slotRects[i][0], slotRects[i][1], w1, h1);
                int px = ViewUtil.TextLayout.align(w1, btnW, 2, slotRects[i][0]);
                ViewUtil.TextLayout.drawIconAt(h1, btnH, 2, slotRects[i][1], 12650, px, 0);
            }
        }

        // The bottom readout runs left to right from 10 px inside the bar: icon, label, cur/max
        // value, then the level button 10 px further; px advances by each drawn width.
        int rectX = buttonRect[0];
        int rectY = buttonRect[1];
        int rectW = buttonRect[2];
        int rectH = buttonRect[3];
        int iconW = BaseRes.getResWidth(12654, 0);
        int iconH = BaseRes.getResHeight(12654, 0);
        int px = rectX + 10;
        int py = ViewUtil.TextLayout.align(rectH, iconH, 2, rectY);
        int ty = ViewUtil.TextLayout.align(rectH, scrH, 2, rectY);
        String label = ViewUtil.TextLayout.buildText(3176, "di_谋略值", null,
                new StringBuilder(), "：");
        int labelW = BasePaint.getStringWidth(label);
        String value = ViewUtil.TextLayout.join(PlayerData.curValue, "/", PlayerData.maxValue);
        int valueW = BasePaint.getStringWidth(value);
        BaseRes.drawPng(12654, px, py, 0);
        BasePaint.setColor(13879753);
        px += iconW;
        BasePaint.drawString(label, px, ty, 0);
        px += labelW;
        BasePaint.drawString(value, px, ty, 0);
        int levelW = BaseRes.getResWidth(10246, 0);
        int levelH = BaseRes.getResHeight(10246, 0);
        px += valueW + 10;
        int levelY = ViewUtil.TextLayout.align(rectH, levelH, 2, rectY);
        short button = 10246;
        if (selectMode == 2) {
            button = 10247;
        }
        BaseRes.drawPng(button, px, levelY, 0);
        levelRect = new int[]{px, levelY, levelW, levelH};
        // The upgrade icon is drawn in state 2 only while selectMode is 1.
        DrawUtil.drawIcon(8, upgradeButtonRect[0], upgradeButtonRect[1], 12672, selectMode == 1 ? 2 : 0);
    }

    /**
     * Draws the SP panel: the centred SP text with its icon, a percentage bar, the note text, and
     * the cap-raise and refill buttons that layoutMode allows.
     */
    public static void drawStrategyPanel() {
        int scrH = BasePaint.getFontHeight();
        ScreenLayout.drawHeader((short) 12677);
        DrawUtil.drawPanel(topButtonRect[0], topButtonRect[1], topButtonRect[4], topButtonRect[2], 2547,
                pressedButton == 1);
        // Mode 3 shows no buttons, so the summary strip box is skipped.
        if (layoutMode != 3) {
            DrawUtil.drawBox(7, summaryRect[0], summaryRect[1], summaryRect[2], summaryRect[3]);
        }
        BasePaint.setColor(16776960);
        int SP = PlayerData.curValue;
        int maxSP = PlayerData.maxValue;
        String text = TextRes.get(3176, "di_谋略值", null) + "：" + SP + "/" + maxSP;
        int GOT_W = BasePaint.getStringWidth(text);
        int ZXLNL_TAG_W = BaseRes.getResWidth(12654, 0);
        int ZXLNL_TAG_H = BaseRes.getResHeight(12654, 0);
        // Icon and text are centred as one group: x = (info width - icon width - text width) / 2 +
        // info x, and the text follows the icon after a 10 px gap.
        BaseRes.drawPng(12654, (infoRect[2] - ZXLNL_TAG_W - GOT_W) / 2 + infoRect[0], infoRect[1] + 50, 0);
        ViewUtil.TextLayout.drawText(ZXLNL_TAG_H, scrH, 2, infoRect[1] + 50, text,
                (infoRect[2] - ZXLNL_TAG_W - GOT_W) / 2 + infoRect[0] + ZXLNL_TAG_W + 10, 0);
        int BAR_W = 235;
        int BAR_X = ViewUtil.TextLayout.align(infoRect[2], BAR_W, 2, infoRect[0]);
        int BAR_Y = ViewUtil.TextLayout.alignRow(infoRect[1], 50, scrH, 10);
        // Integer percentage capped at 100; for example, 350 of 400 gives 35000 / 400 = 87.
        int barPercent = SP * 100 / maxSP;
        DrawUtil.drawBar(BAR_X, BAR_Y, BAR_W, barPercent > 100 ? 100 : barPercent);
        BasePaint.setColor(13879753);
        String desc = TextRes.get(3180, "di_谋略值补充说明", null);
        int NOTE_X = infoRect[0] + 10;
        int NOTE_Y = BAR_Y + 30;
        BasePaint.drawStringRect(desc, NOTE_X, NOTE_Y, NOTE_X, NOTE_Y, infoRect[2] - 20,
                infoRect[1] + infoRect[3] - NOTE_Y);
        int GOLD_ICON_W = BaseRes.getResWidth(10373, 0);
        int GOLD_ICON_H = BaseRes.getResHeight(10373, 0);
        // Same modes as the hit test in handleInput; the pressed style 16 shows while
        // pressedButton matches this button.
        if (layoutMode == 0 || layoutMode == 1) {
            int buttonStyle = (pressedButton == 2) ? 16 : 2;
            DrawUtil.drawBox(buttonStyle, upgradeRect[0], upgradeRect[1], upgradeRect[2], upgradeRect[3]);
            BasePaint.setColor(16776960);
            String label = ViewUtil.TextLayout.buildText(3181, "di_上限", null, new StringBuilder(), "+100");
            int labelW = BasePaint.getStringWidth(label);
            int labelX = ViewUtil.TextLayout.align(upgradeRect[2], labelW, 2, upgradeRect[0]);
            ViewUtil.TextLayout.drawText(upgradeRect[3], scrH, 2, upgradeRect[1], label, labelX, 0);
            // The gold icon sits 5 px left of the button, with the cost text centred over the
            // icon's width near its bottom.
            int iconX = upgradeRect[0] - GOLD_ICON_W - 5;
            int iconY = GOLD_ICON_H / 2 + upgradeRect[1] - 5;
            BaseRes.drawPng(10373, iconX, iconY, 0);
            String costText = ViewUtil.TextLayout.buildNumberText(new StringBuilder(),
                    StrategyConfig.goldRate[0], "");
            labelX = ViewUtil.TextLayout.textX(costText, GOLD_ICON_W, 2, iconX);
            BasePaint.setColor(13879753);
            BasePaint.drawString(costText, labelX, iconY + GOLD_ICON_H - 5, 0);
        }
        if (layoutMode == 0 || layoutMode == 2) {
            int buttonStyle = (pressedButton == 3) ? 16 : 2;
            DrawUtil.drawBox(buttonStyle, fillRect[0], fillRect[1], fillRect[2], fillRect[3]);
            BasePaint.setColor(16776960);
            String label = TextRes.get(3182, "di_一键补满", null);
            int labelW = BasePaint.getStringWidth(label);
            int labelX = ViewUtil.TextLayout.align(fillRect[2], labelW, 2, fillRect[0]);
            int labelY = ViewUtil.TextLayout.align(fillRect[3], scrH, 2, fillRect[1]);
            int iconX = fillRect[0] - GOLD_ICON_W - 5;
            int iconY = GOLD_ICON_H / 2 + fillRect[1] - 5;
            BaseRes.drawPng(10373, iconX, iconY, 0);
            BasePaint.drawString(label, labelX, labelY, 0);
            // need is floored at 0 so that SP above the cap shows no cost.
            int need = maxSP - SP;
            if (need < 0) {
                need = 0;
            }
            // For example, need 130 with unit 50 gives 130 / 50 = 2, plus 1 for the remainder, so
            // 3 * 50 = 150 gold is shown.
            int unit = StrategyConfig.unitStep[0];
            // 按单位向上取整
            String costText = ViewUtil.TextLayout.toText((need / unit + ((need % unit == 0) ? 0 : 1)) * unit, "");
            labelX = ViewUtil.TextLayout.textX(costText, GOLD_ICON_W, 2, iconX);
            BasePaint.setColor(13879753);
            BasePaint.drawString(costText, labelX, iconY + GOLD_ICON_H - 5, 0);
        }
    }

    /**
     * Builds the strategy picker for one hero. Codes with a positive tagTable entry are collected
     * and sorted, the skill arrays are filled, the hero's name and colour are found, and the grid
     * buttons are registered.
     */
    public static void loadSkills(long heroKey) {
        short[] codeTable = PacketHandler.codeTable;
        int itemCount = codeTable == null ? 0 : codeTable.length;
        short[] defaultIds = new short[0];
        // Codes keep codeTable order here; appendShorts adds one code per matching entry.
        for (int idx = 0; idx < itemCount; idx++) {
            if (PacketHandler.tagTable[idx] > 0) {
                short[] chunk = {PacketHandler.codeTable[idx]};
                defaultIds = DrawUtil.appendShorts(defaultIds, chunk);
            }
        }
        int slotCount = defaultIds.length;
        int[] sortOrders = new int[slotCount];
        int[] defaultSlots = new int[slotCount];
        int[] slotTypes = new int[slotCount];
        int[] slotSlotTags = new int[slotCount];
        // Sort keys per code: sortOrders from tagTable, slotSlotTags 1 when no hero holds the code
        // and 0 when one does, slotTypes from StrategyConfig.costs, and defaultSlots from
        // flagTable.
        for (int i = 0; i < slotCount; i++) {
            short skillId = defaultIds[i];
            sortOrders[i] = -1;
            int strategyIdx = StrategyConfig.indexOf(skillId);
            if (strategyIdx >= 0) {
                slotTypes[i] = StrategyConfig.costs[strategyIdx];
            }
            int codeIdx = PacketHandler.indexOfCode(skillId);
            if (codeIdx >= 0) {
                sortOrders[i] = PacketHandler.tagTable[codeIdx];
                defaultSlots[i] = PacketHandler.flagTable[codeIdx];
                long gotHero = PlayerData.keyOfCode(skillId);
                slotSlotTags[i] = 1;
                if (gotHero > 0) {
                    slotSlotTags[i] = 0;
                }
            }
        }
        // 冒泡排序：依次按 sortOrders、slotSlotTags、slotTypes、defaultSlots 降序
        for (int i = 0, j; i < slotCount - 1; i++) {
            for (j = 0; j < slotCount - 1 - i; j++) {
                // Each swap moves all five parallel arrays together so that index j keeps
                // describing one code. Swaps happen only on a strict less-than, so fully equal
                // entries keep their codeTable order.
                if (sortOrders[j] < sortOrders[j + 1]) {
                    int temp = defaultSlots[j];
                    defaultSlots[j] = defaultSlots[j + 1];
                    defaultSlots[j + 1] = temp;

                    temp = sortOrders[j];
                    sortOrders[j] = sortOrders[j + 1];
                    sortOrders[j + 1] = temp;

                    temp = slotSlotTags[j];
                    slotSlotTags[j] = slotSlotTags[j + 1];
                    slotSlotTags[j + 1] = temp;

                    temp = slotTypes[j];
                    slotTypes[j] = slotTypes[j + 1];
                    slotTypes[j + 1] = temp;

                    short temp2 = defaultIds[j];
                    defaultIds[j] = defaultIds[j + 1];
                    defaultIds[j + 1] = temp2;
                } else if (sortOrders[j] == sortOrders[j + 1]) {
                    // With equal sortOrders, codes that no hero holds (tag 1) move ahead of held
                    // ones (tag 0).
                    if (slotSlotTags[j] < slotSlotTags[j + 1]) {
                        int temp = defaultSlots[j];
                        defaultSlots[j] = defaultSlots[j + 1];
                        defaultSlots[j + 1] = temp;

                        temp = sortOrders[j];
                        sortOrders[j] = sortOrders[j + 1];
                        sortOrders[j + 1] = temp;

                        temp = slotSlotTags[j];
                        slotSlotTags[j] = slotSlotTags[j + 1];
                        slotSlotTags[j + 1] = temp;

                        temp = slotTypes[j];
                        slotTypes[j] = slotTypes[j + 1];
                        slotTypes[j + 1] = temp;

                        short temp2 = defaultIds[j];
                        defaultIds[j] = defaultIds[j + 1];
                        defaultIds[j + 1] = temp2;
                    } else if (slotSlotTags[j] == slotSlotTags[j + 1]) {
                        if (slotTypes[j] < slotTypes[j + 1]) {
                            int temp = defaultSlots[j];
                            defaultSlots[j] = defaultSlots[j + 1];
                            defaultSlots[j + 1] = temp;

                            temp = sortOrders[j];
                            sortOrders[j] = sortOrders[j + 1];
                            sortOrders[j + 1] = temp;

                            temp = slotSlotTags[j];
                            slotSlotTags[j] = slotSlotTags[j + 1];
                            slotSlotTags[j + 1] = temp;

                            temp = slotTypes[j];
                            slotTypes[j] = slotTypes[j + 1];
                            slotTypes[j + 1] = temp;

                            short temp2 = defaultIds[j];
                            defaultIds[j] = defaultIds[j + 1];
                            defaultIds[j + 1] = temp2;
                        } else if ((slotTypes[j] == slotTypes[j + 1]) && (defaultSlots[j] < defaultSlots[j + 1])) {
                            int temp = sortOrders[j];
                            sortOrders[j] = sortOrders[j + 1];
                            sortOrders[j + 1] = temp;

                            temp = defaultSlots[j];
                            defaultSlots[j] = defaultSlots[j + 1];
                            defaultSlots[j + 1] = temp;

                            temp = slotSlotTags[j];
                            slotSlotTags[j] = slotSlotTags[j + 1];
                            slotSlotTags[j + 1] = temp;

                            temp = slotTypes[j];
                            slotTypes[j] = slotTypes[j + 1];
                            slotTypes[j + 1] = temp;

                            short temp2 = defaultIds[j];
                            defaultIds[j] = defaultIds[j + 1];
                            defaultIds[j + 1] = temp2;
                        }
                    }
                }
            }
        }
        // The public skill arrays are replaced in the sorted order, so grid index i maps to
        // skillIds[i].
        int count = defaultIds.length;
        skillIds = new short[count];
        skillNames = new String[count];
        skillIcons = new short[count];
        skillStars = new short[count];
        skillLevels = new short[count];
        skillLearned = new boolean[count];
        skillSpecial = new boolean[count];
        skillEffects = new String[count];
        skillValues = new int[count];

        int[] themeColors = {13879753, 12765440, 13244697, 10692264, 16737792};

        for (int i = 0; i < count; i++) {
            skillIds[i] = defaultIds[i];
            skillEffects[i] = "";
            short skillId = defaultIds[i];
            // A code missing from StrategyConfig keeps the defaults: a null name, icon 0, no stars
            // and an empty effect.
            int strategyIdx = StrategyConfig.indexOf(skillId);
            if (strategyIdx >= 0) {
                skillNames[i] = StrategyConfig.names[strategyIdx];
                skillIcons[i] = StrategyConfig.icons[strategyIdx];
                skillStars[i] = (short) StrategyConfig.costs[strategyIdx];
                skillLearned[i] = false;
                skillSpecial[i] = false;
                int codeIdx = PacketHandler.indexOfCode(skillId);
                if (codeIdx >= 0) {
                    // skillLevels keeps the raw flagTable value, while a level of 0 is looked up
                    // as 1 for the effect text and value.
                    skillLevels[i] = (short) PacketHandler.flagTable[codeIdx];
                    short skillLevel = skillLevels[i];
                    if (skillLevel == 0) {
                        skillLevel = 1;
                    }
                    skillEffects[i] = StrategyConfig.getEffect(strategyIdx, skillLevel);
                    skillValues[i] = StrategyConfig.getEffectValue(strategyIdx, skillLevel);
                    skillLearned[i] = false;
                    // skillLearned is true when the code appears anywhere in ownedCodes, meaning
                    // it is assigned to some slot; handleSkillInput refuses such a code.
                    short[] owned = PlayerData.ownedCodes;
                    int ownCount = owned == null ? 0 : owned.length;
                    for (int k = 0; k < ownCount; k++) {
                        if (skillId == PlayerData.ownedCodes[k]) {
                            skillLearned[i] = true;
                            break;
                        }
                    }
                    // skillSpecial uses the same rule as loadSlots: the holder's level is above 0
                    // and its ItemFlags record has state 1.
                    long holderKey = PlayerData.keyOfCode(skillId);
                    if (holderKey > 0) {
                        int explorerIdx = BuildData.findIndex(0, holderKey);
                        if (explorerIdx >= 0) {
                            int explorerLevel = BuildData.getLevel(0, explorerIdx);
                            if (explorerLevel > 0) {
                                int specialIdx = ItemFlags.findRecordByKey(holderKey);
                                if (specialIdx >= 0 && ItemFlags.getState(specialIdx) == 1) {
                                    explorerLevel = 6;
                                }
                            }
                            skillSpecial[i] = (explorerLevel == 6);
                        }
                    }
                }
                // A negative icon falls back to a default image; this only runs for codes found in
                // StrategyConfig.
                if (skillIcons[i] < 0) {
                    skillIcons[i] = 12634;
                }
            }
        }
        // The hero's name and colour go into the title; BuildData.getColorIndex must return 0 to 4
        // to index themeColors.
        boolean foundHero = false;
        if (heroKey > 0) {
            int explorerIdx = BuildData.findIndex(0, heroKey);
            if (explorerIdx >= 0) {
                BuildData.getLevel(0, explorerIdx);
                heroName = BuildData.getName(0, explorerIdx);
                heroColor = themeColors[BuildData.getColorIndex(0, explorerIdx)];
                foundHero = true;
            }
        }
        if (!foundHero) {
            heroName = "";
            heroColor = 0;
        }
        // slotRectA sits at the top right like topButtonRect, and slotRectB at the top left, 10 px
        // in.
        int btnW = DrawUtil.scaleW(40);
        int btnH = DrawUtil.scaleH(40);
        slotRectA = new short[]{
                (short) (ScreenLayout.screenRect[0] + ScreenLayout.screenRect[2] - DrawUtil.scaleW(17)),
                (short) ScreenLayout.screenY, (short) btnW, (short) btnH, (short) 40
        };
        slotRectB = new short[]{(short) (ScreenLayout.screenRect[0] + 10), (short) ScreenLayout.screenY,
                (short) btnW, (short) btnH, (short) 40};
        pressedSlot = -1;
        int titleX = ScreenLayout.screenRect[0] + 3;
        int titleY = ScreenLayout.screenRect[4] + 5;
        titleRect = new short[]{(short) titleX, (short) titleY, (short) (ScreenLayout.screenRect[2] - 6), (short) 40};
        int listX = ScreenLayout.screenRect[0] + 3;
        int listY = titleY + 40;
        int listW = ScreenLayout.screenRect[2] - 6;
        // The list area leaves 140 px of the screen height for the title bar and the effect box,
        // which is 90 px tall and 5 px below the list.
        int listH = ScreenLayout.screenRect[5] - 100 - 40;
        detailRect = new short[]{(short) (listX + 5), (short) listY, (short) (listW - 10), (short) listH};
        effectRect = new short[]{detailRect[0], (short) (listY + listH + 5), detailRect[2], 90};
        int skillCount = skillIds == null ? 0 : skillIds.length;
        // The panel is reset and one 56 by 56 button is added per skill before its bounds and
        // content size are set.
        ButtonBar.setActive(LIST_NAME, true);
        ButtonPanel.reset(PANEL_NAME);
        gridColumns = 5;
        // Rows are the ceiling of count / 5. For example, 12 skills give 2 + 1 = 3 rows, and a
        // content height of 3 * 96 + 5 = 293.
        gridRows = skillCount / 5 + ((skillCount % 5 == 0) ? 0 : 1);
        for (int i = 0; i < skillCount; i++) {
            ButtonPanel.addButton(CMD_BTN_PREFIX + i, 56, 56);
        }
        int panelH = gridRows * 96 + 5;
        ButtonPanel.setBounds(PANEL_NAME, detailRect);
        ButtonPanel.setPos(PANEL_NAME, detailRect[2], panelH);
        // Items are only placed while the bar's state is 0. Columns step 76 px, and row rowCounter
        // sits rowCounter * 86 px down; for example, idx 7 lands in row 1 at startX + 152.
        // drawSkillList later moves items to 96 px rows.
        if (ButtonBar.getState(LIST_NAME) == 0) {
            int startY = detailRect[1];
            int startX = detailRect[0] + 25;
            int rowCounter = 0;
            int offsetX = startX;
            for (int idx = 0; idx < skillCount; idx++) {
                if (idx > 0) {
                    if (idx % gridColumns == 0) {
                        rowCounter = idx / gridColumns;
                        offsetX = startX;
                    } else {
                        offsetX += 76;
                    }
                }
                ButtonBar.addItem(LIST_NAME, ViewUtil.TextLayout.nameWithIndex(CMD_BTN_PREFIX, idx), offsetX,
                        rowCounter * 86 + startY);
            }
        }
        selectedIndex = 0;
    }

    /**
     * Handles the SP panel. It returns 0 when the top button is released and -1 in every other
     * case; touch 0 is a press and touch 2 a release.
     */
    public static int handleInput(int intput) {
        int page = pageState;
        if (page == 1) {
            int touch = DrawUtil.getTouch();
            // Mode 0 triggers the return but input handling still goes on.
            if (ScreenLayout.getMode() == 0) {
                PageMain.invokeReturn();
            }
            int down = -1;
            // A press records which button was hit and consumes the touch there; a release acts on
            // the recorded button, so a press and a release are both needed.
            if (touch == 0) {
                pressedButton = 0;
                if (BaseInput.isPointerAction(1, topButtonRect[0], topButtonRect[1],
                        topButtonRect[2], topButtonRect[3])) {
                    DrawUtil.consumeTouch(topButtonRect[0], topButtonRect[1], topButtonRect[2], topButtonRect[3]);
                    pressedButton = 1;
                } else if ((layoutMode == 0 || layoutMode == 1) &&
                        BaseInput.isPointerAction(1, upgradeRect[0], upgradeRect[1],
                                upgradeRect[2], upgradeRect[3])) {
                    DrawUtil.consumeTouch(upgradeRect[0], upgradeRect[1], upgradeRect[2], upgradeRect[3]);
                    pressedButton = 2;
                } else if ((layoutMode == 0 || layoutMode == 2) && BaseInput.isPointerAction(1,
                        fillRect[0], fillRect[1], fillRect[2], fillRect[3])) {
                    DrawUtil.consumeTouch(fillRect[0], fillRect[1], fillRect[2], fillRect[3]);
                    pressedButton = 3;
                }
            } else if (touch == 2) {
                if (pressedButton == 1) {
                    down = 0;
                } else if (pressedButton == 2 || pressedButton == 3) {
                    down = pressedButton;
                }
            }
            if (down == 0) {
                return 0;
            }
            // The refill cost uses the same rounding as drawStrategyPanel, and the confirm text
            // fills in the gold and SP amounts; page 4 then waits for the dialog.
            if (down == 3) {
                int cur = PlayerData.curValue;
                int max = PlayerData.maxValue;
                int unit = StrategyConfig.unitStep[0];
                int need = max - cur;
                int gold = (need / unit + ((need % unit) == 0 ? 0 : 1)) * unit;
                DrawUtil.showConfirm(
                        TextRes.get(3211, "re_确定使用黄金增加谋略值",
                                new String[][]{{"黄金数", ViewUtil.TextLayout.toText(gold, "")},
                                        {"谋略值", ViewUtil.TextLayout.toText(need, "")}}),
                        0);
                pageState = 4;
            } else if (down == 2) {
                String[][] param2 = {{"黄金数", ViewUtil.TextLayout.toText(StrategyConfig.goldRate[0], "")},
                        {"谋略值", "100"}};
                DrawUtil.showConfirm(
                        TextRes.get(3213, "re_确定使用黄金增加谋略值上限", param2),
                        0);
                pageState = 3;
            }
        } else {
            // Page 3: a result of 1 cancels back to page 1, 0 confirms and sends the cap-raise
            // request, and any other value leaves the dialog open.
            if (page == 3) {
                int result = DrawUtil.getDialogResult();
                if (result == 1) {
                    pageState = 1;
                    return -1;
                }
                if (result != 0) {
                    return -1;
                }
                ViewUtil.TextLayout.sendRequest("REQ_SHUAIFU_ADD_SP_MAX", "REQ_SHUAIFU_ADD_SP_MAX",
                        "REQ_SHUAIFU_ADD_SP_MAX", (short) 25608);
                // -1 makes page 2 wait until checkAddSpMaxCallback sets the flag to 1.
                readFlag = -1;
            } else {
                // Page 2 waits for a reply. Any closed dialog returns to page 1; a successful
                // reply re-runs initLayout, because the new SP values can change layoutMode and
                // the button rects.
                if (page == 2) {
                    if (DrawUtil.getDialogResult() >= 0) {
                        pageState = 1;
                    }
                    if (readFlag > 0) {
                        readFlag = -1;
                        if (confirmState < 0) {
                            return -1;
                        }
                        pageState = 1;
                        initLayout();
                    }
                    return -1;
                }
                if (page != 4) {
                    return -1;
                }
                int result = DrawUtil.getDialogResult();
                if (result == 1) {
                    pageState = 1;
                    return -1;
                }
                if (result != 0) {
                    return -1;
                }
                // If SP is already full, a message is shown and page 2 takes over; page 2 moves
                // back to page 1 once the dialog result is 0 or more.
                int cur = PlayerData.curValue;
                int max = PlayerData.maxValue;
                if (max <= cur) {
                    pageState = 2;
                    DrawUtil.showMessage(TextRes.get(3179, "di_谋略已满", null));
                    DrawUtil.dialogOpen = false;
                    return -1;
                }
                BaseIO.openDos("REQ_SHUAIFU_ADD_SP");
                // The request carries the missing SP amount, max - cur, as an int.
                BaseIO.writeInt("REQ_SHUAIFU_ADD_SP", max - cur);
                byte[] msg = BaseIO.dos2DataArray("REQ_SHUAIFU_ADD_SP");
                BaseIO.closeDos("REQ_SHUAIFU_ADD_SP");
                NetSender.send((short) 25607, msg);
                readFlag = -1;
            }
            // Both confirmed requests end here, with a loading screen that cannot be cancelled or
            // closed, and page 2 waits for the reply.
            DrawUtil.showLoading(TextRes.get(2808, "di_联网数据载入中", null));
            DrawUtil.loadingCancelable = false;
            DrawUtil.loadingClosable = false;
            pageState = 2;
        }
        return -1;
    }

    /**
     * A negative slot index sends nothing. Otherwise the slot's hero key and special flag go out
     * with the strategy code, and requestState becomes 4.
     */
    public static void requestSetStrategy(int slotIndex, short strategyId) {
        if (slotIndex >= 0) {
            sendSetStrategy(slotIndex, strategyId, slotKeys[slotIndex], slotSpecialFlags[slotIndex] == 1);
            DrawUtil.showLoading(TextRes.get(2808, "di_联网数据载入中", null));
            DrawUtil.loadingCancelable = false;
            DrawUtil.loadingClosable = false;
            requestState = 4;
        }
    }

    /**
     * Writes the slot index (int), strategy code (short), hero key (long) and special flag
     * (boolean), in that order, then sends; sendState stays -1 until checkSetStrategyCallback.
     */
    public static void sendSetStrategy(int slotIndex, short strategyId, long buildKey,
                              boolean isSpecial) {
        BaseIO.openDos("REQ_SHUAIFU_SET_SHUAI");
        BaseIO.writeInt("REQ_SHUAIFU_SET_SHUAI", slotIndex);
        BaseIO.writeShort("REQ_SHUAIFU_SET_SHUAI", strategyId);
        BaseIO.writeLong("REQ_SHUAIFU_SET_SHUAI", buildKey);
        BaseIO.writeBoolean("REQ_SHUAIFU_SET_SHUAI", isSpecial);
        byte[] packet = BaseIO.dos2DataArray("REQ_SHUAIFU_SET_SHUAI");
        BaseIO.closeDos("REQ_SHUAIFU_SET_SHUAI");
        NetSender.send((short) 25605, packet);
        sendState = -1;
    }

    /**
     * Handles the strategy picker. It returns 0 to go back (slotRectA released), 1 to confirm a
     * selected skill that no slot holds yet, and -1 otherwise.
     */
    public static int handleSkillInput(int intput) {
        if (ScreenLayout.getMode() == 0) {
            PageMain.invokeReturn();
        }
        int button = 3;
        ButtonPanel.setMode(PANEL_NAME, 3);
        // On a press the corner buttons are checked first. Otherwise the ButtonBar key decides: a
        // key ending in "1" sets selectStage 1 so the release reads the grid selection, and one
        // ending in "2" clears input state.
        if (intput == 0) {
            pressedSlot = 0;
            selectStage = 0;
            if (BaseInput.isPointerAction(1, slotRectA[0], slotRectA[1], slotRectA[2], slotRectA[3])) {
                DrawUtil.consumeTouch(slotRectA[0], slotRectA[1], slotRectA[2], slotRectA[3]);
                pressedSlot = 1;
                return -1;
            }
            if (BaseInput.isPointerAction(1, slotRectB[0], slotRectB[1], slotRectB[2], slotRectB[3])) {
                DrawUtil.consumeTouch(slotRectB[0], slotRectB[1], slotRectB[2], slotRectB[3]);
                pressedSlot = 2;
                return -1;
            }
            String selkey = ButtonBar.getKey(LIST_NAME, selectStage != 0 ? 2 : button);
            if (selkey.endsWith("2")) {
                BaseInput.clearState();
            } else if (selkey.endsWith("1")) {
                selectStage = 1;
                return -1;
            }
        } else if (intput == 2) {
            if (selectStage == 1) {
                selectedIndex = ButtonBar.getSelected(LIST_NAME);
            } else {
                if (pressedSlot == 1) {
                    return 0;
                }
                // The range check keeps selectedIndex inside skillIds; a skill that a slot already
                // holds shows a message instead of returning 1.
                if (pressedSlot == 2 && selectedIndex >= 0 && selectedIndex < skillIds.length) {
                    if (!skillLearned[selectedIndex]) {
                        return 1;
                    }
                    DrawUtil.showMessage(TextRes.get(3192, "di_战法已配置", null), 1);
                }
            }
        }
        return -1;
    }

    /**
     * Pages 2 to 4 also call DrawUtil.flush over the panel, while page 1 only draws the panel.
     */
    public static void updateState() {
        int page = pageState;
        if (page == 1) {
            drawStrategyPanel();
        } else if (page == 2 || page == 3 || page == 4) {
            drawStrategyPanel();
            DrawUtil.flush();
        }
    }

    /**
     * Draws the picker: the header, two corner buttons, the title with the hero name, then either
     * a "none" text or the scrolled grid of skills and the effect box.
     */
    public static void drawSkillList() {
        int fontH = BasePaint.getFontHeight();
        ScreenLayout.drawHeader((short) 12678);
        DrawUtil.drawPanel(slotRectA[0], slotRectA[1], slotRectA[4], slotRectA[2], 2547,
                pressedSlot == 1);
        DrawUtil.drawPanel(slotRectB[0], slotRectB[1], slotRectB[4], slotRectB[2], 2570,
                pressedSlot == 2);
        DrawUtil.drawBox(5, titleRect[0], titleRect[1], titleRect[2], titleRect[3]);
        String str = TextRes.get(3183, "di_选择战法配置将领", null);
        int titleStrW = BasePaint.getStringWidth(str);
        int headerW = BasePaint.getStringWidth(
                ViewUtil.TextLayout.newBuilder("(").append(heroName).append(")").toString());
        // The title and the bracketed hero name are centred together across titleRect.
        int tx = (titleRect[2] - titleStrW - headerW) / 2 + titleRect[0];
        int ty = (titleRect[3] - fontH) / 2 + titleRect[1];
        BasePaint.setColor(13879753);
        BasePaint.drawString(str, tx, ty, 0);
        String effectText = "";
        if (heroName != null && !heroName.equals("")) {
            BasePaint.drawString(ViewUtil.TextLayout.concat3(ViewUtil.TextLayout.concat(heroColor, "("), heroName, ")"),
                    tx + titleStrW, ty, 0);
        }
        BasePaint.setColor(13879753);
        int count = skillIds == null ? 0 : skillIds.length;
        if (count == 0) {
            BasePaint.setColor(13879753);
            String noskilltext = TextRes.get(3184, "di_暂未习得战法", null);
            int textX = ViewUtil.TextLayout.textX(noskilltext, detailRect[2], 2, detailRect[0]);
            ViewUtil.TextLayout.drawText(detailRect[3], fontH, 2, detailRect[1], noskilltext, textX, 0);
        } else {
            DrawUtil.drawBox(5, effectRect[0], effectRect[1], effectRect[2], effectRect[3]);
            // The previous clip is saved and restored after the grid; the second setClip replaces
            // the inset one, so the grid is clipped to the full list rect.
            int[] oldClip = BasePaint.getClip();
            BasePaint.setClip(detailRect[0] + 1, detailRect[1] + 1,
                    detailRect[2] - 2, detailRect[3] - 2);
            // shift is the panel's scroll offset. Each frame an item moves to y = row * 96 + list
            // top + 15 - shift and the position goes back to the ButtonBar; for example, row 2,
            // top 100 and shift 40 give 267.
            short shift = ButtonPanel.getSizes(PANEL_NAME)[5];
            int itemCount = ButtonBar.count(LIST_NAME);
            BasePaint.setClip(detailRect[0], detailRect[1], detailRect[2], detailRect[3]);
            int curRow = 0;
            for (int ax = 0; ax < itemCount; ax++) {
                if (ax > 0) {
                    if (ax % gridColumns == 0) {
                        curRow = ax / gridColumns;
                    }
                }
                String obj = ViewUtil.TextLayout.nameWithIndex(CMD_BTN_PREFIX, ax);
                int x2 = ButtonBar.getItemX(LIST_NAME, obj);
                int y2 = curRow * 96 + (detailRect[1] + 15) - shift;
                ButtonBar.setItemPos(LIST_NAME, obj, x2, y2);
                short id = skillIcons[ax];
                int skillIcW = BaseRes.getResWidth(id, 0);
                int skillIcH = BaseRes.getResHeight(id, 0);
                // The icon is centred in the 56 px cell, and alignIcon draws it and returns its y
                // for the tag, overlay and badge.
                int skillTxX = ViewUtil.TextLayout.align(56, skillIcW, 2, x2);
                int ax2 = ViewUtil.TextLayout.alignIcon(56, skillIcH, 2, y2, id, skillTxX, 0);
                // The selection frame is 60 px square, 2 px outside the 56 px cell.
                if (selectedIndex == ax) {
                    DrawUtil.drawBox(3, x2 - 2, y2 - 2, 60, 60);
                }
                int offx = DrawUtil.tagWidth(6);
                int offy = DrawUtil.tagHeight(6);
                DrawUtil.drawTag(6, skillLevels[ax], -1, skillTxX + skillIcW - offx, ax2 + skillIcH - offy, true);
                // Skills that a slot already holds are dimmed with an alpha-50 overlay and an
                // extra image over the icon.
                if (skillLearned[ax]) {
                    BasePaint.fillAlphaRect(0, 50, skillTxX, ax2, skillIcW, skillIcH);
                    int maskW = BaseRes.getResWidth(12681, 0);
                    ViewUtil.TextLayout.drawIconAt(skillIcH, BaseRes.getResHeight(12681, 0), 2, ax2, 12681,
                            ViewUtil.TextLayout.align(skillIcW, maskW, 2, skillTxX), 0);
                }
                if (skillSpecial[ax]) {
                    int badgeH = BaseRes.getResHeight(12652, 0);
                    BaseRes.drawPng(12652, ViewUtil.TextLayout.resCenterX(12652, 0, 2, skillTxX),
                            ax2 - badgeH / 2, 0);
                }
                short s1 = skillStars[ax];
                int starW = BaseRes.getResWidth(3718, 0);
                int starH = BaseRes.getResHeight(3718, 0);
                // The stars are placed by stackStart across the cell width, just above the cell.
                int starX = ViewUtil.TextLayout.stackStart(s1, starW, 56, 2, x2);
                int starY = y2 - starH + 2;
                for (int i0 = 0; i0 < s1; i0++) {
                    BaseRes.drawPng(3718, starX, starY, 0);
                    starX += starW;
                }
                BasePaint.setColor(13879753);
                String name = skillNames[ax];
                BasePaint.drawString(name, ViewUtil.TextLayout.textX(name, 56, 2, x2), y2 + skillIcH + 4, 0);
            }
            BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
            BasePaint.setColor(16773120);
            String title = TextRes.get(3158, "di_战法效果", null);
            int textX = effectRect[0] + 5;
            int textY = effectRect[1] + 5;
            int titleW = BasePaint.getStringWidth(title);
            BasePaint.drawString(title, textX, textY, 0);
            BasePaint.setColor(13879753);
            int value;
            // The effect text and per-cast value come from the selected skill; an index out of
            // range shows a value of 0 and an empty text.
            if (selectedIndex >= 0 && selectedIndex < skillValues.length) {
                value = skillValues[selectedIndex];
                effectText = skillEffects[selectedIndex];
            } else {
                value = 0;
            }
            // The per-cast value tip follows the title after a 10 px gap.
            String descTip = ViewUtil.TextLayout.newBuilder("（")
                    .append(TextRes.get(3159, "di_每次释放谋略值", null)).append(":").append(value).append("）")
                    .toString();
            BasePaint.drawString(descTip, titleW + textX + 10, textY, 0);
            int tiptextX = textX + 15;
            int tiptextY = textY + fontH;
            int tipW = effectRect[2] - 15;
            int tipH = effectRect[3] - 10 - fontH;
            BasePaint.setColor(13879753);
            // The effect text wraps inside the box below the title line, indented 15 px.
            BasePaint.drawStringRect(effectText, tiptextX, tiptextY, tiptextX, tiptextY, tipW, tipH);
        }
    }

}
