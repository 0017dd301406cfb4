package com.cloud.base.commonsdk.atlas;

/** A request callback whose failure arrives as onError. */
public abstract class ResultCallback<T> implements AtlasReqCallBack<T> {
    public abstract void onError(int code, String message);

    @Override
    public void onFailure(int code, String message) {
        onError(code, message);
    }
}
