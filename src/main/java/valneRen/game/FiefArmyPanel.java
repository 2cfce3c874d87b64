/*
 * Draws and drives the fief army screens: a six-tab fief page (overview, building slots, idle
 * soldiers, wounded, prison, garrison), the building and research sub-panels, a recruit queue,
 * item and city pick lists, and the prop menu. All state lives in public static fields shared with
 * ArmyPage, FiefPage and the read handlers. cityId and cacheKey, set by setFief, name the fief
 * that most draws index FiefData with. Read methods parse a server reply from a BaseIO stream key,
 * store it in FiefData, CityData, BadgeData or PlayerData3, then set view fields (currentState,
 * buildStep, lastAction, hideFlag) that drawBuildPanel switches on in the next frame. Layout
 * methods such as initTabLayout, selectTab, openWoundList, setupTroopPanel and loadList build list
 * rows and rectangles whose row heights the matching draw methods repeat for culling and
 * highlights.
 */
package valneRen.game;

import app.net.PacketHandler;
import app.ui.view.ViewUtil;
import app.ui.view.ViewUtil.TextLayout;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.AppVersion;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.BadgeData;
import valneRen.data.BuildData;
import valneRen.data.BuildingIndex;
import valneRen.data.ByteData;
import valneRen.data.CityData;
import valneRen.data.FiefData;
import valneRen.data.ItemText;
import valneRen.data.PlayerData2;
import valneRen.data.PlayerData3;
import valneRen.data.SoldierData;
import valneRen.data.TextRes;
import valneRen.data.TileMapper;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ListStore;
import valneRen.gameHD.UiHelper;
import valneRen.data.CountryData;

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
	public static byte[] entryFlags;
	public static short[][][] dataCodes;
	public static int[] goldCosts;
	public static byte actionType;
	public static int[] amounts;
	public static byte fiefState;
	public static byte[][][] dataFlags;
	public static int[] itemCurrent;
	/**
	 * Chooses what drawOwnTech paints: 0 the own-tech list with its frame button, 1 the building
	 * panel through drawBuildPanel. Any other value draws only the background and an open popup.
	 */
	public static int techState;
	public static int[] cachedIds;
	public static int garrisonCount;
	public static short[][][] buildTable;
	public static int[] employCosts;
	/**
	 * Rectangle of the frame button under the own-tech list as x, y, w, h. loadOwnTechs places it
	 * 5 px inside the right edge of the drawing area, ending 3 px above the frame bottom.
	 */
	public static short[] ownTechRect;
	public static int[] houseLevels;
	public static int garrisonPower;
	/**
	 * Ids of the fiefs listed by loadList for menu types 0 and 4. The default row style of drawRow
	 * resolves each through FiefData.indexOf, so each id must belong to a loaded fief.
	 */
	public static long[] buildTimes;
	public static int[] employSpeed;
	/**
	 * Focus inside the own-tech page: 0 puts it on the list, so the selected row gets a box; 1
	 * moves it to the frame button, which is then drawn highlighted.
	 */
	public static byte ownTechState;
	public static int[] actionTimers;
	public static long[] itemTimes;
	public static int[] itemCounts;
	/**
	 * Packed tech keys collected by loadOwnTechs, one list row each. drawOwnTech tells null (text
	 * 650) apart from an empty array (text 5) when there is nothing to list.
	 */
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
	/**
	 * Index into itemCodes and itemCounts of the item the prop menu acts on. loadPropPanel resets
	 * it to 0; checkUseItem and showHealResult read the code at this index.
	 */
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
	/**
	 * Page drawn by paint(): 0 entry page, 2 state view, 4 benefit page, 5 item list, 6 and 7 only
	 * a flush, 8 name input with city list. Other values paint nothing.
	 */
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
	public static short[][] subButtons;
	public static byte[][] itemLevels;
	/**
	 * Top-level view of drawBuildPanel: 1 popup buttons, 3 building view, 4 house chooser, 5 state
	 * view, 6 cancel confirmation, 20 top layer only. The build read handlers set 3 before they
	 * dispatch.
	 */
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
	public static int detailHeight;
	public static long lastTroopsId;
	public static int employState;
	public static int employCur;
	/**
	 * Row height of the benefit list in paintBenefitPage. It sizes each row box and the vertical
	 * centring of the row text.
	 */
	public static int employStep;
	public static String employTitle;
	public static int employCurTotal;
	public static byte healMode;
	public static long checkTarget;
	public static short maxTroops;
	public static int optionHeight;
	/**
	 * Stage of the selected slot from FiefData.buildStage, stored by dispatchBuildStep. Below 3
	 * the view follows cursorDir, at 3 it follows hideFlag, above 3 lastAction. For stages 0 to 2
	 * it also indexes the three step texts and picks the cost lines.
	 */
	public static int buildStep;
	public static long countdownId;
	public static short maxSoldiers;
	public static int baseIndex;
	/**
	 * Sub-view while buildStep is below 3: 0 draws the check-house details in drawBuildPanel, 1 to
	 * 4 hand over to ArmyPage drawers. dispatchBuildStep resets it to 0 whenever it takes that
	 * branch.
	 */
	public static byte cursorDir;
	public static byte costMode;
	public static short[] bounds;
	public static long[] cachedTimes;
	/**
	 * Sub-view while buildStep is above 3: 0 is the troop view laid out by setupTroopPanel, 5 and
	 * 8 the recruit panel, 9 only the top layer. readTechResult selects 9 after a successful
	 * reply.
	 */
	public static byte lastAction;
	/**
	 * With flagA it decides wound-list focus: a row is highlighted only while flagA is 1 and this
	 * is 0, and the wound button bar is highlighted when both are 1.
	 */
	public static int actionFlag1;
	public static int[] employTotals;
	public static String itemName;
	public static int[] itemValues;
	public static String[] entryNames;
	public static byte[] dataBytes;
	/**
	 * Wound types of the current fief, set by openWoundList from FiefData.woundTypes. Row i of the
	 * wound list shows the icon and name of byteCache[i], and onWoundAction copies the selected
	 * value into scrollOffset.
	 */
	public static byte[] byteCache;
	public static short[] itemPrices;
	public static byte[] employBytes;
	public static int useMode;
	/**
	 * Row height of the list built by loadList and painted by paintItemPage, never below 60.
	 * paintWaitScreen also uses it for the height of its input box and list rows.
	 */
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
	/**
	 * Index of the current fief in FiefData, set by setFief from cacheKey. The per-fief arrays
	 * here are read at [cityId], so it must change together with cacheKey.
	 */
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
	// row height of a built slot
	public static int cursor;
	public static byte[] itemPercents;
	public static byte cancelState;
	public static int scrollRange;
	public static String[] cityOwners;
	public static short[] buttonIdList;
	public static int confirmIndex;
	public static short currentPrice;
	public static short[] bottomIcons;
	public static int menuRow;
	public static int buildSlot;
	public static long[] buildEndTimes;
	public static int houseTimeSlot;
	public static short nextUpgradeTime;
	/**
	 * Content rectangle inside the tab area as x, y, w, h, computed by initTabLayout. The tab
	 * lists are placed 5 px inside it and 30 px narrower to leave room for a scroll bar.
	 */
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
	/**
	 * Set to 1 when the wound tab has focus; drawWoundList checks it together with actionFlag1 for
	 * the row highlight and the button bar.
	 */
	public static int flagA;
	public static byte techRecapType;
	public static int[] employLevelValues;
	public static long[] prisonList;
	public static int[] confirmRect;
	/**
	 * Font height read once when the class loads; drawRow spaces its text lines by lineHeight,
	 * which holds the same value.
	 */
	public static final int fontHeight = BasePaint.getFontHeight();
	public static int screenWidth = BaseUtil.getScreenW();
	public static int screenHeight = BaseUtil.getScreenH();
	public static final int lineHeight = BasePaint.getFontHeight();
	/**
	 * Horizontal margin scaled to the screen, 5 px per 240 px of width; a 480 px wide screen gives
	 * 10. checkUseItem recomputes it and margin from the current screen size.
	 */
	public static int marginX = FiefArmyPanel.screenWidth * 5 / 240;
	public static int margin = FiefArmyPanel.screenHeight * 5 / 320;
	/**
	 * Width and height of the clipped list area used by drawOwnTech, the check-house description
	 * and the recruit queue. Both start at 0, which clips everything away until another method
	 * sets them.
	 */
	public static int clipWidth = 0;
	public static int clipHeight = 0;
	public static int offsetX = 0;
	public static int offsetY = 0;
	public static int lastSelect = 0;
	public static int gap = DrawUtil.scaleHeight(8);
	/**
	 * Width of the own-tech frame button: twice marginX plus 60, e.g. 80 on a 480 px wide screen.
	 */
	public static int panelWidth = FiefArmyPanel.marginX * 2 + 60;
	public static long pendingKey = -1L;
	public static final short[][] subBtnIds = {};
	public static int hoverIndex = -1;
	public static String message = "";
	public static int actionCount = 0;
	public static final int iconHeight = BaseRes.getResHeight(1876, 0);
	/**
	 * Index of the selected building slot in the current fief. buildTabs restores the list
	 * selection to it, and the build views read the type, level and queue of this slot.
	 */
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
	public static int scrollTop = 0;
	public static boolean buyConfirming = false;
	public static int itemOffset = 0;
	public static boolean requestPending = false;
	/**
	 * Selection flags of the recruit list, 1 meaning selected. loadList reallocates it to the row
	 * count; paintItemPage counts the ones and drawRow draws the check mark.
	 */
	public static byte[] flagList = new byte[0];
	/**
	 * Resource keys of the item-menu buttons. checkUseItem passes entries 0, 1, 2 and 9 together
	 * with icon ids in the same order as the buttons it shows.
	 */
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
	/**
	 * Id of the current fief, stored by setFief next to its index cityId; -1 until a fief is set.
	 * Wound, garrison and heal requests send this id.
	 */
	public static long cacheKey = -1L;

	/**
	 * Draws the own-tech page. Rows come from itemKeys and scroll with the "owntech" list store;
	 * each shows an icon and name, then a level line or a progress bar by tech status. An open
	 * popup is drawn last, over either techState branch.
	 */
	public static void drawOwnTech() {
		ScreenLayout.drawBackground();
		switch (techState) {
			case 0:
				ScreenLayout.drawTitle((short) 2772);// 绘制标题

				short[] rect = ownTechRect;
				// The frame button is drawn highlighted only while ownTechState is 1, that is
				// while focus is off the list.
				DrawUtil.drawFrame(rect[0], rect[1], 1, rect[2], 2547, ownTechState == 1);

				int x = DrawUtil.contentX + 5;
				int y = DrawUtil.contentY + 5;
				// A null or empty itemKeys skips the list entirely; the else branch tells the two
				// cases apart by text id.
				if (itemKeys != null && itemKeys.length != 0) {
					// 列表裁切开始
					int[] oldClip = BasePaint.getClip();
					// The scroll bar is drawn before the clip is set, at the right edge of the
					// list, so it is not cut off.
					GameWidgets.ListStore.drawScrollBar("owntech", clipWidth + x - 5, y, clipHeight);
					DrawUtil.drawFrame(x, y + clipHeight, 10, clipWidth, -1, false);
					// The clip starts 3 px above the list so the selection box, drawn 3 px above
					// its row, stays visible on the first row.
					BasePaint.setClip(x, y - 3, clipWidth, clipHeight);
					int tmpW = clipWidth - 10;
					int listItemH = ViewUtil.TextLayout.itemHeight("owntech", GameWidgets.ListStore.getRect("owntech")[5], 3);
					// Index 4 of the list rect is the current scroll offset; every row position
					// below is shifted up by it.
					short scroll = GameWidgets.ListStore.getRect("owntech")[4];
					for (int idx = 0; idx < itemKeys.length; idx++) {
						int itemY = GameWidgets.ListStore.getItemY("owntech", idx);
						// Rows wholly above or below the clip are skipped. With scroll 120 and
						// rows 60 high, a row at itemY 40 ends at -20 and is skipped, while one at
						// 100 starts at -20 and is drawn.
						if (itemY + listItemH - scroll <= 0 || itemY - scroll >= clipHeight) {
							continue;
						}
						int labelY = ViewUtil.TextLayout.rowTextY(y, itemY, scroll, 5, x, tmpW, listItemH);
						// 绘制表项背景（选中）
						if (ownTechState == 0 && GameWidgets.ListStore.getSelected("owntech") == idx) {
							DrawUtil.drawBox(3, x - 2, labelY - 3, tmpW + 6, listItemH + 6);
						}
						int iconX = x + 5;
						// Each key packs several values: part 1 is the tech index used for names
						// and status, part 0 the instance id compared with item owners, and
						// getSlot gives the level argument passed with it.
						int resId = (int) FiefData.getPart(itemKeys[idx], 1);
						long instanceId = FiefData.getPart(itemKeys[idx], 0);
						int lv = FiefData.getSlot(itemKeys[idx]);
						int techLevel = FiefData.techLevel(resId, lv);
						int status = FiefData.techStatus(resId, lv);
						// The small icon is chosen by category 3 and the tech level, so it changes
						// as the tech levels up.
						short smallIcon = DrawUtil.getIconId(FiefData.iconOf(3, techLevel), 0);
						int w = BaseRes.getResWidth(smallIcon, 0);
						// 图标垂直居中
						BaseRes.drawPng(smallIcon, iconX, (listItemH - BaseRes.getResHeight(smallIcon, 0)) / 2 + y + itemY
								- scroll, 0);
						int textX = w + 5 + iconX;

						// True only for the selected row while the list has focus; status 2 and 3
						// rows then keep their bright progress colour.
						boolean onScript = ownTechState == 0 && idx == GameWidgets.ListStore.getSelected("owntech");

						String stateTxt = TextRes.get(804, "", null);
						BasePaint.setColor(8321219);
						BasePaint.drawString(stateTxt, textX, labelY, 0);
						BasePaint.setColor(3328089);
						StringBuilder nameBuilder = new StringBuilder();
						ViewUtil.TextLayout.appendText(2092, "", null, nameBuilder, "");
						BasePaint.drawString(nameBuilder.append(FiefData.techNames[resId]).toString(), textX,
								y + 20 + itemY - scroll, 0);
						// Status 1 shows the level and the first special item owned by this
						// instance, or text 732 when it owns none.
						if (status == 1) {
							String[][] parameters1 = { { "", ViewUtil.TextLayout.numberText(techLevel, "") } };
							stateTxt = ViewUtil.TextLayout.joinText(ViewUtil.TextLayout.startText(""),
									TextRes.get(32, "", parameters1), "");
							// The level text starts right after the width of text 804 so it
							// continues the first line.
							int levelX = BasePaint.getStringWidth(TextRes.get(804, "", null)) + textX;
							BasePaint.setColor(8321219);
							BasePaint.drawString(stateTxt, levelX, labelY, 0);
							// 查找归属该科技的特产
							String enStr = "";
							// Linear scan of ByteData.items; it stops at the first item of type 0
							// whose owner equals this instance id.
							for (int i = 0; i < ByteData.items.length; i++) {
								byte item = ByteData.items[i];
								if (FiefData.itemType(item) == 0 && FiefData.itemOwner(item) == instanceId) {
									enStr = TextRes.get(731, "", null) + FiefData.itemName(item);
									break;
								}
							}
							if (!enStr.equals("")) {
								// The owned-item line wraps within the text column: row width
								// minus the icon width and a 10 px margin.
								DrawUtil.drawWrappedText(enStr, textX, labelY + 40, tmpW - w - 10, 3328089);
							} else {
								enStr = TextRes.get(732, "", null);
								BasePaint.setColor(3328089);
								BasePaint.drawString(enStr, textX, y + 40 + itemY - scroll, 0);
							}
						} else if (status == 2) {
							int alterLv = techLevel + 1;
							// Progress percent is (total - remaining) * 100 / total, with
							// remaining taken from the millisecond value divided by 1000. A total
							// of 600 and 150 remaining gives 75.
							int allEffe = FiefData.levelDuration(3, alterLv);
							int effeNum = FiefData.remainingTime(resId, lv) / 1000;
							DrawUtil.drawProgressBar(textX, y + 40 + 4 + itemY - scroll, tmpW - w - 15,
									(allEffe - effeNum) * 100 / allEffe);
							// The selected row keeps a fixed bright colour; other rows use the
							// shared text colour 2.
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
					// The previous clip is restored so the popup and later drawing are not
					// confined to the list.
					BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
				} else {
					// 不显示列表
					DrawUtil.drawBox(5, x, y, clipWidth, clipHeight);
					// 绘制提示
					String noBuildings = TextRes.get(650, "", null);
					// A null itemKeys keeps text 650; an empty array switches to text 5.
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

	/**
	 * Draws tab 3, the wounded soldiers of the current fief: one row per entry of the "woundlist"
	 * store with icon, name and a text from FiefData.woundTexts. An empty list shows a fitted
	 * message in panelBounds instead. The button bar is drawn in both cases.
	 */
	public static void drawWoundList() {
		short[] listRect = GameWidgets.ListStore.getRect("woundlist");
		short x = listRect[0];
		short y = listRect[1];
		short listULW = listRect[2];
		short listULH = listRect[3];
		// The row count comes from the list store; openWoundList added one row per byteCache
		// entry, so the two match until the list is rebuilt.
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
			// The clip follows the list width, which is 20 px wider when no scroll bar was drawn.
			BasePaint.setClip(x, y, listW, listULH);
			for (int i = 0; i < GameWidgets.ListStore.getCount("woundlist"); i++) {
				int itemY = GameWidgets.ListStore.getItemY("woundlist", i);
				// Rows entirely above the view or starting below its bottom are skipped; a row
				// starting exactly at the bottom edge is still drawn.
				if (itemY + weaponItemH - scroll <= 0 || itemY - scroll > listULH) {
					continue;
				}
				// A row is highlighted only while the list has focus (flagA 1, actionFlag1 0); the
				// bar at the end uses both equal to 1 instead.
				boolean onScript = GameWidgets.ListStore.getSelected("woundlist") == i && flagA == 1
						&& actionFlag1 == 0;
				int listItemY = itemY + y;
				int titleY = listItemY - scroll;
				DrawUtil.drawBox(5, x, titleY, listW, weaponItemH);

				// byteCache[i] is the soldier type of row i; icon and name both come from it.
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
				// woundTexts is indexed by fief and row, so it must stay parallel to the
				// woundTypes array copied into byteCache.
				String occuStr = builder.append(FiefData.woundTexts[cityId][i]).toString();
				int occuX = iconBux + margin + troopsImgW;
				int occuY = listItemY + 27 - scroll;
				BasePaint.setColor(onScript ? 16383799 : ScreenLayout.textColors[2]);
				BasePaint.drawString(occuStr, occuX, occuY, 0);
				// The selection frame is drawn after the row text, 2 px wider on each side and 3
				// px above the row.
				if (onScript) {
					DrawUtil.drawBox(3, x - 2, listItemY - 3 - scroll, listW + 4, weaponItemH + 6);
				}
			}
			BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		}
		// The button bar is highlighted only when focus has moved from the rows to the buttons.
		GameWidgets.ButtonBar.draw("woundlist", (actionFlag1 == 1 && flagA == 1), false);
	}

	/**
	 * Reads a result code and a message. Code 0 hides the current popup, shows the message as type
	 * 0 and sets lastAction 9 so drawBuildPanel draws only the top layer. Any other code keeps the
	 * popup flag set and shows the message as type 1.
	 */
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

	/**
	 * Reads the slot layout of one fief: a sign byte, the fief id, then a count and that many
	 * pairs of slot type (byte) and value (int). Both arrays replace the fief's entries in
	 * FiefData before the sign is checked, so a negative sign still stores them and then shows
	 * error text 944. The idle soldier list is refitted afterwards.
	 */
	public static void readLevelData(String data) {
		byte sign = BaseIO.readByte(data);
		int fiefInstanceId = FiefData.fiefIndexOf(BaseIO.readLong(data));
		byte leach = BaseIO.readByte(data);
		// A count of 0 gives empty arrays, which clear the fief's slot data.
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

	/**
	 * Handles a fief update: result -3 reloads all fiefs and cities, -4 one fief by id, 0 reads
	 * badges and the player's balance and its limit. The entry table is read for every result. Any
	 * result other than 0 shows error text 1346, and the view goes back to state 3 for a fresh
	 * dispatch.
	 */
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
		PacketHandler.loadEntries(data);
		if (result == 0) {
			DrawUtil.popupVisible = false;
		} else {
			DrawUtil.showError(TextRes.get(1346, "", null));
		}
		// currentState is set before dispatching so drawBuildPanel draws the building view chosen
		// by the new stage.
		currentState = 3;
		dispatchBuildStep();
	}

	/**
	 * Picks the building view from the selected slot's stage: below 3 opens the check-house view
	 * at sub-view 0, above 3 refreshes the fief view, exactly 3 returns to the research list
	 * through reset(). The stage is kept in buildStep for drawBuildPanel.
	 */
	public static void dispatchBuildStep() {
		byte step = FiefData.buildStage(cityId, selectedLevel);
		buildStep = step;
		if (step < 3) {
			ArmyPage.showCheckHouse();
			cursorDir = 0;
		} else if (step > 3) {
			ArmyPage.refreshFief();
		} else if (step == 3) {
			reset();
		}
	}

	/**
	 * Handles the build reply. Result 0 reads entries and badges, then count-prefixed slot types
	 * and values stored for the current fief cityId, not for an id in the reply. Result -1 reloads
	 * all fiefs and cities, -2 one fief by id; other codes read nothing more. Every non-zero
	 * result shows text 699 before the view is dispatched again.
	 */
	public static void readBuildResult(String data) {
		byte result = BaseIO.readByte(data);
		switch (result) {
			case 0:
				PacketHandler.loadEntries(data);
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

	/**
	 * Handles the own-tech reply like readFiefUpdate: -3 full reload, -4 one fief, 0 badges and
	 * balance. The byte table is read for every result except -5, and the view returns to its
	 * first state through reset() instead of a stage dispatch.
	 */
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

    // 0 overview, 1 buildings, 2 idle soldiers, 3..5 drawn by their own panels
    public static int currentTab;
    public static short[] analysiseRect;
    public static short[] rightButtonRect;
    public static short[] leftButtonRect;
    public static int buildMode;
    public static int tipTimer;
    public static byte buildResult;
    public static int viewState;
    public static int scrollY;
    public static int currentItemId;
    public static int upgradeMode;
    public static byte dialogType;
    public static long[] garrisonIds;
    public static int listTop;
    public static byte militaryMode;
    public static int listStep;
    // short[x, y, w, h]
    public static short[] panelRect;
    public static short[] tabRect;
    public static short[] buttonRectA;
    public static short[] buttonRect;
    public static int loadState;

    public static int contentHeight = 0;
    public static int listHeight = 0;
    public static final short[][] cors = new short[][] { { 2200, 2201 }, { 2162, 2161 }, { 2197, 2196 }, { 2183, 2182 }, { 2283, 2282 }, { 2253, 2252 }};
    public static int tabIndex = -1;

    public static final short[][] ids = new short[][] {
        {2281, 2280}, {2174, 2173}, {2191, 2190},
        {2268, 2267}, {2289, 2288}, {2245, 2244},
        {2178, 2177}
    };
    public static int listPage = 1;
    public static byte prereqMissing = -1;
    public static byte prereqMissing1 = -2;
    public static byte lordLevelLow = -3;
    public static byte prereqMissing2 = -5;
    public static byte copperShort = -6;
    public static byte foodShort = -7;
    public static int itemSource = -1;
    public static byte listMode = 0;

    /**
     * Lays out the fief page from the screen's content rect: the tab area, the content rect
     * panelBounds, the title icon rect, the bottom button at the right end and a second button
     * placed by alignIn. It then refills the six tabs of "fTab" and lays out tab 0. render calls
     * this itself while bottomRect is still null.
     */
    public static void initTabLayout() {
        viewState = 0;
        panelRect = ScreenLayout.getContentRect();
        // The tab area is inset 25 px left and right and starts headerY below the panel top; its
        // height goes through TextLayout.limit with 40 and 25.
        tabRect = new short[] { (short)(panelRect[0] + 25), (short)(panelRect[1] + ScreenLayout.headerY), (short)(panelRect[2] - 50), (short)TextLayout.limit(40, 25, panelRect[3] - ScreenLayout.headerY) };
        panelBounds = new short[] { (short)(tabRect[0] + 5), (short)(tabRect[1] + ScreenLayout.gapX + 5), (short)(tabRect[2] - 10), (short)(tabRect[3] - ScreenLayout.gapX - 10) };
        int btnHeight = DrawUtil.heightOf(40);
        int btnWidth = DrawUtil.widthOf(40);
        // The title icon rect takes the size of resource 873 and is raised by half the difference
        // between the icon and the font height, so icon and title text share a middle line.
        buttonRectA = new short[] { (short)(panelRect[0] + 25), (short)(panelRect[1] + ScreenLayout.gapZ + 10 - (BaseRes.getResHeight(873, 0) - BasePaint.getFontHeight())/2), (short)BaseRes.getResWidth(873, 0), (short)BaseRes.getResHeight(873, 0) };

        // Cleared so render draws resource 873 rather than the busy icon 874.
        busy = false;

        bottomRect = new short[] { (short)TextLayout.alignEnd(panelRect[0], panelRect[2], -25, btnWidth), (short)TextLayout.alignEnd(panelRect[1], panelRect[3], -15, btnHeight), (short)btnWidth, (short)btnHeight };
        buttonRect = new short[] { (short)TextLayout.alignIn(panelRect[2], btnWidth, 2, panelRect[0]), (short)TextLayout.alignEnd(panelRect[1], panelRect[3], -15, btnHeight), (short)btnWidth, (short)btnHeight };

        GameWidgets.TabBar.reset("fTab");
        // the tab bar gets its own copy of the tab area
        GameWidgets.TabBar.setBounds("fTab", new short[] { tabRect[0], tabRect[1], tabRect[2], tabRect[3] });
        // One tab per icon pair in cors; tab i gets text id 90006 + i, so the six tabs use ids
        // 90006 to 90011.
        for(int i=0; i<cors.length; i++) {
            GameWidgets.TabBar.addTab("fTab", cors[i], TextRes.get(90006 + i, "", null), false, (byte)43);
        }
        // currentTab is read back from the tab bar rather than set, so the tab bar decides which
        // tab opens.
        currentTab = GameWidgets.TabBar.getSelected("fTab");

        showBuildingList();

        // loadState 1 records that the layout has been built; UiHelper.refresh then runs with it
        // set.
        loadState = 1;
        UiHelper.refresh();
    }

    /**
     * Tab 0: the seven buttons of the overview in one row along the bottom of the tab area,
     * spread evenly; render draws the fief's figures above them.
     */
    public static void showBuildingList() {
        int w = DrawUtil.widthOf(8);
        int h = DrawUtil.heightOf(8);
        // Seven buttons share the width with eight equal gaps. Width 400 and buttons 40 wide give
        // gaps of 15, so the buttons start at 15, 70, 125 and so on from the left of panelBounds.
        int space = (panelBounds[2] - w * 7) / 8;
        // The buttons sit 5 px above the bottom of panelBounds.
        int y = panelBounds[1] + panelBounds[3] - h - 5;
        int[][] r = new int[7][];
        for (int i = 0; i < 7; i++) {
            r[i] = new int[] { panelBounds[0] + space + (w + space) * i, y, w, h };
        }
        firstButtonRect = r[0]; secondButtonRect = r[1]; thirdButtonRect = r[2]; fourthButtonRect = r[3];
        fifthButtonRect = r[4]; sixthButtonRect = r[5]; seventhButtonRect = r[6];
        // Selection returns to the first button each time tab 0 is laid out.
        selectedButton = 0;
    }

    /**
     * Tab 1: one row per building slot of the current fief, 30 high for an empty slot and cursor
     * high for a built one. The selected slot stays selected.
     */
    public static void buildTabs() {
        // The built-slot row height is three font heights but at least 60: a 16 px font gives 48,
        // raised to 60; a 24 px font gives 72.
        if ((cursor = BasePaint.getFontHeight() * 3) < 60) {
            cursor = 60;
        }
        byte[] slots = FiefData.buildingTypes[cityId];
        // Empty slots (type -1) get 30 px rows, built ones the cursor height; render repeats the
        // same heights to cull rows and size the highlight, so both must change together.
        if (GameWidgets.ListStore.create("buildTabName", new short[] { (short)(panelBounds[0] + 5), (short)(panelBounds[1] + 5), (short)(panelBounds[2] - 30), (short)(panelBounds[3] - 10) }) == 0) {
            for (int slot = 0; slot < slots.length; slot++) {
                GameWidgets.ListStore.addItem("buildTabName", slots[slot] == -1 ? 30 : cursor);
            }
        }
        // Selection is restored to selectedLevel after the rows are added.
        GameWidgets.ListStore.setSelectedIndex("buildTabName", selectedLevel);
    }

    // The current fief: its id (cacheKey) and its index into FiefData (cityId), also of the page status 12 draws (ArmyPage).
    public static void setFief(long fiefId) {
        cacheKey = fiefId;
        // FiefData.indexOf gives a negative index for an unknown id, which select uses to detect a
        // missing fief.
        cityId = FiefData.indexOf(fiefId);
        FiefPage.setFief(fiefId);
    }

    // Opens status 12's page on the given fief, at the overview tab, as the main screen's fief button does.
    public static void open(long fiefId) {
        setFief(fiefId);
        FiefPage.init();
    }

    // Opens status 12's page at tab (0..5), on its fief (the main screen's when it has none yet).
    public static void select(int tab) {
        // When ArmyPage's fief is not among the loaded fiefs, the fief of FrontData.currentFiefId
        // is set first.
        if (FiefData.indexOf(ArmyPage.cacheKey) < 0) {
            setFief(FrontData.currentFiefId);
        }
        FiefPage.init();
        ArmyPage.selectTab(tab);
    }

    // Back to the first view of a building: research shows its list again (ArmyPage keeps the
    // list and the update side of these views).
    public static void reset() {
        hideFlag = 0;
        ArmyPage.reset();
    }

    /**
     * Returns "yes" when the given building slot can be built, otherwise a message for the first
     * failed check. Food is checked first, then copper, then the prerequisite building. The food
     * message ends with the upgrade failure text when upgradeMode is non-zero and with the build
     * failure text otherwise; the copper message always ends with the build failure text.
     */
    public static String buildTipMessage(int unitType, int slot) {
        long cost = FiefData.getFoodCost(unitType, slot);
        long copper = FiefData.copperCost(unitType, slot);

        String message;
        if (cost > PlayerData3.food) {
            message = TextRes.getText(302, "di_\u63d0\u793a\u7cae\u98df\u4e0d\u591f", null);

            if (upgradeMode != 0) {
                message += TextRes.getText(814, "di_\u63d0\u793a\u5347\u7ea7\u5931\u8d25", null);
            } else {
                message += TextRes.getText(813, "di_\u63d0\u793a\u5efa\u9020\u5931\u8d25", null);
            }
        } else if (copper > PlayerData3.copper) {
            message = TextRes.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", null);
            message += TextRes.getText(813, "di_\u63d0\u793a\u5efa\u9020\u5931\u8d25", null);
        } else {
            // The requirement table is indexed by the 1-based slot minus 1, so slot 1 reads column
            // 0. A building type missing from BuildingIndex keeps i at -1 and passes.
            int index = BuildingIndex.indexOf(unitType);
            byte i = -1; if(index >= 0) {
                i = BuildingIndex.requirements[index][slot - 1]; }

            if(i == -1) return "yes";
            // the required building must exist in this fief at or above the needed level
            for(int j = 0; j< FiefData.buildingTypes[cityId].length; j++) {
                // The prerequisite is met by any slot of this fief holding building type i at a
                // level at least getRequiredLevel(unitType, slot).
                if (FiefData.buildingTypes[cityId][j] == i && FiefData.getBuildingLevel(cityId, j) >= FiefData.getRequiredLevel(unitType, slot)) {
                    return "yes";
                }
            }
            // The failure message names the prerequisite building type i.
            message = TextRes.getText(815, "di_\u8bf7\u5148\u5347\u7ea7", null);
            message += FiefData.getBuildingName(i);
        }

        return message;
    }

    /**
     * Lays out the troop view of the selected building: header height from the building icon, two
     * small buttons, an analysis button, and a "militay" list of the soldier types this building
     * trains. The types are taken from SoldierData.barracksTypes and sorted by
     * SoldierData.sortOrder, and the list gets 55 px rows. drawBuildPanel uses all of this while
     * lastAction is 0.
     */
    public static void setupTroopPanel() {
        byte buildingType = FiefData.getBuildingType(cityId, selectedLevel);
        short k1 = DrawUtil.resIdOf(FiefData.getBuildingIcon(buildingType, FiefData.getBuildingLevel(cityId, selectedLevel)), 0);
        // When the icon for the current level has no resource (negative id), the level-0 icon's
        // height is used instead.
        int j1 = BaseRes.getResHeight(k1 < 0 ? (int) DrawUtil.resIdOf(FiefData.getBuildingIcon(buildingType, 0), 0) : (int) k1, 0);
        int j = DrawUtil.widthOf(8);
        int k = DrawUtil.heightOf(8);

        offsetX = ScreenLayout.dialogRect[2]-10;

        contentHeight = k*2+15;
        // The header height is the icon height plus 10, and the list height is what is left of the
        // dialog below it.
        contentHeight = j1+10;

        listHeight = TextLayout.fitRes(2477, 0, ScreenLayout.dialogRect[5] - contentHeight - 10, 2);

        short[] d0 = ScreenLayout.dialogRect;
        rightButtonRect = new short[] { (short)TextLayout.alignEnd(d0[0], d0[2], -10, j), (short)TextLayout.alignIn(contentHeight, k, 2, d0[4] + 5), (short)j, (short)k };
        leftButtonRect = new short[] { (short)(d0[0] + d0[2] - 20 - j*2), (short)TextLayout.alignIn(contentHeight, k, 2, d0[4] + 5), (short)j, (short)k };
        analysiseRect = new short[] { (short)(d0[0] + d0[2]-DrawUtil.widthOf(40)), (short)ScreenLayout.bottomGap, (short)DrawUtil.widthOf(40), (short)DrawUtil.heightOf(40) };

        byte type = FiefData.getBuildingType(cityId, selectedLevel);
        int num = 0;

        int i0;
        // First pass counts the soldier types trained by this building type, to size sourceIds.
        for(i0=0;i0<SoldierData.barracksTypes.length;i0++) {
            if(type == SoldierData.barracksTypes[i0]) {
                num++;
            }
        }

        // soldiers of this building, ordered by their sort order
        byte[] sourceIds = new byte[num];
        boolean[] isCheck = new boolean[SoldierData.barracksTypes.length];
        // Selection sort: each pass takes the unchecked matching entry with the smallest
        // sortOrder, and ties keep the earlier index. Sort orders 3, 1, 2 on three matching
        // entries give indexes 1, 2, 0.
        for(i0=0; i0<num; i0++) {
            int index = -1;

            int i1;
            for(i1=0; i1<SoldierData.barracksTypes.length; i1++) {
                if(type == SoldierData.barracksTypes[i1] && isCheck[i1] == false) {
                    if(index >= 0) {
                        if(SoldierData.sortOrder[index] > SoldierData.sortOrder[i1]) {
                            index = i1;
                        }
                    } else {
                        index = i1;
                    }
                }
            }

            // The soldier id of the chosen entry is stored, not its index, and the entry is marked
            // so later passes skip it.
            sourceIds[i0] = SoldierData.ids[index];

            isCheck[index] = true;
        }

        cacheBytes = sourceIds;

        GameWidgets.ListBox.reset("militay");

        short[] d1 = ScreenLayout.dialogRect;
        int top = d1[4] + 5 + contentHeight;
        // The list starts 7 px below resource 2477, which drawBuildPanel draws under the header.
        if(GameWidgets.ListBox.init("militay", new short[] { (short)(d1[0]+5), (short)(BaseRes.getResHeight(2477, 0) + top + 5 + 2), (short)(ScreenLayout.dialogRect[2] - 30), (short)listHeight }) == 0) {
            for(int i=0; i<cacheBytes.length; i++) {
                GameWidgets.ListBox.addItem("militay", 55);
            }
        }

        // Mode 0 puts focus on the left button; drawBuildPanel highlights the right button for 1,
        // list rows for 2 and the analysis button for 3.
        militaryMode = 0;
    }

    /**
     * Switches the fief page to tab x (0..5) and lays out that tab's content; other values are
     * ignored. Tabs 0 to 3 are laid out here, tab 4 by ArmyPage.layoutPrison, and tab 5 clears
     * garrisonIds and requests the garrison list of cacheKey.
     */
    public static void selectTab(int x) {
        if(x >= 0 && x < 6) {
            currentTab = x;
            int i = 0;

            // Focus goes back to the tab bar before the tab is selected.
            GameWidgets.TabBar.setFocus("fTab", 0);
            GameWidgets.TabBar.select("fTab", x);

            if (currentTab == 0) {
                showBuildingList();
            } else if (currentTab == 1) {
                buildTabs();
            } else if (currentTab == 2) {
                // The idle soldier list is rebuilt with 60 px rows, the height render's idle tab
                // derives its rows from.
                GameWidgets.ListBox.reset("idlesoldier");
                if(GameWidgets.ListBox.init("idlesoldier", new short[] { (short)(panelBounds[0]+5), (short)(panelBounds[1]+5), (short)(panelBounds[2] - 30), (short)(panelBounds[3] - 10) }) == 0) {
                    // One row per idle soldier type in the current fief.
                    for(; i<FiefData.idleSoldiers[cityId].length; i++) {
                        GameWidgets.ListBox.addItem("idlesoldier", 60);
                    }
                }
            } else if (currentTab == 3) {
                openWoundList();
            } else if (currentTab == 4) {
                ArmyPage.layoutPrison();
            } else if (currentTab == 5) {
                // The old garrison ids are dropped before a new list is requested for cacheKey.
                garrisonIds = null;
                ArmyPage.layoutGarrison(0);
                ArmyPage.reqGarrisonList(cacheKey, 1);
            }
        }
    }

    /**
     * Opens the build view: viewState 5 and buildMode 6, with any popup and menu cleared first,
     * then marks the screen for redraw.
     */
    public static void openBuildView() {
        viewState = 5;
        GameWidgets.Popup.clear();
        GameWidgets.Menu.clear();
        viewState = 5;
        buildMode = 6;
        buildTipMessage(FiefData.buildingTypes[cityId][selectedLevel], 1);
        ScreenLayout.dirty = true;
    }

    /**
     * Shows the action menu for the focused item and returns -1, except for item 25351 when none
     * is owned, where it shows a shortage message and returns 1. The first rule that matches picks
     * the button set; owning the item adds the use button and, for some items, button 9.
     */
    public static int checkUseItem() {
        // Margins are recomputed from the current screen size, e.g. 480 by 800 gives 10 and 12.
        marginX = FiefArmyPanel.screenWidth * 5 / 240;
        margin = FiefArmyPanel.screenHeight * 5 / 320;

        DrawUtil.widthOf(7);
        DrawUtil.heightOf(7);

        // First rule: any code except 101 when the source is 4 or 6, the source is 0 and the code
        // is not 26, or the code is 115. Owned items get use, 9, buy and return; others only buy
        // and return.
        if (itemCodes[focusIndex] != 101
          && (itemSource == 4 || itemSource == 0 && itemCodes[focusIndex] != 26 || itemSource == 6 || itemCodes[focusIndex] == 115)) {
            if (itemCounts[focusIndex] > 0) {
                String[] at = new String[]{"", "", "", ""};
                ScreenLayout.showMenu(new short[]{2943, 3315, 2940, 2938}, new String[]{buttonNames[1], buttonNames[9], buttonNames[0], buttonNames[2]}, at);
                return -1;
            }
            String[] at = new String[]{"", ""};
            ScreenLayout.showMenu(new short[]{2940, 2938}, new String[]{buttonNames[0], buttonNames[2]}, at);
            return -1;
        }

        // Second rule: items of category 2, except codes 0 and 358, when the app version code is
        // at least 1430000; same button sets as the first rule.
        if (ItemText.getCategory(itemCodes[focusIndex]) == 2
          && itemCodes[focusIndex] != 0
          && itemCodes[focusIndex] != 358
          && AppVersion.getVersionCode() >= 1430000) {
            if (itemCounts[focusIndex] > 0) {
                String[] at = new String[]{"", "", "", ""};
                ScreenLayout.showMenu(new short[]{2943, 3315, 2940, 2938}, new String[]{buttonNames[1], buttonNames[9], buttonNames[0], buttonNames[2]}, at);
                return -1;
            }
            String[] at = new String[]{"", ""};
            ScreenLayout.showMenu(new short[]{2940, 2938}, new String[]{buttonNames[0], buttonNames[2]}, at);
            return -1;
        }

        // Item 25351 offers only use and return, and needs at least one owned.
        if (currentItemId == 25351) {
            if (itemCounts[focusIndex] <= 0) {
                DrawUtil.showMessage(TextRes.getText(905, "di_\u63d0\u793a\u9053\u5177\u4e0d\u8db3", null), 1);
                return 1;
            }
            String[] at = new String[]{"", ""};
            ScreenLayout.showMenu(new short[]{2943, 2938}, new String[]{buttonNames[1], buttonNames[2]}, at);
        } else if (itemCounts[focusIndex] > 0) {
            // Looks the code up in ItemText.itemIds; a missing code sets n to -1. A found positive
            // code gets four buttons including 9, otherwise use, buy and return.
            short n = itemCodes[focusIndex];
            int i = 0;
            while (true) {
                if (i >= ItemText.itemIds.length) {
                    n = -1;
                    break;
                }
                if (ItemText.itemIds[i] == n)
                    break;
                i++;
            }
            if (n > 0) { //shop item
                String[] at = new String[]{"", "", "", ""};
                ScreenLayout.showMenu(new short[]{2943, 3315, 2940, 2938}, new String[]{buttonNames[1], buttonNames[9], buttonNames[0], buttonNames[2]}, at);
            } else {
                String[] at = new String[]{"", "", ""};
                ScreenLayout.showMenu(new short[]{2943, 2940, 2938}, new String[]{buttonNames[1], buttonNames[0], buttonNames[2]}, at);
            }
        } else {
            // Items with no count left get only buy and return.
            String[] at = new String[]{"", ""};
            ScreenLayout.showMenu(new short[]{2940, 2938}, new String[]{buttonNames[0], buttonNames[2]}, at);
        }
        return -1;
    }

    /**
     * Handles a building action reply: error code, one skipped byte, then the building id, whose
     * data is read only when the id is known. Codes 0 and 6 count as success, clear the busy flag
     * and rebuild the slot list. Other codes show a matching text; code 5 instead opens a dialog
     * and sets OfficePage to state 1 with limit 8. A code with no text here shows an empty tip.
     */
    public static void onActionResult(String event) {
        byte errCode = BaseIO.readByte(event);
        BaseIO.readByte(event);
        long uid = BaseIO.readLong(event);
        int slot = FiefData.indexOf(uid);
        if(slot >= 0) {
            FiefData.readBuilding(uid, event);
        }

        if ((errCode == 0) || (errCode == 6)) {
            DrawUtil.busy = false;
            buildTabs();
        } else 
        {
            String errMsg = "";
            if(errCode == 1) errMsg =  TextRes.getText(916, "di_\u63d0\u793a\u5c01\u5730\u4e0d\u5728", null); else
            if(errCode == 2) errMsg =  TextRes.getText(917, "di_\u63d0\u793a\u5efa\u7b51\u4e0d\u5728", null); else
            if(errCode == 3) errMsg =  TextRes.getText(918, "di_\u63d0\u793a\u4f4d\u7f6e\u9519\u8bef", null); else
            if(errCode == 4) errMsg =  TextRes.getText(919, "di_\u63d0\u793a\u6761\u4ef6\u4e0d\u8db3", null); else

            if(errCode == -1) errMsg =  TextRes.getText(920, "di_\u63d0\u793a\u524d\u63d0\u4e0d\u8db3", null); else
            if(errCode == -2) errMsg =  TextRes.getText(921, "di_\u63d0\u793a\u524d\u63d0\u4e0d\u8db31", null); else
            if(errCode == -3) errMsg =  TextRes.getText(922, "di_\u63d0\u793a\u541b\u4e3b\u4e0d\u8db3", null); else
            if(errCode == -4) errMsg =  TextRes.getText(923, "di_\u63d0\u793a\u4eba\u53e3\u6570\u91cf", null); else

            if(errCode == -5) errMsg =  TextRes.getText(924, "di_\u63d0\u793a\u524d\u63d0\u4e0d\u8db32", null); else
            if(errCode == -6) errMsg =  TextRes.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", null); else

            if(errCode == -7) errMsg =  TextRes.getText(302, "di_\u63d0\u793a\u7cae\u98df\u4e0d\u591f", null); else
            if(errCode == -8) errMsg =  TextRes.getText(925, "di_\u63d0\u793a\u6b63\u5728\u8bad\u7ec3", null); else

            if(errCode == -9) errMsg =  TextRes.getText(926, "di_\u63d0\u793a\u4e66\u9662\u4e00\u4e2a", null); else
            if(errCode == -10) errMsg =  TextRes.getText(2448, "di_\u5efa\u9020\u5df2\u6ee1\u7ea7", null); else
            if(errCode == 5) errMsg =  TextRes.getText(940, "di_\u63d0\u793a\u961f\u5217\u5df2\u6ee11", null); else
            if(errCode == 7) errMsg =  TextRes.getText(738, "di_\u63d0\u793a5\u4e2a\u961f\u5217", null);

            // a full queue offers a dialog instead of a plain tip
            if(errCode == 5) {
                buildResult = 2;
                errMsg = TextRes.getText(2101, "di_\u4f7f\u7528\u5fad\u5f79", null);

                OfficePage.state = 1;
                OfficePage.limit = 8;
                tipTimer = 20;

                DrawUtil.showDialog(errMsg, 0);
                // Only the code 5 path clears DrawUtil.busy; the other failures leave it as it
                // was.
                DrawUtil.busy = false;
            } else {
                DrawUtil.showTip(errMsg);
            }
        }
    }

   public static int fiefSlot;
   public static byte buySendState;
   public static int pageState2;
   public static byte refreshMode;
   public static byte flagState;
   public static String actionKey;
   public static int woundIndex;
   /**
    * Next step of the wound view as set by onWoundAction: 6 popup open, 8 heal-all confirmation, 9
    * dismiss-all message, 4 illustration.
    */
   public static int cmdState;
   public static byte dismissPending;
   public static int healTargetIndex;
   public static int scrollOffset;
   public static short[] extraBounds;
   public static int screenMargin = FiefArmyPanel.screenHeight * 5 / 320;
   public static int contentWidth = 0;
   /**
    * Height of the own-tech button row; loadOwnTechs keeps it and a 15 px margin free below the
    * list.
    */
   public static int buttonHeight = DrawUtil.scale(8);
   public static final short[][] iconPairs = {{2281, 2280}, {2174, 2173}, {2191, 2190}, {2268, 2267}, {2289, 2288},
         {2245, 2244}, {2178, 2177}};
   public static byte flagMinusTwo = -2;
   public static byte flagMinusThree = -3;
   public static byte flagMinusFive = -5;
   /**
    * Soldier type last passed to initList, kept so readSaveState can rebuild the same prop list.
    */
   public static int armyIndex = -1;
   public static byte subState = 0;

   /**
    * Runs one step of the wound tab. Step 0 opens the five-entry wound popup and remembers the
    * selected row and its wound type. Step 1 acts on actionKey: heal all (asks the server for cure
    * info and shows a confirm with copper and gold), dismiss all (a message) or the illustration.
    * Both steps end with pageState2 7.
    */
   public static void onWoundAction() {
      switch(stepIndex) {
      case 0:
         ScreenLayout.popupOpen = true;
         cmdState = 6;
         ScreenLayout.showPopup(
            new short[]{2598, 2599, 2596, 2547, 2776}, new String[]{"woundpop_healall", "woundpop_heal", "woundpop_dismiss", "woundpop_return", "woundpop_illu"}, new String[]{"", "", "", "", ""}
         );
         // The selected row is kept in woundIndex, and its wound type from byteCache in
         // scrollOffset, for the popup actions that follow.
         int selected = woundIndex = GameWidgets.ListStore.getSelectedIndex("woundlist");
         scrollOffset = byteCache[selected];
         break;
      case 1:
         if (actionKey.equals("woundlist_healall")) {
            healMode = 2;
            cmdState = 8;
            healTargetIndex = -1;
            // Heal-all sets healMode 2 and healTargetIndex -1 and sends both cure-info arguments
            // as -1 for cacheKey.
            ArmyPage.sendCurePreInfo(cacheKey, -1, -1);
            StringBuilder text = new StringBuilder();
            text.append(TextRes.get(836, "di_现有铜钱", null)).append(PlayerData2.copper);
            TextLayout.appendLine(text, "\n", 837, "di_现有黄金", null);
            text.append(PlayerData3.gold).append("\n");
            text.append(TextRes.get(838, "di_治疗请求", null));
            // The confirm text lists the player's copper and gold, each on its own line, before
            // the request text.
            DrawUtil.showConfirm(text.toString(), 2);
         } else if (actionKey.equals("woundlist_dismissall")) {
            dismissPending = 1;
            DrawUtil.showMessage(TextRes.get(839, "di_提示遣散全部", null), 0);
            cmdState = 9;
         } else if (actionKey.equals("woundlist_illu")) {
            cmdState = 4;
            ArmyPage.showIllustration(1, TextRes.get(840, "di_说明伤兵", null), (short)219);
         }
      }

      pageState2 = 7;
   }

   /**
    * Collects the ids of every tech in status 3 across all fiefs, then lays out the "owntech" list
    * with one 60 px row per id and the frame button below it. Focus starts on the list.
    */
   public static void loadOwnTechs() {
      // count the techs in state 3, then collect their ids
      int techCount = 0;

      // Two passes over the same table: the first counts so the array is exactly sized, the second
      // fills it in the same order. Statuses {3, 0} and {3, 3} give three ids; null fief rows are
      // skipped in both passes.
      for(int fief = 0; fief < FiefData.techStatus.length; fief++) {
         if (FiefData.techStatus[fief] != null) {
            for(int tech = 0; tech < FiefData.techStatus[fief].length; tech++) {
               if (FiefData.techStatus[fief][tech] == 3) {
                  techCount++;
               }
            }
         }
      }

      long[] techIds = new long[techCount];
      int next = 0;

      for(int fief = 0; fief < FiefData.techStatus.length; fief++) {
         if (FiefData.techStatus[fief] != null) {
            for(int tech = 0; tech < FiefData.techStatus[fief].length; tech++) {
               if (FiefData.techStatus[fief][tech] == 3) {
                  techIds[next++] = FiefData.techIds[fief][tech];
               }
            }
         }
      }

      itemKeys = techIds;
      // contentHeight is shared with other views; here it leaves room for the button row and a 15
      // px margin.
      contentHeight = DrawUtil.areaHeight - 15 - buttonHeight;
      contentWidth = DrawUtil.areaWidth - 10;
      short[] listRect = new short[]{(short)(DrawUtil.areaX + 5), (short)(DrawUtil.areaY + 5), (short)contentWidth, (short)contentHeight};
      GameWidgets.ListStore.reset("owntech");
      if (GameWidgets.ListStore.create("owntech", listRect) == 0 && itemKeys != null) {
         for(int row = 0; row < itemKeys.length; row++) {
            GameWidgets.ListStore.addItem("owntech", 60);
         }
      }

      // The button is right-aligned 5 px inside the drawing area and ends 3 px above the frame
      // bottom.
      int rectX = DrawUtil.areaX + DrawUtil.areaWidth - 5 - panelWidth;
      int rectBottom = DrawUtil.frameY + DrawUtil.frameHeight - 3;
      int rectHeight = buttonHeight;
      ownTechRect = new short[]{(short)rectX, (short)(rectBottom - rectHeight), (short)panelWidth, (short)rectHeight};
      ownTechState = 0;
   }

   /**
    * Handles the save reply for a unit: result, message, badges, then unit id, amount and two
    * shorts. Every slot in UnitSlots holding that id is updated, duplicates included. The prop
    * list is rebuilt as refreshMode says. With buySendState 1 the message always ends in a dialog;
    * otherwise success is silent and failure shows a plain message.
    */
   public static void readSaveState(String streamKey) {
      DrawUtil.waiting = false;
      byte result = BaseIO.readByte(streamKey);
      String message = BaseIO.readUTF(streamKey);
      BadgeData.read(streamKey);
      long unitId = BaseIO.readLong(streamKey);
      int amount = BaseIO.readInt(streamKey);
      short firstValue = BaseIO.readShort(streamKey);
      short secondValue = BaseIO.readShort(streamKey);
      if (UnitSlots.slotIds != null) {
         for(int group = 0; group < UnitSlots.slotIds.length; group++) {
            if (UnitSlots.slotIds[group] != null) {
               for(int slot = 0; slot < UnitSlots.slotIds[group].length; slot++) {
                  if (UnitSlots.slotIds[group][slot] == unitId) {
                     UnitSlots.slotAmounts[group][slot] = amount;
                     UnitSlots.slotFirstValues[group][slot] = firstValue;
                     UnitSlots.slotSecondValues[group][slot] = secondValue;
                  }
               }
            }
         }
      }

      // refreshMode 0 looks the codes up again from armyIndex; 1 keeps the current itemCodes.
      if (refreshMode == 0) {
         initList(armyIndex, itemCount);
      } else {
         refreshItemList(itemCodes, itemCount);
      }

      if (result == 0) {
         DrawUtil.waiting = false;
         if (buySendState != 1) {
            return;
         }
      } else {
         if (buySendState != 1) {
            DrawUtil.showMessage(message, 1);
            return;
         }

         DrawUtil.waiting = false;
      }

      DialogBox.show(message, (short)3117, null, null, (short)317, true);
   }

   /**
    * Lays out tab 3: byteCache takes the wound types of the fief with id cacheKey and the
    * "woundlist" store gets one 55 px row each. Two buttons (heal all, dismiss all) are registered
    * and placed 15 px above the panel bottom. The wound view starts at step 0.
    */
   public static void openWoundList() {
      GameWidgets.ListStore.reset("woundlist");
      short[] listRect = new short[]{(short)(panelBounds[0] + 5), (short)(panelBounds[1] + 5), (short)(panelBounds[2] - 30), (short)(panelBounds[3] - 10)};
      int fiefIndex = FiefData.indexOf(cacheKey);
      // The fief is looked up by cacheKey here rather than read from cityId, yet drawWoundList
      // reads its texts at cityId, so the two must name the same fief.
      byteCache = FiefData.woundTypes[fiefIndex];
      if (GameWidgets.ListStore.create("woundlist", listRect) == 0 && byteCache != null) {
         for(int row = 0; row < byteCache.length; row++) {
            GameWidgets.ListStore.addItem("woundlist", 55);
         }
      }

      String[] buttonKeys = new String[]{"woundlist_healall", "woundlist_dismissall", "woundlist_illu"};
      int buttonWidth = DrawUtil.buttonWidth(41);
      GameWidgets.ButtonBar.clear("woundlist", true);
      GameWidgets.ButtonPanel.register(buttonKeys[0], 41, 2598, 2598, "", buttonWidth);
      GameWidgets.ButtonPanel.register(buttonKeys[1], 41, 2597, 2597, "", buttonWidth);
      if (GameWidgets.ButtonBar.create("woundlist") == 0) {
         TextLayout.placeButton(40, panelRect[1] + panelRect[3] - 15, "woundlist", buttonKeys[0], panelRect[0] + 25);
         // The second button's x is spread across the panel width with spreadX; the first sits 25
         // px in from the left.
         int secondX = TextLayout.spreadX(panelRect[2], buttonWidth, 2, panelRect[0]);
         TextLayout.placeButton(40, panelRect[1] + panelRect[3] - 15, "woundlist", buttonKeys[1], secondX);
      }

      stepIndex = 0;
   }

   /**
    * Handles the production boost reply: -1 reloads fiefs and cities; 0 reads badges, the fief id,
    * its boost value and its fief data. On success it shows the boost percent and remaining time,
    * otherwise text 902.
    */
   public static void showHealResult(String streamKey) {
      byte result = BaseIO.readByte(streamKey);
      if (result == -1) {
         FiefData.reload(streamKey);
         CityData.reload(streamKey);
      } else if (result == 0) {
         BadgeData.read(streamKey);
         int fiefIndex = FiefData.indexOf(BaseIO.readLong(streamKey));
         if (fiefIndex >= 0) {
            short boost = BaseIO.readShort(streamKey);
            FiefData.productionBoost[fiefIndex] = boost;
            FiefData.readFief(fiefIndex, streamKey);
         }
      }

      String text;
      if (result == 0) {
         int boostLevel = 0;
         String boostLine = TextLayout.formatText(723, "di_提示铜钱增产", null, new StringBuilder(), "25%");
         ItemText.refresh(FiefData.resourceIds[1]);
         short[] codes = itemCodes;
         int focus = focusIndex;
         // The shown percent follows the focused item: codes 105 and 106 give 50% and boost level
         // 1, code 353 gives 100% and level 2, any other code 25% and level 0. The level picks the
         // remaining time read for cityId.
         if (codes[focus] == 105 || codes[focus] == 106) {
            boostLine = TextLayout.formatText(723, "di_提示铜钱增产", null, new StringBuilder(), "50%");
            boostLevel = 1;
         } else if (codes[focus] == 353) {
            boostLine = TextLayout.formatText(723, "di_提示铜钱增产", null, new StringBuilder(), "100%");
            boostLevel = 2;
         }

         StringBuilder builder = TextLayout.builderOf(boostLine, "\n");
         TextLayout.appendWithSuffix(1805, "di_标题剩余时间", null, builder, ":");
         text = builder.append(DrawUtil.formatTime(FiefData.getBoostRemaining(cityId, boostLevel))).append("\n").toString();
      } else {
         text = TextRes.get(902, "di_提示增产失败", null);
      }

      DrawUtil.showNotice(text);
   }

   /**
    * Refits the idle soldier list when its row count no longer matches the current fief's idle
    * soldiers. The selection and scroll offset (state index 4) survive the rebuild.
    */
   public static void refreshIdleSoldiers() {
      if (GameWidgets.ListStore.getItemCount("idlesoldier") != FiefData.idleSoldiers[cityId].length) {
         int selected = GameWidgets.ListStore.getSelectedIndex("idlesoldier");
         short savedState = GameWidgets.ListStore.getState("idlesoldier")[4];
         GameWidgets.ListStore.reset("idlesoldier");
         short[] listRect = new short[]{(short)(panelBounds[0] + 5), (short)(panelBounds[1] + 5), (short)(panelBounds[2] - 30), (short)(panelBounds[3] - 10)};
         if (GameWidgets.ListStore.create("idlesoldier", listRect) == 0) {
            for(int row = 0; row < FiefData.idleSoldiers[cityId].length; row++) {
               GameWidgets.ListStore.addItem("idlesoldier", 60);
            }
         }

         // keep the old selection, clamped to the new list size
         if (selected >= 0 && selected >= GameWidgets.ListStore.getItemCount("idlesoldier")) {
            selected = GameWidgets.ListStore.getItemCount("idlesoldier") - 1;
         }

         GameWidgets.ListStore.setSelectedIndex("idlesoldier", selected);
         GameWidgets.ListStore.getState("idlesoldier")[4] = savedState;
      }
   }

	public static final int fontHeight2 = BasePaint.getFontHeight();

	/**
	 * Sub-view while buildStep is exactly 3: 0 and 6 the study list, 5, 7 and 8 the level panel,
	 * with 6 to 8 adding the top layer. reset sets it back to 0.
	 */
	public static byte hideFlag;

	public static byte checkHouseFlag;


	public static String[] ml;

	public static int state2;
	public static int scrollPos = 0;
	public static int armyCount;
	public static int dsy;

	public static int currentIndex = 0;

	public static int chosenHouse;

	public static byte buildHouseFlag = 0;

	public static int recruitState;

	public static int cancelSlot;

	/**
	 * Building types the house chooser offers, indexed by chosenHouse; chosenHouse 6 shows type 8.
	 */
	public static short[] employLevelSteps = new short[]{1, 2, 3, 4, 5, 6, 8};

	/**
	 * Blocks listed by loadList for menu type 3; only their count is used there, so the array must
	 * be set before that call.
	 */
	public static long[] cachedBlocks = null;

	public static byte cancelCode = -3;
	public static byte codeMinus4 = -4;
	public static byte altFlag = -5;
	public static byte backCode = -6;

	// Draws the panel body for the current state.
	public static void drawBuildPanel() {
		// The dimming overlay covers the whole screen; it is skipped only when dimMode is non-zero
		// while the page status is 9.
		if (ScreenLayout.dimBackground) {
			if ((ScreenLayout.dimMode == 0) || (PageMain.getStatus() != 9)) {
				BasePaint.fillAlphaRect(ScreenLayout.dimStyles[ScreenLayout.dimStyleIndex()][0],
						ScreenLayout.dimStyles[ScreenLayout.dimStyleIndex()][1],
						0,
						0,
						BaseUtil.getScreenW(),
						BaseUtil.getScreenH());
			}
		}

		switch (currentState) {
			case 1:
				// The popup frame is 10 px wider than the "buildPop" bar on each side.
				DrawUtil.drawBox(4,
						GameWidgets.ButtonBar.getRect("buildPop")[0] - 10,
						GameWidgets.ButtonBar.getRect("buildPop")[1],
						GameWidgets.ButtonBar.getRect("buildPop")[2] + 20,
						GameWidgets.ButtonBar.getRect("buildPop")[3]);
				GameWidgets.ButtonBar.draw("buildPop", true, true);
				break;

			case 3:
				// The building view splits by stage: below 3 uses cursorDir, exactly 3 uses
				// hideFlag, above 3 uses lastAction.
				if (buildStep < 3) {
					switch (cursorDir) {
						case 0: {
							ScreenLayout.showText(FiefData.getBuildingName(buildStep));
							DrawUtil.drawBox(5, ScreenLayout.panelRect[0] + 5, ScreenLayout.panelRect[4] + 5, ScreenLayout.panelRect[2] - 10, ScreenLayout.panelRect[5] - 10);
							GameWidgets.ButtonBar.draw("checkhouse", checkHouseFlag == 1, true);
							// Index 5 of the "buildcheck" rect is its scroll offset; the
							// description is drawn that many pixels higher.
							int dy = GameWidgets.ButtonPanel.getRect("buildcheck")[5];
							int y = ScreenLayout.panelRect[4] + 5 + 10;
							int x = ScreenLayout.panelRect[0] + 5;
							byte h = FiefData.getLevel(cityId, selectedLevel);
							// build[buildStep] is safe here because this branch only runs for
							// stages 0 to 2.
							String[] build = new String[]{
									TextRes.getText(750, "", null), TextRes.getText(751, "", null), TextRes.getText(752, "", null)
							};
							byte buildingIndex = FiefData.getBuildingType(cityId, selectedLevel);
							short id = DrawUtil.resolveRes(FiefData.getIconKey(buildingIndex, h), 0);
							int png_w = BaseRes.getResWidth(id, 0);
							int png_h = BaseRes.getResHeight(id, 0);
							BaseRes.drawPng(id, x, y, 0);
							int textX = TextLayout.drawAfterIcon(png_w, x, 5, 16383799,
									FiefData.getBuildingName(buildingIndex) + (int) h + TextRes.getText(1586, "", null), y, 0);
							BasePaint.setColor(13421772);
							// The step text sits on the last text line of the icon's height, level
							// with the icon's bottom.
							BasePaint.drawString(build[buildStep], textX, y + png_h - fontHeight2, 0);
							y += png_h + 5;
							DrawUtil.drawBar(ScreenLayout.panelRect[0] + 5, y - 3, 10, ScreenLayout.panelRect[2] - 10, -1, false);
							GameWidgets.ButtonPanel.drawScrollBar("", ScreenLayout.panelRect[2] + ScreenLayout.panelRect[0] - 10, y, clipHeight);
							int[] ca = BasePaint.getClip();
							BasePaint.setClip(x, y, ScreenLayout.panelRect[2] - 10, clipHeight);
							BasePaint.setColor(0x32c859);
							// drawStringRect returns the y after the wrapped description, so the
							// cost lines follow it inside the same clip.
							y = BasePaint.drawStringRect(FiefData.getDescription(buildingIndex), x, y - dy,
									x, y, ScreenLayout.panelRect[2] - 10, contentHeight - 20 - png_h);
							// Stage 0 lists build cost, the fief's stock and the player's build
							// funds; stage 1 item cost and the player's item count with its limit;
							// stage 2 special cost, the fief's special stock, a label line and the
							// player's special funds.
							if (buildStep == 0) {
								TextLayout.drawText(753, "", null, 0x32c859, x, y, 0);
								y += fontHeight2;
								StringBuilder costBuilder = new StringBuilder();
								TextLayout.appendText(1919, "", null, costBuilder, "");
								String cost1 = costBuilder.append(FiefData.getBuildCost(buildStep, h)).append("/")
										.append(TextRes.getText(614, "", null)).toString();
								BasePaint.setColor(0x32c859);
								BasePaint.drawString(cost1, x, y, 0);

								y += fontHeight2;
								TextLayout.drawText(754, "", null, 0x32c859, x, y, 0);
								y += fontHeight2;
								String cost1_2 = TextLayout.newBuilder("").append(FiefData.buildStock[cityId]).append("/")
										.append(TextRes.getText(614, "", null)).toString();
								BasePaint.setColor(0x32c859);
								BasePaint.drawString(cost1_2, x, y, 0);

								y += fontHeight2;
								TextLayout.drawText(2198, "", null, 0x32c859, x, y, 0);
								y += fontHeight2;
								String cost1_p = TextLayout.newBuilder("").append(PlayerData3.buildFunds).append("/")
										.append(TextRes.getText(614, "", null)).toString();
								BasePaint.setColor(0x32c859);
								BasePaint.drawString(cost1_p, x, y, 0);
							} else if (buildStep == 1) {
								TextLayout.drawText(753, "", null, 0x32c859, x, y, 0);
								y += fontHeight2;
								StringBuilder costBuilder = new StringBuilder();
								TextLayout.appendText(2158, "", null, costBuilder, "");
								String cost1 = costBuilder.append(FiefData.getItemCost(buildStep, h)).toString();
								BasePaint.setColor(0x32c859);
								BasePaint.drawString(cost1, x, y, 0);

								y += fontHeight2;
								TextLayout.drawText(755, "", null, 0x32c859, x, y, 0);
								y += fontHeight2;
								String cost1_2 = PlayerData3.itemCount + "/" + PlayerData3.itemLimit;
								BasePaint.setColor(0x32c859);
								BasePaint.drawString(cost1_2, x, y, 0);
							} else if (buildStep == 2) {
								TextLayout.drawText(753, "", null, 0x32c859, x, y, 0);
								y += fontHeight2;
								String cost1 = TextRes.getText(613, "", null) + FiefData.getSpecialCost(buildStep, h) + "/" + TextRes.getText(614, "", null);
								BasePaint.setColor(0x32c859);
								BasePaint.drawString(cost1, x, y, 0);

								y += fontHeight2;
								TextLayout.drawText(756, "", null, 0x32c859, x, y, 0);
								y += fontHeight2;
								String cost1_2 = TextLayout.newBuilder("").append(FiefData.specialStock[cityId]).append("/")
										.append(TextRes.getText(614, "", null)).toString();
								BasePaint.setColor(0x32c859);
								BasePaint.drawString(cost1_2, x, y, 0);
								y += fontHeight2;
								String cost2_p = TextLayout.newBuilder("").append(TextRes.getText(1786, "", null)).append("").toString();
								BasePaint.setColor(0x32c859);
								BasePaint.drawString(cost2_p, x, y, 0);
								y += fontHeight2;
								String cost1_p = TextLayout.newBuilder("").append(PlayerData3.specialFunds).append("/")
										.append(TextRes.getText(614, "", null)).toString();
								BasePaint.setColor(0x32c859);
								BasePaint.drawString(cost1_p, x, y, 0);
							}
							BasePaint.setClip(ca[0], ca[1], ca[2], ca[3]);

							break;
						}

						case 1:
							ArmyPage.drawBuildPanel2();
							break;

						case 2:
							ArmyPage.drawRemoveTypeTitle();
							break;

						case 3:
							ArmyPage.showRemoveConfirm();
							break;

						case 4:
							ArmyPage.drawState();
							break;
					}
				} else if (buildStep == 3) {
					switch (hideFlag) {
						case 0:
							ArmyPage.drawStudyList();
							break;

						case 1:
							ArmyPage.drawBuildPanel2();
							break;

						case 2:
							ArmyPage.drawRemoveTypeTitle();
							break;

						case 3:
							ArmyPage.showRemoveConfirm();
							break;

						case 4:
							ArmyPage.drawState();
							break;

						case 5:
							ArmyPage.drawLevelPanel();
							break;

						case 6:
							ArmyPage.drawStudyList();
							DrawUtil.drawTopLayer();
							break;

						case 7:
						case 8:
							ArmyPage.drawLevelPanel();
							DrawUtil.drawTopLayer();
							break;
					}
				} else {
					// Above stage 3 lastAction picks the view; 0 is the troop view drawn here from
					// the layout of setupTroopPanel.
					switch (lastAction) {
						case 0: {
							ScreenLayout.showText(FiefData.getBuildingName(buildStep));
							int x = ScreenLayout.panelRect[0] + 5;
							int y = ScreenLayout.panelRect[4] + 5;
							DrawUtil.drawBox(5, ScreenLayout.panelRect[0] + 5, y, ScreenLayout.panelRect[2] - 10, contentHeight);
							byte h = FiefData.getLevel(cityId, selectedLevel);
							short id = DrawUtil.resolveRes(FiefData.getIconKey(FiefData.getBuildingType(cityId, selectedLevel), h), 0);
							int image_h = BaseRes.getResHeight(id, 0);
							int image_w = BaseRes.getResWidth(id, 0);
							String buildText = TextLayout.joinText(TextLayout.drawIconWithBuilder(contentHeight, image_h, 2, y, id, x + 5, 0)
									.append(FiefData.getBuildingName(buildStep)).append("("),
									TextRes.getText(32, "", new String[][]{{"", TextLayout.numberText(h, "")}}), "");
							int green_last = image_w + x + 10;
							DrawUtil.drawText(buildText,
									green_last, (contentHeight - ScreenLayout.rowHeight * 2) / 2 + y, 16383799, 0, 0);
							String actionText = TextRes.getText(766, "", null);
							DrawUtil.drawText(actionText, green_last,
									TextLayout.centeredY(ScreenLayout.rowHeight, 2, contentHeight, 2, y) + fontHeight2, 0x5fd6d6, 0, 0);

							BaseRes.drawPng(2477, x, contentHeight + 2 + y, 0);
							BaseRes.getResHeight(2477, 0);
							short[] taskRect = leftButtonRect;
							// The left bar is highlighted for militaryMode 0, the right one for 1
							// and the analysis button for 3; list rows use 2.
							DrawUtil.drawBar(taskRect[0], taskRect[1], 8, taskRect[2], 2573, militaryMode == 0);
							short[] cancelRect = rightButtonRect;
							DrawUtil.drawBar(cancelRect[0], cancelRect[1], 8, cancelRect[2], 2552, militaryMode == 1);
							short[] bodyAreaRect = analysiseRect;
							DrawUtil.drawBar(bodyAreaRect[0], bodyAreaRect[1], 40, bodyAreaRect[2], 2547, militaryMode == 3);

							int dj = 20;
							short list_x = GameWidgets.ListStore.getRect("militay")[0];
							short list_y = GameWidgets.ListStore.getRect("militay")[1];
							int w = GameWidgets.ListStore.getRect("militay")[2];
							short h_list = GameWidgets.ListStore.getRect("militay")[3];
							// Without a scroll bar the rows are 20 px wider.
							boolean dock = GameWidgets.ListStore.drawScrollBar("militay", list_x + w, list_y, h_list);
							if (!dock) {
								w += dj;
							}
							int h_line = TextLayout.listLineHeight("militay", GameWidgets.ListStore.getRect("militay")[5], 3);
							int dl = GameWidgets.ListStore.getRect("militay")[4];
							int[] ca = BasePaint.getClip();
							BasePaint.setClip(list_x, list_y, w, h_list);
							for (int i = 0; i < GameWidgets.ListStore.getCount("militay"); i++) {
								int item_y = GameWidgets.ListStore.getItemY("militay", i);
								// Only rows overlapping the visible height are drawn.
								if (item_y + h_line - dl > 0 && item_y - dl <= h_list) {
									boolean selectedFlag = GameWidgets.ListStore.getSelected("militay") == i && militaryMode == 2;

									item_y = item_y + list_y - dl;
									DrawUtil.drawBox(5, list_x, item_y, w, h_line);
									if (selectedFlag) {
										DrawUtil.drawBox(3, list_x - 2, item_y - 3, w + 4, h_line + 6);
									}

									short iconId = DrawUtil.resolveRes(SoldierData.getIconKey(cacheBytes[i]), 0);

									int iconH = BaseRes.getResHeight(iconId, 0);

									int iconW = BaseRes.getResWidth(iconId, 0);

									// cacheBytes holds the soldier ids sorted by setupTroopPanel,
									// one per row.
									byte index = cacheBytes[i];
									int count = FiefData.getSoldierCount(cityId, index);

									int a1 = SoldierData.getFirstStat(index);
									int a2 = SoldierData.getSecondStat(index);
									int a3 = SoldierData.getThirdStat(index);

									int aS1 = SoldierData.getFourthStat(index);
									int aS2 = SoldierData.getFifthStat(index);
									int aS3 = SoldierData.getSixthStat(index);

									int needPos = SoldierData.getRequiredLevel(index);
									String name = SoldierData.getName(index);
									TextLayout.drawIconCentered(h_line, iconH, 2, item_y,
											iconId, list_x + 5, 0);
									int x_2 = list_x + 10 + iconW;
									// A soldier needing a higher building level shows its name
									// plus the red requirement text; otherwise the name is
									// followed by its count in this fief.
									if (needPos > FiefData.getLevel(cityId, selectedLevel)) {
										// Required level above the fief level
										BasePaint.setColor(ScreenLayout.textColors[2]);
										BasePaint.drawString(name, x_2, item_y, 0);
										TextLayout.drawTextAfter(name, x_2, 0xff0000,
												TextRes.getText(767, "", new String[][]{{"", TextLayout.numberText(needPos, "")}}), item_y, 0);
									} else {
										String countText = TextLayout.builderOf(name, "(")
												.append(TextRes.getText(349, "", null)).append(count)
												.append(")").toString();
										BasePaint.setColor(13421772);
										BasePaint.drawString(countText, x_2, item_y, 0);
									}
									// Two rows of three stat icons with values
									int y_2 = item_y + 16;
									// Stat columns use the icon width and the width of "1000".
									// With icons 16 wide and numbers 32, the second value starts
									// 64 px right of x_2, the third icon at 96 and the third value
									// at 112.
									int itemW = BaseRes.getResWidth(2007, 0);
									int itemH = BaseRes.getResHeight(2007, 0);
									int height_str = BasePaint.getStringWidth("1000");
									// Icons are centred on the text line: half of the font height
									// minus the icon height.
									int iconGap = (fontHeight2 - itemH) / 2;
									int iconY = y_2 + iconGap;
									BaseRes.drawPng(2009, x_2, iconY, 0);
									int value = TextLayout.drawTextBeside(x_2, itemW, 0x32c859, "" + a1, y_2, 0);
									int end = value + height_str;
									BaseRes.drawPng(2016, end, iconY, 0);
									int text2X = itemW * 2 + x_2 + height_str;
									BasePaint.setColor(0x32c859);
									BasePaint.drawString("" + a2, text2X, y_2, 0);
									int icon3X = (itemW + height_str) * 2 + x_2;
									BaseRes.drawPng(2007, icon3X, iconY, 0);
									int text3X = height_str * 2 + (itemW * 3 + x_2);
									BasePaint.setColor(0x32c859);
									BasePaint.drawString(TextLayout.numberText(a3, ""), text3X, y_2, 0);

									// The second row sits 16 px lower and reuses the first row's
									// columns.
									y_2 += 16;
									iconY = iconGap + y_2;
									BaseRes.drawPng(2011, x_2, iconY, 0);
									BasePaint.setColor(0x32c859);
									BasePaint.drawString("" + aS1, value, y_2, 0);

									BaseRes.drawPng(2015, end, iconY, 0);
									BasePaint.setColor(0x32c859);
									BasePaint.drawString("" + aS2, text2X, y_2, 0);

									BaseRes.drawPng(2008, icon3X, iconY, 0);
									BasePaint.setColor(0x32c859);
									BasePaint.drawString("" + aS3, text3X, y_2, 0);
								}
							}
							BasePaint.setClip(ca[0], ca[1], ca[2], ca[3]);
							break;
						}

						case 1:
							ArmyPage.drawBuildPanel2();
							break;

						case 2:
							ArmyPage.drawRemoveTypeTitle();
							break;

						case 3:
							ArmyPage.showRemoveConfirm();
							break;

						case 4:
							ArmyPage.drawState();
							break;

						case 5:
							drawRecruitPanel();
							break;

						case 6:
							ArmyPage.tick();
							break;

						case 7:
							ArmyPage.drawSoldierDetail();
							break;

						case 8:
							drawRecruitPanel();
							DrawUtil.drawTopLayer();
							break;
						case 9:
							DrawUtil.drawTopLayer();
							break;
					}
				}
				break;

			// The house chooser: the chosen building's icon and description, its cost lines, then
			// four labelled values for level 1 of that building type.
			case 4: {
				int x = ScreenLayout.panelRect[0] - 20;
				int y = ScreenLayout.panelRect[1] + ScreenLayout.headerHeight - 5;
				int frameW = ScreenLayout.panelRect[2] + 40;
				TextLayout.drawFrame(ScreenLayout.panelRect[3], ScreenLayout.headerHeight, 5, 24, x, y, frameW);

				x = ScreenLayout.panelRect[0] - 20;
				TextLayout.drawTitleBar(ScreenLayout.panelRect[2], 40, x, ScreenLayout.panelRect[1], ScreenLayout.titleIndex, 10503, false, "");

				y = ScreenLayout.panelRect[4] + 5 + ScreenLayout.contentOffset;
				DrawUtil.drawBox(5, ScreenLayout.panelRect[0] + 5, y, ScreenLayout.panelRect[2] - 10, contentHeight);

				GameWidgets.ButtonPanel.drawScrollBar("", DrawUtil.originX + offsetX - 5, y + 5, contentHeight - 10);
				GameWidgets.ButtonBar.draw("buildHouse", buildHouseFlag == 1, true);
				int dy = GameWidgets.ButtonPanel.getRect("choosehouse")[5];
				x = ScreenLayout.panelRect[0] + 10;
				int[] ca = BasePaint.getClip();
				BasePaint.setClip(ScreenLayout.panelRect[0] + 5, y, ScreenLayout.panelRect[2] - 10, contentHeight - 10);

				// The content moves up by the "choosehouse" scroll offset, index 5 of its rect.
				y = 5 - dy + 5 + y;
				short id = DrawUtil.resolveRes(FiefData.getIconKey(employLevelSteps[chosenHouse], 1), 0);
				BaseRes.drawPng(id, x, y, 0);

				BasePaint.setColor(ScreenLayout.textColors[2]);
				short house = employLevelSteps[chosenHouse];
				BasePaint.drawStringRect(FiefData.getDescription(house), TextLayout.rightOfPng(id, 0, x, 10),
						y, TextLayout.rightOfPng(id, 0, x, 10), ScreenLayout.panelRect[4] + ScreenLayout.contentOffset + 5,
						TextLayout.widthBesidePng(id, 0, ScreenLayout.panelRect[2] - 20, -10), BaseRes.getResHeight(id, 0) + 10);

				y = TextLayout.belowPng(id, 0, 5, y);
				DrawUtil.drawTextBar(ScreenLayout.panelRect[0] + 10, y, 10, ScreenLayout.panelRect[2] - 20, "", false);

				y += 10;
				BaseRes.drawPng(2485, x, y, 0);
				int jr = BaseRes.getResHeight(2485, 0) + y;
				String[] button = new String[]{
						TextRes.getText(739, "", null), TextRes.getText(740, "", null),
						TextRes.getText(741, "", null), TextRes.getText(742, "", null)
				};
				String house_out = TextRes.getText(2043, "", null);
				// The requirement line names the required building, or text 2043 when
				// getRequiredBuilding gives -1.
				if (FiefData.getRequiredBuilding(house, 1) != -1) {
					house_out = FiefData.getBuildingName(FiefData.getRequiredBuilding(house, 1));
				}
				byte camp = 1;
				String[] unit = new String[]{"" + FiefData.getFirstValue(house, camp), ""
						+ FiefData.getSecondValue(house, camp),
						FiefData.getRequiredLevel(house, camp) + TextRes.getText(1586, "", null) + house_out,
						DrawUtil.formatDuration((long) FiefData.getDuration(house, camp))};

				// num counts the cost lines drawn so far, so each following line stacks below
				// them. A special cost and a build cost but no item cost give num 2.
				int num;
				if (FiefData.getSpecialCost(house, camp) > 0) {
					BasePaint.setColor(8321219);
					BasePaint.drawString(TextRes.getText(743, "", null), x, jr, 0);
					BasePaint.setColor(16383799);
					BasePaint.drawString("" + FiefData.getSpecialCost(house, camp),
							BasePaint.getStringWidth(TextRes.getText(743, "", null)) + x + 15, jr, 0);
					num = 1;
				} else {
					num = 0;
				}
				if (FiefData.getBuildCost(house, camp) > 0) {
					BasePaint.setColor(8321219);
					BasePaint.drawString(TextRes.getText(744, "", null), x, BasePaint.getFontHeight() * num + jr, 0);
					BasePaint.setColor(16383799);
					BasePaint.drawString("" + FiefData.getBuildCost(house, camp),
							BasePaint.getStringWidth(TextRes.getText(744, "", null)) + x + 15, BasePaint.getFontHeight() * num + jr, 0);
					num++;
				}
				if (FiefData.getItemCost(house, camp) > 0) {
					BasePaint.setColor(8321219);
					BasePaint.drawString(TextRes.getText(729, "", null), x, BasePaint.getFontHeight() * num + jr, 0);
					BasePaint.setColor(16383799);
					BasePaint.drawString("" + FiefData.getItemCost(house, camp),
							BasePaint.getStringWidth(TextRes.getText(744, "", null)) + x + 15, BasePaint.getFontHeight() * num + jr, 0);
					num++;
				}
				BasePaint.setColor(8321219);
				// chosenHouse 2 to 6 add one more text line (745 to 749); 0 and 1 add none.
				if (chosenHouse == 2) {
					BasePaint.drawString(TextRes.getText(745, "", null), x, BasePaint.getFontHeight() * num + jr, 0);
					num++;
				} else if (chosenHouse == 3) {
					BasePaint.drawString(TextRes.getText(746, "", null), x, BasePaint.getFontHeight() * num + jr, 0);
					num++;
				} else if (chosenHouse == 4) {
					BasePaint.drawString(TextRes.getText(747, "", null), x, BasePaint.getFontHeight() * num + jr, 0);
					num++;
				} else if (chosenHouse == 5) {
					BasePaint.drawString(TextRes.getText(748, "", null), x, BasePaint.getFontHeight() * num + jr, 0);
					num++;
				} else if (chosenHouse == 6) {
					BasePaint.drawString(TextRes.getText(749, "", null), x, BasePaint.getFontHeight() * num + jr, 0);
					num++;
				}
				BasePaint.setColor(8321219);
				BaseRes.drawPng(2484, x, BasePaint.getFontHeight() * num + jr + 5, 0);
				// The four labels and values start below the lines counted in num and the height
				// of resource 2485.
				jr = TextLayout.linesBelow(num, BaseRes.getResHeight(2485, 0) + 10, jr);
				for (int i = 0; i < 4; i++) {
					BasePaint.drawString(button[i], x, BasePaint.getFontHeight() * i + jr, 0);
				}
				BasePaint.setColor(16383799);
				for (int i = 0; i < 4; i++) {
					BasePaint.drawString(unit[i],
							BasePaint.getStringWidth(TextRes.getText(744, "", null)) + x + 5 + 20, BasePaint.getFontHeight() * i + jr, 0);
				}
				BasePaint.setClip(ca[0], ca[1], ca[2], ca[3]);
				break;
			}

			case 5:
				ArmyPage.drawState();
				break;

			// The cancel confirmation shows one of two texts chosen by cancelIndex above the
			// "cancelbuild" buttons.
			case 6: {
				ScreenLayout.loadLayout((short) 321);
				String[] info = new String[]{TextRes.getText(2229, "", null), TextRes.getText(2154, "", null)};

				int x = ScreenLayout.panelRect[0] + 5;
				int y = ScreenLayout.panelRect[4] + 5;
				int w5 = ScreenLayout.panelRect[2] - 10;
				TextLayout.drawPanelBox(ScreenLayout.panelRect[5], -10, 5, x, y, w5, 0x4ffedb);
				BasePaint.drawStringRect(info[cancelIndex], ScreenLayout.panelRect[0] + 10, ScreenLayout.panelRect[4] + 10, ScreenLayout.panelRect[0] + 10, ScreenLayout.panelRect[4] + 10, ScreenLayout.panelRect[2] - 20, ScreenLayout.panelRect[5] - 20);

				GameWidgets.ButtonBar.draw("cancelbuild", true, true);
				break;
			}

			case 20:
				DrawUtil.drawTopLayer();
				break;
		}
	}

	public static int total;
	public static boolean visible;
	public static byte[] queueFlags;
	public static byte lastState;
	public static int maxSoldierCount;
	public static short[] values;

	public static byte cmdIdleAverage = -7;

	/**
	 * Option commands offered next to confirm and cancel in the dialogs of handleCommand; a chosen
	 * option equal to one of them sends an average recruit request.
	 */
	public static final String ALL_AVERAGE = "allaverage";
	public static final String IDLE_AVERGE = "idleaverge";
	public static final String SOLDIER_QUE = "soldierque";
	public static final String RECRUITING = "recruiting";

	/**
	 * Values of vState: they decide which dialog a typed number opens and what the confirm option
	 * sends.
	 */
	public final static byte STATE_SHOWRECRUITING = 0;
	public final static byte STATE_CHANGE_GENERAL = 1;
	public final static byte STATE_SELECTED_BING = 2;
	public final static byte STATE_SHOW_GENERALINFO = 3;

	public final static byte FLAG_INIT = 0;
	public static int gridBaseY = 0;
	/**
	 * Id sent as the first argument of the recruit and general requests; fixed at -1.
	 */
	public static long noneId = -1;
	/**
	 * Focus of the recruit panel: 0 draws the selection box on the queue, 1 highlights the
	 * "recruiting" button bar.
	 */
	public static int pendingCount;
	public static long pendingId = -1L;
	/**
	 * Number last typed in handleCommand; in STATE_CHANGE_GENERAL it is capped at maxSoldierCount.
	 */
	public static int uIndex;
	/**
	 * Set to -1 before an all-average request and to -2 before an idle-average one.
	 */
	public static int tIndex;
	/**
	 * Soldier type named in the dialogs and sent in the requests of handleCommand.
	 */
	public static int wIndex;
	/**
	 * True while the option dialog opened by handleCommand waits for a choice; the next call then
	 * reads the chosen option instead of number input.
	 */
	public static boolean xFlag;
	public static byte vState;

	/**
	 * Handles input for the recruit count dialogs in two phases. With no dialog open it polls
	 * number input: -100 returns 0, a non-negative number opens the dialog for vState and returns
	 * -1. With the dialog open it reads the chosen option: confirm sends the request for vState
	 * and returns 1, the average options send their request and close, cancel closes; these return
	 * -1.
	 */
	public static int handleCommand() {
		// handle common command
		if (xFlag) {
			String cmd = UiCommon.getOptionCommand(UiCommon.getSelectedOption());
			if (cmd.equals(UiCommon.confirmCommand)) {
				if (vState == STATE_SHOWRECRUITING) {
					// Confirm in STATE_SHOWRECRUITING sends a recruit with last argument 0;
					// STATE_SELECTED_BING sends the same with 1.
					ArmyPage.sendRecruit(noneId,
							FiefData.getBuildType(cityId, selectedLevel),
							wIndex, uIndex, 0);
					UiCommon.showMessage(TextRes.get(757, "", null));
				} else if (vState == STATE_CHANGE_GENERAL) {
					// The general request is built in a named output stream: id (long), soldier
					// type (short), count (int), sent as message 4651. The stream is closed after
					// its bytes are taken.
					BaseIO.openDos("generalWithSoldier");
					BaseIO.writeLong("generalWithSoldier", noneId);
					BaseIO.writeShort("generalWithSoldier", (short) wIndex);
					BaseIO.writeInt("generalWithSoldier", uIndex);
					byte[] packet = BaseIO.dos2DataArray("generalWithSoldier");
					BaseIO.closeDos("generalWithSoldier");
					NetSender.send((short) 4651, packet);
					UiCommon.showMessage(TextRes.get(790, "", null));
				} else if (vState == STATE_SELECTED_BING) {
					ArmyPage.sendRecruit(noneId,
							FiefData.getBuildType(cityId, selectedLevel),
							wIndex, uIndex, 1);
					UiCommon.showMessage(TextRes.get(757, "", null));
				} else if (vState == STATE_SHOW_GENERALINFO) {
					return 1;
				} else
					return -1;

				return 1;
			} else if (cmd.equals(UiCommon.cancelCommand)) {
				xFlag = false;
				return -1;
			} else if (cmd.equals(ALL_AVERAGE)) {
				tIndex = -1;
				// The fourth argument is 1 for all-average and 0 for idle-average; the last byte
				// is 0 only in STATE_SHOWRECRUITING.
				ArmyPage.sendAverageRecruit(noneId, wIndex, uIndex,
						1, (byte) (vState == STATE_SHOWRECRUITING ? 0 : 1));
				xFlag = false;
				UiCommon.showMessage(TextRes.get(791, "", null));
				return -1;
			} else if (cmd.equals(IDLE_AVERGE)) {
				tIndex = -2;
				ArmyPage.sendAverageRecruit(noneId, wIndex, uIndex,
						0, (byte) (vState == STATE_SHOWRECRUITING ? 0 : 1));
				xFlag = false;
				UiCommon.showMessage(TextRes.get(791, "", null));
				return -1;
			} else
				return -1;
		}

		// -100 means nothing was entered yet; other negative values fall to the final return of
		// -1.
		long kvInput = PanelDraw.pollNumberInput();
		if(kvInput == -100L)
			return 0;
		else if (kvInput >= 0) {
			xFlag = true;
			uIndex = (int) kvInput;

			if (vState == STATE_SHOWRECRUITING) {
				UiCommon.showOptionDialog(TextRes.get(792, "", new String[][] {
						{ "", TextLayout.joinInt(new StringBuilder(), uIndex, "") },
						{ "", SoldierData.getName(wIndex) } }),
						new String[] { UiCommon.confirmCommand, ALL_AVERAGE, IDLE_AVERGE,
								UiCommon.cancelCommand },
						new short[] { 3265, 3270, 3263, UiCommon.softkeyIcons[0] }, new String[] {
								TextRes.get(793, "", null),
								TextRes.get(794, "", null),
								TextRes.get(795, "", null),
								TextRes.get(167, "", null) }, 0);
			} else if (vState == STATE_CHANGE_GENERAL) {
				// The count is capped before the confirm text shows it, so the text and the later
				// request agree.
				if (uIndex > maxSoldierCount)
					uIndex = maxSoldierCount;

				UiCommon.showConfirm(
						TextRes.get(796, "", new String[][] {
								{ "", TextLayout.joinInt(new StringBuilder(), uIndex, "") },
								{ "", SoldierData.getName(wIndex) }}),
						0);
				UiCommon.listCursor = 1;
			} else if (vState == STATE_SELECTED_BING) {
				UiCommon.showOptionDialog(TextRes.get(797, "", new String[][] {
						{ "", TextLayout.joinInt(new StringBuilder(), uIndex, "") },
						{ "", "" + SoldierData.getName(wIndex) }}),
						new String[] { UiCommon.confirmCommand, ALL_AVERAGE, IDLE_AVERGE,
								UiCommon.cancelCommand },
						new short[] { 3265, 3270, 3263, UiCommon.softkeyIcons[0] }, new String[] {
								TextRes.get(798, "", null),
								TextRes.get(794, "", null),
								TextRes.get(795, "", null),
								TextRes.get(167, "", null) }, 0);
			} else if (vState == STATE_SHOW_GENERALINFO) {
				return 1;
			} else
				return -1;
		} else
			return -1;

		return -1;
	}

	/**
	 * Draws the recruit panel of the selected building: a header with icon, name and level, the
	 * current queue entry with its progress and remaining time, the queue count, then a clipped,
	 * scrolling list of the queued entries and the "recruiting" button bar.
	 */
	public static void drawRecruitPanel() {
		ScreenLayout.showText(FiefData.getBuildingName(buildStep));
		short centerX = CountryData.bounds[0];
		short centerY = CountryData.bounds[4];
		int x = centerX + 10;
		int y = centerY + 5;

		int stepHeight = gridBaseY;
		int descHeight = TextLayout.scaledSum(fontHeight2, 2, stepHeight, 3);

		short heravyID = 2500;
		int heravyIDHeight = BaseRes.getResHeight(heravyID, 0);

		short npcIconID = 1989;
		int npcIconIDWidth = BaseRes.getResWidth(npcIconID, 0);
		int npcIconIDHeight = BaseRes.getResHeight(npcIconID, 0);

		UiCommon.drawFrame(5, x - 5, y, offsetX, gridBaseY);

		// This resource only supplies the width that places the header text; the icon drawn is the
		// building's own.
		int icon = CityData.getIconRes(0);
		BaseRes.drawPng(
				UiCommon.getResId(FiefData.getIcon(
						buildStep,
						FiefData.getBuildLevel(cityId, selectedLevel)), 0),
				x, y + 2, 0);

		String name = FiefData.getBuildingName(buildStep);
		int textX = x + BaseRes.getResWidth(icon, 0) + marginX;
		int textY = y;
		BasePaint.setColor(16383799);
		BasePaint.drawString(name, textX, textY, 0);

		name = (int) (FiefData.getBuildLevel(cityId, selectedLevel))
				+ TextRes.get(1586, "", null);
		// The level text follows the name with two margins between them.
		textX = x + BaseRes.getResWidth(icon, 0) + (marginX << 1)
				+ BasePaint.getStringWidth(FiefData.getBuildingName(buildStep));
		textY = y;
		BasePaint.setColor(16383799);
		BasePaint.drawString(name, textX, textY, 0);
		name = TextRes.get(2227, "", null)
				+ TextRes.get(766, "", null);
		textX = x + BaseRes.getResWidth(icon, 0) + marginX;
		TextLayout.drawColoredText(
				y,
				27,
				8321219,
				name,
				textX, 0);
		
		y+=gridBaseY;
		BaseRes.drawPng(heravyID, x, y, 0);
		y += heravyIDHeight;
		UiCommon.drawFrame(5, x - 5, y, offsetX, gridBaseY);

		// A negative dataIndex or a missing queue skips the current-entry lines.
		if (dataIndex >= 0) {
			if (FiefData.getQueueSoldierIds(cityId, selectedLevel) != null) {
				short tempSoldierID = FiefData.getQueueSoldierIds(cityId, selectedLevel)[dataIndex];
				FiefData.checkSoldier(
						cityId, tempSoldierID);
				int sourceNum = FiefData.getQueueCounts(cityId, selectedLevel)[dataIndex];
				int totalNum = FiefData.queueCodes[cityId][selectedLevel];
				totalNum = PacketHandler.indexOfCode((short) totalNum);
				// a queue code the packet handler does not know has no total: the count left stands for it
				totalNum = totalNum >= 0 ? PacketHandler.itemYs[totalNum][dataIndex] : sourceNum;
				// The progress reads done/total: a total of 100 with 40 left shows "60/100".
				name = SoldierData.getName(tempSoldierID)
						+ ":" + (totalNum - sourceNum) + "/" + totalNum;
				TextLayout.drawColoredText(
						y,
						descHeight,
						6280918,
						name,
						x, 0);

				// State 3 shows text 762; other states show the remaining time in seconds after
				// text 1805.
				if (FiefData.getQueueStates(cityId, selectedLevel)[dataIndex] == 3)
					name = TextRes.get(762, "", null);
				else {
					name = TextRes.get(1805, "", null);
					name = TextLayout.joinLong(
							(long) (FiefData.getQueueTimes(cityId, selectedLevel)[dataIndex] / 1000), new StringBuilder().append(name));
				}

				TextLayout.drawColoredText(
						descHeight * 2 + y,
						fontHeight2, 
						6280918,
						name,
						x, 0);
			}
		}

		y += stepHeight;
		int startIndex = 0;
		int endIndex = 0;
		textY = y;
		TextLayout.drawText(763, "", null, 16383799,
						x, y, 0);
		textX = TextLayout
				.textEndX(763, "", null, x);
		y += 3;
		// The queue count shows the flag array length minus 1, never below 0: five flags show 4,
		// none show 0.
		if (queueFlags != null)
			startIndex = queueFlags.length - 1 < 0 ? 0 : queueFlags.length - 1;
		else
			startIndex = 0;

		textX += UiCommon.drawNumber(1, startIndex, -1, textX, y, true);
		textX += UiCommon.drawSymbol(11, 1, textX, y);
		// The upper number is the building's capacity at its level minus 1.
		endIndex = FiefData.getCapacity(buildStep,
						FiefData.getBuildLevel(cityId, selectedLevel)) - 1;
		textX += UiCommon.drawNumber(1, endIndex, -1, textX, y, true);

		y = textY + BaseRes.getResHeight(1671, 0);
		UiCommon.drawFrame(5, x - 5, y, offsetX, clipHeight);

		if (queueFlags != null) {
			int[] tempClip = BasePaint.getClip();
			BasePaint.setClip(x, y - 3, offsetX, clipHeight);
			ListStore.drawScrollBar(
					SOLDIER_QUE,
					x + offsetX - 5, y, clipHeight);
			short[] listBox = ListStore.getMetrics(SOLDIER_QUE);
			short rectH = listBox[4];
			int trueIndex = 0;

			// trueIndex counts only entries flagged 1, so list row and queue index can differ:
			// flags 1, 0, 1 put queue entry 2 on row 1.
			for (int i = 0; i < queueFlags.length; i++) {
				if (queueFlags[i] == 1) {
					int itemY = ListStore
							.getItemY(SOLDIER_QUE,
									trueIndex);
					// only entries that reach into the clipped area are drawn
					if (itemY - rectH < clipHeight && itemY - rectH + 25 > 0) {
						UiCommon.drawListRow(x,
								TextLayout.rightAlign(y, 25, rectH, itemY),
								10, offsetX - 10, -1,
								false);

						// The selection box is drawn only while focus is on the queue
						// (pendingCount 0).
						if (trueIndex == ListStore.getSelectedIndex(SOLDIER_QUE)
								&& pendingCount == 0)
							UiCommon.drawFrame(3, x, y - rectH + itemY, offsetX - 10,
									30);

						short soldierID = FiefData.getQueueSoldierIds(cityId, selectedLevel)[i];
						FiefData.checkSoldier(cityId, soldierID);
						int num = FiefData.getQueueCounts(cityId, selectedLevel)[i];
						name = SoldierData.getName(soldierID) + "  "
								+ num;
						textX = x + 8;
						textY = y + 5 - rectH + itemY;
						BasePaint.setColor(3328089);
						BasePaint.drawString(name, textX, textY, 0);
						name = UiCommon
								.formatTime
								((long) (FiefData.getQueueTimes(cityId, selectedLevel)[i] / 1000));
						textX = x + offsetX - BasePaint.getStringWidth(name) - 15;
						textY = y + 5 - rectH + itemY;
						BasePaint.setColor(0xCCCCCC);
						BasePaint.drawString(name, textX, textY, 0);

						textX = x + offsetX - BasePaint.getStringWidth(name)
								- npcIconIDWidth - 20;
						// drawIconRow draws the icon and returns the next row number, which takes
						// the place of the increment done in the else branch.
						trueIndex = TextLayout.drawIconRow(fontHeight2, npcIconIDHeight, 2, textY,
								npcIconID, textX, 0, trueIndex, 1);
					} else {
						// a row scrolled out of the clip still takes its place
						trueIndex++;
					}
				}
			}

			BasePaint.setClip(tempClip[0], tempClip[1], tempClip[2], tempClip[3]);
		}
		
		// The button bar is highlighted when focus is on the buttons (pendingCount 1).
		ButtonBar.draw(RECRUITING, pendingCount == 1, false);
	}

  public static long[] itemIds;
  public static int[] valueTable;
  public static int[] headerRect;
  public static int[] infoBounds;
  public static int[] backRect;
  public static String[] cityTags;
  public static int[][] cityPositions;
  public static int[] itemMax;
  public static byte bulkMode;
  public static int sliderHeight;
  public static int sliderWidth;
  public static long[] tradeIds;
  public static int[] tradeIcons;
  public static short[] entryEffects;
  public static byte[] entryTypes;
  public static String[] entryLabels;
  /**
   * List type for loadList, paintItemPage and drawRow, one of the MENU_ values.
   */
  public static int menuType;
  /**
   * Source of the list within its menu type; loadList and drawRow pick ids and row style by it.
   */
  public static int filterMode;
  public static int screenOffset = 0;

  /**
   * Paints the list page built by loadList: a title by menuType and filterMode, the back button,
   * the extra header and buttons of the recruit list, detail buttons with a slider, then one row
   * per list entry in the style of the menu type. An empty or closing list shows a single message
   * box instead.
   */
  public static void paintItemPage()
  {
    int type = menuType;
    if (type == 0)
    {
      // Type 0 uses title 8319 for filterMode 5 and 8284 otherwise; type 4 shares 8284.
      if (filterMode != 5) {
        ScreenLayout.drawTitle((short) 8284);
      }
      else {
        ScreenLayout.drawTitle((short) 8319);
      }
    }
    else if (type == 1)
    {
      ScreenLayout.drawTitle((short) 223);
    }
    else if (type == 2)
    {
      ScreenLayout.drawTitle((short) 8853);
    }
    else if (type == 3)
    {
      ScreenLayout.drawTitle((short) 8325);
    }
    else if (type == 4)
    {
      ScreenLayout.drawTitle((short) 8284);
    }
    // The back button is highlighted when actionCount is 4.
    DrawUtil.drawButton(headerRect[0], headerRect[1], 40, headerRect[2], 2547, actionCount == 4);
    if (menuType == 4) {
      int drawX = backRect[0];
      int drawY = backRect[1];
      BaseRes.drawPng(1656, drawX, drawY, 0);
      DrawUtil.drawFrame(5, drawX - 5, drawY - 5, ScreenLayout.screenRect[2] - 10, 30);
      int textX = drawX + 30;
      BasePaint.setColor(ScreenLayout.colors[1]);
      BasePaint.drawString("", textX, drawY, 0);
      BasePaint.drawString("", textX, drawY, 0);
      if (allSelected) {
        BaseRes.drawPng(1657, drawX, drawY, 0);
      }
      byte[] flags = flagList;
      // A null flag array counts as no selected rows.
      int len = flags == null ? 0 : flags.length;
      int selectedCount = 0;
      for (int k = 0; k < len; k++) if (flagList[k] == 1) selectedCount ++;

      String selectedStr = ViewUtil.TextLayout.concatInt("", selectedCount, "");
      ViewUtil.TextLayout.drawText(selectedStr, ScreenLayout.screenRect[2], 2, drawX, selectedStr, drawY, 0);
      // The action button's highlight follows BaseInput.isPointerAction over its rect, as the
      // detail buttons below do.
      DrawUtil.drawButton(actionRect[0], actionRect[1], 40, actionRect[2], 2934, BaseInput.isPointerAction(1, actionRect[0], actionRect[1], actionRect[2], actionRect[3]));
    }
    if (hasDetails) {
      DrawUtil.drawButton(infoBounds[0], infoBounds[1], 40, infoBounds[2], 2612,
              BaseInput.isPointerAction(1, infoBounds[0], infoBounds[1], infoBounds[2], infoBounds[3]));
      DrawUtil.drawButton(cancelBounds[0], cancelBounds[1], 40, cancelBounds[2], 2617,
              BaseInput.isPointerAction(1, cancelBounds[0], cancelBounds[1], cancelBounds[2], cancelBounds[3]));
      ScreenLayout.drawSlider(bottomButtonRect[2] / 2 + bottomButtonRect[0], bottomButtonRect[1], sliderWidth, sliderHeight);
    }

    if (menuType == 1 && filterMode == 3) {
      DrawUtil.drawButton(confirmRect[0], confirmRect[1], 40, confirmRect[2], 2546, actionCount == 1);
    }


    // The list is drawn only when it has rows and no close is pending.
    if (GameWidgets.ListStore.size("itemlist") != 0 && !closeRequested) {
      short[] listRect = GameWidgets.ListStore.getRect("itemlist");
      short listX = listRect[0];
      short listY = listRect[1];
      short listW = listRect[2];
      short listH = listRect[3];
      short listScroll = listRect[4];
      // widen the rows when the list does not need a scroll bar
      int rowWidth = listW + (GameWidgets.ListStore.fitsRect("itemlist", listX + listW, listY, listH) ? 0 : 20);
      int[] clip = BasePaint.getClip();
      BasePaint.setClip(listX, listY, rowWidth, listH);

      for (int i = 0; i < GameWidgets.ListStore.size("itemlist"); ++i) {
        int rowY = GameWidgets.ListStore.getItemY("itemlist", i) - listScroll + listY;
        // Rows are not culled here; the clip hides those outside the list.
        DrawUtil.drawFrame(5, listX, rowY, rowWidth, itemAmount);
        if (selectedItem == i && actionCount == 0) {
          DrawUtil.drawFrame(3, listX - 3, rowY - 3, rowWidth + 6, itemAmount + 6);
        }

        // Types 0 and 4 draw through drawRow; 1 shows build entries, 2 cities, 3 trade entries.
        int rowType = menuType;
        if (rowType == 0) {
          drawRow(i, listX + 5, rowY, itemAmount);
        }
        else if (rowType == 1)
        {
          int rowX = listX + 5;
          int height = itemAmount;
          int row = BuildData.findRow(0, itemIds[i]);
          short icon = DrawUtil.loadRes(BuildData.getIconId(0, row), 0);
          int resHeight = BaseRes.getResHeight(icon, 0);
          int resWidth = BaseRes.getResWidth(icon, 0);
          int iconX = rowX + 5;
          int iconY = ViewUtil.TextLayout.drawIconRow(height, resHeight, 2, rowY, icon, iconX, 0);
          short bonus = BuildData.getBonus(0, row);
          // A build with a positive bonus and a known effect gets a looping sprite named after the
          // build, started when isPlaying returns 1 and centred on the icon.
          if (bonus > 0) {
            int effectId = ScreenLayout.getEffectId(bonus);
            if (effectId > 0) {
              int centerX = resWidth / 2 + iconX;
              int centerY = resHeight / 2 + iconY;
              String spriteName = BuildData.getName(0, row) + "_guanhuan";
              BaseRes.newSprite(spriteName, effectId, 0, 0);
              if (1 == BaseRes.isPlaying(spriteName)) {
                BaseRes.playSprite(spriteName, 0, -1);
              }
              ViewUtil.TextLayout.drawSpriteAt(spriteName, centerX, spriteName, centerY, spriteName, spriteName, 0);
            }
          }
          // For filterMode 3 a mark is drawn on rows whose time is not negative; loadList fills
          // all times with -1, so none are marked until set elsewhere.
          if (filterMode == 3 && itemTimes[i] >= 0L) {
            BaseRes.drawPng(1640, iconX, rowY + 5, 0);
          }

          int textX = rowX + resWidth + 20;
          boolean selected;
          if (selectedItem == i && actionCount == 0) {
            selected = true;
          } else {
            selected = false;
          }
          BasePaint.setColor(selected ? 5242587 : ScreenLayout.colors[2]);
          BasePaint.drawString(BuildData.getName(0, row), textX, rowY, 0);
          BasePaint.setColor(selected ? 16383799 : ScreenLayout.colors[2]);
          StringBuilder builder;
          String suffix;
          // Kind 0 shows a level text and the description; other kinds show their type name from
          // BuildMenu.typeNames.
          if (BuildData.getKind(0, row) == 0) {
            builder = ViewUtil.TextLayout.newBuilder("");
            builder.append(TextRes.getText(32, "", new String[][]{{"", "" + BuildData.getCount(0, row)}}));
            suffix = BuildData.getDesc(0, row);
          } else {
            builder = ViewUtil.TextLayout.newBuilder("");
            suffix = BuildMenu.typeNames[BuildData.getKind(0, row)];
          }
          BasePaint.drawString(ViewUtil.TextLayout.joinText(builder, suffix, ""),
                  BasePaint.getStringWidth(BuildData.getName(0, row)) + textX + marginX, rowY, 0);
          rowY += 20;

          BasePaint.setColor(selected ? 5242587 : ScreenLayout.colors[2]);
          BaseRes.drawPng(2004, textX, rowY + 4, 0);
          long keyValue = PacketHandler.getIntByKey(BuildData.getKey(0, row));
          int count = PacketHandler.getCountByKey(itemIds[i]);
          // When the key value or the count is negative, text 30 replaces the count line.
          BasePaint.drawString(keyValue >= 0L && count >= 0
                  ? PacketHandler.getIntByKey(BuildData.getKey(0, row)) + "/" + BuildData.getMax(0, row) + "("
                  + SoldierData.getTypeName(count) + ")" : TextRes.getText(30, "", null),
                  BaseRes.getResWidth(2013, 0) + textX + 5, rowY, 0);
          rowY += 20;

          BasePaint.drawString(ViewUtil.TextLayout.drawIconBuilder(rowY, 3, 2007, textX, 0).append(BuildData.getCurrent(0, row))
                  .append("/").append(BuildData.getTotal(0, row)).toString(),
                  BaseRes.getResWidth(2013, 0) + textX + marginX, rowY, 0);

        } else if (rowType == 2) {
          int rowX = listX + 5;
          int height = itemAmount;
          long[] fiefs = fiefValues;
          // Rows past the end of fiefValues draw only their frame.
          if (i < (fiefs == null ? 0 : fiefs.length)) {
            short icon = DrawUtil.loadRes(CityData.getCityPic(CityData.getCityIndex(fiefValues[i])), 0);
            int resWidth = BaseRes.getResWidth(icon, 0);
            ViewUtil.TextLayout.drawIcon(icon, 0, height, 2, rowY, icon, rowX, 0);
            int textX = rowX + (resWidth + marginX);
            StringBuilder builder;
            // filterModes other than 0 and 1 draw from the cached city fields (names, tags,
            // positions, percents, levels); 0 and 1 look the city up in CityData.
            if (filterMode != 0 && filterMode != 1) {
              // Only the first character of the tag is shown after the name.
              String tag = cityTags[i].substring(0, 1);
              StringBuilder nameBuilder = new StringBuilder();
              ViewUtil.TextLayout.appendParts(nameBuilder, cityNames[i], "", tag, "");
              BasePaint.drawString(ViewUtil.TextLayout.closeLine(nameBuilder.append(cityPositions[i][0]), cityPositions[i][1], "", 16383799),
                      textX, rowY, 0);
              int lineY = ViewUtil.TextLayout.measureLine(rowY, 18, 6280918,
                      ViewUtil.TextLayout.appendByte(new StringBuilder()
                      .append(TextRes.getText(194, "", null)), itemPercents[i], ""), textX, 0);
              String levelText = TextRes.getText(193, "", null)
                      + CityData.getLevelText(itemLevels[i][0]);
              int levelX = BasePaint.getStringWidth(TextRes.getText(194, "", null)
                      + (int) itemPercents[i] + "%") + textX + marginX;
              BasePaint.setColor(15204202);
              BasePaint.drawString(levelText, levelX, lineY, 0);
              builder = new StringBuilder();
              builder.append(TextRes.getText(1984, "", null));
              builder.append(itemCurrent[i]);
              builder.append("/");
              builder.append(itemMax[i]);
            } else {
              CityData.refreshCity(fiefValues[i]);
              String cityName = CityData.getCityName(fiefValues[i]);
              BasePaint.setColor(16383799);
              BasePaint.drawString(cityName, textX, rowY, 0);
              String regionLabel = TextRes.getText(190, "", null);
              int cityIndex = CityData.getCityIndex(fiefValues[i]);
              builder = ViewUtil.TextLayout.drawLine2(rowY, 18, 6280918, regionLabel + CityData.regionNames[cityIndex], textX, 0);
              ViewUtil.TextLayout.appendHeader(852, "", null, builder, "");
              builder.append(CityData.getPosX(fiefValues[i]));
              builder.append(",");
              builder.append(CityData.getPosY(fiefValues[i]));
              builder.append(")");
            }
            ViewUtil.TextLayout.drawColored(rowY, 36, 13421772, builder.toString(), textX, 0);
          }
        } else if (rowType == 3) {
          int rowX = listX + 5;
          boolean selected;
          if (i == selectedItem && actionCount == 0) {
            selected = true;
          } else {
            selected = false;
          }
          short icon = DrawUtil.loadRes(tradeIcons[i], 0);
          int resWidth = BaseRes.getResWidth(icon, 0);
          int resHeight = BaseRes.getResHeight(icon, 0);
          rowX += 5;
          int iconY = rowY + 5;
          BaseRes.drawPng(icon, rowX, iconY, 0);
          short effect = entryEffects[i];
          if (effect > 0) {
            int effectId = ScreenLayout.getEffectId(effect);
            if (effectId > 0) {
              int centerX = resWidth / 2 + rowX;
              int centerY = resHeight / 2 + iconY;
              String spriteName = ViewUtil.TextLayout.newBuilder("").append(tradeIds[i]).toString();
              BaseRes.newSprite(spriteName, effectId, 0, 0);
              if (1 == BaseRes.isPlaying(spriteName)) {
                BaseRes.playSprite(spriteName, 0, -1);
              }
              ViewUtil.TextLayout.drawSpriteAt(spriteName, centerX, spriteName, centerY, spriteName, spriteName, 0);
            }
          }

          String entryName = entryNames[i];
          int nameX = marginX + rowX + resWidth;
          String countText = ViewUtil.TextLayout.joinStrings(
                  ViewUtil.TextLayout.drawName(selected ? 8321219 : ScreenLayout.colors[2], entryName, nameX, rowY, 0, ""),
                  TextRes.getText(32, "",
                  new String[][]{{"", ViewUtil.TextLayout.appendByte(new StringBuilder(), entryFlags[i], "")}}), "");
          int measuredX = ViewUtil.TextLayout.measureX(marginX, 2, rowX, resWidth);
          int countX = BasePaint.getStringWidth(entryNames[i]) + measuredX;
          String typeText = ViewUtil.TextLayout.formatItem(selected ? 16383799 : ScreenLayout.colors[2], countText, countX, rowY, 0)
                  .append(TextRes.getText(31, "", null))
                  .append(SoldierData.getTypeName(entryTypes[i])).append(entryValues[i]).toString();
          int typeX = marginX + rowX + resWidth;
          int typeY = rowY + 20;
          BasePaint.setColor(selected ? 6280918 : ScreenLayout.colors[2]);
          BasePaint.drawString(typeText, typeX, typeY, 0);
          StringBuilder builder;
          String tail;
          // entryTags 1 shows the row label with text 2769; other rows show header 1969 with
          // entryLabels.
          if (entryTags[i] == 1) {
            builder = new StringBuilder();
            builder.append(labels[i]);
            tail = TextRes.getText(2769, "", null);
          } else {
            builder = new StringBuilder();
            ViewUtil.TextLayout.appendHeader(1969, "", null, builder, "");
            tail = entryLabels[i];
          }
          String lastLine = builder.append(tail).toString();
          int lastX = rowX + marginX + resWidth;
          // The last line sits 40 px below the row top.
          rowY += 40;
          BasePaint.setColor(selected ? 16383799 : ScreenLayout.colors[2]);
          BasePaint.drawString(lastLine, lastX, rowY, 0);
        } else if (rowType == 4) {
          drawRow(i, listX + 5, rowY, itemAmount);
        }
      }

      BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
    } else {
      short[] screenRect = ScreenLayout.screenRect;
      short left = screenRect[0];
      int textId = 5;
      DrawUtil.drawFrame(5, left + 5, screenRect[4] + 5, screenRect[2] - 10, screenRect[5] - 10);
      String defaultText;
      // Text 53 is shown while a close is pending, text 5 otherwise.
      if (closeRequested) {
        textId = 53;
        defaultText = "";
      } else {
        defaultText = "";
      }
      String message = TextRes.getText(textId, defaultText, null);
      short[] area = ScreenLayout.screenRect;
      DrawUtil.drawTextAt(message, area[0] + 10, area[4] + 10, 13421772, 0, 0);
    }
  }

    public static short[][][] mapTiles;
    public static short[][] iconTypes;
    public static int cityCount;
    public static short[] barRect;
    public static int listOffset;
    public static byte mode;
    public static boolean ack;
    public static int stateCount;
    public static short[] multiCodes;
    public static short[] tileCodes;
    public static int xStart;
    public static int helpTextId = 0;

    // Paints the page selected by pageState.
    public static void paint() {
        switch (pageState) {
        case 0: {
            paintEntryPage();
            break;
        }
        case 2:
            ArmyPage.drawState();
            break;
        case 4:
            paintBenefitPage();
            break;
        case 5:
            paintItemPage();
            break;
        // Pages 6 and 7 draw nothing of their own.
        case 6:
            DrawUtil.flush();
            break;
        case 7:
            DrawUtil.flush();
            break;
        case 8:
            paintWaitScreen();
            break;
        }
    }

    /**
     * Paints the entry page: with at least one city, the current fief's name and a labelled input,
     * otherwise text 720. The two buttons below come from buildTable entries 1 and 2 and are
     * highlighted when count is 1 or 2.
     */
    static void paintEntryPage() {
        ScreenLayout.beginScreen((short) 8892);
        short[] pane = ScreenLayout.panelRect;
        DrawUtil.drawBox(5, pane[0] + 5, pane[4] + 5, pane[2] - 10, pane[5] - 10);
        if (cityCount > 0) {
            int y = pane[4] + 10;
            String line = TextRes.getText(719, "", null) + FiefData.names[cityId];
            BasePaint.setColor(ScreenLayout.colors[2]);
            BasePaint.drawString(line, pane[0] + 10, y, 0);
            y += BasePaint.getFontHeight() + 10;
            String hint = TextRes.getText(1797, "", null);
            BasePaint.setColor(ScreenLayout.colors[2]);
            BasePaint.drawString(hint, pane[0] + 10, y, 0);
            int tagX = pane[0] + 10 + BasePaint.getStringWidth(TextRes.getText(1797, "", null)) + 10;
            short tile = mapTiles[0][0][0];
            BasePaint.getFontHeight();
            // The input's last flag is true on platform form 3 or while count is 0.
            DrawUtil.drawInput(tagX, y, tile, message,
                    BaseExt.getCurPatForm() == 3 || count == 0);
        } else {
            BasePaint.setColor(ScreenLayout.colors[2]);
            BasePaint.drawStringRect(TextRes.getText(720, "", null),
            		pane[0] + 10, pane[4] + 10, pane[0] + 10, pane[4] + 10, pane[2] - 20, pane[5] - 20);
        }
        DrawUtil.drawButton(buildTable[1][0][0], buildTable[1][0][1], 40, mapTiles[1][0][0], iconTypes[1][0], count == 1);
        DrawUtil.drawButton(buildTable[2][0][0], buildTable[2][0][1], 40, mapTiles[2][0][0], iconTypes[2][0], count == 2);
    }

    /**
     * Paints the benefit page: a title with the fief name and a clipped list whose rows pair a
     * text with a value. Row 0 holds the fief's time stamp, the next block the level values, the
     * block after it the total values. A positive value adds a time after text 1805; other rows
     * show only their text.
     */
    static void paintBenefitPage() {
        ScreenLayout.beginScreen((short) 8286);
        short[] pane = ScreenLayout.panelRect;
        int offsetX = pane[0] + 10;
        int offsetY = pane[4] + 5;
        final int N = FiefData.primaryLevels.length + FiefData.secondaryLevels.length + 1;
        long[] values = new long[N];
        String[] texts = new String[N];
        values[0] = FiefData.getTimeStamp(cityId, 0);
        texts[0] = TextRes.getText(721, "", new String[][]{{"",
                ViewUtil.TextLayout.appendValue(new StringBuilder(), FiefData.ownerIds[cityId][0], "")}});
        for (int i = 0; i < FiefData.primaryLevels.length; ++i) {
            values[i + 1] = FiefData.getLevelValue(cityId, i);
            texts[i + 1] = ViewUtil.TextLayout.appendValue(new StringBuilder().append(TextRes.getText(722, "", null)),
                    FiefData.counts[cityId][i], "");
        }
        for (int i = 0; i < FiefData.primaryLevels.length; ++i) {
            values[i + 1 + FiefData.primaryLevels.length] = FiefData.getTotalValue(cityId, i);
            texts[i + 1 + FiefData.primaryLevels.length] = ViewUtil.TextLayout.appendValue(
                    new StringBuilder().append(TextRes.getText(723, "", null)), FiefData.extras[cityId][i], "");
        }
        short[] box = ScreenLayout.panelRect;
        String title = ViewUtil.TextLayout.layoutBox(box[5], -10, 5, box[0] + 5, box[4] + 5, box[2] - 10).append(TextRes.getText(724, "", null)).append(":").toString();
        BasePaint.setColor(3381657);
        BasePaint.drawString(title, offsetX, offsetY, 0);
        BasePaint.setColor(8321219);
        BasePaint.drawString(FiefData.names[cityId],
                offsetX + BasePaint.getStringWidth(TextRes.getText(724, "", null) + ":"), offsetY, 0);
        int listTop = GameWidgets.ListStore.getRect("fiefstate")[1];
        int listHeight = GameWidgets.ListStore.getRect("fiefstate")[3];
        int itemHeight = ViewUtil.TextLayout.getStateHeight("fiefstate", GameWidgets.ListStore.getRect("fiefstate")[5], 3);
        int scroll = GameWidgets.ListStore.getRect("fiefstate")[4];
        int[] oldClip = BasePaint.getClip();
        BasePaint.setClip(pane[0] + 5, listTop, pane[2] - 10, listHeight);
        // The "fiefstate" bar state is set from scrollPos 0; the state read back is the index of
        // the row to frame.
        GameWidgets.ButtonBar.setState("fiefstate", scrollPos == 0, true);
        byte selected = GameWidgets.ButtonBar.getState("fiefstate");
        int shadowOffset = DrawUtil.scale(8);
        for (int i = 0; i < GameWidgets.ListStore.count("fiefstate"); ++i) {
            int y = GameWidgets.ListStore.itemAt("fiefstate", i);
            // Only rows overlapping the visible height are drawn.
            if (y + itemHeight - scroll > 0 && y - scroll <= listHeight) {
                short[] itemBox = ScreenLayout.panelRect;
                int boxX = itemBox[0] + 5;
                int boxY = y + listTop - scroll;
                DrawUtil.drawBox(5, boxX, boxY, itemBox[2] - 20 - shadowOffset, employStep);
                if (values[i] > 0) {
                    StringBuilder sb = ViewUtil.TextLayout.beginLine(3381657, texts[i], offsetX, boxY, 0);
                    sb.append(TextRes.getText(1805, "", null));
                    String timeText = ViewUtil.TextLayout.formatTime(values[i], sb);
                    ViewUtil.TextLayout.drawPlain(employStep, 2, boxY, 8321219, timeText, offsetX, 0);
                } else {
                    String text = texts[i];
                    ViewUtil.TextLayout.drawPlain(employStep, 2, boxY, 3381657, text, offsetX, 0);
                }
                if (selected == i) {
                    short[] outer = ScreenLayout.panelRect;
                    int outerX = outer[0] + 5 - 3;
                    int outerY = boxY - 3;
                    // The selection frame is 3 px larger on each side than the row box, which
                    // narrows by the shadow offset.
                    int outerWidth = ViewUtil.TextLayout.calcWidth(outer[2], -20, shadowOffset, 6);
                    DrawUtil.drawBox(3, outerX, outerY, outerWidth, employStep + 6);
                }
            }
        }
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        short[] arrow = barRect;
        // The arrow button is highlighted when scrollPos is 1.
        DrawUtil.drawButton(arrow[0], arrow[1], 40, arrow[2], 2547, scrollPos == 1);
    }

    /**
     * Paints the name input page: title and the back and detail buttons, an input box with
     * cityNameInput, and a list of cities with owner icon, name, position, percent, grade and a
     * current/max line.
     */
    static void paintWaitScreen() {
        ScreenLayout.beginScreen((short) 8853);
        int[] b = headerRect;
        DrawUtil.drawButton(b[0], b[1], 40, b[2], 2547, actionCount == 4);
        if (hasDetails) {
            b = infoBounds;
            DrawUtil.drawButton(b[0], b[1], 40, b[2], 2612,
                    BaseInput.isPointerAction(1, b[0], b[1], b[2], b[3]));
            b = cancelBounds;
            DrawUtil.drawButton(b[0], b[1], 40, b[2], 2617,
                    BaseInput.isPointerAction(1, b[0], b[1], b[2], b[3]));
            int[] r = bottomButtonRect;
            ScreenLayout.drawSlider(r[0] + r[2] / 2, r[1], sliderWidth, sliderHeight);
        }
        short[] pane = ScreenLayout.panelRect;
        DrawUtil.drawBox(5, pane[0] + 5, pane[4] + 5, pane[2] - 10, itemAmount);
        String title = TextRes.getText(896, "", null);
        BasePaint.setColor(ScreenLayout.colors[0]);
        BasePaint.drawString(title, ScreenLayout.panelRect[0] + 10, ScreenLayout.panelRect[4] + 5, 0);
        int inputY = ScreenLayout.panelRect[4] + 5 + itemAmount - DrawUtil.getSpacing(11) - 2;
        DrawUtil.drawInput(ScreenLayout.panelRect[0] + 10, inputY, ScreenLayout.panelRect[2] * 3 / 5, cityNameInput, true);
        GameWidgets.ButtonBar.setState("itemlist", actionCount == 5, false);
        short[] listRect = GameWidgets.ListStore.getRect("itemlist");
        int rx = listRect[0];
        int ry = listRect[1];
        int rw = listRect[2];
        int rh = listRect[3];
        int itemHeight = itemAmount;
        // The list is 20 px wider when hitTest fails for the scroll bar area.
        int listWidth = rw + (GameWidgets.ListStore.hitTest("itemlist", rx + rw, ry + 5, rh - 10) ? 0 : 20);
        boolean hasItems = GameWidgets.ListStore.count("itemlist") != 0;
        // With no rows, a pending close or no owner names, a single box with text 53 or 5 is drawn
        // and the method returns before any clip is set.
        if (!hasItems || closeRequested || cityOwners == null) {
            short[] pane2 = ScreenLayout.panelRect;
            DrawUtil.drawBox(5, pane2[0] + 5, ry, pane2[2] - 10, itemHeight);
            String message = closeRequested ? TextRes.getText(53, "", null) : TextRes.getText(5, "", null);
            DrawUtil.drawCaption(message, rx + 5, ry + 5, 13421772, 0, 0);
            return;
        }
        int[] oldClip = BasePaint.getClip();
        BasePaint.setClip(rx, ry, listWidth, rh);
        int baseY = ry - listRect[4];
        String[] uiNames = {
                TextRes.getText(251, "", null),
                TextRes.getText(897, "", null),
                TextRes.getText(898, "", null),
                TextRes.getText(900, "", null),
                TextRes.getText(899, "", null)
        };
        for (int i = 0; i < GameWidgets.ListStore.count("itemlist"); ++i) {
            int itemY = GameWidgets.ListStore.itemAt("itemlist", i);
            // Rows starting below the list or ending above it are skipped.
            if (itemY - listRect[4] >= listRect[3] || itemY - listRect[4] + itemHeight <= 0)
                continue;
            int posY = baseY + itemY;
            DrawUtil.drawBox(5, rx, posY, listWidth, itemHeight);
            if (selectedItem == i && actionCount == 0) {
                DrawUtil.drawBox(3, rx - 3, baseY - 3 + itemY, listWidth + 6, itemHeight + 6);
            }
            int iconX = rx + 5;
            int typeIndex = 0;
            // The owner name is compared with five text entries; its position picks the city icon.
            for (; typeIndex < uiNames.length; ++typeIndex) {
                if (cityOwners[i].equals(uiNames[typeIndex])) break;
            }
            // Unknown owner types fall back to the first icon.
            if (typeIndex >= uiNames.length) {
                typeIndex = 0;
            }
            short icon = DrawUtil.loadIcon(CityData.getIconId(typeIndex), 0);
            int iconW = BaseRes.getResWidth(icon, 0);
            ViewUtil.TextLayout.drawIcon(icon, 0, itemHeight, 2, posY, icon, iconX, 0);
            int nameX = iconX + iconW + marginX;
            // Only the owner's first character is shown between the city name and its position.
            String initial = cityOwners[i].substring(0, 1);
            StringBuilder sb = new StringBuilder();
            ViewUtil.TextLayout.appendParts(sb, cityNames[i], "", initial, "");
            BasePaint.drawString(
                ViewUtil.TextLayout.formatCount(sb.append(cityPositions[i][0]).append(" , "), cityPositions[i][1], "", 16383799),
                nameX, posY, 0);
            int levelY = ViewUtil.TextLayout.drawLabel(posY, 18, 6280918,
                ViewUtil.TextLayout.appendValue(new StringBuilder().append(TextRes.getText(194, "", null)), itemPercents[i], ""), nameX, 0);
            String gradeText = TextRes.getText(193, "", null) + CityData.getLevelName(itemLevels[i][0]);
            int gradeW = BasePaint.getStringWidth(TextRes.getText(194, "", null) + (int) itemPercents[i] + "%");
            BasePaint.setColor(15204202);
            BasePaint.drawString(gradeText, nameX + gradeW + marginX, levelY, 0);
            StringBuilder hpsb = new StringBuilder();
            ViewUtil.TextLayout.appendText(1984, "", null, hpsb, "");
            hpsb.append(itemCurrent[i]);
            hpsb.append("/");
            hpsb.append(itemMax[i]);
            ViewUtil.TextLayout.drawTextRow(posY, 36, 13421772, hpsb.toString(), nameX, 0);
        }
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }

    public static int selectedButton;
    public static int[] firstButtonRect;
    public static int[] secondButtonRect;
    public static int[] thirdButtonRect;
    public static int[] fourthButtonRect;
    public static int[] fifthButtonRect;
    public static int[] sixthButtonRect;
    public static int[] seventhButtonRect;
    public static int selectedSoldierIndex;
    public static int actionValue;
    public static long actionId;
    public static byte requestType;
    public static byte[] itemTypes;
    public static boolean refreshNeeded;
    public static String[] itemNames;
    public static int[] rowOffsets;
    /**
     * Which part of the fief page has focus in render: 1 the tab content (buttons, slot rows, idle
     * rows highlighted), 3 the bottom button, 4 the extra button shown on tab 4.
     */
    public static int focusArea;
    public static int tabHeight = FiefArmyPanel.screenHeight * 5 / 320;
    public static int tabState = 0;
    public static long ownerId = -1L;
    public static final short[][] fixedLayoutTable = {};
    public static int currentPage = 1;
    public static byte resultNone = -1;
    public static byte resultOk = 1;
    public static byte resultFailed = -3;
    public static byte resultDenied = -4;
    public static byte resultExpired = -5;
    public static byte cancel = -6;
    public static int lastIndex = -1;

    /**
     * Draws the fief page: frame, tab bar, the current tab's content, the fief name beside the
     * title icon, the busy or idle title icon and the bottom button. Tab 0 shows nine figures in a
     * grid above seven buttons; tab 1 the slot list with the fief's available/capacity numbers;
     * tab 2 idle soldiers with stats; tabs 3 to 5 are drawn by their own methods.
     */
    public static void render() {
        short[] panel = panelRect;
        UiHelper.drawPanelFrame(panel[0], panel[1], panel[2], panel[3], 9231);
        GameWidgets.TabStore.drawTabs("fTab");
        int tab = currentTab;
        if (tab == 0) {
            int fontHeight = BasePaint.getFontHeight();
            int paddingRC = DrawUtil.scaled(8);
            short[] content = panelBounds;
            // Six equal rows are fitted in the content height: 400 high with padding 8 gives (400
            // - 8 - 40) / 6 - 5 = 53.
            int allHeightMinus10 = (content[3] - paddingRC - paddingRC * 5) / 6 - 5;
            int textX = content[0] + 10;
            short top = content[1];

            String[] titleArr = {TextLayout.appendText(708, "", null, new StringBuilder(), ": "), TextLayout.appendText(709, "", null, new StringBuilder(), ": "), TextLayout.appendText(712, "", null, new StringBuilder(), ": "), TextLayout.appendText(711, "", null, new StringBuilder(), ": "), TextLayout.appendText(1804, "", null, new StringBuilder(), ": "), TextLayout.appendText(710, "", null, new StringBuilder(), ": "), TextLayout.appendText(195, "", null, new StringBuilder(), ": "), TextLayout.appendText(1782, "", null, new StringBuilder(), ": "), TextLayout.appendText(1783, "", null, new StringBuilder(), ": ")};

            String[] valueArr = new String[9];
            valueArr[0] = CityData.getName(FiefData.lordIds[cityId]);

            StringBuilder builder = new StringBuilder();
            byte[] slots = FiefData.buildingTypes[cityId];
            // Counts slots holding a building (type not -1) against the fief maximum.
            int builtCount = 0;
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] != -1) {
                    builtCount++;
                }
            }
            valueArr[1] = builder.append(builtCount).append("/").append(FiefData.maxBuildingCount).toString();
            valueArr[2] = FiefData.getCurrentAmount(cityId) + "/" + FiefData.getCapacity(cityId);
            valueArr[3] = "" + FiefData.getGrade(cityId);
            int occupancy = FiefData.getOccupancy(cityId);
            valueArr[4] = occupancy + "/" + (int) FiefData.occupancyLimits[cityId];
            valueArr[5] = BuildData.findByOwner(ownerId, 0).length + "/" + PlayerData3.maxItems;
            short supply = FiefData.supplies[cityId];
            valueArr[6] = (int) supply + "/" + (int) FiefData.supplyLimits[cityId];
            valueArr[7] = TextLayout.appendTextTo(new StringBuilder().append(FiefData.taxRates[cityId]), "", 614, "", null);
            valueArr[8] = TextLayout.appendTextTo(new StringBuilder().append(FiefData.tradeRates[cityId]), "", 614, "", null);

            int l2y = TextLayout.layoutY(paddingRC, fontHeight, 2, top + allHeightMinus10);
            // Item 0 sits alone on the first row; each odd item starts a new row in the left
            // column and the next even item fills the right column. Items 7 and 8 share the fifth
            // row.
            for (int i = 0; i < 9; i++) {
                if (i % 2 == 1) {
                    textX = panelBounds[0] + 10;
                    l2y += paddingRC + allHeightMinus10;
                } else if (i != 0) {
                    short[] columnRect = panelBounds;
                    textX = TextLayout.halfOffset(columnRect[2], 2, columnRect[0], 10);
                }
                BasePaint.setColor(ScreenLayout.textColors[2]);
                BasePaint.drawString(titleArr[i], textX, l2y, 0);
                BasePaint.drawString(valueArr[i], BasePaint.getStringWidth(titleArr[i]) + textX, l2y, 0);
            }
            short[] lineRect = panelBounds;
            DrawUtil.drawButton(lineRect[0] + 15, fourthButtonRect[1] - 20, 10, lineRect[2] - 30, -1, false);
            int[] rect = firstButtonRect;
            // Each button is highlighted when focus is on the content and it is the selected
            // button.
            DrawUtil.drawButton(rect[0], rect[1], 8, rect[2], 0x7FF, selectedButton == 0 && focusArea == 1);
            rect = secondButtonRect;
            DrawUtil.drawButton(rect[0], rect[1], 8, rect[2], 0x9F5, selectedButton == 1 && focusArea == 1);
            rect = thirdButtonRect;
            DrawUtil.drawButton(rect[0], rect[1], 8, rect[2], 0x9F5, selectedButton == 2 && focusArea == 1);
            rect = fourthButtonRect;
            DrawUtil.drawButton(rect[0], rect[1], 8, rect[2], 0xCE4, selectedButton == 3 && focusArea == 1);
            rect = fifthButtonRect;
            DrawUtil.drawButton(rect[0], rect[1], 8, rect[2], 0xacb, selectedButton == 4 && focusArea == 1);
            rect = sixthButtonRect;
            DrawUtil.drawButton(rect[0], rect[1], 8, rect[2], 0xa16, selectedButton == 5 && focusArea == 1);
            rect = seventhButtonRect;
            DrawUtil.drawButton(rect[0], rect[1], 8, rect[2], 0xa5b, selectedButton == 6 && focusArea == 1);
        } else {
            int scrollBarWidth = 20;
            if (tab == 1) {
                int[] clip = BasePaint.getClip();
                short[] rect = GameWidgets.ListStore.getListRect("buildTabName");
                int listX = rect[0];
                short listY = rect[1];
                short listW = rect[2];
                short listH = rect[3];
                // widen the rows when no scroll bar is shown
                int tabWidth = listW + (GameWidgets.ListStore.drawScrollBar("buildTabName", listX + listW, listY + 5, listH - 10) ? 0 : scrollBarWidth);
                short confirmY = bottomRect[1];
                // The available/capacity pair is drawn from (screenWidth - 30) / 2 at the height
                // of the bottom button row.
                int numberY = TextLayout.textRowY(1671, 0, DrawUtil.scaled(40), 2, confirmY);
                int numberX = (screenWidth - 30) / 2;
                int available = FiefData.getAvailableAmount(cityId);
                int slashX = DrawUtil.drawNumber(1, available, -1, numberX, numberY, true) + numberX;
                int slashWidth = DrawUtil.drawSymbol(11, 1, slashX, numberY);
                DrawUtil.drawNumber(1, FiefData.getCapacity(cityId), -1, slashWidth + slashX, numberY, true);

                BasePaint.setClip(listX, listY, tabWidth, listH);
                short scroll = rect[4];
                for (int slot = 0; slot < FiefData.buildingTypes[cityId].length; slot++) {
                    int rowTop = TextLayout.rowY("", slot, listY, scroll);
                    int offset = rowTop - listY;
                    // Culling uses the same heights as buildTabs: 30 for an empty slot, cursor for
                    // a built one.
                    if (offset > listH || offset + (FiefData.buildingTypes[cityId][slot] == -1 ? 30 : cursor) <= 0) {
                        continue;
                    }
                    // empty slots use a fixed row height
                    int labelHeight = FiefData.buildingTypes[cityId][slot] == -1 ? 30 : cursor;
                    byte buildingType = FiefData.buildingTypes[cityId][slot];
                    int slotState = FiefData.getSlotState(cityId, slot);
                    byte level = FiefData.getBuildingLevel(cityId, slot);
                    int boxX = listX + 2;
                    DrawUtil.drawBox(5, boxX, rowTop, tabWidth, labelHeight);
                    int iconX = boxX + 4;
                    // Slot state 0 shows text 727 centred in the row and nothing else.
                    if (slotState == 0) {
                        BasePaint.setColor(ScreenLayout.textColors[2]);
                        TextLayout.drawCenteredString(labelHeight, 2, rowTop, TextRes.getText(727, "", null), iconX, 0);
                        continue;
                    }
                    short icon = DrawUtil.getIconRes(FiefData.getBuildingIcon(buildingType, level), 0);
                    int spriteWidth = BaseRes.getResWidth(icon, 0);
                    int spriteHeight = BaseRes.getResHeight(icon, 0);
                    int halfLabelHeight = labelHeight / 2;
                    int iconY = (labelHeight - spriteHeight) / 2;
                    BaseRes.drawPng(icon, iconX, iconY + rowTop, 0);
                    int nameX = spriteWidth + 2 + iconX;
                    // Moving rowTop 3 px down shifts the name and every later line of this row.
                    rowTop += 3;
                    BasePaint.setColor(focusArea == 1 && selectedLevel == slot ? 8321219 : ScreenLayout.textColors[2]);
                    BasePaint.drawString(FiefData.getBuildingName(buildingType), nameX, rowTop, 0);

                    String[] outputLabels = {TextRes.getText(728, "", null), TextRes.getText(729, "", null), TextRes.getText(730, "", null)};
                    int stateColor = 15204202;
                    int detailColor = 15121270;
                    // State 1 shows the level after the name, then a detail line by building type:
                    // for type 3 the first owned entry, for types 0 to 2 their output, bonus or
                    // yield, for higher types the first unit in training or text 732.
                    if (slotState == 1) {
                        if (focusArea != 1 || selectedLevel != slot) {
                            stateColor = ScreenLayout.textColors[2];
                        }
                        BasePaint.setColor(stateColor);
                        BasePaint.drawString(TextLayout.appendText(1586, "", null, new StringBuilder().append("(").append(level), ")"),
                                BasePaint.getStringWidth(FiefData.getBuildingName(buildingType)) + nameX + 1, rowTop, 0);
                        BasePaint.setColor(focusArea == 1 && selectedLevel == slot ? 15121270 : ScreenLayout.textColors[2]);
                        String str;
                        if (buildingType == 3) {
                            String ownedText = "";
                            for (int i = 0; i < ByteData.entries.length; i++) {
                                byte entry = ByteData.entries[i];
                                // Only entries of status 0 owned by ownerId count; the first one
                                // found names the line.
                                if (FiefData.getStatus(entry) != 0 || FiefData.getOwner(entry) != ownerId) {
                                    continue;
                                }
                                ownedText = TextRes.getText(731, "", null) + FiefData.getLabel(entry);
                                break;
                            }
                            if (!ownedText.equals("")) {
                                if (focusArea != 1 || selectedLevel != slot) {
                                    detailColor = ScreenLayout.textColors[2];
                                }
                                DrawUtil.drawClippedString(ownedText, nameX, rowTop + halfLabelHeight, tabWidth - spriteWidth - 10, detailColor);
                                continue;
                            }
                            str = TextRes.getText(732, "", null);
                        } else if (buildingType <= 3) {
                            if (buildingType == 0) {
                                str = outputLabels[buildingType] + FiefData.getOutput(buildingType, level);
                            } else if (buildingType == 1) {
                                str = outputLabels[buildingType] + FiefData.getBonus(buildingType, level);
                            } else if (buildingType == 2) {
                                str = outputLabels[buildingType] + FiefData.getYield(buildingType, level);
                            } else {
                                continue;
                            }
                        } else if (FiefData.getTraining(cityId, slot) != null) {
                            str = TextRes.getText(733, "", new String[][]{{"",
                                    TextLayout.joinText(SoldierData.getName(FiefData.getTrainingUnits(cityId, slot)[0]), "")}});
                        } else {
                            str = TextRes.getText(732, "", null);
                        }
                        BasePaint.drawString(str, nameX, rowTop + halfLabelHeight, 0);
                    } else if (slotState == 2) {
                        if (focusArea != 1 || selectedLevel != slot) {
                            stateColor = ScreenLayout.textColors[2];
                        }
                        BasePaint.setColor(stateColor);
                        BasePaint.drawString(TextRes.getText(734, "", null),
                                BasePaint.getStringWidth(FiefData.getBuildingName(buildingType)) + nameX, rowTop, 0);
                        // State 2 fills toward the next level: (total - remaining) * 100 / total,
                        // so 3600 with 900 left gives 75.
                        int totalTime = FiefData.getBuildTime(buildingType, FiefData.getBuildingLevel(cityId, slot) + 1);
                        int remaining = FiefData.getRemainingTime(cityId, slot) / 1000;
                        String timeText = DrawUtil.formatTime((long) remaining);
                        int timeY = BasePaint.getFontHeight() + rowTop;
                        if (focusArea != 1 || selectedLevel != slot) {
                            detailColor = ScreenLayout.textColors[2];
                        }
                        BasePaint.setColor(detailColor);
                        BasePaint.drawString(timeText, nameX, timeY, 0);
                        DrawUtil.drawProgressBar(nameX, rowTop + labelHeight - 3 - 10, tabWidth - spriteWidth - 15,
                                (totalTime - remaining) * 100 / totalTime, 1);
                    } else if (slotState == 3) {
                        if (focusArea != 1 || selectedLevel != slot) {
                            stateColor = ScreenLayout.textColors[2];
                        }
                        BasePaint.setColor(stateColor);
                        BasePaint.drawString(TextRes.getText(735, "", null),
                                BasePaint.getStringWidth(FiefData.getBuildingName(buildingType)) + nameX, rowTop, 0);
                        // State 3 empties over half of the current level's build time: 100 - (half
                        // - remaining) * 100 / half, so a half of 1800 with 900 left gives 50.
                        int halfTime = FiefData.getBuildTime(buildingType, FiefData.getBuildingLevel(cityId, slot)) / 2;
                        int remaining = FiefData.getRemainingTime(cityId, slot) / 1000;
                        String timeText = DrawUtil.formatTime((long) remaining);
                        int timeY = BasePaint.getFontHeight() + rowTop;
                        if (focusArea != 1 || selectedLevel != slot) {
                            detailColor = ScreenLayout.textColors[2];
                        }
                        BasePaint.setColor(detailColor);
                        BasePaint.drawString(timeText, nameX, timeY, 0);
                        DrawUtil.drawProgressBar(nameX, rowTop + labelHeight - 3 - 10, tabWidth - spriteWidth - 15,
                                100 - (halfTime - remaining) * 100 / halfTime, 1);
                    }
                }

                if (focusArea == 1) {
                    int selected = selectedLevel;
                    if (selected >= 0 && selected < FiefData.buildingTypes[cityId].length) {
                        listX -= 3;
                        int highlightY = GameWidgets.ListStore.getItemY("buildTabName", selected) + listY - scroll - 3;
                        tabWidth += 6;
                        int highlightHeight;
                        // The highlight takes the selected slot's row height plus 6, matching the
                        // 3 px border around it.
                        if (FiefData.buildingTypes[cityId][selectedLevel] == -1) {
                            highlightHeight = 30;
                        } else {
                            highlightHeight = cursor;
                        }
                        highlightHeight += 6;
                        DrawUtil.drawBox(3, listX, highlightY, tabWidth, highlightHeight);
                    }
                }
                BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            } else if (tab == 2) {
                int idleSoldierCnt = GameWidgets.ListStore.getItemCount("idlesoldier");
                if (idleSoldierCnt <= 0) {
                    short[] content = panelBounds;
                    int txtX = content[0] + 5;
                    int txtY = content[1] + 5;
                    int txtW = content[2] - 10;
                    String emptyText = TextLayout.emptyListText(content[3], -10, 5, txtX, txtY, txtW, 2087, "", null);
                    DrawUtil.drawText(emptyText, panelBounds[0] + 10, panelBounds[1] + 10, 8321219, 0, 0);
                } else {
                    short[] idleSoldierTabRegionRef = GameWidgets.ListStore.getListRect("idlesoldier");
                    short listX = idleSoldierTabRegionRef[0];
                    short listY = idleSoldierTabRegionRef[1];
                    short listW = idleSoldierTabRegionRef[2];
                    short listH = idleSoldierTabRegionRef[3];
                    int extraWidth = GameWidgets.ListStore.drawScrollBar("idlesoldier", listX + listW, listY + 5, listH - 10) ? 0 : scrollBarWidth;
                    // Row height is rect index 5 divided by the row count, minus 3: 600 over 10
                    // rows gives 57.
                    int fY = idleSoldierTabRegionRef[5] / idleSoldierCnt - 3;
                    int infoPanelWidth = listW + extraWidth;
                    short scroll = idleSoldierTabRegionRef[4];
                    int[] clip = BasePaint.getClip();
                    BasePaint.setClip(listX, listY, infoPanelWidth, listH);
                    int baseY = listY - scroll;
                    for (int i = 0; i < idleSoldierCnt; i++) {
                        int itemY = GameWidgets.ListStore.getItemY("idlesoldier", i);
                        int offset = itemY - scroll;
                        if (offset < listH && offset + fY > 0) {
                            int rowTop = baseY + itemY;
                            DrawUtil.drawBox(5, listX, rowTop, infoPanelWidth, fY);
                            if (i == selectedSoldierIndex && focusArea == 1) {
                                DrawUtil.drawBox(3, listX - 2, baseY - 3 + itemY, infoPanelWidth + 4, fY + 6);
                            }
                            // The idle soldier type of row i; the rows are parallel to this array
                            // of the current fief.
                            byte soldierType = FiefData.soldierTypes[cityId][i];
                            short icon = DrawUtil.getIconRes(SoldierData.getIcon(soldierType), 0);
                            int iconHeight = BaseRes.getResHeight(icon, 0);
                            int iconWidth = BaseRes.getResWidth(icon, 0);
                            int iconY = (fY - iconHeight) / 2 + baseY + itemY;
                            BaseRes.drawPng(icon, listX + 5, iconY, 0);
                            String retInfoname = SoldierData.getName(soldierType) + "("
                                    + TextRes.getText(349, "", null)
                                    + FiefData.getSoldierLevel(cityId, soldierType) + ")";
                            BasePaint.setColor(13421772);
                            BasePaint.drawString(retInfoname, listX + iconWidth + 10, rowTop, 0);

                            int attack = SoldierData.getAttack(soldierType);
                            int defense = SoldierData.getDefense(soldierType);
                            int speed = SoldierData.getSpeed(soldierType);
                            int health = SoldierData.getHealth(soldierType);
                            int range = SoldierData.getRange(soldierType);
                            int upkeep = SoldierData.getUpkeep(soldierType);

                            int statX = listX + 10 + iconWidth;
                            int statY = baseY + 20 + itemY;
                            int statIconWidth = BaseRes.getResWidth(2007, 0);
                            int statIconHeight = BaseRes.getResHeight(2007, 0);
                            // Stat columns use the width of "100", narrower than the troop view's
                            // "1000".
                            int numberWidth = BasePaint.getStringWidth("100");
                            int iconOffset = (lineHeight - statIconHeight) / 2;
                            int iconRowY = statY + iconOffset;
                            BaseRes.drawPng(2009, statX, iconRowY, 0);
                            int firstValueX = TextLayout.drawStatText(statX, statIconWidth, 3328089, "" + attack, statY, 0);
                            int secondIconX = firstValueX + numberWidth;
                            BaseRes.drawPng(2016, secondIconX, iconRowY, 0);
                            int secondValueX = statIconWidth * 2 + statX + numberWidth;
                            BasePaint.setColor(3328089);
                            BasePaint.drawString("" + defense, secondValueX, statY, 0);
                            int thirdIconX = (statIconWidth + numberWidth) * 2 + statX;
                            BaseRes.drawPng(2007, thirdIconX, iconRowY, 0);
                            String speedText = TextLayout.numberText(speed, "");
                            int thirdValueX = numberWidth * 2 + (statIconWidth * 3 + statX);
                            BasePaint.setColor(3328089);
                            BasePaint.drawString(speedText, thirdValueX, statY, 0);

                            int secondRowY = statY + 16;
                            int secondIconRowY = iconOffset + secondRowY;
                            BaseRes.drawPng(2011, statX, secondIconRowY, 0);
                            BasePaint.setColor(3328089);
                            BasePaint.drawString("" + health, firstValueX, secondRowY, 0);
                            BaseRes.drawPng(2015, secondIconX, secondIconRowY, 0);
                            BasePaint.setColor(3328089);
                            BasePaint.drawString("" + range, secondValueX, secondRowY, 0);
                            BaseRes.drawPng(2008, thirdIconX, secondIconRowY, 0);
                            BasePaint.setColor(3328089);
                            BasePaint.drawString("" + upkeep, thirdValueX, secondRowY, 0);
                        }
                    }
                    BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
                }
            } else if (tab == 3) {
                drawWoundList();
            } else if (tab == 4) {
                ArmyPage.drawPrisonList();
            } else if (tab == 5) {
                ArmyPage.draw();
            }
        }
        String fname = FiefData.cityNames[cityId];
        // The name is drawn only when the fief has one, 10 px right of the title icon.
        if (fname != null) {
            short[] title = buttonRectA;
            int ato_x = title[0] + title[2] + 10;
            TextLayout.drawOutlinedTitle(panelRect[1], ScreenLayout.titleHeight, 10, fname, ato_x, 1125928, 10452794, 0);
        }
        // Resource 874 is shown while busy, 873 otherwise.
        int resId = busy ? 874 : 873;
        short[] title = buttonRectA;
        BaseRes.drawPng(resId, title[0], title[1], 0);
        int currentTab = FiefArmyPanel.currentTab;
        // The extra button appears only on tab 4.
        if (currentTab != 3 && currentTab == 4) {
            short[] extra = buttonRect;
            DrawUtil.drawButton(extra[0], extra[1], 40, extra[2], 2659, focusArea == 4);
        }
        short[] confirm = bottomRect;
        // A null bottomRect means no layout yet: initTabLayout runs instead of drawing the button,
        // which then appears from the next frame.
        if (confirm == null) {
            initTabLayout();
        } else {
            DrawUtil.drawButton(confirm[0], confirm[1], 40, confirm[2], 2547, focusArea == 3);
        }
    }

  /**
   * Menu types of loadList: garrison and recruit list fief ids, enroll lists build or task ids,
   * move lists city ids, train uses cachedBlocks.
   */
  private static final int MENU_GARRISON  = 0;
  private static final int MENU_ENROLL    = 1;
  private static final int MENU_MOVE      = 2;
  private static final int MENU_TRAIN     = 3;
  private static final int MENU_RECRUIT   = 4;

  public static short[] buildingIds;

  public static int goodsId;
  public static int count3;
  public static short currentSoldiers;

  public static byte[] dataBuffer;

  public static byte[][][] dataFlags3;
  public static String dataTexts[][][];

  public static byte pageState3;
  public static int baseIndex2 = 0;

  public static String[] leftLabels;

  public static byte buildStepOff = -2;
  public static short[] labelStats;

  public static byte buildState2;

  public static int selectedPage;
  public static int pageState1;
  public static boolean labelsCleared;
  /**
   * Index into itemCodes of the item whose result readPageResponse reports.
   */
  public static int codeIndex = 0;
  /**
   * Time read by readStatus and put into employTitle; -1 until a status is read.
   */
  public static long time = -1L;

  /**
   * Builds the list page for a menu type and filter: picks the id source and row count, lays out
   * the back, detail, confirm and recruit buttons along the bottom, then recreates the list with
   * one row per id. Selection, focus, flags and select-all all start cleared.
   */
  public static void loadList(int menuType, int filterMode) {
    FiefArmyPanel.menuType = menuType;
    FiefArmyPanel.filterMode = filterMode;
    hasDetails = false;
    int num = 0;
    // Garrison and recruit lists read their ids into buildTimes; filters 1 and 4 also take the
    // slider size and show the detail buttons.
    if (menuType == MENU_GARRISON || menuType == MENU_RECRUIT) {
      if (filterMode == 0) {
        buildTimes = FiefData.getIds();
      } else if (filterMode == 1) {
        hasDetails = true;
        buildTimes = ArmyFlags.memberIds;
        sliderWidth = ArmyFlags.sliderWidth;
        sliderHeight = ArmyFlags.sliderHeight;
      } else if (filterMode == 2) {
        hasDetails = false;
        buildTimes = FiefData.filterIds(ArmyFlags.filterIds);
      } else if (filterMode == 3) {
        hasDetails = false;
        buildTimes = new long[ArmyPanel.names.length];
      } else if (filterMode == 4) {
        sliderWidth = CardGroupUtil.sliderWidth;
        sliderHeight = CardGroupUtil.sliderHeight;
        if (CardGroupUtil.recruitIds == null) {
          buildTimes = new long[0];
        } else {
          buildTimes = CardGroupUtil.recruitIds;
        }
        hasDetails = true;
      } else if (filterMode == 5) {
        // every fief except the current one
        buildTimes = new long[FiefData.getIds().length - 1];
        int k = 0;
        for (int i = 0; i < FiefData.getIds().length; ++i) {
          if (FiefData.getIds()[i] != CardGroupUtil.currentFiefId) {
            buildTimes[k++] = FiefData.getIds()[i];
          }
        }
      }
      num = buildTimes.length;

    } else if (menuType == MENU_ENROLL) {
      if (filterMode == 0) {
        CityTask.loadIds((byte) 1);
        itemIds = CityTask.ids;
      } else if (filterMode == 1) {
        CityTask.loadIds((byte) 0);
        itemIds = CityTask.ids;
      } else if (filterMode == 3) {
        itemIds = BuildData.getIdsByFief(CardGroupUtil.currentFiefId, 0);
        itemTimes = new long[itemIds.length];
        for (int i = 0; i < itemTimes.length; i++) {
          itemTimes[i] = -1L;
        }
      } else if (filterMode == 2) {
        itemIds = CardGroupUtil.memberIds;
      }
      num = itemIds.length;
    } else if (menuType == MENU_MOVE) {
      if (filterMode == 0) {
        fiefValues = CityData.ids;
      } else if (filterMode == 1) {
        long[] ll = CityData.findIds(3, 1);
        fiefValues = ll;
      } else if (filterMode == 3) {
        // Filter 3 of the move list only requests the cities and shows loading; the row count
        // comes from whatever fiefValues already holds.
        DrawUtil.showLoading(TextRes.get(850, "", null));
        ArmyPage.requestMovableCities(1);
        hasDetails = true;
      }
      if (fiefValues != null) {
        num = fiefValues.length;
      } else {
        num = 0;
      }
    } else if (menuType == MENU_TRAIN) {
      hasDetails = true;
      // The train list only needs the count of cachedBlocks.
      num = cachedBlocks.length;
    }

    int bw = DrawUtil.scaleWidth(40);
    int bh = DrawUtil.scaleHeight(40);
    int x0 = ViewUtil.TextLayout.spacing(bw, 4, ScreenLayout.bounds[2], 3);
    int y = ViewUtil.TextLayout.bottomY(ScreenLayout.bounds[1], ScreenLayout.bounds[3], -15, bh);
    int bx = ScreenLayout.bounds[0] + ScreenLayout.bounds[2] - bw;
    int by = y;
    // The back button sits at the right end of the bottom row.
    headerRect = new int[]{bx, by, bw, bh};
    if (hasDetails) {
      infoBounds = new int[]{ ScreenLayout.bounds[0], by, bw, bh };
      // With details, the info button sits at the left, cancel two slots and gaps further, and the
      // slider centred in the slot between.
      cancelBounds = new int[]{ x0 * 2 + (bw * 2 + ScreenLayout.bounds[0]), by, bw, bh };
      bottomButtonRect = new int[]{
        ViewUtil.TextLayout.alignX(bw, 2, ScreenLayout.bounds[0] + bw + x0),
        ViewUtil.TextLayout.calcCenterY(bh, 2, by), ScreenLayout.buttonWidth(), ScreenLayout.buttonHeight()
      };
    }
    if (menuType == MENU_ENROLL && filterMode == 3) {
      confirmRect = new int[]{ ScreenLayout.bounds[0], by, bw, bh };
    }
    // The recruit list places its select-all box above the button row and uses four slots: action,
    // info, slider, cancel.
    if (menuType == MENU_RECRUIT) {
      int x01 = ViewUtil.TextLayout.spacing(bw, 5, ScreenLayout.bounds[2], 4);
      int w = BaseRes.getResWidth(1656, 0);
      int h = BaseRes.getResHeight(1656, 0);
      int ix = ScreenLayout.bounds[0] + 10;
      int iy = by - gap - 5;
      backRect = new int[]{ix, iy, w, h};
      actionRect = new int[]{ScreenLayout.bounds[0], by, bw, bh};
      infoBounds = new int[] {ScreenLayout.bounds[0] + bw + x01, by, bw, bh};
      cancelBounds = new int[]{ScreenLayout.bounds[0] + (bw + x01) * 3, by, bw, bh};
      bottomButtonRect = new int[]{
        ViewUtil.TextLayout.alignX(bw, 2, ScreenLayout.bounds[0] + (bw + x01) * 2),
        ViewUtil.TextLayout.calcCenterY(bh, 2, by), ScreenLayout.buttonWidth(), ScreenLayout.buttonHeight()
      };
    }
    GameWidgets.ListStore.remove("");
    int type = menuType;
    // Menu types 0 to 4 get fixed 60 px rows; any other type gets three font heights, at least 60.
    if (type == 0 || type == 1 || type == 2
    || type == 3 || type == 4 || (itemAmount = BasePaint.getFontHeight() * 3) < 60) {
      itemAmount = 60;
    }
    short[] rect = new short[] {
      (short) (ScreenLayout.bounds[0] + 5), (short) (ScreenLayout.bounds[4] + 5),
      (short) (ScreenLayout.bounds[2] - 30), (short) (ScreenLayout.bounds[5] - 10)
    };

    if (menuType == MENU_RECRUIT) {
      // leave room for the buttons under the list
      rect = new short[] {
        (short) (ScreenLayout.bounds[0] + 5), (short) (ScreenLayout.bounds[4] + 5),
        (short) (ScreenLayout.bounds[2] - 30), (short) (ScreenLayout.bounds[5] - 50)
      };
    }
    // Selection flags are reallocated to the row count on every load, so earlier selections are
    // dropped.
    flagList = new byte[num];
    if (GameWidgets.ListStore.create("", rect) == 0) {
      for (int i = 0; i < num; i ++) {
        GameWidgets.ListStore.addItem("", itemAmount);
      }
    }
    // Selection goes back to the first row and focus to the list.
    GameWidgets.ListStore.setSelected("", 0);
    selectedItem = 0;
    actionCount = 0;
    allSelected = false;
  }

  /**
   * Draws row type of the list by filterMode: 1 army flags, 3 army panel entries, 4 card group
   * entries with a check box in the recruit menu, anything else the fief of buildTimes[type]. The
   * level icon is drawn last, vertically centred at the row's left edge after any shift.
   */
  public static void drawRow(int type, int rawX2, int rawY2, int rawW2) {
    int x1, y1;
    // Resource 64 only supplies the width that offsets the text and the height that centres the
    // icon.
    short iconId = TileMapper.map((short) 64);
    int h = BaseRes.getResHeight(iconId, 0);
    int w = BaseRes.getResWidth(iconId, 0);
    short iconRes;
    if (filterMode == 1) {
      iconRes = DrawUtil.iconOf(FiefData.iconForLevel(0, ArmyFlags.levels[type]), 0);
      StringBuilder sb = new StringBuilder().append(ArmyFlags.names[type]).append("");
      String current = ViewUtil.TextLayout.join(sb, TextRes.get(32, "", new String[][] {
        {"", ViewUtil.TextLayout.join(new StringBuilder(), ArmyFlags.levels[type], "") }
      }), "");
      x1 = w + rawX2 + marginX;
      // Three lines share the spare height in quarters: a 60 px row with 16 px lines leaves 12, so
      // lines start 3 px and 22 px below the row top, the third placed by drawTextAt.
      y1 = (rawW2 - lineHeight * 3) / 4 + rawY2;
      BasePaint.setColor(16383799);
      BasePaint.drawString(current, x1, y1, 0);
      current = ArmyFlags.titles[type];
      x1 = rawX2 + w + marginX;
      y1 = (rawW2 - lineHeight * 3) * 2 / 4 + rawY2 + lineHeight;
      BasePaint.setColor(16383799);
      BasePaint.drawString(current, x1, y1, 0);
      StringBuilder sb2 = new StringBuilder();
      ViewUtil.TextLayout.appendText(2171, "", null, sb2, "");
      current = ViewUtil.TextLayout.join(sb2.append(ArmyFlags.troopCount).append("")
          .append(ArmyFlags.troopLimit).append(""), ArmyFlags.troopExtra, "");
      x1 = rawX2 + w + marginX;
      y1 = (rawW2 - lineHeight * 3) * 3 / 4 + rawY2;
      ViewUtil.TextLayout.drawTextAt(lineHeight, 2, y1, 3381657, current, x1, 0);
    } else if (filterMode == 3) {
      iconRes = DrawUtil.iconOf(FiefData.iconForLevel(0, ArmyPanel.levels[type]), 0);
      String citySpec = TextRes.get(32, "", new String[][] {
        { "", ViewUtil.TextLayout.join(new StringBuilder(), ArmyPanel.levels[type], "") }
      });
      String current = ViewUtil.TextLayout.join(new StringBuilder().append(ArmyPanel.names[type]).append(""),
          citySpec, "");
      x1 = w + rawX2 + marginX;
      y1 = rawY2;
      BasePaint.setColor(16383799);
      BasePaint.drawString(current, x1, y1, 0);
      current = TextRes.get(243, "", null);
      // State 1 shows text 244, state 2 text 245, any other state text 243.
      byte state = ArmyPanel.state;
      if (state == 1)
        current = TextRes.get(244, "", null);
      else if (state == 2)
        current = TextRes.get(245, "", null);
      current = TextRes.get(1978, "", null) + "" + current;
      x1 = w + rawX2 + marginX;
      // Lines start at the row top, one third and two thirds down: 0, 20 and 40 in a 60 px row.
      y1 = rawW2 / 3 + rawY2;
      BasePaint.setColor(15204202);
      BasePaint.drawString(current, x1, y1, 0);

      StringBuilder sb = new StringBuilder();
      ViewUtil.TextLayout.appendText(2171, "", null, sb, "");
      current = ViewUtil.TextLayout.join(sb.append(ArmyPanel.troopCounts[type]).append("")
          .append(ArmyPanel.troopLimits[type]).append(""), ArmyPanel.troopExtras[type], "");

      x1 = w + rawX2 + marginX;
      y1 = rawW2 * 2 / 3 + rawY2;
      BasePaint.setColor(3381657);
      BasePaint.drawString(current, x1, y1, 0);
    } else if (filterMode == 4) {
      if (menuType == MENU_RECRUIT) {
        // selection checkbox in front of the row
        int boxWidth = BaseRes.getResWidth(1656, 0);
        int oy = (rawW2 - BaseRes.getResHeight(1656, 0)) / 2 + rawY2;
        BaseRes.drawPng(1656, rawX2, oy, 0, false);
        // The check mark is drawn only for rows within flagList and flagged 1.
        if (type < flagList.length && flagList[type] == 1) {
          BaseRes.drawPng(1657, rawX2, oy, 0, false);
        }
        boxWidth += 5;
        // The rest of the row, icon included, moves right past the box plus 5 px.
        rawX2 += boxWidth;
      }
      iconRes = DrawUtil.iconOf(FiefData.iconForLevel(0, CardGroupUtil.levels[type]), 0);
      x1 = ViewUtil.TextLayout.drawNameBesideIcon(w, rawX2, 10, 8321219, CardGroupUtil.names[type], rawY2, 0);
      StringBuilder sb = new StringBuilder();
      sb.append(CardGroupUtil.amounts[type]);
      sb.append("");
      String qtyLine = ViewUtil.TextLayout.joinText(sb, CardGroupUtil.limits[type], 1586, "", null, "");
      BasePaint.setColor(16383799);
      BasePaint.drawString(qtyLine, x1, rawY2 + 16, 0);
      String stateText = TextRes.get(243, "", null);
      byte[] states = CardGroupUtil.states;
      if (states[type] == 1)
        stateText = TextRes.get(244, "", null);
      else if (states[type] == 2)
        stateText = TextRes.get(245, "", null);
      ViewUtil.TextLayout.drawTextOffset(rawY2, 32, 15204202, TextRes.get(1978, "", null) + "" + stateText,
          x1, 0);
    } else {
      // The fief id maps to its fief index and city; the location line is drawn only when the city
      // is known to CityData.
      int netCacheIndex = FiefData.indexOf(buildTimes[type]);
      long cId = FiefData.cityIds[netCacheIndex];
      int ii = CityData.indexOf(cId);
      iconRes = DrawUtil.iconOf(FiefData.iconForLevel(0, FiefData.levels[netCacheIndex]), 0);
      rawX2 += 5;
      String citySpec = TextRes.get(32, "", new String[][] {
        { "", ViewUtil.TextLayout.join(new StringBuilder(), FiefData.levels[netCacheIndex], "") } });
      String current = ViewUtil.TextLayout.join(new StringBuilder().append(FiefData.names[netCacheIndex]).append(""),
          citySpec, "");
      x1 = w + rawX2;
      ViewUtil.TextLayout.drawTextOffset(rawY2, 3, 13421772, current, x1, 0);
      if (ii >= 0) {
        int cityType = CityData.typeOf(cId);
        String typeInitial = CityData.typeNames[cityType].substring(0, 1);
        ViewUtil.TextLayout.drawTextInRow(rawW2, 2, rawY2, 3328089,
            CityData.regionOf(cId) + "" + typeInitial + " " + CityData.xOf(cId) + ""
            + CityData.yOf(cId) + "", x1, 0);
      }
    }
    BaseRes.drawPng(iconRes, rawX2, (rawW2 - h) / 2 + rawY2, 0, false);
  }

  /**
   * Sends the goods request: the id as a short in message 4352, built in a named output stream
   * that is closed after its bytes are taken. Loading is shown, employIds cleared and pageState3
   * set to 1 until the reply arrives.
   */
  public static void sendRequest(int goodsId) {
    FiefArmyPanel.goodsId = goodsId;
    BaseIO.openDos("");
    BaseIO.writeShort("", (short) goodsId);
    byte data[] = BaseIO.dos2DataArray("");
    BaseIO.closeDos("");
    NetSender.send((short) 4352, data);
    DrawUtil.showLoading(TextRes.get(861, "", null));
    employIds = null;
    pageState3 = 1;
  }

  /**
   * Handles the full reload reply. Results 0 and -6 read all fiefs, then city data when the next
   * byte is 0, and move every building whose fief is missing to the first fief. On success images
   * and, when a resource path is set, resources are cleared and the city page reopens on the first
   * fief, which every fief holder takes. Failure shows text 913 and lays the current tab out
   * again.
   */
  public static void readLoadResult(String data) {
    byte result;
      result = BaseIO.readByte(data);
      if (result == 0 || result == (byte) -6) {
        FiefData.readAll(data);

        if (BaseIO.readByte(data) == 0) {
          CityData.readAll(data);
        }
        long[] buildings = BuildData.getIds(0);
        long[] fiefs = FiefData.getIds();
        if (fiefs.length > 0) {
          // buildings whose fief is gone move to the first fief
          long tmpId = fiefs[0];
          int len = buildings.length;
          for (int i = 0; i < len; i ++) {
            // isContains below 0 means the building's fief id is not among the loaded fiefs.
            if (BaseMath.isContains(BuildData.fiefOf(0, i), fiefs) < 0) {
              BuildData.fiefIds[0][i] = tmpId;
            }
          }
        }
      }
      DrawUtil.loading = false;
      if (result == 0 || result == (byte) -6) {
        BaseRes.clearAllImg();
        if (!FiefInfo.resPath().equals("")) {
          BaseRes.clearRes();
        }
        CityPage.open(2);
        ArmyPage.refreshUiLayout();
        ScreenLayout.repaint = true;
        BaseInput.clearState();
        long fiefId = FiefData.idAt(0);
        OfficePage.fiefId = fiefId;
        MapNames.fiefId = fiefId;
        MapNames.fiefIndex = FiefData.indexOf(fiefId);
        FiefArmyPanel.setFief(FiefData.idAt(0));
        CardGroupUtil.refresh(0);
      } else {
        DrawUtil.showAlert(TextRes.get(913, "", null));
        pageState2 = 0;
        FiefArmyPanel.onLoadFailed();
      }

  }

  /**
   * Reads a status reply: one skipped long, soldier type, time and city id, then builds
   * employTitle from the player and display names. A negative type uses template 927 with city and
   * time; otherwise template 928 adds count3 and the soldier's name.
   */
  public static void readStatus(String data) {
    BaseIO.readLong(data);
    short soldierType = BaseIO.readShort(data);
    time = BaseIO.readLong(data);
    long cityId = BaseIO.readLong(data);
    if (soldierType < 0) {
      StringBuilder builder = new StringBuilder();
      builder.append(TextRes.get(836, "", null));
      builder.append(PlayerData3.playerName);
      ViewUtil.TextLayout.appendLineText(builder, "\n", 837, "", null);
      employTitle = builder.append(PlayerData2.displayName).append("\n")
      .append(TextRes.get(927, "", new String[][] {
        { "", ViewUtil.TextLayout.numberText(cityId, "") },
        { "", ViewUtil.TextLayout.join(new StringBuilder(), time, "") }
      })).toString();
    } else {
      String soldierName = SoldierData.nameOf(soldierType);
      StringBuilder builder = new StringBuilder();
      builder.append(TextRes.get(836, "", null));
      builder.append(PlayerData3.playerName);
      ViewUtil.TextLayout.appendLineText(builder, "\n", 837, "", null);
      employTitle = builder.append(PlayerData2.displayName).append("\n")
      .append(TextRes.get(928, "", new String[][] {
        { "", ViewUtil.TextLayout.join(new StringBuilder(), count3, "") },
        { "", ViewUtil.TextLayout.concat(soldierName, "") },
        { "", ViewUtil.TextLayout.numberText(cityId, "") },
        { "", ViewUtil.TextLayout.join(new StringBuilder(), time, "") }
      })).toString();
    }
  }

  /**
   * Starts the prop list for a soldier type: resets the pending key, marks refreshMode 0 and
   * stores type and count. Without the item table it sends request 4422 and builds an empty list;
   * otherwise it takes the codes for the type.
   */
  public static void initList(int soldierType, int itemQty) {
    int i = 0;
    pendingKey = -1L;
    refreshMode = 0;
    armyIndex = soldierType;
    itemCount = itemQty;
    itemCodes = null;
    baseIndex = baseIndex2;
    if (ItemText.entries == null) {
      i = 1;
    } else {
      i = 0;
    }
    if (i != 0) {
      // item table not loaded yet, ask the server for it
      NetSender.send((short) 4422, new byte[] {0});
    } else {
      itemCodes = ItemText.codesFor(soldierType);
    }
    loadPropPanel();

  }

  // The prop list of itemCodes: icon, name, owned count and tip of each code, one "chooseprop"
  // row each (drawn by ArmyPage.drawPropList). Null codes give an empty list.
  public static void loadPropPanel() {
    int n = itemCodes == null ? 0 : itemCodes.length;
    itemResIds = new short[n];
    itemNames = new String[n];
    itemCounts = new int[n];
    itemTips = new String[n];
    for (int i = 0; i < n; i++) {
      itemResIds[i] = ItemText.getIcon(itemCodes[i]);
      itemNames[i] = ItemText.getName(itemCodes[i]);
      // Owned counts come from BadgeData with the item code as key.
      itemCounts[i] = BadgeData.getCount((long) itemCodes[i]);
      itemTips[i] = ItemText.getDescription(itemCodes[i]) + ItemText.getEffect(itemCodes[i]);
    }
    // Focus returns to the first item on every rebuild.
    focusIndex = 0;
    short[] p = ScreenLayout.panelRect;
    if (GameWidgets.ListStore.create("chooseprop", new short[] {(short) (p[0] + 5), (short) (p[4] + 5), (short) (p[2] - 30), (short) (p[5] - 10)}) == 0) {
      for (int i = 0; i < n; i++) {
        GameWidgets.ListStore.addItem("chooseprop", 55);
      }
    }
  }

  // Like initList, for a given list of codes; readSaveState rebuilds it the same way.
  public static void refreshItemList(short[] codes, int itemQty) {
    refreshMode = 1;
    itemCount = itemQty;
    itemCodes = codes;
    loadPropPanel();
  }

  // The reload failed (the tip is shown): the current tab is laid out again for the fief kept.
  public static void onLoadFailed() {
    selectTab(currentTab);
  }

  /**
   * Handles the boost reply for a building: -1 reloads fiefs and cities; 0 reads badges, the
   * building id, its spec and its details. Success shows the remaining value for the boost kind of
   * the item at codeIndex; failure shows text 902.
   */
  public static void readPageResponse(String data) {
    byte result = BaseIO.readByte(data);
    if (result == -1) {
      FiefData.readAll(data);
      CityData.readAll(data);
    } else if (result == 0) {
      BadgeData.read(data);
      long buildId = BaseIO.readLong(data);
      int fiefIndex = FiefData.indexOf(buildId);
      if (fiefIndex >= 0) {
        short buildSpec = BaseIO.readShort(data);
        FiefData.specs[fiefIndex] = buildSpec;
        FiefData.readDetail(fiefIndex, data);
      }
    }
    String message;
    if (result == 0) {
      int kind = 0;
      String s = ViewUtil.TextLayout.textLine(722, "", null, new StringBuilder(), "");
      short[] codes = itemCodes;
      int index = codeIndex;
      // Codes 103 and 104 select kind 1, code 352 kind 2, any other code kind 0; the kind picks
      // the value read for cityId.
      if (codes[index] != 103 && codes[index] != 104) {
        if (codes[index] == 352) {
          s = ViewUtil.TextLayout.textLine(722, "", null, new StringBuilder(), "");
          kind = 2;
        }
      } else {
        s = ViewUtil.TextLayout.textLine(722, "", null, new StringBuilder(), "");
        kind = 1;
      }
      StringBuilder builder = ViewUtil.TextLayout.builderOf(s, "\n");
      ViewUtil.TextLayout.appendText(1805, "", null, builder, "");
      message = builder.append(DrawUtil.formatValue(FiefData.resourceOf(cityId, kind))).append("\n").toString();
    } else {
      message = TextRes.get(902, "", null);
    }
    DrawUtil.showAlert(message);
  }
}
