package com.heytap.nearx.uikit.widget.panel;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.panel.COUIPanelContentLayout;

/** The older UI kit's panel frame: a drag handle on top of the content. */
public class NearPanelContentLayout extends COUIPanelContentLayout {

    public NearPanelContentLayout(Context context) {
        super(context);
    }

    public NearPanelContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
