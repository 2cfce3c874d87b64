package valneRen.gameHD;

import common.ui.draw.text.TextLayout;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import valneRen.data.TextRes;
import valneRen.game.DrawUtil;
import valneRen.game.ScreenLayout;
import valneRen.game.strategy.GameTables;
import valneRen.game.strategy.StrategyPage;
import valneRen.game.controls.ButtonBar;
import valneRen.game.controls.ButtonPanel;
import valneRen.game.skill.TacticPage;
import valneRen.game.troop.data.GameConst;
import valneRen.game.troop.data.ItemData;
import valneRen.game.protocol.GameNetHandler;

public class AchievePage {
	public static int activeIndex;
	public static int loadedCount;
	public static String[] achieveGroupNames;
	public static long[] roleIds;
	public static short[] roleStatusCodes;
	public static String[] roleNames;
	public static short[] cellSizes;
	public static String[] activeTitles;
	public static byte state;
	public static short[] panelBounds;
	public static String[][] labelTable;
	public static int lineHeight;
	public static long[][] achieveLongGrid;
	public static boolean dataLoaded;
	public static int rowHeight;
	public static int panelWidth = 480;
	public static long[][] altEntryIds;
	public static int cellIndex;
	public static int tabIndex;
	public static String[][] achieveHints;
	public static int statusTotal;
	public static String[][] textTable;
	public static String[][] nameTable;
	public static int cmdScroll;
	public static String[][] altEntryIcons;
	public static short[] unlockedFlags;
	public static int rowIndex;
	public static long[] itemIds;
	public static int listX;
	public static int listY;
	public static short[][] panelRects;
	public static int activeStatusCount;
	public static short[] buttonRect;
	public static String roleStateCommandKey = "rolestatecomm";
	public static int panelMode;
	public static String[] slotLabels;
	public static boolean showSlotHint;
	public static short maxPage;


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

		switch (StrategyPage.panelFlag) {
			case 1: {
				DrawUtil.drawOverlay();
				break;
			} case 2: {
				switch (StrategyPage.requestState) {
					case 0: {
						StrategyPage.drawBase();
						break;
					}
					case 1: {
						StrategyPage.drawBase();
						int fontHeight = ScreenLayout.textHeight;
						ScreenLayout.drawBackground((short) 12676);

						u = GameTables.localTabRect;
						DrawUtil.drawTabButton(u[0], u[1], u[4], u[2], 2547, GameTables.selectedTab == 1);
						u = GameTables.heroTabRect;
						DrawUtil.drawTabButton(u[0], u[1], u[4], u[2], 2570, GameTables.selectedTab == 2);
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
						u = GameTables.listRect;
						DrawUtil.drawFrame(5, u[0], u[1], u[2], u[3]);
						int[] colors = {};
						int[] clip = BasePaint.getClip();
						u = GameTables.listRect;
						BasePaint.setClip(u[0], u[1], u[2], u[3]);

						int row = 0;
						for (int i = 0; i < l; i++) {
							if (i > 0 && i % GameTables.columns == 0) {
								row = i / GameTables.columns;
							}
							BasePaint.setColor(0xD3C9C9);
							String cmdKey = "commander_command" + i;
							int cellX = ButtonBar.getX("COMMANDER_COMMAND", cmdKey);
							int cellY = row * 110 + (GameTables.listRect[1] + 10) - scrollY;
							ButtonBar.setPosition("COMMANDER_COMMAND", cmdKey,
									cellX, cellY);
							DrawUtil.drawFrame(31,
									cellX, cellY, 90, 100);
							int sx = BaseRes.getResWidth(GameTables.iconIds[i], 0);
							int sy = BaseRes.getResHeight(GameTables.iconIds[i], 0);
							int core_x2 = TextLayout.centerX(90, sx, 2, cellX);
							int iconY = cellY + 15;
							BaseRes.drawPng(GameTables.iconIds[i], core_x2, iconY, 0);
							int width = DrawUtil.drawDigits(6, GameTables.levels[i], -1, 0, 0, false);
							int iconRight = sx + core_x2;
							int core_y = sy + iconY - DrawUtil.getDigitHeight(6);
							DrawUtil.drawDigits(6, GameTables.levels[i], -1, iconRight - width, core_y, true);
							int nameX = TextLayout.alignX(GameTables.names[i], 90, 2, cellX);
							int nameY = TextLayout.bottomY(cellY, 100, fontHeight, -10);
							BasePaint.setColor(colors[GameTables.colorIndices[i]]);
							BasePaint.drawString(GameTables.names[i], nameX, nameY, 0);

							if (GameTables.lockFlags[i] == 0) {
								int resHeight = BaseRes.getResHeight(12653, 0);
								BaseRes.drawPng(12653,
										TextLayout.resCenterX(12653, 0, 2, iconRight),
										iconY - resHeight/2, 0);
							}
							if (GameTables.kinds[i] == 6) {
								int resHeight = BaseRes.getResHeight(12652, 0);
								BaseRes.drawPng(12652,
										TextLayout.resCenterX(12652, 0, 2, core_x2),
										iconY - resHeight / 2, 0);
							}
							if (i == GameTables.selectedIndex) {
								cellX -= 3;
								cellY -= 3;
								PanelDraw.drawHighlight(11, cellX, cellY, 96, 106);
							}
						}
						BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
						break;
					}
					case 2: {
						StrategyPage.drawDetail();
						break;
					}
					case 3: {
						StrategyPage.drawBase();
						StrategyPage.drawAction();
						break;
					}
					case 4:
					case 5: {
						StrategyPage.drawBase();
						DrawUtil.drawOverlay();
						break;
					}
					case 6: {
						StrategyPage.drawBase();
						TacticPage.draw();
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
			int[] pngs = {};
			short[] r2 = {GameConst.baseX, GameConst.baseY, GameConst.slotWidth, GameConst.slotHeight, GameConst.rowGap, GameConst.colGap};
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
                        int hCurrent = ItemData.getCount(GameConst.baseY);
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
					if ((upgradeId >= 0 ? ItemData.flagValues[upgradeId] : (byte) 0) == 1) {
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
}
