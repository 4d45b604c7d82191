/*
 * A read-only view of a product: fields have only getters, and the SKUs sit one level down in
 * skus.data. sku_attributes lists each attribute with its choosable values, while each
 * ProductSkuBean carries its own price and stock. The getters return the stored lists themselves,
 * so changes a caller makes, such as selecting a SpecBean, stay in this bean.
 */
package cn.evmerix.data.data.bean.mall;

import java.util.ArrayList;
import java.util.List;

/** A product with its SKUs and the attributes they are chosen by. */
public class GoodsBean {
    /**
     * A wrapper object, not a list; the SKUs are reached through getSkus().getData(), and either
     * level is null when unset.
     */
    private SkusBean skus;
    private ArrayList<SkuAttributesBean> sku_attributes;
    private int id;
    private String title;
    private double price;
    private List<String> images;
    private ShopBean shop;

    public SkusBean getSkus() {
        return skus;
    }

    public ArrayList<SkuAttributesBean> getSku_attributes() {
        return sku_attributes;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public List<String> getImages() {
        return images;
    }

    public ShopBean getShop() {
        return shop;
    }

    /** The included SKUs. */
    public static class SkusBean {
        private ArrayList<ProductSkuBean> data;

        public ArrayList<ProductSkuBean> getData() {
            return data;
        }
    }

    /** One attribute of the product with its choosable values. */
    public static class SkuAttributesBean {
        private String name;
        private ArrayList<SpecBean> items;

        public String getName() {
            return name;
        }

        public ArrayList<SpecBean> getItems() {
            return items;
        }
    }
}
