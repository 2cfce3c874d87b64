package valneRen.game;

import app.net.PacketHandler;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

import valneRen.PageMain;
import valneRen.conn.Connection;
import valneRen.data.CityInfo;
import valneRen.data.FiefData;
import valneRen.data.HeroData;
import valneRen.data.ItemText;
import valneRen.data.MapData;
import valneRen.data.PlayerData3;
import valneRen.data.TextRes;
import valneRen.game.hero.HeroList;
import valneRen.game.widget.ButtonBar;
import valneRen.game.widget.ListStore;
import valneRen.game.widget.TabBar;
import valneRen.gameHD.GeneralInfoHD;
import valneRen.gameHD.GeneralListHD;

public class ArmyPage {

	public static boolean fiefMenuOpen;

	// 当前执行的采邑操作。
	public static int fiefAction;

	public static int[] listValues;

	// 科技界面的状态：0=列表，1=详情。
	public static int techState;

	// 科技确认按钮的区域 {x, y, w, h}。
	public static short[] techButtonRect;

	// 科技界面的焦点：0=列表，1=按钮。
	public static byte techFocus;

	public static long[] ownTechIds;

	// 待确认的操作。
	public static int pendingAction;

	// "itemlist" 列表的条目样式。
	public static int itemListStyle;

	public static int targetIndex;

	// 地图操作的类型。
	public static byte actionMode;

	public static String[] cityNames;

	public static String[] cityOwners;

	public static int[][] cityPositions;

	public static byte[] cityAttUp;

	// 子界面状态，用于军备功能的二级界面。
	public static int subPageState;

	public static int[] cityDefUp;

	public static int[] cityTechs;

	public static byte[][] cityBuffs;

	public static int[][] cityDebuffs;

	public static int panelMode;

	public static byte buildStep;

	public static int mapAction;

	public static String actionLabel;

	public static int sliderHeight;

	public static int tabIndex;

	public static int sliderWidth;

	public static byte pageFlag;

	public static short[] itemCodes;

	public static long[] armyIds;

	public static byte dragState;

	public static String actionKey;

	public static String[] itemNames;

	// 当前指向的采邑序号。
	public static int fiefIndex;

	public static long[] targetIds;

	// 迁封后新的城池ID。
	public static long newCityId;

	public static boolean locked;

	public static int soldierScroll;

	public static short[] itemCurrent;

	public static int currentIndex;

	public static long[] fiefValues;

	public static final int fontHeight = BasePaint.getFontHeight();
	public static final int fontHeight2 = BasePaint.getFontHeight();
	public static int marginX = ArmyPage.screenWidth * 5 / 240;
	public static int offsetX = 0;
	public static int contentHeight = 0;
	// 当前选中的采邑标签。
	public static long selectedLabel = -1L;
	/** 带色按钮 */
	public static final short[][] buttonColor = {{2200,2201},{2162,2161},{2197,2196},{2183,2182},{2283,2282},{2253,2252}};
	// 选中采邑当前等级。
	public static int fiefLevel = 0;
	public static final short[][] buttonId = {{2281,2280},{2174,2173},{2191,2190},{2268,2267},{2289,2288},{2245,2244},{2178,2177}};
	public static int lastCmd = -1;
	public static int pageNumber = 1;
	public static byte codeNone = -1;
	public static byte codeOk = 1;
	public static byte codeCancel = -2;
	public static byte codeBack = -3;
	public static byte codeError = -5;
	public static int selectedSlot = -1;
	// 子界面编号
	public static int customActionNum = 0;
	public static int customActionDis = 2;
	public static int customActionBr = 3;
	public static int customActionBt = 4;
	public static int customActionCount = 5;
	public static int focusIndex = 0;
	public static byte selectState = 0;
	public static int moveSource = 0;

