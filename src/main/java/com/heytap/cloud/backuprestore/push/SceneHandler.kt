/*
 * Contract for code that acts on the inner push content of one scene.
 */
package com.heytap.cloud.backuprestore.push

import com.heytap.cloud.backuprestore.push.bean.FullBackupInnerContent

interface SceneHandler {
    fun handle(innerContent: FullBackupInnerContent)
}
