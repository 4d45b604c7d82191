/*
 * Requests the permissions named in the launching intent's "permissions" extra, then reports to
 * the static TedPermission.listener: granted when none are denied, otherwise it shows a
 * non-cancellable dialog, and the denied list is reported when its close button is pressed or when
 * the app settings screen returns.
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Part of the TedPermission stand-in: asks Android for the permissions, shows the denied message
 * with a close button (and a settings button when asked for), and reports to the listener.
 */
public class TedPermissionActivity extends Activity {
    private static final int REQUEST_PERMISSIONS = 10;
    private static final int REQUEST_SETTINGS = 11;

    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra("permissions");
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = denied();
        if (denied.isEmpty()) {
            finishWith(denied);
            return;
        }
        Intent intent = getIntent();
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(intent.getStringExtra("deniedMessage"))
                .setCancelable(false)
                .setNegativeButton(intent.getStringExtra("closeText"), (dialog, which) -> finishWith(denied));
        if (intent.getBooleanExtra("gotoSetting", false)) {
            builder.setPositiveButton(intent.getStringExtra("gotoSettingText"), (dialog, which) ->
                    startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null)), REQUEST_SETTINGS));
        }
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS) {
            finishWith(denied());
        }
    }

    private ArrayList<String> denied() {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void finishWith(ArrayList<String> denied) {
        finish();
        if (denied.isEmpty()) {
            TedPermission.listener.onPermissionGranted();
        } else {
            TedPermission.listener.onPermissionDenied(denied);
        }
    }
}
