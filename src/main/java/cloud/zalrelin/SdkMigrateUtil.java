/*
 * Wraps the DataShareFacade singleton with the context given at construction. Each call catches
 * exceptions, logs or prints them, and returns a default instead: false, "", null or "-1". The
 * migration tasks and MigrationRunner use it for file checks, URIs, device messages and debug
 * switches. destroy unbinds it.
 */
package cloud.zalrelin;

import android.content.Context;
import android.net.Uri;

import app.datashare.wrapper.DataShareFacade;
import utils.CloudLog;
import app.proxy.DeviceStateProxy;

public class SdkMigrateUtil {
    private static final String TAG = "SdkMigrateUtil";

    private Context context;
    private DataShareFacade sdk;

    public SdkMigrateUtil(Context context) {
        this.context = context;
        // The facade is a shared instance; destroy unbinds this context from it.
        this.sdk = DataShareFacade.getInstance();
    }

    public boolean needMigrate() {
        String fileName = DeviceStateProxy.IntentKeyNames.getMigrateFileName();
        // Both the enabled SDK app and its migrate file must be present; either missing gives
        // false.
        return isAppExisting() && isFileExist(fileName);
    }
    
    public boolean deleteFile(String fileName) {
        boolean b = false;
        try {
            b = sdk.deleteFile(context, fileName);
        } catch (Exception e) {
            CloudLog.error(TAG, "deleteFile() e: " + e);
        }
        return b;
    }
    
    public void destroy() {
        try {
            sdk.unbind(context);
        } catch (Exception e) {
            CloudLog.error(TAG, "destroy() e: " + e);
        }
    }

    public String getString(int index) {
        // "" is returned on failure; the SDK's own result is passed through unchanged.
        String d = "";
        try {
            d = sdk.getDeviceMessage(context, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    public Uri getFileUri(String fileName) {
        Uri uri = null;
        try {
            uri = sdk.getFilePath(context, fileName);
        } catch (Exception e) {
            CloudLog.error(TAG, "getFileUri() e: " + e);
        }
        return uri;
    }

    public String getMigrationVersion() {
        // "-1" is returned when the version lookup throws.
        String versionName = "-1";
        try {
            versionName = sdk.getVersionName(context);
        } catch (Exception e) {
            CloudLog.error(TAG, "getMigrationVersion() e: " + e);
        }
        return versionName;
    }

    public boolean isFileExist(String fileName) {
        boolean b = false;
        try {
             b = sdk.isFileExists(context, fileName);
        } catch (Exception e) {
            CloudLog.error(TAG, "isFileExist() e: " + e);
        }
        return b;
    }

    public boolean isAppExisting() {
        boolean result = false;
        try {
            result = sdk.isEnabled(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setMigrationAppDebug(boolean enable) {
        try {
        	sdk.setRemoteDebug(context, enable);
        } catch (Exception e) {
            CloudLog.error(TAG, "setMigrationAppDebug() e: " + e);
        }
    }

    public void setSdkDebug(boolean enable) {
        try {
            sdk.setDebug(enable);
        } catch (Exception e) {
            CloudLog.error(TAG, "setSdkDebug() e: " + e);
        }
    }
}
