/*
 * Drives a game screen with three views kept in static fields: a tabbed list of awards in four
 * categories, a detail view for one award, and paged achievement lists with a popup. Server
 * replies come in through readInfo, onResponse, onGainAward, onListResponse and getter, which fill
 * a set of parallel award arrays indexed by category and row, while sendTaskInfo, sendGainAward,
 * sendChieveList and release_sendInit build the requests. draw and handleInput both branch on
 * viewMode, and the achievement view branches further on subState, so each frame draws and polls
 * the same view. openDetail must run before drawDetail or handleDetailInput, because it sets
 * curType, curIndex, the "task" buttons and the scroll panel they read.
 */
package valneRen.game;

import java.lang.reflect.Array;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.BagData;
import valneRen.data.EquipData;
import valneRen.data.FiefData;
import valneRen.data.ItemText;
import valneRen.data.PlayerData;
import valneRen.data.TextRes;
import valneRen.game.events.DailyTaskPage;
import valneRen.gameHD.CollectPage;
import valneRen.gameHD.HdActivityPage;
import valneRen.gameHD.HdAwardPage;
import valneRen.gameHD.HdPage;
import valneRen.gameHD.UiHelper;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.game.GameWidgets.ListStore;
import valneRen.game.GameWidgets.TabStore;
import app.ui.view.ViewUtil.TextLayout;
import valneRen.data.CountryData;

/**
 * All members are static, so this class holds a single shared copy of the screen state, and most
 * state passes between its methods through these fields rather than through parameters.
 */
public class AchieveTaskPage {
    /**
     * Category (0 to 3) of the award shown in the detail view; openDetail sets it, and it is the
     * first index into every award array while the detail is open.
     */
    public static byte curType;
    /**
     * Id of the award opened by openDetail; it is reused as the id in sendTaskInfo, in
     * sendGainAward and in the request sent when the guide icon is tapped.
     */
    public static long curAwardId;
    /**
     * Raised by getter when the server's award count grows or when the loaded flag first arrives
     * while earlier awards existed; handleInput clears it at the start of every call, and readInfo
     * and clearData clear it too.
     */
    public static boolean needRefresh;
    /**
     * Row of curAwardId inside awardIds[curType], or -1 when findAwardIndex finds no match.
     */
    public static int curIndex;
    /**
     * When true, readInfo consumes the whole list payload without storing anything, so the stream
     * position still moves past the list and the trailing short.
     */
    public static boolean skipTaskList;
    public static String inputCode;
    /**
     * Guide icon box: x offset from the text start, y inside the scrolled content, image width and
     * image height. handleDetailInput adds the panel origin and subtracts the scroll offset before
     * hit-testing it.
     */
    public static short[] iconRect;
    /**
     * Achievement ids per page and row; a row's id is sent both with the detail request and with
     * the claim request. Page 3 feeds the popup list.
     */
    public static long[][] reqIds;
    public static long scoreValue;
    /**
     * Guide text split around the icon marker: index 0 is the text before "/icon[", index 1 the
     * text after the closing bracket.
     */
    public static String[] iconLabels;
    public static int rankValue;
    /**
     * Chooses where the detail view goes after returning or claiming: 0 back to the task list, 1
     * the main scene, 2 the field scene, 3 the Banyou screen, 4 CmdReceiver and 5
     * PageMain.invokeReturn, as the task_return branch of handleDetailInput shows.
     */
    public static byte returnType;
    public static int doneCount;
    public static int subState;
    public static int totalCount;
    public static int reqType;
    /**
     * Per page, index 0 holds the page count and index 1 the current page, counted from 1. Rows
     * are numbered row + 1 + (current - 1) * 10, so row 0 on page 3 is shown as 21.
     */
    public static short[][] pageRange;
    /**
     * Selects how onGainAward reports its result: 0 shows the message and routes by returnType, 1
     * shows it and sets RewardPage.refresh, 2 uses UiHelper.showMessage, and 3 does the same and
     * also refreshes HdActivityPage.
     */
    public static int popupMode;
    /**
     * Achievement titles per page and row; page 3 holds the popup's rows.
     */
    public static String[][] titleNames;
    /**
     * Button for selButton 1; confirming it asks for the page before the current one.
     */
    public static short[] btnPrevRect;
    /**
     * State of each achievement row, used directly as an index into the four state suffix texts,
     * so values must stay within 0..3. State 0 hides the name behind a placeholder and uses frame
     * style 8, states 2 and 3 add an icon, a nonzero state allows the detail request, and state 2
     * (copied to pendingState) enables claiming.
     */
    public static byte[][] itemStates;
    /**
     * Button for selButton 3; confirming it asks for the page after the current one while current
     * is below the page count.
     */
    public static short[] btnMidRect;
    /**
     * Button for selButton 2; it shows current/total and, when confirmed, opens a text input for a
     * page number.
     */
    public static short[] btnNextRect;
    /**
     * Button for selButton 4; confirming it makes handleInput return 0 and leave the achievement
     * view.
     */
    public static short[] btnOkRect;
    /**
     * Time of the last cooldown update, taken from PageMain.getCurTime; -1 when no cooldown is
     * running.
     */
    public static long lastTimeMs;
    /**
     * Selected achievement tab, 0 to 3. initLayout sets -1 so that the first handleInput call sees
     * a tab change and loads or requests that page; several paths then turn -1 into 0 before using
     * it as an index.
     */
    public static int destPage;
    /**
     * Focus on the achievement page: 0 the list, 1 to 4 the footer buttons. While a button has
     * focus, keys 1 and 2 step it down and up by one, staying inside 0..4.
     */
    public static int selButton;
    /**
     * Raw result of ListStore.handle for the achievement list, decoded in handleInput: 10000 plus
     * a row is a confirmed row, -100 minus a row a touched row, and a value equal to the row count
     * means moving past the last row.
     */
    public static int achieveCursor;
    /**
     * Row height of the achievement list, set to 40 whenever a page's rows are rebuilt.
     */
    public static int achieveItemH;
    /**
     * Selected achievement row, used to pick the name, state and id for the detail request and
     * later for the claim.
     */
    public static int itemCursor;
    /**
     * Achievement view area as x, y, width, height from initLayout; the summary box, list, hints
     * and the four buttons are all placed relative to it.
     */
    public static short[] listRect;
    /**
     * Focus in the achievement detail stage (subState 1): 1 means the receiveKey button bar, 0 the
     * scrolling text panel.
     */
    public static int inputFocus;
    /**
     * Button selected in the receiveKey bar, read at the start of each stage-1 frame.
     */
    public static int inputIndex;
    /**
     * itemStates value of the achievement whose detail was last requested; only the value 2 turns
     * button 0 into a claim.
     */
    public static int pendingState;
    /**
     * Focus in the popup stage (subState 2): 0 the list, 1 the popupComKey button bar; initLayout
     * starts it at 1.
     */
    public static int popupState;
    public static int popupIndex;
    /**
     * Popup row height, fixed at 40 by initLayout.
     */
    public static int popupItemH;
    /**
     * Popup list area. initLayout rebuilds it each time; drawAchievePage only computes it with the
     * same formula when it is still null.
     */
    public static short[] popupRect;
    /**
     * Top-level view: 0 the task list, 2 the taskpop popup, 3 the achievement pages. Both draw and
     * handleInput turn 1 back into 0.
     */
    public static int viewMode;
    public static int popupSel;
    /**
     * Popup row captured before the list handles input; row 2 is an ellipsis filler and never
     * sends a detail request.
     */
    public static int achieveIndex;
    public static short[] taskPanelRect;
    /**
     * Award ids per category. Within a category, the first block read by readInfo comes first with
     * state 1 and the second block follows. awardNames, awardDone, awardStates, awardTitles,
     * awardDescs, awardGuides, awardRewards and awardItemText all share this [category][row]
     * indexing, so they must be replaced together.
     */
    public static long[][] awardIds;
    public static short[] titleRect;
    public static String[][] awardNames;
    public static short[] contentRect;
    /**
     * Per-award flag from the list. When true the award button claims without a code; when false
     * claiming needs a nonempty inputCode, and for returnType 0 the detail view adds the code
     * field.
     */
    public static boolean[][] awardDone;
    public static short[] footerRect;
    /**
     * 1 for awards read in the first block of a category, 0 for the rest; state 1 draws the icon,
     * drops the suffix text and counts toward the done total.
     */
    public static byte[][] awardStates;
    /**
     * Task-list focus: 0 the list, 1 the footer button. Confirming while it is 1 leaves the
     * screen.
     */
    public static byte touchState;
    /**
     * Description lines of each award, filled by onResponse with as many strings as its count byte
     * gives.
     */
    public static String[][][] awardDescs;
    /**
     * Selected tab of the "menu" TabStore; it is the category drawTaskList shows and
     * refreshTaskList counts.
     */
    public static byte curMenu;
    /**
     * Detail title per award. Null means the details have not arrived, and several paths use that
     * to decide whether to call sendTaskInfo before showing the detail.
     */
    public static String[][] awardTitles;
    /**
     * Task row height: height of resource 1992 plus 3 pixels.
     */
    public static short itemHeight;
    public static String[][] awardGuides;
    /**
     * Rewards for category 0 only: per award an array of {id, amount} pairs. Ids of -1000 or below
     * are equipment at index -id - 1000, -8 has its own text, other negative ids pick a currency
     * name by -id - 1, and ids of 0 or more are items.
     */
    public static int[][][][] awardRewards;
    /**
     * Selected row in the task list; values pass through a byte cast before being stored.
     */
    public static int taskCursor;
    /**
     * Reward text for categories 1 to 3, shown where category 0 lists awardRewards.
     */
    public static String[][] awardItemText;
    /**
     * Task-list mode: 0 when the current tab has rows, 1 when it has none, in which case
     * confirming while checkKey's first button is selected opens the achievement pages.
     */
    public static int subMode;
    /**
     * Award count: readInfo counts first-block entries, then getter overwrites it with the
     * server's value and compares old and new to raise needRefresh.
     */
    public static int awardCount;
    /**
     * Detail-view focus: 0 the scroll panel, 1 the "task" button bar. Scrolling to the end or a
     * scroll result of 2 moves focus to the bar.
     */
    public static byte inputMode;
    /**
     * Loaded flag taken from getter; isLoadable needs it, unless no list exists yet, before asking
     * for a new list.
     */
    public static boolean dataLoaded;
    /**
     * Screen size, read again by openDetail each time a detail opens.
     */
    public static int screenW = BaseUtil.getScreenW();
    public static int screenH = BaseUtil.getScreenH();
    public static final int fontH = BasePaint.getFontHeight();
    /**
     * Height of component 8, used as the footer button height and as a spacing unit in the summary
     * box.
     */
    public static final int iconSize = DrawHelper.componentHeight(8);
    /**
     * margin, panelW and panelH are filled in the static block from screenW; panelW and panelH
     * serve as button widths.
     */
    public static int margin;
    public static int panelW;
    public static int panelH;
    public static int contentW;
    public static int detailBodyH;
    public static int detailTitleH;
    public static int lineH;
    public static boolean hasTask;
    public static final short[][] tabIcons;
    /**
     * Rows in the current task tab; -1 before it is computed, which drawTaskList treats like an
     * empty tab.
     */
    public static int taskCount;
    public static String checkKey;
    public static String iconFile;
    public static String titleKey;
    public static String listKey;
    /**
     * Per achievement page, set true when a list request for that page is sent. While true, paging
     * requests for that page are skipped, the page button shows 0/0, the empty list shows the
     * request hint and input is locked.
     */
    public static boolean[] received;
    public static String panelKey;
    public static String detailText;
    public static String receiveKey;
    /**
     * Must be true for key 131072 to move focus to the first receive button in the achievement
     * detail.
     */
    public static boolean canInput;
    public static String reqName;
    public static String popupListKey;
    public static String popupComKey;
    /**
     * Per category, set by readInfo after new data arrives; handleInput clears the flag of the
     * open tab and rebuilds that list once.
     */
    public static boolean[] dirty;
    /**
     * 1 while the list request from release_sendInit is outstanding; readInfo resets it to 0.
     * While it is 1, isLoadable is false and getter ignores the loaded flag.
     */
    public static int reqPending;
    /**
     * Id of the last claim sent, read by onGainAward to choose a DailyTaskPage tip.
     */
    public static long gainAwardId;
    /**
     * Award id from getter. readInfo resets cooldownMs to -1 when this id is absent from category
     * 0, and the task list fetches details again whenever the opened award equals it.
     */
    public static long lastAwardId;
    /**
     * Remaining milliseconds from getter, counted down by tick and clamped at 0; -1 when none. For
     * return types other than 0, 3 and 5, openDetail adds the award button only when this is
     * exactly 0.
     */
    public static long cooldownMs;

    static {
        // Sizes scale with screen width: at 480 pixels base = 480 * 5 / 240 = 10, giving margin
        // 10, panelW 60 and panelH 80; at 240 pixels base is 5, panelW 50 and panelH 70.
        int base = screenW * 5 / 240;
        margin = base;
        panelW = base * 2 + 40;
        panelH = base * 2 + 60;
        contentW = 400;
        detailBodyH = 400;
        detailTitleH = 400;
        lineH = BasePaint.getFontHeight();
        hasTask = false;
        tabIcons = new short[][]{{2270, 2269}, {2156, 2155}, {2351, 2350}, {2375, 2374}};
        taskCount = -1;
        checkKey = "comCheckScore";
        iconFile = null;
        titleKey = "lableachieve";
        listKey = "achievelist";
        received = new boolean[]{false, false, false, false};
        panelKey = "achievepanel";
        detailText = "";
        receiveKey = "receivecom";
        canInput = true;
        reqName = "";
        popupListKey = "achievepoplist";
        popupComKey = "achievepopcom";
        dirty = new boolean[4];
        reqPending = 0;
        gainAwardId = 0L;
        lastAwardId = -1L;
        cooldownMs = -1L;
    }

