/*
 * Base vlayout sub-adapter holding a list of items: subclasses supply view types, view holder
 * creation and binding through getItemType, createItem and bindItem, which the deprecated
 * framework overrides call. onDataLoaded replaces or empties the list and onDataAppended extends
 * it, and each change refreshes the whole adapter.
 */
package cn.evmerix.data.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter<T, VH extends RecyclerView.ViewHolder>
        extends com.alibaba.android.vlayout.DelegateAdapter.Adapter<VH> implements PageCallback<T> {

    /**
     * Starts empty; after onDataLoaded with a non-null list it is the caller's list itself, so
     * onDataAppended later adds into that same list.
     */
    private List<T> items = new ArrayList<>();
    
    public List<T> getItems() {
        return items;
    }

    @Override
    @Deprecated
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return createDefaultLayoutHelper();
    }

    @Deprecated
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    @Deprecated
    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItem(holder, position);
    }

    @Deprecated
    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    /**
     * Default layout: one item per row, stacked vertically.
     */
    public com.alibaba.android.vlayout.LayoutHelper createDefaultLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onDataLoaded(List<T> data) {
        // A null argument empties the current list in place instead of replacing it.
        if (data != null) {
            items = data;
            notifyDataSetChanged();
        } else {
            items.clear();
            notifyDataSetChanged();
        }
    }
    
    @Override
    public void onDataAppended(List<T> data) {
        // A null argument is ignored and nothing is refreshed.
        if (data != null) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public abstract int getItemType(int position);

    public abstract VH createItem(ViewGroup parent, int viewType);

    public abstract void bindItem(VH holder, int position);

}
