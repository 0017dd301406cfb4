/*
 * Shows invite options as a grid in a `RecyclerView` and reports taps through
 * `OnItemClickListener`. `onCreateViewHolder` inflates one item view per holder, and
 * `onBindViewHolder` fills it through `bind`. On press, each holder shrinks the icon with a view
 * animation and starts a `ValueAnimator` that tracks the scale. On release or cancel, it animates
 * back from the last tracked scale. `scale` and `animator` are per-holder state shared by the
 * touch handler and these helpers.
 */
package com.heytap.cloud.atlas.ui.dialog.memberinvite.adapter

import com.heytap.cloud.R

import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.heytap.cloud.atlas.ui.dialog.memberinvite.item.InviteItem
import com.heytap.cloud.ui.utils.AnimationUtils

class MemberInviteAdapter(inviteItemList: ArrayList<InviteItem>, listener: OnItemClickListener?) : RecyclerView.Adapter<MemberInviteAdapter.MemberInviteHolder>() {
    /**
     * Holds the list object passed in, not a copy, so outside changes appear only after a notify
     * call.
     */
    private var dataList: ArrayList<InviteItem>
    private var listener: OnItemClickListener? = null
    override fun onBindViewHolder(holder: MemberInviteHolder, position: Int) {
        holder.bind(dataList[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberInviteHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_invite_grid, parent, false)
        return MemberInviteHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    interface OnItemClickListener {
        fun onItemClick(inviteItem: InviteItem)
    }

    class MemberInviteHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: ImageView?
        private var animator: ValueAnimator? = null
        private val titleView: TextView?
        private var scale = 1f
        /**
         * Clears any running view animation first, so the reset does not fight the press
         * animation; below API 21 no reset animation is started.
         */
        private fun resetScale(view: View, value: Float) {
            view.clearAnimation()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val scaleResetAnimation = AnimationUtils.createResetAnimation(view, value)
                view.startAnimation(scaleResetAnimation)
            }
        }

        /**
         * The value animator starts when the view animation starts, which keeps the tracked
         * `scale` in step with the visible shrink.
         */
        private fun startScaleAnimation(view: View, scaleAnimator: ValueAnimator?) {
            view.clearAnimation()
            val scaleAnimation = AnimationUtils.createScaleAnimation(view)
            scaleAnimation.setAnimationListener(object : AnimatorListenerAdapter(),
                Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    scaleAnimator?.start()
                }

                override fun onAnimationEnd(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
            })
            view.startAnimation(scaleAnimation)
        }

        private fun cancelAnimator(valueAnimator: ValueAnimator?) {
            if (valueAnimator != null && valueAnimator.isRunning) {
                valueAnimator.cancel()
            }
        }

        /**
         * Below API 21 no new animator is created, so `animator` keeps its earlier value, which is
         * null until one has been made.
         */
        private fun prepareAnimator(view: View) {
            val maxScale = AnimationUtils.getScale(view)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                animator = AnimationUtils.createValueAnimator()
            }
            if (animator != null) {
                // Track the current scale, capped at the view's scale
                animator!!.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
                    scale = animation.animatedValue as Float
                    // Caps the tracked value: with a `maxScale` of 0.9, an update of 0.95 is
                    // stored as 0.9.
                    if (scale >= maxScale) {
                        scale = maxScale
                    }
                })
            }
        }

        fun bind(item: InviteItem, listener: OnItemClickListener?) {
            iconView?.setImageResource(item.iconRes)
            titleView?.text = item.title
            // The click listener reads the item captured at bind time, so a recycled holder
            // reports its current item.
            itemView.setOnClickListener { if (listener != null) listener.onItemClick(item) }
            if (iconView != null) {
                itemView.setOnTouchListener { v, event ->
                    when (event?.action) {
                        // A new press first cancels the old animator, then builds a new one with a
                        // fresh update listener before the animation starts.
                        MotionEvent.ACTION_DOWN -> {
                            cancelAnimator(animator)
                            prepareAnimator(iconView)
                            startScaleAnimation(iconView, animator)
                        }
                        MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                            cancelAnimator(animator)
                            resetScale(iconView, scale)
                        }
                        else -> {}
                    }
                    // Returning false leaves the event unconsumed, so the click listener above
                    // still fires after the press feedback.
                    false
                }
            }
        }

        init {
            iconView = itemView.findViewById(R.id.invite_icon)
            titleView = itemView.findViewById(R.id.invite_title)
        }
    }

    init {
        dataList = inviteItemList
        this.listener = listener
    }
}
