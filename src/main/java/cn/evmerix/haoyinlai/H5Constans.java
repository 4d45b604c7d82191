/*
 * H5_HOST is read once, when this class loads, from ApiConfig; ApiUrls builds every page address
 * on it.
 */
package cn.evmerix.haoyinlai;

import cn.evmerix.data.http.ApiConfig;

/**
 * H5 host, and the path that marks the message page.
 */
public class H5Constans {
    public static final String H5_HOST = ApiConfig.getBaseSimpleH5Host();
    public static final String H5_MESSAGE = "message/index";
}
