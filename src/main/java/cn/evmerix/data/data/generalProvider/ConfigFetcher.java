package cn.evmerix.data.data.generalProvider;

import cn.evmerix.data.data.QueryParams;
import cn.evmerix.data.data.api.base.BaseApi;
import cn.evmerix.data.data.bean.config.ConfigBean;
import cn.evmerix.data.data.callback.ResultCallback;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.api.DynamicApi;
import cn.evmerix.data.http.callback.SingleResponseCallback;
import f.b_2;

import com.google.gson.o;

import java.util.Map;

public class ConfigFetcher extends BaseApi {
    @Override
    public String buildUrl(String path) {
        // Plain concatenation, as in ActivityFetcher: baseUrl and path must supply exactly one
        // slash between them.
        return baseUrl + path;
    }

    public void loadConfig(ResultCallback<ConfigBean> cb) {
        // No page or pageSize is set, unlike the activities list.
        Map<String, String> params = new QueryParams().builder()
                .build();
        // getResponse yields a request typed by ApiResponseBean and is paired with
        // SingleResponseCallback below.
        b_2<ApiResponseBean<o>> req = DynamicApi.getService().getResponse("config", params);
        addRequest(req);
        req.a(new SingleResponseCallback(ConfigBean.class, cb));
    }
}
