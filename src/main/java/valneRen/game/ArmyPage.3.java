package valneRen.game;
import common.util.ui.text.TextUtil;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.data.Account;
import valneRen.data.CityData;
import valneRen.data.PrisonerData;
import valneRen.data.SoldierData;
import valneRen.data.TextRes;
import valneRen.data.Treasury;
import valneRen.game.widget.ButtonGroup;
import valneRen.game.widget.ListBox;
import valneRen.game.widget.TabBar;
import valneRen.game.widget.Tooltip;
import valneRen.gameHD.TouchHelper;

public class ArmyPage
{
	public static int armyCount;
	public static boolean busy;
	public static int infoTab;
	public static int[] firstInfoTabRect;
	public static int[] secondInfoTabRect;
	public static int[] thirdInfoTabRect;
	public static int[] fourthInfoTabRect;
	public static int[] fifthInfoTabRect;
	public static int[] sixthInfoTabRect;
	public static int[] seventhInfoTabRect;
	public static int idleSoldierIndex;
	public static short[][][] mapTiles;
	public static int subState;
	public static short[] extraShorts;
	public static int extraValue;
	public static int pageState2;
	public static boolean enabledFlag;
	public static long savedLong;
	public static int savedInt;
	public static String text;
	public static int savedIndex;
	public static byte mode;
	public static byte option;
	public static short[] shortList;
	public static long[] idCache;
	public static byte kind;
	public static int woundFocus;
	public static String woundKey;
	public static byte[] byteCache;
	public static short[] shortData;
	public static byte[] byteData;
	public static int maxVisible;
	public static int cmdState;
	public static byte pendingOp;
	public static byte dismissPending;
	public static int cityId;
	public static byte healMode;
	public static byte rank;
	public static int count3;
	public static byte cmdMode;
	public static int scrollOffset;
	public static int costValue;
	public static int selectedItem;
	public static int amount;
	public static long[] prisonList;
	public static short[] prisonRect;
	public static byte grade;
	public static int prisonRowHeight;
	public static short[] baseNameRect;
	public static short[] returnRect;
	public static short[] visitRect;
	public static int[] intData;
	public static long[] fiefList;
	public static int currentTab;
	public static int screenHeight = BaseUtil.getScreenH();
	public static final int fontHeight2 = BasePaint.getFontHeight();
	/**
	 * This is computed once when the class loads. For example, a screen height of 480 gives 2400 /
	 * 320 = 7 after integer division.
	 */
	public static int ICON_MARGIN = (screenHeight * 5) / 320;
	public static int marginX = 0;
	public static int lastTab = 0;
	public static long cacheKey = -1L;
	public static final short[][] qiezi = { { 2200, 2201 }, { 2162, 2161 }, { 2197, 2196 }, { 2183, 2182 }, { 2283, 2282 }, { 2253, 2252 } };
	public static int mouseTab = -1;
	public static String message = "";
	public static int selectedLevel = 0;
	public static int pageIndex = 1;
	public static byte unlockedLevel = 1;
	public static byte defaultValue = -1;
	public static byte hurtNum = -2;
	public static byte isSell = -3;
	public static byte localBase = -5;
	public static int noSelection = -1;
	public static int fiefIndex = 0;
	public static int shiftValue = 5;
	public static byte confirmFlag = 0;
	public static long lastKey = -1L;

