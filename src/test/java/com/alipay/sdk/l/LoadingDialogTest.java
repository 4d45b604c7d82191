/*
 * Checks that the loading dialog shows and dismisses on request, and that once shown and left
 * alone it closes itself between 14 and 16 seconds later on the main looper's clock.
 */
package com.alipay.sdk.l;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void dialogShowsDismissesAndClosesAfterFifteenSeconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = new LoadingDialog(activity, false);

        loading.show();
        assertTrue(loading.dialog.isShowing());
        loading.dismiss();
        assertFalse(loading.dialog.isShowing());

        loading.show();
        // Advancing 14 seconds leaves the dialog open, and 2 more close it, so the timeout lies in
        // the range (14 s, 16 s].
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(loading.dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loading.dialog.isShowing());
    }
}
