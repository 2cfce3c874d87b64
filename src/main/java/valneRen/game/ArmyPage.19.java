package valneRen.game;
import app.common.util.layout.TextLayout;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.FiefData;
import valneRen.data.ItemText;
import valneRen.data.TextRes;
import valneRen.game.widget.ButtonBar;
import valneRen.game.widget.ButtonPanel;
import valneRen.game.widget.ListStore;
import valneRen.gameHD.widget.ListBar;

/**
 * Shared static state for the fief building pages. Each show* method rebuilds one page's buttons
 * and scroll areas from PageFrame.frameRect and the selected cityId and selectedLevel, so call
 * them only after those are set.
 */
public class ArmyPage {
    public static boolean dragActive;
    public static short[] bodyRect;
    public static short[] listRect;
    public static int[] gailvInfoRect;
    public static short[] cancelButtonRect;
    public static byte[] cityIds;
    public static byte pointerState;
    public static int[] houseLevels;
    public static int itemRowHeight;
    public static int[] panelSizes;
    public static int[] employCounts;
    public static int levelBuildState;
    public static short[][][] mapTiles;
    public static short[][] iconTypes;
    public static int rowIndex;
    public static int buildState;
    public static int cursorIndex;
    public static byte checkHouseFlag;
    public static int buildStep;
    public static byte popupMode;
    public static short[] itemCodes;
    public static long[] cachedBlocks;
    public static byte[] dataBuffer;
    public static int dataIndex;
    public static int pendingCount;
    public static int cityId;
    public static boolean refreshFlag;
    public static int goodsId;
    public static int listOffset;
    public static String[] labels;
    public static short[] buyAdjustRect;
    public static int[] confirmRect3;
    /**
     * Read once when the class loads, so a later change in screen size is not picked up here.
     */
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static final int fontHeight2 = BasePaint.getFontHeight();
    public static int offsetX = 0;
    public static int contentHeight = 0;
    public static int clipHeight = 0;
    public static long cacheKey = -1L;
    public static String message = "";
    public static int selectedLevel = 0;
    public static final short[][] buttonIds = {{2281, 2280}, {2174, 2173}, {2191, 2190}, {2268, 2267}, {2289, 2288}, {2245, 2244}, {2178, 2177}};
    public static byte buildStepOff = -2;
    public static byte cancelCode = -3;
    public static int selectedSlot = -1;
    public static byte tabIndex = 0;
    public static boolean inBuyFlow = false;
    public static boolean scrollLocked = false;

    /**
     * Lays out the level-up page: a two-button-high info band above a scrolling panel that fills
     * the rest of the frame.
     */
    public static void showBuildLevel() {
        int bgH = BaseRes.getResHeight(2487, 0);
        int rowH = DrawUtil.getButtonHeight(40);
        int btnW = DrawUtil.getButtonWidth(40);
        contentHeight = (rowH * 2) + 15;
        clipHeight = TextLayout.spanFrom(bgH, 2, PageFrame.frameRect[5] - 10 - contentHeight, -15);
        offsetX = PageFrame.frameRect[2] - 10;

        ButtonBar.init("buildlevel", true);
        ButtonPanel.define("buildlevel_level", 40, 2573, 2573, "", btnW);
        ButtonPanel.define("buildlevel_return", 40, 2547, 2547, "", btnW);

        // Buttons are placed only when the bar has none, so re-entering the page keeps the
        // placement it already has.
        if (ButtonBar.buttonCount("buildlevel") == 0) {
            ButtonBar.place("buildlevel", "buildlevel_level", PageFrame.frameRect[0], PageFrame.buttonY);
            ButtonBar.place("buildlevel", "buildlevel_return", PageFrame.frameRect[0] + PageFrame.frameRect[2] - btnW, PageFrame.buttonY);
        }

        // Both panels are removed first so that setRect starts from the new rectangles rather than
        // from a previous visit's.
        ButtonPanel.remove("levelbuild");
        ButtonPanel.remove("levelbuild1");
        ButtonPanel.setRect("levelbuild", new short[]{
                (short) (PageFrame.frameRect[0] + 5),
                (short) (PageFrame.frameRect[4] + 5 + bgH + contentHeight + 5),
                (short) (PageFrame.frameRect[2] - 10),
                (short) clipHeight
        });
        ButtonPanel.getState("levelbuild")[5] = 0;

        // showCheckHouse reads buildStep without setting it, so it depends on this assignment
        // having run.
        buildStep = FiefData.getBuildingType(cityId, selectedLevel);
        ButtonPanel.setRect("levelbuild1", new short[]{
                (short) (PageFrame.frameRect[0] + 5),
                (short) TextLayout.stackOffset(PageFrame.frameRect[4], 5, bgH, 15),
                (short) (PageFrame.frameRect[2] - 10),
                (short) contentHeight
        });
        ButtonPanel.getState("levelbuild")[5] = 0;
        levelBuildState = 2;
    }

