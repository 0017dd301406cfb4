/*
 * Turns album, contact, drive and note records into CloudIOFile download descriptors and hands
 * them to the cloud Glide wrapper for display. The public create methods pick a size and a
 * video-or-image file type for each record, then pass through buildThumbFile and createThumbFile,
 * which fix the quality and serialize the parameters into the thumb URL string. createPictureFile
 * instead describes the full file. The contact, drive and note builders return null when no
 * thumbnail can be made. showThumbnail loads a descriptor into an ImageView, and ScaleTypeListener
 * adjusts that view's scale type when the load finishes.
 */
package thumbnail

import com.heytap.cloud.R

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import app.context.GlobalContext
import cloud.fendarel.CloudRouter
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.heytap.cloud.clouddata.domain.AlbumData
import com.heytap.cloud.clouddata.domain.ContactData
import com.heytap.cloud.clouddata.domain.DriveData
import com.heytap.cloud.clouddata.domain.NoteAttachment
import com.heytap.cloud.clouddata.domain.SingleAlbumPictureInfo
import com.heytap.cloud.glide.CloudFileType
import com.heytap.cloud.glide.CloudGildeInfo
import com.heytap.cloud.glide.CloudGlide
import com.heytap.cloud.glide.CloudImgQualityType
import com.heytap.cloud.glide.CloudImgUrlParams
import com.heytap.cloud.router.service.DalneTiaProvider
import com.heytap.cloud.ui.utils.ResourceUtils
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import org.apache.commons.io.FilenameUtils
import com.cloud.base.commonsdk.baseutils.DensityUtils

internal object ThumbnailLoader {

    /**
     * The id and the domain are each passed twice to createDownloadThumbFile, and the thumbnail
     * parameters travel as the last argument, serialized by CloudImgUrlParams.toUrlString.
     */
    private fun createThumbFile(
        domain: String,
        id: String,
        thumbInfo: CloudImgUrlParams
    ): CloudIOFile = CloudIOFile.createDownloadThumbFile(
        id,
        domain,
        domain,
        null,
        id,
        null,
        CloudImgUrlParams.toUrlString(thumbInfo)
    )

    private fun buildThumbFile(
        domain: String,
        id: String,
        width: Int,
        height: Int,
        cloudFileType: CloudFileType,
        extension: String?
    ): CloudIOFile {
        // Every thumbnail uses quality Q_90, and only a null extension falls back to "JPEG"; any
        // other value, including an empty one, is passed through unchanged.
        return createThumbFile(
            domain,
            id,
            CloudImgUrlParams(
                width,
                height,
                CloudImgQualityType.Q_90,
                extension ?: "JPEG",
                cloudFileType
            )
        )
    }

    /**
     * This builds a full-size download rather than a thumbnail, putting the album file id and the
     * alias in the same argument slots that createThumbFile uses.
     */
    fun createPictureFile(data: SingleAlbumPictureInfo): CloudIOFile = CloudIOFile.createDownloadFile(
        data.albumData.fileId,
        data.alias,
        data.alias,
        null,
        data.albumData.fileId,
        null
    )


    fun createAlbumThumb(alias: String, data: AlbumData, width: Int, height: Int): CloudIOFile {
        // media type 3 is a video
        val cloudFileType =  if(data.fileMediaType == 3) CloudFileType.VIDEO else CloudFileType.IMAGE
        // FilenameUtils.getExtension returns null for a null name, and in that case buildThumbFile
        // substitutes "JPEG".
        val fileExtension = FilenameUtils.getExtension(data.fileName)
        return buildThumbFile(
            alias,
            data.fileId,
            width,
            height,
            cloudFileType,
            fileExtension
        )
    }

    fun createContactThumb(alias: String, data: ContactData): CloudIOFile? {
        if (TextUtils.isEmpty(data.fileId)) return null
        // The same 25 dp value is used for both width and height, so contact thumbs are square and
        // always image-typed.
        val size = DensityUtils.dpToPx(
            GlobalContext.get(),
            25
        )
        return buildThumbFile(
            alias,
            data.fileId ?: "",
            size,
            size,
            CloudFileType.IMAGE,
            null
        )
    }

    fun createDriveThumb(
        alias: String,
        data: DriveData
    ): CloudIOFile? {
        if (TextUtils.isEmpty(data.fileId)) return null
        // A null fileType is treated as 0 before both provider checks.
        val fileType = data.fileType ?: 0
        val service = CloudRouter.getInstance().getService(
            DalneTiaProvider::class.java
        )
        // The method returns null when the provider reports the type as neither syncing nor
        // enabled. An enabled type is requested as a video, and a type that is only syncing is
        // requested as an image.
        if (!service.isSyncing(fileType) && !service.isEnabled(fileType)) return null
        val cloudFileType = if (service.isEnabled(fileType)) CloudFileType.VIDEO else CloudFileType.IMAGE
        val fileExtension = FilenameUtils.getExtension(data.fileName)
        val size = DensityUtils.dpToPx(
            GlobalContext.get(),
            25
        )
        return buildThumbFile(
            alias,
            data.fileId ?: "",
            size,
            size,
            cloudFileType,
            fileExtension
        )
    }

    fun createNoteThumb(
        alias: String,
        attachmentList: List<NoteAttachment>
    ): CloudIOFile? {
        if (attachmentList.isEmpty()) return null
        // Only the first attachment is considered, so a list whose first item lacks a fileId
        // yields null even if later items have one.
        val attachment = attachmentList[0]
        if (TextUtils.isEmpty(attachment.fileId)) return null
        val type = attachment.type
        // only attachments of type 0 or 13 get a thumbnail
        return if (type != null && type == 0 || attachment.type == 13) buildThumbFile(
            alias,
            attachment.fileId ?: "",
            ResourceUtils.dpToPx(
                68f
            ),
            ResourceUtils.dpToPx(44f),
            if (CloudRouter.getInstance()
                    .getService(DalneTiaProvider::class.java).isEnabled(attachment.type!!)
            ) CloudFileType.VIDEO else CloudFileType.IMAGE,
            null
        ) else null
    }

    /**
     * Glide loads the private-data file into imageView with animations off and shows
     * cloud_bg_default while loading.
     */
    fun showThumbnail(context: Context, imageView: ImageView, ioFile: CloudIOFile) {
        CloudGlide.with(context)
            .load(
                CloudGildeInfo(
                    ioFile,
                    CloudDataType.PRIVATE
                )
            )
            .placeholder(R.drawable.cloud_bg_default).dontAnimate()
            .listener(ScaleTypeListener(imageView))
            .into(imageView)
    }

    /**
     * Both callbacks return false, so Glide still applies the loaded image or the failure to the
     * target itself. The listener only switches the scale type: it crops a loaded image and
     * centers without cropping on failure.
     */
    class ScaleTypeListener(private val imageView: ImageView) : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            return false
        }
    }
}
