/*
 * Runs a three-tab list screen as a small state machine over static fields. loadData reads a
 * header, short item codes, long keys and name/hint string pairs from a named data stream, sizes
 * the panel and the three tab buttons, builds the tab-0 list and sets state 1; both draw and
 * update read these fields, so loadData must run first. Each frame update handles input for the
 * current state and draw paints it. Confirming a row opens a detail page (state 2), a collect
 * page, or a hint page (state 4). runAction turns an item code into a page switch by the byte
 * PacketHandler stores for it.
 */
package valneRen.game;

import app.net.PacketHandler;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.CityData;
import valneRen.data.FiefData;
import valneRen.data.PlayerData3;
import valneRen.data.TextRes;
import valneRen.gameHD.CollectPage;
import valneRen.gameHD.HdPage;
import valneRen.gameHD.HdPanel;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.game.GameWidgets.ListStore;
import valneRen.game.GameWidgets.TabStore;
import app.ui.view.ViewUtil.TextLayout;

public class BanyouScreen {

	/**
	 * Title read first by loadData and shown in the header box of the list page.
	 */
	public static String headerText;
	/**
	 * Short item codes, one tab-0 row each; PacketHandler lookups on them give each row's name,
	 * icon, description, animation data and action type.
	 */
	public static short[] itemIds;
	/**
	 * Long keys, one tab-1 row each; draw matches them against AchieveTaskPage.awardIds for their
	 * labels, and a confirmed row passes its key to CollectPage.open.
	 */
	public static long[] itemKeys;
	/**
	 * Parallel to itemHints and read in pairs, so both always have the same length; names are the
	 * tab-2 rows and the state-4 title.
	 */
	public static String[] itemNames;
	/**
	 * Body text of the state-4 page, picked by selectedIndex.
	 */
	public static String[] itemHints;
	/**
	 * Screen mode shared by draw and update; loadData sets 1, and states 2 and 4 fall back to 1
	 * through their local isQuit flag.
	 */
	public static byte state;
	/**
	 * 240 on small screens and 320 otherwise; only the touch branch for screens not larger than
	 * 320 reads it, as panelHeight + 2.
	 */
	public static int layoutHeight;
	/**
	 * Also copied into DrawUtil.dialogWidth by showMessage, so dialogs take the panel width.
	 */
	public static int panelWidth;
	public static int panelHeight;
	public static int panelY;
	public static int buttonY;
	/**
	 * Height of resource 3789, the same height the tab buttons get; feeds the listBottom
	 * calculation.
	 */
	public static int rowHeight;
	/**
	 * Source of list heights: every list rect built here uses listBottom - 5 as its height.
	 */
	public static int listBottom;
	/**
	 * Tab button rectangles as {x, y, width, height}; all three share y and size and differ only
	 * in x.
	 */
	public static short[] firstButtonRect;
	public static short[] secondButtonRect;
	public static short[] thirdButtonRect;
	/**
	 * Rectangle last passed to ListStore.init; draw reads it to clamp multi-line row text to the
	 * list area.
	 */
	public static short[] listRect;
	/**
	 * 1 while the list holds focus, 2 while the button bar does; it picks which widget receives
	 * the active input mode 3 and whether rows show a highlight.
	 */
	public static int listMode;
	public static int selectedTab;
	/**
	 * Set when the tab changes; the next confirm pass then rebuilds the list for the new tab
	 * instead of acting on a row, and clears it.
	 */
	public static boolean needsRedraw;
	/**
	 * True from the tab-1 award request until its data arrives; while set, an empty tab-1 list
	 * shows the network-request text instead of the empty-list text.
	 */
	public static boolean waitingForNetwork;
	/**
	 * Copied from the list focus on every list input pass, then used as the index into itemIds,
	 * itemKeys, itemNames or itemHints depending on the tab.
	 */
	public static int selectedIndex;
	/**
	 * One byte per key, allocated zeroed by buildKeyList and written only by draw: 1 when the key
	 * is found in awardIds[1], 0 when found in awardIds[0].
	 */
	public static byte[] checkedFlags;
	/**
	 * Within state 2: 1 shows the detail page, 2 plays the guide animation.
	 */
	public static byte subState;
	/**
	 * Height of the detail text box; the scrollable text panel gets detailTop - 5, and in state 2
	 * the checkbox sits just below it.
	 */
	public static int detailTop;
	/**
	 * 1 while the state-2 button bar has focus, 0 while the description panel has it for
	 * scrolling.
	 */
	public static int detailOpen;
	/**
	 * Measured height of the current description or hint; compared with detailTop - 4 to decide
	 * whether the text overflows and the panel may take focus.
	 */
	public static int textBottom;
	/**
	 * Focused index of the state-2 bar, matching the add order: 0 checkbox, 1 go now, 2 guide
	 * animation, 3 return.
	 */
	public static int toggleState;
	/**
	 * "Do not show again" checkbox state; it is reset to false each time the detail page opens
	 * rather than read back from GameConfig.
	 */
	public static boolean checked;
	/**
	 * State-4 counterparts of detailOpen and toggleState: growupOpen 1 means the bar has focus,
	 * growupState is its focused index (0 help, 1 return).
	 */
	public static int growupOpen;
	public static int growupState;

