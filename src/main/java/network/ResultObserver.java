/*
 * Turns the stream of one cloud call into two callbacks. A succeeded envelope goes to onSuccess; a
 * failed envelope goes to onFailure with the server's own code and message. A null envelope or a
 * stream error reports CODE_EXCEPTION. The Disposable handed to onSubscribe is not kept.
 */
package network;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import logging.Logger;

/** Observes one call of the cloud service: a succeeded response gives its data, anything else a failure code. */
public abstract class ResultObserver<T> implements Observer<CloudAppBaseResponse<T>> {
    public static final int CODE_EXCEPTION = -1;

    public abstract void onSuccess(T data);

    public abstract void onFailure(int errCode, String errMsg);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(CloudAppBaseResponse<T> response) {
        if (response != null && response.isSucceed()) {
            onSuccess(response.data);
        } else if (response == null) {
            onFailure(CODE_EXCEPTION, "empty response");
        } else {
            onFailure(response.code, response.errmsg);
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger.error("ResultObserver", "request failed: " + e);
        // e.getMessage() may be null, so errMsg can arrive as null on this path.
        onFailure(CODE_EXCEPTION, e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
