/*
 * Glide ModelLoader that turns a GlideLocalDownloadInfo into an android.resource Uri for its icon
 * and hands that Uri to another loader, which fetches the bytes. The nested Factory wires it to
 * Glide's Uri-to-InputStream loader. No Uri is produced when getExit on the checker's result is
 * true or when the icon id cannot be resolved.
 */
package com.heytap.cloud.glide;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import utils.CloudLog;

/**
 * Loads the icon resource of a {@link GlideLocalDownloadInfo} whose local file does not pass the
 * MD5 check, handing the resulting resource {@link Uri} to an underlying loader.
 *
 * @param <DataT> The type of data produced by the underlying loader.
 */
public class CloudResourceLoader<DataT> implements ModelLoader<GlideLocalDownloadInfo, DataT> {

    private final Resources resources;
    private final ModelLoader<Uri, DataT> uriLoader;

    public CloudResourceLoader(Resources resources, ModelLoader<Uri, DataT> uriLoader) {
        this.resources = resources;
        this.uriLoader = uriLoader;
    }

    @Nullable
    private Uri resolveResourceUri(GlideLocalDownloadInfo downloadInfo) {
        try {
            if (!LocalFileMd5Checker.checkFileExist(downloadInfo.getLocalPath(), downloadInfo.getServerMd5(), downloadInfo.getFileSize()).getExit()) {
                return Uri.parse(
                        ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://"
                        + resources.getResourcePackageName(downloadInfo.getIconRes())
                        + '/'
                        + resources.getResourceTypeName(downloadInfo.getIconRes())
                        + '/'
                        + resources.getResourceEntryName(downloadInfo.getIconRes()));
            }
        } catch (Resources.NotFoundException e) {
            // An icon id that Resources cannot look up ends here, and the method falls through to
            // null instead of failing the load.
            CloudLog.warnWithThrowable("CloudResourceLoader", "Received invalid resource id: " + downloadInfo, e);
        }

        return null;
    }

    @Override
    public ModelLoader.LoadData<DataT> buildLoadData(@NonNull GlideLocalDownloadInfo downloadInfo,
                        int width, int height, @NonNull Options options) {
        CloudLog.warn("CloudResourceLoader", "buildLoadData: " + downloadInfo);
        Uri uri = resolveResourceUri(downloadInfo);
        // A null LoadData tells Glide this loader has no data for the model, so other loaders
        // registered for the type are used instead.
        return uri == null ? null : uriLoader.buildLoadData(uri, width, height, options);
    }

    @Override
    public boolean handles(@NonNull GlideLocalDownloadInfo downloadInfo) {
        // Accepts every GlideLocalDownloadInfo; the MD5 decision is left to buildLoadData, which
        // may still return null.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideLocalDownloadInfo, InputStream> {
        private final Resources resources;

        public Factory(Resources resources) {
            this.resources = resources;
        }

        @NonNull
        @Override
        public ModelLoader<GlideLocalDownloadInfo, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Asks the shared multiFactory for the Uri-to-InputStream loader, which fixes DataT to
            // InputStream for every loader made here.
            return new CloudResourceLoader<>(resources, multiFactory.build(Uri.class, InputStream.class));
        }
        /**
         * build creates no state beyond the returned loader, so there is nothing to release.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }
    }

}
