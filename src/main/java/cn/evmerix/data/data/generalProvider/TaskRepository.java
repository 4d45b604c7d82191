/*
 * Builds and sends task requests asynchronously. Each method turns its arguments into a string map
 * with QueryParams, gets a Call from DataApi's service, registers it with the inherited
 * addRequest, and then enqueues it. List replies are parsed by the data package's ListCallback
 * adapter and single objects by SingleObjectCallback, each into the bean class it is given. No
 * method returns a value or keeps state of its own.
 */
package cn.evmerix.data.data.generalProvider;

import cn.evmerix.data.data.QueryParams;
import cn.evmerix.data.data.bean.task.PhoneOrderBean;
import cn.evmerix.data.data.bean.task.ServiceTypeBean;
import cn.evmerix.data.data.bean.task.TaskBean;
import cn.evmerix.data.data.callback.ListCallback;
import cn.evmerix.data.data.callback.ResultCallback;
import cn.evmerix.data.data.api.base.BaseApi;
import cn.evmerix.data.api.service.DataApi;
import cn.evmerix.data.response.ApiEnvelope;
import cn.evmerix.data.callback.SingleObjectCallback;

import com.google.gson.JsonObject;

import retrofit2.Call;

import java.util.Map;

/**
 * Task endpoints. Each request is handed to addRequest before it is enqueued, and results come back
 * through the callback passed in.
 */
public class TaskRepository extends BaseApi {

    @Override
    public String buildUrl(String url) {
        // The two parts are joined by plain concatenation with nothing in between, so the slash
        // must already be in baseUrl or url.
        return baseUrl + url;
    }

    public void loadTasks(String order,int cateId,double lon,double lat, int page, int per_page, final ListCallback<TaskBean> callback) {
        // Coordinates go through putDouble and paging through putInt, so all six filters arrive as
        // strings; page and per_page are passed as given, with no range check.
        Map<String, String> map = new QueryParams().newBuilder().put("order",order).putInt("cate_id",cateId).putDouble("lon",lon).putDouble("lat",lat).putInt("page", page).putInt("per_page", per_page).toMap();
        Call request = DataApi.getService().fetchList("mission", map);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(TaskBean.class, callback));
    }

    public void loadServiceTypes(final ListCallback<ServiceTypeBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().toMap();
        Call request = DataApi.getService().fetchList("categories/service", map);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(ServiceTypeBean.class, callback));
    }

    public void loadPhoneOrder(int missionId, final ResultCallback<PhoneOrderBean> callback) {
        // The mission id is posted as a form field, and the reply is parsed as a single
        // PhoneOrderBean.
        Map<String, String> map = new QueryParams().newBuilder().putInt("mission_id",missionId).toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm("mission/phone", map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(PhoneOrderBean.class, callback));
    }


    public void loadTask(int id, final ResultCallback<TaskBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().toMap();
        // The int id is formatted with %s, so id 42 requests mission/show/42.
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().fetchBean(String.format("mission/show/%s", id), map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(TaskBean.class, callback));
    }

    public void checkTaskState(final ResultCallback<TaskBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().toMap();
        // The parameter map is empty, so nothing in the request names a task; the reply is parsed
        // as one TaskBean.
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().fetchBean("mission/check/state", map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(TaskBean.class, callback));
    }
}
