package com.heytap.cloud.server.config.module.url;

/**
 * The web pages the app opens by kind; WebUrlProvider builds each one's URL.
 */
public class WebUrlConstants {
    public enum UrlType {
        USER_AGREEMENT, PRIVACY, SOFT_LICENSE, USER_INFO, SHARED_INFO, FIND_PRIVACY, DISCOUNT_EXCHANGE,
        WELFARE_CENTER, AUTO_BACKUP_KNOWN_MORE, CLOUD_BACKUP_KNOWN_MORE
    }
}
