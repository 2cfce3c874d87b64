package valneRen.game;

import app.net.PacketHandler;
import app.ui.view.ViewUtil;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.BadgeData;
import valneRen.data.ByteData;
import valneRen.data.CityData;
import valneRen.data.FiefData;
import valneRen.data.PlayerData3;
import valneRen.data.SoldierData;
import valneRen.data.TextRes;

public class FiefArmyPanel {
	public static int listIndex;
	public static long[][] timeTable;
	public static long[] employIds;
	public static boolean scrollable;
	public static boolean busy;
	public static short[] itemCodes;
	public static int[][][] cityValueTable;
	public static int count;
	public static short[] itemResIds;
	public static int[][][] rateTable;
	public static int[] employCounts;
	public static int[] baseRate;
	public static short[] employPowers;
	public static String[][][] textTable;
	public static boolean dirty;
	public static int[] cityPositions;
	public static byte[] entryFlags;
	public static short[][][] dataCodes;
	public static int[] goldCosts;
	public static byte actionType;
	public static int[] amounts;
	public static byte fiefState;
	public static byte[][][] dataFlags;
	public static int[] itemCurrent;
	public static int techState;
	public static int[] cachedIds;
	public static int garrisonCount;
	public static short[][][] buildTable;
	public static int[] employCosts;
	public static short[] ownTechRect;
	public static int[] houseLevels;
	public static int garrisonPower;
	public static long[] buildTimes;
	public static int[] employSpeed;
	public static byte ownTechState;
	public static int[] actionTimers;
	public static long[] itemTimes;
	public static int[] itemCounts;
	public static long[] itemKeys;
	public static int[] employRects;
	public static short[] buttonPrices;
	public static int buildTime;
	public static int[] unemployListRect;
	public static int buildCost;
	public static int recruitTime;
	public static int buildKind;
	public static int[] confirmBounds;
	public static int cursorIndex;
	public static boolean hirePending;
	public static boolean awaiting;
	public static byte cmdMode;
	public static int focusIndex;
	public static boolean sliderDragging;
	public static long[] dismissIds;
	public static long[] dismissTimes;
	public static byte selectedType;
	public static int itemCount;
	public static int[] entryValues;
	public static short[][][] panelCodes;
	public static int maxCount;
	public static int menuIndex;
	public static short[] buyAdjustRect;
	public static short[][][] layoutTable;
	public static int pageState;
	public static int[] actionRect;
	public static short[] bottomRect;
	public static short[][] buttonTable;
	public static int rowIndex;
	public static long[] employExpires;
	public static int[] altRect;
	public static byte backMode;
	public static int commandRow;
	public static byte buildingLevel;
	public static byte[] dismissBytes;
	public static int buildState;
	public static String[] labels;
	public static int sortMode;
	public static int[] baseValues;
	public static int[][] cityValues;
	public static String pageTitle;
	public static String[] cityNames;
	public static int stepIndex;
	public static int[] employLimits;
	public static int[][] dismissParams;
	public static short currentItemId;
	public static int[][] listRects;
	public static short[] itemResourceIds;
	public static int[] rateInfoRect;
	public static int[][] employGrid;
	public static byte[] entryTags;
	public static short garrisonDelay;
	public static String[][] textRows;
	public static int buyType;
	public static int[] bottomButtonRect;
	public static int maxVisible;
	public static byte[][] employLevels;
	public static int[] cancelBounds;
	public static short[] headerRect;
	public static short[][] subButtons;
	public static byte[][] itemLevels;
	public static int currentState;
	public static int dataIndex;
	public static long[] dismissUpdateTimes;
	public static int[][] dismissGrid;
	public static byte cancelFlag;
	public static long[] prisonTimes;
	public static int buyCount;
	public static int chooseIndex;
	public static boolean dragActive;
	public static byte buyFlag;
	public static int buyPrice;
	public static long countdownBase;
	public static int cursorRow;
	public static int commandPage;
	public static long checkHouseTime;
	public static byte dataFlag;
	public static byte selectedPage;
	public static int detailHeight;
	public static long lastTroopsId;
	public static int employState;
	public static int employCur;
	public static int employStep;
	public static String employTitle;
	public static int employCurTotal;
	public static byte healMode;
	public static long checkTarget;
	public static short maxTroops;
	public static int optionHeight;
	public static int buildStep;
	public static long countdownId;
	public static short maxSoldiers;
	public static int baseIndex;
	public static byte cursorDir;
	public static byte costMode;
	public static short[] bounds;
	public static long[] cachedTimes;
	public static byte lastAction;
	public static int actionFlag1;
	public static int[] employTotals;
	public static String itemName;
	public static int[] itemValues;
	public static String[] entryNames;
	public static byte[] dataBytes;
	public static byte[] byteCache;
	public static short[] itemPrices;
	public static byte[] employBytes;
	public static int useMode;
	public static int itemAmount;
	public static String[] itemTips;
	public static short[] soldierIds;
	public static int useIndex;
	public static int amountCount;
	public static String[] employNames;
	public static byte[] dismissFlags;
	public static byte cancelMode;
	public static byte backState;
	public static int[] employCostValues;
	public static int cityId;
	public static byte pointerState;
	public static byte actionFlag;
	public static int pendingLevel;
	public static long[] employEndTimes;
	public static long fiefTimeStamp;
	public static byte[] cacheBytes;
	public static int[] idleSoldiers;
	public static String selectedName;
	public static byte techRecapEmploy;
	public static String[] unemployNames;
	public static boolean closeRequested;
	public static byte errorCode;
	public static int[] entryInts;
	public static int employLevel;
	public static int cursor;
	public static byte[] itemPercents;
	public static byte cancelState;
	public static int scrollRange;
	public static String[] cityOwners;
	public static short[] buttonIdList;
	public static int itemMax;
	public static int confirmIndex;
	public static int fiefIndex;
	public static short currentPrice;
	public static short[] bottomIcons;
	public static int menuRow;
	public static int buildSlot;
	public static long[] buildEndTimes;
	public static int houseTimeSlot;
	public static short nextUpgradeTime;
	public static short[] panelBounds;
	public static byte employCursor;
	public static byte[] employCostBytes;
	public static int dateIndex;
	public static int countdownDelay;
	public static short[] headerBar;
	public static int baseRequirement;
	public static int[] levelLimits;
	public static int pageIndex;
	public static short[] buyAdjustElemRect;
	public static short[] listBar;
	public static boolean hasGarrison;
	public static byte[] itemStates;
	public static int depositAmount;
	public static boolean hasDetails;
	public static short[] pageRect;
	public static int curSel;
	public static int[] itemCounters;
	public static long[] fiefValues;
	public static int cityValue;
	public static int flagA;
	public static byte techRecapType;
	public static int[] employLevelValues;
	public static long[] prisonList;
	public static int[] confirmRect;
	public static final int fontHeight = BasePaint.getFontHeight();
	public static int screenWidth = BaseUtil.getScreenW();
	public static int screenHeight = BaseUtil.getScreenH();
	public static final int lineHeight = BasePaint.getFontHeight();
	public static int marginX = FiefArmyPanel.screenWidth * 5 / 240;
	public static int margin = FiefArmyPanel.screenHeight * 5 / 320;
	public static int clipWidth = 0;
	public static int clipHeight = 0;
	public static int offsetX = 0;
	public static int offsetY = 0;
	public static int lastSelect = 0;
	public static int gap = DrawUtil.scale(8);
	public static int panelWidth = FiefArmyPanel.marginX * 2 + 60;
	public static long pendingKey = -1L;
	public static final short[][] subBtnIds = {};
	public static int hoverIndex = -1;
	public static String message = "";
	public static int actionCount = 0;
	public static final int iconHeight = BaseRes.getResHeight(1876, 0);
	public static int selectedLevel = 0;
	public static byte infoType = 0;
	public static short[] levelSteps = { 1, 2, 3, 4, 5, 6, 8 };
	public static final short[][] subPanelIds = {};
	public static String[] soundFiles = { "choose.mp3", "choose.mp3", "choose.mp3", "choose.mp3" };
	public static int curTechId = -1;
	public static String infoPanelName = "infoPanelBuildstudy";
	public static byte cancelIndex = 0;
	public static int noSelection = -1;
	public static int initialIndex = 0;
	public static int defaultCount = 1;
	public static byte stateNone = -1;
	public static byte stateZero = 0;
	public static byte stateOne = 1;
	public static byte stateTwo = 2;
	public static boolean allSelected = false;
	public static byte resultSuccess = 0;
	public static byte resultMinusOne = -1;
	public static byte resultMinusTwo = -2;
	public static byte resultMinusThree = -3;
	public static byte resultMinusFour = -4;
	public static byte resultMinusFive = -5;
	public static byte resultMinusSix = -6;
	public static byte resultMinusSeven = -7;
	public static byte resultMinusEight = -8;
	public static byte resultMinusTen = -10;
	public static int selectedSlot = -1;
	public static int scrollTop = 0;
	public static boolean buyConfirming = false;
	public static int itemOffset = 0;
	public static boolean requestPending = false;
	public static byte[] flagList = new byte[0];
	public static String[] buttonNames = { "prop_popup_buy", "prop_popup_use", "prop_popup_return", "small_button_sure",
		"small_button_buy", "small_button_cancel", "big_button_surebuy", "small_button_recharge",
		"small_button_return", "prop_popup_somesue" };
	public static int popupTypeBase = 0;
	public static int popupTypeTwo = 2;
	public static int popupTypeThree = 3;
	public static int popupTypeFour = 4;
	public static int popupTypeFive = 5;
	public static long lastKey = -1L;
	public static int selectedItem = 0;
	public static int chosenIndex = -1;
	public static int baseOffset = 0;
	public static byte refreshKind = 0;
	public static boolean closePending = false;
	public static boolean scrollLocked = false;
	public static String cityNameKey = "inputcityname";
	public static String cityNameInput = "";
	public static int rowOffset = 0;
	public static long cacheKey = -1L;

