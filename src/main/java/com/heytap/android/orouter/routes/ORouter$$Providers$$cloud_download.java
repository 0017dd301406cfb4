/*
 * Registers the download provider under the full name of its service interface, so a lookup by
 * type rather than by path finds DataDownloadProviderImpl. Its group "datadownload" is the key
 * ORouter$$Root$$cloud_download maps to its group class.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

import app.sync.download.DataDownloadProviderImpl;

/** Service of the sync data download provider (/datadownload/provider). */
public class ORouter$$Providers$$cloud_download implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.heytap.cloud.router.service.DataDownloadProvider", RouteMeta.build(RouteType.PROVIDER, DataDownloadProviderImpl.class, "/datadownload/provider", "datadownload", null, -1, Integer.MIN_VALUE));
  }
}
