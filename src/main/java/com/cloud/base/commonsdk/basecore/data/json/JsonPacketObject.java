/*
 * Puts a Gson JsonObject behind the Packet key-value interface. Readers look up the key through
 * getJsonElement and return null for a missing key. Nested objects and arrays are wrapped in new
 * JsonPacketObject or JsonPacketArray instances that share the same Gson nodes, so editing a
 * nested wrapper edits this object. Writers go straight into the JsonObject and replace any
 * earlier value for the key.
 */
package com.cloud.base.commonsdk.basecore.data.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cloud.base.commonsdk.basecore.data.Packet;
import com.cloud.base.commonsdk.basecore.data.PacketArray;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * json object 包装类
 */
public class JsonPacketObject implements Packet<JsonElement> {

    /**
     * Package-visible because JsonPacketArray reads this field and replaces it directly.
     */
    JsonObject mJsonObject = new JsonObject();

    /**
     * Returns null only for an absent key. A key that is present with a JSON null value returns
     * JsonNull.
     */
    private JsonElement getJsonElement(String key) {
        if (mJsonObject.has(key)) {
            return mJsonObject.get(key);
        } else {
            return null;
        }
    }

    @Override
    public Boolean getBoolean(String key) {
        JsonElement element = getJsonElement(key);
        // A missing key or a JSON null returns null, as in getString. An object or array value
        // throws when read as a boolean.
        return element == null || element.isJsonNull() ? null : element.getAsBoolean();
    }

    @Override
    public Packet<JsonElement> getKV(String key) {
        // Returns null when the key is missing or the value is not an object. For example, {"a":1}
        // with key "a" gives null.
        JsonElement element = getJsonElement(key);
        JsonPacketObject tmp = null;

        if (element != null && element.isJsonObject()) {
            tmp = new JsonPacketObject();
            tmp.mJsonObject = element.getAsJsonObject();
        }

        return tmp;
    }

    @Override
    public PacketArray<JsonElement> getKVAsArray(String key) {
        try {
            // Returns null unless the value is an array. The returned wrapper shares the array
            // node with this object.
            JsonElement element = getJsonElement(key);
            JsonArray arr;
            JsonPacketArray tmp = null;

            if (element != null && element.isJsonArray()) {
                arr = element.getAsJsonArray();
                if (arr != null) {
                    tmp = new JsonPacketArray();
                    tmp.parse(arr);
                }
            }

            return tmp;
        } catch (IllegalStateException e) {
            return null;
        }
    }

    @Override
    public Number getNumber(String key) {
        JsonElement element = getJsonElement(key);
        // Unlike getString, a JSON null value is not mapped to null. It is passed to getAsNumber,
        // which throws.
        return element != null ? element.getAsNumber() : null;
    }

    @Override
    public String getString(String key) {
        JsonElement element = getJsonElement(key);
        // Primitives are converted to text, so 5 becomes "5" and true becomes "true". An object or
        // array value throws.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    @Override
    public Set<String> keySet() {
        // The keys are copied into a new HashSet, so changing the returned set leaves this object
        // untouched.
        Set<Map.Entry<String, JsonElement>> set = mJsonObject.entrySet();
        int size = set.size();
        Map.Entry<String, JsonElement>[] entries = new Map.Entry[size];
        set.toArray(entries);

        Set<String> keys = new HashSet<>(size);
        for (int i = 0; i < size; ++i) {
            keys.add(entries[i].getKey());
        }

        return keys;
    }

    @Override
    public void putBoolean(String key, Boolean value) {
        // Gson stores a null value as JsonNull, so the key stays present.
        mJsonObject.addProperty(key, value);
    }

    @Override
    public void putKV(String key, Packet<JsonElement> value) {
        // For a JsonPacketObject, toT returns its own JsonObject, so the node is shared and not
        // copied.
        mJsonObject.add(key, value.toT());
    }

    @Override
    public void putKVAsArray(String key, PacketArray<JsonElement> value) {
        mJsonObject.add(key, value.toT());
    }

    @Override
    public void putNumber(String key, Number value) {
        mJsonObject.addProperty(key, value);
    }

    @Override
    public void putString(String key, String value) {
        mJsonObject.addProperty(key, value);
    }

    @Override
    public Packet<JsonElement> parse(JsonElement json) {
        // Throws ClassCastException if json is not a JsonObject. The old object is dropped.
        mJsonObject = (JsonObject) json;
        return this;
    }

    @Override
    public JsonObject toT() {
        return mJsonObject;
    }
}
