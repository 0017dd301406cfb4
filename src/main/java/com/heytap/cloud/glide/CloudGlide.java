/*
 * Static entry points onto Glide: one returns the process-wide Glide instance, and the others
 * return Glide's request manager for a Context, View, Fragment or FragmentActivity, cast to
 * CloudRequestManager.
 */
package com.heytap.cloud.glide;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class CloudGlide {

    /**
     * Returns the Glide singleton.
     */
    @NonNull
    public static Glide getRequestManager(@NonNull Context context) {
        return Glide.get(context);
    }

    @NonNull
    public static CloudRequestManager with(@NonNull Context context) {
        // The cast succeeds only when Glide is configured to create CloudRequestManager instances;
        // any other RequestManager makes each with method throw ClassCastException.
        return (CloudRequestManager) Glide.with(context);
    }

    @NonNull
    public static CloudRequestManager withView(@NonNull View view) {
        return (CloudRequestManager) Glide.with(view);
    }

    @NonNull
    public static CloudRequestManager withFragment(@NonNull Fragment fragment) {
        return (CloudRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static CloudRequestManager withActivity(@NonNull FragmentActivity activity) {
        return (CloudRequestManager) Glide.with(activity);
    }
}
