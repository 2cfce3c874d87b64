package valneRen.gameHD;
import app.view.text.layout.TextLayout;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import valneRen.data.TextRes;
import valneRen.game.ArmyPage;
import valneRen.game.DrawUtil;
import valneRen.game.ScreenLayout;
import valneRen.game.battle.BattleActionPage;
import valneRen.game.battle.BattleItemPage;
import valneRen.game.battle.BattleRenderer;
import valneRen.game.battle.BattleResultPage;
import valneRen.game.battle.BattleSkillPage;
import valneRen.game.battle.BattleState;
import valneRen.game.battle.BattleStatusPage;
import valneRen.game.battle.data.GameConst;
import valneRen.game.battle.data.ItemData;
import valneRen.game.widgets.ButtonBar;
import valneRen.game.widgets.ListStore;

public class AchievePage {
	public static int tabIndex = 0;
	public static String[] achieveGroupNames = null;
	public static boolean[] cmdVisible = new boolean[] { true, true };
	public static int lastStage = 0;
	public static boolean callRuleShown = false;
	public static byte achieveMode = 0;
	public static int[] colors = new int[0];
	public static short[] panelRect = null;
	public static short[] cellPadding = null;
	public static int countM = 0;
	public static int countN = 0;
	public static byte subMode;
	public static byte subState;
	public static int panelX;
	public static int panelY;
	public static int panelWidth;
	public static int panelHeight;
	public static int infoX;
	public static int infoY;
	public static int infoWidth;
	public static int infoHeight;
	public static byte state;
	public static int selectedIndex;
	public static String[] achieveNames;
	public static String[][] achieveDescs;
	public static int rowHeight;
	public static int[] achieveIds;
	public static long[][] rewardIds;
	public static byte receiveFlag;
	public static int receiveIndex;
	public static long[][] rewardCounts;
	public static int itemIndex;
	public static int itemCount;
	public static String[][] rewardNames;
	public static int scrollOffset;
	public static String[][] rewardTexts;
	public static String[][] conditionTexts;
	public static int listIndex;
	public static short[] tabRect;
	public static boolean loaded;
	public static int totalCount;
	public static int pageCount;
	public static long[] roleIds;
	public static int viewX;
	public static int viewY;
	public static int viewHeight;
	public static boolean receiving = false;
	public static byte currentPage = 1;

	public static String callComGroup = "";
	public static String emptyText = "";

	public static String roleStateCommandKey = "rolestatecomm";
	public static String achieveReceiveReturnKey = "achirecivereturn";
	public static String achieveReceiveCommand = "AchireceiveCom";
	public static String achieveInfoPanelName = "achieveInfoPanel";
	public static int initialLayoutMode = ScreenLayout.layoutMode;
	public static String selectedName;
	public static long selectedId;

