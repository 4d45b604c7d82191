package cn.evmerix.data.base;

import java.util.List;

/**
 * Callback interface for handling paginated data loading results
 *
 * @param <T> The type of data items being paginated
 */
public interface PageCallback<T> {
    /**
     * Called when a fresh page of data is loaded
     *
     * @param data The newly loaded data items
     */
    void onDataLoaded(List<T> data);

    /**
     * Called when the next page of data is loaded
     *
     * @param data The newly loaded additional data items
     */
    void onDataAppended(List<T> data);
}
