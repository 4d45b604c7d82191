/*
 * A FrameLayout shown and hidden only by visibility. hide uses GONE, so the hidden view takes no
 * space and no touches. Only the XML constructor exists.
 */
package cn.evmerix.base.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A spinner over the page content.
 */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
