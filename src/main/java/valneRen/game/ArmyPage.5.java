package valneRen.game;

import lib.ui.view.ViewUtil;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.conn.NetSender;
import valneRen.data.BadgeData;
import valneRen.data.FiefData;
import valneRen.data.ItemText;
import valneRen.data.SoldierData;
import valneRen.data.TextRes;

/**
 * 建筑建造、升级、拆除以及兵种详情相关页面。
 */
public class ArmyPage {
    public static int refreshTimer;
    /** 升级页面焦点：0=levelbuild1，1=levelbuild，2=按钮栏 */
    public static int levelBuildState;
    /** 拆除确认模式：0=普通拆除，1=使用道具全部拆除，2=道具不足 */
    public static int menuIndex;
    public static int currentState;
    public static byte buildResult;
    public static int armyState;
    public static byte tabIndex;
    public static int chosenHouse;
    public static int listCount;
    /** 0=建造，1=升级 */
    public static int buildKind;
    public static byte pageMode;
    public static short[] iconList;
    public static byte[] stateFlags;
    public static int scrollY;
    public static int cityId;
    public static byte cmdMode;
    public static byte buildingType;
    public static int selectedIndex;
    public static String[] itemNames;
    public static int screenWidth = BaseUtil.getScreenW();
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int margin = ArmyPage.screenHeight * 5 / 320;
    public static int contentWidth = 0;
    public static long cacheKey = -1L;
    public static int selectedLevel = 0;
    /** 建造页面焦点：0=房屋列表，1=按钮栏 */
    public static byte buildHouseFlag = 0;
    /** 可建造的建筑类型 */
    public static short[] employLevelSteps = {1, 2, 3, 4, 5, 6, 8};
    public static byte backState = -2;
    public static byte exitState = -3;
    public static int focusIndex = -1;
    public static byte listMode = 0;

    private static final short VIEW_REMOVE_TYPE = 8850;
    private static final short VIEW_SOLDIER_DETAIL = 8412;

    /**
     * 绘制拆除类型标题。
     */
    public static void drawRemoveTypeTitle() {
        // 居中渲染（type 8850）
        ScreenLayout.select(VIEW_REMOVE_TYPE);
        final int i = ScreenLayout.bounds[0];
        final int j = ScreenLayout.bounds[4];
        final int k = ScreenLayout.bounds[2];
        final int l = ScreenLayout.bounds[5];
        //绘制框
        DrawUtil.drawFrame(5, i + 5, j + 5, k - 10, l - 15 - DrawUtil.fontSize(8) * 3);

        GameWidgets.ButtonBar.setShow("removetype", true, true);
        BasePaint.setColor(0xF9FF37);
        // The title is centred across the screen and placed halfway down the frame height,
        // measured from the top of the layout.
        BasePaint.drawString(TextRes.getText(821, "di_拆除类型", null), (screenWidth - BasePaint.getStringWidth(TextRes.getText(821, "di_拆除类型", null))) / 2, (ScreenLayout.bounds[5] - 15 - DrawUtil.fontSize(8) * 3) / 2 + ScreenLayout.bounds[4], 0);
    }

    /**
     * 读取改名结果并更新领地名称。
     *
     * @param data 网络数据
     */
    public static void loadBuildState(final String data) {
        final byte key = BaseIO.readByte(data);
        // Result 0 stores the new name and clears the refresh flag. Results 1 and 2 show a tip,
        // and any other value shows nothing.
        if (key == 0) {
            long l = BaseIO.readLong(data);
            String key2 = BaseIO.readUTF(data);
            // If the fief is not found, the name is read but not stored.
            final int id = FiefData.indexOf(l);
            if (id >= 0) {
                FiefData.fiefNames[id] = key2;
            }
        }
        if (key == 0) {
            DrawUtil.refreshFlag = false;
        } else {
            if (key == 1) {
                DrawUtil.showTip(TextRes.getText(904, "di_提示名称不符", null));
            } else if (key == 2) {
                DrawUtil.showTip(TextRes.getText(905, "di_提示道具不足", null));
            }
        }
        // The page state is reset on every result, including failures.
        armyState = 0;
        resetState();
    }

