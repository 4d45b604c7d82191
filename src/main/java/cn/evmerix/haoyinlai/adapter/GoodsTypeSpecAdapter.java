/*
 * Shows one chip per SpecBean value. The bean's selected and valid flags decide whether the chip
 * is selected, whether it can be tapped and which colour it takes. A tap reports the bean and its
 * current adapter position to one optional listener, which updates the beans and calls setData
 * again.
 */
package cn.evmerix.haoyinlai.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evmerix.data.data.bean.mall.SpecBean;
import cn.evmerix.haoyinlai.R;

import java.util.ArrayList;

/**
 * The value chips of one SKU attribute: selected, choosable, or greyed out when no SKU in stock has
 * the value (then a tap does nothing unless it clears the selection).
 */
public class GoodsTypeSpecAdapter extends RecyclerView.Adapter<GoodsTypeSpecAdapter.ChipHolder> {
    private final Context context;
    private ArrayList<SpecBean> data = new ArrayList<>();
    private OnItemListener listener;

    public GoodsTypeSpecAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list as is, which must not be null; notifyDataSetChanged redraws every
     * chip.
     */
    public void setData(ArrayList<SpecBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public ChipHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast requires the root of item_goods_type_spec to be a TextView.
        return new ChipHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_goods_type_spec, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ChipHolder holder, int position) {
        final SpecBean bean = data.get(position);
        holder.chip.setText(bean.getValue());
        holder.chip.setSelected(bean.isSelected());
        // Valid or selected enables the chip. Not selected and not valid disables it with the
        // invalid colour. Selected but no longer valid stays enabled with the selected colour, so
        // it can still be tapped to clear it.
        holder.chip.setEnabled(bean.isValid() || bean.isSelected());
        // The colour follows the enabled state computed just above, so the two lines must stay in
        // this order.
        holder.chip.setTextColor(ContextCompat.getColor(context, bean.isSelected() ? R.color.cart_spec_selected
                : holder.chip.isEnabled() ? R.color.cart_spec_normal : R.color.cart_spec_invalid));
        // A disabled chip does not deliver clicks. getAdapterPosition is read at tap time, so it
        // reflects moves made after binding and is -1 when the row is gone.
        holder.chip.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClickListener(bean, holder.getAdapterPosition());
            }
        });
    }

    static class ChipHolder extends RecyclerView.ViewHolder {
        final TextView chip;

        ChipHolder(TextView chip) {
            super(chip);
            this.chip = chip;
        }
    }

    public interface OnItemListener {
        void onItemClickListener(SpecBean bean, int position);
    }
}
