/*
 * Finds a SupportModule by module name in a list supplied by the caller.
 */
package com.cloud.base.commonsdk.agent;

import com.heytap.cloud.sdk.support.SupportModule;

import java.util.List;

public class SupportModuleHelper {
    /**
     * 隐私保险箱文件同步的moduleName
     */
    public static final String PRIVATESAFE_SUPPORT_V2URL_FOR_SYNC = "PRIVATESAFE_SUPPORT_V2URL_FOR_SYNC";

    /**
     * 根据模块名获取对应的SupportModule
     *
     * @param moduleName 模块名
     * @param modules    服务端返回的模块的支持详情
     * @return 模块名相同的支持详情，未找到时返回 null
     */
    public static SupportModule getSupportModule(String moduleName, List<SupportModule> modules) {
        if (modules == null) {
            return null;
        }
        // A linear scan that returns the first match in list order, so when names are duplicated
        // the earlier entry wins; null elements are skipped.
        for (SupportModule supportModule : modules) {
            if (supportModule != null && supportModule.getModuleName().equals(moduleName)) {
                return supportModule;
            }
        }
        return null;
    }

}