	public static void drawOwnTech() {
		ScreenLayout.drawBackground();
		switch (techState) {
			case 0:
				ScreenLayout.drawTitle((short) 2772);// 绘制标题

				short[] rect = ownTechRect;
				DrawUtil.drawFrame(rect[0], rect[1], 1, rect[2], 2547, ownTechState == 1);

				int x = DrawUtil.contentX + 5;
				int y = DrawUtil.contentY + 5;
				if (itemKeys != null && itemKeys.length != 0) {
					// 列表裁切开始
					int[] oldClip = BasePaint.getClip();
					GameWidgets.ListStore.drawScrollBar("owntech", clipWidth + x - 5, y, clipHeight);
					DrawUtil.drawFrame(x, y + clipHeight, 10, clipWidth, -1, false);
					BasePaint.setClip(x, y - 3, clipWidth, clipHeight);
					int tmpW = clipWidth - 10;
					int listItemH = ViewUtil.TextLayout.itemHeight("owntech", GameWidgets.ListStore.getRect("owntech")[5], 3);
					short scroll = GameWidgets.ListStore.getRect("owntech")[4];
					for (int idx = 0; idx < itemKeys.length; idx++) {
						int itemY = GameWidgets.ListStore.getItemY("owntech", idx);
						if (itemY + listItemH - scroll <= 0 || itemY - scroll >= clipHeight) {
							continue;
						}
						int labelY = ViewUtil.TextLayout.rowTextY(y, itemY, scroll, 5, x, tmpW, listItemH);
						// 绘制表项背景（选中）
						if (ownTechState == 0 && GameWidgets.ListStore.getSelected("owntech") == idx) {
							DrawUtil.drawBox(3, x - 2, labelY - 3, tmpW + 6, listItemH + 6);
						}
						int iconX = x + 5;
						int resId = (int) FiefData.getPart(itemKeys[idx], 1);
						long instanceId = FiefData.getPart(itemKeys[idx], 0);
						int lv = FiefData.getSlot(itemKeys[idx]);
						int techLevel = FiefData.techLevel(resId, lv);
						int status = FiefData.techStatus(resId, lv);
						short smallIcon = DrawUtil.getIconId(FiefData.iconOf(3, techLevel), 0);
						int w = BaseRes.getResWidth(smallIcon, 0);
						// 图标垂直居中
						BaseRes.drawPng(smallIcon, iconX, (listItemH - BaseRes.getResHeight(smallIcon, 0)) / 2 + y + itemY
								- scroll, 0);
						int textX = w + 5 + iconX;

						boolean onScript = ownTechState == 0 && idx == GameWidgets.ListStore.getSelected("owntech");

						String stateTxt = TextRes.get(804, "", null);
						BasePaint.setColor(8321219);
						BasePaint.drawString(stateTxt, textX, labelY, 0);
						BasePaint.setColor(3328089);
						StringBuilder nameBuilder = new StringBuilder();
						ViewUtil.TextLayout.appendText(2092, "", null, nameBuilder, "");
						BasePaint.drawString(nameBuilder.append(FiefData.techNames[resId]).toString(), textX,
								y + 20 + itemY - scroll, 0);
						if (status == 1) {
							String[][] parameters1 = { { "", ViewUtil.TextLayout.numberText(techLevel, "") } };
							stateTxt = ViewUtil.TextLayout.joinText(ViewUtil.TextLayout.startText(""),
									TextRes.get(32, "", parameters1), "");
							int levelX = BasePaint.getStringWidth(TextRes.get(804, "", null)) + textX;
							BasePaint.setColor(8321219);
							BasePaint.drawString(stateTxt, levelX, labelY, 0);
							// 查找归属该科技的特产
							String enStr = "";
							for (int i = 0; i < ByteData.items.length; i++) {
								byte item = ByteData.items[i];
								if (FiefData.itemType(item) == 0 && FiefData.itemOwner(item) == instanceId) {
									enStr = TextRes.get(731, "", null) + FiefData.itemName(item);
									break;
								}
							}
							if (!enStr.equals("")) {
								DrawUtil.drawWrappedText(enStr, textX, labelY + 40, tmpW - w - 10, 3328089);
							} else {
								enStr = TextRes.get(732, "", null);
								BasePaint.setColor(3328089);
								BasePaint.drawString(enStr, textX, y + 40 + itemY - scroll, 0);
							}
						} else if (status == 2) {
							int alterLv = techLevel + 1;
							int allEffe = FiefData.levelDuration(3, alterLv);
							int effeNum = FiefData.remainingTime(resId, lv) / 1000;
							DrawUtil.drawProgressBar(textX, y + 40 + 4 + itemY - scroll, tmpW - w - 15,
									(allEffe - effeNum) * 100 / allEffe);
							int prColor1 = 15204202;
							if (!onScript) {
								prColor1 = ScreenLayout.textColors[2];
							}
							StringBuilder stringBuilder1 = ViewUtil.TextLayout.colored(prColor1, "");
							ViewUtil.TextLayout.appendText(734, "", null, stringBuilder1, "");
							BasePaint.drawString(stringBuilder1.append(DrawUtil.formatTime((long) effeNum)).append(")")
									.toString(), BasePaint.getStringWidth(TextRes.get(804, "", null)) + textX, labelY, 0);
						} else if (status == 3) {
							int alterLv = techLevel + 1;
							int allEffe = FiefData.levelDuration(3, alterLv);
							int effeNum = FiefData.remainingTime(resId, lv) / 1000;
							DrawUtil.drawProgressBar(textX, y + 40 + 4 + itemY - scroll, tmpW - w - 15,
									(allEffe - effeNum) * 100 / allEffe);
							int prColor1 = 15204202;
							if (!onScript) {
								prColor1 = ScreenLayout.textColors[2];
							}
							StringBuilder stringBuilder1 = ViewUtil.TextLayout.colored(prColor1, "");
							ViewUtil.TextLayout.appendText(893, "", null, stringBuilder1, "");
							BasePaint.drawString(stringBuilder1.append(DrawUtil.formatTime((long) effeNum)).append(")")
									.toString(), BasePaint.getStringWidth(TextRes.get(804, "", null)) + textX, labelY, 0);
						}
					}
					BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
				} else {
					// 不显示列表
					DrawUtil.drawBox(5, x, y, clipWidth, clipHeight);
					// 绘制提示
					String noBuildings = TextRes.get(650, "", null);
					if (itemKeys != null && itemKeys.length == 0) {
						noBuildings = TextRes.get(5, "", null);
					}
					DrawUtil.drawText(noBuildings, x + 5, y + 10, 8321219, 0, 0);
				}
				break;
			case 1:
				drawBuildPanel();
				break;
		}
		if (DrawUtil.popupVisible) {
			DrawUtil.drawPopup();
		}
	}

