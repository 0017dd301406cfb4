/*
 * Extends MetaDataDao for MediaFileBean with one extra count keyed by module name and an optional
 * package id.
 */
package cloud.zenvevia.dao

import backup.prepare.MetaDataDao
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileBean

interface MediaFileDao2 : MetaDataDao<MediaFileBean> {

    fun countDuplicates(moduleName: String, pkgId: String?): Int
}
