/*
 * Scrolls a grid RecyclerView so the preference whose tag matches a search key resolved from an
 * Intent lands at the top of the list. showHighlight checks the list and finds the index,
 * scrollWhenLaidOut waits for the next layout pass, and scroll starts a slowed smooth scroll 100
 * ms later.
 */
package com.heytap.cloud.homepage.delegate

import android.content.Intent
import android.util.DisplayMetrics
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import cloud.fendarel.CloudRouter
import com.heytap.cloud.router.service.SettingSearchProvider
import preference.entity.CategoryPreferenceEntity
import preference.entity.PreferenceEntity
import utils.CloudLog

class HomePageHighlightDelegate(private val recyclerView: RecyclerView) {

    private val settingSearchProvider =
        CloudRouter.getInstance().getService(SettingSearchProvider::class.java)

    private fun scroll(targetPosition: Int) {
        CloudLog.debug(TAG, "scroll targetPosition=$targetPosition")
        val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            // Milliseconds per pixel: at 440 dpi this is 55 / 440 = 0.125, so a 1000-pixel scroll
            // takes about 125 ms of travel.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return 55f / displayMetrics.densityDpi
            }

            // -1 is LinearSmoothScroller.SNAP_TO_START, which aligns the target's top with the
            // list's top.
            override fun getVerticalSnapPreference(): Int {
                return -1
            }
        }
        // Unchecked cast that throws ClassCastException if the layout manager is not a
        // GridLayoutManager.
        val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
        // Removes itself once the scroll state returns to 0 (idle), so a listener added by each
        // highlight does not stay attached.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == 0) {
                    recyclerView.removeOnScrollListener(this)
                }
            }
        })
        smoothScroller.targetPosition = targetPosition
        recyclerView.postDelayed({ gridLayoutManager.startSmoothScroll(smoothScroller) }, 100L)
    }

    /**
     * indexOfFirst yields -1 when no tag matches, and then nothing is scheduled.
     */
    private fun scrollWhenLaidOut(position: Int) {
        if (position < 0) {
            return
        }
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed before scrolling so the scroll runs on the first layout only, not on
                // every later one.
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                scroll(position)
            }
        })
    }

    fun showHighlight(intent: Intent, dataList: List<PreferenceEntity>) {
        if (dataList.isEmpty()) return
        
        // Highlighting proceeds only when the list holds at least one CategoryPreferenceEntity.
        val isDalraNiaExpand = dataList.any { it is CategoryPreferenceEntity }
        if (!isDalraNiaExpand) return

        val highlight: String? = settingSearchProvider.resolveSearchKey(intent)
        CloudLog.debug(TAG, "showHighlight highlight=$highlight")
        
        // A null or empty key stops here, so no layout listener is added.
        if (highlight.isNullOrEmpty()) return
        
        val index = dataList.indexOfFirst { it.tag == highlight }
        scrollWhenLaidOut(index)
    }

    companion object {
        private const val TAG = "HomePageHighlightDelegate"
    }
}
