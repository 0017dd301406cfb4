package com.heytap.cloud.glide;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.Key;

import util.ReflectionUtils;

import utils.CloudLog;

/**
 * AldaTor disk cache implementation
 * <p>
 * Cleans up temporary files after they are cached
 */
public class DalneTiaCache implements DiskCache {

    /**
     * All storage and lookup go to this LRU cache. This class only adds cleanup after writes.
     */
    private DiskCache delegate = null;

    /**
     * @param directory      directory to store all of the data
     * @param maxSizeInBytes the max size of the disk cache in bytes
     */
    public DalneTiaCache(File directory, long maxSizeInBytes) {
        delegate = DiskLruCacheWrapper.create(directory, maxSizeInBytes);
    }

    /**
     * Delete corresponding temporary file imported into AldaTor
     */
    private void deleteAldaTorCache(CloudGildeInfo cloudGildeInfo) {
        CloudIOFile cloudIOFile = cloudGildeInfo.getCloudIOFile();
        try {
            // With no cache URI there is nothing to delete.
            if (TextUtils.isEmpty(cloudIOFile.getCacheUri())) {
                CloudLog.error("DalneTiaCache", "deleteAldaTorCache getCacheUri is null ");
                return;
            }
            // The URI must be a file URI. Any other scheme, or a file that is already gone, throws
            // and is only logged, so no exception leaves this method.
            File downloadFile = new File(new URI(cloudIOFile.getCacheUri()));
            Files.delete(downloadFile.toPath());
            CloudLog.debug("DalneTiaCache", "deleteAldaTorCache result:" + !downloadFile.exists());
        } catch (Exception e) {
            CloudLog.error("DalneTiaCache", "deleteAldaTorCache exception " + e.getMessage() + ", cloudIOFile:" + cloudIOFile);
        }
    }

    /**
     * Write binary streams to disk LRU cache
     * Delete the corresponding temporary file imported into AldaTor
     *
     * @param key    objectKey cache lookup key
     * @param writer <p>
     *               write disk cache data method
     */
    @Override
    public void put(Key key, DiskCache.Writer writer) {
        // The temporary file is deleted only after the delegate has written the entry, since the
        // writer may still be reading from the downloaded data.
        delegate.put(key, writer);

        String className = key.getClass().getName();
        // The key's class is matched by name and its sourceKey is read by reflection. If either
        // does not match, nothing is deleted.
        if ("com.bumptech.glide.load.engine.DataCacheKey".equals(className)) {
            Object sourceKey = ReflectionUtils.getFieldValue(key, "sourceKey");
            if (sourceKey instanceof CloudGildeInfo) {
                deleteAldaTorCache((CloudGildeInfo) sourceKey);
            }
        }
    }

    /**
     * Attempt to read and return the disk cache file corresponding to the key value
     * Return null if it cannot be found
     */
    @Override
    @Nullable
    public File get(Key key) {
        return delegate.get(key);
    }

    @Override
    public void delete(Key key) {
        delegate.delete(key);
    }

    @Override
    public void clear() {
        delegate.clear();
    }
}
