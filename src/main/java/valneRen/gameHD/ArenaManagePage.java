/*
 * Drives the arena screen as a small state machine. open and requestInfo send 0x6260 and set state
 * 0. onPacketE260 then fills the player's stats and the rival arrays, builds the list and buttons,
 * and switches to status 85 with state 1. update reads the rival list and command buttons each
 * frame: a click goes to a confirm dialog, then to state 2 while the challenge is pending, or to
 * state 3 for the record view. fightTip carries a challenge message across the battle until the
 * next info reply shows it.
 */
package valneRen.gameHD;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.game.GameWidgets.ListStore;
import valneRen.game.ScreenLayout;
import valneRen.gameHD.ArenaPages.ArenaPageUtil;

/*
 * 竞技场页（状态 85）：自己的名次、积分、今天还能挑战的次数，与可挑战的对手。
 * 点对手再确认就发起挑战；战斗在战场页打（BattleField 在状态 85 开战时记下打完回到这里，回来后调 requestInfo）。
 * 请求 / 回应（0x62xx / 0xE2xx，请求数据为 byte 0，另有的写在请求处）：
 *   0x6260 / 0xE260 竞技场信息，0x6262 / 0xE262 挑战，0x6264 / 0xE264 换一批对手，0x6266 / 0xE266 战报，
 *   0x6268 / 0xE268 领取名次奖励，0x626A / 0xE26A 买挑战次数；
 *   服务器推送 0xE26C 名次变了，0xE26E 被人挑战了，0xE270 赛季结束。
 */
public class ArenaManagePage {

	/**
	 * Keys in the shared widget stores for the rival list, the record list and the command button
	 * group; close removes all three.
	 */
	static final String RIVALS = "arena_rivals", RECORDS = "arena_records", COMMANDS = "arena_cmd";
	/**
	 * The order matters: button i sends request 0x6264 + 2*i, giving 0x6264, 0x6266, 0x6268 and
	 * 0x626A. Index 2 is the reward button that update checks against canReward.
	 */
	static final String[] COMMAND_NAMES = {"arena_refresh", "arena_record", "arena_reward", "arena_buy"};
	static final String[] COMMAND_LABELS = {"换一批", "战报", "领奖", "买次数"};

	/* 0 等信息，1 对手列表，2 等挑战的回应，3 看战报，12 不在本页（正在离开；这时开始的战斗不回到这里） */
	public static int state = 12;
	/* 待看的事件数（被人挑战），主界面入口上的角标；同步包与 0xE26E 改它，看过战报清零 */
	public static short eventState;

	/* 自己在竞技场战斗中的一方、名次、积分、今天还能挑战的次数、可领名次奖励 */
	static byte side = -1;
	/**
	 * times drops by one locally after a successful challenge and is overwritten by 0xE260 and
	 * 0xE26A.
	 */
	static int rank, score, times;
	static boolean canReward;
	/* 对手：编号、名字、等级、名次、战力 */
	static long[] rivalIds = new long[0];
	static String[] rivalNames = new String[0];
	static short[] rivalLevels = new short[0];
	static int[] rivalRanks = new int[0], rivalPowers = new int[0];
	/* 战报的各行 */
	static String[] records = new String[0];
	/* 从哪个状态打开的，关掉时回去 */
	static int returnStatus;
	/* 在确认挑战的对手（无为 -1） */
	static int confirming = -1;
	/* 打完的挑战的结果提示（没有为空） */
	static String fightTip = "";

	static void send(int command, byte[] data) {
		NetSender.send((short) command, data);
	}

	/* 从主界面进来：记下回去的状态，要信息，信息到了再换到状态 85 */
	public static void open() {
		// Captured before any switch to status 85, so close can restore the screen the player came
		// from.
		returnStatus = PageMain.getStatus();
		requestInfo();
	}

	/* 0x6260：byte 0 */
	public static void requestInfo() {
		// State 0 makes draw show only the heading and makes update ignore input. Dropping the
		// pending confirmation stops a stale row index from being used against the new rival list.
		state = 0;
		confirming = -1;
		send(0x6260, new byte[]{0});
	}

	/* 自己在当前这场竞技场战斗中的一方（没有为 -1） */
	public static byte resolveCurrentResult() {
		// Returns the side byte last read by onPacketE260; it stays -1 until the first info reply.
		return side;
	}

	/* 同步包里的事件数 */
	public static void setSyncShort(short count) {
		eventState = count;
	}

