/*
 * Shows short toasts from a text or a string resource, through many same-behaviour public aliases
 * that all end in the two private toast overloads. Each call first passes its context through
 * context(), which remembers an application context so a later call with a null context still has
 * one. Text shows at once on the main thread and is otherwise posted to it through one shared
 * main-looper Handler. checkNetwork pairs a connectivity test with a toast when it fails.
 */
package com.heytap.cloud.ui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows short toasts from any thread: off the main thread the toast is posted to it.
 * The application context of the last caller is kept for callers that pass no context.
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Written by each call that passes a context, read by calls that pass null; null until the
     * first such call.
     */
    private static Context sAppContext;

    private ToastUtils() {
    }

    private static Context context(Context context) {
        if (context != null) {
            // Falls back to the given context itself only when getApplicationContext returns null.
            sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // This toast still uses the caller's own context; only the remembered copy is the
            // application context.
            return context;
        }
        return sAppContext;
    }

    private static void toast(Context context, CharSequence text) {
        final Context ctx = context(context);
        // Nothing shows without a context from either source, or for null or empty text.
        if (ctx == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        } else {
            // The toast appears on a later turn of the main loop, after the calling thread has
            // moved on.
            MAIN.post(() -> Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show());
        }
    }

    private static void toast(Context context, int resId) {
        Context ctx = context(context);
        // Resource id 0 is skipped. getText keeps styled spans, and the text overload repeats the
        // context step on ctx.
        if (ctx != null && resId != 0) {
            toast(ctx, ctx.getText(resId));
        }
    }

    public static void show(Context context, CharSequence text) {
        toast(context, text);
    }

    public static void show(Context context, int resId) {
        toast(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        toast(context, text);
    }

    public static void showToast(Context context, int resId) {
        toast(context, resId);
    }

    public static void showText(Context context, CharSequence text) {
        toast(context, text);
    }

    public static void showTextToast(Context context, CharSequence text) {
        toast(context, text);
    }

    public static void showTextToast(Context context, int resId) {
        toast(context, resId);
    }

    public static void showToastText(Context context, CharSequence text) {
        toast(context, text);
    }

    public static void showToastMessage(Context context, CharSequence text) {
        toast(context, text);
    }

    public static void showRes(Context context, int resId) {
        toast(context, resId);
    }

    public static void showResToast(Context context, int resId) {
        toast(context, resId);
    }

    public static void showShort(Context context, int resId) {
        toast(context, resId);
    }

    public static void showToastById(Context context, int resId) {
        toast(context, resId);
    }

    public static void showWarningToast(Context context, int resId) {
        toast(context, resId);
    }

    public static void showErrorToast(Context context, int resId) {
        toast(context, resId);
    }

    /** Posts the toast to the main thread even when called on it. */
    public static void postToast(Context context, int resId) {
        final Context ctx = context(context);
        if (ctx != null) {
            // Posting even from the main thread defers the toast until the current work returns;
            // inside, toast() finds itself on the main thread and shows it directly.
            MAIN.post(() -> toast(ctx, resId));
        }
    }

    /** True when a network is connected; else shows the toast and answers false. */
    public static boolean checkNetwork(Context context, int resId) {
        Context ctx = context(context);
        // A null ctx counts as offline, and the toast that follows then does nothing.
        if (isNetworkConnected(ctx)) {
            return true;
        }
        toast(ctx, resId);
        return false;
    }

    static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // First checks the active network's capabilities for internet access; when they are
        // missing or lack it, the older NetworkInfo check decides.
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return true;
        }
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
