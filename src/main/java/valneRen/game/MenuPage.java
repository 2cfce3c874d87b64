/*
 * Runs a menu page as a state machine held in `state`: 0 is the main menu, 2 a list of child
 * items, 3 a scrolling text page for one item, 4 a list run by ArmyHandler, and 5 a version
 * dialog. loadData fills parallel arrays (ids, flags, types, names, positions) in which an item's
 * type is the id of its parent, so getSubIds finds the children of an id and indexOfId finds an
 * item's slot. handleInput moves between states from key and touch input, and draw paints whatever
 * state is current. initMainMenu and initSubMenu build the "maimenu" and "secondmenu" widgets, and
 * onResize rebuilds the main menu and returns to state 0.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

import valneRen.AppVersion;
import valneRen.PageMain;
import valneRen.data.TextRes;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.game.GameWidgets.ListStore;
import app.ui.view.ViewUtil.TextLayout;

public class MenuPage {
    public static final int fontHeight;
    public static int screenW;
    public static byte state;
    public static short[] menuIds;
    public static String[] helpLines;
    public static final int[] menuIndices;
    public static int subMode;
    public static short[] itemIds;
    public static byte[] itemFlags;
    public static short[] itemTypes;
    public static String[] itemNames;
    public static short[] itemX;
    public static short[] itemY;
    public static short selectedId;
    public static short selectedItem;
    public static short[] subItems;
    public static short subSelected;
    public static boolean illuFlag;
    public static byte illuState;

    static {
        screenW = BaseUtil.getScreenW();
        BaseUtil.getScreenH();
        // fontHeight is read once and stays fixed; screenW is read again on each resize.
        fontHeight = BasePaint.getFontHeight();
        final int n = MenuPage.screenW * 5 / 240;
        final int gap = ScreenLayout.gap;
        final int gapY = ScreenLayout.gapY;
        // These are the titles of the four top-level menus, matched by position to menuIndices
        // (1..4). draw reads menuIds[selectedId - 1], so selectedId 3 shows text 10510.
        MenuPage.menuIds = new short[] { 10508, 10509, 10510, 10512 };
        MenuPage.helpLines = null;
        menuIndices = new int[] { 1, 2, 3, 4 };
    }

    public static void draw() {
        if (MenuPage.state == 0) {
            ScreenLayout.showTextById((short)10542);
            final short x = ScreenLayout.layoutRect[0];
            final short y = ScreenLayout.layoutRect[4];
            final short buttonWidth = ScreenLayout.layoutRect[2];
            final short buttonHeight = ScreenLayout.layoutRect[5];
            // The menu box sits 5 px inside the layout rectangle on every side.
            TextLayout.drawMenuBox(buttonHeight, -10, 5, x + 5, y + 5, buttonWidth - 10, "maimenu", true, true);
        }
        else if (MenuPage.state == 2) {
            BaseMath.isContains(MenuPage.selectedId, MenuPage.menuIndices);
            // subMode 0 shows a fixed top-level title; subMode 1 shows the name of the parent item
            // whose children are listed.
            if (MenuPage.subMode == 0) {
                ScreenLayout.showTextById(MenuPage.menuIds[MenuPage.selectedId - 1]);
            }
            else if (MenuPage.subMode == 1) {
                ScreenLayout.showText(MenuPage.itemNames[indexOfId(MenuPage.selectedId)]);
            }
            // subSelected is 1 while focus is on the bar's buttons and 0 while it is in the list.
            // The bar is set up from that value on every frame.
            ButtonBar.setVisible("secondmenu", MenuPage.subSelected == 1, true);
            final short[] rect = ListStore.getRect("secondmenu");
            final short n = rect[0];
            final short n2 = rect[1];
            final short n3 = rect[2];
            final short n4 = rect[3];
            // An empty list gets a tip in place of rows.
            if (ListStore.count("secondmenu") <= 0) {
                final short x2 = ScreenLayout.layoutRect[0];
                final short y2 = ScreenLayout.layoutRect[4];
                final short buttonWidth2 = ScreenLayout.layoutRect[2];
                final short buttonHeight2 = ScreenLayout.layoutRect[5];
                DrawUtil.drawTip(TextLayout.buildLabel(buttonHeight2, -10, 5, x2 + 5, y2 + 5, buttonWidth2 - 10, 5, "di_\u5217\u8868\u4e3a\u7a7a", null), n + 5, n2 + 10, 8321219, 0, 0);
            }
            else {
                // The drawing width is the list width, widened by 20 px when fits returns false;
                // for example, 200 becomes 220.
                final int n5 = n3 + (ListStore.fits("secondmenu", n + n3, n2, n4) ? 0 : 20);
                final int rowHeight = TextLayout.getRowHeight("secondmenu", rect[5], 3);
                final short n6 = rect[4];
                // The clip is saved and restored after the loop. Rows are cut to the list
                // rectangle, and later drawing is not left clipped.
                final int[] clip = BasePaint.getClip();
                BasePaint.setClip(n, n2, n5, n4);
                for (int i = 0; i < ListStore.count("secondmenu"); ++i) {
                    final int offsetOf = ListStore.offsetOf("secondmenu", i);
                    // only rows inside the visible area are drawn
                    if (offsetOf + rowHeight - n6 > 0 && offsetOf - n6 <= n4) {
                        final boolean b2 = ListStore.getFocused("secondmenu") == i && MenuPage.subSelected == 0;
                        // n6 is the scroll offset. A row at offset 300 with scroll 100 is drawn
                        // 200 px below the list top, and is skipped if that is past the list
                        // height n4.
                        final int n7 = n2 + offsetOf;
                        final int align = TextLayout.layoutRow(n7, n6, 5, n, n5, rowHeight, n2, n6, offsetOf);
                        final int index = indexOfId(MenuPage.subItems[i]);
                        DrawUtil.drawText(MenuPage.itemNames[index], n + 5, TextLayout.align(30, MenuPage.fontHeight, 2, align), n5 - 10, 8321219);
                        if (b2) {
                            // The focus frame is drawn 3 px outside the row, and only while the
                            // list, not the bar, has focus.
                            DrawUtil.drawBox(3, n - 3, n7 - 3 - n6, n5 + 6, rowHeight + 6);
                        }
                    }
                }
                BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            }
        }
        else if (MenuPage.state == 3) {
            final int index2 = indexOfId(MenuPage.selectedItem);
            final short n8 = MenuPage.itemTypes[index2];
            // The title is the name of the parent of selectedItem, found through its type.
            ScreenLayout.showText(MenuPage.itemNames[indexOfId(n8)]);
            ButtonBar.setVisible("illu", MenuPage.illuState == 1, false);
            final short[] rect2 = ButtonPanel.getRect("illu");
            final short n9 = rect2[0];
            final short n10 = rect2[1];
            final short n11 = rect2[2];
            final short n12 = rect2[3];
            final short n13 = rect2[5];
            final short x3 = ScreenLayout.layoutRect[0];
            final short y3 = ScreenLayout.layoutRect[4];
            final short buttonWidth3 = ScreenLayout.layoutRect[2];
            final short buttonHeight3 = ScreenLayout.layoutRect[5];
            DrawUtil.drawBox(5, x3 + 5, y3 + 5, buttonWidth3 - 10, buttonHeight3 - 10);
            // As in the list, the text width is widened by 20 px when contains returns false.
            final int n14 = n11 + (ButtonPanel.contains("illu", n9 + n11, n10 + 5, n12 - 10) ? 0 : 20);
            // drawMessage is shifted up by the scroll value rect2[5] and returns the height of the
            // wrapped text.
            final int textHeight = DrawUtil.drawMessage(rect2[0] + 25, rect2[1] + 5 - n13, rect2[0] + 5, rect2[1] + 5, n14 - 10, rect2[3] - 10);
            // The panel's content size is set again only when the drawn text's height differs from the stored one.
            if (textHeight != ButtonPanel.getRect("illu")[7]) {
                ButtonPanel.setPos("illu", rect2[2], BasePaint.getFontHeight() + textHeight);
            }
        }
        else if (MenuPage.state == 4) {
            // State 4 only asks ArmyHandler to show its page; handleInput waits for that handler
            // to finish.
            ArmyHandler.openById((short)10511);
        }
        else if (MenuPage.state == 5) {
            DrawUtil.drawDialog();
        }
        // Any dialog still showing is drawn over the page at the end of every draw.
        if (DrawUtil.isShowing()) {
            DrawUtil.drawDialog();
        }
    }

    public static void checkVersion() {
        // A newer latestCode opens a dialog with an "update" button and a return button; its text
        // lists the current and latest versions. Otherwise only a tip with the current version is
        // shown.
        if (AppVersion.latestCode > AppVersion.getVersionCode()) {
            final String[] array = { "update", DrawUtil.returnId };
            final short[] array2 = { 3295, 2547 };
            final String[] array3 = { "\u7248\u672c\u66f4\u65b0", "\u8fd4\u56de" };
            final int n = 1515;
            final String[][] array4 = new String[2][];
            array4[0] = new String[] { "\u5f53\u524d\u7248\u672c", AppVersion.getVersionName() };
            array4[1] = new String[] { "\u6700\u65b0\u7248\u672c", TextLayout.appendLine(new StringBuilder(), AppVersion.latestCode, "") };
            final String text = TextRes.getText(n, "re_\u63d0\u793a\u66f4\u6700\u65b0\u7248", array4);
            DrawUtil.showDialog(text, array, array2, array3, 0);
        }
        else {
            final String text2 = TextRes.getText(2046, "re_\u63d0\u793a\u5f53\u524d\u7248\u672c\u4e0d\u66f4\u65b0", new String[][] { { "\u5f53\u524d\u7248\u672c", AppVersion.getVersionName() } });
            DrawUtil.showTip(text2, 1);
        }
        // Both cases move to state 5, so handleInput reads the dialog's buttons next.
        MenuPage.state = 5;
    }

    /**
     * Scans in load order and returns the first matching slot, so a duplicate id always resolves
     * to its first entry. Returns -1 if no data has been loaded or the id is absent.
     */
    public static int indexOfId(final short n) {
        if (MenuPage.itemIds != null) {
            for (int i = 0; i < MenuPage.itemIds.length; ++i) {
                if (MenuPage.itemIds[i] == n) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static void loadData(final String s) {
        // Each record is read as id (short), flag (byte), type (short), name (UTF), x (short), y
        // (short). Any change to the sender must keep that order, because all six arrays share one
        // index.
        final short short1 = BaseIO.readShort(s);
        MenuPage.itemIds = new short[short1];
        MenuPage.itemFlags = new byte[short1];
        MenuPage.itemTypes = new short[short1];
        MenuPage.itemNames = new String[short1];
        MenuPage.itemX = new short[short1];
        MenuPage.itemY = new short[short1];
        for (int i = 0; i < short1; ++i) {
            MenuPage.itemIds[i] = BaseIO.readShort(s);
            MenuPage.itemFlags[i] = BaseIO.readByte(s);
            MenuPage.itemTypes[i] = BaseIO.readShort(s);
            MenuPage.itemNames[i] = BaseIO.readUTF(s);
            MenuPage.itemX[i] = BaseIO.readShort(s);
            MenuPage.itemY[i] = BaseIO.readShort(s);
        }
    }

    public static void onResize() {
        // Rebuilds the main menu for the new width and drops any sub-menu or detail position by
        // returning to state 0.
        MenuPage.screenW = BaseUtil.getScreenW();
        BaseUtil.getScreenH();
        initMainMenu();
        MenuPage.state = 0;
        BaseUtil.getScreenW();
        BaseUtil.getScreenH();
        ScreenLayout.setVisible(true);
    }

    public static void loadHelp(final String s) {
        final String[] split = ExtAPI.split(BaseUtil.toString(BaseIO.dis2ByteArray(s)), "\n");
        int n = 0;
        if (split != null && split.length > 1) {
            // The page count rounds up, but only when there is more than one line. With 0 or 1
            // line, helpLines becomes an empty array.
            n = split.length / 20 + ((split.length % 20 != 0) ? 1 : 0);
        }
        // the lines are joined into pages of 20 lines each
        MenuPage.helpLines = new String[n];
        for (int length = MenuPage.helpLines.length, i = 0; i < length; ++i) {
            for (int n2 = (i == MenuPage.helpLines.length - 1 && split.length % 20 != 0) ? (split.length % 20) : 20, j = 0; j < n2; ++j) {
                if (j == 0) {
                    MenuPage.helpLines[i] = TextLayout.appendLine(new StringBuilder(), split[i * 20 + j], "\n");
                }
                else {
                    final StringBuilder sb = new StringBuilder();
                    final String[] helpLines = MenuPage.helpLines;
                    helpLines[i] = TextLayout.appendLine(sb.append(helpLines[i]), split[i * 20 + j], "\n");
                }
            }
        }
    }

    /**
     * Two passes: the first counts the children whose type equals n, the second copies their ids
     * in load order. Types {0, 5, 5, 7} with n = 5 give the ids from slots 1 and 2. No children
     * gives an empty array; no loaded data gives null.
     */
    public static short[] getSubIds(final short n) {
        if (MenuPage.itemIds != null) {
            int n2 = 0;
            for (int i = 0; i < MenuPage.itemIds.length; ++i) {
                if (MenuPage.itemTypes[i] == n) {
                    ++n2;
                }
            }
            final short[] array = new short[n2];
            if (n2 > 0) {
                int n3 = 0;
                for (int j = 0; j < MenuPage.itemIds.length; ++j) {
                    if (MenuPage.itemTypes[j] == n) {
                        array[n3++] = MenuPage.itemIds[j];
                    }
                }
            }
            return array;
        }
        return null;
    }

    public static void initMainMenu() {
        final int boxX = DrawUtil.boxX;
        final int boxY = DrawUtil.boxY;
        final int height = DrawUtil.buttonHeight(22);
        final int centerY = TextLayout.spacing(height, 4, ScreenLayout.layoutRect[5], 5);
        final int width = DrawUtil.buttonWidth(22);
        final String[] array = { "maimenu_kaituo", "maimenu_qianjun", "maimenu_qingchou", "mainmenu_growUpGudie", "maimenu_kefu", "maimenu_wenti", "maimenu_return" };
        ButtonBar.setVisible("maimenu", true);
        // The buttons are added on every call, but they are placed only when addCommand returns 0.
        ButtonPanel.addItem(array[0], 22, 3262, 3262, "\u5f00\u62d3\u7586\u571f \u8e0f\u4e0a\u5e1d\u738b\u5f81\u7a0b", width);
        ButtonPanel.addItem(array[1], 22, 3266, 3266, "\u5343\u519b\u4e07\u9a6c \u5f81\u4f10\u56db\u65b9\u8bf8\u4faf", width);
        ButtonPanel.addItem(array[2], 22, 3267, 3267, "\u60c5\u4ec7\u4e49\u6068 \u7ed3\u8bc6\u5929\u4e0b\u82f1\u96c4", width);
        ButtonPanel.addItem(array[3], 22, 3795, 3795, "\u6210\u957f\u6307\u5f15", width);
        ButtonPanel.addItem(array[4], 41, 3264, 3264, "\u8054\u7cfb\u5ba2\u670d", DrawUtil.buttonWidth(41));
        ButtonPanel.addItem(array[5], 41, 3249, 3249, "\u5e38\u89c1\u95ee\u9898", DrawUtil.buttonWidth(41));
        if (TextLayout.addCommand(40, array[6], 40, 2547, 2547, "\u8fd4\u56de", "maimenu") == 0) {
            // The first four entries share one x, centred on screen (screenW 480 and width 200
            // give 140), and stack downward in steps of height plus centerY. The last three sit
            // left, centre and right on ScreenLayout.textY.
            final int n = (MenuPage.screenW - width) / 2;
            final int n2 = ScreenLayout.layoutRect[4] + centerY;
            ButtonBar.setPos("maimenu", array[0], n, n2);
            TextLayout.addRow(n2, centerY, height, "maimenu", array[1], n);
            TextLayout.addCell(height + centerY, 2, n2, "maimenu", array[2], n);
            TextLayout.addCell(height + centerY, 3, n2, "maimenu", array[3], n);
            ButtonBar.setPos("maimenu", array[4], ScreenLayout.layoutRect[0], ScreenLayout.textY);
            ButtonBar.setPos("maimenu", array[5], TextLayout.centerButtonX(41, ScreenLayout.layoutRect[2], 2, ScreenLayout.layoutRect[0]), ScreenLayout.textY);
            ButtonBar.setPos("maimenu", array[6], ScreenLayout.layoutRect[0] + ScreenLayout.layoutRect[2] - DrawUtil.buttonWidth(40), ScreenLayout.textY);
        }
    }

    // returns 0 when the menu is left, -1 while it stays open
    public static int handleInput() {
        // While a dialog is showing, no other input is handled. A pressed dialog button clears
        // pendingClose.
        if (DrawUtil.isShowing()) {
            if (DrawUtil.getPressedIndex() >= 0) {
                DrawUtil.pendingClose = false;
            }
            return -1;
        }
        if (MenuPage.state == 0) {
            int n = 0;
            // If ScreenLayout's state is 0, no input is read and n stays 0, so the branch below
            // clears the widgets and returns 0.
            if (ScreenLayout.getState() != 0) {
                if (BaseInput.isSingleKeyPressed(262144)) {
                    TextLayout.select("maimenu", 1, "maimenu");
                }
                // The selected button is acted on only when the bar's key for mode 3 ends in "2";
                // any other key keeps the menu open.
                if (ButtonBar.getKey("maimenu", 3).endsWith("2")) {
                    final byte selected = ButtonBar.getSelected("maimenu");
                    // Buttons 0-3 open top-level menus 1-4 through menuIndices; selected 2 calls
                    // enterSubMenu(3).
                    if (selected >= 0 && selected <= 3) {
                        MenuPage.subMode = 0;
                        enterSubMenu((short)MenuPage.menuIndices[selected]);
                        MenuPage.state = 2;
                        initSubMenu();
                        n = -1;
                    }
                    else if (selected == 4) {
                        // 联系客服关掉时回到这里；本页关掉时仍回到打开它的页面
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(24, false);
                        GameLayout.reset();
                        GameLayout.setPage(5);
                        n = -1;
                    }
                    else if (selected == 5) {
                        // The help pages built by loadHelp are handed to ArmyHandler. State 4
                        // lasts until that handler's status returns to 0.
                        ArmyHandler.openList(MenuPage.helpLines);
                        MenuPage.state = 4;
                        n = -1;
                    }
                    else if (selected == 6) {
                        // The return button leaves n at 0, which clears all widgets and closes the
                        // page.
                        ButtonBar.setVisible("maimenu", true);
                        n = 0;
                    }
                    else {
                        n = -1;
                    }
                }
                else {
                    n = -1;
                }
            }
            if (n == 0) {
                ListStore.clear();
                ButtonBar.clear();
                ButtonPanel.clear();
                return 0;
            }
            return -1;
        }
        if (MenuPage.state == 2) {
            int n2 = 0;
            if (ScreenLayout.getState() != 0) {
                final int touchState = DrawUtil.getTouchState();
                int n3 = 0;
                // touchState 0 means key navigation. A touchState of 2, or n3 set here, activates
                // the focused entry below.
                if (touchState == 0) {
                    // Moves focus from the bar back to the list, but only when the bar's first
                    // button is selected and key 1 is pressed.
                    if (MenuPage.subSelected == 1 && ButtonBar.getSelected("secondmenu") == 0 && BaseInput.isSingleKeyPressed(1)) {
                        MenuPage.subSelected = 0;
                        BaseInput.clearState();
                    }
                    if (BaseInput.isSingleKeyPressed(262144)) {
                        MenuPage.subSelected = 1;
                        DrawUtil.reset();
                        BaseInput.clearState();
                        return -1;
                    }
                    // The bar is read with mode 3 when it has focus and mode 2 otherwise. A key
                    // ending in "2" activates, and one ending in "1" moves focus to the bar.
                    final String key = ButtonBar.getKey("secondmenu", (MenuPage.subSelected == 1) ? 3 : 2);
                    if (key.endsWith("2")) {
                        n3 = 1;
                        BaseInput.clearState();
                    }
                    if (key.endsWith("1")) {
                        MenuPage.subSelected = 1;
                        return -1;
                    }
                    if (ListStore.count("secondmenu") > 0 || MenuPage.subSelected != 0) {
                        // move reports where focus went. Equal to the row count means it moved
                        // past the last row, so focus goes to the bar. -100 or below returns focus
                        // to the list, and 10000 or more activates the focused row.
                        final int move = ListStore.move("secondmenu", (MenuPage.subSelected == 0) ? 3 : 2);
                        if (move == ListStore.count("secondmenu") && MenuPage.subSelected == 0) {
                            MenuPage.subSelected = 1;
                            BaseInput.clearState();
                        }
                        else if (move <= -100) {
                            MenuPage.subSelected = 0;
                        }
                        else if (move >= 10000) {
                            MenuPage.subSelected = 0;
                            n3 = 1;
                        }
                    }
                    else {
                        // With no rows, the list cannot hold focus, so the bar takes it.
                        MenuPage.subSelected = 1;
                    }
                }
                if (touchState == 2 || n3 != 0) {
                    if (MenuPage.subSelected == 0) {
                        final int focused = ListStore.getFocused("secondmenu");
                        final int index = indexOfId(MenuPage.subItems[focused]);
                        // illuFlag is set when the focused entry has exactly one child. A text
                        // page opens when that single child is flagged 100, or when an entry
                        // without a single child is itself flagged 3. Any other entry is opened as
                        // a deeper list with subMode 1.
                        MenuPage.illuFlag = (getSubIds(MenuPage.subItems[focused]).length == 1);
                        if ((MenuPage.illuFlag && MenuPage.itemFlags[indexOfId(getSubIds(MenuPage.subItems[focused])[0])] == 100) || (!MenuPage.illuFlag && MenuPage.itemFlags[index] == 3)) {
                            final short[] subIds = getSubIds(MenuPage.subItems[focused]);
                            if (subIds != null && subIds.length > 0) {
                                MenuPage.selectedItem = subIds[0];
                                final int n4 = indexOfId(MenuPage.selectedItem);
                                final short n5 = ScreenLayout.layoutRect[2];
                                final short rectHeight = ScreenLayout.layoutRect[5];
                                DrawUtil.setMessage(MenuPage.itemNames[n4]);
                                ButtonPanel.reset("illu");
                                // The text area is inset 5 px, made 30 px narrower than the
                                // layout, and 10 px shorter. Its content height is the wrapped
                                // text height plus one font line.
                                final short[] values = new short[4];
                                values[0] = (short)(ScreenLayout.layoutRect[0] + 5);
                                values[1] = (short)(ScreenLayout.layoutRect[4] + 5);
                                values[2] = (short)(ScreenLayout.layoutRect[2] - 30);
                                values[3] = (short)(ScreenLayout.layoutRect[5] - 10);
                                final int n6 = DrawUtil.wrapHeight(MenuPage.itemNames[n4], values[2]) + MenuPage.fontHeight;
                                ButtonPanel.setRect("illu", values);
                                ButtonPanel.setPos("illu", values[2], n6);
                                ButtonBar.setVisible("illu", true);
                                // The return button is added only when the bar's focus reports 0,
                                // so it is not added twice.
                                if (ButtonBar.getFocus("illu") == 0) {
                                    ButtonPanel.addItem("illureturn", 40, 2547, 2547, "", DrawUtil.buttonWidth(40));
                                    ButtonBar.setPos("illu", "illureturn", ScreenLayout.layoutRect[0] + ScreenLayout.layoutRect[2] - DrawUtil.buttonWidth(40), ScreenLayout.textY);
                                }
                                // The detail page opens with focus on its return button.
                                MenuPage.illuState = 1;
                                MenuPage.state = 3;
                            }
                        }
                        else {
                            MenuPage.subMode = 1;
                            enterSubMenu(MenuPage.subItems[focused]);
                        }
                        return -1;
                    }
                    if (MenuPage.subSelected == 1) {
                        final int index = indexOfId(MenuPage.selectedId);
                        // Returning from a parent that is not found, or is flagged 1, leaves n2 at
                        // 0. The code then falls through to the end, which rebuilds the main menu.
                        if (index == -1 || MenuPage.itemFlags[index] == 1) {
                            n2 = 0;
                        }
                        else {
                            // subMode 0 takes its title from menuIds[selectedId - 1], so this step
                            // up uses it only when the parent type is one of menuIndices, and subMode 1 otherwise.
                            MenuPage.subMode = BaseMath.isContains(MenuPage.itemTypes[index], MenuPage.menuIndices) >= 0 ? 0 : 1;
                            enterSubMenu(MenuPage.itemTypes[index]);
                            n2 = -1;
                        }
                    }
                    else {
                        n2 = -1;
                    }
                }
                else {
                    n2 = -1;
                }
            }
            if (n2 != 0) {
                return -1;
            }
        }
        else if (MenuPage.state == 3) {
            int n7 = 0;
            if (ScreenLayout.getState() != 0) {
                // illuState 1 means focus is on the return button, 0 that it is on the scrolling
                // text.
                final int event = ButtonPanel.getEvent("illu", (MenuPage.illuState == 0) ? 3 : 2);
                // Focus is forced to the button when the panel reports event 2, or when the
                // visible height (slot 3) already holds the whole text (slot 7).
                if (event == 2 || ButtonPanel.getRect("illu")[3] >= ButtonPanel.getRect("illu")[7]) {
                    MenuPage.illuState = 1;
                    if (event == 2) {
                        BaseInput.clearState();
                    }
                }
                if (BaseInput.isSingleKeyPressed(1) && MenuPage.illuState == 1) {
                    MenuPage.illuState = 0;
                    BaseInput.clearState();
                }
                if (BaseInput.isSingleKeyPressed(262144)) {
                    TextLayout.select("illu", 1, "illu");
                }
                // Only a bar key ending in "2" leaves n7 at 0, which returns to the list in state
                // 2. A ScreenLayout state of 0 also returns there.
                if (!ButtonBar.getKey("illu", (MenuPage.illuState != 1) ? 2 : 3).endsWith("2")) {
                    n7 = -1;
                }
            }
            if (n7 == 0) {
                MenuPage.state = 2;
            }
            return -1;
        }
        else if (MenuPage.state == 4) {
            // Once ArmyHandler's status is 0, this branch falls through to rebuild the main menu.
            if (ArmyHandler.getStatus() != 0) {
                return -1;
            }
        }
        else {
            if (MenuPage.state == 5) {
                // Each dialog button closes the page: "update" first calls
                // ArmyHandler.checkUpdate, and close and return just close. Any other id keeps the
                // page open.
                final String buttonId = DrawUtil.getButtonId(DrawUtil.getPressedIndex());
                if (buttonId.equals("update")) {
                    ArmyHandler.checkUpdate();
                    return 0;
                }
                if (buttonId.equals(DrawUtil.closeId)) {
                    return 0;
                }
                if (buttonId.equals(DrawUtil.returnId)) {
                    return 0;
                }
            }
            return -1;
        }
        // Reached from state 2 when going up from the top level and from state 4 when ArmyHandler
        // is done. Both rebuild the main menu and keep the page open.
        MenuPage.state = 0;
        initMainMenu();
        return -1;
    }

    public static void enterSubMenu(final short selectedId) {
        // Any non-null result replaces subItems, even an empty one. A null result, from unloaded
        // data, keeps the previous list. selectedId is always updated.
        final short[] subIds = getSubIds(selectedId);
        if (subIds != null && subIds.length > 0) {
            MenuPage.subItems = subIds;
        }
        else if (subIds != null && subIds.length == 0) {
            MenuPage.subItems = subIds;
        }
        MenuPage.selectedId = selectedId;
        initSubMenu();
    }

    public static void initSubMenu() {
        final String[] array = { "secondmenu_return" };
        final short buttonWidth = ScreenLayout.layoutRect[2];
        final short buttonHeight = ScreenLayout.layoutRect[5];
        ButtonBar.setVisible("secondmenu", true);
        // The return button is placed only when addCommand returns 0; it is always set on the
        // right edge at textY.
        if (TextLayout.addCommand(40, array[0], 40, 2547, 2547, "", "secondmenu") == 0) {
            ButtonBar.setPos("secondmenu", array[0], ScreenLayout.layoutRect[0] + ScreenLayout.layoutRect[2] - DrawUtil.buttonWidth(40), ScreenLayout.textY);
        }
        ListStore.layout("secondmenu");
        final short[] values = new short[4];
        values[0] = (short)(ScreenLayout.layoutRect[0] + 5);
        values[1] = (short)(ScreenLayout.layoutRect[4] + 5);
        values[2] = (short)(ScreenLayout.layoutRect[2] - 30);
        values[3] = (short)(ScreenLayout.layoutRect[5] - 10);
        // One 30 px row is added per child, but only when setup returns 0 and subItems is set.
        // Focus then starts in the list.
        if (ListStore.setup("secondmenu", values) == 0 && MenuPage.subItems != null) {
            for (int i = 0; i < MenuPage.subItems.length; ++i) {
                ListStore.addRow("secondmenu", 30);
            }
        }
        MenuPage.subSelected = 0;
    }
}
