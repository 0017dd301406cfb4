/*
 * Builds the absolute path of the cloud drive folder on external storage, choosing between two
 * folder names by a flag from ActivityManagerProxy.
 */
package app.storage2;

import android.os.Environment;

import java.io.File;

import app.proxy.ActivityManagerProxy;

public class StoragePaths {

    private static final String CLOUD_DRIVE_DIR = ActivityManagerProxy.instance.useCloudServiceName() ? "Cloud Service/Cloud Drive" : "HeyTap Cloud/Cloud Drive";
    public static final String CLOUD_DRIVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CLOUD_DRIVE_DIR;
}
