/*
 * Shows toasts with the application context, so a toast never holds on to the activity that asked
 * for it. show uses the short duration and showLong the long one.
 */
package cn.evmerix.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts; a null context (a detached fragment) shows nothing.
 */
public class ToastUtils {

    public static void show(String text, Context context) {
        show(text, context, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text, Context context) {
        show(text, context, Toast.LENGTH_LONG);
    }

    private static void show(String text, Context context, int duration) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), text, duration).show();
        }
    }
}
