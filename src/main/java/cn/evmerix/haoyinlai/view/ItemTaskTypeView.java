/*
 * Shows a single text label that can switch between a checked and an unchecked look, and inflates
 * item_task_type_view into itself when built. setCheckStatus paints the whole layout's background
 * from color strings the caller supplies and sets the label's text color from two fixed values.
 * setContent only changes the text. Child views are reached through a lazy id-to-view cache.
 */
package cn.evmerix.haoyinlai.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import cn.evmerix.haoyinlai.R;

import java.util.HashMap;

public final class ItemTaskTypeView extends RelativeLayout {
    private HashMap viewCache;

    public final void setContent(@Nullable String count) {
        TextView tvContent = (TextView) ItemTaskTypeView.this.findCachedViewById(R.id.tvContent);
        tvContent.setText(count);
    }

    public final void setCheckStatus(boolean checked, @NotNull String checkBackgroundColor, @NotNull String uncheckBackgroundColor) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so both
        // arguments must be valid color strings such as "#RRGGBB", even though each call uses only
        // one of them.
        this.setBackgroundColor(Color.parseColor(checked?checkBackgroundColor:uncheckBackgroundColor));
        TextView textView = (TextView) this.findCachedViewById(R.id.tvContent);
        String color;
        if(checked) {
            color = "#DA2723";
        } else {
            color = "#666666";
        }

        textView.setTextColor(Color.parseColor(color));
    }

    // Looks a view up by id once and caches it for later calls.
    public View findCachedViewById(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            // A null result is cached too but reads back as null, so an absent id is searched
            // again each time.
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    private final void initView() {
        // attachToRoot is true, so the layout's views become children of this view and
        // findViewById on it can find them.
        LayoutInflater.from(this.getContext()).inflate(R.layout.item_task_type_view, (ViewGroup)this, true);
    }

    public ItemTaskTypeView(@NotNull Context context) {
        this(context, (AttributeSet) null, 0);
    }

    public ItemTaskTypeView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemTaskTypeView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }
}
