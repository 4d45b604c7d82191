/*
 * Shows the signed-in user's system messages as a paged list with pull-to-refresh and load-more
 * handled by the base class. initView registers for login and logout events, sets the empty state
 * and builds the adapter that vLayoutConfig hands to the base class. firstLoad either starts a
 * full reload through the notification service or, when no one is logged in, empties the list and
 * shows the empty state; both events rerun it. initData replaces the list and loadMore appends the
 * next page.
 */
package cn.evmerix.haoyinlai.ui.message;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.evmerix.data.base.BaseVLayoutConfigBuilder;
import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment;
import cn.evmerix.data.data.bean.message.SystemMessageBean;
import cn.evmerix.data.data.generalProvider.NotificationService;
import cn.evmerix.data.data.account.Session;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.adapter.MessageAdapter;
import cn.evmerix.haoyinlai.event.LoginSuccessEvent;
import cn.evmerix.haoyinlai.event.LogoutEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MessageFragment extends BaseVLayoutLoadmoreFragment<SystemMessageBean> {

    /**
     * Maps a layout id to its found View; raw type, so keys are boxed ints.
     */
    private HashMap viewCache;
    private MessageAdapter mMessageAdapter;
    private final NotificationService messageRepository = new NotificationService();


    @Override
    public void initView() {
        // Paired with the unregister in onDestroyView, so each new view registers once.
        EventBus.getDefault().register(this);
        initHeader();

        getStateLayout().setEmptyContent(R.drawable.img_message_no_msg_bg, "暂无消息哦~");


        mMessageAdapter = new MessageAdapter(getActivity());

        // Items with no content, or whose content contains that link marker, open nothing; the
        // rest open the detail screen with the whole bean.
        mMessageAdapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SystemMessageBean bean, int position) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    SystemMessageBean.DataBean dataBean = bean.getData();
                    if (dataBean != null) {
                        String content = dataBean.getContent();
                        if (content != null && !content.contains("href='qmcg://")) {

                            MessageDetailsActivity.Companion.start(activity, bean);
                        }
                    }
                }
            }
        });

    }

    @Override
    public BaseVLayoutConfigBuilder.VLayoutConfigBean vLayoutConfig() {
        // Reads mMessageAdapter, so it relies on initView having created the adapter first.
        return BaseVLayoutConfigBuilder.create()
                .setRecyclerView(((RecyclerView) getViewById(R.id.recyclerView)))
                .setRefreshLayout(((SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout)))
                .addAdapterOrPrimary(mMessageAdapter, true)
                .setAutoRefresh(true)
                .build();
    }

    @Override
    public void firstLoad() {
        if (Session.isLoggedIn()) {
            SwipeRefreshLayout swipeRefreshLayout = ((SwipeRefreshLayout) getViewById(R.id.swipeRefreshLayout));
            // The spinner is shown by hand because this load is started directly, not by a swipe.
            swipeRefreshLayout.setRefreshing(true);
            initData();
        } else {
            // When logged out, the old items are removed and the adapter is notified so earlier
            // messages do not stay visible next to the empty state.
            mMessageAdapter.getItems().clear();
            mMessageAdapter.notifyDataSetChanged();
            getStateLayout().showEmpty();
        }
    }

    @Override
    public void initData() {
        // Differs from loadMore in passing true to resetPage and replacing the items; the page size
        // comes from the base class.
        messageRepository.loadSystemMessages(resetPage(true),
                getPageSize(),
                createDataCallback());
    }

    @Override
    public void loadMore() {
        // Passes false to resetPage and delivers the result through createAppendCallback, which
        // adds the page to the existing items.
        messageRepository.loadSystemMessages(resetPage(false),
                getPageSize(),
                createAppendCallback());
    }


    private void initHeader() {
        getBaseHeadView().setTitle("消息");
        getBaseHeadView().setLeftClickListener(getBackClickListener());
    }

    /**
     * Both events are delivered on the main thread because firstLoad touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        firstLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        firstLoad();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Cached views belong to the destroyed hierarchy, so they are dropped before a new view is
        // created.
        clearViewCache();
    }

    /**
     * Returns null while the fragment has no view. A null lookup is stored, but it counts as a
     * miss, so it is retried on the next call.
     */
    public View getViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            final View view2 = this.getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    /**
     * 布局资源ID
     *
     * @return 布局资源ID
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_recycler_loadmore;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
