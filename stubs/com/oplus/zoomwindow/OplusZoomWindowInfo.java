// Stand-in for the phone vendor's zoom (small) window system API: the state of the zoom window.
package com.oplus.zoomwindow;

import android.graphics.Rect;

public class OplusZoomWindowInfo {
    public String zoomPkg;
    public Rect zoomRect = new Rect();
    public boolean windowShown;

    @Override
    public String toString() {
        return "OplusZoomWindowInfo{zoomPkg=" + zoomPkg + ", shown=" + windowShown + ", rect=" + zoomRect + "}";
    }
}
