/*
 * Routes an incoming CloudMessage to the processor that AgentManager returns for its module name,
 * and silently drops the message when no processor comes back.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.framework.agent.common.AgentManager;
import com.heytap.cloud.push.bean.CloudMessage;
import com.heytap.cloud.push.manager.MessageProcessor;

public class CloudMessageDispatcher implements MessageProcessor {
    @Override
    public void process(Context context, String token, CloudMessage message) {
        // The short names "cal" and "safe" are rewritten on the message itself before the lookup,
        // so the lookup and the chosen processor both see "calendar" or "privatesafe".
        if (TextUtils.equals("cal", message.getModule())) {
            message.setModule("calendar");
        } else if (TextUtils.equals("safe", message.getModule())) {
            message.setModule("privatesafe");
        }

        MessageProcessor processor = AgentManager.INSTANCE.getAgent(message.getModule());
        if (processor != null){
            processor.process(context,token,message);
        }
    }
}
