package cn.evmerix.data.data.generalProvider;

import cn.evmerix.data.data.QueryParams;
import cn.evmerix.data.data.api.base.BaseApi;
import cn.evmerix.data.data.bean.activity.ActivityBean;
import cn.evmerix.data.data.callback.ListCallback;
import cn.evmerix.data.http.api.DynamicApi;
import cn.evmerix.data.http.callback.ListResponseCallback;
import f.b_2;

import java.util.Map;

public class ActivityFetcher extends BaseApi {
    @Override
    public String buildUrl(String path) {
        // No separator is inserted, so baseUrl and path must supply exactly one slash between
        // them.
        return baseUrl + path;
    }

    /**
     * 获取活动列表
     */
    public void loadActivities(int page, int pageSize, ListCallback<ActivityBean> cb) {
        // page and pageSize are passed on without range checks.
        Map<String, String> params = new QueryParams().builder()
                .page(page)
                .pageSize(pageSize)
                .build();
        b_2 req = DynamicApi.getService().get("activities", params);
        addRequest(req);
        req.a(new ListResponseCallback(ActivityBean.class, cb));
    }
}
