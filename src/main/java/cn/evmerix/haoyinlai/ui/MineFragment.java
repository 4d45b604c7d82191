/*
 * Draws the mine tab as a scrolling list of text rows, rebuilt by fill. With no session user it
 * offers login and the two registrations; otherwise it offers the profile edits and the order,
 * wallet and other pages opened through H5Navigator. The list is rebuilt when the tab is shown
 * again and on login, logout and user-update events. Nickname and phone edits return their value
 * through onActivityResult, which saves it on the server, stores the returned user in Session and
 * posts UserUpdateEvent, which refreshes this list again.
 */
package cn.evmerix.haoyinlai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.evmerix.base.util.ToastUtils;
import cn.evmerix.data.data.account.Session;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.callback.ResultCallback;
import cn.evmerix.data.data.generalProvider.UserRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.event.LoginSuccessEvent;
import cn.evmerix.haoyinlai.event.LogoutEvent;
import cn.evmerix.haoyinlai.event.UserUpdateEvent;
import cn.evmerix.haoyinlai.ui.mine.editProfile.EditNickFragment;
import cn.evmerix.haoyinlai.ui.mine.editProfile.EditPassStepOneFragment;
import cn.evmerix.haoyinlai.ui.mine.editProfile.EditPhoneStepFinalFragment;
import cn.evmerix.haoyinlai.ui.mine.editProfile.EditProfileActivity;
import cn.evmerix.haoyinlai.ui.user.BindPhoneActivity;
import cn.evmerix.haoyinlai.ui.user.LoginActivity;
import cn.evmerix.haoyinlai.ui.user.RegisterActivity;
import cn.evmerix.haoyinlai.ui.user.RegisterCompanyActivity;
import cn.evmerix.haoyinlai.ui.web.H5Navigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The "mine" tab: login and registration when logged out; when logged in, the profile edits and
 * the user-centre pages.
 */
public class MineFragment extends Fragment {
    /**
     * Each title's position is the tab index sent to the page. For example, 待付款 at position 1
     * opens shop-order tab 1, and the first title opens tab 0.
     */
    private static final String[] SHOP_ORDERS = {"店铺订单", "待付款", "待确认", "待收货", "待评价"};
    private static final String[] SERVICE_ORDERS = {"服务订单", "服务待付款", "服务待确认", "服务进行中", "服务待评价", "服务已完成"};

    /**
     * One repository for this fragment, released in onDestroyView.
     */
    private final UserRepository mUserRepository = new UserRepository();
    private LinearLayout list;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is built in code: a vertical LinearLayout inside a ScrollView, which fill and
        // add then fill with rows.
        ScrollView scrollView = new ScrollView(getContext());
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        // Registered with each new view and unregistered in onDestroyView, so the handlers run
        // only while list belongs to a live view.
        EventBus.getDefault().register(this);
        fill();
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mUserRepository.onDestroy();
    }

    /** The nickname (request 1) or phone (request 2) an edit screen returned goes to the account. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data change nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Request code 1 updates the nickname, and every other code updates the phone. Only codes
        // 1 and 2 are started with this fragment; codes 3 and 4 are started with the activity.
        mUserRepository.updateUser(requestCode == 1 ? "nickname" : "phone", data.getStringExtra("result"), new ResultCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                // The server's returned user is stored before the event is posted, so fill reads
                // the new data.
                Session.saveUser(bean);
                EventBus.getDefault().post(new UserUpdateEvent());
                ToastUtils.show("修改成功", getContext());
            }

            @Override
            public void onError(ApiErrorBean error) {
                ToastUtils.show(error.getInfo(), getContext());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // PageSwitcher hides and shows this page, so the list is rebuilt each time the mine tab is
        // selected again and reflects login changes.
        if (!hidden) {
            fill();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        fill();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        fill();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserUpdateEvent event) {
        fill();
    }

    private void fill() {
        // Clearing first means repeated calls from events never stack duplicate rows.
        list.removeAllViews();
        Context context = getContext();
        // A logged-in flag without a stored user still counts as logged out.
        if (!Session.isLoggedIn() || Session.getUser() == null) {
            add("登录", () -> LoginActivity.Companion.start(context));
            add("个人注册", () -> RegisterActivity.Companion.start(context));
            add("单位注册", () -> RegisterCompanyActivity.Companion.start(context));
            return;
        }
        // The results of requests 1 and 2 come back to onActivityResult.
        add("修改昵称", () -> EditProfileActivity.Companion.start(this, EditNickFragment.class, 1));
        add("修改手机号", () -> EditProfileActivity.Companion.start(this, EditPhoneStepFinalFragment.class, 2));
        add("修改密码", () -> EditProfileActivity.Companion.start(getActivity(), EditPassStepOneFragment.class, 3));
        add("绑定手机号", () -> BindPhoneActivity.Companion.start(getActivity(), 4));
        for (int i = 0; i < SHOP_ORDERS.length; i++) {
            // Each row keeps its own index. For example, 服务待确认 at position 2 opens service-order
            // tab 2.
            final int index = i;
            add(SHOP_ORDERS[i], () -> H5Navigator.openShopOrderPage(context, index));
        }
        for (int i = 0; i < SERVICE_ORDERS.length; i++) {
            final int index = i;
            add(SERVICE_ORDERS[i], () -> H5Navigator.openOrderTab(context, index));
        }
        add("我的钱包", () -> H5Navigator.openWalletPage(context));
        add("用户协议", () -> H5Navigator.openAgreementPage(context));
        add("记录", () -> H5Navigator.openRecordPage(context));
        add("我的店铺", () -> H5Navigator.openStorePage(context));
        add("申请开店", () -> H5Navigator.openShopApply(context));
        add("服务入驻", () -> H5Navigator.openShopEnter(context));
        add("认证", () -> H5Navigator.openCertPage(context));
        add("消息", () -> H5Navigator.openMessagePage(context));
        add("客服", () -> H5Navigator.openCustomerService(context));
        add("意见反馈", () -> H5Navigator.openFeedbackPage(context));
        add("帮助", () -> H5Navigator.openHelpPage(context));
        add("设置", () -> H5Navigator.openSettingsPage(context));
        add("关于", () -> H5Navigator.openAboutPage(context));
    }

    private void add(String text, Runnable action) {
        // The row is inflated against list with attachToRoot false, so it gets the list's layout
        // params, and is then added at the end. The root of item_mine_entry must be a TextView for
        // the cast.
        TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_mine_entry, list, false);
        item.setText(text);
        item.setOnClickListener(v -> action.run());
        list.addView(item);
    }
}
