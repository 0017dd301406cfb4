package com.cloud.base.commonsdk.protocol.urlmanager;

import com.cloud.base.commonsdk.protocol.dns.GetDnsProtocol;

public interface IURLFactory {
    
    /**
     * Returns the full URL for a code. The factories shown return "" while hosts are unresolved
     * and throw for unknown codes.
     */
    String get(int reqCode);

    /**
     * get album host.
     *
     * @return host name
     */
    String getAlbumHost();

    /**
     * get cloud share space host.
     *
     * @return host name
     */
    String getShareAtlasHost();

    /**
     * get web pay url with an appended param.
     *
     * @param paramKey key of the parameter appended with the value true
     * @return web pay url
     */
    String getWebPayUrl(String paramKey);

    /**
     * Null until a DNS result with both cloud and album hosts has been loaded.
     */
    GetDnsProtocol.GetDnsResult.GzipDomain getGzipDomains();
}
