package com.garberex.appcompat.preference;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/** The base of the app's preference pages. */
public class COUIPreferenceFragment extends PreferenceFragmentCompat {

    /** Pages that build their screen in code add it themselves; a page from XML overrides this. */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
