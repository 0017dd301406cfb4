/*
 * Shows a top notice banner whose content comes from a CloudTopNoticeViewModel that is shared
 * through the hosting context, which must be both a ViewModelStoreOwner and a LifecycleOwner. The
 * view starts hidden, observes noticeData, and requests a new notice each time the owner reaches
 * ON_START. A null notice hides the banner. A non-null notice makes it visible, calls the
 * overridable reset hook, and then binds the icon, text colour, text and positive button.
 */
package com.heytap.cloud.operation.notice.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.heytap.cloud.operation.notice.CloudTopNoticeViewModel
import com.heytap.cloud.ui.view.CloudMarqueeTopTipsView
import gl.TopNoticeInfo
import t3.DialogUtils

/**
 * 云-滚动通告顶部弹框
 */
open class CloudExpNoticeTopTips : CloudMarqueeTopTipsView {
    private val viewModel: CloudTopNoticeViewModel;
    private val lifecycleOwner: LifecycleOwner;
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // The cast throws ClassCastException if the context does not implement
        // ViewModelStoreOwner. Views created with the same owner get the same view model instance,
        // so they share one notice.
        viewModel = ViewModelProvider(context as ViewModelStoreOwner)[CloudTopNoticeViewModel::class.java]
        lifecycleOwner = context as LifecycleOwner
        // The banner stays hidden until the observer delivers a non-null notice.
        visibility = GONE
        viewModel.noticeData.observe(lifecycleOwner) {
            updateTips(it)
        }
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                // Each return to the started state triggers a new request. If the owner is already
                // started when the observer is added, the lifecycle replays ON_START at once.
                viewModel.requestNotice()
            }
        })
    }

    private fun updateTips(noticeInfo: TopNoticeInfo?) {
        if (null == noticeInfo) {
            this.visibility = GONE
        } else {
            this.visibility = VISIBLE
            // Subclasses can use reset to clear leftovers from the previous notice before the new
            // one is bound.
            reset()
            bindNotice(noticeInfo)
        }
    }

    open fun reset() {
    }

    fun bindNotice(noticeInfo: TopNoticeInfo) {
        this.setStartIcon(noticeInfo.icon)
        // A textColor of 0 is treated as unset, so the current colour is kept.
        if (noticeInfo.textColor != 0) {
            this.setTipsTextColor(noticeInfo.textColor)
        }
        this.tipsText = noticeInfo.text.toString()
        this.positiveButton = noticeInfo.positiveButton
        if (!TextUtils.isEmpty(noticeInfo.positiveButton)) {
            val jumpUrl = noticeInfo.jumpUrl
            // jumpUrl is captured at bind time, so a click opens the URL of the notice that was
            // bound, not a later one.
            this.setPositiveButtonListener { onPositiveClick(jumpUrl, it) }
        }
        // The negative button is cleared on every bind.
        this.negativeButton = null
    }

    private fun onPositiveClick(jumpUrl: String, view: View) {
        DialogUtils.jumpTo(context, jumpUrl)
    }
}
