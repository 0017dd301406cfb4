/*
 * Turns a NetworkModule.Builder into a Retrofit instance. get pulls a builder from builderProvider
 * and hands it to VerifySysNetworkModule.provideNormalRetrofit; nothing is cached, so each call
 * runs both steps again.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.network.NetworkModule;

import retrofit2.Retrofit;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * 代码为自动生成，请勿修改
 */
public final class VerifySysNetworkModule_ProvideNormalRetrofitFactory implements Provider<Retrofit> {
  private final VerifySysNetworkModule module;

  private final Provider<NetworkModule.Builder> builderProvider;

  public VerifySysNetworkModule_ProvideNormalRetrofitFactory(VerifySysNetworkModule module,
      Provider<NetworkModule.Builder> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public Retrofit get() {
    return provideNormalRetrofit(module, builderProvider.get());
  }

  /**
   * The static create and provideNormalRetrofit methods let callers build the factory, or build
   * the Retrofit directly from a builder they already hold; a null result still throws
   * NullPointerException.
   */
  public static VerifySysNetworkModule_ProvideNormalRetrofitFactory create(
      VerifySysNetworkModule module, Provider<NetworkModule.Builder> builderProvider) {
    return new VerifySysNetworkModule_ProvideNormalRetrofitFactory(module, builderProvider);
  }

  public static Retrofit provideNormalRetrofit(VerifySysNetworkModule instance,
      NetworkModule.Builder builder) {
    return Preconditions.checkNotNull(instance.provideNormalRetrofit(builder));
  }
}
