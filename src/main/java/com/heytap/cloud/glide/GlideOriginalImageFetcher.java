/*
 * Glide DataFetcher that downloads a cloud file through AldaTorManager's transferFile2 and, on
 * success, gives Glide a FileInputStream on the downloaded cache file. loadData starts the
 * asynchronous transfer, and the listener's onFinish reports either failure or data to Glide.
 * cancel sets a flag and stops the transfer, and cleanup closes the stream opened in onFinish. The
 * ioFile taken from info at construction is used to start, update and stop the transfer.
 */
package com.heytap.cloud.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import utils.CloudLog;

/**
 * Downloads the original file through AldaTor and hands Glide an InputStream on the downloaded
 * cache file.
 */
public class GlideOriginalImageFetcher implements DataFetcher<InputStream> {

    private final CloudGildeInfo info;
    /**
     * Set only after a successful open in onFinish, and closed by cleanup; it stays null when the
     * load failed or was cancelled.
     */
    private InputStream stream;
    /**
     * volatile because cancel and the transfer listener may run on different threads, and onFinish
     * must see the flag without locking.
     */
    private volatile boolean cancelled;
    private final CloudIOFile ioFile;

    public GlideOriginalImageFetcher(CloudGildeInfo info) {
        this.info = info;
        ioFile = info.getCloudIOFile();
    }

    @Override
    public void loadData(@NonNull final Priority priority, @NonNull final DataFetcher.DataCallback<? super InputStream> callback) {
        AldaTorManager.Companion.getInstance().transferFile2(ioFile, info.getDataType(), new CloudIOFileListener() {
            @Override
            public void onProgress(CloudIOFile file, CloudDataType dataType, double progress) {

            }

            @Override
            public void onFinish(CloudIOFile file, CloudDataType dataType, CloudKitError result) {
                // A cancelled load returns without calling the callback, so no stream is opened.
                if (cancelled) {
                    return;
                }

                if (!result.isSuccess()) {
                    CloudLog.error("GlideOriginalImageLoader", "loadData onFinish failed " + result + ", " + info.getKey());
                    callback.onLoadFailed(new IllegalStateException("loadData fail" + file.getErrorMsg()));
                    return;
                }

                // Copies the finished file's cache Uri onto the fetcher's own ioFile, so it also
                // carries the download location.
                ioFile.setCacheUri(file.getCacheUri());
                FileInputStream fileInputStream = openDownloadStream(file);
                if (fileInputStream == null) {
                    CloudLog.error("GlideOriginalImageLoader", "loadData onFinish fileInputStream = null, " + info.getKey());
                    callback.onLoadFailed(new IllegalStateException("fileInputStream is null"));
                    return;
                }
                // Stored before onDataReady so that cleanup can close it once Glide has consumed
                // the data.
                stream = fileInputStream;
                CloudLog.debug("GlideOriginalImageLoader", "loadData onFinish " + file.getCacheUri() + ", " + info.getKey());
                callback.onDataReady(fileInputStream);
            }
        });
    }

    private FileInputStream openDownloadStream(CloudIOFile file) {
        try {
            // getCacheUri must be an absolute file: URI of an existing file; otherwise the URI,
            // File or FileInputStream constructor throws, and the catch below turns that into a
            // null return.
            File downloadFile = new File(new URI(file.getCacheUri()));
            return new FileInputStream(downloadFile);
        } catch (Exception e) {
            CloudLog.error("GlideOriginalImageLoader", "getDownloadFileInputStream exception " + e.getMessage() + info.getKey());
        }
        return null;
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                CloudLog.error("GlideOriginalImageLoader", "cleanup close exception " + e.getMessage() + info.getKey());
            } finally {
                // Cleared in finally, so a second cleanup call does not close the stream again.
                stream = null;
            }
        }
    }

    @Override
    public void cancel() {
        // Set before stopping the transfer, so an onFinish that still arrives does nothing.
        cancelled = true;
        AldaTorManager.Companion.getInstance().stopTransferFile2(ioFile, info.getDataType(), 1);
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // REMOTE tells Glide the data came over the network, and its disk cache strategy uses this
        // when deciding whether to cache the source data.
        return DataSource.REMOTE;
    }
}
