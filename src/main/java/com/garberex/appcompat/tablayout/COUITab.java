package com.garberex.appcompat.tablayout;

import android.view.View;
import android.widget.LinearLayout;

import com.garberex.appcompat.reddot.COUIHintRedDot;
import com.google.android.material.tabs.TabLayout;

/**
 * One tab of {@link COUITabLayout}: its text, position, view and red-dot hint.
 */
public class COUITab {
    final TabLayout.Tab tab;
    private COUIHintRedDot redDot;

    private COUITab(TabLayout.Tab tab) {
        this.tab = tab;
    }

    static COUITab of(TabLayout.Tab tab) {
        Object tag = tab.getTag();
        if (tag instanceof COUITab) {
            return (COUITab) tag;
        }
        COUITab wrapper = new COUITab(tab);
        tab.setTag(wrapper);
        return wrapper;
    }

    /** Sets the text. */
    public COUITab setText(CharSequence text) {
        tab.setText(text);
        return this;
    }

    /** The red dot's number. */
    public void setPointNumber(int number) {
        getRedDot().setPointNumber(number);
    }

    /** The red dot's mode ({@link COUIHintRedDot#MODE_NONE} hides it). */
    public void setPointMode(int mode) {
        COUIHintRedDot dot = getRedDot();
        dot.setPointMode(mode);
        dot.setVisibility(mode == COUIHintRedDot.MODE_NONE ? View.GONE : View.VISIBLE);
    }

    /** The red dot shown beside the text. */
    public COUIHintRedDot getRedDot() {
        if (redDot == null) {
            redDot = new COUIHintRedDot(tab.view.getContext());
            redDot.setVisibility(View.GONE);
            tab.view.addView(redDot, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return redDot;
    }

    public int getPosition() {
        return tab.getPosition();
    }

    /** Selects this tab. */
    public void select() {
        tab.select();
    }

    public View getView() {
        return tab.view;
    }
}
