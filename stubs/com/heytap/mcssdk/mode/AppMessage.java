// Stand-in for the push service client: a notification-type message the push service delivers.
package com.heytap.mcssdk.mode;

public class AppMessage {
    private String messageID;
    private String title;
    private String content;

    public AppMessage(String messageID, String title, String content) {
        this.messageID = messageID;
        this.title = title;
        this.content = content;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "AppMessage{" + messageID + "," + title + "," + content + "}";
    }
}
