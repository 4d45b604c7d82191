/*
 * Built through setters to post a new product's SKU: price, stock, unit and a list of Rule pairs
 * naming its attribute values. setAttributes stores the given list itself, so later changes to
 * that list show in this bean. No value is checked.
 */
package cn.evmerix.data.data.bean.mall.postBean;

import java.util.List;

/** One SKU of a new product. */
public class SkuInfoPostBean {
    private double price;
    private int stock;
    private String unit;
    private List<Rule> attributes;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<Rule> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Rule> attributes) {
        this.attributes = attributes;
    }

    /** One attribute (name and value) of the SKU. */
    public static class Rule {
        /**
         * Rule names the attribute with key, where AttributesBean uses name.
         */
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
