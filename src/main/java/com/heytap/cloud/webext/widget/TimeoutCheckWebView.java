/*
 * WebView subclass that adds a scroll callback, a version-guarded force-dark switch, a
 * theme-change hook passed to H5ThemeHelper, and an over-scroll setter that never throws.
 * onScrollChanged runs the superclass first and then reports the new and old offsets to the single
 * listener set through setOnScrollListener.
 */
package com.heytap.cloud.webext.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;

import com.heytap.fennevex.view.UwsCheckWebView;
import com.heytap.webview.extension.theme.H5ThemeHelper;

import logging.Logger;

public class TimeoutCheckWebView extends UwsCheckWebView {

    static private String TAG = "TimeoutCheckWebView";

    private volatile boolean checkEnabled = false;

    private OnScrollListener scrollListener;

    public TimeoutCheckWebView(Context context) {
        super(context);
    }

    public TimeoutCheckWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeoutCheckWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void notifyThemeChanged(Activity activity, Configuration newConfig) {
        H5ThemeHelper.notifyThemeChanged(activity, newConfig);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    /**
     * setForceDarkAllowed exists from Android 10 (API 29); on older versions this call does
     * nothing.
     */
    public void setForceDarkAllow(boolean allow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(allow);
        }
    }

    /**
     * Only one listener is kept; a new call replaces it, and null stops reporting.
     */
    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Any exception from the superclass setter is logged and swallowed, so callers never see it
     * and the mode may stay unchanged.
     */
    @Override
    public void setOverScrollMode(int mode) {
         try {
           super.setOverScrollMode(mode);
         } catch (Exception e) {
             Logger.error(TAG,e.getMessage());
         }
    }
    public interface OnScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }
}
