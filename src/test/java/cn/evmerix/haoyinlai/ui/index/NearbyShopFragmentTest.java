/*
 * Checks that NearbyShopFragment turns a location into a list of shops, using ListScreenTest's
 * server and hosting helpers. A successful reading is stored in the Session and the shops come
 * back nearest first. A (0,0) reading that arrives after the single retry shows the failure image
 * and loads nothing. Removing the fragment stops its GPS requests. Two tests reach private fields
 * by reflection to wait for, or to deliver, the second location answer.
 */
package cn.evmerix.haoyinlai.ui.index;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.evmerix.data.data.account.Session;
import cn.evmerix.data.data.bean.mall.NearbyBean;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.ui.ListScreenTest;
import cn.evmerix.testing.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NearbyShopFragmentTest extends ListScreenTest {

    @Test
    public void fixIsStoredAndShopsListNearestFirst() {
        // newPhone makes the names unique, so these shops can be told apart from rows added by
        // other tests.
        String far = "远店" + newPhone(), near = "近店" + newPhone();
        server.addShop(null, far, 23.15, 113.30);
        // The near shop is about 0.002° and 0.008° from the location, and the far shop about 0.02°
        // and 0.04°, so near must come first.
        server.addShop(null, near, 23.128, 113.268);
        NearbyShopFragment fragment = host(new NearbyShopFragment());
        locateAt(23.13, 113.26, () -> items(fragment).getItemCount() > 0);

        // AMap hands back the fix in GCJ-02, a few hundred metres off the GPS one.
        assertEquals(23.13, Session.getLocation().getLatitude(), 0.01);
        // A tolerance of 0.01° is about 1.1 km of latitude, which covers the coordinate offset.
        assertEquals(113.26, Session.getLocation().getLongitude(), 0.01);
        List<String> names = new ArrayList<>();
        for (Object shop : items(fragment).getItems()) names.add(((NearbyBean) shop).getName());
        // indexOf ignores other shops in the list. The message prints the names if the check
        // fails.
        assertTrue(names.toString(), names.indexOf(near) >= 0 && names.indexOf(near) < names.indexOf(far));
        // Lets the RecyclerView lay out, so the holder at position 0 exists.
        settle();
        View first = list(fragment).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(names.get(0), ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.imLocationFail).getVisibility());
    }

    @Test
    public void secondZeroFixShowsTheFailureImageAndLoadsNothing() throws Exception {
        // Location refused: AMap answers (0,0) with error 12, and the fragment retries once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        NearbyShopFragment fragment = host(new NearbyShopFragment());
        Field first = NearbyShopFragment.class.getDeclaredField("isFirstLocation");
        first.setAccessible(true);
        // Waits until the fragment has handled its first answer and cleared isFirstLocation.
        TestBackend.await(() -> {
            settle();
            try {
                return !first.getBoolean(fragment);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // One failed answer only causes a retry, so the image stays hidden.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.imLocationFail).getVisibility());

        // Under Robolectric AMap never answers the retried request, so its (0,0) answer is handed
        // to the fragment's listener here.
        Field listener = NearbyShopFragment.class.getDeclaredField("mLocationListener");
        listener.setAccessible(true);
        // Checked at once: AMap may still answer its own retried request later.
        ((AMapLocationListener) listener.get(fragment)).onLocationChanged(new AMapLocation("lbs"));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.imLocationFail).getVisibility());
        // The (0,0) answer is still written to the Session, yet no shops are requested.
        assertEquals(0, Session.getLocation().getLatitude(), 0);
        assertEquals(0, items(fragment).getItemCount());
    }

    @Test
    public void closingThePageStopsLocating() {
        NearbyShopFragment fragment = host(new NearbyShopFragment());
        idleAWhile();
        // While the fragment is hosted, the LocationManager holds at least one GPS request.
        assertFalse(gpsRequests().isEmpty());
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        idleAWhile();
        // Removal must cancel every GPS request.
        assertTrue(gpsRequests().isEmpty());
    }
}
