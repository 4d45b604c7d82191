package com.amap.api.a;

import android.os.RemoteException;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

/**
 * This interface does not extend f_2, so it declares no getId, remove or setVisible of its own.
 */
public interface c_2 {
    float getBearing() throws RemoteException;

    float getHeight() throws RemoteException;

    LatLng nW() throws RemoteException;

    float nY() throws RemoteException;

    float getWidth() throws RemoteException;

    LatLngBounds nX() throws RemoteException;

    void b(float x, float y) throws RemoteException;

    void setBearing(float bearing) throws RemoteException;

    void u(float value) throws RemoteException;

    /**
     * c is overloaded for two floats and for a LatLng. b also takes two floats, so pick by name
     * with care.
     */
    void c(float first, float second) throws RemoteException;

    void a(BitmapDescriptor bitmapDescriptor) throws RemoteException;

    void c(LatLng latLng) throws RemoteException;

    void a(LatLngBounds latLngBounds) throws RemoteException;

    void v(float value) throws RemoteException;
}
