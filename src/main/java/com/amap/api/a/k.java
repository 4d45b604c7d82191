package com.amap.api.a;

/**
 * a compares against another k. None of these methods declares RemoteException.
 */
public interface k {
    boolean a(k other);

    String getId();

    int ok();

    float oa();

    boolean isVisible();

    void remove();

    void ow();

    void setVisible(boolean visible);

    void w(float value);
}