    /**
     * Maps the building's status to a popup layout: status 0 gives state 1, 2 gives 2 and 3 gives
     * 10. Status 1 gives 0 below max level and 11 at or above it. Any other status leaves
     * buildState as it was.
     */
    public static void showBuildPopup() {
        int status = FiefData.getBuildStatus(cityId, selectedLevel);
        if (status == 0) {
            buildState = 1;
        } else if (status == 1) {
            int owned = FiefData.getLevel(cityId, selectedLevel);
            int needKeys = FiefData.getBuildingType(cityId, selectedLevel);
            int needed = FiefData.getMaxLevel(cacheKey, needKeys);
            if (owned < needed)
                buildState = 0;
            else
                buildState = 11;
        } else if (status == 2) {
            buildState = 2;
        } else if (status == 3) {
            buildState = 10;
        }

        int btnW = DrawUtil.getButtonWidth(8);
        int width = btnW + 20;
        // Sized for four button rows plus margins. The two-button states 1 and 11 take off one row
        // height.
        int height = DrawUtil.getButtonHeight(7) * 4 + 40;

        String[] names = {
                "buildPop_level",
                "buildPop_check",
                "buildPop_create",
                "buildPop_speed",
                "buildPop_cancel",
                "buildPop_return",
                "buildPop_speedremove",
                "buildPop_PiliangUse"
        };

        // Indexed in step with names, so both image arrays must keep the same length and order as
        // names.
        short[] imgs1 = {2573, 2545, 2946, 2945, 2937, 2938, 2945, 3315};

        short[] imgs2 = {2573, 2545, 2946, 2945, 2937, 2938, 2945, 3315};

        int startY = (screenHeight - height) / 2;
        int startX = (screenWidth - width) / 2;
        String barId = "buildPop";

        ButtonBar.init(barId, true);
        // All eight buttons are defined on every call, even though each state adds only two or
        // three of them to the bar.
        for (int i = 0; i < names.length; i++) {
            ButtonPanel.define(names[i], 7, imgs1[i], imgs2[i], "", btnW);
        }

        if (buildState == 0) {
            // A nonzero result from setBounds ends the method before any button is added, so the
            // popup is left empty.
            if (ButtonBar.setBounds(barId, startX, startY, width, height) != 0) {
                return;
            }
            ButtonBar.add(barId, names[0]);
            ButtonBar.add(barId, names[1]);
            ButtonBar.add(barId, names[5]);
        } else if (buildState == 1) {
            if (ButtonBar.setBounds(barId, startX, startY, width, height - DrawUtil.getButtonHeight(7)) != 0) {
                return;
            }
            ButtonBar.add(barId, names[2]);
            ButtonBar.add(barId, names[5]);
        } else if (buildState == 2) {
            if (ButtonBar.setBounds(barId, startX, startY, width, height) != 0) {
                return;
            }
            ButtonBar.add(barId, names[3]);
            ButtonBar.add(barId, names[4]);
            ButtonBar.add(barId, names[5]);
        } else if (buildState == 10) {
            if (ButtonBar.setBounds(barId, startX, startY, width, height) != 0) {
                return;
            }
            ButtonBar.add(barId, names[3]);
            ButtonBar.add(barId, names[4]);
            ButtonBar.add(barId, names[5]);
        } else if (buildState == 11) {
            if (ButtonBar.setBounds(barId, startX, startY, width, height - DrawUtil.getButtonHeight(7)) != 0) {
                return;
            }
            ButtonBar.add(barId, names[1]);
            ButtonBar.add(barId, names[5]);
        }
    }

