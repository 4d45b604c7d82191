package com.amap.api.a;

import android.os.RemoteException;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;

/**
 * Repeats getId, ok, oa, isVisible, setVisible, w and destroy from f_2 without extending it,
 * mostly without RemoteException.
 */
public interface e_2 {
    boolean a(e_2 other);

    int getHeight();

    String getId();

    ArrayList<BitmapDescriptor> og() throws RemoteException;

    Object getObject();

    LatLng nW();

    int oi() throws RemoteException;

    String oc();

    String getTitle();

    float oa();

    int getWidth();

    int ok();

    void od();

    boolean isVisible();

    boolean of();

    boolean ob() throws RemoteException;

    /**
     * c is overloaded for two floats and a LatLng. A lone null argument resolves to c(LatLng).
     */
    void c(float u, float v);

    void A(float value) throws RemoteException;

    void aM(boolean enabled);

    boolean oh();

    void b(BitmapDescriptor bitmapDescriptor);

    /**
     * b sets a single descriptor, while r takes a list of the same type that og returns.
     */
    void r(ArrayList<BitmapDescriptor> bitmapDescriptors) throws RemoteException;

    void C(int offsetX, int offsetY) throws RemoteException;

    void setObject(Object object);

    void dh(int value) throws RemoteException;

    void c(LatLng latLng);

    void cE(String text);

    void setTitle(String title);

    void setVisible(boolean visible);

    void w(float value);

    boolean oj() throws RemoteException;

    void destroy();

    LatLng ol();

    void oe();
}
