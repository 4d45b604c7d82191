/*
 * onBind always returns null and the service does no work, unlike JPush's own class, which runs
 * the SDK's work.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for JPush's JCommonService (JPush for Android is not served by any registry): a plain
 * service with nothing to bind, so the app's JCoreService can be declared and started.
 */
public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
