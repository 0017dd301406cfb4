/*
 * Reports which storage-related permissions the app holds, as a JSON string that maps short
 * permission names to booleans. Each runtime permission is checked against the global context, and
 * then all-files access is added. Any exception yields an empty string and a log entry.
 */
package app.permission.callback;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.context.GlobalContext;
import utils.CloudLog;

public class PermissionTrackUtils {

    /**
     * 获取存储权限检查结果
     */
    public static String getStoragePermissionCheckResult() {
        String result = "";
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.ACCESS_MEDIA_LOCATION);
        permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
        permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
        permissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            Context context = GlobalContext.getContext();
            JSONObject json = new JSONObject();
            boolean permissionGranted;
            for (String permission : permissionList) {
                permissionGranted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                // Keeps only the text after the last dot, so
                // "android.permission.READ_MEDIA_IMAGES" becomes the key "READ_MEDIA_IMAGES".
                json.put(permission.substring(permission.lastIndexOf('.') + 1), permissionGranted);
            }
            boolean isAllFilesAccessGranted = false;
            // Environment.isExternalStorageManager exists only from Android R, so older devices
            // always report false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                isAllFilesAccessGranted = Environment.isExternalStorageManager();
            }
            // With no dot, lastIndexOf gives -1, and substring(0) keeps the whole name as the key.
            json.put("MANAGE_EXTERNAL_STORAGE".substring("MANAGE_EXTERNAL_STORAGE".lastIndexOf('.') + 1), isAllFilesAccessGranted);
            result = json.toString();
        } catch (Exception e) {
            CloudLog.error("PermissionTrackUtils", "getStoragePermissionCheckResult failed: " + e.getMessage());
        }
        return result;
    }
}
