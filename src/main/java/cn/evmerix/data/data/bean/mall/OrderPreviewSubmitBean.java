/*
 * A mutable pair filled by setters before sending: sku_id names the SKU and amount its quantity.
 * Both default to 0.
 */
package cn.evmerix.data.data.bean.mall;

/** One SKU and amount sent to the order preview. */
public class OrderPreviewSubmitBean {
    private int sku_id;
    private int amount;

    public int getSku_id() {
        return sku_id;
    }

    public void setSku_id(int sku_id) {
        this.sku_id = sku_id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
