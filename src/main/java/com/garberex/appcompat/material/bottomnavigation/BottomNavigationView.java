/*
 * Exposes the kit's navigation bar under the bottom-navigation package and adds nothing. Each
 * constructor passes its arguments straight to NavigationBarView, which itself extends Material's
 * bottom navigation bar.
 */
package com.garberex.appcompat.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.material.navigation.NavigationBarView;

/** The UI kit's bottom navigation bar. */
public class BottomNavigationView extends NavigationBarView {

    public BottomNavigationView(Context context) {
        super(context);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
