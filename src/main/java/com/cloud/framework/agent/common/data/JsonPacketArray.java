/*
 * Adapts a Gson JsonArray to the PacketArray interface, moving between JsonPacketObject wrappers
 * and their raw JSON objects. add stores the wrapper's own JsonObject, and get wraps an element in
 * a fresh wrapper over that same object. Changes made through a packet returned by get therefore
 * show up in the array.
 */
package com.cloud.framework.agent.common.data;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.cloud.base.commonsdk.basecore.data.Packet;
import com.cloud.base.commonsdk.basecore.data.PacketArray;

@Keep
public class JsonPacketArray implements PacketArray<JsonElement> {

    private JsonArray mJsonArray;

    public JsonPacketArray() {
        mJsonArray = new JsonArray();
    }

    @Override
    public void add(Packet packet) {
        // Packets of any other implementation are ignored without error.
        if (packet instanceof JsonPacketObject) {
            mJsonArray.add(((JsonPacketObject) packet).mJsonObject);
        }
    }

    @Override
    public Packet get(int i) {
        // An index outside the array makes JsonArray.get throw. A non-object element yields a
        // wrapper around a new empty object rather than null.
        JsonElement element = mJsonArray.get(i);
        JsonPacketObject po = new JsonPacketObject();
        if (element.isJsonObject()) {
            po.mJsonObject = element.getAsJsonObject();
        }
        return po;
    }

    @Override
    public boolean remove(Packet packet) {
        if (packet instanceof JsonPacketObject) {
            // Gson's JsonObject compares by content, so the first element equal to the packet's
            // object is removed even if it is a different instance.
            return mJsonArray.remove(((JsonPacketObject) packet).mJsonObject);
        }
        return false;
    }

    @Override
    public int size() {
        return mJsonArray.size();
    }

    @Override
    public PacketArray<JsonElement> parse(JsonElement jsonElement) {
        // A non-array element throws ClassCastException here. The given array becomes the backing
        // array itself.
        mJsonArray = (JsonArray) jsonElement;
        return this;
    }

    @Override
    public JsonElement toT() {
        return mJsonArray;
    }
}