	public static void update()
	{
		// Any open dialog freezes this page except in state 11. The frame that reads a dialog
		// result only clears the flag and returns.
		if (UiManager.dialogActive && pageState2 != 11)
		{
			if (UiManager.getDialogResult() >= 0)
			{
				UiManager.dialogActive = false;
			}
			return;
		}
		BaseRes.clearPngData();
		switch (pageState2)
		{
			case 0:
			{
				int inputState = UiManager.getInputState();
				boolean confirmed;
				if (inputState == 0)
				{
					if (armyCount == 4)
					{
						if (BaseInput.isPointerAction(1, visitRect[0], visitRect[1], visitRect[2], visitRect[3]))
						{
							currentTab = 4;
							UiManager.markPressed(visitRect[0], visitRect[1], visitRect[2], visitRect[3]);
						}
					}

					// The hover and press area is as wide as a fixed sample label fitted to the
					// name rect, so it does not change with the actual base name.
					if (TouchHelper.isPointerOver(baseNameRect[0], 0, TextUtil
							.fitWidth("四个字名的基地", baseNameRect[2], 10), baseNameRect[1] + baseNameRect[3]))
					{
						busy = true;
					}
					else
					{
						busy = false;
					}

					if (BaseInput.isPointerAction(1, baseNameRect[0], 0, TextUtil
							.fitWidth("四个字名的基地", baseNameRect[2], 10), baseNameRect[1] + baseNameRect[3]))
					{
						currentTab = 0;

						UiManager.markPressed(baseNameRect[0], 0, TextUtil
								.fitWidth("四个字名的基地", baseNameRect[2], 10), baseNameRect[1] + baseNameRect[3]);
						confirmed = false;
					}
					else if (BaseInput.isPointerAction(1, returnRect[0], returnRect[1], returnRect[2], returnRect[3]))
					{
						currentTab = 3;

						UiManager.markPressed(returnRect[0], returnRect[1], returnRect[2], returnRect[3]);
						confirmed = false;
					}
					else if (BaseInput.isSingleKeyPressed(262144) || TouchHelper.getPointerState() == 0)
					{
						currentTab = 3;
						UiManager.cancel();
						BaseInput.clearState();
						confirmed = false;
					}
					else if (BaseInput.isSingleKeyPressed(131072))
					{
						currentTab = 2;
						UiManager.cancel();
						BaseInput.clearState();
						confirmed = false;
					}
					else
					{
						// While the list row (tab 1) has focus, the tab content owns the up and
						// down keys. It hands focus back only through the result codes below.
						if (1 != currentTab)
						{
							if (BaseInput.isSingleKeyPressed(1)) //MoveUp pressed
							{
								if (armyCount != 4)
								{
									// Tab 3 jumps straight to the list because row 2 has no action
									// on the wound tab; the currentTab 2 branch does nothing when
									// armyCount is 3.
									if (armyCount == 3 && currentTab == 3)
									{
										currentTab = 1;
									}
									else if (currentTab > 0)
									{
										currentTab--;
									}
								}
								else
								{
									// With a visit row the vertical order is 1, 2, 4, 3, so the
									// visit button sits between the troop row and the return row.
									if (currentTab == 3)
									{
										currentTab = 4;
									}
									else if (currentTab == 4)
									{
										currentTab = 2;
									}
									else if (currentTab == 2)
									{
										currentTab = 1;
									}
								}
								BaseInput.clearState();
								confirmed = false;
							}
							else if (BaseInput.isSingleKeyPressed(2)) //MoveDown pressed
							{
								if (armyCount != 4)
								{
									if (currentTab < 3)
									{
										currentTab++;
									}
								}
								else
								{
									if (currentTab == 2)
									{
										currentTab = 4;
									}
									else if (currentTab == 4)
									{
										currentTab = 3;
									}
									else if (currentTab == 0)
									{
										currentTab = 1;
									}
								}
								BaseInput.clearState();
								confirmed = false;
							}
							else if (BaseInput.isSingleKeyPressed(65536))
							{
								BaseInput.clearState();
								confirmed = true;
							}
							else
							{
								confirmed = false;
							}
						}
						else
						{
							confirmed = false;
						}

						// The tab index is read before TabBar.run. If the bar moved to another tab
						// this frame, selectTab switches to it instead of running the old tab's
						// content.
						int tab = armyCount;
						TabBar.run("fTab", 3);
						int selectedTab = TabBar.getSelected("fTab");
						if (tab == selectedTab)
						{
							// 1: focus the list, 2: focus the top row, 3: focus the bottom row
							int result;
							tabBlock:
							{
								if (armyCount == 0)
								{
									int infoState = UiManager.getInputState();
									boolean openInfo;
									infoBlock:
									{
										if (infoState == 0)
										{
											int[] rect;
											if (BaseInput.isPointerAction(1, firstInfoTabRect[0], firstInfoTabRect[1], firstInfoTabRect[2], firstInfoTabRect[3]))
											{
												currentTab = 1;
												infoTab = 0;
												rect = firstInfoTabRect;
											}
											else if (BaseInput.isPointerAction(1, secondInfoTabRect[0], secondInfoTabRect[1], secondInfoTabRect[2], secondInfoTabRect[3]))
											{
												currentTab = 1;
												infoTab = 1;
												rect = secondInfoTabRect;
											}
											else if (BaseInput.isPointerAction(1, thirdInfoTabRect[0], thirdInfoTabRect[1], thirdInfoTabRect[2], thirdInfoTabRect[3]))
											{
												currentTab = 1;
												infoTab = 2;
												rect = thirdInfoTabRect;
											}
											else if (BaseInput.isPointerAction(1, fourthInfoTabRect[0], fourthInfoTabRect[1], fourthInfoTabRect[2], fourthInfoTabRect[3]))
											{
												currentTab = 1;
												infoTab = 3;
												rect = fourthInfoTabRect;
											}
											else if (BaseInput.isPointerAction(1, fifthInfoTabRect[0], fifthInfoTabRect[1], fifthInfoTabRect[2], fifthInfoTabRect[3]))
											{
												currentTab = 1;
												infoTab = 4;
												rect = fifthInfoTabRect;
											}
											else if (BaseInput.isPointerAction(1, sixthInfoTabRect[0], sixthInfoTabRect[1], sixthInfoTabRect[2], sixthInfoTabRect[3]))
											{
												currentTab = 1;
												infoTab = 5;
												rect = sixthInfoTabRect;
											}
											else if (BaseInput.isPointerAction(1, seventhInfoTabRect[0], seventhInfoTabRect[1], seventhInfoTabRect[2], seventhInfoTabRect[3]))
											{
												currentTab = 1;
												infoTab = 6;
												rect = seventhInfoTabRect;
											}
											else
											{
												if (BaseInput.isSingleKeyPressed(65536))
												{
													BaseInput.clearState();
													openInfo = true;
												}
												else
												{
													openInfo = false;
												}
												ListBox.run("infotab", 3);
												UiManager.pressTime = 0L;
												break infoBlock;
											}
											UiManager.markPressed(rect[0], rect[1], rect[2], rect[3]);
										}
										openInfo = false;
									}
									if (infoState == 2)
									{
										result = 1;
									}
									else
									{
										if (openInfo)
										{
											handleBaseAction();
										}
										result = 0;
									}
								}
								else if (armyCount == 1)
								{
									// Pending builds are taken and the shared array reset to four
									// empty slots before adding, so each pending entry is added to
									// the list only once.
									int[] pending = CityData.pendingBuilds;
									CityData.pendingBuilds = new int[] { -1, -1, -1, -1 };
									for (int k = 0; k < pending.length; k++)
									{
										if (pending[k] >= 0)
										{
											ListBox.addItem("buildTabName", pending[k], 30);
										}
									}
									// ListBox.run returns -1 when focus leaves past the top and
									// the row count when it leaves past the bottom. It returns
									// index + 10000 for an activated row and -(index + 100) for a
									// touched row. For example, 10003 opens row 3 and -103 only
									// selects row 3.
									int selection = ListBox.run("buildTabName", 3);
									selectedLevel = selection;
									if (selection == -1)
									{
										result = 2;
									}
									else if (selection == CityData.buildings[cityId].length)
									{
										result = 3;
									}
									else
									{
										int value = selectedLevel;
										if (value >= 10000)
										{
											selectedLevel = value - 10000;
											pageState2 = 3;
											Tooltip.close();
											ButtonGroup.clearAll();
											openBuilding(cacheKey, selectedLevel);
											result = 1;
										}
										else if (value <= -100)
										{
											selectedLevel = -value - 100;
											result = 1;
										}
										else
										{
											result = 0;
										}
									}
								}
								else if (armyCount == 2)
								{
									updateIdleSoldiers();
									if (ListBox.getCount("idlesoldier") <= 0 && currentTab == 1)
									{
										if (BaseInput.isSingleKeyPressed(2))
										{
											BaseInput.clearState();
											result = 3;
											break tabBlock;
										}
										if (BaseInput.isSingleKeyPressed(1))
										{
											BaseInput.clearState();
											result = 2;
											break tabBlock;
										}
									}
									idleSoldierIndex = ListBox.run("idlesoldier", 3);
									if (ListBox.getCount("idlesoldier") > 0)
									{
										int value = idleSoldierIndex;
										if (value >= 10000)
										{
											idleSoldierIndex = value - 10000;
											openBuildView();
											result = 0;
										}
										else if (value == -1)
										{
											BaseInput.clearState();
											result = 2;
										}
										else if (value == ListBox.getCount("idlesoldier"))
										{
											BaseInput.clearState();
											result = 3;
										}
										else if (idleSoldierIndex <= -100)
										{
											idleSoldierIndex = -idleSoldierIndex - 100;
											BaseInput.clearState();
											result = 1;
										}
										else
										{
											result = 0;
										}
									}
									else
									{
										result = 0;
									}
								}
								else if (armyCount == 3)
								{
									updateWoundList();
									byte button = ButtonGroup.getSelected("woundlist");
									// woundFocus 1 means the button group has focus and 0 means
									// the list does. Up from the first button enters the list, or
									// the top row if the list is empty. Down from the last button
									// goes to the bottom row.
									if (woundFocus == 1 && currentTab == 1)
									{
										if (button == 0)
										{
											if (BaseInput.isSingleKeyPressed(1))
											{
												if (ListBox.getCount("woundlist") <= 0)
												{
													result = 2;
													break tabBlock;
												}
												woundFocus = 0;
												BaseInput.clearState();
											}
											else if (BaseInput.isSteadyKeyPressed(1))
											{
												BaseInput.clearKeyEvent();
											}
										}
										else if (button == ButtonGroup.getCount("woundlist") - 1)
										{
											if (BaseInput.isSingleKeyPressed(2))
											{
												BaseInput.clearState();
												result = 3;
												break tabBlock;
											}
											if (BaseInput.isSteadyKeyPressed(2))
											{
												BaseInput.clearKeyEvent();
											}
										}
									}
									// A button action ending in "2" performs the wound action. One
									// ending in "1" only moves focus to the buttons. The key is
									// taken from the action string in both cases.
									String action = ButtonGroup.run("woundlist", woundFocus == 1 && currentTab == 1 ? 3 : 2);
									if (action.endsWith("2"))
									{
										woundKey = TextUtil.getField(action, 1, 0);
										onWoundAction();
										result = 1;
									}
									else if (action.endsWith("1"))
									{
										woundFocus = 1;
										woundKey = TextUtil.getField(action, 1, 0);
										result = 1;
									}
									else
									{
										int selection = ListBox.run("woundlist", woundFocus == 0 && currentTab == 1 ? 3 : 2);
										// An empty wound list forces focus back onto the buttons.
										if (ListBox.getCount("woundlist") <= 0)
										{
											woundFocus = 1;
											result = 0;
										}
										else if (selection == -1)
										{
											result = 2;
										}
										else if (selection == ListBox.getCount("woundlist") && woundFocus == 0)
										{
											woundFocus = 1;
											BaseInput.clearState();
											result = 0;
										}
										else if (selection >= 10000)
										{
											onWoundAction();
											result = 0;
										}
										else if (selection <= -100)
										{
											currentTab = 1;
											woundFocus = 0;
											result = 1;
										}
										else
										{
											result = 0;
										}
									}
								}
								else if (armyCount == 4)
								{
									if (prisonList != null && prisonList.length > 0)
									{
										// rebuild the list when the number of prisoners changed
										if ((prisonList = PrisonerData.getPrisoners(cacheKey, 1)).length != ListBox.getCount("prison"))
										{
											// The selection and scroll offset are saved before the
											// list is recreated, because create resets them.
											int oldSelection = ListBox.getSelected("prison");
											short scroll = ListBox.getState("prison")[4];
											// Rows are never shorter than 60.
											if ((prisonRowHeight = TextUtil.getRowHeight("prison", 2)) < 60)
											{
												prisonRowHeight = 60;
											}
											// The list is inset from the prison frame. For
											// example, a frame of {10, 20, 300, 200} gives {15,
											// 25, 270, 190}: 5 in from the left and top, 30
											// narrower and 10 shorter.
											short[] listRect = new short[4];
											listRect[0] = (short) (prisonRect[0] + 5);
											listRect[1] = (short) (prisonRect[1] + 5);
											listRect[2] = (short) (prisonRect[2] - 30);
											listRect[3] = (short) (prisonRect[3] - 10);
											if (ListBox.create("prison", listRect) == 0)
											{
												for (int k = 0; k < prisonList.length; k++)
												{
													ListBox.addRow("prison", prisonRowHeight);
												}
											}
											// A negative old selection starts at the first row,
											// and one past the end is clamped to the last row. The
											// scroll offset is restored only when the old row
											// still exists.
											if (oldSelection < 0)
											{
												ListBox.setSelected("prison", 0);
											}
											else if (oldSelection >= ListBox.getCount("prison"))
											{
												ListBox.setSelected("prison", ListBox.getCount("prison") - 1);
											}
											else
											{
												ListBox.setSelected("prison", oldSelection);
												ListBox.getState("prison")[4] = scroll;
											}
										}
										int selection = ListBox.run("prison", 3);
										selectedItem = selection;
										if (selection == -1)
										{
											result = 2;
										}
										else if (selection == ListBox.getCount("prison"))
										{
											result = 3;
										}
										else
										{
											int value = selectedItem;
											if (value >= 10000)
											{
												int index = selectedItem = value - 10000;
												pageState2 = 8;
												GeneralView.open(prisonList[index], 1);
												result = 0;
											}
											else if (value <= -100)
											{
												selectedItem = -value - 100;
												result = 1;
											}
											else
											{
												result = 0;
											}
										}
									}
									else if (BaseInput.isSingleKeyPressed(2))
									{
										result = 3;
									}
									else if (BaseInput.isSingleKeyPressed(1))
									{
										result = 2;
									}
									else
									{
										result = 0;
									}
								}
								else if (armyCount == 5)
								{
									result = updateOperationTab();
								}
								else
								{
									result = 0;
								}
							}
							// Result 3 lands on row 3 for the wound tab because its row 2 has no
							// action.
							if (result == 1)
							{
								currentTab = 1;
							}
							else if (result == 2)
							{
								currentTab = 0;
							}
							else if (result == 3)
							{
								if (armyCount == 3)
								{
									currentTab = 3;
								}
								else
								{
									currentTab = 2;
								}
							}
						}
						else
						{
							selectTab(selectedTab);
						}
					}
				}
				else
				{
					confirmed = false;
				}

				// Input state 2 or the confirm key runs the action of the focused row.
				if (inputState == 2 || confirmed)
				{
					switch (currentTab)
					{
						case 0:
						{
							CommonView.blocking = true;
							loadList(0, 0);
							pageState2 = 1;
							BaseInput.clearState();
						}
						break;
						case 1:
						{
							if (0 == armyCount)
							{
								handleBaseAction();
							}
							else if (1 == armyCount)
							{
								pageState2 = 3;
								Tooltip.close();
								ButtonGroup.clearAll();
								openBuilding(cacheKey, selectedLevel);
							}
							else if (2 == armyCount)
							{
								openBuildView();
							}
							else if (3 == armyCount)
							{
								onWoundAction();
							}
							else if (4 == armyCount)
							{
								pageState2 = 8;
								GeneralView.open(prisonList[selectedItem], 1);
							}
							else if (5 == armyCount)
							{
								CommonView.blocking = true;
								handleOperation();
							}
						}
						break;
						case 2:
						{
							if (3 != armyCount)
							{
								// World mode 3 shows a tip instead of opening the troop page.
								if (WorldState.getMode() == 3)
								{
									UiManager.showTip(TextRes.get(704, "di_提示场景体验", null));
								}
								else
								{
									TroopPage.fiefId = cacheKey;
									TroopPage.open(0);
								}
							}
						}
						break;
						case 3:
						{
							currentTab = 3;
							BaseInput.clearState();
							ButtonGroup.clearAll();
							Tooltip.close();
							PageMain.invokeReturn();
						}
						break;
						case 4:
						{
							// The visit row works only on the prison tab. It opens the cached page
							// when its link is already known. Otherwise it requests the data and
							// stays in this state.
							if (4 == armyCount)
							{
								CommonView.blocking = true;
								String[] bayUp = CommonView.actionUrls;
								if (bayUp != null && bayUp[3] != null)
								{
									pageState2 = 10;
									CommonView.openPage(bayUp[3], (short) 8856, null, 0);
								}
								else
								{
									UiManager.showWaiting(TextRes.get(53, "di_联网数据请求", null));
									CommonView.requestData((byte) 3);
								}
							}
						}
						break;
					}
				}
			}
			return;
			case 1:
			{
				int mEventType = handleInput();
				// A nonzero result keeps the fief list open. Result 1 means the fief changed, so
				// the panel is rebuilt for the new fief while the previously selected tab is kept.
				if (mEventType != 0)
				{
					if (mEventType == 1)
					{
						int fTabsave = TabBar.getSelected("fTab");
						reopenPanel();
						setFief(fiefList[fiefIndex]);
						selectTab(fTabsave);
					}
					return;
				}
			}
			break;
			case 2:
			{
				if (0 == updateFiefPage())
				{
					pageState2 = 0;
					refreshSelection();
				}
			}
			return;
			case 3:
			{
				if (0 == updateBuildPhase())
				{
					pageState2 = 0;
					buildTabs();
				}
			}
			return;
			case 4:
			{
				// A nonzero result keeps the general list open, unless the refreshed flag is set.
				// That flag is consumed here, and the list then closes as if finished.
				if (GeneralView.runList() != 0)
				{
					if (GeneralView.refreshed)
					{
						GeneralView.refreshed = false;
					}
					else
					{
						return;
					}
				}

				pageState2 = 0;
				// After a change the general is reloaded and the previous row index is reapplied
				// to the reloaded list.
				if (GeneralView.result != 0)
				{
					BaseInput.clearState();
					int tab3 = ListBox.getSelected(GeneralView.listName);
					GeneralView.reload(GeneralView.generalId);
					GeneralView.listIndex = tab3;
					if (ListBox.getCount(GeneralView.listName) < tab3)
					{
						String listName = GeneralView.listName;
						ListBox.setSelected(listName, ListBox.getCount(listName));
						return;
					}
					ListBox.setSelected(GeneralView.listName, tab3);
				}
			}
			return;
			case 5:
			{
				// Sub-state 6 is the intro and 8 is the command step. Result 3 from the intro
				// moves on to the command, and result 0 from the command goes back to the intro.
				// Result 1 from the command ends this state. Any other sub-state waits without
				// leaving.
				if (subState == 6)
				{
					int cmdResult = handleKingIntro();
					if (cmdResult != 0)
					{
						if (cmdResult == 3)
						{
							showActionInfo(1, cmdMode);
							subState = 8;
						}
						return;
					}
				}
				else if (subState == 8)
				{
					int cmdResult = handleCommand();
					if (cmdResult != 1)
					{
						if (cmdResult == 0)
						{
							subState = 6;
							openKingIntro(cmdMode, 1);
						}
						return;
					}
				}
				else
				{
					return;
				}
			}
			break;
			case 6:
			{
				// On finish the id cache is dropped and the garrison list is laid out and
				// requested again.
				if (0 == updateState2())
				{
					pageState2 = 0;
					idCache = null;
					layoutGarrison(0);
					sendGarrisonList(cacheKey, 1);
				}
			}
			return;
			case 7:
			{
				updateWoundList();
				boolean closeList = true;
				woundBlock:
				{
					// Unless a heal or dismiss confirmation is in progress (states 8, 9, or 1 with
					// heal mode 2), this state closes as soon as the selected soldier type no
					// longer appears in byteCache. An empty byteCache never triggers the close.
					if (cmdState != 8 && cmdState != 9 && (cmdState != 1 || healMode != 2) && (cmdState != 9 || dismissPending != 1))
					{
						// close the list once the selected soldier type is no longer wounded
						for (int k = 0; k < byteCache.length && scrollOffset != byteCache[k]; k++)
						{
							if (k == byteCache.length - 1)
							{
								break woundBlock;
							}
						}
					}
					// Every "break woundBlock" inside this switch closes the popup and returns to
					// page state 0. Falling out of the switch keeps state 7 for the next frame.
					switch (cmdState)
					{
						case 1:
						{
							int mKeyCode = UiManager.getDialogResult();
							if (mKeyCode == 0)
							{
								ButtonGroup.remove("healSoldier", true);
								sendHealRequest(cacheKey, healMode, scrollOffset, count3, 1);
								UiManager.showWaiting(TextRes.get(844, "di_联网治愈伤兵", null));
								break woundBlock;
							}
							if (mKeyCode == 1)
							{
								cmdState = 8;
							}
						}
						break;
						case 2:
						{
							int nextState = handleCommand();
							if (nextState == 0)
							{
								break woundBlock;
							}
							if (nextState == 1)
							{
								// The count is the smaller of amount and costValue. For example,
								// amount 120 and costValue 80 give 80.
								count3 = amount > costValue ? costValue : amount;
								sendHurtCurePre(cacheKey, scrollOffset, count3);
								cmdState = 8;
								StringBuilder msgBuf = new StringBuilder();
								msgBuf.append(TextRes.get(836, "di_现有铜钱", null));
								msgBuf.append(Treasury.copper);
								TextUtil.appendText(msgBuf, "\n", 837, "di_现有黄金", null);
								showTip(0, msgBuf.append(Account.gold).append("\n")
										.append(TextRes.get(838, "di_治疗请求", null)).toString());
							}
						}
						break;
						case 4:
						{
							if (updateConfirm() == 0)
							{
								break woundBlock;
							}
						}
						break;
						case 6:
						{
							// A menu result ending in "2" means a popup button was pressed: 0
							// heals, 1 shows action info, 2 asks to dismiss, 3 closes and 4 shows
							// help.
							if (CommonView.getMenuResult().endsWith("2"))
							{
								byte tmp = ButtonGroup.getSelected("statecompop");
								if (tmp == 0)
								{
									cmdState = 8;
									count3 = CityData.getLevel(cityId, scrollOffset);
									sendHurtCurePre(cacheKey, scrollOffset, count3);
									StringBuilder msgBuf = new StringBuilder();
									msgBuf.append(TextRes.get(836, "di_现有铜钱", null));
									msgBuf.append(Treasury.copper);
									TextUtil.appendText(msgBuf, "\n", 837, "di_现有黄金", null);
									showTip(0, msgBuf.append(Account.gold).append("\n")
											.append(TextRes.get(838, "di_治疗请求", null)).toString());
									ButtonGroup.remove("woundpop", true);
								}
								else if (tmp == 1)
								{
									showActionInfo(3, byteCache[maxVisible]);
									cmdState = 2;
								}
								else if (tmp == 2)
								{
									dismissPending = 0;
									UiManager.showConfirm(TextRes.get(846, "re_遣散兵种",
											new String[][] { { "兵种名", "" + SoldierData.getName(byteCache[maxVisible]) } }), 0);
									cmdState = 9;
									ButtonGroup.remove("woundpop", true);
								}
								else if (tmp == 3)
								{
									ButtonGroup.remove("woundpop", true);
									break woundBlock;
								}
								else if (tmp == 4)
								{
									cmdState = 4;
									showTipIcon(1, TextRes.get(840, "di_说明伤兵", null), (short) 219);
								}
							}
						}
						break;
						case 8:
						{
							if (CommonView.runPanel() == 0)
							{
								break woundBlock;
							}
							if (BaseInput.isSingleKeyPressed(131072))
							{
								UiManager.cancel();
								ButtonGroup.setSelected("healSoldier", 0);
								BaseInput.clearState();
							}
							else if (BaseInput.isSingleKeyPressed(262144))
							{
								TextUtil.pressButton("healSoldier", 1, "healSoldier");
								BaseInput.clearState();
							}
							if (ButtonGroup.run("healSoldier", 3).endsWith("2"))
							{
								byte tmp2 = ButtonGroup.getSelected("healSoldier");
								if (tmp2 == 0)
								{
									ButtonGroup.remove("healSoldier", true);
									sendHealRequest(cacheKey, healMode, scrollOffset, count3, 0);
									UiManager.showWaiting(TextRes.get(844, "di_联网治愈伤兵", null));
									break woundBlock;
								}
								if (tmp2 == 1)
								{
									// Gold healing needs at least lastKey gold. Otherwise only a
									// toast is shown and the panel stays open.
									if (Account.gold >= lastKey)
									{
										cmdState = 1;
										UiManager.showConfirm(TextRes.get(847, "di_提示黄金治愈", null), 0);
									}
									else
									{
										Toast.show(PageMain.getStatus(), TextRes.get(2098, "di_黄金不足", null));
									}
								}
								else if (tmp2 == 2)
								{
									ButtonGroup.remove("healSoldier", true);
									break woundBlock;
								}
							}
						}
						break;
						case 9:
						{
							int keyCode = UiManager.getDialogResult();
							if (keyCode == 0)
							{
								// dismissPending 1 releases all (-1). dismissPending 0 releases
								// only the soldier type selected in the popup.
								if (dismissPending == 1)
								{
									sendReleaseRequest(cacheKey, 1, -1);
								}
								else if (dismissPending == 0)
								{
									sendReleaseRequest(cacheKey, 0, byteCache[maxVisible]);
								}
								UiManager.showWaiting(TextRes.get(845, "di_联网遣散伤兵", null));
								break woundBlock;
							}
							if (keyCode == 1)
							{
								break woundBlock;
							}
						}
						break;
					}
					// This is reached only when no branch asked to close, so the wound popup stays
					// open.
					closeList = false;
				}

				if (closeList)
				{
					pageState2 = 0;
					int tmW = ListBox.getSelected("woundlist");
					openWoundList();
					// After the list is reopened, the old row is reselected only if it still
					// exists. Row 0 is left to the reopened list.
					if (tmW > 0 && tmW < ListBox.getCount("woundlist"))
					{
						ListBox.setSelected("woundlist", tmW);
					}
				}
			}
			return;
			case 8:
			{
				if (0 != GeneralView.runDetail())
				{
					return;
				}
			}
			break;
			case 9:
			{
				if (0 <= SubPage.run())
				{
					pageState2 = 0;
					GeneralView.reload(GeneralView.generalId);
				}
			}
			return;
			case 10:
				if (CommonView.runPage() != 0)
				{
					return;
				}
				break;
			case 11:
				if (updateEmploy() != 0)
				{
					return;
				}
				break;
			default:
				return;
		}
		// States that break out of the switch instead of returning all end here and go back to the
		// main view.
		pageState2 = 0;
	}

}
