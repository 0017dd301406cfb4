/*
 * Collapsible group header: child preferences registered with addChildPreference are shown or
 * hidden together when the header is tapped, and a rotate widget in the row mirrors the state.
 * expanded is only a flag; setExpanded changes neither the children nor the widget until the next
 * bind or tap.
 */
package com.heytap.cloud.ui.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.rotateview.COUIRotateView;

import java.util.ArrayList;
import java.util.List;

public class CloudRotatablePreference extends COUIPreference {

    /**
     * addChildPreference rejects duplicates, so each child is toggled once per tap.
     */
    private final List<Preference> childPreferences = new ArrayList<>();

    private COUIRotateView rotateView;
    private boolean expanded;

    public CloudRotatablePreference(
            Context context,
            AttributeSet attrs
    ) {
        super(context, attrs);
        setWidgetLayoutResource(2131492960);
        setClickable(false);
    }

    public CloudRotatablePreference(Context context) {
        super(context);
        setWidgetLayoutResource(2131492960);
        setClickable(false);
    }

    /**
     * A tap folds or unfolds the rows (onClick below), so the header keeps taking taps whatever its
     * callers pass here.
     */
    @Override
    public void setClickable(boolean clickable) {
        setSelectable(true);
    }

    public void addChildPreference(Preference preference) {
        if (!childPreferences.contains(preference)) {
            childPreferences.add(preference);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean getExpanded() {
        return expanded;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        rotateView = (COUIRotateView) holder.findViewById(2131296578);
        // Bind restores the widget to the stored flag, so a recycled row matches the current
        // state.
        rotateView.setExpanded(expanded, false);
    }

    @Override
    protected void onClick() {
        // Example: expanded is false, a tap makes it true, toggles the widget and makes every
        // child visible; the next tap collapses the widget and hides them.
        boolean newValueIfHasNotCallChangeListener = !expanded;
        expanded = newValueIfHasNotCallChangeListener;
        // Before the first bind rotateView is null, so only the flag and the children change.
        if (rotateView != null) {
            if (newValueIfHasNotCallChangeListener) {
                rotateView.toggle();
            } else {
                rotateView.collapse();
            }
        }
        for (Preference preference : childPreferences) {
            preference.setVisible(expanded);
        }
    }
}
