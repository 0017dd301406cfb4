package g3;

import network.ResultObserver;

/** A ResultObserver whose failure may be taken either as onFailure or as onError. */
public abstract class ApiCallback<T> extends ResultObserver<T> {
    public void onError(int errorCode, String errorMessage) {
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        onError(errCode, errMsg);
    }
}
