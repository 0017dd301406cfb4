// Stand-in for the push service client: a pass-through data message the push service delivers.
package com.heytap.mcssdk.mode;

public class SptDataMessage {
    private String messageID;
    private String content;
    private String description;

    public SptDataMessage(String messageID, String content, String description) {
        this.messageID = messageID;
        this.content = content;
        this.description = description;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SptDataMessage{" + messageID + "," + content + "}";
    }
}
