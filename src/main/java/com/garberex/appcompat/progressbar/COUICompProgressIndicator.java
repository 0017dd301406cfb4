/*
 * Builds a vertical, centred stack with an indeterminate spinner above a tip text, all in code.
 * Callers change the tip by string resource or by text.
 */
package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinning loading indicator with a tip text under it. */
public class COUICompProgressIndicator extends LinearLayout {

    private final TextView tipsView;

    /**
     * The shorter constructors chain to the three-argument one, so the children are added exactly
     * once.
     */
    public COUICompProgressIndicator(Context context) {
        this(context, null);
    }

    public COUICompProgressIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUICompProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        addView(spinner);
        tipsView = new TextView(context);
        tipsView.setGravity(Gravity.CENTER);
        addView(tipsView);
    }

    /**
     * Takes a string resource id, which TextView looks up.
     */
    public void setLoadingTips(int resId) {
        tipsView.setText(resId);
    }

    public void setLoadingTips(CharSequence tips) {
        tipsView.setText(tips);
    }
}
