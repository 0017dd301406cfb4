/*
 * Bound service that exposes IAppMainRemoteService across processes; each incoming call is handed
 * to AppMainRemoteDispatcher with the application context.
 */
package com.heytap.cloud.remote;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import utils.CloudLog;

public class AppMainService extends Service {

    private final IAppMainRemoteService.Stub binder = new IAppMainRemoteService.Stub() {
        @Override
        public Bundle call(CmdParam cmdParam) throws RemoteException {
            return AppMainRemoteDispatcher.getInstance().dispatch(getApplicationContext(), cmdParam);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        CloudLog.info("AppMainService", "onBind");
        // Every bind gets the same stub instance regardless of the intent, so all clients share
        // one binder.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CloudLog.info("AppMainService", "onCreate");
    }
}