	public static void updateScreen() {
		if (state == 1) {
			drawRolePanel();
		} else if (state == 2) {
			drawRolePanel();
			PanelDraw.drawPopMenu("comlistpopmenu", 16777215);
		} else if (state == 3) {
			ArmyPage.drawState();
		} else if (state == 4) {
			PanelDraw.drawPanel();
		} else if (state == 5) {
			ScreenLayout.drawDescription();
		} else if (state == 7) {
			switch (lastStage) {
			case 0:
				switch (BattleState.subState) {
				case 1:
					BattleState.drawBackground();
					break;
				case 2:
					DrawUtil.drawDialog();
					break;
				case 3:
					BattleRenderer.drawList();
					break;
				case 4:
					BattleState.drawBackground();
					BattleRenderer.drawInfo();
					break;
				case 5: {
					ScreenLayout.drawTitle((short) 12428);
					short[] firstButton = BattleState.firstButton;
					DrawUtil.drawButton(firstButton[0], firstButton[1], firstButton[4], firstButton[2], 2547,
							BattleState.focusIndex == 1);
					short accountType = ItemData.accountType;
					int secondButtonRes = accountType == 0 ? 12359 : 12290;
					short[] secondButton = BattleState.secondButton;
					DrawUtil.drawButton(secondButton[0], secondButton[1], secondButton[4], secondButton[2],
							secondButtonRes, BattleState.focusIndex == 6);
					if (accountType == 0) {
						int pngWidth = BaseRes.getResWidth(10691, 0);
						BaseRes.getResHeight(10691, 0);
						short[] markRect = BattleState.secondButton;
						BaseRes.drawPng(10691, markRect[0] + markRect[2] - pngWidth, markRect[1], 0);
					}
					int lineHeight = ScreenLayout.fontHeight;
					short[] footerRect = BattleState.footerRect;
					short footerX = footerRect[0];
					short footerY = footerRect[1];
					short footerWidth = footerRect[2];
					short footerHeight = footerRect[3];
					int txtColor = ScreenLayout.fontColors[2];
					final short[][] poses = new short[][] { BattleState.slotRect1, BattleState.slotRect2,
							BattleState.slotRect3 };
					final String[] slotNames = BattleState.slotNames;
					final int len = slotNames == null ? 0 : slotNames.length;
					for (int num = 0; num < 3; num++) {
						final short[] pos = poses[num];
						short posX = pos[0];
						short posY = pos[1];
						short posW = pos[2];
						short posH = pos[3];
						if (len != 0) {
							short[] skillid = new short[0];
							short[] exseid = new short[0];
							String skillname = TextRes.getText(2930, "", null);
							short picId;
							short typeId;
							short slotState;
							if (num < len) {
								skillname = BattleState.slotNames[num];
								exseid = BattleState.slotEffects[num];
								skillid = BattleState.slotBonuses[num];
								typeId = BattleState.slotTypes[num];
								slotState = BattleState.slotStates[num];
								picId = DrawUtil.getIconRes(BattleState.slotIcons[num], 0);
							} else {
								// empty slot placeholder
								picId = 2126;
								slotState = 0;
								typeId = -1;
							}
							int frameX = posX + 2;
							int frameY = posY + 2;
							int frameW = posW - 4;
							DrawUtil.drawFrame(16, frameX, frameY, frameW, posH);
							if (BattleState.focusIndex == num + 1) {
								DrawUtil.drawFrame(5, posX + 4, posY + 4, posW - 8, posH - 4);
							}
							int skillIconWidth = BaseRes.getResWidth(picId, 0);
							BaseRes.getResHeight(picId, 0);
							int skillIconX = posX + 10;
							DrawUtil.drawFrame(5, posX + 4, posY + 4, skillIconWidth + 14, posH - 4);
							BaseRes.drawPng(picId, skillIconX, posY + 10, 0);
							int nameEndX = skillIconX + skillIconWidth;
							BasePaint.drawString(skillname, nameEndX + 14, posY + 7, 0);
							String curse = TextRes.getText(1220, "", null);
							String exse = TextRes.getText(2931, "", null);
							String effect = TextRes.getText(2932, "", null);
							int labelWidth = BasePaint.getStringWidth(curse) + 4;
							int exseinfoStartx = nameEndX + 10 + 5;
							int recY = posY + 30 + 2;
							int lencurExSe = exseid == null ? 0 : exseid.length;
							BasePaint.setColor(13408512);
							int labelY = recY + 1;
							BasePaint.drawString(curse, exseinfoStartx, labelY, 0);
							// joined text is only used to center the effect names
							String exseText = "";
							for (int i = 0; i < lencurExSe; i++) {
								if (i > 0) {
									exseText = TextLayout.concat(exseText, "");
								}
								exseText = TextLayout.newBuilder(exseText)
										.append(GameConst.getEffectName(exseid[i])).toString();
							}
							int frameType = BattleState.valueFrameType;
							int valueX = labelWidth + exseinfoStartx;
							DrawUtil.drawFrame(frameType, valueX, recY, 80, 25);
							int drawX = (80 - BasePaint.getStringWidth(exseText)) / 2 + valueX;
							int drawY = TextLayout.centerPos(25, ScreenLayout.fontHeight, 2, recY);
							for (int i = 0; i < lencurExSe; i++) {
								if (i > 0) {
									drawX = TextLayout.drawSeparator(txtColor, "", drawX, drawY, 0, "", drawX);
								}
								String str = GameConst.getEffectName(exseid[i]);
								BasePaint.setColor(GameConst.getEffectColor(exseid[i]));
								BasePaint.drawString(str, drawX, drawY, 0);
								drawX = BasePaint.getStringWidth(str) + drawX;
							}
							if (lencurExSe <= 0) {
								String str = TextRes.getText(2274, "", null);
								int emptyX = (80 - BasePaint.getStringWidth(str)) / 2 + valueX;
								BasePaint.setColor(txtColor);
								BasePaint.drawString(str, emptyX, drawY, 0);
							}
							String curLeaseStr = GameConst.getEffectName(typeId);
							BasePaint.setColor(13408512);
							BasePaint.drawString(exse, exseinfoStartx + 150, labelY, 0);
							int leaseFrameType = BattleState.valueFrameType;
							int leaseX = valueX + 150;
							DrawUtil.drawFrame(leaseFrameType, leaseX, recY, 80, 25);
							BasePaint.setColor(txtColor);
							BasePaint.drawString(curLeaseStr, TextLayout.centerStringPos(curLeaseStr, 80, 2, leaseX),
									(25 - ScreenLayout.fontHeight) / 2 + recY, 0);
							recY += 27;
							BasePaint.setColor(13408512);
							BasePaint.drawString(effect, exseinfoStartx, recY + 1, 0);
							int lencurSe = skillid == null ? 0 : skillid.length;
							BasePaint.setColor(txtColor);
							String bonusStr;
							int bonusX;
							for (int i = 0; i < lencurSe; i = TextLayout.drawCenteredAndStep(25,
									ScreenLayout.fontHeight, 2, recY, bonusStr, bonusX, 0, i, 1)) {
								bonusStr = GameConst.getEffectName(skillid[i]);
								int bonusFrameType = BattleState.valueFrameType;
								int recX = i * 85 + valueX;
								DrawUtil.drawFrame(bonusFrameType, recX, recY, 80, 25);
								bonusX = (80 - BasePaint.getStringWidth(bonusStr)) / 2 + recX;
							}
							if (slotState == 1) {
								DrawUtil.drawFrame(22, frameX, frameY, frameW, posH);
								String stateText = TextRes.getText(2933, "", null);
								DrawUtil.drawColorString(stateText, TextLayout.rightAlignPos(stateText, posX + posW, -8),
										posY + 8, 16711680, 0, 0);
								BasePaint.setColor(txtColor);
							}
						}
					}
					String footerText = TextRes.getText(2934, "", new String[][] {
							{ "", TextLayout.appendInt(new StringBuilder(), ItemData.freeCount, "") } });
					int footerLineHeight = ScreenLayout.fontHeight + 8;
					TextLayout.drawCenteredLine(footerLineHeight, lineHeight, 2,
							TextLayout.footerTextY(footerY, footerHeight, footerLineHeight, 5, footerX, footerWidth,
									footerLineHeight),
							footerText, TextLayout.centerStringPos(footerText, footerWidth, 2, footerX), 0);
					break;
				}
				case 7:
					BattleState.drawBackground();
					BattleRenderer.drawDetail();
					break;
				case 6:
					switch (BattleState.detailState) {
					case 1: {
						int lineHeight = ScreenLayout.fontHeight;
						ScreenLayout.drawTitle((short) 12278);
						short[] okButton = BattleState.detailFirstButton;
						DrawUtil.drawButton(okButton[0], okButton[1], okButton[4], okButton[2], 2547,
								BattleState.detailFocus == 1);
						short[] otherButton = BattleState.detailSecondButton;
						DrawUtil.drawButton(otherButton[0], otherButton[1], otherButton[4], otherButton[2], 2589,
								BattleState.detailFocus == 2);

						short[] hintAreaPos = ScreenLayout.contentRect;
						int strx = hintAreaPos[0] + 10;
						int stry = hintAreaPos[4] + 10;
						int strWidth = hintAreaPos[2] - 20;
						int strHeight = hintAreaPos[5] - 20;

						int picWidth = 80;
						DrawUtil.drawFrame(5, strx + 3, stry + 5, picWidth, strHeight - 10);
						int descGap = 2;
						int descWidth = strWidth - 3 - picWidth - descGap - 3;
						DrawUtil.drawFrame(5, strx + 3 + picWidth + descGap, stry + 5, descWidth, strHeight - 10);

						int cfontcolor = ScreenLayout.fontColors[2];
						BasePaint.setColor(cfontcolor);
						short picId = DrawUtil.getIconRes(BattleState.detailIcon, 0);
						int picWidth2 = BaseRes.getResWidth(picId, 0);
						int picHeight2 = BaseRes.getResHeight(picId, 0);
						strx = TextLayout.centerPos(picWidth, picWidth2, 2, strx + 5);
						stry = ScreenLayout.contentRect[4] + 40;
						BaseRes.drawPng(picId, strx, stry, 0);
						String key = BattleState.detailName;
						strx = TextLayout.centerStringPos(key, picWidth2, 2, strx);
						stry += 8 + picHeight2;
						BasePaint.drawString(key, strx, stry, 0);
						strx = ScreenLayout.contentRect[0] + 120;
						stry = ScreenLayout.contentRect[4] + 40;
						int h = 25;

						strx += 5;

						String unit = TextRes.getText(1586, "", null);
						String tips1 = TextRes.getText(223, "", null);
						String tips2 = TextRes.getText(1220, "", null);
						String tips3 = TextRes.getText(2891, "", null);
						String personCount = TextLayout.appendIntWithColor(new StringBuilder(),
								BattleState.detailCount, unit, 13408512);
						int textOffset = (h - lineHeight) / 2;
						int textY = stry + textOffset;
						BasePaint.drawString(tips1, strx, textY, 0);
						int recW = 75;
						int recH = h;
						int valueX = strx + 40;
						DrawUtil.drawFrame(BattleState.valueFrameType, valueX, stry, recW, recH);

						BasePaint.setColor(cfontcolor);
						int offsetX = 35;
						// draws the count and returns the y of the next row
						int rowY = TextLayout.drawCenteredAndAdvance(personCount, recW, 2, valueX, personCount, textY,
								0, stry, offsetX);

						short[] shortArray1 = BattleState.detailEffects;
						int size1 = shortArray1 == null ? 0 : shortArray1.length;

						BasePaint.setColor(13408512);
						int effectY = rowY + textOffset;
						BasePaint.drawString(tips2, strx, effectY, 0);

						if (BattleState.detailEffectRects == null) {
							BattleState.detailEffectRects = new short[size1][];
						}

						for (int i = 0; i < size1; i++) {
							final String curStr = GameConst.getEffectName(BattleState.detailEffects[i]);
							int cellX = i * 80 + valueX;
							short[][] effectRects = BattleState.detailEffectRects;
							if (effectRects[i] == null) {
								effectRects[i] = new short[] { (short) cellX, (short) rowY, (short) recW,
										(short) recH };
							}
							DrawUtil.drawFrame(BattleState.valueFrameType, cellX, rowY, recW, recH);

							BasePaint.setColor(GameConst.getEffectColor(BattleState.detailEffects[i]));
							int tempxx = (recW - BasePaint.getStringWidth(curStr)) / 2 + cellX;
							BasePaint.drawString(curStr, tempxx, effectY, 0);
							int lineY = effectY + lineHeight;
							BasePaint.drawLine(tempxx, lineY, BasePaint.getStringWidth(curStr) + tempxx, lineY);
						}

						rowY += 35;
						String leaseType = GameConst.getEffectName(BattleState.detailType);
						BasePaint.setColor(13408512);
						String exse = TextRes.getText(2931, "", null);
						int typeY = rowY + textOffset;
						BasePaint.drawString(exse, strx, typeY, 0);
						DrawUtil.drawFrame(BattleState.valueFrameType, valueX, rowY, recW, recH);
						if (BattleState.detailTypeRect == null)
							BattleState.detailTypeRect = new short[] { (short) valueX, (short) rowY, (short) recW,
									(short) recH };

						BasePaint.setColor(cfontcolor);
						int tempxx3 = (recW - BasePaint.getStringWidth(leaseType)) / 2 + valueX;
						BasePaint.drawString(leaseType, tempxx3, typeY, 0);
						int typeLineY = typeY + lineHeight;
						BasePaint.drawLine(tempxx3, typeLineY, BasePaint.getStringWidth(leaseType) + tempxx3,
								typeLineY);

						rowY += 35;

						BasePaint.setColor(13408512);
						exse = TextRes.getText(2932, "", null);
						int bonusY = rowY + textOffset;
						BasePaint.drawString(exse, strx, bonusY, 0);
						shortArray1 = BattleState.detailBonuses;
						final int val = shortArray1 == null ? 0 : shortArray1.length;

						BasePaint.setColor(cfontcolor);
						if (BattleState.detailBonusRects == null) {
							BattleState.detailBonusRects = new short[val][];
						}
						for (int num = 0; num < val; num++) {
							String skillname = GameConst.getEffectName(BattleState.detailBonuses[num]);
							int cellX = num * 80 + valueX;
							short[][] bonusRects = BattleState.detailBonusRects;
							if (bonusRects[num] == null)
								bonusRects[num] = new short[] { (short) cellX, (short) rowY, (short) recW,
										(short) recH };
							DrawUtil.drawFrame(BattleState.valueFrameType, cellX, rowY, recW, recH);

							tempxx3 = (recW - BasePaint.getStringWidth(skillname)) / 2 + cellX;
							BasePaint.drawString(skillname, tempxx3, bonusY, 0);
							int lineY = bonusY + lineHeight;
							BasePaint.drawLine(tempxx3, lineY, BasePaint.getStringWidth(skillname) + tempxx3, lineY);
						}
						rowY += 35;
						String cmdStr = BattleState.detailOwnerCount + BattleState.countUnit;
						BasePaint.setColor(13408512);
						int ownerY = rowY + textOffset;
						BasePaint.drawString(tips3, strx, ownerY, 0);
						BasePaint.setColor(cfontcolor);
						BasePaint.drawString(cmdStr, valueX, ownerY, 0);

						// tooltip box
						if (BattleState.tipText != null) {
							DrawUtil.drawFrame(30, BattleState.tipX, BattleState.tipY, BattleState.tipWidth,
									BattleState.tipHeight);
							int recWidth = BattleState.tipWidth - 4;
							int recHeight = lineHeight + 10;

							int locX = BattleState.tipX + 2;
							int locY = BattleState.tipY + 2;

							DrawUtil.drawFrame(5, locX, locY, recWidth, recHeight);
							BasePaint.setColor(BattleState.tipColor);
							final String str = BattleState.tipTitle;
							int textX = locX + 5;
							int rectWidth = TextLayout.drawCenteredAndStep(recHeight, lineHeight, 2, locY, str, textX,
									0, recWidth, -10);
							int rectHeight = BattleState.tipHeight - recHeight - 8;
							int rectY = TextLayout.nextLineY(locY, recHeight, 4, cfontcolor);
							BasePaint.drawStrRect(BattleState.tipText, textX, rectY, textX, rectY, rectWidth,
									rectHeight, 2);
						}
						break;
					}
					case 2:
						DrawUtil.drawDialog();
						break;
					}
					break;
				case 10:
					DrawUtil.drawDialog();
					break;
				case 11:
					BattleRenderer.drawOverlay();
					break;
				case 8:
					switch (BattleState.salaryState) {
					case 1: {
						ScreenLayout.drawTitle((short) 12277);
						short[] okButton = BattleState.salaryFirstButton;
						DrawUtil.drawButton(okButton[0], okButton[1], okButton[4], okButton[2], 2547,
								BattleState.salaryFocus == 1);
						short[] otherButton = BattleState.salarySecondButton;
						DrawUtil.drawButton(otherButton[0], otherButton[1], otherButton[4], otherButton[2], 12292,
								BattleState.salaryFocus == 2);

						short[] shortArray = BattleState.salaryRect;
						int strx = shortArray[0];
						short stry2 = shortArray[1];
						short width1 = shortArray[2];
						short highth1 = shortArray[3];

						int cfontcolor = ScreenLayout.fontColors[2];
						BasePaint.setColor(cfontcolor);
						int lineHeight = ScreenLayout.fontHeight;
						BasePaint.setColor(13408512);

						final String pre = TextRes.getText(2994, "", null);
						long[] items = BattleState.salaryItems;
						int mBagCount = items == null ? 0 : items.length;
						short[] selected = BattleState.salarySelected;
						int mOwnCount = selected == null ? 0 : selected.length;

						// total cost of the selected items
						int tempCale = 0;
						for (int i = 0; i < mOwnCount; i++) {
							if (BattleState.salarySelected[i] == 1 && i < mBagCount) {
								int profCost = ItemData.getCost(BattleState.salaryItems[i]);
								short maxProfCount = ItemData.getGrade(BattleState.salaryItems[i]);
								int baseGrade = GameConst.baseGrade;
								int maxGrade = GameConst.maxGrade;
								if (baseGrade + maxProfCount > maxGrade) {
									int thirdValue = maxGrade - maxProfCount;
									if (thirdValue > 0) {
										// scale the cost down to the grades still left
										profCost = thirdValue * profCost / GameConst.baseGrade;
									}
								}
								tempCale += profCost;
							}
						}

						strx += 10;
						int stry = stry2 + highth1 + 10;
						BasePaint.setColor(13408512);
						BasePaint.drawString(pre, strx, stry, 0);

						if (ItemData.availablePoints >= tempCale) {
							BasePaint.setColor(cfontcolor);
							BasePaint.drawString(tempCale + "/" + ItemData.availablePoints,
									BasePaint.getStringWidth(pre) + strx + 5, stry, 0);
						} else {
							// over budget: the cost is shown in red
							BasePaint.setColor(16711680);
							BasePaint.drawString("" + tempCale, BasePaint.getStringWidth(pre) + strx + 5, stry, 0);
							BasePaint.setColor(cfontcolor);
							String ownText = "" + ItemData.availablePoints;
							int preEnd = BasePaint.getStringWidth(pre) + strx;
							BasePaint.drawString(ownText, BasePaint.getStringWidth("" + tempCale) + preEnd + 5, stry,
									0);
						}

						int rec = ListStore.getItemCount("salaryProvie_ITEMLIST");

						if (rec == 0) {
							String endtext = TextRes.getText(5, "", null);
							short[] contentRect = ScreenLayout.contentRect;
							DrawUtil.drawColorString(endtext, contentRect[0] + 10, contentRect[4] + 10, 0xcccccc, 0,
									0);
						} else {
							BasePaint.setColor(cfontcolor);
							short[] listRect = ListStore.getRect("salaryProvie_ITEMLIST");
							short boxX = listRect[0];
							short boxY = listRect[1];
							short boxW = listRect[2];
							short boxH = listRect[3];

							// without a scroll bar the rows take its width too
							int recW = boxW + (ListStore.drawScrollBar("salaryProvie_ITEMLIST", boxX + boxW, boxY + 5,
									boxH - 10) ? 0 : 20);
							int[] tmpclip = BasePaint.getClip();
							BasePaint.setClip(boxX, boxY, recW, boxH);
							long[] toolItems = BattleState.salaryItems;
							int toolNumber = toolItems == null ? 0 : toolItems.length;
							int index = boxY - listRect[4];
							for (int i = 0; i < rec && i < toolNumber; i++) {
								long innerItemid = BattleState.salaryItems[i];
								int rowY = ListStore.getItemY("salaryProvie_ITEMLIST", i) + index;

								DrawUtil.drawFrame(5, boxX, rowY, recW, 60);

								short picId = DrawUtil.getIconRes(ItemData.getIconId(innerItemid), 0);
								int pngWidth = BaseRes.getResWidth(picId, 0);
								BaseRes.drawPng(picId, boxX + 5, (60 - BaseRes.getResHeight(picId, 0)) / 2 + rowY, 0);

								short countItem = ItemData.getCount(innerItemid);
								String nextName = ItemData.getName(innerItemid) + "(" + (int) countItem + ")";
								short[] effects = ItemData.getEffects(innerItemid);
								int stype = effects == null ? 0 : effects.length;
								short grade = ItemData.getGrade(innerItemid);

								int namex = pngWidth + boxX + 15;
								int namey = rowY + 8;
								BasePaint.drawString(nextName, namex, namey, 0);

								int cmdy = TextLayout.nextLineY(ScreenLayout.fontHeight, namey, 5, 13408512);
								String cmdLvltxt = TextRes.getText(1220, "", null);
								BasePaint.drawString(cmdLvltxt, namex, cmdy, 0);

								BasePaint.setColor(10040013);
								int textx = BasePaint.getStringWidth(cmdLvltxt) + namex + 3;
								for (int txtnum = 0; txtnum < stype; txtnum++) {
									if (txtnum > 0) {
										textx = TextLayout.drawSeparator(cfontcolor, "", textx, cmdy, 0, "", textx);
									}
									String skillstr = GameConst.getEffectName(effects[txtnum]);
									BasePaint.setColor(GameConst.getEffectColor(effects[txtnum]));
									BasePaint.drawString(skillstr, textx, cmdy, 0);
									textx = BasePaint.getStringWidth(skillstr) + textx;
								}

								int gradeX = namex + 128;
								String gradeLabel = TextRes.getText(2965, "", null);
								BasePaint.setColor(13408512);
								BasePaint.drawString(gradeLabel, gradeX, namey, 0);
								BasePaint.setColor(GameConst.getGradeColor((int) grade));
								BasePaint.drawString("" + (int) grade, BasePaint.getStringWidth(gradeLabel) + gradeX + 3,
										namey, 0);

								BasePaint.setColor(cfontcolor);
								int innNew = namey + ScreenLayout.fontHeight + 5;
								int cost = ItemData.getCost(innerItemid);
								short minLevel = ItemData.getLockFlag(innerItemid);

								BasePaint.setColor(13408512);
								String willhasTxt = TextRes.getText(2891, "", null);
								String costText = TextLayout.builderOf(cost).append(BattleState.countUnit).toString();
								BasePaint.drawString(willhasTxt, gradeX, innNew, 0);

								if (minLevel == 1) {
									String lockText = TextRes.getText(2944, "", null);
									BasePaint.setColor(65407);
									TextLayout.drawVerticalCentered(60, 2, rowY, lockText,
											boxX + recW - 35 - BasePaint.getStringWidth(lockText), 0);
								}
								BasePaint.setColor(cfontcolor);
								BasePaint.drawString(costText, BasePaint.getStringWidth(willhasTxt) + gradeX + 3,
										innNew, 0);

								BasePaint.setColor(cfontcolor);
								String itemCB = "salaryProvie_check" + i;
								short listTop = listRect[1];
								int cby = ListStore.getItemY("salaryProvie_ITEMLIST", i) + listTop
										- ListStore.getRect("salaryProvie_ITEMLIST")[4] + 8;
								int cbx = ButtonBar.getButtonX("salaryProvie_COMMANDLIST", itemCB);
								ButtonBar.setButtonPos("salaryProvie_COMMANDLIST", itemCB, cbx, cby + 5);
								int checkY = ButtonBar.getButtonY("salaryProvie_COMMANDLIST", itemCB);
								// locked items get no check box
								if (minLevel != 1) {
									BaseRes.drawPng(8551, cbx, checkY, 0);
									if (i < mOwnCount && BattleState.salarySelected[i] == 1) {
										BaseRes.drawPng(8552, cbx, checkY, 0);
									}
								}
							}
							BasePaint.setClip(tmpclip[0], tmpclip[1], tmpclip[2], tmpclip[3]);

							short[] selectAllBox = BattleState.selectAllBox;
							if (selectAllBox != null) {
								short cbx = selectAllBox[0];
								short cby = selectAllBox[1];
								BaseRes.drawPng(8551, cbx, cby, 0);

								if (BattleState.selectAll) {
									BaseRes.drawPng(8552, cbx, cby, 0);
								}

								String endtext = TextRes.getText(3038, "", null);
								int widthx = cbx - BasePaint.getStringWidth(endtext) - 5;
								TextLayout.drawVerticalCentered(BattleState.selectAllBox[3], 2, cby, endtext, widthx,
										0);
							}
						}
						break;
					}
					case 2:
					case 3:
						DrawUtil.drawDialog();
						break;
					}
					break;
				}
				break;
			case 1:
				BattleActionPage.draw();
				break;
			case 2:
				BattleSkillPage.draw();
				break;
			case 3:
				BattleItemPage.draw();
				break;
			case 4:
				BattleStatusPage.draw();
				break;
			case 5:
				BattleResultPage.draw();
				break;
			case 6:
				DrawUtil.drawDialog();
				break;
			case 7:
				BattleRenderer.drawOverlay();
			}
		} else if (state == 8) {
			BattleRenderer.drawOverlay();
		}

		if (DrawUtil.isDialogShown()) {
			DrawUtil.drawDialog();
		}

		if (PanelDraw.visible) {
			PanelDraw.drawPanel();
		}
	}

}
