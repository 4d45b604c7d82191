/*
 * Declares a generic contract over a list of T: replace, read, append, remove by position, clear,
 * reset, refresh, load-more, release and listener setup.
 */
package cn.evmerix.haoyinlai.adapter;

import java.util.List;

/**
 * data 数据管理
 */
public interface DataManager<T> {
    void setDatas(List<T> data);

    void setListener(DataListAdapter.OnItemChangeListener mListener);

    List<T> getDatas();

    void addDatas(List<T> data);

    void removeAt(int position);

    void reset();

    void refresh();

    void loadMore();

    void release();

    void clear();
}
