/*
 * Declares the contract for a sync core, looked up through ARouter as an IProvider: it is attached
 * and bound to the Application, set up, started and stopped, can sync a single named module, and
 * reports a sync result and a map of string lists.
 */
package com.heytap.cloud.router.service.sync;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;
import java.util.Map;

import app.ipc.BundleService;
import app.ipc.RequestHandler;

public interface CloudSyncCoreProvider extends IProvider,
    BundleService,
    RequestHandler {
  /**
   * Carries a single public, mutable enabled flag, which getSyncResult returns.
   */
  class SyncResult2 {
    public boolean enabled;
  }

  SyncResult2 getSyncResult(boolean toUi);
  Map<String, List<String>> getSyncMap();

  void attachApplication(Application application);
  void bindApplication(Application application);

  void handleBundle(Bundle bundle);

  void setDebug(Boolean isUnlock);
  void setupSync(Context service);
  void startSync(Context service);
  void stopSync();

  void syncModule(Context service, String module);
}
