package httpdns;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.netrequest.annotation.CloudHeaderNoToken;

import dns.DnsRequest;
import dns.DnsResult;
import retrofit2.Call;
import y30.a_2;
import y30.o_2;

/**
 * dns service.
 */
@CloudHeaderDynamicHost(moduleName = "old_dns")
public interface DnsService {

    /**
     * DnsResolver calls this synchronously and retries once when the HTTP status is 222.
     */
    @CloudHeaderNoToken
    @o_2("/httpdns/v1/get_region_dns")
    Call<CloudAppBaseResponse<DnsResult>> getRegionDns(@a_2 DnsRequest request);
}
