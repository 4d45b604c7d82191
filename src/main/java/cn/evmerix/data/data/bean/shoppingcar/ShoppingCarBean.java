/*
 * Holds a cart response: a Shops object that splits OrderPreviewBean entries into enable and
 * disable lists, plus a total_amount.
 */
package cn.evmerix.data.data.bean.shoppingcar;

import cn.evmerix.data.data.bean.mall.OrderPreviewBean;

import java.util.ArrayList;

public class ShoppingCarBean {

    private Shops shops;
    /**
     * An int, so Gson fails the whole parse if the JSON gives a fractional value here; a missing
     * key leaves 0.
     */
    private int total_amount;

    public Shops getShops() {
        return shops;
    }

    public void setShops(Shops shops) {
        this.shops = shops;
    }

    public int getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }

    /**
     * Either list is null when its key is absent from the JSON, so check both before iterating.
     */
    public static class Shops {

        private ArrayList<OrderPreviewBean> enable;
        private ArrayList<OrderPreviewBean> disable;

        public ArrayList<OrderPreviewBean> getEnable() {
            return enable;
        }

        public void setEnable(ArrayList<OrderPreviewBean> enable) {
            this.enable = enable;
        }

        public ArrayList<OrderPreviewBean> getDisable() {
            return disable;
        }

        public void setDisable(ArrayList<OrderPreviewBean> disable) {
            this.disable = disable;
        }
    }

}
