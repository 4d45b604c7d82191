/*
 * Runnable that LoadingDialog.dismiss() posts to the UI thread. It closes the owner's dialog only
 * when one exists and is showing, so an early or repeated dismiss does nothing.
 */
package com.alipay.sdk.l;

final class DismissTask implements Runnable {
    final LoadingDialog owner;

    DismissTask(LoadingDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.dialog != null && this.owner.dialog.isShowing()) {
            try {
                // The delayed message 1 posted on show is removed before dismissing, so it cannot
                // fire after the dialog is closed.
                this.owner.timeoutHandler.removeMessages(1);
                this.owner.dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
