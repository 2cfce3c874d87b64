package valneRen.gameHD;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

import valneRen.PageMain;
import valneRen.data.TextRes;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets;
import valneRen.game.ScreenLayout;
import app.ui.util.ViewUtil;

public class AchievePage {

	public static boolean[] claimed;
	public static int tabIndex;
	public static byte achieveKind;
	public static String[][] achieveNames;
	public static long[][] curValues;
	public static long[][] entryCounts;
	public static String[][] achieveDescs;
	public static String[][] achieveExtras;
	public static String[][] bodyTexts;
	public static String[][] altTexts;
	public static String[][] achieveTexts;
	public static int achieveState;
	public static int listIndex;
	public static String[][] itemTexts;
	public static int cmdStep;
	public static int listCount;
	public static int baseY;
	public static short[][] achieveShortData;
	public static short[] itemShortData;
	public static int cmdRowIndex;
	public static int itemCount;
	public static int itemIndex;
	public static byte[] itemColorIndex;
	public static String[] itemNames;
	public static String[] cmdDetails;
	public static String[] cmdHeadings;
	public static long[] expireTimes;
	public static int[] colors = {};
	public static String achieveReceiveReturnKey = "achirecivereturn";
	public static String achieveReceiveCommand = "AchireceiveCom";
	public static String achieveInfoPanelName = "achieveInfoPanel";
	public static int kindPanel = ScreenLayout.iconWidth;

