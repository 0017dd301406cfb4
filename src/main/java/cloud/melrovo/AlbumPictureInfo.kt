/*
 * Groups album data items with a module type, an archive flag and an alias.
 */
package cloud.melrovo

import com.heytap.cloud.clouddata.domain.AlbumData

data class AlbumPictureInfo(
    val moduleType: String,
    val isArchive: Boolean,
    val alias: String,
    val albumDataList: List<AlbumData>
)
