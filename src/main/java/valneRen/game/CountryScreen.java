/*
 * Renders the world map in layers: the loaded map image, a tile grid and city boxes offset by
 * viewX and viewY, then the main button layer and any open sub-page on top. update routes input in
 * this order: open sub-page, pending coordinate text, button layer, back key, arrow scrolling,
 * then pointer drag or tap. One tap selects a city; a second tap enters its fief page or its info
 * page. A city not yet loaded is fetched first and opened from the 0x8150 reply while
 * CityPage.loadState is 1.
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
import valneRen.data.MapData;
import valneRen.data.TextRes;
import valneRen.gameHD.GameHdPage;
import valneRen.gameHD.UiHelper;

/*
 * 国家（世界地图）页，状态 6：城池按坐标（一格 64 像素）画在地图上，拖动卷动，点一下选中城池，再点进入
 * （自己的封地进城池页状态 9，别人的城池进城池信息页状态 10），上面是主界面 GameHdPage 的按钮层。
 * viewX / viewY 是视图左上角的像素坐标，GameHdPage 显示的坐标为 viewX / 64 + 3、viewY / 64 + 2，即视图中间那格。
 * viewMode：0 地图，4 地图上开着子页面 subView（24 将领列表 CityTask，32 AppLauncher），
 * 6 定位到某城查看（返回键回到 setTempStatus 记下的状态）。
 * 请求 / 回应：0x1150 / 0x8150 一座城池的数据（CityPage.request），0x1152 / 0x8152 一片区域的城池（locate）
 */
public class CountryScreen {

	static final int TILE = 64;
	static final String COORD_KEY = "worldCoord";
	static final String WORLD_MAP = "worldmap";

	public static int viewMode;
	public static int subView;
	public static int viewX, viewY;
	/* 选中的城池与区域（-1 为无） */
	public static long currentCity = -1L;
	public static int currentZone;
	/* 世界地图已载入时为地图名；null 为未载入 */
	public static String mapImage;

	static boolean dragging, moved, coordInput;
	static int lastX, lastY;

	/* 回到地图：关掉子页面与定位，清掉选择 */
	public static void reset(){
		viewMode = 0;
		subView = 0;
		currentCity = -1L;
		dragging = false;
		coordInput = false;
	}

	/* 进入状态 6 之前：载入地图、排好主界面按钮，视图放在第一座封地上 */
	public static void prepare(){
		MapLoader.load(WORLD_MAP, -1, viewX, viewY, -1, 0);
		mapImage = WORLD_MAP;
		GameHdPage.reset();
		ScreenLayout.needRefresh = true;
		// The view moves to the first fief's city only when it is still at (0, 0) and a fief
		// exists.
		if(viewX == 0 && viewY == 0 && FiefData.getIds().length > 0){
			long city = FiefData.cityIds[0];
			locate(CityData.getX(city) * TILE, CityData.getY(city) * TILE);
		}
	}

	/* 视图对准像素坐标 (x, y)，并要这片区域的城池 */
	public static void locate(int x, int y){
		// Puts the target tile three tiles from the left and two from the top: x = 640 (tile 10)
		// gives viewX 448, and 448/64 + 3 = 10 again. Near the map edge the clamp at 0 leaves the
		// city off-center.
		viewX = Math.max(0, x - 3 * TILE);
		viewY = Math.max(0, y - 2 * TILE);
		// The area request takes tile coordinates, not pixels.
		requestArea(x / TILE, y / TILE);
	}

	/* 视图对准城池 cityId 并选中它 */
	public static void focus(long cityId){
		currentCity = cityId;
		locate(CityData.getX(cityId) * TILE, CityData.getY(cityId) * TILE);
	}

	/* 位置编码：高 32 位城池，再 16 位区域，x、y 各 8 位 */
	public static long packPosition(long city, int x, int y, int zone){
		// Each field is masked to its width before shifting. City 2, zone 1, x 5, y 7 gives
		// 0x0000000200010507; x or y above 255 wrap.
		return city << 32 | (long) (zone & 0xFFFF) << 16 | (x & 0xFF) << 8 | y & 0xFF;
	}

