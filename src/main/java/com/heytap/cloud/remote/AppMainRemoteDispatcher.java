/*
 * Routes commands that arrive through AppMainService to a RemoteCaller chosen by the command
 * string, and returns that caller's Bundle. The single instance is created lazily with
 * double-checked locking, and its constructor fills a static command map once.
 */
package com.heytap.cloud.remote;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import eventcall.EventBusCaller;
import utils.CloudLog;

class AppMainRemoteDispatcher {

    private static volatile AppMainRemoteDispatcher instance;

    public static AppMainRemoteDispatcher getInstance() {
        if (instance == null) {
            synchronized (AppMainRemoteDispatcher.class) {
                if (instance == null) {
                    instance = new AppMainRemoteDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Static and filled only while empty, so a second construction would not register callers
     * twice. The only key is postEventBus.
     */
    private static final Map<String, RemoteCaller> callers = new HashMap<>();

    private AppMainRemoteDispatcher() {
        // register caller
        registerCallers();
    }

    private synchronized void registerCallers() {
        if (callers.isEmpty()) {
            callers.put("postEventBus", new EventBusCaller());
        }
    }

    public Bundle dispatch(Context context, CmdParam cmdParam) {
        RemoteCaller remoteCaller = callers.get(cmdParam.getCommand());
        CloudLog.info("AppMainRemoteDispatcher", "dispatchCall cmd:" + cmdParam.getCommand() + ", remoteCaller:" + remoteCaller);
        if (remoteCaller != null) {
            return remoteCaller.call(context, cmdParam.getExtras());
        }
        // An unknown command yields a null Bundle, which the binder reply encodes with a 0 marker.
        return null;
    }
}