	static void close() {
		// Setting 12 first marks the page as left, so a later 0xE270 push no longer re-requests
		// info.
		state = 12;
		ListStore.remove(RIVALS);
		ListStore.remove(RECORDS);
		ArenaPageUtil.clear(COMMANDS);
		PageMain.setStatus(returnStatus, false);
	}

	// ---------------- 回应 ----------------

	/* 对手表：short 个数，每个 long 编号、UTF 名字、short 等级、int 名次、int 战力 */
	static void readRivals(String s) {
		int n = BaseIO.readShort(s);
		// The five parallel arrays are always replaced together at the same length, so drawRows
		// can index them with one row number. A count of 0 leaves empty arrays and an empty list.
		rivalIds = new long[n];
		rivalNames = new String[n];
		rivalLevels = new short[n];
		rivalRanks = new int[n];
		rivalPowers = new int[n];
		for (int i = 0; i < n; i++) {
			rivalIds[i] = BaseIO.readLong(s);
			rivalNames[i] = BaseIO.readUTF(s);
			rivalLevels[i] = BaseIO.readShort(s);
			rivalRanks[i] = BaseIO.readInt(s);
			rivalPowers[i] = BaseIO.readInt(s);
		}
		// layout adds one list row per rival, keeping the row count in step with the arrays.
		layout();
	}

	/* byte 结果（0 成功）、UTF 提示（空为不提示）；答结果 */
	static byte readResult(String s) {
		byte result = BaseIO.readByte(s);
		// The text is always read, even when empty, so the stream is positioned for any fields
		// that follow, such as the count in 0xE26A.
		String text = BaseIO.readUTF(s);
		if (text.length() > 0)
			DrawUtil.showTip(text);
		return result;
	}

	/* 0xE260 信息：byte 己方，int 名次，int 积分，short 剩余挑战次数，boolean 可领奖，对手表（见 readRivals） */
	public static void onPacketE260(String s) {
		// Fields must be read in this exact order, ending with the rival table.
		side = BaseIO.readByte(s);
		rank = BaseIO.readInt(s);
		score = BaseIO.readInt(s);
		times = BaseIO.readShort(s);
		canReward = BaseIO.readBoolean(s);
		readRivals(s);
		DrawUtil.loading = false;
		state = 1;
		// Status is switched only when needed, so a refresh while already on the page does not
		// re-enter status 85.
		if (PageMain.getStatus() != 85)
			PageMain.setStatus(85);
		showFightTip();
	}

	/* 挑战结果的提示（有时）显示一次 */
	static void showFightTip() {
		if (fightTip.length() > 0)
			DrawUtil.showTip(fightTip);
		// Cleared unconditionally, so a tip is shown at most once.
		fightTip = "";
	}

	/* 0xE262 挑战：byte 结果，UTF 提示；成功时随后是开战的消息，提示等战斗打完、回到本页（0xE260）再显示 */
	public static void onPacketE262(String s) {
		DrawUtil.loading = false;
		byte result = BaseIO.readByte(s);
		fightTip = BaseIO.readUTF(s);
		// On success the local count drops by one but never below 0 (0 stays 0), and state stays 2
		// until the next info reply. On failure the page goes back to the rival list and shows the
		// tip now.
		if (result == 0)
			times = Math.max(0, times - 1);
		else {
			state = 1;
			showFightTip();
		}
	}

	/* 0xE264 换一批对手：对手表 */
	public static void onPacketE264(String s) {
		DrawUtil.loading = false;
		// Only the rivals change; layout rebuilds the list and the buttons, while rank, score and
		// times stay.
		readRivals(s);
	}

	/* 0xE266 战报：short 条数，每条 UTF 文字；看过后事件清零 */
	public static void onPacketE266(String s) {
		DrawUtil.loading = false;
		int n = BaseIO.readShort(s);
		records = new String[n];
		for (int i = 0; i < n; i++)
			records[i] = BaseIO.readUTF(s);
		eventState = 0;
		short[] r = ScreenLayout.contentRect;
		// The list is inset from the content rectangle: x + 10, r[4] + 10, width r[2] - 40, height
		// r[5] - 20. Each row is font height plus 10, for example 30 with a 20-pixel font.
		ListStore.create(RECORDS, new short[]{(short) (r[0] + 10), (short) (r[4] + 10), (short) (r[2] - 40), (short) (r[5] - 20)});
		for (int i = 0; i < n; i++)
			ListStore.add(RECORDS, BasePaint.getFontHeight() + 10);
		// In state 3, update scrolls the records, and the back case returns to state 1 instead of
		// closing.
		state = 3;
	}

