package com.heytap.cloud.operation.inspirit;

/**
 * One operation ("inspirit") card as the star/notice data describes it: its texts, the button and dialog
 * texts, where each link leads (url, link type code, track id) and the star it came from.
 */
public class InspiritCardData {
    public String buttonAppType;
    public String buttonLink;
    public String buttonLinkType;
    public String buttonLinkUrl;
    public String buttonText;
    public String buttonTrackId;
    public String description;
    public String descriptionSub;
    public String dialogButtonLinkType;
    public String dialogButtonLinkUrl;
    public String dialogButtonText;
    public String dialogButtonTrackId;
    public String dialogMessage;
    public String dialogStarId;
    public String dialogStarName;
    public String extraButtonText;
    public String icon;
    public String incentiveText;
    public String incentiveTrackId;
    public String incentiveUrl;
    public String jumpText;
    public String jumpType;
    public String jumpUrl;
    public String linkAction;
    public String linkTitle;
    public String linkTrackId;
    public String message;
    public String positiveText;
    public String starId;
    public String starName;
    public String tag;
    public String text;
    public String textLinkType;
    public String textLinkUrl;
    public String textSub;
    public String textTrackId;
    public String title;
    public String trackExtra;
    public String trackId;

    @Override
    public String toString() {
        return "InspiritCardData{title=" + title + ", text=" + text + ", buttonText=" + buttonText
                + ", jumpType=" + jumpType + ", jumpUrl=" + jumpUrl + ", starId=" + starId + "}";
    }
}
