/*
 * One shared processor reads the push data of each cloud message as JSON into an AtlasMessage with
 * Gson. It drops messages with no push data, unparsable JSON or no type. Each remaining message is
 * posted once to the main looper, where every listener registered at that moment gets it in
 * registration order.
 */
package push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.atlas.push.AtlasMessage;
import com.google.gson.Gson;
import com.heytap.cloud.push.bean.CloudMessage;
import com.heytap.cloud.push.manager.MessageProcessor;

import java.util.concurrent.CopyOnWriteArrayList;

import logging.Logger;

/** Takes the shared album's push messages (module "atlas", the album message in the push data) and hands each to the open album pages, on the main thread. */
public final class AtlasPushManager implements MessageProcessor {
    public static final AtlasPushManager INSTANCE = new AtlasPushManager();

    public interface OnMessageListener {
        void onAtlasMessage(AtlasMessage atlasMessage);
    }

    /**
     * Copy-on-write lets pages add or remove themselves from any thread while the main thread
     * iterates, without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<OnMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private AtlasPushManager() {
    }

    public void addListener(OnMessageListener listener) {
        // A listener added twice is kept once, so it hears each message once.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(OnMessageListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void process(@NonNull Context context, @NonNull String content, CloudMessage cloudMessage) {
        String pushData = cloudMessage != null && cloudMessage.getContent() != null ? cloudMessage.getContent().getPushData() : null;
        if (pushData == null || pushData.isEmpty()) {
            return;
        }
        AtlasMessage message;
        try {
            message = new Gson().fromJson(pushData, AtlasMessage.class);
        } catch (RuntimeException e) {
            Logger.e("AtlasPushManager", "bad atlas message " + e.getMessage());
            return;
        }
        // Gson yields null for the JSON literal null.
        if (message == null || message.type == null) {
            return;
        }
        // The list is read when the posted task runs, so a page removed before then is not called.
        main.post(() -> {
            for (OnMessageListener listener : listeners) {
                listener.onAtlasMessage(message);
            }
        });
    }
}
