/*
 * Resolves region DNS by posting the device's region mark to DnsService through the default
 * Retrofit instance, synchronously on the calling thread. It returns the response data, or null on
 * any failure. A 222 status is handled by storing the raw body and retrying once.
 */
package httpdns;

import app.context.GlobalContext;
import app.device.DeviceInfoProvider;
import utils.CloudLog;
import app.netrequest.RetrofitProvider;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;

import java.io.IOException;

import com.cloud.base.commonsdk.protocol.dns.GetDnsProtocol;
import dns.DnsResult;
import retrofit2.Call;
import retrofit2.Response;
import u3.ErrorResponseStore;

public class DnsResolver {
    public static DnsResult resolveDns() {
        return requestDns(true);
    }

    /**
     * needverify limits the 222 handling to one retry: the recursive call passes false, so a
     * second 222 falls through to normal parsing.
     */
    private static DnsResult requestDns(boolean needverify) {
        DnsResult dnsResult = null;
        CloudLog.debug("DnsModel", "requestDns. needRetry " + needverify);
        String model = DeviceInfoProvider.getRegionMark();
        GetDnsProtocol.GetDnsRequest req = new GetDnsProtocol.GetDnsRequest(model);
        DnsService serviceRegion = RetrofitProvider.getInstance().getDefaultRetrofit().create(DnsService.class);
        Call<CloudAppBaseResponse<DnsResult>> callRegion = serviceRegion.getRegionDns(req);

        try {
            Response<CloudAppBaseResponse<DnsResult>> responseRegion = callRegion.execute();
            // 222: the server asks for a certificate before the request can be retried
            if (responseRegion.raw().code() == 222 && needverify) {
                try {
                    // Only IllegalStateException is caught here. An IOException while reading the
                    // body reaches the outer catch and ends in null, with no retry.
                    ErrorResponseStore.save(GlobalContext.getContext(), responseRegion.raw().body().bytes());
                } catch (IllegalStateException e) {
                    CloudLog.error("DnsModel", "requestDns save e=" + e);
                }
                return requestDns(false);
            }
            // Data is taken only when a body was parsed and the HTTP status is successful; a
            // parsed body with an error status is logged but yields null.
            if (responseRegion.body() != null){
                if(responseRegion.isSuccessful()){
                    dnsResult = responseRegion.body().data;
                }
                CloudLog.debug("DnsModel", "getDNS() result = " + responseRegion.body()
                        + "code = " + responseRegion.body().code
                        + ", errmsg = " + responseRegion.body().errmsg);
            }
        } catch (IOException e) {
            CloudLog.error("DnsModel", "requestDns e=" +e);
        }

        return dnsResult;

    }
}
