/*
 * Holds the activity list in five parallel arrays that open empties and onPacket8600 replaces
 * whole, each index being one TaskPage list row under KEY. update first lets the award-result
 * message, any dialog or the loading state take the frame, then handles close and row taps. draw
 * derives each row's right-hand note and colour from the state and the deadline. endTimes are
 * absolute client times, so countdowns keep running between packets.
 */
package valneRen.gameHD;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.TextRes;
import valneRen.game.AchieveTaskPage;
import valneRen.game.DrawUtil;
import valneRen.game.ScreenLayout;
import valneRen.game.TaskPage;
import valneRen.game.GameWidgets.ListStore;

/*
 * 活动页（状态 81，调用方先记下返回状态）：活动列表用请求 0x1600（byte 0）要，回应 0x8600。
 * 点可领奖的活动领奖（reqGainAward，领到后 HdActivityPage.refresh 重新请求列表），点其他活动看说明
 */
public class EventPage {

	static final String KEY = "eventList";

	/**
	 * All five arrays have the same length, and index i is list row i.
	 */
	static long[] ids = new long[0];
	static String[] names = new String[0];
	static String[] texts = new String[0];
	static long[] endTimes = new long[0];
	static byte[] states = new byte[0];

	/* 主界面的任务按钮：打开任务主页（状态 80） */
	public static void init(){
		TaskMainPage.reset();
	}

	/* 状态 81 是本页（而不是 CollectPage） */
	public static boolean active;

	public static void open(){
		active = true;
		ids = new long[0];
		// names and texts share one empty array, which is fine because onPacket8600 replaces them
		// with new arrays and never writes into them.
		names = texts = new String[0];
		endTimes = new long[0];
		states = new byte[0];
		// The list has 0 rows until the reply lays it out again.
		TaskPage.layoutList(KEY, 0);
		request();
	}

	static void request(){
		NetSender.send((short) 0x1600, new byte[]{ 0 });
		DrawUtil.showLoading(TextRes.get(53, "di_联网数据请求", null));
	}

	// 0x8600：short 条数, 每条 long 活动, UTF 名, UTF 说明, long 剩余毫秒, byte 状态（0 进行中, 1 可领奖, 2 已结束）
	public static void onPacket8600(String s){
		int n = BaseIO.readShort(s);
		ids = new long[n];
		names = new String[n];
		texts = new String[n];
		endTimes = new long[n];
		states = new byte[n];
		for(int i = 0; i < n; i++){
			ids[i] = BaseIO.readLong(s);
			names[i] = BaseIO.readUTF(s);
			texts[i] = BaseIO.readUTF(s);
			// The server sends the remaining milliseconds, which become an absolute deadline. For
			// example, with now at 1,000,000 and 60,000 remaining, the deadline is 1,060,000.
			endTimes[i] = PageMain.getCurTime() + BaseIO.readLong(s);
			states[i] = BaseIO.readByte(s);
		}
		// Clears the waiting flag behind the loading indicator shown by request.
		DrawUtil.waiting = false;
		TaskPage.layoutList(KEY, n);
	}

	public static void update(){
		if(UiHelper.waiting){
			// 领奖结果（AchieveTaskPage 用 UiHelper 的消息框显示）：任意键关闭
			if(UiHelper.getKeyCode() >= 0){
				UiHelper.reset();
				// Clearing input keeps the key that closed the message from also tapping the list.
				BaseInput.clearState();
			}
			return;
		}
		if(DrawUtil.isOpen() || DrawUtil.isBusy())
			return;
		if(ScreenLayout.closeTapped()){
			active = false;
			PageMain.invokeReturn();
			return;
		}
		// A tapped row arrives as 10000 + row. No tap, or a row past the data, ends the frame.
		int r = ListStore.update(KEY, 3) - 10000;
		if(r < 0 || r >= ids.length)
			return;
		if(states[r] == 1){
			// Mode 3 marks the claim as coming from this page, which AchieveTaskPage uses when
			// handling the result.
			AchieveTaskPage.popupMode = 3;
			AchieveTaskPage.sendGainAward(ids[r], null);
		}else{
			DrawUtil.showMessage(names[r] + "\n" + texts[r]);
		}
	}

	public static void draw(){
		ScreenLayout.showText("活动");
		String[] notes = new String[states.length];
		int[] colors = new int[states.length];
		long now = PageMain.getCurTime();
		for(int i = 0; i < states.length; i++){
			// Claimable comes first, then ended (state 2 or a deadline already past), and
			// otherwise the time left in seconds. For example, 90,000 ms left gives
			// formatTime(90).
			notes[i] = states[i] == 1 ? "可领奖" : states[i] == 2 || endTimes[i] <= now ? "已结束" : DrawUtil.formatTime((endTimes[i] - now) / 1000);
			// Claimable rows use the highlight colour and the others the normal text colour.
			colors[i] = states[i] == 1 ? ScreenLayout.colors[0] : ScreenLayout.textColors[2];
		}
		TaskPage.drawList(KEY, names, notes, colors);
		UiHelper.draw();
	}
}
