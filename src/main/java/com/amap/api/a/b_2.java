package com.amap.api.a;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

/**
 * Extending f_2 adds getId, isVisible, remove and destroy. Of these, only destroy is free of
 * RemoteException.
 */
public interface b_2 extends f_2 {
    boolean b(LatLng latLng) throws RemoteException;

    int getFillColor() throws RemoteException;

    LatLng nU() throws RemoteException;

    double nV() throws RemoteException;

    int getStrokeColor() throws RemoteException;

    float getStrokeWidth() throws RemoteException;

    void a(LatLng latLng) throws RemoteException;

    void c(double value) throws RemoteException;

    void setFillColor(int color) throws RemoteException;

    void setStrokeColor(int color) throws RemoteException;

    void setStrokeWidth(float width) throws RemoteException;
}
