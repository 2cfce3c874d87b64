/*
 * Android entry activity that creates the game view and publishes itself and the view through
 * BaseExt. It then initialises the billing and Facebook helpers and PageMain, and drives
 * PageMain.frame on the main looper; activity results go to both helpers and key events go to
 * BaseInput.
 */
package valneRen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseView;
import scriptAPI.extAPI.FacebookAndroidAPI;
import scriptAPI.extAPI.GoogleInApp;

/*
 * 程序入口：建立游戏画面，接上平台接口，在主线程上逐帧运行 PageMain
 */
public class GameActivity extends Activity {

	/* 每帧间隔（毫秒） */
	public static final int FRAME_TIME = 50;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable(){
		public void run(){
			if(isFinishing())
				return;
			PageMain.frame();
			BaseExt.view.invalidate();
			// Reposting only after the work is done makes the period 50 ms plus the time the frame
			// itself took, not a fixed rate.
			handler.postDelayed(this, FRAME_TIME);
		}
	};

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// This is set before PageMain.init and the helpers run, because they reach the activity
		// and its assets through BaseExt.
		BaseExt.activity = this;
		BaseExt.view = new BaseView(this);
		setContentView(BaseExt.view);
		GoogleInApp.init(this);
		FacebookAndroidAPI.init(this, savedInstanceState);
		PageMain.init();
		handler.post(frame);
	}

	protected void onDestroy(){
		// Removing the pending callback ends the loop; the isFinishing check covers a frame that
		// was already queued.
		handler.removeCallbacks(frame);
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		GoogleInApp.onActivityResult(requestCode, resultCode, data);
		FacebookAndroidAPI.onActivityResult(requestCode, resultCode, data);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
		// When BaseInput does not consume the key, the default Activity handling runs.
		return BaseInput.onKey(keyCode, true) || super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event){
		return BaseInput.onKey(keyCode, false) || super.onKeyUp(keyCode, event);
	}
}
