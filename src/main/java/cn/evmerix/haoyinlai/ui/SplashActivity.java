/*
 * Gates entry to MainActivity behind a location-services check and a short splash delay. onCreate
 * either starts the delay at once or shows a dialog. Its cancel button starts the delay, and its
 * confirm button opens the system location settings for a result. Back in onActivityResult, if
 * location is now on, the dialog is dismissed and runtime permissions are requested; only a grant
 * leads to the delay. The Handler and the location client are shared with onDestroy, which drops
 * any pending navigation and releases the client.
 */
package cn.evmerix.haoyinlai.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import cn.evmerix.data.data.account.Session;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.dialog.AlertDialog;
import cn.evmerix.haoyinlai.dialog.BaseDialog;

import com.amap.api.location.AMapLocationClient;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {

    /**
     * Created in onCreate only after the task-root check, so it stays null when the activity
     * finishes early; onDestroy tests for that.
     */
    private AMapLocationClient locationClient;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the return from the location settings screen.
     */
    private int locationRequestCode = 887;
    /**
     * Holds the dialog handed to a button callback so onActivityResult can dismiss it later; it
     * stays null until a button is pressed.
     */
    private BaseDialog locationDialog;
    private final Handler handler = new Handler();

    /*
        申请权限监听回调
     */
    private PermissionListener permissionListener = new PermissionListener() {
        // Granted goes on to the delayed navigation. Denied closes the splash without navigating.
        @Override
        public void onPermissionGranted() {
            delayNavigation();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 不是任务栈的根Activity时直接关闭，避免重复启动
        if (!isTaskRoot()) {
            finish();
            return;
        }
        locationClient = new AMapLocationClient(this);

        // 如果定位没有开启，就弹出开启定位的对话框
        if (!isLocationEnabled()) {
            // Cancel skips location and navigates after the delay; confirm leaves the dialog
            // showing while the settings screen is open.
            new AlertDialog()
                    .setContent("需要定位服务\n（不开启会导致部分数据无法显示）")
                    .setCancelButton("取消", new AlertDialog.CancelListener() {
                        @Override
                        public void onCancel(BaseDialog dialog) {
                            locationDialog = dialog;
                            locationDialog.dismiss();
                            delayNavigation();
                        }
                    })
                    .setConfirmButton("确定", new AlertDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            locationDialog = dialog;
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // The dialog is not dismissed here; it stays up until onActivityResult
                            // finds location enabled.
                            startActivityForResult(intent, locationRequestCode);
                        }
                    })
                    .applyDefaults()
                    .setCancelable2(false)
                    .show(getSupportFragmentManager());
        } else {
            delayNavigation();
        }
    }

    /**
     * 申请权限
     */
    private void requestAppPermissions() {
        // Asks for storage, camera and fine-location access; the listener above chooses between
        // navigating and finishing, and the denial message offers a button to the app settings.
        TedPermission.with(this)
                .setPermissionListener(permissionListener)
                .setGotoSettingButton(true)
                .setGotoSettingButtonText("去设置")
                .setDeniedCloseButtonText("取消")
                .setDeniedMessage("使用应用需要授权以下权限")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
                .check();
    }

    /**
     * From KitKat on, the LOCATION_MODE setting is read and a missing setting counts as off; on
     * older versions, a null or empty allowed-providers string means off.
     */
    private boolean isLocationEnabled() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

        } else {
            String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    private void delayNavigation() {
        // The Handler uses the main looper and runs navigateToMain after 1500 ms, unless the splash
        // is destroyed first.
        handler.postDelayed(this::navigateToMain, 1500L);
    }


    private void navigateToMain() {
        // A session marked logged in but without a user object is cleared, so MainActivity never
        // receives that half-filled state.
        if (Session.isLoggedIn() && Session.getUser() == null) {
            Session.clearSession();
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // Called right after finish so the two animations apply to MainActivity's entry and the
        // splash's exit.
        overridePendingTransition(R.anim.stand, R.anim.splash);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If location is still off on return, nothing happens and the dialog stays up, so the user
        // can press a button again.
        if (locationRequestCode == requestCode) {
            if (isLocationEnabled()) {
                // The confirm button stores the dialog before opening settings, so it is set on
                // this path; this is the only place permissions are requested.
                if (locationDialog != null) {
                    locationDialog.dismiss();
                    requestAppPermissions();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every queued message drops a pending navigateToMain, so MainActivity is not
        // started after the splash is gone.
        handler.removeCallbacksAndMessages(null);

        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }
}
