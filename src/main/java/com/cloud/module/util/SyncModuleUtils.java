/*
 * Finds a module's package through the supported-module list and reports that package's installed
 * version code. Cloud sync availability is a fixed true.
 */
package com.cloud.module.util;

import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;
import com.heytap.cloud.sdk.support.SupportModule;

import android.content.Context;

import java.util.ArrayList;

import app.context.GlobalContext;

public class SyncModuleUtils {
	
	private static String getModulePkgName(String moduleId) {
        // A linear scan that returns the first module with a matching name, or null when none
        // matches. moduleId must be non-null.
        ArrayList<SupportModule> modules = Config.getAllSupportModule();
        for (SupportModule module : modules) {
            if (moduleId.equals(module.getModuleName())) {
                return module.getPkgName();
            }
        }
        return null;
    }

    public static long getModuleDataSize(String moduleId) {
        Context context = GlobalContext.getContext();
        String pkgName = getModulePkgName(moduleId);
        return ThirdAppInfoHelper.getInstalledVersionCode(context, pkgName);
    }

	public static boolean isCloudSyncAvailable() {
		return true;
	}
}
