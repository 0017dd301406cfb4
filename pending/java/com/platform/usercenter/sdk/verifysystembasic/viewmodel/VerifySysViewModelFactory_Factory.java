/*
 * Creates a VerifySysViewModelFactory from a map that links each ViewModel class to a provider of
 * that view model. get resolves the map from its provider on each call. It then passes the map
 * unchanged to newInstance, which wraps it in a new VerifySysViewModelFactory.
 */
package com.platform.usercenter.sdk.verifysystembasic.viewmodel;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import javax.inject.Provider;

public final class VerifySysViewModelFactory_Factory implements Provider {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider;

  public VerifySysViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
    this.creatorsProvider = creatorsProvider;
  }

  public static VerifySysViewModelFactory_Factory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
    return new VerifySysViewModelFactory_Factory(creatorsProvider);
  }

  public static VerifySysViewModelFactory newInstance(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
    return new VerifySysViewModelFactory(creators);
  }

  @Override
  public VerifySysViewModelFactory get() {
    return newInstance(creatorsProvider.get());
  }
}