	public static void drawWoundList() {
		short[] listRect = GameWidgets.ListStore.getRect("woundlist");
		short x = listRect[0];
		short y = listRect[1];
		short listULW = listRect[2];
		short listULH = listRect[3];
		if (GameWidgets.ListStore.getCount("woundlist") <= 0) {
			DrawUtil.drawText(ViewUtil.TextLayout.fitText(panelBounds[3], -10, 5,
					panelBounds[0] + 5, panelBounds[1] + 5, panelBounds[2] - 10, 841, "", null),
					panelBounds[0] + 10, panelBounds[1] + 10, 8321219, 0, 0);
		} else {
			// 无滚动条时列表占满宽度
			int listW = listULW + (GameWidgets.ListStore.drawScrollBar("woundlist", x + listULW, y, listULH) ? 0 : 20);
			// 表项高度
			int weaponItemH = ViewUtil.TextLayout.itemHeight("woundlist", listRect[5], 3);
			short scroll = listRect[4];

			// 列表裁切开始
			int[] oldClip = BasePaint.getClip();
			BasePaint.setClip(x, y, listW, listULH);
			for (int i = 0; i < GameWidgets.ListStore.getCount("woundlist"); i++) {
				int itemY = GameWidgets.ListStore.getItemY("woundlist", i);
				if (itemY + weaponItemH - scroll <= 0 || itemY - scroll > listULH) {
					continue;
				}
				boolean onScript = GameWidgets.ListStore.getSelected("woundlist") == i && flagA == 1
						&& actionFlag1 == 0;
				int listItemY = itemY + y;
				int titleY = listItemY - scroll;
				DrawUtil.drawBox(5, x, titleY, listW, weaponItemH);

				short icon = DrawUtil.getIconId(SoldierData.iconOf(byteCache[i]), 0);
				int troopsImgW = BaseRes.getResWidth(icon, 0);
				int troopsImgH = BaseRes.getResHeight(icon, 0);
				int iconBux = x + 5;
				// 表项标题
				String stateStr = ViewUtil.TextLayout.drawIconAndStart(weaponItemH, troopsImgH, 2, titleY, icon, iconBux, 0)
						.append(TextRes.get(843, "", null)).append(SoldierData.nameOf(byteCache[i])).toString();
				int stateX = margin + iconBux + troopsImgW;
				StringBuilder builder = ViewUtil.TextLayout.drawAndStart(onScript ? 6280918 : ScreenLayout.textColors[2],
						stateStr, stateX, titleY, 0).append(TextRes.get(842, "", null));
				String occuStr = builder.append(FiefData.woundTexts[cityId][i]).toString();
				int occuX = iconBux + margin + troopsImgW;
				int occuY = listItemY + 27 - scroll;
				BasePaint.setColor(onScript ? 16383799 : ScreenLayout.textColors[2]);
				BasePaint.drawString(occuStr, occuX, occuY, 0);
				if (onScript) {
					DrawUtil.drawBox(3, x - 2, listItemY - 3 - scroll, listW + 4, weaponItemH + 6);
				}
			}
			BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		}
		GameWidgets.ButtonBar.draw("woundlist", (actionFlag1 == 1 && flagA == 1), false);
	}

