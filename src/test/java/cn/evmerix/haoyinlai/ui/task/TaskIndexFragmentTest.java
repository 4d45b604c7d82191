/*
 * Drives the task list screen against the test backend. Missions are inserted as backend rows, and
 * the fragment is hosted and given a location. Assertions then read either the adapter's items or
 * the views of its laid-out rows. Every title carries a per-test suffix, so mine() picks out only
 * this test's missions from whatever else the backend returns. Payment tests count pay events on
 * the default EventBus and always unregister in a finally block so the counts cannot reach other
 * tests. settle() runs before row() so the rows' view holders exist when they are tapped.
 */
package cn.evmerix.haoyinlai.ui.task;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.evmerix.data.data.bean.task.TaskBean;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.ui.ListScreenTest;
import cn.evmerix.libpay.event.PayFailEvent;
import cn.evmerix.libpay.event.PaySuccessEvent;
import cn.evmerix.testing.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskIndexFragmentTest extends ListScreenTest {
    /**
     * The reference point that every mission is placed relative to; mission() only shifts latitude
     * north of it.
     */
    private static final double LAT = 22.54, LNG = 114.06;
    /**
     * Random per-instance phone string used as the title suffix, so two runs against the same
     * backend tell their missions apart.
     */
    private final String tag = newPhone();

    @Test
    public void sortsByEachTypeAndFiltersByServiceType() {
        mission("远", 1_000_001, 0.05, 0);
        mission("中", 1_000_003, 0.02, 0);
        mission("近", 1_000_002, 0, 0);
        // Each row gives a sort key and then the expected title order. With "time", the titles
        // come back in reverse of insertion. With "price", they come highest first (1,000,003,
        // then 1,000,002, then 1,000,001). With "distance", they come smallest north offset first
        // (0, then 0.02, then 0.05).
        String[][] orders = {{"time", "近", "中", "远"}, {"price", "中", "近", "远"}, {"distance", "近", "中", "远"}};
        TaskIndexFragment fragment = null;
        for (String[] order : orders) {
            // A fresh fragment is hosted per sort key; fragment keeps the last one for the filter
            // step, and shown is the effectively final copy the lambda needs.
            TaskIndexFragment shown = fragment = host(TaskIndexFragment.Companion.newIstance(order[0]));
            // The wait ends only once all three of this test's missions are in the adapter, so the
            // assertion below never sees a half-loaded page.
            locateAt(LAT, LNG, () -> mine(shown).size() == 3);
            assertEquals(order[0], Arrays.asList(order).subList(1, 4), mine(fragment));
        }

        // The id of the cleaning service type is looked up by name in the backend's table rather
        // than fixed; get() throws if no such type exists.
        int cleaning = server.rows("service_types").stream().filter(t -> "日常保洁".equals(t.get("name").getAsString()))
                .findFirst().get().get("id").getAsInt();
        mission("保洁", 10, 0.01, cleaning);
        TaskIndexFragment shown = fragment;
        // The three earlier missions used cate 0, so after filtering only the mission with this
        // type's id should remain.
        shown.setServiceType(cleaning);
        TestBackend.await(() -> mine(shown).equals(Arrays.asList("保洁")));
    }

    @Test
    public void aTaskOpensOnlyWhenLoggedIn() {
        int id = mission("修空调", 80, 0, 0);
        TaskIndexFragment fragment = host(TaskIndexFragment.Companion.newIstance("time"));
        locateAt(LAT, LNG, () -> mine(fragment).size() == 1);
        // Rows must be laid out before row() can find a view holder at position 0.
        settle();
        row(fragment, 0).performClick();
        // Tapping while logged out must lead to the login screen, not the task page.
        assertTrue(started().getComponent().getClassName().endsWith(".LoginActivity"));

        register(newPhone());
        row(fragment, 0).performClick();
        Intent page = started();
        assertTrue(page.getComponent().getClassName().endsWith(".WebActivity"));
        // The extras' text is also the failure message, so a mismatch shows what was actually
        // passed.
        assertTrue(String.valueOf(page.getExtras()), String.valueOf(page.getExtras()).contains(String.valueOf(id)));
    }

    @Test
    public void phoneNumberBoughtFromBalanceButNotByWechat() {
        String phone = newPhone();
        register(phone);
        // Every mission's phone_price is 10, so buying one number from a balance of 100 should
        // leave 90.
        server.giveBalance(phone, 100);
        // Under the "time" sort, byWechat (inserted last) sits at position 0 and byBalance at
        // position 1, which is why the positions below are 1 then 0.
        int byBalance = mission("搬家", 500, 0, 0), byWechat = mission("装修", 900, 0, 0);
        TaskIndexFragment fragment = host(TaskIndexFragment.Companion.newIstance("time"));
        locateAt(LAT, LNG, () -> mine(fragment).size() == 2);
        settle();
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            buy(fragment, 1, R.id.rbAccount);
            TestBackend.await(() -> events.paid == 1);
            assertEquals(200, phoneOrder(byBalance).get("status").getAsInt());
            assertEquals(90, server.rows("users").stream().filter(u -> phone.equals(u.get("phone").getAsString()))
                    .findFirst().get().get("balance").getAsDouble(), 0.001);
            // After a paid purchase, the row's phone field shows the mission's tel value.
            TestBackend.await(() -> "13800000000".equals(((TextView) row(fragment, 1).findViewById(R.id.tv_phone)).getText().toString()));

            buy(fragment, 0, R.id.rbWechat);
            // WeChat cannot be launched under Robolectric, so the attempt ends in a PayFailEvent,
            // the order keeps its earlier status, and no second success is counted.
            TestBackend.await(() -> events.failed == 1);
            assertEquals(100, phoneOrder(byWechat).get("status").getAsInt());
            assertEquals("微信支付未能启动", ShadowToast.getTextOfLatestToast());
            assertEquals(1, events.paid);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void closingThePageStopsLocating() {
        TaskIndexFragment fragment = host(TaskIndexFragment.Companion.newIstance("time"));
        idleAWhile();
        assertFalse(gpsRequests().isEmpty());
        // commitNow removes the fragment synchronously, so the idle that follows sees it already
        // gone.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        idleAWhile();
        assertTrue(gpsRequests().isEmpty());
    }

    /** Taps the row's phone button, waits for the pay sheet with the order, pays with a method. */
    private void buy(TaskIndexFragment fragment, int position, int method) {
        row(fragment, position).findViewById(R.id.tv_phone).performClick();
        // The sheet is opened only after an asynchronous step, so the test waits until the latest
        // dialog is both present and showing.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(method).performClick();
        sheet.findViewById(R.id.tvSubmit).performClick();
    }

    /**
     * Returns the new row's id from server.add. The latitude is LAT plus north, and cate 0 is used
     * for missions without a service type.
     */
    private int mission(String title, double price, double north, int cate) {
        return server.add("missions", "title", title + tag, "price", price, "phone_price", 10, "tel", "13800000000",
                "lat", LAT + north, "lng", LNG, "cate_id", cate);
    }

    /**
     * Keeps adapter order and strips the suffix; for example "远"+tag becomes "远", while titles
     * without the tag are skipped.
     */
    private List<String> mine(TaskIndexFragment fragment) {
        List<String> titles = new ArrayList<>();
        for (TaskBean task : fragment.getAdapter().getItems()) {
            if (task.getTitle().endsWith(tag)) titles.add(task.getTitle().substring(0, task.getTitle().length() - tag.length()));
        }
        return titles;
    }

    private JsonObject phoneOrder(int mission) {
        return server.rows("phone_orders").stream().filter(o -> o.get("mission_id").getAsInt() == mission).findFirst().get();
    }

    private static View row(TaskIndexFragment fragment, int position) {
        // Returns the row's view only if that position is laid out; otherwise the holder is null
        // and this throws.
        return list(fragment).findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent started() {
        // Each call pops one started intent, so two calls in a row return successive launches.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Counters bumped on the EventBus posting thread and polled by await lambdas in the test.
     */
    public static class Events {
        int paid, failed;

        @Subscribe
        public void on(PaySuccessEvent event) {
            paid++;
        }

        @Subscribe
        public void on(PayFailEvent event) {
            failed++;
        }
    }
}
