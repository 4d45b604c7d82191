/*
 * Robolectric tests of the app's custom views, each built on a fresh AppCompatActivity. Countdown
 * buttons are driven by advancing the main looper's clock with idleFor, so each tick runs without
 * real waiting. List widgets are attached to the activity and the looper is idled, so view holders
 * exist before items are clicked. Other checks read texts, colours and measurements straight from
 * the views.
 */
package cn.evmerix.haoyinlai.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.base.view.CustomViewPager;
import cn.evmerix.base.view.SquareImageView;
import cn.evmerix.data.data.bean.TabBean;
import cn.evmerix.data.data.bean.mall.SpecBean;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.adapter.FlexBoxAdapter;
import cn.evmerix.haoyinlai.view.smsButton.SmsButtonView;

import com.google.android.flexbox.FlexboxLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit makes a new test-class instance for each test, so every test gets its own set-up
     * activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static void idleFor(int seconds) {
        // Advances Robolectric's clock and runs the delayed messages that fall due, which is what
        // moves the countdowns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void smsButtonCountsDownRefusesTapsAndRestoresOnCancel() {
        SmsButtonView button = new SmsButtonView(activity);
        try {
            // A button with no Builder must throw IllegalArgumentException on start.
            button.startCountDown();
            fail("a button with no builder must not start");
        } catch (IllegalArgumentException expected) {
        }
        button.setBuilder(new SmsButtonView.Builder().setText("获取验证码")
                .setCountdownTextColor(Color.RED).setFinishTextColor(Color.BLACK));
        button.setCountTime(10);

        button.startCountDown();
        idleFor(3);
        // With a count of 10, three seconds later the label reads "7 s", and the button refuses
        // taps and shows the countdown colour.
        assertEquals("7 s", button.getText().toString());
        assertFalse(button.isClickable());
        assertEquals(Color.RED, button.getCurrentTextColor());

        // Cancelling mid-count restores the builder's text, the finish colour and clickability at
        // once.
        button.cancelCountDown();
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
        assertEquals(Color.BLACK, button.getCurrentTextColor());

        // Left alone, the countdown ends by itself.
        button.startCountDown();
        // Eleven seconds is past the 10-second count, so the button must have restored itself with
        // no cancel.
        idleFor(11);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void viewModuleSmsButtonRestoresItsOwnLabel() {
        // The view module's own SmsButtonView, whose methods are startCountdown and stopCountdown;
        // it restores whatever text was set before the start.
        cn.evmerix.view.smsButton.SmsButtonView button = new cn.evmerix.view.smsButton.SmsButtonView(activity);
        button.setText("发送");
        button.setCountTime(5);
        button.startCountdown();
        idleFor(1);
        // A count of 5 after one second shows "4 s".
        assertEquals("4 s", button.getText().toString());
        assertFalse(button.isClickable());

        button.stopCountdown();
        assertEquals("发送", button.getText().toString());
        assertTrue(button.isClickable());
        assertTrue(button.getBackground() instanceof GradientDrawable);
    }

    @Test
    public void flexBoxAdapterKeepsOneTabSelected() {
        FlexBoxAdapter adapter = new FlexBoxAdapter(activity, R.drawable.bg_btn_valid, R.drawable.bg_btn_invalid);
        List<Integer> clicks = new ArrayList<>();
        // Records each reported click, and the test expects every tap reported, even a repeat on
        // the selected tab.
        adapter.setOnSingleItemClickListener((tab, position) -> clicks.add(position));
        ArrayList<TabBean> tabs = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            TabBean tab = new TabBean();
            // Even positions get a short label and odd ones a longer one.
            tab.setTab(i % 2 == 0 ? "全部分类" + i : "家电维修服务" + i);
            tabs.add(tab);
        }
        adapter.setDataList(tabs);
        RecyclerView list = show(adapter);

        tab(list, 0).performClick();
        tab(list, 5).performClick();
        // Tapping the selected tab again keeps it selected; the loop below requires tab 5 alone
        // selected after the three taps.
        tab(list, 5).performClick();
        assertEquals(3, clicks.size());
        for (int i = 0; i < tabs.size(); i++) {
            assertEquals("tab " + i, i == 5, tabs.get(i).isSelect());
        }
        // Lets the rebinding the clicks caused run before text colours are read: white for the
        // selected tab, black1 for the others.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getResources().getColor(R.color.white), tab(list, 5).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.black1), tab(list, 0).getCurrentTextColor());
    }

    @Test
    public void itemSpecListViewTagsSpecsWithTheGroupAndReportsClicks() {
        ItemSpecListView view = new ItemSpecListView(activity);
        List<String> clicked = new ArrayList<>();
        view.setItemClickListener((bean, position) -> clicked.add(bean.getType() + ":" + bean.getValue()));
        view.setTitle("颜色");
        ArrayList<SpecBean> specs = new ArrayList<>();
        for (String value : new String[]{"红", "蓝"}) {
            SpecBean spec = new SpecBean();
            spec.setValue(value);
            spec.setValid(true);
            specs.add(spec);
        }
        // The group name given here becomes each spec's type, since the specs were built with
        // value and valid only; a click on position 1 reports "颜色:蓝".
        view.setListData(specs, "颜色");
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = view.findViewById(R.id.ry_type_list);
        assertEquals("颜色", ((TextView) view.findViewById(R.id.tv_model)).getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("[颜色:蓝]", clicked.toString());
    }

    @Test
    public void rowViewsShowWhatTheyAreGiven() {
        ItemSummitOrderView order = new ItemSummitOrderView(activity);
        order.setSumAmount(3);
        order.setSumPrice(12.5);
        // Null freight and a null like count must show as "￥0.00" and "0" rather than fail; 12.5
        // is shown with two decimals.
        order.setFre(null);
        order.setLikeCount(null);
        assertEquals(View.VISIBLE, order.findViewById(R.id.clOrderPaying).getVisibility());
        assertEquals("共计3件商品", text(order, R.id.tvSumAmount));
        assertEquals("小计：￥12.50", text(order, R.id.tvSumPrice));
        assertEquals("￥0.00", text(order, R.id.tvFre_OrderPaying));
        assertEquals("0", text(order, R.id.tvLikeCount_OrderPaying));

        ItemTaskTypeView type = new ItemTaskTypeView(activity);
        type.setContent("保洁");
        // Checked content text is #DA2723 whatever the two colour strings passed here, so the test
        // reads those strings as other colours, not the text's.
        type.setCheckStatus(true, "#FFFFFF", "#F5F5F5");
        assertEquals(Color.parseColor("#DA2723"), ((TextView) type.findViewById(R.id.tvContent)).getCurrentTextColor());

        ItemWinnerView winner = new ItemWinnerView(activity);
        winner.setNo(2);
        winner.setPhone("138****0000");
        assertEquals("2", text(winner, R.id.tvNo_WinnerView));

        int[] adds = {0};
        ItemSubmitCommentView comment = new ItemSubmitCommentView(activity);
        comment.setOnImgAddBtnClickListener(() -> adds[0]++);
        comment.findViewById(R.id.ivAddImg).performClick();
        assertEquals(1, adds[0]);

        SquareImageView square = new SquareImageView(activity);
        square.measure(View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        // Measured at exactly 90 by 40, the view takes its width as height, giving 90.
        assertEquals(90, square.getMeasuredHeight());

        CustomViewPager pager = new CustomViewPager(activity);
        // With paging off the pager neither intercepts nor consumes a touch, so swipes reach its
        // children or go unhandled.
        pager.setPagingEnabled(false);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
    }

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        // FlexboxLayoutManager lays the tabs out in wrapping rows, as the adapter is used in the
        // app.
        list.setLayoutManager(new FlexboxLayoutManager(activity));
        list.setAdapter(adapter);
        LinearLayout root = new LinearLayout(activity);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        // Idling lets the layout pass run, so findViewHolderForAdapterPosition finds holders for
        // all the positions the tests click.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static TextView tab(RecyclerView list, int position) {
        // Gives null, and so a NullPointerException here, for a position that was not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_tab);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
