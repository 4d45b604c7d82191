/*
 * The private constructor blocks instances, so only the nested listener type is used.
 */
package cn.evmerix.haoyinlai.adapter;

/**
 * Holds the listener type that DataManager takes.
 */
public final class DataListAdapter {

    private DataListAdapter() {
    }

    public interface OnItemChangeListener {
    }
}
