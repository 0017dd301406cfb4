/*
 * Adapts a Gson JsonArray to the PacketArray interface. It stores only JsonPacketObject packets,
 * and on read it wraps each element in a new JsonPacketObject. parse swaps in the backing array
 * and toT returns that same array, so changes made through the wrapper and through the Gson array
 * are shared.
 */
package com.cloud.base.commonsdk.basecore.data.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.cloud.base.commonsdk.basecore.data.Packet;
import com.cloud.base.commonsdk.basecore.data.PacketArray;

/**
 * json array 包装类
 */
public class JsonPacketArray implements PacketArray<JsonElement> {

    private JsonArray mJsonArray = new JsonArray();

    @Override
    public void add(Packet packet) {
        // Packets of any other type are silently ignored.
        if (packet instanceof JsonPacketObject) {
            mJsonArray.add(((JsonPacketObject) packet).mJsonObject);
        }
    }

    @Override
    public Packet get(int index) {
        // An out-of-range index throws from JsonArray.get. A non-object element, such as a number
        // or string, yields an empty packet rather than null.
        JsonElement element = mJsonArray.get(index);
        JsonPacketObject packet = new JsonPacketObject();
        if (element.isJsonObject()) {
            packet.mJsonObject = element.getAsJsonObject();
        }
        return packet;
    }

    @Override
    public boolean remove(Packet packet) {
        if (packet instanceof JsonPacketObject) {
            // Removes the first element equal to the packet's JsonObject and reports whether one
            // was found.
            return mJsonArray.remove(((JsonPacketObject) packet).mJsonObject);
        }
        return false;
    }

    @Override
    public int size() {
        return mJsonArray.size();
    }

    @Override
    public PacketArray<JsonElement> parse(JsonElement json) {
        // Throws ClassCastException if json is not a JsonArray.
        mJsonArray = (JsonArray) json;
        return this;
    }

    @Override
    public JsonElement toT() {
        return mJsonArray;
    }
}
