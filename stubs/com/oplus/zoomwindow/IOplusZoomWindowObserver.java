// Stand-in for the phone vendor's zoom window observer binder interface.
package com.oplus.zoomwindow;

import android.os.RemoteException;

public interface IOplusZoomWindowObserver {
    void onZoomWindowShow(OplusZoomWindowInfo info) throws RemoteException;

    void onZoomWindowHide(OplusZoomWindowInfo info) throws RemoteException;

    void onZoomWindowDied(String zoomPkg) throws RemoteException;

    void onInputMethodChanged(boolean showing) throws RemoteException;

    abstract class Stub implements IOplusZoomWindowObserver {
    }
}
