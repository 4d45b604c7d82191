/*
 * Collects retrofit2 Call objects passed to addRequest so that onDestroy can cancel them together.
 */
package cn.evmerix.data.data.request;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

public class RequestManager {
    private List<Call> requests;

    /**
     * 取消所有请求
     */
    public void onDestroy() {
        // The list is not cleared after cancelling, so the calls stay referenced and a later
        // onDestroy cancels them again; calls added afterwards are cancelled only by another
        // onDestroy.
        if (requests != null && requests.size() > 0) {
            for (int i = 0; i < requests.size(); i++) {
                Call request = requests.get(i);
                request.cancel();
            }
        }
    }

    /**
     * 添加请求
     */
    public void addRequest(Call request) {
        // Created on the first add, so an onDestroy before any add does nothing.
        if (requests == null) {
            requests = new ArrayList<>();
        }
        requests.add(request);
    }

}
