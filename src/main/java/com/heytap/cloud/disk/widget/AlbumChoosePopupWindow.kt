/*
 * Shows a drop-down list of album folders that slides down from above, with a bottom view that
 * fades in and closes the popup when tapped. setAlbumList fills the adapter and preselects the
 * first album. showAsDropDown then refreshes the check marks, sizes the list and starts the
 * slide-in. dismiss is overridden so that closing always runs the slide-out animation first, and
 * the window is only really dismissed when that animation ends. Tapping an album closes the popup,
 * records it as selected and reports it through AlbumSelectListener, which also gets the 0–1
 * animation progress on each frame.
 */
package com.heytap.cloud.disk.widget

import com.heytap.cloud.R

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import com.heytap.cloud.disk.adapter.DalneTiaFeedListAdapter
import cloud.belrafen.feed.FeedAction
import app.dalnetia.feed.DiskFeedViewFactory
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaAlbumViewData
import com.heytap.cloud.disk.model.bean.AlbumFolderInfo
import ui.darkmode.DarkModeUtils
import com.heytap.cloud.ui.preference.OCloudPreferenceLineDecoration
import com.heytap.cloud.ui.utils.DimensionUtils
import utils.CloudLog

class AlbumChoosePopupWindow(context: Context) :
    PopupWindow(context) {
    companion object {
        private const val TAG = "DalneTiaAlbumChoosePopupWindow"
        private const val ANIMATION_DURATION = 300L
        private const val LIST_ITEM_HEIGHT = 64 // dp
        /**
         * Caps the visible rows; longer lists scroll inside the fixed height computed by
         * updateHeight.
         */
        private const val LIST_ITEM_MAX_COUNT = 9
        /**
         * Extra height in dp, added once to the row total before it is converted to pixels.
         */
        private const val POPUP_TOP_OFFSET = 8 // dp
    }

    private var albumSelectListener: AlbumSelectListener? = null
    /**
     * The popup closes before the selection is updated, but that close is the animated one, so the
     * listener hears of the choice while the slide-out is still running.
     */
    private val itemClickListener = object : DalneTiaFeedListAdapter.OnFeedClickListener {
        override fun onFeedClick(view: View, position: Int, data: BaseDalneTiaFeedViewData) {
            dismiss()
            if (data is DalneTiaAlbumViewData) {
                selectedAlbum = data.albumInfo
                albumSelectListener?.onAlbumSelected(data.albumInfo)
            }
        }

        override fun onFeedLongClick(
            view: View,
            position: Int,
            data: BaseDalneTiaFeedViewData
        ): Boolean = false

        override fun onFeedAction(action: FeedAction): Boolean = false

    }

    private val selectionHelper = DiskFeedViewFactory()
    private val listAdapter = DalneTiaFeedListAdapter(selectionHelper, itemClickListener)

    private var contentHeight: Int = 0 // 弹出框的固定高度
    /**
     * Set to the first entry by setAlbumList and to a tapped album by the click listener; its
     * folderPath decides which row shows as checked.
     */
    private var selectedAlbum: AlbumFolderInfo? = null
    /**
     * The only slide animation; cancelAnimator clears it before a new one is created, so show and
     * hide never run at once.
     */
    private var slideAnimator: ObjectAnimator? = null
    private val recyclerView: COUIRecyclerView
    private val bottomView: View

    init {
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.layout_cloud_belrafen_album_choose_pop_list, null)
        this.contentView = rootView
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        setAnimationStyle(0) // disable enter & exit animator.
        this.enterTransition = null
        this.exitTransition = null
        setBackgroundDrawable(ColorDrawable())
        isOutsideTouchable = true
        isFocusable = true
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // With clipping off, the window may extend past the screen edges.
        isClippingEnabled = false
        recyclerView = rootView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = COUILinearLayoutManager(context)
        recyclerView.adapter = listAdapter
        recyclerView.addItemDecoration(OCloudPreferenceLineDecoration(context))
        recyclerView.itemAnimator = null
        DarkModeUtils.setForceDarkAllowed(recyclerView, false)

        // Tapping the area below the list closes the popup through the animated dismiss.
        bottomView = rootView.findViewById(R.id.bottom_view)
        bottomView.setOnClickListener {
            dismiss()
        }
    }

    private fun dismissPopup() {
        super.dismiss()
    }

    /**
     * Cancels first and then strips the listeners, so the dropped animator can no longer change
     * the bottom view's alpha or dismiss the window afterwards.
     */
    private fun cancelAnimator() {
        slideAnimator?.apply {
            if (isRunning) {
                cancel()
            }
            removeAllListeners()
            removeAllUpdateListeners()
        }
        slideAnimator = null
    }

    /**
     * Slides the list by its own height. Showing goes from -contentHeight to 0 (for example from
     * -600 px up to its resting place), and hiding goes the other way. Only the hide animation
     * gets the end listener, which does the real window dismissal.
     */
    private fun animatePopup(show: Boolean) {
        cancelAnimator()
        slideAnimator = ObjectAnimator.ofFloat(
            recyclerView, "translationY",
            if (show) -contentHeight.toFloat() else 0f,
            if (show) 0f else -contentHeight.toFloat()
        )
        // Set before start so the first update frame already reports in the right direction.
        alphaUpdateListener.isShowing = show
        slideAnimator?.apply {
            addUpdateListener(alphaUpdateListener)
            if (!show) {
                addListener(animatorEndListener)
            }
            duration = ANIMATION_DURATION
            start()
        }
    }

    /**
     * Every dismiss call becomes a slide-out; the window closes later, in animatorEndListener.
     */
    override fun dismiss() {
        animatePopup(false)
    }

    /**
     * Sizes the list to show at most LIST_ITEM_MAX_COUNT rows.
     */
    private fun updateHeight() {
        // With 3 albums the height is dpToPx(3 × 64 + 8) = dpToPx(200). With 12 albums the count
        // is capped at 9, giving dpToPx(584). The same value sets the slide distance in
        // animatePopup.
        val itemCount = listAdapter.itemCount
        val itemShowCount = itemCount.coerceAtMost(LIST_ITEM_MAX_COUNT)
        val itemHeight = DimensionUtils.dpToPx(itemShowCount * LIST_ITEM_HEIGHT + POPUP_TOP_OFFSET)
        contentHeight = itemHeight
        recyclerView.layoutParams.height = itemHeight
    }

    /**
     * Calls super.dismiss through dismissPopup, because calling dismiss() here would only start
     * another hide animation.
     */
    private val animatorEndListener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            dismissPopup()
        }
    }

    /**
     * Maps the animation fraction onto alpha and progress. When showing, fraction 0.25 gives 0.25;
     * when hiding it gives 0.75, so the bottom view fades out as the list slides away.
     */
    private val alphaUpdateListener = object : ValueAnimator.AnimatorUpdateListener {
        var isShowing: Boolean = false

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val progress = animation.animatedFraction
            bottomView.alpha = if (isShowing) progress else (1 - progress)
            albumSelectListener?.onAnimationProgress(
                if (isShowing) progress else (1 - progress)
            )
        }
    }

    /**
     * Stops any running animation and drops the listener, so no more callbacks reach the owner.
     */
    fun release() {
        cancelAnimator()
        albumSelectListener = null
    }

    fun setAlbumSelectListener(listener: AlbumSelectListener?) {
        this.albumSelectListener = listener
    }

    fun setAlbumList(albumDirList: List<AlbumFolderInfo>) {
        // An empty list leaves nothing selected; otherwise the first album becomes the selection.
        selectedAlbum = if (albumDirList.isEmpty()) null else albumDirList[0]
        val list = ArrayList<DalneTiaAlbumViewData>()
        albumDirList.forEach {
            // Each entry equal to the last element gets true as its third argument and all others
            // get false. Each entry gets the first album's folderPath as the selected path.
            list.add(
                if (it == albumDirList.last()) {
                    DalneTiaAlbumViewData.create(
                        it,
                        selectedAlbum?.folderPath ?: "",
                        true
                    )
                } else {
                    DalneTiaAlbumViewData.create(
                        it,
                        selectedAlbum?.folderPath ?: "",
                        false
                    )
                }
            )
        }
        listAdapter.submitList(ArrayList<BaseDalneTiaFeedViewData>(list))
    }

    /**
     * Marks the album matching the current selection as checked.
     */
    private fun refreshSelection() {
        super.dismiss()
        val newList = ArrayList<BaseDalneTiaFeedViewData>()
        // Only DalneTiaAlbumViewData rows are touched. The flags are changed in place on the
        // current items, and notifyDataSetChanged redraws them.
        listAdapter.currentList.forEach {
            if (it is DalneTiaAlbumViewData) {
                val checked =
                    it.albumPath == selectedAlbum?.folderPath
                it.isChecked = checked
                newList.add(it)
            }
        }
        listAdapter.notifyDataSetChanged()
    }

    /**
     * An empty adapter is logged and nothing is shown. Otherwise order matters: selection and
     * height are set before the window shows, and the slide-in starts afterwards using the fresh
     * contentHeight.
     */
    override fun showAsDropDown(anchor: View?) {
        if (listAdapter.currentList.isEmpty()) {
            CloudLog.error(TAG, "listAdapter currentList is empty")
            return
        }
        refreshSelection()
        updateHeight()
        super.showAsDropDown(anchor)
        animatePopup(true)
    }

    /**
     * onAnimationProgress is called on each frame of both animations, going 0→1 when showing and
     * 1→0 when hiding.
     */
    interface AlbumSelectListener {
        fun onAlbumSelected(albumFolderInfo: AlbumFolderInfo)
        fun onAnimationProgress(progress: Float)
    }
}
