package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.data.BadgeData;
import valneRen.data.BuildData;
import valneRen.data.CityData;
import valneRen.data.ItemText;
import valneRen.data.PlayerData3;
import valneRen.data.TextRes;
import valneRen.gameHD.ArenaPages;
import app.ui.view.ViewUtil.TextLayout;
import valneRen.data.CountryData;

public class GeneralExtend {
	public static int rewardId;
	public static int goldAmount;
	public static int expAmount;
	public static int level;
	public static int rank;
	public static int flag;
	public static String label;
	public static int phase; // 当前流程阶段：0=等待，1=显示扩容界面
	public static int nextPhase;
	public static short[] layout; // 内容区布局参数 [x, y, w, h]
	public static byte[] optionTypes; // 各选项的类型
	public static short[][] optionRects; // 选项的矩形区域
	public static int selectedIndex; // 当前选中的选项索引
	public static int choice = -1;
	public static int currentAmount;
	public static int maxAmount;
	public static int extraCount;
	public static int currentLimit; // 当前上限
	public static int maxLimit; // 可达到的最大上限
	public static int requiredLevel;
	public static String title;
	public static long lastReadTime; // 上次读取数据的时间戳
	public static int readStatus; // 数据读取结果：大于 0 表示成功
	public static String message; // 服务器返回的提示信息

	/**
	 * 渲染将领扩容界面（根据当前阶段 phase 绘制不同内容）
	 */
	public static void render() {
		if (phase == 0) {
			DrawHelper.drawWaiting();
		} else if (phase == 1) { // 主界面阶段：显示扩容 UI
			int fontH = BasePaint.getFontHeight();
			CountryData.drawPanel((short) 12256);
			short[] panel = CountryData.panelRect;
			// layout is assigned only in setup, so setup must run before phase 1 is rendered.
			int lineX = panel[0] + 5;
			int lineY = panel[4] + 5;
			int lineW = panel[2] - 10;
			String tip = TextLayout.frameBuilder(panel[5], -10, 5, lineX, lineY, lineW)
					.append(TextRes.getText(2872, "di_将领扩容_当前上限", null)).append(currentLimit).toString();
			BasePaint.setColor(0xFFFF);
			int tipw = BasePaint.getStringWidth(tip);
			int tipX = TextLayout.center(layout[2], tipw, 2, layout[0]);
			int tipY = layout[1] + 40;
			BasePaint.drawString(tip, tipX, tipY, 0);
			// Centres a 350-pixel divider under the tip. For example, with tipw 200 it starts 75
			// pixels left of tipX.
			DrawHelper.drawDivider(tipX + (tipw - 350) / 2, tipY + 40, 10, 350, -1, false);
			// The level check comes first, so a player below the required level sees the
			// restriction text even when already at the maximum limit.
			if (PlayerData3.level < requiredLevel) { // 等级未达要求
				String t2 = TextRes.getText(2874, "di_将领扩容_限制_说明", null);
				BasePaint.setColor(0xFFFF00);
				int t2w = BasePaint.getStringWidth(t2);
				int t2X = TextLayout.center(layout[2], t2w, 2, layout[0]);
				int t2Y = layout[1] + 150;
				BasePaint.drawString(t2, t2X, t2Y, 0);
			} else if (currentLimit < maxLimit) { // 可以扩容（未达最大上限）
				if (optionRects != null && optionRects.length > 0) {
					String t2 = TextRes.getText(2875, "di_将领扩容_选择方式_说明",
							null);
					BasePaint.setColor(0xFFFF);
					int t2w = BasePaint.getStringWidth(t2);
					int t2X = TextLayout.center(layout[2], t2w, 2, layout[0]);
					int t2Y = layout[1] + 110;
					BasePaint.drawString(t2, t2X, t2Y, 0);
					int btnW = BaseRes.getResWidth(1656, 0);
					int btnH = BaseRes.getResHeight(1656, 0);
					BaseRes.getResWidth(1657, 0);
					int checkH = BaseRes.getResHeight(1657, 0);
					BasePaint.setColor(0xFFFFFF);
					for (int i = 0; i < optionRects.length; i++) {
						short bx = optionRects[i][0];
						short by = optionRects[i][1];
						boolean selected = i == selectedIndex;
						BaseRes.drawPng(1656, bx, by, 0);
						if (selected) {
							TextLayout.drawPngCentered(btnH, checkH, 2, by, 1657, bx + 1, 0);
						}
						byte type = optionTypes[i];
						if (type == 0) {
							// This text must match curStr in setup, because that width sized this
							// option's rectangle.
							TextLayout.drawStringCentered(btnH, fontH, 2, by, ItemText.getPrefix(currentAmount)
									+ BadgeData.formatNumber((long) currentAmount) + "/" + maxAmount, bx + btnW + 5, 0);
						} else if (type == 1) {
							int sh = BaseRes.getResWidth(2006, 0);
							int mh = BaseRes.getResHeight(2006, 0);
							int iconX = bx + btnW + 5;
							int iconY = TextLayout.drawPngAligned(btnH, mh, 2, by, 2006, iconX, 0);
							BasePaint.drawString(
									TextLayout.builder("").append(extraCount).toString(),
									iconX + sh + 2,
									(mh - fontH) / 2 + iconY + 1, 0);
						}
					}
				}
			} else { // 已达最大扩容上限
				String t2 = TextRes.getText(2873, "di_将领扩容_最大上限_说明", null);
				BasePaint.setColor(0xFFFF00);
				int t2w = BasePaint.getStringWidth(t2);
				int t2X = TextLayout.center(layout[2], t2w, 2, layout[0]);
				int t2Y = layout[1] + 150;
				BasePaint.drawString(t2, t2X, t2Y, 0);
			}
			ArenaPages.ArenaPageUtil.drawButtons("generalExtend");
			// This is drawn after the buttons so the waiting or tip overlay sits on top of them.
			if (nextPhase == 1) {
				DrawHelper.drawWaiting();
			} else if (nextPhase == 2) {
				PanelDraw.drawTip(null, (short) 2659);
			}
		}
	}

