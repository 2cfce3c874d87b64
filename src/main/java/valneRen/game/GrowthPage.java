package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.PageMain;
import valneRen.game.GameWidgets.ButtonBar;
import valneRen.game.GameWidgets.ButtonPanel;
import valneRen.game.GameWidgets.ListStore;

/*
 * 成长页（状态 66）：任务与成就页 AchieveTaskPage 的页面，level 为打开的视图
 * （AchieveTaskPage.viewMode：0 任务表，3 成就表），update 时生效；update 返回 0 时本页关掉。
 * 成就表的回应（请求 0x1180 reqChieveList，回应 0x8180；请求 0x1184 reqChieveDetail，回应 0x8184）
 * 读进 AchieveTaskPage。另记新成就、新称号和要跳到的成就（0x8186 - 0x818B，高清版 0xA181），
 * 成就页（AchievePage）据此加亮、播放特效、标为已看。
 */
public class GrowthPage {

	/* 打开后的视图（AchieveTaskPage.viewMode） */
	public static byte level;
	/* 新成就的名字；已看过的为 true。unlocked* 是同一份（已看过的不再播放特效） */
	public static int entryCount;
	public static String[] entryNames = new String[0];
	public static boolean[] entryViewed = new boolean[0];
	public static int unlockedCount;
	public static String[] unlockedNames = entryNames;
	public static boolean[] unlockedShown = entryViewed;
	/* 新称号；还没激活过的为 true */
	public static int slotCount;
	public static long[] slotIds = new long[0];
	public static boolean[] slotActive = new boolean[0];
	/* 成就页打开时要翻到的成就，无为 null */
	public static long[] pendingAchieveIds;

	static int shownLevel = -1;

	/* 打开任务页签 tab */
	public static void open(int tab){
		AchieveTaskPage.curMenu = (byte) tab;
		AchieveTaskPage.taskCursor = 0;
		level = 0;
		shownLevel = -1;
		AchieveTaskPage.release_sendInit();
	}

	/* 打开者在 open 之后才定 level：视图在第一次 update 或 draw 时按它布置 */
	static void layout(){
		if(level != shownLevel){
			shownLevel = level;
			AchieveTaskPage.viewMode = level;
			AchieveTaskPage.subState = 0;
			AchieveTaskPage.initLayout();
		}
	}

	/* 关掉后为 0，开着为 -1。领到奖励后（AchieveTaskPage.onGainAward 置上 RewardPage.refresh）重新要这一页的成就表，列表按新的状态重建 */
	public static int update(){
		layout();
		int page = AchieveTaskPage.destPage;
		if(RewardPage.refresh && page >= 0 && page < 3 && AchieveTaskPage.pageRange != null && AchieveTaskPage.pageRange[page] != null){
			RewardPage.refresh = false;
			AchieveTaskPage.received[page] = true;
			AchieveTaskPage.sendChieveList(page, AchieveTaskPage.pageRange[page][1]);
		}
		return AchieveTaskPage.handleInput();
	}

	public static void draw(){
		layout();
		AchieveTaskPage.draw();
	}

	/*
	 * 0x8180 成就表一页（请求 0x1180：byte 页签, short 页码）：byte 页签（0..2）, short 页数, short 当前页,
	 * long 成就点数, int 排名, short 已完成数, short 总数, byte 条数, 每条 long id, UTF 名, byte 状态（0 未开启 1 未完成 2 已完成 3 已达成）
	 */
	public static void onPacket8180(String s){
		int page = BaseIO.readByte(s);
		short count = BaseIO.readShort(s), current = BaseIO.readShort(s);
		AchieveTaskPage.scoreValue = BaseIO.readLong(s);
		AchieveTaskPage.rankValue = BaseIO.readInt(s);
		AchieveTaskPage.doneCount = BaseIO.readShort(s);
		AchieveTaskPage.totalCount = BaseIO.readShort(s);
		int n = BaseIO.readByte(s);
		long[] ids = new long[n];
		String[] names = new String[n];
		byte[] states = new byte[n];
		for(int i = 0; i < n; i++){
			ids[i] = BaseIO.readLong(s);
			names[i] = BaseIO.readUTF(s);
			states[i] = BaseIO.readByte(s);
		}
		DrawUtil.waiting = false;
		if(page < 0 || page > 2)
			return;
		if(AchieveTaskPage.reqIds == null){
			AchieveTaskPage.reqIds = new long[4][];
			AchieveTaskPage.titleNames = new String[4][];
			AchieveTaskPage.itemStates = new byte[4][];
			AchieveTaskPage.pageRange = new short[4][];
		}
		AchieveTaskPage.reqIds[page] = ids;
		AchieveTaskPage.titleNames[page] = names;
		AchieveTaskPage.itemStates[page] = states;
		AchieveTaskPage.pageRange[page] = new short[]{count, current};
		AchieveTaskPage.received[page] = false;
		if(AchieveTaskPage.destPage == page){
			AchieveTaskPage.achieveItemH = 40;
			ListStore.clear(AchieveTaskPage.listKey);
			for(int i = 0; i < n; i++)
				ListStore.addItem(AchieveTaskPage.listKey, AchieveTaskPage.achieveItemH);
			ListStore.setSelected(AchieveTaskPage.listKey, 0);
		}
	}

