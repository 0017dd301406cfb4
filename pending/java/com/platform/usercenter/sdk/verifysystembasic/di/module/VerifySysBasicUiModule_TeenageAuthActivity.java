/*
 * Binds TeenageAuthActivity's injector factory into the map that dagger.android consults by class,
 * so an activity of that type is injected through its own subcomponent, which sees the bindings of
 * the enclosing component.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.sdk.verifysystembasic.ui.TeenageAuthActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * 代码为自动生成，请勿修改
 */
@Module(subcomponents = VerifySysBasicUiModule_TeenageAuthActivity.TeenageAuthActivitySubcomponent.class)
public abstract class VerifySysBasicUiModule_TeenageAuthActivity {
  private VerifySysBasicUiModule_TeenageAuthActivity() {}

  @Binds
  @IntoMap
  @ClassKey(TeenageAuthActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      TeenageAuthActivitySubcomponent.Factory builder);

  /**
   * The subcomponent lists no modules of its own, so what it can inject into the activity comes
   * from its parent component.
   */
  @Subcomponent
  public interface TeenageAuthActivitySubcomponent extends AndroidInjector<TeenageAuthActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TeenageAuthActivity> {}
  }
}
