/*
 * Streams one slice of an upload task's file as an OkHttp request body. writeTo wraps OkHttp's
 * sink in a CountingSink and buffers it, then writeSliceChunkTo reads the slice from the task's
 * file in 32 KiB pieces starting at offset. Each piece is written and fed to an MD5 digest, and
 * the hex digest is appended at the end. Every write that reaches CountingSink first checks the
 * cancellation handler, then reports progress to the listener against a total taken from
 * sliceSize.
 */
package app.transfer.http;

import com.cloud.framework.io.impl.transfer.CancellationHandler;
import com.heytap.cloud.commonbase.utils.HexUtil;
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.context.GlobalContext;
import utils.CloudLog;
import chunk.ChunkPlanner;
import cloud.bralanix.CloudFileIOUtil;
import cloud.bralanix.CloudIoLog;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.http2.ConnectionShutdownException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import transfer4.UploadProgressListener;

public class UploadStreamBody extends RequestBody {
    private static final String TAG = "UploadStreamBody";

    private final FileTransferTaskEntity uploadTask;
    private final long offset;
    private final int sliceSize;

    /**
     * Total used for progress reports; it stays 0 until the first write reaches CountingSink,
     * which then sets it to sliceSize.
     */
    public long totalBytes = 0;
    private final UploadProgressListener progressListener;
    private final CancellationHandler cancelHandler;

    public UploadStreamBody(FileTransferTaskEntity uploadTask, long offset, int sliceSize, UploadProgressListener progressListener, CancellationHandler cancelHandler) {
        this.uploadTask = uploadTask;
        this.offset = offset;
        this.sliceSize = sliceSize;
        this.progressListener = progressListener;
        this.cancelHandler = cancelHandler;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() throws IOException {
        // -1 tells OkHttp the length is unknown, so no Content-Length is sent. CountingSink takes
        // `totalBytes` from the slice size instead.
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final CountingSink countingSink = new CountingSink(sink);
        CloudIoLog.info(TAG, "writeTo countingSink:" + countingSink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        writeSliceChunkTo(bufferedSink);
        // Okio.buffer holds bytes until it fills or is flushed, so without this flush the tail of
        // the slice and the MD5 suffix would stay in the buffer and not reach CountingSink or the
        // network.
        bufferedSink.flush();
    }

    // Writes the slice in 32 KiB chunks, followed by the hex MD5 of all written bytes.
    private void writeSliceChunkTo(BufferedSink bufferedSink) throws IOException {
        long chunkSize = 32 * 1024;
        // The chunk count and each chunk's size come from ChunkPlanner, and startOffset moves
        // through the file by the number of bytes read so far.
        int chunkCount = ChunkPlanner.INSTANCE.computeChunkCount(sliceSize, chunkSize);
        long startOffset = offset;

        try {
            byte[] chunk = new byte[(int) chunkSize];

            MessageDigest md = MessageDigest.getInstance("MD5");
            for (int count = 1; count <= chunkCount; count++) {
                long buffSize = ChunkPlanner.INSTANCE.computeSliceSize(count == chunkCount,
                        chunkSize, chunkCount, sliceSize);
                // The buffer is reallocated only when the planned size differs from 32 KiB, so
                // chunk.length always matches what is read, written, hashed and added to
                // startOffset in this step.
                if (buffSize != chunkSize) {
                    chunk = new byte[(int) buffSize];
                }
                // Each chunk is written and hashed in the order it is read, so the appended MD5
                // covers exactly the bytes sent before it.
                CloudFileIOUtil.readSlice2(GlobalContext.getContext(), uploadTask, startOffset, chunk);
                bufferedSink.write(chunk);
                startOffset += chunk.length;
                md.update(chunk, 0, chunk.length);
            }
            String slicesMd5 = HexUtil.toHex(md.digest());
            CloudIoLog.warn(TAG, "writeSliceChunkTo md5:" + slicesMd5);
            bufferedSink.write(slicesMd5.getBytes());
        }catch (final NoSuchAlgorithmException e) {
            CloudIoLog.error(TAG, "writeSliceTo " + e + " " + e.getMessage());
            // writeTo may throw only IOException, so a missing MD5 provider is reported as
            // OkHttp's ConnectionShutdownException, which is an IOException subclass.
            throw new ConnectionShutdownException();
        }
    }

    protected final class CountingSink extends ForwardingSink {
        public CountingSink(Sink sink) {
            super(sink);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            // This check runs before every forwarded write, so a cancel takes effect at the next
            // buffer flush, and the thrown exception aborts the request.
            if (cancelHandler != null && cancelHandler.isCancelled()) {
                CloudLog.debug(TAG, "cancel upload");
                throw new ConnectionShutdownException();
            }
            super.write(source, byteCount);
            if (totalBytes == 0) {
                totalBytes = sliceSize;
            }
            if (progressListener != null && totalBytes != 0) {
                // byteCount is the size of this one write, not a running total, so the listener
                // receives increments.
                progressListener.onProgress(byteCount, totalBytes);
            }
            if (totalBytes == 0) {
                CloudLog.error(TAG, "mTotalBytesCount is empty");
            }
        }
    }

}
