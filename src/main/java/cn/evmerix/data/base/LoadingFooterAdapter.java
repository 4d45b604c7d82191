/*
 * Footer sub-adapter that shows a single centred text row at the end of a vlayout list, or no row
 * at all. It ignores the inherited item list: getItemCount depends only on hasMore, and the row's
 * text comes from loadingText. Setting either value refreshes the adapter.
 */
package cn.evmerix.data.base;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 底部加载条
 */

public class LoadingFooterAdapter extends ItemListAdapter {

    private Context mContext;
    private boolean hasMore = true;
    private String loadingText = "加载中...";

    public LoadingFooterAdapter(Context context) {
        super();
        mContext = context;
    }

    /**
     * 设置是否显示底部加载条
     *
     * @param hasMore true显示加载条；false隐藏
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * 设置文本内容
     *
     * @param loadingText 文本内容
     */
    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        notifyDataSetChanged();
    }

    public LoadingViewHolder createLoadingView(ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        // Full width and 100 pixels tall; the text set here is replaced by loadingText when the
        // row is bound.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 100);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText("加载中...");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(Color.parseColor("#666666"));
        return new LoadingViewHolder(textView);
    }

    public void bindLoadingView(LoadingViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        textView.setText(loadingText);
    }

    @Override
    public int getItemCount() {
        // Exactly one row while hasMore is true, none otherwise.
        return hasMore ? 1 : 0;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItem only ever makes LoadingViewHolder instances.
        bindLoadingView(((LoadingViewHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        return createLoadingView(parent, viewType);
    }

    @Override
    public int getItemType(int position) {
        // Every position reports the same fixed view type, since the footer has only one kind of
        // row.
        return 666 ;
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
