/*
 * Declares the operations on a polygon overlay on top of IOverlay: its outline points, fill and
 * stroke colours, stroke width, and a contains test for a LatLng. Each method declares
 * RemoteException.
 */
package com.amap.api.a;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

/**
 * Mirrors ICircle, but its points are a List through getPoints and setPoints, instead of a
 * LatLng and a double.
 */
public interface IPolygon extends IOverlay {
    boolean contains(LatLng latLng) throws RemoteException;

    int getFillColor() throws RemoteException;

    /**
     * getPoints returns the same List<LatLng> type that setPoints takes.
     */
    List<LatLng> getPoints() throws RemoteException;

    int getStrokeColor() throws RemoteException;

    float getStrokeWidth() throws RemoteException;

    void setFillColor(int color) throws RemoteException;

    /**
     * IPolyline declares this same setPoints(List<LatLng>) signature.
     */
    void setPoints(List<LatLng> points) throws RemoteException;

    void setStrokeColor(int color) throws RemoteException;

    void setStrokeWidth(float width) throws RemoteException;
}
