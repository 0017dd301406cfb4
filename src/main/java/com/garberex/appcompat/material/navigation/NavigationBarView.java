package com.garberex.appcompat.material.navigation;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** The UI kit's navigation bar: Material's bottom navigation bar. */
public class NavigationBarView extends BottomNavigationView {

    /** Told when an item is selected; answers whether to show it as selected. */
    public interface OnItemSelectedListener extends com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener {
    }

    public NavigationBarView(Context context) {
        super(context);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
