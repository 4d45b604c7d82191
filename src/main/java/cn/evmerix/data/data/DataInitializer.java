package cn.evmerix.data.data;

import android.content.Context;

import cn.evmerix.data.AppConfig;

/**
 * Initializer for the data module
 */
public class DataInitializer {
    public static Context context;

    /**
     * Initialize the data module with a context
     * @param context Context used by the data module
     */
    public static void init(Context context) {
        // Must run before any PrefsStore call, which reads this context statically.
        DataInitializer.context = context;
    }

    /**
     * Enable or disable debug mode
     * @param enabled true to enable debug mode
     */
    public static void setDebugMode(boolean enabled) {
        // Sets the process-wide AppConfig flag.
        AppConfig.debugMode = enabled;
    }
}
