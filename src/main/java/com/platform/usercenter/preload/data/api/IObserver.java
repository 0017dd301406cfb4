/*
 * Callback that receives a single result of type T through onResult.
 */
package com.platform.usercenter.preload.data.api;

public interface IObserver<T> {
    /**
     * 回调结果
     */
    void onResult(T t);
}
