/*
 * A single row showing a title, an arrow image and a "new" text badge, inflated from
 * backup_item_text in initView. Callers set the text with setTiVtle, attach a tap handler with
 * setItemClick, and show or hide the badge with setNewIconVisibility.
 */
package com.heytap.cloud.backup.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.heytap.cloud.R

/**
 * @Description 备份清单文案item
 */
class BackupItemTextView : FrameLayout {
    var containerCL: ConstraintLayout? = null
    var titleTV: TextView? = null
    var nextIV: ImageView? = null
    var newTV: TextView? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.backup_item_text, this)
        containerCL = view?.findViewById(R.id.backup_item_text_container_cl)
        titleTV = view?.findViewById(R.id.backup_item_text_title_tv)
        nextIV = view?.findViewById(R.id.backup_item_text_next_iv)
        newTV = view?.findViewById(R.id.backup_item_text_new_tv)
    }

    fun setTiVtle(title: String) {
        titleTV?.text = title
    }

    fun setItemClick(clickListener: OnClickListener) {
        // The lambda forwards the tapped view, so the caller's listener receives containerCL
        // rather than this outer view. Each call replaces the previous listener.
        containerCL?.setOnClickListener { dispatchClick(clickListener, it) }
    }

    private fun dispatchClick(clickListener: OnClickListener, v: View) {
        clickListener.onClick(v)
    }

    /**
     * GONE rather than INVISIBLE, so a hidden badge also frees its layout space.
     */
    fun setNewIconVisibility(visible: Boolean) {
        if (visible) {
            newTV?.visibility = VISIBLE
        } else {
            newTV?.visibility = GONE
        }
    }
}
