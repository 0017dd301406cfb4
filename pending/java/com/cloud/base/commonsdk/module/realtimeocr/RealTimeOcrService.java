/*
 * Bound service that exposes OCR to other processes through an IOcrService binder. Each bind first
 * asks the intercept checker and withholds the binder while interception is on. Each entry point
 * prefixes the caller's app name into an upload name and passes the work to the RealTimeOcrManager
 * singleton with the application context. The blocking variants return the result on the binder
 * thread. The async variants move the work to ThreadUtils and report through the client's
 * IOcrObserver.
 */
package com.cloud.base.commonsdk.module.realtimeocr;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.heytap.cloud.sdk.realtimeocr.CloudOcrResult;
import com.heytap.cloud.sdk.realtimeocr.IOcrObserver;
import com.heytap.cloud.sdk.realtimeocr.IOcrService;

import utils.CloudLog;
import ocr.RealTimeOcrManager;
import ocr.config.OcrInterceptConfig;
import thread.ThreadUtils;

public class RealTimeOcrService extends Service {
    private static final String TAG = "RealTimeOcrService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (CloudLog.printLogEnabled) {
            CloudLog.debug(TAG, "onBind");
        }
        // Returning null refuses the binding, so the client gets no IOcrService. The check runs
        // again on every bind.
        if (OcrInterceptConfig.checker.isIntercepted()) {
            return null;
        }
        return ocrStub;
    }

    IOcrService.Stub ocrStub = new IOcrService.Stub() {

        // Prepends a fixed prefix, so appName "notes" gives "com.heytap.cloud-notes". A null
        // appName yields "com.heytap.cloud-null" through string concatenation.
        private String buildUploadName(String appName) {
            String prefix = "com.heytap.cloud-";
            String uploadName = prefix + appName;
            CloudLog.info(TAG, "uploadName = " + uploadName);
            return uploadName;
        }

        @Override
        public CloudOcrResult ocrBlocking(Bitmap bitmap, String loadId, String appName, String imageName) throws RemoteException {
            CloudLog.debug(TAG, "==================== mOcrEngine ocr ====================");
            // Runs recognition on the calling binder thread and returns its result directly, so
            // the remote caller waits until it finishes.
            return RealTimeOcrManager.getInstance().recognizeBitmap(getApplicationContext(), bitmap, loadId, buildUploadName(appName), imageName);
        }

        @Override
        public void ocrAsync(Bitmap bitmap, String loadId, String appName, String imageName, IOcrObserver observer) throws RemoteException {
            CloudLog.warn(TAG, "===================== mOcrEngine ocr ====================");
            // Queues the work so this binder call returns at once. The result reaches the client
            // only through the observer, not through a return value.
            ThreadUtils.execute(() -> recognizeBitmapAsync(bitmap, loadId, appName, imageName, observer));
        }

        private void recognizeBitmapAsync(Bitmap bitmap, String loadId, String appName, String imageName, IOcrObserver observer) {
            RealTimeOcrManager.getInstance().recognizeBitmapAsync(getApplicationContext(), bitmap, loadId,
                    buildUploadName(appName), imageName, observer);
        }

        @Override
        public CloudOcrResult ocrWithPathBlocking(String imagePath, String loadId, String appName, String imageName) throws RemoteException {
            CloudLog.warn(TAG, "==================== mOcrEngine ocrWithPath ====================");
            // Same as ocrBlocking, but the manager reads the image from imagePath instead of
            // receiving a Bitmap.
            return RealTimeOcrManager.getInstance().recognizeFile(getApplicationContext(), imagePath, loadId, buildUploadName(appName), imageName);
        }

        @Override
        public void ocrWithPathAsync(String imagePath, String loadId, String appName, String imageName, IOcrObserver observer) throws RemoteException {
            CloudLog.warn(TAG, "==================== mOcrEngine ocrWithPath ====================");
            // Like ocrAsync, this returns immediately and leaves the file read and recognition to
            // the worker thread.
            ThreadUtils.execute(() -> recognizePathAsync(imagePath, loadId, appName, imageName, observer));
        }

        private void recognizePathAsync(String imagePath, String loadId, String appName, String imageName, IOcrObserver observer) {
            RealTimeOcrManager.getInstance().recognizeFileAsync(getApplicationContext(), imagePath, loadId,
                    buildUploadName(appName), imageName, observer);
        }
    };
}
