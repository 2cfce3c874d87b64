package valneRen.gameHD;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import common.util.text.layout.TextLayout;
import valneRen.PageMain;
import valneRen.data.TextRes;
import valneRen.game.GameConfig;
import valneRen.game.GrowthPage;
import valneRen.game.ScreenLayout;
import valneRen.gameHD.ui.ArenaPageUtil;

public class AchievePage {
	public static byte[] markFlags;
	public static int progressCount;
	public static short[] iconIds;
	public static short[] listBounds;
	public static short[] cellPadding;
	public static byte pageCount;
	public static int pageSize;
	public static int itemCount;
	public static int boxY;
	public static int cellHeight;
	public static byte state;
	public static short[] panelBounds;
	public static String[][] labelTable;
	public static int lineHeight;
	public static int panelWidth = 480, panelHeight = 400;
	public static int cellIndex;
	public static String[][] infoTable;
	public static int listLength;
	public static int rowIndex;
	public static long[] itemIds;
	public static short[] extraIds;
	public static byte[] colorLevels;
	public static short[] extraValues;
	public static String[] names;
	public static String[] infos;
	public static int hGap;
	public static String[] cmdDetails;
	public static String[] cmdHeadings;
	public static int marginX;
	public static boolean[] commandEnabled;
	public static boolean callRuleShown = false;
	public static int[] colors = {};
	public static String callComListKey = "callcomlist";
	public static String callComGroup = "callcomgroup";
	public static byte currentPage = 1;
	public static short maxPage;
	public static String currentLabel;
	public static long cooldownEnd;

