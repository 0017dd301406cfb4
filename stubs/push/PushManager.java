// Stand-in for the push service client: registers the app with the phone's push service.
package push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.heytap.mcssdk.callback.PushCallback;

import java.util.UUID;

/**
 * Push is supported only when the push service app is installed. register answers through the
 * callback with a registration id kept per app key (code 0), or -1 for an empty key; unRegister
 * forgets it.
 */
public class PushManager {
    public static final String PUSH_SERVICE_PACKAGE = "com.heytap.mcs";
    private static final PushManager INSTANCE = new PushManager();
    private Context context;
    private PushCallback callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PUSH_SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private SharedPreferences store() {
        return context.getSharedPreferences("push_service_registrations", Context.MODE_PRIVATE);
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onRegister(-1, "");
            return;
        }
        String id = store().getString(appKey, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            store().edit().putString(appKey, id).commit();
        }
        callback.onRegister(0, id);
    }

    public void unRegister() {
        if (context == null || callback == null) {
            return;
        }
        store().edit().clear().commit();
        callback.onUnRegister(0);
    }
}
