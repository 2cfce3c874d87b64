package valneRen.game;

import engine.ui.common.ViewUtil;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.conn.NetSender;
import valneRen.data.BadgeData;
import valneRen.data.BuildData;
import valneRen.data.FiefData;
import valneRen.data.ItemText;
import valneRen.data.TextRes;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.gameHD.ArenaWidgets.ArenaPageUtil;
import valneRen.gameHD.ArenaWidgets.ArenaTopListWidget;
import valneRen.gameHD.UiHelper;

public class ArmyPage {
	public static long[][] effectTimes;
	public static int[] slotIds;
	public static int[] buildIds;
	public static int[] buildCosts;
	public static int[] goldCosts;
	public static int[] houseLevels;
	public static int[] panelSizes;
	public static int[] employCounts;
	public static int cmdScrollOffset;
	public static int cmdRowY;
	public static long[] employIds;
	public static byte employState;
	public static int[] employCounts2;
	public static short[][][] buildTable;
	public static short[] baseRate;
	public static short[][][] mapTiles;
	public static short[] employPowers;
	public static short[][] iconTypes;
	public static int[] confirmRect2;
	public static int badgeId;
	public static byte actionType;
	public static int illuMode;
	public static String illuDescription;
	public static int countResult;
	public static short selectedTroopId;
	public static int dispatchResult;
	public static short[] basePanelRect;
	public static int currentState;
	public static byte creditState;
	public static int buildState;
	public static byte localDataDirty;
	public static int buildResult;
	public static long fiefId;
	public static int buildStep;
	public static long checkTarget;
	public static byte actionFlag;
	public static short[] itemCodes;
	public static long[] cachedIds;
	public static byte lastAction;
	public static String shortMessage;
	public static byte[] dataBuffer;
	public static int cityId;
	public static byte healMode;
	public static int[] employListRect;
	public static String employTitle;
	public static byte pageState3;
	public static boolean pageActive;
	public static int[] unemployListRect;
	public static int goodsId;
	public static int scrollOffset;
	public static String[] optionLabels;
	public static short[] headerRect2;
	public static int cmdPanelHeight;
	public static int buildSlot;
	public static short[] panelBounds;
	public static byte[] employLevels;
	public static int screenWidth = BaseUtil.getScreenW();
	public static final int fontHeight2 = BasePaint.getFontHeight();
	public static int offsetX = 0;
	public static int contentHeight = 0;
	public static String message = "";
	public static int count = 0;
	public static int selectedLevel = 0;
	public static final short[][] buttonIds = { { 2281, 2280 }, { 2174, 2173 },
			{ 2191, 2190 }, { 2268, 2267 }, { 2289, 2288 }, { 2245, 2244 },
			{ 2178, 2177 } };
	public static String[] chooseSounds = { "choose.mp3", "choose.mp3", "choose.mp3",
			"choose.mp3" };
	public static byte refreshKind = 0;
	public static byte stateOne = 1;
	public static byte dismissType = 2;
	public static boolean busy2 = false;
	public static byte stateBack = -2;
	public static byte stateExit = -3;
	public static int noSelection = -1;
	public static byte flagState2 = 0;
	public static boolean inBuyFlow = false;
	public static int fiefMoveType = 0;

