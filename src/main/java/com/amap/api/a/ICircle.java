/*
 * Declares the operations on a circle overlay: reading and changing its centre, radius, fill
 * colour, stroke colour and stroke width, and testing a LatLng against it through contains. Each
 * method here declares RemoteException, so every call site needs a handler.
 */
package com.amap.api.a;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

/**
 * Extending IOverlay adds getId, isVisible, remove and destroy. Of these, only destroy is free of
 * RemoteException.
 */
public interface ICircle extends IOverlay {
    boolean contains(LatLng latLng) throws RemoteException;

    int getFillColor() throws RemoteException;

    LatLng getCenter() throws RemoteException;

    double getRadius() throws RemoteException;

    int getStrokeColor() throws RemoteException;

    float getStrokeWidth() throws RemoteException;

    void setCenter(LatLng latLng) throws RemoteException;

    void setRadius(double value) throws RemoteException;

    void setFillColor(int color) throws RemoteException;

    void setStrokeColor(int color) throws RemoteException;

    void setStrokeWidth(float width) throws RemoteException;
}
