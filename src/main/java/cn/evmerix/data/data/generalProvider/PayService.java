/*
 * Starts payments by Alipay, WeChat or account balance through UserApi's alipay and pay endpoints.
 * Two methods pay a fixed deposit with a hard-coded title, target and amount. The three payOrders
 * methods pay a caller-given list of targets under one target type. The reply is handled by an
 * inline Retrofit Callback: a 2xx body goes to onSuccess, an error body is parsed into
 * ApiErrorBean with Gson, and a transport failure becomes an ApiErrorBean built from the exception
 * message. Each branch ends by calling onComplete after the success or error call.
 */
package cn.evmerix.data.data.generalProvider;

import cn.evmerix.data.data.QueryParams;
import cn.evmerix.data.data.api.base.BaseApi;
import cn.evmerix.data.data.bean.pay.AlipayBean;
import cn.evmerix.data.data.bean.pay.WechatPayBean;
import cn.evmerix.data.data.callback.ResultCallback;
import cn.evmerix.data.http.api.UserApi;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import retrofit2.Call;

import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class PayService extends BaseApi {

    @Override
    public String buildUrl(String url) {
        return baseUrl + url;
    }

    /**
     * 支付宝支付
     *
     * @param callback 回调
     */
    public void payWithAlipay(final ResultCallback<AlipayBean> callback) {
        // Every value here is fixed: target_type deposit, target_id 1 and amount 800, the same
        // figure as the suffix in the title. Only payment_method differs from payWithWechat.
        Map<String, String> params = new QueryParams().newBuilder()
                .put("title", "缴纳押金-800")
                .put("target_type", "deposit")
                .putInt("target_id", 1)
                .put("remark", "店铺入驻缴纳保证金")
                .putInt("amount", 800)
                .put("payment_method", "alipay")
                .toMap();
        // The reply is typed as AlipayBean directly rather than wrapped in ApiEnvelope, so the
        // callback below reads the converted bean as is.
        Call<AlipayBean> call = UserApi.getService().alipay(params);
        addRequest(call);
        call.enqueue(new Callback<AlipayBean>() {
            @Override
            public void onResponse(Call<AlipayBean> call, Response<AlipayBean> response) {
                // The body is read before the success check. Retrofit gives a null body for
                // non-2xx replies, so the body is passed on only when isSuccessful is true.
                AlipayBean alipayBean = response.body();
                if (response.isSuccessful()) {
                    callback.onSuccess(alipayBean);
                    callback.onComplete();
                } else {
                    try {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        // errorBody is read once as a string and parsed into ApiErrorBean.
                        // string() can throw IOException, which is handled just below.
                        ApiErrorBean error = gson.fromJson(response.errorBody().string(), ApiErrorBean.class);
                        callback.onError(error);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // When the error body cannot be read, the HTTP status message stands in
                        // for the server's own error text.
                        callback.onError(ApiErrorBean.create(response.message()));
                    }
                    // Runs after either onError call, so the caller gets onComplete on the error
                    // path just as on the success path.
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(Call<AlipayBean> call, Throwable t) {
                // onFailure covers requests that got no HTTP reply, such as network errors or
                // cancellation. The exception message becomes the error text.
                callback.onError(ApiErrorBean.create(t.getMessage()));
                callback.onComplete();
            }
        });
    }

    /**
     * 微信支付
     *
     * @param callback 回调
     */
    public void payWithWechat(final ResultCallback<WechatPayBean> callback) {
        // Sends the same fixed deposit request as payWithAlipay, but to the pay endpoint with
        // payment_method wechat.
        Map<String, String> params = new QueryParams().newBuilder()
                .put("title", "缴纳押金-800")
                .put("target_type", "deposit")
                .putInt("target_id", 1)
                .put("remark", "店铺入驻缴纳保证金")
                .putInt("amount", 800)
                .put("payment_method", "wechat")
                .toMap();
        Call<WechatPayBean> call = UserApi.getService().pay(params);
        addRequest(call);
        call.enqueue(new Callback<WechatPayBean>() {
            @Override
            public void onResponse(Call<WechatPayBean> call, Response<WechatPayBean> response) {
                // The body is read before the check, as in payWithAlipay, and is null for non-2xx
                // replies.
                WechatPayBean wechatPayBean = response.body();
                if (response.isSuccessful()) {
                    callback.onSuccess(wechatPayBean);
                    callback.onComplete();
                } else {
                    try {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        ApiErrorBean error = gson.fromJson(response.errorBody().string(), ApiErrorBean.class);
                        callback.onError(error);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(ApiErrorBean.create(response.message()));
                    }
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(Call<WechatPayBean> call, Throwable t) {
                callback.onError(ApiErrorBean.create(t.getMessage()));
                callback.onComplete();
            }
        });
    }

    /**
     * 支付宝支付多笔订单
     *
     * @param target_type      订单类型
     * @param target_ids       订单ID
     * @param target_id        目标ID
     * @param callback         回调
     */
    public void payOrdersWithAlipay(String target_type, List<Integer> target_ids, int target_id, final ResultCallback<AlipayBean> callback) {
        // target_type and target_id come from the caller here, and no title, remark or amount is
        // sent.
        QueryParams.QueryBuilder builder = new QueryParams().newBuilder();
        builder.put("target_type", target_type)
                .put("payment_method", "alipay")
                .putInt("target_id", target_id);
        // Each id becomes an indexed key. For ids [12, 30] the map gets keys target_ids[0] and
        // target_ids[1] holding 12 and 30. target_ids must be non-null, and an empty list sends no
        // target_ids keys.
        for (int i = 0; i < target_ids.size(); i++) {
            builder.putInt(String.format("target_ids[%s]", i), target_ids.get(i));
        }
        Call<AlipayBean> call = UserApi.getService().alipay(builder.toMap());
        addRequest(call);
        call.enqueue(new Callback<AlipayBean>() {
            // Handles the response as the deposit methods do: the success body goes to onSuccess,
            // the parsed error body or status message goes to onError, then onComplete is called.
            @Override
            public void onResponse(Call<AlipayBean> call, Response<AlipayBean> response) {
                AlipayBean alipayBean = response.body();
                if (response.isSuccessful()) {
                    callback.onSuccess(alipayBean);
                    callback.onComplete();
                } else {
                    try {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        ApiErrorBean error = gson.fromJson(response.errorBody().string(), ApiErrorBean.class);
                        callback.onError(error);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(ApiErrorBean.create(response.message()));
                    }
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(Call<AlipayBean> call, Throwable t) {
                callback.onError(ApiErrorBean.create(t.getMessage()));
                callback.onComplete();
            }
        });
    }

    /**
     * 微信支付多笔订单
     *
     * @param target_type      订单类型
     * @param target_ids       订单ID
     * @param target_id        目标ID
     * @param callback         回调
     */
    public void payOrdersWithWechat(String target_type, List<Integer> target_ids, int target_id, final ResultCallback<WechatPayBean> callback) {
        // Sends the same parameters as payOrdersWithAlipay with payment_method wechat, to the pay
        // endpoint.
        QueryParams.QueryBuilder builder = new QueryParams().newBuilder();
        builder.put("target_type", target_type)
                .put("payment_method", "wechat")
                .putInt("target_id", target_id);
        for (int i = 0; i < target_ids.size(); i++) {
            builder.putInt(String.format("target_ids[%s]", i), target_ids.get(i));
        }
        Call<WechatPayBean> call = UserApi.getService().pay(builder.toMap());
        addRequest(call);
        call.enqueue(new Callback<WechatPayBean>() {
            @Override
            public void onResponse(Call<WechatPayBean> call, Response<WechatPayBean> response) {
                WechatPayBean wechatPayBean = response.body();
                if (response.isSuccessful()) {
                    callback.onSuccess(wechatPayBean);
                    callback.onComplete();
                } else {
                    try {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        ApiErrorBean error = gson.fromJson(response.errorBody().string(), ApiErrorBean.class);
                        callback.onError(error);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(ApiErrorBean.create(response.message()));
                    }
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(Call<WechatPayBean> call, Throwable t) {
                callback.onError(ApiErrorBean.create(t.getMessage()));
                callback.onComplete();
            }
        });
    }

    /**
     * 余额支付多笔订单
     *
     * @param target_type      订单类型
     * @param target_ids       订单ID
     * @param target_id        目标ID
     * @param callback         回调
     */
    public void payOrdersWithBalance(String target_type, List<Integer> target_ids, int target_id, final ResultCallback<WechatPayBean> callback) {
        // Balance payment goes through the same pay endpoint and WechatPayBean reply as WeChat.
        // Only payment_method changes, to balance.
        QueryParams.QueryBuilder builder = new QueryParams().newBuilder();
        builder.put("target_type", target_type)
                .put("payment_method", "balance")
                .putInt("target_id", target_id);
        // Indexes ids the same way as the other payOrders methods, so the server sees one
        // target_ids[i] key per id in list order.
        for (int i = 0; i < target_ids.size(); i++) {
            builder.putInt(String.format("target_ids[%s]", i), target_ids.get(i));
        }
        Call<WechatPayBean> call = UserApi.getService().pay(builder.toMap());
        addRequest(call);
        call.enqueue(new Callback<WechatPayBean>() {
            @Override
            public void onResponse(Call<WechatPayBean> call, Response<WechatPayBean> response) {
                // As in the WeChat methods, a successful reply is read as WechatPayBean even
                // though payment_method is balance.
                WechatPayBean wechatPayBean = response.body();
                if (response.isSuccessful()) {
                    callback.onSuccess(wechatPayBean);
                    callback.onComplete();
                } else {
                    try {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        ApiErrorBean error = gson.fromJson(response.errorBody().string(), ApiErrorBean.class);
                        callback.onError(error);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(ApiErrorBean.create(response.message()));
                    }
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(Call<WechatPayBean> call, Throwable t) {
                callback.onError(ApiErrorBean.create(t.getMessage()));
                callback.onComplete();
            }
        });
    }
}
