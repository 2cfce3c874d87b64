package valneRen.game;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

import common.outline.helper.util.OutlinedCalls;
import valneRen.PageMain;
import valneRen.data.FiefData;
import valneRen.data.GeneralData;
import valneRen.data.RoleData;
import valneRen.data.StudyData;
import valneRen.data.TextRes;
import valneRen.game.widget.ButtonBar;
import valneRen.game.widget.ButtonPanel;
import valneRen.game.widget.ScrollPanel;
import valneRen.gameHD.list.ItemList;

public class ArmyPage {
    public static short[] closeButtonRect;
    public static short[] primaryButtonRect;
    public static short[] secondaryButtonRect;
    public static byte[] techIds;
    public static byte studyFocus;
    public static int[] rowValues;
    public static int selectedTech;
    public static int[] colValues;
    public static int itemHeight;
    public static int[] offsets;
    public static int[] widths;
    public static int count;
    public static int detailState;
    public static short[][][] layouts;
    public static int total;
    public static boolean dirty;
    public static byte mode;
    public static int index;
    public static byte kind;
    public static short[] region;
    public static long[] ids;
    public static byte[] flags;
    public static int start;
    public static int end;
    public static int size;
    public static int fiefIndex;
    public static boolean loaded;
    public static int step;
    public static String[] labels;
    public static int timer;
    public static int selectedRow;
    public static long[] prisonerIds;
    public static short[] prisonRect;
    public static int rowHeight;
    public static short[] bounds;
    public static int listFocus;
    public static byte studyState;
    public static final int fontHeight = BasePaint.getFontHeight();
    /**
     * Margins scale with the screen. A 480 pixel wide screen gives 10, and a 320 pixel high one
     * gives 5.
     */
    public static int marginX = ArmyPage.screenWidth * 5 / 240;
    public static int marginY = ArmyPage.screenHeight * 5 / 320;
    public static int studyWidth = 0;
    public static int headerHeight = 0;
    public static int listHeight = 0;
    public static long cityId = -1L;
    public static int buildingIndex = 0;
    public static short[] typeOrder = {1, 2, 3, 4, 5, 6, 8};
    public static final short[][] typeTextIds = {{2281, 2280}, {2174, 2173}, {2191, 2190}, {2268, 2267}, {2289, 2288},
            {2245, 2244}, {2178, 2177}};
    public static int researchingTech = -1;
    public static String studyInfoPanel = "infoPanelBuildstudy";
    public static int firstPage = 1;
    public static byte codeNone = -1;
    public static byte codeBack = -2;
    public static byte codeClose = -3;
    public static byte codeFail = -5;
    public static byte codeTimeout = -6;
    public static byte codeError = -7;
    public static int lastSelection = -1;
    public static long accelerateValue = -1L;
    public static byte subState = 0;

