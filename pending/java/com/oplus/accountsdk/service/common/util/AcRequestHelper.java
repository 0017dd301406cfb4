/*
 * Sends an IpcRequest to a remote account service binder and turns the reply into an AcApiResponse
 * for the caller's ResultCallback. sendRequest traces the entry, fetches the binder from
 * BinderManager, registers a CallbackHolder under rTag and attaches serialized basic info before
 * calling execute with a ResultReceiver. Each reply first stores any SDK config in shared
 * preferences and is then classified. A success is deserialized into the requested class and a
 * plain error is passed on. Code -32001 launches the returned Intent through jumpIntent, and the
 * launched page reports back into the same receiver. A missing binder or an exception during
 * execute is reported to the callback and traced.
 */
package com.oplus.accountsdk.service.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.oplus.accountsdk.base.account.CallbackHolder;
import com.oplus.accountsdk.base.account.ResultCallback;
import com.oplus.accountsdk.base.account.beans.AcApiResponse;
import com.oplus.accountsdk.base.common.util.AcLogUtil;
import com.oplus.accountsdk.base.common.util.AppInfoSerializer;
import com.oplus.accountsdk.base.common.util.DeviceInfoUtil;
import com.oplus.accountsdk.service.account.BinderIpcLogEvents;
import com.oplus.accountsdk.service.account.trace.AcIdTraceManager;
import com.platform.usercenter.account.ams.ipc.AcBasicInfoBean;
import com.platform.usercenter.account.ams.ipc.AcResultHelper;
import com.platform.usercenter.account.ams.ipc.IAmsBinder;
import com.platform.usercenter.account.ams.ipc.IpcRequest;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;

import java.lang.ref.WeakReference;

/**
 * 远端请求工具类：负责远端请求，接收结果，并进行结果分类的工具类。
 */
public class AcRequestHelper {

    private static final String TAG = "AcRequestHelper";

    /**
     * 构建业务参数bean.
     * @param context 上下文.
     */
    public static AcBasicInfoBean createBasicInfo(Context context) {
        String appUniqueId = DeviceInfoUtil.getAppUniqueId(context);
        String brand = DeviceInfoUtil.getBrand(context);
        String model = DeviceInfoUtil.getModel(context);
        // The same literal is sent by the header interceptor as X-SDK-VERSION.
        String prodVersion = "3.1.2";
        return new AcBasicInfoBean(appUniqueId, brand, model, prodVersion);
    }

