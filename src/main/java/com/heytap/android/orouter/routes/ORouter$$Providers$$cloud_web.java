/*
 * Adds no providers: loadInto leaves the given map as it was, so no service is found by name
 * through this table.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ORouter$$Providers$$cloud_web implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
  }
}
