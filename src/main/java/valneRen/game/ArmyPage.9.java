package valneRen.game;

import app.net.PacketHandler;
import app.text.TextLayout;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.data.BuildData;
import valneRen.data.PlayerData3;
import valneRen.data.TextRes;

public class ArmyPage {
	public static long[] itemIds;
	public static int[] dataInts;
	public static int[] headerRect;
	public static int[] cancelBounds;
	public static int[] infoBounds;
	public static int[] bottomButtonRect;
	public static int[] confirmRect;
	public static int[] actionRect;
	public static int[] backRect;
	public static boolean hasDetails;
	public static long[] itemTimes;
	/** 总页数 */
	public static int sliderHeight;
	/** 当前页码 */
	public static int sliderWidth;
	public static byte dataByte;
	public static short[] dataShorts;
	public static long[] dataLongs;
	public static String dataText;
	public static int dataInt;
	public static byte dataFlag;
	public static byte[] dataBytes;
	public static int dataCount;
	/** 页面类型 */
	public static int menuType = 0;
	public static int filterMode;
	/** 单行文本高度 */
	public static final int fontHeight2 = BasePaint.getFontHeight();
	/**
	 * The margin scales with the screen width, so a width of 480 gives 10.
	 */
	public static int marginX = ArmyPage.screenWidth * 5 / 240;
	public static int offsetX = 0;
	public static long cacheKey = -1L;
	public static byte cancelCode = -3;
	public static int noSelection = -1;
	/** 选中的条目索引 **/
	public static int selectedType = 0;
	public static boolean closeRequested = false;
	public static int actionCount = 0;
	/** 是否全选 **/
	public static boolean allSelected = false;
	/** 各条目的多选标记（1：选中） **/
	public static byte[] flagList = new byte[0];
	public static int actionFlag = 4;