	/* 0xE268 领取名次奖励：byte 结果，UTF 提示 */
	public static void onPacketE268(String s) {
		DrawUtil.loading = false;
		// Only success clears the flag, after which the reward button shows a tip instead of
		// sending.
		if (readResult(s) == 0)
			canReward = false;
	}

	/* 0xE26A 买挑战次数：byte 结果，UTF 提示，short 现在的剩余次数 */
	public static void onPacketE26A(String s) {
		DrawUtil.loading = false;
		// The result is ignored here; the remaining count is read and stored whether or not the
		// purchase succeeded.
		readResult(s);
		times = BaseIO.readShort(s);
	}

	/* 0xE26C 名次变了：int 名次，int 积分 */
	public static void onPacketE26C(String s) {
		rank = BaseIO.readInt(s);
		score = BaseIO.readInt(s);
	}

	/* 0xE26E 被人挑战了：UTF 提示 */
	public static void onPacketE26E(String s) {
		// Bumps the badge count; it is cleared only when records arrive in 0xE266.
		eventState++;
		DrawUtil.showToast(BaseIO.readUTF(s), 1);
	}

	/* 0xE270 赛季结束：UTF 提示；在本页时重新要信息 */
	public static void onPacketE270(String s) {
		DrawUtil.showMessage(BaseIO.readUTF(s));
		// Re-requests only while on status 85 with the page not marked as left; otherwise just the
		// message is shown.
		if (PageMain.getStatus() == 85 && state != 12)
			requestInfo();
	}

	// ---------------- 状态 85 ----------------

	/* 对手列表与命令钮按窗口排 */
	static void layout() {
		short[] r = ScreenLayout.contentRect;
		int fh = BasePaint.getFontHeight();
		// The list starts one text line below the stats line that draw puts at r[4] + 10, hence
		// the fh + 20 offset and a height shorter by fh + 30. Rows are fh*2 + 14 tall to fit the
		// two lines drawn at y + 5 and y + 7 + fh, for example 54 with fh 20.
		ListStore.create(RIVALS, new short[]{(short) (r[0] + 10), (short) (r[4] + fh + 20), (short) (r[2] - 40), (short) (r[5] - fh - 30)});
		for (int i = 0; i < rivalIds.length; i++)
			ListStore.add(RIVALS, fh * 2 + 14);
		ArenaPageUtil.create(COMMANDS, true);
		// Clearing drops old buttons and the held state, so button indices restart at 0 in
		// COMMAND_NAMES order.
		ArenaPageUtil.clear(COMMANDS);
		// Splits the leftover width into equal gaps around the four buttons. Example: r[2] 800 and
		// w 120 give gap (800 - 480) / 5 = 64 and x offsets 64, 248, 432 and 616.
		int w = DrawUtil.getButtonWidth(2), gap = (r[2] - w * COMMAND_NAMES.length) / (COMMAND_NAMES.length + 1);
		for (int i = 0; i < COMMAND_NAMES.length; i++) {
			ButtonPanel.addButton(COMMAND_NAMES[i], 2, -1, -1, COMMAND_LABELS[i], w);
			ArenaPageUtil.add(COMMANDS, COMMAND_NAMES[i], r[0] + gap + i * (w + gap), ScreenLayout.buttonY);
		}
	}