	public static void layoutPanels() {
		final int leftListW = 10
				+ BasePaint.getStringWidth("选择雇佣部队的XXX");
		/* 声明菜单栏 */
		employListRect = new int[] { basePanelRect[0] + 10, basePanelRect[1] + ScreenLayout.panelGap + 5, leftListW,
				basePanelRect[3] - ScreenLayout.panelGap - 10 };
		unemployListRect = new int[] { ViewUtil.TextLayout.afterGap(basePanelRect[0], 10, leftListW, 5), employListRect[1],
				ViewUtil.TextLayout.fillWidth(basePanelRect[2], leftListW, -20, -5), employListRect[3] };

		ArenaTopListWidget.create("E_Left_ListCmd");
		short rect[] = new short[4];
		rect[0] = (short) (employListRect[0] + 5);
		rect[1] = (short) ViewUtil.TextLayout.addMargin(employListRect[1] + 5, 5);
		rect[2] = (short) (employListRect[2] - 10);
		rect[3] = (short) (employListRect[3] - 15 - (BasePaint.getFontHeight() * 2) - 5);
		// Rows are only added when setRect returns 0: one row per employLevels entry, each a font
		// height plus 30 high.
		if (ArenaTopListWidget.setRect("E_Left_ListCmd", rect) == 0) {
			int status = BasePaint.getFontHeight() + 30;
			for (int i = 0; i < employLevels.length; i++) {
				ArenaTopListWidget.addItem("E_Left_ListCmd", status);
			}
		}
		ArenaTopListWidget.setEnabled("E_Left_ListCmd", true);

		// -1 means nothing is chosen yet. The first row is selected instead, and layoutCommandRows
		// below reads effectTimes for that row.
		if (noSelection == -1) {
			noSelection = 0;
		}
		ArenaTopListWidget.select("E_Left_ListCmd", noSelection);

		// Needs unemployListRect, which is set above, so this call must stay after it.
		layoutCommandRows(1);
		final int btnHeight = UiHelper.getCmdHeight(2);
		final int resw = BaseRes.getResWidth(10250, 0);
		final int resh = BaseRes.getResHeight(10250, 0);
		ArenaPageUtil.open("E_Right_Refresh_CMD", true);
		if (ArenaPageUtil.childCount("E_Right_Refresh_CMD") == 0) {
			ButtonPanel.createButton("E_Right_Refresh_CMD0", 2, 2574, 2574);
			int cellx = unemployListRect[0] + unemployListRect[2] - 10 - UiHelper.getCmdWidth(2);

			// 刷新按钮
			ViewUtil.TextLayout.placeInRow(unemployListRect[1], unemployListRect[3], -5, btnHeight, "E_Right_Refresh_CMD", "E_Right_Refresh_CMD0", cellx);

			// cellx is reused here as a y value. celly centres the resource image inside the
			// button height.
			cellx = ViewUtil.TextLayout.alignBottom(unemployListRect[1], unemployListRect[3], -5, btnHeight);
			int celly = cellx + (btnHeight - resh) / 2;

			ButtonPanel.createArea("E_Right_Refresh_CMD1", resw, resh);
			// Three areas across the row: one resw wide ending 5 left of the page label, the label
			// centred in headerRect2, and one starting 5 right of it.
			ArenaPageUtil.addChild("E_Right_Refresh_CMD", "E_Right_Refresh_CMD1",
					((headerRect2[0] + (headerRect2[2] - ScreenLayout.getPageLabelWidth()) / 2) - 5 - resw), celly);

			ButtonPanel.createArea("E_Right_Refresh_CMD2", ScreenLayout.getPageLabelWidth(), resh);
			ArenaPageUtil.addChild("E_Right_Refresh_CMD", "E_Right_Refresh_CMD2",
					(headerRect2[0] + (headerRect2[2] - ScreenLayout.getPageLabelWidth()) / 2), celly);

			ButtonPanel.createArea("E_Right_Refresh_CMD3", resw, resh);
			ArenaPageUtil.addChild("E_Right_Refresh_CMD", "E_Right_Refresh_CMD3",
					((headerRect2[0] + (headerRect2[2] + ScreenLayout.getPageLabelWidth()) / 2) + 5), celly);
		}
		employState = -1;
	}

