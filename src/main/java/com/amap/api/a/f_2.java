package com.amap.api.a;

import android.os.RemoteException;

/**
 * Shared base of b_2, g_2 and h. Every method except destroy declares RemoteException.
 */
public interface f_2 {
    boolean a(f_2 other) throws RemoteException;

    int ok() throws RemoteException;

    String getId() throws RemoteException;

    float oa() throws RemoteException;

    boolean isVisible() throws RemoteException;

    void remove() throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    void w(float value) throws RemoteException;

    void destroy();
}
