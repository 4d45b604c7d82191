package cn.evmerix.data.base.support.cache;

import cn.evmerix.data.base.BaseVLayoutLoadmoreFragment;
import cn.evmerix.data.data.callback.ListCallback;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.MetaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment base with caching support for VLayout loading
 *
 * @param <T> The type of data items being loaded
 */
public abstract class BaseCacheVLayoutLoadmoreFragment<T> extends BaseVLayoutLoadmoreFragment<T> {
    // Cache for storing loaded data items
    private Map<String, List<T>> listCache = new HashMap<>();
    // Cache for storing pagination metadata
    private Map<String, MetaBean> metaCache = new HashMap<>();
    protected boolean cacheEnabled = false;

    /**
     * Enable/disable caching functionality
     * @param enable Whether caching should be enabled
     */
    public void setCacheEnabled(boolean enable) {
        cacheEnabled = enable;
    }

    /**
     * Creates a callback for handling data loading
     */
    @Deprecated
    @Override
    public <E> ListCallback<E> createDataCallback() {
        // Delegates unchanged to the parent; the caching callbacks below wrap these.
        return super.createDataCallback();
    }

    /**
     * Creates a callback for handling pagination data appending
     */
    @Deprecated
    @Override
    public <E> ListCallback<E> createAppendCallback() {
        return super.createAppendCallback();
    }

    /**
     * Creates a callback for handling data loading with caching
     * @param cacheKey The key to use for caching
     */
    public ListCallback newRefreshCachingCallback(final String cacheKey) {
        // Stores every successful result under cacheKey, then forwards each event to a fresh
        // callback from createDataCallback().
        return new ListCallback<T>() {
            @Override
            public void onSuccess(List<T> result, MetaBean meta) {
                // The list and meta are kept by reference, replacing any earlier entry for this
                // key.
                listCache.put(cacheKey, result);
                metaCache.put(cacheKey, meta);
                ListCallback callback = createDataCallback();
                callback.onSuccess(result, meta);
            }

            @Override
            public void onError(ApiErrorBean error) {
                ListCallback callback = createDataCallback();
                callback.onError(error);
            }

            @Override
            public void onComplete() {
                ListCallback callback = createDataCallback();
                callback.onComplete();
            }
        };
    }

    /**
     * Creates a callback for handling pagination data appending with caching
     * @param cacheKey The key to use for caching
     */
    public ListCallback newLoadMoreCachingCallback(final String cacheKey) {
        // Like the refresh callback, but each page is added to the cached rows and events are
        // forwarded to createAppendCallback().
        return new ListCallback<T>() {
            @Override
            public void onSuccess(List<T> result, MetaBean meta) {
                // Adds this page to a copy of the rows cached under the key, so the cache holds the
                // whole list loaded so far, with the latest page's meta.
                List<T> rows = new ArrayList<>();
                if (listCache.containsKey(cacheKey)) rows.addAll(listCache.get(cacheKey));
                rows.addAll(result);
                listCache.put(cacheKey, rows);
                metaCache.put(cacheKey, meta);
                ListCallback callback = createAppendCallback();
                callback.onSuccess(result, meta);
            }

            @Override
            public void onError(ApiErrorBean error) {
                ListCallback callback = createAppendCallback();
                callback.onError(error);
            }

            @Override
            public void onComplete() {
                ListCallback callback = createAppendCallback();
                callback.onComplete();
            }
        };
    }

    /**
     * Tries to load data from cache for the given key
     * @param cacheKey The key to use for caching
     * @return True if data was loaded from cache
     */
    public boolean loadFromCache(String cacheKey) {
        // Returns false, leaving the caller to fetch, when the key is absent or the cached list is
        // null or empty.
        if (listCache.containsKey(cacheKey)) {
            List<T> data = listCache.get(cacheKey);
            // May be null if a null meta was cached alongside the list.
            MetaBean meta = metaCache.get(cacheKey);
            if (data != null && data.size() > 0) {
                ListCallback callback = createDataCallback();
                // Replays a cache hit through the same refresh callback a network load uses,
                // calling onComplete first and then onSuccess.
                callback.onComplete();
                callback.onSuccess(data, meta);
                return true;
            }
        }
        return false;
    }

    /**
     * Called when a refresh is requested
     */
    @Override
    public abstract void firstLoad();

    /**
     * Called when more data needs to be loaded
     */
    @Override
    public abstract void loadMore();
}
