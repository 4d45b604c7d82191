/*
 * Pairs a SKU id with an amount to buy, both set field by field; an unset bean carries SKU 0 and
 * amount 0.
 */
package cn.evmerix.data.data.bean.order.post;

/** One SKU and amount of a new order. */
public class OrderSkuPostBean {
    private int skuId;
    private int amount;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
