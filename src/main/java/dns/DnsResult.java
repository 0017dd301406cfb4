package dns;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The HTTPDNS answer for the cloud's host: its name, its IPv4 and IPv6 hosts, a backup host and a
 * host given as a bare IP address.
 */
@Keep
public class DnsResult {
    @SerializedName("hostname")
    public String hostname;
    @SerializedName("hostv4")
    public String hostv4;
    @SerializedName("hostv6")
    public String hostv6;
    @SerializedName("backupHost")
    public String backupHost;
    @SerializedName("ipHost")
    public String ipHost;

    @Override
    public String toString() {
        return "DnsResult{hostname=" + hostname + ", hostv4=" + hostv4 + ", hostv6=" + hostv6
                + ", backupHost=" + backupHost + ", ipHost=" + ipHost + '}';
    }
}
