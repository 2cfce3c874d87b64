package valneRen.gameHD;

import app.util.text.ViewUtil;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.FiefData;
import valneRen.data.PlayerData2;
import valneRen.data.PlayerData3;
import valneRen.data.TextRes;
import valneRen.game.AppLauncher;
import valneRen.game.ArmyFlags;
import valneRen.game.CityTask;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets;
import valneRen.game.ScreenLayout;

public class AutoSettings {
    public static byte actionType;
    public static byte[] actionTypes;
    public static byte curPage;
    public static byte selectedIndex;
    public static short[] buttonIds;
    public static byte cursorMode;
    public static byte[] autoFlags;
    public static int columns;
    public static int frameX;
    public static int pageIndex;
    public static int gridOffset;
    public static int hitY;
    public static int cellCount;
    public static int itemCount;
    public static short[] actionCodes;
    public static short[] curLevelRect;
    public static short[] nextLevelRect;
    public static String[] curLevelDescLines;
    public static boolean autoHelpEnabled;
    public static String[] labelList;
    public static String curLevelDesc;
    public static String nextLevelDesc;
    public static int checkedCount;
    public static long copperCost;
    public static long endTime;
    public static short[] listRect;
    public static short[] filterIds;
    public static short[] autoRect;
    public static short[] filterValues;
    public static short[] auxIdsF;
    public static short[] barRects;
    public static short[] auxIdsJ;
    public static short[] auxIdsK;
    public static int autoPowerValue;
    public static int cursor;
    public static int[] itemIds;
    public static boolean autoAddOn;
    public static int actionCode;
    public static String[] labels;
    public static int actionKind;
    public static byte[] itemFlags;
    public static int listIndex;
    public static byte buyMode;
    public static short[] confirmRect;
    public static int[] colorPalette;
    public static short[] infoBounds;
    public static int autoCapLimit;
    public static int cellTextWidth;
    public static int boxHeight;
    public static int cellX2;
    public static long timestamp;
    public static int cellY;
    public static int cellSpacing;
    public static byte autoSort;
    public static int gridGapY;
    public static byte flagByte;
    public static int[] affairIds;
    public static String[] affairNames;
    public static byte stateByteC;
    public static short[] itemSizes;
    public static byte affairCount;
    public static short[] extraIds;
    public static byte affairIndex;
    public static byte nextVipLevel;
    public static short[] extraValues;
    public static int[] buildIds;
    public static int itemGap;
    public static String[] techNameToLevel;
    public static short[] extraSizes;
    public static int screenWidth = BaseUtil.getScreenW();
    public static int buttonHeight;
    public static int buttonWidth;
    public static int buttonGap;
    public static int cellX;
    public static String buyVipCommand;
    public static int[] indexMap;
    public static final short[][] buttonRects;
    public static String itemPrefix;
    public static String infoPrefix;
    public static int selectedIndex2;
    public static short[] baseSizes;
    public static String affairName;
    public static int gridRows;
    public static int gridCols;
    public static int rowCount;
    public static int cmdColumns;
    public static String addSuffix;
    public static int cacheLevel;
    public static long lastDelay;

