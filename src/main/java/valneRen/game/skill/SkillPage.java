/*
 * Runs the skill screen as a state machine keyed on the static `mode`: 0 is the scrollable skill
 * grid with an info bar, 1 hands drawing and input to `TacticPage`, 2 is a book grid, 3 is an
 * exp-purchase panel, and 4 waits for a network reply. `initLayout` builds the sorted parallel
 * skill arrays and the button layout from `StrategyConfig`, `PacketHandler` and `PlayerData`.
 * `drawPage` renders whichever mode is active from those arrays and rects. `updatePage` reads
 * touches, switches `mode`, builds the book or exp layouts on entry, and sends requests.
 * `initLayout` must run before mode 0 is drawn or updated, because the grid reads every array it
 * fills.
 */
package valneRen.game.skill;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

import app.net.PacketHandler;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.PlayerData;
import valneRen.data.StrategyConfig;
import valneRen.data.TextRes;
import valneRen.game.DrawUtil;
import valneRen.game.ScreenLayout;
import valneRen.game.strategy.StrategyPage;
import valneRen.gameHD.UiHelper;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ButtonPanel;
import app.ui.view.ViewUtil.TextLayout;

public class SkillPage
{
	/**
	 * Book-view layout, built in `updatePage` when the list's learn button is released; the tab
	 * rects carry a fifth element that `drawButton` receives as its third argument.
	 */
	public static short[] bookPanelRect;
	public static short[] bookTabRect;
	public static short[] bookTabRectB;
	/**
	 * -1 after the book layout is built, 0 when a touch starts, 1 for the return tab and 2 for the
	 * second tab.
	 */
	public static int bookTabSelected;
	public static int bookSubSelected;
	public static int bookPageCount;
	public static int bookColumns;
	/**
	 * Book arrays are parallel and indexed by sorted position: `bookSkills` holds the codes,
	 * `bookIcons` holds the counts drawn on each cell, and `bookIconIds` holds the images.
	 */
	public static short[] bookSkills;
	public static String[] bookNames;
	public static int[] bookIcons;
	public static short[] bookIconIds;
	public static short[] bookLevels;
	/**
	 * Only value 0 is drawn or handled; it is set to 0 each time the book view is built.
	 */
	public static int bookMode;
	/**
	 * 0 shows the exp panel, 2 waits for the confirm dialog, 1 waits for the server reply after
	 * the request is sent, and 3 only polls the network state.
	 */
	public static int expMode;
	/**
	 * Exp requested by the pending purchase, 1000 or 100; this is the int written into the request
	 * in expMode 2.
	 */
	public static int expAddAmount;
	public static short[] expIconsRect;
	public static short[] expPanelRect2;
	public static short[] expUseOneRect;
	public static short[] expConfirmRect;
	public static short[] expExpRect;
	/**
	 * -1 after layout, 0 when a touch starts, then 1 for the back button, 2 for the +1000 button
	 * and 3 for the +100 button.
	 */
	public static int expSelected;
	public static short[] panelRect;
	public static short[] skillPanelRect;
	public static short[] listRect;
	public static short[] infoRect;
	public static short[] bottomRect;
	public static short[] expBarRect;
	public static short[] learnRect;
	/**
	 * Which list-view control the current touch started on: 1 learn button, 2 exp bar, 3 bottom
	 * button, 0 none, -1 right after layout; `drawPage` uses it to show pressed images.
	 */
	public static int tabSelected;
	/**
	 * Index into `skillIds`, taken from the button bar when a grid press is released; it picks the
	 * skill for the upgrade panel.
	 */
	public static int selectedIndex;
	/**
	 * Set to 1 when a touch lands on a grid button whose command ends in "1", so the release opens
	 * that skill.
	 */
	public static int selectedFlag;
	public static int listColumns;
	public static int pageCount;
	public static int mode;
	/**
	 * Skill arrays are parallel, one slot per id in sorted order; entries whose id is absent from
	 * `StrategyConfig` keep zero values and a null name.
	 */
	public static short[] skillIds;
	public static String[] skillNames;
	public static short[] skillIcons;
	public static short[] skillLevelIds;
	/**
	 * Tag from `PacketHandler.tagTable`: above 0 draws the level number on the icon, 0 draws a
	 * progress bar, and exactly 1 counts as learned.
	 */
	public static short[] skillStates;
	public static int[] skillCounts;
	public static int[] skillCurrent;
	public static int[] skillNext;
	public static int[] skillMax;
	/**
	 * 0 when the id is in the packet code table, 1 when it is not, and 2 when it is not but its
	 * config code has a positive weight in `PacketHandler.weights`.
	 */
	public static byte[] skillKind;
	/**
	 * Sum of the positive entries of `PacketHandler.weights`; it is shown as the book count in the
	 * info bar.
	 */
	public static int totalBooks;
	public static int learnedCount;
	public static short[] bookDetailRect;
	
