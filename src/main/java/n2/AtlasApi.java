/*
 * Declares the shared-album server's calls for Retrofit. Each method posts its request object to a
 * path under /share-atlas/v1 and returns an Observable whose item is the server's envelope around
 * the typed answer. ResultObserver, which unwraps CloudAppBaseResponse, fits every call here
 * except queryActivity. Several calls share types: three post a RemindReq, and update and quit
 * both answer with ChangeAtlasAttributeRes.
 */
package n2;

import com.cloud.base.commonsdk.atlas.model.request.AcceptInviteReq;
import com.cloud.base.commonsdk.atlas.model.request.AddInviteeReq;
import com.cloud.base.commonsdk.atlas.model.request.AddItemReq;
import com.cloud.base.commonsdk.atlas.model.request.CancelInviteeReq;
import com.cloud.base.commonsdk.atlas.model.request.ChangeAtlasAttributeReq;
import com.cloud.base.commonsdk.atlas.model.request.CheckApkVersionReq;
import com.cloud.base.commonsdk.atlas.model.request.CreateAtlasReq;
import com.cloud.base.commonsdk.atlas.model.request.DeleteAtlasReq;
import com.cloud.base.commonsdk.atlas.model.request.DeleteInviteeReq;
import com.cloud.base.commonsdk.atlas.model.request.DeleteItemReq;
import com.cloud.base.commonsdk.atlas.model.request.QueryAtlasReq;
import com.cloud.base.commonsdk.atlas.model.request.QueryInviteMsgReq;
import com.cloud.base.commonsdk.atlas.model.request.QueryItemReq;
import com.cloud.base.commonsdk.atlas.model.request.QueryMemberReq;
import com.cloud.base.commonsdk.atlas.model.request.RefuseInviteReq;
import com.cloud.base.commonsdk.atlas.model.request.RemindReq;
import com.cloud.base.commonsdk.atlas.model.request.ReportActivityReadLastReq;
import com.cloud.base.commonsdk.atlas.model.request.ReportGalleryVersionReq;
import com.cloud.base.commonsdk.atlas.model.request.ShareToWxReq;
import com.cloud.base.commonsdk.atlas.model.response.AcceptInviteRes;
import com.cloud.base.commonsdk.atlas.model.response.AddInviteeRes;
import com.cloud.base.commonsdk.atlas.model.response.AddItemRes;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.CPshInitRes;
import com.cloud.base.commonsdk.atlas.model.response.ChangeAtlasAttributeRes;
import com.cloud.base.commonsdk.atlas.model.response.CheckApkVersionRes;
import com.cloud.base.commonsdk.atlas.model.response.CreateAtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.DeleteInviteeRes;
import com.cloud.base.commonsdk.atlas.model.response.DeleteItemRes;
import com.cloud.base.commonsdk.atlas.model.response.NewMsgRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryActivityRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryAtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryInviteMsgRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryMemberRes;
import com.cloud.base.commonsdk.atlas.model.response.QuitReq;
import com.cloud.base.commonsdk.atlas.model.response.RefuseInviteRes;
import com.cloud.base.commonsdk.atlas.model.response.RemindRes;
import com.cloud.base.commonsdk.atlas.model.response.ReportActivityReadLastRes;
import com.cloud.base.commonsdk.atlas.model.response.ReportGalleryVersionRes;
import com.cloud.base.commonsdk.atlas.model.response.ShareToWxRes;
import com.cloud.base.commonsdk.http.ApiResponse;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The shared-album (atlas) service: albums, their photos, members and invites. */
public interface AtlasApi {
    /**
     * Paths start with "/", so Retrofit resolves them from the host of the base URL and replaces
     * any path the base URL has. The request goes out only when the returned Observable is
     * subscribed.
     */
    @POST("/share-atlas/v1/atlas/create")
    Observable<CloudAppBaseResponse<CreateAtlasRes>> createAtlas(@Body CreateAtlasReq req);

    @POST("/share-atlas/v1/atlas/list")
    Observable<CloudAppBaseResponse<QueryAtlasRes>> queryAtlasList(@Body QueryAtlasReq req);

    @POST("/share-atlas/v1/atlas/update")
    Observable<CloudAppBaseResponse<ChangeAtlasAttributeRes>> changeAtlasAttribute(@Body ChangeAtlasAttributeReq req);

