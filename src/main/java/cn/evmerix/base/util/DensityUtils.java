/*
 * Rescales the app's display metrics so that the screen width equals a fixed number of
 * density-independent units, which makes dp-based layouts scale with screen width. The first call
 * stores the device's original density and scaled density in static fields and registers a
 * configuration listener that refreshes the scaled density when the font scale changes. Each call
 * then writes the same computed density, scaled density and dpi into both the Application's and
 * the given Activity's metrics.
 */
package cn.evmerix.base.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

/**
 * 按设计宽度修改屏幕密度的适配工具
 */
public class DensityUtils {
    /**
     * Zero until the first setCustomDensity call; that zero is the signal to capture the original
     * values and register the listener, so both happen once per process.
     */
    private static float initialDensity;
    private static float initialScaledDensity;
    private static final int DESIGN_WIDTH = 414;

    /**
     * 设置宽度为414像素的自定义像素密度
     *
     * @param activity    当前Activity
     * @param application 应用程序
     */
    public static void setCustomDensity(@NonNull Activity activity, @NonNull final Application application) {
        setCustomDensity(activity, application, DESIGN_WIDTH);
    }

    /**
     * 设置自定义屏幕密度
     *
     * @param activity    当前Activity
     * @param application 应用程序
     * @param widthPixel  宽度像素
     */
    public static void setCustomDensity(@NonNull Activity activity, @NonNull final Application application, int widthPixel) {
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        if (initialDensity == 0) {
            initialDensity = displayMetrics.density;
            initialScaledDensity = displayMetrics.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        initialScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }
        // Example: a screen 1080 pixels wide with a design width of 414 gives 1080 / 414 ≈ 2.609,
        // so 414 dp spans the full width; a widthPixel of 0 makes this float division yield
        // infinity.
        float targetDensity = (float) displayMetrics.widthPixels / widthPixel; // widthPixel即为设计规定的宽度
        // Keeps the user's font scale: an original density of 3.0 with a scaled density of 3.3
        // gives a ratio of 1.1, so 2.609 × 1.1 ≈ 2.870.
        float targetScaledDensity = initialScaledDensity / initialDensity * targetDensity;
        // 160 is the baseline dpi for a density of 1, so 160 × 2.609 = 417.4 truncates to 417.
        int targetDensityDpi = (int) (160 * targetDensity);

        // 替换Application的density、scaledDensity、densityDpi
        displayMetrics.density = targetDensity;
        displayMetrics.scaledDensity = targetScaledDensity;
        displayMetrics.densityDpi = targetDensityDpi;

        //替换Activity的density、scaledDensity、densityDpi
        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }
}
