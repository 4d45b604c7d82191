/*
 * Gives H5 pages their host by reading the root base URL on every call, without a cache of its
 * own.
 */
package cn.evmerix.data.http;

/**
 * @des H5页面地址
 */
public class ApiConfig {

    /**
     * The H5 pages' host: the root host without "root/", e.g. "https://api.backend.example/".
     */
    public static String getBaseSimpleH5Host() {
        return ApiUrls.getRootBaseUrl();
    }
}