	public static void update() {
		// When the layout state reads 0, the record view falls back to the list and any other
		// state closes the page.
		if (ScreenLayout.getState() == 0) {
			if (state == 3)
				state = 1;
			else
				close();
			return;
		}
		// States 0 and 2 are waiting for a reply and take no input.
		if (state != 1 && state != 3)
			return;
		if (state == 3) {
			ListStore.update(RECORDS, 3);
			return;
		}
		if (confirming >= 0) {
			// A result of 0 sends the challenge. Any non-negative result ends the confirmation,
			// while a negative one keeps waiting, so nothing else is handled while the dialog is
			// open.
			int result = DrawUtil.getDialogResult();
			if (result == 0) {
				// 0x6262：long 对手编号
				BaseIO.openDos("arenaChallenge");
				BaseIO.writeLong("arenaChallenge", rivalIds[confirming]);
				byte[] data = BaseIO.dos2DataArray("arenaChallenge");
				BaseIO.closeDos("arenaChallenge");
				send(0x6262, data);
				state = 2;
				DrawUtil.showWaiting("挑战中");
			}
			if (result >= 0)
				confirming = -1;
			return;
		}
		int row = ListStore.update(RIVALS, 3);
		// A clicked row comes back as 10000 plus its index, for example 10002 for rival 2. The
		// bound check keeps the index inside the rival arrays.
		if (row >= 10000 && row - 10000 < rivalIds.length) {
			if (times <= 0) {
				DrawUtil.showTip("今天的挑战次数用完了");
			} else {
				confirming = row - 10000;
				DrawUtil.showConfirm("挑战 " + rivalNames[confirming] + " ？", 0);
			}
			return;
		}
		int command = ArenaPageUtil.poll(COMMANDS);
		// The reward command is refused locally when canReward is false. Any other command index
		// sends 0x6264 + 2*command with a single byte 0.
		if (command == 2 && !canReward) {
			DrawUtil.showTip("没有可领的奖励");
		} else if (command >= 0) {
			send(0x6264 + command * 2, new byte[]{0});
			DrawUtil.showWaiting("联网中");
		}
	}

	public static void draw() {
		// The heading is drawn in every state; state 0 shows nothing else.
		ScreenLayout.showText("竞技场");
		short[] r = ScreenLayout.contentRect;
		if (state == 0)
			return;
		if (state == 3) {
			drawRows(RECORDS, records.length, null);
			return;
		}
		BasePaint.setColor(ScreenLayout.colors[1]);
		BasePaint.drawString("名次 " + rank + "    积分 " + score + "    今天还能挑战 " + times + " 次", r[0] + 10, r[4] + 10, 0);
		drawRows(RIVALS, rivalIds.length, rivalNames);
		short[] l = ListStore.state(RIVALS);
		// The scroll bar sits 5 pixels right of the list's right edge and matches its height.
		ListStore.drawScrollBar(RIVALS, l[0] + l[2] + 5, l[1], l[3]);
		for (int i = 0; i < COMMAND_NAMES.length; i++) {
			String name = COMMAND_NAMES[i];
			// A panel is drawn behind each button at that button's position and size before the
			// group paints the buttons on top.
			DrawUtil.drawPanel(4, ArenaPageUtil.getX(COMMANDS, name), ArenaPageUtil.getY(COMMANDS, name), ButtonPanel.getWidth(name), ButtonPanel.getHeight(name));
		}
		ArenaPageUtil.draw(COMMANDS);
	}

	/* 列表的各行：对手（名字、等级、名次、战力）或战报（一行字），选中的行加框 */
	static void drawRows(String key, int n, String[] names) {
		short[] l = ListStore.state(key);
		int fh = BasePaint.getFontHeight();
		// The caller's clip is saved and restored at the end, so rows scrolled outside the list
		// are cut off without affecting later drawing.
		int[] clip = BasePaint.getClip();
		BasePaint.setClip(l[0], l[1], l[2], l[3]);
		// Stops at the smaller of the data count and the list's row count.
		for (int i = 0; i < n && i < ListStore.size(key); i++) {
			// Screen y is list top plus row offset minus scroll. Example: top 100, offset 108,
			// scroll 50 gives 158.
			int y = l[1] + ListStore.getItemY(key, i) - l[4];
			// The row height is the gap to the next row minus 4, which leaves a 4-pixel space
			// between panels.
			int h = ListStore.getItemY(key, i + 1) - ListStore.getItemY(key, i) - 4;
			DrawUtil.drawPanel(i == ListStore.getSelected(key) ? 3 : 5, l[0], y, l[2], h);
			BasePaint.setColor(ScreenLayout.textColors[2]);
			// A null names array marks the record list, which draws one centred line per row.
			if (names == null) {
				BasePaint.drawString(records[i], l[0] + 8, y + (h - fh) / 2, 0);
			} else {
				BasePaint.drawString(names[i] + "  Lv." + rivalLevels[i], l[0] + 8, y + 5, 0);
				BasePaint.setColor(ScreenLayout.textColors[0]);
				BasePaint.drawString("名次 " + rivalRanks[i] + "    战力 " + rivalPowers[i], l[0] + 8, y + 7 + fh, 0);
			}
		}
		BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
	}
}