	/**
	 * 读取服务器返回的将领扩容数据
	 *
	 * @param dis
	 *            数据流名称
	 */
	public static void readData(String dis) {
		lastReadTime = BaseUtil.getCurTime();
		readStatus = BaseIO.readByte(dis);
		message = BaseIO.readUTF(dis);
		// The payload is read only when the status byte is positive. The message string is always
		// consumed, so the stream stays aligned on failure too.
		if (readStatus > 0) {
			// This byte is read and discarded. Removing it would shift every later field by one
			// byte.
			BaseIO.readByte(dis);
			level = BaseIO.readByte(dis);
			rank = BaseIO.readByte(dis);
			flag = BaseIO.readByte(dis);
			rewardId = BaseIO.readShort(dis);
			goldAmount = BaseIO.readInt(dis);
			expAmount = BaseIO.readInt(dis);
			label = BaseIO.readUTF(dis);
			PlayerData3.extendLevel = level;
			// This must stay last, because it consumes the remainder of the same stream after the
			// fields above.
			BadgeData.read(dis);
		}
	}

	/**
	 * 发送将领扩容请求到服务器
	 *
	 * @param type
	 *            请求类型
	 * @param value
	 *            选择的数值
	 */
	public static void sendRequest(int type, int value) {
		BaseUtil.getCurTime();
		// Zeroing the timestamp before sending marks the data as stale until the next readData
		// sets it again.
		lastReadTime = 0L;
		BaseIO.openDos("reqExtend");
		BaseIO.writeByte("reqExtend", (byte) type);
		// Both type and value are cast to a byte, so only values in -128..127 reach the server
		// unchanged.
		TextLayout.writeByteAndSend("reqExtend", (byte) value, "reqExtend", "reqExtend", (short) 25224);
	}