    /**
     * Places the remove-one and remove-all buttons side by side above the bottom of the frame,
     * with the return button in the usual bottom-right slot.
     */
    public static void showRemoveType() {
        offsetX = PageFrame.frameRect[2] - 10;
        int btnW = DrawUtil.getButtonWidth(48);
        int y, x;

        ButtonBar.init("removetype", true);

        ButtonPanel.define("removetype_one", 48, 2553, 2553, "", btnW);
        ButtonPanel.define("removetype_all", 48, 2556, 2556, "", btnW);
        // Layout runs only when defineButton returns 0.
        if (TextLayout.defineButton(40, "removetype_return", 40, 2547, 2547, "", "removetype") == 0) {
            y = (PageFrame.frameRect[4] + PageFrame.frameRect[5]) - 5 - DrawUtil.getButtonHeight(48) * 2;
            // Splits the width left over into three equal gaps. With a frame of 480 and buttons
            // 120 wide, gap is 80, so the buttons start at 80 and 280.
            int gap = (PageFrame.frameRect[2] - DrawUtil.getButtonWidth(48) * 2) / 3;
            x = gap;
            ButtonBar.place("removetype", "removetype_one", PageFrame.frameRect[0] + x, y);
            x += gap + btnW;
            ButtonBar.place("removetype", "removetype_all", PageFrame.frameRect[0] + x, y);
            ButtonBar.place("removetype", "removetype_return", PageFrame.frameRect[0] + PageFrame.frameRect[2] - DrawUtil.getButtonWidth(40), PageFrame.buttonY);
        }
    }

