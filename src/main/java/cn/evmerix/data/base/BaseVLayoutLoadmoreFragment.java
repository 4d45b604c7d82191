/*
 * Base fragment for a paged vlayout list: subclasses supply a layout, initView, a config and the
 * firstLoad and loadMore requests. They report results through createDataCallback for a first page
 * or createAppendCallback for later ones. onCreateView inflates the layout, and all wiring waits
 * for onViewCreated. applyConfig attaches a VirtualLayoutManager and a DelegateAdapter to the
 * configured RecyclerView and installs pull-to-refresh and a scroll listener. The page, hasNext
 * and loading fields are shared by these listeners and the callbacks, and the host activity from
 * getActivity() gives the context for colors, the footer and toasts.
 */
package cn.evmerix.data.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evmerix.base.base.BaseHeadFragment;
import cn.evmerix.base.util.ToastUtils;
import cn.evmerix.data.R;
import cn.evmerix.data.data.callback.ListCallback;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.MetaBean;

import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVLayoutLoadmoreFragment<T> extends BaseHeadFragment {

    /**
     * Subclasses supply the layout through getLayoutResId. The inflated view is returned through
     * wrapContentView.
     */
    @Deprecated
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return wrapContentView(inflater.inflate(getLayoutResId(), container, false));
    }

    /**
     * Runs once the view exists. initView must come before applyConfig, because vLayoutConfig needs
     * the RecyclerView; initData comes last.
     */
    @Deprecated
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        applyConfig();
        initData();
    }

    // 初始化配置, 对外可配置参数
    private BaseVLayoutConfigBuilder.VLayoutConfigBean config;

    // 布局控件
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    // 适配器
    private com.alibaba.android.vlayout.DelegateAdapter layoutAdapter;
    /**
     * Created by setupFooter after every other adapter, so its row is the last in the list.
     */
    private LoadingFooterAdapter footerAdapter;
    /**
     * Set from config.primaryAdapter; both callbacks write into it, so they need it non-null.
     */
    private ItemListAdapter contentAdapter;

    // 状态及配置
    private int pageSize = 20;
    /**
     * Next page to request. Example with startPage 0: scroll loads ask for 1, 2 and 3; a failed 3
     * falls back to 2, so the next scroll requests 3 again.
     */
    private int page = 0;
    /**
     * Refreshed from the response meta on every success; false stops further scroll loads.
     */
    private boolean hasNext = true;
    /**
     * Guards the scroll listener against starting a second load; refreshData, loadNextPage and
     * resetPage(true) set it, and onComplete clears it.
     */
    private boolean loading = false;
    /**
     * The number of rows from the end within which the next page is fetched; the default is
     * replaced by config.loadMoreThreshold.
     */
    private int preloadOffset = 5;
    /**
     * Holds config.autoRefresh; when true, an empty first page switches to the empty state.
     */
    private boolean showEmptyState = true;
    /**
     * Optional extra listener from config.apiRequest that mirrors every callback event.
     */
    private ListCallback dataCallback;

    /**
     * Reads the config once. It throws NullPointerException if vLayoutConfig returns null or if the
     * config has no RecyclerView.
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

        // The page size is copied here once; later reads go through getPageSize.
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
        // Extra adapters are placed ahead of the content adapter and the footer, which is also
        // their order in the list.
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
        // getActivity() provides the context; all further adapters are added to the
        // DelegateAdapter set here.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity(), VirtualLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutAdapter = new com.alibaba.android.vlayout.DelegateAdapter(layoutManager, true);
        mRecyclerView.setAdapter(layoutAdapter);
        return layoutAdapter;
    }

    // 启用下拉刷新
    private void setupRefresh() {
        // The refresh layout is optional; without it, only scrolling and the subclass start loads.
        refreshLayout = config.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A custom listener gets the page reset and loading set, but
                    // firstLoad is skipped. The listener must issue the request.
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
        // Without a primaryAdapter no scroll listener exists, so scrolling never starts a
        // load-more.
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
                    // Position -1 means nothing is laid out and 0 means only the first row is
                    // visible; neither triggers a load. Example: with 12 rows in total, footer
                    // included, and preloadOffset 5, a load starts after a scroll-state change
                    // once position 7 is visible.
                    if (lastVisibleItem > 0 && lastVisibleItem >= totalItemCount - preloadOffset) {
                        if (hasNext && !loading) {
                            // The page is incremented first, so loadMore reads the new
                            // value through resetPage(false).
                            page++;
                            loadNextPage();
                        }
                    }
                }
            });
        }
    }

    /**
     * The row is hidden when config.loadMoreEnabled is false; the callbacks swap its text between
     * loadingText and noMoreText.
     */
    private void setupFooter() {
        footerAdapter = new LoadingFooterAdapter(getActivity());
        layoutAdapter.addAdapter(footerAdapter);
        footerAdapter.setLoadingText(config.loadingText);
        footerAdapter.setHasMore(config.loadMoreEnabled);
    }

    /**
     * The custom-listener path calls this with false, leaving the request to that listener.
     */
    private void refreshData(boolean doRefresh) {
        page = config.startPage;
        loading = true;
        if (doRefresh) {
            firstLoad();
        }
    }

    /**
     * loading is set before loadMore, so a load that completes at once still ends with loading
     * cleared rather than left set.
     */
    private void loadNextPage() {
        loading = true;
        loadMore();
    }

    /**
     * Returns the page subclasses should request; with true it first resets to config.startPage
     * and marks a load in progress.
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
     * Callback for first pages and refreshes; it needs contentAdapter set, and its onComplete
     * clears the refresh spinner, progress dialog and loading view along with loading.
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

                // When load-more is enabled, the footer shows loadingText while more pages remain
                // and noMoreText after the last one.
                if (config.loadMoreEnabled) {
                    // 加载信息更新
                    footerAdapter.setLoadingText(hasNext ? config.loadingText : config.noMoreText);
                }
            }

            @Override
            public void onError(ApiErrorBean error) {
                // An empty new list is then passed to onDataLoaded, which makes it the adapter's
                // list, so no rows remain under the empty state.
                ToastUtils.show(error.getInfo(), getActivity());
                // 内容处理
                contentAdapter.onDataLoaded(new ArrayList<>());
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
                // Cleared only after the cleanup and the forwarded onComplete, keeping scroll
                // loads blocked until then.
                loading = false;
            }
        };
    }

    /**
     * Callback for load-more pages; it appends rather than replaces, and on failure it keeps the
     * rows already loaded.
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
                ToastUtils.show(error.getInfo(), getActivity());
                // The failed page is asked for again on the next scroll.
                page--;
                // 外部数据回调
                if (dataCallback != null) {
                    dataCallback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                // Reset first here, before the forwarded onComplete, so scroll loads may start
                // again while that listener runs.
                loading = false;
                // 外部数据回调
                if (dataCallback != null) {
                    dataCallback.onComplete();
                }
            }
        };
    }

}
