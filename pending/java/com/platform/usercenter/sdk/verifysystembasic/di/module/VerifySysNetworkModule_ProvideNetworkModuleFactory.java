/*
 * Provides a NetworkModule.Builder built around a logging interceptor. get asks
 * loggingInterceptorProvider for an interceptor, passes it to
 * VerifySysNetworkModule.provideNetworkModule and returns the result after a null check.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.network.NetworkModule;

import okhttp3.Interceptor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * 代码为自动生成，请勿修改
 */
public final class VerifySysNetworkModule_ProvideNetworkModuleFactory implements Provider<NetworkModule.Builder> {
  private final VerifySysNetworkModule module;

  private final Provider<Interceptor> loggingInterceptorProvider;

  public VerifySysNetworkModule_ProvideNetworkModuleFactory(VerifySysNetworkModule module,
      Provider<Interceptor> loggingInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public NetworkModule.Builder get() {
    // The interceptor is fetched on every get call, so whether the same interceptor instance is
    // reused depends on how that binding is scoped.
    return provideNetworkModule(module, loggingInterceptorProvider.get());
  }

  public static VerifySysNetworkModule_ProvideNetworkModuleFactory create(
      VerifySysNetworkModule module, Provider<Interceptor> loggingInterceptorProvider) {
    return new VerifySysNetworkModule_ProvideNetworkModuleFactory(module, loggingInterceptorProvider);
  }

  /**
   * A null builder from the module method raises a NullPointerException here.
   */
  public static NetworkModule.Builder provideNetworkModule(VerifySysNetworkModule instance,
      Interceptor loggingInterceptor) {
    return Preconditions.checkNotNull(instance.provideNetworkModule(loggingInterceptor));
  }
}
