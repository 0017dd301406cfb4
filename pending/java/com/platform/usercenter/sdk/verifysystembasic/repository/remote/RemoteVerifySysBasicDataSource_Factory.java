/*
 * Builds a RemoteVerifySysBasicDataSource around a VerifySysBasicApi taken from a provider. The
 * constructor and create only store that provider, and get resolves the API on each call. get then
 * routes through newInstance, so both ways of making the data source build it the same way.
 */
package com.platform.usercenter.sdk.verifysystembasic.repository.remote;

import com.platform.usercenter.sdk.verifysystembasic.api.VerifySysBasicApi;

import javax.inject.Provider;

public final class RemoteVerifySysBasicDataSource_Factory implements Provider {
  private final Provider<VerifySysBasicApi> mApiProvider;

  public RemoteVerifySysBasicDataSource_Factory(Provider<VerifySysBasicApi> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  public static RemoteVerifySysBasicDataSource_Factory create(
      Provider<VerifySysBasicApi> mApiProvider) {
    return new RemoteVerifySysBasicDataSource_Factory(mApiProvider);
  }

  public static RemoteVerifySysBasicDataSource newInstance(VerifySysBasicApi mApi) {
    return new RemoteVerifySysBasicDataSource(mApi);
  }

  @Override
  public RemoteVerifySysBasicDataSource get() {
    return newInstance(mApiProvider.get());
  }
}
