/*
 * Base for API classes that track calls through RequestManager and turn a request path into a URL.
 */
package cn.evmerix.data.data.api.base;

import cn.evmerix.data.data.request.RequestManager;

/**
 * @des Api基类
 */
public abstract class BaseApi extends RequestManager {
    public static String baseUrl = "";

    abstract public String buildUrl(String url);
}
