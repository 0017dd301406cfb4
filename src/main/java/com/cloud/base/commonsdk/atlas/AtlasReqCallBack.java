package com.cloud.base.commonsdk.atlas;

/** Result of one request to the shared-album server. */
public interface AtlasReqCallBack<T> {

    void onSuccess(T response);

    void onError(int code, String message);
}
