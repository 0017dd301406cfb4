/*
 * Plain data holders for one operation element: its identity, the field it fills, its element type
 * and value, and an optional link. StarLink carries a primary and a default link type, each with
 * its own list of StarLinkDetail entries. These entries narrow the target by package, app version
 * and OS version. Type gathers the known element type strings.
 */
package com.cloud.base.commonsdk.protocol.operation;

import java.util.List;

public class StarElement {

    public String id;
    public String name;
    public String fieldName;
    public String elementType;
    public String value;
    public StarLink link;

    public static class Type {
        public static String TYPE_TEXT = "text";
        public static String TYPE_TEXT_SUB = "textSub";
        public static String TYPE_BUTTON_TEXT = "buttonText";
        public static String TYPE_ICON = "icon";
        public static String TYPE_TAG = "tag";
        public static String TYPE_DIALOG_MESSAGE = "dialogMessage";
        public static String TYPE_DIALOG_BUTTON_TEXT = "dialogButtonText";
    }

    public static class StarLink {
        public String linkType;
        public String defaultLinkType;
        public String trackId;
        public String downloadUrl;
        public List<StarLinkDetail> linkDetail;
        public List<StarLinkDetail> defaultLinkDetail;
    }

    public static class StarLinkDetail {
        public String linkType;
        public String linkUrl;
        public String packageType;
        public String packageName;
        public String appVersion;
        public String osVersion;
    }

}
