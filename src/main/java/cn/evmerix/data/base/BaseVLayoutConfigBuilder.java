/*
 * Collects, through chained setters, what a paged list needs and copies it into a
 * VLayoutConfigBean on build(). That means the RecyclerView, an optional SwipeRefreshLayout and
 * its listener, the adapters, the ListCallback that fetches data, and the paging and footer
 * settings. Each setter stores its argument and returns the same builder. Nothing is checked or
 * acted on here, so a missing RecyclerView or callback only surfaces in whatever reads the bean.
 * Unset references stay null, while numbers, flags and texts start from their field defaults.
 */
package cn.evmerix.data.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import cn.evmerix.data.data.callback.ListCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for configuring list loading functionality
 */
public class BaseVLayoutConfigBuilder {
    /**
     * Null unless set; build copies a null through as is.
     */
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set only by setRefreshLayoutWithListener, so it stays null after setRefreshLayout alone.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Handed to the config by reference in build(), so adapters added after building still appear
     * in that config's list.
     */
    private List<ItemListAdapter> adapters = new ArrayList<>();
    /**
     * Set only by addAdapterOrPrimary with primary true; otherwise null.
     */
    private ItemListAdapter primaryAdapter;
    /**
     * None of the numeric settings are range-checked; whatever is set is copied into the config as
     * is.
     */
    private int loadMoreThreshold = 5;
    private boolean autoRefresh = false;
    /**
     * No default callback; stays null until setApiRequest is called.
     */
    private ListCallback apiRequest;
    private int startPage = 1;
    private int pageSize = 20;
    private boolean loadMoreEnabled = true;
    /**
     * These defaults for the two footer texts change only through setTexts.
     */
    private String loadingText = "加载中...";
    private String noMoreText = "~ 没有更多了 ~";

    /**
     * Creates a new builder instance
     * @return A new BaseVLayoutConfigBuilder instance
     */
    public static BaseVLayoutConfigBuilder create() {
        // Each builder starts with its own adapters list, so configs from different builders never
        // share adapters.
        return new BaseVLayoutConfigBuilder();
    }

    /**
     * Sets the RecyclerView to be used for list display
     */
    public BaseVLayoutConfigBuilder setRecyclerView(RecyclerView recyclerView) {
        // A later call replaces an earlier one; the view is only stored, never touched here.
        this.recyclerView = recyclerView;
        return this;
    }

    /**
     * Sets the SwipeRefreshLayout for pull-to-refresh functionality
     */
    public BaseVLayoutConfigBuilder setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        // Leaves any listener set earlier in place.
        this.refreshLayout = refreshLayout;
        return this;
    }

    /**
     * Sets the SwipeRefreshLayout and a refresh listener
     */
    public BaseVLayoutConfigBuilder setRefreshLayoutWithListener(SwipeRefreshLayout refreshLayout, 
                                                         SwipeRefreshLayout.OnRefreshListener listener) {
        this.refreshLayout = refreshLayout;
        // Layout and listener are always replaced together, so a null listener clears one set
        // earlier.
        this.refreshListener = listener;
        return this;
    }

    /**
     * Registers an adapter to the list
     */
    public BaseVLayoutConfigBuilder addAdapter(ItemListAdapter adapter) {
        // Appends in call order with no duplicate check, so the same adapter added twice is listed
        // twice.
        adapters.add(adapter);
        return this;
    }

    /**
     * Adds an adapter at a specific position
     */
    public BaseVLayoutConfigBuilder addAdapterAt(int position, ItemListAdapter adapter) {
        // Uses List.add(index, element), so position must be between 0 and the current adapter
        // count or an IndexOutOfBoundsException is thrown.
        adapters.add(position, adapter);
        return this;
    }

    /**
     * Sets the primary adapter, or adds the adapter to the list of adapters
     */
    public BaseVLayoutConfigBuilder addAdapterOrPrimary(ItemListAdapter adapter, boolean primary) {
        // A primary adapter is kept apart from the adapters list and replaces any earlier primary
        // one; it is never added to that list.
        if (primary) {
            primaryAdapter = adapter;
        } else {
            adapters.add(adapter);
        }
        return this;
    }

    /**
     * Sets the load-more threshold (default: 5)
     */
    public BaseVLayoutConfigBuilder setLoadMoreThreshold(int threshold) {
        this.loadMoreThreshold = threshold;
        return this;
    }

    /**
     * Sets the callback used for fetching data
     */
    public BaseVLayoutConfigBuilder setApiRequest(ListCallback apiCallback) {
        // Replaces any earlier callback; passing null clears it.
        this.apiRequest = apiCallback;
        return this;
    }

    /**
     * Sets the auto-refresh flag (default: false)
     */
    public BaseVLayoutConfigBuilder setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        return this;
    }

    /**
     * Sets the starting page for loading (default: 1)
     */
    public BaseVLayoutConfigBuilder setStartPage(int startPage) {
        this.startPage = startPage;
        return this;
    }

    /**
     * Sets the page size for each request (default: 20)
     */
    public BaseVLayoutConfigBuilder setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * Sets whether load more functionality is enabled (default: true)
     */
    public BaseVLayoutConfigBuilder setLoadMoreEnabled(boolean enabled) {
        // Only a flag copied into the bean; the adapters and callback are kept either way.
        this.loadMoreEnabled = enabled;
        return this;
    }

    /**
     * Sets custom text messages for loading and no-more states
     */
    public BaseVLayoutConfigBuilder setTexts(String loadingText, String noMoreText) {
        // Both texts are replaced together; passing null for one sets it to null instead of
        // keeping the default.
        this.loadingText = loadingText;
        this.noMoreText = noMoreText;
        return this;
    }

    /**
     * Builds and returns the configuration object
     * @return An instance of VLayoutConfigBean containing all configured settings
     */
    public VLayoutConfigBean build() {
        // Each call makes a new VLayoutConfigBean with the current values, but all configs from one
        // builder share the same adapters list.
        VLayoutConfigBean config = new VLayoutConfigBean();
        // Fields are copied one by one. A field added to the builder must also be copied here, or
        // its configs keep the bean's zero, false or null for it.
        config.recyclerView = recyclerView;
        config.refreshLayout = refreshLayout;
        config.refreshListener = refreshListener;
        config.adapters = adapters;
        config.primaryAdapter = primaryAdapter;
        config.loadMoreThreshold = loadMoreThreshold;
        config.autoRefresh = autoRefresh;
        config.apiRequest = apiRequest;
        config.startPage = startPage;
        config.pageSize = pageSize;
        config.loadMoreEnabled = loadMoreEnabled;
        config.loadingText = loadingText;
        config.noMoreText = noMoreText;
        return config;
    }

    /**
     * Holds the list loading configuration
     */
    public class VLayoutConfigBean {
        /**
         * The bean is a non-static inner class, so each instance keeps a reference to the builder
         * that made it. Its fields are public and can be changed after build without changing the
         * builder.
         */
        public RecyclerView recyclerView;
        public SwipeRefreshLayout refreshLayout;
        public SwipeRefreshLayout.OnRefreshListener refreshListener;
        public List<ItemListAdapter> adapters;
        public ItemListAdapter primaryAdapter;
        /**
         * The bean has no defaults of its own; all the values it holds come from build().
         */
        public int loadMoreThreshold;
        public boolean autoRefresh;
        public ListCallback apiRequest;
        public int startPage;
        public int pageSize;
        public boolean loadMoreEnabled;
        public String loadingText;
        public String noMoreText;
    }
}
