/*
 * Exposes the VerifyClientConfig held by VerifySysNetworkModule; get needs no other dependency and
 * calls the module method each time.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.sdk.verifysystembasic.data.VerifyClientConfig;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * 代码为自动生成，请勿修改
 */
public final class VerifySysNetworkModule_ProvideVerifyClientConfigFactory implements Provider<VerifyClientConfig> {
  private final VerifySysNetworkModule module;

  public VerifySysNetworkModule_ProvideVerifyClientConfigFactory(VerifySysNetworkModule module) {
    this.module = module;
  }

  @Override
  public VerifyClientConfig get() {
    return provideVerifyClientConfig(module);
  }

  public static VerifySysNetworkModule_ProvideVerifyClientConfigFactory create(
      VerifySysNetworkModule module) {
    return new VerifySysNetworkModule_ProvideVerifyClientConfigFactory(module);
  }

  /**
   * The config must be non-null: a null from provideVerifyClientConfig throws a
   * NullPointerException rather than reaching the object being injected.
   */
  public static VerifyClientConfig provideVerifyClientConfig(VerifySysNetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideVerifyClientConfig());
  }
}
