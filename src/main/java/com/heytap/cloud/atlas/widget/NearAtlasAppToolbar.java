package com.heytap.cloud.atlas.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;

import com.garberex.appcompat.toolbar.COUIToolbar;

/** The album pages' toolbar; it becomes the action bar of the page that holds it. */
public class NearAtlasAppToolbar extends COUIToolbar {

    public NearAtlasAppToolbar(Context context) {
        super(context);
    }

    public NearAtlasAppToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSupportActionBar(AppCompatActivity activity) {
        activity.setSupportActionBar(this);
    }
}
