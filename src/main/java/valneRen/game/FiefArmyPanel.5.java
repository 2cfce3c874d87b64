package valneRen.game;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import valneRen.data.CityData;
import valneRen.data.FiefData;
import valneRen.data.SoldierData;
import valneRen.data.TextRes;
import valneRen.conn.NetSender;
import valneRen.game.widget.ButtonBar;
import valneRen.game.widget.ListStore;
import app.net.PacketHandler;
import app.base.text.layout.TextLayout;

public class FiefArmyPanel {
	public static int total;
	public static boolean visible;
	public static short[][][] layoutTable;
	public static byte subState;
	public static int buildStep;
	public static byte tabIndex;
	public static byte[] queueFlags;
	public static int dataIndex;
	public static byte lastState;
	public static int scrollOffset;
	public static String[] labels;
	public static int maxSoldierCount;
	public static short[] values;

	public static byte cmdIdleAverage = -7;

	public static final String ALL_AVERAGE = "allaverage";
	public static final String IDLE_AVERGE = "idleaverge";
	public static final String SOLDIER_QUE = "soldierque";
	public static final String RECRUITING = "recruiting";

	public final static byte STATE_SHOWRECRUITING = 0;
	public final static byte STATE_CHANGE_GENERAL = 1;
	public final static byte STATE_SELECTED_BING = 2;
	public final static byte STATE_SHOW_GENERALINFO = 3;

	public final static byte FLAG_INIT = 0;
	public static byte dataFlag = FLAG_INIT;
	public static int gridBaseY = 0;
	public static int clipHeight = 0;
	public static int offsetX = 0;
	public static int marginX = (5 * screenWidth) / 240;
	public static int margin = (5 * screenHeight) / 320;
	public static final int fontHeight2 = BasePaint.getFontHeight();
	public static long noneId = -1;
	public static int selectedLevel = 0;
	public static int cityIndex;
	public static int pendingCount;
	public static byte cancelCode = -3;
	public static int selectedIndex = -1;
	public static long pendingId = -1L;
	public static int uIndex;
	public static int tIndex;
	public static int wIndex;
	public static boolean xFlag;
	public static byte vState;

