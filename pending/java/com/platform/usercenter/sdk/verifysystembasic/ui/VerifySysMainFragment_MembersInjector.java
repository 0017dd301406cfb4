/*
 * Injects one ViewModelProvider.Factory into a VerifySysMainFragment. injectMembers resolves the
 * provider at the moment it runs and writes the result into the fragment's mFactory field. The
 * static injectMFactory can also set that field when a caller already holds a factory.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui;

import androidx.lifecycle.ViewModelProvider;

import rj.MembersInjector;
import javax.inject.Provider;

public final class VerifySysMainFragment_MembersInjector implements MembersInjector<VerifySysMainFragment> {
  private final Provider<ViewModelProvider.Factory> mFactoryProvider;

  public VerifySysMainFragment_MembersInjector(Provider<ViewModelProvider.Factory> mFactoryProvider) {
    this.mFactoryProvider = mFactoryProvider;
  }

  public static MembersInjector<VerifySysMainFragment> create(
      Provider<ViewModelProvider.Factory> mFactoryProvider) {
    return new VerifySysMainFragment_MembersInjector(mFactoryProvider);
  }

  public static void injectMFactory(VerifySysMainFragment instance,
      ViewModelProvider.Factory mFactory) {
    instance.mFactory = mFactory;
  }

  @Override
  public void injectMembers(VerifySysMainFragment instance) {
    injectMFactory(instance, mFactoryProvider.get());
  }
}
