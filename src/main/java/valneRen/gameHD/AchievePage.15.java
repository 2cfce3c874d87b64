package valneRen.gameHD;

import engine.core.util.TextLayout;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets;
import valneRen.game.ScreenLayout;

public class AchievePage
{
	public static int tabIndex;
	public static short[] panelRect;
	public static short[] cellPadding;
	public static byte pageCount;
	public static int columnCount;
	public static int itemCount;
	public static int boxWidth;
	public static int altRowCount;
	public static int boxY;
	public static int cellHeight;
	public static String[][] achieveDescs;
	public static String[][] achieveExtras;
	public static String[][] bodyTexts;
	public static String[][] altTexts;
	public static int lineHeight;
	public static String[][] nameTable;
	public static String[][] textTable;
	public static int cmdStep;
	public static int baseY;
	public static int cmdRowIndex;
	public static int rowIndex;
	public static int selectedIndex;
	public static String[] cmdDetails;
	public static String[] cmdHeadings;
	public static boolean[] commandEnabled;
	public static String achieveReceiveReturnKey = "achirecivereturn";
	public static String achieveReceiveCommand = "AchireceiveCom";

	public static String achieveInfoPanelName = "achieveInfoPanel";

	/**
	 * Pages 1 to pageCount-1 lay out columnCount items and page pageCount lays out altRowCount.
	 * Page 0 or any page above pageCount draws nothing and leaves itemCount unchanged.
	 */
	public static void layoutRows(int page, String pageName)
	{
		// The first cell starts inside both paddings. For example, panelRect[0]=10,
		// cellPadding[2]=4 and cellPadding[0]=2 give x=16.
		int x = panelRect[0] + cellPadding[2] + cellPadding[0];
		int y = panelRect[1] + cellPadding[3] + cellPadding[1];
		ArenaPageUtil.instance.setVisible(pageName, true);
		ArenaPageUtil.instance.getState(pageName);
		if (page > 0 && page < pageCount)
		{
			itemCount = columnCount;
			for (int visible = 0; visible < columnCount; ++visible)
			{
				String[] names = new String[columnCount];
				names[visible] = TextLayout.instance.getText(pageName, "name", visible);
				GameWidgets.buttonPanel.drawText(names[visible], boxY, cellHeight);
				if (visible < columnCount)
				{
					// start a new row every boxWidth items
					if (visible != 0 && visible % boxWidth == 0)
					{
						int rowX = panelRect[0] + cellPadding[2] + cellPadding[0];
						y = cellHeight + cellPadding[3] + y;
						ArenaPageUtil.instance.drawItem(pageName, names[visible], rowX, y);
						x = boxY + cellPadding[2] + rowX;
					}
					else
					{
						ArenaPageUtil.instance.drawItem(pageName, names[visible], x, y);
						// Each cell advances x by boxY plus cellPadding[2]. For example, x=16,
						// boxY=50 and padding 4 give 70.
						x = boxY + cellPadding[2] + x;
					}
				}
			}
		}
		if (page == pageCount)
		{
			itemCount = altRowCount;
			for (int c = 0; c < altRowCount; c++)
			{
				String[] names = new String[altRowCount];
				names[c] = TextLayout.instance.getText(pageName, "name", c);
				GameWidgets.buttonPanel.drawText(names[c], boxY, cellHeight);
				if (c < itemCount)
				{
					if (c != 0 && c % boxWidth == 0)
					{
						int rowX = panelRect[0] + cellPadding[2] + cellPadding[0];
						y = cellHeight + cellPadding[3] + y;
						ArenaPageUtil.instance.drawItem(pageName, names[c], rowX, y);
						x = boxY + cellPadding[2] + rowX;
					}
					else
					{
						ArenaPageUtil.instance.drawItem(pageName, names[c], x, y);
						x = boxY + cellPadding[2] + x;
					}
				}
			}
		}
	}
	
