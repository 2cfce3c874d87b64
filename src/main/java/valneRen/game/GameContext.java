/*
 * Runs the interior-administration screens: a residence page with the current holder, an officer
 * list, candidate slots and a salary list; dialogs for appointing, viewing and dismissing an
 * officer; one shared type page used by four type pages; a task list page; and the small requests
 * that open type pages. All state is held in static fields. Layout methods (refreshMain,
 * loadManagePanel, openSlot, refreshSalaryList, editOfficer, showOfficer, layout) fill these
 * fields, and each frame's update and draw calls then read them. Reply readers (readState,
 * readPage, readTask, readProgress) parse server data into parallel arrays that share one index.
 * Input is press-then-release: touch phase 0 records which button was pressed, and phase 2 runs
 * that button's action. Several pages wait in a step of their own, polling GameNetHandler
 * timestamps, before they show content.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.TextRes;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.game.GameWidgets.ListStore;
import valneRen.game.internal.model.GameConst;
import valneRen.game.internal.model.ItemData;
import valneRen.game.internal.model.LibTable;
import valneRen.game.internal.model.OfficerTable;
import valneRen.game.internal.model.PlayerStats;
import valneRen.game.internal.model.ViewState;
import valneRen.game.protocol.GameNetHandler;
import valneRen.game.protocol.SpecialItemState;
import app.ui.view.ViewUtil.TextLayout;

/*
 * 内政的各页。AchievePage 在第 7 状态按 lastStage 运行它们（requestStageData 发出打开的请求）：
 * 0 府邸（BattleState 与 BattleRenderer），1 战类型（BattleActionPage），2 技类型的吏部任务（BattleSkillPage），
 * 3 特类型（BattleItemPage），4 统类型（BattleStatusPage），5 观类型（BattleResultPage），7 说明窗（BattleRenderer）。
 * 各页的 update 答 0 为关闭（回到角色页），-1 为还开着；draw 画出该页。
 * ServiceContext 是打开战、统、观类型页时的请求及其回应。
 */
public class GameContext {

	/**
	 * Row pitch shared by the officer list, the appoint list, the type rows and the task list.
	 * Each row's frame is drawn ROW_H - 4 high, which leaves a 4 px gap between rows.
	 */
	static final int ROW_H = 50;

	/* 按钮 {x, y, 宽, 高, 样式 40}：宽为图片 img 的宽（没有图片时为标准按钮宽） */
	static short[] button(int x, int y, int img){
		// The width is the larger of the image width and the standard width, so an image narrower
		// than the standard still gets the standard width. An image 150 wide against a standard of
		// 120 gives 150, and img = -1 gives 120.
		int w = Math.max(img >= 0 ? BaseRes.getResWidth(img, 0) : 0, ScreenLayout.buttonWidth());
		// The result has five shorts. Index 4 holds style 40, which drawButton and drawTextButton
		// pass on as the style. The height is whatever DrawUtil reports for that style.
		// Coordinates are cast to short.
		return new short[]{(short) x, (short) y, (short) w, (short) DrawUtil.getButtonHeight(40), 40};
	}

	/* 右端在 right 的按钮 */
	static short[] rightButton(int right, int y, int img){
		short[] r = button(0, y, img);
		// The button is first built at x = 0 to learn its width, then shifted so its right edge
		// sits on right. With right 800 and width 120, x becomes 680. Callers chain
		// rightButton(prev[0] - 10, ...) to stack buttons leftward with 10 px gaps.
		r[0] = (short) (right - r[2]);
		return r;
	}