	public static int handleCommand() {
		// handle common command
		if (xFlag) {
			String cmd = UiCommon.getOptionCommand(UiCommon.getSelectedOption());
			if (cmd.equals(UiCommon.confirmCommand)) {
				if (vState == STATE_SHOWRECRUITING) {
					sendSoldierRecruit(noneId,
							FiefData.getBuildType(cityIndex, selectedLevel),
							wIndex, uIndex, 0);
					UiCommon.showMessage(TextRes.get(757, "", null));
				} else if (vState == STATE_CHANGE_GENERAL) {
					BaseIO.openDos("generalWithSoldier");
					BaseIO.writeLong("generalWithSoldier", noneId);
					BaseIO.writeShort("generalWithSoldier", (short) wIndex);
					BaseIO.writeInt("generalWithSoldier", uIndex);
					byte[] packet = BaseIO.dos2DataArray("generalWithSoldier");
					BaseIO.closeDos("generalWithSoldier");
					NetSender.send((short) 4651, packet);
					UiCommon.showMessage(TextRes.get(790, "", null));
				} else if (vState == STATE_SELECTED_BING) {
					sendSoldierRecruit(noneId,
							FiefData.getBuildType(cityIndex, selectedLevel),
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
				sendAverageRecruit(noneId, wIndex, uIndex,
						1, (byte) (vState == STATE_SHOWRECRUITING ? 0 : 1));
				xFlag = false;
				UiCommon.showMessage(TextRes.get(791, "", null));
				return -1;
			} else if (cmd.equals(IDLE_AVERGE)) {
				tIndex = -2;
				sendAverageRecruit(noneId, wIndex, uIndex,
						0, (byte) (vState == STATE_SHOWRECRUITING ? 0 : 1));
				xFlag = false;
				UiCommon.showMessage(TextRes.get(791, "", null));
				return -1;
			} else
				return -1;
		}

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
				if (uIndex > maxSoldierCount)
					uIndex = maxSoldierCount;

				UiCommon.showConfirm(
						TextRes.get(796, "", new String[][] {
								{ "", TextLayout.joinInt(new StringBuilder(), uIndex, "") },
								{ "", SoldierData.getName(wIndex) }}),
						0);
				ButtonBar.select(UiCommon.dialogBar, 1);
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

	public static void drawRecruitPanel() {
		short cityId = (new short[] {})[buildStep - 4];
		CountryData.load(cityId);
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

		int icon = CityData.getIconRes(0);
		BaseRes.drawPng(
				UiCommon.getResId(FiefData.getIcon(
						buildStep,
						FiefData.getBuildLevel(cityIndex, selectedLevel)), 0),
				x, y + 2, 0);

		String name = FiefData.getName(buildStep);
		int textX = x + BaseRes.getResWidth(icon, 0) + marginX;
		int textY = y;
		BasePaint.setColor(16383799);
		BasePaint.drawString(name, textX, textY, 0);

		name = (int) (FiefData.getBuildLevel(cityIndex, selectedLevel))
				+ TextRes.get(1586, "", null);
		textX = x + BaseRes.getResWidth(icon, 0) + (marginX << 1)
				+ BasePaint.getStringWidth(FiefData.getName(buildStep));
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

		if (dataIndex >= 0) {
			if (FiefData.getQueueSoldierIds(cityIndex, selectedLevel) != null) {
				short tempSoldierID = FiefData.getQueueSoldierIds(cityIndex, selectedLevel)[dataIndex];
				FiefData.checkSoldier(
						cityIndex, tempSoldierID);
				int sourceNum = FiefData.getQueueCounts(cityIndex, selectedLevel)[dataIndex];
				int totalNum = FiefData.queueCodes[cityIndex][selectedLevel];
				totalNum = PacketHandler.indexOfCode(totalNum);
				totalNum = (totalNum >= 0 ? PacketHandler.itemYs[totalNum] : null)[dataIndex];
				name = SoldierData.getName(tempSoldierID)
						+ ":" + (totalNum - sourceNum) + "/" + totalNum;
				TextLayout.drawColoredText(
						y,
						descHeight,
						6280918,
						name,
						x, 0);

				if (FiefData.getQueueStates(cityIndex, selectedLevel)[dataIndex] == 3)
					name = TextRes.get(762, "", null);
				else {
					name = TextRes.get(1805, "", null);
					name = TextLayout.joinLong(
							(long) (FiefData.getQueueTimes(cityIndex, selectedLevel)[dataIndex] / 1000), new StringBuilder().append(name));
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
		if (queueFlags != null)
			startIndex = queueFlags.length - 1 < 0 ? 0 : queueFlags.length - 1;
		else
			startIndex = 0;

		textX += UiCommon.drawNumber(1, startIndex, -1, textX, y, true);
		textX += UiCommon.drawSymbol(11, 1, textX, y);
		endIndex = FiefData.getCapacity(buildStep,
						FiefData.getBuildLevel(cityIndex, selectedLevel)) - 1;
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

			for (int i = 0; i < queueFlags.length; i++) {
				if (queueFlags[i] == 1) {
					int itemY = ListStore
							.getItemY(SOLDIER_QUE,
									trueIndex);
					// only entries that reach into the clipped area are drawn
					if (itemY - rectH < clipHeight && itemY - rectH + 25 > 0) {
						UiCommon.drawListRow(x,
								TextLayout.rowY(y, 25, rectH, itemY),
								10, offsetX - 10, -1,
								false);

						if (trueIndex == ListStore.getSelectedIndex(SOLDIER_QUE)
								&& pendingCount == 0)
							UiCommon.drawFrame(3, x, y - rectH + itemY, offsetX - 10,
									30);

						short soldierID = FiefData.getQueueSoldierIds(cityIndex, selectedLevel)[i];
						FiefData.checkSoldier(cityIndex, soldierID);
						int num = FiefData.getQueueCounts(cityIndex, selectedLevel)[i];
						name = SoldierData.getName(soldierID) + "  "
								+ num;
						textX = x + 8;
						textY = y + 5 - rectH + itemY;
						BasePaint.setColor(3328089);
						BasePaint.drawString(name, textX, textY, 0);
						name = UiCommon
								.formatTime
								((long) (FiefData.getQueueTimes(cityIndex, selectedLevel)[i] / 1000));
						textX = x + offsetX - BasePaint.getStringWidth(name) - 15;
						textY = y + 5 - rectH + itemY;
						BasePaint.setColor(0xCCCCCC);
						BasePaint.drawString(name, textX, textY, 0);

						textX = x + offsetX - BasePaint.getStringWidth(name)
								- npcIconIDWidth - 20;
						trueIndex = TextLayout.drawIconRow(fontHeight2, npcIconIDHeight, 2, textY,
								npcIconID, textX, 0, trueIndex, 1);
					}
				}
			}

			BasePaint.setClip(tempClip[0], tempClip[1], tempClip[2], tempClip[3]);
		}
		
		ButtonBar.draw(RECRUITING, pendingCount == 1, false);
	}

}
