/*
 * Holds whether a module state request succeeded, together with the ModuleStateResp it produced.
 * Both values are set only by the constructor and read through getters.
 */
package com.heytap.cloud.netrequest.cloudconfig;

public class CloudModuleStateResult {
    private boolean isSuccess = false;
    private ModuleStateResp moduleStateResp;

    public CloudModuleStateResult(boolean isSuccess, ModuleStateResp moduleStateResp) {
        this.isSuccess = isSuccess;
        this.moduleStateResp = moduleStateResp;
    }

    public ModuleStateResp getModuleStateResp() {
        return moduleStateResp;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    @Override
    public String toString() {
        return "CloudModuleStateResult{" +
                "isSuccess=" + isSuccess +
                ", moduleStateResp=" + moduleStateResp +
                '}';
    }
}
