package com.cloud.base.commonsdk.atlas;

/** Result of one request to the shared-album server. */
public interface AtlasReqCallBack<T> {

    void onSuccess(T response);

    void onFailure(int code, String message);
}
