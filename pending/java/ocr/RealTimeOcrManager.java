/*
 * Answers every OCR request, sync or async, with the same not-supported outcome: error code 4002
 * and a fixed message. Sync calls return a new CloudOcrResult built for that call. Async calls
 * pass the same code and message to the observer's onError. None of the methods read their
 * context, bitmap, path or token arguments.
 */
package ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;

import com.heytap.cloud.sdk.realtimeocr.CloudOcrResult;
import com.heytap.cloud.sdk.realtimeocr.IOcrObserver;

import utils.CloudLog;

public class RealTimeOcrManager {
    private static volatile RealTimeOcrManager instance;

    private RealTimeOcrManager() {
    }

    private CloudOcrResult createUnsupportedResult() {
        CloudOcrResult result = new CloudOcrResult();
        result.mErrorCode = 4002;
        result.mErrMsg = "OCR feature is no longer supported.";
        return result;
    }

    /**
     * Double-checked locking: the volatile field lets threads that read it outside the lock see an
     * instance built inside it, and the second null check stops two racing callers from each
     * creating one.
     */
    public static RealTimeOcrManager getInstance() {
        if (instance == null) {
            synchronized (RealTimeOcrManager.class) {
                if (instance == null) {
                    instance = new RealTimeOcrManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null observer is only logged, and a RemoteException from onError is logged and swallowed,
     * so the async methods never throw to their caller.
     */
    private void notifyUnsupported(IOcrObserver observer) {
        if (observer == null) {
            CloudLog.error("RealTimeOcrManager", "ocr failed. observer == null");
            return;
        }
        try {
            observer.onError(4002, "OCR feature is no longer supported.");
        } catch (RemoteException e) {
            CloudLog.error("RealTimeOcrManager", "observer.onError failed. error = " + e.getMessage());
        }
    }

    public CloudOcrResult recognizeBitmap(Context context, Bitmap bitmap, String from, String id, String ocrToken) {
        return createUnsupportedResult();
    }

    public void recognizeBitmapAsync(Context context, Bitmap bitmap, String from, String id, String ocrToken, IOcrObserver observer) {
        notifyUnsupported(observer);
    }

    public CloudOcrResult recognizeFile(Context context, String path, String from, String id, String ocrToken) {
        return createUnsupportedResult();
    }

    public void recognizeFileAsync(Context context, String path, String from, String id, String ocrToken, IOcrObserver observer) {
        notifyUnsupported(observer);
    }
}