    /**
     * Builds the purchase page: an item description list at the top, a quantity input and buy,
     * charge and return buttons below, and an info panel anchored to a message image.
     */
    public static void showBuyAdjust() {
        String barId = "buyadjust";
        String[] btnNames = {
                "buyadjust_inputadjust",
                "buyadjust_adjustbuy",
                "buyadjust_adjustcharge",
                "buyadjust_adjustreturn"
        };

        offsetX = PageFrame.frameRect[2] - 10;
        contentHeight = PageFrame.frameRect[5] - 10;
        // 17/24 of the frame width. A 480-wide frame gives a 340-wide panel.
        int panelW = (PageFrame.frameRect[2] * 17) / 24;
        int panelH = BaseRes.getResHeight(1893, 0) * 3;
        StringBuilder descBuilder = new StringBuilder();
        TextLayout.appendText(862, "di_道具说明", null, descBuilder, "\n");
        descBuilder.append(ItemText.getName(goodsId));
        descBuilder.append(ItemText.getDesc(goodsId));
        String desc = descBuilder.toString();
        // One title line, the wrapped text, then whichever is taller: the icon or two font lines.
        // With font 20, text 60 and icon 30 this gives 20 + 60 + 40 = 120.
        int descH = fontHeight2 + DrawUtil.getTextHeight(desc, offsetX - 20);
        int iconH = BaseRes.getResHeight(DrawUtil.getResId(ItemText.getIconType(goodsId), 0), 0);
        if (iconH > (fontHeight2 * 2)) {
            descH += iconH;
        } else {
            descH += fontHeight2 * 2;
        }

        int descRowH = TextLayout.scaledSum(fontHeight2, 3, 5, descH);
        clipHeight = panelH + 25 + 10;
        int bgY = PageFrame.frameRect[4] + 5 + contentHeight - clipHeight;
        String leftLabel = TextRes.getText(863, "di_购买数", null);
        int labelW = BasePaint.getStringWidth(leftLabel);
        int btnW = DrawUtil.getButtonWidth(40);

        ButtonBar.init(barId, true);
        ButtonPanel.define(btnNames[0], 11, -1, -1, "", offsetX / 2);
        ButtonPanel.define(btnNames[1], 40, 2557, 2557, TextRes.getText(2232, "di_购买", null), btnW);
        ButtonPanel.define(btnNames[2], 40, 2560, 2560, "", btnW);
        ButtonPanel.define(btnNames[3], 40, 2547, 2547, "", btnW);

        if (ButtonBar.buttonCount(barId) == 0) {
            int y = (PageFrame.frameRect[1] + PageFrame.frameRect[3]) - 15 - DrawUtil.getButtonHeight(40);
            ButtonBar.place(barId, btnNames[0], labelW + (((screenWidth - (offsetX / 2 + labelW)) / 2)), (25 - DrawUtil.getButtonHeight(11)) / 2 + bgY + 15);
            int bodyW = PageFrame.frameRect[2] - btnW;
            ButtonBar.place(barId, btnNames[2], PageFrame.frameRect[0], y);
            ButtonBar.place(barId, btnNames[1], PageFrame.frameRect[0] + (bodyW / 2), y);
            TextLayout.placeRight(PageFrame.frameRect[0], PageFrame.frameRect[2], btnW, barId, btnNames[3], y);
        }
        // Index 1 of the bar starts out selected.
        ButtonBar.setSelected(barId, 1);

        int panelX = (screenWidth - panelW) / 2;
        int panelY = TextLayout.alignBottom(PageFrame.frameRect[4], PageFrame.frameRect[5], panelH, 5);
        buyAdjustRect = new short[]{(short) panelX, (short) panelY, (short) panelW, (short) panelH};
        // The bar id is also used as a panel id. Removing it first replaces any earlier list area
        // with the one computed here.
        ButtonPanel.remove(barId);
        short[] listArea = new short[]{
                (short) (PageFrame.frameRect[0] + 5),
                (short) (PageFrame.frameRect[4] + 5),
                (short) (PageFrame.frameRect[2] - 30),
                (short) (contentHeight - clipHeight - 10)
        };
        ButtonPanel.setRect(barId, listArea);
        ButtonPanel.setContentSize(barId, listArea[2], descRowH);

        // The buy-flow, scroll-lock and drag flags are reset each time the page opens, so none
        // carry over from an earlier visit.
        inBuyFlow = false;
        int messageW = BaseRes.getResWidth(12607, 0);
        int messageH = BaseRes.getResHeight(12607, 0);
        int messageX = TextLayout.alignRight(PageFrame.frameRect[0], PageFrame.frameRect[2], messageW, -10);
        int messageY = PageFrame.frameRect[4] + 10;
        confirmRect3 = new int[]{messageX, messageY, messageW, messageH};

        int homePanelW = PageFrame.frameRect[2] / 2;
        int homePanelH = PageFrame.frameRect[5] - messageH - 50;
        // Positions the panel so its right edge falls at the horizontal centre of the message
        // image, and its top at that image's vertical centre.
        int homePanelX = (confirmRect3[0] + messageW / 2) - homePanelW;
        int homePanelY = confirmRect3[1] + messageH / 2;
        gailvInfoRect = new int[]{homePanelX, homePanelY, homePanelW, homePanelH};

        ButtonPanel.remove("gailvInfoPanel");
        // Inset by 8 on each side inside gailvInfoRect, leaving 16 less in width and height.
        ButtonPanel.setRect("gailvInfoPanel", new short[]{
                (short) (homePanelX + 8),
                (short) (homePanelY + 8),
                (short) (homePanelW - 16),
                (short) (homePanelH - 16)
        });
        scrollLocked = false;
        dragActive = false;
    }