	/**
	 * 绘制 banyou 界面的当前状态。
	 *
	 * <ul>
	 *   <li>{@code 1}: 标题、分页按钮与列表
	 *   <li>{@code 2}: 详情页 (说明文字、复选框) 或指引动画
	 *   <li>{@code 3}: 交给 {@link AchieveTaskPage} 绘制
	 *   <li>{@code 4}: 成长引导页
	 *   <li>{@code 5}, {@code 6}: 对话框
	 * </ul>
	 */
	public static void draw() {
		// List page: a header box with headerText and icon 3820, then the clipped rows of the
		// current tab, then the three tab images on top.
		if (state == 1) {
			ScreenLayout.drawBackground((short) 10542);

			ButtonBar.draw("comlistbanyou",
					(listMode == 2), false);

			short listX = listRect[0];
			short listY = listRect[1];
			short listW = listRect[2];
			short listH = listRect[3];
			// The header box starts resWidth + 5 from the frame's left edge so icon 3820 can sit
			// beside it.
			int resWidth = BaseRes.getResWidth(3820, 0);
			int resHeight = BaseRes.getResHeight(3820, 0);

			int headerY = ScreenLayout.frameRect[4] + 5;
			int lineGap = TextLayout.lineHeight(2, 6);
			DrawUtil.drawBox(
					5, ScreenLayout.frameRect[0] + resWidth + 5,
					headerY, ScreenLayout.frameRect[2] - resWidth - 10, lineGap);

			BasePaint.setColor((0xF8A77C));
			BasePaint.drawStringRect(headerText,
					ScreenLayout.frameRect[0] + resWidth + 10, headerY + 3,
					ScreenLayout.frameRect[0] + resWidth + 10, headerY + 3,
					ScreenLayout.frameRect[2] - resWidth - 20, lineGap);

			BaseRes.drawPng(3820,
					TextLayout.titleIconX(resWidth, 2, listX, -5),
					headerY + lineGap - resHeight / 2, 0);

			if (ListStore.size("listbanyou") > 0) {

				boolean needScrollBar = ListStore
						.drawScrollBar("listbanyou",
								listX + listW, listY, listH);
				// When no scroll bar is drawn, rows widen by 20 into the space it would take; list
				// rects are built 30 narrower than the frame.
				int listContentW = listW + ((needScrollBar) ? 0 : 20);

				// Element 5 of the list state feeds the row height, and element 4 is subtracted
				// from every row's y, so it acts as the scroll offset.
				int rowCount = ListStore.getState("listbanyou")[5];
				int rowH = TextLayout.itemHeight("listbanyou", rowCount, 3);
				short listOffset = ListStore.getState("listbanyou")[4];

				// The old clip is saved so it can be restored after the loop; without that the tab
				// images and dialogs drawn later would be cut to the list area.
				int[] clip = BasePaint.getClip();
				BasePaint.setClip(listX, listY, listContentW, listH);

				for (int i = 0; i < ListStore.size("listbanyou");
						i++) {
					// A row is skipped when its bottom is at or above the list top or its top lies
					// below the list bottom; with rowStart 100, rowH 54 and offset 160 the bottom
					// is -6, so it is skipped.
					int rowStart = ListStore.getItemY("listbanyou", i);

					// 跳过可见区域之外的行
					if (rowStart + rowH - listOffset <= 0
							|| rowStart - listOffset > listH)
						continue;

					// The highlight shows only while listMode is 1, so it disappears once focus
					// moves to the button bar.
					boolean isFocus = (ListStore.getFocus("listbanyou") == i &&
							listMode == 1);

					// 选项卡 0 的每行背景
					if (selectedTab == 0) {
						DrawUtil.drawBox(
								5, listX, listY + rowStart - listOffset,
								listContentW, rowH);
					}

					// 按选项卡绘制列表项
					if (selectedTab == 0) {
						int rowY = listY + rowStart - listOffset;

						int frameIconW = BaseRes.getResWidth(3788, 0);
						int frameIconH = BaseRes.getResHeight(3788, 0);
						// The item icon comes from PacketHandler.extras at the code's index; an
						// unknown code (index -1) or a stored -1 falls back to resource 3814.
						int frameIndex = PacketHandler.indexOfShortCode(itemIds[i]);
						short frameResId = (frameIndex >= 0)
								? PacketHandler.extras[frameIndex] : (short) -1;

						if (frameResId == -1) {
							frameResId = 3814;
						}

						int itemIconW = BaseRes.getResWidth(frameResId, 0);
						int itemIconH = BaseRes.getResHeight(frameResId, 0);

						int iconX = listX + 5;

						// Frame 3788 is drawn first and the item icon centred inside it, both
						// vertically centred in the row.
						BaseRes.drawPng(3788, iconX,
								rowY + (rowH - frameIconH) / 2, 0);
						BaseRes.drawPng(frameResId,
								iconX + (frameIconW - itemIconW) / 2,
								rowY + (rowH - itemIconH) / 2, 0);

						int textStartX = iconX + frameIconW + 5;
						int maxTextW = listContentW - frameIconW;

						// A name narrower than the text width minus 5 is drawn on one line; longer
						// names wrap in a rectangle.
						boolean fitOneLine = maxTextW - 5 > BasePaint
								.getStringWidth(PacketHandler
										.getNameByCode(itemIds[i]));

						if (fitOneLine) {

							// 单行绘制，垂直居中
							BasePaint.setColor((isFocus) ? (0x21FFE7) : (0x0AB27D));
							BasePaint.drawString(
									PacketHandler.getNameByCode(itemIds[i]),
									textStartX, TextLayout.centerY(rowH,
											ScreenLayout.fontHeight, 2, rowY),
									0);
						} else {
							// 多行绘制，从上边 +5 开始，并裁剪到列表区域
							BasePaint.setColor((isFocus) ? (0x21FFE7) : (0x0AB27D));
							// The clip top is raised to the list top and the height cut at the
							// list bottom; with list y 100, height 200 and text top 280, a row of
							// 54 would end at 334, so its height becomes 300 - 280 = 20.
							BasePaint.drawStringRect(
									PacketHandler.getNameByCode(itemIds[i]),
									textStartX, rowY + 5, textStartX,
									(rowY + 5 < listRect[1])
											? listRect[1] : rowY + 5,
									maxTextW - 10,
									(rowY + 5 + rowH > listRect[1]
											+ listRect[3])
													? listRect[3] + listRect[1] - (rowY + 5)
													: rowH);
						}

					} else if (selectedTab == 1) {
						int spoilRowY = listY + rowStart - listOffset;

						// Tab-1 rows stay blank until award data has arrived.
						if (AchieveTaskPage.awardIds != null) {
							String spoilName = "";
							boolean isFound = false;

							// awardIds[1] is searched before awardIds[0]; a key found in neither
							// draws an empty name and leaves its checkedFlags entry unchanged.
							for (int j = 0; j < AchieveTaskPage.awardIds[1].length; j++) {
								if (itemKeys[i] == AchieveTaskPage.awardIds[1][j]) {
									spoilName = AchieveTaskPage.awardNames[1][j];
									isFound = true;
									checkedFlags[i] = 1;
									break;
								}
							}
							if (!isFound) {
								for (int j = 0; j < AchieveTaskPage.awardIds[0].length; j++) {
									if (itemKeys[i] == AchieveTaskPage.awardIds[0][j]) {
										spoilName = AchieveTaskPage.awardNames[0][j];
										checkedFlags[i] = 0;
										break;
									}
								}
							}
							int textStartX = TextLayout.centerX(
									spoilName, listContentW, 2, listX);
							int textY = TextLayout.centerY(
									rowH, ScreenLayout.fontHeight, 2, spoilRowY);

							BasePaint.setColor(
									(isFocus) ? (0x21FFE7) : (0x0AB27D));
							BasePaint.drawString(spoilName, textStartX,
									textY, 0);

							DrawUtil.drawSeparator(listX + 3, spoilRowY + rowH, 10, listContentW - 8, "", false);
						}
					} else if (selectedTab == 2) {
						int rowY = listY + rowStart - listOffset;
						// Tab 2 rows show only the name, centred, with a separator under each row.
						String spoilName = itemNames[i];
						int textStartX = TextLayout.centerX(
								itemNames[i], listContentW, 2, listX);
						int textY = TextLayout.centerY(rowH,
								ScreenLayout.fontHeight, 2, rowY);

						BasePaint.setColor((isFocus) ? (0x21FFE7) : (0x0AB27D));
						BasePaint.drawString(spoilName, textStartX,
								textY, 0);
						DrawUtil.drawSeparator(listX + 3, rowY + rowH, 10, listContentW - 6, "", false);
					}

					// 绘制焦点行边框
					if (isFocus) {
						// The focus frame extends 2 pixels past each side and is 6 pixels taller
						// than the row.
						DrawUtil.drawBox(
								3, listX - 2,
								TextLayout.focusY(rowStart, listY, 3, listOffset),
								listContentW + 4, rowH + 6);
					}
				}

				BasePaint.setClip(
						clip[0], clip[1], clip[2], clip[3]);

			} else {
				// Empty list: the box is widened by 20 because no scroll bar is needed, and the
				// message depends on whether tab 1 is still waiting for network data.
				DrawUtil.drawBox(
						5, listX, listY,
						listW + 20, listH);

				String empTip = (selectedTab == 1) ? ((waitingForNetwork)
						? TextRes.get(53, "di_联网数据请求", null)
								: TextRes.get(5, "di_列表为空", null))
						: TextRes.get(5, "di_列表为空", null);
				DrawUtil.drawText(
						empTip, listX + 5, listY + 10,
						ScreenLayout.textColors[0], 0, 0);
			}

			// The tab images are drawn after the clip is restored so the list clip does not cut
			// them.
			BaseRes.drawPng(3792,
					firstButtonRect[0], firstButtonRect[1], 0);
			BaseRes.drawPng(3794,
					secondButtonRect[0], secondButtonRect[1], 0);
			BaseRes.drawPng(3790,
					thirdButtonRect[0], thirdButtonRect[1], 0);

		} else if (state == 2) {

			// Detail page: title from the item code, a scrollable description, the checkbox with
			// its label, and the four-button bar.
			if (subState == 1) {

				ScreenLayout.drawBackground((short) 10542);

				int frameIconW = BaseRes.getResWidth(3820, 0);
				int frameIconH = BaseRes.getResHeight(3820, 0);
				int lineGap = TextLayout.lineHeight(2, 6);
				int headerY = ScreenLayout.frameRect[4] + 5;
				DrawUtil.drawBox(
						5, ScreenLayout.frameRect[0] + frameIconW + 5,
						headerY, ScreenLayout.frameRect[2] - frameIconW - 10, lineGap);

				BasePaint.drawStringRect(
						PacketHandler
						.getNameByCode(itemIds[selectedIndex]),
						ScreenLayout.frameRect[0] + frameIconW + 10,
						headerY + 3,
						ScreenLayout.frameRect[0] + frameIconW + 10,
						headerY,
						ScreenLayout.frameRect[2] - frameIconW - 20, lineGap);
				BaseRes.drawPng(3820,
						ScreenLayout.frameRect[0] + frameIconW / 2,
						headerY + lineGap - frameIconH / 2, 0);

				// The checkbox icon width places its label to the right of the icon.
				int subFrameIconW = BaseRes.getResWidth(1656, 0);
				BaseRes.getResHeight(1656, 0);

				DrawUtil.drawBox(
						5, ScreenLayout.frameRect[0] + 5,
						headerY + lineGap + 5, ScreenLayout.frameRect[2] - 10,
						detailTop);

				ButtonBar.draw("comcandodetail",
						(detailOpen == 1), true);

				// The panel rect is {x, y, width, height, ...}; element 5 is subtracted from the
				// text's start y while the clip stays at textY, so it acts as the scroll offset.
				short[] detailRect = ButtonPanel
						.getRect("infocandodetail");
				short rectX = detailRect[0];
				short rectY = detailRect[1];
				short rectH = detailRect[3];
				short rectW = detailRect[2];
				int textY = rectY + 5;
				int textH = rectH - 10;

				boolean needScrollBar = ButtonPanel
						.drawScrollBar("infocandodetail",
								rectX + rectW, textY,
								textH);

				int itemLineH = detailRect[5];

				int maxTextW = rectW + ((needScrollBar) ? 0 : 20);
				BasePaint.setColor((0x12CBA2));
				int frameIndex = PacketHandler.indexOfShortCode(itemIds[selectedIndex]);
				// A code PacketHandler does not know shows an empty description.
				BasePaint.drawStrRect((frameIndex >= 0) ? PacketHandler.descriptions[frameIndex] : "",
						rectX + 5,
						textY - itemLineH,
						rectX + 5,
						textY,
						maxTextW - 10,
						textH,
						2);

				// The checkbox sits 5 pixels below the detail box, which starts at headerY +
				// lineGap + 5 and is detailTop tall.
				int checkY = detailTop + 5 + (headerY + lineGap + 5);
				BaseRes.drawPng(1656,
						ScreenLayout.frameRect[0] + 10,
						checkY, 0);
				TextLayout.drawLabel(BaseRes.getResHeight(1656, 0), 2, checkY, 0xB3E547,
						TextRes.get(59, "di_不再显示", null),
						ScreenLayout.frameRect[0] + subFrameIconW + 15, 0);
				// The checked image 1657 is drawn over the empty box 1656 at the same spot.
				if (checked == true) {
					BaseRes.drawPng(1657,
							ScreenLayout.frameRect[0] + 10,
							checkY, 0);
				}

				// Bar index 0 is the checkbox, so the checkbox gets a focus frame when the bar has
				// focus there.
				if (detailOpen == 1 && toggleState == 0) {
					DrawUtil.drawBox(
							3, ScreenLayout.frameRect[0] + 10 - 3,
							checkY - 3,
							BaseRes.getResWidth(1656, 0) + 6,
							BaseRes.getResHeight(1656, 0) + 6);
				}

			} else if (subState == 2) {
				AnimPlayer.draw();
			}

		} else if (state == 3) {

			AchieveTaskPage.drawDetail();

		} else if (state == 4) {
			// Hint page: title from itemNames and body from itemHints at selectedIndex, with a
			// help and a return button.
			ScreenLayout.drawBackground((short) 10542);

			int frameIconW = BaseRes.getResWidth(3820, 0);
			int frameIconH = BaseRes.getResHeight(3820, 0);
			int lineGap = TextLayout.lineHeight(2, 6);
			int headerY = ScreenLayout.frameRect[4] + 5;
			DrawUtil.drawBox(
					5, ScreenLayout.frameRect[0] + 5 + frameIconW,
					headerY, ScreenLayout.frameRect[2] - frameIconW - 10, lineGap);

			BasePaint.setColor((0xF8A77C));
			BasePaint.drawStringRect(itemNames[selectedIndex],
					TextLayout.offset(
							ScreenLayout.frameRect[0], 5, frameIconW, 5),
					headerY + 3,
					TextLayout.offset(
							ScreenLayout.frameRect[0], 5, frameIconW, 5),
					headerY + 3,
					ScreenLayout.frameRect[2] - 20 - frameIconW, lineGap);
			BaseRes.drawPng(3820,
					ScreenLayout.frameRect[0] + frameIconW / 2,
					headerY + lineGap - frameIconH / 2, 0);

			DrawUtil.drawBox(
					5, ScreenLayout.frameRect[0] + 5,
					headerY + lineGap + 5, ScreenLayout.frameRect[2] - 10,
					detailTop);

			ButtonBar.draw("comgrowup",
					(growupOpen == 1), true);

			short[] detailRect = ButtonPanel
					.getRect("infogrowup");
			short rectW = detailRect[2];
			short itemLineH = detailRect[5];

			boolean needScrollBar = ButtonPanel
					.drawScrollBar("infogrowup", detailRect[0] + rectW, detailRect[1] + 5,
							detailRect[3] - 10);

			int maxTextW = rectW + ((needScrollBar) ? 0 : 20);
			BasePaint.setColor((0x12CBA2));
			BasePaint.drawStrRect(itemHints[selectedIndex],
					detailRect[0] + 5,
					detailRect[1] + 5 - itemLineH,
					detailRect[0] + 5,
					detailRect[1] + 5,
					maxTextW - 10,
					detailRect[3] - 10, 1);

		} else if (state == 5 || state == 6) {

			DrawUtil.drawDialog();
		}

		// 绘制对话框
		if (DrawUtil.dialogVisible) {
			DrawUtil.drawDialog();
		}
	}

