/*
 * Shared helpers for screen size, a clock, calendar fields, hit tests, lenient number parsing,
 * small string edits, logging and leaving the app. Screen size reads the BasePaint buffer, and the
 * Android calls go through BaseExt.activity; while either is unset, these helpers return 0 or do
 * nothing.
 */
package scriptAPI.baseAPI;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/*
 * 屏幕、时间、数字解析等通用工具
 */
public class BaseUtil {

	/* 墙上时间与开机时长之差：时间随系统时钟前进，与帧循环同步 */
	private static final long WALL_BASE = System.currentTimeMillis() - SystemClock.elapsedRealtime();

	public static int getScreenW(){
		return BasePaint.screen == null ? 0 : BasePaint.screen.getWidth();
	}

	public static int getScreenH(){
		return BasePaint.screen == null ? 0 : BasePaint.screen.getHeight();
	}

	/**
	 * The base is computed once at class load, so later changes to the system clock do not shift
	 * this value, and elapsedRealtime keeps counting while the device sleeps.
	 */
	public static long getCurTime(){
		return WALL_BASE + SystemClock.elapsedRealtime();
	}

	/* 取时间的日历字段，如 Calendar.HOUR_OF_DAY(11)、MINUTE(12) */
	public static int getField(long time, int field){
		// Calendar.getInstance uses the default time zone, so the field is in local time.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(field);
	}

	//点(x,y)是否在矩形内
	public static boolean inField(int px, int py, int x, int y, int w, int h){
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	//两个矩形是否相离：相离（第一个在第二个之外）为 1，相交为 0
	public static int inField(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2){
		// Edges are half-open, so rectangles that only touch count as apart: x1=0, w1=10 and x2=10
		// gives 1.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1 ? 0 : 1;
	}

	public static boolean isDigital(String s){
		if(s == null || s.length() == 0)
			return false;
		for(int i = 0; i < s.length(); i++){
			// A leading '-' is accepted only when more characters follow, so "-" alone fails and
			// "-5" passes; a '-' anywhere else fails.
			if(!Character.isDigit(s.charAt(i)) && !(i == 0 && s.charAt(0) == '-' && s.length() > 1))
				return false;
		}
		return true;
	}

	public static int intValue(String s){
		// The cast keeps only the low 32 bits, so "4294967297" gives 1.
		return (int) longValue(s);
	}

	public static long longValue(String s){
		if(s == null)
			return 0;
		s = s.trim();
		// Digit strings beyond the long range pass isDigital, so Long.parseLong throws
		// NumberFormatException for them; other text such as "+5" or "1.5" yields 0.
		return isDigital(s) ? Long.parseLong(s) : 0;
	}

	/* 字符串在数组中的下标，不在时为 -1 */
	public static int isConstain(String s, String[] array){
		for(int i = 0; array != null && i < array.length; i++){
			if(array[i] != null && array[i].equals(s))
				return i;
		}
		return -1;
	}

	/* 把 index 处的一个字符换成 with */
	public static String replace(String s, int index, String with){
		// index must be below s.length(); for example, replace("abc", 1, "XY") gives "aXYc".
		return s.substring(0, index) + with + s.substring(index + 1);
	}

	public static String toString(byte[] data){
		return data == null ? "" : new String(data, StandardCharsets.UTF_8);
	}

	public static void println(String s){
		Log.i("valneRen", String.valueOf(s));
	}

	public static void browseURL(String url){
		if(BaseExt.activity != null)
			BaseExt.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void exit(){
		if(BaseExt.activity != null)
			BaseExt.activity.finish();
	}
}
