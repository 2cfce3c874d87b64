/*
 * Tracks automatic-battle state and drives the server-paged battle-report page. setState sends the
 * request and restarts a time-based progress bar; packet handlers overwrite state, progress and
 * text. open clears the data and calls refresh. Each 0xE313 reply replaces the arrays and rebuilds
 * the layout, and update turns touches into page, report or return actions. draw uses the open
 * flag to choose between the centred progress box and the report page.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.TextRes;
import valneRen.game.GameWidgets.ListStore;

/*
 * 托管（自动战斗）与战况页。
 * 托管：战场上点托管钮，setState 发出托管请求并从 0 开始显示进度（BattleField 第 5 状态每帧 draw），
 * 服务器回应托管完成（0x8113）或 20 秒没有回应时进度为 100；state 为服务器告知的托管方式（0 为没有托管）。
 * 战况页（状态 30）：主界面的托管钮 buttonRect 或菜单 open 后打开，战报按页列出，点一条看详情。
 * buttonRect、textRect 由 GameHdPage 排好：托管钮 {x, y, 宽, 高, 右侧文字能到的 x}，其右的状态文字区 {x, y, 宽, 高}。
 * 请求 / 回应：0x1112 / 0x8112 托管，0x8113 托管完成；0x6313 / 0xE313 战报一页；0x6314 / 0xE314 一条战报的详情；
 * 0xE287 服务器推送新的状态文字
 */
public class BattleStats {

	static final String LIST = "battleStatsList";
	/**
	 * ROW_H is the pixel height of one report row in both the list model and the drawn frames;
	 * WAIT_MS is the timeout for an auto-battle reply.
	 */
	static final int ROW_H = 50, WAIT_MS = 20000;

	public static short[] buttonRect;
	public static short[] textRect;
	/* 战况页的页码（从 0 起） */
	public static int pageIndex;

	static int state;
	/**
	 * Starts at 100, so getProgress reads no running timer before the first setState.
	 */
	static int progress = 100;
	static long startTime;
	static String text = "";

	static boolean open;
	/**
	 * pageCount is kept at least 1 so the clamp in request never goes below page 0.
	 */
	static int kind, pageCount = 1;
	static long[] ids = new long[0];
	static String[] titles = new String[0];
	static String[] lines = new String[0];
	static short[] backRect, prevRect, nextRect;
	/**
	 * Set on press (0 back, 1 previous, 2 next) and acted on at release; -1 means none.
	 */
	static int pressed = -1;

	public static int getState(){
		return state;
	}

	/* 请求 0x1112：byte 托管方式；进度从 0 开始 */
	public static void setState(int s){
		state = s;
		progress = 0;
		// Restarting the clock makes getProgress count from this request, not an earlier one.
		startTime = BaseUtil.getCurTime();
		BaseIO.openDos("reqAutoBattle");
		BaseIO.writeByte("reqAutoBattle", s);
		byte[] data = BaseIO.dos2DataArray("reqAutoBattle");
		BaseIO.closeDos("reqAutoBattle");
		NetSender.send((short) 0x1112, data);
	}

	/* 等回应时进度随时间走到 90，回应到或超时为 100 */
	public static int getProgress(){
		if(progress < 100){
			long t = BaseUtil.getCurTime() - startTime;
			// For example, after 10000 ms the bar shows 10000 * 90 / 20000 = 45; Math.max keeps
			// any higher value a 0x8112 reply set, and only the timeout or a reply gives 100.
			if(t >= WAIT_MS)
				progress = 100;
			else
				progress = Math.max(progress, (int) (t * 90 / WAIT_MS));
		}
		return progress;
	}

	/* 同步中的托管部分：byte 托管方式，UTF 状态文字 */
	public static void readSync(String s){
		state = BaseIO.readByte(s);
		text = BaseIO.readUTF(s);
	}

	/* 0x8112 托管状态：byte 托管方式，byte 进度（0 - 100），UTF 状态文字 */
	public static void onPacket8112(String s){
		state = BaseIO.readByte(s);
		// A value below 100 keeps the timer running, and the time-based value can still overtake
		// it.
		progress = BaseIO.readByte(s);
		text = BaseIO.readUTF(s);
	}

	/* 0x8113 托管完成，无内容 */
	public static void onPacket8113(){
		progress = 100;
	}

	/* 0xE287 新的状态文字：UTF；战况页开着时重新要这一页 */
	public static void onPacketE287(String s){
		text = BaseIO.readUTF(s);
		if(open)
			refresh(kind);
	}

