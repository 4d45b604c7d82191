package com.amap.api.a;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

/**
 * Mirrors b_2, but its points are a List through om and v, instead of a LatLng and a double.
 */
public interface g_2 extends f_2 {
    boolean b(LatLng latLng) throws RemoteException;

    int getFillColor() throws RemoteException;

    List<LatLng> om() throws RemoteException;

    int getStrokeColor() throws RemoteException;

    float getStrokeWidth() throws RemoteException;

    void setFillColor(int color) throws RemoteException;

    /**
     * h declares this same v(List<LatLng>) signature.
     */
    void v(List<LatLng> points) throws RemoteException;

    void setStrokeColor(int color) throws RemoteException;

    void setStrokeWidth(float width) throws RemoteException;
}
