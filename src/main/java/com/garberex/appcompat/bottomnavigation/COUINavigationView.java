package com.garberex.appcompat.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.material.bottomnavigation.BottomNavigationView;

/** The UI kit's bottom navigation bar of pages and tools. */
public class COUINavigationView extends BottomNavigationView {

    public COUINavigationView(Context context) {
        super(context);
    }

    public COUINavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUINavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
