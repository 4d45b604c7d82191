/*
 * Looks up the platform's status_bar_height dimen in the "android" package. getIdentifier returns
 * 0 when the dimen is absent, and getDimensionPixelSize gives whole pixels.
 */
package cn.evmerix.base.util;

import android.content.Context;

/**
 * 屏幕工具
 */
public class ScreenUtil {

    /**
     * 状态栏高度（像素）, 0 when the system has no such dimen.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
