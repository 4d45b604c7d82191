package cn.evmerix.data.data.generalProvider;

import cn.evmerix.data.data.QueryParams;
import cn.evmerix.data.data.bean.task.PhoneOrderBean;
import cn.evmerix.data.data.bean.task.ServiceTypeBean;
import cn.evmerix.data.data.bean.task.TaskBean;
import cn.evmerix.data.data.callback.ListCallback;
import cn.evmerix.data.data.callback.ResultCallback;
import cn.evmerix.data.data.api.base.BaseApi;
import cn.evmerix.data.http.api.DynamicApi;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.callback.ListResponseCallback;
import cn.evmerix.data.http.callback.SingleResponseCallback;

import com.google.gson.o;

import retrofit2.Call;

import java.util.Map;

/**
 * Task endpoints. Each request is handed to addCall before it is enqueued, and results come back
 * through the callback passed in.
 */
public class TaskRepository extends BaseApi {

    /**
     * Endpoint paths in this class are relative; they are appended to baseUrl as they are, with no
     * separator added.
     */
    @Override
    public String buildUrl(String url) {
        return baseUrl + url;
    }

    /**
     * All six query fields go out on every call, so the caller must supply each value. cateId,
     * page and per_page are sent as integers, lon and lat as doubles.
     */
    public void loadTasks(String order,int cateId,double lon,double lat, int page, int per_page, final ListCallback<TaskBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().put("order",order).putInt("cate_id",cateId).putDouble("lon",lon).putDouble("lat",lat).putInt("page", page).putInt("per_page", per_page).toMap();
        Call request = DynamicApi.getService().getList("mission", map);
        addCall(request);
        request.enqueue(new ListResponseCallback<TaskBean>(TaskBean.class, callback));
    }

    public void loadServiceTypes(final ListCallback<ServiceTypeBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().toMap();
        Call request = DynamicApi.getService().getList("categories/service", map);
        addCall(request);
        request.enqueue(new ListResponseCallback<ServiceTypeBean>(ServiceTypeBean.class, callback));
    }

    public void loadPhoneOrder(int missionId, final ResultCallback<PhoneOrderBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().putInt("mission_id",missionId).toMap();
        // mission_id travels in the POST map, and the reply is parsed as a single PhoneOrderBean.
        Call<ApiResponseBean<o>> request = DynamicApi.getService().post("mission/phone", map);
        addCall(request);
        request.enqueue(new SingleResponseCallback<>(PhoneOrderBean.class, callback));
    }


    public void loadTask(int id, final ResultCallback<TaskBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().toMap();
        // The id is formatted into the path, so id 42 requests "mission/show/42"; the query map
        // stays empty.
        Call<ApiResponseBean<o>> request = DynamicApi.getService().get(String.format("mission/show/%s", id), map);
        addCall(request);
        request.enqueue(new SingleResponseCallback<>(TaskBean.class, callback));
    }

    public void checkTaskState(final ResultCallback<TaskBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().toMap();
        Call<ApiResponseBean<o>> request = DynamicApi.getService().get("mission/check/state", map);
        addCall(request);
        request.enqueue(new SingleResponseCallback<>(TaskBean.class, callback));
    }
}
