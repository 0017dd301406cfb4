/*
 * Provides the single permission string that CloudRecordService needs, as a literal returned on
 * each read.
 */
package app.platform.bridge

import app.device.compat.CloudRecordService

/**
 * 权限字符串常量桥接实现。
 *
 * 对应：[CloudRecordService]
 */
internal class PermissionNames : CloudRecordService {
    override val componentSafePermission: String get() {
        return "oplus.permission.OPLUS_COMPONENT_SAFE"
    }
}
