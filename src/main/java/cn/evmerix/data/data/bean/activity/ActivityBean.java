/*
 * Has only getters, so its fields stay null until filled from outside, for example by Gson as
 * JsonUtils uses it. created_at is kept as a plain string.
 */
package cn.evmerix.data.data.bean.activity;

/** One recommended activity of the activity list. */
public class ActivityBean {
    private String title;
    private String image;
    private String created_at;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getCreated_at() {
        return created_at;
    }
}
