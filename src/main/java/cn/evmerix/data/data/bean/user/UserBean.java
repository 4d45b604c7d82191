package cn.evmerix.data.data.bean.user;

/** The logged-in user. */
public class UserBean {
    private int id;
    private int is_service;
    private int is_shop;
    private String nickname;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
