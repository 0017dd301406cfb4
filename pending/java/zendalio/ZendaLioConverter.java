/*
 * Converts the download library's DownloadInfo and DownloadRequest to and from the market API
 * types, and maps one set of error codes onto another. The download manager uses it both when a
 * change arrives and when a start request is sent.
 */
package zendalio;

import androidx.annotation.NonNull;

import com.heytap.cloud.backuprestore.module.thirdapp.core.restore.util.download.entity.DownloadStatus;
import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadRequest;
import com.heytap.market.external.download.api.MarketDownloadStatus;
import com.heytap.market.external.download.api.MarketIncrementalStatus;

import app.download2.DownloadInfo;
import app.download2.DownloadRequest;

class ZendaLioConverter {

    /**
     * 转换 Info
     */
    @NonNull
    public static MarketDownloadInfo toMarketInfo(@NonNull final DownloadInfo info) {
        // Builds a MarketDownloadInfo field by field. The incremental status is always
        // INC_UNINITIALIZED, and the error code passes through mapErrorCode.
        return MarketDownloadInfo.m()
                .r(info.getPkgName())
                .n(toMarketStatus(DownloadStatus.valueOf(info.getStatus())))
                .p(MarketIncrementalStatus.INC_UNINITIALIZED)
                .t(info.getSpeed())
                .q(info.getPercent())
                .s(info.getTotalSize())
                .o(mapErrorCode(info.getErrorCode()))
                .m(info.getCurrentSize())
                .l();
    }

    /**
     * 转换状态
     */
    @NonNull
    public static MarketDownloadStatus toMarketStatus(DownloadStatus status) {
        // A null status gives UNINITIALIZED. Otherwise the market status is looked up by the same
        // index.
        return status != null ? MarketDownloadStatus.valueOf(status.index()) :
                MarketDownloadStatus.UNINITIALIZED;
    }

    /**
     * 转化下载请求
     */
    @NonNull
    public static DownloadRequest toRequestParams(@NonNull MarketDownloadRequest request) {
        // Values with a setter on the builder are set directly; the remaining values are stored as
        // extras under fixed string keys.
        return DownloadRequest.newBuilder()
                .setPkgName(request.k())
                .setChannelId(request.A())
                .setToken(request.v())
                .setEnterId(request.j())
                .setSourceType(request.t())
                .setDownloadMode(!request.B() ? 1 : 0)
                .setEnterMod(request.m())
                .putExtra("enterMod2", request.n())
                .putExtra("preEnterId", request.p())
                .putExtra("preEnterMod", request.q())
                .putExtra("preEnterMod2", request.r())
                .putExtra("preChannelPkg", request.o())
                .setTraceId(request.s())
                .putExtra("tk_id", request.x())
                .putExtra("tk_ref", request.y())
                .putExtra("tk_con", request.w())
                .setAdId(request.e())
                .putExtra("ref", request.g())
                .setAdPos(request.a())
                .setAdType((int) request.c())
                .setAdContent(request.b())
                .setAdExtra(request.b())
                .putExtra("adTrackContent", request.h())
                .putExtra("sub_caller", request.u())
                .build();
    }

    /**
     * Maps -10004 to -11000, both -10005 and -10007 to -11003, -10006 to -11002 and -10008 to
     * -11001, and leaves every other code unchanged. No result is itself a case value, so applying
     * it twice gives the same code as applying it once.
     */
    public static int mapErrorCode(int suberr) {
        switch (suberr) {
            case -10004:
                return -11000;
            case -10007:
            case -10005:
                return -11003;
            case -10006:
                return -11002;
            case -10008:
                return -11001;
            default:
                return suberr;
        }
    }
}
