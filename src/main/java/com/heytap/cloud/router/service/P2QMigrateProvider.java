/*
 * Service contract with one call that starts a migration, given a Context and a result Bundle.
 */
package com.heytap.cloud.router.service;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface P2QMigrateProvider extends IProvider {

    void startMigrate(Context context, Bundle resultBundle);
}
