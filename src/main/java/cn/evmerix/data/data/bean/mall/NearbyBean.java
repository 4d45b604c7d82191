/*
 * A read-only shop entry of the nearby list. distance is returned as the stored double, with no
 * unit conversion here.
 */
package cn.evmerix.data.data.bean.mall;

/** One shop of the nearby-shop list. */
public class NearbyBean {
    private int id;
    private String name;
    private String logo;
    private String address;
    private double distance;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getAddress() {
        return address;
    }

    public double getDistance() {
        return distance;
    }
}
