/*
 * Maps the AtlasProvider service name to AtlasProviderImpl at "/atlas/provider", so the atlas
 * provider can be found by service name as well as by path.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import com.heytap.cloud.atlas.AtlasProviderImpl;

import java.util.Map;

public class ORouter$$Providers$$Cloud_SharedAlbum implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.heytap.cloud.router.service.AtlasProvider", RouteMeta.build(RouteType.PROVIDER, AtlasProviderImpl.class, "/atlas/provider", "atlas", null, -1, Integer.MIN_VALUE));
  }
}
