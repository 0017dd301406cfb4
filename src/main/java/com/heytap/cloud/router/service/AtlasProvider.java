/*
 * Service contract, obtained through ARouter's IProvider, with hooks for module setup, a dialog,
 * cache clearing, a permission check, backup, intent handling, and starting a service by an
 * integer command.
 */
package com.heytap.cloud.router.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface AtlasProvider extends IProvider {
    void showDialog(FragmentActivity fragmentActivity);

    void clearCache();

    void checkPermission(Context context);

    void initModule(Context context);

    void onBackup(Context context, Bundle backupArgs);

    void handleIntent(Activity activity, Intent intent);

    void startService(Context context, int cmd);
}
