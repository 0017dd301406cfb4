/*
 * Web view subclass that adds a scroll callback, a force-dark switch limited to newer Android
 * versions and a theme-change pass-through to the H5 theme helper. onScrollChanged lets the parent
 * update first, then forwards the raw coordinates to the one registered listener, if there is one.
 */
package com.heytap.cloud.webcore.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;

import com.heytap.fennevex.view.UwsCheckWebView;
import com.heytap.webview.extension.theme.H5ThemeHelper;

import utils.CloudLog;

public class TimeoutCheckWebView extends UwsCheckWebView {

    private static String TAG = "TimeoutCheckWebView";


    private volatile boolean active = false;


    public interface OnScrollListener {
        /**
         * Called with x, y, oldX and oldY, in that order, exactly as onScrollChanged receives
         * them.
         */
        void onScroll(int dx, int y, int oldY, int oldY1);
    }

    /**
     * Only one listener is held; setting a new one replaces the old one, and null turns callbacks
     * off.
     */
    private OnScrollListener onScrollListener;

    public TimeoutCheckWebView(Context context) {
        super(context);
    }

    public TimeoutCheckWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeoutCheckWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setForceDarkAllow(boolean a) {
        // setForceDarkAllowed exists only from API 29 (Q); on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(a);
        }
    }

    public void notifyThemeChanged(Activity activity, Configuration newConfig) {
        H5ThemeHelper.notifyThemeChanged(activity, newConfig);
    }


    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (onScrollListener != null) {
            onScrollListener.onScroll(x, y, oldX, oldY);
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        // Any exception from the parent is logged through CloudLog and dropped, so callers of
        // setOverScrollMode never see it.
        try {
            super.setOverScrollMode(overScrollMode);
        } catch (Exception e) {
            CloudLog.infoLong(TAG, e.getMessage());
        }
    }
}