	public static void drawState() {
		//子页面绘制
		int state = subPageState;
		if(state == customActionNum) {
			drawPropList();
		}else if(state == customActionDis) {
			ScreenLayout.setFrame((short)233);
			int startX = ScreenLayout.bounds[0]+10;
			int startY = ScreenLayout.bounds[4]+10;
			DrawUtil.drawFrame(5, ScreenLayout.bounds[0]+5, ScreenLayout.bounds[4]+5, ScreenLayout.bounds[2]-10, ScreenLayout.bounds[5]-10);
			BaseRes.drawPng(2488, startX,startY,0);
			startY += BaseRes.getResHeight(2488, 0)+5;
			DrawUtil.drawTextBox(ScreenLayout.bounds[0]+10, startY, 10, ScreenLayout.bounds[2]-20, "", false);
			startY += DrawUtil.textHeight(10);
			//名称
			BasePaint.setColor(0x004FFEDB);
			BasePaint.drawStringRect(ItemText.getItemName(itemCodes[focusIndex]), startX,startY, startX,startY, offsetX-marginX*2, contentHeight);
			if(ItemText.getItemName(itemCodes[focusIndex]).equals("")) {
				BasePaint.drawString(TextRes.getText(890, "re_\u786e\u5b9a\u4f7f\u7528", new String[][]{{"\u9053\u5177\u540d\u79f0",""+itemNames[focusIndex]}}), startX, startY, 0);
			}else {
				BasePaint.drawString(TextRes.getText(890, "re_\u786e\u5b9a\u4f7f\u7528", new String[][]{{"\u9053\u5177\u540d\u79f0",""+itemNames[focusIndex]}}), startX, ScreenLayout.bounds[4]+ScreenLayout.bounds[5]-BasePaint.getFontHeight()*3, 0);
			}
			//按钮
			ButtonBar.draw("propuse", true, true);
		}else if(state == customActionBt) {
			drawCityChoose();
		}else if(state == customActionBr) {
			// The list is drawn first so the overlay covers it.
			drawPropList();
			ScreenLayout.drawOverlay();
		}else if(state == customActionCount) {
			PropCount.draw();
		}
	}

	/**
	 * 科技列表的操作
	 * @return 0:确认按钮被按下 -1:继续
	 */
	public static int updateOwnTech() {
		boolean waiting = DrawUtil.waiting;
		int result = -1;
		// While a wait is shown, input is not handled and -1 is returned.
		if(waiting) {
			if(DrawUtil.updateWaiting() >= 0) {
				DrawUtil.waiting = false;
			}
		}else {
			int state = techState;
			if(state == 0) {
				int action = DrawUtil.updateDialog();
				if(action == 0) {
					short[] rect = techButtonRect;
					short rectX = rect[0];
					short rectY = rect[1];
					short rectW = rect[2];
					int listMode = 3;
					if(BaseInput.isPointerAction(1, rectX, rectY, rectW, rect[3])) {
						techFocus = 1;
						short[] area = techButtonRect;
						DrawUtil.pressArea(area[0], area[1], area[2], area[3]);
					}else if(BaseInput.isSingleKeyPressed(262144)) {
						techFocus = 1;
						DrawUtil.pressConfirm();
						BaseInput.clearState();
					}else {
						if(techFocus != 0) {
							if(BaseInput.isSingleKeyPressed(2)) {
								techFocus = 1;
								BaseInput.clearState();
							}else if(!BaseInput.isSingleKeyPressed(1)) {
								if(BaseInput.isSingleKeyPressed(65536)) {
									BaseInput.clearState();
									action = 2;
								}
							}else {
								techFocus = 0;
								BaseInput.clearState();
							}
						}
						// The list scrolls in mode 3 while it has focus and in mode 2 while the
						// button has focus.
						int listResult = ListStore.update("owntech", techFocus != 0 ? 2 : listMode);
						// 10000 or more counts as activating an entry. -100 or less returns focus
						// to the list, and a result equal to the entry count moves focus to the
						// button.
						if(listResult >= 10000) {
							action = 2;
						}else if(listResult <= -100) {
							techFocus = 0;
						}else if(listResult == ListStore.getCount("owntech")) {
							techFocus = 1;
						}
					}
				}
				// Action 2 opens details when the list has focus and confirms when the button has
				// focus. That confirm is the only way this method returns 0.
				if(action == 2) {
					byte focus = techFocus;
					if(focus == 0) {
						techState = 1;
						int selected = ListStore.getSelected("owntech");
						// The selected index must lie inside ownTechIds.
						long fiefId = FiefData.getFiefId(ownTechIds[selected], 0);
						int level = FiefData.getLevel(ownTechIds[selected]);
						selectedLabel = fiefId;
						fiefIndex = FiefData.indexOfFief(fiefId);
						fiefLevel = level;
						TabBar.reset();
						ButtonBar.reset();
						openTech(fiefId, level);
					}else if(focus == 1) {
						result = 0;
					}
				}
				return result;
			}
			// Leaving the detail view goes back to the list and reloads the techs so they show the
			// result.
			if(state == 1 && updateTechDetail() == 0) {
				techState = 0;
				reloadTechs();
			}
		}
		return -1;
	}

