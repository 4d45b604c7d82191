/*
 * Wraps the notification and announcement endpoints. Each method builds a parameter map, passes
 * the Call to addRequest and enqueues it with an adapter that turns the reply into the named bean
 * class for the caller. List endpoints use the cn.evmerix.data.callback ListCallback adapter. It
 * must be written with its full name because the caller-side ListCallback type is imported under
 * the same simple name. Single results go through SingleObjectCallback.
 */
package cn.evmerix.data.data.generalProvider;

import cn.evmerix.data.data.QueryParams;
import cn.evmerix.data.data.api.base.BaseApi;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.message.NoticeBean;
import cn.evmerix.data.data.bean.message.StatusBean;
import cn.evmerix.data.data.bean.message.SystemMessageBean;
import cn.evmerix.data.data.callback.ListCallback;
import cn.evmerix.data.data.callback.ResultCallback;
import cn.evmerix.data.api.service.DataApi;
import cn.evmerix.data.response.ApiEnvelope;
import cn.evmerix.data.callback.SingleObjectCallback;
import retrofit2.Call;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Notification Service
 * =====================
 *
 */
public class NotificationService extends BaseApi {
    @Override
    public String buildUrl(String url) {
        return baseUrl + url;
    }
    public void loadSystemMessages(
            int page,
            int per_page,
            final ListCallback<SystemMessageBean> callback) {
        // Returns the newest messages first: results are sorted on created_at with orderway desc,
        // and page and page size are passed through putPage and putPerPage.
        Map<String, String> params = new QueryParams().newBuilder()
                .put("order", "created_at")
                .put("orderway", "desc")
                .putPage(page)
                .putPerPage(per_page)
                .toMap();
        // Declared as a raw Call, so the compiler does not check the adapter's type against the
        // response type.
        Call call = DataApi.getService().fetchList(
                "user/notifications",
                params);
        addRequest(call);
        call.enqueue(new cn.evmerix.data.callback.ListCallback(SystemMessageBean.class, callback));
    }

    /**
     * 设置所有通知为已读
     */
    public void markAllNoticesRead(final ResultCallback<EmptyBean> callback) {
        Map<String, String> params = new QueryParams().newBuilder().toMap();
        // Marks every notification at once with a PUT that carries no parameters, unlike
        // markNoticeRead, which POSTs to a per-notice path.
        Call<ApiEnvelope<JsonObject>> call = DataApi.getService().put(
                "user/read/notifications",
                params);
        addRequest(call);
        call.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    /**
     * 设置通知为已读
     */
    public void markNoticeRead(String noticeId, final ResultCallback<EmptyBean> callback) {
        Map<String, String> params = new QueryParams().newBuilder().toMap();
        // noticeId is concatenated into the path as given, so a null id becomes the text "null" in
        // the URL.
        Call<ApiEnvelope<JsonObject>> call = DataApi.getService().postForm(
                "user/read/notifications/" + noticeId,
                params);
        addRequest(call);
        call.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    /**
     * 获取通知的统计数据
     */
    public void  loadNoticeStats(final ResultCallback<StatusBean> callback){
        Map<String, String> params = new QueryParams().newBuilder().toMap();
        Call<ApiEnvelope<JsonObject>> call = DataApi.getService().fetchBean(
                "user/notifications/stats",
                params);
        addRequest(call);
        call.enqueue(new SingleObjectCallback(StatusBean.class, callback));
    }

    /**
     * 获取公告列表
     */
    public void loadNotices(final ListCallback<NoticeBean> callback) {
        // Fetches announcements in one request with no page, order or include parameters.
        Map<String, String> params = new QueryParams().newBuilder().toMap();
        Call call = DataApi.getService().fetchList(
                "notice",
                params);
        addRequest(call);
        call.enqueue(new cn.evmerix.data.callback.ListCallback(NoticeBean.class, callback));
    }

}
