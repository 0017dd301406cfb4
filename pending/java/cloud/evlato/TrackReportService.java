package cloud.evlato;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.util.Map;

import retrofit2.Call;

import y30.a_2;
import y30.o_2;

public interface TrackReportService {
    /**
     * The body is the map built by TrackUploader, with all rows under eventTrackInfoList. The
     * request is marked for a token check and for encryption.
     */
    @o_2("/track/ocloudCommonReport/v1/public/report")
    @CloudCheckToken(true)
    @CloudNeedEncrypt
    Call<CloudBaseResponse<Object>> reportTrack(@a_2 Map<String, Object> body);
}
