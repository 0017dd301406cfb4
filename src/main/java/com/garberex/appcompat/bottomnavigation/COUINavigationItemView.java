package com.garberex.appcompat.bottomnavigation;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;

/** One item of the UI kit's bottom navigation bar; its icon view carries the id {@code icon}. */
public class COUINavigationItemView extends BottomNavigationItemView {

    public COUINavigationItemView(Context context) {
        super(context);
        View icon = findViewById(com.heytap.cloud.R.id.navigation_bar_item_icon_view);
        if (icon != null) {
            icon.setId(com.heytap.cloud.R.id.icon);
        }
    }
}
