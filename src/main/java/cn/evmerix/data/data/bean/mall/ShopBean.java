/*
 * A read-only shop name and position; lat and lng are doubles kept as received.
 */
package cn.evmerix.data.data.bean.mall;

/** A shop as the store endpoints return it. */
public class ShopBean {
    private String name;
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
