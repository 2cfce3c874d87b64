/* Stand-in for the Android support library (the part the AppCompat widgets name); nothing calls into it. */
package android.support.v4.view;

import android.content.res.ColorStateList;

public interface TintableBackgroundView {
	void setSupportBackgroundTintList(ColorStateList tint);

	ColorStateList getSupportBackgroundTintList();
}
