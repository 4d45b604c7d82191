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
 * that do not, such as aI to aL, cannot throw it as a checked exception.
 */
public interface a_2 {
    /**
     * Each a(...Options) overload returns the object built from its options. The overload is
     * chosen by the static argument type.
     */
    com.amap.api.maps2d.model.Circle a(CircleOptions circleOptions) throws RemoteException;

    com.amap.api.maps2d.model.GroundOverlay a(GroundOverlayOptions groundOverlayOptions) throws RemoteException;

    com.amap.api.maps2d.model.Marker a(MarkerOptions markerOptions) throws RemoteException;

    com.amap.api.maps2d.model.Polygon a(PolygonOptions polygonOptions) throws RemoteException;

    com.amap.api.maps2d.model.Polyline a(PolylineOptions polylineOptions) throws RemoteException;

    com.amap.api.maps2d.model.Text a(TextOptions textOptions) throws RemoteException;

    TileOverlay a(TileOverlayOptions tileOverlayOptions) throws RemoteException;

    /**
     * So many a overloads take a reference that a(null) does not compile. Cast null to the
     * intended listener type.
     */
    void a(com.amap.api.maps2d.AMap.InfoWindowAdapter listener) throws RemoteException;

    void a(com.amap.api.maps2d.AMap.OnCacheRemoveListener listener) throws RemoteException;

    void a(com.amap.api.maps2d.AMap.OnCameraChangeListener listener) throws RemoteException;

    void a(com.amap.api.maps2d.AMap.OnInfoWindowClickListener listener) throws RemoteException;

    void a(com.amap.api.maps2d.AMap.OnMapClickListener listener) throws RemoteException;

    void a(com.amap.api.maps2d.AMap.OnMapLoadedListener listener) throws RemoteException;

    void a(com.amap.api.maps2d.AMap.OnMapLongClickListener listener) throws RemoteException;

    /**
     * Unlike the other listener overloads, this one declares no RemoteException.
     */
    void a(com.amap.api.maps2d.AMap.OnMapScreenShotListener listener);

    void a(com.amap.api.maps2d.AMap.OnMapTouchListener listener) throws RemoteException;

    void a(com.amap.api.maps2d.AMap.OnMarkerClickListener listener) throws RemoteException;

    void a(com.amap.api.maps2d.AMap.OnMarkerDragListener listener) throws RemoteException;

    void a(com.amap.api.maps2d.AMap.OnMyLocationChangeListener listener) throws RemoteException;

    void a(com.amap.api.maps2d.CameraUpdate update) throws RemoteException;

    void a(com.amap.api.maps2d.CameraUpdate update, long duration, com.amap.api.maps2d.AMap.CancelableCallback callback) throws RemoteException;

    void a(com.amap.api.maps2d.CameraUpdate update, com.amap.api.maps2d.AMap.CancelableCallback callback) throws RemoteException;

    void a(com.amap.api.maps2d.LocationSource value) throws RemoteException;

    void a(MyLocationStyle myLocationStyle) throws RemoteException;

    void aG(boolean enabled) throws RemoteException;

    void aH(boolean enabled) throws RemoteException;

    void aI(boolean enabled);

    void aJ(boolean enabled);

    void aK(boolean enabled);

    void aL(boolean enabled);

    void b(Location location);

    void b(com.amap.api.maps2d.CameraUpdate update) throws RemoteException;

    boolean cB(String id) throws RemoteException;

    boolean cC(String id);

    void cD(String id) throws RemoteException;

    void clear() throws RemoteException;

    void dd(int value) throws RemoteException;

    void de(int value);

    void destroy();

    void df(int value);

    void dg(int value);

    View getView() throws RemoteException;

    void nA() throws RemoteException;

    CameraPosition nB() throws RemoteException;

    int nC() throws RemoteException;

    boolean nD() throws RemoteException;

    boolean nE() throws RemoteException;

    Location nF() throws RemoteException;

    /**
     * nG returns the same listener type that a(com.amap.api.maps2d.AMap.OnCameraChangeListener) accepts.
     */
    com.amap.api.maps2d.AMap.OnCameraChangeListener nG() throws RemoteException;

    int nH();

    float nI();

    LatLngBounds nJ();

    int nK();

    int nL();

    float nM();

    void nN();

    /**
     * The list elements are the same type a(MarkerOptions) returns.
     */
    List<com.amap.api.maps2d.model.Marker> nO() throws RemoteException;

    void nP() throws RemoteException;

    /**
     * Work posted to this Handler runs on the thread of its Looper.
     */
    Handler nQ();

    void nR();

    com.amap.api.maps2d.UiSettings nS() throws RemoteException;

    com.amap.api.maps2d.Projection nT() throws RemoteException;

    float ny();

    float nz();

    void onPause();

    void onResume();

    void setZOrderOnTop(boolean onTop) throws RemoteException;

    void t(float value) throws RemoteException;
}