    /**
     * This is the only call here that answers with the bare AtlasRes type.
     */
    @POST("/share-atlas/v1/atlas/delete")
    Observable<CloudAppBaseResponse<AtlasRes>> deleteAtlasApi(@Body DeleteAtlasReq req);

    /**
     * Leaving an album answers with the same type as updating one, so code that reads a
     * ChangeAtlasAttributeRes may be handling either call.
     */
    @POST("/share-atlas/v1/atlas/quit")
    Observable<CloudAppBaseResponse<ChangeAtlasAttributeRes>> quitAtlas(@Body QuitReq req);

    /**
     * The items in this answer are the ones UnsyncedCounter scans; it counts those whose global id
     * is empty.
     */
    @POST("/share-atlas/v1/item/list")
    Observable<CloudAppBaseResponse<QueryItemRes>> queryAlbumItems(@Body QueryItemReq req);

    @POST("/share-atlas/v1/item/add")
    Observable<CloudAppBaseResponse<AddItemRes>> addItem(@Body AddItemReq req);

    @POST("/share-atlas/v1/item/delete")
    Observable<CloudAppBaseResponse<DeleteItemRes>> deleteItem(@Body DeleteItemReq req);

    @POST("/share-atlas/v1/member/list")
    Observable<CloudAppBaseResponse<QueryMemberRes>> queryMember(@Body QueryMemberReq req);

    @POST("/share-atlas/v1/invitee/add")
    Observable<CloudAppBaseResponse<AddInviteeRes>> addInvitee(@Body AddInviteeReq req);

    /**
     * Cancelling and deleting an invitee post different request types, but both answer with
     * DeleteInviteeRes.
     */
    @POST("/share-atlas/v1/invitee/cancel")
    Observable<CloudAppBaseResponse<DeleteInviteeRes>> cancelInvitee(@Body CancelInviteeReq req);

    @POST("/share-atlas/v1/invitee/delete")
    Observable<CloudAppBaseResponse<DeleteInviteeRes>> deleteInvitee(@Body DeleteInviteeReq req);

    @POST("/share-atlas/v1/invite/list")
    Observable<CloudAppBaseResponse<QueryInviteMsgRes>> queryInviteMsg(@Body QueryInviteMsgReq req);

    @POST("/share-atlas/v1/invite/accept")
    Observable<CloudAppBaseResponse<AcceptInviteRes>> acceptInvite(@Body AcceptInviteReq req);

    @POST("/share-atlas/v1/invite/refuse")
    Observable<CloudAppBaseResponse<RefuseInviteRes>> refuseInvite(@Body RefuseInviteReq req);

    /**
     * fetchRemind, fetchNewMsg and queryActivity all post a RemindReq, so only the path decides
     * which answer comes back.
     */
    @POST("/share-atlas/v1/remind")
    Observable<CloudAppBaseResponse<RemindRes>> fetchRemind(@Body RemindReq req);

    @POST("/share-atlas/v1/msg/new")
    Observable<CloudAppBaseResponse<NewMsgRes>> fetchNewMsg(@Body RemindReq req);

    /**
     * Unlike every other call here, this answer is wrapped in ApiResponse rather than
     * CloudAppBaseResponse. ResultObserver expects the latter, so it cannot subscribe to this
     * call.
     */
    @POST("/share-atlas/v1/activity/list")
    Observable<ApiResponse<QueryActivityRes>> queryActivity(@Body RemindReq req);

    @POST("/share-atlas/v1/activity/readLast")
    Observable<CloudAppBaseResponse<ReportActivityReadLastRes>> reportActivityReadLast(@Body ReportActivityReadLastReq req);

    @POST("/share-atlas/v1/share/wx")
    Observable<CloudAppBaseResponse<ShareToWxRes>> shareToWx(@Body ShareToWxReq req);

    @POST("/share-atlas/v1/apk/check")
    Observable<CloudAppBaseResponse<CheckApkVersionRes>> checkApkVersion(@Body CheckApkVersionReq req);

    @POST("/share-atlas/v1/gallery/version")
    Observable<CloudAppBaseResponse<ReportGalleryVersionRes>> reportGalleryVersion(@Body ReportGalleryVersionReq req);

    @POST("/share-atlas/v1/push/init")
    Observable<CloudAppBaseResponse<CPshInitRes>> cPshInit();
}
