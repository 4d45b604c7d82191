/*
 * Shrinks a content view to the visible window height when something covers more than a quarter of
 * it. Once the covering goes, it restores the tallest height seen. It recalculates on every global
 * layout, but only writes new layout params when the visible height changes.
 */
package cn.evmerix.haoyinlai.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时按可见区域调整内容视图高度
 */
public class SoftKeyboardResizer {

    private View contentView;
    private int maxContentHeight;
    private int previousVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    public static void assist(Activity activity, View contentView) {
        // The instance is not returned; the registered layout listener keeps it reachable.
        new SoftKeyboardResizer(activity, contentView);
    }

    private SoftKeyboardResizer(Activity activity, View contentView) {
        this.contentView = contentView;
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        // The view must carry FrameLayout layout params, otherwise this cast throws.
        this.contentLayoutParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int contentViewHeight = contentView.getHeight();
        if (contentViewHeight > maxContentHeight) {
            maxContentHeight = contentViewHeight;
        }

        int visibleHeight = getVisibleHeight();
        if (visibleHeight != previousVisibleHeight) {
            int difference = maxContentHeight - visibleHeight;
            // Example: with a tallest height of 1920 and a visible height of 1100, the difference
            // is 820, which is above 480, so the height becomes 1100. A visible height of 1800
            // gives 120, which restores 1920. The first layout always applies, because the
            // previous height starts at 0.
            if (difference > (maxContentHeight / 4)) {
                contentLayoutParams.height = maxContentHeight - difference;
            } else {
                contentLayoutParams.height = maxContentHeight;
            }
            contentView.requestLayout();
            previousVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

}
