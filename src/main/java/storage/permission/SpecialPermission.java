package storage.permission;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public interface SpecialPermission {

    /**
     * 判断权限是否已授予.
     *
     * @param context 上下文.
     * @return true - 已授予, false - 未授予.
     */
    boolean isGranted(@NonNull Context context);

    /**
     * 跳转到授权设置页的intent.
     *
     * @param context 上下文.
     * @return intent, 点击跳转到授权设置页.
     */
    @NonNull
    Intent createSettingsIntent(@NonNull Context context);

    /**
     * @return 权限英文名，只能Android 11及其以上版本使用
     */
    @NonNull
    String getPermission();

    /**
     * 权限label对应的string资源ID.
     *
     * @return 返回@StringRes
     */
    int getLabelRes();
}
