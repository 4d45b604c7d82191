/*
 * Holds only the shop list, which getShops returns as stored, null when absent.
 */
package cn.evmerix.data.data.bean.mall;

import java.util.List;

/** Order preview answer: the shops with their items. */
public class OrderPreviewTotalBean {
    private List<OrderPreviewBean> shops;

    public List<OrderPreviewBean> getShops() {
        return shops;
    }
}
