package com.cloud.framework.agent.common.data;

import androidx.annotation.Keep;

import com.heytap.cloud.sdk.data.Packet;
import com.heytap.cloud.sdk.data.PacketArray;
import com.heytap.cloud.sdk.data.PacketFactory;

/**
 * Singleton factory producing the Json packet types of this package.
 */
@Keep
public class JsonPacketFactory implements PacketFactory {

    /**
     * Volatile so the double-checked lazy init below never exposes a partly built instance to
     * another thread.
     */
    private static volatile JsonPacketFactory sInstance;

    private JsonPacketFactory() {
    }

    public static JsonPacketFactory getInstance() {
        if (sInstance == null) {
            synchronized (JsonPacketFactory.class) {
                if (sInstance == null) {
                    sInstance = new JsonPacketFactory();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Packet newKv() {
        return new JsonPacketObject();
    }

    @Override
    public PacketArray newKvArray() {
        return new JsonPacketArray();
    }
}
