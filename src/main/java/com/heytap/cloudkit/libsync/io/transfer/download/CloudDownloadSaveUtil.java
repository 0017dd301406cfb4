/*
 * Streams a download body into its cache file in 8 KiB chunks, feeding each chunk to an MD5 digest
 * and to the progress listener. When the check is on, it then compares the hex digest with the
 * declared md5. Failures come back in the result object rather than as exceptions, and a write
 * error or an md5 mismatch deletes the file.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.heytap.cloud.commonbase.utils.HexUtil;

/**
 * Writes a download body to its cache file while hashing it; when asked, the md5 of what was
 * written must equal the declared one, else the file is deleted.
 */
class CloudDownloadSaveUtil {

    interface ProgressListener {
        void onProgress(long current, long total);
    }

    /**
     * isSuccess stays false unless every step passes; isMd5NotMatchError tells a hash mismatch
     * apart from IO failures.
     */
    static class CloudDownloadSaveResult {
        boolean isSuccess;
        boolean isMd5NotMatchError;
        String errorMsg = "";
    }

    private CloudDownloadSaveUtil() {
    }

    static CloudDownloadSaveResult save(File file, boolean needCheckMd5, String md5, InputStream inputStream,
                                        long contentLength, ProgressListener listener) {
        CloudDownloadSaveResult result = new CloudDownloadSaveResult();
        MessageDigest digest;
        try {
            // If MD5 is unavailable, the result fails before the file is touched.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            result.errorMsg = e.getMessage();
            return result;
        }
        long current = 0;
        // The passed stream is closed here as well, so callers hand over ownership of the body
        // stream.
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                digest.update(buffer, 0, n);
                current += n;
                // The total is the contentLength passed in, unchanged; listener must be non-null.
                listener.onProgress(current, contentLength);
            }
        } catch (IOException e) {
            file.delete();
            result.errorMsg = "save exception " + e.getMessage();
            return result;
        }
        String savedMd5 = HexUtil.toHex(digest.digest());
        // equalsIgnoreCase accepts upper- or lower-case hex in the declared value; a null declared
        // md5 never matches while checking is on.
        if (needCheckMd5 && !savedMd5.equalsIgnoreCase(md5)) {
            file.delete();
            result.isMd5NotMatchError = true;
            result.errorMsg = "md5 not match, declared:" + md5 + " saved:" + savedMd5;
            return result;
        }
        result.isSuccess = true;
        return result;
    }
}