	/**
	 * 初始化将领扩容面板的数据和按钮布局
	 *
	 * @param currentValue
	 *            当前数值
	 * @param limitCap
	 *            数值上限
	 * @param bonus
	 *            额外数量
	 * @param currentLevel
	 *            当前上限
	 * @param maxLevel
	 *            最大上限
	 * @param requiredLv
	 *            所需等级
	 * @param generalName
	 *            标题文字
	 */
	public static void setup(int currentValue, int limitCap, int bonus, int currentLevel, int maxLevel, int requiredLv,
			String generalName) {
		currentAmount = currentValue;
		maxAmount = limitCap;
		extraCount = bonus;
		currentLimit = currentLevel;
		maxLimit = maxLevel;
		requiredLevel = requiredLv;
		title = generalName;

		short panelBaseX = CountryData.panelRect[0]; // 面板起始 X
		short panelWidth = CountryData.panelRect[2]; // 面板宽度
		short panelContentY = CountryData.panelRect[4]; // 内容区起始 Y

		// 内容区布局（左右内边距各 5px，底部预留 45px）
		layout = new short[] {
				(short) (panelBaseX + 5),
				(short) (panelContentY + 5),
				(short) (panelWidth - 10),
				(short) (CountryData.panelRect[5] - 45)
		};

		// This is parallel to optionRects below: index i in both arrays describes the same option,
		// and render reads them together.
		optionTypes = new byte[] { 0, 1 };
		int btnSize = BaseRes.getResWidth(1656, 0);
		int btnHeight = BaseRes.getResHeight(1656, 0);

		// 按钮文本内容
		String curStr = ItemText.getPrefix(currentAmount) + BadgeData.formatNumber((long) currentAmount) + "/" + maxAmount;
		int curLen = btnSize + 5 + BasePaint.getStringWidth(curStr);
		int imgLen = BaseRes.getResWidth(2006, 0) + btnSize + 5;
		int lvLen = BasePaint.getStringWidth(TextLayout.builder("").append(extraCount).toString()) + imgLen;
		// 两个选项在内容区中等距排布
		int pad = (panelWidth - 40 - (curLen + lvLen)) / 3;
		short curX = (short) (panelBaseX + 20 + pad);
		short curY = (short) (panelContentY + 160);
		short imgX = (short) (curX + curLen + pad);
		short imgY = curY;
		optionRects = new short[][] {
				{ curX, curY, (short) curLen, (short) btnHeight },
				{ imgX, imgY, (short) lvLen, (short) btnHeight }
		};
		// selectedIndex survives between setups, so it is clamped to the current option count.
		if (selectedIndex >= optionRects.length) {
			selectedIndex = 0; // 修正越界
		}

		String[] bnStr = { "generalExtend_sure", "generalExtend_direction", "generalExtend_return" };
		ArenaPages.ArenaPageUtil.setActive("generalExtend", true);

		// Buttons are registered and positioned only on the first setup. Later panel geometry
		// changes do not move them.
		if (ArenaPages.ArenaPageUtil.getButtonCount("generalExtend") == 0) { // 按钮未初始化
			int bs = DrawHelper.getButtonWidth(40);

			// 注册按钮
			GameWidgets.ButtonPanel.addButton(bnStr[0], 17, 2570, 2570);
			GameWidgets.ButtonPanel.addButton(bnStr[1], 17, 2659, 2659);
			GameWidgets.ButtonPanel.addButton(bnStr[2], 17, 2547, 2547);

			// 设置按钮位置（确认左对齐，选项居中，返回右对齐）
			ArenaPages.ArenaPageUtil.setButtonPos("generalExtend", bnStr[0], CountryData.panelRect[0],
					CountryData.buttonY);
			ArenaPages.ArenaPageUtil.setButtonPos("generalExtend", bnStr[1],
					TextLayout.center(CountryData.panelRect[2], bs, 2, CountryData.panelRect[0]),
					CountryData.buttonY);
			ArenaPages.ArenaPageUtil.setButtonPos("generalExtend", bnStr[2],
					CountryData.panelRect[0] + CountryData.panelRect[2] - bs,
					CountryData.buttonY);
		}

		choice = -1; // 重置选项选择
		nextPhase = 0; // 重置流程阶段
	}

