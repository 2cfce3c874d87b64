package valneRen.game;

import common.util.text.layout.TextLayout;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import valneRen.AppInfo;
import valneRen.conn.NetSender;
import valneRen.data.FiefData;
import valneRen.data.ItemFlags;
import valneRen.data.ItemText;
import valneRen.data.TextRes;
import valneRen.gameHD.ArenaPageUtil;
import valneRen.gameHD.HeroRole;

public class ArmyPage {
    public static int scrollTop;
    public static byte isUse;
    public static int startX;
    public static int startY;
    public static int panelState;
    public static int rowCount;
    public static int useCount;
    public static int commandId;
    public static String titleText;
    public static short pendingItem;
    public static int listHeight;
    public static short pendingAmount;
    public static byte pageMode;
    /**
     * This is parallel to itemCounts. Both are indexed by focusIndex.
     */
    public static short[] itemCodes;
    public static byte tabIndex;
    public static int[] itemCounts;
    public static int dataIndex;
    public static byte openFlag;
    public static int cityId;
    public static int useMode;
    public static byte[] flagData;
    public static boolean dirty;
    public static int lineCount;
    public static String[] lines;
    public static short[] layoutRect;
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int margin = ArmyPage.screenHeight * 5 / 320;
    public static int inputWidth = 0;
    public static int inputHeight = 0;
    public static int panelWidth = ArmyPage.marginX * 2 + 60;
    public static long targetId = -1L;
    public static int hoverIndex = -1;
    public static int selectedLevel = 0;
    public static int curTechId = -1;
    public static int defaultCount = 1;
    public static byte markerFirst = -1;
    public static byte markerSecond = -3;
    public static byte markerThird = -5;
    public static byte markerFourth = -7;
    public static int lastSelected = -1;

    // 按钮名
    public static String[] buttonNames = {"prop_popup_buy", "prop_popup_use", "prop_popup_return", "small_button_sure",
            "small_button_buy", "small_button_cancel", "big_button_surebuy", "small_button_recharge",
            "small_button_return", "prop_popup_somesue"};

    // 状态常量
    public static int stateList = 0;
    public static int stateUse = 2;
    public static int stateMenu = 3;
    public static int stateDialog = 4;
    public static int stateAmount = 5;

    // 计算可用数量时参照的剩余时间：0 科技，1 建筑，2 队列
    public static long speedUpTarget = -1L;
    public static int focusIndex = 0;
    public static int propType = -1;
    // 0：焦点在道具列表，1：焦点在底部按钮
    public static int focusArea = 0;
    public static byte refreshFlag = 0;

