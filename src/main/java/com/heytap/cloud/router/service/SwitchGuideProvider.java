/*
 * Service contract for a guide screen. It can create the guide as a DialogFragment for a given
 * FragmentManager, jump to it, show it as a dialog or directly, and dismiss it with an optional
 * label. It also reports whether the guide was shown and exposes the guide's class.
 */
package com.heytap.cloud.router.service;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface SwitchGuideProvider extends IProvider {

    DialogFragment createGuideFragment(@NonNull final FragmentManager fragmentManager);

    void jumpToGuide(@NonNull Activity context, @Nullable String dismissLabel);

    void initModule(Context context);

    /**
     * Lets a FragmentActivity, acting as lifecycle owner, observe guide state as a map of strings
     * to integers. The observer may be null.
     */
    void observeGuide(@NonNull FragmentActivity lifecycleOwner, @Nullable Observer<Map<String, Integer>> observer);

    Class<?> getGuideClass();

    void dismissGuide(@NonNull Context context, @Nullable String dimissLabel);

    boolean isGuideShown();

    void showGuideDialog(@NonNull final Activity context, @Nullable final String dismissLabel);

    void showGuide(@NonNull final Context context);
}
