/*
 * Holds the user's id and the two int flags is_service and is_shop; only the flags have setters,
 * so the id stays as read.
 */
package cn.evmerix.data.data.bean.user;

/** The logged-in user. */
public class UserBean {
    private int id;
    private int is_service;
    private int is_shop;

    public int getId() {
        return id;
    }

    public int getIs_service() {
        return is_service;
    }

    public void setIs_service(int is_service) {
        this.is_service = is_service;
    }

    public int getIs_shop() {
        return is_shop;
    }

    public void setIs_shop(int is_shop) {
        this.is_shop = is_shop;
    }
}