	public static void initBuildTables() {
		int buildBtnH = DrawUtil.getButtonHeight(40);
		int buildBtnW = DrawUtil.getButtonWidth(40);

		offsetX = ScreenLayout.contentRect[2] - 10;
		contentHeight = ScreenLayout.contentRect[5] - 10;
		long groupId = ItemText.getIds(11)[0];
		badgeId = BadgeData.getCount(groupId);

		// Slot 0 is the title, 1 the left button, 2 the right button. buildTable holds x,y and
		// mapTiles holds width,height. iconTypes[0] is never set.
		buildTable = new short[3][1][2];
		mapTiles = new short[3][1][2];
		iconTypes = new short[3][1];

		String titleStr = TextRes.get(1797, "di_标题新名字", null);
		int titleW = BasePaint.getStringWidth(titleStr);
		buildTable[0][0][0] = (short) ViewUtil.TextLayout.afterGap(ScreenLayout.contentRect[0], 10, 10, titleW);
		buildTable[0][0][1] = (short) ViewUtil.TextLayout.addMargin(ScreenLayout.contentRect[4] + 10, 10);
		// The title area takes three quarters of the content width left over after the title text.
		mapTiles[0][0][0] = (short) ((ScreenLayout.contentRect[2] - titleW) * 3 / 4);
		mapTiles[0][0][1] = (short) DrawUtil.getButtonHeight(11);

		buildTable[1][0][0] = ScreenLayout.contentRect[0];
		buildTable[1][0][1] = (short) ScreenLayout.topButtonY;
		// The icon depends on whether the badge count is positive.
		iconTypes[1][0] = (short) (badgeId > 0 ? 2570 : 2560);
		mapTiles[1][0][0] = (short) buildBtnW;
		mapTiles[1][0][1] = (short) buildBtnH;

		buildTable[2][0][0] = (short) (ScreenLayout.contentRect[0] + ScreenLayout.contentRect[2] - buildBtnW);
		buildTable[2][0][1] = (short) ScreenLayout.topButtonY;
		iconTypes[2][0] = (short) (2547);
		mapTiles[2][0][0] = mapTiles[1][0][0];
		mapTiles[2][0][1] = mapTiles[1][0][1];
		count = 1;
	}

	/* 面板坐标 */
	public static void initPanelRects() {
		int rowH = DrawUtil.getButtonHeight(8);
		int iconSize = DrawUtil.getButtonWidth(8);

		int panelX = panelBounds[0];
		int panelY = panelBounds[1];
		int panelW = panelBounds[2];
		int panelH = panelBounds[3];

		// Gap between four icons with 15 pixels of margin on each side. A 400 wide panel with 70
		// wide icons gives (400 - 280 - 30) / 3 = 30.
		int spacing = (panelW - (iconSize * 4) - 30) / 3;
		int baseY = ViewUtil.TextLayout.distribute(rowH, 5, panelH - rowH, 6, -5);

		// Each rect below is {x, y, width, height}.
		slotIds = new int[4];
		slotIds[0] = panelX + panelW / 2 - iconSize - 15;
		slotIds[1] = panelY + baseY;
		slotIds[2] = iconSize;
		slotIds[3] = rowH;

		buildIds = new int[4];
		buildIds[0] = panelX + panelW / 2 - iconSize - 15;
		// Four rows below the slotIds row, each row step being baseY + rowH.
		buildIds[1] = panelY + baseY + (baseY + rowH) * 4;
		buildIds[2] = iconSize;
		buildIds[3] = rowH;

		buildCosts = new int[4];
		buildCosts[0] = ViewUtil.TextLayout.alignEnd(panelX, panelW, iconSize, -15);
		buildCosts[1] = panelY + baseY + (baseY + rowH) * 4;
		buildCosts[2] = iconSize;
		buildCosts[3] = rowH;

		// goldCosts, houseLevels, panelSizes and employCounts make up the bottom row and share its
		// y.
		goldCosts = new int[4];
		goldCosts[0] = panelX + 15;
		goldCosts[1] = ViewUtil.TextLayout.alignEnd(panelY, panelH, rowH, -5);
		goldCosts[2] = iconSize;
		goldCosts[3] = rowH;

		houseLevels = new int[4];
		houseLevels[0] = ViewUtil.TextLayout.afterGap(panelX, 15, spacing, iconSize);
		houseLevels[1] = goldCosts[1];
		houseLevels[2] = iconSize;
		houseLevels[3] = rowH;

		panelSizes = new int[4];
		panelSizes[0] = ViewUtil.TextLayout.gridPos(spacing, iconSize, 2, panelX + 15);
		panelSizes[1] = goldCosts[1];
		panelSizes[2] = iconSize;
		panelSizes[3] = rowH;

		employCounts = new int[4];
		employCounts[0] = ViewUtil.TextLayout.alignEnd(panelX, panelW, iconSize, -15);
		employCounts[1] = goldCosts[1];
		employCounts[2] = iconSize;
		employCounts[3] = rowH;
	}

