/*
 * update and draw share tab and detail. detail >= 0 switches both to the detail view, where the
 * first button claims a completed task. A tab change clears and relays out the list and ends the
 * frame. Tapping a row opens its detail at once when the title is already loaded. Otherwise it
 * sends sendTaskInfo and waits for refreshDetail to set detail from curAwardId.
 */
package valneRen.gameHD;

import scriptAPI.baseAPI.BasePaint;
import valneRen.data.ItemText;
import valneRen.data.TextRes;
import valneRen.game.AchieveTaskPage;
import valneRen.game.DrawUtil;
import valneRen.game.GameWidgets.ListStore;
import valneRen.game.GameWidgets.TabStore;
import valneRen.game.PopupPage;
import valneRen.game.ScreenLayout;

/*
 * 高清版的任务页（状态 80）：四个页签（页签条 "labletasmain"）的任务，选一个看详情，完成了的可领奖。
 * 数据就是 AchieveTaskPage 读进来的那些数组（状态 80 时它把同一批数组交给本页，并调 refreshList / refreshDetail）；
 * 详情与领奖的请求也经由它发出。update 返回 0 时本页关掉。
 */
public class HdPage {

	/* 按页签：任务 id、名、状态（1 为已完成可领奖）、详情各段、标题、指引、奖励 {id, 数量}、道具说明 */
	public static long[][] taskIds;
	public static String[][] taskNames;
	public static byte[][] taskStates;
	public static String[][][] taskDescs;
	public static String[][] taskTitles;
	public static String[][] taskGuides;
	public static int[][][][] taskRewards;
	public static String[][] taskItemTexts;

	/**
	 * Index 0 to 3 into the first dimension of every task array.
	 */
	static int tab;
	/* 看详情的任务，无为 -1 */
	static int detail = -1;

	static final String LIST = "hdTaskList";
	static final String TABS = "labletasmain";
	static final String[] TAB_NAMES = {"日常", "成长", "活动", "其他"};

	/* 从第一个页签打开，并向服务器要任务表；调用方随后可另选页签 */
	public static void open(){
		tab = 0;
		detail = -1;
		TabStore.clear(TABS);
		short[] f = ScreenLayout.frame;
		// The tab bar spans the frame top, inset 5, and is one font line plus 10 high.
		TabStore.setRect(TABS, new short[]{(short) (f[0] + 5), (short) (f[4] + 5), (short) (f[2] - 10), (short) tabHeight()});
		for(int i = 0; i < TAB_NAMES.length; i++)
			TabStore.addTab(TABS, new short[]{-1, -1}, TAB_NAMES[i]);
		refreshList();
		// The request is sent after the layout, so the list stays empty until the data arrives.
		AchieveTaskPage.release_sendInit();
	}

	static int count(){
		// 0 rows when no data has arrived or this tab has no array.
		return taskIds == null || taskIds[tab] == null ? 0 : taskIds[tab].length;
	}

	/* 任务表到了：按当前页签重排各行 */
	public static void refreshList(){
		// The list starts 5 px below the tab bar. A detail index beyond the new row count is
		// dropped.
		PopupPage.layoutList(LIST, tabHeight() + 5, count(), PopupPage.rowHeight());
		if(detail >= count())
			detail = -1;
	}

	/* 详情到了：看 AchieveTaskPage 刚读到的那个任务 */
	public static void refreshDetail(){
		// curAwardId is set just before sendTaskInfo. If the task is not in the current tab (for
		// example, the tab was switched meanwhile), detail stays unchanged.
		int i = AchieveTaskPage.findAwardIndex(tab, AchieveTaskPage.curAwardId);
		if(i >= 0)
			detail = i;
	}

	static int tabHeight(){
		return BasePaint.getFontHeight() + 10;
	}

	/* 关掉后为 0，开着为 -1 */
	public static int update(){
		if(PopupPage.closePressed()){
			if(detail < 0)
				return 0;
			detail = -1;
			return -1;
		}
		if(detail >= 0){
			int b = PopupPage.pressedButton(2);
			// Only state 1 claims, so button 0 on an unfinished task does nothing.
			if(b == 0 && taskStates[tab][detail] == 1){
				// 结果按任务详情的方式处理（任务页、活动页领奖时把它改成了 2、3）
				AchieveTaskPage.popupMode = 0;
				AchieveTaskPage.sendGainAward(taskIds[tab][detail], null);
				DrawUtil.showWaiting(TextRes.get(1911, "di_提示领取任务", null));
			}else if(b == 1){
				detail = -1;
			}
			return -1;
		}
		TabStore.update(TABS, 3);
		// A tab switch uses up the frame, so no row tap is read against the old rows.
		if(TabStore.getSelected(TABS) != tab){
			tab = TabStore.getSelected(TABS);
			ListStore.clear(LIST);
			refreshList();
			return -1;
		}
		int r = ListStore.update(LIST, 3);
		if(r >= 10000 && r - 10000 < count()){
			int i = r - 10000;
			// A non-null title means the details are already loaded, so no request is needed.
			if(taskTitles[tab][i] != null){
				detail = i;
			}else{
				AchieveTaskPage.curAwardId = taskIds[tab][i];
				AchieveTaskPage.returnType = 4;
				AchieveTaskPage.sendTaskInfo(tab, taskIds[tab][i]);
				DrawUtil.showWaiting(TextRes.get(55, "di_联网获取信息", null));
			}
		}
		return -1;
	}

	public static void draw(){
		ScreenLayout.showText(null);
		TabStore.draw(TABS);
		if(detail >= 0){
			short[] f = ScreenLayout.frame;
			int y = f[4] + tabHeight() + 10;
			ScreenLayout.drawBox(f[0] + 5, y, f[2] - 10, f[5] - tabHeight() - 15);
			// The text is built as the title, then each description line, the guide, the item text
			// and the rewards, each on its own line.
			StringBuilder sb = new StringBuilder(taskTitles[tab][detail]);
			for(int k = 0; taskDescs[tab][detail] != null && k < taskDescs[tab][detail].length; k++)
				sb.append("\n").append(taskDescs[tab][detail][k]);
			if(taskGuides[tab][detail] != null)
				sb.append("\n").append(taskGuides[tab][detail]);
			if(taskItemTexts[tab][detail] != null)
				sb.append("\n").append(taskItemTexts[tab][detail]);
			// A tab may have no reward array, in which case no reward lines are added.
			int[][] rewards = taskRewards[tab] == null ? null : taskRewards[tab][detail];
			for(int k = 0; rewards != null && k < rewards.length; k++)
				sb.append("\n").append(rewards[k][0] >= 0 ? ItemText.getItemName(rewards[k][0])
						: -rewards[k][0] - 1 < DrawUtil.descriptionNames.length ? DrawUtil.descriptionNames[-rewards[k][0] - 1] : "").append(" x").append(rewards[k][1]);
			BasePaint.setColor(ScreenLayout.textColors[2]);
			BasePaint.drawStrRect(sb.toString(), f[0] + 15, y + 10, f[0] + 15, y + 10, f[2] - 30, f[5] - tabHeight() - 35, ScreenLayout.lineSpacing);
			PopupPage.drawButtons(new String[]{taskStates[tab][detail] == 1 ? "领奖" : "未完成", "返回"});
			return;
		}
		String[] lines = new String[count()];
		for(int i = 0; i < lines.length; i++)
			lines[i] = taskNames[tab][i] + (taskStates[tab][i] == 1 ? "  (已完成)" : "");
		PopupPage.drawList(LIST, lines);
	}
}
