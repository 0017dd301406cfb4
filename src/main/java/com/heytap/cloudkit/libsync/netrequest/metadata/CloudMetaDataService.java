/*
 * Route methods only build Calls; the nested request classes are the bodies, and inside an
 * interface they are implicitly public and static. Most bodies carry the requestSource next to the
 * zone, and the ones tied to a run also carry sysVersion, the version the device holds. count and
 * get share CommRequest, while query takes a body defined elsewhere. The reportDbId that
 * ReportDetailRspData carries reappears as a part of reportMetaDb and as a field of
 * ReportSysVersionRequest, which links those calls by that id.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Retrofit interface of the metadata sync: every route names the module and the data type in its
 * path; the zone and the run's values travel in the body.
 */
@Keep
public interface CloudMetaDataService {

    @POST("/metadata/{module}/v1/{dataType}/backup")
    Call<CloudBaseResponse<CloudBackupResponseData>> backup(@Path("module") String module, @Path("dataType") String dataType, @Body BackupRequest request);

    @POST("/metadata/{module}/v1/{dataType}/recovery")
    Call<CloudBaseResponse<CloudRecoveryResponseData>> recovery(@Path("module") String module, @Path("dataType") String dataType, @Body RecoveryRequest request);

    @POST("/metadata/{module}/v1/{dataType}/count")
    Call<CloudBaseResponse<Long>> count(@Path("module") String module, @Path("dataType") String dataType, @Body CommRequest request);

    @POST("/metadata/{module}/v1/{dataType}/get")
    Call<CloudBaseResponse<CloudGetMetaDataRspData>> get(@Path("module") String module, @Path("dataType") String dataType, @Body CommRequest request);

    @POST("/metadata/{module}/v1/{dataType}/query")
    Call<CloudBaseResponse<CloudGetMetaDataRspData>> query(@Path("module") String module, @Path("dataType") String dataType, @Body CloudQueryMetaDataRequest request);

    @POST("/metadata/{module}/v1/{dataType}/syncEnd")
    Call<CloudBaseResponse<PelnoVanEndRspData>> syncEnd(@Path("module") String module, @Path("dataType") String dataType, @Body PelnoVanSyncEndRequest request);

    /**
     * The answer's data is the JSON text of a {@link ReportDetailRspData}.
     */
    @POST("/metadata/{module}/v1/{dataType}/reportSysVersion")
    Call<CloudBaseResponse<String>> reportSysVersion(@Path("module") String module, @Path("dataType") String dataType, @Body ReportSysVersionRequest request);

    /**
     * Uploads the business metadata database the server asked for; the answer's data is its file id.
     */
    @Multipart
    @POST("/metadata/{module}/v1/{dataType}/reportMetaDb")
    Call<CloudBaseResponse<String>> reportMetaDb(@Path("module") String module, @Path("dataType") String dataType,
                                                 @Part("zone") RequestBody zone, @Part("reportDbId") RequestBody reportDbId, @Part MultipartBody.Part db);

    @Keep
    class BackupRequest {
        final String zone;
        final String requestSource;
        final long sysVersion;
        final int recordTypeVersion;
        final List<CloudMetaDataRecord> records;

        public BackupRequest(String zone, String requestSource, long sysVersion, int recordTypeVersion, List<CloudMetaDataRecord> records) {
            this.zone = zone;
            this.requestSource = requestSource;
            this.sysVersion = sysVersion;
            this.recordTypeVersion = recordTypeVersion;
            this.records = records;
        }
    }

    /**
     * transparent carries the cursor from a previous CloudRecoveryResponseData page.
     * isFullRecovery and recordTypeVersion are sent exactly as passed.
     */
    @Keep
    class RecoveryRequest {
        final String zone;
        final String requestSource;
        final long sysVersion;
        final boolean isFullRecovery;
        final int recordTypeVersion;
        final String transparent;

        public RecoveryRequest(String zone, String requestSource, long sysVersion, boolean isFullRecovery, int recordTypeVersion, String transparent) {
            this.zone = zone;
            this.requestSource = requestSource;
            this.sysVersion = sysVersion;
            this.isFullRecovery = isFullRecovery;
            this.recordTypeVersion = recordTypeVersion;
            this.transparent = transparent;
        }
    }

    /**
     * One body serves both count and get. It holds only the zone, the requestSource and the record
     * ids, with no version fields.
     */
    @Keep
    class CommRequest {
        final String zone;
        final String requestSource;
        final List<String> recordIds;

        public CommRequest(String zone, String requestSource, List<String> recordIds) {
            this.zone = zone;
            this.requestSource = requestSource;
            this.recordIds = recordIds;
        }
    }

    /**
     * The constructor order differs from the other bodies. sysVersion and bizTotalCount are
     * adjacent longs, and reportDbId and reportDbFileId are adjacent Strings, so swapping either
     * pair still compiles but sends wrong values.
     */
    @Keep
    class ReportSysVersionRequest {
        final String zone;
        final long sysVersion;
        final long bizTotalCount;
        final String requestSource;
        final boolean isFullRecovery;
        final String reportDbId;
        final String reportDbFileId;

        public ReportSysVersionRequest(String zone, long sysVersion, long bizTotalCount, String requestSource, boolean isFullRecovery,
                                       String reportDbId, String reportDbFileId) {
            this.zone = zone;
            this.sysVersion = sysVersion;
            this.bizTotalCount = bizTotalCount;
            this.requestSource = requestSource;
            this.isFullRecovery = isFullRecovery;
            this.reportDbId = reportDbId;
            this.reportDbFileId = reportDbFileId;
        }
    }
}
