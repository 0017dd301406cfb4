/*
 * Bound service that talks to another process through Messengers. onCreate starts a HandlerThread
 * named after the subclass and wraps a handler on its looper in the messenger that onBind returns.
 * Incoming requests therefore run on that thread rather than the main one. Each request with code
 * 808 is routed by its operate type to one of three abstract hooks, and replies go out with the
 * same code through sendBundle.
 */
package com.heytap.cloud.usercenter;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.heytap.cloud.commonbase.utils.GsonUtil;

import app.agent.ipc.ServiceMessageHandler;

public abstract class AbsRemoteCloudService extends Service {

    protected Messenger messenger;

    private HandlerThread handlerThread;

    protected abstract void onContactQuery(Messenger messenger);

    protected abstract void onContactMerge(String contactMergeType);

    protected abstract void onCloudGuideStatus(boolean showGuide);

    @Override
    public IBinder onBind(Intent intent) {
        // messenger is set in onCreate, which the system runs before any bind.
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handlerThread = new HandlerThread(getClass().getSimpleName());
        handlerThread.start();
        ServiceMessageHandler serviceMessageHandler = new ServiceMessageHandler<Service>(handlerThread.getLooper(), this) {

            @Override
            protected void handleMessage(Message msg, Service service) {
                handleRequest(msg);
            }

        };
        messenger = new Messenger(serviceMessageHandler);

    }

    @Override
    public void onDestroy() {
        // Quitting stops the looper, so messages still queued are not handled.
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        super.onDestroy();
    }

    private void handleRequest(Message msg) {
        // Only code 808 is handled; other messages are ignored.
        if (msg == null || msg.what != 808) {
            return;
        }

        Bundle data = msg.getData();
        // The class loader is set before reading so that values parcelled with this app's classes
        // can be unpacked.
        data.setClassLoader(getClassLoader());
        String operEType = data.getString("EXTRA_OPERATE_TYPE");
        // The query type is matched ignoring case, while the other two types must match exactly. A
        // merge request with an empty or missing merge type is dropped.
        if ("OPERATE_TYPE_QUERY_DATA".equalsIgnoreCase(operEType)) {
            onContactQuery(msg.replyTo);
        } else if ("OPERATE_TYPE_START_MERGE".equals(operEType)) {
            String contactMergeType = data.getString("EXTRA_START_CONTACT_MERGE_TYPE");
            if (!TextUtils.isEmpty(contactMergeType)) {
                onContactMerge(contactMergeType);
            }
        } else if ("OPERATE_TYPE_CLOUD_GUIDE_STATUS".equals(operEType)) {
            onCloudGuideStatus(data.getBoolean("KEY_EXTRA_RESULT_CLOUD_GUIDE_SHOW"));
        }
    }

    protected void sendContactQuery(Messenger messenger, boolean withDetail, int offset, int limit) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_OPERATE_TYPE", "OPERATE_TYPE_QUERY_DATA");

        // The same query goes into the bundle twice, once as a Parcelable and once as JSON text.
        CloudGuideOperateContract$ContactQuery query = new CloudGuideOperateContract$ContactQuery();
        query.offset = offset;
        query.limit = limit;
        query.withDetail = withDetail;
        bundle.putParcelable("EXTRA_RESULT_QUERY_CONTACT_DATA", query);
        bundle.putString("EXTRA_RESULT_QUERY_STRING_CONTACT_DATA", GsonUtil.toJson2(query));

        sendBundle(messenger, bundle);
    }

    protected void sendBundle(Messenger messenger, Bundle bundle) {
        // A null messenger, such as a request sent without replyTo, makes this a no-op. A failed
        // send is only printed.
        if (messenger == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 808;
        msg.setData(bundle);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }
}
