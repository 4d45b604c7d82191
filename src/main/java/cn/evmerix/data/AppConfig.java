/*
 * Mutable app-wide static settings: a debug switch and API credentials.
 */
package cn.evmerix.data;

/**
 * App配置
 */

public class AppConfig {
    public static boolean debugMode = true;

    public static String appKey = "YOUR_APP_KEY";
    public static String appSecret = "YOUR_APP_SECRET";
}