	/**
	 * 发送联网请求 (类型 4130)。
	 *
	 * <p>清空已有奖励缓存，显示联网提示文字，
	 * 切换至状态 6 等待服务器响应。</p>
	 */
	public static void sendRequest() {
		// Clearing the award cache makes the next visit to tab 1 request award data again.
		AchieveTaskPage.awardIds = null;
		DrawUtil.showNotice(TextRes.get(53, "di_联网数据请求", null));
		DrawUtil.dialogVisible = false;
		// Request 4130 carries an empty payload; state 6 then waits for the dialog result before
		// leaving.
		NetSender.send((short) 4130,
				new byte[0]);
		state = 6;
		int unusedButtonX = ScreenLayout.buttonX;
		// The button row y is refreshed from the shared layout.
		buttonY = ScreenLayout.buttonY;
	}

	/**
	 * 界面的主更新方法，处理所有交互逻辑。
	 *
	 * <ol>
	 *   <li>对话框打开时只处理对话框</li>
	 *   <li>{@code state == 1}: 分页按钮切换、列表项选择、跳转对应功能</li>
	 *   <li>{@code state == 2}: 复选框、行为按钮与指引动画</li>
	 *   <li>{@code state == 3}: 交给 {@link AchieveTaskPage} 处理</li>
	 *   <li>{@code state == 4}: 成长引导页</li>
	 *   <li>{@code state == 5}, {@code 6}: 联网等待流程</li>
	 * </ol>
	 *
	 * @return {@code 0} 表示退出界面，否则为 {@code -1}
	 */
	public static int update() {

		// While a dialog is open no state logic runs; a dialog result of 0 hides it, and update
		// still returns -1.
		if (DrawUtil.isDialogOpen()) {
			if (DrawUtil.getDialogResult() == 0) {
				DrawUtil.dialogVisible = false;
			}
		} else {
			if (state == 1) {

				// A zero from checkReady leaves the screen at once with return value 0.
				if (ScreenLayout.checkReady() == 0) {
					return 0;
				}

				// 联网数据到达后重建列表
				if ((selectedTab == 1 && AchieveTaskPage.awardIds != null) && waitingForNetwork) {
					waitingForNetwork = false;
					buildKeyList();
				}
				// Only a pointer result of 0 runs the keyboard and widget handling below; 2 acts
				// like a confirm, and other values do nothing this frame.
				int hit = DrawUtil.pollPointer();
				boolean confirmed = false;

				if (hit == 0) {
					// 点击分页按钮切换选项卡
					if ((selectedTab != 0) &&
							BaseInput.isPointerAction(1, firstButtonRect[0], firstButtonRect[1], firstButtonRect[2], firstButtonRect[3])) {
						ListStore.resetFocus("listbanyou");
						DrawUtil.showPressEffect(firstButtonRect[0], firstButtonRect[1], firstButtonRect[2], firstButtonRect[3]);
						selectedTab = 0;
						needsRedraw = true;
						return -1;
					}
					if ((selectedTab != 1) &&
							BaseInput.isPointerAction(1, secondButtonRect[0], secondButtonRect[1], secondButtonRect[2], secondButtonRect[3])) {
						ListStore.resetFocus("listbanyou");
						DrawUtil.showPressEffect(secondButtonRect[0], secondButtonRect[1], secondButtonRect[2], secondButtonRect[3]);
						selectedTab = 1;
						needsRedraw = true;
						return -1;
					}
					if ((selectedTab != 2) &&
							BaseInput.isPointerAction(1, thirdButtonRect[0], thirdButtonRect[1], thirdButtonRect[2], thirdButtonRect[3])) {
						ListStore.resetFocus("listbanyou");
						DrawUtil.showPressEffect(thirdButtonRect[0], thirdButtonRect[1], thirdButtonRect[2], thirdButtonRect[3]);
						selectedTab = 2;
						needsRedraw = true;
						return -1;
					}

					// Key code 4 lowers the tab and key code 8 raises it, bounded to 0..2; both
					// set confirmed, so the list is rebuilt in this same pass, even when the tab
					// did not change.
					if (BaseInput.isSingleKeyPressed(4)) {
						ListStore.resetFocus("listbanyou");
						if (selectedTab > 0 && selectedTab < 3) {
							selectedTab = selectedTab - 1;
						}
						needsRedraw = true;
						BaseInput.clearState();
						confirmed = true;
					} else if (BaseInput.isSingleKeyPressed(8)) {
						ListStore.resetFocus("listbanyou");
						if (selectedTab >= 0 && selectedTab < 2) {
							selectedTab = selectedTab + 1;
						}
						needsRedraw = true;
						BaseInput.clearState();
						confirmed = true;
					} else if (BaseInput.isSingleKeyPressed(262144)) {
						DrawUtil.clearFocus();
						listMode = 2;
						if (selectedTab == 2) {
							ButtonBar.setFocus("comlistbanyou", 1);
						}
						BaseInput.clearState();
					} else if (selectedTab == 2 && BaseInput.isSingleKeyPressed(131072)) {
						DrawUtil.clearFocus();
						listMode = 2;
						ButtonBar.setFocus("comlistbanyou", 0);
						BaseInput.clearState();
					} else if (listMode == 2 && ButtonBar.getFocus("comlistbanyou") == 0
							&& BaseInput.isSingleKeyPressed(1)) {
						listMode = 1;
						BaseInput.clearState();
					}

					// The bar gets the active mode 3 only while it holds focus; a result ending in
					// "1" keeps focus on it, one ending in "2" also confirms its button.
					String tabResult = ButtonBar
							.handleInput("comlistbanyou", (listMode == 2) ? 3 : 2);
					if (tabResult.endsWith("1")) {
						listMode = 2;
					} else if (tabResult.endsWith("2")) {
						listMode = 2;
						confirmed = true;
					}

					// 处理滚动列表交互
					if (ListStore.size("listbanyou") <= 0 && listMode == 1) {
						listMode = 2;
					} else {
						int nListResult = ListStore
								.handleInput("listbanyou", (listMode == 1) ? 3 : 2);
						selectedIndex = ListStore.getFocus("listbanyou");
						// A result equal to the list size hands focus to the bar, a result of -100
						// or lower to the list, and 10000 or more confirms the focused row.
						if (nListResult == ListStore.size("listbanyou") && listMode == 1) {
							listMode = 2;
							BaseInput.clearState();
						} else if (nListResult <= -100) {
							listMode = 1;
						} else if (nListResult >= 10000) {
							listMode = 1;
							BaseInput.clearState();
							confirmed = true;
						} else if (nListResult == -1) {
							BaseInput.clearState();
						}
					}
				}

				// On confirm, a pending tab change rebuilds the list; otherwise the focused row
				// (listMode 1) or bar button (listMode 2) is acted on.
				if (hit == 2 || confirmed) {

					// 切换选项卡后重建列表
					if (needsRedraw) {

						if (selectedTab == 0) {
							buildList();
						} else if (selectedTab == 1) {
							// Without award data, tab 1 asks AchieveTaskPage to request it and
							// leaves the rebuild to the check near the top of this state.
							if (AchieveTaskPage.awardIds == null) {
								waitingForNetwork = true;
								AchieveTaskPage.returnType = 3;
								AchieveTaskPage.reqPending = 0;
								AchieveTaskPage.release_sendInit();
							} else {
								buildKeyList();
							}

						} else if (selectedTab == 2) {
							// Tab 2 gets a help button on the left and a return button on the
							// right, and 30-pixel rows, one per name.
							ButtonBar.reset("comlistbanyou", true);
							String[] descCode0 = { "mainMMhelp",
							"banyouReturn" };
							short[] bx = { 3795,
							2547 };
							ButtonPanel.addButton(descCode0[0],
									41, bx[0],
									bx[0], TextRes.get(90005, "di_帮助", null), DrawUtil.getButtonWidth(41));

							int descCodeResult = TextLayout.addBarButton(
									40, descCode0[1], 40, bx[1], bx[1], "",
									"comlistbanyou");
							// The buttons are positioned only when addBarButton returns 0.
							if (descCodeResult == 0) {
								ButtonBar.place(
										"comlistbanyou",
										descCode0[0], ScreenLayout.frameRect[0],
										ScreenLayout.buttonBarY);
								ButtonBar.place("comlistbanyou", descCode0[1],
										ScreenLayout.frameRect[0] + ScreenLayout.frameRect[2] - DrawUtil.getButtonWidth(40), ScreenLayout.buttonBarY);

							}
							ListStore.clear("listbanyou");
							int listItemCount = itemNames.length;

							short[] rectParams = new short[4];
							int listGap = TextLayout.lineHeight(2, 6);
							int frameIconH = BaseRes.getResHeight(3789, 0);
							// The list top clears the header line and the tab row: with
							// frameRect[4] 20, lineGap 20 and icon height 40 it is 20 + 5 + 20 + 5
							// + 40 + 5 + 5 = 100.
							rectParams[0] = (short)(ScreenLayout.frameRect[0] + 5);
							rectParams[1] = (short)(ScreenLayout.frameRect[4] + 5
									+ listGap + 5 + frameIconH + 5
									+ 5);
							rectParams[2] = (short) (ScreenLayout.frameRect[2]
									- 30);
							rectParams[3] = (short) (listBottom - 5);
							listRect = rectParams;
							int boolResult = ListStore.init("listbanyou", rectParams);
							if (boolResult == 0) {
								for (int i = 0; i < listItemCount; i++) {
									ListStore.addItem("listbanyou", 30);
								}
							}

							if (listItemCount > 0) {
								listMode = 1;
							} else {
								listMode = 2;
							}
						}
						needsRedraw = false;

					} else {
						if (listMode == 1) {

							// 上报选中项，并检查是否已勾选不再显示
							if (selectedTab == 0) {
								// The confirmed tab-0 code is sent as a single short in request
								// 4131 before deciding between the detail page and the direct
								// action.
								short wareId = itemIds[selectedIndex];
								BaseIO.openDos("acitvitybanyou");
								BaseIO.writeShort("acitvitybanyou", wareId);
								byte[] sendByte = BaseIO.dos2DataArray("acitvitybanyou");
								BaseIO.closeDos("acitvitybanyou");
								NetSender.send((short) 4131,
										sendByte);

								// The detail page is skipped only when the code is found in
								// GameConfig and its skip flag is true; the loop breaks so row
								// stays at the match.
								boolean tmpFlag = false;
								GameConfig.load();
								int row = 0;
								for (row = 0; row < GameConfig.count; row++) {
									if (GameConfig.codes[row] == itemIds[selectedIndex]) {
										tmpFlag = true;
										break;
									}
								}
								boolean flag = false;

								if (tmpFlag == true) {
									if (GameConfig.skipFlags[row] == true) {
										flag = true;
									} else {
										flag = false;
									}
								}

								if (flag) {
									runAction(itemIds[selectedIndex]);
								} else {
									state = 2;

									int lineGap = TextLayout.lineHeight(2, 6);
									// The text box leaves room for a header line, a margin and the
									// checkbox below: with frameRect[5] 300, lineGap 20 and a
									// 20-pixel checkbox, detailTop = 300 - 40 - 20 = 240.
									int tempDetailY = ScreenLayout.frameRect[5]
											- (lineGap + 20);
									int frameIconH = BaseRes.getResHeight(1656,
											0);
									detailTop = tempDetailY - frameIconH;
									ButtonBar.reset("comcandodetail",
											true);

									String[] descCode1 = { "CHOOSEBOXCANDO",
									"goneNow", "guideCarton", "candoReturn" };
									String[] descCode2 = { "CHOOSEBOXCANDO",
									"现在就去", "指引动画", "返回" };
									short[] bx = { -1, 3797,
											3787, 2547 };

									DrawUtil.getButtonWidth(41);

									int w = BaseRes.getResWidth(1656, 0);
									int h = BaseRes.getResHeight(1656, 0);

									// This order fixes the bar indices that toggleState is
									// compared against later: 0 checkbox, 1 go now, 2 guide
									// animation, 3 return.
									for (int i = 0; i < descCode2.length; i++) {
										// The return button uses the style-40 width; the other
										// buttons use the style-41 width.
										int maxW = (i == 3 ? DrawUtil.getButtonWidth(40)
												: DrawUtil.getButtonWidth(41));
										if (i == 0) {
											// 复选框：图标加说明文字
											ButtonPanel.addCheckBox(descCode1[i],
													w + 5 + BasePaint
													.getStringWidth("不再显示此页面"),
													h + 2);
										} else if (i == 1 || i == 2) {
											ButtonPanel.addButton(descCode1[i],
													41,
													bx[i], bx[i], descCode2[i], maxW);
										} else {
											ButtonPanel.addButton(descCode1[i],
													40, bx[i], bx[i], descCode2[i],
													maxW);
										}
									}

									// Positions are assigned only when the bar reports size 0: the
									// checkbox above the frame's lower edge, go now at the left,
									// the guide button centred, return at the right.
									if (ButtonBar
											.size("comcandodetail") == 0) {
										ButtonBar.place("comcandodetail",
												descCode1[0],
												ScreenLayout.frameRect[0] + 10,
												ScreenLayout.frameRect[4]
														+ ScreenLayout.frameRect[5]
																- 5 - BaseRes.getResHeight(1656, 0));
										ButtonBar.place("comcandodetail",
												descCode1[1], ScreenLayout.frameRect[0],
												ScreenLayout.buttonBarY);
										ButtonBar.place("comcandodetail",
												descCode1[2],
												TextLayout.centerButtonX(
														41,
														ScreenLayout.frameRect[2],
														2,
														ScreenLayout.frameRect[0]),
												ScreenLayout.buttonBarY);
										ButtonBar.place("comcandodetail",
												descCode1[3],
												ScreenLayout.frameRect[0]
														+ ScreenLayout.frameRect[2]
																- DrawUtil.getButtonWidth(40),
												ScreenLayout.buttonBarY);
									}

									// The description panel is sized to the box above the
									// checkbox, and its content height is measured so it can
									// scroll when the text is taller.
									ButtonPanel.clear("infocandodetail");
									short[] rectParams = new short[4];
									rectParams[0] = (short)(ScreenLayout.frameRect[0] + 5);
									rectParams[1] = (short)(ScreenLayout.frameRect[4] + lineGap
											+ 10);
									rectParams[2] = (short) (ScreenLayout.frameRect[2]
											- 30);
									rectParams[3] = (short) (detailTop - 5);
									ButtonPanel.init("infocandodetail",
											rectParams);
									int strWidth = rectParams[2];
									int detailIndex = PacketHandler.indexOfShortCode(itemIds[selectedIndex]);
									textBottom = DrawUtil
											.measureTextHeight((detailIndex >= 0)
													? PacketHandler.descriptions[detailIndex]
																: "", strWidth);
									ButtonPanel.setContentSize("infocandodetail",
											strWidth, textBottom);

									detailOpen = 1;
									// The bar opens focused on "go now", index 1.
									ButtonBar.setFocus("comcandodetail", 1);

									// The checkbox always opens unchecked, whatever flag
									// GameConfig holds for the code.
									checked = false;
									subState = 1;

								}

							} else if (selectedTab == 1) {

								// 需要转到相关界面
								PageMain.setStatus(81);

								// Tab-1 rows open the collect page for the row's key under status
								// 81.
								CollectPage.open(itemKeys[selectedIndex]);

							} else if (selectedTab == 2) {

								// The hint page has no checkbox, so its text box is only lineGap +
								// 15 shorter than the frame height.
								state = 4;

								int lineGap = TextLayout.lineHeight(2, 6);
								int tempDetailY = ScreenLayout.frameRect[5]
										- (lineGap + 15);
								detailTop = tempDetailY;

								ButtonBar.reset("comgrowup", true);

								String[] descCode1 = { "MMhelp", "growupReturn" };
								String[] descCode2 = { "MM帮助", "返回" };
								short[] bx = { 3795, 2547 };
								ButtonPanel.addButton(descCode1[0],
										41, bx[0], bx[0],
										descCode2[0], DrawUtil.getButtonWidth(41));

								int descCode1Result = TextLayout.addBarButton(40,
										descCode1[1], 40, bx[1], bx[1],
										descCode2[1], "comgrowup");
								if (descCode1Result == 0) {
									ButtonBar.place("comgrowup",
											descCode1[0], ScreenLayout.frameRect[0],
											ScreenLayout.buttonBarY);
									ButtonBar.place("comgrowup",
											descCode1[1],
											ScreenLayout.frameRect[0]
													+ ScreenLayout.frameRect[2]
															- DrawUtil.getButtonWidth(40),
											ScreenLayout.buttonBarY);
								}

								ButtonPanel.clear("infogrowup");
								short[] rectParams = new short[4];
								rectParams[0] = (short)(ScreenLayout.frameRect[0] + 5);
								rectParams[1] = (short) TextLayout.offset(
										ScreenLayout.frameRect[4], 10, lineGap, 5);
								rectParams[2] = (short) (ScreenLayout.frameRect[2]
										- 30);
								rectParams[3] = (short) (detailTop - 5);
								ButtonPanel.init("infogrowup",
										rectParams);
								int strWidth = rectParams[2];
								String hint = itemHints[selectedIndex];
								// When the hint fits the box the bar takes focus (growupOpen 1);
								// otherwise the panel keeps it so the text can scroll.
								textBottom = TextLayout.textHeight(strWidth,
										-10, hint, 20);
								ButtonPanel.setContentSize("infogrowup",
										strWidth, textBottom);

								if (textBottom < detailTop) {
									growupOpen = 1;
								} else {
									growupOpen = 0;
								}

							}

						} else if (listMode == 2) {
							// On tabs 0 and 1 the bar holds only the return button, so any bar
							// confirm leaves; on tab 2 button 0 opens status 62 and button 1
							// leaves.
							if (selectedTab != 2) {
								return 0;
							} else if (ButtonBar.getFocus("comlistbanyou") == 0) {
								PageMain.setStatus(62);
								MenuPage.onResize();
							} else if (ButtonBar.getFocus("comlistbanyou") == 1) {
								return 0;
							}
						}

					}

				}

			} else if (state == 2) {

				if (subState == 1) {
					boolean isQuit = false;

					// A zero from checkReady returns to the list page.
					if (ScreenLayout.checkReady() != 0) {
						int descCodeResult = DrawUtil.pollPointer();
						if (descCodeResult == 0) {

							// Key code 1 with the bar on the checkbox moves focus into the
							// description, but only when the text overflows (textBottom >
							// detailTop - 4).
							if (detailOpen == 1 && toggleState == 0
									&& BaseInput.isSingleKeyPressed(1)) {
								if (textBottom > detailTop - 4) {
									detailOpen = 0;
									BaseInput.clearState();
								}
							}

							// The panel gets the active mode 3 only while it holds focus.
							int strBtnResult = ButtonPanel
									.handleInput("infocandodetail",
											(detailOpen == 0) ? 3 : 2);
							// Text that fits never keeps focus; otherwise a panel result of 2, or
							// its rect element 3 reaching element 7, hands focus back to the bar.
							if (textBottom < detailTop - 4) {
							} else {
								if (detailOpen == 0
										&& (strBtnResult == 2 ||
												(ButtonPanel
														.getRect("infocandodetail")[3] >= ButtonPanel
														.getRect("infocandodetail")[7]))) {
									detailOpen = 1;
									if (strBtnResult == 2) {
										BaseInput.clearState();
									}
								}

							}

							// toggleState follows the bar focus every pass; a result ending in "2"
							// sets descCodeResult to 2 so the action below runs in the same pass.
							String strResult = ButtonBar
									.handleInput("comcandodetail",
											(detailOpen == 1) ? 3 : 2);
							toggleState = ButtonBar.getFocus("comcandodetail");
							if (strResult.endsWith("1")) {
								detailOpen = 1;
								return -1;
							} else if (strResult.endsWith("2")) {
								BaseInput.clearState();
								descCodeResult = 2;
							}
						}

						if (descCodeResult == 2) {
							if (toggleState == 0) {

								// 切换“不再显示”并保存
								GameConfig.load();
								// The flag is toggled before saving, so the stored value is the
								// new checkbox state.
								checked = !checked;
								boolean tmpFlag = false;
								int row = 0;
								for (row = 0; row < GameConfig.count; row++) {
									if (GameConfig.codes[row] == itemIds[selectedIndex]) {
										tmpFlag = true;
										break;
									}
								}
								// A known code is overwritten in place; a new code is appended, so
								// this path never adds a second entry for the same code.
								if (tmpFlag) {
									GameConfig.skipFlags[row] = checked;
									GameConfig.save(GameConfig
											.skipFlags,
											GameConfig.count,
											GameConfig.codes);
								} else {
									// With count 3 the new arrays hold 4 entries: indexes 0 to 2
									// copy the old ones and index 3 gets the code and the checkbox
									// state.
									short[] tmpList = new short[GameConfig.count + 1];

									boolean[] remTmp = new boolean[GameConfig.count
									                               + 1];

									for (int i = 0; i < GameConfig.count + 1; i++) {
										if (i < GameConfig.count) {
											tmpList[i] = GameConfig.codes[i];
											remTmp[i] = GameConfig.skipFlags[i];
										} else {
											tmpList[i] = itemIds[selectedIndex];
											remTmp[i] = checked;
										}
									}
									GameConfig.save(remTmp,
											tmpList.length, tmpList);
								}

							} else if (toggleState == 1) {
								// Go now runs the action directly; the state stays 2.
								runAction(itemIds[selectedIndex]);
							} else if (toggleState == 2) {
								int descCodeResult11 = PacketHandler.indexOfShortCode(itemIds[selectedIndex]);
								// An empty animation string shows a tip dialog instead of starting
								// the player.
								if (((descCodeResult11 >= 0)
										? PacketHandler.details[descCodeResult11]
												: "").equals("")) {

									showMessage(
											(byte) 0,
											TextRes.get(57, "di_提示动画数据", null));
								} else {

									subState = 2;
									TutorialFlags.animActive = true;
									int descCodeResult1 = PacketHandler.indexOfShortCode(itemIds[selectedIndex]);
									// 调用播放器
									AnimPlayer.load((descCodeResult1 >= 0)
											? PacketHandler.details[descCodeResult1] : "");
									AnimPlayer.playMode = (byte) -1;

								}
							} else if (toggleState == 3) {
								// Return falls through to state 1 through isQuit.
								isQuit = true;
							}
						}

					} else {
						isQuit = true;
					}

					if (isQuit)
						state = 1;

				} else if (subState == 2) {

					// The animation is advanced each frame and, once finished, the item's action
					// runs.
					AnimPlayer.update();
					if (AnimPlayer.isFinished()) {
						runAction(itemIds[selectedIndex]);
					}

				}

			} else if (state == 3) {

				AchieveTaskPage.handleDetailInput();

			} else if (state == 4) {

				boolean isQuit = false;

				if (ScreenLayout.checkReady() != 0) {
					int descCodeResult = DrawUtil.pollPointer();
					if (descCodeResult == 0) {

						// Key code 1 moves focus from the bar's first button into the hint text,
						// only when the text overflows.
						if (growupOpen == 1 && growupState == 0
								&& textBottom > detailTop - 4
								&& BaseInput.isSingleKeyPressed(1)) {
							growupOpen = 0;
							BaseInput.clearState();
						} else if (BaseInput.isSingleKeyPressed(131072)) {
							DrawUtil.clearFocus();
							growupOpen = 1;
							ButtonBar.setFocus("comgrowup", 0);
							BaseInput.clearState();
							return -1;
						} else if (BaseInput.isSingleKeyPressed(262144)) {
							DrawUtil.clearFocus();
							growupOpen = 1;
							ButtonBar.setFocus("comgrowup", 1);
							BaseInput.clearState();
							return -1;
						}

						int strBtnResult = ButtonPanel
								.handleInput("infogrowup",
										(growupOpen == 0) ? 3 : 2);
						if (textBottom < detailTop - 4) {

						} else {
							if (growupOpen == 0
									&& (strBtnResult == 2 ||
											(ButtonPanel
											.getRect("infogrowup")[3] >= ButtonPanel
											.getRect("infogrowup")[7]))) {
								growupOpen = 1;
								if (strBtnResult == 2) {
									BaseInput.clearState();
								}
							}

						}

						String strResult = ButtonBar.handleInput(
								"comgrowup",
								(growupOpen == 1) ? 3 : 2);
						growupState = ButtonBar.getFocus("comgrowup");
						if (strResult.endsWith("1")) {
							growupOpen = 1;

							return -1;
						} else if (strResult.endsWith("2")) {
							descCodeResult = 2;
						}
					}

					// Bar actions run only while the bar holds focus: 0 clears the background
					// image and opens status 62, 1 returns to the list.
					if (descCodeResult == 2 && growupOpen == 1) {

						growupState = ButtonBar.getFocus("comgrowup");
						if (growupState == 0) {

							BasePaint.clearImage("banyoubakimage");
							PageMain.setStatus(62);
							MenuPage.onResize();
							return -1;
						} else if (growupState == 1) {
							isQuit = true;
						}
					}

				} else {
					isQuit = true;
				}

				if (isQuit)
					state = 1;

			} else if (state == 5) {

				// Any non-negative dialog result switches to status 6, resets the country screen
				// and sends the data request, which moves this screen to state 6.
				if (DrawUtil.getDialogResult() >= 0) {
					PageMain.setStatus(6);

					CountryScreen.reset();
					sendRequest();
				}

			} else if (state == 6) {
				// A result of 0 from the waiting dialog leaves the screen.
				if (DrawUtil.getDialogResult() == 0) {
					return 0;
				}

			}
		}

		// -1 keeps the screen open.
		return -1;
	}

