/*
 * Keeps one progress dialog per activity, created on first use and closed when the activity is
 * destroyed, and passes the status bar height through from ScreenUtil. Repeated showProgressDialog
 * calls reuse the same dialog and only change its message.
 */
package cn.evmerix.base.base;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import cn.evmerix.base.util.ScreenUtil;

/**
 * Base of the app's activities: a progress dialog and the status bar height.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Null until the first showProgressDialog; dismissProgressDialog does nothing before then.
     */
    private ProgressDialog progressDialog;

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Not cancelable, so back presses and outside taps leave it up; only
            // dismissProgressDialog closes it.
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public int getStatusBarHeight() {
        return ScreenUtil.getStatusBarHeight(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to an
        // activity that is going away.
        dismissProgressDialog();
        super.onDestroy();
    }
}
