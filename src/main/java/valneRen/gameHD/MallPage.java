/*
 * Runs an in-game mall screen with a Q point tab and a silver tab (tabMode 0 and 1). init lays out
 * the frame, the category buttons, the pager and the VIP buttons, and layoutTabs asks the server
 * for page 1 of the default category. onMallGoods stores each reply in per-category arrays and
 * rebuilds the grid of buy buttons through layoutGoods. Each frame the caller runs update and then
 * draw; both branch on the shared static fields mode (0 browsing, 1 purchase panel), panelMode,
 * tabMode and the channel string. Pressing a good fills the buy* fields and switches to mode 1,
 * where update handles quantity entry, confirmation and the purchase request, and onBuyResult then
 * refreshes that good's count and prices.
 */
package valneRen.gameHD;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.TencentOpenAPI;

import valneRen.PageMain;
import valneRen.data.BadgeData;
import valneRen.data.ItemText;
import valneRen.data.PlayerData2;
import valneRen.data.TextRes;
import valneRen.game.AppLauncher;
import valneRen.game.ArmyPage;
import valneRen.game.ChannelInfo;
import valneRen.game.DialogBox;
import valneRen.game.DrawUtil;
import valneRen.game.OfficePage;
import valneRen.game.ScreenLayout;
import valneRen.game.TaskPage;
import valneRen.game.shop.ShopRequest;
import valneRen.gameHD.widgets.ArenaTabs;
import valneRen.gameHD.ArenaPages.ArenaPageUtil;
import valneRen.game.GameWidgets.ButtonPanel;
import app.ui.view.ViewUtil.TextLayout;

public class MallPage {
    /**
     * Result of this frame's poll of the pager panel: 0 is the previous button, 1 is next, and any
     * negative value means no button fired.
     */
    public static int pageCmdId;
    /**
     * Index of the grid cell pressed this frame; it is the same index used in the per-category
     * good arrays, because layoutGoods adds one button per good in array order.
     */
    public static int purchaseCmdId;
    /**
     * Result of polling the category buttons; 0 to 7 are passed to selectType.
     */
    public static int typeCmdId;
    /**
     * Selected button index and group name as reported by ArenaPageUtil. handleCommands reads them
     * several times per frame, and drawContent uses focusIndex to pick the good whose tooltip is
     * shown.
     */
    public static int focusIndex;
    public static String focusName;
    /**
     * Index of the highlighted category button. layoutTabs resets it to 0 and selectType sets it.
     */
    public static int selectedType;
    /**
     * True while AppLauncher is open on the general path. update then only forwards to
     * AppLauncher.update until that returns 0, and drawContent paints the launcher overlay.
     */
    public static boolean vipLocked;
    /**
     * 0 while the purchase panel is being edited, 1 while the confirmation message is shown and a
     * key is awaited.
     */
    public static int buyStep;
    /**
     * Id sent in the purchase request and item id used for the panel icon, name and tooltip; both
     * are copied from the category arrays when a cell is pressed.
     */
    public static long buyGoodId;
    public static int buyIconId;
    // 2 = Q points / gold, 1 = silver
    public static int buyKind;
    /**
     * Unit prices of the good in the purchase panel. A priceSilver of 0 makes update refuse the
     * silver payment choice.
     */
    public static int priceGold;
    public static int priceSilver;
    /**
     * Frame counter that drives the blinking caret after the quantity text.
     */
    public static int cursorTick;
    /**
     * True while the purchase panel's fourth button (the hot spot over the item icon) is selected,
     * which makes drawItemPreview show the item tooltip.
     */
    public static boolean inputFocused;
    /**
     * 1 while a message raised by update must be dismissed by a key before the purchase panel
     * reacts again.
     */
    public static int dialogAlert;
    /**
     * x, y, width and height of the whole mall frame. init sets it and nearly every layout step
     * reads it, so init must run before draw or update.
     */
    public static short[] panelBounds;
    /**
     * Purchase dialog rectangle, 310 by 290 and centred: an 800 by 480 screen gives x = (800 -
     * 310) / 2 = 245 and y = (480 - 290) / 2 = 95.
     */
    public static short[] panelRect;
    /**
     * Top-left corner of the goods grid; cells, buy buttons and prices are all offset from it.
     */
    public static int[] iconOrigin;
    /**
     * For each Q point category, the two shorts read at the head of its goods packet. Element 0 is
     * used as the page count by the pager and by the next-page limit; the array has 12 slots
     * indexed by activeCat.
     */
    public static short[][] pageBounds;
    /**
     * In the large layouts, entry 0 is the grid width passed to TextLayout.gridSpacing and entry 2
     * is the vertical gap between rows. layoutVipButtons reads entries 0 and 1 as button
     * coordinates.
     */
    public static int[] gridInset; // w, h, gap
    /**
     * Good ids per Q point category and position. onBuyResult matches against them, and
     * handleCommands copies one into buyGoodId.
     */
    public static long[][] goodIdsA;
    /**
     * Rectangle of the category button row; layoutTabs spreads the buttons across its width and
     * centres the pager on it.
     */
    public static short[] sideRect;
    /**
     * Count per good, read from the goods packet and refreshed by onBuyResult.
     */
    public static int[][] goodCountsA;
    /**
     * Chooses the image of the next arrow in drawPager; it is set while focus rests on the next
     * button and cleared after a page turn.
     */
    public static boolean nextEnabled;
    /**
     * Item ids per Q point category. ItemText turns them into icons, names and descriptions, and
     * they are also part of each buy button's name.
     */
    public static short[][] goodSpritesA;
    /**
     * Chooses the image of the previous arrow; it is set while focus rests on the previous button.
     */
    public static boolean prevPressed;
    /**
     * Gold price per good in a Q point category; goodPriceB holds the matching silver price.
     */
    public static short[][] goodPriceA;
    /**
     * Whether drawContent paints the tooltip of the focused good. Only the tip polling in
     * handleCommands sets it.
     */
    public static boolean showTip;
    public static short[][] goodPriceB;
    /**
     * Current page, starting at 1. The guards in handleCommands keep it between 1 and the
     * category's page count.
     */
    public static int pageIndex;
    /**
     * Silver-category counterpart of pageBounds: two shorts per category, with element 0 used as
     * the page count. It has six slots indexed by activeCat - 10.
     */
    public static short[][] goodSpritesB;
    /**
     * Silver-category ids and counts, laid out like goodIdsA and goodCountsA but indexed by
     * activeCat - 10.
     */
    public static long[][] goodIdsB;
    public static int[][] goodCountsB;
    /**
     * Item ids of silver-category goods, used for icons, names and tooltips.
     */
    public static short[][] goodSpritesC;
    /**
     * 0 while browsing the grid, 1 while the purchase panel (or the ArmyPage panel when panelMode
     * is 1) is active.
     */
    public static int mode;
    /**
     * Gold price of silver-category goods; goodPriceD holds their silver price, which is the one
     * shown in the grid.
     */
    public static short[][] goodPriceC;
    // 0 = Q point mall, 1 = silver mall
    public static int tabMode;
    public static short[][] goodPriceD;
    /**
     * tabMode as it was before this frame's tab poll; a difference triggers a fresh layout.
     */
    public static int lastTabMode;
    /**
     * Category byte sent to the server: 1 to 8 in the Q point tab and 10 to 15 in the silver tab.
     * Silver-category arrays are indexed by activeCat - 10.
     */
    public static int activeCat;
    /**
     * Grid cell that drawGoods highlights; -1 when focus is not on the purchase panel.
     */
    public static int selectedGood;
    /**
     * Screen size captured at class load; init reads it again before choosing a layout.
     */
    public static int screenW = BaseUtil.getScreenW();
    public static int screenH = BaseUtil.getScreenH();
    /**
     * Set by init: 2 on platform form 3 and 1 elsewhere. Value 1 sends purchases to ArmyPage and
     * uses the general layout even on the "tencentOpenPf" channel.
     */
    public static int panelMode = 0;
    /**
     * Image pairs for the two mall tabs that init adds to the tab bar.
     */
    public static final short[][] tabIcons = new short[][]{
            {8257, 8257},
            {8258, 8258},
    };
    /**
     * Key of the tab bar that switches between the two malls.
     */
    public static String mainMenuKey = "mainMenu";

    static {
        BaseRes.getResWidth(8095, 0);
        BaseRes.getResHeight(8095, 0);
        BaseRes.getResWidth(9050, 0);
        BaseRes.getResHeight(9050, 0);
    }

    /**
     * Image pairs for the category buttons. The Q point tab uses all eight in order; the silver
     * tab uses entries 2 to 7, matching subTabNames, which is tabNames without its first two
     * labels.
     */
    public static final short[][] tabSprites = new short[][]{
            {10225, 10225},
            {10226, 10226},
            {10227, 10227},
            {10217, 10217},
            {10216, 10216},
            {10215, 10215},
            {10557, 10557},
            {10208, 10208},
    };
    /**
     * Button index i maps to category i + 1 through selectType.
     */
    public static String[] tabNames = new String[]{"热卖", "特价", "装备", "生产", "加速", "宝物", "宝箱", "其他"};
    /**
     * Button index i maps to category i + 10 through selectType.
     */
    public static String[] subTabNames = new String[]{"装备", "生产", "加速", "宝物", "宝箱", "其他"};
    public static String typeCmdKey = "typeCommand";
    public static String pageCmdKey = "PageCommand";
    /**
     * The first two labels name the pager buttons created in layoutTabs.
     */
    public static String[] navLabels = new String[]{"上页", "下页", "关闭"};
    public static String purchaseKey = "purchaseCommand";
    public static String tipKey = "tipCommand";
    public static String tipNameKey = "tipCommandName";
    public static String vipKey = "Q_vip";
    /**
     * Images of the two buttons that layoutVipButtons adds to the vipKey panel.
     */
    public static final short[] vipIcons = new short[]{8101, 8106};
    public static String vipBtnKey = "vip_button";
    /**
     * Images for the cap and middle pieces that drawCoinRow tiles into a field.
     */
    public static int iconLeft = 8088;
    public static int iconRight = 8089;
    public static String buyInputKey = "buyGood";
    /**
     * Typed quantity, kept as text. It is reset to "1" after a send or a cancel and also names the
     * quantity button of the purchase panel.
     */
    public static String buyCount = "1";
    /**
     * 0 at start, 1 while the network dialog opened from the ArmyPage panel is up, and -1 after it
     * or after a new good is handed to ArmyPage.
     */
    public static int vipState = 0;
    public static String buyTypeKey = "buyTypeCommand";
    public static String buyCmdKey = "BuyCommand";

