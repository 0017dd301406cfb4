/*
 * Lets long-running work poll for cancellation, with an IOException subtype to signal it.
 */
package com.cloud.base.commonsdk.album.http;

import java.io.IOException;

public interface CancellationHandler {
    boolean isCancelled();

    class CancellationException extends IOException {

    }
}
