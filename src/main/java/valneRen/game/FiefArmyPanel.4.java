package valneRen.game;

import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.data.FiefData;
import valneRen.data.PlayerData3;
import valneRen.data.SoldierData;
import valneRen.data.TextRes;
import lib.ui.text.layout.TextLayout;

public class FiefArmyPanel {
	public static int screenHeight = BaseUtil.getScreenH();

	public static final int fontHeight2 = BasePaint.getFontHeight();

	public static int margin = 5 * screenHeight / 320;

	public static int offsetX = 0;

	public static byte actionFlag;

	public static byte hideFlag;

	public static byte dataFlag;
	public static byte cursorDir;

	public static byte buildState;

	public static byte checkHouseFlag;
	public static short[] itemCodes;
	public static byte militaryMode;

	public static short[] listRect;
	public static short[] cancelButtonRect;
	public static short[] bodyRect;

	public static String[] ml;

	public static int state2;
	public static int scrollPos = 0;
	public static int armyCount;
	public static int dsy;
	public static int contentHeight = 0;
	public static int clipHeight = 0;
	public static int gap = DrawUtil.scale(8);
	public static int cityId;

	public static int currentIndex = 0;

	public static boolean dirty;

	public static int buildStep;
	public static int currentState;

	public static byte[] cacheBytes;

	public static int panelWidth = 2 * marginX + 60;

	public static int selectedLevel = 0;

	public static int chosenHouse;

	public static byte buildHouseFlag = 0;

	public static int buildSlot;

	public static int recruitState;

	public static byte lastAction;

	public static int cancelSlot;

	public static short[] employLevelSteps = new short[]{1, 2, 3, 4, 5, 6, 8};

	public static byte cancelIndex = 0;
	public static long[] cachedBlocks = null;

	public static byte stateNone = -1;
	public static byte stateOne = 1;
	public static byte cancelCode = -3;
	public static byte codeMinus4 = -4;
	public static byte altFlag = -5;
	public static byte backCode = -6;
	public static int noSelection = -1;
	public static long pendingKey = -1;
	public static byte flagState = 0;
	public static long lastKey = -1;

