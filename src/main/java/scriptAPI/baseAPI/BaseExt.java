/*
 * Android platform glue: it holds the activity and view that other code assigns, reports the
 * platform code, reads the display cutout's side insets, and copies the device ID into imei.
 */
package scriptAPI.baseAPI;

import android.app.Activity;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/*
 * 平台相关：当前平台、刘海屏、设备标识
 */
public class BaseExt {

	/* 平台：2 为 Android（3 为网页版） */
	public static final int PLATFORM_ANDROID = 2;

	public static Activity activity;
	public static View view;
	public static String imei = "";

	public static int getCurPatForm(){
		return PLATFORM_ANDROID;
	}

	/* 刘海在横屏时占去的宽度 */
	public static int notchLength(){
		// Each step is guarded against null, so the width is 0 before the view is attached or when
		// the screen has no cutout; taking the larger side inset covers either landscape
		// orientation.
		WindowInsets insets = view == null ? null : view.getRootWindowInsets();
		DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
		return cutout == null ? 0 : Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
	}

	/* 用户同意协议之后才读取设备标识 */
	public static void setIMEI(){
		if(activity != null){
			String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			// A missing ID is stored as "", so readers of imei never see null.
			imei = id == null ? "" : id;
		}
	}
}
