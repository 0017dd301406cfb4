/*
 * Data holders for one configurable element: its name, id, type, value and field name, plus an
 * optional link. The link gives a link type and a default link type, each with a list of detail
 * entries. Each detail entry carries package, URL and version fields. StarElementKeys collects
 * shared string constants for element keys.
 */
package com.heytap.cloud.operation.notice;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class StarElement {
    public String name;
    public String id;
    public String elementType;
    public String value;
    public String fieldName;
    public StarLink link;

    @Keep
    public static class StarLink {
        public String linkType;
        public String defaultLinkType;
        public String trackId;
        public String downloadUrl;
        public List<StarLinkDetail> linkDetail;
        public List<StarLinkDetail> defaultLinkDetail;
    }

    @Keep
    public static class StarLinkDetail {
        public String linkType;
        public String packageType;
        public String packageName;
        public String linkUrl;
        public String appVersion;
        public String osVersion;
    }

    /**
     * The keys are public static and not final, so any caller can reassign them for all users.
     */
    public static class StarElementKeys {
        public static String textKey = "text";
        public static String buttonTextKey = "buttonText";

        public static String iconKey = "icon";

        public static String tagKey = "tag";

        public static String dialogMessageKey = "dialogMessage";
        public static String dialogButtonTextKey = "dialogButtonText";
        public static String textSubKey = "textSub";
    }
}