	public static void loadItemList(String buff) {
		if(BaseIO.readByte(buff) != 0) {
			sliderHeight = BaseIO.readShort(buff);
			sliderWidth = BaseIO.readShort(buff);
			byte length = BaseIO.readByte(buff);
			fiefValues = new long[length];
			cityNames = new String[length];
			cityOwners = new String[length];
			cityPositions = new int[length][2];
			cityAttUp = new byte[length];
			cityDefUp = new int[length];
			cityTechs = new int[length];
			cityBuffs = new byte[length][];
			cityDebuffs = new int[length][];
			for(int i=0; i<length; ++i) {
				// Fields must be read in exactly this order for each city.
				fiefValues[i] = BaseIO.readLong(buff);
				cityNames[i] = BaseIO.readUTF(buff);

				cityAttUp[i] = BaseIO.readByte(buff);
				cityOwners[i] = BaseIO.readUTF(buff);
				cityPositions[i][0] = BaseIO.readInt(buff);
				cityPositions[i][1] = BaseIO.readInt(buff);
				cityDefUp[i] = BaseIO.readInt(buff);
				cityTechs[i] = BaseIO.readInt(buff);
				// A negative count is clamped to 0, giving empty buff arrays rather than an
				// exception.
				int butlength = Math.max(0, BaseIO.readInt(buff));
				cityBuffs[i] = new byte[butlength];
				cityDebuffs[i] =  new int[butlength];
				for(int j=0;j<butlength;++j) {
					cityBuffs[i][j] = BaseIO.readByte(buff);
					cityDebuffs[i][j] = BaseIO.readInt(buff);
				}
			}
			for(int i=0; i<length; ++i) {
				
			}
			
		}
		DrawUtil.waiting = false;
		ListStore.clear("itemlist");
		// The list is rebuilt with one entry per fief value, and the selection resets to the first
		// entry.
		for(int i=0; i<fiefValues.length; ++i) {
			ListStore.add("itemlist", itemListStyle);
		}
		ListStore.select("itemlist", 0);
	}
	
	/** 招募请求的回复 */
	public static void readResultMessage(String buff) {
		int dataLength;
		// Every field is read before the result is checked, so the buffer is consumed the same way
		// on success and on failure.
		int result = BaseIO.readByte(buff);
		BaseIO.readLong(buff);
		dataLength = BaseIO.readInt(buff);
		for(int i=0; i<dataLength; ++i)
			PacketHandler.loadSlots(buff);
		PlayerData3.backDic = BaseIO.readLong(buff);
		PlayerData3.stopRecruit = BaseIO.readLong(buff);
		
		if(result == 0) {
			DrawUtil.waiting = false;
		}else {
			String notice;
			// Codes 1 to 4 have their own text; any other nonzero code gets the generic failure
			// text.
			switch(result) {
			case 1:
				notice = TextRes.getText(939,"di_\u63d0\u793a\u8d44\u6e90\u4e0d\u8db3",null);
				break;
			case 2:
				notice = TextRes.getText(940,"di_\u63d0\u793a\u961f\u5217\u5df2\u6ee11",null);
				break;
			case 3:
				notice = TextRes.getText(941,"di_\u63d0\u793a\u5175\u8425\u5df2\u6ee1",null);
				break;
			case 4:
				notice = TextRes.getText(942,"di_\u63d0\u793a\u8d85\u65f6",null);
				break;
			default:
				notice = TextRes.getText(943,"di_\u63d0\u793a\u62db\u52df\u5931\u8d25",null);
			}
			DrawUtil.showMessage(notice);
		}
	}

