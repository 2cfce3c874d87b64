/*
 * Loads numbered texts into a map and formats them on request. load clears and refills the map
 * from the asset. Every getter goes through getText, which falls back to the caller's key and then
 * substitutes placeholders through format.
 */
package valneRen.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseUtil;

/*
 * 文字表：按编号取游戏文字。文字不写在代码里，而在资源 assets/text/texts.txt 中（UTF-8）：
 * 每行 编号=文字，空行和 # 开头的行不算，文字中的 \n 是换行，{名} 是占位，由调用者给的 {名, 值} 换成值
 * （名为空的 {}，按给出的顺序一个一个换；文字里没有 {} 时换下一个占位）。表里没有的编号，答调用者给的第二个参数（文字的键名，如
 * "di_用户协议"）去掉前缀 "di_" 这类小写字母加下划线后的文字（同样换占位）。
 */
public class TextRes {

	public static final String PATH = "text/texts.txt";

	/**
	 * Filled only by read; a later line with the same id overwrites an earlier one.
	 */
	private static final HashMap<Integer, String> texts = new HashMap<Integer, String>();

	/* 说明窗（PopupPanel、GameContext.BattleRenderer）以说明号打开，说明号与文字号各自编号（31 是带兵，又是称号规则的说明）：说明 N 在表里是 DESC + N */
	public static final int DESC = 100000;

	/* 载入文字表；PageMain 载入时调用。读不到文件时表为空 */
	public static void load(){
		// Cleared first, so a reload drops entries removed from the file; if reading fails
		// partway, entries read before the error stay.
		texts.clear();
		try{
			read(BaseExt.activity.getAssets().open(PATH));
		}catch(IOException e){
			BaseUtil.println("texts: " + e);
		}
	}

	static void read(InputStream in) throws IOException{
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for(String line; (line = r.readLine()) != null;){
			// Strips a byte order mark, which InputStreamReader keeps as U+FEFF at the start of
			// the first line.
			if(line.startsWith("\uFEFF"))
				line = line.substring(1);
			int eq = line.indexOf('=');
			// Also skipped: lines with no '=' or with '=' at the very start (eq <= 0), and keys
			// that BaseUtil.isDigital rejects. Only the text after the first '=' is kept, so any
			// later '=' stays in the text.
			if(line.startsWith("#") || eq <= 0 || !BaseUtil.isDigital(line.substring(0, eq).trim()))
				continue;
			texts.put(BaseUtil.intValue(line.substring(0, eq).trim()), line.substring(eq + 1).replace("\\n", "\n"));
		}
		r.close();
	}

	public static String getText(int id, String key, String[][] args){
		String text = texts.get(id);
		// With neither a table entry nor a key the result is null; e.g. key "abc_Name" with no
		// entry yields "Name".
		return format(text != null ? text : key == null ? null : key.replaceFirst("^[a-z]+_", ""), args);
	}

	public static String get(int id, String key, String[][] args){
		return getText(id, key, args);
	}

	public static String getString(int id, String key, String[][] args){
		return getText(id, key, args);
	}

	public static String a(int id, String key, String[][] args){
		return getText(id, key, args);
	}

	/* 把 text 中的 {名} 换成 args 里对应的值 */
	public static String format(String text, String[][] args){
		if(text == null || args == null)
			return text;
		for(String[] arg : args){
			String mark = "{" + arg[0] + "}";
			// 名为空的值没有 {} 可换时，换下一个有名的占位（同一文字的调用者有的给名、有的不给）
			if(arg[0].length() == 0 && !text.contains(mark)){
				int open = text.indexOf('{'), close = text.indexOf('}', open + 1);
				if(open >= 0 && close > open)
					mark = text.substring(open, close + 1);
			}
			// A named mark is replaced at every occurrence, and the search resumes after the
			// inserted value so a value containing the mark is not replaced again; an empty name
			// replaces only the first occurrence. E.g. "{n} and {n}" with {"n", "A"} gives "A and
			// A".
			for(int i = text.indexOf(mark); i >= 0;){
				text = text.substring(0, i) + arg[1] + text.substring(i + mark.length());
				i = arg[0].length() == 0 ? -1 : text.indexOf(mark, i + arg[1].length());
			}
		}
		return text;
	}
}
