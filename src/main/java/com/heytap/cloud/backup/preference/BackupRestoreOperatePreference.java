/*
 * A row with a primary and a secondary button; setters store their texts, click listeners and the
 * secondary button's visibility, and each bind applies them. The setters do not call
 * notifyChanged, so a change shows only when the row is next bound. Clicks go through
 * AvoidFastClickListener wrappers that look up the current listener at click time.
 */
package com.heytap.cloud.backup.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.heytap.cloud.R;

import app.veldavex.AvoidFastClickListener;

public class BackupRestoreOperatePreference extends COUIJumpPreference {
    public BackupRestoreOperatePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(2131492935);
    }

    /**
     * Holds the primary button's text despite its name: setPrimaryText writes here, and
     * secondaryText2 holds the secondary button's text.
     */
    private CharSequence secondaryText;
    private CharSequence secondaryText2;
    /**
     * Defaults to visible; it takes View.VISIBLE, INVISIBLE or GONE and is applied to the
     * secondary button on bind.
     */
    private int secondaryVisibility=View.VISIBLE;
    private View.OnClickListener primaryListener;
    private View.OnClickListener secondaryListener;
    private COUIButton primaryButton;
    private COUIButton secondaryButton;

    public void setPrimaryListener(View.OnClickListener primaryListener) {
        this.primaryListener = primaryListener;
    }

    public void setPrimaryText(CharSequence secondaryText) {
        this.secondaryText = secondaryText;
    }

    public void setSecondaryListener(View.OnClickListener secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    public void setSecondaryText(CharSequence secondaryText) {
        this.secondaryText2 = secondaryText;
    }
    public void setSecondaryVisibility(int secondaryVisibility) {
        this.secondaryVisibility = secondaryVisibility;
    }
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        primaryButton = (COUIButton) holder.findViewById(R.id.backup_restore_primary_btn);
        secondaryButton = (COUIButton) holder.findViewById(R.id.backup_restore_secondary_btn);
        if(primaryButton!=null) {
            // An empty or null text leaves whatever text the layout gave the button.
            if (!TextUtils.isEmpty(this.secondaryText)) {
                primaryButton.setText(secondaryText);
            }
            // A new wrapper is set on every bind and reads the listener field only when clicked,
            // so a listener set after binding still takes effect, and a null one makes the click
            // do nothing.
            primaryButton.setOnClickListener(new AvoidFastClickListener() {
                @Override
                protected void onClickAccepted(View v) {
                    if(BackupRestoreOperatePreference.this.primaryListener!=null) {
                        BackupRestoreOperatePreference.this.primaryListener.onClick(v);
                    }
                }
            });
        }
        if(secondaryButton!=null) {
            // Visibility is applied before the text, and the click listener is wired even when the
            // button is hidden.
            secondaryButton.setVisibility(secondaryVisibility);
            if (!TextUtils.isEmpty(this.secondaryText2)) {
                secondaryButton.setText(secondaryText2);
            }
            secondaryButton.setOnClickListener(new AvoidFastClickListener() {
                @Override
                protected void onClickAccepted(View v) {
                    if(BackupRestoreOperatePreference.this.secondaryListener!=null) {
                        BackupRestoreOperatePreference.this.secondaryListener.onClick(v);
                    }
                }
            });
        }
    }

    public BackupRestoreOperatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(2131492935);
    }

    public BackupRestoreOperatePreference(Context context) {
        super(context);
        setLayoutResource(2131492935);
    }

}
