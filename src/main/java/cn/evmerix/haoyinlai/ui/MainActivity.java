/*
 * Hosts the bottom-bar pages in one container through PageSwitcher, which builds each page on its
 * first selection via createPage. The tab to show comes from the tab extra, both at launch and
 * when goBackHome brings the running instance forward through onNewIntent. EventBus handlers are
 * registered from onCreate to onDestroy. They mark or clear the message tab, reload the system
 * messages, and clear the session before sending the user to login.
 */
package cn.evmerix.haoyinlai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.evmerix.data.data.account.Session;
import cn.evmerix.data.util.EmptyPlaceholder;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.dialog.AgreementDialog;
import cn.evmerix.haoyinlai.event.MessagePageClosedEvent;
import cn.evmerix.haoyinlai.event.MessagePageResumeEvent;
import cn.evmerix.haoyinlai.event.PushNotificationEvent;
import cn.evmerix.haoyinlai.event.PushRefreshEvent;
import cn.evmerix.haoyinlai.ui.message.MessageFragment;
import cn.evmerix.haoyinlai.ui.shoppingcart.ShoppingCartFragment;
import cn.evmerix.haoyinlai.ui.user.LoginActivity;

/**
 * The main screen: a bottom bar of home (shops, goods, activities), tasks, cart (tab 2), mine
 * (tab 3) and messages (tab 4, marked on a push). It shows the agreement on a first launch and
 * sends an expired login to the login screen.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * These indexes follow the order of the views in the tabs array built in onCreate, and each is
     * the index passed to createPage.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_TASK = 1;
    public static final int TAB_CART = 2;
    public static final int TAB_MINE = 3;
    public static final int TAB_MESSAGE = 4;

    private PageSwitcher switcher;
    private TextView messageTab;

    public static void goBackHome(Context context) {
        goBackHome(context, TAB_HOME);
    }

    public static void goBackHome(Context context, int tab) {
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and closes the screens above it.
        // The tab then arrives in onNewIntent instead of in a new instance.
        Intent intent = new Intent(context, MainActivity.class).putExtra("tab", tab)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        messageTab = findViewById(R.id.main_tab_message);
        View[] tabs = {findViewById(R.id.main_tab_home), findViewById(R.id.main_tab_task),
                findViewById(R.id.main_tab_cart), findViewById(R.id.main_tab_mine), messageTab};
        switcher = new PageSwitcher(getSupportFragmentManager(), R.id.main_container, tabs, this::createPage);
        // A missing extra falls back to home. select ignores an index outside 0 to 4.
        switcher.select(getIntent().getIntExtra("tab", TAB_HOME));
        // Registered only after switcher and messageTab are set, because the handlers use both.
        EventBus.getDefault().register(this);
        if (Session.isFirstLaunch()) {
            // Declining finishes the activity and leaves the first-launch flag set, so the
            // agreement appears again on the next launch. Accepting clears the flag.
            new AgreementDialog().setLeftButton(dialog -> finish()).setRightButton(dialog -> {
                Session.setFirstLaunch(false);
                dialog.dismiss();
            }).show(getSupportFragmentManager());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** The callbacks' relogin notice on a 401/411. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyPlaceholder event) {
        // The session is cleared before the login screen opens.
        Session.clearSession();
        LoginActivity.Companion.start(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushNotificationEvent event) {
        messageTab.setText("消息 ●");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessagePageResumeEvent event) {
        messageTab.setText("消息");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushRefreshEvent event) {
        reloadMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessagePageClosedEvent event) {
        reloadMessages();
    }

    /** Reloads the system messages (top tab 0 of the message tab) once that page exists. */
    private void reloadMessages() {
        Fragment tabs = switcher.page(TAB_MESSAGE);
        // The message tab is a MainTabsFragment whose own PageSwitcher tags its first top tab
        // page0 in its child manager. If neither page has been selected yet, there is nothing to
        // reload.
        Fragment messages = tabs == null ? null : tabs.getChildFragmentManager().findFragmentByTag("page0");
        if (messages instanceof MessageFragment) {
            ((MessageFragment) messages).firstLoad();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent returns the latest extras.
        setIntent(intent);
        // Selecting the tab that is already shown does nothing.
        switcher.select(intent.getIntExtra("tab", TAB_HOME));
    }

    private Fragment createPage(int index) {
        switch (index) {
            case TAB_CART:
                return new ShoppingCartFragment();
            case TAB_MINE:
                return new MineFragment();
            // Home, tasks and messages (indexes 0, 1 and 4) become top-tab pages keyed by this
            // same index.
            default:
                return MainTabsFragment.newInstance(index);
        }
    }
}