	public static void drawPage()
	{
		// Skill list: a window, a title image centered in the inset panel, the scrolled grid of
		// skill cells, and then the info bar.
		if (mode == 0)
		{
			int height = BasePaint.getFontHeight();
			UiHelper.drawWindow(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 12679);
			short panelX = skillPanelRect[0];
			short panelY = skillPanelRect[1];
			short panelW = skillPanelRect[2];
			short panelH = skillPanelRect[3];
			// Saved so each temporary clip can be restored exactly before later drawing.
			int[] clip = BasePaint.getClip();
			int listX = panelX + 1;
			int listY = panelY + 1;
			int listW = panelW - 2;
			int listH = panelH - 2;
			BasePaint.setClip(listX, listY, listW, listH);
			TextLayout.drawResAligned(7966, 0, listH, 2, listY, 7966, (listW - BaseRes.getResWidth(7966, 0)) / 2 + listX, 0);
			BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
			UiHelper.drawSelectFrame(10, panelX, panelY, panelW, panelH);
			DrawUtil.drawButton(bottomRect[0], bottomRect[1], 40, bottomRect[2], 2547, tabSelected == 3);
			BasePaint.setColor(0xd3c9c9);
			// Element 5 of the scroll panel rect is subtracted from every row's y, so it acts as
			// the scroll offset that lifts rows as the panel scrolls.
			short offset = ButtonPanel.getRect("SKILLLIST_INFOPANEL")[5];
			int btnCount = ButtonBar.getCount("SKILLLIST_COMMMAND");
			BasePaint.setClip(listRect[0], listRect[1], listRect[2], listRect[3]);
			BasePaint.setColor(0xffffff);
			int row = 0;
			// Positions and draws each cell; the x comes from `getButtonId` and the y from the
			// row, and both are written back to the button bar every frame so hit tests follow
			// scrolling.
			for (int i = 0; i < btnCount; i++)
			{
				// The row changes only at multiples of the column count: with 6 columns, i = 0..5
				// stay on row 0 and i = 6 moves to row 1, giving oy = 145 + listRect[1] + 25 -
				// offset.
				if (i > 0 && i % listColumns == 0)
				{
					row = i / listColumns;
				}
				String cmd = TextLayout.indexedName("skilllist_command", i);
				int ox = ButtonBar.getButtonId("SKILLLIST_COMMMAND", cmd);
				int oy = row * 145 + (listRect[1] + 25) - offset;
				ButtonBar.setButtonPos("SKILLLIST_COMMMAND", cmd, ox, oy);
				DrawUtil.drawPanel(31, ox, oy, 86, 117);
				// Draws `skillCounts[i]` star images side by side, with the row centered in the
				// 86-px cell.
				int ownerCount = skillCounts[i];
				int starW = BaseRes.getResWidth(3718, 0);
				int startX = TextLayout.centerRowStart(ownerCount, starW, 86, 2, ox);
				int starY = oy + 8;
				for (int fi = 0; fi < ownerCount; fi++)
				{
					BaseRes.drawPng(3718, startX, starY, 0);
					startX += starW;
				}
				short icon = skillIcons[i];
				int iconW = BaseRes.getResWidth(icon, 0);
				int iconH = BaseRes.getResHeight(icon, 0);
				int iconX = TextLayout.alignPos(86, iconW, 2, ox);
				int iconY = oy + 25;
				BaseRes.drawPng(icon, iconX, iconY, 0);
				// Skills with a positive state show their level number at the icon's bottom-right
				// corner.
				if (skillStates[i] > 0)
				{
					DrawUtil.drawNumber(6, skillLevelIds[i], -1, iconX + iconW - DrawUtil.getIconWidth(6), iconY + iconH - DrawUtil.getIconHeight(6), true);
				}
				int nameY;
				// Skills missing from the packet code table get a dim overlay and a centered
				// marker image, and kind 2 adds a badge straddling the cell's top-right corner.
				if (skillKind[i] > 0)
				{
					BasePaint.fillAlphaRect(0, 50, ox, oy, 86, 117);
					int arrowW = BaseRes.getResWidth(10519, 0);
					TextLayout.drawPngAligned(iconH, BaseRes.getResHeight(10519, 0), 2, iconY, 10519, TextLayout.alignPos(iconW, arrowW, 2, iconX), 0);
					if (skillKind[i] == 2)
					{
						int keyW = BaseRes.getResWidth(10691, 0);
						int keyH = BaseRes.getResHeight(10691, 0);
						BaseRes.drawPng(10691, ox + 86 - keyW / 2 - 5, oy - keyH / 2 + 5, 0);
					}
					// A nameY of 0 puts the name at the bottom of the cell instead of under a
					// progress bar.
					nameY = 0;
				}
				else if (skillStates[i] == 0)
				{
					// State 0 shows progress toward `skillMax`: current 30 of max 120 gives pro =
					// 25, clamped to 100, and a max of 0 gives 0 to avoid dividing by zero.
					int current = skillCurrent[i];
					int max = skillMax[i];
					nameY = iconY + iconH - 5;
					int pro;
					if (max != 0)
					{
						pro = current * 100 / max;
						if (pro > 100)
						{
							pro = 100;
						}
					}
					else
					{
						pro = 0;
					}
					// Darkens the unfilled part of the icon from the top: with iconH 60 and pro 25
					// the overlay is (100 - 25) * 60 / 100 = 45 px tall.
					BasePaint.fillAlphaRect(0, 50, iconX, TextLayout.progressY(iconH, pro, 100, iconY), iconW, (100 - pro) * iconH / 100);
					DrawUtil.drawProgress(iconX, nameY, iconW, pro);
					DrawUtil.getIconHeight(6);
					// 先不绘制, 只量出"当前/最大"的宽度以便居中
					int numW = DrawUtil.drawNumber(6, current, -1, 0, 0, false) + DrawUtil.drawNumber(6, max, -1, 0, 0, false);
					// Centers "current, separator icon, max" under the icon; the two `drawNumber`
					// calls with `false` above only return widths.
					int numx = (iconW - (DrawUtil.getIconWidth(6) + numW)) / 2 + iconX;
					int numY = nameY + 4;
					// `drawNumber` returns the width it drew, so numx moves past the current
					// value, then the separator, then the max.
					numx += DrawUtil.drawNumber(6, current, -1, numx, numY, true);
					DrawUtil.drawIcon(11, 6, numx, numY);
					DrawUtil.drawNumber(6, max, -1, DrawUtil.getIconWidth(6) + numx, numY, true);
				}
				else
				{
					// Any other state: if the player owns this id, the icon is dimmed and overlaid
					// with a centered image.
					if (PlayerData.getOwnedCount(skillIds[i]) > 0L)
					{
						BasePaint.fillAlphaRect(0, 50, iconX, iconY, iconW, iconH);
						int arrowW = BaseRes.getResWidth(12681, 0);
						TextLayout.drawPngAligned(iconH, BaseRes.getResHeight(12681, 0), 2, iconY, 12681, TextLayout.alignPos(iconW, arrowW, 2, iconX), 0);
					}
					nameY = 0;
				}
				BasePaint.setColor(0xffffff);
				String name = skillNames[i];
				int strx = TextLayout.alignText(name, 86, 2, ox);
				// The name is placed near the cell bottom by default, or 18 px below the progress
				// numbers when a bar was drawn.
				int stry = TextLayout.bottomOffset(oy, 117, height, 10);
				if (nameY > 0)
				{
					stry = nameY + 18;
				}
				BasePaint.drawString(name, strx, stry, 0);
			}
			// Restores the clip so the info bar below the list is not cut off.
			BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
			BasePaint.setColor(0xd3c9c9);
			DrawUtil.drawPanel(5, infoRect[0], infoRect[1], infoRect[2], infoRect[3]);
			int imageW = BaseRes.getResWidth(12655, 0);
			int imageH = BaseRes.getResHeight(12655, 0);
			int imageOffset = 15;
			int startX = infoRect[0] + imageOffset;
			short startY = infoRect[1];
			// Info bar: exp image and label on the left, the exp-bar button after the text, the
			// learned count centered, and the book count left of the learn button.
			int imageY = TextLayout.drawPngCentered(infoRect[3], imageH, 2, startY, 12655, startX, 0);
			String duan = TextLayout.toPrefixedBuilder(TextRes.getText(3157, "di_\u6218\u6cd5\u7ecf\u9a8c", null), "\uff1a").append(PlayerData.exp).toString();
			int duanWidth = BasePaint.getStringWidth(duan);
			int textX = startX + imageW;
			BasePaint.drawString(duan, textX, (imageH - height) / 2 + imageY, 0);
			int resId = 10246;
			imageW = BaseRes.getResWidth(10246, 0);
			imageH = BaseRes.getResHeight(10246, 0);
			int duanX = textX + duanWidth + 10;
			int duanY = TextLayout.alignPos(infoRect[3], imageH, 2, infoRect[1]);
			// Rebuilt on every draw because its x depends on the width of the exp text;
			// `updatePage` hit-tests it and skips it while it is still null before the first draw.
			expBarRect = new short[]
			{ (short) duanX, (short) duanY, (short) imageW, (short) imageH };
			// Uses the pressed image while a touch that started on the exp bar is held.
			BaseRes.drawPng(tabSelected == 2 ? 10247 : 10246, duanX, duanY, 0);
			// Learned count over the number of grid buttons, for example 4/13.
			String learn = TextLayout.toPrefixedBuilder(TextRes.getText(3156, "di_\u5df2\u4e60\u5f97\u6218\u6cd5", null), "\uff1a").append(learnedCount).append("/").append(btnCount).toString();
			int learnX = TextLayout.alignText(learn, infoRect[2], 2, infoRect[0]);
			int textY = (infoRect[3] - height) / 2 + infoRect[1];
			BasePaint.drawString(learn, learnX, textY, 0);
			learn = TextLayout.toPrefixedBuilder(TextRes.getText(3155, "di_\u5175\u4e66", null), "\uff1a").append(totalBooks).toString();
			// Right-aligns the book text so it ends 10 px left of the learn button.
			int booksX = learnRect[0] - BasePaint.getStringWidth(learn) - 10;
			TextLayout.drawTextAligned(infoRect[3], height, 2, infoRect[1], learn, booksX, 0);
			if (tabSelected == 1)
				resId = 10247;
			BaseRes.drawPng(resId, learnRect[0], learnRect[1], 0);
		}
		else if (mode == 1)
		{
			// Upgrade panel for the skill chosen in the grid; `TacticPage` draws it.
			TacticPage.renderCurrentState();
		}
		else if (mode == 2)
		{
			// Book grid: a frame with two tab buttons, a scrolled grid of 56-px cells, and an
			// unlock description in the detail rect.
			if (bookMode == 0)
			{
				int height = BasePaint.getFontHeight();
				ScreenLayout.drawFrame((short) 12674);
				DrawUtil.drawButton(bookTabRect[0], bookTabRect[1], bookTabRect[4], bookTabRect[2], 2547, bookTabSelected == 1);
				DrawUtil.drawButton(bookTabRectB[0], bookTabRectB[1], bookTabRectB[4], bookTabRectB[2], 12670, bookTabSelected == 2);
				DrawUtil.drawPanel(7, bookDetailRect[0], bookDetailRect[1], bookDetailRect[2], bookDetailRect[3]);
				int[] clip = BasePaint.getClip();
				BasePaint.setClip(bookPanelRect[0] + 1, bookPanelRect[1] + 1, bookPanelRect[2] - 2, bookPanelRect[3] - 2);
				short offset = ButtonPanel.getRect("SKILLbook_INFOPANEL")[5];
				int btnCount = ButtonBar.getCount("SKILLbook_COMMMAND");
				short icon;
				int iconW;
				int iconH;
				int iconX;
				int iconY;
				int row = 0;
				BasePaint.setColor(0xd3c9c9);
				BasePaint.setClip(bookPanelRect[0], bookPanelRect[1], bookPanelRect[2], bookPanelRect[3]);
				for (int i = 0; i < btnCount; i++)
				{
					if (i > 0 && i % bookColumns == 0)
					{
						row = i / bookColumns;
					}
					String cmd = TextLayout.indexedName("skillbook_command", i);
					int ox = ButtonBar.getButtonId("SKILLbook_COMMMAND", cmd);
					// Book rows are 86 px apart (a 56-px cell plus room for the name), shifted up
					// by the panel scroll offset.
					int oy = row * 86 + (bookPanelRect[1] + 10) - offset;
					ButtonBar.setButtonPos("SKILLbook_COMMMAND", cmd, ox, oy);
					DrawUtil.drawPanel(31, ox, oy, 56, 56);
					icon = bookIconIds[i];
					iconW = BaseRes.getResWidth(icon, 0);
					iconH = BaseRes.getResHeight(icon, 0);
					iconX = TextLayout.alignPos(56, iconW, 2, ox);
					iconY = TextLayout.drawPngCentered(56, iconH, 2, oy, icon, iconX, 0);
					int ownerCount = bookIcons[i];
					// Right-aligns the count at the icon's bottom-right using the width of that
					// number.
					DrawUtil.drawNumber(6, ownerCount, -1, iconX + iconW - DrawUtil.getNumberWidth(6, ownerCount), iconY + iconH - DrawUtil.getIconHeight(6), true);
					short lv = bookLevels[i];
					int starW = BaseRes.getResWidth(3718, 0);
					BaseRes.getResHeight(3718, 0);
					// 星级只计算位置, 并不绘制
					int startX = (56 - starW * lv) / 2;
					for (int fj = 0; fj < lv; fj++)
					{
					}
					String name = bookNames[i];
					int strx = TextLayout.alignText(name, 56, 2, ox);
					// The name is drawn directly below the 56-px cell.
					oy += 56;
					BasePaint.drawString(name, strx, oy, 0);
				}
				BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
				// Restored clip first, then the description centered in the 40-px detail rect
				// under the grid.
				String desc = TextRes.getText(3154, "di_\u6218\u6cd5\u89e3\u9501\u8bf4\u660e", null);
				int descWidth = BasePaint.getStringWidth(desc);
				int descx = TextLayout.alignPos(bookDetailRect[2], descWidth, 2, bookDetailRect[0]);
				TextLayout.drawTextAligned(bookDetailRect[3], height, 2, bookDetailRect[1], desc, descx, 0);
			}
		}
		else if (mode == 3)
		{
			// Exp panel: current exp with image, a progress bar, description text, and two
			// purchase buttons with their gold prices.
			if (expMode == 0)
			{
				int height = ScreenLayout.lineHeight;
				ScreenLayout.drawFrame((short) 12675);
				DrawUtil.drawButton(expUseOneRect[0], expUseOneRect[1], expUseOneRect[4], expUseOneRect[2], 2547, expSelected == 1);
				DrawUtil.drawPanel(7, expIconsRect[0], expIconsRect[1], expIconsRect[2], expIconsRect[3]);
				BasePaint.setColor(0xFFFF00);
				String exp = TextLayout.toBuilder(TextRes.getText(3152, "di_\u5f53\u524d\u6218\u6cd5\u7ecf\u9a8c", null)).append(PlayerData.exp).toString();
				int expW = BasePaint.getStringWidth(exp);
				int imageW = BaseRes.getResWidth(12655, 0);
				int imageH = BaseRes.getResHeight(12655, 0);
				// Centers the image and text as one group; the text starts 10 px after the image.
				int imageX = expPanelRect2[0] + (expPanelRect2[2] - imageW - expW) / 2;
				BaseRes.drawPng(12655, imageX, expPanelRect2[1] + 50, 0);
				int expX = expPanelRect2[0] + (expPanelRect2[2] - imageW - expW) / 2 + imageW + 10;
				TextLayout.drawTextAligned(imageH, height, 2, expPanelRect2[1] + 50, exp, expX, 0);
				int w = 235;
				int h = 50;
				int ex = TextLayout.alignPos(expPanelRect2[2], w, 2, expPanelRect2[0]);
				int ey = TextLayout.belowOffset(expPanelRect2[1], h, height, 10);
				// A zero max is replaced by 1, so the percentage reads 0 instead of dividing by
				// zero.
				long max = PlayerData.expMax;
				if (max == 0L)
				{
					max = 1L;
				}
				// Computed in long before the cast: exp 250 of max 1000 gives 25; values above 100
				// are clamped when drawn.
				int pro = (int) (PlayerData.exp * 100L / max);
				DrawUtil.drawProgress(ex, ey, w, pro > 100 ? 100 : pro);
				BasePaint.setColor(0xd3c9c9);
				String desc = TextRes.getText(3153, "di_\u6218\u6cd5\u7ecf\u9a8c\u8bf4\u660e", null);
				int descX = expPanelRect2[0] + 10;
				int descY = ey + 30;
				BasePaint.drawStringRect(desc, descX, descY, descX, descY, expPanelRect2[2] - 20, expPanelRect2[1] + expPanelRect2[3] - descY);
				// Panel style 16 marks the button as pressed and 2 is normal.
				int id = 2;
				if (expSelected == 2)
				{
					id = 16;
				}
				DrawUtil.drawPanel(id, expConfirmRect[0], expConfirmRect[1], expConfirmRect[2], expConfirmRect[3]);
				BasePaint.setColor(0xFFFF00);
				exp = TextRes.getText(1236, "di_\u7ecf\u9a8c", null);
				// The +1000 button; `updatePage` charges StrategyConfig.gold[0] * 10 for it.
				String goldNum = TextLayout.concat(exp, "+", 1000);
				int numW = BasePaint.getStringWidth(goldNum);
				int numX = TextLayout.alignPos(expConfirmRect[2], numW, 2, expConfirmRect[0]);
				int numY = (expConfirmRect[3] - height) / 2 + expConfirmRect[1];
				BasePaint.drawString(goldNum, numX, numY, 0);
				imageW = BaseRes.getResWidth(10373, 0);
				imageH = BaseRes.getResHeight(10373, 0);
				int halfH = imageH / 2;
				// The price image sits 5 px left of the button, and the price is drawn along its
				// bottom.
				imageX = expConfirmRect[0] - imageW - 5;
				int imageY = expConfirmRect[1] + halfH - 5;
				BaseRes.drawPng(10373, imageX, imageY, 0);
				StringBuilder builder = new StringBuilder();
				goldNum = TextLayout.formatScaled(StrategyConfig.gold[0], 10, builder, "");
				numX = TextLayout.alignText(goldNum, imageW, 2, imageX);
				BasePaint.setColor(0xd3c9c9);
				numY = imageY + imageH - 5;
				BasePaint.drawString(goldNum, numX, numY, 0);
				id = 2;
				if (expSelected == 3)
				{
					id = 16;
				}
				DrawUtil.drawPanel(id, expExpRect[0], expExpRect[1], expExpRect[2], expExpRect[3]);
				BasePaint.setColor(0xFFFF00);
				// The +100 button, priced at StrategyConfig.gold[0] in `updatePage`; it reuses the
				// price image width measured for the first button.
				goldNum = exp + "+100";
				numW = BasePaint.getStringWidth(goldNum);
				numX = TextLayout.alignPos(expExpRect[2], numW, 2, expExpRect[0]);
				numY = TextLayout.alignPos(expExpRect[3], height, 2, expExpRect[1]);
				imageX = expExpRect[0] - imageW - 5;
				imageY = expExpRect[1] + halfH - 5;
				BaseRes.drawPng(10373, imageX, imageY, 0);
				BasePaint.drawString(goldNum, numX, numY, 0);
				goldNum = TextLayout.formatInto(new StringBuilder(), StrategyConfig.gold[0], "");
				numX = TextLayout.alignText(goldNum, imageW, 2, imageX);
				BasePaint.setColor(0xd3c9c9);
				numY = imageY + imageH - 5;
				BasePaint.drawString(goldNum, numX, numY, 0);
			}
			else if (expMode == 1 || expMode == 2 || expMode == 3)
			{
				// While a confirm dialog or a request is pending, only the shared content layer is
				// drawn.
				DrawUtil.drawContent();
			}
		}
		else if (mode == 4)
		{
			DrawUtil.drawContent();
		}
	}
	
