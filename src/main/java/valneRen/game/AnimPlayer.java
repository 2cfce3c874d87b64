/*
 * Plays one animation at a time from static state that every caller shares. load turns a
 * comma-separated list of image resource numbers into a list of {image, column} frames. If any
 * part is not an existing resource, the whole name is kept as a single line of text instead.
 * update must follow load: it derives the frame from the time elapsed since its own first call and
 * sets state to 1 when the run ends. draw paints that frame centred, or the text on a dim strip
 * across the middle of the screen. Both update and draw do nothing unless mode is 0 and state is
 * not 1.
 */
package valneRen.game;

import java.util.ArrayList;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/*
 * 动画播放器：按名字载入一段动画，逐帧（FRAME_MS 毫秒一帧）画在屏幕中央。
 * 名字是逗号分隔的图片编号（横排成方帧的图片按帧展开），不是编号时是一行文字，在屏幕中间的横条上显示 CAPTION_MS 毫秒
 */
public class AnimPlayer {

	/**
	 * Text has no frames, so its length is counted as CAPTION_MS / FRAME_MS = 20 ticks, which
	 * keeps it up for 2000 ms.
	 */
	static final int FRAME_MS = 100, CAPTION_MS = 2000;

	/* 当前帧 */
	public static int frame;
	/* -1 载入后还没开始，0 播放中，1 放完 */
	public static int state = 1;
	/* 放在哪个页面上："battleMap" 战场地图上，"carton" 播放器自己的页面 */
	public static String pageName = "carton";
	/* 0 在 pageName 上播放，-1 空闲 */
	public static int mode = -1;
	/* -1 时点一下屏幕即放完 */
	public static byte playMode;

	/* 各帧 {图片, 帧号}；没有图片帧时放文字 caption */
	static final ArrayList<int[]> frames = new ArrayList<int[]>();
	static String caption;
	static long start;

	/* 载入并准备从头播放；答帧数，名字为空时为 -1 */
	public static int load(String name){
		// A blank name returns -1 before anything is cleared, so whatever is already playing
		// carries on.
		if(name == null || name.trim().length() == 0)
			return -1;
		frames.clear();
		caption = null;
		for(String part : name.split(",")){
			String id = part.trim();
			// One bad part discards the frames gathered from earlier parts and turns the whole
			// name into text; "5,abc" shows the string "5,abc".
			if(!BaseUtil.isDigital(id) || !BaseRes.isResExist(BaseUtil.intValue(id))){
				frames.clear();
				caption = name;
				break;
			}
			int img = BaseUtil.intValue(id), w = BaseRes.getResWidth(img, 0), h = BaseRes.getResHeight(img, 0);
			// A 300x100 image splits into three 100-wide frames; a 250x100 image, or one with zero
			// height, gives a single frame that is the whole image.
			int n = h > 0 && w % h == 0 ? w / h : 1;
			for(int i = 0; i < n; i++)
				frames.add(new int[]{img, i});
		}
		frame = 0;
		// The start time is taken at the first update, not here, so the gap between load and that
		// update does not eat into the animation.
		state = -1;
		mode = 0;
		playMode = 0;
		// load resets the page to "carton", so a caller that plays on the battle map must set
		// pageName after calling load.
		pageName = "carton";
		return count();
	}

	static int count(){
		return caption != null ? CAPTION_MS / FRAME_MS : frames.size();
	}

	public static void update(){
		if(mode != 0 || state == 1)
			return;
		long now = BaseUtil.getCurTime();
		if(state == -1){
			start = now;
			state = 0;
		}
		// The frame comes from wall time, not from a call count, so slow calls skip frames; 350 ms
		// after the start gives frame 3.
		frame = (int) ((now - start) / FRAME_MS);
		if(playMode == -1 && BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())){
			BaseInput.clearState();
			frame = count();
		}
		if(frame >= count()){
			// The index stays on the last frame, or on 0 when there are no frames, so draw is
			// never given an index past the end.
			frame = Math.max(0, count() - 1);
			state = 1;
		}
	}

	public static boolean isFinished(){
		return state == 1;
	}

	public static void draw(){
		if(mode != 0 || state == 1)
			return;
		int sw = BaseUtil.getScreenW(), sh = BaseUtil.getScreenH();
		if(caption != null){
			int h = BasePaint.getFontHeight() + 20;
			BasePaint.fillAlphaRect(0x000000, 60, 0, (sh - h) / 2, sw, h);
			BasePaint.setColor(0xFFFFFF);
			BasePaint.drawString(caption, (sw - BasePaint.getStringWidth(caption)) / 2, (sh - h) / 2 + 10, 0);
		}else if(frame < frames.size()){
			int[] f = frames.get(frame);
			int w = BaseRes.getResWidth(f[0], 0), h = BaseRes.getResHeight(f[0], 0);
			// This uses the same width rule as load, so f[1] * fw is the left edge of that frame's
			// column in the image.
			int fw = h > 0 && w % h == 0 ? h : w;
			BaseRes.drawPng(f[0], (sw - fw) / 2, (sh - h) / 2, f[1] * fw, 0, fw, h, 0, false);
		}
	}

	/* 前进并画出，供只在绘制时调用的页面用 */
	public static void play(){
		update();
		draw();
	}
}
