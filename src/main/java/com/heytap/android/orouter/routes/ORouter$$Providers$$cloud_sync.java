/*
 * Registers two providers under their service interface names for lookups by type. Their groups,
 * "cloudsyncore" and "switchsetting", are the two keys ORouter$$Root$$cloud_sync maps. The setting
 * provider's path also appears in ORouter$$Group$$switchsetting.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

import app.homepage.provider.SwitchSettingProviderImpl;
import cloudsync.CloudSyncCoreProviderImpl;

/** The sync core's and the switch setting screens' @Route providers. */
public class ORouter$$Providers$$cloud_sync implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.heytap.cloud.router.service.sync.CloudSyncCoreProvider", RouteMeta.build(RouteType.PROVIDER, CloudSyncCoreProviderImpl.class, "/cloudsyncore/provider", "cloudsyncore", null, -1, Integer.MIN_VALUE));
    providers.put("com.heytap.cloud.router.service.ISwitchSettingProvider", RouteMeta.build(RouteType.PROVIDER, SwitchSettingProviderImpl.class, "/switchsetting/provider", "switchsetting", null, -1, Integer.MIN_VALUE));
  }
}
