/*
 * Bound to the main looper by LoadingDialog. Its only job is to turn the delayed timeout message
 * into a dismiss, which again goes through runOnUiThread and DismissTask.
 */
package com.alipay.sdk.l;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class TimeoutHandler extends Handler {
    final LoadingDialog owner;

    TimeoutHandler(LoadingDialog owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    /**
     * Overriding dispatchMessage rather than handleMessage routes every message to owner.dismiss(),
     * whatever its what value, including posted Runnables.
     */
    @Override
    public final void dispatchMessage(Message message) {
        this.owner.dismiss();
    }
}
