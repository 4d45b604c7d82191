/*
 * Unwraps an answer's data key into T; getData returns null when that key is missing.
 */
package cn.evmerix.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 单个实体对象类型的API头的对应封装类
 */
public class ApiEnvelope<T> {
    /**
     * data 实体数据
     */
    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }
}
