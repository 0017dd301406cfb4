/*
 * Creates a VerifySysBasicViewModel from a repository and a ProtocolHelper, both drawn from
 * providers. The factory stores the two providers, and on every get call it resolves each of them
 * before passing both to newInstance. Each view model therefore receives whatever instances the
 * providers return at that moment. The repository is typed by its IVerifySysBasicRepository
 * interface, so any implementation bound to that provider is accepted.
 */
package com.platform.usercenter.sdk.verifysystembasic.viewmodel;

import com.platform.usercenter.basic.core.mvvm.ProtocolHelper;
import com.platform.usercenter.sdk.verifysystembasic.repository.IVerifySysBasicRepository;

import javax.inject.Provider;

public final class VerifySysBasicViewModel_Factory implements Provider {
  private final Provider<IVerifySysBasicRepository> mRepositoryProvider;

  private final Provider<ProtocolHelper> mProtocolHelperProvider;

  public VerifySysBasicViewModel_Factory(
      Provider<IVerifySysBasicRepository> mRepositoryProvider,
      Provider<ProtocolHelper> mProtocolHelperProvider) {
    this.mRepositoryProvider = mRepositoryProvider;
    this.mProtocolHelperProvider = mProtocolHelperProvider;
  }

  public static VerifySysBasicViewModel_Factory create(
      Provider<IVerifySysBasicRepository> mRepositoryProvider,
      Provider<ProtocolHelper> mProtocolHelperProvider) {
    return new VerifySysBasicViewModel_Factory(mRepositoryProvider, mProtocolHelperProvider);
  }

  public static VerifySysBasicViewModel newInstance(IVerifySysBasicRepository mRepository,
      ProtocolHelper mProtocolHelper) {
    return new VerifySysBasicViewModel(mRepository, mProtocolHelper);
  }

  @Override
  public VerifySysBasicViewModel get() {
    return newInstance(mRepositoryProvider.get(),mProtocolHelperProvider.get());
  }
}