	public static void drawPanel() {
		final String[] callNpcBtnKey = {
				"callpageUp",
				"callpageidx",
				"callpagedown" };

		ArenaPageUtil.loadGroup(callComListKey);

		//窗口绘制
		BasePaint.setFont(0, ScreenLayout.fontSize);
		if (listBounds == null) {
			short rtD[] = ScreenLayout.getBounds();
			panelBounds = new short[] { (short) (rtD[0] + 25), (short) (rtD[1] + ScreenLayout.topOffset), (short) (rtD[2] - 50), (short) ((rtD[3] - ScreenLayout.topOffset) - (PanelDraw.fontHeight(17) + 15 + 10 - 2)) };

			listBounds = new short[] { (short) (panelBounds[0] + marginX), (short) ((panelBounds[1] + lineHeight) + ScreenLayout.textHeight + 30), (short) TextLayout.insetWidth(marginX, 2, panelWidth, -55), (short) ((panelHeight - (cellIndex + 10 + ScreenLayout.bottomHeight + 10)
					- (PanelDraw.barHeight + 20)) - 90) };
		}
		PanelDraw.drawFrame(2, listBounds[0], listBounds[1], listBounds[2], listBounds[3]);

		if (itemIds == null) {
			BasePaint.drawString(TextRes.get(253, "", null), listBounds[0] + 20, listBounds[1] + 10, 0);
		}

		if (commandEnabled == null) {
			return;
		}

		//页信息

		if (progressCount >= maxPage - 1)
			commandEnabled[22] = true;
		int width = BaseRes.getResWidth(8087, 0);
		int width1 = BaseRes.getResWidth(12603, 0);
		int height1 = BaseRes.getResHeight(12603, 0);
		for (int i = 0; i < itemCount; i++) {
			String[] CC_4 = new String[itemCount];
			CC_4[i] = callComGroup + "name" + String.valueOf(i);
			int CC_4_x = ArenaPageUtil.getX(callComGroup, CC_4[i]);
			int CC_4_y = ArenaPageUtil.getY(callComGroup, CC_4[i]);
			//背景
			BaseRes.drawPng(8087, CC_4_x, ArenaPageUtil.getY(callComGroup, CC_4[i]), 0);
			int ii = (currentPage - 1) * pageSize + i;
			if (!(iconIds == null || iconIds[ii] <= 0)) {
				if (BaseRes.isResExist(iconIds[ii])) {
					BaseRes.drawPng(iconIds[ii], CC_4_x + 5, CC_4_y + 5, 0);
				} else {
					BaseRes.drawPng(8195, CC_4_x + 5, CC_4_y + 5, 0);
				}
				if (markFlags[ii] == 1) {
					BaseRes.drawPng(12603, TextLayout.alignRight(CC_4_x, width, width1, 4), CC_4_y + 4, 0);
				}
			} else
				BaseRes.drawPng(8195, CC_4_x + 5, CC_4_y + 5, 0);

			//名字
			int descH = TextLayout.textOffset(8195, 0, cellHeight, 5);
			if (((currentPage - 1) * pageSize) + i == maxPage - 1) {
				if (progressCount >= maxPage)
					BasePaint.setColor(colors[(colorLevels[maxPage - 1] - 1 >= 0) ? colorLevels[TextLayout.pageIndex(currentPage, -1, pageSize, i)] - 1 : 0]);
				else
					BasePaint.setColor(colors[4]);
			} else if (commandEnabled[TextLayout.pageIndex(currentPage, -1, pageSize, i)])
				BasePaint.setColor(colors[(colorLevels[TextLayout.pageIndex(currentPage, -1, pageSize, i)] - 1 >= 0) ? colorLevels[TextLayout.pageIndex(currentPage, -1, pageSize, i)] - 1 : 0]);
			else
				BasePaint.setColor(colors[4]);
			if (names != null) {
				//名字
				int nameIndex = (currentPage - 1) * pageSize + i;
				if (nameIndex >= 0 && nameIndex < names.length) {
					String name = names[nameIndex];
					BasePaint.drawString(name, TextLayout.centerX(name, boxY, 2, CC_4_x), CC_4_y + cellHeight - descH, 0);
				}

				if (!commandEnabled[(currentPage - 1) * pageSize + i]) {
					BasePaint.fillAlphaRect(0, 60, CC_4_x, CC_4_y, BaseRes.getResWidth(8087, 0), BaseRes.getResHeight(8087, 0));
				}
				
				if (GameConfig.effectsEnabled && callRuleShown) {
					for (int j = 0; j < GrowthPage.slotCount; j++) {
						if (GrowthPage.slotActive[j] && GrowthPage.slotIds[j] == itemIds[(currentPage - 1) * pageSize + i]) {
							int xx = CC_4_x + BaseRes.getResWidth(8710, 0) / 2 - 8;
							int yy = CC_4_y + BaseRes.getResHeight(8710, 0) / 2 - 12;
							String realName = "callshow" + j;
							BaseRes.newSprite(realName, 8710, xx, yy);
							BaseRes.playSprite(realName, 0, -1);
							BaseRes.runSprite(realName);
							BaseRes.drawSprite(realName, 0);
						}
					}
				}
			}
		}
		//页码
		width = BaseRes.getResWidth(10250, 0);
		height1 = BaseRes.getResHeight(10250, 0);
		int pageY = ArenaPageUtil.getY(callComListKey, callNpcBtnKey[0]);

		boolean P = false, N = false;
		if (BaseInput.getPointX() != -1) {
			P = PanelDraw.isHit(ArenaPageUtil.getX(callComListKey, callNpcBtnKey[0]), pageY, width, height1);
		}
		if (BaseInput.getPointX() != -1) {
			N = PanelDraw.isHit(ArenaPageUtil.getX(callComListKey, callNpcBtnKey[2]), pageY, width, height1);
		}
		BaseRes.drawPng(P ? 10251 : 10250, ArenaPageUtil.getX(callComListKey, callNpcBtnKey[0]), pageY, 2);
		BaseRes.drawPng(N ? 10251 : 10250, ArenaPageUtil.getX(callComListKey, callNpcBtnKey[2]), pageY, 0);
		ScreenLayout.drawPageNumber(BaseUtil.getScreenW() / 2, pageY, currentPage, pageCount);
		
		
		//cmd内容

		BasePaint.setColor(0xCD853F);
		if (listBounds != null) {
			int ny = TextLayout.centerOffset((listBounds[1] - (panelBounds[1] + lineHeight)), ScreenLayout.textHeight, 2, panelBounds[1] + lineHeight, 4);
			int nx = panelBounds[0] + panelBounds[2] - BasePaint.getStringWidth("一一一一一一一一一");
			BasePaint.setColor(0xFCC052);
			BasePaint.drawString(TextRes.get(2031, "", null), listBounds[0] + cellPadding[0] + cellPadding[2], ny, 0);
			String text;
			if (currentLabel.equals(""))
				text = TextLayout.wrapRes(2274, "", null, TextLayout.colorTag(""), ">");
			else {
				text = TextLayout.concat(TextLayout.colorTag(""), currentLabel, ""); //命令头语
				if (cooldownEnd != Long.MAX_VALUE && cooldownEnd > 0) { //如果命令有冷却
					if (cooldownEnd > PageMain.getCurTime()) {
						long leftTime = cooldownEnd - PageMain.getCurTime();
						leftTime /= 1000;
						text = TextLayout.builderOf(text, " ").append(PanelDraw.formatTime(leftTime)).toString();
					}
				}
				if (names != null)
					for (int i = 0; i < names.length; i++)
						if (names[i].equals(currentLabel)) {
							BasePaint.setColor(colors[(colorLevels[i] - 1 >= 0) ? colorLevels[i] - 1 : 0]);
							break;
						}
			}
			//描绘命令头语
			BasePaint.drawString(text, listBounds[0] + cellPadding[0] + cellPadding[2] + BasePaint.getStringWidth(TextRes.get(2031, "", null)), ny, 0);

			BasePaint.setColor(0xFCC052);
			BasePaint.drawString((TextRes.get(2429, "", null) + ": "), nx, ny, 0);
			if (itemIds != null) {
				BasePaint.drawString((progressCount >= maxPage) ? ((int) maxPage + "/" + (int) maxPage) : (progressCount + "/" + (int) maxPage), nx
						+ BasePaint.getStringWidth(TextRes.get(2429, "", null) + ": "), ny, 0);
			}

			if (cmdDetails != null && ArenaPageUtil.touchState == 1) {

				int index;
				if (PanelDraw.isInside(listBounds[0], listBounds[1], listBounds[2], listBounds[3]) && state == 1) {
					index = ArenaPageUtil.touchIndex;
					if (colorLevels != null)
						if (colorLevels[(currentPage - 1) * pageSize + index] >= 0 && colorLevels[TextLayout.pageIndex(currentPage, -1, pageSize, index)] < 5)
							BasePaint.setColor(colors[colorLevels[TextLayout.pageSlot(currentPage, 1, pageSize, index)]]);
					StringBuilder builder = new StringBuilder();
					builder.append(cmdDetails[(currentPage - 1) * pageSize + index]);
					builder.append("\n");
					builder.append(cmdHeadings[(currentPage - 1) * pageSize + index]);
					TextLayout.appendRes(builder, "", 2430, "", null, "");
					String helpStr = builder.append(infos[(currentPage - 1) * pageSize + index].equals("")
							? TextLayout.wrapRes(2274, "", null, TextLayout.colorTag(""), ">") : infos[(currentPage - 1) * pageSize + index])
							.toString();

					drawSelectedItem(callComGroup, helpStr);
				}
			}
		}

		BasePaint.resetDefaultFont(); //恢复默认字体
		BaseRes.drawSprite("chenhaozhuanhuan", 0);
	}

}
