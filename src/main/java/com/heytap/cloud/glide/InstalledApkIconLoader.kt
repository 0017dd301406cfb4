/*
 * Glide model loader that turns an AppIconData into that package's icon Drawable. The factory
 * hands Glide a new loader, and buildLoadData pairs the model, which doubles as the cache key,
 * with a PackageIconFetcher. The fetcher asks PackageManager for the ApplicationInfo and delivers
 * its icon synchronously, or reports failure when the package is missing.
 */
package com.heytap.cloud.glide

import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import app.context.GlobalContext
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import utils.CloudLog

/**
 * 已安装包的图标加载器
 *
 * 使用 PackageManager 直接从系统加载应用图标
 */
class InstalledApkIconLoader : ModelLoader<AppIconData, Drawable> {

    override fun buildLoadData(
        data: AppIconData,
        width: Int,
        height: Int,
        options: Options,
    ): ModelLoader.LoadData<Drawable> {
        CloudLog.debug(TAG, "buildLoadData, data = ${data.packageName}")
        // The AppIconData itself is passed as the source key, so caching follows its
        // packageName-based equality.
        return ModelLoader.LoadData(data, PackageIconFetcher(data.packageName))
    }

    /**
     * Accepts every AppIconData; whether the package exists is only discovered when the fetcher
     * runs.
     */
    override fun handles(model: AppIconData): Boolean {
        return true
    }

    class InstalledApkIconLoaderFactory : ModelLoaderFactory<AppIconData, Drawable> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<AppIconData, Drawable> {
            return InstalledApkIconLoader()
        }

        override fun teardown() {}
    }

    class PackageIconFetcher(private val input: String) :
        DataFetcher<Drawable> {

        /**
         * The PackageManager is looked up once, when the fetcher is built, not on each load.
         */
        private val packageManager: PackageManager = GlobalContext.get().packageManager

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Drawable>) {
            CloudLog.debug(TAG, "loadData, input = $input")
            // If the package is not installed, callback.onLoadFailed is called.
            val ai = try {
                packageManager.getApplicationInfo(input, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                callback.onLoadFailed(e)
                return
            }
            callback.onDataReady(ai.loadIcon(packageManager))
        }

        override fun getDataClass(): Class<Drawable> {
            return Drawable::class.java
        }

        override fun cleanup() {
            // do nothing
        }

        override fun cancel() {
            // do nothing
        }

        /**
         * LOCAL marks the icon as coming from the device rather than from a remote source.
         */
        override fun getDataSource(): DataSource {
            return DataSource.LOCAL
        }
    }

    companion object {
        val TAG = "InstalledApkIconLoader"

    }
}
