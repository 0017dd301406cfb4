/*
 * Gzip-compresses a byte array in memory: compressBytes wraps the input in a ByteArrayInputStream,
 * streams it through compressStream into a ByteArrayOutputStream, and returns the output bytes
 * only when compression finished. Failures are logged through LogFacade and reported as null or
 * false instead of thrown.
 */
package util.gzip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import log.facade.LogFacade;

public final class GZipUtil {
    private static final String LOG_TAG = "GZipTool";

    /**
     * gz 压缩
     *
     * @param src 未压缩流
     * @param zip 已压缩流
     * @return 压缩是否成功,false为失败
     */
    private static boolean compressStream(final InputStream src, final OutputStream zip) {
        if (src == null || zip == null) {
            return false;
        }

        GZIPOutputStream gos = null;
        boolean result = false;

        try {
            // The false argument turns off sync flushing, so flush does not force out pending
            // deflate data; finish below writes the rest and the gzip trailer.
            gos = new GZIPOutputStream(zip, false);
            // Copies in 4 KiB chunks until read returns -1; a 10,000-byte source takes reads of
            // 4096, 4096 and 1808 bytes.
            byte[] buffer = new byte[4 * 1024];
            int length;

            while (true) {
                length = src.read(buffer);
                if (-1 == length) {
                    break;
                }
                gos.write(buffer, 0, length);
            }
            // Without finish the trailer holding the CRC and length is never written and the
            // output cannot be decompressed.
            gos.finish();
            gos.flush();

            result = true;
        } catch (Exception e) {
            LogFacade.logTrace(LOG_TAG, "compress", e);
        } finally {
            // Closes the gzip stream and then both caller streams on success and failure alike, so
            // neither stream can be used after this call.
            if (gos != null) {
                safeClose(gos);
            }
            safeClose(src);
            safeClose(zip);
        }
        return result;
    }

    /**
     * Close errors are logged and swallowed so one failing close does not stop the others or
     * change the result.
     */
    private static void safeClose(final Closeable object) {
        try {
            object.close();
        } catch (Exception e) {
            LogFacade.logTrace(LOG_TAG, "safeClose", e);
        }
    }

    /**
     * 压缩字节数组
     *
     * @param src 未压缩的字节数组
     * @return 压缩后的字节数组
     */
    public static byte[] compressBytes(final byte[] src) {
        // The same null is returned when compression fails.
        if (src == null) {
            return null;
        }
        InputStream input = new ByteArrayInputStream(src);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // toByteArray is only read after compressStream has finished and closed the gzip stream,
        // so the trailer is included.
        if (compressStream(input, os)) {
            return os.toByteArray();
        }
        return null;
    }
}
