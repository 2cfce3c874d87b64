package valneRen.game;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.conn.NetSender;
import valneRen.data.ItemText;
import valneRen.data.PlayerData2;
import valneRen.data.TextRes;
import valneRen.gameHD.ArenaPages;
import common.ui.text.ViewUtil;

public class ArmyPage {
   public static boolean gailvPressed;
   public static int[] gailvInfoRect;
   /** 确认购买 */
   public static boolean buyConfirming;
   /** 购买类型: 0 金币 1 银币 */
   public static byte buyType;
   public static long[] employIds;
   public static short[] baseRate;
   public static short[] employPowers;
   public static byte buySendState;
   public static int waitTime;
   public static byte dataFlag;
   public static byte actionFlag;
   public static short[] itemCodes;
   public static long[] cachedBlocks;
   public static int[] itemCounts;
   public static byte[] cacheBytes;
   public static short[] itemResIds;
   public static String[] itemTips;
   public static String[] itemNames;
   public static byte[] itemStates;
   public static byte pageState3;
   public static boolean dirty;
   public static int goodsId;
   public static int infoH;
   public static String[] labels;
   public static int maxCount;
   /** 调整购买数量值 */
   public static int buyCount;
   public static short[] buyAdjustRect;
   public static short[] buttonRect;
   public static int[] confirmRect3;
   public static int screenHeight = BaseUtil.getScreenH();
   public static final int fontHeight2 = BasePaint.getFontHeight();
   public static int margin = ArmyPage.screenHeight * 5 / 320;
   public static int offsetX = 0;
   public static final short[][] buttonColors = {};
   public static String message = "";
   public static int count = 0;
   public static int defaultCount = 1;
   public static byte state = -1;
   public static byte stateOne = 1;
   public static byte buildStepOff = -2;
   public static byte stateRefresh = -3;
   public static byte stateMenu = -5;
   public static int gotoModout = -1;
   public static int cursorIndex = 0;
   public static int confirmFlag2 = 0;
   public static byte flagState = 0;
   public static boolean inBuyFlow = false;
   public static boolean scrollLocked = false;

