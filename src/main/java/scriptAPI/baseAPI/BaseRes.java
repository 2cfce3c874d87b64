/*
 * Loads assets/res/<id>.png bitmaps on demand into a cache keyed by id, and builds sprites, maps
 * and downloads on top of it. A sprite is a strip of square frames in one such image, plus a
 * position and playback state: newSprite creates it, playSprite starts it, runSprite advances it
 * once per tick and drawSprite draws it. A map is an image id with a scroll offset. Downloads use
 * BaseIO's keyed HTTP requests and are polled by calling getData again. Drawing goes through
 * BasePaint.drawBitmap, so trans means the same here.
 */
package scriptAPI.baseAPI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/*
 * 资源：按编号取图片（assets/res/编号.png）、精灵动画、地图、Http 资源通道
 */
public class BaseRes {

	/**
	 * A null value records a missing image, so a failed load is not retried until a clear call
	 * empties the cache.
	 */
	private static final HashMap<Integer, Bitmap> pngs = new HashMap<Integer, Bitmap>();
	private static final HashMap<String, Sprite> sprites = new HashMap<String, Sprite>();
	private static final HashMap<String, int[]> maps = new HashMap<String, int[]>();
	private static final HashMap<String, String> channels = new HashMap<String, String>();

	/* 精灵：图片横排成若干方帧 */
	static class Sprite {
		/**
		 * frame runs from first to last and loops counts the passes left; action is only stored
		 * and returned by getSpriteSeries, while the frames come from the series image.
		 */
		int series, x, y, action, frame, first, last, loops;
		boolean playing;
	}

	static Bitmap png(int id){
		if(!pngs.containsKey(id)){
			Bitmap b = null;
			try{
				InputStream in = BaseExt.activity.getAssets().open("res/" + id + ".png");
				b = BitmapFactory.decodeStream(in);
				in.close();
			}catch(Exception e){
				BaseUtil.println("png " + id + " missing");
			}
			pngs.put(id, b);
		}
		return pngs.get(id);
	}

	public static boolean isResExist(int id){
		return png(id) != null;
	}

	/* trans 为 4..7 时宽高互换 */
	public static int getResWidth(int id, int trans){
		Bitmap b = png(id);
		// Turns of 90 or 270 degrees swap the sides.
		return b == null ? 0 : trans >= 4 ? b.getHeight() : b.getWidth();
	}

	public static int getResHeight(int id, int trans){
		Bitmap b = png(id);
		return b == null ? 0 : trans >= 4 ? b.getWidth() : b.getHeight();
	}

	public static void drawPng(int id, int x, int y, int trans){
		BasePaint.drawBitmap(png(id), x, y, 0, 0, -1, -1, trans);
	}

	/* cache：图片总是留在缓存中 */
	public static void drawPng(int id, int x, int y, int trans, boolean cache){
		drawPng(id, x, y, trans);
	}

	/* 只画图片的 (sx, sy, sw, sh) 部分 */
	public static void drawPng(int id, int x, int y, int sx, int sy, int sw, int sh, int trans, boolean cache){
		BasePaint.drawBitmap(png(id), x, y, sx, sy, sw, sh, trans);
	}

	public static void clearPngData(){
		pngs.clear();
	}

	public static void clearAllImg(){
		pngs.clear();
	}

	public static void clearRes(){
		pngs.clear();
		sprites.clear();
		maps.clear();
	}

	// ---------------- 精灵 ----------------

	/* 已有同名精灵时保留其播放状态，只移到 (x, y)（图片组不同时换组），返回 1；新建时返回 0 */
	public static int newSprite(String name, int series, int x, int y){
		Sprite s = sprites.get(name);
		if(s != null){
			s.x = x;
			s.y = y;
			setSpriteInfo(name, series);
			return 1;
		}
		s = new Sprite();
		s.series = series;
		s.x = x;
		s.y = y;
		// last is the final frame index: a 320x64 image holds 5 frames, so last is 4.
		s.last = getSpriteFrameNum(s) - 1;
		sprites.put(name, s);
		return 0;
	}

	public static int newSprite(String name, int series, int x, int y, boolean visible){
		return newSprite(name, series, x, y);
	}

	static int getSpriteFrameNum(Sprite s){
		Bitmap b = png(s.series);
		// Frames are squares as tall as the image; a missing image, or one whose width is not a
		// multiple of its height, counts as one frame, so 100x64 gives 1.
		return b == null || b.getHeight() == 0 || b.getWidth() % b.getHeight() != 0 ? 1 : b.getWidth() / b.getHeight();
	}

	public static int getSpriteFrameNum(String name){
		Sprite s = sprites.get(name);
		return s == null ? 0 : getSpriteFrameNum(s);
	}

	/* 换成另一组图片时从头开始；同一组时不变 */
	public static void setSpriteInfo(String name, int series){
		Sprite s = sprites.get(name);
		if(s != null && s.series != series){
			s.series = series;
			s.frame = s.first = 0;
			s.last = getSpriteFrameNum(s) - 1;
		}
	}

	/* 正在播放（或最后播放）的动作，playSprite 设的那个；-1 为没有这个精灵 */
	public static int getSpriteSeries(String name){
		Sprite s = sprites.get(name);
		return s == null ? -1 : s.action;
	}

	/* 播放动作 action，loops 遍后停下，-1 为一直循环 */
	public static void playSprite(String name, int action, int loops){
		Sprite s = sprites.get(name);
		if(s != null){
			s.action = action;
			s.first = 0;
			s.last = getSpriteFrameNum(s) - 1;
			s.frame = 0;
			s.loops = loops;
			s.playing = true;
		}
	}