	public static void refreshFief() {
		dataBuffer = FiefData.getBuildData(cityId, selectedLevel);
		// A null or empty buffer sends the page to the troop panel. Otherwise the slot is marked
		// read first.
		if (dataBuffer == null || dataBuffer.length <= 0) {
			setupTroopPanel();
			lastAction = 0;
		} else {
			FiefData.markRead(cityId, selectedLevel);
			showRecruiting();
			lastAction = 5;

			// Steps 4 to 8 pick a sound from the four-entry chooseSounds: 4→0, 5→1, 6→2, 7→3, and
			// 8 subtracts 5 instead of 4, so it reuses index 3 rather than running past the end.
			if (buildStep <= 8 && buildStep >= 4) {
				EffectPlayer.play(1, 1, chooseSounds[buildStep == 8 ? buildStep - 5 : buildStep - 4], 1);
			}
		}
	}

	public static void sendEmployAction(byte actionState, byte unitType, long unitId, long fiefId) {
		busy2 = true;
		// Field order byte, byte, long, long is the payload layout sent with command 25170.
		BaseIO.openDos("reqEmplyCtrl");
		BaseIO.writeByte("reqEmplyCtrl", actionState);
		BaseIO.writeByte("reqEmplyCtrl", unitType);
		BaseIO.writeLong("reqEmplyCtrl", unitId);
		BaseIO.writeLong("reqEmplyCtrl", fiefId);

		byte data[] = BaseIO.dos2DataArray("reqEmplyCtrl");
		BaseIO.closeDos("reqEmplyCtrl");
		NetSender.send((short) 25170, data);
		String str;
		// Only the three known action states show a loading text. Any other state is still sent,
		// with no loading shown.
		if (actionState == refreshKind) {
			str = TextRes.get(2633, "di_刷新佣兵部队", null);
		} else if (actionState == stateOne) {
			str = TextRes.get(2634, "di_雇佣佣兵部队", null);
		} else if (actionState == dismissType) {
			str = TextRes.get(2635, "di_解雇佣兵部队", null);
		} else
			return;
		DrawUtil.showLoading(str);
	}

	public static void layoutCommandRows(final int rows) {
		int unitCount = 0;
		// Both the array and the selected row may be missing. The unit count then stays 0.
		if (effectTimes != null && noSelection < effectTimes.length && effectTimes[noSelection] != null) {
			unitCount = effectTimes[noSelection].length;
		}

		if (unitCount == 0) {
			cmdRowY = 1;
		} else {
			// Rows of three, rounded up: 7 units give 7/3 + 1 = 3 rows. Zero units still count as
			// one row so the clamp below keeps the page at least 1.
			cmdRowY = unitCount / 3 + ((unitCount % 3 == 0) ? 0 : 1);
		}

		// The requested page is clamped to 1..cmdRowY, so a stale or too-large page number shows
		// the last page.
		cmdScrollOffset = rows >= 1 ? rows : 1;
		cmdScrollOffset = cmdScrollOffset > cmdRowY ? cmdRowY : cmdScrollOffset;
		int itemW = UiHelper.getCmdWidth(2);
		int itemH = UiHelper.getCmdHeight(2);
		// Width of one of three columns, after 40 pixels of margins and gaps.
		cmdPanelHeight = (unemployListRect[2] - 40) / 3;
		buildSlot = unemployListRect[3] - 10 - 5 - 5 - itemH;
		ArenaPageUtil.open("E_Right_CMD", true);
		// Buttons are only built when the group is empty, so calling again does not add
		// duplicates.
		if (ArenaPageUtil.childCount("E_Right_CMD") == 0) {
			int x = unemployListRect[0] + 10;
			int y = ViewUtil.TextLayout.alignBottom(unemployListRect[1], buildSlot, 5, itemH);
			int i = 0;
			// Buttons on the current page. With 7 units on page 3: 7 - 6 = 1. The result is held
			// to 0..3.
			int k = unitCount - ((cmdScrollOffset - 1) * 3);
			k = (k > 3) ? 3 : ((k >= 0) ? k : 0);
			for (i = 0; i < k; i++) {
				ButtonPanel.createButton("E_Right_CMD" + i, 2, 10617, 10617);
				ArenaPageUtil.addChild("E_Right_CMD", "E_Right_CMD" + i, x + (cmdPanelHeight - itemW) / 2, y);
				x += cmdPanelHeight + 10;
			}
		}
	}

