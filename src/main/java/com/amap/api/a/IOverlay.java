/*
 * Declares what the shape overlays share: identity through getId, equalsRemote and hashCodeRemote,
 * plus visibility, z-index, and removal through remove or destroy.
 */
package com.amap.api.a;

import android.os.RemoteException;

/**
 * Shared base of ICircle, IPolygon and IPolyline. Every method except destroy declares
 * RemoteException.
 */
public interface IOverlay {
    boolean equalsRemote(IOverlay other) throws RemoteException;

    int hashCodeRemote() throws RemoteException;

    String getId() throws RemoteException;

    float getZIndex() throws RemoteException;

    boolean isVisible() throws RemoteException;

    void remove() throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    void setZIndex(float value) throws RemoteException;

    void destroy();
}
