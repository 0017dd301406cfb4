package com.heytap.android.orouter.routes;

import com.heytap.android.orouter.facade.model.RouteMeta;
import com.heytap.android.orouter.facade.template.IProviderGroup;

import java.util.Map;

public class ORouter$$Providers$$DalneTiaOppoUI implements IProviderGroup {
  /**
   * Adds nothing: this module registers no provider by service name.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
  }
}
