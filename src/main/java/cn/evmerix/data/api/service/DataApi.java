package cn.evmerix.data.api.service;

import cn.evmerix.data.response.ApiEnvelope;
import cn.evmerix.data.response.ListResponse;
import cn.evmerix.data.http.ApiClient;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.apiBean.ApiResponseListBean;

import com.google.gson.o;

import f.b_2;
import f.c.d_2;
import f.c.e_2;
import f.c.f_2;
import f.c.s;
import f.c.u;

import java.util.Map;

/**
 * Holds one lazily created DataApiService that every caller shares.
 */
public class DataApi {

    private static DataApiService cachedService;

    /**
     * Each method takes the endpoint as its whole relative path plus a map of parameters. They
     * differ only in the wrapper type the response body is parsed into.
     */
    public interface DataApiService {

        @e_2
        @f.c.o("{path}")
        b_2<ApiEnvelope<o>> postForm(@s(value = "path", avC = true) String path,
                                     @d_2 Map<String, String> options);

        @f_2("{path}")
        b_2<ApiResponseBean<o>> fetchBean(@s(value = "path", avC = true) String path,
                                          @u Map<String, String> options);

        @f_2("{path}")
        b_2<ListResponse<o>> fetchEnvelope(@s(value = "path", avC = true) String path,
                                           @u Map<String, String> options);

        @f_2("{path}")
        b_2<ApiResponseListBean<o>> fetchList(@s(value = "path", avC = true) String path,
                                              @u Map<String, String> options);

    }

    public static DataApiService getService() {
        // The first call builds the service from ApiClient's Retrofit instance. Later calls return
        // that same object.
        if (cachedService == null) {
            cachedService = ApiClient.getRetrofit().aL(DataApiService.class);
        }
        return cachedService;
    }
}
