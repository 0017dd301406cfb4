package pushtips;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.cloud.push.data.CloudTipsMessage;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.notification.api.NotificationHelper;
import com.heytap.cloud.push.bean.CloudMessage;
import com.heytap.cloud.push.manager.MessageProcessor;
import com.heytap.cloud.router.service.HomePageProvider;

import app.notification.bean.NotificationSimpleBean;
import cloud.fendarel.CloudRouter;
import utils.CloudLog;

/**
 * Turns a tip push (op tipMsg) into a notification; tapping it opens the home page with the tip as
 * extra_tips_data, where the home page acts on its type.
 */
public class TipsMessageParser implements MessageProcessor {
    private static final String TAG = "TipsMessageParser";

    @Override
    public void process(Context context, String content, CloudMessage cloudMessage) {
        CloudTipsMessage tips = GsonUtil.fromJson2(content, CloudTipsMessage.class);
        if (tips == null || TextUtils.isEmpty(tips.getTitle())) {
            CloudLog.warn(TAG, "tip message without title dropped");
            return;
        }
        Intent intent = new Intent(context, CloudRouter.getInstance().<HomePageProvider>getService(HomePageProvider.class).getHomePageClass());
        intent.putExtra("extra_tips_data", tips);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Its own request code (the notification's id): the route push's intent to the same home page
        // under code 0 would otherwise share, and cancel, this one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 205, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationSimpleBean notification = new NotificationSimpleBean().setTitle(tips.getTitle())
                .setContent(tips.getContent()).setContentIntents(pendingIntent).setId(205)
                .setChannelId("FEATURE_STATUS_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(tips.getContent()))
                .setDefaults(NotificationCompat.DEFAULT_SOUND);
        NotificationHelper.buildNotification(context, notification.create());
    }
}
