/*
 * Requests one page of activities from the data service asynchronously and passes the parsed items
 * to the caller's ListCallback.
 */
package cn.evmerix.data.data.generalProvider;

import cn.evmerix.data.data.QueryParams;
import cn.evmerix.data.data.api.base.BaseApi;
import cn.evmerix.data.data.bean.activity.ActivityBean;
import cn.evmerix.data.data.callback.ListCallback;
import cn.evmerix.data.api.service.DataApi;
import retrofit2.Call;

import java.util.Map;

public class ActivityFetcher extends BaseApi {
    @Override
    public String buildUrl(String path) {
        // Plain concatenation, so no separator is added between baseUrl and path.
        return baseUrl + path;
    }

    /**
     * 获取活动列表
     */
    public void loadActivities(int page, int pageSize, ListCallback<ActivityBean> cb) {
        Map<String, String> params = new QueryParams().newBuilder()
                .putPage(page)
                .putPerPage(pageSize)
                .toMap();
        Call req = DataApi.getService().fetchList("activities", params);
        addRequest(req);
        // The fully qualified name is needed because the imported ListCallback is the
        // caller-facing interface; this one receives ActivityBean.class as the item type.
        req.enqueue(new cn.evmerix.data.callback.ListCallback(ActivityBean.class, cb));
    }
}
