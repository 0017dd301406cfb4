/*
 * Builds the data for one notification type in two steps: setParam chooses the click Intent (and
 * id 11 for space error), then the two-argument constructor fills title, content and notify id
 * from string resources. Types fall into four groups: upload, download, collect, and space error,
 * which uses a STORAGE_UP Intent limited to this package. Any value outside CollectState throws
 * IllegalArgumentException in setParam, before any other field is set. The longer constructors
 * call the two-argument one and then overwrite some fields.
 */
package com.nearme.clouddisk.module.collection;

import android.content.Context;
import android.content.Intent;

import com.heytap.cloud.R;

import java.util.Map;

/**
 * Title, content, notify id and click Intent for one CollectState type, as consumed by
 * DalneTiaNotificationHelper.
 */
public class NotificationParam {
    /**
     * Used by the helper as both the notification id and the PendingIntent request code. Ids are
     * 10 collecting/OK, 11 space error, 12 upload OK, 13 download OK, 14 download fail, 15 upload
     * fail, 16 collect fail, 17 uploading and 18 downloading.
     */
    private int iNotifyId;
    /**
     * Starts as true, so notifications auto-cancel on tap unless this changes; the class has no
     * setter for it.
     */
    private boolean removeEnable = true;
    /**
     * Set only by the constructor that takes content and by setType; otherwise it stays 0.
     */
    private int type;
    private Map params;
    private String title;
    private String content;
    private Intent jumpToActivity;

    /**
     * The context is used here only for the space-error package name; the other branches build
     * Intents from constants.
     */
    private void setParam(Context context, int notificationType) {
        switch (notificationType) {
            case CollectState.STATE_CLOUD_UPLOADING:
            case CollectState.STATE_CLOUD_UPLOAD_OK:
            case CollectState.STATE_CLOUD_UPLOAD_FAIL:
                Intent mIntentDalneTia = new Intent();
                mIntentDalneTia.setAction("cloud.intent.action.dalnetia.transfer");
                // Upload opens with push_activity_type and tab_index 0, download with 1, and
                // collect with push_activity_type 2 and no tab_index.
                mIntentDalneTia.putExtra("push_activity_type", 0);
                mIntentDalneTia.putExtra("tab_index", 0);
                this.jumpToActivity = mIntentDalneTia;
                break;
            case CollectState.STATE_CLOUD_DOWNLOADING:
            case CollectState.STATE_CLOUD_DOWNLOAD_OK:
            case CollectState.STATE_CLOUD_DOWNLOAD_FAIL:
                Intent intent = new Intent();
                intent.setAction("cloud.intent.action.dalnetia.transfer");
                intent.putExtra("push_activity_type", 1);
                intent.putExtra("tab_index", 1);
                intent.putExtra("collect_activity_type", true);
                this.jumpToActivity = intent;
                break;
            case CollectState.STATE_CLOUD_COLLECT_SPACE_ERROR:
                this.iNotifyId = 11;
                final Intent collectIntent = new Intent("com.heytap.cloud.STORAGE_UP");
                collectIntent.setPackage(context.getPackageName());
                this.jumpToActivity = collectIntent;
                break;
            case CollectState.STATE_CLOUD_COLLECT_FAIL:
            case CollectState.STATE_CLOUD_COLLECTING:
            case CollectState.STATE_CLOUD_COLLECT_OK:
                Intent collectIntentDalneTia = new Intent();
                collectIntentDalneTia.setAction("cloud.intent.action.dalnetia.transfer");
                collectIntentDalneTia.putExtra("push_activity_type", 2);
                this.jumpToActivity = collectIntentDalneTia;
                break;
            default:
                throw new IllegalArgumentException("dalneTiaNotification type error!");
        }
    }

    public String getContent() {
        return content;
    }

    public Intent getJumpToActivity() {
        return jumpToActivity;
    }

