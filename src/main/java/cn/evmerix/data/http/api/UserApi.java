/*
 * Declares form-encoded POST calls for Retrofit and hands out one shared implementation of them.
 * register posts to users; alipay and pay both post to payments and differ only in the bean the
 * answer is parsed into, so the caller picks the method that matches the pay type it sends in the
 * options.
 */
package cn.evmerix.data.http.api;

import cn.evmerix.data.data.bean.pay.AlipayBean;
import cn.evmerix.data.data.bean.pay.WechatPayBean;
import cn.evmerix.data.data.bean.user.RegisterBean;
import cn.evmerix.data.http.ApiClient;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Calls whose answer is parsed straight into a bean, without the data envelope.
 */
public class UserApi {

    /**
     * Null until the first getService call; after that the same instance is handed out.
     */
    private static UserService cachedService;

    public interface UserService {

        @FormUrlEncoded
        @POST("users")
        Call<RegisterBean> register(@FieldMap Map<String, String> options);

        @FormUrlEncoded
        @POST("payments")
        Call<AlipayBean> alipay(@FieldMap Map<String, String> options);

        @FormUrlEncoded
        @POST("payments")
        Call<WechatPayBean> pay(@FieldMap Map<String, String> options);
    }

    public static UserService getService() {
        // Built from ApiClient's Retrofit on the first call, so later calls skip Retrofit's
        // create.
        if (cachedService == null) {
            cachedService = ApiClient.getRetrofit().create(UserService.class);
        }
        return cachedService;
    }
}