    /**
     * Builds the building detail page: an icon band on top and a scrolling description below it.
     */
    public static void showCheckHouse() {
        checkHouseFlag = 1;
        offsetX = PageFrame.frameRect[2] - 10;
        contentHeight = PageFrame.frameRect[5] - 10;

        DrawUtil.getButtonHeight(40);
        int btnW = DrawUtil.getButtonWidth(40);
        int manageBtnW = DrawUtil.getButtonWidth(41);
        int bgY = PageFrame.frameRect[4];
        FiefData.getLevel(cityId, selectedLevel);
        FiefData.getMaxLevel(cacheKey, FiefData.getBuildingType(cityId, selectedLevel));
        int contentH = BaseRes.getResHeight(DrawUtil.getResId(FiefData.getIconId(buildStep, 1), 0), 0);
        clipHeight = contentHeight - contentH - 10;
        ButtonBar.init("checkhouse", true);
        ButtonPanel.define("checkhouse_intoFiefinfo", 41, 2871, 2871, "管理封地", manageBtnW);
        ButtonPanel.define("checkhouse_level", 40, 2573, 2573, "", btnW);
        ButtonPanel.define("checkhouse_remove", 40, 2552, 2552, "", btnW);
        ButtonPanel.define("checkhouse_return", 40, 2547, 2547, "", btnW);
        if (ButtonBar.buttonCount("checkhouse") == 0) {
            // The level-up button appears only while the building's level is below its maximum.
            if (FiefData.getLevel(cityId, selectedLevel) < FiefData.getMaxLevel(cacheKey, FiefData.getBuildingType(cityId, selectedLevel))) {
                ButtonBar.place("checkhouse", "checkhouse_level", PageFrame.frameRect[0], PageFrame.buttonY);
            }
            // buildStep 0 gets a centred manage-fief button in place of the remove button.
            if (buildStep == 0) {
                ButtonBar.place("checkhouse", "checkhouse_intoFiefinfo", (screenWidth - manageBtnW) / 2, PageFrame.buttonY);
            } else {
                ButtonBar.place("checkhouse", "checkhouse_remove", (screenWidth - btnW) / 2, PageFrame.buttonY);
            }
            ButtonBar.place("checkhouse", "checkhouse_return", PageFrame.frameRect[0] + PageFrame.frameRect[2] - btnW, PageFrame.buttonY);
        }

        ButtonPanel.remove("buildcheck");
        ButtonPanel.setRect("buildcheck", new short[]{
                (short) (PageFrame.frameRect[0] + 5),
                (short) (bgY + 15 + contentH),
                (short) (PageFrame.frameRect[2] - 10),
                (short) clipHeight
        });
        int textH = DrawUtil.getTextHeight(FiefData.getDescription(buildStep), PageFrame.frameRect[2] - 10);
        // Scroll height is six font lines plus the wrapped description.
        ButtonPanel.setContentSize("buildcheck", PageFrame.frameRect[2] - 10, (fontHeight2 * 6) + textH);
        ButtonPanel.getState("buildcheck")[5] = 0;
    }

    /**
     * Builds the recruit page. The speed and cancel buttons sit in the second content band, and
     * the soldier queue list fills the space below.
     */
    public static void showRecruiting() {
        int level = FiefData.getBuildingType(cityId, selectedLevel);
        level = FiefData.getIconId(level, 1);
        int contentH = BaseRes.getResHeight(DrawUtil.getResId(level, 0), 0);
        int barH = BaseRes.getResHeight(2500, 0);
        int btnW = DrawUtil.getButtonWidth(40);
        int btnSecW = DrawUtil.getButtonWidth(8);
        String barId = "recruiting";
        offsetX = PageFrame.frameRect[2] - 10;
        contentHeight = contentH + 15;
        // Frame height minus two content bands, the top bar, the resource 1671 header and a
        // 10-pixel margin.
        clipHeight = (PageFrame.frameRect[5] - contentHeight * 2 - barH - BaseRes.getResHeight(1671, 0)) - 10;
        String[] btns = {"recruiting_speed", "recruiting_cancel", "recruiting_recruit", "recruiting_return"};
        ButtonBar.init(barId, true);
        ButtonPanel.define(btns[0], 8, 2585, 2585, "", btnSecW);
        ButtonPanel.define(btns[1], 8, 2569, 2569, "", btnSecW);
        ButtonPanel.define(btns[2], 40, 2589, 2589, "", btnW);
        ButtonPanel.define(btns[3], 40, 2547, 2547, "", btnW);
        if (ButtonBar.buttonCount(barId) == 0) {
            ButtonBar.place(barId, btns[0],
                    (TextLayout.alignEnd(PageFrame.frameRect[0], PageFrame.frameRect[2], -10, btnSecW)),
                    (PageFrame.frameRect[4] + 5 + barH + contentHeight) + (contentHeight - DrawUtil.getButtonHeight(8)) / 2);
            ButtonBar.place(barId, btns[1],
                    (PageFrame.frameRect[0] + PageFrame.frameRect[2] - 20 - btnSecW * 2),
                    (PageFrame.frameRect[4] + 5 + barH + contentHeight) + (contentHeight - DrawUtil.getButtonHeight(8)) / 2);
            ButtonBar.place(barId, btns[2], PageFrame.frameRect[0], PageFrame.buttonY);
            ButtonBar.place(barId, btns[3], PageFrame.frameRect[0] + PageFrame.frameRect[2] - btnW, PageFrame.buttonY);
        }

        // Each queue entry of 1 adds a 22-high row. dataIndex ends at the last entry equal to 0 or
        // 3, and stays -1 if there is none or the list is not built.
        dataBuffer = FiefData.getQueue(cityId, selectedLevel);
        dataIndex = -1;
        ListStore.remove("soldierque");
        // Rows are added only when the list is created successfully and a queue exists; otherwise
        // the list is left with no rows.
        if ((ListStore.create("soldierque", new short[]{
                (short) (PageFrame.frameRect[0] + 5),
                (short) (TextLayout.belowResource(1671, 0, TextLayout.scaledSum(contentHeight, 2, PageFrame.frameRect[4], barH), 5)),
                (short) (PageFrame.frameRect[2] - 20),
                (short) clipHeight
        })) == 0 && dataBuffer != null) {
            for (int n = 0; n < dataBuffer.length; n++) {
                if (dataBuffer[n] == 1) {
                    ListStore.addRow("soldierque", 22);
                } else if (dataBuffer[n] == 0 || dataBuffer[n] == 3) {
                    dataIndex = n;
                }
            }
        }

        // Set whether or not the queue loaded.
        pendingCount = 1;
    }

