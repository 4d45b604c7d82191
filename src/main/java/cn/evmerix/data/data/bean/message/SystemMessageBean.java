/*
 * A read-only message whose title and content sit one level down in data. getData() is null when
 * no data was set, so reading the title needs a check first.
 */
package cn.evmerix.data.data.bean.message;

/** One system message. */
public class SystemMessageBean {
    private String created_at;
    private DataBean data;

    public String getCreated_at() {
        return created_at;
    }

    public DataBean getData() {
        return data;
    }

    /** Title and text of the message. */
    public static class DataBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