	/* 进入封地 fiefId 的城池页；zone 不小于 0 时记为当前区域。进入了为 1，不是自己的封地为 0 */
	public static int enterCity(int zone, long fiefId){
		// Only the player's own fiefs can be entered; any other id returns 0 and changes nothing.
		if(FiefData.indexOf(fiefId) < 0)
			return 0;
		if(zone >= 0)
			currentZone = zone;
		CityPage.fief = fiefId;
		CityPage.open(0);
		return 1;
	}

	/* 输入坐标 "x,y" 跳过去 */
	public static void openCoordInput(){
		coordInput = true;
		// The prefilled text is the tile at the view center, using the same offsets as locate;
		// input is limited to 9 characters.
		BaseInput.showText(COORD_KEY, "坐标", (viewX / TILE + 3) + "," + (viewY / TILE + 2), 0, 1, 9, 0, false);
	}

	/* 请求 0x1152：short x, short y（格） */
	static void requestArea(int x, int y){
		BaseIO.openDos("reqWorldArea");
		BaseIO.writeShort("reqWorldArea", x);
		BaseIO.writeShort("reqWorldArea", y);
		byte[] data = BaseIO.dos2DataArray("reqWorldArea");
		BaseIO.closeDos("reqWorldArea");
		NetSender.send((short) 0x1152, data);
	}

	/* 城池数据：byte 结果（0 成功）, 成功时 MapData.readCity 的一座城；城池页在等它时打开（状态 10） */
	public static void onPacket8150(String s){
		byte result = BaseIO.readByte(s);
		DrawUtil.waiting = false;
		// 等待框可能是 DrawUtil 的，也可能是一级菜单（内政）用 UiHelper 开的：那时也随即打开
		boolean menu = UiHelper.waiting && UiHelper.menuPending;
		if(menu)
			UiHelper.reset();
		if(result != 0){
			// A failure clears loadState, so a later reply does not open a page.
			CityPage.loadState = 0;
			DrawUtil.showTip(TextRes.get(314, "di_提示其他错误", null));
			return;
		}
		MapData.readCity(s);
		// The info page opens only when a tap or the menu was waiting; any other 0x8150 reply only
		// fills MapData.
		if(CityPage.loadState == 1 || menu){
			CityPage.loadState = 0;
			// The current status is saved so going back returns to it.
			PageMain.setTempStatus(PageMain.getStatus());
			PageMain.setStatus(10);
			CityPage.init();
			CityPage.open(MapData.current);
		}
	}

	/* 区域：byte 世界模式（WorldState）, short 城数, 每座 MapData.readCity 的内容 */
	public static void onPacket8152(String s){
		WorldState.mode = BaseIO.readByte(s);
		int n = BaseIO.readShort(s);
		for(int i = 0; i < n; i++)
			MapData.readCity(s);
		mapImage = WORLD_MAP;
		// 视图还没放好（第一座封地的城池刚到）：放在它上面
		if(viewX == 0 && viewY == 0 && FiefData.getIds().length > 0 && CityData.indexOf(FiefData.cityIds[0]) >= 0){
			long city = FiefData.cityIds[0];
			viewX = Math.max(0, (CityData.getX(city) - 3) * TILE);
			viewY = Math.max(0, (CityData.getY(city) - 2) * TILE);
		}
	}

	static boolean isOwnCity(long cityId){
		for(int i = 0; i < FiefData.cityIds.length; i++){
			if(FiefData.cityIds[i] == cityId)
				return true;
		}
		return false;
	}

	/* 城池在屏幕上的方框 */
	static int[] cityRect(int i){
		// Cities are drawn as 48-pixel boxes 8 pixels inside their 64-pixel tile.
		return new int[]{CityData.xs[i] * TILE - viewX + 8, CityData.ys[i] * TILE - viewY + 8, TILE - 16, TILE - 16};
	}

