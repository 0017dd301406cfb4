/*
 * Supplies ViewPager pages for home banners. Each page is inflated per item, loads either a local
 * drawable or a remote image through CloudGlide, and forwards debounced clicks with the item's
 * position. A touch listener on each page drives a press-and-release scale animation. The two
 * animators and currentScale live on the adapter, so all pages share them, and each new animation
 * cancels the other before starting. setItems only swaps the list and does not notify the pager
 * itself.
 */
package com.heytap.cloud.homepage.banner

import com.heytap.cloud.R

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.veldavex.AvoidFastClickListener
import com.heytap.cloud.glide.CloudGlide
import com.heytap.cloud.ui.utils.PressAnimationUtils

class HomeBannerAdapter(
    private val context: Context,
    private var items: List<HomeBannerItem>,
    displayMode: Int,
    private var containerWidth: Int,
    private var itemWidth: Int
) : PagerAdapter() {

    private var imageSize = 0

    /**
     * Called from the debounced image click with the clicked view, its position and its item;
     * while null, clicks do nothing.
     */
    private var clickListener: ((View, Int, HomeBannerItem) -> Unit)? = null

    private var pressAnimator: ValueAnimator? = null
    private var releaseAnimator: ValueAnimator? = null
    /**
     * Last scale written by either animator; the release animation starts from it, so releasing
     * mid-press grows back from the current size instead of jumping.
     */
    private var currentScale = 1.0f

    /**
     * set Image Size
     *
     * @param imageSize
     */
    fun setImageSize(imageSize: Int) {
        this.imageSize = imageSize
    }

    private var displayMode = 1

    init {
        // Copies the constructor argument over the default of 1, because the parameter is not
        // declared as a property.
        this.displayMode = displayMode
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = View.inflate(context, R.layout.item_home_banner, null)
        val ivBanner = view.findViewById<ImageFilterView>(R.id.iv_banner)
        val item = items[position]

        // The touch listener goes on the page root, while the click listener goes on the inner
        // image.
        bindTouchListener(view)
        ivBanner.setOnClickListener(object : AvoidFastClickListener() {
            override fun onClickAccepted(v: View) {
                clickListener?.invoke(v, position, item)
            }
        })
        // A nonzero resId takes priority; otherwise imageUrl is fetched, with imageSize used as
        // both placeholder and error resource, read at instantiation time.
        if (item.resId != 0) {
            CloudGlide.withView(ivBanner).load(item.resId).into(ivBanner)
        } else {
            val placeHolderResId = imageSize
            CloudGlide.withView(ivBanner)
                .load(item.imageUrl)
                .placeholder(placeHolderResId)
                .error(placeHolderResId)
                .into(ivBanner)
        }
        container.addView(view)
        return view
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindTouchListener(view: View?) {
        view?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Cancel any running release animation
                    startPressAnimation(view)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    startReleaseAnimation(view)
                }
            }
            // Returning false leaves the event unconsumed, so the image's click listener still
            // receives it.
            false
        }
    }

    /**
     * Starts press animation (scale down).
     */
    private fun startPressAnimation(view: View?) {
        // Cancel any running release animation
        releaseAnimator?.let { animator ->
            if (animator.isRunning) {
                // Listeners are removed before cancelling so the old animator stops writing scale
                // values while the new one runs.
                animator.removeAllUpdateListeners()
                animator.cancel()
            }
        }

        pressAnimator = PressAnimationUtils.createPressAnimator()
        pressAnimator?.addUpdateListener { animation ->
            currentScale = animation.animatedValue as Float
            view?.scaleX = currentScale
            view?.scaleY = currentScale
        }
        pressAnimator?.start()
    }

    /**
     * Starts release animation (scale back to normal).
     */
    private fun startReleaseAnimation(view: View?) {
        // Cancel any running press animation
        pressAnimator?.let { animator ->
            if (animator.isRunning) {
                animator.removeAllUpdateListeners()
                animator.cancel()
            }
        }

        releaseAnimator = PressAnimationUtils.createResumeAnimator(currentScale)
        releaseAnimator?.addUpdateListener { animation ->
            currentScale = animation.animatedValue as Float
            view?.scaleX = currentScale
            view?.scaleY = currentScale
        }
        releaseAnimator?.start()
    }

    /**
     * Full width in display mode 1, otherwise half of the space left beside the item.
     */
    override fun getPageWidth(position: Int): Float {
        if (displayMode == 1) {
            return 1f
        }
        // Example: itemWidth 300 and containerWidth 1000 give (1 - 0.3) / 2 = 0.35 of the pager
        // width.
        return (1 - itemWidth.toFloat() / containerWidth) / 2
    }

    override fun isViewFromObject(view: View, any: Any): Boolean = view === any

    override fun getCount(): Int = items.size

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        (container as ViewPager).removeView(any as View)
    }

    /**
     * POSITION_NONE makes ViewPager destroy and re-create every page on notifyDataSetChanged, so a
     * list from setItems is rebound.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    fun getItem(position: Int): HomeBannerItem? =
        if (items.isEmpty()) {
            null
        } else if (position in 0..items.size - 1) items[position] else null

    fun setItems(list: List<HomeBannerItem>?) {
        // A null list is ignored and the current items are kept.
        if (list != null) {
            items = list
        }
    }

    fun setClickListener(clickListener: (View, Int, HomeBannerItem) -> Unit) {
        this.clickListener = clickListener
    }
}
