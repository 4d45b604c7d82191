/*
 * Runs MainActivity on the backend set up by ListScreenTest and drives its bottom bar and each
 * page's top tab bar. shown finds the visible fragment in a manager, open taps a bottom tab and
 * optionally a top tab and returns the page now visible, and tap clicks a Mine entry by its label
 * and returns the intent it started. The tests cover which fragment each tab shows, the message
 * web page's payment loading and bridge, the service-type filter, goBackHome, the Mine entries
 * with and without login, an expired login, and the push mark on the message tab.
 */
package cn.evmerix.haoyinlai.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.evmerix.data.data.account.Session;
import cn.evmerix.data.data.bean.LocationBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.haoyinlai.ApiUrls;
import cn.evmerix.haoyinlai.event.LoginSuccessEvent;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.dialog.ServiceTypeDialog;
import cn.evmerix.haoyinlai.receiver.MyReceiver;
import cn.evmerix.haoyinlai.ui.index.NearbyShopFragment;
import cn.evmerix.haoyinlai.ui.index2.RecommendActivityFragment;
import cn.evmerix.haoyinlai.ui.index2.RecommendGoodsFragment;
import cn.evmerix.haoyinlai.ui.message.MeaasgeWebFragment;
import cn.evmerix.haoyinlai.ui.message.MessageFragment;
import cn.evmerix.haoyinlai.ui.shoppingcart.ShoppingCartFragment;
import cn.evmerix.haoyinlai.ui.task.TaskIndexFragment;
import cn.evmerix.haoyinlai.ui.mine.editProfile.EditNickFragment;
import cn.evmerix.haoyinlai.ui.mine.editProfile.EditProfileActivity;
import cn.evmerix.haoyinlai.ui.user.LoginActivity;
import cn.evmerix.haoyinlai.ui.user.RegisterActivity;
import cn.evmerix.haoyinlai.ui.web.WebActivityBridgeTest;
import cn.evmerix.testing.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ListScreenTest {

    @Before
    public void setUp() {
        // The agreement on a first launch is AgreementDialogTest's.
        Session.setFirstLaunch(false);
    }

    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible;
     * hidden tab pages are skipped.
     */
    private static Fragment shown(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** Taps bottom tab index, then (when given) top tab subIndex; returns the page shown. */
    private static Fragment open(MainActivity activity, int index, int subIndex) {
        // The bar's children are the tabs in order, so index picks the child view to tap.
        ViewGroup bar = activity.findViewById(R.id.main_bar);
        bar.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = shown(activity.getSupportFragmentManager());
        // A negative subIndex means the page has no top tab bar to tap.
        if (subIndex < 0) {
            return page;
        }
        ViewGroup top = page.getView().findViewById(R.id.main_tabs_bar);
        top.getChildAt(subIndex).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sub-page lives in the page's child fragment manager, not the activity's.
        return shown(page.getChildFragmentManager());
    }

    @Test
    public void eachTabShowsItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before any tap, the home page shows its first top tab.
        assertTrue(shown(shown(activity.getSupportFragmentManager()).getChildFragmentManager()) instanceof NearbyShopFragment);
        assertTrue(open(activity, 0, 1) instanceof RecommendGoodsFragment);
        assertTrue(open(activity, 0, 2) instanceof RecommendActivityFragment);
        // Top tabs 0 to 2 of the task page must carry lately, highest and newest, in that order,
        // as their type argument.
        String[] sorts = {TaskIndexFragment.Companion.getLately(), TaskIndexFragment.Companion.getHighest(), TaskIndexFragment.Companion.getNewest()};
        for (int i = 0; i < 3; i++) {
            Fragment task = open(activity, 1, i);
            assertTrue(task instanceof TaskIndexFragment);
            assertEquals(sorts[i], task.getArguments().getString("type"));
        }
        assertTrue(open(activity, 2, -1) instanceof ShoppingCartFragment);
        assertTrue(open(activity, 3, -1) instanceof MineFragment);
        assertTrue(open(activity, 4, 0) instanceof MessageFragment);
        // Cleared so the next started activity read below is the one caused by opening the message
        // web page.
        shadowOf(activity).clearNextStartedActivities();
        assertTrue(open(activity, 4, 1) instanceof MeaasgeWebFragment);
        // Logged out, the message page asks for a login.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMessagePageLoadsEachWeChatPaymentAndOnlyItsOwnPagesUseTheBridge() {
        // Registers an installed package under WeChat's package name before MainActivity starts.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = ((MeaasgeWebFragment) open(activity, 4, 1)).getWebView();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Two different payment URLs go through the same client. Between them, onPageFinished on
        // the news URL puts the client back on the message page.
        for (String pay : new String[]{"https://wx.tenpay.com/pay?id=1", "https://wx.tenpay.com/pay?id=2"}) {
            // true means the client handled the URL itself, and the last loaded URL shows it
            // loaded that payment page.
            assertTrue(client.shouldOverrideUrlLoading(web, WebActivityBridgeTest.request(pay)));
            assertEquals(pay, shadowOf(web).getLastLoadedUrl());
            client.onPageFinished(web, ApiUrls.HOME_NEWS_URL); // back on the message page
        }
        // Once a page other than the message page is loaded, an openWeb call through the app
        // bridge must start no activity.
        web.loadUrl("https://x.example/n");
        shadowOf(activity).clearNextStartedActivities();
        ((MeaasgeWebFragment.JavaInterface) shadowOf(web).getJavascriptInterface("app"))
                .postMessage("{\"method\":\"openWeb\",\"data\":{\"url\":\"https://x.example/m\"}}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serviceTypePickerFiltersTheTaskLists() {
        Session.saveLocation(new LocationBean(121.47, 31.23, "南京路", "人民广场"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TaskIndexFragment task = (TaskIndexFragment) open(activity, 1, 0);
        TextView typeView = shown(activity.getSupportFragmentManager()).getView().findViewById(R.id.main_tabs_type);
        typeView.performClick();
        // The dialog may appear only after its data arrives, so the test waits until the latest
        // dialog is a showing ServiceTypeDialog.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof ServiceTypeDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView types = dialog.findViewById(R.id.recyclerView1);
        // The dialog's list has no layout pass in the test, so it is measured and laid out at 1000
        // by 1000 to create its row views.
        types.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 1000, 1000);
        View first = types.getChildAt(0);
        first.performClick();
        dialog.findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A positive id and a label other than the placeholder show that the pick reached the task
        // page and the type view.
        assertTrue(task.getServiceTypeId() > 0);
        assertFalse("服务类型".equals(typeView.getText().toString()));
        // A sort opened later gets the chosen type too.
        assertEquals(task.getServiceTypeId(), ((TaskIndexFragment) open(activity, 1, 2)).getServiceTypeId());
    }

    @Test
    public void goBackHomeSelectsCartAndMine() {
        // The controller is kept so each intent that goBackHome starts can be delivered to this
        // same activity through newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Index 2 must land on the cart tab, 3 on Mine, and the call without an index on home.
        MainActivity.goBackHome(activity, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        controller.newIntent(intent);
        assertTrue(shown(activity.getSupportFragmentManager()) instanceof ShoppingCartFragment);
        assertTrue(activity.findViewById(R.id.main_tab_cart).isSelected());

        MainActivity.goBackHome(activity, 3);
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        assertTrue(shown(activity.getSupportFragmentManager()) instanceof MineFragment);

        MainActivity.goBackHome(activity);
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.main_tab_home).isSelected());
    }

    private static Intent tap(MainActivity activity, ViewGroup list, String text) {
        // Entries are matched by their exact text; the first match is clicked, and a missing label
        // fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                list.getChildAt(i).performClick();
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no entry " + text);
    }

    @Test
    public void mineOffersLoginWhenLoggedOutAndProfileAndUserPagesWhenLoggedIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Mine page's first child holds the entries that tap searches.
        ViewGroup list = (ViewGroup) ((ViewGroup) open(activity, 3, -1).getView()).getChildAt(0);
        assertEquals(LoginActivity.class.getName(), tap(activity, list, "登录").getComponent().getClassName());
        assertEquals(RegisterActivity.class.getName(), tap(activity, list, "个人注册").getComponent().getClassName());

        UserBean user = new UserBean();
        // is_shop 1 is expected to appear as is_shop=1 in the shop order URL checked below.
        user.setIs_shop(1);
        Session.saveToken("token");
        Session.saveUser(user);
        // After the login event, the same entry list must offer the logged-in entries found by
        // tap.
        EventBus.getDefault().post(new LoginSuccessEvent());
        Intent edit = tap(activity, list, "修改昵称");
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(EditNickFragment.class.getName(), edit.getStringExtra("fragment"));
        assertEquals(ApiUrls.SHOP_ORDER_LIST_URL + "?is_service=0&is_shop=1", tap(activity, list, "店铺订单").getStringExtra("url"));
    }

    @Test
    public void anExpiredLoginOpensTheLoginScreen() {
        // With this token, the test waits until opening the messages has left Session logged out,
        // then expects the login screen.
        Session.saveToken("expired");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        open(activity, 4, 0);
        TestBackend.await(() -> !Session.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushMarksTheMessageTabAndReloadsTheMessagesTheMessagePageClearsTheMark() {
        // Registers a fresh account on the backend and queues one notice for it before launch.
        String phone = newPhone();
        register(phone);
        server.notify(phone, "发货通知", "您的订单已发货");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment messages = open(activity, 4, 0);
        TestBackend.await(() -> items(messages).getItemCount() == 1);

        server.notify(phone, "店铺推荐", "新店开业");
        // Feeds the receiver a received-notification broadcast while a second notice is waiting on
        // the backend.
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").putExtras(new Bundle()));
        TextView tab = activity.findViewById(R.id.main_tab_message);
        // The dot marks the tab at once, and the message list then reloads to two items.
        assertEquals("消息 ●", tab.getText().toString());
        TestBackend.await(() -> items(messages).getItemCount() == 2);
        // Opening the web message tab clears the mark.
        open(activity, 4, 1);
        assertEquals("消息", tab.getText().toString());
    }
}