	/* 0xE313 战报一页：byte 类别，short 页码，short 页数，byte 条数，每条 long id、UTF 标题、UTF 概要 */
	public static void onPacketE313(String s){
		kind = BaseIO.readByte(s);
		pageIndex = BaseIO.readShort(s);
		pageCount = Math.max(1, (int) BaseIO.readShort(s));
		int n = BaseIO.readByte(s);
		ids = new long[n];
		titles = new String[n];
		lines = new String[n];
		for(int i = 0; i < n; i++){
			ids[i] = BaseIO.readLong(s);
			titles[i] = BaseIO.readUTF(s);
			lines[i] = BaseIO.readUTF(s);
		}
		// Rebuilds the list rows so their count matches the new ids.
		layout();
		// Clears the waiting box that refresh showed.
		DrawUtil.waiting = false;
	}

	/* 0xE314 一条战报的详情：long id，UTF 正文 */
	public static void onPacketE314(String s){
		// The id is read only to advance to the report text.
		BaseIO.readLong(s);
		DrawUtil.showMessage(BaseIO.readUTF(s));
	}

	/* 打开战况页，类别 k 的第一页 */
	public static void open(int k){
		open = true;
		kind = k;
		pageIndex = 0;
		ids = new long[0];
		// Both arrays share one empty array until a reply replaces them.
		titles = lines = new String[0];
		// Layout runs before the request so the list and buttons exist for the first draw and
		// update.
		layout();
		refresh(k);
	}

	/* 请求 0x6313：byte 类别，short 页码（pageIndex）；战况页开着时显示等待框 */
	public static void refresh(int k){
		kind = k;
		BaseIO.openDos("reqBattleStats");
		BaseIO.writeByte("reqBattleStats", k);
		BaseIO.writeShort("reqBattleStats", pageIndex);
		byte[] data = BaseIO.dos2DataArray("reqBattleStats");
		BaseIO.closeDos("reqBattleStats");
		NetSender.send((short) 0x6313, data);
		if(open)
			DrawUtil.showWaiting(TextRes.get(2808, "", null));
	}

	/*
	 * 主界面输入的第一段：主界面在它的输入中 open 了战况页（GameHdPage 点托管钮）时，
	 * 转到战况页的状态 30（返回时回到主界面），答 1 表示这次触摸已用掉；否则答 -1
	 */
	public static int handleInput(){
		// Fires only once per opening: after the status becomes 30 the check fails, and the prior
		// status is kept as the temporary one to return to.
		if(open && PageMain.getStatus() != 30){
			PageMain.setTempStatus(PageMain.getStatus());
			PageMain.setStatus(30);
			BaseInput.clearState();
			return 1;
		}
		return -1;
	}

	static void layout(){
		ScreenLayout.refresh(false);
		short[] f = ScreenLayout.frame;
		int top = f[4] + ScreenLayout.fontHeight + 30;
		ListStore.create(LIST, new short[]{(short) (f[0] + 10), (short) top, (short) (f[2] - 40), (short) (f[4] + f[5] - top)});
		for(int i = 0; i < ids.length; i++)
			ListStore.add(LIST, ROW_H);
		int by = ScreenLayout.buttonY, bw = ScreenLayout.buttonWidth(), bh = ScreenLayout.buttonHeight();
		backRect = new short[]{f[0], (short) by, (short) bw, (short) bh};
		nextRect = new short[]{(short) (f[0] + f[2] - bw), (short) by, (short) bw, (short) bh};
		prevRect = new short[]{(short) (nextRect[0] - bw - 10), (short) by, (short) bw, (short) bh};
	}

