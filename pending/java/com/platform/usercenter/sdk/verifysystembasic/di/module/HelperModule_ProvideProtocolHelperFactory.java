/*
 * Supplies the ProtocolHelper binding: each get call delegates to
 * HelperModule.provideProtocolHelper and hands back its result, and nothing is cached in this
 * class.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.basic.core.mvvm.ProtocolHelper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * 代码为自动生成，请勿修改
 */
public final class HelperModule_ProvideProtocolHelperFactory implements Provider<ProtocolHelper> {
  private final HelperModule module;

  public HelperModule_ProvideProtocolHelperFactory(HelperModule module) {
    this.module = module;
  }

  @Override
  public ProtocolHelper get() {
    return provideProtocolHelper(module);
  }

  public static HelperModule_ProvideProtocolHelperFactory create(HelperModule module) {
    return new HelperModule_ProvideProtocolHelperFactory(module);
  }

  /**
   * Throws a NullPointerException when the module method returns null, so injection fails at once
   * instead of passing a null helper on.
   */
  public static ProtocolHelper provideProtocolHelper(HelperModule instance) {
    return Preconditions.checkNotNull(instance.provideProtocolHelper());
  }
}
