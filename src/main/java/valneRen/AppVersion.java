/*
 * Reads versionCode and versionName from the installed package on the first request, through
 * BaseExt.activity, and caches them for later calls; latestCode is not touched here.
 */
package valneRen;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import scriptAPI.baseAPI.BaseExt;

/*
 * 客户端版本：版本号与版本名取自安装包（AndroidManifest 的 versionCode / versionName）
 */
public class AppVersion {

	/* 已知的最新版本号；0 为还不知道有更新的版本 */
	public static int latestCode;

	private static int code;
	private static String name;

	public static int getVersionCode(){
		read();
		return code;
	}

	public static String getVersionName(){
		read();
		return name;
	}

	private static void read(){
		// A non-null name marks the cache as filled, so the lookup runs only once; after
		// NameNotFoundException, code 0 and an empty name are cached as well.
		if(name != null)
			return;
		try{
			PackageInfo info = BaseExt.activity.getPackageManager().getPackageInfo(BaseExt.activity.getPackageName(), 0);
			code = (int) info.getLongVersionCode();
			name = info.versionName == null ? "" : info.versionName;
		}catch(PackageManager.NameNotFoundException e){
			code = 0;
			name = "";
		}
	}
}
