/*
 * Models the server reply that carries the relay-backup experiment settings. BaseResponse supplies
 * code and errmsg, data holds a DataBean, and DataBean holds a sids string plus one FullBackup.
 * FullBackup groups four FullBackupStrategy entries, and each entry may carry Attachments. Every
 * class is a mutable holder with a no-arg constructor, an all-fields constructor, getters and
 * setters, and no other logic. @Keep keeps each class from being removed or renamed by code
 * shrinking, so it can be filled from a JSON reply like the one noted on data.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

/**
 * 异地备份服务端实验策略
 */
@Keep
public class BackupRelayStrategyResponse extends BaseResponse {
    // 响应返回: {"code":200,"data":{"full":{}},"errmsg":""}
    private BackupRelayStrategyResponse.DataBean data;

    /**
     * Leaves data null, so getData returns null until setData or the other constructor supplies a
     * payload; a chain such as getData().getFull() must handle null at both steps.
     */
    public BackupRelayStrategyResponse() {
    }

    public BackupRelayStrategyResponse.DataBean getData() {
        return data;
    }

    public void setData(BackupRelayStrategyResponse.DataBean data) {
        this.data = data;
    }

    /**
     * Builds a reply around a ready payload, but code keeps the BaseResponse default of -1, so
     * isSuccessful stays false unless setCode(200) is also called.
     */
    public BackupRelayStrategyResponse(BackupRelayStrategyResponse.DataBean data) {
        this.data = data;
    }

    /**
     * Payload of the reply. sids starts as an empty string and full starts as null, so callers of
     * getFull must expect null until it is set.
     */
    @Keep
    public static class DataBean {
        private String sids = "";
        private BackupRelayStrategyResponse.FullBackup full;

        public DataBean() {
        }

        public BackupRelayStrategyResponse.FullBackup getFull() {
            return full;
        }

        public String getSids() {
            return sids;
        }

        public void setFull(BackupRelayStrategyResponse.FullBackup full) {
            this.full = full;
        }

        public void setSids(String sids) {
            this.sids = sids;
        }

        /**
         * Stores both values exactly as given, with no null or empty check, so passing null for
         * sids replaces the empty-string default.
         */
        public DataBean(String sids, BackupRelayStrategyResponse.FullBackup full) {
            this.sids = sids;
            this.full = full;
        }
    }

    /**
     * Groups four independent strategy entries. None of them has a default, so any slot may be
     * null, and toString prints such a slot as null.
     */
    @Keep
    public static class FullBackup {
        private BackupRelayStrategyResponse.FullBackupStrategy wxBackupHomepage;
        private BackupRelayStrategyResponse.FullBackupStrategy wxBackupFullHomepage;
        private BackupRelayStrategyResponse.FullBackupStrategy bmsEnabled;
        private BackupRelayStrategyResponse.FullBackupStrategy wxDeltaBackupEnabled;

        public FullBackup() {
        }

        public BackupRelayStrategyResponse.FullBackupStrategy getBmsEnabled() {
            return bmsEnabled;
        }

        public BackupRelayStrategyResponse.FullBackupStrategy getWxBackupFullHomepage() {
            return wxBackupFullHomepage;
        }

        public BackupRelayStrategyResponse.FullBackupStrategy getWxBackupHomepage() {
            return wxBackupHomepage;
        }

        public BackupRelayStrategyResponse.FullBackupStrategy getWxDeltaBackupEnabled() {
            return wxDeltaBackupEnabled;
        }

        public void setBmsEnabled(BackupRelayStrategyResponse.FullBackupStrategy bmsEnabled) {
            this.bmsEnabled = bmsEnabled;
        }

        public void setWxBackupFullHomepage(BackupRelayStrategyResponse.FullBackupStrategy wxBackupFullHomepage) {
            this.wxBackupFullHomepage = wxBackupFullHomepage;
        }