	public static void draw(){
		int w = BaseUtil.getScreenW(), h = BaseUtil.getScreenH();
		BasePaint.setClip(0, 0, w, h);
		BasePaint.setColor(0x2F4A2A);
		BasePaint.fillRect(0, 0, w, h);
		// The map image is drawn only once MapNames reports it as the current map; otherwise only
		// the background and grid show.
		if(mapImage != null && mapImage.equals(MapNames.currentMap)){
			BaseRes.setMapOffX(mapImage, viewX);
			BaseRes.setMapOffY(mapImage, viewY);
			BaseRes.drawMap(mapImage);
		}
		BasePaint.setColor(0x3C5C35);
		// The grid starts at minus the view's offset within a tile: viewX 100 puts the first line
		// at x = -36.
		for(int x = -(viewX % TILE); x < w; x += TILE)
			BasePaint.drawLine(x, 0, x, h);
		for(int y = -(viewY % TILE); y < h; y += TILE)
			BasePaint.drawLine(0, y, w, y);
		BasePaint.setFont(0, ScreenLayout.nameFontSize);
		for(int i = 0; i < CityData.ids.length; i++){
			int[] r = cityRect(i);
			// Cities lying wholly off screen are skipped.
			if(r[0] + TILE < 0 || r[1] + TILE < 0 || r[0] > w || r[1] > h)
				continue;
			short icon = CityData.getIconId(CityData.types[i]);
			if(BaseRes.isResExist(icon)){
				BaseRes.drawPng(icon, r[0] + (r[2] - BaseRes.getResWidth(icon, 0)) / 2, r[1] + (r[3] - BaseRes.getResHeight(icon, 0)) / 2, 0);
			}else{
				// Without an icon the box is gold for own cities, grey when the owner name is
				// empty, and red otherwise.
				BasePaint.setColor(isOwnCity(CityData.ids[i]) ? 0xE0B040 : CityData.owners[i].length() == 0 ? 0x8A8A8A : 0xB04030);
				BasePaint.fillRect(r[0], r[1], r[2], r[3]);
			}
			if(CityData.ids[i] == currentCity){
				BasePaint.setColor(0xFFFF00);
				BasePaint.drawRect(r[0] - 3, r[1] - 3, r[2] + 6, r[3] + 6);
			}
			String name = CityData.names[i];
			BasePaint.setColor(0xFFFFFF);
			BasePaint.drawString(name, r[0] + (r[2] - BasePaint.getStringWidth(name)) / 2, r[1] + r[3] + 2, 0);
		}
		BasePaint.resetDefaultFont();
		if(currentCity != -1L && CityData.indexOf(currentCity) >= 0){
			String info = CityData.getCityName(currentCity) + " " + CityData.getLevelText(CityData.getLevel(currentCity))
					+ " (" + CityData.getX(currentCity) + "," + CityData.getY(currentCity) + ") " + CityData.getOwnerName(currentCity);
			int th = BasePaint.getFontHeight() + 10;
			// The info strip sits just above the button bar.
			BasePaint.fillAlphaRect(0x000000, 60, 0, h - th - ScreenLayout.buttonBarHeight, w, th);
			BasePaint.setColor(0xFFFFFF);
			BasePaint.drawString(info, (w - BasePaint.getStringWidth(info)) / 2, h - th - ScreenLayout.buttonBarHeight + 5, 0);
		}
		GameHdPage.draw();
		if(viewMode == 4){
			if(subView == 24)
				CityTask.paint();
			else if(subView == 32)
				AppLauncher.draw();
		}
	}

