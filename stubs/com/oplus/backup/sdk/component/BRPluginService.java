// Stand-in for the system backup & clone plugin SDK (com.oplus.backup.sdk): the service that a plugin app exports; the
// backup app binds it and talks to it through a Messenger (see com.oplus.brengine.core.BRPluginProxy for that side).
package com.oplus.backup.sdk.component;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Messenger;

public class BRPluginService extends Service {
    private HandlerThread thread;
    private Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("BRPluginService");
        thread.start();
        messenger = new Messenger(new BRPluginHandler(this, thread.getLooper()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        thread.quitSafely();
        super.onDestroy();
    }
}