    /**
     * Builds the item study page: two small buttons beside the icon band, a return button, and one
     * list row per entry in cityIds.
     */
    public static void showItemStudy() {
        int level = FiefData.getBuildingType(cityId, selectedLevel);
        level = FiefData.getIconId(level, 1);
        int bodyH = BaseRes.getResHeight(DrawUtil.getResId(level, 0), 0);
        int btnW = DrawUtil.getButtonWidth(40);
        int btnH = DrawUtil.getButtonHeight(40);

        int rowW = DrawUtil.getButtonWidth(8);
        int rowH = DrawUtil.getButtonHeight(8);
        int titleH = BaseRes.getResHeight(2538, 0);
        offsetX = PageFrame.frameRect[2] - 10;
        contentHeight = bodyH + 6;
        clipHeight = PageFrame.frameRect[5] - contentHeight - 10 - titleH - 10;

        // Two font lines with a floor of 60. A font height of 20 would give 40, which is raised to
        // 60.
        itemRowHeight = BasePaint.getFontHeight() * 2;
        if (itemRowHeight < 60) {
            itemRowHeight = 60;
        }

        listRect = new short[]{
                (short) (TextLayout.alignRight(PageFrame.frameRect[0], PageFrame.frameRect[2], rowW, -10)),
                (short) TextLayout.centerIn(contentHeight, rowH, 2, PageFrame.frameRect[4] + 5),
                (short) rowW,
                (short) rowH
        };

        cancelButtonRect = new short[]{
                (short) (TextLayout.spanFrom(rowW, 2, PageFrame.frameRect[0] + PageFrame.frameRect[2], -20)),
                (short) TextLayout.centerIn(contentHeight, rowH, 2, PageFrame.frameRect[4] + 5),
                (short) rowW,
                (short) rowH
        };

        bodyRect = new short[]{
                (short) (PageFrame.frameRect[0] + PageFrame.frameRect[2] - btnW),
                (short) PageFrame.buttonY,
                (short) btnW,
                (short) btnH
        };

        String barId = "itemlist_study";
        ListBar.remove(barId);

        if ((ListBar.create(barId, new short[]{
                (short) (PageFrame.frameRect[0] + 5),
                (short) (TextLayout.offsetBelow(PageFrame.frameRect[4], contentHeight, 5, titleH, 10)),
                (short) (PageFrame.frameRect[2] - 30),
                (short) clipHeight
        })) == 0) {
            // cityIds must be non-null here whenever the list is created.
            for (int n = 0; n < cityIds.length; n++) {
                ListBar.addRow(barId, itemRowHeight);
            }
        }

        // Clears the pointer state on each entry.
        pointerState = 0;
    }
}
