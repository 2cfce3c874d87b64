package valneRen.gameHD;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.data.TextRes;
import valneRen.game.ArmyHelper;
import valneRen.game.GameConfig;
import valneRen.game.ScreenLayout;
import valneRen.game.DrawUtil;
import valneRen.game.PanelDraw;
import valneRen.game.GrowthPage;
import valneRen.game.internal.model.GameConst;
import valneRen.game.internal.model.ItemData;
import valneRen.game.protocol.GameNetHandler;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import valneRen.game.GameWidgets;
import app.ui.view.ViewUtil;
import app.ui.view.ViewUtil.TextLayout;
import valneRen.gameHD.ArenaPages.ArenaPageUtil;
import scriptAPI.baseAPI.BaseMath;
import valneRen.data.BuildData;
import valneRen.data.CityData;
import valneRen.data.CountryData;
import valneRen.data.FiefData;
import valneRen.data.RoleData;
import valneRen.data.TileMapper;
import valneRen.game.CardGroupUtil;
import valneRen.game.DialogBox;
import valneRen.game.GameFlow;
import valneRen.game.MainPanel;
import valneRen.game.siege.SiegeUi;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.gameHD.widget.LabelPanel;
import valneRen.game.strategy.GameTables;
import valneRen.game.strategy.StrategyPage;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.skill.TacticPage;
import app.net.NetManager;
import valneRen.data.ByteData;
import valneRen.data.PlayerData3;
import valneRen.game.GamePages;
import valneRen.conn.NetSender;
import valneRen.game.ArmyPage;
import valneRen.game.GameContext.BattleRenderer;
import valneRen.data.BadgeData;
import valneRen.game.GameContext;
import scriptAPI.baseAPI.BaseExt;
import valneRen.game.ChatPage;
import valneRen.game.CountryPage;
import valneRen.game.PopupPage;
import valneRen.game.PopupPanel;
import valneRen.data.ItemFlags;
import valneRen.data.PlayerData;
import valneRen.game.skill.SkillPage;
import scriptAPI.extAPI.ExtAPI;
import valneRen.game.AchieveTaskPage;
import valneRen.game.GameContext.BattleSkillPage;
import valneRen.game.GameContext.BattleState;
import valneRen.game.GameWidgets.ListStore;
import valneRen.game.BingbuPage;
import base.ui.common.widget.BaseButton;
import valneRen.game.ArenaState;
import valneRen.game.BaseSelectCommand;
import valneRen.game.GameContext.BattleActionPage;
import valneRen.game.GameContext.BattleItemPage;
import valneRen.game.GameContext.BattleResultPage;
import valneRen.game.GameContext.BattleStatusPage;
import valneRen.gameHD.widget.CommandBar;

/**
 * Static state shared by the trends panel and the role-status list; every method reads and writes
 * these fields directly.
 *
 * Static state and layout for the role pages: a tab strip across the top and one content page
 * chosen by chooseLabel. All layout methods read panelBounds, which layoutMainPanel sets first.
 *
 * Role page with info, trends, status, achievement, title and two further tabs. All state is
 * static, so only one such page exists at a time.
 *
 * Static state for the achievement page; the method shown also drives the commander strategy panel
 * through StrategyPage.requestState.
 *
 * 成就页面
 *
 * Static state and layout for the role pages. Main and alt achievement lists each hold four groups
 * of parallel arrays indexed [group][slot], and all arrays of one group share one length.
 */
public class AchievePage {
    public static boolean[] entryClaimed;
    public static int tabIndex;
    public static byte[] entryStates;
    public static String[] tabNames;
    public static int titleCount;
    public static short[] titleRect;
    public static int listLeft;
    public static int titleIndex;
    public static int listTop;
    public static byte titleState;
    public static long[] rewardIds;
    public static long lastRequestTime;
    public static byte achieveMode;
    public static short[] listRect;
    public static long[] titleIds;
    public static byte[] rewardTypes;
    public static int rewardCount;
    public static String[] rewardNames;
    public static short[] tabRect;
    public static long[] rewardAmounts;
    public static long expireTime;
    public static short[] pageRect;
    public static boolean[] rewardFlags;
    public static long serverTime;
    public static int listWidth;
    public static String[] rewardIcons;
    public static int listHeight;
    public static byte listState;
    public static String[] titleDescs;
    public static byte pageState;
    public static short titleTotal;
    public static int pageSize;
    public static short titlePage;
    public static int cellWidth;
    public static int cellHeight;
    public static int cellGap;
    public static int iconSize;
    public static int textWidth;
    public static int textHeight;
    public static int col;
    public static String[][] bodyTexts;
    public static byte viewMode;
    public static int scrollY;
    public static short[] closeRect;
    public static short[][] entryRects;
    public static int scrollMax;
    public static String[] statusNames;
    public static int selectedRow;
    public static int[] statusValues;
    public static long[][] groupIds;
    public static int selectedTab;
    public static boolean listDirty;
    public static String[][] groupDescs;
    public static int statusCount;
    public static byte[][] groupStates;
    public static byte statusPage;
    public static long[][] groupValues;
    public static int statusTop;
    public static long[][] groupTargets;
    public static int frameCount;
    public static int statusLeft;
    public static String[][] groupHints;
    public static byte groupPage;
    public static int statusWidth;
    public static String[][] groupRewards;
    public static int groupCount;
    public static int cmdStep;
    public static String[][] groupIcons;
    public static int originX;
    public static int statusHeight;
    public static String[][] groupTexts;
    public static int originY;
    public static short[][] groupRects;
    public static short[] prevPageRect;
    public static String[][] groupTitles;
    public static short[] nextPageRect;
    public static boolean pageChanged;
    public static boolean waitingData;
    public static int cmdRowIndex;
    public static int listScroll;
    public static int scrollStep;
    public static int dragStartY;
    public static short[] pointerRectA;
    public static long[] statusTimes;
    public static int dragLastY;
    public static short[] cmdOffsets;
    public static byte[] statusTypes;
    public static int itemLeft;
    public static short[] cmdSizes;
    public static String[] statusTexts;
    public static boolean dragging;
    public static short[] panelBottom;
    public static String[] statusIcons;
    public static int itemTop;
    public static short[] panelRight;
    public static String[] statusDescs;
    public static int x;
    public static short[] panelSmall;
    public static String[] statusTitles;
    public static int y;
    public static short[][] statusRects;
    public static boolean[] statusFlags;
    public static int itemGap;
    public static short[] buttonRect;
    public static long[] statusAmounts;
    public static boolean callRuleShown = false;
    public static boolean listExpanded = false;
    public static String callComListKey = "callcomlist";
    public static String callComGroup = "callcomgroup";
    public static String emptyText = "";
    public static String roleStateCommandKey = "rolestatecomm";
    public static String achieveReceiveReturnKey = "achirecivereturn";
    public static String achieveReceiveCommand = "AchireceiveCom";
    public static String achieveInfoPanelName = "achieveInfoPanel";
    public static int panelMode;
    public static String[] infoTexts;
    public static boolean requestPending;
    public static int infoIndex;
    public static boolean infoShown;
    public static short infoPage;
    public static short infoPageCount;
    public static String currentLabel;
    public static long lastRefreshTime;
    public static byte returnFlag;

    static {
        int left = ScreenLayout.left;
        int top = ScreenLayout.top;
        panelMode = -1;
        infoTexts = new String[]{"", "", "", "", "",
                ""};
        requestPending = false;
        infoIndex = 0;
        infoShown = false;
        infoPage = 0;
        infoPageCount = 0;
        currentLabel = "";
        lastRefreshTime = -1L;
        returnFlag = 0;
    }

    public static int updateRoleBase() {
        int command = CommandBar.instance.getPressedIndex("Role_Base_Cmd");
        if (command == 0) {
            PageMain.invokeReturn();
            return -1;
        }
        switch (command) {
            case 1:
                PageMain.setStatus(34);
                ChatPage.open();
                return -1;
        }
        if (DrawUtil.isDialogShowing()) {
            if (DrawUtil.handleDialog() >= 0) {
                DrawUtil.dialogVisible = false;
                return -1;
            } else {
                return -1;
            }
        }
        // A request is outstanding: wait for the reply or give up after 20 seconds
        if (requestPending) {
            if (BaseUtil.getCurTime() - GameNetHandler.configResetTime > 20000L) {
                requestPending = false;
            }
            if (GameNetHandler.configTime > 0L) {
                requestPending = false;
            }
            return -1;
        }
        int phase = DrawUtil.pointerPhase();
        if (phase == 0) {
            if (!requestPending && GameNetHandler.configType == 0) {
                if (BaseInput.isPointerAction(1, cmdOffsets[0], cmdOffsets[1], cmdOffsets[2], cmdOffsets[3])) {
                    DrawUtil.startPress();
                    panelMode = 0;
                } else if (BaseInput.isPointerAction(1, pointerRectA[0], pointerRectA[1], pointerRectA[2], pointerRectA[3])) {
                    DrawUtil.startPress();
                    panelMode = 1;
                } else if (BaseInput.isPointerAction(1, cmdSizes[0], cmdSizes[1], cmdSizes[2], cmdSizes[3])) {
                    DrawUtil.startPress();
                    panelMode = 2;
                } else if (BaseInput.isPointerAction(1, panelBottom[0], panelBottom[1], panelBottom[2], panelBottom[3])) {
                    DrawUtil.startPress();
                    panelMode = 3;
                } else if (BaseInput.isPointerAction(1, panelRight[0], panelRight[1], panelRight[2], panelRight[3])) {
                    DrawUtil.startPress();
                    panelMode = 4;
                } else if (BaseInput.isPointerAction(1, panelSmall[0], panelSmall[1], panelSmall[2], panelSmall[3])) {
                    DrawUtil.startPress();
                    panelMode = 5;
                } else if (BaseInput.isPointerAction(1, buttonRect[0], buttonRect[1], buttonRect[2], buttonRect[3])) {
                    DrawUtil.startPressRect(buttonRect[0], buttonRect[1], buttonRect[2], buttonRect[3]);
                    panelMode = 6;
                } else {
                    panelMode = -1;
                }
            }
            ItemData.tick();
        } else {
            if (phase == 2) {
                // Tabs 2 to 5 open only when unlocked or when the requirement is met
                switch (panelMode) {
                    case 0:
                        requestStageData(0);
                        return 1;
                    case 1:
                        requestStageData(1);
                        return 1;
                    case 2:
                        if (ItemData.getValue(GameConst.skillType) == 0) {
                            if (ItemData.getRequirement(GameConst.skillType) <= ItemData.getValue(GameConst.mainType)) {
                                requestStageData(2);
                                return 1;
                            }
                            DrawUtil.showMessage(TextRes.get(2995, "", null));
                            break;
                        } else {
                            requestStageData(2);
                            return 1;
                        }
                    case 3:
                        if (ItemData.getValue(GameConst.specialType) == 0) {
                            if (ItemData.getRequirement(GameConst.specialType) <= ItemData.getValue(GameConst.mainType)) {
                                requestStageData(3);
                                return 1;
                            }
                            DrawUtil.showMessage(TextRes.get(2996, "", null));
                            break;
                        } else {
                            requestStageData(3);
                            return 1;
                        }
                    case 4:
                        if (ItemData.getValue(GameConst.statsType) == 0) {
                            if (ItemData.getRequirement(GameConst.statsType) <= ItemData.getValue(GameConst.mainType)) {
                                requestStageData(4);
                                return 1;
                            }
                            DrawUtil.showMessage(TextRes.get(2997, "", null));
                            break;
                        } else {
                            requestStageData(4);
                            return 1;
                        }
                    case 5:
                        if (ItemData.getValue(GameConst.viewType) == 0) {
                            if (ItemData.getRequirement(GameConst.viewType) <= ItemData.getValue(GameConst.mainType)) {
                                requestStageData(5);
                                return 1;
                            }
                            DrawUtil.showMessage(TextRes.get(2998, "", null));
                            break;
                        } else {
                            requestStageData(5);
                            return 1;
                        }
                    case 6:
                        requestStageData(7);
                        return 1;
                }
                panelMode = -1;
                BaseInput.clearState();
            }
            return -1;
        }
        return -1;
    }

    public static void selectEntry(int index) {
        if (GameConfig.tutorialActive) {
            for (int i = 0; i < GrowthPage.entryCount; i++) {
                if (achieveNames[tabIndex][(currentPage - 1) * pageSize + col].equals(GrowthPage.entryNames[i])) {
                    if (!GrowthPage.entryViewed[i]) {
                        GrowthPage.entryViewed[i] = true;
                        break;
                    }
                }
            }
            if (!DrawUtil.containsValue(false, GrowthPage.entryViewed)) {
                GameConfig.tutorialActive = false;
            }
        }
        col = index;
        // Position of the entry across all pages
        cmdRowIndex = (currentPage - 1) * pageSize + index;
        if (achieveDescs[tabIndex][(currentPage - 1) * pageSize + index] == null) {
            // Details not loaded yet: ask the server for them
            TipPanel.showTip(TextRes.get(2420, "", null));
            sendAchieveContent((byte) (tabIndex + 1), achieveDataGrid[tabIndex][(currentPage - 1) * pageSize + col], (short) ((currentPage - 1) * pageSize + col));
        } else {
            byte state = achieveDone[tabIndex][(currentPage - 1) * pageSize + index];
            String text;
            if (state == 0) {
                text = new StringBuilder().append(achieveDescs[tabIndex][(currentPage - 1) * pageSize + col]).append("\n(").append(achieveExtras[tabIndex][(currentPage - 1) * pageSize + col]).append(")\n(").append(curValues[tabIndex][(currentPage - 1) * pageSize + col]).append("/").append(entryCounts[tabIndex][(currentPage - 1) * pageSize + col]).toString();
                cmdStep = 0;
            } else if (state == 2) {
                StringBuilder builder = new StringBuilder().append(achieveDescs[tabIndex][(currentPage - 1) * pageSize + col]).append("\n(").append(achieveExtras[tabIndex][(currentPage - 1) * pageSize + col]).append(")\n(").append(curValues[tabIndex][(currentPage - 1) * pageSize + col]).append("/").append(entryCounts[tabIndex][(currentPage - 1) * pageSize + col]);
                builder.append(TextRes.get(1780, "", null));
                builder.append(achieveHints[tabIndex][(currentPage - 1) * pageSize + col]);
                builder.append("\n");
                builder.append(TextRes.get(2035, "", null));
                text = builder.append(bodyTexts[tabIndex][(currentPage - 1) * pageSize + col]).toString();
                cmdStep = 1;
            } else if (state != 3) {
                text = "";
            } else {
                StringBuilder builder = new StringBuilder().append(achieveDescs[tabIndex][(currentPage - 1) * pageSize + col]).append("\n(").append(achieveExtras[tabIndex][(currentPage - 1) * pageSize + col]).append(")\n(").append(curValues[tabIndex][(currentPage - 1) * pageSize + col]).append("/").append(entryCounts[tabIndex][(currentPage - 1) * pageSize + col]);
                builder.append(TextRes.get(1780, "", null));
                text = builder.append(achieveHints[tabIndex][(currentPage - 1) * pageSize + col]).toString();
                cmdStep = 1;
            }
            drawAchieveInfo(text, achieveDone[tabIndex][(currentPage - 1) * pageSize + col]);
            achieveMode = 2;
        }
    }


	public static boolean[] claimed;
	public static byte achieveKind;
	public static String[][] altTexts;
	public static String[][] achieveTexts;
	public static int listIndex;
	public static String[][] itemTexts;
	public static int listCount;
	public static int baseY;
	public static short[][] achieveShortData;
	public static short[] itemShortData;
	public static int itemIndex;
	public static byte[] itemColorIndex;
	public static String[] itemNames;
	public static long[] expireTimes;
	public static int kindPanel = ScreenLayout.iconWidth;

	public static void drawReceivePanel() {
		
		ScreenLayout.setupPanel((short) 237);
		short[] rect = ScreenLayout.rect;
		int xx = rect[0] + 5;
		int yy = rect[4] + 10 + baseY + 10;
		int aLen = rect[2] - 10;
		int bLen = ViewUtil.TextLayout.calcHeight(rect[4], rect[5], yy, -5);
		DrawUtil.drawFrame(xx, yy - 10, 10, aLen, "", false);
		String temp;
		int titleX;
		switch (cmdStep) {
		case 0:
		case 1:
			BasePaint.setColor(colors[tabIndex]);
			temp = achieveNames[tabIndex][cmdRowIndex];
			titleX = ViewUtil.TextLayout.centerX(achieveNames[tabIndex][cmdRowIndex], aLen, 2, xx);
			BasePaint.drawString(temp, titleX, ScreenLayout.rect[4] + 10, 0);
			break;
		case 2:
			BasePaint.setColor(colors[itemColorIndex[itemIndex] - 1 >= 0 ? itemColorIndex[itemIndex] - 1 : 0]);
			temp = itemNames[itemIndex];
			titleX = ViewUtil.TextLayout.centerX(itemNames[itemIndex], aLen, 2, xx);
			BasePaint.drawString(temp, titleX, ScreenLayout.rect[4] + 10, 0);
			break;
		}
		
		int texSugardyH = BaseRes.getResHeight(3551, 0);
		int texSugardyW = BaseRes.getResWidth(3551, 0);
		if (cmdStep == 0) {
			String info1 = achieveDescs[tabIndex][cmdRowIndex];
			int info1H = DrawUtil.getTextHeight(info1, aLen - 15);
			int info2H = DrawUtil.getTextHeight(
					ViewUtil.TextLayout.newBuilder("").append(achieveExtras[tabIndex][cmdRowIndex]).append(")").toString(),
					aLen - 15);
			
			if (aLen - BasePaint.getStringWidth(achieveDescs[tabIndex][cmdRowIndex]) > 0) {
				temp = achieveDescs[tabIndex][cmdRowIndex];
				int cx = ViewUtil.TextLayout.centerAround(achieveDescs[tabIndex][cmdRowIndex], 2, aLen / 2 + xx);
				BasePaint.setColor(ScreenLayout.palette[0]);
				BasePaint.drawString(temp, cx, yy + 5, 0);
			} else {
				String info = achieveDescs[tabIndex][cmdRowIndex];
				DrawUtil.drawTextRect(info, xx + 5, yy + 5, xx + 5, yy + 5, aLen - 15, bLen - 15, ScreenLayout.palette[0], 0);
			}
			
			if (aLen - BasePaint.getStringWidth(ViewUtil.TextLayout.newBuilder("").append(achieveExtras[tabIndex][cmdRowIndex])
					.append(")").toString()) > 0) {
				temp = ViewUtil.TextLayout.appendText(ViewUtil.TextLayout.newBuilder(""), achieveExtras[tabIndex][cmdRowIndex], "");
				int cx = (aLen - BasePaint.getStringWidth(ViewUtil.TextLayout.newBuilder("")
						.append(achieveExtras[tabIndex][cmdRowIndex]).append(")").toString())) / 2 + xx;
				BasePaint.setColor(ScreenLayout.palette[0]);
				BasePaint.drawString(temp, cx, yy + 5 + info1H, 0);
			} else {
				String info = achieveExtras[tabIndex][cmdRowIndex];
				DrawUtil.drawTextRect(info, xx + 5, yy + 5 + info1H, xx + 5, yy + 5 + info1H, aLen - 15, bLen - 15,
						ScreenLayout.palette[0], 0);
			}
			
			String info = ViewUtil.TextLayout.appendLong(ViewUtil.TextLayout.newBuilder("")
					.append(curValues[tabIndex][cmdRowIndex]).append("/"), entryCounts[tabIndex][cmdRowIndex], "");
			int infoX = (aLen - BasePaint.getStringWidth(ViewUtil.TextLayout.newBuilder("")
					.append(curValues[tabIndex][cmdRowIndex]).append("/")
					.append(entryCounts[tabIndex][cmdRowIndex]).append(")").toString())) / 2 + xx;
			int textY = yy + 5;
			int infoY = ViewUtil.TextLayout.offsetY(textY, ScreenLayout.textLineHeight, info2H, info1H);
			BasePaint.setColor(ScreenLayout.palette[0]);
			BasePaint.drawString(info, infoX, infoY, 0);
			
			String tems1 = TextRes.getText(2043, "", null);
			TextRes.getText(2032, "", null);
			if (!bodyTexts[tabIndex][cmdRowIndex].equals("")) {
				temp = bodyTexts[tabIndex][cmdRowIndex];
			} else {
				temp = tems1;
			}
			info = TextRes.getText(2035, "", null) + "\n" + temp;
			int rectX = xx + 5;
			BasePaint.drawStringRect(info, rectX, ViewUtil.TextLayout.lineOffset(ScreenLayout.textLineHeight, 4, textY, info1H),
					rectX, textY, aLen - 10, bLen - 10);
			int resX = ViewUtil.TextLayout.centerOffset(aLen, texSugardyW, 2, xx);
			int resY = ViewUtil.TextLayout.offsetY(yy, info2H, info1H, 5);
			ViewUtil.TextLayout.drawResCentered(ScreenLayout.textLineHeight, texSugardyH, 2, resY, 3551, resX, 0);
			
		} else if (cmdStep == 1) {
			String temps = achieveDescs[tabIndex][cmdRowIndex];
			int temps1H = DrawUtil.getTextHeight(temps, aLen - 15);
			if (aLen - BasePaint.getStringWidth(achieveDescs[tabIndex][cmdRowIndex]) > 0) {
				temp = achieveDescs[tabIndex][cmdRowIndex];
				int cx = ViewUtil.TextLayout.centerAround(achieveDescs[tabIndex][cmdRowIndex], 2, aLen / 2 + xx);
				BasePaint.setColor(ScreenLayout.palette[0]);
				BasePaint.drawString(temp, cx, yy + 5, 0);
			} else {
				String info = achieveDescs[tabIndex][cmdRowIndex];
				DrawUtil.drawTextRect(info, xx + 5, yy + 5, xx + 5, yy + 5, aLen - 15, bLen - 15, ScreenLayout.palette[0], 0);
			}
			
			int temps1W = BasePaint.getStringWidth(ViewUtil.TextLayout.newBuilder("")
					.append(achieveExtras[tabIndex][cmdRowIndex]).append(")").toString());
			if (aLen - temps1W > 0) {
				temp = ViewUtil.TextLayout.appendText(ViewUtil.TextLayout.newBuilder(""), achieveExtras[tabIndex][cmdRowIndex], "");
				int cx = (aLen - BasePaint.getStringWidth(ViewUtil.TextLayout.newBuilder("")
						.append(achieveExtras[tabIndex][cmdRowIndex]).append(")").toString())) / 2 + xx;
				BasePaint.setColor(ScreenLayout.palette[0]);
				BasePaint.drawString(temp, cx, yy + 5 + temps1H, 0);
			} else {
				String info = ViewUtil.TextLayout.appendText(ViewUtil.TextLayout.newBuilder(""),
						achieveExtras[tabIndex][cmdRowIndex], "");
				DrawUtil.drawTextRect(info, xx + 5, yy + 5 + temps1H, xx + 5, yy + 5, aLen - 15, bLen - 15,
						ScreenLayout.palette[0], 0);
				temps1H = DrawUtil.getTextHeight(ViewUtil.TextLayout.newBuilder("")
						.append(achieveExtras[tabIndex][cmdRowIndex]).append(")").toString(), aLen - 15)
						+ temps1H - ScreenLayout.textLineHeight;
			}
			
			String tems1 = TextRes.getText(2043, "", null);
			String typeStr = TextRes.getText(2032, "", null);
			String chooseType;
			if (altTexts[tabIndex][cmdRowIndex].equals("")) {
				chooseType = tems1;
			} else {
				chooseType = altTexts[tabIndex][cmdRowIndex];
			}
			if (!chooseType.equals(tems1)) {
				int typeX = (aLen - kindPanel - BasePaint.getStringWidth(ViewUtil.TextLayout.newBuilder(typeStr)
						.append(altTexts[tabIndex][cmdRowIndex]).toString())) / 2 + xx;
				int textY = yy + 5;
				int typeY = ViewUtil.TextLayout.lineOffset(ScreenLayout.textLineHeight, 2, textY, temps1H);
				BasePaint.setColor(ScreenLayout.palette[0]);
				BasePaint.drawString(typeStr, typeX, typeY, 0);
				
				temp = chooseType.equals(tems1) ? chooseType : ViewUtil.TextLayout.concat("", chooseType, "");
				int baseX = (aLen - kindPanel - BasePaint.getStringWidth(ViewUtil.TextLayout.newBuilder(typeStr)
						.append(altTexts[tabIndex][cmdRowIndex]).toString())) / 2 + xx;
				int xx1 = BasePaint.getStringWidth(typeStr) + baseX;
				int valueY = ViewUtil.TextLayout.lineOffset(ScreenLayout.textLineHeight, 2, textY, temps1H);
				BasePaint.setColor(colors[chooseType.equals("") ? 0 : tabIndex]);
				BasePaint.drawString(temp, xx1, valueY, 0);
			}
			
			String info1 = !bodyTexts[tabIndex][cmdRowIndex].equals("") ? bodyTexts[tabIndex][cmdRowIndex] : tems1;
			String info = ViewUtil.TextLayout.colorBuilder(ScreenLayout.palette[0]).append(TextRes.getText(2035, "", null))
					.append("\n").append(info1).toString();
			int rectX = xx + 5;
			int textY = yy + 5;
			BasePaint.drawStringRect(info, rectX, ViewUtil.TextLayout.lineOffset(ScreenLayout.textLineHeight, 4, textY, temps1H),
					rectX, textY, aLen - 10, bLen - 10);
			int resX = ViewUtil.TextLayout.centerOffset(aLen, texSugardyW, 2, xx);
			int resY = ViewUtil.TextLayout.offsetY(yy, ScreenLayout.textLineHeight, temps1H, 5);
			ViewUtil.TextLayout.drawResCentered(ScreenLayout.textLineHeight, texSugardyH, 2, resY, 3552, resX, 0);
			
		} else if (cmdStep == 2) {
			String info1 = cmdHeadings[itemIndex];
			int info1H = DrawUtil.getTextHeight(info1, aLen - 15);
			if (aLen - BasePaint.getStringWidth(cmdHeadings[itemIndex]) > 0) {
				temp = cmdHeadings[itemIndex];
				int cx = ViewUtil.TextLayout.centerAround(cmdHeadings[itemIndex], 2, aLen / 2 + xx);
				BasePaint.setColor(ScreenLayout.palette[0]);
				BasePaint.drawString(temp, cx, yy + 5, 0);
			} else {
				BasePaint.setColor(ScreenLayout.palette[0]);
				BasePaint.drawStringRect(cmdHeadings[itemIndex], xx + 5, yy + 5, xx + 5, yy + 5, aLen - 15, bLen - 15);
			}
			
			String info = TextRes.getText(2027, "", null);
			int infoX = ViewUtil.TextLayout.centerX(info, aLen, 2, xx);
			int textY = yy + 5;
			int infoY = textY + info1H + ScreenLayout.textLineHeight;
			BasePaint.setColor(ScreenLayout.palette[0]);
			BasePaint.drawString(info, infoX, infoY, 0);
			if (aLen - BasePaint.getStringWidth(cmdDetails[itemIndex]) > 0) {
				temp = cmdDetails[itemIndex];
				int detailX = ViewUtil.TextLayout.centerX(cmdDetails[itemIndex], aLen, 2, xx);
				int detailY = ViewUtil.TextLayout.lineOffset(ScreenLayout.textLineHeight, 2, textY, info1H);
				BasePaint.setColor(ScreenLayout.palette[0]);
				BasePaint.drawString(temp, detailX, detailY, 0);
			} else {
				int clips[] = BasePaint.getClip();
				int detailY = ViewUtil.TextLayout.lineOffset(ScreenLayout.textLineHeight, 2, textY, info1H);
				BasePaint.setClip(xx, detailY, aLen, bLen / 2);
				short height5 = GameWidgets.ButtonPanel.getRect(achieveInfoPanelName)[5];
				BasePaint.setColor(ScreenLayout.palette[0]);
				int scrollY = ScreenLayout.textLineHeight * 2 + textY + info1H - height5;
				String detail = cmdDetails[itemIndex];
				int detailX = xx + 5;
				BasePaint.drawStringRect(detail, detailX, scrollY, detailX, detailY, aLen - 15, yy + bLen - detailY);
				BasePaint.setClip(clips[0], clips[1], clips[2], clips[3]);
			}
			
			if (expireTimes[itemIndex] != Long.MAX_VALUE && expireTimes[itemIndex] > 0L
					&& expireTimes[itemIndex] > PageMain.getCurTime()) {
				String time = DrawUtil.formatTime((expireTimes[itemIndex] - PageMain.getCurTime()) / 1000L);
				String temp2 = ViewUtil.TextLayout.formatText(12, "", null, new StringBuilder(), time);
				int xx2 = ViewUtil.TextLayout.centerX(temp2, aLen, 2, xx);
				int timeY = ViewUtil.TextLayout.lineOffset(ScreenLayout.textLineHeight, 4, textY, info1H);
				BasePaint.setColor(ScreenLayout.palette[0]);
				//剩余领取时间
				BasePaint.drawString(temp2, xx2, timeY, 0);
			}
			if (!claimed[itemIndex]) {
				info = TextRes.getText(3095, "", null);
				BasePaint.drawString(info, 
						ViewUtil.TextLayout.colorCenterX(16776960, info, aLen, 2, xx),
						yy + bLen - 20 - ScreenLayout.textLineHeight,
						0);
			}
			
		}

		ArenaPages.ArenaPageUtil.draw(achieveReceiveCommand);
		ArenaPages.ArenaPageUtil.draw(achieveReceiveReturnKey);
	}
	
	public static void handleReceive(String data) {
		PopupPage.isShowPannel = false;
		byte collect_tag = BaseIO.readByte(data);
		String msg = BaseIO.readUTF(data);
		if (BaseIO.readBoolean(data)) {
			achieveKind = 2;			
		} else {
			achieveKind = 1;			
		}
		
		switch (collect_tag) {
		case 1:
			DrawUtil.showTip(achieveKind == 1 ? TextRes.getText(2454, "", null)
					: TextRes.getText(2455, "", null), 1);
			break;
		default:
			DrawUtil.showTip(msg, 1);
			break;
		}				
	}

	public static byte[] markFlags;
	public static int progressCount;
	public static short[] iconIds;
	public static short[] listBounds;
	public static byte state;
	public static short[] panelBounds;
	public static int lineHeight;
	public static String[][] infoTable;
	public static int listLength;
	public static long[] itemIds;
	public static short[] extraIds;
	public static byte[] colorLevels;
	public static short[] extraValues;
	public static String[] infos;
	public static int hGap;
	public static int marginX;
	public static boolean[] commandEnabled;
	public static short maxPage;
	public static long cooldownEnd;

	public static void drawPanel() {
		final String[] callNpcBtnKey = {
				"callpageUp",
				"callpageidx",
				"callpagedown" };

		ArenaPageUtil.loadGroup(callComListKey);

		//窗口绘制
		BasePaint.setFont(0, ScreenLayout.fontSize);
		if (listBounds == null) {
			short rtD[] = ScreenLayout.getBounds();
			panelBounds = new short[] { (short) (rtD[0] + 25), (short) (rtD[1] + ScreenLayout.topOffset), (short) (rtD[2] - 50), (short) ((rtD[3] - ScreenLayout.topOffset) - (PanelDraw.fontHeight(17) + 15 + 10 - 2)) };

			listBounds = new short[] { (short) (panelBounds[0] + marginX), (short) ((panelBounds[1] + lineHeight) + ScreenLayout.textHeight + 30), (short) TextLayout.insetWidth(marginX, 2, panelWidth, -55), (short) ((panelHeight - (cellIndex + 10 + ScreenLayout.bottomHeight + 10)
					- (PanelDraw.barHeight + 20)) - 90) };
		}
		PanelDraw.drawFrame(2, listBounds[0], listBounds[1], listBounds[2], listBounds[3]);

		if (itemIds == null) {
			BasePaint.drawString(TextRes.get(253, "", null), listBounds[0] + 20, listBounds[1] + 10, 0);
		}

		if (commandEnabled == null) {
			return;
		}

		//页信息

		if (progressCount >= maxPage - 1)
			commandEnabled[22] = true;
		int width = BaseRes.getResWidth(8087, 0);
		int width1 = BaseRes.getResWidth(12603, 0);
		int height1 = BaseRes.getResHeight(12603, 0);
		for (int i = 0; i < itemCount; i++) {
			String[] CC_4 = new String[itemCount];
			CC_4[i] = callComGroup + "name" + String.valueOf(i);
			int CC_4_x = ArenaPageUtil.getX(callComGroup, CC_4[i]);
			int CC_4_y = ArenaPageUtil.getY(callComGroup, CC_4[i]);
			//背景
			BaseRes.drawPng(8087, CC_4_x, ArenaPageUtil.getY(callComGroup, CC_4[i]), 0);
			int ii = (currentPage - 1) * pageSize + i;
			if (!(iconIds == null || iconIds[ii] <= 0)) {
				if (BaseRes.isResExist(iconIds[ii])) {
					BaseRes.drawPng(iconIds[ii], CC_4_x + 5, CC_4_y + 5, 0);
				} else {
					BaseRes.drawPng(8195, CC_4_x + 5, CC_4_y + 5, 0);
				}
				if (markFlags[ii] == 1) {
					BaseRes.drawPng(12603, TextLayout.alignRight(CC_4_x, width, width1, 4), CC_4_y + 4, 0);
				}
			} else
				BaseRes.drawPng(8195, CC_4_x + 5, CC_4_y + 5, 0);

			//名字
			int descH = TextLayout.textOffset(8195, 0, cellHeight, 5);
			if (((currentPage - 1) * pageSize) + i == maxPage - 1) {
				if (progressCount >= maxPage)
					BasePaint.setColor(colors[(colorLevels[maxPage - 1] - 1 >= 0) ? colorLevels[TextLayout.pageIndex(currentPage, -1, pageSize, i)] - 1 : 0]);
				else
					BasePaint.setColor(colors[4]);
			} else if (commandEnabled[TextLayout.pageIndex(currentPage, -1, pageSize, i)])
				BasePaint.setColor(colors[(colorLevels[TextLayout.pageIndex(currentPage, -1, pageSize, i)] - 1 >= 0) ? colorLevels[TextLayout.pageIndex(currentPage, -1, pageSize, i)] - 1 : 0]);
			else
				BasePaint.setColor(colors[4]);
			if (entryNames != null) {
				//名字
				int nameIndex = (currentPage - 1) * pageSize + i;
				if (nameIndex >= 0 && nameIndex < entryNames.length) {
					String name = entryNames[nameIndex];
					BasePaint.drawString(name, TextLayout.centerX(name, boxY, 2, CC_4_x), CC_4_y + cellHeight - descH, 0);
				}

				if (!commandEnabled[(currentPage - 1) * pageSize + i]) {
					BasePaint.fillAlphaRect(0, 60, CC_4_x, CC_4_y, BaseRes.getResWidth(8087, 0), BaseRes.getResHeight(8087, 0));
				}
				
				if (GameConfig.effectsEnabled && callRuleShown) {
					for (int j = 0; j < GrowthPage.slotCount; j++) {
						if (GrowthPage.slotActive[j] && GrowthPage.slotIds[j] == itemIds[(currentPage - 1) * pageSize + i]) {
							int xx = CC_4_x + BaseRes.getResWidth(8710, 0) / 2 - 8;
							int yy = CC_4_y + BaseRes.getResHeight(8710, 0) / 2 - 12;
							String realName = "callshow" + j;
							BaseRes.newSprite(realName, 8710, xx, yy);
							BaseRes.playSprite(realName, 0, -1);
							BaseRes.runSprite(realName);
							BaseRes.drawSprite(realName, 0);
						}
					}
				}
			}
		}
		//页码
		width = BaseRes.getResWidth(10250, 0);
		height1 = BaseRes.getResHeight(10250, 0);
		int pageY = ArenaPageUtil.getY(callComListKey, callNpcBtnKey[0]);

		boolean P = false, N = false;
		if (BaseInput.getPointX() != -1) {
			P = PanelDraw.isHit(ArenaPageUtil.getX(callComListKey, callNpcBtnKey[0]), pageY, width, height1);
		}
		if (BaseInput.getPointX() != -1) {
			N = PanelDraw.isHit(ArenaPageUtil.getX(callComListKey, callNpcBtnKey[2]), pageY, width, height1);
		}
		BaseRes.drawPng(P ? 10251 : 10250, ArenaPageUtil.getX(callComListKey, callNpcBtnKey[0]), pageY, 2);
		BaseRes.drawPng(N ? 10251 : 10250, ArenaPageUtil.getX(callComListKey, callNpcBtnKey[2]), pageY, 0);
		ScreenLayout.drawPageNumber(BaseUtil.getScreenW() / 2, pageY, currentPage, pageCount);
		
		
		//cmd内容

		BasePaint.setColor(0xCD853F);
		if (listBounds != null) {
			int ny = TextLayout.centerOffset((listBounds[1] - (panelBounds[1] + lineHeight)), ScreenLayout.textHeight, 2, panelBounds[1] + lineHeight, 4);
			int nx = panelBounds[0] + panelBounds[2] - BasePaint.getStringWidth("一一一一一一一一一");
			BasePaint.setColor(0xFCC052);
			BasePaint.drawString(TextRes.get(2031, "", null), listBounds[0] + cellPadding[0] + cellPadding[2], ny, 0);
			String text;
			if (currentLabel.equals(""))
				text = TextLayout.wrapRes(2274, "", null, TextLayout.colorTag(""), ">");
			else {
				text = TextLayout.concat(TextLayout.colorTag(""), currentLabel, ""); //命令头语
				if (cooldownEnd != Long.MAX_VALUE && cooldownEnd > 0) { //如果命令有冷却
					if (cooldownEnd > PageMain.getCurTime()) {
						long leftTime = cooldownEnd - PageMain.getCurTime();
						leftTime /= 1000;
						text = TextLayout.builderOf(text, " ").append(PanelDraw.formatTime(leftTime)).toString();
					}
				}
				if (entryNames != null)
					for (int i = 0; i < entryNames.length; i++)
						if (entryNames[i].equals(currentLabel)) {
							BasePaint.setColor(colors[(colorLevels[i] - 1 >= 0) ? colorLevels[i] - 1 : 0]);
							break;
						}
			}
			//描绘命令头语
			BasePaint.drawString(text, listBounds[0] + cellPadding[0] + cellPadding[2] + BasePaint.getStringWidth(TextRes.get(2031, "", null)), ny, 0);

			BasePaint.setColor(0xFCC052);
			BasePaint.drawString((TextRes.get(2429, "", null) + ": "), nx, ny, 0);
			if (itemIds != null) {
				BasePaint.drawString((progressCount >= maxPage) ? ((int) maxPage + "/" + (int) maxPage) : (progressCount + "/" + (int) maxPage), nx
						+ BasePaint.getStringWidth(TextRes.get(2429, "", null) + ": "), ny, 0);
			}

			if (cmdDetails != null && ArenaPageUtil.touchState == 1) {

				int index;
				if (PanelDraw.isInside(listBounds[0], listBounds[1], listBounds[2], listBounds[3]) && state == 1) {
					index = ArenaPageUtil.touchIndex;
					if (colorLevels != null)
						if (colorLevels[(currentPage - 1) * pageSize + index] >= 0 && colorLevels[TextLayout.pageIndex(currentPage, -1, pageSize, index)] < 5)
							BasePaint.setColor(colors[colorLevels[TextLayout.pageSlot(currentPage, 1, pageSize, index)]]);
					StringBuilder builder = new StringBuilder();
					builder.append(cmdDetails[(currentPage - 1) * pageSize + index]);
					builder.append("\n");
					builder.append(cmdHeadings[(currentPage - 1) * pageSize + index]);
					TextLayout.appendRes(builder, "", 2430, "", null, "");
					String helpStr = builder.append(infos[(currentPage - 1) * pageSize + index].equals("")
							? TextLayout.wrapRes(2274, "", null, TextLayout.colorTag(""), ">") : infos[(currentPage - 1) * pageSize + index])
							.toString();

					drawSelectedItem(callComGroup, helpStr);
				}
			}
		}

		BasePaint.resetDefaultFont(); //恢复默认字体
		BaseRes.drawSprite("chenhaozhuanhuan", 0);
	}


    //页面控制
    public static boolean[] cmdVisible = {true, true};    //是否显示标签提示动画
    public static boolean showTabSprites;
    public static byte rewardMode;
    public static byte actionType;
    public static boolean canReceiveTitle;
    public static boolean achieveChanged;
    public static short baseIndex;
    public static int selectedIndex;
    public static int pageIndex;
    //UI布局
    public static int gap;
    public static short[] buttonBounds;
    public static int loadedCount;
    public static short[] cellSizes;
    //其他
    public static long goldAmount;
    public static long endTime;
    public static String[][] listTexts;
    public static String[][] rowTexts;
    public static String[][] cellTexts;
    public static String[][] pageTexts;

    public static void drawRolePanel() {  //角色详情主菜单
        ScreenLayout.prepareDraw();int x = (ScreenLayout.screenWidth - panelWidth) / 2;int y = (ScreenLayout.screenHeight - panelHeight) / 2;
        UiHelper.drawPanelFrame(x, y, panelWidth, panelHeight, 8099);
        LabelPanel.draw("roleMainlablepanel");
        if (GameConfig.newAchievement && cmdVisible[0] && showTabSprites) {
            int setX = TextLayout.offsetByWidth(10254, 0, 2, LabelPanel.getPos("roleMainlablepanel", 3)[0]);
            int setY = LabelPanel.getPos("roleMainlablepanel", 3)[1] + (BaseRes.getResHeight(10254, 0) / 2) - 5;
            BaseRes.newSprite("chengjiutab", 1151, setX, setY);BaseRes.playSprite("chengjiutab", 0, -1);
            BaseRes.runSprite("chengjiutab");BaseRes.drawSprite("chengjiutab", 0);
        }
        if (GameConfig.newTitle && cmdVisible[1] && showTabSprites) {
            int setX = TextLayout.offsetByWidth(10254, 0, 2, LabelPanel.getPos("roleMainlablepanel", 4)[0]);
            int setY = LabelPanel.getPos("roleMainlablepanel", 4)[1] + (BaseRes.getResHeight(10254, 0) / 2) - 5;
            BaseRes.newSprite("chenhaotab", 1151, setX, setY);BaseRes.playSprite("chenhaotab", 0, -1);
            BaseRes.runSprite("chenhaotab");BaseRes.drawSprite("chenhaotab", 0);
        }
        ArenaPageUtil.drawList("Role_Base_Cmd");
        if (chooseLabel == 0) {     //角色信息页
            String[] cmdNames = {"infocall", "infooffice", "inforesource", "receiveSalary"};
            if (buttonBounds == null) {
                buttonBounds = new short[]{
                        (short) (panelBounds[0] + 5),
                        (short) (panelBounds[1] + gap),
                        (short) (panelBounds[2] - 10),
                        (short) (panelBounds[3] - gap * 4 - bottomBound * 2)};
            }
            int rectX = buttonBounds[0] + 10;
            int rectY = (panelBounds[1] + panelBounds[3] - gap) - bottomBound - 10;
            int rectW = buttonBounds[2] - 30;
            int rectH = bottomBound;
            PanelDraw.drawBox(6, rectX, rectY, rectW, rectH);
            int tabLabelX1 = panelBounds[0] + 20 + 30;
            int tabRectW = panelBounds[2] / 4;
            BaseRes.drawPng(9217, tabLabelX1, rectY + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2, 0);
            BasePaint.setFont(0, ScreenLayout.fontSize);
            BasePaint.setColor(11908533);
            PanelDraw.drawBox(2, TextLayout.afterRes(9217, 0, tabLabelX1, 10), rectY - 3 + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2, tabRectW, BaseRes.getResHeight(9217, 0) + 6);
            int tabValueX1 = BaseRes.getResWidth(9217, 0) + panelBounds[0] + 30 + 10 + 20 + 10;
            BaseRes.drawPng(8238, tabValueX1, rectY + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2, 0);
            BasePaint.drawString(new StringBuilder().append(goldAmount).append("").toString(), TextLayout.afterRes(8238, 0, tabValueX1, 5), rectY - 1 + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2, 0);
            PanelDraw.drawBox(2, BaseRes.getResWidth(9217, 0) + tabLabelX1 + 10 + 20 + tabRectW, rectY - 3 + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2, tabRectW, BaseRes.getResHeight(9217, 0) + 6);
            int tabValueX2 = tabValueX1 + 20 + tabRectW;
            BaseRes.drawPng(8237, tabValueX2, rectY + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2, 0);
            BasePaint.drawString(new StringBuilder().append(endTime).append("").toString(), TextLayout.afterRes(8237, 0, tabValueX2, 5), rectY - 1 + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2, 0);
            BasePaint.setColor(11908533);
            BaseRes.drawPng(9213, tabLabelX1, rectY + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2 + BaseRes.getResHeight(9217, 0) + 8, 0);
            String countryName = PanelDraw.formatName(CountryData.current());
            BasePaint.drawString(countryName, TextLayout.afterRes(9213, 0, tabLabelX1, 10), rectY - 5 + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2 + 5 + BaseRes.getResHeight(9217, 0) + 6, 0);
            ArenaPageUtil.drawList("roleInfoPanelCommandList");
            if (RoleData.getRank() < 4 && rewardMode == 2) {
                canReceiveTitle = true;
                if (goldAmount == 0 && !achieveChanged) {
                    achieveChanged = true;
                    requestSubsidy(0);
                }
            } else {
                canReceiveTitle = false;
                BasePaint.fillAlphaRect(0, 35, ArenaPageUtil.getX("roleInfoPanelCommandList", cmdNames[3]), ArenaPageUtil.getY("roleInfoPanelCommandList", cmdNames[3]), PanelDraw.buttonWidth(22), PanelDraw.buttonHeight(22));
            }
            drawTiledPanel(panelBounds[0] + 5 + 10, panelBounds[1] + lineHeight + gap + 5, panelBounds[2] - 10 - 10, (panelBounds[3] - lineHeight - gap * 7 - bottomBound - cellSizes[3] * 2 - 10 - 10), (short) 8131, (short) 8132);
            int curX = cellSizes[0];int curY = cellSizes[1] + gap;
            if (ScreenLayout.screenHeight < 400) {
                curY -= 5;
            }
            short[] iconIds = {-1, -1, -1, -1, -1, -1};
            String[] values = {
                    RoleData.getIncome() + "/" + 1 + TextRes.a(614, "", null),
                    BuildData.list(0).length + "/" + RoleData.getMaxBuildings(),
                    CityData.list().length + "",
                    RoleData.getOutput() + "/" + 1 + TextRes.a(614, "", null),
                    FiefData.list().length + "/" + RoleData.getMaxFiefs(),
                    RoleData.getTroops() + "/" + RoleData.getMaxTroops()};
            String[] hints = {
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""};
            curY -= 15;curX += 20;
            int offY = 25; //提示框高度，悬停后为20
            for (int i = 0; i < 6; i++) {
                int offX = (i != 0 && i != 3) ? -36 : 32; //第1、4格较宽
                PanelDraw.drawBox(2, BaseRes.getResWidth(iconIds[i], 0) + curX + 20 + 5, curY, cellSizes[2] + offX - (BaseRes.getResWidth(iconIds[i], 0) + 20) - 5, cellSizes[3]);
                BasePaint.setColor(11908533);
                int iconX = curX + 5;
                TextLayout.drawPngCentered(iconIds[i], 0, cellSizes[3], 2, curY, iconIds[i], iconX, 0);
                int textW = TextLayout.remainWidth(iconIds[i], 0, cellSizes[2] + offX, 20);
                int textX = TextLayout.centerTextX(values[i], textW, 2, BaseRes.getResWidth(iconIds[i], 0) + iconX);
                TextLayout.drawStringMid(cellSizes[3], ScreenLayout.fontHeight, 2, curY, values[i], textX, 0);
                int tipW = (i == 5 || i == 2) ? 40 : 30;
                if (PanelDraw.isPointerIn(iconX, curY, BaseRes.getResWidth(iconIds[i], 0) + cellSizes[2] + 5 - 20 - 20, cellSizes[3])) {
                    PanelDraw.drawTip(hints[i], 0, curX - tipW, curY - 15, tipW, 20, (ScreenLayout.screenWidth - panelWidth) / 2, TextLayout.midOffset(ScreenLayout.screenHeight, panelHeight, 2, 8), panelWidth, panelHeight - 8, 3, 11908533);
                    BasePaint.setFont(0, ScreenLayout.fontSize);
                    BasePaint.setColor(11908533);
                    offY = 20;
                }
                curX = cellSizes[2] + offX + loadedCount + curX;
                if (i == 2) {   //换行
                    curX = cellSizes[0] + 20;curY = TextLayout.sumOf(cellSizes[3], gap, 3, curY);
                }
            }
            int newX = panelBounds[0] + 30;int newY2 = panelBounds[1] + panelBounds[3] - gap - bottomBound;
            if (PanelDraw.isPointerIn(TextLayout.afterRes(9217, 0, newX, 10), newY2 - 3 + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2, tabRectW, BaseRes.getResHeight(9217, 0) + 6)) {
                PanelDraw.drawTip(TextRes.a(2347, "", null), 0, newX, (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2 + newY2 - 25, 30, offY, (ScreenLayout.screenWidth - panelWidth) / 2, TextLayout.midOffset(ScreenLayout.screenHeight, panelHeight, 2, 8), panelWidth, panelHeight - 8, 3, 11908533);
                BasePaint.setFont(0, ScreenLayout.fontSize);
            }
            newX = newX + BaseRes.getResWidth(9217, 0) + 10 + 20 + tabRectW;
            if (PanelDraw.isPointerIn(newX, newY2 - 3 + (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2, tabRectW, BaseRes.getResHeight(9217, 0) + 6)) {
                PanelDraw.drawTip(TextRes.a(2434, "", null), 0, TextLayout.sumOf(panelBounds[0], 30, 20, tabRectW), (bottomBound - BaseRes.getResHeight(9217, 0) * 2) / 2 + newY2 - 25, 30, offY, (ScreenLayout.screenWidth - panelWidth) / 2, TextLayout.midOffset(ScreenLayout.screenHeight, panelHeight, 2, 8), panelWidth, panelHeight - 8, 3, 11908533);
                BasePaint.setFont(0, ScreenLayout.fontSize);
            }
            int infoX = panelBounds[0] + 5;int infoY = panelBounds[1] + lineHeight + gap;
            int infoWidth = panelBounds[2] - 10;int infoHeight = panelBounds[3] - lineHeight - gap * 7 - bottomBound - cellSizes[3] * 2;
            short resid = TileMapper.headResOf(RoleData.getHeadId());short[] residAlt = {7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};short[] headIds = {128, 129, 130, 131, 132, 717, 718, 719};
            for (int i = 0; i < 8; i++) {
                if (RoleData.getHeadId() == headIds[i]) {
                    resid = residAlt[i];break;
                }
            }
            int headH = BaseRes.getResHeight(resid, 0);int headW = BaseRes.getResWidth(resid, 0);
            int headOffY = (infoHeight - BaseRes.getResHeight(8094, 0) - (ScreenLayout.fontHeight + 8) * 4) / 6;
            if (headOffY < 8) {
                headOffY = 8;
            }
            if (ScreenLayout.screenHeight < 400) {
                headOffY = 1;
            }
            BaseRes.drawPng(8228, infoX + 20 + 5 + 5, infoY + (infoHeight - headH - 4) / 2 - 10, 0);
            BaseRes.drawPng(resid, infoX + 20 + 5 + 8 + 5, infoY - 5 + (infoHeight - headH - 4) / 2 - 10, 0);
            short[] iconIds2 = {9210, 9209, 9214, 9212, 9211, 9216, 9215};
            String[] values2 = new String[7];
            int index = 0;
            values2[index++] = RoleData.getLevel() + " " + TextRes.a(1586, "", null);
            values2[index++] = RoleData.getUnionName().equals("") ? TextLayout.textWithSuffix(2274, "", null, TextLayout.newBuilder(""), ">") : RoleData.getUnionName();
            values2[index++] = RoleData.getOfficeLevel() + " " + TextRes.a(1584, "", null);
            values2[index++] = "" + RoleData.getPrestige();
            values2[index++] = CountryData.nameOf(RoleData.getCountryId());
            values2[index++] = "" + RoleData.getHonor();
            values2[index++] = RoleData.getExp() + "/";
            newX = TextLayout.sumOf(headW, 10, infoX + 20 + 5 + 5, 10);
            newY2 = BaseMath.abs((infoHeight - BaseRes.getResHeight(8094, 0) - (BaseRes.getResHeight(9213, 0) + 2 + headOffY) * 4) / 2) + infoY;
            if (ScreenLayout.screenHeight < 400) {
                newY2 = newY2 - 5;
            }
            BaseRes.drawPng(8094, newX + 10, newY2 - 13, 0);
            BasePaint.setColor(16564306);
            BasePaint.drawString(RoleData.getName(), newX + 25, newY2 - 13 + (BaseRes.getResHeight(8094, 0) - ScreenLayout.fontHeight) / 2, 0);
            newX += 30;newY2 += BaseRes.getResHeight(8094, 0);
            int w = BaseRes.getResWidth(iconIds2[0], 0);  int h = BaseRes.getResHeight(iconIds2[0], 0);
            int ix = newX;
            for (int i = 0; i < 7; i++) {
                if (i == 6) {   //经验进度条
                    long val7 = RoleData.getLevelExp();
                    long numerator = (RoleData.getExp() - val7);
                    numerator = numerator < 0 ? 0 : numerator;
                    long denominator = (RoleData.getNextExp() - val7);
                    denominator = denominator == 0 ? RoleData.getNextExp() : denominator;
                    int pct = (int) (numerator * 100 / denominator);
                    BaseRes.drawPng(iconIds2[i], ix, newY2, 0);
                    int barW = w * 3 + infoWidth / 3;
                    int barX = newX + w + 20;
                    int barEdgeW = BaseRes.getResWidth(10190, 0);
                    int barMidW = BaseRes.getResWidth(10191, 0);
                    int barH = BaseRes.getResHeight(10190, 0);
                    int centerLeft = barX - 1;
                    int centerRight = barX + barW - barEdgeW + 1;
                    BaseRes.drawPng(10190, centerLeft, newY2, 2);
                    for (int xx = (centerLeft + barEdgeW); xx < centerRight; xx += barMidW) {
                        BaseRes.drawPng(10191, xx, newY2, 0);
                    }
                    BaseRes.drawPng(10190, centerRight, newY2, 0);
                    int filledRight = barW * pct / 100 + barX - barEdgeW;
                    int fillLeft = barX + barEdgeW;
                    if (filledRight >= fillLeft) {
                        BaseRes.drawPng(10192, barX, newY2, 2);
                        int fillX = fillLeft;
                        while (fillX < filledRight) {
                            BaseRes.drawPng(10192, fillX, newY2, 0);
                            fillX += barMidW;
                        }
                        BaseRes.drawPng(10192, filledRight, newY2, 0);
                    } else {
                        if (filledRight >= barX) {
                            BaseRes.drawPng(10192, barX, newY2, 0, 0, filledRight - barX, barH, 0, true);
                        }
                    }
                    newY2 = TextLayout.midOffset(h, ScreenLayout.fontHeight, 2, newY2);
                    String render;
                    String render2 = render = values2[i] + RoleData.getNextExp() + "" + pct + "";
                    TextLayout.drawStringInWidth(render, barW, 2, barX, render2, newY2, 0);
                } else {
                    BasePaint.setColor(11908533);
                    BaseRes.drawPng(iconIds2[i], ix, newY2, 0);
                    int boxX = ix + 15 + w;
                    PanelDraw.drawBox(2, boxX + 5, newY2 - 2, w * 3, h + 4);
                    String val8 = (!values2[i].equals(TextLayout.newBuilder("").append(TextRes.a(2274, "", null)).append(">").toString()) && i == 1) ? values2[i] : (RoleData.getRank() < 4 && i == 4) ? values2[i] : values2[i];
                    TextLayout.drawStringMid(h, ScreenLayout.fontHeight, 2, newY2, val8, boxX + 20, 0);
                }
                if (i % 2 == 1) {   //每行两项
                    newY2 = TextLayout.sumOf(h, 4, headOffY, newY2); ix = newX;
                } else {
                    ix = infoWidth / 3 + ix;
                }
            }
            if ((ArenaPageUtil.getFocusMode() == 1 && ArenaPageUtil.getFocusIndex() == 4)) {
                int width1 = DrawUtil.textHeight(TextRes.a(2418, "", null), BaseRes.getResWidth(8087, 0)) + 10 + 5;
                PanelDraw.drawTip(TextRes.a(2418, "", null), 0, ArenaPageUtil.getX("roleInfoPanelCommandList", cmdNames[3]) - BaseRes.getResWidth(8087, 0), ArenaPageUtil.getY("roleInfoPanelCommandList", cmdNames[3]) - 50, BaseRes.getResWidth(8087, 0) - 8, width1, (ScreenLayout.screenWidth - panelWidth) / 2, TextLayout.midOffset(ScreenLayout.screenHeight, panelHeight, 2, 8), panelWidth, panelHeight - 8, 3, 11908533);
            }
            if (canReceiveTitle) {
                BaseRes.newSprite("lingqufenglu", 1152, 0, 0);
                BaseRes.moveSprite("lingqufenglu", ArenaPageUtil.getX("roleInfoPanelCommandList", cmdNames[3]) + ButtonPanel.getWidth(cmdNames[3]) / 2 - 5, ArenaPageUtil.getY("roleInfoPanelCommandList", cmdNames[3]) + ButtonPanel.getHeight(cmdNames[3]) / 2 - 2);
                BaseRes.playSprite("lingqufenglu", 0, -1);BaseRes.runSprite("lingqufenglu");BaseRes.drawSprite("lingqufenglu", 0);
            }
            BasePaint.resetDefaultFont();
            if (infoState != 1) {
                if (infoState == 2) {
                    CardGroupUtil.drawPopup();
                } else if (infoState == 3) {
                    if (RoleData.getRank() < 4) {
                       MainPanel.dispatchState();
                    } else {ScreenLayout.drawAlert();}
                } else if (infoState == 4) {
                    DialogBox.draw();
                }
            }
            SiegeUi.draw(ScreenLayout.bottomBar[0] + ScreenLayout.bottomBar[2], ScreenLayout.bottomBar[4] - 36, true);
        } else if (chooseLabel == 3) {
            if (achieveMode == 1) {
                drawPage();
            } else if (achieveMode == 2) {
                showTabSprites = false;drawPage(); drawReceivePanel();
            }
        } else if (chooseLabel == 4) {
            if (titleState == 0) {
                drawPanel();
            } else if (titleState == 1) {
                showTabSprites = false;drawPanel(); drawReceivePanel();
            } else if (titleState == 2) {
                showTabSprites = false;drawPanel();
                int returnMode = GameFlow.returnMode;
                if (returnMode == 0) {
                    DrawUtil.drawOverlay();
                } else if (returnMode == 1) {
                    MainPanel.drawIllu(null, (short) 8313);
                }
            }
        } else if (chooseLabel == 2) {
            drawRoleStatus();
        } else if (chooseLabel == 1) {
            drawTrendsPanel();
        } else if (chooseLabel == 5) {
            drawStateList();
        } else if (chooseLabel == 6) {
            drawCommanderPanel();
        }
    }

	public static int activeIndex;
	public static short[] roleStatusCodes;
	public static String[] roleNames;
	public static String[] activeTitles;
	public static long[][] achieveLongGrid;
	public static int rowHeight;
	public static long[][] altEntryIds;
	public static int statusTotal;
	public static String[][] altEntryIcons;
	public static short[] unlockedFlags;
	public static int listX;
	public static int listY;
	public static short[][] panelRects;
	public static int activeStatusCount;
	public static String[] slotLabels;
	public static boolean showSlotHint;


	/**
	 * 绘制角色状态信息。
     */
	public static void drawRoleStatus() {
        if (roleIds == null) {
            dataLoaded = true;
        } else {
            dataLoaded = false;
        }
        short[] r = ArenaPages.ArenaTopListWidget.getBounds("roleStatusList");
        if(r==null) {
            return;
        }
		short x = r[0];
		short y = r[1];
		short w = r[2];
		short h = r[3];

		BasePaint.setFont(0, ScreenLayout.listFont);

        if(ArenaPages.ArenaTopListWidget.getItemCount("roleStatusList") > 0 && roleIds != null && roleNames != null) {
			ArenaPages.ArenaTopListWidget.drawScrollBar("roleStatusList", x+w+5, y, h);

			rowHeight = ScreenLayout.textHeight + 6;
			// scroll offset of the list
	        short j0 = r[4];
	        int[] clip = BasePaint.getClip();
			BasePaint.setClip(x, y-5, w, h +10);

			boolean selected;

			int w2 = r[2];
			PanelDraw.getMarkWidth(2);
			int markHeight = PanelDraw.getMarkHeight(8);
			for(int i= 0; i< ArenaPages.ArenaTopListWidget.getItemCount("roleStatusList"); ++i) {
				rowHeight = ScreenLayout.textHeight + 3;
				if(ScreenLayout.largeRows && rowHeight <= markHeight + 8) {
					rowHeight = markHeight + 8;
				} else if(rowHeight <= markHeight + 8) {
	                rowHeight = markHeight + 2;
	            }
				rowHeight += 5;

				int itemY = ArenaPages.ArenaTopListWidget.getItemY("roleStatusList", i) - 2;
				selected = ArenaPages.ArenaTopListWidget.getSelectedIndex("roleStatusList") == i;
				// only rows inside the visible area are drawn
				if(rowHeight * 2 + itemY - j0 > 0 && itemY - j0 <= h) {
					itemY +=y;
					int dy = itemY - j0;
					// rows before this index are plain titles, the rest are role entries
					int textCount = statusTotal - roleIds.length;
					int color = 0x7EF8C3;

					if(i<textCount) {
						int cw = r[2] - (PanelDraw.getMarkWidth(2) + 10);
						StringBuilder msb = TextLayout.rowBuilder(rowHeight,4,5,x, dy, cw);
						TextLayout.appendIndex(i,1, msb, "");
						String msg = msb.append(activeTitles[i]).toString();
						int gapX = x+5;
						int dyText = TextLayout.alignY(rowHeight +3, 2, dy);
						if(!selected) {
							color = ScreenLayout.textColors[2];
						}
						BasePaint.setColor(color);
						BasePaint.drawString(msg,gapX, dyText,0);
						if(selected) {
							itemY -= 3;
							PanelDraw.drawHighlight(3, x -2, itemY - j0, cw +4, rowHeight +9);
						}
					} else {
						int roleIndex = i -textCount;
						int cw;

						if(getTaskRemaining((long) roleStatusCodes[roleIndex]) > 0L) {
							cw = r[2] - (PanelDraw.getMarkWidth(2) + 10)*2;
							String tmp = TextLayout.appendText(TextLayout.rowBuilder(rowHeight,3,5,x, dy, cw), roleNames[roleIndex], "");

							//倒计时显示
							StringBuilder s = new StringBuilder();
							TextLayout.appendRes(1805, "", null, s, "");
							String tmp2 = s.append(PanelDraw.formatTime(getTaskRemaining((long) roleStatusCodes[roleIndex]) / 1000L)).toString();

							int idxName = BasePaint.getStringWidth("");
							String msgPage = TextLayout.indexText(i, 1,
									TextLayout.colorBuilder(selected ? 0x7EF8C3 : ScreenLayout.textColors[2]), "");
							int gapX = x + 5;
							BasePaint.drawString(msgPage, gapX, (rowHeight + 3 - BasePaint.getFontHeight()) / 2 + dy, 0);

							int textW2 = BasePaint.getStringWidth(tmp + tmp2);
							int w3 = cw -5;
							if (textW2 < w3) {
								msgPage = TextLayout.concat(tmp, tmp2);
								DrawUtil.drawClippedString(msgPage, gapX+idxName, TextLayout.alignY(rowHeight +3, 2, dy), w3 - idxName,
										!selected ? ScreenLayout.textColors[2] : 0x7EF8C3);
							} else if (selected) {
								String prefix = TextLayout.colorBuilder(0x7EF8C3).append(roleStatusCodes[roleIndex])
										.append(roleNames[roleIndex]).toString();
								msgPage = TextLayout.concat(tmp, tmp2);
								ButtonPanel.drawMarquee(prefix, msgPage, gapX + idxName, TextLayout.alignY(rowHeight +3,2, dy),
										cw - 10 - idxName, true, 0x7EF8C3);
							} else {
								msgPage = TextLayout.concat(tmp, tmp2);
								DrawUtil.drawClippedString(msgPage, gapX+idxName, TextLayout.alignY(rowHeight +3, 2, dy), w3 - idxName,
										!selected ? ScreenLayout.textColors[2] : 0x7EF8C3);
							}
						} else {
							//玩家名称
							cw = r[2] - (PanelDraw.getMarkWidth(2) + 10);
							StringBuilder s = TextLayout.rowBuilder(rowHeight,3,5,x, dy, cw);
							String roleName = roleNames[roleIndex];
							int roleIndexTmp = i + 1;

							String msg = s.append(roleIndexTmp).append("").append(roleName).append("(")
									.append(TextRes.getText(1924, "", null)).append(")").toString();
							int w2_test = BasePaint.getStringWidth(msg);
							int widthDescLimit = cw - 10;
							int gapX = x + 5;
							if (w2_test < widthDescLimit) {
								DrawUtil.drawClippedString(msg, gapX, TextLayout.alignY(rowHeight + 3, 2, dy),
										cw - 5, !selected ? ScreenLayout.textColors[2] : 0x7EF8C3);
							} else if (selected) {
								String prefix = "" + roleIndexTmp + (int) roleStatusCodes[roleIndex] + roleName;
								ButtonPanel.drawMarquee(prefix, msg, gapX,
										TextLayout.alignY(rowHeight + 3, 2, dy), widthDescLimit, true,
										0x7EF8C3);
							} else {
								DrawUtil.drawClippedString(msg, gapX, TextLayout.alignY(rowHeight + 3, 2, dy),
										cw - 5, !selected ? ScreenLayout.textColors[2] : 0x7EF8C3);
							}
						}
						if(selected) {
						    getTaskRemaining((long) roleStatusCodes[roleIndex]);
							itemY -= 3;
							PanelDraw.drawHighlight(3, x -2, itemY - j0, cw +4, rowHeight +9);
						}
					}
				}
			}

			ArenaPages.ArenaPageUtil.drawCommandBar(roleStateCommandKey);
			BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
			DrawUtil.drawFrame(5, x, y, w, h);
			String statusNoText;
			if(dataLoaded) {
				statusNoText = TextRes.getText(219, "", null);
			} else {
			    statusNoText = TextRes.getText(5, "", null);
			}
			PanelDraw.drawText(statusNoText, x+5, y+10, 0x7EF8C3, 0, 0);
        }

		BasePaint.resetDefaultFont();
	}

	public static void drawCommanderPanel() {
		short[] u = buttonRect;
		DrawUtil.drawTabButton(u[0],u[1], u[4],u[2], 2659, panelMode ==6);

		switch (StrategyPage.panelStyle) {
			case 1: {
				DrawUtil.drawOverlay();
				break;
			} case 2: {
				switch (StrategyPage.requestState) {
					case 0: {
						StrategyPage.drawMain();
						break;
					}
					case 1: {
						StrategyPage.drawMain();
						int fontHeight = ScreenLayout.textHeight;
						ScreenLayout.drawBackground((short) 12676);

						u = GameTables.rowSizes;
						DrawUtil.drawTabButton(u[0], u[1], u[4], u[2], 2547, GameTables.rowCount == 1);
						u = GameTables.colSizes;
						DrawUtil.drawTabButton(u[0], u[1], u[4], u[2], 2570, GameTables.rowCount == 2);
						int l = ButtonBar.getCount("COMMANDER_COMMAND");
						DrawUtil.drawLayer(8);
						// vertical scroll offset of the command list
						short scrollY = ButtonPanel.getRect("COMMANDER_INFOPANEL")[5];
						u = GameTables.titleRect;
						DrawUtil.drawFrame(5, u[0], u[1], u[2], u[3]);
						String msg = TextRes.getText(3173, "", null);
						BasePaint.setColor(0xD3C9C9);
						u = GameTables.titleRect;
						int dx = TextLayout.alignX(msg, u[2], 2, u[0]);
						TextLayout.drawAligned(u[3], fontHeight, 2, u[1], msg, dx, 0);
						u = GameTables.panelRect;
						DrawUtil.drawFrame(5, u[0], u[1], u[2], u[3]);
						int[] colors = {13879753, 12765440, 13244697, 10692264, 16737792};
						int[] clip = BasePaint.getClip();
						u = GameTables.panelRect;
						BasePaint.setClip(u[0], u[1], u[2], u[3]);

						int row = 0;
						for (int i = 0; i < l; i++) {
							if (i > 0 && i % GameTables.cursor == 0) {
								row = i / GameTables.cursor;
							}
							BasePaint.setColor(0xD3C9C9);
							String cmdKey = "commander_command" + i;
							int cellX = ButtonBar.getX("COMMANDER_COMMAND", cmdKey);
							int cellY = row * 110 + (GameTables.panelRect[1] + 10) - scrollY;
							ButtonBar.setPosition("COMMANDER_COMMAND", cmdKey,
									cellX, cellY);
							DrawUtil.drawFrame(31,
									cellX, cellY, 90, 100);
							int sx = BaseRes.getResWidth(GameTables.entryIcons[i], 0);
							int sy = BaseRes.getResHeight(GameTables.entryIcons[i], 0);
							int core_x2 = TextLayout.centerX(90, sx, 2, cellX);
							int iconY = cellY + 15;
							BaseRes.drawPng(GameTables.entryIcons[i], core_x2, iconY, 0);
							int width = DrawUtil.drawDigits(6, GameTables.heights[i], -1, 0, 0, false);
							int iconRight = sx + core_x2;
							int core_y = sy + iconY - DrawUtil.getDigitHeight(6);
							DrawUtil.drawDigits(6, GameTables.heights[i], -1, iconRight - width, core_y, true);
							int nameX = TextLayout.alignX(GameTables.entryNames[i], 90, 2, cellX);
							int nameY = TextLayout.bottomY(cellY, 100, fontHeight, -10);
							BasePaint.setColor(colors[GameTables.widths[i]]);
							BasePaint.drawString(GameTables.entryNames[i], nameX, nameY, 0);

							if (GameTables.values[i] == 0) {
								int resHeight = BaseRes.getResHeight(12653, 0);
								BaseRes.drawPng(12653,
										TextLayout.resCenterX(12653, 0, 2, iconRight),
										iconY - resHeight/2, 0);
							}
							if (GameTables.entryStates[i] == 6) {
								int resHeight = BaseRes.getResHeight(12652, 0);
								BaseRes.drawPng(12652,
										TextLayout.resCenterX(12652, 0, 2, core_x2),
										iconY - resHeight / 2, 0);
							}
							if (i == GameTables.selectedEntry) {
								cellX -= 3;
								cellY -= 3;
								PanelDraw.drawHighlight(11, cellX, cellY, 96, 106);
							}
						}
						BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
						break;
					}
					case 2: {
						StrategyPage.drawSkillList();
						break;
					}
					case 3: {
						StrategyPage.drawMain();
						StrategyPage.updateState();
						break;
					}
					case 4:
					case 5: {
						StrategyPage.drawMain();
						DrawUtil.drawOverlay();
						break;
					}
					case 6: {
						StrategyPage.drawMain();
						TacticPage.renderCurrentState();
						break;
					}
				}
				break;
			}
		}
    }

	public static void drawStateList() {
		int height = BasePaint.getFontHeight();
		String msg;
		int dx,j;
		if (showSlotHint) {
			msg = TextRes.getText(2808, "", null);
			dx = TextLayout.alignX(msg, panelBounds[2], 2, panelBounds[0]);
			j = panelBounds[3] / 2 + panelBounds[1];
			PanelDraw.drawText(msg, dx, j, 0xCCCCCC, 0, 0);
		}
		else if (GameNetHandler.configType >= 0) {
			int w = BaseRes.getResWidth(12337, 0);
			int h = BaseRes.getResHeight(12337, 0);
			short[][] r = panelRects;
			int length = r == null ? 0 : r.length;
			int[] pngs = {-1, -1, -1, -1, -1, -1};
			short[] r2 = {GameConst.mainType, GameConst.battleType, GameConst.skillType, GameConst.specialType, GameConst.statsType, GameConst.viewType};
			int dy2 = height + 4;
			String hp = TextRes.getText(1586, "", null);
			String level = TextRes.getText(2903, "", null);
			for (int i = 0; i < length; i++) {
				short[] rect = panelRects[i];
				if (i < 6) {
					short x = rect[0];
					short y = rect[1];
					short rw = rect[2];
                    short rh = rect[3];
					DrawUtil.drawFrame(4, x - 2, y - 2, rw + 4, rh + 4);
                    BaseRes.drawPng(pngs[i], x, y, 0);
					short hpValue = ItemData.getCount(r2[i]);
					msg = TextLayout.formatValue(hpValue, hp);
					if (hpValue == 0) {
						// an empty slot shows its initial count when that exceeds the reference count
						int hInit = ItemData.getInitialCount(r2[i]);
                        int hCurrent = ItemData.getCount(GameConst.battleType);
						if (hInit > hCurrent) {
							msg = slotLabels[1] + (int) ItemData.getInitialCount(r2[i]) + level;
						}
					}
                    int textY = y + rh - dy2;
                    DrawUtil.drawFrame(19, x, textY, rw, dy2);
                    BasePaint.setColor(0xCCCCCC);
                    TextLayout.drawAligned(dy2, height, 2, textY, msg, TextLayout.alignX(msg, rw, 2, x), 0);
					String s = slotLabels[i];
					PanelDraw.drawText(s, TextLayout.alignX(s, w, 2, rect[0]), rect[1] + h + 5, 0xCCCCCC, 0, 0);
					int upgradeId = ItemData.getUpgradeIndex(r2[i]);
					if ((upgradeId >= 0 ? ItemData.flags[upgradeId] : (byte) 0) == 1) {
						int iconW = BaseRes.getResWidth(10691, 0);
						BaseRes.getResHeight(10691, 0);
						BaseRes.drawPng(10691, rect[0] + rect[2] - iconW, rect[1], 0);
					}
				}
			}
        } else {
		    msg = GameNetHandler.configName;
            int dx_t = TextLayout.alignX(msg, panelBounds[2], 2, panelBounds[0]);
            int dy_t = panelBounds[3] / 2 + panelBounds[1];
            PanelDraw.drawText(msg, dx_t, dy_t, 0xCCCCCC, 0, 0);
        }

        short[] u = buttonRect;
        DrawUtil.drawTabButton(u[0], u[1], u[4], u[2], 2659, panelMode == 6);
	}

	public static short[] shortTable;
	public static boolean[] extraRowFlags;
	public static int mainState;
	public static String[] extraNames;
	/**
	 * Maps a status button index to its row in the status list.
	 */
	public static int[] commandRowIndexes;
	public static long[][] idTable;
	public static long[][] valueTable;
	public static int curIndex;
	public static int statusRowCount;
	public static short[] shortValues;
	public static int generalTroopTotal;
	public static int researchQueueUsed;
	public static int researchQueueMax;
	public static int fiefTroopTotal;
	public static String[] textLines;
	public static int extraCount;

	/**
	 * Draws the seven player-wide totals and, when the list is shown, one row per listed fief for
	 * the selected tab.
	 */
	public static void drawTrendsPanel() {
		// Reset on every draw because fiefTroopTotal is summed with += below and would otherwise
		// grow each frame.
		researchQueueMax = 0;
		fiefTroopTotal = 0;
		long[] fiefIds = FiefData.getFiefIds();
		int t1 = 0;
		int t2 = 0;
		int t3 = 0;
		int t4 = 0;
		int woundedSum = 0;
		// totals of queues and troops over all fiefs
		for (int i = 0; i < fiefIds.length; i++) {
			// Negative fief ids are skipped and add nothing to the totals.
			if (fiefIds[i] >= 0L) {
				int j = FiefData.getFiefIndex(fiefIds[i]);
				t1 = FiefData.getBuildQueueUsed(j) + t1;
				t2 = FiefData.getBuildQueueMax(j) + t2;
				t3 = FiefData.getRecruitQueueUsed(j) + t3;
				t4 += FiefData.recruitQueueMax[j];
				// Research queue figures are player-wide, so they are assigned rather than summed
				// per fief.
				researchQueueUsed = FiefData.getResearchQueueUsed();
				researchQueueMax = FiefData.getResearchQueueMax();
				int[] arrayOfInt2 = FiefData.woundedTroops[j];
				for (int k = 0; k < arrayOfInt2.length; k++) {
					woundedSum += arrayOfInt2[k];
				}
				arrayOfInt2 = FiefData.troopCounts[j];
				for (int k = 0; k < arrayOfInt2.length; k++) {
					fiefTroopTotal += arrayOfInt2[k];
				}
			}
		}

		int t9 = 0;
		for (int k = 0; k < BuildData.getGeneralIds(0).length; k++)
			t9 += NetManager.PacketHandler.getTroops(BuildData.getGeneralIds(0)[k]);
		generalTroopTotal = t9;

		String[] arrayOfString1 = { ViewUtil.TextLayout.textWithSuffix(712, "di_建筑队列", null, new StringBuilder(), ": "),
				ViewUtil.TextLayout.textWithSuffix(1804, "di_标题征兵队列", null, new StringBuilder(), ": "),
				ViewUtil.TextLayout.textWithSuffix(1799, "di_标题研究队列", null, new StringBuilder(), ": "),
				ViewUtil.TextLayout.textWithSuffix(710, "di_将领", null, new StringBuilder(), ": "),
				ViewUtil.TextLayout.textWithSuffix(1982, "di_标题俘虏", null, new StringBuilder(), ": "),
				ViewUtil.TextLayout.textWithSuffix(1981, "di_标题兵力", null, new StringBuilder(), ": "),
				ViewUtil.TextLayout.textWithSuffix(945, "di_伤兵", null, new StringBuilder(), ": ") };
		// Entry i is the value for label i in arrayOfString1; the troop figure adds fief and
		// general troops.
		String[] arrayOfString3 = { ViewUtil.TextLayout.joinNumbers(t1, "/", t2),
				ViewUtil.TextLayout.joinNumbers(t3, "/", t4), researchQueueUsed + "/" + researchQueueMax,
				BuildData.getGeneralIds(0).length + "/" + PlayerData3.maxGenerals,
				BuildData.getGeneralIds(1).length + "/" + PlayerData3.maxGenerals,
				ViewUtil.TextLayout.newBuilder("").append(fiefTroopTotal + generalTroopTotal).toString(),
				ViewUtil.TextLayout.appendNumber("", woundedSum) };

		int i2 = PanelDraw.getButtonHeight(2);
		int i3 = panelBounds[3] - 10;
		int i4 = ScreenLayout.bottomBarHeight;
		// Four rows of button height and five gaps share the height left after the bottom bar.
		// With panelBounds[3]=300, bottom bar 40 and button height 30: (290-40-120)/5-5 = 21, so
		// rowStep is 51.
		int i7 = (i3 - i4 - i2 * 4) / 5 - 5;
		int i = ViewUtil.TextLayout.centerOffset(i2, 2, ViewUtil.TextLayout.firstRowY(panelBounds[1], i4, 5, i7));

		int i8 = panelBounds[0] + 10;
		int i12 = panelBounds[2] / 2 + panelBounds[0] + 10;
		BasePaint.setColor(3381657);
		// Labels 0-2 go in the left column and labels 3-6 in the right column, which starts at
		// half the panel width.
		BasePaint.drawString(arrayOfString1[0], i8, i, 0);
		int y1 = ViewUtil.TextLayout.drawNextRow(i, i7, i2, arrayOfString1[1], i8, 0);
		int y2 = i2 * 2 + (i7 * 2 + i);
		BasePaint.drawString(arrayOfString1[2], i8, y2, 0);
		BasePaint.drawString(arrayOfString1[3], i12, i, 0);
		int rowStep = i7 + i2;
		int y4 = i + rowStep;
		BasePaint.drawString(arrayOfString1[4], i12, y4, 0);
		int y5 = rowStep * 2 + i;
		BasePaint.drawString(arrayOfString1[5], i12, y5, 0);
		int y6 = rowStep * 3 + i;
		BasePaint.drawString(arrayOfString1[6], i12, y6, 0);
		BasePaint.setColor(15204202);
		// Each value starts right after its label, at the label's measured width.
		BasePaint.drawString(arrayOfString3[0], BasePaint.getStringWidth(arrayOfString1[0]) + i8, i, 0);
		BasePaint.drawString(arrayOfString3[1], BasePaint.getStringWidth(arrayOfString1[1]) + i8, y1, 0);
		BasePaint.drawString(arrayOfString3[2], BasePaint.getStringWidth(arrayOfString1[2]) + i8, y2, 0);
		BasePaint.drawString(arrayOfString3[3], BasePaint.getStringWidth(arrayOfString1[3]) + i12, i, 0);
		BasePaint.drawString(arrayOfString3[4], BasePaint.getStringWidth(arrayOfString1[4]) + i12, y4, 0);
		BasePaint.drawString(arrayOfString3[5], BasePaint.getStringWidth(arrayOfString1[5]) + i12, y5, 0);
		BasePaint.drawString(arrayOfString3[6], BasePaint.getStringWidth(arrayOfString1[6]) + i12, y6, 0);

		ArenaPages.ArenaPageUtil.drawCommands("CmdList_Trends");

		if (trendMenuOpen) {
			int tab = selectedIndex;
			// selectedIndex must be 0-6 to index this title table.
			ScreenLayout.showTitle((new short[] { 10486, 10487, 10488, 10489, 10490, 10491, 10492 })[tab]);
			ArenaPages.ArenaPageUtil.drawCommands("NewTrendsCMD");

			int size = ArenaPages.ArenaTopListWidget.getItemCount("NewTrendsItemlist");
			if (size == 0) {
				String emptyText = TextRes.getText(5, "di_列表为空", null);
				short[] contentBounds = ScreenLayout.contentBounds;
				PanelDraw.drawText(emptyText, contentBounds[0] + 10, contentBounds[4] + 10, 13421772, 0, 0);
			} else {
				short[] arrayOfShort = ArenaPages.ArenaTopListWidget.getBounds("NewTrendsItemlist");
				short listX = arrayOfShort[0];
				short listY = arrayOfShort[1];
				short listW = arrayOfShort[2];
				short listH = arrayOfShort[3];
				// When no scroll bar is drawn, the rows take its 20 pixels of width.
				int width = listW + (ArenaPages.ArenaTopListWidget.drawScrollBar("NewTrendsItemlist", listX + listW,
						listY + 5, listH - 10) ? 0 : 20);
				// The clip is saved here and restored after the loop, so the rows cannot paint
				// outside the list.
				int[] arrayOfInt3 = BasePaint.getClip();
				BasePaint.setClip(listX, listY, width, listH);

				long[] arrayOfLong3 = FiefData.getListedFiefIds();
				String[] arrayOfString4 = { ViewUtil.TextLayout.textWithSuffix(712, "di_建筑队列", null, new StringBuilder(), ": "),
						ViewUtil.TextLayout.textWithSuffix(1804, "di_标题征兵队列", null, new StringBuilder(), ": "),
						ViewUtil.TextLayout.textWithSuffix(1799, "di_标题研究队列", null, new StringBuilder(), ": "),
						ViewUtil.TextLayout.textWithSuffix(710, "di_将领", null, new StringBuilder(), ": "),
						ViewUtil.TextLayout.textWithSuffix(1982, "di_标题俘虏", null, new StringBuilder(), ": "),
						ViewUtil.TextLayout.textWithSuffix(1981, "di_标题兵力", null, new StringBuilder(), ": "),
						ViewUtil.TextLayout.textWithSuffix(945, "di_伤兵", null, new StringBuilder(), ": ") };
				// Subtracting the scroll offset (bounds[4]) turns item positions into screen
				// positions.
				int yPos = listY - arrayOfShort[4];
				// one row per fief; the second line depends on the selected tab
				for (int n = 0; n < size; ++n) {
					int i11 = ArenaPages.ArenaTopListWidget.getItemY("NewTrendsItemlist", n) + yPos;
					DrawUtil.drawPanel(5, listX, i11, width, 60);

					if (trendIndex == n) {
						// The frame is 3 pixels larger on every side than the 60-pixel row, so its
						// height is 66.
						PanelDraw.drawFrame(3, listX - 3, i11 - 3, width + 6, 66);
					}
					int fiefIndex = FiefData.getFiefIndex(arrayOfLong3[n]);
					short i14 = PanelDraw.getImage(FiefData.getLevelIcon(0, FiefData.levels[fiefIndex]), 0);
					int resWidth = BaseRes.getResWidth(i14, 0);
					// Centres the level icon vertically in the 60-pixel row.
					BaseRes.drawPng(i14, listX + 5, (60 - BaseRes.getResHeight(i14, 0)) / 2 + i11, 0);
					BasePaint.setColor(13421772);
					StringBuilder builder = new StringBuilder().append(FiefData.names[fiefIndex]).append("(");
					String str = ViewUtil.TextLayout.buildString(builder, TextRes.getText(2267, "re_等级",
							new String[][] { { "等级",
									ViewUtil.TextLayout.newBuilder("").append(FiefData.levels[fiefIndex]).toString() } }),
							")");
					int textX = listX + 10 + resWidth;
					BasePaint.drawString(str, textX, i11, 0);
					BasePaint.setColor(3328089);
					int tabIndex = selectedIndex;
					String value;
					StringBuilder lineBuilder;
					String label;
					// Tabs 0, 1, 3 and 4 set label and value and share the draw at the end. Tabs
					// 2, 5 and 6 draw their own lines and continue, and any other tab draws only
					// the name line.
					if (tabIndex == 0) {
						value = FiefData.getBuildQueueActive(n) + "/" + FiefData.getBuildQueueMax(n);
						lineBuilder = new StringBuilder();
						label = arrayOfString4[selectedIndex];
					} else if (tabIndex == 1) {
						value = FiefData.getRecruitQueueUsed(n) + "/" + (int) FiefData.recruitQueueMax[n];
						lineBuilder = new StringBuilder();
						label = arrayOfString4[selectedIndex];
					} else if (tabIndex == 2) {
						String line;
						if (FiefData.getAcademyId(fiefIndex) != -1L) {
							int k = FiefData.getResearchQueueUsed();
							// Sized by the used research queue count; the scan expects no more
							// techs in state 0 than that.
							int[] arrayOfInt4 = new int[k];
							int i15 = 0;
							int found = 0;
							while (i15 < ByteData.techIds.length) {
								if (FiefData.getResearchState(ByteData.techIds[i15]) == 0) {
									arrayOfInt4[found] = i15;
									found++;
								}
								i15++;
							}
							boolean hasR = false;
							byte curRes = 0;
							int i16 = 0;
							while (i16 < k) {
								curRes = ByteData.techIds[arrayOfInt4[i16]];
								// Only the first queued tech researched by this row's fief is
								// shown.
								if (FiefData.getResearchFiefId(curRes) == arrayOfLong3[n]) {
									hasR = true;
									break;
								}
								i16++;
							}
							if (hasR) {
								line = TextRes.getText(1827, "re_提示研究科技",
										new String[][] { { "科技", FiefData.getTechName(curRes) },
												{ "时间", PanelDraw.formatTime((long) FiefData.getResearchTime(curRes)) } });
							} else {
								int textId;
								String textKey;
								// Building state 2 means the academy is upgrading, which takes
								// priority over the empty-queue text.
								if (FiefData.getBuildingState(fiefIndex,
										FiefData.getBuildingIndex(FiefData.getAcademyId(fiefIndex))) == 2) {
									textId = 1802;
									textKey = "di_标题书院正在升级中";
								} else {
									textId = 1803;
									textKey = "di_标题无研究队列";
								}
								line = TextRes.getText(textId, textKey, null);
							}
						} else {
							line = TextRes.getText(1801, "di_标题无书院", null);
						}
						BasePaint.drawString(line, textX, i11 + 20, 0);
						continue;
					} else if (tabIndex == 3) {
						value = ViewUtil.TextLayout.buildNumberString(new StringBuilder(),
								BuildData.getFiefGeneralIds(arrayOfLong3[n], 0).length, "");
						lineBuilder = new StringBuilder();
						label = arrayOfString4[selectedIndex];
					} else if (tabIndex == 4) {
						value = ViewUtil.TextLayout.buildNumberString(new StringBuilder(),
								BuildData.getFiefGeneralIds(arrayOfLong3[n], 1).length, "");
						lineBuilder = new StringBuilder();
						label = arrayOfString4[selectedIndex];
					} else if (tabIndex == 5) {
						// Sums the weight-table value of every type-0 general stationed in this
						// fief.
						int garrisonNum = 0;
						for (int k = 0; k < BuildData.getFiefGeneralIds(arrayOfLong3[n], 0).length; k++)
							garrisonNum = (int) (NetManager.PacketHandler.getIntByKey(NetManager.PacketHandler
									.loadWeightTable(BuildData.getFiefGeneralIds(arrayOfLong3[n], 0)[k])) + garrisonNum);
						BasePaint.drawString(ViewUtil.TextLayout.buildLabelNumber(new StringBuilder(),
								arrayOfString4[selectedIndex], garrisonNum), textX, i11 + 20, 0);
						String line = ViewUtil.TextLayout.newBuilder(ViewUtil.TextLayout.textWithSuffix(1800,
								"di_标题预备兵", null, new StringBuilder(), ": ")).append(FiefData.getReserveTroops(fiefIndex))
								.toString();
						BasePaint.drawString(line, textX, i11 + 40, 0);
						continue;
					} else if (tabIndex == 6) {
						int[] wounded = FiefData.woundedTroops[fiefIndex];
						int woundedNum = 0;
						for (int k = 0; k < wounded.length; k++) {
							woundedNum += wounded[k];
						}
						str = ViewUtil.TextLayout.buildLabelNumber(new StringBuilder(), arrayOfString4[selectedIndex],
								woundedNum);
						BasePaint.drawString(str, textX, i11 + 20, 0);
						continue;
					} else {
						continue;
					}
					// Reached only by tabs 0, 1, 3 and 4.
					str = ViewUtil.TextLayout.buildString(lineBuilder, label, value);
					BasePaint.drawString(str, textX, i11 + 20, 0);
				}

				BasePaint.setClip(arrayOfInt3[0], arrayOfInt3[1], arrayOfInt3[2], arrayOfInt3[3]);
			}
		}
	}

	/**
	 * Rebuilds the role-status list rows and their per-row buttons. It also lays out the main
	 * panel first if that has not happened yet.
	 */
	public static void layoutRoleStatusList() {
		ArenaPages.ArenaTopListWidget.clearItems("roleStatusList");
		if (panelBounds == null) {
			layoutMainPanel();
		}
		short[] bounds = new short[] { (short) (panelBounds[0] + 10), (short) (panelBounds[1] + lineHeight + 15),
				(short) (panelBounds[2] - 40), (short) (panelBounds[3] - 30 - lineHeight) };
		ArenaPages.ArenaTopListWidget.setBounds("roleStatusList", bounds);
		if (roleIds != null) {
			activeStatusCount = 0;
			int rowCount = roleIds.length;
			// extra rows come first, then one row per role status
			if (extraRowFlags != null) {
				int k = 0;
				while (k < extraRowFlags.length) {
					if (extraRowFlags[k])
						rowCount++;
					k++;
				}
			} else {
				rowCount = roleIds.length;
			}
			statusTotal = statusRowCount = rowCount;
			for (int idx = 0; idx < rowCount; ++idx) {
				int ofs = BasePaint.getFontHeight();
				if (idx < rowCount - roleIds.length) {
					ofs += 9;
				} else {
					int j = idx - (rowCount - roleIds.length);
					// A positive remaining time marks the status as active.
					if (getTaskRemaining((long) roleStatusCodes[j]) > 0L) {
						ofs += ScreenLayout.rowExtraHeight + 6;
						activeStatusCount++;
					} else {
						ofs += 6;
					}
				}

				if ((ScreenLayout.isLargeScreen && ofs <= PanelDraw.getButtonHeight(8) + 10)
						|| (ofs <= PanelDraw.getButtonHeight(8) + 8)) {
					PanelDraw.getButtonHeight(8);
				}
				// Every row gets the same height, button height 8 plus 20, whatever ofs was
				// computed above.
				ArenaPages.ArenaTopListWidget.addItem("roleStatusList", PanelDraw.getButtonHeight(8) + 20);
			}

			// A non-negative selection is applied again to the rebuilt list.
			int selected = ArenaPages.ArenaTopListWidget.getSelectedIndex("roleStatusList");
			if (selected >= 0) {
				ArenaPages.ArenaTopListWidget.setSelectedIndex("roleStatusList", selected);
			}

			// The group is enabled and emptied before this pass places new commands, so no stale
			// buttons remain.
			ArenaPages.ArenaPageUtil.setCommandGroup(roleStateCommandKey, true);
			ArenaPages.ArenaPageUtil.clearCommandGroup(roleStateCommandKey);

			// This is narrower than the list bounds by 10 pixels plus one button width, leaving
			// room for the button column on the right.
			short[] bounds1 = new short[] { (short) (panelBounds[0] + 10), (short) (panelBounds[1] + lineHeight + 15),
					(short) (panelBounds[2] - 40 - 10 - PanelDraw.getButtonWidth(2)),
					(short) (panelBounds[3] - 30 - lineHeight) };
			if (roleIds != null) {
				activeStatusCount = 0;
				int count = roleIds.length;
				if (extraRowFlags != null) {
					int k = 0;
					while (k < extraRowFlags.length) {
						if (extraRowFlags[k])
							count++;
						k++;
					}
				} else {
					count = roleIds.length;
				}

				// Each extra or inactive row takes one slot and each active row takes two, so rows
				// plus active rows must stay within 23.
				String[] commands = new String[23];
				int[] indexs = new int[23];
				int cc = 0;
				for (int idx = 0; idx < count; ++idx) {
					int ofs = BasePaint.getFontHeight();
					if (idx < count - roleIds.length) {
						ofs += 10;

						GameWidgets.ButtonPanel.addButton(ViewUtil.TextLayout.commandName("rolestatelal", idx, "drenation"),
								2, 3316, 3316);
						String name = ViewUtil.TextLayout.commandName("rolestatelal", idx, "drenation");
						int buttonX = bounds1[0] + bounds1[2] + 5;
						int itemY = ArenaPages.ArenaTopListWidget.getItemY("roleStatusList", idx);
						ArenaPages.ArenaPageUtil.placeCommand(roleStateCommandKey, name, buttonX,
								(ofs - PanelDraw.getButtonHeight(2)) / 2 + itemY);

						commands[cc] = "rolestatelal" + idx + "drenation";
						indexs[cc] = idx;
					} else {
						int j = idx - (count - roleIds.length);
						long timeLeft = getTaskRemaining((long) roleStatusCodes[j]);
						ofs += 10;
						if (timeLeft > 0L) {
							activeStatusCount++;
							GameWidgets.ButtonPanel.addButton(
									ViewUtil.TextLayout.indexedCommandName("rolestatelal", idx, "kaiqi", 1), 2, 2959, 2959);
							String name = ViewUtil.TextLayout.indexedCommandName("rolestatelal", idx, "kaiqi", 1);
							// The first of the two active-row buttons sits one button width plus 5
							// pixels left of the second.
							int buttonX = bounds1[0] + bounds1[2] + 5 - PanelDraw.getButtonWidth(2) - 5;
							int itemY = ArenaPages.ArenaTopListWidget.getItemY("roleStatusList", idx) + bounds1[1];
							ArenaPages.ArenaPageUtil.placeCommand(roleStateCommandKey, name, buttonX,
									(ofs - PanelDraw.getButtonHeight(2)) / 2 + itemY);

							commands[cc] = "rolestatelal" + idx + "kaiqi1";
							indexs[cc] = idx;
							cc++;

							GameWidgets.ButtonPanel.addButton(
									ViewUtil.TextLayout.indexedCommandName("rolestatelal", idx, "kaiqi", 2), 2, 2937, 2937);
							String name2 = ViewUtil.TextLayout.indexedCommandName("rolestatelal", idx, "kaiqi", 2);
							int buttonX2 = bounds1[0] + bounds1[2] + 5;
							int itemY2 = ArenaPages.ArenaTopListWidget.getItemY("roleStatusList", idx) + bounds1[1];
							ArenaPages.ArenaPageUtil.placeCommand(roleStateCommandKey, name2, buttonX2,
									(ofs - PanelDraw.getButtonHeight(2)) / 2 + itemY2);

							commands[cc] = "rolestatelal" + idx + "kaiqi2";
							indexs[cc] = idx;
						} else {
							GameWidgets.ButtonPanel.addButton(ViewUtil.TextLayout.commandName("rolestatelal", idx, "weidakai"),
									2, 2957, 2957);
							String name = ViewUtil.TextLayout.commandName("rolestatelal", idx, "weidakai");
							int buttonX = bounds1[0] + bounds1[2] + 5;
							int itemY = ArenaPages.ArenaTopListWidget.getItemY("roleStatusList", idx) + bounds1[1];
							ArenaPages.ArenaPageUtil.placeCommand(roleStateCommandKey, name, buttonX,
									(ofs - PanelDraw.getButtonHeight(2)) / 2 + itemY);

							commands[cc] = "rolestatelal" + idx + "weidakai";
							indexs[cc] = idx;
						}
					}
					cc++;
				}
				// Parallel arrays: entry k gives a command name and its row index. Slots past the
				// last used one stay null and 0.
				extraNames = commands;
				commandRowIndexes = indexs;
			}
		} else {
			// With no roles, all buttons are removed and the command group stays enabled.
			GameWidgets.ButtonPanel.clearButtons();
			ArenaPages.ArenaPageUtil.setCommandGroup(roleStateCommandKey, true);
		}
		// Runs on both paths, so the base commands are always laid out.
		layoutRoleButtons();
	}

   public static int callButtonHeight;
   public static int mode;
   public static String[] entryNames;
   public static int listOffset;
   public static int sideMargin;
   public static boolean layoutDone;
   public static int row;
   public static int flagBits;
   public static boolean listVisible;
   public static int boxX;
   public static boolean keepTab = false;

   /**
    * The cached lists are cleared here because the page layouts only send a new list request when
    * their list is null, so the rebuild fetches fresh data.
    */
   public static void reset() {
      PageWidgets.commands.clear();
      ButtonPanel.instance.clearButtons();
      GamePages.release();
      itemIds = null;
      itemNames = null;
      achieveDataGrid = null;
      achieveNames = null;
      roleIds = null;
      roleStatusCodes = null;
      byteCache = null;
      entryNames = null;
      longCache = null;
      state = 1;
      layoutMainPanel();
      HDLayout.needsRefresh = false;
      GameConfig.redrawNeeded = true;
   }

   /* 从主界面打开角色页：tabIndex 是要打开的页签，排出那一页签 */
   public static void open() {
      chooseLabel = tabIndex;
      reset();
   }

   public static void layoutAchievePage() {
      achieveMode = 1;
      if(GameConfig.achieveTip && cmdVisible[0]) {
         cmdVisible[0] = false;
      }

      achieveGroupNames = new String[]{"achievecomgroup", "achievefamily", "achievecountry", "achievegroupbody"};
      int arrowHeight = BaseRes.getResHeight(10250, 0);
      int arrowWidth = BaseRes.getResWidth(10250, 0);
      // Buttons are only created while the command group state is not 2, so a repeat layout keeps
      // the existing buttons and positions.
      if(PageWidgets.commands.getState("roleachievecommand") != 2) {
         PageWidgets.commands.getState("roleachievepage");
         String[] names = new String[]{"repairBody", "mathHome", "manageCountry", "battleworld", "achieveleftbutton", "achieveinput", "ahieverightbutton", "showAchieve"};
         short[] pressedImages = new short[]{10242, 10243, 10244, 10245, -1, -1, -1, (short)8104};
         short[] normalImages = new short[]{10242, 10243, 10244, 10245, -1, -1, -1, (short)8104};
         int x = panelBounds[0] + cmdScroll;
         int top = panelBounds[1];

         // Buttons 0-3 are tab images parked off screen at (-100,-100) in roleachievecommand.
         // Buttons 4-7 form the bottom row: left arrow, page index, right arrow, then showAchieve.
         for(int k = 0; k < 8; ++k) {
            if(k < 4) {
               ButtonPanel.instance.createImageButton(names[k], 4, normalImages[k], pressedImages[k]);
               PageWidgets.commands.setPosition("roleachievecommand", names[k], -100, -100);
            } else {
               // The bottom row sits one button height above the panel's bottom edge, with a 5 px
               // margin above and below.
               int y = panelBounds[1] + panelBounds[3] - 5 - HDLayout.buttonHeight - 5;
               if(k == 4) {
                  // Centres the arrow-index-arrow group around the screen centre. For example,
                  // width 800, index 60 and arrow 30 give x = 400-30-10-30 = 330.
                  x = ScreenLayout.width / 2 - ScreenLayout.getIndexWidth() / 2 - 10 - arrowWidth;
               }

               if(k == 7) {
                  ButtonPanel.instance.createImageButton(names[k], 22, -1, -1);
                  --y;
                  // Here x is the right-edge position set after button 6, so showAchieve ends up
                  // 80 px left of it and 1 px higher.
                  x -= 80;
               } else if(k != 4 && k != 6) {
                  ButtonPanel.instance.createButton(names[k], ScreenLayout.getIndexWidth(), ScreenLayout.getIndexHeight());
               } else {
                  ButtonPanel.instance.createButton(names[k], arrowWidth, arrowHeight);
               }

               PageWidgets.commands.setPosition("roleachievepage", names[k], x, y);
               if(k == 4) {
                  x += arrowWidth + 10;
               } else if(k == 5) {
                  x += ScreenLayout.getIndexWidth() + 10;
               } else if(k == 6) {
                  // the last button sits at the right edge of the panel
                  x = panelBounds[0] + panelBounds[2] - cmdScroll - HDLayout.buttonWidth;
               }
            }
         }
      }

      // keepTab lets a rebuild stay on the current tab; otherwise the first tab is shown.
      if(!keepTab) {
         tabIndex = 0;
      }

      // achieveDataGrid is indexed by the 0-based tab, while the request sends the tab 1-based.
      // With no cached rows for the tab, the list is requested and paging restarts at page 1 of 1.
      if(achieveDataGrid != null && achieveDataGrid[tabIndex] != null) {
         layoutPanel("achievecomgroup", panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3], (short)8087, achieveDataGrid[tabIndex].length);
      } else {
         sendAchieveList((byte)(tabIndex + 1), -100L, null);
         pageCount = 1;
         currentPage = 1;
      }

      BaseRes.clearSprite("chenhaozhuanhuan", true);
      BaseRes.clearSprite("achieveshow", true);
      if(GameConfig.spriteChanged) {
         GameConfig.spriteChanged = false;
      }

      layoutRoleButtons();
   }

   public static void layoutCallPage() {
      titleState = 0;
      // The rule is shown at most once, because clearing cmdVisible[1] stops this branch until it
      // is set back to true.
      if(GameConfig.callTip && cmdVisible[1]) {
         callRuleShown = true;
         cmdVisible[1] = false;
      }

      int arrowWidth = BaseRes.getResWidth(10250, 0);
      int arrowHeight = BaseRes.getResHeight(10250, 0);
      int y = panelBounds[1] + panelBounds[3] - 3 - HDLayout.buttonHeight;
      int x = ScreenLayout.width / 2 - ScreenLayout.getIndexWidth() / 2 - 10 - arrowWidth;
      String[] names = new String[]{"callpageUp", "callpageidx", "callpagedown", "callRule"};
      short[] normalImages = new short[]{-1, -1, -1, (short)3671};
      short[] pressedImages = new short[]{-1, -1, -1, (short)3671};
      PageWidgets.commands.setActive(callComListKey, true);
      if(PageWidgets.commands.getState(callComListKey) != 2) {
         // Buttons 0 and 2 are arrows on the bottom row y. Button 1 is the page index and button 3
         // the rule, each centred vertically against the arrow height. x only advances after
         // buttons 0 and 1, giving arrow, index, arrow from left to right.
         for(int k = 0; k < 4; ++k) {
            if(k != 0 && k != 2) {
               if(k == 1) {
                  ButtonPanel.instance.createButton(names[k], scrollOffset, callButtonHeight);
                  PageWidgets.commands.setPosition(callComListKey, names[k], x, y + (arrowHeight - callButtonHeight) / 2);
               } else if(k == 3) {
                  ButtonPanel.instance.createImageButton(names[k], 3, normalImages[k], pressedImages[k]);
                  int ruleHeight = ButtonPanel.instance.getHeight(names[k]);
                  // The rule button is anchored 15 px in from the panel's left edge, not in the
                  // arrow row.
                  PageWidgets.commands.setPosition(callComListKey, names[k], panelBounds[0] + 15, y + (arrowHeight - ruleHeight) / 2);
               }
            } else {
               ButtonPanel.instance.createButton(names[k], arrowWidth, arrowHeight);
               PageWidgets.commands.setPosition(callComListKey, names[k], x, y);
            }

            if(k == 0) {
               x += arrowWidth + 10;
            } else if(k == 1) {
               x += ScreenLayout.getIndexWidth() + 10;
            }
         }
      }

      itemCount = 0;
      // With no cached nickname list, the list is requested and paging restarts at 1 of 1;
      // otherwise the cached ids are laid out directly.
      if(itemIds == null) {
         mode = 0;
         sendNicknameList(-100L, null);
         pageCount = 1;
         currentPage = 1;
      } else {
         layoutPanel(callComGroup, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3], (short)8087, itemIds.length);
      }

      BaseRes.clearSprite("chenhaozhuanhuan", true);
      if(GameConfig.spriteChanged) {
         GameConfig.spriteChanged = false;
      }

      layoutRoleButtons();
   }

   public static void layoutMainPanel() {
      HDLayout.buttonHeight = HDLayout.getButtonHeight(2);
      HDLayout.buttonWidth = HDLayout.getButtonWidth(2);
      if(ScreenLayout.height < 400) {
         panelHeight = 320;
      }

      short[] screen = ScreenLayout.getContentRect();
      int left = screen[0];
      short top = screen[1];
      int width = screen[2];
      short height = screen[3];
      panelWidth = width;
      panelHeight = height;
      scrollOffset = BaseRes.getResWidth(7997, 0);
      callButtonHeight = BaseRes.getResHeight(7997, 0);
      cmdScroll = 10;
      sideMargin = 10;
      cellIndex = HDLayout.getButtonHeight(0);
      lineHeight = BaseRes.getResHeight(7970, 0);
      // There is one label per tab, and the extra tab adds a seventh.
      short[][] labelImages = new short[][]{{8115, 8115}, {8008, 8008}, {8467, 8467}, {8103, 8103}, {8102, 8102}, {12302, 12302}};
      if(PlayerData3.hasExtraTab) {
         labelImages = new short[][]{{8115, 8115}, {8008, 8008}, {8467, 8467}, {8103, 8103}, {8102, 8102}, {12302, 12302}, {12673, 12673}};
      }

      // The panel is inset 25 px on each side and starts below the title bar. It leaves a bottom
      // strip of the style-17 button height plus 23 px. For example, content height 480, title 40
      // and button 40 give a panel height of 480-40-63 = 377.
      short[] bounds = new short[]{(short)(left + 25), (short)(top + ScreenLayout.titleHeight), (short)(width - 50), (short)(height - ScreenLayout.titleHeight - (HDLayout.getButtonHeight(17) + 15 + 10 - 2))};
      panelBounds = bounds;
      PageWidgets.labels.create("roleMainlablepanel");
      PageWidgets.labels.setBounds("roleMainlablepanel", panelBounds);
      PageWidgets.labels.setSpacing("roleMainlablepanel", 2, 10);

      for(int k = 0; k < labelImages.length; ++k) {
         PageWidgets.labels.addLabel("roleMainlablepanel", labelImages[k], null);
      }

      // Clearing first keeps commands from the previously shown page from staying active.
      PageWidgets.commands.clear();
      // lay out the page that belongs to the selected tab
      if(chooseLabel == 0) {
         layoutInfoPanel();
      } else if(chooseLabel == 3) {
         layoutAchievePage();
      } else if(chooseLabel == 4) {
         layoutCallPage();
      } else if(chooseLabel != 2) {
         if(chooseLabel == 1) {
            layoutTrendsList();
         } else if(chooseLabel == 5) {
            init();
         } else if(chooseLabel == 6) {
            requestShuaifuInfo();
         }
      }

      layoutRoleButtons();
      HDLayout.refresh();
      layoutDone = true;
   }

   public static void layoutInfoPanel() {
      infoState = 1;
      // A panel exactly 320 px high gets a 1 px gap; any other height gets 5 px.
      if(panelHeight == 320) {
         gap = 1;
      } else {
         gap = 5;
      }

      loadedCount = 10;
      int innerHeight = panelBounds[3] - gap * 6;
      int rowHeight = BaseRes.getResHeight(9213, 0) + 2;
      // The bottom strip fits two rows: (rowHeight + gap + 5) * 2 + 6. For example, resource
      // height 30 and gap 5 give rowHeight 32 and a strip of 90.
      int bottomHeight = (rowHeight + gap + 5) * 2 + 6;
      bottomBound = bottomHeight;
      buttonBounds = new short[]{(short)(panelBounds[0] + 5), (short)(panelBounds[1] + gap), (short)(panelBounds[2] - 10), (short)(innerHeight - bottomHeight * 2)};
      // The lineHeight terms in y cancel out. The cells therefore start at the panel bottom minus
      // six gaps, the bottom strip, two rows and 6 px.
      cellSizes = new short[]{(short)(panelBounds[0] + 5), (short)(panelBounds[1] + lineHeight + gap + panelBounds[3] - lineHeight - gap * 7 - bottomHeight - (BaseRes.getResHeight(9213, 0) + 2) * 2 - 6), (short)ViewUtil.TextLayout.cellWidth(loadedCount, 4, panelBounds[2], 3), (short)ViewUtil.TextLayout.cellHeight(9213, 0, 4, 4)};
      String[] commandNames = new String[]{"infocall", "infooffice", "selfcity", "inforesource", "receiveSalary"};
      PageWidgets.commands.setActive("roleInfoPanelCommandList", true);
      if(PageWidgets.commands.getState("roleInfoPanelCommandList") != 2) {
         String[] labels = new String[]{"称号", "官职", "自有城池", "资源点", "领取俸禄"};
         short[] normalImages = new short[]{-1, -1, -1, -1, (short)8107};
         short[] pressedImages = new short[]{-1, -1, -1, -1, (short)8107};
         int left = panelBounds[0] + 5;
         int top = panelBounds[1] + lineHeight + gap;
         int innerWidth = panelBounds[2] - 10;
         int areaHeight = panelBounds[3] - lineHeight - gap * 7 - bottomBound - cellSizes[3] * 2;
         short portrait = TileMapper.getIcon(PlayerData3.portraitId);
         short[] altPortraits = new short[]{7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
         short[] altIds = new short[]{128, 129, 130, 131, 132, 717, 718, 719};

         // some portrait ids use a dedicated image
         for(int k = 0; k < 8; ++k) {
            // The first match wins; ids not in altIds keep the mapped icon.
            if(PlayerData3.portraitId == altIds[k]) {
               portrait = altPortraits[k];
               break;
            }
         }

         int portraitHeight = BaseRes.getResHeight(portrait, 0);
         int portraitWidth = BaseRes.getResWidth(portrait, 0);
         // Leftover height is spread over six gaps after the name bar and four text rows. For
         // example, area 250, name bar 30 and font 16 give (250-30-96)/6 = 20.
         int rowGap = (areaHeight - BaseRes.getResHeight(8094, 0) - (ScreenLayout.fontHeight + 8) * 4) / 6;
         if(rowGap < 8) {
            rowGap = 8;
         }

         // This runs after the minimum clamp, so screens under 400 px high always get a gap of 1.
         if(ScreenLayout.height < 400) {
            rowGap = 1;
         }

         left += 5;
         int portraitTop = (areaHeight - (portraitHeight + 4)) / 2;
         int frameWidth = portraitWidth + 10;
         portraitHeight += 10;
         HDLayout.setFrame(0, left, top + portraitTop, frameWidth, portraitHeight);
         int portraitX = left + 5;
         ViewUtil.TextLayout.drawIcon(top, 5, portraitTop, portrait, portraitX, 0);
         short[] iconIds = new short[]{9210, 9209, 9214, 9212, 9211, 9216, 9215};
         byte level = PlayerData3.level;
         TextRes.get(1586, "di_级", null);
         // currentLabel must not be null here, since equals on null throws.
         if(currentLabel.equals("")) {
            TextRes.get(2274, "di_无", null);
         }

         int rank = PlayerData3.rank;
         TextRes.get(1584, "di_名", null);
         long gold = PlayerData3.gold;
         CountryData.getName(PlayerData3.countryId);
         long food = PlayerData3.food;
         long honor = PlayerData3.honor;
         int infoX = portraitX + frameWidth + 10;
         int nameY = BaseMath.abs((areaHeight - BaseRes.getResHeight(8094, 0) - (BaseRes.getResHeight(9213, 0) + 2 + rowGap) * 4) / 2) + top;
         BaseRes.drawPng(8094, infoX + 10, nameY, 0);
         String playerName = PlayerData3.name;
         int nameBgWidth = BaseRes.getResWidth(8094, 0);
         BasePaint.drawString(playerName, ViewUtil.TextLayout.centerTextX(PlayerData3.name, nameBgWidth, 2, infoX), (BaseRes.getResHeight(8094, 0) - ScreenLayout.fontHeight) / 2 + nameY, 0);
         int rowY = BaseRes.getResHeight(8094, 0) + nameY + 5;
         int iconWidth = BaseRes.getResWidth(iconIds[0], 0);
         int iconHeight = BaseRes.getResHeight(iconIds[0], 0);
         int rowX = infoX;

         // Seven info cells are laid out two per row: even k steps right by a third of the inner
         // width, and odd k wraps to the next row. infocall sits at k 1 (first row, second column)
         // and infooffice at k 4 (third row, first column).
         for(int k = 0; k < 7; ++k) {
            if(k == 1) {
               ButtonPanel.instance.createButton(commandNames[0], iconWidth * 3 + (BasePaint.getStringWidth(labels[0]) + 5), cellSizes[3] - 4);
               PageWidgets.commands.setPosition("roleInfoPanelCommandList", commandNames[0], rowX, rowY - 4);
            } else if(k == 4) {
               ButtonPanel.instance.createButton(commandNames[1], iconWidth * 3 + (BasePaint.getStringWidth(labels[1]) + 5), cellSizes[3] - 4);
               PageWidgets.commands.setPosition("roleInfoPanelCommandList", commandNames[1], rowX, rowY + rowGap);
            }

            if(k % 2 == 1) {
               rowY = iconHeight + rowGap + rowY;
               rowX = infoX;
            } else {
               rowX += innerWidth / 3;
            }
         }

         int cellX = ViewUtil.TextLayout.columnX(cellSizes[2], loadedCount, 2, cellSizes[0]);
         // cellY is one cell plus a gap below cellSizes[1], so selfcity lands at cellSizes[1] and
         // inforesource one row below it.
         int cellY = cellSizes[3] + gap + cellSizes[1];
         ButtonPanel.instance.createButton(commandNames[2], cellSizes[2], cellSizes[3]);
         PageWidgets.commands.setPosition("roleInfoPanelCommandList", commandNames[2], cellX, cellY - (cellSizes[3] + gap));
         ButtonPanel.instance.createButton(commandNames[3], cellSizes[2], cellSizes[3]);
         PageWidgets.commands.setPosition("roleInfoPanelCommandList", commandNames[3], cellX, cellY);
         ButtonPanel.instance.createImageButton(commandNames[4], 22, normalImages[4], pressedImages[4]);
         String salaryName = commandNames[4];
         // The salary button's left edge is 1.5 button widths in from the right edge of
         // buttonBounds. Its y centres it in the bottom strip, then lifts it 10 px.
         int salaryX = buttonBounds[0] + buttonBounds[2] - HDLayout.getButtonWidth(22) * 3 / 2;
         int panelBottom = panelBounds[1] + panelBounds[3] - gap;
         PageWidgets.commands.setPosition("roleInfoPanelCommandList", salaryName, salaryX, (bottomBound - HDLayout.buttonHeight) / 2 + (panelBottom - bottomBound) - 10);
      }

      // achieveChanged latches, so the subsidy request goes out once while a salary is pending
      // rather than on every layout.
      if(ScreenLayout.salaryPending && !achieveChanged) {
         achieveChanged = true;
         requestSubsidy(0);
      }

      // Unlike the call page, the info page requests the nickname list on every layout, cached or
      // not.
      mode = 0;
      sendNicknameList(-100L, null);
      layoutRoleButtons();
      BaseRes.clearSprite("chenhaozhuanhuan", true);
      if(GameConfig.spriteChanged) {
         GameConfig.spriteChanged = false;
      }

      // Level 99 and above shows the max-level title; below that the title is cleared.
      if(PlayerData3.level >= 99) {
         SiegeUi.setTitle(SiegeUi.maxLevelTitle);
      } else {
         SiegeUi.setTitle("");
      }

   }

   public static void requestShuaifuInfo() {
      // The strategy area is inset 10 px left and right, 45 px from the top and 10 px from the
      // bottom.
      int left = panelBounds[0] + 10;
      int top = panelBounds[1] + 45;
      int width = panelBounds[2] - 20;
      int height = panelBounds[3] - 45 - 10;
      short[] screen = ScreenLayout.getContentRect();
      int iconWidth = DrawUtil.getImageWidth(41);
      int iconHeight = DrawUtil.getImageHeight(41);
      short screenLeft = screen[0];
      // buttonRect holds x, y, width, height and the image id 41.
      buttonRect = new short[]{(short)ViewUtil.TextLayout.centerX(screen[2], iconWidth, 2, screenLeft), (short)ViewUtil.TextLayout.alignBottom(screen[1], screen[3], -15, iconHeight), (short)iconWidth, (short)iconHeight, (short)41};
      StrategyPage.panelX = left;
      StrategyPage.panelY = top;
      StrategyPage.panelWidth = width;
      StrategyPage.panelHeight = height;
      ViewUtil.TextLayout.sendRequest("REQ_SHUAIFU_INFO", "REQ_SHUAIFU_INFO", "REQ_SHUAIFU_INFO", (short)25600);
      StrategyPage.dataLoaded = true;
      DrawUtil.showLoading(TextRes.get(2808, "di_联网数据载入中", null));
      // The loading dialog can be neither cancelled nor closed.
      DrawUtil.cancelable = false;
      DrawUtil.closable = false;
      StrategyPage.panelStyle = 1;
   }

   public static int effectX;
   public static int effectY;
   public static int menuCommand;
   public static int drawOffset;
   public static byte buttonMode;
   public static long[][] rewardTable;
   public static int selectedListIndex;

   public static void init() {
      String secondTab = TextRes.getString(2985, "", null);
      slotLabels = new String[]{TextRes.getString(2986, "", null), secondTab, TextRes.getString(2987, "", null),
            TextRes.getString(2988, "", null), TextRes.getString(2989, "", null),
            TextRes.getString(2990, "", null)};
      int resWidth = BaseRes.getResWidth(12337, 0);
      int resHeight = BaseRes.getResHeight(12337, 0);
      // two rows of three cells, centred inside the panel
      int left = (panelBounds[2] - resWidth * 3 - 60) / 2 + panelBounds[0];
      int top = (panelBounds[3] - resHeight * 2 - 40) / 2 + panelBounds[1];
      cmdOffsets = new short[]{(short) left, (short) top, (short) resWidth, (short) resHeight};
      pointerRectA = new short[]{(short) (left + resWidth + 30), (short) top, (short) resWidth, (short) resHeight};
      cmdSizes = new short[]{(short) TextLayout.offsetBy(resWidth, 30, 2, left), (short) top, (short) resWidth, (short) resHeight};
      short bottom = (short) (top + resHeight + 40);
      panelBottom = new short[]{(short) left, bottom, (short) resWidth, (short) resHeight};
      panelRight = new short[]{pointerRectA[0], bottom, (short) resWidth, (short) resHeight};
      panelSmall = new short[]{cmdSizes[0], bottom, (short) resWidth, (short) resHeight};
      panelRects = new short[][]{cmdOffsets, pointerRectA, cmdSizes, panelBottom, panelRight, panelSmall};
      short[] area = ScreenLayout.getButtonArea();
      int iconWidth = DrawUtil.getIconWidth(41);
      int iconHeight = DrawUtil.getIconHeight(41);
      buttonRect = new short[]{(short) TextLayout.centerIn(area[2], iconWidth, 2, area[0]), (short) TextLayout.alignBottom(area[1], area[3], -15, iconHeight), (short) iconWidth, (short) iconHeight, (short) 41};
      panelMode = -1;
      // request the internal info once if it has not been loaded yet
      if (ItemData.typeIds == null) {
         requestPending = true;
         GameNetHandler.configResetTime = BaseUtil.getCurTime();
         GameNetHandler.configTime = 0L;
         GameNetHandler.configName = TextRes.getString(1129, "", null);
         BaseIO.openDos("ReqInternalInfo");
         BaseIO.writeShort("ReqInternalInfo", (short) 0);
         byte[] data = BaseIO.dos2DataArray("ReqInternalInfo");
         BaseIO.closeDos("ReqInternalInfo");
         NetSender.send((short) 25344, data);
      }
   }

   public static void refreshStatus() {
      RoleStatePages.RoleStatus.requestType = 1;
      RoleStatePages.RoleStatus.refresh();
   }

   public static int update() {
      if (PanelDraw.popupShown) {
         if (PanelDraw.updateDialog() >= 0) {
            PanelDraw.popupShown = false;
         }
      } else if (DrawUtil.hasMessage()) {
         if (DrawUtil.updateMessage() == 0) {
            PanelDraw.popupShown = false;
         }
      } else {
         byte current = state;
         if (current == 1) {
            int result = updateRoleMain();
            if (result == 0) {
               return 0;
            }
            if (result == 10) {
               state = 7;
            }
         } else {
            if (current == 2) {
               int choice = PanelDraw.updatePopMenu("comlistpopmenu");
               if (choice != -2) {
                  if (choice == 0) {
                     state = 1;
                     int command = menuCommand;
                     if (command == 4) {
                        BaseRes.clearSprite("chenhaozhuanhuan", true);
                        int spriteX = TextLayout.centerSprite(8791, 0, 5, effectX);
                        int baseY = effectY;
                        BaseRes.newSprite("chenhaozhuanhuan", 8791, spriteX,
                              BaseRes.getResHeight(8791, 0) * 5 / 6 + baseY);
                        BaseRes.playSprite("chenhaozhuanhuan", 0, 1);
                        return -1;
                     }
                     if (command == 3) {
                        sendGainAward(achieveDataGrid[tabIndex][(currentPage - 1) * pageSize + col], null);
                        PanelDraw.showTip(TextRes.getString(2416, "", null));
                        return -1;
                     }
                     if (command == 2) {
                        buttonMode = 0;
                        ArmyPage.initList(byteCache[selectedListIndex - activeTitles.length], 4418);
                        state = 3;
                     }
                     return -1;
                  }
                  if (choice == 1) {
                     if (menuCommand != 2) {
                        return -1;
                     }
                  } else if (choice != 2) {
                     return -1;
                  }
               }
            } else {
               if (current == 3) {
                  int result = ArmyPage.updatePropPanel();
                  if (result == 0) {
                     state = 1;
                     roleIds = null;
                     ArenaPages.ArenaTopListWidget.clear("roleStatusList");
                     ArenaPages.ArenaPageUtil.setVisible(roleStateCommandKey, true);
                     refreshStatus();
                     return -1;
                  }
                  return result;
               }
               if (current == 4) {
                  int result = PanelDraw.updateDialog();
                  if (result == 0) {
                     buttonMode = 1;
                     PanelDraw.showTip(TextRes.getString(1806, "", null));
                     RoleStatePages.RoleStatus.sendChange((int) roleIds[ArenaPages.ArenaTopListWidget.getSelectedIndex("roleStatusList") - activeTitles.length],
                           byteCache[ArenaPages.ArenaTopListWidget.getSelectedIndex("roleStatusList") - activeTitles.length], buttonMode, 0);
                     refreshStatus();
                  } else if (result != 1) {
                     return result;
                  }
               } else if (current == 5) {
                  int result = ScreenLayout.updateItemSelect();
                  if (result != 0) {
                     return result;
                  }
               } else if (current == 7 ? updateStagePage() != 0 : current != 8 || BattleRenderer.update() != 0) {
                  return -1;
               }
            }
            state = 1;
         }
      }
      return -1;
   }

   public static int updateInfo() {
      if (ScreenLayout.updatePanel() == 0) {
         return 1;
      }
      if (cmdStep == 2) {
         int buttonState = GameWidgets.ButtonPanel.getButtonState(achieveInfoPanelName, 3);
         if ((buttonState == 2 || GameWidgets.ButtonPanel.getScrollInfo(achieveInfoPanelName)[3] >= GameWidgets.ButtonPanel.getScrollInfo(achieveInfoPanelName)[7]) && buttonState == 2) {
            BaseInput.clearState();
         }
      }
      int textWidth = ScreenLayout.infoRect[2] - 10;
      int returnChoice = ArenaPages.ArenaPageUtil.checkPressed(achieveReceiveReturnKey);
      if (returnChoice >= 0) {
         if (cmdStep == 2) {
            return returnChoice;
         }
         return 1;
      }
      int receiveChoice = ArenaPages.ArenaPageUtil.checkPressed(achieveReceiveCommand);
      receive:
      if (receiveChoice >= 0) {
         String tip;
         if (!altTexts[tabIndex][cmdRowIndex].equals("") && !bodyTexts[tabIndex][cmdRowIndex].equals("")
               && achieveDone[tabIndex][cmdRowIndex] == 2) {
            if (receiveChoice == 0) {
               if (entryNames != null && cmdDetails != null) {
                  titleIndex = selectedEntry = selectedIndex = itemIndex = selectedTitle = DrawUtil.indexOf(altTexts[tabIndex][cmdRowIndex], entryNames);
                  cmdStep = 2;
                  drawAchieveInfo(cmdHeadings[titleIndex] + "\n \n " + cmdDetails[titleIndex], 0);
                  achieveMode = 2;
                  break receive;
               }
               mode = 1;
               sendNicknameList(-100L, null);
               tip = TextRes.getString(2431, "", null);
            } else if (receiveChoice == 1) {
               sendGainAward(achieveDataGrid[tabIndex][(currentPage - 1) * pageSize + col], null);
               tip = TextRes.getString(2416, "", null);
            } else {
               break receive;
            }
         } else if (!bodyTexts[tabIndex][cmdRowIndex].equals("") && achieveDone[tabIndex][cmdRowIndex] == 2) {
            sendGainAward(achieveDataGrid[tabIndex][(currentPage - 1) * pageSize + col], null);
            tip = TextRes.getString(2416, "", null);
         } else if (altTexts[tabIndex][cmdRowIndex].equals("")) {
            break receive;
         } else if (cmdDetails != null && entryNames != null) {
            titleIndex = selectedEntry = selectedIndex = itemIndex = selectedTitle = DrawUtil.indexOf(altTexts[tabIndex][cmdRowIndex], entryNames);
            cmdStep = 2;
            drawAchieveInfo(cmdHeadings[titleIndex] + "\n \n " + cmdDetails[titleIndex], 0);
            achieveMode = 2;
            break receive;
         } else {
            // title lists are not loaded yet: request them first
            mode = 1;
            sendNicknameList(-100L, null);
            tip = TextRes.getString(2431, "", null);
         }
         PanelDraw.showTip(tip);
      }
      String text;
      if (cmdStep == 0) {
         text = achieveDescs[tabIndex][cmdRowIndex];
      } else {
         if (cmdStep == 1) {
            int lineWidth = textWidth - 15;
            DrawUtil.drawText(achieveDescs[tabIndex][cmdRowIndex], lineWidth);
            if (textWidth - BasePaint.getStringWidth("\n(" + achieveExtras[tabIndex][cmdRowIndex] + ")") > 0) {
               return -1;
            }
            DrawUtil.drawText(TextLayout.newBuilder("").append(achieveExtras[tabIndex][cmdRowIndex]).append(")").toString(), lineWidth);
            int textOffset = ScreenLayout.textOffsetY;
            return -1;
         }
         if (cmdStep != 2) {
            return -1;
         }
         text = cmdHeadings[titleIndex];
      }
      textWidth -= 15;
      DrawUtil.drawText(text, textWidth);
      return -1;
   }

   public static int lastStage;
   public static int currentStage;
   public static int[] intValues;
   public static String[][] altEntryExtras;
   public static String[][] entryLabels;
   public static short[][] altEntryFlags;
   public static String[][] entryTexts;
   public static int posX;
   public static int posY;
   public static long timeMark;

   /**
    * Runs one frame of the stage page chosen by lastStage (set by requestStageData). update() calls
    * it while state is 7; it returns 0 once the stage page closes, otherwise -1.
    */
   public static int updateStagePage() {
      switch(lastStage) {
      case 0:
         int mode = GameContext.BattleState.mode;
         int result;
         office: {
            if (mode == 1) {
               if (UiHelper.checkBack() == 0) {
                  PageMain.invokeReturn();
               }

               int i;
               touch: {
                  if (DrawUtil.isDialogShown()) {
                     DrawUtil.updateDialog();
                     i = -1;
                  } else {
                     int touchType = DrawUtil.getTouchPhase();
                     if (touchType == 0) {
                        GameContext.BattleState.pressedButton = 0;
                        if (BaseInput.isPointerAction(1, GameContext.BattleState.salaryRect[0], GameContext.BattleState.salaryRect[1], GameContext.BattleState.salaryRect[2], GameContext.BattleState.salaryRect[3])) {
                           DrawUtil.pressRect(GameContext.BattleState.salaryRect[0], GameContext.BattleState.salaryRect[1], GameContext.BattleState.salaryRect[2], GameContext.BattleState.salaryRect[3]);
                           GameContext.BattleState.pressedButton = 1;
                           i = -1;
                           break touch;
                        }

                        if (BaseInput.isPointerAction(1, GameContext.BattleState.backRect[0], GameContext.BattleState.backRect[1], GameContext.BattleState.backRect[2], GameContext.BattleState.backRect[3])) {
                           DrawUtil.pressRect(GameContext.BattleState.backRect[0], GameContext.BattleState.backRect[1], GameContext.BattleState.backRect[2], GameContext.BattleState.backRect[3]);
                           GameContext.BattleState.pressedButton = 2;
                           i = -1;
                           break touch;
                        }

                        if (BaseInput.isPointerAction(1, GameContext.BattleState.infoRect[0], GameContext.BattleState.infoRect[1], GameContext.BattleState.infoRect[2], GameContext.BattleState.infoRect[3])) {
                           DrawUtil.pressRect(GameContext.BattleState.infoRect[0], GameContext.BattleState.infoRect[1], GameContext.BattleState.infoRect[2], GameContext.BattleState.infoRect[3]);
                           GameContext.BattleState.pressedButton = 3;
                           i = -1;
                           break touch;
                        }

                        if (BaseInput.isPointerAction(1, GameContext.BattleState.manageRect[0], GameContext.BattleState.manageRect[1], GameContext.BattleState.manageRect[2], GameContext.BattleState.manageRect[3])) {
                           DrawUtil.pressRect(GameContext.BattleState.manageRect[0], GameContext.BattleState.manageRect[1], GameContext.BattleState.manageRect[2], GameContext.BattleState.manageRect[3]);
                           GameContext.BattleState.pressedButton = 4;
                        }
                     } else if (touchType == 2) {
                        int pressed = GameContext.BattleState.pressedButton;
                        if (pressed == 2) {
                           GameContext.BattleState.pressedButton = -1;
                           BaseInput.clearState();
                           i = 0;
                           break touch;
                        }

                        if (pressed == 1) {
                           GameContext.BattleState.pressedButton = -1;
                           BaseInput.clearState();
                           i = 5;
                           break touch;
                        }

                        if (pressed == 3) {
                           i = 2;
                           break touch;
                        }

                        if (pressed == 4) {
                           i = 3;
                           break touch;
                        }
                     }

                     int index;
                     if (touchType == 0) {
                        GameContext.BattleState.commandPressed = 0;
                        String key = GameWidgets.ButtonBar.pollState("officeBase_CommandName", 2);
                        if (key.endsWith("1")) {
                           GameContext.BattleState.commandPressed = 1; DrawUtil.playClick();
                           index = -1;
                        } else {
                           if (key.endsWith("2")) {
                              BaseInput.clearState();
                           }

                           if (GameContext.BattleState.expireTime > 0 && PageMain.getCurTime() / 1000L - GameContext.BattleState.expireTime > 0L) {
                              GameContext.BattleState.select(GameContext.BattleState.currentOfficerId);
                              index = 4;
                           } else {
                              index = -1;
                           }
                        }
                     } else if (touchType == 2 && GameContext.BattleState.commandPressed == 1) {
                        byte focus = GameWidgets.ButtonBar.getFocus("officeBase_CommandName");
                        if (focus == 0) {
                           index = 1;
                        } else if (focus == 1) {
                           index = 2;
                        } else if (focus == 2) {
                           index = 3;
                        } else {
                           index = -1;
                        }
                     } else {
                        index = -1;
                     }

                     if (index > 0) {
                        i = index + 10;
                     } else {
                        officerList: {
                           if (touchType == 0) {
                              GameContext.BattleState.officerListPressed = -1;
                              String s = GameWidgets.ButtonBar.pollState("OFFICER_COMMANDLIST", 2);
                              if (s.endsWith("2")) {
                                 BaseInput.clearState();
                              } else if (s.endsWith("1")) {
                                 GameContext.BattleState.officerListPressed = 1; DrawUtil.playClick();
                                 i = -1;
                                 break officerList;
                              }

                              if (GameWidgets.ListStore.getCount("OFFICER_ITEMLIST") > 0) {
                                 GameWidgets.ListStore.update("OFFICER_ITEMLIST", 2);
                              }
                           }

                           if (touchType == 2 && GameContext.BattleState.officerListPressed == 1) {
                              i = GameWidgets.ButtonBar.getFocus("OFFICER_COMMANDLIST") + 100;
                           } else {
                              i = -1;
                           }
                        }

                        if (i <= 0) {
                           i = -1;
                        }
                     }
                  }
               }

               if (i == 0) {
                  result = 0;
               } else {
                  if (i == 2) {
                     GameContext.BattleRenderer.open(22);
                     GameContext.BattleState.mode = 11;
                  } else if (i == 3) {
                     GameContext.BattleState.mode = 5;
                     GameContext.BattleState.loadManagePanel();
                  } else if (i == 5) {
                     GameContext.BattleState.mode = 8;
                     GameContext.BattleState.salaryStep = 1;
                     GameContext.BattleState.refreshSalaryList();
                  } else if (i == 11) {
                     GameContext.BattleState.mode = 3;
                     GameContext.BattleRenderer.editOfficer(GameContext.BattleState.currentOfficerId);
                  } else if (i == 12) {
                     GameContext.BattleState.mode = 4;
                     GameContext.BattleRenderer.showOfficer(GameContext.BattleState.currentOfficerId);
                  } else if (i == 14) {
                     GameContext.BattleState.handleExpired();
                  } else if (i >= 100) {
                     long[] officerIds = ItemData.officerUids;
                     int nActiveStatusCount = officerIds == null ? 0 : officerIds.length;
                     int index = i - 100;
                     if (index < nActiveStatusCount) {
                        GameContext.BattleRenderer.showOfficer(officerIds[index]);
                        GameContext.BattleState.mode = 7;
                     }
                  }

                  result = -1;
               }
            } else if (mode == 2) {
               int button = DrawUtil.updateDialog();
               int dialogStep = GameContext.BattleState.dialogStep;
               int i;
               dialog: {
                  if (dialogStep == 2) {
                     if (button == 0 || button == 1) {
                        if (button == 0) {
                           GameContext.BattleState.choiceIndex = 0;
                        } else {
                           GameContext.BattleState.choiceIndex = 1;
                        }

                        DrawUtil.showWaiting(TextRes.get(2808, "", null));
                        DrawUtil.cancelable = false;
                        DrawUtil.autoClose = false;
                        GameNetHandler.requestOfficeRefresh(GameContext.BattleState.choiceIndex);
                        GameContext.BattleState.dialogStep = 1;
                     } else if (button == 2) {
                        i = 0;
                        break dialog;
                     }
                  } else if (dialogStep == 1) {
                     if (button == 0) {
                        i = 0;
                        break dialog;
                     }

                     if (GameNetHandler.recordSyncTime > 0L) {
                        if (GameNetHandler.recordSyncCode == 0) {
                           DrawUtil.showToast(GameNetHandler.recordSyncText, 1);
                           i = 1;
                           break dialog;
                        }

                        DrawUtil.showToast(GameNetHandler.recordSyncText, 1);
                        i = 0;
                        break dialog;
                     }
                  }

                  if (GameContext.BattleState.dialogStep == 0) {
                     if (button == 0) {
                        DrawUtil.showWaiting(TextRes.get(2808, "", null));
                        DrawUtil.cancelable = false;
                        DrawUtil.autoClose = false;
                        GameNetHandler.requestOfficeRefresh(GameContext.BattleState.choiceIndex);
                        GameContext.BattleState.dialogStep = 1;
                        i = -1;
                     } else if (button == 1) {
                        i = 0;
                     } else {
                        i = -1;
                     }
                  } else {
                     i = -1;
                  }
               }

               if (i >= 0) {
                  GameContext.BattleState.mode = 5;
                  if (i == 1) {
                     GameContext.BattleState.loadManagePanel();
                  }
               }

               result = -1;
            } else {
               if (mode == 3) {
                  int index = GameContext.BattleRenderer.updateEdit();
                  if (index == 0) {
                     GameContext.BattleState.mode = 1;
                  } else if (index == 1) {
                     GameContext.BattleState.mode = 1;
                     GameContext.BattleState.refreshMain();
                  }
               } else if (mode == 4) {
                  if (GameContext.BattleRenderer.updateView() == 0) {
                     GameContext.BattleState.mode = 1;
                     GameContext.BattleState.refreshMain();
                  }
               } else if (mode == 5) {
                  int i;
                  if (ScreenLayout.touchState() != 0) {
                     int touchType = DrawUtil.getTouchPhase();
                     if (touchType == 0) {
                        GameContext.BattleState.panelPressed = 0;
                        if (BaseInput.isPointerAction(1, GameContext.BattleState.panelCloseRect[0], GameContext.BattleState.panelCloseRect[1], GameContext.BattleState.panelCloseRect[2], GameContext.BattleState.panelCloseRect[3])) {
                           DrawUtil.pressRect(GameContext.BattleState.panelCloseRect[0], GameContext.BattleState.panelCloseRect[1], GameContext.BattleState.panelCloseRect[2], GameContext.BattleState.panelCloseRect[3]);
                           GameContext.BattleState.panelPressed = 5;
                        } else if (BaseInput.isPointerAction(1, GameContext.BattleState.panelActionRect[0], GameContext.BattleState.panelActionRect[1], GameContext.BattleState.panelActionRect[2], GameContext.BattleState.panelActionRect[3])) {
                           DrawUtil.pressRect(GameContext.BattleState.panelActionRect[0], GameContext.BattleState.panelActionRect[1], GameContext.BattleState.panelActionRect[2], GameContext.BattleState.panelActionRect[3]);
                           GameContext.BattleState.panelPressed = 6;
                        } else if (BaseInput.isPointerAction(1, GameContext.BattleState.slotRect1[0], GameContext.BattleState.slotRect1[1], GameContext.BattleState.slotRect1[2], GameContext.BattleState.slotRect1[3])) {
                           DrawUtil.playClick();
                           GameContext.BattleState.panelPressed = 1;
                        } else if (BaseInput.isPointerAction(1, GameContext.BattleState.slotRect2[0], GameContext.BattleState.slotRect2[1], GameContext.BattleState.slotRect2[2], GameContext.BattleState.slotRect2[3])) {
                           DrawUtil.playClick();
                           GameContext.BattleState.panelPressed = 2;
                        } else if (BaseInput.isPointerAction(1, GameContext.BattleState.slotRect3[0], GameContext.BattleState.slotRect3[1], GameContext.BattleState.slotRect3[2], GameContext.BattleState.slotRect3[3])) {
                           DrawUtil.playClick();
                           GameContext.BattleState.panelPressed = 3;
                        }

                        i = -1;
                     } else if (touchType == 2) {
                        int pressed = GameContext.BattleState.panelPressed;
                        if (pressed == 1) {
                           i = 101;
                        } else if (pressed == 2) {
                           i = 102;
                        } else if (pressed == 3) {
                           i = 103;
                        } else if (pressed == 5) {
                           i = 0;
                        } else if (pressed == 6) {
                           i = 1;
                        } else {
                           i = -1;
                        }
                     } else {
                        i = -1;
                     }
                  } else {
                     i = 0;
                  }

                  if (i == 0) {
                     GameContext.BattleState.mode = 1;
                  } else if (i == 1) {
                     GameContext.BattleState.mode = 2;
                     int dx = (BaseUtil.getScreenW() - 350) / 2;
                     int dy = (BaseUtil.getScreenH() - 160) / 2;
                     String tx1 = TextRes.get(2938, "", null);
                     short required = GameContext.BattleState.requiredCount;
                     if (required > 0) {
                        String[] s1 = {"", "", ""};
                        DrawUtil.setStyle(40);
                        DrawUtil.setStyle(8);
                        BadgeData.load((long) 399);
                        short owned = (short) BadgeData.loadedCount;
                        short cost = GameContext.BattleState.costValue;
                        DrawUtil.showChoiceDialog(TextRes.get(2940, "", new String[][]{{"", ViewUtil.TextLayout.formatNumber(required, "")}, {"", ViewUtil.TextLayout.formatNumber(owned, "")}, {"", ViewUtil.TextLayout.formatNumber(cost, "")}}), s1, new short[]{12400, 12401, 2547}, new String[]{"", "", ""}, 4);
                        GameContext.BattleState.dialogStep = 2;
                     } else {
                        String[] btnTitles = {"", ""};
                        int maxTextWidth = BaseRes.getResWidth(1729, 0) + 40;
                        GameWidgets.ButtonPanel.addButton(btnTitles[0], 0, 1729, 1729, null, maxTextWidth);
                        GameWidgets.ButtonPanel.addButton(btnTitles[1], 0, 1723, 1724, null, maxTextWidth);
                        DrawUtil.showTip(tx1, 0);
                        GameContext.BattleState.dialogStep = 0;
                     }
                  } else if (i >= 100 && (i == 101 || i == 102 || i == 103)) {
                     int index = i - 101;
                     long[] slotIds = GameContext.BattleState.slotIds;
                     int nActiveStatusCount = slotIds == null ? 0 : slotIds.length;
                     if (index >= 0 && index < nActiveStatusCount && GameContext.BattleState.slotStates[index] == 0) {
                        GameContext.BattleState.mode = 6;
                        GameContext.BattleState.openSlot(index);
                     }
                  }
               } else if (mode == 6) {
                  int detailStep = GameContext.BattleState.detailStep;
                  int i;
                  if (detailStep == 1) {
                     if (GameContext.BattleState.popup != null && BaseInput.getPointX() >= 0) {
                        GameContext.BattleState.popup = null;
                     }

                     detailTouch: {
                        if (ScreenLayout.touchState() == 0) {
                           i = 0;
                        } else {
                           int touchType = DrawUtil.getTouchPhase();
                           if (touchType == 0) {
                              GameContext.BattleState.detailPressed = 0;
                              if (BaseInput.isPointerAction(1, GameContext.BattleState.detailBackRect[0], GameContext.BattleState.detailBackRect[1], GameContext.BattleState.detailBackRect[2], GameContext.BattleState.detailBackRect[3])) {
                                 DrawUtil.pressRect(GameContext.BattleState.detailBackRect[0], GameContext.BattleState.detailBackRect[1], GameContext.BattleState.detailBackRect[2], GameContext.BattleState.detailBackRect[3]);
                                 GameContext.BattleState.detailPressed = 1;
                                 i = -1;
                              } else if (BaseInput.isPointerAction(1, GameContext.BattleState.detailConfirmRect[0], GameContext.BattleState.detailConfirmRect[1], GameContext.BattleState.detailConfirmRect[2], GameContext.BattleState.detailConfirmRect[3])) {
                                 DrawUtil.pressRect(GameContext.BattleState.detailConfirmRect[0], GameContext.BattleState.detailConfirmRect[1], GameContext.BattleState.detailConfirmRect[2], GameContext.BattleState.detailConfirmRect[3]);
                                 GameContext.BattleState.detailPressed = 2;
                                 i = -1;
                              } else {
                                 // 点击图标时显示说明
                                 iconTouch: {
                                    if (GameContext.BattleState.iconRects != null) {
                                       int length = GameContext.BattleState.iconRects.length;
                                       for (int k = 0; k < length; k++) {
                                          if (BaseInput.isPointerAction(1, GameContext.BattleState.iconRects[k][0], GameContext.BattleState.iconRects[k][1], GameContext.BattleState.iconRects[k][2], GameContext.BattleState.iconRects[k][3])) {
                                             DrawUtil.playClick();
                                             if (k < (GameContext.BattleState.iconIds == null ? 0 : GameContext.BattleState.iconIds.length)) {
                                                short iconId = GameContext.BattleState.iconIds[k];
                                                String title = GameConst.getEffectName(iconId);
                                                String desc = GameContext.BattleState.getDescription(iconId);
                                                int color = GameConst.getEffectColor(iconId);
                                                GameContext.BattleState.showTooltip(color, title, desc, GameContext.BattleState.iconRects[k][2] / 2 + GameContext.BattleState.iconRects[k][0], GameContext.BattleState.iconRects[k][3] / 2 + GameContext.BattleState.iconRects[k][1]);
                                             }

                                             break iconTouch;
                                          }
                                       }
                                    }

                                    if (GameContext.BattleState.extraIconRects != null) {
                                       int length = GameContext.BattleState.extraIconRects.length;
                                       for (int k = 0; k < length; k++) {
                                          if (BaseInput.isPointerAction(1, GameContext.BattleState.extraIconRects[k][0], GameContext.BattleState.extraIconRects[k][1], GameContext.BattleState.extraIconRects[k][2], GameContext.BattleState.extraIconRects[k][3])) {
                                             DrawUtil.playClick();
                                             short iconId = GameContext.BattleState.extraIconIds[k];
                                             String title = GameConst.getEffectName(iconId);
                                             String desc = GameContext.BattleState.getDescription(iconId);
                                             String tx = ViewUtil.TextLayout.combine(TextRes.get(2947, "", null), desc);
                                             int color = ScreenLayout.textColors[2];
                                             GameContext.BattleState.showTooltip(color, title, tx, GameContext.BattleState.extraIconRects[k][2] / 2 + GameContext.BattleState.extraIconRects[k][0], GameContext.BattleState.extraIconRects[k][3] / 2 + GameContext.BattleState.extraIconRects[k][1]);
                                             break iconTouch;
                                          }
                                       }
                                    }

                                    if (GameContext.BattleState.mainIconRect == null || !BaseInput.isPointerAction(1, GameContext.BattleState.mainIconRect[0], GameContext.BattleState.mainIconRect[1], GameContext.BattleState.mainIconRect[2], GameContext.BattleState.mainIconRect[3])) {
                                       i = -1;
                                       break detailTouch;
                                    }

                                    DrawUtil.playClick();
                                    short iconId = GameContext.BattleState.mainIconId;
                                    String title = GameConst.getEffectName(iconId);
                                    String desc = GameContext.BattleState.getDescription(iconId);
                                    String s3 = ViewUtil.TextLayout.combine(TextRes.get(2948, "", null), desc);
                                    int color = ScreenLayout.textColors[2];
                                    GameContext.BattleState.showTooltip(color, title, s3, GameContext.BattleState.mainIconRect[2] / 2 + GameContext.BattleState.mainIconRect[0], GameContext.BattleState.mainIconRect[3] / 2 + GameContext.BattleState.mainIconRect[1]);
                                 }

                                 BaseInput.clearState();
                                 i = -1;
                              }
                           } else if (touchType == 2) {
                              int pressed = GameContext.BattleState.detailPressed;
                              if (pressed == 1) {
                                 i = 1;
                              } else if (pressed == 2) {
                                 i = 2;
                              } else {
                                 i = -1;
                              }
                           } else {
                              i = -1;
                           }
                        }
                     }

                     if (i == 2) {
                        GameContext.BattleState.detailStep = 2;
                        DrawUtil.showWaiting(TextRes.get(2808, "", null));
                        DrawUtil.cancelable = false;
                        DrawUtil.autoClose = false;
                        GameNetHandler.requestOfficerControl((short) 0, GameContext.BattleState.detailTargetId, null, (byte) 0);
                        i = -1;
                     }
                  } else if (detailStep == 2) {
                     if (DrawUtil.updateDialog() != 0) {
                        if (GameNetHandler.eventTime <= 0L) {
                           i = -1;
                        } else if (GameNetHandler.eventCode >= 0) {
                           DrawUtil.showToast(GameNetHandler.eventText, 1);
                           i = 2;
                        } else {
                           DrawUtil.showToast(GameNetHandler.eventText, 1);
                           GameContext.BattleState.detailStep = 1;
                           i = -1;
                        }
                     } else {
                        GameContext.BattleState.detailStep = 1;
                        i = -1;
                     }
                  } else {
                     i = -1;
                  }

                  if (i == 1) {
                     GameContext.BattleState.mode = 5;
                  } else if (i == 2) {
                     GameContext.BattleState.mode = 1;
                     GameContext.BattleState.reloadData();
                  }
               } else if (mode == 7) {
                  int index = GameContext.BattleRenderer.updateListView();
                  if (index >= 0) {
                     GameContext.BattleState.mode = 1;
                     if (index == 1) {
                        GameContext.BattleState.reloadData();
                     }
                  }
               } else if (mode == 10) {
                  if (DrawUtil.updateDialog() < 0) {
                     if (GameNetHandler.stateSyncTime <= 0L) {
                        result = -1;
                     } else if (GameNetHandler.stateSyncCode == 0) {
                        result = 1;
                     } else {
                        DrawUtil.showToast(GameNetHandler.stateSyncText, 1);
                        result = 0;
                     }
                  } else {
                     result = 0;
                  }

                  if (result != 1) {
                     break office;
                  }

                  GameContext.BattleState.mode = 1;
                  GameContext.BattleState.refreshMain();
               } else if (mode == 11) {
                  if (GameContext.BattleRenderer.updatePanel() != 0) {
                     result = -1;
                     break office;
                  }

                  GameContext.BattleState.mode = 1;
               } else if (mode == 8) {
                  // 俸禄发放界面
                  int step = GameContext.BattleState.salaryStep;
                  int stepResult;
                  if (step == 1) {
                     int i;
                     salaryTouch: {
                        if (ScreenLayout.touchState() != 0) {
                           int touchType = DrawUtil.getTouchPhase();
                           int listConfirmed = 0;
                           if (touchType == 0) {
                              GameContext.BattleState.salaryPressed = 0;
                              if (BaseInput.isPointerAction(1, GameContext.BattleState.salaryBackRect[0], GameContext.BattleState.salaryBackRect[1], GameContext.BattleState.salaryBackRect[2], GameContext.BattleState.salaryBackRect[3])) {
                                 DrawUtil.pressRect(GameContext.BattleState.salaryBackRect[0], GameContext.BattleState.salaryBackRect[1], GameContext.BattleState.salaryBackRect[2], GameContext.BattleState.salaryBackRect[3]);
                                 GameContext.BattleState.salaryPressed = 1;
                                 i = -1;
                                 break salaryTouch;
                              }

                              if (BaseInput.isPointerAction(1, GameContext.BattleState.salaryConfirmRect[0], GameContext.BattleState.salaryConfirmRect[1], GameContext.BattleState.salaryConfirmRect[2], GameContext.BattleState.salaryConfirmRect[3])) {
                                 DrawUtil.pressRect(GameContext.BattleState.salaryConfirmRect[0], GameContext.BattleState.salaryConfirmRect[1], GameContext.BattleState.salaryConfirmRect[2], GameContext.BattleState.salaryConfirmRect[3]);
                                 GameContext.BattleState.salaryPressed = 2;
                                 i = -1;
                                 break salaryTouch;
                              }

                              if (BaseInput.isPointerAction(1, GameContext.BattleState.salarySelectAllRect[0], GameContext.BattleState.salarySelectAllRect[1], GameContext.BattleState.salarySelectAllRect[2], GameContext.BattleState.salarySelectAllRect[3])) {
                                 DrawUtil.pressRect(GameContext.BattleState.salarySelectAllRect[0], GameContext.BattleState.salarySelectAllRect[1], GameContext.BattleState.salarySelectAllRect[2], GameContext.BattleState.salarySelectAllRect[3]);
                                 GameContext.BattleState.salarySelectAll = !GameContext.BattleState.salarySelectAll;
                                 GameContext.BattleState.salaryPressed = 5;
                                 i = -1;
                                 break salaryTouch;
                              }

                              GameContext.BattleState.salaryListFocus = GameWidgets.ListStore.update("salaryProvie_ITEMLIST", GameContext.BattleState.salaryPressed == 3 ? 3 : 2);
                              if (GameWidgets.ListStore.getCount("salaryProvie_ITEMLIST") > 0) {
                                 int focus = GameContext.BattleState.salaryListFocus;
                                 if (focus >= 10000) {
                                    GameContext.BattleState.salaryListFocus = focus - 10000;
                                    GameContext.BattleState.salaryPressed = 4;
                                    listConfirmed = 1;
                                 } else {
                                    if (focus <= -100) {
                                       GameContext.BattleState.salaryPressed = 4;
                                    }

                                    listConfirmed = 0;
                                 }
                              } else {
                                 listConfirmed = 0;
                              }

                              GameContext.BattleState.salaryCommandPressed = 0;
                              String key = GameWidgets.ButtonBar.pollState("salaryProvie_COMMANDLIST", 2);
                              if (key.endsWith("1")) {
                                 // a row's tick box takes the press from its row
                                 GameContext.BattleState.salaryPressed = 0;
                                 GameContext.BattleState.salaryCommandPressed = 1; DrawUtil.playClick();
                                 i = -1;
                                 break salaryTouch;
                              }

                              if (key.endsWith("2")) {
                                 BaseInput.clearState();
                              }
                           }

                           if (touchType == 2 || listConfirmed != 0) {
                              int pressed = GameContext.BattleState.salaryPressed;
                              if (pressed == 1) {
                                 i = 0;
                              } else if (pressed == 2) {
                                 i = 1;
                              } else if (pressed == 3) {
                                 i = 2;
                              } else if (pressed == 5) {
                                 i = 3;
                              } else {
                                 if (GameContext.BattleState.salaryPressed != 4 && GameContext.BattleState.salaryCommandPressed == 1) {
                                    byte cmdFocus = GameWidgets.ButtonBar.getFocus("salaryProvie_COMMANDLIST");
                                    short[] checked = GameContext.BattleState.salaryChecked;
                                    int count;
                                    if (checked == null) {
                                       count = 0;
                                    } else {
                                       count = checked.length;
                                    }

                                    for (int k = 0; k < count; k++) {
                                       short flag = GameContext.BattleState.salaryChecked[k];
                                    }

                                    if (cmdFocus < count) {
                                       long[] officerIds = GameContext.BattleState.salaryOfficerIds;
                                       if (cmdFocus < (officerIds == null ? 0 : officerIds.length) && ItemData.getLockFlag(GameContext.BattleState.salaryOfficerIds[cmdFocus]) == 0) {
                                          short[] flags = GameContext.BattleState.salaryChecked;
                                          if (flags[cmdFocus] == 1) {
                                             flags[cmdFocus] = 0;
                                          } else {
                                             int maxLoyalty = GameConst.maxGrade;
                                             if (ItemData.getGrade(GameContext.BattleState.salaryOfficerIds[cmdFocus]) >= maxLoyalty) {
                                                DrawUtil.showToast(TextRes.get(3050, "", new String[][]{{"needNum", ViewUtil.TextLayout.formatNumber(maxLoyalty, "")}}), 1);
                                             } else {
                                                GameContext.BattleState.salaryChecked[cmdFocus] = 1;
                                             }
                                          }
                                       }
                                    }

                                    int selected = 0;
                                    for (int k = 0; k < count; k++) {
                                       if (GameContext.BattleState.salaryChecked[k] == 1) {
                                          selected++;
                                       }
                                    }

                                    long[] commandList = new long[selected];
                                    long[] allIds = GameContext.BattleState.salaryOfficerIds;
                                    int idCount = allIds == null ? 0 : allIds.length;
                                    int n = 0;
                                    for (int k = 0; k < count; k++) {
                                       if (GameContext.BattleState.salaryChecked[k] == 1 && k < idCount) {
                                          commandList[n] = GameContext.BattleState.salaryOfficerIds[k];
                                          n++;
                                       }
                                    }
                                 }

                                 i = -1;
                              }
                           } else {
                              i = -1;
                           }
                        } else {
                           i = 0;
                        }
                     }

                     if (i == 0) {
                        stepResult = 0;
                     } else {
                        if (i == 1) {
                           short[] checked = GameContext.BattleState.salaryChecked;
                           int count = checked == null ? 0 : checked.length;
                           long[] officerIds = GameContext.BattleState.salaryOfficerIds;
                           int idCount = officerIds == null ? 0 : officerIds.length;
                           int selected = 0;
                           int salaryAll = 0;
                           int addLoyal = 0;
                           int goldAll = 0;
                           String name = "";
                           for (int k = 0; k < count; k++) {
                              if (GameContext.BattleState.salaryChecked[k] == 1) {
                                 if (k < idCount) {
                                    selected++;
                                 }

                                 long itId = GameContext.BattleState.salaryOfficerIds[k];
                                 name = ItemData.getName(itId);
                                 int salary = ItemData.getCost(itId);
                                 short loyalty = ItemData.getGrade(itId);
                                 int maxLoyalty = GameConst.maxGrade;
                                 addLoyal = GameConst.baseGrade;
                                 if (loyalty + addLoyal > maxLoyalty) {
                                    int inc = maxLoyalty - loyalty;
                                    if (inc > 0) {
                                       salary = salary * inc / addLoyal;
                                    }

                                    addLoyal = inc;
                                 }

                                 salaryAll += salary;
                                 goldAll = salary / GameContext.BattleState.goldRate + goldAll;
                              }
                           }

                           if (selected > 0) {
                              GameContext.BattleState.salaryStep = 3;
                              DrawUtil.showChoiceDialog(selected > 1
                                    ? TextRes.get(3039, "", new String[][]{{"officerSalary", ViewUtil.TextLayout.formatNumber(salaryAll, "")}, {"gold", ViewUtil.TextLayout.formatNumber(goldAll, "")}})
                                    : TextRes.get(3040, "", new String[][]{{"officerSalary", ViewUtil.TextLayout.formatNumber(salaryAll, "")}, {"gold", "" + salaryAll / GameContext.BattleState.goldRate}, {"officerName", ViewUtil.TextLayout.combine(name, "")}, {"addLoyal", ViewUtil.TextLayout.formatNumber(addLoyal, "")}}),
                                    new String[]{"12426", "12401", "2547"}, new short[]{12426, 12401, 2547}, new String[]{"", "", ""}, 4);
                           } else {
                              DrawUtil.showNotice(TextRes.get(3041, "", null));
                           }
                        } else if (i == 3) {
                           // 全选或取消全选，已处理或已满的官员不可选
                           short[] checked = GameContext.BattleState.salaryChecked;
                           int count = checked == null ? 0 : checked.length;
                           for (int k = 0; k < count; k++) {
                              GameContext.BattleState.salaryChecked[k] = (short) (GameContext.BattleState.salarySelectAll ? 1 : 0);
                              if (ItemData.getLockFlag(GameContext.BattleState.salaryOfficerIds[k]) == 1) {
                                 GameContext.BattleState.salaryChecked[k] = 0;
                              }

                              int maxLoyalty = GameConst.maxGrade;
                              if (ItemData.getGrade(GameContext.BattleState.salaryOfficerIds[k]) >= maxLoyalty) {
                                 GameContext.BattleState.salaryChecked[k] = 0;
                              }
                           }
                        }

                        stepResult = -1;
                     }
                  } else {
                     if (step == 2) {
                        if (DrawUtil.updateDialog() != 0) {
                           if (GameNetHandler.eventTime > 0L) {
                              if (GameNetHandler.eventCode >= 0) {
                                 DrawUtil.showToast(GameNetHandler.eventText, 1);
                                 GameContext.BattleState.refreshSalaryList();
                              } else {
                                 DrawUtil.showToast(GameNetHandler.eventText, 1);
                              }

                              GameContext.BattleState.salaryStep = 1;
                           }
                        } else {
                           GameContext.BattleState.salaryStep = 1;
                        }
                     } else if (step == 3) {
                        int choice = DrawUtil.updateDialog();
                        if (choice == 0 || choice == 1) {
                           GameContext.BattleState.salaryStep = 2;
                           DrawUtil.showWaiting(TextRes.get(2808, "", null));
                           DrawUtil.cancelable = false;
                           DrawUtil.autoClose = false;
                           short[] checked = GameContext.BattleState.salaryChecked;
                           int count;
                           if (checked == null) {
                              count = 0;
                           } else {
                              count = checked.length;
                           }

                           long[] officerIds = GameContext.BattleState.salaryOfficerIds;
                           int idCount;
                           if (officerIds == null) {
                              idCount = 0;
                           } else {
                              idCount = officerIds.length;
                           }

                           int num = 0;
                           for (int k = 0; k < count; k++) {
                              if (GameContext.BattleState.salaryChecked[k] == 1 && k < idCount) {
                                 num++;
                              }
                           }

                           long[] ids = new long[num];
                           int n = 0;
                           for (int k = 0; k < count; k++) {
                              if (GameContext.BattleState.salaryChecked[k] == 1) {
                                 if (k < idCount) {
                                    ids[n] = GameContext.BattleState.salaryOfficerIds[k];
                                 }

                                 n++;
                              }
                           }

                           GameNetHandler.requestOfficerControl((short) 3, -1L, ids, (byte) choice);
                        } else if (choice == 2) {
                           GameContext.BattleState.salaryStep = 1;
                        }
                     }

                     stepResult = -1;
                  }

                  if (stepResult != 0) {
                     result = -1;
                     break office;
                  }

                  GameContext.BattleState.mode = 1;
               } else {
                  result = -1;
                  break office;
               }

               result = -1;
            }
         }

         if (result == 0) {
            return 0;
         }
         break;
      case 1:
         if (GameContext.BattleActionPage.update() == 0) {
            return 0;
         }
         break;
      case 2:
         if (GameContext.BattleSkillPage.update() == 0) {
            return 0;
         }
         break;
      case 3:
         if (GameContext.BattleItemPage.update() == 0) {
            return 0;
         }
         break;
      case 4:
         if (GameContext.BattleStatusPage.update() == 0) {
            return 0;
         }
         break;
      case 5:
         if (GameContext.BattleResultPage.update() == 0) {
            return 0;
         }
         break;
      case 6:
         if (DrawUtil.updateDialog() == 0) {
            return 0;
         }

         if (GameNetHandler.tablesTime > 0L) {
            requestStageData(currentStage);
         }
         break;
      case 7:
         if (GameContext.BattleRenderer.updatePanel() == 0) {
            return 0;
         }
         break;
      }

      ItemData.tick();
      return -1;
   }

    /**
     * Indexed by a status row minus activeTitles.length.
     */
    public static byte[] byteCache;
    public static String[] stateDisplayNames;
    public static short[] expireItemIds;
    public static long[] durationValues;
    public static short[] statusRect;
    public static int menuX;
    public static int menuY;
    public static String[] activeTexts;
    /**
     * Used to turn a row on the current page into an absolute index.
     */
    public static int rowsPerPage;
    public static int chooseLabel;
    public static long[][] achieveValues;
    public static byte detailPage;
    public static int selectedStatus;
    public static byte infoState;
    public static int messageType;
    public static int footerHeight;
    public static int instanceMode;
    public static int contentState;
    public static int selectedTitle;
    public static short[] titleIcons;
    public static boolean trendMenuOpen;
    // 每一行的数据描述
    public static String[] cmdDetails;
    public static int trendIndex;
    // 每一行的数据标题
    public static String[] cmdHeadings;
    public static int position;
    public static boolean[] panelVisible = {true, true};
    public static boolean debugFlag = false;
    public static boolean expiredFlag;

    /**
     * Runs one frame of the role page: tab switching first, then the handler of the chosen tab.
     * Returns -1 while the page stays, 10 when the label 5 or 6 handler reports 1, and 0 in the
     * idle cases marked below.
     */
    public static int updateRoleMain() {
        int chooseLabel = AchievePage.chooseLabel;
        int i = 0;
        int trendMode = 1;
        // With the frame idle, the body is skipped only when the shown tab is at its top-level
        // state: info with infoState 1, titles with titleState 0, achievements with achieveMode
        // 1, or the status tab. Any other combination, or an active frame, runs the body.
        if (chooseLabel == 0 && AchievePage.infoState == 4 || PanelDraw.getFrameState() != 0
                || (AchievePage.chooseLabel != 0 || AchievePage.infoState != 1)
                && (AchievePage.chooseLabel != 4 || titleState != 0)
                && (AchievePage.chooseLabel != 3 || achieveMode != 1) && AchievePage.chooseLabel != 2) {
            int label = GameWidgets.TabStore.getSelected("roleMainlablepanel");
            AchievePage.chooseLabel = label;
            // The label bar is refreshed only when the tab is at its top-level state (info 1,
            // achievements 1, titles 0); other tabs always refresh. While a sub-state is open the
            // bar is not refreshed, so the tab cannot change under it.
            if (label == 0 ? AchievePage.infoState == 1 : label == 3 ? achieveMode == 1 : label != 4 || titleState == 0) {
                GameWidgets.TabStore.update("roleMainlablepanel", 3);
            }
            //使用标签名在本容器中获取标签编号
            int newLabel = GameWidgets.TabStore.getSelected("roleMainlablepanel");
            // Holds the label read before the refresh. A difference from newLabel means the tab
            // was switched this frame.
            int oldChooseLabel = AchievePage.chooseLabel;
            if (oldChooseLabel != newLabel) {
                AchievePage.chooseLabel = newLabel;
                // Labels outside 0 to 6 break out of this block, so dataLoaded2 is not set for
                // them.
                switchPanel: {
                    if (newLabel == 0) {
                        ArenaPages.ArenaPageUtil.clear();
                        GameWidgets.ButtonPanel.reset();
                        layoutInfoPanel();
                    } else if (newLabel == 3) {
                        ArenaPages.ArenaPageUtil.clear();
                        GameWidgets.ButtonPanel.reset();
                        layoutAchievePage();
                    } else if (newLabel == 4) {
                        ArenaPages.ArenaPageUtil.clear();
                        GameWidgets.ButtonPanel.reset();
                        layoutCallPage();
                    } else if (newLabel == 2) {
                        releaseResources();
                    } else if (newLabel == 1) {
                        layoutTrendsList();
                    } else if (newLabel == 5) {
                        init();
                    } else {
                        if (newLabel != 6) {
                            break switchPanel;
                        }
                        requestShuaifuInfo();
                    }
                    dataLoaded2 = true;
                }
                // debugFlag survives only while the titles tab is the one chosen.
                if (debugFlag && newLabel != 4) {
                    debugFlag = false;
                }
            } else if (oldChooseLabel == 0) {
                byte infoState = AchievePage.infoState;
                int result;
                if (infoState == 1) {
                    int baseCMD = ArenaPages.ArenaPageUtil.getCommand("Role_Base_Cmd");
                    if (baseCMD == 0) //返回按钮
                        PageMain.invokeReturn();
                    else if (baseCMD == 1) //聊天按钮
                    {
                        PageMain.setStatus(34);
                        ChatPage.open();
                    } else {
                        int t;
                        t = ArenaPages.ArenaPageUtil.getCommand("roleInfoPanelCommandList");
                        if (t == 0) {
                            // currentLabel must be non-null; an empty label shows nothing.
                            if (!currentLabel.equals("")) {
                                int tempindex = 0;
                                // i is the method-level counter starting at 0, used only here.
                                // nameTable must be at least as long as cmdDetails. The last
                                // matching name wins, and with no match the first entry is shown.
                                for (; i < cmdDetails.length; i++) {
                                    String[] nameTable = AchievePage.entryNames;
                                    if (nameTable != null && currentLabel.equals(nameTable[i])) {
                                        tempindex = i;
                                    }
                                }
                                // The loop tolerates a null nameTable; in that case a tip is shown
                                // instead of an entry.
                                if (AchievePage.entryNames == null) {
                                    DrawUtil.showTip(TextRes.getText(1646, "di_\u66f4\u65b0\u4e2d", null), 1);
                                } else {
                                    PanelDraw.showMessage(cmdHeadings[tempindex] + "\n" + cmdDetails[tempindex], 1);
                                }
                            }
                        } else if (t == 1) {
                            // Uses the same level check as the infoState 3 runner below. Both must
                            // agree so the panel opened here is the one that runs later.
                            if (PlayerData3.getLevel() >= 4) {
                                PanelDraw.showWaiting(TextRes.getText(2283, "di_\u5b98\u804c\u8bf4\u660e", null));
                                ScreenLayout.showPanel((byte) 5);
                                CountryPage.countryStep = 1;
                            } else {
                                AchievePage.infoState = 3;
                                CountryPage.resetState();
                                CountryPage.setMemberRank(0);
                            }
                            SiegeUi.setText("");
                        } else if (t == 2) { // 称号页面
                            AchievePage.infoState = 4;
                            SiegeUi.setText("");
                            DialogBox.init();
                            PanelDraw.reset();
                            BaseInput.clearState();
                            DrawUtil.tipTime = 0L;
                        } else if (t == 3) {            // 关系系统
                            AchievePage.infoState = 2;
                            SiegeUi.setText("");
                            CardGroupUtil.init();
                            PanelDraw.reset();
                            BaseInput.clearState();
                            DrawUtil.tipTime = 0L;
                        } else if (t == 4) {
                            if (canReceiveTitle) {
                                int ty;
                                String s0;
                                // When achieveChanged is set, no request is sent here; only the
                                // waiting text differs.
                                if (achieveChanged) {
                                    ty = 55;
                                    s0 = "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f";
                                } else {
                                    //发送领取俸禄代码
                                    requestSubsidy(1);
                                    ty = 2417;
                                    s0 = "di_\u9886\u53d6\u4ff8\u7984\u4e2d";
                                }
                                PanelDraw.showWaiting(TextRes.getText(ty, s0, null));
                            } else {
                                DrawUtil.showTip(TextRes.getText(2611, "di_\u5f53\u524d\u4e0d\u80fd\u9886\u53d6\u4ff8\u7984", null), 1);
                            }

                            // The record is saved whenever the subsidy could be claimed, including
                            // the achieveChanged case where no request went out.
                            if (canReceiveTitle) {
                                GameConfig.saveRecord(PlayerData3.roleId, BaseUtil.getCurTime(), GameConfig.recordType, false);
                            }
                        }
                        // Set only after commands from the info list; the return and chat buttons
                        // leave it unchanged.
                        dataLoaded2 = true;
                    }
                    result = -1;
                } else if (infoState == 2) {
                    // Cleared on every frame while a sub-page runs.
                    dataLoaded2 = false;
                    result = CardGroupUtil.run();
                } else if (infoState == 3) {
                    dataLoaded2 = false;
                    result = PlayerData3.getLevel() >= 4 ? ScreenLayout.runOfficePanel() : CountryPage.run();
                } else if (infoState == 4) {
                    dataLoaded2 = false;
                    result = DialogBox.run();
                } else {
                    result = -1;
                }
                // A sub-page returning 0 has finished, so the info tab is rebuilt through helpRole
                // with state 1.
                if (result == 0) {
                    state = 1;
                    layoutInfoPanel();
                }
            } else {
                if (oldChooseLabel == 3) {      // 成就
                    byte achieveStep = achieveMode;
                    if (achieveStep == 1) {
                        int baseCMD = ArenaPages.ArenaPageUtil.getCommand("Role_Base_Cmd");
                        if (baseCMD == 0) //返回按钮
                            PageMain.invokeReturn();
                        else if (baseCMD == 1) //聊天按钮
                        {
                            PageMain.setStatus(34);
                            ChatPage.open();
                        } else {
                            int achievecom = ArenaPages.ArenaPageUtil.getCommand("roleachievecommand");
                            // A negative value means no tab button was pressed this frame, so
                            // tabIndex keeps the last tab.
                            if (achievecom >= 0) {
                                tabIndex = achievecom;
                            }
                            // 成就主命令
                            switch (achievecom) {
                                // Each tab case resets the other three groups and lays out its
                                // own. If the grid or this tab's row is missing, a list request is
                                // sent with the 1-based tab number tabIndex + 1 instead of doing
                                // the layout.
                                case 0:
                                    col = 0;
                                    ArenaPages.ArenaPageUtil.resetGroup("achievefamily", true);
                                    ArenaPages.ArenaPageUtil.resetGroup("achievecountry", true);
                                    ArenaPages.ArenaPageUtil.resetGroup("achievegroupbody", true);
                                    if (achieveDataGrid == null) {
                                        sendAchieveList((byte) (tabIndex + 1), -100L, null);
                                    } else if (achieveDataGrid[tabIndex] == null) {
                                        sendAchieveList((byte) (tabIndex + 1), -100L, null);
                                    } else {
                                        layoutPanel("achievecomgroup", panelBounds[0],
                                                panelBounds[1], panelBounds[2],
                                                panelBounds[3],
                                                (short) 8087,
                                                achieveDataGrid[tabIndex].length);
                                    }
                                    break;
                                case 1:
                                    col = 0;
                                    ArenaPages.ArenaPageUtil.resetGroup("achievecomgroup", true);
                                    ArenaPages.ArenaPageUtil.resetGroup("achievecountry", true);
                                    ArenaPages.ArenaPageUtil.resetGroup("achievegroupbody", true);
                                    if (achieveDataGrid == null) {
                                        sendAchieveList((byte) (tabIndex + 1), -100L, null);
                                    } else if (achieveDataGrid[tabIndex] == null) {
                                        sendAchieveList((byte) (tabIndex + 1), -100L, null);
                                    } else {
                                        layoutPanel("achievefamily", panelBounds[0],
                                                panelBounds[1], panelBounds[2],
                                                panelBounds[3],
                                                (short) 8087,
                                                achieveDataGrid[tabIndex].length);
                                    }
                                    break;
                                case 2:
                                    col = 0;
                                    ArenaPages.ArenaPageUtil.resetGroup("achievecomgroup", true);
                                    ArenaPages.ArenaPageUtil.resetGroup("achievefamily", true);
                                    ArenaPages.ArenaPageUtil.resetGroup("achievegroupbody", true);
                                    if (achieveDataGrid == null) {
                                        sendAchieveList((byte) (tabIndex + 1), -100L, null);
                                    } else if (achieveDataGrid[tabIndex] == null) {
                                        sendAchieveList((byte) (tabIndex + 1), -100L, null);
                                    } else {
                                        layoutPanel("achievecountry", panelBounds[0],
                                                panelBounds[1], panelBounds[2],
                                                panelBounds[3],
                                                (short) 8087,
                                                achieveDataGrid[tabIndex].length);
                                    }
                                    break;
                                case 3:
                                    col = 0;
                                    ArenaPages.ArenaPageUtil.resetGroup("achievecomgroup", true);
                                    ArenaPages.ArenaPageUtil.resetGroup("achievecountry", true);
                                    ArenaPages.ArenaPageUtil.resetGroup("achievefamily", true);
                                    if (achieveDataGrid == null) {
                                        sendAchieveList((byte) (tabIndex + 1), -100L, null);
                                    } else if (achieveDataGrid[tabIndex] == null) {
                                        sendAchieveList((byte) (tabIndex + 1), -100L, null);
                                    } else {
                                        layoutPanel(
                                                "achievegroupbody", panelBounds[0],
                                                panelBounds[1], panelBounds[2],
                                                panelBounds[3],
                                                (short) 8087,
                                                achieveDataGrid[tabIndex].length); // 当前页所显示的数据条目数
                                    }
                                    break;
                                default:
                                    break;
                            }
                            int opt = ArenaPages.ArenaPageUtil.getCommand("roleachievepage");
                            switch (opt) {
                                case 0:
                                    // currentPage is 1-based and clamped to 1..pageCount. The
                                    // column reset and loadPage run only when the page actually
                                    // moved.
                                    currentPage--;
                                    if (currentPage < 1) {
                                        currentPage = 1;
                                    } else {
                                        col = 0;
                                        layoutRows(currentPage, achieveGroupNames[tabIndex]);
                                    }
                                    break;
                                case 1:
                                    break;
                                case 2:
                                    currentPage++;
                                    if (currentPage > pageCount) {
                                        currentPage = pageCount;
                                    } else {
                                        col = 0;
                                        layoutRows(currentPage, achieveGroupNames[tabIndex]);
                                    }
                                    break;
                                case 3:
                                    // Sent with an empty payload; the reply refreshes the
                                    // achievement data.
                                    NetSender.send((short) 12678, new byte[0]);//刷新成就数据
                                    PanelDraw.showWaiting(TextRes.getText(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", null));
                                    break;
                            }

                            int indexx = ArenaPages.ArenaPageUtil.getCommand(achieveGroupNames[tabIndex]);
                            if (indexx >= 0) {
                                // On platform 3 a tap selects the row directly and may open the
                                // claim menu; on other platforms selectCommand handles it.
                                if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
                                    selectEntry(indexx);
                                } else {
                                    col = indexx;
                                    // 标记已查看的新成就
                                    if (GameConfig.newAchievement) {
                                        // Marks the first still-unmarked entry whose name matches,
                                        // then stops. newAchievement is turned off once DrawUtil.contains
                                        // finds no false flag left.
                                        for (int j = 0; j < GrowthPage.entryCount; j++) {
                                            // The absolute achievement index is (currentPage - 1)
                                            // * rowsPerPage + col. With rowsPerPage 5, page 2 and
                                            // col 3 it is 8. The same formula indexes every
                                            // per-entry array here.
                                            if (achieveNames[tabIndex][(currentPage - 1)
                                                    * rowsPerPage + col].equals(GrowthPage.entryNames[j])) {
                                                boolean[] listFlags = GrowthPage.entryViewed;
                                                if (!listFlags[j]) {
                                                    listFlags[j] = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (!DrawUtil.contains(false, GrowthPage.entryViewed)) {
                                            GameConfig.newAchievement = false;
                                        }
                                    }
                                    // A value of 2 means the reward can be claimed; only then does
                                    // the one-entry claim menu pop up.
                                    if (achieveDone[tabIndex][(currentPage - 1)
                                            *
                                            rowsPerPage + col] == 2) {
                                        state = 2;
                                        // Item keys are built as group + "name" + row to look up
                                        // the row's position, so col must be below itemCount.
                                        String[] name = new String[itemCount];
                                        for (int j = 0; j < itemCount; j++) {
                                            name[j] = achieveGroupNames[tabIndex]
                                                    + "name"
                                                    + j;
                                        }
                                        String[] temp = new String[]{TextRes.getText(2421, "di_\u9886\u53d6\u5956\u52b1", null)};//领取奖励
                                        PanelDraw.removeMenu("comlistpopmenu");
                                        ArenaPages.ArenaPageUtil.resetGroup(
                                                "comlistpopmenu", true);
                                        int x = TextLayout.offsetByWidth(8087, 0, 2,
                                                ArenaPages.ArenaPageUtil.getItemX(achieveGroupNames[tabIndex],
                                                        name[col]));
                                        int y = ArenaPages.ArenaPageUtil.getItemY(achieveGroupNames[tabIndex],
                                                name[col]);
                                        // x goes through alignX with mode 2; y is moved down by a
                                        // quarter of the resource height from the item's y.
                                        PanelDraw.showMenu("comlistpopmenu",
                                                0,
                                                x,
                                                BaseRes.getResHeight(
                                                        8087, 0) / 4 + y,
                                                5,
                                                temp);
                                    }
                                }
                            }
                        }
                    } else if (achieveStep == 2) {
                        // updateDisplay returning 1 goes back to the list, and 0 sends the
                        // activation request for itemIds[selectedTitle]. Other values keep the
                        // dialog open.
                        int xx = updateInfo();
                        if (xx == 1) {
                            achieveMode = 1;
                            dataLoaded2 = true;
                        } else if (xx == 0) {
                            PanelDraw.showWaiting(TextRes.getText(2034, "di_\u63d0\u793a\u6fc0\u6d3b\u79f0\u53f7\u4e2d", null));
                            sendActivationNickname(itemIds[selectedTitle]);
                        }
                    }
                    // The achievements tab always returns -1 here, so the label 5 and 6 handling
                    // below is never reached from it.
                    return -1;
                }
                if (oldChooseLabel == 4) {        // 称号
                    byte titleStep = titleState;
                    if (titleStep == 0) {
                        int baseCMD = ArenaPages.ArenaPageUtil.getCommand("Role_Base_Cmd");
                        if (baseCMD == 0) //返回按钮
                            PageMain.invokeReturn();
                        else if (baseCMD == 1) //聊天按钮
                        {
                            PageMain.setStatus(34);
                            ChatPage.open();
                        } else {
                            int t = ArenaPages.ArenaPageUtil.getCommand(callComListKey);
                            // Page and popup commands count only while isPlaying reports neither 0
                            // nor 1, so input is ignored while the title animation is in those
                            // states.
                            if (BaseRes.isPlaying("chenhaozhuanhuan") != 1
                                    && BaseRes.isPlaying("chenhaozhuanhuan") != 0) {
                                if (t == 0) {
                                    if (commandEnabled != null) {
                                        currentPage--;
                                        if (currentPage < 1) {
                                            currentPage = 1;
                                        } else {
                                            layoutRows(currentPage, callComGroup);
                                        }
                                    }
                                } else if (t == 2) {
                                    if (commandEnabled != null) {
                                        currentPage++;
                                        if (currentPage > pageCount) {
                                            currentPage = pageCount;
                                        } else {
                                            layoutRows(currentPage, callComGroup);
                                        }
                                    }
                                } else if (t == 3) {
                                    // Popup 31 keeps running under titleState 2 until
                                    // PopupPanel.run returns 0.
                                    PopupPanel.open(31);
                                    titleState = 2;
                                }
                            }

                            int opt = ArenaPages.ArenaPageUtil.getCommand(callComGroup);
                            if (opt >= 0 && BaseRes.isPlaying("chenhaozhuanhuan") != 1
                                    && BaseRes.isPlaying("chenhaozhuanhuan") != 0) {
                                if (BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
                                    col = opt;
                                    // selectedTitle is the absolute title index, using the same
                                    // formula as the achievements tab. It is kept for the confirm
                                    // step under titleState 1.
                                    selectedEntry = selectedIndex = itemIndex = selectedTitle = (currentPage - 1) * rowsPerPage + opt;
                                    cmdStep = 2;
                                    drawAchieveInfo(cmdHeadings[selectedTitle] + "\n \n " + cmdDetails[selectedTitle], 0);
                                    titleState = 1;
                                } else {
                                    col = opt;
                                    // Only titles whose commandEnabled entry is set get the
                                    // activate menu.
                                    if (commandEnabled != null
                                            && commandEnabled[(currentPage - 1) * rowsPerPage + opt]) {
                                        state = 2;
                                        String[] name = new String[itemCount];
                                        for (int j = 0; j < itemCount; j++) {
                                            name[j] = callComGroup
                                                    + "name"
                                                    + j;
                                            // 清除该称号的新称号标记
                                            for (int j1 = 0; j1 < GrowthPage.slotCount; j1++) {
                                                if (GrowthPage.slotActive[j1] && GrowthPage.slotIds[j1] == itemIds[j]) {
                                                    GrowthPage.slotActive[j1] = false;
                                                    break;
                                                }
                                            }
                                        }
                                        String[] temp =
                                                new String[]{TextRes.getText(
                                                        2428, "di_\u6fc0\u6d3b\u79f0\u53f7", null)};
                                        PanelDraw.removeMenu("comlistpopmenu");
                                        ArenaPages.ArenaPageUtil.resetGroup(
                                                "comlistpopmenu", true);
                                        int x = TextLayout.offsetByWidth(8087,
                                                0, 2,
                                                ArenaPages.ArenaPageUtil.getItemX(callComGroup, name[col]));
                                        int y = ArenaPages.ArenaPageUtil.getItemY(
                                                callComGroup, name[col]);
                                        PanelDraw.showMenu("comlistpopmenu",
                                                0,
                                                x,
                                                BaseRes.getResHeight(8087,
                                                        0) / 4 + y,
                                                5,
                                                temp);

                                        // Unlike x above, these hold the raw item position of the
                                        // row.
                                        menuX = ArenaPages.ArenaPageUtil.getItemX(
                                                callComGroup, name[col]);
                                        menuY = ArenaPages.ArenaPageUtil.getItemY(
                                                callComGroup, name[col]);
                                    }
                                }
                            }
                            // When the animation reports 1 it is restarted with playSprite and the
                            // activation request for the current row is sent. This check runs
                            // before runSprite advances the animation for the frame.
                            if (BaseRes.isPlaying("chenhaozhuanhuan") == 1) {//称号激活
                                BaseRes.playSprite("chenhaozhuanhuan", 0, -1);
                                // 请求激活称号
                                sendActivationNickname(itemIds[(currentPage - 1)
                                        * rowsPerPage
                                        + col]);
                            }
                            BaseRes.runSprite("chenhaozhuanhuan");
                        }
                    } else {
                        if (titleStep == 1) {
                            int xx = updateInfo();
                            if (xx == 0) {
                                // commandEnabled must be non-null here. Titles without the flag
                                // just go back to the list.
                                if (commandEnabled[selectedTitle]) {
                                    PanelDraw.showWaiting(TextRes.getText(2034, "di_\u63d0\u793a\u6fc0\u6d3b\u79f0\u53f7\u4e2d", null));
                                    sendActivationNickname(itemIds[selectedTitle]);
                                } else {
                                    titleState = 0;
                                }
                            } else {
                                if (xx != 1) {
                                    // Any result other than 0 or 1 keeps the dialog open and skips
                                    // dataLoaded2.
                                    return -1;
                                }
                                titleState = 0;
                            }
                        } else {
                            // titleState 2 is the popup. Any other state, or a popup still
                            // running, returns early.
                            if (titleStep != 2 || PopupPanel.run() != 0) {
                                return -1;
                            }
                            titleState = 0;
                        }
                        // Reached only when a title sub-state has just finished, so the list is
                        // marked for reload.
                        dataLoaded2 = true;
                    }
                    return -1;
                }
                if (oldChooseLabel == 2) {          // 状态
                    // The flag is cleared before the refresh, so an expiry reported during the
                    // refresh stays set for the next frame.
                    boolean expired = expiredFlag;
                    if (expired) //过期刷新
                        expiredFlag = false;
                    if (expired) {
                        layoutRoleStatusList();
                    }
                    ArenaPages.ArenaTopListWidget.update("roleStatusList");

                    int baseCMD = ArenaPages.ArenaPageUtil.getCommand("Role_Base_Cmd");
                    if (baseCMD == 0)           //返回按钮
                        PageMain.invokeReturn();
                    else if (baseCMD == 1) {    //聊天按钮
                        PageMain.setStatus(34);
                        ChatPage.open();
                    } else {
                        int stateCommand;
                        stateCommand = ArenaPages.ArenaPageUtil.getCommand(roleStateCommandKey);
                        if (stateCommand >= 0) {
                            // commandRowIndexes turns the button index into a row of the status list.
                            selectedStatus = commandRowIndexes[stateCommand];
                            ArenaPages.ArenaTopListWidget.select("roleStatusList", selectedStatus);
                            if (extraNames != null) {
                                if (stateCommand < extraNames.length) {
                                    // The button name suffix selects the action. "drenation" bonus
                                    // rows show a description, "weidakai" and "kaiqi1" show the
                                    // state page (state 3), and "kaiqi2" asks to cancel a running
                                    // state (state 4).
                                    if (extraNames[stateCommand].endsWith("drenation")) {
                                        ScreenLayout.descShown = true;
                                        short sDescGroupID;
                                        // The description group id depends on which bonus title is
                                        // selected; titles that match none of these use 8313.
                                        if (activeTitles[selectedStatus].equals(
                                                TextRes.getText(1807, "di_\u6807\u9898\u5e08\u5f92\u52a0\u6210", null)))//师徒加成
                                            sDescGroupID = 231;
                                        else if (activeTitles[selectedStatus].equals(
                                                TextRes.getText(245, "di_\u65b0\u624b\u4fdd\u62a4", null)))//新手保护
                                            sDescGroupID = 8911;
                                        else if (activeTitles[selectedStatus].equals(
                                                TextRes.getText(1816, "di_\u6807\u9898\u738b\u8005\u4e4b\u5e08", null)))//王者之师
                                            sDescGroupID = 281;
                                        else
                                            sDescGroupID = 8313;
                                        state = 5;
                                        ScreenLayout.showDescription(
                                                activeTexts[selectedStatus],
                                                sDescGroupID, null, 0);
                                    } else if (extraNames[stateCommand].endsWith("weidakai")) {
                                        byte typex;
                                        // Rows from activeTitles.length on are role states.
                                        // byteCache, roleStatusCodes and stateDisplayNames are
                                        // indexed by selectedStatus - activeTitles.length, so
                                        // activeTitles must hold one entry per leading bonus row.
                                        if (selectedStatus >= activeTitles.length) {    // 显示未打开状态描述
                                            detailPage = 0;
                                            typex = byteCache[selectedStatus
                                                    - activeTitles.length];
                                            ArmyPage.initList(typex, 4418);
                                            state = 3;
                                        }
                                    } else if (extraNames[stateCommand].endsWith("kaiqi1")) {
                                        byte typex;
                                        if (selectedStatus >= activeTitles.length) {
                                            detailPage = 0;
                                            typex = byteCache[selectedStatus
                                                    - activeTitles.length];
                                            ArmyPage.initList(typex, 4418);
                                            state = 3;
                                        }
                                    } else if (extraNames[stateCommand].endsWith("kaiqi2")) {
                                        if (selectedStatus - activeTitles.length >= 0) {
                                            state = 4;
                                            // The remaining time is divided by 1000 before
                                            // formatTime. The message is made non-closable
                                            // afterwards, so it must be answered.
                                            PanelDraw.showMessage(TextRes.getText(
                                                    1826, "re_\u63d0\u793a\u53d6\u6d88\u72b6\u6001",
                                                    new String[][]{
                                                            {"\u65f6\u95f4",
                                                                    PanelDraw.formatTime(getTaskRemaining(
                                                                            (long) roleStatusCodes[selectedStatus
                                                                                    - activeTitles.length])
                                                                            / 1000L)},
                                                            {
                                                                    "\u72b6\u6001\u540d",
                                                                    stateDisplayNames[selectedStatus
                                                                            - activeTitles.length]}}),
                                                    0);
                                            PanelDraw.closable = false;
                                        }
                                    }
                                }
                            }
                        }

                        // The buttons are placed on every frame after the list update, so they
                        // follow scrolling. showRowNum is entry 4 of the list info and is
                        // subtracted from each row's y as its scroll offset.
                        if (ArenaPages.ArenaTopListWidget.getInfo("roleStatusList") != null) {
                            short showRowNum;
                            showRowNum = ArenaPages.ArenaTopListWidget.getInfo("roleStatusList")[4];
                            short[] rect = new short[4];
                            // The list is inset 10 from the left and lineHeight + 15 from the
                            // top, and is 50 plus an icon width narrower than the panel. The
                            // button column sits 5 to the right of it.
                            rect[0] = (short) (panelBounds[0] + 10);
                            rect[1] = (short) (panelBounds[1] + lineHeight + 15);
                            rect[2] = (short) (panelBounds[2] - 40 - 10 - PanelDraw.getIconWidth(2));
                            rect[3] = (short) (panelBounds[3] - 30 - lineHeight);
                            if (roleIds != null) {
                                // Recounted from zero on each frame; it ends as the number of role
                                // states with time left.
                                activeStatusCount = 0;
                                // Rows are laid out as the set extraRowFlags entries first,
                                // then one row per roleIds entry. For example, 2 set flags and 3
                                // roles give 5 rows, and rows 2 to 4 use roleStatusCodes[0] to
                                // [2].
                                int LVLabelNum = roleIds.length;
                                if (extraRowFlags != null) {
                                    for (int i1 = 0; i1 < extraRowFlags.length; i1++) {
                                        if (extraRowFlags[i1]) {
                                            LVLabelNum++;
                                        }
                                    }
                                } else {
                                    LVLabelNum = roleIds.length;
                                }
                                // 按列表滚动位置摆放各行的状态按钮，不在可视区域的移出屏幕
                                for (int row = 0; row < LVLabelNum; row++) {
                                    // Row height is the font height, raised to the icon height +
                                    // 10 in bigRowMode, plus 10. The button is centred in it; a
                                    // row height of 30 with a 24-pixel icon gives an offset of 3.
                                    int ty_lim = BasePaint.getFontHeight();
                                    if (ScreenLayout.bigRowMode && ty_lim <= PanelDraw.getIconHeight(8) + 10)
                                        ty_lim = PanelDraw.getIconHeight(8) + 10;
                                    if (row < LVLabelNum - roleIds.length) {
                                        ty_lim += 10;
                                        int ty = rect[1] - showRowNum
                                                + ArenaPages.ArenaTopListWidget
                                                .getRowY("roleStatusList", row);
                                        ty += (ty_lim - PanelDraw.getIconHeight(2)) / 2;
                                        // A button whose y is more than an icon height above the
                                        // list top, or below its bottom, is moved to -100, off
                                        // screen.
                                        if (ty < rect[1] - PanelDraw.getIconHeight(2)
                                                || ty > rect[1] + rect[3]) {
                                            ty = -100;
                                        }
                                        ArenaPages.ArenaPageUtil.setItemPosition(
                                                roleStateCommandKey,
                                                TextLayout.keyName(
                                                        "rolestatelal", row, "drenation"),
                                                rect[0]
                                                        + rect[2] + 5, ty);
                                    } else {
                                        // sec_3 is the role-state index counted after the bonus
                                        // rows.
                                        int sec_3 = row - (LVLabelNum - roleIds.length);
                                        long hav_message = getTaskRemaining((long) roleStatusCodes[sec_3]);
                                        ty_lim += 10;
                                        // States with time left get two buttons, with "kaiqi" 1
                                        // placed one icon width plus 5 left of "kaiqi" 2. Expired
                                        // states get a single "weidakai" button.
                                        if (hav_message > 0L) {
                                            activeStatusCount++;
                                            int ty = rect[1] - showRowNum
                                                    + ArenaPages.ArenaTopListWidget
                                                    .getRowY("roleStatusList", row);
                                            ty += (ty_lim - PanelDraw.getIconHeight(2)) / 2;
                                            if (ty < rect[1] - PanelDraw.getIconHeight(2)
                                                    || ty > rect[1] + rect[3]) {
                                                ty = -100;
                                            }
                                            ArenaPages.ArenaPageUtil.setItemPosition(
                                                    roleStateCommandKey,
                                                    TextLayout.indexedKeyName(
                                                            "rolestatelal", row, "kaiqi", 1),
                                                    rect[0]
                                                            + rect[2] + 5 - PanelDraw.getIconWidth(2) - 5,
                                                    ty);
                                            ty = rect[1]
                                                    - showRowNum
                                                    + ArenaPages.ArenaTopListWidget
                                                    .getRowY("roleStatusList", row);
                                            ty += (ty_lim - PanelDraw.getIconHeight(2)) / 2;
                                            if (ty < rect[1] - PanelDraw.getIconHeight(2)
                                                    || ty > rect[1] + rect[3]) {
                                                ty = -100;
                                            }
                                            ArenaPages.ArenaPageUtil.setItemPosition(
                                                    roleStateCommandKey,
                                                    TextLayout.indexedKeyName(
                                                            "rolestatelal", row, "kaiqi", 2),
                                                    rect[0]
                                                            + rect[2] + 5, ty);

                                        } else {
                                            int ty = rect[1] - showRowNum
                                                    + ArenaPages.ArenaTopListWidget
                                                    .getRowY("roleStatusList", row);
                                            ty += (ty_lim - PanelDraw.getIconHeight(2)) / 2;
                                            if (ty < rect[1] - PanelDraw.getIconHeight(2)
                                                    || ty > rect[1] + rect[3]) {
                                                ty = -100;
                                            }
                                            ArenaPages.ArenaPageUtil.setItemPosition(
                                                    roleStateCommandKey,
                                                    TextLayout.keyName(
                                                            "rolestatelal", row, "weidakai"),
                                                    rect[0]
                                                            + rect[2] + 5, ty);
                                        }
                                    }

                                }
                            }
                        }
                    }
                    return -1;
                }
                if (oldChooseLabel == 1) {      // 动态
                    if (trendMenuOpen) {
                        if (ScreenLayout.checkInterrupt() == 0) {
                            // checkInterrupt returning 0 closes the menu without acting.
                            trendMenuOpen = false;
                        } else {
                            int t = ArenaPages.ArenaPageUtil.getCommand("NewTrendsCMD");
                            if (t != 0) {
                                trendIndex = ArenaPages.ArenaTopListWidget.update("NewTrendsItemlist");
                                if (ArenaPages.ArenaTopListWidget.getRowCount("NewTrendsItemlist") <= 0) {
                                    return -1;
                                }
                                // update() encodes its result. 10000 plus a row means that row was
                                // confirmed. A value of -100 or below means row (-v - 100) is only
                                // highlighted; for example -103 highlights row 3. A value equal to
                                // the row count is pulled back to the last row. Only a confirmed
                                // row falls through to the actions below; every other case returns
                                // with the menu still open.
                                if (trendIndex < 10000) {
                                    if (trendIndex == ArenaPages.ArenaTopListWidget
                                            .getRowCount("NewTrendsItemlist"))
                                        trendIndex = trendIndex - 1;
                                    else if (trendIndex > -100)
                                        return -1;
                                    else
                                        trendIndex = (-trendIndex - 100);
                                    return -1;
                                }
                                trendIndex = trendIndex - 10000;
                                // selectedIndex is the trend command chosen before the menu
                                // opened. Indexes 0 to 2 use trendMode 1, 4 and 5 use modes 4 and
                                // 2, and 6 uses 3; each of these targets
                                // FiefData.getFiefIds()[trendIndex] and switches to page 12. Index
                                // 3 opens CommandListControl instead.
                                if (selectedIndex == 0) {
                                    ArmyPage.reset();
                                    ArmyPage.setFief(FiefData
                                            .getFiefIds()[trendIndex]);
                                    ArmyPage.setMode(trendMode);
                                    TextLayout
                                            .switchPage(12);
                                } else if (selectedIndex == 1) {
                                    ArmyPage.reset();
                                    ArmyPage.setFief(FiefData
                                            .getFiefIds()[trendIndex]);
                                    ArmyPage.setMode(trendMode);
                                    TextLayout
                                            .switchPage(12);
                                } else if (selectedIndex == 2) {
                                    ArmyPage.reset();
                                    ArmyPage.setFief(FiefData
                                            .getFiefIds()[trendIndex]);
                                    ArmyPage.setMode(trendMode);
                                    TextLayout
                                            .switchPage(12);
                                } else if (selectedIndex == 3) {
                                    CommandListControl.open();
                                } else if (selectedIndex == 4) {
                                    ArmyPage.reset();
                                    ArmyPage.setFief(FiefData
                                            .getFiefIds()[trendIndex]);
                                    ArmyPage
                                            .setMode(4);
                                    TextLayout
                                            .switchPage(12);
                                } else if (selectedIndex == 5) {
                                    ArmyPage.reset();
                                    ArmyPage.setFief(FiefData
                                            .getFiefIds()[trendIndex]);
                                    ArmyPage
                                            .setMode(2);
                                    TextLayout
                                            .switchPage(12);
                                } else if (selectedIndex == 6) {
                                    ArmyPage.reset();
                                    long fiefId = FiefData
                                            .getFiefIds()[trendIndex];
                                    trendMode = 3;
                                    ArmyPage.setFief(fiefId);
                                    ArmyPage.setMode(trendMode);
                                    TextLayout
                                            .switchPage(12);
                                }
                            }
                            // Reached after a confirmed pick or when NewTrendsCMD returned 0;
                            // either way the menu closes.
                            trendMenuOpen = false;
                        }
                    } else {
                        int t;
                        t = ArenaPages.ArenaPageUtil.getCommand("Role_Base_Cmd");
                        if (t == 0) //返回按钮
                            PageMain.invokeReturn();
                        else if (t == 1) //聊天按钮
                        {
                            PageMain.setStatus(34);
                            ChatPage.open();
                        } else {
                            // While the frame is idle, the trend commands are not read and the
                            // method returns 0.
                            if (PanelDraw.getFrameState() == 0) {
                                return 0;
                            }
                            t = ArenaPages.ArenaPageUtil.getCommand("CmdList_Trends");
                            if (t >= 0) {
                                selectedIndex = t;
                                trendMenuOpen = true;
                                ArenaPages.ArenaPageUtil.resetGroup("NewTrendsCMD", true);
                                // The confirm button is created only when its group is empty;
                                // later openings reuse it.
                                if (ArenaPages.ArenaPageUtil.getItemCount("NewTrendsCMD") == 0) {
                                    GameWidgets.ButtonPanel.create("NewTrendsCMD0", 17, 2547, 2547);
                                    short[] contentRect = ScreenLayout.contentRect;
                                    ArenaPages.ArenaPageUtil.addItem("NewTrendsCMD", "NewTrendsCMD0",
                                            contentRect[0] + contentRect[2] - PanelDraw.getIconWidth(17),
                                            ScreenLayout.commandY);
                                }
                                int item = FiefData.getFiefIds().length;

                                // contentRect must have at least six entries; entries 4 and 5 give
                                // the list top and height.
                                short[] r = new short[4];
                                short[] contentRect = ScreenLayout.contentRect;
                                r[0] = (short) (contentRect[0] + 5);
                                r[1] = (short) (contentRect[4] + 5);
                                r[2] = (short) (contentRect[2] - 30);
                                r[3] = (short) (contentRect[5] - 10);
                                ArenaPages.ArenaTopListWidget.clear("NewTrendsItemlist");
                                // One 60-pixel row is added per fief, and only when create returns
                                // 0.
                                if (ArenaPages.ArenaTopListWidget.create("NewTrendsItemlist", r) == 0) {
                                    for (int i1 = 0; i1 < item; i1++) {
                                        ArenaPages.ArenaTopListWidget.addRow("NewTrendsItemlist", 60);
                                    }
                                }
                                trendIndex = 0;
                            }
                        }
                    }
                    return -1;
                }
                if (oldChooseLabel == 5) {
                    // Labels 5 and 6 return 10 when their handler reports 1. A battle handler
                    // result of 0 returns 0, and all other cases fall through to -1.
                    if (updateRoleBase() == 1) return 10;
                } else if (oldChooseLabel == 6) {
                    int t = handleBattleCommand();
                    if (t == 1) return 10;
                    if (t == 0) return 0;
                }
            }
            return -1;
        }
        // Reached only when the guard skipped the body; debugFlag is cleared and 0 is returned.
        if (debugFlag) {
            debugFlag = false;
        }
        return 0;
    }

    public static int colIndex;
    public static long[][] timeTable;
    public static String[][] descTable;
    public static int pageNumber;
    public static short[] frameRect;
    public static int netState;
    public static int selectedItem;
    public static long[] achieveIds;
    public static byte[] achieveStates;
    public static int scrollX;
    public static int[] textColors = {28864, 45136, 16760832, 10486015, 14408667};
    public static int pointerState;
    public static short iconId;
    public static String tipText;

    /**
     * Handles touch input of the commander strategy panel and steps it through its states.
     * Returns 0 once the loading dialog of the first stage is answered, otherwise -1.
     */
    public static int handleBattleCommand(){
        // Top-level touches (the base role commands and buttonRect) are read only while the
        // strategy panel is open and no request state above 0 is active.
        boolean showAnyBattle = ((StrategyPage.panelStyle == 2) &&
            (StrategyPage.requestState <= 0) &&
            !((StrategyPage.requestState == 3) && ((StrategyPage.pageState == 2)||(StrategyPage.pageState == 3)||(StrategyPage.pageState == 4))));
        int clickPos;
        if (showAnyBattle){
            // Pointer phase as used below: 0 is a press and 2 is a release. A button acts only
            // when both phases land on it.
            clickPos = DrawUtil.getPointerPhase();
            int role_Cmd = ArenaPages.ArenaPageUtil.checkCommand("Role_Base_Cmd");
            // Either role command result leaves this frame at once, so no other input is handled
            // in the same frame.
            if (role_Cmd == 0){
                PageMain.invokeReturn();
                return -1;
            } else if (role_Cmd == 1){
                PageMain.setStatus(34);
                ChatPage.open();
                return -1;
            }
            if (clickPos == 0){
                pointerState = 0;
                if (BaseInput.isPointerAction(1, buttonRect[0], buttonRect[1], buttonRect[2], buttonRect[3])) {
                    DrawUtil.markPressed(buttonRect[0], buttonRect[1], buttonRect[2], buttonRect[3]);
                    pointerState = 1;
                }
            }
            // pointerState is set only by a press inside buttonRect, so a release there without
            // that press does not start the battle view.
            if (clickPos == 2 && pointerState == 1) {
                GameContext.BattleRenderer.start(32);
                state = 8;
                return -1;
            }
        } else {
            // With the panel closed, -1 makes every press and release check below fail, including
            // the one passed to StrategyPage.handleInput.
            clickPos = -1;
        }
        // This local shadows the static currentPage. Only the local decides the return value.
        int currentPage = -1;
        switch (StrategyPage.panelStyle) {
            case 1: {
                int cancellationR = DrawUtil.getDialogResult();
                // Any answer to the loading dialog ends the first stage, and the method then
                // returns 0.
                if (cancellationR >= 0) {
                    currentPage = 0;
                } else if (!StrategyPage.dataLoaded) {
                    currentPage = 10;
                }
                if (currentPage == 10) {
                    // Slots are loaded once, when the data is not yet there. Switching panelFlag
                    // to 2 then hands later frames to the panel states.
                    StrategyPage.loadSlots();
                    StrategyPage.panelStyle = 2;
                    currentPage = -1;
                } else {
                    if (currentPage == 0) {
                        currentPage = 0;
                    } else {
                        currentPage = -1;
                    }
                }
                break;
            }
            case 2:
                switch (StrategyPage.requestState) {
                    case 0: {
                        if (PanelDraw.checkBack() == 0) {
                            PageMain.invokeReturn();
                        }
                        int action = -1;
                        // While a dialog is up, its result is read and taps are dropped, so
                        // buttons behind the dialog cannot be pressed.
                        if (DrawUtil.isDialogShowing()){
                            DrawUtil.getDialogResult();
                            action = -1;
                        } else {
                            if (clickPos == 0) {
                                // Every press resets the mode first, so a release that matches no
                                // button falls to the default branch and does nothing.
                                StrategyPage.selectMode = 0;
                                if (BaseInput.isPointAction(1, StrategyPage.upgradeButtonRect[0], StrategyPage.upgradeButtonRect[1], StrategyPage.upgradeButtonRect[2], StrategyPage.upgradeButtonRect[3])) {
                                    StrategyPage.selectMode = 1;
                                    DrawUtil.markPressed(StrategyPage.upgradeButtonRect[0], StrategyPage.upgradeButtonRect[1],StrategyPage.upgradeButtonRect[2], StrategyPage.upgradeButtonRect[3]);
                                } else if(StrategyPage.levelRect != null && BaseInput.isPointAction(1, StrategyPage.levelRect[0], StrategyPage.levelRect[1], StrategyPage.levelRect[2], StrategyPage.levelRect[3])){
                                    StrategyPage.selectMode = 2;
                                    DrawUtil.markPressed(StrategyPage.levelRect[0], StrategyPage.levelRect[1], StrategyPage.levelRect[2], StrategyPage.levelRect[3]);
                                } else {
                                    // slotBgRects is indexed with the count of slotLabelRects, so
                                    // it must have at least as many rows.
                                    int labelCount = StrategyPage.slotLabelRects == null?0:StrategyPage.slotLabelRects.length;
                                    for(int slot = 0; slot < labelCount; slot++){
                                        short [] rectEx = new short[4];
                                        rectEx[0] = (short)StrategyPage.slotLabelRects[slot][0];
                                        rectEx[1] = (short)StrategyPage.slotLabelRects[slot][1];
                                        rectEx[2] = (short)StrategyPage.slotLabelRects[slot][2];
                                        rectEx[3] = (short)StrategyPage.slotLabelRects[slot][3];
                                        short[] slotBg = new short[4];
                                        slotBg[0] = (short)StrategyPage.slotBgRects[slot][0];
                                        slotBg[1] = (short)StrategyPage.slotBgRects[slot][1];
                                        slotBg[2] = (short)StrategyPage.slotBgRects[slot][2];
                                        slotBg[3] = (short)StrategyPage.slotBgRects[slot][3];
                                        // The background rect is tested before the label rect, so
                                        // a point inside both selects mode 5, not 6. A later slot
                                        // that matches overrides an earlier one.
                                        if (BaseInput.isPointAction(1, slotBg[0], slotBg[1], slotBg[2], slotBg[3])) {
                                            StrategyPage.loadCount = slot;
                                            StrategyPage.selectMode=5;
                                            DrawUtil.markPressed(slotBg[0], slotBg[1], slotBg[2], slotBg[3]);

                                        } else if (BaseInput.isPointAction(1, rectEx[0], rectEx[1], rectEx[2], rectEx[3])) {
                                            StrategyPage.loadCount = slot;
                                            StrategyPage.selectMode=6;
                                            DrawUtil.markPressed(rectEx[0], rectEx[1], rectEx[2], rectEx[3]);
                                        }
                                    }
                                }
                                // This loop runs after the checks above, so a hit on a slot button
                                // replaces any mode chosen by the upgrade, level or slot rects.
                                // Null rows and null buttons are skipped.
                                int slotCount = StrategyPage.slotButtons == null?0:StrategyPage.slotButtons.length;
                                for(int slot = 0; slot < slotCount; slot++){
                                    int buttonCount = StrategyPage.slotButtons[slot] == null?0:StrategyPage.slotButtons[slot].length;
                                    for(int button = 0; button < buttonCount; ++button) {
                                        if (StrategyPage.slotButtons[slot][button]!=null) {
                                            int x = StrategyPage.slotButtons[slot][button][0];
                                            int y = StrategyPage.slotButtons[slot][button][1];
                                            int w = StrategyPage.slotButtons[slot][button][2];
                                            int h = StrategyPage.slotButtons[slot][button][3];
                                            if (BaseInput.isPointAction(1, x, y, w, h)) {
                                                StrategyPage.loadCount = slot;
                                                // On a filled slot, button 0 selects mode 3 (change
                                                // general) and any other button selects mode 4
                                                // (strategy). Any button on an empty slot selects
                                                // mode 5 (unlock).
                                                if (!StrategyPage.slotEmpty[slot]) {
                                                    if (button == 0) {
                                                        StrategyPage.selectMode = 3;
                                                    } else {
                                                        StrategyPage.selectMode = 4;
                                                    }
                                                } else {
                                                    StrategyPage.selectMode = 5;
                                                }
                                                DrawUtil.markPressed(x, y, w, h);
                                            }
                                        }
                                    }
                                }
                            }
                            if(clickPos == 2){
                                switch (StrategyPage.selectMode) {
                                    case 1:
                                        action = 1;
                                        break;
                                    case 2:
                                        action = 2;
                                        break;
                                    case 3:
                                        // Slot mark 6 blocks changing the general and shows a tip
                                        // instead of opening the chooser.
                                        if (StrategyPage.slotMarks[StrategyPage.loadCount] != 6){
                                            StrategyPage.requestState = 1;
                                            int firstBtnWidth = DrawUtil.scaleWidth(40);
                                            int firstBtnHeight = DrawUtil.scaleHeight(40);
                                            // The right button sits 17 scaled units inside the
                                            // right edge of the content area. The left button is
                                            // 10 units in from the left edge. Both share size and
                                            // y.
                                            short[] firstBtnPos = new short[]{(short)(ScreenLayout.contentRect[0] + ScreenLayout.contentRect[2] - DrawUtil.scaleWidth(17)), (short)(ScreenLayout.buttonY), (short)firstBtnWidth, (short)firstBtnHeight, 40};
                                            GameTables.rowSizes = firstBtnPos;
                                            GameTables.colSizes = new short[]{(short)(ScreenLayout.contentRect[0] + 10), (short)ScreenLayout.buttonY, firstBtnPos[2], firstBtnPos[3], firstBtnPos[4]};
                                            // -1 means neither chooser button is pressed yet.
                                            GameTables.rowCount = -1;
                                            // The arrays are sized to every id. An id with no
                                            // build entry keeps id 0 and zero fields, so it sorts
                                            // among the assigned entries.
                                            long[] generalIds = BuildData.getIds(0);
                                            int ids = generalIds.length;
                                            long[] tempGeneralIds = new long[ids];
                                            int[] tempGeneralStars = new int[ids];
                                            int[] tempRaces = new int[ids];
                                            int[] tempUnassigned = new int[ids];
                                            for (int id = 0; id < ids; id++) {
                                                int buildIndex = BuildData.indexOf(0, generalIds[id]);
                                                if (buildIndex >= 0) {
                                                    int star = BuildData.getStar(0, buildIndex);
                                                    tempGeneralIds[id] = generalIds[id];
                                                    tempGeneralStars[id] = star;
                                                    tempRaces[id] = BuildData.getRace(0, buildIndex);
                                                    long generalId = generalIds[id];
                                                    long[] assigned = PlayerData.assignedIds;
                                                    int assignedCount = assigned == null ? 0 : assigned.length;
                                                    int found = 0;
                                                    for (int k = 0; k < assignedCount; k++) {
                                                        if (generalId == PlayerData.assignedIds[k]) {
                                                            found = 1;
                                                            break;
                                                        }
                                                    }
                                                    // found is 0 or 1, so XOR with 1 gives 1 for a
                                                    // general not in PlayerData.assignedIds.
                                                    tempUnassigned[id] = found ^ 1;
                                                }
                                            }

                                            // Unassigned generals first, then by race value, then by star value, all descending.
                                            for (int pass = 0; pass < ids - 1; pass++) {
                                                for (int j = 0; j < ids - 1 - pass; j++) {
                                                    // Each swap moves all four parallel arrays together,
                                                    // so id, star, race and flag stay aligned.
                                                    if (tempUnassigned[j] < tempUnassigned[j + 1]) {
                                                        int temp = tempGeneralStars[j];
                                                        tempGeneralStars[j] = tempGeneralStars[j + 1];
                                                        tempGeneralStars[j + 1] = temp;
                                                        temp = tempUnassigned[j];
                                                        tempUnassigned[j] = tempUnassigned[j + 1];
                                                        tempUnassigned[j + 1] = temp;
                                                        temp = tempRaces[j];
                                                        tempRaces[j] = tempRaces[j + 1];
                                                        tempRaces[j + 1] = temp;
                                                        long tempId = tempGeneralIds[j];
                                                        tempGeneralIds[j] = tempGeneralIds[j + 1];
                                                        tempGeneralIds[j + 1] = tempId;
                                                    } else if (tempUnassigned[j] == tempUnassigned[j + 1]) {
                                                        if (tempRaces[j] < tempRaces[j + 1]) {
                                                            int temp = tempGeneralStars[j];
                                                            tempGeneralStars[j] = tempGeneralStars[j + 1];
                                                            tempGeneralStars[j + 1] = temp;
                                                            temp = tempUnassigned[j];
                                                            tempUnassigned[j] = tempUnassigned[j + 1];
                                                            tempUnassigned[j + 1] = temp;
                                                            temp = tempRaces[j];
                                                            tempRaces[j] = tempRaces[j + 1];
                                                            tempRaces[j + 1] = temp;
                                                            long tempId = tempGeneralIds[j];
                                                            tempGeneralIds[j] = tempGeneralIds[j + 1];
                                                            tempGeneralIds[j + 1] = tempId;
                                                        } else if (tempRaces[j] == tempRaces[j + 1] && tempGeneralStars[j] < tempGeneralStars[j + 1]) {
                                                            int temp = tempGeneralStars[j];
                                                            tempGeneralStars[j] = tempGeneralStars[j + 1];
                                                            tempGeneralStars[j + 1] = temp;
                                                            temp = tempUnassigned[j];
                                                            tempUnassigned[j] = tempUnassigned[j + 1];
                                                            tempUnassigned[j + 1] = temp;
                                                            temp = tempRaces[j];
                                                            tempRaces[j] = tempRaces[j + 1];
                                                            tempRaces[j + 1] = temp;
                                                            long tempId = tempGeneralIds[j];
                                                            tempGeneralIds[j] = tempGeneralIds[j + 1];
                                                            tempGeneralIds[j + 1] = tempId;
                                                        }
                                                    }
                                                }
                                            }

                                            // The sorted ids become the chooser keys. The arrays
                                            // below are filled by index to match them.
                                            GameTables.keys = tempGeneralIds;
                                            GameTables.values = new int[ids];
                                            GameTables.entryNames = new String[ids];
                                            GameTables.entryIcons = new short[ids];
                                            GameTables.entryStates = new int[ids];
                                            GameTables.offsets = new int[ids];
                                            GameTables.widths = new int[ids];
                                            GameTables.heights = new int[ids];
                                            long[] ownedGenerals = PlayerData.assignedIds;
                                            int ownedCount = ownedGenerals == null ? 0 : ownedGenerals.length;

                                            for (int i = 0; i < ids; ++i) {
                                                boolean notAssigned = true;

                                                for (int k = 0; k < ownedCount; ++k) {
                                                    if (ownedGenerals[k] == GameTables.keys[i]) {
                                                        notAssigned = false;
                                                        break;
                                                    }
                                                }

                                                // 1 means unassigned. The chooser reads 0 here as
                                                // "already assigned".
                                                GameTables.values[i] = notAssigned ? 1 : 0;
                                                int buildIndex = BuildData.indexOf(0, GameTables.keys[i]);
                                                if (buildIndex >= 0) {
                                                    GameTables.entryNames[i] = BuildData.getName(0, buildIndex);
                                                    GameTables.entryIcons[i] = BuildData.getIcon(0, buildIndex);
                                                    GameTables.entryStates[i] = BuildData.getStatus(0, buildIndex);
                                                    GameTables.offsets[i] = BuildData.getPower(0, buildIndex);
                                                    GameTables.widths[i] = BuildData.getRace(0, buildIndex);
                                                    GameTables.heights[i] = BuildData.getStar(0, buildIndex);
                                                    if (GameTables.entryStates[i] > 0) {
                                                        int flagIndex = ItemFlags.findRecordByKey(GameTables.keys[i]);
                                                        if (flagIndex >= 0 && ItemFlags.getState(flagIndex) == 1) {
                                                            // 6 marks a general that is in battle
                                                            GameTables.entryStates[i] = 6;
                                                        }
                                                    }
                                                }
                                            }

                                            int count = GameTables.keys == null?0:GameTables.keys.length;
                                            // Example: with contentRect[0] = 20, contentRect[2] =
                                            // 600, contentRect[4] = 100 and contentRect[5] = 400,
                                            // the panel is (28, 135, 584, 355), and the title row
                                            // is (28, 100, 584, 30).
                                            int panelX = ScreenLayout.contentRect[0] + 3;
                                            int panelY = ScreenLayout.contentRect[4] + 35;
                                            short[] panel = {(short)(panelX + 5), (short)panelY, (short)(ScreenLayout.contentRect[2] - 6 - 10), (short)(ScreenLayout.contentRect[5] - 45)};
                                            GameTables.panelRect = panel;
                                            GameTables.titleRect = new short[]{panel[0], (short)(panelY - 35), panel[2], 30};
                                            DrawUtil.scaleWidth(8);
                                            GameWidgets.ButtonBar.create("COMMANDER_COMMAND", true);
                                            GameWidgets.ButtonPanel.create("COMMANDER_INFOPANEL");
                                            // cursor holds the number of cells per row.
                                            GameTables.cursor = 4;
                                            // Rows rounded up: 9 generals give 9/4 = 2 plus 1 for
                                            // the remainder, so 3 rows.
                                            GameTables.selected = count / 4 + (count % 4 == 0?0:1);

                                            for(int i = 0; i < count; ++i) {
                                                GameWidgets.ButtonPanel.addItem("commander_command" + i, 90, 100);
                                            }

                                            // Each row is 110 tall plus a 10 margin: 3 rows give
                                            // 340.
                                            int contentHeight = GameTables.selected * 110 + 10;
                                            GameWidgets.ButtonPanel.setRect("COMMANDER_INFOPANEL", GameTables.panelRect);
                                            GameWidgets.ButtonPanel.setContentSize("COMMANDER_INFOPANEL", GameTables.panelRect[2], contentHeight);
                                            // Cells are added only while the bar holds none, so a
                                            // bar that already has entries keeps its earlier
                                            // positions.
                                            if (GameWidgets.ButtonBar.count("COMMANDER_COMMAND") == 0) {
                                                short top = GameTables.panelRect[1];
                                                int leftStart = ScreenLayout.contentRect[0] + 15;
                                                int row = 0;
                                                int commanderLeftPadding = leftStart;

                                                for(int i = 0; i < count; ++i) {
                                                    // Cells step 100 to the right within a row and wrap
                                                    // every cursor cells. Example: i = 5 gives row 1, x
                                                    // = leftStart + 100, y = top + 110.
                                                    if (i > 0){
                                                        int perRow = GameTables.cursor;
                                                        if((i % perRow == 0)){
                                                            row = i / perRow;
                                                            commanderLeftPadding = leftStart;
                                                        } else {
                                                            commanderLeftPadding += 100;
                                                        }
                                                    }

                                                    GameWidgets.ButtonBar.add("COMMANDER_COMMAND", TextLayout.concat("commander_command", i), commanderLeftPadding, row * 110 + top);
                                                }
                                            }

                                            // The first entry is preselected. cellCount holds its
                                            // index, timestamp its id, pageIndex its unassigned
                                            // flag and pageCount its status, where 6 means in
                                            // battle.
                                            if (count > 0) {
                                                GameTables.selectedEntry = 0;
                                                GameTables.timestamp = GameTables.keys[0];
                                                GameTables.pageIndex = GameTables.values[0];
                                                GameTables.pageCount = GameTables.entryStates[0];
                                            }
                                        } else {
                                            DrawUtil.showTip(TextRes.get(3193, "di_\u6218\u6597\u4e2d\u4e0d\u53ef\u6362\u5e05", (String[][])null), 1);
                                        }
                                        action = -1;
                                        break;
                                    case 4:
                                        action = 4;
                                        break;
                                    case 5:
                                        action = 5;
                                        break;
                                    case 6:
                                        action = 6;
                                        break;
                                    case 7:
                                        action = 7;
                                        break;
                                    default:
                                        action = -1;
                                        break;
                                }
                            } else {
                                action = -1;
                            }
                        }

                        switch (action) {
                            case 1:
                                PageMain.setStatus(90);
                                SkillPage.mode = 0;
                                SkillPage.initLayout();
                                break;
                            case 2:
                                StrategyPage.requestState = 3;
                                StrategyPage.initLayout();
                                break;
                            case 4: {
                                int slot = StrategyPage.loadCount;
                                // A configured strategy (id >= 0) opens the upgrade panel in state
                                // 6. Otherwise the slot's skills are loaded and the chooser runs
                                // in state 2.
                                short strategyId = StrategyPage.slotStrategyIds[slot];
                                int nextState;
                                if (strategyId >= 0) {
                                    TacticPage.openUpgradePanel(strategyId);
                                    nextState = 6;
                                } else {
                                    StrategyPage.loadSkills(StrategyPage.slotKeys[slot]);
                                    nextState = 2;
                                }

                                StrategyPage.requestState = (byte)nextState;
                                break;
                            }
                            case 5:
                                // Unlocking waits in state 5 for the confirm dialog. unlockStep 0
                                // means the request has not been sent yet.
                                StrategyPage.requestState = 5;
                                DrawUtil.showConfirm(TextRes.get(3174, "res_\u89e3\u9501\u5e05\u4f4d\u63d0\u793a",
                                        new String[][]{{"\u9ec4\u91d1\u6570", "500"}}), 0);
                                DrawUtil.showButtons = false;
                                StrategyPage.pageStage = 0;
                                break;
                            case 6: {
                                int loadedCount = StrategyPage.loadCount;
                                byte[] specialFlags = StrategyPage.slotSpecialFlags;
                                // This guards the index into the flag array. A slot outside it is
                                // ignored.
                                if (loadedCount < specialFlags.length) {
                                    if (StrategyPage.slotMarks[loadedCount] == 6) {
                                        DrawUtil.showTip(TextRes.get(3175, "di_\u6218\u6597\u72b6\u6001\u65e0\u6cd5\u914d\u7f6e", (String[][])null), 1);
                                    } else {
                                        // The special flag is toggled: 1 becomes 0 and anything
                                        // else becomes 1.
                                        int toggled = specialFlags[loadedCount] == 1 ? 0 : 1;
                                        int slot = StrategyPage.loadCount;
                                        boolean enable = toggled == 1;
                                        long[] slotKeys = StrategyPage.slotKeys;
                                        short[] strategyIds;
                                        // A request is sent only for a slot with a general (key >
                                        // 0) and a strategy (id >= 0). State 4 then waits for the
                                        // reply behind a loading dialog that cannot be cancelled.
                                        if (slotKeys[slot] > 0L && (strategyIds = StrategyPage.slotStrategyIds)[slot] >= 0) {
                                            StrategyPage.sendSetStrategy(slot, strategyIds[slot], slotKeys[slot], enable);
                                            DrawUtil.showLoading(TextRes.get(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", (String[][])null));
                                            DrawUtil.canCancel = false;
                                            DrawUtil.showButtons = false;
                                            StrategyPage.requestState = 4;
                                        } else if (StrategyPage.slotStrategyIds[slot] < 0) {
                                            DrawUtil.showTip(TextRes.get(3214, "di_\u6218\u6cd5\u672a\u914d\u7f6e", (String[][])null), 1);
                                        } else if (StrategyPage.slotKeys[slot] < 0L) {
                                            DrawUtil.showTip(TextRes.get(3215, "di_\u672a\u4e0a\u9635\u5e05", (String[][])null), 1);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 1: {
                        int eventPos = DrawUtil.getPointerPhase();
                        int panelAction = -1;
                        // A panel state of 0 closes the chooser and returns to state 0.
                        if (ScreenLayout.panelState() != 0){
                            GameWidgets.ButtonPanel.update("COMMANDER_INFOPANEL", 3);
                            if (eventPos == 0){
                                GameTables.rowCount = 0;
                                GameTables.colCount = 0;
                                // A press records the chooser button in rowCount: 1 for the right
                                // button, 2 for the left one. Otherwise the touch goes to the cell
                                // bar.
                                if (BaseInput.isPointerAction(1, GameTables.rowSizes[0], GameTables.rowSizes[1], GameTables.rowSizes[2], GameTables.rowSizes[3])){
                                    DrawUtil.markPressed(GameTables.rowSizes[0], GameTables.rowSizes[1], GameTables.rowSizes[2], GameTables.rowSizes[3]);
                                    GameTables.rowCount = 1;
                                } else if (BaseInput.isPointerAction(1, GameTables.colSizes[0], GameTables.colSizes[1], GameTables.colSizes[2], GameTables.colSizes[3])){
                                    DrawUtil.markPressed(GameTables.colSizes[0], GameTables.colSizes[1], GameTables.colSizes[2], GameTables.colSizes[3]);
                                    GameTables.rowCount = 2;
                                } else {
                                    int baseCount = GameTables.colCount == 0?3:2;
                                    String id = GameWidgets.ButtonBar.handleTouch("COMMANDER_COMMAND", baseCount);
                                    // An id ending in "2" clears the input state. One ending in
                                    // "1" marks a cell choice that is applied on release.
                                    if(id.endsWith("2")){
                                        BaseInput.clearState();
                                    } else if (id.endsWith("1")){
                                        GameTables.colCount = 1;
                                    }
                                }
                                panelAction = -1;
                            } else if (eventPos == 2){
                                // Releasing the right button closes the chooser without a request.
                                if(GameTables.rowCount==1) {
                                    panelAction = 0;
                                } else if(GameTables.rowCount==2) {
                                    // The left button applies the selected general only if it is
                                    // unassigned (pageIndex 1) and not in battle (pageCount not
                                    // 6). Otherwise it shows a tip and stays open.
                                    if(GameTables.pageIndex==0) {
                                        DrawUtil.showTip(TextRes.get(3171, "di_\u8be5\u5c06\u9886\u5df2\u6302\u5e05", (String[][])null), 1);
                                        panelAction = -1;
                                    } else if(GameTables.pageCount!=6) {
                                        panelAction = 1;
                                    } else {
                                        DrawUtil.showTip(TextRes.get(3172, "di_\u6218\u6597\u72b6\u6001\u65e0\u6cd5\u66f4\u6362", (String[][])null), 1);
                                        panelAction = -1;
                                    }
                                } else {
                                    if(GameTables.colCount==1) {
                                        // A released cell copies that entry's id, flag and status
                                        // into the selection fields read by the left button.
                                        byte selectedCell = GameWidgets.ButtonBar.getSelected("COMMANDER_COMMAND");
                                        GameTables.selectedEntry = selectedCell;
                                        GameTables.timestamp = GameTables.keys[selectedCell];
                                        GameTables.pageIndex = GameTables.values[selectedCell];
                                        GameTables.pageCount = GameTables.entryStates[selectedCell];
                                    }
                                    panelAction = -1;
                                }
                            }
                        } else {
                            panelAction = 0;
                        }

                        if (panelAction != 0) {
                            if (panelAction == 1) {
                                int slot = StrategyPage.loadCount;
                                long generalId = GameTables.timestamp;
                                if (slot >= 0) {
                                    boolean special;
                                    // The slot's current special flag is sent unchanged. Only the
                                    // general changes here, unlike the toggle in action 6.
                                    if (StrategyPage.slotSpecialFlags[slot] == 1) {
                                        special = true;
                                    } else {
                                        special = false;
                                    }

                                    StrategyPage.sendSetStrategy(slot, StrategyPage.slotStrategyIds[slot], generalId, special);
                                    DrawUtil.showLoading(TextRes.get(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", (String[][])null));
                                    DrawUtil.canCancel = false;
                                    DrawUtil.showButtons = false;
                                    // Same wait as action 6. State 4 clears once the reply arrives
                                    // or the dialog is answered.
                                    StrategyPage.requestState = 4;
                                }
                            }
                        } else {
                            StrategyPage.requestState = 0;
                        }
                        break;
                    }
                    case 2: {
                        // Skill chooser: result 0 goes back to the slot list, and result 1
                        // requests the strategy picked at selectedIndex for the slot.
                        int skillResult = StrategyPage.handleSkillInput(DrawUtil.getPointerPhase());
                        if (skillResult == 0) {
                            StrategyPage.requestState = 0;
                        } else if (skillResult == 1) {
                            short strategyId = StrategyPage.skillIds[StrategyPage.selectedIndex];
                            StrategyPage.requestSetStrategy(StrategyPage.loadCount, strategyId);
                        }
                        break;
                    }
                    case 3: {
                        // Any result other than 0 keeps the level view open.
                        int quickHandleState = StrategyPage.handleInput(clickPos);
                        if (quickHandleState == 0) {
                            StrategyPage.requestState = 0;
                        }
                        break;
                    }
                    case 4: {
                        int cancellationR = DrawUtil.getDialogResult();
                        // Answering the loading dialog leaves the wait even if no reply has
                        // arrived.
                        if (cancellationR >= 0){
                            StrategyPage.requestState = 0;
                        }

                        // A sent request (sendState 1) with a non-negative load status reloads the
                        // slots and returns to the list.
                        if (StrategyPage.sendState == 1 && StrategyPage.loadStatus >= 0) {
                            StrategyPage.loadSlots();
                            StrategyPage.requestState = 0;
                        }
                        break;
                    }
                    case 5: {
                        int cancellationR = DrawUtil.getDialogResult();
                        // Answer 0 first sends the unlock request and marks unlockStep 1. A later
                        // answer 0 (after the reply) or answer 1 returns to the list.
                        if (cancellationR == 0) {
                            if (StrategyPage.pageStage == 0) {
                                StrategyPage.pageStage = 1;
                                TextLayout.sendRequest("REQ_SHUAIFU_ADD_SHUAI_MAX", "REQ_SHUAIFU_ADD_SHUAI_MAX",
                                        "REQ_SHUAIFU_ADD_SHUAI_MAX", (short) 25606);
                                // -1 marks "no reply yet". The check below fires once on a
                                // positive status and then resets it, so slots reload only once
                                // per reply.
                                StrategyPage.readStatus = -1;
                                DrawUtil.showLoading(TextRes.get(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", (String[][])null));
                                DrawUtil.canCancel = false;
                                DrawUtil.showButtons = false;
                            } else {
                                StrategyPage.requestState = 0;
                            }
                        } else if (cancellationR == 1) {
                            StrategyPage.requestState = 0;
                        }
                        if (StrategyPage.pageStage == 1 && StrategyPage.readStatus > 0) {
                            StrategyPage.readStatus = -1;
                            // Slots reload only for a non-negative readMode. The state stays 5
                            // until the dialog is answered.
                            if (StrategyPage.readMode >= 0) {
                                StrategyPage.loadSlots();
                            }
                        }
                        break;
                    }
                    case 6: {
                        int result = TacticPage.handleInput();
                        switch (result) {
                            // Result 0 closes the upgrade panel with a reload. Result 100 applies
                            // the skill at selectedIndex. Any other result keeps state 6.
                            case 0:
                                StrategyPage.requestState = 0;
                                StrategyPage.loadSlots();
                                break;
                            case 100:
                                StrategyPage.requestState = 0;
                                short strategyId = StrategyPage.skillIds[StrategyPage.selectedIndex];
                                StrategyPage.requestSetStrategy(StrategyPage.loadCount, strategyId);
                                break;
                        }
                        break;
                    }
                }
                break;
        }

        if (currentPage == 0){
            return 0;
        } else {
            return -1;
        }
    }

    public static byte[] entryFlags;
    public static long currentExpireTime;
    public static long totalDuration;
    public static byte[] entryTypes;
    public static long[] durations;
    public static int selectedEntry;
    public static int enabledCount;

    public static void parseList(String in) {
        PanelDraw.waiting = false;

        enabledCount = 0;
        boolean apply = BaseIO.readBoolean(in);
        short index = BaseIO.readShort(in);
        long selfId = BaseIO.readLong(in);
        String info = BaseIO.readUTF(in);
        short size = BaseIO.readShort(in);
        long[] uids = new long[size];
        String[] names = new String[size];
        byte[] versions = new byte[size];
        String[] titles = new String[size];
        String[] descs = new String[size];
        String[] shortDescs = new String[size];
        boolean[] enabled = new boolean[size];
        long[] times = new long[size];
        short[] icons = new short[size];
        boolean[] locked = new boolean[size];
        byte[] achieveCounts = new byte[size];
        for (int i = 0; i < size; ++i) {
            uids[i] = BaseIO.readLong(in);
            versions[i] = BaseIO.readByte(in);
            names[i] = BaseIO.readUTF(in);
            titles[i] = BaseIO.readUTF(in);
            descs[i] = BaseIO.readUTF(in);
            shortDescs[i] = BaseIO.readUTF(in);
            enabled[i] = BaseIO.readBoolean(in);
            icons[i] = BaseIO.readShort(in);
            times[i] = BaseIO.readLong(in);
            if (selfId == uids[i]) {
                currentExpireTime = times[i];
            }
            achieveCounts[i] = BaseIO.readByte(in);
            if (achieveCounts[i] == 1) {
                locked[i] = false;
            } else {
                locked[i] = true;
            }

            if (enabled[i]) {
                ++enabledCount;
            }
        }

        if (apply) {
            baseIndex = index;
            currentLabel = info;
            itemIds = uids;
            itemNames = entryNames = names;
            itemColorIndex = colorLevels = versions;
            infos = titles;
            cmdHeadings = descs;
            cmdDetails = shortDescs;
            commandEnabled = enabled;
            iconIds = icons;
            expireTimes = times;
            claimed = locked;
            markFlags = achieveCounts;
            progressCount = enabledCount;
            maxPage = size;
        }

        if (mode == 1) {
            selectedEntry = titleIndex = selectedIndex = itemIndex = selectedTitle = DrawUtil.indexOf(altTexts[tabIndex][cmdRowIndex], entryNames);

            cmdStep = 2;
            drawAchieveInfo(cmdHeadings[selectedEntry] + "\n \n "
                    + cmdDetails[selectedEntry], 0);

            achieveMode = 2;
        } else {
            layoutPanel(callComGroup, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3], (short) 8087, itemIds.length);
        }
    }

    //领取奖励
    public static void parseReward(String in) {
        byte result = BaseIO.readByte(in);
        AchieveTaskPage.readInfo(in);
        if (result == 0) {
            PlayerData3.setStamina(BaseIO.readByte(in));
            PlayerData3.silver = BaseIO.readLong(in);
            PlayerData3.gold = BaseIO.readLong(in);
            PlayerData3.rebateTickets = BaseIO.readLong(in);
            BadgeData.readData(in);
        }

        //描述
        String des = BaseIO.readUTF(in);

        if (result == 0) {
            achieveDone[tabIndex]
                    [(currentPage - 1) * pageSize + col] = 3;
            des = TextRes.get(1930, "", null) + "!\n"
                    + des;
        }
        PanelDraw.showMessage(des, 1);
        achieveMode = 1;
    }

    //更新成就任务数据
    public static void parseAchieveUpdate(String in) {
        PanelDraw.waiting = false;

        byte result = BaseIO.readByte(in);
        long achieveId = BaseIO.readLong(in);
        byte group = (byte) (BaseIO.readByte(in) - 1);
        if (result == 0) {
            //状态 achieveDone
            byte state = BaseIO.readByte(in);
            //当前的值 curValues
            long curValue = BaseIO.readLong(in);
            //目标的值 entryCounts
            long targetValue = BaseIO.readLong(in);
            //显示描述 achieveDescs
            String desc = BaseIO.readUTF(in);
            //显示描述 achieveExtras
            String extra = BaseIO.readUTF(in);
            BaseIO.readLong(in);
            //altTexts
            String menuText = BaseIO.readUTF(in);
            //bodyTexts
            String body = BaseIO.readUTF(in);
            //修改显示的数据
            String[] strs;
            int i = 0;
            for (i = 0; i < achieveDataGrid[group].length; ++i) {
                if (achieveDataGrid[group][i] >= 0
                        && achieveDataGrid[group][i] == achieveId) {
                    achieveDone[group][i] = state;
                    curValues[group][i] = curValue;
                    entryCounts[group][i] = targetValue;
                    achieveDescs[group][i] = desc;
                    achieveExtras[group][i] = extra;

                    strs = ExtAPI.split(body, "");
                    if (strs.length > 1) {
                        body = "";

                        for (int j = 0; j < strs.length; j++) {
                            body = TextLayout.newBuilder(body).append(strs[j]).toString();
                            if (j < strs.length - 1) {
                                body = TextLayout.concat(body, "");
                            }
                        }
                    }
                    bodyTexts[group][i] = body;
                    altTexts[group][i] = menuText;
                }
            }

            if (BaseExt.getCurPatForm() == 3
                    || BaseExt.getCurPatForm() == 3) {
            } else {
                selectEntry(col);
            }
        }
    }

    public static void parseTitleSwitch(String in) {
        totalDuration = 0;

        PanelDraw.waiting = false;

        byte result = BaseIO.readByte(in);
        String message = BaseIO.readUTF(in);
        if (result == -2) {
            long time = PageMain.getCurTime();
            byte count = BaseIO.readByte(in);
            long[] achieveids = new long[count];
            long[] start = new long[count];
            long[] starttime = new long[count];
            String[] taskas = new String[count];
            durations = new long[count];
            long[] endtime = new long[count];
            for (int j = 0; j < count; j++) {
                achieveids[j] = BaseIO.readLong(in);
                taskas[j] = BaseIO.readUTF(in);
                start[j] = BaseIO.readLong(in);
                start[j] = (start[j] + time);
                durations[j] = BaseIO
                        .readLong(in);
                totalDuration += durations[j];
            }

        } else if (result == 0) {
            if (BaseExt.getCurPatForm() == 3
                    || BaseExt.getCurPatForm() == 3) {
                currentLabel =
                        entryNames[(currentPage - 1)
                                * pageSize + col];
                currentExpireTime =
                        expireTimes[TextLayout.gridIndex(currentPage, 1, pageSize, col)];
            } else {
                currentLabel = entryNames[selectedEntry];
                currentExpireTime = expireTimes[selectedEntry];
            }
            DrawUtil.showTip(TextRes.get(2433, "", null),
                    1);
        } else {
            DrawUtil.showTip(message, 1);
        }
        BaseRes.clearSprite("chenhaozhuanhuan", true);
    }

	public static int countM = 0;
	public static int countN = 0;
	public static byte subMode;
	public static byte subState;
	public static int panelX;
	public static int panelY;
	public static int infoX;
	public static int infoY;
	public static int infoWidth;
	public static int infoHeight;
	public static byte receiveFlag;
	public static int receiveIndex;
	public static long[][] rewardCounts;
	public static String[][] rewardTexts;
	public static String[][] conditionTexts;
	public static boolean loaded;
	public static int viewX;
	public static int viewY;
	public static int viewHeight;
	public static boolean receiving = false;
	public static int initialLayoutMode = ScreenLayout.layoutMode;
	public static String selectedName;
	public static long selectedId;

	public static void updateScreen() {
		if (state == 1) {
			drawRolePanel();
		} else if (state == 2) {
			drawRolePanel();
			PanelDraw.drawPopMenu("comlistpopmenu", 16777215);
		} else if (state == 3) {
			ArmyPage.drawState();
		} else if (state == 4) {
			PanelDraw.drawPanel();
		} else if (state == 5) {
			ScreenLayout.drawDescription();
		} else if (state == 7) {
			switch (lastStage) {
			case 0:
				switch (BattleState.mode) {
				case 1:
					BattleState.drawBackground();
					break;
				case 2:
					DrawUtil.drawDialog();
					break;
				case 3:
					BattleRenderer.drawList();
					break;
				case 4:
					BattleState.drawBackground();
					BattleRenderer.drawInfo();
					break;
				case 5: {
					ScreenLayout.drawTitle((short) 12428);
					short[] firstButton = BattleState.panelCloseRect;
					DrawUtil.drawButton(firstButton[0], firstButton[1], firstButton[4], firstButton[2], 2547,
							BattleState.panelPressed == 5);
					short accountType = ItemData.accountType;
					int secondButtonRes = accountType == 0 ? 12359 : 12290;
					short[] secondButton = BattleState.panelActionRect;
					DrawUtil.drawButton(secondButton[0], secondButton[1], secondButton[4], secondButton[2],
							secondButtonRes, BattleState.panelPressed == 6);
					if (accountType == 0) {
						int pngWidth = BaseRes.getResWidth(10691, 0);
						BaseRes.getResHeight(10691, 0);
						short[] markRect = BattleState.panelActionRect;
						BaseRes.drawPng(10691, markRect[0] + markRect[2] - pngWidth, markRect[1], 0);
					}
					int lineHeight = ScreenLayout.fontHeight;
					short[] footerRect = BattleState.footerRect;
					short footerX = footerRect[0];
					short footerY = footerRect[1];
					short footerWidth = footerRect[2];
					short footerHeight = footerRect[3];
					int txtColor = ScreenLayout.fontColors[2];
					final short[][] poses = new short[][] { BattleState.slotRect1, BattleState.slotRect2,
							BattleState.slotRect3 };
					final String[] slotNames = BattleState.slotNames;
					final int len = slotNames == null ? 0 : slotNames.length;
					for (int num = 0; num < 3; num++) {
						final short[] pos = poses[num];
						short posX = pos[0];
						short posY = pos[1];
						short posW = pos[2];
						short posH = pos[3];
						if (len != 0) {
							short[] skillid = new short[0];
							short[] exseid = new short[0];
							String skillname = TextRes.getText(2930, "", null);
							short picId;
							short typeId;
							short slotState;
							if (num < len) {
								skillname = BattleState.slotNames[num];
								exseid = BattleState.slotEffects[num];
								skillid = BattleState.slotBonuses[num];
								typeId = BattleState.slotTypes[num];
								slotState = BattleState.slotStates[num];
								picId = DrawUtil.getIconRes(BattleState.slotIcons[num], 0);
							} else {
								// empty slot placeholder
								picId = 2126;
								slotState = 0;
								typeId = -1;
							}
							int frameX = posX + 2;
							int frameY = posY + 2;
							int frameW = posW - 4;
							DrawUtil.drawFrame(16, frameX, frameY, frameW, posH);
							if (BattleState.panelPressed == num + 1) {
								DrawUtil.drawFrame(5, posX + 4, posY + 4, posW - 8, posH - 4);
							}
							int skillIconWidth = BaseRes.getResWidth(picId, 0);
							BaseRes.getResHeight(picId, 0);
							int skillIconX = posX + 10;
							DrawUtil.drawFrame(5, posX + 4, posY + 4, skillIconWidth + 14, posH - 4);
							BaseRes.drawPng(picId, skillIconX, posY + 10, 0);
							int nameEndX = skillIconX + skillIconWidth;
							BasePaint.drawString(skillname, nameEndX + 14, posY + 7, 0);
							String curse = TextRes.getText(1220, "", null);
							String exse = TextRes.getText(2931, "", null);
							String effect = TextRes.getText(2932, "", null);
							int labelWidth = BasePaint.getStringWidth(curse) + 4;
							int exseinfoStartx = nameEndX + 10 + 5;
							int recY = posY + 30 + 2;
							int lencurExSe = exseid == null ? 0 : exseid.length;
							BasePaint.setColor(13408512);
							int labelY = recY + 1;
							BasePaint.drawString(curse, exseinfoStartx, labelY, 0);
							// joined text is only used to center the effect names
							String exseText = "";
							for (int i = 0; i < lencurExSe; i++) {
								if (i > 0) {
									exseText = TextLayout.concat(exseText, "");
								}
								exseText = TextLayout.newBuilder(exseText)
										.append(GameConst.getEffectName(exseid[i])).toString();
							}
							int frameType = BattleState.valueFrameType;
							int valueX = labelWidth + exseinfoStartx;
							DrawUtil.drawFrame(frameType, valueX, recY, 80, 25);
							int drawX = (80 - BasePaint.getStringWidth(exseText)) / 2 + valueX;
							int drawY = TextLayout.centerPos(25, ScreenLayout.fontHeight, 2, recY);
							for (int i = 0; i < lencurExSe; i++) {
								if (i > 0) {
									drawX = TextLayout.drawSeparator(txtColor, "", drawX, drawY, 0, "", drawX);
								}
								String str = GameConst.getEffectName(exseid[i]);
								BasePaint.setColor(GameConst.getEffectColor(exseid[i]));
								BasePaint.drawString(str, drawX, drawY, 0);
								drawX = BasePaint.getStringWidth(str) + drawX;
							}
							if (lencurExSe <= 0) {
								String str = TextRes.getText(2274, "", null);
								int emptyX = (80 - BasePaint.getStringWidth(str)) / 2 + valueX;
								BasePaint.setColor(txtColor);
								BasePaint.drawString(str, emptyX, drawY, 0);
							}
							String curLeaseStr = GameConst.getEffectName(typeId);
							BasePaint.setColor(13408512);
							BasePaint.drawString(exse, exseinfoStartx + 150, labelY, 0);
							int leaseFrameType = BattleState.valueFrameType;
							int leaseX = valueX + 150;
							DrawUtil.drawFrame(leaseFrameType, leaseX, recY, 80, 25);
							BasePaint.setColor(txtColor);
							BasePaint.drawString(curLeaseStr, TextLayout.centerStringPos(curLeaseStr, 80, 2, leaseX),
									(25 - ScreenLayout.fontHeight) / 2 + recY, 0);
							recY += 27;
							BasePaint.setColor(13408512);
							BasePaint.drawString(effect, exseinfoStartx, recY + 1, 0);
							int lencurSe = skillid == null ? 0 : skillid.length;
							BasePaint.setColor(txtColor);
							String bonusStr;
							int bonusX;
							for (int i = 0; i < lencurSe; i = TextLayout.drawCenteredAndStep(25,
									ScreenLayout.fontHeight, 2, recY, bonusStr, bonusX, 0, i, 1)) {
								bonusStr = GameConst.getEffectName(skillid[i]);
								int bonusFrameType = BattleState.valueFrameType;
								int recX = i * 85 + valueX;
								DrawUtil.drawFrame(bonusFrameType, recX, recY, 80, 25);
								bonusX = (80 - BasePaint.getStringWidth(bonusStr)) / 2 + recX;
							}
							if (slotState == 1) {
								DrawUtil.drawFrame(22, frameX, frameY, frameW, posH);
								String stateText = TextRes.getText(2933, "", null);
								DrawUtil.drawColorString(stateText, TextLayout.rightAlignPos(stateText, posX + posW, -8),
										posY + 8, 16711680, 0, 0);
								BasePaint.setColor(txtColor);
							}
						}
					}
					String footerText = TextRes.getText(2934, "", new String[][] {
							{ "", TextLayout.appendInt(new StringBuilder(), ItemData.freeCount, "") } });
					int footerLineHeight = ScreenLayout.fontHeight + 8;
					TextLayout.drawCenteredLine(footerLineHeight, lineHeight, 2,
							TextLayout.footerTextY(footerY, footerHeight, footerLineHeight, 5, footerX, footerWidth,
									footerLineHeight),
							footerText, TextLayout.centerStringPos(footerText, footerWidth, 2, footerX), 0);
					break;
				}
				case 7:
					BattleState.drawBackground();
					BattleRenderer.drawDetail();
					break;
				case 6:
					switch (BattleState.detailStep) {
					case 1: {
						int lineHeight = ScreenLayout.fontHeight;
						ScreenLayout.drawTitle((short) 12278);
						short[] okButton = BattleState.detailBackRect;
						DrawUtil.drawButton(okButton[0], okButton[1], okButton[4], okButton[2], 2547,
								BattleState.detailPressed == 1);
						short[] otherButton = BattleState.detailConfirmRect;
						DrawUtil.drawButton(otherButton[0], otherButton[1], otherButton[4], otherButton[2], 2589,
								BattleState.detailPressed == 2);

						short[] hintAreaPos = ScreenLayout.contentRect;
						int strx = hintAreaPos[0] + 10;
						int stry = hintAreaPos[4] + 10;
						int strWidth = hintAreaPos[2] - 20;
						int strHeight = hintAreaPos[5] - 20;

						int picWidth = 80;
						DrawUtil.drawFrame(5, strx + 3, stry + 5, picWidth, strHeight - 10);
						int descGap = 2;
						int descWidth = strWidth - 3 - picWidth - descGap - 3;
						DrawUtil.drawFrame(5, strx + 3 + picWidth + descGap, stry + 5, descWidth, strHeight - 10);

						int cfontcolor = ScreenLayout.fontColors[2];
						BasePaint.setColor(cfontcolor);
						short picId = DrawUtil.getIconRes(BattleState.detailIcon, 0);
						int picWidth2 = BaseRes.getResWidth(picId, 0);
						int picHeight2 = BaseRes.getResHeight(picId, 0);
						strx = TextLayout.centerPos(picWidth, picWidth2, 2, strx + 5);
						stry = ScreenLayout.contentRect[4] + 40;
						BaseRes.drawPng(picId, strx, stry, 0);
						String key = BattleState.detailName;
						strx = TextLayout.centerStringPos(key, picWidth2, 2, strx);
						stry += 8 + picHeight2;
						BasePaint.drawString(key, strx, stry, 0);
						strx = ScreenLayout.contentRect[0] + 120;
						stry = ScreenLayout.contentRect[4] + 40;
						int h = 25;

						strx += 5;

						String unit = TextRes.getText(1586, "", null);
						String tips1 = TextRes.getText(223, "", null);
						String tips2 = TextRes.getText(1220, "", null);
						String tips3 = TextRes.getText(2891, "", null);
						String personCount = TextLayout.appendIntWithColor(new StringBuilder(),
								BattleState.detailCount, unit, 13408512);
						int textOffset = (h - lineHeight) / 2;
						int textY = stry + textOffset;
						BasePaint.drawString(tips1, strx, textY, 0);
						int recW = 75;
						int recH = h;
						int valueX = strx + 40;
						DrawUtil.drawFrame(BattleState.valueFrameType, valueX, stry, recW, recH);

						BasePaint.setColor(cfontcolor);
						int offsetX = 35;
						// draws the count and returns the y of the next row
						int rowY = TextLayout.drawCenteredAndAdvance(personCount, recW, 2, valueX, personCount, textY,
								0, stry, offsetX);

						short[] shortArray1 = BattleState.iconIds;
						int size1 = shortArray1 == null ? 0 : shortArray1.length;

						BasePaint.setColor(13408512);
						int effectY = rowY + textOffset;
						BasePaint.drawString(tips2, strx, effectY, 0);

						if (BattleState.iconRects == null) {
							BattleState.iconRects = new short[size1][];
						}

						for (int i = 0; i < size1; i++) {
							final String curStr = GameConst.getEffectName(BattleState.iconIds[i]);
							int cellX = i * 80 + valueX;
							short[][] effectRects = BattleState.iconRects;
							if (effectRects[i] == null) {
								effectRects[i] = new short[] { (short) cellX, (short) rowY, (short) recW,
										(short) recH };
							}
							DrawUtil.drawFrame(BattleState.valueFrameType, cellX, rowY, recW, recH);

							BasePaint.setColor(GameConst.getEffectColor(BattleState.iconIds[i]));
							int tempxx = (recW - BasePaint.getStringWidth(curStr)) / 2 + cellX;
							BasePaint.drawString(curStr, tempxx, effectY, 0);
							int lineY = effectY + lineHeight;
							BasePaint.drawLine(tempxx, lineY, BasePaint.getStringWidth(curStr) + tempxx, lineY);
						}

						rowY += 35;
						String leaseType = GameConst.getEffectName(BattleState.mainIconId);
						BasePaint.setColor(13408512);
						String exse = TextRes.getText(2931, "", null);
						int typeY = rowY + textOffset;
						BasePaint.drawString(exse, strx, typeY, 0);
						DrawUtil.drawFrame(BattleState.valueFrameType, valueX, rowY, recW, recH);
						if (BattleState.mainIconRect == null)
							BattleState.mainIconRect = new short[] { (short) valueX, (short) rowY, (short) recW,
									(short) recH };

						BasePaint.setColor(cfontcolor);
						int tempxx3 = (recW - BasePaint.getStringWidth(leaseType)) / 2 + valueX;
						BasePaint.drawString(leaseType, tempxx3, typeY, 0);
						int typeLineY = typeY + lineHeight;
						BasePaint.drawLine(tempxx3, typeLineY, BasePaint.getStringWidth(leaseType) + tempxx3,
								typeLineY);

						rowY += 35;

						BasePaint.setColor(13408512);
						exse = TextRes.getText(2932, "", null);
						int bonusY = rowY + textOffset;
						BasePaint.drawString(exse, strx, bonusY, 0);
						shortArray1 = BattleState.extraIconIds;
						final int val = shortArray1 == null ? 0 : shortArray1.length;

						BasePaint.setColor(cfontcolor);
						if (BattleState.extraIconRects == null) {
							BattleState.extraIconRects = new short[val][];
						}
						for (int num = 0; num < val; num++) {
							String skillname = GameConst.getEffectName(BattleState.extraIconIds[num]);
							int cellX = num * 80 + valueX;
							short[][] bonusRects = BattleState.extraIconRects;
							if (bonusRects[num] == null)
								bonusRects[num] = new short[] { (short) cellX, (short) rowY, (short) recW,
										(short) recH };
							DrawUtil.drawFrame(BattleState.valueFrameType, cellX, rowY, recW, recH);

							tempxx3 = (recW - BasePaint.getStringWidth(skillname)) / 2 + cellX;
							BasePaint.drawString(skillname, tempxx3, bonusY, 0);
							int lineY = bonusY + lineHeight;
							BasePaint.drawLine(tempxx3, lineY, BasePaint.getStringWidth(skillname) + tempxx3, lineY);
						}
						rowY += 35;
						String cmdStr = BattleState.detailOwnerCount + BattleState.countUnit;
						BasePaint.setColor(13408512);
						int ownerY = rowY + textOffset;
						BasePaint.drawString(tips3, strx, ownerY, 0);
						BasePaint.setColor(cfontcolor);
						BasePaint.drawString(cmdStr, valueX, ownerY, 0);

						// tooltip box
						if (BattleState.popup != null) {
							DrawUtil.drawFrame(30, BattleState.tipX, BattleState.tipY, BattleState.tipWidth,
									BattleState.tipHeight);
							int recWidth = BattleState.tipWidth - 4;
							int recHeight = lineHeight + 10;

							int locX = BattleState.tipX + 2;
							int locY = BattleState.tipY + 2;

							DrawUtil.drawFrame(5, locX, locY, recWidth, recHeight);
							BasePaint.setColor(BattleState.tipColor);
							final String str = BattleState.tipTitle;
							int textX = locX + 5;
							int rectWidth = TextLayout.drawCenteredAndStep(recHeight, lineHeight, 2, locY, str, textX,
									0, recWidth, -10);
							int rectHeight = BattleState.tipHeight - recHeight - 8;
							int rectY = TextLayout.nextLineY(locY, recHeight, 4, cfontcolor);
							BasePaint.drawStrRect(BattleState.tipText, textX, rectY, textX, rectY, rectWidth,
									rectHeight, 2);
						}
						break;
					}
					case 2:
						DrawUtil.drawDialog();
						break;
					}
					break;
				case 10:
					DrawUtil.drawDialog();
					break;
				case 11:
					BattleRenderer.drawOverlay();
					break;
				case 8:
					switch (BattleState.salaryStep) {
					case 1: {
						ScreenLayout.drawTitle((short) 12277);
						short[] okButton = BattleState.salaryBackRect;
						DrawUtil.drawButton(okButton[0], okButton[1], okButton[4], okButton[2], 2547,
								BattleState.salaryPressed == 1);
						short[] otherButton = BattleState.salaryConfirmRect;
						DrawUtil.drawButton(otherButton[0], otherButton[1], otherButton[4], otherButton[2], 12292,
								BattleState.salaryPressed == 2);

						short[] shortArray = BattleState.salaryRect;
						int strx = shortArray[0];
						short stry2 = shortArray[1];
						short width1 = shortArray[2];
						short highth1 = shortArray[3];

						int cfontcolor = ScreenLayout.fontColors[2];
						BasePaint.setColor(cfontcolor);
						int lineHeight = ScreenLayout.fontHeight;
						BasePaint.setColor(13408512);

						final String pre = TextRes.getText(2994, "", null);
						long[] items = BattleState.salaryOfficerIds;
						int mBagCount = items == null ? 0 : items.length;
						short[] selected = BattleState.salaryChecked;
						int mOwnCount = selected == null ? 0 : selected.length;

						// total cost of the selected items
						int tempCale = 0;
						for (int i = 0; i < mOwnCount; i++) {
							if (BattleState.salaryChecked[i] == 1 && i < mBagCount) {
								int profCost = ItemData.getCost(BattleState.salaryOfficerIds[i]);
								short maxProfCount = ItemData.getGrade(BattleState.salaryOfficerIds[i]);
								int baseGrade = GameConst.baseGrade;
								int maxGrade = GameConst.maxGrade;
								if (baseGrade + maxProfCount > maxGrade) {
									int thirdValue = maxGrade - maxProfCount;
									if (thirdValue > 0) {
										// scale the cost down to the grades still left
										profCost = thirdValue * profCost / GameConst.baseGrade;
									}
								}
								tempCale += profCost;
							}
						}

						strx += 10;
						int stry = stry2 + highth1 + 10;
						BasePaint.setColor(13408512);
						BasePaint.drawString(pre, strx, stry, 0);

						if (ItemData.balance >= tempCale) {
							BasePaint.setColor(cfontcolor);
							BasePaint.drawString(tempCale + "/" + ItemData.balance,
									BasePaint.getStringWidth(pre) + strx + 5, stry, 0);
						} else {
							// over budget: the cost is shown in red
							BasePaint.setColor(16711680);
							BasePaint.drawString("" + tempCale, BasePaint.getStringWidth(pre) + strx + 5, stry, 0);
							BasePaint.setColor(cfontcolor);
							String ownText = "" + ItemData.balance;
							int preEnd = BasePaint.getStringWidth(pre) + strx;
							BasePaint.drawString(ownText, BasePaint.getStringWidth("" + tempCale) + preEnd + 5, stry,
									0);
						}

						int rec = ListStore.getItemCount("salaryProvie_ITEMLIST");

						if (rec == 0) {
							String endtext = TextRes.getText(5, "", null);
							short[] contentRect = ScreenLayout.contentRect;
							DrawUtil.drawColorString(endtext, contentRect[0] + 10, contentRect[4] + 10, 0xcccccc, 0,
									0);
						} else {
							BasePaint.setColor(cfontcolor);
							short[] listRect = ListStore.getRect("salaryProvie_ITEMLIST");
							short boxX = listRect[0];
							short boxY = listRect[1];
							short boxW = listRect[2];
							short boxH = listRect[3];

							// without a scroll bar the rows take its width too
							int recW = boxW + (ListStore.drawScrollBar("salaryProvie_ITEMLIST", boxX + boxW, boxY + 5,
									boxH - 10) ? 0 : 20);
							int[] tmpclip = BasePaint.getClip();
							BasePaint.setClip(boxX, boxY, recW, boxH);
							long[] toolItems = BattleState.salaryOfficerIds;
							int toolNumber = toolItems == null ? 0 : toolItems.length;
							int index = boxY - listRect[4];
							for (int i = 0; i < rec && i < toolNumber; i++) {
								long innerItemid = BattleState.salaryOfficerIds[i];
								int rowY = ListStore.getItemY("salaryProvie_ITEMLIST", i) + index;

								DrawUtil.drawFrame(5, boxX, rowY, recW, 60);

								short picId = DrawUtil.getIconRes(ItemData.getIconId(innerItemid), 0);
								int pngWidth = BaseRes.getResWidth(picId, 0);
								BaseRes.drawPng(picId, boxX + 5, (60 - BaseRes.getResHeight(picId, 0)) / 2 + rowY, 0);

								short countItem = ItemData.getCount(innerItemid);
								String nextName = ItemData.getName(innerItemid) + "(" + (int) countItem + ")";
								short[] effects = ItemData.getEffects(innerItemid);
								int stype = effects == null ? 0 : effects.length;
								short grade = ItemData.getGrade(innerItemid);

								int namex = pngWidth + boxX + 15;
								int namey = rowY + 8;
								BasePaint.drawString(nextName, namex, namey, 0);

								int cmdy = TextLayout.nextLineY(ScreenLayout.fontHeight, namey, 5, 13408512);
								String cmdLvltxt = TextRes.getText(1220, "", null);
								BasePaint.drawString(cmdLvltxt, namex, cmdy, 0);

								BasePaint.setColor(10040013);
								int textx = BasePaint.getStringWidth(cmdLvltxt) + namex + 3;
								for (int txtnum = 0; txtnum < stype; txtnum++) {
									if (txtnum > 0) {
										textx = TextLayout.drawSeparator(cfontcolor, "", textx, cmdy, 0, "", textx);
									}
									String skillstr = GameConst.getEffectName(effects[txtnum]);
									BasePaint.setColor(GameConst.getEffectColor(effects[txtnum]));
									BasePaint.drawString(skillstr, textx, cmdy, 0);
									textx = BasePaint.getStringWidth(skillstr) + textx;
								}

								int gradeX = namex + 128;
								String gradeLabel = TextRes.getText(2965, "", null);
								BasePaint.setColor(13408512);
								BasePaint.drawString(gradeLabel, gradeX, namey, 0);
								BasePaint.setColor(GameConst.getGradeColor((int) grade));
								BasePaint.drawString("" + (int) grade, BasePaint.getStringWidth(gradeLabel) + gradeX + 3,
										namey, 0);

								BasePaint.setColor(cfontcolor);
								int innNew = namey + ScreenLayout.fontHeight + 5;
								int cost = ItemData.getCost(innerItemid);
								short minLevel = ItemData.getLockFlag(innerItemid);

								BasePaint.setColor(13408512);
								String willhasTxt = TextRes.getText(2891, "", null);
								String costText = TextLayout.builderOf(cost).append(BattleState.countUnit).toString();
								BasePaint.drawString(willhasTxt, gradeX, innNew, 0);

								if (minLevel == 1) {
									String lockText = TextRes.getText(2944, "", null);
									BasePaint.setColor(65407);
									TextLayout.drawVerticalCentered(60, 2, rowY, lockText,
											boxX + recW - 35 - BasePaint.getStringWidth(lockText), 0);
								}
								BasePaint.setColor(cfontcolor);
								BasePaint.drawString(costText, BasePaint.getStringWidth(willhasTxt) + gradeX + 3,
										innNew, 0);

								BasePaint.setColor(cfontcolor);
								String itemCB = "salaryProvie_check" + i;
								short listTop = listRect[1];
								int cby = ListStore.getItemY("salaryProvie_ITEMLIST", i) + listTop
										- ListStore.getRect("salaryProvie_ITEMLIST")[4] + 8;
								int cbx = ButtonBar.getButtonX("salaryProvie_COMMANDLIST", itemCB);
								ButtonBar.setButtonPos("salaryProvie_COMMANDLIST", itemCB, cbx, cby + 5);
								int checkY = ButtonBar.getButtonY("salaryProvie_COMMANDLIST", itemCB);
								// locked items get no check box
								if (minLevel != 1) {
									BaseRes.drawPng(8551, cbx, checkY, 0);
									if (i < mOwnCount && BattleState.salaryChecked[i] == 1) {
										BaseRes.drawPng(8552, cbx, checkY, 0);
									}
								}
							}
							BasePaint.setClip(tmpclip[0], tmpclip[1], tmpclip[2], tmpclip[3]);

							short[] selectAllBox = BattleState.salarySelectAllRect;
							if (selectAllBox != null) {
								short cbx = selectAllBox[0];
								short cby = selectAllBox[1];
								BaseRes.drawPng(8551, cbx, cby, 0);

								if (BattleState.salarySelectAll) {
									BaseRes.drawPng(8552, cbx, cby, 0);
								}

								String endtext = TextRes.getText(3038, "", null);
								int widthx = cbx - BasePaint.getStringWidth(endtext) - 5;
								TextLayout.drawVerticalCentered(BattleState.salarySelectAllRect[3], 2, cby, endtext, widthx,
										0);
							}
						}
						break;
					}
					case 2:
					case 3:
						DrawUtil.drawDialog();
						break;
					}
					break;
				}
				break;
			case 1:
				BattleActionPage.draw();
				break;
			case 2:
				BattleSkillPage.draw();
				break;
			case 3:
				BattleItemPage.draw();
				break;
			case 4:
				BattleStatusPage.draw();
				break;
			case 5:
				BattleResultPage.draw();
				break;
			case 6:
				DrawUtil.drawDialog();
				break;
			case 7:
				BattleRenderer.drawOverlay();
			}
		} else if (state == 8) {
			BattleRenderer.drawOverlay();
		}

		if (DrawUtil.isDialogShown()) {
			DrawUtil.drawDialog();
		}

		if (PanelDraw.visible) {
			PanelDraw.drawPanel();
		}
	}

    //显示共多少页
    public static byte pageCount;
    /**
     * 1-based page number, clamped to pageCount by the page commands.
     */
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

    public static long[][] altEntryCosts;
    public static String[][] nameTable, textTable;
    public static short lastBaseIndex;
    public static int stateReadMode;
    public static boolean dataLoaded, dataLoaded2;
    /**
     * -1 means the entry has no running timer.
     */
    public static long[] roleIds;
    public static String[] taskNames;
    /**
     * Absolute deadlines in PageMain time, valid only where the role id is not -1.
     */
    public static long[] longCache;
    public static String[] titleTexts;
    public static boolean[] titleFlags;

    public static void requestStageData(int i) {
        currentStage = i;
        int b = 0;
        if (GameConst.entryIds == null) {

            DrawUtil.showWaiting(TextRes.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
            DrawUtil.dialogCancelable = false;
            DrawUtil.dialogClosable = false;

            BaseUtil.getCurTime();
            GameNetHandler.tablesTime = 0;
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
            GameNetHandler.stateSyncTime = 0;
            ViewUtil.TextLayout.sendRequest("ReqOfficeBaseInfo", "ReqOfficeBaseInfo", "ReqOfficeBaseInfo", (short) 25345);
            GameContext.BattleState.mode = 10;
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
            GameNetHandler.closeViewTime = 0;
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
            if (ItemData.officerUids == null) {
                GameNetHandler.requestOfficerList();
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
        // the page size, the count laid out and the cell, under the names the draws, taps and layoutRows read
        pageSize = rowsPerPage = itemsPerPage = columnCount * rowCount;
        laidOutCount = totalCount;
        boxY = boxWidth;
        cellHeight = boxHeight;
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
        // Outside status 75 and tab 2 (the status tab), or before the second load flag is set, the stream is left
        // unread. The load flag is still cleared.
        if (PageMain.getStatus() == 75 && GameWidgets.TabStore.getSelected("roleMainlablepanel") == 2) {
            if (dataLoaded2) {
                long curTime = PageMain.getCurTime();
                byte taskCount = BaseIO.readByte(key);
                roleIds = new long[taskCount];
                roleStatusCodes = new short[taskCount];
                roleNames = stateDisplayNames = taskNames = new String[taskCount];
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
                extraRowFlags = titleFlags = new boolean[titleCount];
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

	/**
	 * Pages 1 to pageCount-1 lay out pageSize items and page pageCount lays out altRowCount.
	 * Page 0 or any page above pageCount draws nothing and leaves itemCount unchanged.
	 */
	public static void layoutRows(int page, String pageName)
	{
		// The first cell starts inside both paddings. For example, panelRect[0]=10,
		// cellPadding[2]=4 and cellPadding[0]=2 give x=16.
		int x = panelRect[0] + cellPadding[2] + cellPadding[0];
		int y = panelRect[1] + cellPadding[3] + cellPadding[1];
		ArenaPageUtil.instance.setVisible(pageName, true);
		ArenaPageUtil.instance.getState(pageName);
		if (page > 0 && page < pageCount)
		{
			itemCount = pageSize;
			for (int visible = 0; visible < pageSize; ++visible)
			{
				String[] names = new String[pageSize];
				names[visible] = TextLayout.instance.getText(pageName, "name", visible);
				GameWidgets.buttonPanel.drawText(names[visible], boxY, cellHeight);
				if (visible < pageSize)
				{
					// start a new row every columnCount items
					if (visible != 0 && visible % columnCount == 0)
					{
						int rowX = panelRect[0] + cellPadding[2] + cellPadding[0];
						y = cellHeight + cellPadding[3] + y;
						ArenaPageUtil.instance.drawItem(pageName, names[visible], rowX, y);
						x = boxY + cellPadding[2] + rowX;
					}
					else
					{
						ArenaPageUtil.instance.drawItem(pageName, names[visible], x, y);
						// Each cell advances x by boxY plus cellPadding[2]. For example, x=16,
						// boxY=50 and padding 4 give 70.
						x = boxY + cellPadding[2] + x;
					}
				}
			}
		}
		if (page == pageCount)
		{
			itemCount = altRowCount;
			for (int c = 0; c < altRowCount; c++)
			{
				String[] names = new String[altRowCount];
				names[c] = TextLayout.instance.getText(pageName, "name", c);
				GameWidgets.buttonPanel.drawText(names[c], boxY, cellHeight);
				if (c < itemCount)
				{
					if (c != 0 && c % columnCount == 0)
					{
						int rowX = panelRect[0] + cellPadding[2] + cellPadding[0];
						y = cellHeight + cellPadding[3] + y;
						ArenaPageUtil.instance.drawItem(pageName, names[c], rowX, y);
						x = boxY + cellPadding[2] + rowX;
					}
					else
					{
						ArenaPageUtil.instance.drawItem(pageName, names[c], x, y);
						x = boxY + cellPadding[2] + x;
					}
				}
			}
		}
	}
	
	/**
	 * The field order is the long, a presence byte, then the nickname only when the byte is 1.
	 */
	public static void sendGainAward(long value, String nickname)
	{
		BaseIO.openDos("reqGainAward");
		BaseIO.writeLong("reqGainAward", value);
		BaseIO.writeByte("reqGainAward", nickname != null ? (byte) 1 : 0);
		if (nickname != null)
			BaseIO.writeUTF("reqGainAward", nickname);
		TextLayout.instance.sendRequest("reqGainAward", "reqGainAward", (short) 12679);
	}

	/**
	 * cmdStep picks the buttons: 1 shows the receive and call buttons, 2 shows relive only if
	 * commandEnabled[selectedIndex] is set, and 3 shows receive at size 22. The return button is
	 * drawn in every step.
	 */
	public static void drawAchieveInfo(String pageName, int cmdX)
	{
		// This is recomputed on every call, so it follows the current font. For example, a font
		// height of 20 gives 30.
		baseY = BasePaint.getFontHeight() + 10;
		String[] names = {"RecieveName", "MineCall", "RescieveReturn", "relive"};
		short[] textSizes = {2545, 2639, 2547, 3553};
		ArenaPageUtil.instance.setVisible(achieveReceiveReturnKey, true);
		ArenaPageUtil.instance.setVisible(achieveReceiveCommand, true);
		GameWidgets.buttonPanel.addButton("RecieveName");
		GameWidgets.buttonPanel.addButton("MineCall");
		GameWidgets.buttonPanel.addButton("RescieveReturn");
		GameWidgets.buttonPanel.addButton("relive");
		if (cmdStep == 1)
		{
			GameWidgets.buttonPanel.drawButton(names[0], 17, textSizes[0], textSizes[0]);
			GameWidgets.buttonPanel.drawButton(names[1], 18, textSizes[1], textSizes[1]);
		}
		else if (cmdStep == 2)
		{
			if (commandEnabled[selectedIndex])
				GameWidgets.buttonPanel.drawButton(names[3], 18, textSizes[3], textSizes[3]);
		}
		else if (cmdStep == 3)
			GameWidgets.buttonPanel.drawButton(names[0], 22, textSizes[0], textSizes[0]);
		GameWidgets.buttonPanel.drawButton(names[2], 17, textSizes[2], textSizes[2]);
		if (ArenaPageUtil.instance.getState(achieveReceiveCommand) == 0)
		{
			int i = ScreenLayout.frame[4] + 10;
			int maxLines = i + baseY + 10;
			int maxb = ScreenLayout.frame[2] - 10;
			if (cmdStep == 1)
			{
				int bottomY = DrawUtil.measureLines(achieveDescs[tabIndex][cmdRowIndex], maxb - 10);
				// The bottom edge is laid out again only when the parenthesised extra text is at
				// least as wide as maxb.
				if (maxb - BasePaint.getStringWidth(TextLayout.instance.newBuilder("\n(").append(achieveExtras[tabIndex][cmdRowIndex]).append(")").toString()) <= 0)
				{
					bottomY = TextLayout.instance.layoutText(maxb, -15, TextLayout.instance.joinText(TextLayout.instance.newBuilder("("), achieveExtras[tabIndex][cmdRowIndex], ")"), bottomY) - ScreenLayout.lineSpacing;
				}
				// This writes back into the shared table, so later calls see the marker as an
				// empty string.
				if (bodyTexts[tabIndex][cmdRowIndex].equals("<br/>"))
					bodyTexts[tabIndex][cmdRowIndex] = "";
				if (!altTexts[tabIndex][cmdRowIndex].equals(""))
					ArenaPageUtil.instance.drawItem(achieveReceiveCommand, names[0], ScreenLayout.frame[0] + ScreenLayout.frame[2] - PanelDraw.buttonWidth(22) - 10, (short) TextLayout.instance.offsetY(2, maxLines + 5, bottomY));
				// The call button shows only when body text exists and cmdX is 2.
				if (!bodyTexts[tabIndex][cmdRowIndex].equals("") && cmdX == 2)
				{
					short j = ScreenLayout.frame[0];
					int infoY = ScreenLayout.frame[1] + ScreenLayout.frame[3] - 15 - PanelDraw.buttonHeight(17);
					ArenaPageUtil.instance.drawItem(achieveReceiveCommand, names[1], j, infoY);
				}
			}
		}
		if (ArenaPageUtil.instance.getState(achieveReceiveReturnKey) == 0)
		{
			if (cmdStep == 2 && commandEnabled[selectedIndex])
			{
				short j = ScreenLayout.frame[0];
				int lclskey = ScreenLayout.frame[1] + ScreenLayout.frame[3] - 15;
				TextLayout.instance.drawLabel(17, lclskey, achieveReceiveReturnKey, names[3], j);
			}
			String returnName = names[2];
			int returnX = ScreenLayout.frame[0] + ScreenLayout.frame[2] - PanelDraw.buttonWidth(17);
			int left = ScreenLayout.frame[1] + ScreenLayout.frame[3] - 15;
			TextLayout.instance.drawLabel(17, left, achieveReceiveReturnKey, returnName, returnX);
		}
		int infoY = ScreenLayout.frame[4] + 10 + baseY;
		short panelTop = ScreenLayout.frame[4];
		short panelBottom = ScreenLayout.frame[5];
		if (cmdStep == 2)
		{
			if (commandEnabled[selectedIndex])
				GameWidgets.buttonPanel.drawButton(names[3], 18, textSizes[3], textSizes[3]);
			int i = ScreenLayout.frame[0] + 5;
			int boxTop = ScreenLayout.frame[4] + 10 + baseY + 10;
			int boxHeight = ScreenLayout.frame[2] - 10;
			int boxBottom = TextLayout.instance.remainingHeight(panelTop, panelBottom, infoY, 5);
			int maxWidth = DrawUtil.measureLines(cmdHeadings[selectedIndex], boxHeight - 15);
			int totalHeight = BasePaint.getFontHeight() * 2;
			// The panel starts below two font lines and the heading's measured lines. For example,
			// boxTop=150, a 20px font and a 60px heading give 255.
			int h2 = boxTop + 5 + totalHeight + maxWidth;
	
			short[] gailvy = new short[4];
			gailvy[0] = (short) i;
			gailvy[1] = (short) h2;
			gailvy[2] = (short) boxHeight;
			// The height runs from h2 down to boxTop+boxBottom, so the bounds are x, y, width,
			// height in that order.
			gailvy[3] = (short) (boxTop + boxBottom - h2);
	
			GameWidgets.buttonPanel.showPanel(achieveInfoPanelName);
			GameWidgets.buttonPanel.setBounds(achieveInfoPanelName, gailvy);

			int detailHeight = PanelDraw.textHeight(cmdDetails[selectedIndex], boxHeight - 15) + totalHeight;
			GameWidgets.buttonPanel.showPanelAt(achieveInfoPanelName, boxHeight - 15, detailHeight);
		}
	}

	public static void sendActivationNickname(long videoPlayId)
	{
		TextLayout.instance.sendRequest("activationNickname", "activationNickname", videoPlayId,
				"activationNickname", "activationNickname", (short) 12676);
	}

	/**
	 * Unlike sendGainAward, the string field is always sent and is empty when playname is null.
	 * The flag byte comes before the long.
	 */
	public static void sendNicknameList(long botok, String playname)
	{
		BaseIO.openDos("reqNicknameList");
		if (playname == null)
		{
			BaseIO.writeByte("reqNicknameList", (byte) 0);
			BaseIO.writeLong("reqNicknameList", botok);
			BaseIO.writeUTF("reqNicknameList", "");
		}
		else
		{
			BaseIO.writeByte("reqNicknameList", (byte) 1);
			BaseIO.writeLong("reqNicknameList", botok);
			BaseIO.writeUTF("reqNicknameList", playname);
		}
		TextLayout.instance.sendRequest("reqNicknameList", "reqNicknameList", (short) 12675);
	}

  public static short groupWidth;
  public static String[] achieveGroupNames; // 分组名称（按Tab）
  public static int[] colors = {13879753, 12765440, 13244697, 10692264, 16737792}; // 颜色表（按Tab）
  // 成就信息
  public static String[][] achieveNames; // 成就名称数组 (按Tab和索引)
  public static String[][] achieveExtras; // 成就扩展提示 (按Tab和索引)
  public static String[][] achieveHints; // 成就提示 (按Tab和索引)
  public static String[][] achieveDescs; // 成就描述数组 (按Tab和索引)
  /**
   * One row per achievement tab; a null grid or null row makes the tab request its list.
   */
  public static long[][] achieveDataGrid; // 成就数据参数值 (按Tab和索引)
  public static short[][] achieveFlags; // 成就图标 (按Tab和索引)
  // 成就完成值，2表示可领取奖励
  public static byte[][] achieveDone; // 成就是否完成 (按Tab和索引)
  public static long[][] curValues; // 成就当前值 (按Tab和索引)
  public static long[][] entryCounts; // 成就目标值 (按Tab和索引)
  public static short doneValue;
  public static int itemsPerPage;
  public static int laidOutCount;
  public static int selectedTabLength;

  public static void drawPage() {
        String[] cmdStrings = new String[] {"", "", "", "", "", "", "", ""};  // 底部命令区
        ArenaPageUtil.loadLayout("roleachievecommand");
        int bgW = BaseRes.getResWidth(10248, 0);
        int bgH = BaseRes.getResHeight(10248, 0);
        int pageY = ArenaPageUtil.getY("roleachievepage", cmdStrings[4]);
        BaseRes.drawPng(
            ((BaseInput.getPointX() != -1
                && PanelDraw.isPointIn(ArenaPageUtil.getX("roleachievepage", cmdStrings[4]), pageY, bgW, bgH))
                    ? 10251
                    : 10250),
            ArenaPageUtil.getX("roleachievepage", cmdStrings[4]), pageY, 2);
        BaseRes.drawPng(
            ((BaseInput.getPointX() != -1
                && PanelDraw.isPointIn(ArenaPageUtil.getX("roleachievepage", cmdStrings[6]), ArenaPageUtil.getY("roleachievepage", cmdStrings[6]), bgW, bgH))
                    ? 1
                    : 0) != 0
                ? 10251
                : 10250,
            ArenaPageUtil.getX("roleachievepage", cmdStrings[6]), pageY, 0);
        ArenaPageUtil.loadLayout("roleachievepage");
        PanelDraw.drawButton(4,
            ArenaPageUtil.getX("roleachievecommand", cmdStrings[tabIndex]), ArenaPageUtil.getY("roleachievecommand", cmdStrings[tabIndex]),
            ButtonPanel.getButtonImage(cmdStrings[tabIndex], true), 2);

        // labels
        BasePaint.setFont(0, ScreenLayout.fontSize);
        BasePaint.setColor(16564306);
        int labelRight = (panelBounds[0] + panelBounds[2]) - BasePaint.getStringWidth("一一一一一一一一一");
        String doneLabel = TextLayout.textWithSuffix(2422, "", null, new StringBuilder(), ": ");
        int labelY = ArenaPageUtil.getY("roleachievecommand", cmdStrings[0]);
        BasePaint.drawString(doneLabel, labelRight,
            ((PanelDraw.getButtonHeight(4) - ScreenLayout.fontHeight) / 2) + labelY, 0);
        String doneText = (int) doneValue + "/" + (int) groupWidth;
        int valueRight = TextLayout.offsetByTextWidth(2422, "", null, new StringBuilder(), "", labelRight);
        int valueY = ArenaPageUtil.getY("roleachievecommand", cmdStrings[0]);
        TextLayout.drawStringInRow(PanelDraw.getButtonHeight(4), ScreenLayout.fontHeight, 2, valueY, doneText, valueRight, 0);

        if (achieveKind == 0) {
          String kindText = TextRes.get(219, "", null);
          int kindLeft = ArenaPageUtil.getX("roleachievepage", cmdStrings[7]);
          int kindX = (PanelDraw.getButtonWidth(2) - BasePaint.getStringWidth(TextRes.get(219, "", null))) / 2 + kindLeft;
          int kindY = ArenaPageUtil.getY("roleachievepage", cmdStrings[7]);
          TextLayout.drawStringInRow(PanelDraw.getButtonHeight(2), ScreenLayout.fontHeight, 2, kindY, kindText, kindX, 0);
        } else if (achieveKind == 1) {
          int kindX = TextLayout.centerTextX(3779, 0, PanelDraw.getButtonWidth(22), 2, ArenaPageUtil.getX("roleachievepage", cmdStrings[7]));
          int kindY = ArenaPageUtil.getY("roleachievepage", cmdStrings[7]);
          TextLayout.drawTextRes(3779, 0, PanelDraw.getButtonHeight(2), 2, kindY, 3779, kindX, 0);
        } else if (achieveKind == 2) {
          int kindX = TextLayout.centerTextX(3778, 0, PanelDraw.getButtonWidth(22), 2, ArenaPageUtil.getX("roleachievepage", cmdStrings[7]));
          int kindY = ArenaPageUtil.getY("roleachievepage", cmdStrings[7]);
          TextLayout.drawTextRes(3778, 0, PanelDraw.getButtonHeight(2), 2, kindY, 3778, kindX, 0);
        }

        if (tabIndex < 0
            || achieveDataGrid == null || achieveDataGrid[tabIndex] == null)  {
          if (panelRect == null) {
            short[] contentRect = ScreenLayout.getContentRect();
            int titleH = ScreenLayout.titleHeight;
            int leftX = contentRect[0] + 25;
            int topY = contentRect[1] + titleH;
            int panelW = contentRect[2] - 50;
            int panelH = (contentRect[3] - titleH)
                - (PanelDraw.getButtonHeight(17) + 15 + 10 - 2);
            panelBounds = new short[] { (short) leftX, (short) topY, (short) panelW, (short) panelH };

            int listX = panelBounds[0] + cmdScroll;
            int listY = panelBounds[1] + lineHeight + ScreenLayout.fontHeight + 30;
            int listW = TextLayout.insetWidth(cmdScroll, 2, panelWidth, -55);
            int listH = ((panelHeight - (cellIndex + 10 + ScreenLayout.footerHeight + 10))
                - (PanelDraw.buttonAreaHeight + 20)) - 90;
            panelRect = new short[] { (short) listX, (short) listY, (short) listW, (short) listH };
          }

          PanelDraw.drawFrame(2, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
          // no data
          BasePaint.drawString(TextRes.get(253, "", null), panelRect[0] + 20, panelRect[1] + 10, 0);
          return;
        }

        // draw achieve content panel
        PanelDraw.drawFrame(2, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
        BasePaint.setColor(16777215);
        ScreenLayout.drawPageIndicator(BaseUtil.getScreenW() / 2, pageY, currentPage, pageCount);
        if (laidOutCount != achieveDataGrid[tabIndex].length) {
          short[] bounds = panelBounds;
          layoutPanel("achievecomgroup",  bounds[0],  bounds[1],
              bounds[2],  bounds[3],
              (short) 8087, achieveDataGrid[tabIndex].length);
        }
        String[] achievePanels = new String[itemCount];

        for (int i = 0; i < itemCount; i++) {
          achievePanels[i] = achieveGroupNames[tabIndex] + "name" + i;

          BasePaint.setColor(colors[tabIndex]);
          BaseRes.drawPng(8087, ArenaPageUtil.getX(achieveGroupNames[tabIndex], achievePanels[i]),
              ArenaPageUtil.getY(achieveGroupNames[tabIndex], achievePanels[i]), 0);

          if (achieveFlags[tabIndex][((currentPage - 1) * itemsPerPage)
              + i] > 0) {
            if (BaseRes.isResExist(achieveFlags[tabIndex][TextLayout.stepPos(currentPage, -1, itemsPerPage, i)])) {
              BaseRes.drawPng(
                  achieveFlags[tabIndex][((currentPage - 1) * itemsPerPage)
                      + i],
                  ArenaPageUtil.getX(achieveGroupNames[tabIndex], achievePanels[i]) + 5,
                  ArenaPageUtil.getY(achieveGroupNames[tabIndex], achievePanels[i]) + 5, 0);
            }
            else {
              BaseRes.drawPng(8195,
                  ArenaPageUtil.getX(achieveGroupNames[tabIndex], achievePanels[i]) + 5,
                  ArenaPageUtil.getY(achieveGroupNames[tabIndex], achievePanels[i]) + 5, 0);
            }
          } else {
            BaseRes.drawPng(8195,
                ArenaPageUtil.getX(achieveGroupNames[tabIndex], achievePanels[i]) + 5,
                ArenaPageUtil.getY(achieveGroupNames[tabIndex], achievePanels[i]) + 5, 0);
          }

          int line = TextLayout.textBaselineOffset(8195, 0, cellHeight, 5);
          if (achieveDone[tabIndex][(
              (currentPage - 1) * itemsPerPage) + i] == 0) {
            BasePaint.setColor(colors[4]);
          }

          BasePaint.drawString(
              achieveNames[tabIndex][(
                  (currentPage - 1) * itemsPerPage)
                  + i],
              TextLayout.centerStringX(achieveNames[tabIndex][(
                      (currentPage - 1) * itemsPerPage)
                      + i],
                  boxY, 2,
                  ArenaPageUtil.getX(achieveGroupNames[tabIndex], achievePanels[i])),
              (ArenaPageUtil.getY(achieveGroupNames[tabIndex], achievePanels[i]) + cellHeight)
                  - line,
              0);

          if (achieveDone[tabIndex][(
              (currentPage - 1) * itemsPerPage) + i] == 0) {
            BasePaint.fillAlphaRect(0, 60,
                ArenaPageUtil.getX(achieveGroupNames[tabIndex], achievePanels[i]),
                ArenaPageUtil.getY(achieveGroupNames[tabIndex], achievePanels[i]),
                BaseRes.getResWidth(8087, 0), BaseRes.getResHeight(8087, 0));
          }

          int n2WidthScore = DrawUtil.digitCount(
              curValues[tabIndex][(
                  (currentPage - 1) * itemsPerPage) + i]);
          int n2WidthdScore = DrawUtil.digitCount(
              entryCounts[tabIndex][(
                  (currentPage - 1) * itemsPerPage)
                  + i]);

          int n2lenLen = DrawUtil.digitCount(curValues[tabIndex]
              [((currentPage - 1) * itemsPerPage) + i])
              + DrawUtil.digitCount(entryCounts[tabIndex][((currentPage - 1) * itemsPerPage)
                  + i]) + 2;
          long lscore = curValues[tabIndex][((currentPage - 1) * itemsPerPage) + i];
          long ldscore = entryCounts[tabIndex][TextLayout.stepPos(currentPage, -1, itemsPerPage, i)];

          // long values are shortened and drawn with a unit image (8384 / 8385)
          long scoreShown;
          long targetShown;
          int sprIndex;
          int unitLevel;
          if (n2WidthdScore > 4 && n2WidthdScore <= 8) {
            if (n2WidthdScore == 8) {
              scoreShown = lscore / 10000000L;
              if (scoreShown > 0L) {
                if (n2WidthScore > 7) {
                  n2WidthScore = n2WidthdScore - 7;
                } else {
                  n2WidthScore = 1;
                }
              } else {
                scoreShown = lscore / 10000L;
                if (scoreShown <= 0L) {
                  scoreShown = lscore;
                } else if (n2WidthScore > 4) {
                  n2WidthScore -= 4;
                } else {
                  n2WidthScore = 1;
                }
              }
              n2WidthdScore -= 7;
              n2lenLen = n2WidthScore + n2WidthdScore + 4;
              targetShown = ldscore / 10000000L;
              sprIndex = 8384;
              unitLevel = 2;
            } else {
              scoreShown = lscore / 10000L;
              if (scoreShown > 0L) {
                if (n2WidthScore > 4) {
                  n2WidthScore -= 4;
                } else {
                  n2WidthScore = 1;
                }
              } else {
                scoreShown = lscore;
              }
              n2WidthdScore -= 4;
              n2lenLen = n2WidthScore + n2WidthdScore + 4;
              targetShown = ldscore / 10000L;
              sprIndex = 8384;
              unitLevel = 1;
            }
          } else if (n2WidthdScore > 8) {
            scoreShown = lscore / 100000000L;
            if (scoreShown > 0L) {
              if (n2WidthScore > 8) {
                n2WidthScore = n2WidthdScore - 8;
              } else {
                n2WidthScore = 1;
              }
            } else {
              scoreShown = lscore / 10000000L;
              if (scoreShown > 0L) {
                if (n2WidthScore > 7) {
                  n2WidthScore -= 7;
                } else {
                  n2WidthScore = 1;
                }
              } else {
                scoreShown = lscore / 10000L;
                if (scoreShown <= 0L) {
                  scoreShown = lscore;
                } else if (n2WidthScore > 4) {
                  n2WidthScore -= 4;
                } else {
                  n2WidthScore = 1;
                }
              }
            }
            n2WidthdScore -= 8;
            n2lenLen = n2WidthScore + n2WidthdScore + 4;
            targetShown = ldscore / 100000000L;
            sprIndex = 8385;
            unitLevel = 3;
          } else {
            scoreShown = curValues[tabIndex][((currentPage - 1) * itemsPerPage) + i];
            targetShown = entryCounts[tabIndex][TextLayout.stepPos(currentPage, -1, itemsPerPage, i)];
            sprIndex = -1;
            unitLevel = 0;
          }

          int unitWidth = BaseRes.getResWidth(8384, 0);
          BaseRes.getResHeight(8384, 0);
          int perSprWidth = BaseRes.getResWidth(8195, 0);
          int perSprHeight = BaseRes.getResHeight(8195, 0);
          int digitHeight = BaseRes.getResHeight(PanelDraw.numberImages[5], 0) / 4;
          int digitWidth = BaseRes.getResWidth(PanelDraw.numberImages[5], 0) / 30;
          int rightX = ArenaPageUtil.getX(achieveGroupNames[tabIndex], achievePanels[i]) + perSprWidth;
          int digitStep = digitWidth + 1;
          int indexX = rightX - n2lenLen * digitStep;
          int indexY = ArenaPageUtil.getY(achieveGroupNames[tabIndex], achievePanels[i]) + perSprHeight - digitHeight * 2;

          if (sprIndex != -1) {
            if (DrawUtil.digitCount(entryCounts[tabIndex]
                    [(currentPage - 1) * itemsPerPage + i]) == 8) {
              indexX -= lscore / 10000000L > 0L ? (unitWidth - 5) * 2 : unitWidth - 4;
            }

            if (unitLevel == 1) {
              if (lscore / 10000L > 0L) {
                indexX -= unitWidth;
              }
            } else if (unitLevel == 2) {
              if (lscore / 10000000L > 0L) {
                indexX -= (unitWidth - 4) * 2;
              } else if (lscore / 10000L > 0L) {
                indexX -= unitWidth - 4;
              }
            } else if (unitLevel == 3 && lscore / 100000000L <= 0L) {
              if (lscore / 10000000L > 0L) {
                indexX -= (unitWidth - 4) * 2;
              } else if (lscore / 10000L > 0L) {
                indexX -= unitWidth;
              }
            } else {
              indexX -= unitWidth;
            }

            DrawUtil.drawNumber(5, scoreShown, -1,
                indexX - (scoreShown >= 1000L && scoreShown < 10000L ? 1 : 0),
                indexY, true);

            int unitX = TextLayout.stepPosFrom(digitWidth, 2, n2WidthScore, 1, indexX);
            if (DrawUtil.digitCount(entryCounts[tabIndex]
                [((currentPage - 1) * itemsPerPage) + i]) == 8 && lscore / 10000000L > 0L) {
              BaseRes.drawPng(8663, unitX, indexY, 0);
              unitX += unitWidth;
            }

            if (unitLevel == 1) {
              if (lscore / 10000L > 0L) {
                BaseRes.drawPng(sprIndex, unitX, indexY, 0);
                unitX += unitWidth - 1;
              }

            } else if (unitLevel == 2) {
              if (lscore / 10000L > 0L) {
                BaseRes.drawPng(sprIndex, unitX, indexY, 0);
                unitX += unitWidth - 1;
              }

            } else if (unitLevel == 3 && lscore / 100000000L <= 0L) {
              if (lscore / 10000000L > 0L) {
                BaseRes.drawPng(8663, unitX, indexY, 0);
                unitX += unitWidth;
                BaseRes.drawPng(8384, unitX, indexY, 0);
                unitX += unitWidth - 1;
              } else if (lscore / 10000L > 0L) {
                BaseRes.drawPng(8384, unitX, indexY, 0);
                unitX += unitWidth - 1;
              }

            } else {
              BaseRes.drawPng(sprIndex, unitX, indexY, 0);
              unitX += unitWidth - 1;
            }

            DrawUtil.drawSymbol(11, 5, unitX, indexY);
            int targetX = unitX + digitStep;

            DrawUtil.drawNumber(5, targetShown, -1, targetX, indexY, true);

            int targetUnitX = TextLayout.stepPos(digitWidth, 3, n2WidthdScore, targetX);
            if (DrawUtil.digitCount(entryCounts[tabIndex]
                [(currentPage - 1) * itemsPerPage + i]) == 8) {
              BaseRes.drawPng(8663, targetUnitX, indexY, 0);
              targetUnitX += unitWidth;
            }

            BaseRes.drawPng(sprIndex, targetUnitX, indexY, 0);
          } else {  // index == -1 时仅绘制 "数值/目标" 文本
            DrawUtil.drawNumber(5, scoreShown, -1,
                indexX - (scoreShown >= 100L && scoreShown < 1000L
                    ? 1
                    : scoreShown >= 1000L && scoreShown <= 10000L ? 2 : 0),
                indexY, true);

            digitWidth += 2;
            int slashX = n2WidthScore * digitWidth + indexX;
            DrawUtil.drawSymbol(11, 5, slashX, indexY);

            DrawUtil.drawNumber(5, targetShown, -1, slashX + digitWidth, indexY, true);
          }

          if (GameConfig.isEffectEnabled()) {
            for (int j = 0; j < GrowthPage.unlockedCount; ++j) {
              if (achieveNames[tabIndex][(currentPage - 1) * itemsPerPage + i].equals(GrowthPage.unlockedNames[j])
                  && !GrowthPage.unlockedShown[j]) {
                String idName = TextLayout.joinIndex("achieveshow", j);
                int spriteX = BaseRes.getResWidth(8710, 0) / 2 + ArenaPageUtil.getX(achieveGroupNames[tabIndex], achievePanels[i]) - 8;
                int panelY = ArenaPageUtil.getY(achieveGroupNames[tabIndex], achievePanels[i]);
                BaseRes.newSprite(idName, 8710, spriteX, BaseRes.getResHeight(8710, 0) / 2 + panelY - 12);
                BaseRes.playSprite("achieveshow" + j, 0, -1);
                BaseRes.runSprite("achieveshow" + j);
                BaseRes.drawSprite("achieveshow" + j, 0);
              }
            }
          }

        }

        if (ArenaPageUtil.getPressState() == 1) {
          if (PanelDraw.isPressedIn(panelRect[0], panelRect[1], panelRect[2], panelRect[3]) && state == 1) {
            int idx = ArenaPageUtil.getSelectedIndex();
            emptyText = TextRes.get(253, "", null);
            if (achieveDescs[tabIndex][((currentPage - 1) * itemsPerPage)
                + idx] == null) {
              // request the achievement content
              sendAchieveContent((byte) (tabIndex + 1), achieveDataGrid[tabIndex][TextLayout.stepPos(currentPage, -1, itemsPerPage, idx)],
                  (short) TextLayout.slotId(currentPage, 1, itemsPerPage, idx));
            } else {
              boolean isWishType = achieveExtras[tabIndex][TextLayout.slotId(currentPage, 1, itemsPerPage, idx)]
                  .equals("");
              String group_name = altTexts[tabIndex][(currentPage - 1) * itemsPerPage + idx].equals(TextRes.get(2274, "", null))
                  ? ""
                  : altTexts[tabIndex][(currentPage - 1) * itemsPerPage + idx] + TextRes.get(1780, "", null) + "\n";
              StringBuilder progressBuilder = TextLayout.newBuilder("");
              TextLayout.appendText(2423, "", null, progressBuilder, "");
              String progress = TextLayout.finishWith(
                  progressBuilder.append(curValues[tabIndex][(currentPage - 1) * itemsPerPage + idx]).append("/"),
                  entryCounts[tabIndex][(currentPage - 1) * itemsPerPage + idx], "");
              StringBuilder descBuilder = new StringBuilder().append(achieveDescs[tabIndex][(currentPage - 1) * itemsPerPage + idx]).append("\n");
              StringBuilder hintBuilder = new StringBuilder();
              TextLayout.appendText(2424, "", null, hintBuilder, "");
              String hint = hintBuilder.append(achieveHints[tabIndex][(currentPage - 1) * itemsPerPage + idx]).toString();
              PanelDraw.prepareText(hint);
              descBuilder.append(hint);
              PanelDraw.prepareText(progress);
              descBuilder.append(progress);
              StringBuilder rewardBuilder = new StringBuilder();
              rewardBuilder.append("\n");
              TextLayout.appendText(2425, "", null, rewardBuilder, "");
              StringBuilder extraBuilder;
              String extraText;
              if (!achieveExtras[tabIndex][(currentPage - 1) * itemsPerPage + idx].equals("") && !isWishType) {
                extraBuilder = TextLayout.newBuilder(group_name);
                extraText = achieveExtras[tabIndex][(currentPage - 1) * itemsPerPage + idx];
              } else {
                extraBuilder = new StringBuilder();
                extraBuilder.append(altTexts[tabIndex][(currentPage - 1) * itemsPerPage + idx]);
                extraText = TextRes.get(1780, "", null);
              }
              String reward = rewardBuilder.append(extraBuilder.append(extraText).toString()).toString();
              PanelDraw.prepareText(reward);
              emptyText = descBuilder.append(reward).toString();
            }
          }
        }

        drawSelectedItem(achieveGroupNames[tabIndex], emptyText);

        if (PanelDraw.isPressedIn(ArenaPageUtil.getX("roleachievepage", cmdStrings[7]), ArenaPageUtil.getY("roleachievepage", cmdStrings[7]),
            ScreenLayout.smallButtonWidth, ScreenLayout.smallButtonHeight)) {
          String hintText;
          if (achieveKind == 0) {
            hintText = TextRes.get(253, "", null);
          } else if (achieveKind == 1) {
            hintText = TextRes.get(2426, "", null);
          } else if (achieveKind == 2) {
            hintText = TextRes.get(2427, "", null);
          } else {
            hintText = "";
          }

          int tipX = ArenaPageUtil.getX("roleachievepage", cmdStrings[7]);
          int tipY = ArenaPageUtil.getY("roleachievepage", cmdStrings[7]);
          PanelDraw.drawTip(hintText, 0,
              tipX, tipY, 50, 50,
              (ScreenLayout.screenWidth - panelWidth) / 2,
              TextLayout.centerOffset(ScreenLayout.screenHeight, panelHeight, 2, 8),
              panelWidth, panelHeight - 8,
              3, 16777215);

        }

        BasePaint.resetDefaultFont();
  }

    public static byte achieveUpdateType;
    public static short achieveScore;
    public static short achieveScoreMax;
    public static String[][] achievePrizes;
    public static int currentTab;
    public static String[][] achieveInfos;
    public static long[][] altAchieveIds;
    public static String[][] altAchieveNames;
    public static byte[][] altAchieveStates;
    public static long[][] altAchieveCurValues;
    public static long[][] altAchieveNeedValues;
    public static String[][] altAchieveDescs;
    public static String[][] altAchieveHints;
    public static String[][] altAchieveExtras;
    public static int lastIndex;
    public static String[][] altAchievePrizes;
    public static short[][] altAchieveFlags;
    public static String[][] altAchieveInfos;
    public static short[] tabBounds;
    public static int scrollIndex;
    public static int refreshCount;
    public static boolean trendsReady;
    public static boolean jumpToTarget = false;
    public static String infoPanelName = "achieveInfoPanel";

    /**
     * Stores the index before sending so the reply handler can tell which subsidy was asked for.
     * The index is sent as a byte, so values outside -128..127 wrap.
     */
    public static void requestSubsidy(int index) {
        stateReadMode = index;
        BaseIO.openDos("reqCountryGetSubsidy");
        BaseButton.sendRequest("reqCountryGetSubsidy", (byte) index, "reqCountryGetSubsidy", "reqCountryGetSubsidy", (short) 12619);
    }

    /**
     * Only tabs 0, 3 and 4 rebuild their commands. Any other index just changes the selected tab.
     * The guard tests the tab already held in currentTab, not the new index.
     */
    public static void switchTab(int index) {
        if (AchievePage.currentTab < 0 || AchievePage.currentTab >= 6) {
           return;
        }
        AchievePage.currentTab = index;
        GameWidgets.TabStore.select("roleMainlablepanel", index);
        switch (AchievePage.currentTab) {
            case 0:
                // Clearing the command list and registry first keeps the previous tab's buttons
                // from staying active.
                BaseCommand.CommandList.clear();
                BaseSelectCommand.Registry.removeAll();
                layoutInfoPanel();
                break;
            case 3:
                BaseCommand.CommandList.clear();
                BaseSelectCommand.Registry.removeAll();
                layoutAchievePage();
                break;
            case 4:
                BaseCommand.CommandList.clear();
                BaseSelectCommand.Registry.removeAll();
                layoutCallPage();
                break;
        }
    }

    public static void readAchieveList(String dosName) {
        // Only the main list sets achieveUpdateType: 2 for a full update, 1 otherwise. An alt list
        // leaves it unchanged.
        boolean mainList = BaseIO.readBoolean(dosName);
        boolean fullFlag = BaseIO.readBoolean(dosName);
        if (mainList) {
            if (fullFlag) {
                achieveUpdateType = 2;
            } else {
                achieveUpdateType = 1;
            }
        }
        short score = BaseIO.readShort(dosName);
        short scoreMax = BaseIO.readShort(dosName);
        // The group arrives 1-based, so bytes 1..4 map to groups 0..3.
        int group = BaseIO.readByte(dosName) - 1;
        short count = BaseIO.readShort(dosName);
        if (count < 0) {
            return;
        }
        long[] ids = new long[count];
        byte[] states = new byte[count];
        String[] names = new String[count];
        long[] curValues = new long[count];
        long[] needValues = new long[count];
        short[] flags = new short[count];
        String[] infos = new String[count];
        // Every record is read before the group is checked, so the stream is consumed in wire
        // order even when the group is rejected below.
        for (int k = 0; k < count; k++) {
            ids[k] = BaseIO.readLong(dosName);
            states[k] = BaseIO.readByte(dosName);
            names[k] = BaseIO.readUTF(dosName);
            curValues[k] = BaseIO.readLong(dosName);
            needValues[k] = BaseIO.readLong(dosName);
            flags[k] = BaseIO.readShort(dosName);
            infos[k] = BaseIO.readUTF(dosName);
        }
        if (group < 0 || group >= 4) {
            return;
        }
        if (mainList) {
            if (achieveDataGrid == null) {
                achieveDataGrid = new long[4][];
                achieveNames = new String[4][];
                achieveDone = new byte[4][];
                AchievePage.curValues = new long[4][];
                entryCounts = new long[4][];
                achieveDescs = new String[4][];
                achieveHints = new String[4][];
                achieveExtras = new String[4][];
                achievePrizes = new String[4][];
                achieveFlags = new short[4][];
                achieveInfos = new String[4][];
                bodyTexts = new String[4][];
                altTexts = new String[4][];
            }
            // Score and maximum are kept only from main lists.
            achieveScore = score;
            achieveScoreMax = scoreMax;
            // same size: update the existing entries by id, otherwise rebuild the group
            boolean rebuild;
            if (achieveDataGrid[group] != null && count == achieveDataGrid[group].length) {
                rebuild = false;
            } else {
                // Descs, hints, extras and prizes are never filled by this reader. A rebuild
                // leaves them null for the whole group.
                achieveDataGrid[group] = new long[count];
                achieveNames[group] = new String[count];
                achieveDone[group] = new byte[count];
                AchievePage.curValues[group] = new long[count];
                entryCounts[group] = new long[count];
                achieveDescs[group] = new String[count];
                achieveHints[group] = new String[count];
                achieveExtras[group] = new String[count];
                achievePrizes[group] = new String[count];
                achieveFlags[group] = new short[count];
                achieveInfos[group] = new String[count];
                bodyTexts[group] = new String[count];
                altTexts[group] = new String[count];
                rebuild = true;
            }
            for (int k = 0; k < count; k++) {
                if (!rebuild) {
                    // Matching is by id with a linear scan. An incoming id not already in the
                    // group is dropped, and stored ids never change in this path.
                    for (int slot = 0; slot < achieveDataGrid[group].length; slot++) {
                        if (ids[k] == achieveDataGrid[group][slot]) {
                            achieveNames[group][slot] = names[k];
                            achieveDone[group][slot] = states[k];
                            AchievePage.curValues[group][slot] = curValues[k];
                            entryCounts[group][slot] = needValues[k];
                            achieveFlags[group][slot] = flags[k];
                            achieveInfos[group][slot] = infos[k];
                            break;
                        }
                    }
                } else {
                    achieveDataGrid[group][k] = ids[k];
                    achieveDone[group][k] = states[k];
                    achieveNames[group][k] = names[k];
                    AchievePage.curValues[group][k] = curValues[k];
                    entryCounts[group][k] = needValues[k];
                    achieveFlags[group][k] = flags[k];
                    achieveInfos[group][k] = infos[k];
                }
            }
        } else {
            if (altAchieveIds == null) {
                altAchieveIds = new long[4][];
                altAchieveNames = new String[4][];
                altAchieveStates = new byte[4][];
                altAchieveCurValues = new long[4][];
                altAchieveNeedValues = new long[4][];
                altAchieveDescs = new String[4][];
                altAchieveHints = new String[4][];
                altAchieveExtras = new String[4][];
                altAchievePrizes = new String[4][];
                altAchieveFlags = new short[4][];
                altAchieveInfos = new String[4][];
            }
            boolean rebuild;
            if (altAchieveIds[group] != null && count == altAchieveIds[group].length) {
                rebuild = false;
            } else {
                altAchieveIds[group] = new long[count];
                altAchieveNames[group] = new String[count];
                altAchieveStates[group] = new byte[count];
                altAchieveCurValues[group] = new long[count];
                altAchieveNeedValues[group] = new long[count];
                altAchieveDescs[group] = new String[count];
                altAchieveHints[group] = new String[count];
                altAchieveExtras[group] = new String[count];
                altAchievePrizes[group] = new String[count];
                altAchieveFlags[group] = new short[count];
                altAchieveInfos[group] = new String[count];
                rebuild = true;
            }
            for (int k = 0; k < count; k++) {
                if (!rebuild) {
                    for (int slot = 0; slot < altAchieveIds[group].length; slot++) {
                        if (ids[k] == altAchieveIds[group][slot]) {
                            altAchieveNames[group][slot] = names[k];
                            altAchieveStates[group][slot] = states[k];
                            altAchieveCurValues[group][slot] = curValues[k];
                            altAchieveNeedValues[group][slot] = needValues[k];
                            altAchieveFlags[group][slot] = flags[k];
                            altAchieveInfos[group][slot] = infos[k];
                            break;
                        }
                    }
                } else {
                    altAchieveIds[group][k] = ids[k];
                    altAchieveStates[group][k] = states[k];
                    altAchieveNames[group][k] = names[k];
                    altAchieveCurValues[group][k] = curValues[k];
                    altAchieveNeedValues[group][k] = needValues[k];
                    altAchieveFlags[group][k] = flags[k];
                    altAchieveInfos[group][k] = infos[k];
                }
            }
        }
        // The list is redrawn only while the achievement tab (3) is shown and this group is the
        // toggled one. The row count always comes from the main arrays.
        if (chooseLabel == 3 && group == tabIndex) {
            String groupName = achieveGroupNames[group];
            short[] bounds = panelBounds;
            layoutPanel(groupName, bounds[0], bounds[1], bounds[2], bounds[3], (short) 8087, achieveDataGrid[group].length);
            if (jumpToTarget) {
                // Cleared before the lookup, so the jump is tried once even if the target is not
                // found.
                jumpToTarget = false;
                long[] targetIds = GrowthPage.pendingAchieveIds;
                if (targetIds != null) {
                    // open the page that holds the pending achievement
                    int index = DrawUtil.indexOf(targetIds[0], ids);
                    if (index != -1) {
                        // Pages are 1-based. With itemCount 5, index 7 gives 7 / 5 + 1 = page 2.
                        int page = index / itemCount + 1;
                        currentPage = (byte) page;
                        layoutRows(page, achieveGroupNames[group]);
                    }
                }
            }
        }
    }

    /**
     * Return and rank buttons share one row 15 above the screen bottom. Return sits 25 in from the
     * right edge, rank 25 in from the left. With x 0, width 800 and button width 100, returnX =
     * 800 - 100 - 25 = 675.
     */
    public static void layoutRoleButtons() {
        short[] screenRect = ScreenLayout.getScreenRect();
        BaseCommand.CommandList.create("Role_Base_Cmd", true);
        BaseCommand.CommandList.getCommandCount("Role_Base_Cmd");
        BaseSelectCommand.Registry.addCommand("Role_Base_Cmdreturn", 17, 2547, 2547);
        BaseSelectCommand.Registry.addCommand("Role_Base_Cmdpaihang", 18, 10360, 10360);
        int returnX = screenRect[0] + screenRect[2] - PanelDraw.getButtonWidth(17) - 25;
        BaseButton.placeCommand(17, screenRect[1] + screenRect[3] - 15, "Role_Base_Cmd", "Role_Base_Cmdreturn", returnX);
        int rankX = screenRect[0] + 25;
        BaseButton.placeCommand(17, screenRect[1] + screenRect[3] - 15, "Role_Base_Cmd", "Role_Base_Cmdpaihang", rankX);
    }

    public static void releaseResources() {
        // With no role ids loaded, state is reset and dataLoaded is set before the status list is
        // laid out.
        if (roleIds == null) {
            refreshStatus();
            dataLoaded = true;
        }
        layoutRoleStatusList();
        BaseRes.clearSprite("chenhaozhuanhuan", true);
    }

    public static void layoutTrendsList() {
        trendsReady = false;
        String[] bottomBtnLabel = { "check_duilie", "check_zhengbing", "check_yanjie", "check_jiangling",
                "check_rulu", "check_bingli", "check_shangbing" };
        int countryBtnSize = PanelDraw.getButtonHeight(2);
        int countryBtnW = PanelDraw.getButtonWidth(2);
        // Space left for gaps: panel height minus 10, the bottom bar and four button heights (the
        // taller right column), shared over length - 2 = 5 gaps, minus 5. Height 400, bar 40,
        // button 30: (400 - 10 - 40 - 120) / 5 - 5 = 41.
        int tabAvgSize = (AchievePage.panelBounds[3] - 10 - ScreenLayout.bottomBarHeight - 4 * countryBtnSize) / (bottomBtnLabel.length - 2) - 5;
        BaseCommand.CommandList.create("CmdList_Trends", true);
        // Commands are added and placed only when the list is empty, so later calls keep the
        // existing positions.
        if (BaseCommand.CommandList.getCommandCount("CmdList_Trends") == 0) {
            BaseSelectCommand.Registry.addCommand(bottomBtnLabel[0], 2, 2545, 2545);
            BaseSelectCommand.Registry.addCommand(bottomBtnLabel[1], 2, 2545, 2545);
            BaseSelectCommand.Registry.addCommand(bottomBtnLabel[2], 2, 2545, 2545);
            BaseSelectCommand.Registry.addCommand(bottomBtnLabel[3], 2, 2545, 2545);
            BaseSelectCommand.Registry.addCommand(bottomBtnLabel[4], 2, 2545, 2545);
            BaseSelectCommand.Registry.addCommand(bottomBtnLabel[5], 2, 2545, 2545);
            BaseSelectCommand.Registry.addCommand(bottomBtnLabel[6], 2, 2545, 2545);
            // Row n sits at bottomBtnY + n * (tabAvgSize + countryBtnSize). Labels 0..2 form the
            // column left of the panel centre, and labels 3..6 form the column at the panel's
            // right edge.
            int bottomBtnY = BaseButton.layoutStartY(buttonBounds[1], ScreenLayout.bottomBarHeight, 5, tabAvgSize);
            if (ArenaState.isWideLayout()) {
                // The wide layout shifts both columns 75 to the right.
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[0], panelBounds[2] / 2
                        + panelBounds[0] - countryBtnW - 90 + 75, bottomBtnY);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[1], panelBounds[2] / 2
                        + panelBounds[0] - countryBtnW - 90 + 75, bottomBtnY + tabAvgSize + countryBtnSize);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[2], panelBounds[2] / 2
                        + panelBounds[0] - countryBtnW - 90 + 75, bottomBtnY + tabAvgSize * 2 + countryBtnSize * 2);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[3], panelBounds[0] + panelBounds[2]
                        - countryBtnW - 90 + 75, bottomBtnY);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[4], panelBounds[0] + panelBounds[2]
                        - countryBtnW - 90 + 75, bottomBtnY + tabAvgSize + countryBtnSize);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[5], panelBounds[0] + panelBounds[2]
                        - countryBtnW - 90 + 75, bottomBtnY + tabAvgSize * 2 + countryBtnSize * 2);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[6], panelBounds[0] + panelBounds[2]
                        - countryBtnW - 90 + 75, bottomBtnY + tabAvgSize * 3 + countryBtnSize * 3);
            } else {
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[0], panelBounds[2] / 2
                        + panelBounds[0] - countryBtnW - 90, bottomBtnY);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[1], panelBounds[2] / 2
                        + panelBounds[0] - countryBtnW - 90, bottomBtnY + tabAvgSize + countryBtnSize);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[2], panelBounds[2] / 2
                        + panelBounds[0] - countryBtnW - 90, bottomBtnY + tabAvgSize * 2 + countryBtnSize * 2);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[3], panelBounds[0] + panelBounds[2]
                        - countryBtnW - 90, bottomBtnY);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[4], panelBounds[0] + panelBounds[2]
                        - countryBtnW - 90, bottomBtnY + tabAvgSize + countryBtnSize);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[5], panelBounds[0] + panelBounds[2]
                        - countryBtnW - 90, bottomBtnY + tabAvgSize * 2 + countryBtnSize * 2);
                BaseCommand.CommandList.setCommandPosition("CmdList_Trends", bottomBtnLabel[6],
                        BaseButton.rightAlignX(panelBounds[0], panelBounds[2], countryBtnW, -90),
                        bottomBtnY + tabAvgSize * 3 + countryBtnSize * 3);
            }
        }
        // Reset on every call, so the list starts with nothing selected.
        AchievePage.selectedIndex = -1;
    }
}
