/*
 * Shows a cloud notice banner fed by a CloudTopNoticeViewModel scoped to the hosting context,
 * which must be both a ViewModelStoreOwner and a LifecycleOwner, or the casts throw. The view
 * starts hidden. A null tips value hides it; any other value shows it and runs reset, then
 * bindData. Each time the host starts, the view asks the view model to refresh, and on destroy it
 * stops observing the lifecycle.
 */
package com.heytap.cloud.operation.notice.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.heytap.cloud.operation.notice.CloudTopNoticeViewModel
import ok.TipsData
import utils.LinkOpener

open class COUICloudDefaultTopTips : COUIDefaultTopTips, LifecycleEventObserver {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Declared above the init block so the view model already exists when that block subscribes to
     * its LiveData.
     */
    private val viewModel: CloudTopNoticeViewModel =
        (context as ViewModelStoreOwner).run {
            ViewModelProvider(this).get(CloudTopNoticeViewModel::class.java)
        }

    private val lifecycleOwner: LifecycleOwner

    init {
        lifecycleOwner = context as LifecycleOwner
        lifecycleOwner.lifecycle.addObserver(this)
        visibility = GONE

        viewModel.tipsLiveData()
            .observe(lifecycleOwner) { tipsData: TipsData? ->
                if (tipsData == null) {
                    visibility = GONE
                } else {
                    visibility = VISIBLE
                    // Subclass hook that clears state left by earlier tips before each new bind.
                    reset()
                    bindData(tipsData)
                }
            }
    }

    fun bindData(tipsData: TipsData) {
        setStartIcon(tipsData.startIcon())
        // Zero means no colour was given, so the view keeps its current text colour.
        if (tipsData.tipsTextColor() != 0) {
            setTipsTextColor(tipsData.tipsTextColor())
        }
        setTipsText(tipsData.tipsText().toString())
        setPositiveButton(tipsData.positiveButton())
        // Only a button with text gets a click listener, and that listener opens the link read at
        // bind time.
        if (!TextUtils.isEmpty(tipsData.positiveButton())) {
            val link = tipsData.link()
            setPositiveButtonListener { view ->
                LinkOpener.openUrl(context, link)
            }
        }
        setNegativeButton(null)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                viewModel.refresh()
            }
            Lifecycle.Event.ON_DESTROY -> {
                lifecycleOwner.lifecycle.removeObserver(this)
            }
            else -> {}
        }
    }

    open fun reset() {

    }

}
