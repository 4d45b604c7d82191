/*
 * Delivers a single-object request's outcome: the bean, an error, or completion.
 */
package cn.evmerix.data.data.callback;

import cn.evmerix.data.http.apiBean.ApiErrorBean;

public interface ResultCallback<T> {
    void onSuccess(T bean);

    void onError(ApiErrorBean error);

    void onComplete();
}