	/* 0x8182 成就点数：long 成就点数, int 排名, short 已完成数, short 总数 */
	public static void onPacket8182(String s){
		AchieveTaskPage.scoreValue = BaseIO.readLong(s);
		AchieveTaskPage.rankValue = BaseIO.readInt(s);
		AchieveTaskPage.doneCount = BaseIO.readShort(s);
		AchieveTaskPage.totalCount = BaseIO.readShort(s);
	}

	/* 0x8184 一条成就的说明（请求 0x1184：long id）：byte 结果, UTF 说明。成功时打开 AchieveTaskPage 的说明面板（subState 1）：
	 * 说明在框里可滚动，框下一行是按钮，已达成未领（pendingState 2）时为 领奖、返回，否则只有 返回（字在图上） */
	public static void onPacket8184(String s){
		byte result = BaseIO.readByte(s);
		String text = BaseIO.readUTF(s);
		DrawUtil.waiting = false;
		if(result != 0){
			DrawUtil.showMessage(text);
			return;
		}
		AchieveTaskPage.detailText = text;
		int x = DrawHelper.frameX + 5, w = BaseUtil.getScreenW() - 10 - DrawHelper.frameX * 2;
		int top = BaseRes.getResHeight(2933, 0) + DrawHelper.frameY + 20;
		int y = DrawHelper.frameY + DrawHelper.frameH - 4 - AchieveTaskPage.iconSize;
		ButtonPanel.create(AchieveTaskPage.panelKey, new short[]{(short) x, (short) top, (short) w, (short) (y - 5 - top)});
		ButtonPanel.setContentSize(AchieveTaskPage.panelKey, w, DrawUtil.getTextHeight(text, w - 25) + 10);
		String bar = AchieveTaskPage.receiveKey;
		ButtonBar.clear(bar);
		if(AchieveTaskPage.pendingState == 2){
			ButtonPanel.defineButton("achievereceive", 8, 2639, 2639, null, AchieveTaskPage.panelW);
			ButtonBar.addButton(bar, "achievereceive", x + 5, y);
		}
		ButtonPanel.defineButton("achievedetailreturn", 8, 2547, 2547, null, AchieveTaskPage.panelW);
		ButtonBar.addButton(bar, "achievedetailreturn", x + w - AchieveTaskPage.panelW - 5, y);
		AchieveTaskPage.inputFocus = 1;
		AchieveTaskPage.subState = 1;
	}

	/* 新成就：short 条数, 每条 UTF 名 */
	static void readEntries(String s){
		int n = BaseIO.readShort(s);
		String[] names = new String[n];
		for(int i = 0; i < n; i++)
			names[i] = BaseIO.readUTF(s);
		entryNames = unlockedNames = names;
		entryViewed = unlockedShown = new boolean[n];
		entryCount = unlockedCount = n;
		if(n > 0)
			GameConfig.newAchievement = GameConfig.tutorialActive = GameConfig.achieveTip = true;
	}

	/* 新称号：short 个数, 每个 long id */
	static void readTitles(String s){
		int n = BaseIO.readShort(s);
		slotIds = new long[n];
		slotActive = new boolean[n];
		for(int i = 0; i < n; i++){
			slotIds[i] = BaseIO.readLong(s);
			slotActive[i] = true;
		}
		slotCount = n;
		if(n > 0)
			GameConfig.newTitle = GameConfig.callTip = true;
	}

	/* 0x8186 新成就：short 条数, 每条 UTF 名 */
	public static void onPacket8186(String s){
		readEntries(s);
	}

	/* 0x8188 新称号：short 个数, 每个 long id */
	public static void onPacket8188(String s){
		readTitles(s);
	}

	/* 0x818A 要翻到的成就：short 个数, 每个 long id（0 个为无） */
	public static void onPacket818A(String s){
		int n = BaseIO.readShort(s);
		long[] ids = new long[n];
		for(int i = 0; i < n; i++)
			ids[i] = BaseIO.readLong(s);
		pendingAchieveIds = n > 0 ? ids : null;
	}

	/* 0x818B 清掉标记：byte 种类（0 新成就，1 新称号） */
	public static void onPacket818B(String s){
		if(BaseIO.readByte(s) == 0){
			entryCount = unlockedCount = 0;
			GameConfig.newAchievement = GameConfig.tutorialActive = false;
		}else{
			slotCount = 0;
			GameConfig.newTitle = false;
		}
	}

	/* 0xA181 高清版的新成就与新称号：short 条数, 每条 UTF 名；short 个数, 每个 long id */
	public static void onPacketA181(String s){
		readEntries(s);
		readTitles(s);
		if(PageMain.getStatus() == 75)
			GameConfig.redrawNeeded = true;
	}
}
