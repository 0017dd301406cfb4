/*
 * Holds one cloud push message: routing strings for action, module, op and user, plus a nested
 * Content with the payload fields. Module and op are plain strings, and
 * PushConstants.Module.fromValue and Op.fromValue can map them to constants. The only behaviour
 * beyond getters and setters is Content.updateTriggerModel, which rewrites triggerModel in place
 * from its '+'-joined, URL-encoded form into plain space-separated text.
 */
package com.heytap.cloud.push.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.net.URLDecoder;

@Keep
public class CloudMessage {

    private String action;
    /**
     * Content is an inner (non-static) class, so creating one with new needs an enclosing
     * CloudMessage instance.
     */
    private Content content;
    private String ext;
    private String module;
    private String op;
    private String userId;

    public String getAction() {
        return action;
    }

    public Content getContent() {
        return content;
    }

    public String getExt() {
        return ext;
    }

    public String getModule() {
        return module;
    }

    public String getOp() {
        return op;
    }

    public String getUserId() {
        return userId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Action and ext are left out. Content defines no toString, so the content part prints the
     * default Object form, not its fields.
     */
    public String toString() {
        return "module:" + this.module + ",content:" + this.content + ",op:" + this.op + ",userId:" + this.userId;
    }

    @Keep
    public class Content {

        /**
         * Primitive fields (Status, hasNew) read 0 or false when never set, while groupId is a
         * Long and can be null, so unboxing getGroupId() without a null check can throw.
         */
        int Status;
        String diskData;
        Long groupId;
        String groupName;
        boolean hasNew;
        String param;
        String pushData;
        String templateCode;
        String ticket;
        String timeStamp;
        private String tracePkg;
        String triggerModel;
        String user;
        String version;

        public String getDiskData() {
            return this.diskData;
        }

        public Long getGroupId() {
            return this.groupId;
        }

        public String getGroupName() {
            return this.groupName;
        }

        public String getParam() {
            return this.param;
        }

        public String getPushData() {
            return this.pushData;
        }

        public int getStatus() {
            return this.Status;
        }

        public String getTemplateCode() {
            return this.templateCode;
        }

        public String getTicket() {
            return this.ticket;
        }

        public String getTimeStamp() {
            return this.timeStamp;
        }

        public String getTracePkg() {
            return this.tracePkg;
        }

        public String getTriggerModel() {
            return this.triggerModel;
        }

        public String getUser() {
            return this.user;
        }

        public String getVersion() {
            return this.version;
        }

        public boolean isHasNew() {
            return this.hasNew;
        }

        public void setDiskData(String diskData) {
            this.diskData = diskData;
        }

        public void setGroupId(Long groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setHasNew(boolean hasNew) {
            this.hasNew = hasNew;
        }

        public void setPushData(String pushData) {
            this.pushData = pushData;
        }

        public void setStatus(int status) {
            this.Status = status;
        }

        public void setTemplateCode(String templateCode) {
            this.templateCode = templateCode;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public void setTracePkg(String tracePkg) {
            this.tracePkg = tracePkg;
        }

        public void setTriggerModel(String triggerModel) {
            this.triggerModel = triggerModel;
        }

        public void setUser(String user) {
            this.user = user;
        }

        // Splits triggerModel on '+', URL-decodes each part and joins the parts with spaces.
        public void updateTriggerModel() {
            // The result is built in a local buffer, so the field changes only at the final
            // setTriggerModel, after every part has decoded.
            StringBuilder sb = new StringBuilder();
            try {
                if (TextUtils.isEmpty(this.triggerModel)) {
                    return;
                }

                // Worked example: "a%20b+c" splits into ["a%20b", "c"], decodes to "a b" and "c",
                // and becomes "a b c". String.split drops trailing empty strings, and empty parts
                // such as the leading one in "+x" are skipped below.
                String[] split = this.triggerModel.split("\\+");
                if (split != null && split.length > 0) {
                    for (String s : split) {
                        if (!TextUtils.isEmpty(s)) {
                            String urlName = URLDecoder.decode(s, "UTF-8");
                            // The first non-empty decoded part goes in bare, and each later one is
                            // preceded by a single space.
                            sb.append(TextUtils.isEmpty(sb.toString()) ? urlName : " " + urlName);
                        }
                    }
                }

                // When no non-empty part remains, for example "+++", which splits to an empty
                // array, the field keeps its current value.
                if (TextUtils.isEmpty(sb.toString())) {
                    return;
                }

                setTriggerModel(sb.toString());
            } catch (Exception e) {
                // keep the original value when decoding fails
            }
        }
    }

}
