package z3;

import android.content.Context;

import com.heytap.cloud.privacy.api.CloudPrivacyManager;

/** Whether the app may start its cloud modules: only once the user has agreed to the privacy agreement. */
public final class CloudInitializer {
    public static final int STATE_READY = 0;
    public static final int STATE_NOT_AGREED = 1;

    private CloudInitializer() {
    }

    public static int getInitState(Context context) {
        return CloudPrivacyManager.isAgreed(context) ? STATE_READY : STATE_NOT_AGREED;
    }
}
