/*
 * Holds one picked place as a longitude and latitude pair plus a title and a description, each
 * read and set through a plain getter and setter.
 */
package cn.evmerix.haoyinlai.bean;

/**
 * A place picked on the address search screen, handed back as JSON in the result's "data".
 */
public class QueryShopAddressBean {
    /**
     * Unset coordinates stay 0.0 and unset strings stay null.
     */
    private double longitude;
    private double latitude;
    private String title;
    private String description;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
