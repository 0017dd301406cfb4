/*
 * Sealed set of one-off file actions for the UI: a loading toggle, opening an image at a position
 * among media entities, opening a file with an optional uri, a missing file, or nothing.
 */
package com.heytap.cloud.disk.model

import android.net.Uri
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaFileViewData
import com.nearme.dalnetia.module.filemanager.common.FileWrapper
import com.nearme.dalnetia.template.viewpager.media.MediaEntity

sealed class FileEvent {

    data class Loading(val isLoading: Boolean) : FileEvent()

    data class OpenImage(val clickItem: DalneTiaFileViewData, val clickPos: Int, val mediaEntities: List<MediaEntity>) : FileEvent()

    object Empty : FileEvent()

    data class OpenFile(val file: FileWrapper, val uri: Uri?) : FileEvent()

    data class OpenNotExitFile(val viewData: DalneTiaFileViewData) : FileEvent()

}
