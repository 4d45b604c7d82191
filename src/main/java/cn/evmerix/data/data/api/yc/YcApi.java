/*
 * Builds request URLs by putting "yc-api/" in front of the path, e.g. "user/info" becomes
 * "yc-api/user/info".
 */
package cn.evmerix.data.data.api.yc;

import cn.evmerix.data.data.api.base.BaseApi;

/**
 * @des 在请求地址前加 yc-api/ 前缀的api
 */
public class YcApi extends BaseApi {

    private static String prefix = "yc-api/";

    @Override
    public String buildUrl(String url) {
        return prefix + url;
    }
}
