package valneRen.gameHD;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.CountryData;
import valneRen.data.PlayerData3;
import valneRen.data.TextRes;
import valneRen.game.BingbuPage;
import valneRen.game.DrawUtil;
import valneRen.game.GameConfig;
import valneRen.game.GameContext;
import valneRen.game.GameWidgets;
import valneRen.game.ScreenLayout;
import engine.ui.view.ViewUtil;

public class AchievePage {

    public static byte state;

    public static int currentStage;
    public static int lastStage;

    public static short[] panelBounds;

    //显示共多少页
    public static byte pageCount;
    //显示页数
    public static byte currentPage = 1;

    //单屏显示宽高
    public static int panelWidth = 480;
    public static int panelHeight = 400;

    //单个物品宽高
    public static int boxWidth, boxHeight;
    /**
     * altRowCount is the number of items on the last page. It equals itemCount when pages are
     * full.
     */
    public static int itemCount, visibleCount, altRowCount;
    public static int columnCount, rowCount;
    public static int totalCount, displayMode, extraValue;

    //显示区矩形，显示区间距
    public static short[] panelRect, cellPadding;

    public static int bottomBound, boxY, rowIndex, cellIndex, cmdScroll, scrollOffset;

    public static boolean achieveChanged;

    public static long[][] altEntryCosts;
    public static String[][] nameTable, textTable;

    public static String callComListKey = "callcomlist";
    public static short baseIndex;
    public static short lastBaseIndex;
    public static int stateReadMode;
    public static boolean dataLoaded, dataLoaded2;
    public static int callButtonHeight;
    public static boolean canReceiveTitle;
    public static boolean expiredFlag;
    /**
     * -1 means the entry has no running timer.
     */
    public static long[] roleIds;
    public static short[] roleStatusCodes;
    public static String[] taskNames;
    /**
     * Absolute deadlines in PageMain time, valid only where the role id is not -1.
     */
    public static long[] longCache;
    public static byte[] byteCache;
    public static String[] titleTexts;
    public static boolean[] titleFlags;
    public static String[] activeTexts;
    public static String[] activeTitles;
    public static int lineHeight;

    public static long goldAmount;
    public static long endTime;
    public static byte rewardMode;