	public static void readTechResult(String data) {
		int code = BaseIO.readInt(data);
		String msg = BaseIO.readUTF(data);
		if (code == 0) {
			DrawUtil.popupVisible = false;
			DrawUtil.showPopup(msg, 0);
			lastAction = 9;
		} else {
			DrawUtil.popupVisible = true;
			DrawUtil.showPopup(msg, 1);
		}
	}

	public static void readLevelData(String data) {
		byte sign = BaseIO.readByte(data);
		int fiefInstanceId = FiefData.fiefIndexOf(BaseIO.readLong(data));
		byte leach = BaseIO.readByte(data);
		byte levels[] = new byte[leach];
		int startDists[] = new int[leach];
		for (int i = 0; i < leach; i++) {
			levels[i] = BaseIO.readByte(data);
			startDists[i] = BaseIO.readInt(data);
		}
		FiefData.slotTypes[fiefInstanceId] = levels;
		FiefData.slotValues[fiefInstanceId] = startDists;
		if (sign >= 0) {
			DrawUtil.popupVisible = false;
		} else {
			DrawUtil.showError(TextRes.get(944, "", null));
		}
		refreshIdleSoldiers();
	}

	public static void readFiefUpdate(String data) {
		byte result = BaseIO.readByte(data);
		if (result == -3) {
			FiefData.readAll(data);
			CityData.read(data);
		} else if (result == -4) {
			FiefData.readOne(BaseIO.readLong(data), data);
		} else if (result == 0) {
			BadgeData.read(data);
			PlayerData3.balance = BaseIO.readLong(data);
			PlayerData3.balanceLimit = BaseIO.readLong(data);
		}
		PacketHandler.handle(data);
		if (result == 0) {
			DrawUtil.popupVisible = false;
		} else {
			DrawUtil.showError(TextRes.get(1346, "", null));
		}
		currentState = 3;
		dispatchBuildStep();
	}

