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
    private boolean isCheck;
    private String title;
    private String image;
    private List<AttributesBean> attributes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getProduct_sku_id() {
        return product_sku_id;
    }

    public void setProduct_sku_id(int product_sku_id) {
        this.product_sku_id = product_sku_id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public List<SkuBean> getSkus() {
        return skus;
    }

    public void setSkus(List<SkuBean> skus) {
        this.skus = skus;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<AttributesBean> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<AttributesBean> attributes) {
        this.attributes = attributes;
    }

    /** Stock of one SKU of the item's product. */
    public static class SkuBean {
        private int id;
        private int stock;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }
    }
}
