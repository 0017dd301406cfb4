/*
 * Gives the bottom navigation bar a second class name in this package; all three constructors pass
 * their arguments unchanged to COUINavigationView, so behaviour and XML attributes are wholly the
 * supertype's.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.bottomnavigation.COUINavigationView;

/** The older UI kit's bottom navigation bar. */
public class NearBottomNavigationView extends COUINavigationView {

    public NearBottomNavigationView(Context context) {
        super(context);
    }

    public NearBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