    /**
     * Paints one frame from the same state that update changes. Mode 0 shows only the frame and
     * grid; mode 1 adds the purchase panel on top, or the ArmyPage state panel when panelMode is
     * 1. The waiting overlay, or else the DrawUtil dialog, is drawn last so it covers everything.
     */
    public static void draw() {
        if (mode == 0) {
            drawFrame();
        } else if (mode == 1) {
            drawFrame();
            if (panelMode != 1) {
                // On this channel each tab has a single currency, so the panel shows one price
                // with its unit suffix and no payment choice.
                if (ChannelInfo.getChannel().equals("tencentOpenPf")) {
                    if (buyStep == 0) {
                        short rx = panelRect[0];
                        short ry = panelRect[1];
                        short rw = panelRect[2];
                        short rh = panelRect[3];
                        int titleH = UiHelper.lineHeight(1);
                        int outerX = rx + 2;
                        int outerW = rw - 4;
                        UiHelper.drawPanel(1, outerX, ry + titleH - 5, outerW, rh - titleH);
                        int innerX = outerX + 20;
                        int innerY = TextLayout.alignY(titleH, 2, ry, -10);
                        int innerW = outerW - 40;
                        // The clip is saved, narrowed to the inner box so the background image
                        // cannot spill over the panel, and then restored so later drawing is not
                        // clipped.
                        int[] clip = BasePaint.getClip();
                        BasePaint.setClip(innerX + 2, innerY + 2, innerW - 4, 181);
                        BaseRes.drawPng(7966, innerX + 2, innerY + 2, 0);
                        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);

                        int btnX = panelRect[0] + 100;
                        int btnY = panelRect[1] + 65;
                        UiHelper.drawPanel(2, btnX, btnY, 160, 22);
                        UiHelper.drawPanel(2, btnX, btnY + 25, 160, 22);
                        UiHelper.drawPanel(3, innerX, innerY, innerW, 185);
                        UiHelper.drawPanel(6, outerX + 30, ry + 135 - 5, outerW - 60, 85);

                        // The border goes on after the inner panels so it stays on top of them.
                        UiHelper.drawBorder(1, rx, ry, rw, 8771);
                        int iconX = rx + 50;
                        BaseRes.drawPng(8229, iconX, ry + 145, 0);
                        BaseRes.drawPng(8230, iconX, ry + 175, 0);
                        int labelX = rx + 130;
                        drawCoinRow(labelX, ry + 140);
                        drawCoinRow(labelX, ry + 170);
                        ArenaPageUtil.draw(buyCmdKey);

                        // Item icon, then item name to the right of it, then the unit price line
                        // in the selected currency.
                        short itemIcon = UiHelper.toIcon(ItemText.iconOf(buyIconId), 0);
                        BaseRes.drawPng(itemIcon, panelRect[0] + 40, panelRect[1] + 68, 0);
                        BasePaint.setColor(16777215);
                        BasePaint.drawString(ItemText.nameOf(buyIconId), panelRect[0] + 160, panelRect[1] + 65, 0);
                        BasePaint.setColor(16103487);
                        String priceStr;
                        int countCursorX;
                        short countCursorY;
                        if (buyKind == 2) {
                            priceStr = TextLayout.appendValue(new StringBuilder(), priceGold, "Q点");
                            countCursorX = panelRect[0] + 160;
                            countCursorY = panelRect[1];
                            TextLayout.drawText(countCursorY, 65, 30, priceStr, countCursorX, 0);
                        } else if (buyKind == 1) {
                            priceStr = TextLayout.appendValue(new StringBuilder(), priceSilver, "白银");
                            countCursorX = panelRect[0] + 160;
                            countCursorY = panelRect[1];
                            TextLayout.drawText(countCursorY, 65, 30, priceStr, countCursorX, 0);
                        }

                        BasePaint.setColor(16777215);
                        String countText = buyCount;
                        // The caret is appended on 20 of every 40 frames: tick 41 gives 41 % 40 =
                        // 1 and shows it, while tick 60 gives 20 and hides it. The counter is
                        // reset only during a visible phase after passing 500.
                        if (BaseExt.getCurPatForm() == 3) {
                            // blinking text cursor
                            cursorTick++;
                            if (cursorTick % 40 < 20) {
                                if (cursorTick > 500) cursorTick = 0;
                                countText = countText + "|";
                            }
                        }
                        // The total line passes the typed count and the unit price of the chosen
                        // currency to formatCount; a non-numeric count still reaches formatCount
                        // through intValue.
                        int countValue = BaseUtil.intValue(buyCount);
                        BasePaint.drawString(countText, panelRect[0] + 185, panelRect[1] + 145, 0);
                        if (buyKind == 2) {
                            StringBuilder buf = new StringBuilder();
                            priceStr = TextLayout.formatCount(countValue, priceGold, buf, "");
                            BasePaint.drawString(priceStr, panelRect[0] + 183, panelRect[1] + 178, 0);
                        } else if (buyKind == 1) {
                            StringBuilder buf = new StringBuilder();
                            priceStr = TextLayout.formatCount(countValue, priceSilver, buf, "");
                            BasePaint.drawString(priceStr, panelRect[0] + 183, panelRect[1] + 178, 0);
                        }
                        drawItemPreview();
                    } else {
                        UiHelper.draw();
                    }
                } else {
                    // Off this channel both prices are shown and the player chooses the currency
                    // with the gold and silver buttons placed in handleCommands.
                    if (buyStep == 0) {
                        short rx = panelRect[0];
                        short ry = panelRect[1];
                        short rw = panelRect[2];
                        short rh = panelRect[3];
                        int titleH = UiHelper.lineHeight(1);
                        int outerX = rx + 2;
                        int outerY = ry + titleH;
                        int outerW = rw - 4;
                        UiHelper.drawPanel(1, outerX, outerY - 5, outerW, rh - titleH);
                        int innerX = outerX + 20;
                        int innerY = outerY + 10;
                        int innerW = outerW - 40;
                        int[] clip = BasePaint.getClip();
                        BasePaint.setClip(innerX + 2, innerY + 2, innerW - 4, 191);
                        BaseRes.drawPng(7966, innerX + 2, innerY + 2, 0);
                        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);

                        int btnX = panelRect[0] + 100;
                        int btnY = panelRect[1] + 55;
                        UiHelper.drawPanel(2, btnX, btnY, 160, 22);
                        UiHelper.drawPanel(2, btnX, btnY + 25, 160, 22);
                        UiHelper.drawPanel(3, innerX, innerY, innerW, 195);
                        UiHelper.drawPanel(6, outerX + 30, ry + 135 - 5, outerW - 60, 85);

                        UiHelper.drawBorder(1, rx, ry, rw, 8771);
                        int iconX = rx + 50;
                        BaseRes.drawPng(8229, iconX, ry + 145, 0);
                        BaseRes.drawPng(8230, iconX, ry + 175, 0);
                        int labelX = rx + 130;
                        drawCoinRow(labelX, ry + 140);
                        drawCoinRow(labelX, ry + 170);
                        ArenaPageUtil.draw(buyCmdKey);

                        short itemIcon = UiHelper.toIcon(ItemText.iconOf(buyIconId), 0);
                        BaseRes.drawPng(itemIcon, panelRect[0] + 40, panelRect[1] + 68, 0);
                        BasePaint.setColor(16777215);
                        BasePaint.drawString(ItemText.nameOf(buyIconId), panelRect[0] + 160, panelRect[1] + 57, 0);

                        // Radio images and labels sit 50 pixels below the name line, at the
                        // positions where handleCommands adds the gold and silver buttons.
                        int goldRadioX = panelRect[0] + 160 - 50;
                        TextLayout.drawPngAt(panelRect[1], 57, 50, 1656, goldRadioX, 0);
                        BaseRes.drawPng(1656, panelRect[0] + 160 + 40, panelRect[1] + 57 + 50, 0);
                        String coinGold = TextRes.get(2350, "di_黄金", null);
                        BasePaint.drawString(coinGold, panelRect[0] + 160 - 18, panelRect[1] + 57 + 50, 0);
                        String coinSilver = TextRes.get(2351, "di_白银", null);
                        BasePaint.drawString(coinSilver, panelRect[0] + 160 + 72, panelRect[1] + 57 + 50, 0);

                        BasePaint.setColor(16103487);
                        String priceStr;
                        int countCursorX;
                        short countCursorY;

                        // When the good also has a silver price, both prices are drawn side by
                        // side with their coin images. Otherwise the gold price alone is shifted
                        // right and the silver coin is omitted.
                        if (priceSilver > 0) {
                            BaseRes.drawPng(2006, panelRect[0] + 160 - 40, panelRect[1] + 57 + 29, 0);
                            String goldStr = TextLayout.appendValue(new StringBuilder(), priceGold, "");
                            int goldX = panelRect[0] + 160 - 20;
                            TextLayout.drawText(panelRect[1], 57, 27, goldStr, goldX, 0);

                            BaseRes.drawPng(2005, panelRect[0] + 160 + 40, panelRect[1] + 57 + 29, 0);
                            priceStr = TextLayout.appendValue(new StringBuilder(), priceSilver, "");
                            countCursorX = panelRect[0] + 160 + 60;
                            countCursorY = panelRect[1];
                        } else {
                            BaseRes.drawPng(2006, panelRect[0] + 160, panelRect[1] + 57 + 29, 0);
                            priceStr = TextLayout.appendValue(new StringBuilder(), priceGold, "");
                            countCursorX = panelRect[0] + 160 + 20;
                            countCursorY = panelRect[1];
                        }
                        TextLayout.drawText(countCursorY, 57, 27, priceStr, countCursorX, 0);

                        // marker on the selected payment type
                        if (buyKind == 2) {
                            countCursorX = TextLayout.alignX(panelRect[0], 160, -50, 4);
                            BaseRes.drawPng(8932, countCursorX, panelRect[1] + 57 + 50 + 4, 0);
                        } else if (buyKind == 1) {
                            countCursorX = TextLayout.alignX(panelRect[0], 160, 40, 4);
                            BaseRes.drawPng(8932, countCursorX, panelRect[1] + 57 + 50 + 4, 0);
                        }

                        BasePaint.setColor(16777215);
                        String countText = buyCount;
                        if (BaseExt.getCurPatForm() == 3) {
                            // blinking text cursor
                            cursorTick++;
                            if (cursorTick % 40 < 20) {
                                if (cursorTick > 500) cursorTick = 0;
                                countText = countText + "|";
                            }
                        }
                        int countValue = BaseUtil.intValue(buyCount);
                        BasePaint.drawString(countText, panelRect[0] + 185, panelRect[1] + 145, 0);
                        if (buyKind == 2) {
                            StringBuilder buf = new StringBuilder();
                            priceStr = TextLayout.formatCount(countValue, priceGold, buf, "");
                            BasePaint.drawString(priceStr, panelRect[0] + 183, panelRect[1] + 176, 0);
                        } else if (buyKind == 1) {
                            StringBuilder buf = new StringBuilder();
                            priceStr = TextLayout.formatCount(countValue, priceSilver, buf, "");
                            BasePaint.drawString(priceStr, panelRect[0] + 183, panelRect[1] + 176, 0);
                        }
                        drawItemPreview();
                    } else {
                        UiHelper.draw();
                    }
                    // The "gold only" alert raised by update is drawn over the panel until a key
                    // dismisses it.
                    if (dialogAlert == 1) {
                        UiHelper.draw();
                    }
                }
            } else {
                // With panelMode 1 the ArmyPage panel stands in for the purchase dialog, with the
                // network dialog on top while vipState is 1.
                ArmyPage.drawStatePanel();
                if (vipState == 1) {
                    DialogBox.drawDialog();
                }
            }
        }
        if (UiHelper.waiting) {
            UiHelper.draw();
        } else if (DrawUtil.isOpen()) {
            DrawUtil.drawDialog();
        }
    }

    /**
     * Handles the reply to a purchase. Fields are read in the packet order the server sends: a
     * byte that is discarded, the message, badge data, good id, new count, gold price and silver
     * price. Only the Q point arrays are searched, every entry with a matching id is updated, and
     * the message is shown.
     */
    public static void onBuyResult(String packetName) {
        BaseIO.readByte(packetName);
        String msgText = BaseIO.readUTF(packetName);
        BadgeData.read(packetName);
        long goodId = BaseIO.readLong(packetName);
        int count = BaseIO.readInt(packetName);
        short goldPrice = BaseIO.readShort(packetName);
        short silverPrice = BaseIO.readShort(packetName);
        // The arrays stay null until the first goods packet arrives.
        if (goodIdsA != null) {
            for (int i = 0; i < goodIdsA.length; i++) {
                if (goodIdsA[i] != null) {
                    for (int j = 0; j < goodIdsA[i].length; j++) {
                        if (goodIdsA[i][j] == goodId) {
                            goodCountsA[i][j] = count;
                            goodPriceA[i][j] = goldPrice;
                            goodPriceB[i][j] = silverPrice;
                        }
                    }
                }
            }
        }
        UiHelper.showMessage(msgText, 1);
    }

    /**
     * Draws the player's gold and silver balances. On the "tencentOpenPf" channel they sit at
     * fixed offsets from the frame's right edge; elsewhere they are laid out leftwards from the
     * "recharge" button in the vipKey panel, so that button must already exist, as init ensures.
     */
    public static void drawCurrency() {
        if (ChannelInfo.getChannel().equals("tencentOpenPf")) {
            BaseRes.drawPng(8933, panelBounds[0] + panelBounds[2] - 280, panelBounds[1] + 55, 0);
            BaseRes.drawPng(8931, panelBounds[0] + panelBounds[2] - 150, panelBounds[1] + 55, 0);
            UiHelper.drawPanel(4, panelBounds[0] + panelBounds[2] - 260, panelBounds[1] + 55, 100, 15);
            UiHelper.drawPanel(4, panelBounds[0] + panelBounds[2] - 130, panelBounds[1] + 55, 100, 15);
            String qcountText = "" + PlayerData2.gold;
            int qcountCursorX = panelBounds[0] + panelBounds[2] - 250;
            int qcountCursorY = panelBounds[1] + 55;
            BasePaint.drawString(qcountText, qcountCursorX, (15 - ScreenLayout.fontHeight) / 2 + qcountCursorY, 0);
            String pcountText = "" + PlayerData2.silver;
            int pcountCursorX = panelBounds[0] + panelBounds[2] - 120;
            int pcountCursorY = panelBounds[1] + 55;
            TextLayout.drawStringMid(15, ScreenLayout.fontHeight, 2, pcountCursorY, pcountText, pcountCursorX, 0);
        } else {
            int radiusH = UiHelper.lineHeight(17);
            int anchorW = BaseRes.getResWidth(10373, 0);
            int anchorH = BaseRes.getResHeight(10373, 0);
            // The anchor sits 2w + 190 pixels left of the recharge button, where w is the icon
            // width. The layout uses icon, 5, box of 80, a 10-pixel gap, icon, 5 and box of 80,
            // which is 2w + 180, so a 10-pixel gap remains before the button.
            int anchorX = ArenaPageUtil.getX(vipKey, "recharge") - anchorW * 2 - 160 - 20 - 10;
            int anchorY = ArenaPageUtil.getY(vipKey, "recharge");
            int anchorCursorY = TextLayout.drawPngCentered(radiusH, anchorH, 2, anchorY, 10373, anchorX, 0);

            int segGap = anchorW + 5;
            int goldCenterX = anchorX + segGap;
            int goldCenterY = (radiusH - 20) / 2 + anchorY;
            UiHelper.drawPanel(4, goldCenterX, goldCenterY, 80, 20);

            BasePaint.drawString(TextLayout.concat("").append(PlayerData2.gold).toString(), goldCenterX + 5,
                    (radiusH - BasePaint.getFontHeight()) / 2 + anchorY, 0);

            int silverTrackX = goldCenterX + 90;
            BaseRes.drawPng(10374, silverTrackX, anchorCursorY, 0);

            int silverCenterX = silverTrackX + segGap;
            UiHelper.drawPanel(4, silverCenterX, goldCenterY, 80, 20);
            TextLayout.drawStringCentered(radiusH, 2, anchorY, TextLayout.concat("").append(PlayerData2.silver).toString(),
                    silverCenterX + 5, 0);
        }
    }

    /**
     * The office page is drawn behind the mall when the main page's temporary status is 9;
     * otherwise the standard background is used. The mall frame, the tab bar and the content
     * follow in that order.
     */
    public static void drawFrame() {
        if (PageMain.getTempStatus() == 9) {
            OfficePage.draw();
        } else {
            ScreenLayout.drawBackground();
        }
        UiHelper.drawPanelFrame(panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3], 8100);
        ArenaTabs.draw(mainMenuKey);
        if (tabMode == 0) {
            drawContent();
        } else {
            drawContent();
        }
    }

    /**
     * Picks one of two layouts. The "tencentOpenPf" layout with panelMode other than 1 draws the
     * category, pager, grid and button panels with the balances inline. The general layout first
     * limits the content area to the frame minus its title and bottom bar, then draws the same
     * parts plus drawCurrency, the VIP buttons and the launcher overlay.
     */
    public static void drawContent() {
        if (ChannelInfo.getChannel().equals("tencentOpenPf") && panelMode != 1) {
            ArenaPageUtil.draw(typeCmdKey);
            drawTypeHighlight();
            drawPager();
            ChannelInfo.getChannel().equals("tencentOpenPf");
            drawGoods();
            ArenaPageUtil.draw(tipKey);
            ArenaPageUtil.draw(purchaseKey);
            ArenaPageUtil.draw(vipKey);
            ArenaPageUtil.draw("TXVIPANDRETURN");

            BaseRes.drawPng(8933, panelBounds[0] + panelBounds[2] - 280, panelBounds[1] + 55, 0);
            BaseRes.drawPng(8931, panelBounds[0] + panelBounds[2] - 150, panelBounds[1] + 55, 0);
            UiHelper.drawPanel(4, panelBounds[0] + panelBounds[2] - 260, panelBounds[1] + 55, 100, 15);
            UiHelper.drawPanel(4, panelBounds[0] + panelBounds[2] - 130, panelBounds[1] + 55, 100, 15);
            String qcountText = "" + PlayerData2.gold;
            int qcountCursorX = panelBounds[0] + panelBounds[2] - 250;
            int qcountCursorY = panelBounds[1] + 55;
            BasePaint.drawString(qcountText, qcountCursorX, (15 - ScreenLayout.fontHeight) / 2 + qcountCursorY, 0);
            String pcountText = "" + PlayerData2.silver;
            int pcountCursorX = panelBounds[0] + panelBounds[2] - 120;
            int pcountCursorY = panelBounds[1] + 55;
            TextLayout.drawStringMid(15, ScreenLayout.fontHeight, 2, pcountCursorY, pcountText, pcountCursorX, 0);
        } else {
            int titleH = ScreenLayout.titleHeight;
            ScreenLayout.setContentArea(panelBounds[0] + 25, panelBounds[1] + titleH, panelBounds[2] - 50,
                    panelBounds[3] - titleH - (UiHelper.lineHeight(17) + 25));

            ArenaPageUtil.draw(typeCmdKey);
            drawTypeHighlight();
            drawPager();
            ChannelInfo.getChannel().equals("tencentOpenPf");
            drawGoods();
            ArenaPageUtil.draw(purchaseKey);
            if (panelMode != 1) {
                ArenaPageUtil.draw(tipKey);
            }

            drawCurrency();
            ArenaPageUtil.draw(vipBtnKey);
            ArenaPageUtil.draw(vipKey);
            // The launcher overlay follows the same conditions under which update forwards input
            // to AppLauncher.
            if ((!ChannelInfo.getChannel().equals("tencentOpenPf") || panelMode == 1) && AppLauncher.launchState >= 0
                    && vipLocked) {
                AppLauncher.draw();
            }
        }

        BasePaint.setColor(16777215);
        // The tooltip item comes from the array of the current tab; silver categories are looked
        // up at activeCat - 10, and any other tab falls back to item 0.
        if (showTip) {
            int index = focusIndex;
            if (index > -1) {
                short iconId;
                if (tabMode == 0) {
                    iconId = goodSpritesA[activeCat][index];
                } else if (tabMode == 1) {
                    iconId = goodSpritesC[activeCat - 10][index];
                } else {
                    iconId = 0;
                }

                int anchorX = ArenaPageUtil.getX(tipKey, ArenaPageUtil.getName(tipKey, focusIndex));
                int anchorY = ArenaPageUtil.getY(tipKey, ArenaPageUtil.getName(tipKey, focusIndex));
                UiHelper.drawBar(ItemText.titleOf(iconId), 0, 0, 230, 7, false);
                String tipStr = ItemText.titleOf(iconId) + ItemText.descOf(iconId);
                UiHelper.drawText(tipStr, 0, anchorX + 30, anchorY + 30, 150, -1, panelBounds[0], panelBounds[1],
                        panelBounds[2] - 250, panelBounds[3] - 250, 0, 16777215);
            }
        }
    }

    /**
     * Must run before the first draw or update, because it fills panelBounds, sideRect,
     * iconOrigin, gridInset and panelRect and builds the button panels. It ends by calling
     * layoutTabs, which sends the first goods request and shows the waiting overlay.
     */
    public static void init() {
        if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
            panelMode = 2;
        } else {
            panelMode = 1;
        }
        screenW = BaseUtil.getScreenW();
        screenH = BaseUtil.getScreenH();
        UiHelper.reset();
        // Only the "tencentOpenPf" channel with panelMode other than 1 gets the two-tab bar; every
        // other case uses the single-grid layout in the else branch.
        if (ChannelInfo.getChannel().equals("tencentOpenPf") && panelMode != 1) {
            int width = screenW;
            int height = screenH;
            UiHelper.lineHeight(1);
            if (width >= 640 && height >= 480) {
                panelBounds = ScreenLayout.frameRect();
                // The gap spreads leftover height over six slots. For example, a height of 400, a
                // title of 40, a bottom bar of 30 + 25, a tab row of 30, 10, and four cells of 60
                // give (400 - 40 - 55 - 30 - 10 - 240) / 6 = 25 / 6 = 4.
                int gap = (panelBounds[3] - ScreenLayout.titleHeight - (UiHelper.lineHeight(17) + 25)
                        - UiHelper.lineHeight(4) - 10 - BaseRes.getResHeight(10370, 0) * 4) / 6;
                short[] rect = new short[4];
                rect[0] = (short) (panelBounds[0] + 25);
                // The tab row starts under the title, pushed down by the computed gap.
                rect[1] = (short) TextLayout.alignX(panelBounds[1], ScreenLayout.titleHeight, gap, 5);
                rect[2] = (short) (panelBounds[2] - 50);
                rect[3] = (short) UiHelper.lineHeight(4);
                sideRect = rect;
                // The grid starts below the tab row; gridInset holds the grid width, the height
                // left for it, and the row gap.
                iconOrigin = new int[]{rect[0], TextLayout.alignX(rect[1], rect[3], 5, gap)};
                gridInset = new int[]{rect[2],
                        panelBounds[3] - ScreenLayout.titleHeight - (UiHelper.lineHeight(17) + 25) - gap
                                - UiHelper.lineHeight(4), gap};
                panelRect = new short[]{(short) ((screenW - 310) / 2), (short) ((screenH - 290) / 2), (short) 310,
                        (short) 290};
            } else {
                // Screens below 640 by 480 get a fixed 480 by 320 frame centred on screen; a 480
                // by 320 screen puts it at 0, 0.
                short[] bounds = new short[4];
                int left = (screenW - 480) / 2;
                bounds[0] = (short) left;
                int top = (screenH - 320) / 2;
                bounds[1] = (short) top;
                bounds[2] = (short) 480;
                bounds[3] = (short) 320;
                panelBounds = bounds;

                short[] rect = {(short) (left + 20), (short) (top + 50), (short) 435, (short) 220};
                sideRect = rect;
                iconOrigin = new int[]{rect[0] + 10, rect[1] + 30};
                gridInset = new int[]{bounds[2] - 100, bounds[3] - 40};
                panelRect = new short[]{(short) ((screenW - 310) / 2), (short) ((screenH - 290) / 2), (short) 310,
                        (short) 290};
            }
            mode = 0;

            // The tab bar spans the frame between its header and the bottom button bar, inset 25
            // pixels on each side.
            short[] tabRect = new short[4];
            tabRect[0] = (short) (panelBounds[0] + 25);
            int headerH = ScreenLayout.headerHeight;
            tabRect[1] = (short) (panelBounds[1] + headerH);
            tabRect[2] = (short) (panelBounds[2] - 50);
            tabRect[3] = (short) (panelBounds[3] - headerH - (UiHelper.lineHeight(17) + 25));

            ArenaTabs.create(mainMenuKey);
            ArenaTabs.setBounds(mainMenuKey, tabRect, 3);
            ArenaTabs.addTab(mainMenuKey, tabIcons[0], "Q点商城");
            ArenaTabs.addTab(mainMenuKey, tabIcons[1], "白银商城");

            if (tabMode == 0) {
                layoutTabs();
                layoutVipButtons();
            } else {
                layoutTabs();
                layoutVipButtons();
            }
        } else {
            // General layout: there is no mall tab bar. The vipKey panel holds the recharge and
            // return buttons near the top right and bottom right, and vipBtnKey holds the VIP mall
            // button at the bottom left.
            panelBounds = ScreenLayout.frameRect();
            int gap = (panelBounds[3] - ScreenLayout.titleHeight - (UiHelper.lineHeight(17) + 25)
                    - UiHelper.lineHeight(4) - 10 - BaseRes.getResHeight(10370, 0) * 4) / 6;
            short[] rect = new short[4];
            rect[0] = (short) (panelBounds[0] + 25);
            rect[1] = (short) TextLayout.alignX(panelBounds[1], ScreenLayout.titleHeight, gap, 5);
            rect[2] = (short) (panelBounds[2] - 50);
            rect[3] = (short) UiHelper.lineHeight(4);
            sideRect = rect;
            iconOrigin = new int[]{rect[0], TextLayout.alignX(rect[1], rect[3], 5, gap)};
            gridInset = new int[]{rect[2],
                    panelBounds[3] - ScreenLayout.titleHeight - (UiHelper.lineHeight(17) + 25) - gap
                            - UiHelper.lineHeight(4), gap};
            panelRect = new short[]{(short) ((screenW - 310) / 2), (short) ((screenH - 290) / 2), (short) 310,
                    (short) 290};

            mode = 0;
            layoutTabs();
            ArenaPageUtil.reset(vipKey, true);
            ArenaPageUtil.create(vipKey);
            ButtonPanel.addImageButton("recharge", 17, 2560, 2560);
            ArenaPageUtil.add(vipKey, "recharge", panelBounds[0] + panelBounds[2] - 25 - UiHelper.textWidth(17) - 20,
                    panelBounds[1] + ScreenLayout.titleHeight - UiHelper.lineHeight(17));
            ButtonPanel.addImageButton("MallReturnBtn", 17, 2547, 2547);
            int returnX = panelBounds[0] + panelBounds[2] - 25 - UiHelper.textWidth(17);
            TextLayout.placeButton(17, panelBounds[1] + panelBounds[3] - 15, vipKey, "MallReturnBtn", returnX);

            // Any launcher left open from an earlier visit is forgotten.
            vipLocked = false;
            ArenaPageUtil.create(vipBtnKey);
            ButtonPanel.addImageButton("vip_mall_button", 17, 1020, 1020);
            TextLayout.placeButton(17, panelBounds[1] + panelBounds[3] - 15, vipBtnKey, "vip_mall_button",
                    panelBounds[0] + 25);
        }
    }

    /**
     * Handles one frame of input. It returns 0 only from mode 0 when the frame is consumed, either
     * by the return button or by the input test below failing; every other path returns -1. While
     * the waiting overlay is up, all input is swallowed until a key arrives.
     */
    public static int update() {
        if (UiHelper.waiting) {
            int keyCode = UiHelper.getKeyCode();
            if (keyCode >= 0) {
                UiHelper.waiting = false;
                BaseInput.clearState();
            }
        } else if (mode == 0) {
            boolean consumed = false;
            // Processing continues when the launcher is locked, the DrawUtil dialog is open, or
            // the key and touch test passes; when none of these hold, the frame is marked
            // consumed.
            if (vipLocked || !BaseInput.isSingleKeyPressed(262144) && UiHelper.touchState() != 0 || DrawUtil.isOpen()) {
                // General path: an open DrawUtil dialog takes the input alone and hides itself
                // once it yields a key.
                if (!ChannelInfo.getChannel().equals("tencentOpenPf") || panelMode == 1) {
                    if (!vipLocked) {
                        if (DrawUtil.isOpen()) {
                            int keyCode = DrawUtil.update();
                            if (keyCode >= 0) {
                                DrawUtil.visible = false;
                            }
                            return -1;
                        }

                        // The VIP mall button opens TaskPage with argument 2.
                        if (ArenaPageUtil.poll(vipBtnKey) >= 0) {
                            TaskPage.open(2);
                        }
                        handleCommands();
                    }

                    if (!vipLocked) {
                        // vipKey button 0 is recharge, which opens AppLauncher and locks the page;
                        // button 1 is return, which makes update return 0.
                        int vipForm = ArenaPageUtil.poll(vipKey);
                        if (vipForm == 0) {
                            AppLauncher.open();
                            vipLocked = true;
                        } else if (vipForm == 1) {
                            consumed = true;
                        }
                    } else {
                        // While locked, only AppLauncher runs, and a result of 0 from it unlocks
                        // the page.
                        if (AppLauncher.launchState >= 0 && vipLocked && AppLauncher.update() == 0) {
                            vipLocked = false;
                        }
                    }
                } else {
                    // "tencentOpenPf" path: a tab switch rebuilds the category buttons and the VIP
                    // panels first, because layoutTabs clears every panel. The commands and VIP
                    // buttons are then polled on every frame, whether or not a tab was chosen.
                    lastTabMode = tabMode;
                    ArenaTabs.update(mainMenuKey);
                    int cmdId = ArenaTabs.selected(mainMenuKey);
                    if (cmdId >= 0) {
                        tabMode = cmdId;
                        if (cmdId != 0) {
                            if (lastTabMode != cmdId) {
                                layoutTabs();
                                layoutVipButtons();
                            }
                            handleCommands();
                            handleVipButtons();
                        } else {
                            if (lastTabMode != cmdId) {
                                layoutTabs();
                                layoutVipButtons();
                            }
                            handleCommands();
                            handleVipButtons();
                        }
                    } else {
                        if (tabMode != 0) {
                            handleCommands();
                            handleVipButtons();
                        } else {
                            handleCommands();
                            handleVipButtons();
                        }
                    }
                }
            } else {
                consumed = true;
            }
            if (consumed) {
                return 0;
            }
        } else if (mode == 1) {
            // Purchase-panel input. result 0 closes the panel by setting mode back to 0.
            int result;
            if (panelMode != 1) {
                // A pending alert blocks the panel until any key is pressed.
                if (dialogAlert == 1) {
                    int key = UiHelper.getKeyCode();
                    if (key >= 0) {
                        dialogAlert = 0;
                        BaseInput.clearState();
                    }
                    result = -1;
                } else if (buyStep == 0) {
                    // The gold and silver choice buttons exist only off this channel (see
                    // handleCommands). Silver is refused with an alert when the good has no silver
                    // price.
                    if (!ChannelInfo.getChannel().equals("tencentOpenPf")) {
                        int formCmdId = ArenaPageUtil.poll(buyTypeKey);
                        if (formCmdId == 0) {
                            buyKind = 2;
                        } else if (formCmdId == 1) {
                            if (priceSilver != 0) {
                                buyKind = 1;
                            } else {
                                UiHelper.showMessage("该商品只能用黄金购买！", 1);
                                UiHelper.waiting = false;
                                dialogAlert = 1;
                            }
                        }
                    }
                    // Typed text replaces buyCount only when it is non-empty and all digits;
                    // otherwise the previous quantity is kept.
                    String countText = BaseInput.getText(buyInputKey);
                    if (countText != null && !countText.equals("") && BaseUtil.isDigital(countText)) {
                        buyCount = countText;
                    }
                    // On platform form 3 the inline text field is refreshed every frame, and any
                    // value above 100 is clamped to "100" with the field cleared.
                    if (BaseExt.getCurPatForm() == 3) {
                        buyCount = BaseInput.getText(buyInputKey, buyCount);
                        // purchase amount is capped at 100
                        if (BaseUtil.intValue(buyCount) > 100) {
                            BaseInput.clearText(buyInputKey);
                            buyCount = "100";
                        }
                        BaseInput.showText(1, buyInputKey, TextRes.get(2348, "di_购买数量", null), buyCount, 0, 1, 4, 1,
                                false);
                    }
                    // Button indices follow the order they were added in handleCommands: 0 is the
                    // quantity field, 1 buy, 2 cancel and 3 the item icon hot spot.
                    int index = ArenaPageUtil.poll(buyCmdKey);
                    if (ArenaPageUtil.selectedIndex == 3) {
                        inputFocused = true;
                    } else {
                        inputFocused = false;
                    }
                    if (index >= 0) {
                        BaseInput.clearState();
                        if (index == 0) {
                            BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, buyInputKey,
                                    TextRes.get(2348, "di_购买数量", null), buyCount, 0, 1, 4, 1, false);
                            result = -1;
                        } else if (index == 1) {
                            // The quantity must be all digits and at most 100. Anything larger is
                            // clamped to "100" and nothing is sent, so the player has to press buy
                            // again.
                            if (BaseUtil.isDigital(buyCount) && BaseUtil.intValue(buyCount) <= 100) {
                                if (buyKind == 2) {
                                    // On this channel a Q point purchase skips confirmation and is
                                    // sent at once through ShopRequest.
                                    if (ChannelInfo.getChannel().equals("tencentOpenPf")) {
                                        ShopRequest.buy(buyGoodId, (short) BaseUtil.intValue(buyCount));
                                        UiHelper.showWaiting("商品购买中，请稍候...");
                                    } else {
                                        // The message table supplies the quantity, the item name
                                        // and the total (the count with the gold unit price) to
                                        // the TextRes template. The panel then waits in buyStep 1.
                                        String[][] tempArray = new String[3][];
                                        tempArray[0] = new String[]{"数量",
                                                TextLayout.appendText(new StringBuilder(), buyCount, "")};
                                        tempArray[1] = new String[]{"道具名", ItemText.nameOf(buyIconId)};
                                        String[] totalEntry = new String[2];
                                        totalEntry[0] = "数量1";
                                        StringBuilder builder = new StringBuilder();
                                        totalEntry[1] = TextLayout.formatCount(BaseUtil.intValue(buyCount), priceGold,
                                                builder, "");
                                        tempArray[2] = totalEntry;
                                        String msgText = TextRes.get(875, "re_提示购买总价", tempArray);
                                        UiHelper.showMessage(msgText, 0);
                                        UiHelper.waiting = false;
                                        buyStep = 1;
                                    }
                                } else if (buyKind == 1) {
                                    String[][] tempArray = new String[3][];
                                    tempArray[0] = new String[]{"数量",
                                            TextLayout.appendText(new StringBuilder(), buyCount, "")};
                                    tempArray[1] = new String[]{"道具名", ItemText.nameOf(buyIconId)};
                                    String[] totalEntry = new String[2];
                                    totalEntry[0] = "数量1";
                                    StringBuilder builder = new StringBuilder();
                                    totalEntry[1] = TextLayout.formatCount(BaseUtil.intValue(buyCount), priceSilver,
                                            builder, "");
                                    tempArray[2] = totalEntry;
                                    String msgText = TextRes.get(877, "re_购买总价1", tempArray);
                                    UiHelper.showMessage(msgText, 0);
                                    UiHelper.waiting = false;
                                    buyStep = 1;
                                }
                            } else if (BaseUtil.intValue(buyCount) > 100) {
                                BaseInput.clearText(buyInputKey);
                                buyCount = "100";
                            }
                            result = -1;
                        } else if (index == 2) {
                            // Cancel resets the quantity and removes both purchase panels; the
                            // result of 0 returns to browsing.
                            BaseInput.clearText(buyInputKey);
                            buyCount = "1";
                            ArenaPageUtil.reset(buyCmdKey, true);
                            ArenaPageUtil.reset(buyTypeKey, true);
                            result = 0;
                        } else {
                            result = -1;
                        }
                    } else {
                        result = -1;
                    }
                } else {
                    // Key 0 confirms and 1 goes back to editing. The request's type byte is 0 for
                    // a gold purchase off this channel and buyKind otherwise, so a silver purchase
                    // sends 1.
                    if (buyStep == 1) {
                        int code = UiHelper.getKeyCode();
                        if (code == 0) {
                            if (!ChannelInfo.getChannel().equals("tencentOpenPf") && buyKind == 2) {
                                sendMallGoods(buyGoodId, BaseUtil.intValue(buyCount), 0);
                            } else {
                                sendMallGoods(buyGoodId, BaseUtil.intValue(buyCount), buyKind);
                            }
                            UiHelper.showWaiting("商品购买中，请稍候...");
                            BaseInput.clearText(buyInputKey);
                            buyCount = "1";
                            buyStep = 0;
                        } else if (code == 1) {
                            buyStep = 0;
                        }
                    }
                    result = -1;
                }
            } else if (vipState != 1) {
                result = ArmyPage.updateState();
                if (result == 1) {
                    ArmyPage.buySendState = 1;
                    DialogBox.show(TextRes.get(53, "di_联网数据请求", null), (short) 3117, null, null, (short) 317,
                            true);
                    vipState = 1;
                }
            } else {
                // Dialog result 0 returns to the grid; 1 leaves through HdPanel.back.
                int code = DialogBox.pollResult();
                if (code == 0) {
                    mode = 0;
                    vipState = -1;
                } else if (code == 1) {
                    vipState = -1;
                    HdPanel.back();
                }
                result = -1;
            }
            if (result == 0) {
                mode = 0;
            }
        }
        return -1;
    }

    /**
     * Polls the browsing panels in a fixed order each frame: category buttons, pager, good cells,
     * then the tooltip groups. The focus fields are re-read after each poll because every poll
     * updates ArenaPageUtil.selectedIndex and selectedGroup.
     */
    public static void handleCommands() {
        focusIndex = ArenaPageUtil.selectedIndex;
        typeCmdId = ArenaPageUtil.poll(typeCmdKey);
        focusName = ArenaPageUtil.selectedGroup;
        int type = typeCmdId;
        // Only indices 0 to 7 select a category; the silver tab creates just six buttons.
        if (type >= 0 && (type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6
                || type == 7)) {
            selectType(type);
        }
        // Each page turn requests 12 goods and shows the waiting overlay, which onMallGoods
        // clears. Previous stops at page 1; next stops at the page count from pageBounds in the Q
        // point tab or from goodSpritesB in the silver tab.
        pageCmdId = ArenaPageUtil.poll(pageCmdKey);
        if (pageCmdId >= 0) {
            if (pageCmdId == 0) {
                if (pageIndex > 1) {
                    pageIndex -= 1;
                    requestGoods(activeCat, pageIndex, 12);
                    UiHelper.showWaiting(TextRes.get(53, "di_联网数据请求", null));
                    prevPressed = false;
                }
            } else if (pageCmdId == 1) {
                if (tabMode == 0) {
                    if (pageIndex < pageBounds[activeCat][0]) {
                        pageIndex += 1;
                        requestGoods(activeCat, pageIndex, 12);
                        UiHelper.showWaiting(TextRes.get(53, "di_联网数据请求", null));
                        nextEnabled = false;
                    }
                } else if (tabMode != 1) {
                    requestGoods(activeCat, pageIndex, 12);
                    UiHelper.showWaiting(TextRes.get(53, "di_联网数据请求", null));
                    nextEnabled = false;
                } else {
                    if (pageIndex < goodSpritesB[activeCat - 10][0]) {
                        pageIndex += 1;
                        requestGoods(activeCat, pageIndex, 12);
                        UiHelper.showWaiting(TextRes.get(53, "di_联网数据请求", null));
                        nextEnabled = false;
                    }
                }
            }
        } else {
            // When no pager button fired, the arrow images follow whichever pager button has
            // focus.
            focusName = ArenaPageUtil.selectedGroup;
            focusIndex = ArenaPageUtil.selectedIndex;
            if (focusIndex == 0 && focusName.equals(pageCmdKey)) {
                prevPressed = true;
                nextEnabled = false;
            } else if (focusIndex == 1 && focusName.equals(pageCmdKey)) {
                nextEnabled = true;
                prevPressed = false;
            }
        }
        // The pressed cell index selects the good. The silver tab reads the B, C and D arrays at
        // activeCat - 10 and keeps buyKind 1; the Q point tab reads the A arrays and uses buyKind
        // 2.
        purchaseCmdId = ArenaPageUtil.poll(purchaseKey);
        if (purchaseCmdId >= 0) {
            int good = purchaseCmdId;
            selectedGood = good;
            int cat = activeCat;
            int kind = tabMode;
            long target;
            short sprite;
            short goldPrice;
            short silverPrice;
            if (kind == 1) {
                cat -= 10;
                target = goodIdsB[cat][good];
                sprite = goodSpritesC[cat][good];
                goldPrice = goodPriceC[cat][good];
                silverPrice = goodPriceD[cat][good];
            } else {
                target = goodIdsA[cat][good];
                sprite = goodSpritesA[cat][good];
                goldPrice = goodPriceA[cat][good];
                silverPrice = goodPriceB[cat][good];
                kind = 2;
            }
            // Builds the purchase panel. The order of the buttons added here fixes the indices
            // polled in update: quantity field, buy, cancel, then the item icon hot spot. Off this
            // channel the gold and silver choice panel is built as well.
            if (panelMode != 1) {
                buyGoodId = target;
                buyIconId = sprite;
                buyKind = kind;
                priceGold = goldPrice;
                priceSilver = silverPrice;
                ArenaPageUtil.reset(buyCmdKey, true);
                ArenaPageUtil.create(buyCmdKey);
                ButtonPanel.addButton(buyCount, 125, 24);
                ButtonPanel.addImageButton("buy", 0, 8105, 8105);
                ButtonPanel.addImageButton("cancle", 0, 8112, 8112);
                ArenaPageUtil.add(buyCmdKey, buyCount, panelRect[0] + 126, panelRect[1] + 144);
                ArenaPageUtil.add(buyCmdKey, "buy", TextLayout.halfOffset(panelRect[2], 2, panelRect[0], -100),
                        panelRect[1] + 235);
                ArenaPageUtil.add(buyCmdKey, "cancle", TextLayout.halfOffset(panelRect[2], 2, panelRect[0], 35),
                        panelRect[1] + 235);
                ButtonPanel.addButton("tip", 45, 50);
                ArenaPageUtil.add(buyCmdKey, "tip", panelRect[0] + 40, panelRect[1] + 68);

                buyStep = 0;
                ButtonPanel.addButton("gold", 21, 21);
                ButtonPanel.addButton("silver", 21, 21);
                if (!ChannelInfo.getChannel().equals("tencentOpenPf")) {
                    ArenaPageUtil.create(buyTypeKey);
                    ArenaPageUtil.add(buyTypeKey, "gold", panelRect[0] + 110, panelRect[1] + 55 + 50);
                    ArenaPageUtil.add(buyTypeKey, "silver", panelRect[0] + 200, panelRect[1] + 55 + 50);
                }
            } else {
                // With panelMode 1 the good is handed to ArmyPage, always from the Q point arrays,
                // and vipState -1 lets update run ArmyPage.updateState.
                int setupCat = activeCat;
                short[] sprites = goodSpritesA[setupCat];
                int setupGood = purchaseCmdId;
                ArmyPage.setEmployTarget(sprites[setupGood], goodIdsA[setupCat][setupGood], goodCountsA[setupCat][setupGood],
                        goodPriceA[setupCat][setupGood], goodPriceB[setupCat][setupGood]);
                vipState = -1;
            }
            mode = 1;
        } else {
            // Without a press, the highlight follows focus only while it lies in the purchase
            // panel; otherwise it is cleared to -1.
            selectedGood = ArenaPageUtil.selectedIndex;
            String group = ArenaPageUtil.selectedGroup;
            if (group == null || !group.equals(purchaseKey)) {
                selectedGood = -1;
            }
        }
        // The tooltip shows only while a tip button with a valid index reports press state 1. If
        // neither tip group has a selection, showTip keeps its previous value.
        if (panelMode != 1) {
            ArenaPageUtil.poll(tipKey);
            focusName = ArenaPageUtil.selectedGroup;
            focusIndex = ArenaPageUtil.selectedIndex;
            if (focusName == null) {
                ArenaPageUtil.poll(tipNameKey);
                focusName = ArenaPageUtil.selectedGroup;
                focusIndex = ArenaPageUtil.selectedIndex;
            }
            if (focusName != null) {
                int event = ArenaPageUtil.pressState;
                if ((focusName.equals(tipKey) && focusIndex >= 0 && event == 1)
                        || (focusName.equals(tipNameKey) && focusIndex >= 0 && event == 1)) {
                    showTip = true;
                } else {
                    showTip = false;
                }
            }
        }
    }

    /**
     * Stores one page of goods. The packet holds a category byte, two shorts of page data, a count
     * byte, and then for each good a long id, a short item id, an int count, a short gold price
     * and a short silver price. Categories 10 to 15 go to the six silver slots and 0 to 11 to the
     * twelve Q point slots. The arrays are allocated on the first packet, and each later packet
     * replaces only its own category.
     */
    public static void onMallGoods(String packetName) {
        UiHelper.waiting = false;
        int type = BaseIO.readByte(packetName);
        // types from 10 on belong to the silver mall
        if (type >= 10) {
            if (goodSpritesB == null) {
                goodSpritesB = new short[6][];
                goodIdsB = new long[6][];
                goodCountsB = new int[6][];
                goodSpritesC = new short[6][];
                goodPriceC = new short[6][];
                goodPriceD = new short[6][];
            }
            type -= 10;
            goodSpritesB[type] = new short[]{BaseIO.readShort(packetName), BaseIO.readShort(packetName)};
            int count = BaseIO.readByte(packetName);
            goodIdsB[type] = new long[count];
            goodCountsB[type] = new int[count];
            goodSpritesC[type] = new short[count];
            goodPriceC[type] = new short[count];
            goodPriceD[type] = new short[count];
            for (int i = 0; i < count; i++) {
                goodIdsB[type][i] = BaseIO.readLong(packetName);
                goodSpritesC[type][i] = BaseIO.readShort(packetName);
                goodCountsB[type][i] = BaseIO.readInt(packetName);
                goodPriceC[type][i] = BaseIO.readShort(packetName);
                goodPriceD[type][i] = BaseIO.readShort(packetName);
            }
        } else {
            if (pageBounds == null) {
                pageBounds = new short[12][];
                goodIdsA = new long[12][];
                goodCountsA = new int[12][];
                goodSpritesA = new short[12][];
                goodPriceA = new short[12][];
                goodPriceB = new short[12][];
            }
            pageBounds[type] = new short[]{BaseIO.readShort(packetName), BaseIO.readShort(packetName)};
            int count = BaseIO.readByte(packetName);
            goodIdsA[type] = new long[count];
            goodCountsA[type] = new int[count];
            goodSpritesA[type] = new short[count];
            goodPriceA[type] = new short[count];
            goodPriceB[type] = new short[count];
            for (int i = 0; i < count; i++) {
                goodIdsA[type][i] = BaseIO.readLong(packetName);
                goodSpritesA[type][i] = BaseIO.readShort(packetName);
                goodCountsA[type][i] = BaseIO.readInt(packetName);
                goodPriceA[type][i] = BaseIO.readShort(packetName);
                goodPriceB[type][i] = BaseIO.readShort(packetName);
            }
        }
        // The buttons are rebuilt for activeCat, not for the category just read, so a reply for
        // another category changes only the cached arrays.
        layoutGoods();
    }

    /**
     * Maps a category button to a server category: in the Q point tab, button 2 gives category 3;
     * in the silver tab, it gives 12. Page 1 is requested, and until the reply arrives the grid is
     * rebuilt from whatever is cached for that category.
     */
    public static void selectType(int index) {
        if (tabMode == 1) {
            selectedType = index;
            pageIndex = 1;
            activeCat = index + 10;
        } else if (tabMode == 0) {
            selectedType = index;
            pageIndex = 1;
            activeCat = index + 1;
        } else {
            return;
        }
        requestGoods(activeCat, 1, 12);
        UiHelper.showWaiting(TextRes.get(53, "di_联网数据请求", null));
        layoutGoods();
    }

    /**
     * Tiles a field from a cap image, two middle pieces and the cap again, drawn with transform 2
     * at the far end, so its width is two caps plus two middle pieces. The purchase panel draws it
     * behind the quantity and total values.
     */
    public static void drawCoinRow(int x, int y) {
        BaseRes.drawPng(iconLeft, x, y, 0);
        int dx = BaseRes.getResWidth(iconLeft, 0) + x;
        int dw = BaseRes.getResWidth(iconRight, 0);
        for (int i = 0; i < 2; i++) {
            BaseRes.drawPng(iconRight, dx, y, 0);
            dx += dw;
        }
        BaseRes.drawPng(iconLeft, dx, y, 2);
    }

    /**
     * Writes the category byte and page number; TextLayout.sendPacket adds the page size and sends
     * the request. Every caller asks for 12, one full 4 by 3 grid.
     */
    public static void requestGoods(int typeIndex, int page, int perPage) {
        BaseIO.openDos("reqMallGoods");
        BaseIO.writeByte("reqMallGoods", (byte) typeIndex);
        BaseIO.writeShort("reqMallGoods", (short) page);
        TextLayout.sendPacket("reqMallGoods", (short) perPage, "reqMallGoods", "reqMallGoods", (short) 12640);
    }

    /**
     * The quantity is written as a short; update never sends more than 100. type selects the
     * currency as chosen in update.
     */
    public static void sendMallGoods(long id, int count, int type) {
        BaseIO.openDos("reqBuyGood");
        BaseIO.writeLong("reqBuyGood", id);
        BaseIO.writeShort("reqBuyGood", (short) count);
        TextLayout.sendBytePacket("reqBuyGood", (byte) type, "reqBuyGood", "reqBuyGood", (short) 12642);
    }

    /**
     * Shown only while the item icon hot spot of the purchase panel is selected, anchored to that
     * button's position.
     */
    public static void drawItemPreview() {
        if (inputFocused) {
            int areaX = ArenaPageUtil.getX(buyCmdKey, ArenaPageUtil.getName(buyCmdKey, 3));
            int areaY = ArenaPageUtil.getY(buyCmdKey, ArenaPageUtil.getName(buyCmdKey, 3));
            UiHelper.drawBar(ItemText.titleOf(buyIconId), 0, 0, 230, 7, false);
            String tipStr = ItemText.titleOf(buyIconId) + ItemText.descOf(buyIconId);
            UiHelper.drawText(tipStr, 0, areaX + 30, areaY + 30, 150, -1, panelBounds[0], panelBounds[1],
                    panelBounds[2], panelBounds[3], 0, 16777215);
        }
    }

    /**
     * Draws all 12 cell backgrounds of the 4 by 3 grid and then the goods over the first count
     * cells, highlighting selectedGood. Good i sits at column i % 3 and row i / 3, so good 7 lands
     * in column 1, row 2, matching the button positions set in layoutGoods.
     */
    public static void drawGoods() {
        if (ChannelInfo.getChannel().equals("tencentOpenPf") && panelMode != 1) {
            int resWidth = BaseRes.getResWidth(10370, 0);
            int resHeight = BaseRes.getResHeight(10370, 0);
            int gapX = TextLayout.gridSpacing(resWidth, 3, gridInset[0], 4);
            int gapY = gridInset[2];
            if (tabMode == 0) {
                if (goodSpritesA != null && goodSpritesA[activeCat] != null) {
                    for (int row = 0; row < 4; row++) {
                        for (int col = 0; col < 3; col++) {
                            int cellX = (gapX + resWidth) * col;
                            int cellY = (gapY + resHeight) * row;
                            BaseRes.drawPng(10370, iconOrigin[0] + gapX + cellX, iconOrigin[1] + cellY, 0);
                            if (selectedGood == row * 3 + col) {
                                UiHelper.drawPanel(3, TextLayout.sumMinus(iconOrigin[0], gapX, cellX, 2),
                                        iconOrigin[1] + cellY - 2, BaseRes.getResWidth(10370, 0) + 4,
                                        BaseRes.getResHeight(10370, 0) + 4);
                            }
                        }
                    }
                    int count = goodSpritesA[activeCat].length;
                    BasePaint.setColor(13684944);
                    BasePaint.setFont(0, ScreenLayout.fontSize);
                    for (int i = 0; i < count; i++) {
                        short id = UiHelper.toIcon(ItemText.iconOf(goodSpritesA[activeCat][i]), 0);
                        int areaX = TextLayout.cellPosition(gapX, resWidth, i % 3, iconOrigin[0] + gapX);
                        int areaY = TextLayout.cellPosition(gapY, resHeight, i / 3, iconOrigin[1]);
                        int extraX = TextLayout.afterIcon(id, 0, 16, areaX);
                        BaseRes.drawPng(id, areaX + 8, areaY + 7, 0);
                        BasePaint.setColor(14408104);
                        BasePaint.drawString(ItemText.nameOf(goodSpritesA[activeCat][i]),
                                (BaseRes.getResWidth(id, 0) + (resWidth + 16)
                                        - BasePaint.getStringWidth(ItemText.nameOf(goodSpritesA[activeCat][i]))) / 2
                                        + areaX, areaY + 10, 0);
                        BasePaint.setColor(13684944);
                        String temp = TextLayout.appendValue(new StringBuilder(), goodPriceA[activeCat][i], "Q点");
                        int priceY = areaY + 31;
                        BasePaint.drawString(temp, extraX, priceY, 0);
                        int vipIconW = BasePaint.getImageWidth("vip/vip1");
                        int vipIconH = BasePaint.getImageHeight("vip/vip1");
                        // discounted price for VIP users
                        String vipPrice = goodPriceA[activeCat][i] * 4 / 5 + "Q点";
                        // The VIP price is four fifths of the list price with integer division, so
                        // 99 gives 79. Its icon and text start after the width of "9999Q点", which
                        // leaves room for a four-digit list price.
                        BasePaint.drawImage("vip/vip1", BasePaint.getStringWidth("9999Q点") + extraX,
                                priceY - (vipIconH - BasePaint.getFontHeight()) / 2, 0, 0);
                        BasePaint.drawString(vipPrice, BasePaint.getStringWidth("9999Q点") + extraX + vipIconW + 10,
                                priceY, 0);
                    }
                }
            } else {
                // Silver-tab cells show only the silver price, centred in the space to the right
                // of the item icon.
                if (tabMode != 1) {
                    return;
                }
                int index = activeCat - 10;
                if (goodSpritesC == null || goodSpritesC[index] == null) {
                    return;
                }
                int count = goodSpritesC[index].length;
                BaseRes.getResWidth(2006, 0);
                BaseRes.getResHeight(2006, 0);

                for (int row = 0; row < 4; row++) {
                    for (int col = 0; col < 3; col++) {
                        int cellX = (gapX + resWidth) * col;
                        int cellY = (gapY + resHeight) * row;
                        BaseRes.drawPng(10370, iconOrigin[0] + gapX + cellX, iconOrigin[1] + cellY, 0);
                        if (selectedGood == row * 3 + col) {
                            UiHelper.drawPanel(3, TextLayout.sumMinus(iconOrigin[0], gapX, cellX, 2),
                                    iconOrigin[1] + cellY - 2, BaseRes.getResWidth(10370, 0) + 4,
                                    BaseRes.getResHeight(10370, 0) + 4);
                        }
                    }
                }
                BasePaint.setColor(13684944);
                BasePaint.setFont(0, ScreenLayout.fontSize);
                for (int i = 0; i < count; i++) {
                    short id = UiHelper.toIcon(ItemText.iconOf(goodSpritesC[index][i]), 0);
                    int areaY = TextLayout.cellPosition(gapY, resHeight, i / 3, iconOrigin[1]);
                    int areaX = (gapX + resWidth) * (i % 3) + (iconOrigin[0] + gapX);
                    BaseRes.getResWidth(id, 0);
                    BaseRes.drawPng(id, areaX + 8, areaY + 7, 0);
                    BasePaint.drawString(ItemText.nameOf(goodSpritesC[index][i]),
                            (BaseRes.getResWidth(id, 0) + (resWidth + 16)
                                    - BasePaint.getStringWidth(ItemText.nameOf(goodSpritesC[index][i]))) / 2 + areaX,
                            areaY + 10, 0);
                    String price = TextLayout.appendValueWithColor(new StringBuilder(), goodPriceD[index][i], "白银",
                            13684944);
                    int textLeft = BaseRes.getResWidth(id, 0) + (areaX + 16);
                    BasePaint.drawString(price,
                            TextLayout.centerString(price, resWidth - 16 - BaseRes.getResWidth(id, 0), 2, textLeft),
                            areaY + 31, 0);
                }
            }
        } else {
            // General layout: image 2006 goes beside the gold price and image 2005 beside the
            // silver price, both near the bottom of the cell.
            if (goodSpritesA == null || goodSpritesA[activeCat] == null) {
                return;
            }
            int resWidth = BaseRes.getResWidth(10370, 0);
            int resHeight = BaseRes.getResHeight(10370, 0);
            int gapX = TextLayout.gridSpacing(resWidth, 3, gridInset[0], 4);
            int gapY = gridInset[2];
            int count = goodSpritesA[activeCat].length;
            BasePaint.setColor(13684944);
            BasePaint.setFont(0, ScreenLayout.fontSize);
            int buttonIconW = BaseRes.getResWidth(2006, 0);
            int buttonIconH = BaseRes.getResHeight(2006, 0);
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 3; col++) {
                    int cellX = (gapX + resWidth) * col;
                    int cellY = (gapY + resHeight) * row;
                    BaseRes.drawPng(10370, iconOrigin[0] + gapX + cellX, iconOrigin[1] + cellY, 0);
                    if (selectedGood == row * 3 + col) {
                        UiHelper.drawPanel(3, TextLayout.sumMinus(iconOrigin[0], gapX, cellX, 2),
                                iconOrigin[1] + cellY - 2, BaseRes.getResWidth(10370, 0) + 4,
                                BaseRes.getResHeight(10370, 0) + 4);
                    }
                }
            }

            BasePaint.setColor(14408104);
            for (int i = 0; i < count; i++) {
                short id = UiHelper.toIcon(ItemText.iconOf(goodSpritesA[activeCat][i]), 0);
                int areaY = TextLayout.cellPosition(gapY, resHeight, i / 3, iconOrigin[1]);
                int areaX = TextLayout.cellPosition(gapX, resWidth, i % 3, iconOrigin[0] + gapX);
                int extraX = TextLayout.afterIcon(id, 0, 16, areaX);
                BaseRes.drawPng(id, areaX + 8, areaY + 7, 0);
                String name = ItemText.nameOf(goodSpritesA[activeCat][i]);
                int slotW = resWidth + 16;
                BasePaint.drawString(name,
                        (BaseRes.getResWidth(id, 0) + slotW
                                - BasePaint.getStringWidth(ItemText.nameOf(goodSpritesA[activeCat][i]))) / 2 + areaX,
                        areaY + 10, 0);

                // With both prices, the gold pair starts at extraX and the silver pair starts
                // after the width of "88888", which reserves room for a five-digit gold price.
                // With only one price, the pair is centred using (icon width + cell width + 16 -
                // coin width - text width) / 2 from the cell's left edge.
                if (goodPriceA[activeCat][i] > 0) {
                    int cursorTop;
                    String goldText;
                    int goldTextX;
                    if (goodPriceB[activeCat][i] > 0) {
                        cursorTop = areaY + resHeight - buttonIconH * 2;
                        BaseRes.drawPng(2006, extraX, cursorTop, 0);
                        goldText = TextLayout.concat("").append(goodPriceA[activeCat][i]).toString();
                        goldTextX = extraX + buttonIconW;
                    } else {
                        // only a gold price: center it in the cell
                        extraX = (BaseRes.getResWidth(id, 0) + slotW - BaseRes.getResWidth(2006, 0)
                                - BasePaint.getStringWidth(
                                TextLayout.concat("").append(goodPriceA[activeCat][i]).toString())) / 2 + areaX;
                        cursorTop = areaY + resHeight - buttonIconH * 2;
                        BaseRes.drawPng(2006, extraX, cursorTop, 0);
                        goldText = TextLayout.concat("").append(goodPriceA[activeCat][i]).toString();
                        goldTextX = extraX + buttonIconW;
                    }
                    BasePaint.drawString(goldText, goldTextX, TextLayout.centerLine(buttonIconH, 2, cursorTop), 0);
                }

                if (goodPriceB[activeCat][i] > 0) {
                    if (goodPriceA[activeCat][i] > 0) {
                        int cursorLeft = BasePaint.getStringWidth("88888") + (extraX + buttonIconW);
                        int cursorTop = areaY + resHeight - buttonIconH * 2;
                        BaseRes.drawPng(2005, cursorLeft, cursorTop, 0);
                        TextLayout.drawStringCentered(buttonIconH, 2, cursorTop,
                                TextLayout.concat("").append(goodPriceB[activeCat][i]).toString(),
                                BasePaint.getStringWidth("88888") + (buttonIconW * 2 + extraX), 0);
                    } else {
                        // only a silver price: center it in the cell
                        int cursorLeft = (BaseRes.getResWidth(id, 0) + slotW - BaseRes.getResWidth(2005, 0)
                                - BasePaint.getStringWidth(
                                TextLayout.concat("").append(goodPriceB[activeCat][i]).toString())) / 2 + areaX;
                        int cursorTop = areaY + resHeight - buttonIconH * 2;
                        BaseRes.drawPng(2005, cursorLeft, cursorTop, 0);
                        TextLayout.drawStringCentered(buttonIconH, 2, cursorTop,
                                TextLayout.concat("").append(goodPriceB[activeCat][i]).toString(),
                                cursorLeft + buttonIconW, 0);
                    }
                }
            }
        }
        // Restores the font set for the grid text so later drawing uses the default.
        BasePaint.resetDefaultFont();
    }

    /**
     * Draws the previous and next arrows at the pager button positions. The next arrow is placed
     * after the same label width that layoutTabs used, so the images stay on their buttons. The
     * page indicator shows pageIndex of the page count; with no count or a count of 0 it shows 1
     * of 1, but in the Q point tab it is skipped when pageBounds is null or activeCat is 0 or
     * less.
     */
    public static void drawPager() {
        int nextActiveImg = 10251;
        int top;
        if (tabMode == 0) {
            int left = ArenaPageUtil.getX(pageCmdKey, navLabels[0]);
            top = ArenaPageUtil.getY(pageCmdKey, navLabels[0]);
            BaseRes.getResWidth(10250, 0);
            BaseRes.drawPng(prevPressed ? 10251 : 10250, left, top, 2);
            int labelsW = BaseRes.getResWidth(10288, 0) * 2;
            labelsW = BaseRes.getResWidth(10289, 0) * 2 + labelsW;
            int nextImg = !nextEnabled ? 10250 : nextActiveImg;
            BaseRes.drawPng(nextImg, BaseRes.getResWidth(10250, 0) + (left + labelsW) + 4, top, 0);
            if (pageBounds == null) {
                return;
            }
            if (activeCat <= 0 || pageBounds[activeCat] == null) {
                return;
            }
            if (pageBounds[activeCat][0] > 0) {
                ScreenLayout.drawPageIndicator(BaseUtil.getScreenW() / 2, top, pageIndex, pageBounds[activeCat][0]);
                return;
            }
        } else {
            if (tabMode != 1) {
                return;
            }
            int left = ArenaPageUtil.getX(pageCmdKey, navLabels[0]);
            top = ArenaPageUtil.getY(pageCmdKey, navLabels[0]);
            BaseRes.getResWidth(10250, 0);
            BaseRes.drawPng(prevPressed ? 10251 : 10250, left, top, 2);
            int labelsW = BaseRes.getResWidth(10288, 0) * 2;
            labelsW = BaseRes.getResWidth(10289, 0) * 2 + labelsW;
            int nextImg = !nextEnabled ? 10250 : nextActiveImg;
            BaseRes.drawPng(nextImg, BaseRes.getResWidth(10250, 0) + (left + labelsW) + 4, top, 0);
            int index = activeCat - 10;
            if (goodSpritesB != null && index >= 0 && goodSpritesB[index] != null && goodSpritesB[index][0] > 0) {
                ScreenLayout.drawPageIndicator(BaseUtil.getScreenW() / 2, top, pageIndex, goodSpritesB[index][0]);
                return;
            }
        }
        ScreenLayout.drawPageIndicator(BaseUtil.getScreenW() / 2, top, 1, 1);
    }

    /**
     * Outlines the category button at selectedType, using that button's width and position.
     */
    public static void drawTypeHighlight() {
        String typeCmdKeyString = ArenaPageUtil.getName(typeCmdKey, selectedType);
        int typeCmdKeyW = ButtonPanel.width(typeCmdKeyString, true);
        UiHelper.drawHighlight(4, ArenaPageUtil.getX(typeCmdKey, typeCmdKeyString),
                ArenaPageUtil.getY(typeCmdKey, typeCmdKeyString), typeCmdKeyW, 2);
    }

    /**
     * Rebuilds the grid buttons after goods arrive or the category changes. The purchase and
     * tooltip groups are reset and recreated, and one purchase button per good, named "buy" plus
     * its item id, is placed at the same cell coordinates drawGoods uses, so a polled index equals
     * the array index. When the category has no data yet, the groups stay empty.
     */
    public static void layoutGoods() {
        ArenaPageUtil.reset(purchaseKey, true);
        ArenaPageUtil.reset(tipKey, true);
        ArenaPageUtil.reset(tipNameKey, true);
        if (ChannelInfo.getChannel().equals("tencentOpenPf") && panelMode != 1) {
            if (tabMode == 0) {
                if (goodSpritesA != null && goodSpritesA[activeCat] != null) {
                    ArenaPageUtil.create(purchaseKey);
                    ArenaPageUtil.create(tipKey);
                    ArenaPageUtil.create(tipNameKey);
                    long[] idList = goodIdsA[activeCat];
                    if (idList != null) {
                        int resWidth_i = BaseRes.getResWidth(10370, 0);
                        int resHeight_i = BaseRes.getResHeight(10370, 0);
                        int offsetX = TextLayout.gridSpacing(resWidth_i, 3, gridInset[0], 4);
                        int offsetY = gridInset[2];
                        for (int i = 0; i < idList.length; i++) {
                            ButtonPanel.addButton(TextLayout.concat("buy").append(goodSpritesA[activeCat][i]).toString(),
                                    resWidth_i, resHeight_i);
                            String buttonKey = TextLayout.concat("buy").append(goodSpritesA[activeCat][i]).toString();
                            int baseX = i % 3 * (offsetX + resWidth_i) + (iconOrigin[0] + offsetX);
                            ArenaPageUtil.add(purchaseKey, buttonKey, baseX,
                                    (offsetY + resHeight_i) * (i / 3) + iconOrigin[1]);
                        }
                    }
                }
            } else if (tabMode == 1) {
                if (goodSpritesC != null) {
                    int index = activeCat - 10;
                    if (goodSpritesC[index] != null) {
                        ArenaPageUtil.create(purchaseKey);
                        ArenaPageUtil.create(tipKey);
                        ArenaPageUtil.create(tipNameKey);
                        long[] idList = goodIdsB[index];
                        if (idList != null) {
                            int resWidth_i = BaseRes.getResWidth(10370, 0);
                            int resHeight_i = BaseRes.getResHeight(10370, 0);
                            int offsetX = TextLayout.gridSpacing(resWidth_i, 3, gridInset[0], 4);
                            int offsetY = gridInset[2];
                            for (int i = 0; i < idList.length; i++) {
                                ButtonPanel.addButton(TextLayout.concat("buy").append(goodSpritesC[index][i]).toString(),
                                        resWidth_i, resHeight_i);
                                String buttonKey = TextLayout.concat("buy").append(goodSpritesC[index][i]).toString();
                                int baseX = i % 3 * (offsetX + resWidth_i) + (iconOrigin[0] + offsetX);
                                ArenaPageUtil.add(purchaseKey, buttonKey, baseX,
                                        (offsetY + resHeight_i) * (i / 3) + iconOrigin[1]);
                            }
                        }
                    }
                }
            }
        } else {
            if (goodSpritesA != null && goodSpritesA[activeCat] != null) {
                ArenaPageUtil.create(purchaseKey);
                ArenaPageUtil.create(tipKey);
                ArenaPageUtil.create(tipNameKey);
                long[] idList = goodIdsA[activeCat];
                if (idList != null) {
                    int resWidth_i = BaseRes.getResWidth(10370, 0);
                    int resHeight_i = BaseRes.getResHeight(10370, 0);
                    int offsetX = TextLayout.gridSpacing(resWidth_i, 3, gridInset[0], 4);
                    int offsetY = gridInset[2];
                    for (int i = 0; i < idList.length; i++) {
                        ButtonPanel.addButton(TextLayout.concat("buy").append(goodSpritesA[activeCat][i]).toString(),
                                resWidth_i, resHeight_i);
                        String buttonKey = TextLayout.concat("buy").append(goodSpritesA[activeCat][i]).toString();
                        int baseX = i % 3 * (offsetX + resWidth_i) + (iconOrigin[0] + offsetX);
                        ArenaPageUtil.add(purchaseKey, buttonKey, baseX,
                                (offsetY + resHeight_i) * (i / 3) + iconOrigin[1]);
                    }
                }
            }
        }
    }

    /**
     * Clears every button and every ArenaPageUtil group, so other panels must be rebuilt
     * afterwards; the callers follow it with layoutVipButtons or re-create vipKey. It then adds
     * the pager and the category buttons for the current tab, selects the first category, and
     * requests its page 1.
     */
    public static void layoutTabs() {
        ButtonPanel.clear();
        ArenaPageUtil.clearAll();
        ArenaPageUtil.create(typeCmdKey);
        ArenaPageUtil.create(pageCmdKey);
        int buttonWidth_i = BaseRes.getResWidth(10250, 0);
        int buttonHeight_i = BaseRes.getResHeight(10250, 0);

        ButtonPanel.addButton(navLabels[0], buttonWidth_i, buttonHeight_i);
        ButtonPanel.addButton(navLabels[1], buttonWidth_i, buttonHeight_i);

        int labelsW = BaseRes.getResWidth(10288, 0) * 2;
        labelsW = BaseRes.getResWidth(10289, 0) * 2 + labelsW;
        // The two pager buttons are placed on either side of the tab row's centre, separated by
        // the label width plus small gaps, and centred vertically on the bottom button bar.
        int centerX = sideRect[2] / 2 + sideRect[0];
        int halfW = labelsW / 2;
        int prevX = TextLayout.leftOf(centerX, halfW, buttonWidth_i, 2);
        ArenaPageUtil.add(pageCmdKey, navLabels[0], prevX,
                panelBounds[1] + panelBounds[3] - 15 - (UiHelper.lineHeight(17) + buttonHeight_i) / 2);
        int nextX = sideRect[2] / 2 + sideRect[0] + halfW + 2;
        ArenaPageUtil.add(pageCmdKey, navLabels[1], nextX,
                panelBounds[1] + panelBounds[3] - 15 - (UiHelper.lineHeight(17) + buttonHeight_i) / 2);
        if (tabMode == 0) {
            short rightWidth = sideRect[2];
            int buttonNum = tabNames.length;
            // Spacing spreads the spare width over n + 1 gaps: a width of 430, buttons 40 wide and
            // n = 8 give (430 - 320 - 22) / 9 = 9, so button i sits at x + 20 + 49 * i.
            int buttonLeft = (rightWidth - UiHelper.textWidth(4) * buttonNum - 22) / (tabNames.length + 1);
            for (int i = 0; i < tabNames.length; i++) {
                ButtonPanel.addImageButton(tabNames[i], 4, tabSprites[i][0], tabSprites[i][1]);
                ArenaPageUtil.add(typeCmdKey, tabNames[i],
                        (UiHelper.textWidth(4) + buttonLeft) * i + (sideRect[0] + 11 + buttonLeft), sideRect[1]);
            }
            // The first Q point category is 1; the silver tab's first category is 10.
            activeCat = 1;
        } else if (tabMode == 1) {
            short rightWidth = sideRect[2];
            int buttonNum = subTabNames.length;
            int buttonLeft = (rightWidth - UiHelper.textWidth(4) * buttonNum - 22) / (subTabNames.length + 1);
            for (int i = 0; i < subTabNames.length; i++) {
                ButtonPanel.addImageButton(subTabNames[i], 4, tabSprites[i + 2][0], tabSprites[i + 2][1]);
                ArenaPageUtil.add(typeCmdKey, subTabNames[i],
                        (UiHelper.textWidth(4) + buttonLeft) * i + (sideRect[0] + 11 + buttonLeft), sideRect[1]);
            }
            activeCat = 10;
        }
        selectedType = 0;
        pageIndex = 1;
        requestGoods(activeCat, 1, 12);
        UiHelper.showWaiting(TextRes.get(53, "di_联网数据请求", null));
        selectedGood = -1;
    }

    /**
     * Adds the recharge and VIP buttons to the vipKey panel, placed by screen size and panelMode,
     * and the VIP mall and return pair to the bottom right of the frame. handleVipButtons polls
     * both groups.
     */
    public static void layoutVipButtons() {
        ArenaPageUtil.create(vipKey);
        ButtonPanel.addImageButton("Qdianchongzhi", 17, vipIcons[0], vipIcons[0]);
        ButtonPanel.addImageButton("kaitonghuangzuan", 17, vipIcons[1], vipIcons[1]);
        if (screenW >= 640 && screenH >= 480) {
            int buttonY = panelBounds[1] + panelBounds[3] - (UiHelper.lineHeight(17) + 15);
            if (panelMode == 2) {
                ArenaPageUtil.add(vipKey, "Qdianchongzhi", panelBounds[0] + 25, buttonY);
                int leftX = panelBounds[0] + 25;
                ArenaPageUtil.add(vipKey, "kaitonghuangzuan", UiHelper.textWidth(17) + leftX + 10, buttonY);
            } else if (panelMode == 1) {
                ArenaPageUtil.add(vipKey, "Qdianchongzhi", gridInset[0] - 350, gridInset[1]);
                ArenaPageUtil.add(vipKey, "kaitonghuangzuan", gridInset[0] + 60, gridInset[1]);
            }
        } else {
            ArenaPageUtil.add(vipKey, "Qdianchongzhi", gridInset[0] - 320, gridInset[1]);
            ArenaPageUtil.add(vipKey, "kaitonghuangzuan", gridInset[0], gridInset[1]);
        }

        ArenaPageUtil.create("TXVIPANDRETURN");
        ButtonPanel.addImageButton("TXVIP", 17, 1020, 1020);
        ButtonPanel.addImageButton("TXReturn", 17, 2547, 2547);
        int buttonW = UiHelper.textWidth(17);
        int buttonH = UiHelper.lineHeight(17);
        // The VIP mall button is placed one button width left of the return button, both aligned
        // on the frame's bottom edge less 15.
        int xbuttonVip = TextLayout.alignButton(buttonW, 2, panelBounds[0] + panelBounds[2] - 25, -10);
        TextLayout.placeBottomButton(panelBounds[1], panelBounds[3], -15, buttonH, "TXVIPANDRETURN", "TXVIP",
                xbuttonVip);
        int xbuttonReturn = TextLayout.sumMinus(panelBounds[0], panelBounds[2], -25, buttonW);
        TextLayout.placeBottomButton(panelBounds[1], panelBounds[3], -15, buttonH, "TXVIPANDRETURN", "TXReturn",
                xbuttonReturn);
    }

    /**
     * Button 0 opens the recharge dialog. Button 1 starts a VIP payment with argument 1 when
     * ShopRequest.vipType is 2, and 0 otherwise. In the second group, button 0 opens TaskPage with
     * argument 2 and button 1 returns through PageMain. The result is always -1.
     */
    public static int handleVipButtons() {
        int cmdVipId = ArenaPageUtil.poll(vipKey);
        if (cmdVipId == 0) {
            TencentOpenAPI.showRechargeDialog();
        } else if (cmdVipId == 1) {
            TencentOpenAPI.vipPay(ShopRequest.vipType == 2 ? 1 : 0);
        }
        int cmdId = ArenaPageUtil.poll("TXVIPANDRETURN");
        if (cmdId == 0) {
            TaskPage.open(2);
        } else if (cmdId == 1) {
            PageMain.invokeReturn();
        }
        return -1;
    }
}
