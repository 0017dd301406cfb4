/*
 * Process-wide registry of ModuleInfo2 entries grouped by package name, with both methods
 * synchronized on the class. A first registration also announces the package and module name to
 * SyncModuleSupport.
 */
package com.cloud.module.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.cloud.framework.schedule.impl.SyncModuleSupport;

/**
 * 模块注册
 */
public class ModuleRegistry {
    /**
     * 按包名分组的module注册表
     */
    public static HashMap<String, List<ModuleInfo2>> modulesByPkg = new HashMap<>();

    /**
     * 注册一个module
     * @param info
     */
    public synchronized static void register(ModuleInfo2 info) {
        String pkgName = info.getPkgName();
        String moduleName = info.getModuleName();
        List<ModuleInfo2> list = modulesByPkg.get(pkgName);
        // A package seen for the first time gets a fresh list, which the put below stores.
        if (list == null) {
            list = new ArrayList<>();
        }
        // Duplicates are found with ModuleInfo2.equals, so registering an identical module again
        // changes nothing and does not notify SyncModuleSupport again.
        if (!list.contains(info)) {
            list.add(info);
            modulesByPkg.put(pkgName, list);
            SyncModuleSupport.addProvider(pkgName);
            SyncModuleSupport.addModule(moduleName);
        }
    }
    /**
     * Returns the package of the first entry whose module name matches, or null. HashMap iteration
     * order is unspecified, so a name registered under two packages may return either.
     */
    public synchronized static  String getPkgNameByModule(String name){
        Iterator<Map.Entry<String, List<ModuleInfo2>>> iterator = modulesByPkg.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, List<ModuleInfo2>> next = iterator.next();
            List<ModuleInfo2> value = next.getValue();
            for (ModuleInfo2 moduleInfo2:value){
                if (moduleInfo2.getModuleName().equals(name)){
                    return moduleInfo2.getPkgName() ;
                }
            }
        }
        return null ;
    }
}
