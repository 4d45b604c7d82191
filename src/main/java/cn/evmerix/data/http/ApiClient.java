package cn.evmerix.data.http;

import android.os.Build;
import android.util.Log;

import cn.evmerix.base.util.DensityUtil;
import cn.evmerix.data.AppConfig;
import cn.evmerix.data.data.DataInitializer;
import cn.evmerix.data.data.account.Session;

import f.a.a.h;
import f.n;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ac;
import okhttp3.ae;
import okhttp3.u;
import okhttp3.w;
import okhttp3.z;

/**
 * @des Api网络连接客户端
 */
public class ApiClient {

    private static String logTag = "ApiBuild";
    private static z client;
    private static n retrofit;

    /**
     * 创建Retrofit
     */
    public static n getRetrofit() {
        // Built once on first call; the base URL and client chosen then stay for the whole
        // process.
        if (retrofit == null) {
            retrofit = new n.a_2()
                    .nS(ApiUrls.getApiUrl())
                    .a(f.b.a.a_2.avB())
                    .a(h.avz())
                    .b(getClient())
                    .avv();
        }
        return retrofit;
    }

    /**
     * 设置请求头和连接时间
     */
    private static z getClient() {
        if (client != null) {
            return client;
        }

        // All three timeouts are 15 seconds.
        client = new z.a_2()
                .ae(15, TimeUnit.SECONDS)
                .af(15, TimeUnit.SECONDS)
                .ag(15, TimeUnit.SECONDS)

                .a(new w() {
                    @Override
                    public ae intercept(w.a_2 chain) throws IOException {

                        // Logging in this interceptor only happens when AppConfig.enabled is set.
                        if (AppConfig.enabled) {
                            Log.i("http:", "response:" + chain.aoi().anx().toString());
                        }

                        u.a_2 builder = new u.a_2();
                        // The token is read for each request, so a login or logout affects the
                        // next call without rebuilding the client.
                        if (Session.isLoggedIn()) {
                            builder.aQ("Authorization", "bearer " + Session.getToken());
                        }

                        //设置请求头
                        u headers = builder
                                .aQ("os", "android")//系统
                                .aQ("sdk", String.valueOf(android.os.Build.VERSION.SDK_INT))//版本号
                                .aQ("model", Build.MODEL)//型号
                                .aQ("brand", Build.BRAND)//品牌
                                .aQ("device", Build.DEVICE)//设备硬件名称
                                .aQ("app_version_code", String.valueOf(DensityUtil.getVersionCode(DataInitializer.context)))//版本号
                                .aQ("Content-Type", "application/json;charset=UTF-8")//json类型
                                .apf();
                        if (AppConfig.enabled) {
                            Log.i(logTag, headers.ape().toString());
                        }

                        // Builds the outgoing request from the original one with the headers
                        // assembled above.
                        ac request = chain.aoi().aqq()
                                .c(headers)
                                .aqv();

                        // nanoTime is used because only the elapsed time matters, not the clock
                        // time.
                        long t1 = System.nanoTime();

                        if (AppConfig.enabled) {
                            Log.i(logTag, String.format("Sending request %s on %s%n%s\n%s",
                                    request.anx(), chain.apG(), request.apQ(), request.toString()));
                        }

                        ae response = chain.d(request);

                        long t2 = System.nanoTime();

                        if (AppConfig.enabled) {
                            // Dividing nanoseconds by 1e6 gives milliseconds, e.g. 250000000 ns
                            // prints as 250.0ms.
                            Log.i(logTag, String.format("Received response for %s in %.1fms%n%s",
                                    response.aoi().anx(), (t2 - t1) / 1e6d, response.apQ()));
                        }

                        return response;
                    }
                })
                .aqg();

        return client;
    }

}
