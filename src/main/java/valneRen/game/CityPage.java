/*
 * Switches between the city screen (status 9) and the country map (status 6), and runs the city
 * info page (status 10); `draw` and `update` choose by the current status. `open(0)` settles the
 * fief: `targetFiefId` first, then the first fief if the fief is unknown. `show` then copies it
 * into `FrontData`, `MapNames` and `GameHdPage` before setting the status. On status 9, a press
 * and release on the same building slot opens the fief page on that building, while `CityTask`,
 * `AppLauncher` and the `GameHdPage` buttons take input first. On status 10 the map button sets
 * `state` to `mapState` until `MapPage.update` returns 0.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import valneRen.PageMain;
import valneRen.conn.NetSender;
import valneRen.data.CityData;
import valneRen.data.FiefData;
import valneRen.data.PlayerData3;
import valneRen.game.widget.ButtonGroup;
import valneRen.game.widget.Tooltip;
import valneRen.gameHD.GameHdPage;

/*
 * 城池页。玩家回到的两个主界面由这里切换：open / show(0) 为封地 fief 的城池画面（状态 9），
 * open / show(2) 为国家地图（状态 6，CountryScreen）；open 还把视图对回 fief（targetFiefId 有值时先换成它），
 * show 只是回去。状态 9 画封地的建筑格子，点一格进封地页（状态 12）并打开那一格，上面是 GameHdPage 的按钮层。
 * 另有地图上别人城池的信息页（状态 10，open(cityId) / open()，由调用者切换状态）：state 为 mapState 时开着 MapPage。
 * 城池数据不在时 request 要它（0x1150，回应 0x8150 由 CountryScreen 读，loadState 为 1 时随即打开）
 */
public class CityPage {

	/**
	 * Compared with `state`; 0 means the info text is showing.
	 */
	public static final int mapState = 1;

	/* 城池画面的封地，下一次 open(0) 要换成的封地（-1 为无） */
	public static long fief = -1L;
	/**
	 * Used once by `open(0)` and then reset to -1.
	 */
	public static long targetFiefId = -1L;
	/* 信息页的城池；state 0 信息，mapState 地图 */
	public static long cityId = -1L;
	public static int state;
	/* 1 为等城池数据，到了就打开信息页 */
	public static int loadState;
	public static int requestType;
	/* 城池画面上开着的子页面：14 将领列表（CityTask），30 AppLauncher，0 无（FrontData.open） */
	public static int subView;

	/**
	 * The slot under the last press. A release must land on this same slot to open it.
	 */
	static int pressedSlot = -1;

	/* mode 0 城池画面，2 国家地图 */
	public static void open(int mode){
		if(mode == 0){
			if(targetFiefId != -1L){
				fief = targetFiefId;
				targetFiefId = -1L;
			}
			// A fief missing from the table falls back to the first fief.
			if(FiefData.indexOf(fief) < 0)
				fief = FiefData.getFief(0);
			// 官府的选中城池（各菜单的当前城池）从城池画面的封地开始
			OfficePage.selectedCityId = fief;
			subView = 0;
		}else{
			// Only `open` resets the country map, so `show(2)` returns to it as it was left.
			CountryScreen.reset();
		}
		show(mode);
	}

	public static void show(int mode){
		if(mode == 0){
			FrontData.currentFiefId = fief;
			MapNames.fiefId = fief;
			MapNames.fiefIndex = FiefData.indexOf(fief);
			GameHdPage.reset();
			ScreenLayout.needRefresh = true;
			PageMain.setStatus(9);
		}else{
			CountryScreen.prepare();
			PageMain.setStatus(6);
		}
		pressedSlot = -1;
		// Clears input so the tap that led here is not seen by the new page.
		BaseInput.clearState();
	}

	/* 信息页：清掉上一座城的状态 */
	public static void init(){
		state = 0;
		loadState = 0;
		ScreenLayout.needRefresh = true;
	}

	public static void setCity(long id){
		cityId = id;
	}

	public static void open(){
		open(cityId);
	}

	/* 信息页显示城池 id */
	public static void open(long id){
		cityId = id;
		state = 0;
		FiefView.cityId = id;
		MainState.garrisonCity = id;
		MapPage.mode = 1;
	}

	/* 请求 0x1150：byte 种类（0 城池数据）, long 城池, UTF 城名（无为 ""） */
	public static void request(int type, long id, String name){
		requestType = type;
		BaseIO.openDos("reqCityData");
		BaseIO.writeByte("reqCityData", type);
		BaseIO.writeLong("reqCityData", id);
		BaseIO.writeUTF("reqCityData", name == null ? "" : name);
		byte[] data = BaseIO.dos2DataArray("reqCityData");
		BaseIO.closeDos("reqCityData");
		NetSender.send((short) 0x1150, data);
	}

