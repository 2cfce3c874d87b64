/*
 * Draws a mini-map of nearby cities centered on a target. open records the target and centers on
 * it when it is a city; focus centers on a fief's city. draw places each city CELL pixels per grid
 * step from the center, skips cells wholly outside the box, colors own cities gold and frames the
 * target. update closes the layer when the close button is tapped.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import valneRen.data.CityData;
import valneRen.data.FiefData;

/*
 * 小地图层：以目标（封地或城池）为中心画附近的城池，目标加框。
 * mode：0 从封地页打开，1 从城池信息页（CityPage）打开。layer 为开着的层号，0 为不显示。
 * open 的 kind：6 封地，5 城池
 */
public class MapPage {

	static final int CELL = 32;

	public static int mode;
	public static int layer;

	static String title;
	static int kind;
	static long targetId = -1L;
	static String targetName = "";
	/* 中心（格） */
	static int centerX, centerY;

	/* 中心放在封地 fiefId 所在的城池 */
	public static void focus(long fiefId){
		// An unknown fief leaves the center unchanged.
		int f = FiefData.indexOf(fiefId);
		if(f >= 0){
			long city = FiefData.cityIds[f];
			centerX = CityData.getX(city);
			centerY = CityData.getY(city);
		}
	}

	public static void open(String t, int k, long id, String name){
		title = t;
		kind = k;
		targetId = id;
		targetName = name == null ? "" : name;
		// For any other kind the center stays wherever it was, such as where focus last put it.
		if(k == 5){
			centerX = CityData.getX(id);
			centerY = CityData.getY(id);
		}
		// layer takes the kind, so isShown(5) or isShown(6) tells which kind of target is open.
		layer = k;
	}

	public static boolean isShown(int l){
		return l != 0 && layer == l;
	}

	public static void show(){
		// A kind of 0, meaning open has never run, is shown as the city layer.
		if(layer == 0)
			layer = kind == 0 ? 5 : kind;
		ScreenLayout.needRefresh = true;
	}

	/* 目标的城池 id */
	static long targetCity(){
		if(kind == 6){
			int f = FiefData.indexOf(targetId);
			// An unknown fief gives -1 as the target city id.
			return f >= 0 ? FiefData.cityIds[f] : -1L;
		}
		return targetId;
	}

	public static void draw(){
		if(layer == 0)
			return;
		ScreenLayout.drawHeaderText(title != null ? title : targetName);
		short[] fr = ScreenLayout.frame;
		int x0 = fr[0] + 5, y0 = fr[4] + 5, w = fr[2] - 10, h = fr[5] - 10;
		ScreenLayout.drawBox(x0, y0, w, h);
		// The previous clip is saved and restored after the loop, so later drawing outside the box
		// is not cut off.
		int[] clip = BasePaint.getClip();
		BasePaint.setClip(x0, y0, w, h);
		int cx = x0 + w / 2, cy = y0 + h / 2;
		long target = targetCity();
		for(int i = 0; i < CityData.ids.length; i++){
			// E.g. for a city two cells right of center, x = cx + 64 - 16, so its 32-pixel cell
			// starts 48 pixels right of the box middle; the - CELL / 2 centers the cell on its
			// grid point.
			int x = cx + (CityData.xs[i] - centerX) * CELL - CELL / 2, y = cy + (CityData.ys[i] - centerY) * CELL - CELL / 2;
			// Cells entirely outside the box are skipped; cells partly inside are clipped.
			if(x + CELL < x0 || y + CELL < y0 || x > x0 + w || y > y0 + h)
				continue;
			BasePaint.setColor(CountryScreen.isOwnCity(CityData.ids[i]) ? 0xE0B040 : 0x8A8A8A);
			BasePaint.fillRect(x + 4, y + 4, CELL - 8, CELL - 8);
			if(CityData.ids[i] == target){
				BasePaint.setColor(0xFFFF00);
				BasePaint.drawRect(x + 1, y + 1, CELL - 2, CELL - 2);
			}
		}
		BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
		BasePaint.setColor(ScreenLayout.colors[0]);
		// Drawn after the clip is restored, on top of the cells.
		BasePaint.drawString(targetName + " (" + centerX + "," + centerY + ")", x0 + 5, y0 + 5, 0);
	}

	/* 关掉后为 0，开着为 -1 */
	public static int update(){
		if(ScreenLayout.closeTapped()){
			layer = 0;
			return 0;
		}
		return -1;
	}
}
