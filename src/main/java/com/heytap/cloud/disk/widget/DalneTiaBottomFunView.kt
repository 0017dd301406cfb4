/*
 * Bottom panel with six actions: create a folder, or pick a kind of local file to upload. Init
 * inflates the layout, gives each row a press-scale effect on its icon and routes every row's
 * clicks to handleClick. handleClick sends a tracking event for the tapped row, then passes the
 * create-folder request or the matching LocalFileViewType to the Callback. When no callback is
 * set, taps still animate but are neither tracked nor forwarded.
 */
package com.heytap.cloud.disk.widget

import com.heytap.cloud.R

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.events.CloudDriveEvents
import com.heytap.cloud.disk.model.bean.LocalFileViewType
import com.heytap.cloud.ui.utils.CloudAccessibilityCompat
import track.CloudTrackManagerV3

class DalneTiaBottomFunView : ConstraintLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    interface Callback {
        fun onFileTypeSelected(fileType: LocalFileViewType)
        fun onCreateFolder()
    }

    /**
     * Public, so hosts may assign it directly or through setCallback; both write the same field.
     */
    var callback: Callback? = null
    /**
     * One shared listener serves all six rows, and handleClick tells them apart by view id.
     */
    private val clickListener = OnClickListener { view -> handleClick(view) }

    init {
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.cd_local_file_bottom_fun_view, this, true)
        val llCreateFolder = rootView.findViewById<ViewGroup>(R.id.ll_create_folder)
        CloudAccessibilityCompat.setViewDelegateButton(llCreateFolder)
        val llUploadPicture = rootView.findViewById<ViewGroup>(R.id.ll_upload_picture)
        CloudAccessibilityCompat.setViewDelegateButton(llUploadPicture)
        val llUploadFile = rootView.findViewById<ViewGroup>(R.id.ll_upload_file)
        CloudAccessibilityCompat.setViewDelegateButton(llUploadFile)
        val llUploadMusic = rootView.findViewById<ViewGroup>(R.id.ll_upload_music)
        CloudAccessibilityCompat.setViewDelegateButton(llUploadMusic)
        val llUploadVideo = rootView.findViewById<ViewGroup>(R.id.ll_upload_video)
        CloudAccessibilityCompat.setViewDelegateButton(llUploadVideo)
        val llUploadOtherFile = rootView.findViewById<ViewGroup>(R.id.ll_upload_other_file)
        CloudAccessibilityCompat.setViewDelegateButton(llUploadOtherFile)

        val imgCreateFolder = rootView.findViewById<View>(R.id.img_create_folder)
        val imgUploadPicture = rootView.findViewById<View>(R.id.img_upload_picture)
        val imgUploadFile = rootView.findViewById<View>(R.id.img_upload_file)
        val imgUploadMusic = rootView.findViewById<View>(R.id.img_upload_music)
        val imgUploadVideo = rootView.findViewById<View>(R.id.img_upload_video)
        val imgUploadOtherFile = rootView.findViewById<View>(R.id.img_upload_other_file)

        // The touch listener runs before click handling and returns false, so the scale effect
        // never consumes the event and clicks still reach clickListener.
        bindTouchFeedback(llCreateFolder, imgCreateFolder)
        bindTouchFeedback(llUploadPicture, imgUploadPicture)
        bindTouchFeedback(llUploadFile, imgUploadFile)
        bindTouchFeedback(llUploadMusic, imgUploadMusic)
        bindTouchFeedback(llUploadVideo, imgUploadVideo)
        bindTouchFeedback(llUploadOtherFile, imgUploadOtherFile)

        llCreateFolder.setOnClickListener(clickListener)
        llUploadPicture.setOnClickListener(clickListener)
        llUploadFile.setOnClickListener(clickListener)
        llUploadMusic.setOnClickListener(clickListener)
        llUploadVideo.setOnClickListener(clickListener)
        llUploadOtherFile.setOnClickListener(clickListener)
    }

    private fun handleClick(view: View) {
        // With no callback, the tracking events are skipped too, so they count only taps that are
        // handled.
        if (this.callback == null) return

        // The id checks are separate ifs rather than else branches, but a view has a single id, so
        // at most one block runs per tap. In each block the tracking event is sent before the
        // callback is called.
        if (view.id == R.id.ll_create_folder) {
            CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.addFolderEvent())
            this.callback?.onCreateFolder()
        }

        if (view.id == R.id.ll_upload_picture) {
            CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.clickUploadPhotoEvent())
            this.callback?.onFileTypeSelected(LocalFileViewType.IMAGE)
        }

        if (view.id == R.id.ll_upload_file) {
            CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.clickUploadDocEvent())
            this.callback?.onFileTypeSelected(LocalFileViewType.DOC)
        }

        if (view.id == R.id.ll_upload_music) {
            CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.clickUploadAudioEvent())
            this.callback?.onFileTypeSelected(LocalFileViewType.AUDIO)
        }


        if (view.id == R.id.ll_upload_video) {
            CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.clickUploadVideoEvent())
            this.callback?.onFileTypeSelected(LocalFileViewType.VIDEO)
        }

        if (view.id == R.id.ll_upload_other_file) {
            CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.clickUploadOtherEvent())
            this.callback?.onFileTypeSelected(LocalFileViewType.BROWSER)
        }
    }

    /**
     * 添加按压缩放效果
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindTouchFeedback(item: ViewGroup, icon: View) {
        // Each row gets its own listener holding that row's icon, so only the pressed row's icon
        // scales.
        item.setOnTouchListener { v, event ->
            applyPressScale(v, icon, event)
        }
    }

    /**
     * ACTION_DOWN shrinks the icon to 85% over 200 ms. UP or CANCEL restores full size, so a press
     * that is cancelled, for example by a scrolling parent, still springs back. MOVE and other
     * actions leave the scale unchanged.
     */
    private fun applyPressScale(v: View, icon: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 图标按下缩小
                icon.animate().scaleX(0.85f).scaleY(0.85f).setDuration(200).start()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 恢复
                icon.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
            }
        }
        // Returning false leaves the event to the row's normal touch and click handling.
        return false
    }

    /**
     * 设置回调监听
     */
    internal fun setCallback(callback: Callback?) {
        this.callback = callback
    }
}
