/*
 * Jump preference whose trailing widget is one of three views, an arrow, a rotate view or a
 * switch, selected by a style. Every constructor sets the widget layout that holds all three. Each
 * bind looks them up, shows only the one matching the style and restores the switch's checked
 * flag. Changing the style triggers a rebind through notifyChanged, while the rotation state is
 * driven directly on the bound rotate view.
 */
package com.heytap.cloud.ui.preference

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.couiswitch.COUISwitch
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.rotateview.COUIRotateView
import com.heytap.cloud.ui.utils.CloudDimenUtil

class CloudSecondJumpPreference : COUIJumpPreference {
    enum class WidgetStyle {
        JUMP,
        ROTATE,
        SWITCH,
    }

    /**
     * Views from the last bind. They are null until onBindViewHolder runs, so setRotated before
     * then only records the flag.
     */
    private var rotateView: COUIRotateView? = null
    private var arrowView: ImageView? = null
    private var switchView: COUISwitch? = null
    private var rotated = false
    private var style: WidgetStyle = WidgetStyle.JUMP
    private var indented = false
    private var switchChecked = false

    constructor(context: Context?) : super(context) {
        widgetLayoutResource = R.layout.layout_secvond_jump_widget
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
    ) : super(context, attrs) {
        widgetLayoutResource = R.layout.layout_secvond_jump_widget
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        widgetLayoutResource = R.layout.layout_secvond_jump_widget
    }

    private fun bindWidgets(holder: PreferenceViewHolder) {
        // The casts assume the widget layout contains all three ids.
        arrowView = holder.findViewById(R.id.arrow_img_jump) as ImageView
        rotateView = holder.findViewById(R.id.rotate_view_jump) as COUIRotateView
        switchView = holder.findViewById(R.id.second_jump_switch) as COUISwitch

        if (style == WidgetStyle.JUMP) {
            arrowView?.visibility = View.VISIBLE
            rotateView?.visibility = View.GONE
            switchView?.visibility = View.GONE
        } else if (style == WidgetStyle.ROTATE) {
            arrowView?.visibility = View.GONE
            rotateView?.visibility = View.VISIBLE
            switchView?.visibility = View.GONE
        } else if (style == WidgetStyle.SWITCH) {
            arrowView?.visibility = View.GONE
            rotateView?.visibility = View.GONE
            switchView?.visibility = View.VISIBLE
            switchView?.isChecked = switchChecked
        }
    }

    fun getRotated(): Boolean {
        return rotated
    }

    fun setRotated(rotated: Boolean) {
        if (style != WidgetStyle.ROTATE) {
            return
        }
        // Only a change acts: going from false to true calls expand, and going from true to false
        // calls toggle to leave the expanded state.
        if (this.rotated != rotated) {
            this.rotated = rotated
            if (this.rotated) {
                rotateView?.expand()
            } else {
                rotateView?.toggle()
            }
        }
    }

    fun setStyle(style: WidgetStyle) {
        if (this.style != style) {
            this.style = style
            // notifyChanged makes the list rebind this row, which reruns bindWidgets with the new
            // style.
            notifyChanged()
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        bindWidgets(holder)

        // Sets the left padding to 44 dp converted to pixels and keeps the other sides.
        if (indented) {
            holder.itemView.setPadding(
                CloudDimenUtil.dpToPx(
                    44,
                ),
                holder.itemView.paddingTop,
                holder.itemView.paddingRight,
                holder.itemView.paddingBottom,
            )
        }
    }

    override fun onClick() {
        super.onClick()
        // Sound and haptic feedback on the switch are enabled only in SWITCH style.
        if (style == WidgetStyle.SWITCH) {
            switchView?.setShouldPlaySound(true)
            switchView?.setTactileFeedbackEnabled(true)
        }
    }
}