	public static void drawReceivePanel() {
		
		ScreenLayout.setupPanel((short) 237);
		short[] rect = ScreenLayout.rect;
		int xx = rect[0] + 5;
		int yy = rect[4] + 10 + baseY + 10;
		int aLen = rect[2] - 10;
		int bLen = ViewUtil.TextLayout.calcHeight(rect[4], rect[5], yy, -5);
		DrawUtil.drawFrame(xx, yy - 10, 10, aLen, "", false);
		String temp;
		int titleX;
		switch (cmdStep) {
		case 0:
		case 1:
			BasePaint.setColor(colors[tabIndex]);
			temp = achieveNames[tabIndex][cmdRowIndex];
			titleX = ViewUtil.TextLayout.centerX(achieveNames[tabIndex][cmdRowIndex], aLen, 2, xx);
			BasePaint.drawString(temp, titleX, ScreenLayout.rect[4] + 10, 0);
			break;
		case 2:
			BasePaint.setColor(colors[itemColorIndex[itemIndex] - 1]);
			temp = itemNames[itemIndex];
			titleX = ViewUtil.TextLayout.centerX(itemNames[itemIndex], aLen, 2, xx);
			BasePaint.drawString(temp, titleX, ScreenLayout.rect[4] + 10, 0);
			break;
		}
		
		int texSugardyH = BaseRes.getResHeight(3551, 0);
		int texSugardyW = BaseRes.getResWidth(3551, 0);
		if (cmdStep == 0) {
			String info1 = achieveDescs[tabIndex][cmdRowIndex];
			int info1H = DrawUtil.getTextHeight(info1, aLen - 15);
			int info2H = DrawUtil.getTextHeight(
					ViewUtil.TextLayout.newBuilder("").append(achieveExtras[tabIndex][cmdRowIndex]).append(")").toString(),
					aLen - 15);
			
			if (aLen - BasePaint.getStringWidth(achieveDescs[tabIndex][cmdRowIndex]) > 0) {
				temp = achieveDescs[tabIndex][cmdRowIndex];
				int cx = ViewUtil.TextLayout.centerAround(achieveDescs[tabIndex][cmdRowIndex], 2, aLen / 2 + xx);
				BasePaint.setColor(ScreenLayout.palette[0]);
				BasePaint.drawString(temp, cx, yy + 5, 0);
			} else {
				String info = achieveDescs[tabIndex][cmdRowIndex];
				DrawUtil.drawTextRect(info, xx + 5, yy + 5, xx + 5, yy + 5, aLen - 15, bLen - 15, ScreenLayout.palette[0], 0);
			}
			
			if (aLen - BasePaint.getStringWidth(ViewUtil.TextLayout.newBuilder("").append(achieveExtras[tabIndex][cmdRowIndex])
					.append(")").toString()) > 0) {
				temp = ViewUtil.TextLayout.appendText(ViewUtil.TextLayout.newBuilder(""), achieveExtras[tabIndex][cmdRowIndex], "");
				int cx = (aLen - BasePaint.getStringWidth(ViewUtil.TextLayout.newBuilder("")
						.append(achieveExtras[tabIndex][cmdRowIndex]).append(")").toString())) / 2 + xx;
				BasePaint.setColor(ScreenLayout.palette[0]);
				BasePaint.drawString(temp, cx, yy + 5 + info1H, 0);
			} else {
				String info = achieveExtras[tabIndex][cmdRowIndex];
				DrawUtil.drawTextRect(info, xx + 5, yy + 5 + info1H, xx + 5, yy + 5 + info1H, aLen - 15, bLen - 15,
						ScreenLayout.palette[0], 0);
			}
			
			String info = ViewUtil.TextLayout.appendLong(ViewUtil.TextLayout.newBuilder("")
					.append(curValues[tabIndex][cmdRowIndex]).append("/"), entryCounts[tabIndex][cmdRowIndex], "");
			int infoX = (aLen - BasePaint.getStringWidth(ViewUtil.TextLayout.newBuilder("")
					.append(curValues[tabIndex][cmdRowIndex]).append("/")
					.append(entryCounts[tabIndex][cmdRowIndex]).append(")").toString())) / 2 + xx;
			int textY = yy + 5;
			int infoY = ViewUtil.TextLayout.offsetY(textY, ScreenLayout.textLineHeight, info2H, info1H);
			BasePaint.setColor(ScreenLayout.palette[0]);
			BasePaint.drawString(info, infoX, infoY, 0);
			
			String tems1 = TextRes.getText(2043, "", null);
			TextRes.getText(2032, "", null);
			if (!bodyTexts[tabIndex][cmdRowIndex].equals("")) {
				temp = bodyTexts[tabIndex][cmdRowIndex];
			} else {
				temp = tems1;
			}
			info = TextRes.getText(2035, "", null) + "\n" + temp;
			int rectX = xx + 5;
			BasePaint.drawStringRect(info, rectX, ViewUtil.TextLayout.lineOffset(ScreenLayout.textLineHeight, 4, textY, info1H),
					rectX, textY, aLen - 10, bLen - 10);
			int resX = ViewUtil.TextLayout.centerOffset(aLen, texSugardyW, 2, xx);
			int resY = ViewUtil.TextLayout.offsetY(yy, info2H, info1H, 5);
			ViewUtil.TextLayout.drawResCentered(ScreenLayout.textLineHeight, texSugardyH, 2, resY, 3551, resX, 0);
			
		} else if (cmdStep == 1) {
			String temps = achieveDescs[tabIndex][cmdRowIndex];
			int temps1H = DrawUtil.getTextHeight(temps, aLen - 15);
			if (aLen - BasePaint.getStringWidth(achieveDescs[tabIndex][cmdRowIndex]) > 0) {
				temp = achieveDescs[tabIndex][cmdRowIndex];
				int cx = ViewUtil.TextLayout.centerAround(achieveDescs[tabIndex][cmdRowIndex], 2, aLen / 2 + xx);
				BasePaint.setColor(ScreenLayout.palette[0]);
				BasePaint.drawString(temp, cx, yy + 5, 0);
			} else {
				String info = achieveDescs[tabIndex][cmdRowIndex];
				DrawUtil.drawTextRect(info, xx + 5, yy + 5, xx + 5, yy + 5, aLen - 15, bLen - 15, ScreenLayout.palette[0], 0);
			}
			
			int temps1W = BasePaint.getStringWidth(ViewUtil.TextLayout.newBuilder("")
					.append(achieveExtras[tabIndex][cmdRowIndex]).append(")").toString());
			if (aLen - temps1W > 0) {
				temp = ViewUtil.TextLayout.appendText(ViewUtil.TextLayout.newBuilder(""), achieveExtras[tabIndex][cmdRowIndex], "");
				int cx = (aLen - BasePaint.getStringWidth(ViewUtil.TextLayout.newBuilder("")
						.append(achieveExtras[tabIndex][cmdRowIndex]).append(")").toString())) / 2 + xx;
				BasePaint.setColor(ScreenLayout.palette[0]);
				BasePaint.drawString(temp, cx, yy + 5 + temps1H, 0);
			} else {
				String info = ViewUtil.TextLayout.appendText(ViewUtil.TextLayout.newBuilder(""),
						achieveExtras[tabIndex][cmdRowIndex], "");
				DrawUtil.drawTextRect(info, xx + 5, yy + 5 + temps1H, xx + 5, yy + 5, aLen - 15, bLen - 15,
						ScreenLayout.palette[0], 0);
				temps1H = DrawUtil.getTextHeight(ViewUtil.TextLayout.newBuilder("")
						.append(achieveExtras[tabIndex][cmdRowIndex]).append(")").toString(), aLen - 15)
						+ temps1H - ScreenLayout.textLineHeight;
			}
			
			String tems1 = TextRes.getText(2043, "", null);
			String typeStr = TextRes.getText(2032, "", null);
			String chooseType;
			if (altTexts[tabIndex][cmdRowIndex].equals("")) {
				chooseType = tems1;
			} else {
				chooseType = altTexts[tabIndex][cmdRowIndex];
			}
			if (!chooseType.equals(tems1)) {
				int typeX = (aLen - kindPanel - BasePaint.getStringWidth(ViewUtil.TextLayout.newBuilder(typeStr)
						.append(altTexts[tabIndex][cmdRowIndex]).toString())) / 2 + xx;
				int textY = yy + 5;
				int typeY = ViewUtil.TextLayout.lineOffset(ScreenLayout.textLineHeight, 2, textY, temps1H);
				BasePaint.setColor(ScreenLayout.palette[0]);
				BasePaint.drawString(typeStr, typeX, typeY, 0);
				
				temp = chooseType.equals(tems1) ? chooseType : ViewUtil.TextLayout.concat("", chooseType, "");
				int baseX = (aLen - kindPanel - BasePaint.getStringWidth(ViewUtil.TextLayout.newBuilder(typeStr)
						.append(altTexts[tabIndex][cmdRowIndex]).toString())) / 2 + xx;
				int xx1 = BasePaint.getStringWidth(typeStr) + baseX;
				int valueY = ViewUtil.TextLayout.lineOffset(ScreenLayout.textLineHeight, 2, textY, temps1H);
				BasePaint.setColor(colors[chooseType.equals("") ? 0 : tabIndex]);
				BasePaint.drawString(temp, xx1, valueY, 0);
			}
			
			String info1 = !bodyTexts[tabIndex][cmdRowIndex].equals("") ? bodyTexts[tabIndex][cmdRowIndex] : tems1;
			String info = ViewUtil.TextLayout.colorBuilder(ScreenLayout.palette[0]).append(TextRes.getText(2035, "", null))
					.append("\n").append(info1).toString();
			int rectX = xx + 5;
			int textY = yy + 5;
			BasePaint.drawStringRect(info, rectX, ViewUtil.TextLayout.lineOffset(ScreenLayout.textLineHeight, 4, textY, temps1H),
					rectX, textY, aLen - 10, bLen - 10);
			int resX = ViewUtil.TextLayout.centerOffset(aLen, texSugardyW, 2, xx);
			int resY = ViewUtil.TextLayout.offsetY(yy, ScreenLayout.textLineHeight, temps1H, 5);
			ViewUtil.TextLayout.drawResCentered(ScreenLayout.textLineHeight, texSugardyH, 2, resY, 3552, resX, 0);
			
		} else if (cmdStep == 2) {
			String info1 = cmdHeadings[itemIndex];
			int info1H = DrawUtil.getTextHeight(info1, aLen - 15);
			if (aLen - BasePaint.getStringWidth(cmdHeadings[itemIndex]) > 0) {
				temp = cmdHeadings[itemIndex];
				int cx = ViewUtil.TextLayout.centerAround(cmdHeadings[itemIndex], 2, aLen / 2 + xx);
				BasePaint.setColor(ScreenLayout.palette[0]);
				BasePaint.drawString(temp, cx, yy + 5, 0);
			} else {
				BasePaint.setColor(ScreenLayout.palette[0]);
				BasePaint.drawStringRect(cmdHeadings[itemIndex], xx + 5, yy + 5, xx + 5, yy + 5, aLen - 15, bLen - 15);
			}
			
			String info = TextRes.getText(2027, "", null);
			int infoX = ViewUtil.TextLayout.centerX(info, aLen, 2, xx);
			int textY = yy + 5;
			int infoY = textY + info1H + ScreenLayout.textLineHeight;
			BasePaint.setColor(ScreenLayout.palette[0]);
			BasePaint.drawString(info, infoX, infoY, 0);
			if (aLen - BasePaint.getStringWidth(cmdDetails[itemIndex]) > 0) {
				temp = cmdDetails[itemIndex];
				int detailX = ViewUtil.TextLayout.centerX(cmdDetails[itemIndex], aLen, 2, xx);
				int detailY = ViewUtil.TextLayout.lineOffset(ScreenLayout.textLineHeight, 2, textY, info1H);
				BasePaint.setColor(ScreenLayout.palette[0]);
				BasePaint.drawString(temp, detailX, detailY, 0);
			} else {
				int clips[] = BasePaint.getClip();
				int detailY = ViewUtil.TextLayout.lineOffset(ScreenLayout.textLineHeight, 2, textY, info1H);
				BasePaint.setClip(xx, detailY, aLen, bLen / 2);
				short height5 = GameWidgets.ButtonPanel.getRect(achieveInfoPanelName)[5];
				BasePaint.setColor(ScreenLayout.palette[0]);
				int scrollY = ScreenLayout.textLineHeight * 2 + textY + info1H - height5;
				String detail = cmdDetails[itemIndex];
				int detailX = xx + 5;
				BasePaint.drawStringRect(detail, detailX, scrollY, detailX, detailY, aLen - 15, yy + bLen - detailY);
				BasePaint.setClip(clips[0], clips[1], clips[2], clips[3]);
			}
			
			if (expireTimes[itemIndex] != Long.MAX_VALUE && expireTimes[itemIndex] > 0L
					&& expireTimes[itemIndex] > PageMain.getCurTime()) {
				String time = PopupPage.formatTime((expireTimes[itemIndex] - PageMain.getCurTime()) / 1000L);
				String temp2 = ViewUtil.TextLayout.formatText(12, "", null, new StringBuilder(), time);
				int xx2 = ViewUtil.TextLayout.centerX(temp2, aLen, 2, xx);
				int timeY = ViewUtil.TextLayout.lineOffset(ScreenLayout.textLineHeight, 4, textY, info1H);
				BasePaint.setColor(ScreenLayout.palette[0]);
				//剩余领取时间
				BasePaint.drawString(temp2, xx2, timeY, 0);
			}
			if (!claimed[itemIndex]) {
				info = TextRes.getText(3095, "", null);
				BasePaint.drawString(info, 
						ViewUtil.TextLayout.colorCenterX(16776960, info, aLen, 2, xx),
						yy + bLen - 20 - ScreenLayout.textLineHeight,
						0);
			}
			
		}

		ArenaPages.PageUtil.drawCommand(achieveReceiveCommand);
		ArenaPages.PageUtil.drawCommand(achieveReceiveReturnKey);
	}
	
	public static void handleReceive(String data) {
		PopupPage.isShowPannel = false;
		byte collect_tag = BaseIO.readByte(data);
		String msg = BaseIO.readUTF(data);
		if (BaseIO.readBoolean(data)) {
			achieveKind = 2;			
		} else {
			achieveKind = 1;			
		}
		
		switch (collect_tag) {
		case 1:
			DrawUtil.showTip(achieveKind == 1 ? TextRes.getText(2454, "", null)
					: TextRes.getText(2455, "", null), 1);
			break;
		default:
			DrawUtil.showTip(msg, 1);
			break;
		}				
	}
}
