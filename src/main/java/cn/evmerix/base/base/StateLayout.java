/*
 * Stacks the page content beneath an empty view and a loading view, which the layout supplies as
 * children, and switches between them by visibility. showEmpty and showContent toggle only the
 * empty view; the loading view is driven separately through getLoadingView.
 */
package cn.evmerix.base.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.haoyinlai.R;

/**
 * Holds the page content with an empty view and a loading view over it.
 */
public class StateLayout extends FrameLayout {
    /**
     * The current content view, null until the first setContent.
     */
    private View content;

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(View view) {
        // Passing the same view again returns early instead of removing it and adding it back.
        if (view == content) {
            return;
        }
        if (content != null) {
            removeView(content);
        }
        content = view;
        // Index 0 puts the content first in FrameLayout drawing order, beneath the state views. A
        // view that already has another parent makes addView throw IllegalStateException.
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Needs children state_empty_img, an ImageView, and state_empty_text, a TextView.
     */
    public void setEmptyContent(int drawableRes, String text) {
        ((ImageView) findViewById(R.id.state_empty_img)).setImageResource(drawableRes);
        ((TextView) findViewById(R.id.state_empty_text)).setText(text);
    }

    public void showEmpty() {
        findViewById(R.id.state_empty).setVisibility(VISIBLE);
    }

    public void showContent() {
        findViewById(R.id.state_empty).setVisibility(GONE);
    }

    public LoadingView getLoadingView() {
        return findViewById(R.id.state_loading);
    }
}
