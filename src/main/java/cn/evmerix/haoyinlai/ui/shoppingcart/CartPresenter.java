/*
 * Applies cart actions to the CartModel lists and reports the results through CartContract.View.
 * Check flags live on the shop beans (isCheckBox) and the item beans (isCheck). The selection
 * methods write those flags in place. Pricing, sku collection, submission and deletion read them
 * back through the model's lists. The host must load data with setData and setInvalidList before
 * calling the selection, price, submit or delete methods, because those methods iterate the
 * model's lists.
 */
package cn.evmerix.haoyinlai.ui.shoppingcart;

import cn.evmerix.base.helper.MoneyHelper;
import cn.evmerix.data.data.bean.mall.OrderPreviewBean;
import cn.evmerix.data.data.bean.mall.OrderPreviewSubmitBean;
import cn.evmerix.data.data.bean.order.ItemBean;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.Nullable;

public class CartPresenter implements CartContract.Presenter {
    private CartContract.View view;
    private CartModel model;

    public CartPresenter(CartContract.View view) {
        this.view = view;
        model = new CartModel();
        // Hands this presenter to the view so the view can call back. The view therefore has to
        // accept calls while this constructor is still running.
        view.attachView(this);
    }

    @Override
    public void start() {

    }

    /**
     * 重新计算选中商品的总价格并显示
     *
     * @param isSelectAll 为true时才重新计算
     */
    @Override
    public void updateTotalPrice(boolean isSelectAll) {
        // Only a true flag triggers the recount; false leaves the shown total unchanged.
        if (isSelectAll) {
            String totalPrice = MoneyHelper.formatPrice(calcTotalPrice(model.getCheckedCartList()));
            view.setTotalPriceText(totalPrice);
        }
    }

    /**
     * 循环购物车中的子选项，对选中的item进行总价累计计算
     *
     * @param shopList 选中的商品列表
     * @return 选中商品总价
     */
    private double calcTotalPrice(ArrayList<OrderPreviewBean> shopList) {
        double totalPrice = 0;
        for (int i = 0; i < shopList.size(); i++) {
            for (int j = 0; j < shopList.get(i).getItems().size(); j++) {
                ItemBean goodsItem = shopList.get(i).getItems().get(j);
                // Only item flags count, even when the whole shop is ticked. For example, a
                // checked item with amount 2 and price 9.5 plus an unchecked item at price 3 gives
                // a total of 19.0.
                if (goodsItem.isCheck()) {
                    totalPrice += goodsItem.getAmount() * goodsItem.getPrice();
                }
            }
        }
        return totalPrice;
    }

    /**
     * 收集选中商品的sku id，交给view删除
     */
    @Override
    public void collectSkuIds() {
        ArrayList<OrderPreviewBean> cartList = model.getCheckedCartList();
        ArrayList<OrderPreviewBean> invalidList = model.getCheckedInvalidList();
        ArrayList<Integer> skuIds = new ArrayList<>();
        // Valid and invalid selections are appended in that order, and duplicate ids are not
        // removed.
        skuIds.addAll(gatherSkuIds(cartList));
        skuIds.addAll(gatherSkuIds(invalidList));
        view.deleteSkuIds(skuIds);
    }

    private ArrayList<Integer> gatherSkuIds(ArrayList<OrderPreviewBean> cartList){
        ArrayList<Integer> skuIds = new ArrayList<>();
        for(OrderPreviewBean shop : cartList){
            for(ItemBean goodsItem : shop.getItems()) {
                // A ticked shop contributes every item's sku id whatever the item flags say;
                // otherwise only checked items count. For example, a ticked shop holding skus 5
                // and 7 yields [5, 7].
                if (shop.isCheckBox()) {
                    skuIds.add(goodsItem.getProduct_sku_id());
                    continue;
                }
                if (goodsItem.isCheck()) {
                    skuIds.add(goodsItem.getProduct_sku_id());
                }
            }
        }
        return skuIds;
    }

    /**
     * 设置选中状态
     *
     * @param isChecked 店铺选中状态，true:被选中状态  false:未被选中状态
     * @param isConvert 为true时只处理购物车列表，并重新计算总价
     */
    @Override
    public void setCheckedState(boolean isChecked, boolean isConvert) {
        ArrayList<OrderPreviewBean> cartList = model.getCartList();
        ArrayList<OrderPreviewBean> invalidList = model.getInvalidList();
        // The convert path touches only cartList and recounts the price. The other path sets both
        // lists to the same state and leaves the shown total untouched.
        if (isConvert) {
            if (isChecked) {
                selectAllItems(cartList);
            } else {
                setItemsChecked(false, cartList);
            }
            updateTotalPrice(isConvert);
        } else {
            if (isChecked) {
                cartList = setItemsChecked(true, cartList);
                setItemsChecked(true, invalidList);
            } else {
                cartList = setItemsChecked(false, cartList);
                setItemsChecked(false, invalidList);
            }
        }
        // 更新全选按钮的状态
        view.updateCheckAllState();
        // 更新数据
        view.notifyDataChanged();
    }

