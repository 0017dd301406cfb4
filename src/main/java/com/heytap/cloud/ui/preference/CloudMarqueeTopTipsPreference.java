/*
 * Preference-backed ITopTipsView: the setters store the tip text, icons, button texts, colour and
 * click listeners, and onBindViewHolder copies them into the CloudMarqueeTopTipsView that is the
 * row's root. Value setters call notifyChanged when the value changes so the row rebinds; listener
 * setters only store the listener, which is read when a click arrives. Each button click passes
 * through a fresh AvoidFastClickListener before reaching the stored listener.
 */
package com.heytap.cloud.ui.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;
import com.heytap.cloud.ui.view.CloudMarqueeTopTipsView;

import app.veldavex.AvoidFastClickListener;
import theme.ThemeUtils;
import tips.ITopTipsView;

import java.util.Objects;

public class CloudMarqueeTopTipsPreference extends COUIPreference implements ITopTipsView {
    /**
     * Resolved from a theme attribute in init; setTipsTextColor overrides it.
     */
    private int tipsTextColor;
    /**
     * Read only during bind; setSupportRoll does not call notifyChanged, so a change shows at the
     * next rebind.
     */
    private boolean supportRoll = true;

    public CloudMarqueeTopTipsPreference(Context context) {
        super(context);
        init();
    }

    public CloudMarqueeTopTipsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloudMarqueeTopTipsPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CloudMarqueeTopTipsPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Not persistent, so the row never reads or writes a stored value.
        setPersistent(false);
        setLayoutResource(2131492958);
        tipsTextColor = ThemeUtils.resolveAttrColor(getContext(), 2130969171);
    }

    public void setSupportRoll(boolean supportRoll) {
        this.supportRoll = supportRoll;
    }

    private Drawable startIcon;

    private CharSequence tipsText;

    private CharSequence negativeButtonText;

    private CharSequence positiveButtonText;

    private Drawable closeDrawable;

    private boolean closeVisible = true;

    private View.OnClickListener negativeButtonListener;

    private View.OnClickListener positiveButtonListener;

    private View.OnClickListener closeBtnListener;

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        View itemView = holder.itemView;
        // Binding does nothing unless the item root is the marquee tips view.
        if (itemView instanceof CloudMarqueeTopTipsView) {
            CloudMarqueeTopTipsView tipsLayout = (CloudMarqueeTopTipsView) itemView;
            tipsLayout.setSupportRoll(supportRoll);
            tipsLayout.setTipsTextColor(tipsTextColor);
            tipsLayout.setTipsText(tipsText);
            tipsLayout.setStartIcon(startIcon);
            // closeVisible chooses between the kept drawable and null at bind time.
            tipsLayout.setCloseDrawable(closeVisible ? closeDrawable : null);
            // New wrappers are made on each bind and read the listener fields when clicked, so a
            // listener set after binding works without a rebind, and a null listener makes the tap
            // do nothing.
            tipsLayout.setCloseBtnListener(new AvoidFastClickListener() {
                @Override
                protected void onClickAccepted(View v) {
                    if (closeBtnListener != null) {
                        closeBtnListener.onClick(v);
                    }
                }
            });
            tipsLayout.setNegativeButton(negativeButtonText);
            tipsLayout.setNegativeButtonListener(new AvoidFastClickListener() {
                @Override
                protected void onClickAccepted(View v) {
                    if (negativeButtonListener != null) {
                        negativeButtonListener.onClick(v);
                    }
                }
            });

            tipsLayout.setPositiveButton(positiveButtonText);

            tipsLayout.setPositiveButtonListener(new AvoidFastClickListener() {
                @Override
                protected void onClickAccepted(View v) {
                    if (positiveButtonListener != null) {
                        positiveButtonListener.onClick(v);
                    }
                }
            });
        }
    }

    @Override
    public void setStartIcon(Drawable startIcon) {
        // Drawables are compared by reference, so passing the same instance does not trigger a
        // rebind.
        if (startIcon != this.startIcon) {
            this.startIcon = startIcon;
            notifyChanged();
        }
    }

    @Override
    public void setTipsText(CharSequence text) {
        // Objects.equals handles null and compares with equals, so an equal text skips the rebind.
        if (!Objects.equals(this.tipsText, text)) {
            this.tipsText = text;
            notifyChanged();
        }
    }

    @Override
    public void setNegativeButton(CharSequence negativeText) {
        if (!Objects.equals(this.negativeButtonText, negativeText)) {
            this.negativeButtonText = negativeText;
            notifyChanged();
        }
    }

    @Override
    public void setPositiveButton(CharSequence positiveText) {
        if (!Objects.equals(this.positiveButtonText, positiveText)) {
            this.positiveButtonText = positiveText;
            notifyChanged();
        }
    }

    /** Shows or hides the close button; hidden, the close drawable stays kept for a later show. */
    public void setCloseVisible(boolean visible) {
        if (closeVisible != visible) {
            closeVisible = visible;
            notifyChanged();
        }
    }

    @Override
    public void setCloseDrawable(Drawable closeDrawable) {
        // Null is ignored, so the drawable cannot be cleared here; setCloseVisible(false) hides it
        // instead.
        if (closeDrawable != null && closeDrawable != this.closeDrawable) {
            this.closeDrawable = closeDrawable;
            notifyChanged();
        }
    }

    @Override
    public void setTipsTextColor(int color) {
        if (tipsTextColor != color) {
            this.tipsTextColor = color;
            notifyChanged();
        }
    }

    @Override
    public void setNegativeButtonListener(View.OnClickListener negativeButtonListener) {
        // No notifyChanged is needed: the wrapper set during bind reads this field at click time.
        this.negativeButtonListener = negativeButtonListener;
    }

    @Override
    public void setPositiveButtonListener(View.OnClickListener positiveButtonListener) {
        this.positiveButtonListener = positiveButtonListener;
    }

    @Override
    public void setCloseBtnListener(View.OnClickListener closeBtnListener) {
        this.closeBtnListener = closeBtnListener;
    }

    @Override
    public void setPositiveButtonColor(int color) {
    }

    @Override
    public void setNegativeButtonColor(int color) {
    }

    /**
     * Returns the stored text, which reaches the view only at the next bind.
     */
    public CharSequence getTipsText() {
        return tipsText;
    }

    public Drawable getStartIcon() {
        return startIcon;
    }
}
