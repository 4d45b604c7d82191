/*
 * A mutable block filled by setters before posting. type is an int code with no other values
 * defined here, and body holds the block's content.
 */
package cn.evmerix.data.data.bean.mall.postBean;

/** One block of a product description: text, or an image (type 2). */
public class GoodsDescriptionPostBean {
    private int type;
    private String body;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
