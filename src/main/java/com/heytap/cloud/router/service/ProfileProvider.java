/*
 * Service contract for loading, refreshing and clearing profile data. Login state is delivered as
 * Boolean values through androidx lifecycle Observers: one is exposed and never null, and others
 * can be added.
 */
package com.heytap.cloud.router.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ProfileProvider extends IProvider {

    void loadProfile(Context context);

    void refreshProfile(Context context);

    void clear();

    @NonNull
    Observer<Boolean> getLoginObserver();

    void addLoginObserver(@NonNull Observer<Boolean> observer);
}