	public static void initLayout()
	{
		// Skill panel is inset 25 px from each side of the window, and its height comes from
		// `fitHeight` on the space below the margin.
		panelRect = ScreenLayout.getPanelRect();
		int margin = ScreenLayout.margin;
		int x = panelRect[0] + 25;
		int y = panelRect[1] + margin;
		int w = panelRect[2] - 50;
		int h = TextLayout.fitHeight(40, 25, panelRect[3] - margin);
		skillPanelRect = new short[]
		{ (short) x, (short) y, (short) w, (short) h };
		int infoW = DrawUtil.getSlotWidth(40);
		DrawUtil.getSlotWidth(41);
		int infoH = DrawUtil.getHeight(40);
		infoRect = new short[]
		{ (short) (skillPanelRect[0] + 5), (short) (skillPanelRect[1] + skillPanelRect[3] - 40), (short) (skillPanelRect[2] - 10), 40 };
		listRect = new short[]
		{ (short) (skillPanelRect[0] + 5), (short) (skillPanelRect[1] + 5), (short) (skillPanelRect[2] - 10), (short) (skillPanelRect[3] - infoRect[3] - 10) };
		bottomRect = new short[]
		{ (short) TextLayout.placeInRange(panelRect[0], panelRect[2], -25, infoW), (short) TextLayout.placeInRange(panelRect[1], panelRect[3], -15, infoH), (short) infoW, (short) infoH };
		int btnWidth = BaseRes.getResWidth(10246, 0);
		int btnHeight = BaseRes.getResHeight(10246, 0);
		// Learn button is 60 px left of the list's right edge and centered vertically in the info
		// bar.
		learnRect = new short[]
		{ (short) (listRect[0] + listRect[2] - 60), (short) TextLayout.alignPos(infoRect[3], btnHeight, 2, infoRect[1]), (short) btnWidth, (short) btnHeight };
		int tabH = DrawUtil.getHeight(22);
		int tabSpace = TextLayout.fitHeight(40, 25, panelRect[3] - ScreenLayout.footerHeight);
		tabSpace = (tabSpace - tabH * 7) / 9;
		DrawUtil.getSlotWidth(22);
		// -1 so no control shows as pressed until a touch starts.
		tabSelected = -1;
		UiHelper.resetState();
		short[] configIds = StrategyConfig.ids;
		// A null id list yields empty arrays and an empty grid.
		int idCount = configIds == null ? 0 : configIds.length;
		short[] ids = new short[idCount];
		int[] tags = new int[idCount];
		int[] flags = new int[idCount];
		int[] counts = new int[idCount];
		int[] owned = new int[idCount];
		// First pass collects sort keys per id; tags stay -1 for ids with no packet code entry, so
		// those sort after entries with larger tags.
		for (int i = 0; i < idCount; i++)
		{
			short id = configIds[i];
			ids[i] = id;
			tags[i] = -1;
			int index = StrategyConfig.indexOfId(id);
			if (index >= 0)
			{
				counts[i] = StrategyConfig.counts[index];
			}
			int codeIdx = PacketHandler.indexOfCode(id);
			if (codeIdx >= 0)
			{
				tags[i] = PacketHandler.tagTable[codeIdx];
				flags[i] = PacketHandler.flagTable[codeIdx];
				long count = PlayerData.getOwnedCount(id);
				// owned is 1 when the player has none of the id and 0 when they have some; the
				// descending sort therefore puts unowned entries first among equal tags.
				owned[i] = 1;
				if (count > 0L)
				{
					owned[i] = 0;
				}
			}
		}
		// 依次按 tags、owned、counts、flags 降序冒泡排序
		for (int i = 0; i < idCount - 1; i++)
		{
			for (int j = 0; j < idCount - 1 - i; j++)
			{
				if (tags[j] < tags[j + 1])
				{
					int tmp = flags[j + 1];
					flags[j + 1] = flags[j];
					flags[j] = tmp;
					tmp = tags[j + 1];
					tags[j + 1] = tags[j];
					tags[j] = tmp;
					tmp = owned[j + 1];
					owned[j + 1] = owned[j];
					owned[j] = tmp;
					tmp = counts[j + 1];
					counts[j + 1] = counts[j];
					counts[j] = tmp;
					tmp = (int) ids[j + 1];
					ids[j + 1] = ids[j];
					ids[j] = (short) tmp;
				}
				else if (tags[j] == tags[j + 1] && owned[j] < owned[j + 1])
				{
					int tmp = flags[j + 1];
					flags[j + 1] = flags[j];
					flags[j] = tmp;
					tmp = tags[j + 1];
					tags[j + 1] = tags[j];
					tags[j] = tmp;
					tmp = owned[j + 1];
					owned[j + 1] = owned[j];
					owned[j] = tmp;
					tmp = counts[j + 1];
					counts[j + 1] = counts[j];
					counts[j] = tmp;
					tmp = (int) ids[j + 1];
					ids[j + 1] = ids[j];
					ids[j] = (short) tmp;
				}
				else if (tags[j] == tags[j + 1] && owned[j] == owned[j + 1] && counts[j] < counts[j + 1])
				{
					int tmp = flags[j + 1];
					flags[j + 1] = flags[j];
					flags[j] = tmp;
					tmp = tags[j + 1];
					tags[j + 1] = tags[j];
					tags[j] = tmp;
					tmp = owned[j + 1];
					owned[j + 1] = owned[j];
					owned[j] = tmp;
					tmp = counts[j + 1];
					counts[j + 1] = counts[j];
					counts[j] = tmp;
					tmp = (int) ids[j + 1];
					ids[j + 1] = ids[j];
					ids[j] = (short) tmp;
				}
				else if (tags[j] == tags[j + 1] && owned[j] == owned[j + 1] && counts[j] == counts[j + 1] && flags[j] < flags[j + 1])
				{
					int tmp = tags[j + 1];
					tags[j + 1] = tags[j];
					tags[j] = tmp;
					tmp = flags[j + 1];
					flags[j + 1] = flags[j];
					flags[j] = tmp;
					tmp = owned[j + 1];
					owned[j + 1] = owned[j];
					owned[j] = tmp;
					tmp = counts[j + 1];
					counts[j + 1] = counts[j];
					counts[j] = tmp;
					tmp = (int) ids[j + 1];
					ids[j + 1] = ids[j];
					ids[j] = (short) tmp;
				}
			}
		}
		// Second pass fills the display arrays from config in the sorted order.
		skillIds = ids;
		skillNames = new String[idCount];
		skillIcons = new short[idCount];
		skillLevelIds = new short[idCount];
		skillStates = new short[idCount];
		skillCounts = new int[idCount];
		skillCurrent = new int[idCount];
		skillNext = new int[idCount];
		skillMax = new int[idCount];
		skillKind = new byte[idCount];
		for (int i = 0; i < idCount; i++)
		{
			int index = StrategyConfig.indexOfId(skillIds[i]);
			if (index >= 0)
			{
				skillNames[i] = StrategyConfig.skillNames[index];
				skillIcons[i] = StrategyConfig.icons[index];
				skillCounts[i] = StrategyConfig.counts[index];
				// Falls back to icon 12396 when the config icon is zero or negative.
				if (skillIcons[i] <= 0)
				{
					skillIcons[i] = 12396;
				}
				int codeIdx = PacketHandler.indexOfCode(skillIds[i]);
				if (codeIdx >= 0)
				{
					// Ids present in the packet code table take current value, level and state
					// from the parallel packet tables.
					skillCurrent[i] = PacketHandler.valueTable[codeIdx];
					skillLevelIds[i] = (short) PacketHandler.flagTable[codeIdx];
					skillStates[i] = (short) PacketHandler.tagTable[codeIdx];
					skillKind[i] = 0;
				}
				else
				{
					// Ids absent from the table are kind 1, raised to 2 when the first match of
					// their config code in `weightCodes` has a positive weight.
					skillKind[i] = 1;
					short code = StrategyConfig.codes[index];
					if (code >= 0)
					{
						int curIdx = -1;
						int listCount = PacketHandler.weightCodes == null ? 0 : PacketHandler.weightCodes.length;
						for (int k = 0; k < listCount; k++)
						{
							if (code == PacketHandler.weightCodes[k])
							{
								curIdx = k;
								break;
							}
						}
						if (curIdx >= 0 && PacketHandler.weights[curIdx] > 0)
						{
							skillKind[i] = 2;
						}
					}
				}
				// `skillNext` is the config value for the level after `skillLevelIds[i]`;
				// `skillMax` is the config value used as the progress maximum.
				skillNext[i] = StrategyConfig.levelValue(index, skillLevelIds[i] + 1);
				skillMax[i] = StrategyConfig.values[index];
			}
		}
		// Only positive weights are summed: weights [3, -1, 2] give 5 books.
		int weightCount = PacketHandler.weights == null ? 0 : PacketHandler.weights.length;
		int total = 0;
		for (int i = 0; i < weightCount; i++)
		{
			if (PacketHandler.weights[i] > 0)
			{
				total += PacketHandler.weights[i];
			}
		}
		totalBooks = total;
		learnedCount = 0;
		// Only a state of exactly 1 counts as learned.
		for (int i = 0; i < idCount; i++)
		{
			if (skillStates[i] == 1)
			{
				learnedCount++;
			}
		}
		int totalN = skillIds == null ? 0 : skillIds.length;
		ButtonBar.setVisible("SKILLLIST_COMMMAND", true);
		ButtonPanel.show("SKILLLIST_INFOPANEL");
		listColumns = 6;
		// Row count is a ceiling division: 13 skills give 13 / 6 = 2 plus 1 for the remainder, so
		// 3 rows.
		pageCount = totalN / 6 + (totalN % 6 == 0 ? 0 : 1);
		for (int i = 0; i < totalN; i++)
		{
			// Registers one 86x117 button per skill, the same cell size `drawPage` draws.
			ButtonPanel.addButton("skilllist_command" + i, 86, 117);
		}
		// This is the scroll content height: 3 rows give 3 * 145 + 10 = 445.
		int totalHeight = pageCount * 145 + 10;
		ButtonPanel.addPanel("SKILLLIST_INFOPANEL", listRect);
		// The scroll content is as wide as the list and as tall as every row.
		ButtonPanel.setSize("SKILLLIST_INFOPANEL", listRect[2], totalHeight);
		// Initial button positions are set only when the bar's mode is 0; columns step 101 px from
		// 25 px in, and `drawPage` rewrites each position every frame.
		if (ButtonBar.getMode("SKILLLIST_COMMMAND") == 0)
		{
			short top = listRect[1];
			int left = listRect[0] + 25;
			int row = 0;
			int column = left;
			for (int i = 0; i < totalN; i++)
			{
				if (i > 0)
				{
					if (i % listColumns == 0)
					{
						row = i / listColumns;
						column = left;
					}
					else
					{
						column += 101;
					}
				}
				ButtonBar.addButton("SKILLLIST_COMMMAND", TextLayout.indexedName("skilllist_command", i), column, row * 137 + top);
			}
		}
	}
	
