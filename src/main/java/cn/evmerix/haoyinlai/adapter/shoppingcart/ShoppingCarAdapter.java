/*
 * Binds the cart as a list of shop rows, and each shop row holds its own nested list of item rows;
 * both lists take views from the pool passed in. Clicks on the boxes write the checked state
 * straight into the OrderPreviewBean and ItemBean objects, keep the shop box and its items in
 * step, redraw the shop row and tell the CartActionListener. Amount changes and clicks on shop
 * names, titles and SKUs also go to the listener. setData and setEditMode rebind every shop row,
 * which in turn rebinds that shop's items. The listener must be set before the first click or
 * amount change.
 */
package cn.evmerix.haoyinlai.adapter.shoppingcart;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.evmerix.base.helper.MoneyHelper;
import cn.evmerix.data.data.bean.mall.AttributesBean;
import cn.evmerix.data.data.bean.mall.OrderPreviewBean;
import cn.evmerix.data.data.bean.order.ItemBean;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.view.AmountView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart's shops, each with its box, name and a list of its items (box, title, SKU, price,
 * amount stepper). The item lists share the screen's view pool. Ticks are written into the
 * beans, so the presenter sees them.
 */
public class ShoppingCarAdapter extends RecyclerView.Adapter<ShoppingCarAdapter.ShopHolder> {
    protected final Context context;
    private final RecyclerView.RecycledViewPool pool;
    /**
     * Starts empty, so the count is 0 before setData. setData keeps the caller's list itself, and
     * getData hands back that same list.
     */
    private List<OrderPreviewBean> data = new ArrayList<>();
    /** true in the normal (pay) mode, false in edit mode. */
    protected boolean isPay = true;
    private CartActionListener listener;

    public ShoppingCarAdapter(Context context, RecyclerView.RecycledViewPool pool) {
        this.context = context;
        this.pool = pool;
    }

    public List<OrderPreviewBean> getData() {
        return data;
    }

