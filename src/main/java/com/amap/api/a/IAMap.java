/*
 * Declares the map operations an implementing object supplies. Add methods take an options object,
 * setOn*Listener methods register callback types nested in maps2d.AMap, camera changes go as
 * CameraUpdate values to moveCamera and the animateCamera variants, and getters read state back.
 * No behavior is defined here; each call's effect belongs to the implementing class.
 */
package com.amap.api.a;

import android.location.Location;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.model.TextOptions;
import com.amap.api.maps2d.model.TileOverlayOptions;
import com.amap.api.maps2d.model.TileOverlay;

import java.util.List;

/**
 * Most methods declare the checked RemoteException, so callers must catch or propagate it. Those
 * that do not, such as showZoomControlsEnabled to showScaleEnabled, cannot throw it as a checked
 * exception.
 */
public interface IAMap {
    /**
     * Each add method returns the object built from its options.
     */
    com.amap.api.maps2d.model.Circle addCircle(CircleOptions circleOptions) throws RemoteException;

    com.amap.api.maps2d.model.GroundOverlay addGroundOverlay(GroundOverlayOptions groundOverlayOptions) throws RemoteException;

    com.amap.api.maps2d.model.Marker addMarker(MarkerOptions markerOptions) throws RemoteException;

    com.amap.api.maps2d.model.Polygon addPolygon(PolygonOptions polygonOptions) throws RemoteException;

    com.amap.api.maps2d.model.Polyline addPolyline(PolylineOptions polylineOptions) throws RemoteException;

    com.amap.api.maps2d.model.Text addText(TextOptions textOptions) throws RemoteException;

    TileOverlay addTileOverlay(TileOverlayOptions tileOverlayOptions) throws RemoteException;

    void setInfoWindowAdapter(com.amap.api.maps2d.AMap.InfoWindowAdapter listener) throws RemoteException;

    /**
     * Overloaded with the no-argument removecache further down; this form also takes an
     * OnCacheRemoveListener.
     */
    void removecache(com.amap.api.maps2d.AMap.OnCacheRemoveListener listener) throws RemoteException;

    /**
     * Each setOn*Listener method takes the matching interface nested in com.amap.api.maps2d.AMap.
     */
    void setOnCameraChangeListener(com.amap.api.maps2d.AMap.OnCameraChangeListener listener) throws RemoteException;

    void setOnInfoWindowClickListener(com.amap.api.maps2d.AMap.OnInfoWindowClickListener listener) throws RemoteException;

    void setOnMapClickListener(com.amap.api.maps2d.AMap.OnMapClickListener listener) throws RemoteException;

    void setOnMaploadedListener(com.amap.api.maps2d.AMap.OnMapLoadedListener listener) throws RemoteException;

    void setOnMapLongClickListener(com.amap.api.maps2d.AMap.OnMapLongClickListener listener) throws RemoteException;

    /**
     * Unlike the other listener methods, this one declares no RemoteException.
     */
    void getMapScreenShot(com.amap.api.maps2d.AMap.OnMapScreenShotListener listener);

    void setOnMapTouchListener(com.amap.api.maps2d.AMap.OnMapTouchListener listener) throws RemoteException;

    void setOnMarkerClickListener(com.amap.api.maps2d.AMap.OnMarkerClickListener listener) throws RemoteException;

    void setOnMarkerDragListener(com.amap.api.maps2d.AMap.OnMarkerDragListener listener) throws RemoteException;

    void setOnMyLocationChangeListener(com.amap.api.maps2d.AMap.OnMyLocationChangeListener listener) throws RemoteException;

    /**
     * Four methods take a CameraUpdate: this one, animateCamera, animateCameraWithCallback and
     * animateCameraWithDurationAndCallback. The last two add a CancelableCallback, and the last
     * also takes a long duration.
     */
    void moveCamera(com.amap.api.maps2d.CameraUpdate update) throws RemoteException;

