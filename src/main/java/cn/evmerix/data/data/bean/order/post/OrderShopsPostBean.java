/*
 * Holds a shop id and a remark text for that shop, set field by field; until set they keep the
 * Java defaults 0 and null.
 */
package cn.evmerix.data.data.bean.order.post;

/** A shop's remark on a new order. */
public class OrderShopsPostBean {
    private int shopId;
    private String remark;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
