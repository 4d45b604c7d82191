/*
 * Binds one shop group's order data into the item_group_view layout, which the constructor
 * inflates into itself before switching the order-paying section to visible. Each setter reaches
 * its child view through findCachedViewById, so repeated updates reuse the same view instead of
 * searching the tree again; clearViewCache resets that. Setters given null numbers show zero, and
 * getRemark reads back what the user typed into the remark field.
 */
package cn.evmerix.haoyinlai.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import cn.evmerix.base.helper.MoneyHelper;
import cn.evmerix.haoyinlai.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ItemSummitOrderView extends RelativeLayout {
    private final Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Maps an Integer view id to the View found for it; it is created lazily on the first lookup.
     */
    private HashMap viewCache;

    public final void setGroupShopName(@Nullable String shopName) {
        TextView tvShopName_GroupItem = (TextView) findCachedViewById(R.id.tvShopName_GroupItem);
        tvShopName_GroupItem.setText(shopName);
    }

    public final void showCheckBox() {
        CheckBox cbStatus_GroupItem = (CheckBox) findCachedViewById(R.id.cbStatus_GroupItem);
        cbStatus_GroupItem.setVisibility(View.VISIBLE);
    }

    public final void setCheckBox(boolean checked) {
        CheckBox cbStatus_GroupItem = (CheckBox) findCachedViewById(R.id.cbStatus_GroupItem);
        cbStatus_GroupItem.setChecked(checked);
    }

    public final void setFre(@Nullable Double fre) {
        TextView tvFre_OrderPaying = (TextView) findCachedViewById(R.id.tvFre_OrderPaying);
        // A null fee is formatted as 0.0 rather than left blank.
        tvFre_OrderPaying.setText(MoneyHelper.formatPrice(fre != null?fre.doubleValue():0.0D));
    }

    public final void setLikeCount(@Nullable Integer count) {
        TextView tvLikeCount_OrderPaying = (TextView) findCachedViewById(R.id.tvLikeCount_OrderPaying);
        Integer value = count;
        if(count == null) {
            value = Integer.valueOf(0);
        }

        // Example: setLikeCount(null) shows "0" and setLikeCount(7) shows "7".
        tvLikeCount_OrderPaying.setText(value.toString());
    }

    @Nullable
    public final String getRemark() {
        EditText etRemark_OrderPaying = (EditText) this.findCachedViewById(R.id.etRemark_OrderPaying);
        Editable editable = etRemark_OrderPaying.getText();
        // Returns null instead of an empty string when the field has no Editable.
        return editable != null?editable.toString():null;
    }

    public final void setSumAmount(@Nullable Integer count) {
        TextView tvSumAmount = (TextView) findCachedViewById(R.id.tvSumAmount);
        StringBuilder builder = (new StringBuilder()).append("共计");
        int amount = count != null?count.intValue():0;
        // The count sits between two fixed text pieces, so setSumAmount(3) yields "共计3件商品" and
        // null yields "共计0件商品".
        tvSumAmount.setText(builder.append(amount).append("件商品").toString());
    }

    public final void setSumPrice(@Nullable Double price) {
        TextView tvSumPrice = (TextView) findCachedViewById(R.id.tvSumPrice);
        StringBuilder builder = (new StringBuilder()).append("小计：");
        double value = price != null?price.doubleValue():0.0D;
        // The formatted price is appended after the fixed label, and null is treated as 0.0.
        tvSumPrice.setText(builder.append(MoneyHelper.formatPrice(value)).toString());
    }

    public final void setOnItemClickListener(@NotNull OnItemClickListener mOnItemClickListener) {
        // Replaces any earlier listener, since only one is held at a time.
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private final void initList() {
    }

    // Looks a view up by id once and caches it for later calls.
    public View findCachedViewById(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        // A missing id is stored as null too, so get returns null again and findViewById runs on
        // every later call for that id.
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /**
     * After clearing, the next lookups search the view tree again and refill the cache.
     */
    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    public final void setListData(@NotNull ArrayList<Object> datas) {
    }

    public ItemSummitOrderView(@NotNull Context context) {
        // The one- and two-argument constructors pass null attributes or style 0 to the
        // three-argument one, so all setup happens there.
        this(context, (AttributeSet) null, 0);
    }

    public ItemSummitOrderView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSummitOrderView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // Inflation has to come first, otherwise the lookup below and those in the setters would
        // find no views.
        inflate(context, R.layout.item_group_view, (ViewGroup)this);
        View clOrderPaying = this.findCachedViewById(R.id.clOrderPaying);
        clOrderPaying.setVisibility(View.VISIBLE);
        this.initList();
    }

    public interface OnItemClickListener {
        void onItemClick();

        void currentNumber(int number);

        void onStatusChange();
    }
}
