package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Stand-in for TedPermission 2.x's builder (not served): check() reports at once when every
 * permission is held, else TedPermissionActivity asks Android for them and reports the answer.
 */
public class TedPermission {
    /**
     * Static and shared with TedPermissionActivity, so each builder's listener replaces the last;
     * the library instead keeps a stack with one listener per request.
     */
    static PermissionListener listener;

    private final Context context;
    private String[] permissions = new String[0];
    private String deniedMessage;
    private String gotoSettingText;
    private String closeText;
    private boolean gotoSetting;

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        TedPermission.listener = listener;
        return this;
    }

    public TedPermission setGotoSettingButton(boolean gotoSetting) {
        this.gotoSetting = gotoSetting;
        return this;
    }

    public TedPermission setGotoSettingButtonText(String text) {
        this.gotoSettingText = text;
        return this;
    }

    public TedPermission setDeniedCloseButtonText(String text) {
        this.closeText = text;
        return this;
    }

    public TedPermission setDeniedMessage(String message) {
        this.deniedMessage = message;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Unlike the library, this throws no IllegalArgumentException for a missing listener or
     * missing permissions; with no permissions set, it reports granted at once.
     */
    public void check() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        Intent intent = new Intent(context, TedPermissionActivity.class)
                .putExtra("permissions", missing.toArray(new String[0]))
                .putExtra("deniedMessage", deniedMessage)
                .putExtra("gotoSetting", gotoSetting)
                .putExtra("gotoSettingText", gotoSettingText)
                .putExtra("closeText", closeText)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
