/*
 * Router-discoverable contract for a backup feature module. Callers can read its name and summary,
 * give it an account and boolean options, prepare it, and open its page, a dialog or an embedded
 * view. They can also check whether it is enabled or running, and follow progress through
 * registered listeners that receive progress out of a total.
 */
package com.heytap.cloud.router.service;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface BackupProvider extends IProvider {

    String getName();

    String getSummary();

    void showBackupPage(AppCompatActivity appCompatActivity);

    void setAccount(String account);

    boolean isEnabled();

    void setOption(String option, boolean value);

    boolean isRunning();

    void setProgressListener(ProgressListener progressListener);

    void removeProgressListener(ProgressListener progressListener);

    Dialog showDialog(FragmentActivity fragmentActivity, DialogInterface.OnDismissListener onDismissListener);

    void prepare(Context context);

    View createView(Context context, boolean isBoot);

    interface ProgressListener {
        void onProgress(int progress, int total);
    }
}
