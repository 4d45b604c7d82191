/*
 * Declares the operations on a ground overlay: an image set by setImage and placed by position,
 * size, bearing, anchor and transparency. Every method declares RemoteException. Placement can be
 * given as a LatLng through setPosition plus sizes, or as a whole LatLngBounds through
 * setPositionFromBounds, and getPosition and getBounds read each form back.
 */
package com.amap.api.a;

import android.os.RemoteException;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

/**
 * This interface does not extend IOverlay, so it declares no getId, remove or setVisible of
 * its own.
 */
public interface IGroundOverlay {
    float getBearing() throws RemoteException;

    float getHeight() throws RemoteException;

    LatLng getPosition() throws RemoteException;

    float getTransparency() throws RemoteException;

    float getWidth() throws RemoteException;

    LatLngBounds getBounds() throws RemoteException;

    void setDimensions(float x, float y) throws RemoteException;

    void setBearing(float bearing) throws RemoteException;

    /**
     * This one-float overload sits beside the two-float setDimensions above, and getWidth and
     * getHeight read the sizes back.
     */
    void setDimensions(float value) throws RemoteException;

    /**
     * setDimensions also takes two floats, so pick by name with care.
     */
    void setAnchor(float first, float second) throws RemoteException;

    void setImage(BitmapDescriptor bitmapDescriptor) throws RemoteException;

    void setPosition(LatLng latLng) throws RemoteException;

    void setPositionFromBounds(LatLngBounds latLngBounds) throws RemoteException;

    void setTransparency(float value) throws RemoteException;
}
