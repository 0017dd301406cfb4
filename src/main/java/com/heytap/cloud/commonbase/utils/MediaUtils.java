/*
 * Hands newly written media files to the system scanner. On Android Q and below, a JPEG path
 * inside a burst-shot "DCIM/Camera/Cshot" folder on a known storage root is taken out of the list.
 * Its parent directory is then sent to the media provider by broadcast instead. All remaining
 * paths go to MediaScannerConnection. The burst-shot folders are looked up once and cached in a
 * static field.
 */
package com.heytap.cloud.commonbase.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.CloudLog;
import app.proxy.AppInfoProxy;
import app.proxy.ContextInfoProxy;
import app.proxy.DeviceInfoProxy;
import app.proxy.DeviceStateProxy;

public class MediaUtils {

    /**
     * Used as the class name of the component that receives the scan broadcast.
     */
    private static final String mediaProviderPackage = AppInfoProxy.instance.getMediaAuthority();
    /**
     * Filled on first use and never rebuilt, so a folder created later is not seen while the
     * process lives.
     */
    private static List<String> cshotDirs = null;

    private static String[] getStoragePaths(Context context) {
        String sdcard = ContextInfoProxy.instance.getInternalStoragePath(context);
        String extStorage1 = ContextInfoProxy.instance.getSdCardPath(context);
        String extStorage2 = ContextInfoProxy.instance.getExternalStoragePath(context);

        List<String> paths = new ArrayList<String>();
        if (sdcard != null)
            paths.add(sdcard);
        if (extStorage1 != null)
            paths.add(extStorage1);
        if (extStorage2 != null)
            paths.add(extStorage2);

        return paths.toArray(new String[paths.size()]);
    }

    private static List<String> getCshotDirs(Context context) {
        if (MediaUtils.cshotDirs != null)
            return MediaUtils.cshotDirs;
        MediaUtils.cshotDirs = new ArrayList<>();
        for (String path : getStoragePaths(context)) {
            File file = new File(path + "/DCIM/Camera/Cshot/");
            if (file.exists() && file.isDirectory())
                MediaUtils.cshotDirs.add(path + "/DCIM/Camera/Cshot/");
        }
        return MediaUtils.cshotDirs;
    }

    private static void rescanCshotFile(Context context, List<String> paths, String path) {
        for (String dir : getCshotDirs(context)) {
            if (!path.startsWith(dir))
                continue;
            // Only files exactly one folder below a burst-shot folder qualify. For example,
            // "/sdcard/DCIM/Camera/Cshot/123/IMG.jpg" leaves "123/IMG.jpg", which splits into two
            // parts, and "/sdcard/DCIM/Camera/Cshot/123" is broadcast.
            String[] values = path.replace(dir, "").split("/");
            if (values == null || values.length != 2)
                continue;
            try {
                sendScanBroadcast(context, path.substring(0, path.lastIndexOf("/")), "com.heytap.cloud_restore_media_finished");
                // Removing the path keeps it out of the per-file scan in scanFiles; the loop stops
                // at the first matching folder.
                paths.remove(path);
            } catch (NumberFormatException e) {
                CloudLog.error("MediaUtils", "cshot id error" + values[0]);
                continue;
            }
            break;
        }
    }

    public static void scanFiles(Context context, String[] paths, MediaScannerConnection.OnScanCompletedListener listener) {
        if (paths == null || paths.length == 0)
            return;

        // A mutable copy is needed because rescanCshotFile removes entries, and iterating the
        // original array lets those removals happen during the loop.
        List<String> filePaths = new ArrayList<>(Arrays.asList(paths));
        // Up to Android Q, burst-shot images are rescanned by their directory
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            for (String path : paths) {
                if (path.endsWith(".jpg"))
                    rescanCshotFile(context, filePaths, path);
            }
        }
        // The listener hears only about the paths passed here, not about folders handled by
        // broadcast.
        MediaScannerConnection.scanFile(context, filePaths.toArray(new String[filePaths.size()]), null, listener);
    }

    private static void sendScanBroadcast(Context context, String singleDir, String scanScene) {
        if (TextUtils.isEmpty(singleDir)) {
            return;
        }
        Intent scanIntent = new Intent(DeviceInfoProxy.instance.getScanAction());
        Bundle b = new Bundle();
        // The four proxy flags are ORed so that one broadcast asks for images, videos, audio and
        // directories under singleDir.
        int scanFlag = DeviceStateProxy.instance.getImageScanFlag()
                | DeviceStateProxy.instance.getVideoScanFlag()
                | DeviceStateProxy.instance.getAudioScanFlag()
                | DeviceStateProxy.instance.getDirScanFlag();
        b.putInt("scanFlag", scanFlag);
        b.putString("singleDir", singleDir);
        scanIntent.putExtras(b);
        scanIntent.putExtra("scanScene", scanScene);
        // The target is set explicitly, so only that media provider component receives the
        // broadcast.
        scanIntent.setComponent(new ComponentName("com.android.providers.media", mediaProviderPackage));
        CloudLog.debug("MediaUtils", scanIntent.toString()
                            + ", scanFlag:" + scanIntent.getIntExtra("scanFlag", 0)
                            + ", singleDir:" + scanIntent.getStringExtra("singleDir"));
        context.sendBroadcast(scanIntent);
    }
}