	public static void initExpLayout()
	{
		int btnW = DrawUtil.getSlotWidth(40);
		int btnH = DrawUtil.getHeight(40);
		// Back button sits at the screen's right edge, inset by slot 17's width; element 4 is the
		// slot id passed to `drawButton`.
		expUseOneRect = new short[]
		{ (short) (ScreenLayout.screenRect[0] + ScreenLayout.screenRect[2] - DrawUtil.getSlotWidth(17)), (short) ScreenLayout.screenTop, (short) btnW, (short) btnH, 40 };
		expSelected = -1;
		int x = ScreenLayout.screenRect[0] + 3;
		int y = ScreenLayout.screenRect[4] + 5;
		int w = ScreenLayout.screenRect[2] - 6;
		// The panel leaves 80 px at the bottom of the screen area for the 5-px gap and the 70-px
		// button row.
		int h = ScreenLayout.screenRect[5] - 80;
		expPanelRect2 = new short[]
		{ (short) (x + 5), (short) y, (short) (w - 10), (short) h };
		x = expPanelRect2[0] - 5;
		// The button row starts 5 px below the panel and is 70 px tall.
		y = y + h + 5;
		w = expPanelRect2[2] + 10;
		h = 70;
		expIconsRect = new short[]
		{ (short) x, (short) y, (short) w, (short) h };
		x = expIconsRect[0] + 50;
		y = TextLayout.alignPos(expIconsRect[3], 40, 2, expIconsRect[1]);
		// +1000 button is 50 px in from the row's left edge; both buttons are 120x40 and share one
		// y.
		expConfirmRect = new short[]
		{ (short) x, (short) y, (short) 120, 40 };
		// +100 button is placed from the row's right end with offset -15.
		x = TextLayout.placeInRange(expIconsRect[0], expIconsRect[2], -15, 120);
		expExpRect = new short[]
		{ (short) x, (short) y, (short) 120, 40 };
		// Returns the exp view to its panel state, which also ends any pending request wait.
		expMode = 0;
	}
	