    /**
     * Draws the prisoner list inside prisonRect, or a wrapped hint text when the "prison" scroll
     * list is empty.
     */
    public static void drawPrisonList() {
        short[] rect = ArmyPage.prisonRect;
        int top = rect[1] + 5;
        int left = rect[0] + 5;
        if (ScrollPanel.count("prison") <= 0) {
            short[] emptyRect = ArmyPage.prisonRect;
            int textWidth = emptyRect[2] - 10;
            GameUi.drawWrappedText(OutlinedCalls.prepareText(emptyRect[3], -10, 5, left, top, textWidth, 848, "di_\u63d0\u793a\u5c01\u65e0\u4fd8\u864f", null),
                    left + 5, top + 5, 8321219, 0, 0);
        } else {
            short[] panel = ScrollPanel.rect("prison");
            // a drawn scroll bar takes the extra 20 pixels of row width
            int extra = ScrollPanel.drawScrollBar("prison", panel[0] + panel[2], panel[1] + 5, panel[3] - 10) ? 0 : 20;
            int width = panel[2] + extra;
            short x = panel[0];
            short y = panel[1];
            short height = panel[3];
            // The clip is saved here and restored after the loop, so later drawing is not confined
            // to this list.
            int[] clip = BasePaint.getClip();
            short scroll = panel[4];
            BasePaint.setClip(x, y, width, height);
            for (int row = 0; row < prisonerIds.length; row++) {
                int rowY = ScrollPanel.itemY("prison", row);
                // A row is drawn when any part of it lies inside the panel after scrolling. For
                // example, a row at rowY 100 with scroll 80 spans 20 to 20 plus rowHeight.
                if (rowY - panel[4] < panel[3] && rowY - panel[4] + rowHeight > 0) {
                    int selected;
                    // The highlight shows only while the list holds focus (listFocus 1) and the
                    // row is the selected one.
                    if (listFocus == 1 && selectedRow == row) {
                        selected = 1;
                    } else {
                        selected = 0;
                    }
                    int lineY = y + rowY;
                    GameUi.drawFrame(5, x, lineY - scroll, width, rowHeight);
                    int general = GeneralData.indexOf(1, prisonerIds[row]);
                    short icon = GameUi.resolveRes(GeneralData.iconId(1, general), 0);
                    int resWidth = BaseRes.getResWidth(icon, 0);
                    int resHeight = BaseRes.getResHeight(icon, 0);
                    int iconX = x + 10;
                    int iconY = lineY + 6 - scroll;
                    BaseRes.drawPng(icon, iconX, iconY, 0);
                    short halo = GeneralData.haloId(1, general);
                    if (halo > 0) {
                        int sprite = GameFrame.haloSpriteId(halo);
                        if (sprite > 0) {
                            int centerX = resWidth / 2 + iconX;
                            int centerY = resHeight / 2 + iconY;
                            // The sprite name includes the prisoner id, so each row gets its own
                            // halo sprite.
                            String spriteName = OutlinedCalls.builder("fuluGeneralGuanhuan_").append(prisonerIds[row]).toString();
                            BaseRes.newSprite(spriteName, sprite, centerX, centerY);
                            if (1 == BaseRes.isPlaying(spriteName)) {
                                BaseRes.playSprite(spriteName, 0, -1);
                            }
                            OutlinedCalls.drawSprite(spriteName, centerX, spriteName, centerY, spriteName, spriteName, 0);
                        }
                    }
                    String name = GeneralData.name(1, general);
                    int textLeft = resWidth + x;
                    int nameX = marginX + textLeft + 5;
                    int firstLineY = OutlinedCalls.sumMinus(y, 5, rowY, scroll);
                    String levelText = OutlinedCalls.drawAndStart(selected != 0 ? 3381657 : GameFrame.textColors[2], name, nameX, firstLineY, 0, "(")
                            .append(TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7",
                            new String[][]{{"\u7b49\u7ea7", "" + GeneralData.level(1, general)}}))
                            .append(GeneralData.levelExtra(1, general)).append(")").toString();
                    int levelOffset = OutlinedCalls.productSum(marginX, 2, textLeft, 5);
                    int levelX = BasePaint.getStringWidth(GeneralData.name(1, general)) + levelOffset;
                    String growthText = OutlinedCalls.drawAndBuild(selected != 0 ? 16383799 : GameFrame.textColors[2], levelText, levelX, firstLineY, 0)
                            .append(TextRes.get(1995, "di_\u6807\u9898\u6210\u957f", null)).append(":")
                            .append(GeneralData.growth(1, general)).toString();
                    int growthX = marginX + textLeft + 5;
                    int secondLineY = rowHeight / 2 + lineY - scroll;
                    String loyaltyText = OutlinedCalls.drawAndBuild(selected != 0 ? 6280918 : GameFrame.textColors[2], growthText, growthX, secondLineY, 0)
                            .append(TextRes.get(849, "di_\u5fe0\u8bda", null))
                            .append(GeneralData.loyalty(1, general)).toString();
                    int loyaltyOffset = OutlinedCalls.productSum(marginX, 2, textLeft, 5);
                    // Loyalty x follows the width of the growth label, so loyalty sits after the
                    // growth text on the second line.
                    int loyaltyX = BasePaint.getStringWidth(TextRes.get(1995, "di_\u6807\u9898\u6210\u957f", null)
                            + ":" + GeneralData.growth(1, general)) + loyaltyOffset;
                    int loyaltyY = rowHeight / 2 + lineY - scroll;
                    BasePaint.setColor(selected != 0 ? 16383799 : GameFrame.textColors[2]);
                    BasePaint.drawString(loyaltyText, loyaltyX, loyaltyY, 0);
                    if (selected != 0) {
                        GameUi.drawFrame(3, x - 3, OutlinedCalls.sumMinus(y, -3, rowY, scroll), width + 6, rowHeight + 6);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Runs one frame of the study page state machine kept in studyState: 0 main panel, 1 building
     * upgrade, 2 queue panel, 3 queue confirm, 4 accelerate, 5 tech level panel, 6 cancel confirm,
     * 7 and 8 upgrade confirms paying gold or resources. It returns 0 when the page should close
     * and -1 to stay. Paths that reach the end go back to state 0 and reset the panel.
     */
    public static int updateStudy() {
        byte state = ArmyPage.studyState;
        if (state == 0) {
            // Only the first tech in techIds with research state 0 at this city counts. The layout
            // below is rebuilt only when that result differs from the previous frame's.
            int previousTech = researchingTech;
            researchingTech = -1;
            int position = 0;
            while (true) {
                byte[] list = techIds;
                if (position >= list.length) {
                    break;
                }
                if (FiefData.researchState(list[position]) == 0 && FiefData.researchCityId(techIds[position]) == ArmyPage.cityId) {
                    researchingTech = techIds[position];
                    break;
                }
                position++;
            }
            int currentTech = researchingTech;
            if (previousTech != currentTech) {
                if (currentTech >= 0) {
                    int iconHeight = BaseRes.getResHeight(GameUi.resolveRes(FiefData.buildingIcon(FiefData.buildingType(fiefIndex, buildingIndex), 1), 0),
                            0);
                    int barHeight = BaseRes.getResHeight(2538, 0);
                    short[] content = GameFrame.contentRect;
                    ArmyPage.studyWidth = content[2] - 10;
                    // headerHeight (icon height plus 10) is assigned inside this argument. The
                    // button and list positions below read it, so this line must stay before them.
                    int listSpace = OutlinedCalls.subtractProduct(headerHeight = iconHeight + 10, 2, content[5], -15);
                    int barSpace = barHeight * 2;
                    listHeight = listSpace - barSpace;
                    int closeWidth = GameUi.buttonWidth(40);
                    int closeHeight = GameUi.buttonHeight(40);
                    int buttonWidth = GameUi.buttonWidth(8);
                    int buttonHeight = GameUi.buttonHeight(8);
                    short[] rect = new short[4];
                    short[] frame = GameFrame.contentRect;
                    rect[0] = (short) OutlinedCalls.sumMinus(frame[0], frame[2], -10, buttonWidth);
                    int buttonTop = frame[4] + 5;
                    int buttonOffset = (headerHeight - buttonHeight) / 2;
                    rect[1] = (short) (buttonTop + buttonOffset);
                    short width = rect[2] = (short) buttonWidth;
                    short height = rect[3] = (short) buttonHeight;
                    primaryButtonRect = rect;
                    secondaryButtonRect = new short[]{(short) OutlinedCalls.subtractProduct(buttonWidth, 2, frame[0] + frame[2] - 10, -10),
                            (short) (frame[4] + 5 + buttonOffset), width, height};
                    closeButtonRect = new short[]{(short) (frame[0] + frame[2] - closeWidth), (short) GameFrame.topButtonY, (short) closeWidth, (short) closeHeight};
                    // The scan above read the array held before this assignment. The new list is
                    // used from the next frame's scan and sizes the item list below.
                    techIds = StudyData.techIds;
                    ItemList.reset("itemlist_study");
                    short[] listRect = new short[4];
                    short[] layout = GameFrame.contentRect;
                    listRect[0] = (short) (layout[0] + 5);
                    int listTop = layout[4] + barSpace;
                    listRect[1] = (short) (headerHeight * 2 + listTop);
                    listRect[2] = (short) (layout[2] - 30);
                    listRect[3] = (short) listHeight;
                    // Rows are two font lines tall but never under 60 pixels. A 24 pixel font
                    // gives 48, raised to 60; a 34 pixel font gives 68.
                    if ((itemHeight = BasePaint.getFontHeight() * 2) < 60) {
                        itemHeight = 60;
                    }
                    // Items are added only when init reports 0, one row per tech, so row index and
                    // techIds index match.
                    if (ItemList.init("itemlist_study", listRect) == 0) {
                        for (int item = 0; item < techIds.length; item++) {
                            ItemList.addItem("itemlist_study", itemHeight);
                        }
                    }
                    studyFocus = 0;
                } else {
                    initIdleLayout();
                }
            }
            // Input is read only while the panel is open; otherwise 0 is returned and the page
            // closes.
            if (GameFrame.isPanelOpen() != 0) {
                int dialog = GameUi.dialogState();
                int confirmed;
                // Buttons and keys are checked only when no dialog is up. Pointer hits are tested
                // close first, then primary, then secondary, and they set focus to 3, 0 or 1 to
                // match.
                if (dialog == 0) {
                    short[] rect = closeButtonRect;
                    short pressX;
                    short pressY;
                    short pressWidth;
                    short pressHeight;
                    if (BaseInput.isPointerAction(1, rect[0], rect[1], rect[2], rect[3])) {
                        studyFocus = 3;
                        short[] pressed = closeButtonRect;
                        pressX = pressed[0];
                        pressY = pressed[1];
                        pressWidth = pressed[2];
                        pressHeight = pressed[3];
                        GameUi.showPressed(pressX, pressY, pressWidth, pressHeight);
                        confirmed = 0;
                    } else {
                        short[] primary = primaryButtonRect;
                        if (BaseInput.isPointerAction(1, primary[0], primary[1], primary[2], primary[3])) {
                            studyFocus = 0;
                            short[] pressed = primaryButtonRect;
                            pressX = pressed[0];
                            pressY = pressed[1];
                            pressWidth = pressed[2];
                            pressHeight = pressed[3];
                            GameUi.showPressed(pressX, pressY, pressWidth, pressHeight);
                            confirmed = 0;
                        } else {
                            short[] secondary = secondaryButtonRect;
                            if (!BaseInput.isPointerAction(1, secondary[0], secondary[1], secondary[2], secondary[3])) {
                                if (BaseInput.isSingleKeyPressed(262144)) {
                                    studyFocus = 3;
                                    GameUi.clearTouch();
                                    BaseInput.clearState();
                                    confirmed = 0;
                                } else {
                                    // While the list holds focus (2), key events are neither
                                    // handled nor cleared here, which leaves them for handleInput
                                    // below. Otherwise key 2 moves focus up to at most 3, key 1
                                    // moves it down to at least 0, and key 65536 confirms.
                                    if (studyFocus != 2) {
                                        int nextFocus;
                                        if (BaseInput.isSingleKeyPressed(2)) {
                                            byte focus = studyFocus;
                                            if (focus < 3) {
                                                nextFocus = focus + 1;
                                                studyFocus = (byte) nextFocus;
                                            }
                                            confirmed = 0;
                                        } else if (!BaseInput.isSingleKeyPressed(1)) {
                                            if (BaseInput.isSingleKeyPressed(65536)) {
                                                confirmed = 1;
                                            } else {
                                                confirmed = 0;
                                            }
                                        } else {
                                            byte focus = studyFocus;
                                            if (focus > 0) {
                                                nextFocus = focus - 1;
                                                studyFocus = (byte) nextFocus;
                                            }
                                            confirmed = 0;
                                        }
                                        BaseInput.clearKeyEvent();
                                    } else {
                                        confirmed = 0;
                                    }
                                    // results from 10000 up confirm an item, from -100 down focus one
                                    int result = ItemList.handleInput("itemlist_study");
                                    // The raw result is stored first and is rewritten only in the
                                    // branches below. A result equal to techIds.length moves focus
                                    // to close. A result of -1 moves focus to the secondary button
                                    // with the first tech selected.
                                    selectedTech = result;
                                    if (result >= 10000) {
                                        selectedTech = result - 10000;
                                        confirmed = 1;
                                    } else if (result <= -100) {
                                        studyFocus = 2;
                                        selectedTech = -result - 100;
                                    } else if (result == techIds.length) {
                                        studyFocus = 3;
                                    } else if (result == -1) {
                                        selectedTech = 0;
                                        studyFocus = 1;
                                    }
                                }
                            } else {
                                studyFocus = 1;
                                short[] pressed = secondaryButtonRect;
                                pressX = pressed[0];
                                pressY = pressed[1];
                                pressWidth = pressed[2];
                                pressHeight = pressed[3];
                                GameUi.showPressed(pressX, pressY, pressWidth, pressHeight);
                                confirmed = 0;
                            }
                        }
                    }
                } else {
                    confirmed = 0;
                }
                // A dialog result of 2 or a confirm acts on the current focus. Focus 3 closes the
                // page. Focus 1 cancels the running research or opens the queue. Focus 0
                // accelerates the research or upgrades the building. Focus 2 opens the level panel
                // for the selected tech.
                if (dialog == 2 || confirmed != 0) {
                    byte focus = studyFocus;
                    int textId;
                    String textKey;
                    if (focus != 2) {
                        int nextState;
                        if (focus != 0) {
                            if (focus != 1) {
                                if (focus == 3) {
                                    return 0;
                                }
                                return -1;
                            }
                            if (researchingTech < 0) {
                                ArmyPage.studyState = 2;
                                initQueuePanel();
                                return -1;
                            }
                            GameUi.showConfirm(TextRes.get(803, "di_\u63d0\u793a\u53d6\u6d88\u79d1\u6280", null), 0);
                            nextState = 6;
                            ArmyPage.studyState = (byte) nextState;
                            return -1;
                        }
                        if (researchingTech >= 0) {
                            initAccelerate(0, 4619);
                            accelerateValue = 0L;
                            nextState = 4;
                            ArmyPage.studyState = (byte) nextState;
                            return -1;
                        }
                        byte type = FiefData.buildingType(fiefIndex, buildingIndex);
                        // The building upgrade opens only below max level; at max level only
                        // message 812 is shown.
                        if (FiefData.buildingLevel(ArmyPage.cityId, type) != FiefData.buildingMaxLevel(fiefIndex, buildingIndex)) {
                            ArmyPage.studyState = 1;
                            initBuildingUpgrade();
                            return -1;
                        }
                        textId = 812;
                        textKey = "di_\u63d0\u793a\u5efa\u7b51\u6ee1\u7ea7";
                    } else {
                        // With a tech already researching, message 801 is shown instead of the
                        // level panel.
                        if (researchingTech < 0) {
                            FiefData.techLevel(techIds[selectedTech]);
                            FiefData.techMaxLevel(techIds[selectedTech]);
                            ArmyPage.studyState = 5;
                            initTechLevelPanel();
                            return -1;
                        }
                        textId = 801;
                        textKey = "di_\u63d0\u793a\u540c\u65f6\u79d1\u6280";
                    }
                    GameUi.showMessage(TextRes.get(textId, textKey, null), 1);
                }
                return -1;
            }
            return 0;
        }
        // A building upgrade result of 1 closes the page, other non-zero results stay, and 0 falls
        // through to the reset at the end.
        if (state == 1) {
            int result = updateBuildingUpgrade();
            if (result != 0) {
                if (result == 1) {
                    return 0;
                }
                return -1;
            }
        } else if (state == 2) {
            // A queue panel result of 1 moves on to the queue confirm; 0 falls through to the
            // reset.
            int result = updateQueuePanel();
            if (result != 0) {
                if (result == 1) {
                    ArmyPage.studyState = 3;
                }
                return -1;
            }
        } else {
            if (state == 3) {
                // For the queue confirm, 0 reopens the queue, 1 moves to acceleration, 2 closes
                // the page, and anything else waits.
                int result = updateQueueConfirm();
                if (result == 0) {
                    ArmyPage.studyState = 2;
                    initQueuePanel();
                    return -1;
                }
                if (result == 1) {
                    ArmyPage.studyState = 4;
                    return -1;
                }
                if (result == 2) {
                    return 0;
                }
                return -1;
            }
            if (state != 4) {
                if (state == 5) {
                    int outcome;
                    if (GameFrame.isPanelOpen() != 0) {
                        // Key 131072 jumps the button bar to index 0 and key 262144 steps it back
                        // one. Key 1 on button 0 returns focus to the info panel (detailState 0).
                        if (BaseInput.isSingleKeyPressed(131072)) {
                            GameUi.clearTouch();
                            ButtonBar.setIndex("schoollevel", 0);
                            BaseInput.clearState();
                        } else if (BaseInput.isSingleKeyPressed(262144)) {
                            GameUi.clearTouch();
                            ButtonBar.setIndex("schoollevel", ButtonBar.currentIndex("schoollevel") - 1);
                            BaseInput.clearState();
                        } else if (ButtonBar.focusedButton("schoollevel") == 0 && BaseInput.isSingleKeyPressed(1)) {
                            detailState = 0;
                            ButtonBar.setIndex("schoollevel", ButtonBar.currentIndex("schoollevel") - 1);
                            BaseInput.clearState();
                        }
                        // Focus is on the info panel while detailState is 0 and on the button bar
                        // while it is 1. The panel's result 2 hands focus to the bar.
                        int panelResult = ButtonPanel.update(studyInfoPanel, detailState == 0 ? 3 : 2);
                        if (detailState == 0 && panelResult == 2) {
                            detailState = 1;
                            BaseInput.clearState();
                        }
                        // A bar result ending in "2" marks an activated button: 0 upgrades with
                        // resources, 1 with gold, and 2 goes back to state 0.
                        if (ButtonBar.update("schoollevel", detailState == 1 ? 3 : 2).endsWith("2")) {
                            byte choice = ButtonBar.focusedButton("schoollevel");
                            if (choice == 0) {
                                // At max level nothing is sent and the page returns to state 0.
                                if (FiefData.techLevel(techIds[selectedTech]) >= FiefData.techMaxLevel(techIds[selectedTech])) {
                                    outcome = 0;
                                } else {
                                    int nextLevel = FiefData.techLevel(techIds[selectedTech]) + 1;
                                    int copper = FiefData.copperCost(techIds[selectedTech], nextLevel);
                                    int silver = FiefData.silverCost(techIds[selectedTech], nextLevel);
                                    int jade = FiefData.jadeCost(techIds[selectedTech], nextLevel);
                                    // The message names a single cost: copper when above zero,
                                    // else jade when above zero, else silver.
                                    GameUi.showConfirm(copper > 0
                                            ? TextRes.get(2444,
                                            "re_\u63d0\u793a\u5347\u7ea7\u94dc\u94b1\u6d88\u8017",
                                            new String[][]{{"\u79d1\u6280\u540d", FiefData.techName(techIds[selectedTech])},
                                            {"\u6570\u91cf", OutlinedCalls.toNumString(copper, "")}})
                                            : jade > 0
                                            ? TextRes.get(2801,
                                            "re_\u63d0\u793a\u5347\u7ea7\u7389\u77f3\u6d88\u8017",
                                            new String[][]{{"\u79d1\u6280\u540d", FiefData.techName(techIds[selectedTech])},
                                            {"\u6570\u91cf", OutlinedCalls.toNumString(jade, "")}})
                                            : TextRes.get(2443,
                                            "re_\u63d0\u793a\u5347\u7ea7\u767d\u94f6\u6d88\u8017",
                                            new String[][]{{"\u79d1\u6280\u540d", FiefData.techName(techIds[selectedTech])},
                                            {"\u6570\u91cf", OutlinedCalls.toNumString(silver, "")}}), 0);
                                    ArmyPage.studyState = 8;
                                    outcome = -1;
                                }
                            } else if (choice == 1) {
                                int nextLevel = FiefData.techLevel(techIds[selectedTech]) + 1;
                                int copper = FiefData.copperCost(techIds[selectedTech], nextLevel);
                                int silver = FiefData.silverCost(techIds[selectedTech], nextLevel);
                                // gold price: silver / 10 rounded up, else copper / 10000 rounded up
                                int gold = silver / 10 + (silver % 10 > 0 ? 1 : 0);
                                // For example, silver 25 costs 3 gold and copper is ignored, while
                                // silver 0 and copper 25000 cost 2 + 1 = 3 gold. With both at zero
                                // the price is 0 and the check below passes.
                                if (gold == 0) {
                                    int rest = copper % 10000;
                                    gold = copper / 10000 + (rest > 0 ? 1 : 0);
                                }
                                // Without enough gold only a status tip shows, and the level panel
                                // stays open.
                                if (RoleData.gold >= gold) {
                                    ArmyPage.studyState = 7;
                                    GameUi.showConfirm(TextRes.get(811, "re_\u63d0\u793a\u5347\u7ea7\u6d88\u8017",
                                            new String[][]{{"\u79d1\u6280\u540d", FiefData.techName(techIds[selectedTech])},
                                            {"\u6570\u91cf", OutlinedCalls.toNumString(gold, "")}}), 0);
                                } else {
                                    StatusTip.show(PageMain.getStatus(),
                                            TextRes.get(215, "di_\u63d0\u793a\u6ca1\u6709\u9ec4\u91d1", null));
                                }
                                outcome = -1;
                            } else if (choice == 2) {
                                outcome = 0;
                            } else {
                                outcome = -1;
                            }
                        } else {
                            outcome = -1;
                        }
                    } else {
                        outcome = 0;
                    }
                    if (outcome == 0) {
                        ArmyPage.studyState = 0;
                    }
                    return -1;
                }
                if (state == 6) {
                    // Answer 0 sends the cancel request and waits, and answer 1 calls
                    // cancelConfirm. Any other value keeps waiting on the dialog.
                    int answer = GameUi.confirmResult();
                    if (answer == 0) {
                        GameUi.showWaiting(TextRes.get(799, "di_\u63d0\u793a\u53d6\u6d88\u5347\u7ea7", null));
                        long city = ArmyPage.cityId;
                        long building = FiefData.buildingId(fiefIndex, buildingIndex);
                        int tech = researchingTech;
                        // The city id, building id and tech id are written in this order before
                        // sending.
                        BaseIO.openDos("techResearch");
                        BaseIO.writeLong("techResearch", city);
                        BaseIO.writeLong("techResearch", building);
                        OutlinedCalls.writeShortAndSend("techResearch", (short) tech, "techResearch", "techResearch", (short) 4676);
                        return -1;
                    }
                    if (answer == 1) {
                        cancelConfirm();
                    }
                    return -1;
                }
                long city;
                byte slot;
                int level;
                byte tech;
                int useGold;
                if (state == 7) {
                    int answer = GameUi.confirmResult();
                    // Answer 1 returns to the level panel and values other than 0 and 1 keep
                    // waiting. Only 0 sends the request.
                    if (answer != 0) {
                        if (answer != 1) {
                            return -1;
                        }
                        initTechLevelPanel();
                        ArmyPage.studyState = 5;
                        return -1;
                    }
                    city = ArmyPage.cityId;
                    slot = FiefData.buildingSlot(fiefIndex, buildingIndex);
                    byte[] list = techIds;
                    int position = selectedTech;
                    tech = list[position];
                    // The request asks for the level after the current one.
                    level = FiefData.techLevel(list[position]) + 1;
                    useGold = 1;
                    // After sending, the method falls to the end, which resets to state 0 while
                    // the waiting hint shows.
                    sendResearch(city, slot, tech, level, 0, useGold);
                    GameUi.showWaiting(TextRes.get(800, "di_\u8054\u7f51\u7814\u7a76\u79d1\u6280", null));
                } else {
                    // Unknown states return without resetting.
                    if (state != 8) {
                        return -1;
                    }
                    int answer = GameUi.confirmResult();
                    if (answer != 0) {
                        if (answer != 1) {
                            return -1;
                        }
                        initTechLevelPanel();
                        ArmyPage.studyState = 5;
                        return -1;
                    }
                    city = ArmyPage.cityId;
                    slot = FiefData.buildingSlot(fiefIndex, buildingIndex);
                    byte[] list = techIds;
                    int position = selectedTech;
                    tech = list[position];
                    level = FiefData.techLevel(list[position]) + 1;
                    // This matches state 7 but with useGold 0, paying with the resource named in
                    // the confirm.
                    useGold = 0;
                    sendResearch(city, slot, tech, level, 0, useGold);
                    GameUi.showWaiting(TextRes.get(800, "di_\u8054\u7f51\u7814\u7a76\u79d1\u6280", null));
                }
            } else {
                // An acceleration result of 1 closes the page, 0 resets to the main panel, and
                // other results stay.
                int result = updateAccelerate();
                if (result != 0) {
                    if (result == 1) {
                        return 0;
                    }
                    return -1;
                }
            }
        }
        ArmyPage.studyState = 0;
        resetStudyPanel();
        return -1;
    }
}
