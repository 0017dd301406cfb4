/*
 * Forwards every call to ToastUtils. The show, showToast and checkNetwork methods map to the
 * ToastUtils methods of the same names, and the other names are aliases of showToast or
 * checkNetwork.
 */
package com.cloud.base.commonsdk.baseutils;

import android.content.Context;

import com.heytap.cloud.ui.utils.ToastUtils;

/** The drive module's toast helper: the same toasts as {@link ToastUtils}. */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, CharSequence text) {
        ToastUtils.show(context, text);
    }

    /**
     * Forwards to ToastUtils.show, not showToast; these are two separate ToastUtils methods.
     */
    public static void show(Context context, int resId) {
        ToastUtils.show(context, resId);
    }

    public static void showToast(Context context, int resId) {
        ToastUtils.showToast(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        ToastUtils.showToast(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        ToastUtils.showToast(context, text);
    }

    public static void showToastMessage(Context context, CharSequence text) {
        ToastUtils.showToast(context, text);
    }

    public static void showToastText(Context context, CharSequence text) {
        ToastUtils.showToast(context, text);
    }

    /**
     * Shows the resource's text without checking the network itself.
     */
    public static void showNoNetworkToast(Context context, int resId) {
        ToastUtils.showToast(context, resId);
    }

    /** True when a network is connected; else shows the toast and answers false. */
    public static boolean checkNetwork(Context context, int resId) {
        // The network test and the toast both happen inside ToastUtils; this returns its answer
        // unchanged.
        return ToastUtils.checkNetwork(context, resId);
    }

    /**
     * Same call as checkNetwork; checkNetworkWithToast below is another alias.
     */
    public static boolean checkNetworkAndToast(Context context, int resId) {
        return ToastUtils.checkNetwork(context, resId);
    }

    public static boolean checkNetworkWithToast(Context context, int resId) {
        return ToastUtils.checkNetwork(context, resId);
    }
}
