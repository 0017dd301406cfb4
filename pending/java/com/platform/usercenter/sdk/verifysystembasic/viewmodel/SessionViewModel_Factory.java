/*
 * Supplies SessionViewModel instances, which need no dependencies. create returns one shared
 * factory kept in a lazily initialised holder class, while get builds a new view model on every
 * call.
 */
package com.platform.usercenter.sdk.verifysystembasic.viewmodel;

import javax.inject.Provider;

public final class SessionViewModel_Factory implements Provider {
  @Override
  public SessionViewModel get() {
    return newInstance();
  }

  public static SessionViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SessionViewModel newInstance() {
    return new SessionViewModel();
  }

  private static final class InstanceHolder {
    private static final SessionViewModel_Factory INSTANCE = new SessionViewModel_Factory();
  }
}