	/*
	 * 将领操作的回应（请求 0x12xx 回 0x82xx，对将领用道具的命令号由 ArmyPage 经 CityTask.sendUseProp / sendAddState 发出）：
	 * byte 结果（0 成功）, UTF 提示；成功时 BuildData.onPacket8280 的将领块（byte 组, long 将领, 完整内容），
	 * 再跟 item 为真时的道具数量块（BadgeData.read），否则玩家资源（CityData.readUseResult）。关掉等待框，有提示就显示
	 */
	static void readResult(String s, boolean item) {
		byte result = BaseIO.readByte(s);
		String msg = BaseIO.readUTF(s);
		if (result == 0) {
			BuildData.onPacket8280(s);
			if (item) {
				BadgeData.read(s);
			} else {
				CityData.readUseResult(s);
			}
		}
		DrawUtil.waiting = false;
		if (msg.length() > 0) {
			DrawUtil.showTip(msg);
		}
	}

	// 0x8216 用经验道具（请求 0x1216）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, BadgeData 块
	public static void onPacket8216(String s) { readResult(s, true); }

	// 0x8218 用体力道具（请求 0x1218）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, BadgeData 块
	public static void onPacket8218(String s) { readResult(s, true); }

	// 0x821D 用洗点道具（请求 0x121D）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, BadgeData 块
	public static void onPacket821D(String s) { readResult(s, true); }

	// 0x822A 用令牌加状态（请求 0x122A）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, BadgeData 块
	public static void onPacket822A(String s) { readResult(s, true); }

	// 0x821B 将领道具（请求 0x121B）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, BadgeData 块
	public static void onPacket821B(String s) { readResult(s, true); }

	// 0x8214 将领操作（请求 0x1214）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket8214(String s) { readResult(s, false); }

	// 0x821F 将领操作（请求 0x121F）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket821F(String s) { readResult(s, false); }

	// 0x8220 将领操作（请求 0x1220）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket8220(String s) { readResult(s, false); }

	// 0x8222 将领操作（请求 0x1222）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket8222(String s) { readResult(s, false); }

	// 0x8223 将领操作（请求 0x1223）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket8223(String s) { readResult(s, false); }

	// 0x8224 将领操作（请求 0x1224）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket8224(String s) { readResult(s, false); }

	// 0x8225 将领操作（请求 0x1225）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket8225(String s) { readResult(s, false); }

	// 0x8226 将领操作（请求 0x1226）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket8226(String s) { readResult(s, false); }

	// 0x8228 将领操作（请求 0x1228）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket8228(String s) { readResult(s, false); }

	// 0x824C 将领操作（请求 0x124C）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket824C(String s) { readResult(s, false); }

	// 0x8250 将领操作（请求 0x1250）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket8250(String s) { readResult(s, false); }

	// 0x8252 将领操作（请求 0x1252）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket8252(String s) { readResult(s, false); }

	// 0x8254 将领操作（请求 0x1254）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket8254(String s) { readResult(s, false); }

	// 0x8260 将领操作（请求 0x1260）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket8260(String s) { readResult(s, false); }

	// 0x8262 将领操作（请求 0x1262）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket8262(String s) { readResult(s, false); }

	// 0x8270 将领操作（请求 0x1270）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket8270(String s) { readResult(s, false); }

	// 0x8272 将领操作（请求 0x1272）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket8272(String s) { readResult(s, false); }

	// 0x8274 将领操作（请求 0x1274）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket8274(String s) { readResult(s, false); }

	// 0x8276 将领操作（请求 0x1276）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket8276(String s) { readResult(s, false); }

	// 0x8278 将领操作（请求 0x1278）：byte 结果, UTF 提示；0 时 byte 组, long 将领, 完整将领, 资源（4 个 long）
	public static void onPacket8278(String s) { readResult(s, false); }
}
