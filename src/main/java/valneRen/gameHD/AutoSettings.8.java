package valneRen.gameHD;
import app.ui.util.ViewUtil;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.FiefData;
import valneRen.data.TextRes;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets;
import valneRen.game.ScreenLayout;

public class AutoSettings {
	public static int curCount;
	public static byte actionType;
	public static byte[] autoFlags;
	public static int columns;
	public static int frameX;
	public static int gridX;
	public static int dialogX;
	public static short[] iconIds;
	public static String[] keyNames;
	public static short[] itemKinds;
	public static int cellWidth2;
	public static int cellHeight2;
	public static byte curPage;
	public static int cellGap;
	public static int rowGap;
	public static int cmdStartX;
	public static int cellInnerWidth;
	public static int cmdColumns;
	public static int cellCount;
	public static int itemCount;

	public static int actionKind;
	public static long hitbanditTimer;
	public static byte autoSort;
	public static short[] autoRect;

	public static String itemPrefix;
	public static String infoPrefix;
	public static short[] buttonRect;
	public static int buttonWidth;
	public static int cacheLevel;

	public static String labelText;
	public static int keyIndex;
	public static String[] extraNames;
	public static String extraText;
	public static boolean extraFlag;
	public static byte extraMode;
	public static boolean[] extraChecked;
	public static byte[] extraFlags;
	public static short[] extraSizes;
	public static String captiveCommandKey;

	public static int cellWidth;
	public static int cellHeight;
	public static short[] auxIdsJ;
	public static short[] valueCache;
	public static int[][] cellRects;
	public static int[][] decRects;
	public static int[][] returnRects;
	public static short[] auxIdsH;
	public static short[] auxIdsB;
	public static int[] infoRect;
	public static short[] auxIdsF;
	public static short[] auxIdsE;
	public static short[] sizeCache;
	public static short[] barRects;
	public static long donateTimer;
	public static long adjustClickTime;
	public static short hitId;

	public static int[][] buyRects;
	public static int selectedIndex2;
	public static String[] focusNames;
	public static boolean autoAddOn;
	public static byte[] itemFlags;

	public static int screenWidth = BaseUtil.getScreenW();

	public static long auxStamp;

	public static byte rewardMode;
	public static byte stateByteC;

	public static long banditSaveTimer;

	public static short[] confirmRect;
	public static short[] cancelRect;
	public static short[] infoBounds;

	public static String[] labels;
	public static String[] textList;
	public static int cursor;
	public static short[] infoPanelBounds;
	public static int[] itemIds;
	public static int[] auxValues;
	public static String banditSaveError;
	public static short[] eventY;
	public static short[] baseSizes;

	public static int listIndex;
	public static int padding;
	public static int panelIndex;

	public static int buttonHeight;
	public static int panelHeight;
	public static short[] buttonRect0;

	public static void drawItems() {
		ScreenLayout.drawFrame((short) 12598);
		ArenaPages.ArenaPageUtil.draw(captiveCommandKey);

		DrawUtil.drawBox(5, infoRect[0], infoRect[1], infoRect[2], infoRect[3]);
		BasePaint.setColor(ScreenLayout.colors[0]);
		String title = TextRes.get(3089, "di_俘虏设置品质", null);
		int textW = ViewUtil.TextLayout.alignTextX(title, infoRect[2], 2,
				infoRect[0]);
		ViewUtil.TextLayout.drawTextCentered(infoRect[3], 2, infoRect[1],
				title, textW, 0);

		BasePaint.setColor(ScreenLayout.colors[1]);
		// cellRects drives the loop, so decRects, buyRects, returnRects, auxIdsJ, auxIdsB and
		// focusNames need at least as many entries.
		int length = cellRects == null ? 0 : cellRects.length;
		for (int i = 0; i < length; i++) {
			int x = cellRects[i][0];
			int y = cellRects[i][1];
			int w = cellRects[i][2];
			int h = cellRects[i][3];
			BaseRes.drawPng(8551, x, y, 0);
			// The tick image is drawn over the box only when the row is switched on.
			if (auxIdsJ[i]==1) {
				BaseRes.drawPng(8552, x, y, 0);
			}
			
			BasePaint.drawString(focusNames[i], (x + w) + 5, ViewUtil.TextLayout.alignY(h, 2, y), 0);	
			BaseRes.drawPng(10251, decRects[i][0],
					decRects[i][1], 2);
			BaseRes.drawPng(10251, buyRects[i][0],
					buyRects[i][1], 0);
			DrawUtil.drawBox(5, returnRects[i][0], returnRects[i][1], returnRects[i][2],
					returnRects[i][3]);

			String value = ViewUtil.TextLayout.append(new StringBuilder(), auxIdsB[i], "");
			BasePaint.drawString(
					value,
					ViewUtil.TextLayout.alignTextX(
							value,
							returnRects[i][2], 2, returnRects[i][0]), returnRects[i][1], 0);

		}

	}

