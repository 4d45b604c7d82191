/*
 * Gson model for list responses: a JSON array read from either "data" or "advertisement_items",
 * plus paging metadata.
 */
package cn.evmerix.data.response;

import cn.evmerix.data.http.apiBean.MetaBean;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

/**
 * 对象数组类型的API头的对应封装类
 */

public class ListResponse<T> {
    /**
     * data 实体集数据 (paged lists send "data", the advertisement lists "advertisement_items")
     */
    @SerializedName(value = "data", alternate = "advertisement_items")
    private JsonArray data;

    /**
     * meta 分页数据
     */
    @SerializedName("meta")
    private MetaBean meta;


    public JsonArray getData() {
        return data;
    }

    public void setData(JsonArray data) {
        this.data = data;
    }

    /**
     * Never returns null: a missing meta is replaced by an empty MetaBean, which is kept, so
     * callers such as ListCallback can pass it on without checking.
     */
    public MetaBean getMeta() {
        if (meta == null) {
            this.meta = new MetaBean();
        }

        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }
}
