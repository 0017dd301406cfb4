/*
 * Shows a guide bar for the backup home screen whenever the shared ZalviRelViewModel publishes
 * content, and hides it otherwise. The constructor inflates the bar, hides it, registers this view
 * as a lifecycle observer and subscribes to the view model's LiveData. On each ON_START the view
 * asks the view model for "backupHome" data if the switch is enabled, and the subscription then
 * binds, shows and tracks whatever arrives. The context must be both a LifecycleOwner and a
 * ViewModelStoreOwner.
 */
package com.heytap.cloud.backup.widget

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.heytap.cloud.operation.space.zalviRel.DalraNiaZalviRelView
import com.heytap.cloud.operation.space.zalviRel.ZalviRelContentData
import com.heytap.cloud.operation.space.zalviRel.ZalviRelViewModel
import display.DpUtil
import logging.Logger
import switches.SwitchManagerProvider
import trackevent.EventBuilder
import tracker.Tracker

class SpaceNotEnoughBarView : FrameLayout, LifecycleEventObserver {
    private val logTag = "SpaceNotEnoughBarView"
    private val zalviRelView: DalraNiaZalviRelView
    private val viewModel: ZalviRelViewModel
    private var contentData: ZalviRelContentData? = null
    private val lifecycleOwner: LifecycleOwner

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // An `as` cast throws ClassCastException if the context is not a LifecycleOwner, so this
        // view cannot be built from a plain application context.
        lifecycleOwner = context as LifecycleOwner
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val inflate = LayoutInflater.from(context).inflate(
            R.layout.cloud_zenvevia_base_space_not_enough_guide_bar_view,
            this,
            true
        )
        // With attachToRoot set to true, inflate returns this view, so the lookup searches only
        // the inflated children.
        zalviRelView = inflate.findViewById<View>(R.id.guide_bar_view) as DalraNiaZalviRelView
        val layoutParams = zalviRelView.layoutParams as LayoutParams
        // The inflated params object is changed in place before the first layout pass, so the dp
        // margins take effect without another setLayoutParams call.
        layoutParams.topMargin = DpUtil.dpToPx(context, 12)
        layoutParams.bottomMargin = DpUtil.dpToPx(context, 16)
        layoutParams.leftMargin = DpUtil.dpToPx(context, 16)
        layoutParams.rightMargin = DpUtil.dpToPx(context, 16)
        // Scoped to the context, so every view under the same owner shares one ZalviRelViewModel
        // and its data.
        viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(
            ZalviRelViewModel::class.java
        )
        // If the owner is already started, the lifecycle dispatches the missed events on
        // registration, so ON_START still reaches this view.
        lifecycleOwner.lifecycle.addObserver(this)
        // The bar stays hidden until the observer receives non-null content.
        zalviRelView.visibility = GONE
        observeContentData()
    }

    private fun observeContentData() {
        // LiveData only delivers while the owner is at least STARTED, and it drops this observer
        // when the owner is destroyed.
        viewModel.getZalviRelData().observe(lifecycleOwner,
            Observer<ZalviRelContentData?> { newContentData ->
                Logger.log(
                    logTag,
                    "new: " + newContentData?.text + ", old: " + contentData?.text
                )
                // Nothing to do while the guide text stays the same
                if (newContentData?.text.equals(
                        contentData?.text
                    )
                ) {
                    return@Observer
                }
                // The reference is stored before branching, so a later null clears it and lets the
                // same text bind again afterwards.
                contentData = newContentData
                if (newContentData == null) {
                    zalviRelView.visibility = GONE
                } else {
                    Logger.log(logTag, "update view")
                    zalviRelView.bindData(newContentData, "backupHome")
                    zalviRelView.visibility = VISIBLE
                    // Each bind records one event, with an empty id when trackId is null.
                    Tracker.getInstance()
                        .track(
                            EventBuilder.build(
                                newContentData.trackId ?: "",
                                "backupHome"
                            )
                        )
                }
            })
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Data is requested again on every start. The text check in the observer keeps an unchanged
     * result from binding twice.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                if (SwitchManagerProvider.isEnabled()) {
                    viewModel.requestZalviRelData("backupHome")
                }
            }

            // This unregisters the view so the destroyed owner's lifecycle no longer calls it.
            Lifecycle.Event.ON_DESTROY -> lifecycleOwner.lifecycle.removeObserver(this)
            else -> {}
        }
    }
}
