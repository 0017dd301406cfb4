package com.garberex.appcompat.tips.def;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.tips.marquee.COUIMarqueeTopTips;

/** A tip across the top of a page whose text stays still (the marquee tip without scrolling). */
public class COUIDefaultTopTips extends COUIMarqueeTopTips {

    public COUIDefaultTopTips(Context context) {
        super(context);
    }

    public COUIDefaultTopTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIDefaultTopTips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
