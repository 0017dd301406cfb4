/*
 * Builds a VerifySysBasicRepository from a remote data source that a provider supplies. Each get
 * call pulls an instance from that provider and passes it to newInstance. Whether repositories
 * share one data source therefore depends only on what the provider returns.
 */
package com.platform.usercenter.sdk.verifysystembasic.repository;

import com.platform.usercenter.sdk.verifysystembasic.repository.remote.RemoteVerifySysBasicDataSource;

import javax.inject.Provider;

public final class VerifySysBasicRepository_Factory implements Provider {
  /**
   * Kept as a provider rather than a resolved value, so the data source is only fetched when get
   * runs.
   */
  private final Provider<RemoteVerifySysBasicDataSource> mRemoteProvider;

  public VerifySysBasicRepository_Factory(Provider<RemoteVerifySysBasicDataSource> mRemoteProvider) {
    this.mRemoteProvider = mRemoteProvider;
  }

  public static VerifySysBasicRepository_Factory create(
      Provider<RemoteVerifySysBasicDataSource> mRemoteProvider) {
    return new VerifySysBasicRepository_Factory(mRemoteProvider);
  }

  public static VerifySysBasicRepository newInstance(RemoteVerifySysBasicDataSource mRemote) {
    return new VerifySysBasicRepository(mRemote);
  }

  @Override
  public VerifySysBasicRepository get() {
    return newInstance(mRemoteProvider.get());
  }
}
