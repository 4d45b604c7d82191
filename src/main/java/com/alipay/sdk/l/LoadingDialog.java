/*
 * Holds the state the helper classes share: the lazily built dialog, the activity, the cancelable
 * flag and one TimeoutHandler on the main looper. show() and dismiss() only post ShowTask and
 * DismissTask. They can therefore be called from any thread, and the dialog itself is touched only
 * on the UI thread.
 */
package com.alipay.sdk.l;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * Owner of the loading dialog: show() shows it on the UI thread, dismiss() dismisses it; a shown
 * dialog is also dismissed by the timeout message that ShowTask sends 15 s after showing
 * (TimeoutHandler calls dismiss()).
 */
public final class LoadingDialog {
    SpinnerDialog dialog;
    final Activity activity;
    final boolean cancelable;
    final TimeoutHandler timeoutHandler = new TimeoutHandler(this, Looper.getMainLooper());

    public LoadingDialog(Activity activity, boolean cancelable) {
        this.activity = activity;
        this.cancelable = cancelable;
    }

    public final void show() {
        activity.runOnUiThread(new ShowTask(this));
    }

    public final void dismiss() {
        activity.runOnUiThread(new DismissTask(this));
    }

    final class SpinnerDialog extends Dialog {
        SpinnerDialog(Context context) {
            super(context);
            setContentView(new ProgressBar(context));
        }
    }
}
