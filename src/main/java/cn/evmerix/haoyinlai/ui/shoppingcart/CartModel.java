/*
 * Holds the cart's two shop lists, valid and invalid, for the presenter, and works out from each
 * list which shops count as selected. The getters return the stored lists themselves and the
 * setters replace them by reference, so the presenter's edits land directly in the model. The
 * checked lists are new lists that hold the same shop objects.
 */
package cn.evmerix.haoyinlai.ui.shoppingcart;

import cn.evmerix.data.data.bean.mall.OrderPreviewBean;
import cn.evmerix.data.data.bean.order.ItemBean;

import java.util.ArrayList;

/**
 * 购物车页面model层
 *
 */
class CartModel {
    private ArrayList<OrderPreviewBean> cartList = new ArrayList<>();
    private ArrayList<OrderPreviewBean> invalidList = new ArrayList<>();

    ArrayList<OrderPreviewBean> getCartList() {
        return cartList;
    }

    void setCartList(ArrayList<OrderPreviewBean> cartList) {
        this.cartList = cartList;
    }

    // 返回选中的店铺：店铺已勾选，或店铺中有勾选的商品
    ArrayList<OrderPreviewBean> getCheckedCartList() {
        ArrayList<OrderPreviewBean> checkedList = new ArrayList<>();
        for (OrderPreviewBean goodsShop : cartList) {
            if (goodsShop.isCheckBox()) {
                checkedList.add(goodsShop);
            } else {
                // When the shop box is unchecked, the shop still counts if any of its items is
                // checked. The break keeps each shop in the result at most once, so two checked
                // items add the shop only once.
                for (ItemBean goodsItem : goodsShop.getItems()) {
                    if (goodsItem.isCheck()) {
                        checkedList.add(goodsShop);
                        break;
                    }
                }
            }
        }
        return checkedList;
    }

    ArrayList<OrderPreviewBean> getInvalidList() {
        return invalidList;
    }

    void setInvalidList(ArrayList<OrderPreviewBean> invalidList) {
        this.invalidList = invalidList;
    }

    ArrayList<OrderPreviewBean> getCheckedInvalidList() {
        ArrayList<OrderPreviewBean> checkedInvalidList = new ArrayList<>();
        // Uses the same rule as getCheckedCartList, applied to invalidList. A shop with no items
        // and no shop tick is left out.
        for(OrderPreviewBean shopBean : invalidList){
            if (shopBean.isCheckBox()){
                checkedInvalidList.add(shopBean);
            }else {
                for(ItemBean item : shopBean.getItems()){
                    if (item.isCheck()){
                        checkedInvalidList.add(shopBean);
                        break;
                    }
                }
            }
        }
        return checkedInvalidList;
    }
}
