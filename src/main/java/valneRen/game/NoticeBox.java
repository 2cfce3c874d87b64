/*
 * Shows a battle notice in the shared dialog slot and keeps a bounded log of notices with their
 * types.
 */
package valneRen.game;

import java.util.ArrayList;

/*
 * 战斗中的通知：消息框（DrawUtil 的对话框位），并记入战斗记录（最近 LOG_SIZE 条，{类型, 文字}）
 */
public class NoticeBox extends DrawUtil {

	static final int LOG_SIZE = 50;
	static final ArrayList<String[]> log = new ArrayList<String[]>();

	public static void show(String s){ showMessage(s); }

	/* type 0 为战斗结果 */
	public static void addLog(String s, int type){
		// The oldest entry is dropped first, so the log never exceeds LOG_SIZE; the 51st entry
		// evicts the 1st.
		if(log.size() >= LOG_SIZE)
			log.remove(0);
		// The type is stored as text beside the message.
		log.add(new String[]{String.valueOf(type), s});
	}
}
