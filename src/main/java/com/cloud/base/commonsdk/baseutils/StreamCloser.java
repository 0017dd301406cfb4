package com.cloud.base.commonsdk.baseutils;

import java.io.Closeable;
import java.io.IOException;

import utils.CloudLog;

/** Closes a stream or an HTTP response after use; null is allowed, a failure to close is only logged. */
public final class StreamCloser {
    private static final String TAG = "StreamCloser";

    private StreamCloser() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException e) {
            CloudLog.warn(TAG, "close failed: " + e.getMessage());
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException ignored) {
            // Nothing more can be done with a stream that will not close.
        }
    }
}
