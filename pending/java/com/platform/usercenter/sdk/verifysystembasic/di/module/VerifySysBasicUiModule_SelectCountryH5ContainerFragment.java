/*
 * Wires field injection for SelectCountryH5ContainerFragment into dagger.android. The nested
 * subcomponent's factory is bound into a map keyed by the fragment class, and injecting a fragment
 * of that class finds its factory there, creates the subcomponent and injects the instance.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.sdk.verifysystembasic.webview.executor.SelectCountryH5ContainerFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * 代码为自动生成，请勿修改
 */
@Module(subcomponents = VerifySysBasicUiModule_SelectCountryH5ContainerFragment.SelectCountryH5ContainerFragmentSubcomponent.class)
public abstract class VerifySysBasicUiModule_SelectCountryH5ContainerFragment {
  /**
   * The private constructor keeps the class from being instantiated, since it only holds abstract
   * binding declarations.
   */
  private VerifySysBasicUiModule_SelectCountryH5ContainerFragment() {}

  @Binds
  @IntoMap
  @ClassKey(SelectCountryH5ContainerFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SelectCountryH5ContainerFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface SelectCountryH5ContainerFragmentSubcomponent extends AndroidInjector<SelectCountryH5ContainerFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SelectCountryH5ContainerFragment> {}
  }
}
