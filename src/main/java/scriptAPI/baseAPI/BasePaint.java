/*
 * Draws through a static Canvas g, which points either at the screen bitmap made by initScreen or
 * at an off-screen bitmap chosen by setCurGraphics. One shared Paint holds the current color,
 * style and font, so a change persists into every later call. Clipping uses the canvas save stack:
 * setClip and resetCurGraphics go back to the base level before saving again, while text and image
 * drawing save and restore around their own clip. Images are held by name, loaded from assets or
 * created blank, and drawn with drawBitmap, which BaseRes also uses.
 */
package scriptAPI.baseAPI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.InputStream;
import java.util.HashMap;

/*
 * 绘制：颜色、字体、裁剪、文字、矩形、图片，画在当前画布上
 */
public class BasePaint {

	public static final int DEFAULT_FONT_SIZE = 20;

	/* 屏幕缓冲，每帧画好后由视图贴到屏幕上 */
	public static Bitmap screen;
	public static Canvas screenCanvas;
	public static Canvas g;
	public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	private static final HashMap<String, Bitmap> images = new HashMap<String, Bitmap>();
	private static final Rect clip = new Rect();

	/* 视图尺寸确定时建立屏幕缓冲 */
	public static void initScreen(int w, int h){
		// g stays null until this runs and calls resetCurGraphics, so initScreen must come before
		// any drawing.
		screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		screenCanvas = new Canvas(screen);
		resetCurGraphics();
		resetDefaultFont();
	}

	public static void setColor(int rgb){
		// Alpha is forced to opaque, so only the low 24 bits of rgb count.
		paint.setColor(0xff000000 | rgb);
	}

	/* alpha 为不透明度百分比 */
	public static void fillAlphaRect(int rgb, int alpha, int x, int y, int w, int h){
		// The percentage is scaled to 0..255 by integer division, so 50 gives 127; the paint keeps
		// this translucent color until the next setColor.
		paint.setColor(((alpha * 255 / 100) << 24) | (rgb & 0xffffff));
		fillRect(x, y, w, h);
	}

	public static void fillRect(int x, int y, int w, int h){
		paint.setStyle(Paint.Style.FILL);
		g.drawRect(x, y, x + w, y + h, paint);
	}

