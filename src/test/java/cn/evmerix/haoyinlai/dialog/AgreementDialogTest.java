/*
 * Drives AgreementDialog in two settings. Alone in a bare AppCompatActivity, it checks that back
 * leaves the dialog open and that both buttons reach their listeners in order. Inside MainActivity
 * against TestBackend, it checks that a first launch shows the dialog, that agreeing removes it
 * and clears the first-launch flag, and that a second launch shows no dialog.
 */
package cn.evmerix.haoyinlai.dialog;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import cn.evmerix.data.data.account.Session;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.ui.MainActivity;
import cn.evmerix.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Apart from DialogsTest because AgreementDialog builds only together with ui/web.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementDialogTest {

    @Test
    public void agreementDialogIgnoresBackAndReportsBothButtons() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> taps = new ArrayList<>();
        AgreementDialog dialog = new AgreementDialog().setLeftButton(d -> taps.add("no")).setRightButton(d -> taps.add("yes"));
        dialog.show(activity.getSupportFragmentManager());
        // A fragment dialog is shown through a posted transaction, so the main looper must run
        // before getDialog and getView return it.
        shadowOf(Looper.getMainLooper()).idle();

        // A full down-and-up pair is sent because a dialog reacts to back on the key release; the
        // dialog still showing proves it consumed the key.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        dialog.getView().findViewById(R.id.tvNo).performClick();
        dialog.getView().findViewById(R.id.tvYes).performClick();
        assertEquals(Arrays.asList("no", "yes"), taps);
    }

    @Test
    public void mainShowsTheAgreementOnTheFirstLaunchOnly() {
        TestBackend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is looked up among the activity's fragments because MainActivity adds it
        // itself during setup.
        AgreementDialog dialog = (AgreementDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AgreementDialog).findFirst().get();
        assertTrue(dialog.getDialog().isShowing());
        dialog.getView().findViewById(R.id.tvYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        assertFalse(Session.isFirstLaunch());
        // Clears Robolectric's record of dialogs so the null check below sees only what the second
        // launch shows.
        ShadowDialog.reset();
        // This second launch reads the first-launch flag that agreeing has just cleared.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