	public static void sendFiefInfoReq(int infoType, long fiefId) {
		BaseIO.openDos("reqFiefInfo");
		BaseIO.writeByte("reqFiefInfo", (byte) infoType); // 详细信息类型
		BaseIO.writeLong("reqFiefInfo", fiefId);
		byte data[] = BaseIO.dos2DataArray("reqFiefInfo");
		BaseIO.closeDos("reqFiefInfo");
		NetSender.send((short) 4678, data);
	}

	public static void sendFiefMove(int slot, long idA, int amount, int target) {
		BaseIO.openDos("fiefMove");
		BaseIO.writeByte("fiefMove", (byte) slot);
		BaseIO.writeLong("fiefMove", idA);
		// amount is cut to a short, so values above 32767 wrap.
		BaseIO.writeShort("fiefMove", (short) amount);
		// The target is written as the last short and the stream is sent with command 4608.
		ViewUtil.TextLayout.sendShort("fiefMove", (short) target, "fiefMove", "fiefMove", (short) 4608);
	}

	public static void sendBuildItemUse(int cmdType, long fiefId, int itemId, long idA, short slot) {
		BaseIO.openDos("buildItemUse");
		BaseIO.writeLong("buildItemUse", fiefId);
		BaseIO.writeShort("buildItemUse", (short) itemId);
		BaseIO.writeLong("buildItemUse", idA);
		BaseIO.writeShort("buildItemUse", slot);
		byte data[] = BaseIO.dos2DataArray("buildItemUse");
		BaseIO.closeDos("buildItemUse");
		NetSender.send((short) cmdType, data);
	}

	public static void setEmployTarget(int budgetGoods, long employId, int fiefId, short budgetGold, short budgetSilver) {
		// Each list holds exactly one entry for this target.
		goodsId = budgetGoods;
		employIds = new long[] { employId };
		employCounts2 = new int[] { fiefId };
		baseRate = new short[] { budgetGold };
		employPowers = new short[] { budgetSilver };
		// These flags are set before showBuyAdjust and calcMaxLevel run.
		inBuyFlow = false;
		pageState3 = 2;
		showBuyAdjust();
		calcMaxLevel();
	}

	public static void sendPrisonerLure(int action, long fiefId, long employId, int successRate) {
		BaseIO.openDos("prisonerLure");
		BaseIO.writeLong("prisonerLure", fiefId);
		BaseIO.writeLong("prisonerLure", employId);
		// Cut to a byte: a rate above 127 goes out negative.
		BaseIO.writeByte("prisonerLure", (byte) successRate);
		byte data[] = BaseIO.dos2DataArray("prisonerLure");
		BaseIO.closeDos("prisonerLure");
		NetSender.send((short) action, data);
	}

	public static void showHealPanel(int slot, String title) {
		healMode = (byte) slot;
		employTitle = title;
		String items[] = { "healSoldier_heal", "healSoldier_gold", "healSoldier_return" };
		int resizeH = DrawUtil.getButtonWidth(40);
		int intevalH = DrawUtil.getButtonWidth(41);
		GameWidgets.ButtonBar.open("healSoldier", true);
		GameWidgets.ButtonPanel.createTextButton(items[0], 41, 2901, 2901, TextRes.get(2230, "di_铜钱治疗", null), intevalH);
		GameWidgets.ButtonPanel.createTextButton(items[1], 41, 2876, 2876, TextRes.get(2231, "di_黄金治疗", null), intevalH);
		GameWidgets.ButtonPanel.createTextButton(items[2], 40, 2547, 2547, "", resizeH);
		// Buttons are rebuilt on every call but only added to the bar while it is empty, so repeat
		// calls do not duplicate entries.
		if (GameWidgets.ButtonBar.itemCount("healSoldier") == 0) {
			int itemY = ScreenLayout.topButtonY;
			GameWidgets.ButtonBar.addItem("healSoldier", items[0], ScreenLayout.contentRect[0], itemY);
			// The gold button is centred on the full screen width.
			GameWidgets.ButtonBar.addItem("healSoldier", items[1], ((screenWidth - intevalH) / 2), itemY);
			// 返回按钮
			ViewUtil.TextLayout.placeRightButton(ScreenLayout.contentRect[0], ScreenLayout.contentRect[2], resizeH, "healSoldier", items[2], itemY);
		}
	}

