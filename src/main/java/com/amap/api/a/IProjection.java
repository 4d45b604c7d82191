/*
 * Declares conversions between LatLng values and positions: to and from screen Points, to a map
 * PointF, and the current VisibleRegion. All four declare RemoteException.
 */
package com.amap.api.a;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.VisibleRegion;

public interface IProjection {
    /**
     * toScreenLocation returns an integer Point and toMapLocation returns a PointF for the same
     * LatLng input. fromScreenLocation maps a Point back.
     */
    Point toScreenLocation(LatLng latLng) throws RemoteException;

    LatLng fromScreenLocation(Point point) throws RemoteException;

    VisibleRegion getVisibleRegion() throws RemoteException;

    PointF toMapLocation(LatLng latLng) throws RemoteException;
}
