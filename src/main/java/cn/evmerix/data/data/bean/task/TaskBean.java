/*
 * Holds one task row as read from the server; price and distance are doubles shown unformatted or
 * through formatDistance by TaskItemAdapter.
 */
package cn.evmerix.data.data.bean.task;

/** One task, with its phone number once bought. */
public class TaskBean {
    private int id;
    /**
     * Only the value 1 means the number is bought and tel is shown; TaskItemAdapter offers the buy
     * button for any other value.
     */
    private int phone_status;
    private String tel;
    private String title;
    private double price;
    private double distance;

    public int getId() {
        return id;
    }

    public int getPhone_status() {
        return phone_status;
    }

    public void setPhone_status(int phone_status) {
        this.phone_status = phone_status;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public double getDistance() {
        return distance;
    }
}
