package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng's UMShareAPI (Umeng share is not served): only isInstall, which looks the
 * target's app up in the PackageManager.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        try {
            activity.getPackageManager().getPackageInfo(media.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
