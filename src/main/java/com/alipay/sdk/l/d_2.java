package com.alipay.sdk.l;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class d_2 extends Handler {
    final a_2 FS;

    d_2(a_2 type, Looper looper) {
        super(looper);
        this.FS = type;
    }

    /**
     * Overriding dispatchMessage rather than handleMessage routes every message to FS.b(),
     * whatever its what value, including posted Runnables.
     */
    @Override
    public final void dispatchMessage(Message message) {
        this.FS.b();
    }
}
