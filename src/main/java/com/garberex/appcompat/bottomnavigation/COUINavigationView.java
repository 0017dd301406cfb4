/*
 * Supplies the bar's menu view as a bottom navigation menu view whose item factory is replaced, so
 * every item that menu view creates is a COUINavigationItemView built from the item's own context.
 */
package com.garberex.appcompat.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarMenuView;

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

    @Override
    protected NavigationBarMenuView createNavigationBarMenuView(Context context) {
        // An anonymous subclass keeps all of the bottom menu view's layout and behaviour and
        // changes only the item type it creates.
        return new BottomNavigationMenuView(context) {
            @Override
            protected NavigationBarItemView createNavigationBarItemView(Context itemContext) {
                return new COUINavigationItemView(itemContext);
            }
        };
    }
}
