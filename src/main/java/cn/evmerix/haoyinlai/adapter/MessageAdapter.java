/*
 * Binds SystemMessageBean items into one row layout through ItemListAdapter. The title and content
 * come from the nested data object and the time from the message itself. A row tap hands the bean
 * and its bound position to an optional listener, which is read at tap time.
 */
package cn.evmerix.haoyinlai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evmerix.data.base.ItemListAdapter;
import cn.evmerix.data.data.bean.message.SystemMessageBean;
import cn.evmerix.haoyinlai.R;

/**
 * System messages: title, the content as text and the time; a click goes to the listener.
 */
public class MessageAdapter extends ItemListAdapter<SystemMessageBean, MessageAdapter.ViewHolder> {

    private final Context context;
    private OnItemClickListener listener;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public ViewHolder createItem(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void bindItem(ViewHolder holder, final int position) {
        final SystemMessageBean bean = getItems().get(position);
        SystemMessageBean.DataBean data = bean.getData();
        // A message without a data object shows a blank title.
        holder.title.setText(data == null ? "" : data.getTitle());
        // The content is parsed as HTML, so its tags render as styled text; null data or null
        // content shows blank, because fromHtml is never handed null.
        holder.content.setText(data == null || data.getContent() == null ? "" : Html.fromHtml(data.getContent()));
        holder.time.setText(bean.getCreated_at());
        // The listener captures the position at bind time; after items are inserted above without
        // a rebind, the reported position can lag behind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // No listener set means taps do nothing.
                    listener.onItemClick(bean, position);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(SystemMessageBean bean, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, content, time;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            time = itemView.findViewById(R.id.tv_time);
        }
    }
}
