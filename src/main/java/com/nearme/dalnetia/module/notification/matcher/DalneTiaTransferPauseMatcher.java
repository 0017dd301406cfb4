/*
 * Builds one aggregate notification for a batch of transfers of a single type, using scene 104 for
 * type 0 and 108 for type 1. match first counts the entries whose status is 4 and suppresses the
 * notification when every entry has that status, or when the list is null or empty. Otherwise it
 * reuses ids 12 and 13 and the channel of DalneTiaTransferMatcher, so this notification shares its
 * id with the per-transfer scenes of the same type.
 */
package com.nearme.dalnetia.module.notification.matcher;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferViewData;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;
import com.nearme.dalnetia.module.notification.DalneTiaNotificationHelper;
import com.nearme.dalnetia.module.notification.bean.DalneTiaTransferDataBean;

import app.notification.bean.NotificationSimpleBean;

import cloud.bravotix.intercept.SceneMatcher;

import java.util.List;

import app.context.GlobalContext;

/**
 * The parameter is a bean holding a list of view entries plus the transfer type that selects the
 * branch.
 */
public class DalneTiaTransferPauseMatcher implements SceneMatcher<DalneTiaTransferDataBean> {

    @Override
    public Class<DalneTiaTransferDataBean> getParamType() {
        return DalneTiaTransferDataBean.class;
    }

    @Override
    public NotificationSceneBean match(DalneTiaTransferDataBean param) {

        // Only the entry list is inspected for statuses, and the type is read from the bean
        // itself.
        List<DalneTiaTransferViewData> data = param.getTransferData();
        if (data == null || data.isEmpty()) {
            return null;
        }

        //        1. 如果全部文件已暂停，则不显示。
        int pauseNumber = 0;
        for (DalneTiaTransferViewData transferViewData : data) {
            if (transferViewData.getTransferStatus() == 4) {
                pauseNumber++;
            }
        }
        // Any entry in another status keeps the notification. For example, entries with statuses
        // 4, 4 and 1 give pauseNumber 2, which is not equal to size 3, so a notification is built.
        if (data.size() == pauseNumber) {
            return null;
        }
        Context context = GlobalContext.getContext();
        // Any type other than 0 or 1 returns null even when some entries are not paused.
        switch (param.getTransferType()) {
            case 0:
                String title = context.getString(2131821157);
                String content = context.getString(2131821140);
                // The click intent is built for scene 104, the same code carried by the returned
                // bean.
                NotificationSimpleBean notificationSimpleBean = new NotificationSimpleBean()
                        .setTitle(title)
                        .setContent(content)
                        .setContentIntents(
                                DalneTiaNotificationHelper.BuildPendingIntent(context, 104))
                        .setId(12)
                        .setChannelId("FEATURE_STATUS_NOTIFY")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                        .setTickerText(title).create();
                return new NotificationSceneBean(notificationSimpleBean, 104);
            case 1:
                String downloadTitle = context.getString(2131821146);
                String downloadContent = context.getString(2131821139);
                // Same construction as the type 0 branch, but with id 13 and scene 108 for both
                // the click intent and the bean.
                NotificationSimpleBean downloadNotificationSimpleBean = new NotificationSimpleBean()
                        .setTitle(downloadTitle)
                        .setContent(downloadContent)
                        .setContentIntents(
                                DalneTiaNotificationHelper.BuildPendingIntent(context, 108))
                        .setId(13)
                        .setChannelId("FEATURE_STATUS_NOTIFY")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(downloadContent))
                        .setTickerText(downloadTitle).create();
                return new NotificationSceneBean(downloadNotificationSimpleBean, 108);
            default:
                return null;
        }
    }
}
