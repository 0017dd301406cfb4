package n2

import com.cloud.base.commonsdk.atlas.model.request.AcceptInviteReq
import com.cloud.base.commonsdk.atlas.model.request.AddInviteeReq
import com.cloud.base.commonsdk.atlas.model.request.AddItemReq
import com.cloud.base.commonsdk.atlas.model.request.CancelInviteeReq
import com.cloud.base.commonsdk.atlas.model.request.ChangeAtlasAttributeReq
import com.cloud.base.commonsdk.atlas.model.request.CheckApkVersionReq
import com.cloud.base.commonsdk.atlas.model.request.CreateAtlasReq
import com.cloud.base.commonsdk.atlas.model.request.DeleteAtlasReq
import com.cloud.base.commonsdk.atlas.model.request.DeleteInviteeReq
import com.cloud.base.commonsdk.atlas.model.request.DeleteItemReq
import com.cloud.base.commonsdk.atlas.model.request.QueryAtlasReq
import com.cloud.base.commonsdk.atlas.model.request.QueryInviteMsgReq
import com.cloud.base.commonsdk.atlas.model.request.QueryItemReq
import com.cloud.base.commonsdk.atlas.model.request.QueryMemberReq
import com.cloud.base.commonsdk.atlas.model.request.RefuseInviteReq
import com.cloud.base.commonsdk.atlas.model.request.RemindReq
import com.cloud.base.commonsdk.atlas.model.request.ReportActivityReadLastReq
import com.cloud.base.commonsdk.atlas.model.request.ReportGalleryVersionReq
import com.cloud.base.commonsdk.atlas.model.request.ShareToWxReq
import com.cloud.base.commonsdk.atlas.model.response.AcceptInviteRes
import com.cloud.base.commonsdk.atlas.model.response.AddInviteeRes
import com.cloud.base.commonsdk.atlas.model.response.AddItemRes
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes
import com.cloud.base.commonsdk.atlas.model.response.CPshInitRes
import com.cloud.base.commonsdk.atlas.model.response.ChangeAtlasAttributeRes
import com.cloud.base.commonsdk.atlas.model.response.CheckApkVersionRes
import com.cloud.base.commonsdk.atlas.model.response.CreateAtlasRes
import com.cloud.base.commonsdk.atlas.model.response.DeleteInviteeRes
import com.cloud.base.commonsdk.atlas.model.response.DeleteItemRes
import com.cloud.base.commonsdk.atlas.model.response.NewMsgRes
import com.cloud.base.commonsdk.atlas.model.response.QueryAtlasRes
import com.cloud.base.commonsdk.atlas.model.response.QueryInviteMsgRes
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes
import com.cloud.base.commonsdk.atlas.model.response.QueryMemberRes
import com.cloud.base.commonsdk.atlas.model.response.QuitReq
import com.cloud.base.commonsdk.atlas.model.response.RefuseInviteRes
import com.cloud.base.commonsdk.atlas.model.response.RemindRes
import com.cloud.base.commonsdk.atlas.model.response.ReportActivityReadLastRes
import com.cloud.base.commonsdk.atlas.model.response.ReportGalleryVersionRes
import com.cloud.base.commonsdk.atlas.model.response.ShareToWxRes
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The shared-album (atlas) service: albums, their photos, members and invites. */
interface AtlasApi {
    @POST("/share-atlas/v1/atlas/create")
    fun createAtlas(@Body req: CreateAtlasReq): Observable<CloudAppBaseResponse<CreateAtlasRes>>

    @POST("/share-atlas/v1/atlas/list")
    fun queryAtlasList(@Body req: QueryAtlasReq): Observable<CloudAppBaseResponse<QueryAtlasRes>>

    @POST("/share-atlas/v1/atlas/update")
    fun changeAtlasAttribute(@Body req: ChangeAtlasAttributeReq): Observable<CloudAppBaseResponse<ChangeAtlasAttributeRes>>

    @POST("/share-atlas/v1/atlas/delete")
    fun deleteAtlasApi(@Body req: DeleteAtlasReq): Observable<CloudAppBaseResponse<AtlasRes>>

    @POST("/share-atlas/v1/atlas/quit")
    fun quitAtlas(@Body req: QuitReq): Observable<CloudAppBaseResponse<ChangeAtlasAttributeRes>>

    @POST("/share-atlas/v1/item/list")
    fun queryAlbumItems(@Body req: QueryItemReq): Observable<CloudAppBaseResponse<QueryItemRes>>

    @POST("/share-atlas/v1/item/add")
    fun addItem(@Body req: AddItemReq): Observable<CloudAppBaseResponse<AddItemRes>>

    @POST("/share-atlas/v1/item/delete")
    fun deleteItem(@Body req: DeleteItemReq): Observable<CloudAppBaseResponse<DeleteItemRes>>

    @POST("/share-atlas/v1/member/list")
    fun queryMember(@Body req: QueryMemberReq): Observable<CloudAppBaseResponse<QueryMemberRes>>

    @POST("/share-atlas/v1/invitee/add")
    fun addInvitee(@Body req: AddInviteeReq): Observable<CloudAppBaseResponse<AddInviteeRes>>

    @POST("/share-atlas/v1/invitee/cancel")
    fun cancelInvitee(@Body req: CancelInviteeReq): Observable<CloudAppBaseResponse<DeleteInviteeRes>>

    @POST("/share-atlas/v1/invitee/delete")
    fun deleteInvitee(@Body req: DeleteInviteeReq): Observable<CloudAppBaseResponse<DeleteInviteeRes>>

    @POST("/share-atlas/v1/invite/list")
    fun queryInviteMsg(@Body req: QueryInviteMsgReq): Observable<CloudAppBaseResponse<QueryInviteMsgRes>>

    @POST("/share-atlas/v1/invite/accept")
    fun acceptInvite(@Body req: AcceptInviteReq): Observable<CloudAppBaseResponse<AcceptInviteRes>>

    @POST("/share-atlas/v1/invite/refuse")
    fun refuseInvite(@Body req: RefuseInviteReq): Observable<CloudAppBaseResponse<RefuseInviteRes>>

    @POST("/share-atlas/v1/remind")
    fun fetchRemind(@Body req: RemindReq): Observable<CloudAppBaseResponse<RemindRes>>

    @POST("/share-atlas/v1/msg/new")
    fun fetchNewMsg(@Body req: RemindReq): Observable<CloudAppBaseResponse<NewMsgRes>>

    @POST("/share-atlas/v1/activity/readLast")
    fun reportActivityReadLast(@Body req: ReportActivityReadLastReq): Observable<CloudAppBaseResponse<ReportActivityReadLastRes>>

    @POST("/share-atlas/v1/share/wx")
    fun shareToWx(@Body req: ShareToWxReq): Observable<CloudAppBaseResponse<ShareToWxRes>>

    @POST("/share-atlas/v1/apk/check")
    fun checkApkVersion(@Body req: CheckApkVersionReq): Observable<CloudAppBaseResponse<CheckApkVersionRes>>

    @POST("/share-atlas/v1/gallery/version")
    fun reportGalleryVersion(@Body req: ReportGalleryVersionReq): Observable<CloudAppBaseResponse<ReportGalleryVersionRes>>

    @POST("/share-atlas/v1/push/init")
    fun cPshInit(): Observable<CloudAppBaseResponse<CPshInitRes>>
}
