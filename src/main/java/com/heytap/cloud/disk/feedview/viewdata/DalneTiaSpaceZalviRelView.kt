/*
 * Shows a guide bar inside a feed list. The bar is driven by a view model shared with the hosting
 * screen. The constructor inflates the layout, hides the bar and builds an observer that is not
 * yet registered. Attaching to the window registers this view for lifecycle events and starts
 * observing the content; detaching removes both. Each ON_START asks the view model to load
 * content, and the observer shows, hides or reuses the bar as values arrive.
 */
package com.heytap.cloud.disk.feedview.viewdata

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.Observer
import utils.CloudLog
import app.operation.PopUpTrackParams
import com.heytap.cloud.disk.adapter.DalneTiaFeedListAdapter
import com.heytap.cloud.disk.viewmodel.ZalviRelViewModel
import com.heytap.cloud.operation.space.zalviRel.DalraNiaZalviRelView
import com.heytap.cloud.operation.space.zalviRel.ZalviRelContentData
import com.heytap.cloud.ui.utils.ResourceUtils
import track.CloudTrackManagerV3

class DalneTiaSpaceZalviRelView : FrameLayout,
    LifecycleEventObserver,
    DalneTiaFeedListAdapter.FeedItemView<DalneTiaSpaceZalviRelData> {
    private val logTag = "DalneTiaSpaceZalviRelView"
    private val zalviRelView: DalraNiaZalviRelView
    private val viewModel: ZalviRelViewModel
    private val lifecycleOwner: LifecycleOwner
    private var contentData: ZalviRelContentData? = null
    private lateinit var zalviRelObserver: Observer<ZalviRelContentData?>

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(
        context,
        attrs
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    init {
        // The context must be both a LifecycleOwner and a ViewModelStoreOwner, or these casts
        // throw, so every such view in one host shares a single view model.
        lifecycleOwner = context as LifecycleOwner
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.space_guide_bar_view_layout, this, true)
        zalviRelView = contentView.findViewById(R.id.guide_bar_view)
        viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(
            ZalviRelViewModel::class.java
        )
        // The bar stays hidden until the observer receives non-null content.
        zalviRelView.visibility = GONE
        initData()
    }

    private fun initData() {
        zalviRelObserver = Observer {
            CloudLog.debug(logTag, "new: $it, old: $contentData")
            // Only the text decides whether content changed. If the old text is "A" and new
            // content also has text "A" but another trackId, it is ignored. Null after null is
            // skipped too, and so is non-null content with null text when nothing was shown.
            if (it?.text == contentData?.text) {
                return@Observer
            }
            contentData = it
            if (it == null) {
                zalviRelView.visibility = GONE
            } else {
                zalviRelView.setData(it, "driveHome")
                zalviRelView.visibility = VISIBLE
                // A view event is uploaded each time new content is shown, with a missing trackId
                // sent as an empty string.
                CloudTrackManagerV3.getInstance().upload2(
                    PopUpTrackParams.buildLackGuideViewLog(it.trackId ?: "",
                        "driveHome")
                )
            }
        }
    }

    override fun getItemView(): View {
        return this
    }

    override fun bind(position: Int, feedViewData: DalneTiaSpaceZalviRelData) {
        // The cast requires the inflated layout to give zalviRelView margin-capable params.
        // Reassigning them below makes the new margins apply.
        var lp = zalviRelView.layoutParams as ViewGroup.MarginLayoutParams
        lp.apply {
            marginStart =
                ResourceUtils.getDimensionPixelSize(context, R.dimen.margin_16)
            marginEnd =
                ResourceUtils.getDimensionPixelSize(context, R.dimen.margin_16)
            topMargin =
                ResourceUtils.getDimensionPixelSize(context, R.dimen.margin_top_10)
            bottomMargin =
                ResourceUtils.getDimensionPixelSize(context, R.dimen.margin_12)
        }
        zalviRelView.layoutParams = lp
    }

    override fun bindPayloads(
        position: Int,
        feedViewData: DalneTiaSpaceZalviRelData,
        payloads: Set<String>
    ) {
        //nothing todo
    }

    /**
     * Clicks are not forwarded, so the listener is ignored.
     */
    override fun setOnFeedClickListener(onFeedClickListener: DalneTiaFeedListAdapter.OnFeedClickListener?) {

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Adding the observer to an already started lifecycle replays the missed events, so
        // ON_START fires here and triggers a load.
        lifecycleOwner.lifecycle.addObserver(this)
        // LiveData delivers its current value as soon as the owner is active.
        viewModel.getZalviRelContent().observe(lifecycleOwner, zalviRelObserver)
    }

    override fun onDetachedFromWindow() {
        viewModel.getZalviRelContent().removeObserver(zalviRelObserver)
        lifecycleOwner.lifecycle.removeObserver(this)
        super.onDetachedFromWindow()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                // The load runs again on every start of the host, for example after returning from
                // the background.
                viewModel.loadZalviRel("driveHome")
            }
            Lifecycle.Event.ON_DESTROY -> {
                lifecycleOwner.lifecycle.removeObserver(this)
            }
            else -> {

            }
        }
    }
}