    public static void requestStageData(int i) {
        currentStage = i;
        int b = 0;
        if (GameContext.BattleData.GameConst.tableData == null) {

            DrawUtil.showWaiting(TextRes.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
            DrawUtil.dialogCancelable = false;
            DrawUtil.dialogClosable = false;

            BaseUtil.getCurTime();
            GameContext.ServiceContext.GameNetHandler.tablesTime = 0;
            BaseIO.openDos("ReqInternalScript");
            BaseIO.writeByte("ReqInternalScript", (byte) 0);
            byte[] bytes = BaseIO.dos2DataArray("ReqInternalScript");
            BaseIO.closeDos("ReqInternalScript");
            // Opcode 255 + 25106 = 25361.
            NetSender.send((short) (255 + 25106), bytes);
            // Marks the table request as the pending stage. The caller's stage is dropped and must
            // be requested again after the tables arrive.
            lastStage = 6;
            return;
        }

        if (i == 0) {
            GameContext.BattleState.baseInfo = null;
            DrawUtil.showWaiting(TextRes.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
            DrawUtil.dialogCancelable = false;
            DrawUtil.dialogClosable = false;
            BaseUtil.getCurTime();
            GameContext.ServiceContext.GameNetHandler.stateSyncTime = 0;
            ViewUtil.TextLayout.sendRequest("ReqOfficeBaseInfo", "ReqOfficeBaseInfo", "ReqOfficeBaseInfo", (short) 25345);
            GameContext.BattleState.step = 10;
        } else if (i == 1) {
            DrawUtil.showWaiting(TextRes.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
            DrawUtil.dialogCancelable = false;
            DrawUtil.dialogClosable = false;
            GameContext.ServiceContext.ActionRequest.send();
            GameContext.BattleActionPage.step = 1;
        } else if (i == 2) {
            GameContext.BattleSkillPage.taskInfo = null;
            //第5步
            GameContext.BattleSkillPage.step = 5;
            DrawUtil.showWaiting(TextRes.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
            DrawUtil.dialogCancelable = false;
            DrawUtil.dialogClosable = false;
            GameContext.BattleSkillPage.selectedIndex = 0;
            BaseUtil.getCurTime();
            GameContext.ServiceContext.GameNetHandler.closeViewTime = 0;
            ViewUtil.TextLayout.sendRequest("REQ_LIBUTASK_INFO", "REQ_LIBUTASK_INFO", "REQ_LIBUTASK_INFO", (short) 25408);
        } else if (i == 3) {
            DrawUtil.showWaiting(TextRes.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
            DrawUtil.dialogCancelable = false;
            DrawUtil.dialogClosable = false;
            BaseUtil.getCurTime();
            BingbuPage.lastRequestTime = 0;
            ViewUtil.TextLayout.sendRequest("REQ_BINGBU_INFO", "REQ_BINGBU_INFO", "REQ_BINGBU_INFO", (short) 25424);
            GameContext.BattleItemPage.step = 1;
        } else if (i == 4) {
            DrawUtil.showWaiting(TextRes.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
            DrawUtil.dialogCancelable = false;
            DrawUtil.dialogClosable = false;
            GameContext.ServiceContext.StatusRequest.send();
            GameContext.BattleStatusPage.step = 1;
        } else if (i == 5) {
            DrawUtil.showWaiting(TextRes.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
            DrawUtil.dialogCancelable = false;
            DrawUtil.dialogClosable = false;
            // Without the officer list, that list is fetched first and listMode 0 records that the
            // result request is still owed.
            if (GameContext.BattleData.ItemData.officerList == null) {
                GameContext.ServiceContext.GameNetHandler.requestOfficerList();
                b = 0;
            } else {
                GameContext.ServiceContext.ResultRequest.send();
                b = 1;
            }
            GameContext.BattleResultPage.listMode = b;
            GameContext.BattleResultPage.step = 1;
        } else if (i == 7) {
            // Stage 7 opens a view directly, with no waiting dialog or request.
            GameContext.BattleRenderer.open(28);
        }
        lastStage = i;
    }

    public static void drawSelectedItem(String item, String show) {
        // Draws only when the focused group is this one, the rectangle test passes and state is 1.
        // The focused index must be below itemCount or the label lookup throws.
        if (ArenaPages.ArenaPageUtil.focusMode == 1) {
            boolean b = ArenaPages.ArenaPageUtil.focusedGroup != null
                    && item != null
                    && ArenaPages.ArenaPageUtil.focusedGroup.equals(item);
            if (b && UiHelper.inRect(panelRect[0], panelRect[1], panelRect[2], panelRect[3])) {
                if (state != 1) {
                    return;
                }
                int selectedIndex = ArenaPages.ArenaPageUtil.focusedIndex;

                String[] labels = new String[itemCount];
                for (int idx = 0; idx < itemCount; idx++) {
                    labels[idx] = ViewUtil.TextLayout.getIndexedName(item, "name", idx);
                }
                // The frame is one pixel larger on every side than the box.
                UiHelper.drawSelectFrame(3,
                        ArenaPages.ArenaPageUtil.getX(item, labels[selectedIndex]) - 1,
                        ArenaPages.ArenaPageUtil.getY(item, labels[selectedIndex]) - 1,
                        boxWidth + 2, boxHeight + 2);

                int iconHeight = BaseRes.getResHeight(8195, 0);
                int borderWidth = BaseRes.getResWidth(8195, 0);
                boolean atRowEnd = (selectedIndex != 0) && ((selectedIndex + 1) % columnCount == 0);
                if (atRowEnd) {
                    BaseRes.getResWidth(8087, 0);
                }

                int textHeight = DrawUtil.getTextHeight(show, BaseRes.getResWidth(8087, 0) * 2);
                // 基础左偏移
                int leftOffset = borderWidth + 20;

                // Mode 3 assumes a 210-pixel tip and mode 4 a tip twice the 8087 width. If that
                // tip would pass the bound, the tip moves left by twice the widened border: border
                // 10 becomes 25, giving an offset of -50.
                if (displayMode == 3) {
                    textHeight -= 50;
                    if (ArenaPages.ArenaPageUtil.getX(item, labels[selectedIndex]) + leftOffset + 210 >
                            ViewUtil.TextLayout.centerOffset(ScreenLayout.screenWidth, panelWidth, 2, panelWidth)) {
                        borderWidth += 15;
                        leftOffset = borderWidth * -4 / 2;
                    }
                } else if (displayMode == 4) {
                    if (ArenaPages.ArenaPageUtil.getX(item, labels[selectedIndex]) +
                            leftOffset + BaseRes.getResWidth(8087, 0) * 2 >
                            ViewUtil.TextLayout.centerOffset(ScreenLayout.screenWidth, panelWidth, 2, panelWidth)) {
                        borderWidth += 15;
                        leftOffset = borderWidth * -4 / 2;
                    }
                }

                int drawX = ArenaPages.ArenaPageUtil.getX(item, labels[selectedIndex]) + leftOffset;
                int drawY = ArenaPages.ArenaPageUtil.getY(item, labels[selectedIndex]) + 5;
                int textAreaWidth = BaseRes.getResWidth(8087, 0) * 2;

                // The tip is kept inside the centred panel area, minus 8 pixels of height.
                int areaX = (ScreenLayout.screenWidth - panelWidth) / 2;
                int areaY = ViewUtil.TextLayout.centerOffset(ScreenLayout.screenHeight, panelHeight, 2, 8);
                int areaWidth = panelWidth;
                int areaHeight = panelHeight - 8;

                UiHelper.drawTipText(show, 0,
                        drawX, drawY, textAreaWidth, textHeight,
                        areaX, areaY, areaWidth, areaHeight,
                        3, 0xFFFFFF);
            }
        }
    }

    /**
     * Recomputes the grid for one group and places only the first page of items. Each call resets
     * the page to 1.
     */
    public static void layoutPanel(String groupName, int xPos, int contentTop, int contentWidth, int contentHeight, short itemResId, int itemCountParam) {

        lastBaseIndex = baseIndex;
        totalCount = itemCountParam;
        int topPadding = 5;
        boxWidth = BaseRes.getResWidth(itemResId, 0);
        boxHeight = BaseRes.getResHeight(itemResId, 0);

        panelRect = new short[]{(short) (xPos + cmdScroll), (short) ViewUtil.TextLayout.fitValue((contentTop + topPadding + cellIndex + 10), ScreenLayout.baseY, 10, 5),
                (short) (contentWidth - 2 * cmdScroll), (short) ((contentHeight - 10) - (cellIndex + 10 + ScreenLayout.headerHeight + 10) - (UiHelper.bottomBarHeight + 20) + 5)};

        ArenaPages.ArenaPageUtil.setGroupEnabled(groupName, true);
        // The group is cleared before placement so items from an earlier layout do not remain.
        ArenaPages.ArenaPageUtil.clearGroup(groupName);

        currentPage = 1;
        // Worked example: width 443 and box 80 give 4 columns, gaps of (443-320)/5 = 24 and a
        // centring pad of (443-320-120)/2 = 1.
        columnCount = panelRect[2] / (boxWidth + 20);
        int extraHorizontalSpacing = (panelRect[2] - boxWidth * columnCount) / (columnCount + 1);
        rowCount = panelRect[3] / (boxHeight + 5);
        int extraVerticalSpacing = (panelRect[3] - boxHeight * rowCount) / (rowCount + 1);
        cellPadding = new short[]{
                (short) ((panelRect[2] - boxWidth * columnCount - (columnCount + 1) * extraHorizontalSpacing) / 2),
                (short) ((panelRect[3] - boxHeight * rowCount - (rowCount + 1) * extraVerticalSpacing) / 2),
                (short) extraHorizontalSpacing,
                (short) extraVerticalSpacing
        };

        int currentX = panelRect[0] + extraHorizontalSpacing + cellPadding[0];
        int currentY = panelRect[1] + extraVerticalSpacing + cellPadding[1];
        // Page math, for example 25 items with 4 columns and 3 rows (12 per page): the last page
        // holds 1, pagesNeeded is 2 and pageCount is 3. A zero column or row count makes this
        // divide by zero, so the panel must fit at least one box plus spacing each way.
        altRowCount = totalCount % (columnCount * rowCount);
        int pagesNeeded = totalCount / (columnCount * rowCount);
        // The byte cast wraps once more than 127 pages are needed.
        pageCount = (byte) (altRowCount != 0 ? pagesNeeded + 1 : pagesNeeded);
        if (pageCount == 0) pageCount = 1;

        itemCount = totalCount >= columnCount * rowCount ? columnCount * rowCount : totalCount;
        // When the items fill whole pages exactly, the last page is a full page rather than zero
        // items.
        if (altRowCount == 0) {
            altRowCount = itemCount;
        }
        visibleCount = totalCount >= columnCount * rowCount ? columnCount * rowCount : totalCount;
        for (int i = 0; i < (totalCount >= columnCount * rowCount ? columnCount * rowCount : totalCount); i++) {
            String name = ViewUtil.TextLayout.getIndexedName(groupName, "name", i);
            GameWidgets.ButtonPanel.setItemSize(name, boxWidth, boxHeight);
            if (i < rowCount * columnCount) {
                // Every multiple of columnCount after 0 starts a new row at the left edge.
                if (i == 0 || i % columnCount != 0) {
                    ArenaPages.ArenaPageUtil.placeItem(groupName, name, currentX, currentY);
                    currentX += extraHorizontalSpacing + boxWidth;
                } else {
                    currentX = panelRect[0] + extraHorizontalSpacing + cellPadding[0];
                    currentY += extraVerticalSpacing + boxHeight;
                    ArenaPages.ArenaPageUtil.placeItem(groupName, name, currentX, currentY);
                    currentX += extraHorizontalSpacing + boxWidth;
                }
            }
        }
        // These groups need panelBounds set beforehand. The four command buttons sit centred
        // between the header and the panel top, spaced by button width plus 10.
        if (groupName.equals("achievecomgroup") || groupName.equals("achievegroupbody") || groupName.equals("achievefamily") || groupName.equals("achievecountry")) {
            int tmpY = (panelBounds[1] + lineHeight - 3) + 10 + (panelRect[1] - panelBounds[1] - lineHeight - BaseRes.getResHeight(10254, 0)) / 2;
            String[] ss = new String[]{"repairBody", "mathHome", "manageCountry", "battleworld",
                    "achieveleftbutton", "achieveinput", "ahieverightbutton", "showAchieve"};
            for (int i = 0; i < ss.length; ++i) {
                if (i < 4) {
                    ArenaPages.ArenaPageUtil.setPosition("roleachievecommand", ss[i],
                            ArenaPages.ArenaPageUtil.getX("roleachievecommand", ss[i]), tmpY);
                    ArenaPages.ArenaPageUtil.setPosition("roleachievecommand", ss[i],
                            panelRect[0] + cellPadding[0] + cellPadding[2] + i * (10 + UiHelper.getButtonWidth(4)), tmpY);
                } else {
                    if (i == 4) {
                        // The paging controls are centred in the gap between the panel bottom and
                        // the bounds bottom. The last control keeps its current position.
                        tmpY = ViewUtil.TextLayout.centerOffset((panelBounds[1] + panelBounds[3]) - (panelRect[1] + panelRect[3]), callButtonHeight, 2, (panelRect[1] + panelRect[3]));
                        ArenaPages.ArenaPageUtil.setPosition("roleachievepage", ss[i],
                                ArenaPages.ArenaPageUtil.getX("roleachievepage", ss[i]), tmpY);
                    } else if (i == 7) {

                        ArenaPages.ArenaPageUtil.setPosition("roleachievepage", ss[i],
                                ArenaPages.ArenaPageUtil.getX("roleachievepage", ss[i]),
                                ArenaPages.ArenaPageUtil.getY("roleachievepage", ss[i]));
                    } else {
                        ArenaPages.ArenaPageUtil.setPosition("roleachievepage", ss[i],
                                ArenaPages.ArenaPageUtil.getX("roleachievepage", ss[i]), tmpY);
                    }

                }
            }
        } else if (groupName.equals("callcomgroup")) {
            int tmpY = ViewUtil.TextLayout.centerOffset((panelBounds[1] + panelBounds[3]) - (panelRect[1] + panelRect[3]), callButtonHeight, 2, (panelRect[1] + panelRect[3]));
            String[] ss = new String[]{"callpageUp", "callpageidx", "callpagedown"};
            for (int i = 0; i < ss.length; ++i) {
                ArenaPages.ArenaPageUtil.setPosition(callComListKey, ss[i],
                        ArenaPages.ArenaPageUtil.getX(callComListKey, ss[i]), tmpY);
            }
        }
    }

    /**
     * Fields are read in the exact order the sender writes them. The unused byte reads still have
     * to consume their bytes.
     */
    public static void readAchieveState(String key) {
        if (stateReadMode == 0) {
            boolean enabled = BaseIO.readBoolean(key);
            BaseIO.readByte(key);
            goldAmount = BaseIO.readLong(key);
            endTime = BaseIO.readLong(key);
            if (enabled) {
                rewardMode = 1;
            } else {
                rewardMode = 2;
            }
            // A title can be claimed only below rank 4 with the flag off. Otherwise the gold and
            // end time just read are discarded.
            if (PlayerData3.getRank() < 4 && rewardMode == 2) {
                canReceiveTitle = true;
            } else {
                goldAmount = (short) 0;
                endTime = 0;
                canReceiveTitle = false;
            }
            GameConfig.saveRewardState(PlayerData3.roleId, BaseUtil.getCurTime(), canReceiveTitle, canReceiveTitle);
            ScreenLayout.titleHintVisible = ScreenLayout.titleHintPending = canReceiveTitle;
        } else {
            rewardMode = 1;
            goldAmount = 0;
            endTime = 0;
            BaseIO.readByte(key);
            BaseIO.readByte(key);
            String motto = BaseIO.readUTF(key);
            PlayerData3.periodStart = BaseIO.readLong(key);
            PlayerData3.periodEnd = BaseIO.readLong(key);
            UiHelper.showTip(motto, 1);
            // Parses the rest of the same stream, so it must come after the motto and period
            // fields.
            CountryData.parse(key);
        }
        achieveChanged = false;
    }

    public static void readTaskList(String key) {
        // Outside status 75 and tab 3, or before the second load flag is set, the stream is left
        // unread. The load flag is still cleared.
        if (PageMain.getStatus() == 75 && ArenaPages.TabPanel.getSelectedTab("roleMainlablepanel") == 3) {
            if (dataLoaded2) {
                long curTime = PageMain.getCurTime();
                byte taskCount = BaseIO.readByte(key);
                roleIds = new long[taskCount];
                roleStatusCodes = new short[taskCount];
                taskNames = new String[taskCount];
                longCache = new long[taskCount];
                byteCache = new byte[taskCount];
                for (int idx = 0; idx < taskCount; idx++) {
                    roleStatusCodes[idx] = BaseIO.readShort(key);
                    byteCache[idx] = BaseIO.readByte(key);
                    taskNames[idx] = BaseIO.readUTF(key);
                    roleIds[idx] = BaseIO.readLong(key);
                    if (roleIds[idx] != -1) {
                        // The remaining-time long is present in the stream only when the role id
                        // is not -1, so this read must stay inside the check or every later field
                        // shifts. It is stored as an absolute deadline: now 5000 plus 3000
                        // remaining gives 8000.
                        longCache[idx] = curTime + BaseIO.readLong(key);
                    }
                }
                byte titleCount = BaseIO.readByte(key);
                titleFlags = new boolean[titleCount];
                titleTexts = new String[titleCount];
                // Title k is labelled with names[k] by position. Only three labels exist, so an
                // active flag past index 2 throws.
                String[] names = new String[]{TextRes.getText(245, "di_\u65b0\u624b\u4fdd\u62a4", null),
                        TextRes.getText(1816, "di_\u6807\u9898\u738b\u8005\u4e4b\u5e08", null),
                        TextRes.getText(1807, "di_\u6807\u9898\u5e08\u5f92\u52a0\u6210", null)};
                for (int idx = 0; idx < titleCount; idx++) {
                    titleFlags[idx] = BaseIO.readBoolean(key);
                    titleTexts[idx] = BaseIO.readUTF(key);
                }
                int count = 0;
                // First pass counts the active titles so the compact arrays can be sized exactly.
                // The second pass fills them in order.
                for (int k = 0; k < titleFlags.length; ++k) {
                    if (titleFlags[k]) {
                        ++count;
                    }
                }
                activeTexts = new String[count];
                activeTitles = new String[count];
                int index = 0;
                for (int k = 0; k < titleFlags.length; ++k) {
                    if (titleFlags[k]) {
                        activeTexts[index] = titleTexts[k];
                        activeTitles[index++] = names[k];
                    }
                }
                layoutRoleStatusList();
            }
        }
        dataLoaded = false;
    }

    /**
     * Returns the time left for the first entry with this code and a running timer, or 0 when none
     * matches. The task arrays must already have been read.
     */
    public static long getTaskRemaining(long statusCode) {
        int index = 0;
        for (index = 0; index < roleStatusCodes.length; ++index) {
            if (statusCode == roleStatusCodes[index]) {
                if (roleIds[index] != -1) {
                    break;
                }
            }
        }
        if (index >= roleStatusCodes.length) {
            return 0;
        }
        long remaining = longCache[index] - PageMain.getCurTime();
        // Expiry is handled lazily here. With deadline 8000 and now 8500 the entry is reset to -1
        // and 0, and 0 is returned.
        if (remaining < 0) {
            roleIds[index] = -1;
            longCache[index] = 0;
            remaining = 0;
            expiredFlag = true;
        }
        return remaining;
    }

    public static void sendAchieveList(byte type, long id, String name) {
        BaseIO.openDos("reqAchievementList");
        BaseIO.writeByte("reqAchievementList", type);
        // Both branches write the same layout (type, flag, id, string), so the receiver can always
        // read all four fields. The flag byte tells whether the name counts.
        if (name == null) {
            BaseIO.writeByte("reqAchievementList", (byte) 0);
            BaseIO.writeLong("reqAchievementList", id);
            BaseIO.writeUTF("reqAchievementList", "");
        } else {
            BaseIO.writeByte("reqAchievementList", (byte) 1);
            BaseIO.writeLong("reqAchievementList", id);
            BaseIO.writeUTF("reqAchievementList", name);
        }
        ViewUtil.TextLayout.sendStream("reqAchievementList", "reqAchievementList", (short) 12672);
    }

    public static void sendAchieveContent(byte type, long id, short code) {
        BaseIO.openDos("reqAchievementCont");
        BaseIO.writeByte("reqAchievementCont", type);
        BaseIO.writeLong("reqAchievementCont", id);
        BaseIO.writeShort("reqAchievementCont", code);
        byte[] ba = BaseIO.dos2DataArray("reqAchievementCont");
        BaseIO.closeDos("reqAchievementCont");
        NetSender.send((short) 12674, ba);
    }

    /**
     * Draws a frame of any height from fixed tiles. Example: height 300, top 40 and body 50 give
     * 220/50 = 4 whole tiles and a 20-pixel clipped remainder. The height must be at least twice
     * the top height, and a zero body height divides by zero.
     */
    public static void drawTiledPanel(int x, int y, int width, int height, short topResId, short bodyResId) {
        /**
         * 根据传入的顶部高度和主题图像的高度，计算中间需要贴图的次数
         */
        int tileCount = (height - BaseRes.getResHeight(topResId, 0) * 2) / BaseRes.getResHeight(bodyResId, 0);
        /**
         * 求余，用以计算贴出最后一张差的图片的裁剪
         */
        int remainder = (height - BaseRes.getResHeight(topResId, 0) * 2) % BaseRes.getResHeight(bodyResId, 0);
        /**
         * 贴出背景框架上半部分
         */
        BaseRes.drawPng(topResId, x, y, 0);
        /**
         * 累计计算贴出中间多张背景时的偏移y坐标值
         */
        int drawY = y + BaseRes.getResHeight(topResId, 0);
        /**
         * 贴出中间背景
         */
        for (int i = 0; i < tileCount; i++) {
            BaseRes.drawPng(bodyResId, x, drawY, 0);
            drawY += BaseRes.getResHeight(bodyResId, 0);
        }
        /**
         * 保存当前裁切区域，并设置最后一张带裁剪的图片的裁切区域
         */
        int clip[] = BasePaint.getClip();
        // Limits the extra tile to the leftover strip so it does not overlap the bottom piece
        // drawn after it.
        BasePaint.setClip(x, drawY, width, remainder);
        /**
         * 贴出最后一张带裁剪的图片
         */
        BaseRes.drawPng(bodyResId, x, drawY, 0);
        /**
         * 将裁切区域重置，并且准备放置框架下半部分
         */
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        /**
         * 贴出下半部分
         */
        BaseRes.drawPng(topResId, x, drawY + remainder, 1);
    }
}
