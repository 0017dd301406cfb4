/*
 * Forwards each call to ToastUtils: show goes to ToastUtils.show, and every other method goes to
 * ToastUtils.showToast with the same text or resource id.
 */
package com.cloud.base.commonsdk.baseutils;

import android.content.Context;

import com.heytap.cloud.ui.utils.ToastUtils;

/** The backup and device screens' toast helper: the same toasts as {@link ToastUtils}. */
public final class ToastUtil2 {

    private ToastUtil2() {
    }

    /**
     * The only method here that uses ToastUtils.show rather than showToast.
     */
    public static void show(Context context, CharSequence text) {
        ToastUtils.show(context, text);
    }

    /**
     * showToastRes and showShortToast below make this same call.
     */
    public static void showToast(Context context, int resId) {
        ToastUtils.showToast(context, resId);
    }

    /**
     * showTextToast and showMessageToast below make this same call.
     */
    public static void showToast(Context context, CharSequence text) {
        ToastUtils.showToast(context, text);
    }

    public static void showToastRes(Context context, int resId) {
        ToastUtils.showToast(context, resId);
    }

    public static void showShortToast(Context context, int resId) {
        ToastUtils.showToast(context, resId);
    }

    public static void showTextToast(Context context, CharSequence text) {
        ToastUtils.showToast(context, text);
    }

    public static void showMessageToast(Context context, CharSequence text) {
        ToastUtils.showToast(context, text);
    }
}
