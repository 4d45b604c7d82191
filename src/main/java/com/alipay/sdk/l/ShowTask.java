/*
 * Posted by LoadingDialog.show() to the UI thread. It builds the dialog on first use, then shows
 * it and arms the timeout only when it is not already showing. A second show() while the dialog is
 * visible neither restarts the 15 s timer nor queues another message.
 */
package com.alipay.sdk.l;

final class ShowTask implements Runnable {
    final LoadingDialog owner;

    ShowTask(LoadingDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The dialog is built only when it is still null, so later runs reuse the same instance and the
        // cancelable flag is set once.
        if (this.owner.dialog == null) {
            this.owner.dialog = this.owner.new SpinnerDialog(this.owner.activity);
            this.owner.dialog.setCancelable(this.owner.cancelable);
        }
        try {
            if (!this.owner.dialog.isShowing()) {
                this.owner.dialog.show();
                // Message 1 is posted 15000 ms after showing. DismissTask removes it on dismiss.
                this.owner.timeoutHandler.sendEmptyMessageDelayed(1, 15000);
            }
        } catch (Exception e) {
        }
    }
}
