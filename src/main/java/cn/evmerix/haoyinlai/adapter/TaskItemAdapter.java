/*
 * Binds TaskBean items into one row layout through ItemListAdapter. The phone field shows either
 * the bought number or a prompt to buy it, chosen by phone_status. Row taps and buy taps both go
 * to one optional listener, which is read at tap time, so it may be set after binding.
 */
package cn.evmerix.haoyinlai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evmerix.data.base.ItemListAdapter;
import cn.evmerix.data.data.bean.task.TaskBean;
import cn.evmerix.haoyinlai.R;

/**
 * Tasks: title, price, distance and the phone number once bought (phone_status 1), else a button
 * to buy it. A click on the row or the button goes to the listener.
 */
public class TaskItemAdapter extends ItemListAdapter<TaskBean, TaskItemAdapter.ViewHolder> {

    private final Context context;
    private OnTaskActionListener listener;

    public TaskItemAdapter(Context context) {
        this.context = context;
    }

    public void setOnTaskActionListener(OnTaskActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public ViewHolder createItem(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_task, parent, false));
    }

    @Override
    public void bindItem(ViewHolder holder, final int position) {
        final TaskBean bean = getItems().get(position);
        holder.title.setText(bean.getTitle());
        // The price is the yuan sign followed by the double as Java prints it, so 12.5 shows as
        // ￥12.5.
        holder.price.setText("￥" + bean.getPrice());
        // Read as metres: 1234 shows as 1.2km.
        holder.distance.setText(NearbyShopAdapter.formatDistance(bean.getDistance()));
        // Only 1 counts as bought; 0 or any other value shows the buy prompt.
        if (bean.getPhone_status() == 1) {
            holder.phone.setText(bean.getTel());
            // Clears a listener left over from a recycled row that showed the buy prompt, so
            // tapping a shown number does not report a buy.
            holder.phone.setOnClickListener(null);
        } else {
            holder.phone.setText(R.string.lists_look_phone);
            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Once the caller sets setPhone_status(1) and setTel on the bean,
                        // rebinding this row shows the number instead.
                        listener.onLookPhoneClick(bean, position);
                    }
                }
            });
        }
        // The bean and position are captured at bind time, like the buy listener above.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(bean, position);
                }
            }
        });
    }

    public interface OnTaskActionListener {
        void onItemClick(TaskBean taskBean, int position);

        void onLookPhoneClick(TaskBean taskBean, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, price, distance, phone;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            price = itemView.findViewById(R.id.tv_price);
            distance = itemView.findViewById(R.id.tv_distance);
            phone = itemView.findViewById(R.id.tv_phone);
        }
    }
}
