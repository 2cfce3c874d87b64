/*
 * Runs the HD game's first-level command menu: a six-by-two grid of command cells, a return entry
 * and a privacy entry, plus pop-up sub-menus and a stack of modal overlays. initLayout must run
 * first. It computes the grid geometry into static fields, registers the clickable entries with
 * ArenaPageUtil and ButtonPanel, and closes every overlay. Each frame the caller pairs drawMenu
 * with updateMenu, and both read the same open flags. updateMenu passes input only to the first
 * open overlay in its priority order, sends chosen pop-up options on to other pages through
 * PageMain status changes, and returns 0 when the menu should close.
 */
package valneRen.gameHD;


import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.Nine1API;

import valneRen.AppVersion;
import valneRen.PageMain;
import valneRen.data.CityCache;
import valneRen.data.CityList;
import valneRen.data.MapData;
import valneRen.data.TextRes;
import valneRen.data.UserProfile;
import valneRen.game.AccountPage;
import valneRen.game.AppLauncher;
import valneRen.game.ArmyFlags;
import valneRen.game.ArmyHandler;
import valneRen.game.ArenaState;
import valneRen.game.BanyouScreen;
import valneRen.game.BattleStats;
import valneRen.game.ChannelInfo;
import valneRen.game.ChatPage;
import valneRen.game.CityPage;
import valneRen.game.ArmyPanel;
import valneRen.game.CityTask;
import valneRen.game.CountryMenuPage;
import valneRen.game.CountryScreen;
import valneRen.game.DeviceInfo;
import valneRen.game.DialogPage;
import valneRen.game.DrawUtil;
import valneRen.game.ExitHelper;
import valneRen.game.FiefArmyPanel;
import valneRen.game.GameLayout;
import valneRen.game.GamePages;
import valneRen.game.GameState;
import valneRen.game.GameWidgets;
import valneRen.game.MailPage;
import valneRen.game.IdentityPage;
import valneRen.game.OfficePage;
import valneRen.game.PhoneVerifyPage;
import valneRen.game.ProfilePage;
import valneRen.game.ReqPage;
import valneRen.game.ScreenLayout;
import valneRen.game.TipPage;
import valneRen.game.UserAgreementScreen;
import app.ui.view.ViewUtil.TextLayout;
import valneRen.data.CityData;

/**
 * All state is static, so there is a single menu and every caller shares these fields; nothing is
 * valid before initLayout has filled them.
 */
public class FirstMenuPage {

    /**
     * Outer menu frame as x, y, width, height, taken from ScreenLayout.getBounds in initLayout.
     * The return entry, the privacy entry and the pop-up's vertical position are all placed
     * relative to it.
     */
    public static short[] menuBounds;

    /**
     * Inner area the grid is centred in, as x, y, width, height. It is the frame inset 25 pixels
     * on each side, starting below the footer height and ending above room for the return button
     * plus 25 pixels.
     */
    public static short[] contentBounds;

    /**
     * Left edge of grid column 0. With cellSpacingX it centres the six columns horizontally inside
     * contentBounds.
     */
    public static int gridX;

    /**
     * Top of grid row 0; the bottom row starts one cell height plus cellSpacingY lower.
     */
    public static int gridY;

    /**
     * Horizontal gap between cells: the content width left after six cells, divided into seven
     * equal parts.
     */
    public static int cellSpacingX;

    /**
     * Vertical gap: the content height left after two rows, divided into three parts; one part
     * separates the two rows.
     */
    public static int cellSpacingY;

    /**
     * True while the relogin confirmation message is up; updateMenu then reads the message choice
     * as confirm (0) or cancel (1).
     */
    public static boolean reloginPending;

    /**
     * True while the exit confirmation message is up; choice 0 leaves through ExitHelper.exit and
     * 1 just closes the message.
     */
    public static boolean exitPending;

    /**
     * Grid cell drawn with the highlight image: 0 to 5 is the top row, 6 to 11 the bottom row, -1
     * none. It follows keyboard focus while no pop-up is open and stays on the cell that opened a
     * pop-up until that pop-up closes.
     */
    public static int selectedIndex;

    /**
     * True while TipPage is drawn and updated. It is set by actions 0 and 1 of the cell-11 pop-up
     * and cleared when TipPage.update returns 0.
     */
    public static boolean shopOpen;

    /**
     * True while the GameState overlay runs; opened by option 4 of the cell-4 pop-up.
     */
    public static boolean taskOpen;

    /**
     * True while BanyouScreen runs; opened by option 1 of the cell-10 pop-up after its request is
     * sent.
     */
    public static boolean activityOpen;

    /**
     * True while the GameHdPage list or its reply toast is up. The network branch of updateMenu
     * clears it when the list reports 4.
     */
    public static boolean networkRequestPending;

    /**
     * True while the account panel is shown; opened by action 5 of the cell-11 pop-up after its
     * rectangles are laid out.
     */
    public static boolean accountPanelOpen;

    /**
     * True while DialogPage is shown; opened by option 5 of the cell-4 pop-up.
     */
    public static boolean secondaryPanelOpen;

    /**
     * True while UserAgreementScreen is shown; opened by the privacy entry.
     */
    public static boolean tertiaryPanelOpen;

    /**
     * True while a cell's pop-up sub-menu is drawn and takes input.
     */
    public static boolean chooseMenuOpen;

    /**
     * Pop-up rectangle as x, y, width, height, filled by openChooseMenu for the cell that opened
     * it.
     */
    public static short[] chooseMenuBounds;

    /**
     * Grid index of the cell that opened the pop-up. updateMenu picks its set of option actions
     * with it; initLayout sets -1, which matches no branch.
     */
    public static byte chooseMenuType;

    /**
     * Pointer image beside the pop-up: [0] x, [1] y, [2] width, [3] height, [4] image id, and [5]
     * the last argument passed to drawPng for it.
     */
    public static short[] chooseMenuIconBounds;

    /**
     * Option label images for each cell's pop-up, indexed by grid cell. A row's length sets how
     * many entries the pop-up gets and how tall it is. Row 0 is null because cell 0 opens its page
     * directly without a pop-up. Cells 10 and 11 may get a different list at run time, depending
     * on the channel or on ArmyFlags.isLimited.
     */
    public static short[][] commandResIds = new short[][]{null, {10290, 10291, 10292, 10293, 10294}, {10295, 10296, 10297, 10298, 10299}, {10300, 10301, 10302, 10303, 10304, 10693}, {10305, 10306, 10307, 10308, 10309, 12090}, {10310, 10311, 10312, 10313, 10314}, {10315, 10316, 10317, 10318, 10319, 10692}, {10320, 10321, 10322, 10323, 10324}, {10325, 10326, 10327, 10328, 10329}, {10330, 10331, 10332, 10333, 10334}, {10335, 10336, 10337, 10338}, {10340, 10342, 10343, 10341, 10344}};