    /**
     * 跳转Intent.
     *
     * @param rTag 本次请求对应的rTag.
     * @param contextWeakReference 弱关联的Context.
     * @param intent 跳转的Intent对象.
     * @param receiver 跳转需要的ResultReceiver.
     * @param callback 结果回调.
     * @param <T> 范型.
     */
    private static <T> void jumpIntent(String rTag,
                                       WeakReference<Context> contextWeakReference,
                                       Intent intent,
                                       ResultReceiver receiver,
                                       final ResultCallback<AcApiResponse<T>> callback) {
        // Each failure path here reports through the callback instead of throwing, so the caller
        // always gets exactly one answer from this step.
        if (intent == null) {
            AcLogUtil.e(TAG, "jumpIntent failed: intent is null", rTag);
            callback.call(new AcApiResponse<T>(ResponseEnum.ERROR_JUMP_INTENT_NULL, null));
            return;
        }
        Context context = contextWeakReference.get();
        if (context == null) {
            AcLogUtil.e(TAG, "jumpIntent failed: context is null", rTag);
            callback.call(new AcApiResponse<T>(ResponseEnum.ERROR_JUMP_CONTEXT_ERROR, null));
            return;
        }
        // Starting an Activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            AcLogUtil.e(TAG, "jumpIntent in newTask: context is not Activity", rTag);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_RESULT_RECEIVER", copyReceiver(receiver));
            try {
                context.startActivity(intent);
            } catch (Throwable e) {
                AcLogUtil.e(TAG, "jumpIntent error", e, rTag);
                callback.call(new AcApiResponse<T>(ResponseEnum.ERROR_JUMP_UNKNOWN, null));
            }
            return;
        }
        // The receiver is copied through a Parcel before it is attached to the Intent. The
        // launched page therefore sends its result back into the original receiver's
        // onReceiveResult.
        intent.putExtra("KEY_RESULT_RECEIVER", copyReceiver(receiver));
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            AcLogUtil.e(TAG, "jumpIntent error", e, rTag);
            callback.call(new AcApiResponse<T>(ResponseEnum.ERROR_JUMP_UNKNOWN, null));
        }
    }

    /**
     * Writing a ResultReceiver and reading it back gives a plain ResultReceiver that forwards send
     * calls over a binder to the original. The Intent extra then carries no anonymous subclass
     * that the target process would have to unmarshal.
     */
    private static ResultReceiver copyReceiver(ResultReceiver receiver) {
        Parcel parcel = Parcel.obtain();
        receiver.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ResultReceiver newResultReceiver = ResultReceiver.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return newResultReceiver;
    }

    @SuppressWarnings("ConstantConditions")
    public static <R> void sendRequest(boolean needJump,
                                final Context context, final WeakReference<Context> weakContext,
                                final IpcRequest request,
                                AcBasicInfoBean basicInfo,
                                final Class<R> clazz,
                                final String rTag,
                                String entryInfo,
                                final ResultCallback<AcApiResponse<R>> callback) {
        // The binder is looked up with the application Context, while weakContext is kept only for
        // launching a jump page.
        final Context applicationContext = context.getApplicationContext();
        AcIdTraceManager.getInstance(context).report(basicInfo.bizAppId, rTag,
                BinderIpcLogEvents.entryLog(entryInfo));
        // With needJump the binder lookup is told a jump may follow; its exact effect is up to
        // BinderManager.
        IAmsBinder iAmsBinder = BinderManager.getInstance().getBinder(applicationContext, needJump, rTag);
        if (iAmsBinder == null) {
            AcLogUtil.e(TAG, "request error: binder is null", rTag);
            AcApiResponse<R> acApiResponse = new AcApiResponse<>(ResponseEnum.REMOTE_UNKNOWN_ERROR.getCode(),
                    "require binder is null", null);
            callback.call(acApiResponse);
            // The outcome text comes from isSuccess on the error response that was just built, so
            // it matches what the callback received.
            String result = acApiResponse.isSuccess() ? "success" : "fail";
            AcIdTraceManager.getInstance(context).report(basicInfo.bizAppId, rTag,
                    BinderIpcLogEvents.resultLog(result, "" + acApiResponse.getCode(), acApiResponse.getMsg()));
            return;
        }

        // This adapter lets BinderManager hold an untyped callback; it casts back to
        // AcApiResponse<R> unchecked.
        ResultCallback<Object> resultCallback = new ResultCallback<Object>() {
            @Override
            public void call(Object o) {
                callback.call((AcApiResponse<R>) o);
            }
        };
        // The holder is registered before execute and removed on each final path below. On the
        // -32001 jump path it stays registered until the jump's own reply arrives.
        final CallbackHolder callbackHolder = new CallbackHolder(rTag, resultCallback);
        BinderManager.getInstance().addCallback(callbackHolder);

        request.setBasicInfo(AppInfoSerializer.serialize(basicInfo));
        try {
            // The receiver keeps the caller's callback only weakly, so a caller that drops its
            // callback gets no answer and the result is only traced.
            final WeakReference<ResultCallback<AcApiResponse<R>>> callbackWeakReference = new WeakReference<ResultCallback<AcApiResponse<R>>>(callback);
            iAmsBinder.execute(request, new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // The SDK config is saved before anything else, even when the callback is
                    // already gone.
                    saveSdkConfig(context, resultData);
                    String result = resultData.getString("KEY_RESULT");
                    String message = resultData.getString("Message");
                    final ResultCallback<AcApiResponse<R>> rCallback = callbackWeakReference != null ? callbackWeakReference.get() : null;
                    if (rCallback == null) {
                        AcLogUtil.e(TAG, "onReceiveResult error: callback is null ", rTag);
                        String result2 = "fail";
                        AcIdTraceManager.getInstance(context).report(basicInfo.bizAppId, rTag,
                                BinderIpcLogEvents.resultLog(result2, "" + resultCode, message + ",but callback is null"));
                        return;
                     } else {
                         // -32001：需要跳转页面，结果在跳转后再上报
                         if (resultCode != -32001) {
                             // Code -32001 is left out of tracing here because the reply that
                             // follows the jump is traced when it arrives in this same receiver.
                             String result3 = (resultCode == ResponseEnum.SUCCESS.getCode()) ? "success" : "fail";
                             AcIdTraceManager.getInstance(context).report(basicInfo.bizAppId, rTag,
                                     BinderIpcLogEvents.resultLog(result3, resultCode + "", message + ""));
                         }
                     }

                    if (resultCode != ResponseEnum.SUCCESS.getCode()) {
                        AcLogUtil.e(TAG, "onReceiveResult error: code " + resultCode + ", msg " + message, rTag);
                         // A -32001 reply means the remote side needs a page shown, and the Intent
                         // for it travels inside resultData.
                         if (resultCode == -32001) {
                            Intent intent = AcResultHelper.getJumpAction(resultData);
                            // Without needJump no Context for a jump is expected, so the request
                            // ends with ERROR_JUMP_CONTEXT_ERROR.
                            if (!needJump) {
                                AcLogUtil.e(TAG, "contextRef is null needJump = " + needJump, rTag);
                                BinderManager.getInstance().removeCallback(callbackHolder);
                                rCallback.call(new AcApiResponse<R>(ResponseEnum.ERROR_JUMP_CONTEXT_ERROR, null));
                                return;
                            } else {
                                WeakReference<Context> contextWeakReference = weakContext;
                                Context fromContext = contextWeakReference.get();
                                if (fromContext == null) {
                                    AcLogUtil.e(TAG, "contextRef is null needJump = " + needJump, rTag);
                                    BinderManager.getInstance().removeCallback(callbackHolder);
                                    rCallback.call(new AcApiResponse<R>(ResponseEnum.ERROR_JUMP_CONTEXT_ERROR, null));
                                    return;
                                }

                                // Passing this receiver lets the launched page's final result
                                // re-enter onReceiveResult and complete the callback there.
                                jumpIntent(rTag, contextWeakReference, intent, this, rCallback);
                            }
                        } else {
                            // For any other non-success code the remote code and message are
                            // handed through unchanged, with null data.
                            BinderManager.getInstance().removeCallback(callbackHolder);
                            rCallback.call(new AcApiResponse<R>(resultCode, message, null));
                        }

                    } else {
                        BinderManager.getInstance().removeCallback(callbackHolder);
                        // The KEY_RESULT string is deserialized into clazz, and a null result
                        // still counts as SUCCESS.
                        R data = AppInfoSerializer.deserialize(result, clazz);
                        AcLogUtil.i(TAG, "onReceiveResult, data is null? " + (data == null), rTag);
                        rCallback.call(new AcApiResponse<R>(ResponseEnum.SUCCESS, data));
                    }
                }
            });
        } catch (Throwable throwable) {
            AcApiResponse<R> acApiResponse;
            // A DeadObjectException means the remote process died, so it maps to
            // REMOTE_SERVICE_DEAD; any other throwable maps to REMOTE_UNKNOWN_ERROR with its
            // toString.
            if (throwable instanceof DeadObjectException) {
                AcLogUtil.e(TAG, "request error: binder is dead", rTag);
                acApiResponse = new AcApiResponse<>(ResponseEnum.REMOTE_SERVICE_DEAD.getCode(),
                        throwable.getMessage(), null);
            } else {
                AcLogUtil.e(TAG, "request error: " + throwable, rTag);
                acApiResponse = new AcApiResponse<>(ResponseEnum.REMOTE_UNKNOWN_ERROR.getCode(),
                        throwable.toString(), null);
            }
            // Here the strongly held callback is used, because no reply will ever reach the
            // receiver.
            BinderManager.getInstance().removeCallback(callbackHolder);
            callback.call(acApiResponse);

            // The exception trace reuses entryInfo so it can be matched with the entry log written
            // at the start.
            AcIdTraceManager.getInstance(context).report(basicInfo.bizAppId, rTag,
                    BinderIpcLogEvents.exceptionLog(entryInfo, "exception: " + throwable.getMessage()));

        }
    }

    // 保存一些 sdk config 到 sp
    private static void saveSdkConfig(Context context, Bundle resultData) {
        // A missing key yields the "" default, and an empty or null value returns early, leaving
        // any earlier stored config in place.
        String sdkConfig = resultData.getString("KEY_SDK_CONFIG", "");
        if (sdkConfig == null || TextUtils.isEmpty(sdkConfig)) {
            AcLogUtil.e(TAG, "no sdk config");
            return;
        }
        // A non-empty value overwrites SP_KEY_SDK_CONFIG on every reply that carries one.
        SharedPrefsHelper.getInstance().getPreference(context).putString("SP_KEY_SDK_CONFIG", sdkConfig);
    }

}