	public static void showIllustration(int slot, String desc, short bideType) {
		int resizeBtnW = DrawUtil.getButtonWidth(40);
		int resizeBtnH = DrawUtil.getButtonHeight(40);
		confirmRect2 = new int[4];
		confirmRect2[0] = ScreenLayout.contentRect[0] + ScreenLayout.contentRect[2] - (resizeBtnW);
		confirmRect2[1] = ScreenLayout.topButtonY;
		confirmRect2[2] = resizeBtnW;
		confirmRect2[3] = resizeBtnH;
		// This overwrites the offsetX set by initBuildTables. Content is laid out 10 narrower
		// again.
		offsetX = DrawUtil.textWidth - 10;
		ButtonPanel.createScrollView("illu");
		short bounds[] = new short[4];
		bounds[0] = (short) (ScreenLayout.contentRect[0] + 5);
		bounds[1] = (short) (ScreenLayout.contentRect[4] + 10);
		bounds[2] = (short) (ScreenLayout.contentRect[2] - 10);
		bounds[3] = (short) (ScreenLayout.contentRect[5] - 20);
		ButtonPanel.setViewRect("illu", bounds);
		// Null text is treated as empty so the height measure below still runs.
		if (desc == null)
			desc = "";
		int mheight = DrawUtil.getTextHeight(desc, offsetX - 10);
		ButtonPanel.setContentSize("illu", offsetX - 10, mheight);

		illuMode = slot;
		illuDescription = desc;
		selectedTroopId = bideType;
	}

	public static void sendEmployInfo(long fiefId) {
		busy2 = true;
		BaseIO.openDos("reqEmplyInfo");
		BaseIO.writeLong("reqEmplyInfo", fiefId);

		byte data[] = BaseIO.dos2DataArray("reqEmplyInfo");
		BaseIO.closeDos("reqEmplyInfo");
		NetSender.send((short) 25168, data);
		DrawUtil.showLoading(TextRes.get(53, "di_联网数据请求", null));

	}

	public static void openEmployByState(long fiefId, int employId) {
		setFief(fiefId);
		selectedLevel = employId;
		// This local shadows the static cityId. This method does not assign the field itself.
		int cityId = FiefData.getCityIndex(fiefId);
		int state = FiefData.getSlotState(cityId, employId);
		// Slot states 0 to 3 each pick a panel. Any other state leaves buildState and currentState
		// as they were.
		if (state == 0) {
			buildState = 1;
			currentState = 4;
			openBuildHousePanel();
			ScreenLayout.maskVisible = true;
		} else if (state == 1) {

			// Below the level cap buildState becomes 0. At or above the cap it becomes 11.
			if (FiefData.getSlotLevel(cityId, employId) < FiefData.getMaxLevel(fiefId, FiefData.getSlotType(cityId, employId))) {
				buildState = 0;
			} else {
				buildState = 11;
			}
			ScreenLayout.maskVisible = true;
			showInfoPanel();
			currentState = 3;
		} else if (state == 2) {
			buildState = 2;
			currentState = 1;
			showBuildPopup();
		} else if (state == 3) {
			buildState = 10;
			showBuildPopup();
			currentState = 1;
		}
	}

	public static void sendGeneralWithSoldier(long generalId, int nfefId, int type) {
		BaseIO.openDos("generalWithSoldier");
		BaseIO.writeLong("generalWithSoldier", generalId);
		BaseIO.writeByte("generalWithSoldier", (byte) nfefId);
		ViewUtil.TextLayout.sendShort("generalWithSoldier", (short) type, "generalWithSoldier", "generalWithSoldier", (short) 4658);
	}

