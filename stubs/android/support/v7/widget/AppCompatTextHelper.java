/* Stand-in for the Android support library (the part the AppCompat widgets name); nothing calls into it. */
package android.support.v7.widget;

public class AppCompatTextHelper {
}
