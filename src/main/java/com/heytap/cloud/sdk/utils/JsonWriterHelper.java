/*
 * Streams a JSON array into a content uri one element at a time, so the whole list is never held
 * in memory. open writes the opening bracket, the append methods add elements with commas between
 * them, and close writes the closing bracket. The file is only a valid array once close has run.
 * The writer and the first-element flag are the state shared across these calls.
 */
package com.heytap.cloud.sdk.utils;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import utils.CloudLog;

/**
 * Writes a data file shared through a content uri as one JSON array, object by object; the
 * array is closed by {@link #close()}.
 */
public class JsonWriterHelper {
    private static final String TAG = "JsonWriterHelper";

    private final Context context;
    private Writer writer;
    private Uri uri;
    /**
     * True until the first element is written; it decides whether append writes a comma first.
     */
    private boolean first;

    public JsonWriterHelper(Context context) {
        this.context = context;
    }

    /** Starts the file afresh; false when it cannot be written. */
    public boolean open(Uri uri) {
        // Closing any earlier writer first gives that file its closing bracket before this one
        // starts.
        close();
        if (context == null || uri == null) {
            return false;
        }
        try {
            // Mode "wt" truncates the target, so anything from an earlier run is dropped instead
            // of overwritten in part.
            OutputStream outputStream = context.getContentResolver().openOutputStream(uri, "wt");
            if (outputStream == null) {
                return false;
            }
            writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
            writer.write('[');
            first = true;
            // Set only when open succeeds; close does not clear it, so getUri still returns the
            // last opened uri afterwards.
            this.uri = uri;
            return true;
        } catch (Exception e) {
            CloudLog.error(TAG, "open " + uri + " fail " + e.getMessage());
            close();
            return false;
        }
    }

    public Uri getUri() {
        return uri;
    }

    private boolean append(JsonElement element) {
        if (writer == null || element == null) {
            return false;
        }
        try {
            // For elements a then b the stream reads "[a,b", and close later makes it "[a,b]".
            if (!first) {
                writer.write(',');
            }
            writer.write(element.toString());
            first = false;
            return true;
        } catch (Exception e) {
            CloudLog.error(TAG, "append fail " + e.getMessage());
            return false;
        }
    }

    public boolean appendJsonObjectToFile(JsonObject object) {
        return append(object);
    }

    /** Each element of the array becomes an element of the file's array. */
    public boolean appendJsonArrayToFile(JsonArray array) {
        if (array == null) {
            return false;
        }
        // Stops at the first element that fails to write; the elements before it stay in the file.
        for (JsonElement element : array) {
            if (!append(element)) {
                return false;
            }
        }
        return true;
    }

    public void close() {
        if (writer != null) {
            try {
                // Does nothing when open never succeeded, so calling close twice writes only one
                // closing bracket.
                writer.write(']');
                writer.close();
            } catch (Exception e) {
                CloudLog.warn(TAG, "close fail " + e.getMessage());
            }
            writer = null;
        }
    }
}
