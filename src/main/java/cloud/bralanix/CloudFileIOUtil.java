/*
 * Reads the size and fixed-size chunks of the file a transfer task points at. Content comes from
 * one of three sources: a descriptor that DescriptorDispatcher opens for the task's module, a
 * content URI opened through a ContentResolver, or a plain file path. readSlice2 picks the
 * descriptor-or-URI route for resumable tasks and the file path otherwise, while computeFileSize
 * uses the path when the task has no URI. resolveFileSize stores the computed size in the task's
 * transferred size field and returns that value on later calls.
 */
package cloud.bralanix;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import app.context.GlobalContext;
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity;
import filetransfer.util.DescriptorDispatcher;

public class CloudFileIOUtil {

    /**
     * 首次读取要缓存, 以免重复读取
     */
    public static long resolveFileSize(FileTransferTaskEntity taskEntity) {
        // A positive transferred size is taken as the cached result; zero means not yet computed,
        // so a file whose size is really 0 is measured again on every call.
        if (taskEntity.getTransferredSize() > 0) {
            return taskEntity.getTransferredSize();
        }
        long fileSize = computeFileSize(taskEntity);

        // Stored on the entity so the next call skips opening the file.
        taskEntity.setTransferredSize(fileSize);
        return fileSize;
    }

    // 优先使用业务文件描述符, 否则通过 content uri 读取
    private static byte[] readSliceFromUri(Context context, @NonNull FileTransferTaskEntity taskEntity,
                                           long position,
                                           @NonNull byte[] buffer) throws IOException {
        String fileUri = taskEntity.getFileUri();

        Uri uri = Uri.parse(fileUri);
        // The dispatcher descriptor is tried first; only when it returns null is the URI opened
        // through the given context's resolver.
        ParcelFileDescriptor bizFileDescriptor = DescriptorDispatcher.INSTANCE.openDescriptor(taskEntity.getModule(), taskEntity.getFilePath(), taskEntity.getFileUri());
        if (bizFileDescriptor != null) {
            try (FileInputStream fdFis = new FileInputStream(bizFileDescriptor.getFileDescriptor())) {
                return readSliceFromChannel(fdFis, taskEntity, position, buffer);
            } finally {
                try {
                    bizFileDescriptor.close();
                } catch (Exception e) {
                    CloudIoLog.error("CloudFileIOUtil", "readFdSlice bizFileDescriptor.close exception " + e.getMessage());
                }
            }
        } else {
            // Both the asset descriptor and its stream close automatically; an open failure
            // reaches the caller as an IOException.
            try (AssetFileDescriptor assetFd = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
                try (FileInputStream fdFis = new FileInputStream(assetFd.getFileDescriptor())) {
                    return readSliceFromChannel(fdFis, taskEntity, position, buffer);
                }
            }
        }
    }

