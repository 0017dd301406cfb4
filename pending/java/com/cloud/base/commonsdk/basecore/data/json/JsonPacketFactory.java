package com.cloud.base.commonsdk.basecore.data.json;

import com.heytap.cloud.sdk.data.Packet;
import com.heytap.cloud.sdk.data.PacketArray;
import com.heytap.cloud.sdk.data.PacketFactory;

/**
 * json 数据包装工厂类
 */
public class JsonPacketFactory implements PacketFactory {

    private volatile static JsonPacketFactory sInstance;

    private JsonPacketFactory() {
    }

    /**
     * Lazily created singleton using double-checked locking. The volatile field keeps other
     * threads from seeing a partly built instance.
     */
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