	/* 转到动作 action 的第 frame 帧（超出时为末帧）；play 为真时从那里接着播放，播放的遍数不变 */
	public static void showFrame(String name, int action, int frame, boolean play){
		Sprite s = sprites.get(name);
		if(s != null){
			s.action = action;
			// The frame is clamped into first..last: frame 9 on a 5-frame sprite shows 4, and a
			// negative frame shows first.
			s.frame = Math.max(s.first, Math.min(frame, s.last));
			s.playing = play;
		}
	}

	/* 前进一帧 */
	public static void runSprite(String name){
		Sprite s = sprites.get(name);
		if(s == null || !s.playing)
			return;
		if(s.frame < s.last){
			s.frame++;
		}else if(s.loops < 0 || --s.loops > 0){
			s.frame = s.first;
		}else{
			s.playing = false;
		}
	}

	/* 0 正在播放，1 已停下，-1 没有这个精灵 */
	public static int isPlaying(String name){
		Sprite s = sprites.get(name);
		return s == null ? -1 : s.playing ? 0 : 1;
	}

	public static int getSpriteFrame(String name){
		Sprite s = sprites.get(name);
		return s == null ? 0 : s.frame;
	}

	public static int getSpriteW(String name){
		Sprite s = sprites.get(name);
		Bitmap b = s == null ? null : png(s.series);
		// This is the frame width: 320x64 with 5 frames gives 64.
		return b == null ? 0 : b.getWidth() / getSpriteFrameNum(s);
	}

	public static int getSpriteH(String name){
		Sprite s = sprites.get(name);
		Bitmap b = s == null ? null : png(s.series);
		return b == null ? 0 : b.getHeight();
	}

	/* 精灵的锚点在帧的底边中点 */
	public static int getSpriteBaseX(String name){
		return getSpriteW(name) / 2;
	}

	public static int getSpriteBaseY(String name){
		return getSpriteH(name);
	}

	public static void moveSprite(String name, int x, int y){
		Sprite s = sprites.get(name);
		if(s != null){
			s.x = x;
			s.y = y;
		}
	}

	public static void drawSprite(String name, int trans){
		Sprite s = sprites.get(name);
		if(s != null){
			int w = getSpriteW(name);
			// (x, y) is the bottom centre of the frame, and source x is frame * w, which picks one
			// cell of the strip.
			BasePaint.drawBitmap(png(s.series), s.x - w / 2, s.y - getSpriteH(name), s.frame * w, 0, w, getSpriteH(name), trans);
		}
	}

	/* 按精灵的 y 由小到大排好的新数组（names 不变），先画远处的 */
	public static String[] sortSprite(String[] names){
		String[] sorted = names.clone();
		Arrays.sort(sorted, new Comparator<String>(){
			public int compare(String a, String b){
				Sprite sa = sprites.get(a), sb = sprites.get(b);
				// Unknown names sort as y 0; Arrays.sort on objects is stable, so names with equal
				// y keep their input order.
				return Integer.compare(sa == null ? 0 : sa.y, sb == null ? 0 : sb.y);
			}
		});
		return sorted;
	}

	/* release：同时放掉精灵的图片 */
	public static void clearSprite(String name, boolean release){
		Sprite s = sprites.remove(name);
		if(s != null && release)
			pngs.remove(s.series);
	}

	public static void clearSprites(boolean release){
		for(String name : sprites.keySet().toArray(new String[0]))
			clearSprite(name, release);
	}

	// ---------------- 地图 ----------------

	/* 地图 {图片, x偏移, y偏移} */
	public static void newMap(String name, int id, int offX, int offY){
		// The offsets are subtracted when drawing, so a larger offX moves the image further left.
		maps.put(name, new int[]{id, offX, offY});
	}

	public static void setMapOffX(String name, int offX){
		int[] m = maps.get(name);
		if(m != null)
			m[1] = offX;
	}

	public static void setMapOffY(String name, int offY){
		int[] m = maps.get(name);
		if(m != null)
			m[2] = offY;
	}

	public static int getMapW(String name){
		int[] m = maps.get(name);
		return m == null ? 0 : getResWidth(m[0], 0);
	}

	public static int getMapH(String name){
		int[] m = maps.get(name);
		return m == null ? 0 : getResHeight(m[0], 0);
	}

	public static void drawMap(String name){
		int[] m = maps.get(name);
		if(m != null)
			drawPng(m[0], -m[1], -m[2], 0);
	}

	public static void clearMap(String name, boolean release){
		int[] m = maps.remove(name);
		if(m != null && release)
			pngs.remove(m[0]);
	}

	// ---------------- Http 资源通道 ----------------

	public static void addHttpResChannel(String url, String channel, int cacheSize){
		// A later call for the same channel replaces its base URL.
		channels.put(channel, url);
	}

	/*
	 * 通道中的文件：第一次调用开始下载并返回 null，之后下载完成时返回数据。
	 * keep：数据只保存在内存中
	 */
	public static byte[] getData(String url, String channel, String path, boolean keep){
		// An unknown channel falls back to url as the base; the file's URL is base + path with no
		// separator added.
		String base = channels.containsKey(channel) ? channels.get(channel) : url;
		String key = "res:" + channel + "/" + path;
		// A finished download is taken first. After a failed one the key stays open with no
		// response, so later calls keep returning null without starting another request until
		// closeHttp.
		if(BaseIO.checkRespData(key))
			return BaseIO.pollRespData(key);
		if(!BaseIO.isHttpOpen(key))
			BaseIO.openHttp(key, base + path, null, null);
		return null;
	}
}
