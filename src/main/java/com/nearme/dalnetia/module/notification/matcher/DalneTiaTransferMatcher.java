/*
 * Turns a single transfer record into a notification scene for the scene-interception framework.
 * match drops null records and the filtered failure cases. getNotificationScene maps the pair of
 * transfer type and transfer status to a scene code, and getResBean builds the
 * NotificationSceneBean for that code through crateResBean. Type 0 yields codes 101 to 103 under
 * notification id 12, and type 1 yields 105 to 107 under id 13, so all scenes of one type share
 * one id. Any unmapped pair becomes -1 and then a null result.
 */
package com.nearme.dalnetia.module.notification.matcher;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.heytap.cloud.notification.multiscene.NotificationSceneBean;
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer;
import com.nearme.dalnetia.module.notification.DalneTiaNotificationHelper;

import app.notification.bean.NotificationSimpleBean;

import cloud.bravotix.intercept.SceneMatcher;

import app.context.GlobalContext;

public class DalneTiaTransferMatcher implements SceneMatcher<DalneTiaTransfer> {

    /**
     * Reports the parameter class this matcher handles, which must agree with the SceneMatcher
     * type argument.
     */
    @Override
    public Class<DalneTiaTransfer> getParamType() {
        return DalneTiaTransfer.class;
    }

    @Override
    public NotificationSceneBean match(DalneTiaTransfer param) {
        Context context = GlobalContext.getContext();
        // A null record produces no notification.
        if (param == null) {
            return null;
        }
        // 状态为 3 且失败原因为 10 或 7 的任务不展示在通知栏
        if (param.getTransferStatus() == 3) {
            if (param.getFailReason() == 10
                    || param.getFailReason() == 7) {
                return null;
            }
        }

        // Example: type 1 with status 4 gives scene 106, which getResBean builds with id 13. Type
        // 0 with status 2 gives -1, for which getResBean returns null.
        return getResBean(context, getNotificationScene(param.getTransferType(), param.getTransferStatus()));
    }

    /**
     * Only statuses 1, 3 and 4 produce a scene, and any type other than 0 or 1 returns -1. The
     * codes do not follow status order: status 4 maps to the middle code (102 or 106) and status 3
     * to the last (103 or 107).
     */
    private int getNotificationScene(int transferType, int transferStatus) {
        switch (transferType) {
            case 0:

                switch (transferStatus) {
                    case 1:
                        return 101;
                    case 3:
                        return 103;
                    case 4:
                        return 102;
                    default:
                        return -1;
                }
            case 1:

                switch (transferStatus) {
                    case 1:
                        return 105;
                    case 3:
                        return 107;
                    case 4:
                        return 106;
                    default:
                        return -1;
                }
            default:
                return -1;
        }
    }

    /**
     * Builds the notification body used by every scene. The title doubles as ticker text, the
     * content is also shown expanded through BigTextStyle, and it is posted on the
     * FEATURE_STATUS_NOTIFY channel. The scene code travels with the bean so the receiver can tell
     * which case produced it.
     */
    private NotificationSceneBean crateResBean(
            int sceneType,
            String title,
            String content,
            PendingIntent clickIntent,
            int id) {
        NotificationSimpleBean notificationSimpleBean = new NotificationSimpleBean()
                .setTitle(title)
                .setContent(content)
                .setContentIntents(
                        clickIntent)
                .setId(id)
                .setChannelId("FEATURE_STATUS_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setTickerText(title).create();
        return new NotificationSceneBean(notificationSimpleBean, sceneType);
    }

    /**
     * Each scene pairs a title and a body string resource with a click intent built for that same
     * scene code. Scenes 101 and 103 share their body text, as do 105 and 107. Codes 104 and 108
     * are not handled here and, like -1, return null.
     */
    public NotificationSceneBean getResBean(Context context, int sceneType) {
        switch (sceneType) {
            case 101:
                return crateResBean(sceneType,
                        context.getString(2131821158),
                        context.getString(2131821140),
                        DalneTiaNotificationHelper.BuildPendingIntent(context, sceneType),
                        12);

            case 102:
                return crateResBean(sceneType,
                        context.getString(2131821156),
                        context.getString(2131821300),
                        DalneTiaNotificationHelper.BuildPendingIntent(context, sceneType),
                        12);

            case 103:
                return crateResBean(sceneType,
                        context.getString(2131821155),
                        context.getString(2131821140),
                        DalneTiaNotificationHelper.BuildPendingIntent(context, sceneType),
                        12);

            case 105:
                return crateResBean(sceneType,
                        context.getString(2131821147),
                        context.getString(2131821139),
                        DalneTiaNotificationHelper.BuildPendingIntent(context, sceneType),
                        13);

            case 106:
                return crateResBean(sceneType,
                        context.getString(2131821145),
                        context.getString(2131821194),
                        DalneTiaNotificationHelper.BuildPendingIntent(context, sceneType),
                        13);

            case 107:
                return crateResBean(sceneType,
                        context.getString(2131821144),
                        context.getString(2131821139),
                        DalneTiaNotificationHelper.BuildPendingIntent(context, sceneType),
                        13);

            default:
                return null;
        }
    }
}
