/*
 * Lays out one ItemSpecListView per SKU attribute, giving each its title and its values, and
 * forwards a chip tap as the SpecBean and a position to one outer listener. setData replaces the
 * whole list and redraws every row. The listener may be set before or after the data, because it
 * is read when a tap happens.
 */
package cn.evmerix.haoyinlai.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.evmerix.data.data.bean.mall.GoodsBean;
import cn.evmerix.data.data.bean.mall.SpecBean;
import cn.evmerix.haoyinlai.view.ItemSpecListView;

import java.util.ArrayList;

/**
 * The SKU sheet's attributes, one titled row of value chips each.
 */
public class GoodsDetailSpeListAdapter extends RecyclerView.Adapter<GoodsDetailSpeListAdapter.SpecHolder> {
    private final Context context;
    private ArrayList<GoodsBean.SkuAttributesBean> data = new ArrayList<>();
    private OnItemClickListener listener;

    public GoodsDetailSpeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list rather than copying it. The list must not be null, since
     * getItemCount calls size() on it.
     */
    public void setData(ArrayList<GoodsBean.SkuAttributesBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public SpecHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row view is built in code rather than inflated, so it is given RecyclerView layout
        // params here: full width, with the height taken from its content.
        ItemSpecListView view = new ItemSpecListView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SpecHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecHolder holder, int position) {
        GoodsBean.SkuAttributesBean attribute = data.get(position);
        holder.view.setTitle(attribute.getName());
        // The attribute name is passed along with the values, as ItemSpecListView's setListData
        // takes both.
        holder.view.setListData(attribute.getItems(), attribute.getName());
        // A new wrapper is set on each bind; the position ItemSpecListView reports is passed
        // through unchanged.
        holder.view.setItemClickListener((bean, at) -> {
            if (listener != null) {
                listener.onItemClick(bean, at);
            }
        });
    }

    static class SpecHolder extends RecyclerView.ViewHolder {
        final ItemSpecListView view;

        SpecHolder(ItemSpecListView view) {
            super(view);
            this.view = view;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SpecBean bean, int position);
    }
}
