package com.alipay.sdk.l;

final class b_2 implements Runnable {
    final a_2 FS;

    b_2(a_2 type) {
        this.FS = type;
    }

    @Override
    public final void run() {
        // FQ is built only when it is still null, so later runs reuse the same instance and the
        // cancelable flag is set once.
        if (this.FS.FQ == null) {
            this.FS.FQ = this.FS.new a_3(this.FS.FR);
            this.FS.FQ.setCancelable(this.FS.e);
        }
        try {
            if (!this.FS.FQ.isShowing()) {
                this.FS.FQ.show();
                // Message 1 is posted 15000 ms after showing. c_2 removes it on dismiss.
                this.FS.l.sendEmptyMessageDelayed(1, 15000);
            }
        } catch (Exception e) {
        }
    }
}
