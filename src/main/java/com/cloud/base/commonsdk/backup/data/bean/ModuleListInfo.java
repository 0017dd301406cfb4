/*
 * Splits module entries into a main list and a sub list according to each entry's isSub flag.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import java.util.ArrayList;

/**
 * The ModuleInfo Manager.
 */
public class ModuleListInfo {

    private ArrayList<ModuleInfo> mainList;

    private ArrayList<ModuleInfo> subList;

    /**
     * Both lists keep the input order and drop null entries; the input list itself must not be
     * null. Without generate, both lists stay null.
     */
    public static ModuleListInfo generate(ArrayList<ModuleInfo> moduleInfos) {
        ModuleListInfo moduleListInfo = new ModuleListInfo();
        moduleListInfo.mainList = new ArrayList<>();
        moduleListInfo.subList = new ArrayList<>();
        for (ModuleInfo item : moduleInfos) {
            if (item != null) {
                if (item.isSub()) {
                    moduleListInfo.subList.add(item);
                } else {
                    moduleListInfo.mainList.add(item);
                }
            }
        }
        return moduleListInfo;
    }

    public ArrayList<ModuleInfo> getMainList() {
        return mainList;
    }

    public ArrayList<ModuleInfo> getSubList() {
        return subList;
    }
}