    /**
     * Runs one frame of the VIP menu. It returns 0 to close the menu and -1 to keep it open. The
     * cursor field picks the screen: 0 is the tabbed VIP menu, 1 is a sub-panel chosen by
     * actionCode, and 2 is the recharge launcher. Any sub-panel that finishes with a break falls
     * through to the reset at the end and goes back to screen 0.
     */
    public static int updateMenu() {
        int status;
        // A shown dialog takes all input, so nothing below runs until it is dismissed.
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
                return -1;
            }
            DrawUtil.rechargePrompt = false;
            return -1;
        }

        switch (cursor) {
            case 0: {
                if (UiHelper.updateFrame() == 0) {
                    return 0;
                }
                // A released button reports its id with a trailing "2"
                String buttonId = GameWidgets.ButtonBar.pollRelease(buyVipCommand, 3);
                // Ids without the trailing "2" are not releases, so they are ignored this frame.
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
                // Comparing with the previous tab means each layout is built once per switch, not
                // every frame.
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
                        curLevelRect = new short[]{(short) (auxIdsF[0] + itemGap),
                                (short) (auxIdsF[1] + offset + 5),
                                (short) ViewUtil.TextLayout.subDivAdd(auxIdsF[2], itemGap * 2, 2, -10),
                                (short) (auxIdsF[3] - offset - 15)};
                        // The next-level panel sits right of the current one with a 10 px gap and
                        // fills the rest of the width. For example, with auxIdsF[2]=400,
                        // itemGap=10 and a current width of 185, the next panel starts at x+205
                        // and is 400-20-10-185 = 185 wide.
                        nextLevelRect = new short[]{(short) (auxIdsF[0] + itemGap + 10 + curLevelRect[2]),
                                (short) (auxIdsF[1] + offset + 5),
                                (short) (auxIdsF[2] - itemGap * 2 - 10 - curLevelRect[2]),
                                (short) (auxIdsF[3] - offset - 15)};
                        ArenaPages.ArenaPageUtil.create("infoPanel_vip_curLevelDes");
                        // The scroll page is 20 px narrower than the panel it sits in.
                        short[] tempRect = new short[]{curLevelRect[0], curLevelRect[1], (short) ((curLevelRect[2] - 20)), curLevelRect[3]};
                        ArenaPages.ArenaPageUtil.setRect("infoPanel_vip_curLevelDes", tempRect);
                        ArenaPages.ArenaPageUtil.create("infoPanel_vip_nextLevelDes");
                        tempRect = new short[]{nextLevelRect[0], nextLevelRect[1], (short) ((nextLevelRect[2] - 20)), nextLevelRect[3]};
                        ArenaPages.ArenaPageUtil.setRect("infoPanel_vip_nextLevelDes", tempRect);
                        // The content height is one font height of top margin, plus the header,
                        // plus every description line with 2 px after each, plus one trailing font
                        // height. This total must match what is drawn, or the scroll range will be
                        // wrong.
                        offset = BasePaint.getFontHeight();
                        // A level of zero or less shows the ordinary-member text instead of a
                        // level number.
                        if (stateByteC <= 0) {
                            curLevelDesc = TextRes.get(2553, "di_普通会员", null);
                        } else {
                            curLevelDesc = ViewUtil.TextLayout.appendText(
                                            new StringBuilder().append(TextRes.get(2554, "di_当前VIP等级", null)).append(stateByteC),
                                            " ", 1586, "di_级", null);
                        }
                        offset = ViewUtil.TextLayout.addTextHeight(curLevelRect[2], -30, curLevelDesc, offset);
                        for (int i = 0; i < curLevelDescLines.length; i++) {
                            // The wrap width of 30 px less than the panel matches the -30 passed
                            // to addTextHeight, so every line is measured the same way.
                            offset += DrawUtil.getTextHeight(curLevelDescLines[i], curLevelRect[2] - 30);
                            offset += 2;
                        }
                        offset += BasePaint.getFontHeight();
                        ArenaPages.ArenaPageUtil.getData("infoPanel_vip_curLevelDes")[5] = 0;
                        ArenaPages.ArenaPageUtil.getData("infoPanel_vip_curLevelDes")[6] = 0;
                        ArenaPages.ArenaPageUtil.setContentSize("infoPanel_vip_curLevelDes", curLevelRect[2], offset);
                        offset = BasePaint.getFontHeight();
                        // A next level of -1 marks the top VIP level.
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
                    status = ArenaPages.ArenaPageUtil.pollClick(itemPrefix);
                    if (status >= 0) {
                        // Pages are 1-based and hold columns*frameX items. For example, with 3
                        // columns, frameX 2, page 2 and click 4, the index is 6+4 = 10 into
                        // actionCodes.
                        int subIdx = (curPage - 1) * columns * frameX + status;
                        // Codes listed in buttonIds are locked at the player's VIP level. A tap on
                        // one only shows a tip and opens nothing.
                        if (indexOfShort(actionCodes[subIdx], buttonIds) >= 0) {
                            DrawUtil.showTip(TextRes.get(2552, "di_提示VIP等级不足", null), 1);
                            return -1;
                        } else if (actionCodes[subIdx] == 1) {
                            sendVipItemRequest((short) 1);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        } else if (actionCodes[subIdx] == 2) {
                            // Code 2 opens a local confirm panel with sure and cancel buttons and
                            // sends nothing yet. The request goes out only from sub-panel 1.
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
                            // Code 12 switches to sub-panel 7 before its request is sent, so the
                            // panel is ready when the reply arrives.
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
                            // Code 4 toggles in place with no sub-panel and no loading screen. A
                            // flag that is neither 0 nor 1 sends nothing.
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
                            curPage--;
                            // The page is clamped to 1..actionType. A record request is sent only
                            // when the page really changed, so repeated taps at either end send
                            // nothing.
                            if (curPage < 1) {
                                curPage = 1;
                            } else {
                                sendVipItemRecord(curPage, itemPrefix);
                            }
                        } else if (status == 2) {
                            curPage++;
                            if (curPage > actionType) {
                                curPage = actionType;
                            } else {
                                sendVipItemRecord(curPage, itemPrefix);
                            }
                        }
                    }

                } else if (flagByte == 1) {
                    ArenaPages.ArenaPageUtil.updateScroll("infoPanel_vip_curLevelDes");
                    ArenaPages.ArenaPageUtil.updateScroll("infoPanel_vip_nextLevelDes");
                }
                return -1;
            }

            case 1: {
                // Closing the panel closes only an open popup (actionKind other than 0) and keeps
                // the sub-panel. With no popup it returns to the menu. Clearing input stops the
                // closing tap from acting again.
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
                                // Option 0 pays in copper and option 1 in gold. Each is checked
                                // against its own cost, copperCost and endTime, before the request
                                // is sent.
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
                                if (PlayerData2.gold >= endTime) {
                                    CityTask.sendRequest(0L,
                                            2, 0, 1);
                                    DrawUtil.showLoading(
                                            TextRes.get(1200,
                                                    "di_联网增加忠诚", null));
                                } else {
                                    // This flag tells the dialog handler above to open the
                                    // launcher when the prompt is confirmed. The early return
                                    // keeps the panel open under the prompt.
                                    DrawUtil.rechargePrompt = true;
                                    DrawUtil.showConfirm(
                                            TextRes.get(2557,
                                                    "di_黄金不足前往充值", null), 0);
                                    return -1;
                                }
                                break;
                            }
                            // Cancel breaks out like a sent request does, and both end at the
                            // reset to the menu.
                            case 2: {
                                break;
                            }
                            default: {
                                return -1;
                            }
                        }
                        break;
                    }

                    case 1: {
                        status = ArenaPages.ArenaPageUtil.pollClick("oneaddcollect");
                        switch (status) {
                            case 0: {
                                DrawUtil.showLoading(TextRes.get(53, "di_联网数据请求", null));
                                // The request goes out as soon as the loading screen is shown. The
                                // panel then closes through the fall-through reset.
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
                        // While popup 2 is open, handleAutoAddPower owns the input. A non-zero
                        // result keeps it open, and 0 clears the popup without touching the
                        // sub-panel. Every sub-panel except 11 starts with the same check.
                        if (actionKind == 2) {
                            if (handleAutoAddPower() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        }
                        status = ArenaPages.ArenaPageUtil.pollClick("autoaddpower");
                        // The switch flags are looked up by item code in extraSizes, not by
                        // position on the menu page.
                        selectedIndex2 = indexOfShort((short) 5, extraSizes);
                        if (status == 0) {
                            if (autoFlags[selectedIndex2] == 1) {
                                sendVipItemSwitch((short) 5, 0);
                            } else if (autoFlags[selectedIndex2] == 0) {
                                // On platform 3 the inline field takes the raw number unchecked,
                                // so the value is clamped to 20..100 only when the switch is
                                // turned on.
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
                        // Status 2 closes the panel. Status 1 asks for info but falls through, so
                        // the panel stays open and keeps taking input.
                        if (status == 2) {
                            break;
                        }
                        if (status == 1) {
                            requestVipItemInfo((short) 5);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        }
                        inputCheck:
                        {
                            // Platform 3 shows an inline text field every frame while the feature
                            // is off. Other platforms read the text their input dialog has left
                            // behind.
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
                                // Only a non-empty, all-digit entry that differs from the current
                                // value is applied. It is clamped to 20..100, so 150 becomes 100
                                // and 5 becomes 20.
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
                                        // Skipping the hit test on this frame keeps the tap that
                                        // closed the dialog from opening it again.
                                        break inputCheck;
                                    }
                                }
                            }
                            if (BaseInput.isPointAction(1, auxIdsK[0],
                                    auxIdsK[1], auxIdsK[2], auxIdsK[3])) {
                                // Settings are locked while the feature runs, so it must be
                                // switched off before the value can change.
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
                            if (handleAutoAddPower() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        } else if (actionKind == 3) {
                            // Affair chooser: button ids end with their 1-based index
                            String buttonId = GameWidgets.ButtonBar.pollRelease("build_cmdNm", 3);
                            if (buttonId.endsWith("2")) {
                                buttonId = buttonId.substring(0, buttonId.length() - 1);
                                status = BaseUtil.intValue(
                                        buttonId.substring(15, buttonId.length()));
                            } else if (ArenaPages.ArenaPageUtil.pollClick("build_cmdNmreturn") == 0) {
                                status = 0;
                            } else {
                                status = -1;
                            }
                            // Return redraws without changing the choice. A chosen number n
                            // selects affair n-1. No click at all (-1) keeps the chooser open.
                            if (status == 0) {
                                drawVipInfo();
                                drawAutoAffairs();
                            } else {
                                if (status <= 0) {
                                    return -1;
                                }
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
                        // Status 3 closes the panel. Status 1 requests info and status 2 opens the
                        // affair chooser, and both keep the panel open.
                        if (status == 3) {
                            break;
                        }
                        if (status == 1) {
                            requestVipItemInfo((short) 6);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        } else if (status == 2) {
                            // The affair cannot be changed while automation runs, so the chooser
                            // is refused.
                            if (autoFlags[selectedIndex2] == 1) {
                                DrawUtil.showTip(TextRes.get(2549, "di_请先中止再修改", null), 1);
                                return -1;
                            }
                            actionKind = 3;
                            short iconRes = DrawUtil.getIconRes(FiefData.getIconId(affairIds[1], 10), 0);
                            cellTextWidth = BaseRes.getResWidth(iconRes, 0);
                            // Each cell is as wide as the wider of the affair icon and the fixed
                            // label string. This keeps both the icon and the text inside the
                            // button.
                            cellTextWidth = (cellTextWidth > BasePaint.getStringWidth("不须优先"))
                                    ? cellTextWidth : BasePaint.getStringWidth("不须优先");
                            int iconHeight = BaseRes.getResHeight(iconRes, 0);
                            boxHeight = BasePaint.getFontHeight() + iconHeight;
                            short[] panelRect = ScreenLayout.panelRect;
                            int cellsWidth = cellTextWidth * gridCols;
                            // The leftover width is split into gridCols+1 equal gaps. For example,
                            // a panel width of 410, cells 80 wide and 4 columns give
                            // (410-10-320)/5 = 16.
                            cellSpacing = (panelRect[2] - 10 - cellsWidth) / (gridCols + 1);
                            gridGapY = (panelRect[5] - 35 - boxHeight * gridRows) / (gridRows + 1);
                            // This centres the row. Continuing the example, (400-320-3*16)/2 = 16
                            // px of margin after the 5 px inset.
                            cellX2 = (panelRect[2] - 10 - cellsWidth - (gridCols - 1) * cellSpacing) / 2
                                    + (panelRect[0] + 5);
                            cellY = panelRect[4] + 5 + gridGapY;
                            GameWidgets.ButtonBar.init("build_cmdNm", true);
                            GameWidgets.ButtonBar.clear("build_cmdNm");
                            int buttonY = cellY;
                            for (int row = 0; row < affairCount / gridCols; row++) {
                                int buttonX = cellX2;
                                // The second bound stops button numbers from going past
                                // affairCount.
                                for (int col = 0; col < gridCols && gridCols * row + col < affairCount; col++) {
                                    GameWidgets.ButtonPanel.createTextButton(ViewUtil.TextLayout.concat("build_cmdNm", "name")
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
                        if (BaseInput.isPointAction(1, ScreenLayout.panelRect[0] + 30,
                                ViewUtil.TextLayout.addLines(2, ScreenLayout.panelRect[4] + 40),
                                ViewUtil.TextLayout.textWidthPlus(2542, "di_优先低等级建筑", null,
                                        BaseRes.getResWidth(8551, 0) + 4),
                                BaseRes.getResHeight(8551, 0))) {
                            if (autoFlags[selectedIndex2] == 1) {
                                DrawUtil.showTip(TextRes.get(2549, "di_请先中止再修改", null), 1);
                                return -1;
                            }
                            // buyMode 0 selects the low-level-first option and 1 selects the
                            // high-level-first option. Both are locked while the feature runs.
                            buyMode = 0;
                        }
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
                            if (handleAutoAddPower() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        } else if (actionKind == 4) {
                            if (ArenaPages.ArenaPageUtil.pollClick("choosetechcmdreturn") == 0) {
                                status = 0;
                            } else {
                                int clicked = ArenaPages.ArenaPageUtil.pollClick("choosetechcmd");
                                // The clicked cell becomes a 1-based index across all pages. Index
                                // 0 stays reserved for the return button.
                                if (clicked >= 0) {
                                    status = ViewUtil.TextLayout.mulAdd((pageIndex - 1) * rowCount, cmdColumns, clicked, 1);
                                } else {
                                    // The page buttons exist only when the entries need more than
                                    // one page of rowCount*cmdColumns.
                                    if (cursorMode >= rowCount * cmdColumns) {
                                        int pageClick = ArenaPages.ArenaPageUtil.pollClick("choose_tech_page");
                                        if (pageClick == 0) {
                                            if (pageIndex != 1) {
                                                pageIndex--;
                                                // Every page is full except the last page
                                                // (gridOffset), which holds hitY entries. For
                                                // example, with 3 rows of 4, each full page holds
                                                // 12.
                                                cellCount = rowCount * cmdColumns;
                                                layoutCmds();
                                            }
                                        } else if (pageClick == 2) {
                                            // Paging stops at the first and last pages without
                                            // relaying out. Any paging frame returns early and
                                            // keeps the chooser open.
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
                            if (status != 0) {
                                // A positive index selects a tech and closes the chooser. Index 0
                                // also closes it but keeps the previous choice.
                                if (status > 0) {
                                    actionKind = 0;
                                    selectedIndex = (byte) (status - 1);
                                    addSuffix = techNameToLevel[selectedIndex];
                                }
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        } else if (actionKind == 5) {
                            status = updateInfoPanel();
                            if (status != 0) {
                                // Only status 1 applies the checks. Other non-zero statuses keep
                                // the panel open, and 0 closes it without applying.
                                if (status == 1) {
                                    actionKind = 0;
                                    if (itemIds != null && buildIds != null) {
                                        checkedCount = 0;
                                        int i = 0;
                                        // Every entry in buildIds gets the flag of the matching
                                        // entry in itemIds, or 0 if there is none. checkedCount is
                                        // recounted from scratch, so actionTypes must be at least
                                        // as long as buildIds, and itemFlags must line up with
                                        // itemIds.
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
                            if (handleAutoAddPower() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        }
                        if (updateAutoHitbandit() != 0) {
                            return -1;
                        }
                        break;
                    }

                    case 6: {
                        if (actionKind == 2) {
                            if (handleAutoAddPower() != 0) {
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
                            requestVipItemInfo((short) 9);
                            DrawUtil.showLoading(TextRes.get(2538, "di_联网请求数据中", null));
                        }
                        int copperX = ScreenLayout.panelRect[0] + 30;
                        int copperY = BasePaint.getFontHeight() + (ScreenLayout.panelRect[4] + 40);
                        int copperIconWidth = BaseRes.getResWidth(8551, 0) + 4;
                        payCheck:
                        {
                            // autoHelpEnabled is true for the copper option and false for the gold
                            // option. Both are locked while the feature runs.
                            if (BaseInput.isPointAction(1, copperX, copperY,
                                    BasePaint.getStringWidth("使用铜钱") + copperIconWidth,
                                    BaseRes.getResHeight(8551, 0))) {
                                if (autoFlags[selectedIndex2] == 1) {
                                    DrawUtil.showTip(TextRes.get(2549, "di_请先中止再修改", null), 1);
                                    // Leaving the block skips the gold hit test, so one tap cannot
                                    // show the tip twice.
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
                            if (handleAutoAddPower() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        }
                        if (handleAutoAddHonest() != 0) {
                            return -1;
                        }
                        break;
                    }

                    case 8: {
                        if (actionKind == 2) {
                            if (handleAutoAddPower() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        }
                        if (handleAutoSave() != 0) {
                            return -1;
                        }
                        break;
                    }

                    case 9: {
                        if (actionKind == 2) {
                            if (handleAutoAddPower() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        }
                        if (handleAutoCap() != 0) {
                            return -1;
                        }
                        break;
                    }

                    case 10: {
                        if (actionKind == 2) {
                            if (handleAutoAddPower() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        }
                        if (handleCommonOption() != 0) {
                            return -1;
                        }
                        break;
                    }

                    case 11: {
                        // Sub-panel 11 has no add-power popup check, so its handler sees every
                        // frame.
                        if (updateAutoDonate() != 0) {
                            return -1;
                        }
                        actionKind = 0;
                        break;
                    }

                    case 12: {
                        if (actionKind == 2) {
                            if (handleAutoAddPower() != 0) {
                                return -1;
                            }
                            actionKind = 0;
                            return -1;
                        }
                        status = handleClick();
                        // Status 1 confirms the setup. Other non-zero statuses keep the panel
                        // open, and 0 closes it.
                        if (status != 0) {
                            if (status != 1) {
                                return -1;
                            }
                            // A null list counts as nothing selected, so the tip is shown and
                            // nothing is sent.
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
                            // Both flags are cleared so no leftover prompt state can catch the
                            // reply to this request.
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
                // The launcher keeps running until it returns 0. It then goes back to the VIP
                // menu, not to the sub-panel it was opened from.
                if (AppLauncher.update() != 0) {
                    return -1;
                }
                break;
            }

            default: {
                return -1;
            }
        }
        // Every finished sub-panel lands here. It returns to the main menu but still reports -1,
        // so the menu stays open.
        cursor = 0;
        return -1;
    }
}
