/*
 * Adapts a Retrofit call that returns a paged JSON array for the app's list listener: the array is
 * parsed into objects of a given class and handed over together with its paging metadata. Each
 * path through onResponse reports to the listener and then calls onComplete. An exception while
 * unwrapping a successful body is passed to onFailure, which reports and completes on its own, so
 * onResponse returns early. For 401 and 411 responses outside the authorization endpoint, an
 * EmptyPlaceholder is also posted on the default EventBus so that a subscriber can ask the user to
 * log in again.
 */
package cn.evmerix.data.callback;

import cn.evmerix.base.util.JsonUtils;
import cn.evmerix.base.util.NetworkUtils;
import cn.evmerix.data.response.ListResponse;
import cn.evmerix.data.data.DataInitializer;
import cn.evmerix.data.util.EmptyPlaceholder;
import cn.evmerix.data.http.apiBean.ApiErrorBean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

/**
 * 对象数组的回调类
 */

public class ListCallback implements Callback<ListResponse<JsonArray>> {
    /**
     * Fully qualified because it has the same simple name, ListCallback, as this class.
     */
    private cn.evmerix.data.data.callback.ListCallback listener;
    private Class dataClass;

    public ListCallback(Class cls, cn.evmerix.data.data.callback.ListCallback listener) {
        this.listener = listener;
        this.dataClass = cls;
    }

    @Override
    public void onResponse(Call<ListResponse<JsonArray>> call, Response<ListResponse<JsonArray>> response) {
        ListResponse<JsonArray> listResponse;

        // 请求成功
        if (response.isSuccessful()) {
            try {
                // A null body makes getData throw; the catch below then handles it like a network
                // failure through onFailure.
                listResponse = response.body();

                if (listResponse.getData() != null) {
                    List list = JsonUtils.parseList(listResponse.getData(), dataClass);
                    listener.onSuccess(list,listResponse.getMeta());
                } else {
                    listener.onError(ApiErrorBean.create("没有数据"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.onFailure(call, e);
                // onFailure has already called onComplete.
                return;
            }
        } else if (response.code() == 401 || response.code() == 411) {
            // 未授权
            try {
                // 授权接口的错误直接返回
                if (call.request().url().toString().contains("authorizations")) {
                    // The listener gets the server's parsed error body instead of the generic
                    // login prompt, and no re-login event is posted.
                    ApiErrorBean errorBean = new Gson().fromJson(response.errorBody().string(), ApiErrorBean.class);
                    listener.onError(errorBean);
                } else {
                    listener.onError(ApiErrorBean.create("请登录"));

                    // 通知重新登录
                    EventBus.getDefault().post(new EmptyPlaceholder());
                }
            } catch (Exception e) {
                // Reading or parsing the error body failed, so an empty message is reported and a
                // re-login is requested, even for the authorization endpoint.
                listener.onError(ApiErrorBean.create(""));

                // 通知重新登录
                EventBus.getDefault().post(new EmptyPlaceholder());
            }
        } else {
            try {
                ApiErrorBean errorBean = (ApiErrorBean) JsonUtils.parseObject(response.errorBody().string(), ApiErrorBean.class);
                listener.onError(errorBean);
            } catch (Exception e) {
                e.printStackTrace();
                // Falls back to the HTTP reason phrase when the error body is missing or is not
                // valid error JSON.
                listener.onError(ApiErrorBean.create(response.message()));
            }
        }

        listener.onComplete();
    }

    @Override
    public void onFailure(Call<ListResponse<JsonArray>> call, Throwable error) {
        error.printStackTrace();
        // A call cancelled with its screen (RequestManager.onDestroy) reports nothing to it.
        if (call.isCanceled()) {
            // A cancelled call gets neither onError nor onComplete.
            return;
        }

        // 网络不可用
        if (!NetworkUtils.isNetworkAvailable(DataInitializer.context)) {
            listener.onError(ApiErrorBean.create("请检查网络"));
        } else {
            String message = error.getMessage();
            // A null message, or one containing "closed", is reported as an empty message instead
            // of being passed on raw.
            if (message == null || message.contains("closed")) {
                listener.onError(ApiErrorBean.create(""));
            } else {
                listener.onError(ApiErrorBean.create(message));
            }
        }

        listener.onComplete();
    }
}
