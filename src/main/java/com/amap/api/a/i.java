package com.amap.api.a;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.VisibleRegion;

public interface i {
    /**
     * d returns an integer Point and e returns a PointF for the same LatLng input. a maps a Point
     * back.
     */
    Point d(LatLng latLng) throws RemoteException;

    LatLng a(Point point) throws RemoteException;

    VisibleRegion op() throws RemoteException;

    PointF e(LatLng latLng) throws RemoteException;
}