	/**
	 * 按功能码跳转到对应页面。
	 *
	 * @param code 活动项编号
	 */
	public static void runAction(short code) {

		// Each branch asks for the code's type byte again; type values outside 1 to 16 do nothing.
		if (PacketHandler.getByteByCode(code) == 1) {
			DeviceInfo.openPage(4);
		} else if (PacketHandler.getByteByCode(code) == 2) {
			PageMain.setStatus(15);

			// Types 2 and 13 both open card groups at the first fief's city; they differ in mode
			// (0 or 1), in the first open argument, and in setting mode after or before prepare.
			CardGroupUtil.prepare();
			CardGroupUtil.mode = 0;
			CardGroupUtil.open(1,
					CityData.getX(FiefData.fiefIds[0]),
					CityData.getY(FiefData.fiefIds[0]));

		} else if (PacketHandler.getByteByCode(code) == 3) {
			CityPage.fief = FiefData
					.getFief(0);
			CityPage.open(0);

		} else if (PacketHandler.getByteByCode(code) == 4) {
			PageMain.setStatus(15);
			CardGroupUtil
			.openFief(FiefData.getFief(
					0));

		} else if (PacketHandler.getByteByCode(code) == 5) {
			PageMain.setStatus(8);
			CountryMenuPage.reset();

		} else if (PacketHandler.getByteByCode(code) == 6) {
			// 招募将领
			CityPage.fief = FiefData
					.getFief(0);
			CityPage.open(0);
			CityTask.open(0);
			CityTask.mode = 1;
			DrawUtil.showNotice(TextRes
					.get(51,
							"di_提示招募将领",
							null));

		} else if (PacketHandler.getByteByCode(code) == 7) {

			HdPanel.open();

		} else if (PacketHandler.getByteByCode(code) == 8) {
			// 地图
			if (CountryScreen.mapImage == null) {

				// 地图未加载时，在平台 3 上定位到城池并联网加载地图
				if (BaseExt.getCurPatForm() != 3) {
					CityPage.open(
							2);
				} else {
					CountryScreen
					.locate(CityData
							.getX(CityData.cityIds[0]) * 64,
							CityData
							.getY(CityData.cityIds[0]) * 64);
					showMessage(
							(byte) 1,
							TextRes
							.get(1463,
									"di_联网地图加载",
									null));
				}

			} else {
				CityPage.open(2);
			}
		} else if (PacketHandler.getByteByCode(code) == 9) {
			PageMain.setStatus(12);
			ArmyPage.setFief(FiefData.getFief(0));
			ArmyPage.reopenPanel();

			TabStore.select("fTab", 4);

		} else if (PacketHandler.getByteByCode(code) == 10) {

			// The current status is saved as the temporary status before switching to 80.
			PageMain.setTempStatus(PageMain.getStatus());
			HdPage.open();

			PageMain.setStatus(80);

		} else if (PacketHandler.getByteByCode(code) == 11) {
			// 书院升级
			long[] myFiefId = FiefData.getIds();

			boolean flag = false;
			int j = 0;

			for (j = 0; j < myFiefId.length; j++) {
				if (FiefData.getBuildingId(FiefData.indexOf(myFiefId[j])) != -1L) {
					int tmpProcess = FiefData.getProgress(
							FiefData.indexOf(myFiefId[j]),
							FiefData.getLevel(FiefData.getBuildingId(FiefData
									.indexOf(myFiefId[j]))));

					if (tmpProcess != 2 && tmpProcess != 3) {
						flag = true;
						break;
					}
				}
			}

			if (flag) {
				OfficePage.active = false;
				CityPage.fief = FiefData
						.getFief(0);
				CityPage.open(0);

				ArmyPage.clearWidgets();

				ArmyPage.selectedLevel = FiefData
						.getLevel(FiefData.getBuildingId(j));

				ArmyPage.currentState = 3;
				ArmyPage.buildStep = 3;
				ArmyPage.reset();
				PageMain.setTempStatus(PageMain.getStatus());

				OfficePage.menuIndex = 8;
				OfficePage.step = 1;

			} else {
				showMessage(
						(byte) 0,
						TextRes
						.get(52,
								"di_提示书院升级",
								null));
			}

		} else if (PacketHandler.getByteByCode(code) == 12) {
			ProfilePage.init(1, 0);

			ProfilePage.tabIndex = 0;

			// The record store name joins the account key, server key and role id, and record 2 is
			// set to a single zero byte before the profile page opens.
			String greatGName = "LightIcon"
					+ ArenaState.accountKey
					+ ArenaState.serverKey
					+ PlayerData3.roleId;

			byte[] hasGrouped = { 0 };
			BaseIO.openRms(greatGName);
			BaseIO.setRecord(greatGName, 2, hasGrouped);
			BaseIO.closeRms(greatGName);

			ProfilePage.open();
			PageMain.setTempStatus(PageMain.getStatus());
			PageMain.setStatus(60);
		} else if (PacketHandler.getByteByCode(code) == 13) {

			PageMain.setStatus(15);
			CardGroupUtil.mode = 1;
			CardGroupUtil.prepare();
			CardGroupUtil.open(0,
					CityData.getX(FiefData.fiefIds[0]),
					CityData.getY(FiefData.fiefIds[0]));

		} else if (PacketHandler.getByteByCode(code) == 14) {
			PageMain.setStatus(8);
			CountryMenuPage.reset();
			TabStore.select("country", 3);
		} else if (PacketHandler.getByteByCode(code) == 15) {
			PageMain.setStatus(81);
			CollectPage.openList();
		} else if (PacketHandler.getByteByCode(code) == 16) {

			PageMain.setStatus(66);
			GrowthPage.open(1);
			GrowthPage.level = (byte) 3;

		}
	}

