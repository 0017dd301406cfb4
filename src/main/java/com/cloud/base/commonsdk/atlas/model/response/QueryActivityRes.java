/*
 * Bundles three parts of one response: a list of InviteMsg entries, a set of atlas ids and a list
 * of ActivityItem entries, each reached through plain accessors and printed by toString.
 * ActivityItem models one event in an atlas, tagged by a four-character type code, with its
 * operator, message text, time and a readMark number; InviteMsg models one invitation with its
 * atlas, time and the inviting and invited User. Nothing here links the three collections, so
 * matching ids across them is up to the caller.
 */
package com.cloud.base.commonsdk.atlas.model.response;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Set;

@Keep
public class QueryActivityRes {

    private List<InviteMsg> msgs;
    /**
     * Being a Set, it holds each atlas id string at most once.
     */
    private Set<String> atlasIds;
    private List<ActivityItem> activities;

    public List<ActivityItem> getActivities() {
        return activities;
    }

    public Set<String> getAtlasIds() {
        return atlasIds;
    }

    public List<InviteMsg> getMsgs() {
        return msgs;
    }

    public void setActivities(List<ActivityItem> activities) {
        this.activities = activities;
    }

    public void setAtlasIds(Set<String> atlasIds) {
        this.atlasIds = atlasIds;
    }

    public void setMsgs(List<InviteMsg> msgs) {
        this.msgs = msgs;
    }

    @Override
    public String toString() {
        return "QueryActivityRes{" +
                "msgs=" + msgs +
                ", atlasIds=" + atlasIds +
                ", activities=" + activities +
                '}';
    }

    /**
     * The TYPE_ constants are String codes with leading zeros, so activityType must be compared
     * with equals against them; their first three digits group them into member events (001x),
     * atlas events (002x) and media file events (003x).
     */
    @Keep
    public static class ActivityItem {
        /**
         * 邀请成员
         */
        public static final String TYPE_INVITE_MEMBER = "0011";
        /**
         * 移出成员
         */
        public static final String TYPE_TICK_MEMBER = "0012";
        /**
         * 对方同意（被动触发）
         */
        public static final String TYPE_ACCEPT_INVITE = "0013";
        /**
         * 对方不同意（被动触发）
         */
        public static final String TYPE_REFUSE_INVITE = "0014";
        /**
         * 主动退出
         */
        public static final String TYPE_ACTIVE_EXIT = "0015";
        /**
         * 微信分享
         */
        public static final String TYPE_WX_SHARE = "0016";
        /**
         * 创建图册
         */
        public static final String TYPE_CREATE_ATLAS = "0021";
        /**
         * 解散图册
         */
        public static final String TYPE_DISMISS_ATLAS = "0022";
        /**
         * 修改图册属性
         */
        public static final String TYPE_CHANGE_ATTR = "0023";
        /**
         * 新增媒体文件
         */
        public static final String TYPE_ADD_CONTENT = "0032";
        /**
         * 删除媒体文件
         */
        public static final String TYPE_DELETE_CONTENT = "0033";

        private String atlasId;
        /**
         * Holds one of the TYPE_ codes as text; no check ensures it is one of them, and an unknown
         * code simply matches none.
         */
        private String activityType;
        private String operator;
        private String msg;
        /**
         * createTime is a long and readMark an int, both kept exactly as given with no
         * interpretation in this class.
         */
        private long createTime;
        private int readMark;
        /**
         * expand is not printed by toString and starts false under both constructors.
         */
        private boolean expand;//私用，是否展开

        public ActivityItem() {
        }

        /**
         * Sets only atlasId; activityType, operator and msg stay null and the numbers zero until
         * their setters run.
         */
        public ActivityItem(String atlasId) {
            this.atlasId = atlasId;
        }

        public String getActivityType() {
            return activityType;
        }

        public String getAtlasId() {
            return atlasId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getMsg() {
            return msg;
        }

        public String getOperator() {
            return operator;
        }

        public int getReadMark() {
            return readMark;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setActivityType(String activityType) {
            this.activityType = activityType;
        }

        public void setAtlasId(String atlasId) {
            this.atlasId = atlasId;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public void setReadMark(int readMark) {
            this.readMark = readMark;
        }

        @Override
        public String toString() {
            // Prints every field except expand, quoting the string fields.
            return "ActivityItem{" +
                    "atlasId='" + atlasId + '\'' +
                    ", activityType='" + activityType + '\'' +
                    ", operator='" + operator + '\'' +
                    ", msg='" + msg + '\'' +
                    ", createTime=" + createTime +
                    ", readMark=" + readMark +
                    '}';
        }
    }

    /**
     * Has no type codes of its own; an invitation is described only by its atlas, its time and the
     * two User references.
     */
    @Keep
    public static class InviteMsg {
        private String atlasId;
        private String atlasName;
        private long inviteTime;
        /**
         * inviter and invitee are separate User objects and either may be null until set.
         */
        private User inviter;
        private User invitee;

        public InviteMsg() {
        }

        /**
         * Sets only atlasId; atlasName, the two users and inviteTime keep their defaults.
         */
        public InviteMsg(String atlasId) {
            this.atlasId = atlasId;
        }

        public String getAtlasId() {
            return atlasId;
        }

        public String getAtlasName() {
            return atlasName;
        }

        public long getInviteTime() {
            return inviteTime;
        }

        public User getInvitee() {
            return invitee;
        }

        public User getInviter() {
            return inviter;
        }

        public void setAtlasId(String atlasId) {
            this.atlasId = atlasId;
        }

        public void setAtlasName(String atlasName) {
            this.atlasName = atlasName;
        }

        public void setInviteTime(long inviteTime) {
            this.inviteTime = inviteTime;
        }

        public void setInvitee(User invitee) {
            this.invitee = invitee;
        }

        public void setInviter(User inviter) {
            this.inviter = inviter;
        }

        @Override
        public String toString() {
            // Embeds the two users through their own toString, and string concatenation prints
            // null for an unset user.
            return "InviteMsg{" +
                    "atlasId='" + atlasId + '\'' +
                    ", atlasName='" + atlasName + '\'' +
                    ", inviteTime=" + inviteTime +
                    ", inviter=" + inviter +
                    ", invitee=" + invitee +
                    '}';
        }
    }
}
