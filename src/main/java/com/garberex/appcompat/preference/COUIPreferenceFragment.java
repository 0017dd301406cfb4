package com.garberex.appcompat.preference;

import androidx.preference.PreferenceFragmentCompat;

/** The base of the app's preference pages. */
public abstract class COUIPreferenceFragment extends PreferenceFragmentCompat {
}
