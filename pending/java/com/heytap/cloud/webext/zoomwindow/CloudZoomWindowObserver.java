/*
 * Receives floating-window events from the system zoom-window service and passes show and hide
 * events on to a ZoomWindowListener, while input-method and process-death events are only logged.
 * On hide it first checks whether the window rectangle fills the activity; if not, it waits 200 ms
 * and checks again by the top activity of the window's package, then reports the hidden package
 * and whether it counts as full. The activity and listener are held weakly, so events arriving
 * after either is gone are dropped with a warning.
 */
package com.heytap.cloud.webext.zoomwindow;

import android.app.Activity;
import android.os.RemoteException;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.oplus.zoomwindow.IOplusZoomWindowObserver;
import com.oplus.zoomwindow.OplusZoomWindowInfo;

import java.lang.ref.WeakReference;

import logging.Logger;

import cloudconfig.CloudInitParamConfigMgr;
import zoomwindow.ZoomWindowListener;

import thread.ThreadUtils;

/**
 * IOplusZoomWindowObserver.Stub实现类，用于监听浮窗生命周期
 */
@Keep
public class CloudZoomWindowObserver
        extends IOplusZoomWindowObserver.Stub {

    public static final String TAG = "CloudZoomWindowObserver";
    /**
     * Weak references so this observer doesn't keep the activity or listener alive.
     */
    private final WeakReference<Activity> mActivityRef;
    private final WeakReference<ZoomWindowListener> mListenerRef;

    public CloudZoomWindowObserver(@NonNull final Activity activity, @NonNull final ZoomWindowListener listener) {
        mActivityRef = new WeakReference<>(activity);
        mListenerRef = new WeakReference<>(listener);
    }

    /**
     * 输入法状态变化，仅记录日志
     * @param isShow true means IME is in show mode; false means otherwise
     * @throws android.os.RemoteException
     */
    @Override
    public void onInputMethodChanged(boolean isShow) throws RemoteException {
        Logger.debug(TAG, "onInputMethodChanged: " + isShow);

    }

    /**
     * 浮窗进程结束，仅记录日志
     * @param packageName the pkg the died process belongs to
     * @throws android.os.RemoteException
     */
    @Override
    public void onZoomWindowDied(String packageName) throws RemoteException {
        Logger.debug(TAG, "onZoomWindowDied: " + packageName);

    }

    /**
     * 浮窗隐藏后回调
     * @param info window info see @OplusZoomWindowInfo
     * @throws android.os.RemoteException
     */
    @Override
    public void onZoomWindowHide(OplusZoomWindowInfo info) throws RemoteException {
        Logger.debug(TAG, "onZoomWindowHide: info = " + info);
        Activity activity = mActivityRef.get();
        ZoomWindowListener listener = mListenerRef.get();
        if ((activity == null) || (listener == null)) {
            Logger.warn(TAG, "onZoomWindowHide: activity or listener is null");
            return;
        }

        // The rectangle check needs the activity, which is why both references must still be live
        // here.
        boolean isFullByRect = CloudInitParamConfigMgr.isFullByRect(activity, info.zoomRect);
        if (isFullByRect) {
            Logger.debug(TAG, "isFullByRect = true");
            listener.onZoomWindowHidden(info.zoomPkg, true);
        } else {
            // 延迟后再按顶部Activity判断
            ThreadUtils.postDelayed(() -> {
                // The listener is read again because it may have been collected during the 200 ms
                // delay; the activity isn't needed on this path.
                ZoomWindowListener l = mListenerRef.get();
                if (l != null) {
                    boolean isFullByTopActivity = CloudInitParamConfigMgr.isFullByTopActivity(info.zoomPkg);
                    Logger.debug(TAG, "isFullByTopActivity = " + isFullByTopActivity);
                    l.onZoomWindowHidden(info.zoomPkg, isFullByTopActivity);
                } else {
                    Logger.warn(TAG, "onZoomWindowHide delayed: listener is null");
                }
            }, 200L);
        }
    }

    /**
     * 浮窗显示后回调
     * @param info window info
     * @throws android.os.RemoteException
     */
    @Override
    public void onZoomWindowShow(OplusZoomWindowInfo info) throws RemoteException {
        Logger.debug(TAG, "onZoomWindowShow: info = " + info);
        // Shown events need only the listener, so a collected activity doesn't stop them.
        ZoomWindowListener listener = mListenerRef.get();
        if (listener != null) {
            listener.onZoomWindowShown(info.zoomPkg);
        } else {
            Logger.warn(TAG, "onZoomWindowShow: listener is null");
        }
    }
}
