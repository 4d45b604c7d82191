package cn.evmerix.haoyinlai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.ui.shoppingcart.ShoppingCartFragment;

/**
 * The main screen: a bottom bar of home (shops, goods, activities), tasks, cart (tab 2), mine
 * (tab 3) and messages.
 */
public class MainActivity extends AppCompatActivity {
    public static final int TAB_HOME = 0;
    public static final int TAB_TASK = 1;
    public static final int TAB_CART = 2;
    public static final int TAB_MINE = 3;

    private PageSwitcher switcher;

    public static void goBackHome(Context context) {
        goBackHome(context, TAB_HOME);
    }

    public static void goBackHome(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class).putExtra("tab", tab)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        View[] tabs = {findViewById(R.id.main_tab_home), findViewById(R.id.main_tab_task),
                findViewById(R.id.main_tab_cart), findViewById(R.id.main_tab_mine), findViewById(R.id.main_tab_message)};
        switcher = new PageSwitcher(getSupportFragmentManager(), R.id.main_container, tabs, this::createPage);
        switcher.select(getIntent().getIntExtra("tab", TAB_HOME));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        switcher.select(intent.getIntExtra("tab", TAB_HOME));
    }

    private Fragment createPage(int index) {
        switch (index) {
            case TAB_CART:
                return new ShoppingCartFragment();
            case TAB_MINE:
                return new MineFragment();
            default:
                return MainTabsFragment.newInstance(index);
        }
    }
}
