/*
 * Immutable holder set entirely by its constructor, with no setters.
 */
package cn.evmerix.data.data.bean;

/** The last location fix as stored in the session. */
public class LocationBean {
    private double longitude;
    private double latitude;
    private String street;
    private String POIName;

    /**
     * Longitude comes before latitude. Both are doubles, so swapped arguments compile and quietly
     * store the wrong position.
     */
    public LocationBean(double longitude, double latitude, String street, String POIName) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.street = street;
        this.POIName = POIName;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getStreet() {
        return street;
    }

    public String getPOIName() {
        return POIName;
    }
}