        public void setWxBackupHomepage(BackupRelayStrategyResponse.FullBackupStrategy wxBackupHomepage) {
            this.wxBackupHomepage = wxBackupHomepage;
        }

        public void setWxDeltaBackupEnabled(BackupRelayStrategyResponse.FullBackupStrategy wxDeltaBackupEnabled) {
            this.wxDeltaBackupEnabled = wxDeltaBackupEnabled;
        }

        @Override
        public String toString() {
            return "FullBackup{" + "wxBackupHomepage=" + wxBackupHomepage + ", wxBackupFullHomepage=" + wxBackupFullHomepage + ", bmsEnabled=" + bmsEnabled + ", wxDeltaBackupEnabled=" + wxDeltaBackupEnabled + '}';
        }

        public FullBackup(BackupRelayStrategyResponse.FullBackupStrategy wxBackupHomepage, BackupRelayStrategyResponse.FullBackupStrategy wxBackupFullHomepage, BackupRelayStrategyResponse.FullBackupStrategy bmsEnabled, BackupRelayStrategyResponse.FullBackupStrategy wxDeltaBackupEnabled) {
            this.wxBackupHomepage = wxBackupHomepage;
            this.wxBackupFullHomepage = wxBackupFullHomepage;
            this.bmsEnabled = bmsEnabled;
            this.wxDeltaBackupEnabled = wxDeltaBackupEnabled;
        }
    }

    /**
     * One strategy entry. match and abTest default to false, sid to an empty string and
     * attachments to null, so an entry that was never filled returns false from isMatch and from
     * isAbTest.
     */
    @Keep
    public static class FullBackupStrategy {
        private boolean match = false;
        private String sid = "";
        private boolean abTest = false;
        private BackupRelayStrategyResponse.Attachments attachments = null;

        public FullBackupStrategy() {
        }

        public BackupRelayStrategyResponse.Attachments getAttachments() {
            return attachments;
        }

        public String getSid() {
            return sid;
        }

        public boolean isAbTest() {
            return abTest;
        }

        public boolean isMatch() {
            return match;
        }

        public void setAbTest(boolean abTest) {
            this.abTest = abTest;
        }

        public void setAttachments(BackupRelayStrategyResponse.Attachments attachments) {
            this.attachments = attachments;
        }

        public void setMatch(boolean match) {
            this.match = match;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        /**
         * sid is wrapped in single quotes, so an empty sid shows as sid='' instead of vanishing;
         * attachments prints through Attachments.toString, or as null.
         */
        @Override
        public String toString() {
            return "FullBackupStrategy{" + "match=" + match + ", sid='" + sid + '\'' + ", abTest=" + abTest + ", attachments=" + attachments + '}';
        }

        public FullBackupStrategy(boolean match, String sid, boolean abTest, BackupRelayStrategyResponse.Attachments attachments) {
            this.match = match;
            this.sid = sid;
            this.abTest = abTest;
            this.attachments = attachments;
        }
    }

    /**
     * Extra flags for a strategy entry. Both booleans default to false and module to null, and
     * only the setters or the three-arg constructor change them.
     */
    @Keep
    public static class Attachments {
        private boolean bottomTips = false;
        private boolean tips = false;
        private String module;

        public Attachments() {
        }

        public String getModule() {
            return module;
        }

        public boolean isBottomTips() {
            return bottomTips;
        }

        public boolean isTips() {
            return tips;
        }

        public void setBottomTips(boolean bottomTips) {
            this.bottomTips = bottomTips;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setTips(boolean tips) {
            this.tips = tips;
        }

        /**
         * module is quoted in the same way as sid, so a null module prints as module='null' and an
         * empty one as module=''.
         */
        @Override
        public String toString() {
            return "Attachments{" + "bottomTips=" + bottomTips + ", tips=" + tips + ", module='" + module + '\'' + '}';
        }

        public Attachments(boolean bottomTips, boolean tips, String module) {
            this.bottomTips = bottomTips;
            this.tips = tips;
            this.module = module;
        }
    }
}
