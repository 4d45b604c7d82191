/*
 * Adapts a Retrofit call that returns a JSON object inside an envelope into one result object for
 * a ResultCallback, using Gson to parse the envelope's data into the given class. Success, 204,
 * missing data, unauthorized and other error responses each report to the listener and then reach
 * the single onComplete at the end of onResponse. Exceptions while unwrapping a body go to
 * onFailure, which reports and completes by itself, hence the early return. For 401 and 411
 * outside the authorization endpoint, an EmptyPlaceholder is also posted on the default EventBus
 * so that a subscriber can prompt a new login.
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

public class ObjectCallback implements Callback<ApiEnvelope<JsonObject>> {
    private ResultCallback listener;
    /**
     * The class Gson builds from the envelope's data; because Class is raw, the listener receives
     * a plain Object to cast.
     */
    private Class dataClass;

    public ObjectCallback(Class cls, ResultCallback listener) {
        this.listener = listener;
        this.dataClass = cls;
    }

    @Override
    public void onResponse(Call<ApiEnvelope<JsonObject>> call, Response<ApiEnvelope<JsonObject>> response) {
        ApiEnvelope<JsonObject> envelope;

        // 请求成功
        if (response.isSuccessful()) {
            // 判断是否存在空数据
            if (response.code() == 204) {
                // Gson returns null for an empty string, so a 204 No Content reaches the listener
                // as onSuccess(null) rather than as an error.
                listener.onSuccess(new Gson().fromJson("", dataClass));
            } else {
                // body() can be null; getData then throws inside the try, and the exception is
                // routed to onFailure.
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
                    // Errors from the authorization endpoint are passed on as the server sent
                    // them, without asking for a re-login.
                    ApiErrorBean errorBean = new Gson().fromJson(response.errorBody().string(), ApiErrorBean.class);
                    listener.onError(errorBean);
                } else {
                    listener.onError(ApiErrorBean.create("请登录"));

                    // 通知重新登录
                    EventBus.getDefault().post(new EmptyPlaceholder());
                }
            } catch (Exception e) {
                // An unreadable or malformed error body still counts as unauthorized: an empty
                // message is reported and a re-login event is posted.
                e.printStackTrace();
                listener.onError(ApiErrorBean.create(""));

                // 通知重新登录
                EventBus.getDefault().post(new EmptyPlaceholder());
            }
        } else {
            try {
                // For any other status the error body is parsed with JsonUtils; a missing or
                // malformed body falls back to the HTTP reason phrase.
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
            // Cancelled calls report nothing at all, including onComplete.
            return;
        }

        // 网络不可用
        if (!NetworkUtils.isNetworkAvailable(DataInitializer.context)) {
            // Network state is checked when this runs, so an offline device replaces whatever
            // message the exception carried.
            listener.onError(ApiErrorBean.create("请检查网络"));
        } else {
            String message = error.getMessage();
            // A null message, or a closed-stream message, is reduced to an empty message.
            if (message == null || message.contains("closed")) {
                listener.onError(ApiErrorBean.create(""));
            } else {
                listener.onError(ApiErrorBean.create(message));
            }
        }

        listener.onComplete();
    }
}