	/**
	 * Returns 0 to leave the page, 5 for the menu-4 action button, 1 to hand a confirmed row or
	 * the filter-3 confirm button to the caller, and -1 to stay.
	 */
	public static int handleInput() {
		if (PageState.getMode() == 0) {
			return 0;
		}
		int bubble = DrawUtil.getPopupState();
		boolean confirmed = false;
		if (bubble == 0) {
			if (menuType == 4) {
				if (BaseInput.isPointerAction(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
					actionCount = 6;
					DrawUtil.pressAt(backRect[0], backRect[1], backRect[2], backRect[3]);
				} else if (BaseInput.isPointerAction(1, actionRect[0], actionRect[1], actionRect[2],
						actionRect[3])) {
					actionCount = 5;
					DrawUtil.pressAt(actionRect[0], actionRect[1], actionRect[2], actionRect[3]);
				}
			}
			if (BaseInput.isPointerAction(1, headerRect[0], headerRect[1], headerRect[2], headerRect[3])) {
				actionCount = 4;
				DrawUtil.pressAt(headerRect[0], headerRect[1], headerRect[2], headerRect[3]);
			} else if (BaseInput.isSingleKeyPressed(262144)) {
				actionCount = 4;
				DrawUtil.press();
				BaseInput.clearState();
			} else if (hasDetails) {
				if (BaseInput.isPointerAction(1, infoBounds[0], infoBounds[1], infoBounds[2],
						infoBounds[3])) {
					if (!closeRequested) {
						actionCount = 1;
						DrawUtil.press();
					}
				} else if (BaseInput.isPointerAction(1, cancelBounds[0], cancelBounds[1],
						cancelBounds[2], cancelBounds[3])) {
					if (!closeRequested) {
						actionCount = 2;
						DrawUtil.press();
					}
				} else if (BaseInput.isPointerAction(1, bottomButtonRect[0], bottomButtonRect[1],
						bottomButtonRect[2], bottomButtonRect[3])) {
					actionCount = 3;
					DrawUtil.press();
				}
			} else if (menuType == 1 && filterMode == 3) {
				if (BaseInput.isPointerAction(1, confirmRect[0], confirmRect[1], confirmRect[2],
						confirmRect[3])) {
					actionCount = 1;
					DrawUtil.press();
				}
			}
			// Up/Down step through the buttons: 1..4 on detail pages; on filter 3 only between 1
			// and 4, with Up from 3 landing on 1.
			if (actionCount != 0) {
				if (BaseInput.isSingleKeyPressed(1)) {// 【上】键
					if (hasDetails) {
						actionCount--;
					} else if (menuType == 1 && filterMode == 3) {
						if (actionCount == 3) {
							actionCount = 1;
						} else
							actionCount--;
					} else
						actionCount = 0;
					BaseInput.clearKeyEvent();
				} else if (BaseInput.isSingleKeyPressed(65536)) {
					confirmed = true;
					BaseInput.clearKeyEvent();
				} else if (BaseInput.isSingleKeyPressed(2)) {// 【下】键
					if (hasDetails) {
						if (actionCount < 4) {
							actionCount++;
						}
					} else if (menuType == 1 && filterMode == 3) {
						if (actionCount == 1) {
							actionCount = 4;
						}
					}
					BaseInput.clearKeyEvent();
				}
			}
			// The list is polled in mode 3 while it has focus (actionCount 0), otherwise in mode
			// 2.
			selectedType = GameWidgets.ListStore.pollSelection("itemlist", (actionCount == 0 ? 3 : 2));
			if (GameWidgets.ListStore.getCount("itemlist") != 0) {
				// A value of 10000 or more is a confirm click on row value-10000 and counts as
				// confirmed.
				if (selectedType >= 10000) {// 列表返回的确认点击
					selectedType -= 10000;
					confirmed = true;
					actionCount = 0;
					BaseInput.clearState();
				} else if (selectedType != GameWidgets.ListStore.getCount("itemlist")) {
					if (selectedType == -1) {
						selectedType = 0;
					} else if (selectedType <= -100) {
						selectedType = -selectedType - 100;
						actionCount = 0;
					}
				} else {
					selectedType = GameWidgets.ListStore.getCount("itemlist") - 1;
					if (hasDetails || menuType == 1 && filterMode == 3) {
						actionCount = 1;
					} else {
						actionCount = 4;
					}
				}
			} else if (actionCount == 0) {
				actionCount = 4;
			}
		}
		int num = 1;
		String compage = BaseInput.getText("compage");// 页码输入框
		boolean refresh = false;
		// Typed page numbers refresh only when they are digits, pass the check against the current
		// page, and lie within 1..sliderHeight; otherwise no request is sent.
		if (!compage.equals("") && BaseUtil.isDigital(compage)
				&& !TextLayout.appendEquals(new StringBuilder(), sliderWidth, "", compage)) {
			num = BaseUtil.intValue(compage);
			BaseInput.clearText("compage");
			if (num >= 1 && num <= sliderHeight)// 合法页
				refresh = true;
		}
		// Popup state 2 is handled the same as a confirm key.
		if (confirmed || bubble == 2) {
			if (actionCount == 4) {
				BaseInput.clearState();
				return 0;
			} else if (actionCount == 5) {
				BaseInput.clearState();
				return 5;
			} else if (actionCount == 6) {
				// Select-all may always be undone, but it can be switched on only at rank 3 or
				// above.
				if (allSelected || PlayerData3.rank >= 3) {
					byte[] flags = flagList;
					int size = flags == null ? 0 : flags.length;
					allSelected = !allSelected;
					for (int i = 0; i < size; i++) {
						flagList[i] = (byte) (allSelected ? 1 : 0);
					}
				} else {
					DrawUtil.showTip(TextRes.getText(3097, "di_玩家可多选批量驱逐封地", null), 1);
				}
			}
			if (closeRequested) {
				return -1;
			}
			if (actionCount == 0) {
				if (menuType == 1 && filterMode == 3) {
					// itemTimes marks filter-3 choices: a negative value means unchosen, and a
					// chosen row holds its item id. At most 5 may be chosen at once. A chosen row,
					// or one failing the build checks, is reset to -1.
					if (itemTimes[selectedType] < 0L
							&& BuildData.getState(0, BuildData.indexOf(0, itemIds[selectedType])) == 0
							&& PacketHandler.getIntByKey(
									BuildData.getKey(0, BuildData.indexOf(0, itemIds[selectedType]))) >= 0L) {
						int count = 0;
						for (int i = 0; i < itemTimes.length; i++) {
							if (itemTimes[i] >= 0L)
								count++;
						}
						if (count < 5)
							itemTimes[selectedType] = itemIds[selectedType];
						else
							DrawUtil.showMessage(TextRes.getText(630, "di_提示同时5个", null));
					} else {
						itemTimes[selectedType] = -1L;
					}
				} else if (menuType == 4) {
					if (selectedType < flagList.length) {
						// Below rank 3 only one flag may be set, and a second one shows a tip.
						// Clearing an already set flag goes through the else branch.
						if (PlayerData3.rank < 3 && flagList[selectedType] == 0) {// 仅可单选
							byte[] flags = flagList;
							int size = flags == null ? 0 : flags.length;
							int count = 0;
							for (int i = 0; i < size; i++) {
								if (flagList[i] == 1)
									count++;
							}
							if (count == 0) {
								flagList[selectedType] = 1;
							} else
								DrawUtil.showTip(TextRes.getText(3097, "di_玩家可多选批量驱逐封地", null), 1);
						} else {// 多选，可自由勾选和反选
							if (flagList[selectedType] == 0) {
								flagList[selectedType] = 1;// 选中
							} else if (flagList[selectedType] == 1) {
								flagList[selectedType] = 0;// 反选
							}
						}
					}
					BaseInput.clearState();
				} else {
					BaseInput.clearState();
					return 1;
				}
			} else if (hasDetails) {
				if (actionCount == 1) {// 上一页
					// Paging past the first or last page does nothing and sends no request.
					if (sliderWidth > 1) {
						num = --sliderWidth;
						BaseInput.clearText("compage");
						refresh = true;
					} else {
						return -1;
					}
				} else if (actionCount == 2) {// 下一页
					if (sliderWidth < sliderHeight) {
						num = ++sliderWidth;
						BaseInput.clearText("compage");
						refresh = true;
					} else {
						return -1;
					}
				} else if (actionCount == 3) {// 输入页码
					BaseInput.showText("compage",
							TextRes.getText(115, "di_标题输入页码", null),
							TextLayout.appendToString(new StringBuilder(), sliderWidth, ""), 0, 1, 5, 1, false);
					return -1;
				}
			} else {
				if (menuType == 1 && filterMode == 3 && actionCount == 1) {
					BaseInput.clearState();
					return 1;
				}
			}
			BaseInput.clearState();
		}
		// num is the typed page or the page just stepped to, and it defaults to 1.
		if (refresh) {
			if (menuType == 3) {
				if (CardGroupUtil.listMode == 0) {
					sendGarrisonList(cacheKey, num);
				} else {
					ArmyFlags.sendGarrisonInfo(ArmyFlags.cityCode, null, num);
				}
				DrawUtil.showLoading(TextRes.getText(102, "di_联网刷新中", null));
			} else if (menuType == 0) {
				switch (filterMode) {
				case 1:
					ArmyFlags.requestType = 1;
					ArmyFlags.sendArmyInfo(ArmyFlags.cityCode, ArmyFlags.cityName, num);
					DrawUtil.showLoading(TextRes.getText(386, "di_联网翻页中", null));
					break;
				// Filter 4 opens the found window, marks the page to close and shows no loading
				// tip.
				case 4:
					CardGroupUtil.state = 0;
					CardGroupUtil.sendFoundWindowMsg(ArmyFlags.targetCityName, num);
					CardGroupUtil.returnType = 0;
					closeRequested = true;
					return -1;
				default:
					break;
				}
			} else if (menuType == 4) {
				ArmyFlags.requestType = 4;
				// The city code and name are read before the switch so the paging request uses
				// them even after requestType is set.
				long bufCityCode = ArmyFlags.cityCode;
				String bufCityName = ArmyFlags.cityName;
				switch (filterMode) {
				case 4:
					long targetCityCode = ArmyFlags.targetCityCode;
					String targetCityName = ArmyFlags.targetCityName;
					CardGroupUtil.state = 0;
					CardGroupUtil.sendFoundWindowMsg(ArmyFlags.targetCityName, num);
					CardGroupUtil.returnType = 4;
					closeRequested = true;
					return -1;
				default:
					ArmyFlags.sendArmyInfo(bufCityCode, bufCityName, num);
					DrawUtil.showLoading(TextRes.getText(386, "di_联网翻页中", null));
					break;
				}
			} else if (menuType == 2) {
				if (filterMode == 3) {
					DrawUtil.showLoading(TextRes.getText(851, "di_联网迁封城池", null));
					sendMoveCity(num);
				}
				return -1;
			}
		}
		return -1;
	}
}
