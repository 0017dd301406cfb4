/*
 * Injects three members into a VerifySystemBasicMainActivity: a VerifySystemBasicComponent, a
 * factory provider and a resolved factory. injectMembers calls the three static setters in a fixed
 * order. It resolves the component and the second factory provider straight away, while the first
 * provider is passed through unresolved. Each static setter writes a single field and can be
 * called on its own.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui;

import androidx.lifecycle.ViewModelProvider;

import com.platform.usercenter.sdk.verifysystembasic.di.component.VerifySystemBasicComponent;

import rj.MembersInjector;
import javax.inject.Provider;

public final class VerifySystemBasicMainActivity_MembersInjector implements MembersInjector<VerifySystemBasicMainActivity> {
  private final Provider<VerifySystemBasicComponent> mVerifySystemBasicComponentProvider;

  private final Provider<ViewModelProvider.Factory> mFactoryProvider;

  private final Provider<ViewModelProvider.Factory> mFactoryProvider2;

  public VerifySystemBasicMainActivity_MembersInjector(
      Provider<VerifySystemBasicComponent> mVerifySystemBasicComponentProvider,
      Provider<ViewModelProvider.Factory> mFactoryProvider,
      Provider<ViewModelProvider.Factory> mFactoryProvider2) {
    this.mVerifySystemBasicComponentProvider = mVerifySystemBasicComponentProvider;
    this.mFactoryProvider = mFactoryProvider;
    this.mFactoryProvider2 = mFactoryProvider2;
  }

  public static MembersInjector<VerifySystemBasicMainActivity> create(
      Provider<VerifySystemBasicComponent> mVerifySystemBasicComponentProvider,
      Provider<ViewModelProvider.Factory> mFactoryProvider,
      Provider<ViewModelProvider.Factory> mFactoryProvider2) {
    return new VerifySystemBasicMainActivity_MembersInjector(mVerifySystemBasicComponentProvider, mFactoryProvider, mFactoryProvider2);
  }

  public static void injectMVerifySystemBasicComponent(VerifySystemBasicMainActivity instance,
      VerifySystemBasicComponent mVerifySystemBasicComponent) {
    instance.mVerifySystemBasicComponent = mVerifySystemBasicComponent;
  }

  public static void injectMFactoryProvider(VerifySystemBasicMainActivity instance,
      Provider<ViewModelProvider.Factory> mFactoryProvider) {
    instance.mFactoryProvider = mFactoryProvider;
  }

  public static void injectMFactory(VerifySystemBasicMainActivity instance,
      ViewModelProvider.Factory mFactory) {
    instance.mFactory = mFactory;
  }

  @Override
  public void injectMembers(VerifySystemBasicMainActivity instance) {
    // The component is fetched once per injection, so the activity holds an instance rather than a
    // provider.
    injectMVerifySystemBasicComponent(instance, mVerifySystemBasicComponentProvider.get());
    // Stored unresolved, unlike the next step, so the activity may ask for a factory again after
    // injection.
    injectMFactoryProvider(instance, mFactoryProvider);
    injectMFactory(instance, mFactoryProvider2.get());
  }
}
