/*
 * Shows a top tips banner whose visibility and content follow the TopTipsEntity in the
 * activity-scoped CloudTopTipsViewModel. Each entity the view observes goes through updateTips,
 * which reports to the optional callback and then either hides the view or fills in its icons,
 * text and buttons. Attach and detach events pass the current entity to the same callback.
 */
package com.heytap.cloud.operation.toptips

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import logging.Logger
import tk.TopTipsEntity

/**
 * 基于Cloud模块封装的默认TopTips View
 *
 */
open class CloudDefaultTopTipView : COUIDefaultTopTips {

    /**
     * The host context must be an AppCompatActivity; any other context makes this cast throw while
     * the view is being built.
     */
    private val activity = context as AppCompatActivity
    /**
     * Scoped to the activity, so every view and preference in it gets the same instance and
     * entity.
     */
    private val viewModel = ViewModelProvider(activity).get(CloudTopTipsViewModel::class.java)

    init {
        // 宿主Activity共享同一个ViewModel，实体变化时刷新TopTips
        viewModel.entities.observe(activity) {
            updateTips(it)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The value is null until an entity has been set, hence the nullable callback parameter.
        viewModel.callback?.onAttach(viewModel.entities.value)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel.callback?.onDetach(viewModel.entities.value)
    }

    private fun updateTips(topTipsEntity: TopTipsEntity) {
        val visible = topTipsEntity.isVisible()
        // The callback hears every emission, hidden ones included, before visibility changes.
        viewModel.callback?.onVisibilityChanged(visible, topTipsEntity)
        Logger.log(TAG, "topTipsEntity visible = $visible")
        if (!visible) {
            visibility = GONE
            return
        }
        visibility = VISIBLE

        // An id above zero wins; for 0 or a negative id the entity's own drawable is used.
        topTipsEntity.startIconResId().takeIf { it > 0 }?.let {
            startIcon = ContextCompat.getDrawable(context, it)
        } ?: run {
            startIcon = topTipsEntity.startIcon()
        }
        topTipsEntity.closeIconResId().takeIf { it > 0 }?.let {
            closeDrawable = ContextCompat.getDrawable(context, it)
        } ?: run {
            closeDrawable = topTipsEntity.closeIcon()
        }
        tipsText = topTipsEntity.tipsText()
        positiveButton = topTipsEntity.positiveText()
        negativeButton = topTipsEntity.negativeText()
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    interface TipsCallback {
        fun onAttach(entity: TopTipsEntity?)
        fun onDetach(entity: TopTipsEntity?)
        fun onVisibilityChanged(visible: Boolean, entity: TopTipsEntity)
    }

    companion object {
        private const val TAG = "CloudDefaultTopTipView"
    }
}
