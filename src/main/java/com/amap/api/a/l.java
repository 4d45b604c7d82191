package com.amap.api.a;

import android.os.RemoteException;

/**
 * Only oE and aW omit RemoteException. Every other getter and setter here declares it, so calls
 * need a handler.
 */
public interface l {
    int oD() throws RemoteException;

    int nH() throws RemoteException;

    boolean ox() throws RemoteException;

    boolean oy() throws RemoteException;

    boolean oz() throws RemoteException;

    boolean oA() throws RemoteException;

    boolean oE();

    boolean oB() throws RemoteException;

    boolean oC() throws RemoteException;

    void aP(boolean enabled) throws RemoteException;

    void aQ(boolean enabled) throws RemoteException;

    void aR(boolean enabled) throws RemoteException;

    void aS(boolean enabled) throws RemoteException;

    void aW(boolean enabled);

    void aT(boolean enabled) throws RemoteException;

    void aU(boolean enabled) throws RemoteException;

    void aV(boolean enabled) throws RemoteException;

    /**
     * a_2 declares de and df without RemoteException, but here both declare it.
     */
    void de(int value) throws RemoteException;

    void df(int value) throws RemoteException;
}
