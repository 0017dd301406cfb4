/*
 * Extends MetaDataDao for SystemAppBean with a vararg update that returns an Int.
 */
package app.backup.systemapp

import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppBean
import backup.prepare.MetaDataDao

interface SystemAppRepository2 : MetaDataDao<SystemAppBean> {
    fun update(vararg beans: SystemAppBean): Int
}
