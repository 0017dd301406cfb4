/*
 * Caches the authorization string and router for thumbnail requests in a process-wide singleton.
 * The values are fetched on the disk IO executor, and callers get whatever is cached at the
 * moment. Each fetch path is throttled by its own timestamp to start at most once per 30 seconds.
 * Callers that need the values register a listener by tag through waitForHostAndAuth, and a
 * completed background authorization fetch fires each pending listener once and removes it. clear
 * drops the cached values and pending listeners.
 */
package com.nearme.dalnetia.module.collection;

import android.text.TextUtils;

import com.nearme.dalnetia.manager.common.UserMsgManager;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;

import qi.Router;

import logging.Logger;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import account.LoginManager;

import h3.AuthManager;

public class ThumbPicLoader {
    private static final String TAG = "ThumbPicLoader";
    public static final String NEW_URL = "/v6/custom-thumb/";

    private Router mRouter;
    private String mAuthorization;
    private String mHost;// 当前网盘地址
    /**
     * Timestamps start at 0, so the first call to each throttled method always passes the
     * 30-second check.
     */
    private long sLastQueryTokenTime;
    private long sLastQueryAuthTime;
    private long sLastQueryHostTime;
    private long sLastQueryRouterTime;
    private static final long TIME_QUERY_TRIGGER_CONTROL = 30 * 1000L;
    private boolean isQueryingAuth;
    private boolean isQueryingHost;
    /**
     * Pending listeners keyed by tag; registering a tag again replaces the earlier listener, which
     * is then never called.
     */
    private ConcurrentHashMap<String, LoadWaitListener> mWaitListeners = new ConcurrentHashMap<>();

    private static volatile ThumbPicLoader sInstance;

    private ThumbPicLoader() {

    }

    public static ThumbPicLoader getInstance() {
        if (sInstance == null) {
            synchronized (ThumbPicLoader.class) {
                if (sInstance == null) {
                    sInstance = new ThumbPicLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Appends NEW_URL only once; a null or empty host stays unchanged.
     */
    private synchronized void formatHost() {
        if (!TextUtils.isEmpty(mHost)) {
            if (!mHost.endsWith(NEW_URL)) {
                mHost += NEW_URL;
            }
        }
    }

    /**
     * 获取token
     */
    public void getAccountToken() {
        // Math.abs keeps the check working if the clock moves backwards. The timestamp is updated
        // on every call, so calls spaced less than 30 seconds apart keep deferring the next
        // refresh.
        long offset = Math.abs(System.currentTimeMillis() - sLastQueryTokenTime);
        if (offset > TIME_QUERY_TRIGGER_CONTROL) {
            LoginManager.getInstance().refreshToken(null);
        }
        sLastQueryTokenTime = System.currentTimeMillis();
    }

    public String getAuthorization() {
        Logger.v(TAG, "getAuthorization isEmpty = "+ TextUtils.isEmpty(mAuthorization));
        // Returns the cached value at once, possibly null. An empty value starts a background
        // fetch unless one is running or one started within 30 seconds, and that fetch then
        // notifies waiting listeners.
        if (TextUtils.isEmpty(mAuthorization) && !isQueryingAuth) {
            long offset = Math.abs(System.currentTimeMillis() - sLastQueryAuthTime);
            if (offset > TIME_QUERY_TRIGGER_CONTROL) {
                Logger.d(TAG, "querying use more than 30 seconds reset");
                isQueryingAuth = true;
                sLastQueryAuthTime = System.currentTimeMillis();
                DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
                    @Override
                    public void run() {
                        mAuthorization = AuthManager.getInstance().getAuthorization("album");
                        isQueryingAuth = false;
                        notifyLoadImage();
                    }
                });
            }
        }
        return mAuthorization;
    }

    /**
     * Does something only when needSwitch is true: it schedules a router fetch with switching
     * requested, at most once per 30 seconds, and always restarts the timer.
     */
    public void getHost(boolean needSwitch) {
        Logger.v(TAG, "needSwitch = "+ needSwitch);
        if (needSwitch) {
            long offset = Math.abs(System.currentTimeMillis() - sLastQueryHostTime);
            if (offset > TIME_QUERY_TRIGGER_CONTROL) {
                Logger.d(TAG, "querying use more than 30 seconds reset");
                DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
                    @Override
                    public void run() {
                        mRouter = UserMsgManager.getInstance().getRouterMsg(needSwitch);
                    }
                });
            }
            sLastQueryHostTime = System.currentTimeMillis();
        }
    }

    public String getPhotoType(String url) {
        // Returns the text after the last dot, so "a/b.jpg" gives "jpg"; with no dot, lastIndexOf
        // is -1 and the whole url comes back.
        String type = url.substring(url.lastIndexOf(".") + 1);
        return type;
    }

    public Router getRouter() {
        // While the router is null, a fetch without switching is scheduled at most once per 30
        // seconds; until it completes, this returns null.
        if (mRouter == null) {
            long offset = Math.abs(System.currentTimeMillis()-sLastQueryRouterTime);
            if (offset > TIME_QUERY_TRIGGER_CONTROL) {
                DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
                    @Override
                    public void run() {
                        mRouter = UserMsgManager.getInstance().getRouterMsg(false);
                    }
                });
            }
            sLastQueryRouterTime = System.currentTimeMillis();

        }
        return mRouter;
    }

    private void notifyLoadImage() {
        Logger.d(TAG, "notifyLoadImage");
        // The key set of a ConcurrentHashMap allows removal during iteration, and removing each
        // listener before calling it means it fires only once even if two notifications overlap.
        Set<String> keySet = mWaitListeners.keySet();
        for (String key : keySet) {
            LoadWaitListener listener = mWaitListeners.remove(key);
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    /**
     * The listener is always stored, but a fetch starts only when authorization is empty or
     * needSwitch is true; otherwise the listener waits for a later notifyLoadImage.
     */
    public void waitForHostAndAuth(String authorization, boolean needSwitch, String tag,
                                   LoadWaitListener loadWaitListener) {
        Logger.d(TAG, "waitForHostAndAuth put listener tag: " + tag);
        mWaitListeners.put(tag, loadWaitListener);

        boolean isAuthExist = !TextUtils.isEmpty(authorization);
        if (!isAuthExist || needSwitch) {
            // 网络切换场景
            DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
                @Override
                public void run() {
                    // Forces a fresh authorization before reading it, reloads the router without
                    // switching, and only then releases the waiting listeners.
                    AuthManager.getInstance().refreshAuthorization("album");
                    mAuthorization = AuthManager.getInstance().getAuthorization("album");
                    mRouter = UserMsgManager.getInstance().getRouterMsg(false);
                    notifyLoadImage();
                }
            });
        }
    }

    public void destroy() {
        Logger.d(TAG, "destroy" );
        // Pending listeners are discarded without being called.
        ConcurrentHashMap<String, LoadWaitListener> listeners = mWaitListeners;

        if (listeners != null && !listeners.isEmpty()) {
            mWaitListeners.clear();
        }
    }

    public void clear() {
        Logger.d(TAG, "clear" );
        destroy();
        mAuthorization = null;
        mHost = null;
        mRouter = null;
    }

    public interface LoadWaitListener {
        void onSuccess();
    }
}
