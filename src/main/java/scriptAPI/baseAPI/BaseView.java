/*
 * Android view that shows the BasePaint screen buffer and forwards touches to BaseInput; a size
 * change rebuilds the buffer, and each invalidate from the frame loop repaints it unscaled at the
 * top-left corner.
 */
package scriptAPI.baseAPI;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/*
 * 游戏画面：把屏幕缓冲贴到屏幕上，把触摸交给 BaseInput
 */
public class BaseView extends View {

	public BaseView(Context context){
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		BasePaint.initScreen(w, h);
	}

	protected void onDraw(Canvas canvas){
		if(BasePaint.screen != null)
			canvas.drawBitmap(BasePaint.screen, 0, 0, null);
	}

	public boolean onTouchEvent(MotionEvent e){
		BaseInput.onTouch(e);
		// Returning true claims the gesture, so the following move and up events also reach
		// BaseInput.
		return true;
	}
}
