/*
 * Declares one Retrofit interface whose methods each take a raw relative path and a map of string
 * parameters, so any endpoint can be reached without a method of its own. GET and DELETE send the
 * map as query parameters, while POST, PUT and PATCH send it form-encoded in the body. getService
 * builds the implementation from the shared Retrofit instance on first use and returns that same
 * object afterwards.
 */
package cn.evmerix.data.api.service;

import cn.evmerix.data.response.ApiEnvelope;
import cn.evmerix.data.response.ListResponse;
import cn.evmerix.data.http.ApiClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import java.util.Map;

public class DataApi {

    /**
     * Filled lazily by getService and null until its first call.
     */
    private static DataApiService cachedService;

    public interface DataApiService {

        /**
         * With encoded = true the path goes into the URL as given, so its slashes and any percent
         * escapes are kept rather than escaped again.
         */
        @FormUrlEncoded
        @POST("{path}")
        Call<ApiEnvelope<JsonObject>> postForm(@Path(value = "path", encoded = true) String path,
                                     @FieldMap Map<String, String> options);

        @GET("{path}")
        Call<ApiEnvelope<JsonObject>> fetchBean(@Path(value = "path", encoded = true) String path,
                                          @QueryMap Map<String, String> options);

        /**
         * Same request shape as fetchList: both send a GET with query parameters and parse the
         * body as ListResponse.
         */
        @GET("{path}")
        Call<ListResponse<JsonObject>> fetchEnvelope(@Path(value = "path", encoded = true) String path,
                                           @QueryMap Map<String, String> options);

        @GET("{path}")
        Call<ListResponse<JsonObject>> fetchList(@Path(value = "path", encoded = true) String path,
                                              @QueryMap Map<String, String> options);

        @FormUrlEncoded
        @POST("{path}")
        Call<ListResponse<JsonArray>> postList(@Path(value = "path", encoded = true) String path,
                                                @FieldMap Map<String, String> options);

        @FormUrlEncoded
        @PUT("{path}")
        Call<ApiEnvelope<JsonObject>> put(@Path(value = "path", encoded = true) String path,
                                          @FieldMap Map<String, String> options);

        @FormUrlEncoded
        @PATCH("{path}")
        Call<ApiEnvelope<JsonObject>> patch(@Path(value = "path", encoded = true) String path,
                                            @FieldMap Map<String, String> options);

        @DELETE("{path}")
        Call<ApiEnvelope<JsonObject>> delete(@Path(value = "path", encoded = true) String path,
                                             @QueryMap Map<String, String> options);

    }

    /**
     * Later calls reuse the proxy made on the first call and do not call ApiClient again.
     */
    public static DataApiService getService() {
        if (cachedService == null) {
            cachedService = ApiClient.getRetrofit().create(DataApiService.class);
        }
        return cachedService;
    }
}