    void animateCameraWithDurationAndCallback(com.amap.api.maps2d.CameraUpdate update, long duration, com.amap.api.maps2d.AMap.CancelableCallback callback) throws RemoteException;

    void animateCameraWithCallback(com.amap.api.maps2d.CameraUpdate update, com.amap.api.maps2d.AMap.CancelableCallback callback) throws RemoteException;

    void setLocationSource(com.amap.api.maps2d.LocationSource value) throws RemoteException;

    void setMyLocationStyle(MyLocationStyle myLocationStyle) throws RemoteException;

    void setTrafficEnabled(boolean enabled) throws RemoteException;

    void setMyLocationEnabled(boolean enabled) throws RemoteException;

    void showZoomControlsEnabled(boolean enabled);

    void showMyLocationButtonEnabled(boolean enabled);

    void showCompassEnabled(boolean enabled);

    void showScaleEnabled(boolean enabled);

    /**
     * Takes an android.location.Location, the same type that getMyLocation returns.
     */
    void showMyLocationOverlay(Location location);

    void animateCamera(com.amap.api.maps2d.CameraUpdate update) throws RemoteException;

    /**
     * Both removal methods name the element by a String id and return a boolean. removeGLOverlay
     * declares RemoteException, and removeMarker does not.
     */
    boolean removeGLOverlay(String id) throws RemoteException;

    boolean removeMarker(String id);

    void setMapLanguage(String id) throws RemoteException;

    void clear() throws RemoteException;

    /**
     * The map type is a bare int here and in getMapType, and this interface declares no constants
     * for its values.
     */
    void setMapType(int value) throws RemoteException;

    /**
     * setLogoPosition, setZoomPosition and setMyLocationType also take bare ints and, like
     * destroy, declare no RemoteException.
     */
    void setLogoPosition(int value);

    void destroy();

    void setZoomPosition(int value);

    void setMyLocationType(int value);

    /**
     * Returns an android.view.View, and callers must still handle RemoteException.
     */
    View getView() throws RemoteException;

    void stopAnimation() throws RemoteException;

    CameraPosition getCameraPosition() throws RemoteException;

    int getMapType() throws RemoteException;

    boolean isTrafficEnabled() throws RemoteException;

    boolean isMyLocationEnabled() throws RemoteException;

    Location getMyLocation() throws RemoteException;

    /**
     * Returns the same listener type that setOnCameraChangeListener accepts.
     */
    com.amap.api.maps2d.AMap.OnCameraChangeListener getOnCameraChangeListener() throws RemoteException;

    /**
     * From here through getZoomLevel most methods declare no RemoteException. The exceptions are
     * getMapScreenMarkers, removecache, getAMapUiSettings and getAMapProjection.
     */
    int getLogoPosition();

    /**
     * The zoom limits and the current zoom level are floats, as is getScalePerPixel.
     */
    float getMaxZoomLevel();

    LatLngBounds getMapBounds();

    /**
     * Width and height are ints, and the interface states no unit for them.
     */
    int getMapWidth();

    int getMapHeight();

    float getMinZoomLevel();

    void redrawInfoWindow();

    /**
     * The list elements are the same type addMarker returns.
     */
    List<com.amap.api.maps2d.model.Marker> getMapScreenMarkers() throws RemoteException;

    void removecache() throws RemoteException;

    /**
     * Work posted to this Handler runs on the thread of its Looper.
     */
    Handler getMainHandler();

    void AMapInvalidate();

    com.amap.api.maps2d.UiSettings getAMapUiSettings() throws RemoteException;

    com.amap.api.maps2d.Projection getAMapProjection() throws RemoteException;

    float getScalePerPixel();

    float getZoomLevel();

    /**
     * onPause and onResume declare no exceptions, so they can be forwarded from Activity lifecycle
     * methods without a try block.
     */
    void onPause();

    void onResume();

    /**
     * The last two setters, for z-order and my-location rotation, again declare RemoteException.
     */
    void setZOrderOnTop(boolean onTop) throws RemoteException;

    void setMyLocationRotateAngle(float value) throws RemoteException;
}
