/*
 * Registered under route "/p2q/migrate/provider"; startMigrate runs MigrationRunner.migrate on a
 * background thread using the context passed to it, and the Bundle is not read.
 */
package cloud.zalrelin;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.heytap.cloud.router.service.P2QMigrateProvider;

import thread.ThreadUtils;

@Route(path = "/p2q/migrate/provider")
public class P2QMigrateProviderImpl implements P2QMigrateProvider {
    private Context appContext;

    @Override
    public void startMigrate(Context context, Bundle bundle) {
        // The call returns at once; migration runs on a thread from ThreadUtils.
        ThreadUtils.execute(() ->
                runMigration(context)
        );

    }

    private static void runMigration(Context context) {
        MigrationRunner.migrate(context);
    }


    @Override
    public void init(Context context) {
        this.appContext = context;
    }

}