	/**
	 * 从 dos 数据流中读取界面数据。
	 *
	 * <p>读取标题、活动项编号、奖励编号、名称与提示文字，
	 * 然后计算布局、构建列表并进入状态 1。</p>
	 *
	 * @param dosName 数据 dos 名称
	 */
	public static void loadData(String dosName) {

		DrawUtil.dialogVisible = false;

		// Reads must follow the stream's layout: a UTF header, then byte-counted shorts,
		// byte-counted longs, and byte-counted UTF name/hint pairs.
		headerText = BaseIO.readUTF(dosName);

		// Count bytes are signed, so a count above 127 reads as negative and the array allocation
		// throws.
		byte infoLen = BaseIO.readByte(dosName);
		itemIds = new short[infoLen];
		for (int i = 0; i < infoLen; i++) {
			itemIds[i] = BaseIO.readShort(dosName);
		}

		byte itemIdsLen = BaseIO.readByte(dosName);
		itemKeys = new long[itemIdsLen];
		for (int i = 0; i < itemIdsLen; i++) {
			itemKeys[i] = BaseIO.readLong(dosName);
		}

		byte nameLen = BaseIO.readByte(dosName);
		itemNames = new String[nameLen];
		itemHints = new String[nameLen];
		for (int i = 0; i < nameLen; i++) {
			itemNames[i] = BaseIO.readUTF(dosName);
			itemHints[i] = BaseIO.readUTF(dosName);
		}

		if (BaseExt.getCurPatForm() == 3
				|| BaseExt.getCurPatForm() == 3) {
			PageMain.setStatus(70);
		}

		int sh = (240);
		if (DeviceInfo.isSmallScreen()) {
			sh = 240;
		} else {
			sh = 320;

		}

		layoutHeight = sh;

		// The four tests together reduce to both screen sides being larger than 320.
		if (ScreenLayout.screenWidth > 240
				&& ScreenLayout.screenHeight > 240
				&& ScreenLayout.screenWidth > 320
				&& ScreenLayout.screenHeight > 320
				) {

			if (ScreenLayout.touchMode != 0) {
				// For a 480 by 640 touch screen: width (480 + 176) * 100 / 320 = 205, height (640
				// + 208) * 185 / 340 = 461, capped to 350, so panelY = (640 - 350) / 2 = 145.
				panelWidth = (BaseUtil.getScreenW() + 176) * 100
						/ 320;
				panelHeight = (BaseUtil.getScreenH() + 208) * 185
						/ 340;
				int scrollSB = 0;
				if ((240 - panelWidth) / 2 + BaseUtil.getScreenW() > 240) {
					scrollSB = (BaseUtil.getScreenW() - panelWidth) / 2;
				}
				if (panelHeight > 350) {
					panelHeight = 350;
				}

				panelY = (BaseUtil.getScreenH() - panelHeight)
						/ 2;
				DrawUtil.setLayout(9);
			} else {
				// Without touch the panel is a fixed 320 by 300, centred vertically.
				panelWidth = (320);
				panelHeight = (300);
				int panelX = (ScreenLayout.screenWidth - panelWidth) / 2;
				panelY = (ScreenLayout.screenHeight - panelHeight) / 2;
			}

		} else {

			if (ScreenLayout.touchMode != 0) {

				panelWidth = (BaseUtil.getScreenW() + 176) * 100
						/ 320;
				// On smaller touch screens the panel height follows layoutHeight, e.g. 320 - 2 =
				// 318.
				panelHeight = (layoutHeight - 2);
				int scrollSB = 0;
				if ((240 - panelWidth) / 2 + BaseUtil.getScreenW() > 240) {
					scrollSB = (BaseUtil.getScreenW() - panelWidth) / 2;
				}
				panelY = (BaseUtil.getScreenH() - panelHeight)
						/ 2;
				DrawUtil.setLayout(9);
			} else {
				panelWidth = (221);
				panelHeight = (260);
				int panelX = (ScreenLayout.screenWidth - panelWidth) / 2;
				panelY = (ScreenLayout.screenHeight - panelHeight) / 2;
			}

		}
		buttonY = (70);
		int unusedButtonX = ScreenLayout.buttonX;
		buttonY = ScreenLayout.buttonY;

		BaseRes.getResHeight(3820, 0);

		int frameIconW = BaseRes.getResWidth(3789, 0);
		int frameIconH = BaseRes.getResHeight(3789, 0);

		int lineGap = TextLayout.lineHeight(2, 6);

		rowHeight = frameIconH;
		// listBottom must be set before buildList, which sizes the list from it.
		listBottom = TextLayout
				.listHeight(ScreenLayout.frameRect[5], rowHeight, lineGap, -20);

		// The tab buttons are laid out left to right with gap offsetX: with frame x 10, offsetX 20
		// and width 40, the first sits at 30 and the third at 10 + 60 + 80 = 150.
		int offsetX = TextLayout
				.slotGap(frameIconW, 3, ScreenLayout.frameRect[2], 4);

		// 三个分页按钮横向排列
		firstButtonRect = new short[] {
				(short) (ScreenLayout.frameRect[0] + offsetX),
				(short) (TextLayout.offset(
						ScreenLayout.frameRect[4], 5, lineGap, 5)),
						(short) (frameIconW),
						(short) (frameIconH) };

		secondButtonRect = new short[] {
				(short) (TextLayout
						.secondSlotX(offsetX, 2, ScreenLayout.frameRect[0], frameIconW)),
						(short) (TextLayout
								.offset(ScreenLayout.frameRect[4], 5, lineGap, 5)),
								(short) (frameIconW),
								(short) (frameIconH) };

		thirdButtonRect = new short[] {
				(short) (ScreenLayout.frameRect[0] + 3 * offsetX
						+ 2 * frameIconW),
						(short) (TextLayout
								.offset(ScreenLayout.frameRect[4], 5, lineGap, 5)),
								(short) (frameIconW),
								(short) (frameIconH) };

		// The tab-0 list is built before state 1 is set, so the first draw already has rows.
		buildList();

		selectedTab = 0;

		state = 1;

	}