	/** 迁封请求的回复 */
	public static void readFiefMove(String buff) {
		// The success fields are read only when result is 0, and in this order: fief label, new
		// city id, a status byte where 0 means city info follows, then a flag for map city data.
		byte result = BaseIO.readByte(buff);
		if(result == 0) {
			selectedLabel = BaseIO.readLong(buff);
			newCityId = BaseIO.readLong(buff);
			int index = FiefData.indexOfFief(selectedLabel);
			if(index >= 0) {
				FiefData.cityIds[index] = (short) newCityId;
			}
			if(BaseIO.readByte(buff) == 0) {
				CityInfo.read(buff);
				if(BaseIO.readBoolean(buff)) {
					MapData.readCity(buff);
				}
			}
		}
		DrawUtil.waiting = false;
		// Success leaves this block early, so no message is shown. The fief list is refreshed and
		// the change applied instead.
		showResult: {
			int textId;
			String key;
			if(result == -1) {
				textId = 906;
				key = "di_\u63d0\u793a\u6ca1\u6709\u6307\u5b9a";
			}else if(result == -2) {
				textId = 907;
				key = "di_\u63d0\u793a\u8fc1\u5c01\u65e0\u6548";
			}else if(result == -3) {
				textId = 908;
				key = "di_\u63d0\u793a\u6ca1\u6709\u7a7a\u5c01";
			}else if(result == -4) {
				textId = 909;
				key = "di_\u63d0\u793a\u65e0\u53ef\u8fc1\u57ce";
			}else if(result == -5) {
				textId = 910;
				key = "di_\u63d0\u793a\u539f\u5c01\u5730\u57ce\u6c60";
			}else if(result == -6) {
				textId = 314;
				key = "di_\u63d0\u793a\u5176\u4ed6\u9519\u8bef";
			}else if(result == -7) {
				textId = 705;
				key = "di_\u63d0\u793a\u57fa\u5730\u8fc1\u5c01";
			}else if(result == -8) {
				textId = 137;
				key = "di_\u63d0\u793a\u6ca1\u6709\u57ce\u6c60";
			}else if(result == -9) {
				textId = 911;
				key = "di_\u63d0\u793a\u4e0d\u5c5e\u4e8e\u60a8";
			}else {
				if(result == 0) {
					FiefList.refresh(-1L, PlayerData3.playerName);
					applyFiefChange(0, selectedLabel);
					break showResult;
				}
				textId = 912;
				key = "di_\u63d0\u793a\u8fc1\u5c01\u5931\u8d25";
			}
			DrawUtil.showMessage(TextRes.getText(textId, key, null));
		}
		// A failure sets pendingAction 8 only when moveSource is 1.
		if(result == 0) {
			panelMode = 0;
			refreshFiefs();
		}else if(moveSource == 1) {
			pendingAction = 8;
		}
	}

	public static void readFiefTroops(String buff) {
		// When the fief id is not found, the troop and wounded lists are left unread in the
		// buffer.
		int index = FiefData.indexOfFief(BaseIO.readLong(buff));
		if(index >= 0) {
			byte troopCount = BaseIO.readByte(buff);
			byte[] troopTypes = new byte[troopCount];
			int[] troopNums = new int[troopCount];
			int j = 0;
			for(int i=0; i<troopCount; ++i) {
				troopTypes[i] = BaseIO.readByte(buff);
				troopNums[i] = BaseIO.readInt(buff);
			}
			FiefData.troopTypes[index] = troopTypes;
			FiefData.troopCounts[index] = troopNums;
			byte woundCount = BaseIO.readByte(buff);
			byte[] woundTypes = new byte[woundCount];
			int[] woundNums = new int[woundCount];
			for(; j<woundCount; ++j) {
				woundTypes[j] = BaseIO.readByte(buff);
				woundNums[j] = BaseIO.readInt(buff);
			}
			FiefData.woundTypes[index] = woundTypes;
			FiefData.woundCounts[index] = woundNums;
		}
	}

	public static void readTroopReply(String buff) {
		// Troop data follows only when the status byte is 0. Waiting is cleared and troops
		// refreshed either way.
		if(BaseIO.readByte(buff) == 0) {
			readFiefTroops(buff);
		}
		DrawUtil.waiting = false;
		refreshTroops();
	}

	/** 请求可迁往的城池 */
	public static void requestMovableCities(int page) {
		// Field order is player id, page cut to a short, then the city id of the fief at
		// fiefIndex. fiefIndex must be a valid index into FiefData.cityIds.
		BaseIO.openDos("fiefMoveAbleCitys");
		BaseIO.writeLong("fiefMoveAbleCitys", PlayerData3.playerId);
		BaseIO.writeShort("fiefMoveAbleCitys", (short) page);
		int index = fiefIndex;
		BaseIO.writeLong("fiefMoveAbleCitys", FiefData.cityIds[index]);
		byte[] data = BaseIO.dos2DataArray("fiefMoveAbleCitys");
		BaseIO.closeDos("fiefMoveAbleCitys");
		Connection.send((short) 4624, data);
	}

