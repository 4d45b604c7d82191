/*
 * Shows TabBean tabs as TextViews from item_flexbox, painting selected tabs with the chooseLayout
 * background and white text and the rest with normalLayout and black1. When a single-item listener
 * is set, a tap first toggles the tapped bean. changePreItem then records its position under the
 * "single" key in singleData, unselects the previously recorded tab when it differs and rebinds
 * the changed rows. The single listener is called after that. The plain item listener, when set,
 * is called next on every tap. setDataList appends to the shown tabs instead of replacing them.
 */
package cn.evmerix.haoyinlai.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evmerix.data.data.bean.TabBean;
import cn.evmerix.haoyinlai.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class FlexBoxAdapter extends RecyclerView.Adapter<FlexBoxAdapter.TabViewHolder> {
    private final Context context;
    /**
     * Starts empty and is only appended to by setDataList; the adapter position of a row is its
     * index here.
     */
    private ArrayList<TabBean> datas;
    /**
     * Resource ids handed to setBackgroundResource for selected and unselected tabs.
     */
    private final int chooseLayout;
    private final int normalLayout;

    /**
     * Written by both setListener and setOnItemClickListener.
     */
    @Nullable
    private OnItemClickListener listener;
    @Nullable
    private OnSingleItemClickListener singleItemListener;

    public final class TabViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_tab);
        }

        /**
         * position is captured by the click handler below, which indexes datas with it until the
         * row is bound again.
         */
        public final void setData(@NonNull final TabBean bean, final int position) {
            if (bean.isSelect()) {
                textView.setBackgroundResource(chooseLayout);
                textView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                textView.setBackgroundResource(normalLayout);
                textView.setTextColor(context.getResources().getColor(R.color.black1));
            }
            textView.setText(bean.getTab());
            // Each bind installs a new handler, replacing the one from the row's previous bind.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    if (getSingleItemListener() != null) {
                        // The toggle runs first; changePreItem then forces the tab selected when
                        // nothing is recorded yet or the recorded tab is tapped again, or clears
                        // the previous tab when the position differs.
                        FlexBoxAdapter.this.datas.get(position).setSelect(!datas.get(position).isSelect());
                        changePreItem(position);
                        singleItemListener.onSingleItemClick(bean, position);
                    }
                    // This listener runs on every tap when set; without a single-item listener the
                    // tap leaves all selection flags unchanged.
                    if (getListener() != null) {
                        if (listener != null) {
                            listener.onItemClick(bean, position);
                        }
                    }
                }
            });


        }
    }

    // 记录单选模式下当前选中的位置，键为 "single"
    private HashMap<String, Integer> singleData;

    /**
     * Same effect as setOnItemClickListener, but also lets the caller pass null to remove the
     * listener.
     */
    public final void setListener(@Nullable OnItemClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    public final OnSingleItemClickListener getSingleItemListener() {
        return this.singleItemListener;
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_flexbox, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        holder.setData(datas.get(position), position);
    }

    public final void setSingleItemListener(@Nullable OnSingleItemClickListener singleItemListener) {
        this.singleItemListener = singleItemListener;
    }

    @Nullable
    public final OnItemClickListener getListener() {
        return this.listener;
    }

    public final void setOnItemClickListener(@NonNull OnItemClickListener listener) {
        this.listener = listener;
    }

    public final void setOnSingleItemClickListener(@NonNull OnSingleItemClickListener listener) {
        this.singleItemListener = listener;
    }

    /**
     * Tracks the selected position under the "single" key; clicking the recorded position again
     * leaves the record unchanged and the tab selected.
     */
    private final void changePreItem(int position) {
        Log.e("log", String.valueOf(position));
        // Nothing removes the "single" key, so this branch runs only for the first tracked tap.
        if (singleData.isEmpty()) {
            singleData.put("single", position);
            // Forces the flag on even if the toggle turned it off, e.g. a tab loaded already
            // selected.
            datas.get(position).setSelect(true);
            notifyItemChanged(position);
        } else {
            Integer pre = singleData.get("single");
            if (pre == null || pre.intValue() != position) {
                // 取消上一个选中项，记录新的选中位置
                Integer prePosition = singleData.get("single");
                datas.get(prePosition).setSelect(false);
                singleData.put("single", position);
                // Both rows are rebound: with 2 recorded and 5 tapped, tab 2 goes plain, 5 is
                // recorded and rows 2 and 5 redraw.
                notifyItemChanged(prePosition.intValue());
                notifyItemChanged(position);
            } else {
                // The recorded tab, tapped again, stays selected.
                datas.get(position).setSelect(true);
            }
        }
    }

    public final void setDataList(@Nullable ArrayList<TabBean> datas) {
        if (datas != null) {
            // Appends, keeping earlier tabs and the recorded selection; null input is ignored
            // without a refresh.
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public FlexBoxAdapter(@NonNull Context context, int chooseLayout, int normalLayout) {
        super();

        this.context = context;
        this.chooseLayout = chooseLayout;
        this.normalLayout = normalLayout;
        this.datas = new ArrayList();
        // Empty until the first tap with a single-item listener set.
        this.singleData = new HashMap();
    }

    public interface OnItemClickListener {
        void onItemClick(@NonNull TabBean tabBean, int position);
    }

    public interface OnSingleItemClickListener {
        void onSingleItemClick(@NonNull TabBean tabBean, int position);
    }
}
