/*
 * Chooses the server addresses for requests. The API base is the host plus "api/"; the host comes
 * from the api.host system property when set, otherwise from whether the app is debuggable. The
 * root address follows the debuggable flag alone, and getRootBaseUrl derives a host from it.
 */
package cn.evmerix.data.http;

import android.content.pm.ApplicationInfo;

import cn.evmerix.data.data.DataInitializer;

/**
 * @des 请求Url地址
 */
public class ApiUrls {
    private static final String hostUrl = "https://api.backend.example/";
    // For debug purpose
    private static final String debugHostUrl = "https://api.backend.example/";
    private static final String rootHostUrl = "https://api.backend.example/root/";
    private static final String debugRootHostUrl = "https://api.backend.example/root/";

    //获取ApiUrl
    public static String getApiUrl() {
        // A host without a trailing slash would be joined directly to "api/", so api.host needs
        // one; the result then ends in "/", as Retrofit's baseUrl requires.
        return getHostUrl() + "api/";
    }

    private static String getHostUrl() {
        // The system property api.host (e.g. "http://127.0.0.1:8080/") replaces the host when set.
        String host = System.getProperty("api.host");
        if (host != null) {
            return host;
        }
        // Debuggable means FLAG_DEBUGGABLE is set in the app's ApplicationInfo flags; a null
        // ApplicationInfo counts as not debuggable.
        boolean debuggable = (DataInitializer.context.getApplicationInfo() != null) && (0 != (DataInitializer.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (debuggable) {
            return debugHostUrl;
        }
        return hostUrl;
    }

    /**
     * Does not consult the api.host property, so overriding the API host leaves this address
     * unchanged.
     */
    public static String getRootHostUrl() {
        boolean debuggable = (DataInitializer.context.getApplicationInfo() != null) && (0 != (DataInitializer.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (debuggable) {
            return debugRootHostUrl;
        }
        return rootHostUrl;
    }

    //去掉末尾的 "root/"
    public static String getRootBaseUrl() {
        String url = getRootHostUrl();
        // Cuts the last five characters, which are exactly "root/", leaving the host with its
        // trailing slash; this relies on both root URLs ending in that segment.
        return url.substring(0, url.length() - 5);
    }
}
