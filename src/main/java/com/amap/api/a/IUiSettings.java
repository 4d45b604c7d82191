/*
 * Declares the map's UI settings as getter and setter pairs. They cover which controls show
 * (scale, zoom, compass, my-location button), which gestures respond (scroll, zoom), where the
 * zoom controls and logo sit as int positions, and whether zoom centres on the screen.
 */
package com.amap.api.a;

import android.os.RemoteException;

/**
 * Only isZoomInByScreenCenter and setZoomInByScreenCenter omit RemoteException. Every other
 * getter and setter here declares it, so calls need a handler.
 */
public interface IUiSettings {
    /**
     * getZoomPosition and getLogoPosition return ints, the same type that setZoomPosition and
     * setLogoPosition take.
     */
    int getZoomPosition() throws RemoteException;

    int getLogoPosition() throws RemoteException;

    boolean isScaleControlsEnabled() throws RemoteException;

    boolean isZoomControlsEnabled() throws RemoteException;

    boolean isCompassEnabled() throws RemoteException;

    boolean isMyLocationButtonEnabled() throws RemoteException;

    boolean isZoomInByScreenCenter();

    boolean isScrollGesturesEnabled() throws RemoteException;

    boolean isZoomGesturesEnabled() throws RemoteException;

    void setScaleControlsEnabled(boolean enabled) throws RemoteException;

    void setZoomControlsEnabled(boolean enabled) throws RemoteException;

    void setCompassEnabled(boolean enabled) throws RemoteException;

    void setMyLocationButtonEnabled(boolean enabled) throws RemoteException;

    void setZoomInByScreenCenter(boolean enabled);

    void setScrollGesturesEnabled(boolean enabled) throws RemoteException;

    void setZoomGesturesEnabled(boolean enabled) throws RemoteException;

    /**
     * setAllGesturesEnabled is the only setter here with no matching getter.
     */
    void setAllGesturesEnabled(boolean enabled) throws RemoteException;

    /**
     * IAMap declares setLogoPosition and setZoomPosition without RemoteException, but here both
     * declare it.
     */
    void setLogoPosition(int value) throws RemoteException;

    void setZoomPosition(int value) throws RemoteException;
}
