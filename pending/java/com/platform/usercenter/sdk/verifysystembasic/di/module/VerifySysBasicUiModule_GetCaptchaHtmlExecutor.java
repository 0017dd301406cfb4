/*
 * Registers how GetCaptchaExecutor gets its fields injected. The subcomponent's factory is put
 * into a multibound map keyed by that class, and dagger.android looks the factory up there when
 * asked to inject such an object.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.sdk.verifysystembasic.webview.executor.GetCaptchaExecutor;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * 代码为自动生成，请勿修改
 */
@Module(subcomponents = VerifySysBasicUiModule_GetCaptchaHtmlExecutor.GetCaptchaExecutorSubcomponent.class)
public abstract class VerifySysBasicUiModule_GetCaptchaHtmlExecutor {
  private VerifySysBasicUiModule_GetCaptchaHtmlExecutor() {}

  /**
   * Each class key may appear only once in the map, so a second binding for GetCaptchaExecutor
   * would break the graph.
   */
  @Binds
  @IntoMap
  @ClassKey(GetCaptchaExecutor.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      GetCaptchaExecutorSubcomponent.Factory builder);

  @Subcomponent
  public interface GetCaptchaExecutorSubcomponent extends AndroidInjector<GetCaptchaExecutor> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<GetCaptchaExecutor> {}
  }
}