    /**
     * 更新建造房屋页面。
     *
     * @return 0=关闭, -1=继续
     */
    public static int updateBuildHouse() {
        // A layout state of 0 closes the page at once.
        if (ScreenLayout.getState() != 0) {
            final short rowCount = 3;
            final short key = 3;
            GameWidgets.TabStore.setTab("choosehouse", rowCount);
            // Switching tabs sets values[5] of the list to 0 and moves focus to the button bar, so
            // input on the new tab starts from the bar.
            if (chosenHouse != GameWidgets.TabStore.getTab("choosehouse")) {
                short[] values = GameWidgets.ButtonPanel.getValues("choosehouse");
                values[5] = 0;
                buildHouseFlag = 1;
            }
            chosenHouse = GameWidgets.TabStore.getTab("choosehouse");
            //列表焦点移出或内容不足一屏时，焦点切到按钮栏
            if (GameWidgets.ButtonPanel.getIndex("choosehouse", buildHouseFlag == 0 ? key : 2) == 2 || GameWidgets.ButtonPanel.getValues("choosehouse")[7] < GameWidgets.ButtonPanel.getValues("choosehouse")[3] && buildHouseFlag == 0) {
                buildHouseFlag = 1;
                BaseInput.clearState();
            }
            // Key 1 returns focus from the bar to the list only when the bar state is 0.
            if (GameWidgets.ButtonBar.getState("buildHouse") == 0 && (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)) && buildHouseFlag == 1) {
                buildHouseFlag = 0;
                BaseInput.clearState();
            }
            // Either key moves focus to the bar. The first key also clears the selection and sets
            // the bar state to 0.
            if (BaseInput.isSingleKeyPressed(131072)) {
                buildHouseFlag = 1;
                DrawUtil.clearSelection();
                GameWidgets.ButtonBar.setState("buildHouse", 0);
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                buildHouseFlag = 1;
                ViewUtil.TextLayout.setItem("buildHouse", 1, "buildHouse");
                BaseInput.clearState();
            }
            // The bar label is read with index 3 when the bar has focus and 2 when the list has
            // it. A "2" suffix means the action was chosen.
            String actionId = GameWidgets.ButtonBar.getLabel("buildHouse", buildHouseFlag != 1 ? 2 : key);
            if (actionId.endsWith("2")) {//已经选中
                final byte key2 = GameWidgets.ButtonBar.getState("buildHouse");
                if (key2 == 0) {
                    buildKind = 0;
                    // A new building is checked at level 1. Any result other than "yes" is shown
                    // as the tip text.
                    String text = buildTipMessage(employLevelSteps[chosenHouse], 1);
                    DrawUtil.tipText = text;
                    if (text.equals("yes")) {
                        // A free queue slot sends the request and closes the page. A full queue
                        // with queue 0 busy only shows the queue-full text. Otherwise the page
                        // moves to state 20, with buildResult recording that this came from a
                        // build.
                        if (FiefData.getCount(cityId) < FiefData.getMax(cityId)) {
                            sendBuildRequest(0, cacheKey, FiefData.getRequired(cityId, selectedLevel), employLevelSteps[chosenHouse]);
                            DrawUtil.showInfo(TextRes.getText(737, "di_建造", null));
                            GameWidgets.ButtonBar.setVisible("buildHouse", true);
                            GameWidgets.ButtonPanel.reset("choosehouse");
                            // The selection sound plays only on the j2me channel.
                            if (ChannelInfo.getChannel().equals("j2me")) {
                                SoundPlayer.play(1, 1, "choose.mp3", 1);
                            }
                            return 0;
                        } else if (FiefData.getQueue(cityId, 0) > 0L) {
                            text = TextRes.getText(738, "di_提示5个队列", null);
                        } else {
                            buildResult = 0;
                            text = TextRes.getText(2101, "di_使用徭役", null);
                            currentState = 20;
                            DrawUtil.showMessage(text, 0);
                            return -1;
                        }
                    }
                    DrawUtil.showTipBox(text, 1);
                } else if (key2 == 1) {
                    GameWidgets.ButtonBar.setVisible("buildHouse", true);
                    GameWidgets.ButtonPanel.reset("choosehouse");
                    return 0;
                }
            }
            return -1;
        }
        return 0;
    }

    /**
     * 更新建筑升级页面。
     *
     * @return 0=关闭, 1=已发送升级请求, -1=继续
     */
    public static int updateBuildLevel() {
        String text;
        if (ScreenLayout.getState() != 0) {
            byte level = FiefData.getBuildingType(cityId, selectedLevel);
            //已满级
            if (FiefData.getLevelLimit(cacheKey, level) == FiefData.getBuildingLevel(cityId, selectedLevel)) {
                DrawUtil.showTipBox(TextRes.getText(812, "di_提示建筑满级", null), 1);
                return 0;
            }
            // A positive distance means the panel holds more than it shows and can take focus. For
            // example, values[7]=120 and values[3]=100 give 20, so focus may enter it; 0 or less
            // means focus skips that panel.
            final int distance1 = GameWidgets.ButtonPanel.getValues("levelbuild1")[7] - GameWidgets.ButtonPanel.getValues("levelbuild1")[3];
            final int distance2 = GameWidgets.ButtonPanel.getValues("levelbuild")[7] - GameWidgets.ButtonPanel.getValues("levelbuild")[3];
            final int key = GameWidgets.ButtonPanel.getIndex("levelbuild1", levelBuildState == 0 ? 3 : 2);
            final int key2 = GameWidgets.ButtonPanel.getIndex("levelbuild", levelBuildState == 1 ? 3 : 2);
            // Focus moves only to a panel that can scroll, and otherwise goes to the button bar.
            // If neither panel can scroll, focus stays on the bar.
            switch (levelBuildState) {
                case 0:
                    if (key == 2) {
                        if (distance2 > 0) {
                            levelBuildState = 1;
                        } else {
                            levelBuildState = 2;
                            BaseInput.clearState();
                        }
                    }
                    break;
                case 1:
                    if (key2 == 2) {
                        levelBuildState = 2;
                        BaseInput.clearState();
                    } else if (key2 == 1 && distance1 > 0) {
                        levelBuildState = 0;
                    }
                    break;
                case 2:
                    // From the bar, key 1 goes back to levelbuild first and to levelbuild1 only
                    // when levelbuild cannot scroll.
                    if (GameWidgets.ButtonBar.getState("buildlevel") == 0 && BaseInput.isSingleKeyPressed(1)) {
                        if (distance2 > 0) {
                            levelBuildState = 1;
                        } else if (distance1 > 0) {
                            levelBuildState = 0;
                        }
                    }
                    break;
            }
            if (BaseInput.isSingleKeyPressed(131072)) {
                DrawUtil.clearSelection();
                GameWidgets.ButtonBar.setState("buildlevel", 0);
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                ViewUtil.TextLayout.setItem("buildlevel", 1, "buildlevel");
                BaseInput.clearState();
            }
            // The label is read with index 2 while a panel has focus and 3 while the bar has it. A
            // "1" label forces focus onto the bar.
            String actionId = GameWidgets.ButtonBar.getLabel("buildlevel", levelBuildState != 2 ? 2 : 3);
            if (actionId.endsWith("2")) {
                final byte key3 = GameWidgets.ButtonBar.getState("buildlevel");
                if (key3 == 0) {
                    buildKind = 1;
                    text = buildTipMessage((int) FiefData.getBuildingType(cityId, selectedLevel), (int) FiefData.getBuildingLevel(cityId, selectedLevel));
                    if (!text.equals("yes")) {
                        GameWidgets.ButtonPanel.reset("levelbuild");
                        GameWidgets.ButtonPanel.reset("levelbuild1");
                        DrawUtil.showTip(text);
                        return 0;
                    }
                    if (FiefData.getCount(cityId) < FiefData.getMax(cityId)) {
                        GameWidgets.ButtonBar.setVisible("buildlevel", true);
                        DrawUtil.showInfo(TextRes.getText(807, "di_升级", null));
                        // Unlike the build path, the panels are not reset here and the caller gets
                        // 1 instead of 0.
                        sendBuildRequest(0, cacheKey, FiefData.getRequired(cityId, selectedLevel), FiefData.getBuildingType(cityId, selectedLevel));
                        return 1;
                    } else if (FiefData.getQueue(cityId, 0) > 0L) {
                        text = TextRes.getText(738, "di_提示5个队列", null);
                    } else {
                        // buildResult 1 marks the state-20 path as coming from an upgrade, and 0
                        // marks it as coming from a build.
                        buildResult = 1;
                        text = TextRes.getText(2101, "di_使用徭役", null);
                        currentState = 20;
                        DrawUtil.showMessage(text, 0);
                        return -1;
                    }
                    DrawUtil.showTip(text);
                } else if (key3 == 1) {
                    GameWidgets.ButtonBar.setVisible("buildlevel", true);
                    GameWidgets.ButtonPanel.reset("levelbuild");
                    GameWidgets.ButtonPanel.reset("levelbuild1");
                    return 0;
                }
            } else if (actionId.endsWith("1")) {
                levelBuildState = 2;
            }
            return -1;
        }
        return 0;
    }

    /**
     * 绘制兵种详情页面。
     */
    public static void drawSoldierDetail() {
        ScreenLayout.select(VIEW_SOLDIER_DETAIL);
        final int l4 = ScreenLayout.bounds[0] + 10;
        final int i5 = ScreenLayout.bounds[4] + 10;
        //加载对应兵种的图片
        short imgId = DrawUtil.loadImage(SoldierData.getImageId(buildingType), 0);
        int imgHeight = BaseRes.getResHeight(imgId, 0);
        int imgWidth = BaseRes.getResWidth(imgId, 0);
        int i = FiefData.getSoldierCount(cityId, buildingType);
        String str1 = SoldierData.getName(buildingType);
        short[] icons = {2009, 2016, 2007, 2011, 2015, 2008};
        DrawUtil.drawFrame(5, ScreenLayout.bounds[0] + 5, ScreenLayout.bounds[4] + 5, ScreenLayout.bounds[2] - 10, ScreenLayout.bounds[5] - 10);
        BaseRes.drawPng(imgId, l4, i5, 0);
        final int textX = imgWidth + l4 + 5;
        BasePaint.setColor(0xF9FF37);
        BasePaint.drawString(str1, textX, i5, 0);
        String soldier = TextRes.getText(349, "di_数量", null) + i;
        BasePaint.setColor(0xF9FF37);
        BasePaint.drawString(soldier, textX, i5 + imgHeight - fontHeight, 0);

        //边线
        DrawUtil.drawBox(l4, imgHeight + 5 + i5 - 3, 10, contentWidth - 10, -1, false);

        //加载面板
        short[] panel = GameWidgets.ButtonPanel.getValues("soldierdetail1");
        final int width;
        // The clip is 20 wider when the panel's right edge does not pass this containment check.
        if (GameWidgets.ButtonPanel.contains("soldierdetail1", panel[0] + panel[2], panel[1] + 5, panel[3] - 10)) {
            width = 0;
        } else {
            width = 20;
        }
        final int width2 = panel[2] + width;
        // The clip in effect before this page is saved here and put back at the end of the method.
        // No return sits between, so every pass restores it.
        final int[] array23 = BasePaint.getClip();
        //设置剪切区域
        BasePaint.setClip(panel[0], panel[1], width2, panel[3]);
        // The clip is read again after setClip, so the description text below wraps inside the
        // panel's clip rather than the screen's.
        final int[] array16 = BasePaint.getClip();
        // Content starts above the panel top by panel[5]. Raising panel[5] scrolls every row of
        // this page upward by the same amount.
        final int j3 = panel[1] - panel[5];
        BaseRes.drawPng(2495, l4, j3, 0);
        final int k5 = BaseRes.getResHeight(2495, 0) + j3;
        String[] str = {TextRes.getText(770, "di_攻击力", null), TextRes.getText(771, "di_防御力", null), TextRes.getText(772, "di_生命力", null), TextRes.getText(773, "di_攻击速度", null), TextRes.getText(774, "di_移动速度", null), TextRes.getText(775, "di_占用人口", null)};
        String[] str3 = {SoldierData.getAttack(buildingType) + "", SoldierData.getDefense(buildingType) + "", SoldierData.getLife(buildingType) + "", SoldierData.getAttackSpeed(buildingType) + "", SoldierData.getMoveSpeed(buildingType) + "", SoldierData.getPopulation(buildingType) + ""};
        // 每行的数值由 stepLoop 绘制
        String valueText;
        int valueX;
        // valueText and valueX are assigned at the end of each pass, so the update expression
        // hands stepLoop the label, value and x position of the row just drawn. The loop ends when
        // stepLoop returns an index of 6 or more.
        for (int m5 = 0; m5 < 6; m5 = ViewUtil.TextLayout.stepLoop(fontHeight, m5, k5, 0x7EF8C3, valueText, valueX, 0, m5, 1)) {
            final int m6 = BaseRes.getResWidth(icons[m5], 0);
            final int n6 = BaseRes.getResHeight(icons[m5], 0);
            short icon = DrawUtil.loadImage(icons[m5], 0);
            ViewUtil.TextLayout.drawIcon(fontHeight, n6, 2, m5 * fontHeight + k5, icon, l4, 0);
            final int labelX = m6 + l4;
            ViewUtil.TextLayout.drawText(fontHeight, m5, k5, 0x5FD6D6, str[m5], labelX, 0);
            valueText = str3[m5];
            valueX = BasePaint.getStringWidth(str[m5]) + labelX;
        }
        // The description starts below the six stat rows.
        int l3 = fontHeight * 6 + k5;
        ViewUtil.TextLayout.drawTitle(776, "di_兵种说明", null, 0x32C859, l4, l3, 0);
        l3 += fontHeight;
        BasePaint.setColor(0xCCCCCC);
        final int descIndex = SoldierData.indexOf(buildingType);
        // An unknown soldier type passes null text. drawStringRect returns the y position where
        // the next title goes.
        l3 = BasePaint.drawStringRect(descIndex >= 0 ? SoldierData.descriptions[descIndex] : null, l4, l3, l4, array16[1], width2 - 10, array16[3]);
        ViewUtil.TextLayout.drawTitle(777, "di_兵种成本", null, 0x32C859, l4, l3, 0);
        l3 += fontHeight;
        final String[] str4 = {ViewUtil.TextLayout.textWithSuffix(739, "di_需要粮食", null, new StringBuilder(), ":"), ViewUtil.TextLayout.textWithSuffix(740, "di_需要铜钱", null, new StringBuilder(), ":"), ViewUtil.TextLayout.textWithSuffix(778, "di_需要时间", null, new StringBuilder(), ":")};
        final String[] str5 = new String[3];
        str5[0] = SoldierData.getFoodCost(buildingType) + "";
        str5[1] = SoldierData.getCopperCost(buildingType) + "";
        final int timeIndex = SoldierData.indexOf(buildingType);
        // An unknown soldier type shows a training time of 0.
        str5[2] = DrawUtil.formatLong((long) (timeIndex >= 0 ? SoldierData.trainTimes[timeIndex] : 0));
        String costText;
        int costX;
        for (int j4 = 0; j4 < 3; j4 = ViewUtil.TextLayout.stepLoop(fontHeight, j4, l3, 0x7EF8C3, costText, costX, 0, j4, 1)) {
            ViewUtil.TextLayout.drawText(fontHeight, j4, l3, 0x5FD6D6, str4[j4], l4, 0);
            costText = str5[j4];
            costX = BasePaint.getStringWidth(str4[j4]) + l4;
        }
        BasePaint.setClip(array23[0], array23[1], array23[2], array23[3]);
        // The button is shown only when cmdMode is 1.
        GameWidgets.ButtonBar.setShow("kingIntro", cmdMode == 1, false);
    }

    /**
     * 更新拆除确认页面。
     *
     * @return 0=关闭, 1=转到道具列表, 2=已发出拆除请求, -1=继续
     */
    public static int updateRemoveConfirm() {
        if (ScreenLayout.getState() != 0) {
            if (BaseInput.isSingleKeyPressed(131072)) {
                DrawUtil.clearSelection();
                GameWidgets.ButtonBar.setState("removesure", 0);
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(262144)) {
                ViewUtil.TextLayout.setItem("removesure", 1, "removesure");
                BaseInput.clearState();
            }
            final short key = 3;
            String actionId = GameWidgets.ButtonBar.getLabel("removesure", key);
            if (actionId.endsWith("2")) {
                final byte key2 = GameWidgets.ButtonBar.getState("removesure");
                if (key2 == 0) {
                    String text;
                    // menuIndex chooses the action: 0 sends a normal removal, 1 removes all with
                    // an item, and 2 opens the item list.
                    int selectedRow = menuIndex;
                    if (selectedRow == 0) {
                        GameWidgets.ButtonBar.setVisible("removesure", true);
                        sendBuildRequest(1, cacheKey, FiefData.getRequired(cityId, selectedLevel), FiefData.getBuildingType(cityId, selectedLevel));
                        text = TextRes.getText(822, "di_联网尝试拆除", null);
                    } else if (selectedRow == 1) {
                        short[] codes = ItemText.getCodes(1);
                        // When there are no item codes yet, the item list is opened with 4621 and
                        // the caller gets 1.
                        if (codes == null) {
                            initList(1, 4621);
                            return 1;
                        }

                        // Only the first code is checked. With none held, the mode changes to 2
                        // and the page stays open, so the next confirm opens the item list.
                        if (BadgeData.getCount(codes[0]) > 0) {
                            GameWidgets.ButtonBar.setVisible("removesure", true);
                            long key3 = cacheKey;
                            long itemId = FiefData.getBuildingId(cityId, selectedLevel);
                            BaseIO.openDos("buildQueueAdd");
                            // The payload is the cache key followed by the building id, in that
                            // order. The byte array is taken before the stream is closed.
                            BaseIO.writeLong("buildQueueAdd", key3);
                            BaseIO.writeLong("buildQueueAdd", itemId);
                            byte[] data = BaseIO.dos2DataArray("buildQueueAdd");
                            BaseIO.closeDos("buildQueueAdd");
                            NetSender.send((short) 4621, data);
                            text = TextRes.getText(823, "di_联网拆除全部", null);
                        } else {
                            menuIndex = 2;
                            return -1;
                        }
                    } else if (selectedRow == 2) {
                        GameWidgets.ButtonBar.setVisible("removesure", true);
                        initList(1, 4621);
                        return 1;
                    } else {
                        // Any other menuIndex leaves the page open and sends nothing.
                        return -1;
                    }
                    DrawUtil.showInfo(text);
                    return 2;
                } else if (key2 == 1) {
                    GameWidgets.ButtonBar.setVisible("removesure", true);
                    return 0;
                }
            }
            return -1;
        }
        return 0;
    }

}