    private static byte[] readSliceFromChannel(FileInputStream fdFis,
                                               @NonNull FileTransferTaskEntity taskEntity,
                                               long position,
                                               @NonNull byte[] buffer) throws IOException {
        FileChannel fileChannel = fdFis.getChannel();
        // An empty file is treated as missing, so the caller gets FileNotFoundException instead of
        // a slice.
        if (fileChannel.size() == 0) {
            throw new FileNotFoundException("readFdSlice fileSize = 0 ${}" + CloudIoLog.INSTANCE.describeTaskEntity(taskEntity));
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        // Positional read: fills at most buffer.length bytes from position without moving the
        // channel's own position, and returns -1 when position is at or past the end.
        long readResult = fileChannel.read(byteBuffer, position);
        if (readResult < 0) {
            throw new FileNotFoundException("readFdSlice fileChannel file read < 0.");
        }
        // Returns the caller's buffer array itself, not a copy.
        return byteBuffer.array();
    }

    public static long computeFileSize(@NonNull FileTransferTaskEntity taskEntity) {
        // With no URI the size comes from the file path, and a missing file gives 0.
        if (TextUtils.isEmpty(taskEntity.getFileUri())) {
            File file = new File(taskEntity.getFilePath());
            if (!file.exists()) {
                CloudIoLog.error("CloudFileIOUtil", "readFileSize filePath not exists, " + file.getAbsolutePath());
                return 0;
            }
            return file.length();
        } else {
            // Same order as the slice reader: the dispatcher descriptor wins over the URI.
            ParcelFileDescriptor bizFileDescriptor = DescriptorDispatcher.INSTANCE.openDescriptor(taskEntity.getModule(), taskEntity.getFilePath(), taskEntity.getFileUri());
            if (bizFileDescriptor != null) {
                try (FileInputStream fdFis = new FileInputStream(bizFileDescriptor.getFileDescriptor())) {
                    return fdFis.getChannel().size();
                } catch (Exception e) {
                    CloudIoLog.error("CloudFileIOUtil", "readFileSize bizFileDescriptor " + e.getMessage());
                    return 0;
                } finally {
                    try {
                        bizFileDescriptor.close();
                    } catch (Exception e) {
                        CloudIoLog.error("CloudFileIOUtil", "readFdSlice bizFileDescriptor.close exception " + e.getMessage());
                    }
                }
            } else {
                Uri uri = Uri.parse(taskEntity.getFileUri());

                // Uses the app-wide context, whereas the slice reader takes a context argument.
                try (AssetFileDescriptor assetFd = GlobalContext.getContext().getContentResolver().openAssetFileDescriptor(uri, "r")) {
                    try (FileInputStream fdFis = new FileInputStream(assetFd.getFileDescriptor())) {
                        return fdFis.getChannel().size();
                    }
                } catch (Exception e) {
                    CloudIoLog.error("CloudFileIOUtil", "readFileSize uri " + e.getMessage());
                    return 0;
                }
            }
        }
    }

    /**
     * @param taskEntity 查看 文件路径 获取方式
     * @see CloudFileIOUtil#computeFileSize(FileTransferTaskEntity)
     */
    private static byte[] readSliceFromFile(@NonNull FileTransferTaskEntity taskEntity, long position, @NonNull byte[] buffer) throws IOException {
        File file = new File(taskEntity.getFilePath());
        // In "r" mode the RandomAccessFile constructor already throws FileNotFoundException for a
        // missing path, which the first catch below logs and rethrows.
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r")) {
            if (!(file.exists())) {
                throw new FileNotFoundException("readSlice file not exist");
            }

            int chunkSize = buffer.length;
            // Seek then read fetches at most chunkSize bytes; position 8192 with a 4096-byte
            // buffer reads bytes 8192 to 12287, or fewer near the end of the file.
            randomAccessFile.seek(position);
            long readLen = randomAccessFile.read(buffer, 0, chunkSize);

            // -1 means position is at or past the end; a short read still returns the whole
            // buffer.
            if (readLen < 0) {
                CloudIoLog.error("CloudFileIOUtil", "readSlice failed"
                        + " randomAccessFile"
                        + " end"
                        + " offset:" + position + ", chunkSize:" + chunkSize + ", fileUri:" + taskEntity.getFileUri() + ", fileSize:" + taskEntity.getFileSize());
                throw new FileNotFoundException("readSlice() randomAccessFile file read < 0. read:" + readLen);
            }
            return buffer;
        } catch (FileNotFoundException e) {
            CloudIoLog.error("CloudFileIOUtil", "readSlice FileNotFoundException e:" + e.getMessage() + ", " + CloudIoLog.INSTANCE.describeTaskEntity(taskEntity));
            throw e;
        } catch (IOException e) {
            CloudIoLog.error("CloudFileIOUtil", "readSlice IOException e:" + e.getMessage() + ", " + CloudIoLog.INSTANCE.describeTaskEntity(taskEntity));
            throw e;
        }
    }

    /**
     * @param buffer 由调用方决定大小, 即 chunkSize
     */
    public static byte[] readSlice2(Context context, @NonNull FileTransferTaskEntity taskEntity, long position, @NonNull byte[] buffer) throws IOException {
        // Resumable tasks read through a descriptor or content URI, others through the file path;
        // both routes return the buffer passed in.
        if (taskEntity.getResumable()) {
            return readSliceFromUri(context, taskEntity, position, buffer);


        } else {
            return readSliceFromFile(taskEntity, position, buffer);
        }
    }
}
