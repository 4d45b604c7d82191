/*
 * Colours an activity's status bar. On Lollipop and later it sets the window's status bar colour
 * directly. On KitKat it makes the bar translucent, lays a coloured view of status-bar height into
 * the decor view, and makes the content root fit system windows so it sits below that view. Older
 * versions are left unchanged.
 */
package cn.evmerix.statusbar

import android.app.Activity
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.view.ViewGroup
import android.view.WindowManager
import cn.evmerix.base.util.ScreenUtil

class StatusBarUtil {
    companion object {
        fun setStatusBarColor(activity: Activity, color: Int) {
            val window = activity.window
            if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
                // statusBarColor only takes effect while the window draws the system bar
                // backgrounds.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = color
            } else if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {//4.4版本
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                val decorView = window.decorView as ViewGroup
                val statusBarView = android.view.View(activity)
                val lp = android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(activity))
                statusBarView.layoutParams = lp
                statusBarView.setBackgroundColor(color)
                // Each call adds another view, so repeated calls stack them.
                decorView.addView(statusBarView)
                // Needs setContentView to have run first, otherwise the content frame has no child
                // at index 0.
                val rootView = (activity.findViewById(android.R.id.content) as ViewGroup)
                        .getChildAt(0)
                rootView.fitsSystemWindows = true
            }
        }
    }
}
