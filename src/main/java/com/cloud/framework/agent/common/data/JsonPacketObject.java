/*
 * Adapts a Gson JsonObject to the key-value Packet interface. Getters return null for a missing
 * key, and putters write through Gson's add and addProperty. Nested objects and arrays are wrapped
 * around the same Gson instances, so writing through a returned child changes this object too.
 * parse and toT swap and expose the backing object directly.
 */
package com.cloud.framework.agent.common.data;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cloud.base.commonsdk.basecore.data.Packet;
import com.cloud.base.commonsdk.basecore.data.PacketArray;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Keep
public class JsonPacketObject implements Packet<JsonElement> {

    /**
     * Package-private so that JsonPacketArray can read and replace the backing object directly.
     */
    JsonObject mJsonObject;

    public JsonPacketObject() {
        mJsonObject = new JsonObject();
    }

    /**
     * Returns null only for an absent key. A key present with a JSON null yields Gson's JsonNull
     * element, which callers must tell apart themselves.
     */
    private JsonElement getJsonElement(String key) {
        JsonElement e = null;
        if (mJsonObject.has(key)) {
            e = mJsonObject.get(key);
        }
        return e;
    }

    @Override
    public Boolean getBoolean(String key) {
        JsonElement element = getJsonElement(key);
        if (element != null && !element.isJsonNull()) {
            // JSON null is mapped to a Java null, as in getString. A non-boolean value reaches
            // Gson's conversion unchecked.
            return element.getAsBoolean();
        }
        return null;
    }

    @Override
    public Packet<JsonElement> getKV(String key) {
        // Returns null when the key is absent or its value is not an object, for example an array,
        // a string or a JSON null.
        JsonElement element = getJsonElement(key);
        JsonPacketObject jpo = null;
        if (element != null) {
            if (element.isJsonObject()) {
                jpo = new JsonPacketObject();
                jpo.mJsonObject = element.getAsJsonObject();
            }
        }
        return jpo;
    }

        @Override
        public PacketArray<JsonElement> getKVAsArray(String key) {
            JsonPacketArray array = null;
            // Yields null for an absent key or a value that is not an array, and also when Gson's
            // conversion throws IllegalStateException.
            try {
                JsonElement element = getJsonElement(key);
                if (element != null && element.isJsonArray()) {
                    JsonArray jsonArray = element.getAsJsonArray();
                    if (jsonArray != null) {
                        array = new JsonPacketArray();
                        array.parse(jsonArray);
                    }
                }
            } catch (IllegalStateException e) {
            }
            return array;
        }

    @Override
    public Number getNumber(String key) {
        JsonElement element = getJsonElement(key);
        if (element != null) {
            return element.getAsNumber();
        } else {
            return null;
        }
    }

    @Override
    public String getString(String key) {
        JsonElement element = getJsonElement(key);
        if (element != null && !element.isJsonNull()) {
            // A number or boolean primitive comes back as its text; for example, 5 gives "5".
            return element.getAsString();
        }
        return null;
    }

    @Override
    public Set<String> keySet() {
        // Copies the keys into a new HashSet, so changing the returned set leaves the object
        // untouched. An empty object gives an empty set.
        Set<Map.Entry<String, JsonElement>> sets = mJsonObject.entrySet();
        int size = sets.size();
        Map.Entry[] entries = new Map.Entry[size];
        sets.toArray(entries);
        Set<String> strings = new HashSet<>(size);
        for (int i = 0; i < size; i++) {
            strings.add((String) entries[i].getKey());
        }
        return strings;
    }

    @Override
    public void putBoolean(String key, Boolean v) {
        // Gson stores a null value as JSON null, which getBoolean then reads back as null. An
        // existing key is overwritten.
        mJsonObject.addProperty(key, v);
    }

    @Override
    public void putKV(String key, Packet<JsonElement> kv) {
        // Stores the child's own element, so later changes made through kv appear inside this
        // object.
        mJsonObject.add(key, kv.toT());
    }

    @Override
    public void putKVAsArray(String key, PacketArray<JsonElement> kvArray) {
        mJsonObject.add(key, kvArray.toT());
    }

    @Override
    public void putNumber(String key, Number v) {
        mJsonObject.addProperty(key, v);
    }

    @Override
    public void putString(String key, String v) {
        mJsonObject.addProperty(key, v);
    }

    @Override
    public Packet<JsonElement> parse(JsonElement jsonElement) {
        // A non-object element throws ClassCastException. Otherwise the given object replaces the
        // backing object.
        mJsonObject = (JsonObject) jsonElement;
        return this;
    }

    @Override
    public JsonObject toT() {
        return mJsonObject;
    }
}
