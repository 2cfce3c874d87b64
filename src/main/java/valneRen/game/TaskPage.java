/*
 * Runs the task list page. open clears the rows, sends request 0x1406, and shows a loading box.
 * The 0x8406 handler fills the parallel arrays ids, names, texts and states, then rebuilds the
 * list. update, called each frame, handles the close button, award claims and task descriptions.
 * draw renders the rows with state labels. The shared layoutList and drawList helpers place a
 * ListStore list inside the window frame and paint it clipped and scrolled.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.TextRes;
import valneRen.game.GameWidgets.ListStore;
import valneRen.gameHD.UiHelper;

/*
 * 任务列表页（状态 120）：open(m) 记下方式 m 并请求列表（0x1406：byte 方式）。回应 0x8406 按 mode 交给
 * 发出请求的页面：方式 1 为 PanelDraw（它发请求前把 mode 置 1），方式 2 为本页（商城的 VIP 按钮）。
 * 点已完成的任务领奖（0x1134 reqGainAward，之后重新请求列表），点其他任务看说明；关闭钮回到打开前的页面。
 * drawList / layoutList 也供其他列表页使用
 */
public class TaskPage {

	public static final int STATUS = 120;
	static final String KEY = "taskPageList";
	static final String[] STATE_TEXT = {"进行中", "可领取", "已领取"};

	public static byte mode;
	static int back;
	static long[] ids = new long[0];
	static String[] names = new String[0];
	static String[] texts = new String[0];
	static byte[] states = new byte[0];

	public static void open(int m){
		mode = (byte) m;
		// back is recorded only when entering from another page. Reopening while already on this
		// page keeps the original return page.
		if(PageMain.getStatus() != STATUS){
			back = PageMain.getStatus();
			PageMain.setStatus(STATUS);
		}
		// The arrays are emptied so the old rows are not drawn while the new list loads.
		ids = new long[0];
		names = texts = new String[0];
		states = new byte[0];
		layoutList(KEY, 0);
		request();
	}

	static void request(){
		NetSender.send((short) 0x1406, new byte[]{ mode });
		DrawUtil.showLoading(TextRes.get(53, "di_联网数据请求", null));
	}

	// 0x8406（方式 2）：short 条数, 每条 long 任务, UTF 名, UTF 说明, byte 状态（0 进行中, 1 已完成待领, 2 已领）
	public static void onPacket8406(String s){
		int n = BaseIO.readShort(s);
		ids = new long[n];
		names = new String[n];
		texts = new String[n];
		states = new byte[n];
		for(int i = 0; i < n; i++){
			ids[i] = BaseIO.readLong(s);
			names[i] = BaseIO.readUTF(s);
			texts[i] = BaseIO.readUTF(s);
			states[i] = BaseIO.readByte(s);
		}
		// Clearing waiting ends the loading state that request started.
		DrawUtil.waiting = false;
		layoutList(KEY, n);
	}

	/* 关闭钮或返回键 */
	static boolean closed(){
		return ScreenLayout.getState() == 0 || BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT);
	}

	public static void update(){
		// While the award message box is open, all other input is ignored until a key closes it.
		if(UiHelper.waiting){
			// 领奖结果（AchieveTaskPage 用 UiHelper 的消息框显示）：任意键关闭
			if(UiHelper.getKeyCode() >= 0){
				UiHelper.reset();
				BaseInput.clearState();
			}
			return;
		}
		if(DrawUtil.isOpen() || DrawUtil.isBusy())
			return;
		if(closed()){
			BaseInput.clearState();
			PageMain.setStatus(back, false);
			return;
		}
		// A tapped row comes back offset by 10000. For example, 10002 gives row 2, and any result
		// outside 0 to ids.length minus 1 means nothing was chosen.
		int r = ListStore.update(KEY, 3) - 10000;
		if(r < 0 || r >= ids.length)
			return;
		if(states[r] == 1){
			AchieveTaskPage.popupMode = 2;
			AchieveTaskPage.sendGainAward(ids[r], null);
			// Requesting the list again refreshes the states, so a claimed task moves out of the
			// claimable state.
			request();
		}else{
			DrawUtil.showMessage(names[r] + "\n" + texts[r]);
		}
	}

	public static void draw(){
		ScreenLayout.showText("任务");
		String[] notes = new String[states.length];
		int[] colors = new int[states.length];
		for(int i = 0; i < states.length; i++){
			// Any state outside 0 to 2 is shown with the in-progress label.
			notes[i] = STATE_TEXT[states[i] < 0 || states[i] > 2 ? 0 : states[i]];
			colors[i] = states[i] == 1 ? ScreenLayout.colors[0] : ScreenLayout.textColors[2];
		}
		drawList(KEY, names, notes, colors);
		UiHelper.draw();
	}

	/* 列表 key 占窗口的内容区，n 行同高 */
	public static void layoutList(String key, int n){
		short[] f = ScreenLayout.frame;
		// The list rectangle is the frame's content area inset by 10 on each side. With frame
		// values 0, 4, 2, 5 equal to 0, 50, 400, 300, the rectangle is 10, 60, 380, 280.
		ListStore.create(key, new short[]{(short) (f[0] + 10), (short) (f[4] + 10), (short) (f[2] - 20), (short) (f[5] - 20)});
		int h = BasePaint.getFontHeight() + 20;
		for(int i = 0; i < n; i++)
			ListStore.add(key, h);
	}

	/* 画列表 key 的各行：左边 texts[i]（颜色 colors[i]，null 为正文色），右边 notes[i]（可为 null）；选中的行加亮 */
	public static void drawList(String key, String[] texts, String[] notes, int[] colors){
		short[] s = ListStore.state(key);
		ScreenLayout.drawBox(s[0], s[1], s[2], s[3]);
		int[] clip = BasePaint.getClip();
		BasePaint.setClip(s[0], s[1], s[2], s[3]);
		int fh = BasePaint.getFontHeight(), sel = ListStore.getSelected(key);
		for(int i = 0; i < texts.length && i < ListStore.size(key); i++){
			// Each row's height is the gap between its Y and the next row's Y.
			int top = ListStore.getItemY(key, i), h = ListStore.getItemY(key, i + 1) - top;
			// Subtracting the scroll offset s[4] gives the on-screen Y. ty centres the text
			// vertically, so a font of 20 in a row of 40 sits 10 below the row top.
			int y = s[1] + top - s[4], ty = y + (h - fh) / 2;
			// Rows entirely above or below the viewport are skipped.
			if(y + h < s[1] || y > s[1] + s[3])
				continue;
			if(i == sel)
				BasePaint.fillAlphaRect(0x4FFEDB, 30, s[0] + 2, y, s[2] - 4, h);
			BasePaint.setColor(colors == null ? ScreenLayout.textColors[2] : colors[i]);
			BasePaint.drawString(texts[i], s[0] + 10, ty, 0);
			if(notes != null && notes[i] != null){
				BasePaint.setColor(ScreenLayout.textColors[1]);
				// Notes are right-aligned 24 pixels from the right edge, which leaves room for the
				// scroll bar drawn 14 pixels in.
				BasePaint.drawString(notes[i], s[0] + s[2] - 24 - BasePaint.getStringWidth(notes[i]), ty, 0);
			}
		}
		// The caller's clip is restored so later drawing is not limited to the list.
		BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
		ListStore.drawScrollBar(key, s[0] + s[2] - 14, s[1], s[3]);
	}
}
