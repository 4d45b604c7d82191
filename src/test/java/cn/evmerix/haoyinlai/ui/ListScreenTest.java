/*
 * Base class for list-screen tests. allowLocation grants location permissions before each test,
 * and host puts a fragment into an activity built on first use. list and items dig the
 * RecyclerView and its content adapter out of the vlayout DelegateAdapter. settle, idleAWhile and
 * scrollToEnd advance the main looper, while gpsRequests and locateAt read and feed the GPS
 * provider; subclasses combine these with the backend from BackendTestBase.
 */
package cn.evmerix.haoyinlai.ui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.evmerix.data.BackendTestBase;
import cn.evmerix.data.base.ItemListAdapter;
import cn.evmerix.data.base.LoadingFooterAdapter;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.testing.TestBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The list screens in a plain AppCompatActivity, as the app's tabs host them, against the backend
 * replacement; location fixes come from the GPS provider of ShadowLocationManager.
 */
public abstract class ListScreenTest extends BackendTestBase {
    protected AppCompatActivity activity;

    @Before
    public void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * One activity serves every host call in a test instance. replace with commitNow swaps out the
     * previous fragment synchronously, so the returned fragment already has its view.
     */
    protected <F extends Fragment> F host(F fragment) {
        if (activity == null) {
            activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        }
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    protected static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    /** The fragment's content adapter (the one that is not the loading footer). */
    @SuppressWarnings("unchecked")
    protected static <T> ItemListAdapter<T, ?> items(Fragment fragment) {
        // items expects the list's adapter to be a DelegateAdapter; any other adapter fails the
        // cast.
        DelegateAdapter all = (DelegateAdapter) list(fragment).getAdapter();
        for (int i = 0; i < all.getAdaptersCount(); i++) {
            Object a = all.findAdapterByIndex(i);
            // The first sub-adapter that is not the footer is returned, so with several content
            // adapters the earliest one wins.
            if (!(a instanceof LoadingFooterAdapter)) return (ItemListAdapter<T, ?>) a;
        }
        throw new AssertionError("no content adapter");
    }

    protected static void settle() {
        // Advances the looper clock by 100 ms, running every delayed post due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper for about 300 ms of real time, the time an answer would need. */
    protected static void idleAWhile() {
        // Ten rounds of 100 ms of looper time plus 30 ms of real sleep give answers from other
        // threads time to arrive and be run.
        for (int i = 0; i < 10; i++) {
            settle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Shows the last row and scrolls a little, the scroll-state change the list pages on. */
    protected static void scrollToEnd(RecyclerView list) {
        // Jumping to the last row does not page on its own; the small smooth scroll afterwards
        // produces the scroll-state change the list listens for.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        list.smoothScrollBy(0, 20);
        settle();
    }

    /** What is asking the GPS provider for fixes now. */
    protected static List<?> gpsRequests() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        return shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER);
    }

    /** Feeds a GPS fix at lat/lng every 100 ms of the clock until done holds. */
    protected static void locateAt(double lat, double lng, BooleanSupplier done) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Each await round sends a fresh fix stamped with the current wall-clock and elapsed
        // times, settles 100 ms, then tests done.
        TestBackend.await(() -> {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            gps.simulateLocation(fix);
            settle();
            return done.getAsBoolean();
        });
    }
}
