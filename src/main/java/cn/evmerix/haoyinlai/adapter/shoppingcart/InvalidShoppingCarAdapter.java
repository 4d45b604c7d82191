/*
 * Reuses ShoppingCarAdapter wholesale and switches only its valid-list flag, so all of this list's
 * differences come from how the parent reads isValidList.
 */
package cn.evmerix.haoyinlai.adapter.shoppingcart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * The cart's invalid shops: their items are marked invalid, have no amount stepper, and get boxes
 * only in edit mode, where they can be deleted.
 */
public class InvalidShoppingCarAdapter extends ShoppingCarAdapter {
    public InvalidShoppingCarAdapter(Context context, RecyclerView.RecycledViewPool pool) {
        super(context, pool);
    }

    /**
     * Always false here; this is the one behaviour this subclass changes.
     */
    @Override
    protected boolean isValidList() {
        return false;
    }
}
