/*
 * Contract to start performance monitoring from a Context; the nested enum maps its one monitor
 * kind to the string "koom".
 */
package com.heytap.cloud.router.service;

import android.content.Context;

public interface IPerformance {
    void startMonitor(Context context);

    enum PerformanceMonitorType {
        KOOM("koom");

        private String monitorType;

        PerformanceMonitorType(String type) {
            this.monitorType = type;
        }

        public String getMonitorType() {
            return monitorType;
        }
    }
}