	public static void dispatchBuildStep() {
		byte step = FiefData.buildStage(cityId, selectedLevel);
		buildStep = step;
		if (step < 3) {
			showCheckHouse();
			cursorDir = 0;
		} else if (step > 3) {
			handleBuildOver();
		} else if (step == 3) {
			reset();
		}
	}

	public static void readBuildResult(String data) {
		byte result = BaseIO.readByte(data);
		switch (result) {
			case 0:
				PacketHandler.handle(data);
				BadgeData.read(data);
				byte leach = BaseIO.readByte(data);
				byte levels[] = new byte[leach];
				int startDists[] = new int[leach];
				for (int i = 0; i < leach; i++) {
					levels[i] = BaseIO.readByte(data);
					startDists[i] = BaseIO.readInt(data);
				}
				FiefData.slotTypes[cityId] = levels;
				FiefData.slotValues[cityId] = startDists;
				break;
			case -1:
				FiefData.readAll(data);
				CityData.read(data);
				break;
			case -2:
				FiefData.readOne(BaseIO.readLong(data), data);
				break;
		}
		if (result == 0) {
			DrawUtil.popupVisible = false;
		} else {
			DrawUtil.showError(TextRes.get(699, "", null));
		}
		currentState = 3;
		dispatchBuildStep();
	}

	public static void readOwnTechResult(String data) {
		byte result = BaseIO.readByte(data);
		if (result == -3) {
			FiefData.readAll(data);
			CityData.read(data);
		} else if (result == -4) {
			FiefData.readOne(BaseIO.readLong(data), data);
		} else if (result == 0) {
			BadgeData.read(data);
			PlayerData3.balance = BaseIO.readLong(data);
			PlayerData3.balanceLimit = BaseIO.readLong(data);
		}
		if (result != -5) {
			ByteData.read(data);
		}

		if (result == 0) {
			DrawUtil.popupVisible = false;
		} else {
			DrawUtil.showError(TextRes.get(1346, "", null));
		}
		reset();
	}
}
