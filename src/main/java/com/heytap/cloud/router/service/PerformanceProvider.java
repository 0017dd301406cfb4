/*
 * Merges IPerformance with the router's provider type and adds no members.
 */
package com.heytap.cloud.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface PerformanceProvider extends IProvider, IPerformance {
}
