/*
 * Shows the selected album's name and, on click, opens a drop-down popup that lists albums. The
 * popup is created on first use. Its dismiss and selection events are wired back into this view,
 * and those events, along with opening the picker, are reported to the Callback set by the host.
 * setAlbums hands the list to the popup and selects the first album, or clears the name when the
 * list is empty. The popup's animation progress drives the arrow drawable's level.
 */
package com.heytap.cloud.disk.widget

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.veldavex.AvoidFastClickListener
import com.garberex.appcompat.rotateview.COUIRotateView
import com.heytap.cloud.disk.model.bean.AlbumFolderInfo

class DalneTiaAlbumPickerSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    interface Callback {/**
         * 打开了picker
         */
        fun onPickerOpened()

        /**
         * 关闭了picker
         */
        fun onPickerDismissed()

        /**
         * 选择了相册
         */
        fun onAlbumSelected(albumDirInfo: AlbumFolderInfo?)
    }

    private val albumName: AppCompatTextView

    private val popupArrow: COUIRotateView

    /**
     * Created on first access, which can come from a click, setAlbums or onDetachedFromWindow.
     */
    private val albumChoosePopupWindow: AlbumChoosePopupWindow by lazy {
        getPopupWindow()
    }

    private var callback: Callback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.cloud_belrafen_album_picker_spinner, this, true)
        albumName = findViewById(R.id.album_name)
        popupArrow = findViewById(R.id.popup_arrow)
        setOnClickListener(SpinnerClickListener())
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    private fun getPopupWindow(): AlbumChoosePopupWindow {
        val popupWindow = AlbumChoosePopupWindow(context)
        popupWindow.setOnDismissListener {
            onPopupDismissed()
        }
        popupWindow.setAlbumSelectListener(object : AlbumChoosePopupWindow.AlbumSelectListener {
            override fun onAlbumSelected(selectedAlbum: AlbumFolderInfo) {
                selectAlbum(selectedAlbum)
            }

            override fun onAnimationProgress(progress: Float) {
                // Drawable levels run from 0 to 10000, so progress 0.5 sets level 5000.
                popupArrow.drawable?.level = (progress * 10000).toInt()
            }
        })
        return popupWindow
    }

    private fun onPopupDismissed() {
        callback?.onPickerDismissed()
    }

    private fun selectAlbum(info: AlbumFolderInfo?) {
        // A null album shows an empty name, and the callback is still told, with null.
        albumName.text = info?.folderName ?: ""
        callback?.onAlbumSelected(info)
    }

    private inner class SpinnerClickListener : AvoidFastClickListener() {
        override fun onClickAccepted(view: View?) {
            // The popup is anchored below this whole view, not just the arrow, and the host is
            // told after it is shown.
            albumChoosePopupWindow.showAsDropDown(this@DalneTiaAlbumPickerSpinner)
            callback?.onPickerOpened()
        }
    }

    fun setAlbums(albumDirList: MutableList<AlbumFolderInfo>) {
        albumChoosePopupWindow.setAlbumList(albumDirList)
        val selectedAlbum = if (albumDirList.isEmpty()) null else albumDirList[0]
        selectAlbum(selectedAlbum)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        albumChoosePopupWindow.release()
    }
}
