/*
 * Drives SplashActivity under Robolectric through each launch path: location on, location off with
 * the prompt cancelled, location off with the prompt confirmed, and a refused permission. Every
 * test writes the secure LOCATION_MODE setting before the activity is built, because the setting
 * chosen decides whether the BaseDialog prompt appears. Each test then advances the main looper's
 * clock to check the timed hand-off to MainActivity. The prompt is found among the activity's
 * support fragments, and its buttons are pressed through the dialog's own views.
 */
package cn.evmerix.haoyinlai.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.evmerix.data.data.account.Session;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.dialog.BaseDialog;
import cn.evmerix.testing.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Robolectric application: its content resolver holds the location setting, and its shadow
     * grants or denies permissions.
     */
    private Application app;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Cleared before each test so a token or user from an earlier test cannot change the
        // logged-in checks.
        Session.clearSession();
    }

    private void setLocation(boolean on) {
        // High accuracy means location is on and no prompt is shown; off makes the splash show its
        // BaseDialog prompt.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                on ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
    }

    /**
     * Returns the first BaseDialog that is currently added, or null when there is none, so a null
     * result means no prompt is showing.
     */
    private static BaseDialog dialog(SplashActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseDialog && fragment.isAdded()) {
                return (BaseDialog) fragment;
            }
        }
        return null;
    }

    /**
     * Brackets the hand-off delay. At 1400 ms nothing has started yet, and peek leaves the queue
     * as it is. At 1600 ms MainActivity must have started and the splash must be finishing.
     */
    private static void assertMainAfterDelay(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Only a token is saved, with no user, so the final check shows that the splash drops a token
     * that has no user behind it.
     */
    @Test
    public void locationOnGoesToMainAfterDelayAndDropsATokenWithoutUser() {
        setLocation(true);
        Session.saveToken("orphan-token");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(dialog(activity));
        assertMainAfterDelay(activity);
        assertFalse(Session.isLoggedIn());
    }

    @Test
    public void locationOffCancelGoesOn() {
        setLocation(false);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the posted prompt show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        BaseDialog dialog = dialog(activity);
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.cancel).performClick();
        // Runs the dismissal so the dialog fragment is no longer added.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(activity));
        assertMainAfterDelay(activity);
    }

    @Test
    public void locationOffConfirmOpensSettingsThenAsksPermissions() {
        setLocation(false);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        dialog(activity).getDialog().findViewById(R.id.continue_recharge).performClick();
        // Confirming starts the system location-settings screen, and the prompt stays up while the
        // user is away.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        assertNotNull(dialog(activity));

        // The user switched location on; all permissions are already held, so it goes on.
        setLocation(true);
        // With all four permissions granted, no permission screen is needed after returning from
        // settings.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        // Simulates coming back from settings, which makes the splash check the location setting
        // again.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(activity));
        assertMainAfterDelay(activity);
    }

    @Test
    public void deniedPermissionClosesSplash() {
        // No permissions are granted here, unlike the confirm test, so returning from settings
        // starts TedPermissionActivity.
        setLocation(false);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        dialog(activity).getDialog().findViewById(R.id.continue_recharge).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        setLocation(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);

        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        // Robolectric does not start activities itself, so the permission screen is built from the
        // captured intent.
        Activity permissions = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
        // The empty arrays grant nothing, so the library shows its denial AlertDialog.
        permissions.onRequestPermissionsResult(10, new String[0], new int[0]);
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(denied.isShowing());
        denied.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(permissions.isFinishing());
        // The negative button closes the permission screen and, through it, the splash as well.
        assertTrue(activity.isFinishing());
    }
}
