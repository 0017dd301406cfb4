/*
 * Turns a pushed message string into a notification that opens the home page when tapped. process
 * converts the string with GsonUtil.fromJson2 into an ElvaVelMessage, logs its title and hands it
 * to showJumpNotification. That method builds an Intent for the home-page class supplied by the
 * router's HomePageProvider service, attaches the message params and type as extras, wraps it in a
 * PendingIntent and posts it through NotificationHelper. The CloudMessage argument is not read.
 */
package x4;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.cloud.init.business.push.data.ElvaVelMessage;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.notification.api.NotificationHelper;
import com.heytap.cloud.push.bean.CloudMessage;
import com.heytap.cloud.push.manager.MessageProcessor;
import com.heytap.cloud.router.service.HomePageProvider;

import app.context.GlobalContext;
import utils.CloudLog;
import app.notification.bean.NotificationSimpleBean;
import cloud.fendarel.CloudRouter;

public class PushRouteHandler implements MessageProcessor {
    public static void showJumpNotification(ElvaVelMessage elvaVelMessage) {
        Context context = GlobalContext.getContext();
        CloudRouter cloudRouter = CloudRouter.getInstance();
        Intent jumpIntent = new Intent(context, cloudRouter.getService(HomePageProvider.class).getHomePageClass());
        jumpIntent.putExtra("push_flag", true);
        jumpIntent.putExtra("jump_activity_params", elvaVelMessage.getParams());
        jumpIntent.putExtra("push_activity_type", elvaVelMessage.getType());
        jumpIntent.putExtra("enter_from", "push#01push_id");
        // With SINGLE_TOP, a home activity already at the top of its task is reused and receives
        // this intent instead of a new instance being stacked.
        jumpIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT drops any matching earlier PendingIntent, so the extras of the
        // newest message are the ones delivered; the intent is immutable once created.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, jumpIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationSimpleBean notification = new NotificationSimpleBean();
        // Every notification built here uses the same id, 102, and the big-text style lets the
        // full content show when expanded.
        notification.setTitle(elvaVelMessage.getTitle()).setContent(elvaVelMessage.getContent()).setContentIntents(pendingIntent).setId(102).setChannelId("FEATURE_STATUS_NOTIFY").setStyle(new NotificationCompat.BigTextStyle().bigText(elvaVelMessage.getContent())).setDefaults(1).setFlags(32);
        NotificationHelper.buildNotification(context, notification.create());
    }

    @Override
    public void process(Context context, String str, CloudMessage cloudMessage) {
        ElvaVelMessage elvaVelMessage = GsonUtil.fromJson2(str, ElvaVelMessage.class);
        // When fromJson2 yields null, nothing is logged or posted.
        if (elvaVelMessage != null) {
            CloudLog.debug("PushRouteParser", "processJumpMessage--->" + elvaVelMessage.getTitle());
            showJumpNotification(elvaVelMessage);
        }
    }
}
