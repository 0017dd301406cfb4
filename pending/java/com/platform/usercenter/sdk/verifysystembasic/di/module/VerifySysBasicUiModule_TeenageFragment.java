/*
 * Makes TeenageFragment injectable through dagger.android. Its subcomponent factory is entered
 * into the class-keyed injector map, and the fragment's members are filled when that factory's
 * subcomponent injects an instance.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.sdk.verifysystembasic.ui.TeenageFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * 代码为自动生成，请勿修改
 */
@Module(subcomponents = VerifySysBasicUiModule_TeenageFragment.TeenageFragmentSubcomponent.class)
public abstract class VerifySysBasicUiModule_TeenageFragment {
  private VerifySysBasicUiModule_TeenageFragment() {}

  /**
   * The map value type is the wildcard AndroidInjector.Factory, so the class key, not the value
   * type, picks which factory serves the fragment.
   */
  @Binds
  @IntoMap
  @ClassKey(TeenageFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      TeenageFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface TeenageFragmentSubcomponent extends AndroidInjector<TeenageFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TeenageFragment> {}
  }
}
