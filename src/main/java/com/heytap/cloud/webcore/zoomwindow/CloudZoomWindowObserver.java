/*
 * Listens for zoom-window events from the system binder interface and turns them into
 * ZoomWindowCallback calls. The activity and the listener are held weakly, so an event that
 * arrives after either has been collected is logged and dropped. A show event reports the zoomed
 * package. A hide event decides whether the app is back in full screen: first by matching the
 * window rectangle against the activity, and if that fails, after a 200 ms delay, by checking the
 * top activity of the zoomed package.
 */
package com.heytap.cloud.webcore.zoomwindow;

import android.app.Activity;
import android.os.RemoteException;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.oplus.zoomwindow.IOplusZoomWindowObserver;
import com.oplus.zoomwindow.OplusZoomWindowInfo;

import java.lang.ref.WeakReference;

import cloud.gartania.CloudZoomWindowManager;
import cloud.gartania.ZoomWindowCallback;

import utils.CloudLog;

import thread.ThreadUtils;

/**
 * 窗口变化监听
 *
 * @Desc 窗口变化监听，结果通过 onZoomStateChanged 回调
 */
@Keep
public class CloudZoomWindowObserver extends IOplusZoomWindowObserver.Stub {

    public static final String TAG = "CloudZoomWindowObserver";

    /**
     * Weak references: the activity and listener can be collected while this stub is still
     * registered, and every callback must re-check them.
     */
    private final WeakReference<Activity> mActivityRef;
    private final WeakReference<ZoomWindowCallback> mListenerRef;

    public CloudZoomWindowObserver(@NonNull Activity activity, @NonNull ZoomWindowCallback listener) {
        mActivityRef = new WeakReference<>(activity);
        mListenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onInputMethodChanged(boolean showing) throws RemoteException {
        CloudLog.debug(TAG, "onInputMethodChanged: " + showing);
    }

    @Override
    public void onZoomWindowDied(String zoomPkg) throws RemoteException {
        CloudLog.debug(TAG, "onZoomWindowDied: " + zoomPkg);
    }

    @Override
    public void onZoomWindowHide(OplusZoomWindowInfo info) throws RemoteException {
        CloudLog.debug(TAG, "onZoomWindowHide: info = " + info);
        Activity activity = mActivityRef.get();
        ZoomWindowCallback listener = mListenerRef.get();
        if (activity == null || listener == null) {
            CloudLog.warn(TAG, "onZoomWindowHide: activity or listener is null");
            return;
        }
        boolean isFullByRect = CloudZoomWindowManager.isWindowMatch(activity, info.zoomRect);
        // 直接判断窗口区域
        if (isFullByRect) {
            CloudLog.debug(TAG, "isFullByRect = true");
            listener.onZoomStateChanged(info.zoomPkg, true);
        } else {
            // 否则延迟后再判断
            ThreadUtils.postDelayed(() -> {
                // Runs 200 ms later. The listener is fetched again because it may have been
                // collected during the delay; the activity is not needed for this check.
                ZoomWindowCallback listenerWeak = mListenerRef.get();
                if (listenerWeak != null) {
                    // 再按顶部 Activity 判断
                    boolean isFullByTopActivity = CloudZoomWindowManager.isTopActivityAllowed(info.zoomPkg);
                    CloudLog.debug(TAG, "isFullByTopActivity = " + isFullByTopActivity);
                    listenerWeak.onZoomStateChanged(info.zoomPkg, isFullByTopActivity);
                } else {
                    CloudLog.warn(TAG, "onZoomWindowHide delayed: listener is null");
                }
            }, 200);
        }
    }

    @Override
    public void onZoomWindowShow(OplusZoomWindowInfo info) throws RemoteException {
        CloudLog.debug(TAG, "onZoomWindowShow: info = " + info);
        ZoomWindowCallback listener = mListenerRef.get();
        if (listener == null) {
            CloudLog.warn(TAG, "onZoomWindowShow: listener is null");
            return;
        }
        // Only the package is passed on; full-screen state is decided solely on hide.
        listener.onPackageChanged(info.zoomPkg);
    }

}
