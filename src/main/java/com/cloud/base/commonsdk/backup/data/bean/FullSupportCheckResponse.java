/*
 * Response to a full-backup support check: data holds a list of module flags, each naming a module
 * and whether it is displayed.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import java.util.List;

public class FullSupportCheckResponse extends BaseResponse {

    public static final String FULL_MODE = "Full";

    public ModuleLimitResp data;

    public static class ModuleLimitResp {
        public List<ModuleFlag> moduleFlagList;
    }

    public static class ModuleFlag {
        public boolean display;
        public String module;
    }
}
