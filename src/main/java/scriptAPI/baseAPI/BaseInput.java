/*
 * Links Android's UI thread to the game's frame loop. onTouch and onKey queue events under the
 * pendingPointers lock; nextFrame, called once at the start of each frame, moves them into
 * per-frame state that the query methods read. Touches are kept as {action, x, y} triples and keys
 * as bit masks, so one call can test several keys or actions. Text entry opens a dialog on the UI
 * thread and leaves the accepted string in a map, which getText reads later by key.
 */
package scriptAPI.baseAPI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 输入：视图送来的触摸和按键，每帧开始时收下，本帧内可查询；文字输入框
 */
public class BaseInput {

	/* 触摸动作 */
	public static final int POINTER_PRESSED = 1;
	/**
	 * The actions are separate bits, so isPointerAction can match several at once; POINTER_PRESSED
	 * | POINTER_DRAGGED is 9.
	 */
	public static final int POINTER_RELEASED = 2;
	public static final int POINTER_DRAGGED = 8;

	/* 按键位 */
	public static final int KEY_UP = 1;
	public static final int KEY_DOWN = 2;
	public static final int KEY_LEFT = 4;
	public static final int KEY_RIGHT = 8;
	public static final int KEY_LEFT_SOFT = 65536;
	public static final int KEY_RIGHT_SOFT = 131072;
	public static final int KEY_FIRE = 262144;

	/* 视图线程送来、尚未收下的事件 {动作, x, y} 和按键 */
	private static final ArrayList<int[]> pendingPointers = new ArrayList<int[]>();
	private static int pendingKeys;
	private static int heldKeys;

	/* 本帧的触摸事件和按键 */
	private static final ArrayList<int[]> pointers = new ArrayList<int[]>();
	/**
	 * singleKeys holds the keys pressed since the previous frame; pointX and pointY keep the last
	 * touch position through frames that have no events.
	 */
	private static int singleKeys;
	private static int pointX, pointY;
	/* 上一个触摸事件是松开 */
	private static boolean released;

	private static final HashMap<String, String> texts = new HashMap<String, String>();

	public static void onTouch(MotionEvent e){
		int action;
		switch(e.getActionMasked()){
		case MotionEvent.ACTION_DOWN: action = POINTER_PRESSED; break;
		case MotionEvent.ACTION_UP: action = POINTER_RELEASED; break;
		case MotionEvent.ACTION_MOVE: action = POINTER_DRAGGED; break;
		// Other actions, such as extra pointers or cancel, are ignored; coordinates are truncated
		// to int.
		default: return;
		}
		synchronized(pendingPointers){
			pendingPointers.add(new int[]{action, (int) e.getX(), (int) e.getY()});
		}
	}

