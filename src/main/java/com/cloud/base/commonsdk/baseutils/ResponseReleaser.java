package com.cloud.base.commonsdk.baseutils;

import java.io.Closeable;

import logging.Logger;

/**
 * Closes an HTTP response (or its body stream) so its connection goes back to the pool.
 */
public class ResponseReleaser {

    public static void release(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Logger.warn("ResponseReleaser", "release fail " + e.getMessage());
        }
    }

    public static void close(Closeable closeable) {
        release(closeable);
    }

    public static void closeResponse(Closeable closeable) {
        release(closeable);
    }
}
