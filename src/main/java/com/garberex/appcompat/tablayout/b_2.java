package com.garberex.appcompat.tablayout;

import android.view.View;
import android.widget.LinearLayout;

import com.garberex.appcompat.reddot.COUIHintRedDot;
import com.google.android.material.tabs.TabLayout;

/**
 * One tab of {@link COUITabLayout}: its text, position, view and red-dot hint.
 */
public class b_2 {
    final TabLayout.Tab tab;
    private COUIHintRedDot redDot;

    private b_2(TabLayout.Tab tab) {
        this.tab = tab;
    }

    static b_2 of(TabLayout.Tab tab) {
        Object tag = tab.getTag();
        if (tag instanceof b_2) {
            return (b_2) tag;
        }
        b_2 wrapper = new b_2(tab);
        tab.setTag(wrapper);
        return wrapper;
    }

    /** Sets the text. */
    public b_2 s(CharSequence text) {
        tab.setText(text);
        return this;
    }

    public b_2 q(CharSequence text) {
        return s(text);
    }

    /** The red dot's number. */
    public void q(int number) {
        e().setPointNumber(number);
    }

    /** The red dot's mode ({@link COUIHintRedDot#MODE_NONE} hides it). */
    public void p(int mode) {
        COUIHintRedDot dot = e();
        dot.setPointMode(mode);
        dot.setVisibility(mode == COUIHintRedDot.MODE_NONE ? View.GONE : View.VISIBLE);
    }

    /** The red dot shown beside the text. */
    public COUIHintRedDot e() {
        if (redDot == null) {
            redDot = new COUIHintRedDot(tab.view.getContext());
            redDot.setVisibility(View.GONE);
            tab.view.addView(redDot, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return redDot;
    }

    public int d() {
        return tab.getPosition();
    }

    /** Selects this tab. */
    public void j() {
        tab.select();
    }

    public View g() {
        return tab.view;
    }
}
