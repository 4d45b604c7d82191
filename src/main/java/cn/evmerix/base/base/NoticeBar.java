/*
 * A text view toggled by visibility. hide uses GONE, so the bar gives its space back to the views
 * below it. It is built only from layout XML.
 */
package cn.evmerix.base.base;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A one-line notice under the head bar.
 */
public class NoticeBar extends AppCompatTextView {

    public NoticeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
