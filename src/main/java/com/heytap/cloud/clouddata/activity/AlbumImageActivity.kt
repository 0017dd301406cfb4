/*
 * Shows one album picture in full screen. start() puts a SingleAlbumPictureInfo into the intent,
 * and onCreate reads it back and passes it to loadImage; if it is missing, the activity finishes
 * instead. loadImage builds a CloudIOFile, which is either the picture itself or a thumbnail,
 * depending on the album data's media type. It keeps that file in currentFile and loads it through
 * CloudGlide into the image view, hiding the progress indicator whether the load succeeds or
 * fails. onDestroy uses currentFile to stop that file's transfer task through AldaTorManager.
 */
package com.heytap.cloud.clouddata.activity

import com.heytap.cloud.R

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.garberex.appcompat.progressbar.COUICompProgressIndicator
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.clouddata.domain.SingleAlbumPictureInfo
import com.heytap.cloud.glide.CloudGildeInfo
import com.heytap.cloud.glide.CloudGlide
import com.heytap.cloud.ui.CloudBaseActivity
import com.heytap.cloud.ui.utils.WindowInsetsUtils
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import utils.CloudLog
import com.cloud.base.commonsdk.baseutils.DensityUtils
import thumbnail.ThumbnailLoader

class AlbumImageActivity : CloudBaseActivity() {
    companion object {
        private const val TAG = "AlbumImageActivity"
        private const val KEY_ALBUM_PICTURE_INFO = "extra_album_picture_info"

        /**
         * The info goes in as a Parcelable extra under KEY_ALBUM_PICTURE_INFO, the same key
         * onCreate reads it back with.
         */
        fun start(context: Context, albumPictureInfo: SingleAlbumPictureInfo) {
            val intent = Intent(context, AlbumImageActivity::class.java)
            intent.putExtra(KEY_ALBUM_PICTURE_INFO, albumPictureInfo)
            context.startActivity(intent)
        }
    }

    /**
     * Resolved on first use, so neither view may be read before the activity's layout is in place.
     */
    private val albumImageViewerView: AppCompatImageView by lazy {
        findViewById(R.id.album_image_viewer)
    }

    private val loadingProgress: COUICompProgressIndicator by lazy {
        findViewById(R.id.loading_progress)
    }

    /**
     * Set by loadImage and read in onDestroy to stop the matching transfer; it stays null if
     * onCreate finished early because the picture info was missing, and then nothing is stopped.
     */
    @Volatile
    private var currentFile: CloudIOFile? = null

    override fun getLayoutResId(): Int = R.layout.activity_album_image

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Makes the app bar transparent, pads the image view to sit below the action bar, and
        // turns the light status bar style off.
        val appBarLayout = findViewById<View>(R.id.app_bar)
        appBarLayout.setBackgroundColor(Color.TRANSPARENT)

        setActionBarAndContentTopPadding(appBarLayout, findViewById<View>(R.id.album_image_viewer))
        val window = window
        WindowInsetsUtils.setLightStatusBar(window, false)

        // A missing intent or extra logs an error and finishes the activity without loading
        // anything.
        intent?.getParcelableExtra<SingleAlbumPictureInfo?>(KEY_ALBUM_PICTURE_INFO)?.let {
            loadImage(it)
        } ?: run {
            CloudLog.error(TAG, "parseIntentData albumPictureInfo null")
            finish()
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        // An empty title keeps the toolbar free of text over the image.
        supportActionBar?.title = ""
    }

    override fun getNearToolbar(): COUIToolbar = findViewById(R.id.toolbar)

    private fun loadImage(albumPictureInfo: SingleAlbumPictureInfo) {
        showLoading()

        // Media type 1 loads the full picture file; any other type loads a square thumbnail whose
        // side is 360 dp converted to pixels for this display.
        val imageData = if (albumPictureInfo.albumData.fileMediaType == 1) {
            ThumbnailLoader.createPictureFile(albumPictureInfo)
        } else {
            val size = DensityUtils.dp2px(this, 360)
            ThumbnailLoader.createAlbumThumb(albumPictureInfo.alias, albumPictureInfo.albumData, size, size)
        }
        // Stored before the request starts so onDestroy can stop the transfer even while the load
        // is still running.
        currentFile = imageData
        val cloudGildeInfo = CloudGildeInfo(imageData, CloudDataType.PRIVATE)
        // The memory cache is skipped and animation is off; if loading fails, the default album
        // drawable is shown.
        CloudGlide.withActivity(this)
            .load(cloudGildeInfo)
            .skipMemoryCache(true)
            .dontAnimate()
            .error(R.drawable.cd_icon_album_picture_default)
            .listener(object : RequestListener<Drawable> {
                // Both callbacks return false, so Glide still puts the drawable, or the error
                // drawable, into the view; the listener's only job is to hide the progress
                // indicator.
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    CloudLog.warn(TAG, "loadImage onResourceReady")
                    hideLoading()
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    CloudLog.error(TAG, "loadImage onLoadFailed")
                    hideLoading()
                    return false
                }
            }).into(albumImageViewerView)
    }

    private fun showLoading() {
        CloudLog.warn(TAG, "showLoading")
        loadingProgress.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        CloudLog.warn(TAG, "hideLoading")
        loadingProgress.visibility = View.GONE
    }

    /**
     * Stops the transfer for the file from the last loadImage call before the base class tears
     * down.
     */
    override fun onDestroy() {
        currentFile?.let {
            AldaTorManager.getInstance().stopTransferTask(it, 1)
        }
        super.onDestroy()
    }
}