	/** 营救请求的回复 */
	public static void readRescue(String buff) {
		// Hero data follows the result in every case and is read before the result is acted on.
		byte result = BaseIO.readByte(buff);
		if(BaseIO.readBoolean(buff)) {
			HeroData.readFull(0, buff);
		}else {
			HeroData.readBrief(0, buff);
		}
		DrawUtil.waiting = false;
		int rescued;
		// Result 1 shows no message. Only result 0 counts as rescued and reselects the current
		// hero.
		if(result != 1) {
			int textId;
			String key;
			if(result == -20) {
				textId = 935;
				key = "di_\u63d0\u793a\u5df2\u88ab\u529d\u964d";
				DrawUtil.showMessage(TextRes.getText(textId, key, null), 1);
				rescued = 0;
			}else if(result == 0) {
				DrawUtil.showMessage(TextRes.getText(936, "di_\u63d0\u793a\u8425\u6551\u6210\u529f", null), 1);
				rescued = 1;
			}else {
				textId = 937;
				key = "di_\u63d0\u793a\u8425\u6551\u5931\u8d25";
				DrawUtil.showMessage(TextRes.getText(textId, key, null), 1);
				rescued = 0;
			}
		}else {
			rescued = 0;
		}
		panelMode = 0;
		GeneralPage.setState((byte) 0);
		if(HdPage.open) {
			int type = HdPage.type;
			if(type == 1) {
				GeneralListHD.refresh(false);
			}else if(type == 3) {
				GeneralInfoHD.refresh(false);
			}
		}
		if(rescued != 0) {
			HeroList.select(HeroList.current);
		}
	}

	public static void doMapAction() {
		String notice;
		// Official rank 5 blocks every map action: always in map mode 1, and in other modes only
		// when the selected fief is not the player's own.
		if(MapPage.mode == 1 && PlayerData3.getOfficialRank() == 5
				|| MapPage.mode != 1 && PlayerData3.getOfficialRank() == 5 && !FiefData.isOwnFief(selectedLabel)) {
			notice = TextRes.getText(827, "di_\u63d0\u793a\u6e38\u6c11\u64cd\u4f5c", null);
		}else {
			byte mode = actionMode;
			if(mode == 0) {
				if(MapPage.mode == 0) {
					panelMode = 6;
					MapPage.focus(selectedLabel);
					long fiefId = selectedLabel;
					int index = FiefData.indexOfFief(fiefId);
					MapPage.open(null, 6, fiefId, FiefData.names[index]);
				}else {
					CityPage.state = CityPage.mapState;
					if(!MapPage.isShown(MapPage.layer)) {
						MapPage.show();
					}
					long cityId = CityPage.cityId;
					MapPage.open(null, 5, cityId, MapData.getName(cityId));
				}
				mapAction = 0;
				return;
			}
			// Defaults used when the city level falls in none of the pairs below.
			int attackRank = 4;
			int viewRank = 2;
			if(mode != 1) {
				if(mode == 2) {
					// -1 marks an empty target slot, so nothing is sent.
					if(targetIds[targetIndex] == -1L) {
						return;
					}
					// City level to required rank: 2 or 3 gives 2, 4 or 5 gives 3, 6 or 7 keeps 4,
					// 8 gives 5, and any other level is used as the rank itself, so level 9
					// requires 9 and nobody passes.
					int level = MapData.getCityLevel(CityPage.cityId);
					if(level != 2 && level != 3) {
						if(level != 4 && level != 5) {
							if(level != 6 && level != 7) {
								attackRank = level == 8 ? 5 : level;
							}
						}else {
							attackRank = 3;
						}
					}else {
						attackRank = 2;
					}
					PlayerData3.getOfficialRank();
					// Reverses the official rank, so rank 0 becomes 5 and rank 5 becomes 0.
					// Official rank must be 0 to 5 or this index throws. Example: rank 1 becomes
					// 4, which falls short of the 5 needed for a level 8 city.
					int[] rankOrder = {5, 4, 3, 2, 1, 0};
					// Refuses without any message. Owners of the city and players outside map mode
					// 1 are never stopped by the rank check.
					if(MapPage.mode == 1 && PlayerData3.getOfficialRank() == 5
							|| !PlayerData3.playerName.equals(MapData.getOwner(CityPage.cityId))
							&& rankOrder[PlayerData3.getOfficialRank()] < attackRank && MapPage.mode == 1 && PlayerData3.getOfficialRank() != 5) {
						return;
					}
					if(MapPage.mode == 0) {
						panelMode = 6;
					}else {
						CityPage.state = CityPage.mapState;
					}
					mapAction = 10;
					int index = FiefData.indexOfFief(selectedLabel);
					actionLabel = FiefData.names[index];
					long[] ids = armyIds;
					int target = targetIndex;
					requestCityAction(ids[target], targetIds[target], 0);
					return;
				}
				if(mode == 3 && PageMain.getStatus() == 12) {
					lastCmd = 0;
					openBattle(selectedLabel);
				}
				return;
			}
			// Same level-to-rank table as for attacks, except that 6 or 7 gives 4 explicitly and
			// the default is 2.
			int level = MapData.getCityLevel(CityPage.cityId);
			if(level != 2 && level != 3) {
				viewRank = level != 4 && level != 5 ? level != 6 && level != 7 ? level == 8 ? 5 : level : 4 : 3;
			}
			PlayerData3.getOfficialRank();
			int[] rankOrder = {5, 4, 3, 2, 1, 0};
			if(MapPage.mode == 1 && PlayerData3.getOfficialRank() == 5) {
				return;
			}
			// Passing any one of these is enough. Only a non-owner in map mode 1 whose reversed
			// rank is below viewRank gets the rank notice.
			if(PlayerData3.playerName.equals(MapData.getOwner(CityPage.cityId)) || rankOrder[PlayerData3.getOfficialRank()] >= viewRank
					|| MapPage.mode != 1 || PlayerData3.getOfficialRank() == 5) {
				if(armyIds == null) {
					return;
				}
				if(MapPage.mode == 0) {
					panelMode = 6;
				}else {
					CityPage.state = CityPage.mapState;
				}
				mapAction = 4;
				requestArmyList(3, 0);
				return;
			}
			notice = TextRes.getText(828, "di_\u63d0\u793a\u5b98\u804c\u592a\u4f4e", null);
		}
		DrawUtil.showMessage(notice);
	}