    public void setData(List<OrderPreviewBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * showBoxes, the item stepper and the item-click mode all read this flag at bind time, so
     * every row is rebound.
     */
    public void setEditMode(boolean isPay) {
        this.isPay = isPay;
        notifyDataSetChanged();
    }

    public void setActionListener(CartActionListener listener) {
        this.listener = listener;
    }

    /** Valid items can be bought; the invalid list only shows its items for deletion. */
    protected boolean isValidList() {
        // Overriding this to return false shows the invalid label and hides the amount stepper. It
        // also hides the boxes except in edit mode.
        return true;
    }

    private boolean showBoxes() {
        // Example: the valid list always shows boxes. An invalid list in pay mode (isPay true)
        // gets false, and its boxes turn INVISIBLE but keep their space.
        return isValidList() || !isPay;
    }

    /**
     * The pool keeps holders per view type, so distinct layout ids keep shop holders and item
     * holders apart. The same id is what onCreateViewHolder inflates.
     */
    @Override
    public int getItemViewType(int position) {
        // Layout ids as view types: the pool is shared with the item lists.
        return R.layout.item_shopping_car_shop;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public ShopHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShopHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ShopHolder holder, int position) {
        final OrderPreviewBean shop = data.get(position);
        holder.cbShop.setVisibility(showBoxes() ? View.VISIBLE : View.INVISIBLE);
        holder.cbShop.setChecked(shop.isCheckBox());
        holder.tvShopName.setText(shop.getShop_name());
        // Each bind captures the bean it binds, so a recycled holder reports the shop it now
        // shows.
        holder.tvShopName.setOnClickListener(v -> listener.onShopClick(shop.getShop_id()));
        holder.cbShop.setOnClickListener(v -> {
            // The box has already toggled when this runs; its new state is pushed to the shop and
            // to every item in it.
            boolean state = holder.cbShop.isChecked();
            shop.setCheckBox(state);
            for (ItemBean item : shop.getItems()) {
                item.setCheck(state);
            }
            // Rebinding this shop row also redraws its nested item boxes, because onBindViewHolder
            // refreshes the ItemsAdapter.
            notifyItemChanged(holder.getAdapterPosition());
            listener.onCheckedChanged(state);
        });
        // Each bind swaps the shop into the holder's existing nested adapter instead of building a
        // new list. groupPosition lets item clicks refresh this row.
        holder.items.shop = shop;
        holder.items.groupPosition = position;
        holder.items.notifyDataSetChanged();
    }

    public class ShopHolder extends RecyclerView.ViewHolder {
        final CheckBox cbShop;
        final TextView tvShopName;
        /**
         * One nested adapter per shop holder, created once and given a new shop on each bind.
         */
        final ItemsAdapter items = new ItemsAdapter();

        ShopHolder(View itemView) {
            super(itemView);
            cbShop = itemView.findViewById(R.id.cb_shop);
            tvShopName = itemView.findViewById(R.id.tv_shop_name);
            RecyclerView rvItems = itemView.findViewById(R.id.rv_items);
            // With the screen's pool shared, item rows from one shop can be reused by another.
            rvItems.setRecycledViewPool(pool);
            rvItems.setLayoutManager(new LinearLayoutManager(context));
            rvItems.setNestedScrollingEnabled(false);
            rvItems.setAdapter(items);
        }
    }

    class ItemsAdapter extends RecyclerView.Adapter<ItemHolder> {
        OrderPreviewBean shop;
        int groupPosition;

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_shopping_car_goods;
        }

        @Override
        public int getItemCount() {
            // Returns 0 before the first bind, when no shop has been set yet.
            return shop == null ? 0 : shop.getItems().size();
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemHolder holder, final int position) {
            // Copies the shop and its position now, so the click lambdas keep the ones this row
            // was bound with.
            final OrderPreviewBean group = shop;
            final int groupAt = groupPosition;
            final ItemBean item = group.getItems().get(position);
            holder.cbItem.setVisibility(showBoxes() ? View.VISIBLE : View.INVISIBLE);
            holder.cbItem.setChecked(item.isCheck());
            holder.tvTitle.setText(item.getTitle());
            holder.tvSku.setText(skuText(item));
            holder.tvPrice.setText(MoneyHelper.formatPrice(item.getPrice()));
            holder.tvInvalid.setVisibility(isValidList() ? View.GONE : View.VISIBLE);
            // The stepper shows only for valid items in pay mode; edit mode and the invalid list
            // remove it with GONE.
            holder.amountView.setVisibility(isValidList() && isPay ? View.VISIBLE : View.GONE);
            holder.amountView.setStock(stockOf(item), false);
            holder.amountView.setCurrentNumber(item.getAmount());
            holder.amountView.setOnAmountChangeListener(number -> {
                item.setAmount(number);
                // The new amount is stored on the bean before the listener hears of it, keyed by
                // the item's SKU id.
                listener.onNumberChanged(item.getProduct_sku_id(), number);
            });
            holder.cbItem.setOnClickListener(v -> {
                boolean state = holder.cbItem.isChecked();
                item.setCheck(state);
                // After this item changes, the shop box is ticked only if every item in the shop
                // is ticked. For example, two of three items ticked leaves the shop box clear.
                boolean all = true;
                for (ItemBean other : group.getItems()) {
                    all &= other.isCheck();
                }
                group.setCheckBox(all);
                ShoppingCarAdapter.this.notifyItemChanged(groupAt);
                listener.onCheckedChanged(state);
            });
            // The last argument is 0 in pay mode and 1 in edit mode. The item's position is read
            // when the click happens.
            holder.tvSku.setOnClickListener(v -> listener.onItemClick(groupAt, holder.getAdapterPosition(), isPay ? 0 : 1));
            holder.tvTitle.setOnClickListener(v -> listener.onProductClick(item.getProduct_id()));
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final CheckBox cbItem;
        final TextView tvTitle;
        final TextView tvSku;
        final TextView tvPrice;
        final TextView tvInvalid;
        final AmountView amountView;

        ItemHolder(View itemView) {
            super(itemView);
            cbItem = itemView.findViewById(R.id.cb_item);
            tvTitle = itemView.findViewById(R.id.tv_goods_title);
            tvSku = itemView.findViewById(R.id.tv_goods_sku);
            tvPrice = itemView.findViewById(R.id.tv_goods_price);
            tvInvalid = itemView.findViewById(R.id.tv_goods_invalid);
            amountView = itemView.findViewById(R.id.amount_view);
        }
    }

    /**
     * Appends each attribute value with a space, and trim drops the last space. Example: values
     * Red and XL give Red XL; null attributes give no text.
     */
    private static String skuText(ItemBean item) {
        StringBuilder text = new StringBuilder();
        if (item.getAttributes() != null) {
            for (AttributesBean attribute : item.getAttributes()) {
                text.append(attribute.getValue()).append(' ');
            }
        }
        return text.toString().trim();
    }

    /** The stock of the item's own SKU, 0 when the product no longer lists it. */
    private static int stockOf(ItemBean item) {
        // A null SKU list also gives 0. Otherwise the first SKU whose id equals the item's
        // product_sku_id decides the stock.
        if (item.getSkus() != null) {
            for (ItemBean.SkuBean sku : item.getSkus()) {
                if (sku.getId() == item.getProduct_sku_id()) {
                    return sku.getStock();
                }
            }
        }
        return 0;
    }
}