	/**
	 * The field order is the long, a presence byte, then the nickname only when the byte is 1.
	 */
	public static void sendGainAward(long value, String nickname)
	{
		BaseIO.openDos("reqGainAward");
		BaseIO.writeLong("reqGainAward", value);
		BaseIO.writeByte("reqGainAward", nickname != null ? (byte) 1 : 0);
		if (nickname != null)
			BaseIO.writeUTF("reqGainAward", nickname);
		TextLayout.instance.sendRequest("reqGainAward", "reqGainAward", (short) 12679);
	}

	/**
	 * cmdStep picks the buttons: 1 shows the receive and call buttons, 2 shows relive only if
	 * commandEnabled[selectedIndex] is set, and 3 shows receive at size 22. The return button is
	 * drawn in every step.
	 */
	public static void drawAchieveInfo(String pageName, int cmdX)
	{
		// This is recomputed on every call, so it follows the current font. For example, a font
		// height of 20 gives 30.
		baseY = BasePaint.getFontHeight() + 10;
		String[] names = {"RecieveName", "MineCall", "RescieveReturn", "relive"};
		short[] textSizes = {2545, 2639, 2547, 3553};
		ArenaPageUtil.instance.setVisible(achieveReceiveReturnKey, true);
		ArenaPageUtil.instance.setVisible(achieveReceiveCommand, true);
		GameWidgets.buttonPanel.addButton("RecieveName");
		GameWidgets.buttonPanel.addButton("MineCall");
		GameWidgets.buttonPanel.addButton("RescieveReturn");
		GameWidgets.buttonPanel.addButton("relive");
		if (cmdStep == 1)
		{
			GameWidgets.buttonPanel.drawButton(names[0], 17, textSizes[0], textSizes[0]);
			GameWidgets.buttonPanel.drawButton(names[1], 18, textSizes[1], textSizes[1]);
		}
		else if (cmdStep == 2)
		{
			if (commandEnabled[selectedIndex])
				GameWidgets.buttonPanel.drawButton(names[3], 18, textSizes[3], textSizes[3]);
		}
		else if (cmdStep == 3)
			GameWidgets.buttonPanel.drawButton(names[0], 22, textSizes[0], textSizes[0]);
		GameWidgets.buttonPanel.drawButton(names[2], 17, textSizes[2], textSizes[2]);
		if (ArenaPageUtil.instance.getState(achieveReceiveCommand) == 0)
		{
			int i = ScreenLayout.frame[4] + 10;
			int maxLines = i + baseY + 10;
			int maxb = ScreenLayout.frame[2] - 10;
			if (cmdStep == 1)
			{
				int bottomY = DrawUtil.measureLines(achieveDescs[tabIndex][cmdRowIndex], maxb - 10);
				// The bottom edge is laid out again only when the parenthesised extra text is at
				// least as wide as maxb.
				if (maxb - BasePaint.getStringWidth(TextLayout.instance.newBuilder("\n(").append(achieveExtras[tabIndex][cmdRowIndex]).append(")").toString()) <= 0)
				{
					bottomY = TextLayout.instance.layoutText(maxb, -15, TextLayout.instance.joinText(TextLayout.instance.newBuilder("("), achieveExtras[tabIndex][cmdRowIndex], ")"), bottomY) - ScreenLayout.lineSpacing;
				}
				// This writes back into the shared table, so later calls see the marker as an
				// empty string.
				if (bodyTexts[tabIndex][cmdRowIndex].equals("<br/>"))
					bodyTexts[tabIndex][cmdRowIndex] = "";
				if (!altTexts[tabIndex][cmdRowIndex].equals(""))
					ArenaPageUtil.instance.drawItem(achieveReceiveCommand, names[0], ScreenLayout.frame[0] + ScreenLayout.frame[2] - PanelDraw.buttonWidth(22) - 10, (short) TextLayout.instance.offsetY(2, maxLines + 5, bottomY));
				// The call button shows only when body text exists and cmdX is 2.
				if (!bodyTexts[tabIndex][cmdRowIndex].equals("") && cmdX == 2)
				{
					short j = ScreenLayout.frame[0];
					int infoY = ScreenLayout.frame[1] + ScreenLayout.frame[3] - 15 - PanelDraw.buttonHeight(17);
					ArenaPageUtil.instance.drawItem(achieveReceiveCommand, names[1], j, infoY);
				}
			}
		}
		if (ArenaPageUtil.instance.getState(achieveReceiveReturnKey) == 0)
		{
			if (cmdStep == 2 && commandEnabled[selectedIndex])
			{
				short j = ScreenLayout.frame[0];
				int lclskey = ScreenLayout.frame[1] + ScreenLayout.frame[3] - 15;
				TextLayout.instance.drawLabel(17, lclskey, achieveReceiveReturnKey, names[3], j);
			}
			String returnName = names[2];
			int returnX = ScreenLayout.frame[0] + ScreenLayout.frame[2] - PanelDraw.buttonWidth(17);
			int left = ScreenLayout.frame[1] + ScreenLayout.frame[3] - 15;
			TextLayout.instance.drawLabel(17, left, achieveReceiveReturnKey, returnName, returnX);
		}
		int infoY = ScreenLayout.frame[4] + 10 + baseY;
		short panelTop = ScreenLayout.frame[4];
		short panelBottom = ScreenLayout.frame[5];
		if (cmdStep == 2)
		{
			if (commandEnabled[selectedIndex])
				GameWidgets.buttonPanel.drawButton(names[3], 18, textSizes[3], textSizes[3]);
			int i = ScreenLayout.frame[0] + 5;
			int boxTop = ScreenLayout.frame[4] + 10 + baseY + 10;
			int boxHeight = ScreenLayout.frame[2] - 10;
			int boxBottom = TextLayout.instance.remainingHeight(panelTop, panelBottom, infoY, 5);
			int maxWidth = DrawUtil.measureLines(cmdHeadings[selectedIndex], boxHeight - 15);
			int totalHeight = BasePaint.getFontHeight() * 2;
			// The panel starts below two font lines and the heading's measured lines. For example,
			// boxTop=150, a 20px font and a 60px heading give 255.
			int h2 = boxTop + 5 + totalHeight + maxWidth;
	
			short[] gailvy = new short[4];
			gailvy[0] = (short) i;
			gailvy[1] = (short) h2;
			gailvy[2] = (short) boxHeight;
			// The height runs from h2 down to boxTop+boxBottom, so the bounds are x, y, width,
			// height in that order.
			gailvy[3] = (short) (boxTop + boxBottom - h2);
	
			GameWidgets.buttonPanel.showPanel(achieveInfoPanelName);
			GameWidgets.buttonPanel.setBounds(achieveInfoPanelName, gailvy);

			int detailHeight = PanelDraw.textHeight(cmdDetails[selectedIndex], boxHeight - 15) + totalHeight;
			GameWidgets.buttonPanel.showPanelAt(achieveInfoPanelName, boxHeight - 15, detailHeight);
		}
	}

	public static void sendActivationNickname(long videoPlayId)
	{
		TextLayout.instance.sendRequest("activationNickname", "activationNickname", videoPlayId,
				"activationNickname", "activationNickname", (short) 12676);
	}

	/**
	 * Unlike sendGainAward, the string field is always sent and is empty when playname is null.
	 * The flag byte comes before the long.
	 */
	public static void sendNicknameList(long botok, String playname)
	{
		BaseIO.openDos("reqNicknameList");
		if (playname == null)
		{
			BaseIO.writeByte("reqNicknameList", (byte) 0);
			BaseIO.writeLong("reqNicknameList", botok);
			BaseIO.writeUTF("reqNicknameList", "");
		}
		else
		{
			BaseIO.writeByte("reqNicknameList", (byte) 1);
			BaseIO.writeLong("reqNicknameList", botok);
			BaseIO.writeUTF("reqNicknameList", playname);
		}
		TextLayout.instance.sendRequest("reqNicknameList", "reqNicknameList", (short) 12675);
	}
}