	public static boolean onKey(int keyCode, boolean down){
		int key;
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_UP: key = KEY_UP; break;
		case KeyEvent.KEYCODE_DPAD_DOWN: key = KEY_DOWN; break;
		case KeyEvent.KEYCODE_DPAD_LEFT: key = KEY_LEFT; break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: key = KEY_RIGHT; break;
		case KeyEvent.KEYCODE_MENU: key = KEY_LEFT_SOFT; break;
		// Back maps to the right soft key and Menu to the left; returning false for other key
		// codes tells the caller the key was not handled.
		case KeyEvent.KEYCODE_BACK: key = KEY_RIGHT_SOFT; break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: key = KEY_FIRE; break;
		default: return false;
		}
		synchronized(pendingPointers){
			if(down){
				pendingKeys |= key;
				heldKeys |= key;
			}else{
				// A release clears only the held bit, so a press and release within one frame
				// still reach pendingKeys and a quick tap is not lost.
				heldKeys &= ~key;
			}
		}
		return true;
	}

	/* 帧开始时收下送来的事件 */
	public static void nextFrame(){
		synchronized(pendingPointers){
			// The copy happens under the lock so the view thread never sees a half-moved list;
			// events that arrive during the frame wait for the next nextFrame.
			pointers.clear();
			pointers.addAll(pendingPointers);
			pendingPointers.clear();
			singleKeys = pendingKeys;
			pendingKeys = 0;
		}
		if(!pointers.isEmpty()){
			int[] last = pointers.get(pointers.size() - 1);
			pointX = last[1];
			pointY = last[2];
			// Only the last event sets the position: a press at (10,20) followed by a drag to
			// (15,25) in the same frame leaves (15,25).
			released = last[0] == POINTER_RELEASED;
		}else if(released){
			/* 松开后没有事件的帧：位置为 -1 */
			pointX = pointY = -1;
		}
	}

	/* 本帧是否有 action 类的触摸落在矩形内 */
	public static boolean isPointerAction(int action, int x, int y, int w, int h){
		for(int[] p : pointers){
			// Each of this frame's events is tested against the rectangle with BaseUtil.inField,
			// and one hit is enough.
			if((p[0] & action) != 0 && BaseUtil.inField(p[1], p[2], x, y, w, h))
				return true;
		}
		return false;
	}

	public static boolean isPointAction(int action, int x, int y, int w, int h){
		return isPointerAction(action, x, y, w, h);
	}

	public static int getPointX(){
		return pointX;
	}

	public static int getPointY(){
		return pointY;
	}

	/* 本帧刚按下 */
	public static boolean isSingleKeyPressed(int key){
		return (singleKeys & key) != 0;
	}

	/* 一直按着 */
	public static boolean isSteadyKeyPressed(int key){
		synchronized(pendingPointers){
			// A key pressed and released within one frame still counts for that frame through
			// singleKeys.
			return ((heldKeys | singleKeys) & key) != 0;
		}
	}

	public static void clearKeyEvent(){
		// Drops only this frame's presses; keys still held keep reporting through
		// isSteadyKeyPressed.
		singleKeys = 0;
	}

	/* 本帧的输入已处理，后面的页面不再响应 */
	public static void clearState(){
		// After this, isPointerAction and isSingleKeyPressed return false until the next
		// nextFrame; pointX and pointY are kept.
		pointers.clear();
		singleKeys = 0;
	}

	// ---------------- 文字输入 ----------------

	public static void showText(String key, String title, String text, int constraints, int minLen, int maxLen, int inputType, boolean flag){
		showText(0, key, title, text, constraints, minLen, maxLen, inputType, flag);
	}

	/*
	 * 弹出输入框，确定后不短于 minLen 的文字以 key 保存，由 getText 取得。
	 * inputType 为 1 时只能输入数字；mode 为网页版的嵌入方式，constraints 和 flag 也只用于网页版，
	 * Android 上都用对话框
	 */
	public static void showText(int mode, final String key, final String title, final String text, int constraints, final int minLen, final int maxLen, final int inputType, boolean flag){
		BaseExt.activity.runOnUiThread(new Runnable(){
			public void run(){
				final EditText edit = new EditText(BaseExt.activity);
				edit.setText(text == null ? "" : text);
				// Only inputType 1 gives the numeric keyboard; every other value gives plain text.
				edit.setInputType(inputType == 1 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
				// A maxLen of 0 or less means no length limit.
				if(maxLen > 0)
					edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
				new AlertDialog.Builder(BaseExt.activity).setTitle(title).setView(edit)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface d, int which){
								String s = edit.getText().toString();
								// Text shorter than minLen is discarded and leaves any earlier
								// text under the key unchanged; Cancel stores nothing.
								if(s.length() >= minLen){
									synchronized(texts){
										texts.put(key, s);
									}
								}
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
			}
		});
	}

	/* 输入的文字，没有时为 "" */
	public static String getText(String key){
		synchronized(texts){
			String s = texts.get(key);
			return s == null ? "" : s;
		}
	}

	public static String getText(String key, String def){
		String s = getText(key);
		// Empty input and no input both return def, because getText already turns a missing key
		// into "".
		return s.length() == 0 ? def : s;
	}

	public static void clearText(String key){
		synchronized(texts){
			texts.remove(key);
		}
	}

	public static void clearText(){
		synchronized(texts){
			texts.clear();
		}
	}
}