    /**
     * Acts on the selected task row. In subMode 0 it opens the row's detail and, when the title is
     * not cached, sends sendTaskInfo and shows a waiting box so onResponse can fill the detail
     * later. In subMode 1, when checkKey's first button is selected, it switches to the
     * achievement view and lays it out.
     */
    public static void requestSelected() {
        int mode = subMode;
        if (mode == 0) {
            CountryData.needRedraw = true;
            returnType = 0;
            byte menu = curMenu;
            // openDetail must run first, because it sets curType and curIndex, which the cache
            // check below reads.
            openDetail(menu, awardIds[menu][taskCursor]);
            String[][] titles = awardTitles;
            byte type = curType;
            // A null title means this award's details were never loaded, so they are fetched from
            // the server.
            if (titles[type][curIndex] == null) {
                sendTaskInfo(type, curAwardId);
                DrawHelper.showWaiting(TextRes.get(55, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", null));
            } else {
                viewMode = 1;
                viewMode = 0;
            }
        } else if (mode == 1 && ButtonBar.getSelected(checkKey) == 0) {
            ButtonBar.clear(checkKey, true);
            viewMode = 3;
            subState = 0;
            initLayout();
        }
    }

    /**
     * Drops every cached list and detail array and resets the counters, so the next readInfo
     * allocates fresh arrays. dirty gets a new array rather than being cleared in place.
     */
    public static void clearData() {
        awardIds = null;
        awardNames = null;
        awardDone = null;
        awardStates = null;
        awardTitles = null;
        awardDescs = null;
        awardGuides = null;
        awardRewards = null;
        awardItemText = null;
        dirty = new boolean[4];
        dataLoaded = false;
        needRefresh = false;
        awardCount = 0;
        scoreValue = 0L;
        rankValue = 0;
        doneCount = 0;
        totalCount = 0;
        reqIds = null;
        pageRange = null;
        titleNames = null;
        itemStates = null;
    }

    /**
     * Takes a list payload. In page status 80 the HdPage copies and this class's data are cleared
     * first, so readInfo allocates new outer arrays; afterwards hasTask is reset and CollectPage
     * is marked dirty.
     */
    public static void onEnter(String key) {
        if (PageMain.getStatus() == 80) {
            HdPage.taskIds = null;
            HdPage.taskNames = null;
            HdPage.taskStates = null;
            HdPage.taskDescs = null;
            HdPage.taskTitles = null;
            HdPage.taskGuides = null;
            HdPage.taskRewards = null;
            HdPage.taskItemTexts = null;
            clearData();
        }
        readInfo(key);
        hasTask = false;
        CollectPage.dirty = true;
    }

    /**
     * Draws the achievement view by subState: 0 the summary box, tabs, paged list and four
     * buttons; 1 the detail text panel with the receive buttons; 2 the popup list. Positions are
     * recomputed from listRect or the frame fields on every call rather than cached.
     */
    public static void drawAchievePage() {
        int state = subState;
        if (state == 0) {
            // Height of resource 1876, subtracted from the list height for the scroll bar and the
            // empty box.
            int tabHeight = BaseRes.getResHeight(1876, 0);
            DrawHelper.drawFrame(1, 0, 0, screenW, screenH);
            int width = screenW;
            short[] rect = listRect;
            // The header button sits three lines plus 7 pixels above the list top and is centered
            // horizontally on the list width.
            DrawHelper.drawButton((width - rect[2]) / 2, rect[1] - lineH * 3 - 5 - 2, 9, rect[2], 3502, false);
            TabStore.draw(titleKey);
            short[] rect1 = listRect;
            int boxX = rect1[0] + 2;
            short boxY = rect1[1];
            int line = lineH;
            // Summary box: its top is listRect y - 3 * lineH - 7 + iconSize + 2, and it is two
            // lines plus 5 pixels tall; the score, rank and progress lines below repeat this top
            // computation.
            DrawHelper.drawFrame(5, boxX, boxY - line * 3 - 2 - 5 + iconSize + 2, rect1[2] - 4, line * 2 + 5);
            String scoreText = TextRes.get(1922, "re_\u6807\u9898\u6210\u5c31\u70b9\u6570",
                    new String[][]{{"\u6570\u503c", TextLayout.concatLong(new StringBuilder(), scoreValue, "")}});
            StringBuilder builder = new StringBuilder();
            TextLayout.appendText(2141, "di_\u6392\u884c", null, builder, "\uff1a");
            String rankText = TextLayout.concatInt(builder, rankValue, " ");
            StringBuilder builder1 = new StringBuilder();
            TextLayout.appendText(1923, "di_\u6807\u9898\u5b8c\u6210\u5ea6", null, builder1, "\uff1a");
            String progressText = builder1.append(doneCount).append("/").append(totalCount).toString();
            short[] rect2 = listRect;
            int scoreX = rect2[0] + 5;
            short top2 = rect2[1];
            int line1 = lineH;
            int boxTop = top2 - line1 * 3 - 5 - 2 + iconSize + 2;
            int twoLines = line1 * 2;
            // (twoLines + 5 - twoLines) / 2 is 5 / 2 = 2 in integer division, so the score line
            // sits 2 pixels into the box; the rank and progress lines add one lineH.
            int scoreY = (twoLines + 5 - twoLines) / 2 + boxTop;
            BasePaint.setColor(8321219);
            BasePaint.drawString(scoreText, scoreX, scoreY, 0);
            short[] rect3 = listRect;
            int rankX = rect3[0] + 5;
            short top3 = rect3[1];
            int line2 = lineH;
            int boxTop1 = top3 - line2 * 3 - 5 - 2 + iconSize + 2;
            int twoLines1 = line2 * 2;
            int rankY = (twoLines1 + 5 - twoLines1) / 2 + boxTop1 + line2;
            BasePaint.setColor(8321219);
            BasePaint.drawString(rankText, rankX, rankY, 0);
            int textLeft = listRect[0] + 5;
            // The progress text starts right after the score text's width, on the same line as the
            // rank.
            int progressX = BasePaint.getStringWidth(scoreText) + textLeft;
            short top4 = listRect[1];
            int line3 = lineH;
            int boxTop2 = top4 - line3 * 3 - 5 - 2 + iconSize + 2;
            int twoLines2 = line3 * 2;
            int progressY = (twoLines2 + 5 - twoLines2) / 2 + boxTop2 + line3;
            BasePaint.setColor(8321219);
            BasePaint.drawString(progressText, progressX, progressY, 0);
            short[] rect4 = listRect;
            short top5 = rect4[1];
            int line4 = lineH;
            int listTop = TextLayout.listTop(line4, 2, top5 - line4, 5);
            int rowW = rect4[2] - 10;
            int rowX = rect4[0] + 5;
            // destPage stays -1 until handleInput picks a tab, so the list and buttons are not
            // drawn before that.
            if (destPage != -1) {
                // Empty page: draws an empty frame and a hint; if a request for this page has been
                // sent the hint is the request text, otherwise the no-information text.
                if (ListStore.getCount(listKey) <= 0) {
                    short[] rect5 = listRect;
                    int emptyX = rect5[0] + 5;
                    int emptyY = TextLayout.emptyTextY(2, rect5[1] - BasePaint.getFontHeight(), 5);
                    short[] rect6 = listRect;
                    int emptyW = rect6[2] - 10;
                    TextLayout.drawFrameBox(rect6[3], tabHeight, -10, 5, emptyX, emptyY, emptyW);
                    int page = destPage;
                    String hint;
                    int hintX;
                    short hintTop;
                    if (page >= 0) {
                        hint = received[page]
                                ? TextRes.get(2059, "di_\u63d0\u793a\u6210\u5c31\u5217\u8868\u8bf7\u6c42", null)
                                : TextRes.get(2060, "di_\u63d0\u793a\u6682\u65e0\u6210\u5c31\u4fe1\u606f", null);
                        short[] rect7 = listRect;
                        hintX = rect7[0] + 5;
                        hintTop = rect7[1];
                    } else {
                        hint = TextRes.get(2060, "di_\u63d0\u793a\u6682\u65e0\u6210\u5c31\u4fe1\u606f", null);
                        short[] rect7 = listRect;
                        hintX = rect7[0] + 5;
                        hintTop = rect7[1];
                    }
                    int base = hintTop - BasePaint.getFontHeight();
                    DrawHelper.drawColorText(hint, hintX, BasePaint.getFontHeight() * 2 + base + 5 + 5, 8321219, 0, 0);
                } else {
                    String key = listKey;
                    short[] rect5 = listRect;
                    // Non-empty page: draws the scroll bar, then the rows under a clip that is
                    // restored after the loop.
                    ListStore.drawScrollBar(key, rect5[0] + rowW, listTop, rect5[3] - tabHeight - 10);
                    int[] clip = BasePaint.getClip();
                    short[] rect6 = listRect;
                    BasePaint.setClip(rect6[0] + 5, listTop - 3, rowW, rect6[1] + rect6[3] - listTop - 8);
                    // Index 4 of the list state is the scroll offset subtracted from each row's y.
                    short scroll = ListStore.getState(listKey)[4];
                    for (int row = 0; row < ListStore.getCount(listKey); row++) {
                        if (destPage == -1) {
                            destPage = 0;
                        }
                        int itemY = ListStore.getItemY(listKey, row);
                        int rowH = achieveItemH;
                        // Only rows overlapping the visible band are drawn: the row bottom must be
                        // below the list top and the row top within the span remainingSpan gives.
                        if (itemY + rowH - scroll > 0) {
                            short[] rect7 = listRect;
                            if (itemY - scroll <= TextLayout.remainingSpan(rect7[1], rect7[3], listTop, -10)) {
                                int page = destPage;
                                // State-0 rows use frame style 8, every other state style 5, and
                                // page 3 always uses style 5.
                                if (page != 3 && itemStates[page][row] == 0) {
                                    DrawHelper.drawFrame(8, rowX, listTop + itemY - scroll, rowW - 10, rowH);
                                } else {
                                    DrawHelper.drawFrame(5, rowX, listTop + itemY - scroll, rowW - 10, achieveItemH);
                                }
                                int rowBase = itemY + listTop;
                                int rowY = rowBase - scroll;
                                int innerW = rowW - 10;
                                int rowH1 = achieveItemH;
                                String[] stateTexts = new String[4];
                                stateTexts[0] = TextLayout.buildText(1924, "di_\u6807\u9898\u672a\u5f00\u542f", null,
                                        TextLayout.builder("("), ")");
                                stateTexts[1] = TextLayout.buildText(1925, "di_\u6807\u9898\u672a\u5b8c\u6210", null,
                                        TextLayout.builder("("), ")");
                                stateTexts[2] = TextLayout.buildText(1926, "di_\u6807\u9898\u5df2\u5b8c\u6210", null,
                                        TextLayout.builder("("), ")");
                                stateTexts[3] = TextLayout.buildText(1927, "di_\u6807\u9898\u5df2\u8fbe\u6210", null,
                                        TextLayout.builder("("), ")");
                                // Icons indexed by state; only states 2 and 3 reach the icon
                                // drawing below, so the zero entries are never drawn.
                                short[] stateIcons = {0, 0, 1992, 3377};
                                int page1 = destPage;
                                if (page1 == 3) {
                                    throw null;
                                }
                                if (itemStates[page1][row] == 0) {
                                    // A row still in state 0 has its stored name overwritten with
                                    // a placeholder before it is drawn.
                                    titleNames[page1][row] = "??????";
                                }
                                StringBuilder rowText = new StringBuilder()
                                        .append(row + 1 + (pageRange[destPage][1] - 1) * 10).append(".");
                                int page2 = destPage;
                                if (page2 == 3) {
                                    throw null;
                                }
                                TextLayout.drawCenteredText(rowH1, 2, rowY, 8321219,
                                        rowText.append(titleNames[page2][row]).append(stateTexts[itemStates[destPage][row]])
                                                .toString(), rowX + 5, 0);
                                byte[][] states = itemStates;
                                int page3 = destPage;
                                if (states[page3][row] == 3 || states[page3][row] == 2) {
                                    int iconH = BaseRes.getResHeight(stateIcons[itemStates[destPage][row]], 0);
                                    int iconW = BaseRes.getResWidth(stateIcons[itemStates[destPage][row]], 0);
                                    TextLayout.drawCenteredPng(rowH1, iconH, 2, rowY, stateIcons[itemStates[destPage][row]],
                                            TextLayout.remainingSpan(innerW, rowX, iconW, -5), 0);
                                }
                                // The selection frame is drawn 3 pixels higher and 6 pixels taller
                                // than the row, and only while the list has focus (selButton 0).
                                if (achieveCursor == row && selButton == 0) {
                                    rowBase -= 3;
                                    DrawHelper.drawFrame(3, rowX - 2, rowBase - scroll, rowW - 6, achieveItemH + 6);
                                }
                            }
                        }
                    }
                    BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
                }
                // Each footer button is highlighted from selButton: 4 ok, 1 prev, 3 the next-page
                // button, 2 the page-number button.
                short[] okRect = btnOkRect;
                DrawHelper.drawButton(okRect[0], okRect[1], 8, okRect[2], 2547, selButton == 4);
                short[] prevRect = btnPrevRect;
                DrawHelper.drawButton(prevRect[0], prevRect[1], 8, prevRect[2], 2612, selButton == 1);
                short[] midRect = btnMidRect;
                DrawHelper.drawButton(midRect[0], midRect[1], 8, midRect[2], 2617, selButton == 3);
                int page = destPage;
                if (page >= 0) {
                    short[] nextRect = btnNextRect;
                    short nextX = nextRect[0];
                    short nextY = nextRect[1];
                    short nextW = nextRect[2];
                    String pageText;
                    // While a request for the page is outstanding the page button shows 0/0
                    // instead of current/total.
                    if (received[page]) {
                        pageText = "0/0";
                    } else {
                        if (page == 3) {
                            throw null;
                        }
                        pageText = (int) pageRange[destPage][1] + "/" + (int) pageRange[destPage][0];
                    }
                    DrawHelper.drawTextButton(nextX, nextY, 8, nextW, pageText, selButton == 2);
                } else {
                    short[] nextRect = btnNextRect;
                    DrawHelper.drawTextButton(nextRect[0], nextRect[1], 8, nextRect[2], "0/0", selButton == 2);
                }
            }
        } else if (state == 1) {
            // subState 1: title, a header with reqName, then the detail text scrolled by index 5
            // of panelKey's state, its scroll bar and the receive buttons, highlighted when
            // inputFocus is 1.
            CountryData.drawTitle((short) 3497);
            int boxX = DrawHelper.frameX + 5;
            int headTop = DrawHelper.frameY + 10;
            // The body starts below the header resource height with 10 pixels of padding on each
            // side of it.
            int bodyTop = BaseRes.getResHeight(2933, 0) + headTop + 0 + 10;
            int boxW = BaseUtil.getScreenW() - 10 - DrawHelper.frameX * 2;
            int bodyH = TextLayout.panelHeight(DrawHelper.frameY + DrawHelper.frameH - 4, iconSize, 5, bodyTop);
            int headY = bodyTop + 0 - 6;
            DrawHelper.drawFrame(5, boxX, headY, boxW, 0);
            int textX = boxX + 5;
            DrawHelper.drawTextButton(textX, bodyTop - 3, 10, boxW - 10, "", false);
            String name = reqName;
            TextLayout.drawColoredText(0, lineH, 2, headY, 8321219, name, textX, 0);
            short scroll = ButtonPanel.getState(panelKey)[5];
            DrawHelper.drawFrame(5, boxX, bodyTop, BaseUtil.getScreenW() - 20 - DrawHelper.frameX * 2, bodyH);
            String text = detailText;
            int textY = bodyTop + 5;
            int textRight = BaseUtil.getScreenW() - 20;
            DrawHelper.drawTextBox(text, textX, textY - scroll, textX, textY,
                    TextLayout.innerWidth(DrawHelper.frameX, 2, textRight, -15), bodyH - 15, 8321219, 0);
            String key = panelKey;
            int barRight = BaseUtil.getScreenW() + boxX - 10;
            ButtonPanel.drawScrollBar(key, TextLayout.innerWidth(DrawHelper.frameX, 2, barRight, -8), bodyTop + 2, bodyH - 4);
            ButtonBar.draw(receiveKey, inputFocus == 1, false);
        } else if (state == 2) {
            // subState 2: a header button, a bar over three quarters of the frame height, the
            // popup buttons, and a list of page 3 achievements.
            BaseRes.getResHeight(2933, 0);
            int left = DrawHelper.frameX;
            int top = DrawHelper.frameY;
            DrawHelper.drawButton(left, (DrawHelper.frameH / 4 - DrawHelper.componentHeight(9)) / 2 + top, 9, DrawHelper.frameW, 3501,
                    false);
            int left1 = DrawHelper.frameX;
            int top1 = DrawHelper.frameY;
            int barTop = DrawHelper.componentHeight(9) + top1;
            int barY = (DrawHelper.frameH / 4 - DrawHelper.componentHeight(9)) / 2 + barTop;
            int width = DrawHelper.frameW;
            TextLayout.drawBar(9, DrawHelper.frameH * 3 / 4, 4, left1, barY, width);
            ButtonBar.draw(popupComKey, popupState == 1, false);
            int top2 = DrawHelper.frameY;
            int listY = DrawHelper.componentHeight(9) + (DrawHelper.frameH / 4 - DrawHelper.componentHeight(9)) / 2 + top2 + 5;
            int top3 = DrawHelper.frameY;
            int headBottom = BaseRes.getResHeight(2933, 0) + top3;
            int headY = (DrawHelper.frameH / 4 - DrawHelper.componentHeight(9)) / 2 + headBottom;
            int footY = TextLayout.footerTop(2933, 0,
                    TextLayout.scaleOffset(DrawHelper.frameH, 3, 4, headY) - DrawHelper.componentHeight(9), 3);
            int listH = footY - listY - 10;
            // popupRect normally comes from initLayout; this fallback computes the same rectangle
            // if it is still null.
            if (popupRect == null) {
                popupRect = new short[]{(short) (DrawHelper.frameX + 5), (short) listY,
                        (short) (BaseUtil.getScreenW() - 10 - DrawHelper.frameX * 2), (short) listH};
            }
            if (ListStore.getCount(popupListKey) <= 0) {
                DrawHelper.drawColorText(TextLayout.drawEmptyBox(listH, 5, 5, DrawHelper.frameX + 5, listY, popupRect[2], 2060,
                        "di_\u63d0\u793a\u6682\u65e0\u6210\u5c31\u4fe1\u606f", null), DrawHelper.frameX + 5, listY + 10,
                        8321219, 0, 0);
            } else {
                short[] rect = popupRect;
                short rectW = rect[2];
                short rectY = rect[1];
                short rectX = rect[0];
                ListStore.drawScrollBar(popupListKey, rect[0] + rectW - 10, rect[1], rect[3]);
                int textX = rectX + 5;
                short[] rect1 = popupRect;
                DrawHelper.drawTextButton(textX, footY - (footY - (rect1[1] + rect1[3])) / 2, 10, rectW - 5, "", false);
                int[] clip = BasePaint.getClip();
                short[] rect2 = popupRect;
                BasePaint.setClip(rect2[0], rectY - 3, rectW, rect2[1] + rect2[3] - rectY);
                short scroll = ListStore.getState(popupListKey)[4];
                for (int row = 0; row < ListStore.getCount(popupListKey); row++) {
                    int itemY = ListStore.getItemY(popupListKey, row);
                    int rowH = popupItemH;
                    if (itemY + rowH - scroll > 0) {
                        short[] rect3 = popupRect;
                        if (itemY - scroll <= TextLayout.remainingSpan(rect3[1], rect3[3], rectY, -10)) {
                            int rowBase = itemY + rectY;
                            int rowY = rowBase - scroll;
                            int innerW = rectW - 10;
                            DrawHelper.drawFrame(5, rectX, rowY, innerW, rowH);
                            // the third row only shows an ellipsis
                            if (row == 2) {
                                TextLayout.drawCenteredText(popupItemH, 2, rowY, 8321219, "......", textX, 0);
                            } else {
                                int rowH1 = popupItemH;
                                StringBuilder builder = new StringBuilder();
                                TextLayout.appendIndex(row, 1, builder, ".");
                                // Popup rows take their names from page 3 of titleNames, and every
                                // row except the filler gets icon 1992 at its right edge.
                                String rowText = builder.append(titleNames[3][row]).toString();
                                int textY = (rowH1 - BasePaint.getFontHeight()) / 2 + rowY;
                                BasePaint.setColor(8321219);
                                BasePaint.drawString(rowText, textX, textY, 0);
                                TextLayout.drawCenteredPng(rowH1, BaseRes.getResHeight(1992, 0), 2, rowY, 1992,
                                        TextLayout.remainingSpan(innerW, rectX, BaseRes.getResWidth(1992, 0), -5), 0);
                            }
                            if (popupSel == row && popupState == 0) {
                                rowBase -= 3;
                                DrawHelper.drawFrame(3, rectX - 2, rowBase - scroll, rectW - 6, popupItemH + 6);
                            }
                        }
                    }
                }
                BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            }
        }
    }

    /**
     * Parses the reply to sendTaskInfo: result byte; on 0 the category byte, award id, title,
     * description count and lines, guide, then reward pairs for category 0 or item text for 1 to
     * 3, plus one more string for category 1. The data is stored at the row findAwardIndex
     * returns; for an unknown id none of these fields are read.
     */
    public static void onResponse(String key) {
        byte result = BaseIO.readByte(key);
        // waiting is cleared before the result is checked, so input resumes on success and on
        // failure.
        DrawHelper.waiting = false;
        if (result == 0) {
            byte type = BaseIO.readByte(key);
            // The id is matched against the current list, so a reply for an award no longer listed
            // is not stored.
            int index = findAwardIndex(type, BaseIO.readLong(key));
            if (index >= 0) {
                awardTitles[type][index] = BaseIO.readUTF(key);
                byte descCount = BaseIO.readByte(key);
                awardDescs[type][index] = new String[descCount];
                for (int i = 0; i < descCount; i++) {
                    awardDescs[type][index][i] = BaseIO.readUTF(key);
                }
                awardGuides[type][index] = BaseIO.readUTF(key);
                if (type == 0) {
                    byte rewardCount = BaseIO.readByte(key);
                    int[][][] rewards = awardRewards[type];
                    int[] dims = new int[2];
                    dims[1] = 2;
                    dims[0] = rewardCount;
                    // Creates an int[rewardCount][2] through reflection; each pair is {id,
                    // amount}.
                    rewards[index] = (int[][]) Array.newInstance(int.class, dims);
                    for (int i = 0; i < rewardCount; i++) {
                        awardRewards[type][index][i][0] = BaseIO.readShort(key);
                        int[][][][] all = awardRewards;
                        // the reward id decides how wide the amount is
                        if (all[type][index][i][0] <= -1000) {
                            // Equipment ids (-1000 or below) and item ids (0 or above) carry a
                            // short amount, other negative ids an int amount; reading the wrong
                            // width would shift every later field.
                            all[type][index][i][1] = BaseIO.readShort(key);
                        } else if (all[type][index][i][0] < 0) {
                            all[type][index][i][1] = BaseIO.readInt(key);
                        } else {
                            all[type][index][i][1] = BaseIO.readShort(key);
                        }
                    }
                } else if (type == 1 || type == 2 || type == 3) {
                    awardItemText[type][index] = BaseIO.readUTF(key);
                }
                if (type == 1) {
                    // Category 1 carries one extra string that is read only so the stream stays
                    // aligned.
                    BaseIO.readUTF(key);
                }
            }
            // layoutDetail recomputes the content height now that the detail text exists.
            layoutDetail();
            // Notifies the view that asked for the detail, chosen by returnType: 0 redraws the
            // task list, 2 and 3 set the field and Banyou screen states, and other values except 4
            // set MainScene.state when a list exists.
            byte ret = returnType;
            if (ret == 0) {
                viewMode = 1;
                viewMode = 0;
                CountryData.needRedraw = true;
            } else if (ret == 2) {
                FieldScene.state = 7;
            } else if (ret == 3) {
                BanyouScreen.state = 3;
            } else if (ret != 4 && awardNames != null) {
                MainScene.state = 7;
            }
            HdPage.refreshDetail();
        } else {
            // Any nonzero result shows a failure message and stores nothing.
            DrawHelper.showMessage(TextRes.get(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", null));
        }
    }

    /**
     * Draws the task list: panel, menu tabs, category icon, rows with done markers, a done/total
     * counter, title and footer button. The four rectangles are built on the first call from
     * CountryData.getPanelSize; handleInput and refreshTaskList read footerRect and contentRect,
     * so a draw must come before them in this view.
     */
    public static void drawTaskList() {
        if (taskPanelRect == null || titleRect == null || contentRect == null || footerRect == null) {
            int tabHeight = BaseRes.getResHeight(1876, 0);
            short[] size = CountryData.getPanelSize();
            short width = size[0];
            short height = size[1];
            int titleH = UiHelper.titleHeight(0);
            // The panel is centered on the screen using the size CountryData reports.
            short[] panelRect = {(short) ((screenW - width) / 2), (short) ((screenH - height) / 2), (short) width,
                    (short) height};
            taskPanelRect = panelRect;
            // The title area is inset 15 pixels on each side and titleH + 35 below the panel top;
            // contentRect sits inside it below the tab height, and the footer button is
            // right-aligned 3 pixels under it.
            short[] title = {(short) (panelRect[0] + 15), (short) (panelRect[1] + titleH + 35), (short) (panelRect[2] - 30),
                    (short) TextLayout.remainingSpan(panelRect[3], -70, titleH, -10)};
            titleRect = title;
            contentRect = new short[]{(short) (title[0] + 5), (short) (title[1] + tabHeight + 5), (short) (title[2] - 10),
                    (short) (title[3] - tabHeight - 10)};
            short[] footer = new short[4];
            int right = title[0] + title[2];
            int buttonW = panelW;
            footer[0] = (short) (right - buttonW - 2);
            footer[1] = (short) (title[1] + title[3] + 3);
            footer[2] = (short) buttonW;
            footer[3] = (short) iconSize;
            footerRect = footer;
        }
        short[] panel = taskPanelRect;
        UiHelper.drawPanelFrame(panel[0], panel[1], panel[2], panel[3], 8865);
        TabStore.draw("menu");
        byte menu = curMenu;
        if (menu >= 0) {
            short[] content = contentRect;
            short x = content[0];
            int y = content[1];
            short[] menuIcons = {2522, 2523, 2533, 2536};
            // The category icon takes 20 pixels, so rows start 20 pixels below the content top.
            if (menu >= 0) {
                BaseRes.drawPng(menuIcons[menu], x, y, 0);
                y += 20;
            }
            int doneTasks;
            int shownTasks;
            // taskCount of -1 (not set up) or 0 (empty tab) shows a hint instead of rows; hasTask
            // chooses the loading hint over the no-task hint.
            if (taskCount <= 0) {
                short[] content1 = contentRect;
                DrawHelper.drawFrame(5, x, y, content1[2], content1[3] - 20);
                int textId;
                String textKey;
                if (hasTask) {
                    textId = 1909;
                    textKey = "di_\u63d0\u793a\u4efb\u52a1\u8f7d\u5165";
                } else {
                    textId = 1910;
                    textKey = "di_\u63d0\u793a\u6ca1\u6709\u4efb\u52a1";
                }
                DrawHelper.drawColorText(TextRes.get(textId, textKey, null), x + 5, y + 10, 8321219, 0, 0);
                doneTasks = 0;
                shownTasks = 0;
            } else {
                short[] content1 = contentRect;
                ListStore.drawScrollBar("task", content1[0] + content1[2], y + 3, content1[3] - 20 - 6);
                int[] clip = BasePaint.getClip();
                short[] content2 = contentRect;
                BasePaint.setClip(content2[0], y - 3, content2[2], content2[3] - 20);
                short scroll = ListStore.getState("task")[4];
                doneTasks = 0;
                shownTasks = 0;
                // Every row is counted, and state-1 rows are counted as done, even when off
                // screen, so the counter covers the whole tab.
                for (int row = 0; row < taskCount; row++) {
                    shownTasks++;
                    if (awardStates[curMenu][row] == 1) {
                        doneTasks++;
                    }
                    int itemY = ListStore.getItemY("task", row);
                    // A row is drawn only while part of it lies between the list top and the
                    // content height.
                    if (itemHeight + itemY - scroll > 0 && itemY - scroll <= contentRect[3]) {
                        int selected;
                        // A row is highlighted only when the list has focus (touchState 0) and
                        // subMode is 0.
                        if (touchState == 0 && taskCursor == row && subMode == 0) {
                            selected = 1;
                        } else {
                            selected = 0;
                        }
                        int rowBase = itemY + y;
                        int rowY = rowBase - scroll;
                        DrawHelper.drawFrame(5, x, rowY, contentRect[2] - 10, itemHeight);
                        String name = awardNames[curMenu][row];
                        String suffix = TextRes.get(2019, "di_\u9644\u52a0\u672a\u5b8c\u6210", null);
                        // Done rows get the icon at the right edge and drop the suffix text.
                        if (awardStates[curMenu][row] == 1) {
                            BaseRes.drawPng(1992, contentRect[2] + x - 10 - BaseRes.getResWidth(1991, 0), rowY, 0);
                            suffix = "";
                        }
                        int textY = TextLayout.centeredTextY(itemHeight, fontH, 2, rowY);
                        String rowKey = TextLayout.indexedKey("task", row);
                        String rowText = TextLayout.concat(name, suffix);
                        short[] content3 = contentRect;
                        // The text scrolls sideways only when the row is selected and name plus
                        // suffix is wider than the row width minus 10.
                        ButtonPanel.drawScrollText(rowKey, rowText, x + 5, textY, content3[2] - 16,
                                selected != 0 && content3[2] - 10 < BasePaint.getStringWidth(name + suffix), 3328089);
                        if (selected != 0) {
                            rowBase -= 3;
                            DrawHelper.drawFrame(3, x - 2, rowBase - scroll, contentRect[2] - 6, itemHeight + 6);
                        }
                    }
                }
                BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            }
            // The done/total counter sits 50 pixels from the content's right edge, 20 pixels above
            // the row start.
            DrawHelper.drawColorText(TextLayout.ratioText(doneTasks, "/", shownTasks), x + contentRect[2] - 50, y - 20,
                    16383799, 0, 0);
        }
        int titleH = UiHelper.titleHeight(0);
        String title = TextRes.get(2160, "di_\u4efb\u52a1\u5217\u8868", null);
        short[] titleBox = titleRect;
        int titleX = titleBox[0] + 5;
        short[] panel1 = taskPanelRect;
        int titleY = panel1[1] + titleH;
        // The title is centered in the band between panel top + titleH and the title area's top.
        TextLayout.drawOutlinedText(titleBox[1] - panel1[1] - titleH, fontH, 2, titleY, title, titleX, 1125928, 10452794, 0);
        short[] footer = footerRect;
        DrawHelper.drawButton(footer[0], footer[1], 1, footer[2], 2547, touchState == 1);
    }

    /**
     * Frames the taskpop bar with 10 pixels of margin on every side and draws it focused.
     */
    public static void drawTaskPopup() {
        DrawHelper.drawFrame(4, ButtonBar.getRect("taskpop")[0] - 10, ButtonBar.getRect("taskpop")[1] - 10,
                ButtonBar.getRect("taskpop")[2] + 20, ButtonBar.getRect("taskpop")[3] + 20);
        ButtonBar.draw("taskpop", true, true);
    }

    /**
     * Draws the detail of awardNames[curType][curIndex]: a name box, then a clipped body with the
     * description header and title, goal lines, guide (with an inline image when available) and
     * rewards, then either the code row or just the buttons. It relies on openDetail for contentW,
     * detailTitleH and detailBodyH.
     */
    public static void drawDetail() {
        CountryData.drawTitle((short) 8310);
        int left = DrawHelper.frameX + 5;
        int top = DrawHelper.bodyY + 5;
        DrawHelper.drawFrame(5, left, top, contentW, detailTitleH);
        String name = awardNames[curType][curIndex];
        int textX = left + 5;
        int textY = top + 3;
        DrawHelper.drawTextBox(name, textX, textY, textX, textY, contentW, detailTitleH, 16383799, 0);
        int bodyTop = detailTitleH + 5 + top;
        DrawHelper.drawFrame(5, left, bodyTop, contentW, detailBodyH);
        // Until onResponse fills the title, a loading hint replaces the whole body.
        if (awardTitles[curType][curIndex] == null) {
            DrawHelper.drawColorText(TextRes.get(1909, "di_\u63d0\u793a\u4efb\u52a1\u8f7d\u5165", null), textX, bodyTop + 5,
                    16383799, 0, 0);
        } else {
            int[] clip = BasePaint.getClip();
            int clipTop = bodyTop + 5;
            BasePaint.setClip(left, clipTop, contentW, detailBodyH - 10);
            ButtonPanel.drawScrollBar("task", left + contentW - 5, bodyTop + 3, detailBodyH - 6);
            // Body text starts 5 pixels below the body top and moves up by the scroll offset at
            // index 5 of the "task" panel state.
            int y = bodyTop - (ButtonPanel.getState("task")[5] - 5);
            String header = TextLayout.builder("\u3010")
                    .append(TextRes.get(1912, "di_\u6807\u9898\u4efb\u52a1\u63cf\u8ff0", null))
                    .append("\u3011").toString();
            BasePaint.setColor(3328089);
            BasePaint.drawString(header, textX, y, 0);
            BasePaint.setColor(8321219);
            // drawStringRect returns the y below the wrapped text, which chains each section below
            // the previous one.
            int nextY = BasePaint.drawStringRect(awardTitles[curType][curIndex], textX, y + fontH, textX, clipTop,
                    contentW - 15, detailBodyH - 10);
            String[] descs = awardDescs[curType][curIndex];
            if (descs != null && descs.length > 0) {
                String descHeader = TextLayout.builder("\u3010")
                        .append(TextRes.get(1913, "di_\u6807\u9898\u4efb\u52a1\u76ee\u6807", null))
                        .append("\u3011").toString();
                BasePaint.setColor(3328089);
                BasePaint.drawString(descHeader, textX, nextY, 0);
                nextY += fontH;
                BasePaint.setColor(8321219);
                for (int i = 0; i < descs.length; i++) {
                    nextY = BasePaint.drawStringRect(descs[i], textX, nextY, textX, clipTop, contentW - 15, detailBodyH - 10);
                }
            }
            String guide = awardGuides[curType][curIndex];
            if (guide != null && !guide.equals("")) {
                String guideHeader = TextLayout.builder("\u3010")
                        .append(TextRes.get(1914, "di_\u6807\u9898\u4efb\u52a1\u6307\u5f15", null))
                        .append("\u3011").toString();
                BasePaint.setColor(3328089);
                BasePaint.drawString(guideHeader, textX, nextY, 0);
                int guideY = fontH + nextY;
                BasePaint.setColor(8321219);
                String image;
                // a guide with an icon is drawn as text, image, text
                if (guide.indexOf("/icon[") >= 0 && (image = iconFile) != null && iconLabels != null) {
                    // Both iconFile and iconLabels must be set, and layoutDetail sets iconLabels
                    // only when the image file exists locally; otherwise the guide is drawn as
                    // wrapped text.
                    int imageHeight = BasePaint.getImageHeight(image);
                    String before = iconLabels[0];
                    // The before and after texts sit on the image's bottom line, and the image is
                    // placed at iconRect's x, the width of the before text.
                    nextY = imageHeight + guideY;
                    BasePaint.drawString(before, textX, nextY - fontH, 0);
                    BasePaint.drawImage(iconFile, iconRect[0] + textX, guideY, 0, 0);
                    String after = iconLabels[1];
                    int imageX = iconRect[0] + textX;
                    BasePaint.drawString(after, BasePaint.getImageWidth(iconFile) + imageX, nextY - fontH, 0);
                } else {
                    nextY = BasePaint.drawStringRect(guide, textX, guideY, textX, clipTop, contentW - 15, detailBodyH - 10);
                }
            }
            String rewardHeader = TextLayout.builder("\u3010")
                    .append(TextRes.get(1915, "di_\u6807\u9898\u4efb\u52a1\u5956\u52b1", null))
                    .append("\u3011").toString();
            BasePaint.setColor(3328089);
            BasePaint.drawString(rewardHeader, textX, nextY, 0);
            int rewardY = nextY + fontH;
            BasePaint.setColor(8321219);
            byte type = curType;
            // Category 0 lists each reward pair; other categories show their single item text;
            // both show a none label when data is missing.
            if (type == 0) {
                if (awardRewards[type][curIndex] != null) {
                    String[] currencyNames = {TextRes.get(1916, "di_\u6807\u9898\u767d\u94f6", null),
                            TextRes.get(1917, "di_\u6807\u9898\u9ec4\u91d1", null),
                            TextRes.get(1918, "di_\u6807\u9898\u7cae\u98df", null),
                            TextRes.get(1919, "di_\u6807\u9898\u94dc\u94b1", null),
                            TextRes.get(1920, "di_\u6807\u9898\u58f0\u671b", null),
                            TextRes.get(1920, "di_\u6807\u9898\u58f0\u671b", null)};
                    int r = 0;
                    while (true) {
                        int[][][][] rewards = awardRewards;
                        byte type1 = curType;
                        int[][][] byType = rewards[type1];
                        int index = curIndex;
                        if (r >= byType[index].length) {
                            break;
                        }
                        int itemId = rewards[type1][index][r][0];
                        int amount = rewards[type1][index][r][1];
                        // Reward wording by id: -1003 names equipment 3, -8 uses its own text, -2
                        // names the second currency, and 12 names item 12 through ItemText.
                        if (itemId <= -1000) {
                            rewardY = BasePaint.drawStringRect(TextRes.get(2099, "re_\u83b7\u53d6\u9053\u5177",
                                    new String[][]{{"\u9053\u5177\u540d", EquipData.getName(-itemId - 1000)},
                                    {"\u6570\u91cf", TextLayout.intText(amount, "")}}), textX, rewardY, textX, clipTop,
                                    contentW - 15, detailBodyH - 10);
                        } else {
                            rewardY = BasePaint.drawStringRect(itemId < 0
                                    ? itemId == -8
                                    ? TextRes.get(2295, "re_\u83b7\u5f97\u8f7b\u9a91\u5175",
                                    new String[][]{{"\u6570\u91cf", TextLayout.intText(amount, "")}})
                                    : TextRes.get(2099, "re_\u83b7\u53d6\u9053\u5177",
                                    new String[][]{{"\u9053\u5177\u540d", currencyNames[-itemId - 1]},
                                    {"\u6570\u91cf", TextLayout.intText(amount, "")}})
                                    : TextRes.get(2099, "re_\u83b7\u53d6\u9053\u5177",
                                    new String[][]{{"\u9053\u5177\u540d", ItemText.getName(itemId)},
                                    {"\u6570\u91cf", TextLayout.intText(amount, "")}}), textX, rewardY, textX, clipTop,
                                    contentW - 15, detailBodyH - 10);
                        }
                        r++;
                    }
                } else {
                    TextLayout.drawResText(2043, "di_\u6807\u9898\u65e0", null, 8321219, textX, rewardY, 0);
                }
            } else {
                String itemText = awardItemText[type][curIndex];
                if (itemText != null) {
                    BasePaint.setColor(8321219);
                    BasePaint.drawStringRect(itemText, textX, rewardY, textX, clipTop, contentW - 15, detailBodyH - 10);
                } else {
                    TextLayout.drawResText(2043, "di_\u6807\u9898\u65e0", null, 8321219, textX, rewardY, 0);
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            left = textX;
        }
        // When the flag is false a 30-pixel code row is drawn above the buttons, with the label
        // right before the input box and the current inputCode inside it.
        if (!awardDone[curType][curIndex]) {
            int inputTop = TextLayout.inputRowTop(DrawHelper.frameY + DrawHelper.frameH, iconSize, 30, -10);
            DrawHelper.drawFrame(5, left - 5, inputTop, contentW, 30);
            ButtonBar.draw("task", inputMode == 1, true);
            int inputX = ButtonBar.getButtonX("task", "task_input");
            int inputW = ButtonPanel.getWidth("task_input");
            String label = TextLayout.buildText(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", null, new StringBuilder(), ":");
            // The label's x is the input x minus the label width, so the label ends where the
            // input begins.
            int labelX = inputX - BasePaint.getStringWidth(TextRes.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", null)
                    + ":");
            TextLayout.drawOutlinedText(30, fontH, 2, inputTop, label, labelX, 8321219, 0, 0);
            DrawHelper.drawInputText(inputCode, inputX + 5, TextLayout.centeredTextY(30, fontH, 2, inputTop), inputW - 10,
                    15204202);
        } else {
            ButtonBar.draw("task", inputMode == 1, true);
        }
    }

    /**
     * Builds the achievement layout for subState 0 or 2. 0 computes listRect, the four footer
     * buttons and the list area, resets the tabs, sets destPage to -1 and focuses the ok button; 2
     * defines the popup buttons and list area and focuses the bar. subState 1 builds nothing here.
     */
    public static void initLayout() {
        int state = subState;
        if (state == 0) {
            short[][] tabRes = {{3450, 3449}, {3468, 3467}, {3472, 3471}, {2215, 2214}};
            TextRes.get(1395, "di_\u5168\u90e8", null);
            TextRes.get(1921, "di_\u6807\u9898\u672a\u8fbe\u6210", null);
            TextRes.get(1927, "di_\u6807\u9898\u5df2\u8fbe\u6210", null);
            BaseRes.getResHeight(1876, 0);
            int height = screenH;
            int width = screenW;
            // Width shrinks by 20 only when the result is still at least 240: 320 becomes 300,
            // while 250 stays 250.
            int narrowed = width - 20;
            if (narrowed >= 240) {
                width = narrowed;
            }
            short[] panel = {(short) ((screenW - width) / 2), (short) ((screenH - height) / 2), (short) width, (short) height};
            taskPanelRect = panel;
            short[] list = new short[4];
            list[0] = (short) (panel[0] + 10);
            short panelTop = panel[1];
            int headH = lineH * 3;
            // The list top lies below three lines of header plus padding; its height removes those
            // three lines, 15 pixels of padding and 35 pixels for the button row.
            list[1] = (short) TextLayout.sumOffsets(panelTop, headH, 5, 10);
            list[2] = (short) (panel[2] - 20);
            list[3] = (short) (panel[3] - headH - 5 - 10 - 35);
            listRect = list;
            ButtonBar.clear(checkKey, true);
            TabStore.remove(titleKey);
            TabStore.setRect(titleKey, listRect);
            for (int i = 0; i < 4; i++) {
                TabStore.addTab(titleKey, tabRes[i], null);
            }
            short[] rect = listRect;
            int innerW = rect[2] - 4;
            int buttonW = panelW;
            // Buttons are panelW wide with the gap from buttonGap: prev at the left edge, the
            // next-page button two widths and two gaps further right, ok aligned to the right
            // edge, and the page button placed by sumOffsets.
            int gap = TextLayout.buttonGap(buttonW, 4, innerW, 3);
            short[] okRect = new short[4];
            okRect[0] = (short) TextLayout.alignEnd(rect[0], rect[2], buttonW, 2);
            okRect[1] = (short) (rect[1] + rect[3] + 3);
            short btnW = (short) buttonW;
            okRect[2] = btnW;
            short btnH = (short) iconSize;
            okRect[3] = btnH;
            btnOkRect = okRect;
            btnPrevRect = new short[]{(short) (rect[0] + 2), (short) (rect[1] + rect[3] + 3), btnW, btnH};
            btnMidRect = new short[]{(short) (gap * 2 + (buttonW * 2 + (rect[0] + 2))), (short) (rect[1] + rect[3] + 3), btnW,
                    btnH};
            btnNextRect = new short[]{(short) TextLayout.sumOffsets(rect[0], 2, buttonW, gap), (short) (rect[1] + rect[3] + 3),
                    btnW, btnH};
            short rectTop = rect[1];
            int line = lineH;
            int twoLines = line * 2;
            short[] listArea = {(short) (rect[0] + 5), (short) TextLayout.rowTop(rect[1], line, twoLines, 5),
                    (short) (rect[2] - 20),
                    (short) TextLayout.remainingSpan(rect[1], rect[3], rectTop - line + twoLines + 5, -10)};
            ListStore.setRect(listKey, listArea);
            // destPage -1 lets the next handleInput call see a tab change and load the selected
            // page.
            destPage = -1;
            selButton = 4;
            // Clears any page number typed earlier, so the page input check does not act on stale
            // text.
            BaseInput.clearText("compage");
        } else if (state != 1 && state == 2) {
            int tabHeight = BaseRes.getResHeight(2933, 0);
            popupItemH = 40;
            int top = DrawHelper.frameY;
            int quarter = DrawHelper.frameH / 4;
            // The popup list starts below the header height, half of component 9 plus a quarter of
            // the frame, and 10 pixels of padding.
            int listY = (DrawHelper.componentHeight(9) + quarter) / 2 + top + tabHeight + 10;
            int top1 = DrawHelper.frameY;
            int headBottom = BaseRes.getResHeight(2933, 0) + top1;
            int headY = (DrawHelper.frameH / 4 - DrawHelper.componentHeight(9)) / 2 + headBottom;
            int footY = TextLayout.footerTop(2933, 0,
                    TextLayout.scaleOffset(DrawHelper.frameH, 3, 4, headY) - DrawHelper.componentHeight(9), 3);
            int listH = footY - listY - 10;
            String[] keys = {"CheckAchiName", "AchievePopReturn"};
            String[] labels = {"\u67e5\u770b\u6210\u5c31", "\u8fd4\u56de"};
            short[] icons = {3496, 2547};
            ButtonPanel.defineButton(keys[0], 8, icons[0], icons[0], labels[0], panelH);
            ButtonPanel.defineButton(keys[1], 8, icons[1], icons[1], labels[1], panelW);
            // Buttons are added only while the bar is empty, so repeated layouts do not duplicate
            // them; the back button is aligned to the frame's right edge.
            if (ButtonBar.getSize(popupComKey) == 0) {
                String key = popupComKey;
                String first = keys[0];
                short firstX = (short) (DrawHelper.frameX + 5);
                short buttonY = (short) footY;
                ButtonBar.addButton(key, first, firstX, buttonY);
                ButtonBar.addButton(popupComKey, keys[1], (short) (DrawHelper.frameX + DrawHelper.frameW - panelW - 5),
                        buttonY);
            }
            popupRect = new short[]{(short) (DrawHelper.frameX + 5), (short) listY,
                    (short) (BaseUtil.getScreenW() - 10 - DrawHelper.frameX * 2), (short) listH};
            // The popup list is emptied and given its new bounds, and focus starts on the buttons.
            ListStore.clear(popupListKey);
            ListStore.setRect(popupListKey, popupRect);
            popupState = 1;
        }
    }

    /**
     * Per-frame input. While the waiting box is up it only polls that box. Otherwise it works by
     * viewMode: 0 the task list, 2 the popup, 3 the achievement stages. It returns 0 when the
     * screen should close and -1 to stay.
     */
    public static int handleInput() {
        int result = 0;
        needRefresh = false;
        if (DrawHelper.waiting) {
            if (DrawHelper.pollWaiting() == 0) {
                DrawHelper.waiting = false;
            }
        } else {
            int mode = viewMode;
            if (mode == 0) {
                // A pollInput result of 2 is acted on like a confirm below; 0 lets this frame's
                // keys and touches be examined.
                int action = DrawHelper.pollInput();
                int confirm;
                if (action == 0) {
                    short[] footer = footerRect;
                    // A tap on the footer moves focus to it and shows the press; no action runs in
                    // this frame.
                    if (BaseInput.isPointerAction(1, footer[0], footer[1], footer[2], footer[3])) {
                        touchState = 1;
                        short[] footer1 = footerRect;
                        DrawHelper.pressRect(footer1[0], footer1[1], footer1[2], footer1[3]);
                        confirm = 0;
                    } else if (!BaseInput.isSingleKeyPressed(262144) && UiHelper.pollBack() != 0) {
                        // With the footer focused, key 1 gives focus back to the list, key 2 keeps
                        // it on the footer and key 65536 confirms.
                        if (touchState != 0) {
                            if (BaseInput.isSingleKeyPressed(1)) {
                                touchState = 0;
                                subMode = 0;
                                BaseInput.clearState();
                                confirm = 0;
                            } else if (!BaseInput.isSingleKeyPressed(2)) {
                                if (BaseInput.isSingleKeyPressed(65536)) {
                                    BaseInput.clearState();
                                    confirm = 1;
                                } else {
                                    confirm = 0;
                                }
                            } else {
                                touchState = 1;
                                BaseInput.clearState();
                                confirm = 0;
                            }
                        } else {
                            confirm = 0;
                        }
                        byte oldMenu = curMenu;
                        // The menu tab is handled first; a changed tab rebuilds the list for the
                        // new category, while an unchanged tab handles the list itself.
                        TabStore.handle("menu", 3);
                        byte newMenu = (byte) TabStore.getSelected("menu");
                        curMenu = newMenu;
                        if (oldMenu == newMenu) {
                            // Asks for a fresh list when no request is pending and either no list
                            // exists or getter reported loaded data; readInfo closes this gate
                            // again by clearing dataLoaded.
                            if (isLoadable()) {
                                returnType = 0;
                                release_sendInit();
                            }
                            byte menu = curMenu;
                            boolean[] flags = dirty;
                            // A dirty tab is rebuilt once and its flag cleared.
                            boolean wasDirty = flags[menu];
                            flags[menu] = false;
                            if (wasDirty) {
                                refreshTaskList();
                            }
                            int listAction = DrawHelper.pollInput();
                            ButtonBar.getSelected(checkKey);
                            // refreshTaskList returns at once when the row count matches, so
                            // calling it each frame only rebuilds after the count changes.
                            refreshTaskList();
                            // The list takes input mode 3 when it has focus and 2 otherwise.
                            int picked = ListStore.handle("task", touchState == 0 && subMode == 0 ? 3 : 2);
                            int focus;
                            pick: {
                                // values from 10000 up mean a confirmed row, -100 and below a touched row
                                if (picked >= 10000) {
                                    picked -= 10000;
                                    taskCursor = (byte) picked;
                                    touchState = 0;
                                    subMode = 0;
                                    requestSelected();
                                } else if (picked <= -100) {
                                    taskCursor = (byte) (-picked - 100);
                                    touchState = 0;
                                    subMode = 0;
                                } else {
                                    int count = taskCount;
                                    // A result equal to the row count means moving past the last
                                    // row, so focus goes to the footer.
                                    if (count != 0 && picked == count) {
                                        focus = 1;
                                        break pick;
                                    }
                                    // -1 leaves the cursor where it was.
                                    if (picked != -1) {
                                        taskCursor = (byte) picked;
                                    }
                                }
                                // A pollInput result of 2 also opens the selected row.
                                if (listAction == 2) {
                                    requestSelected();
                                }
                                focus = -1;
                            }
                            if (focus == 0) {
                                touchState = 0;
                            } else if (focus == 1) {
                                touchState = 1;
                            }
                        } else {
                            // Tab changed: count the rows of the new category (-1 when none
                            // loaded), rebuild the "task" list area and rows, and choose subMode
                            // by whether the tab is empty. Tabs 0 and 1 shift the area by the
                            // height of resource 2523, other tabs by 20 pixels.
                            if (newMenu == 0) {
                                taskCount = -1;
                                long[][] ids = awardIds;
                                if (ids != null && ids[0] != null) {
                                    taskCount = ids[0].length;
                                }
                                int tabHeight = BaseRes.getResHeight(2523, 0);
                                int listH = contentRect[3] - tabHeight;
                                itemHeight = (short) (BaseRes.getResHeight(1992, 0) + 3);
                                ButtonBar.clear(checkKey, true);
                                short[] area = new short[4];
                                short[] content = contentRect;
                                area[0] = content[0];
                                area[1] = (short) (content[1] + tabHeight);
                                area[2] = content[2];
                                area[3] = (short) listH;
                                ListStore.reset("task");
                                // Rows are added only when setRect returns 0.
                                if (ListStore.setRect("task", area) == 0) {
                                    for (int row = 0; row < taskCount; row++) {
                                        ListStore.addItem("task", itemHeight);
                                    }
                                }
                                if (taskCount == 0) {
                                    subMode = 1;
                                } else {
                                    subMode = 0;
                                }
                                touchState = 0;
                            } else if (newMenu == 1) {
                                taskCount = -1;
                                long[][] ids = awardIds;
                                if (ids != null && ids[1] != null) {
                                    taskCount = ids[1].length;
                                }
                                int tabHeight = BaseRes.getResHeight(2523, 0);
                                int listH = contentRect[3] - tabHeight;
                                itemHeight = (short) (BaseRes.getResHeight(1992, 0) + 3);
                                ButtonBar.clear(checkKey, true);
                                short[] area = new short[4];
                                short[] content = contentRect;
                                area[0] = content[0];
                                area[1] = (short) (content[1] + tabHeight);
                                area[2] = content[2];
                                area[3] = (short) listH;
                                ListStore.reset("task");
                                if (ListStore.setRect("task", area) == 0) {
                                    for (int row = 0; row < taskCount; row++) {
                                        ListStore.addItem("task", itemHeight);
                                    }
                                }
                                if (taskCount == 0) {
                                    subMode = 1;
                                } else {
                                    subMode = 0;
                                }
                                touchState = 0;
                            } else {
                                taskCount = -1;
                                long[][] ids = awardIds;
                                if (ids != null && ids[newMenu] != null) {
                                    taskCount = ids[newMenu].length;
                                }
                                int listH = contentRect[3] - 20;
                                itemHeight = (short) (BaseRes.getResHeight(1992, 0) + 3);
                                short[] area = new short[4];
                                short[] content = contentRect;
                                area[0] = content[0];
                                area[1] = (short) (content[1] + 20);
                                area[2] = content[2];
                                area[3] = (short) listH;
                                ButtonBar.clear(checkKey, true);
                                ListStore.reset("task");
                                if (ListStore.setRect("task", area) == 0) {
                                    for (int row = 0; row < taskCount; row++) {
                                        ListStore.addItem("task", itemHeight);
                                    }
                                }
                                if (taskCount == 0) {
                                    subMode = 1;
                                } else {
                                    subMode = 0;
                                }
                                touchState = 0;
                            }
                            ButtonPanel.clearAll();
                        }
                    } else {
                        touchState = 1;
                        DrawHelper.clickFeedback();
                        BaseInput.clearState();
                        confirm = 0;
                    }
                } else {
                    confirm = 0;
                }
                // Confirm: the footer closes the screen, otherwise the selected row is acted on by
                // tab.
                if (action == 2 || confirm != 0) {
                    byte touch = touchState;
                    // Confirming on the footer removes the menu tabs, resets the list and panels
                    // and returns 0.
                    if (touch == 1) {
                        BaseInput.clearState();
                        ButtonPanel.remove("menu");
                        ListStore.reset("task");
                        ButtonPanel.clearAll();
                        return result;
                    }
                    if (touch == 0) {
                        byte menu = curMenu;
                        if (menu == 0) {
                            int sub = subMode;
                            if (sub == 0) {
                                CountryData.needRedraw = true;
                                viewMode = 1;
                                viewMode = 0;
                                returnType = 0;
                                // Tab 0 fetches details again when the cached title is missing or
                                // the opened award equals lastAwardId, so that award is always
                                // refreshed.
                                openDetail(0, awardIds[0][taskCursor]);
                                if (awardTitles[curType][curIndex] != null && awardIds[0][taskCursor] != lastAwardId) {
                                    viewMode = 1;
                                    viewMode = 0;
                                } else {
                                    sendTaskInfo(curType, curAwardId);
                                    DrawHelper.showWaiting(TextRes.get(55, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", null));
                                }
                            } else if (sub == 1 && ButtonBar.getSelected(checkKey) == 0) {
                                ButtonBar.clear(checkKey, true);
                                viewMode = 3;
                                subState = 0;
                                initLayout();
                            }
                        } else if (menu == 1) {
                            int sub = subMode;
                            if (sub == 0) {
                                CountryData.needRedraw = true;
                                returnType = 0;
                                byte menu1 = curMenu;
                                openDetail(menu1, awardIds[menu1][taskCursor]);
                                String[][] titles = awardTitles;
                                byte type = curType;
                                // Tab 1 always fetches details, since the cached title is skipped
                                // whenever the type is 1.
                                if (titles[type][curIndex] != null && type != 1) {
                                    viewMode = 1;
                                    viewMode = 0;
                                } else {
                                    sendTaskInfo(curType, curAwardId);
                                    DrawHelper.showWaiting(TextRes.get(55, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", null));
                                }
                            } else if (sub == 1 && ButtonBar.getSelected(checkKey) == 0) {
                                ButtonBar.clear(checkKey, true);
                                viewMode = 3;
                                subState = 0;
                                initLayout();
                            }
                        } else {
                            // Tabs 2 and 3 go through requestSelected.
                            requestSelected();
                        }
                    }
                }
                return -1;
            }
            if (mode == 1) {
                viewMode = 0;
            } else if (mode == 2) {
                // Popup: a result ending in "2" is a press. Button 0 claims curAwardId with
                // popupMode 0 and closes the popup, button 2 just closes it, and any other button
                // returns -1 with the popup still open.
                if (ButtonBar.handle("taskpop", 3).endsWith("2")) {
                    byte selected = ButtonBar.getSelected("taskpop");
                    if (selected == 0) {
                        popupMode = 0;
                        sendGainAward(curAwardId, null);
                        DrawHelper.showWaiting(TextRes.get(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", null));
                    } else if (selected == 1 || selected != 2) {
                        return -1;
                    }
                    viewMode = 0;
                }
            } else if (mode == 3) {
                int stage = subState;
                if (stage == 0) {
                    int action = DrawHelper.pollInput();
                    int confirm;
                    if (action == 0) {
                        // oldPage is kept so a tab change can be detected after the pointer
                        // checks.
                        int oldPage = destPage;
                        TabStore.handle(titleKey, 3);
                        destPage = TabStore.getSelected(titleKey);
                        short[] okRect = btnOkRect;
                        short pressX;
                        short pressY;
                        short pressW;
                        short pressH;
                        // Taps on the four buttons only set selButton and show the press; the list
                        // and page logic is skipped for this frame.
                        if (BaseInput.isPointerAction(1, okRect[0], okRect[1], okRect[2], okRect[3])) {
                            selButton = 4;
                            short[] rect = btnOkRect;
                            pressX = rect[0];
                            pressY = rect[1];
                            pressW = rect[2];
                            pressH = rect[3];
                            DrawHelper.pressRect(pressX, pressY, pressW, pressH);
                            confirm = 0;
                        } else {
                            short[] midRect = btnMidRect;
                            if (BaseInput.isPointerAction(1, midRect[0], midRect[1], midRect[2], midRect[3])) {
                                selButton = 3;
                                short[] rect = btnMidRect;
                                pressX = rect[0];
                                pressY = rect[1];
                                pressW = rect[2];
                                pressH = rect[3];
                                DrawHelper.pressRect(pressX, pressY, pressW, pressH);
                                confirm = 0;
                            } else {
                                short[] nextRect = btnNextRect;
                                if (BaseInput.isPointerAction(1, nextRect[0], nextRect[1], nextRect[2], nextRect[3])) {
                                    selButton = 2;
                                    short[] rect = btnNextRect;
                                    pressX = rect[0];
                                    pressY = rect[1];
                                    pressW = rect[2];
                                    pressH = rect[3];
                                    DrawHelper.pressRect(pressX, pressY, pressW, pressH);
                                    confirm = 0;
                                } else {
                                    short[] prevRect = btnPrevRect;
                                    if (!BaseInput.isPointerAction(1, prevRect[0], prevRect[1], prevRect[2], prevRect[3])) {
                                        // Key 262144 jumps focus to the ok button.
                                        if (BaseInput.isSingleKeyPressed(262144)) {
                                            selButton = 4;
                                            DrawHelper.clickFeedback();
                                            BaseInput.clearState();
                                            confirm = 0;
                                        } else {
                                            // Keys step selButton only while a button has focus;
                                            // key 65536 confirms. With the list focused (0), keys
                                            // reach the list instead.
                                            if (selButton != 0) {
                                                int moved;
                                                if (BaseInput.isSingleKeyPressed(1)) {
                                                    int sel = selButton;
                                                    if (sel > 0) {
                                                        moved = sel - 1;
                                                        selButton = moved;
                                                    }
                                                    BaseInput.clearState();
                                                    confirm = 0;
                                                } else if (!BaseInput.isSingleKeyPressed(2)) {
                                                    if (BaseInput.isSingleKeyPressed(65536)) {
                                                        BaseInput.clearState();
                                                        confirm = 1;
                                                    } else {
                                                        confirm = 0;
                                                    }
                                                } else {
                                                    int sel = selButton;
                                                    if (sel < 4) {
                                                        moved = sel + 1;
                                                        selButton = moved;
                                                    }
                                                    BaseInput.clearState();
                                                    confirm = 0;
                                                }
                                            } else {
                                                confirm = 0;
                                            }
                                            int newPage = destPage;
                                            // On a tab change, a page whose names are already
                                            // loaded gets fresh rows, one per reqIds entry;
                                            // otherwise the page is marked as requested and its
                                            // first page is asked for, page 3 through
                                            // sendRankRequest.
                                            if (oldPage != newPage) {
                                                if (newPage == -1) {
                                                    destPage = 0;
                                                }
                                                int page = destPage;
                                                String[][] names;
                                                if (page != 3 && (names = titleNames) != null && names[page] != null) {
                                                    achieveItemH = 40;
                                                    ListStore.clear(listKey);
                                                    int page1 = destPage;
                                                    long[][] ids;
                                                    int length;
                                                    if (page1 != 3 && (ids = reqIds) != null && ids[page1] != null) {
                                                        length = ids[page1].length;
                                                    } else {
                                                        length = 0;
                                                    }
                                                    for (int row = 0; row < length; row++) {
                                                        ListStore.addItem(listKey, achieveItemH);
                                                    }
                                                    ListStore.setSelected(listKey, 0);
                                                } else {
                                                    ListStore.clear(listKey);
                                                    int page1 = destPage;
                                                    boolean[] flags = received;
                                                    if (page1 == 3) {
                                                        flags[page1] = true;
                                                        sendRankRequest(1);
                                                    } else {
                                                        flags[page1] = true;
                                                        sendChieveList(page1, 1);
                                                    }
                                                }
                                            }
                                            // Decodes the list result: 10000 plus a row confirms
                                            // it and focuses the list, the row count moves focus
                                            // to the prev button, and -100 minus a row selects a
                                            // touched row.
                                            achieveCursor = ListStore.handle(listKey, 3);
                                            itemCursor = ListStore.getSelected(listKey);
                                            if (ListStore.getCount(listKey) != 0) {
                                                int cursor = achieveCursor;
                                                if (cursor >= 10000) {
                                                    achieveCursor = cursor - 10000;
                                                    selButton = 0;
                                                    confirm = 1;
                                                } else if (cursor == ListStore.getCount(listKey)) {
                                                    achieveCursor = ListStore.getCount(listKey) - 1;
                                                    selButton = 1;
                                                } else {
                                                    int cursor1 = achieveCursor;
                                                    if (cursor1 != -1 && cursor1 <= -100) {
                                                        achieveCursor = -cursor1 - 100;
                                                        selButton = 0;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        selButton = 1;
                                        short[] rect = btnPrevRect;
                                        pressX = rect[0];
                                        pressY = rect[1];
                                        pressW = rect[2];
                                        pressH = rect[3];
                                        DrawHelper.pressRect(pressX, pressY, pressW, pressH);
                                        confirm = 0;
                                    }
                                }
                            }
                        }
                    } else {
                        confirm = 0;
                    }
                    // For pages other than 3, a typed page number that is all digits, differs from
                    // the current page, lies within 1 and the page count and has no request
                    // outstanding clears the list and requests that page; page 3 requests nothing
                    // from typed text.
                    if (destPage == 3) {
                        String text = BaseInput.getText("compage");
                        if (!text.equals("")) {
                            BaseUtil.isDigital(text);
                        }
                    } else {
                        String text = BaseInput.getText("compage");
                        if (!text.equals("") && BaseUtil.isDigital(text)) {
                            int page = destPage;
                            if (page >= 0) {
                                short[][] ranges = pageRange;
                                if (ranges != null && ranges[page] != null
                                        && !TextLayout.concatEquals(new StringBuilder(), pageRange[destPage][1], "", text)
                                        && !received[destPage]) {
                                    int pageNumber = BaseUtil.intValue(text);
                                    if (pageNumber >= 1 && pageNumber <= pageRange[destPage][0]) {
                                        ListStore.clear(listKey);
                                        sendChieveList(destPage, pageNumber);
                                        received[destPage] = true;
                                        BaseInput.clearText("compage");
                                    }
                                }
                            }
                        }
                    }
                    // -1 becomes 0 here so the received lookup below has a valid index.
                    if (destPage == -1) {
                        destPage = 0;
                    }
                    // While the page's request is outstanding, DrawHelper.inputLocked is set.
                    if (received[destPage]) {
                        DrawHelper.inputLocked = true;
                    }
                    if (action == 2 || confirm != 0) {
                        int page = destPage;
                        // On page 3, button 4 returns 0 and button 2 returns -1; buttons 0, 1 and
                        // 3 do nothing.
                        if (page == 3) {
                            int sel = selButton;
                            if (sel != 0 && sel != 1) {
                                if (sel == 2) {
                                    TextRes.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", null);
                                    return -1;
                                }
                                if (sel != 3 && sel == 4) {
                                    return result;
                                }
                            }
                        } else {
                            int sel = selButton;
                            if (sel == 0) {
                                // Only rows with a nonzero state ask for details; the name and
                                // state are kept for the detail stage and the row's id goes out
                                // through sendLongRequest.
                                if (itemStates[page][itemCursor] != 0) {
                                    reqType = 0;
                                    DrawHelper.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
                                    String[][] names = titleNames;
                                    int page1 = destPage;
                                    String[] pageNames = names[page1];
                                    int cursor = itemCursor;
                                    reqName = pageNames[cursor];
                                    pendingState = itemStates[page1][cursor];
                                    TextLayout.sendLongRequest("reqChieveDetail", "reqChieveDetail", reqIds[page1][cursor],
                                            "reqChieveDetail", "reqChieveDetail", (short) 4484);
                                }
                            } else if (sel == 1) {
                                // Prev asks for current - 1 when current is above 1; it is skipped
                                // while a request for this page is outstanding and clears the list
                                // before requesting.
                                if (page >= 0) {
                                    short[][] ranges = pageRange;
                                    if (ranges != null && ranges[page] != null) {
                                        boolean[] flags = received;
                                        if (!flags[page]) {
                                            short current = ranges[page][1];
                                            if (current > 1 && !flags[page]) {
                                                ListStore.clear(listKey);
                                                sendChieveList(destPage, current - 1);
                                                received[destPage] = true;
                                            }
                                        }
                                    }
                                }
                            } else if (sel == 2) {
                                // Button 2 opens a text input prefilled with the current page; the
                                // typed value is picked up by the page check above on later
                                // frames.
                                BaseInput.showText("compage",
                                        TextRes.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", null),
                                        TextLayout.concatInt(new StringBuilder(), pageRange[destPage][1], ""), 0, 1, 5, 1,
                                        false);
                            } else if (sel == 3) {
                                if (page >= 0) {
                                    short[][] ranges = pageRange;
                                    if (ranges != null && ranges[page] != null) {
                                        boolean[] flags = received;
                                        if (!flags[page]) {
                                            short current = ranges[page][1];
                                            if (current < ranges[page][0] && !flags[page]) {
                                                ListStore.clear(listKey);
                                                sendChieveList(destPage, current + 1);
                                                received[destPage] = true;
                                            }
                                        }
                                    }
                                }
                            } else if (sel == 4) {
                                return result;
                            }
                        }
                    }
                } else if (stage == 1) {
                    // Achievement detail stage: focus moves between the text panel and the
                    // receiveKey buttons, and a press can claim or leave.
                    int action = DrawHelper.pollInput();
                    inputIndex = ButtonBar.getSelected(receiveKey);
                    int outcome;
                    receive: {
                        if (action == 0) {
                            // At either end of the bar the key is swallowed; key 1 on the first
                            // button also gives focus back to the panel.
                            if (inputFocus == 1 && BaseInput.isSingleKeyPressed(2)
                                    && inputIndex == ButtonBar.getCount(receiveKey) - 1) {
                                BaseInput.clearState();
                            } else if (inputFocus == 1 && BaseInput.isSingleKeyPressed(1) && inputIndex == 0) {
                                BaseInput.clearState();
                                inputFocus = 0;
                            }
                            // Key 131072 focuses the first button only when canInput; key 262144
                            // always focuses the last one.
                            if (BaseInput.isSingleKeyPressed(131072)) {
                                if (canInput) {
                                    inputFocus = 1;
                                    DrawHelper.clickFeedback();
                                    ButtonBar.setSelected(receiveKey, 0);
                                }
                                BaseInput.clearState();
                            }
                            if (BaseInput.isSingleKeyPressed(262144)) {
                                inputFocus = 1;
                                DrawHelper.clickFeedback();
                                String key = receiveKey;
                                ButtonBar.setSelected(key, ButtonBar.getCount(key) - 1);
                                BaseInput.clearState();
                            }
                            // A result ending in "2" is a press; one ending in "1" refocuses the
                            // bar and ends this frame.
                            String event = ButtonBar.handle(receiveKey, inputFocus == 1 ? 3 : 2);
                            if (event.endsWith("2")) {
                                action = 2;
                            } else if (event.endsWith("1")) {
                                inputFocus = 1;
                                outcome = -1;
                                break receive;
                            }
                            int scrolled = ButtonPanel.handle(panelKey, inputFocus == 0 ? 3 : 2);
                            // With the panel focused, a scroll result of 2, or index 3 of its
                            // state reaching index 7, moves focus to the buttons.
                            if (inputFocus == 0
                                    && (scrolled == 2 || ButtonPanel.getState(panelKey)[3] >= ButtonPanel.getState(panelKey)[7])) {
                                inputFocus = 1;
                                if (scrolled == 2) {
                                    BaseInput.clearState();
                                }
                            }
                        }
                        if (action == 2) {
                            // When pendingState is 2, button 0 claims with popupMode 1, taking the
                            // id from the list page for reqType 0 or from page 3 for reqType 1,
                            // and button 1 leaves; otherwise button 0 leaves.
                            if (pendingState == 2) {
                                int index = inputIndex;
                                if (index == 0) {
                                    DrawHelper.showWaiting(TextRes.get(1929, "di_\u63d0\u793a\u9886\u53d6\u6210\u5c31", null));
                                    popupMode = 1;
                                    int kind = reqType;
                                    long awardId;
                                    if (kind == 0) {
                                        awardId = reqIds[destPage][itemCursor];
                                        sendGainAward(awardId, null);
                                    } else if (kind == 1) {
                                        awardId = reqIds[3][achieveIndex];
                                        sendGainAward(awardId, null);
                                    }
                                    outcome = -1;
                                } else if (index != 1) {
                                    outcome = -1;
                                } else {
                                    outcome = 0;
                                }
                            } else if (inputIndex != 0) {
                                outcome = -1;
                            } else {
                                outcome = 0;
                            }
                        } else {
                            outcome = -1;
                        }
                    }
                    // Leaving goes back to the list stage for reqType 0, and for reqType 1 (opened
                    // from the popup) returns 0.
                    if (outcome == 0) {
                        int kind = reqType;
                        if (kind == 0) {
                            subState = 0;
                        } else if (kind == 1) {
                            return result;
                        }
                    }
                } else if (stage == 2) {
                    // Popup stage with the same focus scheme as the detail stage plus a list of
                    // page 3 rows.
                    int action = DrawHelper.pollInput();
                    popupIndex = ButtonBar.getSelected(popupComKey);
                    int outcome;
                    popup: {
                        int confirm;
                        if (action == 0) {
                            if (popupState == 1 && BaseInput.isSingleKeyPressed(2)
                                    && popupIndex == ButtonBar.getCount(popupComKey) - 1
                                    || popupState == 1 && BaseInput.isSingleKeyPressed(1) && popupIndex == 0) {
                                BaseInput.clearState();
                            }
                            if (BaseInput.isSingleKeyPressed(131072)) {
                                popupState = 1;
                                DrawHelper.clickFeedback();
                                ButtonBar.setSelected(popupComKey, 0);
                                BaseInput.clearState();
                            }
                            if (BaseInput.isSingleKeyPressed(262144)) {
                                popupState = 1;
                                DrawHelper.clickFeedback();
                                String key = popupComKey;
                                ButtonBar.setSelected(key, ButtonBar.getCount(key) - 1);
                                BaseInput.clearState();
                            }
                            String event = ButtonBar.handle(popupComKey, popupState == 1 ? 3 : 2);
                            if (event.endsWith("2")) {
                                action = 2;
                            } else if (event.endsWith("1")) {
                                popupState = 1;
                                outcome = -1;
                                break popup;
                            }
                            // achieveIndex is captured before the list handles this frame's input,
                            // and the detail request below uses it.
                            achieveIndex = ListStore.getSelected(popupListKey);
                            popupSel = ListStore.handle(popupListKey, popupState == 0 ? 3 : 2);
                            if (ListStore.getCount(popupListKey) != 0) {
                                int sel = popupSel;
                                if (sel >= 10000) {
                                    popupSel = sel - 10000;
                                    popupState = 0;
                                    confirm = 1;
                                } else {
                                    // Moving past the last row keeps popupSel on the last index
                                    // and focuses the buttons.
                                    if (sel == ListStore.getCount(popupListKey)) {
                                        if ((popupSel = ListStore.getCount(popupListKey) - 1)
                                                == ListStore.getCount(popupListKey) - 1) {
                                            popupState = 1;
                                        }
                                    } else {
                                        int sel1 = popupSel;
                                        // -1 becomes row 0; -100 minus a row selects a touched row
                                        // and focuses the list.
                                        if (sel1 == -1) {
                                            popupSel = 0;
                                        } else if (sel1 <= -100) {
                                            popupSel = -sel1 - 100;
                                            popupState = 0;
                                        }
                                    }
                                    confirm = 0;
                                }
                            } else {
                                confirm = 0;
                            }
                        } else {
                            confirm = 0;
                        }
                        if (action == 2 || confirm != 0) {
                            int state = popupState;
                            // Confirm on the list requests details for achieveIndex unless it is
                            // filler row 2, with reqType 1 so the claim later takes its id from
                            // page 3.
                            if (state == 0) {
                                if (achieveIndex != 2) {
                                    reqType = 1;
                                    DrawHelper.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
                                    String[] names = titleNames[3];
                                    int index = achieveIndex;
                                    reqName = names[index];
                                    pendingState = itemStates[3][index];
                                    TextLayout.sendLongRequest("reqChieveDetail", "reqChieveDetail", reqIds[3][index],
                                            "reqChieveDetail", "reqChieveDetail", (short) 4484);
                                }
                                outcome = -1;
                            } else if (state == 1) {
                                // Button 0 returns to the paged list and rebuilds its layout;
                                // button 1 returns 0.
                                int index = popupIndex;
                                if (index == 0) {
                                    subState = 0;
                                    initLayout();
                                    outcome = -1;
                                } else if (index == 1) {
                                    outcome = 0;
                                } else {
                                    outcome = -1;
                                }
                            } else {
                                outcome = -1;
                            }
                        } else {
                            outcome = -1;
                        }
                    }
                    if (outcome == 0) {
                        return result;
                    }
                }
                return -1;
            }
        }
        return -1;
    }

    /**
     * Per-frame input for the detail view opened by openDetail: scroll panel, code text, focus
     * keys, taps on the guide icon, and the award, return and input buttons. It returns at once
     * while CountryData.checkActive gives 0.
     */
    public static void handleDetailInput() {
        if (CountryData.checkActive() == 0) {
            return;
        }
        int scrolled = ButtonPanel.handle("task", inputMode == 0 ? 3 : 2);
        // Focus moves to the buttons on a scroll result of 2, or when the panel is scrolled to its
        // end while it has focus.
        if (scrolled == 2 || ButtonPanel.getState("task")[3] >= ButtonPanel.getState("task")[7] && inputMode == 0) {
            inputMode = 1;
            if (scrolled == 2) {
                BaseInput.clearState();
            }
        }
        String text = BaseInput.getText("task");
        // Typed text replaces inputCode only when nonempty and different, so an emptied field
        // keeps the previous code.
        if (!text.equals("") && !text.equals(inputCode)) {
            inputCode = text;
        }
        // Key 1, single or held, on the first button gives focus back to the panel.
        if (inputMode == 1 && ButtonBar.getSelected("task") == 0
                && (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1))) {
            inputMode = 0;
        }
        // Key 131072 selects the award button, key 262144 the return button; otherwise a tap on
        // the guide icon is checked.
        if (BaseInput.isSingleKeyPressed(131072)) {
            inputMode = 1;
            DrawHelper.clickFeedback();
            ButtonBar.selectButton("task", "task_aword");
            BaseInput.clearState();
        } else if (!BaseInput.isSingleKeyPressed(262144)) {
            if (iconFile != null) {
                short[] rect = iconRect;
                // The icon counts only while its bottom is not scrolled above the panel; its
                // screen position is the panel origin (state indexes 0 and 1) plus iconRect, minus
                // the scroll offset at index 5.
                if (rect != null && rect[1] + rect[3] - ButtonPanel.getState("task")[5] >= 0) {
                    int x = ButtonPanel.getState("task")[0] + iconRect[0];
                    int y = ButtonPanel.getState("task")[1] + iconRect[1] - ButtonPanel.getState("task")[5];
                    short[] rect1 = iconRect;
                    if (BaseInput.isPointerAction(1, x, y, rect1[2], rect1[3])) {
                        BaseInput.clearState();
                        // For icon names with a certain prefix a web page opens first; every icon
                        // tap then sends curAwardId through NetSender, shows waiting and returns
                        // to the task list.
                        if (iconFile.startsWith("facebook")) {
                            BaseUtil.browseURL("https://page.example/game");
                        }
                        long awardId = curAwardId;
                        BaseIO.openDos("reqActivityTask");
                        BaseIO.writeLong("reqActivityTask", awardId);
                        byte[] data = BaseIO.dos2DataArray("reqActivityTask");
                        BaseIO.closeDos("reqActivityTask");
                        NetSender.send((short) 4406, data);
                        DrawHelper.showWaiting(TextRes.get(2294, "di_\u8f6c\u81f3", null));
                        viewMode = 0;
                        return;
                    }
                }
            }
        } else {
            inputMode = 1;
            DrawHelper.clickFeedback();
            ButtonBar.selectButton("task", "task_return");
            BaseInput.clearState();
        }
        String event = ButtonBar.handle("task", inputMode == 1 ? 3 : 2);
        if (event.endsWith("2")) {
            String name = TextLayout.stripSuffix(event, 1, 0);
            // task_aword: with awardDone true it claims without a code and routes by returnType;
            // otherwise a nonempty code is sent with the claim, and an empty code shows a prompt
            // instead.
            if (name.equals("task_aword")) {
                if (awardDone[curType][curIndex]) {
                    sendGainAward(curAwardId, null);
                    popupMode = 0;
                    DrawHelper.showWaiting(TextRes.get(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", null));
                    byte ret = returnType;
                    if (ret == 0) {
                        viewMode = 0;
                    } else if (ret == 1) {
                        PageMain.setStatus(6);
                        MainScene.enter();
                    } else if (ret == 2) {
                        ScreenRouter.target = FiefData.get(0);
                        ScreenRouter.open(0);
                    } else if (ret == 4) {
                        CmdReceiver.state = 0;
                    }
                    if (returnType == 0) {
                        ButtonBar.clear("task", true);
                    }
                } else if (!inputCode.equals("")) {
                    DrawHelper.showWaiting(TextRes.get(1911, "di_\u63d0\u793a\u9886\u53d6\u4efb\u52a1", null));
                    viewMode = 0;
                    ButtonBar.clear("task", true);
                    sendGainAward(curAwardId, inputCode);
                    popupMode = 0;
                } else {
                    DrawHelper.showMessage(TextRes.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", null));
                }
            } else if (name.equals("task_return")) {
                // task_return routes by returnType, then clears the bar and releases the guide
                // image, so the next detail starts without an icon.
                byte ret = returnType;
                if (ret == 0) {
                    viewMode = 0;
                } else if (ret == 1) {
                    PageMain.setStatus(6);
                    MainScene.enter();
                } else if (ret == 2) {
                    PageMain.setStatus(13);
                    FieldScene.enter();
                } else if (ret == 3) {
                    BanyouScreen.state = 1;
                    CountryData.needRedraw = true;
                } else if (ret == 4) {
                    CmdReceiver.state = 0;
                } else if (ret == 5) {
                    PageMain.invokeReturn();
                }
                ButtonBar.clear("task", true);
                String image = iconFile;
                if (image != null) {
                    BasePaint.clearImage(image);
                }
                iconFile = null;
                iconLabels = null;
                iconRect = null;
            } else if (name.equals("task_input")) {
                // task_input opens text input for the code, prefilled with inputCode; the typed
                // value is read back through BaseInput.getText on later frames.
                BaseInput.showText("task", TextRes.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", null), inputCode, 0,
                        0, 100, 0, false);
            }
        }
    }

    /**
     * Parses the award list: for each of four categories, the sizes of two blocks, then per award
     * an id, name and flag; one short follows at the end. Details already loaded are carried over
     * by id, every category is marked dirty, and in page status 80 the arrays are handed to
     * HdPage.
     */
    public static void readInfo(String key) {
        // the list is read but discarded
        if (skipTaskList) {
            for (int i = 0; i < 4; i++) {
                byte doneLen = BaseIO.readByte(key);
                byte openLen = BaseIO.readByte(key);
                for (int j = 0; j < doneLen; j++) {
                    BaseIO.readLong(key);
                    BaseIO.readUTF(key);
                    BaseIO.readBoolean(key);
                }
                for (int j = 0; j < openLen; j++) {
                    BaseIO.readLong(key);
                    BaseIO.readUTF(key);
                    BaseIO.readBoolean(key);
                }
            }
            BaseIO.readShort(key);
            return;
        }
        // Outer arrays are created once; each call replaces the per-category arrays but keeps the
        // old ones long enough to copy details across.
        if (awardIds == null) {
            awardIds = new long[4][];
            awardNames = new String[4][];
            awardDone = new boolean[4][];
            awardStates = new byte[4][];
            awardTitles = new String[4][];
            awardDescs = new String[4][][];
            awardGuides = new String[4][];
            awardRewards = new int[4][][][];
            awardItemText = new String[4][];
        }
        awardCount = 0;
        for (int i = 0; i < 4; i++) {
            byte doneLen = BaseIO.readByte(key);
            byte openLen = BaseIO.readByte(key);
            long[][] ids = awardIds;
            long[] oldIds = ids[i];
            String[][] titles = awardTitles;
            String[] oldTitles = titles[i];
            String[][][] descs = awardDescs;
            String[][] oldDescs = descs[i];
            String[][] guides = awardGuides;
            String[] oldGuides = guides[i];
            int[][][][] rewards = awardRewards;
            int[][][] oldRewards = rewards[i];
            String[][] itemTexts = awardItemText;
            String[] oldItemTexts = itemTexts[i];
            // Rows are first block then second block: with 3 and 2, rows 0 to 2 get state 1 and
            // rows 3 and 4 state 0.
            int total = doneLen + openLen;
            ids[i] = new long[total];
            awardNames[i] = new String[total];
            awardDone[i] = new boolean[total];
            awardStates[i] = new byte[total];
            descs[i] = new String[total][];
            titles[i] = new String[total];
            guides[i] = new String[total];
            rewards[i] = new int[total][][];
            itemTexts[i] = new String[total];
            for (int j = 0; j < doneLen; j++) {
                awardIds[i][j] = BaseIO.readLong(key);
                awardNames[i][j] = BaseIO.readUTF(key);
                awardDone[i][j] = BaseIO.readBoolean(key);
                // Only the first block gets state 1 and counts toward awardCount.
                awardStates[i][j] = 1;
                awardCount++;
            }
            for (int j = 0; j < openLen; j++) {
                int index = doneLen + j;
                awardIds[i][index] = BaseIO.readLong(key);
                awardNames[i][index] = BaseIO.readUTF(key);
                awardDone[i][index] = BaseIO.readBoolean(key);
            }
            // keep details already loaded for awards that are still listed
            if (oldIds != null) {
                for (int j = 0; j < total; j++) {
                    // Each new id is searched among the old ids; an award with no match keeps null
                    // details, so its detail will be fetched again.
                    int old = 0;
                    while (old < oldIds.length) {
                        if (oldIds[old] != awardIds[i][j]) {
                            old++;
                            continue;
                        }
                        awardDescs[i][j] = oldDescs[old];
                        awardTitles[i][j] = oldTitles[old];
                        awardGuides[i][j] = oldGuides[old];
                        awardRewards[i][j] = oldRewards[old];
                        awardItemText[i][j] = oldItemTexts[old];
                        break;
                    }
                }
            }
            dirty[i] = true;
        }
        // The trailing short is read only to move past it.
        BaseIO.readShort(key);
        // Clearing the loaded flag and the pending request keeps isLoadable false until getter
        // reports loaded again.
        dataLoaded = false;
        reqPending = 0;
        needRefresh = false;
        int i = 0;
        int found = 0;
        // When lastAwardId is no longer in category 0, the cooldown is cleared to -1.
        while (true) {
            long[][] ids = awardIds;
            if (i >= ids[0].length) {
                break;
            }
            if (lastAwardId == ids[0][i]) {
                found = 1;
            }
            i++;
        }
        if (found == 0) {
            cooldownMs = -1L;
        }
        // HdPage receives references to the same arrays, so later changes made here are seen there
        // too.
        if (PageMain.getStatus() == 80) {
            long[][] ids = awardIds;
            String[][] names = awardNames;
            byte[][] states = awardStates;
            String[][][] descs = awardDescs;
            String[][] titles = awardTitles;
            String[][] guides = awardGuides;
            int[][][][] rewards = awardRewards;
            String[][] itemTexts = awardItemText;
            HdPage.taskIds = ids;
            HdPage.taskNames = names;
            HdPage.taskStates = states;
            HdPage.taskDescs = descs;
            HdPage.taskTitles = titles;
            HdPage.taskGuides = guides;
            HdPage.taskRewards = rewards;
            HdPage.taskItemTexts = itemTexts;
            if (PageMain.getStatus() == 80) {
                HdPage.refreshList();
            }
        }
    }

    /**
     * Prepares the detail view for one award: records type, id and row, sizes the name box and
     * body, defines the three buttons and adds those that apply, sets the scroll panel rectangle
     * and content size, and clears the code. drawDetail and handleDetailInput depend on it having
     * run.
     */
    public static void openDetail(int type, long awardId) {
        screenW = BaseUtil.getScreenW();
        screenH = BaseUtil.getScreenH();
        byte typeByte = curType = (byte) type;
        curAwardId = awardId;
        curIndex = findAwardIndex(typeByte, awardId);
        int buttonH = DrawHelper.componentHeight(1);
        int awardW = DrawHelper.componentWidth(6);
        int returnW = DrawHelper.componentWidth(1);
        int width = contentW = CountryData.viewRect[2] - 10;
        int nameH;
        // For returnType 0 the name comes straight from the list; other return types fall back to
        // a fixed name when the list or row is missing.
        if (returnType == 0) {
            nameH = DrawHelper.textHeight(awardNames[curType][curIndex], width);
        } else {
            String[][] names = awardNames;
            String name;
            if (names != null) {
                byte type1 = curType;
                int index;
                if (names[type1] != null && (index = curIndex) != -1) {
                    name = names[type1][index];
                } else {
                    name = "\u5728\u7ebf\u6d3b\u52a8";
                }
            } else {
                name = "\u5728\u7ebf\u6d3b\u52a8";
            }
            nameH = DrawHelper.textHeight(name, contentW);
        }
        // The name box gets 6 pixels of padding; the body takes the remaining body height minus 20
        // pixels and one button height.
        detailTitleH = nameH + 6;
        detailBodyH = DrawHelper.bodyH - 20 - buttonH - detailTitleH;
        String[] buttons = {"task_aword", "task_return", "task_input"};
        int labelW = BasePaint.getStringWidth(TextRes.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", null));
        int fullW = contentW;
        int spare = fullW - 20 - labelW;
        // The input width is what remains after the label and 20 pixels, capped at three quarters
        // of contentW: with contentW 400 and a 60-pixel label, 320 exceeds 300, so 300.
        int inputW = spare > fullW * 3 / 4 ? fullW * 3 / 4 : spare;
        ButtonBar.clear("task", true);
        ButtonPanel.defineButton(buttons[0], 6, 2639, 2639, "", awardW);
        ButtonPanel.defineButton(buttons[1], 1, 2547, 2547, "", returnW);
        ButtonPanel.defineButton(buttons[2], 11, -1, -1, "", inputW);
        if (ButtonBar.getSize("task") == 0) {
            int buttonY = TextLayout.alignEnd(DrawHelper.frameY, DrawHelper.frameH, buttonH, 3);
            String first;
            // For list-opened awards with the flag false, the code field row takes 30 more pixels
            // plus 5 from the body and is centered together with its label; the award button is
            // always added in this case.
            if (returnType == 0 && !awardDone[curType][curIndex]) {
                detailBodyH = DrawHelper.bodyH - 25 - buttonH - detailTitleH - 30;
                ButtonBar.addButton("task", buttons[2], (screenW - (labelW + inputW)) / 2 + labelW,
                        (30 - DrawHelper.componentHeight(11)) / 2 + (buttonY - 5 - 30));
                first = buttons[0];
                ButtonBar.addButton("task", first, DrawHelper.frameX + 5, buttonY);
            } else {
                byte ret = returnType;
                if (ret == 3) {
                    if (awardStates[curType][curIndex] == 1) {
                        first = buttons[0];
                        ButtonBar.addButton("task", first, DrawHelper.frameX + 5, buttonY);
                    }
                } else if (ret != 0 && ret != 5 ? cooldownMs == 0L : awardStates[curType][curIndex] == 1) {
                    first = buttons[0];
                    ButtonBar.addButton("task", first, DrawHelper.frameX + 5, buttonY);
                }
            }
            // The return button is always added, aligned 5 pixels from the frame's right edge.
            ButtonBar.addButton("task", buttons[1], DrawHelper.frameX + DrawHelper.frameW - 5 - returnW, buttonY);
        }
        ButtonPanel.remove("task");
        // The scroll panel starts 16 pixels below the body top plus the name box height.
        ButtonPanel.setRect("task",
                new short[]{(short) (DrawHelper.frameX + 5), (short) (DrawHelper.bodyY + 16 + detailTitleH),
                        (short) contentW, (short) detailBodyH});
        layoutDetail();
        inputCode = "";
        inputMode = 1;
    }

    /**
     * Reply to the list request: clears waiting and parses the list only when the first byte is 0.
     */
    public static void onListResponse(String key) {
        DrawHelper.waiting = false;
        if (BaseIO.readByte(key) == 0) {
            readInfo(key);
        }
    }

    /**
     * Reply to sendGainAward: a result byte, then the full award list, then on success player
     * state, gold, silver, food and bag contents; a message string follows in both cases. The
     * message is shown according to popupMode.
     */
    public static void onGainAward(String key) {
        byte result = BaseIO.readByte(key);
        // The list is read before the result is checked, so the later fields stay aligned on
        // success and on failure.
        readInfo(key);
        if (result == 0) {
            PlayerData.setState(BaseIO.readByte(key));
            PlayerData.gold = BaseIO.readLong(key);
            PlayerData.silver = BaseIO.readLong(key);
            PlayerData.food = BaseIO.readLong(key);
            BagData.read(key);
            if (PageMain.getStatus() == 82) {
                HdAwardPage.refresh(false);
            }
            long awardId = gainAwardId;
            String tip;
            // Three specific claimed ids show their own DailyTaskPage tips; any other id shows an
            // empty tip.
            if (awardId == 31004L) {
                tip = DailyTaskPage.firstTip;
                DailyTaskPage.showTip(tip);
            } else if (awardId == 31001L) {
                tip = DailyTaskPage.secondTip;
                DailyTaskPage.showTip(tip);
            } else if (awardId != 31003L) {
                DailyTaskPage.showTip("");
            } else {
                tip = DailyTaskPage.thirdTip;
                DailyTaskPage.showTip(tip);
            }
        }
        String message = BaseIO.readUTF(key);
        // An empty failure message is replaced with a fixed fallback text, so the dialog is never
        // blank.
        if (result != 0 && message.equals("")) {
            message = "\u5931\u8d25";
        }
        if (result == 0) {
            // A successful claim puts the success text and "!" on a line before the server's
            // message.
            message = TextRes.get(1930, "di_\u6807\u9898\u9886\u53d6\u6210\u529f", null) + "!\n" + message;
        }
        // In page status 82 HdAwardPage may take over the message; any result other than -1 ends
        // handling here.
        if (PageMain.getStatus() == 82 && HdAwardPage.handleResult(returnType, message) != -1) {
            return;
        }
        int mode = popupMode;
        if (mode == 0) {
            DrawHelper.showMessage(message);
            // For popupMode 0: returnType 0 refreshes the task list, 1 enters the main scene, 2
            // does nothing more, 3 sets the Banyou screen state, and 4 and 5 reopen CmdReceiver or
            // invoke the return with waiting left set.
            byte ret = returnType;
            if (ret == 0) {
                refreshTaskList();
            } else if (ret == 1) {
                PageMain.setStatus(6);
                MainScene.enter();
            } else if (ret != 2) {
                if (ret == 3) {
                    DrawHelper.waiting = false;
                    BanyouScreen.state = 5;
                } else if (ret == 4) {
                    CmdReceiver.open(CmdReceiver.mode);
                    PageMain.setStatus(9);
                    DrawHelper.waiting = true;
                } else if (ret == 5) {
                    PageMain.invokeReturn();
                    DrawHelper.waiting = true;
                }
            }
        } else if (mode == 1) {
            DrawHelper.showMessage(message);
            RewardPage.refresh = true;
        } else if (mode == 2) {
            UiHelper.showMessage(message, 1);
        } else if (mode == 3) {
            UiHelper.showMessage(message, 1);
            HdActivityPage.refresh();
        }
        ButtonPanel.clearAll();
    }

    /**
     * Counts awards of category t whose state equals state; 0 when the arrays are missing. With
     * states {1, 1, 0}, state 1 gives 2.
     */
    public static int countAwardsByState(int t, int state) {
        int count = 0;
        if (awardStates == null || awardStates[t] == null) return 0;
        for (int i = 0; i < awardStates[t].length; i++) {
            if (awardStates[t][i] == state) count++;
        }
        return count;
    }

    /**
     * First row of awardId in awardIds[t], or -1 when the list or category is missing or the id is
     * absent; t must be 0 to 3, since the outer array has four entries.
     */
    public static int findAwardIndex(int t, long awardId) {
        if (awardIds == null) return -1;
        long[] arr = awardIds[t];
        if (arr == null) return -1;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == awardId) return i;
        }
        return -1;
    }

    /**
     * Writes the type as a short into the reqChieveRank stream, turns the stream into a byte array
     * and closes it.
     */
    public static void sendRankRequest(int type) {
        BaseIO.openDos("reqChieveRank");
        BaseIO.writeShort("reqChieveRank", (short) type);
        BaseIO.dos2DataArray("reqChieveRank");
        BaseIO.closeDos("reqChieveRank");
    }

    /**
     * Request body: the award id, then byte 1 and the code, or byte 0 alone without a code.
     * gainAwardId is kept so onGainAward can choose a tip.
     */
    public static void sendGainAward(long awardId, String exchangeCode) {
        BaseIO.openDos("reqGainAward");
        BaseIO.writeLong("reqGainAward", awardId);
        gainAwardId = awardId;
        if (exchangeCode != null) {
            BaseIO.writeByte("reqGainAward", (byte) 1);
            BaseIO.writeUTF("reqGainAward", exchangeCode);
        } else {
            BaseIO.writeByte("reqGainAward", (byte) 0);
        }
        TextLayout.sendRequest("reqGainAward", "reqGainAward", (short) 0x1134);
    }

    public static void setActive(boolean active) {
    }

    /**
     * Writes the page index as a byte, and sendShortRequest receives the page number as a short.
     */
    public static void sendChieveList(int type, int page) {
        BaseIO.openDos("reqChieveList");
        BaseIO.writeByte("reqChieveList", (byte) type);
        TextLayout.sendShortRequest("reqChieveList", (short) page, "reqChieveList", "reqChieveList", (short) 0x1180);
    }

    /**
     * Reads award count, loaded flag, last award id and cooldown. The loaded flag is taken only
     * until a loaded report arrives and while no list request is pending; when it arrives with
     * earlier awards present it raises needRefresh and may play a sound.
     */
    public static void getter(String key) {
        int oldCount = awardCount;
        awardCount = BaseIO.readByte(key);
        boolean loaded = BaseIO.readBoolean(key);
        if (!dataLoaded && reqPending == 0) {
            dataLoaded = loaded;
            if (loaded && oldCount > 0) {
                needRefresh = true;
                String platform = ChannelInfo.getPlatform();
                if (platform.equals("j2me")) {
                    SoundPlayer.play(1, 1, "choose.mav", 1);
                }
            }
        }

        // A larger count than before also raises needRefresh, for example 3 then 5.
        if (awardCount > oldCount) {
            needRefresh = true;
        }

        lastAwardId = BaseIO.readLong(key);
        cooldownMs = BaseIO.readLong(key);
        // A positive cooldown starts timing from now; otherwise lastTimeMs is -1 and tick leaves
        // the cooldown alone.
        if (cooldownMs > 0L) {
            lastTimeMs = PageMain.getCurTime();
        } else {
            lastTimeMs = -1L;
        }

    }

    /**
     * Frame drawing: background, a dimmed layer for any view other than the list, then the view
     * for viewMode, with mode 1 just reset to the list. The waiting box is drawn last so it stays
     * on top.
     */
    public static void draw() {
        CountryData.drawBackground();
        if (viewMode != 0) {
            CountryData.dimBackground();
        }
        // needRedraw stays set while another view is open and is cleared only from the list view.
        if (CountryData.needRedraw) {
            if (viewMode == 0) {
                CountryData.needRedraw = false;
            }
            int layoutW = CountryData.layoutSizes[CountryData.layoutIndex()][0];
            int layoutH = CountryData.layoutSizes[CountryData.layoutIndex()][1];
            BaseUtil.getScreenW();
            BaseUtil.getScreenH();
        }
        int mode = viewMode;
        if (mode == 0) {
            drawTaskList();
        } else if (mode == 1) {
            viewMode = 0;
        } else if (mode == 2) {
            drawTaskPopup();
        } else if (mode == 3) {
            drawAchievePage();
        }
        if (DrawHelper.waiting) {
            DrawHelper.drawWaiting();
        }
    }

    /**
     * Asks for one award's details with its category byte and id; the reply is parsed by
     * onResponse.
     */
    public static void sendTaskInfo(int type, long awardId) {
        BaseIO.openDos("reqTaskInfo");
        BaseIO.writeByte("reqTaskInfo", (byte) type);
        BaseIO.writeLong("reqTaskInfo", awardId);
        byte[] data = BaseIO.dos2DataArray("reqTaskInfo");
        BaseIO.closeDos("reqTaskInfo");
        NetSender.send((short) 4402, data);
    }

    /**
     * Same dispatch as draw, without the background and without the waiting box.
     */
    public static void drawWithoutBackground() {
        if (viewMode != 0) {
            CountryData.dimBackground();
        }
        if (CountryData.needRedraw) {
            if (viewMode == 0) {
                CountryData.needRedraw = false;
            }
            int layoutW = CountryData.layoutSizes[CountryData.layoutIndex()][0];
            int layoutH = CountryData.layoutSizes[CountryData.layoutIndex()][1];
            BaseUtil.getScreenW();
            BaseUtil.getScreenH();
        }
        int mode = viewMode;
        if (mode == 0) {
            drawTaskList();
        } else if (mode == 1) {
            viewMode = 0;
        } else if (mode == 2) {
            drawTaskPopup();
        } else if (mode == 3) {
            drawAchievePage();
        }
    }

    /**
     * True when no list request is pending and either no list exists yet or getter has reported
     * loaded data.
     */
    public static boolean isLoadable() {
        return (awardIds == null || dataLoaded) && reqPending == 0;
    }

    public static void onUpdate() {
    }

    /**
     * Sends the list request once; reqPending blocks repeats until readInfo resets it.
     */
    public static void release_sendInit() {
        if (reqPending == 0) {
            reqPending = 1;
            dataLoaded = false;
            NetSender.send((short) 4400, new byte[]{0});
        }
    }

    /**
     * Rebuilds the task rows for curMenu when the row count changed, keeping selection and scroll
     * where possible. It reads contentRect, so drawTaskList must have run, and awardIds[curMenu]
     * must exist when awardIds does.
     */
    public static void refreshTaskList() {
        long[][] ids = awardIds;
        if (ids == null) {
            taskCount = 0;
        } else {
            taskCount = ids[curMenu].length;
        }
        if (taskCount == ListStore.getCount("task")) {
            return;
        }
        int selected = ListStore.getSelected("task");
        short scroll = ListStore.getState("task")[4];
        int listH = contentRect[3] - 20;
        itemHeight = (short) (BaseRes.getResHeight(1992, 0) + 3);
        ButtonBar.clear(checkKey, true);
        short[] area = new short[4];
        short[] content = contentRect;
        area[0] = content[0];
        area[1] = (short) (content[1] + 20);
        area[2] = content[2];
        area[3] = (short) listH;
        ListStore.reset("task");
        if (ListStore.setRect("task", area) == 0) {
            for (int row = 0; row < taskCount; row++) {
                ListStore.addItem("task", itemHeight);
            }
        }
        // restore the previous selection and scroll position where possible
        if (selected < 0) {
            ListStore.setSelected("task", 0);
        } else if (selected >= ListStore.getCount("task")) {
            ListStore.setSelected("task", ListStore.getCount("task") - 1);
        } else {
            ListStore.setSelected("task", selected);
            ListStore.getState("task")[4] = scroll;
        }
    }

    /**
     * Counts cooldownMs down by the time since the last tick: 500 left with 700 elapsed gives
     * -200, clamped to 0.
     */
    public static void tick() {
        if (cooldownMs > 0L) {
            long elapsed = PageMain.getCurTime() - lastTimeMs;
            lastTimeMs = PageMain.getCurTime();
            if ((cooldownMs -= elapsed) < 0L) {
                cooldownMs = 0L;
            }
        }
    }

    /**
     * Computes the detail's content height in the same section order drawDetail uses (title, goal
     * lines, guide, rewards), sets it as the "task" panel content size and resets scroll indexes 5
     * and 6. It also loads the guide icon and sets iconRect and iconLabels. It does nothing until
     * the title exists.
     */
    public static void layoutDetail() {
        String[][] titles = awardTitles;
        if (titles != null) {
            int length = titles.length;
            byte type = curType;
            if (length > type && titles[type] != null) {
                int length1 = titles[type].length;
                int index = curIndex;
                if (length1 > index && titles[type][index] != null) {
                    int lineHeight = fontH;
                    String title = titles[type][index];
                    // Each section's bottom becomes the start of the next, matching the chaining
                    // in drawDetail.
                    int y = TextLayout.textBottom(contentW, -20, title, lineHeight);
                    String[] descs = awardDescs[curType][curIndex];
                    if (descs != null && descs.length > 0) {
                        y += fontH;
                        for (int i = 0; i < descs.length; i++) {
                            String desc = descs[i];
                            y = TextLayout.textBottom(contentW, -20, desc, y);
                        }
                    }
                    String guide = awardGuides[curType][curIndex];
                    if (guide != null && !guide.equals("")) {
                        int guideY = y + fontH;
                        // "/icon[name]" in a guide refers to a local png image
                        if (guide.indexOf("/icon[") >= 0) {
                            int start = guide.indexOf("/icon[");
                            int end = guide.indexOf("]", start);
                            // Any earlier icon image is released before the new name is taken, so
                            // only one image is held.
                            if (iconFile != null) {
                                BasePaint.clearImage(iconFile);
                            }
                            // The name is the text between "/icon[" and the next "]" with ".png"
                            // added, so "/icon[gem]" gives gem.png.
                            iconFile = guide.substring(start + 6, end) + ".png";
                            // Only a file that exists locally is loaded; otherwise the guide takes
                            // one line and iconRect keeps its earlier value.
                            if (BaseIO.isLocalExit(TextLayout.builder("/").append(iconFile).toString())) {
                                BasePaint.newImage(iconFile);
                                // The icon's x is the width of the text before the marker, so the
                                // image follows that text on the same line.
                                iconRect = new short[]{(short) BasePaint.getStringWidth(guide.substring(0, start)),
                                        (short) guideY, (short) BasePaint.getImageWidth(iconFile),
                                        (short) BasePaint.getImageHeight(iconFile)};
                                y = guideY + BasePaint.getImageHeight(iconFile);
                                iconLabels = new String[]{guide.substring(0, start), guide.substring(end + 1)};
                            } else {
                                y = guideY + fontH;
                            }
                        } else {
                            y = TextLayout.textBottom(contentW, -20, guide, guideY);
                        }
                    }
                    int lineHeight1 = fontH;
                    int bottom = y + lineHeight1;
                    byte type1 = curType;
                    if (type1 == 0) {
                        if (awardRewards[type1][curIndex] != null) {
                            int r = 0;
                            while (true) {
                                int[][][][] rewards = awardRewards;
                                byte type2 = curType;
                                int[][][] byType = rewards[type2];
                                int index1 = curIndex;
                                if (r >= byType[index1].length) {
                                    break;
                                }
                                int itemId = rewards[type2][index1][r][0];
                                int amount = rewards[type2][index1][r][1];
                                String itemName;
                                StringBuilder builder;
                                String line;
                                // A line is built for each reward only to measure its wrapped
                                // height.
                                if (itemId <= -1000) {
                                    itemName = EquipData.getLabel(-itemId - 1000);
                                    builder = new StringBuilder();
                                    line = builder.append(TextRes.get(2292, "di_\u83b7\u53d6", null)).append(itemName)
                                            .append("\uff1a").append(amount).toString();
                                } else if (itemId < 0) {
                                    line = TextRes.get(2292, "di_\u83b7\u53d6", null)
                                            + TextRes.get(2293, "di_\u91d1\u94b1", null) + "\uff1a" + amount;
                                } else {
                                    itemName = ItemText.getName(itemId);
                                    builder = new StringBuilder();
                                    line = builder.append(TextRes.get(2292, "di_\u83b7\u53d6", null)).append(itemName)
                                            .append("\uff1a").append(amount).toString();
                                }
                                bottom = TextLayout.textBottom(contentW, -20, line, bottom);
                                r++;
                            }
                        } else {
                            // Without rewards one line is reserved for the none label.
                            bottom += lineHeight1;
                        }
                    } else {
                        String itemText = awardItemText[type1][curIndex];
                        if (itemText != null) {
                            bottom = TextLayout.textBottom(contentW, -20, itemText, bottom);
                        } else {
                            bottom += lineHeight1;
                        }
                    }
                    ButtonPanel.getState("task")[5] = 0;
                    ButtonPanel.getState("task")[6] = 0;
                    int width = contentW;
                    // 20 pixels of bottom padding are added before the content size is set.
                    bottom += 20;
                    ButtonPanel.setContentSize("task", width, bottom);
                }
            }
        }
    }
}
