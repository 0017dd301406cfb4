package mh;

import com.heytap.cloud.netrequest.comm.DocReq;
import com.heytap.cloud.netrequest.comm.FetchDocResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The doc server's fetch, answering with the whole response. */
public interface FetchDocService {
    @POST("/relay/doc/v2/fetch")
    Call<FetchDocResponse> fetchDoc(@Body DocReq req);
}
