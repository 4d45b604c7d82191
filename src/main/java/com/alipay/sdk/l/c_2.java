package com.alipay.sdk.l;

final class c_2 implements Runnable {
    final a_2 FS;

    c_2(a_2 type) {
        this.FS = type;
    }

    @Override
    public final void run() {
        if (this.FS.FQ != null && this.FS.FQ.isShowing()) {
            try {
                // The delayed message 1 posted on show is removed before dismissing, so it cannot
                // fire after the dialog is closed.
                this.FS.l.removeMessages(1);
                this.FS.FQ.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
