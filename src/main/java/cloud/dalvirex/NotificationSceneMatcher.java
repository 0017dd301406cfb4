/*
 * Turns a download record into a notification scene. match maps the record's transfer status to a
 * scene code, then createSceneBean builds the title, text and tap action for that code. Every
 * scene uses notification id 400 and PendingIntent request code 400, and tapping any of them opens
 * the download list activity in a fresh task. Statuses outside the four known ones produce a null
 * bean.
 */
package cloud.dalvirex;

import com.heytap.cloud.R;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import cloud.bravotix.intercept.SceneMatcher;

import com.heytap.cloud.download.manager.Constants;
import com.heytap.cloud.download.ui.CloudDownloadListActivity;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

import app.notification.bean.NotificationSimpleBean;

import app.context.GlobalContext;

public class NotificationSceneMatcher implements SceneMatcher<SyncDownloadInfo> {

    /**
     * The id becomes the PendingIntent request code. With FLAG_UPDATE_CURRENT, a later call with
     * the same id and an equal intent returns the existing PendingIntent with its extras updated.
     * FLAG_IMMUTABLE keeps the receiver from changing the intent. NEW_TASK together with
     * CLEAR_TASK clears the activity's existing task, so the list opens as the task root.
     */
    private PendingIntent buildContentIntent(Context context, int id) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, CloudDownloadListActivity.class));
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The content text serves as both the collapsed text and the expanded big-text body, and the
     * title doubles as ticker text. Every bean goes on the "FEATURE_STATUS_NOTIFY" channel and is
     * wrapped together with its scene code.
     */
    private NotificationSceneBean buildSceneBean(int sceneCode, String title, String content, PendingIntent intent, int nodeId) {
        NotificationSimpleBean bean = new NotificationSimpleBean()
                .setTitle(title)
                .setContent(content)
                .setContentIntents(intent)
                .setId(nodeId)
                .setChannelId("FEATURE_STATUS_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setTickerText(title)
                .create();
        return new NotificationSceneBean(bean, sceneCode);
    }

    /**
     * Converts the stored raw status through Constants.TransferStatus into the scene codes used as
     * keys in NotificationConfigRegistry. For example, a status that resolves to FAILED yields 3,
     * while any other state yields -1, which createSceneBean turns into null.
     */
    private int mapTransferStatus(int origStatus) {
        switch (Constants.TransferStatus.getTransferStatus(origStatus)) {
            case TRANSFERRING:
                return 1;
            case SUCCESS:
                return 2;
            case FAILED:
                return 3;
            case PAUSED:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * The failed and paused scenes reuse the downloading content string, so only their titles
     * differ from scene 1. Codes other than 1 to 4 return null.
     */
    public NotificationSceneBean createSceneBean(Context context, int sceneCode) {
        switch (sceneCode) {
            case 1:
                return buildSceneBean(sceneCode,
                        context.getString(R.string.notification_title_downloading),
                        context.getString(R.string.notification_content_downloading),
                        buildContentIntent(context, 400),
                        400);
            case 2:
                return buildSceneBean(sceneCode,
                        context.getString(R.string.notification_title_download_success),
                        context.getString(R.string.notification_content_download_success),
                        buildContentIntent(context, 400),
                        400);
            case 3:
                return buildSceneBean(sceneCode,
                        context.getString(R.string.notification_title_download_failed),
                        context.getString(R.string.notification_content_downloading),
                        buildContentIntent(context, 400),
                        400);
            case 4:
                return buildSceneBean(sceneCode,
                        context.getString(R.string.notification_title_download_pause),
                        context.getString(R.string.notification_content_downloading),
                        buildContentIntent(context, 400),
                        400);
            default:
                return null;
        }
    }

    @Override
    public NotificationSceneBean match(SyncDownloadInfo param) {
        // A null record returns null, and so does a record whose status maps to -1. Strings come
        // from the global context returned by GlobalContext, since match receives no context of
        // its own.
        if (param != null) {
            int status = mapTransferStatus(param.getTransferStatus());
            return createSceneBean(GlobalContext.getContext(), status);
        }
        return null;
    }

    @Override
    public Class<SyncDownloadInfo> getParamType() {
        return SyncDownloadInfo.class;
    }
}
