/*
 * Singleton SpecialPermission for the all-files-access permission. It reports whether the app is
 * an external storage manager, builds the intent to this app's page for that setting, and supplies
 * the manifest permission name and a label string resource ID.
 */
package storage.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * 权限：所有文件访问权限.
 * android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, API 30+
 */
public final class AllFilesAccessPermission implements SpecialPermission {

    /**
     * The private constructor below stops any other instance being created, so this is the only
     * one.
     */
    public static final AllFilesAccessPermission INSTANCE = new AllFilesAccessPermission();

    private AllFilesAccessPermission() {
    }

    /**
     * 判断权限是否已授予.
     *
     * @param context 上下文.
     * @return true - 已授予, false - 未授予.
     */
    @Override
    public boolean isGranted(@NonNull Context context) {
        // Below Android 11 (API 30) this permission does not exist, so it counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true;
        }
        return Environment.isExternalStorageManager();
    }

    /**
     * 跳转到授权设置页的intent.
     *
     * @param context 上下文.
     * @return intent, 点击跳转到授权设置页.
     */
    @Override
    @NonNull
    public Intent createSettingsIntent(@NonNull Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // With component and selector cleared, the intent resolves by its action and its package:
        // data alone.
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    /**
     * 权限英文名. Android 11及其以上版本使用
     *
     * @return 权限名
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.R)
    @NonNull
    public String getPermission() {
        return Manifest.permission.MANAGE_EXTERNAL_STORAGE;
    }

    /**
     * 权限label对应的string资源ID.
     *
     * @return 权限label对应的string资源ID
     */
    @Override
    public int getLabelRes() {
        return 2131821566;
    }
}