	/* 画面的数据是否已到：0 城池画面（第一座封地的建筑），2 国家地图（城池表） */
	public static boolean isUnlocked(int mode){
		// Mode 0 checks only the first fief's buildings; any other mode checks that the city list
		// is not empty.
		if(mode == 0)
			return FiefData.buildingTypes.length > 0 && FiefData.buildingTypes[0] != null && FiefData.buildingTypes[0].length > 0;
		return CityData.ids.length > 0;
	}

	// ---------------- 城池画面（状态 9） ----------------

	static final int COLS = 4;

	/* 建筑格子 i 的 {x, y, w, h}：在标题行与底部按钮栏之间排成 COLS 列 */
	static int[] slotRect(int i, int n){
		int w = BaseUtil.getScreenW(), h = BaseUtil.getScreenH();
		int top = 90, bottom = h - ScreenLayout.buttonBarHeight - 10;
		int rows = (n + COLS - 1) / COLS;
		// Example: an 800×480 screen with a 60-high button bar and n=10 gives top 90, bottom 410,
		// 3 rows, cw 190 and ch min(90, 106)=90. Slot 5 is then at (214, 184), 182×82. When n is
		// 0, rows is 0 and ch is set to 0 rather than dividing by zero.
		int cw = (w - 40) / COLS, ch = rows == 0 ? 0 : Math.min(90, (bottom - top) / rows);
		return new int[]{20 + i % COLS * cw + 4, top + i / COLS * ch + 4, cw - 8, ch - 8};
	}

	static void drawCity(){
		// 刚进游戏、第一个状态同步还没到：还没有封地，画等待框
		if(FiefData.indexOf(fief) < 0){
			DrawUtil.drawLoading();
			return;
		}
		int w = BaseUtil.getScreenW(), h = BaseUtil.getScreenH();
		BasePaint.setClip(0, 0, w, h);
		BasePaint.setColor(0x4A3B26);
		BasePaint.fillRect(0, 0, w, h);
		int f = FiefData.indexOf(fief);
		if(f >= 0){
			String title = FiefData.names[f] + "  Lv" + FiefData.levels[f];
			BasePaint.setColor(ScreenLayout.colors[0]);
			BasePaint.drawString(title, (w - BasePaint.getStringWidth(title)) / 2, 50, 0);
			// The fief index can pass the end of `buildingTypes`, in which case no slots are
			// drawn.
			byte[] types = f < FiefData.buildingTypes.length ? FiefData.buildingTypes[f] : null;
			int n = types == null ? 0 : types.length;
			// 资源行在格子下面（标题下的一行有主界面的按钮）
			String res = "铜钱 " + PlayerData3.copper + "   粮食 " + PlayerData3.grain + "   人口 " + PlayerData3.popUsed + "/" + PlayerData3.popLimit;
			// The resource line goes under the last slot. `Math.max(n, 1)` places it as if there
			// were one slot when there are none.
			int[] last = slotRect(Math.max(n, 1) - 1, Math.max(n, 1));
			BasePaint.setColor(ScreenLayout.colors[2]);
			BasePaint.drawString(res, (w - BasePaint.getStringWidth(res)) / 2, last[1] + last[3] + 12, 0);
			BasePaint.setFont(0, ScreenLayout.nameFontSize);
			for(int i = 0; i < n; i++){
				int[] r = slotRect(i, n);
				BasePaint.fillAlphaRect(i == pressedSlot ? 0xC8A25A : 0x000000, 50, r[0], r[1], r[2], r[3]);
				BasePaint.setColor(0xC8A25A);
				BasePaint.drawRect(r[0], r[1], r[2] - 1, r[3] - 1);
				// A negative type is an empty slot: its frame is drawn, but no icon or name.
				if(types[i] < 0)
					continue;
				int lv = FiefData.buildingLevels[f][i];
				short icon = FiefData.getBuildingIcon(types[i], lv);
				BaseRes.drawPng(icon, r[0] + (r[2] - BaseRes.getResWidth(icon, 0)) / 2, r[1] + 2, 0);
				String name = FiefData.getBuildingName(types[i]) + " " + lv;
				BasePaint.setColor(ScreenLayout.colors[2]);
				BasePaint.drawString(name, r[0] + (r[2] - BasePaint.getStringWidth(name)) / 2, r[1] + r[3] - BasePaint.getFontHeight() - 2, 0);
			}
			BasePaint.resetDefaultFont();
		}
		// The button layer is drawn over the grid. `CityTask`, when active, is drawn in place of
		// `AppLauncher`.
		GameHdPage.draw();
		if(CityTask.active)
			CityTask.paint();
		else if(subView == 30)
			AppLauncher.draw();
	}

