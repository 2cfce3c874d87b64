/*
 * Keeps the local settings bytes inherited from GameConfig. It restores them once from the stored
 * record when the class first loads and saves them back when confirmed; the inset getters pass
 * straight through to GameConfig.
 */
package valneRen.game;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;

/*
 * 本机设置项（GameConfig.settings，战场设置框改第 7、8 项）与战场界面的让边。
 * confirmSettings 把设置项存进记录集 SETTINGS 的记录 1；第一次用到时读回
 */
public class LanguageManager extends GameConfig {

	static final String SETTINGS = "king_settings";

	static{
		// With no activity there is no files directory, so f stays null and the settings keep
		// their defaults.
		File f = BaseExt.activity == null ? null : new File(BaseExt.activity.getFilesDir(), "rms/" + SETTINGS + "/1");
		try{
			if(f != null && f.exists()){
				byte[] saved = Files.readAllBytes(f.toPath());
				// Copies only as many bytes as both arrays hold, so a saved record that is shorter
				// or longer neither overflows nor fails.
				System.arraycopy(saved, 0, settings, 0, Math.min(saved.length, settings.length));
			}
		}catch(IOException e){
			BaseUtil.println("rms " + SETTINGS + ": " + e);
		}
	}

	public static void setSetting(int i, int v){
		// Changes only the in-memory array; nothing is stored until confirmSettings runs.
		settings[i] = (byte) v;
	}

	public static void confirmSettings(){
		BaseIO.openRms(SETTINGS);
		// A copy is stored, so later setSetting calls leave the saved record unchanged until the
		// next confirm.
		BaseIO.setRecord(SETTINGS, 1, settings.clone());
		BaseIO.closeRms(SETTINGS);
	}

	public static int leftInset(){
		return getLeftInset();
	}

	public static int rightInset(){
		return getRightInset();
	}

	public static int topInset(){
		return getTopInset();
	}
}
