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
import com.amap.api.maps2d.model.o;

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
    com.amap.api.maps2d.model.b_2 a(CircleOptions circleOptions) throws RemoteException;

    com.amap.api.maps2d.model.c_2 a(GroundOverlayOptions groundOverlayOptions) throws RemoteException;

    com.amap.api.maps2d.model.d_2 a(MarkerOptions markerOptions) throws RemoteException;

    com.amap.api.maps2d.model.i a(PolygonOptions polygonOptions) throws RemoteException;

    com.amap.api.maps2d.model.j a(PolylineOptions polylineOptions) throws RemoteException;

    com.amap.api.maps2d.model.m a(TextOptions textOptions) throws RemoteException;

    o a(TileOverlayOptions tileOverlayOptions) throws RemoteException;

    /**
     * So many a overloads take a reference that a(null) does not compile. Cast null to the
     * intended listener type.
     */
    void a(com.amap.api.maps2d.a_2.b_2 listener) throws RemoteException;

    void a(com.amap.api.maps2d.a_2.c_2 listener) throws RemoteException;

    void a(com.amap.api.maps2d.a_2.d_2 listener) throws RemoteException;

    void a(com.amap.api.maps2d.a_2.e_2 listener) throws RemoteException;

    void a(com.amap.api.maps2d.a_2.f_2 listener) throws RemoteException;

    void a(com.amap.api.maps2d.a_2.g_2 listener) throws RemoteException;

    void a(com.amap.api.maps2d.a_2.h listener) throws RemoteException;

    /**
     * Unlike the other listener overloads, this one declares no RemoteException.
     */
    void a(com.amap.api.maps2d.a_2.i listener);

    void a(com.amap.api.maps2d.a_2.j listener) throws RemoteException;

    void a(com.amap.api.maps2d.a_2.k listener) throws RemoteException;

    void a(com.amap.api.maps2d.a_2.l listener) throws RemoteException;

    void a(com.amap.api.maps2d.a_2.m listener) throws RemoteException;

    void a(com.amap.api.maps2d.e_2 update) throws RemoteException;

    void a(com.amap.api.maps2d.e_2 update, long duration, com.amap.api.maps2d.a_2.a_3 callback) throws RemoteException;

    void a(com.amap.api.maps2d.e_2 update, com.amap.api.maps2d.a_2.a_3 callback) throws RemoteException;

    void a(com.amap.api.maps2d.h value) throws RemoteException;

    void a(MyLocationStyle myLocationStyle) throws RemoteException;

    void aG(boolean enabled) throws RemoteException;

    void aH(boolean enabled) throws RemoteException;

    void aI(boolean enabled);

    void aJ(boolean enabled);

    void aK(boolean enabled);

    void aL(boolean enabled);

    void b(Location location);

    void b(com.amap.api.maps2d.e_2 update) throws RemoteException;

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
     * nG returns the same listener type that a(com.amap.api.maps2d.a_2.d_2) accepts.
     */
    com.amap.api.maps2d.a_2.d_2 nG() throws RemoteException;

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
    List<com.amap.api.maps2d.model.d_2> nO() throws RemoteException;

    void nP() throws RemoteException;

    /**
     * Work posted to this Handler runs on the thread of its Looper.
     */
    Handler nQ();

    void nR();

    com.amap.api.maps2d.l nS() throws RemoteException;

    com.amap.api.maps2d.k nT() throws RemoteException;

    float ny();

    float nz();

    void onPause();

    void onResume();

    void setZOrderOnTop(boolean onTop) throws RemoteException;

    void t(float value) throws RemoteException;
}
