/*
 * A process-wide singleton PacketFactory that hands out empty, Gson-backed packets: newKv gives a
 * JsonPacketObject and newKvArray gives a JsonPacketArray. Every call creates a new instance, so
 * packets never share state through the factory.
 */
package com.cloud.base.commonsdk.basecore.data.json;

import com.cloud.base.commonsdk.basecore.data.Packet;
import com.cloud.base.commonsdk.basecore.data.PacketArray;
import com.cloud.base.commonsdk.basecore.data.PacketFactory;

/**
 * json 数据包装工厂类
 */
public class JsonPacketFactory implements PacketFactory {

    /**
     * The field is volatile so that the double-checked locking in getInstance never exposes a
     * half-built factory.
     */
    private volatile static JsonPacketFactory sInstance;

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
