/*
 * Registers plugin services for the com.oplus.br.service action with the package manager shadow
 * and checks which of them BRPluginSource.getPluginInfos returns. Results are listed as id@package
 * and sorted, so the order in which plugins are found does not matter.
 */
package com.oplus.brengine.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.brengine.common.PluginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BRPluginSourceTest {
    private static final String PERMISSION = "com.oplus.permission.BR_PLUGIN";

    /**
     * Each call adds one exported service whose metadata carries uniqueID, parentID and
     * servicePriority, all under the same action, so one query returns every plugin added.
     */
    private static void addPlugin(Application app, String pkg, int uniqueId, int parentId, int priority,
                                  String permission) {
        ServiceInfo service = new ServiceInfo();
        service.packageName = pkg;
        service.name = pkg + ".PluginService";
        service.exported = true;
        service.permission = permission;
        service.metaData = new Bundle();
        service.metaData.putInt("uniqueID", uniqueId);
        service.metaData.putInt("parentID", parentId);
        service.metaData.putInt("servicePriority", priority);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = service;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.oplus.br.service"), info);
    }

    @Test
    public void systemAppPluginsAreFoundByPermissionParentAndPriority() {
        Application app = ApplicationProvider.getApplicationContext();
        // Holding this permission is what lets plugins that require it pass.
        shadowOf(app).grantPermissions(PERMISSION);
        addPlugin(app, "com.example.contacts", 100, 0, 0, PERMISSION);
        // Parent 100 is registered, so this child is kept.
        addPlugin(app, "com.example.contacts.child", 101, 100, 0, PERMISSION);
        // Parent 999 matches no registered id.
        addPlugin(app, "com.example.orphan", 102, 999, 0, PERMISSION);
        addPlugin(app, "com.example.open", 103, 0, 0, null);
        // Same id 100 as com.example.contacts, with priority 5 against 0.
        addPlugin(app, "com.example.contacts.v2", 100, 0, 5, PERMISSION);

        List<String> found = new ArrayList<>();
        for (PluginInfo plugin : BRPluginSource.INSTANCE.getPluginInfos(app)) {
            found.add(plugin.getUniqueId() + "@" + plugin.getPackageName());
        }
        // String sorting puts "100@", "101@" and "1300@" in that order by character, matching the
        // expected list.
        java.util.Collections.sort(found);
        // The orphan child and the plugin without a held permission are left out; of two plugins
        // with one id the higher service priority stays; the app's own plugin service needs no permission.
        assertEquals(List.of("100@com.example.contacts.v2", "101@com.example.contacts.child", "1300@" + app.getPackageName()),
                found);
    }
}
