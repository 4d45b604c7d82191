/*
 * Adjusts an Android window's status bar: its icon colour, its background colour, whether content
 * is laid out beneath it, and a floating overlay window placed either over it or just below it. A
 * single eagerly created instance serves every caller and holds no state, so the methods act only
 * on the Window passed in, and each returns at once when that window is null.
 * setTransparentStatusBarFlags overwrites the decor view's whole system UI visibility, so a
 * light-status-bar flag set earlier is cleared and setLightStatusBar has to be called afterwards.
 */
package cn.evmerix.base.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏设置工具
 */
public class StatusBarUtils {
    private static final StatusBarUtils instance = new StatusBarUtils();

    public static StatusBarUtils getInstance() {
        return instance;
    }

    private StatusBarUtils() {
    }


    /**
     * 设置状态栏字体为暗色（即设置SYSTEM_UI_FLAG_LIGHT_STATUS_BAR标识）
     * 官方的定义：API 级别 >= 23时，可以通过给定的light(true/false)参数来确定是否允许系统在顶层窗口绘制深色的状态栏字体
     *
     * @param window 将需要设置暗色的状态栏的窗口传入
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void setLightStatusBar(Window window, boolean light) {

        if (window == null) {
            return;
        }

        // 获取当前View的SystemUiVisibility来计算出新的可见性标识
        View decorView = window.getDecorView();
        // Starts from the current flags so that only the light-status-bar bit changes; with
        // LAYOUT_STABLE already set, light=true ORs the bit in and light=false masks it out, and
        // LAYOUT_STABLE stays set in both cases.
        int newVisibility = decorView.getSystemUiVisibility();
        newVisibility = light ?
                // 如果light为true，将新可见性与SYSTEM_UI_FLAG_LIGHT_STATUS_BAR进行或操作
                newVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR :

                // 如果light为false，新可见性与SYSTEM_UI_FLAG_LIGHT_STATUS_BAR取反的结果进行与操作
                newVisibility & (~ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // 将新的可见性应用到View上
        decorView.setSystemUiVisibility(newVisibility);
    }

    /**
     * 设置状态栏颜色
     * 设置颜色之前可以先通过setLightStatusBar(Window window, boolean light)设置字体颜色来保证状态栏文字清晰可读
     *
     * @param window 需要设置的窗口
     * @param color  颜色值
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(Window window, @ColorInt int color) {

        if (window == null) {
            return;
        }

        // The colour shows only while the window draws its own system bar backgrounds and
        // FLAG_TRANSLUCENT_STATUS is off, as the flag-setting methods in this class arrange.
        window.setStatusBarColor(color);
    }

    /**
     * 设置窗口背景颜色，并设置绘制系统栏背景等窗口标识
     * 设置颜色之前可以先通过setLightStatusBar(Window window, boolean light)设置字体颜色来保证状态栏文字清晰可读
     *
     * @param window 需要设置的窗口
     * @param color  颜色值
     */
    @TargetApi(21)
    public void setTranslucentStatusBar(Window window, @ColorInt int color) {
        if (window == null) {
            return;
        }

        // Unlike setStatusBarColor, this puts the colour into the window background rather than
        // into the bar itself.
        window.setBackgroundDrawable(new ColorDrawable(color));
        window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        );
        // Translucent status has to be off for the window-drawn system bar background to apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
        );
        window.addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        );
    }

    /**
     * 设置透明窗口背景，并使布局延伸到状态栏下方
     * 设置颜色之前可以先通过setLightStatusBar(Window window, boolean light)设置字体颜色来保证状态栏文字清晰可读
     *
     * @param window 需要设置的窗口
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setTransparentStatusBar(Window window) {
        if (window == null) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTransparentStatusBarFlags(window);
    }

    /**
     * 设置状态栏相关flag
     * 让内容延伸到状态栏下方
     *
     * @param window 需要设置的窗口
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setTransparentStatusBarFlags(Window window) {
        if (window == null) {
            return;
        }

        window.addFlags(
                // 由窗口绘制系统栏背景
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        );
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Replaces the visibility flags instead of ORing them in, so earlier flags such as the
        // light status bar are lost; LAYOUT_STABLE with LAYOUT_FULLSCREEN lays content out from
        // the top of the screen, behind the status bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 添加Overlay浮于Activity之上
     *
     * @param window     当前activity的window对象
     * @param view       将要添加到Overlay的view
     * @param fullScreen overlay 是否全屏，如果全屏，则会覆盖状态栏
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void addOverlayView(final Window window, View view, boolean fullScreen) {

        if (window == null) {
            return;
        }

        WindowManager windowManager = window.getWindowManager();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.alpha = 1.0f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = fullScreen ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;

        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS |
                        // 让window不获取焦点
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        ;
        // A TYPE_SYSTEM_ALERT window needs the SYSTEM_ALERT_WINDOW permission; without it
        // WindowManager.addView fails.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = 0;
        // An overlay that is not full screen is pushed down by the status bar height so that it
        // starts just below the bar; a full-screen one starts at the very top and covers the bar.
        layoutParams.y = fullScreen ? 0 : this.getStatusBarHeight(window.getContext());

        windowManager.addView(view, layoutParams);
    }

    /**
     * 获取到状态栏高度
     *
     * @param ctx 当前上下文
     * @return 返回状态栏高度的像素值
     */
    public int getStatusBarHeight(Context ctx) {
        // Looks up the platform dimension by name; if the lookup returns 0 because no such
        // resource exists, getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return ctx.getResources().getDimensionPixelSize(resourceId);
    }

}
