/*
 * Registers the test itself as an EventBus subscriber for every event type and checks what the
 * push receiver and the WeChat payment entry screen post. weChatAnswer builds the intent a WeChat
 * reply carries by running the SDK's own sender from a throwaway activity. WXPayEntryActivity then
 * parses that intent during setup.
 */
package cn.evmerix.haoyinlai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.evmerix.data.data.account.Session;
import cn.evmerix.data.data.bean.LocationBean;
import cn.evmerix.haoyinlai.event.PushNotificationEvent;
import cn.evmerix.haoyinlai.event.PushRefreshEvent;
import cn.evmerix.haoyinlai.receiver.MyReceiver;
import cn.evmerix.haoyinlai.ui.web.WebActivity;
import cn.evmerix.haoyinlai.wxapi.WXPayEntryActivity;
import cn.evmerix.libpay.event.PayFailEvent;
import cn.evmerix.libpay.event.PaySuccessEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAndWeChatPayTest {
    /**
     * Collects every posted event in order; the pay test clears it before each round.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * A parameter of type Object receives every event posted while the test is registered.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Registered per test and unregistered after, so the default bus keeps no old test
        // instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void receivedNotificationPostsEventsAndOpenedOneOpensNearbyStores() {
        Bundle extras = new Bundle();
        extras.putString("cn.jpush.android.MESSAGE", "新订单");
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").putExtras(extras));
        // One received notice posts two events: the notification first, then the refresh.
        assertTrue(events.get(0) instanceof PushNotificationEvent);
        assertTrue(events.get(1) instanceof PushRefreshEvent);

        // A receiver gets the application context, not an Activity.
        Session.saveLocation(new LocationBean(121.47, 31.23, "南京路", "人民广场"));
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtras(extras));
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("消息", web.getStringExtra("title"));
    }

    /** Makes the intent WeChat sends back after a payment, through the SDK's own sender. */
    private static Intent weChatAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The response is written into a bundle, which the SDK's sender carries in the intent.
        resp.toBundle(bundle);
        Activity sender = Robolectric.buildActivity(Activity.class).setup().get();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = sender.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        // The same token is set in the args and again as wx_token_key on the returned intent.
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        MMessageActV2.send(sender, args);
        Intent intent = shadowOf(sender).getNextStartedActivity();
        return intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void weChatPayOutcomesBecomePayEvents() {
        int[] codes = {0, -2, -1};
        for (int code : codes) {
            events.clear();
            // The entry screen handles the answer during setup and must finish right away after
            // posting exactly one event.
            Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(code)).setup().get();
            assertTrue(entry.isFinishing());
            assertEquals(1, events.size());
            Object event = events.get(0);
            if (code == 0) {
                assertTrue(event instanceof PaySuccessEvent);
            } else {
                // Code 0 gives PaySuccessEvent, -2 gives PayFailEvent with the info 用户取消, and -1
                // gives PayFailEvent with null info.
                assertEquals(code == -2 ? "用户取消" : null, ((PayFailEvent) event).getInfo());
            }
        }
    }
}