	public static void drawRect(int x, int y, int w, int h){
		paint.setStyle(Paint.Style.STROKE);
		// The half-pixel shift puts a thin stroke onto whole pixels; the style goes back to FILL
		// because the paint is shared with fillRect and text.
		g.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	public static void drawLine(int x1, int y1, int x2, int y2){
		g.drawLine(x1, y1, x2, y2, paint);
	}

	/* 裁剪区 [x, y, w, h] */
	public static int[] getClip(){
		// getClipBounds fills the shared Rect, and a new array is returned so callers can keep it.
		g.getClipBounds(clip);
		return new int[]{clip.left, clip.top, clip.width(), clip.height()};
	}

	public static void setClip(int x, int y, int w, int h){
		// Restoring to count 1 throws away any earlier setClip, so the new clip replaces the old
		// one instead of intersecting it.
		g.restoreToCount(1);
		g.save();
		g.clipRect(x, y, x + w, y + h);
	}

	/* style 为 -1 时用默认字形 */
	public static void setFont(int style, int size){
		paint.setTypeface(style < 0 ? Typeface.DEFAULT : Typeface.defaultFromStyle(style));
		paint.setTextSize(size);
	}

	public static void resetDefaultFont(){
		setFont(-1, DEFAULT_FONT_SIZE);
	}

	public static int getFontHeight(){
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// ascent is negative, so this is the full line height; for example, ascent -19 and descent
		// 5 give 24.
		return fm.descent - fm.ascent;
	}

	public static int getStringWidth(String s){
		return s == null ? 0 : (int) Math.ceil(paint.measureText(s));
	}

	/* 以左上角为锚点画一行字 */
	public static void drawString(String s, int x, int y, int anchor){
		if(s != null)
			g.drawText(s, x, y - paint.getFontMetricsInt().ascent, paint);
	}

	/* 同 drawStrRect（行间距 0）；返回画完后下一行的 y，供接着往下画 */
	public static int drawStringRect(String s, int x, int y, int clipX, int clipY, int w, int h){
		return y + drawStrRect(s, x, y, clipX, clipY, w, h, 0);
	}

	/*
	 * 在宽 w 内折行，从 (x, y) 起逐行画出，只显示在 (clipX, clipY, w, h) 内；lineGap 为行间距。
	 * 返回全文的高度
	 */
	public static int drawStrRect(String s, int x, int y, int clipX, int clipY, int w, int h, int lineGap){
		if(s == null)
			return 0;
		g.save();
		g.clipRect(clipX, clipY, clipX + w, clipY + h);
		int lineH = getFontHeight() + lineGap;
		int lines = 0;
		// A limit of -1 keeps trailing empty strings, so "a\n" draws two lines and the second is
		// empty.
		for(String para : s.split("\n", -1)){
			int start = 0;
			do{
				// breakText returns how many characters fit in w; at least one is taken, so a
				// character wider than w still moves on and the loop ends, and an empty paragraph
				// takes 0 but still counts as one line.
				int n = para.length() == 0 ? 0 : Math.max(1, paint.breakText(para, start, para.length(), true, w, null));
				drawString(para.substring(start, start + n), x, y + lines * lineH, 0);
				start += n;
				lines++;
			}while(start < para.length());
		}
		g.restore();
		// The height counts every line, including lines clipped away: 3 lines at font height 24
		// with lineGap 2 give 78.
		return lines * lineH;
	}

	/* 读取图片文件（assets 下，名字不带 .png） */
	public static void newImage(String name){
		// Each name loads once; a failed load is logged and leaves no entry, so the next call
		// tries again.
		if(images.get(name) == null){
			try{
				InputStream in = BaseExt.activity.getAssets().open(name + ".png");
				images.put(name, BitmapFactory.decodeStream(in));
				in.close();
			}catch(Exception e){
				BaseUtil.println("image " + name + ": " + e);
			}
		}
	}

	/* 建立一块名为 name 的离屏画布；已有时不重建，返回 true */
	public static boolean createImage(String name, int w, int h, boolean alpha){
		if(images.get(name) != null)
			return true;
		// Sizes below 1 become 1, because createBitmap rejects zero; without alpha the smaller
		// RGB_565 format is used.
		images.put(name, Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), alpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565));
		return false;
	}

	public static void clearImage(String name){
		images.remove(name);
	}

	public static int getImageWidth(String name){
		Bitmap b = images.get(name);
		return b == null ? 0 : b.getWidth();
	}

	public static int getImageHeight(String name){
		Bitmap b = images.get(name);
		return b == null ? 0 : b.getHeight();
	}

	public static void drawImage(String name, int x, int y, int anchor, int trans){
		drawBitmap(images.get(name), x, y, 0, 0, -1, -1, trans);
	}

	/* 之后的绘制都画到离屏画布 name 上 */
	public static void setCurGraphics(String name){
		Bitmap b = images.get(name);
		if(b != null){
			// A fresh Canvas is built on each call, so clips set on the screen do not carry over;
			// resetCurGraphics goes back to the screen.
			g = new Canvas(b);
			g.save();
		}
	}

	public static void resetCurGraphics(){
		g = screenCanvas;
		// Restoring to count 1 drops the clips left by setClip, so the screen starts unclipped.
		g.restoreToCount(1);
		g.save();
	}

	/*
	 * 画图片的 (sx, sy, sw, sh) 部分（sw < 0 为整张），trans 为翻转/旋转：
	 * 0 无，1 上下翻，2 左右翻，3 转180，4 翻后转270，5 转90，6 转270，7 翻后转90
	 */
	static void drawBitmap(Bitmap b, int x, int y, int sx, int sy, int sw, int sh, int trans){
		if(b == null)
			return;
		if(sw < 0){
			sw = b.getWidth();
			sh = b.getHeight();
		}
		// The source is cut at the bitmap's edge: sx 30 with sw 50 on a 64-wide image draws 34
		// columns, and nothing is drawn if no area remains.
		sw = Math.min(sw, b.getWidth() - sx);
		sh = Math.min(sh, b.getHeight() - sy);
		if(sw <= 0 || sh <= 0)
			return;
		Matrix m = new Matrix();
		// The source corner first moves to the origin; each case then flips or rotates and shifts
		// the result back into positive coordinates, so trans 2 maps column u to sw - u.
		m.setTranslate(-sx, -sy);
		// For trans 4 to 7 the drawn area is sh wide and sw tall.
		boolean swap = trans >= 4;
		switch(trans){
		case 1: m.postScale(1, -1); m.postTranslate(0, sh); break;
		case 2: m.postScale(-1, 1); m.postTranslate(sw, 0); break;
		case 3: m.postRotate(180); m.postTranslate(sw, sh); break;
		// Mirroring and then rotating by 270 maps (u, v) to (v, u), a plain swap of axes that
		// already lands in positive coordinates, so no shift is needed.
		case 4: m.postScale(-1, 1); m.postRotate(270); break;
		case 5: m.postRotate(90); m.postTranslate(sh, 0); break;
		case 6: m.postRotate(270); m.postTranslate(0, sw); break;
		case 7: m.postScale(-1, 1); m.postRotate(90); m.postTranslate(sh, sw); break;
		default: break;
		}
		m.postTranslate(x, y);
		g.save();
		// The clip limits drawing to the destination rectangle, so the rest of the bitmap outside
		// the source area does not show.
		g.clipRect(x, y, x + (swap ? sh : sw), y + (swap ? sw : sh));
		g.drawBitmap(b, m, imagePaint);
		g.restore();
	}
}
