/*
 * Builds the app's shared Retrofit instance and the OkHttpClient under it, each created on first
 * use and then reused from static fields. getRetrofit fixes the base URL from ApiUrls.getApiUrl at
 * that moment, parses bodies with Gson and supports RxJava2 return types. Every request passes
 * through one interceptor. It swaps in a fresh header set: the bearer token when Session reports a
 * login, device and app-version fields, and a JSON content type. The interceptor also times the
 * call and logs when AppConfig.debugMode is on.
 */
package cn.evmerix.data.http;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.evmerix.base.util.DensityUtil;
import cn.evmerix.data.AppConfig;
import cn.evmerix.data.data.DataInitializer;
import cn.evmerix.data.data.account.Session;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @des Api网络连接客户端
 */
public class ApiClient {

    private static String logTag = "ApiBuild";
    /**
     * Shared by every Retrofit call; getClient creates it once, and later calls return this same
     * instance.
     */
    private static OkHttpClient client;
    /**
     * Because the instance is cached, a base URL change (api.host or the debuggable flag) after
     * the first getRetrofit call has no effect on it.
     */
    private static Retrofit retrofit;

    /**
     * 创建Retrofit
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiUrls.getApiUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    // Answers reach the callbacks on the main thread, as Retrofit does on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .client(getClient())
                    .build();
        }
        return retrofit;
    }

    /**
     * 设置请求头和连接时间
     */
    private static OkHttpClient getClient() {
        if (client != null) {
            return client;
        }

        // Connect, read and write each give up after 15 seconds, and OkHttp then fails the call
        // with an IOException.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)

                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {

                        // Logging in this interceptor only happens when AppConfig.debugMode is set.
                        if (AppConfig.debugMode) {
                            Log.i("http:", "response:" + chain.request().url().toString());
                        }

                        // Headers are rebuilt for each request, so a token saved or cleared in
                        // Session applies to the very next call without rebuilding the client.
                        Headers.Builder builder = new Headers.Builder();
                        // isLoggedIn is true only for a non-empty token, so logged-out requests
                        // carry no Authorization header.
                        if (Session.isLoggedIn()) {
                            builder.add("Authorization", "bearer " + Session.getToken());
                        }

                        //设置请求头
                        Headers headers = builder
                                .add("os", "android")//系统
                                .add("sdk", String.valueOf(android.os.Build.VERSION.SDK_INT))//版本号
                                .add("model", Build.MODEL)//型号
                                .add("brand", Build.BRAND)//品牌
                                .add("device", Build.DEVICE)//设备硬件名称
                                .add("app_version_code", String.valueOf(DensityUtil.getVersionCode(DataInitializer.context)))//版本号
                                .add("Content-Type", "application/json;charset=UTF-8")//json类型
                                .build();
                        if (AppConfig.debugMode) {
                            Log.i(logTag, headers.toMultimap().toString());
                        }

                        // headers(...) replaces the whole header set of the outgoing request, so
                        // any header a caller put on it is dropped and only the ones built above
                        // are sent.
                        Request request = chain.request().newBuilder()
                                .headers(headers)
                                .build();

                        // nanoTime is taken just around chain.proceed, so the logged time covers
                        // the network exchange and any later interceptors, not the header
                        // building.
                        long t1 = System.nanoTime();

                        if (AppConfig.debugMode) {
                            Log.i(logTag, String.format("Sending request %s on %s%n%s\n%s",
                                    request.url(), chain.connection(), request.headers(), request.toString()));
                        }

                        Response response = chain.proceed(request);

                        long t2 = System.nanoTime();

                        if (AppConfig.debugMode) {
                            // Nanoseconds are divided by 1e6 to give milliseconds with one
                            // decimal, e.g. 12,345,678 ns is logged as 12.3ms.
                            Log.i(logTag, String.format("Received response for %s in %.1fms%n%s",
                                    response.request().url(), (t2 - t1) / 1e6d, response.headers()));
                        }

                        return response;
                    }
                })
                .build();

        return client;
    }

}
