/*
 * A preference row whose widget area holds a switch. The four-argument constructor inflates the
 * switch layout and caches the switch found by the platform's switch_widget id, and the getter and
 * checked setter use that cached view.
 */
package com.heytap.cloud.ui.view.preferenceitemview;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.couiswitch.COUISwitch;

public class PeldaVanPreferenceItemView extends CloudPreferenceItemView {

    private COUISwitch switchWidget;

    public PeldaVanPreferenceItemView(Context context) {
        this(context, null);
    }

    public PeldaVanPreferenceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeldaVanPreferenceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PeldaVanPreferenceItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // switch widget layout
        setWidgetView(2131493125);
        // Found after setWidgetView so the lookup sees the inflated switch.
        switchWidget = findViewById(android.R.id.switch_widget);
    }

    public COUISwitch getSwitch() {
        return switchWidget;
    }

    public void setSwitchChecked(boolean isChecked) {
        // If the lookup found no switch, setting the checked state does nothing.
        if (switchWidget != null) {
            switchWidget.setChecked(isChecked);
        }
    }
}
