package com.heytap.cloudkit.libcommon.netrequest;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/**
 * 云空间SDK 网络请求接口
 *
 * @param <T> 返回参数
 */
public interface CloudCallback<T> {
    /**
     * 请求成功【请求返回码为成功】。
     *
     * @param result 返回参数
     */
    void onSuccess(@NonNull T result);

    /**
     * 请求失败【请求返回码为为失败】。
     */
    void onError(@NonNull CloudKitError error);
}
