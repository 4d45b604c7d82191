/*
 * Declares the operations on a map marker: position, title, snippet, single icon or icon list with
 * a period, anchor, rotation, drag state, z-index, visibility, an attached Object and its info
 * window. Most methods declare no RemoteException. The icon list, period, rotation, pixel
 * positioning, view mode and remove do.
 */
package com.amap.api.a;

import android.os.RemoteException;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;

/**
 * Repeats getId, hashCodeRemote, getZIndex, isVisible, setVisible, setZIndex and destroy from
 * IOverlay without extending it, mostly without RemoteException.
 */
public interface IMarker {
    boolean equalsRemote(IMarker other);

    int getHeight();

    String getId();

    ArrayList<BitmapDescriptor> getIcons() throws RemoteException;

    Object getObject();

    LatLng getPosition();

    int getPeriod() throws RemoteException;

    String getSnippet();

    String getTitle();

    float getZIndex();

    int getWidth();

    int hashCodeRemote();

    void showInfoWindow();

    boolean isVisible();

    boolean isInfoWindowShown();

    /**
     * remove returns a boolean and throws RemoteException, while destroy declares neither, so
     * switching a call between them changes its handling.
     */
    boolean remove() throws RemoteException;

    void setAnchor(float u, float v);

    void setRotateAngle(float value) throws RemoteException;

    void setDraggable(boolean enabled);

    boolean isDraggable();

    void setIcon(BitmapDescriptor bitmapDescriptor);

    /**
     * setIcon sets a single descriptor, while setIcons takes a list of the same type that
     * getIcons returns.
     */
    void setIcons(ArrayList<BitmapDescriptor> bitmapDescriptors) throws RemoteException;

    void setPositionByPixels(int offsetX, int offsetY) throws RemoteException;

    void setObject(Object object);

    void setPeriod(int value) throws RemoteException;

    void setPosition(LatLng latLng);

    void setSnippet(String text);

    void setTitle(String title);

    void setVisible(boolean visible);

    void setZIndex(float value);

    boolean isViewMode() throws RemoteException;

    void destroy();

    /**
     * getRealPosition is declared beside getPosition with the same LatLng return type, and neither
     * declares RemoteException.
     */
    LatLng getRealPosition();

    void hideInfoWindow();
}
