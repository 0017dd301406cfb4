// Stand-in for the push service client: the app's service the phone's push service starts with a message.
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

/**
 * The push service starts this service with the message in the intent: EXTRA_TYPE (TYPE_APP for a
 * notification message, TYPE_SPT_DATA for a pass-through data message), EXTRA_MESSAGE_ID,
 * EXTRA_TITLE, EXTRA_CONTENT, EXTRA_DESCRIPTION. onStartCommand hands it to processMessage.
 */
public abstract class AppPushService extends Service {
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_MESSAGE_ID = "messageID";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final int TYPE_APP = 4098;
    public static final int TYPE_SPT_DATA = 4103;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int type = intent.getIntExtra(EXTRA_TYPE, -1);
            String id = intent.getStringExtra(EXTRA_MESSAGE_ID);
            if (type == TYPE_SPT_DATA) {
                processMessage(getApplicationContext(), new SptDataMessage(id,
                        intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_DESCRIPTION)));
            } else if (type == TYPE_APP) {
                processMessage(getApplicationContext(), new AppMessage(id,
                        intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT)));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, AppMessage message) {
    }

    public void processMessage(Context context, SptDataMessage message) {
    }
}