	static void updateCity(){
		// 封地不在封地表里（登录时同步还没到）：封地到了就对回第一块封地
		if(FiefData.indexOf(fief) < 0){
			// `open(0)` moves to the first fief once any fief exists; until then, nothing else
			// runs.
			if(FiefData.getIds().length > 0)
				open(0);
			return;
		}
		if(GameHdPage.rectTop == null)
			GameHdPage.reset();
		if(CityTask.active){
			// A return value of 0 means `CityTask` closed, which clears `subView`.
			if(CityTask.run() == 0)
				subView = 0;
			return;
		}
		if(subView == 30){
			if(AppLauncher.update() == 0)
				subView = 0;
			return;
		}
		// A positive result means the button layer took the input, and any pending slot press is
		// dropped.
		if(GameHdPage.handleInput(1) > 0){
			pressedSlot = -1;
			return;
		}
		int f = FiefData.indexOf(fief);
		int n = f < 0 || f >= FiefData.buildingTypes.length || FiefData.buildingTypes[f] == null ? 0 : FiefData.buildingTypes[f].length;
		for(int i = 0; i < n; i++){
			int[] r = slotRect(i, n);
			// The press only marks the slot; opening waits for the release.
			if(BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, r[0], r[1], r[2], r[3]))
				pressedSlot = i;
			if(pressedSlot == i && BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, r[0], r[1], r[2], r[3])){
				// 进封地页，与主界面的封地按钮相同，再打开这一格（与封地页建筑页签上点开一行相同）
				pressedSlot = -1;
				BaseInput.clearState();
				// The current status is saved as the temporary one so the fief page can return
				// here.
				PageMain.setTempStatus(PageMain.getStatus());
				FiefPage.setFief(fief);
				FiefPage.init();
				PageMain.setStatus(12);
				ArmyPage.selectTab(1);
				ArmyPage.pageState2 = 3;
				Tooltip.close();
				ButtonGroup.clearAll();
				ArmyPage.openEmployByState(fief, i);
				return;
			}
		}
		// Reached only when no slot was opened, so a release anywhere drops the pending press.
		if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH()))
			pressedSlot = -1;
	}

	// ---------------- 城池信息页（状态 10） ----------------

	static int[] mapButton(){
		int bw = ScreenLayout.buttonWidth(), bh = ScreenLayout.buttonHeight();
		return new int[]{ScreenLayout.frame[0], ScreenLayout.buttonY, bw, bh};
	}

	static void drawInfo(){
		ScreenLayout.drawHeaderText(CityData.getCityName(cityId));
		short[] fr = ScreenLayout.frame;
		ScreenLayout.drawBox(fr[0] + 5, fr[4] + 5, fr[2] - 10, fr[5] - 10);
		int x = fr[0] + 15, y = fr[4] + 15, lh = BasePaint.getFontHeight() + 8;
		int type = CityData.typeOf(cityId);
		// Shows four lines: level text, type name (blank when out of range), coordinates with
		// region, and owner. Only the first line uses `colors[0]`.
		String[] lines = {CityData.getLevelText(CityData.getLevel(cityId)),
				type >= 0 && type < CityData.typeNames.length ? CityData.typeNames[type] : "",
				"(" + CityData.getX(cityId) + "," + CityData.getY(cityId) + ")  " + CityData.regionOf(cityId),
				CityData.getOwnerName(cityId)};
		for(int i = 0; i < lines.length; i++, y += lh){
			BasePaint.setColor(ScreenLayout.colors[i == 0 ? 0 : 2]);
			BasePaint.drawString(lines[i], x, y, 0);
		}
		int[] b = mapButton();
		DrawUtil.drawTextButton(b[0], b[1], 40, b[2], "地图", false);
		if(state == mapState)
			MapPage.draw();
	}

	static void updateInfo(){
		// While the map is open, only `MapPage` gets input.
		if(state == mapState){
			if(MapPage.update() == 0)
				state = 0;
			return;
		}
		if(ScreenLayout.closeTapped()){
			PageMain.invokeReturn();
			return;
		}
		int[] b = mapButton();
		if(BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, b[0], b[1], b[2], b[3])){
			BaseInput.clearState();
			// `mapState` is set before `MapPage` is opened, so the next frame goes to the map
			// branch.
			state = mapState;
			MapPage.open(null, 5, cityId, CityData.getCityName(cityId));
			MapPage.show();
		}
	}

	/* 每帧：状态 9 城池画面，状态 10 城池信息页 */
	public static void draw(){
		if(PageMain.getStatus() == 10)
			drawInfo();
		else
			drawCity();
	}

	public static void update(){
		if(PageMain.getStatus() == 10)
			updateInfo();
		else
			updateCity();
	}
}
