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
        a_2 loading = new a_2(activity, false);

        loading.a();
        assertTrue(loading.FQ.isShowing());
        loading.b();
        assertFalse(loading.FQ.isShowing());

        loading.a();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(loading.FQ.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loading.FQ.isShowing());
    }
}