	/**
	 * Reply fields are read in stream order: op short, status byte, then message text.
	 */
	public static void readToggleReply(String response) {
		donateTimer = BaseUtil.getCurTime();
		short op = BaseIO.readShort(response);
		byte status = BaseIO.readByte(response);
		String text = BaseIO.readUTF(response);
		// An empty message is replaced by the raw status, so some text is always shown.
		if (text.equals("")) {
			text = ViewUtil.TextLayout.concat("result=", status);
		}
		DrawUtil.showMessage(text, 1);
		short k = indexOfShort(op, extraSizes);
		// A status of 0 clears the flag and 1 or more sets it. A negative status leaves the flag
		// as it was.
		if (status == 0) {
			autoFlags[k] = 0;
		} else if (status >= 1) {
			autoFlags[k] = 1;
		}
		// For kind 4 the label is refreshed to offer the opposite of the new state.
		if (hitId == 4) {
			if (autoFlags[k] == 0) {
				keyNames[k] = TextRes.get(2550, "di_显示VIP", null);
			} else if (autoFlags[k] == 1) {
				keyNames[k] = TextRes.get(2551, "di_隐藏VIP", null);
			}
		}
	}

	public static void drawSelectInfo() {
		int fontH = ScreenLayout.fontHeight;
		ScreenLayout.drawFrame((short) 1632);
		int count = 0;
		// Counts entries flagged 1, shown after the description text.
		for (int i = 0; i < itemFlags.length; i++) {
			if (itemFlags[i] == 1) {
				count++;
			}
		}
		String infoText = TextRes.get(2992, "di_选择不升级科技描述", null)
				+ count;
		DrawUtil.drawBox(5, infoBounds[0],
				infoBounds[4], infoBounds[2],
				infoPanelBounds[1] - infoBounds[4]);
		DrawUtil
				.drawText(
						infoText,
						infoBounds[0] + 20,
						infoBounds[4] + (infoPanelBounds[1] - infoBounds[4] - fontH)
								/ 2, 13421772, 0, 0);
		short[] panel = ArenaPages.ArenaPageUtil.getRect("UNUPGRADE_SET_INFOPANEL");
		short x = panel[0];
		short y = panel[1];
		short w = panel[2];
		short h = panel[3];
		short selectX = panel[4];
		short selectY = panel[5];
		short selectW = panel[6];
		short selectH = panel[7];
		int cellW = 80;
		int cellH = 80;
		int cols = 4;
		// Rounds up. For example, 9 items in 4 columns need 3 rows.
		int rows = itemIds.length / cols + (itemIds.length % cols == 0 ? 0 : 1);
		// free space between four 80-wide cells, split into five gaps
		int spacing = (w - 320) / 5;
		// The clip is saved here and restored after the grid, so cells scrolled outside the panel
		// are cut off while the confirm and cancel buttons draw unclipped.
		int[] oldClip = BasePaint.getClip();
		BasePaint.setClip(x, y, w, h);
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				int idx = r * cols + c;
				if (idx >= itemIds.length) {
					break;
				}
				int cx = ViewUtil.TextLayout.cellX(spacing, cellW, c, x, spacing);
				// selectY is subtracted as the scroll offset. Cells lying wholly above or below
				// the panel are skipped.
				int cy = y + r * (cellH + 8) + 8 - selectY;
				if (cy + cellH <= y || cy >= y + h) {
					continue;
				}
				DrawUtil.drawBox(5, cx, cy, cellW, cellH);
				// Cell focus values are offset by 10 so they cannot collide with 1 and 2, which
				// mark the confirm and cancel buttons.
				if (panelIndex == idx + 10) {
					DrawUtil.drawBox(5, cx, cy, cellW, cellH);
				}
				short resId = DrawUtil.getIcon(FiefData.getIconName(itemIds[idx]), 0);
				int imgW = BaseRes.getResWidth(resId, 0);
				int imgH = BaseRes.getResHeight(resId, 0);
				BaseRes.drawPng(resId,
						ViewUtil.TextLayout.centerX(cellW, imgW, 2, cx), cy + 5,
						0);
				String label = labels[idx];
				int labelW = ViewUtil.TextLayout.alignTextX(label, cellW, 2, cx);
				ViewUtil.TextLayout
						.drawLabel(cellH - imgH - 5,
								fontH,
								2,
								cy + imgH + 5,
								label, labelW, 0);
				if (itemFlags[idx] == 1) {
					BaseRes.drawPng(8552, cx + cellW - 20, cy - 5, 0);
				}
			}
		}
		BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		DrawUtil.drawButton(confirmRect[0],
				confirmRect[1], confirmRect[4], confirmRect[2], 2570, panelIndex == 1);
		DrawUtil.drawButton(cancelRect[0], cancelRect[1],
				cancelRect[4], cancelRect[2], 2547, panelIndex == 2);

	}

	public static void readPlainReply(String response) {
		banditSaveTimer = BaseUtil.getCurTime();
		// The status byte is read only to advance past it. Only the error text is kept.
		BaseIO.readByte(response);
		banditSaveError = BaseIO.readUTF(response);
	}

	public static void readItemList(String response) {
		hitbanditTimer = BaseUtil.getCurTime();
		keyIndex = BaseIO.readByte(response);
		labelText = BaseIO.readUTF(response);
		// A negative keyIndex means the reply carries no list, and the extra* arrays keep their
		// previous contents.
		if (keyIndex >= 0) {
			// The count is a signed byte, so the list holds at most 127 entries. A negative count
			// makes the array allocation throw.
			byte len = BaseIO.readByte(response);
			extraFlags = new byte[len];
			extraChecked = new boolean[len];
			extraNames = new String[len];
			for (int i = 0; i < len; i++) {
				extraFlags[i] = BaseIO.readByte(response);
				extraNames[i] = BaseIO.readUTF(response);
				extraChecked[i] = BaseIO.readByte(response) == 1;
			}
			extraMode = BaseIO.readByte(response);
			extraText = BaseIO.readUTF(response);
			extraFlag = BaseIO.readByte(response) == 1;
		}
	}

	public static void layoutItems() {
		padding = 10;
		int dialogH = PanelDraw.getTitleHeight(1);
		autoRect = new short[] { (short) (auxIdsF[0] + padding),
				(short) (auxIdsF[1] + dialogH),
				(short) (auxIdsF[2] - 2 * padding),
				(short) (auxIdsF[3] - dialogH - 5) };

		cellWidth2 = BaseRes.getResWidth(8087,
				0);
		cellHeight2 = BaseRes.getResHeight(
				8087, 0);
		curPage = 1;
		iconIds = new short[itemCount];
		keyNames = new String[itemCount];
		itemKinds = new short[itemCount];
		for (int i = 0; i < iconIds.length; i++) {
			// Each slot index has a fixed icon, label and kind code. Slots past 13 get a
			// placeholder label and kind -1.
			if (i == 0) {
				iconIds[i] = 8586;
				// The label follows autoFlags[0] only when rewardMode or stateByteC is positive.
				// Otherwise it always offers to show VIP, and autoFlags is not read.
				if (rewardMode > 0 || stateByteC > 0) {
					if (autoFlags[i] == 0) {
						keyNames[i] = TextRes.get(2550, "di_显示VIP",
								null); // 显示VIP
					} else if (autoFlags[i] == 1) {
						keyNames[i] = TextRes.get(2551, "di_隐藏VIP",
								null); // 隐藏VIP
					}
				} else {
					keyNames[i] = TextRes.get(2550, "di_显示VIP", null); // 显示VIP
				}
				itemKinds[i] = 4;
			}
			else if (i == 1) {
				iconIds[i] = 1034;
				keyNames[i] = TextRes.get(2522, "di_一键加忠", null); // 一键加忠
				itemKinds[i] = 1;
			}
			else if (i == 2) {
				iconIds[i] = 1035;
				keyNames[i] = TextRes.get(2523, "di_一键征收", null); // 一键征收
				itemKinds[i] = 2;
			}
			else if (i == 3) {
				iconIds[i] = 1037;
				keyNames[i] = TextRes.get(2524, "di_自动加体", null); // 自动加体
				itemKinds[i] = 5;
			}
			else if (i == 4) {
				iconIds[i] = 1040;
				keyNames[i] = TextRes.get(2525, "di_自动内政", null); // 自动内政
				itemKinds[i] = 6;
			}
			else if (i == 5) {
				iconIds[i] = 1039;
				keyNames[i] = TextRes.get(2526, "di_自动科技", null); // 自动科技
				itemKinds[i] = 7;
			}
			else if (i == 6) {
				iconIds[i] = 1033;
				keyNames[i] = TextRes.get(2527, "di_扫荡黄巾", null); // 扫荡黄巾
				itemKinds[i] = 8;
			}
			else if (i == 7) {
				iconIds[i] = 1038;
				keyNames[i] = TextRes.get(2528, "di_自动救兵", null); // 自动救兵
				itemKinds[i] = 9;
			}
			else if (i == 8) {
				iconIds[i] = 1036;
				keyNames[i] = TextRes.get(2529, "di_自动闯关", null); // 自动闯关
				itemKinds[i] = 10;
			}
			else if (i == 9) {
				iconIds[i] = 1031;
				keyNames[i] = TextRes.get(2530, "di_定时加忠", null); // 定时加忠
				itemKinds[i] = 12;
			}
			else if(i == 10){
				iconIds[i] = 1041;
				keyNames[i] = TextRes.get(2531, "di_自动劝降", null); // 自动劝降
				itemKinds[i] = 13;
			}
			else if(i == 11){
				iconIds[i] = 1042;
				keyNames[i] = TextRes.get(2532, "di_自动营救", null); // 自动营救
				itemKinds[i] = 14;
			}
			else if(i == 12){
				iconIds[i] = 8632;
				keyNames[i] = TextRes.get(2804, "di_自动捐献", null); // 自动捐献
				itemKinds[i] = 18;
			}
			else if(i == 13){
				iconIds[i] = 12574;
				keyNames[i] = TextRes.get(3088, "di_俘虏设置", null); // 俘虏设置
				itemKinds[i] = 20;
			}
			else {
				iconIds[i] = 633;
				keyNames[i] = ViewUtil.TextLayout.concat("other ", i);
				itemKinds[i] = -1;
			}
		}
		// Columns fit in the panel width after 10 px margins on each side, with 10 px per cell
		// gap, and there is always at least one. For example, width 500 and cell width 80 give
		// (500 - 20) / 90 = 5 columns.
		columns = (autoRect[2] - 10 * 2) / (cellWidth2 + 10);
		columns = columns < 1 ? 1 : columns;
		frameX = (autoRect[3] - 10 * 2) / (cellHeight2 + 10);
		frameX = frameX < 1 ? 1 : frameX;

		// Leftover width is split into columns + 1 equal gaps. For example, (500 - 5 * 80) / 6 =
		// 16 px.
		int spaceX = (autoRect[2] - (cellWidth2 * columns)) / (columns + 1);
		int spaceY = (autoRect[3] - (cellHeight2 * frameX)) / (frameX + 1);
		// Items shown on one page, capped at columns * frameX.
		dialogX = curCount = (itemCount >= columns
				* frameX ? columns * frameX : itemCount);

		// Page count rounds up and is at least 1. For example, 14 items at 10 per page give 2
		// pages, and gridX below gives 4 items on the last page.
		actionType = (byte) (itemCount % (columns * frameX) == 0 ? itemCount
				/ (columns * frameX) : itemCount / (columns * frameX) + 1);
		if (actionType == 0) {
			actionType = 1;
		}

		gridX = (itemCount % (columns * frameX) == 0 ? dialogX
				: itemCount % (columns * frameX));

		int left = ViewUtil.TextLayout.spanLength(columns, 1, spaceX, cellWidth2 * columns);
		int top = ViewUtil.TextLayout.spanLength(frameX, 1, spaceY, cellHeight2 * frameX);
		barRects = new short[] {
				(short) ViewUtil.TextLayout.centerX(autoRect[2], left, 2, autoRect[0]),
				(short) ViewUtil.TextLayout.centerX(autoRect[3], top, 2, autoRect[1]) };
		int itemX = barRects[0];
		int itemY = barRects[1];

		ArenaPages.ArenaPageUtil.create(itemPrefix, true);
		ArenaPages.ArenaPageUtil.clear(itemPrefix);
		// Buttons are made only for the first page's slots, since curCount never exceeds columns *
		// frameX.
		String[] names = new String[curCount];
		for (int i = 0; i < names.length; i++) {
			names[i] = itemPrefix + "name" + i;

			GameWidgets.ButtonPanel.create(names[i], cellWidth2, cellHeight2);
			if (i < frameX * columns) {
				// The first slot of each new row goes back to the left edge and moves down one
				// cell plus spaceY.
				if (i != 0 && i % columns == 0) {
					itemX = barRects[0];
					itemY += spaceY + cellHeight2;
					ArenaPages.ArenaPageUtil.addButton(itemPrefix, names[i], itemX,
							itemY);
					itemX += spaceX + cellWidth2;
				} else {
					ArenaPages.ArenaPageUtil.addButton(itemPrefix, names[i], itemX,
							itemY);
					itemX += spaceX + cellWidth2;
				}
			}
		}

		// paging buttons when the items do not fit on one page
		if (itemCount > columns * frameX) {
			ArenaPages.ArenaPageUtil.create(infoPrefix, true);
			ArenaPages.ArenaPageUtil.clear(infoPrefix);
			int btnH = BaseRes.getResHeight(246, 0);
			int btnW = BaseRes.getResWidth(246, 0);

			int pageW = BaseRes
					.getResWidth(
							7997,
							0);
			int pageH = BaseRes
					.getResHeight(
							7997,
							0);
			// Centres a row that is two btnW wide plus pageW plus 20 px of gaps. The three
			// controls below are placed with 10 px between them.
			buttonRect = new short[] {
					(short) ((auxIdsF[2] - btnW * 2 - 20 - pageW) / 2),
					(short) ((auxIdsF[3] - (5) - btnH)) };
			int x1 = auxIdsF[0] + buttonRect[0];
			int y1 = auxIdsF[1] + buttonRect[1] + 40;
			String name1 = infoPrefix + "name0";
			GameWidgets.ButtonPanel.create(name1, btnW, btnH);
			ArenaPages.ArenaPageUtil.addButton(infoPrefix, name1, x1, y1);

			name1 = infoPrefix + "name1";
			GameWidgets.ButtonPanel.create(name1, pageW, pageH);
			ArenaPages.ArenaPageUtil.addButton(infoPrefix, name1, x1 + 10 + btnW, y1);

			name1 = infoPrefix + "name2";
			GameWidgets.ButtonPanel.create(name1, pageW, btnH);
			ArenaPages.ArenaPageUtil.addButton(infoPrefix, name1, x1 + 10 + btnW
					+ pageW + 10, y1);
		}
	}
	

	public static void layoutAutoButtons() {
		String[] names = new String[] { "autohonest_open",
				"autohonest_record", "autohonest_return" };
		ArenaPages.ArenaPageUtil.create("autoaddhonest", true);
		ArenaPages.ArenaPageUtil.clear("autoaddhonest");
		// Three buttons sit along the bottom bar: one at the left edge, one centred and one flush
		// right. actionKind is reset to 0 afterwards.
		GameWidgets.ButtonPanel.create(names[0], buttonWidth, cacheLevel);
		ArenaPages.ArenaPageUtil.addButton("autoaddhonest", names[0],
				ScreenLayout.bottomRect[0], ScreenLayout.bottomY);

		GameWidgets.ButtonPanel.create(names[1], buttonWidth, cacheLevel);
		ArenaPages.ArenaPageUtil.addButton("autoaddhonest", names[1],
				ViewUtil.TextLayout.centerX(
						ScreenLayout.bottomRect[2],
						buttonWidth,
						2,
						ScreenLayout.bottomRect[0]),
				ScreenLayout.bottomY);

		GameWidgets.ButtonPanel.create(names[2], buttonWidth, cacheLevel);
		ArenaPages.ArenaPageUtil.addButton("autoaddhonest", names[2], ScreenLayout.bottomRect[0]
				+ ScreenLayout.bottomRect[2] - buttonWidth, ScreenLayout.bottomY);
		actionKind = 0;
	}

	public static void layoutCmds() {
		ArenaPages.ArenaPageUtil.create("choosetechcmd", true);
		ArenaPages.ArenaPageUtil.clear("choosetechcmd");
		int x0 = cmdStartX;
		int y0 = cellInnerWidth;
		for (int i = 0; i < cellCount; i++) {
			GameWidgets.ButtonPanel.create(
					ViewUtil.TextLayout.join("choosetechcmd", "name", i),
					cellWidth, cellHeight);
			// This name has to match the panel created just above, or the button is added without
			// its panel.
			ArenaPages.ArenaPageUtil.addButton(
					"choosetechcmd",
					new StringBuilder().append("choosetechcmdname").append(i)
							.toString(), x0, y0);
			// A new row starts after every cmdColumns buttons. x goes back to cmdStartX and y
			// moves down one cell plus rowGap.
			if ((i + 1) % cmdColumns == 0) {
				x0 = cmdStartX;
				y0 += rowGap + cellHeight;
			} else {
				x0 += cellWidth + cellGap;
			}
		}
		ArenaPages.ArenaPageUtil.create("choosetechcmdreturn", true);
		ArenaPages.ArenaPageUtil.clear("choosetechcmdreturn");
		GameWidgets.ButtonPanel.createStyled("choosetechcmdreturn0", 17,
				baseSizes[7], baseSizes[7]);
		ArenaPages.ArenaPageUtil.addButton("choosetechcmdreturn",
				"choosetechcmdreturn0", ScreenLayout.bottomRect[2] + ScreenLayout.bottomRect[0]
						- buttonWidth, ScreenLayout.bottomY);
	}

	/**
	 * Handles taps on the captive settings page, only while no dialog is open. It returns -1 when
	 * nothing was hit or a row control took the tap, 1 for the page's button 0 and 0 for button 1.
	 * Only the first control hit is handled.
	 */
	public static int handleClick() {
		if (DrawUtil.getDialogState() == 0) {
			int length = cellRects == null ? 0 : cellRects.length;
			for (int i = 0; i < length; i++) {
				if (BaseInput.isPointAction(1, cellRects[i][0], cellRects[i][1],
						cellRects[i][2], cellRects[i][3])) {
					// Edits are refused while autoFlags for the selected entry is 1, so a running
					// setting has to be stopped before its values change.
					if (autoFlags[selectedIndex2] == 1) {
						DrawUtil.showMessage(
								TextRes.get(2549, "di_请先中止再修改",  null),1);
						BaseInput.clearState();
						return -1;
					}
					// Flips the row between 0 and 1. Input state is cleared so the same tap is not
					// handled again on the next pass.
					auxIdsJ[i] = (short) (auxIdsJ[i] == 0 ? 1 : 0);
					BaseInput.clearState();
					return -1;
				}
				if (BaseInput.isPointAction(1, decRects[i][0], decRects[i][1],
						decRects[i][2], decRects[i][3])) {
					// Decrement and increment share adjustClickTime, so any two value changes are
					// more than 100 ms apart, whichever button was pressed.
					long now = BaseUtil.getCurTime();
					if (now - adjustClickTime > 100) {
						adjustClickTime = now;
						if (autoFlags[selectedIndex2] == 1) {
							DrawUtil.showMessage(
									TextRes.get(2549, "di_请先中止再修改", 
											null),
									1);
						} else if (auxIdsB[i] > auxIdsH[i]) {
							auxIdsB[i]--;
						}
					}
					return -1;
				}
				if (BaseInput.isPointAction(1, buyRects[i][0], buyRects[i][1],
						buyRects[i][2], buyRects[i][3])) {
					long now = BaseUtil.getCurTime();
					if (now - adjustClickTime > 100) {
						adjustClickTime = now;
						if (autoFlags[selectedIndex2] == 1) {
							DrawUtil.showMessage(
									TextRes.get(2549, "di_请先中止再修改",
											null),
									1);
						} else if (auxIdsB[i] < auxIdsE[i])
							auxIdsB[i]++;
					}
					return -1;
				}
			}
			int res = ArenaPages.ArenaPageUtil.getClicked(captiveCommandKey);
			if (res == 0)
				return 1;
			if (res == 1)
				return 0;
		}
		return -1;
	}

}
