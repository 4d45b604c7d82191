package com.alipay.sdk.l;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * Owner of the loading dialog: a() shows it on the UI thread, b() dismisses it; a shown dialog is
 * also dismissed by the timeout message that b_2 sends 15 s after showing (d_2 calls b()).
 */
public final class a_2 {
    a_3 FQ;
    final Activity FR;
    final boolean e;
    final d_2 l = new d_2(this, Looper.getMainLooper());

    public a_2(Activity activity, boolean cancelable) {
        this.FR = activity;
        this.e = cancelable;
    }

    public final void a() {
        FR.runOnUiThread(new b_2(this));
    }

    public final void b() {
        FR.runOnUiThread(new c_2(this));
    }

    final class a_3 extends Dialog {
        a_3(Context context) {
            super(context);
            setContentView(new ProgressBar(context));
        }
    }
}