    /**
     * Draws one frame: frame and content box, the registered entries, the twelve cells, then each
     * open overlay. The overlay order here is the paint order, so a later overlay covers an
     * earlier one. The method only reads the flags that initLayout, updateMenu and openChooseMenu
     * set.
     */
    public static void drawMenu() {
        UiHelper.drawFrame(menuBounds[0], menuBounds[1], menuBounds[2], menuBounds[3], 10188);
        ScreenLayout.drawBox(contentBounds[0], contentBounds[1], contentBounds[2], contentBounds[3]);
        ArenaPages.ArenaPageUtil.showPage("NewMenu_First_Cmd");
        // The privacy entry (13) is a text-sized area with no image; its word is drawn on it.
        int[] privacy = ArenaPages.ArenaPageUtil.getPositions("NewMenu_First_Cmd")[13];
        BasePaint.setColor(0xFFFFFF);
        BasePaint.drawString(TextRes.getText(3051, "di_隐私政策", null), privacy[0], privacy[1], 0);
        short[] iconResIds = {12709, 12714, 12711, 12710, 12712, 12716, 12718, 12708, 12715, 12713, 12707, 12717};
        short[] titleResIds = {10176, 10177, 10178, 10179, 10180, 10181, 10351, 10183, 10184, 10185, 10187, 10186};
        // i and j are the cell size taken from the unselected cell image, and every cell uses it.
        // The highlight image is centred within width i by cellPosition, so it may differ in size
        // from the normal cell.
        int i = BaseRes.getResWidth(10174, 0);
        int j = BaseRes.getResHeight(10174, 0);
        int k = BaseRes.getResHeight(iconResIds[0], 0);
        int l = TextLayout.measureGap(10173, 0, BaseRes.getResWidth(10174, 0), 2);
        // Height left in a cell below the top gap and the icon; the title offset j1 is measured
        // within it.
        int i1 = BaseRes.getResHeight(10174, 0) - k - l;
        int j1 = TextLayout.measureOffset(titleResIds[0], 0, i1, 2);
        // Each pass draws one column of both rows: buttonIndex is the top-row cell and buttonIndex
        // + 6 the bottom-row cell under it, matching the numbering in initLayout. A column's x is
        // gridX + buttonIndex × (cell width + spacing). For example, with width 80 and spacing 30,
        // column 2 starts at gridX + 220.
        for (int buttonIndex = 0; buttonIndex < 6; buttonIndex++) {
            if (selectedIndex == buttonIndex) {
                BaseRes.drawPng(10175, TextLayout.cellPosition(10175, 0, i, 2, gridX + buttonIndex * i + buttonIndex * cellSpacingX), gridY, 0);
            }
            else {
                BaseRes.drawPng(10174, gridX + buttonIndex * i + buttonIndex * cellSpacingX, gridY, 0);
            }
            TextLayout.placeIcon(gridY, l, 0, iconResIds[buttonIndex], TextLayout.cellOffset(cellSpacingX, buttonIndex, gridX + buttonIndex * i, l), 0);
            // The title sits under the icon, at the top gap plus the icon height plus the
            // TextLayout offset, raised 10 pixels. The bottom-row copies add cellSpacingY and one
            // cell height j to the same y.
            BaseRes.drawPng(titleResIds[buttonIndex], TextLayout.cellPosition(titleResIds[buttonIndex], 0, i, 2, gridX + buttonIndex * i + buttonIndex * cellSpacingX), gridY + l + k + j1 + 0 - 10, 0);
            if (selectedIndex == buttonIndex + 6) {
                TextLayout.placeIcon(gridY, cellSpacingY, j, 10175, TextLayout.cellPosition(10175, 0, i, 2, gridX + buttonIndex * i + buttonIndex * cellSpacingX), 0);
            }
            else {
                TextLayout.placeIcon(gridY, cellSpacingY, j, 10174, gridX + buttonIndex * i + buttonIndex * cellSpacingX, 0);
            }
            BaseRes.drawPng(iconResIds[buttonIndex + 6], TextLayout.cellOffset(cellSpacingX, buttonIndex, gridX + buttonIndex * i, l), gridY + cellSpacingY + j + l + 0, 0);
            BaseRes.drawPng(titleResIds[buttonIndex + 6], TextLayout.cellPosition(titleResIds[buttonIndex + 6], 0, i, 2, gridX + buttonIndex * i + buttonIndex * cellSpacingX), gridY + cellSpacingY + j + l + k + j1 + 0 - 10, 0);
        }
        // Overlays follow, bottom to top. updateMenu checks them in a different order, so the
        // overlay drawn on top is not always the one that takes input.
        if (shopOpen) {
            TipPage.draw();
        }
        if (taskOpen) {
            GameState.draw();
        }
        if (activityOpen) {
            BanyouScreen.draw();
        }
        // Pop-up frame, pointer image and option entries. All bounds come from openChooseMenu,
        // which sets chooseMenuOpen only after filling them.
        if (chooseMenuOpen) {
            UiHelper.drawPanelLine(0, chooseMenuBounds[0], chooseMenuBounds[1], chooseMenuBounds[2], chooseMenuBounds[3]);
            BaseRes.drawPng(chooseMenuIconBounds[4], chooseMenuIconBounds[0], chooseMenuIconBounds[1], chooseMenuIconBounds[5]);
            ArenaPages.ArenaPageUtil.showPage("ChooseMenuSTR");
        }
        // Step 12 draws the GameHdPage list and step 13 the loading view while the reply toast is
        // up; any other step draws nothing.
        if (networkRequestPending) {
            if (GameHdPage.pageStep == 12) {
                GameHdPage.drawList();
            }
            else if (GameHdPage.pageStep == 13) {
                ScreenLayout.drawLoading();
            }
        }
        if (accountPanelOpen) {
            // Account panel: outer and inner panels use the rectangles laid out by action 5 of the
            // cell-11 pop-up. Below them come label and value rows, with each label in one colour,
            // each value in white and each value 20 pixels right of its label's width.
            int j2 = BasePaint.getFontHeight();
            DrawUtil.drawPanel(0, AccountPage.panelRects[0], AccountPage.panelRects[1], AccountPage.panelRects[2], AccountPage.panelRects[3]);
            DrawUtil.drawPanel(26, AccountPage.innerRect[0], AccountPage.innerRect[1], AccountPage.innerRect[2], AccountPage.innerRect[3]);
            int k2 = AccountPage.innerRect[0] + 40;
            int l2 = AccountPage.innerRect[1] + 20;
            String text = TextRes.getText(3104, "di_用户账号", null);
            BasePaint.setColor(13408512);
            BasePaint.drawString(text, k2, l2, 0);
            BasePaint.setColor(16777215);
            BasePaint.drawString(AccountPage.accountName, BasePaint.getStringWidth(text) + k2 + 20, l2, 0);
            // Each row steps down by the font height plus a small gap; the divider drawn after the
            // first row adds 10 more.
            l2 += j2 + 10;
            DrawUtil.drawButton(AccountPage.innerRect[0] + 30, l2, 10, AccountPage.innerRect[2] - 60, -1, false);
            // 1 when a non-empty phone number is stored, else 0. It chooses the first button's
            // image, the text shown for the phone row, and whether mode 1 draws the bind or the
            // unbind view.
            byte byte0 = (byte) (AccountPage.phoneNumber != null && !AccountPage.phoneNumber.equals("") ? 1 : 0);
            l2 += 10;
            String s = TextRes.getText(2849, "di_手机绑定", null);
            BasePaint.setColor(13408512);
            BasePaint.drawString(s, k2, l2, 0);
            BasePaint.setColor(16777215);
            String phoneText = AccountPage.phoneNumber;
            if (phoneText == null) {
                phoneText = "";
            }
            if (byte0 == 0) {
                phoneText = TextRes.getText(3105, "di_未绑定", null);
            }
            else {
                // Mask up to eight digits before the last four with '*'.
                int j3 = phoneText.length();
                if (j3 > 4) {
                    for (int k3 = j3 - 5; k3 >= 0; k3--) {
                        phoneText = BaseUtil.replace(phoneText, k3, "*");
                        if (j3 - k3 >= 8) {
                            break;
                        }
                    }
                }
            }
            BasePaint.drawString(phoneText, BasePaint.getStringWidth(s) + k2 + 20, l2, 0);
            l2 += j2 + 5;
            String s1 = TextRes.getText(3106, "di_实名认证", null);
            BasePaint.setColor(13408512);
            BasePaint.drawString(s1, k2, l2, 0);
            String statusText = TextRes.getText(3107, "di_已认证", null);
            if (!AccountPage.realNameVerified) {
                statusText = TextRes.getText(3108, "di_未认证", null);
            }
            BasePaint.setColor(16777215);
            BasePaint.drawString(statusText, BasePaint.getStringWidth(s1) + k2 + 20, l2, 0);
            // Each rect holds x, y, width, height, style; drawButton receives x, y, style and
            // width. The highlight follows AccountPage.selectedTab, with values 0, 1, 4 and 3 for
            // the four buttons left to right.
            DrawUtil.drawButton(AccountPage.firstButtonRect[0], AccountPage.firstButtonRect[1], AccountPage.firstButtonRect[4], AccountPage.firstButtonRect[2], byte0 != 0 ? 12074 : 12493, AccountPage.selectedTab == 0);
            DrawUtil.drawButton(AccountPage.secondButtonRect[0], AccountPage.secondButtonRect[1], AccountPage.secondButtonRect[4], AccountPage.secondButtonRect[2], 12494, AccountPage.selectedTab == 1);
            DrawUtil.drawButton(AccountPage.thirdButtonRect[0], AccountPage.thirdButtonRect[1], AccountPage.thirdButtonRect[4], AccountPage.thirdButtonRect[2], 12631, AccountPage.selectedTab == 4);
            DrawUtil.drawButton(AccountPage.backButtonRect[0], AccountPage.backButtonRect[1], AccountPage.backButtonRect[4], AccountPage.backButtonRect[2], 2547, AccountPage.selectedTab == 3);
            // accountMode selects the view drawn over the panel: 1 phone bind or unbind, 2 the
            // real-name and cancellation flow driven by IdentityPage.state, 3 and 5 GameLayout
            // info, 4 ArmyFlags state. Mode 0, set when the panel opens, draws none.
            if (AccountPage.accountMode == 1) {
                if (byte0 == 0) {
                    PhoneVerifyPage.drawBindView();
                }
                else {
                    PhoneVerifyPage.drawUnbindView();
                }
            }
            else if (AccountPage.accountMode == 2) {
                if (IdentityPage.state == 1) {
                    IdentityPage.drawResult();
                }
                else if (IdentityPage.state == 2) {
                    // State 2 is the real-name form. Its dialog is sized from its background image
                    // and centred on screen on every frame, so IdentityPage.left and top are
                    // written here rather than read.
                    IdentityPage.width = BaseRes.getResWidth(10455, 0);
                    IdentityPage.height = BaseRes.getResHeight(10455, 0);
                    IdentityPage.left = (BaseUtil.getScreenW() - IdentityPage.width) / 2;
                    IdentityPage.top = (BaseUtil.getScreenH() - IdentityPage.height) / 2;
                    BaseRes.drawPng(10455, IdentityPage.left, IdentityPage.top, 0);
                    GameWidgets.ButtonBar.layout(IdentityPage.bar, true, false);
                    String primaryLabel = TextRes.getText(3138, "di_注销身份提示", null);
                    // Text width is the dialog width minus the same margin on both sides, where
                    // the margin is how far the first rect sits inside the dialog's left edge.
                    int w = IdentityPage.width - (IdentityPage.rects[0] - IdentityPage.left) * 2;
                    int h = TextLayout.boxSize(4, 2);
                    DrawUtil.drawText(primaryLabel, IdentityPage.rects[0], IdentityPage.top + IdentityPage.offsetY, IdentityPage.rects[0], IdentityPage.top + IdentityPage.offsetY, w, h, 8708054, 19736);
                    String primaryLabelKeys[] = {"passwordRealnameInput1", "passwordRealnameInput2", "passwordRealnameSure", "passwordRealnameRetrun"};
                    short primaryLabelResIds[] = {10632, 10633};
                    // Input field backgrounds are drawn 10 pixels left of each bar entry's
                    // position, and the two label images are centred vertically in rowHeight.
                    BaseRes.drawPng(10654, GameWidgets.ButtonBar.getX(IdentityPage.bar, primaryLabelKeys[0]) - 10, GameWidgets.ButtonBar.getY(IdentityPage.bar, primaryLabelKeys[0]), 0);
                    BaseRes.drawPng(10654, GameWidgets.ButtonBar.getX(IdentityPage.bar, primaryLabelKeys[1]) - 10, GameWidgets.ButtonBar.getY(IdentityPage.bar, primaryLabelKeys[1]), 0);
                    for (int i3 = 0; i3 < 2; i3++) {
                        BaseRes.drawPng(primaryLabelResIds[i3], IdentityPage.rects[0], GameWidgets.ButtonBar.getY(IdentityPage.bar, primaryLabelKeys[i3]) + (IdentityPage.rowHeight - BaseRes.getResHeight(primaryLabelResIds[i3], 0)) / 2, 0);
                    }
                    // blinkTimer counts frames. The cursor is drawn while blinkTimer % 40 is below
                    // 20, which is 20 frames out of every 40. The counter is reset to 0 once it
                    // passes 300, and the 40-frame cycle restarts.
                    IdentityPage.blinkTimer++;
                    byte focusedInput = GameWidgets.ButtonBar.getState(IdentityPage.bar);
                    // Blinking text cursor behind the focused input field.
                    if (focusedInput != 0 || IdentityPage.blinkTimer % 40 >= 20) {
                        if (focusedInput == 1 && IdentityPage.blinkTimer % 40 < 20) {
                            if (IdentityPage.blinkTimer > 300) {
                                IdentityPage.blinkTimer = 0;
                            }
                            // Cursor x is the input's pixel width clamped to the field image width
                            // minus 15. For example, a 220-pixel string in a 200-pixel field puts
                            // the cursor at offset 185, the same limit used to clip the text
                            // below.
                            int cursorOffset = BasePaint.getStringWidth(IdentityPage.inputs[1]) <= BaseRes.getResWidth(10654, 0) - 15 ? BasePaint.getStringWidth(IdentityPage.inputs[1]): BaseRes.getResWidth(10654, 0) - 15;
                            BasePaint.drawString("|", GameWidgets.ButtonBar.getX(IdentityPage.bar, primaryLabelKeys[focusedInput]) - 5 + cursorOffset, GameWidgets.ButtonBar.getY(IdentityPage.bar, primaryLabelKeys[focusedInput]) + (BaseRes.getResHeight(4434, 0) - BasePaint.getFontHeight()) / 2 + 3, 0);
                        }
                    }
                    else {
                        if (IdentityPage.blinkTimer > 300) {
                            IdentityPage.blinkTimer = 0;
                        }
                        int cursorOffset = BasePaint.getStringWidth(IdentityPage.inputs[0]) <= BaseRes.getResWidth(10654, 0) - 15 ? BasePaint.getStringWidth(IdentityPage.inputs[0]): BaseRes.getResWidth(10654, 0) - 15;
                        BasePaint.drawString("|", GameWidgets.ButtonBar.getX(IdentityPage.bar, primaryLabelKeys[focusedInput]) - 5 + cursorOffset, GameWidgets.ButtonBar.getY(IdentityPage.bar, primaryLabelKeys[focusedInput]) + (BaseRes.getResHeight(4434, 0) - BasePaint.getFontHeight()) / 2 + 3, 0);
                    }
                    int inputWidth = BaseRes.getResWidth(10654, 0);
                    // An empty input shows a grey placeholder, asking for the real name in field 0
                    // and the ID number in field 1. Non-empty text is drawn clipped to the field
                    // width minus 15, centred vertically on the field image height.
                    for (int inputIndex = 0; inputIndex < 2; inputIndex++) {
                        int inputX = GameWidgets.ButtonBar.getX(IdentityPage.bar, primaryLabelKeys[inputIndex]) - 5;
                        int inputY = GameWidgets.ButtonBar.getY(IdentityPage.bar, primaryLabelKeys[inputIndex]);
                        inputY = TextLayout.centerY(BaseRes.getResHeight(4434, 0), 2, inputY) + 5;
                        String inputText = IdentityPage.inputs[inputIndex];
                        if (inputText.equals("")) {
                            BasePaint.setColor(3158064);
                            String placeholder = inputIndex != 0 ? TextRes.getText(3078, "di_请填写真实有效的身份证号", null): TextRes.getText(3077, "di_请填写真实姓名", null);
                            TextLayout.drawPlaceholder(placeholder, inputWidth, 2, inputX, placeholder, inputY, 0);
                            continue;
                        }
                        DrawUtil.drawTextLine(inputText, inputX, inputY, inputWidth - 15, ScreenLayout.colorText[0]);
                    }
                }
                else if (IdentityPage.state == 3) {
                    // State 3 is the phone-unbind dialog. It draws a dimmed full-screen layer,
                    // then the phone, code and SMS boxes, the resend control, cancel and OK, and
                    // last the step view chosen by PhoneVerifyPage.mode.
                    BasePaint.fillAlphaRect(0, 70, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
                    int dialogX = PhoneVerifyPage.dialogRect[0];
                    int dialogY = PhoneVerifyPage.dialogRect[1];
                    int dialogW = PhoneVerifyPage.dialogRect[2];
                    int dialogH = PhoneVerifyPage.dialogRect[3];
                    BaseRes.drawPng(8505, dialogX, dialogY, 0);
                    DrawUtil.drawPanel(5, PhoneVerifyPage.headRect[0], PhoneVerifyPage.headRect[1], PhoneVerifyPage.headRect[2], PhoneVerifyPage.headRect[3]);
                    int fontH = BasePaint.getFontHeight();
                    String titleText = TextRes.getText(3139, "di_注销手机提示", null);
                    BasePaint.setColor(14596231);
                    DrawUtil.drawText(titleText, dialogX + 25, dialogY + 10, dialogX + 25, dialogY + 10, dialogW - 40, 70, 8708054, 19736);
                    int phoneBoxX = PhoneVerifyPage.phoneRect[0];
                    int phoneBoxY = PhoneVerifyPage.phoneRect[1];
                    int phoneBoxW = PhoneVerifyPage.phoneRect[2];
                    int phoneBoxH = PhoneVerifyPage.phoneRect[3];
                    BaseRes.drawPng(8550, phoneBoxX, phoneBoxY, 0);
                    String phoneInputText = PhoneVerifyPage.phoneText;
                    int phoneTextColor = ScreenLayout.colorText[0];
                    // An empty phone text shows a prompt in grey instead; a typed number uses the
                    // first text colour.
                    if (PhoneVerifyPage.phoneText.equals("")) {
                        phoneInputText = TextRes.getText(2844, "di_输入手机号码", null);
                        phoneTextColor = 3158064;
                    }
                    BasePaint.setColor(phoneTextColor);
                    TextLayout.drawText(phoneBoxH, fontH, 2, phoneBoxY, phoneInputText, phoneBoxX + 10, 0);
                    int codeBoxX = PhoneVerifyPage.codeRect[0];
                    int codeBoxY = PhoneVerifyPage.codeRect[1];
                    int codeBoxW = PhoneVerifyPage.codeRect[2];
                    int codeBoxH = PhoneVerifyPage.codeRect[3];
                    DrawUtil.drawPanel(31, codeBoxX, codeBoxY, codeBoxW, codeBoxH);
                    // sendState 5 adds a highlight panel over the code box. Values 2, 3 and 4
                    // highlight the resend, cancel and OK buttons below.
                    if (PhoneVerifyPage.sendState == 5) {
                        DrawUtil.drawPanel(5, codeBoxX, codeBoxY, codeBoxW, codeBoxH);
                    }
                    String codeText = PhoneVerifyPage.codeText;
                    int codeWidth = DrawUtil.getCharWidth(5);
                    int codeHeight = DrawUtil.getCharHeight(5);
                    // The code digits are centred as if they took length + 1 cells of codeHeight
                    // pixels. For example, a 4-digit code with 12-pixel cells in a 100-pixel box
                    // starts 20 pixels in, before the measure adjustment.
                    int codeTextX = codeBoxX + (codeBoxW - (codeText.length() + 1) * codeHeight) / 2;
                    int codeOffsetX = TextLayout.centerIn(codeBoxH, codeWidth, 2, codeBoxY);
                    codeTextX += DrawUtil.measure(17, 5, codeTextX, codeOffsetX);
                    DrawUtil.drawNumberText(5, BaseUtil.intValue(codeText), codeText.length(), codeTextX, codeOffsetX, true);
                    int smsBoxX = PhoneVerifyPage.smsRect[0];
                    int smsBoxY = PhoneVerifyPage.smsRect[1];
                    int smsBoxW = PhoneVerifyPage.smsRect[2];
                    int smsBoxH = PhoneVerifyPage.smsRect[3];
                    BaseRes.drawPng(8550, smsBoxX, smsBoxY, 0);
                    String smsInputText = PhoneVerifyPage.smsText;
                    int smsTextColor = 3158064;
                    if (PhoneVerifyPage.smsText.equals("")) {
                        smsInputText = TextRes.getText(2845, "di_输入短信验证码", null);
                    }
                    else {
                        smsTextColor = ScreenLayout.colorText[0];
                    }
                    BasePaint.setColor(smsTextColor);
                    BasePaint.drawString(smsInputText, smsBoxX + 10, smsBoxY + (smsBoxH - fontH) / 2, 0);
                    long now = BaseUtil.getCurTime();
                    // Milliseconds left until a resend is allowed. Below zero, the resend button
                    // is drawn. Otherwise a blank button shows the whole seconds left followed by
                    // the resend word, so 12500 ms shows 12.
                    long resendTime = PhoneVerifyPage.resendTime - now;
                    if (resendTime < 0L) {
                        DrawUtil.drawButton(PhoneVerifyPage.resendRect[0], PhoneVerifyPage.resendRect[1], PhoneVerifyPage.resendRect[4], PhoneVerifyPage.resendRect[2], 12075, PhoneVerifyPage.sendState == 2);
                    }
                    else {
                        int rx = PhoneVerifyPage.resendRect[0];
                        int ry = PhoneVerifyPage.resendRect[1];
                        int rw = PhoneVerifyPage.resendRect[2];
                        int rh = PhoneVerifyPage.resendRect[3];
                        DrawUtil.drawTextButton(rx, ry, PhoneVerifyPage.resendRect[4], rw, "", true);
                        String resendLabel = resendTime / 1000L + TextRes.getText(2846, "di_重发", null);
                        BasePaint.setColor(14596231);
                        TextLayout.drawText(rh, fontH, 2, ry, resendLabel, TextLayout.measureWidth(resendLabel, rw, 2, rx), 0);
                    }
                    DrawUtil.drawButton(PhoneVerifyPage.cancelRect[0], PhoneVerifyPage.cancelRect[1], PhoneVerifyPage.cancelRect[4], PhoneVerifyPage.cancelRect[2], 12552, PhoneVerifyPage.sendState == 3);
                    DrawUtil.drawButton(PhoneVerifyPage.okRect[0], PhoneVerifyPage.okRect[1], PhoneVerifyPage.okRect[4], PhoneVerifyPage.okRect[2], 10461, PhoneVerifyPage.sendState == 4);
                    // After the boxes, the view for the current verification step is drawn on top;
                    // modes outside 1 to 4 add nothing.
                    if (PhoneVerifyPage.mode == 1) {
                        PhoneVerifyPage.drawPhoneStep();
                    }
                    else if (PhoneVerifyPage.mode == 2) {
                        PhoneVerifyPage.drawCodeStep();
                    }
                    else if (PhoneVerifyPage.mode == 3) {
                        DrawUtil.drawDialog();
                    }
                    else if (PhoneVerifyPage.mode == 4) {
                        PhoneVerifyPage.drawFinalStep();
                    }
                }
                else if (IdentityPage.state == 4) {
                    IdentityPage.drawResult();
                }
                else if (IdentityPage.state == 5) {
                    // State 5 is the account-cancellation form. Its title is centred across the
                    // background image and placed halfway between the image's top and the hint
                    // box. Below come the hint text, OK and cancel buttons, and whatever is typed
                    // in the inputAccountloginout field.
                    BasePaint.fillAlphaRect(0, 50, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
                    String text2 = TextRes.getText(3141, "di_账号注销标题", null);
                    int fontH = BasePaint.getFontHeight();
                    BaseRes.drawPng(10406, IdentityPage.bgRect[0], IdentityPage.bgRect[1], 0);
                    int boxX = IdentityPage.corners[0];
                    int boxY = IdentityPage.corners[1];
                    int boxW = IdentityPage.corners[2];
                    int boxH = IdentityPage.corners[3];
                    int titleWidth = BasePaint.getStringWidth(text2);
                    int titleX = TextLayout.centerIn(IdentityPage.bgRect[2], titleWidth, 2, IdentityPage.bgRect[0]);
                    int titleY = (boxY - IdentityPage.bgRect[1] - fontH) / 2 + IdentityPage.bgRect[1];
                    BasePaint.setColor(16776960);
                    DrawUtil.drawTitle(text2, titleX, titleY, 16776960, 0, 0);
                    // The hint panel extends 5 pixels past the text box on every side, plus 20
                    // more on the right.
                    DrawUtil.drawPanel(5, boxX - 5, boxY - 5, boxW + 20 + 10, boxH + 10);
                    BasePaint.setColor(14403488);
                    BasePaint.drawStringRect(TextLayout.appendText(new StringBuilder(), IdentityPage.hint, 3140, "di_注销输入提示", null), boxX, boxY, boxX, boxY, boxW, boxH);
                    DrawUtil.drawButton(IdentityPage.btnA[0], IdentityPage.btnA[1], IdentityPage.btnA[4], IdentityPage.btnA[2], 10461, IdentityPage.pick == 0);
                    DrawUtil.drawButton(IdentityPage.btnB[0], IdentityPage.btnB[1], IdentityPage.btnB[4], IdentityPage.btnB[2], 12552, IdentityPage.pick == 3);
                    BaseRes.drawPng(10654, IdentityPage.okIcons[0], IdentityPage.okIcons[1], 0);
                    String accountInput = BaseInput.getText("inputAccountloginout");
                    TextLayout.drawCenteredText(IdentityPage.rowHeight, 2, IdentityPage.okIcons[1], accountInput, IdentityPage.okIcons[0] + 5, 0);
                }
                else if (IdentityPage.state == 6) {
                    DrawUtil.drawDialog();
                }
                else if (IdentityPage.state == 7) {
                    // State 7 draws the same dialog at both the confirm and the result step; any
                    // other step draws nothing.
                    if (IdentityPage.currentStep == IdentityPage.confirmStep) {
                        DrawUtil.drawDialog();
                    }
                    else if (IdentityPage.currentStep == IdentityPage.resultStep) {
                        DrawUtil.drawDialog();
                    }
                }
                else if (IdentityPage.state == 8) {
                    IdentityPage.drawResult();
                }
                else if (IdentityPage.state == 9) {
                    DrawUtil.drawDialog();
                }
            }
            else if (AccountPage.accountMode == 3) {
                GameLayout.drawInfo();
            }
            else if (AccountPage.accountMode == 4) {
                ArmyFlags.drawState();
            }
            else if (AccountPage.accountMode == 5) {
                GameLayout.drawInfo();
            }
        }
        if (secondaryPanelOpen) {
            DialogPage.draw();
        }
        if (tertiaryPanelOpen) {
            UserAgreementScreen.draw();
        }
        // The busy dialog and then the UiHelper message box are drawn above every panel, while
        // updateMenu reaches them only when no panel is open.
        if (DrawUtil.isBusy()) {
            DrawUtil.drawDialog();
        }
        if (UiHelper.menuPending) {
            UiHelper.draw();
        }
    }

    /**
     * Must run before drawMenu, updateMenu or openChooseMenu. It fills every bounds field those
     * methods read, rebuilds this page's entries after resetting ArenaPageUtil and ButtonPanel,
     * and closes all overlays, so each call starts a fresh menu.
     */
    public static void initLayout() {
        menuBounds = ScreenLayout.getBounds();
        // For example, a frame at (0, 0) sized 800 × 480 with footer 40 and a return button 30
        // high gives a content box at (25, 40), 750 wide and 480 − 40 − 55 = 385 high.
        contentBounds = new short[]{(short)(menuBounds[0] + 25), (short)(menuBounds[1] + ScreenLayout.footerHeight), (short)(menuBounds[2] - 50), (short)(menuBounds[3] - ScreenLayout.footerHeight - (UiHelper.getHeight(17) + 15 + 10))};
        int i = BaseRes.getResWidth(10174, 0);
        int j = BaseRes.getResHeight(10174, 0);
        // Seven gaps are taken from the spare width but only five sit between the six cells, and
        // gridX splits what is left equally on both sides. For example, width 750 and cells 80
        // wide give spare 270, spacing 38 and gridX = left + (270 − 190) / 2 = left + 40.
        cellSpacingX = (contentBounds[2] - i * 6) / 7;
        gridX = (contentBounds[0] + (contentBounds[2] - i * 6 - cellSpacingX * 5) / 2);
        // Same idea vertically with two rows. For example, height 385 and cells 100 high give
        // spacing 61 and gridY = top + (385 − 61 − 200) / 2 = top + 62.
        cellSpacingY = (contentBounds[3] - j * 2) / 3;
        gridY = (contentBounds[1] + (contentBounds[3] - cellSpacingY - j * 2) / 2);
        String buttonKeys[] = {"firstcmd_vip", "firstcmd_shangcheng", "firstcmd_junzhu", "firstcmd_junshi", "firstcmd_newzheng", "firstcmd_shichang", "firstcmd_zhangchang", "firstcmd_guojia", "firstcmd_shijiao", "firstcmd_renwu", "firstcmd_xitong", "firstcmd_fuwu"};
        ArenaPages.ArenaPageUtil.reset();
        GameWidgets.ButtonPanel.reset();
        ArenaPages.ArenaPageUtil.clearPage("NewMenu_First_Cmd");
        // Cell n goes to column n % 6 and row n / 6, so cell 8 is column 2 of the bottom row at
        // gridY + cell height + cellSpacingY. The add order matters: updateMenu reads 0 to 11 as
        // the grid, 12 as return and 13 as privacy, and drawMenu reads position 13 for the privacy
        // word.
        for (int buttonIndex = 0; buttonIndex < 12; buttonIndex++) {
            GameWidgets.ButtonPanel.addButton(buttonKeys[buttonIndex], i, j);
            ArenaPages.ArenaPageUtil.addEntry("NewMenu_First_Cmd", buttonKeys[buttonIndex], TextLayout.cellLeft(cellSpacingX, i, buttonIndex % 6, gridX), gridY + (j + cellSpacingY) * (buttonIndex / 6));
        }
        GameWidgets.ButtonPanel.addImageButton("firstcmd_return", 17, 2547, 2547);
        // The return button sits in the frame's bottom-right corner, 25 pixels from the right and
        // 15 from the bottom.
        ArenaPages.ArenaPageUtil.addEntry("NewMenu_First_Cmd", "firstcmd_return", (menuBounds[0] + menuBounds[2] - UiHelper.getWidth(17) - 25), (menuBounds[1] + menuBounds[3] - 15 - UiHelper.getHeight(17)));
        int buttonWidth = UiHelper.getHeight(17);
        int privacyWidth = BasePaint.getStringWidth(TextRes.getText(3051, "di_隐私政策", null));
        int fontHeight = BasePaint.getFontHeight();
        // The privacy entry is sized to its text, centred horizontally in the frame and centred
        // vertically on the return button's row.
        int privacyX = TextLayout.centerIn(menuBounds[2], privacyWidth, 2, menuBounds[0]);
        int privacyY = TextLayout.measureBottom(menuBounds[1], menuBounds[3], -15, buttonWidth) + (buttonWidth - fontHeight) / 2;
        GameWidgets.ButtonPanel.addButton("firstcmd_privacy", privacyWidth, fontHeight);
        ArenaPages.ArenaPageUtil.addEntry("NewMenu_First_Cmd", "firstcmd_privacy", privacyX, privacyY);
        // The shared message and busy state are cleared here too, so a re-opened menu never
        // resumes a panel, a dialog or a confirmation. chooseMenuType -1 matches no option branch.
        UiHelper.reset();
        UiHelper.menuPending = false;
        DrawUtil.busy = false;
        chooseMenuOpen = false;
        chooseMenuType = -1;
        reloginPending = false;
        exitPending = false;
        selectedIndex = -1;
        shopOpen = false;
        networkRequestPending = false;
        taskOpen = false;
        activityOpen = false;
        accountPanelOpen = false;
        secondaryPanelOpen = false;
        tertiaryPanelOpen = false;
    }

    /**
     * Handles one frame of input and returns 0 when the menu should close, -1 otherwise. The open
     * overlays are checked in a fixed priority order, and the first one found takes the whole
     * frame and returns -1. The grid reacts only when nothing is open. Each overlay closes when
     * its own update or state call returns 0.
     */
    public static int updateMenu() {
        if (shopOpen) {
            if (TipPage.update() == 0) {
                shopOpen = false;
            }
            return -1;
        }
        if (taskOpen) {
            if (GameState.update() == 0) {
                taskOpen = false;
            }
            return -1;
        }
        if (activityOpen) {
            if (BanyouScreen.update() == 0) {
                activityOpen = false;
            }
            return -1;
        }
        // Network list flow: step 12 waits for a list choice, and step 13 waits for the reply
        // toast to go away before going back to step 12.
        if (networkRequestPending) {
            if (GameHdPage.pageStep == 12) {
                int j = GameHdPage.handleList();
                if (j == 0) {
                    // Flat index into ArenaState.ids from a 1-based page number. Page 2 with 5
                    // rows per page and row 3 gives 8. A cached reply is shown directly; otherwise
                    // a request is sent and a waiting toast is shown.
                    int k = ArmyHandler.find(ArenaState.ids, ArenaState.ids[(GameHdPage.currentPage - 1) * GameHdPage.rowsPerPage + GameHdPage.selectedRow]);
                    // The content is looked up at the position of the first id equal to the chosen
                    // one. Either way the step becomes 13, so the list waits for the toast.
                    if (ArenaState.contents[k] == null) {
                        ArenaState.requestContent(ArenaState.ids[(GameHdPage.currentPage - 1) * GameHdPage.rowsPerPage + GameHdPage.selectedRow]);
                        GameHdPage.pageStep = 13;
                        ScreenLayout.showToast(TextRes.getText(53, "di_联网数据请求", null), (short)8289, null, 0);
                    }
                    else {
                        ScreenLayout.showToast(ArenaState.contents[k], (short)8289, null, 0);
                        GameHdPage.pageStep = 13;
                    }
                }
                else if (j == 4) {
                    GameHdPage.pageStep = 0;
                    networkRequestPending = false;
                }
            }
            else if (GameHdPage.pageStep == 13) {
                // Toast state 0 means the toast is gone, so the list takes input again.
                if (ScreenLayout.getToastState() == 0) {
                    GameHdPage.pageStep = 12;
                }
            }
            return -1;
        }
        if (accountPanelOpen) {
            if (AccountPage.getState() == 0) {
                accountPanelOpen = false;
            }
            return -1;
        }
        if (secondaryPanelOpen) {
            if (DialogPage.getState() == 0) {
                secondaryPanelOpen = false;
            }
            return -1;
        }
        if (tertiaryPanelOpen) {
            // The agreement screen closes on either 0 or 1; other values keep it open.
            int j1 = UserAgreementScreen.update();
            if (j1 == 0 || j1 == 1) {
                tertiaryPanelOpen = false;
            }
            return -1;
        }
        // The busy dialog holds input until getBusyState turns non-negative, and only then is the
        // busy flag cleared.
        if (DrawUtil.isBusy()) {
            if (DrawUtil.getBusyState() >= 0) {
                DrawUtil.busy = false;
            }
            return -1;
        }
        // A message box is up. For the relogin and exit confirmations, 0 confirms and 1 cancels.
        // Any other value means no choice yet, so the method returns -1 with the box still open. A
        // plain message closes once getChoice is non-negative.
        if (UiHelper.menuPending) {
            if (reloginPending) {
                int k1 = UiHelper.getChoice();
                // Relogin order: clear army data, reset flags and name, leave the current game,
                // then start over at the account login. The overlay is then dropped at 564.
                if (k1 == 0) {
                    UiHelper.showWaiting(TextRes.getText(2291, "di_重录游戏", null));
                    ArmyHandler.clearAll();
                    ArmyFlags.reset();
                    ArmyFlags.name = "";
                    PageMain.exitGame();
                    SessionHelper.flag = true;
                    GamePages.LoginState.open();
                }
                else {
                    if (k1 != 1) {
                        return -1;
                    }
                    reloginPending = false;
                }
            }
            else if (exitPending) {
                // Confirming exit drops the message before ExitHelper.exit and returns at once, so
                // the exit flag is left as it is.
                int l1 = UiHelper.getChoice();
                if (l1 == 0) {
                    UiHelper.menuPending = false;
                    ExitHelper.exit();
                    return -1;
                }
                if (l1 != 1) {
                    return -1;
                }
                exitPending = false;
            }
            else if (UiHelper.getChoice() < 0) {
                return -1;
            }
            UiHelper.menuPending = false;
            return -1;
        }
        if (chooseMenuOpen) {
            // Pop-up input: 100 closes it with no action, 0 upward picks an option in the order
            // openChooseMenu added them, and negatives mean no choice this frame.
            int i2 = ArenaPages.ArenaPageUtil.getIndex("ChooseMenuSTR");
            if (i2 < 0) {
                i2 = -1;
            }
            if (i2 == 100) {
                chooseMenuOpen = false;
                selectedIndex = -1;
            }
            else if (i2 >= 0) {
                if (chooseMenuType == 0) {
                    // Type 0 has no sub-menu actions.
                }
                else if (chooseMenuType == 1) {
                    // Type 1 sends every option to the mall page (status 77) with type 2 through
                    // 6. Storing the current status with setTempStatus before setStatus leaves the
                    // target page a status to return to; nearly every branch below keeps that
                    // order.
                    if (i2 == 0) {
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(77);
                        MallPage.init();
                        MallPage.selectType(2);
                    }
                    else if (i2 == 1) {
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(77);
                        MallPage.init();
                        MallPage.selectType(3);
                    }
                    else if (i2 == 2) {
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(77);
                        MallPage.init();
                        MallPage.selectType(4);
                    }
                    else if (i2 == 3) {
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(77);
                        MallPage.init();
                        MallPage.selectType(5);
                    }
                    else if (i2 == 4) {
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(77);
                        MallPage.init();
                        MallPage.selectType(6);
                    }
                }
                else if (chooseMenuType == 2) {
                    // Type 2 opens the role page (status 75) with CityData reset to index 0,
                    // options 1 to 3 pre-selecting tabs 3, 4 and 2 and marking data for refresh.
                    // BaseInput.clearState drops the press, so it does not reach the new page.
                    // Option 4 opens chat instead.
                    if (i2 == 0) {
                        CityData.selectedIndex = 0;
                        CityData.reset();
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(75);
                        BaseInput.clearState();
                    }
                    else if (i2 == 1) {
                        CityData.selectedIndex = 0;
                        CityData.reset();
                        GameWidgets.TabStore.select("roleMainlablepanel", 3);
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(75);
                        CityData.openThirdTab();
                        CityData.needsRefresh = true;
                        BaseInput.clearState();
                    }
                    else if (i2 == 2) {
                        CityData.selectedIndex = 0;
                        CityData.reset();
                        GameWidgets.TabStore.select("roleMainlablepanel", 4);
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(75);
                        CityData.openFourthTab();
                        CityData.needsRefresh = true;
                        BaseInput.clearState();
                    }
                    else if (i2 == 3) {
                        CityData.selectedIndex = 0;
                        CityData.reset();
                        GameWidgets.TabStore.select("roleMainlablepanel", 2);
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(75);
                        CityData.openSecondTab();
                        CityData.needsRefresh = true;
                        BaseInput.clearState();
                    }
                    else if (i2 == 4) {
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(34);
                        ChatPage.open();
                    }
                }
                else if (chooseMenuType == 3) {
                    // Type 3: option 0 opens HdPanel, options 1, 2 and 5 open FiefArmyPanel
                    // (status 12) on different views, option 3 opens mail and option 4 opens
                    // GameLayout tab 1.
                    if (i2 == 0) {
                        PageMain.setTempStatus(PageMain.getStatus());
                        HdPanel.open();
                    }
                    else if (i2 == 1) {
                        PageMain.setTempStatus(PageMain.getStatus());
                        FiefArmyPanel.reset();
                        PageMain.setStatus(12);
                        FiefArmyPanel.select(3);
                    }
                    else if (i2 == 2) {
                        PageMain.setTempStatus(PageMain.getStatus());
                        FiefArmyPanel.reset();
                        PageMain.setStatus(12);
                        FiefArmyPanel.select(4);
                    }
                    else if (i2 == 3) {
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(32);
                        MailPage.init();
                    }
                    else if (i2 == 4) {
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(24);
                        GameLayout.reset();
                        GameLayout.setTab(1);
                        GameLayout.setPage(0);
                    }
                    else if (i2 == 5) {
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(12);
                        FiefArmyPanel.reset();
                        FiefArmyPanel.open(CityList.getId(0));
                    }
                }
                else if (chooseMenuType == 4) {
                    if (i2 == 0) {
                        // The city defaults to the first listed city and uses OfficePage's
                        // selection only if that id is non-negative and present in CityList. Load
                        // state 0 opens the city page now, and state 1 requests the data and shows
                        // a waiting message; other states do nothing.
                        long selectedId = OfficePage.selectedCityId;
                        long fiefId = CityList.ids[0];
                        if (selectedId >= 0L) {
                            int cityIndex = CityList.indexOf(selectedId);
                            if (cityIndex >= 0) {
                                fiefId = CityList.ids[cityIndex];
                            }
                        }
                        switch (CityCache.getLoadState(fiefId)) {
                            case 0: {
                                CityPage.setCity(fiefId);
                                CityPage.open();
                                PageMain.setTempStatus(PageMain.getStatus());
                                PageMain.setStatus(10);
                                break;
                            }
                            case 1: {
                                CityPage.requestType = 0;
                                CityPage.request(0, fiefId, null);
                                UiHelper.showWaiting(TextRes.getText(188, "di_联网城池数据", null));
                                break;
                            }
                        }
                    }
                    else if (i2 == 1) {
                        // The FiefArmyPanel fief comes from OfficePage.selectedCityId as it
                        // stands, with no list lookup or fallback.
                        FiefArmyPanel.setFief(OfficePage.selectedCityId);
                        FiefArmyPanel.reset();
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(12);
                    }
                    else if (i2 == 2) {
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(12);
                        ArmyHelperDialog.open();
                    }
                    else if (i2 == 3) {
                        GameLayout.reset();
                        GameLayout.setTab(0);
                        GameLayout.setPage(0);
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(24);
                    }
                    else if (i2 == 4) {
                        // Options 4 and 5 open overlays inside this menu instead of changing
                        // status, so the pop-up still closes through the press check at the end of
                        // the branch.
                        taskOpen = true;
                        GameState.open();
                    }
                    else if (i2 == 5) {
                        secondaryPanelOpen = true;
                        DialogPage.show(1);
                    }
                }
                else if (chooseMenuType == 5) {
                    if (i2 == 0) {
                        ReqPage.reset();
                        ReqPage.setTab(0);
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(26);
                    }
                    else if (i2 == 1) {
                        ReqPage.reset();
                        ReqPage.setTab(1);
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(26);
                    }
                    else if (i2 == 2) {
                        // Unless the previous main status is 6 and CountryScreen is not in view
                        // mode 6, this opens office view 14 at status 9. In that one case it opens
                        // the country screen at status 6 with view 4, sub-view 24 and CityTask.
                        if (PageMain.preMainStatus == 9 || PageMain.preMainStatus != 6 || CountryScreen.viewMode == 6) {
                            PageMain.setTempStatus(PageMain.getStatus());
                            PageMain.setStatus(9, false);
                            OfficePage.showView(14);
                        }
                        else {
                            PageMain.setTempStatus(PageMain.getStatus());
                            PageMain.setStatus(6, false);
                            CountryScreen.viewMode = 4;
                            CountryScreen.subView = 24;
                            CityTask.open();
                        }
                    }
                    else if (i2 == 3) {
                        // preMainStatus is saved before and written back after, so it ends
                        // unchanged whatever the general-page calls and the request do to it.
                        int j2 = PageMain.preMainStatus;
                        PageMain.setTempStatus(PageMain.getStatus());
                        GeneralPage.reset();
                        GeneralLoader.load();
                        DrawUtil.showLoading(TextRes.getText(2287, "di_请求名将列表", null));
                        GeneralPages.GeneralRequest.request(1, 0);
                        PageMain.preMainStatus = j2;
                    }
                    else if (i2 == 4) {
                        int j2 = PageMain.preMainStatus;
                        // Same routing as option 2: previous status 9 goes to office view 30,
                        // status 6 outside view mode 6 goes to the country screen with sub-view
                        // 32, and anything else switches to status 9 and view 30.
                        if (j2 == 9) {
                            PageMain.setTempStatus(PageMain.getStatus());
                            PageMain.setStatus(9, false);
                            OfficePage.showView(30);
                        }
                        else if (j2 == 6 && CountryScreen.viewMode != 6) {
                            PageMain.setTempStatus(PageMain.getStatus());
                            PageMain.setStatus(6, false);
                            CountryScreen.viewMode = 4;
                            AppLauncher.open();
                            CountryScreen.subView = 32;
                        }
                        else {
                            TextLayout.switchStatus(9);
                            OfficePage.showView(30);
                        }
                    }
                }
                else if (chooseMenuType == 6) {
                    long fiefId;
                    if (i2 == 0) {
                        // With no city chosen (-1), the first listed city is used and also set as
                        // the FiefArmyPanel fief. At status 9, OfficePage's selection replaces
                        // GameState's city.
                        fiefId = GameState.currentCityId;
                        if (PageMain.getStatus() == 9) {
                            fiefId = OfficePage.selectedCityId;
                        }
                        if (fiefId == -1L) {
                            fiefId = CityList.getId(0);
                            FiefArmyPanel.setFief(fiefId);
                        }
                        GameState.setCity(fiefId);
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(15);
                    }
                    else if (i2 == 1) {
                        DeviceInfo.filterEnabled = false;
                        PageMain.setTempStatus(PageMain.getStatus());
                        DeviceInfo.open(4);
                    }
                    else if (i2 == 2) {
                        ProfilePage.open(1, 0);
                        ProfilePage.viewType = 2;
                        TextLayout.switchStatus(60);
                        ProfilePage.selection = ProfilePage.defaultSelection;
                    }
                    else if (i2 == 3) {
                        ProfilePage.open(2, 0);
                        ProfilePage.load();
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(60);
                    }
                    else if (i2 == 4) {
                        // The map is focused on MapData.current. setTempStatus receives
                        // preMainStatus here, not the current status as in the other branches.
                        CountryScreen.focus(MapData.current);
                        CountryScreen.viewMode = 6;
                        PageMain.setTempStatus(PageMain.preMainStatus);
                        PageMain.setStatus(6, false);
                    }
                    else if (i2 == 5) {
                        ServerInfoPage.request();
                        DrawUtil.showLoading(TextRes.getText(55, "di_联网获取信息", null));
                    }
                }
                else if (chooseMenuType == 7) {
                    // Type 7 opens the country menu (status 8) on tab 0 to 4, matching the option
                    // index; option 0 keeps whatever tab the reset leaves.
                    if (i2 == 0) {
                        CountryMenuPage.reset();
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(8);
                    }
                    else if (i2 == 1) {
                        CountryMenuPage.reset();
                        GameWidgets.TabStore.select("country", 1);
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(8);
                    }
                    else if (i2 == 2) {
                        CountryMenuPage.reset();
                        GameWidgets.TabStore.select("country", 2);
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(8);
                    }
                    else if (i2 == 3) {
                        CountryMenuPage.reset();
                        GameWidgets.TabStore.select("country", 3);
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(8);
                    }
                    else if (i2 == 4) {
                        CountryMenuPage.reset();
                        GameWidgets.TabStore.select("country", 4);
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(8);
                    }
                }
                else if (chooseMenuType == 8) {
                    // Type 8 opens the army panel (status 20) on tabs 0, 2, 3 and 4 with its
                    // detail and confirm views closed. Option 4 closes the pop-up first and opens
                    // battle stats at status 30.
                    if (i2 == 0) {
                        ArmyPanel.reset();
                        ArmyPanel.setTab(0);
                        ArmyPanel.detailOpen = false;
                        ArmyPanel.confirmOpen = false;
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(20);
                    }
                    else if (i2 == 1) {
                        ArmyPanel.reset();
                        ArmyPanel.setTab(2);
                        ArmyPanel.detailOpen = false;
                        ArmyPanel.confirmOpen = false;
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(20);
                    }
                    else if (i2 == 2) {
                        ArmyPanel.reset();
                        ArmyPanel.setTab(3);
                        ArmyPanel.detailOpen = false;
                        ArmyPanel.confirmOpen = false;
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(20);
                    }
                    else if (i2 == 3) {
                        ArmyPanel.reset();
                        ArmyPanel.setTab(4);
                        ArmyPanel.detailOpen = false;
                        ArmyPanel.confirmOpen = false;
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(20);
                    }
                    else if (i2 == 4) {
                        chooseMenuOpen = false;
                        BattleStats.open(0);
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(30);
                    }
                }
                else if (chooseMenuType == 9) {
                    if (i2 == 0) {
                        long fiefId = GameState.currentCityId;
                        // A -1 city, taken from OfficePage at status 9 and from GameState
                        // otherwise, makes the first listed city the fief before the session
                        // starts.
                        if ((PageMain.getStatus() == 9 ? OfficePage.selectedCityId : fiefId) == -1L) {
                            FiefArmyPanel.setFief(CityList.getId(0));
                        }
                        SessionHelper.start(true);
                    }
                    else if (i2 == 1) {
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(81);
                        EventPage.open();
                    }
                    else if (i2 == 2) {
                        PageMain.setTempStatus(PageMain.getStatus());
                        TaskMainPage.reset();
                        PageMain.setStatus(80);
                    }
                    else if (i2 == 3) {
                        PageMain.setTempStatus(PageMain.getStatus());
                        TaskMainPage.reset();
                        GameWidgets.TabStore.select("labletasmain", 1);
                        PageMain.setStatus(80);
                    }
                    else if (i2 == 4) {
                        PageMain.setTempStatus(PageMain.getStatus());
                        TaskMainPage.reset();
                        GameWidgets.TabStore.select("labletasmain", 2);
                        PageMain.setStatus(80);
                    }
                }
                else if (chooseMenuType == 10) {
                    if (i2 == 0) {
                        PageMain.setTempStatus(PageMain.getStatus());
                        PageMain.setStatus(24);
                        GameLayout.reset();
                        GameLayout.setTab(5);
                    }
                    else if (i2 == 1) {
                        activityOpen = true;
                        BanyouScreen.sendRequest();
                    }
                    else if (i2 == 2) {
                        DrawUtil.showLoading(TextRes.getText(55, "di_联网获取信息", null));
                        ArenaState.requestPage(0);
                        GameHdPage.pageMode = 1;
                        GameHdPage.pageStep = 12;
                    }
                    else if (i2 == 3) {
                        // The community URL opens in the browser only for the channel names and
                        // ids this test lists; everywhere else a 'not open yet' tip is shown.
                        if (ChannelInfo.getChannel().startsWith("dangle") || ChannelInfo.getSubChannel().startsWith("tongbuzhushouIOS") || ChannelInfo.getSubChannel().startsWith("TT105") || ChannelInfo.getChannelId().equals("0000780000") || ChannelInfo.getChannel().startsWith("XUCZB") || ChannelInfo.getSubChannel().startsWith("appstoreUCZBIOS") || ChannelInfo.getChannel().startsWith("g139") && !ChannelInfo.getChannelId().startsWith("0160000400") && !ChannelInfo.getChannelId().equals("0170190001") || ChannelInfo.getChannelId().equals("0001490000") || ChannelInfo.getChannel().startsWith("gamebox") && !ChannelInfo.getChannelId().endsWith("0000500600") && !ChannelInfo.getChannelId().startsWith("000164") && !ChannelInfo.getSubChannel().startsWith("msdk") || ChannelInfo.getChannel().startsWith("anzhi")) {
                            String url = ChannelInfo.getCommunityUrl();
                            BaseUtil.browseURL(url);
                        }
                        else {
                            DrawUtil.showTip(TextRes.getText(2602, "di_暂未开放", null), 1);
                        }
                    }
                    else if (i2 == 4) {
                        // Channels that fail this test open the exit URL from the channel config.
                        // Among those that pass, one channel prefix opens Nine1API's forum and the
                        // rest get the 'not open yet' tip.
                        if (!ChannelInfo.getChannelId().equals("0000780000") && !ChannelInfo.getChannel().startsWith("txdt") && (!ChannelInfo.getChannel().startsWith("g139") || ChannelInfo.getChannelId().startsWith("0160000400") || ChannelInfo.getSubChannel().startsWith("inhouse")) && !ChannelInfo.getChannelId().equals("0001490000") && (!ChannelInfo.getChannel().startsWith("gamebox") || ChannelInfo.getSubChannel().equals("TT105") || ChannelInfo.getSubChannel().startsWith("inhouse") || ChannelInfo.getChannelId().endsWith("0000500600") || ChannelInfo.getChannelId().startsWith("000164") || ChannelInfo.getSubChannel().startsWith("msdk"))) {
                            if (ChannelInfo.getChannel().startsWith("nine1IOS")) {
                                Nine1API.enterAppBBS();
                            }
                            else {
                                DrawUtil.showTip(TextRes.getText(2602, "di_暂未开放", null), 1);
                            }
                        }
                        else {
                            String exitUrl = ChannelInfo.getConfig("channel.channelExitNet");
                            BaseUtil.browseURL(exitUrl);
                        }
                    }
                }
                else if (chooseMenuType == 11) {
                    // Maps an option's position to its action. On the listed channels an account
                    // entry (action 5) is inserted before exit, so position 4 becomes action 5 and
                    // position 5 becomes exit. This matches the six-image list used for cell 11 on
                    // the same channels.
                    int currentOptionIds[] = {0, 1, 2, 3, 4};
                    if (ChannelInfo.getSubChannel().startsWith("g139") || ChannelInfo.getChannel().startsWith("gamebox") || ChannelInfo.getSubChannel().startsWith("gamebox") || ChannelInfo.getSubChannel().startsWith("appstore") || ChannelInfo.getChannel().startsWith("appstore") || ChannelInfo.getChannel().startsWith("FanTi")) {
                        currentOptionIds = new int[]{0, 1, 2, 3, 5, 4};
                    }
                    int option = currentOptionIds[i2];
                    // Actions: 0 and 1 open TipPage in modes 13 and 1, 2 shows the version, 3 asks
                    // to relogin, 4 asks to exit and 5 opens the account panel. The confirmations
                    // only set their flag here, and the message branch above finishes them.
                    if (option == 0) {
                        TipPage.open();
                        TipPage.mode = 13;
                        ArmyHandler.refresh();
                        shopOpen = true;
                    }
                    else if (option == 3) {
                        UiHelper.showMessage(TextRes.getText(1755, "di_提示返回重登录", null), 0);
                        reloginPending = true;
                    }
                    else if (option == 1) {
                        TipPage.open();
                        TipPage.prepare();
                        TipPage.mode = 1;
                        shopOpen = true;
                    }
                    else if (option == 2) {
                        UiHelper.showMessage(TextRes.getText(2606, "di_当前版本为", null) + AppVersion.getVersionCode(), 1);
                    }
                    else if (option == 4) {
                        UiHelper.showMessage(TextRes.getText(1953, "di_提示退出游戏", null), 0);
                        exitPending = true;
                    }
                    else if (option == 5) {
                        // The panel shows a copy of the profile's account, phone and verification
                        // flag, with no sub-view and no tab highlighted.
                        AccountPage.accountName = UserProfile.account;
                        AccountPage.phoneNumber = UserProfile.phone;
                        AccountPage.realNameVerified = UserProfile.realNameVerified;
                        AccountPage.accountMode = 0;
                        AccountPage.selectedTab = -1;
                        int screenW = BaseUtil.getScreenW();
                        int screenH = BaseUtil.getScreenH();
                        // The 520 × 250 panel is centred on screen, so an 800 × 480 screen puts it
                        // at (140, 115). The inner rect is inset 15 and is 490 × 170.
                        int panelX = (screenW - 520) / 2;
                        int panelY = (screenH - 250) / 2;
                        int innerX = panelX + 15;
                        int innerY = panelY + 15;
                        AccountPage.panelRects = new int[]{panelX, panelY, 520, 250};
                        AccountPage.innerRect = new int[]{innerX, innerY, 490, 170};
                        int buttonW = DrawUtil.getButtonWidth(41);
                        int buttonH = DrawUtil.getButtonHeight(41);
                        int fiveButtonGap = (490 - buttonW * 5) / 4;
                        // Four buttons with three equal gaps fill the 490-pixel inner width. For
                        // example, buttons 100 wide give a gap of 30 and x offsets 0, 130, 260 and
                        // 390, ending at 490. They sit 12 pixels below the inner rect.
                        int buttonGap = (490 - buttonW * 4) / 3;
                        int backX = innerX + (buttonW + buttonGap) * 3;
                        int buttonY = innerY + 170 + 12;
                        AccountPage.backButtonRect = new int[]{backX, buttonY, buttonW, buttonH, 41};
                        AccountPage.thirdButtonRect = new int[]{innerX + (buttonW + buttonGap) * 2, buttonY, buttonW, buttonH, 41};
                        AccountPage.firstButtonRect = new int[]{innerX, buttonY, buttonW, buttonH, 41};
                        AccountPage.secondButtonRect = new int[]{innerX + buttonW + buttonGap, buttonY, buttonW, buttonH, 41};
                        accountPanelOpen = true;
                    }
                }
            }
            // After any action chosen this frame, UiHelper.inRect over the whole screen closes the
            // pop-up and clears the highlight.
            if (UiHelper.inRect(0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())) {
                chooseMenuOpen = false;
                selectedIndex = -1;
            }
            return -1;
        }
        // UiHelper.getState returning 0 closes the whole menu, as the return entry does.
        if (UiHelper.getState() == 0) {
            return 0;
        }
        int i1 = ArenaPages.ArenaPageUtil.getIndex("NewMenu_First_Cmd");
        if (i1 >= 0) {
            // Cell 0 opens the VIP page directly, and clearing the input keeps the same press from
            // reaching it.
            if (i1 == 0) {
                VipPage.open(1);
                BaseInput.clearState();
            }
            else if (i1 == 12) {
                return 0;
            }
            else if (i1 == 13) {
                UserAgreementScreen.selectProtocol(1, 1, true, false);
                tertiaryPanelOpen = true;
            }
            else {
                ArenaPages.ArenaPageUtil.initPage("ChooseMenuSTR", true);
                // When ArmyFlags.isLimited, cell 11 gets only four options, so only actions 0 to 3
                // can be chosen.
                if (i1 == 11 && ArmyFlags.isLimited()) {
                    short commandResIdsLimited[] = {10340, 10342, 10343, 10341};
                    openChooseMenu((byte)i1, commandResIdsLimited);
                }
                else {
                    short commandResIdOptions[] = commandResIds[i1];
                    // On the listed channels cell 11 gets six options with an extra image before
                    // the last, matching the action table used when an option is picked.
                    if (i1 == 11 && (ChannelInfo.getSubChannel().startsWith("g139") || ChannelInfo.getChannel().startsWith("gamebox") || ChannelInfo.getSubChannel().startsWith("gamebox") || ChannelInfo.getSubChannel().startsWith("appstore") || ChannelInfo.getChannel().startsWith("appstore") || ChannelInfo.getChannel().startsWith("FanTi"))) {
                        commandResIdOptions = new short[]{10340, 10342, 10343, 10341, 12496, 10344};
                    }
                    // One channel prefix trims cell 10 to its first three options.
                    if (i1 == 10 && ChannelInfo.getSubChannel().startsWith("gbsglm")) {
                        commandResIdOptions = new short[]{10335, 10336, 10337};
                    }
                    openChooseMenu((byte)i1, commandResIdOptions);
                }
                // Recording the cell keeps it highlighted while its pop-up is open.
                selectedIndex = i1;
            }
        }
        else {
            // With no press, the highlight follows ArenaPageUtil's focus, but only while the focus
            // is on this page; otherwise it is cleared.
            selectedIndex = ArenaPages.ArenaPageUtil.focusIndex;
            String focusPage = ArenaPages.ArenaPageUtil.focusPage;
            if (focusPage == null || !focusPage.equals(("NewMenu_First_Cmd"))) {
                selectedIndex = -1;
            }
        }
        return -1;
    }

    /**
     * Lays out and registers the pop-up for grid cell byte0, with one entry for each element of
     * options, then sets chooseMenuOpen. It reads gridX, gridY, the cell spacings and menuBounds,
     * so initLayout must have run.
     */
    public static void openChooseMenu(byte byte0, short options[]) {
        chooseMenuType = byte0;
        int cellWidth = BaseRes.getResWidth(10174, 0);
        int cellHeight = BaseRes.getResHeight(10174, 0);
        int optionWidth = UiHelper.getWidth(23);
        int optionHeight = UiHelper.getHeight(23);
        chooseMenuBounds = new short[4];
        // Width leaves 20 pixels on each side of the option images, the same margin the entries
        // are added with below.
        chooseMenuBounds[2] = (short)(optionWidth + 40);
        chooseMenuBounds[3] = (short)TextLayout.cellOffset(options.length, optionHeight + 15, 15, 20);
        chooseMenuIconBounds = new short[6];
        chooseMenuIconBounds[4] = 10201;
        chooseMenuIconBounds[2] = (short)BaseRes.getResWidth(chooseMenuIconBounds[4], 0);
        chooseMenuIconBounds[3] = (short)BaseRes.getResHeight(chooseMenuIconBounds[4], 0);
        // Cells in columns 0 to 4 open the pop-up to their right, starting at the next column's
        // position from cellLeft. Column 5 has no room on the right, so its pop-up opens to the
        // left.
        int columnIndex = byte0 % 6;
        if (columnIndex < 5) {
            chooseMenuBounds[0] = (short)TextLayout.cellLeft(cellWidth, cellSpacingX, columnIndex + 1, gridX);
            // The pointer is centred in the gap just left of the pop-up. For example, spacing 30
            // and pointer width 20 put it at x − 25, spanning x − 25 to x − 5.
            chooseMenuIconBounds[0] = (short)(chooseMenuBounds[0] - (cellSpacingX + chooseMenuIconBounds[2]) / 2);
            chooseMenuIconBounds[5] = 2;
            // A top-row pop-up starts near the frame top, and a bottom-row pop-up ends 10 pixels
            // above the frame bottom. Either way the pointer is centred vertically on the opening
            // cell's row.
            if (byte0 < 6) {
                chooseMenuBounds[1] = (short)(menuBounds[1] + UiHelper.getX(0));
                chooseMenuIconBounds[1] = (short)TextLayout.centerIn(cellHeight, chooseMenuIconBounds[3], 2, gridY);
            }
            else {
                chooseMenuBounds[1] = (short)(menuBounds[1] + menuBounds[3] - chooseMenuBounds[3] - 10);
                chooseMenuIconBounds[1] = (short)TextLayout.centerIn(cellHeight, chooseMenuIconBounds[3], 2, gridY + cellHeight + cellSpacingY);
            }
        }
        else {
            // The pop-up's right edge ends where the gap before column 5 begins, and the pointer
            // is centred in that gap.
            chooseMenuBounds[0] = (short)((cellWidth + cellSpacingX) * columnIndex + gridX - cellSpacingX - chooseMenuBounds[2]);
            chooseMenuIconBounds[0] = (short)TextLayout.centerIn(cellSpacingX, chooseMenuIconBounds[2], 2, chooseMenuBounds[0] + chooseMenuBounds[2]);
            chooseMenuIconBounds[5] = 0;
            if (byte0 < 6) {
                chooseMenuBounds[1] = (short)(menuBounds[1] + UiHelper.getX(0));
                chooseMenuIconBounds[1] = (short)TextLayout.centerIn(cellHeight, chooseMenuIconBounds[3], 2, gridY);
            }
            else {
                chooseMenuBounds[1] = (short)(menuBounds[1] + menuBounds[3] - chooseMenuBounds[3] - 10);
                chooseMenuIconBounds[1] = (short)TextLayout.centerIn(cellHeight, chooseMenuIconBounds[3], 2, gridY + cellHeight + cellSpacingY);
            }
        }
        ArenaPages.ArenaPageUtil.initPage("ChooseMenuSTR", true);
        // Buttons named ChooseMenuSTR1 up to the new option count are removed before being
        // re-added, so a pop-up re-opened with the same count gets fresh images.
        for (int j = 1; j <= options.length; j++) {
            GameWidgets.ButtonPanel.removeButton("ChooseMenuSTR" + j);
        }
        // The pointer is raised 10 pixels after its row centring.
        chooseMenuIconBounds[1] -= 10;
        // Entries are added only when clearPage returns 0; otherwise the page keeps the entries it
        // has.
        if (ArenaPages.ArenaPageUtil.clearPage("ChooseMenuSTR") == 0) {
            for (int j = 1; j <= options.length; j++) {
                if (j == 0) {
                    GameWidgets.ButtonPanel.addImageButton("ChooseMenuSTR0", 23, 10345, 10345);
                    int entryX = chooseMenuBounds[0] + 20;
                    TextLayout.drawLabel(chooseMenuBounds[1] - 10, chooseMenuBounds[3], -15, optionHeight, "ChooseMenuSTR", "ChooseMenuSTR0", entryX);
                }
                else {
                    GameWidgets.ButtonPanel.addImageButton(TextLayout.labelName("ChooseMenuSTR", j), 23, options[j - 1], options[j - 1]);
                    // Option j goes 20 pixels in from the left and at y + 25 + (j − 1) × (option
                    // height + 15). With options 40 high, option 1 is at y + 25 and option 2 at y
                    // + 80.
                    ArenaPages.ArenaPageUtil.addEntry("ChooseMenuSTR", "ChooseMenuSTR" + j, chooseMenuBounds[0] + 20, chooseMenuBounds[1] + 10 + 15 + (j - 1) * (optionHeight + 15));
                }
            }
        }
        // Set last, so drawMenu and updateMenu see the pop-up only after its bounds and entries
        // exist.
        chooseMenuOpen = true;
    }
}
