/*
 * Declares the cloud drive's server operations as Retrofit calls: listing by folder, category or
 * recycle bin, creating, renaming, moving, deleting and recovering items, checking file existence,
 * saving item metadata, and fetching download trees. Each method binds one request-parameter class
 * to a POST path under /drive/v2/ and types the reply as CloudAppBaseResponse around a payload
 * specific to that operation. The interface holds no state of its own, and Retrofit generates its
 * implementation. Each returned Call can be executed only once.
 */
package disk.network

import com.heytap.cloud.disk.model.net.bean.CategoryListRequestParam
import com.heytap.cloud.disk.model.net.bean.CheckFileParams
import com.heytap.cloud.disk.model.net.bean.CheckFileResponseData
import com.heytap.cloud.disk.model.net.bean.DeleteFileRequestParams
import com.heytap.cloud.disk.model.net.bean.DeleteOrRecoveryFileResponseData
import com.heytap.cloud.disk.model.net.bean.FileTreeRequestParams
import com.heytap.cloud.disk.model.net.bean.KidDirListInfo
import com.heytap.cloud.disk.model.net.bean.KidFileListInfo
import com.heytap.cloud.disk.model.net.bean.ListRequestParam
import com.heytap.cloud.disk.model.net.bean.ListResponseData
import com.heytap.cloud.disk.model.net.bean.MoveFileRequestParams
import com.heytap.cloud.disk.model.net.bean.MoveFileResponseData
import com.heytap.cloud.disk.model.net.bean.NewFolderRequestParams
import com.heytap.cloud.disk.model.net.bean.NewFolderResponseData
import com.heytap.cloud.disk.model.net.bean.RecoveryFileRequestParams
import com.heytap.cloud.disk.model.net.bean.RecycleBinListRequestParam
import com.heytap.cloud.disk.model.net.bean.RenameFileRequestParams
import com.heytap.cloud.disk.model.net.bean.RenameFolderRequestParams
import com.heytap.cloud.disk.model.net.bean.RenameResponseData
import com.heytap.cloud.disk.model.net.bean.SaveMetaRequestParams
import com.heytap.cloud.disk.model.net.bean.SaveMetaResponseData
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Every endpoint resolves its host at runtime for module "disk", posts its parameter object as the
 * request body, and uses V4 envelope encryption. Calls come back unexecuted, and the caller runs
 * them, for example through DalneTiaHttpProxy.executeCall.
 */
@CloudHeaderDynamicHost(moduleName = "disk")
internal interface DalneTiaApi {

    /**
     * A path with a leading slash resolves from the host root, so any path segment in the base URL
     * is dropped.
     */
    @POST("/drive/v2/category/list")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun listCategory(@Body requestParam: CategoryListRequestParam): Call<CloudAppBaseResponse<ListResponseData>>

    /**
     * This takes the same parameter and response types as deleteFiles, and only the path differs,
     * so swapping the two still compiles but calls the recycle-bin endpoint instead of the regular
     * delete.
     */
    @POST("/drive/v2/deleteGC")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun deleteRecycleBinFiles(@Body requestParam: DeleteFileRequestParams): Call<CloudAppBaseResponse<DeleteOrRecoveryFileResponseData>>

    /**
     * Unlike the listing calls, this payload is a bare list of KidFileListInfo rather than a
     * ListResponseData wrapper.
     */
    @POST("/drive/v2/downloadFile")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun listDownloadFiles(@Body requestParam: FileTreeRequestParams): Call<CloudAppBaseResponse<List<KidFileListInfo>>>

    /**
     * This shares RenameResponseData with renameFile but takes its own RenameFolderRequestParams.
     */
    @POST("/drive/v2/updateDirName")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun renameFolder(@Body requestParam: RenameFolderRequestParams): Call<CloudAppBaseResponse<RenameResponseData>>

    /**
     * The Kotlin method name and the server path differ here, as they also do for createFolder,
     * saveMeta and moveFiles, so trace these calls by path.
     */
    @POST("/drive/v2/batchFileExists")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun checkFilesExist(@Body requestParam: CheckFileParams): Call<CloudAppBaseResponse<CheckFileResponseData>>

    @POST("/drive/v2/saveDir")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun createFolder(@Body requestParam: NewFolderRequestParams): Call<CloudAppBaseResponse<NewFolderResponseData>>

    @POST("/drive/v2/saveItemInfo")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun saveMeta(@Body requestParam: SaveMetaRequestParams): Call<CloudAppBaseResponse<SaveMetaResponseData>>

    @POST("/drive/v2/updateFileName")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun renameFile(@Body requestParam: RenameFileRequestParams): Call<CloudAppBaseResponse<RenameResponseData>>

    @POST("/drive/v2/delete")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun deleteFiles(@Body requestParam: DeleteFileRequestParams): Call<CloudAppBaseResponse<DeleteOrRecoveryFileResponseData>>

    /**
     * This is the counterpart of listDownloadFiles: it takes the same FileTreeRequestParams but
     * returns KidDirListInfo entries.
     */
    @POST("/drive/v2/downloadDir")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun listDownloadDirs(@Body requestParam: FileTreeRequestParams): Call<CloudAppBaseResponse<List<KidDirListInfo>>>

    @POST("/drive/v2/gcList")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun listRecycleBin(@Body requestParam: RecycleBinListRequestParam): Call<CloudAppBaseResponse<ListResponseData>>

    /**
     * It returns the same DeleteOrRecoveryFileResponseData as both delete calls, so one result
     * handler can serve deleting and restoring.
     */
    @POST("/drive/v2/recoveryGC")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun recoverFiles(@Body requestParam: RecoveryFileRequestParams): Call<CloudAppBaseResponse<DeleteOrRecoveryFileResponseData>>

    @POST("/drive/v2/shift")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun moveFiles(@Body requestParam: MoveFileRequestParams): Call<CloudAppBaseResponse<MoveFileResponseData>>

    /**
     * listCategory, listRecycleBin and this call all return ListResponseData but take different
     * request parameters, so a parser for that type serves all three listings.
     */
    @POST("/drive/v2/list")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun listFiles(@Body requestParam: ListRequestParam): Call<CloudAppBaseResponse<ListResponseData>>

}
