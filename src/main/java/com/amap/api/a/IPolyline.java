/*
 * Declares the operations on a polyline overlay on top of IOverlay: its points, colour, width, and
 * dotted and geodesic flags. Unlike IPolygon, it declares no fill colour and no contains.
 */
package com.amap.api.a;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

public interface IPolyline extends IOverlay {
    int getColor() throws RemoteException;

    List<LatLng> getPoints() throws RemoteException;

    /**
     * isDottedLine and isGeodesic, like setDottedLine, declare no RemoteException, unlike the
     * other methods here.
     */
    boolean isDottedLine();

    float getWidth() throws RemoteException;

    boolean isGeodesic();

    void setColor(int color) throws RemoteException;

    void setGeodesic(boolean enabled) throws RemoteException;

    void setDottedLine(boolean enabled);

    void setPoints(List<LatLng> points) throws RemoteException;

    void setWidth(float value) throws RemoteException;
}