	/**
	 * 显示提示对话框。
	 *
	 * <p>{@code type} 取值 0/1/2，选择不同的对话框，
	 * 随后调用 {@link DrawUtil#openDialog()} 打开。</p>
	 *
	 * @param type 对话框类型
	 * @param text 显示文字
	 */
	public static void showMessage(final byte type, final String text) {
		// Dialog width comes from panelWidth, so loadData must have run; a type outside 0 to 2
		// opens the dialog without setting new content.
		DrawUtil.dialogWidth = panelWidth;
		if (type == 0) {
			DrawUtil.showTip(text);
		} else if (type == 1) {
			DrawUtil.showNotice(text);
		} else if (type == 2) {
			DrawUtil.showConfirm(text, 0);
		}

		DrawUtil.dialogModal = false;
		DrawUtil.openDialog();
	}

	/**
	 * 按 itemIds 构建活动项列表。
	 *
	 * <p>设置返回按钮，初始化列表并逐项添加，
	 * 有数据时进入列表焦点模式 (listMode = 1)。</p>
	 */
	public static void buildList() {
		// The bar is rebuilt holding only the return button, placed at the frame's right edge.
		ButtonBar.reset("comlistbanyou", true);
		String[] descCode1 = { "banyouReturn" };
		short[] bx = { 2547 };

		int btnResult = TextLayout
				.addBarButton(
						40, descCode1[0], 40, bx[0], bx[0],
						"", "comlistbanyou");
		if (btnResult == 0) {
			ButtonBar.place("comlistbanyou", descCode1[0],
					ScreenLayout.frameRect[0]
							+ ScreenLayout.frameRect[2]
									- DrawUtil.getButtonWidth(40),
									ScreenLayout.buttonBarY);
		}

		int lineGap = TextLayout.lineHeight(2, 6);

		int frameIconH = BaseRes.getResHeight(3789, 0);
		ListStore.clear("listbanyou");
		int listItemCount = itemIds.length;

		short[] rectParams = new short[4];
		rectParams[0] = (short)(ScreenLayout.frameRect[0] + 5);
		rectParams[1] = (short)(ScreenLayout.frameRect[4] + 5 + lineGap + 5 + frameIconH
				+ 5 + 5);
		rectParams[2] = (short) (ScreenLayout.frameRect[2] - 30);
		rectParams[3] = (short) (listBottom - 5);
		listRect = rectParams;
		int recParamsResult = ListStore.init("listbanyou", rectParams);
		if (recParamsResult == 0) {
			for (int i = 0; i < listItemCount; i++) {
				// Tab-0 rows are 54 pixels high to fit the icon frame; the other lists use 30.
				ListStore.addItem("listbanyou", 54);
			}
		}

		// An empty list leaves focus on the bar, since a list without rows cannot take it.
		if (listItemCount > 0) {
			listMode = 1;
		} else {
			listMode = 2;
		}
	}

