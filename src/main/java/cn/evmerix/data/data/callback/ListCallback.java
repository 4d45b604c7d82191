/*
 * Delivers a list request's outcome: the items with metadata, or an error, plus completion.
 */
package cn.evmerix.data.data.callback;

import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.MetaBean;

import java.util.List;

public interface ListCallback<T> {
    void onSuccess(List<T> list, MetaBean meta);

    void onError(ApiErrorBean error);

    void onComplete();
}