	// Draws the panel body for the current state.
	public static void drawBuildPanel() {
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
				DrawUtil.drawBox(4,
						GameWidgets.ButtonBar.getRect("buildPop")[0] - 10,
						GameWidgets.ButtonBar.getRect("buildPop")[1],
						GameWidgets.ButtonBar.getRect("buildPop")[2] + 20,
						GameWidgets.ButtonBar.getRect("buildPop")[3]);
				GameWidgets.ButtonBar.draw("buildPop", true, true);
				break;

			case 3:
				if (buildStep < 3) {
					switch (cursorDir) {
						case 0: {
							ScreenLayout.loadLayout((new short[]{})[buildStep]);
							DrawUtil.drawBox(5, ScreenLayout.panelRect[0] + 5, ScreenLayout.panelRect[4] + 5, ScreenLayout.panelRect[2] - 10, ScreenLayout.panelRect[5] - 10);
							GameWidgets.ButtonBar.draw("checkhouse", checkHouseFlag == 1, true);
							int dy = GameWidgets.ButtonPanel.getRect("buildcheck")[5];
							int y = ScreenLayout.panelRect[4] + 5 + 10;
							int x = ScreenLayout.panelRect[0] + 5;
							byte h = FiefData.getLevel(cityId, selectedLevel);
							String[] build = new String[]{
									TextRes.getText(750, "", null), TextRes.getText(751, "", null), TextRes.getText(752, "", null)
							};
							byte buildingIndex = FiefData.getBuildingType(cityId, selectedLevel);
							short id = DrawUtil.resolveRes(FiefData.getIconKey(buildingIndex, h), 0);
							int png_w = BaseRes.getResWidth(id, 0);
							int png_h = BaseRes.getResHeight(id, 0);
							BaseRes.drawPng(id, x, y, 0);
							int textX = TextLayout.drawAfterIcon(png_w, x, 5, 16383799,
									FiefData.getName(buildingIndex) + (int) h + TextRes.getText(1586, "", null), y, 0);
							BasePaint.setColor(13421772);
							BasePaint.drawString(build[buildStep], textX, y + png_h - fontHeight2, 0);
							y += png_h + 5;
							DrawUtil.drawBar(ScreenLayout.panelRect[0] + 5, y - 3, 10, ScreenLayout.panelRect[2] - 10, -1, false);
							GameWidgets.ButtonPanel.drawScrollBar("", ScreenLayout.panelRect[2] + ScreenLayout.panelRect[0] - 10, y, clipHeight);
							int[] ca = BasePaint.getClip();
							BasePaint.setClip(x, y, ScreenLayout.panelRect[2] - 10, clipHeight);
							BasePaint.setColor(0x32c859);
							y = BasePaint.drawStringRect(FiefData.getDescription(buildingIndex), x, y - dy,
									x, y, ScreenLayout.panelRect[2] - 10, contentHeight - 20 - png_h);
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
							drawBuildPanel2();
							break;

						case 2:
							drawRemoveTypeTitle();
							break;

						case 3:
							showRemoveConfirm();
							break;

						case 4:
							drawState();
							break;
					}
				} else if (buildStep == 3) {
					switch (hideFlag) {
						case 0:
							drawStudyList();
							break;

						case 1:
							drawBuildPanel2();
							break;

						case 2:
							drawRemoveTypeTitle();
							break;

						case 3:
							showRemoveConfirm();
							break;

						case 4:
							drawState();
							break;

						case 5:
							drawResultPanel();
							break;

						case 6:
							drawStudyList();
							DrawUtil.drawTopLayer();
							break;

						case 7:
						case 8:
							drawResultPanel();
							DrawUtil.drawTopLayer();
							break;
					}
				} else {
					switch (lastAction) {
						case 0: {
							ScreenLayout.loadLayout((new short[]{})[buildStep - 4]);
							int x = ScreenLayout.panelRect[0] + 5;
							int y = ScreenLayout.panelRect[4] + 5;
							DrawUtil.drawBox(5, ScreenLayout.panelRect[0] + 5, y, ScreenLayout.panelRect[2] - 10, contentHeight);
							byte h = FiefData.getLevel(cityId, selectedLevel);
							short id = DrawUtil.resolveRes(FiefData.getIconKey(FiefData.getBuildingType(cityId, selectedLevel), h), 0);
							int image_h = BaseRes.getResHeight(id, 0);
							int image_w = BaseRes.getResWidth(id, 0);
							String buildText = TextLayout.joinText(TextLayout.drawIconWithBuilder(contentHeight, image_h, 2, y, id, x + 5, 0)
									.append(FiefData.getName(buildStep)).append("("),
									TextRes.getText(32, "", new String[][]{{"", TextLayout.numberText(h, "")}}), "");
							int green_last = image_w + x + 10;
							DrawUtil.drawText(buildText,
									green_last, (contentHeight - ScreenLayout.rowHeight * 2) / 2 + y, 16383799, 0, 0);
							String actionText = TextRes.getText(766, "", null);
							DrawUtil.drawText(actionText, green_last,
									TextLayout.centeredY(ScreenLayout.rowHeight, 2, contentHeight, 2, y) + fontHeight2, 0x5fd6d6, 0, 0);

							BaseRes.drawPng(2477, x, contentHeight + 2 + y, 0);
							BaseRes.getResHeight(2477, 0);
							short[] taskRect = listRect;
							DrawUtil.drawBar(taskRect[0], taskRect[1], 8, taskRect[2], 2573, militaryMode == 0);
							short[] cancelRect = cancelButtonRect;
							DrawUtil.drawBar(cancelRect[0], cancelRect[1], 8, cancelRect[2], 2552, militaryMode == 1);
							short[] bodyAreaRect = bodyRect;
							DrawUtil.drawBar(bodyAreaRect[0], bodyAreaRect[1], 40, bodyAreaRect[2], 2547, militaryMode == 3);

							int dj = 20;
							short list_x = GameWidgets.ListStore.getRect("militay")[0];
							short list_y = GameWidgets.ListStore.getRect("militay")[1];
							int w = GameWidgets.ListStore.getRect("militay")[2];
							short h_list = GameWidgets.ListStore.getRect("militay")[3];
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
									int itemW = BaseRes.getResWidth(2007, 0);
									int itemH = BaseRes.getResHeight(2007, 0);
									int height_str = BasePaint.getStringWidth("1000");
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
							drawBuildPanel2();
							break;

						case 2:
							drawRemoveTypeTitle();
							break;

						case 3:
							showRemoveConfirm();
							break;

						case 4:
							drawState();
							break;

						case 5:
							drawRecruitPanel();
							break;

						case 6:
							tick();
							break;

						case 7:
							drawSoldierDetail();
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
				if (FiefData.getRequiredBuilding(house, 1) != -1) {
					house_out = FiefData.getName(FiefData.getRequiredBuilding(house, 1));
				}
				byte camp = 1;
				String[] unit = new String[]{"" + FiefData.getFirstValue(house, camp), ""
						+ FiefData.getSecondValue(house, camp),
						FiefData.getRequiredLevel(house, camp) + TextRes.getText(1586, "", null) + house_out,
						DrawUtil.formatDuration((long) FiefData.getDuration(house, camp))};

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
				drawState();
				break;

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

}
