/*
 * Shows the message-manager tip layout. On bind, its root view is cast to
 * CloudMessageManagerTopTipsView and kept. Callers register a bound listener to learn when that
 * view exists, then set the confirm click listener on it.
 */
package com.heytap.cloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;
import com.heytap.cloud.R;

public class MessageManagerTopTipNearPreference extends COUIPreference {

    private CloudMessageManagerTopTipsView tipsView;
    private TipBoundListener boundListener;

    public MessageManagerTopTipNearPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.cloud_message_manager_tips_layout);
    }

    public MessageManagerTopTipNearPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.cloud_message_manager_tips_layout);
    }

    public MessageManagerTopTipNearPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.cloud_message_manager_tips_layout);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        // Before the first bind there is no view, and the listener is dropped without notice, so
        // callers should set it from onBound or later.
        if (tipsView != null) {
            tipsView.setOnConfirmClickListener(listener);
        }
    }

    public void setBoundListener(TipBoundListener boundListener) {
        this.boundListener = boundListener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The layout root must be a CloudMessageManagerTopTipsView, or this cast throws.
        this.tipsView = (CloudMessageManagerTopTipsView) holder.itemView;
        // The callback runs after the view is stored, so setConfirmClickListener called from
        // onBound reaches it.
        if (boundListener != null) {
            boundListener.onBound();
        }
    }

    public interface TipBoundListener{
        /**
         * 绑定成功回调
         */
        void onBound();
    }
}