	/**
	 * Returns tabState in mode 0 (-1 nothing, 0 input blocked, 1 books, 2 exp, 5 upgrade, 100
	 * leave) and -1 in every other mode.
	 */
	public static int updatePage()
	{
		if (mode == 0)
		{
			int tabState;
			// While `UiHelper` reports input state 0, touches are ignored for this frame and 0 is
			// returned.
			if (UiHelper.getInputState() == 0)
			{
				tabState = 0;
			}
			else
			{
				tabState = -1;
				// Touch state 0 records which control lies under the pointer; state 2 acts on what
				// was recorded.
				int inputState = DrawUtil.getTouchState();
				if (inputState == 0)
				{
					ButtonPanel.setState("SKILLLIST_INFOPANEL", 3);
					tabSelected = 0;
					selectedFlag = 0;
					// Hit tests run in order exp bar, learn button, bottom button, and the first
					// match wins.
					if (expBarRect != null && BaseInput.isPointAction(1, expBarRect[0], expBarRect[1], expBarRect[2], expBarRect[3]))
					{
						tabSelected = 2;
						DrawUtil.markPressed(expBarRect[0], expBarRect[1], expBarRect[2], expBarRect[3]);
					}
					else if (learnRect != null && BaseInput.isPointAction(1, learnRect[0], learnRect[1], learnRect[2], learnRect[3]))
					{
						tabSelected = 1;
						DrawUtil.markPressed(learnRect[0], learnRect[1], learnRect[2], learnRect[3]);
					}
					else if (learnRect != null && BaseInput.isPointAction(1, bottomRect[0], bottomRect[1], bottomRect[2], bottomRect[3]))
					{
						tabSelected = 3;
						DrawUtil.markPressed(bottomRect[0], bottomRect[1], bottomRect[2], bottomRect[3]);
					}
					else
					{//判断是否点击战法图标
						// Otherwise the grid command decides: a suffix of "2" clears input, and
						// "1" marks a grid press for the release.
						String cmd = ButtonBar.getCommand("SKILLLIST_COMMMAND", selectedFlag == 0 ? 3 : 2);
						if (cmd.endsWith("2"))
						{
							BaseInput.clearState();
						}
						else if (cmd.endsWith("1"))
						{
							selectedFlag = 1;
						}
					}
				}
				else if (inputState == 2)
				{
					// On release the recorded control becomes tabState: bottom button 100, learn
					// 1, exp bar 2, grid press 5.
					if (tabSelected == 3)
					{
						tabState = 100;
					}
					else if (tabSelected == 1 || tabSelected == 2)
					{
						tabState = tabSelected;
					}
					else if (selectedFlag == 1)
					{
						selectedIndex = ButtonBar.getSelected("SKILLLIST_COMMMAND");
						tabState = 5;
					}
				}
			}
			if (tabState == 5)
			{
				// Opens the upgrade panel for the chosen skill; mode 1 then routes draw and input
				// to `TacticPage`.
				short skillId = skillIds[selectedIndex];
				mode = 1;
				TacticPage.openUpgradePanel(skillId);
			}
			else if (tabState == 1)
			{
				// Books: codes from `weightCodes` are bubble-sorted by config book level,
				// descending, with id and level swapped together; levels [2, 5, 3] become [5, 3,
				// 2].
				bookMode = 0;
				short[] weightCodes = PacketHandler.weightCodes;
				int weightCount = weightCodes == null ? 0 : weightCodes.length;
				int wi;
				short[] tempIds = new short[weightCount];
				int[] tempCodes = new int[weightCount];
				for (wi = 0; wi < weightCount; wi++)
				{
					int index = StrategyConfig.indexOfBook(PacketHandler.weightCodes[wi]);
					if (index >= 0)
					{
						tempCodes[wi] = StrategyConfig.bookLevels[index];
					}
					tempIds[wi] = PacketHandler.weightCodes[wi];
				}
				for (wi = 0; wi < weightCount - 1; wi++)
				{
					for (int j = 0; j < weightCount - 1 - wi; j++)
					{
						if (tempCodes[j] < tempCodes[j + 1])
						{
							int tmp = tempCodes[j];
							tempCodes[j] = tempCodes[j + 1];
							tempCodes[j + 1] = tmp;
							short tmpId = tempIds[j];
							tempIds[j] = tempIds[j + 1];
							tempIds[j + 1] = tmpId;
						}
					}
				}
				bookSkills = tempIds;
				bookNames = new String[weightCount];
				bookIconIds = new short[weightCount];
				bookLevels = new short[weightCount];
				bookIcons = new int[weightCount];
				// Fills the book display arrays in sorted order, with the count from
				// `lookupWeight` and image 12634 when the config icon is negative.
				for (wi = 0; wi < weightCount; wi++)
				{
					short id = bookSkills[wi];
					short index = (short) StrategyConfig.indexOfBook(id);
					if (index >= 0)
					{
						bookNames[wi] = StrategyConfig.bookNames[index];
						bookIconIds[wi] = StrategyConfig.bookIcons[index];
						bookLevels[wi] = (short) StrategyConfig.bookLevels[index];
						bookIcons[wi] = PacketHandler.lookupWeight(id);
						if (bookIconIds[wi] < 0)
						{
							bookIconIds[wi] = 12634;
						}
					}
				}
				int btnW = DrawUtil.getSlotWidth(40);
				int btn2W = DrawUtil.getSlotWidth(41);
				int btnH = DrawUtil.getHeight(40);
				// Return tab at the right, second tab at the left, both at the screen top; element
				// 4 holds the slot id.
				bookTabRect = new short[]
				{ (short) (ScreenLayout.screenRect[0] + ScreenLayout.screenRect[2] - DrawUtil.getSlotWidth(17)), (short) ScreenLayout.screenTop, (short) btnW, (short) btnH, 40 };
				bookTabRectB = new short[]
				{ (short) (ScreenLayout.screenRect[0] + 10), (short) ScreenLayout.screenTop, (short) btn2W, (short) btnH, 41 };
				bookTabSelected = -1;
				int x = ScreenLayout.screenRect[0] + 3;
				int y = ScreenLayout.screenRect[4] + 5;
				int w = ScreenLayout.screenRect[2] - 6;
				// Leaves 55 px under the book panel: a 5-px gap plus the 40-px detail rect, and 10
				// more.
				int h = ScreenLayout.screenRect[5] - 40 - 15;
				bookPanelRect = new short[]
				{ (short) (x + 5), (short) y, (short) (w - 10), (short) h };
				bookDetailRect = new short[]
				{ bookPanelRect[0], (short) (y + h + 5), bookPanelRect[2], 40 };
				int totalN = bookSkills == null ? 0 : bookSkills.length;
				ButtonBar.setVisible("SKILLbook_COMMMAND", true);
				ButtonPanel.show("SKILLbook_INFOPANEL");
				bookColumns = 5;
				// Five columns per row; 12 books give 3 rows and a content height of 3 * 86 + 10 =
				// 268.
				bookPageCount = totalN / 5 + (totalN % 5 == 0 ? 0 : 1);
				for (int i = 0; i < totalN; i++)
				{
					ButtonPanel.addButton("skillbook_command" + i, 56, 56);
				}
				int totalHeight = bookPageCount * 86 + 10;
				ButtonPanel.addPanel("SKILLbook_INFOPANEL", bookPanelRect);
				ButtonPanel.setSize("SKILLbook_INFOPANEL", bookPanelRect[2], totalHeight);
				if (ButtonBar.getMode("SKILLbook_COMMMAND") == 0)
				{
					short top = bookPanelRect[1];
					int left = bookPanelRect[0] + 25;
					int row = 0;
					int column = left;
					for (int i = 0; i < totalN; i++)
					{
						if (i > 0)
						{
							if (i % bookColumns == 0)
							{
								row = i / bookColumns;
								column = left;
							}
							else
							{
								// Columns step 76 px, a 56-px cell plus 20.
								column += 76;
							}
						}
						ButtonBar.addButton("SKILLbook_COMMMAND", TextLayout.indexedName("skillbook_command", i), column, row * 86 + top);
					}
				}
				// Returns 1 immediately, skipping the shared return at the end of the mode-0
				// branch.
				mode = 2;
				return tabState;
			}
			else if (tabState == 2)
			{
				// Builds the exp layout before mode 3 is drawn, since its rects are read there.
				initExpLayout();
				mode = 3;
			}
			else if (tabState == 100)
			{
				// Leaves this page for status 75 and loads the strategy slots.
				PageMain.setStatus(75);
				StrategyPage.loadSlots();
			}
			return tabState;
		}
		else if (mode == 1)
		{
			// A result of 0 falls through to the end, returning to the list and rebuilding it; 100
			// sends the set-strategy request and waits in mode 4; any other nonzero value stays in
			// mode 1.
			int result = TacticPage.handleInput();
			if (result != 0)
			{
				if (result == 100)
				{
					StrategyPage.sendSetStrategy(StrategyPage.loadCount, StrategyPage.skillIds[StrategyPage.selectedIndex], TacticPage.requiredExp, true);
					DrawUtil.showMessage(TextRes.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
					DrawUtil.busy = false;
					DrawUtil.loadingVisible = false;
					mode = 4;
				}
				return -1;
			}
		}
		else if (mode == 2)
		{
			int state = -1;
			if (bookMode == 0)
			{
				// A frame state of 0 triggers the page's return handler.
				if (ScreenLayout.getState() == 0)
				{
					PageMain.invokeReturn();
				}
				ButtonPanel.setState("SKILLbook_INFOPANEL", 3);
				int inputState = DrawUtil.getTouchState();
				if (inputState == 0)
				{
					bookTabSelected = 0;
					bookSubSelected = 0;
					if (BaseInput.isPointerAction(1, bookTabRect[0], bookTabRect[1], bookTabRect[2], bookTabRect[3]))
					{
						DrawUtil.markPressed(bookTabRect[0], bookTabRect[1], bookTabRect[2], bookTabRect[3]);
						bookTabSelected = 1;
					}
					else if (BaseInput.isPointerAction(1, bookTabRectB[0], bookTabRectB[1], bookTabRectB[2], bookTabRectB[3]))
					{
						DrawUtil.markPressed(bookTabRectB[0], bookTabRectB[1], bookTabRectB[2], bookTabRectB[3]);
						bookTabSelected = 2;
					}
					else
					{
						String cmd = ButtonBar.getCommand("SKILLbook_COMMMAND", bookSubSelected == 0 ? 3 : 2);
						if (cmd.endsWith("2"))
						{
							BaseInput.clearState();
						}
						else if (cmd.endsWith("1"))
						{
							bookSubSelected = 1;
						}
					}
				}
				else if (inputState == 2)
				{
					// Releasing the return tab goes back to mode 0 without rebuilding the list;
					// the second tab only shows a tip.
					if (bookTabSelected == 1)
					{
						state = 0;
					}
					else if (bookTabSelected == 2)
					{
						DrawUtil.showTip(TextRes.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null), 1);
					}
				}
			}
			if (state == 0)
			{
				mode = 0;
			}
			return -1;
		}
		else if (mode == 3)
		{
			int state = -1;
			if (expMode == 0)
			{
				if (ScreenLayout.getState() == 0)
				{
					PageMain.invokeReturn();
				}
				int inputState = DrawUtil.getTouchState();
				int tabState = -1;
				if (inputState == 0)
				{
					expSelected = 0;
					if (BaseInput.isPointerAction(1, expUseOneRect[0], expUseOneRect[1], expUseOneRect[2], expUseOneRect[3]))
					{
						DrawUtil.markPressed(expUseOneRect[0], expUseOneRect[1], expUseOneRect[2], expUseOneRect[3]);
						expSelected = 1;
					}
					else if (BaseInput.isPointerAction(1, expConfirmRect[0], expConfirmRect[1], expConfirmRect[2], expConfirmRect[3]))
					{
						DrawUtil.markPressed(expConfirmRect[0], expConfirmRect[1], expConfirmRect[2], expConfirmRect[3]);
						expSelected = 2;
					}
					else if (BaseInput.isPointerAction(1, expExpRect[0], expExpRect[1], expExpRect[2], expExpRect[3]))
					{
						DrawUtil.markPressed(expExpRect[0], expExpRect[1], expExpRect[2], expExpRect[3]);
						expSelected = 3;
					}
				}
				else if (inputState == 2)
				{
					if (expSelected == 1)
					{
						tabState = 0;
					}
					else if (expSelected == 2 || expSelected == 3)
					{
						tabState = expSelected;
					}
				}
				// Back button returns to the list with its arrays unchanged.
				if (tabState == 0)
				{
					state = 0;
				}
				else if (tabState == 2 || tabState == 3)
				{
					// Prices: with gold[0] = 20, +1000 exp costs 200 and +100 exp costs 20;
					// expMode 2 then waits for the dialog answer.
					expAddAmount = 0;
					int sell;
					if (tabState == 2)
					{
						expAddAmount = 1000;
						sell = StrategyConfig.gold[0] * 10;
					}
					else if (tabState == 3)
					{
						expAddAmount = 100;
						sell = StrategyConfig.gold[0];
					}
					else
					{
						sell = 0;
					}
					expMode = 2;
					int amount = expAddAmount;
					// Both placeholders in the confirm text are replaced with the formatted gold
					// and exp amounts.
					String confirmMsg = TextRes.getText(3212, "re_\u786e\u5b9a\u4f7f\u7528\u9ec4\u91d1\u589e\u52a0\u6218\u6cd5\u7ecf\u9a8c\u503c", new String[][]
						{
						{ "\u9ec4\u91d1\u6570", TextLayout.formatNumber(sell, "") },
						{ "\u7ecf\u9a8c\u503c", TextLayout.formatNumber(amount, "") }
						});
					DrawUtil.showConfirm(confirmMsg, 0);
				}
			}
			else if (expMode == 1)
			{
				// Waiting for the server: net state 0 drops back to the panel, and a positive load
				// status with result code 0 rebuilds the layout, which also resets expMode.
				if (DrawUtil.getNetState() == 0)
				{
					expMode = 0;
				}
				if (PageController.loadStatus > 0 && PageController.resultCode == 0)
				{
					initExpLayout();
				}
			}
			else if (expMode == 2)
			{
				// Dialog answer: 0 sends the purchase and waits in expMode 1, 1 cancels back to
				// the panel.
				int state2 = DrawUtil.getNetState();
				if (state2 == 0)
				{
					expMode = 1;
					int v = expAddAmount;
					// The stream is opened, written, copied to bytes and then closed; the bytes
					// must be taken before the close.
					BaseIO.openDos("REQ_SHUAIFU_ADD_EXP_MAX");
					BaseIO.writeInt("REQ_SHUAIFU_ADD_EXP_MAX", v);
					byte[] par = BaseIO.dos2DataArray("REQ_SHUAIFU_ADD_EXP_MAX");
					BaseIO.closeDos("REQ_SHUAIFU_ADD_EXP_MAX");
					NetSender.send((short) 25609, par);
					// -1 marks the request as pending until the reply sets a new load status.
					PageController.loadStatus = -1;
					DrawUtil.showMessage(TextRes.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
					DrawUtil.loadingVisible = false;
				}
				else if (state2 == 1)
				{
					expMode = 0;
				}
			}
			else if (expMode == 3)
			{
				DrawUtil.getNetState();
			}
			if (state == 0)
			{
				mode = 0;
			}
			return -1;
		}
		else if (mode == 4)
		{
			// Waits for the set-strategy reply; it returns -1 until `sendState` is 1 and
			// `loadStatus` is not negative, then falls through.
			if (DrawUtil.getNetState() == 0)
			{
				mode = 0;
			}
			if (StrategyPage.sendState != 1 || StrategyPage.loadStatus < 0)
			{
				return -1;
			}
		}
		else
		{
			return -1;
		}
		// Common exit back to the list; `initLayout` rebuilds every array so the grid shows the
		// new data.
		mode = 0;
		initLayout();
		return -1;
	}
}
