/*
 * Declares the region DNS endpoint as a Retrofit POST whose body is the GetDnsRequest.
 */
package httpdns;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.netrequest.annotation.CloudHeaderNoToken;

import com.cloud.base.commonsdk.protocol.dns.GetDnsProtocol;
import dns.DnsResult;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * dns service.
 */
@CloudHeaderDynamicHost(moduleName = "old_dns")
public interface DnsService {

    /**
     * Returns an unexecuted Call; DnsResolver runs it with execute, which blocks the calling
     * thread until a response or an IOException.
     */
    @CloudHeaderNoToken
    @POST("/httpdns/v1/get_region_dns")
    Call<CloudAppBaseResponse<DnsResult>> getRegionDns(@Body GetDnsProtocol.GetDnsRequest request);
}