	public static void update(){
		// The button layer is laid out on demand if it was never reset.
		if(GameHdPage.rectTop == null)
			GameHdPage.reset();
		if(viewMode == 4){
			// 子页面关掉后回到地图
			if(subView == 24 ? CityTask.run() == 0 : subView != 32 || AppLauncher.update() == 0){
				viewMode = 0;
				subView = 0;
			}
			return;
		}
		if(coordInput){
			String text = BaseInput.getText(COORD_KEY, null);
			if(text != null){
				coordInput = false;
				BaseInput.clearText(COORD_KEY);
				String[] xy = scriptAPI.extAPI.ExtAPI.split(text, ",");
				// Only two comma-separated digit strings cause a jump; any other text is dropped,
				// and the box closes either way.
				if(xy.length == 2 && BaseUtil.isDigital(xy[0].trim()) && BaseUtil.isDigital(xy[1].trim()))
					locate(BaseUtil.intValue(xy[0].trim()) * TILE, BaseUtil.intValue(xy[1].trim()) * TILE);
			}
		}
		// A press taken by the button layer also cancels any drag, so its release is not treated
		// as a map tap.
		if(GameHdPage.handleInput(0) > 0){
			dragging = false;
			return;
		}
		// In mode 6 the right soft key leaves through the saved return status.
		if(viewMode == 6 && BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT_SOFT)){
			viewMode = 0;
			PageMain.invokeReturn();
			return;
		}
		int w = BaseUtil.getScreenW(), h = BaseUtil.getScreenH();
		// Arrow keys scroll a whole tile; only the low side is clamped at 0.
		if(BaseInput.isSingleKeyPressed(BaseInput.KEY_LEFT))
			viewX = Math.max(0, viewX - TILE);
		if(BaseInput.isSingleKeyPressed(BaseInput.KEY_RIGHT))
			viewX += TILE;
		if(BaseInput.isSingleKeyPressed(BaseInput.KEY_UP))
			viewY = Math.max(0, viewY - TILE);
		if(BaseInput.isSingleKeyPressed(BaseInput.KEY_DOWN))
			viewY += TILE;
		if(BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, 0, 0, w, h)){
			dragging = true;
			moved = false;
			lastX = BaseInput.getPointX();
			lastY = BaseInput.getPointY();
		}
		if(dragging && BaseInput.isPointerAction(BaseInput.POINTER_DRAGGED, 0, 0, w, h)){
			int dx = BaseInput.getPointX() - lastX, dy = BaseInput.getPointY() - lastY;
			// A drag scrolls only after moving more than 8 pixels in total. dx 5 and dy 4 give 9
			// and scroll, while smaller jitter still counts as a tap on release.
			if(moved || Math.abs(dx) + Math.abs(dy) > 8){
				moved = true;
				viewX = Math.max(0, viewX - dx);
				viewY = Math.max(0, viewY - dy);
				lastX = BaseInput.getPointX();
				lastY = BaseInput.getPointY();
			}
		}
		if(dragging && BaseInput.isPointerAction(BaseInput.POINTER_RELEASED, 0, 0, w, h)){
			dragging = false;
			// Only a press that never started scrolling counts as a tap.
			if(!moved)
				tap(BaseInput.getPointX(), BaseInput.getPointY());
		}
	}

	/* 点一下：点中已选的城池则进入，否则选中点到的城池 */
	static void tap(int px, int py){
		for(int i = 0; i < CityData.ids.length; i++){
			int[] r = cityRect(i);
			// The hit area is the full tile around the 48-pixel box.
			if(!BaseUtil.inField(px, py, r[0] - 8, r[1] - 8, TILE, TILE))
				continue;
			long cityId = CityData.ids[i];
			// The first tap on a city only selects it.
			if(cityId != currentCity){
				currentCity = cityId;
				return;
			}
			for(int f = 0; f < FiefData.cityIds.length; f++){
				if(FiefData.cityIds[f] == cityId){
					enterCity(-1, FiefData.getId(f));
					return;
				}
			}
			// A city already loaded (state 0) opens at once; otherwise it is requested, and
			// onPacket8150 opens it because loadState is 1.
			if(MapData.getLoadState(cityId) == 0){
				PageMain.setTempStatus(PageMain.getStatus());
				PageMain.setStatus(10);
				CityPage.init();
				CityPage.open(cityId);
			}else{
				CityPage.request(0, cityId, null);
				CityPage.loadState = 1;
				DrawUtil.showLoading(TextRes.getText(188, "di_联网城池数据", null));
			}
			return;
		}
		// A tap that misses every city clears the selection.
		currentCity = -1L;
	}
}
