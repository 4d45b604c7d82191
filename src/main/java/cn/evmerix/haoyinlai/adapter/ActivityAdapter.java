/*
 * Binds ActivityBean items into one row layout for a RecyclerView through ItemListAdapter, which
 * holds the item list and calls createItem and bindItem. Every row uses the same view type, and
 * rows take no clicks.
 */
package cn.evmerix.haoyinlai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.data.base.ItemListAdapter;
import cn.evmerix.data.data.bean.activity.ActivityBean;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.libOss.glide.ImageLoader;

/**
 * Recommended activities: image, title and publishing time.
 */
public class ActivityAdapter extends ItemListAdapter<ActivityBean, ActivityAdapter.ViewHolder> {

    private final Context context;

    public ActivityAdapter(Context context) {
        this.context = context;
    }

    /**
     * There is only one layout, so every position reports type 0 and createItem ignores viewType.
     */
    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public ViewHolder createItem(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself; the
        // parent is still passed so the root's layout params are honoured.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_activity, parent, false));
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        // The item is read from getItems() on each bind, so the position must be in range of the
        // current list.
        ActivityBean bean = getItems().get(position);
        holder.title.setText(bean.getTitle());
        holder.time.setText(bean.getCreated_at());
        // The placeholder resource is handed to ImageLoader together with the cover view for this
        // row.
        ImageLoader.load(context, bean.getImage(), holder.cover, R.drawable.img_list_placeholder);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title, time;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            title = itemView.findViewById(R.id.tv_title);
            time = itemView.findViewById(R.id.tv_time);
        }
    }
}