    /**
     * Runs one frame of the prop panel as a state machine over panelState. It returns 0 after a
     * request is sent or the panel is closed, 1 for commands whose follow-up is left to the
     * caller, and -1 while the panel stays open.
     */
    public static int updatePropPanel() {
        // Items load lazily, only once the prop table exists. Setting itemCodes to null forces a
        // reload on the next update.
        if (itemCodes == null && ItemText.propTable != null) {
            itemCodes = ItemText.getPropsByType(propType);
            loadPropPanel();
        }
        int state = panelState;
        if (state == stateList) {
            if (ScreenLayout.isActive() == 0) {
                return 0;
            }
            int keyState = UIDraw.getMenuKeyState();
            boolean confirmed = false;
            if (keyState == 0) {
                short[] rect = ScreenLayout.panelRect;
                int buttonX = rect[0] + rect[2] - UIDraw.scaleWidth(40);
                if (!BaseInput.isPointerAction(1, buttonX, rect[1] + rect[3] - 15 - UIDraw.scaleHeight(40),
                        UIDraw.scaleWidth(40), UIDraw.scaleHeight(40))) {
                    // Moving focus to the bottom button clears touch and input state, so the same
                    // press isn't handled again by the list.
                    if (BaseInput.isSingleKeyPressed(262144)) {
                        focusArea = 1;
                        UIDraw.clearTouch();
                        BaseInput.clearState();
                    }
                    if (focusArea == 1) {
                        if (BaseInput.isSingleKeyPressed(65536)) {
                            BaseInput.clearState();
                            confirmed = true;
                        } else if (BaseInput.isSingleKeyPressed(1)) {
                            focusArea = 0;
                        }
                        // The result is discarded. Key events are cleared so that, while the
                        // button has focus, the list doesn't react to the same keys.
                        BaseInput.isSingleKeyPressed(2);
                        BaseInput.clearKeyEvent();
                    }
                    int itemRemain = focusIndex;
                    // The list encodes its result in one int. 10000 or more means confirm: 10002
                    // confirms row 2. -100 or less means a row was tapped: -103 selects row 3. A
                    // value equal to the row count means focus moved past the last row. -1 means
                    // no selection yet and becomes 0.
                    focusIndex = UIWidgets.listView.pollSelection("chooseprop", 3);
                    // 列表返回值：>=10000 为确认选中，<=-100 为点选
                    if (focusIndex == UIWidgets.listView.getItemCount("chooseprop") && focusArea == 0) {
                        focusArea = 1;
                    } else if (focusIndex >= 10000) {
                        focusIndex -= 10000;
                        confirmed = true;
                    } else if (focusIndex <= -100) {
                        focusIndex = -focusIndex - 100;
                        focusArea = 0;
                    } else if (focusIndex == -1) {
                        focusIndex = 0;
                    }
                    // The highlight effect of the previously focused row is reset so it doesn't
                    // keep animating.
                    if (itemRemain != focusIndex) {
                        ArenaPageUtil.effects.reset("propItem" + itemRemain);
                    }
                } else {
                    focusArea = 1;
                    short[] buttonRect = ScreenLayout.panelRect;
                    int pressX = buttonRect[0] + buttonRect[2] - UIDraw.scaleWidth(40);
                    UIDraw.pressButton(pressX, buttonRect[1] + buttonRect[3] - 15 - UIDraw.scaleHeight(40),
                            UIDraw.scaleWidth(40), UIDraw.scaleHeight(40));
                }
            }
            if (keyState == 2 || confirmed) {
                if (focusArea == 0) {
                    // The menu opens only when checkUseItem returns -1.
                    if (checkUseItem() == -1) {
                        panelState = stateMenu;
                    }
                } else if (focusArea == 1) {
                    // The remaining-time source is reset so the next opening doesn't cap batch
                    // counts against a stale target.
                    speedUpTarget = -1L;
                    return 0;
                }
            }
        } else if (state == stateUse) {
            if (ScreenLayout.isActive() != 0) {
                if (BaseInput.isSingleKeyPressed(131072)) {
                    UIDraw.clearTouch();
                    UIWidgets.buttonBar.moveFocus("propuse", 0);
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(262144)) {
                    UIDraw.clearTouch();
                    UIWidgets.buttonBar.moveFocus("propuse", 1);
                    BaseInput.clearState();
                }
                // Commands are acted on only when their text ends in "2", the same convention the
                // menu buttons use below.
                if (UIWidgets.buttonBar.getCommand("propuse", 3).endsWith("2")) {
                    // The focus index follows the order in which the buttons were added: 0 is the
                    // confirm button and 1 is the return button.
                    byte typeByte = UIWidgets.buttonBar.getFocusIndex("propuse");
                    if (typeByte == 0) {
                        int command = commandId;
                        if (command == 4616) {
                            UIDraw.showWaiting(TextRes.get(878, "di_联网使用中", null));
                            sendPropUse(command, targetId, itemCodes[focusIndex],
                                    FiefData.getFiefId(cityId, selectedLevel), (short) 1);
                            return 0;
                        }
                        if (command == 4621) {
                            long queueId = targetId;
                            long fiefId = FiefData.getFiefId(cityId, selectedLevel);
                            BaseIO.openDos("buildQueueAdd");
                            // The queue id is written before the fief id, and the receiver reads
                            // them in that order. The stream is opened, turned into bytes and
                            // closed under one name before sending.
                            BaseIO.writeLong("buildQueueAdd", queueId);
                            BaseIO.writeLong("buildQueueAdd", fiefId);
                            byte[] data = BaseIO.dos2DataArray("buildQueueAdd");
                            BaseIO.closeDos("buildQueueAdd");
                            NetSender.send((short) 4621, data);
                            UIDraw.showWaiting(TextRes.get(823, "di_联网拆除全部", null));
                            return 1;
                        }
                        if (command == 4635) {
                            CityTask.open(CityTask.listMode);
                            UIDraw.showWaiting(TextRes.get(879, "di_联网将领列表", null));
                            return -1;
                        }
                        if (command == 4637) {
                            // This indexes the type 3 prop list by focusIndex, not itemCodes. The
                            // panel must have been filled from that same type, or the index points
                            // at a different item.
                            CityTask.sendUseProp(command, CityTask.heroIds[CityTask.selectedHero],
                                    ItemText.getPropsByType(3)[focusIndex], 1);
                            UIDraw.showWaiting(TextRes.get(880, "di_联网将领洗点", null));
                            return -1;
                        }
                        if (command == 4632) {
                            CityTask.sendUseProp(command, CityTask.heroIds[CityTask.selectedHero],
                                    ItemText.getPropsByType(5)[focusIndex], 1);
                            UIDraw.showWaiting(TextRes.get(881, "di_联网将领加体", null));
                            return -1;
                        }
                        if (command == 4630) {
                            long fiefId;
                            short itemCode;
                            int count;
                            // Both branches pick the same hero and type 4 item. Only the count
                            // differs: the entered batch amount when useMode is 1, otherwise 1.
                            if (useMode == 1) {
                                fiefId = CityTask.heroIds[CityTask.selectedHero];
                                itemCode = ItemText.getPropsByType(4)[focusIndex];
                                count = useCount;
                            } else {
                                fiefId = CityTask.heroIds[CityTask.selectedHero];
                                itemCode = ItemText.getPropsByType(4)[focusIndex];
                                count = 1;
                            }
                            CityTask.sendUseProp(command, fiefId, itemCode, count);
                            UIDraw.showWaiting(TextRes.get(882, "di_联网增加经验", null));
                            return 0;
                        }
                        if (command == 4672) {
                            UIDraw.showWaiting(TextRes.get(883, "di_联网加速招募", null));
                            sendPropUse(commandId, targetId, itemCodes[focusIndex],
                                    FiefData.getFiefId(cityId, selectedLevel), (short) 1);
                            return 0;
                        }
                        if (command == 4619) {
                            UIDraw.showWaiting(TextRes.get(884, "di_联网科技加速", null));
                            sendPropUse(commandId, targetId, itemCodes[focusIndex],
                                    FiefData.getFiefId(cityId, selectedLevel), (short) 1);
                            return 0;
                        }
                        // These commands return 1 without sending anything, leaving the follow-up
                        // to the caller.
                        if (command == 4623 || command == 4626) {
                            return 1;
                        }
                        if (command == 4612) {
                            UIDraw.showWaiting(TextRes.get(722, "di_提示粮食增产", null));
                            sendFiefItemUse(commandId, targetId, itemCodes[focusIndex], 1);
                            return 1;
                        }
                        if (command == 4610) {
                            UIDraw.showWaiting(TextRes.get(723, "di_提示铜钱增产", null));
                            sendFiefItemUse(commandId, targetId, itemCodes[focusIndex], 1);
                            return 1;
                        }
                        if (command == 4614) {
                            UIDraw.showWaiting(TextRes.get(736, "di_联网增加建筑", null));
                            sendFiefItemUse(commandId, targetId, itemCodes[focusIndex], 1);
                            return 1;
                        }
                        if (command == 5412) {
                            UIDraw.showWaiting(TextRes.get(885, "di_联网行军加速", null));
                            long marchId = MarchPage.marchId;
                            short itemCode = itemCodes[focusIndex];
                            BaseIO.openDos("expeditionSpeedUp");
                            // Only the march id is written here. The open stream is handed to
                            // sendWithItem, which is given the item code and the 5412 command.
                            BaseIO.writeLong("expeditionSpeedUp", marchId);
                            TextLayout.sendWithItem("expeditionSpeedUp", itemCode, "expeditionSpeedUp",
                                    "expeditionSpeedUp", (short) 5412);
                            return 0;
                        }
                        if (command == 4418) {
                            UIDraw.showWaiting(TextRes.get(886, "di_联网开启状态", null));
                            // Roles fill only the last roleIds.length rows, so the selected row is
                            // shifted back by the rows in front of them. For example, with
                            // rowCount 5 and 3 roles, row 4 maps to roleIds[2].
                            DialogBox.sendOpenState((int) HeroRole.roleIds[HeroRole.selectedRow
                                    - (HeroRole.rowCount - HeroRole.roleIds.length)],
                                    itemCodes[focusIndex], HeroRole.buttonMode, 1);
                            return 0;
                        }
                        if (command == 4650) {
                            UIDraw.showWaiting(TextRes.get(887, "di_联网增加状态", null));
                            CityTask.sendAddState(CityTask.heroIds[CityTask.selectedHero], itemCodes[focusIndex],
                                    (short) 1);
                            return 0;
                        }
                        if (command == 4420) {
                            UIDraw.showWaiting(TextRes.get(888, "di_联网材料包", null));
                            DialogBox.sendOpenPack(itemCodes[focusIndex], (short) 1);
                            // The pack request is marked as pending after it is sent.
                            DialogBox.packPending = 1;
                            return 0;
                        }
                        if (command == 4896) {
                            UIDraw.showWaiting(TextRes.get(889, "di_联网驱逐封地", null));
                            FiefListPage.requestExpel(DialogBox.expelType, null,
                                    new long[]{FiefListPage.fiefIds[DialogBox.selectedIndex]});
                            return 0;
                        }
                        if (command == 25211) {
                            return 1;
                        }
                        if (command == 25351) {
                            // Nothing is sent here. The chosen item and a count of 1 are left in
                            // pendingItem and pendingAmount for the caller.
                            pendingItem = itemCodes[focusIndex];
                            pendingAmount = 1;
                            return 1;
                        }
                        return 0;
                    }
                    if (typeByte == 1) {
                        panelState = stateList;
                        loadPropPanel();
                    }
                }
                return -1;
            }
            return 0;
        } else if (state == stateDialog) {
            int btnType = updateState();
            if (btnType == 1 || btnType == 0) {
                panelState = stateList;
                loadPropPanel();
            }
        } else if (state == stateMenu) {
            String btnName = ScreenLayout.getPressedButton();
            if (btnName.endsWith("2")) {
                String buttonName = TextLayout.splitField(btnName, 1, 0);
                if (buttonName.equals(buttonNames[0])) {
                    // 购买
                    isUse = (byte) 0;
                    sendRequest(itemCodes[focusIndex]);
                } else if (buttonName.equals(buttonNames[1])) {
                    // 使用
                    if (itemCodes[focusIndex] != 80
                            || ItemFlags.getRemainTime(ItemFlags.lookup(MarchPage.marchId)) >= 1200000L) {
                        useMode = 0;
                        panelState = stateUse;
                        int btnW = UIDraw.scaleWidth(40);
                        int btnH = UIDraw.scaleHeight(40);
                        UIWidgets.buttonBar.create("propuse", true);
                        // Confirm must be added before return, because the focus indices 0 and 1
                        // checked in the use state depend on this order.
                        UIWidgets.buttonPanel.addButton(buttonNames[3], 40, 2570, 2570, "", btnW);
                        UIWidgets.buttonPanel.addButton(buttonNames[8], 40, 2547, 2547, "", btnW);
                        // The buttons are positioned only while the bar reports state 0. Confirm
                        // sits at the panel's left edge and return at the right edge minus one
                        // button width, both 15 above the bottom.
                        if (UIWidgets.buttonBar.getState("propuse") == 0) {
                            String sureName = buttonNames[3];
                            short[] rect = ScreenLayout.panelRect;
                            short leftX = rect[0];
                            TextLayout.placeButton(rect[1], rect[3], -15, btnH, "propuse", sureName, leftX);
                            String returnName = buttonNames[8];
                            short[] rect2 = ScreenLayout.panelRect;
                            int rightX = rect2[0] + rect2[2] - btnW;
                            TextLayout.placeButton(rect2[1], rect2[3], -15, btnH, "propuse", returnName, rightX);
                        }
                        short[] rect = ScreenLayout.panelRect;
                        // The input area is the panel rect inset by 10, using entries 2 and 5 of
                        // that rect.
                        inputWidth = rect[2] - 10;
                        inputHeight = rect[5] - 10;
                        return -1;
                    }
                    UIDraw.showTip(TextRes.get(16, "di_提示不能加速1", null));
                } else if (!buttonName.equals(buttonNames[2])) {
                    if (buttonName.equals(buttonNames[9])) {
                        // 批量使用
                        useMode = 1;
                        panelState = stateAmount;
                        String str2;
                        String prompt;
                        if (ItemText.getPropKind(itemCodes[focusIndex]) == 2) {
                            String effect = ItemText.getEffectPrefix(itemCodes[focusIndex])
                                    + ItemText.getEffectText(itemCodes[focusIndex]);
                            str2 = TextRes.get(2777, "re_宝箱批量开启",
                                    new String[][]{{"道具名", ItemText.getPropName(itemCodes[focusIndex])},
                                    {"使用效果", effect}});
                            prompt = str2;
                        } else {
                            str2 = ItemText.getEffectPrefix(itemCodes[focusIndex])
                                    + ItemText.getEffectText(itemCodes[focusIndex]);
                            String str3 = "" + ItemText.getEffectText(itemCodes[focusIndex]);
                            prompt = TextRes.get(859, "re_使用效果", new String[][]{{"使用效果", str3}});
                            if (str3 == null || str3.equals("")) {
                                prompt = str2;
                            }
                        }
                        String a4 = TextRes.get(860, "di_输入道具", null);
                        long target = speedUpTarget;
                        long lTime;
                        int seconds;
                        int maxByTime;
                        // The cap is remaining time divided by one item's duration, plus one. Tech
                        // time is used as returned, while build and queue times are divided by
                        // 1000 first. For example, 7200 remaining with a duration of {1, 30} gives
                        // 5400 seconds, so 7200/5400 + 1 = 2. A target other than 0, 1 or 2 leaves
                        // the cap at 0.
                        if (target == 0L) {
                            lTime = FiefData.getTechRemainTime(curTechId);
                            int[] duration = ItemText.getDuration(itemCodes[focusIndex]);
                            seconds = duration[1] * 60 + duration[0] * 3600;
                            maxByTime = (int) (lTime / seconds) + 1;
                        } else if (target != 1L) {
                            if (target == 2L) {
                                lTime = FiefData.getQueueRemainTimes(cityId, selectedLevel)[dataIndex] / 1000;
                                // Only the hour part of the duration counts for queues. Minutes
                                // are ignored here, unlike the tech and build branches.
                                seconds = ItemText.getDuration(itemCodes[focusIndex])[0] * 3600;
                                maxByTime = (int) (lTime / seconds) + 1;
                            } else {
                                maxByTime = 0;
                            }
                        } else {
                            lTime = FiefData.getBuildRemainTime(cityId, selectedLevel) / 1000;
                            int[] duration = ItemText.getDuration(itemCodes[focusIndex]);
                            seconds = duration[1] * 60 + duration[0] * 3600;
                            maxByTime = (int) (lTime / seconds) + 1;
                        }
                        int limit = 1;
                        if (commandId == 25351) {
                            int[][] bundle = null;
                            int propIndex = ItemText.getBundleIndex(itemCodes[focusIndex]);
                            if (propIndex >= 0) {
                                bundle = ItemText.bundleContents[propIndex];
                            }
                            int[] firstEntry;
                            int retainedItem;
                            if ((bundle == null ? 0 : bundle.length) > 0 && (firstEntry = bundle[0]) != null
                                    && firstEntry.length > 0) {
                                retainedItem = firstEntry[0];
                            } else {
                                retainedItem = 0;
                            }
                            // 按每包数量向上取整
                            int itemAll = PlayerData.current.resources.amount;
                            if (itemAll > 0) {
                                // This is the per-package count rounded up. With 250 owned and 100
                                // per package, 250/100 = 2 with remainder 50, so limit stays 1 and
                                // gives 3. With 300, the remainder is 0, so limit drops to 0 and
                                // gives 3.
                                int allItemCount = itemAll / retainedItem;
                                if (itemAll % retainedItem == 0) {
                                    limit = 0;
                                }
                                limit = (short) (allItemCount + limit);
                            }
                        } else {
                            limit = maxByTime;
                        }
                        PanelDraw.openNumberInput(1L,
                                BaseMath.min(limit != 0 ? BaseMath.min(100, limit) : 100, itemCounts[focusIndex]),
                                prompt, a4);
                        PanelDraw.show(1L);
                    }
                    return -1;
                }
                panelState = stateList;
            }
        } else if (state == stateAmount) {
            long value = PanelDraw.pollResult();
            if (value == -100L) {
                panelState = stateList;
            } else if (value >= 0L) {
                // 确认数量后发包
                int count = (int) value;
                useCount = count;
                short[] codes = itemCodes;
                int index = focusIndex;
                int tipId;
                String str4;
                // Item 115 always goes to the add-state request with the entered count. Every
                // other item goes through the type and command checks below.
                if (codes[index] != 115) {
                    int type = propType;
                    if (type == 0) {
                        if (itemCounts[index] >= count) {
                            UIDraw.showWaiting(TextRes.get(878, "di_联网使用中", null));
                            sendPropUse(commandId, targetId, itemCodes[focusIndex],
                                    FiefData.getFiefId(cityId, selectedLevel), (short) useCount);
                            return 0;
                        }
                        // These tips are fixed strings, not TextRes entries.
                        UIDraw.showTip("您拥有的鲁公数量不够!", 1);
                        return -1;
                    }
                    if (type == 6) {
                        if (itemCounts[index] >= count) {
                            UIDraw.showWaiting(TextRes.get(878, "di_联网使用中", null));
                            sendPropUse(commandId, targetId, itemCodes[focusIndex],
                                    FiefData.getFiefId(cityId, selectedLevel), (short) useCount);
                            return 0;
                        }
                        UIDraw.showTip("您拥有的招募令数量不够!", 1);
                        return -1;
                    }
                    if (ItemText.getPropKind(codes[index]) == 2) {
                        short[] boxCodes = itemCodes;
                        int boxIndex = focusIndex;
                        // Box items with codes other than 0 and 358 are sent as a fief item use
                        // only when the app version is at least 1430000. Other boxes fall through
                        // to the command handling.
                        if (boxCodes[boxIndex] != 0 && boxCodes[boxIndex] != 358 && AppInfo.getVersion() >= 1430000) {
                            UIDraw.showWaiting(TextRes.get(53, "di_联网数据请求", null));
                            sendFiefItemUse(commandId, targetId, itemCodes[focusIndex], useCount);
                            return 0;
                        }
                    }
                    int command = commandId;
                    // This returns before the owned-count comparison. The caller receives the item
                    // and amount in pendingItem and pendingAmount with no request sent.
                    if (command == 25351) {
                        pendingItem = itemCodes[focusIndex];
                        pendingAmount = (short) useCount;
                        return 1;
                    }
                    if (command == 4418) {
                        UIDraw.showWaiting(TextRes.get(886, "di_联网开启状态", null));
                        DialogBox.sendOpenState((int) HeroRole.roleIds[HeroRole.selectedRow
                                - (HeroRole.rowCount - HeroRole.roleIds.length)], itemCodes[focusIndex],
                                HeroRole.buttonMode, useCount);
                        return 0;
                    }
                    // This is the default path. It needs enough owned items and uses the type 4
                    // prop list at focusIndex.
                    if (itemCounts[focusIndex] >= useCount) {
                        UIDraw.showWaiting(TextRes.get(53, "di_联网数据请求", null));
                        CityTask.sendUseProp(commandId, CityTask.heroIds[CityTask.selectedHero],
                                ItemText.getPropsByType(4)[focusIndex], useCount);
                        return 0;
                    }
                    tipId = 857;
                    str4 = "di_提示兵书数量";
                } else {
                    if (itemCounts[index] >= count) {
                        UIDraw.showWaiting(TextRes.get(887, "di_联网增加状态", null));
                        CityTask.sendAddState(CityTask.heroIds[CityTask.selectedHero], itemCodes[focusIndex],
                                (short) useCount);
                        return 0;
                    }
                    tipId = 2799;
                    str4 = "di_提示令牌数量";
                }
                UIDraw.showTip(TextRes.get(tipId, str4, null));
            }
        }
        return -1;
    }
}
