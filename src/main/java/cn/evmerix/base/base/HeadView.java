/*
 * Binds the three views of a head bar once, in the constructor, and changes them on demand. A
 * button keeps its laid-out visibility until one of its setters runs. Setting a left listener or
 * right text also makes that button visible, and nothing here hides it again. Resource arguments
 * are ids, resolved against the bar's own context.
 */
package cn.evmerix.base.base;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.haoyinlai.R;

/**
 * The head bar (layout base_head_view): a left button, a title and a right button.
 */
public class HeadView {
    private final View root;
    private final ImageView left;
    private final TextView title;
    private final TextView right;

    /**
     * root must contain head_left as an ImageView and head_title and head_right as TextViews.
     * Otherwise the casting assignments or later calls fail.
     */
    public HeadView(View root) {
        this.root = root;
        left = root.findViewById(R.id.head_left);
        title = root.findViewById(R.id.head_title);
        right = root.findViewById(R.id.head_right);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void showLeftButton() {
        left.setVisibility(View.VISIBLE);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        // Shown even when listener is null, which leaves a visible button with no click action.
        showLeftButton();
        left.setOnClickListener(listener);
    }

    public void setLeftImg(int drawableRes, View.OnClickListener listener) {
        left.setImageResource(drawableRes);
        setLeftClickListener(listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        right.setVisibility(View.VISIBLE);
        right.setText(text);
        right.setOnClickListener(listener);
    }

    public void setRightText(String text, int colorRes, View.OnClickListener listener) {
        setRightButton(text, listener);
        // colorRes is a color resource id, resolved to a color value through the bar's context.
        right.setTextColor(ContextCompat.getColor(root.getContext(), colorRes));
    }

    public TextView getHeadRightButton() {
        return right;
    }

    public void setHeadBackground(int drawableRes) {
        root.setBackgroundResource(drawableRes);
    }

    /**
     * Shows view under the head bar, in place of the content there.
     */
    public void setContentView(View view) {
        // Searches the bar's parent, so root must be attached to a ViewGroup that also holds
        // base_state, as in base_head_container.
        StateLayout stateLayout = ((ViewGroup) root.getParent()).findViewById(R.id.base_state);
        stateLayout.setContent(view);
    }
}
