/*
 * Implemented by the screen that hosts the cart lists; each method reports one user action by ids,
 * positions or a flag.
 */
package cn.evmerix.haoyinlai.adapter.shoppingcart;

/**
 * What the cart lists report to their screen.
 */
public interface CartActionListener {
    /**
     * The stepper of an item changed; itemId is the item's product_sku_id, which names its cart line.
     */
    void onNumberChanged(int itemId, int number);

    /**
     * The item's SKU text was tapped; state is 1 in edit mode, else 0.
     */
    void onItemClick(int groupPosition, int childPosition, int state);

    /**
     * Receives the id of the tapped shop.
     */
    void onShopClick(int shopId);

    /**
     * Receives the id of the tapped product.
     */
    void onProductClick(int productId);

    /**
     * A shop or item box was ticked (true) or cleared (false).
     */
    void onCheckedChanged(boolean state);
}
