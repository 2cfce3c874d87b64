package valneRen.gameHD;

import app.api.view.ViewUtil;
import app.net.NetManager;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import valneRen.data.BuildData;
import valneRen.data.ByteData;
import valneRen.data.FiefData;
import valneRen.data.PlayerData3;
import valneRen.data.TextRes;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets;
import valneRen.game.ScreenLayout;

/**
 * Static state shared by the trends panel and the role-status list; every method reads and writes
 * these fields directly.
 */
public class AchievePage {
	public static long[] roleIds;
	public static short[] roleStatusCodes;
	public static short[] shortTable;
	public static boolean[] extraRowFlags;
	public static int mainState;
	public static short[] panelBounds;
	public static String[] extraNames;
	public static String[][] textTable;
	public static int lineHeight;
	public static int[] commandRowIndexes;
	public static long[][] idTable;
	public static long[][] valueTable;
	public static int curIndex;
	public static int activeStatusCount;
	public static String[][] labelTable;
	public static int statusRowCount;
	public static String[][] nameTable;
	public static short[] shortValues;
	public static int generalTroopTotal;
	public static int researchQueueUsed;
	public static int researchQueueMax;
	public static int fiefTroopTotal;
	public static boolean showTrendsList;
	public static int mTrendsTabIndex;
	public static String[] textLines;
	public static int selectedTrendIndex;
	public static int extraCount;
	public static String roleStateCommandKey = "rolestatecomm";
	public static String achieveReceiveReturnKey = "achirecivereturn";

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
				arrayOfInt2 = FiefData.woundedTroops[j];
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

		if (showTrendsList) {
			int tab = mTrendsTabIndex;
			// mTrendsTabIndex must be 0-6 to index this title table.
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

					if (selectedTrendIndex == n) {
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
					int tabIndex = mTrendsTabIndex;
					String value;
					StringBuilder lineBuilder;
					String label;
					// Tabs 0, 1, 3 and 4 set label and value and share the draw at the end. Tabs
					// 2, 5 and 6 draw their own lines and continue, and any other tab draws only
					// the name line.
					if (tabIndex == 0) {
						value = FiefData.getBuildQueueActive(n) + "/" + FiefData.getBuildQueueMax(n);
						lineBuilder = new StringBuilder();
						label = arrayOfString4[mTrendsTabIndex];
					} else if (tabIndex == 1) {
						value = FiefData.getRecruitQueueUsed(n) + "/" + (int) FiefData.recruitQueueMax[n];
						lineBuilder = new StringBuilder();
						label = arrayOfString4[mTrendsTabIndex];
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
						label = arrayOfString4[mTrendsTabIndex];
					} else if (tabIndex == 4) {
						value = ViewUtil.TextLayout.buildNumberString(new StringBuilder(),
								BuildData.getFiefGeneralIds(arrayOfLong3[n], 1).length, "");
						lineBuilder = new StringBuilder();
						label = arrayOfString4[mTrendsTabIndex];
					} else if (tabIndex == 5) {
						// Sums the weight-table value of every type-0 general stationed in this
						// fief.
						int garrisonNum = 0;
						for (int k = 0; k < BuildData.getFiefGeneralIds(arrayOfLong3[n], 0).length; k++)
							garrisonNum = (int) (NetManager.PacketHandler.getIntByKey(NetManager.PacketHandler
									.loadWeightTable(BuildData.getFiefGeneralIds(arrayOfLong3[n], 0)[k])) + garrisonNum);
						BasePaint.drawString(ViewUtil.TextLayout.buildLabelNumber(new StringBuilder(),
								arrayOfString4[mTrendsTabIndex], garrisonNum), textX, i11 + 20, 0);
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
						str = ViewUtil.TextLayout.buildLabelNumber(new StringBuilder(), arrayOfString4[mTrendsTabIndex],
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
			statusRowCount = rowCount;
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
		layoutBaseCommands();
	}
}