   /** 返回值: -1 保持, 0 关闭, 1 已发送购买请求 */
   public static int updateState() {
		byte page = pageState3;
		int result = 0;
		if (page == 1) {
			if (DrawHelper.getDialogResult() >= 0) {
				DrawHelper.dialogActive = false;
				return 0;
			}
		} else if (page == 0) {
			int outcome;
			if (CountryData.getPanelState() != 0) {
				if (GameWidgets.ButtonBar.pollEvent("propdec", 3).endsWith("2")) {
					byte selected = GameWidgets.ButtonBar.getSelected("propdec");
					if (selected == 1) {
						int id = goodsId;
						BaseIO.openDos("reqItemMallGoods");
						BaseIO.writeShort("reqItemMallGoods", (short) id);
						byte[] data = BaseIO.dos2DataArray("reqItemMallGoods");
						BaseIO.closeDos("reqItemMallGoods");
						NetSender.send((short) 4352, data);
						DrawHelper.showWaiting(TextRes.get(861, "", null));
						outcome = -1;
					} else if (selected == 0) {
						GameWidgets.ButtonBar.close("propdec", true);
						outcome = 0;
					} else {
						outcome = -1;
					}
				} else {
					outcome = -1;
				}
			} else {
				GameWidgets.ButtonBar.close("propdec", true);
				outcome = 0;
			}
			if (outcome == 0) {
				return 0;
			}
		} else if (page == 2) {
			boolean buying = inBuyFlow;
			done: {
				idle: {
					if (!buying) {
						if (DrawHelper.dialogActive) {
							if (DrawHelper.getDialogResult() >= 0) {
								DrawHelper.dialogActive = false;
							}
						} else {
							if (CountryData.getPanelState() == 0) {
								break done;
							}
							afterGailv: {
								if (scrollLocked) {
									GameWidgets.ButtonPanel.update("gailvInfoPanel", 3);
									if (DrawHelper.getPressState() == 0) {
										int[] rect = gailvInfoRect;
										if (BaseInput.isPointerAction(1, rect[0], rect[1], rect[2], rect[3])) {
											int[] rect1 = gailvInfoRect;
											DrawHelper.setPressedRect(rect1[0], rect1[1], rect1[2], rect1[3]);
										} else {
											if (!BaseInput.isPointerAction(1, 0, 0, BaseUtil.getScreenW(),
													BaseUtil.getScreenH())) {
												break idle;
											}
											scrollLocked = false;
											BaseInput.clearState();
										}
									}
								} else {
									String info = ItemText.getGailvInfo(goodsId);
									if (info != null && !info.equals("")) {
										if (!gailvPressed) {
											int[] rect = confirmRect3;
											if (!BaseInput.isPointerAction(1, rect[0], rect[1], rect[2], rect[3])) {
												gailvPressed = false;
												break afterGailv;
											}
										}
										int pressState = DrawHelper.getPressState();
										if (pressState == 0) {
											int[] rect = confirmRect3;
											DrawHelper.setPressedRect(rect[0], rect[1], rect[2], rect[3]);
											gailvPressed = true;
										} else if (pressState == 2 && gailvPressed) {
											scrollLocked = true;
											GameWidgets.ButtonPanel.resetScroll("gailvInfoPanel", 0);
											int height = ViewUtil.TextLayout.measureTextHeight(gailvInfoRect[2], -16, info, 20);
											GameWidgets.ButtonPanel.setContentSize("gailvInfoPanel", gailvInfoRect[2] - 16, height);
											BaseInput.clearState();
											gailvPressed = false;
										}
									}
								}
							}

							String text = BaseInput.getText("buyadjust");
							if (!text.equals("") && !ViewUtil.TextLayout.textEquals(new StringBuilder(), buyCount, "", text)
									&& BaseUtil.isDigital(text)) {
								long value = BaseUtil.longValue(text);
								if (value < 1L) {
									buyCount = 1;
								} else if (value > 100L) {
									buyCount = (int) 100L;
								} else {
									buyCount = (int) value;
								}
								BaseInput.clearText("buyadjust");
							}

							if (BaseInput.isPointerAction(1, DrawHelper.contentX + 5, buyAdjustRect[1], offsetX, buyAdjustRect[3])
									|| BaseInput.isPointerAction(8, DrawHelper.contentX + 5, buyAdjustRect[1], offsetX, buyAdjustRect[3])) {
								int pointX = BaseInput.getPointX();
								int offset = pointX - buyAdjustRect[0];
								if (offset > 0 && offset < buyAdjustRect[2]) {
									buyCount = maxCount * offset / buyAdjustRect[2];
								} else if (offset <= 0) {
									buyCount = 0;
								} else if (offset >= buyAdjustRect[2]) {
									buyCount = maxCount;
								}
							} else {
								if (BaseInput.isSingleKeyPressed(131072)) {
									DrawHelper.pressLeftKey();
									GameWidgets.ButtonBar.select("buyadjust", 1);
								} else if (BaseInput.isSingleKeyPressed(262144)) {
									ViewUtil.TextLayout.handleRightKey("buyadjust", 1, "buyadjust");
								} else {
									if (!BaseInput.isSingleKeyPressed(4) && !BaseInput.isSteadyKeyPressed(4)) {
										if (BaseInput.isSingleKeyPressed(8) || BaseInput.isSteadyKeyPressed(8)) {
											if (buyCount < maxCount) {
												buyCount = buyCount + 1;
											}
										}
									} else {
										if (buyCount > 1) {
											buyCount = buyCount - 1;
										}
									}

									boolean scrollable = false;
									if (GameWidgets.ButtonPanel.getBounds("buyadjust")[7] > GameWidgets.ButtonPanel.getBounds("buyadjust")[3]) {
										scrollable = true;
									}

									if (GameWidgets.ButtonPanel.update("buyadjust", flagState == 0 ? 3 : 2) == 2 || !scrollable) {
										flagState = 1;
									}

									if (flagState != 1 || GameWidgets.ButtonBar.getSelected("buyadjust") != 0
											|| !BaseInput.isSingleKeyPressed(1) || !scrollable) {
										String event = GameWidgets.ButtonBar.pollEvent("buyadjust", flagState == 1 ? 3 : 2);
										if (event.endsWith("2")) {
											flagState = 1;
											byte selected = GameWidgets.ButtonBar.getSelected("buyadjust");
											if (selected == 0) {
												CountryData.textInputOpen = true;
												BaseInput.showText("buyadjust", TextRes.get(865, "", null),
														ViewUtil.TextLayout.numberToString(new StringBuilder(), buyCount, ""), 0, 0, 10, 1, false);
												break idle;
											}
											if (selected == 1) {
												inBuyFlow = true;
												int menuIndex = CountryData.selectIndex;
												String[] keys = { "buytype_gold", "buytype_silver", "buytype_Return" };
												String[] texts = { "", "", "" };
												short[] textIds = { 2874, 2853, 2547 };
												if (baseRate[0] > 0 && employPowers[0] <= 0) {
													keys = new String[] { "buytype_gold", "buytype_Return" };
													textIds = new short[] { 2874, 2547 };
												} else if (baseRate[0] <= 0 && employPowers[0] > 0) {
													keys = new String[] { "buytype_silver", "buytype_Return" };
													textIds = new short[] { 2853, 2547 };
												}
												CountryData.showMenu(textIds, keys, texts);
												buyConfirming = false;
												buyType = 0;
												break idle;
											}
											if (selected == 2) {
												result = 2;
												break done;
											}
											if (selected == 3) {
												GameWidgets.ButtonBar.close("buyadjust", true);
												result = 0;
												break done;
											}
											break idle;
										}
										if (event.endsWith("1")) {
											flagState = 1;
										}
										break idle;
									}
									flagState = 0;
								}
								BaseInput.clearState();
								break idle;
							}
						}
					} else if (buying) {
						int outcome;
						if (!buyConfirming) {
							String event = CountryData.getMenuResult();
							if (event.endsWith("2")) {
								String key = ViewUtil.TextLayout.splitField(event, 1, 0);
								if (key.equals("buytype_gold")) {
									if (PlayerData2.gold >= buyCount * baseRate[0]) {
										buyConfirming = true;
										buyType = 0;
										String[][] args = new String[3][];
										args[0] = new String[] { "", ViewUtil.TextLayout.numberToString(new StringBuilder(), buyCount, "") };
										args[1] = new String[] { "", "" + ItemText.getItemName(goodsId) };
										String[] priceArgs = new String[2];
										priceArgs[0] = "";
										StringBuilder builder = new StringBuilder();
										priceArgs[1] = ViewUtil.TextLayout.multiplyToString(buyCount, baseRate[0], builder, "");
										args[2] = priceArgs;
										String confirmText = TextRes.get(875, "", args);
										DrawHelper.showConfirm(confirmText, 0);
										outcome = -1;
									} else {
										DrawHelper.showTip(TextRes.get(215, "", null), 1);
										outcome = 0;
									}
								} else if (!key.equals("buytype_silver")) {
									if (key.equals("buytype_Return")) {
										GameWidgets.ButtonBar.close("statecompop", true);
										outcome = 0;
									} else {
										outcome = -1;
									}
								} else if (PlayerData2.silver >= buyCount * employPowers[0]) {
									buyConfirming = true;
									buyType = 1;
									String[][] args = new String[3][];
									args[0] = new String[] { "", ViewUtil.TextLayout.numberToString(new StringBuilder(), buyCount, "") };
									args[1] = new String[] { "", "" + ItemText.getItemName(goodsId) };
									String[] priceArgs = new String[2];
									priceArgs[0] = "";
									StringBuilder builder = new StringBuilder();
									priceArgs[1] = ViewUtil.TextLayout.multiplyToString(buyCount, employPowers[0], builder, "");
									args[2] = priceArgs;
									String confirmText = TextRes.get(877, "", args);
									DrawHelper.showConfirm(confirmText, 0);
									outcome = -1;
								} else {
									DrawHelper.showTip(TextRes.get(876, "", null), 1);
									outcome = 0;
								}
							} else {
								outcome = -1;
							}
						} else {
							int answer = DrawHelper.getDialogResult();
							if (answer == 0) {
								buySendState = (byte) 0;
								long id = employIds[0];
								int amount = buyCount;
								byte type = buyType;
								BaseIO.openDos("buyMallGood");
								BaseIO.writeLong("buyMallGood", id);
								BaseIO.writeShort("buyMallGood", (short) amount);
								BaseIO.writeByte("buyMallGood", type);
								byte[] data = BaseIO.dos2DataArray("buyMallGood");
								BaseIO.closeDos("buyMallGood");
								NetSender.send((short) 4354, data);
								DrawHelper.showWaiting(TextRes.get(874, "", null));
								outcome = 1;
							} else if (answer != 1) {
								outcome = -1;
							} else {
								outcome = 0;
							}
						}
						if (outcome == 0) {
							inBuyFlow = false;
						} else if (outcome == 1) {
							result = 1;
							break done;
						}
					}
				}
				result = -1;
			}
			if (result == 1) {
				return 1;
			}
			if (result == 0) {
				return 0;
			}
			if (result == 2) {
				pageState3 = 4;
				ResetHelper.start();
			}
		} else if (page == 4 && ResetHelper.update() == 0) {
			pageState3 = 2;
			showBuyAdjust();
			calcMaxLevel();
		}
		return -1;
	}

