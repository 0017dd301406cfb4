package ke;

import android.content.Context;

import app.device.DeviceInfoHelper;

/**
 * Parameters the network layer is initialised with.
 */
public class CloudInitParamConfigMgr {

    /**
     * The version name of this app, sent with the region to the network library.
     */
    public static String getAppVersion(Context context) {
        return DeviceInfoHelper.getVersionName(context);
    }
}