    /**
     * Unlike setItemsChecked(true, ...), this leaves the shop tick unchanged on a shop that has no
     * items.
     */
    private void selectAllItems(ArrayList<OrderPreviewBean> goodsList) {
        for (OrderPreviewBean goodsShop : goodsList) {
            int itemCount = 0;
            for (ItemBean goodsItem : goodsShop.getItems()) {
                itemCount++;
                goodsItem.setCheck(true);
            }

            // 店铺下有商品时才勾选店铺
            if (itemCount > 0) {
                goodsShop.setCheckBox(true);
            }
        }
    }

    /**
     * 更新所有item选中状态，根据isChecked，重置所有选中状态
     *
     * @param isChecked 被选中状态
     * @return 更新后的数据
     */
    private ArrayList<OrderPreviewBean> setItemsChecked(boolean isChecked, ArrayList<OrderPreviewBean> goodsList) {
        for (OrderPreviewBean goodsShop : goodsList) {
            for (ItemBean goodsItem : goodsShop.getItems()) {
                goodsItem.setCheck(isChecked);
            }
            goodsShop.setCheckBox(isChecked);
        }
        // Returns the same list it was given, changed in place.
        return goodsList;
    }

    /**
     * 检测是否有选中的商品，有则把选中的商品交给view提交订单，否则提示用户
     */
    @Override
    public void submitOrder() {
        ArrayList<OrderPreviewBean> goodsShopList = model.getCheckedCartList();
        int itemSum = goodsShopList.size();
        // This gate counts selected shops, not items, so a shop ticked only by its own box passes
        // it.
        if (itemSum == 0) {
            view.showToast("请选择商品");
            return;
        }
        ArrayList<OrderPreviewSubmitBean> submitList = new ArrayList<>();
        for (OrderPreviewBean goodsShop : goodsShopList) {
            for (ItemBean goodsItem : goodsShop.getItems()) {
                // Only item flags decide what is submitted. A shop box on its own adds nothing, so
                // submitList can be empty when it reaches the view.
                if (!goodsItem.isCheck()) {
                    continue;
                }

                // 组装提交订单信息
                OrderPreviewSubmitBean bean = new OrderPreviewSubmitBean();
                bean.setAmount(goodsItem.getAmount());
                bean.setSku_id(goodsItem.getProduct_sku_id());
                submitList.add(bean);
            }
        }
        view.showOrderSubmit(submitList);
    }

    private boolean isStockEnough(ItemBean goodsItem) {
        int skuId = goodsItem.getProduct_sku_id();
        int stock = 0;
        for (int j = 0; j < goodsItem.getSkus().size(); j++) {
            if (skuId == goodsItem.getSkus().get(j).getId()) {
                stock = goodsItem.getSkus().get(j).getStock();
                break;
            }
        }

        if (stock == 0) {
            return false;
        }

        return goodsItem.getAmount() <= stock;
    }

    /**
     * 切换编辑模式对应的按钮状态
     *
     * @param isEditMode 编辑被选中状态
     */
    @Override
    public void toggleEditMode(boolean isEditMode) {
        // A false flag shows the done state with the text 完成; a true flag shows the edit state
        // with the text 编辑. In both cases hasData is passed as false to setEditModeUi.
        if (!isEditMode) {
            view.setDoneButtonText("完成");
            view.showDoneState();
        } else {
            view.setEditButtonText("编辑");
            view.showEditState();
        }
        view.setEditModeUi(false, isEditMode);
    }

    public void deleteCheckedItems() {
        model.getCheckedCartList().clear();
        // Items are removed from the model's own lists by removeCheckedItems, first the valid list
        // and then the invalid one.
        removeCheckedItems(model.getCartList());
        model.getCheckedInvalidList().clear();
        removeCheckedItems(model.getInvalidList());
    }

    private void removeCheckedItems(ArrayList<OrderPreviewBean> goodsList) {
        // Iterator.remove lets items and shops be dropped during the walk without a
        // ConcurrentModificationException.
        for (Iterator<OrderPreviewBean> iterator = goodsList.iterator(); iterator.hasNext(); ) {
            OrderPreviewBean goodsShop = iterator.next();
            // Shops that were already empty are kept as they are.
            if(goodsShop.getItems().size() == 0) continue;
            for (Iterator<ItemBean> iterator1 = goodsShop.getItems().iterator(); iterator1.hasNext(); ) {
                ItemBean goodsItem = iterator1.next();
                if (goodsItem.isCheck()) {
                    iterator1.remove();
                }
            }
            // A shop that loses its last item here is dropped. For example, a shop with item A
            // checked and item B unchecked keeps B and stays, while a shop whose only item is
            // checked disappears.
            if (goodsShop.getItems().size() == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * Stores the caller's list by reference, so later removals also change the caller's list.
     */
    public void setData(@Nullable ArrayList<OrderPreviewBean> data) {
        model.setCartList(data);
    }

    /**
     * Returns the model's live list, not a copy.
     */
    public ArrayList<OrderPreviewBean> getData() {
        return model.getCartList();
    }

    public ArrayList<OrderPreviewBean> getCheckedCartList() {
        return model.getCheckedCartList();
    }

    public void setInvalidList(@Nullable ArrayList<OrderPreviewBean> invalidList) {
        model.setInvalidList(invalidList);
    }

    public ArrayList<OrderPreviewBean> getInvalidList() {
        return model.getInvalidList();
    }

    public ArrayList<OrderPreviewBean> getCheckedInvalidList() {
        return model.getCheckedInvalidList();
    }
}
