/*
 * String splitting on a literal separator that, unlike String.split, keeps trailing empty pieces.
 */
package scriptAPI.extAPI;

import java.util.ArrayList;

public class ExtAPI {

	public static String[] split(String s, String separator){
		return split(s, separator, false);
	}

	/*
	 * 按分隔串（非正则）切分；skipEmpty 为 true 时丢弃空段；分隔串为空时不切
	 */
	public static String[] split(String s, String separator, boolean skipEmpty){
		if(separator.length() == 0)
			return new String[]{s};
		ArrayList<String> parts = new ArrayList<String>();
		int from = 0;
		while(true){
			int at = s.indexOf(separator, from);
			String part = at < 0 ? s.substring(from) : s.substring(from, at);
			// For example, "a,,b," split by "," gives "a","","b","", or with skipEmpty gives
			// "a","b"; an empty s gives one empty piece, or none with skipEmpty.
			if(!skipEmpty || part.length() > 0)
				parts.add(part);
			if(at < 0)
				break;
			from = at + separator.length();
		}
		return parts.toArray(new String[parts.size()]);
	}
}
