// Stand-in for the phone vendor's zoom window system service: this phone has no zoom window mode, so no package
// is supported, the window is never shown and observers are only kept.
package com.oplus.zoomwindow;

import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

public class OplusZoomWindowManager {
    private static final OplusZoomWindowManager INSTANCE = new OplusZoomWindowManager();
    private final CopyOnWriteArrayList<IOplusZoomWindowObserver> observers = new CopyOnWriteArrayList<>();
    private final OplusZoomWindowInfo state = new OplusZoomWindowInfo();

    public static OplusZoomWindowManager getInstance() {
        return INSTANCE;
    }

    public boolean registerZoomWindowObserver(IOplusZoomWindowObserver observer) {
        return observers.addIfAbsent(observer);
    }

    public boolean unregisterZoomWindowObserver(IOplusZoomWindowObserver observer) {
        return observers.remove(observer);
    }

    public boolean isSupportZoomMode(String target, int userId, String callPkg, Bundle extension) {
        return false;
    }

    public OplusZoomWindowInfo getCurrentZoomWindowState() {
        return state;
    }

    public void hideZoomWindow(int flag) {
        state.windowShown = false;
    }
}