	/* 在 r 上按下时开始按下反馈，答 true */
	static boolean pressedOn(short[] r){
		// A null rect simply answers false. Callers chain these checks with ?:, so only the first
		// rect that contains the press gets the press feedback.
		if(r != null && BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, r[0], r[1], r[2], r[3])){
			DrawUtil.pressRect(r[0], r[1], r[2], r[3]);
			return true;
		}
		return false;
	}

	/**
	 * The arguments go to DrawUtil in the order x, y, style, width. The rect's height r[3] is not
	 * passed.
	 */
	static void drawButton(short[] r, int img, boolean pressed){
		DrawUtil.drawButton(r[0], r[1], r[4], r[2], img, pressed);
	}

	/**
	 * Answers "" when the type is unknown or the name table is not loaded yet, so draw code can
	 * concatenate the result without a null check.
	 */
	static String typeName(short type){
		int i = OfficerTable.indexOfType(type);
		return i < 0 || OfficerTable.typeNames == null ? "" : OfficerTable.typeNames[i];
	}

	/**
	 * Ids missing from the officer table, for example officers attached to tasks, fall back to
	 * ItemData.getName.
	 */
	static String officerName(long id){
		int i = ItemData.indexOfOfficer(id);
		return i >= 0 ? ItemData.officerNames[i] : ItemData.getName(id);
	}

	/* 武将的去向：所任的类型、任务中或空闲 */
	static String officerState(long id){
		// The checks run in order: an assigned type name wins over the task flag, and the task
		// flag wins over idle. An id not in the officer table gives "".
		int i = ItemData.indexOfOfficer(id);
		if(i < 0)
			return "";
		if(ItemData.assignedTypes[i] != 0)
			return typeName(ItemData.assignedTypes[i]);
		return ItemData.officerTaskIds[i] != 0 ? "任务中" : "空闲";
	}

	/* 列表区 r 的各行：行 i 画在 getItemY - 滚动 处，只画在列表区内 */
	static int rowY(String list, short[] r, int i){
		// Example: list top 100, item offset 150, scroll r[4] = 60 gives y = 190. The result can
		// fall outside the list rect, so callers clip to it or test visibility.
		return r[1] + ListStore.getItemY(list, i) - r[4];
	}

	/* 府邸：在任者、武将列表、候选栏与候选详情、发俸禄 */
	public static class BattleState {

		/**
		 * Keys that name ListStore lists and ButtonBar bars. A button in a bar is named by its bar
		 * key plus its index, for example "OFFICER_COMMANDLIST3".
		 */
		static final String COMMANDS = "officeBase_CommandName";
		static final String OFFICERS = "OFFICER_ITEMLIST";
		static final String OFFICER_BUTTONS = "OFFICER_COMMANDLIST";
		static final String SALARY_LIST = "salaryProvie_ITEMLIST";
		static final String SALARY_CHECKS = "salaryProvie_COMMANDLIST";

		/* 1 主界面，2 刷新候选的确认，3 任命，4 看在任者，5 候选栏，6 候选详情，7 看列表中的武将，8 发俸禄，10 等府邸状态，11 说明 */
		public static int mode;
		/* 各界面按下的按钮，松开时（DrawUtil 触摸状态 2）执行 */
		public static int pressedButton, commandPressed, officerListPressed, panelPressed, detailPressed, salaryPressed,
				salaryCommandPressed;
		/* 刷新候选的付费方式（0 道具，1 黄金），各确认框的步骤 */
		public static short choiceIndex;
		/**
		 * detailStep is set to 1 by openSlot. salarySelectAll is reset to false by
		 * refreshSalaryList.
		 */
		public static int dialogStep, detailStep, salaryStep, salaryListFocus;
		public static boolean salarySelectAll;

		/* 府邸的说明，收到府邸状态之前为 null */
		public static String baseInfo;
		/* 在任者任期结束的时刻（秒，PageMain 时间），0 为没有任期 */
		public static long expireTime;
		/* 主类型的在任者，无为 -1 */
		public static long currentOfficerId = -1L;
		/* 每一黄金抵的俸禄；刷新候选所需的道具数与黄金价 */
		public static int goldRate;
		public static short requiredCount, costValue;

		/* 候选栏，下标一致 */
		public static long[] slotIds;
		public static String[] slotNames;
		public static short[] slotIcons, slotTypes;
		/* 1 为已被招走 */
		public static short[] slotStates;
		public static short[][] slotEffects, slotBonuses;
		/**
		 * These are copied into detailCount and detailOwnerCount by openSlot. They have the same
		 * length as slotIds.
		 */
		static int[] slotCounts, slotOwners;

		/* 打开的候选：效果（iconIds）、类型（mainIconId）、加成（extraIconIds）及其图标区（画详情时排出） */
		public static long detailTargetId;
		public static short detailIcon;
		/**
		 * Starts as an empty string rather than null, before any candidate has been opened.
		 */
		public static String detailName = "";
		public static int detailCount, detailOwnerCount;
		public static short[] iconIds, extraIconIds;
		public static short mainIconId;
		public static short[][] iconRects, extraIconRects;
		public static short[] mainIconRect;
		/* 详情上的说明小窗：popup 不为 null 时显示，下一次触摸关掉 */
		public static String popup;
		/**
		 * tipTitle starts as ""; tipText stays null until showTooltip runs.
		 */
		public static String tipTitle = "", tipText;
		public static int tipColor, tipX, tipY, tipWidth, tipHeight;

		/* 发俸禄的武将与勾选（1 为选中） */
		public static long[] salaryOfficerIds;
		/**
		 * Parallel to salaryOfficerIds. It is reallocated, so every entry is zero and unchecked,
		 * each time refreshSalaryList runs.
		 */
		public static short[] salaryChecked;

		/* 按钮与区域 {x, y, 宽, 高[, 样式]} */
		public static short[] backRect, salaryRect, infoRect, manageRect;
		public static short[] panelCloseRect, panelActionRect, slotRect1, slotRect2, slotRect3, footerRect;
		public static short[] detailBackRect, detailConfirmRect;
		public static short[] salaryBackRect, salaryConfirmRect, salarySelectAllRect;
		static short[] holderRect;

		/* 数值框的样式；俸禄数后的单位（俸禄自成一种，不带单位） */
		public static int valueFrameType = 11;
		/**
		 * Appended after the cost figure in BattleRenderer.drawOfficer through countUnit().
		 */
		public static String countUnit = "";

		/**
		 * Reads a byte count, then that many shorts. A count of 0 gives an empty array, never
		 * null, so loops over slotEffects and slotBonuses need no null check.
		 */
		static short[] readShorts(String s){
			short[] a = new short[BaseIO.readByte(s)];
			for(int i = 0; i < a.length; i++)
				a[i] = BaseIO.readShort(s);
			return a;
		}

		/*
		 * 府邸状态（全部同步 0xE301 与刷新候选 0xE303 的回应中）：UTF 说明，int 在任者任期剩余秒数（0 为没有任期），
		 * int 每一黄金抵的俸禄，int 现有的俸禄（ItemData.balance，发俸禄时的费用行），short 刷新所需道具数，short 刷新的黄金价，byte 候选数，
		 * 每个候选 long id、UTF 名字、short 图标、short 类型、byte 状态（1 已被招走）、byte 效果数及各 short 效果、
		 * byte 加成数及各 short 加成、short 人数、int 拥有数
		 */
		public static void readState(String s){
			// s names the BaseIO input stream. Fields must be read exactly in the order listed
			// above; reading one out of order shifts every later read in the same stream.
			baseInfo = BaseIO.readUTF(s);
			int remain = BaseIO.readInt(s);
			// Converts remaining seconds into an absolute second on the PageMain clock. With now =
			// 1,000,000 ms and remain = 300, expireTime becomes 1300. A zero or negative remain
			// gives 0, and drawBackground then shows no term.
			expireTime = remain > 0 ? PageMain.getCurTime() / 1000L + remain : 0L;
			goldRate = BaseIO.readInt(s);
			// The balance is written into the shared ItemData, not kept locally.
			ItemData.balance = BaseIO.readInt(s);
			requiredCount = BaseIO.readShort(s);
			costValue = BaseIO.readShort(s);
			// All nine slot arrays are reallocated to n before the loop, so they always have equal
			// length. n = 0 leaves them empty, and openSlot must then not be called.
			int n = BaseIO.readByte(s);
			slotIds = new long[n];
			slotNames = new String[n];
			slotIcons = new short[n];
			slotTypes = new short[n];
			slotStates = new short[n];
			slotEffects = new short[n][];
			slotBonuses = new short[n][];
			slotCounts = new int[n];
			slotOwners = new int[n];
			for(int i = 0; i < n; i++){
				slotIds[i] = BaseIO.readLong(s);
				slotNames[i] = BaseIO.readUTF(s);
				slotIcons[i] = BaseIO.readShort(s);
				slotTypes[i] = BaseIO.readShort(s);
				// The status byte is widened into a short array; 1 marks a candidate already
				// taken.
				slotStates[i] = BaseIO.readByte(s);
				slotEffects[i] = readShorts(s);
				slotBonuses[i] = readShorts(s);
				slotCounts[i] = BaseIO.readShort(s);
				slotOwners[i] = BaseIO.readInt(s);
			}
		}

		/* 条目的说明（GameConst 的效果条目） */
		public static String getDescription(int id){
			// Linear search where entryDescs is parallel to entryIds. With duplicate ids the first
			// match wins. The result is "" when the table is absent or the id is missing.
			for(int i = 0; GameConst.entryIds != null && i < GameConst.entryIds.length; i++){
				if(GameConst.entryIds[i] == id)
					return GameConst.entryDescs[i];
			}
			return "";
		}

		/* 请求 0x6301 府邸状态（回应 0xE301 为全部同步），在第 10 状态等回应 */
		public static void reloadData(){
			DrawUtil.showWaiting(TextRes.get(2808, "", null));
			// The waiting box cannot be cancelled and does not close by itself. It stays up until
			// a later layout method such as refreshMain sets DrawUtil.waiting to false.
			DrawUtil.cancelable = false;
			DrawUtil.autoClose = false;
			// Zeroed before sending, so no earlier sync timestamp is left in place while this
			// request is outstanding.
			GameNetHandler.stateSyncTime = 0L;
			TextLayout.sendRequest("ReqOfficeBaseInfo", "ReqOfficeBaseInfo", "ReqOfficeBaseInfo", (short) 25345);
			// Mode 10 is the wait for the residence state, per the mode field's list.
			mode = 10;
		}

		/* 在任者任期已满：府邸状态已变，重新要 */
		public static void handleExpired(){
			// Cleared before reloading, so drawBackground stops showing the expired term while the
			// reply is awaited.
			expireTime = 0L;
			reloadData();
		}

		/* 在武将列表中选中该武将 */
		public static void select(long id){
			// The index from ItemData is also the OFFICERS row index, because refreshMain adds
			// exactly one row per officerUids entry, and drawBackground reads officerNames with
			// the same index. An unknown id changes nothing.
			int i = ItemData.indexOfOfficer(id);
			if(i >= 0)
				ListStore.select(OFFICERS, i);
		}

		/* 主界面：在任者栏、命令钮（任命、查看）、武将列表（每行一个 OFFICER_COMMANDLIST 钮）、底部按钮 */
		public static void refreshMain(){
			// Clears the waiting flag left by reloadData so the waiting box goes away once this
			// screen is laid out.
			DrawUtil.waiting = false;
			ScreenLayout.refresh(false);
			int m = ItemData.indexOfType(GameConst.mainType);
			// The holder is the uid stored in the main type's ItemData slot. A missing slot or a
			// uid of 0 is stored as -1, meaning vacant.
			currentOfficerId = m >= 0 && ItemData.uids[m] != 0L ? ItemData.uids[m] : -1L;
			short[] f = ScreenLayout.frame;
			// Frame fields as used here: f[0] is x, f[2] is width, f[4] is y, f[5] is height. The
			// content area has 10 px margins on every side.
			int x = f[0] + 10, y = f[4] + 10, w = f[2] - 20, h = f[5] - 20;
			// The holder column is half the width but never more than 320: w = 600 gives 300, w =
			// 780 gives 320.
			int colW = Math.min(320, w / 2);
			holderRect = new short[]{(short) x, (short) y, (short) colW, (short) h};
			ButtonBar.open(COMMANDS, true);
			for(int i = 0; i < 2; i++){
				String name = COMMANDS + i;
				ButtonPanel.addButton(name, 40, -1, -1, i == 0 ? "任命" : "查看", 100);
				ButtonBar.place(COMMANDS, name, x + 10 + i * 110, y + h - ButtonPanel.getHeight(name) - 10);
			}
			// The list takes the remaining width, minus a further 20 px. This leaves room for the
			// scroll bar that is drawn 5 px right of the list.
			short[] list = {(short) (x + colW + 10), (short) y, (short) (w - colW - 30), (short) h};
			ListStore.create(OFFICERS, list);
			ButtonBar.open(OFFICER_BUTTONS, true);
			long[] ids = ItemData.officerUids;
			for(int i = 0; ids != null && i < ids.length; i++){
				ListStore.add(OFFICERS, ROW_H);
				ButtonPanel.addButton(OFFICER_BUTTONS + i, list[2], ROW_H - 4);
				// y = -1000 parks each row button off screen. drawBackground moves each visible
				// one onto its row every frame.
				ButtonBar.place(OFFICER_BUTTONS, OFFICER_BUTTONS + i, list[0], -1000);
			}
			// refreshSalaryList reuses salaryRect as its cost line, so drawBackground calls
			// layoutButtons again on every frame to restore it.
			layoutButtons();
			pressedButton = commandPressed = officerListPressed = -1;
		}

		/* 主界面底部：返回，右起管理（候选栏）、俸禄、说明；发俸禄时 salaryRect 另作费用行，回到主界面时重排 */
		static void layoutButtons(){
			short[] f = ScreenLayout.frame;
			int by = ScreenLayout.buttonY;
			// Back sits at the left. Manage is flush right, and salary and info each sit 10 px to
			// the left of the previous button. Info has no image, so it takes the standard width.
			backRect = button(f[0], by, 2547);
			manageRect = rightButton(f[0] + f[2], by, 12428);
			salaryRect = rightButton(manageRect[0] - 10, by, 12277);
			infoRect = rightButton(salaryRect[0] - 10, by, -1);
		}

		public static void drawBackground(){
			// Lays out the screen on first draw if refreshMain has not run yet.
			if(holderRect == null)
				refreshMain();
			ScreenLayout.showText(typeName(GameConst.mainType));
			layoutButtons();
			short[] h = holderRect;
			DrawUtil.drawFrame(5, h[0], h[1], h[2], h[3]);
			int x = h[0] + 10, y = h[1] + 10, fh = ScreenLayout.fontHeight;
			long id = currentOfficerId;
			if(id >= 0L){
				short icon = DrawUtil.getIconRes(ItemData.getIconId(id), 0);
				BaseRes.drawPng(icon, x, y, 0);
				// The text column starts after the icon, counting the icon as at least 40 px wide,
				// plus a 10 px gap.
				int tx = x + Math.max(BaseRes.getResWidth(icon, 0), 40) + 10;
				DrawUtil.drawText(officerName(id), tx, y, h[0] + h[2] - tx - 10, ScreenLayout.colors[0]);
				BasePaint.setColor(ScreenLayout.textColors[2]);
				// 在任武将的等级（它的物品块里的数量）
				BasePaint.drawString("Lv" + ItemData.getCount(id), tx, y + fh + 4, 0);
				// Example: expireTime 1300, now 1240 gives 60 seconds left. The term line appears
				// only while a term is set and not yet past.
				long left = expireTime - PageMain.getCurTime() / 1000L;
				if(expireTime > 0L && left > 0L)
					BasePaint.drawString("任期 " + DrawUtil.formatTime(left), tx, y + 2 * (fh + 4), 0);
			}else{
				DrawUtil.drawText("空缺", x, y, h[2] - 20, ScreenLayout.textColors[0]);
			}
			// Three text lines are always skipped, whether or not there is a holder, so baseInfo
			// starts at the same height in both cases.
			y += 3 * (fh + 4) + 10;
			int cmdY = ButtonBar.getButtonY(COMMANDS, COMMANDS + 0);
			// baseInfo is bounded to stop 10 px above the command buttons. It is null until the
			// first state arrives, and then nothing is drawn.
			if(baseInfo != null){
				BasePaint.setColor(ScreenLayout.textColors[2]);
				BasePaint.drawStrRect(baseInfo, x, y, x, y, h[2] - 20, cmdY - 10 - y, 2);
			}
			for(int i = 0; i < 2; i++){
				String name = COMMANDS + i;
				DrawUtil.drawFrame(2, ButtonBar.getButtonX(COMMANDS, name), ButtonBar.getButtonY(COMMANDS, name),
						ButtonPanel.getWidth(name), ButtonPanel.getHeight(name));
			}
			ButtonBar.draw(COMMANDS, false, false);
			// 武将列表：名字、去向；在任者用标签色
			short[] r = ListStore.getRect(OFFICERS);
			long[] ids = ItemData.officerUids;
			// The clip is saved, narrowed to the list while rows are drawn, and restored
			// afterward.
			int[] clip = BasePaint.getClip();
			BasePaint.setClip(r[0], r[1], r[2], r[3]);
			int sel = ListStore.getSelected(OFFICERS);
			for(int i = 0; ids != null && i < ids.length; i++){
				int ry = rowY(OFFICERS, r, i);
				// A row counts as shown if any part overlaps the list. With list top 100, height
				// 300 and ry = 60, 60 + 50 > 100, so the row is drawn and clipped.
				boolean shown = ry + ROW_H > r[1] && ry < r[1] + r[3];
				// Rows out of view get their button parked at -1000, the same place used at
				// creation.
				ButtonBar.place(OFFICER_BUTTONS, OFFICER_BUTTONS + i, r[0], shown ? ry : -1000);
				if(!shown)
					continue;
				// Frame style 16 marks the selected row and style 5 the others; the same pair is
				// used in every list in this file.
				DrawUtil.drawFrame(i == sel ? 16 : 5, r[0], ry, r[2], ROW_H - 4);
				DrawUtil.drawText(ItemData.officerNames[i], r[0] + 8, ry + 4, r[2] - 16,
						ids[i] == currentOfficerId ? ScreenLayout.textColors[1] : ScreenLayout.textColors[2]);
				DrawUtil.drawText(officerState(ids[i]), r[0] + 8, ry + 6 + fh, r[2] - 16, ScreenLayout.textColors[0]);
			}
			BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
			ListStore.drawScrollBar(OFFICERS, r[0] + r[2] + 5, r[1], r[3]);
			// Press codes read here: 2 back, 1 salary, 3 info, 4 manage.
			drawButton(backRect, 2547, pressedButton == 2);
			drawButton(salaryRect, 12277, pressedButton == 1);
			DrawUtil.drawTextButton(infoRect[0], infoRect[1], infoRect[4], infoRect[2], "?", pressedButton == 3);
			drawButton(manageRect, 12428, pressedButton == 4);
		}

		/* 候选栏：三个候选格、底部的说明行、关闭钮与刷新钮 */
		public static void loadManagePanel(){
			DrawUtil.waiting = false;
			ScreenLayout.refresh(false);
			short[] f = ScreenLayout.frame;
			int x = f[0] + 10, y = f[4] + 10, w = f[2] - 20;
			int footH = ScreenLayout.fontHeight + 16;
			// Three equal slots share the frame height left after the margins and the footer.
			// Example: f[5] = 420 and font height 20 give footH = 36 and slotH = (420 - 20 - 36) /
			// 3 = 121; each slot rect is 117 high, leaving a 4 px gap.
			int slotH = (f[5] - 20 - footH) / 3;
			slotRect1 = new short[]{(short) x, (short) y, (short) w, (short) (slotH - 4)};
			slotRect2 = new short[]{(short) x, (short) (y + slotH), (short) w, (short) (slotH - 4)};
			slotRect3 = new short[]{(short) x, (short) (y + 2 * slotH), (short) w, (short) (slotH - 4)};
			footerRect = new short[]{(short) x, (short) (y + 3 * slotH), (short) w, (short) footH};
			panelCloseRect = button(f[0], ScreenLayout.buttonY, 2547);
			// The refresh button's image is chosen by ItemData.accountType: one image for 0,
			// another for any other value.
			panelActionRect = rightButton(f[0] + f[2], ScreenLayout.buttonY, ItemData.accountType == 0 ? 12359 : 12290);
			panelPressed = 0;
		}

		/* 打开第 index 个候选的详情 */
		public static void openSlot(int index){
			// There is no bounds check, so index must be below slotIds.length. The effect and
			// bonus arrays are the slot's own arrays, not copies.
			detailTargetId = slotIds[index];
			detailIcon = slotIcons[index];
			detailName = slotNames[index];
			detailCount = slotCounts[index];
			detailOwnerCount = slotOwners[index];
			iconIds = slotEffects[index];
			mainIconId = slotTypes[index];
			extraIconIds = slotBonuses[index];
			// The icon rects are cleared so the detail draw lays them out again for this
			// candidate. Any open popup is dropped as well.
			iconRects = extraIconRects = null;
			mainIconRect = null;
			popup = null;
			detailStep = 1;
			detailPressed = 0;
			ScreenLayout.refresh(false);
			short[] f = ScreenLayout.frame;
			detailBackRect = button(f[0], ScreenLayout.buttonY, 2547);
			detailConfirmRect = rightButton(f[0] + f[2], ScreenLayout.buttonY, 2589);
		}

		/* 说明小窗：标题一行（颜色 color）加说明，放在 (cx, cy) 上方，放不下时在下方 */
		public static void showTooltip(int color, String title, String desc, int cx, int cy){
			tipColor = color;
			tipTitle = title;
			tipText = desc;
			// popup takes desc itself, so a null desc leaves the tooltip hidden even though the
			// other tip fields are set.
			popup = desc;
			tipWidth = Math.min(260, BaseUtil.getScreenW() - 20);
			int lineH = ScreenLayout.fontHeight;
			// Height = title line + 18 + wrapped desc height + 10, with the desc wrapped at
			// tipWidth - 14. Example: font 20 and a three-line desc of 60 give 20 + 18 + 60 + 10 =
			// 108.
			tipHeight = lineH + 10 + 8 + DrawUtil.getTextHeight(desc, tipWidth - 14) + 10;
			// The tip is centred on cx, then clamped to the screen. Screen 480, width 260, cx 450:
			// 450 - 130 = 320, clamped to 480 - 260 = 220.
			tipX = Math.max(0, Math.min(cx - tipWidth / 2, BaseUtil.getScreenW() - tipWidth));
			// The tip goes above the point, with a 10 px gap, if it fits there; otherwise it goes
			// 10 px below.
			tipY = cy - tipHeight - 10 >= 0 ? cy - tipHeight - 10 : cy + 10;
		}

		/* 发俸禄：武将列表（每行 60 高，每行一个勾选钮）、全选框、返回与发放钮；salaryRect 为上方的费用行 */
		public static void refreshSalaryList(){
			DrawUtil.waiting = false;
			ScreenLayout.refresh(false);
			short[] f = ScreenLayout.frame;
			int x = f[0] + 10, y = f[4] + 10, w = f[2] - 20, by = ScreenLayout.buttonY;
			// salaryRect becomes a zero-height line at the top of the frame. layoutButtons turns
			// it back into the salary button.
			salaryRect = new short[]{(short) x, (short) y, (short) w, 0};
			// The list starts one font line plus 20 px below the cost line and ends 10 px above
			// the buttons.
			int top = y + ScreenLayout.fontHeight + 20;
			short[] list = {(short) x, (short) top, (short) (w - 20), (short) (by - 10 - top)};
			ListStore.create(SALARY_LIST, list);
			ButtonBar.open(SALARY_CHECKS, true);
			// clone gives this screen its own copy, so the checked indices stay aligned with the
			// ids that were listed even if ItemData.officerUids is replaced.
			salaryOfficerIds = ItemData.officerUids == null ? new long[0] : ItemData.officerUids.clone();
			salaryChecked = new short[salaryOfficerIds.length];
			// The check box takes its size from image 8551, at least 24 by 24.
			int cw = Math.max(BaseRes.getResWidth(8551, 0), 24), ch = Math.max(BaseRes.getResHeight(8551, 0), 24);
			for(int i = 0; i < salaryOfficerIds.length; i++){
				ListStore.add(SALARY_LIST, 60);
				String name = "salaryProvie_check" + i;
				ButtonPanel.addButton(name, cw, ch);
				// Each check box sits at the right end of its row and is parked off screen until
				// its row is drawn.
				ButtonBar.place(SALARY_CHECKS, name, x + list[2] - cw - 10, -1000);
			}
			salaryBackRect = button(f[0], by, 2547);
			salaryConfirmRect = rightButton(f[0] + f[2], by, 12292);
			// The select-all box sits 20 px left of the confirm button and is vertically centred
			// on it.
			salarySelectAllRect = new short[]{(short) (salaryConfirmRect[0] - 20 - cw), (short) (by + (salaryConfirmRect[3] - ch) / 2),
					(short) cw, (short) ch};
			salarySelectAll = false;
			salaryPressed = salaryCommandPressed = 0;
		}
	}

	/*
	 * 府邸的几个窗：说明窗（open / start，说明号的说明，见 TextRes.DESC），任命在任者（editOfficer），
	 * 看在任者（showOfficer 后 updateView / drawInfo），看列表中的武将并可罢免（showOfficer 后 updateListView / drawDetail）
	 */
	public static class BattleRenderer {

		static final String EDIT_LIST = "officeEditList";

		/**
		 * officerId is the officer being viewed, or the current holder in the appoint list.
		 * chosenId is the row picked in the appoint list. Both use -1 for none.
		 */
		static long officerId = -1L, chosenId = -1L;
		static long[] editIds = new long[0];
		/**
		 * step 0 means choosing and step 1 means waiting for the control reply. For pressed, -1 is
		 * none, 0 is back and 1 is the action button.
		 */
		static int step, pressed = -1;
		public static short[] panel, backRect, actionRect;

		public static void open(int textId){
			ScreenLayout.showDialog(TextRes.getText(TextRes.DESC + textId, "", null), (short) -1, null, 0);
		}

		public static void start(int textId){
			open(textId);
		}

		/* 说明窗：关闭后答 0，开着答 -1 */
		public static int updatePanel(){
			return ScreenLayout.updateDialog();
		}

		public static int update(){
			return updatePanel();
		}

		public static void drawOverlay(){
			ScreenLayout.paintMessage();
		}

		/* 任命：列出全部武将，选中现任者 id */
		public static void editOfficer(long id){
			officerId = chosenId = id;
			step = 0;
			pressed = -1;
			// Unlike the salary list, this keeps a reference to ItemData.officerUids, not a copy.
			editIds = ItemData.officerUids == null ? new long[0] : ItemData.officerUids;
			ScreenLayout.refresh(false);
			short[] f = ScreenLayout.frame;
			// The list is f[2] - 40 wide, which leaves room for the scroll bar drawn to its right.
			ListStore.create(EDIT_LIST, new short[]{(short) (f[0] + 10), (short) (f[4] + 10), (short) (f[2] - 40), (short) (f[5] - 20)});
			for(int i = 0; i < editIds.length; i++)
				ListStore.add(EDIT_LIST, ROW_H);
			// Preselects the current holder's row when the holder is in the list.
			int i = DrawUtil.indexOf(id, editIds);
			if(i >= 0)
				ListStore.select(EDIT_LIST, i);
			backRect = button(f[0], ScreenLayout.buttonY, 2547);
			actionRect = rightButton(f[0] + f[2], ScreenLayout.buttonY, -1);
		}

		/* 等 ReqOfficerControl 的回应（0xE305）：成功答 1，失败回到选择答 -1 */
		static int waitControl(){
			// A positive eventTime is taken to mean the reply has arrived. The code returns to
			// choosing, and eventCode >= 0 counts as success.
			if(GameNetHandler.eventTime > 0L){
				DrawUtil.waiting = false;
				DrawUtil.showToast(GameNetHandler.eventText, 1);
				step = 0;
				return GameNetHandler.eventCode >= 0 ? 1 : -1;
			}
			// If the waiting box is dismissed before any reply comes, the dialog goes back to
			// choosing.
			if(DrawUtil.updateDialog() == 0)
				step = 0;
			return -1;
		}

		/* 控制：1 任命为主类型的在任者，4 罢免 */
		static void sendControl(int control, long id){
			GameNetHandler.requestOfficerControl((short) control, id, null, (byte) 0);
			DrawUtil.showWaiting(TextRes.get(2808, "", null));
			// Setting step 1 makes the next update go straight to waitControl and ignore input.
			step = 1;
		}

		/* 点一行选人，确定发出任命；任命成功答 1，返回或关闭答 0，其余 -1 */
		public static int updateEdit(){
			if(step == 1)
				return waitControl();
			// A touch state of 0 closes the dialog at once.
			if(ScreenLayout.touchState() == 0)
				return 0;
			int touch = DrawUtil.getTouchPhase();
			if(touch == 0){
				// Back is tested before action. A press on neither button is passed to the list,
				// which updates the chosen officer.
				pressed = pressedOn(backRect) ? 0 : pressedOn(actionRect) ? 1 : -1;
				if(pressed < 0){
					ListStore.update(EDIT_LIST, 3);
					int sel = ListStore.getSelected(EDIT_LIST);
					if(sel >= 0 && sel < editIds.length)
						chosenId = editIds[sel];
				}
				// The right soft key closes the dialog without waiting for a release.
				if(BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT))
					return 0;
			}else if(touch == 2){
				int p = pressed;
				pressed = -1;
				if(p == 0)
					return 0;
				// Appointment is sent only for a real choice that differs from the current holder;
				// otherwise the release does nothing.
				if(p == 1 && chosenId >= 0L && chosenId != officerId)
					sendControl(1, chosenId);
			}
			return -1;
		}

		public static void drawList(){
			ScreenLayout.showText(typeName(GameConst.mainType));
			short[] r = ListStore.getRect(EDIT_LIST);
			int[] clip = BasePaint.getClip();
			BasePaint.setClip(r[0], r[1], r[2], r[3]);
			int sel = ListStore.getSelected(EDIT_LIST), fh = ScreenLayout.fontHeight;
			// Unlike drawBackground, every row is drawn, and the clip hides those outside the
			// list.
			for(int i = 0; i < editIds.length; i++){
				int ry = rowY(EDIT_LIST, r, i);
				DrawUtil.drawFrame(i == sel ? 16 : 5, r[0], ry, r[2], ROW_H - 4);
				DrawUtil.drawText(officerName(editIds[i]), r[0] + 8, ry + 4, r[2] - 16,
						editIds[i] == officerId ? ScreenLayout.textColors[1] : ScreenLayout.textColors[2]);
				DrawUtil.drawText(officerState(editIds[i]), r[0] + 8, ry + 6 + fh, r[2] - 16, ScreenLayout.textColors[0]);
			}
			BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
			ListStore.drawScrollBar(EDIT_LIST, r[0] + r[2] + 5, r[1], r[3]);
			drawButton(backRect, 2547, pressed == 0);
			DrawUtil.drawTextButton(actionRect[0], actionRect[1], actionRect[4], actionRect[2], "任命", pressed == 1);
			// Drawn last so the waiting box or a toast appears above the list.
			DrawUtil.drawDialog();
		}

		/* 武将的信息窗（屏幕中间），返回钮在左下，罢免钮在右下 */
		public static void showOfficer(long id){
			officerId = id;
			step = 0;
			pressed = -1;
			int sw = BaseUtil.getScreenW(), sh = BaseUtil.getScreenH();
			// The panel is at most 440 by 300, or the screen minus 40, centred on screen. A 480 by
			// 320 screen gives 440 by 280 at (20, 20).
			int w = Math.min(440, sw - 40), h = Math.min(300, sh - 40);
			panel = new short[]{(short) ((sw - w) / 2), (short) ((sh - h) / 2), (short) w, (short) h};
			int by = panel[1] + h - DrawUtil.getButtonHeight(40) - 10;
			backRect = button(panel[0] + 10, by, 2547);
			actionRect = button(0, by, -1);
			// Right-aligns the action button 10 px inside the panel's right edge.
			actionRect[0] = (short) (panel[0] + w - 10 - actionRect[2]);
		}

		/* 看在任者：返回或关闭答 0，开着答 -1 */
		public static int updateView(){
			// Only the back button counts here; there is no wait step because nothing is sent from
			// this view.
			int touch = DrawUtil.getTouchPhase();
			if(touch == 0){
				pressed = pressedOn(backRect) ? 0 : -1;
				if(BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT))
					return 0;
			}else if(touch == 2 && pressed == 0){
				pressed = -1;
				return 0;
			}
			return -1;
		}

		/* 看列表中的武将：返回答 0；罢免成功答 1；其余 -1 */
		public static int updateListView(){
			if(step == 1)
				return waitControl();
			int touch = DrawUtil.getTouchPhase();
			if(touch == 0){
				pressed = pressedOn(backRect) ? 0 : pressedOn(actionRect) ? 1 : -1;
				if(BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT))
					return 0;
			}else if(touch == 2){
				int p = pressed;
				pressed = -1;
				if(p == 0)
					return 0;
				// Releasing on the action button sends control 4, dismiss, for the officer shown,
				// then waits for the reply through waitControl.
				if(p == 1)
					sendControl(4, officerId);
			}
			return -1;
		}

		static void drawOfficer(){
			short[] p = panel;
			DrawUtil.drawFrame(2, p[0], p[1], p[2], p[3]);
			int x = p[0] + 15, y = p[1] + 15, fh = ScreenLayout.fontHeight;
			long id = officerId;
			short icon = DrawUtil.getIconRes(ItemData.getIconId(id), 0);
			BaseRes.drawPng(icon, x, y, 0);
			// The text column starts after the icon, counting it as at least 60 px, and runs to 15
			// px inside the panel's right edge.
			int tx = x + Math.max(BaseRes.getResWidth(icon, 0), 60) + 10, tw = p[0] + p[2] - 15 - tx;
			DrawUtil.drawText(officerName(id), tx, y, tw, ScreenLayout.colors[0]);
			DrawUtil.drawText(officerState(id), tx, y + fh + 6, tw, ScreenLayout.textColors[0]);
			// The labels come from TextRes entries 2965 and 2891, each followed by the officer's
			// value.
			String grade = TextRes.getText(2965, "", null), cost = TextRes.getText(2891, "", null);
			DrawUtil.drawText(grade + " " + ItemData.getGrade(id), tx, y + 2 * (fh + 6), tw, ScreenLayout.textColors[2]);
			DrawUtil.drawText(cost + " " + ItemData.getCost(id) + countUnit(), tx, y + 3 * (fh + 6), tw, ScreenLayout.textColors[2]);
			// 效果，各按其颜色
			int ey = y + 4 * (fh + 6), ex = tx;
			BasePaint.setColor(ScreenLayout.textColors[1]);
			String label = TextRes.getText(1220, "", null);
			BasePaint.drawString(label, ex, ey, 0);
			ex += BasePaint.getStringWidth(label) + 6;
			short[] effects = ItemData.getEffects(id);
			// Each effect name is drawn in its own colour, and each one advances x by its width
			// plus 8.
			for(int i = 0; effects != null && i < effects.length; i++){
				String name = GameConst.getEffectName(effects[i]);
				BasePaint.setColor(GameConst.getEffectColor(effects[i]));
				BasePaint.drawString(name, ex, ey, 0);
				ex += BasePaint.getStringWidth(name) + 8;
			}
			// Only the back button is drawn here; drawDetail adds the dismiss button on top.
			drawButton(backRect, 2547, pressed == 0);
		}

		static String countUnit(){
			return BattleState.countUnit;
		}

		/* 在任者的信息（画在府邸主界面之上） */
		public static void drawInfo(){
			drawOfficer();
		}

		/* 列表中武将的信息，带罢免钮 */
		public static void drawDetail(){
			drawOfficer();
			DrawUtil.drawTextButton(actionRect[0], actionRect[1], actionRect[4], actionRect[2], "罢免", pressed == 1);
			DrawUtil.drawDialog();
		}
	}

	/*
	 * 各部页（战、特、统、观类型）共用的一页：类型的名字与说明、等级、计时、本类型的数值，
	 * 右边是类型的各行（行的等级要求高于当前等级的灰显），点一行看该行的说明
	 */
	static class TypePanel {

		static final String LIST = "officeTypeRows";
		/**
		 * The type whose rows are currently laid out, or -1. It is shared by all four type pages,
		 * so opening another page triggers a relayout.
		 */
		static short shown = -1;
		static short[] backRect;
		static int pressed = -1;

		static int pos(short t){
			return OfficerTable.indexOfType(t);
		}

		/* 类型 t 的一行：战斗类按条目各有一行，其他类各一行；t 没有条目时为 null */
		static <T> T row(short t, T[] battle, T special, T stats, T view){
			// Both t and the result tables are matched by OfficerTable's type index. An unknown
			// type answers null, which callers treat as no rows.
			int i = pos(t);
			if(i < 0)
				return null;
			// The battle type takes the per-type row of its table. Each other known type takes one
			// whole table, and any other type falls through to the view tables.
			if(t == GameConst.battleType)
				return battle[i];
			if(t == GameConst.specialType)
				return special;
			if(t == GameConst.statsType)
				return stats;
			return view;
		}

		static String[] rowTexts(short t){
			return row(t, OfficerTable.battleTexts, OfficerTable.specialTexts, OfficerTable.statsTexts, OfficerTable.viewTexts);
		}

		static short[] rowLimits(short t){
			return row(t, OfficerTable.battleLimits, OfficerTable.specialLimits, OfficerTable.statsLimits, OfficerTable.viewLimits);
		}

		static short[] rowValues(short t){
			return row(t, OfficerTable.battleValues, OfficerTable.specialValues, OfficerTable.statsValues, OfficerTable.viewValues);
		}

		static void layout(short t){
			shown = t;
			pressed = -1;
			ScreenLayout.refresh(false);
			short[] f = ScreenLayout.frame;
			// The left info column is at most 300 wide. The row list fills the rest, with 30 px
			// spare for its scroll bar.
			int colW = Math.min(300, (f[2] - 20) / 2);
			short[] list = {(short) (f[0] + colW + 20), (short) (f[4] + 10), (short) (f[2] - colW - 50), (short) (f[5] - 20)};
			ListStore.create(LIST, list);
			String[] texts = rowTexts(t);
			for(int i = 0; texts != null && i < texts.length; i++)
				ListStore.add(LIST, ROW_H);
			backRect = button(f[0], ScreenLayout.buttonY, 2547);
		}

		/*
		 * step 1 为刚打开（打开的请求已发出，其回应只有结果与提示，由回应的处理者显示）：关掉等待框，排好页面；
		 * 2 为显示。答新的 step，0 为关闭
		 */
		static int update(int step, short t){
			// Returning 2 makes later calls skip this branch and show the page.
			if(step == 1){
				DrawUtil.waiting = false;
				layout(t);
				return 2;
			}
			// Lays the page out again if another type page has used the panel since.
			if(shown != t)
				layout(t);
			if(ScreenLayout.touchState() == 0)
				return 0;
			int touch = DrawUtil.getTouchPhase();
			if(touch == 0){
				pressed = pressedOn(backRect) ? 0 : -1;
				if(pressed < 0){
					// A result of 10000 or more is taken as a tapped row, 10000 plus its index:
					// 10002 shows the third row's text.
					int row = ListStore.update(LIST, 3);
					String[] texts = rowTexts(t);
					if(row >= 10000 && texts != null && row - 10000 < texts.length)
						DrawUtil.showMessage(texts[row - 10000]);
				}
				if(BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT))
					return 0;
			}else if(touch == 2 && pressed == 0){
				pressed = -1;
				return 0;
			}
			// Any other frame returns the step unchanged, so the page stays open.
			return step;
		}

		/* info 为本类型的数值一行（可为 ""），percent 为其进度条（-1 为没有） */
		static void draw(int step, short t, String info, int percent){
			int i = pos(t);
			ScreenLayout.showText(typeName(t));
			// While the page is just opening, or its layout belongs to another type, only the
			// title and any dialog are drawn.
			if(step == 1 || shown != t){
				DrawUtil.drawDialog();
				return;
			}
			short[] f = ScreenLayout.frame;
			short[] r = ListStore.getRect(LIST);
			// The info column ends 10 px left of the row list.
			int x = f[0] + 10, y = f[4] + 10, w = r[0] - 10 - x, fh = ScreenLayout.fontHeight;
			DrawUtil.drawFrame(5, x, y, w, f[5] - 20);
			x += 10;
			w -= 20;
			int level = ItemData.getValue(t);
			DrawUtil.drawText("Lv" + level, x, y + 10, w, ScreenLayout.colors[0]);
			y += fh + 20;
			int k = ItemData.indexOfType(t);
			long left = k < 0 ? 0L : ItemData.endTimes[k] - PageMain.getCurTime() / 1000L;
			if(left > 0L){
				DrawUtil.drawText(DrawUtil.formatTime(left), x, y, w, ScreenLayout.textColors[1]);
				y += fh + 6;
			}
			// An empty info string skips the value line. Because y advances by the height
			// drawStrRect returns, the bar and the description move up when there is no value
			// line.
			if(info.length() > 0){
				BasePaint.setColor(ScreenLayout.textColors[2]);
				y += BasePaint.drawStrRect(info, x, y, x, y, w, f[4] + f[5] - 20 - y, 2) + 6;
			}
			if(percent >= 0){
				DrawUtil.drawProgressBar(x, y, w, percent);
				// The progress bar takes 16 px of height.
				y += 16;
			}
			if(i >= 0 && OfficerTable.typeDescs != null){
				BasePaint.setColor(ScreenLayout.textColors[0]);
				BasePaint.drawStrRect(OfficerTable.typeDescs[i], x, y, x, y, w, f[4] + f[5] - 20 - y, 2);
			}
			String[] texts = rowTexts(t);
			short[] limits = rowLimits(t), values = rowValues(t);
			int[] clip = BasePaint.getClip();
			BasePaint.setClip(r[0], r[1], r[2], r[3]);
			int sel = ListStore.getSelected(LIST);
			for(int n = 0; texts != null && n < texts.length; n++){
				int ry = rowY(LIST, r, n);
				// A row is locked when its level limit is above the current level: a limit of 5 at
				// level 3 is drawn grey, with "Lv5" under it.
				boolean locked = limits != null && n < limits.length && limits[n] > level;
				DrawUtil.drawFrame(n == sel ? 16 : 5, r[0], ry, r[2], ROW_H - 4);
				String v = values != null && n < values.length ? String.valueOf(values[n]) : "";
				BasePaint.setColor(locked ? 0x808080 : ScreenLayout.colors[0]);
				BasePaint.drawString(v, r[0] + r[2] - 8 - BasePaint.getStringWidth(v), ry + 4, 0);
				// The value is right-aligned, and the row text's width shrinks by the value's
				// width so the two do not overlap.
				DrawUtil.drawText(texts[n], r[0] + 8, ry + 4, r[2] - 24 - BasePaint.getStringWidth(v),
						locked ? 0x808080 : ScreenLayout.textColors[2]);
				if(locked)
					DrawUtil.drawText("Lv" + limits[n], r[0] + 8, ry + 6 + fh, r[2] - 16, 0x808080);
			}
			BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
			ListStore.drawScrollBar(LIST, r[0] + r[2] + 5, r[1], r[3]);
			drawButton(backRect, 2547, pressed == 0);
			DrawUtil.drawDialog();
		}
	}

	/* 战类型的页（第 1 页），打开时 ServiceContext.ActionRequest */
	public static class BattleActionPage {

		public static int step;

		public static int update(){
			// A step of 1 means the page has just opened, and TypePanel.update lays it out. The
			// page answers 0 only once the panel has returned step 0.
			step = TypePanel.update(step, GameConst.battleType);
			return step == 0 ? 0 : -1;
		}

		public static void draw(){
			TypePanel.draw(step, GameConst.battleType, "", -1);
		}
	}

	/* 特类型的页（第 3 页，兵部，打开时 REQ_BINGBU_INFO）：数值为特类型的等级与数值 */
	public static class BattleItemPage {

		public static int step;

		public static int update(){
			step = TypePanel.update(step, GameConst.specialType);
			return step == 0 ? 0 : -1;
		}

		public static void draw(){
			// The value line reads "Lv<level>  <value>" and the page has no progress bar.
			TypePanel.draw(step, GameConst.specialType, "Lv" + SpecialItemState.level + "  " + SpecialItemState.value, -1);
		}
	}

	/* 统类型的页（第 4 页），打开时 ServiceContext.StatusRequest；数值为当前值 / 上限 */
	public static class BattleStatusPage {

		public static int step;

		public static int update(){
			step = TypePanel.update(step, GameConst.statsType);
			return step == 0 ? 0 : -1;
		}

		public static void draw(){
			int max = PlayerStats.maximum;
			TypePanel.draw(step, GameConst.statsType, PlayerStats.current + "/" + max,
					max > 0 ? (int) (100L * PlayerStats.current / max) : 0);
		}
	}

	/*
	 * 观类型的页（第 5 页）：先要有武将列表（listMode 0 时等 ReqOfficerList 的回应），
	 * 然后 ServiceContext.ResultRequest（listMode 1）；显示观类型当前页的内容
	 */
	public static class BattleResultPage {

		public static int step;
		public static int listMode;

		public static int update(){
			// Opening runs in two phases. First the officer-list reply is awaited; if it fails, a
			// toast is shown and the page closes. On success the result request is sent and
			// listMode becomes 1. The next call then reaches TypePanel with step still 1, which
			// lays the page out.
			if(step == 1 && listMode == 0){
				if(GameNetHandler.localTime > 0L){
					if(GameNetHandler.localCode != 0){
						DrawUtil.waiting = false;
						DrawUtil.showToast(GameNetHandler.localText, 1);
						step = 0;
						return 0;
					}
					ServiceContext.ResultRequest.send();
					listMode = 1;
				}else if(DrawUtil.updateDialog() == 0){
					step = 0;
					return 0;
				}
				return -1;
			}
			step = TypePanel.update(step, GameConst.viewType);
			return step == 0 ? 0 : -1;
		}

		public static void draw(){
			TypePanel.draw(step, GameConst.viewType, ViewState.text, -1);
		}
	}

	/*
	 * 技类型的吏部任务页（第 2 页）。step 5 等任务信息（REQ_LIBUTASK_INFO 的回应 readCloseView），
	 * 1 显示，2 等刷新的任务列表（Req_libutaskList 的回应 readOpenView）。points 为技类型的点数
	 */
	public static class BattleSkillPage {

		static final String LIST = "libuTaskList";

		public static int step;
		public static int selectedIndex;
		public static int points;
		/* 任务 id，收到任务页之前为 null；以下数组与之下标一致 */
		public static int[] taskInfo;
		/**
		 * These arrays are parallel to taskInfo, with one entry per task.
		 */
		static short[] taskLibs, taskStates, taskGrades;
		static long[] taskEnds;
		static long[][] taskOfficers;
		static byte[] taskProgress;
		/**
		 * Set when a new page is read, so the next update lays out the list again.
		 */
		static boolean changed;
		static short[] backRect, refreshRect, ruleRect;
		static int pressed = -1;

		/*
		 * 任务页（0xE340 任务信息与 0xE341 任务列表的回应中）：byte 任务数，每个 int 任务 id 及任务内容（readTask）。
		 * list 为 1（任务列表）时选中回到第一个
		 */
		public static void readPage(String s, int list){
			int n = BaseIO.readByte(s);
			// All arrays are reallocated to n, so the progress values reset to 0 until
			// readProgress fills them again.
			taskInfo = new int[n];
			taskLibs = new short[n];
			taskStates = new short[n];
			taskGrades = new short[n];
			taskEnds = new long[n];
			taskOfficers = new long[n][];
			taskProgress = new byte[n];
			for(int i = 0; i < n; i++){
				taskInfo[i] = BaseIO.readInt(s);
				readTask(taskInfo[i], i, s);
			}
			// Resets the selection for a fresh list or when it falls out of range: selected 4 with
			// a new n of 3 gives 0.
			if(list == 1 || selectedIndex >= n)
				selectedIndex = 0;
			changed = true;
		}

		public static int indexOfTask(int id){
			for(int i = 0; taskInfo != null && i < taskInfo.length; i++){
				if(taskInfo[i] == id)
					return i;
			}
			return -1;
		}

		/* 任务内容：short 书库条目 id，byte 状态，byte 品级，int 剩余秒数（0 为没有计时），byte 武将数及各 long 武将 id；index 为 -1（不认识的任务）时读过即弃 */
		public static void readTask(int id, int index, String s){
			// All fields are read before the index check, so the stream stays aligned even for a
			// task that is dropped.
			short lib = BaseIO.readShort(s);
			byte state = BaseIO.readByte(s), grade = BaseIO.readByte(s);
			int remain = BaseIO.readInt(s);
			long[] officers = new long[BaseIO.readByte(s)];
			for(int i = 0; i < officers.length; i++)
				officers[i] = BaseIO.readLong(s);
			if(index < 0)
				return;
			taskLibs[index] = lib;
			taskStates[index] = state;
			taskGrades[index] = grade;
			// Stored as an absolute second on the PageMain clock, like expireTime. A remaining
			// time of 0 or less gives 0, which means no timer.
			taskEnds[index] = remain > 0 ? PageMain.getCurTime() / 1000L + remain : 0L;
			taskOfficers[index] = officers;
		}

		/* 任务进度：count 条，每条 int 任务 id、byte 进度（0 - 100） */
		public static void readProgress(String s, int count){
			for(int i = 0; i < count; i++){
				// Ids with no matching task are read and dropped. indexOfTask answers -1 when no
				// page has been read yet.
				int k = indexOfTask(BaseIO.readInt(s));
				byte p = BaseIO.readByte(s);
				if(k >= 0)
					taskProgress[k] = p;
			}
		}

		static void layout(){
			changed = false;
			pressed = -1;
			ScreenLayout.refresh(false);
			short[] f = ScreenLayout.frame;
			int top = f[4] + ScreenLayout.fontHeight + 20;
			ListStore.create(LIST, new short[]{(short) (f[0] + 10), (short) top, (short) (f[2] - 40), (short) (f[4] + f[5] - 10 - top)});
			for(int i = 0; taskInfo != null && i < taskInfo.length; i++)
				ListStore.add(LIST, ROW_H);
			// Restores the saved selection after the list is rebuilt.
			ListStore.select(LIST, selectedIndex);
			int by = ScreenLayout.buttonY;
			backRect = button(f[0], by, 2547);
			refreshRect = rightButton(f[0] + f[2], by, -1);
			// The rule button sits 10 px left of the refresh button; both are text buttons of
			// standard width.
			ruleRect = rightButton(refreshRect[0] - 10, by, -1);
		}

		/* 任务回应到了：关掉等待框，失败时显示提示，重排列表 */
		static void arrived(int code, String text){
			DrawUtil.waiting = false;
			if(code != 0)
				DrawUtil.showToast(text, 1);
			layout();
		}

		public static int update(){
			// A failed task-information reply shows a toast and closes the page. Success lays the
			// page out and moves to step 1. Dismissing the waiting box also closes the page.
			if(step == 5){
				if(GameNetHandler.closeViewTime > 0L){
					if(GameNetHandler.closeViewCode != 0){
						DrawUtil.waiting = false;
						DrawUtil.showToast(GameNetHandler.closeViewText, 1);
						return 0;
					}
					// The code is 0, so no toast is shown on success.
					arrived(0, "");
					step = 1;
				}else if(DrawUtil.updateDialog() == 0){
					return 0;
				}
				return -1;
			}
			if(step == 2){
				// Any list reply, successful or not, goes back to step 1 and lays the page out.
				// Dismissing the waiting box also returns to step 1, but skips the relayout and
				// keeps the old list.
				if(GameNetHandler.openViewTime > 0L){
					arrived(GameNetHandler.openViewCode, GameNetHandler.openViewText);
					step = 1;
				}else if(DrawUtil.updateDialog() == 0){
					step = 1;
				}
				return -1;
			}
			// Lays out again after a new page has been read, or if no layout exists yet.
			if(changed || backRect == null)
				layout();
			if(ScreenLayout.touchState() == 0)
				return 0;
			int touch = DrawUtil.getTouchPhase();
			if(touch == 0){
				pressed = pressedOn(backRect) ? 0 : pressedOn(refreshRect) ? 1 : pressedOn(ruleRect) ? 2 : -1;
				if(pressed < 0){
					int row = ListStore.update(LIST, 3);
					// A tapped row (10000 plus its index) wins over the list's selection. max(0,
					// ...) keeps a selection of -1 from being stored.
					selectedIndex = Math.max(0, row >= 10000 ? row - 10000 : ListStore.getSelected(LIST));
				}
				if(BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT))
					return 0;
			}else if(touch == 2){
				int p = pressed;
				pressed = -1;
				if(p == 0)
					return 0;
				if(p == 1){
					GameNetHandler.requestLibTaskList();
					DrawUtil.showWaiting(TextRes.get(2808, "", null));
					step = 2;
				}else if(p == 2){
					// Shows the rule text from LibTable in a message box.
					DrawUtil.showMessage(LibTable.ruleText);
				}
			}
			return -1;
		}

		/**
		 * Looks up parallel id and name tables and answers "" when a table is missing or the id is
		 * not found.
		 */
		static String name(short[] ids, String[] names, int id){
			for(int i = 0; ids != null && i < ids.length; i++){
				if(ids[i] == id)
					return names[i];
			}
			return "";
		}

		public static void draw(){
			ScreenLayout.showText(typeName(GameConst.skillType));
			// backRect is null until the first layout, so nothing but the dialog is drawn before
			// then.
			if(step == 5 || backRect == null){
				DrawUtil.drawDialog();
				return;
			}
			short[] f = ScreenLayout.frame;
			int fh = ScreenLayout.fontHeight;
			String head = typeName(GameConst.skillType) + " " + points;
			DrawUtil.drawText(head, f[0] + 10, f[4] + 10, f[2] - 20, ScreenLayout.colors[0]);
			short[] r = ListStore.getRect(LIST);
			int[] clip = BasePaint.getClip();
			BasePaint.setClip(r[0], r[1], r[2], r[3]);
			// The current second is read once per frame and used for every row's timer.
			long now = PageMain.getCurTime() / 1000L;
			for(int i = 0; taskInfo != null && i < taskInfo.length; i++){
				int ry = rowY(LIST, r, i);
				DrawUtil.drawFrame(i == selectedIndex ? 16 : 5, r[0], ry, r[2], ROW_H - 4);
				int lib = taskLibs[i];
				String title = name(LibTable.libIds, LibTable.libNames, lib) + "  " + name(LibTable.gradeIds, LibTable.gradeNames, taskGrades[i]);
				DrawUtil.drawText(title, r[0] + 8, ry + 4, r[2] / 2, ScreenLayout.colors[0]);
				String state = name(LibTable.stateIds, LibTable.stateNames, taskStates[i]);
				BasePaint.setColor(ScreenLayout.textColors[1]);
				BasePaint.drawString(state, r[0] + r[2] - 8 - BasePaint.getStringWidth(state), ry + 4, 0);
				int y2 = ry + 6 + fh;
				// Shows the first officer's name, adding "…" when the task has more than one
				// officer.
				String officers = taskOfficers[i].length > 0 ? officerName(taskOfficers[i][0]) + (taskOfficers[i].length > 1 ? "…" : "") : "";
				DrawUtil.drawText(officers, r[0] + 8, y2, r[2] / 2 - 8, ScreenLayout.textColors[2]);
				// A timer is drawn only when the end time is still in the future; an end of 0
				// never is.
				if(taskEnds[i] > now){
					String t = DrawUtil.formatTime(taskEnds[i] - now);
					BasePaint.setColor(ScreenLayout.textColors[2]);
					BasePaint.drawString(t, r[0] + r[2] - 8 - BasePaint.getStringWidth(t), y2, 0);
				}
				if(taskProgress[i] > 0)
					DrawUtil.drawProgressBar(r[0] + r[2] / 2, y2 + 4, r[2] / 4, taskProgress[i]);
			}
			BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
			ListStore.drawScrollBar(LIST, r[0] + r[2] + 5, r[1], r[3]);
			drawButton(backRect, 2547, pressed == 0);
			DrawUtil.drawTextButton(refreshRect[0], refreshRect[1], refreshRect[4], refreshRect[2], "刷新", pressed == 1);
			DrawUtil.drawTextButton(ruleRect[0], ruleRect[1], ruleRect[4], ruleRect[2], "规则", pressed == 2);
			DrawUtil.drawDialog();
		}
	}

	/*
	 * 打开战、统、观类型页时的请求：short 类型 id。回应只有 byte 结果与 UTF 提示（0xE320、0xE360、0xE366，
	 * 由 ModuleList / ModuleRecord / ModuleDetail 读，关掉等待框并显示提示）；类型的等级、计时与数值
	 * 随道具表、类型补丁、道具变化与状态回应（GameNetHandler）下发
	 */
	public static class ServiceContext {

		static void request(short cmd, short type){
			// Writes the type id as a single short into a BaseIO output buffer named
			// "ReqInternalType". The buffer is turned into a byte array before closeDos, and
			// NetSender sends that array under cmd.
			BaseIO.openDos("ReqInternalType");
			BaseIO.writeShort("ReqInternalType", type);
			byte[] data = BaseIO.dos2DataArray("ReqInternalType");
			BaseIO.closeDos("ReqInternalType");
			NetSender.send(cmd, data);
		}

		/* 战类型：请求 0x6320，回应 0xE320 */
		public static class ActionRequest {
			public static void send(){
				request((short) 0x6320, GameConst.battleType);
			}
		}

		/* 统类型：请求 0x6360，回应 0xE360 */
		public static class StatusRequest {
			public static void send(){
				request((short) 0x6360, GameConst.statsType);
			}
		}

		/* 观类型：请求 0x6366，回应 0xE366 */
		public static class ResultRequest {
			public static void send(){
				request((short) 0x6366, GameConst.viewType);
			}
		}
	}
}
