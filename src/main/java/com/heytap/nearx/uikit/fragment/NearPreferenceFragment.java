package com.heytap.nearx.uikit.fragment;

import androidx.preference.PreferenceFragmentCompat;

/** The UI kit's preference screen: a plain AndroidX preference fragment. */
public abstract class NearPreferenceFragment extends PreferenceFragmentCompat {
}
