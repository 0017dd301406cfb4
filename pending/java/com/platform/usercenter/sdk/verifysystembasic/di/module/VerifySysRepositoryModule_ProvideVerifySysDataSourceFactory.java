/*
 * Creates the RemoteVerifySysBasicDataSource from a Retrofit instance. get resolves
 * retrofitProvider first and then calls VerifySysRepositoryModule.provideVerifySysDataSource with
 * it, so building the data source also builds whatever the Retrofit binding needs.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.sdk.verifysystembasic.repository.remote.RemoteVerifySysBasicDataSource;

import retrofit2.Retrofit;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * 代码为自动生成，请勿修改
 */
public final class VerifySysRepositoryModule_ProvideVerifySysDataSourceFactory implements Provider<RemoteVerifySysBasicDataSource> {
  private final VerifySysRepositoryModule module;

  private final Provider<Retrofit> retrofitProvider;

  public VerifySysRepositoryModule_ProvideVerifySysDataSourceFactory(
      VerifySysRepositoryModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RemoteVerifySysBasicDataSource get() {
    // The Retrofit must exist before the module method runs; if resolving it throws, no data
    // source is created.
    return provideVerifySysDataSource(module, retrofitProvider.get());
  }

  public static VerifySysRepositoryModule_ProvideVerifySysDataSourceFactory create(
      VerifySysRepositoryModule module, Provider<Retrofit> retrofitProvider) {
    return new VerifySysRepositoryModule_ProvideVerifySysDataSourceFactory(module, retrofitProvider);
  }

  /**
   * A null return from the module method is turned into a NullPointerException.
   */
  public static RemoteVerifySysBasicDataSource provideVerifySysDataSource(
      VerifySysRepositoryModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideVerifySysDataSource(retrofit));
  }
}