	public static void sendGeneralSoldier(long generalId, int soldierType, int soldierLevel, int soldierId, int optType) {
		BaseIO.openDos("generalWithSoldier");
		BaseIO.writeLong("generalWithSoldier", generalId);
		BaseIO.writeByte("generalWithSoldier", (byte) soldierType);
		BaseIO.writeShort("generalWithSoldier", (short) soldierLevel);
		BaseIO.writeInt("generalWithSoldier", soldierId);
		
		// Uses the same stream name as sendGeneralWithSoldier but sends with command 4656.
		ViewUtil.TextLayout.sendByte("generalWithSoldier", (byte) optType, "generalWithSoldier", "generalWithSoldier", (short) 4656);
	}


	public static void sendTechResearch(long fiefId, int techId , int upgradeFlag, int buildNum, int needNum, int type) {
		BaseIO.openDos("techResearch");
		BaseIO.writeLong("techResearch", fiefId);
		// techId, buildNum and needNum are cut to bytes and upgradeFlag to a short.
		BaseIO.writeByte("techResearch", (byte)techId);
		BaseIO.writeShort("techResearch", (short)upgradeFlag);
		BaseIO.writeByte("techResearch", (byte)buildNum);
		BaseIO.writeByte("techResearch", (byte)needNum);
		
		ViewUtil.TextLayout.sendByte("techResearch", (byte) type, "techResearch", "techResearch", (short) 4671);
	}

	public static void sendFiefTransfer(long fiefId, int type, int wildType, long param, String name) {
		BaseIO.openDos("fiefMove");
		BaseIO.writeLong("fiefMove", fiefId);
		BaseIO.writeShort("fiefMove", (short)type);
		BaseIO.writeByte("fiefMove", (byte)wildType);
		// Stored so later code can read which form of transfer was sent.
		fiefMoveType = wildType;
		// 为0时写目标ID，否则写名字
		if (wildType == 0) {
			BaseIO.writeLong("fiefMove", param);
		} else {
			BaseIO.writeUTF("fiefMove", name);
		}
		ViewUtil.TextLayout.sendDos("fiefMove", "fiefMove", (short) 4626);
	}

	public static void openFiefAction(long fiefId, long targetCharId, int state) {
		ArmyPage.fiefId = fiefId;
		actionFlag = (byte) state;
		checkTarget = targetCharId;
		actionType = 3;
		boolean isCity = false;
		// The fief counts as a city when its id is in BuildData.getCityIds(0).
		for (int i=0; i<BuildData.getCityIds(0).length; i++) {
			if (BuildData.getCityIds(0)[i] == ArmyPage.fiefId) {
				isCity = true;
				break;
			}
		}
		final String[] btns;
		final String[] ft;
		short[] iwd;
		byte mode = CardGroupUtil.mode;
		// Mode 0 starts with call for a city and expel otherwise. Mode 1 starts with send, but
		// only for a city. All other cases show just check and return.
		if (mode == 0) {
			if (isCity) {
				btns = new String[3];
				btns[0] = "call";
				btns[1] = "check";
				btns[2] = "expel_return";
			} else {
				btns = new String[3];
				btns[0] = "expel";
				btns[1] = "check";
				btns[2] = "expel_return";
			}
			ft = new String[3];
			ft[0] = ft[1] = ft[2] = "";

			iwd = new short[3];
			if (isCity) {
				iwd[0] = 2961;
			} else {
				iwd[0] = 2934;
			}
			iwd[1] = 2933;
			iwd[2] = 2938;
		} else if (mode == 1 && isCity) {
			btns = new String[3];
			btns[0] = "send";
			btns[1] = "check";
			btns[2] = "expel_return";
			ft = new String[3];
			ft[0] = ft[1] = ft[2] = "";
			iwd = new short[3];
			iwd[0] = 3230;
			iwd[1] = 2933;
			iwd[2] = 2938;
		} else {
			btns = new String[2];
			btns[0] = "check";
			btns[1] = "expel_return";
			ft = new String[2];
			ft[0] = ft[1] = "";
			iwd = new short[2];
			iwd[0] = 2933;
			iwd[1] = 2938;
		}
		// btns, ft and iwd are parallel and always the same length.
		ScreenLayout.showButtonMenu(iwd, btns, ft);
	}
}
