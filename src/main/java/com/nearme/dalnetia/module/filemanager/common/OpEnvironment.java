/*
 * Caches the device's storage root paths in static fields: the external SD card, the internal
 * storage and a list of OTG paths. Each ensure helper fills its cache from ContextInfoProxy only
 * while it is empty, so a value once found is reused and a failed lookup is tried again on the
 * next call. Without the USB host feature, getExternalSdPath instead scans the storage volume list
 * by reflection through update. That scan can overwrite both the external and the internal field.
 * getInternalSdPath falls back from the proxy to the volume scan and then to Environment.
 */
package com.nearme.dalnetia.module.filemanager.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.heytap.cloud.commonbase.utils.CollectionUtils;

import java.lang.reflect.Method;
import java.util.List;

import app.proxy.AppInfoProxy;
import app.proxy.ContextInfoProxy;

import utils.CloudLog;

import app.reflect.ReflectionCache;

public class OpEnvironment {
    private static final String TAG = "OpEnvironment";

    private static String sExternalSdDir;
    private static String sInternalSdDir;
    private static List<String> sOtgPath;
    private static final String SUPPORT_OTG = "android.hardware.usb.host";
    private static StorageManager sStorageManager;


    /**
     * The empty check keeps any earlier value, including one written by update. If the proxy
     * throws, the field is left as it was, so the next call retries.
     */
    private static void ensureExternalPath(Context context) {
        if (TextUtils.isEmpty(sExternalSdDir)) {
            try {
                sExternalSdDir = ContextInfoProxy.INSTANCE.getSdCardPath(context);
            } catch (Exception e) {
                CloudLog.error(TAG, String.valueOf(e));
            }
        }
    }

    private static void ensureInternalSdDir(Context context) {
        if (TextUtils.isEmpty(sInternalSdDir)) {
            try {
                sInternalSdDir = ContextInfoProxy.INSTANCE.getInternalStoragePath(context);
            } catch (Exception e) {
                CloudLog.error(TAG, String.valueOf(e));
            }
        }
    }

    private static void ensureOtgPath(Context context) {
        if (CollectionUtils.isEmpty(sOtgPath)) {
            try {
                String usbPath = ContextInfoProxy.INSTANCE.getExternalStoragePath(context);
                // A null USB path is stored as an empty list. Otherwise the path is wrapped in
                // Collections.singletonList, which cannot be modified. If the proxy throws,
                // sOtgPath keeps its old value, which is null before any success.
                sOtgPath = usbPath == null ? new java.util.ArrayList<>() : java.util.Collections.singletonList(usbPath);
            } catch (Exception e) {
                CloudLog.error(TAG, String.valueOf(e));
            }
        }
    }

    public static String getExternalSdPath(Context ctx) {
        if (ctx == null) {
            return null;
        }

        // With the USB host feature, the proxy supplies the path and sStorageManager is refreshed.
        // Without it, the reflected volume scan runs on every call and may overwrite
        // sInternalSdDir as well. Either way, null is returned if no path was found.
        if (isOTGVersion(ctx)) {
            ensureExternalPath(ctx);
            sStorageManager = getStorageManager(ctx);
        } else {
            update(ctx);
        }
        return sExternalSdDir;
    }

    public static String getInternalSdPath(Context ctx) {
        if (ctx == null) {
            return null;
        }
        // Three-step fallback: the proxy, then the volume scan, then
        // Environment.getExternalStorageDirectory. The last step assigns a path whenever the first
        // two leave the field empty.
        ensureInternalSdDir(ctx);
        if (TextUtils.isEmpty(sInternalSdDir)) {
            update(ctx);
        }
        if (TextUtils.isEmpty(sInternalSdDir)) {
            sInternalSdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sInternalSdDir;
    }

    public static List<String> getOTGPath(Context ctx) {
        if (ctx == null) {
            return null;
        }
        ensureOtgPath(ctx);
        return sOtgPath;
    }

    private static StorageManager getStorageManager(Context ctx) {
        return (StorageManager) ctx.getApplicationContext().getSystemService(Context.STORAGE_SERVICE);
    }

    /**
     * Calls StorageVolume.getPath through ReflectionCache. Any reflection failure is printed and
     * gives null, which update then stores as the path.
     */
    private static String getStorageVolumePathReflect(StorageVolume storageVolume) {
        try {
            Class<?> storageVolumeClazz = ReflectionCache.getInstance().loadClassWithCache("android.os.storage.StorageVolume", Boolean.TRUE);
            Method getPath = ReflectionCache.getInstance().getCachedMethod(storageVolumeClazz, "getPath");
            return (String) getPath.invoke(storageVolume);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Also refreshes sStorageManager as a side effect. It returns null when reflection fails,
     * which makes update return without changing anything.
     */
    private static StorageVolume[] getVolumeListReflect(Context ctx) {
        sStorageManager = getStorageManager(ctx);
        Object storageVolumeListObject;
        try {
            Class<?> storageManagerClazz = ReflectionCache.getInstance().loadClassWithCache("android.os.storage.StorageManager", Boolean.TRUE);
            Method getVolumeList = ReflectionCache.getInstance().getCachedMethod(storageManagerClazz, "getVolumeList");
            storageVolumeListObject = getVolumeList.invoke(sStorageManager);
            return (StorageVolume[]) storageVolumeListObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The OTG decision rests only on the android.hardware.usb.host system feature.
     */
    private static boolean isOTGVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(SUPPORT_OTG);
    }

    /**
     * Each removable volume overwrites sExternalSdDir and each non-removable one overwrites
     * sInternalSdDir, so when several volumes are of one kind the last in the list wins. Example:
     * the list [internal, sd] sets sInternalSdDir from the first volume and sExternalSdDir from
     * the second.
     */
    private static void update(Context context) {
        StorageVolume[] volumes = getVolumeListReflect(context);
        if (volumes == null) {
            return;
        }
        CloudLog.info(TAG, "the length of volumes[] is: " + volumes.length
                + " ,expected is 1 or 2 !");
        for (int i = 0; i < volumes.length; i++) {
            boolean isRemovable = volumes[i].isRemovable();
            if (isRemovable) {
                sExternalSdDir = getStorageVolumePathReflect(volumes[i]);
            } else {
                sInternalSdDir = getStorageVolumePathReflect(volumes[i]);
            }
        }
    }
}