    public Map getParams() {
        return params;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getiNotifyId() {
        return iNotifyId;
    }

    public boolean isRemoveEnable() {
        return removeEnable;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setJumpToActivity(Intent jumpToActivity) {
        this.jumpToActivity = jumpToActivity;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setiNotifyId(int iNotifyId) {
        this.iNotifyId = iNotifyId;
    }

    /**
     * Skips setParam and the resource lookup, so jumpToActivity stays null and iNotifyId stays 0.
     */
    public NotificationParam(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * Title and content come from the two-argument constructor's resource lookup; only type and
     * iNotifyId are overwritten afterwards. Example: (ctx, 5, 20, t, c) gives id 20 with the
     * uploading title.
     */
    public NotificationParam(Context context, int notificationType, int iNotifyId, String title, String content) {
        this(context, notificationType);
        this.type = notificationType;
        this.iNotifyId = iNotifyId;
    }

    /**
     * After delegation, iNotifyId and params are overwritten, and type stays 0.
     */
    public NotificationParam(Context context, int notificationType, int iNotifyId, String title, Map params) {
        this(context, notificationType);
        this.iNotifyId = iNotifyId;
        this.params = params;
    }

    /**
     * setParam runs before the null check, so an unknown type throws even without a context. With
     * a null context, title and content stay null.
     */
    public NotificationParam(Context context, int notificationType) {
        setParam(context, notificationType);
        if (context == null) {
            return;
        }

        switch (notificationType) {
            case CollectState.STATE_CLOUD_COLLECTING:
                this.content = context.getString(R.string.cloudManager_collector_desc);
                this.title = context.getString(R.string.cloudManager_collect_loading_title);
                // COLLECTING and COLLECT_OK share id 10, and the helper's isActiveNotifyId check
                // keeps one from being posted while the other is showing in the group.
                this.iNotifyId = 10;
                break;
            case CollectState.STATE_CLOUD_COLLECT_OK:
                this.content = context.getString(R.string.cloudManager_collector_finish_desc);
                this.title = context.getString(R.string.cloudManager_collector_finish_title);
                this.iNotifyId = 10;
                break;
            // No id is set here because setParam already set 11. This title is the string that
            // dismissSpaceErrorNotification matches against the ticker.
            case CollectState.STATE_CLOUD_COLLECT_SPACE_ERROR:
                this.content = context.getString(R.string.dalnetia_upload_failure_notification_title);
                this.title = context.getString(R.string.dalnetia_upload_failure_space_limitation_not_sync);
                break;
            case CollectState.STATE_CLOUD_COLLECT_FAIL:
                this.content = context.getString(R.string.cloudManager_collector_desc);
                this.title = context.getString(R.string.cloudManager_collect_failure_title);
                this.iNotifyId = 16;
                break;
            case CollectState.STATE_CLOUD_UPLOADING:
                this.content = context.getString(R.string.cloudManager_upload_content);
                this.title = context.getString(R.string.cloudManager_collect_upload_title);
                // Id 17 is the one the helper holds back while upload OK (12) is active.
                this.iNotifyId = 17;
                break;
            case CollectState.STATE_CLOUD_UPLOAD_OK:
                this.content = context.getString(R.string.cloudManager_collect_upload_explain);
                this.title = context.getString(R.string.cloudManager_collect_upload_ok_title);
                this.iNotifyId = 12;
                break;
            case CollectState.STATE_CLOUD_UPLOAD_FAIL:
                this.content = context.getString(R.string.cloudManager_upload_content);
                this.title = context.getString(R.string.cloudManager_collect_upload_fail_title);
                this.iNotifyId = 15;
                break;
            case CollectState.STATE_CLOUD_DOWNLOADING:
                this.content = context.getString(R.string.cloudManager_download_content);
                this.title = context.getString(R.string.cloudManager_collect_download_title);
                // Id 18 is the one the helper holds back while download OK (13) is active.
                this.iNotifyId = 18;
                break;
            case CollectState.STATE_CLOUD_DOWNLOAD_OK:
                this.content = context.getString(R.string.cloudManager_download_content_explain);
                this.title = context.getString(R.string.cloudManager_collect_download_ok_title);
                this.iNotifyId = 13;
                break;
            case CollectState.STATE_CLOUD_DOWNLOAD_FAIL:
                this.content = context.getString(R.string.cloudManager_download_content);
                this.title = context.getString(R.string.cloudManager_collect_download_fail_title);
                this.iNotifyId = 14;
                break;
            default:
                throw new IllegalArgumentException("dalneTiaNotification type error!");
        }
    }
}
