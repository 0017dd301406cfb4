/*
 * Shows an about page with the app version and name, and hides a manual log upload behind a
 * five-second press on the app icon. onTouch posts uploadRunnable with a delay on ACTION_DOWN and
 * removes it on ACTION_UP or ACTION_CANCEL, so the upload starts only if the press lasts the full
 * delay. uploadLog sends the logs through HLogHelper with a listener that logs failures. On
 * success it reports the report ID and shows a toast and clears the local logs.
 */
package com.heytap.cloud.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cloud.base.commonsdk.protocol.logreport.LogReportProtocol;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.R;
import com.heytap.log.uploader.ResponseWrapper;
import com.heytap.log.uploader.UploadManager;

import logging.Logger;
import app.log.HLogHelper;

import com.heytap.cloud.commonbase.utils.AppVersionUtils;

import com.heytap.cloud.ui.utils.ToastUtils;

import ui.layout.ViewStyler;

import config.FeatureConfig;

import thread.ThreadUtils;

/**
 * 关于我们
 */
public class VersionInfoActivity extends CloudBaseActivity implements View.OnTouchListener {
    private static final String TAG = "VersionInfoActivity";

    /**
     * One instance is created in initViews so the same object can be posted and later removed by
     * onTouch.
     */
    private UploadLogRunnable uploadRunnable;
    private ImageView iconView;

    private class UploadLogRunnable implements Runnable {
        @Override
        public void run() {
            uploadLog();
        }
    }

    private void uploadLog() {
        Logger.info(TAG, "manual Upload");
        HLogHelper.INSTANCE.uploadLogs("manual Upload", new UploadManager.ReportUploaderListener() {
            private void showUploadSuccess() {
                ToastUtils.showToast(VersionInfoActivity.this,
                        R.string.cloud_mivetra_feedback_succeeded);
                HLogHelper.INSTANCE.clearLogs();
            }

            @Override
            public void onReporterFailed(String s, UploadManager.ReportBody reportBody) {
                // A failed upload is only logged; no toast is shown and the logs are kept.
                Logger.error(TAG, "manual upload log fail error = " + s);

            }

            @Override
            public void onReporterSuccess(ResponseWrapper responseWrapper) {
                Logger.info(TAG, "manual upload log success reportId = " + responseWrapper.getReportId());
                // The toast and clearLogs run through runOnUiThread, not on the
                // callback's thread.
                ThreadUtils.runOnUiThread(() -> showUploadSuccess());

                LogReportProtocol.onLogReportSuccess(responseWrapper.getReportId());

            }
        });
    }

    protected void initViews() {
        setActionBarAndContentTopPadding(findViewById(R.id.abl), null);
        TextView textVersionName = (TextView) findViewById(com.heytap.cloud.R.id.version_code);
        TextView textContent = (TextView) findViewById(com.heytap.cloud.R.id.tv_content);
        iconView = (ImageView) findViewById(com.heytap.cloud.R.id.iv_app_icon);
        uploadRunnable = new UploadLogRunnable();

        // Being clickable lets the icon consume ACTION_DOWN, so the later ACTION_UP or
        // ACTION_CANCEL still reach this listener and can cancel the pending upload.
        iconView.setClickable(true);
        iconView.setOnTouchListener(this);
        TextView textAppName = (TextView) findViewById(com.heytap.cloud.R.id.version_name);
        if (FeatureConfig.useAlternateTitle()) {
            textAppName.setText(R.string.app_name_with_mix);
        }

        ViewStyler.applyTextStyle(textContent);

        String versionInfo = AppVersionUtils.getAppVersionName(VersionInfoActivity.this);
        // The version name is inserted into the formatted cloud_version_code string.
        textVersionName.setText(getString(R.string.cloud_version_code, versionInfo));

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cloud_version_info_layout;
    }

    @Override
    protected COUIToolbar getNearToolbar() {
        return (COUIToolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Holding the app icon for five seconds uploads the logs manually
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Each ACTION_DOWN posts another delayed run; ACTION_MOVE does not cancel it, so
                // the finger may move while the icon is held.
                iconView.postDelayed(uploadRunnable, 5000);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                iconView.removeCallbacks(uploadRunnable);
                break;
            }
        }
        // Returns the activity's onTouchEvent result; when that is false the icon's own touch
        // handling still runs.
        return super.onTouchEvent(event);
    }
}
