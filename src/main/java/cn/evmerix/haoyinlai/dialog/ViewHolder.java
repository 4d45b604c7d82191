/*
 * Wraps one view and looks up its children by id. Each child found is kept in a SparseArray, so
 * later lookups skip findViewById; setText and setOnClick both go through that cache.
 */
package cn.evmerix.haoyinlai.dialog;

import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Wraps a view and caches child lookups by id.
 */
public class ViewHolder {
    private View view;
    private SparseArray<View> views;

    private ViewHolder(View view) {
        this.view = view;
        views = new SparseArray<>();
    }

    /**
     * Each call builds a new holder with an empty cache, so lookups are saved only while the same
     * holder is kept and reused.
     */
    public static ViewHolder of(View view) {
        return new ViewHolder(view);
    }

    // 按 id 查找子 View，并缓存查找结果
    public <T extends View> T findView(int id) {
        // A failed lookup stores null, which reads back as a miss, so missing ids are searched
        // again on every call.
        View result = views.get(id);
        if (result == null) {
            result = view.findViewById(id);
            views.put(id, result);
        }
        // Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the
        // result.
        return (T) result;
    }

    public void setText(@IdRes int id, String text) {
        View view = findView(id);
        // Ids that are missing or not TextViews are ignored.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setOnClick(int id, View.OnClickListener listener) {
        // Unlike setText, there is no check here: an id that is not found gives null, and this
        // call throws NullPointerException.
        findView(id).setOnClickListener(listener);
    }
}
