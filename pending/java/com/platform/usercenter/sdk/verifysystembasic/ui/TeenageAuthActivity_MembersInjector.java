/*
 * Fills the two ViewModelProvider.Factory members of a TeenageAuthActivity from two separate
 * providers. injectMembers stores the first provider on the activity unresolved, so the activity
 * can ask it for a factory later. The second provider is resolved once during injection and its
 * factory is stored directly.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui;

import androidx.lifecycle.ViewModelProvider;

import rj.MembersInjector;
import javax.inject.Provider;

public final class TeenageAuthActivity_MembersInjector implements MembersInjector<TeenageAuthActivity> {
  private final Provider<ViewModelProvider.Factory> mFactoryProvider;

  private final Provider<ViewModelProvider.Factory> mFactoryProvider2;

  public TeenageAuthActivity_MembersInjector(Provider<ViewModelProvider.Factory> mFactoryProvider,
      Provider<ViewModelProvider.Factory> mFactoryProvider2) {
    this.mFactoryProvider = mFactoryProvider;
    this.mFactoryProvider2 = mFactoryProvider2;
  }

  public static MembersInjector<TeenageAuthActivity> create(
      Provider<ViewModelProvider.Factory> mFactoryProvider,
      Provider<ViewModelProvider.Factory> mFactoryProvider2) {
    return new TeenageAuthActivity_MembersInjector(mFactoryProvider, mFactoryProvider2);
  }

  public static void injectMFactory(TeenageAuthActivity instance, ViewModelProvider.Factory mFactory) {
    instance.mFactory = mFactory;
  }

  public static void injectMFactoryProvider(TeenageAuthActivity instance,
      Provider<ViewModelProvider.Factory> mFactoryProvider) {
    instance.mFactoryProvider = mFactoryProvider;
  }

  @Override
  public void injectMembers(TeenageAuthActivity instance) {
    // The provider itself is assigned here, not its value, so the activity's later get calls
    // decide when a factory is produced. Only the next step resolves a factory now.
    injectMFactoryProvider(instance, mFactoryProvider);
    injectMFactory(instance, mFactoryProvider2.get());
  }
}
