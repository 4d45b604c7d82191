/*
 * Declares the operations on a tile overlay: identity, z-index, visibility, removal and clearing
 * its tile cache.
 */
package com.amap.api.a;

/**
 * equalsRemote compares against another ITileOverlay. None of these methods declares
 * RemoteException.
 */
public interface ITileOverlay {
    boolean equalsRemote(ITileOverlay other);

    String getId();

    int hashCodeRemote();

    float getZIndex();

    boolean isVisible();

    void remove();

    void clearTileCache();

    void setVisible(boolean visible);

    void setZIndex(float value);
}
