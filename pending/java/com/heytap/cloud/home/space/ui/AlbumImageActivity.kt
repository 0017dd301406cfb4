/*
 * Shows one album picture full screen. start passes a SingleAlbumPictureInfo in the Intent, and
 * onCreate reads it back and hands it to loadImage. loadImage builds a cloud file, records it in
 * currentFile and asks GlideImageLoader to draw it into the image view while a progress indicator
 * is visible. The Glide listener hides the indicator on both success and failure, and onDestroy
 * passes the recorded file to AldaTorManager for release, so currentFile links the load step to
 * teardown.
 */
package com.heytap.cloud.home.space.ui

import com.heytap.cloud.R

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.garberex.appcompat.progressbar.COUICompProgressIndicator
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloud.ck.AldaTorManager
import com.heytap.cloud.glide.CloudGildeInfo
import com.heytap.cloud.glide.GlideImageLoader
import com.heytap.cloud.clouddata.domain.SingleAlbumPictureInfo
import com.heytap.cloud.privacy.CloudPrivacyAgreementActivity
import com.heytap.cloud.ui.utils.WindowUtils
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import target.Target
import logging.Logger
import config.CloudFileDefaults
import thumbnail.ThumbnailLoader

class AlbumImageActivity: CloudPrivacyAgreementActivity() {

    /**
     * Resolved by findViewById on first access and then cached, so it must only be read once the
     * layout holding this id is in place.
     */
    private val mAlbumImageViewerView: AppCompatImageView by lazy {
        findViewById(R.id.album_image_viewer)
    }

    private val mLoadingProgress: COUICompProgressIndicator by lazy {
        findViewById(R.id.loading_progress)
    }

    @Volatile
    private var currentFile: CloudIOFile? = null

    companion object {
        private const val TAG = "AlbumImageActivity"
        private const val EXTRA_ALBUM_PICTURE_INFO = "extra_album_picture_info"

        /**
         * The info travels as an Intent extra and is read back with getParcelableExtra, so it must
         * survive parceling; if it arrives null, the activity finishes itself.
         */
        fun start(context: Context, albumPictureInfo: SingleAlbumPictureInfo) {
            val intent = Intent(context, AlbumImageActivity::class.java).apply {
                putExtra(EXTRA_ALBUM_PICTURE_INFO, albumPictureInfo)
            }
            context.startActivity(intent)
        }
    }

    private fun hideLoading() {
        Logger.info(TAG, "hideLoading")
        mLoadingProgress.visibility = View.GONE
    }

    private fun showLoading() {
        Logger.info(TAG, "showLoading")
        mLoadingProgress.visibility = View.VISIBLE
    }

    /**
     * The indicator is shown before the request so it covers the whole load. When fileMediaType is
     * 1 the file comes from createPictureFile; any other value builds one through createSizedFile
     * with the default size for both width and height. Because each call overwrites currentFile,
     * only the latest file is released on destroy.
     */
    private fun loadImage(albumPictureInfo: SingleAlbumPictureInfo) {
        showLoading()
        val file = if (albumPictureInfo.albumData.fileMediaType == 1) {
            ThumbnailLoader.createPictureFile(albumPictureInfo)
        } else {
            ThumbnailLoader.createSizedFile(albumPictureInfo.pictureId, albumPictureInfo.albumData, CloudFileDefaults.defaultSize(), CloudFileDefaults.defaultSize())
        }
        currentFile = file
        GlideImageLoader.with(this)
            .load(CloudGildeInfo(file, CloudDataType.PRIVATE))
            .j0(true)
            .U0()
            .o(com.heytap.cloud.R.drawable.ic_loading)
            .W0(object : RequestListener<Drawable> {
                // Both callbacks only log and hide the indicator, and both return false, so Glide
                // keeps its own handling of the target for the loaded resource or the failure.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.error(TAG, "loadImage onLoadFailed")
                    hideLoading()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.info(TAG, "loadImage onResourceReady")
                    hideLoading()
                    return false
                }

            }).into(mAlbumImageViewerView)
    }

    override fun getToolbar(): COUIToolbar {
        return findViewById(R.id.toolbar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_album_image
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Background color 0 is fully transparent in ARGB, so whatever lies behind the action bar
        // shows through it.
        val toolbar = findViewById<View>(R.id.action_bar)
        toolbar.setBackgroundColor(0)
        setupAppBarLayout(toolbar, findViewById(R.id.album_image_viewer))
        WindowUtils.setupSystemBars(window, false)
        // A missing extra is logged and the activity finishes without loading anything, which
        // leaves currentFile null.
        val albumPictureInfo = intent.getParcelableExtra<SingleAlbumPictureInfo>(EXTRA_ALBUM_PICTURE_INFO)
        if (albumPictureInfo != null) {
            loadImage(albumPictureInfo)
        } else {
            Logger.error(TAG, "parseIntentData albumPictureInfo null")
            finish()
        }
    }

    override fun initActionBarTitle() {
        super.initActionBarTitle()
        // Runs after the base title setup and replaces whatever title it set with an empty string.
        supportActionBar?.title = ""
    }

    override fun onDestroy() {
        // Copied to a local so the null check and the release act on the same value; the release
        // happens before super.onDestroy.
        val f = currentFile
        if (f != null) {
            AldaTorManager.getInstance().releaseFile(f, 1)
        }
        super.onDestroy()
    }

}
