package com.heytap.cloud.sdk.utils;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import utils.CloudLog;

/**
 * Reads a data file shared through a content uri: one JSON array of objects, read object by
 * object so large files never sit in memory whole.
 */
public class JsonReaderHelper {
    private static final String TAG = "JsonReaderHelper";

    private final Context context;
    private JsonReader reader;

    public JsonReaderHelper(Context context) {
        this.context = context;
    }

    /** Opens the file and enters its array; false when it cannot be read. */
    public boolean open(Uri uri) {
        close();
        if (context == null || uri == null) {
            return false;
        }
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return false;
            }
            reader = new JsonReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            reader.beginArray();
            return true;
        } catch (Exception e) {
            CloudLog.error(TAG, "open " + uri + " fail " + e.getMessage());
            close();
            return false;
        }
    }

    public boolean hasNext() {
        try {
            return reader != null && reader.hasNext();
        } catch (Exception e) {
            CloudLog.error(TAG, "hasNext fail " + e.getMessage());
            return false;
        }
    }

    /** The next object, or null at the end or on a broken file. */
    public JsonObject readNextJsonObject() {
        if (!hasNext()) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseReader(reader);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            CloudLog.error(TAG, "readNextJsonObject fail " + e.getMessage());
            return null;
        }
    }

    /** Up to {@code count} next objects (empty at the end). */
    public JsonArray readNextJsonObjects(int count) {
        JsonArray array = new JsonArray();
        while (array.size() < count) {
            JsonObject object = readNextJsonObject();
            if (object == null) {
                break;
            }
            array.add(object);
        }
        return array;
    }

    public void close() {
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
                CloudLog.warn(TAG, "close fail " + e.getMessage());
            }
            reader = null;
        }
    }
}
