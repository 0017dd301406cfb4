package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import java.io.InputStream;

/**
 * A parsed thumbnail response: the error, and on success the md5 the server sent and the open body
 * stream, which the caller closes.
 */
public class DownloadThumbResult {

    public final CloudKitError aldaTorError;
    public final String md5;
    public final InputStream inputStream;

    public DownloadThumbResult(CloudKitError aldaTorError) {
        this(aldaTorError, null, null);
    }

    public DownloadThumbResult(CloudKitError aldaTorError, String md5, InputStream inputStream) {
        this.aldaTorError = aldaTorError;
        this.md5 = md5;
        this.inputStream = inputStream;
    }
}
