/*
 * Loads the configuration from the data service asynchronously and delivers it as a ConfigBean to
 * the caller's ResultCallback.
 */
package cn.evmerix.data.data.generalProvider;

import cn.evmerix.data.data.QueryParams;
import cn.evmerix.data.data.api.base.BaseApi;
import cn.evmerix.data.data.bean.config.ConfigBean;
import cn.evmerix.data.data.callback.ResultCallback;
import cn.evmerix.data.api.service.DataApi;
import cn.evmerix.data.response.ApiEnvelope;
import cn.evmerix.data.callback.SingleObjectCallback;
import retrofit2.Call;

import com.google.gson.JsonObject;

import java.util.Map;

public class ConfigFetcher extends BaseApi {
    @Override
    public String buildUrl(String path) {
        // Plain concatenation, so no separator is added between baseUrl and path.
        return baseUrl + path;
    }

    public void loadConfig(ResultCallback<ConfigBean> cb) {
        // No page or other values are put here, unlike the activities request.
        Map<String, String> params = new QueryParams().newBuilder()
                .toMap();
        // fetchBean yields a request typed by ApiEnvelope and is paired with
        // SingleObjectCallback below.
        Call<ApiEnvelope<JsonObject>> req = DataApi.getService().fetchBean("config", params);
        // Registered with the base class before the call is enqueued.
        addRequest(req);
        // ConfigBean.class is passed as the target type, together with the caller's callback.
        req.enqueue(new SingleObjectCallback(ConfigBean.class, cb));
    }
}