   	public static void drawPropList() {
		CountryData.drawTitle((short) 8872);
		if (GameWidgets.ListStore.getCount("chooseprop") <= 0) {
			short[] panel = CountryData.panelRect;
			int textX = panel[0] + 5;
			int textY = panel[4] + 5;
			int textW = panel[2] - 10;
			String emptyText = ViewUtil.TextLayout.buildEmptyText(panel[5], -10, 5, textX, textY, textW, 5, "", null);
			short[] panel1 = CountryData.panelRect;
			DrawHelper.drawText(emptyText, panel1[0] + 10, panel1[4] + 10, 8321219, 0, 0);
		} else {
			short[] rect = GameWidgets.ListStore.getRect("chooseprop");
			int extraW;
			if (GameWidgets.ListStore.drawScrollBar("chooseprop", rect[0] + rect[2], rect[1], rect[3])) {
				extraW = 0;
			} else {
				extraW = 20;
			}

			int[] clip = BasePaint.getClip();
			short scrollY = rect[4];
			int rowH = ViewUtil.TextLayout.getRowHeight("chooseprop", rect[5], 3);
			BasePaint.setClip(rect[0], rect[1], rect[2] + extraW, rect[3]);

			for (int i = 0; i < itemCodes.length; i++) {
				int itemY = GameWidgets.ListStore.getItemY("chooseprop", i);
				int offset = itemY - scrollY;
				if (offset < rect[3] && offset + rowH > 0) {
					int x = rect[0];
					int rowY = rect[1] + itemY - scrollY;
					int rowW = rect[2] + extraW;
					boolean selected = cursorIndex == i;

					DrawHelper.drawFrame(5, x, rowY, rowW, rowH);
					if (selected && confirmFlag2 == 0) {
						DrawHelper.drawFrame(3, x - 4, rowY - 4, rowW + 8, rowH + 8);
					}

					short icon = DrawHelper.getItemIcon(itemResIds[i], 0);
					int iconH = BaseRes.getResHeight(icon, 0);
					int iconW = BaseRes.getResWidth(icon, 0);
					x += 10;
					ViewUtil.TextLayout.drawIconCentered(rowH, iconH, 2, rowY, icon, x, 0);
					BasePaint.setColor(selected ? 14211978 : CountryData.textColors[2]);
					String name = itemNames[i];
					int textX = x + 10 + iconW;
					BasePaint.drawString(name, textX, (rowH - CountryData.textPadding * 2) / 2 + rowY, 0);
					String suffix = TextRes.get(858, "", null);
					x += 20;
					int countX = x + iconW;
					BasePaint.drawString(suffix, BasePaint.getStringWidth(itemNames[i] + "(" + itemCounts[i] + ")") + countX,
							(rowH - CountryData.textPadding * 2) / 2 + rowY, 0);
					BasePaint.drawString(ViewUtil.TextLayout.appendNumber(ViewUtil.TextLayout.colorTag(selected ? 16749879 : CountryData.textColors[2], ""), itemCounts[i], ""),
							BasePaint.getStringWidth(itemNames[i]) + countX, (rowH - CountryData.textPadding * 2) / 2 + rowY, 0);
					int tipY = ViewUtil.TextLayout.centerY(CountryData.textPadding, 2, rowH, 2, rowY) + BasePaint.getFontHeight();
					int tipW = ViewUtil.TextLayout.sumWidth(rowW, -15, iconW, -20);
					String tip = itemTips[i];
					if (selected) {
						ArenaPages.ArenaPageUtil.drawScrollingText(ViewUtil.TextLayout.makeKey("propItem", i), itemTips[i], textX, tipY, tipW, true, 3381657);
					} else {
						DrawHelper.drawWrappedText(tip, textX, tipY, tipW, CountryData.textColors[2]);
					}
				}
			}

			BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
		}

		short[] panel = CountryData.panelRect;
		int buttonX = panel[0] + panel[2] - DrawHelper.getButtonWidth(40);
		short[] panel1 = CountryData.panelRect;
		DrawHelper.drawButton(buttonX, panel1[1] + panel1[3] - 15 - DrawHelper.getButtonHeight(40), 40, DrawHelper.getButtonWidth(40), 2547, confirmFlag2 == 1);
	}

}
