package push;

import android.content.Context;

import com.heytap.cloud.push.bean.CloudMessage;
import com.heytap.cloud.push.manager.MessageProcessor;

import app.reddot4.RedDotManager;

/**
 * Push processor of the red-dot module: hands the pushed red-dot content to RedDotManager.
 */
public class CloudPushMessageHandler implements MessageProcessor {
    @Override
    public void process(Context context, String content, CloudMessage cloudMessage) {
        RedDotManager.getInstance().onPushMessage(content);
    }
}