	public static void doFiefAction() {
		// Set before any branch so it stays set on every path, including the early returns below.
		ScreenLayout.needsRefresh = true;
		int action = fiefAction;
		if(action == 0) {
			int index = fiefIndex;
			long cityId = FiefData.cityIds[index];
			// Load state 0 opens the city at once, 1 requests it and shows loading, and any other
			// state does nothing.
			int loadState = MapData.getLoadState(cityId);
			if(loadState == 0) {
				PageMain.setStatus(10);
				CityPage.init();
				CityPage.open(cityId);
			}else if(loadState == 1) {
				CityPage.request(0, cityId, null);
				CityPage.loadState = 1;
				DrawUtil.showLoading(TextRes.getText(188, "di_\u8054\u7f51\u57ce\u6c60\u6570\u636e", null));
			}
		}else {
			int listType;
			int command;
			// Actions 1 and 2 both open a fief list, with list type 7 and command 4610 for action
			// 1 and list type 8 and command 4612 for action 2.
			if(action == 1) {
				panelMode = 2;
				pendingAction = 2;
				listType = 7;
				command = 4610;
			}else {
				if(action != 2) {
					if(action == 3) {
						panelMode = 2;
						openNameInput(4);
						return;
					}
					// 第一个采邑是基地，不能迁封、改名或放弃
					int textId;
					String key;
					if(action == 4) {
						if(fiefIndex != 0) {
							openFiefList(10, 4626);
							pendingAction = 2;
							panelMode = 2;
							return;
						}
						textId = 705;
						key = "di_\u63d0\u793a\u57fa\u5730\u8fc1\u5c01";
					}else if(action == 5) {
						if(fiefIndex != 0) {
							panelMode = 2;
							openNameInput(0);
							return;
						}
						textId = 706;
						key = "di_\u63d0\u793a\u57fa\u5730\u6539\u540d";
					}else {
						// Unknown actions do nothing.
						if(action != 6) {
							return;
						}
						if(fiefIndex != 0) {
							panelMode = 2;
							pendingAction = 6;
							DrawUtil.showConfirm(TextRes.getText(725, "di_\u63d0\u793a\u786e\u5b9a\u5f03\u5c01", null), 0);
							return;
						}
						textId = 707;
						key = "di_\u63d0\u793a\u57fa\u5730\u653e\u5f03";
					}
					DrawUtil.showMessage(TextRes.getText(textId, key, null), 1);
					return;
				}
				panelMode = 2;
				pendingAction = 2;
				listType = 8;
				command = 4612;
			}
			openFiefList(listType, command);
		}
	}
}
