/*
 * The clock is moved in steps. 1500 ms lets the splash delay run out so its MainActivity intent
 * can be taken, and 200 ms more lets the home tab begin locating before the location is simulated.
 * The looper then runs for three seconds of wall time, so that work on other threads can post its
 * results. NATIVE graphics mode makes draw() produce real pixels. The qualifiers fix the screen at
 * 360 × 640 dp at xhdpi, which gives a 720 × 1280 px image.
 */
package cn.evmerix.haoyinlai.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import cn.evmerix.testing.TestBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test): the host's part only. Starts the backend replacement,
 * switches location on, launches SplashActivity, follows it to MainActivity, gives the device one
 * GPS fix and writes a PNG of that screen to main-screen.png in the build folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // visible() attaches the window, so the decor view gets a size to draw at.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // The device's position: one GPS fix, a little after the home tab has started locating.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.26);
        fix.setAccuracy(5);
        // Wall time and elapsed time are both set to now, so the reading is current.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Each pass advances the looper by 100 ms of simulated time and sleeps 20 ms of real time,
        // so threads off the main looper can finish and post back.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolves to the parent folder of the JVM's temp directory.
        File png = new File(new File(System.getProperty("java.io.tmpdir")).getParentFile(), "main-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity screen written to " + png.getAbsolutePath());
    }
}
