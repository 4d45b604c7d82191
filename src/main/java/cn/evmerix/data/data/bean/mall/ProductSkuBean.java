/*
 * Read-only SKU data: id, price, stock and the attribute values that set it apart from the
 * product's other SKUs. getAttributes returns the stored list itself.
 */
package cn.evmerix.data.data.bean.mall;

import java.util.ArrayList;

/** One SKU of a product: price, stock and attribute values. */
public class ProductSkuBean {
    private int sku_id;
    private double price;
    private int stock;
    private ArrayList<AttributesBean> attributes;

    public int getSku_id() {
        return sku_id;
    }

    public double getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public ArrayList<AttributesBean> getAttributes() {
        return attributes;
    }
}
