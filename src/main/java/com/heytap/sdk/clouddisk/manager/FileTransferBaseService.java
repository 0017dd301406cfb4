/*
 * A bound Android service that receives file-transfer status updates from another process over a
 * Messenger and hands them to a subclass. After a package check passes, onCreate builds a handler
 * on the main looper and wraps it in a Messenger. onBind then returns that Messenger's binder.
 * MessageHandler unpacks each incoming message into a list of FileStatusParams and a batch
 * description and passes both to notifyFilesStatus.
 */
package com.heytap.sdk.clouddisk.manager;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.sdk.clouddisk.FileStatusParams;

import cloud.nortatec.CloudSdkLog;
import cloud.nortatec.PackageChecker;
import cloud.nortatec.WeakRefHandler;

import java.util.List;

public abstract class FileTransferBaseService extends Service {
    /**
     * Shared with subclasses; set by initHandler during onCreate, before the Messenger wraps it.
     */
    protected Handler handler;

    private Messenger messenger;
    private IBinder binder;

    /**
     * Runs on the main looper with values read from the message bundle; either argument is null
     * when its key is absent from the bundle.
     */
    protected abstract void notifyFilesStatus(List<FileStatusParams> files, String batchDes);

    /**
     * Subclasses may override this to install their own handler; if handler is left null, onCreate
     * creates no Messenger.
     */
    protected void initHandler() {
        handler = new MessageHandler(this, this.getMainLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // When the check fails the client gets a null binder and so cannot send messages.
        if (!PackageChecker.isCloudServiceLegal(this)) {
            return null;
        } else {
            // The binder is cached, so every later bind returns the same one from the single
            // Messenger.
            if(binder == null){
                CloudLogUtils.i("FileTransferBaseService", "onBind");
                binder = messenger.getBinder();
            }
            return binder;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Returning here leaves handler and messenger unset for the rest of the service's life.
        if (!PackageChecker.isCloudServiceLegal(this)) {
            return;
        }
        CloudLogUtils.d("FileTransferBaseService", "onCreate");
        initHandler();
        if (handler != null) {
            messenger = new Messenger(handler);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!PackageChecker.isCloudServiceLegal(this)) {
            return;
        }
        CloudLogUtils.i("FileTransferBaseService", "onDestroy");
    }

    /**
     * Extends WeakRefHandler, which hands the service to onMessage as outer.
     */
    protected static class MessageHandler extends WeakRefHandler<FileTransferBaseService>{

        public MessageHandler(FileTransferBaseService outer, Looper looper) {
            super(outer,looper);
        }

        @Override
        protected void onMessage(Message msg, FileTransferBaseService outer) {
            CloudLogUtils.d("FileTransferBaseService", "PushMessengerHandler handleMessage " + msg.what + ", msg.arg1:" + msg.arg1);
            Bundle data = msg.getData();
            // Lets the bundle unparcel FileStatusParams with this library's class loader rather
            // than the default one.
            data.setClassLoader(this.getClass().getClassLoader());

            CloudLogUtils.d("FileTransferBaseService", "handleMessage() msg id = " + msg.what + ", msgType = " + msg.arg1);

            // Only messages whose what equals 101 are forwarded; any other message is logged and
            // dropped.
            if(msg.what != 101){
                CloudSdkLog.debug("FileTransferBaseService", "message not processed");
                return;
            }

            // get bundle
            final List<FileStatusParams> fileStatusParamsList = data.getParcelableArrayList("DalneTiaShareConstants_KEY_FILES_STATUS");
            final String batchDes = data.getString("DalneTiaShareConstants_KEY_BATCH_DES");

            outer.notifyFilesStatus(fileStatusParamsList, batchDes);
        }
    }
}