	/**
	 * 按 itemKeys 构建奖励列表。
	 *
	 * <p>初始化列表，为每个编号添加一行，
	 * 初始化选中标记数组，有数据时进入列表焦点模式。</p>
	 */
	public static void buildKeyList() {
		ButtonBar.reset("comlistbanyou", true);
		String[] descCode1 = { "banyouReturn" };
		short[] bx = { 2547 };

		int btnResult = TextLayout
				.addBarButton(40, descCode1[0], 40, bx[0],
						bx[0], "", "comlistbanyou");
		if (btnResult == 0) {
			ButtonBar.place("comlistbanyou", descCode1[0], ScreenLayout.frameRect[0]
					+ ScreenLayout.frameRect[2] - DrawUtil.getButtonWidth(40),
					ScreenLayout.buttonBarY);
		}

		ListStore.clear("listbanyou");
		int listItemCount = itemKeys.length;
		// checkedFlags is reallocated here, zeroed and sized to the keys, before draw fills it.
		checkedFlags = new byte[listItemCount];

		int lineGap = TextLayout.lineHeight(2, 6);
		int frameIconH = BaseRes.getResHeight(3789, 0);

		short[] rectParams = new short[4];
		rectParams[0] =(short)(ScreenLayout.frameRect[0] + 5);
		rectParams[1] = (short)(ScreenLayout.frameRect[4] + 5
				+ lineGap + 5 + frameIconH + 5 + 5);
		rectParams[2] = (short) (ScreenLayout.frameRect[2] - 30);
		rectParams[3] = (short) (listBottom - 5);
		listRect = rectParams;

		int recParamsResult = ListStore.init("listbanyou", rectParams);
		if (recParamsResult == 0) {
			for (int i = 0; i < listItemCount; i++) {
				ListStore.addItem("listbanyou", 30);
			}
		}

		if (listItemCount > 0) {
			listMode = 1;
		} else {
			listMode = 2;
		}
	}

}
