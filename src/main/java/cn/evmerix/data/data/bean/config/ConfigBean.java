/*
 * Holds app configuration that Gson parses from a JSON object, matching each key to the field of
 * the same name. The nested "store" and "default" objects map to StoreBean and DefaultBean. Values
 * are only stored and handed out through getters and setters; nothing is checked or derived here.
 */
package cn.evmerix.data.data.bean.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConfigBean {
    /**
     * Every scalar setting is a String; Gson reads a JSON number or boolean into such a field as
     * its text, so callers must parse it before doing arithmetic or comparisons.
     */
    private String timezone;
    private String locale;
    private String order_ttl;
    private String share_title;
    private String share_description;
    private String download_url;
    private String store_cash_deposit;
    private String store_fee;
    private String home_carousel_ad_id;
    private String shop_carousel_ad_id;
    private String service_main_cate_id;
    private String service_mobile;
    private String user_agreements;
    /**
     * Declared as ArrayList, so a JSON array here is built into an ArrayList; a JSON null or a
     * missing key leaves it null, so check before iterating.
     */
    private ArrayList<String> receipt_content;
    private String receipt_question;
    private String understood;

    private List<String> unit_type;

    /**
     * Filled from the nested "store" object; null if the JSON has no such key.
     */
    private StoreBean store;
    /**
     * "default" is a reserved word in Java and cannot name a field, so this annotation maps that
     * key onto defaultX.
     */
    @SerializedName("default")
    private DefaultBean defaultX;

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getOrder_ttl() {
        return order_ttl;
    }

    public void setOrder_ttl(String order_ttl) {
        this.order_ttl = order_ttl;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_description() {
        return share_description;
    }

    public void setShare_description(String share_description) {
        this.share_description = share_description;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getStore_cash_deposit() {
        return store_cash_deposit;
    }

    public void setStore_cash_deposit(String store_cash_deposit) {
        this.store_cash_deposit = store_cash_deposit;
    }

    public String getStore_fee() {
        return store_fee;
    }

    public void setStore_fee(String store_fee) {
        this.store_fee = store_fee;
    }

    public StoreBean getStore() {
        return store;
    }

    public void setStore(StoreBean store) {
        this.store = store;
    }

    public DefaultBean getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(DefaultBean defaultX) {
        this.defaultX = defaultX;
    }

    public String getHome_carousel_ad_id() {
        return home_carousel_ad_id;
    }

    public void setHome_carousel_ad_id(String home_carousel_ad_id) {
        this.home_carousel_ad_id = home_carousel_ad_id;
    }

    public String getShop_carousel_ad_id() {
        return shop_carousel_ad_id;
    }

    public void setShop_carousel_ad_id(String shop_carousel_ad_id) {
        this.shop_carousel_ad_id = shop_carousel_ad_id;
    }

    public String getService_main_cate_id() {
        return service_main_cate_id;
    }

    public void setService_main_cate_id(String service_main_cate_id) {
        this.service_main_cate_id = service_main_cate_id;
    }

    public String getService_mobile() {
        return service_mobile;
    }

    public void setService_mobile(String service_mobile) {
        this.service_mobile = service_mobile;
    }

    public String getUser_agreements() {
        return user_agreements;
    }

    public void setUser_agreements(String user_agreements) {
        this.user_agreements = user_agreements;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes are seen by every
     * other holder of this config.
     */
    public ArrayList<String> getReceipt_content() {
        return receipt_content;
    }

    public void setReceipt_content(ArrayList<String> receipt_content) {
        this.receipt_content = receipt_content;
    }

    public String getReceipt_question() {
        return receipt_question;
    }

    public void setReceipt_question(String receipt_question) {
        this.receipt_question = receipt_question;
    }

    public String getUnderstood() {
        return understood;
    }

    public void setUnderstood(String understood) {
        this.understood = understood;
    }

    /**
     * As with receipt_content, the live list is returned and may be null.
     */
    public List<String> getUnit_type() {
        return unit_type;
    }

    public void setUnit_type(List<String> unit_type) {
        this.unit_type = unit_type;
    }

    /**
     * Static nested, so it can be created without a ConfigBean instance; it carries only
     * order_received_ttl.
     */
    public static class StoreBean {
        private String order_received_ttl;

        public String getOrder_received_ttl() {
            return order_received_ttl;
        }

        public void setOrder_received_ttl(String order_received_ttl) {
            this.order_received_ttl = order_received_ttl;
        }
    }

    /**
     * Wraps the "image" object, so reading product takes getDefaultX().getImage().getProduct(),
     * and each step can return null when its key is missing.
     */
    public static class DefaultBean {
        private ImageBean image;

        public ImageBean getImage() {
            return image;
        }

        public void setImage(ImageBean image) {
            this.image = image;
        }

        public static class ImageBean {
            private String product;

            public String getProduct() {
                return product;
            }

            public void setProduct(String product) {
                this.product = product;
            }
        }
    }

}