	static boolean hit(short[] r){
		return BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, r[0], r[1], r[2], r[3]);
	}

	static void request(int page){
		// For example, with 3 pages a request for page 5 becomes 2, and page -1 becomes 0.
		pageIndex = Math.max(0, Math.min(page, pageCount - 1));
		refresh(kind);
	}

	/* 战况页（状态 30）每帧：关闭钮或返回回到进入前的页面，翻页，点一条战报请求 0x6314（long id） */
	public static void update(){
		// While a dialog is busy and its update returns negative, the page takes no input.
		if(DrawUtil.isBusy() && DrawUtil.updateDialog() < 0)
			return;
		if(ScreenLayout.getState() == 0){
			close();
			return;
		}
		int touch = DrawUtil.getTouchPhase();
		if(touch == 0){
			// The buttons are tested on press and recorded; the action happens in phase 2 and
			// follows this recorded button, not the release position.
			pressed = hit(backRect) ? 0 : hit(prevRect) ? 1 : hit(nextRect) ? 2 : -1;
			if(pressed >= 0){
				short[] r = pressed == 0 ? backRect : pressed == 1 ? prevRect : nextRect;
				DrawUtil.pressRect(r[0], r[1], r[2], r[3]);
				return;
			}
			int row = ListStore.update(LIST, 3);
			// Results of 10000 or more are read as a tapped row index plus 10000; any index at or
			// past the current ids is ignored.
			if(row >= 10000 && row - 10000 < ids.length){
				BaseIO.openDos("reqBattleReport");
				BaseIO.writeLong("reqBattleReport", ids[row - 10000]);
				byte[] data = BaseIO.dos2DataArray("reqBattleReport");
				BaseIO.closeDos("reqBattleReport");
				NetSender.send((short) 0x6314, data);
			}
			if(BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT))
				close();
		}else if(touch == 2){
			if(pressed == 0)
				close();
			else if(pressed == 1 && pageIndex > 0)
				request(pageIndex - 1);
			else if(pressed == 2 && pageIndex < pageCount - 1)
				request(pageIndex + 1);
			// Cleared after every release so the next press starts clean.
			pressed = -1;
		}
	}

	static void close(){
		open = false;
		BaseInput.clearState();
		// Leaves through PageMain's return, which pairs with the status saved in handleInput.
		PageMain.invokeReturn();
	}

	/*
	 * 战况页开着时画战况页；否则（战场上托管）在屏幕中间画托管的进度
	 */
	public static void draw(){
		int p = getProgress();
		if(!open){
			// The box is at most 360 px wide and 40 px narrower than the screen, centred both
			// ways.
			int w = Math.min(BaseUtil.getScreenW() - 40, 360), h = ScreenLayout.fontHeight + 40;
			int x = (BaseUtil.getScreenW() - w) / 2, y = (BaseUtil.getScreenH() - h) / 2;
			DrawUtil.drawFrame(12, x, y, w, h);
			DrawUtil.drawText(text.length() > 0 ? text : "托管中", x + 10, y + 8, w - 20, ScreenLayout.textColors[2]);
			DrawUtil.drawProgressBar(x + 10, y + h - 18, w - 20, p);
			return;
		}
		ScreenLayout.showText("战况");
		short[] f = ScreenLayout.frame;
		int x = f[0] + 10, y = f[4] + 10;
		BasePaint.setColor(ScreenLayout.textColors[1]);
		BasePaint.drawString(text, x, y, 0);
		// On the report page the bar appears only while an auto-battle mode is set.
		if(state != 0)
			DrawUtil.drawProgressBar(f[0] + f[2] - 170, y + 4, 160, p);
		short[] r = ListStore.getRect(LIST);
		int[] clip = BasePaint.getClip();
		BasePaint.setClip(r[0], r[1], r[2], r[3]);
		int sel = ListStore.getSelected(LIST);
		for(int i = 0; i < ids.length; i++){
			// Item offset minus the list's scroll offset at r[4]; the clip set above hides rows
			// scrolled out of view.
			int ry = r[1] + ListStore.getItemY(LIST, i) - r[4];
			DrawUtil.drawFrame(i == sel ? 16 : 5, r[0], ry, r[2], ROW_H - 4);
			BasePaint.setColor(ScreenLayout.colors[0]);
			BasePaint.drawString(titles[i], r[0] + 8, ry + 4, 0);
			DrawUtil.drawText(lines[i], r[0] + 8, ry + 6 + ScreenLayout.fontHeight, r[2] - 16, ScreenLayout.textColors[2]);
		}
		// The clip is restored so the buttons and dialog can draw outside the list.
		BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
		ListStore.drawScrollBar(LIST, r[0] + r[2] + 5, r[1], r[3]);
		DrawUtil.drawButton(backRect[0], backRect[1], 40, backRect[2], 2547, pressed == 0);
		DrawUtil.drawTextButton(prevRect[0], prevRect[1], 40, prevRect[2], "<", pressed == 1);
		DrawUtil.drawTextButton(nextRect[0], nextRect[1], 40, nextRect[2], ">", pressed == 2);
		ScreenLayout.drawPageIndicator(prevRect[0] - ScreenLayout.pageLabelWidth() / 2 - 10, prevRect[1], pageIndex + 1, pageCount);
		DrawUtil.drawDialog();
	}
}
