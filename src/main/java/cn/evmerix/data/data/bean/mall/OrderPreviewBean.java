/*
 * Groups one shop's items for the cart or an order preview. isCheckBox is the only field with a
 * setter, so a screen can tick a whole shop. Nothing here syncs it with the items' own isCheck
 * flags.
 */
package cn.evmerix.data.data.bean.mall;

import cn.evmerix.data.data.bean.order.ItemBean;

import java.util.List;

/** One shop of the cart or of an order preview, with its items. */
public class OrderPreviewBean {
    private List<ItemBean> items;
    private boolean isCheckBox;
    private int shop_id;
    private String shop_name;

    public List<ItemBean> getItems() {
        return items;
    }

    public boolean isCheckBox() {
        return isCheckBox;
    }

    public void setCheckBox(boolean checkBox) {
        isCheckBox = checkBox;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }
}
