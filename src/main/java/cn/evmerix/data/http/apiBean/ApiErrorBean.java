/*
 * Carries one error text for display, whichever way it was made.
 */
package cn.evmerix.data.http.apiBean;

import com.google.gson.annotations.SerializedName;

/**
 * 接口错误：错误体 {"message": "..."}，或本地生成的提示
 */
public class ApiErrorBean {
    /**
     * Gson maps the JSON key message onto info, so renaming the field leaves the wire name
     * unchanged.
     */
    @SerializedName("message")
    private String info;

    public static ApiErrorBean create(String info) {
        ApiErrorBean bean = new ApiErrorBean();
        bean.info = info;
        return bean;
    }

    public String getInfo() {
        return info;
    }
}
