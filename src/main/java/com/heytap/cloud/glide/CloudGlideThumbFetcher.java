/*
 * Glide data fetcher for cloud thumbnails. loadData runs on a Glide worker thread: it asks
 * AldaTorManager for a Retrofit call, executes it while blocking, and parses the response into a
 * DownloadThumbResult. A successful result's stream is delivered to Glide and kept so cleanup can
 * close it. cancel and cleanup can come from another thread and reach the in-flight call through
 * the volatile field.
 */
package com.heytap.cloud.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloudkit.libsync.ext.DownloadThumbResult;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.load.data.DataFetcher;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import utils.CloudLog;

/**
 * Fetches a thumbnail stream through AldaTor with a blocking call.
 */
public class CloudGlideThumbFetcher implements DataFetcher<InputStream> {

    private final CloudGildeInfo cloudGildeInfo;
    /**
     * Read once from the model at construction, so this fetcher uses that file even if the model
     * is later replaced in a cache.
     */
    private final CloudIOFile cloudIOFile;

    /**
     * volatile because loadData writes it on the fetch thread while cancel and cleanup read it
     * from other threads.
     */
    private volatile Call<ResponseBody> call;

    /**
     * Set only on success. Glide reads the stream after onDataReady and then calls cleanup, which
     * closes it.
     */
    private InputStream stream;

    public CloudGlideThumbFetcher(CloudGildeInfo cloudGildeInfo) {
        this.cloudGildeInfo = cloudGildeInfo;
        this.cloudIOFile = cloudGildeInfo.getCloudIOFile();
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        // Because loadData clears the call in its finally block, cleanup and cancel cancel the call only while
        // execute is still running; cleanup also closes the delivered stream.
        Call<ResponseBody> current = this.call;
        if (current != null) {
            current.cancel();
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
            stream = null;
        }
    }

    @Override
    public void cancel() {
        Call<ResponseBody> current = this.call;
        if (current != null) {
            current.cancel();
        }
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // REMOTE data can be written by Glide under a DataCacheKey, which is what
        // DalneTiaCache.put watches for to delete the downloaded file.
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        CloudLog.info("CloudGlideFetcher", " cloudIOFile getCloudId:" + cloudIOFile.getCloudId());
        // Stored before execute, so a cancel during the blocking request can interrupt it.
        call = AldaTorManager.Companion.getInstance().getThumbDownloadCall2(cloudIOFile, cloudGildeInfo.getDataType());

        try {
            Response<ResponseBody> response = call.execute();
            DownloadThumbResult result = AldaTorManager.Companion.getInstance().parseDownloadResponse2(response, cloudIOFile, cloudGildeInfo.getDataType());
            // Only a success flag delivers data; any other error becomes an IllegalStateException
            // passed to onLoadFailed.
            if (result.aldaTorError.isSuccess()) {
                stream = result.inputStream;
                callback.onDataReady(stream);
            } else {
                CloudLog.error("CloudGlideFetcher", " transferThumbFile error:" + result.aldaTorError);
                callback.onLoadFailed(new IllegalStateException("loadData byteStream fail"));
            }
        } catch (IOException e) {
            CloudLog.error("CloudGlideFetcher", " transferThumbFile error:" + e.getMessage());
            callback.onLoadFailed(e);
        } finally {
            // Cleared in every path, so a later cancel cannot reach a call that has already
            // finished.
            call = null;
        }
    }
}
