/*
 * One line of a cart or order. Most fields are read-only; amount and isCheck have setters, so a
 * screen can change the quantity or tick the item locally. product_sku_id names the chosen SKU,
 * skus lists stock by SKU id for the same product, and attributes gives the chosen SKU's name and
 * value pairs.
 */
package cn.evmerix.data.data.bean.order;

import cn.evmerix.data.data.bean.mall.AttributesBean;

import java.util.List;

/** One cart or order item: its SKU, amount, price and the product's SKUs. */
public class ItemBean {
    private int id;
    private int product_id;
    private int product_sku_id;
    private int amount;
    private double price;
    private List<SkuBean> skus;
    /**
     * Defaults to false, so items start unticked until setCheck runs.
     */
    private boolean isCheck;
    private String title;
    private String image;
    private List<AttributesBean> attributes;

    public int getId() {
        return id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public int getProduct_sku_id() {
        return product_sku_id;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * No range check: zero or negative amounts are stored as given.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public double getPrice() {
        return price;
    }

    public List<SkuBean> getSkus() {
        return skus;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public List<AttributesBean> getAttributes() {
        return attributes;
    }

    /** Stock of one SKU of the item's product. */
    public static class SkuBean {
        private int id;
        private int stock;

        public int getId() {
            return id;
        }

        public int getStock() {
            return stock;
        }
    }
}
