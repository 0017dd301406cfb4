/*
 * Retrofit interface for the two DNS endpoints that DnsModel calls. Both are POSTs that take a
 * request object as the body. Both carry the CloudHeaderNoToken marker and share the host module
 * named on the interface.
 */
package com.cloud.base.commonsdk.protocol;

import com.cloud.base.commonsdk.protocol.dns.GetDnsProtocol;
import com.cloud.base.commonsdk.protocol.dns.GetWebPageQuickDnsResponse;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost;
import com.heytap.cloud.netrequest.annotation.CloudHeaderNoToken;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@CloudHeaderDynamicHost(moduleName = "old_dns")
public interface DnsUrlService {
    /**
     * Region DNS: takes the device region and answers with the service hosts that
     * DefaultURLFactory copies.
     */
    @POST("/httpdns/v1/get_region_dns")
    @CloudHeaderNoToken
    Call<CloudAppBaseResponse<GetDnsProtocol.GetDnsResult>> getDnsUrl(@Body GetDnsProtocol.GetDnsRequest getDnsRequest);

    /**
     * Answers with the web-page and quick-app addresses that DnsModel.parseDnsResponse stores in
     * preferences.
     */
    @CloudHeaderNoToken
    @POST("/httpdns/v1/get_ocloud_album_dns")
    Call<CloudAppBaseResponse<GetWebPageQuickDnsResponse.GetWebPageQuickDnsResult>> getWebCloudPageDnsUrl(@Body GetWebPageQuickDnsResponse.GetWebPageQuickDnsRequest getWebPageQuickDnsRequest);
}
