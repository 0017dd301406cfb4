/*
 * Hands out one lazily created shared factory whose products are empty JSON-backed packets and
 * packet arrays.
 */
package com.cloud.framework.agent.common.data;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.basecore.data.Packet;
import com.cloud.base.commonsdk.basecore.data.PacketArray;
import com.cloud.base.commonsdk.basecore.data.PacketFactory;

@Keep
public class JsonPacketFactory implements PacketFactory {

    /**
     * volatile together with the second null check under the class lock makes sure only one
     * instance is created and that other threads see it fully built.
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
