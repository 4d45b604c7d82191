/*
 * Base activity for a paged vlayout list: subclasses supply a layout, initView, a config and the
 * firstLoad and loadMore requests. They report results through the callbacks from
 * createDataCallback (first page or refresh) and createAppendCallback (later pages). applyConfig
 * sets a VirtualLayoutManager and DelegateAdapter on the configured RecyclerView and installs
 * pull-to-refresh and a scroll listener that start loads. The shared page, hasNext and loading
 * fields decide which page comes next and keep a scroll from starting a load while one is under
 * way. The callbacks update the content adapter, footer text and state views, and forward every
 * event to the optional callback from the config.
 */
package cn.evmerix.data.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.util.ToastUtils;
import cn.evmerix.data.R;
import cn.evmerix.data.data.callback.ListCallback;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.MetaBean;

import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.List;

/**
 * vlayout列表页基类。<br>
 * using {@link BaseVLayoutConfigBuilder} to config.
 */

public abstract class BaseVLayoutLoadmoreActivity<T> extends BaseHeadActivity {

    /**
     * The order matters. The content view must be set before initView can find its views. initView
     * must run before applyConfig, because vLayoutConfig needs the RecyclerView. initData runs
     * last, when adapters and listeners are in place.
     */
    @Deprecated
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        mContext = this;
        initView();
        applyConfig();
        initData();
    }
    // 初始化配置, 对外可配置参数
    private BaseVLayoutConfigBuilder.VLayoutConfigBean config;

    /**
     * Set to the activity itself in onCreate.
     */
    protected Context mContext;
    // 布局控件
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    // 适配器
    private com.alibaba.android.vlayout.DelegateAdapter layoutAdapter;
    private LoadingFooterAdapter footerAdapter;
    /**
     * The config's primaryAdapter: first-page results replace its items and later pages are
     * appended. When it is null, no scroll listener is installed.
     */
    private ItemListAdapter contentAdapter;

    // 状态及配置
    private int pageSize = 20;
    /**
     * Next page to request. Example with startPage 1: two scroll loads ask for 2 and then 3; if 3
     * fails, onError drops it back to 2 and the next scroll asks for 3 again.
     */
    private int page = 0;
    /**
     * Updated from MetaBean.isHasNext on each successful response; while it is false, scrolling
     * starts no load.
     */
    private boolean hasNext = true;
    /**
     * Set when a refresh or load-more starts and cleared in onComplete of either callback; while
     * it is true, the scroll listener starts nothing.
     */
    private boolean loading = false;
    private int preloadOffset = 5;
    /**
     * Copied from config.autoRefresh; when true, an empty first page shows the empty state.
     */
    private boolean showEmptyState = true;
    /**
     * Raw-typed; when set, every success, error and completion of both callbacks is forwarded to
     * it.
     */
    private ListCallback dataCallback;

    /**
     * Reads the config once and copies page, page size, threshold and callback into fields. It
     * throws NullPointerException if vLayoutConfig returns null or if the config has no
     * RecyclerView.
     */
    private void applyConfig() {
        // 配置初始化
        config = vLayoutConfig();
        if (config == null) {
            throw new NullPointerException("VLayoutConfig未初始化");
        }
        mRecyclerView = config.recyclerView;
        if (mRecyclerView == null) {
            throw new NullPointerException("RecyclerView未初始化");
        }

        page = config.startPage;
        pageSize = config.pageSize;

        showEmptyState = config.autoRefresh;
        preloadOffset = config.loadMoreThreshold;
        dataCallback = config.apiRequest;

        // 根据config设置相关属性
        setupRecyclerView();
        setupRefresh();

        // 如果有其它Adapter,加入到Layout中统一管理
        List<ItemListAdapter> adapters = config.adapters;
        // Extra adapters go in first, so they sit above the content adapter that setupLoadMore
        // adds and the footer that setupFooter adds last.
        if (adapters != null) {
            for (ItemListAdapter adapter : adapters) {
                layoutAdapter.addAdapter(adapter);
            }
        }

        setupLoadMore();
        setupFooter();
    }

    /**
     * 初始化视图组件
     */
    public abstract void initView();

    /**
     * 获取布局文件资源id
     *
     * @return 资源id
     */
    @LayoutRes
    public abstract int getLayoutResId();

    /**
     * 创建一个配置项。
     * 可使用{@link BaseVLayoutConfigBuilder}来创建
     *
     * @return 配置项
     */
    public abstract BaseVLayoutConfigBuilder.VLayoutConfigBean vLayoutConfig();

    /**
     * 设置完成时调用
     */
    public abstract void initData();

    /**
     * 刷新时调用
     */
    public abstract void firstLoad();

    /**
     * 加载更多时调用
     */
    public abstract void loadMore();

    // 初始化LayoutManager
    private com.alibaba.android.vlayout.DelegateAdapter setupRecyclerView() {
        // Every other adapter is added to this one DelegateAdapter, which is also kept in
        // layoutAdapter.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this, VirtualLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutAdapter = new com.alibaba.android.vlayout.DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(layoutAdapter);
        return layoutAdapter;
    }

    // 启用下拉刷新
    private void setupRefresh() {

        // With no refresh layout in the config, pull-to-refresh is not wired.
        refreshLayout = config.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // With a custom listener, the page is still reset and loading is set, but
                    // firstLoad is skipped. The listener must start the request, and its
                    // onComplete must clear loading.
                    if (config.refreshListener != null) {
                        // 自定义下拉刷新：交由外部监听处理
                        refreshData(false);
                        config.refreshListener.onRefresh();
                    } else {
                        // 非自定义
                        refreshData(true);
                    }
                }
            });
        }

    }

    private void setupLoadMore() {
        contentAdapter = config.primaryAdapter;
        if (contentAdapter != null) {

            // 内容Adapter加在其它Adapter之后
            layoutAdapter.addAdapter(contentAdapter);

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    LinearLayoutManager layoutManager = (VirtualLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.findFirstVisibleItemPosition();
                    // 获取最后一个item的position
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // 判断接近最后一个看得到的item的时候，就可以进行加载下一页的动作了
                    int totalItemCount = recyclerView.getAdapter().getItemCount();

                    // The total counts every row of the DelegateAdapter, extra adapters and footer
                    // included, and the check runs only when the scroll state changes. Example:
                    // with 30 rows and preloadOffset 5, a load starts once the last visible
                    // position is 25 or more; position 0 or -1 never starts one.
                    if (lastVisibleItem > 0 && lastVisibleItem >= totalItemCount - preloadOffset) {
                        if (hasNext && !loading) {
                            // The page is incremented before loadMore, so the subclass
                            // reads the new page through resetPage(false).
                            page++;
                            loadNextPage();
                        }
                    }
                }
            });
        }
    }

    /**
     * Both refresh paths reset the page and set loading; only the default path calls firstLoad.
     */
    private void refreshData(boolean doRefresh) {
        page = config.startPage;
        loading = true;
        if (doRefresh) {
            firstLoad();
        }
    }

    /**
     * Setting loading first means further scroll-state changes start nothing until onComplete
     * clears it.
     */
    private void loadNextPage() {
        loading = true;
        loadMore();
    }

    /**
     * Subclasses read the page to request here. With true it also resets the page to
     * config.startPage and sets loading, as refreshData does; with false it returns the page the
     * scroll listener has already advanced.
     */
    public int resetPage(boolean resetPage) {
        if (resetPage) {
            loading = true;
            page = config.startPage;
        }
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPreloadOffset() {
        return preloadOffset;
    }

    /**
     * The footer row shows only when config.loadMoreEnabled is true, and it starts with
     * config.loadingText.
     */
    private void setupFooter() {
        footerAdapter = new LoadingFooterAdapter(this);
        layoutAdapter.addAdapter(footerAdapter);
        footerAdapter.setLoadingText(config.loadingText);
        footerAdapter.setHasMore(config.loadMoreEnabled);
    }

    /**
     * First-page callback: it replaces the content, picks the empty or content state, and in
     * onComplete stops the spinner, dialog and loading view. It calls contentAdapter directly, so
     * the config must supply a primaryAdapter.
     */
    public <E> ListCallback<E> createDataCallback() {
        return new ListCallback<E>() {
            @Override
            public void onSuccess(List<E> result, MetaBean meta) {
                // 空内容处理
                if (showEmptyState && result.size() == 0) {
                    getStateLayout().showEmpty();
                } else {
                    getStateLayout().showContent();
                }

                hasNext = meta.isHasNext();
                // 外部数据回调
                if (dataCallback != null) {
                    dataCallback.onSuccess(result, meta);
                }
                // 内容更新
                contentAdapter.onDataLoaded(result);

                // With load-more disabled the footer is hidden, so its text is left as is;
                // otherwise noMoreText replaces the loading text once no next page is reported.
                if (config.loadMoreEnabled) {
                    // 加载信息更新
                    footerAdapter.setLoadingText(hasNext ? config.loadingText : config.noMoreText);
                }
            }

            @Override
            public void onError(ApiErrorBean error) {
                // onDataLoaded(null) then clears the adapter's current list in place, so a failed
                // refresh leaves no stale rows behind the empty state.
                ToastUtils.show(error.getInfo(), BaseVLayoutLoadmoreActivity.this);
                // 内容处理
                contentAdapter.onDataLoaded(null);
                // 外部数据回调
                if (dataCallback != null) {
                    dataCallback.onError(error);
                }
                // 空状态显示
                getStateLayout().showEmpty();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                getLoadingView().hide();
                // 外部回调
                if (dataCallback != null) {
                    dataCallback.onComplete();
                }
                // Cleared last, so scroll loads stay blocked until the cleanup above and the
                // forwarded onComplete have run.
                loading = false;
            }
        };
    }

    /**
     * Load-more callback: it appends results and updates hasNext and the footer, leaving the state
     * views, spinner and dialog untouched.
     */
    public <E> ListCallback<E> createAppendCallback() {
        return new ListCallback<E>() {
            @Override
            public void onSuccess(List<E> result, MetaBean meta) {
                hasNext = meta.isHasNext();
                // 外部数据回调
                if (dataCallback != null) {
                    dataCallback.onSuccess(result, meta);
                }
                // 内容更新
                contentAdapter.onDataAppended(result);

                if (config.loadMoreEnabled) {
                    // 加载信息更新
                    footerAdapter.setLoadingText(hasNext ? config.loadingText : config.noMoreText);
                }
            }

            @Override
            public void onError(ApiErrorBean error) {
                ToastUtils.show(error.getInfo(), BaseVLayoutLoadmoreActivity.this);
                // The failed page is asked for again on the next scroll.
                page--;
                // 外部数据回调
                if (dataCallback != null) {
                    dataCallback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                loading = false;
                // 外部数据回调
                if (dataCallback != null) {
                    dataCallback.onComplete();
                }
            }
        };
    }

}
