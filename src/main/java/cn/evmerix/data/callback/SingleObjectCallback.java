/*
 * Turns an enveloped JSON object response into one instance of the given class and reports it to a
 * ResultCallback, with the same flow as ObjectCallback. onResponse sorts responses into success
 * (including 204 with no content), 401/411 unauthorized, and other errors; each branch reports
 * once and then falls through to onComplete. Parsing exceptions are sent to onFailure, which
 * finishes the call itself, so onResponse returns without a second onComplete. Unauthorized
 * responses from endpoints other than the authorization one also broadcast an EmptyPlaceholder on
 * the default EventBus to trigger a new login.
 */
package cn.evmerix.data.callback;

import cn.evmerix.base.util.JsonUtils;
import cn.evmerix.base.util.NetworkUtils;
import cn.evmerix.data.response.ApiEnvelope;
import cn.evmerix.data.data.DataInitializer;
import cn.evmerix.data.data.callback.ResultCallback;
import cn.evmerix.data.util.EmptyPlaceholder;
import cn.evmerix.data.http.apiBean.ApiErrorBean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 解析单个实体对象的回调类，包括认证处理和完成回调
 */

public class SingleObjectCallback implements Callback<ApiEnvelope<JsonObject>> {
    private ResultCallback listener;
    /**
     * Target class for Gson; as a raw Class, the result reaches the listener as an untyped Object.
     */
    private Class dataClass;

    public SingleObjectCallback(Class cls, ResultCallback listener) {
        this.listener = listener;
        this.dataClass = cls;
    }

    @Override
    public void onResponse(Call<ApiEnvelope<JsonObject>> call, Response<ApiEnvelope<JsonObject>> response) {
        ApiEnvelope<JsonObject> envelope;

        // 请求成功
        if (response.isSuccessful()) {
            //code为204时，没有内容
            if (response.code() == 204) {
                // Gson yields null for empty input, so the listener's onSuccess receives null for
                // a 204.
                listener.onSuccess(new Gson().fromJson("", dataClass));
            } else {
                // A null body is not checked here; getData throws inside the try, and the catch
                // hands the exception to onFailure.
                envelope = response.body();
                try {
                    if (envelope.getData() != null) {
                        Object obj = new Gson().fromJson(envelope.getData(), dataClass);
                        listener.onSuccess(obj);
                    } else {
                        listener.onError(ApiErrorBean.create("没有数据"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.onFailure(call, e);
                    // onFailure has already called onComplete.
                    return;
                }
            }
        } else if (response.code() == 401 || response.code() == 411) {
            // 未授权
            try {
                // 授权接口的错误直接返回
                if (call.request().url().toString().contains("authorizations")) {
                    // The authorization endpoint's own error JSON goes straight to the listener,
                    // and no re-login event is posted for it.
                    ApiErrorBean errorBean = new Gson().fromJson(response.errorBody().string(), ApiErrorBean.class);
                    listener.onError(errorBean);
                } else {
                    listener.onError(ApiErrorBean.create("请登录"));

                    // 通知重新登录
                    EventBus.getDefault().post(new EmptyPlaceholder());
                }
            } catch (Exception e) {
                // If the error body cannot be read or parsed, an empty error is reported and a
                // re-login is requested regardless of the URL.
                e.printStackTrace();
                listener.onError(ApiErrorBean.create(""));

                // 通知重新登录
                EventBus.getDefault().post(new EmptyPlaceholder());
            }
        } else {
            try {
                // Other failing statuses report the server's error JSON when it parses, otherwise
                // the HTTP reason phrase.
                ApiErrorBean errorBean = (ApiErrorBean) JsonUtils.parseObject(response.errorBody().string(), ApiErrorBean.class);
                listener.onError(errorBean);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onError(ApiErrorBean.create(response.message()));
            }
        }

        listener.onComplete();
    }

    @Override
    public void onFailure(Call<ApiEnvelope<JsonObject>> call, Throwable error) {
        error.printStackTrace();
        // A call cancelled with its screen (RequestManager.onDestroy) reports nothing to it.
        if (call.isCanceled()) {
            // Returns before onError and onComplete, so a cancelled call is silent.
            return;
        }

        // 网络不可用
        if (!NetworkUtils.isNetworkAvailable(DataInitializer.context)) {
            listener.onError(ApiErrorBean.create("请检查网络"));
        } else {
            String message = error.getMessage();
            // Messages that are null or mention "closed" are reported as an empty error.
            if (message == null || message.contains("closed")) {
                listener.onError(ApiErrorBean.create(""));
            } else {
                listener.onError(ApiErrorBean.create(message));
            }
        }

        listener.onComplete();
    }
}
