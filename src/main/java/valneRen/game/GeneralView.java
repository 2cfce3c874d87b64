/*
 * Keeps the viewed general, its group and the list rows in static fields shared with CityTask and
 * BuildData. open sets the group and CityTask's mode, then reload rebuilds the rows from
 * BuildData.ids[group], selects the general and sends request 0x1160. runList re-syncs the rows
 * when the id table's length changes and turns a confirmed CityTask row into a reload. runDetail
 * maps the prisoner buttons to ArmyPage requests.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import valneRen.conn.NetSender;
import valneRen.data.BuildData;
import valneRen.game.GameWidgets.ListBox;

/*
 * 一组将领（BuildData 的组：0 自己的，1 俘虏）的列表与一名将领的详情，由 ArmyPage 打开，
 * 画在 CityTask 上（paintMain 列表，paintExtra 详情），列表的输入也由它收。详情向服务器要（请求 0x1160，回应 0x8160 由 CityTask 读）。
 */
public class GeneralView {

	/* 看的将领 */
	public static long generalId = -1L;
	/* 列表的行（ListBox 的键）与重新载入后要回到的行 */
	public static String listName = "generalViewList";
	public static int listIndex;
	/* 列表开着时将领表变了：关掉后由调用方重新载入（reload 清掉） */
	public static int result;
	/* 列表刷新后已没有将领：列表随之关掉 */
	public static boolean refreshed;

	/**
	 * Index into BuildData.ids; group 1 enables the prisoner buttons in runDetail.
	 */
	static int group;

	/* 看组 g 的将领 id 的详情 */
	public static void open(long id, int g){
		group = g;
		result = 0;
		// State 1 is what runList reads after CityTask.run() as a confirmed row.
		CityTask.listMode = g;
		CityTask.state = 1;
		reload(id);
	}

	/* 列表的行数随将领表 */
	static void layout(long[] ids){
		CityTask.heroIds = ids;
		ListBox.clear(listName);
		for(int i = 0; i < ids.length; i++)
			ListBox.add(listName, PopupPage.rowHeight());
	}

	/* 按将领表重排列表，选中将领 id，并向服务器要它的详情 */
	public static void reload(long id){
		generalId = id;
		result = 0;
		layout(BuildData.ids[group]);
		// An id missing from the group gives a negative index, which leaves the previous selection
		// in place; the request is sent anyway.
		int i = BuildData.indexOf(group, id);
		if(i >= 0){
			CityTask.selectedHero = i;
			ListBox.select(listName, i);
		}
		// The body is the group byte, then the id long, so group 1 with id 42 gives 9 bytes.
		BaseIO.openDos("reqGeneralInfo");
		BaseIO.writeByte("reqGeneralInfo", group);
		BaseIO.writeLong("reqGeneralInfo", id);
		byte[] body = BaseIO.dos2DataArray("reqGeneralInfo");
		BaseIO.closeDos("reqGeneralInfo");
		NetSender.send((short) 0x1160, body);
	}

	/*
	 * 俘虏（组 1）详情底行的按钮：劝降问代价与成功率（0x1233，ArmyPage.onPersuadeResult），诱降按问到的成功率劝降
	 * （0x1235，结果 ArmyPage.autoGet），释放（0x1238，ArmyPage.onReleaseResult，详情随之关掉）
	 */
	public static final String[] PRISONER_ACTIONS = {"劝降", "诱降", "释放"};

	/* 详情：关掉后为 0，开着为 -1 */
	public static int runDetail(){
		// For group 0, b stays -1, so only the close button can end the detail.
		int b = group == 1 ? PopupPage.pressedButton(PRISONER_ACTIONS.length) : -1;
		if(b == 0){
			CityTask.targetId = generalId;
			ArmyPage.sendPrisonerCtrl(0, generalId);
		}else if(b == 1){
			// Lure passes tipAmount2, the rate from the earlier persuade query, truncated to int.
			ArmyPage.fiefId = ArmyPage.cacheKey;
			ArmyPage.sendPrisonerLure(0x1235, ArmyPage.cacheKey, generalId, (int) ArmyPage.tipAmount2);
		}else if(b == 2)
			ArmyPage.sendPrisonerLure(0x1238, ArmyPage.cacheKey, generalId, 0);
		// Release closes the detail at once, as close does, by putting CityTask in state 0.
		if(b == 2 || PopupPage.closePressed()){
			CityTask.setState((byte) 0);
			return 0;
		}
		return -1;
	}

	/* 列表（输入由 CityTask 收）：关掉后为 0，开着为 1；确认一行即要那名将领的详情 */
	public static int runList(){
		long[] ids = BuildData.ids[group];
		// Only a change in count is detected; a table that changes but keeps its length keeps the
		// old rows.
		if(ids.length != ListBox.getCount(listName)){
			result = 1;
			refreshed = ids.length == 0;
			layout(ids);
		}
		if(CityTask.run() == 0)
			return 0;
		if(CityTask.state == 1){
			CityTask.state = 0;
			// Guards against a selection past the end after the table shrank.
			if(CityTask.selectedHero < ids.length)
				reload(ids[CityTask.selectedHero]);
		}
		// Re-selecting on every call keeps ListBox in step with CityTask's selection.
		ListBox.select(listName, CityTask.selectedHero);
		return 1;
	}
}
