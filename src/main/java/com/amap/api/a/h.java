package com.amap.api.a;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

public interface h extends f_2 {
    int getColor() throws RemoteException;

    List<LatLng> om() throws RemoteException;

    /**
     * on and oo, like aN, declare no RemoteException, unlike the other methods here.
     */
    boolean on();

    float getWidth() throws RemoteException;

    boolean oo();

    void setColor(int color) throws RemoteException;

    void aO(boolean enabled) throws RemoteException;

    void aN(boolean enabled);

    void v(List<LatLng> points) throws RemoteException;

    void B(float value) throws RemoteException;
}
